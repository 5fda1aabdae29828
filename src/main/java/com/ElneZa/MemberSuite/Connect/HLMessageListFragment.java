/*
 * Shows one folder of messages, inbox or sent, as a paged and searchable list loaded from a web
 * service. onViewCreated wires the host activity's search bar, the swipe refresh, the recycler and
 * its scroll listener, then calls getMessages. getMessages posts a request for page pageIndex,
 * filtered by the static Search. The startDrawing callback appends the parsed rows to messageList
 * and shows either the list or an error screen. A new search, a refresh, login, logout and back
 * all reset to page 1, clear the list and fetch again. Scrolling to the end fetches the next page
 * while the last row's ROW_NUM is below its TOTAL_COUNT.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.HLMessageAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.parser.HLMessageParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Also acts as the swipe-refresh listener and as the click listener for the search views, which it
 * takes from the host activity.
 */
public class HLMessageListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private final String TAG = HLMessageListFragment.class.getSimpleName();

    /**
     * Writes the FOR_INBOX flag into this fragment's own arguments and returns the same instance,
     * so call it before the fragment is attached. onCreateView reads the flag; if it is absent,
     * the folder stays the inbox.
     */
    public HLMessageListFragment newInstance(boolean isForinbox) {
        Bundle args = new Bundle();
        args.putBoolean("FOR_INBOX", isForinbox);
        setArguments(args);
        return this;
    }

    private RecyclerView list;
    private HLMessageAdapter adapter;

    private LinearLayout LLSearch, LLTitle;

    private ImageView imgSearch, imgSearchBar;
    private TextViewPlus imgCancel, txtCancelSearch;
    private EditText et_search;
    /**
     * Static, so the query outlives this instance. getMessages, startDrawing and updateAnalytics
     * read it, and performBack resets it to an empty string.
     */
    public static String Search = "";
    /**
     * Set when a row opens its detail. After a BACK presentation, the list entry with the same
     * MESSAGE_KEY is replaced by this object.
     */
    public static HLMessageInfo selectedMessageInfo;
    /**
     * Snapshot of isOptOut(); isOptOutChanged compares against it.
     */
    private boolean prevOptOutValue = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the super call, so it is already false while the base onCreate runs.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    private View view;
    private ArrayList<HLMessageInfo> messageList;
    private boolean FromEvent;
    private View LLHeader;
    /**
     * isLoading is true from getMessages until startDrawing ends, and loadMore does nothing while
     * it is set. isErrorFound becomes true after an empty or ERROR_MESSAGE response and blocks
     * paging until a reset clears it.
     */
    private boolean isAuthorized = true, isLoading = false, isErrorFound = false;
    private FloatingActionButton fab_create;
    private MySwipeRefreshLayout swipe_container;
    private boolean isForInbox = true;
    private boolean isYM = false;
    /**
     * One-based page number sent with each request, with a page size of "30".
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the match-parent layout params are set by hand on the next
        // line.
        view = inflater.inflate(R.layout.hl_message_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        trackView("HL Messages");
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        isYM = isYMLicenced();
        detail = null;
        // Without a FOR_INBOX argument, isForInbox keeps its default of true.
        if (getArguments() != null && getArguments().containsKey("FOR_INBOX")) {
            isForInbox = getArguments().getBoolean("FOR_INBOX");
        }

        getHomeInstance().hideBottomNavigation();
        updateAnalytics();
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Takes the opt-out baseline at view creation, so onResume reacts only to later changes.
        prevOptOutValue = isOptOut();

        startLoginActivityForResult();
        LLTitle = view.findViewById(R.id.LLTitle);

        fab_create = getView().findViewById(R.id.fab_create);
        ViewCompat.setBackgroundTintList(fab_create, ColorStateList.valueOf(brandcolor));

        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HLReplyMessage.class);
                startActivity(intent);
            }
        });

        // Only the inbox offers creating a new message.
        if (isForInbox) {
            fab_create.setVisibility(View.VISIBLE);
        } else {
            fab_create.setVisibility(View.GONE);
        }

        initSearchBar();
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        list = view.findViewById(R.id.sectioned_recycler_view);
        list.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                // Pages only when no load is running and the list has rows. Example: the last row
                // has ROW_NUM "30" and TOTAL_COUNT "75", so pageIndex goes from 1 to 2 and page 2
                // is fetched. After page 3 the last ROW_NUM is 75, which is not below 75, so
                // paging stops. Integer.parseInt throws if either value is not numeric.
                if (!isLoading && messageList != null && messageList.size() > 0) {
                    HLMessageInfo lastObject = messageList.get(messageList.size() - 1);
                    int totalCount = Integer.parseInt(lastObject.getTOTAL_COUNT());
                    if (Integer.parseInt(lastObject.getROW_NUM()) < totalCount) {
                        if (!isErrorFound) {
                            pageIndex++;
                            getMessages();
                        }
                    }
                }
            }
        });

        // The adapter is given this list; later resets clear it in place instead of replacing it.
        messageList = new ArrayList<>();
        adapter = new HLMessageAdapter(getContext(), messageList, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String query, boolean isFrommain) {
                executeSearch(query);
            }

        }, true, isForInbox, brandcolor);

        // A missing FromEvent key reads as false. LastID comes from the USERID argument.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            LastID = getArguments().getString("USERID");
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        list.setLayoutManager(manager);
        list.addItemDecoration(new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 16, 16));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(adapter);
        // First load: page 1 with whatever Search already holds.
        isErrorFound = false;
        getMessages();
    }

    /**
     * Every view here is looked up in the host activity, not in this fragment's layout, so these
     * search controls are shared with the host's header.
     */
    private void initSearchBar() {
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        // Only shows the icon; if isYM is true, the icon is left as it is.
        if (!isYM) {
            imgSearch.setVisibility(View.VISIBLE);
        }

        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);

        // fill the search bar's shape background with white
        GradientDrawable background = (GradientDrawable) LLSearchBar.getBackground().mutate();
        // Because of mutate() above, this search bar has its own copy of the drawable, so setting
        // it to white does not recolour other views that use the same background resource. The
        // cast assumes the background is a GradientDrawable.
        background.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, background);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(editorActionListener);
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
    }

    /**
     * Handles the search, done and go IME actions and consumes them by returning true. Blank text
     * shows a toast instead of searching. The keyboard is hidden in both cases.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {

                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    getHomeInstance().hideKeyboard();
                    executeSearch(et_search.getText().toString().trim());
                } else {
                    Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                getHomeInstance().hideKeyboard();
                return true;
            }
            return false;
        }
    };

    /**
     * Runs only when the query differs from Search, ignoring case, so "Tax" after "tax" does
     * nothing. An empty query clears the filter. It resets to page 1, clears the rows and logs
     * analytics with the new Search before fetching.
     */
    public void executeSearch(String query) {
        if (!Search.equalsIgnoreCase(query)) {
            Search = query;
            adapter.setSearchText(query);

            pageIndex = 1;
            if (messageList != null)
                messageList.clear();
            updateAnalytics();
            isErrorFound = false;
            getMessages();//response in calling adapter.notifyDataChange
        }
    }

    private HLMessageAdapter.ItemClickListener itemClickListener = new HLMessageAdapter.ItemClickListener() {
        @Override
        public void showFeedDetail(HLMessageInfo messageInfo, boolean isAttachment) {
            addview(messageInfo);
        }

        @Override
        public void openUserProfile(String userKey, String userType) {
        }
    };

    /**
     * Stores the selection first, so onTabFragmentPresented can merge it back into the list when
     * the detail view returns.
     */
    void addview(HLMessageInfo hlMessageInfo) {
        selectedMessageInfo = hlMessageInfo;
        ShowDetailView(new HLMessageDetail().newInstance(hlMessageInfo, isForInbox), Header);
    }

    /**
     * Response callback for getMessages. It stops the refresh spinner before anything else, so the
     * spinner stops even when the run returns early.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            // If performRun returns "21" or "22", the method returns before any list, flag or
            // visibility changes.
            String code = super.performRun(getContext());
            if (code.equals("21") || code.equals("22")) {
                return;
            }

            // Clears the pending request once its response is handled, so onActivityResult has
            // nothing to resend.
            WSResponce.currentReq = null;
            try {
                // A non-empty response without ERROR_MESSAGE is parsed and appended to the current
                // pages. A parsed page with no rows adds nothing but is not treated as an error.
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    ArrayList<HLMessageInfo> oMessageList = (ArrayList<HLMessageInfo>) new HLMessageParser(Response).GetList();

                    if (oMessageList != null && oMessageList.size() > 0) {
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        messageList.addAll(oMessageList);
                    }
                } else {
                    // Stops loadMore from requesting further pages until a reset.
                    isErrorFound = true;
                }
                // Emptied so that a later run cannot parse the same body again.
                Response = "";
            } catch (Exception e) {

            }
            // Picks the error message in order: no user ID gives the login message; an event view
            // without registration gives NotRegInSession; an active Search gives a no-results
            // screen; otherwise noRecord. Example: logged in, Search "abc", zero rows gives
            // APP_No_Result with NO_SEARCH.
            if (messageList == null || messageList.size() <= 0 || (FromEvent && !isREGInEvent())) {
                AppErrorUtility.Error eError = AppErrorUtility.Error.NO_DATA;
                String errorMessage = getMessage(getContext(), "noRecord");
                if (!CommonFunctions.HasValue(GetUserID())) {
                    errorMessage = getMessage(getContext(), "ConnectLoginRequire");
                    eError = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
                } else if (!isREGInEvent() && FromEvent) {
                    errorMessage = getMessage(getContext(), "NotRegInSession");
                } else {
                    if (CommonFunctions.HasValue(Search)) {
                        errorMessage = getMessage(getContext(), "APP_No_Result");
                        eError = AppErrorUtility.Error.NO_SEARCH;
                    }
                }
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), eError, errorMessage);
                list.setVisibility(View.GONE);
            } else {
                // After logout the adapter is null, so the rows are kept in messageList but are
                // not pushed to a list view.
                if (adapter != null) {
                    adapter.updateList(messageList);
                    adapter.notifyDataSetChanged();
                }
                list.setVisibility(View.VISIBLE);
                view.findViewById(R.id.appError).setVisibility(View.GONE);
            }
            // Cleared last, after the list or the error screen is in place.
            isLoading = false;
        }
    };

    /**
     * Returns whether isOptOut() changed since the last call, then updates the snapshot, so each
     * change is reported only once.
     */
    private boolean isOptOutChanged() {
        boolean ret = (prevOptOutValue != isOptOut());
        prevOptOutValue = isOptOut();

        return ret;
    }

    /**
     * Switches the screen between the unauthorized state and the loaded list. Login, logout and
     * onResume all call it.
     */
    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            // Unauthorized means there is no user ID, or the list was opened from an event the
            // user is not registered in.
            if (!CommonFunctions.HasValue(GetUserID()) || ((FromEvent && !isREGInEvent()))) {
                SetDefaultHeader();
                String error = "";
                if (!FromEvent) {
                    ShowMenuButton();
                }
                if (!CommonFunctions.HasValue(GetUserID())) {
                    error = "ConnectLoginRequire";
                } else if (!isREGInEvent() && FromEvent) {
                    error = "NotRegInSession";
                }
                isAuthorized = false;
                is5050View = false;
                // Clears the selected tab and ID, so nothing stale is reopened later.
                CurrentTab = -1;
                LastID = "";
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(), error));
                list.setVisibility(View.GONE);
                showSearchHeader(false);
                // Once the adapter is null, later responses skip updateList until SetView builds
                // a new one. onTabFragmentPresented checks for null before notifying it.
                adapter = null;
                if (LLTitle != null) {
                    LLTitle.setVisibility(View.GONE);
                }
            } else {
                // Authorized branch: hides the error screen, shows the list and refetches from
                // page 1 through SetView.
                is5050View = false;
                isAuthorized = true;
                if (LLTitle != null) {
                    LLTitle.setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.appError).setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                showSearchHeader(false);
                Set5050View();
                SetView();
            }
        }
    }


    /**
     * Picks the folder title and stores it in Header, which addview also passes to the detail
     * view.
     */
    void SetDefaultHeader() {
        if (isForInbox) {
            Header = getMessage(getContext(), "APP_Inbox");
        } else {
            Header = getMessage(getContext(), "APP_Sent_Items");
        }
        setHeader(Header);
    }

    /**
     * Resets to page 1 and fetches again. If logout or back set the adapter to null, it builds a
     * new adapter over the same messageList.
     */
    void SetView() {
        pageIndex = 1;
        if (messageList != null)
            messageList.clear();
        isErrorFound = false;
        if (adapter == null) {
            adapter = new HLMessageAdapter(getContext(), messageList, itemClickListener, new SearchListner() {
                @Override
                public void onSearch(String query, boolean isFrommain) {
                    executeSearch(query);
                }

            }, true, isForInbox, brandcolor);
            list.setAdapter(adapter);
        }
        getMessages();
    }

    /**
     * Hides any error screen and marks a load in progress before sending, so loadMore cannot start
     * a second request meanwhile.
     */
    private void getMessages() {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        if (swipe_container != null) {
            swipe_container.setRefreshing(true);
        }
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", startDrawing, WSResponce.METHOD_POST);

        String strFilter = "";

        // Example: Search "tax" gives the filter "SUBJECT=%tax||USER_NAME=%tax". With no search,
        // the filter is empty.
        if (CommonFunctions.HasValue(Search)) {
            strFilter += "SUBJECT=%" + Search + "||USER_NAME=%" + Search;
        }

        String reqParam = CommonFunctions.getContactsReqParam(isYM ? "YM" : "HL");

        WSResponce wsResponce = new WSResponce(getContext());
        // The request body sets the folder resource by isForInbox, the filter, reqParam, the
        // current page and a page size of 30.
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(isForInbox ? R.string.ConnectMessages_INBOX_HL : R.string.ConnectMessages_SENT_HL, this), strFilter, reqParam, Integer.toString(pageIndex), "30"));

        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);
        // Kept so onActivityResult can send the same request again; startDrawing clears it.
        WSResponce.currentReq = req;
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Returns false while unauthorized, so the back press is passed on. Every other back press
     * clears Search, and on phones also clears the detail view and LastID.
     */
    @Override
    public boolean performBack() {
        if (!isAuthorized) {
            return false;
        }
        Search = "";
        boolean isBackPressed = super.performBack();

        if (!isTablet) {
            detail = null;
            LastID = "";

        }

        if (!isBackPressed || FromEvent) {
            // If the base class did not handle back on a phone, the press is consumed. The
            // fragment rebuilds its adapter, reloads page 1 and restores the default header and
            // menu button.
            if (!isBackPressed && !isTablet) {
                CurrentTab = 1;
                Header = "";
                adapter = null;
                SetView();
                SetDefaultHeader();
                ShowMenuButton();
                return true;
            } else if (!isBackPressed && !isTablet) {
                detail = null;
            }
        }
        return isBackPressed;
    }

    /**
     * Only refreshes the alert count; the list is not reloaded.
     */
    public void Rebind() {
        updateCount();
    }

    public void updateCount() {
        if (getHomeInstance() != null) {
            getHomeInstance().showAlertCount();
        }
    }

    /**
     * On tablets the detail view is cleared before the login state is applied; then the base login
     * runs.
     */
    @Override
    public void PerformLogin() {
        if (isTablet) {
            detail = null;
        }
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * If opt-out changed since the last check, the title and login state are applied again, which
     * refetches or shows the error screen. The search icon is shown only while no detail view is
     * open.
     */
    @Override
    public void onResume() {
        if (isOptOutChanged()) {
            SetDefaultHeader();
            PerformLoginLogout();
        }
        if (detail != null) {

            showSearchHeader(false);
        } else {
            showSearchHeader(true);
        }
        super.onResume();


    }

    /**
     * The icon is visible only when visible is true and isYM is false. The white tint is applied
     * again on every call.
     */
    public void showSearchHeader(boolean visible) {
        if (imgSearch != null) {
            if (visible && !isYM) {
                imgSearch.setVisibility(View.VISIBLE);
            } else {
                imgSearch.setVisibility(View.GONE);
            }
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
        }
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // && binds tighter than ||, so the menu button shows when the tab name is empty, or when
        // the Connect tab is current with a ConnectFeedFragment on top.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") || getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(CONNECT_TAB_NAME) && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
            getHomeInstance().ShowMenuButton();
        } else {
            if (isTablet)
                getHomeInstance().ShowBackButton();
        }

        // The create button appears only when this list type is on top and showing the inbox.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof HLMessageListFragment && isForInbox) {
            if (fab_create != null)
                fab_create.setVisibility(View.VISIBLE);
        } else {
            if (fab_create != null)
                fab_create.setVisibility(View.GONE);
        }

        // These views belong to the host activity, so registering again makes this fragment the
        // receiver of their events.
        if (imgSearch != null) imgSearch.setOnClickListener(this);
        if (txtCancelSearch != null)
            txtCancelSearch.setOnClickListener(this);
        if (et_search != null) et_search.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);

        // On return from the detail view, the row with the same MESSAGE_KEY is swapped for the
        // selected object, so its changes show without a reload. The search bar reopens if a query
        // is still active.
        if (presentReason == TabStacker.PresentReason.BACK) {
            detail = null;
            if (messageList != null && selectedMessageInfo != null) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMESSAGE_KEY().equalsIgnoreCase(selectedMessageInfo.getMESSAGE_KEY())) {
                        messageList.set(i, selectedMessageInfo);
                        break;
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            SetDefaultHeader();
            showSearchHeader(true);
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
            }
        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason dismissReason) {
        super.onTabFragmentDismissed(dismissReason);

        // Hides the create button while another fragment covers this one.
        if (dismissReason == TabStacker.DismissReason.OVERLAPPED) {
            if (fab_create != null) {
                fab_create.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pull-to-refresh reloads from page 1 and keeps the current Search filter.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (messageList != null)
            messageList.clear();
        isErrorFound = false;
        getMessages();
    }

    @Override
    public void onClick(View v) {
        // The search icon opens the bar filled with the current query. Cancel closes the bar and
        // clears the text, and refetches only when a filter was active, by searching for "".
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    getHomeInstance().hideKeyboard();
                    executeSearch("");
                }
                break;
        }
    }

    /**
     * Opening the bar hides whichever of the menu or back button was visible and tags it with
     * R.id.selected. Closing restores only the tagged button. The message count returns only if
     * its text is not blank.
     */
    private void showSearchBar(boolean isVisible) {
        if (isVisible) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }
            LinearLayout llBackButton = getHomeInstance().findViewById(R.id.llBackButton);

            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                View LLHeader = getHomeInstance().findViewById(R.id.LLHeader);
                View txtCountMenu = LLHeader.findViewById(R.id.txtCountMenu);
                txtCountMenu.setVisibility(View.GONE);

                llBackButton.setTag(R.id.selected, true);
            }

            imgSearch.setVisibility(View.GONE);
        } else {

            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));

            LinearLayout llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                View LLHeader = getHomeInstance().findViewById(R.id.LLHeader);
                TextView txtCountMenu = (TextView) LLHeader.findViewById(R.id.txtCountMenu);
                if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                    txtCountMenu.setVisibility(View.VISIBLE);
                }
                llBackButton.setTag(R.id.selected, null);
            }
            if (!isYM) {
                imgSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ads for this screen go in the bottom ad container.
     */
    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the token activity returns OK, the pending request is sent again. Its callback is
        // still startDrawing, so the result fills this list.
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            if (WSResponce.currentReq != null) {
                WSResponce wsResponce = new WSResponce(getContext());
                wsResponce.AddRequest(WSResponce.currentReq);
                wsResponce.Start();
            }
        }
    }

    /**
     * Writes one analytics row per call: onCreateView calls it once, and executeSearch calls it
     * for each new query. The action type is SEARCH with the query when Search is set, otherwise
     * CLICK. The folder is inbox or outbox, and the timestamp is GMT.
     */
    @Override
    public void updateAnalytics() {
        String folderString = "", actionType = "CLICK", FrmSearch = "";
        folderString = isForInbox ? "FORUM INBOX" : "FORUM OUTBOX";

        if (CommonFunctions.HasValue(Search)) {
            FrmSearch = Search;
            actionType = "SEARCH";
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(
                "FORUM",
                "FORUM MESSAGES",
                "",
                "",
                actionType,//event type
                "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),//localTime
                "",
                "",
                FrmSearch,
                "",
                folderString);
        // The database helper is closed right after the single insert.
        analyticsDB.close();
    }

}
