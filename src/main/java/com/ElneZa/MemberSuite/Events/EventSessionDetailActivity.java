/*
 * Shows the details of one event session as a tab fragment, reading the session row from the local
 * EventSessionDB by the code held in eventSession and filling a scrolling page with its sections.
 * initializeViewsAndSetListeners binds the views and wires their listeners, then calls
 * performOncreate. performOncreate re-fetches the session into the shared session field and
 * rebuilds the title, badges, tags, evaluation/poll/Q&A rows, parent session, sub-sessions,
 * speakers, notes, tracks, invited attendees and the description and abstract web views. The same
 * rebuild runs again after login or logout, after an add or edit screen returns, and on back
 * navigation. Evaluation and poll taps first send a server validation request; isSessionPoll
 * records which one was asked for, and runValidation and onActivityResult read it back. Notes are
 * saved as Base64 through NotesDB_16, either from the save button or automatically in onPause.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.SubSessionTimelineAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.AttendeesDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.AttendeesParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.TrackParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTypefaceSpan;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollViewScrollListener;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SessionPeriodType;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Despite its name this type is a fragment (it extends BaseEventDetailFragment). Callers obtain an
 * instance, call one of the newInstance overloads on it to set the arguments, and push it with
 * ShowDetailView.
 */
public class EventSessionDetailActivity extends BaseEventDetailFragment {

    /**
     * Static, so the value is shared by every instance. OnTabClick only starts saving the
     * horizontal scroll position after tab 0 has been shown once and cleared this flag.
     */
    static boolean firstTime = true;
    protected TextViewPlus txtSessionDate, txtSessionRoom;
    private LinearLayout LLSessions, LLSubSessions, LLSessionsSpeakers;
    protected NestedScrollView scrollView;
    FlexboxLayout LLBadges;
    private ImageView imgPoll, imgEval;
    protected TextViewPlus txtEventSessionName, txt_notes_header;
    FrameLayout HSBadges;
    private EditText txtNote;
    private RelativeLayout llSessionEval, llSessionPoll, llSessionQuestion;
    AppCompatImageView imgPrice, imgPDF, imgBadge1, imgBadge2, imgBadge3, imgBadge4, imgBadge5, imgBadge6, imgBadge7, imgBadge8, imgBadge9, imgBadge10;
    private LinearLayout LLTrack;
    private WebView webView_desc, webView_abstract;
    private LinearLayout LLDescription;
    private LinearLayout LLAbstract;
    private TextViewPlus txt_preview, txt_readMore_desc, txt_readMore_abstract;
    /**
     * Code of the session being shown. An empty value means there is nothing to show:
     * onViewCreated then hides the whole scroll view. It comes from the fragment arguments or the
     * saved instance state and is copied into SubCode.
     */
    String eventSession = "";
    private boolean fromMySession;
    private boolean fromSpeaker = false;
    private LinearLayout ListAttendees, LLNotes;
    private LinearLayout llAbstractParent, LLHandout;
    View nsv_notes;
    View rlEvalPollQue;
    /**
     * Comma-joined attendee IDs built by runAttendees, for example "12,15". The edit button built
     * in performOncreate passes them on to BookAppointment or AddAppointment.
     */
    private String IDS = "", speaker_id;
    private String APP_SCHEDULED, APP_SCHEDULE, APP_LIVE;

    protected EventSessions session;
    protected TextViewPlus txtSessionEveluation, txtSessionPoll, txtSessionEveluationComplated, txtSessionPollComplated, txtSessionQuestion;
    /**
     * isSessionPoll is set by openEvalOrPoll just before the validation request. runValidation and
     * onActivityResult read it later to tell a poll from an evaluation. showAbstract is recomputed
     * on every SetAbsview call.
     */
    protected boolean isSessionPoll = false, showAbstract;
    View deviderPOll, deviderEval;
    /**
     * Saved scroll offsets of the main scroll view. The page is rebuilt and the web views reload
     * their content, so these values are put back in onPageFinished. They are captured in
     * onDestroyView and reset in onDestroy.
     */
    protected int ScrollX = 0, ScrollY = 0;
    private NewEventInfo event;
    private ImageView imgHandOut, img_add_session;
    private MaterialCardView card_live;
    protected TextViewPlus txt_live;
    private LinearLayout llItem, llRooms;
    private SubSessionTimelineAdapter subSessionTimelineAdapter;
    /**
     * True means the section is collapsed to its 60dp preview and the link reads "Read more". The
     * JavaScript height callbacks and the post-layout height caps only shrink a section while its
     * flag is true.
     */
    private boolean isReadMore_Desc = true;
    private boolean isReadMore_Abstract = true;

