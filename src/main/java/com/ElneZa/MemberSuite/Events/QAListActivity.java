/*
 * Shows the question list for one meeting and session, named by the SESSION and MEETING extras,
 * and lets attendees vote or ask while speakers mark questions answered. onCreate builds the
 * screen and calls callWS(false), which posts a GetData request with a QuestionsDB as its database
 * object; its callback resRun calls Refresh. Refresh reads the speaker flag and the list filtered
 * by CURRENT_SELECTION from QuestionsDB into the adapter, and restyles the chips. Chip changes,
 * pull-to-refresh, a returning AskQuestionActivity and matching Q&A pushes all lead back to
 * Refresh. Votes and answers post InsertUpdateRecord, then refetch that one question through
 * callWS(String), which also ends in resRun.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.QuestionsDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Question;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.CustomTypefaceSpan;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;

/**
 * Acts as the click listener for the notification bell and the back button, and as the swipe
 * container's refresh listener.
 */
public class QAListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for AskQuestionActivity; onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private final int REQUEST_ASK_QUESTION = 1111;

    MySwipeRefreshLayout swipeContainer;
    TextViewPlus back;
    FloatingActionButton btnAskQuestion;
    RecyclerView recyclerView;
    QuestionAdapter adapter;
    AppCompatImageView imgNotificaiton;
    int brandcolor;
    /**
     * onCreate overwrites Session and Meeting with the intent extras. They are joined as Meeting +
     * "/" + Session to match notification records and Q&A refresh ids. APP_All_Questions is the
     * header text and the last analytics value.
     */
    String Session = "Session1", Meeting = "Session1", APP_All_Questions;
    /**
     * Re-read from QuestionsDB on every Refresh; bind uses it to pick the speaker or attendee row,
     * and the vote click handler ignores clicks while it is true.
     */
    boolean isSpeaker = false;
    String APP_Answered = "Answered";
    CustomChip chipAllQuestion, chipUnAnswered, chipAnswered;
    ChipGroup chipGroupQA;
    /**
     * Holds ALL, ANSWERED or UN_ANSWERED. It is passed to FromDatabase as the filter and kept
     * across refreshes, so Refresh can re-check the matching chip.
     */
    private int CURRENT_SELECTION = 0;


    /**
     * Filter codes shared by CURRENT_SELECTION and QuestionsDB.FromDatabase.
     */
    public static final int ALL = 0, ANSWERED = 1, UN_ANSWERED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be missing, which leaves the field null and makes the "Meeting/Session"
        // keys contain "null".
        Session = getIntent().getStringExtra("SESSION");
        Meeting = getIntent().getStringExtra("MEETING");
        // Loaded before updateAnalytics, because the analytics row records this text as its last
        // value.
        APP_All_Questions = getMessage(this, "APP_All_Questions");
        updateAnalytics();
        updateColors();
        // A non-empty event code picks the event brand colour; otherwise the global brand colour
        // is used for the header, the ask button and the tints.
        if (CommonFunctions.HasValue(GetEventCode()))
            brandcolor = Constants.Eventbrandcolor;
        else
            brandcolor = Constants.brandcolor;

        GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));
        APP_Answered = getMessage(this, "APP_Answered");

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_qa_list_events);

        findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        findViewById(R.id.LHeader).setBackgroundColor(brandcolor);
        swipeContainer = (MySwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        // The refresh spinner uses the global brand colour, not the brandcolor chosen above.
        swipeContainer.setColorSchemeColors(Constants.brandcolor);
        setHeader(APP_All_Questions);
        changeFontSize(this);
        back = (TextViewPlus) findViewById(R.id.back);
        back.setText(getMessage(this, "APP_Back"));
        imgNotificaiton = (AppCompatImageView) findViewById(R.id.imgNotificaiton);
        // The bell icon shows the stored Q&A notification preference; onClick toggles that same
        // preference.
        if (AppSharedPref.getQANotification())
            imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_on));
        else
            imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_off));

        imgNotificaiton.setOnClickListener(this);
        btnAskQuestion = (FloatingActionButton) findViewById(R.id.btnAskQuestion);
        // Opens the ask screen for the same meeting and session, and waits for its result under
        // REQUEST_ASK_QUESTION.
        btnAskQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), AskQuestionActivity.class).putExtra("SESSION", Session).putExtra("MEETING", Meeting), REQUEST_ASK_QUESTION);
            }
        });
        ViewCompat.setBackgroundTintList(btnAskQuestion, ColorStateList.valueOf(brandcolor));
        recyclerView = (RecyclerView) findViewById(R.id.rvQuestion);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionAdapter();
        recyclerView.setAdapter(adapter);
        // Marks the Q&A notification for this session as read before the list is fetched.
        UpdateMemberNotificationStatus();
        // First load uses Start(); every later reload uses StartInBackGround().
        callWS(false);
        findViewById(R.id.llBackButton).setOnClickListener(this);
        // bindView sets the chip fields and the chip group listener, and Refresh dereferences
        // those chip fields.
        bindView();
    }

    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(layoutParams);

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            rootView.setPadding(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        }

    }

    /**
     * Finds the filter chips, styles them and installs the listener that switches the filter.
     */
    private void bindView() {
        chipGroupQA = (ChipGroup) findViewById(R.id.chipGroupQA);
        chipAllQuestion = (CustomChip) findViewById(R.id.chipAllQuestion);
        chipAnswered = (CustomChip) findViewById(R.id.chipAnswered);
        chipUnAnswered = (CustomChip) findViewById(R.id.chipUnAnswered);

        // Chip text is white when checked and black otherwise, so it stays readable on the
        // brand-coloured checked background.
        ColorStateList defaultColorStateList = createDefaultColorStateList(Color.WHITE, Color.BLACK);
        chipAllQuestion.setTextColor(defaultColorStateList);
        chipAnswered.setTextColor(defaultColorStateList);
        chipUnAnswered.setTextColor(defaultColorStateList);

        // SemiBold marks the selected chip; the initial SemiBold on All matches
        // CURRENT_SELECTION's default of ALL.
        chipAllQuestion.setCustomFont(Font.SemiBold);
        chipAnswered.setCustomFont(Font.Regular);
        chipUnAnswered.setCustomFont(Font.Regular);

        chipAllQuestion.setText(getMessage(this, "APP_All"));
        chipAnswered.setText(getMessage(this, "APP_Answered"));
        chipUnAnswered.setText(getMessage(this, "APP_UnAnswered"));

        // An id that matches no case, such as View.NO_ID when the checked chip is cleared, leaves
        // CURRENT_SELECTION and the fonts as they were, but still refreshes.
        chipGroupQA.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                switch (i) {
                    case R.id.chipAllQuestion:
                        CURRENT_SELECTION = ALL;
                        chipAllQuestion.setCustomFont(Font.SemiBold);
                        chipAnswered.setCustomFont(Font.Regular);
                        chipUnAnswered.setCustomFont(Font.Regular);
                        break;
                    case R.id.chipAnswered:
                        CURRENT_SELECTION = ANSWERED;
                        chipAllQuestion.setCustomFont(Font.Regular);
                        chipAnswered.setCustomFont(Font.SemiBold);
                        chipUnAnswered.setCustomFont(Font.Regular);
                        break;
                    case R.id.chipUnAnswered:
                        CURRENT_SELECTION = UN_ANSWERED;
                        chipAllQuestion.setCustomFont(Font.Regular);
                        chipAnswered.setCustomFont(Font.Regular);
                        chipUnAnswered.setCustomFont(Font.SemiBold);
                        break;
                }
                // Reloads the list from the local database with the new filter; no network call is
                // made.
                Refresh();
            }
        });
    }

    /**
     * ColorStateList uses the first matching state set, so checked wins over disabled, and the
     * empty set is the fallback. For example, (WHITE, BLACK) gives white for any checked chip,
     * even a disabled one, and black for the rest.
     */
    private ColorStateList createDefaultColorStateList(int checkedColor, int defaultColor) {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        int i = 0;

        states[i] = new int[]{android.R.attr.state_checked};
        colors[i] = checkedColor;
        i++;

        states[i] = new int[]{-android.R.attr.state_enabled};
        colors[i] = defaultColor;
        i++;

        states[i] = new int[]{};
        colors[i] = defaultColor;
        return new ColorStateList(states, colors);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgNotificaiton:
                // The preference is toggled first and then read back, so the icon always shows the
                // stored value.
                AppSharedPref.setQANotification(!AppSharedPref.getQANotification());

                if (AppSharedPref.getQANotification())
                    imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_on));
                else
                    imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_off));
                break;
            case R.id.llBackButton:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Keeps its own list: setQuestions clears it and copies the given elements, so the argument
     * must not be null. notifyDataSetChanged then rebinds every row.
     */
    class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Question> questions = new ArrayList<>();

        public void setQuestions(ArrayList<Question> arrayList) {
            questions.clear();
            questions.addAll(arrayList);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is used only for layout params; attachToRoot is false because
            // RecyclerView attaches the view itself.
            return new QuestionHolder(LayoutInflater.from(QAListActivity.this).inflate(R.layout.list_item_question, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only one view type exists, so every holder is a QuestionHolder.
            QuestionHolder questionHolder = (QuestionHolder) holder;
            questionHolder.bind(position);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        class QuestionHolder extends RecyclerView.ViewHolder {
            TextView txtQuestion, txtAskBY, txtVote;
            TextViewPlus btnAnswered;
            ImageView imgAnswered, imgVote;

            public QuestionHolder(View itemView) {
                super(itemView);
                txtQuestion = (TextView) itemView.findViewById(R.id.txtQuestion);
                txtAskBY = (TextView) itemView.findViewById(R.id.txtAskBY);
                btnAnswered = (TextViewPlus) itemView.findViewById(R.id.btnAnswered);
                txtVote = (TextView) itemView.findViewById(R.id.txtVote);
                imgAnswered = (ImageView) itemView.findViewById(R.id.imgAnswered);
                imgVote = (ImageView) itemView.findViewById(R.id.imgVote);

                txtQuestion.setTag("donotchangefont");
                txtAskBY.setTag("donotchangefont");
                txtVote.setTag("donotchangefont");
                btnAnswered.setTag("donotchangefont");
                // APP_Answered is read in onCreate before the adapter exists, so the label is
                // fixed when the holder is created.
                btnAnswered.setText(APP_Answered);

                // Gives the Answered badge a pill-shaped grey background.
                ViewCompat.setBackground(btnAnswered, createDefaultItemBackground());
            }

            int textColorSecondary = Color.BLACK;
            int textColorPrimary = Color.BLACK;

            /**
             * Fills a row for the question at position. It chooses speaker or attendee controls,
             * builds the date/author line, and sets click handlers that read the question from the
             * view tag.
             */
            void bind(int position) {
                Question question = questions.get(position);
                txtQuestion.setText(question.QUESTION);
                txtQuestion.setTextColor(textColorPrimary);
                if (isSpeaker) {
                    imgAnswered.setVisibility(View.VISIBLE);
                    // Speakers get the tappable answered icon instead of the static Answered
                    // badge.
                    btnAnswered.setVisibility(View.GONE);

                    if (question.IS_ANSWERED) {
                        txtQuestion.setTextColor(textColorSecondary);
                    } else {
                        txtQuestion.setTextColor(textColorPrimary);
                    }

                    // An answered question shows the plain answered icon; an unanswered one shows
                    // the unanswered icon tinted with the brand colour.
                    if (question.IS_ANSWERED)
                        imgAnswered.setImageDrawable(GetDrawable(R.drawable.ic_mark_answered));
                    else
                        imgAnswered.setImageDrawable(GetDrawable(R.drawable.ic_mark_unanswered, brandcolor));

                    // Speakers always see the liked icon in the label colour; it does not reflect
                    // their own vote.
                    Drawable mDrawable = GetDrawable(R.drawable.ic_liked_qa, ContextCompat.getColor(QAListActivity.this, R.color.label_color));
                    imgVote.setImageDrawable(mDrawable);


                } else {
                    imgAnswered.setVisibility(View.GONE);
                    if (question.IS_ANSWERED)
                        btnAnswered.setVisibility(View.VISIBLE);
                    else
                        btnAnswered.setVisibility(View.GONE);
                    // VOTING_STATUS true means this user has voted, which shows the liked icon
                    // tinted with the brand colour.
                    if (!question.VOTING_STATUS) {
                        Drawable mDrawable = GetDrawable(R.drawable.ic_like_qa);
                        imgVote.setImageDrawable(mDrawable);
                    } else {
                        Drawable mDrawable1 = GetDrawableMutate(R.drawable.ic_liked_qa, brandcolor);
                        imgVote.setImageDrawable(mDrawable1);
                    }
                }
                String timeformat;
                // The device's 24-hour setting picks the pattern, for example "15:05" or "03:05
                // pm".
                if (is24HourFormat()) {
                    timeformat = "HH:mm";    //  java code to force 24 hour time
                } else {
                    timeformat = "hh:mm a";  //  java code to force 12 hour time
                }
                String timeLocal = CommonFunctions.getLocalDate(timeformat, question.GMT_DATE);
                // Produces "<local date> at <time>"; toUpperCase turns a marker such as "pm" into
                // "PM".
                String date = CommonFunctions.getLocalDate(getCurrentDateFormat(), question.GMT_DATE) + " at " + timeLocal.toUpperCase();
                SpannableStringBuilder Hourandtime = new SpannableStringBuilder();
                Hourandtime.append(date);
                // The whole date part is drawn in the label colour.
                Hourandtime.setSpan(new ForegroundColorSpan(getColor(R.color.label_color)), 0, Hourandtime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder separator = null;
                String str = "";
                // In " by " the range 0–3 is " by", drawn in the label colour. The range from 3 is
                // the trailing space plus the name, in black SemiBold. For " by Ann" (length 7),
                // indices 3–7 are " Ann".
                if (CommonFunctions.HasValue(question.USER_NAME)) {
                    str = " by " + question.USER_NAME;
                    separator = new SpannableStringBuilder(str);
                    // With SPAN_EXCLUSIVE_INCLUSIVE the SemiBold typeface span reaches to the end
                    // of the name.
                    separator.setSpan(new CustomTypefaceSpan("", FontHelper.getInstance(QAListActivity.this).getTypeface(Font.SemiBold)), 3, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    separator.setSpan(new ForegroundColorSpan(getColor(R.color.label_color)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    separator.setSpan(new ForegroundColorSpan(Color.BLACK), 3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Hourandtime.append(separator);
                }

                // The speaker line starts on a new line. Here 0–3 is "\nTo", so the colon, the
                // space and the name get black SemiBold.
                if (CommonFunctions.HasValue(question.SPEAKER_NAME)) {
                    str = "\nTo: " + question.SPEAKER_NAME;
                    separator = new SpannableStringBuilder(str);
                    separator.setSpan(new CustomTypefaceSpan("", FontHelper.getInstance(QAListActivity.this).getTypeface(Font.SemiBold)), 3, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    separator.setSpan(new ForegroundColorSpan(Color.BLACK), 3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    separator.setSpan(new ForegroundColorSpan(getColor(R.color.label_color)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Hourandtime.append(separator);
                }

                // An immutable copy of the built text, spans included, is what the view shows.
                Spanned spanned = new SpannedString(Hourandtime);
                txtAskBY.setText(spanned);
                // TOTAL_VOTES is a string; only an exact "1" is singular, so "0" becomes "0
                // Votes".
                if (question.TOTAL_VOTES.equalsIgnoreCase("1")) {
                    txtVote.setText(question.TOTAL_VOTES + " Vote");
                } else {
                    txtVote.setText(question.TOTAL_VOTES + " Votes");
                }

                // The question is stored as the view tag so the click handler gets this row's
                // Question object.
                imgAnswered.setTag(question);
                imgAnswered.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Question question = (Question) v.getTag();
                        // Marking is one-way: an answered question ignores clicks. The flag is set
                        // before the call because callWSAnswered encodes IS_ANSWERED into the
                        // payload, so it sends "1".
                        if (!question.IS_ANSWERED) {
                            question.IS_ANSWERED = true;
                            callWSAnswered(question);
                        }

                    }
                });

                imgVote.setTag(question);
                imgVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Question question = (Question) v.getTag();
                        // Only attendees vote. The status is toggled before the call so the
                        // payload carries the new value: true sends "1" and false sends "0".
                        if (!isSpeaker) {
                            question.VOTING_STATUS = !question.VOTING_STATUS;
                            callWSVote(question);
                        }
                    }
                });

            }
        }
    }


    /**
     * Sets the chip background from brandcolor at full alpha and white, through
     * getColorStateListChecked. The stroke width follows isChecked at call time, which matches the
     * selection when this runs from the chip group listener. The stroke colour is transparent when
     * checked and grey otherwise.
     */
    private void setChipDrawable(Chip chip) {
        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();

        ColorStateList textColorList = CommonFunctions.getColorStateListChecked(CommonFunctions.getColorWithAlpha(brandcolor, 1.0f), Color.WHITE);
        chipDrawable.setChipBackgroundColor(textColorList);
        if (chip.isChecked()) {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
        } else {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_half);
        }
        int strokeColor = Color.parseColor("#cdd6de");
        chipDrawable.setChipStrokeColor(createDefaultColorStateList(Color.TRANSPARENT, strokeColor));

    }

    /**
     * Opens a new QuestionsDB, refreshes the speaker flag, controls, adapter data and chip state,
     * then closes it before the empty-screen check.
     */
    public void Refresh() {

        setChipDrawable(chipUnAnswered);
        setChipDrawable(chipAllQuestion);
        setChipDrawable(chipAnswered);

        QuestionsDB questionsDB = new QuestionsDB(this);
        isSpeaker = questionsDB.isSpeaker();

        if (isSpeaker) {
            imgNotificaiton.setVisibility(View.VISIBLE);
            btnAskQuestion.setVisibility(View.GONE);
            // For speakers the bottom padding is replaced by the top padding, because the ask
            // button is hidden.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingTop());
        } else {
            btnAskQuestion.setVisibility(View.VISIBLE);
        }
        // The list is filtered by CURRENT_SELECTION, and FromDatabase is also given the speaker
        // flag.
        adapter.setQuestions(questionsDB.FromDatabase(CURRENT_SELECTION, isSpeaker));

        // GetCount is checked apart from the filtered list: chips stay enabled when questions
        // exist, even if the current filter shows none. In that case the error screen below still
        // appears.
        if (questionsDB.GetCount() > 0) {
            chipUnAnswered.setEnabled(true);
            chipAllQuestion.setEnabled(true);
            chipAnswered.setEnabled(true);
            if (CURRENT_SELECTION == ALL) {
                chipAllQuestion.setChecked(true);
            } else if (CURRENT_SELECTION == ANSWERED) {
                chipAnswered.setChecked(true);
            } else {
                chipUnAnswered.setChecked(true);
            }
        } else {
            // With no questions at all, every chip is disabled and unchecked.
            chipUnAnswered.setEnabled(false);
            chipAllQuestion.setEnabled(false);
            chipAnswered.setEnabled(false);
            chipUnAnswered.setChecked(false);
            chipAllQuestion.setChecked(false);
            chipAnswered.setChecked(false);
        }


        questionsDB.close();
        // Shows the "noQuestions" screen whenever the filtered list is empty.
        if (adapter.getItemCount() > 0) {
            findViewById(R.id.appError).setVisibility(View.GONE);
        } else {
            AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(this, "noQuestions"));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled ask screen, or any other request code, leaves the list untouched.
        if (requestCode == REQUEST_ASK_QUESTION && resultCode == Activity.RESULT_OK) {
            callWS(true);
        }

    }

    @Override
    public void onRefresh() {
        // The spinner is turned off again in resRun once the response has been handled.
        swipeContainer.setRefreshing(true);
        callWS(true);
    }

    /**
     * Full reload of the session's questions. The QuestionsDB given to the request has
     * DeleteAllBeforeInsert set, and resRun refreshes the screen afterwards.
     */
    private void callWS(boolean isBackgrond) {
        QuestionsDB questionsDB = new QuestionsDB(this);
        questionsDB.DeleteAllBeforeInsert = true;
        WSResponce wsResponce = new WSResponce(this);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", resRun, WSResponce.METHOD_POST);
        String dataBody = CommonFunctions.getQuestionListParam(Meeting, Session);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions), "", dataBody));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(questionsDB);
        wsResponce.AddRequest(wsRequest);
        if (isBackgrond)
            wsResponce.StartInBackGround();
        else
            wsResponce.Start();
    }

    /**
     * Shared by both callWS overloads: clears the swipe spinner and reloads the list from the
     * database.
     */
    RunnableResponse resRun = new RunnableResponse() {
        @Override
        public void run() {
            swipeContainer.setRefreshing(false);
            Refresh();
        }
    };

    /**
     * object holds the question id set by the latest callWSAnswered, which is refetched after the
     * answer is posted.
     */
    RunnableResponse runAnswer = new RunnableResponse() {
        @Override
        public void run() {
            callWS((String) runAnswer.object);
        }
    };

    /**
     * Refetches one question: same GetData body plus "QUESTION_ID=<id>", with a QuestionsDB
     * flagged UpdateOnly. It always runs in the background and ends in resRun.
     */
    private void callWS(String QuestionId) {
        QuestionsDB questionsUpdateOnlyDB = new QuestionsDB(this);
        questionsUpdateOnlyDB.UpdateOnly = true;
        WSResponce wsResponce = new WSResponce(this);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", resRun, WSResponce.METHOD_POST);
        String dataBody = CommonFunctions.getQuestionListParam(Meeting, Session);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions), "QUESTION_ID=" + QuestionId, dataBody));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(questionsUpdateOnlyDB);
        wsResponce.AddRequest(wsRequest);
        wsResponce.StartInBackGround();

    }

    private void callWSAnswered(Question question) {

        // Without a network the user gets an alert and nothing is sent, but the in-memory
        // IS_ANSWERED set by the click stays true.
        if (!checkNetworkRechability()) {
            ShowAlert(getMessage(this, "internetUnavailable"));
            return;
        }
        WSResponce wsResponce = new WSResponce(this);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runAnswer, WSResponce.METHOD_POST);
        // Must be set before Start so that runAnswer refetches this question.
        runAnswer.object = question.QUESTION_ID;
        String dataBody = CommonFunctions.getSubmitAnswerParam(question.QUESTION_ID, question.MEETING, question.SESSION, question.SPEAKER_ID, question.SPEAKER_NAME, question.ASKED_BY, question.IS_ANSWERED ? "1" : "0");
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions, this), "", "", dataBody));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();

    }

    RunnableResponse runVote = new RunnableResponse() {
        @Override
        public void run() {
            callWS((String) runVote.object);
        }
    };

    /**
     * Posts this user's vote state for the question, then runVote refetches that question by id.
     */
    private void callWSVote(Question question) {
        if (!checkNetworkRechability()) {
            ShowAlert(getMessage(this, "internetUnavailable"));
            return;
        }
        WSResponce wsResponce = new WSResponce(this);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runVote, WSResponce.METHOD_POST);
        // The id is stored on the shared runVote, so a later vote overwrites it.
        runVote.object = question.QUESTION_ID;
        String dataBody = CommonFunctions.getVoteQuestionParam(question.QUESTION_ID, GetUserID(), question.VOTING_STATUS ? "1" : "0");
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetVoteQuestion, this), "", "", dataBody));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();

    }


    /**
     * Looks up the Q&A notification keyed "Meeting/Session". When one exists, it flags it locally
     * and posts an "R" status for this user in the background with no callback. The database is
     * closed in both cases.
     */
    private void UpdateMemberNotificationStatus() {
        UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(this);
        String Id = userNotificaitonDB.getModuleNotificaion("Q&A", Meeting + "/" + Session);

        if (CommonFunctions.HasValue(Id)) {
            userNotificaitonDB.UpdateFlag(Id);
            WSResponce wsResponce = new WSResponce(this);
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
            String dataBody = CommonFunctions.getUserNotificationParam("R", Id, GetUserID());
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserNotification, this), "", "", dataBody));
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.StartInBackGround();
        }
        userNotificaitonDB.close();
    }

    @Override
    protected void openOrRefreshQnA(String StrSessionId) {
        if (StrSessionId.equalsIgnoreCase(Meeting + "/" + Session)) {
            callWS(true);
        } else {
            super.openOrRefreshQnA(StrSessionId);
        }
    }


    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics("EVENT", "SESSION", Meeting, Session, "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_All_Questions);
        db.close();
    }


    /**
     * RelativeCornerSize(0.5f) makes each corner half the shape's height, giving fully round ends:
     * a 24px-tall badge gets 12px corners. The shape is filled light grey and stroked grey at
     * 0.5dp.
     */
    private Drawable createDefaultItemBackground() {
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().
                toBuilder()
                .setAllCornerSizes(new RelativeCornerSize(0.5f))
                .build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setFillColor(ColorStateList.valueOf(0xfff4f5fa));
        shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, this), 0xffcdd6de);
        return shapeDrawable;
    }

}
