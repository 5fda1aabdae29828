/*
 * Shows the members of one group, identified by PAGE_ID, in a fast-scroll list. Each page is
 * fetched from a web service, stored in the local FeedMembersDB table, and then read back from
 * that table to fill the adapter. Control runs like this: onCreateView reads the arguments and
 * sets up the host screen's shared search header, and onViewCreated builds the list and asks for
 * page 1. The startDrawing callback then clears isLoading and calls Rebind, which rebuilds the
 * list from a cursor filtered by Search. Scrolling to the end asks for the next page, and
 * connection requests go through a second service call.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupMemberListFragment extends BaseConnectDetailFragment {

    /**
     * Sent as a string together with pageIndex in every member request body.
     */
    public static final String PAGE_SIZE = "50";
    private final String TAG = GroupMemberListFragment.class.getSimpleName();
    /**
     * Current filter text, where empty means no filter. It decides the request filter, the cursor
     * filter, the adapter highlight and which error screen Rebind shows.
     */
    private String Search = "";
    /**
     * Holds the user id of the last connection request so that runSendReq can record it in
     * RequestsDB once the asynchronous response arrives.
     */
    private String ClickedID = "";
    private TextView txtMessage;
    private LinearLayout LLSearch, llBackButton;
    private EditText et_search;
    private IndexFastScrollRecyclerView recyclerView;
    private AttendeesAdapter attendeesAdapter;
    private ArrayList<UserInfo> attendeesList;
    private ArrayList<FeedGroupInfo> groupList;
    /**
     * Read from the arguments in onCreateView and left null if they are absent. It feeds both the
     * member request parameters and every analytics row.
     */
    private String PAGE_ID;
    /**
     * Set true when a fetch starts and false in startDrawing. loadMore checks it so that no second
     * page request starts while one is in flight.
     */
    boolean isLoading = false;
    private View view;
    /**
     * One-based page counter. It is reset to 1 when the view is created, on login, and on every
     * fetch made while a filter is set.
     */
    private int pageIndex = 1;
    private ImageView imgSearch;
    private ImageView imgSearchBar;
    private TextViewPlus txtCancelSearch;
    private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;

    /**
     * Shared by imgSearch, txtCancelSearch and imgSearchBar. The search icon opens the bar with
     * the current filter filled in. Cancel hides the bar, clears the text and refetches only when
     * a filter was active, so cancelling an empty search makes no network call.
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

                if (CommonFunctions.HasValue(Search)) {
                    executeSearch("");
                }
            }
        }
    };

    /**
     * Stores PAGE_ID in this instance's own arguments and returns the same instance, so callers
     * write new GroupMemberListFragment().newInstance(id). onCreateView reads the arguments later.
     */
    public GroupMemberListFragment newInstance(String PAGE_ID) {

        Bundle args = new Bundle();
        args.putString("PAGE_ID", PAGE_ID);
        this.setArguments(args);
        return this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its layout params are set by hand on the
        // next line.
        view = inflater.inflate(R.layout.group_members_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        getHomeInstance().hideBottomNavigation();
        trackView(AppSharedPref.getSelectedMenu() + " Members");
        ChangeFontSize = false;

        // Turns the shared ads flag off for this screen. onTabFragmentPresented does the same
        // again when the user comes back to it.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (getArguments() != null) {
            if (getArguments().containsKey("PAGE_ID")) {
                PAGE_ID = getArguments().getString("PAGE_ID");
            }
        }

        // Runs after PAGE_ID is read because the analytics row includes it.
        updateAnalytics();

        // Must run before toggleEventButtons, which wires the search listeners only once LLSearch
        // has been set here.
        initSearchView();
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtMessage = (TextView) view.findViewById(R.id.txtNoResult);
        // The recycler view has to exist before the fetch, because Rebind sets its adapter when
        // the response arrives.
        setUpRecyclerView(view);
        // Starting from page 1 also makes getFeedMembers replace any rows already stored from an
        // earlier visit.
        pageIndex = 1;
        getFeedMembers();

    }

    /**
     * The search views belong to the host activity's header, not to this fragment's layout, so
     * other screens share them. This method restyles them: full width with 10dp side margins, a
     * white bar, black text and localized hint and cancel texts.
     */
    private void initSearchView() {
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();

        relParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        relParams.setMargins(CommonFunctions.convertDpToPixel(10f, getContext()), 0, CommonFunctions.convertDpToPixel(10f, getContext()), 0);
        LLSearch.setLayoutParams(relParams);

        LinearLayout LLSearchBar1 = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);

        // mutate gives this background its own state, so the white colour does not change other
        // views built from the same drawable.
        GradientDrawable drawable = (GradientDrawable) LLSearchBar1.getBackground().mutate();
        drawable.setColor(Color.WHITE);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        getHomeInstance().ResetButton();

        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 0) {
            getHomeInstance().ShowBackButton();
        } else {
            getHomeInstance().ShowMenuButton();
        }

        if (LLSearch != null) {

            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done, Search and Go all submit the search and consume the event by returning
                    // true. Empty text only shows a toast, and the keyboard is hidden in both
                    // cases.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_GO) {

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

            // Coming back to the screen with an active filter reopens the bar with the filter text
            // still in it.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }

        }
    }

    private void setUpRecyclerView(View rootView) {
        recyclerView = (IndexFastScrollRecyclerView) rootView.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setIndexTextSize(12);
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 0.4);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarWidth(40);
        recyclerView.setPreviewPadding(0);
        recyclerView.setIndexBarTextColor(brandcolor);
        recyclerView.setPreviewTextSize(60);
        recyclerView.setPreviewColor("#33334c");
        recyclerView.setPreviewTextColor("#FFFFFF");
        recyclerView.setPreviewTransparentValue(0.6f);
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);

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
                AndroidLog.e(TAG, "Load More...");
                if (!isLoading && null != attendeesList && attendeesList.size() > 0) {
                    FeedMembersDB feedMembersDB = new FeedMembersDB(getContext());
                    UserInfo lastRecord = feedMembersDB.GetLastRecord();
                    feedMembersDB.close();
                    // Request the next page only while the last stored row is below the server's total
                    if (null != lastRecord) {
                        int total_count = Integer.parseInt(lastRecord.TOTAL_COUNT);
                        if (Integer.parseInt(lastRecord.ROW_NUM) < total_count) {
                            pageIndex++;
                            getFeedMembers();
                        }
                    }
                }
            }
        });
    }

    /**
     * Showing the bar hides the search icon and the header count. Hiding it shows the icon again,
     * tinted white, and hides the count whenever it has text.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            if (null != llBackButton && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                // The tag records that this fragment hid the back button. The hide branch restores
                // the button only when this tag is present, then clears it.
                llBackButton.setTag(R.id.selected, true);
            }
            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (null != llBackButton && null != llBackButton.getTag(R.id.selected)) {
                llBackButton.setVisibility(View.VISIBLE);
                TextView txtCountMenu = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                    txtCountMenu.setVisibility(View.GONE);
                }
                llBackButton.setTag(R.id.selected, null);
            }
            TextView txtCountMenu = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                txtCountMenu.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    private void getFeedMembers() {
        // Whenever page 1 is requested, DeleteAllBeforeInsert is set so the DB object replaces the
        // stored rows instead of appending to them. The response JSON is written into
        // feedMembersDB through SetdatabaseObj before startDrawing runs.
        isLoading = true;
        FeedMembersDB feedMembersDB = new FeedMembersDB(getContext());
        if (pageIndex == 1) {
            feedMembersDB.DeleteAllBeforeInsert = true;
        }
        WSRequest oWSRequest = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing,
                WSResponce.METHOD_POST);
        String txt = "";
        if (CommonFunctions.HasValue(Search)) {
            // For example, Search "ann" gives the filter text "FULL_NAME=%ann".
            txt = "FULL_NAME=%" + Search;
        }
        if (CommonFunctions.HasValue(txt)) {
            // While a filter is set, every call, including those from loadMore, asks for page 1
            // and replaces the stored rows.
            pageIndex = 1;
            feedMembersDB.DeleteAllBeforeInsert = true;
        }
        WSResponce oWSResponce = new WSResponce(getContext());
        String replaceText = CommonFunctions.getFeedMemberParam(PAGE_ID);
        oWSRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedMembers, this),
                txt, replaceText, Integer.toString(pageIndex), PAGE_SIZE));
        oWSRequest.SetUploadJsonResponce(true);
        oWSRequest.SetdatabaseObj(feedMembersDB);

        oWSResponce.AddRequest(oWSRequest);
        oWSResponce.Start();
    }

    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            // Clears the response text held by the base class. The list is then rebuilt from the
            // database rows the request stored, not from this text.
            Response = "";
            isLoading = false;
            Rebind();
        }
    };

    private void Rebind() {

        FeedMembersDB feedMembersDB = new FeedMembersDB(getContext());
        Cursor cursor = feedMembersDB.getAllContactsList(Search);

        if (attendeesList == null) {
            attendeesList = new ArrayList<>();
        } else {
            attendeesList.clear();
        }

        HashMap<String, UserInfo> recordMap = new HashMap<>();
        if (cursor != null && cursor.getCount() > 0) {

            // Because the count was checked above, moveToFirst lands on a row before the first
            // read inside the do-while.
            cursor.moveToFirst();
            do {
                UserInfo obj = FeedMembersDB.UserCursorToObj(cursor);
                attendeesList.add(obj);
            } while (cursor.moveToNext());

            boolean isOptOut = isOptOut();

            // The adapter receives tempList, a separate list, so clearing attendeesList on the
            // next rebind does not empty the list that was passed in.
            ArrayList<UserInfo> tempList = new ArrayList<>();
            if (attendeesList != null) {
                tempList.addAll(attendeesList);
            }

            // The adapter is created once. Its own search box is turned off, and its search
            // callback forwards to executeSearch. Later rebinds only push the opt-out flag and the
            // new list.
            if (attendeesAdapter == null) {
                attendeesAdapter = new AttendeesAdapter(getContext(), null, tempList, brandcolor, new SearchListner() {
                    @Override
                    public void onSearch(String query, boolean reset) {
                        executeSearch(query);
                    }
                }, new AttendeesAdapter.ItemClickListener() {
                    @Override
                    public void showMessageDetailView(String userId, String fullName) {
                        showMessageDetail(userId, fullName);
                    }

                    @Override
                    public void sendConnectReq(String userId) {
                        sendConnectionReq(userId);
                    }

                    @Override
                    public void showDetail(String clickedID, String headerText, boolean isDirectory, UserInfo obj) {
                        addview(clickedID, headerText, isDirectory);
                    }
                }, isOptOut, false, false, false);

                if (CommonFunctions.HasValue(Search)) {
                    attendeesAdapter.setSearchText(Search);
                }

                attendeesAdapter.shouldShowSearchBox(false);
                recyclerView.setAdapter(attendeesAdapter);
            } else {
                attendeesAdapter.updateOptOut(isOptOut);
                attendeesAdapter.updateAttendeesList(tempList);
                attendeesAdapter.notifyDataSetChanged();
            }

            view.findViewById(R.id.appError).setVisibility(View.GONE);
        } else {

            // With no rows, the adapter gets the list that was just cleared, so old entries
            // disappear. The error screen shows no-result text when a filter is set and no-record
            // text otherwise.
            if (attendeesAdapter != null) {
                attendeesAdapter.updateAttendeesList(attendeesList);
                attendeesAdapter.notifyDataSetChanged();
            }
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
            // The search icon is hidden whenever the result is empty, filtered or not.
            imgSearch.setVisibility(View.GONE);
        }
    }

    private void showMessageDetail(String userId, String fullName) {
        // When userId is empty, a null fragment is passed on to ShowDetailView together with the
        // name.
        MessageDetail fragment = null;
        if (CommonFunctions.HasValue(userId)) {

            fragment = new MessageDetail().newInstance(userId);
        }
        ShowDetailView(fragment, fullName);
    }

    private void sendConnectionReq(String userId) {
        // ClickedID is stored before the call because the response callback needs it. The sender
        // id and meeting code come from c cast to HomeScreen.
        ClickedID = userId;
        WSResponce obj = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect",
                "", runSendReq, WSResponce.METHOD_POST);

        String reqBody = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), userId, ((HomeScreen) c).GetMeetingCode(), "S", "MOSAIC");
        request.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "",
                "", reqBody));

        request.SetUploadJsonResponce(true);
        obj.AddRequest(request);
        obj.SetShowNetNotavalableMessage(true);
        obj.Start();
    }


    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            // An empty Response does nothing. An ERROR_CODE of "00" first records the request as
            // sent in RequestsDB. Both outcomes then rebind the list and, if the adapter exists,
            // refresh the connection data.
            if (CommonFunctions.HasValue(Response)) {
                final String ErrorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (ErrorCode.equalsIgnoreCase("00")) {
                    RequestsDB requestsDB = new RequestsDB(c);
                    requestsDB.SendRequest(ClickedID, "S");
                    requestsDB.close();
                    Rebind();
                    if (attendeesAdapter != null) {
                        callConnectWS(false, false);
                    }
                } else {
                    Rebind();
                    if (attendeesAdapter != null) {
                        callConnectWS(false, false);
                    }
                }
            }
        }
    };

    private void showAlert(final String str) {
        // The dialog is shown on the UI thread. Its OK button dismisses it and refreshes the list
        // and connection data the same way runSendReq does.
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String title = HomeScreen.getMessage(c, "alertTitle");
                String btnText = HomeScreen.getMessage(c, "APP_OK");


                new CustomDialog().showAlert(c, title, str, btnText, new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        Rebind();
                        if (attendeesAdapter != null) {
                            callConnectWS(false, false);
                        }
                    }
                });

            }
        });
    }

    public void executeSearch(String text) {
        // The comparison ignores case, so searching "Ann" after "ann" sends no new request.
        // Otherwise the filter, the adapter highlight and the fetch are all updated.
        if (!Search.equalsIgnoreCase(text)) {
            Search = text;
            if (attendeesAdapter != null) {
                attendeesAdapter.setSearchText(text);
            }
            getFeedMembers();
        }
    }

    private void addview(String clickedID, String headerText, boolean isDirectory) {
        // Tapping the user's own id opens UserProfileActivity with the Constants.Logout request
        // code, which onActivityResult handles. Other ids open a member profile fragment, or null
        // when the id is empty.
        if (this.GetUserID().equalsIgnoreCase(clickedID)) {
            Intent profileActivity = new Intent(getContext(), UserProfileActivity.class);
            profileActivity.putExtra("HeaderText", headerText);
            startActivityForResult(profileActivity, Constants.Logout);
        } else {
            ShowDetailView(CommonFunctions.HasValue(clickedID)
                    ? ClientMappingProxyClass.getNewMemberProfile().newInstance(clickedID, isDirectory, "GROUP_MEMBER") : null, headerText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than Login and Logout are ignored here and never reach super.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    // Perform action on Login / Logout
    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {

            // With no user id, meaning a logout, the Group tab is popped back to its root. After a
            // login, the 5050 view is reset and members are refetched from page 1, which replaces
            // the stored rows.
            if (!CommonFunctions.HasValue(GetUserID())) {
                if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                }
            } else {
                is5050View = false;
                Set5050View();

                pageIndex = 1;
                getFeedMembers();
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);

        // Only a return via back navigation disables ads again, restores the header and logs
        // another analytics view.
        if (presentReason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            setHeader(Header);
            updateAnalytics();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        // Each call inserts a new FORUM MEMBER click row, stamped with the GMT time to the second
        // and tagged with PAGE_ID and Header.
        String insertedDate = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        analyticsDB.InsertAnalytics("FORUM", "FORUM MEMBER", "", "", "CLICK", PAGE_ID, insertedDate, "", "", "", "", Header);
        analyticsDB.close();
    }
}
