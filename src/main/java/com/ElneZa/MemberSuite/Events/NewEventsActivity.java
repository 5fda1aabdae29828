/*
 * Shows events in a past tab and an upcoming tab, both read from a local event store, plus a map
 * tab built from the same store. ExecuteEvent posts a GetData request that carries a
 * NewEventInfoParser. Its startDrawing callback stamps the sync time and redraws through Bind or
 * the map tab. Bind queries the store through NewEventInfoParser.Fetch using the shared filter
 * state (Search, selectedSortOpt, isTAGSearch, isMyEventOnly and the location fields loaded by
 * getFilterOptions) and installs a fresh ListRecyclerAdapter. Taps store the chosen event in the
 * event field before OnListItemClick hands it to the home screen, and pin taps go through
 * ExecuteEventPin, whose callback refetches on success.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.glide.EventImageTransformation;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.viewmodels.EventFilterViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewEventsActivity extends BaseTabFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {
    /**
     * Tab indexes compared with the inherited CurrentTab. performOncreate adds the past tab first
     * and the upcoming tab second, matching 0 and 1. MapTab is not added there but is handled by
     * OnTabClick, onMenuClick and the startDrawing callback.
     */
    protected final int PastEvents = 0, UpcomingEvents = 1, MapTab = 2;
    protected View v;
    protected ImageView imgSearch, imgFilter, imgMenu, imgSearchBar;
    protected EditText et_search;
    protected ListRecyclerAdapter recyclerAdapter;
    private ListAdapter adapter;
    /**
     * True until the first Bind finishes. While it is true, an empty upcoming list switches to the
     * past tab, and OnTabClick may refetch from the server instead of only rebinding. goNxt sets
     * it back to true, so returning from an event repeats both behaviours.
     */
    protected boolean firsttime = true;
    /**
     * Minutes a stored list stays fresh, parsed from the APP_EventListTimeMin message. It stays 0
     * when that message is empty, and then any gap above zero minutes makes shouldCallEventsWS ask
     * for a refetch.
     */
    private int wsTimeDuration;
    private MySwipeRefreshLayout swipeContainer;
    protected RequestManager imageLoader;
    private LinearLayout LLEventTab;
    protected LinearLayout LLSearch, LLEvent, LLMap;
    protected TextViewPlus imgCancel;
    private TextViewPlus txtCancelSearch;
    protected TextView txtMessage;
    protected NewEventInfo event;
    private View LLHeader;
    /**
     * Maps a Calendar.MONTH value (0 for January to 11 for December) to the cursor position of the
     * first non-featured row in that month. setPositionForSection fills it and
     * ListAdapter.getPositionForSection reads it.
     */
    private HashMap<Integer, Integer> positionList = new HashMap<>();
    protected String currentCity, currentState, currentRegion, currentCountry, selected_tag;
    /**
     * -1 means no sort or chapter choice. Otherwise it holds one of the four sort menu ids, which
     * Bind and the map query pass to the parser and updateAnalytics turns into a label.
     */
    protected int selectedSortOpt = -1;
    /**
     * isTAGSearch is true while Search holds a tag picked from a row's chips rather than typed
     * text. Cancelling the search bar or submitting typed text clears it along with selected_tag.
     */
    protected boolean isMyEventOnly = false, isTAGSearch = false;
    private String APP_SortAllEVents, APP_SortMyEvents, APP_SortMyChapaters, APP_All_Chap_Events,
            APP_All_Tags;
    protected String APP_Tag_Pinned;
    protected UserInfo userInfo;
    protected EventFilterViewModel memberFilterViewModel;
    /**
     * Elapsed-realtime time of the last accepted row tap. It is shared by all rows, so a second
     * tap anywhere within 1000 ms is dropped.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ShowAsDialog is set and ads are switched off in shared preferences before super.onCreate
        // runs, so both values are already in place while the base class creates itself.
        ShowAsDialog = true;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPushNotificationReceive(String data) {
        // A push notification only rebinds the list from the local store before the base class
        // handles it. No server fetch is made here.
        Bind();
        super.onPushNotificationReceive(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On first creation selectedSortOpt is still -1, so unless the inherited Search already
        // holds text this logs a CLICK entry.
        trackView(AppSharedPref.getSelectedMenu());
        updateAnalytics();
        // The layout is inflated without a parent, so full-size layout params are set on it
        // explicitly.
        v = inflater.inflate(R.layout.new_event_tabs, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        LLEventTab = v.findViewById(R.id.LLEventTab);

        GradientDrawable gradientDrawable = CommonFunctions.getAppGradient();
        LLEventTab.setBackground(gradientDrawable);

        LLEvent = v.findViewById(R.id.LLEvent);
        LLMap = v.findViewById(R.id.LLMap);
        LLHeader = v.findViewById(R.id.LLHeader);

        txtMessage = v.findViewById(R.id.txtNoResult);
        txtMessage.setTag("donotchangefont");

        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        // Glide is bound to this fragment, so image requests made through imageLoader follow the
        // fragment's lifecycle.
        imageLoader = Glide.with(this);

        // These header views belong to the home screen, not to this layout. Other screens share
        // them, which is why ShowButtons attaches this fragment's listeners to them again.
        imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
        imgMenu = getHomeInstance().findViewById(R.id.imgMenu);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);

        imgSearch.setOnClickListener(this);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // The shared search bar is stretched to full width with 10 dp side margins. The cast
        // requires its parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this bar its own copy of the background drawable, so painting it white
        // leaves other views using the same drawable resource unchanged.
        GradientDrawable drawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        drawable.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        int edit_search_hint = ContextCompat.getColor(getContext(), R.color.search_hint_color);
        et_search.setHintTextColor(edit_search_hint);
        et_search.setOnEditorActionListener(this);
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        // Localized labels are read once here. getFilterOptions compares the saved chapter with
        // two of them, so they must be loaded before it runs below.
        APP_Tag_Pinned = getMessage(getContext(), "APP_Event_Featured");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");
        APP_SortAllEVents = getMessage(getContext(), "APP_SortAllEVents");
        APP_SortMyEvents = getMessage(getContext(), "APP_SortMyEvents");
        APP_SortMyChapaters = getMessage(getContext(), "APP_SortMyChapaters");
        APP_All_Chap_Events = getMessage(getContext(), "APP_All_Chap_Events");

        String app_event_list_duration = getMessage(getContext(), "APP_EventListTimeMin");
        // An empty message leaves wsTimeDuration at 0. A value such as "30" makes
        // shouldCallEventsWS refetch only after more than 30 minutes.
        if (CommonFunctions.HasValue(app_event_list_duration))
            wsTimeDuration = Integer.parseInt(app_event_list_duration);

        // The view model comes straight from the factory rather than from a provider tied to an
        // owner, so each onCreateView gets a new instance. It is given the context before
        // getFilterOptions reads values from it.
        memberFilterViewModel = new ViewModelProvider.NewInstanceFactory().create(EventFilterViewModel.class);
        memberFilterViewModel.init(getContext());

        // User info is loaded first so showFilterOption can decide whether to show the filter
        // icon. getFilterOptions then copies the saved filters and sets the icon to filled or
        // plain.
        getUserInfo();
        getFilterOptions();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Loads the signed-in member's record by user id and closes the parser at once. Without a user
     * id, userInfo becomes null. That hides the filter icon, leaves out the chapter sort options
     * and makes Bind pass an empty chapter.
     */
    private void getUserInfo() {
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser user = new UserInfoParser(getContext());
            userInfo = user.getUserFromID(GetUserID());
            user.close();
            showFilterOption();
        } else {
            userInfo = null;
        }
    }

    /**
     * Copies the saved filter values from the view model into the fields used by Bind and
     * isFilterApplied. The saved chapter text is matched case-insensitively against the localized
     * labels. The all-chapter-events label selects sortChapEvents and the my-chapters label
     * selects sortMyChapEvents. Any other non-empty text leaves selectedSortOpt as it was, and
     * empty text resets it to -1.
     */
    protected void getFilterOptions() {
        isMyEventOnly = memberFilterViewModel.getEventOnly();
        currentCity = memberFilterViewModel.getDefaultCity();
        currentState = memberFilterViewModel.getDefaultState();
        currentRegion = memberFilterViewModel.getDefaultRegion();
        currentCountry = memberFilterViewModel.getDefaultCountry();
        String chapter = memberFilterViewModel.getDefaultChapter();
        if (CommonFunctions.HasValue(chapter)) {
            if (chapter.equalsIgnoreCase(APP_All_Chap_Events))
                selectedSortOpt = R.id.sortChapEvents;
            else if (chapter.equalsIgnoreCase(APP_SortMyChapaters))
                selectedSortOpt = R.id.sortMyChapEvents;
        } else {
            selectedSortOpt = -1;
        }

        // The filled icon marks active filters. On tablets the copy of the icon inside this
        // fragment's own layout is switched as well.
        if (isFilterApplied()) {
            if (imgFilter != null) {
                imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                if (isTablet)
                    ((ImageView) v.findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            }
        } else {
            if (imgFilter != null)
                imgFilter.setImageResource(R.drawable.ic_filter);
        }
    }

    /**
     * True when my-events-only, any location field or a saved chapter narrows the list.
     * selectedSortOpt is not consulted, only the chapter stored in the view model.
     */
    protected boolean isFilterApplied() {
        String chapter = memberFilterViewModel.getDefaultChapter();
        return isMyEventOnly || CommonFunctions.HasValue(currentCity) || CommonFunctions.HasValue(currentState) ||
                CommonFunctions.HasValue(currentRegion) || CommonFunctions.HasValue(currentCountry) || CommonFunctions.HasValue(chapter);
    }

    /**
     * Attaches this fragment again as click and editor listener on the shared header views. With
     * the search bar hidden, the filter and search icons are shown; with it open, it stays open.
     * Text left in the search field also reopens it.
     */
    public void ShowButtons() {
        super.ShowButtons();
        getHomeInstance().findViewById(R.id.imgSearch).setOnClickListener(this);
        getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
        txtCancelSearch.setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
        if ((LLSearch.getVisibility() == View.GONE)) {
            showFilterOption();
            showSearchOption();
        } else {
            showSearchBar(true);
        }
        // The back button appears only when this tab's stack holds more than one fragment;
        // otherwise the home screen hides it.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
            ShowBackButtonInBoth();
        else
            getHomeInstance().HideBackButton();

        if (CommonFunctions.HasValue(et_search.getText().toString().trim()))
            showSearchBar(true);
    }

    /**
     * Only a signed-in member (userInfo not null) gets the filter icon. Otherwise its visibility
     * is left as it was.
     */
    protected void showFilterOption() {
        if (userInfo != null) {
            imgFilter.setVisibility(View.VISIBLE);
            imgFilter.setImageResource(isFilterApplied() ? R.drawable.ic_filter_filled_new : R.drawable.ic_filter);
            imgFilter.setOnClickListener(this);
        }
    }

    protected void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        Drawable mutableDrawable = GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate();
        imgSearch.setImageDrawable(mutableDrawable);
    }

    /**
     * Both adapters are notified so that badge counts and pin states are drawn again from the
     * current databases. Header buttons are reset only when this fragment is on top of the tab
     * stack.
     */
    public void onResume() {
        ChangeFontSize = false;
        super.onResume();

        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (recyclerAdapter != null)
            recyclerAdapter.notifyDataSetChanged();

        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof NewEventsActivity)
            ShowButtons();
    }

    /**
     * Fetches the event list from the GetData service, with TO_DELETE=0 in the request body. The
     * request carries a NewEventInfoParser with DeleteAllBeforeInsert set as its database object
     * and has startDrawing as its completion callback. The pull-to-refresh spinner is turned on
     * instead of the progress dialog, which is disabled.
     */
    protected void ExecuteEvent() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        onConfigurationChanged(getContext().getResources().getConfiguration());
        swipeContainer.setRefreshing(true);
        NewEventInfoParser database = new NewEventInfoParser(getContext());
        database.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);

        WSResponce obj = new WSResponce(getContext());
        String webServiceName = getResourceString(R.string.GetEvents, this);
        String requestBody = CommonFunctions.getRequestBody(webServiceName, "TO_DELETE=0", "");

        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(database);
        request.SetReadResponse(true);
        obj.showProgressDialog(false);
        obj.AddRequest(request);
        obj.Start();
    }

    /**
     * Sends a pin (1) or unpin (0) for one event to InsertUpdateRecord, using a query built by
     * CommonFunctions.getEventPin. It is sent only when the network is reachable; otherwise an
     * alert is shown and nothing is sent. The eventPin callback handles the reply.
     */
    private void ExecuteEventPin(String event_code, int pin) {
        String webServiceName = getResourceString(R.string.GetEvents, this);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipeContainer.setRefreshing(true);
            NewEventInfoParser database = new NewEventInfoParser(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", eventPin, WSResponce.METHOD_POST);
            WSResponce obj = new WSResponce(getContext());

            String pinQuery = CommonFunctions.getEventPin(event_code, pin);
            String requestBody = CommonFunctions.getRequestBody(webServiceName, "", "", pinQuery);
            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(true);
            obj.showProgressDialog(false);
            obj.AddRequest(request);
            obj.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Completion callback for ExecuteEvent, also run directly after local search changes. Only a
     * non-empty response without ERROR_MESSAGE stores the last-updated date and the GMT time in
     * EVENTS_WS_TIME, which shouldCallEventsWS compares against. Empty or failed responses still
     * redraw from whatever is stored. Response is cleared afterwards, so later direct calls record
     * no new sync time.
     */
    protected RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                swipeContainer.setRefreshing(false);
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    AppSharedPref.putString("EVENT_LAST_UPDATED", new NewEventInfoParser(getContext()).getLastUpdatedDate());
                    AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                }
                // On the map tab a redraw rebuilds the map from the store instead of the list.
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);
                Response = "";
            } catch (Exception e) {
            }
        }
    };

    /**
     * Reads ERROR_MESSAGE from the pin reply. SUCCESS starts a full refetch through ExecuteEvent,
     * which keeps the spinner running until startDrawing. Any other message stops the spinner and
     * is shown as an alert.
     */
    private RunnableResponse eventPin = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (CommonFunctions.HasValue(Response)) {
                    String message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (message.equalsIgnoreCase("SUCCESS")) {
                        ExecuteEvent();
                        Response = "";
                    } else {
                        swipeContainer.setRefreshing(false);
                        ShowAlert(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Opens the event delivered as the response object (used by map marker info clicks)
    protected RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            // object is set by the map marker click listener in OnTabClick just before this
            // runnable is posted. The event opens with directCheckout false, so the download
            // prompt for past events can still appear.
            NewEventsActivity.this.event = (NewEventInfo) object;
            OnListItemClick(false);
        }
    };

    public void Bind() {
        ChangeFontSize = false;
        Cursor cursor;
        String stateProvience = currentState;
        // In the United States the state name is replaced by its code from StatesDB, or by an
        // empty string when no state is chosen. In any other country currentState is passed
        // unchanged.
        if (CommonFunctions.isUnitedStates(currentCountry)) {
            stateProvience = "";
            if (CommonFunctions.HasValue(currentState)) {
                StatesDB db = new StatesDB(getContext());
                stateProvience = db.GetStateCode(currentState);
                db.close();
            }
        }

        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        // The chapter is passed only when the signed-in member has one. Search and isTAGSearch
        // tell the parser whether the text is typed or a tag.
        cursor = parser.Fetch(CurrentTab == PastEvents, Search, isTAGSearch, userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) ? userInfo.CHAPTER : "", selectedSortOpt, isMyEventOnly, currentCity, stateProvience, currentRegion, currentCountry);
        // Month positions are worked out for every tab except the past tab.
        // ListAdapter.getSections returns null on the past tab.
        if (CurrentTab != PastEvents) {
            setPositionForSection(cursor);
        }

        recyclerView.setIndexBarVisibility(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()));
        // The search listener sets Search and redraws through startDrawing, which calls Bind again
        // and replaces this adapter.
        recyclerAdapter = new ListRecyclerAdapter(getContext(), cursor, new SearchListner() {
            @Override
            public void onSearch(String searchText, boolean is_from_cross) {
                Search = searchText;
                startDrawing.run();
            }
        });
        recyclerAdapter.setShowSearch(false);
        recyclerView.setAdapter(recyclerAdapter);

        // At least one row hides the error panel. With no rows, the first bind of the upcoming tab
        // switches to the past tab instead of showing an empty screen. Later empty results show
        // "no result" when a search is active and "no record" otherwise.
        if (recyclerAdapter != null && recyclerAdapter.getCursor() != null && recyclerAdapter.getCursor().getCount() >= 1) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
        } else {
            if (CurrentTab == UpcomingEvents && firsttime) {
                PerformTabClickNew(R.id.LLEventTab, PastEvents);
            } else {
                if (CommonFunctions.HasValue(Search)) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                }
                try {
                    // The adapter is detached only for an empty list without a search; during a
                    // search the empty adapter stays attached.
                    if (!CommonFunctions.HasValue(Search)) {
                        recyclerView.setAdapter(null);
                    }
                } catch (Exception e) {
                }
            }
        }
        updateCount();
        // Cleared after the first bind, so later empty upcoming lists show the error screen rather
        // than switching tabs.
        firsttime = false;
    }

    /**
     * Walks the whole cursor and records, for each calendar month, the position of its first
     * non-featured row. Featured rows still advance the count, so stored positions match cursor
     * rows. Example: rows featured, 3 Mar, 9 Mar, 1 Apr give {2 -> 1, 3 -> 3}. Months of different
     * years share a key, so only the first such row is kept. The cursor ends past its last row.
     */
    protected void setPositionForSection(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            positionList.clear();
            int count = 0;
            do {
                // Only the exact text "false", in any letter case, counts as a regular row; any
                // other value is treated like a featured row and skipped.
                if (cursor.getString(cursor.getColumnIndex("FEATURED_EVENT")).equalsIgnoreCase("false")) {
                    String eventDate = cursor.getString(cursor.getColumnIndex("sortdate"));
                    Date date = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", eventDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int position = calendar.get(Calendar.MONTH);
                    if (!positionList.containsKey(position)) {
                        positionList.put(position, count);
                    }
                }
                ++count;
            } while (cursor.moveToNext());
        }
    }

    /**
     * Hands the selected event to the home screen, after closing the search bar, hiding bottom
     * navigation and registering this fragment as the home screen's events screen. On tablets
     * BaseActivity.CurrentModule is set to 3 first. firsttime is reset so the next list tab click
     * may refetch.
     */
    public void goNxt(boolean showdialog) {
        showSearchBar(false);
        if (CommonFunctions.isTablet(getContext()))
            BaseActivity.CurrentModule = 3;
        getHomeInstance().hideBottomNavigation();
        getHomeInstance().events = this;
        getHomeInstance().goNxt(event, showdialog);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
        firsttime = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // On tablets the dialog is dismissed, and the home menu is refreshed first when no event
        // has been chosen.
        if (CommonFunctions.isTablet(getContext())) {
            if (event == null)
                getHomeInstance().RefreshMenu();
            dismiss();
        }
        super.onCancel(dialog);
    }

    public boolean performBack() {
        return super.performBack();
    }

    /**
     * Opens the event held in the event field after resetting CURRENT_PAGE to 0 and setting two
     * global flags. Meet type NONE opens at once with showdialog true. A past event whose data is
     * not downloaded first asks whether to download, unless directCheckout is true; Yes opens it
     * with showdialog false and No does nothing. Every other case opens with showdialog false.
     */
    public void OnListItemClick(boolean directCheckout) {
        AppSharedPref.putInt("CURRENT_PAGE", 0);
        if (event != null) {
            Constants.IsWSCalled = false;
            Constants.SHOW_EVENT_INFO_DEFAULT = true;
            if (event.MEET_TYPE.equalsIgnoreCase("NONE"))
                goNxt(true);
            else if ((CurrentTab == PastEvents && !isDataDownloaded(event.MEETING_CODE) && !directCheckout))
                showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "downloadEventData"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        goNxt(false);
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            else
                goNxt(false);
        }
    }

    /**
     * Rebuilds the tab strip, past first and then upcoming. Upcoming is marked selected when
     * CurrentTab is upcoming or -1, so a fragment with no tab chosen starts there. updateCount
     * runs after the tabs exist because it draws badges on the strip's children.
     */
    public void performOncreate() {
        if (!isTablet)
            ShowMenuButton();
        if (getHomeInstance() != null)
            getHomeInstance().hideHeader();
        LLEventTab.removeAllViews();
        int tabId = R.id.LLEventTab;

        AddTabNew(tabId, getMessage(getContext(), "APP_Tab_Past"), CurrentTab == PastEvents);
        AddTabNew(tabId, getMessage(getContext(), "APP_Tab_Upcoming"), CurrentTab == UpcomingEvents || CurrentTab == -1);
        updateCount();
    }

    /**
     * With the connect licence, sums counts from MessagesDB, RequestsDB and MemberMessagesDB.
     * getTabCount(true) feeds the past tab (index 0) and getTabCount(false) the upcoming tab
     * (index 1). Badges are skipped while the strip has no children, but the home screen alert
     * count is still refreshed.
     */
    protected void updateCount() {
        if (isConnectLicenced()) {
            int inbox_count_upcoming = 0;
            int inbox_count_past = 0;

            MessagesDB readDb = new MessagesDB(getContext());
            inbox_count_past += readDb.getTabCount(true);
            inbox_count_upcoming += readDb.getTabCount(false);
            readDb.close();

            RequestsDB requestsDB = new RequestsDB(getContext());
            inbox_count_past += requestsDB.getTabCount(true);
            inbox_count_upcoming += requestsDB.getTabCount(false);
            requestsDB.close();

            MemberMessagesDB memberMessagesDB = new MemberMessagesDB(getContext());
            inbox_count_past += memberMessagesDB.getTabCount(true);
            inbox_count_upcoming += memberMessagesDB.getTabCount(false);
            memberMessagesDB.close();

            if (LLEventTab != null && LLEventTab.getChildCount() > 0) {
                ShowEventCount(LLEventTab, 0, inbox_count_past);
                ShowEventCount(LLEventTab, 1, inbox_count_upcoming);
            }
            getHomeInstance().showAlertCount();
        }
    }

    /**
     * After sign-in or sign-out the user record and filters are reloaded. The server is asked
     * again only when the stored list is stale or no sync time has been recorded.
     */
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        getUserInfo();
        getFilterOptions();

        if (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime()))
            ExecuteEvent();
    }

    /**
     * The search icon opens the bar showing the current Search. Cancel clears the field, the
     * search and any tag search, logs analytics and redraws through startDrawing. The filter icon
     * opens EventFilterActivity, whose result comes back in onActivityResult.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBord();

                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                }
                if (CommonFunctions.HasValue(selected_tag)) {
                    selected_tag = "";
                    isTAGSearch = false;
                }
                updateAnalytics();
                startDrawing.run();
                break;

            case R.id.imgFilter:
                Map<Integer, String> options = new LinkedHashMap<>();
                if (userInfo != null) {
                    options.put(R.id.sortAllEvent, "APP_SortAllEVents");
                    options.put(R.id.sortMyEvents, "APP_SortMyEvents");

                    if (CommonFunctions.HasValue(userInfo.CHAPTER)) {
                        options.put(R.id.sortMyChapEvents, "APP_SortMyChapaters");
                        options.put(R.id.sortChapEvents, "APP_All_Chap_Events");
                    }
                }
                startActivityForResult(new Intent(getContext(), EventFilterActivity.class), Constants.REQ_EVENT_FILTER);
                break;
        }
    }

    /**
     * Switches the shared header between search mode and normal mode. Opening hides a visible menu
     * or back button and tags it with R.id.selected. Closing restores only the tagged view and
     * clears the tag, so the header returns to its earlier state. The filter icon returns on close
     * only for signed-in users.
     */
    protected void showSearchBar(boolean isVisible) {
        if (isVisible) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }

            LinearLayout LLBack = getHomeInstance().findViewById(R.id.llBackButton);
            if (LLBack != null && LLBack.getVisibility() == View.VISIBLE) {
                LLBack.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                LLBack.setTag(R.id.selected, true);
            }

            imgSearch.setVisibility(View.GONE);
            imgFilter.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(GetUserID()))
                imgFilter.setVisibility(View.VISIBLE);

            LinearLayout LLBack = getHomeInstance().findViewById(R.id.llBackButton);
            // If both views carry the tag, only the menu button is restored and the back button
            // keeps its tag.
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (LLBack != null && LLBack.getTag(R.id.selected) != null) {
                LLBack.setVisibility(View.VISIBLE);
                TextView txtCount = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                // The count badge next to the back button returns only when it holds text.
                if (CommonFunctions.HasValue(txtCount.getText().toString())) {
                    txtCount.setVisibility(View.VISIBLE);
                }
                LLBack.setTag(R.id.selected, null);
            }
        }
    }

    /**
     * Each sort choice clears the search, stores the choice and redraws the list or the map.
     * sortAllEvent shows the plain filter icon and the other three show the filled one. Analytics
     * is logged after the redraw, so it records the new sort.
     */
    @Override
    public void onMenuClick(int menu_id) {
        super.onMenuClick(menu_id);
        switch (menu_id) {
            case R.id.sortAllEvent:
                Search = "";
                selectedSortOpt = R.id.sortAllEvent;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);

                updateAnalytics();
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter);
                    if (isTablet)
                        ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
                }
                break;
            case R.id.sortMyEvents:
                Search = "";
                selectedSortOpt = R.id.sortMyEvents;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);

                updateAnalytics();
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet)
                        ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
                }
                break;
            case R.id.sortMyChapEvents:
                Search = "";
                selectedSortOpt = R.id.sortMyChapEvents;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);

                updateAnalytics();
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet)
                        ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
                }
                break;
            case R.id.sortChapEvents:
                Search = "";
                selectedSortOpt = R.id.sortChapEvents;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);

                updateAnalytics();
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet)
                        ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
                }
                break;
        }
    }

    /**
     * Pull-to-refresh always refetches from the server, whatever the sync time. The search icon is
     * shown unless the search bar's cancel text is visible.
     */
    public void onRefresh() {
        if (txtCancelSearch != null && txtCancelSearch.getVisibility() != View.VISIBLE) {
            imgSearch.setVisibility(View.VISIBLE);
        }
        updateAnalytics();
        ExecuteEvent();
    }

    /**
     * Handles the search, done and go keys of the header field. Non-empty text becomes the trimmed
     * Search and clears any tag search before analytics and a redraw. Empty text shows a toast and
     * leaves Search unchanged. Returns true for those three actions and false for any other.
     */
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                Search = et_search.getText().toString().trim();
                if (CommonFunctions.HasValue(selected_tag)) {
                    selected_tag = "";
                    isTAGSearch = false;
                }
                updateAnalytics();
                startDrawing.run();
            } else
                Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();

            HideKeyBord();
            return true;
        }
        return false;
    }

    /**
     * Joins city, state or province and country with ", ", skipping empty parts. Example: empty
     * city, state "Ohio" and country "USA" give "Ohio, USA"; all three empty give "".
     */
    protected String bindAddress(String address, NewEventInfo eventInfo) {
        String location = "";
        if (CommonFunctions.HasValue(eventInfo.CITY))
            location = location + eventInfo.CITY;

        if (CommonFunctions.HasValue(eventInfo.STATE_PROVINCE)) {
            if (CommonFunctions.HasValue(location))
                location = location + ", ";
            location = location + eventInfo.STATE_PROVINCE;
        }

        if (CommonFunctions.HasValue(eventInfo.COUNTRY)) {
            if (CommonFunctions.HasValue(location))
                location = location + ", ";
            location = location + eventInfo.COUNTRY;
        }
        return location;
    }

    /**
     * Fills an event image with one of six stock pictures chosen from the title's first character.
     * Tablets stretch the picture to fill the view and phones fit it centred. The parent, which
     * must be a RelativeLayout, is painted white.
     */
    protected void showRandomBg(ImageView imageView, String title) {
        if (imageView == null)
            return;

        if (isTablet)
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ((RelativeLayout) imageView.getParent()).setBackgroundColor(getResources().getColor(R.color.white));

        // Stock image is picked by the first letter of the title
        String initial = CommonFunctions.HasValue(title) ? title.trim().substring(0, 1) : "#";
        // A first character not found in indexSections falls back to "#", the same key an empty
        // title uses.
        if (!indexSections.contains(initial))
            initial = "#";
        // Positions 1 to 5 from CODE_6 pick stock_1 to stock_5; any other value picks stock_6.
        int position = EventInitialPosition.CODE_6.get(initial).intValue();

        Bitmap stockImage;
        if (position == 1)
            stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_1);
        else if (position == 2)
            stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_2);
        else if (position == 3)
            stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_3);
        else if (position == 4)
            stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_4);
        else if (position == 5)
            stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_5);
        else
            stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_6);

        // The decoded picture gets corners rounded with a 10 dp radius before it is shown.
        imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(stockImage, CommonFunctions.convertDpToPixel(10, getContext())));
    }

    /**
     * Picks a plain background colour with the same key rule as showRandomBg, but through CODE_4.
     * Positions 1 to 3 give colours 1 to 3 and any other value gives colour 4. The image is
     * cleared so that only the colour shows.
     */
    private void showRandomBgColor(ImageView imageView, String title) {
        if (imageView == null)
            return;

        String initial = CommonFunctions.HasValue(title) ? title.trim().substring(0, 1) : "#";
        if (!indexSections.contains(initial))
            initial = "#";
        int position = EventInitialPosition.CODE_4.get(initial).intValue();

        int bgColor;
        if (position == 1)
            bgColor = getResources().getColor(R.color.event_bg_color_1);
        else if (position == 2)
            bgColor = getResources().getColor(R.color.event_bg_color_2);
        else if (position == 3)
            bgColor = getResources().getColor(R.color.event_bg_color_3);
        else
            bgColor = getResources().getColor(R.color.event_bg_color_4);

        imageView.setImageDrawable(null);
        imageView.setBackgroundColor(bgColor);
    }

    @Override
    public void onYesButtonClick() {
        // Confirms the reset prompt raised by a long press: the event's stored data is removed
        // before the base handler runs.
        deleteAllEventData();
        super.onYesButtonClick();
    }

    /**
     * Removes stored data for the selected event and clears the saved EventCode. The event is then
     * reopened with directCheckout true, which skips the download prompt.
     */
    public void deleteAllEventData() {
        new EventsDB(getContext()).removeEventData(event.MEETING_CODE);
        AppSharedPref.putString("EventCode", "");
        if (event != null)
            OnListItemClick(true);
    }

    /**
     * List tabs show the list container and restore the header buttons. They refetch only on the
     * first visit when the store is stale or has no sync time, and otherwise just rebind. The map
     * tab queries GetMapList with search, chapter and sort only, replaces the map fragment and
     * routes marker info clicks through the run field.
     */
    @Override
    public void OnTabClick(int tab) {
        if (tab == PastEvents || tab == UpcomingEvents) {
            LLEvent.setVisibility(View.VISIBLE);
            LLMap.setVisibility(View.GONE);
            if (LLSearch.getVisibility() == View.GONE) {
                showFilterOption();
                showSearchOption();
            } else {
                showSearchBar(true);
            }

            if (firsttime && (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())))
                ExecuteEvent();
            else
                Bind();

            // With the search bar open, the keyboard is hidden after the list is rebuilt.
            if (LLSearch.getVisibility() == View.VISIBLE)
                HideKeyBord();
        } else if (tab == MapTab) {
            LLEvent.setVisibility(View.GONE);
            LLMap.setVisibility(View.VISIBLE);
            NewEventInfoParser parser = new NewEventInfoParser(getContext());
            List<NewEventInfo> eventList = parser.GetMapList(Search, userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) ? userInfo.CHAPTER : "", selectedSortOpt);
            RemoveMap();
            MapMarker mapMarker = new MapMarker();
            mapMarker.SetInfoClickListener(new MapMarker.InfoClickListner() {
                @Override
                public void onClick(Object object) {
                    // The clicked object is passed through the run field and posted, so the event
                    // opens on a later pass of the current thread's message loop rather than
                    // inside the map's click handling.
                    NewEventsActivity.this.run.object = object;
                    new Handler().post(NewEventsActivity.this.run);
                }
            });
            mapMarker.setEventlist(eventList);
            mapMarker.Header = Header;
            LoadFragment(R.id.LLMap, mapMarker, false);
            showFilterOption();
        }
    }

    /**
     * A CursorAdapter form of the row binding with month sections for fast scrolling. Each row
     * gets a "MMMM yyyy" header when its month differs from the previous row's, and section
     * positions come from positionList.
     */
    public class ListAdapter extends CursorAdapter implements SectionIndexer {
        String[] sections = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
                "Sep", "Oct", "Nov", "Dec"};

        public ListAdapter(Context context, Cursor c) {
            // autoRequery is false, so the adapter does not query again by itself when its data
            // changes.
            super(context, c, false);
        }

        // The newView method is used to inflate a new view and return it,
        // you don't bind any data to the view at this point.
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_new, parent, false);
        }

        // The bindView method is used to bind all data to a given view
        // such as setting the text on a TextView.
        public void bindView(View view, Context context, Cursor cursor) {
            // Find fields to populate in inflated template
            NewEventInfo event = NewEventInfoParser.cursorToObj(cursor);
            String Title = event.TITLE;
            String Logo = "", ImgUrl = "";

            if (CommonFunctions.HasValue(event.MEET_LOGO))
                Logo = event.MEET_LOGO;
            if (CommonFunctions.HasValue(event.MEET_IMAGE))
                ImgUrl = event.MEET_IMAGE;

            String address = bindAddress("", event);
            String eventDateString = CommonFunctions.convertDateToString(getCurrentDateFormat(), event.BEGIN_DATE) + " - " + CommonFunctions.convertDateToString(getCurrentDateFormat(), event.END_DATE);

            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView WebArticle = (TextView) view.findViewById(R.id.WebArticle);
            TextView txtEventDate = (TextView) view.findViewById(R.id.txtEventDate);
            TextView txtEventDate1 = (TextView) view.findViewById(R.id.txtEventDate1);
            ConstraintLayout llMonAdd = (ConstraintLayout) view.findViewById(R.id.llMonAdd);

            TextView txtConnectCount = (TextView) view.findViewById(R.id.txtConnectCount);
            TextView txtHeader = (TextView) view.findViewById(R.id.txtListHeader);

            String monthYear = new SimpleDateFormat("MMMM yyyy", setLocale()).format(event.BEGIN_DATE);

            boolean isDifferentMonth = true;
            // The cursor is stepped back to read the previous row's date and then forward again.
            // The first row has no previous row, so it gets a header whenever it is otherwise
            // eligible.
            if (cursor.moveToPrevious()) {
                String lastDateYear = new SimpleDateFormat("MMMM yyyy", setLocale()).format(MainDB.getDate(cursor, "BEGIN_DATE"));
                cursor.moveToNext();

                isDifferentMonth = !monthYear.equals(lastDateYear);
            }

            // Upcoming rows skip the header when featured or pinned; past rows skip it only when
            // pinned.
            if (!event.IS_PAST) {
                if (isDifferentMonth && !event.FEATURED_EVENT && !event.IS_PINNED) {
                    txtHeader.setText(monthYear);
                    txtHeader.setTextColor(MainFragment.brandcolor);
                    txtHeader.setVisibility(View.VISIBLE);
                } else
                    txtHeader.setVisibility(View.GONE);
            } else {
                if (isDifferentMonth && !event.IS_PINNED) {
                    txtHeader.setText(monthYear);
                    txtHeader.setTextColor(MainFragment.brandcolor);
                    txtHeader.setVisibility(View.VISIBLE);
                } else
                    txtHeader.setVisibility(View.GONE);
            }

            // The badge adds new messages and requests for this event, opening and closing each
            // database for every bound row.
            MessagesDB messagesDB = new MessagesDB(context);
            int inbox_count_message = messagesDB.GetNewMessageCount(event.MEETING_CODE);
            messagesDB.close();
            RequestsDB requestsDB = new RequestsDB(getContext());
            int inbox_count_request = requestsDB.GetRequestCount(event.MEETING_CODE);
            requestsDB.close();
            int inbox_count = inbox_count_message + inbox_count_request;

            if (inbox_count > 0) {
                txtConnectCount.setText("" + inbox_count);
                txtConnectCount.setVisibility(View.VISIBLE);
            } else
                txtConnectCount.setVisibility(View.GONE);

            ImageView imgURL = (ImageView) view.findViewById(R.id.imgImage);

            txtTitle.setText(Title);
            if (WebArticle != null)
                WebArticle.setText(Html.fromHtml(address));
            if (txtEventDate != null)
                txtEventDate.setText(eventDateString);
            if (txtEventDate1 != null)
                txtEventDate1.setText(eventDateString);

            WebArticle.setVisibility(View.VISIBLE);
            txtEventDate.setVisibility(View.VISIBLE);
            txtEventDate1.setVisibility(View.VISIBLE);

            view.setTag(event);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewEventsActivity.this.event = (NewEventInfo) v.getTag();
                    OnListItemClick(false);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    NewEventsActivity.this.event = (NewEventInfo) view.getTag();
                    // Null events and meet type NONE return true with no action. Otherwise
                    // downloaded data brings up the reset prompt and undownloaded events get a
                    // normal click.
                    if (NewEventsActivity.this.event != null && !NewEventsActivity.this.event.MEET_TYPE.equalsIgnoreCase("NONE")) {
                        if (isDataDownloaded(NewEventsActivity.this.event.MEETING_CODE))
                            ShowAlertWithYesNoButton(getMessage(getContext(), "resetEventData"));
                        else view.performClick();
                        return false;
                    }
                    return true;
                }
            });

            // The shared brand colour is reloaded from Constants and copied into ImageColor on
            // every bind.
            MainFragment.brandcolor = Constants.brandcolor;
            ImageColor = MainFragment.brandcolor;
        }

        public long getItemId(int position) {
            return 0;
        }

        public Object[] getSections() {
            // The past tab has no sections. Other tabs use the twelve month labels, whose indexes
            // match the Calendar.MONTH keys in positionList.
            if (CurrentTab == PastEvents) {
                return null;
            } else {
                return sections;
            }
        }

        public int getPositionForSection(int section) {
            // Returns the first row of the requested month. A month with no events keeps the list
            // at its first visible row, and an empty map on the past tab returns 0.
            if (positionList.size() < 1 && CurrentTab == PastEvents) {
                return 0;
            }

            if (positionList.containsKey(section)) {
                return positionList.get(section);
            } else {
                return listview.getFirstVisiblePosition();
            }
        }

        public int getSectionForPosition(int position) {
            return 0;
        }
    }

    /**
     * RecyclerView adapter installed by Bind. It binds the date badge, times, pin and share
     * buttons, tags, unread counts and image for each event row. lastHeader carries the month of
     * the last drawn header from one bind to the next, so a run of same-month rows shows one
     * header. itemHeight, fixed at construction, sizes every image box.
     */
    public class ListRecyclerAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
        String[] sections = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
                "Sep", "Oct", "Nov", "Dec"};
        private Context mContext;
        private String lastHeader;
        private SearchListner searchListner;
        private int itemHeight = 0;
        private Cursor cursor;

        public ListRecyclerAdapter(Context context, Cursor cursor, SearchListner searchListner) {
            super(context, cursor);
            mContext = context;
            this.searchListner = searchListner;
            this.cursor = cursor;

            int totalSpace = CommonFunctions.convertDpToPixel(30, getContext());
            // The image box height is half of the screen width minus 30 dp. Example: a 1080 px
            // screen at 3x density has 30 dp = 90 px, giving (1080 - 90) / 2 = 495 px. The context
            // must be a HomeScreen.
            itemHeight = (CommonFunctions.getScreenWidth((HomeScreen) context) - totalSpace) / 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
            int viewType = viewHolder.getItemViewType();
            // getItemViewType returns 1 for every position, so every row takes this branch.
            if (viewType == 1) {
                final NewEventInfo event = NewEventInfoParser.cursorToObj(cursor);

                String Title = "";
                String Logo = "", ImgUrl = "";

                // The title is shown only when DISPLAY_TITLE_IN_LISTING is "1". Otherwise Title
                // stays empty, and the fallback image is then chosen by the "#" key.
                if (CommonFunctions.HasValue(event.DISPLAY_TITLE_IN_LISTING) && event.DISPLAY_TITLE_IN_LISTING.equalsIgnoreCase("1"))
                    Title = event.TITLE;

                if (CommonFunctions.HasValue(event.MEET_LOGO))
                    Logo = event.MEET_LOGO;

                if (CommonFunctions.HasValue(event.MEET_IMAGE))
                    ImgUrl = event.MEET_IMAGE;

                String address = bindAddress("", event);
                String eventDateString = "", time = "";
                SpannableString ss_date = null;
                if (event.BEGIN_DATE != null && event.END_DATE != null) {
                    String monthBegin = CommonFunctions.convertDateToString("MMM", event.BEGIN_DATE);
                    String monthEnd = CommonFunctions.convertDateToString("MMM", event.END_DATE);

                    String dayBegin = CommonFunctions.convertDateToString("dd", event.BEGIN_DATE);
                    String dayEnd = CommonFunctions.convertDateToString("dd", event.END_DATE);

                    String timeBegin = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), event.BEGIN_DATE);
                    String timeEnd = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), event.END_DATE);

                    // Only the "MMM" abbreviations are compared, so the same month in different
                    // years also uses the stacked badge (llMonAdd). Example: 5 to 7 March gives
                    // "Mar \n05-07" with "05-07" enlarged 1.5 times, and 5 to 5 March gives "Mar
                    // \n05".
                    if (monthBegin.equalsIgnoreCase(monthEnd)) {
                        ((MyViewHolder) viewHolder).llMonAdd1.setVisibility(View.GONE);
                        ((MyViewHolder) viewHolder).llMonAdd.setVisibility(View.VISIBLE);
                        if (dayBegin.equalsIgnoreCase(dayEnd)) {
                            eventDateString = monthBegin + " " + "\n" + dayBegin;
                            ss_date = new SpannableString(eventDateString);
                            ss_date.setSpan(new StyleSpan(Typeface.NORMAL), eventDateString.indexOf(dayBegin), eventDateString.indexOf(dayBegin) + dayBegin.length(), 0);
                            ss_date.setSpan(new RelativeSizeSpan(1.5f), eventDateString.indexOf(dayBegin), eventDateString.indexOf(dayBegin) + dayBegin.length(), 0);
                        } else {
                            eventDateString = monthBegin + " " + "\n" + dayBegin + "-" + dayEnd;
                            ss_date = new SpannableString(eventDateString);
                            ss_date.setSpan(new StyleSpan(Typeface.NORMAL), eventDateString.indexOf(dayBegin), eventDateString.indexOf(dayBegin) + (dayBegin + "-" + dayEnd).length(), 0);
                            ss_date.setSpan(new RelativeSizeSpan(1.5f), eventDateString.indexOf(dayBegin), eventDateString.indexOf(dayBegin) + (dayBegin + "-" + dayEnd).length(), 0);
                        }
                    } else {
                        ((MyViewHolder) viewHolder).llMonAdd.setVisibility(View.GONE);
                        ((MyViewHolder) viewHolder).llMonAdd1.setVisibility(View.VISIBLE);
                        // Events across months use the inline badge (llMonAdd1). Example: 30 March
                        // to 2 April gives "Mar 30 - Apr 02", with "30" and "02" enlarged.
                        eventDateString = monthBegin + " " + dayBegin + " - " + monthEnd + " " + dayEnd;
                        ss_date = new SpannableString(eventDateString);

                        ss_date.setSpan(new StyleSpan(Typeface.NORMAL), eventDateString.indexOf(dayBegin), eventDateString.indexOf(dayBegin) + dayBegin.length(), 0);
                        ss_date.setSpan(new RelativeSizeSpan(1.5f), eventDateString.indexOf(dayBegin), eventDateString.indexOf(dayBegin) + dayBegin.length(), 0);

                        // lastIndexOf finds the end day even when it equals the begin day.
                        // Example: in "Mar 05 - Apr 05" the second span lands on the final "05".
                        ss_date.setSpan(new StyleSpan(Typeface.NORMAL), eventDateString.lastIndexOf(dayEnd), eventDateString.lastIndexOf(dayEnd) + dayEnd.length(), 0);
                        ss_date.setSpan(new RelativeSizeSpan(1.5f), eventDateString.lastIndexOf(dayEnd), eventDateString.lastIndexOf(dayEnd) + dayEnd.length(), 0);
                    }
                    // A time range appears only for single-day events, and only when at least one
                    // end is not midnight in its 12-hour or 24-hour form. A midnight-to-midnight
                    // event shows no time.
                    if ((!timeBegin.equalsIgnoreCase("12:00 AM") && !timeBegin.equalsIgnoreCase("00:00")) || (!timeEnd.equalsIgnoreCase("12:00 AM") && !timeEnd.equalsIgnoreCase("00:00"))) {
                        if (monthBegin.equalsIgnoreCase(monthEnd) && dayBegin.equalsIgnoreCase(dayEnd))
                            time = timeBegin + " - " + timeEnd;
                    }
                } else if (event.BEGIN_DATE != null) {
                    // With only a begin date the badge reads "MMM dd", and the begin time is
                    // always shown, midnight included.
                    String monthBegin = CommonFunctions.convertDateToString("MMM", event.BEGIN_DATE);
                    String dayBegin = CommonFunctions.convertDateToString("dd", event.BEGIN_DATE);
                    eventDateString = monthBegin + " " + dayBegin;
                    ss_date = new SpannableString(eventDateString);
                    ss_date.setSpan(new StyleSpan(Typeface.NORMAL), eventDateString.indexOf(dayBegin), eventDateString.indexOf(dayBegin) + dayBegin.length(), 0);
                    ss_date.setSpan(new RelativeSizeSpan(1.5f), eventDateString.indexOf(dayBegin), eventDateString.indexOf(dayBegin) + dayBegin.length(), 0);
                    time = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), event.BEGIN_DATE);
                }

                if (((MyViewHolder) viewHolder).txtEventDate != null) {
                    // eventDateString is replaced by the plain badge text. The share text
                    // therefore uses the badge, line break included, followed by the time added
                    // below.
                    eventDateString = ss_date != null ? ss_date.toString() : "";
                    ((MyViewHolder) viewHolder).txtEventDate.setText(ss_date);
                    ((MyViewHolder) viewHolder).txtEventDate.setVisibility(View.VISIBLE);
                }

                if (((MyViewHolder) viewHolder).txtEventDate1 != null) {
                    eventDateString = ss_date != null ? ss_date.toString() : "";
                    ((MyViewHolder) viewHolder).txtEventDate1.setText(ss_date);
                    ((MyViewHolder) viewHolder).txtEventDate1.setVisibility(View.VISIBLE);
                }

                if (CommonFunctions.HasValue(time)) {
                    // The zone abbreviation is appended before the time is shown, and the same
                    // time is appended to the share date.
                    if (CommonFunctions.HasValue(event.TIME_ZONE_ABBR))
                        time = time + " " + event.TIME_ZONE_ABBR;

                    if (CommonFunctions.HasValue(eventDateString))
                        eventDateString = eventDateString + " " + time;

                    ((MyViewHolder) viewHolder).txtEventTime.setText(time.toUpperCase());
                    ((MyViewHolder) viewHolder).txtEventTime.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) viewHolder).txtEventTime.setVisibility(View.GONE);

                if (CommonFunctions.HasValue(time)) {
                    ((MyViewHolder) viewHolder).txtEventTime1.setText(time.toUpperCase());
                    ((MyViewHolder) viewHolder).txtEventTime1.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) viewHolder).txtEventTime1.setVisibility(View.GONE);

                ((MyViewHolder) viewHolder).imgShare.setTag(R.id.txtTag, eventDateString);
                ((MyViewHolder) viewHolder).imgShare1.setTag(R.id.txtTag, eventDateString);

                // A month header is drawn only when this row's month differs from the previous
                // row's month or from lastHeader. A pinned or featured previous row, or a pinned
                // or featured first row, clears lastHeader first.
                String monthYear = event.BEGIN_DATE != null ? new SimpleDateFormat("MMMM yyyy", setLocale()).format(event.BEGIN_DATE) : "";
                boolean isDifferentMonth = true;
                if (cursor.moveToPrevious()) {
                    String lastDateYear = MainDB.getDate(cursor, "BEGIN_DATE") != null ? new SimpleDateFormat("MMMM yyyy", setLocale()).format(MainDB.getDate(cursor, "BEGIN_DATE")) : "";
                    boolean lastDatePinnedEvent = MainDB.getBoolean(cursor, "IS_PINNED");
                    boolean lastDateFeaturedEvent = MainDB.getBoolean(cursor, "FEATURED_EVENT");
                    cursor.moveToNext();

                    if (lastDatePinnedEvent || lastDateFeaturedEvent)
                        lastHeader = "";

                    // Example: pinned May, May, May. The first row clears lastHeader and gets no
                    // header. The second finds an empty lastHeader and gets the May header. The
                    // third matches both values and gets none.
                    isDifferentMonth = !(monthYear.equals(lastDateYear) && monthYear.equals(lastHeader));
                } else if (event.IS_PINNED || event.FEATURED_EVENT)
                    lastHeader = "";

                // Upcoming rows never get a header when featured or pinned; past rows skip it only
                // when pinned. lastHeader changes only when a header is drawn.
                if (!event.IS_PAST) {
                    if (isDifferentMonth && !event.FEATURED_EVENT && !event.IS_PINNED) {
                        lastHeader = monthYear;
                        ((MyViewHolder) viewHolder).txtHeader.setText(monthYear);
                        ((MyViewHolder) viewHolder).llDividerView.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) viewHolder).llDividerView.setVisibility(View.GONE);
                    }
                } else {
                    if (isDifferentMonth && !event.IS_PINNED) {
                        lastHeader = monthYear;
                        ((MyViewHolder) viewHolder).txtHeader.setText(monthYear);
                        ((MyViewHolder) viewHolder).llDividerView.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) viewHolder).llDividerView.setVisibility(View.GONE);
                    }
                }

                // The featured label appears only on upcoming featured events and uses the
                // localized APP_Tag_Pinned text.
                if (event.FEATURED_EVENT && !event.IS_PAST) {
                    ((MyViewHolder) viewHolder).txtPinned.setText(APP_Tag_Pinned);
                    ((MyViewHolder) viewHolder).txtPinned.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) viewHolder).txtPinned.setVisibility(View.GONE);

                ((MyViewHolder) viewHolder).imgPin.setTag(event.IS_PINNED);
                ((MyViewHolder) viewHolder).imgPin.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Guests are sent to login. Signed-in members toggle using the state
                        // captured when the row was bound: a pinned event sends 0 and an unpinned
                        // one sends 1.
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            startLoginActivityForResult();
                        } else {
                            int pin = event.IS_PINNED ? 0 : 1;
                            ExecuteEventPin(event.MEETING_CODE, pin);
                        }
                    }
                });

                ((MyViewHolder) viewHolder).imgPin1.setTag(event.IS_PINNED);
                ((MyViewHolder) viewHolder).imgPin1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            startLoginActivityForResult();
                        } else {
                            int pin = event.IS_PINNED ? 0 : 1;
                            ExecuteEventPin(event.MEETING_CODE, pin);
                        }
                    }
                });

                // Pinned icons are tinted with the brand colour and unpinned ones with a fixed
                // grey.
                if (event.IS_PINNED) {
                    ((MyViewHolder) viewHolder).imgPin.setImageDrawable(GetDrawableMutate(R.drawable.ic_event_pin, Constants.brandcolor));
                    ((MyViewHolder) viewHolder).imgPin1.setImageDrawable(GetDrawableMutate(R.drawable.ic_event_pin, Constants.brandcolor));
                } else {
                    ((MyViewHolder) viewHolder).imgPin.setImageDrawable(GetDrawableMutate(R.drawable.ic_event_pin, Color.parseColor("#b7b7c2")));
                    ((MyViewHolder) viewHolder).imgPin1.setImageDrawable(GetDrawableMutate(R.drawable.ic_event_pin, Color.parseColor("#b7b7c2")));

                }

                // dateBetweenEvent gives the countdown text from now to the begin date; an empty
                // result hides the label.
                String difference = CommonFunctions.dateBetweenEvent(new Date(), event.BEGIN_DATE);
                if (CommonFunctions.HasValue(difference)) {
                    ((MyViewHolder) viewHolder).txtTimeRemaining.setText(difference);
                    ((MyViewHolder) viewHolder).txtTimeRemaining.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) viewHolder).txtTimeRemaining.setVisibility(View.GONE);
                }

                if (!CommonFunctions.HasValue(event.SHORT_DESCRIPTION)) {
                    ((MyViewHolder) viewHolder).WebArticle.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) viewHolder).WebArticle.setText(event.SHORT_DESCRIPTION);
                    ((MyViewHolder) viewHolder).WebArticle.setVisibility(View.VISIBLE);
                }

                MessagesDB messagesDB = new MessagesDB(mContext);
                int inbox_count_message = messagesDB.GetNewMessageCount(event.MEETING_CODE);
                messagesDB.close();

                RequestsDB requestsDB = new RequestsDB(mContext);
                int inbox_count_request = requestsDB.GetRequestCount(event.MEETING_CODE);
                requestsDB.close();

                MemberMessagesDB memberMessagesDB = new MemberMessagesDB(getContext());
                int inbox_count_ce = memberMessagesDB.MemberUnreadEventMessageCount(event.MEETING_CODE);
                memberMessagesDB.close();

                // Member event messages always count. New messages and requests are added only
                // with the connect licence, and each database is opened and closed for every bound
                // row.
                int inbox_count = inbox_count_ce;
                if (isConnectLicenced())
                    inbox_count += (inbox_count_message + inbox_count_request);

                if (inbox_count > 0) {
                    ((MyViewHolder) viewHolder).txtConnectCount.setText("" + inbox_count);
                    ((MyViewHolder) viewHolder).txtConnectCount.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) viewHolder).txtConnectCount.setVisibility(View.GONE);

                if (CommonFunctions.HasValue(Title)) {
                    ((MyViewHolder) viewHolder).txtTitle.setText(Title);
                    ((MyViewHolder) viewHolder).txtTitle.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) viewHolder).txtTitle.setVisibility(View.GONE);

                // Both address lines appear only when bindAddress returns text, which
                // Html.fromHtml renders.
                if (((MyViewHolder) viewHolder).txtEventAddress != null && CommonFunctions.HasValue(address)) {
                    ((MyViewHolder) viewHolder).txtEventAddress.setText(Html.fromHtml(address));
                    ((MyViewHolder) viewHolder).txtEventAddress.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) viewHolder).txtEventAddress.setVisibility(View.GONE);

                if (((MyViewHolder) viewHolder).txtEventAddress1 != null && CommonFunctions.HasValue(address)) {
                    ((MyViewHolder) viewHolder).txtEventAddress1.setText(Html.fromHtml(address));
                    ((MyViewHolder) viewHolder).txtEventAddress1.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) viewHolder).txtEventAddress1.setVisibility(View.GONE);

                // The image box height is set to itemHeight and its background cleared on every
                // bind, so a recycled row does not keep the previous image's frame.
                RelativeLayout framBg = ((MyViewHolder) viewHolder).rlImage;
                ConstraintLayout.LayoutParams paramsFramBg = (ConstraintLayout.LayoutParams) framBg.getLayoutParams();
                paramsFramBg.height = itemHeight;
                framBg.setLayoutParams(paramsFramBg);
                framBg.setBackground(null);

                ((MyViewHolder) viewHolder).imgImage.setTag(Title);
                ((MyViewHolder) viewHolder).imgImage.setTag(R.id.position, cursor.getPosition());
                ((MyViewHolder) viewHolder).imgImage.setBackground(null);
                if (CommonFunctions.HasValue(ImgUrl)) {
                    // EventImageTransformation receives the image box. Both listener methods
                    // return true, so the listener places the bitmap or fallback itself rather
                    // than Glide's target.
                    imageLoader.asBitmap().load(ImgUrl).transform(new EventImageTransformation(framBg)).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // into(ImageView) on an asBitmap request yields a
                            // BitmapImageViewTarget, so the cast gives back the row's image view.
                            ImageView imgVeiw = ((BitmapImageViewTarget) target).getView();
                            String keyValue = imgVeiw.getTag().toString();
                            showRandomBg(imgVeiw, keyValue);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            ImageView imgVeiw = ((BitmapImageViewTarget) target).getView();
                            getScreenWidth();

                            float imgHeightWidth = 0;
                            RelativeLayout parent = (RelativeLayout) imgVeiw.getParent();
                            // The long side is divided by the short side in integer arithmetic
                            // before widening to float. So 1200x600 and 1300x600 both give 2,
                            // while 1000x600 gives 1. Ratio 2 gets a white background and 10 dp
                            // rounded corners; any other ratio gets the event_image_bg frame.
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                imgHeightWidth = bitmap.getWidth() / bitmap.getHeight();
                            } else {
                                imgHeightWidth = bitmap.getHeight() / bitmap.getWidth();
                            }

                            if (imgHeightWidth == 2) {
                                parent.setBackgroundColor(getResources().getColor(R.color.white));
                                bitmap = CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, mContext));
                            } else {
                                parent.setBackground(GetDrawable(R.drawable.event_image_bg));
                            }

                            imgVeiw.setImageBitmap(bitmap);
                            return true;
                        }
                    }).into(((MyViewHolder) viewHolder).imgImage);
                } else {
                    // Without an image URL the stock picture is chosen at once from the title tag
                    // set above.
                    String keyValue = ((MyViewHolder) viewHolder).imgImage.getTag().toString();
                    showRandomBg(((MyViewHolder) viewHolder).imgImage, keyValue);
                }

                ((MyViewHolder) viewHolder).imgShare.setTag(event);
                ((MyViewHolder) viewHolder).imgShare1.setTag(event);

                ((MyViewHolder) viewHolder).card_view_event.setTag(event);
                ((MyViewHolder) viewHolder).card_view_event.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps within 1000 ms of the last accepted tap are ignored, so a quick
                        // double tap opens the event once.
                        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        NewEventsActivity.this.event = (NewEventInfo) v.getTag();
                        OnListItemClick(false);
                    }
                });

                // Chips are removed before redrawing because the holder may be recycled from
                // another event.
                if (CommonFunctions.HasValue(event.TAGS)) {
                    ((MyViewHolder) viewHolder).tagViewBox.removeAllViews();
                    ((MyViewHolder) viewHolder).tagViewBox.setVisibility(View.VISIBLE);
                    showTags(event.TAGS, ((MyViewHolder) viewHolder).tagViewBox);
                } else {
                    ((MyViewHolder) viewHolder).tagViewBox.setVisibility(View.GONE);
                }

                ((MyViewHolder) viewHolder).card_view_event.setOnLongClickListener(new View.OnLongClickListener() {
                    // A long press with no event or with meet type NONE is consumed with no
                    // action. Otherwise downloaded data brings up the reset prompt, which
                    // onYesButtonClick confirms, and undownloaded events open as on a tap.
                    @Override
                    public boolean onLongClick(View view) {
                        NewEventsActivity.this.event = (NewEventInfo) view.getTag();
                        if (NewEventsActivity.this.event == null || NewEventsActivity.this.event.MEET_TYPE.equalsIgnoreCase("NONE")) {
                            return true;
                        }

                        if (isDataDownloaded(NewEventsActivity.this.event.MEETING_CODE))
                            ShowAlertWithYesNoButton(getMessage(getContext(), "resetEventData"));
                        else
                            OnListItemClick(false);

                        return true;
                    }
                });
            }
        }

        /**
         * A holder is created only for view type 1; any other type returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = null;
            switch (viewType) {
                case 1:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_list_item_new, viewGroup, false);
                    return new MyViewHolder(v);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * Builds plain-text share content from the button's tags set on bind: the default tag
         * holds the event and R.id.txtTag holds the date text. Parts appear in this order: title,
         * date and time with line breaks turned into spaces, full address, short description, and
         * the share message with {ORG_NAME} and {URL} filled in. Empty parts are left out, and the
         * text goes to the system chooser.
         */
        protected void eventShare(View v) {
            NewEventInfo event = (NewEventInfo) v.getTag();
            String eventDate = v.getTag(R.id.txtTag).toString();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, event.TITLE);

            String msg = getMessage(getContext(), "App_Event_Colon") + "\n" + event.TITLE;
            if (CommonFunctions.HasValue(eventDate)) {
                String titleDateColon = getMessage(getContext(), "APP_EventDateTimeColon") + "\n" + eventDate.replaceAll("\n", " ");
                msg = msg + "\n\n" + titleDateColon;
            }

            String address = CommonFunctions.FormatAddress(event.ADDRESS_1, event.ADDRESS_2, event.ADDRESS_3, event.CITY, event.STATE_PROVINCE, event.ZIP, event.COUNTRY);
            if (CommonFunctions.HasValue(address)) {
                String titleLoactionColon = getMessage(getContext(), "APP_Location_Colon") + "\n" + address;
                msg = msg + "\n\n" + titleLoactionColon;
            }

            if (CommonFunctions.HasValue(event.SHORT_DESCRIPTION)) {
                msg = msg + "\n\n" + event.SHORT_DESCRIPTION;
            }

            String shareAppText = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL"));
            if (CommonFunctions.HasValue(shareAppText)) {
                msg = msg + "\n\n" + shareAppText;
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }

        /**
         * Looks up each row view once and sets fixed styling: "donotchangefont" tags on text
         * views, brand-coloured dates and pinned badge, share icons and wrapping for the tag box.
         * Addresses and times start hidden until onBindViewHolder shows them.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtTitle, WebArticle, txtEventAddress, txtEventAddress1, txtEventDate, txtEventDate1, txtEventTime, txtEventTime1, txtConnectCount, txtHeader, txtPinned, txtTimeRemaining;
            ImageView imgImage, imgShare, imgShare1, imgPin, imgPin1;
            View rootView, viewShade;
            MaterialCardView card_view_event;
            LinearLayout llDividerView;
            ConstraintLayout llMonAdd, llMonAdd1;
            RelativeLayout rlImage;
            FlexboxLayout tagViewBox;

            public MyViewHolder(View itemView) {
                super(itemView);
                txtTitle = itemView.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");

                WebArticle = itemView.findViewById(R.id.WebArticle);
                WebArticle.setTag("donotchangefont");

                txtEventAddress = itemView.findViewById(R.id.txtEventAddress);
                txtEventAddress.setTag("donotchangefont");
                txtEventAddress.setVisibility(View.GONE);

                txtEventAddress1 = itemView.findViewById(R.id.txtEventAddress1);
                txtEventAddress1.setTag("donotchangefont");
                txtEventAddress1.setVisibility(View.GONE);

                txtEventDate = itemView.findViewById(R.id.txtEventDate);
                txtEventDate.setTag("donotchangefont");
                txtEventDate.setTextColor(Constants.brandcolor);

                txtEventDate1 = itemView.findViewById(R.id.txtEventDate1);
                txtEventDate1.setTag("donotchangefont");
                txtEventDate1.setTextColor(Constants.brandcolor);

                card_view_event = itemView.findViewById(R.id.card_view_event);
                llMonAdd = itemView.findViewById(R.id.llMonAdd);
                llMonAdd1 = itemView.findViewById(R.id.llMonAdd1);

                txtEventTime = itemView.findViewById(R.id.txtEventTime);
                txtEventTime.setTag("donotchangefont");
                txtEventTime.setVisibility(View.GONE);

                txtEventTime1 = itemView.findViewById(R.id.txtEventTime1);
                txtEventTime1.setTag("donotchangefont");
                txtEventTime1.setVisibility(View.GONE);

                txtConnectCount = itemView.findViewById(R.id.txtConnectCount);
                txtConnectCount.setTag("donotchangefont");

                txtHeader = itemView.findViewById(R.id.txtListHeader);
                txtHeader.setTag("donotchangefont");

                rlImage = itemView.findViewById(R.id.rlImage);
                viewShade = itemView.findViewById(R.id.viewShade);
                imgImage = itemView.findViewById(R.id.imgImage);
                txtPinned = itemView.findViewById(R.id.txtPinned);
                txtPinned.setTag("donotchangefont");
                txtTimeRemaining = itemView.findViewById(R.id.txtTimeRemaining);

                Drawable pinBg = GetDrawableMutate(R.drawable.img_pinned, Constants.brandcolor);
                ViewCompat.setBackground(txtPinned, pinBg);
                llDividerView = itemView.findViewById(R.id.llDividerView);
                imgPin = itemView.findViewById(R.id.imgPin);
                imgPin1 = itemView.findViewById(R.id.imgPin1);

                imgShare = itemView.findViewById(R.id.imgShare);
                imgShare.setImageDrawable(GetDrawable(R.drawable.ic_event_share));
                imgShare1 = itemView.findViewById(R.id.imgShare1);
                imgShare1.setImageDrawable(GetDrawable(R.drawable.ic_event_share));
                // Share handlers are attached once per holder because they read everything they
                // need from the tags refreshed on each bind.
                imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventShare(v);
                    }
                });

                imgShare1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventShare(v);
                    }
                });

                tagViewBox = itemView.findViewById(R.id.tagViewBox);
                tagViewBox.setFlexWrap(FlexWrap.WRAP);
                rootView = itemView;
            }
        }

        /**
         * Search header holder that pre-fills the current Search. PerformSearch sends the trimmed
         * text to searchListner, and the close button sends an empty string with is_from_cross
         * true.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgSearch, imgClose;
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View v) {
                super(v);
                et_search = v.findViewById(R.id.et_search);
                imgClose = v.findViewById(R.id.imgClose);
                imgSearch = v.findViewById(R.id.imgSearch);

                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }

                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null) {
                            searchListner.onSearch(et_search.getText().toString(), true);
                        }
                    }
                });
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });
                et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The close icon appears at the first typed character. It hides on an
                        // empty field only when no search has been submitted, so after a search it
                        // stays visible for clearing the results.
                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (s.toString().length() == 0 && !isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                });
            }

            /**
             * Hides the keyboard with both flags in turn, then moves focus from the field to the
             * close button.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            void PerformSearch() {
                // isSearched is set before the text is checked, so even an empty attempt keeps the
                // close icon from hiding when the field later empties.
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                    }
                } else
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();

                HideKeyBord();
            }
        }
    }

    @Override
    public LinearLayout GetListParantView() {
        // Returns the LLEvent container from the fragment's current view.
        return (LinearLayout) getView().findViewById(R.id.LLEvent);
    }

    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void PerformListSearch(String string, boolean is_from_cross) {
        // A list search from the base class sets Search and redraws through startDrawing, leaving
        // any tag search flag as it is.
        Search = string;
        startDrawing.run();
    }

    /**
     * Splits the comma list into chips in the flex box; tags are not trimmed. Any tag longer than
     * 20 characters is cut to 20 plus "...". Tapping a chip, or a tag in the dialog, turns it into
     * a tag search shown in the search bar and rebinds.
     */
    protected void showTags(String tags, FlexboxLayout container) {
        List<String> tagList = Arrays.asList(tags.split(","));
        for (int i = 0; i < tagList.size(); i++) {
            final View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tag_view_event, null);
            MaterialCardView card_view = view.findViewById(R.id.card_view);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tagvalue = v.getTag().toString();
                    AndroidLog.e("", "selected tag: " + tagvalue);
                    if (tagvalue.equalsIgnoreCase("more_tag")) {
                        String all_tags = v.getTag(R.id.selected).toString();
                        new EventTagsDialog().showTags(getContext(), APP_All_Tags, all_tags, selected_tag, MainFragment.brandcolor, new EventTagsDialog.AlertTagClickListener() {
                            @Override
                            public void onTagClick(Dialog dialog, String tag, String all_tags) {
                                dialog.dismiss();
                                selected_tag = tag;
                                Search = selected_tag;
                                isTAGSearch = true;
                                showSearchBar(true);
                                et_search.setText(selected_tag);
                                Bind();
                            }
                        });
                    } else {
                        selected_tag = tagvalue;
                        Search = selected_tag;
                        isTAGSearch = true;
                        showSearchBar(true);
                        et_search.setText(selected_tag);
                        Bind();
                    }
                }
            });

            TextView txtTag = view.findViewById(R.id.txtTag);
            txtTag.setTag("donotchangefont");
            if (CommonFunctions.HasValue(tagList.get(i)) && tagList.get(i).length() > 20)
                txtTag.setText(tagList.get(i).substring(0, 20) + "...");
            else
                txtTag.setText(tagList.get(i));
            card_view.setTag(tagList.get(i));
            container.addView(view);

            // At most three chips are added, and the third becomes "+N more" with N = count - 2,
            // carrying the full list for EventTagsDialog. Example: five tags show the first two
            // and "+3 more"; exactly three show two chips and "+1 more".
            if (i > 1) {
                txtTag.setText("+" + String.valueOf(tagList.size() - 2) + " " + getMessage(getContext(), "App_more_tags"));
                card_view.setTag("more_tag");
                card_view.setTag(R.id.selected, tags);
                break;
            }
        }
    }

    /**
     * Returns true when the store is empty, or when the minutes from dateDiffInMin between
     * EVENTS_WS_TIME and the current GMT time exceed wsTimeDuration. Example: last sync 10:00, now
     * 10:31, duration 30 gives 31 > 30, so true. A missing or unparsable sync time is caught and
     * gives false. Callers therefore also treat an empty sync time as stale.
     */
    public boolean shouldCallEventsWS() {
        try {
            NewEventInfoParser parser = new NewEventInfoParser(getContext());
            if (parser.GetCount() <= 0) return true;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date events_ws_date = format.parse(AppSharedPref.getEventsWsTime());
            Date now_date = format.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            long diff = CommonFunctions.dateDiffInMin(events_ws_date, now_date);
            if (diff > wsTimeDuration) return true;

        } catch (Exception ex) {
            AndroidLog.e("", ex.getMessage() + "");
        }
        return false;
    }

    /**
     * Hides the keyboard for the header search field with both flags and clears its focus; any
     * failure is printed and ignored.
     */
    protected void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the filter screen reloads filters from the view model, rebinds
        // and logs analytics.
        if (requestCode == Constants.REQ_EVENT_FILTER && resultCode == Activity.RESULT_OK) {
            getFilterOptions();
            Bind();
            updateAnalytics();
        }
    }

    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On return through back navigation, ads are stopped and disabled, and the header, bottom
        // navigation, buttons and theme are restored. Rows and tab counts are then redrawn from
        // the current databases.
        if (reason == TabStacker.PresentReason.BACK) {
            stopAdd();
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            setHeader(Header);
            updateAnalytics();
            getHomeInstance().showBottomNavigation();
            ShowButtons();
            ResetTheme();

            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
            updateCount();
        }
    }

    /**
     * Logs one EVENT analytics row for the current list state. A search logs SEARCH with its text.
     * Otherwise no sort or sortAllEvent logs CLICK with no value, and the other sorts log FILTER
     * with their localized label. The source is Constants.selected_source when set, else empty,
     * and the time is GMT.
     */
    public void updateAnalytics() {
        String source = "";
        String action = "FILTER";
        String value = "";

        if (CommonFunctions.HasValue(Search)) {
            value = Search;
            action = "SEARCH";
        } else {
            if (selectedSortOpt == -1 || selectedSortOpt == R.id.sortAllEvent) {
                action = "CLICK";
                value = "";
            } else if (selectedSortOpt == R.id.sortMyEvents) {
                value = APP_SortMyEvents;
            } else if (selectedSortOpt == R.id.sortMyChapEvents) {
                value = APP_SortMyChapaters;
            } else if (selectedSortOpt == R.id.sortChapEvents) {
                value = APP_All_Chap_Events;
            }
        }

        AnalyticsDB Adb = new AnalyticsDB(getContext());
        Adb.InsertAnalytics("EVENT", "", "", "", action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : source, value, "", Header);
        Adb.close();
    }
}
