/*
 * Shows an event's dashboard as a grid of tiles and turns each tile tap into a detail screen,
 * dialog, web request or system action. onCreateView reads the tile list stored by newInstance and
 * the event record from getEventInfo, and onViewCreated binds both to EventDashboardItemsAdapter.
 * The adapter's click listener branches on the tile's Type string and, for tiles that open a
 * detail view, sets inEventMoreDetail, LastID and selectedEvent. Server replies come back through
 * RunnableResponse callbacks, launched activities report through onActivityResult, and a back
 * return to this fragment goes through onTabFragmentPresented, which clears that detail state.
 * Most database helpers are opened for a single read or write and closed before their result is
 * used.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.EventDashboardItemsAdapter;
import com.ElneZa.MemberSuite.AlertActivity;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.GameZone.GameList;
import com.ElneZa.MemberSuite.GameZone.PhotoGallery;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.AttendeeOptOutFragment;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalDetailFragment;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListFragment;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Unqualified helpers such as getHomeInstance, ShowDetailView, trackView, ShowAlert and
 * startLoginActivityForResult are not declared here and come from BaseEventDetailFragment or its
 * ancestors.
 */
public class DashboardPageFragment extends BaseEventDetailFragment {

    private final String TAG = DashboardPageFragment.class.getSimpleName();
    /**
     * strHeader holds the MAPS tile title between sending the address request and the run callback
     * that builds the map from its reply.
     */
    private String strHeader, JoinUrl;
    private RecyclerView rvEventMore;
    ImageView img_badge;
    /**
     * Refreshed from getEventInfo in onCreateView, ShowBadge and at the start of each tile click,
     * so tile handling sees the current registration and poll flags.
     */
    private NewEventInfo newEventInfo;
    private EventDashboardItemsAdapter rAdapter;
    EventSessionDB sp;
    /**
     * Stays non-null once a map is shown, which stops the run callback from building a second map;
     * onTabFragmentPresented sets it back to null on a back return.
     */
    private MapMarker map;
    /**
     * Starts empty so the adapter has a list to bind even when the fragment was created without
     * arguments.
     */
    private ArrayList<EventMoreDetail> eventMoreList = new ArrayList<>();
    /**
     * Set by tile branches that open a detail view and checked at the end of the click handler. It
     * is not cleared at the start of a click, so a true value lasts until a back return resets it.
     */
    protected boolean inEventMoreDetail = false;
    /**
     * The tile from the most recent click; runValidation and updateAnalytics_Calendar read its
     * Title, so they rely on a click having happened first.
     */
    protected EventMoreDetail selectedEvent;
    private LayoutInflater inflater;
    final int callbackId = 42;

    /**
     * Stores the tile list under "DataList", the key onCreateView reads, and returns this same
     * instance rather than a new one. Call it before the fragment is added, because Android
     * rejects setArguments once the fragment's state has been saved.
     */
    public DashboardPageFragment newInstance(ArrayList<EventMoreDetail> eventMoreList) {
        Bundle args = new Bundle();
        args.putSerializable("DataList", eventMoreList);
        setArguments(args);
        return this;
    }

