/*
 * Shows a job board list with All and Favorites tabs, free-text search, a country/state filter and
 * a row of featured-employer chips. getJobsFeedPosts posts a request to the GetData service. When
 * no search term is set, the response is stored through JobsDB, and the startJobs callback reloads
 * the list from that cache with Bind. During a search, startJobs parses the raw response and
 * appends it to jobsFeedList. Each job load then chains getJobFeaturedEmployees, runFeatured,
 * getFeatured and setCategory to rebuild the chips. The fragment state (jobsFeedList, pageIndex,
 * Search, CurrentTab) and the AppSharedPref keys JOB_ID, jobs_selected_tag, jobState, jobCountry
 * and jobFilterApplyed are read and written by all of these paths.
 */
package com.ElneZa.MemberSuite.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.JobFeaturedEmployeesDB;
import com.ElneZa.MemberSuite.Databases.JobsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;
import com.ElneZa.MemberSuite.bean.JobsModel;
import com.ElneZa.MemberSuite.parser.JobsFeedPostParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class JobBoardFragment extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Scratch drawable reused by JobsAdapter.onBindViewHolder for the star icon of whichever row
     * is being bound; it holds no state between rows.
     */
    Drawable mIcon;
    private View v;
    private MySwipeRefreshLayout swipeContainer;
    private boolean isFilterStarted = false;
    private int TOTAL_PAGE = 0;
    private int position = 0;
    private int totalDownloadedCount = 0;
    private int limit = 500;
    private int offset = 0;
    private int currentPage = 1;
    private int msgPosition = 0;
    String id;
    private RecyclerView recyclerView, feature_recyclerView;
    String searchText = "";
    String stateFilter = "";
    /**
     * Current search term; empty means no search is active. It decides whether a response is
     * cached or parsed directly, which empty message is shown, whether the search bar is expanded,
     * and which analytics type is recorded.
     */
    public String Search = "";
    private ArrayList<JobFeatureEmployees> featuredItems;
    /**
     * List shown by the adapter. initUi passes this same instance to JobsAdapter, and startJobs
     * and Bind push it again through updateList. The chip and featured-card handlers build
     * adapters over separate lists read from JobsDB.
     */
    private ArrayList<JobsModel> jobsFeedList;
    private JobsAdapter jobAdapter;
    /**
     * One-based page number sent with every jobs request, using a fixed page size of 30. It is
     * reset to 1 by refresh, search and filter, and recalculated by loadMore from the last loaded
     * row.
     */
    private int pageIndex = 1;
    /**
     * Set true when a jobs request starts and false when startJobs finishes, so loadMore does not
     * request another page while one is in flight.
     */
    boolean isLoading = false;
    private FeaturedEmployeesAdapter featuredItemsAdapter;
    LinearLayout LLEventTab;

    /**
     * Localized "All" label. It also serves as the chip company value meaning no employer is
     * selected, with JOB_ID cleared.
     */
    private String APP_ALL;

    private ImageView imgSearch, imgMenu, imgSort, imgSearchBar;
    private TextViewPlus txtCancelSearch;
    private TextViewPlus imgCancel;
    private TextViewPlus txtMessage;
    private EditText et_search;
    LinearLayout LLSearch;
    private View LLHeader;
    String bookmarked;
    /**
     * Cache lifetime in minutes, read from the APP_NewsFeedTimeMin message. If that message is
     * empty the value stays 0, so any positive elapsed time triggers a fresh download.
     */
    private int wsTimeDuration;
    /**
     * Job cache used by the chip and featured-card handlers to read stored jobs. It is created in
     * onViewCreated and created again in getFeatured.
     */
    private JobsDB jobdb;

    /**
     * Glide request manager created in onCreateView, used by JobsAdapter to load company logos
     * into the rows.
     */
    private RequestManager imageLoader;

    public JobBoardFragment() {
        // Clears the inherited isLoginRestrictedModule flag before any lifecycle method runs.
        isLoginRestrictedModule = false;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        this.Module = AppSharedPref.getSelectedMenu();
        this.SubModule = "";
        v = inflater.inflate(R.layout.jobs_list_fragment, null);

        LLEventTab = v.findViewById(R.id.LLEventTab);
        final GradientDrawable dt = CommonFunctions.getAppGradient();
        LLEventTab.setBackground(dt);
        LLEventTab.removeAllViews();
        // The first tab is added as selected and the second as unselected; OnTabClick later maps
        // tab positions to CurrentTab 0 or 1.
        AddTabNew(LLEventTab, getMessage(getContext(), "APP_Tab_All"), true);
        AddTabNew(LLEventTab, getMessage(getContext(), "APP_Tab_Favorites"), false);
        APP_ALL = getMessage(getContext(), "APP_All");

        ChangeFontSize = false;
        String minutes = getMessage(getContext(), "APP_NewsFeedTimeMin");
        // Parses only when a value is present; otherwise wsTimeDuration keeps its default of 0.
        if (CommonFunctions.HasValue(minutes)) {

            wsTimeDuration = Integer.parseInt(minutes);
        }

        imageLoader = Glide.with(getContext());

        // These header views belong to the host activity and are shared with other screens, so
        // this fragment re-attaches its own click listener and visibility rules to them each time
        // its view is created.
        imgSort = (ImageView) getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);

        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // Stretches the header search container to the full width, with a 10dp margin on the left
        // and right, converted to pixels for the device density.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext
                ()), 0);
        LLSearch.setLayoutParams(lp);

        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own copy of the drawable state, so setting it white does
        // not recolor other views that were inflated from the same background resource.
        GradientDrawable bgShape = (GradientDrawable) LLSearchBar.getBackground().mutate();
        bgShape.setColor(Color.WHITE);

        ViewCompat.setBackground(LLSearchBar, bgShape);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        // Handles the keyboard's search, done and go actions and returns true to consume them; any
        // other action returns false so it gets its default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    // Empty input only shows the enterSomething toast. The keyboard is hidden in
                    // both cases.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        // A term equal to the active one, ignoring case, is skipped, so pressing
                        // search twice does not send a duplicate request.
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            executeSearch(Search);
                            // onRefresh resets to page 1 and clears the list before fetching.
                            // updateAnalytics then records a SEARCH event, because Search is
                            // already non-empty at this point.
                            onRefresh();
                            updateAnalytics();
                        }
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBord();
                    return true;
                }

                return false;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        txt_featured = v.findViewById(R.id.txt_featured);
        txt_featured.setText(getMessage(getContext(), "APP_FeaturedEmps"));
        txt_featured.setTag("donotchangefont");
        // -1 means no featured-employer card is highlighted; FeaturedEmployeesAdapter compares
        // this value with each bound position.
        AppSharedPref.putInt("ROW_INDEX",-1);

        hsv_tags = v.findViewById(R.id.hsv_tags);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);


        return v;
    }

    LinearLayout llHeader;
    TextView txt_featured;

    /**
     * Restores the collapsed header state: the plain search icon tinted white.
     */
    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * Switches the header between the expanded search bar and the collapsed icons. For a guest on
     * the Favorites tab (CurrentTab 1) every search and filter control is hidden, whatever isShow
     * says.
     */
    private void showSearchBar(boolean isShow) {

        if (!CommonFunctions.HasValue(GetUserID()) && CurrentTab == 1) {
            imgSearch.setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);

        } else {
            // In the expanded state the search field replaces the back button, the search icon and
            // the filter icon.
            if (isShow) {
                LLSearch.setVisibility(View.VISIBLE);
                txtCancelSearch.setVisibility(View.VISIBLE);
                imgSearchBar.setVisibility(View.VISIBLE);
                imgSearchBar.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)).mutate());
                getHomeInstance().HideBackButton();
                imgSearch.setVisibility(View.GONE);

                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);

            } else {

                LLSearch.setVisibility(View.GONE);
                txtCancelSearch.setVisibility(View.GONE);
                imgSearchBar.setVisibility(View.GONE);


                imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

                // When collapsing, the back button returns only if this tab's stack holds more
                // than one fragment.
                if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                    getHomeInstance().ShowBackButton();

                } else {
                    getHomeInstance().HideBackButton();

                }
                imgSearch.setVisibility(View.VISIBLE);
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Hides the soft keyboard for the search field and drops its focus. Any exception is printed
     * and ignored.
     */
    private void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Two calls with different flags: HIDE_IMPLICIT_ONLY hides a keyboard that was
                // opened implicitly, and HIDE_NOT_ALWAYS hides one that was not forced open, so
                // together they cover both ways it may have appeared.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * initUi must run first, because getJobsFeedPosts and Bind use swipeContainer and
     * recyclerView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUi(view);
        jobdb = new JobsDB(getContext());
        // With a stored fetch time and cached rows, the network is used only when the cache is
        // older than wsTimeDuration and a connection exists; otherwise the cache is bound. With no
        // fetch time or an empty cache, a fetch is always attempted, and offline that path ends in
        // the empty message.
        if (CommonFunctions.HasValue(AppSharedPref.getJobsFeedWsTime()) && jobdb.getCount() > 0) {
            if (shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext())) {
                getJobsFeedPosts(true);
            } else {
                Bind();

            }
        } else {
            getJobsFeedPosts(true);

        }
    }

    /**
     * Compares the stored fetch time with the current GMT time, both parsed with the same pattern,
     * and returns true only when dateDiffInMin reports more than wsTimeDuration. For example, 16
     * against a limit of 15 returns true. A parse failure is logged and returns false, so the
     * caller falls back to the cache.
     */
    private boolean shouldCallNewsFeedWS() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date startDt = df.parse(AppSharedPref.getJobsFeedWsTime());
            Date endDt = df.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            int diff = CommonFunctions.dateDiffInMin(startDt, endDt);
            if (diff > wsTimeDuration) {
                return true;
            }
        } catch (Exception e) {
            AndroidLog.e("test", "" + e.getMessage());
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Sends one page of jobs to GetData, 30 rows per page, for the current tab, search term and
     * stored location filter. isInit marks a first page that replaces the cache instead of adding
     * to it. The startJobs callback handles the result. Offline, the spinner stops and the empty
     * state is shown instead.
     */
    public void getJobsFeedPosts(boolean isInit) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            String employerId = "";
            String state = AppSharedPref.getString("jobState", "");
            String country = AppSharedPref.getString("jobCountry", "");
            isLoading = true;
            swipeContainer.setRefreshing(true);
            WSResponce ws = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startJobs, WSResponce.METHOD_POST);
            String filterStr = "";
            // While searching, the term is matched against title, summary and company, the country
            // is ignored and the state is appended. With term T and state S the filter is
            // "TITLE=%T||SUMMARY=%T||COMPANY=%T,STATE_PROVINCE=S".
            if (CommonFunctions.HasValue(Search)) {
                filterStr = "TITLE=%" + Search + "||SUMMARY=%" + Search + "||COMPANY=%" + Search +
                        ((CommonFunctions.HasValue(state)) ? ",STATE_PROVINCE=" + state : "");
            } else {
                // Without a search, country C and state S give "COUNTRY=C,STATE_PROVINCE=S". A
                // state alone gives ",STATE_PROVINCE=S", with a leading comma, and neither value
                // gives an empty string.
                filterStr = ((CommonFunctions.HasValue(country)) ? "COUNTRY=" + country : "") +
                        ((CommonFunctions.HasValue(state)) ? ",STATE_PROVINCE=" + state : "");

            }
            JobsDB jobsDB = new JobsDB(getContext());
            // On a first page the cache is emptied before the response is inserted, so a refresh
            // or new filter replaces the stored jobs. Later pages are added to them.
            if (isInit) {
                jobsDB.DeleteAllBeforeInsert = true;
            }
            String requestBody = "";


            // The cache is attached only when not searching, so search results never overwrite the
            // stored feed; startJobs parses them from Response instead.
            if (!CommonFunctions.HasValue(Search)) {

                request.SetdatabaseObj(jobsDB);
            }
            // During a search the employer chosen through the chips (JOB_ID) is sent, so the
            // search stays within that employer.
            if (CommonFunctions.HasValue(Search)) {
                employerId = AppSharedPref.getString("JOB_ID", "");
            }
            // Tab 0 sends the employee-id parameter, and the Favorites tab sends the favourite
            // flag "1" in its place. The page size "30" matches the 30 used by loadMore and Bind.
            if (this.CurrentTab == 0) {

                String employee_id_param = CommonFunctions.getEmployeeIDParam(employerId);
                requestBody = CommonFunctions.getRequestBody(getString(R.string.GetJobBoard), filterStr, employee_id_param, Integer.toString(pageIndex), "30");
            } else {
                String favParam = CommonFunctions.getFavParam("1");
                requestBody = CommonFunctions.getRequestBody(getString(R.string.GetJobBoard), filterStr, favParam, Integer.toString(pageIndex), "30");


            }

            request.AddParameters("request body", requestBody);


            request.SetUploadJsonResponce(true);

            ws.AddRequest(request);
            ws.showProgressDialog(false);
            ws.Start();
        } else {
            swipeContainer.setRefreshing(false);
            showHideEmptyMsg();
        }

    }

    /**
     * Requests the employers flagged IS_FEATURED=1 and replaces their stored copy. It sends the
     * current pageIndex as its page number. On success, runFeatured rebuilds the chips from the
     * stored copy.
     */
    public void getJobFeaturedEmployees() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce featured_ws = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runFeatured, WSResponce.METHOD_POST);
            JobFeaturedEmployeesDB jobFeaturedEmployeesDB = new JobFeaturedEmployeesDB(getContext());
            jobFeaturedEmployeesDB.DeleteAllBeforeInsert = true;
            String filterStr = "IS_FEATURED=1";
            String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeaturedEmployees), filterStr, "", Integer.toString(pageIndex), "30");
            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(jobFeaturedEmployeesDB);
            featured_ws.AddRequest(request);
            featured_ws.showProgressDialog(false);
            featured_ws.Start();
        } else {

            showHideEmptyMsg();

        }

    }


    /**
     * Runs when the jobs request finishes. It reloads or appends the data, refreshes the adapter,
     * starts the featured-employer request, clears isLoading and updates the empty state, in that
     * order.
     */
    private RunnableResponse startJobs = new RunnableResponse() {
        @Override
        public void run() {
            try {
                swipeContainer.setRefreshing(false);
                if (!CommonFunctions.HasValue(Search)) {

                    // The saved GMT time is what shouldCallNewsFeedWS measures cache age from.
                    // jobFilterApplyed is reset to "no" here, so callers that need the "yes" value
                    // must read it before this callback runs.
                    AppSharedPref.putString(AppSharedPref.JOBS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    AppSharedPref.putString("jobFilterApplyed", "no");
                    Bind();
                } else {
                    if (CommonFunctions.HasValue(Response)) {

                        // A response containing ERROR_MESSAGE, or one that parses to no rows,
                        // leaves the list unchanged. Matches are appended so that later search
                        // pages add to earlier ones; page 1 starts from a list already cleared by
                        // the caller.
                        if (!Response.contains("ERROR_MESSAGE")) {
                            List<JobsModel> tempList = new JobsFeedPostParser(Response).GetList();
                            if (tempList != null && tempList.size() > 0) {
                                if (jobsFeedList == null)
                                    jobsFeedList = new ArrayList<>();
                                jobsFeedList.addAll(tempList);
                            }
                        }
                    }
                }
                // Cleared so an old response is not parsed again by a later callback.
                Response = "";
            } catch (

                    Exception e) {
                AndroidLog.e("test", "" + e.getMessage());
            }
            if (jobAdapter != null) {
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }
            getJobFeaturedEmployees();

            isLoading = false;
            showHideEmptyMsg();

        }

    };
    /**
     * Rebuilds the featured chips only when the featured request reports success; a failure leaves
     * the current chips as they are.
     */
    private RunnableResponse runFeatured = new RunnableResponse() {
        @Override
        public void run() {

            if (isSuccess) {
                getFeatured();
            }

        }
    };

    /**
     * Reads the stored featured employers and shows the chip row only on the All tab, only with
     * more than one entry, and only when jobs are cached or the isFilterApplied preference is set.
     * In every other case the label and chips are hidden.
     */
    public void getFeatured() {
        JobFeaturedEmployeesDB jobFeaturedEmployeesDB = new JobFeaturedEmployeesDB(getContext());
        featuredItems = new ArrayList<>();
        featuredItems = jobFeaturedEmployeesDB.getTagsList();
        jobFeaturedEmployeesDB.close();
        jobdb = new JobsDB(getContext());


        if (featuredItems != null && jobdb.getCount() > 0 && CurrentTab == 0) {
            if (featuredItems.size() > 1) {
                setCategory(featuredItems);
                txt_featured.setVisibility(View.VISIBLE);
                chip_groupCategory.setVisibility(View.VISIBLE);
            } else {
                txt_featured.setVisibility(View.GONE);
                chip_groupCategory.setVisibility(View.GONE);
            }


        } else if (AppSharedPref.getBoolean("isFilterApplied", false) && CurrentTab == 0) {
            if (featuredItems != null && featuredItems.size() > 1) {
                setCategory(featuredItems);
                txt_featured.setVisibility(View.VISIBLE);
                chip_groupCategory.setVisibility(View.VISIBLE);
            } else {
                txt_featured.setVisibility(View.GONE);
                chip_groupCategory.setVisibility(View.GONE);
            }
        } else {
            txt_featured.setVisibility(View.GONE);

            chip_groupCategory.setVisibility(View.GONE);
        }

    }

    /**
     * Chip whose company matches CurrentCategory, captured during setCategory so the delayed
     * handler can scroll to it.
     */
    private Chip selectedChip;
    protected ChipGroup chip_groupCategory;
    private HorizontalScrollView hsv_tags;
    protected List<JobFeatureEmployees> featuredList = new LinkedList<>();
    /**
     * Company name of the selected chip, loaded from jobs_selected_tag. It is APP_ALL when nothing
     * is stored.
     */
    protected String CurrentCategory = "";


    /**
     * Rebuilds the chip row from scratch, one chip per featured employer. The stored tag is styled
     * as checked, and each chip gets a listener that filters the list to that employer. When no
     * search is active, the list is also reset from the cache to match the stored selection.
     */
    private void setCategory(ArrayList<JobFeatureEmployees> orderedSponsorList) {
        List<JobFeatureEmployees> sponsorList = orderedSponsorList;
        List<JobFeatureEmployees> tempList = new ArrayList<>();

        CurrentCategory = AppSharedPref.getString("jobs_selected_tag");
        // With no stored selection, the All chip becomes the default and JOB_ID is cleared, so
        // Bind and the adapter below show every cached job.
        if (!CommonFunctions.HasValue(CurrentCategory)) {
            AppSharedPref.putString("jobs_selected_tag", APP_ALL);
            AppSharedPref.putString("JOB_ID", "");
            CurrentCategory = APP_ALL;
        }
        chip_groupCategory.removeAllViews();

        for (int i = 0; i < orderedSponsorList.size(); i++) {
            final int index = i;
            final Chip chip = new Chip(getContext());

            ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            drawable.setPadding(0, 9, 0, 9);
            // The selected chip is filled with the brand color, has no stroke and uses white
            // semibold text. The others have a 1dp grey outline and black regular text.
            if (orderedSponsorList.get(i).COMPANY.equalsIgnoreCase(CurrentCategory)) {
                drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(Constants.brandcolor, 1)));
                drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                drawable.setChipStrokeColor(null);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(drawable);
                chip.setChecked(true);

            } else {

                drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                chip.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#cdd6de")));
                chip.setTextColor(Color.BLACK);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                chip.setChipDrawable(drawable);
            }


            chip.setText(orderedSponsorList.get(i).COMPANY);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Picking a chip ends any search and collapses the search bar, because chips
                    // and search are separate ways of narrowing the list.
                    Search = "";
                    showSearchBar(false);

                    ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                    if (b) {
                        // clearCheck unchecks every chip, and each chip's own listener restyles it
                        // as unselected. setChecked(true) below then keeps this chip as the
                        // checked one.
                        chip_groupCategory.clearCheck();
                        AppSharedPref.putString("jobs_selected_tag", sponsorList.get(index).COMPANY);

                        drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(Constants.brandcolor, 1)));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        drawable.setChipStrokeColor(null);
                        chip.setChecked(true);
                        chip.setTextColor(getResources().getColor(R.color.white));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                        // This local list hides the field of the same name, so the new adapter
                        // shows data read from the cache while the fragment's jobsFeedList is left
                        // unchanged.
                        List<JobsModel> jobsFeedList;
                        // The All chip clears JOB_ID and shows every cached job. Any other chip
                        // stores its employer id in JOB_ID and shows only that employer's cached
                        // jobs.
                        if (sponsorList.get(index).COMPANY.equalsIgnoreCase(APP_ALL)) {
                            AppSharedPref.putString("JOB_ID", "");
                            jobsFeedList = jobdb.getJobsFeedList();

                            jobAdapter = new JobsAdapter(getContext(), jobsFeedList, Constants.brandcolor);
                            recyclerView.setAdapter(jobAdapter);
                        } else {
                            AppSharedPref.putString("JOB_ID", sponsorList.get(index).getEMPLOYER_ID());
                            jobsFeedList = jobdb.getJobsList(sponsorList.get(index).getEMPLOYER_ID());
                            jobAdapter = new JobsAdapter(getContext(), jobsFeedList, Constants.brandcolor);
                            recyclerView.setAdapter(jobAdapter);
                        }
                        if (jobsFeedList == null || (jobsFeedList != null && jobsFeedList.size() == 0)) {

                            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                        } else {
                            v.findViewById(R.id.appError).setVisibility(View.GONE);
                        }

                    } else {
                        chip.setChecked(false);
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        drawable.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#cdd6de")));
                        chip.setTextColor(Color.BLACK);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                    }
                }
            });

            // When no search is active, the list is reset to the stored selection: all cached jobs
            // for APP_ALL, otherwise the jobs for the stored JOB_ID.
            if (!CommonFunctions.HasValue(Search)) {

                if (AppSharedPref.getString("jobs_selected_tag").equalsIgnoreCase(APP_ALL)) {
                    jobAdapter = new JobsAdapter(getContext(), jobdb.getJobsFeedList(), Constants.brandcolor);
                    recyclerView.setAdapter(jobAdapter);
                } else {
                    jobAdapter = new JobsAdapter(getContext(), jobdb.getJobsList(AppSharedPref.getString("JOB_ID")), Constants.brandcolor);
                    recyclerView.setAdapter(jobAdapter);
                }
            }

            // A checked-state color list: white text when checked and black otherwise, so later
            // check changes recolor the text without the listener having to.
            chip.setTextColor(CommonFunctions.getColorStateListChecked(getResources().getColor(R.color.white), Color.BLACK));
            CommonFunctions.setChipDrawable(chip, CommonFunctions.getColorWithAlpha(Constants.brandcolor, 1));
            chip_groupCategory.addView(chip);
            if (orderedSponsorList.get(i).COMPANY.equalsIgnoreCase(CurrentCategory)) {
                selectedChip = chip;
            }
        }

        // Scroll the selected chip into view once the chips are laid out
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (selectedChip != null)
                    hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());
            }
        }.sendEmptyMessageDelayed(0, 500);

    }



    /**
     * Sets the header controls for the current tab and login state, then shows either the list or
     * the no-data screen, depending on whether jobsFeedList has rows.
     */
    private void showHideEmptyMsg() {
        // A guest on the Favorites tab also loses the search term here, so the header and later
        // requests behave as if no search were active.
        if (!CommonFunctions.HasValue(GetUserID()) && CurrentTab == 1) {
            imgSearch.setVisibility(View.GONE);
            getActivity().findViewById(R.id.imgFilter).setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            Search = "";
        } else {
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }

        // A null or empty list shows APP_No_Result while searching and noRecord otherwise, and
        // detaches the adapter. A non-empty list hides the error screen and attaches jobAdapter
        // again.
        if ((jobsFeedList == null || (jobsFeedList != null && jobsFeedList.size() == 0))) {
            String msg = "";
            if (CommonFunctions.HasValue(Search)) {
                msg = getMessage(getContext(), "APP_No_Result");
            } else {
                msg = getMessage(getContext(), "noRecord");
            }

            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, msg);
            recyclerView.setAdapter(null);
        } else {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            recyclerView.setAdapter(jobAdapter);
        }
    }


    /**
     * Connects pull-to-refresh to onRefresh, creates the empty list and its adapter, and adds
     * scroll paging. It must run before any fetch or Bind.
     */
    private void initUi(View view) {

        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);
        jobsFeedList = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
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
                AndroidLog.e("test", "Load More...");
                // Paging reads the last loaded row. For example, ROW_NUM 30 with TOTAL_COUNT 75
                // gives 30/30+1 = page 2, and ROW_NUM 60 gives page 3. ROW_NUM 75 equals the
                // total, so no request is sent.
                if (!isLoading && jobsFeedList != null && jobsFeedList.size() > 0) {
                    JobsModel lastJob = jobsFeedList.get(jobsFeedList.size() - 1);
                    int TotalCount = lastJob.getTOTAL_COUNT();
                    int rNum = lastJob.getROW_NUM();
                    if (rNum < TotalCount) {
                        // next page follows from the row number of the last loaded item
                        int limit = Integer.parseInt("30");
                        pageIndex = (int) Math.floor(rNum / limit) + 1;
                        // A last row below 30 gives page 1, which is already loaded, so no request
                        // is sent. Later pages use isInit false, which adds them to the cache
                        // instead of replacing it.
                        if (pageIndex > 1) {
                            getJobsFeedPosts(false);
                        }
                    }
                }
            }
        });


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        jobAdapter = new JobsAdapter(getContext(), jobsFeedList, Constants.brandcolor);
        recyclerView.setAdapter(jobAdapter);
    }


    public void executeSearch(String searchProperty) {
        if (!this.Search.equalsIgnoreCase(searchProperty)) {
            Search = searchProperty;
            jobAdapter.setSearchText(searchProperty);
            pageIndex = 1;
            if (jobsFeedList != null)
                jobsFeedList.clear();
            getJobsFeedPosts(true);
        }
    }

    /**
     * Fills jobsFeedList from the cache and refreshes the adapter and the empty state. Which rows
     * it reads depends on the list contents, the stored JOB_ID and pageIndex.
     */
    public void Bind() {


        try {
            JobsDB jobsDB = new JobsDB(getContext());
            List<JobsModel> tempList;
            // A non-empty list with no employer selected reads only the current page's slice; page
            // 2 asks for 30 to 60. After onRefresh the list is empty, so the last branch loads
            // every cached job.
            if (jobsFeedList != null && jobsFeedList.size() > 0 && !CommonFunctions.HasValue(AppSharedPref.getString("JOB_ID"))) {
                int limit = Integer.parseInt("30");
                int upperLimit = pageIndex * limit;
                int lowerLimt = upperLimit - limit;
                tempList = jobsDB.getJobsFeedList(lowerLimt, upperLimit);
            } else if (CommonFunctions.HasValue(AppSharedPref.getString("JOB_ID"))) {
                tempList = jobsDB.getJobsList(AppSharedPref.getString("JOB_ID"));
            } else {
                tempList = jobsDB.getJobsFeedList();
            }
            jobsDB.close();
            if (tempList != null && tempList.size() > 0) {
                if (jobsFeedList == null) {
                    jobsFeedList = new ArrayList<>();
                }
                // Page 1 replaces the list and later pages add to it. An empty read leaves the
                // list as it was.
                if (pageIndex <= 1) {
                    jobsFeedList.clear();
                }
                jobsFeedList.addAll(tempList);
            }
            if (jobAdapter != null) {
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }
            showHideEmptyMsg();

            isFilterStarted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Opens the JobsFilter screen. Request code 501 is what onActivityResult checks to apply the
     * chosen filter.
     */
    private void startJobFilter() {
        searchText = "Operational";
        stateFilter = "Washington";
        Intent iFilter = new Intent(getContext(), JobsFilter.class);
        startActivityForResult(iFilter, 501);
    }

    /**
     * Sends a favourite toggle for the job stored in the view's UserId tag. The isbookmarked tag
     * holds the value before the toggle, and it is inverted here: "1" sends "0" and anything else
     * sends "1". The request has no callback; the response goes to JobsDB.
     */
    public void getFavList(View view) {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));

        } else {
            WSResponce ws = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
            JobsDB jobsDB = new JobsDB(getContext());
            final String resId = view.getTag(R.id.UserId).toString();
            String newBookmarked = view.getTag(R.id.isbookmarked).toString();
            newBookmarked = (newBookmarked.equals("1")) ? "0" : "1";
            String parameter = CommonFunctions.getJobFavActionParam(resId, GetUserID(), newBookmarked);
            String request_body = CommonFunctions.getRequestBody(getString(R.string.JobFavActions), "", "", parameter);
            request.AddParameters("request body", request_body);
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(jobsDB);
            ws.AddRequest(request);
            ws.showProgressDialog(false);
            ws.Start();
        }
    }

    /**
     * Any non-zero position is treated as the Favorites tab (1), which hides the featured row.
     * Switching tabs clears the search and reloads from page 1.
     */
    @Override
    public void OnTabClick(int position) {
        this.CurrentTab = position;
        if (CurrentTab != 0) {
            CurrentTab = 1;
            txt_featured.setVisibility(View.GONE);
            chip_groupCategory.setVisibility(View.GONE);
        }
        this.Search = "";
        onRefresh();
        updateAnalytics();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        setHeader(this.Header);
        // The back button replaces the menu button when the tab stack is deeper than one, when the
        // host asks for it, or while the search bar is open.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1 || getHomeInstance().shouldShowBackButton() || LLSearch.getVisibility() == View.VISIBLE) {

            imgMenu.setVisibility(View.GONE);
            showBackButton(true);


        } else {
            imgMenu.setVisibility(View.VISIBLE);
            showBackButton(false);

        }
        if (getHomeInstance().mf != null && getHomeInstance().mf instanceof JobBoardFragment) {
            if (LLSearch.getVisibility() != View.VISIBLE) {
                getHomeInstance().ShowMenuButton();

            }
        }
        // Showing the search bar is delayed by 500 ms when a term is active, so it runs after the
        // header has been re-laid out for this fragment.
        if (getHomeInstance().mf instanceof JobBoardFragment) {
            if (CommonFunctions.HasValue(Search)) {
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);


                        showSearchBar(true);
                    }
                }.sendEmptyMessageDelayed(0, 500);

            } else {
                showSearchBar(false);
            }
        }

        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {

            ShowBackButtonInBoth();
        } else {

            getHomeInstance().HideBackButton();

        }
    }

    /**
     * Sets the header's filter and search icons for this fragment each time it becomes visible.
     * The filter icon uses the filled version while a state or country filter is stored.
     */
    @Override
    public void ShowButtons() {

        if(getActivity()!=null){
            // The listener is attached only when the icon was hidden, which is the case each time
            // this fragment takes the header back.
            if (getActivity().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE) {
                getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.imgFilter).setOnClickListener(this);
            }
        }

        String state = AppSharedPref.getString("jobState", "");
        String country = AppSharedPref.getString("jobCountry", "");
        if (CommonFunctions.HasValue(state) || CommonFunctions.HasValue(country)) {
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter_filled_new));

        } else {
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter));
        }

        if(getManager()!=null){
            boolean b = getManager().getFragments().get(getManager().getFragments().size()-1) instanceof  SupportRequestManagerFragment;
        }

        if (CommonFunctions.HasValue(Search)) {
            showSearchBar(true);
        } else {
            // In this branch Search is empty, so the condition reduces to "search bar hidden or
            // user logged in" before the icon is shown.
            if (LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search) || CommonFunctions.HasValue(GetUserID())) {
                showSearchOption();
            }
        }

        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    /**
     * Routes header clicks. The keyboard is hidden first for every click. imgSearchBar has no case
     * here, so its click only hides the keyboard.
     */
    @Override
    public void onClick(View view) {
        HideKeyBoard();
        switch (view.getId()) {
            case R.id.imgFilter:
                startJobFilter();
                break;
            case R.id.imgSearch:

                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:

                showSearchBar(false);
                et_search.setText("");
                // Cancel reloads only when a search was active; clearing an unused bar sends no
                // request.
                if (CommonFunctions.HasValue(Search)) {
                    onHideKeyboard();
                    Search = "";
                    onRefresh();
                    updateAnalytics();
                }
                break;

        }
    }

    /**
     * Restores the header when this fragment is on top and refreshes the featured employers after
     * any returned result. It then applies a filter result or passes an SSO sign-in result on to
     * the web view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof JobBoardFragment)
            ShowButtons();

        getJobFeaturedEmployees();
        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            // Analytics runs before the fetch because startJobs resets jobFilterApplyed to "no",
            // and updateAnalytics needs "yes" to record a FILTER event.
            if (AppSharedPref.getString("jobFilterApplyed", "").equalsIgnoreCase("yes")) {
                updateAnalytics();
                pageIndex = 1;
                if (jobsFeedList != null) {
                    jobsFeedList.clear();
                }
                getJobsFeedPosts(true);
            }

        } else if (requestCode == Constants.REQ_SSO_SIGN_IN && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ShowWebViewActivity) {
            getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Full reload: hides the error screen, returns to page 1, empties the list and fetches with
     * isInit true, so the cache is replaced.
     */
    @Override
    public void onRefresh() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        pageIndex = 1;
        if (jobsFeedList != null) {
            jobsFeedList.clear();
        }
        getJobsFeedPosts(true);
    }


    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    /**
     * Coming back from a detail screen restores the bottom navigation and the header. Restoring a
     * tab stack resets to the All tab and reloads.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {

            getHomeInstance().showBottomNavigation();
            ShowButtons();
        }
        if (reason == TabStacker.PresentReason.RESTORING_STACK) {

            CurrentTab = 0;
            onRefresh();
        }

    }

    @Override
    public void performOncreate() {

    }

    /**
     * Binds job rows. jobsFeedInfoList is a reference to a list owned elsewhere; updateList swaps
     * the reference, and callers call notifyDataSetChanged themselves.
     */
    private class JobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private List<JobsModel> jobsFeedInfoList;
        private SearchListner searchListner;
        private AlphabetIndexer mAlphabetIndexer;
        private String Search;
        private int brandcolor;

        public JobsAdapter(Context mContext, SearchListner searchListner, List<JobsModel> jobsFeedList, int brandcolor1) {
            this.mContext = mContext;
            this.searchListner = searchListner;
            this.jobsFeedInfoList = jobsFeedList;
            this.brandcolor = brandcolor1;
        }

        public JobsAdapter(Context mContext, List<JobsModel> jobsFeedList, int brandcolor1) {
            this.mContext = mContext;
            this.jobsFeedInfoList = jobsFeedList;
            this.brandcolor = brandcolor1;
        }

        public void setSearchText(String Search) {
            this.Search = Search;
        }

        public void updateList(ArrayList<JobsModel> list) {
            this.jobsFeedInfoList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    View viewhome = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_joblist, viewGroup, false);
                    viewHolder = new MyViewHolder(viewhome);
                    break;
                default:
                    break;
            }

            return viewHolder;
        }

        /**
         * Fills one row from its JobsModel and attaches the favourite toggle and the open-detail
         * click. Only view type 0 exists, so every row takes this path.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (holder.getItemViewType() == 0) {
                final JobsModel jobsModel = jobsFeedInfoList.get(position);
                final MyViewHolder jobHolder = (MyViewHolder) holder;
                jobHolder.img_fav.setTag(R.id.img_bookmark, jobsModel.getIS_BOOKMARKED());
                jobHolder.title.setText(jobsModel.getTITLE());
                try {
                    // Keeps the first two comma-separated parts of the readable date and
                    // upper-cases the second, so a value "a, b" becomes "a, B". A value with no
                    // comma throws, is caught, and leaves the date view showing its recycled text.
                    String readableDate = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", jobsModel.getPOSTED_DATE()), new Date());
                    String finalDate = readableDate.split(",")[0] + "," +
                            readableDate.split(",")[1].toUpperCase();
                    ((MyViewHolder) holder).txtdate.setText(finalDate);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (CommonFunctions.HasValue(jobsModel.getSUMMARY())) {
                    jobHolder.txtsummary.setText(jobsModel.getSUMMARY());
                    jobHolder.txtsummary.setVisibility(View.VISIBLE);
                } else {
                    jobHolder.txtsummary.setVisibility(View.GONE);
                }
                // Joins location, city and state with ", " and skips blank parts. For example, an
                // empty location with city A and state B gives "A, B".
                String location = "";
                if (CommonFunctions.HasValue(jobsModel.getLOCATION())) {
                    location = jobsModel.getLOCATION();
                }
                if (CommonFunctions.HasValue(jobsModel.getCITY())) {
                    if (CommonFunctions.HasValue(location)) {
                        location = location + ", " + jobsModel.getCITY();
                    } else {
                        location = jobsModel.getCITY();
                    }
                }
                if (CommonFunctions.HasValue(jobsModel.getSTATE_PROVINCE())) {
                    if (CommonFunctions.HasValue(location)) {
                        location = location + ", " + jobsModel.getSTATE_PROVINCE();
                    } else {
                        location = jobsModel.getSTATE_PROVINCE();
                    }
                }
                jobHolder.txtlocation.setText(location);
                if (CommonFunctions.HasValue(jobsModel.getCOMPANY())) {
                    jobHolder.txtCompany.setText(jobsModel.getCOMPANY());
                    jobHolder.txtCompany.setVisibility(View.VISIBLE);
                } else {
                    jobHolder.txtCompany.setVisibility(View.GONE);
                }

                if (CommonFunctions.HasValue(jobsModel.getLOGO())) {

                    imageLoader.load(jobsModel.getLOGO()).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(jobHolder.imglogo);
                    jobHolder.imglogo.setVisibility(View.VISIBLE);
                } else {
                    jobHolder.imglogo.setImageResource(R.drawable.ic_default_job);
                    jobHolder.imglogo.setVisibility(View.VISIBLE);

                }

                // The keyed img_bookmark tag carries the model's flag. The unkeyed tag is then
                // overwritten with the row position, which the click handler reads back; the keyed
                // and unkeyed tags are separate slots.
                bookmarked = jobHolder.img_fav.getTag(R.id.img_bookmark).toString();


                if (bookmarked.equals("1")) {
                    mIcon = GetDrawable(R.drawable.ic_star_selected, brandcolor);
                } else {
                    mIcon = GetDrawable(R.drawable.ic_unselect_fav);
                }
                jobHolder.img_fav.setImageDrawable(mIcon);
                jobHolder.img_fav.setTag(position);
                jobHolder.img_fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // Guests are sent to log in. Otherwise the model's flag is toggled locally
                        // before the server request, so the star changes at once.
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            startLoginActivityForResult();
                        } else {
                            ((MyViewHolder) holder).img_fav.setTag(R.id.UserId, jobsModel.getJOB_ID());
                            ((MyViewHolder) holder).img_fav.setTag(R.id.isbookmarked, jobsModel.getIS_BOOKMARKED());


                            jobsModel.setIS_BOOKMARKED((jobsModel.getIS_BOOKMARKED().equals("1")) ? "0" : "1");

                            int position = (int) v.getTag();
                            // On the Favorites tab, removing a favourite also drops it from the
                            // fragment's list. When the adapter shares that list, the row
                            // disappears after notifyDataSetChanged.
                            if (CurrentTab == 1) {
                                jobsFeedList.remove(jobsFeedInfoList.get(position));
                            }


                            notifyDataSetChanged();
                            getFavList(v);

                            if (jobsFeedList == null || (jobsFeedList != null && jobsFeedList.size() == 0)) {
                                AppErrorUtility.showErrorScreen(JobBoardFragment.this.v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                            }
                        }


                    }
                });
                // Opening a job records detail analytics, then shows the job URL in a dialog on
                // tablets or in a pushed web view with the bottom navigation hidden.
                jobHolder.card_view_event.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        updateDetailAnalytics(jobsModel);
                        if (CommonFunctions.HasValue(GetUserID())) {
                            UserInfoParser parser = new UserInfoParser(JobBoardFragment.this.getContext());
                            parser.getUserFromID(GetUserID());
                            parser.close();
                            String jobUrl = jobsModel.getURL();
                            if (isTablet) {
                                trackView(AppSharedPref.getSelectedMenu() + " Details");
                                showDialogFragment(38, null, jobUrl, jobsModel.getTITLE());
                            } else {
                                trackView(AppSharedPref.getSelectedMenu() + " Details");
                                ShowWebViewActivity fragment = new ShowWebViewActivity().newInstance(jobUrl,jobsModel.getTITLE());

                                JobBoardFragment.this.ShowDetailView(fragment, jobsModel.getTITLE(), true);
                                JobBoardFragment.this.getHomeInstance().hideBottomNavigation();
                            }

                        } else {
                            trackView(AppSharedPref.getSelectedMenu() + " Details");
                            ShowWebViewActivity fragment = new ShowWebViewActivity().newInstance(jobsModel.getURL(),jobsModel.getTITLE());

                            JobBoardFragment.this.ShowDetailView(fragment, jobsModel.getTITLE());
                            JobBoardFragment.this.getHomeInstance().hideBottomNavigation();
                        }

                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            return (jobsFeedInfoList != null && jobsFeedInfoList.size() > 0) ? jobsFeedInfoList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public View view;
            public RelativeLayout relativeLayout;
            public ImageView imglogo, img_fav, img_featured;
            public TextView title, txtsummary, txtlocation, txtdate, txtCompany;

            LinearLayout ll_main;
            CardView card_view_event;

            /**
             * Caches the row's views. The text views get the same "donotchangefont" tag as
             * txt_featured.
             */
            public MyViewHolder(View view) {
                super(view);
                this.view = view;

                title = (TextView) view.findViewById(R.id.txtTitle);
                title.setTag("donotchangefont");
                txtsummary = (TextView) this.view.findViewById(R.id.txtsummary);
                txtsummary.setTag("donotchangefont");
                txtlocation = (TextView) this.view.findViewById(R.id.txtlocation);
                txtlocation.setTag("donotchangefont");
                txtdate = (TextView) this.view.findViewById(R.id.txtdate);
                txtdate.setTag("donotchangefont");
                txtCompany = (TextView) this.view.findViewById(R.id.txtCompany);
                txtCompany.setTag("donotchangefont");
                imglogo = (ImageView) this.view.findViewById(R.id.imglogo);
                img_featured = (ImageView) this.view.findViewById(R.id.img_featured);
                img_fav = (ImageView) this.view.findViewById(R.id.img_fav);

                ll_main = (LinearLayout) this.view.findViewById(R.id.ll_main);
                card_view_event = (CardView) this.view.findViewById(R.id.card_view_event);

                relativeLayout = (RelativeLayout) this.view.findViewById(R.id.jobRel);

                GetDrawable(R.drawable.ic_map_pin_fill, getResources().getColor(R.color.darker_gray));


            }
        }

    }

    /**
     * Grid of featured-employer logos. Tapping a card toggles the list between that employer's
     * cached jobs and all cached jobs, and the stroke color marks the selected card.
     */
    class FeaturedEmployeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private ArrayList<JobFeatureEmployees> featuredItems;
        private com.ElneZa.MemberSuite.Adapter.FeaturedEmployeesAdapter.ItemClickListener itemClickListener;
        private RequestManager imageLoader;
        int row_index=-1;


        public FeaturedEmployeesAdapter(Context context, ArrayList<JobFeatureEmployees> featuredItems) {
            this.mContext = context;
            this.featuredItems = featuredItems;
            imageLoader = Glide.with(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feature_employees, viewGroup, false);
            return new DashboardViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
            final JobFeatureEmployees jobFeatureEmployees = featuredItems.get(position);

            RequestBuilder<Drawable> requestBuilder = imageLoader.load(jobFeatureEmployees.getLOGO());

            final FeaturedEmployeesAdapter.DashboardViewHolder dashboardViewHolder = (DashboardViewHolder) recyclerHolder;
            requestBuilder.into(dashboardViewHolder.img_dashboard_item);
            dashboardViewHolder.card_dashboard_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // notifyDataSetChanged only requests a rebind, which happens on the next
                    // layout pass, after this handler has stored the new JOB_ID and ROW_INDEX that
                    // the highlight check reads.
                    row_index = position;
                    notifyDataSetChanged();
                    id = jobFeatureEmployees.getEMPLOYER_ID();

                    List<JobsModel> jobsFeedList;
                    // Tapping the employer that is already selected clears JOB_ID and ROW_INDEX
                    // and shows every cached job. Any other card stores its id and position and
                    // shows only its jobs.
                    if (id.equals(AppSharedPref.getString("JOB_ID", ""))) {
                        AppSharedPref.putString("JOB_ID","");
                        AppSharedPref.putInt("ROW_INDEX",-1);
                        jobsFeedList = jobdb.getJobsFeedList();
                        jobAdapter = new JobsAdapter(getContext(), jobsFeedList, MainFragment.brandcolor);
                        recyclerView.setAdapter(jobAdapter);


                    } else {
                        AppSharedPref.putString("JOB_ID", id);
                        AppSharedPref.putInt("ROW_INDEX",row_index);
                        jobsFeedList = jobdb.getJobsList(id);
                        jobAdapter = new JobsAdapter(getContext(), jobsFeedList, MainFragment.brandcolor);
                        recyclerView.setAdapter(jobAdapter);
                    }
                    if (jobsFeedList == null || (jobsFeedList != null && jobsFeedList.size() == 0)) {
                        AppErrorUtility.showErrorScreen(JobBoardFragment.this.v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                    } else {
                        JobBoardFragment.this.v.findViewById(R.id.appError).setVisibility(View.GONE);
                    }


                }
            });

            // A card gets the brand-colored stroke only when both the stored row index and the
            // stored JOB_ID match the last tapped card; all others get a white stroke.
            if (AppSharedPref.getInt("ROW_INDEX", -1) == position && id.equals(AppSharedPref.getString("JOB_ID", ""))) {
                dashboardViewHolder.card_dashboard_item.setStrokeColor(MainFragment.brandcolor);
            } else {
                dashboardViewHolder.card_dashboard_item.setStrokeColor(Color.WHITE);
            }
        }


        @Override
        public int getItemCount() {
            return (featuredItems != null) ? featuredItems.size() : 0;
        }

        public void updateList(ArrayList<JobFeatureEmployees> items) {
            featuredItems = items;
        }


        public class DashboardViewHolder extends RecyclerView.ViewHolder {

            private MaterialCardView card_dashboard_item;
            private ImageView img_dashboard_item;

            public DashboardViewHolder(View itemView) {
                super(itemView);
                card_dashboard_item = (MaterialCardView) itemView.findViewById(R.id.card_dashboard_item);
                img_dashboard_item = (ImageView) itemView.findViewById(R.id.img_dashboard_item);
            }
        }


        private void colorImage(Bitmap bitmap, ImageView imageView, String fileType, int color2) {
            try {
                if (bitmap != null) {
                    boolean isTransparent = false;
                    if (fileType.endsWith(".png")) {
                        for (int x = 0; x < bitmap.getWidth() && !isTransparent; x++) {
                            for (int y = 0; y < bitmap.getHeight(); y++) {

                                int pixel = bitmap.getPixel(x, y);

                                if (pixel == 0) {
                                    isTransparent = true;
                                    break;
                                }
                            }
                        }
                    }
                    imageView.setColorFilter(null);
                    if (isTransparent)
                        imageView.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                    imageView.setImageBitmap(bitmap);

                } else {
                    imageView.setImageResource(R.drawable.no_img);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        String searchText = "";
        String searchCriteria = "";
        String analytics_type = "CLICK";
        if (CommonFunctions.HasValue(Search)) {
            searchText = Search;
            analytics_type = "SEARCH";
        } else if (AppSharedPref.getString("jobFilterApplyed", "").equalsIgnoreCase("yes")) {
            String state = AppSharedPref.getString("jobState", "");
            String country = AppSharedPref.getString("jobCountry", "");
            analytics_type = "FILTER";
            searchCriteria = ((CommonFunctions.HasValue(country)) ? "COUNTRY=" + country : "");
            searchCriteria += ((CommonFunctions.HasValue(state)) ? (CommonFunctions.HasValue(searchCriteria) ? ", " + "STATE_PROVINCE=" + state : "STATE_PROVINCE=" + state) : "");
        }
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", analytics_type, "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""),
                searchText, searchCriteria, this.Header);
        db.close();
    }

    /**
     * Records a CLICK on one job, passing its id, its title and the label "JOB DETAIL", stamped
     * with the current GMT time.
     */
    private void updateDetailAnalytics(JobsModel model) {
        AnalyticsDB db = new AnalyticsDB(getContext());

        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", model.getJOB_ID(),
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", model.getTITLE(), "JOB DETAIL");
        db.close();
    }

}
