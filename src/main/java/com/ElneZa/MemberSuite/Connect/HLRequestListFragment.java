/*
 * Shows the signed-in member's pending connection requests in one list, with received requests
 * first and sent requests after them, each group under its own section header. Loading is a chain:
 * getReceivedRequests posts a request whose reply, handled by runRecv, starts a new requestList
 * and then calls getSentRequests. The reply to that call, handled by runSent, appends to the same
 * list and posts a message to mHandler, which binds the adapter or shows an empty screen. Accept
 * and Ignore on a received row send a status update through UpdateStatus, and a successful reply
 * reloads the whole chain. The shared requestList, the ClickedID field and the static
 * WSResponce.currentReq carry state between these steps.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.HLRequestInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.HLRequestParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class HLRequestListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stores the flag in this same instance's arguments and returns that instance. onViewCreated
     * reads the flag back from the arguments.
     */
    public HLRequestListFragment newInstance(boolean FromEvent)
    {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", FromEvent);
        this.setArguments(args);
        return this;
    }

    private ItemRecyclerViewAdapter recyclerViewAdapter;
    private String Search = "";
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout swipe_container;
    private RelativeLayout rlRecyclerView;
    /**
     * Replaced with a new list each time a received-requests reply arrives, then extended with
     * sent requests. The adapter, the section decoration and mHandler all read this same
     * reference.
     */
    private ArrayList<HLRequestInfo> requestList;
    private ProgressBar progress_bar;
    private View view;
    private boolean FromEvent;
    private RequestManager imageLoader;
    /**
     * Set by an Accept or Ignore click just before UpdateStatus reads it, so it always holds the
     * key of the row clicked last.
     */
    private String ClickedID = "";


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so full-size layout parameters are set on it
        // here.
        view = inflater.inflate(R.layout.request_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        trackView("HL Requests");
        ChangeFontSize = false;
        imageLoader = Glide.with(getContext());
        // Read once per view creation. It chooses the "YM" or "HL" request parameters and which ID
        // the row buttons carry.
        isYM = isYMLicenced();
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // onViewStateRestored runs after onViewCreated, so a saved value replaces the argument
        // value only after the first load has already used the argument value.
        if (savedInstanceState != null)
            FromEvent = savedInstanceState.getBoolean("FromEvent");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("FromEvent", FromEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load in performOncreate below depends on FromEvent being set here from the
        // arguments.
        if (getArguments() != null)
            FromEvent = getArguments().getBoolean("FromEvent");

        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        rlRecyclerView = view.findViewById(R.id.rlRecyclerView);
        progress_bar = view.findViewById(R.id.progress_bar);
        setUpRecyclerView(view);

        performOncreate();

    }

    void SetDefaultHeader() {
        if (FromEvent)
            Header = getMessage(getContext(), "APP_Connections");
        else {
            MainMenuDB menuDB = new MainMenuDB(getContext());
            // Falls back to "Connect" when the menu database has no name for the CONNECT entry.
            Header = CommonFunctions.HasValue(menuDB.FetchName("CONNECT")) ? menuDB.FetchName("CONNECT") : "Connect";
            if (!isEventConnectVisible() && FromEvent)
                Header = getMessage(getContext(), "APP_Attendees");
            menuDB.close();
        }
        setHeader(Header);
    }

    @Override
    public void performOncreate() {
        SetDefaultHeader();
        PerformLoginLogout();
    }

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    @Override
    public void PerformLoginLogout() {
        // Returns early when the fragment is detached, because every branch below needs a context.
        if(getContext() == null)
            return;

        // A missing user ID is checked before event registration, so a signed-out user sees the
        // login message even inside an event.
        if (!CommonFunctions.HasValue(GetUserID()) || (FromEvent && !isREGInEvent())) {
            AppErrorUtility.Error type = AppErrorUtility.Error.NO_DATA;

            String message = "";
            if (!CommonFunctions.HasValue(GetUserID())) {
                type = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
                message = "ConnectLoginRequire";
            } else if (!isREGInEvent() && FromEvent) {
                message = "NotRegInSession";
            }

            // Only the container is hidden on this path; getReceivedRequests hides the error view
            // again on the next load.
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), type, getMessage(getContext(), message));
            rlRecyclerView.setVisibility(View.GONE);
        } else {
            // Each successful pass logs an analytics row before it starts the received-then-sent
            // request chain.
            updateAnalytics();
            getReceivedRequests();
        }
    }

    /**
     * Restarts the full chain. Only received requests are fetched here, and the sent requests
     * follow from runRecv.
     */
    public void Rebind() {
        getReceivedRequests();
    }

    private boolean isYM = false;

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        // The menu button shows when there is no current tab, or when the Connect tab's top
        // fragment is the feed. Otherwise only tablets get a back button.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") ||
                (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(CONNECT_TAB_NAME) &&
                        getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)) {
            getHomeInstance().ShowMenuButton();
        } else if (isTablet) {
            getHomeInstance().ShowBackButton();
        }
    }

    private boolean isLoading =false;
    /**
     * Called only from runRecv after the received list has been rebuilt, so requestList is never
     * null when runSent appends to it.
     */
    private void getSentRequests() {
        isLoading =true;

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runSent, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());

        // Uses the same GetDataConnect endpoint as the received call; only the request resource
        // string and the callback differ.
        String contactReqObj = CommonFunctions.getContactsReqParam(isYM ? "YM" : "HL");
        String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.ConnectRequest_SENT_HL, this), "", contactReqObj);

        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        // Recorded so that onActivityResult can post this same request again.
        WSResponce.currentReq = request;
        responce.showProgressDialog(false);

        responce.Start();
    }

    /**
     * This method is used to get the received requests from WebService
     */
    private void getReceivedRequests() {
        // The error view is hidden and the swipe spinner turned on before the call. runRecv or
        // runSent turns the spinner off again.
        view.findViewById(R.id.appError).setVisibility(View.GONE);

        isLoading =true;
        if (swipe_container != null)
            swipe_container.setRefreshing(true);

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runRecv, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());

        String contactReqObj = CommonFunctions.getContactsReqParam(isYM ? "YM" : "HL");
        String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.ConnectRequest_RECEIVED_HL, this), "", contactReqObj);

        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.showProgressDialog(false);

        responce.Start();
    }

    /**
     * This method is used to set up recycler view initialization and its different operation
     *
     * @param view
     */
    private void setUpRecyclerView(View view) {

        // Rows get a divider plus a 40 dp section header drawn by RecyclerSectionItemDecoration,
        // whose header text comes from the sender flag of each item.
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        Drawable divider_drawable = GetDrawable(R.drawable.divider);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), divider_drawable, 16, 16);
        recyclerView.addItemDecoration(divider);
        recyclerView.addItemDecoration(new RecyclerSectionItemDecoration(CommonFunctions.convertDpToPixel(40, getContext()),
                R.layout.divider_request_list, true, new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                // Position 0 is tested first, so isDiffSection never reads index -1.
                return position == 0
                        || isDiffSection(position);
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // Returns an empty header for positions past the list end, for example while the
                // list is being replaced.
                return requestList != null && requestList.size() > position ? requestList.get(position).isSender() ? "Sent" : "Received" : "";
            }
        }));



        // Scrolling hides the bottom ad and scrolling back shows it again, inside the container
        // that getAdsParent returns.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }
        });

    }



    /**
     * A header starts where the sender flag changes from the row above. For [received, received,
     * sent], only position 2 differs from position 1, so headers fall at 0 ("Received") and 2
     * ("Sent").
     */
    private boolean isDiffSection(int position) {
        return requestList != null
                && requestList.size() > position
                && requestList.get(position).isSender() != requestList.get(position - 1).isSender() ;
    }

    /**
     * This method is used to store the search text and reset the adapter when it changes
     *
     * @param SearchText
     */
    public void executeSearch(String SearchText) {
        // Comparison ignores case. Only a changed text is stored and drops the adapter, and no
        // reload is started here. Search then picks the empty-screen type and the analytics
        // action.
        if (!Search.equalsIgnoreCase(SearchText)) {
            Search = SearchText;
            recyclerViewAdapter = null;
        }
    }

    @Override
    public void onRefresh() {
        Rebind();
    }

    private void showDetail(String memberID, String Header) {
        // Matching ignores case. The member's own ID opens the profile activity for a result with
        // the Logout request code instead of a member profile page.
        if (GetUserID().equalsIgnoreCase(memberID)) {
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", Header), Constants.Logout);
        } else {
            // A blank member ID passes null to ShowDetailView.
            ShowDetailView(CommonFunctions.HasValue(memberID)
                    ? ClientMappingProxyClass.getNewMemberProfile().newInstance(memberID, false, "HIGHER_LOGIC_MODULE") : null, Header);
        }
    }

    /**
     * Binds HLRequestInfo rows. Accept, Ignore and row clicks report back to the enclosing
     * fragment through ClickedID, UpdateStatus and showDetail.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> {
        private ArrayList<HLRequestInfo> arrayList;
        private Context context;
        private boolean isRec = false;

        public ItemRecyclerViewAdapter(Context context, ArrayList<HLRequestInfo> arrayList, boolean isRec) {
            this.context = context;
            this.arrayList = arrayList;
            this.isRec = isRec;
        }


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, parent, false);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            // The row tag holds the other party's ID: the receiver for a sent request and the
            // sender for a received one. The row click listener opens that member's profile.
            if (arrayList.get(position).isSender()) {
                holder.rootView.setTag(arrayList.get(position).getRECEIVERID());

            } else {
                holder.rootView.setTag(arrayList.get(position).getSENDERID());
            }
            String FULL_NAME = arrayList.get(position).getFULL_NAME();
            holder.txt_user_name.setText(FULL_NAME);

            String URL = arrayList.get(position).getPICTURE();
            if (!CommonFunctions.HasValue(FULL_NAME)) {
                FULL_NAME = null;
            }
            // The initial is the first character of the trimmed name, for example " Anna" gives
            // "A". An empty or missing name gives "#", and the badge colour is derived from that
            // initial.
            String inits = CommonFunctions.HasValue(FULL_NAME) ? FULL_NAME.trim().substring(0, 1) : "#";
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                    .endConfig()
                    .buildRound(inits, MemberInitialColor.getColor(inits));

            // Glide loads the picture only when a URL exists and is not the default no-image path.
            // The initials badge serves as placeholder and error image, and is shown directly
            // otherwise.
            if (CommonFunctions.HasValue(URL) && !URL.endsWith("/no-image-person.png"))
                imageLoader
                        .load(URL)
                        .placeholder(drawable)
                        .error(drawable)
                        .circleCrop()
                        .into(holder.imgUser);
            else
                holder.imgUser.setImageDrawable(drawable);


            // Rows are recycled, so the button bar is shown or hidden on every bind, not just set
            // once.
            if (!arrayList.get(position).isSender()) {
                holder.LLReqButtons.setVisibility(View.VISIBLE);
                holder.btnAccept.setText(HomeScreen.getMessage(context, "APP_Accept"));
                holder.btnIgnore.setText(HomeScreen.getMessage(context, "APP_Ignore"));

                // The buttons carry the sender ID in YM mode and the friend-request record key
                // otherwise. That value becomes ClickedID and is sent by UpdateStatus.
                if(isYM){
                    holder.btnAccept.setTag(arrayList.get(position).getSENDERID());
                    holder.btnIgnore.setTag(arrayList.get(position).getSENDERID());
                } else {
                    holder.btnAccept.setTag(arrayList.get(position).getFRIEND_REQUEST_RECORD_KEY());
                    holder.btnIgnore.setTag(arrayList.get(position).getFRIEND_REQUEST_RECORD_KEY());
                }
            } else {
                holder.LLReqButtons.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Listeners are attached once per holder and read the tags set in onBindViewHolder at
         * click time, so they always act on the row currently bound.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_user_name;
            private TextView txt_duration;
            private ImageView imgUser;
            private View rootView;
            private LinearLayout LLReqButtons;
            private MaterialButton btnAccept, btnIgnore;


            public ItemViewHolder(View view) {
                super(view);
                txt_user_name = view.findViewById(R.id.txt_user_name);
                txt_user_name.setTag("donotchangefont");
                txt_duration = view.findViewById(R.id.txt_duration);
                txt_duration.setTag("donotchangefont");
                imgUser = view.findViewById(R.id.imgUser);
                LLReqButtons = view.findViewById(R.id.LLReqButtons);
                btnAccept = view.findViewById(R.id.btnAccept);

                // Only the Accept button is tinted with the brand colour.
                ViewCompat.setBackgroundTintList(btnAccept, ColorStateList.valueOf(MainFragment.brandcolor));

                btnIgnore = view.findViewById(R.id.btnIgnore);

                // "A" and "R" are the status codes sent for Accept and Ignore.
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickedID = v.getTag().toString();
                        UpdateStatus("A");
                    }
                });
                btnIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickedID = v.getTag().toString();
                        UpdateStatus("R");
                    }
                });


                this.rootView = view;
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String MemberID = v.getTag().toString();
                        showDetail(MemberID, getMessage(context, "APP_Profile"));
                    }
                });
            }
        }
    }

    /**
     * Second step of the load: appends sent requests, marked as sender, after the received ones,
     * then stops the spinner and picks message 0 or 1 by total size.
     */
    private RunnableResponse runSent = new RunnableResponse() {
        @Override
        public void run() {
            String mError = super.performRun(getContext());
            // For codes 21 and 22 nothing is parsed and currentReq stays set, but the spinner and
            // message steps below still run.
            if (mError.equals("21") || mError.equals("22")) {
            } else {
                WSResponce.currentReq = null;
                try {
                    // A reply containing ERROR_MESSAGE adds nothing, and the received rows already
                    // in the list are kept.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        ArrayList<HLRequestInfo> LocalList = (ArrayList<HLRequestInfo>) new HLRequestParser(Response).GetList();
                        if (LocalList != null && LocalList.size() > 0) {
                            for (HLRequestInfo connectionInfo : LocalList) {
                                connectionInfo.setSender(true);
                                requestList.add(connectionInfo);
                            }
                        }
                    }
                    Response = "";
                } catch (Exception e) {
                    AndroidLog.e(TAG, "" + e.getMessage());
                }
            }


            if (swipe_container != null)
                swipe_container.setRefreshing(false);

            // The list check counts received and sent rows together. Two received and no sent rows
            // still bind the adapter through message 0.
            if (requestList != null && requestList.size() > 0) {
                mHandler.sendEmptyMessage(0);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }
    };
    private final String TAG = HLRequestListFragment.class.getSimpleName();
    /**
     * First step of the load: rebuilds requestList from received requests, stores their count,
     * refreshes the alert badge and then starts the sent-requests call.
     */
    private RunnableResponse runRecv = new RunnableResponse() {
        @Override
        public void run() {
            String mError = "";
            // While a dialog is visible or the connect feed call is running, the error code is
            // read straight from Response instead of through performRun.
            if (RunnableResponse.isDialogVisible || ConnectFeedFragment.CONNECT_WS_CALLING) {
                ErrorInfo info = new ErrorCodeParser(Response).GetErrorInfo();
                if(info != null){
                    mError =  info.getERROR_CODE();
                }
            } else {
                 mError = super.performRun(getContext());
            }



            // The list is replaced with an empty one before any error check, so an error reply from
            // the received call always ends with an empty list and the no-data screen, never the
            // previous results.
            if(requestList == null){
                requestList = new ArrayList<>();
            } else {
                requestList = new ArrayList<>();
            }

            // On codes 21, 22, 03 or 02 the chain stops here and the sent call is not made. The
            // list was just emptied, so message 1 always follows.
            if (CommonFunctions.HasValue(mError) &&
                    (mError.equals("21")  || mError.equals("22") ||
                            mError.equals("03") || mError.equals("02"))) {

                if (swipe_container != null)
                    swipe_container.setRefreshing(false);

                if (requestList != null && requestList.size() > 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(1);
                }

            } else {
                WSResponce.currentReq = null;
                try {
                    // Rows from this reply are marked as received, which keeps them ahead of the
                    // sent rows added later.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        ArrayList<HLRequestInfo> LocalList = (ArrayList<HLRequestInfo>) new HLRequestParser(Response).GetList();

                        if (LocalList != null && LocalList.size() > 0) {
                            for (HLRequestInfo connectionInfo : LocalList) {
                                connectionInfo.setSender(false);
                                requestList.add(connectionInfo);
                            }

                            // The count is stored as text, for example three requests give "3". An
                            // empty string is stored when there are none or the reply holds an
                            // error.
                            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "" + LocalList.size());
                        } else {
                            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
                        }
                    }
                    else {
                            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
                        }

                    Response = "";

                    if (getHomeInstance() != null)
                        getHomeInstance().showAlertCount();

                    // Called only after the received list is complete, so the sent rows can only
                    // be appended after it.
                    getSentRequests();

                } catch (Exception e) {
                    AndroidLog.e(TAG, "" + e.getMessage());
                }
            }
        }
    };
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The alert badge is refreshed only while this fragment is the current page of the
            // Connect feed on the home screen.
            if(getHomeInstance() != null &&
                    getHomeInstance().mf instanceof ConnectFeedFragment &&
                    ((ConnectFeedFragment)getHomeInstance().mf).getCurrentFragment() instanceof HLRequestListFragment)
              getHomeInstance().showAlertCount();

            switch (msg.what) {
                case 0:
                    // A new adapter is created on each load; it keeps the requestList reference
                    // that the section decoration also reads.
                    recyclerViewAdapter = new ItemRecyclerViewAdapter(getContext(), requestList, false);
                    recyclerView.setAdapter(recyclerViewAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.appError).setVisibility(View.GONE);

                    if (recyclerView.getVisibility() == View.GONE)
                        recyclerView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // A stored search text selects the no-search-result screen; otherwise the
                    // generic no-record screen is shown.
                    if (CommonFunctions.HasValue(Search)) {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                    } else {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                    }
                    recyclerView.setVisibility(View.GONE);
                    break;
                case 2:
                    // Expects the sender and receiver IDs under the keys "SENDER_ID" and
                    // "RECIEVER_ID" in the message data.
                    Bundle b = msg.getData();
                    String SENDERID = b.getString("SENDER_ID");
                    String RECIEVER_ID = b.getString("RECIEVER_ID");
                    markAsRead(SENDERID, RECIEVER_ID);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles the Accept or Ignore reply. Except for codes 21 and 22, currentReq is cleared so
     * onActivityResult does not post it again.
     */
    private RunnableResponse runReqUpdate = new RunnableResponse() {
        @Override
        public void run() {
            String mError = super.performRun(getContext());

            if (mError.equals("21") || mError.equals("22")) {
            } else {
                WSResponce.currentReq = null;
            }

            if (CommonFunctions.HasValue(Response)) {
                // On "00" the badge is refreshed and the whole received-then-sent chain reloads,
                // so the handled row drops out.
                if (mError.equalsIgnoreCase("00")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().showAlertCount();
                    getReceivedRequests();
                } else if (!mError.equals("21") && !mError.equals("22")) {
                    String message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    ShowAlert(message);
                }

            }
        }
    };
    /**
     * Clears currentReq unless the code is 21 or 22, and does nothing else with the reply.
     */
    private RunnableResponse runMarkAsRead = new RunnableResponse() {
        @Override
        public void run() {
            String mError = super.performRun(getContext());

            if (mError.equals("21") || mError.equals("22")) {
            } else {
                WSResponce.currentReq = null;
            }
            if (CommonFunctions.HasValue(Response)) {
                if (mError.equalsIgnoreCase("00")) {
                }
            }
        }
    };

    /**
     * The status goes through runReqUpdate.object before it is read back as the request value, so
     * the callback object also holds the last status sent.
     */
    private void UpdateStatus(String Status) {
        runReqUpdate.object = Status;

        WSResponce responce = new WSResponce(c);

        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);

        // The YM and HL variants take the same ClickedID and status, and differ only in the
        // builder and type tag.
        String dataString = isYM ? CommonFunctions.getUpdateContactReqYMParam(ClickedID, runReqUpdate.object.toString(), "YM")
                : CommonFunctions.getUpdateContactReqHLParam(ClickedID, runReqUpdate.object.toString(), "HL");
        String requestBody = CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL), "", "", dataString);

        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);

        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.SetShowNetNotavalableMessage(true);

        responce.Start();
    }

    /**
     * Sends the pair with status "P" and the current meeting code. The cast requires the context c
     * to be a HomeScreen.
     */
    private void markAsRead(String SENDERID, String RECEPIENTID) {
        WSResponce responce = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runMarkAsRead, WSResponce.METHOD_POST);

        String sendContactReqParam = CommonFunctions.getSendContactReqParam(SENDERID, RECEPIENTID, ((HomeScreen) c).GetMeetingCode(), "P", "HL");

        String dataRequest = CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", sendContactReqParam);
        request.AddParameters("request body", dataRequest);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.SetShowNetNotavalableMessage(true);

        responce.Start();

    }

    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The last recorded request is sent again only if it was never cleared by a successful
        // reply.
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            // A new WSResponce sends the recorded request object again, so the callback it was
            // built with handles the reply.
            if (WSResponce.currentReq != null) {
                WSResponce responce=new WSResponce(getContext());
                responce.AddRequest(WSResponce.currentReq);
                responce.Start();
            }
        }
    }

    @Override
    public void updateAnalytics() {
        // With a search text stored, the row is logged as "SEARCH" with that text; otherwise as
        // "CLICK" with an empty text.
        String ActionType = "CLICK", SearchedText = "";
        if (CommonFunctions.HasValue(Search)) {
            ActionType = "SEARCH";
            SearchedText = Search;
        }

        AnalyticsDB analyticDB = new AnalyticsDB(getContext());
        // The timestamp is the current GMT time in ISO-like yyyy-MM-dd'T'HH:mm:ss form, and the
        // database is closed right after the single insert.
        analyticDB.InsertAnalytics("FORUM", "FORUM REQUEST", "", "", ActionType, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", SearchedText, "", "HL REQUEST LIST");
        analyticDB.close();

    }
}
