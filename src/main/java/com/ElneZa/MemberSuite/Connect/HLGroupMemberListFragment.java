/*
 * Shows the members of one community as a paged list that is read back from a local members table.
 * The community key comes from the fragment arguments. onViewCreated builds the list and requests
 * page 1, and each response is stored through FeedMembersDB before startDrawing rebinds the list
 * from that table. Scrolling to the end requests further pages until the last stored row's number
 * reaches the total count or an error has been seen. Connect requests and returns from a member's
 * detail screen patch rows of the in-memory list in place. The fields isLoading, pageIndex and
 * isErrorFound are shared by the scroll listener, the refresh and login paths, and the response
 * callback.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;

import java.util.ArrayList;
import java.util.HashMap;

public class HLGroupMemberListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = HLGroupMemberListFragment.class.getSimpleName();
    private IndexFastScrollRecyclerView recyclerView;
    private View rootView;
    private MySwipeRefreshLayout swipe_container;
    private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;
    private ArrayList<UserInfo> attendeesList;
    private AttendeesAdapter attendeesAdapter;
    /**
     * Filter passed to the members query in Rebind; when it has a value, an empty result shows the
     * no-search-result screen instead of the no-data screen.
     */
    private String Search = "";
    /**
     * ID of the member whose connect request was sent last; the request callbacks use it to find
     * the row or record to update.
     */
    private String ClickedID = "";
    /**
     * Set when a page request starts and cleared by startDrawing, except when the status is 21 or
     * 22; loadMore does nothing while it is true.
     */
    boolean isLoading = false;
    /**
     * One-based page number sent with a page size of 30; view creation, refresh and login reset it
     * to 1.
     */
    private int pageIndex = 1;
    private String COMMUNITY_KEY;
    /**
     * Set when a page response is empty or contains ERROR_MESSAGE, which stops loadMore from
     * asking for more pages until a reset to page 1.
     */
    private boolean isErrorFound = false;

    /**
     * Puts the key into this instance's arguments and returns the same instance, not a new one, so
     * it must be called before the fragment is shown.
     */
    public HLGroupMemberListFragment newInstance(String COMMUNITY_KEY) {
        Bundle bundle = new Bundle();
        bundle.putString("COMMUNITY_KEY", COMMUNITY_KEY);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout params are set explicitly on the next
        // line.
        rootView = inflater.inflate(R.layout.group_members_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getHomeInstance().hideBottomNavigation();
        trackView("HL Members");
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if(getArguments() != null && getArguments().containsKey("COMMUNITY_KEY")){
            COMMUNITY_KEY = getArguments().getString("COMMUNITY_KEY");
        }
        // Runs after COMMUNITY_KEY is read because the analytics row records that key.
        updateAnalytics();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(HLGroupMemberListFragment.this);
        swipe_container.setColorSchemeColors(brandcolor);

        // The recycler view must exist before getFeedMembers, because the response callback binds
        // the adapter to it.
        setUpRecyclerView(view);

        isErrorFound = false;
        pageIndex = 1;
        getFeedMembers();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // The menu button is shown only when the current tab name is empty.
        if (this.getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            this.getHomeInstance().ShowMenuButton();
        }
        this.getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
    }

    /**
     * Sets up the list, its divider, its fast-scroll index bar (configured but kept hidden) and
     * the load-more trigger used for paging.
     */
    private void setUpRecyclerView(View rootView){
        recyclerView = rootView.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //FastScroller initializing code
        recyclerView.setIndexTextSize(12);
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 0.4);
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
        //FastScroller end code here
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 15, 15);
        recyclerView.addItemDecoration(mDividerItemDecoration);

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
                // Paging starts only once a first page has been bound and no request is in flight.
                if (!isLoading && attendeesList != null && attendeesList.size() > 0) {
                    FeedMembersDB dbAdapter = new FeedMembersDB(getContext());
                    // The last stored row tells how far paging has reached; for example, ROW_NUM
                    // 30 with TOTAL_COUNT 75 requests page 2, and after page 3 ROW_NUM 75 equals
                    // the total, so paging stops.
                    UserInfo lastPerson = dbAdapter.GetLastRecord();
                    dbAdapter.close();
                    if (lastPerson != null) {
                        int totalCount = Integer.parseInt(lastPerson.TOTAL_COUNT);
                        int rowNum = Integer.parseInt(lastPerson.ROW_NUM);
                        if ((rowNum < totalCount) && !isErrorFound) {
                            pageIndex++;
                            getFeedMembers();
                        }
                    }
                }
            }
        });
    }

    /**
     * Compares the first character of the trimmed last names of items i and i-1, with a missing
     * name counting as "". For example, Adams then Baker gives true and Baker then Brown gives
     * false. The comparison is case-sensitive, and i must be at least 1.
     */
    private boolean isDiffSection(int i){
        String currSection = CommonFunctions.HasValue(attendeesList.get(i).LAST_NAME) ? attendeesList.get(i).LAST_NAME.trim().substring(0, 1) : "";
        String prevSection = CommonFunctions.HasValue(attendeesList.get(i - 1).LAST_NAME) ? attendeesList.get(i - 1).LAST_NAME.trim().substring(0, 1) : "";
        return !currSection.equals(prevSection);
    }

    /**
     * Hides the error view, marks loading, shows the swipe spinner and posts a request for page
     * pageIndex of size 30. The response is written to FeedMembersDB through SetdatabaseObj, and
     * startDrawing then runs.
     */
    private void getFeedMembers() {
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        if (swipe_container != null)
            swipe_container.setRefreshing(true);

        FeedMembersDB mAdapter = new FeedMembersDB(getContext());
        // Page 1 flags the table to delete its rows before inserting, so a refresh replaces the
        // stored list while later pages append to it.
        if (pageIndex == 1) {
            mAdapter.DeleteAllBeforeInsert = true;
        }
        String url = Constants.WSUrl + "/GetDataForum";
        WSRequest request = new WSRequest(url, "", startDrawing, WSResponce.METHOD_POST);

        WSResponce ws = new WSResponce(getContext());
        String param = CommonFunctions.getFeedMemberParamHL(COMMUNITY_KEY);
        String body = CommonFunctions.getRequestBody((getResourceString(R.string.GetFeedMembers, this)),
                "", param, Integer.toString(pageIndex), "30");
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);

        request.SetdatabaseObj(mAdapter);
        request.SetReadResponse(true);
        ws.AddRequest(request);
        // Kept as the current request so onActivityResult can resend it after a token result.
        WSResponce.currentReq = request;
        // The swipe spinner shows progress in place of the progress dialog.
        ws.showProgressDialog(false);
        ws.Start();
    }

    /**
     * Response callback for page requests. It stops the spinner, and for any status other than 21
     * or 22 it clears the current request, rebinds on a good response or sets isErrorFound, then
     * clears Response and isLoading.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null)
                swipe_container.setRefreshing(false);
            String statusMsg = super.performRun(getContext());
            if (!(statusMsg.equals("21") || statusMsg.equals("22"))) {
                WSResponce.currentReq = null;
                try {
                    // A response counts as good only when it has a value and contains no
                    // ERROR_MESSAGE.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        Rebind();
                    } else {
                        isErrorFound = true;
                    }
                } catch (Exception e) {
                    AndroidLog.e(TAG, e.getMessage() + "");
                }
                // Cleared so a later callback does not read this response again.
                Response = "";
                isLoading = false;
            }
        }
    };

    public void executeSearch(String string) {

    }

    /**
     * Reloads every stored member matching Search into attendeesList. It creates the adapter on
     * the first call and otherwise pushes the list and opt-out flag to the existing adapter. An
     * empty result shows one of two error screens instead.
     */
    private void Rebind() {
        FeedMembersDB mAdapter = new FeedMembersDB(getContext());
        final Cursor cursor = mAdapter.getAllContactsList(Search);
        mAdapter.close();
        if (attendeesList == null) {
            attendeesList = new ArrayList<UserInfo>();
        } else {
            // The existing list object is cleared and refilled rather than replaced, so the
            // adapter built on it keeps seeing the same instance.
            attendeesList.clear();
        }
        HashMap<Integer, String> dataMap = new HashMap<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                UserInfo obj = FeedMembersDB.UserCursorToObj(cursor);
                attendeesList.add(obj);
            } while (cursor.moveToNext());

            // The opt-out setting is read on every rebind and passed to the adapter.
            boolean OptOut = isOptOut();
            if (attendeesAdapter == null) {
                attendeesAdapter = new AttendeesAdapter(getContext(), null, attendeesList, brandcolor, new SearchListner() {
                    @Override
                    public void onSearch(String searchString, boolean showSearch) {
                        executeSearch(searchString);
                    }
                }, new AttendeesAdapter.ItemClickListener() {

                    @Override
                    public void showMessageDetailView(String reciverID, String recieverName) {
                        showMessageDetail(reciverID, recieverName);
                    }

                    @Override
                    public void sendConnectReq(String ReqUserID) {
                        // Set before sending so runReqSendHL can find the member's row when the
                        // response arrives.
                        ClickedID = ReqUserID;
                        sendConnectRequestHL(ReqUserID, runReqSendHL);
                    }

                    @Override
                    public void showDetail(String ID, String headerText, boolean isNonMember, UserInfo selectedUserInfo) {
                        // Stored in the shared static field; onTabFragmentPresented reads it back
                        // on a BACK return to replace the matching row.
                        ConnectFeedFragment.selectedUserInfo = selectedUserInfo;
                        addview(ID, headerText, isNonMember, selectedUserInfo.LOGIN_USER_ID);
                    }
                }, OptOut, true, false, false);
                attendeesAdapter.shouldShowSearchBox(false);
                recyclerView.setAdapter(attendeesAdapter);
            } else {
                attendeesAdapter.updateOptOut(OptOut);
                attendeesAdapter.updateAttendeesList(attendeesList);
                attendeesAdapter.notifyDataSetChanged();
            }
            recyclerView.setIndexBarVisibility(false);
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        } else {
            if (CommonFunctions.HasValue(Search))
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError),
                        AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            else
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError),
                        AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        }
        recyclerView.setFastScrollEnabled(false);
    }

    /**
     * Callback for sendConnectionReq. On status "00" it records the request as "S" in RequestsDB
     * for ClickedID, rebinds the list and calls callConnectWS.
     */
    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            String statusMsg = super.performRun(getContext());
            if (CommonFunctions.HasValue(Response)) {
                // The current request is kept for statuses 21 and 22 and cleared for every other
                // status.
                if (!(statusMsg.equalsIgnoreCase("21") || statusMsg.equals("22")))
                    WSResponce.currentReq = null;
                if (statusMsg.equalsIgnoreCase("00")) {
                    // Update request status
                    RequestsDB rDb = new RequestsDB(c);
                    rDb.SendRequest(ClickedID, "S");
                    rDb.close();
                    Rebind();
                    if (attendeesAdapter != null) {
                        callConnectWS(false, false);
                    }
                }
            }
        }
    };

    /**
     * Callback for connect requests sent from the list. On status "00" it sets REQUEST_STATUS to
     * "P" on the first row whose ID matches ClickedID, ignoring case, and refreshes the adapter
     * without reading the table again.
     */
    private RunnableResponse runReqSendHL = new RunnableResponse() {
        @Override
        public void run() {
            String statusMsg = super.performRun(getContext());
            if (CommonFunctions.HasValue(Response)) {
                if (!(statusMsg.equalsIgnoreCase("21") || statusMsg.equals("22")))
                    WSResponce.currentReq = null;
                if (statusMsg.equalsIgnoreCase("00")) {
                    // Update request status
                    if (attendeesList != null && attendeesList.size() > 0) {
                        for (int index = 0; index < attendeesList.size(); index++) {
                            UserInfo user = attendeesList.get(index);
                            if (user.ID.equalsIgnoreCase(ClickedID)) {
                                user.REQUEST_STATUS = "P";
                                attendeesList.set(index, user);
                                break;
                            }
                        }
                        if (attendeesAdapter != null) {
                            attendeesAdapter.updateAttendeesList(attendeesList);
                            attendeesAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    /**
     * Opens the reply screen addressed to the chosen member, passing the ID and display name as
     * extras.
     */
    private void showMessageDetail(String reciverID, String recieverName) {
        Intent intentDetail = new Intent(getContext(), HLReplyMessage.class);
        intentDetail.putExtra("RECEIVERID", reciverID);
        intentDetail.putExtra("DISPLAY_NAME", recieverName);
        startActivity(intentDetail);
    }

    /**
     * Posts an InsertUpdateConnect request with the logged-in user ID, target ID, meeting code,
     * "S" and "HL". The context is cast to HomeScreen, and runSendReq handles the result.
     */
    private void sendConnectionReq(String ReqUserID) {
        ClickedID = ReqUserID;
        WSResponce ws = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
        String sParam = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), ReqUserID, ((HomeScreen) c).GetMeetingCode(), "S", "HL");
        String senderName = "";
        String body = CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), senderName, "", sParam);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        ws.AddRequest(request);
        WSResponce.currentReq = request;
        ws.SetShowNetNotavalableMessage(true);
        ws.Start();
    }

    /**
     * Shows an alert on the UI thread; pressing OK dismisses it, rebinds the list and refreshes
     * the connect data.
     */
    private void showAlert(final String Message) {
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = HomeScreen.getMessage(c, "alertTitle");
                CustomDialog dialog = new CustomDialog();
                dialog.showAlert(c, title, Message, HomeScreen.getMessage(c, "APP_OK"), new CustomDialog.AlertButtonListener() {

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

    /**
     * A case-insensitive match of the logged-in user ID against either ID opens the user's own
     * profile for a result under the Logout code. Any other member opens the member profile
     * fragment, or passes null when ID is empty.
     */
    private void addview(String ID, String headerText, boolean isNonMMember, String receiverID) {
        String userID = GetUserID();
        if (userID.equalsIgnoreCase(ID) || receiverID.equalsIgnoreCase(userID)) {
            Intent userProfile = new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", headerText);
            startActivityForResult(userProfile, Constants.Logout);
        } else {
            ShowDetailView(CommonFunctions.HasValue(ID)
                    ? ClientMappingProxyClass.getNewMemberProfile().newInstance(ID, isNonMMember, "HIGHER_LOGIC_MODULE")
                    : null, headerText);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason pReason) {
        super.onTabFragmentPresented(pReason);
        if (pReason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            if (ConnectFeedFragment.selectedUserInfo != null) {
                if (attendeesList != null && attendeesList.size() > 0) {
                    for (int index = 0; index < attendeesList.size(); index++) {
                        UserInfo user = attendeesList.get(index);
                        if (user.ID.equalsIgnoreCase(ConnectFeedFragment.selectedUserInfo.ID)) {
                            attendeesList.set(index, ConnectFeedFragment.selectedUserInfo);
                            break;
                        }
                    }
                    if (attendeesAdapter != null) {
                        attendeesAdapter.updateAttendeesList(attendeesList);
                        attendeesAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Login and Logout results reach the base class; they then rerun PerformLoginLogout.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        } else if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            if (WSResponce.currentReq != null) {
                WSResponce ws = new WSResponce(getContext());
                ws.AddRequest(WSResponce.currentReq);
                ws.Start();
            }
        }
    }

    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                if (getHomeInstance().mTabStacker != null) {
                    if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                        getHomeInstance().mTabStacker.popToTop(true);
                    }
                }
            } else {
                is5050View = false;
                Set5050View();
                pageIndex = 1;
                isErrorFound = false;
                getFeedMembers();
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isErrorFound = false;
        getFeedMembers();
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB adb = new AnalyticsDB(getContext());
        String ClickedDate = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        adb.InsertAnalytics("FORUM", "FORUM MEMBER", "", "", "CLICK", COMMUNITY_KEY, ClickedDate, "", "", "", "", Header);
        adb.close();
    }

}
