/*
 * Shows a paged news feed of posts in the home tab, with tag chips, a search bar placed in the
 * host screen's header, and a bookmarks-only mode run by the same class. The arguments set by one
 * of the newInstance overloads pick the mode (chapter, tag or bookmarks). onCreateView then either
 * rebinds cached posts from NewsFeedDB or calls getNewsFeedPosts. Every fetch replies into
 * startDrawing: unfiltered replies are written to the database by the request and read back by
 * rebind, while filtered replies are parsed and appended to newsFeedList directly. After a
 * refreshing fetch, getNewsFeedTags runs and its callback runTags builds the chips through
 * setCategory. The selected tag and last fetch time live in AppSharedPref per module, the search
 * text in the inherited Search field, and the static IS_BOOKMARKED and selectedNewsFeedInfo are
 * shared by all instances.
 */
package com.ElneZa.MemberSuite.Home;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.NewsFeedsAdapter;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedTagsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.News.ChapterInfoFragment;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.OrganizationInfoList;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the swipe-refresh listener for its own container, so a pull-down reaches onRefresh and
 * reloads from page one.
 */
public class DashboardT1_New extends DashboardBase implements SwipeRefreshLayout.OnRefreshListener {

    private View v;
    private final String TAG_CLASS = DashboardT1_New.class.getSimpleName();

    /**
     * Minutes a cached feed counts as fresh in shouldCallNewsFeedWS. It stays 0 when the
     * APP_NewsFeedTimeMin message has no value, so any elapsed minute makes the cache stale.
     */
    private int wsTimeDuration;

    private MySwipeRefreshLayout swipeContainer;
    /**
     * One-based page number sent with a fixed page size of 30. Every change of search, tag or
     * login resets it to 1 before fetching.
     */
    private int pageIndex = 1;
    private RecyclerView recyclerView;

    /**
     * The same list object is handed to the adapter, so most paths clear and refill it in place
     * and then notify the adapter.
     */
    private ArrayList<NewsFeedInfo> newsFeedList;
    private TextViewPlus txtCancelSearch;
    private ImageView imgSearch, imgProfile, imgBookmark, imgInfo, imgSearchBar;

    /**
     * Text of the chip drawn as selected, read from the per-module tag key in setCategory;
     * protected so subclasses can read it.
     */
    protected String CurrentCategory = "";
    private String CHAPTER_CODE;
    private String CHAPTER_NAME;
    /**
     * Static, so one value is shared by every instance of this class. onCreate and
     * onTabFragmentPresented set it again from the arguments, and accesses written as
     * this.IS_BOOKMARKED still reach this shared field.
     */
    public static boolean IS_BOOKMARKED = false;
    /**
     * Set when a post is opened from the list. On a BACK return, the list entry with the same
     * POST_ID is replaced by it and then it is set to null.
     */
    public static NewsFeedInfo selectedNewsFeedInfo;
    /**
     * Current tag filter sent to the service; an empty string means no tag filter, and APP_ALL is
     * turned into "" wherever a chip or the stored key chooses it.
     */
    private String TAG_SELECTED;
    String MODULE;
    private String APP_ALL;
    private String APP_All_Tags;
    private RequestManager imageLoader;
    private LinearLayout LLSearch;
    protected ChipGroup chip_groupCategory;
    /**
     * Tags read from NewsFeedTagsDB. A null result in onCreateView makes it fetch tags from the
     * service.
     */
    private ArrayList<String> newsFeedTags;
    /**
     * Chip matching CurrentCategory in the last build, scrolled into view after a delay.
     */
    private Chip selectedChip;
    private HorizontalScrollView hsv_tags;

    private EditText et_search;
    private LinearLayout llBackButton;

    private UserInfo userInfo;
    private OrganizationInfo organizationInfo;

    /**
     * True from the start of a fetch until startDrawing finishes. loadMore ignores scroll events
     * while it is set, so only one page request runs at a time.
     */
    boolean isLoading = false;
    /**
     * Set only by a pull-to-refresh. startDrawing then clears the list once when the reply arrives
     * and resets the flag, so old posts stay on screen during the fetch.
     */
    protected boolean isRefreshed = false;

    /**
     * Unlike a static factory, each overload stores arguments on the instance it is called on and
     * returns that same instance. The first value is stored as CHAPTER_CODE and later sent as a
     * CHAPTER_CODE filter; openUserProfile passes a member's EMAIL here.
     */
    public DashboardT1_New newInstance(String CHAPTER_CODE, String CHAPTER_NAME, String MODULE) {
        Bundle args = new Bundle();
        args.putString("CHAPTER_CODE", CHAPTER_CODE);
        args.putString("CHAPTER_NAME", CHAPTER_NAME);
        args.putString("MODULE", MODULE);
        this.setArguments(args);
        return this;
    }

    /**
     * Opens the feed pre-filtered by one tag; onCreateView stores the tag under the module's
     * selected-tag key.
     */
    public DashboardT1_New newInstance(String TAG, String MODULE) {
        Bundle args = new Bundle();
        args.putString("TAG", TAG);
        args.putString("MODULE", MODULE);
        this.setArguments(args);
        return this;
    }

    // USED IN CASE OF BOOKMARKED
    public DashboardT1_New newInstance(String TAG, boolean IS_BOOKMARKED, String MODULE) {
        Bundle args = new Bundle();
        args.putString("TAG", TAG);
        args.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        args.putString("MODULE", MODULE);
        this.setArguments(args);
        return this;
    }

    /**
     * Bookmark mode without a tag, used by onActivityResult after a login started from the
     * bookmark icon.
     */
    public DashboardT1_New newInstance(boolean IS_BOOKMARKED, String MODULE) {
        Bundle args = new Bundle();
        args.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        args.putString("MODULE", MODULE);
        this.setArguments(args);
        return this;
    }

