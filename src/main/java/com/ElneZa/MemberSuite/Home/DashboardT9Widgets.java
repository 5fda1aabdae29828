/*
 * Builds a home dashboard that stacks widget cards for events, news, forum posts, alerts, the
 * resource library and ads in one vertical container, following the order of the locally stored
 * "WIDGETS" rows. Each widget either binds from an in-memory list or local database, or sends a
 * web-service request whose RunnableResponse callback stores the data and then binds the card.
 * Every card is tagged with its widget name. mapWidget maps each tag to its row position, and
 * getPrevLoadedPosition uses it so that cards arriving asynchronously still land in the configured
 * order. Swipe refresh, login or logout and returning to this tab clear the cached lists and then
 * refetch or rebind cards. hideShowErrorMessage shows an empty-state view whenever the container
 * has no children.
 */
package com.ElneZa.MemberSuite.Home;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Alerts.AlertViewBinder;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.FeedViewBinder;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Events.EventViewBinder;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.News.NewsViewBinder;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceViewBinder;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class DashboardT9Widgets extends DashboardBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Spinner turned on while the event, news and resource requests are pending, and turned off in
     * their callbacks and in refreshView.
     */
    private MySwipeRefreshLayout swipe_container;
    /**
     * Holds at most one card per widget tag. Every child's tag must be a key of mapWidget, because
     * getPrevLoadedPosition looks up each child's tag there.
     */
    private LinearLayout ll_widget_container;
    /**
     * The next four lists are in-memory caches. When one is null or empty, its widget reloads from
     * the database or the server instead of reusing it.
     */
    private ArrayList<NewEventInfo> eventsList;
    private ArrayList<NewsFeedInfo> newsFeedList;
    private ArrayList<FeedInfo> feedList;
    private ArrayList<DashboardT6Bean> dashboardAds;
    private ArrayList<GetResLib> resourcesList;
    /**
     * Read once in onCreateView. setDefaultSort takes the resource-library sort setting from it.
     */
    private OrganizationInfo organizationInfo;
    private View appErrorView;
    /**
     * Localized labels, read once in onCreateView and used as the card titles and the "See All"
     * button text.
     */
    private String APP_News;
    private String App_Upcoming_events;
    private String APP_Groups;
    private String App_See_All;
    private String APP_Alerts_Title;
    private String APP_ResourceHome;
    private ImageView imgProfile;
    private RequestManager imageLoader;
    private UserInfo userInfo;
    /**
     * Taken from the fragment arguments and null when absent. It keys the news feed database, its
     * refresh time and the news request parameters.
     */
    private String MODULE;
    /**
     * Refresh intervals in minutes. They stay 0 when the message is not all digits, so any elapsed
     * difference above 0 counts as stale.
     */
    private int wsEventTimeDuration;
    private int wsNewsTimeDuration;
    private final String TAG = DashboardT9Widgets.class.getSimpleName();
    private ImageView img_share;
    /**
     * Maps a widget tag to the index of its row in the WIDGETS cursor. It is cleared and refilled
     * by refreshView through updateWidgets.
     */
    private HashMap<String, Integer> mapWidget = new HashMap<>();
    /**
     * Set when the forum "See All" is opened. On return, the forum card is refetched instead of
     * patched.
     */
    private boolean isFeedAllOpened = false;

    // Sort
    protected int currentSortBy = 1;
    /**
     * currentSortByType is compared with byTitle, byResourceType and byDate, so the default 2
     * means by date. currentSortBy 1 equals byDESC, and setDefaultSort uses 0 for ascending.
     */
    protected int currentSortByType = 2;
    protected int byTitle = 0;
    protected int byResourceType = 1;
    protected int byDate = 2;
    protected int byDESC = 1;
    /**
     * User ID captured in onViewCreated. A stack restore refreshes the dashboard when the current
     * ID differs from it.
     */
    private String current_user = "";
    /**
     * Set by onRefresh so that showAlertWidget downloads even when alerts are cached. getAlertData
     * clears it again.
     */
    private boolean downoadAlertData = false;
    private boolean isProfileOpened = false;
    /**
     * Static, so it is shared by all instances. It holds the first resource of the last successful
     * fetch, and the return path compares the reread list against it to decide between rebinding
     * and refetching.
     */
    private static GetResLib getResLib;
    /**
     * An instance method, not a factory: it stores MODULE in this fragment's arguments and returns
     * the same object.
     */
    public DashboardT9Widgets newInstance(String MODULE){
        Bundle args = new Bundle();
        args.putString("MODULE", MODULE);
        setArguments(args);
        return this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        // Inflated without a parent, so the layout params are set explicitly on the next line.
        View rootView = inflater.inflate(R.layout.dashboard_t9_widgets, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;

        organizationInfo = getCurrentOrganisazion();

        appErrorView = rootView.findViewById(R.id.appError);

        APP_News = getMessage(getContext(), "APP_News");
        App_Upcoming_events = getMessage(getContext(), "App_Upcoming_events");
        APP_Groups = getMessage(getContext(), "APP_Groups");
        App_See_All = getMessage(getContext(), "App_See_All");
        APP_Alerts_Title = getMessage(getContext(), "APP_Alerts_Title");
        APP_ResourceHome = getMessage(getContext(), "APP_ResourceHome");
        App_See_All = getMessage(getContext(), "App_See_All");

        // For example, a message of "15" sets 15 minutes. "15 min" fails the digit check and
        // leaves the interval at 0.
        String timeInMin = getMessage(getContext(), "APP_EventListTimeMin");
        if(CommonFunctions.HasValue(timeInMin) && timeInMin.matches("\\d+")) {
            wsEventTimeDuration = Integer.parseInt(timeInMin);
        }

        timeInMin = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if(CommonFunctions.HasValue(timeInMin) && timeInMin.matches("\\d+")) {
            wsNewsTimeDuration = Integer.parseInt(timeInMin);
        }

        // userInfo stays null for anonymous users. Later code uses that to choose the default
        // login icon over the profile avatar.
        if(CommonFunctions.HasValue(GetUserID())) {
            userInfo = getLoggedInUser();
        }
        else
            userInfo = null;

        ll_widget_container = rootView.findViewById(R.id.ll_widget_container);
        swipe_container = rootView.findViewById(R.id.swipe_container);

        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        // img_share and imgProfile belong to the host activity's toolbar, not to this fragment's
        // view.
        img_share = getHomeInstance().findViewById(R.id.imgShare);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeInstance().share();
            }
        });
        imgProfile = getHomeInstance().findViewById(R.id.imgProfile);
        if(getArguments() != null && getArguments().containsKey("MODULE"))
            MODULE = getArguments().getString("MODULE");
        imageLoader = Glide.with(this);
        updateAnalytics();
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Cached WIDGETS rows mean the dashboard can be drawn from local data right away. With
        // none, getDataFromServer is called. The cursor here is only used for its row count.
        super.onViewCreated(v, savedInstanceState);
        current_user = GetUserID();
        DashboardDB dashboardDB = new DashboardDB(getContext());
        Cursor dashboardBeanList = dashboardDB.FetchItems("WIDGETS");
        dashboardDB.close();
        if(dashboardBeanList != null && dashboardBeanList.getCount() > 0) {
            refreshView();
        } else {
            getDataFromServer();
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Runs before any widget binds, so a resource fetch started below already uses the
        // organisation's sort setting.
        setDefaultSort();
        if(userInfo != null)
            showProfileOption();
        else {
            Glide.with(getContext()).load(R.drawable.ic_login_default).circleCrop().placeholder(R.drawable.ic_login_default).into(imgProfile);
            imgProfile.setVisibility(View.VISIBLE);
        }
        swipe_container.setRefreshing(false);
        ll_widget_container.removeAllViews();
        mapWidget.clear();
        DashboardDB dashboardDB = new DashboardDB(getContext());
        Cursor dashboardBeanList = dashboardDB.FetchItems("WIDGETS");
        updateWidgets(dashboardBeanList);
        // The database is closed only after updateWidgets has finished reading the cursor.
        dashboardDB.close();
    }

    /**
     * Picks the first non-empty of first, last and full name. The trimmed first character becomes
     * a round letter avatar, so "  Ana" gives "A", and no name gives "#". A real picture URL loads
     * with that avatar as its placeholder and error image. The "/no-image-person.png" default
     * instead shows the letter, or a company image when there is no name but a company is set.
     * cPICTURE must be non-null.
     */
    private void showProfileOption() {
        String name = null;
        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
            name = userInfo.FIRST_NAME;
        else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
            name = userInfo.LAST_NAME;
        else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
            name = userInfo.FULL_NAME;

        String letter = "#";
        if (CommonFunctions.HasValue(name))
            letter = name.trim().substring(0, 1);

        TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(letter, MemberInitialColor.getColor(letter));

        if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {

            imageLoader.load(userInfo.cPICTURE).placeholder(drawable1)
                    .error(drawable1).circleCrop().into(imgProfile);
        } else {
            if (letter.equals("#") && CommonFunctions.HasValue(userInfo.COMPANY)) {
                CommonFunctions.showCompanyProfileImage(MainDB.context, imgProfile);
            } else
                imgProfile.setImageDrawable(drawable1);
        }
        imgProfile.setVisibility(View.VISIBLE);
    }

    // Sort order
    protected void setDefaultSort() {

        String sortType = organizationInfo.SORT_RES_LIBRARY;
        // split takes a regular expression, so the bar is escaped. A bare "|" would split between
        // every character. An empty setting still yields one element, so arrSort[0] always exists.
        String[] arrSort = sortType.split("\\|");


        if (getMessage(getContext(), "APP_RL_SORT_TITLE").equals(arrSort[0]))
            currentSortByType = 0;
        else if (getMessage(getContext(), "APP_RL_SORT_TYPE").equals(arrSort[0]))
            currentSortByType = 1;
        else
            currentSortByType = 2;

        // The length check lets a setting with no order part fall back to descending.
        if (arrSort.length > 1 && getMessage(getContext(), "APP_RL_ORDER_ASC").equals(arrSort[1]))
            currentSortBy = 0;
        else
            currentSortBy = 1;
    }

    /**
     * Reads the AD rows only while the ad list is empty, so later calls reuse them. Rows are read
     * only when the ITEM_PATH column exists. They are built into beans, sorted, and bound as one
     * card. The error view is updated even when no ads exist.
     */
    private void showAds() {

        if (dashboardAds == null || dashboardAds.size() <= 0) {
            AndroidLog.e(TAG, "Getting Ads Data");
            dashboardAds = new ArrayList<>();
            DashboardDB dashboardDB = new DashboardDB(getContext());
            Cursor dashboardBeanList = dashboardDB.FetchItems("AD");
            DashboardT6Bean dashboardT6Bean;
            if(dashboardBeanList != null && dashboardBeanList.getCount() > 0 && dashboardBeanList.getColumnIndex("ITEM_PATH") != -1) {
                dashboardBeanList.moveToFirst();
                do{
                    String url = MainDB.getString(dashboardBeanList, "ITEM_URL");
                    MainMenuDB mainMenuDB = new MainMenuDB(getContext());
                    mainMenuDB.isModuleVisible(url);
                    mainMenuDB.close();
                    dashboardT6Bean = new DashboardT6Bean();
                    dashboardT6Bean.setIS_MODULE(MainDB.getBoolean(dashboardBeanList, "IS_MODULE"));
                    dashboardT6Bean.setITEM_ENABLED(MainDB.getBoolean(dashboardBeanList, "ITEM_ENABLED"));
                    dashboardT6Bean.setITEM_NUMBER(MainDB.getInt(dashboardBeanList, "ITEM_NUMBER"));
                    dashboardT6Bean.setITEM_PATH(MainDB.getString(dashboardBeanList, "ITEM_PATH"));
                    dashboardT6Bean.setITEM_TEXT(MainDB.getString(dashboardBeanList, "ITEM_TEXT"));
                    dashboardT6Bean.setITEM_CODE(MainDB.getString(dashboardBeanList, "ITEM_CODE"));
                    dashboardT6Bean.setITEM_TYPE(MainDB.getString(dashboardBeanList, "ITEM_TYPE"));
                    dashboardT6Bean.setITEM_URL(url);
                    dashboardT6Bean.setTITLE(MainDB.getString(dashboardBeanList, "TITLE"));
                    dashboardAds.add(dashboardT6Bean);
                } while(dashboardBeanList.moveToNext());
                if(dashboardAds != null && dashboardAds.size() > 0) {
                    Comparator itemNumberSort = new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            // Ascending by ITEM_NUMBER: for items numbered 3 and 1, the result 2
                            // is positive, so item 1 comes first.
                            return ((DashboardT6Bean)lhs).getITEM_NUMBER() - ((DashboardT6Bean)rhs).getITEM_NUMBER();
                        }
                    };
                    Collections.sort(dashboardAds,itemNumberSort);
                }
                dashboardDB.close();
            }
        }

        if (dashboardAds != null && dashboardAds.size() > 0) {
            bindAdData();
        }
        hideShowErrorMessage();
    }

    /**
     * Walks every WIDGETS row in order and starts each widget that is known and whose module is
     * visible. Forum also needs a logged-in user, and Ads has no module check. Unknown or empty
     * names are skipped but still advance position, so rows Event, News (hidden), Ads record Event
     * 0 and Ads 2. Each tag is put into mapWidget before its show method runs, because binding,
     * and any later async callback, calls getPrevLoadedPosition with that tag.
     */
    private void updateWidgets(Cursor dashboardBeanList) {
        if(dashboardBeanList != null && dashboardBeanList.getCount() > 0) {
            dashboardBeanList.moveToFirst();
            int position = -1;
            do{
                position++;
                String t9WidgetType = MainDB.getString(dashboardBeanList, "ITEM_TEXT");
                if(CommonFunctions.HasValue(t9WidgetType)) {
                    if (t9WidgetType.equalsIgnoreCase("Event")) {
                        MainMenuDB mainMenuDB = new MainMenuDB(getContext());
                        boolean visibility = mainMenuDB.isModuleVisible("EVENTS");
                        mainMenuDB.close();
                        if (visibility) {
                            mapWidget.put("Event", position);
                            showEventWidget();
                        }
                    } else if (t9WidgetType.equalsIgnoreCase("News")) {
                        MainMenuDB mainMenuDB = new MainMenuDB(getContext());
                        boolean visibility = mainMenuDB.isModuleVisible("NEWS");
                        mainMenuDB.close();
                        if (visibility) {
                            mapWidget.put("News", position);
                            showNewsWidget();
                        }
                    } else if (t9WidgetType.equalsIgnoreCase("Forum")) {
                        if (CommonFunctions.HasValue(GetUserID())) {
                            MainMenuDB mainMenuDB = new MainMenuDB(getContext());
                            boolean visibility = mainMenuDB.isModuleVisible("CONNECT");
                            mainMenuDB.close();
                            if (visibility) {
                                mapWidget.put("Forum", position);
                                showForumWidget();
                            }
                        }
                    } else if (t9WidgetType.equalsIgnoreCase("Ads")) {
                        mapWidget.put("Ads", position);
                        showAds();
                    } else if (t9WidgetType.equalsIgnoreCase("Alerts")) {
                        MainMenuDB mainMenuDB = new MainMenuDB(getContext());
                        boolean visibility = mainMenuDB.isModuleVisible("ALERTS");
                        mainMenuDB.close();
                        if (visibility) {
                            mapWidget.put("Alerts", position);
                            showAlertWidget();
                        }
                    } else if (t9WidgetType.equalsIgnoreCase("Resource Library")) {
                        MainMenuDB mainMenuDB = new MainMenuDB(getContext());
                        boolean visibility = mainMenuDB.isModuleVisible("RESOURCE_LIB");
                        mainMenuDB.close();
                        if (visibility) {
                            mapWidget.put("RESOURCE_LIB", position);
                            showResourceLibWidget();
                        }
                    }
                }
            } while(dashboardBeanList.moveToNext());
        }
        // Covers the cards bound synchronously. The async callbacks call it again when their data
        // arrives.
        hideShowErrorMessage();
    }

    /**
     * Builds the ad card with ADViewBinder and inserts it using the same placement rule as the
     * other cards.
     */
    private void bindAdData() {
        ADViewBinder adViewBinder = new ADViewBinder(getContext(), this, dashboardAds);
        View view = adViewBinder.bindViewData();
        view.setTag("Ads");
        // Placement rule shared by every bind method. An empty container just appends. Otherwise
        // the computed index is used when it is inside the current child count, and the card is
        // appended when it is past the end.
        if(ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("Ads");
            if(ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(view, position);
            else
                ll_widget_container.addView(view);
        } else {
            ll_widget_container.addView(view);
        }
        AndroidLog.e(TAG, "Loaded Ads Data");
    }

    /////////////////// EVENT WIDGET //////////////
    private void showEventWidget() {
         if(!shouldCallEventsWS() && CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            bindEventData();
        } else {
            executeEvent();
        }
    }

    /////////////////// END OF EVENT WIDGET //////////////

    /////////////////// NEWS WIDGET //////////////
    private void showNewsWidget() {
        if(!CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime(MODULE))) {
            getNewsFeedPosts(true);
        } else if(shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext())) {
            getNewsFeedPosts(true);
        } else {
            bindNewsData();
        }
    }

    /**
     * Callback for the news request. It does not check isSuccess. It clears the in-memory list so
     * that bindNewsData rereads the database the request wrote to, then stamps the GMT fetch time
     * and binds. Exceptions are swallowed, but the empty-state check still runs.
     */
    private RunnableResponse startDrawingNews = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            try {
                if (newsFeedList != null)
                    newsFeedList.clear();

                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                bindNewsData();
                Response = "";
            } catch (Exception e) {
            }
            hideShowErrorMessage();
        }
    };

    /////////////////// END OF NEWS WIDGET //////////////

    /////////////////// FORUM WIDGET //////////////
    private void showForumWidget() {
        if(feedList == null || feedList.size() <= 0) {
            getFeedPosts();
        } else {
            bindForumData();
        }
    }

    /**
     * Callback for the forum request. Forum posts have no database object, so the list is parsed
     * directly from the Response text. A response that is empty or contains "ERROR_MESSAGE", or
     * one that parses to no posts, leaves feedList and the card unchanged. Response is reset to ""
     * afterwards so that stale text is not parsed again.
     */
    private RunnableResponse startDrawingForum = new RunnableResponse() {
        @Override
        public void run() {
            // Clears the request that getFeedPosts registered in WSResponce.currentReq.
            WSResponce.currentReq = null;
            try {
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    AndroidLog.e(TAG, "Getting Feeds Data");
                    FeedPostParser parser = new FeedPostParser(Response);
                    ArrayList<FeedInfo> multiList = (ArrayList) parser.GetList();
                    if (multiList != null && multiList.size() > 0) {
                        if (feedList == null) {
                            feedList = new ArrayList<>();

                        } else {
                            feedList.clear();

                        }
                        feedList.addAll(multiList);
                        bindForumData();
                    }
                }
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, "" + e.getMessage());
            }
            hideShowErrorMessage();
        }
    };

    /**
     * Builds the forum card around the first post and replaces any existing Forum card. feedList
     * must be non-empty, because addFeedViewBinder reads element 0.
     */
    private void bindForumData() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_widget_title = view.findViewById(R.id.txt_widget_title);
        txt_widget_title.setText(APP_Groups);
        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read in onTabFragmentPresented on BACK, so that coming back from the full forum
                // list refetches the posts.
                isFeedAllOpened = true;
                getHomeInstance().ResetButton();
                MainFragment fragmentConnect =  getHomeInstance().getModuleFragment(14,"CONNECT");
                ShowDetailView(fragmentConnect,fragmentConnect.Header,true);
            }
        });
        LinearLayout ll_event_container = view.findViewById(R.id.ll_event_container);
        ll_event_container.removeAllViews();
        addFeedViewBinder(ll_event_container);
        view.setTag("Forum");
        // The old card is removed before computing the position, so it is neither duplicated nor
        // counted by getPrevLoadedPosition.
        if(ll_widget_container.findViewWithTag("Forum") != null)
            ll_widget_container.removeView(ll_widget_container.findViewWithTag("Forum"));
        if(ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("Forum");
            if(ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(view, position);
            else
                ll_widget_container.addView(view);
        } else
            ll_widget_container.addView(view);
        AndroidLog.e(TAG, "Loaded Feeds Data");
    }

    /////////////////// END OF FORUM WIDGET //////////////

    /////////////////// ALERTS WIDGET //////////////
    private void showAlertWidget() {
        MemberMessagesDB memberMessagesDB = new MemberMessagesDB(getContext());
        int count = memberMessagesDB.GetCount();
        memberMessagesDB.close();
        if(count > 0 && !downoadAlertData) {
            bindAlertData();
        } else {
            getAlertData();
        }
    }

    @Override
    public void onPushNotificationReceive(String intentData) {
        // A push notification always triggers an alert download before the base handling runs. The
        // callback binds only if an Alerts card is configured.
        getAlertData();
        super.onPushNotificationReceive(intentData);
    }

    /**
     * Requests member alerts newer than this user's stored last-open date (default "1900-01-01")
     * and last alert number (default 0). The device ID is sent with "|Android". Rows from the
     * response are written into MemberMessagesDB, and startDrawingAlert then runs on completion.
     */
    private void getAlertData() {

        downoadAlertData = false;
        String LAST_OPEN_DATE = AppSharedPref.getString(GetUserID() + "LAST_OPEN_DATE", "1900-01-01");
        int UpdateAlertID = AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0);
        WSResponce responce = new WSResponce(getContext());
        WSRequest req_MessageBoard = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingAlert, WSResponce.METHOD_POST);
        String androidID = CommonFunctions.getANDROID_ID(getContext());
        // A missing device ID becomes an empty string, so the parameter still carries "|Android".
        androidID = CommonFunctions.HasValue(androidID) ? androidID : "";
        String param = CommonFunctions.getMemberAlertParam(androidID + "|Android", LAST_OPEN_DATE, UpdateAlertID + "");
        req_MessageBoard.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMemberAlerts), "", param));
        req_MessageBoard.SetUploadJsonResponce(true);
        req_MessageBoard.SetdatabaseObj(new MemberMessagesDB(getContext()));
        responce.AddRequest(req_MessageBoard);
        responce.showProgressDialog(false);
        responce.StartInThread();
    }

    /**
     * Callback for the alert request. The count is read before anything else so the rebind
     * decision uses the stored rows. On success it advances this user's sync markers from the
     * database: the last-open date and the last alert number.
     */
    private RunnableResponse startDrawingAlert = new RunnableResponse() {
        @Override
        public void run() {
            object = null;
            MemberMessagesDB mDB = new MemberMessagesDB(getContext());
            int count = mDB.GetCount();
            if (isSuccess) {
                String LAST_OPEN_DATE = AppSharedPref.getString(GetUserID() + "LAST_OPEN_DATE", "1900-01-01");

                String UpdateDate = mDB.GetLastUpdateDate();
                // Only the first 19 characters ("yyyy-MM-ddTHH:mm:ss") are compared, and shorter
                // update dates are ignored. Stored values other than the default come from an
                // UpdateDate that passed this length check, so substring(0, 19) on LAST_OPEN_DATE
                // stays in range.
                if (CommonFunctions.HasValue(UpdateDate) && UpdateDate.length() >= 19 && (LAST_OPEN_DATE.equalsIgnoreCase("1900-01-01") || CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", LAST_OPEN_DATE.substring(0, 19)).before(CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", UpdateDate.substring(0, 19))))) {
                    AppSharedPref.putString(GetUserID() + "LAST_OPEN_DATE", UpdateDate);
                }
                int UpdateAlertID = mDB.GetLastAlertNumb();
                int OldUpdateAlertID = AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0);
                // Keeps the larger value, so the marker never moves backwards. With a stored 40
                // and a database maximum of 35, it stays 40.
                AppSharedPref.putInt("LastAlert_NUM" + GetUserID(), Math.max(UpdateAlertID, OldUpdateAlertID));
            }
            mDB.close();
            // Binds only when an Alerts card is configured. A push-triggered download can run
            // without one, and getPrevLoadedPosition needs the tag in mapWidget.
            if (count > 0 && mapWidget.containsKey("Alerts")) {
                bindAlertData();
            }
            hideShowErrorMessage();
        }
    };

    /**
     * Builds the alerts card and replaces any existing one. The alert content itself comes from
     * AlertViewBinder.
     */
    private void bindAlertData() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_widget_title = view.findViewById(R.id.txt_widget_title);
        txt_widget_title.setText(APP_Alerts_Title);
        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells onTabFragmentPresented, on return, to rebuild or remove the alerts card
                // from the current database count.
                AlertViewBinder.isAlertClick = true;
                MainFragment fragmentAlerts =  getHomeInstance().getModuleFragment(2,"ALERTS");
                MainMenuDB dbMenu = new MainMenuDB(getContext());
                String menuName = dbMenu.FetchName("ALERTS");
                dbMenu.close();
                fragmentAlerts.Header = menuName;
                ShowDetailView(fragmentAlerts,fragmentAlerts.Header,true);
            }
        });
        LinearLayout ll_event_container = view.findViewById(R.id.ll_event_container);
        ll_event_container.removeAllViews();
        addAlertsViewBinder(ll_event_container);
        view.setTag("Alerts");
        if(ll_widget_container.findViewWithTag("Alerts") != null)
            ll_widget_container.removeView(ll_widget_container.findViewWithTag("Alerts"));
        if(ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("Alerts");
            if(ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(view, position);
            else
                ll_widget_container.addView(view);
        } else
            ll_widget_container.addView(view);
        AndroidLog.e(TAG, "Loaded Alert Data");
    }

    /////////////////// END OF ALERTS WIDGET //////////////


    /////////////////// RESOURCE WIDGET //////////////
    private void showResourceLibWidget() {
        GetResLibDB dataBase = new GetResLibDB(getContext());
        int count = dataBase.GetCount();
        dataBase.close();

        if((resourcesList != null && resourcesList.size() > 0 ) || (count > 0 && !CommonFunctions.checkNetworkRechability(getContext()))) {
            bindResourceLibData();
        } else if(CommonFunctions.checkNetworkRechability(getContext())) {
            getResourceLib();
        }
    }

    /**
     * Fetches the first 30 resources in the current sort. DeleteAllBeforeInsert makes the response
     * replace the stored rows. When online and logged in, a second request on the same WSResponce
     * syncs favourites and downloads. That request has no callback, so only the first request's
     * callback, startDrawingResourceLib, redraws.
     */
    private void getResourceLib() {
        swipe_container.setRefreshing(true);

        GetFavDownloadResLibDB resFavDownloadDB = new GetFavDownloadResLibDB(getContext());
        // Called before the database is refilled, through insertLocalFilePathFromOldTable.
        resFavDownloadDB.insertLocalFilePathFromOldTable(getContext());
        resFavDownloadDB.close();

        WSRequest req_GetResourceLib = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingResourceLib, WSResponce.METHOD_POST);

        GetResLibDB dataBase = new GetResLibDB(getContext());
        dataBase.DeleteAllBeforeInsert = true;
        String categoryId = CommonFunctions.getCategoryIDParam("");

        // The sort string is "<column> <order>", with the order text coming from getSortBy.
        // setDefaultSort only produces types 0, 1 and 2, so the branch without a sort string is
        // reached only if currentSortByType holds some other value.
        String sortString = "";
        if (currentSortByType == byTitle)
            sortString = "TITLE " + dataBase.getSortBy(currentSortBy);
        else if (currentSortByType == byDate)
            sortString = "PUBLISH_DATE " + dataBase.getSortBy(currentSortBy);
        else if (currentSortByType == byResourceType)
            sortString = "RESOURCE_TYPE " + dataBase.getSortBy(currentSortBy);

        String param;
        if(CommonFunctions.HasValue(sortString))
            param = CommonFunctions.getRequestBody(getString(R.string.GetResLib), "", categoryId, Integer.toString(1), "30", sortString);
        else
            param = CommonFunctions.getRequestBody(getString(R.string.GetResLib), "", categoryId, Integer.toString(1), "30");
        req_GetResourceLib.AddParameters("request body", param);
        req_GetResourceLib.SetUploadJsonResponce(true);
        req_GetResourceLib.SetdatabaseObj(dataBase);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(req_GetResourceLib);


        if (CommonFunctions.checkNetworkRechability(getContext()) && CommonFunctions.HasValue(GetUserID())) {
            // Favorite and download resource lib
            ManageUserResDB dataBaseFavDownload = new ManageUserResDB(getContext());
            String userId = dataBaseFavDownload.getUserIdFromDB();
            // When another user's records are stored, they are wiped and the sync date is dropped,
            // so this user gets a full list rather than an incremental one. getUserIdFromDB must
            // return non-null for this comparison.
            if (!userId.equalsIgnoreCase(GetUserID())) {
                dataBaseFavDownload.DeleteUserRecords();
                AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
            }
            String LAST_UPDATED_DATE = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
            WSRequest req_GetFavouriteResourceLib = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
            String strParam = "";
            // An incremental request sends "LAST_UPDATED>" plus the saved date. The default
            // "1900-01-01" sends no filter.
            if (!LAST_UPDATED_DATE.equalsIgnoreCase("1900-01-01"))
                strParam = "LAST_UPDATED>" + LAST_UPDATED_DATE;
            req_GetFavouriteResourceLib.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.manageUserResources), strParam, ""));
            req_GetFavouriteResourceLib.SetUploadJsonResponce(true);
            req_GetFavouriteResourceLib.SetdatabaseObj(dataBaseFavDownload);
            responce.AddRequest(req_GetFavouriteResourceLib);
        }
        responce.showProgressDialog(false);
        responce.StartInThread();
    }

    /**
     * Callback for the resource request. On success it rereads the database in the current sort,
     * replaces the in-memory list, and records the first item in getResLib for the return-path
     * comparison. An empty result leaves the card as it was.
     */
    private RunnableResponse startDrawingResourceLib = new RunnableResponse() {
        @Override
        public void run() {
            WSResponce.currentReq = null;
            swipe_container.setRefreshing(false);
            try {
                if (isSuccess) {
                    AndroidLog.e(TAG, "Getting Resource lib Data");
                    GetResLibDB dataBase = new GetResLibDB(getContext());
                    ArrayList<GetResLib> multiList = dataBase.getResources(currentSortByType, currentSortBy);
                    dataBase.close();
                    if (multiList != null && multiList.size() > 0) {
                        if (resourcesList == null) {
                            resourcesList = new ArrayList<>();
                        } else {
                            resourcesList.clear();
                        }
                        resourcesList.addAll(multiList);
                        getResLib = multiList.get(0);
                        bindResourceLibData();
                    }
                }
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, "" + e.getMessage());
            }
            hideShowErrorMessage();
        }
    };

    /**
     * Reloads the list from the database when it is empty, then builds the card around the first
     * item. The list must end up non-empty, because addResourceLibViewBinder reads element 0.
     */
    private void bindResourceLibData() {
        if (resourcesList == null || resourcesList.isEmpty()) {
            GetResLibDB dataBase = new GetResLibDB(getContext());
            ArrayList<GetResLib> multiList = dataBase.getResources(currentSortByType, currentSortBy);
            dataBase.close();
            if (multiList != null && multiList.size() > 0) {
                if (resourcesList == null) {
                    resourcesList = new ArrayList<>();
                } else {
                    resourcesList.clear();
                }
                resourcesList.addAll(multiList);
            }
        }
        // Inflated with the container as parent but not attached, so the root layout params are
        // applied before the card is placed.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item,ll_widget_container, false);
        TextViewPlus txt_widget_title = view.findViewById(R.id.txt_widget_title);
        txt_widget_title.setText(APP_ResourceHome);
        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes onTabFragmentPresented reread the resources on return from the full
                // library.
                ResourceViewBinder.isResourceLibOpen = true;
                MainFragment fragmentResource = getHomeInstance().getModuleFragment(28, "RESOURCE_LIB");
                MainMenuDB dbMenu = new MainMenuDB(getContext());
                String menuName = dbMenu.FetchName("RESOURCE_LIB");
                dbMenu.close();
                fragmentResource.Header = menuName;
                ShowDetailView(fragmentResource, fragmentResource.Header, true);
            }
        });
        LinearLayout ll_event_container = view.findViewById(R.id.ll_event_container);
        ll_event_container.removeAllViews();
        addResourceLibViewBinder(ll_event_container);
        view.setTag("RESOURCE_LIB");
        if(ll_widget_container.findViewWithTag("RESOURCE_LIB") != null)
            ll_widget_container.removeView(ll_widget_container.findViewWithTag("RESOURCE_LIB"));
        if(ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("RESOURCE_LIB");
            if(ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(view, position);
            else
                ll_widget_container.addView(view);
        } else
            ll_widget_container.addView(view);
        AndroidLog.e(TAG, "Loaded RESOURCE_LIB Data");
    }

    /////////////////// END OF RESOURCE WIDGET //////////////

    private void hideShowErrorMessage() {
        if(ll_widget_container.getChildCount() < 1) {
            appErrorView.setVisibility(View.VISIBLE);
            ll_widget_container.setVisibility(View.GONE);
            AppErrorUtility.showErrorScreen(appErrorView, AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        } else {
            appErrorView.setVisibility(View.GONE);
            ll_widget_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests events with the "TO_DELETE=0" filter. The parser is the database object, with
     * DeleteAllBeforeInsert, so the response replaces the stored events, and startDrawing runs
     * afterwards.
     */
    protected void executeEvent() {

        swipe_container.setRefreshing(true);
        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        parser.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), "TO_DELETE=0", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        responce.showProgressDialog(false);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Callback for the event request. It clears the in-memory list so bindEventData reloads from
     * the parser, then stores the parser's last-updated date and the GMT fetch time used by
     * shouldCallEventsWS. The spinner is stopped and the empty state updated even if binding
     * throws.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (eventsList != null)
                    eventsList.clear();
                AppSharedPref.putString("EVENT_LAST_UPDATED", new NewEventInfoParser(getContext()).getLastUpdatedDate());
                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                bindEventData();
                Response = "";
            } catch (Exception e) {
            }
            swipe_container.setRefreshing(false);
            hideShowErrorMessage();
        }
    };

    /**
     * Loads the events from the parser when the list is empty and shows the first one. With no
     * events, no card is added, and an existing Event card is left as it is.
     */
    protected void bindEventData(){

        if (eventsList == null || eventsList.size() <= 0) {
            AndroidLog.e(TAG, "Getting Events Data");
            NewEventInfoParser parser = new NewEventInfoParser(getContext());
            eventsList = parser.fetchDashboardT9Data();
            parser.close();
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_widget_title = view.findViewById(R.id.txt_widget_title);
        txt_widget_title.setText(App_Upcoming_events);
        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainFragment fragmentEvent =  getHomeInstance().getModuleFragment(3,"EVENTS");
                ShowDetailView(fragmentEvent,fragmentEvent.getHeader("EVENTS"),true);
            }
        });
        LinearLayout ll_event_container = view.findViewById(R.id.ll_event_container);
        ll_event_container.removeAllViews();
        view.setTag("Event");
        if (eventsList != null && eventsList.size() > 0) {

            ll_event_container.addView(showEventItem());
            View oldView = ll_widget_container.findViewWithTag("Event");
            if(oldView != null)
                ll_widget_container.removeView(oldView);
            if(ll_widget_container.getChildCount() > 0) {
                int position = getPrevLoadedPosition("Event");
                if(ll_widget_container.getChildCount() > position)
                    ll_widget_container.addView(view, position);
                else
                    ll_widget_container.addView(view);
            }
            else
                ll_widget_container.addView(view);
        }
        AndroidLog.e(TAG, "Loaded Events Data");
    }

    /**
     * Only the first event is shown. Callers check beforehand that the list is non-empty.
     */
    private View showEventItem(){
        EventViewBinder eventViewBinder = new EventViewBinder(getContext(),this,eventsList.get(0));
        return eventViewBinder.bindData();
    }

    /**
     * Returns true when no events are stored or when the elapsed difference exceeds
     * wsEventTimeDuration. With an interval of 15, a difference of 20 returns true and 15 returns
     * false, because the comparison is strict. Both times are written and parsed in the same
     * pattern, so the formatter's time zone applies equally to both. A parse failure, such as an
     * empty stored time, logs and returns false.
     */
    private boolean shouldCallEventsWS(){
        try{
            NewEventInfoParser parser = new NewEventInfoParser(getContext());
            int count = parser.GetCount();
            if(count <= 0)  return true;
            SimpleDateFormat changeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date lastRefreshedTime = changeFormat.parse(AppSharedPref.getEventsWsTime());
            long diff = CommonFunctions.dateDiffInMin(lastRefreshedTime, changeFormat.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss")));

            if(diff > wsEventTimeDuration) {
                return true;
            }
        }catch(Exception e){
            AndroidLog.e("",""+e.getMessage());
        }
        return false;
    }

    /**
     * Same staleness test for news, without the stored-count check. An unparsable time returns
     * false, and showNewsWidget has already sent the empty-time case to a fetch.
     */
    private boolean shouldCallNewsFeedWS(){
        try{
            SimpleDateFormat changeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date lastRefreshedTime = changeFormat.parse(AppSharedPref.getNewsFeedWsTime(MODULE));
            long diff = CommonFunctions.dateDiffInMin(lastRefreshedTime, changeFormat.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss")));
            if(diff > wsNewsTimeDuration) {
                return true;
            }
        }catch(Exception e){
            AndroidLog.e(TAG,""+e.getMessage());
        }
        return false;
    }

    /**
     * The flag rides on the callback's object field. On a refresh with network, the news database
     * is emptied first so the response replaces it. The request asks for page 1 with 30 posts,
     * filtered by the user's chapter when HasDoubleValue accepts it.
     */
    private void getNewsFeedPosts(boolean fromSwipeRefresh) {
        startDrawingNews.object = fromSwipeRefresh;
        swipe_container.setRefreshing(true);
        WSRequest req_NewsFeedPosts = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingNews, WSResponce.METHOD_POST);
        String strParam = getChapterParam(userInfo);
        WSResponce responce = new WSResponce(getContext());

        NewsFeedDB newsFeedDB = new NewsFeedDB(getContext(), MODULE);

        if (fromSwipeRefresh && CommonFunctions.checkNetworkRechability(getContext())) {
            newsFeedDB.DeleteAll();
        }

        req_NewsFeedPosts.SetdatabaseObj(newsFeedDB);

        String param = CommonFunctions.getNewsFeedPostParam(CommonFunctions.HasDoubleValue(strParam) ? strParam : "", "", MODULE);
        req_NewsFeedPosts.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts, this), "", param, "1", "30"));
        req_NewsFeedPosts.SetUploadJsonResponce(true);
        responce.AddRequest(req_NewsFeedPosts);
        req_NewsFeedPosts.SetReadResponse(true);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Overridable hook. It returns null for anonymous users, which the caller turns into an empty
     * chapter filter.
     */
    protected String getChapterParam(UserInfo userInfo){
        return userInfo != null ? userInfo.CHAPTER : null;
    }

    /**
     * Loads the news list from the database when it is empty, then rebuilds the card around the
     * first post. The old News card is always removed, but a new one is added only when posts
     * exist, so an empty list leaves no News card.
     */
    private void bindNewsData() {

        if (newsFeedList == null || newsFeedList.size() <= 0) {
            AndroidLog.e(TAG, "Getting News Data");
            NewsFeedDB db = new NewsFeedDB(getContext(), MODULE);
            ArrayList<NewsFeedInfo> multiList = db.getNewsFeedList();
            db.close();
            if (multiList != null && multiList.size() > 0) {
                if (newsFeedList == null) {
                    newsFeedList = new ArrayList<>();
                }
                newsFeedList.addAll(multiList);
            }
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_widget_title = view.findViewById(R.id.txt_widget_title);
        txt_widget_title.setText(APP_News);
        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment fragmentNews =  getHomeInstance().getModuleFragment(7,"NEWS");
                ShowDetailView(fragmentNews,fragmentNews.getHeader("NEWS"),true);
            }
        });
        LinearLayout ll_event_container = view.findViewById(R.id.ll_event_container);
        ll_event_container.removeAllViews();
        view.setTag("News");
        if(ll_widget_container.findViewWithTag("News") != null)
            ll_widget_container.removeView(ll_widget_container.findViewWithTag("News"));
        if (newsFeedList != null && newsFeedList.size() > 0) {
            addNewsFeedItem(ll_event_container, newsFeedList.get(0));
            if(ll_widget_container.getChildCount() > 0) {
                int position = getPrevLoadedPosition("News");
                if(ll_widget_container.getChildCount() > position)
                    ll_widget_container.addView(view, position);
                else
                    ll_widget_container.addView(view);
            } else
                ll_widget_container.addView(view);
        }
        AndroidLog.e(TAG, "Loaded News Data");
    }

    /**
     * Starts from the tag's configured row index. It then scans the children from last to first,
     * and every child whose configured index is larger overwrites the result with its own child
     * index. The lowest such index wins, so inserting there keeps the configured order. Example:
     * with Event 0, News 1 and Ads 2, and children [Event, Ads], inserting News returns 1. With no
     * later child it returns the configured index, and callers append when that is past the end.
     * Every child needs a non-null tag that exists in mapWidget.
     */
    private int getPrevLoadedPosition(String tag) {
        int position = mapWidget.get(tag);
        for(int i = ll_widget_container.getChildCount() - 1; i >= 0; i--) {
            if(ll_widget_container.getChildAt(i) != null) {
                String s = ll_widget_container.getChildAt(i).getTag().toString();
                if(mapWidget.get(s) > mapWidget.get(tag))
                    position = i;
            }
        }
        return position;
    }

    private void addNewsFeedItem(LinearLayout ll_event_container, NewsFeedInfo item) {
            ll_event_container.addView(showNewsItem(item));
    }

    private View showNewsItem(NewsFeedInfo item){
        // The news binder is obtained from ClientMappingProxyClass with the organisation and
        // MODULE, rather than being constructed here.
        NewsViewBinder newsViewBinder = ClientMappingProxyClass.getNewsViewBinder(getContext(),this,item,organizationInfo,MODULE);
        return newsViewBinder.bindData();
    }

    /**
     * Requests the first 30 forum posts from the "/GetDataForum" endpoint. The request is
     * registered in WSResponce.currentReq until startDrawingForum clears it.
     */
    private void getFeedPosts() {
        WSRequest req_GetFeedPosts = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawingForum, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String param = CommonFunctions.getFeedPostParam("", "", "FORUM", "1");
        req_GetFeedPosts.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedPosts, this), "", param, "1", "30"));
        req_GetFeedPosts.SetUploadJsonResponce(true);
        responce.AddRequest(req_GetFeedPosts);
        WSResponce.currentReq = req_GetFeedPosts;
        responce.showProgressDialog(false);
        responce.StartInThread();
    }

    private void addFeedViewBinder(LinearLayout container) {
        // Only the first post is shown. The list must be non-empty here.
        FeedViewBinder feedViewBinder = ClientMappingProxyClass.getFeedViewBinder(getContext(),this,feedList.get(0));
        View view = feedViewBinder.bindData();
        view.setTag("feed_view_binder");
        container.addView(view);
    }

    private void addAlertsViewBinder(LinearLayout container) {
        AlertViewBinder alertViewBinder = new AlertViewBinder(getContext(),this);
        View view = alertViewBinder.bindData();
        view.setTag("alerts_view_binder");
        container.addView(view);
    }

    private void addResourceLibViewBinder(LinearLayout container) {
        ResourceViewBinder resourceViewBinder = new ResourceViewBinder(getContext(),this, resourcesList.get(0));
        View view = resourceViewBinder.bindData();
        view.setTag("resource_lib_view_binder");
        container.addView(view);
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        stopAdd();

        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }
        img_share.setImageResource(R.drawable.ic_share_forum);
        img_share.setColorFilter(Color.WHITE);
        img_share.setVisibility(View.VISIBLE);
        if(userInfo != null) {
            showProfileOption();
        } else {
            Glide.with(getContext()).load(R.drawable.ic_login_default).circleCrop().placeholder(R.drawable.ic_login_default).into(imgProfile);
            imgProfile.setVisibility(View.VISIBLE);
        }
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonFunctions.HasValue(GetUserID())) {
                    // Makes the return path reload the user and refresh the whole dashboard, since
                    // the profile screen may have logged the user out.
                    isProfileOpened = true;
                    UserProfileFragment userProfileFragment = ClientMappingProxyClass.getUserProfileFragment();
                    ShowDetailView(userProfileFragment, getMessage(getContext(), "APP_Profile"), true);
                } else
                    startLoginActivityForResult();
            }
        });
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        img_share.setImageResource(R.drawable.ic_share_forum);
        img_share.setColorFilter(Color.WHITE);

    }

    ///////////////////////// On Tab Fragment  //////////////////////
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        if (presentReason == TabStacker.PresentReason.BACK) {

            getHomeInstance().showBottomNavigation();
            setHeader(Header);
            ShowButtons();
            updateAnalytics();

            if(isFeedAllOpened) {
                isFeedAllOpened = false;
                if(feedList != null)
                    feedList.clear();
                // feedList was just cleared, so showForumWidget refetches the posts.
                showForumWidget();
            } else if(FeedViewBinder.selectedFeedInfo != null) {
                // Patches the cached post matching the edited one: a deleted post is removed, and
                // otherwise it is replaced. feedList must be non-null here.
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i).getPOST_ID().equalsIgnoreCase(FeedViewBinder.selectedFeedInfo.getPOST_ID())) {
                        if (FeedViewBinder.selectedFeedInfo.isIS_DELETED())
                            feedList.remove(i);
                        else
                            feedList.set(i, FeedViewBinder.selectedFeedInfo);
                        break;
                    }
                }
                if(ll_widget_container.findViewWithTag("Forum") != null) {
                    LinearLayout ll_feedWidget = ll_widget_container.findViewWithTag("Forum").findViewById(R.id.ll_event_container);
                    // Rebuilds only a card that already has content. If deletion emptied the list,
                    // the Forum card is removed.
                    if(ll_feedWidget != null && ll_feedWidget.getChildCount() > 0) {
                        ll_feedWidget.removeAllViews();
                        if (!feedList.isEmpty())
                            addFeedViewBinder(ll_feedWidget);
                        else
                            ll_widget_container.removeView(ll_widget_container.findViewWithTag("Forum"));
                    }
                }
                FeedViewBinder.selectedFeedInfo = null;
            } else if(NewsViewBinder.selectedNewsFeedInfo != null) {
                NewsFeedDB newsFeedDB = new NewsFeedDB(getContext(), MODULE);
                // Rereads the post from the database so the card shows its stored state after the
                // detail screen.
                NewsFeedInfo newsFeedInfo = newsFeedDB.getNewsFeedPost(NewsViewBinder.selectedNewsFeedInfo.getPOST_ID());
                newsFeedDB.close();
                if(ll_widget_container.findViewWithTag("News") != null) {
                    LinearLayout ll_event_container = ll_widget_container.findViewWithTag("News").findViewById(R.id.ll_event_container);
                    if (ll_event_container != null && ll_event_container.getChildCount() > 0) {
                        ll_event_container.removeAllViews();
                        addNewsFeedItem(ll_event_container, newsFeedInfo);
                    }
                }
                NewsViewBinder.selectedNewsFeedInfo = null;
            } else if(AlertViewBinder.isAlertClick) {
                MemberMessagesDB memberMessageDB = new MemberMessagesDB(getContext());
                int count = memberMessageDB.GetCount();
                memberMessageDB.close();
                View alertsView = ll_widget_container.findViewWithTag("Alerts");
                // Requires an Alerts card in the container. The card is rebuilt when alerts remain
                // and removed when the count is 0.
                LinearLayout ll_event_container = alertsView.findViewById(R.id.ll_event_container);
                ll_event_container.removeAllViews();
                if(count > 0) {
                    addAlertsViewBinder(ll_event_container);
                } else {
                    ll_widget_container.removeView(alertsView);
                }
                AlertViewBinder.isAlertClick = false;
            } else if(ResourceViewBinder.isResourceLibOpen) {
                ResourceViewBinder.isResourceLibOpen = false;
                // Rereads the database in the current sort, since the library screen may have
                // changed the stored resources.
                GetResLibDB dataBase = new GetResLibDB(getContext());
                ArrayList<GetResLib> multiList = dataBase.getResources(currentSortByType, currentSortBy);
                dataBase.close();
                if (multiList != null && multiList.size() > 0) {
                    if (resourcesList == null) {
                        resourcesList = new ArrayList<>();
                    } else {
                        resourcesList.clear();
                    }
                    resourcesList.addAll(multiList);
                }
                if(ll_widget_container.findViewWithTag("RESOURCE_LIB") != null) {
                    LinearLayout ll_feedWidget = ll_widget_container.findViewWithTag("RESOURCE_LIB").findViewById(R.id.ll_event_container);
                    if (ll_feedWidget != null && ll_feedWidget.getChildCount() > 0) {
                        // If the top resource has not changed, only the inner item is rebound.
                        // Otherwise the list is refetched from the server in the current sort.
                        // An empty reread list also triggers a refetch.
                        if(multiList != null && multiList.size() > 0 && (getResLib == null || getResLib.RESOURCE_ID.equals(multiList.get(0).RESOURCE_ID))) {
                            ll_feedWidget.removeAllViews();
                            addResourceLibViewBinder(ll_feedWidget);
                        } else
                            getResourceLib();
                    }
                }
            } else if(isProfileOpened) {
                isProfileOpened = false;
                if(!CommonFunctions.HasValue(GetUserID())) {
                    // Picks up a login or logout that happened on the profile screen before the
                    // full refresh below.
                    userInfo = null;
                } else {
                    userInfo = getLoggedInUser();
                }
                onRefresh();
            }
        } else if(presentReason == TabStacker.PresentReason.RESTORING_STACK && !current_user.equals(GetUserID())) {
            current_user = GetUserID();
            onRefresh();
        }

    }

    @Override
    public void onRefresh() {
        if(eventsList != null) eventsList.clear();
        if(newsFeedList != null) newsFeedList.clear();
        if(feedList != null) feedList.clear();
        if(dashboardAds != null) dashboardAds.clear();
        if(resourcesList != null)resourcesList.clear();
        downoadAlertData = true;
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME,"");
        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME,"");
        getDataFromServer();
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // Reloads or clears the user before refreshing, so the profile icon and the forum widget,
        // which needs a user, match the new login state.
        if(CommonFunctions.HasValue(GetUserID())) {
            userInfo = getLoggedInUser();
        } else
            userInfo = null;
        onRefresh();
    }

    @Override
    public void updateAnalytics(){
        super.updateAnalytics();
            AnalyticsDB objAnalyticsDB = new AnalyticsDB(getContext());
            objAnalyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(),"","","","CLICK","",CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"",
                CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"","","",Header);
            objAnalyticsDB.close();
    }
}