    public DashboardPageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // Passing null as the parent means the layout's root layout parameters are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.dashboard_page_fragment, null);
        newEventInfo = getEventInfo();
        // A LISTING dashboard switches the shared ads flag off; any other style, a null style or a
        // null event record switches it on.
        if (newEventInfo != null && newEventInfo.DASHBOARD_STYLE != null
                && newEventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING"))
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        else
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        // The badge view belongs to the host screen, not to this fragment's layout, so ShowBadge
        // only works after this line has run.
        img_badge = (ImageView) getHomeInstance().findViewById(R.id.img_badge);
        if (getArguments() != null) {
            eventMoreList = (ArrayList<EventMoreDetail>) getArguments().getSerializable("DataList");
        }
        // The default title is the localized APP_Dashboard message. When another fragment already
        // sits on top of the tab stack, its Header is copied instead, so the title matches the
        // screen the user is actually looking at.
        Header = getMessage(getContext(), "APP_Dashboard");
        if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDashboardFragment)) {
            Header = ((MainFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).Header;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvEventMore = view.findViewById(R.id.rvEventMore);
        // The adapter is always built, so rAdapter is non-null for later notifyDataSetChanged
        // calls even when it is never attached below.
        rAdapter = new EventDashboardItemsAdapter(getContext(), eventMoreList, newEventInfo, dashboardItemClickListener);
        rAdapter.setAPP_Eval_Comp(getMessage(getContext(), "APP_Eval_Comp"));
        rAdapter.setAPP_Event_Eval(getMessage(getContext(), "APP_Event_Eval"));
        // A grid layout manager and the adapter are attached only for a non-null style other than
        // LISTING. For a null or LISTING style this method attaches neither to rvEventMore.
        if (newEventInfo != null && newEventInfo.DASHBOARD_STYLE != null
                && !newEventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
            // The column count comes from CommonFunctions.getDashboardCols for the current
            // context.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), CommonFunctions.getDashboardCols(getContext()));
            rvEventMore.setLayoutManager(gridLayoutManager);
            rvEventMore.setAdapter(rAdapter);
        }
        // The badge is evaluated only when the top fragment is a DashboardEventFragment or
        // EventDetailFragment; otherwise it keeps whatever visibility it already had.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment || getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment)
            ShowBadge();
    }

    /**
     * After the base toggling, the call is forwarded to the lead-retrieval list or photo gallery
     * when one of them is on top. A lead-retrieval detail screen gets its refresh icon hidden
     * instead.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof LeadRetrievalListFragment) {
            ((LeadRetrievalListFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).toggleEventButtons();
        } else if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof LeadRetrievalDetailFragment) {
            getHomeInstance().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
        }
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof PhotoGallery) {
            ((PhotoGallery) getHomeInstance().mTabStacker.getCurrentTopFragment()).toggleEventButtons();
        }
    }

    /**
     * Both bind hooks delegate to the top DashboardEventFragment's goEventDashboardBind and do
     * nothing when another fragment is on top.
     */
    @Override
    public void goEventBind() {
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment) {
            ((DashboardEventFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventDashboardBind();
        }
    }

    @Override
    public void goEventDashboardBind() {
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment) {
            ((DashboardEventFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventDashboardBind();
        }
    }

    /**
     * Shows the badge icon only when a user is logged in, the event record exists with IS_REG set,
     * and EventMoreDB reports the badge as visible. Every other combination hides it. A tap opens
     * the QR code screen and logs a view tagged with the event code.
     */
    public void ShowBadge() {
        newEventInfo = getEventInfo();

        if (CommonFunctions.HasValue(GetUserID()) && newEventInfo != null && newEventInfo.IS_REG) {
            EventMoreDB mDB = new EventMoreDB(getContext());
            if (mDB.isBadgeVisible()) {
                img_badge.setVisibility(View.VISIBLE);

                img_badge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackView("Event-Badge - " + GetEventCode());
                        startActivity(new Intent(getContext(), ShowQRCode.class));
                    }
                });
            } else {

                img_badge.setVisibility(View.GONE);
            }
        } else {
            img_badge.setVisibility(View.GONE);
        }
    }

    /**
     * Records a completed poll both in the local event table and in memory, so the adapter and the
     * EVENT_EVALUATION branch treat it as done without reloading the event. Requires newEventInfo
     * to be non-null.
     */
    protected void updatePollStatus() {

        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        // Older local tables may lack the POLL_COMPLETED column, so it is added before the update
        // that writes it.
        if (!parser.field_exists(parser.tblTable, "POLL_COMPLETED")) {
            parser.addColumn("POLL_COMPLETED");
        }
        // Writes 1 into POLL_COMPLETED for the row of this meeting code.
        parser.updatePollStatus(1, newEventInfo.MEETING_CODE);
        parser.close();
        newEventInfo.POLL_COMPLETED = true;
    }

    /**
     * Returns false when no user is logged in, and also when looking up the user throws, since the
     * exception is swallowed and the default is kept.
     */
    public boolean isStaff() {
        boolean isStaffAccount = false;
        try {
            if (CommonFunctions.HasValue(GetUserID())) {
                UserInfoParser uparser = new UserInfoParser(getContext());
                isStaffAccount = uparser.getUserFromID(GetUserID()).IS_STAFF;

                uparser.close();
            }
        } catch (Exception e) {
        }
        return isStaffAccount;

    }

    /**
     * Lets a staff user choose between two scan flows. The negative callback shows the header bar
     * and opens the session list for session check-in. The positive callback opens the general QR
     * scan with no session.
     */
    private void showStaffAlert(final String header) {
        String sMsg = getMessage(getContext(), "APP_StaffAlert");
        String checkIn = getMessage(getContext(), "APP_CheckIn");
        String general = getMessage(getContext(), "APP_General");
        String cancel = getMessage(getContext(), "APP_Cancel");
        new CustomDialog().showAlertWithThreeButton(getContext(), "",
                sMsg, general, checkIn, cancel, new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onNegativeButtonClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        inEventMoreDetail = true;
                        ShowDetailView(new QrSessionList().newinstance(header), header);
                    }

                    @Override
                    public void onPositiveButtonClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        openQRCodeScanActivity_16(null, header);
                    }
                });
    }

    /**
     * Builds the content for a web detail view. Code "2" uses the tile's own link or HTML; code
     * "1" builds a tappable address block from the event record. The click is logged to analytics
     * before any login check, so it is recorded even when the user is sent to log in instead.
     */
    void ShowDetail(String proccode, EventMoreDetail event) {

        String webLink = "";
        updateAnalytics_LINK(event.Title, event.ID);

        if (proccode.equals("2")) {
            // Only a value that contains "http" counts as a link; any other value falls back to
            // the tile's Contents, which is shown as HTML.
            if (CommonFunctions.HasValue(event.URL)
                    && event.URL.contains("http")) {
                // Links with the [ENID] or I_M_I_S_I_D placeholder need a logged-in user. Without
                // one the login screen starts, and the flag is cleared so the click handler does
                // not switch into detail mode.
                if ((event.URL.contains("[ENID]") || event.URL.contains("I_M_I_S_I_D"))
                        && !CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    inEventMoreDetail = false;
                    return;
                } else {
                    webLink = event.URL;
                }
            } else {
                webLink = event.Contents;
            }

        } else if (proccode.equals("1")) {
            webLink = "<a href=\"disMap://" + getAddressForMap(newEventInfo) + "\"> " +
                    "<span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; font-size: 16px; line-height: 22px; " +
                    "text-align: left; \"><b style=\"margin: 0px; padding: 0px; \">" +
                    (CommonFunctions.HasValue(newEventInfo.ADDRESS_1) ? newEventInfo.ADDRESS_1 : "") +
                    "</b></span><span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; font-size: 16px; " +
                    "line-height: 22px; text-align: left; \"><br/> " +
                    (CommonFunctions.HasValue(newEventInfo.CITY) ? newEventInfo.CITY : "") +
                    (CommonFunctions.HasValue(newEventInfo.STATE_PROVINCE) ? ", " + newEventInfo.STATE_PROVINCE + "<br/> " : "") +
                    (CommonFunctions.HasValue(newEventInfo.COUNTRY) ? newEventInfo.COUNTRY : "") +
                    "<br/> " + (CommonFunctions.HasValue(newEventInfo.ZIP) ?
                    newEventInfo.ZIP : "") + "</a>";

        }
        // This check runs for both codes, so any content with an [OAUTH_TOKEN] placeholder also
        // requires login before it is shown.
        if (webLink.contains("[OAUTH_TOKEN]") && !CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
            inEventMoreDetail = false;
            return;
        }
        ShowWebViewActivity showWeb = new ShowWebViewActivity().newInstance(webLink, event.Title);
        // Ads are switched off while the web detail is on screen; a back return to this fragment
        // sets the flag again in onTabFragmentPresented.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        trackView("Event-" + event.Title + " - " + GetEventCode());
        if (isTablet) {
            ShowBackButtonInTablet();
        }

        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        ShowDetailView(showWeb, event.Title);

        hideEventFooter();
    }

    /**
     * Has no effect in this class, so a HOTEL-INFO tile tap does nothing beyond the common click
     * steps.
     */
    public void addHotelNavigate(EventMoreDetail event) {
    }

    /**
     * Joins the non-empty parts in the order address, city, state, country, ZIP, adding ", " only
     * between parts. For example, an empty ADDRESS_1 with CITY "X" and COUNTRY "Y" gives "X, Y",
     * without a leading comma.
     */
    private String getAddressForMap(NewEventInfo eInfo) {
        String Address = "";
        if (CommonFunctions.HasValue(eInfo.ADDRESS_1)) {
            Address = eInfo.ADDRESS_1;
        }
        if (CommonFunctions.HasValue(eInfo.CITY)) {
            if (CommonFunctions.HasValue(Address)) {
                Address += ", ";
            }
            Address += eInfo.CITY;
        }
        if (CommonFunctions.HasValue(eInfo.STATE_PROVINCE)) {
            if (CommonFunctions.HasValue(Address)) {
                Address += ", ";
            }
            Address += eInfo.STATE_PROVINCE;
        }
        if (CommonFunctions.HasValue(eInfo.COUNTRY)) {
            if (CommonFunctions.HasValue(Address)) {
                Address += ", ";
            }
            Address += eInfo.COUNTRY;

        }
        if (CommonFunctions.HasValue(eInfo.ZIP)) {
            if (CommonFunctions.HasValue(Address)) {
                Address += ", ";
            }
            Address += eInfo.ZIP;
        }
        return Address;
    }

    /**
     * Dispatches a tile tap on its Type, compared without regard to case. Unmatched types, and
     * TRAVEL_INFO tiles that have a URL or contents, fall to the final else and are shown as web
     * detail.
     */
    public EventDashboardItemsAdapter.DashboardItemClickListener dashboardItemClickListener = new EventDashboardItemsAdapter.DashboardItemClickListener() {
        @Override
        public void onItemClicked(EventMoreDetail eventMore) {
            newEventInfo = getEventInfo();
            selectedEvent = eventMore;
            // SubCode is derived from the tapped tile before any branch runs, so detail screens
            // opened below can read it.
            SubCode = getSubCodeValue(selectedEvent, selectedEvent.ID);
            // The badge icon is hidden on every tap, because most branches replace the dashboard
            // with another view.
            getHomeInstance().findViewById(R.id.img_badge).setVisibility(View.GONE);
            if (selectedEvent.Type.equalsIgnoreCase("REGISTER")) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    // ALLOW_PURCHASE selects the in-app registration flow; without it the user
                    // either sees their registered status or is sent to the meeting's external
                    // registration URL.
                    if (newEventInfo.ALLOW_PURCHASE) {
                        if (newEventInfo.IS_REG_ALLOWED) {

                            final CreateOrderDB cDB = new CreateOrderDB(getContext());
                            // If an order from an earlier attempt still awaits upload, it is sent
                            // first as XML. Registration then opens from runCartUpdate only after
                            // the server confirms success. If the XML comes back empty, the tap
                            // has no visible effect.
                            if (cDB.isPendingRegistrationSyncData()) {
                                String sData = cDB.createXMLForOrderData();
                                cDB.close();
                                if (CommonFunctions.HasValue(sData)) {
                                    updateUserCart(sData, "SAVE_ORDER");
                                }
                            } else {
                                cDB.close();
                                startRegistrationAct();
                            }
                        } else {
                            ShowAlert(getMessage(getContext(), "APP_Registration_Cap_Full"));
                        }
                    } else {
                        if (newEventInfo.IS_REG) {
                            ShowAlert(getMessage(getContext(), "APP_Registered_colon"));
                        } else {
                            if (CommonFunctions.HasValue(newEventInfo.MEETING_URL)) {
                                SendAnalyticClick("EVENT",
                                        "EVENT REGISTRATION",
                                        newEventInfo.MEETING_CODE,
                                        "EVENT REGISTRATION");
                                openURLInWebView(newEventInfo.MEETING_URL);

                            } else {
                                ShowAlert(getMessage(getContext(), "noRegisterlink"));
                            }

                        }
                    }
                }
            } else if (selectedEvent.Type.equalsIgnoreCase("INFO")) {
                Fragment fragment = new EventDetailFragment();
                ((EventDetailFragment) fragment).Header = selectedEvent.Title;
                inEventMoreDetail = true;
                ShowDetailView(fragment, selectedEvent.Title);
            } else if (selectedEvent.Type.equalsIgnoreCase("BADGE")) {
                trackView("Event-Badge - " + GetEventCode());
                startActivity(new Intent(getContext(), ShowQRCode.class));
            } else if (selectedEvent.Type.equalsIgnoreCase("FLOORMAP")) {
                performFloorMapClick(false, true);
            } else if (selectedEvent.Type.equalsIgnoreCase("HOTEL-INFO")) {
                addHotelNavigate(selectedEvent);
            } else if (selectedEvent.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                // Only an incomplete poll triggers a server check of whether this user may still
                // submit the evaluation; runValidation decides the next step from the reply.
                if (!newEventInfo.POLL_COMPLETED) {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    } else {
                        WSResponce wsr = new WSResponce(getContext());
                        WSRequest wsq = new WSRequest(Constants.WSUrl
                                + "/GetData", "",
                                runValidation, WSResponce.METHOD_POST);
                        // The validation parameters combine the event code, an empty session code
                        // and the poll survey ID converted to a string.
                        String reqQR = CommonFunctions.getEvalValidParam(GetEventCode(),
                                "", String.valueOf(newEventInfo.POLL_SURVEY_ID));
                        wsq.AddParameters("request body",
                                CommonFunctions.getRequestBody(getResourceString(R.string.EvalValidation, DashboardPageFragment.this), "", reqQR));
                        wsq.SetUploadJsonResponce(true);
                        wsr.AddRequest(wsq);
                        wsr.Start();
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "APP_EVAL_COMPLETED"));
                }
            } else if (selectedEvent.Type.equalsIgnoreCase("ATTENDEES")) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    inEventMoreDetail = true;
                    Fragment fragment = ClientMappingProxyClass.getConnectListFragment().newInstance(true, true);
                    ShowDetailView(fragment, selectedEvent.Title);
                }
            } else if (selectedEvent.Type.equalsIgnoreCase("MAPS")) {
                // The map itself is built in the run callback once the address data arrives;
                // strHeader carries the title across to it.
                inEventMoreDetail = true;
                strHeader = selectedEvent.Title;

                updateAnalytics_Map();
                WSResponce wsr = new WSResponce(getContext());
                WSRequest wsq = new WSRequest(Constants.WSUrl
                        + "/GetData", "",
                        run, WSResponce.METHOD_POST);
                String reqMeeting = CommonFunctions.getMeetingParam(GetEventCode());
                wsq.AddParameters("request body",
                        CommonFunctions.getRequestBody(getResourceString(R.string.GetMoreAddress), "", reqMeeting));
                wsq.SetUploadJsonResponce(true);
                wsr.AddRequest(wsq);
                wsr.Start();
            } else if (selectedEvent.Type.equalsIgnoreCase("SMART_SCAN")) {
                // The scan click is logged before the login check, so it is counted even when the
                // user is only sent to log in.
                updateAnalytics_Scan();

                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    // Staff accounts get the choice dialog between session check-in and general
                    // scanning; other users go straight to the general scanner.
                    if (isStaff()) {
                        showStaffAlert(selectedEvent.Title);
                    } else {
                        openQRCodeScanActivity_16(null, selectedEvent.Title);
                    }
                }
            } else if (selectedEvent.Type.equalsIgnoreCase("GAME_ZONE")) {
                // Unlike the other login-gated tiles, this one explains why login is needed before
                // starting it; the login screen opens when OK is pressed.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    CustomDialog cDialog = new CustomDialog();
                    cDialog.showAlert(getContext(), null, getMessage(getContext(), "ConnectLoginRequire"),
                            getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog alertDialog) {
                                    alertDialog.dismiss();
                                    startLoginActivityForResult();
                                }

                            });
                } else {
                    // Game access also requires registration in the event, checked through
                    // isREGInEvent.
                    if (isREGInEvent()) {
                        Fragment fragment = new GameList();
                        inEventMoreDetail = true;
                        ShowDetailView(fragment, selectedEvent.Title);
                    } else {

                        ShowAlert(getMessage(getContext(), "NotRegInSession"));
                    }

                }
            } else if (selectedEvent.Type.equalsIgnoreCase("GALLERY")) {
                PhotoGallery gallery = new PhotoGallery();

                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                inEventMoreDetail = true;
                ShowDetailView(gallery, selectedEvent.Title);

            } else if (selectedEvent.Type.equalsIgnoreCase("SPEAKERS")) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                Fragment fragment = ClientMappingProxyClass.getSpeakersListActivity();
                ShowDetailView(fragment, selectedEvent.Title);

            } else if (selectedEvent.Type.equalsIgnoreCase("EXHIBITORS")) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                Fragment fragment = ClientMappingProxyClass.getExhibitorsListActivity();
                ShowDetailView(fragment, selectedEvent.Title);

            } else if (selectedEvent.Type.equalsIgnoreCase("SESSION")
                    || selectedEvent.Type.equalsIgnoreCase("SESSIONS")) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                Fragment fragment = ClientMappingProxyClass.getEventSessionActivity();
                ShowDetailView(fragment, selectedEvent.Title);

            } else if (selectedEvent.Type.equalsIgnoreCase("CONNECT")) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                Fragment fragment = ClientMappingProxyClass.getConnectFeedFragment().newInstance(true);
                ShowDetailView(fragment, selectedEvent.Title);
            } else if (selectedEvent.Type.equalsIgnoreCase("TRACKS")) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                EventTrackActivity EventTrackActivity = new EventTrackActivity();
                ShowDetailView(EventTrackActivity, selectedEvent.Title);
            } else if (selectedEvent.Type.equalsIgnoreCase("SPONSORS")) {

                // The sponsor list opens only when the local sponsor table has at least one row,
                // so an empty list screen is never shown. Its title is the localized APP_Sponsor
                // message, not the tile title.
                if (new EventSponsorDB(getContext()).GetCount() > 0) {
                    getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    inEventMoreDetail = true;
                    ShowDetailView(new SponsorListActivity(), getMessage(getContext(), "APP_Sponsor"));
                } else {
                    ShowAlert(getMessage(getContext(), "APP_No_Sponsors"));
                }

            } else if (selectedEvent.Type.equalsIgnoreCase("TRAVEL_INFO")
                    && !CommonFunctions.HasValue(selectedEvent.URL)
                    && !CommonFunctions.HasValue(selectedEvent.Contents)) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                inEventMoreDetail = true;
                ShowDetail("1", selectedEvent);
            } else if (selectedEvent.Type.equalsIgnoreCase("EMAIL_NOTES")) {
                emailNotes(selectedEvent);
                updateAnalytics_EmailNote();
            } else if (selectedEvent.Type.equalsIgnoreCase("ADDTOCALENDER")) {
                trackView("Event-" + selectedEvent.Title + " - " + GetEventCode());
                updateAnalytics_Calendar();

                // Without calendar permission the handler requests it and returns at once,
                // skipping the common tail below. PerformCalendarPermissionGrant resumes the
                // export once permission arrives.
                if (!CommonActivity.isCalendarGranted()) {
                    requestCalenderPermission();
                    return;
                }
                addToCalenderClick();

            } else if (selectedEvent.Type.equalsIgnoreCase("SOCIAL")) {

                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                inEventMoreDetail = true;
                ShowDetailView(ClientMappingProxyClass.getDashboardSocialActivity(), selectedEvent.Title);
            } else if (selectedEvent.Type.equalsIgnoreCase("ALERTS")) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                inEventMoreDetail = true;
                ShowDetailView(new AlertActivity(), selectedEvent.Title);
            } else if (selectedEvent.Type.equalsIgnoreCase("LIVE_STREAMS")) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                inEventMoreDetail = true;
                ShowDetailView(new EventSessionLiveStreamList(), selectedEvent.Title);
            } else if (selectedEvent.Type.equalsIgnoreCase("ATTENDEE_PROFILE")) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    // Opt-out settings apply only to registered attendees, so unregistered users
                    // get the not-registered alert.
                    if (newEventInfo.IS_REG) {
                        ShowDetailView(new AttendeeOptOutFragment(), selectedEvent.Title);
                    } else {
                        ShowAlert(getMessage(getContext(), "NotRegInSession"));
                    }
                }
            } else if (selectedEvent.Type.equalsIgnoreCase("MH_HANDOUTS")) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                ShowDetailView(new AllHandoutsFragment(), selectedEvent.Title);
            } else {
                inEventMoreDetail = true;
                ShowDetail("2", selectedEvent);
            }

            // Only branches that set the flag, or a flag left true from an earlier detail view,
            // hide the event buttons and ads and record the tile ID as LastID.
            if (inEventMoreDetail) {
                hideEventButtons();
                hideAds();
                LastID = selectedEvent.ID;
                hideAds();
            }
        }
    };

    /**
     * Handles the evaluation eligibility reply; an empty response does nothing. ERROR_CODE "0"
     * means the user may evaluate. Any other code shows ERROR_MSG, used as a message key.
     */
    private RunnableResponse runValidation = new RunnableResponse() {

        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String errorMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                if (errorCode.equals("0")) {
                    // An event-level evaluation URL takes precedence; without one the built-in
                    // Feedback screen opens with the poll survey ID and an empty session code.
                    if (CommonFunctions.HasValue(newEventInfo.EVENT_EVAL_URL)) {
                        trackView("Event-Evaluation - " + GetEventCode());
                        openURLInWebView(newEventInfo.EVENT_EVAL_URL);
                    } else {
                        trackView("Event-Evaluation - " + GetEventCode());
                        Intent evaluation = new Intent(getContext(), Feedback.class);
                        evaluation.putExtra("SurveyID", newEventInfo != null ? String.valueOf(newEventInfo
                                .POLL_SURVEY_ID) : "");
                        evaluation.putExtra("SessionCode", "");
                        evaluation.putExtra("IS_Poll", true);
                        String title = selectedEvent.Title;
                        if (CommonFunctions.HasValue(title)) {
                            evaluation.putExtra("header", title);
                        }
                        // Constants.Feedback routes the result back to onActivityResult, which
                        // marks the poll complete and relabels the tile.
                        startActivityForResult(evaluation, Constants.Feedback);
                    }
                } else {
                    ShowAlert(getMessage(getContext(), errorMsg));
                    // This error means the server already has a submission, so the poll is also
                    // marked complete locally and the tiles are redrawn.
                    if (errorMsg.equalsIgnoreCase("SPAPP_POLL_VALID_ERR")) {

                        updatePollStatus();
                        rAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Builds and shows the map from the address response. RemoveMap runs first, and the null check
     * means only the first reply after a reset produces a map.
     */
    private RunnableResponse run = new RunnableResponse() {

        public void run() {
            if (map == null) {
                RemoveMap();
                map = new MapMarker().newInstance(Response);
                map.Header = strHeader;
                trackView("Event-" + strHeader + " - " + GetEventCode());

                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                ShowDetailView(map, strHeader);
            }
        }
    };

    /**
     * Returns the title of the first EVENT_EVALUATION tile, or "" when the list is null, empty or
     * has no such tile.
     */
    private String getEvaluationTitle() {
        if (eventMoreList != null && eventMoreList.size() > 0) {
            for (EventMoreDetail event : eventMoreList) {
                if (event.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                    return event.Title;
                }
            }
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful feedback submission the poll is stored as complete and the first
        // evaluation tile is relabelled with APP_Eval_Comp and given the registered icon. The
        // adapter then receives both the updated event record and the updated list.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.Feedback) {

            updatePollStatus();

            for (int i = 0; i < eventMoreList.size(); i++) {
                EventMoreDetail eventMore = eventMoreList.get(i);
                if (eventMore.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                    eventMore.Title = getMessage(getContext(), "APP_Eval_Comp");
                    eventMore.ImageResource = R.drawable.ic_event_registered;
                    eventMoreList.set(i, eventMore);
                    break;
                }
            }

            rAdapter.updateEventInfo(newEventInfo);
            rAdapter.updateList(eventMoreList);
            rAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == Constants.REG_PAYMENT_REQUEST) {
            // A successful registration or payment reloads the event info, so flags such as IS_REG
            // change on the dashboard.
            GetInfo(getContext(), true);
        } else if (requestCode == Constants.RESULT_LOAD_IMAGE || requestCode == Constants.CAMERA_REQUEST) {
            super.onActivityResult(requestCode, resultCode, data);
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() != this) {
                getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {

            // Login and logout results are forwarded to the top fragment unless it is an
            // EventDashboardFragment.
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDashboardFragment
                    == false) {
                getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode,
                        resultCode, data);
            }

        } else if (requestCode == Constants.REQ_SSO_SIGN_IN && detail != null && detail instanceof ShowWebViewActivity) {
            detail.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Constants.REQ_SSO_SIGN_IN && detail != null && detail instanceof ShowWebViewActivity) {
            detail.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a BACK return, meaning a detail view was popped, resets the detail state, header,
     * buttons, ads flag and badge. Other present reasons only run the base class handling.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            map = null;
            LastID = "";
            inEventMoreDetail = false;
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
            toggleEventButtons();
            Header = getMessage(getContext(), "APP_Dashboard");
            setHeader(Header);
            changeHomeIconColor();
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

            // On tablets the split layout is collapsed back to the full-width list.
            if (isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }

            ShowBadge();

            // Redrawing the tiles picks up changes made while a detail view was open, such as a
            // completed poll.
            if (rAdapter != null) {
                rAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Combines session notes and exhibitor notes into one HTML mail. The blank-line separator is
     * added only when session notes exist, and an alert replaces the mail when both parts are
     * empty.
     */
    private void emailNotes(EventMoreDetail event) {

        sp = new EventSessionDB(getContext());

        String sBody = sp.EmailFromDatabase();
        sp.close();
        sp = null;

        if (CommonFunctions.HasValue(sBody)) {
            sBody += "<br/><br/><br/><br/>";
        }

        ExhibitorDB exhibitorDB = new ExhibitorDB(getContext());
        sBody += exhibitorDB.EmailFromDatabase();
        exhibitorDB.close();

        if (CommonFunctions.HasValue(sBody)) {
            NewEventInfo newEvent = getEventInfo();
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps. The body
            // comes with the event title and its begin and end dates above the notes.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getMessage(getContext(), "APP_Notes_for") + " " + newEvent.TITLE);
            String finalBody = "<html><body>";
            finalBody += "<b>" + newEvent.TITLE + "</b><br/>";
            finalBody += CommonFunctions.convertDateToString(getCurrentDateFormat(), newEvent.BEGIN_DATE) + " - "
                    + CommonFunctions.convertDateToString(getCurrentDateFormat(), newEvent.END_DATE) + "<br/>";
            finalBody += "<br/>" + sBody + "</body></html>";
            // EXTRA_TEXT gets the HTML rendered as styled text for apps that ignore HTML, and
            // EXTRA_HTML_TEXT gets the raw markup.
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(finalBody));
            emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, finalBody);
            trackView("Event-" + event.Title + " - " + GetEventCode());
            // Request code 20005 matches no branch in onActivityResult, so the chooser's result is
            // not acted on.
            startActivityForResult(Intent.createChooser(emailIntent, getMessage(getContext(), "APP_Send_mail_dots")), 20005);

        } else {
            ShowAlert(getMessage(getContext(), "NotesNotAvailable"));
        }
    }

    /**
     * Styles a view as a rounded button with 5 dp corners, filled with the brand colour and
     * enabled when validation is true, or grey and disabled when it is false.
     */
    @SuppressLint("NewApi")
    private void SetBackground(boolean validation, View view) {
        GradientDrawable gd = new GradientDrawable();
        if (validation) {
            gd.setColor(brandcolor); // Changes this drawable to use a
            // single color instead of a gradient
        } else {
            gd.setColor(Color.parseColor("#999999"));
        }

        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        // setBackground exists only from Jelly Bean on; older versions use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
        view.setEnabled(validation);
    }

    /**
     * The context check covers a permission answer that arrives after the fragment has been
     * detached.
     */
    @Override
    public void PerformCalendarPermissionGrant() {
        super.PerformCalendarPermissionGrant();
        if (getContext() != null)
            addToCalenderClick();
    }

    /**
     * Exports every session returned by GetMysessions("") to the device calendar. The success
     * toast appears whenever that list is non-empty, even when saveNativeCalendar returns false
     * for some sessions, for example duplicates.
     */
    public void addToCalenderClick() {
        List<EventSessions> mlst = new ArrayList<>();
        EventSessionDB eSessionDB = new EventSessionDB(getContext());
        mlst = eSessionDB.GetMysessions("");
        eSessionDB.close();
        if (mlst.size() > 0) {
            for (EventSessions mSessions : mlst) {
                saveNativeCalendar(mSessions);
            }
            new CustomToast().showToast(getContext(), getMessage(getContext(), "eventAddSuccess"));
        } else {
            new CustomToast().showErrorToast(getContext(), getMessage(getContext(), "notRegisterInSession"));
        }
    }

    /**
     * Returns true only when a new calendar event is inserted. It returns false when a matching
     * event already exists, and also when any exception is thrown, such as a missing permission or
     * a null cursor; the exception is printed.
     */
    public boolean saveNativeCalendar(EventSessions mSessions) {
        try {
            Calendar currentCalendar = Calendar.getInstance();
            ContentResolver cr = getContext().getContentResolver();
            ContentValues values = new ContentValues();
            Uri calendars = null;
            // Start and end are stored as epoch milliseconds, with the device's current time zone
            // as the event time zone.
            values.put(CalendarContract.Events.DTSTART, mSessions.BEGIN_DATE_TIME.getTime());
            values.put(CalendarContract.Events.DTEND, mSessions.END_DATE_TIME.getTime());
            values.put(CalendarContract.Events.LAST_DATE, mSessions.END_DATE_TIME.getTime());
            values.put(CalendarContract.Events.TITLE, mSessions.TITLE);
            // Session descriptions may hold HTML, so they are converted to plain text before being
            // written.
            values.put(CalendarContract.Events.DESCRIPTION, (CommonFunctions.HasValue(mSessions.DESCRIPTION)) ? Html.fromHtml(mSessions.DESCRIPTION).toString() : "");
            values.put(CalendarContract.Events.EVENT_LOCATION, "");
            values.put(CalendarContract.Events.EVENT_TIMEZONE, currentCalendar.getTimeZone().getID());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                calendars = Uri.parse("content://com.android.calendar/events");
            } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
                calendars = Uri.parse("content://calendar/events");
            }
            int chosenCalendarId = -1;
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.IS_PRIMARY
            };
            Cursor calendarCursor = cr.query(Uri.parse("content://com.android.calendar/calendars"),
                    projection,
                    null,
                    null,
                    null);
            // Defaults to calendar ID 1 when the calendars query returns no rows.
            int[] calIds = {1};
            // Picks the first calendar whose IS_PRIMARY value is "1". For example, with rows of
            // IDs 3 and 5 where 5 is primary, 5 is chosen. With no primary row, calIds[0], here 3,
            // is used.
            if (calendarCursor.moveToFirst()) {
                int id;
                int idColumn = 0;
                int AccountNameColumn = 1;
                int primaryColumn = 2;
                int count = calendarCursor.getCount();
                calIds = new int[count];
                String calendarDisplayNames[] = new String[count];
                for (int i = 0; i < count; i++) {
                    id = calendarCursor.getInt(idColumn);
                    calIds[i] = id;
                    String displayName = calendarCursor.getString(AccountNameColumn);
                    calendarDisplayNames[i] = displayName;
                    if (calendarCursor.getString(primaryColumn).equalsIgnoreCase("1")) {
                        chosenCalendarId = calendarCursor.getInt(idColumn);
                        break;
                    }
                    calendarCursor.moveToNext();
                }
            }
            calendarCursor.close();
            if (chosenCalendarId == -1) { // If Primary Account could not be found then use first one
                chosenCalendarId = calIds[0];
            }
            values.put(CalendarContract.Events.CALENDAR_ID, "" + chosenCalendarId);
            String[] projectionForDuplicate = new String[]{
                    CalendarContract.Events._ID};
            // Looks for an undeleted event with the same title, start and end, so exporting the
            // same sessions twice does not create copies.
            Cursor cur = getContext().getContentResolver().query(calendars,
                    projectionForDuplicate,
                    CalendarContract.Events.TITLE + " = ? AND "
                            + CalendarContract.Events.DTSTART + " = ? AND "
                            + CalendarContract.Events.DTEND + " = ? AND " +
                            "(" + CalendarContract.Events.DELETED + " != 1 )",
                    new String[]{mSessions.TITLE,
                            mSessions.BEGIN_DATE_TIME.getTime() + "",
                            mSessions.END_DATE_TIME.getTime() + ""},
                    null);
            if (cur == null || (cur != null && cur.getCount() == 0)) {
                if (cur != null) cur.close();
                cr.insert(calendars, values);
                return true;
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks every requested permission; if any is missing they are all requested with the given
     * callback ID, otherwise the calendar export runs at once.
     */
    private void checkPermissions(int callbackId, String... permissionsId) {
        boolean permissions = true;
        for (String p : permissionsId) {
            permissions = permissions && ContextCompat.checkSelfPermission(getContext(), p) == PackageManager.PERMISSION_GRANTED;
        }

        if (!permissions) {
            ActivityCompat.requestPermissions(getContext(), permissionsId, callbackId);
        } else {
            addToCalenderClick();
        }
    }

    /**
     * Each analytics helper inserts one CLICK row for the EVENT DASHBOARD screen. The row holds
     * the event code, a GMT timestamp in yyyy-MM-dd'T'HH:mm:ss format and the selected source, or
     * "" when none is set. This one labels the row EMAIL NOTES.
     */
    private void updateAnalytics_EmailNote() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT",
                "EVENT DASHBOARD",
                GetEventCode(),
                "",
                "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "",
                "EMAIL NOTES",
                "EMAIL NOTES");

        analyticsDB.close();
    }

    /**
     * Uses the tile title as both item names and the tile ID as item info.
     */
    private void updateAnalytics_LINK(String ItemName, String ItemInfo) {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT",
                "EVENT DASHBOARD",
                GetEventCode(),
                "",
                "CLICK", ItemInfo,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "",
                ItemName, ItemName);

        analyticsDB.close();
    }

    /**
     * Reads selectedEvent.Title, so it must only be called after a tile click has set
     * selectedEvent.
     */
    private void updateAnalytics_Calendar() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT",
                "EVENT DASHBOARD",
                GetEventCode(),
                "",
                "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "",
                "ADD TO CALENDAR", selectedEvent.Title);
        analyticsDB.close();
    }

    private void updateAnalytics_Scan() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT",
                "EVENT DASHBOARD",
                GetEventCode(),
                "",
                "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "",
                "", "QR SCAN");
        analyticsDB.close();
    }

    /**
     * Uses strHeader as the item name, so the MAPS branch sets strHeader before calling it.
     */
    private void updateAnalytics_Map() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT",
                "EVENT DASHBOARD",
                GetEventCode(),
                "",
                "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "",
                "", strHeader);
        analyticsDB.close();
    }

    /**
     * Does nothing without network reachability, so the user gets no feedback in that case. The
     * operation type is stored on the callback so runCartUpdate knows which follow-up to run.
     */
    private void updateUserCart(String sData, String operationType) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = operationType;
            WSResponce wsr = new WSResponce(getContext());
            WSRequest wsq = new WSRequest(Constants.WSUrl
                    + "/InsertUpdateRecord", "", runCartUpdate,
                    WSResponce.METHOD_POST);
            wsq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", sData));
            wsq.SetUploadJsonResponce(true);
            wsq.SetReadResponse(true);
            wsr.AddRequest(wsq);
            wsr.Start();

        }
    }

    /**
     * On an ERROR_MESSAGE of "success", a SAVE_ORDER upload deletes the local pending order and
     * opens registration; MANAGE and other types stop there. Any other message is shown as a
     * localized alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {

        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String sMsg = CommonFunctions.GetFieldFromXML(Response,
                        "ERROR_MESSAGE");

                if (sMsg.equalsIgnoreCase("success")) {
                    if (!runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                        if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                            CreateOrderDB cDB = new CreateOrderDB(getContext());
                            cDB.DeleteOrder();
                            cDB.close();
                            startRegistrationAct();
                        }
                    }
                } else {
                    sMsg = getMessage(getContext(), sMsg);

                    ShowAlert(sMsg);
                }
            }
        }
    };

    /**
     * Clears the local session price and cart tables so registration starts with an empty cart.
     * The result returns under REG_PAYMENT_REQUEST, which reloads the event info.
     */
    private void startRegistrationAct() {
        UserSessionPriceDB mSessionPriceDB = new UserSessionPriceDB(getContext());
        mSessionPriceDB.DeleteAll();
        mSessionPriceDB.close();
        UserCartDB userCartDB = new UserCartDB(getContext());
        userCartDB.DeleteAll();
        userCartDB.close();
        trackView("Event-Edit Registration - " + GetEventCode());
        Intent intent = new Intent(getContext(), RegistrationActivity.class);
        intent.putExtra("MEETING_CODE", newEventInfo.MEETING_CODE);
        startActivityForResult(intent, Constants.REG_PAYMENT_REQUEST);
    }


}