    // Chip group for tags
    private ChipGroup chipGroupTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the superclass
        // runs. onCreateView later overwrites it from the inverted fromGamification argument.
        is5050View = true;
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the origin flag and the session code are saved. Everything else is rebuilt from the
        // database, so these two values are enough to redraw the page after the fragment is
        // recreated.
        outState.putBoolean("fromMySession", fromMySession);
        outState.putString("eventSession", eventSession);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fromMySession = savedInstanceState.getBoolean("fromMySession");
            eventSession = savedInstanceState.getString("eventSession");
            // SubCode is kept equal to the session code whenever the code is restored, the same
            // way onCreateView sets it.
            SubCode = eventSession;
        }
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Configures this existing object instead of creating a new one, and returns it so the call
     * can be chained. fromGamification is stored as false, so onCreateView sets is5050View to
     * true.
     */
    public EventSessionDetailActivity newInstance(String eventSession, boolean fromSessions) {
        Bundle b = new Bundle();
        b.putBoolean("fromMySession", fromSessions);
        b.putBoolean("fromGamification", false);
        b.putString("eventSession", eventSession);
        setArguments(b);
        return this;
    }

    /**
     * Used when the page is opened from a speaker. The fromSpeaker key exists only in this
     * overload; that is why onCreateView tests containsKey, and why updateAnalytics then logs a
     * SPEAKER view against speaker_id.
     */
    public EventSessionDetailActivity newInstance(String eventSession, boolean fromSessions, String speaker_id) {
        Bundle b = new Bundle();
        b.putBoolean("fromMySession", fromSessions);
        b.putBoolean("fromGamification", false);
        b.putBoolean("fromSpeaker", true);
        b.putString("speaker_id", speaker_id);
        b.putString("eventSession", eventSession);
        setArguments(b);
        return this;
    }

    /**
     * The fromGamification flag is stored as given and is later inverted into is5050View by
     * onCreateView.
     */
    public EventSessionDetailActivity newInstance(String eventSession, boolean fromSessions, boolean fromGamification) {
        Bundle b = new Bundle();
        b.putBoolean("fromMySession", fromSessions);
        b.putBoolean("fromGamification", fromGamification);
        b.putString("eventSession", eventSession);
        setArguments(b);
        return this;
    }

    @Override
    public void showHideAds() {
        super.showHideAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adjust-resize makes the window shrink when the soft keyboard opens, so the notes field
        // near the bottom can still be scrolled into view.
        if (getContext() != null) {
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Keeps the header handout icon hidden every time the page comes back to the front.
        showHandoutIcon();
    }

    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // On tablets the detail pane shares the screen with the list, so the back button in the
        // home screen header is shown explicitly.
        if (isTablet) {
            getHomeInstance().ShowBackButton();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Session Details - " + GetEventCode());
        Bundle b;
        // On first creation the values come from the arguments set by newInstance. After a
        // recreation they come from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            b = getArguments();
        } else {
            b = savedInstanceState;
        }
        // Skipped when eventSession already holds a code, for example when the view of a retained
        // instance is rebuilt. This way the fields stay as they were rather than being re-read.
        if (b != null && !CommonFunctions.HasValue(eventSession)) {
            fromMySession = b.getBoolean("fromMySession");
            is5050View = !b.getBoolean("fromGamification");
            eventSession = b.getString("eventSession");
            if (b.containsKey("fromSpeaker")) {
                fromSpeaker = b.getBoolean("fromSpeaker");
                speaker_id = b.getString("speaker_id");
            }
        }
        // getValueIfNotNull guards the case where the bundle had no eventSession entry and
        // getString returned null.
        SubCode = getValueIfNotNull(eventSession);
        SubModule = "SESSION";

        View v = inflater.inflate(R.layout.session_detail, container, false);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The handout icon lives in the tablet detail header on tablets and in the activity layout
        // on phones. Either lookup can find nothing, which is why the listener below is attached
        // only to a non-null icon.
        if (isTablet) {
            imgHandOut = HomeScreen.LLTabDetail.findViewById(R.id.imgHandOut);
            setHeader = false;
        } else if (getContext() != null) {
            imgHandOut = getContext().findViewById(R.id.imgHandOut);
        }
        if (imgHandOut != null) {
            imgHandOut.setOnClickListener(clickListener);
        }
        ChangeFontSize = false;
        event = getEventInfo();
        // The session is fetched here as well as in performOncreate, because updateAnalytics reads
        // session.PARENT_SESSION and session.TITLE and runs before the views are bound.
        if (CommonFunctions.HasValue(eventSession)) {
            EventSessionDB dbSession = new EventSessionDB(getContext());
            session = dbSession.FetchSession(eventSession);
            dbSession.close();
            updateAnalytics();
        }


        return v;
    }

    /**
     * One listener serves two targets. The header handout icon opens the session handout after the
     * storage permission check. The LLHandout container toggles its AnimContent child with the
     * animated expand and collapse helpers.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (arg0.getId() == R.id.imgHandOut) {
                // Without storage permission a request is made first. The open then happens in
                // PerformStoragePermissionGrant once the user allows it.
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                } else {
                    performHandOut(eventSession, "S", true);
                }
            } else if (arg0.getId() == R.id.LLHandout) {
                LinearLayout v = getView().findViewById(R.id.LLHandout);
                View lnr = v.findViewById(R.id.AnimContent);
                if (lnr.getVisibility() == View.VISIBLE) {
                    collapse(lnr);
                } else {
                    expand(lnr);
                }
            }
        }
    };

    /**
     * Runs after the storage permission is granted. It resumes the handout open that the click
     * handlers had to postpone, using the Position chosen before the request.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if (getContext() != null) {
            PerformOpenHandout(true);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three labels are looked up once per view creation. txt_live is filled from APP_LIVE
        // during view binding.
        APP_SCHEDULE = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULE");

        APP_SCHEDULED = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULED");
        APP_LIVE = getMessage(MosaicApplication.getInstance(), "APP_LIVE");
        // Without a session code no view is bound and performOncreate never runs; the user just
        // sees an empty page.
        if (CommonFunctions.HasValue(eventSession)) {
            initializeViewsAndSetListeners(view);

        } else {
            view.findViewById(R.id.scrollView1).setVisibility(View.GONE);
        }
    }

    private void reloadPollEval() {
    }

    /**
     * Must run before performOncreate, which it calls last, because every section builder writes
     * into the view fields assigned here. Calling performOncreate before this method would leave
     * those fields null.
     */
    public void initializeViewsAndSetListeners(final View v) {

        ChangeFontSize = false;

        scrollView = v.findViewById(R.id.scrollView1);
        // Scrolling away from the top hides the bottom ad and returning to the top shows it again.
        // Scrolling back down without reaching the top does nothing, because onShow is empty.
        scrollView.setOnScrollChangeListener(new HidingScrollViewScrollListener() {

            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onTopScrolled() {
                super.onTopScrolled();
                showBottomAd();
            }
        });

        if (isTablet) {
            setViewPaddingForTablet(scrollView);
        }

        //Session Name
        txtEventSessionName = v.findViewById(R.id.txtSessionName);

        //Session Date
        txtSessionDate = v.findViewById(R.id.txtSessionDate);
        txtSessionDate.setTextColor(getResources().getColor(R.color.label_color));

        //Add Session Button
        img_add_session = v.findViewById(R.id.img_add_session);
        img_add_session.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addCurrentSessionToMySession();
            }
        });

        card_live = v.findViewById(R.id.card_live);
        txt_live = v.findViewById(R.id.txt_live);
        txt_live.setText(APP_LIVE);
        llRooms = (LinearLayout) getView().findViewById(R.id.llRooms);

        //Session Room
        txtSessionRoom = v.findViewById(R.id.txtSessionRoom);
        // The floor-map analytics are logged first. Then an explicit LOCATION_URL wins over the
        // built-in floor map lookup, which uses the location text and the floorplan number.
        txtSessionRoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateFloorMapAnalytics("SESSION", session.SESSION, session.LOCATION, session.FLOORPLAN_NUMBER);
                if (CommonFunctions.HasValue(session.LOCATION_URL)) {
                    openURLInWebView(session.LOCATION_URL);
                } else
                    ShowFloorMapID("" + session.LOCATION, session.FLOORPLAN_NUMBER, true);
            }

        });

        // Badges
        LLBadges = v.findViewById(R.id.LLBadges);
        HSBadges = v.findViewById(R.id.HSBadges);
        imgPrice = v.findViewById(R.id.imgPrice);
        imgPDF = v.findViewById(R.id.imgPDF);
        imgBadge1 = v.findViewById(R.id.imgBadge1);
        imgBadge2 = v.findViewById(R.id.imgBadge2);
        imgBadge3 = v.findViewById(R.id.imgBadge3);
        imgBadge4 = v.findViewById(R.id.imgBadge4);
        imgBadge5 = v.findViewById(R.id.imgBadge5);
        imgBadge6 = v.findViewById(R.id.imgBadge6);
        imgBadge7 = v.findViewById(R.id.imgBadge7);
        imgBadge8 = v.findViewById(R.id.imgBadge8);
        imgBadge9 = v.findViewById(R.id.imgBadge9);
        imgBadge10 = v.findViewById(R.id.imgBadge10);

        // Chip group for tags
        chipGroupTags = v.findViewById(R.id.chipGroupTags);

        rlEvalPollQue = v.findViewById(R.id.rlEvalPollQue);
        llSessionEval = (RelativeLayout) v.findViewById(R.id.llSessionEval);
        imgEval = (ImageView) v.findViewById(R.id.imgEval);
        imgEval.setImageDrawable(GetDrawable(R.drawable.ic_evaluation));
        txtSessionEveluation = (TextViewPlus) v.findViewById(R.id.txtSessionEveluation);
        deviderEval = v.findViewById(R.id.devider_eval);
        // Both row labels are set here and again in updateEvaluationTxt and updatePollTxt. The
        // Completed/Pending text is finally decided by setEvalPollQnA from the session's
        // completion flags.
        txtSessionEveluation.setText(getMessage(getContext(), "APP_Session_Eval"));
        llSessionEval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openEvalOrPoll(false);
            }
        });
        txtSessionEveluationComplated = v.findViewById(R.id.txtSessionEveluationComplated);
        txtSessionEveluationComplated.setText(getMessage(getContext(), "APP_Completed"));
        txtSessionEveluationComplated.setTextColor(brandcolor);

        llSessionPoll = (RelativeLayout) v.findViewById(R.id.llSessionPoll);
        deviderPOll = v.findViewById(R.id.devider_poll);
        imgPoll = (ImageView) v.findViewById(R.id.imgPoll);
        imgPoll.setImageDrawable(GetDrawable(R.drawable.ic_poll));

        txtSessionPoll = (TextViewPlus) v.findViewById(R.id.txtSessionPoll);
        txtSessionPoll.setText(getMessage(getContext(), "APP_SESSION_POLL"));
        llSessionPoll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openEvalOrPoll(true);
            }
        });

        txtSessionPollComplated = v.findViewById(R.id.txtSessionPollComplated);
        txtSessionPollComplated.setText(getMessage(getContext(), "APP_Completed"));
        txtSessionPollComplated.setTextColor(brandcolor);
        String string3 =
                getMessage(getContext(), "APP_HAVE_QUESTION");
        SpannableString spanString3 = new SpannableString(string3);
        llSessionQuestion = v.findViewById(R.id.llSessionQuestion);
        txtSessionQuestion = v.findViewById(R.id.txtSessionQuestion);
        txtSessionQuestion.setText(spanString3);
        llSessionQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openQA();
            }
        });
        reloadPollEval();

        //textview
        llAbstractParent = v.findViewById(R.id.llAbstractParent);
        LLDescription = v.findViewById(R.id.LLDescription);
        LLAbstract = v.findViewById(R.id.LLAbstract);
        txt_preview = v.findViewById(R.id.txt_preview);
        txt_readMore_desc = v.findViewById(R.id.txt_readMore_desc);
        txt_readMore_abstract = v.findViewById(R.id.txt_readMore_abstract);
        txt_preview.setText(getMessage(getContext(), "APP_Preview"));

        //LinearLayout
        LLHandout = (LinearLayout) v.findViewById(R.id.LLHandout);
        LLSessions = (LinearLayout) v.findViewById(R.id.LLMainSessions);
        LLSubSessions = (LinearLayout) v.findViewById(R.id.LLSubSessions);
        LLSessionsSpeakers = (LinearLayout) v.findViewById(R.id.LLSessionsSpeakers);
        LLNotes = v.findViewById(R.id.LLNotes);
        nsv_notes = v.findViewById(R.id.nsv_notes);
        LLTrack = (LinearLayout) v.findViewById(R.id.LLTrack);
        ListAttendees = (LinearLayout) v.findViewById(R.id.LLAttendees);
        //Notes Layout
        txt_notes_header = v.findViewById(R.id.txt_notes_header);
        txt_notes_header.setText(getMessage(getContext(), "APP_Sess_Notes"));
        txtNote = (EditText) v.findViewById(R.id.txtNote);
        // Taking focus while no user is logged in sends the user to login, so notes are never
        // typed anonymously.
        txtNote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && !CommonFunctions.HasValue(GetUserID())) {

                    startLoginActivityForResult();
                }
            }
        });

        txtNote.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Text typed while logged out is wiped and login is started. Clearing the field
                // fires onTextChanged again with an empty string, which fails the HasValue test,
                // so the handler does not loop.
                if (!CommonFunctions.HasValue(GetUserID()) && CommonFunctions.HasValue(s.toString())) {
                    txtNote.setText("");
                    startLoginActivityForResult();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtNote.setHint(getMessage(getContext(), "APP_Session_Note"));
        v.findViewById(R.id.btnSaveNotes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Saving is allowed when the box has text, or when the session already had notes.
                // The second case lets a user clear an existing note by saving an empty box; with
                // neither, the enterNotes message is shown.
                if (CommonFunctions.HasValue(txtNote.getText().toString().trim()) || (session != null && CommonFunctions.HasValue(session.Notes))) {

                    NotesDB_16 sdb = new NotesDB_16(getContext());

                    // Notes are stored Base64-encoded with the encryption flag set. A return value
                    // above zero is treated as a successful insert and triggers the toast and the
                    // in-memory update.
                    if (sdb.NotesInsert(GetUserID(), GetEventCode(),
                            "SESSION", eventSession, "",
                            CommonFunctions.convertStringToBase64(txtNote.getText().toString()), true, true) > 0) {


                        Toast.makeText(getContext(), getResourceString(R.string.session_notes_saved, EventSessionDetailActivity.this), Toast.LENGTH_SHORT).show();

                        session.Notes = txtNote.getText().toString().trim();
                        session.isEncrypted = true;
                    }
                    sdb.close();
                } else
                    Toast.makeText(getContext(), getMessage(getContext(), "enterNotes"), Toast.LENGTH_SHORT).show();


            }
        });
        performOncreate();
    }

    /**
     * Asking a question needs a logged-in user and a network connection. QAListActivity receives
     * the session code and the event code as the SESSION and MEETING extras.
     */
    private void openQA() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else if (CommonFunctions.checkNetworkRechability(getContext())) {
            startActivity(new Intent(getContext(), QAListActivity.class)
                    .putExtra("SESSION", session.SESSION)
                    .putExtra("MEETING", GetEventCode()));
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Entry point for both the evaluation row (false) and the poll row (true). Login is required
     * first. The session must be in My Sessions, otherwise the user is offered to add it. Only
     * then is a validation request sent to the GetData endpoint, and runValidation decides what
     * opens.
     */
    protected void openEvalOrPoll(final boolean isPoll) {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else {
            String alertMessage;
            // For a session that is not in My Sessions, Yes calls addSessionToMySession. After
            // adding, that method clicks the poll or eval row itself, so this flow restarts with
            // the session now included.
            if (!checkSessionInMy()) {
                if (isPoll) {
                    alertMessage = getMessage(getContext(), "PollAddToMySess");
                } else {
                    alertMessage = getMessage(getContext(), "EvalAddToMySess");
                }
                new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), alertMessage, getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        addSessionToMySession(session, isPoll);
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                return;
            }
            if (CommonFunctions.checkNetworkRechability(getContext())) {
                // Recorded before the asynchronous call, because runValidation has no other way to
                // know which request it is answering.
                isSessionPoll = isPoll;
                WSResponce ws = new WSResponce(getContext());
                WSRequest wsr = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, WSResponce.METHOD_POST);
                // The survey ID sent is POLL_SURVEY_ID for a poll and SESSION_EVALUATION for an
                // evaluation, converted to a string.
                String reqParam = CommonFunctions.getEvalValidParam(GetEventCode(), session.SESSION, String.valueOf(isPoll ? session.POLL_SURVEY_ID : session.SESSION_EVALUATION));
                wsr.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.EvalValidation, this),
                        "", reqParam));
                wsr.SetUploadJsonResponce(true);
                ws.AddRequest(wsr);
                ws.Start();
            } else {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    /**
     * Builds the speakers section from MappingDB. The first speaker is always visible; the others
     * go into a collapsible AnimContent container that the header arrow shows or hides.
     */
    private void AddSpeakers() {
        try {
            // The expand state is read from the old header arrow before removeAllViews, so a
            // rebuild keeps the user's choice. Expanded is the default when no arrow exists yet.
            boolean isExpand = true;
            if (LLSessionsSpeakers.findViewById(R.id.img_arrow) != null)
                isExpand = LLSessionsSpeakers.findViewById(R.id.img_arrow).isSelected();
            LLSessionsSpeakers.removeAllViews();
            List<EventSpeakers> list = new ArrayList<EventSpeakers>();
            MappingDB db = new MappingDB(getContext());
            list = db.FetchSpeaker(eventSession);
            db.close();
            if (list.size() > 0) {
                LLSessionsSpeakers.setVisibility(View.VISIBLE);
                // When the base class has flagged a scroll to the speakers, the page scrolls to
                // the top of this section once it has speakers.
                if (isScrollForSessionSpeakerHandled) {
                    ScrollY = LLSessionsSpeakers.getTop();
                    scrollTo(ScrollX, ScrollY, scrollView);
                }
                LLSessionsSpeakers.addView(addVerticleLine(0));
                View item = LayoutInflater.from(LLSessionsSpeakers.getContext()).inflate(R.layout.layout_sub_session_item_header, LLSessionsSpeakers, false);
                TextViewPlus txt_item_header = item.findViewById(R.id.txt_item_header);
                final AppCompatImageView img_arrow = item.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
                txt_item_header.setText(getMessage(getContext(), "APP_SessionSpk_colon"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMarginStart((int) CommonFunctions.dp2px(Resources.getSystem(), 20));
                params.setMarginEnd((int) CommonFunctions.dp2px(Resources.getSystem(), 20));
                LLSessionsSpeakers.addView(item, params);
                img_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout lnr = LLSessionsSpeakers.findViewById(R.id.AnimContent);
                        if (view.isSelected()) {
                            view.setSelected(false);
                        } else {
                            view.setSelected(true);
                        }
                        lnr.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                        LLSessionsSpeakers.findViewById(R.id.devider_speaker).setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                    }
                });
                LinearLayout lnr = new LinearLayout(getContext());
                lnr.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                lnr.setOrientation(LinearLayout.VERTICAL);
                lnr.setId(R.id.AnimContent);
                LayoutInflater inflater = LayoutInflater.from(LLSessionsSpeakers.getContext());
                // The arrow only makes sense with two or more speakers, since the first one always
                // sits outside the collapsible container.
                img_arrow.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
                img_arrow.setSelected(isExpand);
                params.setMarginEnd((int) CommonFunctions.dp2px(Resources.getSystem(), 10));
                int i = 0;
                for (EventSpeakers spk : list) {
                    View v;
                    // The first row is inflated against and added to LLSessionsSpeakers directly.
                    // The rest are inflated against and added to lnr, which is what the arrow
                    // collapses.
                    if (i == 0) {
                        v = inflater.inflate(R.layout.layout_session_details_speaker, LLSessionsSpeakers, false);
                    } else {
                        v = inflater.inflate(R.layout.layout_session_details_speaker, lnr, false);
                    }

                    TextViewPlus list_title = (TextViewPlus) v.findViewById(R.id.txtListTitle);
                    // Show speaker name
                    list_title.setText(spk.FULL_NAME);

                    // Show speaker's city
                    TextViewPlus txt_city = (TextViewPlus) v.findViewById(R.id.txtAddress);
                    if (CommonFunctions.HasValue(spk.CITY)) {
                        txt_city.setText(spk.CITY);
                        txt_city.setVisibility(View.VISIBLE);
                    } else {
                        txt_city.setVisibility(View.GONE);
                    }

                    // Show speaker type
                    TextView list_disc = (TextView) v.findViewById(R.id.txtDisc);
                    View devider = v.findViewById(R.id.devider_speaker);
                    // Speaker type is shown only when present and when speakerTypeVisibility
                    // allows it; subclasses can turn it off by overriding that method.
                    if (CommonFunctions.HasValue(spk.SPEAKER_TYPE) && speakerTypeVisibility()) {
                        list_disc.setText(CommonFunctions.HasValue(spk.SPEAKER_TYPE) ? spk.SPEAKER_TYPE : "");
                        list_disc.setVisibility(View.VISIBLE);
                    } else {
                        list_disc.setVisibility(View.GONE);
                    }

                    // The tag carries the speaker ID, so the shared click listener opens the right
                    // EventSpeakerDetail for each row.
                    v.setTag(spk.SPEAKER_ID);

                    // Open speaker detail page
                    View.OnClickListener cl = new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            ShowDetailView(new EventSpeakerDetail().newInstance(arg0.getTag().toString(), eventSession), getMessage(getContext(), "APP_Speaker_Detail"), true);
                        }
                    };
                    v.setOnClickListener(cl);

                    // Speaker profile
                    AppCompatImageView img_speaker = v.findViewById(R.id.img_speaker);
                    // The avatar letter falls back in order: first name, last name, full name,
                    // then "#". For example, FIRST_NAME "Ann" gives "A", and a speaker with no
                    // names at all gets "#".
                    String speakerImg = "#";
                    if (CommonFunctions.HasValue(spk.FIRST_NAME)) {
                        speakerImg = spk.FIRST_NAME;
                    } else if (CommonFunctions.HasValue(spk.LAST_NAME)) {
                        speakerImg = spk.LAST_NAME;
                    } else if (CommonFunctions.HasValue(spk.FULL_NAME)) {
                        speakerImg = spk.FULL_NAME;
                    }
                    //getting the first letter for Default profile photo.
                    if (CommonFunctions.HasValue(speakerImg)) {
                        speakerImg = speakerImg.trim().substring(0, 1);
                    }
                    TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                            .useFont(FontHelper.getInstance(img_speaker.getContext()).getTypeface(Font.Regular))
                            .endConfig()
                            .buildRound(speakerImg, MemberInitialColor.getColor(speakerImg));
                    // When an image URL exists, Glide shows the initials drawable while loading
                    // and a default user icon on error. Otherwise the initials drawable is used
                    // directly.
                    if (CommonFunctions.HasValue(spk.SPEAKER_IMAGE)) {
                        Glide.with(img_speaker).load(spk.SPEAKER_IMAGE).error(R.drawable.ic_default_user).placeholder(drawable1).circleCrop().into(img_speaker);
                    } else
                        img_speaker.setImageDrawable(drawable1);
                    if (i == 0) {
                        LLSessionsSpeakers.addView(v, params);
                    } else {
                        lnr.addView(v);
                    }
                    // The divider of the last row is made invisible rather than gone, so the row
                    // keeps the same height as the others.
                    if (i == list.size() - 1) {
                        devider.setVisibility(View.INVISIBLE);
                    } else
                        devider.setVisibility(View.VISIBLE);
                    i++;
                }
                lnr.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                LLSessionsSpeakers.addView(lnr, params);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Asks the server for the people invited to this session and hands the string response to
     * runAttendees. The "_" + user ID suffix is stripped from the session code first: with user
     * "42", "S100_42" becomes "S100". The AttendeesDB object is attached with delete-before-insert
     * and the end tag "ITEM".
     */
    void getInvitedAttendees() {

        AttendeesDB Db = new AttendeesDB(getContext());
        Db.DeleteAllBeforeInsert = true;
        Db.ChangeEndTag("ITEM");
        WSResponce ws = new WSResponce(getContext());
        WSRequest wsr = new WSRequest(Constants.WSUrl + "/GetData", "", runAttendees, WSResponce.METHOD_POST);
        String reqParam = CommonFunctions.getInvitedAttndReqParam(session.SESSION.replace("_" + GetUserID(), ""));
        wsr.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetInvitedAttendees, this),
                "", reqParam));
        wsr.SetUploadJsonResponce(true);
        wsr.SetdatabaseObj(Db);
        wsr.SetNeedStringResponce(true);
        ws.AddRequest(wsr);
        ws.Start();
    }

    /**
     * Despite the name, returns a horizontal divider 0.5dp tall with a 15dp bottom margin. The
     * right margin works out to dp2px(margin): margin 4 gives dp2px(8) / 2, which is the pixel
     * value of 4dp. Every section builder calls it with 0.
     */
    public View addVerticleLine(int margin) {
        View line = new View(new ContextThemeWrapper(getContext(), R.style.divider));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(CommonFunctions.convertDpToPixel(0.5f, getContext())));
        params.bottomMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 15);
        params.topMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 0);
        params.rightMargin = (int) (CommonFunctions.dp2px(Resources.getSystem(), margin * 2.0f) / 2.0f);
        line.setLayoutParams(params);
        line.setBackgroundResource(R.color.divider_color);
        return line;
    }

    /**
     * Builds the handouts section from ReadHandout into the shared handouts list. The first
     * handout is placed in LLHandout; the rest go into a collapsible AnimContent container. The
     * expand state is kept across rebuilds the same way as in AddSpeakers.
     */
    private void AddHandouts() {
        boolean isExpand = true;
        if (LLHandout.findViewById(R.id.img_arrow) != null)
            isExpand = LLHandout.findViewById(R.id.img_arrow).isSelected();
        LLHandout.removeAllViews();
        handouts = ReadHandout(eventSession, "S");
        if (handouts != null && handouts.size() > 0) {
            LLHandout.setVisibility(View.VISIBLE);
            LLHandout.addView(addVerticleLine(0));
            View item = LayoutInflater.from(LLHandout.getContext()).inflate(R.layout.layout_sub_session_item_header, LLHandout, false);
            TextViewPlus txt_item_header = item.findViewById(R.id.txt_item_header);
            AppCompatImageView img_arrow = item.findViewById(R.id.img_arrow);
            img_arrow.setSelected(isExpand);
            txt_item_header.setText(getMessage(getContext(), "APP_Handouts_Label"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart((int) CommonFunctions.dp2px(Resources.getSystem(), 20));
            params.setMarginEnd((int) CommonFunctions.dp2px(Resources.getSystem(), 10));
            LLHandout.addView(item, params);
            img_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinearLayout lnr = LLHandout.findViewById(R.id.AnimContent);
                    if (view.isSelected()) {
                        view.setSelected(false);
                    } else {
                        view.setSelected(true);
                    }
                    lnr.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                    LLHandout.findViewById(R.id.devider_speaker).setVisibility(view.isSelected() ? View.VISIBLE : View.INVISIBLE);
                }
            });
            // The arrow is hidden for a single handout, since that handout is always visible.
            img_arrow.setVisibility(handouts.size() > 1 ? View.VISIBLE : View.GONE);
            int p = CommonFunctions.convertDpToPixel(15, getContext());
            //Expand/collapse layout
            LinearLayout lnr = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(CommonFunctions.convertDpToPixel(20, getContext()), 0, p, 0);
            lnr.setLayoutParams(layoutParams);
            lnr.setOrientation(LinearLayout.VERTICAL);
            lnr.setId(R.id.AnimContent);
            LayoutInflater inflater = LayoutInflater.from(LLHandout.getContext());
            for (int i = 0; i < handouts.size(); i++) {
                Handout handout = handouts.get(i);
                View v;
                if (i == 0) {
                    v = inflater.inflate(R.layout.session_details_item, LLHandout, false);
                } else {
                    v = inflater.inflate(R.layout.session_details_item, lnr, false);
                }
                // Open the handout at the tapped position
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row tag is the index into handouts. Position is stored before the
                        // permission check, so PerformOpenHandout opens the tapped item either now
                        // or after the grant.
                        Position = (Integer) view.getTag();
                        if (!CommonActivity.isStorageGranted()) {
                            requestStoragePermission();
                        } else {
                            PerformOpenHandout(true);
                        }
                    }
                });
                ((ConstraintLayout) v.findViewById(R.id.root_content)).setPadding(0, 0, 0, 0);
                AppCompatImageView imgProfile = v.findViewById(R.id.imgProfile);
                imgProfile.setImageResource(R.drawable.ic_pdf_icon);
                imgProfile.setVisibility(View.VISIBLE);
                TextViewPlus txt = (TextViewPlus) v.findViewById(R.id.txtSpeakerName);
                txt.setCustomFont(Font.Regular);
                txt.setTextColor(ContextCompat.getColor(txt.getContext(), R.color.link_color));
                txt.setText(new SpannableString(handout.TITLE));
                txt.setTextColor(getColor(R.color.link_color));
                txt.setSingleLine(false);
                v.setTag(Integer.valueOf(i));
                View devider = v.findViewById(R.id.devider_speaker);
                if (i == handouts.size() - 1) {
                    devider.setVisibility(View.INVISIBLE);
                } else {
                    devider.setVisibility(View.VISIBLE);
                }
                if (i < 1) {
                    LLHandout.addView(v, params);
                } else {
                    lnr.addView(v);
                }
            }
            lnr.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            LLHandout.addView(lnr);
        }
    }

    /**
     * Runs with the invited-attendees response. It clears the section and the IDS string, parses
     * the list and draws one row per visible attendee. A response containing ERROR_MESSAGE, or one
     * with no attendees, leaves the section empty.
     */
    RunnableResponse runAttendees = new RunnableResponse() {

        @Override
        public void run() {
            try {

                ListAttendees.removeAllViews();
                IDS = "";
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

                    List<Attendees> list = new AttendeesParser(Response).GetList();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    if (list.size() > 0) {
                        ListAttendees.setVisibility(View.VISIBLE);
                        ListAttendees.addView(addVerticleLine(0));
                        View item = inflater.inflate(R.layout.layout_sub_session_item_header, ListAttendees, false);
                        TextViewPlus txt_item_header = item.findViewById(R.id.txt_item_header);
                        AppCompatImageView img_arrow = item.findViewById(R.id.img_arrow);
                        img_arrow.setSelected(false);
                        img_arrow.setVisibility(View.GONE);
                        txt_item_header.setText(getMessage(getContext(), "APP_Attendedd_colon"));
                        ListAttendees.addView(item);

                        LinearLayout item1 = new LinearLayout(getContext());
                        item1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        item1.setOrientation(LinearLayout.VERTICAL);
                        item1.setId(R.id.AnimContent);
                        int dDp5 = (int) CommonFunctions.dp2px(Resources.getSystem(), 5);
                        item1.setPadding(0, dDp5, 0, 0);
                        Typeface reqgular = FontHelper.getInstance(getContext()).getTypeface(Font.Regular);
                        Typeface semiBold = FontHelper.getInstance(getContext()).getTypeface(Font.SemiBold);
                        String creator = getMessage(getContext(), "APP_Creator");
                        for (Attendees item2 : list) {
                            // IDS collects every parsed attendee, including rows that the filter
                            // below does not draw. Two attendees 12 and 15 give "12,15".
                            if (CommonFunctions.HasValue(IDS)) {
                                IDS += ",";
                            }
                            IDS += item2.ID;

                            View v = inflater.inflate(R.layout.layout_session_details_attendee, item1, false);
                            TextViewPlus textView_item = (TextViewPlus) v.findViewById(R.id.txtSpeakerName);
                            textView_item.setCustomFont(Font.Regular);
                            textView_item.setSingleLine(false);

                            String trimFullName = item2.FULL_NAME.trim();
                            SpannableString styledFullName = new SpannableString(trimFullName);
                            styledFullName.setSpan(new CustomTypefaceSpan("", semiBold), 0, styledFullName.length(), 0);

                            textView_item.setText(styledFullName);

                            ImageView imgDelete = (ImageView) v.findViewById(R.id.imgDelete);
                            // Status "A" shows the accepted icon and "R" the rejected icon. Any
                            // other status hides the icon.
                            if (item2.STATUS.equalsIgnoreCase("A")) {

                                imgDelete.setImageResource(R.drawable.accepted);
                            } else if (item2.STATUS.equalsIgnoreCase("R")) {
                                imgDelete.setImageResource(R.drawable.rejected);
                            } else {
                                imgDelete.setVisibility(View.GONE);
                            }
                            // The creator's row gets the localized creator label appended in
                            // regular grey text after the semi-bold name, and never shows a status
                            // icon.
                            if (item2.IS_CREATOR) {
                                String creatorTxt = " " + creator;
                                imgDelete.setVisibility(View.GONE);
                                SpannableString styledFullName1 = new SpannableString(creatorTxt);
                                styledFullName1.setSpan(new CustomTypefaceSpan("", reqgular), 0, styledFullName1.length(), 0);
                                styledFullName1.setSpan(new ForegroundColorSpan(0XFF666666), 0, styledFullName1.length(), 0);
                                textView_item.append(styledFullName1);
                            }
                            // A session creator sees every invitee. For other locally created
                            // sessions only accepted invitees ("A") are listed.
                            if (session.CREATOR || (session.isLocalyCreated && item2.STATUS.equalsIgnoreCase("A"))) {
                                item1.addView(v);
                            }
                        }
                        ListAttendees.addView(item1);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Handles the server reply to deleting a locally created session. ERROR_CODE "00" removes it
     * from My Sessions locally and refreshes the list. Otherwise the ERROR_MESSAGE is shown,
     * translated when a localized message exists and raw when it does not.
     */
    RunnableResponse runDelete = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    DeleteMySession();

                } else {
                    String ErrorMessage = HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));

                    ErrorMessage = !CommonFunctions.HasValue(ErrorMessage) ? CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE") : ErrorMessage;
                    ShowAlert(ErrorMessage);

                }
            }
        }
    };

    /**
     * Handles the evaluation/poll validation reply. Code "0" opens the survey: the session's own
     * URL first, then the in-app Feedback screen when a survey ID is set, and for evaluations
     * lastly the event-wide evaluation URL. A poll with neither URL nor ID opens nothing.
     */
    protected RunnableResponse runValidation = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String errorMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                if (errorCode.equals("0")) {
                    if ((isSessionPoll && CommonFunctions.HasValue(session.POLL_URL)) || (!isSessionPoll && CommonFunctions.HasValue(session.EVALUATION_URL))) {
                        if (isSessionPoll) {
                            openURLInWebView(session.POLL_URL);
                        } else {
                            OpenEvalURL(session.EVALUATION_URL);
                        }
                    } else if ((!isSessionPoll && session.SESSION_EVALUATION != 0) || (isSessionPoll && session.POLL_SURVEY_ID != 0)) {
                        Intent intent = new Intent(getContext(), Feedback.class);
                        intent.putExtra("SurveyID", String.valueOf(isSessionPoll ? session.POLL_SURVEY_ID : session.SESSION_EVALUATION));
                        intent.putExtra("SessionCode", session.SESSION);
                        intent.putExtra("IS_Poll", isSessionPoll);
                        // The result comes back in onActivityResult under Constants.Feedback,
                        // where any points returned mark the poll or evaluation completed.
                        startActivityForResult(intent, Constants.Feedback);
                    } else if (!isSessionPoll) {
                        NewEventInfo eventInfo = getEventInfo();
                        if (eventInfo != null && CommonFunctions.HasValue(eventInfo.EVALUATION_URL)) {
                            OpenEvalURL(eventInfo.EVALUATION_URL);
                        }
                    }
                } else {
                    // These two error messages mean the survey was already submitted. The row is
                    // marked completed, both on screen and in MySessionDB, before the alert is
                    // shown.
                    if (errorMsg.equalsIgnoreCase("SPAPP_POLL_VALID_ERR")) {
                        updatePollTxt(true);
                        updatePollStatus();
                    } else if (errorMsg.equalsIgnoreCase("SPAPP_EVAL_VALID_ERR")) {
                        updateEvaluationTxt(true);
                        updateEvolutionStatus();
                    }
                    ShowAlert(getMessage(getContext(), errorMsg));
                }
            }
        }
    };

    /**
     * Animates a view open from 1px to its measured height. At the last frame the height becomes
     * WRAP_CONTENT, so later content changes can still resize it. The duration is one millisecond
     * per dp: 300px at density 3 gives 100 ms.
     */
    public static void expand(final View v) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks a view from its current measured height to nothing and sets it to GONE on the last
     * frame. The duration uses the same one-millisecond-per-dp rule as expand.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Lists the session's tracks from TrackParser, each with a small dot tinted in the text value
     * color. This section has no arrow, so every track is always shown.
     */
    private void AddTracks() {

        try {
            LLTrack.removeAllViews();
            TrackParser parser = new TrackParser(getContext());
            List<String> list = new ArrayList<String>();
            list = parser.FromDatabase(eventSession);
            parser.close();
            if (list.size() > 0) {
                LLTrack.setVisibility(View.VISIBLE);
                LLTrack.addView(addVerticleLine(0));
                View view = LayoutInflater.from(LLTrack.getContext()).inflate(R.layout.layout_sub_session_item_header, LLTrack, false);
                TextViewPlus txt_item_header = view.findViewById(R.id.txt_item_header);
                AppCompatImageView img_arrow = view.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
                img_arrow.setVisibility(View.GONE);
                txt_item_header.setText(getMessage(getContext(), "APP_Track_colon"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMarginStart((int) CommonFunctions.dp2px(Resources.getSystem(), 20));
                params.setMarginEnd((int) CommonFunctions.dp2px(Resources.getSystem(), 20));
                LLTrack.addView(view, params);
                int p = CommonFunctions.convertDpToPixel(15, getContext());
                LinearLayout lnr = new LinearLayout(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(p, p, p, 0);
                lnr.setLayoutParams(layoutParams);
                lnr.setOrientation(LinearLayout.VERTICAL);
                lnr.setId(R.id.AnimContent);
                for (String item : list) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = inflater.inflate(R.layout.session_details_item, lnr, false);
                    v.setBackground(null);
                    TextViewPlus txt = (TextViewPlus) v.findViewById(R.id.txtSpeakerName);
                    txt.setText(item);
                    txt.setSingleLine(false);
                    ImageView dot = (ImageView) v.findViewById(R.id.imgItem);
                    Drawable d = GetDrawable(R.drawable.dot_small);
                    ((GradientDrawable) d).setColor(getResources().getColor(R.color.text_value));
                    dot.setImageDrawable(d);
                    dot.setVisibility(View.VISIBLE);

                    lnr.addView(v);
                }
                LLTrack.addView(lnr);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Hook that subclasses can override to hide speaker types in AddSpeakers; here types are
     * always allowed.
     */
    protected boolean speakerTypeVisibility() {
        return true;
    }

    /**
     * Shows sub-sessions in a RecyclerView timeline. Tapping one opens a new detail page for it.
     * Its add button calls addSessionToMySession with fromSubsession true, which updates the list
     * but neither refreshes this page's abstract nor clicks poll or eval.
     */
    private void AddSubSessions() {

        try {
            LLSubSessions.removeAllViews();
            ArrayList<EventSubSessions> list = new ArrayList<EventSubSessions>();
            EventSessionDB Db = new EventSessionDB(getContext());
            list = Db.fromDatabaseForList(eventSession, 0);
            Db.close();
            if (list.size() > 0) {

                Log.e("subsession", "" + list.size());
                LLSubSessions.setVisibility(View.VISIBLE);
                LLSubSessions.addView(addVerticleLine(0));

                View item = LayoutInflater.from(LLSubSessions.getContext()).inflate(R.layout.layout_sub_session_item_header, LLSubSessions, false);
                TextViewPlus txt_item_header = item.findViewById(R.id.txt_item_header);
                AppCompatImageView img_arrow = item.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
                img_arrow.setVisibility(View.GONE);
                txt_item_header.setText(getMessage(getContext(), "APP_SubSession_colon"));
                LLSubSessions.addView(item);

                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setHasFixedSize(true);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                subSessionTimelineAdapter = new SubSessionTimelineAdapter(getContext(),
                        event,
                        list,
                        0, new SubSessionTimelineAdapter.OnSubSessionClickListner() {
                    @Override
                    public void onSubSessionClick(EventSubSessions session) {
                        EventSessionDetailActivity fragment = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(session.SESSION, fromMySession);

                        ShowDetailView(fragment, getMessage(getContext(), "APP_SubSession_Details"), true);
                    }

                    @Override
                    public void onSubSessionAdd(ImageView img_add_session, EventSessions session) {
                        addSessionToMySession(img_add_session, session, false, true);
                    }
                }, brandcolor, true, getResources().getColor(R.color.past_timeline_line_color));
                recyclerView.setAdapter(subSessionTimelineAdapter);
                LLSubSessions.addView(recyclerView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Chip group for tags
    private void addTags() {
        // TAGS is a comma-separated string. "AI,Cloud" gives two chips, and no trimming is done,
        // so "AI, Cloud" keeps the leading space in " Cloud".
        if (!CommonFunctions.HasValue(session.TAGS)) {
            chipGroupTags.setVisibility(View.GONE);
            return;
        }
        chipGroupTags.setVisibility(View.VISIBLE);
        chipGroupTags.removeAllViews();
        String[] allTags = session.TAGS.split(",");
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        for (int i = 0; i < allTags.length; i++) {
            TextViewPlus chip = new TextViewPlus(chipGroupTags.getContext());
            chip.setTextSize(12.0f);
            chip.setTag("donotchangefont");
            chip.setBackgroundDrawable(GetDrawable(R.drawable.session_detail_tags_bg));
            ChipDrawable drawaChip = ChipDrawable.createFromResource(chipGroupTags.getContext(), R.xml.tags_chip);
            drawaChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.tags_bg_color)));
            drawaChip.setChipStrokeWidth(0);
            drawaChip.setChipCornerRadius(10);
            chip.setTextColor(getResources().getColor(R.color.black));
            chip.setText("" + allTags[i]);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //move to session tab.
                    if (isSessionListInStack()) { //if true- search with existing list in stack.
                        // The loop relies on isSessionListInStack having just found an
                        // EventSessionActivity in the current tab's stack.
                        while (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionActivity)) {
                            getHomeInstance().mTabStacker.onBackPressed();
                        }
                        final EventSessionActivity list = (EventSessionActivity) getHomeInstance().mTabStacker.getCurrentTopFragment();
                        list.Search = chip.getText().toString();
                        list.searchForTAGS(chip.getText().toString());
                    } else {
                        //if false- open session list, and then search tags
                        EventSessionActivity list = ClientMappingProxyClass.getEventSessionActivity().newInstance(false);
                        list.Search = chip.getText().toString();
                        list.isTAGSearch = true;
                        ShowDetailView(list, "");
                    }
                }
            });

            chipGroupTags.addView(chip);
        }
    }

    /**
     * Scans the fragment stack of the current tab only; lists in other tabs are not considered.
     */
    protected boolean isSessionListInStack() {
        ArrayList<FragmentInfo> alllist = getHomeInstance().mTabStacker.mStacks.get(getHomeInstance().mTabStacker.getCurrentTabName());
        if (alllist != null && alllist.size() > 0) {
            for (FragmentInfo info : alllist) {
                if (info.mFragment instanceof EventSessionActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the parent session as a single timeline row. The list always holds one entry, the row
     * fetched for PARENT_SESSION, so the size check always passes. Tapping the row opens its
     * detail page, and its add button toggles it in My Sessions.
     */
    private void AddSessions() {

        LLSessions.removeAllViews();
        List<EventSessions> list = new ArrayList<EventSessions>();
        EventSessionDB Sdb = new EventSessionDB(getContext());
        list.add(Sdb.FetchSession(session.PARENT_SESSION));
        Sdb.close();
        if (list.size() > 0) {
            LLSessions.setVisibility(View.VISIBLE);
            LLSessions.addView(addVerticleLine(0));
            View item = LayoutInflater.from(LLSessions.getContext()).inflate(R.layout.layout_sub_session_item_header, LLSessions, false);
            TextViewPlus txt_item_header = item.findViewById(R.id.txt_item_header);
            AppCompatImageView img_arrow = item.findViewById(R.id.img_arrow);
            img_arrow.setSelected(false);
            img_arrow.setVisibility(View.GONE);
            txt_item_header.setText(getMessage(getContext(), "APP_Main_Session"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LLSessions.addView(item, params);

            int p = CommonFunctions.convertDpToPixel(5, getContext());
            //Expand/collapse layout
            LinearLayout lnr = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(p, p, 0, 0);
            lnr.setLayoutParams(layoutParams);
            lnr.setOrientation(LinearLayout.VERTICAL);
            lnr.setId(R.id.AnimContent);
            for (EventSessions item1 : list) {
                Date todaysDate1 = getUTCDateTime();
                Date startDateFrmt = item1.BEGIN_DATE_TIME;
                Date endDateFrmt = item1.END_DATE_TIME;
                int color = 0;
                // Live means the current UTC time is strictly after the start and strictly before
                // the end.
                boolean isLive = todaysDate1.after(startDateFrmt) && todaysDate1.before(endDateFrmt);
                // A session that is not live and does not start today gets the past color
                // outright. Otherwise the color comes from CommonFunctions.getSessionPeriodType:
                // PAST, CURRENT, NEXT, or the future color for anything else.
                if (!isLive && !CommonFunctions.convertDateToString("dd-MM-YYYY", startDateFrmt).equalsIgnoreCase(CommonFunctions.convertDateToString("dd-MM-YYYY", todaysDate1))) {
                    color = getResources().getColor(R.color.past_timeline_line_color);
                } else {
                    SessionPeriodType sessionPeriodType = CommonFunctions.getSessionPeriodType(item1, getUTCDateTime());
                    if (sessionPeriodType == SessionPeriodType.PAST) {
                        color = getResources().getColor(R.color.past_timeline_line_color);
                    } else if (sessionPeriodType == SessionPeriodType.CURRENT) {
                        color = getResources().getColor(R.color.live_timeline_line_color);
                    } else if (sessionPeriodType == SessionPeriodType.NEXT) {
                        color = getResources().getColor(R.color.upcoming_timeline_line_color);
                    } else {
                        color = getResources().getColor(R.color.future_timeline_line_color);
                    }
                }
                //Inflater
                View session_item = LayoutInflater.from(lnr.getContext()).inflate(R.layout.layout_session_details_parent_session, lnr, false);
                //Timeline
                TimelineView timelineView = session_item.findViewById(R.id.timeline);
                timelineView.setMainLine(true);
                //Set Timeline Color
                timelineView.setStartLineColor(color, 1);
                timelineView.setEndLineColor(color, 1);
                timelineView.isCustomMarker(false);
                timelineView.setShouldDrawMarker(false);
                timelineView.setMarkerSize(CommonFunctions.convertDpToPixel(1, getContext()));
                timelineView.setMarkerColor(getResources().getColor(R.color.live_timeline_line_color));
                TextViewPlus txtTitle = session_item.findViewById(R.id.txt_session_title);
                txtTitle.setText(item1.TITLE);
                //On Session Click
                session_item.setTag(item1.SESSION);
                session_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        EventSessionDetailActivity fragment = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(arg0.getTag().toString(), fromMySession);
                        String fracTitle;
                        // The page title is "Sub-session details" when the parent itself has a
                        // numeric main session code, and "Session details" otherwise.
                        if (CommonFunctions.HasDoubleValue(item1.MAIN_SESSION_CODE)) {
                            fracTitle = getMessage(getContext(), "APP_SubSession_Details");
                        } else {
                            fracTitle = getMessage(getContext(), "APP_Session_Details");
                        }
                        ShowDetailView(fragment, fracTitle, true);
                    }
                });
                TextView txt_session_room = (TextView) session_item.findViewById(R.id.txtSessionRoom);
                txt_session_room.setText(item1.LOCATION);
                TextView txt_session_time = (TextView) session_item.findViewById(R.id.txt_session_time);
                String beginEndDate = getBeginEndTime(item1.BEGIN_DATE_TIME, item1.END_DATE_TIME);
                txt_session_time.setText(beginEndDate);
                ImageView img_add_session = (ImageView) session_item.findViewById(R.id.img_add_session);
                setAddToSessionButton(img_add_session, item1.STATUS);

                img_add_session.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addSessionToMySession(img_add_session, item1, false, true);
                    }
                });
                showBadgesForSessionItem(item1, session_item);
                lnr.addView(session_item);
            }
            LLSessions.addView(lnr, params);
        }
    }

    /**
     * Shows badges on a parent-session row, up to 5, or 4 on a tablet in portrait. Price, PDF,
     * badge 1 and badge 2 always show when set. Badges 3 to 10 are added only while under the cap.
     * With price, PDF, badge1 and badge2 the count is 4, so badge3 still shows and badge4 does
     * not; in tablet portrait, badge3 is already dropped.
     */
    private void showBadgesForSessionItem(EventSessions item, final View v) {
        int maxBadges = 5;
        if (isTablet) {
            if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                maxBadges = 4;
            }
        }

        int shownBadges = 0;
        if (item.COMPLIMENTARY || item.isLocalyCreated) {
            v.findViewById(R.id.imgPrice).setVisibility(View.GONE);
        } else {
            shownBadges += 1;
            v.findViewById(R.id.imgPrice).setVisibility(View.VISIBLE);
        }
        if (item.HANDOUT_ICON) {
            shownBadges += 1;
            v.findViewById(R.id.imgPDF).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgPDF).setVisibility(View.GONE);
        }
        if (item.BADGE1) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge1).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge1).setVisibility(View.GONE);
        }
        if (item.BADGE2) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge2).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge2).setVisibility(View.GONE);
        }
        if (shownBadges < maxBadges && item.BADGE3) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge3).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge3).setVisibility(View.GONE);
        }
        if (shownBadges < maxBadges && item.BADGE4) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge4).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge4).setVisibility(View.GONE);
        }
        if (shownBadges < maxBadges && item.BADGE5) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge5).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge5).setVisibility(View.GONE);
        }
        if (shownBadges < maxBadges && item.BADGE6) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge6).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge6).setVisibility(View.GONE);
        }
        if (shownBadges < maxBadges && item.BADGE7) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge7).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge7).setVisibility(View.GONE);
        }
        if (shownBadges < maxBadges && item.BADGE8) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge8).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge8).setVisibility(View.GONE);
        }
        if (shownBadges < maxBadges && item.BADGE9) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge9).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge9).setVisibility(View.GONE);
        }
        if (shownBadges < maxBadges && item.BADGE10) {
            shownBadges += 1;
            v.findViewById(R.id.imgBadge10).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imgBadge10).setVisibility(View.GONE);
        }

        v.findViewById(R.id.HSBadges).setVisibility(shownBadges > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * The central rebuild. Each Add* helper clears its own container first, so calling this
     * repeatedly does not duplicate rows. Any exception stops the rest of the rebuild and is only
     * printed.
     */
    @Override
    public void performOncreate() {
        try {
            if (CommonFunctions.HasValue(eventSession)) {
                EventSessionDB SdbSession = new EventSessionDB(getContext());
                session = SdbSession.FetchSession(eventSession);
                SdbSession.close();
                setTitle(); // Session title, date and time
                setBadge(); // Badges and handouts
                addTags();
                setEvalPollQnA(); // Poll, Eval, QnA
                // Only sub-sessions have a parent, so the main-session block appears only for
                // them.
                if (CommonFunctions.HasValue(session.PARENT_SESSION)) {
                    AddSessions();
                }
                AddSubSessions(); //if has sub sessions
                AddSpeakers(); //Speaker Listing
                setNotes();
                AddTracks();
                // Invited attendees matter only for sessions the user created or made locally, so
                // the server is asked only then.
                if (session.CREATOR || session.isLocalyCreated) {
                    getInvitedAttendees();
                }

                // For pages opened from My Sessions, the header's edit button is shown for locally
                // created sessions the user owns. A session with a room number other than "0"
                // opens BookAppointment; any other opens AddAppointment. Both results reach
                // onActivityResult, which rebuilds the page.
                if (fromMySession) {
                    ImageView imgNewTweet;
                    if (!isTablet && getContext() != null) {
                        imgNewTweet = getContext().findViewById(R.id.imgNewTweet);
                    } else
                        imgNewTweet = HomeScreen.LLTabDetail.findViewById(R.id.imgNewTweet);
                    if (imgNewTweet != null) {
                        if (session.isLocalyCreated && session.CREATOR) {
                            imgNewTweet.setVisibility(View.VISIBLE);
                        }
                        imgNewTweet.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (CommonFunctions.HasValue(session.ROOM_NUMBER) && !session.ROOM_NUMBER.equals("0")) {
                                    requireActivity().startActivityForResult(new Intent(getContext(), BookAppointment.class)
                                            .putExtra("session", session.SESSION)
                                            .putExtra("IDS", IDS), Constants.BookEditSession);
                                } else {
                                    requireActivity().startActivityForResult(new Intent(getContext(), AddAppointment.class)
                                            .putExtra("session", session.SESSION)
                                            .putExtra("IDS", IDS), Constants.AddSession);
                                }
                            }
                        });
                    }
                }
                // Runs last because it needs the freshly fetched session and decides whether the
                // abstract may be shown.
                SetAbsview();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Same rebuild as performOncreate, except that it leaves out the sub-session list and the My
     * Sessions edit button.
     */
    public void updateDetails() {
        try {
            if (CommonFunctions.HasValue(eventSession)) {
                EventSessionDB SdbSession = new EventSessionDB(getContext());
                session = SdbSession.FetchSession(eventSession);
                SdbSession.close();
                setTitle(); // Session title, date and time
                setBadge(); // Badges and handouts
                addTags();
                setEvalPollQnA(); // Poll, Eval, QnA
                if (CommonFunctions.HasValue(session.PARENT_SESSION)) {
                    AddSessions();
                }
                AddSpeakers(); //Speaker Listing
                setNotes();
                AddTracks();
                if (session.CREATOR || session.isLocalyCreated) {
                    getInvitedAttendees();
                }
                SetAbsview();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Fills the header. With no location, the room click listener is removed and the room row is
     * hidden. The LIVE card follows isLiveSession at the current UTC time.
     */
    protected void setTitle() {
        txtEventSessionName.setText(session.TITLE);
        txtSessionDate.setText(getBeginEndDateTime(session.BEGIN_DATE_TIME, session.END_DATE_TIME));
        setAddToSessionButton(session.STATUS);
        txtSessionRoom.setText(session.LOCATION);
        if (!CommonFunctions.HasValue(session.LOCATION)) {
            txtSessionRoom.setOnClickListener(null);
            llRooms.setVisibility(View.GONE);
        }
        Date currentDate = getUTCDateTime();
        if (isLiveSession(session, currentDate)) {
            card_live.setVisibility(View.VISIBLE);
        } else {
            card_live.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored note and its encryption flag for this user. Encrypted notes are decoded
     * from Base64 before display, while session.Notes keeps the stored form for the comparison in
     * onPause.
     */
    private void setNotes() {

        NotesDB_16 sdb = new NotesDB_16(getContext());
        String notes = sdb.GetNotes(eventSession, "SESSION", GetUserID());
        session.isEncrypted = sdb.isEncrypted(eventSession, "SESSION", GetUserID());
        session.Notes = notes;
        sdb.close();
        txtNote.setText(session.isEncrypted ? CommonFunctions.convertBase64ToString(notes) : notes);
    }

    /**
     * Decides which of the evaluation, poll and question rows show, and counts them. With zero
     * visible rows the whole block is hidden.
     */
    private void setEvalPollQnA() {
        int count = 0;

        if (session.EVALUATION_ENABLED) {
            txtSessionEveluation.setVisibility(View.VISIBLE);
            imgEval.setVisibility(View.VISIBLE);
            llSessionEval.setVisibility(View.VISIBLE);
            count += 1;
            if (!session.EVALUATION_COMPLETED) {
                updateEvaluationTxt(false);
            } else {
                updateEvaluationTxt(true);
            }
        } else {
            llSessionEval.setVisibility(View.GONE);
        }

        NewEventInfoParser infoParser = new NewEventInfoParser(getContext());
        String questionsEnabled = infoParser.getString(GetEventCode(), "QA_ENABLED");
        infoParser.close();

        List<EventSpeakers> list = new ArrayList<EventSpeakers>();
        MappingDB db = new MappingDB(getContext());
        list = db.FetchSpeaker(eventSession);
        db.close();

        // Questions need at least one speaker. QA_STATUS "2" always shows the row and "0" always
        // hides it. Any other value shows it only when the event has QA_ENABLED "1" and the
        // session status is "1".
        if (list.isEmpty()) {
            txtSessionQuestion.setVisibility(View.GONE);
            llSessionQuestion.setVisibility(View.GONE);
        } else {
            if (session.QA_STATUS.equalsIgnoreCase("2")) {
                txtSessionQuestion.setVisibility(View.VISIBLE);
                llSessionQuestion.setVisibility(View.VISIBLE);
                count += 1;
            } else if (session.QA_STATUS.equalsIgnoreCase("0")) {
                txtSessionQuestion.setVisibility(View.GONE);
                llSessionQuestion.setVisibility(View.GONE);
            } else {

                if (questionsEnabled.equalsIgnoreCase("1") && session.QA_STATUS.equalsIgnoreCase("1")) {
                    txtSessionQuestion.setVisibility(View.VISIBLE);
                    llSessionQuestion.setVisibility(View.VISIBLE);
                    count += 1;
                } else {
                    txtSessionQuestion.setVisibility(View.GONE);
                    llSessionQuestion.setVisibility(View.GONE);
                }
            }
        }

        // Appending "" turns the int into text, so HasValue is met for any number and the != 0
        // test is what decides. An ID of 0 falls through to the POLL_URL check, and a URL-only
        // poll is always shown as pending.
        if (CommonFunctions.HasValue(session.POLL_SURVEY_ID + "") && session.POLL_SURVEY_ID != 0) {
            txtSessionPoll.setVisibility(View.VISIBLE);
            imgPoll.setVisibility(View.VISIBLE);
            llSessionPoll.setVisibility(View.VISIBLE);
            count += 1;

            if (!session.POLL_COMPLETED) {
                updatePollTxt(false);
            } else {

                updatePollTxt(true);
            }
        } else if (CommonFunctions.HasValue(session.POLL_URL)) {
            txtSessionPoll.setVisibility(View.VISIBLE);
            imgPoll.setVisibility(View.VISIBLE);
            llSessionPoll.setVisibility(View.VISIBLE);
            count += 1;
            updatePollTxt(false);
        } else {
            llSessionPoll.setVisibility(View.GONE);
        }
        rlEvalPollQue.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The evaluation divider appears only when both evaluation and poll show. The poll divider
        // appears when questions show together with at least one of the other two.
        if (llSessionEval.getVisibility() == View.VISIBLE && llSessionPoll.getVisibility() == View.VISIBLE) {
            deviderEval.setVisibility(View.VISIBLE);
        } else {
            deviderEval.setVisibility(View.GONE);
        }
        if ((llSessionEval.getVisibility() == View.VISIBLE || llSessionPoll.getVisibility() == View.VISIBLE) && llSessionQuestion.getVisibility() == View.VISIBLE) {
            deviderPOll.setVisibility(View.VISIBLE);
        } else {
            deviderPOll.setVisibility(View.GONE);
        }
        reloadPollEval();
    }

    /**
     * Sets the header badges. Unlike showBadgesForSessionItem there is no cap. Handouts are built
     * here whenever HANDOUT_ICON is set. BADGE14 and BADGE15 have no views of their own but still
     * count toward showing the badge rows.
     */
    protected void setBadge() {
        int shownBadges = 0;
        if (session.COMPLIMENTARY || session.isLocalyCreated) {
            imgPrice.setVisibility(View.GONE);
        } else {
            shownBadges += 1;
            imgPrice.setVisibility(View.VISIBLE);
        }
        if (session.HANDOUT_ICON) {
            AddHandouts();
        }

        if (session.BADGE1) {
            shownBadges += 1;
            imgBadge1.setVisibility(View.VISIBLE);
        } else {
            imgBadge1.setVisibility(View.GONE);
        }
        if (session.BADGE2) {
            shownBadges += 1;
            imgBadge2.setVisibility(View.VISIBLE);
        } else {
            imgBadge2.setVisibility(View.GONE);
        }
        if (session.BADGE3) {
            shownBadges += 1;
            imgBadge3.setVisibility(View.VISIBLE);
        } else {
            imgBadge3.setVisibility(View.GONE);
        }
        if (session.BADGE4) {
            shownBadges += 1;
            imgBadge4.setVisibility(View.VISIBLE);
        } else {
            imgBadge4.setVisibility(View.GONE);
        }
        if (session.BADGE5) {
            shownBadges += 1;
            imgBadge5.setVisibility(View.VISIBLE);
        } else {
            imgBadge5.setVisibility(View.GONE);
        }
        if (session.BADGE6) {
            shownBadges += 1;
            imgBadge6.setVisibility(View.VISIBLE);
        } else {
            imgBadge6.setVisibility(View.GONE);
        }
        if (session.BADGE7) {
            shownBadges += 1;
            imgBadge7.setVisibility(View.VISIBLE);
        } else {
            imgBadge7.setVisibility(View.GONE);
        }
        if (session.BADGE8) {
            shownBadges += 1;
            imgBadge8.setVisibility(View.VISIBLE);
        } else {
            imgBadge8.setVisibility(View.GONE);
        }
        if (session.BADGE9) {
            shownBadges += 1;
            imgBadge9.setVisibility(View.VISIBLE);
        } else {
            imgBadge9.setVisibility(View.GONE);
        }
        if (session.BADGE10) {
            shownBadges += 1;
            imgBadge10.setVisibility(View.VISIBLE);
        } else {
            imgBadge10.setVisibility(View.GONE);
        }
        if (session.BADGE14 || session.BADGE15) {
            shownBadges += 1;
        }

        LLBadges.setVisibility(shownBadges > 0 ? View.VISIBLE : View.GONE);
        HSBadges.setVisibility(shownBadges > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-reads the session from the database and refreshes the add button icon from its current
     * status.
     */
    public void toggleSession() {

        try {
            EventSessionDB SdbSession = new EventSessionDB(getContext());
            session = SdbSession.FetchSession(eventSession);
            SdbSession.close();
            if (CommonFunctions.HasValue(session.STATUS) && !session.STATUS.equalsIgnoreCase("D")) {
                setAddToSessionButton(session.STATUS);
            } else {
                setAddToSessionButton(session.STATUS);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only ever hides the header handout icon; handouts are reached through the handouts section
     * instead.
     */
    private void showHandoutIcon() {
        if (imgHandOut != null) {
            imgHandOut.setVisibility(View.GONE);
        }
    }

    /**
     * Analytics are logged on every return from another screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        updateAnalytics();
        // Points are granted only when Feedback returns
        // them. The isSessionPoll value set before launch decides which row is updated.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.Feedback) {
            if (data.getStringExtra("Points") != null) {

                getHomeInstance().AddPointForAnimation(data.getStringExtra("Points"));
                if (isSessionPoll) {
                    updatePollTxt(true);
                    updatePollStatus();
                } else {
                    updateEvaluationTxt(true);
                    updateEvolutionStatus();
                }
            }
        } else if ((requestCode == Constants.AddSession || requestCode == Constants.BookEditSession) && resultCode == Activity.RESULT_OK) {
            // After an add or edit screen returns OK, the page is rebuilt from the database to
            // show the changed session.
            performOncreate();
        }
    }

    /**
     * Called after the server confirms a delete. It removes the session from My Sessions and
     * refreshes the session list.
     */
    void DeleteMySession() {
        MySessionDB Db = new MySessionDB(getContext());
        Db.MySessionDelete(session.SESSION);
        Db.close();
        RefteshList(false);
    }

    /**
     * Decides whether the abstract may be shown. REG_REQUIRED asks for event registration and
     * REG_REQUIRED_SES asks for the session to be in My Sessions. With neither, it always shows.
     * With one or both, each required condition must hold and a user must be logged in.
     */
    void SetAbsview() {
        showAbstract = false;
        if (!session.REG_REQUIRED && !session.REG_REQUIRED_SES) {
            showAbstract = true;
        } else if (session.REG_REQUIRED && !session.REG_REQUIRED_SES && isREGInEvent() && CommonFunctions.HasValue(GetUserID())) {
            showAbstract = true;
        } else if (!session.REG_REQUIRED && session.REG_REQUIRED_SES && checkSessionInMy() && CommonFunctions.HasValue(GetUserID())) {
            showAbstract = true;
        } else if (session.REG_REQUIRED && session.REG_REQUIRED_SES && isREGInEvent() && checkSessionInMy() && CommonFunctions.HasValue(GetUserID())) {
            showAbstract = true;
        }
        if (detail != null)
            detail.performOncreate();

        SpannableString ss = new SpannableString(getMessage(getContext(), "APP_Readmore"));
        txt_readMore_desc.setText(ss);
        txt_readMore_desc.setTextColor(brandcolor);
        isReadMore_Desc = true;
        // "Read more" lifts the 60dp cap and resets ScrollY to 0. "Read less" puts the cap back
        // when the content is taller and then scrolls to the saved offsets, which after an expand
        // means the top.
        txt_readMore_desc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isReadMore_Desc) {
                    isReadMore_Desc = false;
                    SpannableString ss = new SpannableString(getMessage(getContext(), "APP_Readless"));
                    txt_readMore_desc.setText(ss);
                    LLDescription.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    ScrollY = 0;
                } else {
                    isReadMore_Desc = true;
                    SpannableString ss = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                    txt_readMore_desc.setText(ss);
                    int height = LLDescription.getHeight();
                    int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (maxHeight < height) {
                        LLDescription.getLayoutParams().height = maxHeight;
                    }
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(ScrollX, ScrollY);
                        }
                    });
                }
            }
        });
        txt_readMore_abstract.setText(ss);
        txt_readMore_abstract.setTextColor(brandcolor);
        isReadMore_Abstract = true;
        txt_readMore_abstract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isReadMore_Abstract) {
                    isReadMore_Abstract = false;
                    SpannableString ss = new SpannableString(getMessage(getContext(), "APP_Readless"));
                    txt_readMore_abstract.setText(ss);
                    LLAbstract.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    ScrollY = 0;
                } else {
                    isReadMore_Abstract = true;
                    SpannableString ss = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                    txt_readMore_abstract.setText(ss);
                    int height = LLAbstract.getHeight();
                    int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (maxHeight < height) {
                        LLAbstract.getLayoutParams().height = maxHeight;
                    }
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(ScrollX, ScrollY);
                        }
                    });
                }
            }
        });
        initWebView();
        if (CommonFunctions.HasValue(session.DESCRIPTION)) {

            // A description that is only a line break tag (<br>, </br> or <br/>, any case, after
            // trimming) counts as empty, so the section is hidden instead of showing a blank box.
            if (session.DESCRIPTION.trim().equalsIgnoreCase("<br>") || session.DESCRIPTION.trim().equalsIgnoreCase("</br>") || session.DESCRIPTION.trim().equalsIgnoreCase("<br/>")) {
                session.DESCRIPTION = "";
            }
        }
        if (CommonFunctions.HasValue(session.ABSTRACT)) {

            if (session.ABSTRACT.trim().equalsIgnoreCase("<br>") || session.ABSTRACT.trim().equalsIgnoreCase("</br>") || session.ABSTRACT.trim().equalsIgnoreCase("<br/>")) {
                session.ABSTRACT = "";
            }
        }
        if (CommonFunctions.HasValue(session.DESCRIPTION)) {
            LLDescription.setVisibility(View.VISIBLE);
            txt_readMore_desc.setVisibility(View.VISIBLE);
            loadDescription(session.DESCRIPTION);
            // Height is only known after layout, so the cap is applied in a posted runnable.
            // Content taller than 60dp is cut to that height until "Read more" is tapped.
            LLDescription.post(new Runnable() {
                @Override
                public void run() {
                    int height = LLDescription.getHeight();
                    int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (maxHeight < height) {
                        LLDescription.getLayoutParams().height = maxHeight;
                    }
                }
            });
        } else {
            txt_readMore_desc.setVisibility(View.GONE);
            LLDescription.setVisibility(View.GONE);
        }

        // The abstract appears only when it has text and SetAbsview allowed it for this user.
        if (CommonFunctions.HasValue(session.ABSTRACT) && showAbstract) {
            llAbstractParent.setVisibility(View.VISIBLE);
            loadAbstract(session.ABSTRACT);

            LLAbstract.post(new Runnable() {
                @Override
                public void run() {
                    int height = LLAbstract.getHeight();
                    int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (maxHeight < height) {
                        LLAbstract.getLayoutParams().height = maxHeight;
                    }
                }
            });

        } else {
            llAbstractParent.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the description and abstract tabs. Both load into the description web view: tab 0
     * shows DESCRIPTION and tab 1 shows ABSTRACT, and both clear the speaker-scroll flag. The
     * horizontal offset is kept and the vertical one reset, except before the first tab-0 visit or
     * while a speaker scroll is pending.
     */
    @Override
    public void OnTabClick(int c) {
        if (getView() != null) {
            new LinearLayout(getContext());
            CommonFunctions.convertDpToPixel(5, getContext());
            if (!firstTime && !isScrollForSessionSpeakerHandled) {
                ScrollX = scrollView.getScrollX();
                ScrollY = 0;
            }
            switch (c) {
                case 0:
                    firstTime = false;
                    loadDescription(session.DESCRIPTION);
                    isScrollForSessionSpeakerHandled = false;
                    break;
                case 1:
                    loadDescription(session.ABSTRACT);
                    isScrollForSessionSpeakerHandled = false;
                    break;
            }
        }

    }

    // Initialize Web View
    private void initWebView() {
        //WebView Desc
        webView_desc = (WebView) getView().findViewById(R.id.webView_desc);
        setWebViewSettings(webView_desc);
        webView_desc.addJavascriptInterface(this, "Android");
        webView_desc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // The injected script calls getWebViewDescHeight with the content's scroll height,
                // which finally decides the cap and the visibility of "Read more".
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewDescHeight(document.body.scrollHeight);})();");
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore_Desc) {
                            int height = view.getHeight();
                            int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (maxHeight < height) {
                                LLDescription.getLayoutParams().height = maxHeight;
                            }
                        }
                    }
                });
            }
        });

        //WebView Abstract
        webView_abstract = (WebView) getView().findViewById(R.id.webView_abstract);
        setWebViewSettings(webView_abstract);
        webView_abstract.addJavascriptInterface(this, "Android");
        webView_abstract.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewAbstractHeight(document.body.scrollHeight);})();");
                LLAbstract.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore_Abstract) {
                            int height = view.getHeight();
                            int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (maxHeight < height) {
                                LLAbstract.getLayoutParams().height = maxHeight;
                            }
                        }
                    }
                });
            }
        });
    }

    // Set Web View Settings
    private void setWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultFontSize(16);
    }

    // to get web view height - by JavaScript Interface
    @JavascriptInterface
    public void getWebViewDescHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                webView_desc.pageUp(true);
                int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                if (maxHeight < height && isReadMore_Desc) {
                    LLDescription.getLayoutParams().height = maxHeight;
                    txt_readMore_desc.setVisibility(View.VISIBLE);
                } else {
                    if (maxHeight < height) {
                        LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txt_readMore_desc.setVisibility(View.VISIBLE);
                    } else {
                        LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txt_readMore_desc.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @JavascriptInterface
    public void getWebViewAbstractHeight(final int height) {
        AndroidLog.e("getWebViewAbstractHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));
        LLAbstract.post(new Runnable() {
            @Override
            public void run() {
                webView_abstract.pageUp(true);
                int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                if (maxHeight < height && isReadMore_Abstract) {
                    LLAbstract.getLayoutParams().height = maxHeight;
                    txt_readMore_abstract.setVisibility(View.VISIBLE);
                } else {
                    if (maxHeight < height) {
                        LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txt_readMore_abstract.setVisibility(View.VISIBLE);
                    } else {
                        LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txt_readMore_abstract.setVisibility(View.GONE);
                    }
                }
            }
        });


    }

    // Load html data into the description web view
    private void loadDescription(String strDesc) {
        //Set color in html and load data
        int convertedColor = 0x00ffffff & getResources().getColor(R.color.text_value);
        String colorStr = "#" + Integer.toHexString(convertedColor);
        String descData = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), colorStr, strDesc);

        if (webView_desc == null)
            initWebView();

        webView_desc.loadDataWithBaseURL(null, descData, "text/html", "utf-8", "about:blank");
    }

    // Load html data into the abstract web view
    private void loadAbstract(String strAbstract) {
        //Set color in html and load data
        int convertedColor = 0x00ffffff & getResources().getColor(R.color.text_value);
        String colorStr = "#" + Integer.toHexString(convertedColor);
        String abstractData = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), colorStr, strAbstract);

        if (webView_abstract == null)
            initWebView();

        webView_abstract.loadDataWithBaseURL(null, abstractData, "text/html", "utf-8", "about:blank");
    }

    /**
     * Builds a standalone WebView for an HTML fragment, using single-column layout and the label
     * color. After loading, it strips body margins and caps LLDescription at 60dp.
     */
    WebView GetTextView(String html) {
        final WebView wb = new WebView(getContext());

        WebSettings settings = wb.getSettings();
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);

        wb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wb.setWebViewClient(new ApplicationWebViewClient(this.GetUserENID(), false) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;})();");

                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = LLDescription.getHeight();
                        int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                        if (maxHeight < height) {
                            LLDescription.getLayoutParams().height = maxHeight;
                        }
                    }
                });
            }
        });

        int convertedColor = 0x00ffffff & getResources().getColor(R.color.label_color);
        String colorStr = "#" + Integer.toHexString(convertedColor);
        String url = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), colorStr, html);
        wb.loadDataWithBaseURL(null, url, "text/html", "utf-8", "about:blank");

        return wb;
    }

    /**
     * Refreshes the session list behind this page, but only when it is an EventSessionActivity. A
     * My Sessions list on a phone restarts its paging from an empty LastID and rebinds; every
     * other case calls RebindData.
     */
    void RefteshList(boolean isNotes) {
        if (getListFragment() instanceof EventSessionActivity) {
            if (fromMySession) {
                EventSessionActivity frag = (EventSessionActivity) getListFragment();
                if (isTablet) {
                    frag.RebindData();
                } else {
                    frag.LastID = "";
                    frag.responceToList();
                    frag.BindEventSessionList();
                }
            } else {
                EventSessionActivity frag = (EventSessionActivity) getListFragment();
                frag.RebindData();
            }
        }
    }


    /**
     * Reloads the sub-session rows into the existing adapter. It does nothing when AddSubSessions
     * never built one.
     */
    private void updateSubSession() {
        if (subSessionTimelineAdapter != null) {
            EventSessionDB Db = new EventSessionDB(getContext());
            ArrayList<EventSubSessions> list = Db.fromDatabaseForList(eventSession, 0);
            Db.close();
            subSessionTimelineAdapter.update(list);
        }
    }

    /**
     * Content such as notes, abstract visibility and Q&A depends on the logged-in user, so the
     * page is rebuilt before the base login handling runs.
     */
    @Override
    public void PerformLogin() {
        if (detail != null) {
            detail.PerformLogin();
        } else
            performOncreate();
        if (session != null) {
            SetAbsview();
        }
        super.PerformLogin();
    }

    /**
     * Mirrors PerformLogin, and also hides the session detail buttons that need a user.
     */
    @Override
    public void PerformLogout() {
        if (detail != null) {
            detail.PerformLogout();
        } else
            performOncreate();
        if (session != null) {
            SetAbsview();
        }
        hideSessionDetailButtons();
        super.PerformLogout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The badge cap depends on orientation, so non-local sessions are rebuilt when the
        // configuration changes.
        if (session != null && !session.isLocalyCreated) {
            performOncreate();
        }
        super.onConfigurationChanged(newConfig);
        if (isTablet)
            reloadPollEval();
    }

    /**
     * A handout from a session that requires registration is blocked until the session is in My
     * Sessions.
     */
    @Override
    public boolean isInvalidHandout(Handout p) {
        return p.REG_REQUIRED_SES && !checkSessionInMy();
    }

    /**
     * Autosaves the note when it differs from the stored one. Stored encrypted notes are decoded
     * before the comparison, so unchanged text such as "hi" stored as Base64 of "hi" is not saved
     * again. A changed note is stored as Base64, and the list is refreshed.
     */
    @Override
    public void onPause() {
        //If notes are not equal db version of notes
        if (session != null) {
            if (session.Notes == null) {
                session.Notes = "";
            }
            String notesTxt = txtNote.getText().toString().trim();
            if ((session.isEncrypted && !CommonFunctions.convertBase64ToString(session.Notes).equals(notesTxt)) || (!session.isEncrypted && !session.Notes.equals(notesTxt))) {

                String notes = CommonFunctions.convertStringToBase64(notesTxt);

                new NotesDB_16(getContext()).NotesInsert(GetUserID(), GetEventCode(),
                        "SESSION", eventSession, "",
                        notes, true, true);
                session.Notes = notes;
                session.isEncrypted = true;

                RefteshList(true);
            }
        }
        super.onPause();
    }

    /**
     * Captures the scroll offsets when the view goes away, so a rebuilt view can return to the
     * same spot. The lookup covers the case where initializeViewsAndSetListeners never ran.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (scrollView == null && getView() != null)
            scrollView = getView().findViewById(R.id.scrollView1);
        ScrollX = scrollView.getScrollX();
        ScrollY = scrollView.getScrollY();
    }

    //Customize msg
    private void updateEvaluationTxt(boolean hasCompleted) {
        if (hasCompleted) {
            txtSessionEveluation.setText(getMessage(getContext(), "APP_Session_Eval"));

            llSessionEval.setClickable(false);

            txtSessionEveluationComplated.setVisibility(View.VISIBLE);
            txtSessionEveluationComplated.setText(getMessage(getContext(), "APP_Completed"));
            txtSessionEveluationComplated.setTextColor(ContextCompat.getColor(
                    getContext(),
                    R.color.label_color
            ));
        } else {
            txtSessionEveluation.setText(getMessage(getContext(), "APP_Session_Eval"));

            llSessionEval.setClickable(true);

            txtSessionEveluationComplated.setVisibility(View.VISIBLE);
            txtSessionEveluationComplated.setText(getMessage(getContext(), "APP_Pending"));
        }
    }

    /**
     * Same Completed/Pending handling as updateEvaluationTxt, applied to the poll row.
     */
    private void updatePollTxt(boolean hasCompleted) {
        if (hasCompleted == true) {
            txtSessionPoll.setText(getMessage(getContext(), "APP_SESSION_POLL"));
            llSessionPoll.setClickable(false);

            txtSessionPollComplated.setVisibility(View.VISIBLE);
            txtSessionPollComplated.setText(getMessage(getContext(), "APP_Completed"));

            txtSessionPollComplated.setTextColor(ContextCompat.getColor(
                    getContext(),
                    R.color.label_color
            ));
        } else {
            txtSessionPoll.setText(getMessage(getContext(), "APP_SESSION_POLL"));

            llSessionPoll.setClickable(true);

            txtSessionPollComplated.setVisibility(View.VISIBLE);
            txtSessionPollComplated.setText(getMessage(getContext(), "APP_Pending"));
        }
    }

    /**
     * Marks the poll done in MySessionDB. It adds the POLL_COMPLETED column if the table lacks it,
     * and inserts a My Sessions row first if the session has none, so the update has a row to
     * change.
     */
    private void updatePollStatus() {
        MySessionDB myDB = new MySessionDB(getContext());
        if (!myDB.field_exists(myDB.tblTable, "POLL_COMPLETED")) {
            myDB.addColumn("POLL_COMPLETED");
        }

        int count = myDB.GetMySessionCount(session.SESSION);
        if (count == 0) {
            myDB.MySessionInsert(session.SESSION, false, true);
        }

        myDB.updatePollStatus(1, session.SESSION);
        myDB.close();
    }

    /**
     * Evaluation counterpart of updatePollStatus, using the EVALUATION_COMPLETED column.
     */
    private void updateEvolutionStatus() {
        MySessionDB myDB = new MySessionDB(getContext());
        if (!myDB.field_exists(myDB.tblTable, "EVALUATION_COMPLETED")) {
            myDB.addColumn("EVALUATION_COMPLETED");
        }

        int count = myDB.GetMySessionCount(session.SESSION);
        if (count == 0) {
            myDB.MySessionInsert(session.SESSION, false, true);
        }

        myDB.updateEvoluationStatus(1, session.SESSION);
        myDB.close();
    }

    /**
     * Rebuilds the page and refreshes the list behind it.
     */
    @Override
    public void goSessionBind() {
        performOncreate();
        RefteshList(true);
    }

    /**
     * A destroyed fragment starts its next view at the top rather than at the old offsets.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ScrollX = 0;
        ScrollY = 0;
    }

    /**
     * In My Sessions means the status has a value that is not "D". "A" gives true, while "D" and
     * an empty status give false.
     */
    private boolean checkSessionInMy() {
        return CommonFunctions.HasValue(session.STATUS) && !session.STATUS.equalsIgnoreCase("D");
    }

    /**
     * Handles the header add button. A locally created session is offered for deletion, and
     * runDelete handles the server reply. A configurable session is toggled in or out of My
     * Sessions, after the paid-session and login checks. Any other session only gets the
     * notConfigurable alert.
     */
    private void addCurrentSessionToMySession() {
        if (session.isLocalyCreated) {
            new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "deleteSessionAlert"),
                    getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    WSResponce ws = new WSResponce(getContext());
                    WSRequest wsr = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
                            runDelete, WSResponce.METHOD_POST);
                    String userID = GetUserID();
                    String reqParam = CommonFunctions.getDeleteUserSessionParam(session.SESSION.replace("_" + userID, ""), userID);
                    wsr.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.DeleteSession, EventSessionDetailActivity.this),
                            "", "", reqParam));
                    wsr.SetUploadJsonResponce(true);
                    ws.AddRequest(wsr);
                    ws.Start();
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (session.CONFIGURABLE) {
            if (!session.COMPLIMENTARY) {
                ShowAlert(getMessage(getContext(), "paidSession"));
            } else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
                ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
            } else {
                if (!CommonFunctions.HasValue(session.STATUS) || (CommonFunctions.HasValue(session.STATUS) && session.STATUS.equalsIgnoreCase("D"))) {

                    EventSessionDB db = new EventSessionDB(getContext());
                    boolean isValid = db.validateSession(session, getContext());
                    db.close();

                    // A failed validateSession check is handled by the event's CONFLICT_CHECK
                    // setting. "1" warns and lets the user add the session anyway; "2" blocks it
                    // with an alert; any other value adds nothing.
                    if (!isValid) {
                        NewEventInfoParser eventdb = new NewEventInfoParser(getContext());
                        String check = eventdb.getString(GetEventCode(), "CONFLICT_CHECK");
                        eventdb.close();
                        if (check.equalsIgnoreCase("1")) {
                            new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Warning_Alert_Session"),
                                    getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();

                                    session.STATUS = "A";
                                    setAddToSessionButton(session.STATUS);

                                    MySessionDB sdb = new MySessionDB(getContext());
                                    sdb.MySessionInsert(session.SESSION, false, true);
                                    // Any sub-sessions are offered in a follow-up dialog so the
                                    // user can add them too.
                                    ArrayList<EventSessions> subSessionList = addSubSession(session.SESSION);
                                    if (subSessionList.size() > 0) {
                                        showAddSubSessionConfimationAlert(subSessionList);
                                    }
                                    sdb.close();
                                    updateSubSession();
                                    SetAbsview();
                                    RefteshList(false);
                                    showHandoutIcon();
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else if (check.equalsIgnoreCase("2")) {
                            ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                        }
                    } else {
                        MySessionDB sdb = new MySessionDB(getContext());
                        sdb.MySessionInsert(session.SESSION, false, true);
                        sdb.close();

                        session.STATUS = "A";
                        setAddToSessionButton(session.STATUS);
                        ArrayList<EventSessions> subSessionList = addSubSession(session.SESSION);
                        if (subSessionList.size() > 0) { // if sub sessions are available then show dialog with them.
                            showAddSubSessionConfimationAlert(subSessionList);
                        }
                    }
                } else {

                    MySessionDB sdb = new MySessionDB(getContext());
                    sdb.updateStatus("D", session.SESSION);
                    sdb.close();

                    session.STATUS = "D";
                    setAddToSessionButton(session.STATUS);

                }
                // These run right after the branch, before any conflict dialog is answered; the
                // dialog's Yes runs them again once the session is added.
                updateSubSession();
                SetAbsview();
                RefteshList(false);
                showHandoutIcon();
            }
        } else {
            ShowAlert(getMessage(getContext(), "notConfigurable"));
        }
    }

    /**
     * Shortcut for the header button: uses img_add_session and treats the call as not coming from
     * a sub-session.
     */
    private void addSessionToMySession(final EventSessions session, final boolean isSessionPost) {
        addSessionToMySession(img_add_session, session, isSessionPost);
    }

    private void addSessionToMySession(ImageView img_add_session, final EventSessions session, final boolean isSessionPost) {
        addSessionToMySession(img_add_session, session, isSessionPost, false);
    }

    /**
     * Adds or removes a given session for the parent row, the sub-session list, or the eval/poll
     * prompt. Locally created sessions are ignored here. When fromSubsession is false, a
     * successful add ends by clicking the poll or evaluation row, which resumes the openEvalOrPoll
     * flow that asked for the add.
     */
    private void addSessionToMySession(final ImageView img_add_session, final EventSessions session, final boolean isSessionPost, final boolean fromSubsession) {
        if (!session.isLocalyCreated) {
            if (session.CONFIGURABLE) {
                if (!session.COMPLIMENTARY) {
                    ShowAlert(getMessage(getContext(), "paidSession"));
                } else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
                    ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
                } else {
                    if (!CommonFunctions.HasValue(session.STATUS) || (CommonFunctions.HasValue(session.STATUS) && session.STATUS.equalsIgnoreCase("D"))) {

                        EventSessionDB db = new EventSessionDB(getContext());
                        boolean isValid = db.validateSession(session, getContext());
                        db.close();

                        if (!isValid) {
                            NewEventInfoParser eventdb = new NewEventInfoParser(getContext());
                            String check = eventdb.getString(GetEventCode(), "CONFLICT_CHECK");
                            eventdb.close();
                            if (check.equalsIgnoreCase("1")) {
                                new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Warning_Alert_Session"),
                                        getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                    @Override
                                    public void onPositiveButtonClick(Dialog dialog) {
                                        dialog.dismiss();

                                        session.STATUS = "A";
                                        setAddToSessionButton(img_add_session, session.STATUS);

                                        MySessionDB sdb = new MySessionDB(getContext());
                                        sdb.MySessionInsert(session.SESSION, false, true);
                                        final ArrayList<EventSessions> subSessionList = addSubSession(session.SESSION);
                                        if (subSessionList.size() > 0) {
                                            // With sub-sessions, the refresh and the follow-up
                                            // click wait for the confirmation dialog's callback;
                                            // without them, they run at once.
                                            showAddSubSessionConfimationAlert(subSessionList, new OnSessionAdded() {
                                                @Override
                                                public void onSessionAdded() {
                                                    updateSubSession();
                                                    if (!fromSubsession) {
                                                        SetAbsview();
                                                        RefteshList(false);
                                                        showHandoutIcon();
                                                        if (isSessionPost) {
                                                            llSessionPoll.performClick();
                                                        } else {
                                                            llSessionEval.performClick();
                                                        }
                                                    }
                                                }
                                            });

                                        } else {
                                            updateSubSession();
                                            if (!fromSubsession) {
                                                SetAbsview();
                                                RefteshList(false);
                                                showHandoutIcon();
                                                if (isSessionPost) {
                                                    llSessionPoll.performClick();
                                                } else {
                                                    llSessionEval.performClick();
                                                }
                                            }
                                        }
                                        sdb.close();

                                    }

                                    @Override
                                    public void onNegativeButtonClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            } else if (check.equalsIgnoreCase("2")) {

                                ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                            }
                        } else {
                            MySessionDB sdb = new MySessionDB(getContext());
                            sdb.MySessionInsert(session.SESSION, false, true);
                            sdb.close();

                            session.STATUS = "A";
                            setAddToSessionButton(img_add_session, session.STATUS);
                            ArrayList<EventSessions> subSessionList = addSubSession(session.SESSION);
                            if (subSessionList.size() > 0) { // if sub sessions are available then show dialog with them.
                                showAddSubSessionConfimationAlert(subSessionList, new OnSessionAdded() {
                                    @Override
                                    public void onSessionAdded() {
                                        updateSubSession();
                                        if (!fromSubsession) {
                                            if (isSessionPost) {
                                                llSessionPoll.performClick();
                                            } else {
                                                llSessionEval.performClick();
                                            }
                                        }
                                    }
                                });
                            } else {
                                updateSubSession();
                                if (!fromSubsession) {
                                    if (isSessionPost) {
                                        llSessionPoll.performClick();
                                    } else {
                                        llSessionEval.performClick();
                                    }
                                }
                            }
                        }
                    } else {

                        MySessionDB sdb = new MySessionDB(getContext());
                        sdb.updateStatus("D", session.SESSION);
                        sdb.close();

                        session.STATUS = "D";
                        setAddToSessionButton(img_add_session, session.STATUS);
                    }

                    if (!fromSubsession) {
                        SetAbsview();
                        RefteshList(false);
                        showHandoutIcon();
                    }
                }
            } else {
                ShowAlert(getMessage(getContext(), "notConfigurable"));
            }
        }
    }

    @Override
    protected void onSessionAdded() {
        super.onSessionAdded();
        updateSubSession();
    }

    /**
     * Returning to this page through back navigation logs a new view and rebuilds from the
     * database, picking up changes made on pages opened above it.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            updateAnalytics();
            performOncreate();
        }
    }

    /**
     * Any status other than empty or "D" shows the in-my-sessions icon; otherwise the add icon
     * shows. Both are tinted with the brand color.
     */
    private void setAddToSessionButton(String status) {
        if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D")) {
            img_add_session.setImageDrawable(GetDrawable(R.drawable.ic_my_session, brandcolor));
        } else {
            img_add_session.setImageDrawable(GetDrawable(R.drawable.ic_add_session, brandcolor));
        }
    }

    private void setAddToSessionButton(ImageView image, String status) {
        if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D")) {
            image.setImageDrawable(GetDrawable(R.drawable.ic_my_session, brandcolor));
        } else {
            image.setImageDrawable(GetDrawable(R.drawable.ic_add_session, brandcolor));
        }
    }

    /**
     * Builds a white pill-shaped drawable with a thin stroke. The large variant has 10dp of start
     * padding and the small one 5dp; the other sides are the same in both.
     */
    private MaterialShapeDrawable getAddToSessionDrawable(boolean isLarge) {
        ShapeAppearanceModel shapeAppearance = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build();

        MaterialShapeDrawable shapeDrawable =
                new MaterialShapeDrawable(shapeAppearance);

        if (isLarge) {
            shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 10), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), (int) CommonFunctions.dp2px(Resources.getSystem(), 10), (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
            shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        } else {
            shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 5), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), (int) CommonFunctions.dp2px(Resources.getSystem(), 10), (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
            shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        }
        shapeDrawable.setStroke(CommonFunctions.convertDpToPixel((float) 0.5, MosaicApplication.getInstance()), -3287330);
        return shapeDrawable;

    }

    /**
     * Produces the month, day and year, three spaces, the start and end times in the current hour
     * format, upper-cased, and the event's time zone abbreviation when one is set.
     */
    @Override
    public String getBeginEndDateTime(Date startDt, Date endDt) {
        return CommonFunctions.convertDateToString("MMM dd yyyy   ", startDt) + CommonFunctions.convertDateToString(getCurrentHourFormat(), startDt).toUpperCase() + " - " +
                CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), endDt)).toUpperCase()
                + " " + (CommonFunctions.HasValue(event.TIME_ZONE_ABBR) ? event.TIME_ZONE_ABBR : "");
    }

    /**
     * Start and end times on two lines, used in the parent-session row.
     */
    public String getBeginEndTime(Date startDt, Date endDt) {
        return CommonFunctions.convertDateToString(getCurrentHourFormat(), startDt).toUpperCase() + "\n" +
                CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), endDt)).toUpperCase();
    }

    /**
     * Logs one CLICK view. When opened from a speaker, the speaker ID is the item and the session
     * code is sent alongside. Otherwise the item is the session itself, typed "SUB SESSION" when
     * it has a parent and "SESSION" otherwise, with an empty session code. The timestamp is taken
     * in GMT.
     */
    @Override
    public void updateAnalytics() {
        String sessionCode = eventSession;
        String itemCode;
        String viewType;
        if (fromSpeaker) {
            itemCode = speaker_id;
            viewType = "SPEAKER";
        } else {
            viewType = CommonFunctions.HasValue(session.PARENT_SESSION) ? "SUB SESSION" : "SESSION";
            itemCode = eventSession;
            sessionCode = "";
        }
        AnalyticsDB analytics = new AnalyticsDB(getContext());
        analytics.InsertAnalytics("EVENT", viewType,
                GetEventCode(),
                itemCode,
                "CLICK", sessionCode,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", session.TITLE, Header);
        analytics.close();
    }
}
