/*
 * Shows a resource library in a tabbed fragment (all, favourites, downloaded) backed by local
 * database helpers that are refreshed from a web service, and lets the user open, favourite,
 * download and delete resources. Tab clicks and login changes call ExecuteEvent, which batches
 * five GetData requests; when they finish, startDrawing records the last upload date and Bind
 * rebuilds the cursor adapter from GetResLibDB using the current tab, search, category and sort
 * fields. Favourite and download state lives in ManageUserResDB and is synced by callManageUserWS,
 * which uploads pending changes and then fetches the server's updates. A row click runs
 * performOnClickImage, which goes through performDownloadFIle and openDocument to a local file, a
 * web view, a media preview or a DownloadTask whose onCompleted records the file and opens it. The
 * field resLibObj carries the resource being acted on across dialogs, permission requests and
 * download callbacks.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.ResLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.ResLibSubCategoriesDB;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.SharingLibSubCategoriesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener for the toolbar and delete buttons, and as the DownloadTask
 * listener, so download results come back to onCompleted and onError here.
 */
public class ResourceLibActivity extends BaseTabFragment implements View.OnClickListener,
        DownloadTask.DownloadTaskListner {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        ShowAsDialog = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    protected View v;
    /**
     * Resource currently being opened, favourited or downloaded; it is written by row clicks, long
     * clicks and the favourite icon, then read later by dialog callbacks,
     * PerformStoragePermissionGrant and onCompleted.
     */
    protected GetResLib resLibObj;
    private LinearLayout LLHeader;
    protected TextView imgEdit, imgCancel, imgDelete, imgDeleteAll;
    private MySwipeRefreshLayout swipeContainer;
    /**
     * BindFromLocal becomes true once a server refresh has finished, so the All tab later rebinds
     * from the local tables instead of refetching; downloadFile forces openDocument to skip
     * opening an existing local copy and download again.
     */
    protected boolean BindFromLocal = false, downloadFile = false;
    protected RequestManager imageLoader;
    protected ImageView imgCatFilter;
    /**
     * Kept in a field so the join dialog's positive-button callback can read the URL that
     * performDownloadFIle looked up.
     */
    private String JoinUrl;
    /**
     * Tab numbers as passed to OnTabClick; tab 0 is the category filter icon added first in
     * performOncreate.
     */
    protected final int allTab = 1;
    protected final int favouriteTab = 2;
    protected final int downloadedTab = 3;
    /**
     * Category and subcategory of the active filter; -1 means no filter, and the descriptions are
     * passed to and returned from the category filter screen.
     */
    protected String currentCategoryDesc = "", currentSubCategoryDesc = "";
    protected int currentCategory = -1, currentSubCategory = -1;
    /**
     * These starting values are overwritten in onCreateView, first with the default messages and
     * then from the organisation's default sort setting.
     */
    protected String currentSortByDesc = getMessage(getContext(), "APP_RL_DES"),
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");
    /**
     * currentSortBy is 0 for ascending and 1 for descending; currentSortByType takes the byTitle,
     * byResourceType or byDate values, 0, 1 and 2.
     */
    protected int currentSortBy = 1, currentSortByType = 2;
    protected int byTitle = 0, byResourceType = 1, byDate = 2;
    private int byDESC = 1;
    /**
     * First row position for each fast-scroll section when sorting by title descending: index 0 is
     * the '#' section and indexes 1 to 26 are Z down to A, matching the adapter's descending
     * section string.
     */
    protected List<Integer> titleDescPosList = new ArrayList<>();
    /**
     * Letters in descending order, walked by addPosition with a running index so each section gets
     * exactly one entry in titleDescPosList.
     */
    String[] sections = new String[]{"Z", "Y", "X", "W", "V", "U", "T", "S", "R", "Q", "P", "O", "N"
            , "M", "L", "K", "J", "I", "H", "G", "F", "E", "D", "C", "B", "A"};
    /**
     * Column and status names shared by ManageUserResDB calls and the cursor lookups in bindView.
     */
    protected String FAVOURITE = "FAVOURITE";
    private String DOWNLOADED = "DOWNLOADED";
    /**
     * Records whether the pending action came from a long click, so PerformStoragePermissionGrant
     * can replay the re-download prompt instead of a normal open.
     */
    protected boolean isLongClick = false;
    /**
     * Remembers which delete button was pressed, so a storage permission grant can replay the same
     * button.
     */
    boolean isDeleteAllClick =false;
    protected boolean inDeleteMode = false;
    /**
     * Resource ids selected while in delete mode; DoItemSelection toggles them and the Delete
     * button joins them.
     */
    protected List<String> IDs = new ArrayList<>();
    /**
     * Rebuilt by Bind, which sets it to null, and reused by RebindData, which only swaps its
     * cursor.
     */
    protected ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reports the screen view for the menu entry the user picked.
        trackView(AppSharedPref.getSelectedMenu());
        v = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View par = v.findViewById(R.id.LLDelete);
        // The delete bar uses the brand colour as its background.
        par.setBackgroundColor(brandcolor);
        LLHeader = (LinearLayout) v.findViewById(R.id.llHeader);
        // Cleared before the layout is built and again in Bind, so the base class does not rescale
        // fonts for this screen.
        ChangeFontSize = false;
        currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
        currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");
        // Turns the shared "show adds" preference on whenever this screen's view is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        imageLoader = Glide.with(getContext());
        OrganzationController oc = new OrganzationController();
        // The org setting is expected to be "type|order". Both parts are compared against
        // localized messages. A missing order part falls back to descending.
        String DefaultSort = oc.getString("SORT_RES_LIBRARY", getContext());
        // Example: a value made of the "type" message and the ascending message gives
        // currentSortByType 1 and currentSortBy 0; a value with no separator leaves TempStr with
        // one element and the order defaults to descending.
        String[] TempStr = DefaultSort.split("\\|");
        // Any first part that matches neither the title message nor the type message falls through
        // to date sorting.
        if (getMessage(getContext(), "APP_RL_SORT_TITLE").equals(TempStr[0])) {
            //Sort by Title
            currentSortByType = 0;
            currentSortByTypeDesc = getMessage(getContext(), "sortByTitle");
        } else if (getMessage(getContext(), "APP_RL_SORT_TYPE").equals(TempStr[0])) {
            //Sort by type
            currentSortByType = 1;
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_ResType");
        } else {
            //Sort by date
            currentSortByType = 2;
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");
        }

        if (TempStr.length > 1 && getMessage(getContext(), "APP_RL_ORDER_ASC").equals(TempStr[1])) {
            //ascending
            currentSortBy = 0;
            currentSortByDesc = getMessage(getContext(), "APP_RL_ASC");
        } else {
            //descending
            currentSortBy = 1;
            currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the first creation CurrentTab is still unset, so the All tab is selected; on a
        // re-created view with a tab already chosen, that tab is kept.
        if (isViewCreated && CurrentTab != -1) {
        } else {
            CurrentTab = allTab;
        }
    }

    @Override
    public void performOncreate() {
        // Pull-to-refresh is turned off; data reloads only through tab clicks, login changes and
        // the sync callbacks.
        swipeContainer = (MySwipeRefreshLayout) getView().findViewById(R.id.swipeContainer);
        swipeContainer.setEnabled(false);
        // The Edit and Cancel buttons are looked up in the host activity, not in this fragment's
        // view, so they stay on screen after this fragment is gone unless hidden.
        imgEdit = (TextView) getActivity().findViewById(R.id.imgEdit);
        imgCancel = (TextView) getActivity().findViewById(R.id.imgSave);
        imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
        imgDelete = (TextView) getView().findViewById(R.id.txtDelete);
        imgDeleteAll = (TextView) getView().findViewById(R.id.txtDeleteAll);
        // When the header already holds exactly two children, the first one is removed before this
        // screen adds its own tabs.
        if (LLHeader != null && LLHeader.getChildCount() == 2) {
            LLHeader.removeViewAt(0);
        }
        // The filter icon is added first, so it is tab 0 in OnTabClick, followed by All, Favorites
        // and Downloaded as tabs 1 to 3.
        View filterTab = AddTab(R.id.llHeader, R.drawable.ic_filter);
        imgCatFilter = (android.widget.ImageView) filterTab.findViewById(R.id.imgTab);
        AddTab(R.id.llHeader, getMessage(getContext(), "APP_Tab_All"), true);
        AddTab(R.id.llHeader, getMessage(getContext(), "APP_Tab_Favorites"), false);
        AddTab(R.id.llHeader, getMessage(getContext(), "APP_Tab_Downloaded"), false);
        AddLine(R.id.llHeader);
        imgCancel.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgDeleteAll.setOnClickListener(this);
        imgDelete.setText(getMessage(getContext(), "APP_Delete"));
        imgDeleteAll.setText(getMessage(getContext(), "APP_DeleteAll"));
        imgEdit.setText(getMessage(getContext(), "APP_Edit"));
        // Every set-up starts outside delete mode, so rows show no check boxes until Edit is
        // pressed.
        inDeleteMode = false;
        ImageView sorting = (android.widget.ImageView) getView().findViewById(R.id.imgMore);
        sorting.setImageDrawable(GetDrawable(R.drawable.ic_event_sort, brandcolor));
        sorting.setOnClickListener(this);
        getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // The Edit button belongs to the activity, so it is hidden here to keep it from showing
        // over whatever screen comes next.
        if (imgEdit.getVisibility() == View.VISIBLE) {
            imgEdit.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    /**
     * Applies the current configuration before fetching, but only while attached, since
     * getContext() returns null otherwise.
     */
    protected void ExecuteEvent(String LastUploaded) {

        if (getContext() != null) {
            onConfigurationChanged(getContext().getResources().getConfiguration());
        }
        getResourceLibraryData(LastUploaded);
    }

    @Override
    public void onClick(View v) {
        // imgSave holds the Cancel button; it leaves delete mode, clears the selection and rebinds
        // so the check boxes disappear.
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.imgSave:
                inDeleteMode = false;
                imgCancel.setVisibility(View.GONE);
                getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
                IDs.clear();
                Bind();
                break;
            case R.id.imgEdit:
                // Edit enters delete mode and clears any earlier selection, and the rebind shows a
                // check box on each row.
                inDeleteMode = true;
                imgEdit.setVisibility(View.GONE);
                imgCancel.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
                IDs.clear();
                Bind();
                break;
            case R.id.imgMore:
                // The sort screen opens only when at least one resource exists locally; otherwise
                // an alert explains there is nothing to sort.
                GetResLibDB obj = new GetResLibDB(getContext());
                int i = obj.GetCount();
                obj.close();
                if (i > 0) {
                    startSortFilterActivity();
                } else {
                    ShowAlert(getMessage(getContext(), "noRecordForSort"));
                }
                break;
            case R.id.txtDelete:
                // Single delete needs storage permission; without it the permission is requested,
                // and PerformStoragePermissionGrant replays this button once granted.
                isDeleteAllClick = false;
                if (CommonActivity.isStorageGranted()) {
                    if (IDs.size() > 0) {
                        // Joins the selected ids with commas, for example ["12", "40"] becomes
                        // "12,40"; the comma goes in only once IdStr already has a value, so there
                        // is no leading separator.
                        String IdStr = "";
                        for (String id : IDs) {
                            if (CommonFunctions.HasValue(IdStr)) {
                                IdStr += ",";
                            }
                            IdStr += id;
                        }
                        GetResLibDB dbObj = new GetResLibDB(getContext());
                        dbObj.deleteDownloadedFiles(null, IdStr);
                        dbObj.close();
                        // After the local delete, pending favourite and download changes are
                        // uploaded, then Cancel is clicked to leave delete mode and rebind.
                        callManageUserWS(false);
                        imgCancel.performClick();
                    } else {
                        ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                    }
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.txtDeleteAll:
                // Flagged before the permission check so a later grant replays Delete All, not
                // Delete.
                isDeleteAllClick = true;
                if (CommonActivity.isStorageGranted()) {
                    showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "deleteAllResources"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            GetResLibDB dbObj = new GetResLibDB(getContext());
                            // Deletes the files behind the same query the list shows, so only
                            // resources matching the current tab, search, category and sort
                            // settings are affected.
                            Cursor cursor = dbObj.GetResources(Search, CurrentTab, currentCategory, currentSubCategory, currentSortByType, currentSortBy);
                            dbObj.deleteDownloadedFiles(cursor, "");
                            dbObj.close();
                            callManageUserWS(false);
                            imgCancel.performClick();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    requestStoragePermission();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens a GetResLibDB, takes the resources cursor built from the current search, tab,
     * category, subcategory and sort values, closes the helper and hands the cursor to the caller.
     */
    protected Cursor getCursorCat(String search, int currentTab, int currentCategory, int currentSubCategory, int currentSortByType, int currentSortBy) {
        GetResLibDB dbObj = new GetResLibDB(getContext());
        Cursor cursor = dbObj.GetResources(Search, CurrentTab, currentCategory, currentSubCategory, currentSortByType, currentSortBy);
        dbObj.close();
        return cursor;
    }

    @Override
    public void onMenuClick(int SubCode) {
        super.onMenuClick(SubCode);
    }

    /**
     * Runs when the batched server refresh completes: it saves the newest upload date as the next
     * incremental starting point, rebinds from the local tables and marks data as loaded; any
     * exception is caught and ignored.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                AppSharedPref.putString("RES_LIB_LAST_DATE", new GetResLibDB(getContext()).GetLastUplodedDate());
                Bind();
                BindFromLocal = true;
                Response = "";
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Queues the resources, their categories and subcategories, and the main and sub categories in
     * one WSResponce, whose completion runs startDrawing; the user's favourite and download
     * records are fetched separately in the background.
     */
    private void getResourceLibraryData(String LastUploded) {
        WSResponce resp = new WSResponce(getContext());
        resp.AddRequest(getResLib(LastUploded));
        resp.AddRequest(getResLibCategories(LastUploded));
        resp.AddRequest(getResLibSubCategories(LastUploded));
        resp.AddRequest(getMainCategories());
        resp.AddRequest(getSubCategories());
        resp.SetRunnableResponce(startDrawing);
        resp.Start();
        callManageUserWS(true);
    }

    /**
     * With the initial-load sentinel date and existing rows, the table is marked to be emptied
     * before insert, so a full reload replaces the local copy; any other date makes the request
     * incremental.
     */
    private WSRequest getResLib(String LastUploded) {
        GetResLibDB dbObj = new GetResLibDB(getContext());
        if (!LastUploded.equalsIgnoreCase("1900-01-01") || dbObj.GetCount() <= 0) {
        } else {
            dbObj.DeleteAllBeforeInsert = true;
        }
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        // Example: a stored date value X gives the condition "LAST_UPDATED>X", while the sentinel
        // date asks for every row with TO_DELETE=0.
        String condition = LastUploded.equalsIgnoreCase("1900-01-01") ? "TO_DELETE=0" : ("LAST_UPDATED>" + LastUploded);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLib), condition, ""));
        // The JSON response is written straight into the database helper attached below.
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(dbObj);
        return req;
    }

    private WSRequest getResLibCategories(String LastUploded) {
        ResLibCategoriesDB dbObj = new ResLibCategoriesDB(getContext());
        // Same full-reload rule as getResLib: the local table is replaced only on a sentinel-date
        // fetch when it already holds rows.
        if (!LastUploded.equalsIgnoreCase("1900-01-01") || dbObj.GetCount() <= 0) {
        } else {
            dbObj.DeleteAllBeforeInsert = true;
        }
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        // The category condition is built by CommonFunctions from the last upload date.
        String condition = CommonFunctions.getResLibCatParam(LastUploded);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getResLibCategories), "", condition));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(dbObj);
        return req;
    }

    private WSRequest getResLibSubCategories(String LastUploded) {
        ResLibSubCategoriesDB dbObj = new ResLibSubCategoriesDB(getContext());
        if (!LastUploded.equalsIgnoreCase("1900-01-01") || dbObj.GetCount() <= 0) {
        } else {
            dbObj.DeleteAllBeforeInsert = true;
        }
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        String condition = CommonFunctions.getResLibCatParam(LastUploded);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getResLibSubCategories), "", condition));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(dbObj);
        return req;
    }

    protected WSRequest getMainCategories() {
        SharingLibCategoriesDB dbObj = new SharingLibCategoriesDB(getContext());
        // These category lists are not fetched incrementally: every fetch empties the table before
        // inserting.
        dbObj.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getResCategories), "", ""));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(dbObj);
        return req;
    }

    protected WSRequest getSubCategories() {
        SharingLibSubCategoriesDB dbObj = new SharingLibSubCategoriesDB(getContext());
        // Like getMainCategories, every fetch replaces the whole subcategory table.
        dbObj.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getResSubCategories), "", ""));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(dbObj);
        return req;
    }

    /**
     * Resets the list to its top, then drops the adapter so RebindData builds a new ListAdapter;
     * this matters because the adapter picks its section letters and its indexer in its
     * constructor from the current sort.
     */
    public void Bind() {
        ChangeFontSize = false;
        listview.SetNoItemMessage("");
        listview.ShowHideSearchBar(true);
        listview.setSelectionAfterHeaderView();
        adapter = null;
        // A filled filter icon shows that a category or subcategory filter is active.
        if (imgCatFilter != null) {
            if (currentCategory == -1 && currentSubCategory == -1) {
                imgCatFilter.setImageDrawable(GetDrawableMutate(R.drawable.ic_filter, brandcolor));
            } else {
                imgCatFilter.setImageDrawable(GetDrawableMutate(R.drawable.ic_filter_filled_new, brandcolor));
            }
        }
        RebindData();
    }

    /**
     * Queries with the current settings, recomputes descending title sections before the adapter
     * reads them, then either creates the adapter or swaps in the new cursor so the scroll
     * position is kept.
     */
    public void RebindData() {
        Cursor cursor = getCursorCat(Search, CurrentTab, currentCategory, currentSubCategory, currentSortByType, currentSortBy);
        setPositionForSection(cursor);
        if (adapter == null) {
            adapter = new ListAdapter(getContext(), cursor);
            listview.setAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }
        // Edit appears only on the Downloaded tab when it has rows and delete mode is off, so
        // deleting is offered only there.
        if (adapter != null && adapter.getCursor() != null && adapter.getCursor().getCount() > 0 && !inDeleteMode && CurrentTab == downloadedTab) {
            imgEdit.setVisibility(View.VISIBLE);
        } else {
            imgEdit.setVisibility(View.GONE);
        }
        listview.changeCursor();
        // On an empty result the message depends on the tab, and the search bar stays visible only
        // when a search term is set, so the user can clear it.
        if (adapter == null || adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
            String message = "";
            if (CommonFunctions.HasValue(Search)) {
                message = getMessage(getContext(), CurrentTab==allTab?"noRecord":(CurrentTab==favouriteTab?"noFavoriteRecord":"noDownloadedRecord"));
            } else {
                message = getMessage(getContext(), CurrentTab==allTab?"noRecord":(CurrentTab==favouriteTab?"noFavoriteRecord":"noDownloadedRecord"));
            }
            listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
            listview.SetNoItemMessage(message);
        }
    }

    // Fills titleDescPosList with the first row position of each Z..A section for descending title order
    protected void setPositionForSection(Cursor cursor) {
        // c counts how many of the 26 letters in sections already have an entry; it only moves
        // forward because rows are in descending title order.
        int c = 0;
        // Runs only for a non-empty cursor sorted by title descending; in every other case
        // titleDescPosList keeps its earlier contents and the adapter does not read it.
        if (cursor != null && cursor.moveToFirst() && isSortByTitleDesc()) {
            titleDescPosList.clear();
            // The first entry belongs to the adapter's '#' section and always points at row 0.
            titleDescPosList.add(0);
            do {
                String firstChar1 = CommonFunctions.HasValue(MainDB.getString(cursor, "TITLE")) ?
                        (MainDB.getString(cursor, "TITLE").trim().substring(0, 1).toUpperCase()) : "";
                // For every row after the first, the previous title's first letter is read, then
                // the cursor steps back to the current row.
                if (cursor.moveToPrevious()) {
                    String firstChar2 = CommonFunctions.HasValue(MainDB.getString(cursor, "TITLE")) ?
                            (MainDB.getString(cursor, "TITLE").trim().substring(0, 1).toUpperCase()) : "";
                    cursor.moveToNext();

                    // A new entry is added only when the first letter is a letter and differs from
                    // the previous row's, so each letter group is handled once.
                    if (Arrays.asList(sections).contains(firstChar1) && !firstChar1.equals(firstChar2)) {
                        c = addPosition(cursor, firstChar1, c);
                    }
                    // On the last row the cursor moves past the end, so every remaining letter
                    // gets that past-the-end position, which is the row count, and the list ends
                    // with 27 entries.
                    if(!cursor.moveToNext()){
                        for(;c<26;c++){
                            titleDescPosList.add(cursor.getPosition());
                        }
                    }
                    // Steps back to the current row so the do-while's moveToNext lands on the next
                    // unvisited row.
                    cursor.moveToPrevious();
                } else {
                    // moveToPrevious failed on the first row and left the cursor before it, so
                    // this returns to row 0 before indexing the first letter.
                    cursor.moveToNext();
                    if (Arrays.asList(sections).contains(firstChar1)) {
                        c = addPosition(cursor, firstChar1, c);
                    }
                }
            } while (cursor.moveToNext());
            cursor.moveToFirst();
        }
    }

    /**
     * Adds the current row position for each letter from index c up to and including firstChar, so
     * skipped letters point at the next group below them. Example with titles Zoo, Yak, Apple at
     * rows 0 to 2: Z and Y get 0 and 1, then X through A all get 2, and c ends at 26.
     */
    private int addPosition(Cursor cursor, String firstChar, int c) {
        for (; c < 26; c++) {
            if (sections[c].equalsIgnoreCase(firstChar)) {
                titleDescPosList.add(cursor.getPosition());
                // Steps past the matched letter so the next call resumes at the following letter.
                c++;
                break;
            } else {
                titleDescPosList.add(cursor.getPosition());
            }
        }
        return c;
    }

    protected boolean isSortByTitleDesc() {
        // True only for title sort combined with descending order.
        return currentSortByType == byTitle && currentSortBy == byDESC;
    }

    /**
     * Binds resource rows with group headers and provides fast-scroll sections; the indexer exists
     * only when sorting by title with rows, and otherwise the section methods return 0 or null.
     */
    public class ListAdapter extends CursorAdapter implements SectionIndexer {
        /**
         * This section string shadows the outer letter array inside the adapter; bindView also
         * uses it to decide whether a title's first letter gets its own header or '#'.
         */
        public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        AlphabetIndexer mAlphabetIndexer;

        public ListAdapter(Context context, Cursor c) {
            super(context, c, false);
            // The section order must match the cursor order: descending title sort uses Z to A, so
            // the indexer's sections line up with titleDescPosList.
            if (c != null && c.getCount() > 0 && currentSortByType == byTitle) {
                if (isSortByTitleDesc()) {
                    sections = "#ZYXWVUTSRQPONMLKJIHGFEDCBA";
                } else {
                    sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                }
                mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c
                        .getColumnIndex("TITLE") : -1, sections);
                mAlphabetIndexer.setCursor(c);
            }
        }

        @Override
        public View newView(final Context context, Cursor cursor, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(R.layout.res_lib_list_item, parent, false);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // For descending title sort, positions come from titleDescPosList; an index outside
            // the list is caught and maps to row 0.
            if (mAlphabetIndexer != null && isSortByTitleDesc()) {
                try {
                    return titleDescPosList.get(sectionIndex).intValue();
                } catch (Exception e) {
                    return 0;
                }
            }
            return mAlphabetIndexer != null ? mAlphabetIndexer.getPositionForSection(sectionIndex) : 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int position = cursor.getPosition();
            // Each bind reads the row into a GetResLib object through a short-lived GetResLibDB.
            GetResLibDB dbObj = new GetResLibDB(getContext());
            final GetResLib resLibObj = dbObj.cursorToObj(cursor);
            dbObj.close();
            final String Description = resLibObj.TITLE, ImageURL = CommonFunctions.HasValue(resLibObj.THUMBNAIL) ? resLibObj.THUMBNAIL : "";
            final TextView txtDescription = (TextView) view.findViewById(R.id.txtTitle);
            final TextView txtLastUpdateDate = (TextView) view.findViewById(R.id.txtLastUpdateDate);
            ImageView img = (ImageView) view.findViewById(R.id.imgImage);
            ImageView imgLock = (ImageView) view.findViewById(R.id.imgLock);
            ImageView llFavourite = (ImageView) view.findViewById(R.id.llFav);
            ImageView newImage = (ImageView) view.findViewById(R.id.imgImageNew);
            ImageView isDownload = (ImageView) view.findViewById(R.id.imgDownload);
            ImageView imgcheck = (ImageView) view.findViewById(R.id.imageCheck);
            TextView txtGroupHeader = (TextView) view.findViewById(R.id.txtListHeader);
            TextView txtDetailedDescription = (TextView) view.findViewById(R.id.txtDesc);
            if (CommonFunctions.HasValue(resLibObj.DESCRIPTION)) {
                txtDetailedDescription.setText(resLibObj.DESCRIPTION);
                txtDetailedDescription.setVisibility(View.VISIBLE);
            } else {
                txtDetailedDescription.setVisibility(View.GONE);
            }
            // Read straight from the cursor's FAVOURITE column to choose the saved or unsaved
            // icon.
            boolean isFavourite = MainDB.getBoolean(cursor, FAVOURITE);
            if (isFavourite) {
                llFavourite.setImageResource(R.drawable.news_saved);
            } else {
                llFavourite.setImageResource(R.drawable.news_save);
            }
            ChangeImageColor(llFavourite);
            // The favourite icon is hidden on the Downloaded tab.
            llFavourite.setVisibility(CurrentTab == downloadedTab ? View.GONE : View.VISIBLE);
            //region Header
            String headerText = "";
            boolean showHeader = false;
            // A header shows above a row when it is the first row or its group key differs from
            // the previous row's; the cursor steps back to read the previous row and then forward
            // again, so the adapter's cursor stays on the row being bound.
            if (currentSortByType == byTitle) {
                String firstChar1 = MainDB.getString(cursor, "TITLE");
                firstChar1 = CommonFunctions.HasValue(firstChar1) ? CommonFunctions.convertStringToUpperCase(firstChar1.trim().substring(0, 1)) : "";
                // First letters not among the adapter's sections, such as digits, are grouped
                // under '#'.
                headerText = sections.contains(firstChar1) ? firstChar1 : "#";
                if (!cursor.moveToPrevious()) {
                    showHeader = true;
                } else {
                    String firstChar2 = MainDB.getString(cursor, "TITLE");
                    firstChar2 = CommonFunctions.HasValue(firstChar2) ? CommonFunctions.convertStringToUpperCase(firstChar2.trim().substring(0, 1)) : "";
                    firstChar2 = sections.contains(firstChar2) ? firstChar2 : "#";
                    cursor.moveToNext();
                    showHeader = !(headerText.equals(firstChar2));
                }
            } else if (currentSortByType == byDate) {
                // Date groups are built from the year and month name, so every resource published
                // in the same month shares one header.
                headerText = CommonFunctions.convertDateToString("yyyy, MMMM", resLibObj.PUBLISH_DATE);
                if (!cursor.moveToPrevious()) {
                    showHeader = true;
                } else {
                    String Date2 = CommonFunctions.convertDateToString("yyyy, MMMM", MainDB.getDate(cursor, "PUBLISH_DATE"));
                    cursor.moveToNext();
                    showHeader = !(headerText.equals(Date2));
                }
            } else if (currentSortByType == byResourceType) {
                headerText = MainDB.getString(cursor, "RESOURCE_TYPE");
                if (!cursor.moveToPrevious()) {
                    showHeader = true;
                } else {
                    String resType = MainDB.getString(cursor, "RESOURCE_TYPE");
                    cursor.moveToNext();
                    showHeader = !(headerText.equals(resType));
                }
            }
            if (showHeader) {
                txtGroupHeader.setText(headerText);
                txtGroupHeader.setTextColor(MainFragment.brandcolor);
                txtGroupHeader.setVisibility(View.VISIBLE);
            } else {
                txtGroupHeader.setVisibility(View.GONE);
            }
            //endregion
            txtDescription.setText(Description);
            txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 3);
            String date = CommonFunctions.convertDateToString(getCurrentDateFormat(), resLibObj.PUBLISH_DATE);
            // A separator is appended after the date only for new resources, next to the visible
            // "new" marker.
            txtLastUpdateDate.setText(date + (resLibObj.ISNEW ? " - " : ""));
            imageLoader.load(ImageURL).into(img);
            newImage.setVisibility(resLibObj.ISNEW ? View.VISIBLE : View.GONE);
            File file = resLibObj.RESOURCE_PATH;
            // The downloaded marker appears on the All and Favorites tabs only, since every row on
            // the Downloaded tab is already downloaded.
            if (resLibObj.DOWNLOADED && CurrentTab != downloadedTab) {
                isDownload.setVisibility(View.VISIBLE);
            } else {
                isDownload.setVisibility(View.GONE);
            }
            imgLock.setVisibility(resLibObj.IS_LOCKED ? View.VISIBLE : View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setTag(resLibObj);
            // Row ids are offset by the row position, so each row view gets a distinct id.
            view.setId(position + 500);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLongClick = false;
                    // In delete mode a click only toggles selection and redraws the rows;
                    // otherwise storage permission is checked before opening, with the resource
                    // kept in resLibObj so a grant can resume.
                    if (inDeleteMode) {
                        DoItemSelection(resLibObj.RESOURCE_ID);
                        adapter.notifyDataSetChanged();
                    } else {
                        ResourceLibActivity.this.resLibObj = (GetResLib) v.getTag();
                        if (CommonActivity.isStorageGranted()) {
                            performOnClickImage((GetResLib) v.getTag());
                        } else {
                            requestStoragePermission();
                        }
                    }
                }
            });
            view.setTag(resLibObj);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long click on a downloaded resource whose file exists offers a
                    // re-download; otherwise it behaves like a normal click.
                    isLongClick = true;
                    ResourceLibActivity.this.resLibObj = (GetResLib) v.getTag();
                    if (CommonActivity.isStorageGranted()) {
                        File file = ResourceLibActivity.this.resLibObj.RESOURCE_PATH;
                        if (ResourceLibActivity.this.resLibObj.DOWNLOADED && file.exists()) {
                            ShowReDownloadAlert();
                        } else {
                            performOnClickImage((GetResLib) v.getTag());
                        }
                    } else {
                        requestStoragePermission();
                    }
                    return false;
                }
            });
            llFavourite.setTag(resLibObj);
            llFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the favourite for the resource stored on the icon's tag.
                    ResourceLibActivity.this.resLibObj = (GetResLib) v.getTag();
                    UpdateResourceStatus(FAVOURITE);
                }
            });
            // Selected rows show a checked box and a highlight background; the background was
            // reset to transparent above because row views are reused.
            if (inDeleteMode) {
                if (IDs.contains(resLibObj.RESOURCE_ID)) {
                    imgcheck.setSelected(true);
                    view.setBackgroundColor(Color.parseColor("#D9D9D9"));
                } else {
                    imgcheck.setSelected(false);
                }
                imgcheck.setVisibility(View.VISIBLE);
            } else {
                imgcheck.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void oncancel() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // On tablets the dialog form of this screen is dismissed as well before the base cancel
        // handling.
        if(CommonFunctions.isTablet(getContext())){
            dismiss();
        }
        super.onCancel(dialog);
    }

    @Override
    public boolean performBack() {
        // Back first leaves delete mode and is consumed; only outside delete mode does the base
        // handling run.
        if(inDeleteMode){
            imgCancel.performClick();
            return true;
        }
        return super.performBack();
    }

    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        // Replays whatever action asked for storage permission: one of the delete buttons in
        // delete mode, otherwise the open or re-download of resLibObj.
        if(inDeleteMode){
            if(isDeleteAllClick){
                imgDeleteAll.performClick();
            }else {
                imgDelete.performClick();
            }
            return;
        }
        File file = resLibObj.RESOURCE_PATH;
        // A plain open runs unless the request came from a long click on a downloaded resource
        // whose file exists, which gets the re-download prompt instead.
        if (!resLibObj.DOWNLOADED || !file.exists() || !isLongClick) {
            performOnClickImage(resLibObj);
            return;
        }
        isLongClick = false;
        ShowReDownloadAlert();
    }

    protected void ShowReDownloadAlert() {
        showAlertWithTwoButton(getMessage(getContext(), "reDownloadUpFile"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                // Setting downloadFile makes openDocument skip the existing local copy and
                // download again.
                downloadFile = true;
                performDownloadFIle();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    protected void DoItemSelection(String resourceId) {
        if (IDs.contains(resourceId)) {
            IDs.remove(resourceId);
        } else {
            IDs.add(resourceId);
        }
    }

    protected void performOnClickImage(GetResLib resLibObj) {
        // A resource already in the shared map of running downloads is not started again; the id
        // must parse as an integer, both here and in download().
        if (Constants.DownloadingFiles.get(Integer.parseInt(resLibObj.RESOURCE_ID)) != null) {
            ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld"));
            return;
        }
        this.resLibObj = resLibObj;
        SubCode = getSubCodeValue(resLibObj, resLibObj.RESOURCE_ID);
        File file = this.resLibObj.RESOURCE_PATH;
        // A downloaded resource that is marked new asks whether to fetch the new version;
        // declining opens the local copy if its file still exists.
        if (this.resLibObj.ISNEW && this.resLibObj.DOWNLOADED) {
            showAlertWithTwoButton(getMessage(getContext(), "alertNewLibFile"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    // URL resources have no file: they are marked downloaded with an empty local
                    // path, lose their new flag and open in the web view.
                    if (ResourceLibActivity.this.resLibObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                        downloadFile = false;
                        UpdateResourceStatus(DOWNLOADED);
                        GetResLibDB dbObj = new GetResLibDB(getContext());
                        dbObj.updateLocalFilePath(ResourceLibActivity.this.resLibObj.RESOURCE_ID, "");
                        dbObj.close();
                        new ManageUserResDB(getContext()).updateISNEW(ResourceLibActivity.this.resLibObj.RESOURCE_ID);
                        openURLInWebView(ResourceLibActivity.this.resLibObj.RESOURCE_URL, ResourceLibActivity.this.resLibObj.TITLE);
                    } else {
                        downloadFile = true;
                        performDownloadFIle();
                    }
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    GetResLibDB dbObj = new GetResLibDB(getContext());
                    File file = dbObj.createFilePath(ResourceLibActivity.this.resLibObj.LOCAL_FILE_PATH, "");
                    dbObj.close();
                    if (file.exists()) {
                        //open file in app
                        openFileInApp(file);
                    }
                }
            });
        } else {
            performDownloadFIle();
        }

    }

    void performDownloadFIle() {
        // Unlocked resources go straight to openDocument; a locked resource is not opened from
        // this method in any case.
        if (!resLibObj.IS_LOCKED) {
            openDocument(true);
        } else {
            // A locked resource with no signed-in user starts the login screen for result on the
            // host activity.
            if (!CommonFunctions.HasValue(GetUserID())) {
                Intent intent = new Intent(getContext(), LogInActivity.class);
                getActivity().startActivityForResult(intent, Constants.Login);
                return;
            }
            // The host context must be a HomeScreen to read the join URL; a value containing
            // "http" offers a join link, another non-empty value is shown as the alert's text, and
            // an empty value shows the member-only message.
            if (CommonFunctions.HasValue(JoinUrl = ((HomeScreen) getContext()).getOrg("USER_JOIN_URL")) && JoinUrl.contains("http")) {
                showAlertWithTwoButton(getMessage(getContext(), "MemberAlert"),
                        getMessage(getContext(), "joinMemberMsg")
                        , getMessage(getContext(), "APP_OK"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // Both placeholder spellings are replaced with the user's ENID
                                // before the link is opened in a browser.
                                String url = JoinUrl.replace("[ENID]", "" + GetUserENID());
                                url = url.replace("U_S_E_R_I_D", "" + GetUserENID());
                                SendAnalytic("Join", "", "");
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(i);
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();

                            }
                        });
            } else {
                if (CommonFunctions.HasValue(JoinUrl)) {
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(getMessage(getContext(), "MemberAlert"));
                    alertDialogBuilder.setMessage(JoinUrl);
                    alertDialogBuilder.show();
                } else {
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(getContext(), getMessage(getContext(), "MemberAlert"),
                            getMessage(getContext(), "memberOnlyResource")
                            , getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills a dialog builder for a member-only resource: an http url gets OK and Cancel buttons
     * that open it, any other url is shown as the message, and an empty url shows the member-only
     * text.
     */
    void alertDialog(AlertDialog.Builder alertDialogBuilder, String url, String Message, String otherMsg) {
        if (CommonFunctions.HasValue(url) && url.contains("http")) {
            alertDialogBuilder.setPositiveButton(getMessage(getContext(), "APP_OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openURL(url, Message);
                }
            });
            alertDialogBuilder.setNegativeButton(getMessage(getContext(), "APP_Cancel"), null);
            alertDialogBuilder.setMessage(otherMsg);
        } else {
            if (CommonFunctions.HasValue(url)) {
                alertDialogBuilder.setMessage(url);
            } else {
                alertDialogBuilder.setMessage(getMessage(getContext(), "memberOnlyResource"));
            }
            alertDialogBuilder.setNeutralButton(getMessage(getContext(), "APP_OK"), null);
        }
    }

    /**
     * Replaces both ENID placeholders, logs an analytics event named by Message, then opens the
     * link in an external viewer.
     */
    void openURL(String url, String Message) {
        url = url.replace("[ENID]", "" + GetUserENID());
        url = url.replace("U_S_E_R_I_D", "" + GetUserENID());
        SendAnalytic(Message, "", "");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    void openDocument(final boolean isDownloadFile) {
        File file = resLibObj.RESOURCE_PATH;
        // An existing downloaded file opens locally unless downloadFile forces a fresh download.
        if (file.exists() && resLibObj.DOWNLOADED && !downloadFile) {
            //open file in app
            openFileInApp(file);
        } else if (isDownloadFile) {
            String type = resLibObj.RESOURCE_TYPE;
            // Non-media resources are either URLs, opened in the web view and recorded as
            // downloaded, or files passed to DownloadFile.
            if (!type.equalsIgnoreCase("AUDIO") && !type.equalsIgnoreCase("VIDEO")) {
                if (resLibObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                    downloadFile = false;
                    UpdateResourceStatus(DOWNLOADED);
                    GetResLibDB dbObj = new GetResLibDB(getContext());
                    dbObj.updateLocalFilePath(resLibObj.RESOURCE_ID, "");
                    dbObj.close();
                    new ManageUserResDB(getContext()).updateISNEW(resLibObj.RESOURCE_ID);
                    openURLInWebView(resLibObj.RESOURCE_URL, resLibObj.TITLE);
                } else {
                    DownloadFile();
                }
            } else {
                // Audio and video offer a choice between streaming the remote file, downloading
                // it, or cancelling.
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle(getMessage(getContext(), "alertTitle"));
                alertDialogBuilder.setMessage(getMessage(getContext(), "alertMediaFile"));
                alertDialogBuilder.setPositiveButton(getMessage(getContext(), "APP_Preview"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String type = resLibObj.RESOURCE_TYPE;
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            if (type.equalsIgnoreCase("AUDIO")) {
                                i.setDataAndType(Uri.parse(resLibObj.RESOURCE_URL.replace(" ", "%20")), "audio/*");
                            } else {
                                i.setDataAndType(Uri.parse(resLibObj.RESOURCE_URL.replace(" ", "%20")), "video/*");
                            }
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                        }
                    }
                });
                alertDialogBuilder.setNeutralButton(getMessage(getContext(), "APP_Download"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadFile();
                    }
                });
                alertDialogBuilder.setNegativeButton(getMessage(getContext(), "APP_Cancel"), null);
                alertDialogBuilder.show();
            }
        } else if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            // Off Wi-Fi, a FILE_SIZE above 10 asks before downloading; for example "12.5" parses
            // to 12.5 and prompts, while "8" downloads at once. A non-numeric FILE_SIZE makes
            // parseFloat throw.
            if (!CommonFunctions.checkWifiNetwork(getContext()) && (Float.parseFloat(resLibObj.FILE_SIZE) > 10)) {
                showAlertWithTwoButton(getMessage(getContext(), "largeFileWithoutWifi"), new CustomDialog.AlertTwoButtonListener() {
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

    void download() {
        File file = resLibObj.RESOURCE_PATH;
        // The task writes to the resource's RESOURCE_PATH and reports back through onCompleted or
        // onError on this fragment.
        DownloadTask download = new DownloadTask(getContext(), file, 0, Integer.parseInt(resLibObj.RESOURCE_ID));
        download.SetListner(this);
        download.execute(resLibObj.RESOURCE_URL);
    }

    void openFileInApp(File file) {
        if (file.exists()) {
            // URL resources open in the web view even when a local placeholder file exists.
            if (resLibObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                openURLInWebView(resLibObj.RESOURCE_URL, resLibObj.TITLE);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is guessed from the file extension; when MimeTypeMap knows
                    // none, the intent carries an empty or null type and the viewer must cope.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    String mimeType = "";
                    if (extension != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri pdfURI;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        pdfURI = FileProvider.getUriForFile(getHomeInstance(), "com.elneza.mosaic365.provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        pdfURI = Uri.fromFile(file);

                    }
                    intent.setDataAndType(pdfURI, mimeType);

                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    openURLInWebView(resLibObj.RESOURCE_URL, Header);
                }
            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }

    @Override
    public void OnTabClick(int TabNumber) {

        switch (TabNumber) {
            case 0:
                // The filter screen needs categories; it opens when resources exist, or when a
                // category is already selected even with no resources, so that filter can still be
                // changed.
                SharingLibCategoriesDB catDb = new SharingLibCategoriesDB(getContext());
                int count = catDb.GetCount();
                catDb.close();
                if (count > 0) {
                    GetResLibDB resLibDb = new GetResLibDB(getContext());
                    int reslibCout = resLibDb.GetCount();
                    resLibDb.close();
                    if (reslibCout > 0) {
                        startCategoryFilterActivity();
                    } else {
                        if(currentCategory!=-1){
                            startCategoryFilterActivity();
                        }else {
                            ShowAlert(getMessage(getContext(), "noRecord"));
                        }
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "noRecord"));
                }
                break;
            case allTab:
                // Leaving for All or Favorites exits delete mode, since deletion is offered only
                // on the Downloaded tab.
                if (imgCancel.getVisibility() == View.VISIBLE) {
                    imgCancel.performClick();
                }
                CurrentTab = allTab;
                // Once a refresh has finished the tab binds from local data; before that it
                // fetches from the last stored upload date, or the sentinel date on first use.
                if (BindFromLocal) {
                    Bind();
                } else {
                    ExecuteEvent(AppSharedPref.getString("RES_LIB_LAST_DATE", "1900-01-01"));
                }
                break;
            case favouriteTab:
                if (imgCancel.getVisibility() == View.VISIBLE) {
                    imgCancel.performClick();
                }
                CurrentTab = favouriteTab;
                Bind();
                break;
            // The Downloaded tab does not click Cancel, since delete mode is entered from this
            // tab.
            case downloadedTab:
                CurrentTab = downloadedTab;
                Bind();
                break;
        }
    }

    /**
     * Passes the active filter so the filter screen starts from it; the result returns with
     * request code 500.
     */
    protected void startCategoryFilterActivity() {
        Intent i = new Intent(getContext(), ResourceLibCatFilter.class);
        i.putExtra("Category ID", currentCategory);
        i.putExtra("Category Desc", currentCategoryDesc);
        i.putExtra("SubCategory ID", currentSubCategory);
        i.putExtra("SubCategory Desc", currentSubCategoryDesc);
        startActivityForResult(i, 500);
    }

    /**
     * Passes the active sort; the result returns with request code 501.
     */
    private void startSortFilterActivity() {
        Intent i = new Intent(getContext(), ResourceLibSortFilter.class);
        i.putExtra("Sortby ID", currentSortBy);
        i.putExtra("Sortby Desc", currentSortByDesc);
        i.putExtra("SortbyType ID", currentSortByType);
        i.putExtra("SortbyType Desc", currentSortByTypeDesc);
        startActivityForResult(i, 501);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result Intent keeps the old filter but still rebinds; missing extras fall back
        // to no category and no subcategory.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                currentCategory = data.getIntExtra("Category ID", -1);
                currentCategoryDesc = data.getStringExtra("Category Desc");
                currentSubCategory = data.getIntExtra("SubCategory ID", -1);
                currentSubCategoryDesc = data.getStringExtra("SubCategory Desc");
            }
            Bind();
        } else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Missing sort extras fall back to descending (1) and date (2), the same defaults
                // onCreateView uses.
                currentSortBy = data.getIntExtra("Sortby ID", 1);
                currentSortByDesc = data.getStringExtra("Sortby Desc");
                currentSortByType = data.getIntExtra("SortbyType ID", 2);
                currentSortByTypeDesc = data.getStringExtra("SortbyType Desc");
            }
            Bind();
        }
    }

    @Override
    public LinearLayout GetTabView() {
        // Returns no separate tab view; this screen's tabs are placed in the header by
        // performOncreate.
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public void PerformListSearch(String Search, boolean isSubmit) {
        // The search text is read from the inherited Search field when Bind queries, so only
        // LastID needs resetting here.
        LastID = "";
        Bind();
    }


    public void UpdateResourceStatus(String Update) {

        ManageUserResDB obj = new ManageUserResDB(getContext());
        // With an existing record a favourite is toggled, and its change flag is flipped too, so
        // two toggles before an upload leave the flag at its earlier value; a download always sets
        // both fields to true.
        Cursor cursor = obj.FetchResExists(resLibObj.RESOURCE_ID);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (Update.equalsIgnoreCase(FAVOURITE)) {
                obj.updateStatus(resLibObj.RESOURCE_ID, !MainDB.getBoolean(cursor, FAVOURITE), Update);
                obj.updateStatus(resLibObj.RESOURCE_ID, !MainDB.getBoolean(cursor, "isFavouritedChange"), "isFavouritedChange");
            } else {
                obj.updateStatus(resLibObj.RESOURCE_ID, true, Update);
                obj.updateStatus(resLibObj.RESOURCE_ID, true, "isDownloadedChange");
            }
        } else {
            // With no record yet, one is inserted with only the matching flag set, favourite or
            // downloaded.
            obj.favDownloadedInsert(resLibObj.RESOURCE_ID, Update.equalsIgnoreCase(FAVOURITE), Update.equalsIgnoreCase(DOWNLOADED));
        }
        obj.cursorDeactivate(cursor);
        obj.close();
        // RebindData keeps the adapter, so the list updates without jumping to the top, and then
        // the pending change is uploaded.
        RebindData();
        callManageUserWS(false);
    }

    void callManageUserWS(boolean isGetData) {
        ManageUserResDB obj = new ManageUserResDB(getContext());
        // Sync runs only online with a signed-in user; otherwise the helper is closed here, while
        // on the online path it is handed to the request.
        if (CommonFunctions.checkNetworkRechability(getContext()) && CommonFunctions.HasValue(GetUserID())) {
            // A different user than the one whose records are stored clears those records and the
            // sync date, so the new user starts with a full fetch.
            if (!obj.getUserIdFromDB().equalsIgnoreCase(GetUserID())) {
                obj.DeleteUserRecords();
                AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
            }
            String lastUpdateDate = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
            String pendingChanges = "";
            // Pending local changes are needed only for the upload; the fetch sends just a date
            // condition.
            if (!isGetData) {
                pendingChanges = obj.FetchNotUploadedFavResForUser();
            }
            WSResponce resp = new WSResponce(getContext());
            // The endpoint and callback go together: GetData finishes in startManageUserData,
            // InsertUpdateRecord in startManageUserRes.
            WSRequest req = new WSRequest(Constants.WSUrl + (isGetData ? "/GetData" : "/InsertUpdateRecord"), "", isGetData ? startManageUserData : startManageUserRes, WSResponce.METHOD_POST);
            String requestBody;
            if (isGetData) {
                // The sentinel date sends no condition, so the server returns every record for the
                // user.
                String condition = !lastUpdateDate.equalsIgnoreCase("1900-01-01") ? ("LAST_UPDATED>" + lastUpdateDate) : "";
                requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), condition, "");
            } else {
                requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", pendingChanges);
            }
            req.AddParameters("request body", requestBody);
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(obj);
            resp.AddRequest(req);
            resp.StartInBackGround();
        } else {
            obj.close();
        }
    }

    /**
     * After an upload, local rows are marked uploaded only on success, and a fetch follows either
     * way, so every upload is chained to a refresh.
     */
    private RunnableResponse startManageUserRes = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    new ManageUserResDB(getContext()).updateUploadedOnServerField();
                }
                Response = "";
                callManageUserWS(true);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * On success the newest record date becomes the next incremental starting point; the list is
     * rebound either way, and exceptions are caught and ignored.
     */
    private RunnableResponse startManageUserData = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    AppSharedPref.putString("FEV_DOWN_LAST_UPDATED_DATE", new ManageUserResDB(getContext()).GetLastUpdatedDate());
                }
                RebindData();
                Response = "";
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public void onCompleted(File file) {
        // Clears the forced re-download flag, then records the download, stores the downloaded
        // file's name, clears the new marker and opens the file.
        downloadFile = false;
        UpdateResourceStatus(DOWNLOADED);
        GetResLibDB dbObj = new GetResLibDB(getContext());
        dbObj.updateLocalFilePath(resLibObj.RESOURCE_ID, file.getName());
        dbObj.close();
        new ManageUserResDB(getContext()).updateISNEW(resLibObj.RESOURCE_ID);
        openFileInApp(file);
    }

    @Override
    public void onError() {
        // Only a toast is shown; no download state is changed on failure.
        Toast.makeText(getContext(), getMessage(getContext(), "App_Error_dowloading"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void PerformLogin() {
        // Logging in forces a full reload from the sentinel date and clears the favourite and
        // download sync date.
        BindFromLocal = false;
        ExecuteEvent("1900-01-01");
        AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        // Logging out resets data the same way as logging in, so no user-specific list state is
        // kept.
        BindFromLocal = false;
        ExecuteEvent("1900-01-01");
        AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
        super.PerformLogout();
    }

    @Override
    public void PerformLoginLogout() {
        // Same full reload and sync-date reset as PerformLogin and PerformLogout, before the base
        // class handles the change.
        BindFromLocal = false;
        ExecuteEvent("1900-01-01");
        AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
        super.PerformLoginLogout();
    }
}
