/*
 * Shows the signed-in user's connection requests, received ones first and sent ones after, in a
 * sectioned list where received rows carry accept and ignore buttons. Rebind reads two cursors
 * from RequestsDB on a background thread and posts the combined list to mHandler, which stores it
 * in requestList and builds a fresh adapter on the main thread. Accept and ignore go through
 * UpdateStatus to the InsertUpdateConnect web service, and on success runReqUpdate writes the
 * status locally and calls Rebind again. The FromEvent flag chooses between event and forum
 * wording, analytics values and access rules.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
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
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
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
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Date;

public class RequestListFragment extends BaseConnectDetailFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Restored from arguments in onCreateView and onViewCreated and from saved state in
     * onViewStateRestored; true selects event wording, event analytics and the event-registration
     * check.
     */
    private boolean FromEvent;
    private RecyclerView recyclerView;
    private ItemRecyclerViewAdapter recyclerViewAdapter;

    private ProgressBar progress_bar;
    private MySwipeRefreshLayout swipe_container;
    private RelativeLayout rlRecyclerView;
    private View fragmentView;
    /**
     * Set only on the main thread by mHandler, from the list Rebind built; it stays null until the
     * first message 0 or 1 arrives, and the section decoration reads it.
     */
    private ArrayList<UserInfo> requestList;
    /**
     * Current search text passed to RequestsDB.GetRequests; a non-empty value switches the empty
     * screen to the no-result message and analytics to a SEARCH action.
     */
    private String Search = "";
    /**
     * Request ID taken from the tapped button's tag; UpdateStatus sends it as the receiver ID and
     * runReqUpdate uses it to update the local row.
     */
    private String ClickedID = "";

    private final String TAG = RequestListFragment.class.getSimpleName();

    /**
     * Sets arguments on this same instance and returns it rather than creating a fragment, so it
     * must be called on a new fragment before it is added.
     */
    public RequestListFragment newInstance(boolean FromEvent) {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", FromEvent);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the next line supplies match-parent layout params
        // explicitly.
        fragmentView = inflater.inflate(R.layout.request_list_fragment, null);
        fragmentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
        }

        if (FromEvent) {
            trackView("Event-Requests - " + GetEventCode());
        } else {
            trackView(AppSharedPref.getSelectedMenu() + " Requests");
        }

        // These inherited fields are set here; updateAnalytics declares locals with the same names
        // and does not read them.
        if (FromEvent) {
            Module = "EVENT";
            SubModule = "CONNECT";
        } else {
            Module = "FORUM";
            SubModule = "FORUM REQUEST";
        }

        ChangeFontSize = false;
        return fragmentView;
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        // FromEvent is read before calling super so the restored flag is in place before later
        // lifecycle steps.
        if (bundle != null) {
            FromEvent = bundle.getBoolean("FromEvent");
        }
        super.onViewStateRestored(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("FromEvent", FromEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read again so the flag is set before performOncreate picks the header and the access
        // rules.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
        }

        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        rlRecyclerView = view.findViewById(R.id.rlRecyclerView);

        progress_bar = view.findViewById(R.id.progress_bar);
        // The recycler view must exist before performOncreate, because PerformLoginLogout may hide
        // it and the handler later sets its adapter.
        setUpRecyclerView(view);

        performOncreate();
    }


    /**
     * Event mode uses the APP_Connections message; otherwise the CONNECT entry's name from
     * MainMenuDB is used, falling back to "Connect" when it has no value.
     */
    void SetDefaultHeader() {
        if (FromEvent) {
            Header = getMessage(getContext(), "APP_Connections");
        } else {
            MainMenuDB mainMenuDB = new MainMenuDB(getContext());
            Header = CommonFunctions.HasValue(mainMenuDB.FetchName("CONNECT")) ? mainMenuDB.FetchName("CONNECT") : "Connect";

            if (!isEventConnectVisible() && FromEvent) {
                Header = getMessage(getContext(), "APP_Attendees");
            }
            mainMenuDB.close();
        }
        setHeader(Header);
    }

    /**
     * Sets the header, records analytics, then either shows the access error or starts a load.
     */
    @Override
    public void performOncreate() {
        SetDefaultHeader();
        updateAnalytics();
        PerformLoginLogout();
    }

    /**
     * Refreshes this list for the new sign-in state before the inherited handling runs.
     */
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
        // Skipped when the fragment has no context, since both branches need it for messages and
        // databases.
        if (getContext() != null) {

            // The branches mirror shouldAllowData in the same order, so one matches: no user ID
            // gives ConnectLoginRequire, an event user not registered gives NotRegInSession, and a
            // forum user who opted out gives optOutForConnect.
            if (!shouldAllowData()) {
                String errorMessage = "";
                if (!CommonFunctions.HasValue(GetUserID())) {
                    errorMessage = "ConnectLoginRequire";
                } else if (!isREGInEvent() && FromEvent) {
                    errorMessage = "NotRegInSession";
                } else if (!FromEvent && isOptOut()) {
                    errorMessage = "optOutForConnect";
                }

                AppErrorUtility.showErrorScreen(fragmentView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA,
                        getMessage(getContext(), errorMessage));
                recyclerView.setVisibility(View.GONE);
            } else {
                updateAnalytics();
                Rebind();
            }

        }
    }

    /**
     * Data is shown only when there is a user ID, plus event registration in event mode or no
     * opt-out in forum mode.
     */
    private boolean shouldAllowData() {
        if (!CommonFunctions.HasValue(GetUserID()) || (FromEvent && !isREGInEvent()) || (!FromEvent && isOptOut())) {
            return false;
        }
        return true;
    }

    /**
     * The back button is shown only when the current tab stack holds more than one fragment.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            getHomeInstance().ShowBackButton();
        } else {
            getHomeInstance().HideBackButton();
        }
    }

    private void setUpRecyclerView(View view) {
        // RecyclerView
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Scrolling down hides the bottom ad and scrolling back shows it; reaching the top does
        // nothing.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void onTopScrolled() {

            }
        });

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 16, 16);
        recyclerView.addItemDecoration(mDividerItemDecoration);

        // Section headers are drawn from divider_request_list at a height converted from 40 dp.
        // Position 0 always starts a section, and later positions start one where the sender flips
        // between the user and someone else; for rows [received, received, sent], headers appear
        // at 0 as "Received" and at 2 as "Sent". Positions past the list end are labelled "Sent".
        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(CommonFunctions.convertDpToPixel(40, getContext()),
                        R.layout.divider_request_list,
                        true,
                        new RecyclerSectionItemDecoration.SectionCallback() {
                            @Override
                            public boolean isSection(int position) {
                                return position == 0
                                        || (position < requestList.size() && isDiffSection(position));
                            }

                            @Override
                            public CharSequence getSectionHeader(int position) {

                                return (position < requestList.size() && !requestList.get(position).SENDERID.equals(GetUserID())) ?
                                        "Received" : "Sent";
                            }
                        });
        recyclerView.addItemDecoration(sectionItemDecoration);


    }

    /**
     * Compares whether this row and the one before were sent by the user; needs position of at
     * least 1, which isSection's position == 0 check guarantees by short-circuiting.
     */
    private boolean isDiffSection(int position) {
        return requestList.get(position).SENDERID.equals(GetUserID()) !=
                requestList.get(position - 1).SENDERID.equals(GetUserID());
    }

    /**
     * Reloads only when the text differs, ignoring case, so repeating the same query does no
     * database work.
     */
    public void executeSearch(String str) {
        if (!Search.equalsIgnoreCase(str)) {
            Search = str;
            Rebind();
        }
    }

    /**
     * Fetches pending requests for the current meeting code, marks them read locally, then takes
     * only the first row's IDs and hands them to mHandler as message 2 so the server is told as
     * well. Nothing happens when there are no pending rows. The context must be a HomeScreen for
     * the casts.
     */
    public void updateReadStatus() {
        RequestsDB db = new RequestsDB(getContext());
        Cursor cursor = db.getPendingRequest(((HomeScreen) getContext()).GetMeetingCode());
        if (cursor != null && cursor.getCount() > 0) {
            db.markRequestAsRead(((HomeScreen) getContext()).GetMeetingCode());
            cursor.moveToFirst();
            UserInfo info = MainDB.UserCursorToObj(cursor);
            db.close();

            String recieverid = info.ID;
            String senderid = info.SENDERID;

            Bundle b = new Bundle();
            b.putString("RECIEVER_ID", recieverid);
            b.putString("SENDER_ID", senderid);
            // Routed through mHandler with code 2 so markAsRead runs on the handler's thread and
            // the progress bar is left alone.
            Message msg = new Message();
            msg.setData(b);
            msg.what = 2;

            mHandler.sendMessage(msg);
            cursor.close();
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that constructs the fragment.
     * Codes: 0 carries a non-empty list, 1 carries an empty list, 2 carries sender and receiver
     * IDs for markAsRead; codes 0 and 1 also hide the progress bar.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progress_bar != null) {
                //Do not dismiss progress bar if we are updating Read Status.
                if (msg.what != 2)
                    progress_bar.setVisibility(View.GONE);
            }

            // Refresh the alert count while the request list is the visible connect tab
            if (getHomeInstance() != null && getHomeInstance().mf instanceof ConnectFeedFragment) {
                // The alert count is refreshed only when the connect feed's current page is a
                // request list.
                ConnectFeedFragment connectFeedFragment = ((ConnectFeedFragment) getHomeInstance().mf);
                if (connectFeedFragment.getCurrentFragment() instanceof RequestListFragment) {
                    getHomeInstance().showAlertCount();
                }
            }

            // The adapter is rebuilt on every load rather than notified of changes. It wraps the
            // list that Rebind built, which becomes requestList here on the main thread.
            if (msg.what == 0) {
                // msg.obj is the loadedList posted by Rebind, so this unchecked cast always holds
                // for code 0.
                requestList = (ArrayList<UserInfo>) msg.obj;
                recyclerViewAdapter = new ItemRecyclerViewAdapter(getContext(), requestList, false);
                recyclerView.setAdapter(recyclerViewAdapter);

                fragmentView.findViewById(R.id.appError).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                // The empty list is still stored so the section decoration sees size 0 instead of
                // stale rows.
                requestList = (ArrayList<UserInfo>) msg.obj;

                // A non-empty search shows the no-result screen; otherwise the no-record screen is
                // shown.
                if (CommonFunctions.HasValue(Search)) {
                    AppErrorUtility.showErrorScreen(fragmentView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH,
                            getMessage(getContext(), "APP_No_Result"));
                } else {
                    AppErrorUtility.showErrorScreen(fragmentView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA,
                            getMessage(getContext(), "noRecord"));
                }

                recyclerView.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                Bundle b = msg.getData();
                String senderid = b.getString("SENDER_ID");
                String recieverid = b.getString("RECIEVER_ID");
                markAsRead(senderid, recieverid);
            }

        }
    };

    /**
     * Stops the pull-to-refresh spinner, then starts the load only when shouldAllowData passes;
     * otherwise PerformLoginLogout shows the error screen. PerformLoginLogout calls back here only
     * when data is allowed, so the two do not loop while the state is unchanged.
     */
    public void Rebind() {
        if (swipe_container != null)
            swipe_container.setRefreshing(false);

        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AndroidLog.e(TAG, "----Start----");


                    // The database is opened and closed on the background thread; the first
                    // cursor's rows are added to loadedList before the second's. Section labels
                    // come from each row's SENDERID, not from which cursor it came from.
                    RequestsDB db = new RequestsDB(getContext());

                    Cursor receivedRequestList = db.GetRequests(false, Search);
                    Cursor SentRequestList = db.GetRequests(true, Search);
                    db.close();
                    AndroidLog.e(TAG, "----End1----");

                    // A new list is built here and handed to mHandler, which swaps it in on the
                    // main thread.
                    ArrayList<UserInfo> loadedList = new ArrayList<>();

                    // If either cursor has rows the list goes out as message 0; if both are empty
                    // or null an empty list goes out as message 1.
                    if ((receivedRequestList != null && receivedRequestList.getCount() > 0) ||
                            (SentRequestList != null && SentRequestList.getCount() > 0)) {

                        if (receivedRequestList != null && receivedRequestList.getCount() > 0) {
                            receivedRequestList.moveToFirst();
                            ArrayList<UserInfo> received = new ArrayList<UserInfo>();
                            do {
                                UserInfo u = MainDB.getUserInfoForRequest(receivedRequestList);
                                received.add(u);
                                loadedList.add(u);
                            } while (receivedRequestList.moveToNext());
                        }

                        if (SentRequestList != null && SentRequestList.getCount() > 0) {
                            SentRequestList.moveToFirst();
                            ArrayList<UserInfo> sent = new ArrayList<UserInfo>();
                            do {
                                UserInfo u = MainDB.getUserInfoForRequest(SentRequestList);
                                sent.add(u);
                                loadedList.add(u);
                            } while (SentRequestList.moveToNext());
                        }

                        AndroidLog.e(TAG, "----End2----");
                        mHandler.obtainMessage(0, loadedList).sendToTarget();
                    } else {
                        AndroidLog.e(TAG, "----End3----");
                        mHandler.obtainMessage(1, loadedList).sendToTarget();
                    }
                    // Cursors are closed after posting; by then every row has been copied into a
                    // UserInfo object.
                    if (receivedRequestList != null) {
                        receivedRequestList.close();
                    }
                    if (SentRequestList != null) {
                        SentRequestList.close();
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });

        // The progress bar is shown after the thread starts and is hidden by mHandler on message 0
        // or 1.
        if (shouldAllowData()) {
            loadThread.start();
            if (progress_bar != null) {
                progress_bar.setVisibility(View.VISIBLE);
            }
        } else {
            PerformLoginLogout();
        }
    }

    @Override
    public void onRefresh() {
        // The error screen is hidden first so a refresh that finds data does not leave it behind
        // the list.
        fragmentView.findViewById(R.id.appError).setVisibility(View.GONE);

        callConnectWS(false, false);
}

