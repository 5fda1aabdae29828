/*
 * Shows a list of past or upcoming events in a swipe-to-refresh RecyclerView that sits inside a
 * bottom sheet, and reads the rows from a local event store. getInstance sets the arguments and
 * callbacks on an existing instance. onCreateView builds the list and reads the refresh threshold,
 * and onViewCreated or a login change then either calls the web service or binds the stored rows.
 * executeEvent posts a GetEvents request whose parser replaces the stored events, and its callback
 * records the fetch time and calls bindData. bindData refreshes the adapter, the empty-state
 * screen and the DataListener.
 */
package com.ElneZa.MemberSuite.Home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.EventsAdapterT6;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DashboardEventsT6Fragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = DashboardEventsT6Fragment.class.getSimpleName();
    private ArrayList<NewEventInfo> eventsList;
    private MySwipeRefreshLayout swipe_container;
    private EventsAdapterT6 eventAdapterT6;
    /**
     * Starts false and is set from the IS_PAST argument in onCreateView, so it also selects which
     * rows fetchData returns.
     */
    private boolean isPast = false;
    private RecyclerView recyclerView;
    /**
     * Staleness threshold in minutes, parsed from the APP_EventListTimeMin message; it stays 0
     * when that message has no value, so any stored fetch older than a minute counts as stale.
     */
    private int wsTimeDuration;
    /**
     * Null unless getInstance supplied it; the scroll callbacks check for null before changing
     * dragging.
     */
    private BottomSheetBehavior sheetBehavior;
    private View v;
    private DataListener dataListener;

    /**
     * Called at the end of every bindData, with true only when at least one event row was bound.
     */
    public interface DataListener {
        void onDataLoaded(boolean isDataExist);
    }

    @Override
    public void performOncreate() {

    }

    /**
     * Configures this existing instance rather than creating one; only IS_PAST goes into the
     * Bundle, so the sheet behavior and listener are not kept when Android recreates the fragment
     * from its arguments.
     */
    public DashboardEventsT6Fragment getInstance(BottomSheetBehavior sheetBehavior, boolean isPast, DataListener dataListener) {
        Bundle args = new Bundle();
        args.putBoolean("IS_PAST", isPast);
        this.setArguments(args);
        this.sheetBehavior = sheetBehavior;
        this.dataListener = dataListener;
        return this;
    }

    private UserInfo userInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_dashboard_news_t6, null);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // Read before the staleness check in onViewCreated, because shouldCallEventsWS compares
        // against this value.
        String timeInString = getMessage(getContext(), "APP_EventListTimeMin");
        if (CommonFunctions.HasValue(timeInString)) {
            wsTimeDuration = Integer.parseInt(timeInString);
        }

        userInfo = getLoggedInUser();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("IS_PAST")) {
                isPast = bundle.getBoolean("IS_PAST");
            }
        }
        swipe_container = v.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(Constants.brandcolor);
        eventsList = new ArrayList<>();

        // The adapter starts on an empty list; bindData later fills it from the local store.
        eventAdapterT6 = ClientMappingProxyClass.getEventsAdapterClass(getContext(), eventsList, itemClickListener);

        recyclerView = v.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(eventAdapterT6);


        // While the list scrolls, sheet dragging is turned off so the gesture scrolls rows instead
        // of moving the sheet; it is turned back on once the list reports it is at the top again.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                AndroidLog.e(TAG, "onHide");
                if (sheetBehavior != null)
                    sheetBehavior.setDraggable(false);
            }

            @Override
            public void onShow() {
                AndroidLog.e(TAG, "onShow");
            }

            @Override
            public void onTopScrolled() {
                AndroidLog.e(TAG, "onTopScrolled");
                if (sheetBehavior != null)
                    sheetBehavior.setDraggable(true);
            }
        });


        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The second test covers a missing fetch time: shouldCallEventsWS would fail to parse it
        // and fall into its catch, which returns false.
        if (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            executeEvent();
        } else {
            bindData();
        }
    }

    protected void executeEvent() {
        // Hides any earlier empty or error screen while the new request runs.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        // Runs once the response has been stored; it stops the spinner, saves the server's
        // last-updated date and the current GMT time as the new fetch time, then rebinds from the
        // store.
        final RunnableResponse startDrawing = new RunnableResponse() {
            @Override
            public void run() {
                try {
                    swipe_container.setRefreshing(false);
                    NewEventInfoParser newEventInfoParser = new NewEventInfoParser(getContext());
                    AppSharedPref.putString("EVENT_LAST_UPDATED", newEventInfoParser.getLastUpdatedDate());
                    // Must use the same pattern that shouldCallEventsWS parses, or the next
                    // staleness check fails and returns false.
                    AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    bindData();
                    Response = "";
                } catch (Exception ex) {
                }
            }
        };
        if (swipe_container != null) {
            swipe_container.setRefreshing(true);
        }

        NewEventInfoParser newEventInfoParser = new NewEventInfoParser(getContext());
        // Makes the stored events a full replacement by the response instead of an addition to the
        // old rows.
        newEventInfoParser.DeleteAllBeforeInsert=true;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce res = new WSResponce(getContext());
        // The body names the GetEvents operation with the filter TO_DELETE=0.
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), "TO_DELETE=0", ""));
        req.SetUploadJsonResponce(true);
        // Hands the JSON response to the parser, which writes it to the local store before
        // startDrawing runs.
        req.SetdatabaseObj(newEventInfoParser);

        // No blocking dialog; the swipe spinner set above is the only progress indicator.
        res.showProgressDialog(false);
        res.AddRequest(req);
        res.Start();
    }


    protected void bindData() {
        NewEventInfoParser newEventInfoParser = ClientMappingProxyClass.getNewEventInfoParser(getContext());
        // Filters by the logged-in user's chapter when there is one, otherwise passes an empty
        // chapter.
        eventsList = newEventInfoParser.fetchData(isPast, "", (userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER)) ? userInfo.CHAPTER : "", -1);
        newEventInfoParser.close();
        // An existing adapter gets the new list and is redrawn in place.
        if (eventAdapterT6 != null) {
            eventAdapterT6.updateList(eventsList);
            eventAdapterT6.notifyDataSetChanged();
        } else {
            eventAdapterT6 = ClientMappingProxyClass.getEventsAdapterClass(getContext(), eventsList, itemClickListener);
        }
        showHideEmptyMsg();

        // A null or empty result reports false.
        if (dataListener != null) {
            if (eventsList != null && eventsList.size() > 0) {
                dataListener.onDataLoaded(true);
            } else {
                dataListener.onDataLoaded(false);
            }
        }

    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        userInfo = getLoggedInUser();
        // After login or logout the same staleness rule applies, and the list is rebound from the
        // local store when the cache is fresh.
        if (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            executeEvent();
        } else {
            bindData();
        }
    }

    /**
     * Returns true when the store has no events, or when the minutes since the stored fetch time
     * exceed wsTimeDuration. For example, with a threshold of 30 and a last fetch at 10:00:00, a
     * check at 10:31:00 gives 31 and refetches, while one at 10:30:00 gives 30 and does not. Any
     * exception returns false.
     */
    private boolean shouldCallEventsWS() {
        try {
            NewEventInfoParser newEventInfoParser = new NewEventInfoParser(getContext());
            if (newEventInfoParser.GetCount() <= 0) {
                return true;
            }
            // Both times are parsed with the same formatter and time zone, so the difference in
            // minutes is not shifted by the device's zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date dateLast = simpleDateFormat.parse(AppSharedPref.getEventsWsTime());
            Date dateNow = simpleDateFormat.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));

            if (CommonFunctions.dateDiffInMin(dateLast, dateNow) > wsTimeDuration) {
                return true;
            }

        } catch (Exception ex) {
            AndroidLog.e("", "" + ex.getMessage());
        }
        return false;
    }

    /**
     * A manual pull always calls the web service, whatever the staleness check would say.
     */
    @Override
    public void onRefresh() {
        executeEvent();
    }


    private EventsAdapterT6.ItemClickListener itemClickListener = new EventsAdapterT6.ItemClickListener() {

        @Override
        public void showEventDetail(NewEventInfo eventInfo) {
            // A past event whose data is not yet downloaded asks for confirmation before opening;
            // the No button only closes the dialog.
            if (isPast && !isDataDownloaded(eventInfo.MEETING_CODE)) {
                showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "downloadEventData"),
                        getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog d) {
                                d.dismiss();
                                getHomeInstance().goNxt(eventInfo, false);
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog d) {
                                d.dismiss();
                            }
                        });
            } else {
                // Records the current menu as the source before the home screen loads the event
                // details from the server.
                Constants.selected_source = AppSharedPref.getSelectedMenu();
                getHomeInstance().getEventInfoFromServer(eventInfo.MEETING_CODE, false, false);
            }
        }
    };

    /**
     * Runs after every bind: an empty list shows a no-result screen while a search string is set,
     * otherwise the past or upcoming empty message; a non-empty list hides the error view.
     */
    private void showHideEmptyMsg() {

        if (eventsList == null || (eventsList != null && eventsList.size() == 0)) {
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else if (isPast) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noPastEvents"));
            } else {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noUpcomingEvents"));
            }
        } else {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
        }
    }

}
