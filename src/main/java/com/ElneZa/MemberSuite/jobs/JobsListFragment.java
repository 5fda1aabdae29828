/*
 * Shows job postings in a scrolling list topped by a search header, fed either by the GetData web
 * service or by rows cached in JobsDB. When the view is created, it fetches if no previous call
 * time is saved or the table is empty; otherwise it fetches only when the configured minute
 * interval has passed and the network is reachable, and in every other case it binds the cached
 * rows. Without search text, the startJobs callback reads results back from JobsDB through Bind;
 * with search text, it parses the response straight into jobsFeedList. Scrolling, pull-to-refresh,
 * the header search box and the filter screen all set pageIndex before calling getJobsFeedPosts.
 * jobsFeedList is shared with JobsAdapter, which shifts item positions by one for the header row.
 */
package com.ElneZa.MemberSuite.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.JobsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.JobsModel;
import com.ElneZa.MemberSuite.parser.JobsFeedPostParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FeedDividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.facebook.FacebookSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the activity's filter icon and as the refresh listener for the
 * swipe container.
 */
public class JobsListFragment extends MainFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private MySwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    /**
     * Passed by reference to JobsAdapter, so clear() and addAll() here are what the adapter
     * renders; it is cleared before any page-1 reload and appended to for later pages.
     */
    private ArrayList<JobsModel> jobsFeedList;
    private RequestManager imageLoader;
    private JobsAdapter jobAdapter;
    /**
     * Minutes that must pass before cached jobs are refetched; stays 0 when the
     * "APP_NewsFeedTimeMin" message has no value.
     */
    private int wsTimeDuration;
    private boolean isFilterStarted = false;
    private int TOTAL_PAGE = 0;
    private int position = 0;
    private int totalDownloadedCount = 0;
    private int limit = 500;
    private int offset = 0;
    private int currentPage = 1;
    private int msgPosition = 0;
    View v;
    String searchText = "";
    String stateFilter = "";
    /**
     * Current search text. When empty, jobs come from JobsDB; otherwise they are parsed from the
     * response. It also decides whether the request is given a database object and which
     * empty-state message appears.
     */
    String Search = "";
    private TextView txtjobMessage;
    private JobsDB jobdb;
    /**
     * One-based page number sent to the service with a page size of 30; Bind uses it to choose
     * which slice of cached rows to read.
     */
    private int pageIndex = 1;
    /**
     * Set when a request starts and cleared in startJobs, so loadMore cannot start a second
     * request while one is pending.
     */
    boolean isLoading = false;


    public JobsListFragment() {
        isLoginRestrictedModule = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        v = inflater.inflate(R.layout.jobs_list_fragment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // Integer.parseInt throws on a non-numeric message; if the message is missing,
        // wsTimeDuration keeps its default of 0.
        String timeInMin = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if (CommonFunctions.HasValue(timeInMin)) {
            wsTimeDuration = Integer.parseInt(timeInMin);
        }
        // The adapter uses this Glide manager to load company logos into rows.
        imageLoader = Glide.with(getContext());
        return v;
    }

    @Override
    public void performOncreate() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUi must run before any fetch, because getJobsFeedPosts and startJobs use
        // swipeContainer and jobAdapter, which are created there.
        initUi(view);
        jobdb = new JobsDB(getContext());
        // With no saved call time or an empty table, a fetch is attempted even offline; in that
        // case getJobsFeedPosts shows the retry dialog instead.
        if (!CommonFunctions.HasValue(AppSharedPref.getJobsFeedWsTime()) || jobdb.getCount() <= 0) {
            getJobsFeedPosts(true);
        } else {
            if (shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext())) {
                //call ws
                getJobsFeedPosts(true);
            } else {
                //directly bind data
                Bind();
            }
        }
    }

    /**
     * Parses the saved call time and the current GMT time with the same pattern and compares their
     * difference, as returned by dateDiffInMin, with wsTimeDuration. For example, a difference of
     * 16 with a duration of 15 returns true, while 15 returns false. Any parse failure is logged
     * and returns false, so onViewCreated binds the cached rows.
     */
    private boolean shouldCallNewsFeedWS() {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date dateLast = sdf.parse(AppSharedPref.getJobsFeedWsTime());
            Date dateCurrent = sdf.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            int diff = CommonFunctions.dateDiffInMin(dateLast, dateCurrent);
            if (diff > wsTimeDuration) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            AndroidLog.e("test", ex.getMessage() + "");
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //Get Posts
    public void getJobsFeedPosts(boolean isDeleted) {
        // The error or empty-state view is hidden first; startJobs shows it again through
        // showHideEmptyMsg if nothing loads.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        String state = "";
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            // The saved state and country come from shared preferences written outside this class;
            // the country is used only when a state is also set.
            state = AppSharedPref.getString("jobState", "");
            String country = AppSharedPref.getString("jobCountry", "");
            // The flag and spinner are both reset in startJobs once the response is handled.
            isLoading = true;
            swipeContainer.setRefreshing(true);
            WSResponce wsResponce = new WSResponce(getContext());
            // Posts to GetData, and startJobs runs when the response arrives.
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startJobs, WSResponce.METHOD_POST);
            String search = "";
            // Example: a search of "nurse" with state "WA" builds
            // "TITLE=%nurse||SUMMARY=%nurse,STATE_PROVINCE=WA". With no search, state "WA" and
            // country "US", it builds "COUNTRY=US,STATE_PROVINCE=WA". With no country, it builds
            // ",STATE_PROVINCE=WA".
            if (CommonFunctions.HasValue(Search)) {
                search = "TITLE=%" + Search + "||SUMMARY=%" + Search;
                search = search + (CommonFunctions.HasValue(state) ? ",STATE_PROVINCE=" + state : "");
            } else if (CommonFunctions.HasValue(state)) {
                search = (CommonFunctions.HasValue(country) ? "COUNTRY=" + country : "") + ",STATE_PROVINCE=" + state;
            }
            JobsDB jobsDB = new JobsDB(getContext());
            // isDeleted is true for every page-1 load (first view, search, refresh, filter result)
            // and false only for loadMore pages.
            if (isDeleted)
                jobsDB.DeleteAllBeforeInsert = true;
            // The database object is attached only when there is no search text, which matches
            // startJobs: only that path reads the results back from JobsDB.
            if (!CommonFunctions.HasValue(Search))
                request.SetdatabaseObj(jobsDB);
            // The page size of 30 must match the 30 used in loadMore and Bind, or page numbers and
            // cached slices will not line up.
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetJobBoard), search, "", Integer.toString(pageIndex), Integer.toString(30)));
            request.SetUploadJsonResponce(true);
            wsResponce.AddRequest(request);
            // The swipe spinner shows progress in place of a dialog.
            wsResponce.showProgressDialog(false);
            wsResponce.Start();
        } else {
            // Offline: the spinner stops and the adapter redraws whatever the list already holds
            // before the warning appears.
            swipeContainer.setRefreshing(false);
            if (jobAdapter != null)
                jobAdapter.notifyDataSetChanged();
            RetryDialog(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private void showHideEmptyMsg() {
        // With search text, an empty list shows the no-result screen; without it, the no-record
        // screen.
        if (jobsFeedList == null || (jobsFeedList != null && jobsFeedList.size() == 0)) {
            if (CommonFunctions.HasValue(Search)) {
                String message = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, message);

            } else {
                String message = getMessage(getContext(), "noRecord");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, message);
            }
        } else {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a warning dialog with Retry and Cancel buttons whose listeners have empty bodies, so
     * either button only closes the dialog.
     */
    private void RetryDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getMessage(getContext(), "APP_Warning_dots"));
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getMessage(getContext(), "APP_Retry"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialogBuilder.setNegativeButton(getMessage(getContext(), "APP_Cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialogBuilder.show();
    }

    //Handles the jobs web service response
    private RunnableResponse startJobs = new RunnableResponse() {
        @Override
        public void run() {
            try {
                // Stops the spinner whether or not the response holds data.
                swipeContainer.setRefreshing(false);
                // Without search text, the current GMT time is saved as the last call time that
                // shouldCallNewsFeedWS compares against. The filter flag is reset to "no", and
                // Bind reads the page from JobsDB.
                if (!CommonFunctions.HasValue(Search)) {
                    AppSharedPref.putString(AppSharedPref.JOBS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    AppSharedPref.putString("jobFilterApplyed", "no");
                    Bind();
                } else if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    JobsFeedPostParser parser = new JobsFeedPostParser(Response);
                    ArrayList<JobsModel> temp = (ArrayList<JobsModel>) parser.GetList();
                    if (temp != null && temp.size() > 0) {
                        if (jobsFeedList == null) {
                            jobsFeedList = new ArrayList<>();
                        }
                        jobsFeedList.addAll(temp);

                    }
                }
                // Clears the held text so a later callback cannot parse it again.
                Response = "";
            } catch (Exception e) {
                AndroidLog.e("test", e.getMessage() + "");
            }
            // Runs even after an exception, so the adapter, isLoading and the empty-state view are
            // always updated once a response is handled.
            if (jobAdapter != null) {
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }
            isLoading = false;
            showHideEmptyMsg();
        }
    };

    //Initialization of UI
    private void initUi(View view) {
        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);
        // This same list instance is given to the adapter, so later clear() and addAll() calls
        // show up without a new adapter.
        jobsFeedList = new ArrayList<>();
        // The isClear argument is ignored. Clearing the header reports "", which executeSearch
        // treats as a new search when Search was non-empty, so the list reloads from JobsDB.
        jobAdapter = new JobsAdapter(getContext(), new SearchListner() {
            @Override
            public void onSearch(String Search, boolean isClear) {
                executeSearch(Search);
            }
        }, jobsFeedList, brandcolor);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new HidingScrollListener() {

            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            // Chooses the next page from the last loaded job's ROW_NUM and TOTAL_COUNT, using
            // integer division. Example: ROW_NUM 30 of 75 gives 30/30+1 = page 2, and ROW_NUM 60
            // gives page 3. At 75 of 75, nothing more is fetched. A ROW_NUM under 30 gives page 1,
            // which the pageIndex > 1 check skips.
            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e("test", "Load More...");
                if (!isLoading && jobsFeedList != null && jobsFeedList.size() > 0) {
                    JobsModel feed = jobsFeedList.get(jobsFeedList.size() - 1);
                    int total_count = feed.getTOTAL_COUNT();
                    int row_num = feed.getROW_NUM();
                    if (row_num < total_count) {
                        int dataPerPage = Integer.parseInt("30");
                        pageIndex = (int) Math.floor(row_num / dataPerPage) + 1;
                        if (pageIndex > 1)
                            getJobsFeedPosts(false);
                    }
                }
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new FeedDividerItemDecoration(getContext(), 0, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(jobAdapter);
    }

    /**
     * The comparison ignores case, so changing only the case of the text starts no new search. A
     * real change resets to page 1, empties the list and fetches with isDeleted set.
     */
    public void executeSearch(String searchString) {
        if (!Search.equalsIgnoreCase(searchString)) {
            Search = searchString;
            jobAdapter.setSearchText(Search);
            pageIndex = 1;
            if (jobsFeedList != null)
                jobsFeedList.clear();
            getJobsFeedPosts(true);
        }
    }

    /**
     * Reads the "data" array, saves the current time under "lastJobApiDate" (which isJobApi24Hour
     * reads), deletes the cached job rows and then reads each entry's fields. A missing field
     * throws JSONException, which ends the loop and is logged below. The count of rows then in
     * JobsDB decides whether the no-record screen appears.
     */
    private void jsonParsing(String response) {
        Log.e("JOb", "Response from url: " + response);
        if (response != null) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                JSONArray data = jsonObj.getJSONArray("data");
                Date date = new Date();
                AppSharedPref.putString("jobFilterApplyed", "no");
                AppSharedPref.putLong("lastJobApiDate", date.getTime());
                jobdb.deleteJobData();
                Log.e("delet data", "" + jobdb.getCount());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject job = data.getJSONObject(i);
                    // each field is read so that a missing one raises JSONException
                    job.getString("location");
                    job.getString("logo");
                    job.getString("url");
                    job.getString("country");
                    job.getString("city");
                    job.getString("summary");
                    job.getString("state_province");
                    job.getString("title");
                    boolean featured = job.getBoolean("featured");
                    job.getString("dateTimePosted");
                    Log.e("Api  img_featured", "" + featured);
                    new HashMap<>();
                    new JobsModel();
                }
                Cursor cursor = jobdb.getList("");
                recyclerView.setAdapter(jobAdapter);
                if (cursor.getCount() > 0) {
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                }
            } catch (JSONException e) {
                AndroidLog.e("test", "Json parsing error: " + e.getMessage());
            }
        }
    }


    /**
     * Position 0 is always the search header (view type 0). Positions 1 to n are jobs (view type
     * 1), mapped to list index position - 1.
     */
    private class JobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
        private List<JobsModel> jobsFeedInfoList;
        private int brandcolor;
        private Context mContext;
        private SearchListner searchListner;
        private AlphabetIndexer mAlphabetIndexer;

        public JobsAdapter(Context Context, SearchListner searchListner, List<JobsModel> jobsFeedInfoList, int brandColor) {
            this.mContext = Context;
            this.searchListner = searchListner;
            this.jobsFeedInfoList = jobsFeedInfoList;
            brandcolor = brandColor;
        }

        /**
         * The adapter's own copy of the search text, set by executeSearch and written back into
         * the header each time it is bound.
         */
        private String Search;
        public void setSearchText(String search) {
            this.Search = search;
        }
        /**
         * Replaces the list reference; in the calls shown, it is always the fragment's
         * jobsFeedList.
         */
        public void updateList(ArrayList<JobsModel> list) {
            this.jobsFeedInfoList = list;
        }


        /**
         * Each text view is tagged "donotchangefont", and its size is set on every bind by
         * updateFontSize instead.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, txtsummary, txtlocation, txtdate, txtCompany;
            public ImageView imglogo, img_featured;
            public View view;
            public RelativeLayout relativeLayout;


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
                relativeLayout = (RelativeLayout) this.view.findViewById(R.id.jobRel);
                GetDrawable(R.drawable.ic_map_pin_fill, getResources().getColor(R.color.darker_gray));

            }
        }

        /**
         * isSearched keeps the close icon visible when the field is emptied after a search has
         * run.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private boolean isSearched = false;
            private EditText et_search;
            private ImageView imgSearch;
            private ImageView imgClose;

            public SearchHeaderViewHolder(View view) {
                super(view);
                et_search = (EditText) view.findViewById(R.id.et_search);
                imgClose = (ImageView) view.findViewById(R.id.imgClose);
                imgSearch = (ImageView) view.findViewById(R.id.imgSearch);

                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performSearch();
                    }
                });
                // Empties the field and reports "" with isClear true; the fragment then treats
                // this as a change of search text.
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

                // The Search, Done and Go keyboard actions all run a search and consume the event;
                // other actions fall through.
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            performSearch();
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

                    // The close icon appears at the first typed character and hides at zero
                    // characters only if no search has run; other lengths leave it as it is.
                    @Override
                    public void afterTextChanged(Editable s) {

                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (s.toString().length() == 0 && !isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }

                    }
                });
            }


            /**
             * Hides the keyboard with both hide flags, then moves focus to the close icon so the
             * field loses focus. Any exception is printed and ignored.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            /**
             * isSearched is set even for empty input. Empty text shows the "enterSomething" toast
             * and sends nothing; otherwise the trimmed text goes to the listener. The keyboard is
             * hidden in both cases.
             */
            void performSearch() {
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                    }
                } else {
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only 0 or 1, so the null holder is returned only for a type
            // this adapter never produces.
            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType) {

                case 0:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                    viewHolder = new JobsAdapter.SearchHeaderViewHolder(headerView);
                    break;

                case 1:
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.jobs_item, parent, false);
                    viewHolder = new JobsAdapter.MyViewHolder(itemView);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {

                case 0:
                    // Rebinding the header replaces the field's text with the stored search text,
                    // or with "" when there is none.
                    if (CommonFunctions.HasValue(Search)) {
                        ((SearchHeaderViewHolder) holder).et_search.setText(Search);
                        ((SearchHeaderViewHolder) holder).imgClose.setVisibility(View.VISIBLE);
                    } else {
                        ((SearchHeaderViewHolder) holder).imgClose.setVisibility(View.GONE);
                        ((SearchHeaderViewHolder) holder).et_search.setText("");
                    }

                    break;

                case 1:


                    final MyViewHolder myViewHolder = (MyViewHolder) holder;
                    updateFontSize(myViewHolder);
                    // Subtracts one because position 0 is the header row.
                    final JobsModel jobsFeedPostsModel = jobsFeedInfoList.get(position - 1);
                    myViewHolder.title.setText(jobsFeedPostsModel.getTITLE());
                    myViewHolder.title.setTextColor(brandcolor);
                    try {
                        // The relative age comes from the posted date, read as local time, and the
                        // current time. On a parse failure the trace is printed and txtdate is
                        // left unchanged.
                        Date postedDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", jobsFeedPostsModel.getPOSTED_DATE());
                        Date currentDate = new Date();
                        String date = CommonFunctions.dateBetween(postedDate, currentDate, true);
                        ((MyViewHolder) holder).txtdate.setText(date);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // An empty summary clears the text left from an earlier job on a recycled row.
                    if (CommonFunctions.HasValue(jobsFeedPostsModel.getSUMMARY())) {
                        myViewHolder.txtsummary.setText(jobsFeedPostsModel.getSUMMARY());
                    } else {
                        myViewHolder.txtsummary.setText("");
                    }
                    // Joins the non-empty parts in order with commas: location "Downtown", city
                    // "Seattle" and state "WA" give "Downtown,Seattle,WA"; city and state alone
                    // give "Seattle,WA"; none gives "".
                    String location = "";
                    if (CommonFunctions.HasValue(jobsFeedPostsModel.getLOCATION())) {
                        location = jobsFeedPostsModel.getLOCATION();
                    }
                    if (CommonFunctions.HasValue(jobsFeedPostsModel.getCITY())) {
                        if (CommonFunctions.HasValue(location))
                            location = location + "," + jobsFeedPostsModel.getCITY();
                        else
                            location = jobsFeedPostsModel.getCITY();
                    }
                    if (CommonFunctions.HasValue(jobsFeedPostsModel.getSTATE_PROVINCE())) {
                        if (CommonFunctions.HasValue(location))
                            location = location + "," + jobsFeedPostsModel.getSTATE_PROVINCE();
                        else
                            location = jobsFeedPostsModel.getSTATE_PROVINCE();
                    }
                    myViewHolder.txtlocation.setText(location);

                    // The company line is hidden rather than left blank when there is no company.
                    if (CommonFunctions.HasValue(jobsFeedPostsModel.getCOMPANY())) {
                        myViewHolder.txtCompany.setText(jobsFeedPostsModel.getCOMPANY());
                        myViewHolder.txtCompany.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.txtCompany.setVisibility(View.GONE);
                    }


                    // The logo loads through the shared Glide manager with the common request
                    // options; the view is hidden when there is no logo URL.
                    if (CommonFunctions.HasValue(jobsFeedPostsModel.getLOGO())) {
                        imageLoader.load(jobsFeedPostsModel.getLOGO()).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(myViewHolder.imglogo);
                        myViewHolder.imglogo.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.imglogo.setVisibility(View.GONE);
                    }

                    if (jobsFeedPostsModel.getFEATURED()) {
                        myViewHolder.img_featured.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.img_featured.setVisibility(View.GONE);
                    }
                    // Signed-in users (GetUserID has a value) have their record loaded through
                    // UserInfoParser; the job URL then opens in a dialog on tablets or in a pushed
                    // detail fragment on phones. Users without an ID get ShowDetailView. Each path
                    // records a "Details" view for the selected menu.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonFunctions.HasValue(GetUserID())) {
                                UserInfoParser parser = new UserInfoParser(getContext());
                                parser.getUserFromID(GetUserID());
                                parser.close();

                                String jobUrl = jobsFeedPostsModel.getURL();
                                if (isTablet) {
                                    trackView(AppSharedPref.getSelectedMenu() + " " + "Details");
                                    showDialogFragment(38, null, jobUrl, jobsFeedPostsModel.getTITLE());
                                } else {
                                    trackView(AppSharedPref.getSelectedMenu() + " " + "Details");
                                    ShowWebViewActivity shwebView = new ShowWebViewActivity().newInstance(jobUrl, jobsFeedPostsModel.getTITLE());
                                    LoadDetailFragment(shwebView);
                                }
                            } else {
                                trackView(AppSharedPref.getSelectedMenu() + " " + "Details");
                                ShowWebViewActivity shwebView = new ShowWebViewActivity().newInstance(jobsFeedPostsModel.getURL(), jobsFeedPostsModel.getTITLE());
                                ShowDetailView(shwebView, jobsFeedPostsModel.getTITLE());
                            }
                        }
                    });


                    break;

            }


        }

        @Override
        public int getItemCount() {
            // n jobs give n + 1 rows, counting the header, so 30 jobs give 31. An empty list gives
            // 1 while search text exists, keeping the header so the search can be cleared, and 0
            // otherwise, leaving only the empty-state screen.
            int size = 0;
            if (jobsFeedInfoList.size() > 0) {
                size = size + jobsFeedInfoList.size();
                size = size + 1; //HeaderView
            } else if (CommonFunctions.HasValue(Search)) {
                size = 1;// search header only
            }
            return size;
        }


        /**
         * Sizes are offsets from Constants.FontSize; with 14: date 12, title 17, summary 16,
         * location 13 and company 14 sp.
         */
        private void updateFontSize(MyViewHolder holder) {
            holder.txtdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 3);
            holder.txtsummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            holder.txtlocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 1);
            holder.txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }


    }

    /**
     * When the list already holds jobs, only the rows for the current page are read: pageIndex 2
     * passes start 30 and end 60. After a refresh or new search has cleared the list, the full
     * cached list is read instead. Rows are appended, the adapter is refreshed and exceptions are
     * printed.
     */
    public void Bind() {
        try {
            ArrayList<JobsModel> list;
            JobsDB jobsDB = new JobsDB(getContext());
            if (jobsFeedList != null && jobsFeedList.size() > 0) {
                int dataPerPage = Integer.parseInt("30");
                int end = pageIndex * dataPerPage;
                int start = end - dataPerPage;
                list = jobsDB.getJobsFeedList(start, end);
            } else {
                list = jobsDB.getJobsFeedList();
            }

            jobsDB.close();
            if (list != null && list.size() > 0) {
                if (jobsFeedList == null) {
                    jobsFeedList = new ArrayList<>();
                }
                jobsFeedList.addAll(list);
            }
            if (jobAdapter != null) {
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }
            showHideEmptyMsg();
            isFilterStarted = false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Opens JobsFilter with request code 501, which onActivityResult checks for.
     */
    private void startJobFilter() {
        searchText = "Operational";
        stateFilter = "Washington";
        Intent intent = new Intent(getContext(), JobsFilter.class);
        startActivityForResult(intent, 501);
    }

    /**
     * Shows the activity's filter icon and routes its clicks here; the icon is drawn filled when a
     * "jobState" preference is set.
     */
    @Override
    public void ShowButtons() {

        if (getActivity() != null && getActivity().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE) {
            getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.imgFilter).setOnClickListener(this);
        }
        if (CommonFunctions.HasValue(AppSharedPref.getString("jobState", "")))
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter_filled_new));
        else
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter));

        // When the topmost fragment is Glide's SupportRequestManagerFragment, it is not counted,
        // so the threshold rises to 2. More fragments than the threshold show the back button;
        // otherwise the menu button appears. Example: two fragments with Glide's on top show the
        // menu button.
        int incremented = 1;
        if (getManager() != null && getManager().getFragments().get(getManager().getFragments().size() - 1) instanceof SupportRequestManagerFragment)
            incremented = 2;
        else
            incremented = 1;

        if (getManager() != null && getManager().getFragments() != null && getManager().getFragments().size() > incremented)
            ShowBackButtonInBoth();
        else
            ShowMenuButton();

        super.ShowButtons();
    }

    @Override
    public void onClick(View v) {

        // Hides the keyboard before any click is handled, including the filter icon.
        HideKeyBoard();
        if (v.getId() == R.id.imgFilter) {
            startJobFilter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Buttons are refreshed on every result, so the filter icon reflects the saved state.
        ShowButtons();
        // Reloads only for request 501 with RESULT_OK and "jobFilterApplyed" set to "yes".
        // startJobs resets that flag to "no" after a load without search text.
        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            if (AppSharedPref.getString("jobFilterApplyed", "").equalsIgnoreCase("yes")) {
                pageIndex = 1;
                if (jobsFeedList != null)
                    jobsFeedList.clear();
                getJobsFeedPosts(true);

            }
        }

    }


    /**
     * Pull-to-refresh restarts at page 1 with an emptied list and has the request clear existing
     * rows before inserting.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (jobsFeedList != null)
            jobsFeedList.clear();
        getJobsFeedPosts(true);
    }

    /**
     * Counts whole hours since the saved "lastJobApiDate" milliseconds. Example: 90,000,000 ms
     * gives 25 hours and returns true, while 86,399,999 ms gives 23 and returns false.
     */
    private boolean isJobApi24Hour() {
        long lastJobApiTime = AppSharedPref.getLong("lastJobApiDate");
        Date date = new Date();
        long currentTime = date.getTime();
        long hours = ((currentTime - lastJobApiTime) / 1000) / 60 / 60;
        if (hours >= 24) {
            return true;
        }
        return false;
    }


}
