/*
 * Shows the signed-in user's surveys in a pull-to-refresh list, fetched from the web service, and
 * lets the user open a survey or enroll in one. Reloads from onRefresh, a return to this tab, a
 * login/logout result or a successful enrollment all follow the same path: clear surveyBeans, then
 * call getSurveyList. Its callback runSurvey parses the reply, appends it to surveyBeans, hands
 * the list to the adapter and starts getSurveyIcon, whose callback shows or hides the header info
 * icon. Enrollment posts through updateEnrollmentStatus, and runEnroll reloads the list when the
 * reply's error code is "00". The swipe spinner serves as the busy indicator: requests turn it on,
 * and callbacks or offline branches turn it off.
 */
package com.ElneZa.MemberSuite.surveys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SurveyListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.parser.SurveyListParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import java.util.ArrayList;

public class SurveyListingFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = SurveyListingFragment.class.getSimpleName();
    private View rootView;
    private MySwipeRefreshLayout swipe_container;
    private RecyclerView recycler_view_list;
    private SurveyListAdapter surveyListAdapter;
    /**
     * Backing list shared with the adapter by reference; runSurvey only appends to it, so every
     * reload clears it first to avoid duplicate rows.
     */
    private ArrayList<SurveyBean> surveyBeans;
    /**
     * Belongs to the home activity's header rather than this fragment's layout; runSurveyIcon
     * decides its visibility.
     */
    private ImageView imgInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the full-size layout params are set explicitly on the next
        // line.
        rootView = inflater.inflate(R.layout.fragment_survey_list, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize=false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        // Records a CLICK analytics row each time the view is created.
        updateAnalytics();

        swipe_container = (MySwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        // The info icon is looked up on the home activity, so its click listener and image are
        // replaced whenever this fragment builds its view.
        imgInfo=(ImageView)getHomeInstance().findViewById(R.id.imgInfo);
        imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_info_header, Color.parseColor("#FFFFFF")));
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowDetailView(new SurveyInfoFragment(),getMessage(getContext(),"APP_InfoTitle"),true);
            }
        });

        surveyBeans = new ArrayList<>();
        // The adapter receives the same surveyBeans instance that runSurvey later fills.
        surveyListAdapter = new SurveyListAdapter(getContext(), surveyBeans, new SurveyListAdapter.ItemClickListener() {
            @Override
            public void showSurveyDetail(SurveyBean bean) {
                // if enrollment is enabled then user must have been enrolled will show details else enrollment is not enable
                if(bean.isENROLLMENT_ENABLED()==false || (bean.isENROLLMENT_ENABLED()==true && bean.isENROLLED()==true)){
                    // Even when enrollment allows access, a survey with zero released questions
                    // opens nothing; for example, enrollment enabled but not enrolled, or
                    // TOTAL_RELEASED_QUESTIONS of 0, both leave the tap without effect.
                    if(bean.getTOTAL_RELEASED_QUESTIONS()>0){
                        ShowDetailView(new SurveyDetailFragment().newInstance(bean), getMessage(getContext(),"App_Survey_Details"), true);
                    }
                }
            }

            @Override
            public void enrollSurvey(SurveyBean bean) {
                // The expiry check comes first, so an expired survey shows the alert even for a
                // signed-out user; a non-empty user id enrolls, otherwise the login screen is
                // started.
                if(bean.isIS_EXPIRED()) {
                    ShowAlert(getMessage(getContext(), "APP_Survey_Expired"));
                } else if (CommonFunctions.HasValue(GetUserID())) {
                    updateEnrollmentStatus(bean);
                } else {
                    startLoginActivityForResult();
                }
            }
        });

        recycler_view_list = (RecyclerView) rootView.findViewById(R.id.recycler_view_list);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) linearLayoutManager).setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        recycler_view_list.setLayoutManager(linearLayoutManager);
        recycler_view_list.setAdapter(surveyListAdapter);

        // Without a user id the list is never fetched and the requireLogin error screen is shown
        // instead.
        if (CommonFunctions.HasValue(GetUserID())) {
            getSurveyList();
        } else {
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "requireLogin"));
        }

        return rootView;
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // The back button appears only when the current tab stack holds more than one fragment.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
            ShowBackButtonInBoth();
        else {
            if (getHomeInstance() != null)
                getHomeInstance().HideBackButton();
        }
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public void onRefresh() {
        // A signed-out pull only stops the spinner; a signed-in pull clears the list before
        // refetching because runSurvey appends.
        if(CommonFunctions.HasValue(GetUserID())) {
            if (surveyBeans != null) {
                surveyBeans.clear();
            }
            getSurveyList();
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    /**
     * To enrollment of the current user for the provided survey
     *
     * @param bean Current survery bean of selection
     */
    private void updateEnrollmentStatus(SurveyBean bean) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            // Posts to InsertUpdateRecord with runEnroll as the callback; the parameter built on
            // the next lines carries the survey id, the user id and the value "1".
            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runEnroll, WSResponce.METHOD_POST);
            WSResponce mResponce = new WSResponce(getContext());
            String param = CommonFunctions.getEnrollmentParam(bean.getSURVEY_ID(), GetUserID(),"1");
            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyAction,this), "", "", param));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            WSResponce.currentReq = req;
            mResponce.AddRequest(req);
            // No progress dialog is shown; the swipe spinner turned on above is the only busy
            // indicator.
            mResponce.showProgressDialog(false);
            mResponce.Start();
        } else {
            swipe_container.setRefreshing(false);
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private RunnableResponse runEnroll = new RunnableResponse() {
        @Override
        public void run() {
            // An empty response falls through with no action.
            if (CommonFunctions.HasValue(Response)) {
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                // "00" is treated as success; any other code shows the server's ERROR_MESSAGE
                // text.
                if (errorCode.equalsIgnoreCase("00")) {
                    // Action success reload survey data
                    if (surveyBeans != null) {
                        surveyBeans.clear();
                    }
                    getSurveyList();
                } else {
                    swipe_container.setRefreshing(false);
                    String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    ShowAlert(errorMessage);
                }
            }
        }
    };

    /**
     * rechablity of network to get survey list from server
     */
    private void getSurveyList() {
        // Any earlier error screen is hidden before each fetch attempt.
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);

            WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runSurvey, WSResponce.METHOD_POST);
            String searchString = "";
            // A non-empty inherited Search value becomes a title filter; for example Search "flu"
            // gives "title=%flu", and an empty Search sends no filter.
            if (CommonFunctions.HasValue(Search)) {
                searchString = "title=%" + Search;
            }

            WSResponce mResponce = new WSResponce(getContext());
            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyList,this), searchString, ""));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            WSResponce.currentReq = req;
            mResponce.AddRequest(req);
            mResponce.showProgressDialog(false);
            mResponce.Start();
        } else {
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            // Offline, the list is hidden so only the no-network screen shows.
            recycler_view_list.setVisibility(View.GONE);
        }
    }

    private RunnableResponse runSurvey = new RunnableResponse() {
        @Override
        public void run() {
            // The spinner is stopped here, but getSurveyIcon turns it back on when online, so it
            // keeps spinning until the icon reply arrives.
            swipe_container.setRefreshing(false);
            getSurveyIcon();
            // A reply containing "ERROR_MESSAGE" anywhere is treated as no data, leaving
            // surveyBeans as it was.
            if(CommonFunctions.HasValue(Response)&&!Response.contains("ERROR_MESSAGE")) {
                SurveyListParser surveyListParser = new SurveyListParser(Response);
                ArrayList<SurveyBean> surveyBeanArrayList = (ArrayList<SurveyBean>) surveyListParser.getList();

                // Results are appended, not replaced, which is why callers clear surveyBeans
                // before calling getSurveyList.
                if (surveyBeanArrayList != null && surveyBeanArrayList.size() > 0) {
                    if (surveyBeans == null) surveyBeans = new ArrayList<>();
                    surveyBeans.addAll(surveyBeanArrayList);
                }
            }

            if (surveyListAdapter != null) {
                surveyListAdapter.updateList(surveyBeans);

                // notifyDataSetChanged is posted 100 ms after updateList through a Handler on the
                // current thread's looper.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        surveyListAdapter.notifyDataSetChanged();
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }

            // An empty list shows the noRecord screen; otherwise the error screen is hidden and
            // the list made visible.
            if (surveyBeans == null || (surveyBeans != null && surveyBeans.size() == 0)) {
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            } else {
                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                recycler_view_list.setVisibility(View.VISIBLE);
            }
        }
    };

    private void getSurveyIcon() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            // Runs after every survey-list reply, so the icon state is refreshed on each reload.
            swipe_container.setRefreshing(true);
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyIcon, WSResponce.METHOD_POST);
            WSResponce mResponce = new WSResponce(getContext());
            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyModuleIcon,this), "", ""));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            WSResponce.currentReq = req;
            mResponce.AddRequest(req);
            mResponce.showProgressDialog(false);
            mResponce.Start();
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    private RunnableResponse runSurveyIcon = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            if(CommonFunctions.HasValue(Response)&&!Response.contains("ERROR_MESSAGE")) {
                String ICON_VISIBILITY = CommonFunctions.GetFieldFromXML(Response, "ICON_VISIBILITY");
                MainFragment topFragment = (MainFragment) getHomeInstance().mTabStacker.getCurrentTopFragment();
                // The icon is shown only when ICON_VISIBILITY is exactly "1" and a
                // SurveyListingFragment is still on top of the tab; for example, if the user
                // opened a survey detail before the reply came, the icon stays hidden.
                if(CommonFunctions.HasValue(ICON_VISIBILITY)&&ICON_VISIBILITY.equals("1")&&topFragment instanceof SurveyListingFragment)
                    imgInfo.setVisibility(View.VISIBLE);
                else
                    imgInfo.setVisibility(View.GONE);
            } else {
                imgInfo.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The header title is restored on every resume, since other screens share the same header.
        setHeader(Header);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Hides the home activity's edit icon 300 ms after this fragment is presented, for any
        // present reason.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View img_edit = getHomeInstance().findViewById(R.id.img_edit);
                img_edit.setVisibility(View.GONE);
            }
        }.sendEmptyMessageDelayed(0,300);

        // Only a return via back restores the bottom navigation and buttons, logs analytics and
        // reloads the list; other present reasons skip all of this.
        if (presentReason == TabStacker.PresentReason.BACK) {
            getHomeInstance().showBottomNavigation();
            ShowButtons();
            updateAnalytics();
            if (surveyBeans != null) {
                surveyBeans.clear();
            }
            getSurveyList();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login and logout results both reload the list, whatever the resultCode.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            if (surveyBeans != null) {
                surveyBeans.clear();
            }
            getSurveyList();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB mDB = new AnalyticsDB(getContext());
        // Stores a CLICK event for the selected menu with a GMT timestamp, the selected source or
        // an empty string, and the current Header; the database is closed right after.
        mDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "",
                "", "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source)?
                        Constants.selected_source: "",
                        "","",Header);
        mDB.close();
    }
}