/**
 * Binds UserInfo rows to item_request views; images load through a Glide RequestManager tied to
 * the context passed in.
 */
public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> {

    private ArrayList<UserInfo> arrayList;
    private Context context;
    private boolean isRec = false;

    private RequestManager imageLoader;

    /**
     * Click listeners are attached once per holder; the data for the current row reaches them
     * through view tags set in onBindViewHolder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        //UI
        private TextView txt_user_name;
        private TextView txt_duration;
        private LinearLayout LLReqButtons;
        private MaterialButton btnAccept;
        private MaterialButton btnIgnore;
        private ImageView imgUser;
        private View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txt_user_name = itemView.findViewById(R.id.txt_user_name);
            txt_user_name.setTag("donotchangefont");
            txt_duration = itemView.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");
            imgUser = itemView.findViewById(R.id.imgUser);

            LLReqButtons = itemView.findViewById(R.id.LLReqButtons);
            btnAccept = itemView.findViewById(R.id.btnAccept);
            // Tints the accept button with the shared brand color.
            ViewCompat.setBackgroundTintList(btnAccept, ColorStateList.valueOf(MainFragment.brandcolor));
            btnIgnore = itemView.findViewById(R.id.btnIgnore);

            // Opted-out users get an alert instead; otherwise the request ID from the button tag
            // is stored and sent with status "A".
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOptOut()) {
                        ShowAlert(getMessage(getContext(), "optOutForConnect"));
                    } else {
                        ClickedID = v.getTag().toString();
                        UpdateStatus("A");
                    }
                }
            });

            // Same as accept, but the status sent is "R".
            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOptOut()) {
                        ShowAlert(getMessage(getContext(), "optOutForConnect"));
                    } else {
                        ClickedID = v.getTag().toString();
                        UpdateStatus("R");
                    }
                }
            });

            rootView = itemView;

            // Uses getAdapterPosition at click time instead of a captured index, because holders
            // are reused for other rows.
            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageUtils.enlargeImage(context, arrayList.get(getAdapterPosition()).cPICTURE);

                }
            });

            // The row tag holds the whole UserInfo, so the profile opens with the member's ID and
            // object.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo memeber = (UserInfo) v.getTag();
                    showDetail(memeber.ID,
                            getMessage(context, "APP_Profile"), memeber);

                }
            });
        }
    }

    public ItemRecyclerViewAdapter(Context context, ArrayList<UserInfo> arrayList, boolean isRec) {
        this.context = context;
        this.arrayList = arrayList;
        this.isRec = isRec;

        imageLoader = Glide.with(context);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_request, viewGroup, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Stores the row's UserInfo on the root view for its click listener.
        holder.rootView.setTag(arrayList.get(position));

        final String TitleText = arrayList.get(position).FULL_NAME;

        holder.txt_user_name.setText(TitleText);

        // The GMT timestamp is parsed with the pattern to a local date, then shown as text
        // relative to now.
        if (CommonFunctions.HasValue(arrayList.get(position).REQUEST_DATE_GMT)) {
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
            Date date = CommonFunctions.convertStringToLocalDate(inputPattern, arrayList.get(position).REQUEST_DATE_GMT);
            String text = CommonFunctions.getReadableDate(date, new Date());
            holder.txt_duration.setText(text);
        }

        String imageUrl = arrayList.get(position).cPICTURE;

        // The initial comes from the first name, else the last name, else the full name, trimmed
        // to its first character, with "#" when none has a value; FIRST_NAME without value and
        // LAST_NAME "Lee" gives "L".
        String firstLetter = null;
        if (CommonFunctions.HasValue(arrayList.get(position).FIRST_NAME)) {
            firstLetter = arrayList.get(position).FIRST_NAME;
        } else if (CommonFunctions.HasValue(arrayList.get(position).LAST_NAME)) {
            firstLetter = arrayList.get(position).LAST_NAME;
        } else if (CommonFunctions.HasValue(arrayList.get(position).FULL_NAME)) {
            firstLetter = arrayList.get(position).FULL_NAME;
        }
        firstLetter = CommonFunctions.HasValue(firstLetter) ? firstLetter.trim().substring(0,1) : "#";
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(firstLetter, MemberInitialColor.getColor(firstLetter));
        // Glide shows the initial drawable as placeholder and on error and crops to a circle; URLs
        // ending in the no-image-person.png path skip loading and show the initial directly.
        if (CommonFunctions.HasValue(imageUrl) && !imageUrl.endsWith("/no-image-person.png")) {
            imageLoader.load(imageUrl).placeholder(drawable).error(drawable).circleCrop().into(holder.imgUser);
        } else {
            holder.imgUser.setImageDrawable(drawable);
        }

        // Accept and ignore appear only on rows the user did not send; both buttons are tagged
        // with the request ID their listeners read.
        if (!arrayList.get(position).SENDERID.equals(GetUserID())) {
            holder.LLReqButtons.setVisibility(View.VISIBLE);
            holder.btnAccept.setText(HomeScreen.getMessage(context, "APP_Accept"));
            holder.btnIgnore.setText(HomeScreen.getMessage(context, "APP_Ignore"));
            holder.btnAccept.setTag(arrayList.get(position).ID);
            holder.btnIgnore.setTag(arrayList.get(position).ID);
        } else {
            holder.LLReqButtons.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}


/**
 * Callback for UpdateStatus; object holds the status letter it sent. On ERROR_CODE "00" the local
 * row gets that status, the connect feed's count is updated when it is the top fragment, and the
 * list reloads; any other code shows an alert whose text is looked up using ERROR_MESSAGE as the
 * message key. An empty response does nothing.
 */
private RunnableResponse runReqUpdate = new RunnableResponse() {

    @Override
    public void run() {
        if (CommonFunctions.HasValue(Response)) {
            String ResponseCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");

            if (ResponseCode.equalsIgnoreCase("00")) {
                RequestsDB db = new RequestsDB(c);
                db.UpdateStatus(ClickedID, object.toString());
                db.close();

                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
                    ((ConnectFeedFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).updateCount();
                }

                Rebind();
            } else {
                ShowAlert(HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
            }
        }
    }
};

/**
 * Callback for markAsRead; its response is checked for "00" but the result is discarded.
 */
private RunnableResponse runMarkAsRead = new RunnableResponse() {

    @Override
    public void run() {
        if (CommonFunctions.HasValue(Response)) {
            // The result of marking as read is not acted upon
            CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00");
        }
    }
};

/**
 * When returning via back, the inherited detail and memberDetail references are cleared.
 */
@Override
public void onTabFragmentPresented(TabStacker.PresentReason reason) {
    super.onTabFragmentPresented(reason);

    if (reason == TabStacker.PresentReason.BACK) {
        if (detail != null) {
            detail = null;
        }

        if (memberDetail != null) {
            memberDetail = null;
        }
    }
}

/**
 * The status is stored on runReqUpdate first so its callback applies the same letter locally. The
 * request posts the current user as sender, ClickedID as receiver and the meeting code to
 * InsertUpdateConnect.
 */
private void UpdateStatus(String recType) {
    runReqUpdate.object = recType;
    WSResponce wsResponce = new WSResponce(c);
    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);

    String userId = ((HomeScreen) c).GetUserID();
    String RecieverId = ClickedID;
    String mmcid = ((HomeScreen) c).GetMeetingCode();
    String requestStatus = runReqUpdate.object.toString();

    String req = CommonFunctions.getSendContactReqParam(userId, RecieverId, mmcid, requestStatus, "MOSAIC");
    String reqbody = CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", req);

    wsRequest.AddParameters("request body", reqbody);
    wsRequest.SetUploadJsonResponce(true);
    wsResponce.AddRequest(wsRequest);
    wsResponce.SetShowNetNotavalableMessage(true);
    wsResponce.Start();
}

/**
 * Posts to the same endpoint as UpdateStatus but with status "P", using the IDs from the pending
 * request found by updateReadStatus.
 */
private void markAsRead(String senderID, String receiverID) {
    WSResponce wsResponce = new WSResponce(c);
    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runMarkAsRead, WSResponce.METHOD_POST);

    String userId = senderID;
    String RecieverId = receiverID;
    String mmcid = ((HomeScreen) c).GetMeetingCode();
    String requestStatus = "P";

    String req = CommonFunctions.getSendContactReqParam(userId, RecieverId, mmcid, requestStatus, "MOSAIC");
    String reqbody = CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", req);

    wsRequest.AddParameters("request body", reqbody);
    wsRequest.SetUploadJsonResponce(true);
    wsResponce.AddRequest(wsRequest);
    wsResponce.SetShowNetNotavalableMessage(true);
    wsResponce.Start();
}

