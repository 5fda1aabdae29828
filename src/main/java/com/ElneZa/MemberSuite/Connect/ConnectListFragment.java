/*
 * Lists either the attendees of an event or the user's forum contacts, reading rows from local
 * databases on a worker thread and binding them to an AttendeesAdapter. In forum mode the contacts
 * can be split over a MOSAIC_TAB and an HL_TAB. PerformLoginLogout uses login, event registration,
 * opt-out and licence flags to decide whether the list may be shown; it either ends in Rebind or
 * shows an error screen. Rebind's thread posts message 1 to mHandler to show loading and message 0
 * to bind the rows, and isDataLoading keeps a second thread from starting before the first is
 * bound. The static Search string filters every query, and web-service callbacks for connection
 * requests and HL paging call Rebind again.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectListFragment extends BaseConnectDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ConnectListFragment.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance and outlives the fragment. Rebind and
     * loadMoreEventAttendee pass it to every query, and an empty string means no filter.
     */
    public static String Search = "";
    /**
     * Shared-preferences key. setUpTabs reads the last selected contact tab from it and
     * onTabSelected writes it back, so the choice carries over between openings.
     */
    public static final String CURRENT_TAB_CONTACT = "CURRENT_TAB_CONTACT";
    protected TabLayout tabLayout;
    protected TextView txtMessage;
    protected View LLRequest;
    protected LinearLayout LLTitle;
    protected ProgressBar progress_bar;
    protected IndexFastScrollRecyclerView recyclerView;
    protected AttendeesAdapter attendeesAdapter;
    /**
     * Chooses the event attendees database over the forum contacts databases. It is saved and
     * restored with the instance state, and onCreateView and onViewCreated read it again from the
     * arguments.
     */
    protected boolean FromEvent;
    /**
     * In attendee mode the header search controls get listeners and onViewCreated starts
     * callConnectWS. It also keeps the list usable in event mode when the user is not registered.
     */
    protected boolean FromAttendee = false;
    /**
     * Set by PerformLoginLogout. While it is false, performBack returns false without delegating,
     * leaving back handling to the host.
     */
    protected boolean isAuthorized = true;
    /**
     * True while the connection-request view is open. Set by a click on LLMessages or by a
     * CurrentList argument of 2. It stops the handler from opening the LastID profile after a
     * bind.
     */
    protected boolean inRequest = false;
    /**
     * Opt-out state seen at the last check. isOptOutChanged compares against it so that onResume
     * reruns PerformLoginLogout only after a real change.
     */
    private boolean prevOptOutValue = false;
    /**
     * Holds the contact id of the last connection request, so that runSendReq can record that id
     * locally once the server answers "00".
     */
    private String ClickedID = "";
    /**
     * Taken from the SORT_ATTENDEES setting on every query and handed to the adapter, so a change
     * of sort column shows on the next bind.
     */
    private boolean sortByFirstName = false;

    protected boolean isHigherLogic = false;
    protected boolean isYM = false;

    /**
     * Guards Rebind so that only one query thread runs at a time. It is cleared when message 0 has
     * been handled or when the thread catches an exception.
     */
    private boolean isDataLoading = false;

    LinearLayout llBackButton;

    private ImageView imgSearch, imgSearchBar;

    private TextViewPlus txtCancelSearch;

    private LinearLayout LLSearch;

    private EditText et_search;

    private MySwipeRefreshLayout swipe_container;

    private View view;

    /**
     * When true, the next tab selection updates CurrentTab and the preference without calling
     * OnTabClick. The listener always resets it to false afterwards.
     */
    private boolean isForceTabClickAvoid = false;

    /**
     * Filled by the worker thread. The handler copies it into a new list before giving the rows to
     * the adapter.
     */
    ArrayList<UserInfo> attendeesList;

    /**
     * Cursor of the latest query. Rebind closes it before querying again and onStop closes it too.
     * The handler reads IS_COMPANY_RECORD from its first row.
     */
    private Cursor cur;

    protected boolean isConnectLicensed;

    /**
     * True while a request for the next HL page is outstanding. loadMore checks it so that
     * scrolling does not start a second request.
     */
    private boolean isLoading = false;
    /**
     * Records whether the last HL page response was empty or contained ERROR_MESSAGE.
     */
    private boolean isErrorFound = false;
    private boolean is_DISPLAY_CONNECT;
    /**
     * Tab positions. When there is no connect licence the HL tab is the only tab and sits at
     * position 0. For that reason the code tests CurrentTab == MOSAIC_TAB together with
     * isConnectLicensed to mean the connect tab.
     */
    private final int MOSAIC_TAB = 0, HL_TAB = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before delegating, so the value is already false while super.onCreate runs.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The state is null on a fresh start, and then both flags keep their defaults.
        if (savedInstanceState != null) {
            FromEvent = savedInstanceState.getBoolean("FromEvent");
            inRequest = savedInstanceState.getBoolean("inRequest");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only these two flags are persisted. Everything else is rebuilt from the arguments and
        // the local databases.
        outState.putBoolean("FromEvent", FromEvent);
        outState.putBoolean("inRequest", inRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments the fragment runs in forum contacts mode. Module and SubModule are set
        // on the base class to match the mode.
        FromEvent = getArguments() != null && getArguments().getBoolean("FromEvent");
        if (FromEvent) {
            ConnectListFragment.this.Module = "EVENT";
            ConnectListFragment.this.SubModule = "CONNECT";
        } else {
            ConnectListFragment.this.Module = "FORUM";
            ConnectListFragment.this.SubModule = "FORUM CONTACTS";
        }
        // Inflated without a parent, so the next line sets layout params explicitly to fill both
        // directions.
        view = inflater.inflate(R.layout.connect_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        if (FromEvent) {
            trackView("Event-Attendees - " + GetEventCode());
        } else {
            trackView(AppSharedPref.getSelectedMenu() + " Contacts");
        }

        // Drops any detail fragment reference so that a new view never starts with an old detail.
        detail = null;

        // Licence and footer flags are read once per view creation. Tab setup, the queries, paging
        // and the adapter all use these cached values.
        isHigherLogic = isHigherLogicLicenced();
        isYM = isYMLicenced();
        isConnectLicensed = isConnectLicenced();
        is_DISPLAY_CONNECT = isSpecificFooterVisible("DISPLAY_CONNECT");
        // On tablets the detail pane is hidden and the list pane is reset to its own width, so the
        // list stands alone until a detail is opened.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        if (getArguments() != null) {
            FromAttendee = getArguments().getBoolean("FromAttendee");
        }

        // These views belong to the HomeScreen header, not to this fragment's layout, so changes
        // to them stay visible after this fragment leaves. onStop hides LLSearch for that reason.
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        // Stretches the search bar to full width with 10dp side margins. mutate() gives this bar
        // its own copy of the background, so painting it white does not recolour other views that
        // share the drawable.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);
        LinearLayout linearLayout = LLSearch.findViewById(R.id.LLSearchBar);
        GradientDrawable drawable = (GradientDrawable) linearLayout.getBackground().mutate();
        drawable.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);

        // Search listeners are attached here only in attendee mode. showHideSearch also attaches
        // the imgSearch listener whenever it shows the icon.
        if (FromAttendee) {
            imgSearch.setOnClickListener(this);
            txtCancelSearch.setOnClickListener(this);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Search, Done and Go keys submit. Blank input keeps the current filter
                    // and shows a toast; other text is trimmed into Search and reloaded. The
                    // method returns true for these three actions so the editor does not handle
                    // them again.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            onHideKeyboard();
                            Search = et_search.getText().toString().trim();
                            Rebind();
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        getHomeInstance().hideKeyboard();
                        return true;
                    }
                    return false;
                }
            });
            imgSearchBar.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Sets arguments on this same instance and returns it. CurrentList 0 selects no particular
     * list, and an empty USERID means no profile is opened after the first bind.
     */
    public ConnectListFragment newInstance(boolean FromEvent) {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", FromEvent);
        args.putInt("CurrentList", 0);
        args.putString("USERID", "");
        setArguments(args);
        return this;
    }

    /**
     * Same as the single-argument form, plus the FromAttendee flag that switches on attendee mode.
     */
    public ConnectListFragment newInstance(boolean FromEvent, boolean FromAttendee) {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", FromEvent);
        args.putInt("CurrentList", 0);
        args.putString("USERID", "");
        args.putBoolean("FromAttendee", FromAttendee);
        setArguments(args);
        return this;
    }

    /**
     * The header is the menu name stored for CONNECT, or "Connect" when that name is blank. In
     * event mode, when event connect is not visible, the APP_Attendees message is used instead.
     */
    void SetDefaultHeader() {
        MainMenuDB dbcon = new MainMenuDB(getContext());
        Header = CommonFunctions.HasValue(dbcon.FetchName("CONNECT")) ? dbcon.FetchName("CONNECT") : "Connect";
        if (!isEventConnectVisible() && FromEvent) {
            Header = getMessage(getContext(), "APP_Attendees");
        }
        dbcon.close();
        setHeader(Header);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the opt-out state at view creation, so the next onResume reports a change only
        // if it differs from this baseline.
        prevOptOutValue = isOptOut();

        // LLMessages, the entry to connection requests, lives in the activity layout, not in this
        // fragment's view.
        LLRequest = getActivity().findViewById(R.id.LLMessages);

        LLTitle = view.findViewById(R.id.LLTitle);

        txtMessage = view.findViewById(R.id.txtNoResult);

        progress_bar = view.findViewById(R.id.progress_bar);

        tabLayout = view.findViewById(R.id.tab_layout);
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        // The pull-to-refresh spinner uses the brand colour, and pulling calls onRefresh.
        swipe_container.setColorSchemeColors(brandcolor);
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The index bar is hidden here and hidden again after every bind in the handler.
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);
        Drawable divider = GetDrawable(R.drawable.divider);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), divider, 15, 15);
        recyclerView.addItemDecoration(itemDecoration);

        // Scrolling hides or shows the bottom ad. loadMore pages according to the mode: event mode
        // appends the next 50 local rows, the connect tab fetches nothing more, and other forum
        // tabs ask the server for the next HL page.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void onTopScrolled() {

            }

            @Override
            public void loadMore() {
                super.loadMore();
                if (FromEvent) {
                    loadMoreEventAttendee();
                } else if (CurrentTab == MOSAIC_TAB && isConnectLicensed) {
                } else {
                    AndroidLog.e(TAG, "Load More...");
                    // Skipped while a connect web-service call or an HL page request is running.
                    // The loop leaves userInfo on the last row from getLastContact, and that row's
                    // ID is passed to the server as the point to continue after.
                    if (!ConnectFeedFragment.CONNECT_WS_CALLING && !isLoading) {

                        UserInfo userInfo = null;
                        HigherLogicContactsDB higherLogicContactsDB = new HigherLogicContactsDB(getContext());
                        Cursor cursor = higherLogicContactsDB.getLastContact();
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            do {
                                userInfo = ConnectAttendeesDB.UserCursorToObj(cursor, isConnectLicensed, is_DISPLAY_CONNECT);
                            } while (cursor.moveToNext());
                        }
                        higherLogicContactsDB.close();

                        if (userInfo != null && CommonFunctions.HasValue(userInfo.ID)) {
                            getNextHLData(userInfo.ID);
                        }
                    }
                }
            }
        });

        // Arguments are read again here. showAdds is stored as true in event mode or on phones,
        // and false for forum lists on tablets.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            AppSharedPref.putBoolean(AppSharedPref.showAdds, (FromEvent || !isTablet));

            // A non-empty USERID is opened as a profile by the handler after the first bind with
            // data, provided no detail is showing and the request view is not open.
            LastID = getArguments().getString("USERID");
            int currentList = getArguments().getInt("CurrentList");
            FromAttendee = getArguments().getBoolean("FromAttendee");
            // CurrentList 2 opens the request view on position 0, and CurrentList 1 selects
            // HL_TAB. Any other value leaves CurrentTab unchanged. Example: CurrentList 2 sets
            // inRequest to true and CurrentTab to 0.
            if (currentList == 2) {
                inRequest = true;
                CurrentTab = MOSAIC_TAB;
            } else if (currentList == 1) {
                CurrentTab = HL_TAB;
            }
        }
        LLRequest.setOnClickListener(this);
        // In attendee mode a connect web-service call starts before PerformLoginLogout binds the
        // local rows.
        if (FromAttendee) {
            callConnectWS(false, false);
        }

        // Either binds the list through SetView and Rebind, or shows the error screen.
        PerformLoginLogout();
    }

    /**
     * Appends the next page of up to 50 attendee rows, using the adapter's item count as the
     * offset, and only while GetCount reports more rows. Example: with 120 matches and 50 shown,
     * it reads rows 50 to 99, then rows 100 to 119. After that 120 is not greater than 120, so it
     * stops. It runs on the UI thread and replaces cur.
     */
    private void loadMoreEventAttendee() {
        ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
        int TotalCount = db.GetCount(Search, false);
        if (attendeesAdapter != null && (TotalCount > attendeesAdapter.getItemCount())) {
            ArrayList<UserInfo> tempAttendeesList = new ArrayList<>();
            cur = db.Search(Search, false, attendeesAdapter.getItemCount(), 50);
            sortByFirstName = db.getFirstSortColumn("SORT_ATTENDEES").equals("FIRST_NAME");

            HashMap<String, Boolean> UserStatues = new HashMap<String, Boolean>();
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    UserInfo userInfo = ConnectAttendeesDB.UserCursorToObj(cur, isConnectLicensed, is_DISPLAY_CONNECT);
                    tempAttendeesList.add(userInfo);
                } while (cur.moveToNext());

            }
            attendeesAdapter.addtoAttendeesList(tempAttendeesList);
            attendeesAdapter.notifyDataSetChanged();
        }
        db.close();
    }


    protected void setUpTabs() {
        // CurrentTab is restored from preferences, defaulting to position 0. All tabs are removed
        // first so that repeated calls do not duplicate them.
        CurrentTab = AppSharedPref.getInt(CURRENT_TAB_CONTACT, MOSAIC_TAB);
        tabLayout.removeAllTabs();
        // Unselected tab text is white with 0xb3 alpha (about 70 percent opacity); the selected
        // tab is solid white.
        tabLayout.setTabTextColors(0xb3ffffff, Color.WHITE);

        if (isConnectLicensed) {
            TabLayout.Tab tab1 = tabLayout.newTab();
            tab1.setCustomView(R.layout.layout_tab_item);
            TextViewPlus tabTextView1 = tab1.view.findViewById(android.R.id.text1);
            tabTextView1.setCustomFont(Font.SemiBold);
            tabTextView1.setTextColor(tabLayout.getTabTextColors());
            tab1.setText(getMessage(getContext(), "APP_Tab_Mosaic"));
            ImageView ivBadge = tab1.view.findViewById(R.id.ivBadge);
            ivBadge.setImageResource(R.drawable.badge_icon);
            ivBadge.setVisibility(View.GONE);
            // The connect tab is added first and is selected when CurrentTab is MOSAIC_TAB.
            tabLayout.addTab(tab1, (CurrentTab == MOSAIC_TAB));
        }

        if (isHigherLogic || isYM) {
            TabLayout.Tab tab2 = tabLayout.newTab();
            tab2.setCustomView(R.layout.layout_tab_item);
            TextViewPlus tabTextView2 = tab2.view.findViewById(android.R.id.text1);
            tabTextView2.setCustomFont(Font.SemiBold);
            tabTextView2.setTextColor(tabLayout.getTabTextColors());
            tab2.setText(getMessage(getContext(), "APP_Tab_HL"));
            ImageView ivBadge = tab2.view.findViewById(R.id.ivBadge);
            ivBadge.setImageResource(R.drawable.badge_icon);
            ivBadge.setVisibility(View.GONE);
            // With a connect tab present, the HL tab is second and is selected for HL_TAB. Without
            // one, it is alone at position 0 and is selected when CurrentTab is 0. On the first
            // call the listener is attached only after the tabs are added, so this selection does
            // not run OnTabClick.
            tabLayout.addTab(tab2, (isConnectLicensed ? (CurrentTab == HL_TAB) : (CurrentTab == MOSAIC_TAB)));
        }
        ViewCompat.setBackground(tabLayout, CommonFunctions.getAppGradient());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored both in CurrentTab and in preferences. Tabclicked is true
                // only while OnTabClick runs, which makes its reload branches run; it is reset
                // afterwards.
                CurrentTab = tab.getPosition();
                AppSharedPref.putInt(CURRENT_TAB_CONTACT, CurrentTab);
                Tabclicked = true;
                if (!isForceTabClickAvoid) {
                    OnTabClick(tab.getPosition());
                }
                isForceTabClickAvoid = false;
                setTabTextStyle(tab);
                Tabclicked = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        showHideSearch();
    }

    /**
     * The comparison ignores case, so a change only in letter case does not query again. Example:
     * with Search set to "smith", entering "Smith" keeps "smith" and does not reload.
     */
    public void executeSearch(String s) {
        if (!Search.equalsIgnoreCase(s)) {
            Search = s;
            if (attendeesAdapter != null) {
                attendeesAdapter.setSearchText(Search);
            }
            updateAnalytics();
            Rebind();
        }
    }

    @Override
    public void PerformLoginLogout() {
        Context ctx = getContext();
        if (ctx != null) {
            // The list is allowed only when three things hold. The user is logged in. The fragment
            // is in forum mode, or the user is registered for the event, or it is in attendee
            // mode. The fragment is in event mode, or an HL or YM licence exists, or the user has
            // not opted out. Example: forum mode, opted out, no HL or YM licence gives the
            // optOutForConnect error.
            if (CommonFunctions.HasValue(GetUserID()) && (!FromEvent || isREGInEvent() || FromAttendee) && (FromEvent || isHigherLogic || isYM || !isOptOut())) {
                is5050View = false;
                isAuthorized = true;

                // Users who have opted out are always put on position 0.
                if (isOptOut()) {
                    CurrentTab = MOSAIC_TAB;
                }

                if (LLTitle != null) {
                    LLTitle.setVisibility(View.VISIBLE);
                }

                // Tabs appear only in forum mode when there is a connect licence plus an HL or YM
                // licence. Otherwise the strip is hidden.
                if (!FromEvent && (isHigherLogic || isYM) && isConnectLicensed) {
                    setUpTabs();
                } else {
                    tabLayout.setVisibility(View.GONE);
                    // Evaluated as (no HL and no YM) or (no connect licence). CurrentTab is then
                    // set to 0, so Rebind uses the only available source. Example: an HL licence
                    // without connect reads HigherLogicContactsDB, because the connect-tab test
                    // also needs isConnectLicensed.
                    if (!isHigherLogic && !isYM || !isConnectLicensed) {
                        CurrentTab = MOSAIC_TAB;
                    }
                }
                Set5050View();
                SetView();
                updateAnalytics();
            } else {
                // The error text is chosen in this order: login missing, not registered for the
                // event, then opted out without an HL or YM licence. All list state is then reset.
                // CurrentTab becomes -1, and the adapter is dropped so the next allowed bind
                // builds a new one.
                SetDefaultHeader();
                if (!FromEvent) {
                    ShowMenuButton();
                }
                String errorMessage = "";
                if (!CommonFunctions.HasValue(GetUserID())) {
                    // The isLoginOpen flag on the host stops repeated calls, from resume or
                    // logout, from opening the login screen more than once.
                    if (!getHomeInstance().isLoginOpen) {
                        getHomeInstance().isLoginOpen = true;
                        startLoginActivityForResult();
                    }
                    errorMessage = "ConnectLoginRequire";
                } else if (!isREGInEvent() && FromEvent) {
                    errorMessage = "NotRegInSession";
                } else if (!FromEvent && isOptOut() && !isHigherLogic && !isYM) {
                    errorMessage = "optOutForConnect";
                }
                isAuthorized = false;
                is5050View = false;
                inRequest = false;
                CurrentTab = -1;
                LastID = "";
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), errorMessage));
                if (attendeesList != null) {
                    attendeesList.clear();
                }
                if (attendeesAdapter != null) {
                    attendeesAdapter.notifyDataSetChanged();
                    attendeesAdapter = null;
                    recyclerView.setAdapter(null);
                }
                recyclerView.setVisibility(View.GONE);
                imgSearch.setVisibility(View.GONE);
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
                LLRequest.setVisibility(View.GONE);
                if (LLTitle != null) {
                    LLTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stops any pull-to-refresh spinner before reloading.
     */
    void SetView() {
        if (swipe_container != null) {
            swipe_container.setRefreshing(false);
        }
        Rebind();
    }

    /**
     * The count badge on LLMessages shows pending requests only in forum mode and when there is at
     * least one request. Every Rebind and performBack calls this method.
     */
    public void updateCount() {
        RequestsDB db = new RequestsDB(getContext());
        int RequestCount = db.GetRequestCount();
        db.close();
        if (RequestCount > 0 && !FromEvent) {
            ((TextView) LLRequest.findViewById(R.id.txtCount)).setText(RequestCount + "");
            LLRequest.findViewById(R.id.txtCount).setVisibility(View.VISIBLE);
        } else {
            LLRequest.findViewById(R.id.txtCount).setVisibility(View.GONE);
        }
        if (getHomeInstance() != null)
            getHomeInstance().showAlertCount();
    }

    @Override
    public boolean performBack() {
        // When unauthorized, the method returns false without delegating. On phones, detail and
        // LastID are cleared after the base handles back, so returning to the list does not open
        // the same profile again.
        if (isAuthorized) {
            boolean backhandled = super.performBack();
            if (!isTablet) {
                detail = null;
                LastID = "";
            } else if (!backhandled && inRequest && !isTablet) {
                backhandled = true;
                inRequest = false;
                CurrentTab = HL_TAB;
                Header = "";
                SetView();
                SetDefaultHeader();
                ShowMenuButton();
                if (!FromEvent)
                    LLRequest.setVisibility(View.VISIBLE);
            } else if (!backhandled) {
                if (!isTablet) {
                    detail = null;
                }
            }
            updateCount();
            return backhandled;
        } else {
            return false;
        }
    }

    /**
     * Returns the header to the list state. The menu button shows in forum mode or on tablets, and
     * the requests entry shows only in forum mode.
     */
    void SetDefaultVIew() {
        detail = null;
        SetDefaultHeader();
        if (!FromEvent || isTablet)
            ShowMenuButton();
        if (!FromEvent) {
            LLRequest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a profile. The user's own ID, compared without case, opens UserProfileActivity for the
     * Constants.Logout result. Other IDs open a member profile in the detail view.
     */
    void addview(String userID, String Header, boolean companyRecord) {
        if (!isTablet)
            LLRequest.setVisibility(View.GONE);
        if (GetUserID().equalsIgnoreCase(userID)) {
            Intent intent = new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", Header);
            startActivityForResult(intent, Constants.Logout);
        } else {
            // The profile type is EVENT_CONNECT when an event code exists, otherwise LEFT_CONNECT
            // on the connect tab, otherwise HIGHER_LOGIC_MODULE. Example: no event code and
            // CurrentTab 1 gives HIGHER_LOGIC_MODULE. An empty userID passes a null fragment.
            String connectProfileType = "HIGHER_LOGIC_MODULE";

            if (CommonFunctions.HasValue(GetEventCode())) {
                connectProfileType = "EVENT_CONNECT";
            } else if (CurrentTab == MOSAIC_TAB && isConnectLicensed) {
                connectProfileType = "LEFT_CONNECT";
            }
            ShowDetailView(CommonFunctions.HasValue(userID) ? ClientMappingProxyClass.getMemberProfileFragment().newInstance(userID, companyRecord, connectProfileType, FromAttendee) : null, Header);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the request view. With CurrentTab at -1, the forum branch of Rebind queries
            // HigherLogicContactsDB, and GetReqFromServer(null) asks the server for the requests.
            case R.id.LLMessages:
                inRequest = true;
                LastID = "";
                detail = null;
                Header = getMessage(getContext(), "APP_Request");
                setHeader(Header);
                CurrentTab = -1;
                SetView();
                GetReqFromServer(null);
                break;

            case R.id.imgSearch:
                showSearchBar(true);
                // The bar opens showing the filter that is already active.
                et_search.setText(Search);
                break;

            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // Reloads and logs analytics only when a filter was active; closing an empty
                // search changes nothing.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    Rebind();
                    updateAnalytics();
                }
                break;
        }

    }

    /**
     * Called from OnTabClick while the request view is open. It hides the requests entry and shows
     * the back button in both panes.
     */
    void performShowHideViews() {
        LLRequest.setVisibility(View.GONE);
        ShowBackButtonInBoth();
    }

    @Override
    public void PerformLogin() {
        // Login, logout and event binding all rerun the authorization check before the base class
        // handles them.
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {
        // Stops the spinner left by a pull-to-refresh before checking access again.
        if (swipe_container != null) {
            swipe_container.setRefreshing(false);
        }
        PerformLoginLogout();
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * Loads the rows on a worker thread. The order is: close the old cursor, post 1 to show
     * loading, query, then post 0 so the handler binds on the UI thread. If a load is already
     * running, no new thread starts, and the running query keeps the Search value it read.
     */
    public void Rebind() {
        Thread SetAttendess = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (cur != null) {
                        cur.close();
                        cur = null;
                    }
                    AndroidLog.e(TAG, "-----Start----");
                    mHandler.sendEmptyMessage(1);
                    // Event mode reloads at least 50 rows, or as many as are already shown, so a
                    // paged list keeps its length. Example: with 130 rows shown the limit is 130;
                    // a first load uses 50.
                    if (FromEvent) {
                        int limit = 50;
                        if (attendeesList == null) {
                            attendeesList = new ArrayList<>();
                        } else {
                            if (attendeesAdapter != null) {
                                limit = Math.max(50, attendeesAdapter.getItemCount());
                            }
                            attendeesList.clear();
                        }

                        ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
                        int TotalCount = db.GetCount(Search, false);
                        cur = db.Search(Search, false, 0, limit);
                        sortByFirstName = db.getFirstSortColumn("SORT_ATTENDEES").equals("FIRST_NAME");

                        HashMap<String, Boolean> UserStatues = new HashMap<String, Boolean>();
                        if (cur != null && cur.getCount() > 0) {
                            cur.moveToFirst();
                            do {
                                UserInfo userInfo = ConnectAttendeesDB.UserCursorToObj(cur, isConnectLicensed, is_DISPLAY_CONNECT);
                                attendeesList.add(userInfo);
                            } while (cur.moveToNext());
                        }
                        db.close();
                    } else if ((!FromEvent) && (!isOptOut() || isHigherLogic || isYM)) {
                        // In forum mode the connect tab reads ConnectContactsDB; any other
                        // CurrentTab, including -1, reads HigherLogicContactsDB. Both load the
                        // full filtered list without paging.
                        if (CurrentTab == MOSAIC_TAB && isConnectLicensed) {
                            //check contact db
                            ConnectContactsDB db = new ConnectContactsDB(getContext());
                            cur = db.getAllContactsList(Search);
                            db.close();
                        } else {
                            //check hl contact db
                            HigherLogicContactsDB db = new HigherLogicContactsDB(getContext());
                            cur = db.getAllContactsList(Search);
                            db.close();
                        }

                        OrganzationController dbAttendee = new OrganzationController();
                        // The sort column is read again on every load, so a changed setting takes
                        // effect on the next bind.
                        sortByFirstName = dbAttendee.getFirstSortColumn(getContext(), "SORT_ATTENDEES").equals("FIRST_NAME");

                        AndroidLog.e(TAG, "-----End1----");

                        if (attendeesList == null) {
                            attendeesList = new ArrayList<>();
                        } else {
                            attendeesList.clear();
                        }

                        HashMap<String, Boolean> UserStatues = new HashMap<String, Boolean>();
                        if (cur != null && cur.getCount() > 0) {
                            cur.moveToFirst();
                            do {
                                UserInfo userInfo = ConnectAttendeesDB.UserCursorToObj(cur, isConnectLicensed, is_DISPLAY_CONNECT);
                                attendeesList.add(userInfo);
                            } while (cur.moveToNext());
                        }
                    }

                    mHandler.sendEmptyMessage(0);
                    AndroidLog.e(TAG, "-----End2----");

                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidLog.e(TAG, "Error: " + e.getMessage());
                    isDataLoading = false;
                }
            }
        });
        // isDataLoading is cleared in two places: when message 0 is handled and in the catch
        // block, so it stays set while the query is still running.
        if (!isDataLoading) {
            isDataLoading = true;
            SetAttendess.start();
        }

        // Runs on the calling thread on every Rebind, even when no new thread started.
        updateCount();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Tabclicked is true only during a user tab selection or after an opt-out change. In that case
     * both positions clear LastID and detail, reload, and update the search icon. Position 0 also
     * resets ConnectFeedFragment.WSCalled. An empty header is replaced with the default one.
     */
    @Override
    public void OnTabClick(int Position) {
        if (inRequest) {
            performShowHideViews();
        }
        switch (Position) {
            case 0:
                if (Tabclicked) {
                    LastID = "";
                    detail = null;
                    ConnectFeedFragment.WSCalled = false;
                    SetView();
                    showHideSearch();
                }
                break;
            case 1:
                if (Tabclicked) {
                    LastID = "";
                    detail = null;
                    SetView();
                    showHideSearch();
                }
                break;
        }
        if (!CommonFunctions.HasValue(Header))
            SetDefaultHeader();

        super.OnTabClick(Position);
    }


    /**
     * The search icon shows only when several conditions hold. The list has rows and the user may
     * see it. The bar is not already open. Either there is an event code or the connect tab is
     * active. Example: forum mode on the HL tab with rows hides the icon.
     */
    public void showHideSearch() {
        if ((attendeesList != null && attendeesList.size() > 0) && (!FromEvent || (isREGInEvent() && FromEvent) || FromAttendee)) {
            if (LLSearch.getVisibility() != View.VISIBLE && (CommonFunctions.HasValue(GetEventCode()) || (CurrentTab == MOSAIC_TAB && isConnectLicensed))) {
                imgSearch.setOnClickListener(this);
                imgSearch.setVisibility(View.VISIBLE);
            } else {
                imgSearch.setVisibility(View.GONE);
            }
        } else {
            imgSearch.setVisibility(View.GONE);
        }
    }

    // check is user opt-out is change or not.
    private boolean isOptOutChanged() {
        // The baseline is updated in the same call, so each change is reported once. Example:
        // false before and true now returns true, and the next call returns false.
        boolean isOptOutChanged = (prevOptOutValue != isOptOut());
        prevOptOutValue = isOptOut();
        return isOptOutChanged;
    }

    @Override
    public void onResume() {

        // After an opt-out change, Tabclicked is set so the rerun check reloads as a tab click
        // would.
        if (isOptOutChanged()) {
            Tabclicked = true;
            SetDefaultHeader();
            PerformLoginLogout();
        }
        super.onResume();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The back button shows only when the current tab stack holds more than one fragment.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            getHomeInstance().ShowBackButton();
        } else {
            getHomeInstance().HideBackButton();
        }
        getHomeInstance().findViewById(R.id.img_badge).setVisibility(View.GONE);
        // When this fragment is on top in attendee mode, the search bar is reopened if the static
        // Search still holds a filter. The bar then matches the filtered list.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectListFragment && FromAttendee) {
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }

        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
            if (getHomeInstance().getConnectFragmentFromStack() != null)
                getHomeInstance().getConnectFragmentFromStack().showSearchHeader();
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * Opening the bar hides the header controls. On phones, whichever of the menu or back button
     * was visible is tagged with R.id.selected. Closing restores only the tagged control, checking
     * the menu first, and clears its tag. On tablets the back button is simply hidden and shown.
     */
    private void showSearchBar(boolean shouldOpen) {
        if (shouldOpen) {
            if (isTablet) {
                llBackButton.setVisibility(View.GONE);
            } else {
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }

                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    TextView countMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    countMenu.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }

            }
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            TextView countMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            countMenu.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
            if (isTablet) {
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    TextView countMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    if (CommonFunctions.HasValue(countMenu.getText().toString())) {
                        countMenu.setVisibility(View.GONE);
                    }

                    llBackButton.setTag(R.id.selected, null);
                }
            }
            TextView countMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(countMenu.getText().toString())) {
                countMenu.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void ShowButtons() {
        // showAdds uses the same rule as onViewCreated and is stored before the base class shows
        // its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, (FromEvent || !isTablet));
        super.ShowButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * On the connect tab a MessageDetail opens in the detail view, or null when receiverID is
     * empty. Other tabs open the HLReplyMessage activity with the receiver id and display name as
     * extras.
     */
    private void showMessageDetail(String receiverID, String displayName) {
        if (CurrentTab == MOSAIC_TAB && isConnectLicensed) {
            ShowDetailView(CommonFunctions.HasValue(receiverID) ? new MessageDetail().newInstance(receiverID) : null, displayName);
        } else {
            Intent intent = new Intent(getContext(), HLReplyMessage.class);
            intent.putExtra("RECEIVERID", receiverID);
            intent.putExtra("DISPLAY_NAME", displayName);
            startActivity(intent);
        }
    }

    /**
     * Posts to InsertUpdateConnect with the contact id, meeting code, "S" and "MOSAIC". ClickedID
     * is set first so the callback can record the id. The request is kept in WSResponce.currentReq
     * so that onActivityResult can send it again after REQ_HL_TOKEN.
     */
    private void sendConnectionReq(String contactId) {
        ClickedID = contactId;
        WSResponce response = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
        String contactParam = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), contactId, ((HomeScreen) c).GetMeetingCode(), "S", "MOSAIC");
        request.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", contactParam));
        request.SetUploadJsonResponce(true);
        response.AddRequest(request);
        WSResponce.currentReq = request;
        response.SetShowNetNotavalableMessage(true);
        response.Start();
    }

    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            String errorCode = super.performRun(getContext());
            // Codes "21" and "22" leave the request in currentReq, where onActivityResult can
            // resend it; any other code clears it. On "00" the request is recorded locally, the
            // list reloads and a connect call refreshes it. Another code shows the server's
            // ERROR_MESSAGE. An empty response does nothing.
            if (!errorCode.equals("21") && !errorCode.equals("22")) {
                WSResponce.currentReq = null;
            }
            if(CommonFunctions.HasValue(Response)) {
                if (errorCode.equalsIgnoreCase("00")) {
                    RequestsDB dbRequest = new RequestsDB(c);
                    dbRequest.SendRequest(ClickedID, "S");
                    dbRequest.close();
                    Rebind();

                    callConnectWS(true, false);
                } else {
                    String ErrMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    showAlert(HomeScreen.getMessage(c,ErrMsg));
                }
            }
        }
    };

    private void getNextHLData(String lastID) {
        // isLoading is set before the request starts, so loadMore cannot start another page
        // request in the meantime.
        isLoading = true;
        WSResponce response = new WSResponce(c);
        WSRequest hlContactRequest = getHLContactReq(lastID, runHLContacts);
        response.AddRequest(hlContactRequest);
        WSResponce.currentReq = hlContactRequest;
        response.Start();
    }

    private RunnableResponse runHLContacts = new RunnableResponse() {
        @Override
        public void run() {
            String errorCode = super.performRun(getContext());
            // Follows the same "21"/"22" rule for keeping currentReq. A non-empty response without
            // ERROR_MESSAGE reloads the list. isLoading is cleared on every outcome, so paging can
            // try again.
            if (!errorCode.equals("21") && !errorCode.equals("22")) {
                WSResponce.currentReq = null;
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                isErrorFound = false;

                Rebind();
            } else {
                isErrorFound = true;
            }
            isLoading = false;
        }
    };

    private void showAlert(String Message) {
        // The dialog is built on the UI thread. Pressing OK reloads and makes a connect call, the
        // same refresh that follows a successful request.
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = HomeScreen.getMessage(c, "alertTitle");
                String okbtn = HomeScreen.getMessage(c, "APP_OK");

                new CustomDialog().showAlert(c, title, Message, okbtn, new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        Rebind();
                        callConnectWS(true, false);
                    }
                });
            }
        });
    }

    /**
     * Draws a 5dp rounded background, in the brand colour when enabled or grey when disabled. API
     * 16 and later use setBackground; earlier versions use setBackgroundDrawable.
     */
    private void SetBackground(boolean isEnabled, View btn) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(isEnabled ? brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, c));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackground(gradientDrawable);
        } else {
            btn.setBackgroundDrawable(gradientDrawable);
        }
        btn.setEnabled(isEnabled);
    }

    /**
     * Runs on the thread that created the fragment, which is the UI thread. what == 0 binds the
     * loaded rows and clears isDataLoading; what == 1 shows the loading state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
                boolean isoptout = isOptOut();
                boolean isEvent = CommonFunctions.HasValue(GetEventCode());
                // The adapter gets a copy, so the next Rebind can clear attendeesList on the
                // worker thread without touching the adapter's list.
                ArrayList<UserInfo> tempAttendees = new ArrayList<>();
                if (attendeesList != null) {
                    tempAttendees.addAll(attendeesList);
                }
                // The first bind creates the adapter, with callbacks that send search, message,
                // connect-request and profile clicks back to this fragment. Later binds update the
                // opt-out flag and the rows on the same adapter.
                if (attendeesAdapter == null) {
                    attendeesAdapter = new AttendeesAdapter(getContext(), null, tempAttendees, MainFragment.brandcolor, new SearchListner() {
                        @Override
                        public void onSearch(String search, boolean isRefresh) {
                            executeSearch(search);
                        }
                    }, new AttendeesAdapter.ItemClickListener() {
                        @Override
                        public void showMessageDetailView(String receiverID, String displayName) {
                            showMessageDetail(receiverID, displayName);
                        }

                        @Override
                        public void sendConnectReq(String contactID) {
                            sendConnectionReq(contactID);
                        }

                        @Override
                        public void showDetail(String userID, String headerText, boolean companyRecord, UserInfo userInfo) {
                            addview(userID, headerText, companyRecord);
                        }
                    }, isoptout, isHigherLogic,isYM, isEvent, sortByFirstName, FromAttendee);
                    if (CommonFunctions.HasValue(Search)) {
                        attendeesAdapter.setSearchText(Search);
                    }
                    // The adapter's own search box is turned off. Filtering comes from the static
                    // Search through setSearchText.
                    attendeesAdapter.shouldShowSearchBox(false);
                    recyclerView.setAdapter(attendeesAdapter);
                } else {
                    attendeesAdapter.updateOptOut(isoptout);
                    attendeesAdapter.updateAttendeesList(tempAttendees);
                    attendeesAdapter.notifyDataSetChanged();
                }
                recyclerView.setIndexBarVisibility(false);
                attendeesAdapter.sortByFirstName(sortByFirstName);
                view.findViewById(R.id.appError).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Rows exist and the user may see them. Unless the request view is open, a
                // non-empty LastID is opened as a profile when no detail is showing. Its company
                // flag comes from the cursor's first row.
                if (attendeesList != null && (attendeesList.size() > 0) && ((!FromEvent) || (isREGInEvent() && FromEvent) || FromAttendee)) {
                    try {
                        if (cur != null)
                            cur.moveToFirst();
                        showHideSearch();
                        if (detail == null) {
                            String FirstID = CommonFunctions.HasValue(LastID) ? LastID : "";
                            if (CommonFunctions.HasValue(FirstID) && !inRequest)
                                addview(FirstID, getMessage(getContext(), "APP_Profile"), cur != null ? MainDB.getBoolean(cur, "IS_COMPANY_RECORD") : false);
                        }

                    } catch (Exception ex) {
                        AndroidLog.e(TAG, "" + ex.getMessage());
                    }
                } else {
                    // The message depends on the case, checked in order: an active search gives
                    // NO_SEARCH; no login gives SOMETHING_WENT_WRONG; then not registered for the
                    // event, then opted out without an HL or YM licence; otherwise noRecord with
                    // NO_DATA.
                    AppErrorUtility.Error errorCode = AppErrorUtility.Error.NO_DATA;
                    String errorMessage = getMessage(getContext(), "noRecord");
                    if (CommonFunctions.HasValue(Search)) {
                        errorCode = AppErrorUtility.Error.NO_SEARCH;
                        errorMessage = getMessage(getContext(), "APP_No_Result");
                    } else if (!CommonFunctions.HasValue(GetUserID())) {
                        errorCode = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
                        errorMessage = getMessage(getContext(), "ConnectLoginRequire");
                    } else if (!isREGInEvent() && FromEvent) {
                        errorMessage = getMessage(getContext(), "NotRegInSession");
                    } else if (!FromEvent && isOptOut() && !isHigherLogic && !isYM) {
                        errorMessage = getMessage(getContext(), "optOutForConnect");
                    }
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), errorCode, errorMessage);
                    recyclerView.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.GONE);
                    // This branch can be reached with rows, for example in event mode by an
                    // unregistered user outside attendee mode. The rows are then cleared, though
                    // the adapter still receives the copy taken above.
                    if (attendeesList != null && attendeesList.size() > 0) {
                        attendeesList.clear();
                        attendeesAdapter.updateAttendeesList(tempAttendees);
                        attendeesAdapter.notifyDataSetChanged();
                    }
                    AndroidLog.e(TAG, "Show txtMessage");
                }
                // Cleared last, so the next Rebind can start a new query thread.
                isDataLoading = false;
            } else if (msg.what == 1) {
                if (progress_bar != null) {
                    // The spinner shows only when there is no adapter or it holds at most one
                    // item. Otherwise the current rows stay visible during the reload. Example: a
                    // first load shows the spinner; reloading 40 rows does not.
                    if ((attendeesAdapter != null) && (attendeesAdapter == null || (attendeesAdapter.getItemCount() > 1))) {
                        progress_bar.setVisibility(View.GONE);
                    } else {
                        progress_bar.setVisibility(View.VISIBLE);
                        if (recyclerView != null) {
                            view.findViewById(R.id.appError).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On return through back, the detail reference is dropped, the view is logged and the list
        // is reloaded.
        if (reason == TabStacker.PresentReason.BACK) {
            detail = null;
            updateAnalytics();
            Rebind();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the cursor, clears the field and hides the shared LLSearch so the next fragment
        // does not inherit it. The static Search keeps its value, so toggleEventButtons can reopen
        // the bar later.
        if (cur != null) {
            cur.close();
        }
        et_search.setText("");
        getHomeInstance().findViewById(R.id.LLSearch).setVisibility(View.GONE);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh starts a connect call. The spinner is stopped later by goEventBind or
        // SetView.
        callConnectWS(false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful REQ_HL_TOKEN result, a pending currentReq is sent again in a new
        // WSResponce. When none is pending, a full connect call runs instead. Other request codes
        // are not handled here.
        if (requestCode == Constants.REQ_HL_TOKEN) {
            if (resultCode == Activity.RESULT_OK) {
                if (WSResponce.currentReq != null) {
                    WSResponce responce = new WSResponce(getContext());
                    responce.AddRequest(WSResponce.currentReq);
                    responce.Start();
                } else {
                    callConnectWS(false, false);
                }
            }
        }
    }

    @Override
    public void updateAnalytics() {
        // Event mode logs EVENT/CONNECT with the event code on the ATTENDEES LIST page. Forum mode
        // logs FORUM CONTACT LIST, or HL CONTACT LIST when isHigherLogic is set and the connect
        // tab is not active. Example: HL licence, CurrentTab 1 and Search "ann" log HL CONTACT
        // LIST with action SEARCH and keyword ann.
        String Module = "FORUM";
        String SubModule = "FORUM CONTACTS";
        String EventCode = "";
        String Page = "FORUM CONTACT LIST";
        if (FromEvent) {
            Module = "EVENT";
            SubModule = "CONNECT";
            EventCode = GetEventCode();
            Page = "ATTENDEES LIST";
        } else {
            if (isHigherLogic && !(CurrentTab == MOSAIC_TAB && isConnectLicensed)) {
                Page = "HL CONTACT LIST";
            }
        }
        String Action = "CLICK";
        String SearchKeyword = "";

        // An active filter logs the SEARCH action with its keyword; otherwise the action is CLICK
        // with an empty keyword.
        if (CommonFunctions.HasValue(Search)) {
            Action = "SEARCH";
            SearchKeyword = Search;
        }

        AnalyticsDB dbAnalytics = new AnalyticsDB(getContext());
        dbAnalytics.InsertAnalytics(Module, SubModule, EventCode, "", Action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", SearchKeyword, "", Page);
        dbAnalytics.close();
    }

}
