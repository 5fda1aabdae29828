/*
 * Shows the Connect list, in one of two modes chosen by the FromEvent argument: member contacts or
 * event attendees, with a Messages tab and, on phones, a request list. onViewCreated wires search
 * and row clicks and reads the arguments, then PerformLoginLogout either shows a reason the user
 * cannot see the list or builds tabs through SetView, which ends in Rebind. Rebind picks a local
 * database cursor from the fields inRequest, CurrentTab, FromEvent and Search. It then fills or
 * reuses the ContactAdapter and opens a detail pane through addview. Setting adapter to null
 * before Rebind forces a new adapter of the right type, and the static WSCalled flag decides when
 * callConnectWS runs.
 */
package com.ElneZa.MemberSuite.Connect;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Adapter.ContactAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.SearchListner;

/**
 * Fragment for the Connect module that also handles taps on the activity-level Messages/requests
 * button.
 */
public class NewConnectHome extends BaseConnectDetailFragment implements View.OnClickListener {
    private IndexableListView list;
    private ContactAdapter adapter;
    /**
     * Set by PerformLoginLogout; performBack does nothing and returns false while this is false.
     */
    private boolean isAuthorized = true;
    /**
     * True for event attendees, false for member contacts; read from arguments and kept across
     * recreation through the saved state.
     */
    private boolean FromEvent;
    /**
     * Found in the activity layout, not in this fragment's view, so its visibility outlives the
     * fragment; onDestroy hides it on tablets.
     */
    private View LLRequest;
    private LinearLayout LLTab;
    /**
     * Static, so shared by every instance; when true performOncreate calls the web service, and
     * when false OnTabClick does.
     */
    public static boolean WSCalled;
    /**
     * Tablet request dialog; Rebind forwards to it while it is visible.
     */
    private Requests popup;
    /**
     * True when the phone list shows requests (Received/Sent tabs) instead of contacts or
     * attendees.
     */
    private boolean inRequest = false;
    /**
     * Last search text, compared without case so that "Ann" followed by "ann" does not rebind.
     */
    private String Search = "";
    private LinearLayout LLTitle;
    /**
     * Snapshot of isOptOut, updated by isOptOutChanged, used by onResume to spot a change made
     * elsewhere.
     */
    private boolean prevOptOutValue = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base onCreate runs.
        is5050View = true;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Only a real saved state overrides the fields; on first creation they keep their
        // defaults.
        if (savedInstanceState != null) {
            FromEvent = savedInstanceState.getBoolean("FromEvent");
            inRequest = savedInstanceState.getBoolean("inRequest");

        }
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys must match the ones read in onViewStateRestored.
        savedInstanceState.putBoolean("FromEvent", FromEvent);
        savedInstanceState.putBoolean("inRequest", inRequest);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Missing arguments mean contacts mode; SubModule is "CONNECT" only in event mode.
        FromEvent = getArguments() != null ? getArguments().getBoolean("FromEvent") : false;
        SubModule = FromEvent ? "CONNECT" : "";
        // Inflated without a parent, so the layout params are set by hand on the next line.
        View v = inflater.inflate(R.layout.connect_main, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // Ads are shown in event mode or on phones, and hidden only for contacts mode on a tablet.
        AppSharedPref
                .putBoolean(AppSharedPref.showAdds, FromEvent || !isTablet);
        // Clearing detail lets the first Rebind open a default detail pane.
        detail = null;
        return v;
    }

    /**
     * Sets event-mode arguments on this same instance and returns it, rather than creating a new
     * fragment.
     */
    public NewConnectHome newInstance() {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", true);
        args.putInt("CurrentList", 0);
        args.putString("USERID", "");
        setArguments(args);
        return this;
    }

