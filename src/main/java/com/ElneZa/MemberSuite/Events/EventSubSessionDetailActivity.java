/*
 * Shows the details of one event sub-session inside a fragment: it reads a session key and a
 * sub-session key, loads the sub-session, its parent sessions, its speakers, its parent session's
 * registration flags and its handouts from local database helpers, and builds a row for each into
 * layout containers. onCreateView reads the keys and wires the handout icon. onViewCreated then
 * calls initializeViewsAndSetListeners, but only when a session key exists. That method binds the
 * views and calls performOncreate, which fills name, room and date and then runs AddSessions,
 * AddSpeakers, SetAbsview and AddHandouts in that order. Login and logout rerun the same build so
 * that the description and abstract follow the user's state. The scroll position is captured in
 * onDestroyView, applied at the end of performOncreate and reset in onDestroy.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSubSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSubSessionSpeakerListDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

/**
 * Many members used here, such as isTablet, brandcolor, handouts, Position, detail, setHeader,
 * ChangeFontSize and getMessage, are inherited from BaseEventDetailFragment rather than declared
 * in this class.
 */
public class EventSubSessionDetailActivity extends BaseEventDetailFragment implements DownloadTask.DownloadTaskListner {

    /**
     * These two keys drive every database lookup in this class; when session has no value,
     * onViewCreated hides the scroll view and nothing is loaded.
     */
    private String session, subSession;
    private TextView txtEventSubSessionName;
    private TextView txtSubSessionDate;
    private WebView txtDesc;
    private ImageView imgHandOut;
    /**
     * Stays null until performOncreate fetches it; SetAbsview, OnTabClick and the room click
     * listener all read it afterwards.
     */
    private EventSubSessions mEventSubSessions;
    private EditText txtNote;
    private TextView txtSubSessionRoom, txtSubSessionRoomLabel;
    /**
     * Recomputed on each SetAbsview call from the parent session's registration flags and the
     * user's state; only SetAbsview consults it.
     */
    boolean showAbstract;
    /**
     * These offsets live on the fragment instance, so they outlast a view rebuild: onDestroyView
     * stores them, performOncreate scrolls back to them, and each description WebViewClient
     * receives them.
     */
    private int ScrollX = 0, ScrollY = 0;
    LinearLayout llRooms;
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so the base class's own onCreate already sees the
        // value.
        is5050View = true;
        super.onCreate(savedInstanceState);
        // Clears the showAdds preference while this screen is created; ShowButtons clears it again
        // each time it runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With ADJUST_RESIZE the window shrinks when the soft keyboard opens, so the content is
        // resized to stay above the keyboard instead of being covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * This method is not static: it stores the keys as arguments on this same instance and returns
     * it, so a caller writes new EventSubSessionDetailActivity().newInstance(sessionKey,
     * subSessionKey) before adding the fragment, and onCreateView reads the keys back.
     */
    public EventSubSessionDetailActivity newInstance(String session, String subSession) {
        Bundle args = new Bundle();
        args.putString("session", session);
        args.putString("subSession", subSession);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // On first creation savedInstanceState is null, so the keys come from the arguments set by
        // newInstance; if a saved bundle lacks them, getString returns null and onViewCreated
        // hides the content.
        if (savedInstanceState == null) savedInstanceState = getArguments();
        session = savedInstanceState.getString("session");
        subSession = savedInstanceState.getString("subSession");

        // With a null parent the root's XML layout params are dropped, which is why MATCH_PARENT
        // params are set explicitly just below.
        View rootView = inflater.inflate(R.layout.session_detail, null);

        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // On tablets the handout icon is looked up in the shared HomeScreen.LLTabDetail panel and
        // the header is switched off; imgHandOut can stay null, in which case no click listener is
        // attached.
        if (isTablet) {
            imgHandOut = (ImageView) HomeScreen.LLTabDetail.findViewById(R.id.imgHandOut);
            setHeader = false;
        } else {
            if (getContext() != null) {
                imgHandOut = (ImageView) getContext().findViewById(R.id.imgHandOut);
            }
        }

        if (imgHandOut != null) {
            imgHandOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission a request is made and the flow continues in
                    // PerformStoragePermissionGrant; otherwise the handout is opened for this
                    // sub-session with type "P", the same type AddHandouts reads.
                    if (!CommonActivity.isStorageGranted()) {
                        requestStoragePermission();
                    } else {
                        performHandOut(subSession, "P", true);
                    }
                }
            });
        }
        // ChangeFontSize is cleared here and again in initializeViewsAndSetListeners.
        ChangeFontSize = false;
        return rootView;
    }


    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if (getContext() != null) {
            PerformOpenHandout(true);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the session key is missing, the views are never bound, so fields such as txtNote
        // and scrollView stay null for this view.
        if (HasValue(session)) {
            initializeViewsAndSetListeners();
        } else {
            getView().findViewById(R.id.scrollView1).setVisibility(View.GONE);
        }
    }

    @Override
    public void ShowButtons() {
        // The preference is cleared before the base ShowButtons runs, so the base implementation
        // sees it as false.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }

    /**
     * This needs getView() to be non-null, so it can only run after onCreateView has returned.
     * Text sizes are relative to the phone or tablet base size: with base size N, the name gets
     * N+2, the date N-1, and the room text, room label and note get N.
     */
    public void initializeViewsAndSetListeners() {
        ChangeFontSize = false;
        scrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        txtEventSubSessionName = (TextView) getView().findViewById(R.id.txtSessionName);
        txtSubSessionDate = (TextView) getView().findViewById(R.id.txtSessionDate);
        txtSubSessionDate.setTextColor(brandcolor);
        txtNote = (EditText) getView().findViewById(R.id.txtNote);
        txtSubSessionRoom = (TextView) getView().findViewById(R.id.txtSessionRoom);
        txtSubSessionRoomLabel = (TextView) getView().findViewById(R.id.txtRooms);
        txtSubSessionRoom.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        txtSubSessionRoomLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        txtEventSubSessionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize + 2 : Constants.FontSize + 2));
        txtSubSessionDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize - 1 : Constants.FontSize - 1);
        txtNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        // The note editor, save button and my-sessions icon belong to the shared session_detail
        // layout and are hidden on this screen.
        txtNote.setVisibility(View.GONE);
        txtSubSessionRoomLabel.setText(getMessage(getContext(), "APP_Rooms"));
        getView().findViewById(R.id.btnSaveNotes).setVisibility(View.GONE);
        getView().findViewById(R.id.imgMySessions).setVisibility(View.GONE);
        llRooms = (LinearLayout) getView().findViewById(R.id.llRooms);
        // performOncreate comes last because it writes into the fields bound above.
        performOncreate();
    }

    /**
     * Any exception while loading or building is caught and printed, which can leave the screen
     * partly filled; the scroll restore after the try block still runs in that case.
     */
    @Override
    public void performOncreate() {
        try {
            if (HasValue(session)) {
                EventSubSessionDB mEventSubSessionDB = new EventSubSessionDB(getContext());
                // The helper is closed right after the fetch; the returned object is kept in
                // mEventSubSessions for later clicks and tab switches.
                mEventSubSessions = mEventSubSessionDB.fetchSubSessionDetails(session, subSession);
                mEventSubSessionDB.close();
                txtEventSubSessionName.setText(mEventSubSessions.TITLE);
                // A location that starts with "http" is treated as a link: the Rooms label is
                // hidden and a localized App_Room_Location text is shown in its place. A plain
                // value such as "Hall B" is shown as it is.
                if (HasValue(mEventSubSessions.LOCATION) && mEventSubSessions.LOCATION.startsWith("http")) {
                    txtSubSessionRoomLabel.setVisibility(View.GONE);
                    txtSubSessionRoom.setText(getMessage(getContext(), "App_Room_Location"));
                } else {
                    txtSubSessionRoom.setText(mEventSubSessions.LOCATION);
                }

                // With no location the whole rooms row is hidden and any earlier listener is
                // removed, because this method can run again after a login or logout.
                if (!HasValue(mEventSubSessions.LOCATION)) {
                    txtSubSessionRoom.setOnClickListener(null);
                    llRooms.setVisibility(View.GONE);
                }

                if (HasValue(mEventSubSessions.LOCATION)) {

                    txtSubSessionRoom.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The floor-map analytics event is recorded before navigating, using
                            // the parent session key, the location and the sub-session's
                            // FLOORMAP_NUMBER.
                            updateFloorMapAnalytics("SESSION", mEventSubSessions.SESSION, mEventSubSessions.LOCATION, mEventSubSessions.FLOORMAP_NUMBER);
                            if (HasValue(mEventSubSessions.LOCATION) && mEventSubSessions.LOCATION.startsWith("http")) {

                                openURLInWebView(mEventSubSessions.LOCATION);
                            } else {
                                ShowFloorMapID(mEventSubSessions.LOCATION + "", mEventSubSessions.FLOORMAP_NUMBER, true);
                            }
                        }
                    });
                } else {
                    txtSubSessionRoom.setOnClickListener(null);
                }

                // getBeginEndDateTime is inherited and turns the begin and end values into the
                // date text shown in brand color.
                txtSubSessionDate.setText(getBeginEndDateTime(mEventSubSessions.BEGIN_DATE_TIME, mEventSubSessions.END_DATE_TIME));
                // Each of these builders clears its own container first, so a rerun replaces the
                // sections instead of appending to them.
                AddSessions();
                AddSpeakers();
                SetAbsview();
                AddHandouts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the first display both offsets are 0; after a view rebuild they hold the values that
        // onDestroyView captured.
        scrollTo(ScrollX, ScrollY, scrollView);
    }


    /**
     * The handouts field is inherited and is reassigned here; Position indexes into it when a row
     * is tapped. A null or empty list leaves the container empty without changing its visibility.
     */
    private void AddHandouts() {
        LinearLayout LLHandout = (LinearLayout) getView().findViewById(R.id.LLHandout);
        LLHandout.removeAllViews();
        handouts = ReadHandout(subSession, "P");

        if (handouts != null && handouts.size() > 0) {

            LLHandout.setVisibility(View.VISIBLE);
            LLHandout.addView(addVerticleLine());
            LLHandout.addView(addSubTitle1(getMessage(getContext(), "APP_Handouts_Label")));
            LLHandout.addView(addVerticleLine());
            LinearLayout container = new LinearLayout(getContext());
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            container.setOrientation(LinearLayout.VERTICAL);
            container.setId(R.id.AnimContent);

            for (int i = 0; i < handouts.size(); i++) {
                Handout handout = handouts.get(i);

                // Each handout reuses the speaker row layout with a PDF icon, a multi-line title
                // and the trailing image hidden.
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View users_list_item_layout = inflater.inflate(R.layout.session_speaker_item, null);
                users_list_item_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag is the row's index, set by setTag(i) below, so Position points into the
                        // handouts list in the same order.
                        Position = (Integer) v.getTag();
                        if (!CommonActivity.isStorageGranted()) {
                            requestStoragePermission();
                        } else {
                            PerformOpenHandout(true);
                        }
                    }
                });
                ImageView PDFImage = (ImageView) users_list_item_layout.findViewById(R.id.imgProfile);
                PDFImage.setImageResource(R.drawable.pdf);
                PDFImage.setVisibility(View.VISIBLE);
                TextViewPlus txtTitle = (TextViewPlus) users_list_item_layout.findViewById(R.id.txtSpeakerName);
                txtTitle.setCustomFont(getContext(), getContext().getString(R.string.regular));
                txtTitle.setText(handout.TITLE);
                txtTitle.setSingleLine(false);
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                users_list_item_layout.findViewById(R.id.imageView1).setVisibility(View.GONE);
                // The tag is read only when the row is clicked, so setting it after the listener
                // is attached is enough.
                users_list_item_layout.setTag(i);
                container.addView(users_list_item_layout);
                container.addView(addVerticleLine());
            }

            LLHandout.addView(container);
        }
    }

    /**
     * Lists the parent sessions of this sub-session. FetchSession takes its arguments in the order
     * subSession, session, which is the reverse of fetchSubSessionDetails.
     */
    private void AddSessions() {

        LinearLayout LLMainSessions = (LinearLayout) getView().findViewById(R.id.LLMainSessions);
        LLMainSessions.removeAllViews();
        List<EventSessions> SessionList = new ArrayList<EventSessions>();
        EventSubSessionDB subSessionDB = new EventSubSessionDB(getContext());
        SessionList = subSessionDB.FetchSession(subSession, session);
        if (SessionList != null && SessionList.size() > 0) {
            LLMainSessions.setVisibility(View.VISIBLE);
            // getSubTitleView1 returns a container headed by the label; each session row and a
            // separator line are appended to it.
            LinearLayout container = getSubTitleView1(getMessage(getContext(), "APP_Main_Session"));
            for (final EventSessions mEventSessions : SessionList) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View users_list_item_layout = inflater.inflate(R.layout.speaker_subdetails, null);

                TextViewPlus title = (TextViewPlus) users_list_item_layout.findViewById(R.id.txtListTitle);
                title.setText(mEventSessions.TITLE);
                title.setCustomFont(getContext(), getContext().getString(R.string.bold));
                final TextView txtRooms = ((TextView) users_list_item_layout.findViewById(R.id.txtRooms));
                txtRooms.setText(getMessage(getContext(), "APP_Rooms"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 1);
                ((LinearLayout) users_list_item_layout.findViewById(R.id.llSessionDetail)).setTag(mEventSessions.SESSION);

                TextView txtDate = (TextView) users_list_item_layout.findViewById(R.id.txtDisc);
                txtDate.setText(getBeginEndDateTime(mEventSessions.BEGIN_DATE_TIME, mEventSessions.END_DATE_TIME));
                txtDate.setTextColor(brandcolor);
                txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize - 1 : Constants.FontSize - 1);
                users_list_item_layout.findViewById(R.id.llRooms).setVisibility(View.VISIBLE);
                TextView txtLocation = (TextView) users_list_item_layout.findViewById(R.id.txtLocation);
                txtLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 2);
                txtRooms.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 1);
                // The whole EventSessions object is stored as the tag, and the click listener
                // reads its location and floor-plan number from the tag when the view is clicked.
                txtLocation.setTag(mEventSessions);

                if (HasValue(mEventSessions.LOCATION) && mEventSessions.LOCATION.startsWith("http")) {
                    txtRooms.setVisibility(View.GONE);
                    txtLocation.setText(getMessage(getContext(), "App_Room_Location"));
                } else {
                    txtLocation.setText(mEventSessions.LOCATION);
                }

                // Without a location, the Rooms label is hidden, the location text holds the empty
                // value and no click is wired.
                if (!HasValue(mEventSessions.LOCATION)) {
                    txtRooms.setVisibility(View.GONE);
                }
                if (HasValue(mEventSessions.LOCATION)) {
                    txtLocation.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventSessions session = (EventSessions) v.getTag();
                            if (HasValue(session.LOCATION) && session.LOCATION.startsWith("http")) {
                                openURLInWebView(session.LOCATION);
                            } else {
                                // Parent sessions use FLOORPLAN_NUMBER, while the sub-session's
                                // own room click uses FLOORMAP_NUMBER.
                                ShowFloorMapID(session.LOCATION + "", session.FLOORPLAN_NUMBER, true);
                            }
                        }
                    });
                } else {
                    txtLocation.setOnClickListener(null);
                }
                users_list_item_layout.findViewById(R.id.imageView1).setVisibility(View.GONE);
                container.addView(users_list_item_layout);
                container.addView(addVerticleLine());
            }
            LLMainSessions.addView(container);
        }
        subSessionDB.close();
    }

    /**
     * The whole build is wrapped in a try with an empty catch, so any failure, including a null
     * speaker list, stops the section at that point with no message.
     */
    private void AddSpeakers() {

        try {
            LinearLayout LLSubSessions = (LinearLayout) getView().findViewById(R.id.LLSubSessions);
            LLSubSessions.removeAllViews();

            EventSubSessionSpeakerListDB eventSubSessionSpeakerListDB = new EventSubSessionSpeakerListDB(getContext());
            List<EventSpeakers> speakerlist = eventSubSessionSpeakerListDB.FetchSpeaker(session, subSession);
            eventSubSessionSpeakerListDB.close();

            if (speakerlist.size() > 0) {
                LLSubSessions.setVisibility(View.VISIBLE);
                LinearLayout container = getSubTitleView1(getMessage(getContext(), "APP_SS_Spk_colon"));
                for (EventSpeakers mEventSpeakers : speakerlist) {

                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View users_list_item_layout = inflater.inflate(R.layout.speaker_subdetails, null);

                    TextView title = (TextView) users_list_item_layout.findViewById(R.id.txtListTitle);
                    title.setText(mEventSpeakers.FULL_NAME);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);


                    TextView txtSubTitle = (TextView) users_list_item_layout.findViewById(R.id.txtDisc);
                    // A row with a speaker type shows it one size below the title in brand color;
                    // without a type the subtitle is removed from the layout.
                    if (HasValue(mEventSpeakers.SPEAKER_TYPE)) {
                        txtSubTitle.setText(HasValue(mEventSpeakers.SPEAKER_TYPE) ? mEventSpeakers.SPEAKER_TYPE : "");
                        txtSubTitle.setTextColor(brandcolor);
                        // The single-argument setTextSize interprets the value as scaled pixels,
                        // so this matches the SP sizing used elsewhere.
                        txtSubTitle.setTextSize(isTablet ? Constants.TabletFontSize - 1 : Constants.FontSize - 1);
                        txtSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        txtSubTitle.setVisibility(View.GONE);
                    }
                    // The tag holds the speaker ID, and a click opens EventSpeakerDetail for that
                    // ID through ShowDetailView.
                    users_list_item_layout.setTag(mEventSpeakers.ID);
                    users_list_item_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowDetailView(new EventSpeakerDetail().newInstance(v.getTag().toString()), getMessage(getContext(), "APP_Speaker_Detail"), true);
                        }
                    });
                    container.addView(users_list_item_layout);
                    container.addView(addVerticleLine());
                }
                LLSubSessions.addView(container);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * showAbstract depends on the parent session's two flags, REG_REQUIRED and REG_REQUIRED_SES.
     * With both false it is true. With only REG_REQUIRED set, it also needs isREGInEvent() and a
     * user ID. With only REG_REQUIRED_SES set, it needs STATUS "A" and a user ID. With both set,
     * it needs all three. For example, REG_REQUIRED true and REG_REQUIRED_SES false with a
     * registered event but no user ID gives false.
     */
    void SetAbsview() {
        EventSessionDB DB = new EventSessionDB(getContext());
        EventSessions Session = DB.FetchSession(session);
        DB.close();
        showAbstract = false;
        if (!Session.REG_REQUIRED && !Session.REG_REQUIRED_SES) {
            showAbstract = true;
        } else if (Session.REG_REQUIRED && !Session.REG_REQUIRED_SES && isREGInEvent() && HasValue(GetUserID())) {
            showAbstract = true;
        } else if (!Session.REG_REQUIRED && Session.REG_REQUIRED_SES && Session.STATUS.equalsIgnoreCase("A") && HasValue(GetUserID())) {
            showAbstract = true;
        } else if (Session.REG_REQUIRED && Session.REG_REQUIRED_SES && isREGInEvent() && Session.STATUS.equalsIgnoreCase("A") && HasValue(GetUserID())) {
            showAbstract = true;
        }

        LinearLayout LLDescription = (LinearLayout) getView().findViewById(R.id.LLDescription);
        LLDescription.removeAllViews();

        // When a description and an allowed abstract both exist, the emptied section is only made
        // visible here; OnTabClick fills it with the description for tab 0 or the abstract for tab
        // 1.
        if (HasValue(mEventSubSessions.DESCRIPTION) && HasValue(mEventSubSessions.ABSTRACT) && showAbstract) {
            getView().findViewById(R.id.LLDescription).setVisibility(View.VISIBLE);
        } else {
            LLDescription.setVisibility(View.VISIBLE);


            LinearLayout container = null;

            LinearLayout llDescContent = new LinearLayout(getContext());
            int padding = CommonFunctions.convertDpToPixel(5, getContext());

            llDescContent.setPadding(padding, padding / 2, padding, padding / 2);

            View contentView = null;

            // The description takes priority. The abstract is used only when there is no
            // description and showAbstract is true; if neither applies, contentView stays null and
            // the visible section stays empty.
            if (HasValue(mEventSubSessions.DESCRIPTION)) {
                container = getSubTitleView1(getMessage(getContext(), "APP_SSDescColon"));
                contentView = GetTextView(mEventSubSessions.DESCRIPTION);
            } else if (HasValue(mEventSubSessions.ABSTRACT) && showAbstract) {
                container = getSubTitleView1(getMessage(getContext(), "APP_Abstract_colon"));
                contentView = GetTextView(mEventSubSessions.ABSTRACT);
            }

            if (contentView != null) {
                llDescContent.addView(contentView);
                container.addView(llDescContent);
                LLDescription.addView(container);
            }
        }
    }


    /**
     * Each call creates a new WebView that renders the text through getSpanableString as HTML,
     * with pinch zoom on and the on-screen zoom buttons hidden. Its client receives the current
     * scroll offsets and the scroll view.
     */
    WebView GetTextView(String txt) {
        WebView txtDesc = new WebView(getContext());
        WebSettings webSettings = txtDesc.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        txtDesc.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = CommonFunctions.convertDpToPixel(10, getContext());
        txtDesc.setPadding(padding, padding, padding, padding);
        txtDesc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false, ScrollX, ScrollY, scrollView));
        String summaryDesc = (CommonFunctions.getSpanableString(txt));
        // With a null base URL the HTML loads with no origin for relative links, and "about:blank"
        // is used as the history entry.
        txtDesc.loadDataWithBaseURL(null, summaryDesc, "text/html", "utf-8", "about:blank");

        return txtDesc;
    }

    /**
     * Rebuilds the description area for the chosen tab: 0 shows the description and 1 shows the
     * abstract. Any other position leaves the area empty, because its children are removed first.
     * txtDesc always points to the newest WebView.
     */
    @Override
    public void OnTabClick(int position) {
        if (getView() != null) {
            LinearLayout LLDescription = (LinearLayout) getView().findViewById(R.id.LLDescription);

            LinearLayout llDescContent = new LinearLayout(getContext());
            int padding = CommonFunctions.convertDpToPixel(5, getContext());
            llDescContent.setPadding(padding, padding / 2, padding, padding / 2);
            LLDescription.removeAllViews();
            switch (position) {
                case 0:
                    txtDesc = GetTextView(mEventSubSessions.DESCRIPTION);
                    llDescContent.addView(txtDesc);
                    LLDescription.addView(llDescContent);
                    break;
                case 1:
                    txtDesc = GetTextView(mEventSubSessions.ABSTRACT);
                    llDescContent.addView(txtDesc);
                    LLDescription.addView(llDescContent);
                    break;
            }
        }
    }

    /**
     * The nested detail is updated first, then the screen is rebuilt, so the showAbstract rules
     * see the new user state. SetAbsview already runs inside performOncreate and runs again here,
     * and the base PerformLogin is called last.
     */
    @Override
    public void PerformLogin() {
        if (detail != null) {
            detail.PerformLogin();
        }
        performOncreate();

        if (session != null) {
            SetAbsview();
        }
        super.PerformLogin();
    }

    /**
     * This mirrors PerformLogin, so after logout the rules lacking a user ID hide the abstract
     * again.
     */
    @Override
    public void PerformLogout() {
        if (detail != null) {
            detail.PerformLogout();
        }
        performOncreate();

        if (session != null) {
            SetAbsview();
        }
        super.PerformLogout();
    }


    /**
     * A handout is invalid only when it requires session registration and the parent session's
     * STATUS is not "A", compared case-insensitively, so "a" also counts as valid.
     */
    @Override
    public boolean isInvalidHandout(Handout mHandout) {
        EventSessionDB DB = new EventSessionDB(getContext());
        EventSessions Session = DB.FetchSession(session);
        DB.close();

        if (mHandout.REG_REQUIRED_SES && !Session.STATUS.equalsIgnoreCase("A"))
            return true;
        return false;
    }


    /**
     * If the view was never bound, scrollView is looked up again so that the offsets can be saved
     * for the next view of this instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scrollView == null && getView() != null) {
            scrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        }
        ScrollX = scrollView.getScrollX();
        ScrollY = scrollView.getScrollY();

    }

    /**
     * Zeroing the offsets means a later display of this instance starts again from the top.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ScrollX = 0;
        ScrollY = 0;
    }

    /**
     * Results delivered to this fragment are ignored, and the base implementation is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
