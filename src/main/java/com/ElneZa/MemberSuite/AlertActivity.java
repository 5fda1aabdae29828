/*
 * Shows a two-tab list screen. The first tab lists alerts, read through a cursor from
 * MemberMessagesDB into a ListView. The second tab lists user notifications, copied from
 * UserNotificaitonDB into an in-memory list behind a RecyclerView that loads 50 rows per page.
 * ExecuteEvent fetches alerts through HomeScreen once, then startDrawingAlert redraws whichever
 * tab is current; the WSCalled flag makes later calls only redraw. In edit mode the user picks
 * rows into the shared IDs list, and delete or mark-as-read updates the local tables and posts the
 * change to the web service. Alert deletes made offline are queued in shared preferences and sent
 * by callWsWhenNetAvail once the network is back.
 */
package com.ElneZa.MemberSuite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.Events.QAListActivity;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.UserNotification;
import com.ElneZa.MemberSuite.surveys.SurveyQueDetailFragment;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.voting.VotingDetailFragment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.convertBase64ToString;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getColorWithAlpha;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getReadableDate;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getUserNotificationParam;

/**
 * Implements the click listener for the header and footer buttons, routed through onClick, and the
 * pull-to-refresh listener, which calls onRefresh.
 */
public class AlertActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = AlertActivity.class.getSimpleName();
    /**
     * Tab indexes equal the positions at which onViewCreated adds the tabs, so a value from
     * tab.getPosition() can be stored straight into CurrentTab and compared with these constants.
     */
    private final int TAB_ALERT = 0;
    private final int TAB_NOTIFICATION = 1;
    private LayoutInflater inflater;
    private View v;
    /**
     * True while rows can be checked for delete or mark-as-read; both adapters read it while
     * binding to show check boxes, and it survives recreation through onSaveInstanceState.
     */
    private boolean inDeleteMode = false;
    /**
     * Set true only when callWsWhenNetAvail flushes queued deletes; the run callback reloads
     * alerts only in that case, so deletes made from the list do not trigger a reload.
     */
    private boolean fromCallWs = false;
    private ListView list;
    TabLayout tabLayout;
    NotificationAdapter notificationAdapter;
    /**
     * Guards notification paging: set by getNotificationData and cleared in runNotification, so
     * loadMore does not start a second request while one page is still loading.
     */
    private boolean isLoading = false;
    /**
     * Once a notification page request fails, loadMore stops asking for more pages; ExecuteEvent
     * clears it when a full fetch starts.
     */
    private boolean isErrorFound = false;
    /**
     * Stays -1 unless the arguments carry a MODULE value.
     */
    private int MODULE = -1;
    /**
     * Static comma-joined list of alert numbers whose delete request could not be sent while
     * offline; it mirrors the "IdsToDelete" shared preference that callWsWhenNetAvail flushes.
     */
    public static String idsToDelete = "";
    private TextView imgEdit;

    /**
     * Selected row keys: alert numbers on the alert tab, notification ids on the notification tab.
     * Every tab change and every entry to or exit from edit mode clears it, so keys from the two
     * tabs never mix.
     */
    private List<String> IDs = new ArrayList<>();
    private LinearLayout llMain;
    private TextView imgDelete;
    private TextView imgDeleteAll;
    private TextView txtMarkAsRead;
    private TextView imgCancel;
    MySwipeRefreshLayout swipeContainer;

    /**
     * Becomes true after an alert fetch finishes for a signed-in user; ExecuteEvent then only
     * redraws. Push messages and pull-to-refresh set it false to force a new fetch.
     */
    private boolean WSCalled = false;
    /**
     * Bind only ever sets this true (when an ALERT or ANNOUNCE row exists); the delete handlers
     * are the places that set it false or recompute it. It decides whether the Edit button is
     * shown.
     */
    private boolean alertExist = false;
    String ALERT_TYPE = "";
    String CATEGORY = "";
    /**
     * Created only by BindNotification(true); BindNotification(false) reuses it, so a rebuild must
     * happen before a refresh-only bind.
     */
    RecyclerView rvNotification;
    private ListAdaper adapter;
    /**
     * Label shown as the type of Q&A notifications, loaded in onViewCreated and again by the
     * adapter if still empty.
     */
    String APP_ModuleQnA = "";

    public AlertActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts on the alert tab with the 50/50 layout; onCreateView turns the split off on
        // tablets.
        super.onCreate(savedInstanceState);
        is5050View = true;
        CurrentTab = TAB_ALERT;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Restores the same four keys that onSaveInstanceState writes, before super so the base
        // class sees the restored values.
        if (savedInstanceState != null) {
            LastID = savedInstanceState.getString("AlertID");
            ALERT_TYPE = savedInstanceState.getString("ALERT_TYPE");
            inDeleteMode = savedInstanceState.getBoolean("inDeleteMode");
            CurrentTab = savedInstanceState.getInt("CurrentTab");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys here must match those read in onViewStateRestored and onViewCreated.
        outState.putString("AlertID", LastID);
        outState.putString("ALERT_TYPE", ALERT_TYPE);
        outState.putBoolean("inDeleteMode", inDeleteMode);
        outState.putInt("CurrentTab", CurrentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPushNotificationReceive(String message) {
        // Clearing WSCalled makes ExecuteEvent fetch alerts again instead of only redrawing, so a
        // new push shows up in the list.
        WSCalled = false;
        callWsWhenNetAvail();
        super.onPushNotificationReceive(message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        // On tablets the detail pane is hidden and the list pane widened, so the list is shown
        // alone until a detail is opened.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        this.inflater = inflater;
        // The inflated root is kept in v, because Bind and BindNotification look up the error
        // screen and the no-result text through it.
        v = inflater.inflate(R.layout.fragment_alert_notification, container, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        // Pull-to-refresh calls onRefresh on this fragment.
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        return v;
    }

    /**
     * Puts the arguments on this instance and returns it, so it must be called on a fresh fragment
     * before it is attached; onViewCreated reads these arguments.
     */
    AlertActivity newInstance(String alertID, String ALERT_TYPE) {
        Bundle args = new Bundle();
        args.putString("AlertID", alertID);
        args.putString("ALERT_TYPE", ALERT_TYPE);
        setArguments(args);
        return this;
    }

    /**
     * Variant that only passes a module number; onViewCreated uses it to choose the starting tab.
     */
    AlertActivity newInstance(int MODULE) {
        Bundle args = new Bundle();
        args.putInt("MODULE", MODULE);
        setArguments(args);
        return this;
    }

    /**
     * Order matters: arguments first, then saved state may override CurrentTab, then the tabs are
     * built with CurrentTab selected, and only then are the views bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        changeFontSize(getContext());
        APP_ModuleQnA = getMessage(MosaicApplication.getInstance(), "APP_ModuleQnA");
        ChangeFontSize = false;
        if (getArguments() != null) {
            LastID = getArguments().getString("AlertID");
            ALERT_TYPE = getArguments().getString("ALERT_TYPE");
            if (getArguments().containsKey("MODULE")) {
                MODULE = getArguments().getInt("MODULE");
                // Module numbers 43 and 14 open the notification tab, and the source used for
                // analytics is set to push notification.
                if (MODULE == 43 || MODULE == 14) {
                    CurrentTab = TAB_NOTIFICATION;
                    Constants.selected_source = "PUSH NOTIFICATION";
                }
            } else if (HasValue(ALERT_TYPE)) {
                Constants.selected_source = "PUSH NOTIFICATION";
            }
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("CurrentTab")) {
                CurrentTab = savedInstanceState.getInt("CurrentTab", TAB_ALERT);
            }
        }
        getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
        LinearLayout llHeader = (LinearLayout) getView().findViewById(R.id.llHeader);
        tabLayout = (TabLayout) getView().findViewById(R.id.tab_layout);
        // Clears any tabs left from an earlier view, so the two tabs always sit at positions 0 and
        // 1.
        tabLayout.removeAllTabs();
        // First argument is the color for unselected tab text, second for the selected tab.
        tabLayout.setTabTextColors(0xB3FFFFFF, 0xFFFFFFFF);
        TabLayout.Tab alertTab = tabLayout.newTab();
        alertTab.setCustomView(R.layout.layout_tab_item);
        ImageView ivBadge = (ImageView) alertTab.view.findViewById(R.id.ivBadge);
        ivBadge.setImageResource(R.drawable.badge_icon);
        ivBadge.setVisibility(View.GONE);
        TextViewPlus tv = (TextViewPlus) alertTab.view.findViewById(android.R.id.text1);
        tv.setCustomFont(Font.SemiBold);
        tv.setTextColor(tabLayout.getTabTextColors());
        alertTab.setText(getMessage(getContext(), "APP_Alerts_Title"));
        // The second argument selects this tab when it is the current one. The listener is only
        // added further down, so this initial selection does not call OnTabClick; the first bind
        // comes from initializeViewsAndSetListeners.
        tabLayout.addTab(alertTab, CurrentTab == TAB_ALERT);
        TabLayout.Tab notificationTab = tabLayout.newTab();
        notificationTab.setCustomView(R.layout.layout_tab_item);
        ivBadge = (ImageView) notificationTab.view.findViewById(R.id.ivBadge);
        ivBadge.setImageResource(R.drawable.badge_icon);
        ivBadge.setVisibility(View.GONE);
        tv = (TextViewPlus) notificationTab.view.findViewById(android.R.id.text1);
        tv.setCustomFont(Font.SemiBold);
        tv.setTextColor(tabLayout.getTabTextColors());
        notificationTab.setText(getMessage(getContext(), "APP_Notification_Title"));
        tabLayout.addTab(notificationTab, CurrentTab == TAB_NOTIFICATION);
        // A tab tap stores the new position in CurrentTab before OnTabClick runs, because
        // OnTabClick picks Bind or BindNotification from CurrentTab rather than from its argument.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                AlertActivity.this.CurrentTab = position;
                AlertActivity.this.Tabclicked = true;
                AlertActivity.this.OnTabClick(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does not reload it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        GradientDrawable gradientDrawable;
        // Inside an event, the header uses the event gradient; otherwise it uses the app gradient.
        if (HasValue(GetEventCode())) {
            gradientDrawable = CommonFunctions.getEventGradient();
        } else {
            gradientDrawable = CommonFunctions.getAppGradient();
        }
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        ViewCompat.setBackground(llHeader, gradientDrawable);

        // Also performs the first bind of the current tab, so the list shows local data before any
        // fetch.
        initializeViewsAndSetListeners();
        // Runs on the thread that created it 500 ms after setup; when the screen was opened with
        // alert type JOINRENEW it goes straight to the profile through PerformDetail.
        Handler handler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (HasValue(ALERT_TYPE)) {
                    if (ALERT_TYPE.equalsIgnoreCase("JOINRENEW")) {
                        PerformDetail(LastID, ALERT_TYPE, "JOINRENEW");
                    }
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sets the typeface of the tab item
     */
    private void setTabTypeface(TabLayout.Tab tab) {
        // Walks the direct children of the tab view and gives each TextView the semi-bold
        // typeface; nested views are not visited.
        FontHelper fontHelper = FontHelper.getInstance(getHomeInstance());
        ViewGroup vg = (ViewGroup) tab.view;
        int tabChildsCount = vg.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = vg.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(fontHelper.getTypeface(Font.SemiBold));
            }
        }
    }

    /**
     * Leaves edit mode, hides the Cancel button and the delete bar, clears the selection, then
     * rebuilds the current tab and records an analytics row. Called from the tab listener and
     * through performCurrentTab.
     */
    @Override
    public void OnTabClick(int position) {
        inDeleteMode = false;
        if (imgCancel != null)
            imgCancel.setVisibility(View.GONE);
        getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
        IDs.clear();
        if (CurrentTab == TAB_ALERT) {
            Bind();
        } else {
            BindNotification(true);
        }
        updateAnalytics();
    }

    private void initializeViewsAndSetListeners() {
        // Edit and Cancel live in the activity's header, so they are found through getActivity();
        // the footer buttons live in this fragment's view. The Cancel button is the view with id
        // imgSave, which onClick routes to save().
        imgEdit = (TextView) getActivity().findViewById(R.id.imgEdit);
        imgCancel = (TextView) getActivity().findViewById(R.id.imgSave);
        imgDelete = (TextView) getView().findViewById(R.id.txtDelete);
        imgDeleteAll = (TextView) getView().findViewById(R.id.txtDeleteAll);
        txtMarkAsRead = (TextView) getView().findViewById(R.id.txtMarkAsRead);

        imgCancel.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgDeleteAll.setOnClickListener(this);
        txtMarkAsRead.setOnClickListener(this);

        // A ColorStateList uses the first state set that matches, so the disabled entry must come
        // before the enabled one; WILD_CARD catches any other state.
        ColorStateList deleteColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled}, //enabled
                        StateSet.WILD_CARD
                },
                new int[]{
                        ContextCompat.getColor(getContext(), R.color.text_disabled),//disabled
                        ContextCompat.getColor(getContext(), R.color.label_color), //enabled
                        ContextCompat.getColor(getContext(), R.color.label_color) //enabled
                }
        );

        ColorStateList markAsReadColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled}, //enabled
                        StateSet.WILD_CARD
                },
                new int[]{
                        ContextCompat.getColor(getContext(), R.color.text_disabled),//disabled
                        ContextCompat.getColor(getContext(), R.color.redPoints), //enabled
                        ContextCompat.getColor(getContext(), R.color.redPoints) //enabled
                }
        );
        // The list built with label_color goes to mark-as-read and the one built with redPoints
        // goes to Delete; both show text_disabled while the button is disabled.
        txtMarkAsRead.setTextColor(deleteColorStateList);
        imgDelete.setTextColor(markAsReadColorStateList);

        imgDelete.setText(getMessage(getContext(), "APP_Delete"));
        imgDeleteAll.setText(getMessage(getContext(), "App_SelectAll"));
        txtMarkAsRead.setText(getMessage(getContext(), "APP_MarkAsRead"));
        imgEdit.setText(getMessage(getContext(), "APP_Edit"));
        imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
        // Draws the current tab from the local database right away; the network fetch from
        // onResume redraws it later.
        performCurrentTab();

    }

    @Override
    public void onResume() {
        // While a detail is open no fetch is made, so returning from onResume does not reload the
        // list under the detail.
        if (!inDetail()) {
            callWsWhenNetAvail();
        }
        super.onResume();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Header buttons are changed only when this fragment is on top. A back button is shown
        // when the tab stack holds more than one fragment. Edit appears when the notification
        // table has rows and edit mode is off.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
            setHeader(Header);
            if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                ShowBackButtonInBoth();
            } else {
                if (getHomeInstance() != null)
                    getHomeInstance().HideBackButton();
            }
            UserNotificaitonDB notificaitonDB = new UserNotificaitonDB(getContext());
            if (notificaitonDB.GetCount() > 0 && !inDeleteMode) {
                imgEdit.setVisibility(View.VISIBLE);
            }
            notificaitonDB.close();
        }
    }

    /**
     * Callback for the alert fetch started in ExecuteEvent. It stops the refresh spinner, clears
     * the object flag that onRefresh set, redraws the current tab, and for a signed-in user marks
     * the fetch as done.
     */
    private RunnableResponse startDrawingAlert = new RunnableResponse() {
        @Override
        public void run() {
            object = null;
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            performCurrentTab();
            if (HasValue(GetUserID())) {
                WSCalled = true;
            }
        }
    };

    void ExecuteEvent() {
        // Fetches only once per WSCalled cycle and only while attached (getContext() not null);
        // pageIndex and isErrorFound are reset so notification paging starts again from page 1.
        if (!WSCalled && getContext() != null) {
            isErrorFound = false;
            pageIndex = 1;
            ((HomeScreen) getContext()).getUserAlerts(startDrawingAlert);
        } else {
            performCurrentTab();
        }
    }

    private void performCurrentTab() {
        OnTabClick(CurrentTab);
    }

    /**
     * Updates the notification tab badge from the unread count, queries member messages (the query
     * gets inDeleteMode), then shows either the empty or offline screen or a new ListView over the
     * cursor. Any exception is printed and the screen keeps what it showed before.
     */
    public void Bind() {
        try {
            UserNotificaitonDB tempDB = new UserNotificaitonDB(getContext());
            int unReadMessageCount = tempDB.GetUnReadCount();
            if (unReadMessageCount > 0 && HasValue(GetUserID())) {
                showBadge(TAB_NOTIFICATION);
            } else {
                removeBadge(TAB_NOTIFICATION);
            }
            tempDB.close();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            MemberMessagesDB mmdb = new MemberMessagesDB(getContext());
            Cursor cur = mmdb.MemberMessagesSearch(inDeleteMode);
            cur.moveToFirst();
            // Stops at the first ALERT or ANNOUNCE row; for rows MESSAGE, ALERT, ANNOUNCE it stops
            // on the second with alertExist true. Other types leave alertExist as it was.
            for (int i = 0; i < cur.getCount(); i++) {   //Checking AlertsExist for Edit Button Display
                if (MainDB.getString(cur, "ALERT_TYPE").equals("ALERT") || MainDB.getString(cur, "ALERT_TYPE").equals("ANNOUNCE")) {
                    alertExist = true;
                    break;
                }
                cur.moveToNext();
            }
            // Edit stays hidden while an alert detail is on top; otherwise it appears when alerts
            // exist, edit mode is off and this list is on top.
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail) {
                imgEdit.setVisibility(View.GONE);
            } else if (alertExist && !inDeleteMode) {
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
                    imgEdit.setVisibility(View.VISIBLE);
                }
            }
            LinearLayout layout = (LinearLayout) getView().findViewById(R.id.LLlist);
            // Empty result: Edit is hidden and the error screen says no alerts when the network is
            // up, or no internet when it is down. The no-result text gets base size plus 5 sp, so
            // a base of 14 gives 19 sp.
            if (cur == null || cur.getCount() == 0) {
                imgEdit.setVisibility(View.GONE);
                layout.removeAllViews();
                TextView mTextView = (TextView) v.findViewById(R.id.txtNoResult);
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, "NoAlerts");
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, "internetUnavailable");
                }
                int c = isTablet ? Constants.TabletFontSize : Constants.FontSize;
                c += 5;
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, c);
                list = null;
            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                layout.removeAllViews();
                // A new ListView and adapter are built on every bind, so checked rows are kept
                // only in IDs and redrawn from there.
                list = new ListView(getContext());
                list.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
                list.setDividerHeight(CommonFunctions.convertDpToPixel(0.5f, getContext()));
                list.setSelector(R.drawable.list_transperant_selector);
                list.setClipToPadding(false);
                adapter = new ListAdaper(getContext(), cur);
                list.setAdapter(adapter);
                list.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        Cursor cur = adapter.getCursor();
                        int position = cur.getPosition();
                        cur.moveToPosition(position1);
                        String ALERT_NUM = MainDB.getString(cur, "ALERT_NUM");
                        String ALERT_TYPE = MainDB.getString(cur, "ALERT_TYPE");
                        String CATEGORY = MainDB.getString(cur, "CATEGORY");
                        cur.moveToPosition(position);
                        // In edit mode a tap toggles the row and re-enables Delete and Mark as
                        // read only while something is selected; outside edit mode it opens the
                        // detail.
                        if (inDeleteMode) {
                            DoItemSelection(ALERT_NUM);
                            imgDelete.setEnabled(!IDs.isEmpty());
                            txtMarkAsRead.setEnabled(!IDs.isEmpty());
                            adapter.notifyDataSetChanged();
                        } else
                            PerformDetail(ALERT_NUM, ALERT_TYPE, CATEGORY);
                    }
                });
                layout.removeAllViews();
                layout.addView(list, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                list.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (list.getChildAt(0) != null)
                            swipeContainer.setEnabled(list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() == 0);
                    }
                });
                adapter.changeCursor(cur);
            }
            mmdb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles a key: with IDs [5], selecting 7 gives [5, 7] and selecting 7 again gives [5].
     */
    void DoItemSelection(String ALERT_NUM) {
        if (IDs.contains(ALERT_NUM))
            IDs.remove(ALERT_NUM);
        else
            IDs.add(ALERT_NUM);
    }

    /**
     * Opens the detail for an alert, or the profile module (13, "PROFILE") when PAGE is JOINRENEW.
     * A non-empty ALERT_NUM is then marked read locally and the list cursor is swapped when the
     * adapter exists.
     */
    public void PerformDetail(String ALERT_NUM, String ALERT_TYPE, String PAGE) {
        getHomeInstance().hideBottomNavigation();
        ShowBackButtonInMobile();
        LastID = ALERT_NUM;
        this.ALERT_TYPE = ALERT_TYPE;
        popBackStackInclusive();
        // JOINRENEW goes to the profile module and hides Edit; any other page opens an alert
        // detail with its own header text.
        if (HasValue(PAGE) && PAGE.equalsIgnoreCase("JOINRENEW")) {
            if (getHomeInstance() != null) {
                if (imgEdit != null)
                    imgEdit.setVisibility(View.GONE);

                MainFragment detail = getHomeInstance()
                        .getModuleFragment(13, "PROFILE");
                ShowDetailView(detail, getMessage(getContext(), "APP_Profile"), true);
            }
        } else {
            MainFragment detail = new AlertDetail().newInstance(ALERT_NUM, ALERT_TYPE);
            detail.Header = getMessage(getContext(), "APP_Alert_Details");
            ShowDetailView(detail, detail.Header);
        }
        if (HasValue(ALERT_NUM)) {
            // On phones Edit is always hidden here; on tablets only when no alerts exist, since
            // the list stays visible beside the detail.
            if (!isTablet || (isTablet && !alertExist))
                imgEdit.setVisibility(View.GONE);
            MemberMessagesDB mmdb = new MemberMessagesDB(getContext());
            // Marks the alert read, re-queries so the row loses its unread style, and refreshes
            // the alert count on HomeScreen; the new cursor is closed at once when no adapter
            // exists.
            mmdb.UpdateFlag(ALERT_NUM);
            Cursor cur = mmdb.MemberMessagesSearch(inDeleteMode);
            if (adapter != null)
                adapter.changeCursor(cur);
            else if (cur != null)
                cur.close();
            ((HomeScreen) getContext()).showAlertCount();
            mmdb.close();
        }
    }

    /**
     * Three cases: an alert detail on top hides Edit; alerts outside edit mode show Edit; in edit
     * mode Cancel and the delete bar are shown and the selection is cleared.
     */
    public void toggleEditButtons() {
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail) {
            imgEdit.setVisibility(View.GONE);
        } else if (alertExist && !inDeleteMode)
            imgEdit.setVisibility(View.VISIBLE);
        else if (inDeleteMode) {
            imgCancel.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
            IDs.clear();
        }
    }

    @Override
    public boolean performBack() {
        // In edit mode Back acts as Cancel, which leaves edit mode and rebinds, and consumes the
        // event.
        if (inDeleteMode) {
            imgCancel.performClick();
            return true;
        } else {
            if (!isTablet) {
                // On phones, leaving a detail clears the remembered alert so no row stays tied to
                // the closed detail.
                if (inDetail()) {
                    LastID = "";
                    lastid = -1;
                }
            }
        }
        return super.performBack();
    }

    @Override
    public void ShowButtons() {
        // With an alert detail on top the phone shows a back button and hides Edit; Edit comes
        // back only when this list is on top, alerts exist and edit mode is off.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail) {
            ShowBackButtonInMobile();
            imgEdit.setVisibility(View.GONE);
        } else if (alertExist && !inDeleteMode) {
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
                imgEdit.setVisibility(View.VISIBLE);
            }
        }
        super.ShowButtons();
    }

    /**
     * Posts the comma-joined notification ids with action "R" to InsertUpdateRecord in the
     * background with no callback, so the local update done by the caller does not wait on the
     * server.
     */
    private void UpdateMemberNotificationStatus(String IDs) {
        WSResponce ws = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
        String Params = getUserNotificationParam("R", IDs, GetUserID());
        request.AddParameters("request body", getRequestBody(getResourceString(R.string.GetUserNotification, this), "", "", Params));
        request.SetUploadJsonResponce(true);
        ws.AddRequest(request);
        ws.StartInBackGround();
    }

    private void UpdateMemberAlertStatus(String IDs) {
        WSResponce ws = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
        // The device id plus "|Android" is sent as the browser text with the read request for the
        // comma-joined alert numbers.
        String BrowserText = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        BrowserText = BrowserText + "|Android";
        String Params = CommonFunctions.getMemberAlertParam(BrowserText, "R", IDs, GetUserID());
        request.AddParameters("request body", getRequestBody(getResourceString(R.string.UpdateMemberAlerts, this), "", "", Params));
        request.SetUploadJsonResponce(true);
        ws.AddRequest(request);
        ws.StartInBackGround();
    }

    private void updateAlertDelete(String IDs) {
        // Online, posts action "D" with the run callback. Offline, appends the ids to the queue:
        // with "12,15" already stored and IDs "20", the stored value becomes "12,15,20".
        if (CommonFunctions.checkNetworkRechability(getActivity())) {
            WSResponce ws = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
            String BrowserText = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            BrowserText = BrowserText + "|Android";
            String Params = CommonFunctions.getMemberAlertParam(BrowserText, "D", IDs, GetUserID());
            request.AddParameters("request body", getRequestBody(getResourceString(R.string.UpdateMemberAlerts, this), "", "", Params));
            request.SetUploadJsonResponce(true);
            ws.AddRequest(request);
            ws.StartInBackGround();
        } else {
            if (HasValue(AppSharedPref.getString("IdsToDelete", "")))
                idsToDelete = AppSharedPref.getString("IdsToDelete", "") + ",";
            idsToDelete = idsToDelete + IDs;
            AppSharedPref.putString("IdsToDelete", idsToDelete);
        }
    }

    private void updateNotificationDelete(String IDs) {
        // Only sends when the network is up; unlike alerts, nothing is queued offline, while the
        // caller still deletes the local rows.
        if (CommonFunctions.checkNetworkRechability(getActivity())) {
            WSResponce ws = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
            String Params = getUserNotificationParam("D", IDs, GetUserID());
            request.AddParameters("request body", getRequestBody(getResourceString(R.string.GetUserNotification, this), "", "", Params));
            request.SetUploadJsonResponce(true);
            ws.AddRequest(request);
            ws.StartInBackGround();
        }
    }

    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            // Reloads alerts only for a flush started by callWsWhenNetAvail and only when the
            // server returned a response.
            if (HasValue(Response) && fromCallWs) {
                ExecuteEvent();
            }
        }
    };

    /**
     * Posts a contact request with status "P" and event code "MOSAIC" to InsertUpdateConnect in
     * the foreground, showing a message when the network is unavailable.
     */
    private void markAsRead(String SenderID, String ReqComment) {
        WSResponce ws = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", null, WSResponce.METHOD_POST);
        String MeetingCode = ((HomeScreen) c).GetMeetingCode();
        String Params = CommonFunctions.getSendContactReqParam(SenderID, ReqComment, MeetingCode, "P", "MOSAIC");
        request.AddParameters("request body", getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", Params));
        request.SetUploadJsonResponce(true);
        ws.AddRequest(request);
        ws.SetShowNetNotavalableMessage(true);
        ws.Start();
    }

    public void callWsWhenNetAvail() {
        // Queued deletes are sent first when the network is up; the queue is cleared right after
        // the request is started, and the run callback then fetches alerts. Without a queue or
        // network it goes straight to ExecuteEvent.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (HasValue(AppSharedPref.getString("IdsToDelete", "")) &&
                CommonFunctions.checkNetworkRechability(getActivity())) {
            fromCallWs = true;
            updateAlertDelete(AppSharedPref.getString("IdsToDelete", ""));
            AppSharedPref.putString("IdsToDelete", "");
            idsToDelete = "";
        } else {
            ExecuteEvent();
        }
    }

    @Override
    public void onRefresh() {
        // Sets the object flag on the alert callback, forces a new fetch by clearing WSCalled, and
        // shows the spinner until startDrawingAlert stops it.
        startDrawingAlert.object = true;
        WSCalled = false;
        swipeContainer.setRefreshing(true);
        callWsWhenNetAvail();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MemberMessagesDB memberMessagesDB = new MemberMessagesDB(getContext());
        // The single & always evaluates both sides, so isMemberAlert is queried even on tablets.
        // On phones, when the last id is not a member alert, the menu button and list header come
        // back.
        if (!isTablet & !memberMessagesDB.isMemberAlert(LastID)) {
            ShowMenuButton();
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
                setHeader(getMessage(getContext(), "APP_Alerts_Title"));
            }
        }
        // Every result except request code 2025 reloads the list; only login and logout results
        // reach the base class.
        if (requestCode != 2025) {
            callWsWhenNetAvail();
        }
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Each action accepts two view ids, so the same handler serves the header buttons and the
        // footer text buttons.
        switch (v.getId()) {
            case R.id.imgDelete:
            case R.id.txtDelete:
                deleteSelected();
                break;

            case R.id.imgDeleteAll:
            case R.id.txtDeleteAll:
                selectedAll();
                break;
            case R.id.imgCancel:
            case R.id.imgSave:
                save();
                break;
            case R.id.imgEdit:
                edit();
                break;
            case R.id.txtMarkAsRead:
                markRead();
                break;
            default:
                break;
        }
    }

    /**
     * Select All acts as a toggle: with nothing selected it selects every row of the current tab,
     * otherwise it removes every listed row from the selection.
     */
    private void selectedAll() {
        if (CurrentTab == TAB_ALERT) {
            selecteAllAlert();
        } else {
            selecteAllNotification();
        }
    }

    private void selecteAllNotification() {
        if (IDs.isEmpty()) {
            // Takes ids from the in-memory list, which holds only the pages loaded so far.
            for (int i = 0; i < userNotifications.size(); i++) {
                IDs.add(userNotifications.get(i).NOTIFICATION_ID);
            }
        } else {
            for (int i = 0; i < userNotifications.size(); i++) {
                IDs.remove(userNotifications.get(i).NOTIFICATION_ID);
            }
        }
        notificationAdapter.notifyDataSetChanged();
    }

    private void selecteAllAlert() {
        if (IDs.isEmpty()) {
            // Reads every ALERT_NUM by moving the adapter's shared cursor, then notifies the
            // adapter so check marks and the Select All label update.
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                IDs.clear();
                int position = cursor.getPosition();
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    IDs.add(MainDB.getString(cursor, "ALERT_NUM"));
                }
            }
        } else {
            Cursor cursor = adapter.getCursor();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                IDs.remove(MainDB.getString(cursor, "ALERT_NUM"));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        if (CurrentTab == TAB_ALERT) {
            deleteSelectedAlert();
        } else {
            deleteSelectedNotification();
        }
    }

    /**
     * Asks for confirmation first; with nothing selected it shows a message instead.
     */
    private void deleteSelectedAlert() {
        if (IDs.size() > 0) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.showAlertWithTwoButton(getContext(),
                    getMessage(getContext(), "alertTitle"),
                    getMessage(getContext(), "App_deleteSelectedAlerts"),
                    getMessage(getContext(), "APP_Yes"),
                    getMessage(getContext(), "APP_No"),
                    new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            String IDsSelected = "";
                            // Builds a comma list: IDs ["4", "9"] gives "4,9".
                            for (String id : IDs) {
                                if (HasValue(IDsSelected))
                                    IDsSelected = IDsSelected + ",";
                                IDsSelected += id;
                            }
                            MemberMessagesDB mmdb = new MemberMessagesDB(getContext());
                            // The server delete is sent only for a signed-in user; the local rows
                            // are deleted either way.
                            if (HasValue(GetUserID())) {
                                fromCallWs = false;
                                updateAlertDelete(IDsSelected);
                            }
                            mmdb.MemberMessagesDelete(IDsSelected);
                            mmdb.close();
                            alertExist = false;
                            ((HomeScreen) getContext()).showAlertCount();
                            LastID = "";
                            // Clicking Cancel leaves edit mode and rebinds the alert tab through
                            // save().
                            imgCancel.performClick();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            ShowAlert(getMessage(getContext(), "alertDeleteZero"));
        }
    }

    private void deleteSelectedNotification() {
        if (IDs.size() > 0) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.showAlertWithTwoButton(getContext(),
                    getMessage(getContext(), "alertTitle"),
                    getMessage(getContext(), "App_deleteSelectedNotifications"),
                    getMessage(getContext(), "APP_Yes"),
                    getMessage(getContext(), "APP_No"),
                    new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            String IDsSelected = "";
                            for (String id : IDs) {
                                if (HasValue(IDsSelected))
                                    IDsSelected = IDsSelected + ",";
                                IDsSelected += id;
                            }
                            UserNotificaitonDB db = new UserNotificaitonDB(getContext());
                            fromCallWs = false;
                            updateNotificationDelete(IDsSelected);
                            db.UserNotificationDelete(IDsSelected);
                            // alertExist is recomputed from the rows left in the notification
                            // table rather than reset.
                            alertExist = db.GetCount() > 0;
                            db.close();
                            LastID = "";
                            imgCancel.performClick();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            ShowAlert(getMessage(getContext(), "alertDeleteZero"));
        }
    }

    /**
     * Handler for Cancel: leaves edit mode on the current tab and rebinds it.
     */
    private void save() {
        if (CurrentTab == TAB_ALERT) {
            saveAlert();
        } else {
            saveNotification();
        }
    }

    private void saveAlert() {
        inDeleteMode = false;
        imgCancel.setVisibility(View.GONE);
        getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
        IDs.clear();
        Bind();
    }

    private void saveNotification() {
        inDeleteMode = false;
        imgCancel.setVisibility(View.GONE);
        getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
        IDs.clear();
        BindNotification(true);
    }

    /**
     * Handler for Edit: enters edit mode on the current tab with Delete and Mark as read disabled
     * until a row is picked.
     */
    private void edit() {
        if (CurrentTab == TAB_ALERT) {
            editAlert();
        } else {
            editNotification();
        }
    }

    private void editAlert() {
        inDeleteMode = true;
        imgEdit.setVisibility(View.GONE);
        imgCancel.setVisibility(View.VISIBLE);
        imgDelete.setEnabled(false);
        txtMarkAsRead.setEnabled(false);
        getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
        IDs.clear();
        Bind();
    }

    private void editNotification() {
        inDeleteMode = true;
        imgEdit.setVisibility(View.GONE);
        imgCancel.setVisibility(View.VISIBLE);
        imgDelete.setEnabled(false);
        txtMarkAsRead.setEnabled(false);
        getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
        IDs.clear();
        BindNotification(true);
    }

    private void markRead() {
        if (CurrentTab == TAB_ALERT) {
            markReadAlert();
        } else {
            markReadNotificaion();
        }
    }

    /**
     * Builds the same comma list as the delete handlers; only a signed-in user's change is sent to
     * the server, the local read flag is always set, then Cancel leaves edit mode.
     */
    private void markReadAlert() {
        if (IDs.size() > 0) {
            String IDsSelected = "";
            for (String id : IDs) {
                if (HasValue(IDsSelected))
                    IDsSelected = IDsSelected + ",";
                IDsSelected += id;
            }
            MemberMessagesDB mmdb = new MemberMessagesDB(getContext());
            if (HasValue(GetUserID())) {
                fromCallWs = false;
                UpdateMemberAlertStatus(IDsSelected);
            }
            mmdb.UpdateFlag(IDsSelected);
            mmdb.close();
            ((HomeScreen) getContext()).showAlertCount();
            LastID = "";
            imgCancel.performClick();
        } else {
            ShowAlert(getMessage(getContext(), "App_alertMarkAsReadZero"));
        }
    }

    /**
     * Unlike alerts, the read request is sent without checking for a signed-in user.
     */
    private void markReadNotificaion() {
        if (IDs.size() > 0) {
            String IDsSelected = "";
            for (String id : IDs) {
                if (HasValue(IDsSelected))
                    IDsSelected = IDsSelected + ",";
                IDsSelected += id;
            }
            UserNotificaitonDB db = new UserNotificaitonDB(getContext());
            fromCallWs = false;
            UpdateMemberNotificationStatus(IDsSelected);
            db.UpdateFlag(IDsSelected);
            db.close();
            LastID = "";
            imgCancel.performClick();
        } else {
            ShowAlert(getMessage(getContext(), "App_alertMarkAsReadZero"));
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Turns the ads flag off once this fragment is presented, after onCreate turned it on.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On return through Back, the theme and the shared Cancel button's text and listener are
        // set again, and edit mode's bar is restored with an empty selection.
        if (presentReason == TabStacker.PresentReason.BACK) {
            ResetTheme();
            imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
            imgCancel.setOnClickListener(this);
            if (inDeleteMode) {
                imgCancel.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
                IDs.clear();
            }
            // The alert tab is fully rebound; the notification tab only refreshes its adapter, so
            // loaded pages and scroll position are kept.
            if (CurrentTab == TAB_ALERT) {
                performCurrentTab();
            } else {
                if (notificationAdapter != null) {
                    notificationAdapter.notifyDataSetChanged();
                }
            }
        }
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail) {
            if (imgEdit != null)
                imgEdit.setVisibility(View.GONE);
        }
        // The bottom navigation is shown again only outside an event.
        if (!HasValue(GetEventCode()))
            getHomeInstance().showBottomNavigation();
    }


    /**
     * Reloads all stored notifications (only for a signed-in user) and the tab badge. With isClear
     * true it builds a new RecyclerView with divider, layout manager and paging listener; with
     * false it only refreshes the adapter, which is how new pages appear without losing the scroll
     * position.
     */
    public void BindNotification(boolean isClear) {
        try {
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
            userNotifications.clear();
            if (HasValue(GetUserID())) {
                userNotifications.addAll(userNotificaitonDB.getUserNotificaiton());
            }
            int unReadMessageCount = userNotificaitonDB.GetUnReadCount();
            if (unReadMessageCount > 0 && HasValue(GetUserID())) {
                showBadge(TAB_NOTIFICATION);
            } else {
                removeBadge(TAB_NOTIFICATION);
            }
            userNotificaitonDB.close();
            // Edit is hidden whenever another fragment is on top, and shown only with rows and
            // edit mode off.
            if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity)) {
                imgEdit.setVisibility(View.GONE);
            } else if (userNotifications.size() > 0 && !inDeleteMode) {
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
                    imgEdit.setVisibility(View.VISIBLE);
                }
            }
            LinearLayout layout = getView().findViewById(R.id.LLlist);
            // An empty list also removes the badge and shows the empty or offline screen, like
            // Bind does for alerts.
            if (userNotifications.size() == 0) {
                imgEdit.setVisibility(View.GONE);
                layout.removeAllViews();
                removeBadge(TAB_NOTIFICATION);
                TextView mTextView = (TextView) v.findViewById(R.id.txtNoResult);
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, "App_NoNotifications");
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, "internetUnavailable");
                }
                int c = isTablet ? Constants.TabletFontSize : Constants.FontSize;
                c += 5;
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, c);
                list = null;
            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                if (isClear) {
                    layout.removeAllViews();
                    rvNotification = new RecyclerView(getContext(), null);
                    rvNotification.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    rvNotification.setVisibility(View.VISIBLE);
                    rvNotification.setHasFixedSize(true);
                    rvNotification.setClipToPadding(false);
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 0f, 0f);
                    rvNotification.addItemDecoration(itemDecoration);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    rvNotification.setLayoutManager(layoutManager);
                    rvNotification.addOnScrollListener(new HidingScrollListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void loadMore() {
                            super.loadMore();
                            AndroidLog.e(TAG, "Load More...");
                            if (!isLoading && userNotifications != null && userNotifications.size() > 0) {
                                UserNotification notification = userNotifications.get(userNotifications.size() - 1);
                                int TOTAL_COUNT = notification.TOTAL_COUNT;
                                if (Integer.parseInt(notification.ROW_NUM) < TOTAL_COUNT) {
                                    if (!isErrorFound) {
                                        pageIndex++;
                                        getNotificationData();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onHide() {
                        }
                    });
                    layout.removeAllViews();
                    layout.addView(rvNotification, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    notificationAdapter = new NotificationAdapter();
                    rvNotification.setAdapter(notificationAdapter);
                } else {
                    // When no adapter exists yet it is created and attached to the existing
                    // RecyclerView.
                    if (notificationAdapter != null) {
                        notificationAdapter.notifyDataSetChanged();
                    } else {
                        notificationAdapter = new NotificationAdapter();
                        rvNotification.setAdapter(notificationAdapter);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the target of a notification by module code. Except for Q&A, each branch marks the
     * notification read on the server, in the local table and in the in-memory list before
     * opening. The tab badge is refreshed from the unread count afterwards in every case.
     */
    private void openModule(UserNotification notification) {
        String MODULE_CODE = notification.MODULE_CODE;
        String MODULE_KEY = notification.MODULE_KEY;
        if (MODULE_CODE.equals("Q&A")) {
            // MODULE_KEY holds the meeting and the session separated by "/", read as parts 0 and
            // 1; without a signed-in user the login screen is started instead.
            String[] splittedArr = MODULE_KEY.split("/");
            if (!HasValue(GetUserID())) {
                startLoginActivityForResult();
            } else {
                Intent intent = new Intent(getContext(), QAListActivity.class);
                intent.putExtra("SESSION", splittedArr[1]);
                intent.putExtra("MEETING", splittedArr[0]);
                startActivity(intent);
            }
        } else if (MODULE_CODE.equals("FORUM") || MODULE_CODE.equals("EVENT_FEED")) {
            if (HasValue(MODULE_KEY)) {
                fromCallWs = false;
                UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
                UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                userNotificaitonDB.UpdateFlag(notification.NOTIFICATION_ID);
                userNotificaitonDB.close();
                notification.STATUS = "R";
                updateNotificationRecord(notification);
                // MODULE_KEY is read as feed page id and post id separated by "/", so both parts
                // must be present.
                String[] arr = MODULE_KEY.split("/");
                if (arr != null && arr.length > 0) {
                    String postID = arr[1];
                    String FeedID = arr[0];
                    FeedInfo feedInfo = new FeedInfo();
                    feedInfo.setPOST_ID(postID);
                    feedInfo.setFEED_PAGE_ID(FeedID);
                    // The event code defaults to "MOSAIC" and is replaced by the first "/" part of
                    // MODULE_SUB_KEY when that has a value.
                    String event_code = "MOSAIC";
                    if (HasValue(notification.MODULE_SUB_KEY)) {
                        String[] subArr = notification.MODULE_SUB_KEY.split("/");
                        if (subArr != null && subArr.length > 0)
                            event_code = subArr[0];
                    }
                    MainFragment fragment = ClientMappingProxyClass.getFeedDetailFragment().newInstance(feedInfo, false,
                            notification.TITLE, event_code, MODULE_CODE.equals("EVENT_FEED"));
                    ShowDetailView(fragment, getMessage(getContext(), "APP_Feed_Detail"), true);
                    getHomeInstance().hideBottomNavigation();

                }
            }
        } else if (MODULE_CODE.equals("CONNECT")) {
            if (HasValue(notification.ACTION_BY)) {
                fromCallWs = false;
                UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
                UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                userNotificaitonDB.UpdateFlag(notification.NOTIFICATION_ID);
                userNotificaitonDB.close();
                notification.STATUS = "R";
                updateNotificationRecord(notification);
                // A connect notification also marks the pending request from that member as read
                // before the profile opens.
                RequestsDB db = new RequestsDB(getContext());
                db.markSingleRequestAsRead(notification.ACTION_BY);
                db.close();
                MainFragment detail = ClientMappingProxyClass.getNewMemberProfile()
                        .newInstance(notification.ACTION_BY, false, "LEFT_CONNECT");
                ShowDetailView(detail, getMessage(getContext(), "APP_Profile"), true);
                getHomeInstance().hideBottomNavigation();
            }
        } else if (MODULE_CODE.equals("CONNECT_MSG")) {
            if (HasValue(notification.ACTION_BY)) {
                fromCallWs = false;
                UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
                UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                userNotificaitonDB.UpdateFlag(notification.NOTIFICATION_ID);
                userNotificaitonDB.close();
                notification.STATUS = "R";
                updateNotificationRecord(notification);
                MainFragment detail = new MessageDetail().newInstance(notification.ACTION_BY);
                ShowDetailView(detail, notification.FULL_NAME, true);
                getHomeInstance().hideBottomNavigation();
            }
        } else if (MODULE_CODE.equals("SURVEY")) {
            // Survey and voting notifications open their detail even without a module key; the key
            // and sub key are passed through unchanged.
            fromCallWs = false;
            UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
            UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
            userNotificaitonDB.UpdateFlag(notification.NOTIFICATION_ID);
            userNotificaitonDB.close();
            notification.STATUS = "R";
            updateNotificationRecord(notification);
            getHomeInstance().hideBottomNavigation();
            SurveyQueDetailFragment surveyQueDetailFragment = new SurveyQueDetailFragment();
            MainFragment surveyQuestionDetailFragment = surveyQueDetailFragment.newInstance(MODULE_KEY, notification.MODULE_SUB_KEY,
                    "1", "1");
            ShowDetailView(surveyQuestionDetailFragment, getMessage(getContext(), "APP_Question"), true);
        } else if (MODULE_CODE.equals("VOTING")) {
            fromCallWs = false;
            UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
            UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
            userNotificaitonDB.UpdateFlag(notification.NOTIFICATION_ID);
            userNotificaitonDB.close();
            notification.STATUS = "R";
            updateNotificationRecord(notification);
            getHomeInstance().hideBottomNavigation();
            VotingDetailFragment votingDetailFragment = new VotingDetailFragment();
            MainFragment mFragment = votingDetailFragment.newInstance(MODULE_KEY, notification.MODULE_SUB_KEY);
            ShowDetailView(mFragment, notification.MODULE, true);
        }
        UserNotificaitonDB tempDB = new UserNotificaitonDB(getContext());
        int unReadMessageCount = tempDB.GetUnReadCount();
        if (unReadMessageCount > 0 && HasValue(GetUserID())) {
            showBadge(TAB_NOTIFICATION);
        } else {
            removeBadge(TAB_NOTIFICATION);
        }
        tempDB.close();
    }

    @Override
    public void performOncreate() {
        // do nothing
    }

    /**
     * Builds a stand-alone refresh layout wired to onRefresh with the brand color.
     */
    private MySwipeRefreshLayout getSwipeRefreshLayout() {
        MySwipeRefreshLayout swipeRefreshLayout = new MySwipeRefreshLayout(getContext());
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Constants.brandcolor);
        return swipeRefreshLayout;
    }

    public void removeBadge(int tabPosition) {
        // The bounds check makes badge calls before the tabs exist do nothing.
        if (tabPosition < tabLayout.getTabCount()) {
            ImageView ivBadge = (ImageView) tabLayout.getTabAt(tabPosition).view.findViewById(R.id.ivBadge);
            ivBadge.setVisibility(View.GONE);
        }
    }

    public void showBadge(int tabPosition) {
        if (tabPosition < tabLayout.getTabCount()) {
            ImageView ivBadge = (ImageView) tabLayout.getTabAt(tabPosition).view.findViewById(R.id.ivBadge);
            ivBadge.setImageResource(R.drawable.badge_icon);
            ivBadge.setVisibility(View.VISIBLE);
        }
    }

    private RunnableResponse runNotification = new RunnableResponse() {
        @Override
        public void run() {
            // Callback for a notification page. Success means a non-empty response without
            // "ERROR_MESSAGE"; it rebinds without rebuilding so the new page appends. On failure
            // isErrorFound stops further paging. Response is cleared so a later call does not see
            // old data.
            super.run();
            swipeContainer.setRefreshing(false);
            isLoading = false;
            if (HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                BindNotification(false);
            } else {
                isErrorFound = true;
            }
            Response = "";
        }
    };

    /**
     * Page number for notification requests; ExecuteEvent resets it to 1 and loadMore increments
     * it before each request.
     */
    private int pageIndex = 1;

    private void getNotificationData() {
        // Marks a load in progress and shows the spinner until runNotification runs.
        isLoading = true;
        swipeContainer.setRefreshing(true);
        UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runNotification, WSResponce.METHOD_POST);
        // Requests page pageIndex with 50 rows per page.
        request.AddParameters("request body", getRequestBody(getString(R.string.GetUserNotification), "",
                "", Integer.toString(pageIndex), "50"));
        request.SetUploadJsonResponce(true);
        // The request gets the notification table object and reads its response; runNotification
        // then rebinds from that table.
        request.SetdatabaseObj(userNotificaitonDB);
        request.SetReadResponse(true);
        WSResponce ws = new WSResponce(getContext());
        ws.AddRequest(request);
        ws.showProgressDialog(false);
        ws.Start();
    }

    /**
     * Shared by BindNotification, the adapter, Select All and updateNotificationRecord;
     * BindNotification clears and refills it, so indexes change on each bind.
     */
    ArrayList<UserNotification> userNotifications = new ArrayList<>();

    private class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Loads the Q&A label here too in case it was still empty when the adapter was built.
         */
        NotificationAdapter() {
            if (!HasValue(APP_ModuleQnA)) {
                APP_ModuleQnA = getMessage(MosaicApplication.getInstance(),
                        "APP_ModuleQnA");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_user_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NotificationHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return userNotifications.size();
        }

        private class NotificationHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_main;
            TextViewPlus txtMessageTitle;
            TextViewPlus txtType;
            TextViewPlus txtDate;
            ImageView imageCheck;
            View rlAlertItem;
            ImageView imgModuleIcon;
            ImageView ivBadge;

            public NotificationHolder(View itemView) {
                super(itemView);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
                txtMessageTitle = (TextViewPlus) itemView.findViewById(R.id.txtMessageTitle);
                txtType = (TextViewPlus) itemView.findViewById(R.id.txtType);
                txtDate = (TextViewPlus) itemView.findViewById(R.id.txtDate);
                imageCheck = (ImageView) itemView.findViewById(R.id.imageCheck);
                rlAlertItem = itemView.findViewById(R.id.rlAlertItem);
                imgModuleIcon = (ImageView) itemView.findViewById(R.id.imgModuleIcon);
                ivBadge = (ImageView) itemView.findViewById(R.id.ivBadge);
            }

            void bind(int position) {
                // Rows are read by position from the shared list, so the adapter must be notified
                // whenever that list changes.
                UserNotification userNotification = userNotifications.get(position);
                txtMessageTitle.setText(userNotification.TITLE);
                Context context = itemView.getContext();
                if ("Q&A".equals(userNotification.MODULE_CODE)) {
                    txtType.setText(APP_ModuleQnA);
                } else {
                    txtType.setText(userNotification.MODULE);
                }
                txtType.setBackground(getAlertTypeDrawable());
                txtType.setTextColor(brandcolor);
                // GMT_DATE is formatted to a string and parsed back as a local date, then shown
                // relative to the current time.
                Date dateLocal = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",
                        CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", userNotification.GMT_DATE));
                Date cuurentDate = new Date();
                String text = getReadableDate(dateLocal, cuurentDate);
                txtDate.setText(text);
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.textColorDate));
                // A message notification stores its text as a prefix, a colon and Base64 text; the
                // second part is decoded and shown after the prefix. Text without a colon is shown
                // as it is.
                if (userNotification.MODULE_CODE.equals("CONNECT_MSG")) {
                    String desc = userNotification.DESCRIPTION;
                    String[] splittedArr = desc.split(":");
                    if (splittedArr != null && splittedArr.length > 1) {
                        desc = desc.split(":")[0] + ": " + CommonFunctions.convertBase64ToString(desc.split(":")[1]);
                        txtMessageTitle.setText(desc);
                    } else {
                        txtMessageTitle.setText(userNotification.DESCRIPTION);
                    }
                } else {
                    txtMessageTitle.setText(userNotification.DESCRIPTION);
                }
                // A status that has a value and is not "R" counts as unread and gets the badge and
                // a brand color background at 10% alpha.
                if (HasValue(userNotification.STATUS) && !userNotification.STATUS.equals("R")) {
                    ivBadge.setVisibility(View.VISIBLE);
                    ivBadge.setImageDrawable(GetDrawableMutate(R.drawable.badge_icon, brandcolor));
                    txtMessageTitle.setCustomFont(context, context.getString(R.string.semi_bold));
                    txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
                    ll_main.setBackgroundColor(getColorWithAlpha(brandcolor, 0.1f));
                } else {
                    ivBadge.setVisibility(View.GONE);
                    txtMessageTitle.setCustomFont(context, context.getString(R.string.semi_bold));
                    txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
                    ll_main.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // In edit mode the check mark follows IDs, and Delete and Mark as read are enabled
                // only while IDs is not empty.
                if (inDeleteMode) {
                    if (IDs.contains(userNotification.NOTIFICATION_ID)) {
                        imageCheck.setSelected(true);
                        imageCheck.setImageDrawable(GetDrawableMutate(R.drawable.ic_checked_fill, brandcolor));
                    } else {
                        imageCheck.setSelected(false);
                        imageCheck.setImageResource(R.drawable.unchecked);
                    }
                    imageCheck.setVisibility(View.VISIBLE);
                    imgDelete.setEnabled(!IDs.isEmpty());
                    txtMarkAsRead.setEnabled(!IDs.isEmpty());
                    if (HasValue(userNotification.STATUS) && !userNotification.STATUS.equals("R")) {
                        ll_main.setBackgroundColor(getColorWithAlpha(brandcolor, 0.1f));
                    } else {
                        ll_main.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                } else {
                    imageCheck.setVisibility(View.GONE);
                }
                if ("Q&A".equals(userNotification.MODULE_CODE)) {
                    imgModuleIcon.setImageDrawable(GetDrawableMutate(R.drawable.ic_question_answer, brandcolor));
                    imgModuleIcon.setVisibility(View.VISIBLE);
                } else if (userNotification.MODULE_CODE.equals("CONNECT_MSG") || userNotification.MODULE_CODE.equals("CONNECT") || userNotification.MODULE_CODE.equals("FORUM")) {
                    imgModuleIcon.setImageDrawable(GetDrawableMutate(R.drawable.ic_forums, brandcolor));
                    imgModuleIcon.setVisibility(View.VISIBLE);
                } else if (userNotification.MODULE_CODE.equals("EVENT_FEED")) {
                    imgModuleIcon.setImageDrawable(GetDrawableMutate(R.drawable.ic_calendar_notification, brandcolor));
                    imgModuleIcon.setVisibility(View.VISIBLE);
                } else {
                    imgModuleIcon.setVisibility(View.INVISIBLE);
                }
                imgModuleIcon.setVisibility(View.GONE);
                // The Select All button reads Unselect All while anything is selected, updated
                // each time a row binds.
                if (IDs.isEmpty()) {
                    imgDeleteAll.setText(getMessage(getContext(), "App_SelectAll"));
                } else {
                    imgDeleteAll.setText(getMessage(getContext(), "APP_UnSelectAll"));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is converted with String.valueOf before lookup, and
                        // notifyDataSetChanged redraws all rows so the footer buttons reflect the
                        // new selection.
                        if (inDeleteMode) {
                            if (IDs.contains(String.valueOf(userNotification.NOTIFICATION_ID)))
                                IDs.remove(String.valueOf(userNotification.NOTIFICATION_ID));
                            else
                                IDs.add(String.valueOf(userNotification.NOTIFICATION_ID));
                            imgDelete.setEnabled(!IDs.isEmpty());
                            txtMarkAsRead.setEnabled(!IDs.isEmpty());
                            notifyDataSetChanged();
                        } else {
                            openModule(userNotification);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the first entry whose id matches, ignoring case; when none matches the list is left
     * as it is.
     */
    private void updateNotificationRecord(UserNotification userNotification) {
        if (userNotifications != null && userNotifications.size() > 0) {
            for (int i = 0; i < userNotifications.size(); i++) {
                if (userNotification.NOTIFICATION_ID.equalsIgnoreCase(userNotifications.get(i).NOTIFICATION_ID)) {
                    userNotifications.set(i, userNotification);
                    break;
                }
            }
        }
    }

    @Override
    public void updateAnalytics() {
        // Records a list click for the current tab; inside an event the module code is EVENT
        // instead of the selected menu.
        String ACTION_TYPE, ACTION_VALUE;
        if (CurrentTab == TAB_ALERT) {
            ACTION_TYPE = "ALERT";
            ACTION_VALUE = "ALERT LIST";

        } else {
            ACTION_TYPE = "NOTIFICATION";
            ACTION_VALUE = "NOTIFICATION LIST";
        }
        String MODULE_CODE = AppSharedPref.getSelectedMenu();
        if (HasValue(GetEventCode())) {
            MODULE_CODE = "EVENT";
        }
        AnalyticsDB mDatabase = new AnalyticsDB(getContext());
        mDatabase.InsertAnalytics(MODULE_CODE, ACTION_TYPE, "", "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", ACTION_VALUE);
        mDatabase.close();
    }

    /**
     * Binds alert rows from the member messages cursor; the cursor is not re-queried on change
     * because autoRequery is false.
     */
    class ListAdaper extends CursorAdapter {
        /**
         * The "events" label is read once when the adapter is built.
         */
        String App_alerttype_events = getMessage(getContext(), "App_alerttype_events");

        public ListAdaper(Context context, Cursor cursor) {
            super(context, cursor, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.list_item_alert, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int pos = cursor.getPosition();
            TextViewPlus txtMessageTitle = (TextViewPlus) view.findViewById(R.id.txtMessageTitle);
            TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            TextView txtType = (TextView) view.findViewById(R.id.txtType);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            ImageView ivBadge = (ImageView) view.findViewById(R.id.ivBadge);
            // The events label is shown only for alerts tied to a meeting, and only outside an
            // event.
            if (HasValue(MainDB.getString(cursor, "MEETING")) &&
                    !HasValue(GetEventCode())) {
                txtType.setVisibility(View.VISIBLE);
                txtType.setText(App_alerttype_events);
            } else {
                txtType.setVisibility(View.GONE);
            }
            txtType.setTextColor(brandcolor);
            Date SortDate;
            // Uses SENT_DATE_GMT when that column exists and has a value; otherwise falls back to
            // SENT_DATE.
            SortDate = (cursor.getColumnIndex("SENT_DATE_GMT") != -1 &&
                    CommonFunctions.HasValue(cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")))) ?
                    CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")))
                    : CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(cursor.getColumnIndex("SENT_DATE")));
            String sendDate = getReadableDate(SortDate, new Date());
            txtDate.setText(sendDate);
            txtDate.setTextColor(ContextCompat.getColor(context, R.color.textColorDate));
            txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
            txtMessageTitle.setText(MainDB.getString(cursor, "ALERT_TITLE"));
            ImageView imageCheck = view.findViewById(R.id.imageCheck);
            String AlertDesc = MainDB.getString(cursor, "SHORT_DESC");
            String s = "";
            // Removes everything up to and including "</style>".
            if (CommonFunctions.HasValue(AlertDesc) && AlertDesc.contains("<style>")) {
                int i = AlertDesc.indexOf("</style>");
                if (i >= 0) {
                    s = AlertDesc.substring(i + "</style>".length());
                    AlertDesc = s;
                }
            }
            // Removes "<br />" after the style block is cut, then trims: "<style>p{}</style> Hi<br
            // />" becomes "Hi". An empty result hides the description line.
            AlertDesc = AlertDesc.replace("<br />", "");
            AlertDesc = AlertDesc.trim();
            txtDescription.setText(AlertDesc);
            if (CommonFunctions.HasValue(AlertDesc)) {
                txtDescription.setVisibility(View.VISIBLE);
            } else {
                txtDescription.setVisibility(View.GONE);
            }
            String ALERT_NUM = MainDB.getString(cursor, "ALERT_NUM");
            view.setTag(ALERT_NUM);
            // Each row gets id position + 500 and its alert number as tag.
            view.setId(pos + 500);
            // Unread alerts get the badge and a brand color background at 10% alpha; read ones get
            // a white background.
            if (!MainDB.getBoolean(cursor, "ISREAD")) {
                txtType.setBackground(getAlertTypeDrawable());
                ivBadge.setVisibility(View.VISIBLE);
                ivBadge.setImageDrawable(GetDrawableMutate(R.drawable.badge_icon, brandcolor));
                view.setBackgroundColor(getColorWithAlpha(brandcolor, 0.1f));
            } else {
                txtType.setBackground(getAlertTypeDrawable());
                ivBadge.setVisibility(View.GONE);
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            txtDescription.setTextColor(ContextCompat.getColor(context, R.color.textColorAlertShortDesc));
            // In edit mode the check mark follows IDs, and Delete and Mark as read are enabled
            // only while IDs is not empty.
            if (inDeleteMode) {
                if (IDs.contains(ALERT_NUM)) {
                    imageCheck.setSelected(true);
                    imageCheck.setImageDrawable(GetDrawableMutate(R.drawable.ic_checked_fill, brandcolor));
                } else {
                    imageCheck.setSelected(false);
                    imageCheck.setImageResource(R.drawable.unchecked);
                }
                imageCheck.setVisibility(View.VISIBLE);
                imgDelete.setEnabled(!IDs.isEmpty());
                txtMarkAsRead.setEnabled(!IDs.isEmpty());
                if (!MainDB.getBoolean(cursor, "ISREAD")) {
                    view.setBackgroundColor(getColorWithAlpha(brandcolor, 0.1f));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }
            } else {
                imageCheck.setVisibility(View.GONE);
                if (HasValue(LastID) && ALERT_NUM.equalsIgnoreCase(LastID)) {
                }
            }
            if (IDs.isEmpty()) {
                imgDeleteAll.setText(getMessage(getContext(), "App_SelectAll"));
            } else {
                imgDeleteAll.setText(getMessage(getContext(), "APP_UnSelectAll"));
            }
        }
    }

    /**
     * Builds a new drawable on each call, so each view gets its own: 8 dp rounded corners, 7 dp by
     * 5 dp padding, white fill and a 0.5 dp stroke. Sizes use the system density.
     */
    private MaterialShapeDrawable getAlertTypeDrawable() {
        float radius = CommonFunctions.dp2px(Resources.getSystem(), 8);
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCornerSizes(radius)
                .build();
        MaterialShapeDrawable tempMaterialShaperDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        tempMaterialShaperDrawable.setPadding(
                (int) CommonFunctions.dp2px(Resources.getSystem(), 7),
                (int) CommonFunctions.dp2px(Resources.getSystem(), 5),
                (int) CommonFunctions.dp2px(Resources.getSystem(), 7),
                (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
        tempMaterialShaperDrawable.setFillColor(ColorStateList.valueOf(0xffffffff));

        tempMaterialShaperDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, getContext()),
                0xffcdd6de);
        return tempMaterialShaperDrawable;
    }

}
