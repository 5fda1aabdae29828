/*
 * Shows a searchable, paged list of directory members (staff, chapter or board), chosen by the
 * "module" argument and read from one of three local tables. getStaffList posts a GetData request
 * to the web service and passes it the matching MainDB object. staff_response then calls rebind,
 * which queries that same table filtered by the static Search text and swaps the cursor into
 * StaffDirectoryAdapter. A refresh or a new search restarts at page 1, and scrolling to the end
 * asks for the next page of 50 until the table's max row number reaches its total count.
 * isDataLoading keeps requests from overlapping, and the search bar, menu and back button belong
 * to the host HomeScreen header and are toggled from here.
 */
package com.ElneZa.MemberSuite.info;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.StaffDirectoryAdapter;
import com.ElneZa.MemberSuite.Connect.HLReplyMessage;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * Acts as the pull-to-refresh listener and as the click handler for the header's search icon,
 * cancel text and search-bar icon.
 */
public class StaffDirectoryFragment extends MainFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String TAG = StaffDirectoryFragment.class
            .getSimpleName();
    /**
     * module picks the table, with values "STAFF_MEMBERS", "CHAPTER_MEMBERS" or "BORAD_MEMBERS".
     * With any other value rebind gets no cursor, and getStaffList falls back to StaffDirectoryDB.
     * GROUP_NUM only feeds getStaffDirectoryParam.
     */
    protected String module, GROUP_NUM;
    protected StaffDirectoryAdapter staffDirectoryAdapter;
    private MySwipeRefreshLayout swipe_container;
    private IndexFastScrollRecyclerView recyclerView;
    private TextView txtMessage;
    /**
     * Static, so the search text is shared by every instance and outlives this fragment.
     * performBack clears it. rebind, both search paths of getStaffList, ShowButtons and
     * updateAnalytics all read it.
     */
    public static String Search = "";
    private ArrayList<UserInfo> staffList;
    private ProgressBar progress_bar;
    private View view, LLRequest, LLHeader;
    private LinearLayout LLSearch;
    private EditText et_search;
    private TextViewPlus txtCancelSearch, imgCancel;
    private ImageView imgMenu, imgSearch, imgSearchBar;
    private boolean isAuthorized = true, inRequest = false, prevOptOutValue = false;
    /**
     * Holds the user id from the last connect request, so that runSendReq can record it and
     * re-fetch that one member when the response arrives.
     */
    private String ClickedID = "";
    private boolean sortByFirstName = false, isHigherLogic = false, isConnectLicensed, is_DISPLAY_CONNECT;
    private LinearLayout LLTitle;
    /**
     * Set by both getStaffList overloads and cleared in staff_response after rebind. While it is
     * true, loadMore and onRefresh start nothing.
     */
    private boolean isDataLoading = false;
    /**
     * A 1-based page number sent with each paged request. A refresh or search resets it to 1, and
     * each load-more raises it before sending, so the first load-more after a refresh asks for
     * page 2.
     */
    private int CurrentPageIndex = 1;

    /**
     * Puts the arguments on this same instance and returns it, so it has to be called before the
     * fragment is attached. onCreateView reads both keys back.
     */
    public StaffDirectoryFragment newInstance(String GroupNumber, String module) {
        Bundle args = new Bundle();
        args.putString("GROUP_NUM", GroupNumber);
        args.putString("module", module);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_staff_directory, null);

        if (getArguments() != null) {
            GROUP_NUM = getArguments().getString("GROUP_NUM");
            module = getArguments().getString("module");
        }
        Module = "INFO";
        // module must already have been supplied through the arguments. If it is null,
        // equalsIgnoreCase throws a NullPointerException here.
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            SubModule = "STAFF MEMBERS";
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            SubModule = "CHAPTER MEMBERS";
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            SubModule = "BOARD MEMBERS";
        }
        getHomeInstance().hideBottomNavigation();
        swipe_container = view.findViewById(R.id.swipe_container);
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        // Looked up in the activity rather than in this fragment's view; addview hides it on
        // phones before showing a detail.
        LLRequest = getActivity().findViewById(R.id.LLMessages);
        LLTitle = view.findViewById(R.id.LLTitle);
        txtMessage = view.findViewById(R.id.txtNoResult);
        progress_bar = view.findViewById(R.id.progress_bar);

        // Paging listener: when the list reaches its end, the next page is requested unless a
        // request is already running.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void loadMore() {
                super.loadMore();
                if (!isDataLoading) {
                    getStaffList(false);
                }
            }
        });
        // These views live in the HomeScreen header, so their visibility outlasts this fragment.
        // showSearchBar marks with R.id.selected whichever of them it hides, so the same one can
        // be restored later.
        imgMenu = getHomeInstance().findViewById(R.id.imgMenu);
        //search
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        // Logs a CLICK entry when the view is created. If a search text survives in the static
        // Search, it logs a SEARCH entry instead.
        updateAnalytics();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prevOptOutValue = isOptOut();
        txtMessage.setTag("donotchangefont");
        // The empty-result text is drawn 5 sp larger than the base font size for the current
        // device type.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize + 5 : Constants.FontSize + 5);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        recyclerView.setVisibility(View.VISIBLE);

        // use a linear layout manager
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setIndexTextSize(12);
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue(0.4f);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarWidth(40);
        recyclerView.setPreviewPadding(0);
        recyclerView.setIndexBarTextColor(getResources().getColor(R.color.btn_option_2));
        recyclerView.setPreviewTextSize(60);
        recyclerView.setPreviewColor("#33334c");
        recyclerView.setPreviewTextColor("#FFFFFF");
        recyclerView.setPreviewTransparentValue(0.6f);
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 15, 15));

        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onTopScrolled() {
            }
        });

        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // Stretches the header search bar to full width with 10 dp margins on each side. The cast
        // requires the bar's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams searchParam = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        searchParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
        searchParam.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(searchParam);
        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this background its own state, so painting it white does not change other
        // drawables loaded from the same resource.
        GradientDrawable llSearchtagDrawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        llSearchtagDrawable.setColor(Color.WHITE);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the Go, Done and Search keyboard actions submit. Any other action
                        // returns false and is left to the editor.
                        if (actionId == EditorInfo.IME_ACTION_GO
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // When HasValue rejects the text, only a toast is shown and Search
                            // keeps its old value. In both cases the keyboard is hidden and the
                            // action is consumed. The text is trimmed only after this check.
                            if (CommonFunctions.HasValue(et_search.getText()
                                    .toString())) {
                                Search = et_search.getText().toString().trim();
                                getStaffList(true);
                                updateAnalytics();
                            } else {
                                Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                            }
                            HideKeyBoard();
                            return true;
                        }
                        return false;
                    }
                });
        // Shows whatever the table already holds straight away, then refreshes from page 1 over
        // the network.
        rebind();
        getStaffList(true);
    }

    /**
     * Queries the current module's table with the Search filter, passes the cursor to the adapter,
     * and chooses between the list and the error screen. It is called after every network response
     * and whenever the fragment is presented again by BACK.
     */
    protected void rebind() {
        Cursor cursor = null;
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            StaffDirectoryDB staffDirectoryDB = new StaffDirectoryDB(getContext());
            cursor = staffDirectoryDB.getAllMembers(Search);
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            ChaptersMemberDB chaptersMemberDB = new ChaptersMemberDB(getContext());
            cursor = chaptersMemberDB.getAllMembers(Search);
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            BoardMemberDB boardMemberDB = new BoardMemberDB(getContext());
            cursor = boardMemberDB.getAllMembers(Search);
        }

        if (progress_bar != null) {
            progress_bar.setVisibility(View.GONE);
        }

        // A null cursor, from an unknown module, is passed on to the adapter as is and counts as
        // empty below.
        if (cursor != null)
            cursor.moveToFirst();
        // The adapter is built once for each fragment instance, and later calls only swap the
        // cursor. The middle branch covers a recreated view whose RecyclerView has no adapter yet,
        // so the existing adapter is attached again.
        if (staffDirectoryAdapter == null) {
            staffDirectoryAdapter = new StaffDirectoryAdapter(getContext(), cursor, brandcolor, isOptOut(), isHigherLogic, new StaffDirectoryAdapter.ItemClickListener() {
                @Override
                public void showMessageDetailView(String userId, String DisplayName) {
                    showMessageDetail(userId, DisplayName);
                }

                @Override
                public void sendConnectReq(String userId) {
                    sendConnectionReq(userId);
                }

                @Override
                public void showDetail(String userid, String DisplayName, boolean isMobile, UserInfo userInfo) {
                    addview(userid, DisplayName, isMobile);
                }
            });
            recyclerView.setAdapter(staffDirectoryAdapter);
        } else if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(staffDirectoryAdapter);
            staffDirectoryAdapter.changeCursor(cursor);
        } else {
            staffDirectoryAdapter.changeCursor(cursor);
        }

        // An empty result shows NO_SEARCH when a search text is active and NO_DATA otherwise. For
        // example, Search "zz" with no matching rows shows the APP_No_Result message.
        if (cursor != null && cursor.getCount() > 0)
            view.findViewById(R.id.appError).setVisibility(View.GONE);
        else {
            if (CommonFunctions.HasValue(Search)) {
                String message = getMessage(MosaicApplication.getInstance(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, message);
            } else {
                String message = getMessage(MosaicApplication.getInstance(), "noRecord");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, message);
            }
        }
        // The opt-out flag is read again on every rebind, so a change made elsewhere shows up on
        // the next refresh or return.
        staffDirectoryAdapter.updateOptOut(isOptOut());
        staffDirectoryAdapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner. Because each network response ends in rebind, each
        // request also ends the spinner.
        if (swipe_container != null)
            swipe_container.setRefreshing(false);
    }

    /**
     * Tapping the signed-in user's own row opens UserProfileActivity with the Constants.Logout
     * request code. Any other row pushes a member-profile fragment, and a blank userId passes null
     * to ShowDetailView.
     */
    void addview(String userId, String DisplayName, boolean isFromMobile) {
        if (!isTablet) LLRequest.setVisibility(View.GONE);
        if (GetUserID().equalsIgnoreCase(userId)) {
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", DisplayName), Constants.Logout);
        } else {
            MainFragment fragment = CommonFunctions.HasValue(userId) ? (MainFragment) ClientMappingProxyClass.getNewMemberProfile().newInstance(userId, isFromMobile, module) : null;
            ShowDetailView(fragment, DisplayName);
        }
    }

    private void showMessageDetail(String UserID, String DisplayName) {

        // Opens the HLReplyMessage activity only when isHigherLogic is set and there is no event
        // code. Otherwise it pushes a MessageDetail fragment, or null when UserID is blank.
        if (isHigherLogic && !CommonFunctions.HasValue(GetEventCode())) {
            Intent intent = new Intent(getContext(), HLReplyMessage.class);
            intent.putExtra("RECEIVERID", UserID);
            intent.putExtra("DISPLAY_NAME", DisplayName);
            startActivity(intent);
        } else {
            MainFragment fragment = CommonFunctions.HasValue(UserID) ? (MainFragment) (new MessageDetail().newInstance(UserID)) : null;
            ShowDetailView(fragment, DisplayName);
        }
    }

    /**
     * Remembers the target in ClickedID, then posts to InsertUpdateConnect with the signed-in
     * user, meeting code, "S" and "MOSAIC". The cast of c means the host has to be a HomeScreen.
     */
    private void sendConnectionReq(String UserID) {
        ClickedID = UserID;
        WSResponce wsResponce = new WSResponce(c);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
        String params = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), UserID, ((HomeScreen) c).GetMeetingCode(), "S", "MOSAIC");
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", params));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.SetShowNetNotavalableMessage(true);
        wsResponce.Start();
    }

    /**
     * An empty Response does nothing. Error code "00" records a sent ("S") request for ClickedID
     * in RequestsDB. Any other code shows an alert with ERROR_MESSAGE. Both outcomes then rebind
     * and re-fetch only that member, in the success case right away and in the error case after
     * OK.
     */
    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (code.equalsIgnoreCase("00")) {
                    RequestsDB requestsDB = new RequestsDB(StaffDirectoryFragment.this.c);
                    requestsDB.SendRequest(ClickedID, "S");
                    requestsDB.close();
                    rebind();
                    getStaffList(ClickedID);
                } else {
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(getContext(), HomeScreen.getMessage(StaffDirectoryFragment.this.c, "alertTitle"),
                            HomeScreen.getMessage(StaffDirectoryFragment.this.c,
                                    CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    rebind();
                                    getStaffList(ClickedID);
                                }
                            });
                }
            }
        }
    };

    /**
     * Returns true when the module's row count differs from 6, and false when it is exactly 6 or
     * the module is unknown. A table with 50 rows gives true.
     */
    protected boolean isAllDataDownloaded() {
        boolean isAllDataDownload = false;
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            StaffDirectoryDB staffDirectoryDB = new StaffDirectoryDB(getContext());
            if (staffDirectoryDB.GetCount() != 6)
                isAllDataDownload = true;
            staffDirectoryDB.close();
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            ChaptersMemberDB chaptersMemberDB = new ChaptersMemberDB(getContext());
            if (chaptersMemberDB.GetCount() != 6)
                isAllDataDownload = true;
            chaptersMemberDB.close();
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            BoardMemberDB boardMemberDB = new BoardMemberDB(getContext());
            if (boardMemberDB.GetCount() != 6)
                isAllDataDownload = true;
            boardMemberDB.close();
        }
        return isAllDataDownload;
    }

    /**
     * Runs after each GetData response, from a refresh, a page or a single-member fetch. It
     * rebinds from the table and then clears isDataLoading so another request can start.
     */
    private RunnableResponse staff_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            rebind();
            isDataLoading = false;
        }
    };

    protected void getStaffList(boolean isSwipetoRefresh) {
        // Hides the error screen while the request runs, and rebind shows it again if the result
        // is empty.
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        isDataLoading = true;

        // StaffDirectoryDB is the fallback when module matches none of the three names.
        MainDB mainDB = new StaffDirectoryDB(getContext());
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            mainDB = new StaffDirectoryDB(getContext());
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            mainDB = new ChaptersMemberDB(getContext());
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            mainDB = new BoardMemberDB(getContext());
        }

        // Both counts are read from the table before the request is sent. The load-more branch
        // compares them to decide whether another page exists.
        int totalCount = mainDB.getTotalCount();
        int loadedCount = mainDB.getMaxRowNum();

        // A refresh sets DeleteAllBeforeInsert on the table object passed to the request and
        // restarts at page 1.
        if (isSwipetoRefresh) {
            mainDB.DeleteAllBeforeInsert = true;
            CurrentPageIndex = 1;
        } else {
            // With a total of 120 and a max row of 100, the page index goes up and another page is
            // requested. With 100 and 100, the method returns without a request.
            if (loadedCount >= totalCount) {
                // nothing left to load, so no response will reset the flag
                isDataLoading = false;
                return;
            } else {
                CurrentPageIndex++;
            }
        }
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", staff_response, WSResponce.METHOD_POST);
        String params = CommonFunctions.getStaffDirectoryParam(GROUP_NUM);
        // Page size is "50". With Search "Ann" the filter sent is "TO_DELETE=0,FULL_NAME=%Ann",
        // and without a search only "TO_DELETE=0" is sent.
        if(CommonFunctions.HasValue(Search)){
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0,FULL_NAME=%" + Search, params, String.valueOf(CurrentPageIndex), "50"));
        }else {
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0", params, String.valueOf(CurrentPageIndex), "50"));
        }
        wsRequest.SetUploadJsonResponce(true);
        // Hands over the same table object whose DeleteAllBeforeInsert flag may have been set
        // above.
        wsRequest.SetdatabaseObj(mainDB);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();
    }

    /**
     * Fetches a single member by "ID=" plus id, with no page arguments. It leaves
     * CurrentPageIndex, DeleteAllBeforeInsert and the error screen untouched, but it still sets
     * isDataLoading, which staff_response clears.
     */
    protected void getStaffList(String id) {
        isDataLoading = true;
        MainDB mainDB = new StaffDirectoryDB(getContext());
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            mainDB = new StaffDirectoryDB(getContext());
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            mainDB = new ChaptersMemberDB(getContext());
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            mainDB = new BoardMemberDB(getContext());
        }

        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", staff_response, WSResponce.METHOD_POST);
        String params = CommonFunctions.getStaffDirectoryParam(GROUP_NUM);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "ID=" + id, params));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(mainDB);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();
    }

    @Override
    public void onRefresh() {
        // A pull made while a request is running sends nothing new. The spinner stops when the
        // running request's rebind finishes.
        if (!isDataLoading)
            getStaffList(true);
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        ShowBackButtonInBoth();
        // The search bar stays open if a search text is active or the bar is already showing.
        // Otherwise the search icon is shown.
        if (CommonFunctions.HasValue(Search) || LLSearch.getVisibility() != View.GONE) {
            showSearchBar(true);
        } else {
            showFilterOption();
            showSearchOption();
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        // Mutated, so tinting the icon white leaves other drawables from the same resource
        // unchanged.
        Drawable drawable = GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate();
        imgSearch.setImageDrawable(drawable);
    }

    /**
     * Opening hides the header search icon. On phones it also hides the menu or back button, but
     * only if visible, and tags it with R.id.selected. Closing restores the tagged view and clears
     * the tag, checking the menu before the back button.
     */
    private void showSearchBar(boolean shouldShow) {
        if (shouldShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (isTablet) {
                if (imgCancel != null)
                    imgCancel.setVisibility(View.GONE);
            } else {
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                LinearLayout llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    txtCountMenu.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);

            if (isTablet) {
                if (imgCancel != null)
                    imgCancel.setVisibility(View.VISIBLE);
            } else {
                LinearLayout llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
                // The menu takes priority. The back button is restored only when the menu was not
                // the one tagged.
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else {
                    if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                        llBackButton.setVisibility(View.VISIBLE);
                        TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                        if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                            txtCountMenu.setVisibility(View.GONE);
                        }
                        llBackButton.setTag(R.id.selected, null);
                    }
                }
            }
        }
    }

    @Override
    public void performOncreate() {

    }

    private void showFilterOption() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the bar and fills it with the current Search, so a search kept from earlier
            // can be edited.
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            // Closes the bar, clears both the field and Search, reloads page 1 without a filter,
            // and logs a CLICK entry.
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                }
                getStaffList(true);
                updateAnalytics();
                break;
        }
    }

    @Override
    public boolean performBack() {
        // Clears the static search first, so the next opening of any directory list starts
        // unfiltered.
        Search = "";
        return super.performBack();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return through BACK restores the header buttons, rebinds from the local table
        // without a network call, and logs analytics.
        if (reason == TabStacker.PresentReason.BACK) {
            ShowButtons();
            rebind();
            updateAnalytics();
        }
    }

    /**
     * Maps module to a display name, or "" for an unknown module. It logs SEARCH together with the
     * search text when Search has a value, and CLICK otherwise. The timestamp is the current GMT
     * time in yyyy-MM-dd'T'HH:mm:ss form.
     */
    @Override
    public void updateAnalytics() {
        String module_name = "";
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            module_name = "STAFF MEMBERS";
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            module_name = "CHAPTER MEMBERS";
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            module_name = "BOARD MEMBERS";
        }

        String search_text = "";
        String clickType = "CLICK";
        if (CommonFunctions.HasValue(Search)) {
            search_text = Search;
            clickType = "SEARCH";
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("INFO", module_name, "",
                "", clickType, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", search_text, "", Header);
        analyticsDB.close();
    }
}