    /**
     * Plain module feed with no chapter, tag or bookmark filter.
     */
    public DashboardT1_New newInstance(String MODULE) {
        Bundle args = new Bundle();
        args.putString("MODULE", MODULE);
        this.setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.CHAPTER_CODE = null;
        this.TAG_SELECTED = null;
        this.IS_BOOKMARKED = false;
        if (getArguments() != null) {
            if (getArguments().containsKey("CHAPTER_CODE"))
                this.CHAPTER_CODE = getArguments().getString("CHAPTER_CODE");

            if (getArguments().containsKey("CHAPTER_NAME"))
                this.CHAPTER_NAME = getArguments().getString("CHAPTER_NAME");

            if (getArguments().containsKey("TAG"))
                this.TAG_SELECTED = getArguments().getString("TAG");

            if (getArguments().containsKey("IS_BOOKMARKED"))
                this.IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");

            if (getArguments().containsKey("MODULE")) {
                MODULE = getArguments().getString("MODULE");
            }

        }

        organizationInfo = getCurrentOrganisazion();

        imageLoader = Glide.with(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Records a view of the menu item currently selected in AppSharedPref.
        trackView(AppSharedPref.getSelectedMenu());
        v = inflater.inflate(R.layout.dashboard_t6, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets the detail pane is hidden and the list pane reset to full width, since this
        // screen uses the list side only.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        updateAnalytics();
        AppSharedPref.putString("news_selected_tag_" + MODULE, this.TAG_SELECTED);

        String NEWS_FEED_WS_TIME_MIN = getMessage(getContext(), "APP_NewsFeedTimeMin");

        // The message must hold a whole number, because Integer.parseInt throws on any other text.
        if (CommonFunctions.HasValue(NEWS_FEED_WS_TIME_MIN))
            wsTimeDuration = Integer.parseInt(NEWS_FEED_WS_TIME_MIN);

        getUserInfo();

        APP_ALL = getMessage(getContext(), "APP_All");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");

        // Clears the fetch time stored under NEWS_FEED_WS_TIME plus the module name.
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + MODULE, "");

        // The bookmark view hides the bottom navigation; onTabFragmentPresented shows it again on
        // a BACK return unless the shared flag is still set.
        if (IS_BOOKMARKED)
            getHomeInstance().hideBottomNavigation();


        // These header views are looked up on the host activity, not on v, so their visibility and
        // listeners are shared with whatever other screen uses the header.
        imgBookmark = getHomeInstance().findViewById(R.id.imgBookmark);
        imgInfo = getHomeInstance().findViewById(R.id.imgInfo);

        // A logged-in user gets a new bookmark-mode instance whose stored bookmark tag is cleared
        // first. Without a login, isFeedBookMark is set to 0 so onActivityResult opens the
        // bookmarks once the login succeeds.
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(GetUserID())) {
                    AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, "");
                    DashboardT1_New newsFeedFragment = ClientMappingProxyClass.getDashboardT1_New().newInstance(TAG_SELECTED, true, MODULE);
                    ShowDetailView(newsFeedFragment, getMessage(getContext(), "APP_BookmarkTitle"), true);
                } else {
                    isFeedBookMark = 0;
                    startLoginActivityForResult();
                }
            }
        });
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chapter feed shows that chapter's info screen; any other feed shows the
                // organisation info list.
                MainFragment fragment = CommonFunctions.HasValue(CHAPTER_CODE)?new ChapterInfoFragment().newInstance(CHAPTER_CODE):new OrganizationInfoList();
                ShowDetailView(fragment, getMessage(getContext(), "APP_InfoTitle"), true);
            }
        });

        imgProfile = getHomeInstance().findViewById(R.id.imgProfile);

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(GetUserID())) {
                    UserProfileFragment userProfileFragment = ClientMappingProxyClass.getUserProfileFragment();
                    ShowDetailView(userProfileFragment, getMessage(getContext(), "APP_Profile"), true);
                } else {
                    startLoginActivityForResult();
                }
            }
        });

        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);

        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        // Stretches the shared search bar across the header with 10 dp side margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);


        // mutate() gives this view its own drawable state, so the white fill does not change other
        // views that share the background resource.
        GradientDrawable llshapeDrawable = (GradientDrawable) ((LinearLayout) LLSearch.findViewById(R.id.LLSearchBar)).getBackground().mutate();
        llshapeDrawable.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        hsv_tags = v.findViewById(R.id.hsv_tags);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // Paging works from the last loaded post: its ROW_NUM and TOTAL_COUNT decide whether more
        // rows exist. For example ROW_NUM 30 and TOTAL_COUNT 75 give 30 / 30 + 1 = 2, so page 2 is
        // fetched with isRefreshed false and appended. The division is integer division, so
        // ROW_NUM 60 gives page 3. The pageIndex > 1 check means scrolling never requests the
        // first page.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void loadMore() {
                super.loadMore();

                AndroidLog.e(TAG_CLASS, "Load More...");
                if (!isLoading) {
                    if (newsFeedList != null && newsFeedList.size() > 0) {

                        NewsFeedInfo newsFeedInfo = newsFeedList.get(newsFeedList.size() - 1);
                        int totalCount = newsFeedInfo.getTOTAL_COUNT();
                        int currentLastIndex = newsFeedInfo.getROW_NUM();
                        if (currentLastIndex < totalCount) {
                            pageIndex = (int) Math.floor((currentLastIndex / Integer.parseInt("30")) + 1);
                            if (pageIndex > 1) {
                                getNewsFeedPosts(false);
                            }
                        }

                    }
                }
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }
        });

        // The adapter receives the list, organisation, item callbacks and module. Its search
        // callback sends typed text into executeSearch, which ignores the count flag.
        newsFeedList = new ArrayList<NewsFeedInfo>();
        newsFeedsAdapter = ClientMappingProxyClass.getAdapterClass(getContext(), newsFeedList, organizationInfo, itemClickListener, MODULE, new SearchListner() {
            @Override
            public void onSearch(String searchText, boolean isCount) {
                executeSearch(searchText);
            }
        });

        // A one-column grid, so it lays out like a vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(newsFeedsAdapter);

        // Restores the tag for this module, from the bookmark key in bookmark mode. The APP_ALL
        // label is turned into "" so no tag filter is sent.
        this.TAG_SELECTED = AppSharedPref.getString(IS_BOOKMARKED ? "news_bookmark_selected_tag_" + MODULE : "news_selected_tag_" + MODULE);
        if (this.TAG_SELECTED.equalsIgnoreCase(APP_ALL)) {
            this.TAG_SELECTED = "";
        }

        // When a previous fetch time exists, cached posts are shown instead of fetching if the
        // device is offline, or if the cache is still fresh and no chapter, tag or bookmark filter
        // applies. Offline bookmark mode shows only the empty state, because bookmarks are never
        // cached. Every other case fetches page one with a refresh.
        if (CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime(MODULE))) {

            if ((!shouldCallNewsFeedWS() && this.CHAPTER_CODE == null && !CommonFunctions.HasValue(TAG_SELECTED) && !IS_BOOKMARKED) || !CommonFunctions.checkNetworkRechability(getContext())) {
                if (!IS_BOOKMARKED) {
                    rebind();
                    NewsFeedTagsDB newsFeedTagsDB = new NewsFeedTagsDB(getContext());
                    this.newsFeedTags = newsFeedTagsDB.getNewsFeedTags();
                    newsFeedTagsDB.close();
                    // Tags are fetched only when the tag table returned null, not when it returned
                    // an empty list.
                    if (this.newsFeedTags == null) {
                        getNewsFeedTags();
                    }
                } else {
                    showHideEmptyMsg();
                }
            } else {
                getNewsFeedPosts(true);
            }
        } else {
            getNewsFeedPosts(true);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The profile image is built before the header options, because showOptions can hide the
        // profile image again through showSearchBar.
        showProfileOption();
        showOptions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // detail (not set in this class) being null means no detail screen is open over this one,
        // so the header options belong to this feed.
        if (detail == null) {
            showOptions();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The profile image shows only on the root of the Home tab. Its letter comes from the first
     * non-empty of FIRST_NAME, LAST_NAME and FULL_NAME, trimmed; for example "  Anna" gives "A".
     * With no name the letter stays "#".
     */
    private void showProfileOption() {
        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1 && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
            String initialString = "#";
            if (userInfo != null) {

                if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
                    initialString = userInfo.FIRST_NAME;
                } else if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
                    initialString = userInfo.LAST_NAME;
                } else if (CommonFunctions.HasValue(userInfo.FULL_NAME)) {
                    initialString = userInfo.FULL_NAME;
                }
                if (CommonFunctions.HasValue(initialString)) {
                    initialString = initialString.trim().substring(0, 1);
                }

                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(initialString, MemberInitialColor.getColor(initialString));

                // A real picture loads with the letter drawable as placeholder and error image.
                // The default person image instead shows the company image when there is no name
                // but a COMPANY, and the letter drawable otherwise.
                if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {

                    imageLoader.load(userInfo.cPICTURE).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);

                } else {

                    if (initialString.equals("#") && CommonFunctions.HasValue(userInfo.COMPANY)) {
                        CommonFunctions.showCompanyProfileImage(MainDB.context, imgProfile);
                    } else {
                        imgProfile.setImageDrawable(drawable);
                    }
                }
            } else {

                // Logged-out users see the default login image.
                Glide.with(getContext()).load(R.drawable.ic_login_default).circleCrop().placeholder(R.drawable.ic_login_default).into(imgProfile);
            }
            imgProfile.setVisibility(View.VISIBLE);
        } else
            imgProfile.setVisibility(View.GONE);

    }

    private void showOptions() {

        // Runs only while an instance of this class is on top of the current tab, so header icons
        // are not changed for another screen.
        if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardT1_New))
            return;


        // This local shadows the static field and is true whenever the arguments carry the key at
        // all, whatever its value.
        boolean IS_BOOKMARKED = false;
        if (getArguments() != null && getArguments().containsKey("IS_BOOKMARKED"))
            IS_BOOKMARKED = true;

        // The bookmark icon is hidden in chapter feeds, in bookmark mode, and when the
        // organisation does not allow news bookmarks.
        if ((CommonFunctions.HasValue(this.CHAPTER_CODE)) || CommonFunctions.HasValue(CHAPTER_NAME) || IS_BOOKMARKED || !organizationInfo.NEWS_ALLOW_BOOKMARK) {
            imgBookmark.setVisibility(View.GONE);
        } else {
            imgBookmark.setVisibility(View.VISIBLE);
            // The drawable is set in a posted runnable, so it runs on a later pass of the UI
            // thread's message queue.
            imgBookmark.post(new Runnable() {
                @Override
                public void run() {
                    imgBookmark.setImageDrawable(GetDrawableMutate(R.drawable.ic_bookmark_forum, Color.parseColor("#FFFFFF")));
                }
            });
        }

        // The info icon is shown only for chapter feeds, matching the chapter case of its click
        // handler.
        if (CommonFunctions.HasValue(this.CHAPTER_CODE) || CommonFunctions.HasValue(CHAPTER_NAME)) {
            imgInfo.setVisibility(View.VISIBLE);
            imgInfo.post(new Runnable() {
                @Override
                public void run() {
                    imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_info_header, Color.parseColor("#FFFFFF")));
                }
            });
        } else {
            imgInfo.setVisibility(View.GONE);
        }
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go all submit. Empty text shows a toast instead of
                    // searching. Returning true consumes the key so the editor does not act on it
                    // again.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO) {
                        // search key pressed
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
            // Reopens the search bar with the current Search text, so an active search stays
            // visible after returning to this screen.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }

    }

    private void hideOptions() {

        if (imgBookmark != null)
            imgBookmark.setVisibility(View.GONE);
        if (imgInfo != null)
            imgInfo.setVisibility(View.GONE);
    }

    /**
     * Compares the stored GMT fetch time with the current GMT time, both parsed with the same
     * pattern. For example, stored 10:00:00, now 10:20:00 and wsTimeDuration 15 give 20 > 15, so
     * it returns true. A missing or unparsable stored time is logged and gives false, which counts
     * the cache as fresh.
     */
    private boolean shouldCallNewsFeedWS() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            Date previousDate = simpleDateFormat.parse(AppSharedPref.getNewsFeedWsTime(MODULE));
            Date currentDate = simpleDateFormat.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));

            long dateDiffInMinutes = CommonFunctions.dateDiffInMin(previousDate, currentDate);

            if (dateDiffInMinutes > wsTimeDuration)
                return true;
        } catch (Exception ex) {
            AndroidLog.e(TAG_SELECTED, "" + ex.getMessage());
        }

        return false;
    }

    private void getUserInfo() {

        // Loads the user from the local parser by ID; without a user ID userInfo becomes null,
        // which chapter scoping and the profile image both treat as logged out.
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser userInfoParser = new UserInfoParser(getContext());
            userInfo = userInfoParser.getUserFromID(GetUserID());
            userInfoParser.close();
        } else {
            userInfo = null;
        }

    }

    /**
     * The search icon opens the bar pre-filled with the current Search. Cancel hides and empties
     * it, and it re-runs an empty search only when a search was active, so an unfiltered feed is
     * fetched only if one was filtered.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imgSearch) {

                showSearchBar(true);
                et_search.setText(Search);

            } else if (v == txtCancelSearch) {

                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();

                if (CommonFunctions.HasValue(Search))
                    executeSearch("");

            }
        }
    };

    /**
     * The comparison ignores case, so changing "Gala" to "gala" does not fetch again. A real
     * change resets to page 1, clears the list, logs a SEARCH or CLICK analytic and fetches with
     * refresh.
     */
    public void executeSearch(String search) {

        if (!Search.equalsIgnoreCase(search)) {
            Search = search;
            newsFeedsAdapter.setSearchText(Search);
            pageIndex = 1;
            if (newsFeedList != null)
                newsFeedList.clear();

            updateAnalytics();
            getNewsFeedPosts(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty bookmark view hides the search icon, since there is nothing to search.
        if ((newsFeedList == null || newsFeedList.size() == 0) && IS_BOOKMARKED)
            imgSearch.setVisibility(View.GONE);
    }

    @Override
    public void ShowButtons() {
        // Shows the back button only when the tab stack is deeper than this screen, and always
        // hides the share icon.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            if (getHomeInstance() != null)
                getHomeInstance().HideBackButton();
        }

        if (getActivity() != null)
            getActivity().findViewById(R.id.imgShare).setVisibility(View.GONE);

        super.ShowButtons();
    }

    @Override
    public void performOncreate() {
        super.performOncreate();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);

        // Only a return through BACK reloads state; other present reasons just call the base
        // class.
        if (reason == TabStacker.PresentReason.BACK) {
            detail = null;
            ResetTheme();
            getHomeInstance().removeKeyboardListeners();

            // The shared flag is set again from this instance's arguments because another instance
            // may have changed it. A logged-out user on a non-bookmark instance gets a fresh fetch
            // here.
            if (getArguments() != null && getArguments().containsKey("IS_BOOKMARKED")) {
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
            } else if (!CommonFunctions.HasValue(GetUserID())) {
                IS_BOOKMARKED = false;
                getNewsFeedPosts(true);
            } else {
                IS_BOOKMARKED = false;
            }

            // An opened post is written back into the list by POST_ID, so changes made on the
            // detail screen show without a reload.
            if (selectedNewsFeedInfo != null) {
                for (int i = 0; i < this.newsFeedList.size(); i++) {
                    if (newsFeedList.get(i).getPOST_ID().equalsIgnoreCase(selectedNewsFeedInfo.getPOST_ID())) {
                        newsFeedList.set(i, selectedNewsFeedInfo);
                        break;
                    }
                }
                newsFeedsAdapter.updateList(newsFeedList);
                newsFeedsAdapter.notifyDataSetChanged();
                selectedNewsFeedInfo = null;
            } else if (!IS_BOOKMARKED && this.CHAPTER_CODE == null) {

                getUserInfo();
                showProfileOption();
                if (this.newsFeedList != null)
                    this.newsFeedList.clear();

                newsFeedsAdapter.notifyDataSetChanged();
                // RESET SEARCH
                clearSearch();
                pageIndex = 1;
                getNewsFeedPosts(true);
            }
            setHeader(Header);
            updateAnalytics();
            showOptions();

            ShowButtons();
            showProfileOption();
            if (!IS_BOOKMARKED) {
                getHomeInstance().showBottomNavigation();
            }

        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        super.onTabFragmentDismissed(reason);
        // Hides the bookmark and info icons when another screen covers this one or the stack is
        // cleared, since the header is shared.
        if (reason == TabStacker.DismissReason.OVERLAPPED || reason == TabStacker.DismissReason.CLEARING_STACK) {
            hideOptions();
        }
    }

    @Override
    public boolean performBack() {

        return super.performBack();
    }

    @Override
    public void PerformLoginLogout() {
        getUserInfo();
        showProfileOption();
        // RESET SEARCH
        clearSearch();
        pageIndex = 1;
        if (this.newsFeedList != null)
            this.newsFeedList.clear();

        getNewsFeedPosts(true);
        super.PerformLoginLogout();
    }

    /**
     * Starts one page request whose reply goes to startDrawing. The isRefreshed parameter shadows
     * the field and travels in startDrawing.object, where it decides whether tags are fetched
     * after the reply.
     */
    private void getNewsFeedPosts(boolean isRefreshed) {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        swipeContainer.setRefreshing(true);
        startDrawing.object = isRefreshed;

        String GETNEWSFEEDPOST = Constants.WSUrl + "/GetData";

        WSRequest getNewsPosts = new WSRequest(GETNEWSFEEDPOST, "", startDrawing, WSResponce.METHOD_POST);

        // FOR SEARCH
        String SEARCH_STRING = "";

        // Builds the filter string. For example, Search "gala" with no chapter and no bookmarks
        // gives "TITLE=%gala||CHAPTER_NAME=%gala||SHORT_DESCRIPTION=%gala||TAGS=%gala". With
        // chapter code C1, ",CHAPTER_CODE=C1" is added, and in bookmark mode
        // ",IS_BOOKMARKED=1,POST_TYPE=!SPONSOR" is added.
        if (CommonFunctions.HasValue(Search)) {
            SEARCH_STRING += "TITLE=%" + Search + "||CHAPTER_NAME=%" + Search + "||SHORT_DESCRIPTION=%" + Search + "||TAGS=%" + Search
                    + (CHAPTER_CODE != null ? (",CHAPTER_CODE=" + CHAPTER_CODE) : (IS_BOOKMARKED ? ",IS_BOOKMARKED=1,POST_TYPE=!SPONSOR" : ""));
        } else if (CHAPTER_CODE != null) {
            SEARCH_STRING += "CHAPTER_CODE=" + this.CHAPTER_CODE;
        } else if (IS_BOOKMARKED) {
            SEARCH_STRING += "IS_BOOKMARKED=1,POST_TYPE=!SPONSOR";
        }

        String CHAPTER_PARAM = getChapterParam(userInfo);

        WSResponce wsResponce = new WSResponce(getContext());

        // Only non-bookmark feeds touch the cache. A refresh deletes every cached row for the
        // module. The database is attached to the request only when neither search text, chapter
        // code nor tag applies, because a chapter code also fills SEARCH_STRING; this is the same
        // case in which startDrawing reads the reply back with rebind.
        if (!IS_BOOKMARKED) {
            NewsFeedDB newsFeedDB = new NewsFeedDB(getContext(), MODULE);
            if (isRefreshed)
                newsFeedDB.DeleteAll();

            if (!CommonFunctions.HasValue(SEARCH_STRING) && !CommonFunctions.HasValue(this.TAG_SELECTED))
                getNewsPosts.SetdatabaseObj(newsFeedDB);
        }

        // The chapter from getChapterParam and the selected tag are each passed only when
        // HasDoubleValue accepts them, otherwise as "".
        String getReqParameter = CommonFunctions.getNewsFeedPostParam(CommonFunctions.HasDoubleValue(CHAPTER_PARAM) ? CHAPTER_PARAM : "", CommonFunctions.HasDoubleValue(this.TAG_SELECTED) ? this.TAG_SELECTED : "", MODULE);

        // The page number and a page size of 30 go into the body; loadMore and rebind use the same
        // size of 30.
        String jsonReQ = CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts, this), SEARCH_STRING, getReqParameter, Integer.toString(pageIndex), "30");

        getNewsPosts.AddParameters("request body", jsonReQ);
        getNewsPosts.SetUploadJsonResponce(true);
        wsResponce.AddRequest(getNewsPosts);
        getNewsPosts.SetReadResponse(true);
        // No progress dialog is shown, because the swipe container's spinner already shows the
        // load.
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Protected so a subclass can change how the feed is scoped to a chapter. Returns null for a
     * logged-out user.
     */
    protected String getChapterParam(UserInfo userInfo) {

        return userInfo != null ? userInfo.CHAPTER : null;
    }


    /**
     * With a network, tags are fetched into NewsFeedTagsDB, and DeleteAllBeforeInsert makes the
     * new list replace the stored one before runTags reads it. Offline, the spinner stops and the
     * chip row is hidden.
     */
    private void getNewsFeedTags() {

        if (CommonFunctions.checkNetworkRechability(getContext())) {

            String GETNEWSFEEDTAGS = Constants.WSUrl + "/GetData";

            WSRequest getNewsFeedTags = new WSRequest(GETNEWSFEEDTAGS, "", runTags, WSResponce.METHOD_POST);
            WSResponce wsResponce = new WSResponce(getContext());

            NewsFeedTagsDB newsFeedTagsDB = new NewsFeedTagsDB(getContext());
            newsFeedTagsDB.DeleteAllBeforeInsert = true;
            getNewsFeedTags.SetdatabaseObj(newsFeedTagsDB);

            String CHAPTER_PARAM = userInfo != null ? userInfo.CHAPTER : "";
            String newsFeedPostParam = CommonFunctions.getNewsTagsParam(MODULE, CommonFunctions.HasValue(CHAPTER_PARAM) ? CHAPTER_PARAM : "");
            String jsonReQ = CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedTags, this), "", newsFeedPostParam);

            getNewsFeedTags.AddParameters("request body", jsonReQ);
            getNewsFeedTags.SetUploadJsonResponce(true);
            wsResponce.AddRequest(getNewsFeedTags);
            getNewsFeedTags.SetReadResponse(true);
            wsResponce.showProgressDialog(false);
            wsResponce.Start();

        } else {
            this.swipeContainer.setRefreshing(false);
            this.chip_groupCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a post-details request for the post with no callback and in the background, so nothing
     * here reads its reply.
     */
    private void markAsRead(String POST_ID) {

        String GETNEWSFEEDPOST = Constants.WSUrl + "/GetData";

        WSRequest getNewsPosts = new WSRequest(GETNEWSFEEDPOST, "", null, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(getContext());

        String getReqParameter = CommonFunctions.getFeedCommentPostParam(POST_ID);
        String jsonReQ = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails, getContext()), "", getReqParameter);

        getNewsPosts.AddParameters("request body", jsonReQ);
        getNewsPosts.SetUploadJsonResponce(true);
        wsResponce.AddRequest(getNewsPosts);

        wsResponce.StartInBackGround();
    }

    /**
     * Reads cached posts for the module and appends them. When the list already has items only the
     * current page is read: pageIndex 2 gives rows 30 to 60. An empty list takes the whole cache.
     * It then runs runTags directly to rebuild the chips from the stored tags.
     */
    private void rebind() {
        ArrayList<NewsFeedInfo> newsFeedList = null;
        NewsFeedDB newsFeedDB = new NewsFeedDB(getContext(), MODULE);
        if (this.newsFeedList != null && this.newsFeedList.size() > 0) {
            int toIndex = pageIndex * Integer.parseInt("30");
            int fromIndex = toIndex - Integer.parseInt("30");
            newsFeedList = newsFeedDB.getNewsFeedList(fromIndex, toIndex);
        } else {
            newsFeedList = newsFeedDB.getNewsFeedList();
        }
        newsFeedDB.close();
        if (newsFeedList != null && newsFeedList.size() > 0) {
            if (this.newsFeedList == null)
                this.newsFeedList = new ArrayList<>();

            this.newsFeedList.addAll(newsFeedList);
        }
        if (newsFeedsAdapter != null) {
            newsFeedsAdapter.updateList(this.newsFeedList);
            newsFeedsAdapter.notifyDataSetChanged();
        }
        showHideEmptyMsg();
        runTags.run();
    }

    /**
     * Does nothing unless an instance of this class is on top, since the icons it changes belong
     * to the shared header.
     */
    private void showHideEmptyMsg() {

        if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardT1_New))
            return;

        // An empty list shows the no-results screen while searching and the no-records screen
        // otherwise, and hides the bookmark and search icons.
        if (newsFeedList == null || (newsFeedList != null && newsFeedList.size() == 0)) {
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
            imgBookmark.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            // With posts, the bookmark icon comes back unless in bookmark mode or the info icon is
            // visible, which happens only in chapter feeds.
            if (!IS_BOOKMARKED && (imgInfo == null || imgInfo.getVisibility() != View.VISIBLE))
                imgBookmark.setVisibility(View.VISIBLE);

            showSearchBar(CommonFunctions.HasValue(Search));
            v.findViewById(R.id.appError).setVisibility(View.GONE);
        }
    }

    private NewsFeedsAdapter newsFeedsAdapter;

    /**
     * 0 marks a login started from the bookmark icon, which onActivityResult answers by opening
     * bookmarks; showFeedDetail sets it to 1 for sponsor logins.
     */
    private int isFeedBookMark = 1;

    private void clearSearch() {
        Search = "";
        if (newsFeedsAdapter != null)
            newsFeedsAdapter.setSearchText(Search);
    }

    /**
     * Sets the isRefreshed field, so the current list is cleared only once the reply arrives.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefreshed = true;
        getNewsFeedPosts(true);
    }


    /**
     * The stored tag for the module is read, and when it is empty APP_ALL is stored and used, so
     * one chip is always drawn as selected when the list contains the APP_ALL label.
     */
    private void setCategory(final List<String> values) {
        List<String> tempvalues = new ArrayList<>();
        if (IS_BOOKMARKED)
            CurrentCategory = AppSharedPref.getString("news_bookmark_selected_tag_" + MODULE);
        else
            CurrentCategory = AppSharedPref.getString("news_selected_tag_" + MODULE);

        if (!CommonFunctions.HasValue(CurrentCategory)) {
            if (IS_BOOKMARKED)
                AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, APP_ALL);
            else
                AppSharedPref.putString("news_selected_tag_" + MODULE, APP_ALL);
            CurrentCategory = APP_ALL;
        }

        // All chips are removed before rebuilding, so repeated calls never duplicate them.
        chip_groupCategory.removeAllViews();
        for (int i = 0; i < values.size(); i++) {
            Chip chip = new Chip(getContext());
            ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            // The chip whose text matches the stored tag, ignoring case, gets the brand-colour
            // fill, no stroke, white semi-bold text and a checked state. The others get a thin
            // grey stroke and black regular text.
            if (values.get(i).equalsIgnoreCase(CurrentCategory)) {
                drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1)));
                drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                drawable.setChipStrokeColor(null);
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(drawable);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setChecked(true);
            } else {
                drawable.setChipStrokeWidthResource(R.dimen.dp_0_5);
                ColorStateList itemStrokeColorStateList = ColorStateList.valueOf(Color.parseColor("#cdd6de"));
                chip.setChipStrokeColor(itemStrokeColorStateList);
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                chip.setChipDrawable(drawable);
            }
            chip.setText(values.get(i));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final int index = i;
            // Checking a chip stores its text as the module's tag, styles it as selected, maps
            // APP_ALL to no tag filter, clears the list and fetches page 1 with refresh. A chip
            // that loses its check is restyled with a white fill, a 1 dp grey stroke and black
            // regular text.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        chip_groupCategory.clearCheck();
                        if (IS_BOOKMARKED)
                            AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, values.get(index));
                        else
                            AppSharedPref.putString("news_selected_tag_" + MODULE, values.get(index));

                        drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1)));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        drawable.setChipStrokeColor(null);
                        chip.setChecked(true);
                        chip.setTextColor(getResources().getColor(R.color.white));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));

                        TAG_SELECTED = values.get(index);
                        if (TAG_SELECTED.equalsIgnoreCase((APP_ALL))) {
                            TAG_SELECTED = "";

                        }
                        pageIndex = 1;
                        if (newsFeedList != null) {
                            newsFeedList.clear();
                            newsFeedsAdapter.notifyDataSetChanged();
                        }
                        getNewsFeedPosts(true);
                    } else {
                        chip.setChecked(false);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                        ColorStateList itemStrokeColorStateList = ColorStateList.valueOf(Color.WHITE);
                        drawable.setChipBackgroundColor(itemStrokeColorStateList);
                        drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        itemStrokeColorStateList = ColorStateList.valueOf(Color.parseColor("#cdd6de"));
                        chip.setChipStrokeColor(itemStrokeColorStateList);

                        chip.setTextColor(Color.BLACK);
                    }
                }
            });

            chip_groupCategory.addView(chip);
            if (values.get(i).equalsIgnoreCase(CurrentCategory)) {
                selectedChip = chip;
            }
        }
        // The scroll waits 500 ms so the chips have been laid out and getLeft of the selected chip
        // holds its real position. The Handler is bound to the calling thread's looper.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (selectedChip != null) {
                    hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());

                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);


    }


    /**
     * Acts only while an instance of this class is on top. Opening the search bar hides each
     * visible header item and marks it with the R.id.selected tag, so closing the bar can restore
     * exactly those items.
     */
    private void showSearchBar(boolean isShow) {

        if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardT1_New))
            return;


        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }

            if (imgBookmark != null && imgBookmark.getVisibility() == View.VISIBLE) {
                imgBookmark.setVisibility(View.GONE);
                imgBookmark.setTag(R.id.selected, true);
            }

            if (imgInfo != null && imgInfo.getVisibility() == View.VISIBLE) {
                imgInfo.setVisibility(View.GONE);
                imgInfo.setTag(R.id.selected, true);
            }

            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                txtCountMenu.setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            txtCountMenu.setVisibility(View.GONE);

            imgSearch.setVisibility(View.GONE);
            imgProfile.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);

            // mutate() keeps the white tint on this icon's drawable alone.
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            // Either the menu icon or the back button is restored, whichever was marked when the
            // bar opened.
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                    txtCountMenu.setVisibility(View.GONE);
                }
                llBackButton.setTag(R.id.selected, null);
            }
            if (imgBookmark != null && imgBookmark.getTag(R.id.selected) != null) {
                imgBookmark.setVisibility(View.VISIBLE);
                imgBookmark.setTag(R.id.selected, null);
            }
            // After restoring, the bookmark icon's visibility is decided again by the same rule as
            // in showOptions, so the marker alone cannot show it in chapter or bookmark feeds.
            if (CommonFunctions.HasValue(this.CHAPTER_CODE) || CommonFunctions.HasValue(CHAPTER_NAME) || IS_BOOKMARKED || !organizationInfo.NEWS_ALLOW_BOOKMARK) {
                imgBookmark.setVisibility(View.GONE);
            } else {
                imgBookmark.setVisibility(View.VISIBLE);
            }

            if (imgInfo != null && imgInfo.getTag(R.id.selected) != null) {
                if ((CommonFunctions.HasValue(this.CHAPTER_CODE) || CommonFunctions.HasValue(CHAPTER_NAME))) {
                    imgInfo.setVisibility(View.VISIBLE);
                    imgInfo.setTag(R.id.selected, null);
                }
            }
            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                txtCountMenu.setVisibility(View.GONE);
            }

            imgSearch.setVisibility(View.VISIBLE);
            // The profile image returns only on the root of the Home tab, matching
            // showProfileOption.
            if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1 && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
                imgProfile.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After a successful login started from the bookmark icon, the bookmark view opens with
        // its stored tag cleared.
        if (requestCode == Constants.Login && CommonFunctions.HasValue(GetUserID()) && this.isFeedBookMark == 0) {
            AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, "");
            DashboardT1_New newsFeedFragment = ClientMappingProxyClass.getDashboardT1_New().newInstance(true, MODULE);
            ShowDetailView(newsFeedFragment, getMessage(getContext(), "APP_BookmarkTitle"), true);
        }

        // For this request code with RESULT_OK the header options are hidden and the base class is
        // skipped; every other result goes to the base class.
        if (requestCode == 2025 && resultCode == Activity.RESULT_OK) {
            hideOptions();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private NewsFeedsAdapter.ItemClickListener itemClickListener = new NewsFeedsAdapter.ItemClickListener() {

        @Override
        public void openUserProfile(String EMAIL, String CHAPTER_NAME) {

            // Removes the menu icon's hidden mark before leaving, so showSearchBar will not
            // restore that icon because of this screen's search.
            if(imgMenu != null && imgMenu.getTag(R.id.selected)  != null) {
                imgMenu.setTag(R.id.selected, null);
            }

            // Opens a new feed instance scoped by EMAIL as its chapter code, titled with the
            // chapter name or the feed-detail message.
            ShowDetailView(ClientMappingProxyClass.getDashboardT1_New().newInstance(EMAIL, CHAPTER_NAME, MODULE), CommonFunctions.HasValue(CHAPTER_NAME) ? CHAPTER_NAME : getMessage(getContext(), "APP_Feed_Detail"), true);
        }

        @Override
        public void onTagClicked(String selectedTag, String appAllTags) {

            // The "more_tag" entry opens a dialog of every tag, and the picked tag is applied like
            // a direct tag click. Both paths store the tag under the bookmark or normal key, reset
            // to page 1, clear the list and fetch with refresh.
            if (selectedTag.equalsIgnoreCase("more_tag")) {

                EventTagsDialog eventTagsDialog = new EventTagsDialog();
                eventTagsDialog.showTags(getContext(), APP_All_Tags, appAllTags, TAG_SELECTED, brandcolor, new EventTagsDialog.AlertTagClickListener() {

                    @Override
                    public void onTagClick(Dialog dialog, String tagName, String NameKey) {
                        dialog.dismiss();

                        TAG_SELECTED = tagName;
                        if (IS_BOOKMARKED)
                            AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, tagName);
                        else
                            AppSharedPref.putString("news_selected_tag_" + MODULE, tagName);

                        pageIndex = 1;
                        if (newsFeedList != null)
                            newsFeedList.clear();
                        getNewsFeedPosts(true);

                    }
                });

            } else {


                TAG_SELECTED = selectedTag;
                if (IS_BOOKMARKED)
                    AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, selectedTag);
                else
                    AppSharedPref.putString("news_selected_tag_" + MODULE, selectedTag);


                pageIndex = 1;
                if (newsFeedList != null)
                    newsFeedList.clear();
                getNewsFeedPosts(true);
            }
        }

        @Override
        public void showFeedDetail(NewsFeedInfo objNewsFeedInfo, boolean isSponsors) {

            // The post is recorded before opening it so a BACK return can write its changes into
            // the list. Sponsor posts need a login, and isFeedBookMark = 1 stops that login from
            // opening the bookmark view.
            selectedNewsFeedInfo = objNewsFeedInfo;
            if (isSponsors && !CommonFunctions.HasValue(GetUserID()) ) {
                isFeedBookMark = 1;
                startLoginActivityForResult();
            } else {
                NewsFeedDetailFragment newsFeedFragment = ClientMappingProxyClass.getNewsFeedDetailFragment().newInstance(objNewsFeedInfo, isSponsors, "", MODULE);
                ShowDetailView(newsFeedFragment, CommonFunctions.HasValue(objNewsFeedInfo.getCHAPTER_NAME()) ? objNewsFeedInfo.getCHAPTER_NAME() : getMessage(getContext(), "APP_Feed_Detail"), true);
            }
        }

        @Override
        public void performLink(NewsFeedInfo objNewsFeedInfo) {

            // Posts with a link send a SPONSOR analytic and mark the post read. Links starting
            // with "http" open in a web view; any other value is looked up as an event on the
            // server, with the current menu recorded as the source.
            if (CommonFunctions.HasValue(objNewsFeedInfo.getLINK_URL())) {
                new AppAnalytic(getContext()).SendAnalytic("SPONSOR", "", objNewsFeedInfo.getPOST_ID(),"", "", false, false);
                markAsRead(objNewsFeedInfo.getPOST_ID());
                if (objNewsFeedInfo.getLINK_URL().startsWith("http")) {
                    openURLInWebView(objNewsFeedInfo.getLINK_URL(), "");
                } else {
                    Constants.selected_source = AppSharedPref.getSelectedMenu();
                    getHomeInstance().getEventInfoFromServer(objNewsFeedInfo.getLINK_URL(), false, true);

                }
            }
        }

        @Override
        public void playVideo(NewsFeedInfo objInfo) {
            // Passes the post's attachment to the streaming activity as its video URL.
            Intent videoIntent = new Intent(getContext(), VideoStreamingActivity.class);
            videoIntent.putExtra("video_url", objInfo.getATTACHEMNT());
            startActivity(videoIntent);
        }


        @Override
        public void onBookmarkResult(NewsFeedInfo objNewsFeedInfo){
            // Only bookmark mode reacts. When the only post left has been unbookmarked the screen
            // goes back. Otherwise an unbookmarked post is removed by POST_ID; feedPos counts up
            // before each comparison so it is the matching index, and the loop breaks right after
            // the removal.
            if (IS_BOOKMARKED && newsFeedList!=null) {
                if (newsFeedList.size() == 1 && !newsFeedList.get(0).isIS_BOOKMARKED()) {
                    performBack();
                }
                else {

                    if (!objNewsFeedInfo.isIS_BOOKMARKED()) {
                        int feedPos = -1;
                        for (NewsFeedInfo objFeedInfo : newsFeedList) {
                            feedPos++;
                            if (objNewsFeedInfo.getPOST_ID().equalsIgnoreCase(objFeedInfo.getPOST_ID())) {
                                newsFeedList.remove(feedPos);
                                break;
                            }
                        }
                        if (newsFeedsAdapter != null) {
                            newsFeedsAdapter.updateList(newsFeedList);
                            newsFeedsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

    };

    /**
     * Serves both as the tag request's callback and as a direct call from rebind; either way it
     * reads the tags from the database, not from a reply.
     */
    private RunnableResponse runTags = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            NewsFeedTagsDB newsFeedTagsDB = new NewsFeedTagsDB(getContext());
            DashboardT1_New.this.newsFeedTags = newsFeedTagsDB.getNewsFeedTags();
            newsFeedTagsDB.close();

            if (DashboardT1_New.this.newsFeedTags != null && DashboardT1_New.this.newsFeedTags.size() > 0)
                AndroidLog.e(DashboardT1_New.this.TAG_SELECTED, "Tags size: " + DashboardT1_New.this.newsFeedTags.size());

            // Chips show only when there is more than one tag, so a single tag hides the row. In
            // bookmark mode they also need posts, a stored tag other than APP_ALL, or search text.
            if (DashboardT1_New.this.newsFeedTags != null && DashboardT1_New.this.newsFeedTags.size() > 1) {

                setCategory(DashboardT1_New.this.newsFeedTags);
                if (IS_BOOKMARKED) {
                    if ((DashboardT1_New.this.newsFeedList != null && DashboardT1_New.this.newsFeedList.size() > 0) || (CommonFunctions.HasValue(AppSharedPref.getString("news_bookmark_selected_tag_" + MODULE)) && !AppSharedPref.getString("news_bookmark_selected_tag_" + MODULE).equalsIgnoreCase(APP_ALL) || CommonFunctions.HasValue(Search)))
                        DashboardT1_New.this.chip_groupCategory.setVisibility(View.VISIBLE);
                    else
                        DashboardT1_New.this.chip_groupCategory.setVisibility(View.GONE);
                } else {
                    DashboardT1_New.this.chip_groupCategory.setVisibility(View.VISIBLE);
                }
            } else {
                DashboardT1_New.this.chip_groupCategory.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reply handler for getNewsFeedPosts; the request fills Response. Filtered feeds (search, tag,
     * chapter or bookmarks) parse the reply and append it. The plain feed records the GMT fetch
     * time and rebinds from the database the request wrote to. Response is then set to "" so an
     * old reply is never parsed again, and any exception is swallowed so the adapter update,
     * isLoading reset and empty check still run.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                swipeContainer.setRefreshing(false);

                if (isRefreshed) {
                    isRefreshed = false;
                    if (newsFeedList != null)
                        newsFeedList.clear();
                }

                // An empty or error reply in bookmark mode hides the search icon and adds nothing
                // to the list.
                if (CommonFunctions.HasValue(Search) || CommonFunctions.HasValue(TAG_SELECTED) || CHAPTER_CODE != null || IS_BOOKMARKED) {

                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

                        NewsFeedPostParser newsFeedPostParser = new NewsFeedPostParser(Response);
                        ArrayList<NewsFeedInfo> newsFeedListo = (ArrayList<NewsFeedInfo>) newsFeedPostParser.GetList();
                        if (newsFeedListo != null && newsFeedListo.size() > 0) {
                            if (newsFeedList == null)
                                newsFeedList = new ArrayList<NewsFeedInfo>();
                            newsFeedList.addAll(newsFeedListo);
                        }
                    } else {
                        if (DashboardT1_New.this.IS_BOOKMARKED){
                            imgSearch.setVisibility(View.GONE);
                        }
                    }
                } else {
                    AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + MODULE, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));

                    rebind();
                }
                Response = "";
            } catch (Exception ex) {
            }
            if (newsFeedsAdapter != null) {
                newsFeedsAdapter.updateList(newsFeedList);
                newsFeedsAdapter.notifyDataSetChanged();
            }
            isLoading = false;
            showHideEmptyMsg();
            // Tags are fetched again only after a refreshing fetch, not after loading more pages.
            if ((Boolean) startDrawing.object)
                getNewsFeedTags();
        }
    };

    @Override
    public void updateAnalytics() {
        String SEMANTIC = "CLICK";
        String searchString = "";
        String bookmark = "";
        if (CommonFunctions.HasValue(Search)) {
            searchString = Search;
            SEMANTIC = "SEARCH";
        } else if (IS_BOOKMARKED) {
            bookmark = "BOOKMARK";
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), bookmark, GetEventCode(), "", SEMANTIC, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), ""
                , CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", searchString, "", Header);
        analyticsDB.close();
    }
}
