/*
 * Shows the current event's feed posts as a paged, pull-to-refresh list. Posts are fetched 30 at a
 * time from the "/GetDataForum" service, with an optional text search, a single-user filter and a
 * bookmarked-only mode. onCreateView reads the newInstance arguments and initializeViews wires the
 * shared header icons, the create button and the RecyclerView. performOncreate resets paging and
 * calls getFeedPosts, and the startDrawing callback appends each parsed page and updates the empty
 * screen and header icons. The search text lives in the static SearchFeed, shared by every
 * instance, and edits made in a detail screen come back through the static
 * ConnectFeedFragment.selectedFeedInfo when this screen is presented again.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Adapter.FeedsAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Registered as the swipe container's refresh listener, so a pull-down gesture calls onRefresh,
 * which restarts loading from page 1.
 */
public class FeedListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = FeedListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private FeedsAdapter feedsAdapter;
    /**
     * Holds every page loaded so far, in service order. It is handed to the adapter with
     * updateList, and updateMainFeedList also edits this list on another instance.
     */
    protected ArrayList<FeedInfo> feedList;
    /**
     * One-based page number sent with each request. loadMore increments it, and every full reload
     * sets it back to 1 before clearing feedList.
     */
    protected int pageIndex = 1;
    /**
     * Set by getFeedPosts and cleared by startDrawing. While true, loadMore and performOncreate
     * start no new request.
     */
    protected boolean isLoading = false;
    /**
     * Set when a response is empty or carries ERROR_MESSAGE. It blocks further loadMore paging
     * until a refresh, search, login or create-post reload clears it.
     */
    protected boolean isErrorFound = false;
    private View view;
    protected TextView txtMessage;
    private String SOURCE, TITLE, FEED_SOURCE, USER_ID;
    /**
     * Static, so a search typed in one instance is seen by every FeedListFragment. An empty value
     * means no search is active.
     */
    public static String SearchFeed = "";
    protected String PAGE_ID;
    private MySwipeRefreshLayout swipe_container;
    protected FloatingActionButton fab_create;
    private boolean isFromEvent = false;
    private ImageView imgSearch, imgSearchBar;
    protected ImageView imgBookmark;
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    private LinearLayout LLSearch;
    /**
     * Bookmarked-only mode. It adds the IS_BOOKMARKED=1 filter, hides the create button and
     * bookmark icon, sets up the search bar, and drops posts that lose their bookmark.
     */
    private boolean IS_BOOKMARKED = false;
    protected NewEventInfo eventInfo;
    private String APP_Feeds;

    public FeedListFragment() {

    }

    /**
     * Sets the arguments on this same instance and returns it, so it is called on a fresh object,
     * as in new FeedListFragment().newInstance(...). A user id restricts the list to that user's
     * posts and turns on the adapter's user header.
     */
    public FeedListFragment newInstance(String user_id) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", user_id);
        setArguments(bundle);
        return this;
    }

    public FeedListFragment newInstance(boolean isFromEvent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_EVENT", isFromEvent);
        setArguments(bundle);
        return this;
    }

    /**
     * Used by the header bookmark icon to open a bookmarked-only list.
     */
    public FeedListFragment newInstance(boolean isFromEvent, boolean IS_BOOKMARKED) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_EVENT", isFromEvent);
        bundle.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        setArguments(bundle);
        return this;
    }

    /**
     * The page id given here is read in onCreateView but then replaced by the event's
     * FEED_PAGE_ID.
     */
    public FeedListFragment newInstance(String page_id, boolean isFromEvent, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_ID", page_id);
        bundle.putString("TITLE", title);
        bundle.putBoolean("FROM_EVENT", isFromEvent);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so full-size layout params are set explicitly on
        // the next line.
        view = inflater.inflate(R.layout.feed_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Adjust-resize lets the window shrink when the keyboard opens for the search field.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ChangeFontSize = false;
        // On tablets the detail pane is hidden and only the list pane is shown.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        // Each key is read only when present, so any missing argument leaves that field at its
        // default.
        if (getArguments() != null) {
            if (getArguments().containsKey("USER_ID"))
                USER_ID = getArguments().getString("USER_ID");
            if (getArguments().containsKey("PAGE_ID"))
                PAGE_ID = getArguments().getString("PAGE_ID");
            if (getArguments().containsKey("TITLE"))
                TITLE = getArguments().getString("TITLE");
            if (getArguments().containsKey("FROM_EVENT"))
                isFromEvent = getArguments().getBoolean("FROM_EVENT");
            if (getArguments().containsKey("IS_BOOKMARKED"))
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
        }
        trackView("Event-Forums - " + GetEventCode());
        SubModule = "Connect Feed";
        APP_Feeds = getMessage(getContext(), "APP_Feeds");
        eventInfo = getEventInfo();
        // Every request and new post uses the feed page and feed source taken from the current
        // event info.
        PAGE_ID = eventInfo.FEED_PAGE_ID;
        FEED_SOURCE = eventInfo.FEED_SOURCE;
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        // The bookmark and search icons belong to the home activity's header, not to this
        // fragment's layout, so they are looked up through getHomeInstance.
        imgBookmark = (ImageView) getHomeInstance().findViewById(R.id.imgBookmark);
        imgBookmark.setImageDrawable(GetDrawableMutate(R.drawable.ic_bookmark_forum, Color.parseColor("#FFFFFF")));
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDetailView(new FeedListFragment().newInstance(true, true), getMessage(getContext(), "APP_BookmarkTitle"), true);
            }
        });
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        // The search bar is set up only in bookmarked mode. Otherwise LLSearch, txtCancelSearch,
        // et_search and imgSearchBar stay null, and the code that uses them is wired only under
        // the same condition.
        if (IS_BOOKMARKED) {
            txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(CommonFunctions.convertDpToPixel(10.0F, getContext()), 0, CommonFunctions.convertDpToPixel(10.0F, getContext()), 0);
            LLSearch.setLayoutParams(layoutParams);
            LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
            // The drawable is mutated first so that turning it white does not change other views
            // that share the same background drawable.
            GradientDrawable gradientDrawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
            gradientDrawable.setColor(Color.WHITE);
            et_search = (EditText) LLSearch.findViewById(R.id.et_search);
            et_search.setTextColor(Color.BLACK);
            et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
            et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
            et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
            imgSearchBar.setOnClickListener(clickListener);
        }

        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        fab_create = (FloatingActionButton) view.findViewById(R.id.fab_create);
        ViewCompat.setBackgroundTintList(fab_create, ColorStateList.valueOf(brandcolor));
        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-in user opens the post editor with request code 101, and
                // onActivityResult reloads the list when it returns RESULT_OK. Anyone else is sent
                // to login.
                if (CommonFunctions.HasValue(GetUserID())) {
                    Intent feed = new Intent(getContext(), CreateFeedPostActivity.class);
                    feed.putExtra("PAGE_ID", PAGE_ID);
                    // SOURCE is copied from the first post of the latest response, so it stays
                    // null until at least one page has loaded.
                    feed.putExtra("SOURCE", SOURCE);
                    feed.putExtra("FROM_EVENT", true);
                    startActivityForResult(feed, 101);
                } else {
                    startLoginActivityForResult();
                }

            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            // Paging is driven by the last loaded post. For example, with 30 posts loaded, a last
            // ROW_NUM of "30" and a TOTAL_COUNT of "45", pageIndex goes to 2 and the next page is
            // fetched; once ROW_NUM reaches 45 no further page is requested. Integer.parseInt
            // throws on non-numeric values.
            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                if (!isLoading && feedList != null && feedList.size() > 0) {
                    FeedInfo lastFeed = feedList.get(feedList.size() - 1);
                    int tCount = Integer.parseInt(lastFeed.getTOTAL_COUNT());
                    int count = Integer.parseInt(lastFeed.getROW_NUM());
                    if (count < tCount && !isErrorFound) {
                        pageIndex = (pageIndex + 1);
                        getFeedPosts(PAGE_ID);
                    }
                }
            }
        });
        // A fresh list is created and passed to the adapter. Later pages are appended to it by
        // startDrawing.
        feedList = new ArrayList<>();
        // The adapter's search callback goes through executeSearch, so searching from inside the
        // list restarts paging just like the search field does.
        feedsAdapter = ClientMappingProxyClass.getFeedsAdapter(getContext(), feedList, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String text, boolean isClear) {
                executeSearch(text);
            }
        }, true, FEED_SOURCE, brandcolor);
        if (CommonFunctions.HasValue(USER_ID)) {
            feedsAdapter.setShowUserHeader(true, USER_ID);
        }
        // Because SearchFeed is static, a search that is still active is passed on to a newly
        // created list's adapter.
        if (CommonFunctions.HasValue(SearchFeed)) {
            feedsAdapter.setSearchText(SearchFeed);
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(feedsAdapter);
    }

    /**
     * The header icon opens the bar with the current search filled in. Cancel closes the bar,
     * clears the field, and reloads unfiltered only if a search was actually active.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imgSearch) {
                showSearchBar(true);
                et_search.setText(SearchFeed);
            } else if (view == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(SearchFeed)) {
                    executeSearch("");
                }
            }
        }
    };

    /**
     * Callbacks the adapter calls when posts are tapped, bookmarked or shared.
     */
    private FeedsAdapter.ItemClickListener itemClickListener = new FeedsAdapter.ItemClickListener() {
        @Override
        public void openAD(String ADID, String isVideo) {

        }

        @Override
        public void showFeedDetail(FeedInfo feedInfo, boolean isFromEvent) {
            // The selected post is stored statically so that onTabFragmentPresented can merge any
            // edit or deletion made in the detail screen when the user comes back.
            ConnectFeedFragment.selectedFeedInfo = feedInfo;
            ShowDetailView(ClientMappingProxyClass.getFeedDetailFragment().newInstance(feedInfo, isFromEvent, TITLE, feedInfo.getSOURCE()), getMessage(getContext(), "APP_Feed_Detail"), true);
        }

        @Override
        public void showParticipants(String offerId, String source) {

        }

        @Override
        public void openUserProfile(String userId, String user_name) {

            // Tapping your own name opens UserProfileActivity with the Logout request code, so
            // returning from it runs PerformLoginLogout. Any other user opens the member profile
            // as a detail view, and an empty id passes a null fragment.
            String menuItem;
            if (GetUserID().equalsIgnoreCase(userId)) menuItem = "LOGGED_IN_USER";
            else menuItem = "EVENT_CONNECT";

            if (menuItem.equalsIgnoreCase("LOGGED_IN_USER")) {
                startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);
            } else {
                NewMemberProfile newMemberProfile = null;
                if (CommonFunctions.HasValue(userId)) {
                    newMemberProfile = ClientMappingProxyClass.getNewMemberProfile().newInstance(userId, false, menuItem);
                }
                ShowDetailView(newMemberProfile, getMessage(getContext(), "APP_Profile"));
            }
        }

        // Has an effect only in bookmarked mode. The change is first copied into the main Connect
        // list underneath. If the only post left is no longer bookmarked, the screen closes;
        // otherwise an unbookmarked post is removed by POST_ID and the adapter is refreshed.
        @Override
        public void onBookmarkResult(FeedInfo feedInfo) {
            if (IS_BOOKMARKED && feedList != null) {
                updateMainFeedList(feedInfo);
                if (feedList.size() == 1 && !feedList.get(0).isIS_BOOKMARKED()) {
                    performBack();
                } else if (!feedInfo.isIS_BOOKMARKED()) {
                    int index = -1;
                    // The index is counted by hand because the loop is a for-each. Breaking right
                    // after remove avoids the ConcurrentModificationException that would come from
                    // continuing the iteration.
                    for (FeedInfo feed : feedList) {
                        index++;
                        if (feedInfo.getPOST_ID().equalsIgnoreCase(feed.getPOST_ID())) {
                            feedList.remove(index);
                            break;
                        }
                    }
                    if (feedsAdapter != null) {
                        feedsAdapter.updateList(feedList);
                        feedsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        @Override
        public void sharePost(FeedInfo feedInfo) {
        shareFeedPost(feedInfo);
        }
    };

    /**
     * Looks at the Connect screen only when the current tab holds more than one fragment. If the
     * Connect pager's current page is a FeedListFragment, the matching post in that list is
     * replaced, or removed when flagged deleted, and its adapter is refreshed.
     */
    private void updateMainFeedList(FeedInfo feedInfo) {
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1 && getHomeInstance().getConnectFragmentFromStack() != null) {
            ConnectFeedFragment connectFragment = getHomeInstance().getConnectFragmentFromStack();
            Fragment fragment = ((ConnectViewPagerAdapter) connectFragment.view_pager.getAdapter()).getFragment(connectFragment.view_pager.getCurrentItem());
            if (fragment instanceof FeedListFragment) {
                FeedListFragment feedListFragment = (FeedListFragment) ((ConnectViewPagerAdapter) connectFragment.view_pager.getAdapter()).getFragment(connectFragment.view_pager.getCurrentItem());
                for (int i = 0; i < feedListFragment.feedList.size(); i++) {
                    if (feedListFragment.feedList.get(i).getPOST_ID().equalsIgnoreCase(feedInfo.getPOST_ID())) {
                        if (feedInfo.isIS_DELETED()) {
                            feedListFragment.feedList.remove(i);
                        } else {
                            feedListFragment.feedList.set(i, feedInfo);
                        }
                        break;
                    }
                }
                feedListFragment.feedsAdapter.updateList(feedListFragment.feedList);
                feedListFragment.feedsAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Runs when the getFeedPosts request completes, reading the inherited Response text. It always
     * stops the refresh spinner and clears isLoading, whether or not the response is applied.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);

            // performRun returning "21" skips all list and UI updates for this response; only the
            // refresh spinner is stopped and loading is released.
            if (!super.performRun(getContext()).equals("21")) {
                try {
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        // Parse errors are swallowed by the empty catch below, so the adapter and
                        // empty-state handling still run with whatever the list already holds.
                        FeedPostParser feedParser = new FeedPostParser(Response);
                        ArrayList<FeedInfo> oList = (ArrayList<FeedInfo>) feedParser.GetList();
                        if (oList != null && oList.size() > 0) {
                            // The first post's source is remembered for use when creating a new
                            // post.
                            SOURCE = oList.get(0).getSOURCE();
                            if (feedList == null) {
                                feedList = new ArrayList<>();
                            }
                            feedList.addAll(oList);
                        }
                    } else {
                        isErrorFound = true;
                    }
                    // Cleared so that a later callback cannot parse the same text again.
                    Response = "";
                } catch (Exception pe) {
                }

                if (feedsAdapter != null) {
                    feedsAdapter.updateList(feedList);
                    feedsAdapter.notifyDataSetChanged();
                }
                isLoading = false;
                // This works out to: the list exists and is not empty.
                if (feedList != null && (feedList == null || feedList.size() != 0)) {
                    view.findViewById(R.id.appError).setVisibility(View.GONE);
                    if (!CommonFunctions.HasValue(SearchFeed)) {
                        imgSearch.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The empty-state text depends on the mode: no search results when searching,
                    // no records in bookmarked mode, and an invitation to add a post otherwise.
                    if (CommonFunctions.HasValue(SearchFeed)) {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                    } else if (IS_BOOKMARKED) {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                    } else {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_Add_New_Post"));
                    }
                    if (IS_BOOKMARKED) {
                        imgSearch.setVisibility(View.GONE);
                    }
                }
                showSearchOption();

            } else {
                isLoading = false;
            }
        }
    };

    /**
     * Runs performOncreate once the view exists, so the first load happens here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        performOncreate();
    }

    /**
     * Binding a new event reruns the same load path.
     */
    @Override
    public void goEventBind() {
        super.goEventBind();
        performOncreate();
    }

    /**
     * Takes one of three paths. A user who is not logged in gets the login-required screen. An
     * event that does not allow the feed gets an access message with the create button hidden.
     * Otherwise paging is reset and the first page is requested, unless a request is already in
     * flight.
     */
    @Override
    public void performOncreate() {
        super.performOncreate();
        eventInfo = getEventInfo();
        if (CommonFunctions.HasValue(GetUserID())) {
            if (eventInfo != null && eventInfo.FEED_PAGE_ALLOWED) { // Check if user has allow to access feed fragment
                isErrorFound = false;
                if (!isLoading) {
                    pageIndex = 1;
                    if (feedList != null)
                        feedList.clear();
                    updateAnalytics();
                    getFeedPosts(PAGE_ID);
                }
                fab_create.setVisibility(View.VISIBLE);
            } else {
                String msg = getMessage(getContext(), "APP_Feed_Access");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, msg);
                fab_create.setVisibility(View.GONE);
                // The bookmark and search header icons are hidden after a 500 ms delay through a
                // Handler message.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        imgBookmark.setVisibility(View.GONE);
                        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        } else {
            String msg = getMessage(getContext(), "ConnectLoginRequire");
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, msg);
            fab_create.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the menu button when the tab name is empty, and the back button otherwise on tablets.
     * In bookmarked mode it hides the bookmark icon and create button, wires the search bar, and
     * reopens the bar if a static search is active.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        } else if (isTablet) {
            getHomeInstance().ShowBackButton();
        }
        if (IS_BOOKMARKED) {
            imgBookmark.setVisibility(View.GONE);
            fab_create.setVisibility(View.GONE);
            if (LLSearch != null) {
                txtCancelSearch.setOnClickListener(clickListener);
                imgSearch.setOnClickListener(clickListener);
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Search, Done and Go all submit the search. An empty field shows a toast
                        // instead, and returning true consumes the action.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                                HideKeyBoard();
                                executeSearch(et_search.getText().toString().trim());
                            } else {
                                Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                            }
                            HideKeyBoard();
                            return true;
                        }
                        return false;
                    }
                });

                if (CommonFunctions.HasValue(SearchFeed)) {
                    et_search.setText(SearchFeed);
                    showSearchBar(true);
                } else {
                    showSearchBar(false);
                }
            }
        }
        showSearchOption();
    }

    /**
     * Refreshes the header icons when a pager page becomes visible, but only once the fragment is
     * resumed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            showSearchOption();
        }
    }

    /**
     * Returns early for pages not visible to the user, so a hidden pager page never changes the
     * shared header. With an empty list the search icon is hidden, and so is the bookmark icon
     * when neither search nor bookmarked mode is active. With posts and no search the search icon
     * is shown, and the bookmark icon is shown only in normal mode when the Connect pager's
     * current page is a FeedListFragment.
     */
    public void showSearchOption() {
        if (!getUserVisibleHint()) // CHECK WHETHER THE FRAGMENT IS VISIBLE TO USER
            return;
        if (feedList == null || feedList.size() == 0) {
            if (!CommonFunctions.HasValue(SearchFeed) && !IS_BOOKMARKED) {
                if (imgBookmark != null) {
                    imgBookmark.setVisibility(View.GONE);
                }
            }
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
        } else {
            if (!CommonFunctions.HasValue(SearchFeed)) {
                if (!IS_BOOKMARKED) {
                    if (getHomeInstance().mTabStacker.getCurrentTabSize() > 0 && getHomeInstance().getConnectFragmentFromStack() != null) {
                        ConnectFeedFragment connectFragment = getHomeInstance().getConnectFragmentFromStack();
                        Fragment fragment = ((ConnectViewPagerAdapter) connectFragment.view_pager.getAdapter()).getFragment(connectFragment.view_pager.getCurrentItem());
                        if (fragment != null && fragment instanceof FeedListFragment) {
                            imgBookmark.setVisibility(View.VISIBLE);
                        }
                    }

                }
                getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the error screen, marks loading, starts the spinner, and posts one page request whose
     * response is handled by startDrawing.
     */
    protected void getFeedPosts(String page_id) {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        swipe_container.setRefreshing(true);
        String filter = "";
        WSRequest ws = null;
        ws = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        if (CommonFunctions.HasValue(SearchFeed)) {
            // For example, a search for "abc" produces "MESSAGE=%abc||USER_NAME=%abc".
            filter = "MESSAGE=%" + SearchFeed + "||USER_NAME=%" + SearchFeed;
        }
        if (CommonFunctions.HasValue(USER_ID)) {
            // A user filter replaces any search filter rather than combining with it.
            filter = "USER_ID=" + USER_ID;
        }
        // Bookmarked mode appends to whichever filter is present, for example
        // "USER_ID=7,IS_BOOKMARKED=1", or becomes the only filter.
        if (IS_BOOKMARKED) {
            if (CommonFunctions.HasValue(filter)) {
                filter += ",IS_BOOKMARKED=1";
            } else {
                filter = "IS_BOOKMARKED=1";
            }
        }
        WSResponce wsResponce = new WSResponce(getContext());
        String ParentTypes = CommonFunctions.getEventFeedPostParam(page_id, "EVENT", FEED_SOURCE);
        // The page number and a fixed page size of "30" go into the request body together with the
        // filter and the event's feed parameters.
        ws.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedPosts, this), filter, ParentTypes, Integer.toString(pageIndex), "30"));
        ws.SetUploadJsonResponce(true);
        wsResponce.AddRequest(ws);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Does nothing unless the event allows the feed and the text differs from the current search,
     * compared ignoring case. Passing "" clears the search. A new search is recorded in analytics
     * and restarts paging from page 1.
     */
    public void executeSearch(String searchText) {
        if (eventInfo != null && eventInfo.FEED_PAGE_ALLOWED) {
            if (!SearchFeed.equalsIgnoreCase(searchText)) {
                SearchFeed = searchText;
                feedsAdapter.setSearchText(SearchFeed);
                updateAnalytics();
                pageIndex = 1;
                if (feedList != null) {
                    feedList.clear();
                }
                isErrorFound = false;
                getFeedPosts(PAGE_ID);
            }
        }
    }

    /**
     * On BACK, an edit stored in selectedFeedInfo is merged by POST_ID, with deleted posts
     * removed. In bookmarked mode the bookmark handling also runs, and the list is then reloaded
     * from page 1. On POP, login state is rechecked.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            getHomeInstance().removeKeyboardListeners();
            updateAnalytics();
            if (ConnectFeedFragment.selectedFeedInfo != null) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i).getPOST_ID().equalsIgnoreCase(ConnectFeedFragment.selectedFeedInfo.getPOST_ID())) {
                        if (ConnectFeedFragment.selectedFeedInfo.isIS_DELETED()) {
                            feedList.remove(i);
                        } else {
                            feedList.set(i, ConnectFeedFragment.selectedFeedInfo);
                        }
                        break;
                    }
                }
                feedsAdapter.notifyDataSetChanged();
                if (IS_BOOKMARKED) {
                    itemClickListener.onBookmarkResult(ConnectFeedFragment.selectedFeedInfo);
                }
                // Cleared so that a later return does not apply the same edit again.
                ConnectFeedFragment.selectedFeedInfo = null;
            } else if (!IS_BOOKMARKED) {
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();
            }
            if (IS_BOOKMARKED) {
                pageIndex = 1;
                if (feedList != null)
                    feedList.clear();

                isErrorFound = false;

                getFeedPosts(PAGE_ID);

            }
        } else if (reason == TabStacker.PresentReason.POP) {
            PerformLoginLogout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code from the create button. A successful post reloads from the first
        // page so the new post shows up.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                pageIndex = 1;
                updateAnalytics();
                if (feedList != null)
                    feedList.clear();

                isErrorFound = false;

                getFeedPosts(PAGE_ID);
            }
        } else if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    @Override
    public boolean performBack() {
        // Clears the shared static search so the next list opened starts unfiltered.
        SearchFeed = "";
        return super.performBack();
    }

    /**
     * Ignored once the fragment is detached. When logged out on the "Group" tab, the tab is popped
     * to its root. Otherwise the login-required screen is shown, the list is emptied, and an open
     * FeedDetailFragment is told as well. When logged in, the split view is reset and
     * performOncreate reloads.
     */
    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                String msg = "";
                if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                } else {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        msg = "ConnectLoginRequire";
                    }
                    is5050View = false;
                    LastID = "";
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(), msg));
                    // Clear all data
                    if (feedList != null)
                        feedList.clear();
                    if (feedsAdapter != null) {
                        feedsAdapter.updateList(feedList);
                        feedsAdapter.notifyDataSetChanged();
                    }
                    if (detail != null && detail instanceof FeedDetailFragment) {
                        detail.PerformLoginLogout();
                    }
                }
            } else {
                is5050View = false;
                Set5050View();
                performOncreate();
            }
        }
    }

    /**
     * The pull-down gesture reloads from page 1 only when the event allows the feed.
     */
    @Override
    public void onRefresh() {
        if (eventInfo != null && eventInfo.FEED_PAGE_ALLOWED) {
            pageIndex = 1;
            isErrorFound = false;
            updateAnalytics();
            if (feedList != null)
                feedList.clear();
            getFeedPosts(PAGE_ID);
        }
    }

    /**
     * Switches between the expanded search bar and the header search icon. The header count text
     * is hidden while the bar is showing.
     */
    private void showSearchBar(boolean display) {
        if (display) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
            TextView txtCountMenu = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtCountMenu.getText().toString()))
                txtCountMenu.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records one analytics row. The keyword is SEARCH with the search text when a search is
     * active, and CLICK otherwise. The mode is BOOKMARK only in bookmarked mode without a search,
     * and CONNECT otherwise. The timestamp is in GMT. It is called before each full reload.
     */
    @Override
    public void updateAnalytics() {
        String keyword = "", search_text = "";
        if (CommonFunctions.HasValue(SearchFeed)) {
            keyword = "SEARCH";
            search_text = SearchFeed;
        } else {
            keyword = "CLICK";
        }
        String searchMode = "CONNECT";
        if (IS_BOOKMARKED && !CommonFunctions.HasValue(SearchFeed)) {
            searchMode = "BOOKMARK";
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", searchMode, GetEventCode(), "", keyword,
                (CommonFunctions.HasValue(PAGE_ID)) ? PAGE_ID : "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", (CommonFunctions.HasValue(Constants.selected_source)) ? Constants.selected_source : "", search_text, "", APP_Feeds);
        analyticsDB.close();
    }
}
