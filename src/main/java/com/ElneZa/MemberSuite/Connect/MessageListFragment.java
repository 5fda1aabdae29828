/*
 * Shows a pull-to-refresh list of connect messages, either inside an event (when the "FromEvent"
 * argument is true) or as the forum messages list otherwise. Lifecycle callbacks and the login,
 * logout and event-bind hooks all lead into PerformLoginLogout. That method either shows an error
 * screen or calls SetView and then Rebind. Rebind reads messages from MessagesDB, filtered by the
 * shared static Search text, then creates or updates the adapter, or shows an error screen when
 * nothing can be listed. Setting the adapter to null forces the next Rebind to build and attach a
 * new one. Successful shows, searches and returns via back each write an analytics row through
 * updateAnalytics.
 */
package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.MessagesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import java.util.ArrayList;

public class MessageListFragment extends BaseConnectDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MessageListFragment.class.getSimpleName();
    private MessagesAdapter adapter;
    private ArrayList<MessageBean> messageList;
    /**
     * Static, so the search text is shared by every instance and outlives this fragment;
     * executeSearch compares against it, so text already set elsewhere will not re-run the search
     * here.
     */
    public static String Search = "";
    /**
     * True for the event variant. It is saved and restored across state changes, but onCreateView
     * reads it again from the arguments.
     */
    private boolean FromEvent;
    private Requests popup;
    private MySwipeRefreshLayout swipe_container;
    private RecyclerView recycler_view;
    private View view;
    /**
     * Cleared when PerformLoginLogout shows its error screen; while false, performBack does
     * nothing and returns false.
     */
    private boolean isAuthorized = true;
    /**
     * Seeded in onViewCreated and compared in onResume so the list is rebuilt only when the
     * opt-out setting flips.
     */
    private boolean prevOptOutValue = false;//keeps track of previous optout value

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before calling super.onCreate, so the value is already false when the base
        // class's onCreate runs.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Null on first creation, in which case the value read from the arguments in onCreateView
        // stays.
        if (savedInstanceState != null) {
            FromEvent = savedInstanceState.getBoolean("FromEvent");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("FromEvent", FromEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Missing arguments mean forum mode.
        FromEvent = getArguments() != null ? getArguments().getBoolean("FromEvent") : false;
        if (FromEvent) {
            Module = "EVENT";
            SubModule = "CONNECT";
        } else {
            Module = "FORUM";
            SubModule = "FORUM MESSAGES";
        }
        // Inflated without a parent, so the full-size layout params are set explicitly on the next
        // line.
        this.view = inflater.inflate(R.layout.fragment_message_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;
        detail = null;

        if (FromEvent) {
            trackView("Event-Messages - " + GetEventCode());
        } else {
            trackView(AppSharedPref.getSelectedMenu() + " " + "Messages");
        }
        // For events, SubModule is replaced only after trackView has been called.
        if (FromEvent) {
            SubModule = "Connect Messages";
        }

        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            // The ads flag is false only for the forum list on a tablet; for example, event mode
            // on a tablet gives true.
            AppSharedPref.putBoolean(AppSharedPref.showAdds, !FromEvent && isTablet ? false : true);
            // newInstance stores an empty "USERID", so by default no message detail is
            // preselected.
            LastID = getArguments().getString("USERID");
        }


        return view;
    }

    /**
     * Used to create new instance
     *
     * @param FromEvent
     * @return this
     */
    public MessageListFragment newInstance(boolean FromEvent) {
        // Configures this existing fragment instead of creating a new one, and returns it for
        // chaining; call it before the fragment is added so that onCreateView can see the
        // arguments.
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", FromEvent);
        args.putInt("CurrentList", 1);
        args.putString("USERID", "");
        this.setArguments(args);
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before the first PerformLoginLogout, so onResume reacts only to opt-out changes
        // made after the view was created.
        prevOptOutValue = isOptOut();
        // Views must exist before performOncreate, because Rebind and SetView use recycler_view
        // and swipe_container.
        initializeViews(view);
        performOncreate();
    }

    private void initializeViews(@NonNull View view) {
        swipe_container = view.findViewById(R.id.swipe_container);

        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        recycler_view = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(mLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                getContext(),
                GetDrawable(R.drawable.divider),
                16f, 16f
        );
        recycler_view.addItemDecoration(mDividerItemDecoration);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        // Scrolling hides or shows the bottom ad through the listener's callbacks; reaching the
        // top does nothing.
        recycler_view.addOnScrollListener(new HidingScrollListener() {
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
    }

    /**
     * Sets default header menu name to header view
     */
    void SetDefaultHeader() {
        // In event mode the header comes from the "APP_Connections" message. Otherwise it uses the
        // main-menu name stored for CONNECT, or "Connect" when that name is empty.
        if (FromEvent) {
            Header = getMessage(getContext(), "APP_Connections");
        } else {
            MainMenuDB mDb = new MainMenuDB(getContext());
            String name = mDb.FetchName("CONNECT");
            Header = CommonFunctions.HasValue(name) ? mDb.FetchName("CONNECT") : "Connect";
            if (!isEventConnectVisible() && FromEvent) {
                Header = getMessage(getContext(), "APP_Attendees");
            }
            // The menu database is closed once the name lookups are done.
            mDb.close();
        }
        setHeader(Header);
    }

    /**
     * check for user is Login in MemberSuite or Logout
     */
    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            // The list is blocked in three cases: no user ID, an event the user is not registered
            // in, or the forum list while the user has opted out.
            if (!CommonFunctions.HasValue(GetUserID()) || (FromEvent && !isREGInEvent()) || (!FromEvent && isOptOut())) {

                String MsgKEY = "";

                SetDefaultHeader();
                if (!FromEvent)
                    ShowMenuButton();

                AppErrorUtility.Error title = AppErrorUtility.Error.NO_DATA;
                // Checks run in the same order as the condition above, so a missing login wins.
                // For example, a logged-out user who also opted out gets "ConnectLoginRequire"
                // with the SOMETHING_WENT_WRONG title, while the other two cases use NO_DATA.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    MsgKEY = "ConnectLoginRequire";
                    title = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
                } else if (!isREGInEvent() && FromEvent) {
                    MsgKEY = "NotRegInSession";
                } else if (!FromEvent && isOptOut()) {
                    MsgKEY = "optOutForConnect";
                }
                // Marking the fragment unauthorized disables performBack. Nulling the adapter
                // means the next successful Rebind builds and attaches a new one.
                isAuthorized = false;
                is5050View = false;
                CurrentTab = -1;
                LastID = "";
                String message = getMessage(getContext(), MsgKEY);
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), title, message );
                adapter = null;

            } else {
                is5050View = false;
                isAuthorized = true;
                Set5050View();
                SetView();
                updateAnalytics();
            }
        }
    }

    /**
     * Stops refreshing and rebinds the list
     */
    void SetView() {
        // Ends any running pull-to-refresh spinner before the list is rebound.
        if (swipe_container != null)
            swipe_container.setRefreshing(false);
        Rebind();
    }

    /**
     * Method used for search execution
     *
     * @param SearchText
     */
    public void executeSearch(String SearchText) {

        // The comparison ignores case, so changing "ann" to "Ann" does not re-query.
        if (!Search.equalsIgnoreCase(SearchText)) {
            Search = SearchText;
            // Dropped so that Rebind builds a new adapter around the filtered list.
            adapter = null;

            updateAnalytics();
            Rebind();
        }
    }

    public void updateCount() {
        if (getHomeInstance() != null) {
            getHomeInstance().showAlertCount();
        }
    }


    /**
     * Detect device back button this allow to perform operation like go back to previous screen
     *
     * @return boolean
     */
    @Override
    public boolean performBack() {
        boolean result = false;
        if (isAuthorized) {
            // The base class handles back first; true means it consumed the press.
            result = super.performBack();

            // On phones, leaving any detail view clears the selected detail and LastID.
            if (!isTablet) {
                detail = null;
                LastID = "";
            }
            // Forum list with the press already consumed by the base class: nothing more to do.
            if (result && !FromEvent)//do nothing
            {
            } else if (!result && !isTablet) {
                CurrentTab = 1;
                Header = "";
                adapter = null;
                SetView();
                SetDefaultHeader();
                ShowMenuButton();
                result = true;
            } else if (!result && !isTablet) {
                detail = null;
            }
            // The alert badge is refreshed after every authorized back press.
            updateCount();
        }

        return result;
    }

    @Override
    public void performOncreate() {
        // The default header is set before the login check, which may set it again on its error
        // path.
        SetDefaultHeader();
        PerformLoginLogout();
    }

    void addview(String MessageID, String fullName) {
        hideSearchHeader();
        // An empty message ID gives ShowDetailView a null detail fragment.
        MessageDetail MessageDetail = CommonFunctions.HasValue(MessageID) ? new MessageDetail()
                .newInstance(MessageID) : null;
        ShowDetailView(MessageDetail, fullName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Switches to the requests view: clears detail state and the adapter, shows the
            // "APP_Request" header, rebinds, then loads requests from the server.
            case R.id.LLMessages:
                LastID = "";
                detail = null;
                adapter = null;
                Header = getMessage(getContext(), "APP_Request");
                setHeader(Header);
                CurrentTab = -1;
                SetView();
                GetReqFromServer(null);
                break;

        }
    }


    @Override
    public void PerformLogin() {
        // On tablets the shown detail is dropped before the login state is checked again.
        if (isTablet) {
            detail = null;
        }
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {

        // The spinner is stopped here because an event bind can end a pull-to-refresh.
        if (swipe_container != null)
            swipe_container.setRefreshing(false);

        PerformLoginLogout();
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * Used for rebind message list data after load database
     */
    public void Rebind() {
        // A visible Requests popup is refreshed together with the list.
        if (popup != null && popup.isVisible())
            popup.Rebind();

        try {
            // Forum users who opted out skip the query, so messageList keeps its previous
            // contents, or null if it was never loaded.
            if (FromEvent || !isOptOut()) {
                AndroidLog.e(TAG, "----Start----");
                MessagesDB mDb = new MessagesDB(getContext());
                messageList = mDb.getConnectMessageList(Search);
                mDb.close();
            }


            // A new adapter is built only when none exists and the user may see the list (forum
            // mode, or registered in the event). Otherwise the existing adapter gets the new list.
            if (adapter == null && (!FromEvent || (isREGInEvent() && FromEvent))) {
                adapter = new MessagesAdapter(getContext(), messageList, new MessagesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(MessageBean item) {

                        MessageDetail MessageDetail = CommonFunctions.HasValue(item.getUserInfo().ID) ? new com.ElneZa.MemberSuite.Connect.MessageDetail()
                                .newInstance(item.getUserInfo().ID) : null;
                        ShowDetailView(MessageDetail, item.getUserInfo().FULL_NAME);
                    }
                }, brandcolor);

                recycler_view.setAdapter(adapter);
            } else {
                // Replaces the data and notifies a full change instead of item-level changes.
                adapter.updateMessageList(messageList);
                adapter.notifyDataSetChanged();
                AndroidLog.e(TAG, "----End----");

            }

            // Falls back to the error screen when there are no rows or the user is not registered
            // in the event.
            if (messageList == null || messageList.size() <= 0 || (FromEvent && (!isREGInEvent() || !FromEvent))) {
                AppErrorUtility.Error title = AppErrorUtility.Error.NO_DATA;
                String MsgKey = "noRecord";
                String message = getMessage(getContext(), MsgKey);
                // Message priority: login, event registration, opt-out, then search. For example,
                // a forum search for "xyz" returning no rows shows "APP_No_Result" with the
                // NO_SEARCH title; with no search text the message is "noRecord" with NO_DATA.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    MsgKey = "ConnectLoginRequire";
                    message = getMessage(getContext(), MsgKey);
                    title = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
                } else if (!isREGInEvent() && FromEvent) {
                    MsgKey = "NotRegInSession";
                    message = getMessage(getContext(), MsgKey);
                } else if (!FromEvent && isOptOut()) {
                    MsgKey = "optOutForConnect";
                    message = getMessage(getContext(), MsgKey);
                } else if (CommonFunctions.HasValue(Search)) {
                    MsgKey = "APP_No_Result";
                    message = getMessage(getContext(), MsgKey);
                    title = AppErrorUtility.Error.NO_SEARCH;
                }

                // The search icon is hidden while the error screen is shown.
                showHideSearch(false);
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), title, message);
                // Cleared so that when data arrives a new adapter is built and attached.
                adapter = null;
            } else {
                if (detail == null && CommonFunctions.HasValue(LastID)) {
                }
                // Rows are present, so any earlier error screen is hidden.
                view.findViewById(R.id.appError).setVisibility(View.GONE);

            }

        } catch (Exception e) {

            // Any failure is only printed; the alert count below is still refreshed.
            e.printStackTrace();
        }
        updateCount();

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Returns whether opt-out changed since the last check and records the current value. For
     * example, if it was false and is now true, this returns true once and false on the next call.
     */
    private boolean isOptOutChanged() {
        boolean IsChanged = prevOptOutValue != isOptOut();
        prevOptOutValue = isOptOut();
        return IsChanged;
    }

    @Override
    public void onResume() {
        // On resume the list is rebuilt only when opt-out has flipped, for example after the user
        // changed it on another screen.
        if (isOptOutChanged()) {
            Tabclicked = true;
            SetDefaultHeader();
            PerformLoginLogout();
        }
        super.onResume();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The back button is shown only when the current tab's stack holds more than one fragment.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            getHomeInstance().ShowBackButton();
        } else {
            getHomeInstance().HideBackButton();
        }
    }

    @Override
    public void ShowButtons() {
        // Inverse of the rule in onCreateView: the ads flag is false only for the forum list on a
        // tablet.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, FromEvent || !isTablet ? true : false);
        super.ShowButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On a return via back, phones drop the detail selection, and the view is logged and the
        // list reloaded.
        if (reason == TabStacker.PresentReason.BACK) {

            if (!isTablet) {

                detail = null;
                LastID = "";
            }

            updateAnalytics();
            Rebind();

        }
    }

    protected void showHideSearch(boolean isShow) {
        // The search icon appears only when requested, when messages exist, and when the user may
        // see the list.
        if (isShow && messageList != null && messageList.size() > 0 && (!FromEvent || (isREGInEvent() && FromEvent))) {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
        } else {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // The error screen is hidden before the web-service fetch, so the spinner is not hidden
        // behind it.
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        callConnectWS(false, false);
    }

    @Override
    public void updateAnalytics() {
        String Launchsource = "";
        String moduleID = "", submodule = "", listName = "", eventCode = "";
        if (FromEvent) {
            moduleID = "EVENT";
            submodule = "CONNECT";
            listName = "MESSAGE LIST";
            eventCode = GetEventCode();
        } else {
            moduleID = "FORUM";
            submodule = "FORUM MESSAGES";
            listName = "FORUM MESSAGES LIST";
            eventCode = "";
        }

        String detailID = "";
        String actionType = "CLICK";
        String Search_Text = "";
        String search_type = actionType;
        // When search text is present, the action and search type become "SEARCH"; otherwise the
        // action is "CLICK".
        if (CommonFunctions.HasValue(Search)) {
            Search_Text = Search;
            search_type = "SEARCH";
            actionType = search_type;
        }

        String module_sublist_Alotted_positon = "";
        // The timestamp is in GMT, formatted like "yyyy-MM-dd'T'HH:mm:ss".
        String time = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        String time_spent = "";
        // Uses the global selected source when it has a value, and otherwise an empty launch
        // source.
        Launchsource = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : Launchsource;
        AnalyticsDB mDatabase = new AnalyticsDB(getContext());
        // Values are passed by position; detail ID, list position and time spent stay empty for a
        // list-level event.
        mDatabase.InsertAnalytics(moduleID,
                submodule, eventCode, detailID, actionType, module_sublist_Alotted_positon,
                time, time_spent, Launchsource, Search_Text, "", listName);

        mDatabase.close();
    }
}
