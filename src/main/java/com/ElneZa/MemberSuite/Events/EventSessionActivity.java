/*
 * Lists an event's sessions in a RecyclerView under All, My and, when any session is running, Live
 * tabs, with a horizontal strip of date chips, sorting by date, track or notes, text and tag
 * search, and export of the user's sessions to the device calendar. A tab choice goes through
 * OnTabClick, which restores that tab's date index, reloads the date list in responceToList and
 * applies the tab's sort through a perform*filter method. These call BindEventSessionList, whose
 * RebindData runs the matching EventSessionDB query, fills sessionsArrayList and refreshes
 * SessionAdapter. CurrentTab, the two sort fields, CurrDate, Search, isTAGSearch and LastID are
 * read by the queries, the row binding and the section headers, so they must be set before a
 * rebind. On tablets a detail pane is kept in step with the selected row through addview and
 * refreshLastView.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SubSessionTimelineAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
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
import com.ElneZa.MemberSuite.bean.CalendarAccount;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapHelper;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapRecyclerView;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.SessionPeriodType;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class EventSessionActivity extends  BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SubSessionTimelineAdapter.OnSubSessionClickListner {
    public static final int MAX_EXPAND_LEVEL = 3;
    private EditText et_search;
    /**
     * Session whose server-side deletion is pending. addToMySession sets it just before the delete
     * request starts, runDelete reads it when the response arrives, and DeleteMySession clears it.
     */
    private EventSessions sessionDelete;
    private ImageView imgSort, imgSearch, imgSearchBar, imgAddCalendar, imgMenu;
    private TextView txtMessage;
    private TextViewPlus imgCancel, txtCancelSearch;
    /**
     * Track header names offered in the jump-to dialog, sorted alphabetically. The chosen label is
     * looked up in tracks to find its list position.
     */
    private String[] tacksCal;
    private View v;
    private View LLlist;
    MySwipeRefreshLayout swipeContainer;
    /**
     * Localized labels loaded once in onViewCreated. The notes labels and the search-result label
     * become section headers in getSectionName, and APP_LIVE is the text of each row's live badge.
     */
    private String APP_SCHEDULE, APP_SCHEDULED, APP_Search_Result;
    private String APP_withNote, APP_withoutNotes, APP_LIVE;
    TabLayout tabLayout;
    private View LLHeader;
    LinearLayout llHeader;
    FrameLayout adContainer;
    private SessionAdapter sesstionAdapter;
    /**
     * Limits the login prompt on the My Sessions tab to the first visit when login is required. It
     * is saved and restored with the instance state, so a rotation does not prompt again.
     */
    public boolean firstTime = true;

    /**
     * Sort modes: 1 groups one selected date's sessions by start time, 2 groups by track head (All
     * tab only), and 3 groups by whether a session has notes. CurrentShort_All applies to tab 0
     * and CurrentShort_My to tab 1.
     */
    protected int ByDate = 1;
    protected int ByTrack = 2;

    protected int ByNote = 3;

    protected int CurrentShort_All = ByDate;
    protected int CurrentShort_My = ByDate;

    /**
     * Last date index used on each tab; OnTabClick copies the tab's value into CurrDate. -1 means
     * no date chosen yet, which lets responceToList pick the first upcoming date.
     */
    private int MyCurrDate = -1;
    private int AllCurrDate = -1;
    private int LiveCurrDate = -1;

    /**
     * Index into sessionDates of the date whose sessions are shown in date sort, or -1 when no
     * date is chosen or there are no dates.
     */
    private int CurrDate = -1;
    private List<Date> sessionDates = new ArrayList<>();
    /**
     * Maps each section header to the first list position of its run, rebuilt each time the track
     * jump-to dialog opens. A header that repeats in a later, non-adjacent run keeps only that
     * later position.
     */
    private HashMap<String, Integer> tracks = new HashMap<>();

    /**
     * Restored from the saved state and reset to 0 after each rebind.
     */
    private int Pos = 0;

    /**
     * When false, RebindData skips scrolling today's list to the session nearest the current time.
     */
    protected boolean onSessionClick = true, fromTrackModule = false;

    protected String trackID = "", trackTitle = "";

    /**
     * Rows of the session list, read by SessionAdapter. RebindData clears and refills it from the
     * current query, so a row position is valid only until the next rebind.
     */
    ArrayList<EventSessions> sessionsArrayList = new ArrayList<>();

    /**
     * isTAGSearch makes RebindData query by tag and puts every row in one section named after the
     * search text. isForceTabClickAvoid lets searchForTAGS select a tab without the tab listener
     * reloading the list.
     */
    boolean isTAGSearch = false, isForceTabClickAvoid = false;
    LinearLayout LLSearch;
    /**
     * Snapshot of the my-session count and latest date, taken in RebindData.
     * onTabFragmentPresented compares them with the database on return to decide whether the list
     * is stale.
     */
    private int totalMysession = 0;
    private String mySessionMaxDate = "";
    /**
     * Whether the third, Live Sessions tab is shown; recomputed from FetchLiveSessions in
     * defaultTab and goNxt.
     */
    boolean isLiveSessionEnabled = false;
    private NewEventInfo event;
    /**
     * Sets is5050View before the base onCreate runs, so the base class already sees it during its
     * own setup.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Values are read only when a saved bundle exists. Pos comes back as the adapter position
        // derived from lastid in onSaveInstanceState.
        if (savedInstanceState != null) {
            CurrentShort_All = savedInstanceState.getInt("CurrentShort_All");

            CurrentShort_My = savedInstanceState.getInt("CurrentShort_My");
            CurrDate = savedInstanceState.getInt("CurrDate");
            Pos = savedInstanceState.getInt("Pos");
            firstTime = savedInstanceState.getBoolean("firstTime");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        outState.putInt("CurrentShort_All", CurrentShort_All);
        outState.putInt("CurrentShort_My", CurrentShort_My);
        outState.putInt("CurrDate", CurrDate);
        // lastid stores an adapter position plus 500 (see the row click handler and setSelected),
        // so subtracting 500 saves the plain position. lastid 503 saves 3, while the reset value
        // -1 saves -501.
        outState.putInt("Pos", lastid - 500);
        outState.putBoolean("firstTime", firstTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * Configures this same instance with arguments and returns it; it does not create a new
     * fragment. onCreateView reads the arguments back. This variant clears any track filter.
     */
    public EventSessionActivity newInstance(boolean fromTrackModule) {
        Bundle args = new Bundle();
        args.putBoolean("fromTrackModule", fromTrackModule);
        args.putBoolean("onSessionClick", true);
        args.putString("trackID", "");
        args.putString("trackTitle", "");
        setArguments(args);

        return this;
    }

    /**
     * Like the variant above, but records a track. Its ID filters the date list and the queries,
     * and its title becomes the header.
     */
    public EventSessionActivity newInstance(boolean fromTrackModule, String trackID, String trackTitle) {
        Bundle args = new Bundle();
        args.putBoolean("fromTrackModule", fromTrackModule);
        args.putBoolean("onSessionClick", true);
        args.putString("trackID", trackID);
        args.putString("trackTitle", trackTitle);
        setArguments(args);

        return this;
    }

    /**
     * Reads the arguments, logs the view, inflates the list layout and takes over the home
     * header's controls. The tabs and the list itself are built later, in performOncreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments the fields keep their initial values: session clicks enabled, not in
        // track mode, and an empty track.
        if (getArguments() != null) {
            onSessionClick = getArguments().getBoolean("onSessionClick");
            fromTrackModule = getArguments().getBoolean("fromTrackModule");
            trackID = getArguments().getString("trackID");
            trackTitle = getArguments().getString("trackTitle");
        }

        // Module, SubModule and SubCode belong to the base class. In track mode the track ID
        // becomes the sub-code and the view is logged under the track-details name.
        Module = "EVENT";
        if (fromTrackModule) {
            trackView("Event-Track Details - " + GetEventCode());
            SubModule = "TRACKS";
            SubCode = trackID;
        } else {
            trackView("Event-Sessions - " + GetEventCode());
            SubModule = "SESSION";
        }

        // Inflated without a parent, so no layout params come from a container; they are set
        // explicitly on the next line.
        v = inflater.inflate(R.layout.fragment_session_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llHeader = (LinearLayout) v.findViewById(R.id.llHeader);
        // Tablets show the screen title and a divider inside the fragment's own title row.
        if (isTablet) {
            LinearLayout llTitle = (LinearLayout) v.findViewById(R.id.llTitle);
            llTitle.addView(addTitle(getMessage(getContext(), "APP_Sessions")));
            llTitle.addView(addVerticleLine());
        }
        Header = (fromTrackModule ? trackTitle : getMessage(getContext(), "APP_Sessions"));
        ChangeFontSize = false;
        showHideBack();
        // Track mode supports only date sort, so both tabs are forced to it, overriding any
        // restored value.
        if (fromTrackModule)
            CurrentShort_All = CurrentShort_My = ByDate;

        // The event info is kept for row binding and the sub-session adapters. Its
        // MY_SESSION_LOGIN flag is copied to shared preferences, where OnTabClick and
        // addToMySession read it.
        event = getEventInfo();
        AppSharedPref.putBoolean("MY_SESSION_LOGIN", event.MY_SESSION_LOGIN);
        // The sort, calendar, search and cancel controls belong to the home activity's header, not
        // to this fragment's layout. This fragment takes them over by attaching its own click
        // listener.
        imgSort = (ImageView) getHomeInstance().findViewById(R.id.imgSort);
        imgAddCalendar = (ImageView) getHomeInstance().findViewById(R.id.imgAddCalendar);
        imgAddCalendar.setImageResource(R.drawable.ic_add_to_calendar);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        imgAddCalendar.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // The search bar is stretched to the full header width with 10dp margins on both sides.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10f,
                getContext()), 0, CommonFunctions.convertDpToPixel(10f,
                getContext()), 0);
        LLSearch.setLayoutParams(layoutParams);

        LinearLayout LlSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // The background is mutated before recoloring, so the white fill does not change other
        // views that share the same drawable.
        GradientDrawable background = (GradientDrawable) (LlSearchBar).getBackground().mutate();
        background.setColor(Color.WHITE);
        ViewCompat.setBackground(LlSearchBar, background);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search, done and go actions are consumed. A non-empty query reloads the
                // list only when it differs from the current Search, ignoring case and surrounding
                // spaces, so submitting the same text twice does no work. An empty field shows a
                // toast instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            PerformListSearch(Search, false);
                        }
                    } else
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    HideKeyBord();
                    return true;
                }
                return false;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        // The date chip strip scrolls horizontally and snaps the nearest chip to the center.
        recyclerViewDate = (GravitySnapRecyclerView) v.findViewById(R.id.recyclerViewDate);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDate.setLayoutManager(layoutManager);
        recyclerViewDate.setItemAnimator(new DefaultItemAnimator());
        GravitySnapHelper helper = recyclerViewDate.getSnapHelper();
        helper.setSnapToPadding(false);
        helper.setGravity(Gravity.CENTER, true);
        // Both adapters read the fragment's lists directly, so they show new data only after a
        // notify call.
        dateSelectAdapter = new DateSelectAdapter();
        recyclerViewDate.setAdapter(dateSelectAdapter);
        swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        adContainer = (FrameLayout) v.findViewById(R.id.adContainer);


        txtMessage = (TextView) v.findViewById(R.id.txtNoResult);
        LLlist = v.findViewById(R.id.LLlist);

        return v;
    }

    /**
     * On tablets, the back button in the home layout is shown when HomeScreen.CurrentModule has
     * one of two specific values. Without a context nothing happens.
     */
    private void showHideBack() {
        if (!isTablet) return;
        if (getContext() == null) return;
        if (HomeScreen.CurrentModule == 30 || HomeScreen.CurrentModule == 3)
            getContext().findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
    }

    /**
     * Restores the header after the base class resets it: the menu button for the root tab,
     * otherwise a back button on tablets. When this fragment is on top, the sort and search icons
     * return, unless a search is open or a query is still active; in that case the search bar
     * stays visible.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        imgSort.setImageResource(R.drawable.ic_sort);

        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        } else if (isTablet) {
            getHomeInstance().ShowBackButton();
        }

        int Count = getHomeInstance().mTabStacker.getCurrentTabSize();
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionActivity) {
            if (LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search)) {
                showFilterOption();
                showSearchOption();
            } else
                showSearchBar(true);

        }
    }

    /**
     * Labels come from the application instance rather than the fragment context. A tag search
     * requested before this point is run here, after the adapter is attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        APP_SCHEDULE = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULE");
        APP_SCHEDULED = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULED");
        APP_Search_Result = getMessage(MosaicApplication.getInstance(), "APP_Search_Result");
        APP_withoutNotes = getMessage(MosaicApplication.getInstance(), "APP_withoutNotes");
        APP_withNote = getMessage(MosaicApplication.getInstance(), "APP_withNote");
        APP_LIVE = getMessage(MosaicApplication.getInstance(), "APP_LIVE");
        sesstionAdapter = getNewSessionAdapter();
        recyclerView.setAdapter(sesstionAdapter);
        if (isTAGSearch) {
            searchForTAGS(Search);
        }


    }

    String startDate;

    /**
     * Returns the current time on the event's local clock: UTC now plus the event's
     * UTC_OFFSET_MINUTE, formatted as UTC so no device zone is applied. For 14:00 UTC and an
     * offset of -300, 300 minutes are subtracted and the result reads 09:00:00. The string is also
     * cached in startDate, which the live query and getUTCDate reuse.
     */
    public String getUTCTime() {
        NewEventInfo eventInfo = getEventInfo();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = cal.getTimeInMillis();
        long millis = now + (eventInfo.UTC_OFFSET_MINUTE * 1000 * 60);
        Date currentTime = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        startDate = sdf.format(currentTime);

        return startDate;

    }

    /**
     * Parses the cached startDate and computes it only when none exists yet. The "now" used for
     * row coloring and live badges therefore stays fixed at the last getUTCTime call (from
     * defaultTab or goNxt) and does not advance.
     */
    public Date getUTCDate() {
        if (!CommonFunctions.HasValue(startDate)) {

            return CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", getUTCTime());
        }
        return CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", startDate);
    }

    /**
     * Builds the tab row. defaultTab picks the starting tab and refreshes isLiveSessionEnabled, so
     * it must run before the tabs are added. Each addTab call selects its tab when its index
     * equals CurrentTab. In track mode there are no tabs, and phones load the list straight away
     * with tab 0.
     */
    @Override
    public void performOncreate() {
        CurrentTab = defaultTab();
        sessionDates = new ArrayList<>();
        updateAnalytics();
        tabLayout = (TabLayout) getView().findViewById(R.id.tab_layout);
        if (!fromTrackModule) {
            getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);

            tabLayout.removeAllTabs();

            // Unselected tab titles are translucent white; the selected one is opaque white.
            tabLayout.setTabTextColors(0xB3FFFFFF, Color.WHITE);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(getMessage(getContext(), "APP_All_Sessions"));
            tabLayout.addTab(tab, CurrentTab == 0);

            TabLayout.Tab tab1 = tabLayout.newTab();
            tab1.setText(getMessage(getContext(), "APP_My_Sessions"));
            tabLayout.addTab(tab1, CurrentTab == 1);

            if (isLiveSessionEnabled) {
                TabLayout.Tab tab2 = tabLayout.newTab();
                tab2.setText(getMessage(getContext(), "APP_Live_Sessions"));
                tabLayout.addTab(tab2, CurrentTab == 2);
                setTabTypeface(tab2);

            }
            setTabTypeface(tab);
            setTabTypeface(tab1);

            // performOncreate can run again, since goNxt calls it when a live tab must appear. Old
            // listeners are removed so each selection has one handler.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Tabclicked is true only while this handler runs, which tells OnTabClick to
                    // close the search bar and clear the query. When isForceTabClickAvoid is set,
                    // the reload is skipped once and the flag is reset, because searchForTAGS
                    // loads the list itself.
                    CurrentTab = tab.getPosition();
                    Tabclicked = true;
                    if (!isForceTabClickAvoid) {
                        if (sesstionAdapter != null) {
                            sesstionAdapter.resetLastExpand();
                        }
                        OnTabClick(tab.getPosition());
                        updateAnalytics();
                    }
                    isForceTabClickAvoid = false;
                    setTabTypeface(tab);
                    Tabclicked = false;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabTypeface(tab);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // The event's gradient is used when an event code exists, otherwise the app gradient.
            GradientDrawable drawable = CommonFunctions.HasValue(GetEventCode())? CommonFunctions.getEventGradient(): CommonFunctions.getAppGradient();
            drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
            ViewCompat.setBackground(tabLayout, drawable);

        } else {
            if (!isTablet)
                OnTabClick(0);
        }
    }

    /**
     * Chooses tab 0 in any of these cases: the view was already created with a tab selected, there
     * is no user, the user's my-session query is empty, or the screen is in track mode. Otherwise
     * it chooses the My Sessions tab. It also sets isLiveSessionEnabled from whether any session
     * is running at getUTCTime; a null cursor leaves the flag unchanged.
     */
    protected int defaultTab() {
        EventSessionDB db = new EventSessionDB(getActivity());
        Cursor cur = db.FetchNoteSortForMySession(Search, true);
        int sessionCount = 0;

        if (cur != null) {
            sessionCount = cur.getCount();
        }
        if ((isViewCreated && CurrentTab != -1) || !CommonFunctions.HasValue(GetUserID()) || sessionCount <= 0 || fromTrackModule)
            CurrentTab = 0;
        else
            CurrentTab = 1;



        /*Live Session*/
        String CurrentUTCTime = getUTCTime();
        Cursor cursor = db.FetchLiveSessions(Search, CurrentUTCTime);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isLiveSessionEnabled = true;
            } else {
                isLiveSessionEnabled = false;
            }
        }
        db.close();
        return CurrentTab;
    }

    /**
     * Applies the semibold font to each TextView directly inside the tab view. It runs on both
     * selection and unselection.
     */
    private void setTabTypeface(TabLayout.Tab tab) {
        FontHelper instance = FontHelper.getInstance(getHomeInstance());
        ViewGroup vg = (ViewGroup) tab.view;
        int tabChildsCount = vg.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = vg.getChildAt(i);
            if (tabViewChild instanceof TextView) {

                ((TextView) tabViewChild).setTypeface(instance.getTypeface(Font.SemiBold));
            }
        }
    }

    GravitySnapRecyclerView recyclerViewDate;
    DateSelectAdapter dateSelectAdapter;

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    /**
     * Clears LastID so no previous row stays selected, reloads the date list and the rows for the
     * new Search, and logs the search before the base class runs.
     */
    @Override
    public void PerformListSearch(String SearchValue, boolean forceRefresh) {
        isTAGSearch = false;
        LastID = "";
        responceToList();
        BindEventSessionList();
        updateAnalytics();
        super.PerformListSearch(SearchValue, forceRefresh);
    }

    /**
     * Runs a tag search on a chosen tab: true selects tab index 1, false selects index 0.
     * isForceTabClickAvoid stops the tab listener from reloading, so the tag query below is the
     * one shown.
     */
    public void searchForTAGS(String Search, boolean live) {
        this.Search = Search;
        isForceTabClickAvoid = true;
        if (!fromTrackModule) {
            tabLayout.getTabAt(live ? 1 : 0).select();
        }
        isTAGSearch = true;
        setHeader(Header);

        et_search.setText(Search);
        LastID = "";
        responceToList();
        BindEventSessionList();
        showSearchBar(true);

    }

    /**
     * Runs a tag search on the current tab. The header is refreshed and the query text is put in
     * the search field before the list reloads.
     */
    public void searchForTAGS(String Search) {

        isTAGSearch = true;
        setHeader(Header);
        et_search.setText(Search);
        LastID = "";
        responceToList();
        BindEventSessionList();
        showSearchBar(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    /**
     * On phones, the flag that allows ads is stored before the base class shows the buttons.
     */
    @Override
    public void ShowButtons() {
        if (!isTablet)
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    /**
     * The sort icon is left unchanged on the Live tab, and the calendar icon is shown only on the
     * My tab. In track mode both are hidden.
     */
    private void showFilterOption() {
        if (CurrentTab != 2)
            imgSort.setVisibility(fromTrackModule ? View.GONE : View.VISIBLE);
        if (CurrentTab == 1)
            imgAddCalendar.setVisibility(fromTrackModule ? View.GONE : View.VISIBLE);
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * Showing the bar hides the back, search, sort and calendar icons so the field can use the
     * header. Hiding it restores the menu or back button and the icons, with the same tab rules as
     * showFilterOption.
     */
    private void showSearchBar(boolean Show) {
        if (Show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)).mutate());
            getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            imgAddCalendar.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else if (isTablet) {
                getHomeInstance().ShowBackButton();
            } else {
                getHomeInstance().ShowBackButton();
            }

            imgSearch.setVisibility(View.VISIBLE);
            if (CurrentTab != 2)
                imgSort.setVisibility(fromTrackModule ? View.GONE : View.VISIBLE);
            if (CurrentTab == 1)
                imgAddCalendar.setVisibility(fromTrackModule ? View.GONE : View.VISIBLE);
        }


    }

    /**
     * Any open options popup is dismissed when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pwMore != null && pwMore.isShowing())
            pwMore.dismiss();
    }

    /**
     * Sets date sort only for the current tab (the Live tab keeps no sort) and rebinds.
     */
    public void performDateFilter() {
        if (CurrentTab == 0) {
            CurrentShort_All = ByDate;
        } else if (CurrentTab == 1) {
            CurrentShort_My = ByDate;
        }
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    /**
     * Track sort exists only on the All tab. The date strip is hidden because all dates are listed
     * together.
     */
    public void performTrackfilter() {
        getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
        CurrentShort_All = ByTrack;
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    /**
     * Notes sort lists sessions from all dates, grouped by whether they have notes, so the date
     * strip is hidden.
     */
    public void performNotefilter() {
        getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
        if (CurrentTab == 0) {
            CurrentShort_All = ByNote;
        } else if (CurrentTab == 1) {
            CurrentShort_My = ByNote;
        }
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    /**
     * Handles the header controls this fragment took over. The keyboard is hidden first for every
     * click.
     */
    @Override
    public void onClick(View v) {
        HideKeyBoard();
        switch (v.getId()) {

            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            // Cancel reloads with forceRefresh only when a query was active; otherwise it just
            // closes the bar.
            case R.id.txtCancelSearch:
                isTAGSearch = false;
                showSearchBar(false);
                et_search.setText("");
                if (CommonFunctions.HasValue(Search)) {
                    HideKeyBord();
                    Search = "";
                    PerformListSearch(Search, true);

                }
                break;
            // The calendar button does nothing on the All tab. Room reservation needs a user,
            // registration in the event, an event that is not past, and the APP_Room_Display
            // message set to "1". Personal sessions need a user, registration and
            // APP_PSession_Display set to "1". When only the calendar entry remains, the popup is
            // skipped and the export starts directly.
            case R.id.imgAddCalendar:
                if (CurrentTab != 0) {
                    LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
                    options.put(R.id.addtocalendar, "Event_AddCalendar");
                    String isAppRoomDisplay = getMessage(getContext(), "APP_Room_Display");
                    boolean isRoomDisplay = (CommonFunctions.HasValue(isAppRoomDisplay) && isAppRoomDisplay.equalsIgnoreCase("1"));

                    if (CommonFunctions.HasValue(GetUserID()) && isREGInEvent() && getEventInfo() != null && !getEventInfo().IS_PAST && isRoomDisplay) {
                        options.put(R.id.reserveroom, "roomReservation");
                    }
                    String isAppPSessionDisplay = getMessage(getContext(), "APP_PSession_Display");
                    boolean isPSessionDisplay = (CommonFunctions.HasValue(isAppPSessionDisplay) && isAppPSessionDisplay.equalsIgnoreCase("1"));

                    if (CommonFunctions.HasValue(GetUserID()) && isREGInEvent() && isPSessionDisplay) {
                        options.put(R.id.addtopersonal, "AddPersonalSession");
                    }

                    if (options.size() > 1)
                        showPopUpWindow(v, options);
                    else {
                        onMenuClick(R.id.addtocalendar);
                    }
                }


                break;

            // The All tab offers date, track and notes sort, plus jump-to once track sort is
            // active. Other tabs offer date and notes sort.
            case R.id.imgSort:

                LinkedHashMap<Integer, String> options = new LinkedHashMap<>();

                if (CurrentTab == 0) {
                    options.put(R.id.sortbydate, "sortDate");
                    options.put(R.id.sortbytrack, "sortTrack");
                    options.put(R.id.sortbynote, "sortNotes");
                    if (CurrentShort_All == ByTrack)
                        options.put(R.id.jumpto, "jumpToTrack");
                } else {
                    options.put(R.id.sortbydate, "sortDate");
                    options.put(R.id.sortbynote, "sortNotes");

                }
                showPopUpWindow(v, options);
                break;


        }

    }

    /**
     * Runs the option chosen in the popup. Calendar export waits for permission, and
     * PerformCalendarPermissionGrant resumes it once granted. Personal sessions and room booking
     * send a signed-out user to login, need a network connection, and return through
     * onActivityResult under their request codes.
     */
    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.addtocalendar:
                if (!CommonActivity.isCalendarGranted()) {
                    requestCalenderPermission();
                    return;
                }
                addToCalenderClick();

                break;

            case R.id.addtopersonal:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    if (CommonFunctions.checkNetworkRechability(getContext()))
                        startActivityForResult(new Intent(getContext(), AddAppointment.class), Constants.AddSession);
                    else
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
                break;

            case R.id.reserveroom:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    if (CommonFunctions.checkNetworkRechability(getContext()))
                        startActivityForResult(new Intent(getContext(), BookAppointment.class), Constants.BookSession);
                    else
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
                break;
            case R.id.jumpto: {

                // In date sort, the dialog lists each session date as the weekday plus the app
                // date format. Picking one makes it the current date for this tab, clears the
                // search and reloads. In other sorts, the dialog lists the section headers of the
                // current rows.
                int length = 0, i = 0;
                if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {

                    String[] cal = new String[sessionDates.size()];


                    for (Date date : sessionDates) {

                        cal[length] = new SimpleDateFormat("EEEE, " + getCurrentDateFormat(), setLocale()).format(date);
                        length++;
                    }
                    if (sessionDates.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getMessage(getContext(), "APP_Jump_To"));
                        builder.setItems(cal, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                CurrDate = which;
                                if (CurrentTab == 0) {
                                    AllCurrDate = CurrDate;
                                } else {
                                    MyCurrDate = CurrDate;
                                }
                                Search = "";
                                LastID = "";
                                performDateFilter();

                            }
                        });
                        builder.show();
                    } else {
                        ShowAlert(getMessage(getContext(), "noSession"));
                        return;
                    }
                } else {
                    try {
                        tracks.clear();
                        // Each header is recorded at the position where its run starts, as decided
                        // by isSection.
                        for (int posit = 0; posit < sessionsArrayList.size(); posit++) {
                            if (isSection(posit)) {
                                tracks.put(getSectionName(posit), posit);
                            }

                        }
                        tacksCal = new String[tracks.keySet().size()];
                        int a = 0;
                        for (String key : tracks.keySet()) {
                            tacksCal[a] = key;
                            a++;
                        }
                    } catch (Exception ex) {
                    }

                    // The array is rebuilt from the map after the try block, so the dialog shows
                    // whatever entries were collected. It is then sorted, so the chosen index maps
                    // to a label and, through tracks, to a position.
                    tacksCal = new String[tracks.keySet().size()];

                    for (String key : tracks.keySet()) {
                        tacksCal[i++] = key;
                    }

                    Arrays.sort(tacksCal);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getMessage(getContext(), "APP_Jump_To"));
                    builder.setItems(tacksCal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recyclerView.smoothScrollToPosition(tracks.get(tacksCal[which]));

                        }
                    });
                    builder.show();
                }
            }
            break;

            // Switching to date sort from another mode drops the adapter, so RebindData builds a
            // fresh one. The selection, detail and query are cleared first.
            case R.id.sortbydate:
                LastID = "";
                detail=null;
                Search = "";
                if ((CurrentTab == 0 && CurrentShort_All != ByDate) || (CurrentTab == 1 && CurrentShort_My != ByDate)) {
                    sesstionAdapter = null;
                }
                performDateFilter();
                break;

            case R.id.sortbytrack:
                LastID = "";
                detail=null;
                Search = "";
                performTrackfilter();
                break;
            case R.id.sortbynote:
                LastID = "";
                detail=null;
                Search = "";
                performNotefilter();
                break;
        }
    }

    /**
     * Continues the calendar export after permission is granted, if the fragment still has a
     * context.
     */
    @Override
    public void PerformCalendarPermissionGrant() {
        super.PerformCalendarPermissionGrant();
        if (getContext() != null)
            addToCalenderClick();
    }

    //Add To Calender


    private List<CalendarAccount> getAccountCalendars() {
        // Queries the device calendars flagged primary, checking the flag both in the selection
        // and again for each row. Returns each calendar's ID, account, display name and owner for
        // the calendar picker.
        final String[] FIELDS = {
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.IS_PRIMARY
        };
        String whereClause = "(" + CalendarContract.Calendars.IS_PRIMARY + " = ?)";
        String[] whereArgs = new String[]{"1"};
        Cursor cursor =
                getContext().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, FIELDS, whereClause, whereArgs, null);

        List<CalendarAccount> myCalendars = new ArrayList<>();
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);

            String displayName = cursor.getString(2);
            String accountName = cursor.getString(1);
            String ownerAccount = cursor.getString(3);

            int mColor = cursor.getInt(4);

            String IS_PRIMARY = cursor.getString(5);

            if (IS_PRIMARY.equalsIgnoreCase("1")) {
                myCalendars.add(new CalendarAccount(id, accountName, displayName, ownerAccount));
            }
        }
        cursor.close();
        return myCalendars;
    }

    /**
     * With no primary calendars, the export runs with ID -1, which lets saveNativeCalendar choose
     * a default. Otherwise a dialog lists the calendars and the tapped one receives the sessions.
     * The builder's own click listener is empty; the list's item listener, set after the dialog is
     * created, does the work.
     */
    public void addToCalenderClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(MosaicApplication.getInstance(), "Event_AddCalendar"));

        final List<CalendarAccount> calendars = getAccountCalendars();

        if (calendars.isEmpty()) {
            addToCalenderClick(-1L);
            return;
        }


        ArrayAdapter<CalendarAccount> arrayAdapter = new ArrayAdapter<CalendarAccount>(getContext(),
                android.R.layout.select_dialog_item, calendars) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                // The row's text view carries its CalendarAccount as a tag, so the item click can
                // recover it from the clicked view.
                textView.setTag(R.id.imgTag, getItem(position));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setText("  " + getItem(position).getCALENDAR_DISPLAY_NAME());
                Drawable Checked = GetDrawableMutate(R.drawable.ic_checked, brandcolor);
                Drawable UnChecked = GetDrawable(R.drawable.ic_unchecked).mutate();
                StateListDrawable mSelector = new StateListDrawable();
                mSelector.addState(new int[]{android.R.attr.state_checked},
                        Checked);
                mSelector.addState(StateSet.WILD_CARD,
                        UnChecked);
                return view;
            }
        };
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        final ListView listView = alertDialog.getListView();
        listView.setAdapter(arrayAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CalendarAccount item = (CalendarAccount) ((TextView) view).getTag(R.id.imgTag);
                addToCalenderClick(item.getId());
                alertDialog.dismiss();
            }
        });
        listView.setDivider(null);
        listView.setDividerHeight(-1);
        alertDialog.show();
    }

    /**
     * Exports each session from GetMysessions, called with no filter, into the given calendar. The
     * success toast appears whenever the list is non-empty, including when sessions were skipped
     * as already present.
     */
    public void addToCalenderClick(long id) {

        List<EventSessions> nativeCalender = new ArrayList<>();
        EventSessionDB db = new EventSessionDB(getContext());
        List<EventSessions> mysessions = db.GetMysessions("");
        db.close();
        if (mysessions.size() > 0) {
            for (EventSessions e : mysessions) {

                saveNativeCalendar(e, id);
            }
            Toast.makeText(getContext(), getMessage(getContext(), "eventAddSuccess"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), getMessage(getContext(), "notRegisterInSession"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Writes one session as a device calendar event, with times in epoch milliseconds, HTML
     * stripped from the description and the device's time zone. Returns false without inserting
     * when an undeleted event with the same title, start, end and calendar already exists, and
     * false on any exception.
     */
    public boolean saveNativeCalendar(EventSessions event, long id) {
        try {
            Calendar cal = Calendar.getInstance();
            ContentResolver resolver = getContext().getContentResolver();
            ContentValues contentValues = new ContentValues();

            contentValues.put(CalendarContract.Events.DTSTART, event.BEGIN_DATE_TIME.getTime());
            contentValues.put(CalendarContract.Events.DTEND, event.END_DATE_TIME.getTime());
            contentValues.put(CalendarContract.Events.LAST_DATE, event.END_DATE_TIME.getTime());
            contentValues.put(CalendarContract.Events.TITLE, event.TITLE);
            contentValues.put(CalendarContract.Events.DESCRIPTION, CommonFunctions.HasValue(event.DESCRIPTION) ? Html.fromHtml(event.DESCRIPTION).toString() : "");
            contentValues.put(CalendarContract.Events.EVENT_LOCATION, "");
            contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, cal.getTimeZone().getID());

            // The newer events URI is used from API 8 on, the older one below it.
            Uri CALENDAR_URI = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                CALENDAR_URI = Uri.parse("content://com.android.calendar/events");
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                CALENDAR_URI = Uri.parse("content://calendar/events");

            String[] projection = new String[]{
                    "_id", "account_name", "isPrimary"
            };

            Cursor calCursor = resolver.query(Uri.parse("content://com.android.calendar/calendars"),
                    projection,
                    null,
                    null,
                    null);


            // The default calendar is the first row marked primary, otherwise the first calendar
            // ID read. If the cursor is empty, calIds keeps its initial single entry.
            int DefaultCalID = -1;
            String[] calNames = null;
            int[] calIds = new int[]{1};
            if (calCursor.moveToFirst()) {
                // The do-while body runs once because of its final break; the inner loop walks the
                // rows itself. With rows (3, not primary) and (5, primary), calIds[0] is 3 and
                // DefaultCalID becomes 5.
                do {

                    calNames = new String[calCursor.getCount()];
                    calIds = new int[calCursor.getCount()];
                    for (int i = 0; i < calNames.length; i++) {

                        calIds[i] = calCursor.getInt(0);
                        calNames[i] = calCursor.getString(1);
                        String IS_PRIMARY = calCursor.getString(2);
                        if (IS_PRIMARY.equalsIgnoreCase("1")) {
                            DefaultCalID = calCursor.getInt(0);
                            break;
                        }
                        calCursor.moveToNext();
                    }
                    break;
                } while (calCursor.moveToNext());
            }
            calCursor.close();

            if (DefaultCalID == -1) {
                DefaultCalID = calIds[0];
            }
            // Without a chosen calendar the primary (or first) calendar is used
            if (id == -1) {
                id = DefaultCalID;
            }
            contentValues.put(CalendarContract.Events.CALENDAR_ID, id + "");

            final String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Events._ID,
            };

            ContentResolver contentResolver = getContext().getContentResolver();

            // Looks for an identical, undeleted event in the chosen calendar, so repeated exports
            // do not create duplicates.
            Cursor cursor = contentResolver.query(CALENDAR_URI,
                    EVENT_PROJECTION,
                    CalendarContract.Events.TITLE + " = ?" + " AND " + CalendarContract.Events.DTSTART + " = ?" + " AND " + CalendarContract.Events.DTEND + " = ?" + " AND (deleted != 1 ) AND " + CalendarContract.Events.CALENDAR_ID + "= ?",
                    new String[]{event.TITLE, event.BEGIN_DATE_TIME.getTime() + "", event.END_DATE_TIME.getTime() + "", id + ""}, null);
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                if (count > 0)
                    return false;

            }
            contentResolver.insert(CALENDAR_URI, contentValues);
            return true;


        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return false;
    }

    /**
     * Loads the distinct session dates for the current context: only my sessions on tab 1, only
     * the track's sessions in track mode. With no date chosen, it picks the first date for which
     * daysBetween(now, date) is not negative, or index 0 if none qualifies. With D0 in the past
     * and D1 today, it picks 1.
     */
    void responceToList() {
        EventSessionDB eventSessionDB;
        eventSessionDB = ClientMappingProxyClass.getEventSessionDB(getContext());
        sessionDates = eventSessionDB.FetchAllDates(CurrentTab ==1,fromTrackModule, trackID);
        eventSessionDB.close();
        if(sessionDates.size()>0&& CurrDate==-1){
            CurrDate = 0;
            int i=0;
            for (Date date:sessionDates) {
                if(CommonFunctions.daysBetween(new Date(),date)>=0){
                    CurrDate = i;
                    break;
                }
                i++;
            }
        }
        // Clamps the index to the list. A stale index past the end becomes the last date, and an
        // empty list gives -1, which later binding treats as no date.
        CurrDate =Math.min(CurrDate,sessionDates.size()-1);
        dateSelectAdapter.notifyDataSetChanged();
        recyclerViewDate.scrollToPosition(CurrDate);

    }

    /**
     * The My tab reloads its dates because its sessions may have changed. Other tabs rebind the
     * rows directly, or do a full bind when no adapter exists.
     */
    @Override
    public void goSessionBind() {
        if (CurrentTab == 1) {
            responceToList();
            BindEventSessionList();
        } else {
            if (sesstionAdapter == null)
                BindEventSessionList();
            else
                RebindData();
        }
    }


    /**
     * Runs after event data is loaded. Stops the refresh spinner and recomputes whether any
     * session is running. It adds the Live tab by rebuilding the tabs, which reloads the list,
     * hence the early return; it removes the tab when nothing is live. Neither change happens
     * while the Live tab itself is showing.
     */
    @Override
    public void goNxt() {
        super.goNxt();
        event = getEventInfo();
        AppSharedPref.putBoolean("MY_SESSION_LOGIN", event.MY_SESSION_LOGIN);
        swipeContainer.setRefreshing(false);
        String CurrentUTCTime = getUTCTime();
        EventSessionDB db = new EventSessionDB(getActivity());
        Cursor cursor = db.FetchLiveSessions(Search, CurrentUTCTime);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isLiveSessionEnabled = true;
            } else {
                isLiveSessionEnabled = false;
            }

        }
        db.close();

        if (CurrentTab != 2) {
            if (isLiveSessionEnabled) {
                if (tabLayout.getTabCount() <= 2) {
                    performOncreate();
                    return;
                }
            } else {
                if (tabLayout.getTabCount() > 2) {
                    tabLayout.removeTabAt(2);
                }
            }
        }
        OnTabClick(CurrentTab);
        isViewCreated = true;
    }


    /**
     * Moves to the next date and reloads; at the last date an alert is shown instead. The index is
     * stored as the All tab's date on tab 0 and as the My tab's on other tabs.
     */
    void getNxtSession() {
        if (CurrDate != (sessionDates.size() - 1)) {
            CurrDate += 1;
            BindEventSessionList();

        } else {
            ShowAlert(getMessage(getContext(), "sessionEndNext"));
        }
        if (CurrentTab == 0)
            AllCurrDate = CurrDate;
        else
            MyCurrDate = CurrDate;
    }

    /**
     * Moves to the previous date under the same bounds rule; at index 0 an alert is shown.
     */
    void getPreSession() {
        if (CurrDate != 0) {
            CurrDate -= 1;
            BindEventSessionList();

        } else {
            ShowAlert(getMessage(getContext(), "sessionEndPrev"));
        }
        if (CurrentTab == 0)
            AllCurrDate = CurrDate;
        else
            MyCurrDate = CurrDate;
    }


    /**
     * In date sort, the date strip is shown only when there is no query, dates exist and a date is
     * chosen. lastid is reset so the tablet highlight goes to LastID, or to the first bound row
     * when LastID is empty.
     */
    public void BindEventSessionList() {
        if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
            if (!CommonFunctions.HasValue(Search) && sessionDates.size() != 0 && CurrDate != -1) {
                getView().findViewById(R.id.LLDate).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
            }
        }
        lastid = -1;
        RebindData();
        if (CurrDate != -1) {
            recyclerViewDate.scrollToPosition(CurrDate);
        }
        refreshLastView();


    }

    /**
     * Removes the session from the local my-session table after the server confirmed the deletion,
     * then redraws.
     */
    void DeleteMySession(EventSessions sessions) {
        MySessionDB eventSessionDB = new MySessionDB(getContext());
        eventSessionDB.MySessionDelete(sessions.SESSION);
        eventSessionDB.close();
        sessionDelete = null;
        RebindData();
    }



    /**
     * Handles the delete response. An ERROR_CODE of "00" in the response XML counts as success;
     * any other code shows the message looked up from ERROR_MESSAGE. An empty response is ignored.
     */
    RunnableResponse runDelete = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String ErrorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (ErrorCode.equalsIgnoreCase("00")) {
                    DeleteMySession(sessionDelete);
                } else {
                    ShowAlert(HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };

    /**
     * Hides any error screen and marks the view as not created, so defaultTab may choose the tab
     * again. Then refetches the event data with force; goNxt stops the spinner.
     */
    @Override
    public void onRefresh() { // Pull to refresh
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        isViewCreated = false;
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    /**
     * Built during field initialization, when the fragment may not be attached yet; 33 pixels are
     * used when there is no context. Header positions and titles come from isSection and
     * getSectionName, so the decoration and jump-to agree.
     */
    RecyclerSectionItemDecoration sectionItemDecoration =
            new RecyclerSectionItemDecoration((getContext() != null ? CommonFunctions.convertDpToPixel(22, getContext()) : 33),
                    R.layout.divider_session_list,
                    true,
                    new RecyclerSectionItemDecoration.SectionCallback() {
                        @Override
                        public boolean isSection(int position) {
                            return EventSessionActivity.this.isSection(position);
                        }

                        @Override
                        public CharSequence getSectionHeader(int position) {
                            return EventSessionActivity.this.getSectionName(position);
                        }
                    });


    /**
     * Opens a sub-session in the detail view. The flag passed is true only on the My tab.
     */
    @Override
    public void onSubSessionClick(EventSubSessions sessions) {
        detail = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(sessions.SESSION, CurrentTab == 1);
        ShowDetailView(detail, getMessage(getContext(), "APP_SubSession_Details"), true);
    }

    @Override
    public void onSubSessionAdd(ImageView imageView, EventSessions sessions) {
        addToMySession(imageView, sessions);
    }

    /**
     * Binds the rows of sessionsArrayList and acts as a SectionIndexer, so fast scroll can jump by
     * first letter in track sort. It remembers one expanded row in lastExpandPos, so that
     * expansion survives rebinding.
     */
    public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionHolder>
            implements SectionIndexer {

        /**
         * Section letters for the indexer. '#' at index 0 stands for headers that getSectionName
         * maps to "#".
         */
        String mAlphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String[] mAlphabetArray;
        SparseIntArray mAlphaMap;
        private final Collator mCollator;
        /**
         * Position of the row whose sub-session list is open, or -1. It is reset when a tab is
         * selected.
         */
        private int lastExpandPos = -1;

        private void resetLastExpand() {
            lastExpandPos = -1;
        }

        public SessionAdapter() {

            mAlphabetArray = new String[mAlphabet.length()];
            for (int i = 0; i < mAlphabet.length(); ++i) {
                mAlphabetArray[i] = Character.toString(mAlphabet.charAt(i));
            }
            mCollator = Collator.getInstance();
            mCollator.setStrength(Collator.PRIMARY);//Ignore Upper case/Lower case

            // Caches each letter's result from getPositionForSectionForTrack for as long as this
            // adapter exists.
            mAlphaMap = new SparseIntArray(mAlphabetArray.length);
        }

        @NonNull
        @Override
        public SessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SessionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_session_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SessionHolder holder, int position) {

            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return sessionsArrayList.size();
        }

        class SessionHolder extends RecyclerView.ViewHolder {
            TextViewPlus txt_session_title, txt_session_time, txt_session_date, txt_room_name, txt_parent, txt_live;
            ImageView img_add_session, img_location;
            View llBadgeContianer;
            AppCompatImageView imgPrice, imgPDF, imgBadge1, imgBadge2, imgBadge3, imgBadge4, imgBadge5, imgBadge6, imgBadge7, imgBadge8, imgBadge9, imgBadge10;
            AppCompatImageView img_arrow, img_live_session;
            FrameLayout session_root;
            RelativeLayout rl_session_live;
            RecyclerView rvSubSession;
            TimelineView timelineView;

            /**
             * Each holder sets its timeline defaults once; bind then recolors them per row. The
             * sub-session list inside a row has nested scrolling turned off, so the outer list
             * does the scrolling.
             */
            public SessionHolder(@NonNull View itemView) {
                super(itemView);
                session_root = itemView.findViewById(R.id.session_root);
                txt_session_title = itemView.findViewById(R.id.txt_session_title);
                txt_session_time = itemView.findViewById(R.id.txt_session_time);
                txt_session_date = itemView.findViewById(R.id.txt_session_date);
                img_add_session = itemView.findViewById(R.id.img_add_session);
                img_location = itemView.findViewById(R.id.img_location);
                txt_room_name = itemView.findViewById(R.id.txt_room_name);
                txt_parent = itemView.findViewById(R.id.txt_parent);
                txt_live = itemView.findViewById(R.id.txt_live);
                txt_live.setText(APP_LIVE);
                llBadgeContianer = itemView.findViewById(R.id.llBadgeContianer);
                imgPrice = itemView.findViewById(R.id.imgPrice);
                imgPDF = itemView.findViewById(R.id.imgPDF);
                imgBadge1 = itemView.findViewById(R.id.imgBadge1);
                imgBadge2 = itemView.findViewById(R.id.imgBadge2);
                imgBadge3 = itemView.findViewById(R.id.imgBadge3);
                imgBadge4 = itemView.findViewById(R.id.imgBadge4);
                imgBadge5 = itemView.findViewById(R.id.imgBadge5);
                imgBadge6 = itemView.findViewById(R.id.imgBadge6);
                imgBadge7 = itemView.findViewById(R.id.imgBadge7);
                imgBadge8 = itemView.findViewById(R.id.imgBadge8);
                imgBadge9 = itemView.findViewById(R.id.imgBadge9);
                imgBadge10 = itemView.findViewById(R.id.imgBadge10);
                img_arrow = itemView.findViewById(R.id.img_arrow);

                img_live_session = itemView.findViewById(R.id.img_live_session);
                rl_session_live = itemView.findViewById(R.id.rl_session_live);

                timelineView = itemView.findViewById(R.id.timeline);
                timelineView.initLine(3);
                timelineView.isCustomMarker(true);

                timelineView.setMainLine(true);

                timelineView.setShouldDrawMarker(false);

                timelineView.setStartLineColor(getResources().getColor(R.color.upcoming_timeline_line_color), 3);
                timelineView.setEndLineColor(getResources().getColor(R.color.upcoming_timeline_line_color), 3);

                timelineView.setMarkerSize(CommonFunctions.convertDpToPixel(1, getContext()));

                timelineView.setMarkerColor(getResources().getColor(R.color.live_timeline_line_color));

                rvSubSession = itemView.findViewById(R.id.rv_sub_session);
                rvSubSession.setHasFixedSize(true);
                rvSubSession.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                rvSubSession.setNestedScrollingEnabled(false);
            }

            void bind(int pos) {
                EventSessions eventSession = sessionsArrayList.get(pos);


                txt_session_title.setText(eventSession.TITLE);


                //Timeline
                int timelineLineColor = 0;
                // utc is the cached event-local "now". A session that is not running and does not
                // start on the current day gets the past color at full opacity. Sessions running
                // now, or starting today, are classed by getSessionPeriodType: past ones are
                // dimmed to 0.3, and current, next and remaining ones each get their own color.
                Date utc = getUTCDate();
                Date beginDate = eventSession.BEGIN_DATE_TIME;
                Date endDate = eventSession.END_DATE_TIME;

                boolean isRunningSession = utc.after(beginDate) && utc.before(endDate);
                if (!isRunningSession && !CommonFunctions.convertDateToString("dd-MM-YYYY", beginDate).equalsIgnoreCase(CommonFunctions.convertDateToString("dd-MM-YYYY", utc))) {
                    session_root.setAlpha(1f);
                    timelineLineColor = getResources().getColor(R.color.past_timeline_line_color);
                    timelineView.setStartLineColor(timelineLineColor, 3);
                    timelineView.setEndLineColor(timelineLineColor, 3);
                    timelineView.setMarkerColor(timelineLineColor);
                } else {
                    SessionPeriodType type = CommonFunctions.getSessionPeriodType(eventSession, getUTCDate());

                    if (type == SessionPeriodType.PAST) {
                        session_root.setAlpha(0.3f);
                        timelineLineColor = getResources().getColor(R.color.past_timeline_line_color);
                        timelineView.setStartLineColor(timelineLineColor, 3);
                        timelineView.setEndLineColor(timelineLineColor, 3);
                        timelineView.setMarkerColor(timelineLineColor);
                    } else if (type == SessionPeriodType.CURRENT) {
                        session_root.setAlpha(1f);
                        timelineLineColor = getResources().getColor(R.color.live_timeline_line_color);
                        timelineView.setStartLineColor(timelineLineColor, 3);
                        timelineView.setEndLineColor(timelineLineColor, 3);
                        timelineView.setMarkerColor(timelineLineColor);
                    } else if (type == SessionPeriodType.NEXT) {
                        session_root.setAlpha(1f);
                        timelineLineColor = getResources().getColor(R.color.upcoming_timeline_line_color);
                        timelineView.setStartLineColor(timelineLineColor, 3);
                        timelineView.setEndLineColor(timelineLineColor, 3);
                        timelineView.setMarkerColor(timelineLineColor);
                    } else {
                        session_root.setAlpha(1f);
                        timelineLineColor = getResources().getColor(R.color.future_timeline_line_color);
                        timelineView.setStartLineColor(timelineLineColor, 3);
                        timelineView.setEndLineColor(timelineLineColor, 3);
                        timelineView.setMarkerColor(timelineLineColor);
                    }
                }

                // The date line is shown only when rows are not grouped under one date: in the
                // other sort modes and on the Live tab.
                txt_session_time.setText(getBeginEndDateTime(eventSession.BEGIN_DATE_TIME, eventSession.END_DATE_TIME));
                if ((CurrentTab == 0 && CurrentShort_All != ByDate) || (CurrentTab == 1 && CurrentShort_My != ByDate) || (CurrentTab == 2)) {

                    txt_session_date.setText(getBeginEndDate(eventSession.BEGIN_DATE_TIME, eventSession.END_DATE_TIME) + " " +
                            (CommonFunctions.HasValue(event.TIME_ZONE_ABBR) ? event.TIME_ZONE_ABBR : ""));
                    txt_session_date.setVisibility(View.VISIBLE);
                } else {
                    txt_session_date.setVisibility(View.GONE);
                }

                //Sub Session
                img_arrow.setVisibility((eventSession.getEventSubSessions().size() > 0) ? View.VISIBLE : View.GONE);

                // The row's timeline color is captured so the sub-session timeline matches it.
                final int lineColor = timelineLineColor;
                img_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping toggles the arrow. Opening records this row in lastExpandPos and
                        // attaches a new sub-session adapter; closing clears both. Only the last
                        // opened row is remembered, so after a rebind only that row comes back
                        // expanded.
                        view.setSelected(!view.isSelected());
                        int lastTmpExpand = lastExpandPos;

                        if (view.isSelected()) {
                            lastExpandPos = pos;
                            rvSubSession.setVisibility(View.VISIBLE);
                            rvSubSession.setAdapter(new SubSessionTimelineAdapter(getContext(), event, eventSession.getEventSubSessions(),
                                    0, EventSessionActivity.this, brandcolor, false, lineColor));
                        } else {
                            lastExpandPos = -1;
                            rvSubSession.setVisibility(View.GONE);
                            rvSubSession.setAdapter(null);
                        }
                    }
                });

                // Recycled holders reuse views, so the arrow state and sub-session adapter are set
                // again on each bind from lastExpandPos.
                if (lastExpandPos == pos) {
                    img_arrow.setSelected(true);
                    rvSubSession.setAdapter(new SubSessionTimelineAdapter(getContext(), event, eventSession.getEventSubSessions(),
                            0, EventSessionActivity.this, brandcolor, false, timelineLineColor));
                } else {
                    img_arrow.setSelected(false);
                    rvSubSession.setAdapter(null);
                }

                //Session Status (add/already added session status.)
                setAddToSessionButton(img_add_session, eventSession.STATUS);

                // Locations starting with "http" are hidden. The tab and sort clause covers tabs
                // 0, 1 and 2 under any sort, so for those tabs the location text alone decides.
                if (CommonFunctions.HasValue(eventSession.LOCATION) && !eventSession.LOCATION.startsWith("http") && ((CurrentTab == 0 && CurrentShort_All == ByDate) || CurrentTab == 2 || (CurrentTab == 1 && CurrentShort_My == ByDate) || (CurrentTab == 0 && CurrentShort_All != ByDate) || (CurrentTab == 1 && CurrentShort_My != ByDate))) {
                    txt_room_name.setText(eventSession.LOCATION);
                    txt_room_name.setVisibility(View.VISIBLE);
                    img_location.setVisibility(View.VISIBLE);
                } else {
                    txt_room_name.setVisibility(View.GONE);
                    img_location.setVisibility(View.GONE);
                }

                // On the My tab, the in-memory status is set to added after the icon was already
                // drawn from the stored status.
                if (CurrentTab == 1) {
                    eventSession.STATUS = "A";
                } else {
                    img_add_session.setVisibility(View.VISIBLE);
                }
                img_add_session.setFocusable(false);
                img_add_session.setTag(eventSession.SESSION);

                 // A row tap records its position plus 500 in lastid and opens the session's
                 // detail. On tablets the list is rebound so the highlight moves.
                 itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastid = pos + 500;
                        addview(eventSession);
                        if (isTablet) {
                            RebindData();
                        }
                    }
                });
                img_add_session.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToMySession(img_add_session, eventSession);

                    }
                });
                // On tablets, the highlight goes to the row matching LastID. When LastID is empty
                // and nothing is highlighted yet, it goes to the first row bound: after
                // BindEventSessionList resets lastid, row 0 is highlighted and lastid becomes 500,
                // so later rows are not highlighted.
                if (isTablet) {
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                    if ((!CommonFunctions.HasValue(LastID) && lastid == -1) || (CommonFunctions.HasValue(LastID) && (eventSession.SESSION.equalsIgnoreCase(LastID)))) {
                        setBackgroundColor(itemView, R.color.Blue);
                        lastid = pos + 500;
                    }
                }

                //Show Parent > Child Session info.
                if (CommonFunctions.HasValue(Search) || CurrentTab == 1 || CurrentShort_All != ByDate || fromTrackModule || isTAGSearch) {
                    // In search, on the My tab, in non-date sort, in track mode and in tag search,
                    // the row shows its path as main title > parent title, or the main title
                    // alone, and the badge row is hidden. Only the All tab's plain date view shows
                    // badges.
                    if (CommonFunctions.HasValue(eventSession.MAIN_TITLE) && CommonFunctions.HasValue(eventSession.PARENT_TITLE)) {
                        txt_parent.setText(eventSession.MAIN_TITLE + " > " + eventSession.PARENT_TITLE);
                    } else if (CommonFunctions.HasValue(eventSession.MAIN_TITLE)) {
                        txt_parent.setText(eventSession.MAIN_TITLE);
                    }
                }
                if (CommonFunctions.HasValue(Search)||CurrentTab == 1 || CurrentShort_All != ByDate || fromTrackModule || isTAGSearch) {
                    if (CommonFunctions.HasValue(eventSession.MAIN_TITLE))
                        txt_parent.setVisibility(View.VISIBLE);
                    else
                        txt_parent.setVisibility(View.GONE);
                    llBadgeContianer.setVisibility(View.GONE);
                } else {
                    bindBadge(eventSession);
                    txt_parent.setVisibility(View.GONE);
                }

                // The live marker uses the same cached "now" as the timeline.
                if (isLiveSession(eventSession, getUTCDate())) {
                    rl_session_live.setVisibility(View.VISIBLE);
                } else {
                    rl_session_live.setVisibility(View.GONE);

                }
            }

            /**
             * Builds a white pill background with a thin grey border. The added state gets even
             * side padding; the not-added state gets a narrower left padding.
             */
            private MaterialShapeDrawable getAddToSessionDrawable(boolean isAdded) {
                ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                        .toBuilder()
                        .setAllCornerSizes(ShapeAppearanceModel.PILL)
                        .build();

                MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(
                        shapeAppearanceModel);

                if (isAdded) {
                    shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 10),
                            (int) CommonFunctions.dp2px(Resources.getSystem(), 5),
                            (int) CommonFunctions.dp2px(Resources.getSystem(), 10),
                            (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
                    shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
                } else {
                    shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 5),
                            (int) CommonFunctions.dp2px(Resources.getSystem(), 5),
                            (int) CommonFunctions.dp2px(Resources.getSystem(), 10),
                            (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
                    shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
                }
                shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, MosaicApplication.getInstance()), 0xFFCDD6DE);

                return shapeDrawable;
            }

            /**
             * Shows at most total_badge icons: five, or four on a tablet whose system
             * configuration is portrait. Price (for sessions neither complimentary nor locally
             * created), handout, badge 1 and badge 2 are shown whenever flagged; badges 3 to 10
             * only while the count is below the cap. With price, handout and badges 1 to 4 set and
             * a cap of 5, badge 3 is the fifth icon and badge 4 is hidden.
             */
            protected void bindBadge(EventSessions eventSessions) {

                int total_badge = 5;

                if (isTablet && Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    total_badge = 4;
                }

                int counter = 0;
                if (!eventSessions.COMPLIMENTARY && !eventSessions.isLocalyCreated) {
                    imgPrice.setVisibility(View.VISIBLE);
                    counter++;
                } else
                    imgPrice.setVisibility(View.GONE);

                if (eventSessions.HANDOUT_ICON) {
                    imgPDF.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgPDF.setVisibility(View.GONE);
                }

                if (eventSessions.BADGE1) {
                    imgBadge1.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge1.setVisibility(View.GONE);
                }
                if (eventSessions.BADGE2) {
                    imgBadge2.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge2.setVisibility(View.GONE);
                }
                if (counter < total_badge && eventSessions.BADGE3) {
                    imgBadge3.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge3.setVisibility(View.GONE);
                }
                if (counter < total_badge && eventSessions.BADGE4) {
                    imgBadge4.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge4.setVisibility(View.GONE);
                }
                if (counter < total_badge && eventSessions.BADGE5) {
                    imgBadge5.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge5.setVisibility(View.GONE);
                }
                if (counter < total_badge && eventSessions.BADGE6) {
                    imgBadge6.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge6.setVisibility(View.GONE);
                }
                if (counter < total_badge && eventSessions.BADGE7) {
                    imgBadge7.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge7.setVisibility(View.GONE);
                }
                if (counter < total_badge && eventSessions.BADGE8) {
                    imgBadge8.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge8.setVisibility(View.GONE);
                }
                if (counter < total_badge && eventSessions.BADGE9) {
                    imgBadge9.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge9.setVisibility(View.GONE);
                }
                if (counter < total_badge && eventSessions.BADGE10) {
                    imgBadge10.setVisibility(View.VISIBLE);
                    counter++;
                } else {
                    imgBadge10.setVisibility(View.GONE);
                }
                llBadgeContianer.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Marks a position as selected, stored as the position plus 500. On tablets an in-range
         * position also becomes LastID. lastid is set even for an out-of-range position.
         */
        public void setSelected(int pos) {
            lastid = pos + 500;
            if (pos >= 0 && pos < getItemCount() && isTablet) {
                LastID = sessionsArrayList.get(pos).SESSION;
            }
            notifyDataSetChanged();
        }


        /**
         * Start and end time on two lines, upper-cased, in the app's hour format.
         */
        public String getBeginEndDateTime(Date begainDate, Date endDate) {

            return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), begainDate)) + "\n"
                    + CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), endDate));
        }

        /**
         * Only the start date is shown, in the app's date format.
         */
        public String getBeginEndDate(Date begainDate, Date endDate) {

            return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentDateFormat(), begainDate));

        }
        public String getCurrentDateFormat() {
            return AppSharedPref.getAppDateFormat();
        }
        public String getCurrentHourFormat() {
            return AppSharedPref.getAppHourFormat();
        }

        /**
         * Returns the alphabet only for the All tab in track sort. The outer clause already
         * excludes date sort, so every other case gets null and fast scroll has no sections.
         */
        @Override
        public Object[] getSections() {
            if (!((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate))||CommonFunctions.HasValue(Search)) {
                if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
                    return mAlphabetArray;
                } else
                return null;
            }else
            return null;
        }

        /**
         * Returns 0 unless the All tab is in track sort.
         */
        @Override
        public int getPositionForSection(int section) {

            if (!CommonFunctions.HasValue(Search) && ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate))
            ) {
                return 0;
            }
            if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
                return getPositionForSectionForTrack(section);
            } else
                return 0;
        }

        /**
         * Finds the first row whose section name starts with the given letter by binary search,
         * comparing first letters through the collator. Section 0 ('#') returns 0; sections past
         * 'Z' clamp to 'Z'. A cached result for the letter is returned at once, and a cached
         * result for the previous letter becomes the lower bound. With headers A, A, B, C and
         * letter B: mid 2 matches, so the search narrows left; mid 1 is A, so begin moves to 2 and
         * the result is 2.
         */
        public int getPositionForSectionForTrack(int section) {
            final SparseIntArray alphaMap = mAlphaMap;
            final String alphabet = mAlphabet;
            int begin = 0;

            if (alphabet == null)
                return 0;
            final int alphaLength = alphabet.length();

            if (section <= 0)
                return 0;
            else if (section >= alphaLength)
                section = alphaLength - 1;

            final int recyclerViewCount = getItemCount();
            final char sectionChar = mAlphabet.charAt(section);
            final String sectionCharString = Character.toString(sectionChar);

            int end;
            final int sectionIndex = alphaMap.get(sectionChar, Integer.MIN_VALUE);
            if (Integer.MIN_VALUE != sectionIndex) {
                // A cached position is returned; a negative entry only bounds the search.
                if (sectionIndex >= 0)
                    return sectionIndex;
                end = -sectionIndex;
            } else {
                end = recyclerViewCount;
            }

            // Start searching after the previous section, if it is cached.
            if (section > 0) {
                final int prevSectionIndex = alphaMap.get(mAlphabet.charAt(section - 1), Integer.MIN_VALUE);
                if (prevSectionIndex != Integer.MIN_VALUE)
                    begin = Math.abs(prevSectionIndex);
            }

            // Binary search for the first item whose section starts with the letter.
            int midPoint = (end + begin) / 2;
            // result starts at the item count, but each exit below sets it to midPoint. When no
            // header matches, that is where the letter would be inserted.
            int result = recyclerViewCount;
            while (true) {
                if (midPoint < end) {
                    final String item = getSectionName(midPoint);
                    if (item != null) {
                        int ret = compare(item, sectionCharString);
                        // A smaller first letter moves the lower bound past the midpoint; a larger
                        // one moves the upper bound down. The loop ends when the window is empty.
                        if (ret != 0) {
                            if (ret < 0) {
                                if (++midPoint >= recyclerViewCount)
                                    break;
                                begin = midPoint;
                            } else {
                                end = midPoint;
                            }
                            midPoint = (begin + end) / 2;
                            continue;
                        }
                        // An equal letter that is not at the lower bound may have earlier matches,
                        // so the search continues to the left.
                        if (begin != midPoint) {
                            end = midPoint;
                            midPoint = (begin + end) / 2;
                            continue;
                        }
                    } else if (midPoint != 0) {
                        midPoint--;
                        continue;
                    }
                }
                result = midPoint;
                break;
            }

            // The result is cached even when no header starts with the letter.
            alphaMap.put(sectionChar, result);
            return result;
        }

        /**
         * Compares the first letter of a section name with a section letter, ignoring case.
         */
        protected int compare(final String lhs, final String rhs) {
            // An empty name compares as a space, which sorts before letters.
            String l = lhs.length() == 0 ? " " : lhs.substring(0, 1);
            return mCollator.compare(l, rhs);
        }

        /**
         * Returns the index of the first alphabet character that the row's header starts with,
         * compared case-sensitively. Returns 0 outside All-tab track sort or when nothing matches.
         */
        @Override
        public int getSectionForPosition(int position) {
            if ((CurrentTab == 0 && CurrentShort_All == ByTrack)) {
                for (int i = 0; i < mAlphabet.length(); i++) {
                    String c = Character.toString(mAlphabet.charAt(i));
                    if (getSectionName(position).startsWith(c))
                        return i;
                }
            }
            return 0;
        }

    }


    /**
     * onViewCreated and RebindData obtain adapters only through this method.
     */
    protected SessionAdapter getNewSessionAdapter() {
        return new SessionAdapter();

    }

    /**
     * On tablets, keeps the detail pane in step with the list. When LastID is set and no detail
     * for it is stacked, that session's detail opens, or an empty one if the session no longer
     * exists. With no LastID, the first row opens. On phones, an open detail is reloaded. The list
     * is redrawn afterwards.
     */
    void refreshLastView() {
        if (sesstionAdapter != null) {
            if (isTablet) {

                if (CommonFunctions.HasValue(LastID)) {

                    ArrayList<FragmentInfo> mTabFragments = getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());

                    if (!isStackContainsSession(LastID) && CommonFunctions.HasValue(LastID)) {
                        EventSessionDB eventSessionDB;

                        eventSessionDB = new EventSessionDB(getContext());
                        EventSessions eventSession = eventSessionDB.FetchSession(LastID);
                        if (eventSession == null) {
                            addview("");
                        } else {
                            addview(eventSession);
                        }

                        eventSessionDB.close();
                    }
                } else {
                    if (sessionsArrayList != null && !sessionsArrayList.isEmpty()) {
                        addview(sessionsArrayList.get(0));
                    }
                }

            } else {
                if (detail != null) {
                    detail.performOncreate();
                }
            }

            sesstionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans the detail stack for a fragment whose "eventSession" argument equals the ID, ignoring
     * case. If that fragment is a session detail, its session state is toggled; a match returns
     * true.
     */
    private boolean isStackContainsSession(String id) {
        ArrayList<FragmentInfo> mTabFragments = getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());
        if (mTabFragments != null && mTabFragments.size() > 0) {
            for (FragmentInfo f : mTabFragments) {
                if (f.mFragment.getArguments() == null) continue;
                if (f.mFragment.getArguments().containsKey("eventSession")) {
                    String session = f.mFragment.getArguments().getString("eventSession");
                    if (session.equalsIgnoreCase(id)) {
                        if (f.mFragment instanceof EventSessionDetailActivity) {
                            EventSessionDetailActivity fragment = (EventSessionDetailActivity) f.mFragment;
                            fragment.toggleSession();
                        }
                        return true;
                    }
                }
            }
        } else
            return false;

        return false;
    }

    /**
     * Compares the selected date with the device date at day precision.
     */
    private boolean isDateSame() {

        if (CurrDate == -1) return false;

        String currentDate = CommonFunctions.getDeviceDate("dd/MM/yyyy");
        String sessionDate = CommonFunctions.convertDateToString("dd/MM/yyyy", sessionDates.get(CurrDate));
        if (currentDate.equals(sessionDate)) {
            return true;
        }
        return false;
    }

    /**
     * Replaces whatever is in the detail area. Outside track mode the back stack is popped, the
     * detail stack is cleared, and on tablets the ID becomes LastID. The boolean passed to the
     * detail is true on the My and Live tabs.
     */
    public void addview(String ID) {

        if (isAdded() && getBackStackEntryCount() > 0 && !fromTrackModule) {
            popBackStackInclusive();
        }
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0)
            getHomeInstance().mTabStacker_Detail.clearTabStack();

        if (isTablet) {
            LastID = ID;
        }
        detail = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(!CommonFunctions.HasValue(ID) ? "" : ID, CurrentTab != 0);
        ShowDetailView(detail, getMessage(getContext(), "APP_Session_Details"), fromTrackModule, fromTrackModule && isTablet);
    }

    /**
     * Same as the ID variant, but titles the detail as a sub-session when MAIN_SESSION_CODE holds
     * a double value.
     */
    public void addview(EventSessions ID) {
        if (isAdded() && getBackStackEntryCount() > 0 && !fromTrackModule) {
            popBackStackInclusive();
        }
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0)
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        if (isTablet)
            LastID = ID.SESSION;
        detail = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(CommonFunctions.HasValue(ID.SESSION) ? ID.SESSION : "", (CurrentTab != 0));
        ShowDetailView(detail, (CommonFunctions.HasDoubleValue(ID.MAIN_SESSION_CODE) ? getMessage(getContext(), "APP_SubSession_Details") : getMessage(getContext(), "APP_Session_Details")), fromTrackModule, fromTrackModule && isTablet);
    }

    /**
     * The detail view handles the login first, then the list.
     */
    @Override
    public void PerformLogin() {
        if (detail != null) {
            detail.PerformLogin();
        }
        super.PerformLogin();
    }

    /**
     * On phones with a detail open, logging out on the My tab closes the detail, hides two home
     * header buttons and clears the selection. On other tabs the detail handles logout itself.
     */
    @Override
    public void PerformLogout() {
        if (!isTablet && inDetail()) {
            if (CurrentTab == 1) {

                ShowList(true);

                if (!isTablet) {
                    if (getContext() != null) {
                        getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
                        getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
                    }
                }
                LastID = "";
                detail = null;
            } else {
                if (detail != null) {
                    detail.PerformLogout();
                }
            }
        }
        super.PerformLogout();
    }

    /**
     * With no query and the search bar closed: when this is the only fragment in its tab, back
     * pops the detail stack if it holds more than one entry, otherwise it opens the More menu.
     * With an active search, back clears the query, closes the bar, reloads and returns false.
     */
    @Override
    public boolean performBack() {
        if (!CommonFunctions.HasValue(Search) && LLSearch.getVisibility() != View.VISIBLE) {
            if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
                if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1)
                    return super.performBack();
                getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
                return true;
            } else
                return super.performBack();
        } else {
            Search = "";
            showSearchBar(false);
            PerformListSearch(Search, true);
            return false;
        }
    }

    /**
     * On returning to this fragment, phones drop the detail. The list is rebuilt only when the
     * my-session count or latest date differs from the snapshot taken at the last rebind, for
     * example 4 sessions at bind time and 5 now.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason PRESENTATION_REASON) {
        super.onTabFragmentPresented(PRESENTATION_REASON);
        if (PRESENTATION_REASON == TabStacker.PresentReason.BACK) {

            if (!isTablet) {
                detail = null;
                LastID = "";
            }
            updateAnalytics();
            MySessionDB eventSessionDB = new MySessionDB(getActivity());
            if (totalMysession != eventSessionDB.GetCount() || (CommonFunctions.HasValue(mySessionMaxDate) && !mySessionMaxDate.equalsIgnoreCase(eventSessionDB.GetMAXDate()))) {
                RebindData();
            }
            eventSessionDB.close();
        }
    }

    /**
     * Only RESULT_OK results are handled. Adding a personal session or booking a room shows a
     * success toast (editing a booking does not) and refreshes my sessions. Login and logout
     * results go to the base class. Every OK result is also forwarded to an open detail view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String Message = "";

            if (requestCode == Constants.AddSession || requestCode == Constants.BookSession || requestCode == Constants.BookEditSession) {
                if (requestCode != Constants.BookEditSession) {
                    Message = getMessage(getContext(), requestCode == Constants.BookSession ? "roomReservationSucc" : "appointmentSaveSucc");
                    Toast.makeText(getContext(), Message, Toast.LENGTH_LONG).show();
                }
                GetMySessions();


            } else if (requestCode == Constants.Login || requestCode == Constants.Logout) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            if (detail != null) {
                detail.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Removes menu items left by other screens before the base class adds its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void PerformTabClick(int PosNew, int PosOld) {
        super.PerformTabClick(PosNew, PosOld);
    }

    /**
     * The parameter shadows the field; the field was already set by the tab listener or from
     * restored state. A user tab click clears the search bar and query. If the tab being left is
     * not in date sort, the adapter is dropped so RebindData builds a new one.
     */
    @Override

    public void OnTabClick(int CurrentTab) {
        if (Tabclicked) {
            isTAGSearch = false;
            showSearchBar(false);
            et_search.setText("");
        }

        if ((this.CurrentTab == 0 && CurrentShort_All != ByDate) || (this.CurrentTab == 1 && CurrentShort_My != ByDate)) {
            sesstionAdapter = null;
        }
        switch (CurrentTab) {
            // All tab: restores its date, hides the calendar button, reloads its dates and
            // reapplies its saved sort.
            case 0:
                if (Tabclicked)
                    Search = "";
                this.CurrDate = AllCurrDate;
                if (imgAddCalendar != null && imgAddCalendar.getVisibility() == View.VISIBLE) {
                    imgAddCalendar.setVisibility(View.GONE);
                }
                responceToList();
                if (CurrentShort_All == ByDate) {
                    performDateFilter();
                } else if (CurrentShort_All == ByTrack) {
                    performTrackfilter();
                } else {
                    performNotefilter();
                }
                HideKeyBord();
                break;

            // My tab: shows the calendar button. If login is not required, or is required and the
            // user is signed in, the server list of my sessions is fetched only when all of these
            // hold: the personal session table is empty, the per-event and per-user "MyWS_" flag
            // is not set, and a user exists. If login is required and missing, the login screen
            // opens on the first visit only.
            case 1:
                try {
                    if (imgAddCalendar != null) {
                        if (imgAddCalendar.getVisibility() != View.VISIBLE) {
                            imgAddCalendar.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!AppSharedPref.getBoolean("MY_SESSION_LOGIN",false) || (AppSharedPref.getBoolean("MY_SESSION_LOGIN",false)&&CommonFunctions.HasValue(GetUserID()))) {
                        boolean isMyWSCalled = AppSharedPref.getBoolean("MyWS_" + GetEventCode() + "_" + GetUserID(), false);
                        MyPersonalSessionDB eventSessionDB = new MyPersonalSessionDB(getContext());
                        int personalCount = eventSessionDB.GetCount();
                        eventSessionDB.close();
                        if (personalCount == 0 && !isMyWSCalled) {
                            if (CommonFunctions.HasValue(GetUserID())) {
                                GetMySessions();

                            }
                        }
                        if (Tabclicked)
                            Search = "";
                    } else {
                        if (firstTime) {
                            startLoginActivityForResult();
                            firstTime = false;
                        }
                    }
                    // Track sort is not offered here, so only date and notes sort are reapplied.
                    // Any exception in this tab's setup is swallowed.
                    this.CurrDate = MyCurrDate;
                    responceToList();
                    if (CurrentShort_My == ByDate) {
                        performDateFilter();
                    } else if (CurrentShort_My == ByNote) {
                        performNotefilter();
                    }
                } catch (Exception ex) {
                }
                HideKeyBord();
                break;
            // Live tab: restores its date index, hides the calendar and sort buttons and shows the
            // running sessions.
            case 2:
                if (Tabclicked)
                    Search = "";
                this.CurrDate = LiveCurrDate;
                if (imgAddCalendar != null && imgAddCalendar.getVisibility() == View.VISIBLE) {
                    imgAddCalendar.setVisibility(View.GONE);
                }
                imgSort.setVisibility(View.GONE);
                responceToList();
                performLiveSessionFilter();
                HideKeyBord();

                break;
        }
    }

    /**
     * The live list spans dates, so the date strip is hidden.
     */
    private void performLiveSessionFilter() {
        getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    /**
     * Formats the date with the app's date and hour formats and parses it back, dropping any
     * precision those formats do not show, such as seconds.
     */
    private Date convertedDateFormat(Date date) {
        return CommonFunctions.convertStringToDate(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(),
                CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), date));

    }

    /**
     * Hides the keyboard opened for the search field, trying two flag variants, and clears the
     * field's focus. Any exception, for example when there is no context, is printed.
     */
    private void HideKeyBord() {
        try {
            Context contextattached = getContext();
            InputMethodManager im = (InputMethodManager) contextattached.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                im.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
               }
            et_search.clearFocus();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called after a date chip is picked: clears the selection and detail, reloads for the new
     * date, and remembers it as the All tab's date on tab 0 and as the My tab's on other tabs.
     */
    private void selectSessionBydate() {
        LastID = "";
        detail = null;
        BindEventSessionList();

        if (CurrentTab == 0)
            AllCurrDate = CurrDate;
        else
            MyCurrDate = CurrDate;
    }

    @Override
    public LinearLayout GetTabView() {

        return null;
    }

    /**
     * Shows one chip per entry in sessionDates; the chip at index CurrDate is checked.
     */
    private class DateSelectAdapter extends RecyclerView.Adapter<DateSelectAdapter.DateSelectHolder> {

        @NonNull
        @Override
        public DateSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DateSelectHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_session_date, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DateSelectHolder holder, int position) {

            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return sessionDates.size();
        }

        private class DateSelectHolder extends RecyclerView.ViewHolder {
            CustomChip customChip;

            public DateSelectHolder(@NonNull View itemView) {
                super(itemView);
                customChip = itemView.findViewById(R.id.chip_date);
            }

            void bind(int position) {
                // Chip labels use the abbreviated weekday, the full month and the day, in the
                // app's locale.
                CharSequence date = new SimpleDateFormat("EEE, MMMM dd", setLocale())
                        .format(sessionDates.get(position));

                customChip.setText(date);
                customChip.setChecked(CurrDate == position);

                setChipDrawable(customChip);
                ColorStateList colorStateListChecked = CommonFunctions.getColorStateListChecked(Color.WHITE, Color.BLACK);
                customChip.setTextColor(colorStateListChecked);

                customChip.setOnClickListener(view -> {

                    // A checkable chip toggles itself on click, so clicking the selected chip
                    // would uncheck it. It is checked again and nothing reloads.
                    if (CurrDate == position) {
                        customChip.setChecked(true);
                        return;
                    }
                    CurrDate = position;
                    dateSelectAdapter.notifyDataSetChanged();

                    recyclerViewDate.scrollToPosition(position);
                    selectSessionBydate();
                });
            }

        }
    }

    /**
     * Checked chips get the brand color and no border; unchecked chips are white with a 1dp grey
     * border. The border width follows the checked state at bind time.
     */
    private void setChipDrawable(Chip chip) {
        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();

        ColorStateList colorStateList = CommonFunctions.getColorStateListChecked(CommonFunctions.getColorWithAlpha(brandcolor, 1f), Color.WHITE);
        chipDrawable.setChipBackgroundColor(colorStateList);

        if (chip.isChecked()) {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
        } else {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
        }

        colorStateList = CommonFunctions.getColorStateListChecked(Color.TRANSPARENT, Color.parseColor("#cdd6de"));
        chipDrawable.setChipStrokeColor(colorStateList);
    }

    /**
     * A row starts a section when it is the first row or its header differs from the previous
     * row's.
     */
    private boolean isSection(int position) {
        return position == 0 || !getSectionName(position).equals(getSectionName(position - 1));
    }

    /**
     * Header for a row. A tag search puts every row under one section named after the query. Track
     * sort uses the track head. Date sort uses the start time (HH:mm or hh:mm a), or weekday plus
     * date when searching. Notes sort splits rows into with and without notes, or one
     * search-result section when searching. An empty header, the value "000" and out-of-range
     * positions become "#". In 24-hour date sort, consecutive 9:05 sessions share one header,
     * 09:05.
     */
    private String getSectionName(int position) {
        if (isTAGSearch) {
            return Search;
        }
        String header = "";
        if (position < sessionsArrayList.size() && position>=0) {
            EventSessions eventSessions = sessionsArrayList.get(position);
            if (CurrentTab == 0 && CurrentShort_All == ByTrack)

                header = eventSessions.HEAD;

            else if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
                String dateformat = is24HourFormat() ? "HH:mm" : "hh:mm a";

                if (CommonFunctions.HasValue(Search)) {
                    dateformat = "EEEE, " + AppSharedPref.getAppDateFormat();
                }
                header = new SimpleDateFormat(dateformat, setLocale())
                        .format(eventSessions.BEGIN_DATE_TIME);
            } else {
                if (!CommonFunctions.HasValue(Search)) {
                    if (CommonFunctions.HasValue(eventSessions.Notes)) {
                        header = APP_withNote;
                    } else {
                        header = APP_withoutNotes;
                    }
                } else {
                    header = APP_Search_Result;
                }
            }

        }
        return header.equals("000") || !CommonFunctions.HasValue(header) ? "#" : header;
    }


    /**
     * Toggles a session in the user's schedule. A locally created session is instead deleted on
     * the server after confirmation.
     */
    private void addToMySession(final ImageView imgAdd, final EventSessions eventSession) {
        if (eventSession.isLocalyCreated) {
            new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "deleteSessionAlert"),
                    getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            WSResponce responce;
                            responce = new WSResponce(getContext());
                            WSRequest cRequest;
                            cRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDelete, WSResponce.METHOD_POST);
                            String UserID = GetUserID();
                            sessionDelete = eventSession;
                            // The local session ID ends with an underscore and the user ID, which
                            // are removed before the request: "ABC_u1" with user "u1" becomes
                            // "ABC".
                            String SessionID = sessionDelete.SESSION;
                            SessionID = SessionID.replace("_" + UserID, "");
                            String RequestBody = CommonFunctions.getDeleteUserSessionParam(SessionID, UserID);
                            cRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.DeleteSession, EventSessionActivity.this), "", "", RequestBody));

                            cRequest.SetUploadJsonResponce(true);
                            responce.AddRequest(cRequest);
                            responce.Start();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

            return;
        }
        // Sessions that are not configurable, or not complimentary, cannot be added or removed
        // here.
        if (!eventSession.CONFIGURABLE) {
            ShowAlert(getMessage(getContext(), "notConfigurable"));
            return;
        }
        if (!eventSession.COMPLIMENTARY) {
            ShowAlert(getMessage(getContext(), "paidSession"));
            return;
        }

        // The alert appears when MY_SESSION_LOGIN is set and no user is signed in.
        if ((AppSharedPref.getBoolean("MY_SESSION_LOGIN",false) && !AppSharedPref.getBoolean("MY_SESSION_LOGIN",false)) || (AppSharedPref.getBoolean("MY_SESSION_LOGIN",false) && !CommonFunctions.HasValue(GetUserID()))) {
            ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
            return;
        }
        // Any non-empty status other than "D" counts as added. The tap removes the session by
        // marking it "D" in memory, on the icon and in the my-session table.
        if (CommonFunctions.HasValue(eventSession.STATUS) && (!CommonFunctions.HasValue(eventSession.STATUS) || !eventSession.STATUS.equalsIgnoreCase("D"))) {
            eventSession.STATUS = "D";
            setAddToSessionButton(imgAdd, "D");
            MySessionDB mySessionDB = new MySessionDB(getContext());
            mySessionDB.updateStatus("D", eventSession.SESSION);


            mySessionDB.close();

        } else {
            // validateSession decides whether the session is added directly. If so, it is stored
            // with status "A" and any sub-sessions are offered for adding. If not, CONFLICT_CHECK
            // "1" asks the user and adds on yes, "2" shows a restriction alert, and any other
            // value adds nothing.
            Boolean isSession = false;
            EventSessionDB db = new EventSessionDB(getContext());
            isSession = db.validateSession(eventSession, getContext());
            db.close();

            NewEventInfoParser parser = new NewEventInfoParser(getContext());
            String strConflictCheck = parser.getString(GetEventCode(), "CONFLICT_CHECK");
            parser.close();
            if (!isSession) {
                if (strConflictCheck.equalsIgnoreCase("1")) {
                    new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Warning_Alert_Session"),
                            getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();

                                    // This path does not set the in-memory status or the icon; the
                                    // rebind that follows redraws the row from the database.
                                    MySessionDB al = new MySessionDB(getContext());
                                    al.MySessionInsert(eventSession.SESSION, false, true);
                                    ArrayList<EventSessions> list = addSubSession(eventSession.SESSION);
                                    if (list.size() > 0) {
                                        showAddSubSessionConfimationAlert(list, new OnSessionAdded() {
                                            @Override
                                            public void onSessionAdded() {
                                                RebindData();
                                            }
                                        });
                                    }
                                    al.close();
                                    RebindData();

                                    if (LastID.equalsIgnoreCase(eventSession.SESSION) && isTablet) {
                                        refreshLastView();
                                    }


                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();

                                }
                            });
                } else if (strConflictCheck.equalsIgnoreCase("2")) {
                    ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                }
            } else {

                setAddToSessionButton(imgAdd, "A");
                eventSession.STATUS = "A";
                MySessionDB al = new MySessionDB(getContext());
                al.MySessionInsert(eventSession.SESSION, false, true);
                al.close();
                ArrayList<EventSessions> list = addSubSession(eventSession.SESSION);
                if (list.size() > 0) {
                    showAddSubSessionConfimationAlert(list, new OnSessionAdded() {
                        @Override
                        public void onSessionAdded() {
                            RebindData();
                        }
                    });
                }

            }
        }

        // Every path that reaches here rebinds the list; on tablets, an open detail for this
        // session is also refreshed.
        RebindData();

        if (LastID.equalsIgnoreCase(eventSession.SESSION) && isTablet) {
            refreshLastView();
        }
    }

    /**
     * Any non-empty status other than "D" shows the added icon; an empty status or "D" shows the
     * add icon.
     */
    private void setAddToSessionButton(ImageView imgAdd, String status) {
        if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D")) {
            //already added
            imgAdd.setImageDrawable(GetDrawable(R.drawable.ic_my_session, brandcolor));
        } else {
            imgAdd.setImageDrawable(GetDrawable(R.drawable.ic_add_session, brandcolor));
        }
    }


    /**
     * Rebuilds the list from the database for the current tab, sort, date and query.
     */
    public void RebindData() {
        // Detail buttons are hidden and decrypted notes are discarded before each rebuild.
        hideSessionDetailButtons();
        emptyDecryptedNotes();
        GetListParantView().setVisibility(View.VISIBLE);
        if ((this.CurrentTab == 0 && this.CurrentShort_All == ByTrack)) {
            recyclerView.setFastScrollEnabled(false);
        } else {
            recyclerView.setFastScrollEnabled(false);
        }

        // Snapshot that onTabFragmentPresented compares against later.
        MySessionDB db = new MySessionDB(getActivity());
        totalMysession = db.GetCount();
        mySessionMaxDate = db.GetMAXDate();
        db.close();

        Cursor cur = null;
        EventSessionDB eventSessionDB;
        eventSessionDB = ClientMappingProxyClass.getEventSessionDB(getActivity());

        // In track mode, a selection whose session no longer exists is dropped.
        if (CommonFunctions.HasValue(LastID) && (eventSessionDB.FetchSession(LastID) == null) && fromTrackModule) {
            LastID = "";
            detail = null;
        }
        // Query choice in order: tag search (not on the Live tab); running sessions at the cached
        // startDate on the Live tab; track sort; the selected date in date sort, passed as an
        // empty date string while searching; otherwise notes sort. In date sort with no valid date
        // index, the cursor stays null and the list comes out empty.
        if (CurrentTab != 2 && isTAGSearch) {
            cur = eventSessionDB.FetchForTAG(Search, CurrentTab == 1, fromTrackModule, trackID);
        } else {
            if (CurrentTab == 2) {
                cur = eventSessionDB.FetchLiveSessions(Search, this.startDate);
            } else {

                if ((this.CurrentTab == 0 && this.CurrentShort_All == ByTrack)) {

                    cur = eventSessionDB.FetchTrackSort(Search, this.CurrentTab == 1);
                } else if (((this.CurrentTab == 0 && this.CurrentShort_All == ByDate) || (this.CurrentTab == 1 && this.CurrentShort_My == ByDate))) {
                    if (sessionDates.size() > CurrDate && CurrDate != -1) {
                        if (CurrentTab == 1) {
                            if (sessionDates.size() > CurrDate && CurrDate != -1) {
                                cur = eventSessionDB.FetchForDate(
                                        CommonFunctions.HasValue(Search) ? "" : CommonFunctions.convertDateToString("yyyy-MM-dd", sessionDates.get(CurrDate)),
                                        Search,
                                        false,
                                        CurrentTab == 1,
                                        fromTrackModule,
                                        trackID);
                                // On the My tab, a date with no rows, for example after its last
                                // session was removed, is dropped, the index is clamped and the
                                // bind restarts. This repeats until a date has rows or no dates
                                // remain. With dates D0 and D1 and D0 now empty, D1 becomes index
                                // 0.
                                if (sessionDates.size() > 0 && (cur == null || cur.getCount() == 0)) {
                                    sessionDates.remove(CurrDate);
                                    CurrDate = Math.min(Math.max(CurrDate, 0),sessionDates.size()-1);
                                    BindEventSessionList();
                                    return;
                                }
                            }
                        } else {
                            cur = eventSessionDB.FetchForDate(
                                    CommonFunctions.HasValue(Search) ? "" : CommonFunctions.convertDateToString("yyyy-MM-dd", sessionDates.get(CurrDate)),
                                    Search,
                                    false,
                                    CurrentTab == 1,
                                    fromTrackModule,
                                    trackID);
                        }

                    }
                } else {
                    cur = eventSessionDB.FetchNoteSortForMySession(Search, CurrentTab == 1);
                }
            }
        }


        dateSelectAdapter.notifyDataSetChanged();
        recyclerView.setNestedScrollingEnabled(false);

        // Pull to refresh is enabled only while the first row is fully visible, so scrolling up
        // inside the list does not trigger a refresh.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int isFirst = layoutManager.findFirstCompletelyVisibleItemPosition();
                swipeContainer.setEnabled(isFirst == 0);
            }
        });

        int centerSessionPos = 0;

        // On today's date list, scroll to the session closest to the current time
        if (isDateSame() && ((this.CurrentTab == 0 && this.CurrentShort_All == ByDate) || (this.CurrentTab == 1 && this.CurrentShort_My == ByDate)) && onSessionClick && cur != null && cur.moveToFirst()) {
            // This branch only runs when the date-sort branch above produced a cursor with at
            // least one row.
            cur.moveToFirst();

            // Walks today's rows to find where to scroll: the first row starting in a later hour,
            // or, within the current hour, a row matching the current minute or the row after the
            // gap that contains it. nextPos counts rows visited, so the target is one past the
            // matched row's index. With rows at 9:00, 10:00 and 10:30 and the time 10:20, 20 lies
            // between 0 and 30 on the 10:00 row, and the list scrolls to position 2.
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            String hourFormat = "k";
            SimpleDateFormat formatHour = new SimpleDateFormat(hourFormat, setLocale());
            SimpleDateFormat formatMinute = new SimpleDateFormat("m", setLocale());

            // closestPos remembers the count at the first of consecutive rows sharing a start
            // minute, so a group of same-time sessions is targeted from its start.
            int cHour = 0, nextPos = 0, closestPos = -1;
            boolean beginClosest = true;
            do {
                EventSessions l = EventSessionDB.cursorToSession(cur, EventSessionDB.ReadForList);
                try {
                    cHour = Integer.parseInt(formatHour.format(l.BEGIN_DATE_TIME));
                } catch (Exception e) {

                }

                nextPos++;

                if (cHour == hour) {
                    int cMinute = Integer.parseInt(formatMinute.format(l.BEGIN_DATE_TIME));
                    int cNextMinute = -1;
                    int cNextHour = -1;

                    // The cursor is moved back after the peek, so the do-while's moveToNext
                    // advances exactly one row.
                    if (cur.moveToNext()) { // peek at the next session's start time
                        cNextMinute = Integer.parseInt(formatMinute.format(MainDB.getDate(cur, "BEGIN_DATE_TIME")));
                        cNextHour = Integer.parseInt(formatHour.format(MainDB.getDate(cur, "BEGIN_DATE_TIME")));
                        cur.moveToPrevious();
                    }

                    if (cMinute == cNextMinute && beginClosest) {
                        beginClosest = false;
                        closestPos = nextPos;
                    } else if (cMinute != cNextMinute) {
                        beginClosest = true;
                    }

                    if (cMinute == minute) {
                        centerSessionPos = nextPos;
                        break;
                    }
                    if (cNextMinute != -1 && minute > cMinute && minute < cNextMinute) {
                        centerSessionPos = closestPos == -1 ? nextPos : closestPos;
                        break;
                    } else if (cNextHour != -1 && cNextHour > hour) {
                        centerSessionPos = closestPos == -1 ? nextPos : closestPos;
                        break;
                    } else if (cNextHour == -1 && cNextMinute == -1) { //When Single session on same hour
                        centerSessionPos = closestPos == -1 ? nextPos : closestPos;
                        break;
                    }
                } else if (cHour > hour) {
                    centerSessionPos = nextPos;
                    break;
                }
            } while (cur.moveToNext());
        }

        // The scan above moved the cursor, so filling starts again from the first row.
        sessionsArrayList.clear();
        if (cur != null && cur.moveToFirst()) {
            EventSessionDB db1 = new EventSessionDB(getContext());
            // Notes sort needs full rows, since its grouping reads Notes.
            int mode = (CurrentShort_My == ByNote || CurrentShort_All == ByNote) ? EventSessionDB.ReadFull : EventSessionDB.ReadForList;
            do {

                EventSessions l = EventSessionDB.cursorToSession(cur, mode);
                l.HEAD = MainDB.getString(cur, "Track_Head");
                // Sub-sessions are loaded only for the All tab's plain date view outside track
                // mode, the view where rows can expand.
                if (!CommonFunctions.HasValue(Search) && (CurrentTab == 0 && CurrentShort_All == ByDate) && !fromTrackModule && l.isSubSessionAvailable) {
                    ArrayList<EventSubSessions> subSessions = db1.fromDatabaseForList(l.SESSION, 0);
                    l.setEventSubSessions(subSessions);
                }
                sessionsArrayList.add(l);
            } while (cur.moveToNext());

            db1.close();
        }

        // Removing before adding keeps exactly one decoration attached across rebinds. The Live
        // tab has no section headers.
        recyclerView.removeItemDecoration(sectionItemDecoration);
        recyclerView.addItemDecoration(sectionItemDecoration);

        if (CurrentTab == 2) {
            recyclerView.removeItemDecoration(sectionItemDecoration);
        }

        if (sesstionAdapter == null) {
            sesstionAdapter = getNewSessionAdapter();
            recyclerView.setAdapter(sesstionAdapter);
        }

        recyclerView.setClipChildren(false);
        recyclerView.setPadding(
                recyclerView.getPaddingStart(),
                (int) CommonFunctions.dp2px(Resources.getSystem(), 5),
                recyclerView.getPaddingEnd(),
                recyclerView.getPaddingBottom());
        // The adapter is notified before scrolling, so the target position exists.
        sesstionAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(centerSessionPos);

        // An empty result shows an error screen in place of the list: a no-result message for
        // searches, otherwise a per-tab no-data message. The My tab also hides the date strip, and
        // tablets show an empty detail.
        boolean isEmpty = sesstionAdapter.getItemCount() == 0;
        Pos = 0;

        if (isEmpty) {
            if (CommonFunctions.HasValue(Search)) {
                getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                String NoDataError = "";
                if (CurrentTab == 2) {
                    NoDataError = getMessage(getContext(), "noLiveSessions");
                } else {
                    NoDataError = CurrentTab == 0 ? getMessage(getContext(), "noSession") : getMessage(getContext(), "notRegisterInSession");
                    if (CurrentTab == 1) {
                        getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
                    }
                }
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, NoDataError);
            }
            if (isTablet) {
                addview("");
            }
            LLlist.setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            LLlist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the decrypted notes held by NotesDB_16. It runs before every rebind and on pause.
     */
    private void emptyDecryptedNotes() {
        NotesDB_16 notesDB = new NotesDB_16(getContext());
        notesDB.emptyDecryptedNotes();
    }

    @Override
    public void onPause() {
        super.onPause();
        emptyDecryptedNotes();
    }

    /**
     * isViewCreated is cleared so defaultTab may choose the starting tab again when the view
     * returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        isViewCreated = false;
    }

    /**
     * Logs one analytics row: TRACKS with the track's ID and title in track mode, otherwise
     * SESSION with the tab's name. An active query changes the action from CLICK to SEARCH and
     * records its text. The timestamp is GMT, and Constants.selected_source is used when set.
     */
    @Override
    public void updateAnalytics() {
        String Type = "SESSION";
        String SubType = "";
        String TrackID = "";
        String TrackTitle = "";
        if (fromTrackModule) {
            Type = "TRACKS";
            TrackID = this.trackID;
            TrackTitle = this.trackTitle;
        } else {
            if (CurrentTab == 0) {
                TrackTitle = "ALL SESSION";
            } else if (CurrentTab == 1) {
                TrackTitle = "MY SESSION";
            } else if (CurrentTab == 2) {
                TrackTitle = "LIVE SESSION";
            }
        }

        String OptionalText = "CLICK";
        String SearchCriteria = "";
        if (CommonFunctions.HasValue(Search)) {
            OptionalText = "SEARCH";
            SearchCriteria = Search;
        }
        String selected_source = "";

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(Module, Type, GetEventCode(), SubType, OptionalText, TrackID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : selected_source, SearchCriteria, TrackTitle, Header);

        db.close();
    }

    /**
     * A leftover query in the search field is cleared when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CommonFunctions.HasValue(et_search.getText().toString().trim()))
            et_search.setText("");
    }

}
