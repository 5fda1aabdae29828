/*
 * Shows a resource library screen with two tabs: All, which lists library folders as expandable
 * rows whose entries load on demand into a tree, and Favorites, which lists favorited documents in
 * a flat RecyclerView. Each list load is a POST to the GetDataConnect endpoint carrying a local
 * database helper flagged DeleteAllBeforeInsert. Its RunnableResponse callback then reads that
 * helper's table back and rebuilds the views. Favorite toggles go to InsertUpdateConnect and patch
 * the chosen item in memory. Shared fields such as Search, CurrentTab, selected_category_id and
 * selectedResourceObj carry state between tab clicks, searches and these callbacks.
 */
package com.ElneZa.MemberSuite.ResourceLibraryHL;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.HLResLibAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.HLResourceLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.HL_ResourceFavItemDb;
import com.ElneZa.MemberSuite.Databases.HL_ResourceItemDb;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibFragment;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.HLResCategoryBean;
import com.ElneZa.MemberSuite.bean.HLResLibSectionModel;
import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.ResFileTypeHL;
import com.ElneZa.MemberSuite.bean.ResLibEntryTypeHL;
import com.ElneZa.MemberSuite.treeview.LibEntryNodeBinderHL;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own swipe-to-refresh listener, so pulling down the list calls onRefresh,
 * which reloads whichever tab CurrentTab names.
 */
