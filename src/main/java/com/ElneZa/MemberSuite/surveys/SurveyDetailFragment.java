/*
 * Shows one survey's progress summary (answered, correct and incorrect counts, expiry, two credit
 * totals) above a filterable, sortable list of its questions, all loaded from the web service.
 * onCreateView reads the SurveyBean from the arguments, wires the views and calls getSurveyDetail.
 * That callback fills the header, redraws the filter chips, requests the question list and then
 * asks whether the info button should show. The question request reads the shared selectedChip and
 * SORT_BY fields, so chip changes and sort-menu picks just re-run it. A swipe refresh, or a return
 * by back while the static isQueAnswered flag is true, restarts the whole chain.
 */
package com.ElneZa.MemberSuite.surveys;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SurveyQueListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.bean.SurveyQueBean;
import com.ElneZa.MemberSuite.bean.SurveySummaryBean;
import com.ElneZa.MemberSuite.parser.SurveyQueListParser;
import com.ElneZa.MemberSuite.parser.SurveySummaryParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class SurveyDetailFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = SurveyDetailFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. It is cleared before a question detail opens, and
     * onTabFragmentPresented reads and resets it to decide whether to reload after a back
     * navigation.
     */
    public static boolean isQueAnswered;
    private View v;
    private MaterialButtonPlus btn_info;
    private RecyclerView recycler_view;
    private SurveyQueListAdapter queListAdapter;
    private ArrayList<SurveyQueBean> surveyQueList;
    /**
     * First row of the summary response; it stays null until a summary call returns at least one
     * row, and showSurveyDetail does nothing while it is null.
     */
    private SurveySummaryBean surveyDetailBean;
    private MySwipeRefreshLayout swipe_container;
    private HorizontalScrollView hsv_tags;
    private ChipGroup chip_groupCategory;
    private TextViewPlus txt_total_answered, txt_total_correct, txt_total_incorrect, txt_survey_date, txt_survey_expire,
    txt_total_credits, txt_total_credits_value, txt_total_cme, txt_total_cme_value, txt_total_asses, txt_total_asses_value;
    private ImageView imgSort;
    /**
     * selectedChip holds the localized text of the chosen chip, which getSurveyQues compares
     * against the tab labels. SORT_BY keeps its leading space because it is appended directly to
     * the sort column name.
     */
    private String selectedChip, SORT_BY, APP_Que, APP_Resume_Survey, APP_Answered, APP_Correct,APP_Total_Credit_colon,
            App_Expires_Colon, APP_Tab_All, APP_Tab_Unanswered, APP_Tab_Incorrect, APP_Tab_Answered,APP_Survey_Info_btn,APP_Credit_1,APP_Credit_2;
    /**
     * Chip labels in display order, built once in onCreateView and redrawn by showChips.
     */
    private ArrayList<String> chipsList;
    /**
     * Read from the arguments; getSurveyDetail, getSurveyQues, getSurveyIcon, updateAnalytics and
     * the question click all call getSURVEY_ID on it without a null check, so it must be supplied.
     */
    private SurveyBean surveySelected;

    /**
     * Called on a fresh instance (new SurveyDetailFragment().newInstance(bean)); it stores the
     * bean under "survey_detail", which onCreateView reads back, and returns the same object.
     */
    public SurveyDetailFragment newInstance(SurveyBean abstractBean) {
        Bundle args = new Bundle();
        args.putSerializable("survey_detail", abstractBean);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the next line sets match-parent layout params by hand.
        v = inflater.inflate(R.layout.fragment_survey_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        getHomeInstance().hideBottomNavigation();
        // If the key is absent, surveySelected stays null and the later getSURVEY_ID calls would
        // fail.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("survey_detail")) {
            surveySelected = (SurveyBean) bundle.getSerializable("survey_detail");
        }
        // Runs only after surveySelected is read, since the analytics row records its survey id.
        updateAnalytics();
        APP_Que = getMessage(getContext(), "APP_Que");
        APP_Resume_Survey = getMessage(getContext(), "APP_Resume_Survey");
        APP_Answered = getMessage(getContext(), "APP_Answered");
        APP_Correct = getMessage(getContext(), "APP_Correct");
        App_Expires_Colon = getMessage(getContext(), "App_Expires_Colon");
        APP_Total_Credit_colon = getMessage(getContext(), "APP_Total_Credit_colon");
        APP_Tab_Incorrect = getMessage(getContext(), "APP_Tab_Incorrect");
        APP_Tab_Unanswered = getMessage(getContext(), "APP_Tab_Unanswered");
        APP_Tab_Answered = getMessage(getContext(), "APP_Tab_Answered");
        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Survey_Info_btn=getMessage(getContext(),"APP_Survey_Info_btn");
        APP_Credit_1=getMessage(getContext(),"APP_Credit_1");
        APP_Credit_2=getMessage(getContext(),"APP_Credit_2");
        // Starts on the "All" chip, so the first question request carries an empty filter.
        selectedChip = APP_Tab_All;
        // Newest question numbers first unless the sort menu changes it.
        SORT_BY = " DESC";

        chipsList = new ArrayList<>();
        chipsList.add(APP_Tab_All);
        chipsList.add(APP_Tab_Unanswered);
        chipsList.add(APP_Tab_Incorrect);
        chipsList.add(APP_Tab_Answered);

        swipe_container = v.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        btn_info = v.findViewById(R.id.btn_info);
        btn_info.setTag("donotchangefont");
        btn_info.setText(APP_Survey_Info_btn);
        btn_info.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
        btn_info.setTextColor(getContext().getResources().getColor(R.color.white));
        btn_info.setOnClickListener(clickListener);

        txt_total_answered = v.findViewById(R.id.txt_total_answered);
        txt_total_answered.setTag("donotchangefont");
        txt_total_correct = v.findViewById(R.id.txt_total_correct);
        txt_total_correct.setTag("donotchangefont");
        txt_total_incorrect = v.findViewById(R.id.txt_total_incorrect);
        txt_total_incorrect.setTag("donotchangefont");
        txt_survey_date = v.findViewById(R.id.txt_survey_date);
        txt_survey_date.setTag("donotchangefont");
        txt_survey_expire = v.findViewById(R.id.txt_survey_expire);
        txt_survey_expire.setTag("donotchangefont");

        txt_total_credits =  v.findViewById(R.id.txt_total_credits);
        txt_total_credits.setTag("donotchangefont");
        txt_total_credits_value =  v.findViewById(R.id.txt_total_credits_value);
        txt_total_credits_value.setTag("donotchangefont");
        txt_total_cme =  v.findViewById(R.id.txt_total_cme);
        txt_total_cme.setTag("donotchangefont");
        txt_total_cme_value =  v.findViewById(R.id.txt_total_cme_value);
        txt_total_cme_value.setTag("donotchangefont");
        txt_total_asses =   v.findViewById(R.id.txt_total_asses);
        txt_total_asses.setTag("donotchangefont");
        txt_total_asses_value =   v.findViewById(R.id.txt_total_asses_value);
        txt_total_asses_value.setTag("donotchangefont");
        // The sort icon belongs to the host activity, not this layout, so its image and click
        // listener are set again each time this view is created.
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSort.setImageResource(R.drawable.ic_sort);
        imgSort.setOnClickListener(clickListener);
        hsv_tags = v.findViewById(R.id.hsv_tags);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);

        surveyQueList = new ArrayList<>();
        // Opening a question clears isQueAnswered first, so a later return by back reloads only if
        // the flag becomes true while the detail screen is showing.
        queListAdapter = new SurveyQueListAdapter(getContext(), surveyQueList, new SurveyQueListAdapter.ItemClickListener() {
            @Override
            public void showQueDetail(SurveyQueBean queBean) {
                String queID = queBean.getQUESTION_ID();
                String surveyID = surveySelected.getSURVEY_ID();
                // The released-question count is passed to the detail screen as a string, for
                // example 12 becomes "12".
                String totalQues = Long.toString(surveySelected.getTOTAL_RELEASED_QUESTIONS());
                String queNo = queBean.getQUESTION_NUMBER();
                isQueAnswered=false;
                SurveyQueDetailFragment queDetailFragment = new SurveyQueDetailFragment().newInstance(surveyID, queID, totalQues, queNo);
                ShowDetailView(queDetailFragment, getMessage(getContext(), "APP_Question"), true);
            }
        });
        recycler_view = v.findViewById(R.id.recycler_view);
        final RecyclerView.LayoutManager recyoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) recyoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(recyoutManager);
        recycler_view.setAdapter(queListAdapter);

        // Starts the chain summary, then questions, then info-button visibility.
        getSurveyDetail();
        return v;
    }

    /**
     * Adds the host's sort icon to the buttons the base class shows.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        imgSort.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the two ids that the sort popup in clickListener offers. Only the question list is
     * fetched again, and the summary counts stay as they are. Other ids get only the base
     * handling.
     */
    @Override
    public void onMenuClick(int viewId) {
        super.onMenuClick(viewId);
        switch (viewId) {
            case R.id.sortbyasc:
                SORT_BY = " ASC";
                getSurveyQues();
                break;
            case R.id.sortbydesc:
                SORT_BY = " DESC";
                getSurveyQues();
                break;
        }
    }

    @Override
    public void performOncreate() {
    }

    /**
     * Stops the spinner and shows the info button only when the response has no ERROR_MESSAGE and
     * its ICON_VISIBILITY field is exactly "1". An empty, error or any other value hides it.
     */
    private RunnableResponse runSurveyIcon = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                String value=CommonFunctions.GetFieldFromXML(Response,"ICON_VISIBILITY");
                if(CommonFunctions.HasValue(value)&&value.equals("1")){
                    btn_info.setVisibility(View.VISIBLE);
                }else{
                    btn_info.setVisibility(View.GONE);
                }
            } else {
                btn_info.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Same request shape as the other two calls, but it names the GetSurveyIcon operation.
     * Offline, it only stops the spinner and shows no error screen, because getSurveyDetail
     * already handles that case.
     */
    private void getSurveyIcon() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest reqReply;
            reqReply = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyIcon, WSResponce.METHOD_POST);
            WSResponce m_getReplay;
            m_getReplay = new WSResponce(getContext());
            String params = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
            reqReply.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyIcon, this), "", params));
            reqReply.SetUploadJsonResponce(true);
            reqReply.SetReadResponse(true);
            // Each of the three requests overwrites this static field with the latest request.
            WSResponce.currentReq = reqReply;
            m_getReplay.AddRequest(reqReply);
            // No progress dialog is shown; the swipe spinner set above is the only loading
            // indicator.
            m_getReplay.showProgressDialog(false);
            m_getReplay.Start();
        } else {
            swipe_container.setRefreshing(false);
        }
    }
    /**
     * Uses only the first summary row. On success it fills the header and starts the question
     * request. The icon request is made even when the summary failed, so the question and icon
     * calls can be in flight together, and whichever returns first stops the spinner.
     */
    private RunnableResponse runSurveyDetail = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                SurveySummaryParser surveySummaryParser = new SurveySummaryParser(Response);
                ArrayList<SurveySummaryBean> surveySummaryList = (ArrayList<SurveySummaryBean>) surveySummaryParser.getList();
                if (surveySummaryList != null && surveySummaryList.size() > 0) {
                    surveyDetailBean = surveySummaryList.get(0);
                    showSurveyDetail();
                    getSurveyQues();
                }
            }
            // update the info button visibility
         getSurveyIcon();
        }
    };

    /**
     * Empties the list in place before parsing, so an error or empty response leaves the adapter
     * showing nothing. A list that is somehow null is replaced, and updateList hands the adapter
     * the new reference.
     */
    private RunnableResponse runSurveyQues = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            if (surveyQueList != null) {
                surveyQueList.clear();
            } else {
                surveyQueList = new ArrayList<>();
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                SurveyQueListParser surveyQueListParser = new SurveyQueListParser(Response);
                ArrayList<SurveyQueBean> tempQueList = (ArrayList<SurveyQueBean>) surveyQueListParser.getList();
                if (tempQueList != null && tempQueList.size() > 0) {
                    surveyQueList.addAll(tempQueList);
                }
            }
            if (queListAdapter != null) {
                queListAdapter.updateList(surveyQueList);
            }
            // The list cannot be null here because it was created above, so only emptiness
            // decides. Zero questions shows the "noRecord" screen and hides the list. Otherwise a
            // stale error screen is hidden.
            if (surveyQueList == null || (surveyQueList != null && surveyQueList.size() == 0)) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                recycler_view.setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A pull-to-refresh reloads everything, not just the questions, so the counts and chips also
     * update.
     */
    @Override
    public void onRefresh() {
        getSurveyDetail();
    }

    /**
     * One listener serves the host's sort icon and the info button, compared by reference. The
     * popup ids are the ones onMenuClick switches on, paired with message keys for their labels.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imgSort) {
                LinkedHashMap<Integer, String> linkedMenu = new LinkedHashMap<>();
                linkedMenu.put(R.id.sortbyasc, "APP_RL_ASC");
                linkedMenu.put(R.id.sortbydesc, "APP_RL_DES");
                showPopUpWindow(v, linkedMenu);
            }else if(v==btn_info){
                // Passes the same SurveyBean to the info screen, titled with the
                // "APP_Survey_Info_btn" message.
                SurveyInfoFragment surveyInfoFragment=new SurveyInfoFragment().newInstance(surveySelected);
                ShowDetailView(surveyInfoFragment,getMessage(getContext(),"APP_Survey_Info_btn"),true);
            }
        }
    };

    /**
     * Hides any earlier error screen first, so a retry doesn't show a stale message. Offline, it
     * shows the NO_NETWORK screen instead of making a request.
     */
    private void getSurveyDetail() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest reqReply;
            reqReply = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyDetail, WSResponce.METHOD_POST);
            WSResponce m_getReplay;
            m_getReplay = new WSResponce(getContext());
            String params = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
            reqReply.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveySummary, this), "", params));
            reqReply.SetUploadJsonResponce(true);
            reqReply.SetReadResponse(true);
            WSResponce.currentReq = reqReply;
            m_getReplay.AddRequest(reqReply);
            m_getReplay.showProgressDialog(false);
            m_getReplay.Start();
        } else {
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Turns the chosen chip into a filter string, compared case-insensitively against the
     * localized labels. Answered becomes "IS_ANSWERED=1", Unanswered becomes "IS_ANSWERED=0",
     * Incorrect becomes "IS_ANSWERED=1,IS_CORRECT=0", and All or any unmatched text sends "".
     */
    private void getSurveyQues() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest reqReply;
            reqReply = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyQues, WSResponce.METHOD_POST);
            WSResponce m_getReplay;
            m_getReplay = new WSResponce(getContext());

            String filter = "";
            if (CommonFunctions.HasValue(selectedChip)) {
                if (selectedChip.equalsIgnoreCase(APP_Tab_Answered)) {
                    filter = "IS_ANSWERED=1";
                } else if (selectedChip.equalsIgnoreCase(APP_Tab_Unanswered)) {
                    filter = "IS_ANSWERED=0";
                } else if (selectedChip.equalsIgnoreCase(APP_Tab_Incorrect)) {
                    filter = "IS_ANSWERED=1,IS_CORRECT=0";
                }
            }

            String params = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
            // With the Incorrect chip and the default order, the request carries filter
            // "IS_ANSWERED=1,IS_CORRECT=0" and sort "QUESTION_NUMBER DESC".
            String sortby = "QUESTION_NUMBER" + SORT_BY;
            reqReply.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyQues, this), filter, params, "-1", "-1", sortby));
            reqReply.SetUploadJsonResponce(true);
            reqReply.SetReadResponse(true);
            WSResponce.currentReq = reqReply;
            m_getReplay.AddRequest(reqReply);

            m_getReplay.showProgressDialog(false);
            m_getReplay.Start();
        } else {
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Writes the summary counts, the expiry and the two credit totals, then rebuilds the chips, so
     * every successful summary reload redraws them.
     */
    private void showSurveyDetail() {
        if (surveyDetailBean != null) {

            // A positive count prints as itself and zero or a negative prints "0"; for example 5
            // gives "5 " followed by the localized answered label.
            String ansTxt = (surveyDetailBean.getTOTAL_ANSWERED() > 0) ? (surveyDetailBean.getTOTAL_ANSWERED() + " " + APP_Answered) : ("0" + " " + APP_Answered);
            txt_total_answered.setText(ansTxt);

            String correctTxt = surveyDetailBean.getTOTAL_CORRECT_ANSWERED() > 0 ? (surveyDetailBean.getTOTAL_CORRECT_ANSWERED() + " " + APP_Correct) : ("0" + " " + APP_Correct);
            txt_total_correct.setText(correctTxt);

            String incorrectTxt = surveyDetailBean.getTOTAL_INCORRECT_ANSWERED() > 0 ? (surveyDetailBean.getTOTAL_INCORRECT_ANSWERED() + " " + APP_Tab_Incorrect) : ("0" + " " + APP_Tab_Incorrect);
            txt_total_incorrect.setText(incorrectTxt);
            // Without an end date the expiry label and date keep their earlier text.
            if (surveySelected != null && CommonFunctions.HasValue(surveySelected.getEND_DATE_GMT())) {
                String date = surveySelected.getEND_DATE_GMT();
                txt_survey_expire.setText(App_Expires_Colon);
                // The GMT end date is parsed with the ISO-like pattern into a local Date and shown
                // as a readable value relative to now.
                Date dateEnd = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", date);
                String remTxt = CommonFunctions.getReadableDateWOTime(dateEnd,new Date());
                txt_survey_date.setText(remTxt);
            }
            // Non-positive totals show "0.00"; otherwise two decimals, so 1.5 shows "1.50".
            // String.format uses the default locale, so the decimal separator can be a comma.
            float totalCredit1 = surveyDetailBean.getTOTAL_CREDIT1();
            String credit1 = totalCredit1 > 0 ? (String.format("%.2f", surveyDetailBean.getTOTAL_CREDIT1())) : "0.00";
            txt_total_cme_value.setText(credit1);
            txt_total_cme.setText(APP_Credit_1);
            float totalCredit2 = surveyDetailBean.getTOTAL_CREDIT2();
            String credit2 = totalCredit2 > 0 ? (String.format("%.2f", surveyDetailBean.getTOTAL_CREDIT2())) : "0.00";
            txt_total_asses_value.setText(credit2);
            txt_total_asses.setText(APP_Credit_2);

            showChips();
        }
    }

    /**
     * Removes and recreates every chip. The selected one gets a brand-colored fill, no stroke and
     * the checked state. Because that setChecked runs before the listener is attached, drawing the
     * chips starts no request.
     */
    private void showChips() {
        chip_groupCategory.removeAllViews();
        for (int i = 0; i < chipsList.size(); i++) {
            final String name = chipsList.get(i);
            final Chip chip = new Chip(getContext());
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            if (CommonFunctions.HasValue(selectedChip) && selectedChip.equalsIgnoreCase(name)) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1.0f)));
                chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                chipDrawable.setChipStrokeColor(null);
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(chipDrawable);
                chip.setChecked(true);
            } else {
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.divider_color)));
                chip.setChipDrawable(chipDrawable);
            }
            chip.setText(name);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
            // Replaces the text colors set above with a state list, white when checked and black
            // otherwise, so text follows the checked state from here on.
            chip.setTextColor(CommonFunctions.getColorStateListChecked(getResources().getColor(R.color.white),
                    getResources().getColor(R.color.black)));
            // When a chip is checked, the group's checks are cleared, the chip is restyled as
            // selected, its label becomes selectedChip and is scrolled into view, and the question
            // list is emptied and fetched again. When it is unchecked, the chip goes back to the
            // white, outlined style.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable chipDrawable1 = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        chip_groupCategory.clearCheck();

                        chipDrawable1.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1.0f)));
                        chipDrawable1.setChipStrokeWidthResource(R.dimen.dp_0);
                        chipDrawable1.setChipStrokeColor(null);
                        chip.setChecked(true);
                        chip.setTextColor(getResources().getColor(R.color.white));
                        // The chip text is the localized tab label, so getSurveyQues can match it
                        // to a filter.
                        selectedChip = chip.getText().toString();
                        hsv_tags.smoothScrollTo(chip.getLeft(), chip.getTop());
                        // Emptied before the new fetch; runSurveyQues clears it again when the
                        // response arrives.
                        if (surveyQueList != null) {
                            surveyQueList.clear();
                        }
                        getSurveyQues();
                    } else {
                        chip.setChecked(false);
                        chipDrawable1.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        chipDrawable1.setChipStrokeWidthResource(R.dimen.dp_1);
                        chip.setTextColor(getResources().getColor(R.color.black));
                        chipDrawable1.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.divider_color)));

                    }
                }
            });
            chip_groupCategory.addView(chip);
        }
    }
    /**
     * Only a return by back restores the sort icon, the header and an analytics row. A full reload
     * happens only when isQueAnswered is true, and the flag is reset first so it triggers just one
     * reload.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            ShowButtons();
            setHeader(Header);
            updateAnalytics();
            if(isQueAnswered) {
                isQueAnswered = false;
                getSurveyDetail();
            }
        }
    }

    /**
     * Writes one "CLICK" row with the selected menu, the survey id, the current GMT timestamp, the
     * chosen source (or "") and the header text, leaving the search and filter terms empty. It
     * opens and closes the database on each call and runs on create and on every back return.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        String data = AppSharedPref.getSelectedMenu();
        String searchTerm = "";
        String source = "";
        String filtetTerm = "";
        db.InsertAnalytics(data, searchTerm, source, filtetTerm, "CLICK", surveySelected.getSURVEY_ID(),
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        db.close();
    }
}
