/*
 * Shows a remote resource library in three tabs (all, favourites, downloaded) and three layouts: a
 * folder tree of categories and sub-categories, a one-column list and a two-column grid. Requests
 * go through ResourceLibRepository with Retrofit callbacks. Each callback clears isLoading and the
 * spinner, fills resourcesList or resCategoryList, and redraws through rebindData or
 * loadMainCategories; a 401 asks for a new token, and onTokenReceived replays the call kept in
 * callObject. Paging appends by sending the last held item's id, while a refresh clears the list
 * first. Shared fields such as CurrentTab, Search, selected_view_type, node_selected, selected_pos
 * and selectedResourceObj link these paths, so each must be set before the request whose callback
 * reads it.
 */
package com.ElneZa.MemberSuite.ResourceLibrary2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ResLibAdapter2;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibSortActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.ResDirType;
import com.ElneZa.MemberSuite.bean.reslib.ResFileType;
import com.ElneZa.MemberSuite.bean.reslib.ResLibBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibReqDataBean;
import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.treeview.DirectoryNodeBinder2;
import com.ElneZa.MemberSuite.treeview.FileNodeBinder2;
import com.ElneZa.MemberSuite.treeview.SubDirectoryNodeBinder2;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

/**
 * Implements three listener roles. As the download listener it receives DownloadTask results. As
 * the swipe listener it handles pull-to-refresh. As the repository token listener it can replay a
 * request that got a 401 once a new token arrives.
 */
@SuppressWarnings("unused")
public class ResourceLibFragment2 extends BaseTabFragment implements DownloadTask.DownloadTaskListner,SwipeRefreshLayout.OnRefreshListener, ResourceLibRepository.TokenListener {
    private final String TAG = ResourceLibFragment2.class.getSimpleName();
    /**
     * Holds the resource whose detail page was last opened from this screen. On return with
     * PresentReason.BACK, onTabFragmentPresented copies its favourite flag into the matching entry
     * of resourcesList and then sets it to null. Because it is public and static, it is shared
     * across instances and reachable from other classes.
     */
    @SuppressLint("StaticFieldLeak")
    public static ResLibData resLibDataDetail;
    private View v;
    protected MySwipeRefreshLayout swipeContainer;
    protected LinearLayout ll_dir_container;
    private String APP_File, APP_Files, APP_Tab_All, APP_Tab_Favorites, APP_Tab_Downloaded;
    /**
     * Holds the items drawn by the list, grid and tree. It stays null until a page returns items,
     * a refresh arrives, or handlerDownloadedData runs. Paging reads the id of its last element,
     * and the favourite and delete paths find entries in it by id.
     */
    private ArrayList<ResLibData> resourcesList;
    /**
     * Top-level categories from the last main-category response. It is replaced only when that
     * response holds at least one category, so an empty answer leaves the old folders in place.
     */
    private ArrayList<ResLibCatData> resCategoryList;
    /**
     * Buffer that the repository fills with downloaded resources. Every loader clears or creates
     * it before the fill, and handlerDownloadedData then copies it into resourcesList.
     */
    private ArrayList<ResLibData> resourcesDownloadedTemp;
    private ResLibAdapter2 adapter;
    private RecyclerView recycler_view_list;
    private NestedScrollView sv_folder_view;
    /**
     * Sent as the request limit. Load-more also requires at least this many items to be held, so a
     * first page shorter than page_size never triggers a second request.
     */
    private int page_size;
    /**
     * Total count that the server reports for the current query. Load-more stops once
     * resourcesList has reached this size.
     */
    private int currTotal;
    protected LinearLayout ll_toggle_folder,ll_toggle_grid,ll_toggle_list,ll_toggle_view;
    private TextViewPlus txt_edit,txt_delete,txt_deleteAll;
    private ImageView img_toggle_folder,img_toggle_grid,img_toggle_list;
    private String selectedMainCatId;
    private View divider_toggle_1;
    private ImageView imgFilter, imgSort, imgSearch, imgSearchBar;
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    private LinearLayout LLSearch,llBackButton;
    protected String currentSortByDesc,currentSortByTypeDesc;
    /**
     * Sort field and sort direction ids. They are sent to the sort screen and read back from it,
     * and getCategoryResourcesData turns them into the sortBy and ascDesc request values.
     */
    protected int currentSortBy = 1,currentSortByType = 1;
    /**
     * byTitle, byResourceType and byDate are sort-field ids, and byDESC is the descending
     * direction id. setDefaultSort and onActivityResult compare against them and fall back to
     * them.
     */
    protected int pageIndex = 1, byTitle = 0,byResourceType = 1, byDate = 2,byDESC = 1;
    /**
     * Tab positions in the order setUpTabs adds the tabs. The tab listener uses tab.getPosition()
     * directly as CurrentTab, so this order must match.
     */
    protected final int allTab = 0,favouriteTab = 1,downloadedTab = 2;
    /**
     * isForceTabClickAvoid makes the next tab selection skip OnTabClick. isLoading blocks
     * load-more while a request is running. isFolderView decides whether a response redraws the
     * tree or the list.
     */
    protected boolean downloadFile,isLongClick,isForceTabClickAvoid,isFolderView,isLoading;
    /**
     * inDeleteMode is set only through updateDeleteMode and the adapter follows it. isSelectAll
     * lets a storage-permission grant replay either the select-all button or the delete button.
     */
    private boolean inDeleteMode,isSelectAll;
    private String currentCategory,currentSubCategory;
    /**
     * The most recent request started by this screen. onTokenReceived hands it back to the
     * repository, so only this latest call is retried after a token refresh.
     */
    private RetrofitCallObject callObject;
    /**
     * The tree node whose resources are loading, or the parent of the file acted on. updateTree
     * and collapseSubFolder compare root nodes against its CATEGORY_ID and then set it to null.
     */
    private TreeNode node_selected;
    /**
     * selected_view_type holds one of the three layout view ids, or -1 before any layout is
     * chosen. selected_pos is the index in resourcesList of the item whose favourite flag is
     * changing; updateFavoriteCallback reads it.
     */
    private int selected_view_type = -1,selected_pos = -1;
    private String FAVOURITE = "FAVOURITE", DOWNLOADED = "DOWNLOADED";
    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private String currentCategoryDesc = "";
    private String currentSubCategoryDesc = "";
    private TabLayout tabLayout;
    /**
     * Ids of resources stored locally. It is passed to every adapter and used in updateTree to
     * mark items as downloaded. The repository refills it on creation, after deletes and on return
     * from a detail page, and onCompleted appends to it.
     */
    private List<String> downloadedResIds;
    private String JoinUrl;
    private boolean isRefreshReq;
    private String RES_LIBRARY_DEFAULT_VIEW;
    /**
     * Set the first time showLoginRequired opens the login screen. Later calls then only show the
     * error screen.
     */
    private boolean isLoginScreenOpened;
    /**
     * The resource that the current favourite, open or download action works on.
     * updateFavoriteCallback, openFileInApp, openDocument, download and onCompleted all read it,
     * so it must be assigned before any of them runs.
     */
    private ResLibData selectedResourceObj;

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void PerformListSearch(String txtParam, boolean searchExixts) {

    }

    @Override
    public void oncancel() {

    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Inflates the layout and reads the localized labels, then wires the tab bar, swipe refresh,
     * list, scroll paging and layout toggles. It borrows the header views (edit, filter, sort,
     * search) from the host activity and restyles the shared search bar. It ends by loading the
     * ids of downloaded resources and showing the default layout, which starts the first request.
     * The header lookups assume the host activity already contains those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackView(AppSharedPref.getSelectedMenu());
        ChangeFontSize = false;

        v = inflater.inflate(R.layout.fragment_resource_lib_2, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AppSharedPref.putBoolean(AppSharedPref.showAdds,true);
        APP_Files = getMessage(getContext(), "APP_Files");
        APP_File= getMessage(getContext(), "APP_File");

        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");
        APP_Tab_Downloaded = getMessage(getContext(), "APP_Tab_Downloaded");

        if(CommonFunctions.HasValue("30"))
            page_size = Integer.parseInt("30");
        else
            page_size = 30;

        // The sort defaults must exist before any request, because getCategoryResourcesData reads
        // currentSortBy and currentSortByType when it builds the first page.
        setDefaultSort();
        tabLayout = v.findViewById(R.id.tab_layout);
        setUpTabs();

        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);

        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        sv_folder_view = v.findViewById(R.id.sv_folder_view);
        //Initialize our List
        recycler_view_list = v.findViewById(R.id.recycler_view_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler_view_list.setLayoutManager(layoutManager);
        recycler_view_list.setItemAnimator(new DefaultItemAnimator());
        recycler_view_list.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            //Load the next page when more resources are available
            @Override
            public void loadMore() {

                super.loadMore();
                // Requests the next page only when all of these hold: no request is running, the
                // tab is not the downloaded tab (which is filled by getDownloadedRes, not paged),
                // the list has items, the server total exceeds the held count, and at least one
                // full page is held. With page_size 30, 30 items held and currTotal 75, a load
                // runs. With 75 held it does not.
                if (!isLoading && CurrentTab != downloadedTab && resourcesList != null && resourcesList.size() > 0
                        && currTotal > resourcesList.size() && page_size <= resourcesList.size()) {
                    AndroidLog.e(TAG, "Load More...");
                    // Passing newSearch as false keeps the current list. The request then carries
                    // the last item's id, and the callback appends the response instead of
                    // replacing the list.
                    getCategoryResourcesData(currentCategory,currentSubCategory,false);
                }
            }
        });

        // Created before any adapter is built, because each adapter receives it and
        // getDownloadedIds fills it afterwards.
        downloadedResIds = new ArrayList<String>();

        // resourcesList may still be null here. performDefaultView below replaces this adapter
        // with one built for the chosen layout.
        adapter = new ResLibAdapter2(getContext(), resourcesList,downloadedResIds, onResourceItemClick,R.id.lib_list_view);
        adapter.updateUserSecurity(GetUserSecurity(), isCurrentUserAdmin());
        recycler_view_list.setAdapter(adapter);

        //***initialize UI*********
        ll_dir_container = v.findViewById(R.id.ll_dir_container);

        ll_toggle_view = v.findViewById(R.id.ll_toggle_view);
        ll_toggle_folder = v.findViewById(R.id.ll_toggle_folder);
        ll_toggle_folder.setOnClickListener(clickListener);
        ll_toggle_grid = v.findViewById(R.id.ll_toggle_grid);
        ll_toggle_grid.setOnClickListener(clickListener);
        ll_toggle_list = v.findViewById(R.id.ll_toggle_list);
        ll_toggle_list.setOnClickListener(clickListener);

        divider_toggle_1 = v.findViewById(R.id.divider_toggle_1);

        img_toggle_folder = v.findViewById(R.id.img_toggle_folder);
        img_toggle_grid = v.findViewById(R.id.img_toggle_grid);
        img_toggle_list = v.findViewById(R.id.img_toggle_list);

