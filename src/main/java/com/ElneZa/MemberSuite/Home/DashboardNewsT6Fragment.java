/*
 * Shows a paged news feed for one MODULE, loaded from a web service and cached in a NewsFeedDB for
 * that module. On view creation the stored last-call time decides between calling the service and
 * rebinding from the cache. The startDrawing callback then either rebinds from the database (no
 * search) or parses the response and appends it (search). Scrolling to the end pages further
 * through loadMore, guarded by isLoading, and refresh or a login change resets pageIndex and the
 * list. The static selectedNewsFeedInfo carries the post opened in the detail view so performBack
 * can write its changes into the database and the list.
 */
package com.ElneZa.MemberSuite.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.NewsFeedAdapterT6;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DashboardNewsT6Fragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = DashboardNewsT6Fragment.class.getSimpleName();
    private View v;
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout swipe_container;
    protected NewsFeedAdapterT6 feedAdapterT6;
    protected ArrayList<NewsFeedInfo> newsFeedList;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Static, so it is shared by every instance; set when a post opens in the detail view and
     * cleared in performBack once the list is updated.
     */
    public static NewsFeedInfo selectedNewsFeedInfo;
    /**
     * 1-based page requested from the service; rebind also uses it to pick the 30-row slice it
     * reads from the cache.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight so loadMore does not start a second one; startDrawing sets
     * it back to false.
     */
    boolean isLoading = false;
    private UserInfo userInfo;
    /**
     * Minimum age in minutes of the last service call before the service is called again; stays 0
     * when APP_NewsFeedTimeMin has no value.
     */
    private int wsTimeDuration;

    /**
     * Stores the sheet and returns this same instance, not a new one; the scroll listener uses the
     * sheet to lock or unlock dragging.
     */
    public DashboardNewsT6Fragment getInstance(BottomSheetBehavior sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
        return this;
    }

    /**
     * Puts the module name into this instance's arguments, where onCreateView reads it back into
     * MODULE, which is passed to every NewsFeedDB and appended to the stored call-time key.
     */
    public DashboardNewsT6Fragment newInstance(String parentModule) {
        Bundle args = new Bundle();
        args.putString("MODULE", parentModule);
        setArguments(args);
        return this;
    }

    String MODULE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_dashboard_news_t6, null);

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        if (getArguments() != null) {
            if (getArguments().containsKey("MODULE")) {
                MODULE = getArguments().getString("MODULE");
            }
        }

        String time = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if (CommonFunctions.HasValue(time)) {
            wsTimeDuration = Integer.parseInt(time);
        }
        userInfo = getLoggedInUser();

        GetDrawable(R.drawable.ic_event, brandcolor);

        swipe_container = v.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(Constants.brandcolor);

        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Locks sheet dragging while the list is scrolled away from its top, so the
                // gesture scrolls the list; onTopScrolled unlocks it again.
                if (sheetBehavior != null)
                    sheetBehavior.setDraggable(false);
            }

            @Override
            public void onShow() {
            }

            public void onTopScrolled() {
                if (sheetBehavior != null)
                    sheetBehavior.setDraggable(true);
            }

            public void loadMore() {
                super.loadMore();
                // The next page comes from the last loaded row, e.g. ROW_NUM 45 of TOTAL_COUNT 100
                // gives 45 / 30 = 1 by integer division, then pageIndex 2.
                if (isLoading == false && newsFeedList != null && newsFeedList.size() > 0) {
                    NewsFeedInfo obj = newsFeedList.get(newsFeedList.size() - 1);
                    int TOTAL_COUNT = obj.getTOTAL_COUNT();
                    int ROW_NUM = obj.getROW_NUM();

                    if (ROW_NUM < TOTAL_COUNT) {
                        int pagesize = Integer.parseInt("30");
                        pageIndex = (int) Math.floor(ROW_NUM / pagesize);
                        pageIndex++;

                        // A last ROW_NUM below 30 gives pageIndex 1, which is already loaded, so
                        // no request is made.
                        if (pageIndex > 1)
                            getNewsFeedPosts(false);
                    }
                }
            }
        });

        // The list must exist before initAdapter, which hands it to the adapter.
        newsFeedList = new ArrayList<>();

        initAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(feedAdapterT6);

        // With a stored call time, the service is called only when that time is older than
        // wsTimeDuration and the network is reachable; otherwise the cached rows are shown. With
        // no stored time the service is always called.
        if (CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime(MODULE))) {
            if (shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext()) == true)
                getNewsFeedPosts(true);
            else rebind();
        } else {
            getNewsFeedPosts(true);
        }
        return v;
    }

    protected void initAdapter() {
        feedAdapterT6 = ClientMappingProxyClass.getNewsFeedAdapterT6(this.getContext(), newsFeedList, new NewsFeedAdapterT6.ItemClickListener() {
            @Override
            public void showFeedDetail(NewsFeedInfo feedInfo, boolean isFromDashboard) {

                // Posts with OPEN_URL log an analytics event and open LINK_URL in a web view
                // instead of the detail screen.
                if (feedInfo.isOPEN_URL()) {
                    new AppAnalytic(getContext()).SendAnalytic("SPONSOR", "NEWS_FEED", feedInfo.getPOST_ID(), "", "", false, false);
                    openURLInWebView(feedInfo.getLINK_URL(), getMessage(getContext(), "APP_NewsDetails"));
                } else if (feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    // Opening a post from the dashboard needs a logged-in user; with no user id
                    // the login screen is started and the detail is not shown.
                    if (isFromDashboard && !CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    } else {
                        // Kept in the static field so performBack can find and replace this post
                        // in the list.
                        selectedNewsFeedInfo = feedInfo;
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);

                        // The title is the chapter name, or the APP_Feed_Detail message when the
                        // post has none.
                        String title = "";
                        if (CommonFunctions.HasValue(feedInfo.getCHAPTER_NAME())) {
                            title = feedInfo.getCHAPTER_NAME();
                        } else {
                            title = getMessage(getContext(), "APP_Feed_Detail");
                        }

                        ShowDetailView(ClientMappingProxyClass.getNewsFeedDetailFragment().newInstance(feedInfo, isFromDashboard, ""), title, true);
                    }
                }
            }

            @Override
            public void openUserProfile(String userId, String userName) {
            }

            @Override
            public void showEventDetail(NewsFeedInfo feedInfo) {
                // A LINK_URL starting with http opens in a web view; any other non-empty value is
                // passed to getEventInfoFromServer.
                if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                    if (feedInfo.getLINK_URL().startsWith("http")) {
                        openURLInWebView(feedInfo.getLINK_URL(), "");
                    } else {
                        getHomeInstance().getEventInfoFromServer(feedInfo.getLINK_URL(), false);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();

        // The user is reloaded first because getNewsFeedPosts builds the chapter parameter from
        // it.
        userInfo = getLoggedInUser();

        // Back to page 1 with an empty list; getNewsFeedPosts(true) also empties the module cache
        // when no search is set.
        pageIndex = 1;

        if (newsFeedList != null)
            newsFeedList.clear();

        getNewsFeedPosts(true);
    }

    @Override
    public void onRefresh() {
        // Same reset as after login or logout: page 1, empty list, full reload.
        pageIndex = 1;

        if (newsFeedList != null)
            newsFeedList.clear();
        getNewsFeedPosts(true);
    }

    private RunnableResponse startDrawing = new RunnableResponse() {
        public void run() {
            try {

                swipe_container.setRefreshing(false);

                // Without a search, the rows are read back from the database attached to the
                // request, and the current GMT time is stored as the last call time that
                // shouldCallNewsFeedWS compares against.
                if (CommonFunctions.HasValue(Search) == false) {
                    AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + MODULE, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    rebind();
                } else if (CommonFunctions.HasValue(Response) && Response.contains("ERROR_MESSAGE") == false) {
                    NewsFeedPostParser parser = new NewsFeedPostParser(Response);
                    ArrayList<NewsFeedInfo> responseList = (ArrayList<NewsFeedInfo>) parser.GetList();
                    if (responseList != null && responseList.size() > 0) {
                        if (newsFeedList == null)
                            newsFeedList = new ArrayList<>();
                        newsFeedList.addAll(responseList);
                    }
                }
                // Cleared so a later callback does not parse the same response again.
                Response = "";
            } catch (Exception ignore) {
            }

            // Outside the try, so the adapter refresh and the isLoading reset still happen if
            // parsing throws.
            if (feedAdapterT6 != null) {
                feedAdapterT6.updateList(newsFeedList);
                feedAdapterT6.notifyDataSetChanged();
            }
            isLoading = false;

            showHideEmptyMsg();
        }
    };

    /**
     * Parses the stored and current GMT times with the same pattern and returns true only when
     * their gap in minutes exceeds wsTimeDuration, e.g. 20 minutes against a setting of 15. A
     * missing or unparsable stored time is logged and gives false.
     */
    private boolean shouldCallNewsFeedWS() {
        try {
            int dif = 0;
            Date d1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(AppSharedPref.getNewsFeedWsTime(MODULE));
            Date d2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));

            dif = CommonFunctions.dateDiffInMin(d1, d2);

            if (dif > wsTimeDuration) {
                return true;
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    private void getNewsFeedPosts(boolean showProgress) {
        // Hides any earlier empty or error screen before loading.
        v.findViewById(R.id.appError).setVisibility(View.GONE);

        String search = "";

        isLoading = true;

        if (swipe_container != null)
            swipe_container.setRefreshing(true);

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);

        if (CommonFunctions.HasValue(Search))
            search = "TITLE=%" + Search + "||CHAPTER_NAME=%" + Search + "||SHORT_DESCRIPTION=%" + Search + "||TAGS=%" + Search;

        String chapterCode = getChapterParam(userInfo);

        WSResponce responseObj = new WSResponce(getContext());
        NewsFeedDB dbobj = new NewsFeedDB(getContext(), MODULE);

        // A fresh load without a search empties the module cache first; search results never reach
        // the cache, since the database is attached only when search is empty.
        if (showProgress && !CommonFunctions.HasValue(search)) {
            dbobj.DeleteAll();
        }

        if (!CommonFunctions.HasValue(search))
            request.SetdatabaseObj(dbobj);

        // The chapter is sent only when HasDoubleValue accepts it; otherwise the chapter parameter
        // is empty.
        String chapterPRM = CommonFunctions.HasDoubleValue(chapterCode) ? chapterCode : "";

        // news type depends on the module the feed is shown in
        String type = "";
        if (HomeScreen.CurrentModule == 7) {
            type = "NEWS1";
        } else if (HomeScreen.CurrentModule == 48) {
            type = "NEWS2";
        }

        String prmNewsFeed = CommonFunctions.getNewsFeedPostParam(chapterPRM, "", type);

        // The page size "30" must match the 30 used in loadMore and rebind, or page numbers and
        // cache slices would not line up.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts, this), search, prmNewsFeed,
                Integer.toString(pageIndex), "30"));

        request.SetUploadJsonResponce(true);
        responseObj.AddRequest(request);
        responseObj.showProgressDialog(false);
        responseObj.Start();
    }

    /**
     * Protected so subclasses can choose the chapter filter; with no logged-in user it returns
     * null.
     */
    protected String getChapterParam(UserInfo userInfo) {
        return userInfo != null ? userInfo.CHAPTER : null;
    }

    private void rebind() {
        NewsFeedDB dbobj = new NewsFeedDB(this.getContext(), MODULE);
        ArrayList<NewsFeedInfo> newsFeedsList = null;

        // Once rows are shown, only the slice for pageIndex is read and appended, e.g. page 2
        // passes 30 and 60; an empty list reads the whole cache.
        if (newsFeedList != null && newsFeedList.size() > 0) {
            int pagesize = Integer.parseInt("30");
            int endIndex = pageIndex * pagesize;
            int startIndex = endIndex - pagesize;

            newsFeedsList = dbobj.getNewsFeedList(startIndex, endIndex);
        } else
            newsFeedsList = dbobj.getNewsFeedList();

        dbobj.close();
        if (newsFeedsList != null && newsFeedsList.size() > 0) {
            if (newsFeedList == null)
                newsFeedList = new ArrayList<>();
            newsFeedList.addAll(newsFeedsList);
        }

        if (feedAdapterT6 != null) {
            feedAdapterT6.updateList(newsFeedList);
            feedAdapterT6.notifyDataSetChanged();
        }

        showHideEmptyMsg();
    }

    private void showHideEmptyMsg() {
        // With no rows, an active search shows the no-result screen and otherwise the no-data
        // screen is shown.
        if (newsFeedList == null || (newsFeedList != null && newsFeedList.size() == 0)) {

            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
        } else
            v.findViewById(R.id.appError).setVisibility(View.GONE);
    }

    @Override
    public boolean performBack() {

        // The detail screen may have changed its post, so its feedInfo is saved to the cache
        // before the list is updated.
        if (detail != null && detail instanceof NewsFeedDetailFragment) {
            selectedNewsFeedInfo = ((NewsFeedDetailFragment) detail).feedInfo;

            NewsFeedDB dbobj = new NewsFeedDB(getContext(), MODULE);
            dbobj.updateNewsPost(selectedNewsFeedInfo);
            dbobj.close();
        }

        if (selectedNewsFeedInfo != null) {
            NewsFeedInfo feedInfo;
            // Replaces only the first list item whose POST_ID matches, ignoring case, with the
            // detail screen's copy.
            for (int i = 0; i < newsFeedList.size(); i++) {
                feedInfo = newsFeedList.get(i);
                if (feedInfo.getPOST_ID().equalsIgnoreCase(selectedNewsFeedInfo.getPOST_ID())) {
                    newsFeedList.set(i, selectedNewsFeedInfo);
                    break;
                }
            }

            feedAdapterT6.updateList(newsFeedList);
            feedAdapterT6.notifyDataSetChanged();
            selectedNewsFeedInfo = null;
        }

        return super.performBack();
    }
}
