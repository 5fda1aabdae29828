/*
 * Shows voting questions in a paged list that a chip row filters into All, Open and Closed, and
 * lets each question be switched between enabled and disabled. onCreateView builds the chips,
 * adapter and scroll listener, then either loads the first page for a logged-in user or shows an
 * error and starts login. getVoteList posts a filtered request, and runVoteList either appends the
 * returned page or swaps in one refreshed question. A status toggle goes through
 * updateVoteQueStatus and runUpdateSurvey, which drop the item locally or refetch it. These
 * methods share pageIndex, isLoading, isErrorFound and updateVoteListBean, which onRefresh and the
 * response handlers reset.
 */
package com.ElneZa.MemberSuite.voting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.VotingListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.VotingListBean;
import com.ElneZa.MemberSuite.parser.VoteListParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VotingListFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = VotingListFragment.class.getSimpleName();
    private View v;

    protected ChipGroup chip_groupCategory;
    /**
     * Holds the text of the selected chip, compared case-insensitively with the three tab titles
     * to pick the request filter and the empty-state message; onCreateView sets it to the Open
     * title before the chips are built.
     */
    protected String CurrentCategory = "";
    /**
     * isLoading stops loadMore from sending a second page request while one is pending;
     * isErrorFound stops further paging after an empty or error response until onRefresh or a good
     * response clears it.
     */
    protected boolean isLoading = false, isErrorFound = false;
    private MySwipeRefreshLayout swipe_container;
    private RecyclerView recycler_view_list;
    private VotingListAdapter votingListAdapter;
    private ArrayList<VotingListBean> votesBeans;
    /**
     * Question whose status is being toggled; while it is non-null, getVoteList asks for only that
     * question and runVoteList replaces the matching row instead of appending.
     */
    private VotingListBean updateVoteListBean;
    /**
     * One-based page number sent with a page size of 30; loadMore raises it and onRefresh resets
     * it to 1.
     */
    private int pageIndex = 1;
    private Chip selectedChip;
    private String APP_Tab_All, APP_Tab_Open, APP_Tab_Close;
    private HorizontalScrollView hsv_tags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        v = layoutInflater.inflate(R.layout.fragment_voting_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Open = getMessage(getContext(), "APP_Tab_Open");
        APP_Tab_Close = getMessage(getContext(), "APP_Tab_Close");
        hsv_tags = v.findViewById(R.id.hsv_tags);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);
        // Set before setChips so the Open chip is drawn in its selected style.
        CurrentCategory = APP_Tab_Open;
        setChips();
        swipe_container = v.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        votesBeans = new ArrayList<>();

        votingListAdapter = new VotingListAdapter(getContext(), brandcolor, votesBeans, new VotingListAdapter.ItemClickListener() {
            @Override
            public void showSurveyDetail(VotingListBean votingListBean) {
                // newInstance is called on a fresh instance to build the detail screen for this
                // survey and question pair.
                VotingDetailFragment fragment = new VotingDetailFragment().newInstance(votingListBean.getSURVEY_ID(), votingListBean.getQUESTION_ID());
                ShowDetailView(fragment, Header, true);
            }

            @Override
            public void enableDisableVote(VotingListBean votingListBean) {
                // Stored before the request so runUpdateSurvey and a follow-up getVoteList know
                // which question changed.
                updateVoteListBean = votingListBean;
                updateVoteQueStatus(votingListBean);
            }
        });

        recycler_view_list = v.findViewById(R.id.recycler_view_list);
        recycler_view_list.addOnScrollListener(new HidingScrollListener() {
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
                // Pages only when idle and the list is not empty. For example, if the last row has
                // ROW_NUM "30" and TOTAL_COUNT "45", 30 < 45 so page 2 is requested; when ROW_NUM
                // reaches TOTAL_COUNT, paging stops. Both fields must be numeric strings or
                // Integer.parseInt throws.
                if (!isLoading && votesBeans != null && votesBeans.size() > 0) {
                    VotingListBean lastVoteBean = votesBeans.get(votesBeans.size() - 1);
                    int totalCount = Integer.parseInt(lastVoteBean.getTOTAL_COUNT());
                    if (Integer.parseInt(lastVoteBean.getROW_NUM()) < totalCount && !isErrorFound) {
                        pageIndex++;
                        getVoteList();
                    }
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler_view_list.setLayoutManager(manager);
        recycler_view_list.setAdapter(votingListAdapter);
        updateAnalytics();
        // A non-empty user id is required to load; without one the chips are hidden and login is
        // started, and onActivityResult loads the list after a successful login.
        if (CommonFunctions.HasValue(GetUserID())) {
            if (chip_groupCategory != null) {
                chip_groupCategory.setVisibility(View.VISIBLE);
            }
            getVoteList();
        } else {
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "requireLogin"));
            if (chip_groupCategory != null) {
                chip_groupCategory.setVisibility(View.GONE);
            }
            startLoginActivityForResult();
        }
        return v;
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // A back button is shown only when the current tab holds more than one fragment.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }
    }

    private void setChips() {
        // Clearing first lets this run again without duplicating chips.
        chip_groupCategory.removeAllViews();
        List<String> chipTitleList = new ArrayList<>();
        chipTitleList.add(APP_Tab_All);
        chipTitleList.add(APP_Tab_Open);
        chipTitleList.add(APP_Tab_Close);
        for (int i = 0; i < chipTitleList.size(); i++) {
            final Chip chip = new Chip(getContext());
            ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            int padding = CommonFunctions.convertDpToPixel(9f, getContext());
            drawable.setPadding(0, padding, 0, padding);
            // The chip whose title matches CurrentCategory gets the filled brand-colour style and
            // starts checked; the others get a thin grey outline.
            if (chipTitleList.get(i).equalsIgnoreCase(CurrentCategory)) {
                drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1f)));
                drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                drawable.setChipStrokeColor(null);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(drawable);
                chip.setChecked(true);
            } else {
                drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                chip.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#cdd6de")));
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                chip.setChipDrawable(drawable);
            }
            chip.setText(chipTitleList.get(i));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Checking a chip makes its title the current category, gives it the filled style,
            // logs analytics and reloads from page 1 through onRefresh; unchecking gives it the
            // white outlined style again.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        chip_groupCategory.clearCheck();
                        CurrentCategory = chip.getText().toString();
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1f)));
                        chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        chipDrawable.setChipStrokeColor(null);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                        chip.setChecked(true);
                        chip.setTextColor(getResources().getColor(R.color.white));
                        updateAnalytics();
                        onRefresh();
                    } else {
                        chip.setChecked(false);
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        chip.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#cdd6de")));
                        chip.setTextColor(getResources().getColor(R.color.black));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                    }
                }
            });
            chip_groupCategory.addView(chip);
        }
    }

    private void getVoteList() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            isLoading = true;
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runVoteList, WSResponce.METHOD_POST);
            String filterCond;
            // The filter text is sent as is: Open asks for published, unclosed questions and
            // Closed asks for closed ones. Any other category, including All, uses the combined
            // admin, published or closed condition.
            if (CurrentCategory.equalsIgnoreCase(APP_Tab_Open)) {
                filterCond = "IS_PUBLISHED = 1,IS_CLOSED=0";
            } else if (CurrentCategory.equalsIgnoreCase(APP_Tab_Close)) {
                filterCond = "IS_CLOSED = 1";
            } else {
                filterCond = "IS_ADMIN=1||IS_PUBLISHED=1||IS_CLOSED=1";
            }
            // after a status change only the affected question is fetched again
            if (updateVoteListBean != null) {
                // Example: on Open while question 57 is being toggled, the filter becomes
                // "IS_PUBLISHED = 1,IS_CLOSED=0,QUESTION_ID=57".
                if (CommonFunctions.HasValue(filterCond)) {
                    filterCond = filterCond + ",QUESTION_ID=" + updateVoteListBean.getQUESTION_ID();
                } else {
                    filterCond = "QUESTION_ID=" + updateVoteListBean.getQUESTION_ID();
                }
            }
            WSResponce res = new WSResponce(getContext());
            // A single-question refresh always asks for page "1"; otherwise the current pageIndex
            // is sent, with 30 rows per page.
            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetVotesList, this), filterCond, "", updateVoteListBean != null ? "1" : Integer.toString(pageIndex), "30"));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            WSResponce.currentReq = req;
            res.AddRequest(req);
            res.showProgressDialog(false);
            res.Start();
        } else {
            // Without a network the list is hidden behind the error screen. isLoading is not set
            // here, so a later loadMore can try again.
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            recycler_view_list.setVisibility(View.GONE);
        }
    }

    private final RunnableResponse runVoteList = new RunnableResponse() {
        @Override
        public void run() {
            // Loading state and the spinner are cleared first, whatever the outcome below.
            isLoading = false;
            swipe_container.setRefreshing(false);
            if (CommonFunctions.HasValue(Response)) {
                // Any response text containing ERROR_MESSAGE counts as a failure and sets
                // isErrorFound, which stops loadMore from paging further.
                if (!Response.contains("ERROR_MESSAGE")) {
                    isErrorFound = false;
                    VoteListParser votingListParser = new VoteListParser(Response);
                    ArrayList<VotingListBean> voteList = (ArrayList<VotingListBean>) votingListParser.getList();
                    // A successful but empty result leaves the current list as it is.
                    if (voteList != null && voteList.size() > 0) {
                        if (votesBeans == null)
                            votesBeans = new ArrayList<>();
                        if (updateVoteListBean != null) {
                            // replace the refreshed question in place
                            if (votesBeans != null) {
                                // Only the first returned row is used; it replaces the row with
                                // the same QUESTION_ID, compared case-insensitively, and if no row
                                // matches the list stays unchanged.
                                VotingListBean updateVoteBean = voteList.get(0);
                                for (int i = 0; i < votesBeans.size(); i++) {
                                    if (votesBeans.get(i).getQUESTION_ID().equalsIgnoreCase(updateVoteBean.getQUESTION_ID())) {
                                        votesBeans.set(i, updateVoteBean);
                                        break;
                                    }
                                }
                            }
                            updateVoteListBean = null;
                        } else
                            votesBeans.addAll(voteList);
                    }
                    // Every path through this handler ends with updateVoteListBean cleared, so the
                    // next request is a normal page load.
                    updateVoteListBean = null;
                } else {
                    isErrorFound = true;
                    updateVoteListBean = null;
                }
            } else {
                isErrorFound = true;
                updateVoteListBean = null;
            }
            // The adapter gets the list now, and notifyDataSetChanged is posted 100 ms later
            // through a Handler on the thread running this callback.
            if (votingListAdapter != null) {
                votingListAdapter.updateList(votesBeans);
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        votingListAdapter.notifyDataSetChanged();
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
            // With no rows, the Open tab shows its own empty message and every other tab shows the
            // generic no-record text.
            if (votesBeans == null || (votesBeans != null && votesBeans.size() == 0)) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, CurrentCategory.equalsIgnoreCase(APP_Tab_Open) ? getMessage(getContext(), "APP_Empty_Open_Vote") : getMessage(getContext(), "noRecord"));
            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                recycler_view_list.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The parameter shadows the field of the same name; only the no-network branch touches the
     * field, through this.
     */
    private void updateVoteQueStatus(VotingListBean updateVoteListBean) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runUpdateSurvey, WSResponce.METHOD_POST);
            WSResponce res = new WSResponce(getContext());
            String requestBody;
            // LAST_DATE_OF_ANSWER_GMT is parsed with the given pattern; a null result is treated
            // as having no close date.
            Date closeDate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", updateVoteListBean.getLAST_DATE_OF_ANSWER_GMT());
            Date currentDate = CommonFunctions.getTrueTime();
            // A question that is published, not closed and not past its close date gets a disable
            // request; all others get an enable request. For example, a published, open question
            // whose close date was yesterday gets an enable request because the current time is
            // after that date.
            if (updateVoteListBean.isIS_PUBLISHED() && !updateVoteListBean.isIS_CLOSED() && (closeDate == null || !currentDate.after(closeDate))) {
                requestBody = CommonFunctions.getDisableVoteQueParam(updateVoteListBean.getSURVEY_ID(), updateVoteListBean.getQUESTION_ID());
            } else
                requestBody = CommonFunctions.getEnableVoteQueParam(updateVoteListBean.getSURVEY_ID(), updateVoteListBean.getQUESTION_ID());

            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.UpdateVoteStatus, this), "", "", requestBody));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            res.AddRequest(req);
            res.showProgressDialog(false);
            res.Start();
        } else {
            this.updateVoteListBean = null;
            swipe_container.setRefreshing(false);
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private final RunnableResponse runUpdateSurvey = new RunnableResponse() {
        @Override
        public void run() {
            // ERROR_CODE "00" is the only success value; any other code clears the pending
            // question and stops the spinner.
            if (CommonFunctions.HasValue(Response)) {
                String code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (code.equalsIgnoreCase("00")) {
                    // On the All tab a changed question always stays visible, so it is simply
                    // fetched again; on a filtered tab the new IS_CLOSED value decides what
                    // happens.
                    if (!CommonFunctions.HasValue(CurrentCategory) || !CurrentCategory.equalsIgnoreCase(APP_Tab_All)) {
                        String updateStatus = CommonFunctions.GetFieldFromXML(Response, "IS_CLOSED");
                        if (CommonFunctions.HasValue(updateStatus)) {
                            // The question has left the current filter when it was reopened while
                            // Closed is shown, or closed while Open is shown. In that case it is
                            // removed from the list without another request.
                            if ((updateStatus.equalsIgnoreCase("0") && CommonFunctions.HasValue(CurrentCategory) && CurrentCategory.equalsIgnoreCase(APP_Tab_Close))
                                    || (updateStatus.equalsIgnoreCase("1") && CommonFunctions.HasValue(CurrentCategory) && CurrentCategory.equalsIgnoreCase(APP_Tab_Open))) {
                                if (votesBeans != null) {
                                    for (int i = 0; i < votesBeans.size(); i++) {
                                        // Only the first row with a matching QUESTION_ID, compared
                                        // case-insensitively, is removed.
                                        if (votesBeans.get(i).getQUESTION_ID().equalsIgnoreCase(updateVoteListBean.getQUESTION_ID())) {
                                            votesBeans.remove(i);
                                            break;
                                        }
                                    }
                                }
                                if (votingListAdapter != null)
                                    votingListAdapter.updateList(votesBeans);
                                updateVoteListBean = null;
                                swipe_container.setRefreshing(false);
                            } else {
                                // The question still fits the current tab. updateVoteListBean is
                                // still set here, so getVoteList fetches only this question and
                                // runVoteList swaps it in.
                                getVoteList();
                            }
                        } else {
                            updateVoteListBean = null;
                            swipe_container.setRefreshing(false);
                        }
                    } else {
                        getVoteList();
                    }
                } else {
                    updateVoteListBean = null;
                    swipe_container.setRefreshing(false);
                }
            }

        }
    };

    @Override
    public void onRefresh() {
        if (CommonFunctions.HasValue(GetUserID())) {
            // A pull-to-refresh or chip change starts again from page 1 with paging errors
            // cleared, and empties the list in place before refetching.
            pageIndex = 1;
            isErrorFound = false;
            if (votesBeans != null)
                votesBeans.clear();
            getVoteList();
        } else {
            // Without a user id nothing is requested; only the spinner is stopped.
            swipe_container.setRefreshing(false);
        }
    }

    @Override
    public void onPushNotificationReceive(String msg) {
        // Only the exact message "VOTING" triggers a reload; msg must not be null.
        if (msg.equals("VOTING")) {
            onRefresh();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Analytics, header buttons and bottom navigation are refreshed only when this fragment is
        // shown again by going back.
        if (reason == TabStacker.PresentReason.BACK) {
            updateAnalytics();
            ShowButtons();
            getHomeInstance().showBottomNavigation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login shows the chips and loads the first page.
        if (requestCode == Constants.Login && resultCode == Activity.RESULT_OK) {
            if (chip_groupCategory != null) {
                chip_groupCategory.setVisibility(View.VISIBLE);
            }
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timer when the fragment is destroyed.
        if (votingListAdapter != null)
            votingListAdapter.endTimer();
    }

    @Override
    public void updateAnalytics() {
        // Each call opens the analytics database and stores one CLICK row with the selected menu,
        // the current category, a GMT timestamp and Header, then closes the database.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), CurrentCategory, "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        db.close();
    }
}