    /**
     * Contacts mode. CurrentList 2 opens the request list, 1 the Messages tab, anything else the
     * default tab; userId becomes LastID and is preselected.
     */
    public NewConnectHome newInstance(int CurrentList, String userId) {
        Bundle args = new Bundle();
        args.putBoolean("FromEvent", false);
        args.putInt("CurrentList", CurrentList);
        args.putString("USERID", userId);
        setArguments(args);
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SetDefaultHeader();
        // Baseline for isOptOutChanged in onResume.
        prevOptOutValue = isOptOut();
        LLRequest = getActivity().findViewById(R.id.LLMessages);
        LLTab = (LinearLayout) view.findViewById(R.id.LLTab);
        LLTitle = (LinearLayout) view.findViewById(R.id.LLTitle);
        startLoginActivityForResult();
        list = (IndexableListView) view.findViewById(R.id.indexList);
        // Search bar texts of the list
        list.SetSearchMessage(getMessage(getContext(), "enterSomething"));
        list.SetSearchHint(getMessage(getContext(), "APP_Search"));
        // Tablets use the base class's Titleparam sizing; phones fill the parent.
        if (isTablet) {
            list.setLayoutParams(Titleparam);
        } else {
            list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        list.setVerticalFadingEdgeEnabled(false);
        list.setFastScrollEnabled(true);
        list.setCacheColorHint(Color.TRANSPARENT);
        // Rebind the list when the search text changes
        list.setSearchListner(new SearchListner() {

            @Override
            public void onSearch(String Search, boolean isFresh) {
                // Clearing adapter makes Rebind build a fresh adapter for the new cursor.
                if (!NewConnectHome.this.Search.equalsIgnoreCase(Search)) {
                    NewConnectHome.this.Search = Search;
                    adapter = null;
                    Rebind();
                }

            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps are ignored on a phone in request mode and while there is no adapter or
                // cursor.
                if ((!inRequest || isTablet) && adapter != null && adapter.getCursor() != null) {
                    Cursor c = adapter.getCursor();
                    // The cursor position is saved here and restored at the end so the adapter's
                    // cursor is not left moved.
                    int Pos = c.getPosition();
                    // List positions run one ahead of cursor rows: a tap at position 3 reads
                    // cursor row 2.
                    c.moveToPosition(position - 1);
                    // Message rows are keyed by USERID, others by ID.
                    String temp = adapter.Type == ContactAdapter.Message ? MainDB.getString(c, "USERID") : MainDB.getString(c,
                            "ID");

                    // On a tablet, tapping the row already shown in the detail pane does nothing.
                    if (isTablet && LastID.equalsIgnoreCase(temp)) {
                        return;

                    }
                    LastID = temp;
                    if (adapter.Type == ContactAdapter.Message) {

                        // Message rows use the person's name as the detail title; other rows use
                        // the profile title and pass the company-record flag.
                        addview(LastID, MainDB.getString(c, "FULL_NAME"), false);
                    } else if (adapter instanceof ContactAdapter) {
                        addview(LastID, getMessage(getContext(), "APP_Profile"),
                                MainDB.getBoolean(c, "IS_COMPANY_RECORD"));
                    }
                    // Passes the position shifted by 500 less the header row, so position 3 gives
                    // 502, together with the chosen id.
                    adapter.SetSelection(position + 500 - 1, LastID);

                    c.moveToPosition(Pos);
                }

            }
        });
        // Tablets get a title bar holding the header and a vertical divider.
        if (isTablet) {
            LLTitle.removeAllViews();
            LLTitle.addView(addTitle(Header));
            LLTitle.addView(addVerticleLine());
        }
        // Arguments set the starting list: CurrentList 2 enters request mode on tab 0 (Received),
        // and 1 selects tab 1 (Messages).
        if (getArguments() != null) {

            FromEvent = getArguments().getBoolean("FromEvent");
            AppSharedPref
                    .putBoolean(AppSharedPref.showAdds, FromEvent || !isTablet);
            LastID = getArguments().getString("USERID");
            int CurrentList = getArguments().getInt("CurrentList");

            if (CurrentList == 2) {
                inRequest = true;
                CurrentTab = 0;
            } else if (CurrentList == 1) {
                CurrentTab = 1;
            }
        }

        // Add on click listener on Messages button
        LLRequest.setOnClickListener(this);

        // Call Connect Ws
        WSCalled = false;
        // Decides access and, if allowed, builds tabs and binds data.
        PerformLoginLogout();
    }

    /**
     * Method to set the module header
     */
    void SetDefaultHeader() {
        MainMenuDB db = new MainMenuDB(getContext());
        // Uses the menu name stored for CONNECT, falling back to "Connect" when it has no value.
        Header = CommonFunctions.HasValue(db.FetchName("CONNECT")) ? db.FetchName("CONNECT")
                : "Connect";
        // In event mode without event Connect, the header reads as attendees instead.
        if (!isEventConnectVisible() && FromEvent) {
            Header = getMessage(getContext(), "APP_Attendees");
        }
        db.close();
        setHeader(Header);
    }

    /**
     * Method to perform actions for login and logout
     */
    @Override
    public void PerformLoginLogout() {
        // Can be reached after the fragment is detached; with no context nothing is done.
        if (getContext() == null)
            return;
        // Access needs a user id plus event registration in event mode, or not being opted out in
        // contacts mode. Because contacts mode requires not opted out, the tab reset below only
        // matters in event mode.
        if (CommonFunctions.HasValue(GetUserID()) && ((FromEvent && isREGInEvent()) || (!FromEvent && !isOptOut()))) {
            is5050View = true;
            isAuthorized = true;
            WSCalled = false;
            if (isOptOut()) {
                CurrentTab = 0;
            }
            if (!FromEvent) {
                LLRequest.setVisibility(View.VISIBLE);
            }
            if (LLTitle != null) {
                LLTitle.setVisibility(View.VISIBLE);
            }
            list.setFastScrollEnabled(true);
            Set5050View();
            SetView();
        } else {
            SetDefaultHeader();
            if (!FromEvent) {
                ShowMenuButton();
            }
            // Reason shown in the empty list: no user id gives ConnectLoginRequire, an
            // unregistered event user gives NotRegInSession, and an opted-out contacts user gives
            // optOutForConnect.
            String noItemKey = !CommonFunctions.HasValue(GetUserID()) ? "ConnectLoginRequire" :
                    ((!isREGInEvent() && FromEvent) ? "NotRegInSession" :
                            (!FromEvent && isOptOut()) ? "optOutForConnect" : "");
            isAuthorized = false;
            is5050View = false;
            inRequest = false;
            // -1 means no tab chosen; SetView treats it like tab 0.
            CurrentTab = -1;
            LastID = "";
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            if (isTablet)
                getHomeInstance().ResetListDetailWidth();
            list.SetNoItemMessage(getMessage(getContext(), noItemKey));
            list.ShowHideSearchBar(false);
            list.setFastScrollEnabled(false);
            // With adapter null and tabs removed, the next authorized pass rebuilds both from
            // scratch.
            adapter = null;
            LLTab.removeAllViews();
            LLRequest.setVisibility(View.GONE);
            if (LLTitle != null) {
                LLTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the tab strip for the current mode, then binds data. Request mode gets
     * Received/Sent, and contacts or visible event Connect get a first tab plus Messages.
     * Otherwise, when the footer is hidden, the module is unlicensed or the user opted out, tab 0
     * is chosen with no tabs; OnTabClick already rebinds, so Rebind then runs twice.
     */
    void SetView() {
        LLTab.removeAllViews();
        if (inRequest) {

            AddTab(R.id.LLTab,
                    getMessage(getContext(), "APP_Tab_Received"),
                    CurrentTab == 0 || CurrentTab == -1);
            AddTab(R.id.LLTab, getMessage(getContext(), "APP_Tab_Sent"), CurrentTab == 1);

        } else if (!FromEvent || isEventConnectVisible()) {
            AddTab(R.id.LLTab,
                    FromEvent ? getMessage(getContext(),
                            "APP_Tab_AllAttendees")
                            : getMessage(getContext(), "APP_Tab_MyContacts")
                    , CurrentTab == 0 || CurrentTab == -1);
            AddTab(R.id.LLTab,
                    getMessage(getContext(), "APP_Tab_Messages"), CurrentTab == 1);
        } else if (!isSpecificFooterVisible("DISPLAY_CONNECT")
                || !isConnectLicenced()
                || isOptOut()) {
            OnTabClick(0);
        }
        if (isTablet) {
            LLTab.setPadding(
                    CommonFunctions.convertDpToPixel(1, getContext()), 0,
                    CommonFunctions.convertDpToPixel(1, getContext()), 0);
        }
        Rebind();
    }

    /**
     * Refreshes both badges from the local databases: new messages for the current event code and
     * pending requests.
     */
    public void updateCount() {
        ((HomeScreen) getContext()).showAlertCount();
        // Display request count
        RequestsDB requestsDB = new RequestsDB(getContext());
        final int iTotal = requestsDB.GetRequestCount();
        requestsDB.close();
        //Display messages count
        MessagesDB mdb = new MessagesDB(getContext());
        final int nCount = mdb.GetNewMessageCount(GetEventCode());
        mdb.close();
        // Check for top tabs msg count
        if (LLTab.getChildCount() > 0 && (!inRequest || FromEvent)) {
            ShowCount(LLTab, 1, nCount);
        }
        // Check request in tabs to display request count
        if (iTotal > 0 && !FromEvent) {
            ((TextView) LLRequest.findViewById(R.id.txtCount)).setText(""
                    + iTotal);
            LLRequest.findViewById(R.id.txtCount).setVisibility(View.VISIBLE);
        } else {
            LLRequest.findViewById(R.id.txtCount).setVisibility(View.GONE);

        }
        getHomeInstance().showAlertCount();
    }

    /**
     * Method to check back
     *
     * @return boolean
     */
    @Override
    public boolean performBack() {
        // Only acts when authorized. It delegates to the base first; if the base did not handle
        // back on a phone in request mode, it leaves request mode and consumes the press by
        // returning true.
        boolean res = false;
        if (isAuthorized) {
            res = super.performBack();
            if (!isTablet) {
                detail = null;
                LastID = "";
            }
            if (res && !inRequest && !FromEvent) {
                LLRequest.setVisibility(View.VISIBLE);
            } else if (!res && inRequest && !isTablet) {
                inRequest = false;
                // Worked out before SetView clears the tabs; with the Received/Sent tabs present
                // this gives -1, so the first tab is selected.
                CurrentTab = LLTab.getChildCount() > 0 ? -1 : 1;
                Header = "";
                adapter = null;
                SetView();
                SetDefaultHeader();
                ShowMenuButton();
                if (!FromEvent) {
                    LLRequest.setVisibility(View.VISIBLE);
                }
                res = true;
            } else if (!res && !isTablet) {
                detail = null;
            }
            updateCount();
        }
        return res;
    }

    /**
     * Method to set on default view on back press
     */
    void SetDefaultVIew() {
        // Clears the detail; tablets use the generic contacts header, phones the module header.
        detail = null;
        if (isTablet) {
            Header = getMessage(getContext(), "APP_Contacts");
            setHeader(Header);
        } else {
            SetDefaultHeader();
        }
        if (!FromEvent || isTablet) {
            ShowMenuButton();
        }
        if (!FromEvent) {
            LLRequest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to callWebservice
     */
    @Override
    public void performOncreate() {
        // Calls the web service only after the flag has been set.
        if (WSCalled) {
            callConnectWS(true, false);
        }

    }

    // Shows the message or profile detail for the given id
    void addview(String userId, String Name, boolean IsCompRecord) {
        // On phones the requests button is hidden while a detail is open. An empty userId passes a
        // null fragment, so only the title is shown; Rebind uses this for an empty tablet pane.
        if (!isTablet) {
            LLRequest.setVisibility(View.GONE);
        }
        LastID = userId;
        if (inMessage()) {
            ShowDetailView(
                    CommonFunctions.HasValue(userId) ? new MessageDetail()
                            .newInstance(userId) : null, Name);

        } else {
            ShowDetailView(CommonFunctions.HasValue(userId) ? ClientMappingProxyClass.getNewMemberProfile().newInstance(userId,
                    IsCompRecord, CommonFunctions.HasValue(GetEventCode()) ? "EVENT_CONNECT"
                            : "LEFT_CONNECT") : null, Name);

        }

    }

    @Override
    public void onClick(View v) {
        // The Messages button opens the Requests dialog on tablets. On phones it turns this list
        // into the request list, clears the selection, selects Received through CurrentTab -1 and
        // then asks the server for requests.
        switch (v.getId()) {
            case R.id.LLMessages:
                if (isTablet) {
                    popup = new Requests();
                    popup.show(getActivity().getSupportFragmentManager(),
                            "dialog");
                } else {
                    inRequest = true;
                    LastID = "";
                    detail = null;
                    adapter = null;
                    Header = getMessage(getContext(), "APP_Request");
                    setHeader(Header);
                    CurrentTab = -1;
                    SetView();
                    GetReqFromServer(null);

                }
                break;

            default:
                break;
        }
    }

    void performShowHideViews() {
        // Used when switching tabs in request mode: hides the requests button and shows the back
        // button.
        LLRequest.setVisibility(View.GONE);
        ShowBackButtonInBoth();

    }

    @Override
    public void PerformLogin() {
        // On tablets the detail is cleared first so the rebind inside PerformLoginLogout can open
        // a default one; this fragment updates before the base handler runs.
        if (isTablet) {
            detail = null;
        }
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {
        PerformLoginLogout();
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * Method to ckeck in messages tab
     *
     * @return boolean
     */
    boolean inMessage() {
        // Tab 1 is Messages except on a phone in request mode, where tab 1 is Sent.
        return CurrentTab == 1 && (!inRequest || isTablet);

    }

    /**
     * Method to bind Data
     */
    public void Rebind() {
        // Any open request dialog is refreshed first, then the list itself.
        if (popup != null && popup.isVisible()) {
            popup.Rebind();
        }
        try {
            Cursor c = null;
            // The cursor source is chosen in this order: messages, phone request list (passing
            // whether Sent, tab 1, is chosen), event attendees, then contacts; each is filtered by
            // Search.
            if (inMessage()) {
                MessagesDB db = new MessagesDB(getContext());
                c = db.getConnectMessageList(Search, FromEvent);
            } else if (inRequest && !isTablet) {
                RequestsDB db = new RequestsDB(getContext());
                c = db.GetRequests(
                        CurrentTab == 1, Search);
            } else if (FromEvent) {
                ConnectAttendeesDB handler = new ConnectAttendeesDB(getContext());
                c = handler.Search(Search, false);
            } else {
                ConnectContactsDB connectContactsDB = new ConnectContactsDB(
                        getContext());
                c = connectContactsDB.getAllContactsList(Search);
            }
            list.SetNoItemMessage("");
            list.ShowHideSearchBar(true);
            // Check of connect contacts
            if ((adapter == null || adapter.getCursor() == null || adapter
                    .getCursor().getCount() == 0) && !(FromEvent && (!isREGInEvent() || !FromEvent))) {
                // If cursor is null
                adapter = new ContactAdapter(getContext(), c, brandcolor);
                // The adapter type follows the same order as the cursor choice: Message, then
                // Request, then Contact.
                adapter.ChangeType(inMessage() ? ContactAdapter.Message : inRequest ? ContactAdapter.Request
                        : ContactAdapter.Contact);

                adapter.SetisReceiveReq(CurrentTab == 0);
                list.setAdapter(adapter);
            } else {
                // If cursor is not null
                if (adapter.Type != ContactAdapter.Message) {
                    adapter.SetisReceiveReq(CurrentTab == 0);
                    adapter.SetRunnableResponce(new RunnableResponse() {

                        @Override
                        public void run() {
                            Rebind();
                            if (adapter != null) {
                                callConnectWS(
                                        adapter.Type == ContactAdapter.Contact ? true : false,
                                        false);
                            }
                            super.run();
                        }
                    });

                }
                // The existing adapter is kept and only its cursor is swapped.
                adapter.changeCursor(c);
            }


            // Rows exist and the user may see them (event mode also needs registration).
            if (c != null && c.getCount() > 0 && (!FromEvent || (isREGInEvent() && FromEvent))) {
                c.moveToFirst();
                String Name = "";
                String temp = "";

                // Only when no detail is open. LastID (for example the USERID argument) wins;
                // otherwise a tablet takes the first row, and a phone with no LastID opens
                // nothing. Request rows are only highlighted, never opened.
                if (detail == null) {
                    if (CommonFunctions.HasValue(LastID)) {
                        temp = LastID;
                    } else if (isTablet) {
                        if (inMessage()) {
                            LastID = MainDB.getString(c, "USERID");
                            Name = MainDB.getString(c, "FULL_NAME");
                        } else {
                            LastID = MainDB.getString(c,
                                    "ID");
                        }
                        temp = LastID;
                    }
                    if (CommonFunctions.HasValue(temp) && !inRequest) {
                        if (inMessage()) {
                            addview(temp, Name, false);
                        } else {
                            addview(temp, getMessage(getContext(), "APP_Profile"),
                                    MainDB.getBoolean(c,
                                            "IS_COMPANY_RECORD"));

                        }
                    }
                    adapter.SetSelection(temp);

                }

            } else {
                // The search bar stays visible only while a search is active, so the user can
                // clear it.
                list.ShowHideSearchBar(CommonFunctions.HasValue(Search));
                String noItemMsg = getMessage(getContext(), "noRecord");
                if (!CommonFunctions.HasValue(GetUserID())) {
                    noItemMsg = getMessage(getContext(), "ConnectLoginRequire");
                } else if (!isREGInEvent() && FromEvent) {
                    noItemMsg = getMessage(getContext(), "NotRegInSession");
                } else if (!FromEvent && isOptOut()) {
                    noItemMsg = getMessage(getContext(), "optOutForConnect");

                }
                // With a search active, "APP_No_Result" replaces the access reason.
                list.SetNoItemMessage(CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result")

                        : noItemMsg);
                list.setFastScrollEnabled(true);

                // Dropped so the next Rebind builds a new adapter once rows appear.
                adapter = null;
                // Tablets show an empty detail pane titled for the current tab.
                if (isTablet) {
                    if (CurrentTab == 1) {
                        addview("", getMessage(getContext(), "APP_Message_Details"), false);
                    } else {
                        addview("", getMessage(getContext(), "APP_Profile"), false);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the badge refresh below still runs.
            e.printStackTrace();
        }
        updateCount();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void OnTabClick(int index) {
        // In request mode a tab switch hides the requests button and shows back.
        if (inRequest) {
            performShowHideViews();
        }
        // Forces Rebind to build an adapter of the type matching the new tab.
        adapter = null;
        switch (index) {
            case 0:
                // For a user tap, selection and detail are cleared; tab 0 also resets WSCalled so
                // the server call below runs.
                if (Tabclicked) {
                    LastID = "";
                    detail = null;
                    WSCalled = false;
                }

                break;

            case 1:
                if (Tabclicked) {
                    LastID = "";
                    detail = null;
                }
                break;
            default:
                break;
        }
        // Restores a header if it was cleared, for example by performBack.
        if (!CommonFunctions.HasValue(Header)) {
            if (isTablet) {
                Header = getMessage(getContext(), "APP_Contacts");
                setHeader(Header);
            } else {
                SetDefaultHeader();
            }
        }

        // The tablet title bar mirrors the header and the tab detail strip is shown again.
        if (isTablet && LLTitle.getChildCount() > 0) {
            ((TextView) LLTitle.findViewById(R.id.tvTitle))
                    .setText(Header);
            HomeScreen.LLTabDetail.setVisibility(View.VISIBLE);

        }

        if (list != null) {
            // Clear the search text
            Search = "";
            list.SetSearchText("");
            Rebind();
        }
        if (!WSCalled) {
            callConnectWS(false, false);
        }
        super.OnTabClick(index);
    }

    private boolean isOptOutChanged() {
        // Reports a change and stores the new value, so a second call with no further change
        // returns false: false then true yields true once.
        boolean isChanged = prevOptOutValue != isOptOut();
        prevOptOutValue = isOptOut();
        return isChanged;
    }

    @Override
    public void onResume() {
        // When opt-out changed, e.g. in settings, the header and access state are rebuilt;
        // Tabclicked marks any tab switch during that refresh as a user tap so the old selection
        // is cleared.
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
        // After the base update, the menu button shows when the home screen's current tab name is
        // empty.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        }
    }

    @Override
    public void ShowButtons() {

        // Check to show Ads in event mode and tablet view(on Connect)
        AppSharedPref
                .putBoolean(AppSharedPref.showAdds,
                        FromEvent || !isTablet);
        super.ShowButtons();
    }

    @Override
    public void onDestroy() {
        // The requests button belongs to the activity, so on tablets it is hidden as this fragment
        // goes away.
        if (isTablet) {
            getActivity().findViewById(R.id.LLMessages).setVisibility(View.GONE);
        }
        super.onDestroy();
    }

}
