/*
 * Shows a paged list of forum posts, filtered by a row of forum chips, an optional search term, an
 * optional user id and a bookmark-only mode. performOncreate loads the forum groups, from the
 * ForumCommunityDB cache first when isHigherLogic is set and then from the server. bindData turns
 * the groups into chips through setCategory, and picking a chip saves "pageId|title" in shared
 * preferences and reloads the posts through getFeedPosts. Each page of 30 posts arrives in
 * startDrawing, which appends it to feedList, records the ad ids it contains and picks an empty or
 * error screen. pageIndex, AD_IDS, isErrorFound and feedList are reset together before every fresh
 * load, and isLoading keeps requests from overlapping.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Connect.GroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLGroupMemberListFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getFeedPostParam;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getForumPostParam;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getGMTDate;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody;

public class ForumListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = FeedListFragment.class.getSimpleName();
    /**
     * Static, so every instance shares one search term. It feeds the request filters, the
     * empty-list message and the analytics action, and performBack clears it.
     */
    public static String SearchFeed = "";
    /**
     * Set in setCategory from the last group's source when no tag is saved. It is passed to
     * CreateFeedPostActivity and compared with "HL" in onForumSelected.
     */
    private String SOURCE;
    private MySwipeRefreshLayout swipe_container;
    private RecyclerView recyclerView;
    private View rootView;
    protected NewEventInfo eventInfo;

    /**
     * One-based page number sent with each post request. Load-more raises it by one, and every
     * fresh load sets it back to 1 together with AD_IDS.
     */
    private int pageIndex = 1;
    /**
     * Comma-separated ids of posts of type "AD" that have already arrived, built by findAD_IDs and
     * passed to getFeedPostParam on every later request.
     */
    private String AD_IDS = "";

    private FeedInfo feedInfo;
    private ArrayList<FeedInfo> feedList;
    /**
     * Groups shown as chips. When isHigherLogic is false, index 0 is a made-up entry titled
     * APP_ALL with no page id. The list stays null until the first group load succeeds, and
     * performOncreate uses that to decide whether the create button is shown.
     */
    protected ArrayList<FeedGroupInfo> groupList;
    /**
     * Raw groups from the cache or the server, without the made-up "All" entry. They are cached to
     * ForumCommunityDB and handed to EventTagsDialog when the overflow chip is tapped.
     */
    private ArrayList<FeedGroupInfo> groupListTemp;
    /**
     * isLoading is true while a group or post request is in flight; it blocks load-more and a
     * repeated performOncreate load. isErrorFound is set when a post response is empty or contains
     * ERROR_MESSAGE, and it stops load-more until a fresh load clears it.
     */
    protected boolean isLoading = false, isErrorFound = false;
    /**
     * PAGE_ID holds the page id of the selected forum, and an empty value means no forum filter.
     * The three APP_ strings are localized labels read in onCreateView.
     */
    private String PAGE_ID = "", APP_ALL, APP_All_Tags, APP_Groups;

    private FeedsAdapter feedsAdapter;

    private EditText et_search;
    private ImageView imgBookmark, imgSearch, imgSearchBar;
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch;

    private HorizontalScrollView hsv_tags;
    private Chip selectedChip;
    protected ChipGroup chip_groupCategory;
    /**
     * Holds "pageId|title" for the selected chip, or empty when none is selected.
     */
    protected String CurrentCategory = "";
    private String USER_ID, TITLE;
    /**
     * IS_BOOKMARKED comes from the arguments and switches on bookmark mode: a header search bar,
     * no create button, the IS_BOOKMARKED=1 filter and a separate saved-tag key.
     */
    private boolean IS_BOOKMARKED = false, isHigherLogic = false, isYM = false;

    protected BottomSheetDialog bottomSheetDialog;
    private MaterialCardView bottom_sheet;
    private MaterialButtonPlus btn_info_ok;
    private TextViewPlus txt_info, txt_info_content;
    protected FloatingActionButton fab_create;

    /**
     * Sets an empty arguments bundle on this same object and returns it, so callers first create
     * the object and then call this, as
     * ClientMappingProxyClass.getForumListFragment().newInstance(true) does.
     */
    public ForumListFragment newInstance() {
        Bundle args = new Bundle();
        this.setArguments(args);
        return this;
    }

    /**
     * Stores the bookmark flag in the arguments, where onCreateView reads it back.
     */
    public ForumListFragment newInstance(boolean IS_BOOKMARKED) {
        Bundle args = new Bundle();
        args.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        this.setArguments(args);
        return this;
    }

    /**
     * One listener serves the header search icon, the cancel text and the instructions OK button,
     * and it tells them apart by comparing the view objects.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the bar fills it with the search term already in effect.
            if (v == imgSearch) {
                showSearchBar(true);
                et_search.setText(SearchFeed);

            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // executeSearch("") clears the static term and reloads the unfiltered list. It is
                // skipped when no search was active, because nothing would change.
                if (HasValue(SearchFeed)) {
                    executeSearch("");
                }
            } else if (v == btn_info_ok) {
                bottomSheetDialog.dismiss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent, so no parent layout params apply; match-parent
        // params are set by hand on the next line.
        rootView = inflater.inflate(R.layout.forum_list_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Makes the window resize when the keyboard opens, so the list and search bar stay above
        // it.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        //Tab UI
        ChangeFontSize = false;
        // On tablets the detail pane is hidden and the list pane shown, so this list fills the
        // tab.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        // The optional arguments are USER_ID (limits posts to one user and shows a user header),
        // TITLE and IS_BOOKMARKED.
        if (getArguments() != null) {
            if (getArguments().containsKey("USER_ID"))
                USER_ID = getArguments().getString("USER_ID");
            if (getArguments().containsKey("TITLE"))
                TITLE = getArguments().getString("TITLE");
            if (getArguments().containsKey("IS_BOOKMARKED"))
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
        }

        trackView(AppSharedPref.getSelectedMenu() + " - " + " Posts");

        APP_ALL = getMessage(getContext(), "APP_All");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");
        APP_Groups = getMessage(getContext(), "APP_Groups");

        // The license flags are read once per view. isHigherLogic controls the community cache,
        // the made-up "All" chip and the choice of index 0 as the default chip; isYM turns off the
        // Connect search header.
        isHigherLogic = isHigherLogicLicenced();
        isYM = isYMLicenced();

        initializeViews(rootView);

        eventInfo = getEventInfo();

        return rootView;
    }

    private void initializeViews(View view) {

        // The bookmark icon belongs to the host activity's header. Clicking it clears the saved
        // bookmark tag, so the bookmark list opens with no forum selected, and pushes a new
        // bookmark-mode instance.
        imgBookmark = getHomeInstance().findViewById(R.id.imgBookmark);
        imgBookmark.setImageDrawable(GetDrawableMutate(R.drawable.ic_bookmark_forum, Color.parseColor("#FFFFFF")));
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSharedPref.putString("forum_bookmark_selected_tag", "");
                ShowDetailView(ClientMappingProxyClass.getForumListFragment().newInstance(true), getMessage(getContext(), "APP_BookmarkTitle"), true);
            }
        });

        imgSearch = ((ImageView) getHomeInstance().findViewById(R.id.imgSearch));

        //Bookmark
        if (IS_BOOKMARKED) {
            // In bookmark mode the header search bar is stretched to full width with 10dp margins,
            // given a white background and black text, and loses its left drawable. These views
            // are assigned only here, so they stay null in the other modes.
            getHomeInstance().hideBottomNavigation();
            txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
            LLSearch.setLayoutParams(layoutParams);

            LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
            // mutate() gives this bar its own copy of the drawable, so the colour change does not
            // reach other views that share it.
            GradientDrawable bgShape = (GradientDrawable) LLSearchBar.getBackground().mutate();
            bgShape.setColor(Color.WHITE);

            et_search = LLSearch.findViewById(R.id.et_search);
            et_search.setTextColor(Color.BLACK);
            et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
            et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
            et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
            imgSearchBar.setOnClickListener(clickListener);

        }

        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        hsv_tags = view.findViewById(R.id.hsv_tags);
        chip_groupCategory = view.findViewById(R.id.chip_groupCategory);

        fab_create = view.findViewById(R.id.fab_create);
        fab_create.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The groups are copied so that entry 0 (the made-up "All" entry when
                // isHigherLogic is false) can be dropped for the post screen without changing the
                // chips. Request code 101 brings the result back to onActivityResult, which
                // reloads page 1.
                String pageId = PAGE_ID;
                ArrayList<FeedGroupInfo> list = new ArrayList<>();
                list.addAll(groupList);
                if (!isHigherLogic) list.remove(0);

                if (HasValue(GetUserID())) {
                    Intent intent = new Intent(getContext(), CreateFeedPostActivity.class);
                    intent.putExtra("PAGE_ID", pageId);
                    intent.putExtra("SOURCE", SOURCE);
                    intent.putExtra("FROM_EVENT", false);
                    intent.putExtra("group_list", list);
                    startActivityForResult(intent, 101);
                } else {
                    startLoginActivityForResult();
                }
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            // A next page is fetched only when no request is running and the list is not empty.
            // The decision uses the last item's ROW_NUM and TOTAL_COUNT, which are parsed from
            // strings. Example: ROW_NUM 30 with TOTAL_COUNT 75 fetches page 2, and after page 3
            // ROW_NUM 75 is no longer below 75, so loading stops.
            @Override
            public void loadMore() {
                super.loadMore();

                AndroidLog.e(TAG, "Load More...");
                if (!isLoading && (feedList != null && feedList.size() > 0)) {
                    FeedInfo feedInfo = feedList.get((feedList.size() - 1));
                    int TOTAL_COUNT = Integer.parseInt(feedInfo.getTOTAL_COUNT());

                    if ((Integer.parseInt(feedInfo.getROW_NUM()) < TOTAL_COUNT) && !isErrorFound) {
                        pageIndex = pageIndex + 1;
                        getFeedPosts(PAGE_ID);
                    }
                }
            }
        });

        // The adapter receives this same list object, and later code changes it in place and then
        // calls updateList and notifyDataSetChanged.
        feedList = new ArrayList<>();
        feedsAdapter = ClientMappingProxyClass.getFeedsAdapter(getContext(), feedList, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String SearchText, boolean notifyChange) {
                // A search started from inside the adapter goes through the same path as the
                // header search.
                executeSearch(SearchText);
            }
        }, false, "", brandcolor);

        // With a USER_ID argument the adapter shows that user's header above the posts.
        if (HasValue(USER_ID)) {
            feedsAdapter.setShowUserHeader(true, USER_ID);
        }

        // Passes a search term that survived from an earlier screen to the adapter, since
        // SearchFeed is static.
        if (HasValue(SearchFeed)) {
            feedsAdapter.setSearchText(SearchFeed);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(feedsAdapter);

        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 0, 0);
        recyclerView.addItemDecoration(itemDecoration);

    }

    /**
     * Both the first view creation and goEventBind run the same loading path.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        performOncreate();
    }

    @Override
    public void goEventBind() {
        super.goEventBind();
        performOncreate();
    }

    /**
     * Without a user id, this shows a login-required error and hides the create button. With a
     * user id and no request running, isHigherLogic with a non-empty cache binds the cached groups
     * at once, loading posts through bindData(true), and then refreshes the groups quietly. In
     * every other case the groups are fetched with the spinner and the posts are loaded after
     * them.
     */
    @Override
    public void performOncreate() {
        super.performOncreate();

        eventInfo = getEventInfo();

        if (HasValue(GetUserID())) {
            isErrorFound = false;
            if (!isLoading) {
                if (isHigherLogic) {
                    ForumCommunityDB communityDB = new ForumCommunityDB(getContext());
                    if (communityDB.getDataCount() > 0) {
                        if (groupListTemp != null && groupListTemp.size() > 0) {
                            // The old contents of groupListTemp are cleared before the reference
                            // is replaced with the cached list.
                            groupListTemp.clear();
                        }
                        groupListTemp = communityDB.getCommunityList();
                        communityDB.close();

                        if (groupListTemp != null && groupListTemp.size() > 0) {
                            if (groupList == null) {
                                groupList = new ArrayList<>();
                            } else {
                                groupList.clear();
                            }
                            groupList.addAll(groupListTemp);
                            bindData(true);
                        }
                        // Passing false means runGroupList rebinds the chips without calling
                        // retrieveFeedList, so posts already requested from the cached groups are
                        // not fetched twice.
                        getFeedGroup(false);
                    } else {
                        communityDB.close();
                        getFeedGroup(true);
                    }
                } else {
                    getFeedGroup(true);
                }
            }

            // This runs right after the asynchronous load starts, so it reflects groupList as left
            // by an earlier load or by the cache step above.
            if (groupList != null) {
                fab_create.show();
            } else {
                fab_create.hide();
            }
        } else {
            String ErrorMsg = getMessage(getContext(), "ConnectLoginRequire");
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, ErrorMsg);
            fab_create.hide();
        }
    }

    /**
     * Builds a bottom sheet that neither a touch outside nor the back key can dismiss; only the OK
     * button closes it, through clickListener.
     */
    protected void showInstructions() {

        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.dialog_forum_instruction);
        bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);

        txt_info = bottomSheetDialog.findViewById(R.id.txt_info);
        txt_info.setText(getMessage(getContext(), "APP_Information"));

        txt_info_content = bottomSheetDialog.findViewById(R.id.txt_info_content);
        txt_info_content.setText(getMessage(getContext(), "APP_Forum_Instruction"));

        btn_info_ok = bottomSheetDialog.findViewById(R.id.btn_info_ok);
        btn_info_ok.setTag("donotchangefont");
        btn_info_ok.setText(getMessage(getContext(), "APP_OK"));
        btn_info_ok.setOnClickListener(clickListener);
        ViewCompat.setBackgroundTintList(btn_info_ok, ColorStateList.valueOf(Constants.brandcolor));

        bottomSheetDialog.show();
    }

    /**
     * Switches between the header search icon and the inline search bar. It relies on LLSearch,
     * txtCancelSearch and imgSearchBar, which only bookmark mode assigns.
     */
    private void showSearchBar(boolean isShow) {
        if (isShow) {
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
            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (HasValue(txtCountMenu.getText().toString())) {
                txtCountMenu.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a fresh list: paging and ad ids are reset, the visible list is emptied at once,
     * analytics are logged for the current filter and page 1 of PAGE_ID is requested.
     */
    private void retrieveFeedList() {

        pageIndex = 1;
        AD_IDS = "";
        if (feedList != null) {
            feedList.clear();
            feedsAdapter.updateList(feedList);
            feedsAdapter.notifyDataSetChanged();
            if (!IS_BOOKMARKED) fab_create.show();
        }

        updateAnalytics();
        getFeedPosts(PAGE_ID);
    }

    /**
     * Callbacks from the adapter's rows.
     */
    private FeedsAdapter.ItemClickListener itemClickListener = new FeedsAdapter.ItemClickListener() {
        @Override
        public void showFeedDetail(FeedInfo feedInfo, boolean showComment) {
            // Stored in a static field so that onTabFragmentPresented can merge edits or a
            // deletion when the user comes back from the detail screen.
            ConnectFeedFragment.selectedFeedInfo = feedInfo;

            ShowDetailView(ClientMappingProxyClass.getFeedDetailFragment().newInstance(feedInfo, showComment, feedInfo.getPOST_TITLE(), feedInfo.getSOURCE()), getMessage(getContext(), "APP_Feed_Detail"), true);
        }

        @Override
        public void openUserProfile(String UserId, String UserType) {

            // The ids are compared ignoring case. The user's own profile opens UserProfileActivity
            // with request code Constants.Logout, so a logout there comes back through
            // onActivityResult.
            String User_Type = (GetUserID().equalsIgnoreCase(UserId)) ? "LOGGED_IN_USER" : "LEFT_CONNECT";

            if (User_Type.equalsIgnoreCase("LOGGED_IN_USER")) {
                startActivityForResult(new Intent(getContext(), UserProfileActivity.class).
                        putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);

            } else {
                // When the user id is empty, a null fragment is passed to ShowDetailView.
                ShowDetailView((HasValue(UserId)) ? ClientMappingProxyClass.getNewMemberProfile().newInstance(UserId, false, User_Type) : null,
                        getMessage(getContext(), "APP_Profile"));
            }
        }

        @Override
        public void showParticipants(String PageId, String Source) {
            // Posts whose source is "HL" open HLGroupMemberListFragment; every other source opens
            // GroupMemberListFragment.
            if (Source.equalsIgnoreCase("HL"))
                ShowDetailView(new HLGroupMemberListFragment().newInstance(PageId), getMessage(getContext(), "APP_Participants"), true);
            else
                ShowDetailView(new GroupMemberListFragment().newInstance(PageId), getMessage(getContext(), "APP_Participants"), true);
        }


        @Override
        public void openAD(String linkUrl, String AD_Id) {
            // A link starting with "http" logs a SPONSOR analytic and opens in the web view.
            // Anything else is handed to the home screen as an event to fetch, with
            // selected_source set to "FORUM".
            if (linkUrl.startsWith("http")) {
                new AppAnalytic(getContext()).SendAnalytic("SPONSOR", "FORUM", AD_Id, "", "", false, false);
                openURLInWebView(linkUrl, "");
            } else {
                Constants.selected_source = "FORUM";
                getHomeInstance().getEventInfoFromServer(linkUrl, false, true);
            }
        }

        @Override
        public void onBookmarkResult(FeedInfo feedInfo) {

            // Acts only in bookmark mode. The change is first copied into the main forum list in
            // the Connect tab. If the single remaining post is no longer bookmarked, the screen
            // closes; otherwise an unbookmarked post is removed by POST_ID, compared ignoring
            // case.
            if (IS_BOOKMARKED && feedList != null) {
                updateMainFeedList(feedInfo);

                if (feedList.size() == 1 && !feedList.get(0).isIS_BOOKMARKED()) {
                    performBack();

                } else if (!feedInfo.isIS_BOOKMARKED()) {
                    // pos follows the for-each position by hand. The break right after remove
                    // keeps the loop from going on over the changed list.
                    int pos = -1;
                    for (FeedInfo obj : feedList) {
                        pos = pos + 1;
                        if (feedInfo.getPOST_ID().equalsIgnoreCase(obj.getPOST_ID())) {
                            feedList.remove(pos);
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
        public void sharePost(FeedInfo info) {
            shareFeedPost(info);
        }

    };

    /**
     * Acts only when the tab stack is deeper than one and a Connect fragment is on it. If the
     * pager's current page is a ForumListFragment, the post with the same POST_ID is replaced in
     * that fragment's list, or removed when isIS_DELETED() is true, and that adapter is refreshed.
     * The same class can reach the other instance's private fields.
     */
    private void updateMainFeedList(FeedInfo feedInfo) {

        //Check for Connect Tab and Feed Adapter
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1 && getHomeInstance().getConnectFragmentFromStack() != null) {
            ConnectFeedFragment connectFragment = getHomeInstance().getConnectFragmentFromStack();
            Fragment fragment = ((ConnectViewPagerAdapter) connectFragment.view_pager.getAdapter()).getFragment(connectFragment.view_pager.getCurrentItem());

            if (fragment instanceof ForumListFragment) {
                ForumListFragment frag = ((ForumListFragment) ((ConnectViewPagerAdapter) connectFragment.view_pager.getAdapter()).getFragment(connectFragment.view_pager.getCurrentItem()));

                for (int pos = 0; pos < frag.feedList.size(); pos++) {
                    FeedInfo obj = frag.feedList.get(pos);
                    if (obj.getPOST_ID().equalsIgnoreCase(feedInfo.getPOST_ID())) {
                        if (feedInfo.isIS_DELETED())
                            frag.feedList.remove(pos);
                        else
                            frag.feedList.set(pos, feedInfo);
                        // Stopping after the first match keeps the index loop valid after a
                        // remove.
                        break;
                    }
                }
                frag.feedsAdapter.updateList(frag.feedList);
                frag.feedsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        //Tab UI
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            getHomeInstance().ShowBackButton();
        } else {
            getHomeInstance().HideBackButton();
        }

        // Bookmark mode wires its search controls here rather than in initializeViews. The search,
        // done and go keys submit the trimmed text; empty text shows a toast instead; and
        // returning true consumes the key.
        if (IS_BOOKMARKED) {
            imgBookmark.setVisibility(View.GONE);
            fab_create.hide();

            if (LLSearch != null) {
                txtCancelSearch.setOnClickListener(clickListener);

                imgSearch.setOnClickListener(clickListener);
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO) {
                            if (HasValue(et_search.getText().toString())) {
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

                // A search term kept from before reopens the bar with that text.
                if (HasValue(SearchFeed)) {
                    et_search.setText(SearchFeed);
                    showSearchBar(true);

                } else {
                    showSearchBar(false);
                }
            }

        } else {
            // Outside bookmark mode, search is offered through the Connect header only after at
            // least one group has loaded.
            if (groupList != null && (groupList != null && groupList.size() != 0)) {
                showSearchOption();
            } else {
                imgSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The Connect search header is shown only when the tab stack is not empty, this is not
     * bookmark mode and isYM is false.
     */
    private void showSearchOption() {
        //Tab UI
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 0 && !IS_BOOKMARKED && !isYM) {
            if (getHomeInstance().getConnectFragmentFromStack() != null) {
                ConnectFeedFragment connectFragment = getHomeInstance().getConnectFragmentFromStack();
                connectFragment.showSearchHeader();
            }
        }
    }

    /**
     * Builds the filter and requests one page of 30 posts. Example: search "abc" gives
     * "MESSAGE=%abc||USER_NAME=%abc". A USER_ID replaces the whole filter, so the search term is
     * dropped. Bookmark mode then appends ",IS_BOOKMARKED=1", or uses it alone when the filter is
     * empty.
     */
    private void getFeedPosts(String PAGE_ID) {

        isLoading = true;
        // The spinner started here is stopped at the top of startDrawing.
        swipe_container.setRefreshing(true);

        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        String FILTERS = "";

        if (HasValue(SearchFeed)) {
            FILTERS = "MESSAGE=%" + SearchFeed + "||USER_NAME=%" + SearchFeed;
        }

        if (HasValue(USER_ID)) {
            FILTERS = "USER_ID=" + USER_ID;
        }

        if (IS_BOOKMARKED) {
            FILTERS = (HasValue(FILTERS)) ? (FILTERS + ",IS_BOOKMARKED=1") : "IS_BOOKMARKED=1";
        }

        //feed request body
        WSResponce wsResponce = new WSResponce(getContext());
        String FeedReqBody = getFeedPostParam(PAGE_ID, AD_IDS, "", "");
        req.AddParameters("request body", getRequestBody(getResourceString(R.string.GetFeedPosts, this), FILTERS, FeedReqBody, Integer.toString(pageIndex), "30"));

        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);
        // Storing the request lets onActivityResult send it again after a REQ_HL_TOKEN result.
        WSResponce.currentReq = req;
        wsResponce.showProgressDialog(false);
        wsResponce.Start();

    }

    /**
     * Posts come back here. Parsed pages are appended to feedList rather than replacing it, so
     * load-more pages add up, and every fresh load empties the list before it asks for page 1.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);

            String res = super.performRun(getContext());
            // The codes "21", "22", "03" and "02" returned by performRun skip all list handling;
            // the spinner is still stopped above and loading is released.
            if (!res.equals("21") && !res.equals("22") && !res.equals("03") && !res.equals("02")) {
                WSResponce.currentReq = null;
                try {

                    // The text "ERROR_MESSAGE" anywhere in the response counts as an error, and
                    // isErrorFound then halts load-more.
                    if (HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        isErrorFound = false;
                        FeedPostParser parser = new FeedPostParser(Response);
                        ArrayList<FeedInfo> temp_list = (ArrayList<FeedInfo>) parser.GetList();

                        if (temp_list != null && temp_list.size() > 0) {
                            if (feedList == null) feedList = new ArrayList<>();
                            feedList.addAll(temp_list);

                            findAD_IDs(temp_list);
                        }
                    } else {
                        isErrorFound = true;
                    }
                    // The shared response string is cleared so that a later callback does not
                    // parse it again.
                    Response = "";
                } catch (Exception ex) {
                }

                if (feedsAdapter != null) {
                    feedsAdapter.updateList(feedList);
                    feedsAdapter.notifyDataSetChanged();
                }

                // isLoading is released only after the adapter has the new list, so load-more
                // cannot run against a stale count.
                isLoading = false;

                // The empty-list message is chosen in this order: a search term gives "no result",
                // bookmark mode gives "noRecord", and otherwise the user is invited to add a post.
                if (feedList == null || (feedList != null && feedList.size() == 0)) {

                    if (HasValue(SearchFeed)) {
                        AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                    } else {
                        if (IS_BOOKMARKED) {
                            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                        } else {
                            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_Add_New_Post"));
                        }
                    }

                    if (IS_BOOKMARKED) {
                        imgSearch.setVisibility(View.GONE);
                    }

                    //Search Case
                    if (IS_BOOKMARKED && !isHigherLogic) {
                        if ((feedList != null && feedList.size() > 0) || (HasValue(AppSharedPref.getString("forum_bookmark_selected_tag")) && !AppSharedPref.getString("forum_bookmark_selected_tag").equalsIgnoreCase(APP_ALL)) ||
                                HasValue(SearchFeed)) {
                            chip_groupCategory.setVisibility(View.VISIBLE);
                        } else {
                            chip_groupCategory.setVisibility(View.GONE);
                        }
                    } else {
                        chip_groupCategory.setVisibility(View.VISIBLE);
                    }

                } else {
                    // When the list has posts, the search icon is hidden while a search is active.
                    // Otherwise it is shown only if the inline bar is hidden and this fragment is
                    // on top of the tab stack.
                    rootView.findViewById(R.id.appError).setVisibility(View.GONE);

                    if (HasValue(SearchFeed)) {
                        imgSearch.setVisibility(View.GONE);

                    } else if (LLSearch != null && LLSearch.getVisibility() != View.VISIBLE) {
                        //Tab UI
                        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ForumListFragment) {
                            imgSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                isLoading = false;
            }
        }
    };

    /**
     * Appends the ids of "AD" posts, matched ignoring case. Example: AD_IDS "" and a page with ads
     * 7 and 9 gives "7,9", and a later page with ad 12 gives "7,9,12".
     */
    private void findAD_IDs(ArrayList<FeedInfo> temp_list) {

        for (FeedInfo obj : temp_list) {
            if (obj.getPOST_TYPE().equalsIgnoreCase("AD")) {
                if (HasValue(AD_IDS)) {
                    AD_IDS = AD_IDS + "," + obj.getPOST_ID();
                } else {
                    AD_IDS = obj.getPOST_ID();
                }
            }
        }
    }

    /**
     * ShowRefresh is stored in runGroupList.object, so the callback knows whether to reload posts
     * after binding. It also decides whether the spinner runs. The request asks for groups with
     * ALLOWED=1.
     */
    protected void getFeedGroup(boolean ShowRefresh) {
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        runGroupList.object = ShowRefresh;
        if (ShowRefresh)
            swipe_container.setRefreshing(true);

        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataForum", "", runGroupList, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(getContext());
        String FeedReqBody = getForumPostParam("FORUM");
        req.AddParameters("request body", getRequestBody(getResourceString(R.string.GetFeedGroup, this), "ALLOWED=" + 1, FeedReqBody));

        req.SetUploadJsonResponce(true);
        req.SetReadResponse(true);
        WSResponce.currentReq = req;
        wsResponce.AddRequest(req);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Group response. Codes "21" and "22" hide every control. On success the groups are rebuilt,
     * with the "All" entry first when isHigherLogic is false and saved to the cache when it is
     * true. Codes "03" and "02" show the parsed error message, and other failures fall back to the
     * cache when isHigherLogic is set.
     */
    private RunnableResponse runGroupList = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            String res = super.performRun(getContext());

            if (!res.equals("21") && !res.equals("22")) {
                WSResponce.currentReq = null;
                try {
                    AndroidLog.e(TAG, "Group Response: " + Response);
                    if (HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

                        FeedGroupParser parser = new FeedGroupParser(Response);
                        if (groupListTemp != null && groupListTemp.size() > 0) {
                            groupListTemp.clear();
                        }

                        groupListTemp = (ArrayList<FeedGroupInfo>) parser.GetList();

                        if (groupListTemp != null && groupListTemp.size() > 0) {
                            if (groupList == null) {
                                groupList = new ArrayList<>();
                            } else {
                                groupList.clear();
                            }

                            // The made-up entry has no page id, which lets setCategory pick it as
                            // the default chip and lets the create button drop it as index 0.
                            if (!isHigherLogic) {
                                FeedGroupInfo defaultObj = new FeedGroupInfo();
                                defaultObj.setTITLE(APP_ALL);
                                groupList.add(defaultObj);
                            }

                            groupList.addAll(groupListTemp);

                            if(isHigherLogic){
                                ForumCommunityDB dbCommunity = new ForumCommunityDB(getContext());
                                dbCommunity.insertCommunities(groupListTemp);
                                dbCommunity.close();
                            }

                            bindData((Boolean) runGroupList.object);
                        } else {
                            chip_groupCategory.setVisibility(View.GONE);
                            hideAllControls(null);
                        }

                    } else if (res.equals("03") || res.equals("02")) {

                        ErrorInfo errorInfo = new ErrorCodeParser(Response).GetErrorInfo();
                        chip_groupCategory.setVisibility(View.GONE);
                        // The parsed error text is passed on as a key to getMessage in
                        // hideAllControls.
                        hideAllControls(errorInfo.getERROR_MESSAGE());
                    } else {
                        if (isHigherLogic) {
                            if (groupListTemp != null && groupListTemp.size() > 0) {
                                groupListTemp.clear();
                            }

                            ForumCommunityDB communityDB = new ForumCommunityDB(getContext());
                            groupListTemp = communityDB.getCommunityList();
                            communityDB.close();

                            if (groupListTemp != null && groupListTemp.size() > 0) {
                                if (groupList == null) {
                                    groupList = new ArrayList<>();
                                } else {
                                    groupList.clear();
                                }
                                groupList.addAll(groupListTemp);
                                bindData((Boolean) runGroupList.object);

                            } else {
                                chip_groupCategory.setVisibility(View.GONE);
                                hideAllControls(null);
                            }
                        } else {
                            chip_groupCategory.setVisibility(View.GONE);
                            hideAllControls(null);
                        }
                    }
                    Response = "";
                } catch (Exception ex) {
                }
                isLoading = false;

            } else {
                //Hide All Controls
                isLoading = false;
                chip_groupCategory.setVisibility(View.GONE);
                hideAllControls(null);
            }
        }
    };

    /**
     * The saved forum_selected_tag is kept only if some group's "pageId|title" matches it ignoring
     * case. Example: saved "12|News" while group 12 is now titled "Updates" clears the tag, so
     * setCategory falls back to the default chip. Only the normal key is checked, not the bookmark
     * key.
     */
    private void bindData(boolean IS_RENTRIEVE) {
        boolean IS_EXIST = false;
        String TAGS = AppSharedPref.getString("forum_selected_tag");

        for (FeedGroupInfo info : groupList) {

            //Added Page Id for filter
            String Tag_Filter = null;
            if (HasValue(info.getPAGE_ID()))
                Tag_Filter = info.getPAGE_ID() + '|' + info.getTITLE();

            if (info != null && HasValue(TAGS) && HasValue(Tag_Filter)) {
                if (TAGS.equalsIgnoreCase(Tag_Filter)) {
                    IS_EXIST = true;
                    break;
                }
            }
        }

        if (!IS_EXIST) {
            AppSharedPref.putString("forum_selected_tag", "");
        }

        setCategory(groupList);
        chip_groupCategory.setVisibility(View.VISIBLE);
        showBottomSheet();

        // True reloads the posts from page 1 for the new selection.
        if (IS_RENTRIEVE) {
            retrieveFeedList();
        }

        if (!IS_BOOKMARKED) fab_create.show();
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);

        showSearchOption();
    }

    /**
     * Waits 500 ms, then shows the instructions once. The shared flag is turned off before the
     * sheet opens. The sheet appears only for a logged-in user whose Connect pager page is a
     * ForumListFragment, and not while a sheet is already showing.
     */
    private void showBottomSheet() {

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (getHomeInstance().getConnectFragmentFromStack() != null) {
                    ConnectFeedFragment connectFragment = getHomeInstance().getConnectFragmentFromStack();
                    if (HasValue(GetUserID()) && AppSharedPref.showForumInstrPopup()) {
                        Fragment fragment = ((ConnectViewPagerAdapter) connectFragment.view_pager.getAdapter()).getFragment(connectFragment.view_pager.getCurrentItem());

                        if (fragment instanceof ForumListFragment) {
                            AppSharedPref.setShowForumInstrPopup(false);
                            if (bottomSheetDialog == null || (bottomSheetDialog != null && !bottomSheetDialog.isShowing()))
                                showInstructions();
                        }
                    }
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * With no message this shows the NO_NETWORK screen with "APP_Not_Eligible"; otherwise it shows
     * NO_DATA with the given message key looked up.
     */
    private void hideAllControls(String ErrorMsg) {
        imgBookmark.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        fab_create.hide();

        if (!HasValue(ErrorMsg)) {
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError),
                    AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "APP_Not_Eligible"));
        } else {
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError),
                    AppErrorUtility.Error.NO_DATA, getMessage(getContext(), ErrorMsg));
        }
    }

    /**
     * Rebuilds the chips from the saved tag of the current mode. At most five chips are made:
     * indexes 0 to 3 show groups, and index 4 becomes a "..." overflow chip tagged "more_tag",
     * after which the loop stops. The groups after index 3 are reached through the dialog that the
     * overflow chip opens.
     */
    private void setCategory(final List<FeedGroupInfo> Tags) {

        selectedChip = null;
        String TAGS;
        if (IS_BOOKMARKED) {
            TAGS = AppSharedPref.getString("forum_bookmark_selected_tag");
        } else {
            TAGS = AppSharedPref.getString("forum_selected_tag");
        }

        CurrentCategory = TAGS;

        if (!HasValue(TAGS)) {
            if (IS_BOOKMARKED) {
                AppSharedPref.putString("forum_bookmark_selected_tag", "");
            } else {
                AppSharedPref.putString("forum_selected_tag", "");
            }
            CurrentCategory = "";

            //Set Source if TAGS is empty
            if (Tags != null && Tags.size() > 0) {
                // With no saved tag, SOURCE comes from the last group in the list.
                SOURCE = Tags.get(Tags.size() - 1).getSOURCE();
            }
        }
        chip_groupCategory.removeAllViews();

        String PageId = null;
        if (HasValue(CurrentCategory)) {
            // The page id is the text before "|". Example: "45|General" gives "45". "null|All",
            // which onForumSelected writes when a null page id is picked, is treated as no page.
            String[] Tg = CurrentCategory.split("\\|");
            if (Tg.length > 0) {
                PageId = Tg[0];
            }
            if (HasValue(PageId) && PageId.equalsIgnoreCase("null")) {
                PageId = null;
            }
        }

        for (int i = 0; i < Tags.size(); i++) {

            String Tag = null;
            if (HasValue(Tags.get(i).getPAGE_ID())) {
                Tag = Tags.get(i).getPAGE_ID() + '|' + Tags.get(i).getTITLE();
            }
            Chip chip = new Chip(getContext());
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);

            // With no page id selected, the default chip is highlighted: the first entry without a
            // page id when isHigherLogic is false, or index 0 when it is true. In the second case
            // PAGE_ID also takes that entry's id.
            if (!HasValue(PageId) && ((!isHigherLogic && !HasValue(Tags.get(i).getPAGE_ID())) || (isHigherLogic && i == 0))) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 1f)));
                chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                chipDrawable.setChipStrokeColor(null);
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(chipDrawable);
                chip.setChecked(true);
                selectedChip = chip;

                if (isHigherLogic) PAGE_ID = Tags.get(i).getPAGE_ID();
            } else if (HasValue(Tag) && Tag.equalsIgnoreCase(CurrentCategory)) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 1f)));
                chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                chipDrawable.setChipStrokeColor(null);
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(chipDrawable);
                chip.setChecked(true);

                // The chip that matches the saved tag sets the page whose posts will be requested.
                PAGE_ID = Tags.get(i).getPAGE_ID();
            } else {
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.divider_color)));

                chip.setChipDrawable(chipDrawable);
            }

            // Titles over 20 trimmed characters are cut to their first 20 trimmed characters plus "...",
            // so a 26-character title shows as 23 characters. Trimming happens before the cut, so
            // leading spaces do not use up the 20.
            if(Tags.get(i).getTITLE().trim().length()>20){
                chip.setText(Tags.get(i).getTITLE().trim().substring(0,20)+"...");
            }else{
                // Titles of 20 trimmed characters or fewer are shown as they are, untrimmed.
                chip.setText(Tags.get(i).getTITLE());
            }

            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));

            final int finalI = i;
            // The listener is attached after the initial setChecked calls above, so drawing the
            // selected chip does not itself start a reload.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();

                    // clearCheck unchecks the other chips, and their own listeners then turn them
                    // white with a stroke. The overflow chip opens a dialog of all groupListTemp;
                    // any other chip selects its own group. Either path calls onForumSelected,
                    // which rebuilds every chip.
                    if (isChecked) {
                        //Uncheck previous chip
                        chip_groupCategory.clearCheck();

                        drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 1f)));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        drawable.setChipStrokeColor(null);
                        chip.setChecked(true);
                        chip.setTextColor(getResources().getColor(R.color.white));

                        if (chip.getTag() != null && chip.getTag().toString().equalsIgnoreCase("more_tag")) {
                            EventTagsDialog dialog = new EventTagsDialog();
                            dialog.showTags(getContext(), brandcolor, getMessage(getContext(), "APP_All_Forums"),
                                    CurrentCategory, groupListTemp, new EventTagsDialog.AlertTagClickListener() {
                                        @Override
                                        public void onTagClick(Dialog dialog, String PageId, String Title) {
                                            dialog.dismiss();

                                            PAGE_ID = PageId;
                                            onForumSelected(PAGE_ID, Title);
                                        }
                                    });

                        } else {
                            PAGE_ID = Tags.get(finalI).getPAGE_ID();
                            String Title = Tags.get(finalI).getTITLE();

                            onForumSelected(PAGE_ID, Title);
                        }
                    } else {
                        chip.setChecked(false);
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        chip.setTextColor(getResources().getColor(R.color.black));
                        drawable.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.divider_color)));
                    }
                }
            });

            // Remembered only so that the delayed scroll below can bring the chip into view.
            if (HasValue(Tag) && Tag.equalsIgnoreCase(CurrentCategory)) {
                selectedChip = chip;
            }

            // This checked-state colour list takes over from the fixed white or black text colours
            // set above.
            ColorStateList colorStateList = CommonFunctions.getColorStateListChecked(getResources().getColor(R.color.white), getResources().getColor(R.color.black));
            chip.setTextColor(colorStateList);
            chip_groupCategory.addView(chip);

            if (i <= 3) {
                chip.setTag(Tags.get(i).getPAGE_ID());
            } else {
                chip.setText("...");
                chip.setTag("more_tag");

                // A saved forum beyond index 3 has no visible chip, so the overflow chip is drawn
                // highlighted in its place. Example: a saved tag for group 6 leaves selectedChip
                // null when index 4 is reached.
                if (selectedChip == null) {
                    chip_groupCategory.clearCheck();
                    chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 1f)));
                    chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                    chipDrawable.setChipStrokeColor(null);
                    chip.setTextColor(getResources().getColor(R.color.white));
                    chip.setChipDrawable(chipDrawable);
                }
                break;
            }
        }

        // The scroll waits 500 ms so that the new chips have been laid out and have positions.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (selectedChip != null) {
                    hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Saves "pageid|Title" under the key for the current mode. For SOURCE "HL", the search icon
     * appears only when a real forum is chosen, no search is active and the inline bar is hidden.
     * The chips are then rebuilt and the posts reloaded.
     */
    private void onForumSelected(String pageid, String Title) {
        String TAGS_TEMP = pageid + '|' + Title;

        if (IS_BOOKMARKED) {
            AppSharedPref.putString("forum_bookmark_selected_tag", TAGS_TEMP);
        } else {
            AppSharedPref.putString("forum_selected_tag", TAGS_TEMP);
        }
        CurrentCategory = TAGS_TEMP;

        //Tab UI
        if (HasValue(SOURCE) && SOURCE.equalsIgnoreCase("HL")) {
            LinearLayout LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
            if (HasValue(pageid) && !HasValue(SearchFeed) && LLSearch.getVisibility() != View.VISIBLE) {
                imgSearch.setVisibility(View.VISIBLE);
            } else {
                imgSearch.setVisibility(View.GONE);
            }

        }

        setCategory(groupList);
        retrieveFeedList();
    }

    public void executeSearch(String Search) {

        // Does nothing when the term equals the current one ignoring case. Otherwise the shared
        // term, the adapter highlight and the analytics are updated, and page 1 is requested. The
        // list is emptied without notifying the adapter, so the view redraws when the response
        // arrives.
        if (!SearchFeed.equalsIgnoreCase(Search)) {
            SearchFeed = Search;
            feedsAdapter.setSearchText(Search);
            updateAnalytics();

            pageIndex = 1;
            AD_IDS = "";
            if (feedList != null) {
                feedList.clear();
            }
            isErrorFound = false;
            getFeedPosts(PAGE_ID);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);

        // Coming back from a detail screen: the header is restored and analytics logged. The
        // stored post is merged by POST_ID, or removed when deleted. Bookmark mode also applies
        // the bookmark change and reloads; other modes show the bottom navigation again.
        if (presentReason == TabStacker.PresentReason.BACK) {
            //Tab UI
            getHomeInstance().removeKeyboardListeners();
            setHeader(Header);
            updateAnalytics();

            // selectedFeedInfo is reset to null after the merge, so returning again does not apply
            // it twice.
            if (ConnectFeedFragment.selectedFeedInfo != null) {

                for (int pos = 0; pos < feedList.size(); pos++) {
                    FeedInfo info = feedList.get(pos);
                    if (info.getPOST_ID().equalsIgnoreCase(ConnectFeedFragment.selectedFeedInfo.getPOST_ID())) {
                        if (ConnectFeedFragment.selectedFeedInfo.isIS_DELETED())
                            feedList.remove(pos);
                        else
                            feedList.set(pos, ConnectFeedFragment.selectedFeedInfo);
                        break;
                    }
                }
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();

                if (IS_BOOKMARKED)
                    itemClickListener.onBookmarkResult(ConnectFeedFragment.selectedFeedInfo);

                ConnectFeedFragment.selectedFeedInfo = null;

            } else {
                if (!IS_BOOKMARKED) {
                    feedsAdapter.updateList(feedList);
                    feedsAdapter.notifyDataSetChanged();
                }
            }

            //Refresh Bookmark
            if (IS_BOOKMARKED) {
                pageIndex = 1;
                AD_IDS = "";
                if (feedList != null) {
                    feedList.clear();
                }

                isErrorFound = false;
                getFeedPosts(PAGE_ID);
            } else {
                getHomeInstance().showBottomNavigation();
            }

        } else if (presentReason == TabStacker.PresentReason.POP) {
            PerformLoginLogout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the create-post request from the button; a successful post reloads page 1 so the
        // new post appears.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                pageIndex = 1;
                AD_IDS = "";
                updateAnalytics();
                if (feedList != null) {
                    feedList.clear();
                }

                isErrorFound = false;
                getFeedPosts(PAGE_ID);
            }
        } else if (requestCode == Constants.Logout || requestCode == Constants.Login) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        } else if (requestCode == Constants.REQ_HL_TOKEN) {
            if (resultCode == Activity.RESULT_OK) {
                if (WSResponce.currentReq != null) {
                    WSResponce wsRes = new WSResponce(getContext());
                    WSResponce.currentReq.getPerformResponce().object = true;
                    wsRes.AddRequest(WSResponce.currentReq);
                    wsRes.Start();
                }
            } else {
                if (data != null && data.hasExtra("error_message")) {
                    String ErrorMsg = data.getStringExtra("error_message");
                    if (HasValue(ErrorMsg)) {
                        hideAllControls(ErrorMsg);
                    }
                }
            }
        }
    }

    /**
     * Clears the shared search term so that the next forum list opens unfiltered.
     */
    @Override
    public boolean performBack() {
        SearchFeed = "";
        return super.performBack();
    }

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
    }

    /**
     * After a logout, a current tab named "Group" is popped to its root; otherwise the
     * login-required error is shown, the list is emptied and an open FeedDetailFragment is told as
     * well. After a login, the split view is reset and performOncreate loads everything again.
     */
    @Override
    public void PerformLoginLogout() {

        if (getContext() != null) {
            if (!HasValue(GetUserID())) {//Logout case

                //Check for bookmark case and current tab count
                if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                } else {

                    String ErrorMessage = (!HasValue(GetUserID())) ? "ConnectLoginRequire" : "";

                    is5050View = false;
                    LastID = "";
                    AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError),
                            AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(), ErrorMessage));

                    if (feedList != null) feedList.clear();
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
                performOncreate();  //Login case
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh reloads only once groups exist. It clears paging and PAGE_ID and
        // refetches the groups with the spinner; bindData(true) then reloads posts, and
        // setCategory sets PAGE_ID again from the saved tag. Without groups the spinner just
        // stops.
        if (groupList != null && groupList.size() > 0) {
            pageIndex = 1;
            AD_IDS = "";
            isErrorFound = false;
            if (feedList != null) feedList.clear();
            if (feedsAdapter != null) {
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();
            }

            PAGE_ID = "";
            getFeedGroup(true);
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    @Override
    public void updateAnalytics() {

        String ACTION, CONTENT_TYPE, CONTENT_ID = "", FORUM = "", SEARCH = "";

        // The action is chosen in this order: search, then bookmark, then no forum, then a forum
        // filter. Example: PAGE_ID "45" with no search, outside bookmark mode, logs FILTER with
        // the forum title from getSelectedForumName.
        if (HasValue(SearchFeed)) {
            ACTION = "SEARCH";
            CONTENT_TYPE = "FORUM POSTS";
            SEARCH = SearchFeed;
            CONTENT_ID = "";
            FORUM = "";

        } else if (IS_BOOKMARKED) {
            ACTION = "CLICK";
            CONTENT_TYPE = "BOOKMARK";
            CONTENT_ID = "";
            FORUM = "FORUM POSTS";
            SEARCH = "";

        } else if (!HasValue(PAGE_ID)) {
            ACTION = "CLICK";
            CONTENT_TYPE = "FORUM POSTS";
            CONTENT_ID = "";
            FORUM = "FORUM POSTS";
            SEARCH = "";

        } else {
            ACTION = "FILTER";
            CONTENT_TYPE = "FORUM POSTS";
            CONTENT_ID = "";
            FORUM = getSelectedForumName();
            SEARCH = "";
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        // The content id logged is PAGE_ID whenever one is set, otherwise the empty CONTENT_ID.
        db.InsertAnalytics("FORUM", CONTENT_TYPE, "", "", ACTION, HasValue(PAGE_ID) ? PAGE_ID : CONTENT_ID,
                getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", SEARCH, FORUM, APP_Groups);
        db.close();
    }

    /**
     * Returns the title of the group whose page id equals PAGE_ID ignoring case, or "" when there
     * are no groups, no PAGE_ID or no match.
     */
    private String getSelectedForumName() {
        String GroupName = "";

        if (groupList != null && groupList.size() > 0) {
            if (HasValue(PAGE_ID)) {

                for (FeedGroupInfo info : groupList) {
                    if (HasValue(info.getPAGE_ID()) && info.getPAGE_ID().equalsIgnoreCase(PAGE_ID)) {
                        GroupName = info.getTITLE();
                        break;
                    }
                }
            }
        }

        return GroupName;
    }

}