public class HLResourceLibFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = ResourceLibFragment.class.getSimpleName();
    private OrganizationInfo organizationInfo;
    private ArrayList<HLResCategoryBean> resourcesList;
    private HLResLibAdapter adapter;
    private NestedScrollView sv_folder_view;
    private RecyclerView recycler_view_list;
    private MySwipeRefreshLayout swipeContainer;
    /**
     * Backing list for the Favorites adapter; rebindData swaps in fresh database rows and pushes
     * them through adapter.updateData rather than mutating this instance.
     */
    private ArrayList<HLResourceItem> favResourcesList = new ArrayList<HLResourceItem>();
    /**
     * Top-level folders read from HLResourceLibCategoriesDB in loadMainCategories; one row view is
     * inflated per entry.
     */
    private ArrayList<HLResCategoryBean> resCategoryList;
    /**
     * ll_dir_container holds one row per folder; which child's inner recycler_view is visible is
     * how the open folder is found later.
     */
    private LinearLayout ll_dir_container,llBackButton;
    private String FAVOURITE = "FAVOURITE", DOWNLOADED = "DOWNLOADED";
    private TabLayout tabLayout;
    /**
     * Tab positions as added in setUpTabs; CurrentTab holds one of them, and OnTabClicked uses
     * them as switch labels.
     */
    private final int allTab = 0, favouriteTab = 1;
    private int pageIndex = 1;
    /**
     * Adapter position of the last item whose favorite was toggled from the Favorites list.
     */
    private int selected_pos = -1;
    private String APP_Files, APP_File,APP_Tab_All,APP_Tab_Favorites,APP_Tab_Downloaded;
    private EditText et_search;
    private ImageView imgSearch, imgSearchBar;
    private ArrayList<HLResLibSectionModel> alRegSectionModels;
    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * When isForceTabClickAvoid is true, the next tab selection skips OnTabClicked exactly once,
     * and the listener then resets it to false.
     */
    private boolean downloadFile = false, isLongClick = false, isForceTabClickAvoid = false;
    /**
     * Tree node last opened, or for a favorite toggle the parent of the toggled node.
     */
    private TreeNode node_selected;
    /**
     * Item whose favorite flag is being changed; resFavorite writes the new flag into it and then
     * sets it back to null, so it must be assigned before callFavoriteAction runs.
     */
    private HLResourceItem selectedResourceObj;
    private TreeViewAdapter adapter_selected_node;
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch;
    /**
     * isExpanded is true while a folder row is open; loadMainCategories reads it to decide whether
     * the header search icon stays visible, then resets it.
     */
    private boolean isFolderView = true, isLoading = false, isExpanded = false;
    /**
     * LIBRARY_KEY of the open folder. After the rows are rebuilt, addCategoryView reopens the row
     * whose key matches; tab selection and collapsing clear it to "" so nothing reopens.
     */
    private String selected_category_id = "";
    /**
     * Root view kept so callbacks that run after the response can still reach the appError view.
     */
    private View v;

    /**
     * Android recreates fragments through the public no-argument constructor, so setup belongs
     * here or in lifecycle methods, not in a constructor with arguments.
     */
    public HLResourceLibFragment() {
        // Required empty public constructor
        isLoginRestrictedModule = true;
    }

    /**
     * Builds the layout, wires the tabs, the favorites list and the header search bar, and starts
     * the first load only when a user ID exists; without one, onViewCreated shows the login path
     * instead.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        ChangeFontSize = false;

        // Inflated with a null parent, so no layout params come from a container; the next line
        // sets them explicitly to fill both directions.
        v = inflater.inflate(R.layout.fragment_resource_lib_hl, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        // Localized labels are read before setUpTabs, which uses the tab titles, and before any
        // analytics call, which records them as tab names.
        APP_Files = getMessage(getContext(), "APP_Files");
        APP_File = getMessage(getContext(), "APP_File");
        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");
        APP_Tab_Downloaded = getMessage(getContext(), "APP_Tab_Downloaded");

        organizationInfo = getCurrentOrganisazion();

        // setDefaultSort dereferences organizationInfo, so it must run after
        // getCurrentOrganisazion has assigned it.
        setDefaultSort();

        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        setUpTabs();
        swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        sv_folder_view = (NestedScrollView) v.findViewById(R.id.sv_folder_view);

        recycler_view_list = (RecyclerView) v.findViewById(R.id.recycler_view_list);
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

            @Override
            public void loadMore() {
                super.loadMore();

                AndroidLog.e(TAG, "Load More...");
                boolean isLoadMoreCall = !isLoading;
            }
        });

        // onResourceItemClick is a field initializer, so it is already set when the adapter is
        // built here; the adapter starts on the empty favResourcesList until rebindData fills it.
        adapter = new HLResLibAdapter(getContext(), favResourcesList, onResourceItemClick);

        recycler_view_list.setAdapter(adapter);

        ll_dir_container = (LinearLayout) v.findViewById(R.id.ll_dir_container);

        // The search icon, cancel text, search bar and back button live in the host activity's
        // header, not in this fragment's layout, so their state is shared with other screens and
        // must be restored when this one closes its search.
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        // The cast assumes LLSearch sits in a RelativeLayout; the bar is widened to full width
        // with 10dp side margins converted to pixels for the current density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this background its own drawable state, so painting it white does not
        // recolor other views inflated from the same drawable resource.
        GradientDrawable shape = (GradientDrawable) LLSearchBar.getBackground().mutate();
        shape.setColor(Color.WHITE);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        // Only a logged-in user triggers the initial load; otherwise the views stay empty until
        // PerformLoginLogout calls onRefresh.
        if (CommonFunctions.HasValue(GetUserID())) {
            performDefaultView();
        }

        return v;
    }

    /**
     * For a user without an ID the error screen is shown, the tabs are hidden and pull-to-refresh
     * is disabled; PerformLoginLogout turns the tabs and refresh back on once a user ID exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * The isLoginOpen check stops the login screen opening repeatedly when onViewCreated() runs again.
         */
        if ((getContext() != null) && !CommonFunctions.HasValue(GetUserID())) {
            if (!getHomeInstance().isLoginOpen && !CommonFunctions.HasValue(GetUserID())) {
                getHomeInstance().isLoginOpen = true;
                startLoginActivityForResult();
            }
            // The requireLogin error is shown even when the login screen is already open, so the
            // fragment is never left blank behind it.
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(), "requireLogin"));
            tabLayout.setVisibility(View.GONE);
            swipeContainer.setEnabled(false);
        }
    }

    /**
     * Handles the header search icon and the cancel text, which ShowButtons attaches each time the
     * fragment is shown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the bar refills the field with the current Search so an active query stays
            // visible.
            if (v == imgSearch) {
                showSearchBar(true);
                et_search.setText(Search);

            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();

                // A reload happens only when a query was active: executeSearch("") then sees
                // Search differ from "" and fetches the unfiltered list; with no active query it
                // would skip the request anyway.
                if (CommonFunctions.HasValue(Search)) {
                    executeSearch("");
                }
            }
        }
    };
    /**
     * CurrentTab is reset to allTab first so that All is the tab added in the selected state and
     * Favorites is added unselected.
     */
    private void setUpTabs() {
        CurrentTab = allTab;

        tabLayout.removeAllTabs();

        // 70% white for unselected tabs
        tabLayout.setTabTextColors(0xB3FFFFFF, Color.WHITE);

        TabLayout.Tab tab_all = tabLayout.newTab();
        tab_all.setText(APP_Tab_All);
        tabLayout.addTab(tab_all, CurrentTab == allTab);

        TabLayout.Tab tab_favorites = tabLayout.newTab();
        tab_favorites.setText(APP_Tab_Favorites);
        tabLayout.addTab(tab_favorites, CurrentTab == favouriteTab);

        setTabTextStyle(tab_all);
        setTabTextStyle(tab_favorites);

        ViewCompat.setBackground(tabLayout, CommonFunctions.getAppGradient());

        // Listeners are cleared and re-added after the tabs exist, so calling setUpTabs again
        // leaves exactly one selection listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing selected_category_id stops the next folder rebuild from reopening the
                // folder open on the previous tab.
                selected_category_id = "";
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                // CurrentTab is already updated above, because OnTabClicked and the request it
                // triggers both branch on CurrentTab.
                if (!isForceTabClickAvoid)
                    OnTabClicked(tab.getPosition());
                isForceTabClickAvoid = false;
                setTabTextStyle(tab);

                Tabclicked = false;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reloads the tab in CurrentTab with an empty search argument; getResLib picks the endpoint
     * and database helper from CurrentTab.
     */
    private void performDefaultView() {
        getResLib("", true);
    }

    protected void setDefaultSort() {
        // split takes a regular expression, so the pipe is escaped to split on a literal "|", for
        // example "A|B" gives {"A","B"}.
        String[] strSort = organizationInfo.SORT_RES_LIBRARY.split("\\|");
    }

    /**
     * The comparison ignores case, so repeating the current query, even with different casing,
     * sends no request and logs no analytics; for example, with Search "Report" and filter
     * "report", nothing runs.
     */
    public void executeSearch(String filter) {
        if (!Search.equalsIgnoreCase(filter)) {
            Search = filter;
            performSearch();
            updateAnalytics();
        }
    }

    private void getMainCategories() {
        HLResourceLibCategoriesDB db = new HLResourceLibCategoriesDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runCategories, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibHL), "", getLibParam()));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(db);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(req);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Builds the JSON parameter {"CONNECT_SOURCE":"HL"}; if building it throws, "" is returned
     * instead.
     */
    public String getLibParam() {
        try {
            JSONObject js = new JSONObject();
            js.put("CONNECT_SOURCE", "HL");
            return js.toString();
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * The Search parameter shadows the field, so the favorites filter here comes from the
     * argument; every shown caller passes "", so these loads are unfiltered.
     */
    private void getResLib(String Search, boolean isRefresh) {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        swipeContainer.setRefreshing(true);

        WSResponce res = new WSResponce(getContext());

        if (CurrentTab == allTab) {
            HLResourceLibCategoriesDB db = new HLResourceLibCategoriesDB(getContext());
            db.DeleteAllBeforeInsert = true;
            // DeleteAll clears the category table right away, so the old folders are gone even
            // before the response arrives, and rebindData sees only what the new response stores.
            db.DeleteAll();
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLib, WSResponce.METHOD_POST);
            String param = getLibAttachments();
            req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibHL), "", param));
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(db);
            res.AddRequest(req);

        } else {
            // The Favorites branch uses the favorites details request and HL_ResourceFavItemDb;
            // runResLib then calls rebindData, which reads that table back.
            String filter = "";
            if (CommonFunctions.HasValue(Search)) {
                // The filter string is the field name followed by "=%" and the query; for example,
                // the query "budget" gives "DOCUMENT_TITLE=%budget".
                filter = "DOCUMENT_TITLE=%" + Search;
            }
            HL_ResourceFavItemDb db = new HL_ResourceFavItemDb(getContext());
            db.DeleteAllBeforeInsert = true;
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLib, WSResponce.METHOD_POST);
            String param = getLibAttachments();
            req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibFavDetailsHL), filter, param));
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(db);
            res.AddRequest(req);
        }
        res.Start();
    }

    /**
     * On All, a search runs inside the currently open folder and re-renders its tree; on
     * Favorites, it refetches the favorites list with the title filter.
     */
    private void performSearch() {
        isLoading = true;
        swipeContainer.setRefreshing(true);

        WSResponce res = new WSResponce(getContext());
        String filter;
        if (CurrentTab == allTab) {
            filter = "";
            if (CommonFunctions.HasValue(Search)) {
                filter = "DOCUMENT_TITLE=%" + Search;
            }
            // getCurrentRecyclerView returns null when no folder is expanded. A search on All then
            // has no folder to search in, so no request is sent.
            RecyclerView currentRecyclerView = getCurrentRecyclerView();
            if (currentRecyclerView == null) {
                isLoading = false;
                swipeContainer.setRefreshing(false);
                return;
            }
            // runResLibDocuments is one shared object, so setting its target here overwrites the
            // target of any earlier folder request still in flight; the callback renders into
            // whichever RecyclerView was set last.
            runResLibDocuments.object = currentRecyclerView;
            HL_ResourceItemDb db = new HL_ResourceItemDb(getContext());
            db.DeleteAllBeforeInsert = true;
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLibDocuments, WSResponce.METHOD_POST);
            // The folder key comes from the tag that getLibDetailsFromWeb put on this
            // RecyclerView, so a folder must have been opened through it before a search can run.
            String param = getLibAttachments((String)currentRecyclerView.getTag());
            req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibDetailsHL), filter, param));
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(db);
            res.AddRequest(req);

        } else {
            filter = "";
            if (CommonFunctions.HasValue(Search)) {
                filter = "DOCUMENT_TITLE=%" + Search;
            }
            HL_ResourceFavItemDb db = new HL_ResourceFavItemDb(getContext());
            db.DeleteAllBeforeInsert = true;
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLib, WSResponce.METHOD_POST);
            String param = getLibAttachments();
            req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibFavDetailsHL), filter, param));
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(db);
            res.AddRequest(req);
        }
        res.Start();
    }

    /**
     * Fetches one folder's entries, applying the current Search filter, and hands the target
     * RecyclerView to runResLibDocuments through its shared object field.
     */
    private void getLibDetailsFromWeb(String LIBRARY_Key, RecyclerView recyclerView) {
        String filter = "";
        if (CommonFunctions.HasValue(Search)) {
            filter = "DOCUMENT_TITLE=%" + Search;
        }
        // The key is stored on the view so the callback can query HL_ResourceItemDb by it and
        // performSearch can reuse it.
        recyclerView.setTag(LIBRARY_Key);
        runResLibDocuments.object = recyclerView;
        HL_ResourceItemDb db = new HL_ResourceItemDb(getContext());
        db.DeleteAllBeforeInsert = true;
        WSResponce res = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLibDocuments, WSResponce.METHOD_POST);
        String param = getLibAttachments(LIBRARY_Key);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibDetailsHL), filter, param));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(db);
        res.AddRequest(req);
        res.Start();
    }

    /**
     * Adds the folder key to the source marker; for example, key "L1" gives
     * {"LibraryKey":"L1","CONNECT_SOURCE":"HL"}, and "" is returned if building the JSON throws.
     */
    public String getLibAttachments(String LIBRARY_Key) {
        try {
            JSONObject js = new JSONObject();
            js.put("LibraryKey", LIBRARY_Key);
            js.put("CONNECT_SOURCE", "HL");
            return js.toString();
        } catch (Exception ex) {
        }
        return "";
    }
    public String getLibAttachments() {
        try {
            JSONObject js = new JSONObject();
            js.put("CONNECT_SOURCE", "HL");
            return js.toString();
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Called from runResLib after a list response: All rebuilds the folder rows from the
     * categories table, and Favorites reloads the flat list from HL_ResourceFavItemDb. Any other
     * CurrentTab value changes nothing.
     */
    private void rebindData() {
        if (CurrentTab == allTab) {
            ll_dir_container.setVisibility(View.VISIBLE);
            recycler_view_list.setVisibility(View.GONE);
            loadMainCategories();

        } else if (CurrentTab == favouriteTab) {
            HL_ResourceFavItemDb rezFavItemDb = new HL_ResourceFavItemDb(getContext());
            favResourcesList = rezFavItemDb.getAttachmets();

            ll_dir_container.setVisibility(View.GONE);
            recycler_view_list.setVisibility(View.VISIBLE);

            // The adapter is given the new list object, because favResourcesList was just
            // reassigned and the adapter still holds the old one.
            adapter.updateData(favResourcesList);
            if (favResourcesList.isEmpty()) {
                if (CommonFunctions.HasValue(Search)) {
                    String msg = getMessage(getContext(), "APP_No_Result");
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
                } else {
                    // This branch runs only when CurrentTab is favouriteTab, so the nested choice
                    // always resolves to "noFavoriteRecord".
                    String msg = getMessage(getContext(), CurrentTab == allTab ? "noRecord" : (CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord"));
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, msg);
                }
                // With no favorites, or no search hits, the header search icon is hidden, so a new
                // search cannot be opened on an empty list.
                imgSearch.setVisibility(View.GONE);

            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
            }
        }

    }
    /**
     * Rebuilds every folder row from the local categories table, closes the search bar, and shows
     * an error screen when there are no folders.
     */
    private void loadMainCategories() {

        ll_dir_container.setVisibility(View.VISIBLE);
        recycler_view_list.setVisibility(View.GONE);

        HLResourceLibCategoriesDB db = new HLResourceLibCategoriesDB(getContext());
        resCategoryList = db.getMainCategory();
        db.close();
        showSearchBar(false);
        // showSearchBar(false) may have just made the icon visible for a logged-in user; it is
        // hidden again unless a folder was open, because on All a search needs an open folder.
        if (!isExpanded)
            imgSearch.setVisibility(View.GONE);
        isExpanded = false;
        // Old rows are removed first so a refresh does not stack duplicate folders.
        ll_dir_container.removeAllViews();

        for (HLResCategoryBean obj : resCategoryList) {
            addCategoryView(obj);
        }
        if (resCategoryList.isEmpty()) {
            if (CommonFunctions.HasValue(Search)) {
                String msg = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
            } else {
                // When reached from rebindData, CurrentTab is allTab, so the message key resolves
                // to "noRecord".
                String msg = getMessage(getContext(), CurrentTab == allTab ? "noRecord" : (CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord"));
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, msg);
            }
        } else {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
        }

    }

    /**
     * Inflates one folder row whose click toggles an inline list of that folder's entries; the row
     * keeps its LIBRARY_KEY and entry count in view tags for the click handler.
     */
    private void addCategoryView(HLResCategoryBean obj) {

        final String libraryName = obj.getLIBRARY_NAME();

        final View item_dir_view = LayoutInflater.from(getContext()).inflate(R.layout.item_dir_res_lib, null, false);
        TextViewPlus title = (TextViewPlus) item_dir_view.findViewById(R.id.txt_title_dir);
        title.setTag("donotchangefont");
        title.setText(libraryName);

        // Keys are read back from the clicked view rather than captured, so the handler always
        // uses the values stored on the row.
        item_dir_view.setTag(R.id.selected, obj.getLIBRARY_KEY());
        item_dir_view.setTag(R.id.total_size, obj.getLIBRARY_ENTRY_COUNT());
        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView recyclerView = (RecyclerView) item_dir_view.findViewById(R.id.recycler_view);
                ImageView imgArrow = (ImageView) item_dir_view.findViewById(R.id.img_arrow);
                ImageView imgFolder = (ImageView) item_dir_view.findViewById(R.id.folderImage);
                // Collapsing also clears selected_category_id and hides search, because a search
                // on All needs an open folder.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    imgArrow.setSelected(false);
                    imgArrow.setImageResource(R.drawable.ic_arrow_forward);
                    isExpanded = false;
                    showSearchBar(false);
                    imgSearch.setVisibility(View.GONE);
                    imgFolder.setImageResource(R.drawable.ic_folder_dark);
                    selected_category_id = "";
                } else {
                    isExpanded = true;
                    showSearchBar(false);
                    // All other folders are collapsed before this one opens, so at most one inner
                    // list is visible, which getCurrentRecyclerView and getCurrentTreeAdapter rely
                    // on.
                    collapseAllCategories();
                    recyclerView.setVisibility(View.VISIBLE);
                    imgArrow.setSelected(true);
                    imgArrow.setImageResource(R.drawable.ic_arrow_down);
                    imgFolder.setImageResource(R.drawable.ic_folder);

                    // getTag returns Object, so the (int) cast unboxes it and requires the stored
                    // entry count to be an Integer.
                    int size = (int) v.getTag(R.id.total_size);
                    String categoryKey = v.getTag(R.id.selected).toString();
                    selected_category_id = categoryKey;
                    getLibDetailsFromWeb(categoryKey, recyclerView);
                }
            }
        });

        ImageView imgArrow = item_dir_view.findViewById(R.id.img_arrow);
        imgArrow.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = item_dir_view.findViewById(R.id.recycler_view);
        ll_dir_container.addView(item_dir_view);

        // After a rebuild, the folder that was open is reopened and its entries are fetched again
        // with the current Search filter.
        if (CommonFunctions.HasValue(selected_category_id) && selected_category_id.equals(obj.getLIBRARY_KEY())) {
            collapseAllCategories();
            recyclerView.setVisibility(View.VISIBLE);
            imgArrow.setSelected(true);
            getLibDetailsFromWeb(selected_category_id, recyclerView);
        }
    }

    /**
     * Hides every folder's inner list and clears its arrow's selected state; the null check covers
     * calls made before onCreateView has run.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null)
            for (int x = 0; x < ll_dir_container.getChildCount(); x++) {
                View view = ll_dir_container.getChildAt(x);
                RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycler_view);
                rv.setVisibility(View.GONE);
                ImageView img = (ImageView) view.findViewById(R.id.img_arrow);
                img.setSelected(false);
            }
    }

    /**
     * Returns the adapter of the first visible folder list, or null when no folder is open; the
     * cast expects the TreeViewAdapter installed by runResLibDocuments.
     */
    private TreeViewAdapter getCurrentTreeAdapter() {
        if (ll_dir_container != null)
            for (int x = 0; x < ll_dir_container.getChildCount(); x++) {
                View view = ll_dir_container.getChildAt(x);
                RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycler_view);
                if (rv != null && rv.getVisibility() == View.VISIBLE) {
                    return (TreeViewAdapter) rv.getAdapter();
                }
            }
        return null;
    }

    /**
     * Same lookup as getCurrentTreeAdapter but returns the view itself; performSearch uses null to
     * mean no folder is open.
     */
    private RecyclerView getCurrentRecyclerView() {
        if (ll_dir_container != null)
            for (int x = 0; x < ll_dir_container.getChildCount(); x++) {
                View view = ll_dir_container.getChildAt(x);
                RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycler_view);
                if (rv != null && rv.getVisibility() == View.VISIBLE) {
                    return rv;
                }
            }
        return null;
    }


    /**
     * Logs the detail-click analytics, then opens the document detail, passing true as the second
     * argument only when the Favorites tab is current.
     */
    void performOnClickImage(HLResourceItem resLibObj) {
        updateDetailAnalytics(resLibObj);
        ShowDetailView(new ResourceLibDetailsHLFragment().newInstance(resLibObj.getDOCUMENT_KEY(), CurrentTab == favouriteTab), getMessage(getContext(), "APP_Lib_Details"));
    }

    /**
     * The requested state is kept in resFavorite.object for the callback, while the request
     * parameter is derived from the item's current flag: currently favorite gives "0", otherwise
     * "1".
     */
    private void callFavoriteAction(HLResourceItem selected_res, String isFavorite) {
        resFavorite.object = isFavorite;

        WSResponce res = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resFavorite, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibFavActionHL), "", "", CommonFunctions.getHLResourceUpdateParam(selected_res.getDOCUMENT_KEY(), (selected_res.isIS_FAVORITES() ? "0" : "1"))));
        req.SetUploadJsonResponce(true);
        res.AddRequest(req);
        // On Favorites, a refetch of the list is queued on the same WSResponce after the update
        // request, and its runResLib callback rebinds the list.
        if (CurrentTab == favouriteTab) {
            String filter = "";
            if (CommonFunctions.HasValue(Search)) {
                filter = "DOCUMENT_TITLE=%" + Search;
            }
            HL_ResourceFavItemDb db = new HL_ResourceFavItemDb(getContext());
            db.DeleteAllBeforeInsert = true;
            WSRequest req1 = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLib, WSResponce.METHOD_POST);
            String param = getLibAttachments();
            req1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibFavDetailsHL), filter, param));
            req1.SetUploadJsonResponce(true);
            req1.SetdatabaseObj(db);
            res.AddRequest(req1);
        }
        res.Start();
    }

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public void OnTabClick(int position) {

    }

    @Override
    public void PerformListSearch(String Filter, boolean isFilterClicked) {

    }

    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
    }

    @Override
    public void performOncreate() {

    }

    /**
     * Resets paging, drops any active search together with its bar and keyboard, then reloads the
     * current tab unfiltered.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (CommonFunctions.HasValue(Search)) {
            showSearchBar(false);
            Search = "";
            et_search.setText("");
            HideKeyBoard();
        }
        getResLib("", true);
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    /**
     * For All and Favorites, clears any active search, hides the error screen, reloads the tab and
     * logs a view event.
     */
    public void OnTabClicked(int position) {
        switch (position) {
            case allTab: {
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }
                v.findViewById(R.id.appError).setVisibility(View.GONE);

                performDefaultView();
                updateAnalytics();
                break;
            }
            case favouriteTab: {
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }
                v.findViewById(R.id.appError).setVisibility(View.GONE);

                performDefaultView();
                updateAnalytics();
                break;
            }
            // Position 2 only clears the search and logs analytics; it loads no data.
            case 2: {
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }
                v.findViewById(R.id.appError).setVisibility(View.GONE);

                updateAnalytics();
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Called each time the fragment is shown, because the header search controls are shared with
     * other screens and need this fragment's listeners re-attached.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handle = false;
                    // Search, Done and Go on the keyboard all submit; an empty field shows the
                    // "enterSomething" toast instead of searching.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {

                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            executeSearch(et_search.getText().toString().trim());
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        HideKeyBoard();
                        handle = true;
                    }
                    return handle;
                }
            });

            // Restores the open search bar with its text when a query is still active, and
            // otherwise keeps the bar closed.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }

        // More than one fragment on the current tab's stack means there is a screen to go back to,
        // so the back button is shown.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }
    }

    /**
     * Opens or closes the header search bar. Opening hides the menu icon or back button and marks
     * the hidden view with a true tag under R.id.selected, so closing restores exactly the view
     * that was hidden and clears the mark.
     */
    private void showSearchBar(boolean searchEnabled) {
        if (searchEnabled) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            // Only a view that is visible now is hidden and marked, so closing the bar never shows
            // a view that was hidden before it opened.
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                ((TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            ((TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
            // The menu icon is restored in preference to the back button; only one of them is
            // brought back per close.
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
            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                txtCountMenu.setVisibility(View.GONE);
            }
            // The search icon is offered only to a logged-in user.
            if (CommonFunctions.HasValue(GetUserID())) {
                imgSearch.setVisibility(View.VISIBLE);
            } else {
                imgSearch.setVisibility(View.GONE);
            }
            HideKeyBoard();
        }
    }


    /**
     * Request codes 500 and 501 with RESULT_OK only log a view event; no data is reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            updateAnalytics();
        } else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            updateAnalytics();
        }
    }



    /**
     * Once a user ID exists, the tabs and pull-to-refresh hidden by onViewCreated are restored;
     * onRefresh runs either way.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();

        if (CommonFunctions.HasValue(GetUserID())) {
            tabLayout.setVisibility(View.VISIBLE);
            swipeContainer.setEnabled(true);
        }
        // Runs for logout too, reloading with whatever user state remains.
        onRefresh();
    }

    /**
     * On a return through the back stack, the header, buttons and analytics are restored, because
     * the screen that was on top may have changed the shared header.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {

        super.onTabFragmentPresented(reason);

        if (reason == TabStacker.PresentReason.BACK) {
            getHomeInstance().showBottomNavigation();
            setHeader(Header);
            ShowButtons();
            updateAnalytics();
        }
    }

    @Override
    public void updateAnalytics() {
        // Maps CurrentTab to a label: -1 or allTab gives the All title, favouriteTab gives
        // Favorites, and any other value gives Downloaded.
        String tab = CurrentTab == -1 || CurrentTab == allTab ? APP_Tab_All : CurrentTab == favouriteTab ?  APP_Tab_Favorites : APP_Tab_Downloaded;
        String searchtext = "";
        String action = "CLICK";
        if (CommonFunctions.HasValue(Search)) {
            action = "SEARCH";
            searchtext = Search;
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        // The timestamp is the current GMT time in ISO-like form, for example 2000-01-31T13:05:00;
        // the action is SEARCH with the query text when Search is set, and CLICK otherwise.
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), tab, "", "", action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", searchtext, "RESOURCE LIBRARY LIST", Header);
        db.close();
    }

    /**
     * Records a click on one document with its key and title under the detail screen title, adding
     * Constants.selected_source when it has a value and "" otherwise.
     */
    private void updateDetailAnalytics(HLResourceItem resLibObj) {
        String tab = CurrentTab == -1 || CurrentTab == allTab ? APP_Tab_All : CurrentTab == favouriteTab ?  APP_Tab_Favorites : APP_Tab_Downloaded;
        String action = "CLICK";

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), tab, "", "", action, resLibObj.getDOCUMENT_KEY(),
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "",
                resLibObj.getDOCUMENT_TITLE(), getMessage(getContext(), "APP_Lib_Details"));
        db.close();
    }

    /**
     * Renders a folder's entries after its request: reads them by the key tagged on the target
     * RecyclerView, wraps each one as a TreeNode, and installs a new TreeViewAdapter that handles
     * opening and favoriting.
     */
    private RunnableResponse runResLibDocuments = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            isLoading = false;
            swipeContainer.setRefreshing(false);
            if (isSuccess) {
                RecyclerView recyclerView = (RecyclerView) object;
                HL_ResourceItemDb db = new HL_ResourceItemDb(getContext());
                // The entries are queried by the folder key stored in the view tag, so the table
                // can hold more than this folder's rows.
                ArrayList<HLResourceItem> LibObjarray = db.getLibraryEntrys((String)recyclerView.getTag());
                db.close();
                List<TreeNode> treeNodes = new ArrayList<>();
                if (LibObjarray != null && LibObjarray.size() > 0) {
                    for (int i = 0; i < LibObjarray.size(); i++) {
                        HLResourceItem resourceItem = LibObjarray.get(i);
                        treeNodes.add(new TreeNode<>(new ResLibEntryTypeHL(resourceItem)));
                    }
                }
                // The list sits inside the NestedScrollView, so its own nested scrolling is turned
                // off and the outer view scrolls the whole page.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                TreeViewAdapter treeViewAdapter = new TreeViewAdapter(
                        treeNodes, Arrays.asList(
                        new LibEntryNodeBinderHL(getContext())));
                treeViewAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                    @Override
                    public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder) {

                        // A node with children toggles first; only a node that is not expanded
                        // afterwards is opened as a document.
                        if (!treeNode.isLeaf()) {
                            onToggle(!treeNode.isExpand(), viewHolder);
                        }
                        // Library entries open the detail screen with false as the second
                        // argument, while file nodes first need storage permission.
                        if (!treeNode.isExpand()) {
                            if (treeNode.getContent() instanceof ResLibEntryTypeHL) {
                                ResLibEntryTypeHL temp = (ResLibEntryTypeHL) treeNode.getContent();

                                node_selected = treeNode;
                                updateDetailAnalytics(temp.resLib);
                                ResourceLibDetailsHLFragment fragment = new ResourceLibDetailsHLFragment().newInstance(temp.resLib.getDOCUMENT_KEY(), false);
                                ShowDetailView(fragment, getMessage(getContext(), "APP_Lib_Details"));
                            } else if (treeNode.getContent() instanceof ResFileTypeHL) {
                                // Without storage permission, the permission request is made and
                                // true is returned, so this click opens nothing.
                                if (!CommonActivity.isStorageGranted()) {
                                    requestStoragePermission();
                                    return true;
                                }
                                HLResourceItem temp = ((ResFileTypeHL) treeNode.getContent()).resLib;
                                performOnClickImage(temp);
                            }
                        }

                        // Returning false leaves the click to the adapter's default handling after
                        // the cases above.
                        return false;
                    }

                    // Without a user ID, login is started for Constants.Login and nothing changes;
                    // without network, an alert is shown instead of sending the request.
                    @Override
                    public void performFavorite(TreeNode treeNode) {

                        if (!CommonFunctions.HasValue(GetUserID())) {
                            Intent intent = new Intent(getContext(), LogInActivity.class);
                            getActivity().startActivityForResult(intent, Constants.Login);
                            return;
                        }

                        if (CommonFunctions.checkNetworkRechability(getContext())) {
                            if (treeNode.getContent() instanceof ResLibEntryTypeHL) {
                                // The item is stored in selectedResourceObj before the request
                                // because resFavorite updates that reference when the response
                                // arrives.
                                node_selected = treeNode.getParent();
                                ResLibEntryTypeHL temp = (ResLibEntryTypeHL) treeNode.getContent();

                                selectedResourceObj = temp.resLib;
                                callFavoriteAction(temp.resLib, temp.resLib.isIS_FAVORITES() ? "0" : "1");

                            }
                        } else {
                            ShowAlert(getMessage(getContext(), "internetUnavailable"));
                        }
                    }

                    @Override
                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                    }

                    @Override
                    public void performDownload(TreeNode treeNode) {
                    }
                });
                recyclerView.setAdapter(treeViewAdapter);
                // An empty folder, or a search with no hits, gives a single-button alert rather
                // than the full error screen.
                if (LibObjarray.isEmpty()) {
                    String errMsg;
                    if (CommonFunctions.HasValue(Search)) {
                        errMsg = getMessage(getContext(), "APP_No_Result");
                    } else {
                        errMsg = getMessage(getContext(), CurrentTab == allTab ? "noRecord" : (CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord"));
                    }
                    ShowAlertSingleButton(errMsg, getMessage(getContext(), "APP_OK"));
                }
            }
        }
    };

    /**
     * Shared callback for the list loads of both tabs: clears the loading state, then rebuilds
     * from the database for whichever tab is current when the response arrives.
     */
    private RunnableResponse runResLib = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            isLoading = false;
            swipeContainer.setRefreshing(false);
            // rebindData reads CurrentTab now, so switching tabs before the response arrives
            // rebuilds the newer tab.
            rebindData();
        }
    };

    /**
     * Callback for getMainCategories: stops the refresh spinner and rebuilds the folder rows from
     * the stored categories.
     */
    private RunnableResponse runCategories = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            swipeContainer.setRefreshing(false);
            loadMainCategories();
        }
    };

    /**
     * Parses ERROR_MESSAGE from the response; "success", in any case, sets the item's flag from
     * the requested value stored in object ("1" gives true), and any other text is shown as an
     * alert.
     */
    private RunnableResponse resFavorite = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                try {
                    String result = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    // The flag is written into the same object the lists display, so only a
                    // refresh of the adapters is needed, not a reload.
                    if (result.equalsIgnoreCase("success")) {
                        selectedResourceObj.setIS_FAVORITES((resFavorite.object.toString().equals("1")));
                    } else {
                        ShowAlert(result);
                    }
                    Response = "";
                    // Both the Favorites adapter and the open folder's tree adapter are refreshed,
                    // because the item may be shown in either.
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    TreeViewAdapter adapter = getCurrentTreeAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                // Cleared only when a response arrived, so an empty response leaves the previous
                // selection in place.
                selectedResourceObj = null;
            }
        }
    };

    /**
     * Click handling for the Favorites list: opening a document needs storage permission, and
     * favoriting needs a logged-in user and network access, mirroring the tree listener.
     */
    private HLResLibAdapter.OnResourceItemClick onResourceItemClick = new HLResLibAdapter.OnResourceItemClick() {
        @Override
        public void onItemClick(HLResourceItem resourceItem) {
            if (!CommonActivity.isStorageGranted()) {
                requestStoragePermission();
                return;
            }
            performOnClickImage(resourceItem);
        }

        @Override
        public void performFavorite(HLResourceItem temp, int pos) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                Intent intent = new Intent(getContext(), LogInActivity.class);
                getActivity().startActivityForResult(intent, Constants.Login);
                return;
            }

            if (CommonFunctions.checkNetworkRechability(getContext())) {
                selectedResourceObj = temp;
                // The position and item are stored before the request, because resFavorite updates
                // selectedResourceObj when the reply arrives.
                selected_pos = pos;
                callFavoriteAction(temp, temp.isIS_FAVORITES() ? "0" : "1");
            } else {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    };
}