        // Starts all three toggle icons black. updateToggleButton later tints only the selected
        // icon.
        resetToggleButton();

        // The edit button belongs to the host activity's header, not to this fragment's layout.
        // Its label and listener are therefore set here and switched by delete mode.
        txt_edit = getActivity().findViewById(R.id.imgEdit);
        txt_edit.setTag("donotchangefont");
        txt_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txt_edit.setText(getMessage(getContext(), "APP_Edit"));
        txt_edit.setOnClickListener(clickListener);

        txt_delete = v.findViewById(R.id.txtDelete);
        txt_delete.setTag("donotchangefont");
        txt_delete.setText(getMessage(getContext(), "APP_Delete"));
        txt_delete.setOnClickListener(clickListener);

        txt_deleteAll = v.findViewById(R.id.txtDeleteAll);
        txt_deleteAll.setTag("donotchangefont");
        txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
        txt_deleteAll.setOnClickListener(clickListener);

        //**********************

        imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        // Widens the shared header search bar to the full width, with 10 dp margins on each side.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10,getContext()), 0, CommonFunctions.convertDpToPixel(10,getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own copy of the drawable state. Recolouring it white then
        // leaves other views that use the same background resource unchanged.
        GradientDrawable drawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        drawable.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        // Loads the ids of already downloaded resources before the first load, so items can be
        // marked as downloaded as soon as they appear.
        new ResourceLibRepository().getDownloadedIds(getContext(),downloadedResIds);
        performDefaultView();

