/*
 * Builds an event's "More" menu and routes each tapped entry to the screen it stands for.
 * performOncreate either posts a request whose reply goes to startDrawing, or reruns startDrawing
 * directly. startDrawing parses and sorts the reply, puts fixed entries on top and binds
 * EventMoreAdapter to a new ListView. A row's click handler branches on the entry's Type and
 * Security to open a detail fragment, a web page, a map, a login screen or a membership dialog.
 * The fields eventMoreList, inEventMoreDetail, LastID, map and strHeader carry state between the
 * adapter, the network callbacks and the back handling.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.GameZone.GameList;
import com.ElneZa.MemberSuite.GameZone.PhotoGallery;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.EventMoreParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventMoreActivity extends BaseEventDetailFragment {

    /**
     * Kept from onCreateView so the adapter's getView can inflate rows; it is set before any row
     * is drawn.
     */
    private LayoutInflater inflater;
    /**
     * Held in a field because the dialog's OK listener reads it after the click handler has
     * returned.
     */
    private String JoinUrl;
    private LinearLayout llContentMain;
    /**
     * Cached map fragment: while non-null, each later Maps reply reuses it. It is nulled on BACK
     * presentation and in performBack so the next Maps tap builds a fresh one.
     */
    private MapMarker map;
    /**
     * Rows shown by EventMoreAdapter. performOncreate fetches from the server only while this is
     * empty; otherwise it redraws through startDrawing.
     */
    private List<EventMoreDetail> eventMoreList = new ArrayList<EventMoreDetail>();
    /**
     * Set by the click branches that open a detail; when true, the end of onClick hides event
     * buttons and ads and records LastID.
     */
    private boolean inEventMoreDetail = false;
    private RequestManager imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so every GetDrawable call in the adapter tints the built-in icons with the
        // event colour.
        ImageColor = Constants.EventImagecolor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        trackView("Event-Dashboard - " + GetEventCode());

        SubModule = "More";
        // Cleared on each view creation; a tap that opens a detail sets it to that entry's ID.
        LastID = "";
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;
        Header = getMessage(getContext(), "APP_More");
        setHeader(Header);

        // On tablets the split layout is collapsed: the detail pane is hidden and the list pane
        // shown at reset width, so the More list fills the screen.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        imageLoader = Glide.with(this);
        return view;
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return via back drops the cached map and LastID and restores the full-width list
        // on tablets; other present reasons keep the current state.
        if (reason == TabStacker.PresentReason.BACK) {
            map = null;
            LastID = "";
            toggleEventButtons();
            if (isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Looked up before performOncreate, because startDrawing empties this container and adds
        // the list into it.
        llContentMain = (LinearLayout) getView().findViewById(R.id.LLItemLists);

        performOncreate();

        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Reads the outer eventMoreList field on every call, so the list that startDrawing assigns is
     * what the rows show.
     */
    class EventMoreAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return eventMoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return eventMoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View lv = null;
            // A new row is inflated on every call; convertView is not reused.
            lv = inflater.inflate(R.layout.event_more_item, null);
            try {
                final EventMoreDetail EMDetail = (EventMoreDetail) getItem(position);
                ImageView imgMoreImage = (ImageView) lv.findViewById(R.id.imgMoreImage);
                TextView txtMoreTitle = (TextView) lv.findViewById(R.id.txtMoreTitle);
                txtMoreTitle.setText(EMDetail.Title);
                txtMoreTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.TabletFontSize);

                // -1 means the icon comes from a URL instead of a drawable resource
                if (EMDetail.ImageResource == -1)
                    imageLoader.load(EMDetail.Image).into(imgMoreImage);
                else
                    imgMoreImage.setImageDrawable(GetDrawable(EMDetail.ImageResource, ImageColor));
                ImageView imgLock = (ImageView) lv.findViewById(R.id.imgLock);

                // The lock appears for Security 2 or higher, the same Security > 1 test the click
                // handler uses for its login and membership checks.
                if (EMDetail.Security > 1)
                    imgLock.setVisibility(View.VISIBLE);
                else
                    imgLock.setVisibility(View.INVISIBLE);

                // The entry rides on the row as its tag so the shared click handler can read it
                // from the clicked view.
                lv.setTag(EMDetail);
                lv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final EventMoreDetail EMD = (EventMoreDetail) v.getTag();
                        SubCode = getSubCodeValue(EMD, EMD.ID);
                        // Type is matched case-insensitively and the first matching branch wins. A
                        // TRAVEL_INFO entry that has a URL or Contents therefore skips its own
                        // branch and falls through to the security checks and the generic page.
                        if ((EMD.Type).equalsIgnoreCase("INFO")) {
                            EventDetailFragment EDF = new EventDetailFragment();
                            EDF.Header = EMD.Title;
                            inEventMoreDetail = true;
                            ShowDetailView(EDF, EMD.Title);
                        } else if ((EMD.Type).equalsIgnoreCase("ATTENDEES")) {
                            // Attendees needs a logged-in user first, then registration in the
                            // event; otherwise a not-registered alert is shown.
                            if (!CommonFunctions.HasValue(GetUserID()))
                                startLoginActivityForResult();
                            else if (isREGInEvent()) {
                                inEventMoreDetail = true;
                                AttendeesActivity ATA = new AttendeesActivity();
                                ATA.Header = EMD.Title;
                                inEventMoreDetail = true;
                                ShowDetailView(ATA, EMD.Title);
                            } else ShowAlert(getMessage(getContext(), "NotRegInSession"));
                        } else if ((EMD.Type).equalsIgnoreCase("MAPS")) {
                            inEventMoreDetail = true;
                            // Stored because the map callback run reads strHeader when the reply
                            // arrives, after this handler has returned.
                            strHeader = EMD.Title;
                            WSResponce ws = new WSResponce(getContext());
                            // The reply to the GetMoreAddress request goes to run, which builds or
                            // reuses the map fragment.
                            WSRequest MapAddress = new WSRequest(Constants.WSUrl + "/GetData", "", run, WSResponce.METHOD_POST);
                            MapAddress.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMoreAddress), "", CommonFunctions.getMeetingParam(GetEventCode())));
                            MapAddress.SetUploadJsonResponce(true);
                            ws.AddRequest(MapAddress);
                            ws.Start();

                        } else if ((EMD.Type).equalsIgnoreCase("SMART_SCAN")) {

                            // Smart scan asks for login first. Staff users get a dialog to choose
                            // between check-in and the general scanner, and everyone else goes
                            // straight to the scanner.
                            if (!CommonFunctions.HasValue(GetUserID()))
                                startLoginActivityForResult();
                            else if (isStaff()) {
                                showStaffAlert(EMD.Title);
                            } else {
                                inEventMoreDetail = true;
                                ShowDetailView(ClientMappingProxyClass.getQrCodeSS(), EMD.Title);
                            }
                        } else if ((EMD.Type).equalsIgnoreCase("GAME_ZONE")) {
                            inEventMoreDetail = true;
                            ShowDetailView(new GameList(), EMD.Title);
                        } else if ((EMD.Type).equalsIgnoreCase("GALLERY")) {
                            inEventMoreDetail = true;
                            ShowDetailView(new PhotoGallery(), EMD.Title);
                        } else if ((EMD.Type).equalsIgnoreCase("SPEAKERS")) {
                            ShowDetailView(ClientMappingProxyClass.getSpeakersListActivity(), EMD.Title);
                        } else if ((EMD.Type).equalsIgnoreCase("EVENT_SPONSORS")) {
                            inEventMoreDetail = true;
                            ShowDetailView(new SponsorListActivity(), EMD.Title);
                        } else if ((EMD.Type).equalsIgnoreCase("TRAVEL_INFO") && !CommonFunctions.HasValue(EMD.URL) && !CommonFunctions.HasValue(EMD.Contents)) {
                            inEventMoreDetail = true;
                            ShowDetail("1", EMD);
                        } else if (EMD.Security > 1 && GetUserSecurity() == 0) {
                            startLoginActivityForResult();
                        } else if (EMD.Security > 1 && (EMD.Security > GetUserSecurity())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(getMessage(getContext(), "MemberAlert"));
                            JoinUrl = ((HomeScreen) getContext()).getOrg("USER_JOIN_URL");
                            if (CommonFunctions.HasValue(JoinUrl) && JoinUrl.contains("http")) {
                                builder.setPositiveButton(getMessage(getContext(), "APP_OK"),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                hideEventButtons();
                                                SendAnalytic("Join", "More", "");
                                                // Both placeholder forms become the user's ENID; for
                                                // example "…join?id=[ENID]" with ENID 42 becomes
                                                // "…join?id=42".
                                                String Url = JoinUrl.replace("[ENID]", "" + GetUserENID());
                                                Url = Url.replace("U_S_E_R_I_D", "" + GetUserENID());
                                                Intent i = new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(Url));
                                                startActivity(i);
                                            }
                                        });
                                builder.setNegativeButton(getMessage(getContext(), "APP_Cancel"), null);
                                builder.setMessage(getMessage(getContext(), "joinMemberMsg"));
                            } else if (CommonFunctions.HasValue(JoinUrl)) {
                                builder.setMessage(JoinUrl);
                                builder.setNeutralButton(getMessage(getContext(), "APP_OK"), null);
                            } else {
                                builder.setMessage(getMessage(getContext(), "memberOnlyResource"));
                                builder.setNeutralButton(getMessage(getContext(), "APP_OK"), null);
                            }
                            builder.show();
                        } else {
                            // Every other entry opens as a web page (ShowDetail type "2"), using
                            // its URL or Contents.
                            inEventMoreDetail = true;
                            ShowDetail("2", EMD);
                        }
                        // Shared tail for branches that opened a detail: event buttons and ads are
                        // hidden, and LastID records which entry is open.
                        if (inEventMoreDetail) {
                            hideEventButtons();
                            hideAds();
                            LastID = EMD.ID;
                            hideAds();
                        }
                    }
                });

                // On phones the last row hides its separator; for example with 5 entries, position
                // 4 loses it. Tablets keep every separator.
                if(!isTablet && ((position == eventMoreList.size() - 1)))
                {
                    lv.findViewById(R.id.llSeperatorLine).setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("test", e.toString());
            }
            return lv;
        }
    }

    /**
     * Reads IS_STAFF from the locally stored user record. It returns false when no user ID is set
     * or when the lookup throws.
     */
    public boolean isStaff() {
        boolean isStaffUser = false;
        try {
            if (CommonFunctions.HasValue(GetUserID())) {
                UserInfoParser uip = new UserInfoParser(getContext());
                isStaffUser = uip.getUserFromID(GetUserID()).IS_STAFF;
                uip.close();
            }
        } catch (Exception ee) {
        }
        return isStaffUser;

    }

    /**
     * Both buttons mark a detail as open: the positive one opens the session check-in list and the
     * negative one opens the general scanner.
     */
    private void showStaffAlert(final String Header) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setCancelable(false);
        String alertTitle = getMessage(getContext(), "alertTitle");
        // The title is applied only when the message lookup returned a value, so a missing text
        // leaves the dialog untitled.
        if (CommonFunctions.HasValue(alertTitle))
            adb.setTitle(alertTitle);
        adb.setPositiveButton(getMessage(getContext(), "APP_CheckIn"), new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                inEventMoreDetail = true;
                ShowDetailView(new QrSessionList(), Header);
            }
        });
        adb.setNegativeButton(getMessage(getContext(), "APP_General"), new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                inEventMoreDetail = true;
                ShowDetailView(ClientMappingProxyClass.getQrCodeSS(), Header);
            }
        });
        String meg = getMessage(getContext(), "APP_StaffAlert");
        adb.setMessage(meg);
        adb.show();
    }

    /**
     * Type "2" uses the entry's URL or Contents, and type "1" builds an HTML address block from
     * the event info. Any other Type leaves Contents empty.
     */
    void ShowDetail(String Type, EventMoreDetail EMD) {
        String Contents = "";
        if (Type.equals("2")) {
            // The URL is used only if it contains "http"; otherwise Contents is shown. The
            // placeholder substitution writes back into EMD.URL, so the entry keeps the
            // substituted URL for later taps.
            if (CommonFunctions.HasValue(EMD.URL) && EMD.URL.contains("http")) {
                EMD.URL = EMD.URL.replace("[ENID]", GetUserENID());
                EMD.URL = EMD.URL.replace("U_S_E_R_I_D", GetUserENID());
                EMD.URL = EMD.URL.replace("E_V_E_N_T_I_D", "" + GetEventCode());
                Contents = EMD.URL;
            } else Contents = EMD.Contents;
        } else if (Type.equals("1")) {
            NewEventInfo ei = getEventInfo();
            Contents = "<a href=\"disMap://" + getAddressForMap(ei) + "\"> <span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; font-size: 16px; line-height: 22px; text-align: left; \"><b style=\"margin: 0px; padding: 0px; \">" + (CommonFunctions.HasValue(ei.ADDRESS_1) ? ei.ADDRESS_1 : "") + "</b></span><span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; font-size: 16px; line-height: 22px; text-align: left; \"><br/> ";
            Contents += (CommonFunctions.HasValue(ei.CITY) ? ei.CITY : "");
            Contents += (CommonFunctions.HasValue(ei.STATE_PROVINCE) ? ", " + ei.STATE_PROVINCE + "<br/> " : "");
            Contents += (CommonFunctions.HasValue(ei.COUNTRY) ? ei.COUNTRY : "") + "<br/> ";
            Contents += (CommonFunctions.HasValue(ei.ZIP) ? ei.ZIP : "") + "</a>";
        }
        ShowWebViewActivity swa = new ShowWebViewActivity().newInstance(Contents, EMD.Title);
        // The showAdds preference is turned off before the web view opens.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        trackView("Event-" + EMD.Title + " - " + GetEventCode());
        ShowDetailView(swa, EMD.Title);
    }

    /**
     * Joins the non-empty parts with ", " and skips empty ones, so no comma is doubled or leading.
     * For example, an empty ADDRESS_1 with CITY "Pune" and COUNTRY "India" gives "Pune, India".
     */
    private String getAddressForMap(NewEventInfo info) {
        String address = "";
        if (CommonFunctions.HasValue(info.ADDRESS_1))
            address = info.ADDRESS_1;
        if (CommonFunctions.HasValue(info.CITY))
            address = (CommonFunctions.HasValue(address) ? address + ", " : "") + info.CITY;
        if (CommonFunctions.HasValue(info.STATE_PROVINCE))
            address = (CommonFunctions.HasValue(address) ? address + ", " : "") + info.STATE_PROVINCE;
        if (CommonFunctions.HasValue(info.COUNTRY))
            address = (CommonFunctions.HasValue(address) ? address + ", " : "") + info.COUNTRY;
        if (CommonFunctions.HasValue(info.ZIP))
            address = (CommonFunctions.HasValue(address) ? address + ", " : "") + info.ZIP;
        return address;
    }

    /**
     * Runs for the More-list reply and is also called directly by performOncreate to redraw.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {



            // The container is emptied first so repeated runs do not stack lists.
            llContentMain.removeAllViews();
            if (eventMoreList != null)
                eventMoreList.clear();
            // Only a non-empty reply is parsed; otherwise the list holds just the fixed entries
            // added below.
            if (CommonFunctions.HasValue(Response)) {
                EventMoreParser emp = new EventMoreParser(Response, getContext());
                eventMoreList = emp.GetList();
                Comparator comp = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        EventMoreDetail objectName1 = (EventMoreDetail) o1;
                        EventMoreDetail objectName2 = (EventMoreDetail) o2;
                        // Ascending SortOrder. Collections.sort is stable, so entries with equal
                        // SortOrder keep their parsed order.
                        return objectName1.SortOrder - objectName2.SortOrder;
                    }
                };
                Collections.sort(eventMoreList, comp);

            }
            // The fixed entries are inserted after sorting so they always lead: Event Details at
            // 0, Speakers at 1 when enabled, then Sponsors when the local sponsor table has rows.
            // For example, with speakers on and 3 sponsors the list starts Details, Speakers,
            // Sponsors, then the server entries.
            eventMoreList.add(0, new EventMoreDetail(getMessage(getContext(), "APP_EventDetails"), "INFO", R.drawable.event_info));

            if (getHomeInstance().isSpeakerinMore()) {
                eventMoreList.add(1, new EventMoreDetail(getMessage(getContext(), "APP_Speakers"), "SPEAKERS", R.drawable.speak_icon));
            }

            // The Sponsors row depends on the local sponsor table's row count, not on the server
            // reply.
            EventSponsorDB sdb = new EventSponsorDB(getContext());
            int countDb = sdb.GetCount();
            if (countDb > 0)
                eventMoreList.add(getHomeInstance().isSpeakerinMore() ? 2 : 1,
                        new EventMoreDetail(getMessage(getContext(), "APP_Sponsor"), "EVENT_SPONSORS", R.drawable.event_sponsors));


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (eventMoreList.size() > 0) {
                ListView mListView = new ListView(getContext());
                mListView.setCacheColorHint(Color.WHITE);
                Header = getMessage(getContext(), "APP_More");

                LinearLayout ltView = new LinearLayout(getContext());
                ltView.setBackgroundResource(R.drawable.round_corner_with_border);
                ltView.setLayoutParams(params);
                // Margins are 6dp top and bottom and 1dp at the sides. The params object is shared
                // by ltView and the ListView, so both get these margins.
                int heightmar=CommonFunctions.convertDpToPixel(6, getContext());
                int widthmar=CommonFunctions.convertDpToPixel(1, getContext());
                params.setMargins(widthmar,heightmar, widthmar, heightmar);
                mListView.setLayoutParams(params);
                ltView.addView(mListView);
                llContentMain.addView(ltView);
                mListView.setAdapter(new EventMoreAdapter());


            } else {
                TextView noRes = CommonFunctions.getCoustomTextviewbold(getContext());
                noRes.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 5);
                noRes.setLayoutParams(params);
                noRes.setGravity(Gravity.CENTER);
                noRes.setText(getMessage(getContext(), "noRecord"));
                llContentMain.addView(noRes);
            }
            // Ads restart after each redraw, whichever branch drew the content.
            StartAds();
        }


    };


    /**
     * Posts the GetEventMore request for the current event code; the reply is handled by
     * startDrawing.
     */
    private void ExecuteEvent() {
        WSResponce ws = new WSResponce(getContext());
        WSRequest EventMoreList = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode() + "EventMoreList", startDrawing,
                WSResponce.METHOD_POST);
        String eventParam = CommonFunctions.getEventMoreReqParam(GetEventCode());
        EventMoreList.AddParameters("request body", CommonFunctions.getRequestBody( getResourceString(R.string.GetEventMore), "", eventParam));

        EventMoreList.SetUploadJsonResponce(true);
        ws.AddRequest(EventMoreList);
        ws.Start();
    }

    @Override
    public void goNxt() {
        super.goNxt();
        performOncreate();
    }


    /**
     * Shows the list again and removes any map view.
     */
    public void RebindList() {
        ShowList(true);
        RemoveMap();
    }

    /**
     * Builds a MapMarker from the address reply only when none is cached; otherwise it shows the
     * existing one with the current strHeader.
     */
    RunnableResponse run = new RunnableResponse() {

        @Override
        public void run() {
            if (map == null) {
                RemoveMap();
                map = new MapMarker().newInstance(Response);
                map.Header = strHeader;
                trackView("Event-" + strHeader + " - " + GetEventCode());

            }
            ShowDetailView(map, strHeader);
        }
    };

    /**
     * Title of the tapped Maps entry, read by run when the reply arrives.
     */
    private String strHeader;

    @Override
    public boolean performBack() {
        map = null;
        if (!inDetail()) {
            Header = getMessage(getContext(), "APP_More");
            setHeader(Header);
            StartAds();
            getHomeInstance().ResetButtonExceptMenu();

            // && binds tighter than ||, so this is true for a tablet in module 3, or for module 30
            // on any device.
            if (isTablet && HomeScreen.CurrentModule == 3 || HomeScreen.CurrentModule == 30)
                ShowMenuButton();
            toggleEventButtons();
        }

        return false;
    }


    @Override
    public void performOncreate() {
        if (eventMoreList.size() < 1)
            ExecuteEvent();
        else {
            startDrawing.run();
        }
    }

    @Override
    public void LoadDetailFragment(MainFragment MF) {
        super.LoadDetailFragment(MF);
        if (isTablet) {
            ShowBackButtonInTablet();
            ShowDetail();
        }
    }


}
