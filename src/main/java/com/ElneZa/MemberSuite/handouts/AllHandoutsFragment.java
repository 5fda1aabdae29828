/*
 * Shows the event's handouts in a list with three tabs, pull-to-refresh, and a search bar and sort
 * menu that live in the host activity's toolbar. When the view is ready, the fragment checks the
 * local handout table. If the table is empty, it asks the server for sync dates and then for
 * handouts; otherwise it binds straight from the database. Every display path ends in
 * goHandOutBind, which queries the table with the current Search, CurrentSort and CurrentTab and
 * rebuilds the adapter, so a change to any of those fields needs a rebind to show. The bound rows
 * are held in the static handoutList, which the adapter reads.
 */
package com.ElneZa.MemberSuite.handouts;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.HandoutsAdapter;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.HandOutDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

public class AllHandoutsFragment extends BaseEventDetailFragment implements HandoutsAdapter.OnHandoutClickListner,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Static, so one list is shared by every instance of this fragment; goHandOutBind clears and
     * refills it, and the adapter is built over this same list.
     */
    public static List<Handout> handoutList = new ArrayList<>();
    /**
     * Sort codes passed to the database query and to the adapter; CurrentSort holds one of them
     * and starts at title order.
     */
    public static int SortByDate = 1, SortByTitle = 2;
    protected String Response = "";
    private HandoutsAdapter adapter;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private View LLHeader, view;
    private TextView txtMessage;
    private TabLayout tabLayout;
    private ImageView imgSearch, imgSort, imgSearchBar;
    public int CurrentSort = SortByTitle;
    private LinearLayout LLSearch;
    private EditText et_search;
    private TextViewPlus txtCancelSearch, imgCancel;

    public AllHandoutsFragment() {
    }

    /**
     * Attaches an empty arguments bundle; no values are passed in through it.
     */
    public static AllHandoutsFragment newInstance() {
        AllHandoutsFragment fragment = new AllHandoutsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout params from the container are not applied to the
        // root here.
        view = inflater.inflate(R.layout.fragment_handouts, null);
        ChangeFontSize = false;
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        swipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setColorSchemeColors(brandcolor);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Reset to the first tab before initTabs runs in onViewCreated, which selects the tab
        // whose index matches CurrentTab.
        CurrentTab = 0;
        // The search and sort icons, cancel label, search bar and menu icon belong to the host
        // activity's toolbar, not to this layout, so the listeners and visibility changes made
        // here act on views shared with it.
        imgSort = (ImageView) getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // Stretches the toolbar search bar across the width with 10dp side margins, converted to
        // pixels for the device density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);
        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this background its own state, so painting it white does not change other
        // views that use the same drawable resource.
        GradientDrawable bgShape = (GradientDrawable) LLSearchBar.getBackground().mutate();
        bgShape.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, bgShape);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the three keyboard submit actions runs the search and is consumed by
                // returning true; every other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    if (HasValue(et_search.getText().toString())) {
                        HideKeyBoard();
                        // Skips the query when the trimmed text equals the current term ignoring
                        // case; for example, submitting "Intro " after a search for "intro" does
                        // not rebind.
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            PerformListSearch(Search, false);
                        }
                    } else {
                        // Empty input only shows a toast and leaves Search as it was.
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the spinner until a bind finishes; goHandOutBind and the offline branch of
        // getHandouts turn it off.
        swipeRefreshLayout.setRefreshing(true);
        initTabs();

        HandOutDB handOutDB = new HandOutDB(getContext());
        int HandOutCount = handOutDB.GetCount();
        handOutDB.close();
        // An empty table means nothing has been stored yet, so the network fetch runs; otherwise
        // cached rows are shown without a request.
        if (HandOutCount == 0) {
            getHandouts();
        } else {
            goHandOutBind();
        }

    }


    private void initTabs() {
        tabLayout.removeAllTabs();
        // Unselected tabs use translucent white and the selected tab uses solid white, both on the
        // brand color background.
        tabLayout.setTabTextColors(Color.parseColor("#B3FFFFFF"), Color.WHITE);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(getMessage(getContext(), "APP_All_Handouts"));
        // addTab's second argument selects the tab, so only the tab whose index equals CurrentTab
        // starts selected.
        tabLayout.addTab(tab1, (CurrentTab == 0));
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getMessage(getContext(), "APP_My_Handouts"));
        tabLayout.addTab(tab2, (CurrentTab == 1));
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(getMessage(getContext(), "APP_Tab_Downloaded"));
        tabLayout.addTab(tab3, (CurrentTab == 2));
        setTabTypeface(tab3);
        setTabTypeface(tab1);
        setTabTypeface(tab2);
        tabLayout.setBackgroundColor(brandcolor);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabclicked is true only while this handler runs OnTabClick and updateAnalytics,
                // and is lowered again before it returns.
                Tabclicked = true;
                OnTabClick(tab.getPosition());
                updateAnalytics();
                setTabTypeface(tab);
                Tabclicked = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTypeface(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public LinearLayout GetListParantView() {
        // Looks the view up through getView(), so it can find it only after onCreateView has
        // returned the layout.
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }


    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void OnTabClick(int TabClickPos) {
        super.OnTabClick(TabClickPos);
        // Reselecting the current tab does nothing, so the list and the search term stay as they
        // are.
        if (TabClickPos == CurrentTab) {
            return;
        }
        // A tab change drops any active search and closes the bar before rebinding.
        Search = "";
        showSearchBar(false);
        // CurrentTab must be updated before the bind, because goHandOutBind passes it to the query
        // to choose which handouts the tab shows; all three cases run the same bind.
        CurrentTab = TabClickPos;
        switch (TabClickPos) {
            default:
            case 0:
                goHandOutBind();
                break;
            case 1:
                goHandOutBind();
                break;
            case 2:
                goHandOutBind();
                break;
        }
    }

    /**
     * Callback for the smart-sync request made in getHandouts. It reads the HANDOUT sync date and
     * re-download date from Response, picks the start date for the handout request, and queues
     * that request in the background.
     */
    private RunnableResponse startSynk = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            GetSynkDate getSynkDate = new GetSynkDate(Response);
            String FromDate = getSynkDate.GetDate("HANDOUT");
            String ReDownload = getSynkDate.GetReDownloadDate("HANDOUT");
            String SharedPrefDate = getFromPref("HANDOUT");
            // When both dates exist and compareDate returns a negative value for the sync date
            // against the re-download date, the re-download date becomes the start date.
            if (HasValue(FromDate) && HasValue(ReDownload)) {
                if (CommonFunctions.compareDate(FromDate, ReDownload) < 0)
                    FromDate = ReDownload;
            }
            // A re-download is skipped only when the stored preference date exists and compareDate
            // places it at or after the re-download date; if either date is missing, Download
            // stays true.
            boolean Download = true;
            if (HasValue(SharedPrefDate) && HasValue(ReDownload))
                if (CommonFunctions.compareDate(SharedPrefDate, ReDownload) >= 0)
                    Download = false;
            // Inside this branch the stored date is always replaced by the fixed earliest date,
            // and an empty start date falls back to it; when Download is false, an empty FromDate
            // is passed on unchanged.
            if (Download) {
                if (!HasValue(SharedPrefDate) || Download)
                    SharedPrefDate = "1900-01-01";
                if (!HasValue(FromDate))
                    FromDate = SharedPrefDate;
            }
            WSResponce wsResponce = new WSResponce(getActivity());
            // The first argument is always the fixed earliest date literal; the second is the
            // start date chosen above.
            WSRequest wsRequest = AddHandout("1900-01-01", FromDate);
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.StartInBackGround();
        }
    };

    public void getHandouts() {
        // Hides any earlier error screen before a new attempt.
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce wsResponce = new WSResponce(getContext());
            // Posts the smart-sync call to the GetData endpoint with the event code; startSynk
            // runs with its response and issues the handout request itself.
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", startSynk, WSResponce.METHOD_POST);
            String SmartSyncReq = CommonFunctions.getSmartSyncParam(GetEventCode());
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSmartSync), "", SmartSyncReq));
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.StartInBackGround();
        } else {
            // Offline: the spinner is stopped here because no request is made, then the screen
            // falls back to whatever is stored locally.
            swipeRefreshLayout.setRefreshing(false);
            HandOutDB handOutDB = new HandOutDB(getContext());
            int HandOutCount = handOutDB.GetCount();
            handOutDB.close();
            if (HandOutCount == 0) {
                // With a search term, an empty table is reported as no search match; without one,
                // as no network.
                AppErrorUtility.Error errorType = HasValue(Search) ? AppErrorUtility.Error.NO_SEARCH : AppErrorUtility.Error.NO_NETWORK;
                String content = getMessage(getActivity(), HasValue(Search) ? "APP_No_Result" : "internetUnavailable");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), errorType, content);
                imgSearch.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
            } else {
                goHandOutBind();
            }
        }
    }

    @Override
    public void goHandOutBind() {
        super.goHandOutBind();
        swipeRefreshLayout.setRefreshing(false);
        // The shared list is cleared first, so a bind blocked by the login check leaves it empty.
        handoutList.clear();
        // The All tab (index 0) works without a user ID; the other two tabs need one and show a
        // login-required error instead of querying.
        if (!HasValue(GetUserID()) && CurrentTab != 0) {
            AppErrorUtility.Error errorType = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
            String content = getMessage(getActivity(), "HandOutLoginReq");
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), errorType, content);
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            HandOutDB handOutDB = new HandOutDB(getContext());
            // The result depends on Search, CurrentSort and CurrentTab as they are at call time,
            // so callers set those fields before calling this.
            List<Handout> handouts_ = handOutDB.getAllHandout(Search, "S", CurrentSort, CurrentTab);
            handOutDB.close();
            handoutList.addAll(handouts_);
            setAdapter(handoutList, false);
        }
    }

    @Override
    public void PerformListSearch(String newText, boolean clear) {
        // The rebind reads the Search field rather than newText, so callers assign Search first,
        // as the editor listener and the cancel button do.
        super.PerformListSearch(newText, clear);
        goHandOutBind();
    }

    /**
     * Only the size of handouts is checked; the new adapter is built over the static handoutList,
     * which goHandOutBind has just filled with the same rows.
     */
    private void setAdapter(List<Handout> handouts, boolean apsSync) {
        try {
            if (handouts.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.appError).setVisibility(View.GONE);
                // A new adapter is made on every bind and given the current sort order, which it
                // uses for its section headers.
                adapter = new HandoutsAdapter(getContext(), handoutList, CurrentSort, this);

                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
                // Removing before adding keeps the decoration from stacking when setAdapter runs
                // again.
                recyclerView.removeItemDecoration(sectionItemDecoration);
                recyclerView.addItemDecoration(sectionItemDecoration);
            } else {
                // An empty result shows a no-match or no-record screen and hides the toolbar icons
                // and the list.
                AppErrorUtility.Error errorType = HasValue(Search) ? AppErrorUtility.Error.NO_SEARCH : AppErrorUtility.Error.NO_DATA;
                String content = getMessage(getActivity(), HasValue(Search) ? "APP_No_Result" : "noRecord");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), errorType, content);
                imgSearch.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTabTypeface(TabLayout.Tab tab) {
        FontHelper fontHelper = FontHelper.getInstance(getHomeInstance());
        // Walks the tab's child views and gives each TextView the semibold face from FontHelper.
        ViewGroup vg = (ViewGroup) tab.view;
        int tabChildsCount = vg.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = vg.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(fontHelper.getTypeface(Font.SemiBold));

            }
        }
    }


    @Override
    public void onHandoutClick(Handout handout) {
        // Replaces the inherited handouts list with the tapped item alone before opening it.
        handouts = new ArrayList<>();
        handouts.add(handout);
        PerformOpenHandout(true);
    }

    @Override
    public boolean isInvalidHandout(Handout handout) {
        EventSessionDB sessionDB = new EventSessionDB(getContext());
        EventSessions eventSessions = sessionDB.FetchSession(handout.SESSION_OR_EXB);
        sessionDB.close();
        // A handout is invalid only when its session requires registration and the fetched session
        // is not in the user's list.
        return handout.REG_REQUIRED_SES && (!checkSessionInMy(eventSessions));
    }

    private boolean checkSessionInMy(EventSessions eventSessions) {
        // Counts a session as the user's when STATUS has a value other than "D", compared ignoring
        // case; an empty status counts as not added.
        return HasValue(eventSessions.STATUS) && !eventSessions.STATUS.equalsIgnoreCase("D");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the term in both the field and Search, then fetches again,
        // falling back to local rows when offline.
        showSearchBar(false);
        et_search.setText("");
        Search = "";
        getHandouts();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        // Acts only when this fragment is on top of the tab stack. A hidden bar with no term
        // brings back the icons; in every other case the bar is reopened, so an active search
        // stays visible.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AllHandoutsFragment) {
            if (LLSearch.getVisibility() == View.GONE && !HasValue(Search))
                showSearchOption();
            else
                showSearchBar(true);
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSort.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search));
        imgSort.setImageDrawable(GetDrawable(R.drawable.ic_sort));
    }


    private void showSearchBar(boolean isShown) {
        if (isShown) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            // Opening the bar tints its inline icon with btn_option_2 and hides the back button
            // and the toolbar icons.
            imgSearchBar.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)).mutate());
            getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            // Closing the bar restores a white search icon, then shows the menu button when the
            // tab stack's current tab name is empty and the back button otherwise.
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
                getHomeInstance().ShowMenuButton();
            else if (isTablet)
                getHomeInstance().ShowBackButton();
            else
                getHomeInstance().ShowBackButton();
            imgSearch.setVisibility(View.VISIBLE);
            imgSort.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                // The bar opens prefilled with the last applied term.
                et_search.setText(Search);
                break;
            case R.id.imgSort:
                // LinkedHashMap keeps insertion order, so the popup lists sort by date before sort
                // by title.
                LinkedHashMap<Integer, String> menuLabelList = new LinkedHashMap<>();
                menuLabelList.put(R.id.sortbydate, "sortDate");
                menuLabelList.put(R.id.sortbytitle, "sortByTitle");
                showPopUpWindow(view, menuLabelList);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                // Re-queries only when a search was active; closing an unused bar just clears the
                // field.
                if (HasValue(Search)) {
                    HideKeyBoard();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;
        }
    }

    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.sortbydate:
                // Each option sets CurrentSort before rebinding, since both the query and the new
                // adapter read it.
                CurrentSort = SortByDate;
                goHandOutBind();
                break;
            case R.id.sortbytitle:
                CurrentSort = SortByTitle;
                goHandOutBind();
                break;
        }
    }

    /**
     * Built when the field is initialized, before any adapter exists; the callbacks guard that
     * case by reporting no sections and "#" as the header until setAdapter assigns one.
     */
    RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(110,
            true,
            new RecyclerSectionItemDecoration.SectionCallback() {
                @Override
                public boolean isSection(int position) {
                    return adapter != null && adapter.isHandroudSection(position);
                }

                @Override
                public CharSequence getSectionHeader(int position) {
                    return adapter == null ? "#" : adapter.getSectionName(position);
                }
            });
}