        return v;
    }

    /**
     * A user counts as admin only when the stored user record exists, has IS_ADMIN set, and the
     * org setting ADMIN_IDS has a value whose text contains the user's ID. The last condition is a
     * substring test on that text.
     */
    private boolean isCurrentUserAdmin() {
        //check user is admin
        UserInfoParser mUserInfoParser = new UserInfoParser(getContext());
        UserInfo mUserInfo = mUserInfoParser.getUserFromID(GetUserID());
        // The parser is closed right after the single lookup; only the returned user object is
        // used afterwards.
        mUserInfoParser.close();
        String adminIDs = getOrg("ADMIN_IDS");
        return mUserInfo != null && mUserInfo.IS_ADMIN && HasValue(adminIDs) && adminIDs.contains(mUserInfo.ID);
    }


    /**
     * Rebuilds the three tabs with the all tab selected, styles them and installs the selection
     * listener. Tabs are added in the order all, favourites, downloaded, matching allTab,
     * favouriteTab and downloadedTab.
     */
    private void setUpTabs() {
        CurrentTab = allTab;
        tabLayout.removeAllTabs();
        // Unselected tab text is white with alpha 0xb3 (179 of 255, about 70 percent). Selected
        // tab text is solid white.
        tabLayout.setTabTextColors(0xb3ffffff, Color.WHITE);

        //Set up for all tab
        TabLayout.Tab tabAll = tabLayout.newTab();
        tabAll.setText(APP_Tab_All);
        // addTab's second argument selects the tab. CurrentTab was set to allTab just above, so
        // only the first tab starts selected.
        tabLayout.addTab(tabAll, CurrentTab == allTab);


        TabLayout.Tab tabFavorites = tabLayout.newTab();
        tabFavorites.setText(APP_Tab_Favorites);
        tabLayout.addTab(tabFavorites, CurrentTab == favouriteTab);

        TabLayout.Tab tabDownloaded = tabLayout.newTab();
        tabDownloaded.setText(APP_Tab_Downloaded);
        tabLayout.addTab(tabDownloaded, CurrentTab == downloadedTab);

        setTabTextStyle(tabAll);
        setTabTextStyle(tabFavorites);
        setTabTextStyle(tabDownloaded);

        ViewCompat.setBackground(tabLayout, CommonFunctions.getAppGradient());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // CurrentTab is updated before OnTabClick, so the loaders it calls build their
                // request for the newly chosen tab.
                CurrentTab = tab.getPosition();
                // Tabclicked is true only while this handler runs and is reset at its end.
                Tabclicked = true;

                //Perform only when the selection was not forced
                if (!isForceTabClickAvoid)
                    OnTabClick(tab.getPosition());

                // Reset after every selection, so one forced selection suppresses exactly one
                // OnTabClick.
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
    }

    /**
     * Chooses between the grid path through showListView, which requests resources, and the folder
     * path through showFolderView, which requests main categories. Both set selected_view_type
     * first so the toggle icons match.
     */
    private void performDefaultView() {
        if(HasValue("GRID")) {
            selected_view_type = R.id.lib_grid_view;
            showListView();
        }else {
            selected_view_type = R.id.lib_folder_view;
            showFolderView();
        }
    }

    /**
     * The default sort field is byResourceType. It is not byTitle, so requests sort by "date"
     * until the sort screen returns another choice. The direction is descending. The two
     * description strings are the labels passed to the sort screen.
     */
    protected void setDefaultSort() {

        currentSortByType = byResourceType;
        currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");

        currentSortBy = byDESC;
        currentSortByDesc = getMessage(getContext(), "APP_RL_DES");

    }

    /**
     * Dispatches a layout choice from the menu by view id. An id that matches none of the three
     * layouts is still stored in selected_view_type but starts no reload.
     */
    @Override
    public void onMenuClick(int viewId) {

        super.onMenuClick(viewId);
        selected_view_type = viewId;
        if(selected_view_type == R.id.lib_folder_view)
            performFolderViewClick();
        else if(selected_view_type == R.id.lib_list_view)
            performListViewClick();
        else if(selected_view_type == R.id.lib_grid_view)
            performGridViewClick();
    }

    /**
     * Switches to the tree and marks the folder icon first. Any active search is cleared, because
     * the category request takes no search text. The list, error screen and filter icon are
     * hidden, and main categories are requested.
     */
    private void performFolderViewClick() {
        selected_view_type = R.id.lib_folder_view;
        updateToggleButton();
        RES_LIBRARY_DEFAULT_VIEW = "TREE";
        isFolderView = true;
        if(HasValue(Search)){
            showSearchBar(false);
            Search = "";
            et_search.setText("");
            HideKeyBoard();
        }

        sv_folder_view.setVisibility(View.VISIBLE);
        recycler_view_list.setVisibility(View.GONE);
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        getMainCategories();
    }

    /**
     * The downloaded tab reloads from the repository into the cleared buffer, with
     * handlerDownloadedData as the completion handler. Other tabs restart paging with a first-page
     * request.
     */
    private void performListViewClick() {
        selected_view_type = R.id.lib_list_view;
        updateToListStyle();
        if(CurrentTab == downloadedTab){
            if(resourcesDownloadedTemp == null)
                resourcesDownloadedTemp = new ArrayList<>();
            else
                resourcesDownloadedTemp.clear();
            new ResourceLibRepository().getDownloadedRes(getContext(),handlerDownloadedData,resourcesDownloadedTemp);
        }else {
            pageIndex = 1;
            getCategoryResourcesData(currentCategory,currentSubCategory,true);
        }
    }

    /**
     * Builds a two-column grid with a new adapter, then reloads data the same way as the list
     * path. RES_LIBRARY_DEFAULT_VIEW remembers the grid choice only when on the all tab.
     */
    private void performGridViewClick() {
        selected_view_type = R.id.lib_grid_view;
        updateToggleButton();
        if(CurrentTab == allTab)
            RES_LIBRARY_DEFAULT_VIEW = "GRID";

        isFolderView = false;
        sv_folder_view.setVisibility(View.GONE);
        recycler_view_list.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recycler_view_list.setLayoutManager(layoutManager);

        adapter = new ResLibAdapter2(getContext(), resourcesList,downloadedResIds, onResourceItemClick,selected_view_type);
        adapter.updateUserSecurity(GetUserSecurity(), isCurrentUserAdmin());
        recycler_view_list.setAdapter(adapter);

        // The filter icon is considered only while the search bar is hidden and the tab is not the
        // downloaded tab. A signed-out user on the favourites tab then gets it hidden; everyone
        // else gets it shown.
        if(LLSearch != null && LLSearch.getVisibility() != View.VISIBLE && CurrentTab != downloadedTab) {
            if(!HasValue(GetUserID()) && CurrentTab == favouriteTab)
                imgFilter.setVisibility(View.GONE);
                else
                imgFilter.setVisibility(View.VISIBLE);

        }

        updateFilterStatus();
        if(CurrentTab == downloadedTab){
            if(resourcesDownloadedTemp == null)
                resourcesDownloadedTemp = new ArrayList<>();
            else
                resourcesDownloadedTemp.clear();
            new ResourceLibRepository().getDownloadedRes(getContext(),handlerDownloadedData,resourcesDownloadedTemp);
        }else {
            pageIndex = 1;
            getCategoryResourcesData(currentCategory,currentSubCategory,true);
        }
    }

    /**
     * Sets all icons black again, then tints the icon for selected_view_type with the brand
     * colour. Any value other than the folder or list id, including -1, tints the grid icon.
     */
    private void updateToggleButton() {
        resetToggleButton();
        if(selected_view_type == R.id.lib_folder_view) {
            img_toggle_folder.setImageResource(R.drawable.ic_folder_view);
            img_toggle_folder.getDrawable().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
        }else if(selected_view_type == R.id.lib_list_view) {
            img_toggle_list.setImageResource(R.drawable.ic_list_view);
            img_toggle_list.getDrawable().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
        }
        else {
            img_toggle_grid.setImageResource(R.drawable.ic_grid_view);
            img_toggle_grid.getDrawable().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void resetToggleButton(){
        img_toggle_folder.setImageResource(R.drawable.ic_folder_view);
        img_toggle_folder.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        img_toggle_grid.setImageResource(R.drawable.ic_grid_view);
        img_toggle_grid.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        img_toggle_list.setImageResource(R.drawable.ic_list_view);
        img_toggle_list.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Shared by list and grid. It uses a one-column manager only for the list id and two columns
     * otherwise. It always replaces the adapter, so the item layout follows selected_view_type. It
     * loads nothing itself; callers that need fresh data request it afterwards.
     */
    private void updateToListStyle() {
        if(CurrentTab == allTab)
            RES_LIBRARY_DEFAULT_VIEW = "LIST";

        isFolderView = false;
        sv_folder_view.setVisibility(View.GONE);
        recycler_view_list.setVisibility(View.VISIBLE);
        if(selected_view_type == R.id.lib_list_view){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recycler_view_list.setLayoutManager(layoutManager);
        }else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            recycler_view_list.setLayoutManager(layoutManager);
        }

        // The new adapter is built over the already loaded list, so existing items appear at once
        // in the new layout.
        adapter = new ResLibAdapter2(getContext(), resourcesList, downloadedResIds,onResourceItemClick, selected_view_type);
        adapter.updateUserSecurity(GetUserSecurity(), isCurrentUserAdmin());
        recycler_view_list.setAdapter(adapter);
        updateToggleButton();
        if(LLSearch != null && LLSearch.getVisibility() != View.VISIBLE && CurrentTab != downloadedTab) {
            // Unlike the grid path, this one hides the filter icon for a signed-out user on every
            // tab, not only on favourites.
            if(!HasValue(GetUserID()))
                imgFilter.setVisibility(View.GONE);
            else
                imgFilter.setVisibility(View.VISIBLE);

        }
        updateFilterStatus();
    }

    /**
     * Shows the filled filter icon whenever isFilteredLib reports search text or a category
     * filter, and the plain icon otherwise.
     */
    private void updateFilterStatus() {
        if(imgFilter != null){
            if(isFilteredLib())
                imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
            else
                imgFilter.setImageResource(R.drawable.ic_filter);
        }

    }

    /**
     * Does the same as performFolderViewClick, except that it leaves selected_view_type to the
     * caller and refreshes the toggle icons near the end.
     */
    private void showFolderView() {
        RES_LIBRARY_DEFAULT_VIEW = "TREE";
        isFolderView = true;
        if(HasValue(Search)){
            showSearchBar(false);
            Search = "";
            et_search.setText("");
            HideKeyBoard();
        }

        sv_folder_view.setVisibility(View.VISIBLE);
        recycler_view_list.setVisibility(View.GONE);
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        updateToggleButton();
        getMainCategories();
    }

    /**
     * Ignores text equal to the current Search, ignoring case: with Search "pdf", the input "PDF"
     * changes nothing. Any other text, including an empty string that clears a search, switches to
     * the list layout, reloads from the first page and logs analytics.
     */
    public void executeSearch(String searchtext) {
        if (!Search.equalsIgnoreCase(searchtext)) {
            Search = searchtext;
            selected_view_type = R.id.lib_list_view;
            showListView();
            updateAnalytics();
        }
    }

    /**
     * Applies the list or grid style for selected_view_type, then loads. The downloaded tab needs
     * a signed-in user and reads from the repository; without one, the login prompt is shown.
     * Other tabs restart paging from the first page.
     */
    private void showListView() {
        updateToListStyle();
        if(CurrentTab == downloadedTab){
            if(HasValue(GetUserID())) {
                if (resourcesDownloadedTemp == null)
                    resourcesDownloadedTemp = new ArrayList<>();
                else
                    resourcesDownloadedTemp.clear();
                new ResourceLibRepository().getDownloadedRes(getContext(), handlerDownloadedData, resourcesDownloadedTemp);
            }else
                showLoginRequired();
        }else {
            pageIndex = 1;
            getCategoryResourcesData(currentCategory,currentSubCategory,true);
        }
    }

    /**
     * Checks the network first and sign-in second, and each failure shows its own error screen.
     * When both pass, the spinner and isLoading are set before the request so mainCatCallbacck can
     * clear them.
     */
    private void getMainCategories() {
        if(CommonFunctions.checkNetworkRechability(getContext())) {
            if (HasValue(GetUserID())) {
                swipeContainer.setRefreshing(true);
                isLoading = true;
                callObject = new ResourceLibRepository().retrieveMainCategories(mainCatCallbacck);
            } else
                showLoginRequired();
        }else
            showInternetWarning();
    }



    /**
     * Records which main category was opened, because callbackSubCat passes selectedMainCatId to
     * updateSubCategories to find that category's row. No network or sign-in check is made here.
     */
    private void getSubCategories(String catId) {
        selectedMainCatId = catId;
        isLoading = true;
        swipeContainer.setRefreshing(true);
        callObject = new ResourceLibRepository().retrieveSubCategories(catId, callbackSubCat);
    }

    /**
     * Builds one page request from the current tab, filters, search text and sort. isRefreshReq
     * stores newSearch so resDataCallback knows whether to replace or append. Example: favourites
     * tab, no filter, title sort, next page gives category "all", sub-category "all", favourite
     * true, sortBy "title", the last held item's id and limit page_size.
     */
    private void getCategoryResourcesData(String selectedCat,String subCat,boolean newSearch) {

        if(CommonFunctions.checkNetworkRechability(getContext())) {
            if (HasValue(GetUserID())) {
                swipeContainer.setRefreshing(true);
                isLoading = true;
                isRefreshReq = newSearch;

                boolean isFavorite = false;
                if (CurrentTab == favouriteTab)
                    isFavorite = true;

                boolean isMyResource = false;
                if (CurrentTab == downloadedTab)
                    isMyResource = true;

                String lastObjId = "";
                // Paging sends the id of the last held item rather than a page number. A new
                // search sends an empty id.
                if (!newSearch && resourcesList != null && resourcesList.size() > 0)
                    lastObjId = resourcesList.get(resourcesList.size() - 1).getId();
                if (!HasValue(selectedCat))
                    selectedCat = "all";

                if (!HasValue(subCat))
                    subCat = "all";

                String sortBY = "date";
                if (currentSortByType == byTitle)
                    sortBY = "title";

                // The direction text comes from GetResLibDB for currentSortBy; this class does not
                // map the id itself.
                String ascDesc = new GetResLibDB(getContext()).getSortBy(currentSortBy);

                ResLibReqDataBean mRequestBean = new ResLibReqDataBean();
                mRequestBean.setCategoryId(selectedCat);
                mRequestBean.setSubCategoryId(subCat);
                mRequestBean.setSearchText(Search);
                mRequestBean.setAscDesc(ascDesc);
                mRequestBean.setSortBy(sortBY);
                mRequestBean.setLastObjectId(lastObjId);
                mRequestBean.setLimit(page_size);
                mRequestBean.setFavorite(isFavorite);
                mRequestBean.setMyResource(isMyResource);

                // Stored in callObject so that a 401 on this exact request can be replayed after a
                // token refresh.
                callObject = new ResourceLibRepository().retrieveResourcesData(mRequestBean, resDataCallback);
            } else
                showLoginRequired();
        }else
            showInternetWarning();
    }

    /**
     * Handles the main category list. A body with at least one category replaces resCategoryList
     * and redraws the folders; an empty body stops the spinner and leaves the old folders. A 401
     * keeps the spinner running while the token is refreshed and the call replayed. Other
     * responses without a body show the empty state, and a network failure only stops the spinner.
     */
    private Callback<ResLibCategoryBean> mainCatCallbacck = new Callback<ResLibCategoryBean>() {
        @Override
        public void onResponse(Call<ResLibCategoryBean> call, Response<ResLibCategoryBean> response) {
            if(response != null) {
                if(response.body() != null) {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    ResLibCategoryBean bean = response.body();
                    if (bean != null) {
                        AndroidLog.e(TAG, "Resources count : " + bean.getTotalCount());
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            if (resCategoryList == null)
                                resCategoryList = new ArrayList<>();
                            else
                                resCategoryList.clear();

                            resCategoryList.addAll(bean.getData());
                            loadMainCategories();
                        }
                    }
                }else if (response.code() == 401) {
                    new ResourceLibRepository().retrieveToken(getContext(),ResourceLibFragment2.this);
                }else {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);

                    showEmptyState();
                }
            }
        }

        @Override
        public void onFailure(Call<ResLibCategoryBean> call, Throwable t) {
            isLoading = false;
            swipeContainer.setRefreshing(false);
            AndroidLog.e(TAG,"Error");
        }
    };

    /**
     * Chooses the message from the search text and the tab. An active search shows the no-result
     * screen. Otherwise the all, favourites or downloaded tab text is shown through
     * showErrorScreenWithoutChange.
     */
    private void showEmptyState() {
        String strErrorMessage;
        if (HasValue(Search)) {
            strErrorMessage = getMessage(getContext(), "APP_No_Result");
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, strErrorMessage);
        } else {
            strErrorMessage = getMessage(getContext(), CurrentTab == allTab ? "noRecord" : CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord");
            AppErrorUtility.showErrorScreenWithoutChange(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DOCUMENT, strErrorMessage);
        }

    }

    private void showInternetWarning(){
      String strErrorMessage = getMessage(getContext(), "internetUnavailable");
      AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, strErrorMessage);
    }

    /**
     * Shows the login-required screen every time, but starts the login activity only once per
     * fragment instance, since isLoginScreenOpened is only ever set to true here.
     */
    private void showLoginRequired(){
        String strErrorMessage = getMessage(getContext(), "requireLogin");
        AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, strErrorMessage);
        if(!isLoginScreenOpened){
            isLoginScreenOpened = true;
            startLoginActivityForResult();
        }

    }

    /**
     * Handles one page of resources. It stores the server total for paging and the base path for
     * file URLs, then merges the page according to isRefreshReq and redraws. A 401 refreshes the
     * token and replays the call. A response without a body shows the empty state after a
     * list-mode refresh, or collapses the opened sub-folder in tree mode. A network failure only
     * stops the spinner.
     */
    private Callback<ResLibBean> resDataCallback = new Callback<ResLibBean>() {
        @Override
        public void onResponse(Call<ResLibBean> call, Response<ResLibBean> response) {
            if(response != null) {
                if(response.body() != null) {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    ResLibBean bean = response.body();
                    if (bean != null && bean.getData() != null) {
                        AndroidLog.e(TAG, "Resources count : " + bean.getTotalCount());
                        currTotal = bean.getTotalCount();
                        // Saved to shared preferences. Elsewhere, file locations are built from
                        // AppSharedPref.getResLibBasePath plus each resource's path.
                        AppSharedPref.putString("RES_LIB_BASE_PATH", bean.getBasePath());
                        ArrayList<ResLibData> mList = (ArrayList<ResLibData>) bean.getData();
                        // An empty load-more page changes nothing, so the current list and view stay
                        // as they were. A refresh clears the old items before adding the new ones,
                        // even when none came back, and a load-more appends to them.
                        if ((mList != null && mList.size() > 0) || isRefreshReq) {
                            // The list is allocated on the first page that returns items or on a refresh.
                            if (resourcesList == null)
                                resourcesList = new ArrayList<>();
                            else if (isRefreshReq)
                                resourcesList.clear();

                            if (mList != null)
                                resourcesList.addAll(mList);
                            // rebindData redraws the tree or the list according to isFolderView,
                            // passing isRefreshReq through to the list.
                            rebindData(isRefreshReq);
                        }
                    }
                }else if (response.code() == 401) {
                    new ResourceLibRepository().retrieveToken(getContext(),ResourceLibFragment2.this);
                }else {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    if(isRefreshReq && !isFolderView) {
                        showEmptyState();
                        if(!isFolderView) {
                            imgSearch.setVisibility(View.GONE);
                            imgSort.setVisibility(View.GONE);
                        }
                    }else if(isFolderView)
                        collapseSubFolder();
                }
            }
        }

        @Override
        public void onFailure(Call<ResLibBean> call, Throwable t) {
            isLoading = false;
            swipeContainer.setRefreshing(false);
        }
    };

    /**
     * Redraws from resourcesList: the open tree in folder view, otherwise the list or grid
     * adapter.
     */
    private void rebindData(boolean isRefresh) {
        if(isFolderView)
            updateTree(resourcesList);
        else
            updateListView(resourcesList,isRefresh);
    }

    /**
     * Rebuilds the display nodes of the open category's tree. A root sub-category matching
     * node_selected gets its children replaced by the resources and is expanded, and node_selected
     * is then cleared. If none matches, resources belonging to the open main category are added as
     * top-level file nodes. The scroll position is taken before the rebuild and restored after it,
     * so the open category stays in view.
     */
    private void updateTree(ArrayList<ResLibData> resultList) {

        int currentx = sv_folder_view.getScrollX();
        View currentCatView = getCurrentView();
        int currenty;
        // With no category open, the current scroll is kept. Otherwise the target y is the open
        // category's offset inside the scroll view.
        if(currentCatView == null) {
            currenty = sv_folder_view.getScrollY();
        }else
            currenty = findDistanceToScroll(currentCatView);
        String mainCatID = getCurrentMainCategory();

         TreeViewAdapter mAdapter = getCurrentTreeAdapter();
         if(mAdapter != null) {
             Iterator<TreeNode> iterator = mAdapter.getDisplayNodesIterator();
             ArrayList<TreeNode> displayNodes = new ArrayList<>();
             boolean isCatFound = false;
             int userSecurity = GetUserSecurity();
             boolean currentUserAdmin = isCurrentUserAdmin();
             while (iterator.hasNext()){
                 TreeNode node = iterator.next();
                 if(node.isRoot()) {
                     if(node_selected != null) {
                         if (node.getContent() instanceof ResDirType) {
                             if (((ResDirType) node.getContent()).CATEGORY_ID.equals(((ResDirType) node_selected.getContent()).CATEGORY_ID)) {
                                 //get child Nodes for subCategory child's
                                 node.clearChildList();

                                 for (int m = 0; m < resultList.size(); m++) {
                                     ResLibData data = resultList.get(m);
                                     data.setDOWNLOADED(downloadedResIds.contains(data.getId()));
                                     // Lock rule: a "member" resource is locked for a non-admin
                                     // user whose security value is below 7. For example, a
                                     // non-admin at 5 sees it locked, while a user at 7, or any
                                     // admin, does not.
                                     if(HasValue(data.getResourceSecurity()) && data.getResourceSecurity().equalsIgnoreCase("member") && userSecurity < 7 && !currentUserAdmin)
                                         data.setIS_LOCKED(true);
                                     else
                                         data.setIS_LOCKED(false);
                                     TreeNode<ResFileType> mChildNode = new TreeNode<>(new ResFileType(data));
                                     node.addChild(mChildNode);
                                 }
                                 node.expand();
                                 isCatFound = true;
                             }
                         }
                         // With a node selected, every root node is kept. Without one, only
                         // directory roots are kept, so file nodes added by an earlier load are
                         // dropped before the new ones are appended below.
                         displayNodes.add(node);
                     }else if(node.getContent() instanceof ResDirType)
                         displayNodes.add(node);
                 }
             }
             //If category not expanded earlier then add top Category data
             if(!isCatFound){
                 for(int m = 0; m < resultList.size(); m++){
                     // mainCatID is empty when no category is open, and a matching id must have a
                     // value, so in that case no file node is added.
                     ResLibData data = resultList.get(m);
                     //If category is self, then add resources to the list
                     if(data.getCategoryObj() != null && HasValue(data.getCategoryObj().getId()) && mainCatID.equals(data.getCategoryObj().getId())) {
                         TreeNode<ResFileType> mFileNode = new TreeNode<>(new ResFileType(data));
                         displayNodes.add(mFileNode);
                     }
                 }
             }else
                 node_selected = null;//Clear currently selected node

             mAdapter.refresh(displayNodes);
         }
         sv_folder_view.smoothScrollTo(currentx,currenty);
    }

    /**
     * Fills the opened category's inner list with one directory node per sub-category. It installs
     * a fresh tree adapter whose listener handles sub-folder taps, favourites and downloads. The
     * row is looked up by mainCatID, so it must still be in ll_dir_container when the response
     * arrives.
     */
    private void updateSubCategories(ArrayList<ResSubCatData> subCateList, String mainCatID) {
        View catV = getCategoryView(mainCatID);
        ImageView img_arrow = catV.findViewById(R.id.img_arrow);
        List<TreeNode> subNodes = new ArrayList<>();
        if(subCateList != null && subCateList.size() > 0) {
            //parse sub-categories
            for (int m = 0; m < subCateList.size(); m++) {
                ResSubCatData mData = subCateList.get(m);
                String name = mData.getSubCategoryName();
                TreeNode<ResDirType> mDirNode = new TreeNode<>(new ResDirType(name, mData.getId()));
                subNodes.add(mDirNode);
            }
            img_arrow.setVisibility(View.VISIBLE);
        }else
            img_arrow.setVisibility(View.VISIBLE);

        RecyclerView recycler_view = catV.findViewById(R.id.recycler_view);
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));

        TreeViewAdapter mAdapter = new TreeViewAdapter(
                subNodes, Arrays.asList(new FileNodeBinder2(getContext()), new SubDirectoryNodeBinder2(), new DirectoryNodeBinder2(getContext())));
        // A sub-category that is not expanded is highlighted, stored as node_selected and loaded
        // as a new search; updateTree then fills it from the response. A file opens its detail
        // page once storage permission is held. An expanded sub-category is only restyled as
        // closed.
        mAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {

                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);
                }
                scrollToCurrentCategory();

                if(!node.isExpand()) {
                    if (node.getContent() instanceof ResDirType) {
                        ImageView img_dir = holder.itemView.findViewById(R.id.img_dir);
                        ImageView img_arrow = holder.itemView.findViewById(R.id.img_arrow);
                        img_dir.setImageResource(R.drawable.ic_folder_main);
                        img_arrow.setImageResource(R.drawable.ic_arrow_down);

                        TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
                        tv_name.setTextColor(Constants.brandcolor);

                        ResDirType mResLibDir = (ResDirType) node.getContent();
                        node_selected = node;
                        String mainCatId = getCurrentMainCategory();
                        getCategoryResourcesData(mainCatId,mResLibDir.CATEGORY_ID,true);

                    } else if (node.getContent() instanceof ResFileType) {
                        if(!CommonActivity.isStorageGranted()){
                            requestStoragePermission();
                            // Stops after asking for storage permission, so the file is not opened
                            // on this tap.
                            return true;
                        }
                        ResLibData libFile = ((ResFileType) node.getContent()).resLib;
                        // The parent is remembered so that a later updateTree refills the same
                        // sub-category.
                        node_selected = node.getParent();

                        // Kept in the static field so that returning from the detail page can copy
                        // its favourite state back into the list.
                        resLibDataDetail = libFile;
                        ShowDetailView(new ResLibDetailFragment().newInstance(libFile),getMessage(getContext(), "APP_Details"),true);

                    }
                }else {
                    if (node.getContent() instanceof ResDirType) {
                        ImageView img_dir = holder.itemView.findViewById(R.id.img_dir);
                        ImageView img_arrow = holder.itemView.findViewById(R.id.img_arrow);
                        img_dir.setImageResource(R.drawable.ic_folder_main);
                        img_arrow.setImageResource(R.drawable.ic_arrow_forward);

                        TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
                        tv_name.setTextColor(getContext().getResources().getColor(R.color.text_value));
                    }
                }

                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

            }

            // Opens login for a signed-out user. Otherwise it sends the opposite of the item's
            // current favourite flag. selectedResourceObj and selected_pos are set before the
            // call, because updateFavoriteCallback reads both.
            @Override
            public void performFavorite(TreeNode node) {
                if(!HasValue(GetUserID())){
                    startLoginActivityForResult();
                    return;
                }

                if(CommonFunctions.checkNetworkRechability(getContext())) {
                    if (node.getContent() instanceof ResFileType) {
                        node_selected = node.getParent();
                        ResFileType libFile = (ResFileType) node.getContent();
                        selectedResourceObj = libFile.resLib;
                        selected_pos = getResDataPosition(selectedResourceObj);
                        FavoriteBean bean = new FavoriteBean();
                        bean.setFavorite(!selectedResourceObj.isResourceFavorite());
                        bean.setResourceId(selectedResourceObj.getId());
                        callObject = new ResourceLibRepository().updateFavorite(bean, updateFavoriteCallback);
                    }
                }else
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }

            // Records the item and its parent before the permission check. Once permission is
            // held, performOnClickImage decides whether to open a link, an image or a local copy,
            // or to download.
            @Override
            public void performDownload(TreeNode node) {
                node_selected = node.getParent();
                ResFileType libFile = (ResFileType) node.getContent();
                selectedResourceObj = libFile.resLib;
                selected_pos = getResDataPosition(selectedResourceObj);
                if(!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }
                performOnClickImage(selectedResourceObj);
            }

        });

        recycler_view.setAdapter(mAdapter);

    }

    /**
     * Any body, even an empty list, draws the sub-folders. A 401 refreshes the token and replays
     * the call. Other responses without a body collapse every category, and a network failure only
     * stops the spinner.
     */
    private Callback<List<ResSubCatData>> callbackSubCat = new Callback<List<ResSubCatData>>() {
        @Override
        public void onResponse(Call<List<ResSubCatData>> call, Response<List<ResSubCatData>> response) {
            if(response != null) {
                if(response.body() != null) {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);

                    ArrayList<ResSubCatData> subCatList = (ArrayList<ResSubCatData>) response.body();
                    updateSubCategories(subCatList,selectedMainCatId);
                }else if (response.code() == 401) {
                    new ResourceLibRepository().retrieveToken(getContext(),ResourceLibFragment2.this);
                } else {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    collapseAllCategories();
                }
            }

        }

        @Override
        public void onFailure(Call<List<ResSubCatData>> call, Throwable t) {
            isLoading = false;
            swipeContainer.setRefreshing(false);
        }
    };

    /**
     * Collapses the root sub-category in the open tree that matches node_selected, clears the
     * selection and redraws. It is used when a sub-folder's resource request fails, so that folder
     * is left closed.
     */
    private void collapseSubFolder(){
        TreeViewAdapter mAdapter = getCurrentTreeAdapter();
        if(mAdapter != null) {
            Iterator<TreeNode> iterator = mAdapter.getDisplayNodesIterator();
            ArrayList<TreeNode> displayNodes = new ArrayList<>();
            while (iterator.hasNext()){
                TreeNode node = iterator.next();
                if(node.isRoot() && node_selected != null) {
                    if (node.getContent() instanceof ResDirType) {
                        if (((ResDirType) node.getContent()).CATEGORY_ID.equals(((ResDirType) node_selected.getContent()).CATEGORY_ID)) {
                            //collapse the selected sub-category
                            node.collapse();
                            node_selected = null;
                            break;
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds getTop of the view and of each ancestor until sv_folder_view is reached, giving the
     * view's y offset inside the scroll content. Example: a view at top 40 inside a container at
     * top 120 that sits directly in the scroll view gives 160. After 10 ancestors it stops and
     * returns 0, which scrolls to the top.
     */
    private int findDistanceToScroll(View categoryView) {
        int currenty = categoryView.getTop(); //sum from its parent's top
        ViewParent parent = categoryView.getParent();
        //logic for view inside nested scroll view. Change `counter` according to how much nested it is.
        for (int counter = 0; counter < 10; counter++) {
            if (parent == sv_folder_view) { //if view is nested scroll view then no need to go futher in it.
                return currenty;
            } else {
                View parentView = (View) parent;
                currenty += parentView.getTop();
                parent = parent.getParent();
            }
        }

        return 0;
    }


    /**
     * Scrolls so the open main category sits at the top of the scroll view. With no category open,
     * the position stays where it is.
     */
    private void scrollToCurrentCategory() {

        int currentx = sv_folder_view.getScrollX();
        View currentCatView = getCurrentView();
        int currenty;
        if(currentCatView == null) {
            currenty = sv_folder_view.getScrollY();
        }else
            currenty = findDistanceToScroll(currentCatView);

        sv_folder_view.smoothScrollTo(currentx,currenty);
    }

    /**
     * Reuses the adapter when one exists, pushing the security state and resourcesList into it;
     * otherwise it creates one. Non-empty data hides the error screen and, on the downloaded tab,
     * shows the edit button. Empty data shows the empty state and hides search and sort, and also
     * hides edit on the downloaded tab.
     */
    private void updateListView(ArrayList<ResLibData> resultList,boolean isRefresh) {
        if(adapter == null) {
            adapter = new ResLibAdapter2(getContext(), resourcesList, downloadedResIds, onResourceItemClick, selected_view_type);
            adapter.updateUserSecurity(GetUserSecurity(), isCurrentUserAdmin());
            recycler_view_list.setAdapter(adapter);
        }else {
            adapter.updateUserSecurity(GetUserSecurity(), isCurrentUserAdmin());
            adapter.updateData(resourcesList,selected_view_type);
        }

        if(resourcesList != null && resourcesList.size() > 0) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            if(CurrentTab == downloadedTab)
                txt_edit.setVisibility(View.VISIBLE);
        }
        else {
            showEmptyState();
            if(CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.GONE);
            }else if(CurrentTab == favouriteTab && !HasValue(GetUserID())){
                imgFilter.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        }
    }

    /**
     * True when search text, a category filter or a sub-category filter has a value. The sort
     * order does not count.
     */
    public boolean isFilteredLib(){
        if(HasValue(Search) || HasValue(currentCategory) || HasValue(currentSubCategory))
            return true;
        else
            return false;
    }

    /**
     * Recreates one folder row per category. Search and sort icons reappear only when there is no
     * search and this fragment is on top of its tab stack, so they are not shown while another
     * fragment is above it.
     */
    private void loadMainCategories() {
        ll_dir_container.removeAllViews();
        for (ResLibCatData data : resCategoryList)
            addCategoryView(data);

        if(resCategoryList != null && resCategoryList.size() > 0) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            if(!HasValue(Search) && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ResourceLibFragment2) {
                imgSearch.setVisibility(View.VISIBLE);
                imgSort.setVisibility(View.VISIBLE);
            }
        }
        else {
            String strErrorMessage;
            if (HasValue(Search)) {
                strErrorMessage = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, strErrorMessage);
            } else {
                strErrorMessage = getMessage(getContext(), CurrentTab == allTab ? "noRecord" : CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DOCUMENT, strErrorMessage);
            }
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a folder row whose tag under R.id.selected holds the category id. getCategoryView,
     * getCurrentMainCategory and the click handler all read that tag. The visibility of the row's
     * inner RecyclerView marks it as the open category. Its tree adapter starts empty and is
     * replaced by updateSubCategories.
     */
    private void addCategoryView(ResLibCatData mResCategory) {
        String title = mResCategory.getCategoryName();
        View item_dir_view = LayoutInflater.from(getContext()).inflate(R.layout.item_dir_res_lib2, null,false);

        TextViewPlus txt_title_dir = item_dir_view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        txt_title_dir.setText(title);

        item_dir_view.findViewById(R.id.divider_maincategory).setVisibility(View.VISIBLE);
        item_dir_view.setTag(R.id.selected, mResCategory.getId());
        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RecyclerView recycler_view = item_dir_view.findViewById(R.id.recycler_view);
                ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
                ImageView folderImage = item_dir_view.findViewById(R.id.folderImage);
                TextView txt_title_dir = item_dir_view.findViewById(R.id.txt_title_dir);
                // Tapping an open row closes it. Tapping a closed row first closes all the others,
                // so at most one row is open, which getCurrentView and getCurrentTreeAdapter rely
                // on.
                if(recycler_view.getVisibility() == View.VISIBLE){
                    recycler_view.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_arrow.setImageResource( R.drawable.ic_arrow_forward);
                    folderImage.setImageResource(R.drawable.ic_folder_main);
                    txt_title_dir.setTextColor(getContext().getResources().getColor(R.color.text_value));
                }
                else {
                    collapseAllCategories();
                    recycler_view.setVisibility(View.VISIBLE);
                    // Posted so the scroll runs after the newly visible list has been laid out and
                    // has a position.
                    sv_folder_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCurrentCategory();
                        }
                    });
                    img_arrow.setSelected(true);
                    img_arrow.setImageResource( R.drawable.ic_arrow_down);
                    folderImage.setImageResource(R.drawable.ic_folder_main);

                    txt_title_dir.setTextColor(Constants.brandcolor);
                    String catId = view.getTag(R.id.selected).toString();
                    // Sub-categories are requested each time a row opens; nothing is cached
                    // between openings.
                    getSubCategories(catId);
                }
            }
        });

        ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
        ImageView folderImage = item_dir_view.findViewById(R.id.folderImage);
        folderImage.setImageResource(R.drawable.ic_folder_main);

        List<TreeNode> mainNodes = new ArrayList<>();

        RecyclerView recycler_view = item_dir_view.findViewById(R.id.recycler_view);
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));

        TreeViewAdapter mAdapter = new TreeViewAdapter(
                mainNodes, Arrays.asList(new FileNodeBinder2(getContext()), new SubDirectoryNodeBinder2(), new DirectoryNodeBinder2(getContext())));
        mAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {

                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);
                }
                scrollToCurrentCategory();

                if(!node.isExpand()) {
                    if (node.getContent() instanceof ResDirType) {
                        ImageView img_dir = holder.itemView.findViewById(R.id.img_dir);
                        ImageView img_arrow = holder.itemView.findViewById(R.id.img_arrow);
                        img_dir.setImageResource(R.drawable.ic_folder_main);
                        img_arrow.setImageResource(R.drawable.ic_arrow_down);

                        TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
                        tv_name.setTextColor(Constants.brandcolor);

                        ResDirType mResLibDir = (ResDirType) node.getContent();
                        node_selected = node;
                        String mainCatId = getCurrentMainCategory();
                        getCategoryResourcesData(mainCatId,mResLibDir.CATEGORY_ID,true);

                    } else if (node.getContent() instanceof ResFileType) {
                        if(!CommonActivity.isStorageGranted()){
                            requestStoragePermission();
                            return true;
                        }
                        ResLibData resLibData = ((ResFileType) node.getContent()).resLib;
                    }
                }else {
                    if (node.getContent() instanceof ResDirType) {
                        ImageView img_dir = holder.itemView.findViewById(R.id.img_dir);
                        ImageView img_arrow = holder.itemView.findViewById(R.id.img_arrow);
                        img_dir.setImageResource(R.drawable.ic_folder_main);
                        img_arrow.setImageResource(R.drawable.ic_arrow_forward);

                        TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
                        tv_name.setTextColor(getContext().getResources().getColor(R.color.text_value));
                    }
                }

                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void performFavorite(TreeNode node) {
                if(!HasValue(GetUserID())){
                    startLoginActivityForResult();
                    return;
                }

                if(CommonFunctions.checkNetworkRechability(getContext())) {
                    if (node.getContent() instanceof ResFileType) {
                        node_selected = node.getParent();
                        ResFileType libFile = (ResFileType) node.getContent();
                        selectedResourceObj = libFile.resLib;
                        selected_pos = getResDataPosition(selectedResourceObj);
                        FavoriteBean bean = new FavoriteBean();
                        bean.setFavorite(!selectedResourceObj.isResourceFavorite());
                        bean.setResourceId(selectedResourceObj.getId());
                        callObject = new ResourceLibRepository().updateFavorite(bean, updateFavoriteCallback);
                    }
                }else
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }

            @Override
            public void performDownload(TreeNode node) {
                node_selected = node.getParent();
                ResFileType libFile = (ResFileType) node.getContent();
                selectedResourceObj = libFile.resLib;
                selected_pos = getResDataPosition(selectedResourceObj);
                if(!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }
                performOnClickImage(selectedResourceObj);
            }
        });
        recycler_view.setAdapter(mAdapter);

        ll_dir_container.addView(item_dir_view);
    }

    /**
     * Hides every row's inner list and resets its arrow, folder icon and title colour. Afterwards
     * getCurrentView, getCurrentMainCategory and getCurrentTreeAdapter find no open row.
     */
    private void collapseAllCategories(){
        if (ll_dir_container != null) {
            for (int m = 0; m < ll_dir_container.getChildCount(); m++) {
                View mView = ll_dir_container.getChildAt(m);
                RecyclerView recycler_view = mView.findViewById(R.id.recycler_view);
                recycler_view.setVisibility(View.GONE);
                ImageView img_arrow = mView.findViewById(R.id.img_arrow);
                ImageView folderImage = mView.findViewById(R.id.folderImage);
                img_arrow.setImageResource( R.drawable.ic_arrow_forward);
                folderImage.setImageResource(R.drawable.ic_folder_main);
                img_arrow.setSelected(false);
                TextView txt_title_dir = mView.findViewById(R.id.txt_title_dir);
                txt_title_dir.setTextColor(getContext().getResources().getColor(R.color.text_value));
            }
        }
    }

    /**
     * On HTTP 200 it flips the stored item at selected_pos. It removes that item when on the
     * favourites tab and it is no longer a favourite, writes the flag to the local database, and
     * redraws without a refresh. A 401 refreshes the token and replays the call; other codes only
     * clear isLoading, and failures are ignored.
     */
    private Callback<Void> updateFavoriteCallback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if(response != null) {
                if(response.code() == 200) {
                    isLoading = false;
                    ResLibData resdata = resourcesList.get(selected_pos);
                    // The new flag is the opposite of selectedResourceObj's flag, which is the
                    // same value the request sent.
                    resdata.setResourceFavorite(!selectedResourceObj.isResourceFavorite());
                    if(CurrentTab == favouriteTab && !resdata.isResourceFavorite()){
                        resourcesList.remove(selected_pos);
                    }else
                        resourcesList.set(selected_pos, resdata);
                    //Update the data into Database
                    new ResourceLibRepository().updateFavoriteStatusDB(getContext(),resdata.getId(),resdata.isResourceFavorite());
                    rebindData(false);
                }else if (response.code() == 401) {
                    new ResourceLibRepository().retrieveToken(getContext(),ResourceLibFragment2.this);
                } else {
                    isLoading = false;
                }
            }
        }
        @Override
        public void onFailure(Call<Void> call, Throwable t) {
        }
    };


    /**
     * Called when the repository has read the downloaded resources. It replaces resourcesList with
     * the buffered items and redraws as a refresh. A Handler built without a Looper uses the
     * looper of the thread that creates the fragment.
     */
    private Handler handlerDownloadedData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(resourcesList == null)
                resourcesList = new ArrayList<>();
            else
                resourcesList.clear();

            resourcesList.addAll(resourcesDownloadedTemp);
            rebindData(true);
        }
    };

    /**
     * After the repository removes the deleted records, it reloads the downloaded ids, reloads the
     * list and leaves delete mode.
     */
    private Handler handlerDeleteDownloaded = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResourceLibRepository mResLibRepo = new ResourceLibRepository();
            mResLibRepo.getDownloadedIds(getContext(),downloadedResIds);
            showListView();
            updateDeleteMode(false);
        }
    };

    private RunnableResponse runCategories = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            isLoading = false;
            swipeContainer.setRefreshing(false);
            loadMainCategories();
        }
    };

    /**
     * Chooses how to open a resource after a sign-in check, a member-only check and a click
     * analytics record. A resource already listed in Constants.DownloadingFiles is refused with an
     * alert. Then an external link opens in the web view, a JPEG or PNG is shown enlarged from the
     * server path, an existing local copy opens in an app, and anything else goes to the download
     * path. The image test comes before the local-copy test.
     */
    private void performOnClickImage(final ResLibData libFile) {

       if(!HasValue(GetUserID())){
            startLoginActivityForResult();
            return;
        }

        if(HasValue(libFile.getResourceSecurity()) && libFile.getResourceSecurity().equalsIgnoreCase("member") && GetUserSecurity() < 7 && !isCurrentUserAdmin()){
            ShowAlert(getMessage(getContext(), "memberOnlyResource"));
            return;
        }

        updateDetailAnalytics(libFile);

        if(Constants.DownloadingFiles.get(libFile.getId()) != null){
            ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld") );
            return;
        }

        selectedResourceObj = libFile;
        SubCode = getSubCodeValue(libFile,libFile.getId());
        File localFile = null;
        if(HasValue(selectedResourceObj.getResourcePath()))
          localFile =  new ResourceLibRepository().getResourceFile(getContext(),AppSharedPref.getResLibBasePath()+selectedResourceObj.getResourcePath());

        boolean isImg = false;
        boolean isFileNameExists = HasValue(selectedResourceObj.getFileName());
        if(isFileNameExists) {
            String mimeType = CommonFunctions.getMimeType(selectedResourceObj.getFileName());
            String extension = CommonFunctions.getFileExtension(selectedResourceObj.getFileName());
            // The MIME type decides first, by a substring match on "jpeg" or "png". Only when no
            // type is found is the extension compared, exactly and ignoring case, with jpeg or
            // png.
            if(HasValue(mimeType))
                isImg = mimeType.contains("jpeg") || mimeType.contains("png");
            else
                isImg = HasValue(extension) && (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png"));
        }

        if(HasValue(selectedResourceObj.getExternalResourceLink())) {
            downloadFile = false;
            openURLInWebView(selectedResourceObj.getExternalResourceLink(),selectedResourceObj.getResourceTitle());
        }else if(isImg) {
            downloadFile = false;
            ImageUtils.enlargeImage(getContext(), AppSharedPref.getResLibBasePath() + selectedResourceObj.getResourcePath(), selectedResourceObj.getResourceTitle());
        }
        else if(localFile != null && localFile.exists()) {
            openFileInApp(localFile);
        }else {
            performDownloadFile();
        }
    }

    /**
     * Repeats the sign-in check, then takes the download path of openDocument.
     */
    private void performDownloadFile() {
        if(!HasValue(GetUserID())){
            startLoginActivityForResult();
            return;
        }
        openDocument(true);
    }

    /**
     * A resource with an external link opens that link instead of the file. A PDF goes to
     * PdfViewerActivity with the file URI and the title. Anything else goes to ACTION_VIEW with
     * the MIME type taken from the file extension. If no app can handle it, the external link is
     * opened in the web view instead.
     */
    void openFileInApp(File localFile) {
        if (localFile.exists()) {
            //Open the external link when the resource has one
            if(HasValue(selectedResourceObj.getExternalResourceLink())){
                openURLInWebView(selectedResourceObj.getExternalResourceLink(),selectedResourceObj.getResourceTitle());
            }else {
                try {

                    String url = Uri.fromFile(localFile).toString();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    // getMimeTypeFromExtension returns null for an unknown extension, so the
                    // intent is then sent with a null type.
                    String type = "";
                    if (extension != null)
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Uri fileUri;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(getHomeInstance(),
                                "com.elneza.mosaic365.provider",
                                localFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    } else fileUri = Uri.fromFile(localFile);

                    intent.setDataAndType(fileUri, type);

                    if (HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                        Intent viewPDF = new Intent(getContext(), PdfViewerActivity.class);
                        viewPDF.putExtra("uri", fileUri);
                        viewPDF.putExtra("header", selectedResourceObj.getResourceTitle());
                        startActivity(viewPDF);
                    } else
                        startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    openURLInWebView(selectedResourceObj.getExternalResourceLink(), Header);
                }
            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }

    /**
     * Opens an existing local copy. With download true and no local copy, a resource with an
     * external link offers preview (the link as video through ACTION_VIEW), download or cancel;
     * one without a link downloads directly. With download false and no local copy, it only warns
     * when offline.
     */
    private void openDocument(boolean download) {
        File localFile =  new ResourceLibRepository().getResourceFile(getContext(),AppSharedPref.getResLibBasePath()+selectedResourceObj.getResourcePath());
        if(localFile.exists()) {
            openFileInApp(localFile);
        }else if(download){
            if(HasValue(selectedResourceObj.getExternalResourceLink())) {
                new CustomDialog().showAlertWithThreeButton(getContext(), "", getMessage(getContext(), "alertMediaFile"),
                        getMessage(getContext(), "APP_Preview"), getMessage(getContext(), "APP_Download"), getMessage(getContext(), "APP_Cancel"),
                        new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();

                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Only spaces are encoded before the link is parsed; every
                                    // other character is passed as it is.
                                    intent.setDataAndType(Uri.parse(selectedResourceObj.getExternalResourceLink().replace(" ", "%20")), "video/*");
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                DownloadFile();
                            }
                        });
            }else
                DownloadFile();
        }else if(!CommonFunctions.checkNetworkRechability(getContext())){
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }

    }


    /**
     * Checks the network right before downloading, since this can run after the user answers the
     * preview dialog.
     */
    private void DownloadFile() {

        if(!CommonFunctions.checkNetworkRechability(getContext()))
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        else
            download();
    }

    /**
     * Downloads from the base path plus the resource path into the local file that the repository
     * maps that same path to. This fragment is the listener, so onCompleted or onError follows.
     */
    private void download() {
        File localFile =  new ResourceLibRepository().getResourceFile(getContext(),AppSharedPref.getResLibBasePath()+selectedResourceObj.getResourcePath());

        DownloadTask mDownloadTask = new DownloadTask(getContext(), localFile,0, 1);
        mDownloadTask.SetListner(ResourceLibFragment2.this);
        mDownloadTask.execute(AppSharedPref.getResLibBasePath()+selectedResourceObj.getResourcePath());


    }

    private void toggleBG(LinearLayout layout, boolean isSelected) {
        if(isSelected) {
            GradientDrawable drawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.res_toggle_background, null).mutate();
            drawable.setColor(brandcolor);
            layout.setBackground(drawable);
            ImageView img_toggle = layout.findViewById(R.id.img_toggle);
            img_toggle.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }else {
            GradientDrawable drawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.res_toggle_background, null).mutate();
            drawable.setColor(getResources().getColor(R.color.transparent));
            drawable.setStroke(0, 0);
            layout.setBackground(drawable);
            ImageView img_toggle = layout.findViewById(R.id.img_toggle);
            img_toggle.getDrawable().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Pull-to-refresh reloads whatever the current mode shows: main categories in tree mode, the
     * downloaded list on that tab, otherwise the first page. It is also called after login and
     * logout.
     */
    @Override
    public void onRefresh() {

        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if(isFolderView)
            getMainCategories();
        else if(CurrentTab == downloadedTab)
            showListView();
        else{
            pageIndex = 1;
            getCategoryResourcesData(currentCategory,currentSubCategory,true);
        }
    }

    /**
     * Records the download in the repository and in downloadedResIds before opening the file.
     * After 1000 ms it redraws the tree or passes the new ids to the adapter, so the item shows as
     * downloaded.
     */
    @Override
    public void onCompleted(File mFile) {
        downloadFile = false;
        new ResourceLibRepository().insertResourceDownloaded(getContext(),selectedResourceObj);
        downloadedResIds.add(selectedResourceObj.getId());
        openFileInApp(mFile);

        //Refresh the download state after a short delay
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(isFolderView)
                    rebindData(false);
                else if(adapter != null){
                    adapter.updateDownloadIds(downloadedResIds);
                    adapter.notifyDataSetChanged();
                }
            }
        }.sendEmptyMessageDelayed(0,1000);
    }

    /**
     * Shows an error toast; downloadedResIds is left unchanged.
     */
    @Override
    public void onError() {
        new CustomToast().showErrorToast(getContext(), getMessage(getContext(),"App_Error_dowloading"));
    }

    /**
     * After storage permission is granted in delete mode, it replays the select-all button when
     * isSelectAll is set, and otherwise the delete button.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if(inDeleteMode){
            if(isSelectAll)
                txt_deleteAll.performClick();
            else
                txt_delete.performClick();
        }
    }

    void ShowReDownloadAlert() {
        String message = getMessage(getContext(),"reDownloadUpFile");
        showAlertWithTwoButton(message, new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                downloadFile = true;
                performDownloadFile();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * All three tabs clear any search, hide the keyboard, clear the error screen and reload. The
     * folder toggle exists only on the all tab, so leaving it while in folder layout switches to
     * the list. The all and favourites tabs leave delete mode; the downloaded tab keeps it.
     */
    @Override
    public void OnTabClick(int position) {
        if (position == allTab) {
            updateDeleteMode(false);
            ShowButtons();
            if (HasValue(Search)) {
                showSearchBar(false);
                Search = "";
                et_search.setText("");
            }
            HideKeyBoard();
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            ll_toggle_folder.setVisibility(View.VISIBLE);
            divider_toggle_1.setVisibility(View.VISIBLE);
            // Returns to the remembered list or grid layout. Before any choice (-1), or after the
            // folder layout, the default view is used instead.
            if (selected_view_type != -1 && selected_view_type != R.id.lib_folder_view)
                showListView();
            else
                performDefaultView();
            updateAnalytics();
        } else if (position == favouriteTab) {
            updateDeleteMode(false);
            ShowButtons();
            if (HasValue(Search)) {
                showSearchBar(false);
                Search = "";
                et_search.setText("");
            }
            HideKeyBoard();
            ll_toggle_folder.setVisibility(View.GONE);
            divider_toggle_1.setVisibility(View.GONE);
            if (selected_view_type == R.id.lib_folder_view) {
                selected_view_type = R.id.lib_list_view;
                updateToggleButton();
            }
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            showListView();
            updateAnalytics();
        } else if (position == downloadedTab) {
            ShowButtons();
            if (HasValue(Search)) {
                showSearchBar(false);
                Search = "";
                et_search.setText("");
            }
            HideKeyBoard();
            ll_toggle_folder.setVisibility(View.GONE);
            divider_toggle_1.setVisibility(View.GONE);
            if (selected_view_type == R.id.lib_folder_view) {
                selected_view_type = R.id.lib_list_view;
                updateToggleButton();
            }
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            showListView();
            updateAnalytics();
        }
    }

    /**
     * When detail is null, it restores the header buttons and shows the edit button for a
     * non-empty downloaded list.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(detail == null) {
            ShowButtons();
            if (CurrentTab == downloadedTab && resourcesList != null && resourcesList.size() > 0)
                txt_edit.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebinds the header listeners and restores the search bar from Search. The layout toggles
     * need a signed-in user. For a signed-in user off the downloaded tab, with no search and this
     * fragment on top, sort shows and filter shows unless in tree mode. On the downloaded tab, or
     * when signed out, filter, sort and search are hidden.
     */
    @SuppressLint("NewApi")
    @Override
    public void ShowButtons() {

        super.ShowButtons();
        // A back button appears only when more than one fragment is stacked in this tab; otherwise
        // the host hides it.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
            ShowBackButtonInBoth();
        else
            getHomeInstance().HideBackButton();


        imgFilter.setOnClickListener(clickListener);
        imgSort.setOnClickListener(clickListener);


        imgSort.setImageResource(R.drawable.ic_sort);

        if (LLSearch != null) {

            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // The search, done and go keys all trigger a search, and empty text shows a
                    // toast instead. Returning true consumes the action, so nothing else handles
                    // it.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO)
                    {
                        if (HasValue(et_search.getText().toString()))
                        {
                            HideKeyBoard();
                            executeSearch(et_search.getText().toString().trim());
                        } else
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();

                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }
            });

            if (HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else
                showSearchBar(false);

        }

        if(HasValue(GetUserID()))
            ll_toggle_view.setVisibility(View.VISIBLE);
        else
            ll_toggle_view.setVisibility(View.GONE);

        if(CurrentTab != downloadedTab && HasValue(GetUserID())){
            if(!HasValue(Search) && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ResourceLibFragment2) {
                if(!isFolderView)
                    imgFilter.setVisibility(View.VISIBLE);

                imgSort.setVisibility(View.VISIBLE);
            }
        }else {
            imgFilter.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides the delete bar and tells the adapter to turn its delete selection on or off.
     * When delete mode ends, the edit button reverts to Edit and stays visible only on the
     * downloaded tab.
     */
    private void updateDeleteMode(boolean mMode) {
        inDeleteMode = mMode;
        if(inDeleteMode){
            getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
            if(adapter != null) {
                adapter.updateDeleteMode(inDeleteMode);
                adapter.notifyDataSetChanged();
            }
        }else {
            getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
            if(adapter != null) {
                adapter.updateDeleteMode(inDeleteMode);
                adapter.notifyDataSetChanged();
            }

            if(inDeleteMode)
                txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
            else
                txt_edit.setText(getMessage(getContext(), "APP_Edit"));

            if(CurrentTab  == downloadedTab)
                txt_edit.setVisibility(View.VISIBLE);
            else
                txt_edit.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search by id, ignoring case. It returns -1 when the list is null or empty or lacks
     * the id.
     */
    private int getResDataPosition(ResLibData resourceData){
        if(resourcesList != null && resourcesList.size() > 0){
            for(int m = 0; m < resourcesList.size(); m++){
               if(resourcesList.get(m).getId().equalsIgnoreCase(resourceData.getId()))
                   return m;
            }
        }
        return -1;
    }

    /**
     * Same search, returning the matching item, or null when none matches.
     */
    private ResLibData getResDataFromId(String id){
        if(resourcesList != null && resourcesList.size() > 0){
            for(int m = 0; m < resourcesList.size(); m++){
                if(resourcesList.get(m).getId().equalsIgnoreCase(id))
                    return resourcesList.get(m);
            }
        }
        return null;
    }


    /**
     * One listener serves the layout toggles, header icons, edit and delete bar, and search
     * controls. Views are matched by object identity or by id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint({"WrongConstant", "NewApi"})
        @Override
        public void onClick(View v) {

            if(v == ll_toggle_folder){
                performFolderViewClick();

            }else if(v == ll_toggle_list){
                performListViewClick();

            }else if(v == ll_toggle_grid){
                performGridViewClick();

            }  else if (v.getId() == R.id.imgSort) {

                startSortFilterActivity();

            } else if (v.getId() == R.id.imgFilter) {

                startCategoryFilterActivity();

            }else if(v == txt_edit){
                if(inDeleteMode){
                    txt_edit.setText(getMessage(getContext(), "APP_Edit"));
                    txt_deleteAll.setText(getMessage(getContext(),"APP_SelectAll"));
                    isSelectAll = false;
                }else
                    txt_edit.setText(getMessage(getContext(), "APP_Cancel"));

                // Entering or leaving delete mode always forces the list layout before the
                // adapter's delete mode is switched.
                selected_view_type = R.id.lib_list_view;
                updateToListStyle();
                updateDeleteMode(!inDeleteMode);

            }else if(v == txt_delete){
                // Local files are deleted before the records, so storage permission is requested
                // first, and PerformStoragePermissionGrant replays this click once it is granted.
                isSelectAll = false;
                if(!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }

                if(adapter.getDeleteItems() != null && adapter.getDeleteItems().size() > 0){
                    if(CommonFunctions.checkNetworkRechability(getContext())) {
                        showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Delete_Resources"),
                                getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                    @Override
                                    public void onPositiveButtonClick(Dialog mDialog) {
                                        mDialog.dismiss();
                                        ArrayList<String> ids = adapter.getDeleteItems();

                                        if (ids.size() > 0){

                                            // Each selected id is looked up in resourcesList to
                                            // find its path, and the local copy is removed. The
                                            // repository then removes all the records and reports
                                            // to handlerDeleteDownloaded.
                                            for(String itemId : ids) {
                                                ResLibData res = getResDataFromId(itemId);
                                                if(HasValue(res.getResourcePath())) {
                                                    File localFile = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + res.getResourcePath());
                                                    if (localFile.exists())
                                                        localFile.delete();
                                                }
                                            }
                                            new ResourceLibRepository().deleteResources(getContext(),handlerDeleteDownloaded,ids);
                                        }else
                                            ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                                    }

                                    @Override
                                    public void onNegativeButtonClick(Dialog mDialog) {
                                        mDialog.dismiss();
                                    }
                                });
                    }else
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }else {
                    ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                }
            } else if(v == txt_deleteAll){
                // Toggles between select all and deselect all, updates the label and passes the
                // choice to the adapter.
                isSelectAll = !isSelectAll;
                if(isSelectAll)
                    txt_deleteAll.setText(getMessage(getContext(), "APP_DeselectAll"));
                else
                    txt_deleteAll.setText(getMessage(getContext(),"APP_SelectAll"));

                if(adapter != null) {
                    adapter.selectAll(isSelectAll);
                    adapter.notifyDataSetChanged();
                }
            }else if (v == imgSearch) {

                showSearchBar(true);
                et_search.setText(Search);

            } else if (v == txtCancelSearch) {

                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();

                // Cancelling an active search runs an empty search, which reloads the unfiltered
                // list.
                if (HasValue(Search))
                    executeSearch("");
            }

        }
    };

    /**
     * Opens the sort screen with request code 501 and the current choices. onActivityResult reads
     * the same four keys back.
     */
    private void startSortFilterActivity(){
        Intent srtActivity = new Intent(getContext(), ResourceLibSortActivity.class);
        srtActivity.putExtra("Sortby ID", currentSortBy);
        srtActivity.putExtra("Sortby Desc", currentSortByDesc);
        srtActivity.putExtra("SortbyType ID", currentSortByType);
        srtActivity.putExtra("SortbyType Desc", currentSortByTypeDesc);
        srtActivity.putExtra("IS_RES_LIB_2",true);
        startActivityForResult(srtActivity, 501);
    }

    /**
     * Uses request code 500; onActivityResult expects the same four keys in the result.
     */
    protected void startCategoryFilterActivity() {
        // Pass the current Category filter selection to the filter screen
        Intent intent = new Intent(getContext(), ResourceLibFilterActivity2.class);
        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);
        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);
        startActivityForResult(intent, 500);
    }

    /**
     * Opening the search bar hides each visible header control and marks it with a tag under
     * R.id.selected. Closing restores only tagged controls, so the header returns to how it was
     * before the search. On the downloaded tab, filter and sort stay hidden and keep their tag
     * until a later close on another tab.
     */
    private void showSearchBar(boolean needSearchBox) {

        if (needSearchBox) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }
            if (imgFilter != null && imgFilter.getVisibility() == View.VISIBLE) {
                imgFilter.setVisibility(View.GONE);
                imgFilter.setTag(R.id.selected, true);
            }

            if (imgSort != null && imgSort.getVisibility() == View.VISIBLE) {
                imgSort.setVisibility(View.GONE);
                imgSort.setTag(R.id.selected, true);
            }

            if (txt_edit != null && txt_edit.getVisibility() == View.VISIBLE) {
                txt_edit.setVisibility(View.GONE);
                txt_edit.setTag(R.id.selected, true);
            }

            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }

            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);


        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            // The menu icon and the back button are restored as alternatives: the back button only
            // when the menu icon was not tagged.
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            }else {
                if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    if (HasValue(txtCountMenu.getText().toString()))
                        txtCountMenu.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }

            if (imgFilter != null && imgFilter.getTag(R.id.selected) != null) {
                if(CurrentTab != downloadedTab) {
                    imgFilter.setVisibility(View.VISIBLE);
                    imgFilter.setTag(R.id.selected, null);
                }
            }

            if (imgSort != null && imgSort.getTag(R.id.selected) != null) {
                if(CurrentTab != downloadedTab) {
                    imgSort.setVisibility(View.VISIBLE);
                    imgSort.setTag(R.id.selected, null);
                }
            }

            if (txt_edit != null && txt_edit.getTag(R.id.selected) != null) {
                txt_edit.setVisibility(View.VISIBLE);
                txt_edit.setTag(R.id.selected, null);
            }

            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (HasValue(txtCountMenu.getText().toString()))
                txtCountMenu.setVisibility(View.GONE);

            if(CurrentTab != downloadedTab)
                imgSearch.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Result 500 applies the category filter and result 501 the sort. Each logs analytics and
     * reloads from the first page, switching from tree mode to the list first. A login result
     * updates the adapter's security state, restores the buttons and refreshes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

       if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                currentCategory = data.getStringExtra("Category ID");
                currentCategoryDesc = data.getStringExtra("Category Desc");
                currentSubCategory = data.getStringExtra("SubCategory ID");
                currentSubCategoryDesc = data.getStringExtra("SubCategory Desc");
            }

            updateAnalytics();

            if(isFolderView){
                selected_view_type = R.id.lib_list_view;
                showListView();
            }else {
                updateFilterStatus();
                pageIndex = 1;
                getCategoryResourcesData(currentCategory, currentSubCategory, true);
            }
        }else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Missing extras fall back to descending order and date sort.
                currentSortBy = data.getIntExtra("Sortby ID", byDESC);
                currentSortByDesc = data.getStringExtra("Sortby Desc");
                currentSortByType = data.getIntExtra("SortbyType ID", byDate);
                currentSortByTypeDesc = data.getStringExtra("SortbyType Desc");
            }

            updateAnalytics();
            if(isFolderView){
                selected_view_type = R.id.lib_list_view;
                showListView();
            }else {
                pageIndex = 1;
                getCategoryResourcesData(currentCategory, currentSubCategory, true);
            }
        }
       else if (requestCode == Constants.Login && resultCode == Activity.RESULT_OK) {
           if(adapter != null)
               adapter.updateUserSecurity(GetUserSecurity(),isCurrentUserAdmin());
          ShowButtons();
          onRefresh();
        }
    }

    /**
     * The login state changed, so the current view is reloaded.
     */
    @Override
    public void PerformLoginLogout() {
       super.PerformLoginLogout();
       onRefresh();
    }

    /**
     * A new or restored tab resets the filters, search category fields and sort to their defaults.
     * Returning BACK reloads the downloaded ids, copies resLibDataDetail's favourite flag into the
     * matching list item, drops that item from the favourites tab if it was unfavourited, then
     * redraws.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason pr) {
        super.onTabFragmentPresented(pr);

        if (pr == TabStacker.PresentReason.RESTORING_STACK || pr == TabStacker.PresentReason.NEW_FRAGMENT) {
            RES_LIBRARY_DEFAULT_VIEW = null;
            setDefaultSort();
            currentCategory = "";
            currentCategoryDesc = "";
            currentSubCategory = "";
            currentSubCategoryDesc = "";
            ResetTheme();
            setHeader(Header);
        } else if (pr == TabStacker.PresentReason.BACK) {
            detail = null;
            new ResourceLibRepository().getDownloadedIds(getContext(),downloadedResIds);
            if(resLibDataDetail != null){
                selected_pos = getResDataPosition(resLibDataDetail);
                ResLibData resdata = resourcesList.get(selected_pos);
                resdata.setResourceFavorite(resLibDataDetail.isResourceFavorite());
                if(CurrentTab == favouriteTab && !resdata.isResourceFavorite()){
                    resourcesList.remove(selected_pos);
                }else
                    resourcesList.set(selected_pos, resdata);
            }
            rebindData(false);
            resLibDataDetail = null;
            updateAnalytics();
            setHeader(Header);
            ShowButtons();
        }
    }

    @Override
    public void updateAnalytics() {
        // The all-tab label is used for the all tab and for -1; otherwise the favourites or
        // downloaded label is used.
        String subMenu = CurrentTab != -1 && CurrentTab != allTab  ? CurrentTab == favouriteTab ? APP_Tab_Favorites : APP_Tab_Downloaded : APP_Tab_All;

        // The action is SEARCH with the search text, FILTER with category parameters, or CLICK
        // when neither is set. Example: category "12" with sub-category "7" gives the parameter
        // "categoryId=12subCategoryId=7". A sub-category alone adds no parameter but still logs
        // FILTER.
        String action = "FILTER";
        String searchStr = "";
        String parameter = "";
        if(HasValue(Search)){
            searchStr = Search;
            action = "SEARCH";
        }else if(HasValue(currentCategory) || HasValue(currentSubCategory)){
            if(HasValue(currentCategory)){
                parameter += "categoryId="+currentCategory;
                if(HasValue(currentSubCategory))
                    parameter += "subCategoryId="+currentSubCategory;
            }
        }else
            action = "CLICK";

        AnalyticsDB mDB = new AnalyticsDB(getContext());
        mDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), subMenu, "", "", action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", searchStr, parameter,Header);
        mDB.close();
    }

    /**
     * Logs a CLICK for one resource with its id, and its title in the last two fields.
     */
    private void updateDetailAnalytics(ResLibData libData) {
        String subMenu = CurrentTab != -1 && CurrentTab != allTab ? CurrentTab == favouriteTab ? APP_Tab_Favorites : APP_Tab_Downloaded : APP_Tab_All;
        AnalyticsDB mDB = new AnalyticsDB(getContext());
        mDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), subMenu, "", "", "CLICK", libData.getId(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", libData.getResourceTitle(),libData.getResourceTitle());
        mDB.close();
    }

    /**
     * Replays only the request stored in callObject, now with the new token.
     */
    @Override
    public void onTokenReceived(String token) {
        new ResourceLibRepository().executePendingReq(callObject);
    }

    /**
     * Stops loading, then acts on the error code. Code 21 logs out and, when there is a message,
     * shows it and opens login on OK. Code 02 shows a toast, and code 03 shows an alert. Any other
     * code shows nothing.
     */
    @Override
    public void onTokenError(ErrorInfo error) {

        isLoading = false;
        if(swipeContainer != null)
            swipeContainer.setRefreshing(false);

        String ErrorCode = error.getERROR_CODE();
        String ErrorMessage = error.getERROR_MESSAGE();
        if (HasValue(ErrorCode) && ErrorCode.equalsIgnoreCase("21")) {
            // Error code 21: logout and redirect to the login screen

            getHomeInstance().logoutOnError();
            getHomeInstance().onLoginLogoutReturn(Constants.Logout);
            getHomeInstance().mf.PerformLogout();

            if(HasValue(ErrorMessage))
                new CustomDialog().showAlert(getContext(), "",ErrorMessage, getMessage(getContext(), "APP_OK"),new CustomDialog.AlertButtonListener() {

                @Override
                public void onPositiveButtonClick(Dialog mDialog) {
                                mDialog.dismiss();
                                startLoginActivityForResult();
                            }
                        });

        } else if(HasValue(ErrorCode) && ErrorCode.equalsIgnoreCase("02")){
            if(HasValue(ErrorMessage))
                new CustomToast().showToast(getContext(),ErrorMessage);
        }else if(HasValue(ErrorCode) && ErrorCode.equalsIgnoreCase("03")){
            if(HasValue(ErrorMessage))
                new CustomDialog().showAlert(getContext(), "",ErrorMessage, getMessage(getContext(), "APP_OK"),new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog mDialog) {
                        mDialog.dismiss();
                    }
                });
        }
    }

    /**
     * The open category is the first row whose inner list is visible; returns null when no row is
     * open.
     */
    private View getCurrentView() {
        if (ll_dir_container != null) {
            for (int m = 0; m < ll_dir_container.getChildCount(); m++) {
                View mView = ll_dir_container.getChildAt(m);
                RecyclerView recycler_view = mView.findViewById(R.id.recycler_view);
                if(recycler_view != null && recycler_view.getVisibility() == View.VISIBLE)
                    return mView;
            }
        }
        return null;
    }


    /**
     * Finds a row by the category id stored in its tag, ignoring case; returns null when none
     * matches.
     */
    private View getCategoryView(String catId) {
        if (ll_dir_container != null) {
            for (int m = 0; m < ll_dir_container.getChildCount(); m++) {
                View mView = ll_dir_container.getChildAt(m);
                String mtcatId = mView.getTag(R.id.selected).toString();
                if(mtcatId != null && mtcatId.equalsIgnoreCase(catId))
                    return mView;
            }
        }
        return null;
    }

    /**
     * Returns the open row's category id, or empty text when no row is open or its id is empty.
     */
    private String getCurrentMainCategory() {
        if (ll_dir_container != null) {
            for (int m = 0; m < ll_dir_container.getChildCount(); m++) {
                View mView = ll_dir_container.getChildAt(m);
                RecyclerView recycler_view = mView.findViewById(R.id.recycler_view);
                if(recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {
                    String catId = mView.getTag(R.id.selected).toString();
                    if(HasValue(catId))
                        return catId;
                    else
                        break;
                }
            }
        }

        return "";
    }

    /**
     * Returns the adapter of the open row's inner list, which updateTree and collapseSubFolder
     * rebuild; returns null when no row is open.
     */
    private TreeViewAdapter getCurrentTreeAdapter() {
        if (ll_dir_container != null) {
            for (int m = 0; m < ll_dir_container.getChildCount(); m++) {
                View mView = ll_dir_container.getChildAt(m);
                RecyclerView recycler_view = mView.findViewById(R.id.recycler_view);
                if(recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {
                    return (TreeViewAdapter) recycler_view.getAdapter();
                }
            }
        }
        return null;
    }

    /**
     * Callbacks from the list and grid adapter. A tap opens the detail page. A favourite goes
     * through the same callback as the tree. A download goes through the permission check and then
     * performOnClickImage.
     */
    private ResLibAdapter2.OnResourceItemClick onResourceItemClick = new ResLibAdapter2.OnResourceItemClick() {
        @Override
        public void onItemClick(ResLibData data) {
            resLibDataDetail = data;
            ShowDetailView(new ResLibDetailFragment().newInstance(data),getMessage(getContext(), "APP_Details"),true);
        }

        @Override
        public void performFavorite(ResLibData data, int pos) {
            if(!HasValue(GetUserID())){
                startLoginActivityForResult();
                return;
            }

            if(CommonFunctions.checkNetworkRechability(getContext())) {
                selectedResourceObj = data;
                selected_pos = pos;
                FavoriteBean bean = new FavoriteBean();
                bean.setFavorite(!data.isResourceFavorite());
                bean.setResourceId(data.getId());
                // Unlike the tree path, the list path marks loading while the favourite request
                // runs, which blocks load-more until it ends.
                isLoading = true;
                callObject = new ResourceLibRepository().updateFavorite(bean, updateFavoriteCallback);
            }else
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }

        @Override
        public void performItemDownload(ResLibData data) {
            if(!CommonActivity.isStorageGranted()) {
                requestStoragePermission();
                return;
            }
            performOnClickImage(data);
        }

    };

}