/**
 * The user's own ID opens UserProfileActivity for a result using Constants.Logout as request code;
 * any other ID opens a member profile tagged EVENT_CONNECT when an event code is present, else
 * LEFT_CONNECT, and an ID without value passes null.
 */
private void showDetail(String ID, String HeaderText, UserInfo U) {
    if (GetUserID().equalsIgnoreCase(ID)) {
        startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", HeaderText), Constants.Logout);
    } else {
        String src = CommonFunctions.HasValue(GetEventCode()) ? "EVENT_CONNECT" : "LEFT_CONNECT";
       ShowDetailView(CommonFunctions.HasValue(ID)
               ? ClientMappingProxyClass.getNewMemberProfile().newInstance(ID, false, src) : null, HeaderText);
    }
}


/**
 * Inserts one analytics row stamped with the current GMT time; event mode adds the event code, and
 * a non-empty Search changes the action to SEARCH with the term. The action source is
 * Constants.selected_source when it has a value, else empty.
 */
@Override
public void updateAnalytics() {

    String eventCode = "";
    String Module = "";
    String SubModule = "";
    String SubModuleType = "";
    String ResultCount = "";
    String ActionSource = "";
    String StartTime = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
    String SortBy = "";
    String ScreenName = "";

    if (FromEvent) {
        eventCode = GetEventCode();
        Module = "EVENT";
        SubModule = "CONNECT";
        ScreenName = "REQUEST LIST";
    } else {
        Module = "FORUM";
        SubModule = "FORUM REQUEST";
        ScreenName = "FORUM REQUEST LIST";
    }

    String ActionType = "CLICK";
    String SearchTerm = "";
    String CustomData = "";

    if (CommonFunctions.HasValue(Search)) {
        ActionType = "SEARCH";
        SearchTerm = Search;
    }

    AnalyticsDB db = new AnalyticsDB(getContext());
    db.InsertAnalytics(Module,
            SubModule,
            eventCode,
            SubModuleType,
            ActionType,
            ResultCount,
            StartTime,
            SortBy,
            CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ActionSource,
            SearchTerm,
            CustomData, ScreenName);
    db.close();
}
}
