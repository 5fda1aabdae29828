/*
 * Shows the member directory as a paged, searchable list backed by a local member table that a web
 * service fills. getList posts a search request whose response is written into that table, and
 * performResponce then reopens the list tab, which reaches Bind through OnTabClick. Bind rereads
 * the table with the current search text and sort, builds a fresh MemberAdapter and restores the
 * scroll position. Sort order, page number and the day of the last download live in shared
 * preferences, so they outlast the fragment. Filter, sort and login results arrive through
 * onActivityResult and reset the paging counters before fetching again.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.supertooltips.ToolTip;
import com.ElneZa.MemberSuite.supertooltips.ToolTipRelativeLayout;
import com.ElneZa.MemberSuite.supertooltips.ToolTipView;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberLocator extends BaseConnectDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared-preference keys for the persisted sort code, the marker written when a download
     * succeeds, and the last page number requested from the server.
     */
    public static final String SP_CURRENT_SORT = "currentSortBy";
    public static final String SP_MEMLOC = "memLocDay";
    public static final String SP_PAGE_NO = "downloadedMLPageNo";
    protected final String TAG = MemberLocator.class.getSimpleName();
    /**
     * Tab indices compared with CurrentTab; only the list tab loads directory rows, and the
     * message tab switches Bind and the adapter into message mode.
     */
    protected final int ListTab = 0, MapTab = 1, MessageTab = 2;
    protected String Search = "";
    private String APP_Tab_Directory;
    /**
     * Sort codes sent to the server as SORT and stored under SP_CURRENT_SORT; the values are 0 for
     * name, 1 for distance and 2 for category, and the sort starts by name.
     */
    protected int ByTitle = 0, ByCategory = 2, ByDist = 1, CurrentShort = ByTitle;
    protected boolean firstTime = true;
    protected boolean isFilterStarted = false;
    protected UserInfo user;
    protected ArrayList<UserInfo> memberArrayList;
    protected LinearLayout LLMap;
    protected LinearLayout LLPageNo;
    protected LinearLayout LLTab;
    protected MemberAdapter memberAdapter;
    protected ImageView imgMore, imgSort;
    protected MySwipeRefreshLayout swipeContainer;
    /**
     * Paging state: TOTAL_COUNT and TOTAL_PAGE are read from the first cached row,
     * totalDownloadedCount is the number of rows in the table, and position is the row Bind
     * scrolls to.
     */
    protected int TOTAL_PAGE = 0, position = 0, totalDownloadedCount = 0, TOTAL_COUNT = 0;
    protected int limit = 500, offset = 0, currentPage = 1;
    protected int pageIndex = 1;
    protected boolean fromLoadMore = false;
    protected boolean isPageNoNeeded = true;
    protected boolean isTabChanged = false;
    protected boolean isLoading = false;
    protected boolean isErrorFound = false;
    protected boolean shouldShowSort = true;
    /**
     * Static, so every instance of this fragment shares the page total shown in the "Page x of y"
     * label.
     */
    protected static int totalPages;
    /**
     * Runs after each directory download, whether it succeeded or failed; it clears the refresh
     * spinner and the isLoading flag so later scrolls can load more pages.
     */
    protected RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            swipeContainer.setRefreshing(false);

            isLoading = false;

            // A response counts as good only when it has text and no ERROR_MESSAGE marker. The
            // current day is then stored under SP_MEMLOC, so OnTabClick can later tell whether a
            // daily refresh is due.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                getHomeInstance().storeCurrentDay(SP_MEMLOC);
                tabClick();
                isErrorFound = false;
                // The no-argument setShowDirectoryTooltip call works as the check; the flag is
                // cleared before the tip is shown, so a logged-in member sees the filter hint only
                // once.
                if (CommonFunctions.HasValue(GetUserID()) && AppSharedPref.setShowDirectoryTooltip()) {
                    AppSharedPref.setShowDirectoryTooltip(false);
                    showPopupTip();
                }
            } else {
                // isErrorFound stops performLoadMore from asking for more pages until a later
                // download succeeds.
                isErrorFound = true;
                // The error screen replaces the list only when nothing is cached; with rows
                // already present the old list stays and any error view is hidden. A search or
                // filter chooses the no-results message over the no-data message.
                if (memberArrayList == null || (memberArrayList != null && memberArrayList.size() == 0)) {
                    if (CommonFunctions.HasValue(getSearchParams())) {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                    } else {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                    }
                    recyclerView.setAdapter(null);
                } else {
                    view.findViewById(R.id.appError).setVisibility(View.GONE);
                }
            }
        }
    };
    private ToolTipView mBlueToolTipView;
    private ToolTipRelativeLayout mToolTipFrameLayout;
    private TextView txtPageNo;
    private View view;
    private boolean goToList = true;
    private boolean showFilterToolTip = true;
    private int msgPosition = 0, prevTab = 0;

    public MemberLocator() {
        // the directory is only available to logged-in members
        isMemberRestrictedModule = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base fragment sees that adverts are allowed on this
        // screen.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        trackView(AppSharedPref.getSelectedMenu());
        Module = "MEMBER DIRECTORY";
        SubModule = "";
        // The layout is inflated without a parent, so it gets no layout params from a container;
        // the next line sets them to fill both ways.
        view = inflater.inflate(R.layout.member_locator, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LLTab = view.findViewById(R.id.llTabEvents);
        LLTab.setVisibility(View.GONE);
        // The tooltip layer belongs to the hosting activity, not to this fragment's view, so the
        // tip can point at the filter icon in the home screen header.
        mToolTipFrameLayout = (ToolTipRelativeLayout) getActivity().findViewById(R.id.ttFrame);
        APP_Tab_Directory = getMessage(getContext(), "APP_Tab_Directory");

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Clearing the download marker before the base setup makes the next OnTabClick(ListTab)
        // treat the cache as stale and delete it, so a newly created view never shows rows from an
        // earlier session.
        AppSharedPref.putString(SP_MEMLOC, "");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds a white tooltip that drops from the top, holding the "no filter" hint and an OK
     * button, and anchors it to the home screen's filter icon. Tapping either the OK button or the
     * tooltip itself calls hidePopupTip.
     */
    protected void showPopupTip() {
        showFilterToolTip = false;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.custom_tooltip, null);

        TextViewPlus txtDesc = ((TextViewPlus) layout.findViewById(R.id.txtDesc));

        txtDesc.setText(getMessage(getContext(), "APP_Dir_Without_Filter_Alert"));
        txtDesc.setTag("donotchangefont");
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        TextViewPlus txtDone = ((TextViewPlus) layout.findViewById(R.id.txtDone));
        txtDone.setText(getMessage(getContext(), "APP_OK"));
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupTip();
            }
        });
        SetBackground(true, txtDone);

        ToolTip toolTip = new ToolTip()
                .withContentView(layout)
                .withColor(getResources().getColor(android.R.color.white))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);
        mBlueToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, getHomeInstance().findViewById(R.id.imgFilter));
        mBlueToolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                hidePopupTip();
            }
        });

        mToolTipFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each part is checked for null, so this can be called before any tip has been shown, as
     * startMemberFilter and showDetail do.
     */
    protected void hidePopupTip() {
        if (mBlueToolTipView != null)
            mBlueToolTipView.remove();
        if (mToolTipFrameLayout != null)
            mToolTipFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public LinearLayout GetListParantView() {
        return ((LinearLayout) getView().findViewById(R.id.LLListEvents));
    }

    @Override
    public void PerformListSearch(String strSearch, boolean isButtonClick) {
        Search = strSearch;
        Bind();
    }

    /**
     * Tells whether the row at position starts a new category by comparing its CATEGORY_TEXT with
     * the row above it. It needs position of at least 1, which isSection ensures by handling 0
     * first. A missing category on either row never starts a section.
     */
    protected boolean isDiffSection(int position) {
        if (memberAdapter != null) {
            UserInfo user = memberAdapter.getItem(position);
            UserInfo prevuser = memberAdapter.getItem(position - 1);

            if (user.CATEGORY_TEXT == null || prevuser.CATEGORY_TEXT == null)
                return false;

            return !user.CATEGORY_TEXT.equals(prevuser.CATEGORY_TEXT);
        }

        return false;
    }

    @Override
    public void performOncreate() {
        recyclerView.setFastScrollEnabled(false);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 15, 15);
        recyclerView.addItemDecoration(itemDecoration);

        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(100, true,
                new RecyclerSectionItemDecoration.SectionCallback() {

                    @Override
                    public boolean isSection(int position) {
                        // Headers appear only under category sort, on the first row and wherever
                        // the category changes; for name or distance sort no row is a section.
                        return (getCurrentSortBy() == ByCategory && (position == 0 || isDiffSection(position)));
                    }

                    @Override
                    public CharSequence getSectionHeader(int position) {
                        // Reads memberArrayList, not the adapter's copy. The two hold the same
                        // rows because Bind builds the adapter from that list, and an empty list
                        // gives an empty header.
                        if (memberArrayList.size() == 0)
                            return "";

                        return getCurrentSortBy() == ByCategory && memberArrayList.get(position).CATEGORY_TEXT != null ?
                                memberArrayList.get(position).CATEGORY_TEXT : "";
                    }
                });
        // The section decoration is added only while at most one decoration is present. On a later
        // run the divider added just above already brings the count to three, so category headers
        // are not drawn twice.
        if (recyclerView.getItemDecorationCount() <= 1)
            recyclerView.addItemDecoration(sectionItemDecoration);

        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            // Called by the scroll listener near the end of the list; performLoadMore decides
            // whether another page really exists.
            @Override
            public void loadMore() {
                super.loadMore();
                performLoadMore();
            }
        });

        goToList = true;

        LLMap = (LinearLayout) getView().findViewById(R.id.LLMap);
        LLPageNo = (LinearLayout) getView().findViewById(R.id.LLPageNo);

        imgMore = (ImageView) getView().findViewById(R.id.imgMore);
        // The sort icon lives in the home screen header, not in this fragment's layout, so it is
        // found through the host activity.
        imgSort = (ImageView) getHomeInstance().findViewById(R.id.imgSort);

        imgMore.setVisibility(View.GONE);

        txtPageNo = (TextView) getView().findViewById(R.id.txtPageNo);
        txtPageNo.setVisibility(View.GONE);

        imgSort.setOnClickListener(this);
    }

    /**
     * With no tab strip the list tab is opened directly; the alert count and an analytics record
     * are updated either way.
     */
    public void refreshScreen() {
        if (NoOfTabs == 0) {
            Tabclicked = true;
            OnTabClick(ListTab);
        }
        updateCount();
        updateAnalytics();
    }

    protected void performLoadMore() {
        // Loads more only when no download is running, rows exist, no error is pending, and the
        // last row's TOTAL_COUNT is larger than its ROW_NUM. For example, TOTAL_COUNT "1200" and
        // ROW_NUM "30" asks for the next page, while "30" and "30" stops.
        if (!isLoading && memberArrayList != null && memberArrayList.size() > 0 &&
                Integer.parseInt(memberArrayList.get(memberArrayList.size()-1).TOTAL_COUNT) > Integer.parseInt(memberArrayList.get(memberArrayList.size()-1).ROW_NUM)
                && !isErrorFound) {

            AndroidLog.e("Member Locator", "Load More...");
            fromLoadMore = true;
            // The stored page number is raised first because getParams and getRequestBody read it.
            // getList(false) then appends the new page without clearing the table, and
            // fromLoadMore makes Bind scroll to the first new row.
            AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
            pageIndex = getPageNo();
            getList(false, "");
        }
    }

    @Override
    public void PerformLogout() {
        if (LLPageNo != null)
            LLPageNo.setVisibility(View.GONE);
        if (listview != null) {
            listview.ShowHideSearchBar(false);
            listview.setOnScrollListener(null);
        }
        MemberLocatorDB memberLocatorDB = new MemberLocatorDB(getContext());
        memberLocatorDB.deleteAllRecords();
        memberLocatorDB.close();
        super.PerformLogout();
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();

        if (getContext() != null) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                if (!getHomeInstance().isLoginOpen && !CommonFunctions.HasValue(GetUserID())) {
                    getHomeInstance().isLoginOpen = true;
                    startLoginActivityForResult();
                }
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, GetMemberRestrictionErrorMessage());
            }
        }
    }

    /**
     * Gives the login-required text only while no one is logged in, and an empty string otherwise.
     */
    private String GetMemberRestrictionErrorMessage() {
        return !CommonFunctions.HasValue(GetUserID()) ? getMessage(getContext(), "requireLogin") : "";
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();

        if (CommonFunctions.HasValue(GetUserID())) {
            resetAll(false);
            getList(true, "");
        }
    }

    /**
     * isFilterStarted blocks a second filter screen until onActivityResult clears it. Request code
     * 500 is what onActivityResult matches to apply the chosen filter.
     */
    protected void startMemberFilter() {
        hidePopupTip();
        if (!isFilterStarted) {
            isFilterStarted = true;
            showFilterToolTip = true;
            AppSharedPref.putString("Directory", "1");
            startActivityForResult(new Intent(getContext(), MemberFilterNew.class), 500);
        }
    }

    /**
     * Sets the clicked flag before opening the list tab, so the base fragment treats this as a
     * real tab change; performResponce uses it to show fresh results.
     */
    void tabClick() {
        Tabclicked = true;
        OnTabClick(ListTab);
    }

    protected void updateCount() {
        getHomeInstance().showAlertCount();
    }

    /**
     * The directory needs a logged-in member; Bind returns at once while this is true.
     */
    protected boolean isLoginRequired() {
        return !CommonFunctions.HasValue(GetUserID());
    }

    /**
     * Maps the stored sort code to the ORDER BY choice for the local table: CATEGORY, DISTANCE, or
     * an empty string for name or any other code.
     */
    protected String getSortOrder() {
        return getCurrentSortBy() == ByCategory ? "CATEGORY" :
                getCurrentSortBy() == ByDist ? "DISTANCE" : "";
    }

    /**
     * Rebuilds the list from the local table. It reads rows for the current search and sort, works
     * out the page label and scroll target, installs a new adapter, then shows either the rows or
     * an empty or no-results screen. fromLoadMore and isTabChanged are cleared at the end whatever
     * happened, so they affect only one bind.
     */
    public void Bind() {
        if (isLoginRequired())
            return;

        ChangeFontSize = false;

        try {
            isLoading = false;

            LLPageNo.setVisibility(View.GONE);
            TextView txtLoadMore = (TextView) getView().findViewById(R.id.txtLoadMore);
            if (txtLoadMore != null && listview != null)
                listview.removeFooterView(txtLoadMore);


            if (!inMessage()) {
                final MemberLocatorDB db = ClientMappingProxyClass.getMemberLocatorDB(getContext());
                String orderBy = getSortOrder();

                // In the message tab no rows are read, and memberArrayList keeps whatever it held
                // before.
                memberArrayList = db.GetList(Search, orderBy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // The scroll target follows the reason for the bind. After load-more it is the old
                // row count, which is the first new row: with 30 rows cached and 30 more added it
                // is 30. After a tab change it is the value savePosition stored. Otherwise it is
                // the row already at the top, so the view does not jump.
                if (fromLoadMore)
                    position = totalDownloadedCount;
                else if (!isTabChanged)
                    position = linearLayoutManager.findFirstVisibleItemPosition();

                if (memberArrayList != null && memberArrayList.size() > 0) {
                    totalDownloadedCount = memberArrayList.size();

                    if ((CurrentTab == ListTab && isPageNoNeeded))
                        LLPageNo.setVisibility(View.VISIBLE);

                    // The server copies the totals onto each row, so the first cached row gives
                    // TOTAL_COUNT and, when present, TOTAL_PAGE.
                    TOTAL_COUNT = Integer.parseInt(memberArrayList.get(0).TOTAL_COUNT);
                    if (CommonFunctions.HasValue(memberArrayList.get(0).TOTAL_PAGE))
                        TOTAL_PAGE = Integer.parseInt(memberArrayList.get(0).TOTAL_PAGE);

                    // With a search active, the page total comes from the rows held locally, in
                    // blocks of 500; otherwise it is the server's TOTAL_PAGE.
                    if (CommonFunctions.HasValue(Search))
                        totalPages = performCalc(totalDownloadedCount);
                    else
                        totalPages = TOTAL_PAGE;

                    // The page label uses the row now at the top, so after scrolling to row 0 it
                    // reads "Page 1 of y".
                    if (linearLayoutManager.findFirstVisibleItemPosition() >= 0) {
                        setPageText(performCalc(linearLayoutManager.findFirstVisibleItemPosition()));
                    }
                }
            }

            // A new adapter is made on every bind. Its search callback stores the text and
            // rebinds, the same path PerformListSearch takes.
            memberAdapter = new MemberAdapter(getContext(), new SearchListner() {
                @Override
                public void onSearch(String searchString, boolean isExactSearch) {
                    Search = searchString;
                    Bind();
                }
            }, GetDrawable(R.drawable.ic_plus_new, brandcolor), GetDrawable(R.drawable.ic_comment_new, brandcolor), isOptOut(), isConnectLicenced(), Glide.with(this), memberArrayList);

            recyclerView.setAdapter(memberAdapter);

            // With no rows the paging counters are reset and the page bar hidden (outside the
            // message tab). With a search the empty adapter stays and the no-results screen shows;
            // with no search the adapter is removed and the no-data screen shows.
            if (isAdapterNull()) {

                if (!inMessage()) {
                    offset = 0;
                    totalDownloadedCount = 0;
                    currentPage = 1;

                    //set page no bar invisible
                    LLPageNo.setVisibility(View.GONE);
                }
                String whereClause = getSearchParams();

                if (CommonFunctions.HasValue(Search)) {
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                } else {
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                    recyclerView.setAdapter(null);
                }
                imgMore.setVisibility(View.GONE);

            } else {
                // Only reached when rows exist; the list jumps to the target worked out above.
                recyclerView.scrollToPosition(position);

                view.findViewById(R.id.appError).setVisibility(View.GONE);
                imgMore.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        // The alert count is refreshed even when the bind failed and the exception was logged.
        updateCount();
        fromLoadMore = false;
        isTabChanged = false;
    }

    /**
     * Converts a row count into pages of 500, never fewer than one. 0 gives 1, 500 gives 1, 501
     * gives 2 and 1000 gives 2.
     */
    protected int performCalc(int totalDownloaded) {
        int count = totalDownloaded / 500;

        if ((totalDownloaded % 500 != 0) || count == 0)
            count++;

        return count;
    }

    /**
     * The label reads "Page x of totalPages". The shown page is also stored in currentPage, and
     * the view is looked up again if onCreate has not found it yet.
     */
    protected void setPageText(int currentPage) {
        if (txtPageNo == null)
            txtPageNo = (TextView) getView().findViewById(R.id.txtPageNo);

        txtPageNo.setText("Page " + currentPage + " of " + totalPages);

        this.currentPage = currentPage;
    }

    @Override
    public void onResume() {
        performOptout();
        super.onResume();

        if (!inDetail()) {
            if (isFiltered())
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            else
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
        }

    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
            getHomeInstance().ShowMenuButton();
        } else {
            ShowBackButtonInBoth();
        }

        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ConnectFeedFragment fragment = getHomeInstance().getConnectFragmentFromStack();
            if (fragment instanceof ConnectFeedFragment) {
                fragment.showSearchHeader();
            }
        }
    }

    @Override
    public boolean performBack() {

        if (inDetail()) {

            if (inMessage()) {
                Bind();
                return super.performBack();
            }

            // A map detail only one or two entries deep returns straight to the map tab. The stack
            // is cleared, the list and tab views come back, and a default "DIRECTORY" header is
            // used when none is set.
            if (CurrentTab == MapTab && getBackStackEntryCount() < 3) {
                ClearStack();

                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);

                if (!CommonFunctions.HasValue(Header))
                    Header = getHeader("DIRECTORY");
                setHeader(Header);

                OnTabClick(MapTab);
                return true;
            } else {
                return super.performBack();
            }
        }

        return false;
    }

    /**
     * In the message tab, a member who opted out of connecting gets an explanation instead of a
     * list; every other case rebinds.
     */
    protected void performOptout() {
        if (isOptOut() && inMessage()) {
            listview.ShowHideSearchBar(false);
            listview.SetNoItemMessage(getMessage(getContext(), "optOutForConnect"));
            listview.setOnScrollListener(null);
        } else {
            Bind();
        }
    }

    @Override
    public void refreshPage() {
        pageIndex = 1;
        super.refreshPage();
        Bind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        HideKeyBoard();

        switch (v.getId()) {
            case R.id.imgFilter:
                startMemberFilter();
                break;

            case R.id.imgSort:
            case R.id.imgMore:
                // A LinkedHashMap keeps the menu in the order added: name is always present,
                // category only when category support is on, and distance only when an address is
                // saved and location is enabled.
                LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<Integer, String>();
                linkedHashMap.put(R.id.sortbytitle, "sortByName");
                if (isCategoryNeeded())
                    linkedHashMap.put(R.id.btnCategory, "sortByCat");
                if (CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", "")) && AppSharedPref.getBoolean("MemLocationEnabled", false))
                    linkedHashMap.put(R.id.sortbydist, "sortByDist");
                showPopUpWindow(v, linkedHashMap);
                break;
        }
    }

    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);

        switch (id) {
            case R.id.sortbytitle:
                LastID = "";
                performTitleSort();
                break;

            case R.id.btnCategory:
                LastID = "";
                performCategorySort();
                break;

            case R.id.sortbydist:
                LastID = "";
                performDistSort();
                break;
        }

    }

    /**
     * Changes the sort and refetches only when it differs from the current one, then closes the
     * sort menu if open. The same holds for the name and category versions below.
     */
    public void performDistSort() {
        resetAllBeforeWSCall(ByDist, false);
        if (pwMore != null)
            pwMore.dismiss();
    }

    public void performTitleSort() {
        resetAllBeforeWSCall(ByTitle, false);
        if (pwMore != null)
            pwMore.dismiss();
    }

    public void performCategorySort() {
        resetAllBeforeWSCall(ByCategory, false);
        if (pwMore != null)
            pwMore.dismiss();
    }

    /**
     * Does nothing when the sort is unchanged. Otherwise it stores the new sort, resets paging
     * (and clears the search when getBack is true), then downloads page 1 again.
     */
    protected void resetAllBeforeWSCall(int sortby, boolean getBack) {
        if (getCurrentSortBy() != sortby) {
            CurrentShort = sortby;
            resetAll(getBack);
            getList(true, "");
        }
    }

    /**
     * Resets every paging counter and writes page 1 and the current sort to shared preferences, so
     * getPageNo and getCurrentSortBy give matching values before the next request is built.
     */
    protected void resetAll(boolean getBack) {
        if (getBack) {
            Search = "";
            if (listview != null)
                listview.SetSearchText("");
        }

        goToList = true;
        offset = 0;
        totalDownloadedCount = 0;
        TOTAL_COUNT = 0;
        currentPage = 1;
        position = 0;
        pageIndex = 1;

        AppSharedPref.putInt(SP_PAGE_NO, 1);
        AppSharedPref.putInt(SP_CURRENT_SORT, CurrentShort);
    }

    /**
     * The stored page number, defaulting to 1; performLoadMore raises it and every refresh sets it
     * back to 1.
     */
    public int getPageNo() {
        return AppSharedPref.getInt(SP_PAGE_NO, 1);
    }

    /**
     * The stored sort wins over the field, which is only the fallback when nothing is stored yet.
     */
    protected int getCurrentSortBy() {
        return AppSharedPref.getInt(SP_CURRENT_SORT, CurrentShort);
    }

    /**
     * Offers to repeat the last download. A failed load-more is retried without clearing the table
     * (isRefresh is false), while any other failure repeats a full refresh; a reply id sends the
     * result to connectWS.
     */
    protected void RetryDialog(String msg, final String replyID) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), msg, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog confirmDialog) {
                confirmDialog.dismiss();

                getList(!fromLoadMore, CommonFunctions.HasValue(replyID) ? replyID : "");
            }

            @Override
            public void onNegativeButtonClick(Dialog confirmDialog) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Opens the detail for the row last tapped; user is set by the adapter's row click just before
     * this runs. In the message tab it opens the conversation with that member.
     */
    public void showDetail() {
        hidePopupTip();
        if (inMessage()) {
            MessageDetail fragment = new MessageDetail().newInstance(user.USERID);
            fragment.Header = user.FULL_NAME;
            ShowDetailView(fragment, fragment.Header);
            updateCount();
        } else {
            // Tapping your own entry opens the editable profile screen with the Logout request
            // code, and onActivityResult then resets paging. Any other member opens the profile
            // fragment tagged with MEMBER_LOCATOR and its map pins.
            if (GetUserID().equalsIgnoreCase(user.ID)) {
                Intent intent = new Intent(getContext(), UserProfileActivity.class);
                intent.putExtra("HeaderText", getMessage(getContext(), "APP_Profile"));
                getActivity().startActivityForResult(intent, Constants.Logout);
            } else {
                NewMemberProfile fragment = ClientMappingProxyClass.getMemberProfileFragment().newInstance(user.ID, user.IS_COMPANY_RECORD, "MEMBER_LOCATOR", user.MAP_PINS);
                fragment.Header = getMessage(getContext(), "APP_Details");
                ShowDetailView(fragment, fragment.Header);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        firstTime = false;
        isFilterStarted = false;

        MemberLocatorDB memberLocatorDB = new MemberLocatorDB(getContext());
        int count = memberLocatorDB.GetCount();
        memberLocatorDB.close();

        // A completed login or logout resets paging to page 1, so the next download starts over.
        if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {
            offset = 0;
            totalDownloadedCount = 0;
            TOTAL_COUNT = 0;
            currentPage = 1;
            pageIndex = 1;

            AppSharedPref.putInt(SP_PAGE_NO, 1);

            if (listview != null)
                listview.setOnScrollListener(null);
        }

        // Back from the filter screen: the sort reverts to name, the search clears and analytics
        // are logged. A download runs when a filter was applied, or when the filter was cancelled
        // and nothing is cached.
        if (requestCode == 500) {
            CurrentShort = ByTitle;
            resetAll(true);
            updateAnalytics();

            if (resultCode == Activity.RESULT_OK || (resultCode != Activity.RESULT_OK && count < 1)) {
                getList(true, "");
            }
        } else if (count < 1) {
            CurrentShort = ByTitle;
            resetAll(true);
            Bind();
        }
    }

    @Override
    public void OnTabClick(int tabIndex) {
        if (tabIndex == ListTab) {
            if (getBackStackEntryCount() > 0) {
                popBackStackImmediate();
            }

            imgMore.setVisibility(View.VISIBLE);
            LLMap.setVisibility(View.GONE);

            savePosition(tabIndex);

            // An empty download marker means no download has succeeded since the view was created,
            // so cached rows are removed before counting.
            if (!CommonFunctions.HasValue(AppSharedPref.getString(SP_MEMLOC))) {
                new MemberLocatorDB(getContext()).DeleteAll();
            }

            MemberLocatorDB memberLocatorDB = new MemberLocatorDB(getContext());
            int count = memberLocatorDB.GetCount();
            memberLocatorDB.close();

            CurrentShort = getCurrentSortBy();

            if (CommonFunctions.HasValue(GetUserID())) {
                // An empty table and no saved coordinates start a fresh page-1 download.
                // Otherwise, on a new day, code 3 matches none of the three sort codes, so a full
                // reset and refresh run unless 3 is already stored; on the same day the cache is
                // bound as is.
                if (count == 0 && AppSharedPref.getString("Memlng", "0").equals("0") && AppSharedPref.getString("Memlat", "0").equals("0") && CommonFunctions.HasValue(GetUserID())) {
                    resetAll(false);
                    getList(true, "");
                } else {
                    if (getHomeInstance().isNextDay(SP_MEMLOC))
                        resetAllBeforeWSCall(3, true);
                    else
                        Bind();
                }
            }
        }
    }

    /**
     * Saves where the user was before switching tabs, then sets isTabChanged so Bind scrolls back
     * there. A move from the list to the message or map tab saves the recycler's top row; a move
     * to the list from the message tab saves the message list's top row.
     */
    protected void savePosition(int tabIndex) {
        if (recyclerView != null) {
            if ((tabIndex == MessageTab && prevTab != MapTab && prevTab != MessageTab) || (tabIndex == MapTab && prevTab == ListTab)) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                position = linearLayoutManager.findFirstVisibleItemPosition() >= 0 ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
            } else if ((tabIndex == ListTab && prevTab != MapTab && prevTab != ListTab) || (tabIndex == MapTab && prevTab == MessageTab)) {
                msgPosition = listview.getFirstVisiblePosition() >= 0 ? listview.getFirstVisiblePosition() : 0;
            }
        }
        isTabChanged = true;
        prevTab = tabIndex;
    }

    /**
     * Starts one directory download; the spinner runs until the callback stops it. When offline,
     * only the spinner is stopped and no callback runs.
     */
    public void getList(boolean isRefresh, String replyID) {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            isLoading = true;

            MemberLocatorDB memberLocatorDB = ClientMappingProxyClass.getMemberLocatorDB(getContext());
            // A refresh empties the table and restarts at page 1 before the request is built,
            // since getRequestBody reads pageIndex.
            if (isRefresh) {
                memberLocatorDB.DeleteAllBeforeInsert = true;
                memberLocatorDB.DeleteAll();
                pageIndex = 1;
                AppSharedPref.putInt(SP_PAGE_NO, 1);
            }

            // The table is handed to the request, which stores the parsed response in it; the
            // callback then rebinds from that table. A reply id sends the result to connectWS
            // instead of performResponce.
            memberLocatorDB.UpdateByID = true;
            WSResponce WS = new WSResponce(getContext());

            RunnableResponse responce = CommonFunctions.HasValue(replyID) ? connectWS : performResponce;
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", responce, WSResponce.METHOD_POST);

            request.AddParameters("request body", getRequestBody(getSearchParams()));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            request.SetdatabaseObj(memberLocatorDB);
            WS.AddRequest(request);

            WS.showProgressDialog(false);
            WS.Start();

        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Adds the saved category to a request, or an empty CATEGORY when category support is off.
     */
    protected void getParams(JSONObject js) {
        try {
            String category = isCategoryNeeded() ? AppSharedPref.getString("MemCategory", "") : "";

            js.put("CATEGORY", category);

        } catch (JSONException e) {
            AndroidLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds the POST body with the filter string, the current pageIndex and 30 rows per page.
     * Category sort orders by category text, then last and first name; every other sort uses last
     * and first name.
     */
    protected String getRequestBody(String searchString) {
        String orderBy = "";

        if (getCurrentSortBy() == ByCategory)
            orderBy = "CATEGORY_TEXT, LAST_NAME, FIRST_NAME";
        else
            orderBy = "LAST_NAME, FIRST_NAME";

        return CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers, this), searchString, "", Integer.toString(pageIndex), "30", orderBy);
    }

    /**
     * Fills the location and identity fields of a request from the saved filter. The radius starts
     * at -1, and the coordinates are forced to "0" when no address is saved.
     */
    protected void getParams(String caller, JSONObject js) {
        String username = AppSharedPref.getString("MemTitle", "");
        String longitude = AppSharedPref.getString("Memlng", "0");
        String latitude = AppSharedPref.getString("Memlat", "0");
        String radius = "-1";

        if (!CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", ""))) {
            latitude = longitude = "0";
        }

        String zip = "", city = "", state = "", country = "";

        // An enabled radius sends only the radius, with the coordinates. Without a radius and with
        // no usable coordinates, a zip code is used if saved, otherwise the address's city,
        // country (default "USA") and state.
        if (AppSharedPref.getBoolean("MemRadiusEnabled", false)) {
            radius = AppSharedPref.getInt("MemRadius", -1) + "";
        } else if (!CommonFunctions.HasValue(latitude) || latitude.equalsIgnoreCase("0") || !CommonFunctions.HasValue(longitude) || longitude.equalsIgnoreCase("0")) {
            if (CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
                zip = AppSharedPref.getString("MemZip", "");
            } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", ""))) {
                city = AppSharedPref.getString("MemCity", "");
                country = AppSharedPref.getString("MemCountry", "USA");

                // For the United States the saved state name is replaced by its code from the
                // states table; for other countries the saved text is sent unchanged.
                if (CommonFunctions.isUnitedStates(country)) {
                    state = AppSharedPref.getString("MemState", "");

                    if (CommonFunctions.HasValue(state)) {
                        StatesDB statesDB = new StatesDB(getContext());
                        state = statesDB.GetStateCode(state);
                        statesDB.close();
                    }
                } else {
                    state = AppSharedPref.getString("MemState", "");
                }
            }
        }

        // The member's own chapter is sent only when chapter-only is on, the APP_ChapterEnable
        // message equals "1", and the logged-in user has a chapter.
        String chapter = null;
        if (AppSharedPref.getBoolean("MemChapterOnly", false)) {
            String isChapterEnable = getMessage(getContext(), "APP_ChapterEnable");
            UserInfo user = getLoggedInUser();

            if (CommonFunctions.HasValue(isChapterEnable) && isChapterEnable.equals("1") &&
                    user != null && CommonFunctions.HasValue(user.CHAPTER))
                chapter = user.CHAPTER;
        }

        try {

            js.put("RADIUS", radius);
            js.put("CURRENT_LAT", latitude);
            js.put("CURRENT_LONG", longitude);
            js.put("NAME", username);
            js.put("SORT", getCurrentSortBy() + "");
            js.put("PAGE_NUM", getPageNo() + "");
            // Missing caller and chapter values are sent as empty strings rather than being left
            // out.
            js.put("SEARCH_ID", !CommonFunctions.HasValue(caller) ? "" : caller);
            js.put("CHAPTER", !CommonFunctions.HasValue(chapter) ? "" : chapter);
            js.put("CITY", city);
            js.put("STATE", state);
            js.put("COUNTRY", country);
            js.put("ZIP", zip);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Builds the comma-separated filter string sent with each request, in the order name, zip,
     * city, country, state, category, chapter and organisation. Most entries put % before the
     * value, and spaces in the search become %. For example, search "john smith" with zip "12345"
     * gives "SEARCH_NAME=%john%smith,ZIP=%12345".
     */
    protected String getSearchParams() {
        String whereClause = "";

        if (CommonFunctions.HasValue(Search)) {
            whereClause += "SEARCH_NAME=%" + Search.replaceAll(" ", "%");
        }

        String zip = AppSharedPref.getString("MemZip", "");

        if(CommonFunctions.HasValue(zip)) {
            if(CommonFunctions.HasValue(whereClause))
                whereClause += ",ZIP=%" + zip;
            else
                whereClause += "ZIP=%" + zip;
        }
        String city = AppSharedPref.getString("MemCity", "");

        if (CommonFunctions.HasValue(city)) {
            if(CommonFunctions.HasValue(whereClause))
                whereClause += ",CITY=%" + city;
            else
                whereClause += "CITY=%" + city;
        }

        String country = AppSharedPref.getString("MemCountry", "");

        // The country is read a second time with a "USA" default, but this branch runs only when a
        // value is saved, so the saved value is what gets used.
        if (CommonFunctions.HasValue(country)) {
            country = AppSharedPref.getString("MemCountry", "USA");

            if(CommonFunctions.HasValue(whereClause))
                whereClause += ",COUNTRY=%" + country;
            else
                whereClause += "COUNTRY=%" + country;
        }

        // A United States state is looked up as a code; a found code is sent as STATE_PROVINCE,
        // otherwise SEARCH_STATE is sent. When state is the first entry, STATE_PROVINCE has no %.
        if (CommonFunctions.isUnitedStates(country) && CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            String state = AppSharedPref.getString("MemState", "");

            if (CommonFunctions.HasValue(state)) {
                StatesDB statesDB = new StatesDB(getContext());
                String code = statesDB.GetStateCode(state);
                statesDB.close();
                state = code;

                if(CommonFunctions.HasValue(whereClause)){
                    if(CommonFunctions.HasValue(code))
                        whereClause += ",STATE_PROVINCE=%" + state;
                    else
                        whereClause += ",SEARCH_STATE=%" + state;
                }else{
                    if(CommonFunctions.HasValue(code))
                        whereClause += "STATE_PROVINCE=" + state;
                    else
                        whereClause += "SEARCH_STATE=%" + state;
                }

            }
        } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            String state = AppSharedPref.getString("MemState", "");

            if (CommonFunctions.HasValue(whereClause))
                whereClause += ",SEARCH_STATE=%" + state;
            else
                whereClause += "SEARCH_STATE=%" + state;
        }

        String category = isCategoryNeeded() ? AppSharedPref.getString("MemCategory", "") : "";

        if (CommonFunctions.HasValue(category)) {
            if (CommonFunctions.HasValue(whereClause))
                whereClause += ",CATEGORY=" + category;
            else
                whereClause += "CATEGORY=" + category;
        }

        // Chapter is added only in chapter-only mode with a chapter on the logged-in user; as the
        // first entry it has no %.
        boolean chapterOnly = AppSharedPref.getBoolean("MemChapterOnly", false);
        UserInfo user = getLoggedInUser();

        if (chapterOnly && user != null && CommonFunctions.HasValue(user.CHAPTER)) {
            String chapter = user.CHAPTER;

            if (CommonFunctions.HasValue(chapter)) {
                if (CommonFunctions.HasValue(whereClause))
                    whereClause += (",CHAPTER=%" + chapter);
                else
                    whereClause += ("CHAPTER=" + chapter);
            }
        }

        // The organisation counts only when its description is saved. A saved code is then sent
        // exactly as CO_ID, otherwise the description is matched as Company.
        String orgCode = CommonFunctions.HasValue(AppSharedPref.getString("MemOrgCode", "")) ? AppSharedPref.getString("MemOrgCode", "") : "";
        String orgDesc = CommonFunctions.HasValue(AppSharedPref.getString("MemOrgDesc", "")) ? AppSharedPref.getString("MemOrgDesc", "") : "";

        if (CommonFunctions.HasValue(orgDesc)) {
            if (CommonFunctions.HasValue(orgCode)) {
                if (CommonFunctions.HasValue(whereClause))
                    whereClause += (",CO_ID=" + orgCode);
                else
                    whereClause += ("CO_ID=" + orgCode);
            } else {
                if (CommonFunctions.HasValue(whereClause))
                    whereClause += (",Company=%" + orgDesc);
                else
                    whereClause += ("Company=%" + orgDesc);
            }
        }

        // An empty string means no search and no filter, and performResponce uses that to choose
        // which empty message to show.
        return whereClause;
    }

    @Override
    public void ShowButtons() {
        getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
        getHomeInstance().findViewById(R.id.imgSort).setOnClickListener(this);
        getHomeInstance().findViewById(R.id.imgSearch).setOnClickListener(this);

        super.ShowButtons();
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    public boolean inMessage() {
        return CurrentTab == MessageTab;
    }

    /**
     * Category sort and filtering are on only when the APP_Category_ML message has text.
     */
    protected boolean isCategoryNeeded() {
        return CommonFunctions.HasValue(getMessage(getContext(), "APP_Category_ML"));
    }

    /**
     * True when there is no adapter, no list, or an empty list; Bind uses it to pick the empty
     * screen.
     */
    protected boolean isAdapterNull() {
        return memberAdapter == null || memberArrayList == null || memberArrayList.size() < 1;
    }

    /**
     * Gives a view a 5dp rounded background in the brand colour when enabled or grey when
     * disabled, and sets whether it is enabled. API 16 and later use setBackground, older releases
     * setBackgroundDrawable.
     */
    private void SetBackground(boolean enable, View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(enable ? Constants.brandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
        view.setEnabled(enable);
    }

    protected String getSearch(String search) {
        return "";
    }

    /**
     * Binds UserInfo rows to directory item views and reads inMessage and the fragment's user
     * field from the fragment that owns it.
     */
    protected class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> implements SectionIndexer {
        private ArrayList<UserInfo> userInfoArrayList;
        private Context mContext;
        private boolean isOptOut, isConnectLicenced;
        private Drawable sendConnectionRequestDrawable;
        private Drawable sendMessageDrawable;
        private RequestManager glideRequestManager;
        private SearchListner searchListner;
        private AlphabetIndexer mAlphabetIndexer;

        public MemberAdapter(Context context, SearchListner searchListner, Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable, boolean isOptOut, boolean isConnectLicenced, RequestManager glideRequestManager, ArrayList<UserInfo> memberList) {
            this.mContext = context;
            this.searchListner = searchListner;
            this.userInfoArrayList = new ArrayList<UserInfo>();
            // The rows are copied into the adapter's own list, so clearing memberArrayList later,
            // as executeSearch does, does not empty the list on screen.
            userInfoArrayList.addAll(memberList);
            this.isOptOut = isOptOut;
            this.isConnectLicenced = isConnectLicenced;
            this.sendConnectionRequestDrawable = sendConnectionRequestDrawable;
            this.sendMessageDrawable = sendMessageDrawable;
            this.glideRequestManager = glideRequestManager;
        }

        protected UserInfo getItem(int position) {
            return userInfoArrayList.get(position);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_directory, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            UserInfo userInfo = userInfoArrayList.get(position);

            holder.txtName.setText(userInfo.FULL_NAME);

            if (CommonFunctions.HasValue(userInfo.TITLE) && CommonFunctions.HasValue(userInfo.COMPANY)) {
                holder.txtCompany.setText(userInfo.TITLE + ", " + userInfo.COMPANY);
                holder.txtCompany.setVisibility(View.VISIBLE);
            } else if (CommonFunctions.HasValue(userInfo.TITLE)) {
                holder.txtCompany.setVisibility(View.VISIBLE);
                holder.txtCompany.setText(userInfo.TITLE);
            } else if (CommonFunctions.HasValue(userInfo.COMPANY)) {
                holder.txtCompany.setText(userInfo.COMPANY);
                holder.txtCompany.setVisibility(View.VISIBLE);
            } else {
                holder.txtCompany.setVisibility(View.GONE);
            }

            // Both avatar views are hidden first, because a reused holder may still show the last
            // row's avatar. Exactly one is then shown again.
            holder.imgUser.setVisibility(View.GONE);
            holder.txtUser.setVisibility(View.GONE);

            if (userInfo.IS_COMPANY_RECORD) {
                holder.imgUser.setVisibility(View.VISIBLE);

                // A company record shows its picture, or the company default image when there is
                // no picture or the URL ends in no-image-person.png. A person shows tinted
                // initials when the row asks for them, otherwise a circle-cropped photo with a
                // default placeholder.
                if (CommonFunctions.HasValue(userInfo.cPICTURE)) {
                    if (!userInfo.cPICTURE.endsWith("/no-image-person.png"))
                        glideRequestManager.load(userInfo.cPICTURE).into(holder.imgUser);
                    else
                        glideRequestManager.load(R.drawable.ic_company_default).into(holder.imgUser);

                } else
                    glideRequestManager.load(R.drawable.ic_company_default).into(holder.imgUser);
            } else if (userInfo.IS_SHOW_INITIAL_CHARACTER_NAME) {
                holder.txtUser.setVisibility(View.VISIBLE);
                holder.txtUser.setBackgroundTintList(ColorStateList.valueOf(MemberInitialColor.getColor(userInfo.INITIAL_CHARACTER_NAME)));
                holder.txtUser.setText(userInfo.INITIAL_CHARACTER_NAME);
            } else {
                holder.imgUser.setVisibility(View.VISIBLE);
                glideRequestManager.load(userInfo.cPICTURE).placeholder(R.drawable.ic_default_user).circleCrop().into(holder.imgUser);
            }

            // Connect and message buttons appear only in the directory tab, for a member who has
            // not opted out and whose app has connect licensed.
            if (!inMessage() && !isOptOut && isConnectLicenced) {
                setConnectIcon(holder.btnStatus, userInfo, holder.btnPending, position, sendConnectionRequestDrawable, sendMessageDrawable);
            }

            setTextOrHide(holder.txtAddress, userInfo.LIST_LINE_2, inMessage());

            // The row carries its UserInfo as its tag, so the click handler reads the row shown at
            // tap time and stores it in the fragment's user field for showDetail.
            holder.rowView.setTag(userInfo);
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user = (UserInfo) v.getTag();
                    showDetail();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getItemCount() {
            return userInfoArrayList != null && userInfoArrayList.size() > 0 ? userInfoArrayList.size() : 0;
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int section) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtName, txtCompany, txtAddress, txtUser;
            public View rowView;
            private ImageView imgUser;
            private MaterialButton btnStatus, btnPending;
            private LinearLayout llFrame;

            public MyViewHolder(final View view) {
                super(view);
                rowView = view;

                llFrame = view.findViewById(R.id.llFrame);

                btnStatus = itemView.findViewById(R.id.btnStatus);
                btnStatus.setTag("donotchangefont");
                btnPending = itemView.findViewById(R.id.btnPending);
                btnPending.setTag("donotchangefont");

                txtUser = (TextView) view.findViewById(R.id.txtUser);
                txtName = (TextView) view.findViewById(R.id.txtTitle);
                txtCompany = (TextView) view.findViewById(R.id.txtCompany);
                txtAddress = (TextView) view.findViewById(R.id.txtAddress);

                imgUser = (ImageView) view.findViewById(R.id.imgUser);

                // Tapping the avatar enlarges the picture of the row at the holder's current
                // adapter position.
                imgUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.enlargeImage(getContext(), userInfoArrayList.get(getAdapterPosition()).cPICTURE);
                    }
                });
            }
        }
    }

    /**
     * Sets the row's action buttons from its connection state. Both buttons are hidden first, and
     * a CONNECT_ID of 0 leaves them hidden.
     */
    public void setConnectIcon(final MaterialButton btnStatus, final UserInfo userInfo, MaterialButton pending, int position, Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable) {
        btnStatus.setVisibility(View.GONE);
        pending.setVisibility(View.GONE);

        // For a contact or a request-based connection, CONNECT_ICON_COLOR 1 shows Message, 2 shows
        // a Pending label, and 3 shows Connect, which sends a request. Any other value shows
        // nothing. Rows outside those two cases always get Message.
        if (userInfo.CONNECT_ID != 0)
            if (userInfo.IS_MYCONTACT || userInfo.cCONNECT_THRO_REQUEST) {

                if (userInfo.CONNECT_ICON_COLOR == 1) {
                    btnStatus.setVisibility(View.VISIBLE);
                    btnStatus.setText(getMessage(getContext(), "APP_Message"));
                    btnStatus.setIcon(sendMessageDrawable);
                    btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The header joins first and last name; with only a last name it
                            // starts with a space. A missing ID gives a null fragment to
                            // ShowDetailView.
                            String headerText = "";

                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                                headerText += userInfo.FIRST_NAME;

                            if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                                headerText += " " + userInfo.LAST_NAME;

                            MessageDetail fragment = CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null;

                            ShowDetailView(fragment, headerText);
                        }
                    });
                } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                    pending.setVisibility(View.VISIBLE);
                    pending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                    btnStatus.setVisibility(View.VISIBLE);
                    btnStatus.setText(getMessage(getContext(), "APP_Connect"));
                    btnStatus.setIcon(sendConnectionRequestDrawable);
                    btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendConnectRequest(userInfo.ID);
                        }
                    });
                }
            } else {
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Message"));
                btnStatus.setIcon(sendMessageDrawable);
                btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String headerText = "";

                        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                            headerText += userInfo.FIRST_NAME;

                        if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                            headerText += " " + userInfo.LAST_NAME;

                        MessageDetail fragment = CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null;

                        ShowDetailView(fragment, headerText);
                    }
                });
            }
    }

    /**
     * Records one analytics row for the directory. A filtered view is logged as FILTER with the
     * filter string minus its % signs, otherwise as CLICK, with a GMT timestamp and the selected
     * source, which is empty when unset.
     */
    @Override
    public void updateAnalytics() {
        String action = "CLICK";
        String query = "";

        if (isFiltered()) {
            query = getSearchParams().replaceAll("%", "");
            action = "FILTER";
        }

        AnalyticsDB mDB = new AnalyticsDB(getContext());
        mDB.InsertAnalytics(Module, "", "", "", action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                !CommonFunctions.HasValue(Constants.selected_source) ? "" : Constants.selected_source, query, "", APP_Tab_Directory);
        mDB.close();
    }

    /**
     * Runs only when the text differs, ignoring case. The adapter and cached list are dropped,
     * analytics are logged, and a full refresh downloads results for the new text.
     */
    public void executeSearch(String search) {
        if (!Search.equalsIgnoreCase(search)) {
            Search = search;
            memberAdapter = null;
            if (memberArrayList != null)
                memberArrayList.clear();
            updateAnalytics();
            getList(true, "");
        }
    }

    @Override
    public void onRefresh() {
        getList(true, "");
    }

    /**
     * Puts a distance in miles into a ten-mile band up to 100; for example 15 gives "11 - 20
     * miles". Zero or less falls in the first band, and over 100 gives an empty string.
     */
    private String getDistanceHeader(int distance) {
        if (distance <= 10) {
            return "0 - 10 miles";
        } else if (distance <= 20) {
            return "11 - 20 miles";
        } else if (distance <= 30) {
            return "21 - 30 miles";
        } else if (distance <= 40) {
            return "31 - 40 miles";
        } else if (distance <= 50) {
            return "41 - 50 miles";
        } else if (distance <= 60) {
            return "51 - 60 miles";
        } else if (distance <= 70) {
            return "61 - 70 miles";
        } else if (distance <= 80) {
            return "71 - 80 miles";
        } else if (distance <= 90) {
            return "81 - 90 miles";
        } else if (distance <= 100) {
            return "91 - 100 miles";
        } else {
            return "";
        }
    }

    /**
     * Maps category numbers 1 to 9 to their drawables; any other number gives 0.
     */
    public int setCategoryIcon(int cat) {
        switch (cat) {
            case 1:
                return R.drawable.m1;
            case 2:
                return R.drawable.m2;
            case 3:
                return R.drawable.m3;
            case 4:
                return R.drawable.m4;
            case 5:
                return R.drawable.m5;
            case 6:
                return R.drawable.m6;
            case 7:
                return R.drawable.m7;
            case 8:
                return R.drawable.m8;
            case 9:
                return R.drawable.m9;
        }

        return 0;
    }
}
