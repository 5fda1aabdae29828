/*
 * Shows a resource library in three tabs (all, favourites and downloaded), either as a folder tree
 * of categories or as a list split into sections by title letter, date or resource type. Each
 * fetch posts a GetData request built from the current tab, search text, category filter, sort and
 * page, hands it a database object, and names a RunnableResponse field as its callback. That
 * callback reads rows back through rebindData and rebuilds the tree or the list. Favourite,
 * download and delete actions post InsertUpdateRecord requests whose callbacks update the local
 * tables and rebind. Nearly every path reads shared mutable fields such as CurrentTab, Search, the
 * category and sort fields and selectedResourceObj, so these must be set before the calls that
 * read them.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ResLibAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.ResCategoryBean;
import com.ElneZa.MemberSuite.bean.ResDirType;
import com.ElneZa.MemberSuite.bean.ResFileType;
import com.ElneZa.MemberSuite.bean.ResLibSectionModel;
import com.ElneZa.MemberSuite.treeview.DirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.FileNodeBinder;
import com.ElneZa.MemberSuite.treeview.SubDirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also receives DownloadTask results through onCompleted and onError, and swipe-to-refresh through
 * onRefresh, which reloads whichever view (tree or list) is active.
 */
public class ResourceLibFragment extends BaseTabFragment implements DownloadTask.DownloadTaskListner, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = ResourceLibFragment.class.getSimpleName();

    /**
     * The FAVOURITE and DOWNLOADED strings are passed to updateStatus to name which flag to
     * change, and DOWNLOADED is also the status given to UpdateResourceStatus.
     */
    private String FAVOURITE = "FAVOURITE";
    private String DOWNLOADED = "DOWNLOADED";
    /**
     * Singular and plural labels for sub-folder file counts: a count of 1 gives "(1 " + APP_File +
     * ")" and a count of 3 gives "(3 " + APP_Files + ")".
     */
    private String APP_Files;
    private String APP_File;
    private String JoinUrl, APP_Tab_All, APP_Tab_Favorites, APP_Tab_Downloaded;
    /**
     * Either "TREE" or "LIST" once a toggle is clicked; when set it overrides the organisation
     * default in performDefaultView. It is cleared when the fragment is presented as new or
     * restored, so only in-session choices are remembered.
     */
    private String RES_LIBRARY_DEFAULT_VIEW;

    /**
     * Labels handed to the filter activity and replaced by the values it returns under request
     * code 500.
     */
    private String currentCategoryDesc = "", currentSubCategoryDesc = "";

    /**
     * Allowed title section headings; a title whose upper-cased first character is not in this
     * string is grouped under "#".
     */
    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * 1 equals byDESC and 0 is ascending. Both defaults (descending, by date) are overwritten by
     * setDefaultSort in onCreateView and by the sort activity result.
     */
    protected int currentSortBy = 1;
    protected int currentSortByType = 2;
    private int currentCategory = -1, currentSubCategory = -1;
    /**
     * Sort-type codes sent to and returned from the sort activity and passed to the database
     * getResources calls.
     */
    protected int byTitle = 0, byResourceType = 1, byDate = 2;
    protected int byDESC = 1;

    /**
     * These match the order in which setUpTabs adds the tabs, because the selected tab's position
     * is stored straight into CurrentTab.
     */
    protected final int allTab = 0, favouriteTab = 1, downloadedTab = 2;
    private View v;
    private TabLayout tabLayout;
    protected MySwipeRefreshLayout swipeContainer;
    private RecyclerView recycler_view_list;
    private ResLibAdapter adapter;
    private NestedScrollView sv_folder_view;
    protected LinearLayout ll_toggle_list, ll_toggle_view, ll_toggle_folder;
    private ImageView imgSearch, imgFilter;

    private ImageView imgSort;
    private ImageView imgSearchBar;
    protected String currentSortByDesc;
    protected String currentSortByTypeDesc;


    protected LinearLayout ll_dir_container;


    /**
     * 1-based page number for list paging with a page size of 30; reset to 1 before every full
     * list reload.
     */
    protected int pageIndex = 1;
    private TextViewPlus txt_edit, txt_delete, txt_deleteAll;
    private LinearLayout LLSearch;
    private EditText et_search;
    private TextViewPlus txtCancelSearch;

    /**
     * The resource the current open, favourite or download action works on. Many paths overwrite
     * it, so a running download keeps its own copy in downloadingResourceObj.
     */
    private GetResLib selectedResourceObj;
    private GetResLib downloadingResourceObj;
    private OrganizationInfo organizationInfo;
    private int selected_pos = -1;

    private LinearLayout llBackButton;

    /**
     * downloadFile forces a fresh download even when a local copy exists, isForceTabClickAvoid
     * makes the next tab selection skip OnTabClick, and isLoading stops loadMore from starting a
     * second page fetch while one is in flight.
     */
    protected boolean downloadFile = false, isLongClick = false, isForceTabClickAvoid = false, isFolderView = false, isLoading = false;
    /**
     * The tree node whose children updateTree should refill after the next fetch; null means the
     * fetched files are added as loose rows of the open main category.
     */
    private TreeNode node_selected;
    private ArrayList<ResCategoryBean> resCategoryList;
    /**
     * alRegSectionModels holds the sections bound to the list adapter; resourcesList holds the
     * same rows flat and is what paging inspects for ROW_NUM and TOTAL_COUNT.
     */
    private ArrayList<ResLibSectionModel> alRegSectionModels;
    private ArrayList<GetResLib> resourcesList;

    private boolean inDeleteMode = false, isSelectAll = false;

    /**
     * Shared by the view toggles, the header filter and sort icons, the delete bar and the search
     * controls; views are matched by identity, except filter and sort, which are matched by id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == ll_toggle_folder) {

                // Choosing the folder view is remembered and any active search is closed and
                // cleared, so the tree loads without a search term.
                RES_LIBRARY_DEFAULT_VIEW = "TREE";
                isFolderView = true;
                toggleBG(ll_toggle_folder, true);
                toggleBG(ll_toggle_list, false);
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }

                sv_folder_view.setVisibility(View.VISIBLE);
                recycler_view_list.setVisibility(View.GONE);
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                // The category filter icon is list-only, so it is hidden here; getMainCategories
                // then fetches categories and runCategories builds the folder rows.
                imgFilter.setVisibility(View.GONE);

                getMainCategories();

            } else if (view == ll_toggle_list) {

                // Only the all tab records LIST as the remembered choice, because the favourites
                // and downloaded tabs always force the list through OnTabClick.
                if (CurrentTab == allTab) {
                    RES_LIBRARY_DEFAULT_VIEW = "LIST";
                }
                isFolderView = false;
                toggleBG(ll_toggle_folder, false);
                toggleBG(ll_toggle_list, true);

                sv_folder_view.setVisibility(View.GONE);
                recycler_view_list.setVisibility(View.VISIBLE);

                // While the search bar is closed the filter icon is shown, except on the
                // downloaded tab, where it is left as it is, and on favourites with no logged-in
                // user, where it is hidden.
                if (LLSearch != null) {
                    if (LLSearch.getVisibility() != View.VISIBLE) {
                        if (CurrentTab != downloadedTab) {
                            if (!CommonFunctions.HasValue(GetUserID()) && CurrentTab == favouriteTab) {
                                imgFilter.setVisibility(View.GONE);
                            } else {
                                imgFilter.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // The filled icon marks an active search or category filter, as decided by
                // isFilteredLib.
                if (imgFilter != null) {
                    if (isFilteredLib())
                        imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    else
                        imgFilter.setImageResource(R.drawable.ic_filter);
                }

                // The sub-category id wins over the category id: category 4 with sub-category 9
                // sends "9", category 4 alone sends "4", and no category sends "" even when a
                // sub-category is set.
                String catId = "";
                if (currentCategory != -1) {
                    catId = Integer.toString(currentCategory);
                    if (currentSubCategory != -1)
                        catId = Integer.toString(currentSubCategory);
                }

                // Reloading from page 1 with showInListView true makes getResLib turn on
                // DeleteAllBeforeInsert for the all-tab table, so the list is replaced rather than
                // appended.
                pageIndex = 1;
                getResLib(catId, true);
            } else if (view.getId() == R.id.imgSort) {
                startSortFilterActivity();
            } else if (view.getId() == R.id.imgFilter) {
                startCategoryFilterActivity();
            } else if (view == txt_edit) {

                // Leaving delete mode also resets the select-all label and flag, so the next entry
                // starts with nothing selected.
                if (inDeleteMode) {
                    txt_edit.setText(getMessage(getContext(), "APP_Edit"));
                    txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
                    isSelectAll = false;
                } else {
                    txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
                }
                updateDeleteMode(!inDeleteMode);

            } else if (view == txt_delete) {
                isSelectAll = false;
                // Deleting needs storage permission. After it is granted,
                // PerformStoragePermissionGrant clicks this button again because inDeleteMode is
                // still true.
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }
                if (adapter.getDeleteItems() != null && adapter.getDeleteItems().size() > 0) {
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Delete_Resources"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
                                new CustomDialog.AlertTwoButtonListener() {
                                    @Override
                                    public void onPositiveButtonClick(Dialog dialog) {
                                        dialog.dismiss();
                                        ArrayList<String> arrayList = adapter.getDeleteItems();
                                        if (arrayList.size() > 0) {
                                            // Builds a comma-separated id list, adding a comma
                                            // only once the string has content: ids "12", "40",
                                            // "7" give "12,40,7".
                                            String resourcesId = "";
                                            for (String strDeleteId : arrayList) {
                                                if (CommonFunctions.HasValue(resourcesId))
                                                    resourcesId += ",";
                                                resourcesId += strDeleteId;
                                            }
                                            GetFavDownloadResLibDB db = new GetFavDownloadResLibDB(getContext());
                                            // Local downloads are removed first, and the string
                                            // that deleteDownloadedFiles returns becomes the body
                                            // sent to the server. runDelete then only rebinds from
                                            // the tables.
                                            String deleteOptStr = db.deleteDownloadedFiles(null, resourcesId);
                                            db.close();

                                            callDeleteAction(deleteOptStr);
                                            updateDeleteMode(false);

                                        } else {
                                            ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                }
            } else if (view == txt_deleteAll) {
                // Each tap flips between selecting and clearing every row and swaps the label to
                // match.
                isSelectAll = !isSelectAll;
                if (isSelectAll) {
                    txt_deleteAll.setText(getMessage(getContext(), "APP_DeselectAll"));
                } else {
                    txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
                }
                if (adapter != null) {
                    adapter.selectAll(isSelectAll);
                    adapter.notifyDataSetChanged();
                }
            } else if (view == imgSearch) {
                // The field is filled with the current Search so reopening the bar shows the term
                // already applied.
                showSearchBar(true);
                et_search.setText(Search);
            } else if (view == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // The list is reloaded only when a search was actually applied; executeSearch("")
                // then clears it and fetches the unfiltered list.
                if (CommonFunctions.HasValue(Search)) {
                    executeSearch("");
                }

            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ResourceLibFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters here: organisation info and default sort come before the tabs, and
        // performDefaultView runs last because it clicks a toggle whose handler uses the adapter,
        // header icons and search field wired up in between.
        trackView(AppSharedPref.getSelectedMenu());

        ChangeFontSize = false;

        // The layout is inflated with no parent, so full-size layout parameters are set by hand on
        // the next line.
        v = inflater.inflate(R.layout.fragment_resource_lib, null);

        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Sets the shared showAdds preference to true each time this view is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        APP_Files = getMessage(getContext(), "APP_Files");
        APP_File = getMessage(getContext(), "APP_File");

        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");
        APP_Tab_Downloaded = getMessage(getContext(), "APP_Tab_Downloaded");

        // setDefaultSort and performDefaultView both read fields of this object, so it must be
        // loaded before either runs.
        organizationInfo = getCurrentOrganisazion();
        setDefaultSort();

        tabLayout = v.findViewById(R.id.tab_layout);

        setUpTabs();

        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        sv_folder_view = v.findViewById(R.id.sv_folder_view);

        recycler_view_list = v.findViewById(R.id.recycler_view_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler_view_list.setLayoutManager(layoutManager);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recycler_view_list.setItemAnimator(defaultItemAnimator);


        // Only loadMore does work here; onHide and onShow are empty.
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
                if (!isLoading) {

                    // Paging uses the loaded row with the highest ROW_NUM; its TOTAL_COUNT tells
                    // whether the server has more rows.
                    if (resourcesList != null && resourcesList.size() > 0) {

                        GetResLib maxRowResource = getMaxRowNumObject();
                        int TOTAL_COUNT = maxRowResource.TOTAL_COUNT;
                        int ROW_NUM = maxRowResource.ROW_NUM;
                        if (ROW_NUM < TOTAL_COUNT) {

                            // Worked example with 75 rows in total: after page 1, ROW_NUM 30 gives
                            // 30 / 30 = 1, so pageIndex becomes 2; after page 2, ROW_NUM 60 gives
                            // page 3; at ROW_NUM 75 the check above stops. The division is on ints
                            // before it becomes a double, so floor adds nothing.
                            int pageSize = Integer.parseInt("30");
                            double index = ROW_NUM / pageSize;
                            pageIndex = (int) Math.floor(index) + 1;
                            // Only pages after the first are fetched from here. The current
                            // category id is sent, and DeleteAllBeforeInsert stays off, so new rows
                            // are added to what is already cached.
                            if (pageIndex > 1) {
                                getResLib(getCurrentCategoryId(), false);
                            }

                        }
                    }
                }
            }
        });

        // Created before any data exists; updateListView later hands it the built sections through
        // updateData.
        adapter = new ResLibAdapter(getContext(), alRegSectionModels, onResourceItemClick);
        recycler_view_list.setAdapter(adapter);

        ll_dir_container = v.findViewById(R.id.ll_dir_container);

        ll_toggle_view = v.findViewById(R.id.ll_toggle_view);
        ll_toggle_list = v.findViewById(R.id.ll_toggle_list);
        ll_toggle_list.setOnClickListener(clickListener);

        ll_toggle_folder = v.findViewById(R.id.ll_toggle_folder);
        ll_toggle_folder.setOnClickListener(clickListener);

        // The edit button comes from the host activity's layout, and the filter, sort, search and
        // back controls come from the home screen header. These are shared views, so ShowButtons
        // reattaches this fragment's listeners and visibility each time it is shown.
        txt_edit = getActivity().findViewById(R.id.imgEdit);
        txt_edit.setTag("donotchangefont");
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

        imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        // Stretches the header search bar to full width with 10 dp margins on each side.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10f, getContext()), 0, CommonFunctions.convertDpToPixel(10f, getContext()), 0);
        LLSearch.setLayoutParams(layoutParams);

        LinearLayout layout = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so painting it white does not recolour
        // other views that share the same background resource.
        GradientDrawable searchbardrawable = (GradientDrawable) layout.getBackground().mutate();
        searchbardrawable.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        // Clicking a toggle here also starts the first fetch.
        performDefaultView();

        return v;
    }

    /**
     * CurrentTab is reset to the all tab first, so only the first tab is added as selected. The
     * listener is attached after the tabs are added, so that initial selection does not run
     * OnTabClick.
     */
    private void setUpTabs() {
        CurrentTab = allTab;
        tabLayout.removeAllTabs();
        // The first colour is used for unselected tab text and the second for the selected tab.
        tabLayout.setTabTextColors(0xB3FFFFFF, Color.WHITE);

        TabLayout.Tab tab_2 = tabLayout.newTab();
        tab_2.setText(APP_Tab_All);
        tabLayout.addTab(tab_2, CurrentTab == allTab);

        TabLayout.Tab tab_3 = tabLayout.newTab();
        tab_3.setText(APP_Tab_Favorites);
        tabLayout.addTab(tab_3, CurrentTab == favouriteTab);

        TabLayout.Tab tab_4 = tabLayout.newTab();
        tab_4.setText(APP_Tab_Downloaded);
        tabLayout.addTab(tab_4, CurrentTab == downloadedTab);

        setTabTextStyle(tab_2);
        setTabTextStyle(tab_3);
        setTabTextStyle(tab_4);
        Drawable drawablew = CommonFunctions.getAppGradient();
        ViewCompat.setBackground(tabLayout, drawablew);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // CurrentTab is updated before OnTabClick because every loader and visibility rule
                // below reads it.
                CurrentTab = tab.getPosition();

                Tabclicked = true;

                // Skips the reload for a single selection and is cleared again straight after, so
                // the next tab change reloads as usual.
                if (!isForceTabClickAvoid) {
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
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

    }

    /**
     * Priority is the in-session choice, then the organisation setting, then the tree: with both
     * empty, or with any value other than "list" (any case), the folder view is opened.
     */
    private void performDefaultView() {
        String defaultView = null;
        if (CommonFunctions.HasValue(RES_LIBRARY_DEFAULT_VIEW)) {
            defaultView = RES_LIBRARY_DEFAULT_VIEW;
        } else if (CommonFunctions.HasValue(organizationInfo.RES_LIBRARY_DEFAULT_VIEW)) {
            defaultView = organizationInfo.RES_LIBRARY_DEFAULT_VIEW;
        }

        if (CommonFunctions.HasValue(defaultView) && defaultView.equalsIgnoreCase("LIST")) {
            ll_toggle_list.performClick();
        } else {
            ll_toggle_folder.performClick();
        }
    }

    /**
     * SORT_RES_LIBRARY holds "type|order". The pipe is escaped because split takes a regex. An
     * unknown type falls back to date, and a missing or unknown order falls back to descending.
     */
    protected void setDefaultSort() {

        String[] sortBy = organizationInfo.SORT_RES_LIBRARY.split("\\|");

        // Both parts are compared with localised message values, not fixed words, so the stored
        // setting must use the same texts the message table returns.
        if (getMessage(getContext(), "APP_RL_SORT_TITLE").equals(sortBy[0])) {
            currentSortByType = byTitle;
            currentSortByTypeDesc = getMessage(getContext(), "sortByTitle");
        } else if (getMessage(getContext(), "APP_RL_SORT_TYPE").equals(sortBy[0])) {
            currentSortByType = byResourceType;
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_ResType");
        } else {
            currentSortByType = byDate;
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");
        }

        if (sortBy.length > 1 && getMessage(getContext(), "APP_RL_ORDER_ASC").equals(sortBy[1])) {
            currentSortBy = 0;
            currentSortByDesc = getMessage(getContext(), "APP_RL_ASC");
        } else {
            currentSortBy = byDESC;
            currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
        }
    }

    /**
     * Does nothing when the text is unchanged (ignoring case), so cancelling with no active search
     * does not reload. The reload goes through the list toggle, so a search started from the
     * folder view ends in the list view at page 1, and it is logged as a SEARCH action.
     */
    public void executeSearch(String searchText) {
        if (!Search.equalsIgnoreCase(searchText)) {

            Search = searchText;
            String catId = "";
            if (currentCategory != -1) {
                catId = Integer.toString(currentCategory);
                if (currentSubCategory != -1)
                    catId = Integer.toString(currentSubCategory);
            }
            ll_toggle_list.performClick();

            updateAnalytics();
        }
    }

    /**
     * DeleteAllBeforeInsert is switched on for the category table before the fetch; runCategories
     * then rebuilds the folder rows from that table.
     */
    private void getMainCategories() {

        SharingLibCategoriesDB db = new SharingLibCategoriesDB(getContext());
        db.DeleteAllBeforeInsert = true;

        WSRequest req_type = new WSRequest(Constants.WSUrl + "/GetData", "", runCategories, WSResponce.METHOD_POST);

        req_type.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getAppResCategories), "", ""));
        req_type.SetUploadJsonResponce(true);
        req_type.SetdatabaseObj(db);

        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(req_type);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Sets isLoading and shows the spinner; both stay on until runResLib runs when the request
     * completes.
     */
    protected void getResLib(String catId, boolean showInListView) {

        isLoading = true;
        swipeContainer.setRefreshing(true);

        // insertLocalFilePathFromOldTable runs on the favourites and downloads table before every
        // fetch.
        GetFavDownloadResLibDB favDB = new GetFavDownloadResLibDB(getContext());
        favDB.insertLocalFilePathFromOldTable(getContext());
        favDB.close();

        // The list-or-append flag travels to rebindData only through this field, which casts it
        // back to boolean. Callbacks that rebind later, such as runDownloaded, reuse the value
        // left by the most recent getResLib.
        runResLib.object = showInListView;

        WSRequest req_list = new WSRequest(Constants.WSUrl + "/GetData", "", runResLib, WSResponce.METHOD_POST);

        MainDB db;
        String filterString = "";

        // The favourites and downloaded tabs read the per-user table with a filter on either flag;
        // the all tab uses the general table and turns on DeleteAllBeforeInsert only for a full
        // list load.
        if ((CurrentTab == favouriteTab) || (CurrentTab == downloadedTab)) {
            db = new GetFavDownloadResLibDB(getContext());
            filterString = "FAVOURITE=1||DOWNLOADED=1";
        } else {
            db = new GetResLibDB(getContext());
            if (showInListView)
                db.DeleteAllBeforeInsert = true;
        }

        // Search text is added as a second filter clause. With Search "tax" on a favourites tab
        // the filter becomes "FAVOURITE=1||DOWNLOADED=1,TITLE=%tax||DESCRIPTION=%tax"; on the all
        // tab it is just "TITLE=%tax||DESCRIPTION=%tax".
        if (CommonFunctions.HasValue(Search)) {
            if (CommonFunctions.HasValue(filterString)) {
                filterString += ",TITLE=%" + Search + "||DESCRIPTION=%" + Search;
            } else {
                filterString += "TITLE=%" + Search + "||DESCRIPTION=%" + Search;
            }
        }


        String sortString = "";
        String param = CommonFunctions.getCategoryIDParam(catId);

        // The column comes from the sort type and the direction text from
        // db.getSortBy(currentSortBy), for example "TITLE " followed by the ascending text when
        // currentSortBy is 0.
        if (currentSortByType == byTitle) {
            sortString = "TITLE " + db.getSortBy(currentSortBy);
        } else if (currentSortByType == byDate) {
            sortString = "PUBLISH_DATE " + db.getSortBy(currentSortBy);
        } else if (currentSortByType == byResourceType) {
            sortString = "RESOURCE_TYPE " + db.getSortBy(currentSortBy);
        }

        // The folder view sends no page or sort. In the list, the favourites and downloaded tabs
        // pass "-1" for page and size, while the all tab sends the current pageIndex with size
        // "30".
        if (isFolderView) {
            req_list.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLib), filterString, param));
        } else {

            if (CommonFunctions.HasValue(sortString)) {

                if ((CurrentTab == favouriteTab) || (CurrentTab == downloadedTab)) {
                    req_list.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLib), filterString, param,
                            "-1", "-1", sortString));
                } else {
                    req_list.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLib), filterString, param,
                            Integer.toString(pageIndex), "30", sortString));
                }

            } else {
                req_list.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLib), filterString, param,
                        Integer.toString(pageIndex), "30"));
            }
        }

        req_list.SetUploadJsonResponce(true);
        req_list.SetdatabaseObj(db);

        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(req_list);
        responce.showProgressDialog(false);
        responce.Start();

    }

    /**
     * The favourites and downloaded tabs read with tab, search and category; the downloaded tab
     * passes -1 for both category fields. The all tab reads only by sort. The result goes to the
     * tree or the list depending on the active view.
     */
    private void rebindData() {
        ArrayList<GetResLib> list = null;
        if ((CurrentTab == favouriteTab) || (CurrentTab == downloadedTab)) {
            GetFavDownloadResLibDB db = new GetFavDownloadResLibDB(getContext());
            list = db.getResources(CurrentTab, currentSortByType, currentSortBy, Search, (CurrentTab == downloadedTab) ? -1 : currentCategory, (CurrentTab == downloadedTab) ? -1 : currentSubCategory);
            db.close();
        } else {
            GetResLibDB db = new GetResLibDB(getContext());
            list = db.getResources(currentSortByType, currentSortBy);
            db.close();
        }
        if (isFolderView)
            updateTree(list);
        else {
            updateListView(list, (boolean) runResLib.object);
        }
    }

    /**
     * Refreshes only the open main category's tree and keeps the scroll position, aiming at that
     * category's row when one is open.
     */
    private void updateTree(ArrayList<GetResLib> list) {

        final int startScrollX = sv_folder_view.getScrollX();

        View currentMainCategoryTree = getCurrentView();
        final int startScrollY = (currentMainCategoryTree == null) ? sv_folder_view.getScrollY() : findDistanceToScroll(currentMainCategoryTree);

        int catId = getCurrentMainCategory();

        TreeViewAdapter treeviewAdapter = getCurrentTreeAdapter();
        if (treeviewAdapter != null) {
            Iterator<TreeNode> iterator = treeviewAdapter.getDisplayNodesIterator();
            ArrayList<TreeNode> nodes = new ArrayList<>();
            // If node_selected is set, the root node with the same CATEGORY_ID gets its children
            // replaced by the fetched rows of that category and is expanded. Example: tapping
            // sub-folder 12 makes rows with CATEGORY_ID 12 its children.
            boolean selectedNodeExpanded = false;
            while (iterator.hasNext()) {
                TreeNode node = iterator.next();

                // Only root nodes survive the rebuild. With no selected node only directory roots
                // are kept, so loose file rows from an earlier pass are dropped before the new
                // ones are added.
                if (node.isRoot()) {
                    if (node_selected != null) {
                        if (node.getContent() instanceof ResDirType) {
                            ResDirType res_dir = (ResDirType) node.getContent();
                            ResDirType dir_selected = (ResDirType) node_selected.getContent();
                            if (res_dir.CATEGORY_ID == dir_selected.CATEGORY_ID) {

                                node.clearChildList();

                                for (int i = 0; i < list.size(); i++) {
                                    GetResLib resLib = list.get(i);
                                    if (res_dir.CATEGORY_ID == resLib.CATEGORY_ID) {
                                        node.addChild(new TreeNode<>(new ResFileType(resLib)));
                                    }
                                }
                                node.expand();
                                selectedNodeExpanded = true;

                            }
                        }
                        nodes.add(node);
                    } else {
                        if (node.getContent() instanceof ResDirType) {
                            nodes.add(node);
                        }
                    }

                }
            }
            // When no sub-folder was refilled, rows whose CATEGORY_ID equals the open main
            // category are appended as loose files after the sub-folders. node_selected is cleared
            // only after a successful refill.
            if (!selectedNodeExpanded) {
                for (int i = 0; i < list.size(); i++) {
                    GetResLib resLib = list.get(i);
                    if (catId == resLib.CATEGORY_ID) {
                        nodes.add(new TreeNode(new ResFileType(resLib)));
                    }
                }
            } else {
                node_selected = null;
            }

            treeviewAdapter.refresh(nodes);

        }
        sv_folder_view.smoothScrollTo(startScrollX, startScrollY);
    }

    /**
     * Adds up getTop along the parent chain to get the view's offset inside the scroll view's
     * content. For example, a row 300 px down in a container that sits directly in the scroll view
     * at top 0 gives 300. It gives up after 10 levels and returns 0.
     */
    private int findDistanceToScroll(View v) {
        int startDistance = v.getTop();
        ViewParent vw = v.getParent();
        int i = 0;
        while (vw != sv_folder_view && i < 10) {
            startDistance = startDistance + ((View) vw).getTop();
            i++;
            vw = vw.getParent();
        }

        return (i < 10) ? startDistance : 0;

    }

    /**
     * Called through post() after a folder opens, so the new layout is measured before the offset
     * is read.
     */
    private void scrollToCurrentCategory() {

        final int startScrollX = sv_folder_view.getScrollX();

        View currentMainCategoryTree = getCurrentView();
        final int startScrollY = (currentMainCategoryTree == null) ? sv_folder_view.getScrollY() : findDistanceToScroll(currentMainCategoryTree);

        sv_folder_view.smoothScrollTo(startScrollX, startScrollY);

    }


    /**
     * Builds sections in arrival order, starting a new section whenever the key changes between
     * neighbouring rows, so the rows must already be sorted by the same field. Example by title:
     * "Apple", "avocado", "Budget" give keys A, A, B; at "Budget" section A(2) is closed, and at
     * the last row section B(1) is added.
     */
    private void updateListView(ArrayList<GetResLib> list, boolean showInList) {

        if (alRegSectionModels == null) {
            alRegSectionModels = new ArrayList<ResLibSectionModel>();
        } else {
            alRegSectionModels.clear();
        }

        if (resourcesList == null) {
            resourcesList = new ArrayList<>();
        } else {
            resourcesList.clear();
        }

        resourcesList.addAll(list);

        Map<String, ArrayList<GetResLib>> regionsMap = new HashMap<String, ArrayList<GetResLib>>();

        String mainSectionHeader = "";
        for (int i = 0; i < resourcesList.size(); i++) {

            GetResLib item = resourcesList.get(i);
            String sectionValue = "";
            if (currentSortByType == byTitle) {
                if (CommonFunctions.HasValue(item.TITLE)) {
                    String trimmedvalue = item.TITLE.trim();
                    String firstChar = trimmedvalue.substring(0, 1);
                    sectionValue = CommonFunctions.convertStringToUpperCase(firstChar);
                }

                // Titles not starting with a letter go under "#"
                if (!sections.contains(sectionValue)) {
                    sectionValue = "#";
                }
            } else if (currentSortByType == byDate) {
                // Date keys are formatted with the client date format, so rows with the same
                // formatted date share a section.
                sectionValue = CommonFunctions.convertDateToString(ClientMappingProxyClass.getDateFormat(), item.PUBLISH_DATE);
            } else if (currentSortByType == byResourceType) {
                sectionValue = item.RESOURCE_TYPE;
            }

            // The first row's key seeds the running header, so the first change of key closes the
            // first section.
            if (!CommonFunctions.HasValue(mainSectionHeader)){
                mainSectionHeader = sectionValue;
            }

            ArrayList<GetResLib> iKeysList;
            if (regionsMap.containsKey(sectionValue)) {
                iKeysList = regionsMap.get(sectionValue);
            } else {
                iKeysList = new ArrayList<GetResLib>();
            }


            // Close the previous section when the section value changes
            if (CommonFunctions.HasValue(mainSectionHeader)){

                if (!sectionValue.equalsIgnoreCase(mainSectionHeader)) {

                    ResLibSectionModel iSection = new ResLibSectionModel(mainSectionHeader, regionsMap.get(mainSectionHeader));
                    mainSectionHeader = sectionValue;
                    alRegSectionModels.add(iSection);

                }
            }else{
                mainSectionHeader = sectionValue;
            }

            iKeysList.add(item);
            regionsMap.put(sectionValue, iKeysList);

            // The last row always closes the section still open, so a list of one row gives
            // exactly one section.
            if (i == resourcesList.size()-1){
                ResLibSectionModel iSection = new ResLibSectionModel(mainSectionHeader, regionsMap.get(mainSectionHeader));
                alRegSectionModels.add(iSection);
            }
        }

        if (regionsMap.size() > 0 && alRegSectionModels.size() == 0) {
            // Sort the section keys
            Set<String> set = regionsMap.keySet();
            ArrayList<String> arrayList = new ArrayList<>(set);
            Collections.sort(arrayList);

            // LinkedHashSet keeps the sorted order
            LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>(arrayList);

            for (String type : linkedHashSet) {

                ResLibSectionModel iSection = new ResLibSectionModel(type, regionsMap.get(type));
                alRegSectionModels.add(iSection);
            }
        }

        // After updateData the adapter shows the new sections.
        if (adapter == null) {

            adapter = new ResLibAdapter(getContext(), alRegSectionModels, onResourceItemClick);
            recycler_view_list.setAdapter(adapter);

        } else {
            adapter.updateData(alRegSectionModels);
        }


        // With rows, the error screen is hidden, and the edit button is shown on the downloaded
        // tab. With none, the message depends on whether a search is active and then on the tab,
        // and the search and sort icons are hidden.
        if (resourcesList != null && resourcesList.size() > 0) {

            v.findViewById(R.id.appError).setVisibility(View.GONE);

            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.VISIBLE);
            }
        } else {
            String msg = "";
            if (CommonFunctions.HasValue(Search)) {
                msg = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
            } else {
                if (CurrentTab == allTab)
                    msg = getMessage(getContext(), "noRecord");
                else if (CurrentTab == favouriteTab)
                    msg = getMessage(getContext(), "noFavoriteRecord");
                else
                    msg = getMessage(getContext(), "noDownloadedRecord");

                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DOCUMENT, msg);
            }

            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.GONE);
            } else if ((CurrentTab == favouriteTab) && !CommonFunctions.HasValue(GetUserID())) {
                imgFilter.setVisibility(View.GONE);
            }

            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        }
    }

    /**
     * True when any search text, category or sub-category narrows the list.
     */
    public boolean isFilteredLib() {
        return CommonFunctions.HasValue(Search) || (currentCategory != -1) || (currentSubCategory != -1);
    }

    /**
     * Rebuilds every folder row from the category table that getMainCategories filled.
     */
    private void loadMainCategories() {

        SharingLibCategoriesDB db = new SharingLibCategoriesDB(getContext());
        resCategoryList = db.getMainCategory();
        db.close();

        ll_dir_container.removeAllViews();

        for (ResCategoryBean categoryBean : resCategoryList) {
            addCategoryView(categoryBean);
        }

        if (resCategoryList != null && resCategoryList.size() > 0) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            // The header icons are shared, so they are shown only when no search is active and
            // this fragment is on top of the tab stack.
            if (!CommonFunctions.HasValue(Search) && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ResourceLibFragment) {
                imgSearch.setVisibility(View.VISIBLE);
                imgSort.setVisibility(View.VISIBLE);
            }
        } else {
            String msg = "";
            if (CommonFunctions.HasValue(Search)) {
                msg = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
            } else {
                if (CurrentTab == allTab)
                    msg = getMessage(getContext(), "noRecord");
                else if (CurrentTab == favouriteTab)
                    msg = getMessage(getContext(), "noFavoriteRecord");
                else
                    msg = getMessage(getContext(), "noDownloadedRecord");

                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DOCUMENT, msg);
            }

            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        }

    }

    /**
     * The row's tags hold its category id and total file count; the click handler and
     * getCurrentMainCategory read them back.
     */
    private void addCategoryView(ResCategoryBean categoryBean) {

        String category = categoryBean.getCATEGORY();
        final View item_dir_view = LayoutInflater.from(getContext()).inflate(R.layout.item_dir_res_lib, null, false);
        TextViewPlus txt_title_dir = item_dir_view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        txt_title_dir.setText(category);

        item_dir_view.setTag(R.id.selected, categoryBean.getCATEGORY_ID());
        item_dir_view.setTag(R.id.total_size, categoryBean.getTOTAL_FILES());
        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RecyclerView recyclerView = item_dir_view.findViewById(R.id.recycler_view);
                ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
                ImageView imgfolder = item_dir_view.findViewById(R.id.folderImage);


                // Only one main category is open at a time: opening one first collapses all the
                // others.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                    imgfolder.setImageResource(R.drawable.ic_folder_dark);

                } else {

                    collapseAllCategories();

                    recyclerView.setVisibility(View.VISIBLE);
                    sv_folder_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCurrentCategory();
                        }
                    });

                    img_arrow.setSelected(true);
                    img_arrow.setImageResource(R.drawable.ic_arrow_down);
                    imgfolder.setImageResource(R.drawable.ic_folder);


                    // Files are fetched only when the category reports more than zero files; a
                    // folder holding only sub-folders just expands.
                    if ((int) (view.getTag(R.id.total_size)) > 0) {

                        String catId = view.getTag(R.id.selected).toString();

                        getResLib(catId, true);
                    }

                }
            }
        });

        ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
        boolean hideMainCategory = false;
        SharingLibCategoriesDB db = new SharingLibCategoriesDB(getContext());
        ArrayList<ResCategoryBean> subCategoryList = db.getSubCategories(categoryBean.getCATEGORY_ID());
        db.close();

        List<TreeNode> nodes = new ArrayList<>();

        if (subCategoryList != null && subCategoryList.size() > 0) {
            for (int i = 0; i < subCategoryList.size(); i++) {
                ResCategoryBean item = subCategoryList.get(i);
                String label = "";
                label = item.getCATEGORY();
                // Sub-folders with files get a count suffix, for example "Forms (3 " + APP_Files +
                // ")"; a count of zero leaves the bare name.
                if (item.getTOTAL_FILES() > 0) {
                    label = label + " (" + item.getTOTAL_FILES() + " " + ((item.getTOTAL_FILES() == 1) ? APP_File : APP_Files) + ")";
                }
                nodes.add(new TreeNode(new ResDirType(label, item.getCATEGORY_ID(), item.getTOTAL_FILES())));
            }
            img_arrow.setVisibility(View.VISIBLE);
        } else {
            // Category 0 with no files and no sub-folders gets no arrow and is never added to the
            // container.
            if (categoryBean.getCATEGORY_ID() == 0 && categoryBean.getTOTAL_FILES() <= 0) {
                img_arrow.setVisibility(View.GONE);
                // An empty category 0 is not shown
                hideMainCategory = true;
            } else {
                img_arrow.setVisibility(View.VISIBLE);
            }
        }

        RecyclerView treerecyclerView = item_dir_view.findViewById(R.id.recycler_view);
        treerecyclerView.setNestedScrollingEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        treerecyclerView.setLayoutManager(layoutManager);

        // One binder each for file rows, sub-folders and folders, in that order.
        TreeViewAdapter adapter = new TreeViewAdapter(nodes, Arrays.asList(
                new FileNodeBinder(getContext()),
                new SubDirectoryNodeBinder(),
                new DirectoryNodeBinder(getContext())));

        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);

                }

                scrollToCurrentCategory();
                // While the node reports not expanded, a directory gets open icons and becomes
                // node_selected, so updateTree refills it from the fetch. A file node goes on to
                // open the file.
                if (!node.isExpand()) {
                    if (node.getContent() instanceof ResDirType) {
                        ImageView img_folder = holder.itemView.findViewById(R.id.img_dir);
                        ImageView img_arrow = holder.itemView.findViewById(R.id.img_arrow);
                        img_folder.setImageResource(R.drawable.ic_folder);
                        img_arrow.setImageResource(R.drawable.ic_arrow_down);

                        ResDirType dirType = (ResDirType) node.getContent();
                        node_selected = node;
                        getResLib(dirType.CATEGORY_ID + "", false);
                    } else if (node.getContent() instanceof ResFileType) {

                        if (!CommonActivity.isStorageGranted()) {
                            // The resource is saved so PerformStoragePermissionGrant can resume
                            // opening it after permission is granted; this is the only path that
                            // returns true.
                            selectedResourceObj = ((ResFileType) node.getContent()).resLib;
                            requestStoragePermission();
                            return true;
                        }
                        
                        ResFileType fileTyte = (ResFileType) node.getContent();
                        GetResLib objectResource = fileTyte.resLib;

                        performOnClickImage(objectResource);


                    }
                } else {
                    if (node.getContent() instanceof ResDirType) {
                        ImageView img_folder = holder.itemView.findViewById(R.id.img_dir);
                        ImageView img_arrow = holder.itemView.findViewById(R.id.img_arrow);
                        img_folder.setImageResource(R.drawable.ic_folder_dark);
                        img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void performFavorite(TreeNode node) {

                // Favouriting needs a logged-in user and a network connection.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }
                if (CommonFunctions.checkNetworkRechability(getContext())) {

                    if (node.getContent() instanceof ResFileType) {

                        // The file's parent becomes node_selected, so the rebind after the
                        // favourite change refills that sub-folder.
                        node_selected = node.getParent();

                        ResFileType resFileType = (ResFileType) node.getContent();
                        selectedResourceObj = resFileType.resLib;
                        // Sends the opposite of the current state: "0" when the file is already a
                        // favourite, "1" otherwise.
                        callFavoriteAction(selectedResourceObj, (selectedResourceObj.FAVOURITE) ? "0" : "1");
                    }

                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }

            @Override
            public void performDownload(TreeNode node) {

            }
        });


        treerecyclerView.setAdapter(adapter);

        // The row is always built but attached only when it is not hidden.
        if (!hideMainCategory)
            ll_dir_container.addView(item_dir_view);

    }

    private void collapseAllCategories() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View v = ll_dir_container.getChildAt(i);
                RecyclerView r = v.findViewById(R.id.recycler_view);
                r.setVisibility(View.GONE);
                ImageView img_arrow = v.findViewById(R.id.img_arrow);
                ImageView img_folder = v.findViewById(R.id.folderImage);
                img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                img_folder.setImageResource(R.drawable.ic_folder_dark);
                img_arrow.setSelected(false);
            }
        }
    }

    /**
     * Finds the open category by its visible inner list; collapseAllCategories keeps this to at
     * most one. Returns null when every folder is closed.
     */
    private TreeViewAdapter getCurrentTreeAdapter() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View v = ll_dir_container.getChildAt(i);
                RecyclerView r = v.findViewById(R.id.recycler_view);
                if (r != null && r.getVisibility() == View.VISIBLE) {
                    return (TreeViewAdapter) r.getAdapter();
                }
            }
        }
        return null;
    }

    private View getCurrentView() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View v = ll_dir_container.getChildAt(i);
                RecyclerView r = v.findViewById(R.id.recycler_view);
                if (r != null && r.getVisibility() == View.VISIBLE) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Returns the open category's id parsed from its tag, or -1 when nothing is open or the tag is
     * empty.
     */
    private int getCurrentMainCategory() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View v = ll_dir_container.getChildAt(i);
                RecyclerView r = v.findViewById(R.id.recycler_view);
                if (r != null && r.getVisibility() == View.VISIBLE) {
                    String catId = v.getTag(R.id.selected).toString();
                    if (CommonFunctions.HasValue(catId)) {
                        return Integer.parseInt(catId);
                    } else
                        return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Needs a logged-in user. The click is logged before the duplicate check, so a blocked attempt
     * is still counted. A resource whose id is already in Constants.DownloadingFiles only gets an
     * alert.
     */
    void performOnClickImage(GetResLib objectResource) {

        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
            return;
        }


        updateDetailAnalytics(objectResource);

        if (Constants.DownloadingFiles.get(Integer.parseInt(objectResource.RESOURCE_ID)) != null) {
            ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld"));
            return;
        }


        selectedResourceObj = objectResource;


        SubCode = getSubCodeValue(selectedResourceObj, selectedResourceObj.RESOURCE_ID);

        File file = selectedResourceObj.RESOURCE_PATH;


        // URL resources are never downloaded: the server is told they were downloaded, ISNEW and
        // the local path are cleared, and the link opens in the web view.
        if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {

            downloadFile = false;
            UpdateResourceStatus(DOWNLOADED);

            GetResLibDB db = new GetResLibDB(getContext());
            db.updateISNEW(selectedResourceObj.RESOURCE_ID);
            db.close();

            GetFavDownloadResLibDB db1 = new GetFavDownloadResLibDB(getContext());
            db1.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
            db1.close();

            openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);

        } else if (selectedResourceObj.ISNEW && selectedResourceObj.DOWNLOADED) {
            showAlertWithTwoButton(getMessage(getContext(), "alertNewLibFile"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    downloadFile = true;
                    performDownloadFIle();
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();

                    GetFavDownloadResLibDB db = new GetFavDownloadResLibDB(getContext());
                    File newFile = null;

                    Cursor cursor = db.getResourceIdCursor(selectedResourceObj.RESOURCE_ID);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String localFilePath = GetFavDownloadResLibDB.getString(cursor, "LOCAL_FILE_PATH");
                            newFile = db.createFilePath(localFilePath, "");
                        }
                    }
                    db.close();

                    if (newFile != null && newFile.exists()) {
                        openFileInApp(newFile);
                    }

                }
            });
        } else {
            // All other cases go to openDocument, which opens the existing copy or downloads it.
            performDownloadFIle();
        }


    }

    void performDownloadFIle() {

        // Login is checked again because the dialog callbacks reach this method directly.
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
            return;
        }

        /*
         * Open Document
         * Checks & download
         * open
         */

        openDocument(true);
    }

    /**
     * Posts download flag "1" for selectedResourceObj and resends its current favourite flag
     * unchanged.
     */
    public void UpdateResourceStatus(String status) {

        callDownloadAction(selectedResourceObj, "1");
    }

    /**
     * Syncs user favourites in two phases. With isFetch false it uploads rows not yet on the
     * server, and startManageUserRes then starts the fetch phase. The fetch asks only for rows
     * changed after the stored date, unless the date is still the default "1900-01-01", in which
     * case everything is fetched.
     */
    void callManageUserWS(boolean isFetch) {

        ManageUserResDB dbNew = new ManageUserResDB(getContext());
        if (CommonFunctions.checkNetworkRechability(getContext()) && CommonFunctions.HasValue(GetUserID())) {
            String userId = GetUserID();

            String user_id = dbNew.getUserIdFromDB();

            // A different user than the one stored means that user's local rows and the stored
            // date are dropped, so the next fetch is a full one.
            if (!user_id.equalsIgnoreCase(userId)) {
                dbNew.DeleteUserRecords();
                AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
            }

            String date = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
            String param = "";
            if (!isFetch) {
                param = dbNew.FetchNotUploadedFavResForUser();
            }


            WSResponce responce;
            responce = new WSResponce(getContext());
            WSRequest wsRequest;

            // isFetch picks both the endpoint and the callback: GetData with startManageUserData,
            // or InsertUpdateRecord with startManageUserRes.
            wsRequest = (new WSRequest(Constants.WSUrl + ((isFetch) ? "/GetData" : "/InsertUpdateRecord"),
                    "", (isFetch) ? startManageUserData : startManageUserRes, WSResponce.METHOD_POST));


            String requestBody = "";
            if (isFetch) {
                String filter = "";
                if (!date.equalsIgnoreCase("1900-01-01")) {
                    filter = "LAST_UPDATED>" + date;
                }
                requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), filter, "");
            } else {
                requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", param);

            }

            wsRequest.AddParameters("request body", requestBody);
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetdatabaseObj(dbNew);

            responce.AddRequest(wsRequest);
            // Runs without the foreground start used by the other requests.
            responce.StartInBackGround();

        } else {
            // When no request is sent, the database opened above is closed here.
            dbNew.close();
        }
    }

    /**
     * runDownloaded.object carries the new status to the callback. The body sends the resource id,
     * the unchanged favourite flag and the new download status.
     */
    private void callDownloadAction(GetResLib objectResource, String status) {
        runDownloaded.object = status;

        WSResponce responce = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownloaded, WSResponce.METHOD_POST);

        String value = CommonFunctions.getResourceUpdateParam(objectResource.RESOURCE_ID, (objectResource.FAVOURITE) ? "1" : "0", status);

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", value));
        req.SetUploadJsonResponce(true);

        responce.AddRequest(req);
        responce.Start();

    }

    /**
     * The local rows were already removed by deleteDownloadedFiles, so runDelete only rebinds.
     */
    private void callDeleteAction(String deleteOptStr) {
        runDownloaded.object = DOWNLOADED;

        WSResponce responce = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDelete, WSResponce.METHOD_POST);

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", deleteOptStr));
        req.SetUploadJsonResponce(true);

        responce.AddRequest(req);
        responce.Start();

    }

    /**
     * resFavorite.object carries the new favourite status; the download flag is sent unchanged.
     */
    private void callFavoriteAction(GetResLib objectResource, String status) {

        resFavorite.object = status;

        WSResponce responce = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resFavorite, WSResponce.METHOD_POST);
        String value = CommonFunctions.getResourceUpdateParam(objectResource.RESOURCE_ID, status, (objectResource.DOWNLOADED) ? "1" : "0");
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", value));
        req.SetUploadJsonResponce(true);

        responce.AddRequest(req);
        responce.Start();

    }

    /**
     * Ends the loading state started in getResLib, then rebuilds the view from the local tables.
     */
    protected RunnableResponse runResLib = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            isLoading = false;
            swipeContainer.setRefreshing(false);
            rebindData();
        }
    };

    private RunnableResponse runCategories = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            swipeContainer.setRefreshing(false);
            loadMainCategories();
        }
    };

    /**
     * On success the uploaded rows are marked as sent. The fetch phase then runs whether or not
     * the upload succeeded, and any exception is ignored.
     */
    private RunnableResponse startManageUserRes = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    ManageUserResDB db = new ManageUserResDB(getContext());
                    db.updateUploadedOnServerField();
                }
                Response = "";
                callManageUserWS(true);
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * On success the newest LAST_UPDATED date is stored, so the next fetch asks only for newer
     * rows.
     */
    private RunnableResponse startManageUserData = new RunnableResponse() {
        @Override
        public void run() {

            try {
                if (isSuccess) {
                    ManageUserResDB db = new ManageUserResDB(getContext());
                    String date = db.GetLastUpdatedDate();
                    AppSharedPref.putString("FEV_DOWN_LAST_UPDATED_DATE", date);
                }
                Response = "";

            } catch (Exception ignored) {

            }
        }
    };

    /**
     * The response is read as XML, and "success" in ERROR_MESSAGE (any case) means the change was
     * accepted. If updateStatus changes no row, the resource is inserted so it can appear on the
     * downloaded tab. The general table is updated only while on the all tab.
     */
    private RunnableResponse runDownloaded = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            if (CommonFunctions.HasValue(Response)) {

                String errorMSG = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMSG.equalsIgnoreCase("success")) {

                    selectedResourceObj.DOWNLOADED = runDownloaded.object.toString().equals("1");

                    GetFavDownloadResLibDB db = new GetFavDownloadResLibDB(getContext());

                    int count = db.updateStatus(selectedResourceObj.RESOURCE_ID, runDownloaded.object.toString(), DOWNLOADED);
                    if (count == 0) {
                        db.insertResource(selectedResourceObj);
                    }
                    db.close();

                    if (CurrentTab == allTab) {
                        GetResLibDB db1 = new GetResLibDB(getContext());
                        db1.updateStatus(selectedResourceObj.RESOURCE_ID, runDownloaded.object.toString(), DOWNLOADED);
                        db1.close();
                    }

                    // The folder view always rebinds. The list rebinds only when a resource stops
                    // being downloaded on the downloaded tab, so that it drops out; otherwise the
                    // rows are just redrawn.
                    if (isFolderView) {
                        rebindData();
                    } else {

                        if (CurrentTab == downloadedTab && !selectedResourceObj.DOWNLOADED) {
                            rebindData();
                        }

                        if (resourcesList != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    ShowAlert(errorMSG);
                }
                Response = "";
            }
        }
    };

    private RunnableResponse runDelete = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            rebindData();
        }
    };

    /**
     * Same flow as runDownloaded, but for the favourite flag and wrapped in a try. Once any
     * response arrives, selectedResourceObj is cleared, so the next action must select a resource
     * again.
     */
    private RunnableResponse resFavorite = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                try {
                    String errorMSG = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (errorMSG.equalsIgnoreCase("success")) {

                        selectedResourceObj.FAVOURITE = resFavorite.object.toString().equals("1");

                        GetFavDownloadResLibDB db = new GetFavDownloadResLibDB(getContext());

                        int count = db.updateStatus(selectedResourceObj.RESOURCE_ID, resFavorite.object.toString(), FAVOURITE);
                        if (count == 0) {
                            db.insertResource(selectedResourceObj);
                        }
                        db.close();

                        if (CurrentTab == allTab) {
                            GetResLibDB db1 = new GetResLibDB(getContext());
                            db1.updateStatus(selectedResourceObj.RESOURCE_ID, resFavorite.object.toString(), FAVOURITE);
                            db1.close();
                        }
                        if(isFolderView) {
                            rebindData();
                        } else{

                            // On the favourites tab an item that is no longer a favourite is
                            // removed by rebinding.
                            if (CurrentTab == favouriteTab && !selectedResourceObj.FAVOURITE) {
                                rebindData();
                            }

                            if (resourcesList != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        ShowAlert(errorMSG);
                    }
                    Response = "";
                } catch (Exception ignored) {
                }
                selectedResourceObj = null;
            }
        }
    };


    /**
     * Shows "fileNotFound" when the file is missing. URL resources go to the web view. Otherwise
     * the MIME type comes from the extension, for example ".../report.pdf" gives "pdf". PDFs open
     * in the in-app viewer and everything else through ACTION_VIEW.
     */
    void openFileInApp(File file) {
        if (file.exists()) {

            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                try {

                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    String mimeType = "";
                    if (extension != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getHomeInstance(), "com.elneza.mosaic365.provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }

                    intent.setDataAndType(uri, mimeType);

                    if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {

                        Intent intentPDF = new Intent(getContext(), PdfViewerActivity.class);
                        intentPDF.putExtra("uri", uri);
                        intentPDF.putExtra("header", selectedResourceObj.TITLE);
                        intentPDF.putExtra("isShowShareIcon", false);

                        startActivity(intentPDF);
                    } else {
                        startActivity(intent);
                    }

                } catch (ActivityNotFoundException activityNotFound) {
                    // When no app can handle the file, the remote URL opens in the web view under
                    // the screen Header.
                    openURLInWebView(selectedResourceObj.RESOURCE_URL, Header);
                }

            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }


    /**
     * Opens the local copy only when it exists, is marked downloaded and no fresh download was
     * asked for. Otherwise the action depends on the resource type. With isDownloadAllowed false
     * it only reports that the network is unavailable.
     */
    void openDocument(boolean isDownloadAllowed) {

        File file = selectedResourceObj.RESOURCE_PATH;

        if (file.exists() && selectedResourceObj.DOWNLOADED && !downloadFile) {
            openFileInApp(file);
        } else {

            if (isDownloadAllowed) {

                String type = selectedResourceObj.RESOURCE_TYPE;

                if (type.equalsIgnoreCase("AUDIO") || type.equalsIgnoreCase("VIDEO")) {
                    // Audio and video offer Preview, which streams the remote URL, or Download.
                    // Spaces are encoded before parsing: "my talk.mp3" becomes "my%20talk.mp3".
                    new CustomDialog().showAlertWithThreeButton(getContext(), "", getMessage(getContext(), "alertMediaFile"),
                            getMessage(getContext(), "APP_Preview"), getMessage(getContext(), "APP_Download"), getMessage(getContext(), "APP_Cancel"),
                            new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();

                                    String type = selectedResourceObj.RESOURCE_TYPE;

                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        if (type.equalsIgnoreCase("AUDIO")) {
                                            intent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "audio/*");
                                        } else {
                                            intent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "video/*");
                                        }
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException activityNotFound) {
                                        ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                                    }

                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();

                                    DownloadFile();
                                }
                            });
                } else if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                    downloadFile = false;
                    UpdateResourceStatus(DOWNLOADED);

                    GetResLibDB db = new GetResLibDB(getContext());
                    db.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
                    db.close();

                    ManageUserResDB db1 = new ManageUserResDB(getContext());
                    db1.updateISNEW(selectedResourceObj.RESOURCE_ID);

                    openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
                } else {
                    DownloadFile();
                }

            } else {
                if (!CommonFunctions.checkNetworkRechability(getContext())) {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }
        }
    }

    /**
     * Needs a network. Off Wi-Fi, a FILE_SIZE above 10 asks for confirmation first: "12.5" prompts
     * and "8" downloads at once.
     */
    void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            if (!CommonFunctions.checkWifiNetwork(getContext()) && (Float.parseFloat(selectedResourceObj.FILE_SIZE) > 10)) {

                showAlertWithTwoButton(getMessage(getContext(), "largeFileWithoutWifi"),
                        new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                download();
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            } else {
                download();
            }
        }
    }

    /**
     * The resource is copied into downloadingResourceObj so the completion handler still has it if
     * selectedResourceObj changes while the download runs. The file is saved to RESOURCE_PATH.
     */
    void download() {

        File file = selectedResourceObj.RESOURCE_PATH;

        downloadingResourceObj = selectedResourceObj;
        DownloadTask downloadTask = new DownloadTask(getContext(), file, 0, Integer.parseInt(selectedResourceObj.RESOURCE_ID));
        downloadTask.SetListner(this);
        downloadTask.execute(selectedResourceObj.RESOURCE_URL);
    }

    /**
     * Restores the downloaded resource as the selection, records the download on the server,
     * stores the file's name as its local path, clears ISNEW and opens the file.
     */
    @Override
    public void onCompleted(File file) {

        selectedResourceObj = downloadingResourceObj;
        downloadFile = false;
        UpdateResourceStatus(DOWNLOADED);

        GetFavDownloadResLibDB db = new GetFavDownloadResLibDB(getContext());
        db.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, file.getName());
        db.close();

        GetResLibDB db1 = new GetResLibDB(getContext());
        db1.updateISNEW(selectedResourceObj.RESOURCE_ID);

        openFileInApp(file);
    }

    @Override
    public void onError() {
        CustomToast cToast = new CustomToast();
        cToast.showToast(getContext(), getMessage(getContext(), "App_Error_dowloading"));
    }

    /**
     * Resumes whatever asked for the permission. In delete mode it clicks select-all or delete
     * again. Otherwise it reopens the saved resource, offering a re-download for a downloaded file
     * only after a long click.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();

        if (inDeleteMode) {
            if (isSelectAll) {
                txt_deleteAll.performClick();
            } else {
                txt_delete.performClick();
            }
        } else {
            File file = selectedResourceObj.RESOURCE_PATH;
            if ((selectedResourceObj.DOWNLOADED) && (file.exists()) && (isLongClick)) {
                isLongClick = false;
                ShowReDownloadAlert();
            } else {
                performOnClickImage(selectedResourceObj);
            }
        }
    }

    /**
     * Confirming forces a fresh download through downloadFile, even though a local copy exists.
     */
    void ShowReDownloadAlert() {

        showAlertWithTwoButton(getMessage(getContext(), "reDownloadUpFile"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                downloadFile = true;
                performDownloadFIle();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Callbacks from the list adapter. Opening a resource needs storage permission first;
     * favouriting needs login and a network connection.
     */
    private ResLibAdapter.OnResourceItemClick onResourceItemClick = new ResLibAdapter.OnResourceItemClick() {
        @Override
        public void onItemClick(GetResLib objectResource) {

            if (!CommonActivity.isStorageGranted()) {
                selectedResourceObj = objectResource;
                requestStoragePermission();
                return;
            }
            performOnClickImage(objectResource);

        }

        @Override
        public void performFavorite(GetResLib object, int position) {

            if (!CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
                return;
            }
            if (CommonFunctions.checkNetworkRechability(getContext())) {
                selectedResourceObj = object;
                selected_pos = position;

                callFavoriteAction(object, (object.FAVOURITE) ? "0" : "1");
            } else {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }

        }
    };

    /**
     * Each call gets its own mutated background. Selected uses the brand colour with a white icon
     * tint. Unselected is transparent with no stroke, and a transparent SRC_ATOP filter leaves the
     * icon in its own colours.
     */
    private void toggleBG(LinearLayout layout, boolean is_selected) {

        if (is_selected) {

            GradientDrawable shape = (GradientDrawable) getContext().getResources()
                    .getDrawable(R.drawable.res_toggle_background, null).mutate();
            shape.setColor(brandcolor);

            layout.setBackground(shape);

            ImageView img = layout.findViewById(R.id.img_toggle);

            Drawable mDrawable = img.getDrawable();
            mDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        } else {

            GradientDrawable shape = (GradientDrawable) getContext().getResources()
                    .getDrawable(R.drawable.res_toggle_background, null).mutate();
            shape.setColor(getResources().getColor(R.color.transparent));
            shape.setStroke(0, 0);

            layout.setBackground(shape);

            ImageView img = layout.findViewById(R.id.img_toggle);

            Drawable mDrawable = img.getDrawable();
            mDrawable.setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * The folder view reloads categories; the list reloads page 1 of the current category filter,
     * replacing the rows.
     */
    @Override
    public void onRefresh() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (isFolderView) {
            getMainCategories();
        } else {
            pageIndex = 1;
            getResLib(getCurrentCategoryId(), true);
        }
    }

    /**
     * The id sent for the current filter: the sub-category when one is chosen, else the
     * category, else "".
     */
    private String getCurrentCategoryId() {
        String catId = "";
        if (currentCategory != -1) {
            catId = Integer.toString(currentCategory);
            if (currentSubCategory != -1)
                catId = Integer.toString(currentSubCategory);
        }
        return catId;
    }

    /**
     * Returns the row with the largest ROW_NUM. Collections.max throws on an empty list, so
     * callers check that resourcesList has rows first.
     */
    public GetResLib getMaxRowNumObject() {

        return Collections.max(resourcesList, new Comparator<GetResLib>() {
            @Override
            public int compare(GetResLib o1, GetResLib o2) {
                if (o1.ROW_NUM < o2.ROW_NUM) {
                    return -1;
                }
                if (o1.ROW_NUM == o2.ROW_NUM) {
                    return 0;
                }
                return 1;
            }
        });
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * The all tab restores the default view, tree or list, and shows the toggle. The favourites
     * and downloaded tabs always use the list and hide the toggle. Delete mode is left on when
     * switching to the downloaded tab. Any search is cleared on each switch.
     */
    @Override
    public void OnTabClick(int pos) {

        switch (pos) {
            case allTab:
                updateDeleteMode(false);
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                }
                HideKeyBoard();

                v.findViewById(R.id.appError).setVisibility(View.GONE);

                ll_toggle_view.setVisibility(View.VISIBLE);

                performDefaultView();

                updateAnalytics();
                break;

            case favouriteTab:
            case downloadedTab:

                if (pos == favouriteTab) {
                    updateDeleteMode(false);
                }
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                }
                HideKeyBoard();
                v.findViewById(R.id.appError).setVisibility(View.GONE);

                ll_toggle_list.performClick();

                ll_toggle_view.setVisibility(View.GONE);

                updateAnalytics();
                break;
        }
    }

    /**
     * The edit button is shown again on the downloaded tab when it has rows.
     */
    @Override
    public void onStart() {
        super.onStart();
        ShowButtons();
        if (CurrentTab == downloadedTab) {
            if (resourcesList != null && resourcesList.size() > 0) {
                txt_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The header views are shared with other screens, so listeners and visibility are reapplied
     * each time. A back button is shown when more than one fragment is stacked on this tab.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }

        imgFilter.setOnClickListener(clickListener);
        imgSort.setOnClickListener(clickListener);

        imgSort.setImageResource(R.drawable.ic_sort);

        if (LLSearch != null) {

            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go submit the trimmed text; an empty field shows a toast
                    // instead of searching.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO) {

                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();

                            executeSearch(et_search.getText().toString().trim());

                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(),
                                    "enterSomething"), Toast.LENGTH_SHORT).show();

                        }

                        HideKeyBoard();


                        return true;
                    }
                    return false;
                }
            });

            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }

        // The downloaded tab, and favourites without a user, hide filter, sort and search.
        // Elsewhere, with no search active, sort is shown, and filter is shown only in the list
        // view.
        if ((CurrentTab == downloadedTab) || ((CurrentTab == favouriteTab) && !CommonFunctions.HasValue(GetUserID()))) {
            imgFilter.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            if (!CommonFunctions.HasValue(Search)) {
                if (!isFolderView) {
                    imgFilter.setVisibility(View.VISIBLE);
                }
                imgSort.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Uses getView(), so it must run after the view exists. Leaving delete mode resets the edit
     * label and shows the edit button only on the downloaded tab.
     */
    private void updateDeleteMode(boolean isInDeleteMode) {
        inDeleteMode = isInDeleteMode;
        if (inDeleteMode) {
            getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.updateDeleteMode(inDeleteMode);
                adapter.notifyDataSetChanged();
            }
        } else {
            getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
            if (adapter != null) {
                adapter.updateDeleteMode(inDeleteMode);
                adapter.notifyDataSetChanged();
            }

            if (inDeleteMode) {

                txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
            } else {
                txt_edit.setText(getMessage(getContext(), "APP_Edit"));
            }

            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.VISIBLE);
            } else {
                txt_edit.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The result comes back in onActivityResult under request code 501.
     */
    private void startSortFilterActivity() {

        Intent intent = new Intent(getContext(), ResourceLibSortActivity.class);

        intent.putExtra("Sortby ID", currentSortBy);
        intent.putExtra("Sortby Desc", currentSortByDesc);

        intent.putExtra("SortbyType ID", currentSortByType);
        intent.putExtra("SortbyType Desc", currentSortByTypeDesc);

        startActivityForResult(intent, 501);
    }

    /**
     * The result comes back in onActivityResult under request code 500.
     */
    protected void startCategoryFilterActivity() {

        Intent intent = new Intent(getContext(), ResourceLibFilterActivity.class);

        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);

        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);

        startActivityForResult(intent, 500);
    }

    /**
     * Opening hides each header control that was visible and marks it with the R.id.selected tag,
     * so closing brings back only those. For example, a visible filter and a hidden sort leave
     * only the filter tagged and restored.
     */
    private void showSearchBar(boolean isShow) {

        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (imgMenu != null) {
                if (imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
            }

            if (imgFilter != null) {
                if (imgFilter.getVisibility() == View.VISIBLE) {
                    imgFilter.setVisibility(View.GONE);
                    imgFilter.setTag(R.id.selected, true);
                }
            }

            if (imgSort != null) {
                if (imgSort.getVisibility() == View.VISIBLE) {
                    imgSort.setVisibility(View.GONE);
                    imgSort.setTag(R.id.selected, true);
                }
            }

            if (txt_edit != null) {
                if (txt_edit.getVisibility() == View.VISIBLE) {
                    txt_edit.setVisibility(View.GONE);
                    txt_edit.setTag(R.id.selected, true);
                }
            }

            if (llBackButton != null) {
                if (llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    txtCountMenu.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }

            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            txtCountMenu.setVisibility(View.GONE);

            imgSearch.setVisibility(View.GONE);
        } else {

            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            // The menu icon is restored if it was hidden; otherwise the back button is. On the
            // downloaded tab filter and sort stay hidden and keep their tag.
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                if (CommonFunctions.HasValue(txtCountMenu.getText().toString()))
                    txtCountMenu.setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, null);
            }

            if (imgFilter != null && imgFilter.getTag(R.id.selected) != null) {
                if (CurrentTab != downloadedTab) {
                    imgFilter.setVisibility(View.VISIBLE);
                    imgFilter.setTag(R.id.selected, null);
                }
            }

            if (imgSort != null && imgSort.getTag(R.id.selected) != null) {
                if (CurrentTab != downloadedTab) {
                    imgSort.setVisibility(View.VISIBLE);
                    imgSort.setTag(R.id.selected, null);
                }
            }

            if (txt_edit != null && txt_edit.getTag(R.id.selected) != null) {
                txt_edit.setVisibility(View.VISIBLE);
                txt_edit.setTag(R.id.selected, null);
            }

            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtCountMenu.getText().toString()))
                txtCountMenu.setVisibility(View.GONE);

            if (CurrentTab != downloadedTab) {
                imgSearch.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Code 500 sets the category filter (missing extras become -1) and code 501 sets the sort
     * (defaults 1 and 2). Either way the list toggle reloads page 1 in list view and logs
     * analytics, even when the result data is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                currentCategory = data.getIntExtra("Category ID", -1);
                currentCategoryDesc = data.getStringExtra("Category Desc");

                currentSubCategory = data.getIntExtra("SubCategory ID", -1);
                currentSubCategoryDesc = data.getStringExtra("SubCategory Desc");
            }

            ll_toggle_list.performClick();
            updateAnalytics();
        } else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                currentSortBy = data.getIntExtra("Sortby ID", 1);
                currentSortByDesc = data.getStringExtra("Sortby Desc");

                currentSortByType = data.getIntExtra("SortbyType ID", 2);
                currentSortByTypeDesc = data.getStringExtra("SortbyType Desc");
            }

            ll_toggle_list.performClick();
            updateAnalytics();
        }
    }

    /**
     * Reloads so favourites and downloads reflect the new user.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        onRefresh();
    }

    @Override
    public void performOncreate() {


    }

    @Override
    public void PerformListSearch(String s, boolean fromuser) {

    }

    /**
     * A new or restored fragment forgets the in-session view choice, so the organisation default
     * applies. Coming back reclaims the shared header through ShowButtons, and delete mode keeps
     * its Cancel label.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);

        if (reason == TabStacker.PresentReason.RESTORING_STACK ||
                reason == TabStacker.PresentReason.NEW_FRAGMENT) {
            RES_LIBRARY_DEFAULT_VIEW = null;
        }

        ResetTheme();
        if (reason == TabStacker.PresentReason.BACK) {
            ShowButtons();
        }

        if (inDeleteMode) {
            txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
            txt_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the tab as the sub-menu, with CurrentTab -1 treated as all. The action is SEARCH with
     * the term, FILTER with a category, or CLICK. The parameter names the sub-category when one is
     * set: category 4 with sub-category 9 gives "CATEGORY_ID=9". The time is GMT.
     */
    @Override
    public void updateAnalytics() {

        String Menu = AppSharedPref.getSelectedMenu();
        String SubMenu = "";

        if (CurrentTab == allTab || CurrentTab == -1)
            SubMenu = APP_Tab_All;
        else if (CurrentTab == favouriteTab)
            SubMenu = APP_Tab_Favorites;
        else
            SubMenu = APP_Tab_Downloaded;

        String action = "";
        String parameter = "";
        String searchStr = "";
        if (CommonFunctions.HasValue(Search)) {
            searchStr = Search;
            action = "SEARCH";
        } else {
            if ((currentCategory != -1) || (currentSubCategory != -1))
                action = "FILTER";
            else
                action = "CLICK";

            if (currentCategory != -1) {
                parameter = "CATEGORY_ID=" + Integer.toString(currentCategory);

                if (currentSubCategory != -1) {
                    parameter = "CATEGORY_ID=" + Integer.toString(currentSubCategory);
                }
            }
        }

        String date = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(Menu, SubMenu, "", "", action, "", date, "", "", searchStr, parameter, Header);
        db.close();

    }

    /**
     * Logs a CLICK on one resource, passing its id as the parameter, its title in two fields and
     * the selected source when one is set.
     */
    private void updateDetailAnalytics(GetResLib selectedObj) {
        String Menu = AppSharedPref.getSelectedMenu();
        String SubMenu = "";

        if (CurrentTab == allTab || CurrentTab == -1)
            SubMenu = APP_Tab_All;
        else if (CurrentTab == favouriteTab)
            SubMenu = APP_Tab_Favorites;
        else
            SubMenu = APP_Tab_Downloaded;

        String action = "CLICK";
        String param = selectedObj.RESOURCE_ID;
        String searchStr = "";

        String date = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        String source = "";
        if (CommonFunctions.HasValue(Constants.selected_source))
            source = Constants.selected_source;

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(Menu, SubMenu, "", "", action, param, date, "", source, searchStr, selectedObj.TITLE, selectedObj.TITLE);
        db.close();
    }
}
