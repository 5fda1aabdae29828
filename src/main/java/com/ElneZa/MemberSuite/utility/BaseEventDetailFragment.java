/*
 * Keeps an event's locally stored tables in step with the server and drives the shared parts of
 * event screens: the header's refresh, floor-map and registration-badge controls, the bottom ad
 * strip, handouts and floor maps. A sync starts in GetInfo, whose GetSynkDate response goes to
 * startSynk. startSynk calls AddWsReq once per table, and each queued request leaves the date to
 * save on its own RunnableResponse field; that callback writes the date to preferences only when
 * the fetch succeeds. Each batch finishes in runGonxt, which stamps the EVENT sync time, sets the
 * red refresh icon and calls StartEventUpdateJob. Handout opening works through the shared
 * handouts list and Position index, so Position must be set before PerformOpenHandout, openFile,
 * GetHandoutFileName or openFileInApp runs. Subclasses are told apart with instanceof checks to
 * decide which screens get ads, the refresh button and the event footer.
 */
package com.ElneZa.MemberSuite.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.EventSubSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSubSessionSpeakerListDB;
import com.ElneZa.MemberSuite.Databases.EventTagsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorLabelDB;
import com.ElneZa.MemberSuite.Databases.FloorMapDB;
import com.ElneZa.MemberSuite.Databases.HandOutDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.Events.AttendeesActivity;
import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.Events.EventDetailFragment;
import com.ElneZa.MemberSuite.Events.EventMoreActivity;
import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.EventSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.EventSpeakerDetail;
import com.ElneZa.MemberSuite.Events.EventSubSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.EventTrackActivity;
import com.ElneZa.MemberSuite.Events.ExhibitorDetail;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.FloorMap;
import com.ElneZa.MemberSuite.Events.ShowQRCode;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.Events.SponsorListActivity;
import com.ElneZa.MemberSuite.GameZone.LeaderBoard;
import com.ElneZa.MemberSuite.GameZone.MyBoard;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.PDFEditor.EditImageActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.jobs.JobBoardFragment;
import com.ElneZa.MemberSuite.parser.FloorMapParser;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.parser.HotelInfoParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.TrackParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements DownloadTask.DownloadTaskListner so that openFile can register this fragment for
 * handout downloads; onCompleted and onError are the two callbacks it receives.
 */
public class BaseEventDetailFragment extends BaseTabFragment implements
        DownloadTask.DownloadTaskListner {
    /**
     * Set by the refresh button's click and cleared at the end of startSynk. While it is true, a
     * sync with queued requests runs through Start rather than StartInBackGround even when event
     * data already exist locally. Because it is static, the flag is shared by every instance of
     * this class and its subclasses.
     */
    public static boolean isFromRefresh = false;
    private static boolean isMySessionWSLoading;
    /**
     * Floor maps cached for performFloorMapClick and showHideFloorButton; it is reloaded from
     * FloorMapParser whenever it is empty or the floor button is recomputed.
     */
    protected List<FloorMapListItem> listMap = new ArrayList<FloorMapListItem>();
    /**
     * Handouts of the current session or exhibitor, filled by performHandOut; Position indexes
     * into this list for every later open, name and download step.
     */
    public List<Handout> handouts = new ArrayList<Handout>();

/**
 * Loaded once in onCreate and used only by saveNativeCalendar; the other methods call getEventInfo
 * again to get a fresh copy.
 */
private NewEventInfo eventInfo;

    /**
     * Posts the ads Runnable on the looper of the thread that constructs the fragment; StartAds
     * removes any pending post first, so at most one run is queued.
     */
    private Handler addHandler = new Handler();

    /**
     * Set true when PerformLogin queues its batch and set false inside startSynk; within this
     * class it is only written, never read.
     */
    public boolean fromLogin = false;
    /**
     * Index into handouts of the handout being opened; performHandOut or its chooser dialog sets
     * it before PerformOpenHandout runs.
     */
    public int Position;
    /**
     * True while a full download (needToDelete) is in flight. startSynk sets it, and runGonxt
     * reads it to decide whether to call goNxt and then clears it.
     */
    public boolean isDownloading = false;
    /**
     * Copied from runGonxt.object when a sync batch finishes; true swaps the refresh icon to its
     * red drawable and keeps the update popup showing.
     */
    public boolean ShowRedIcon = false;
    /**
     * Display name of the CONNECT menu entry, read from MainMenuDB in onCreate.
     */
    public String CONNECT_TAB_NAME = "";
    private final String TAG = BaseEventDetailFragment.class.getSimpleName();
    /**
     * The flipper that the ads Runnable fills; showHideAds finds it in the bottom ad container or
     * adds a new one there.
     */
    private CustomViewFlipper viewFlipperAds;

    /**
     * Updates the header for event screens before the base class shows its buttons. In the 50/50
     * layout the title view is tagged with the current Header text before Set5050ViewDetailHeader
     * runs.
     */
    @Override
    public void ShowButtons() {

        if (is5050View) {
            TextView header = (TextView) HomeScreen.LLTabDetail.findViewById(R.id.tvTitle);
            if (header != null)
                header.setTag(Header);
            Set5050ViewDetailHeader();
        }
        // On phones, entering a detail screen other than attendees clears LastID and lastid. This
        // happens before toggleEventButtons, whose listing-screen checks on phones require LastID
        // to be empty.
        if (!isTablet && inDetail() && !(this instanceof AttendeesActivity)) {
            LastID = "";
            lastid = -1;
        }

        toggleEventButtons();

        super.ShowButtons();
    }

    /**
     * Recomputes the refresh button and the ads, then picks the back or the menu button. Back
     * shows when the current tab stack holds more than one fragment or the home screen asks for
     * it. The event footer is touched only when an event code is set, and it shows only on main
     * listing screens at the root of the stack (stack size at most 1).
     */
    public void toggleEventButtons() {
        showHideRefreshButton();
        showHideAds();

        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1|| getHomeInstance().shouldShowBackButton())
            getHomeInstance().ShowBackButton();
        else
            getHomeInstance().ShowMenuButton();

        if (CommonFunctions.HasValue(GetEventCode())) {
            if (isEventMainListingScreens() && getHomeInstance().mTabStacker.getCurrentTabSize() <= 1)
                showEventFooter();
            else hideEventFooter();
        }
    }

    /**
     * Looks up the event record by the current event code and closes the parser before returning.
     * With no event code it returns an empty NewEventInfo instead of null.
     */
    public NewEventInfo getEventInfo() {
        NewEventInfo eventInfo = new NewEventInfo();
        if (CommonFunctions.HasValue(GetEventCode())) {
            NewEventInfoParser parser = new NewEventInfoParser(getContext());
            eventInfo = parser.getEventFromMeetingCode(GetEventCode());
            parser.close();
            return eventInfo;
        }
        return eventInfo;
    }

    /**
     * Reads the CONNECT tab name and caches the event record once. saveNativeCalendar uses this
     * cached copy, so event changes synced later reach it only when the fragment is created again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainMenuDB db = new MainMenuDB(getContext());
        CONNECT_TAB_NAME = db.FetchName("CONNECT");
        db.close();
        eventInfo = getEventInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void oncancel() {
    }

    /**
     * Buttons are refreshed only when this fragment is the top of the current tab stack, so a
     * fragment resumed beneath another leaves the visible header alone.
     */
    @Override
    public void onResume() {
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof BaseEventDetailFragment)
            toggleEventButtons();

        super.onResume();
    }

    /**
     * When the screen comes back through back navigation, bottom-ad screens reset the shared
     * showAdds preference (false for FeedListFragment, true otherwise) before toggleEventButtons
     * runs. showHideAds and StartAds both read that preference.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            if (isAdsShowAtBottom()) {
                if (this instanceof FeedListFragment) {
                    AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
                } else {
                    AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
                }
            }
            toggleEventButtons();
        }
    }


    /**
     * This base has no tab view or list parent of its own: these two return null, and the
     * tab-click and search hooks below do nothing.
     */
    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public void OnTabClick(int position) {
    }

    @Override
    public void PerformListSearch(String strSearch, boolean fromTextWatcher) {

    }


    /**
     * Opens the system calendar editor prefilled with the event; the same begin and end values go
     * under several key names, and any failure, including missing dates, is shown in an alert.
     */
    public void saveNativeCalendar() {
        try {

            Calendar cal = Calendar.getInstance();
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            // The same begin and end millis go under both the dtstart/dtend and beginTime/endTime
            // keys. A null BEGIN_DATE or END_DATE throws here, and the catch turns that into the
            // alert.
            intent.putExtra("dtstart", eventInfo.BEGIN_DATE.getTime());
            intent.putExtra("dtend", eventInfo.END_DATE.getTime());
            intent.putExtra("beginTime", eventInfo.BEGIN_DATE.getTime());
            intent.putExtra("endTime", eventInfo.END_DATE.getTime());
            intent.putExtra("lastDate", eventInfo.END_DATE.getTime());

            intent.putExtra("title", eventInfo.TITLE);
            // Html.fromHtml turns the stored HTML description into styled text for the calendar
            // app.
            intent.putExtra("description", Html.fromHtml(eventInfo.DESCRIPTION));
            intent.putExtra("eventLocation", getAddress(eventInfo));
            // Sends the device's default time zone ID, not a zone taken from the event record.
            intent.putExtra("eventTimezone", cal.getTimeZone().getID());
            startActivity(intent);
        } catch (Exception e) {
            ShowAlert(getMessage(getContext(), "APP_Something_Wrong"));
        }
    }

    /**
     * Builds a multi-line address and adds a separator only once some text exists, so empty parts
     * leave no stray commas. Example: ADDRESS_1 "Hall A", CITY "Springfield", ZIP "12345", COUNTRY
     * "USA" gives "Hall A, \nSpringfield - 12345 \nUSA". A null eventInfo gives an empty string.
     */
    public String getAddress(NewEventInfo eventInfo) {
        String string = "";
        if (eventInfo != null) {
            if (CommonFunctions.HasValue(eventInfo.ADDRESS_1))
                string += eventInfo.ADDRESS_1;
            if (CommonFunctions.HasValue(eventInfo.ADDRESS_2)) {
                if (CommonFunctions.HasValue(string))
                    string += ", \n";
                string += eventInfo.ADDRESS_2;
            }
            if (CommonFunctions.HasValue(eventInfo.ADDRESS_3)) {
                if (CommonFunctions.HasValue(string))
                    string += ", \n";
                string += eventInfo.ADDRESS_3;
            }
            // City, state and ZIP share one line: ", " goes between city and state, and " - " goes
            // before the ZIP when either of them comes first.
            if (CommonFunctions.HasValue(eventInfo.CITY)
                    || CommonFunctions.HasValue(eventInfo.STATE_PROVINCE)
                    || CommonFunctions.HasValue(eventInfo.ZIP)) {
                if (CommonFunctions.HasValue(string))
                    string += ", \n";
                if (CommonFunctions.HasValue(eventInfo.CITY))
                    string += eventInfo.CITY;
                if (CommonFunctions.HasValue(eventInfo.STATE_PROVINCE)) {
                    if (CommonFunctions.HasValue(eventInfo.CITY))
                        string += ", ";
                    string += eventInfo.STATE_PROVINCE;
                }
                if (CommonFunctions.HasValue(eventInfo.ZIP)) {
                    if (CommonFunctions.HasValue(eventInfo.CITY)
                            || CommonFunctions.HasValue(eventInfo.STATE_PROVINCE))
                        string += " - ";
                    string += eventInfo.ZIP;
                }
            }
            if (CommonFunctions.HasValue(eventInfo.COUNTRY)) {
                if (CommonFunctions.HasValue(string))
                    string += " \n";
                string += eventInfo.COUNTRY;
            }
        }

        return string;
    }

    /**
     * Shows ads in viewFlipperAds, scoped by event code, SubModule and SubCode when an event is
     * open and by SubCode alone otherwise. The preference is read again at run time, so a run
     * posted earlier does nothing once showAdds is off.
     */
    Runnable ads = new Runnable() {
        @Override
        public void run() {

            if (AppSharedPref.getShowAdds()) {
                if (CommonFunctions.HasValue(GetEventCode()))
                    ShowAds(viewFlipperAds, GetEventCode(), SubModule, SubCode);
                else
                    ShowAds(viewFlipperAds, SubCode);
            }
        }
    };

    /**
     * Removing any queued ads run before posting keeps repeated calls from stacking duplicate
     * runs.
     */
    @Override
    protected void StartAds() {
        if (AppSharedPref.getShowAdds()) {
            addHandler.removeCallbacks(ads);
            addHandler.post(ads);
        }
    }

    /**
     * Cancels a pending ads run, stops the current ad and hides the flipper and both containers.
     * Exceptions are caught and dropped, so hiding never throws to the caller.
     */
    public void hideAds() {
        try {
            addHandler.removeCallbacks(ads);
            stopAdd();
            if (viewFlipperAds != null)
                viewFlipperAds.setVisibility(View.GONE);
            if(getTopAdContainer()!=null)
            getTopAdContainer().setVisibility(View.GONE);
            if(getBottomAdContainer()!=null)
            getBottomAdContainer().setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Handles an online-scheduler reply. Any RESPONSE text goes to AddPointForAnimation. The
     * personal schedule is rebuilt from server data only when the call succeeded and the
     * lowercased text contains "success".
     */
    public RunnableResponse runSchedular = new RunnableResponse() {

        @Override
        public void run() {
            String message = CommonFunctions.GetFieldFromXML(Response,
                    "RESPONSE");

            boolean msg_success = CommonFunctions
                    .convertStringToLowerCase(message).contains("success");

            if (CommonFunctions.HasValue(message))
                getHomeInstance().AddPointForAnimation(message);
            if (isSuccess && msg_success) {
                MySessionDB sessionDB = new MySessionDB(getContext());
                sessionDB.MakeMysessionFromServer();
                sessionDB.close();
            }

            // On the session list the outcome is shown as a toast, using the localized message or
            // an English fallback. On every other screen object is treated as an evaluation URL.
            if (getCurrentCalss().equals(EventSessionActivity.class.getName())) {
                if (msg_success) {
                    String message1 = getMessage(getContext(), "scheduleOnlineDone");
                    if (!CommonFunctions.HasValue(message1))
                        message1 = "Sessions successfully added to Online Schedular.";
                    Toast.makeText(getContext(), message1, Toast.LENGTH_LONG)
                            .show();
                } else {
                    String message2 = getMessage(getContext(),
                            "scheduleOnlineFailed");
                    if (!CommonFunctions.HasValue(message2))
                        message2 = "Fail to add Sessions to Online Schedular.";
                    Toast.makeText(getContext(), message2, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                // OpenEvalURL does nothing when the value is empty.
                OpenEvalURL(object.toString());
            }
        }
    };

    @Override
    public void ShowDetailView(MainFragment data, String header) {
        super.ShowDetailView(data, header);
    }

    @Override
    public void ShowDetailView(MainFragment data, String header,
                               boolean firstadd) {
        super.ShowDetailView(data, header, firstadd);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the floor map whose IMAGE_MAP_ID matches MapID. When MapID is empty, the ID that
     * FloorMapDB stores for Map_Code is used instead. If no loaded map matches, it falls back to
     * performFloorMapClick, which offers a chooser or an alert. FloorMap is started for a result
     * with request code Constants.FloorMap.
     */
    public void ShowFloorMapID(final String Map_Code, final String MapID, final boolean fromSession,boolean showExhStatus) {
        FloorMapParser parser = new FloorMapParser(getContext());
        // Reads into a local list; the listMap field is not updated here.
        List<FloorMapListItem> listMap = new ArrayList<FloorMapListItem>();
        listMap = parser.GetList();
        parser.close();
        boolean isSelected = false;
        FloorMapDB db = new FloorMapDB(getContext());
        String mapID = MapID;
        if (!CommonFunctions.HasValue(MapID))
            mapID = db.FetchMap_IDFromMap_Code(Map_Code);
        db.close();

        for (FloorMapListItem item : listMap) {
            if (item.IMAGE_MAP_ID.equals(mapID)) {
                isSelected = true;
                Intent intent = new Intent(getContext(), FloorMap.class);
                intent.putExtra("Map", item);
                intent.putExtra("Map_Code", Map_Code);
                intent.putExtra("fromSession", fromSession);
                intent.putExtra("showExhStatus", showExhStatus);
                startActivityForResult(intent, Constants.FloorMap);
                break;
            }
        }
        if (!isSelected)
            performFloorMapClick(fromSession, Map_Code,showExhStatus);
    }

    /**
     * Overload that always passes false for showExhStatus.
     */
    public void ShowFloorMapID(final String Map_Code, final String MapID, final boolean fromSession) {
        ShowFloorMapID(Map_Code,MapID,fromSession, false);
    }

    /**
     * Overload with an empty Map_Code, used by the header floor button.
     */
    protected void performFloorMapClick(boolean fromSession, boolean showExhStatus) {
        performFloorMapClick(fromSession, "", showExhStatus);
    }

    /**
     * Loads the map list into the field when it is empty. With more than one map it shows a
     * chooser of MAP_TITLE values, with exactly one it opens that map directly, and with none it
     * shows the NoFloorMap alert. The chooser's row index is used directly on listMap, so the list
     * must not change while the dialog is open.
     */
    protected void performFloorMapClick(final boolean fromSession, final String Map_Code, boolean showExhStatus) {

        if (listMap.size() < 1) {
            FloorMapParser parser = new FloorMapParser(getContext());
            listMap = parser.GetList();
            parser.close();
        }
        if (listMap.size() > 1) {
            int position = 0;
            String[] item = new String[listMap.size()];
            for (FloorMapListItem i : listMap) {
                item[position] = i.MAP_TITLE;
                position++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(item, new DialogInterface.OnClickListener() {
                // Here item is the clicked row index, which hides the titles array of the same
                // name.
                public void onClick(DialogInterface dialog, int item) {

                    Intent intent = new Intent(getContext(), FloorMap.class);
                    intent.putExtra("Map", listMap.get(item));
                    intent.putExtra("Map_Code", Map_Code);
                    intent.putExtra("fromSession", fromSession);
                    intent.putExtra("showExhStatus", showExhStatus);
                    startActivityForResult(intent, Constants.FloorMap);
                }
            });
            builder.show();

        } else if (listMap.size() > 0) {
            Intent intent = new Intent(getContext(), FloorMap.class);
            intent.putExtra("Map", listMap.get(0));
            intent.putExtra("Map_Code", Map_Code);
            intent.putExtra("fromSession", fromSession);
            intent.putExtra("showExhStatus", showExhStatus);
            startActivityForResult(intent, Constants.FloorMap);
        }

        // This runs after the branches, so the alert appears only when even a fresh load found no
        // maps.
        if (listMap.size() < 1) {
            ShowAlert(getMessage(getActivity(), "NoFloorMap"));

        }
    }

    /**
     * Runs the scheduler handler directly on the current thread with whatever Response, isSuccess
     * and object it already holds; no request is sent from here.
     */
    public void AddToOnlineSchedular() {

        runSchedular.run();
    }

    /**
     * Logs a SURVEY user activity first and opens the URL in the web view only when that logging
     * reports completion; on failure nothing opens.
     */
    public void OpenEvalURL(final String evalURL) {
        if (CommonFunctions.HasValue(evalURL)) {
            getHomeInstance().InsertUserActivity("0", "SURVEY", SubCode, "", new BaseActivity.OnCompletelistner() {

                @Override
                public void onComplete() {
                    openURLInWebView(evalURL);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }


    /**
     * Starts a sync and does nothing without a network connection. needToDelete is stored on
     * startSynk.object, where AddWsReq reads it to decide whether outdated tables are fetched and
     * startSynk uses it to choose between a background check and a full download. A full refresh
     * also records an EVENT REFRESH analytics row. The GetSmartSync reply holds the per-table
     * dates that startSynk compares with the stored ones.
     */
    public void GetInfo(Context context, Boolean needToDelete) {
        startSynk.object = needToDelete;
        if (CommonFunctions.checkNetworkRechability(context)) {
            if (needToDelete) {
                updateEventRefreshAnalytics();
            }
            WSResponce responce = new WSResponce(context);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                    "", startSynk, WSResponce.METHOD_POST);
            String smartSyncParam = CommonFunctions.getSmartSyncParam(GetEventCode());
            request.AddParameters("request body", CommonFunctions.getRequestBody(context.getResources().getString(R.string.GetSmartSync), "", smartSyncParam));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.StartInBackGround();
        }
    }

    /**
     * Runs on the GetSmartSync reply. It queues the request for each out-of-date table through
     * AddWsReq and collects whether any table has newer data on the server. Nothing runs without
     * an event code, and any exception silently ends the sync, without calling runGonxt.
     */
    private RunnableResponse startSynk = new RunnableResponse() {
        public void run() {
            try {
                GetSynkDate synkDate = new GetSynkDate(Response);
                WSResponce responce = new WSResponce(getContext());

                if (CommonFunctions.HasValue(GetEventCode())) {
                    boolean isChanged = false;
                    if (AddWsReq("SESSION", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("SPEAKERS", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("SESSIONSPEAKER", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("TRACKS", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("EXHIBITORS", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("EVENT_SPONSORS", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("HANDOUT", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("FLOORPLAN", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("EVENT_MORE", synkDate, responce))
                        isChanged = true;
                    if (AddWsReq("EVENT_TAGS", synkDate, responce))
                        isChanged = true;

                    // For a signed-in user, the upload for sessions, exhibitor status and notes is
                    // each queued ahead of its matching download. The counts read here are
                    // discarded.
                    if (CommonFunctions.HasValue(GetUserID())) {

                        MySessionDB sessionDB = new MySessionDB(getContext());
                        sessionDB.GetMySessionCount();
                        sessionDB.close();
                        responce.AddRequest(insertMySessionReq());
                        responce.AddRequest(AddMySessions());
                        responce.AddRequest(AddMyPersonalSessions());

                        ExhibitorDB exhDB = ClientMappingProxyClass.getExhibitorDB(getContext());
                        exhDB.GetCount();
                        exhDB.close();

                        responce.AddRequest(insertExhibitorStatusReq());
                        responce.AddRequest(DownloadMySelectVisited());

                        responce.AddRequest(insertNotesReq());
                        responce.AddRequest(getNotesReq());
                    }
                    fromLogin = false;

                    // Background check (needToDelete false): runGonxt receives isChanged, so the
                    // refresh icon turns red when the server has newer data. With nothing queued,
                    // no batch will call runGonxt, so it is called directly. A change also shows
                    // the update popup.
                    if (!(Boolean) object) {
                        runGonxt.object = isChanged;
                        if (responce.GetReqCount() < 1) {
                            runGonxt.run();
                        }

                        if (isChanged) {
                            getHomeInstance().ShowEventUpdatePopup();
                        }
                    } else {
                        runGonxt.object = false;
                        isDownloading = true;

                        responce.AddRequest(AddEventInfo());

                        responce.showCircleProgressBar(true);

                        responce.SetLoadingMessage(replaceAll(getMessage(
                                getContext(), "APP_Downloading_Data")));
                    }

                    responce.SetRunnableResponce(runGonxt);

                    // Start is chosen for a full download only when there is no local event data
                    // yet, the user pressed refresh, or a table changed; any other queued batch
                    // runs through StartInBackGround. Example: a refresh press sets isFromRefresh
                    // and passes needToDelete true, so isDownloading is true and the batch, which
                    // holds at least AddEventInfo, runs through Start even when every table is
                    // current.
                    if (responce.GetReqCount() > 0 && isDownloading && (!isEventDataDownloaded() || isFromRefresh|| isChanged)) {
                        responce.Start();
                    } else if (responce.GetReqCount() > 0) {
                        responce.StartInBackGround();
                    }
                    // Cleared only after the start choice, so one refresh press affects a single
                    // sync.
                    isFromRefresh = false;
                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Called after a full download finishes, to rebuild the buttons and refill the event ad
     * flipper. The last argument is true only when the showAdds preference is on and this is not a
     * dashboard screen.
     */
    public void goNxt() {
        toggleEventButtons();
        ShowAds((CustomViewFlipper) getContext().findViewById(R.id.flipEventAds), GetEventCode(), SubModule, SubCode, AppSharedPref.getShowAdds() && !isDashboardMainScreens());
    }

    /**
     * Final step of each sync batch. object carries the changed flag, and the EVENT preference is
     * stamped with the current time in yyyy-MM-dd'T'HH:mm:ss form. The update popup is hidden
     * unless the red icon is showing, and StartEventUpdateJob is called again after every batch.
     */
    RunnableResponse runGonxt = new RunnableResponse() {
        public void run() {


            ShowRedIcon = (Boolean) object;

            SaveToPref(
                    "EVENT",
                    CommonFunctions
                            .convertDateToString(
                                    "yyyy-MM-dd'T'HH:mm:ss",
                                    new Date()));

            showHideRedIcon();

            if (isDownloading) {
                goNxt();
            }
            if (!ShowRedIcon) {
                getHomeInstance().HideEventUpdatePopup();
            }
            getHomeInstance().StartEventUpdateJob();
            isDownloading = false;
        }
    };

    /**
     * The static isMySessionWSLoading flag stops a second login sync from starting while one is in
     * progress; it is set only when the mySession callback, which clears it, is queued.
     */
    @Override
    public void PerformLogin() {

        if (CommonFunctions.HasValue(GetEventCode())&&isAdded() && !isMySessionWSLoading) {

            // The flag is set only for a signed-in user, since only then is the mySession request,
            // whose callback clears it, queued.
            isMySessionWSLoading = CommonFunctions.HasValue(GetUserID());
            WSResponce responce1 = new WSResponce(getContext());
            fromLogin = true;
            responce1.SetRunnableResponce(runGonxt);
            // The event record is always fetched. The per-user uploads and downloads are added
            // only when there is a user ID, in the same order startSynk uses, and the batch runs
            // through Start.
            responce1.AddRequest(AddEventInfo());
            if (CommonFunctions.HasValue(GetUserID())) {
                responce1.AddRequest(insertMySessionReq());
                responce1.AddRequest(AddMySessions());
                responce1.AddRequest(AddMyPersonalSessions());
                responce1.AddRequest(insertExhibitorStatusReq());
                responce1.AddRequest(DownloadMySelectVisited());
                responce1.AddRequest(insertNotesReq());
                responce1.AddRequest(getNotesReq());
            }
            responce1.Start();
        }else {
            AndroidLog.e(TAG,"isMySessionWSLoading: "+isMySessionWSLoading);
        }
    }

    /**
     * Rebinds event, session and handout data after sign-out. The three bind hooks are empty in
     * this class, so what changes depends on subclasses overriding them.
     */
    @Override
    public void PerformLogout() {
        goEventBind();
        goSessionBind();
        goHandOutBind();


    }

    /**
     * Empty hooks called after the matching data are stored: dashboard after EVENT_MORE, event
     * after the event record, session after my-session or personal-session data, handout after
     * handouts or exhibitor selections.
     */
    public void goEventDashboardBind() {
    }

    public void goEventBind() {

    }

    public void goSessionBind() {

    }

    public void goHandOutBind() {

    }

    /**
     * Treats the event as downloaded once any of sessions, sponsors, exhibitors or speakers holds
     * at least one row. The tables are checked in that order, stopping at the first one that has
     * rows.
     */
    boolean isEventDataDownloaded() {
        boolean isEventDataDownloaded = false;
        MosaicApplication app = MosaicApplication.getInstance();
        EventSessionDB sessionDB = new EventSessionDB(app);
        if (sessionDB.GetCount() > 0)
            isEventDataDownloaded = true;

        if (!isEventDataDownloaded) {
            EventSponsorDB eventSponsorDB = new EventSponsorDB(app);
            if (eventSponsorDB.GetCount() > 0)
                isEventDataDownloaded = true;
        }

        if (!isEventDataDownloaded) {
            ExhibitorDB exhDB = ClientMappingProxyClass.getExhibitorDB(getContext());
            if (exhDB.GetCount() > 0)
                isEventDataDownloaded = true;
        }

        if (!isEventDataDownloaded) {
            SpeakersDB speakerDB = new SpeakersDB(app);
            if (speakerDB.GetCount() > 0)
                isEventDataDownloaded = true;
        }

        return isEventDataDownloaded;
    }

    /**
     * Decides, for one table, whether to queue its fetch, and returns whether the server reports a
     * change. deletedDate starts as the server's change date and neededDate is the date stored
     * after the last successful fetch. A fetch is queued when the stored date is earlier than
     * deletedDate during a full download, or whenever the stored date is earlier than the server's
     * re-download date. In the second case everything is refetched from the 1900-01-01 marker.
     */
    boolean AddWsReq(String ApiName, GetSynkDate synkDate, WSResponce responce) {
        String deletedDate = synkDate.GetDate(ApiName);
        String LastSyncDate = synkDate.GetReDownloadDate(ApiName);
        String neededDate = getFromPref(ApiName);

        // Keeps the later of the change and re-download dates, because this is the value saved
        // after the fetch, so the stored date never falls behind either one.
        if (CommonFunctions.HasValue(deletedDate)
                && CommonFunctions.HasValue(LastSyncDate)) {
            if (CommonFunctions.compareDate(deletedDate, LastSyncDate) < 0)
                deletedDate = LastSyncDate;
        }

        // decide whether this table needs to be synced
        boolean isSynkNeeded = !neededDate.equalsIgnoreCase(deletedDate);

        // isResync means the server wants a full refetch since the stored sync; it queues the
        // request even during a background check.
        boolean isResync = false;
        if (CommonFunctions.HasValue(neededDate)
                && CommonFunctions.HasValue(LastSyncDate)) {
            if (CommonFunctions.compareDate(neededDate, LastSyncDate) < 0)
                isResync = true;
        }

        // With both dates present, the stored date decides: on or after deletedDate means the
        // table is up to date.
        if (CommonFunctions.HasValue(neededDate)
                && CommonFunctions.HasValue(deletedDate)) {
            if (CommonFunctions.compareDate(neededDate, deletedDate) >= 0)
                isSynkNeeded = false;
            else
                isSynkNeeded = true;
        } else
            isSynkNeeded = true;
        // a missing stored or server date forces a sync
        if ((isSynkNeeded && (Boolean) startSynk.object) || isResync) {
            // 1900-01-01 is the marker each request builder treats as a full reload: it clears the
            // table before insert and filters TO_DELETE=0 instead of LAST_UPDATED.
            if (!CommonFunctions.HasValue(neededDate) || isResync)
                neededDate = "1900-01-01";
            // With no server date, the value saved after success falls back to neededDate.
            // Example: stored date D3, change date D5, re-download date D1: deletedDate stays D5,
            // isSynkNeeded is true and isResync is false, so the fetch asks for LAST_UPDATED>D3
            // only during a full download, and the method returns true.
            if (!CommonFunctions.HasValue(deletedDate))
                deletedDate = neededDate;


            if (ApiName.equals("SESSION")) {

                responce.AddRequest(AddSession(neededDate, deletedDate));
            } else if (ApiName.equals("EVENT_MORE")) {
                responce.AddRequest(AddEventMore(neededDate, deletedDate));

            } else if (ApiName.equals("SESSIONSPEAKER"))
                responce.AddRequest(AddMapping(neededDate, deletedDate));
            else if (ApiName.equals("SPEAKERS")) {
                responce.AddRequest(AddSpeaker(neededDate, deletedDate));
            } else if (ApiName.equals("HANDOUT")) {
                responce.AddRequest(AddHandout(neededDate, deletedDate));
            } else if (ApiName.equals("EXHIBITORS")) {
                responce.AddRequest(AddExhibitor(neededDate, deletedDate));
            } else if (ApiName.equals("EVENT_SPONSORS")) {
                responce.AddRequest(AddSponsor(neededDate, deletedDate));
            } else if (ApiName.equals("FLOORPLAN")) {
                // Floor plans need two requests, one for maps and one for coordinates; both
                // callbacks save the FLOORPLAN date.
                responce.AddRequest(AddFloorMap(neededDate, deletedDate));
                responce.AddRequest(AddFloorMapCoordinates(neededDate,
                        deletedDate));
            } else if (ApiName.equals("TRACKS"))
                responce.AddRequest(AddTrack(neededDate, deletedDate));
            else if(ApiName.equals("EVENT_TAGS")) {
                runTags.object = deletedDate;
                responce.AddRequest(AddTags());
            }
        }

        // The result depends only on the server's change date and the comparison, not on whether a
        // request was queued. During a background check it is what turns the refresh icon red.
        if (CommonFunctions.HasValue(synkDate.GetDate(ApiName)) && isSynkNeeded)
            return true;
        else
            return false;
    }

    /**
     * Builds the sponsor request. The 1900-01-01 marker clears the sponsor table and fetches all
     * live rows (TO_DELETE=0); any other date fetches rows with LAST_UPDATED after it. deletedDate
     * rides on runSponsor.object and is saved as EVENT_SPONSORS only on success, so a failed fetch
     * is asked for again on the next sync. runSponsor.object holds one date at a time, so only one
     * sponsor request should be in flight.
     */
    WSRequest AddSponsor(String neededDate, final String deletedDate) {
        runSponsor.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runSponsor, WSResponce.METHOD_POST);

        EventSponsorDB sponsorDB = new EventSponsorDB(getContext());

        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            sponsorDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String meetingCode = GetEventCode();
        String newMeetParam = CommonFunctions
                .getMeetingParam(meetingCode);
        String strReqParam = getResourceString(R.string.GetSponsors, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(sponsorDB);
        return request;
    }
    /**
     * Same date and filter scheme as AddSponsor, for the session table; runSession saves the date
     * as SESSION.
     */
    WSRequest AddSession(String neededDate, final String deletedDate) {
        runSession.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runSession, WSResponce.METHOD_POST);

        EventSessionDB sessionDB = new EventSessionDB(getContext());

        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            sessionDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String meetingCode = GetEventCode();
        String newMeetParam = CommonFunctions
                .getMeetingParam(meetingCode);
        String strReqParam = getResourceString(R.string.GetSessions, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(sessionDB);
        return request;
    }
    /**
     * Same scheme for EVENT_MORE, with the event code plus EventMoreList as the request's second
     * argument and an event filter from getEventMoreReqParam. On success runMore also calls
     * goEventDashboardBind.
     */
    WSRequest AddEventMore(String neededDate, final String deletedDate) {
        runMore.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                GetEventCode() + "EventMoreList", runMore, WSResponce.METHOD_POST);
        EventMoreDB eventMoreDB = new EventMoreDB(getContext());
        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            eventMoreDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String strReqParamNew = CommonFunctions.getEventMoreReqParam(GetEventCode());

        String strReqParam = getResourceString(R.string.GetEventMore, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam,
                filterNeed, strReqParamNew);

        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(eventMoreDB);
        return request;
    }
    /**
     * Tags ignore dates in the request; every fetch replaces the whole table, and AddWsReq sets
     * on runTags the date to save on success.
     */
    WSRequest AddTags() {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runTags, WSResponce.METHOD_POST);

        EventTagsDB tagsDB = new EventTagsDB(getContext());
        // The tag table is always cleared before insert, whatever dates AddWsReq compared.
        tagsDB.DeleteAllBeforeInsert = true;

        String strReqParam = getString(R.string.EventTags);
        String strReqParamNew = CommonFunctions
                .getTrackParam(GetEventCode());
        String strXML = CommonFunctions.getRequestBody(strReqParam, "",
                strReqParamNew);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(tagsDB);
        return request;
    }
    /**
     * Same scheme for sub-sessions, saved as SUBSESSION by runSubSession. AddWsReq has no branch
     * for this table.
     */
    WSRequest AddSubSession(String neededDate, final String deletedDate) {
        runSubSession.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runSubSession, WSResponce.METHOD_POST);
        EventSubSessionDB subSessionDB = new EventSubSessionDB(getContext());
        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            subSessionDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String meetingCode = GetEventCode();
        String newMeetParam = CommonFunctions
                .getMeetingParam(meetingCode);
        String strReqParam = getResourceString(R.string.GetSubSessions, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(subSessionDB);
        return request;
    }
    /**
     * Same scheme for sub-session speakers, saved as SUBSESSIONSPEAKER by
     * runSubSessionSpeakerList. AddWsReq has no branch for this table either.
     */
    WSRequest AddSubSessionSpeakerList(String neededDate, final String deletedDate) {
        runSubSessionSpeakerList.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runSubSessionSpeakerList, WSResponce.METHOD_POST);
        EventSubSessionSpeakerListDB subSessionSpeakerListDB = new EventSubSessionSpeakerListDB(getContext());
        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            subSessionSpeakerListDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String meetingCode = GetEventCode();
        String newMeetParam = CommonFunctions
                .getMeetingParam(meetingCode);
        String strReqParam = getResourceString(R.string.GetSubSpeakers, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(subSessionSpeakerListDB);
        return request;
    }
    /**
     * Same scheme, stored through TrackParser, with getTrackParam building the event filter;
     * runTrack saves the date as TRACKS.
     */
    WSRequest AddTrack(String neededDate, final String deletedDate) {
        runTrack.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runTrack, WSResponce.METHOD_POST);

        TrackParser trackParser = new TrackParser(getContext());

        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            trackParser.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String strReqParam = getResourceString(R.string.GetTracks, this);
        String strReqParamNew = CommonFunctions
                .getTrackParam(GetEventCode());
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                strReqParamNew);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(trackParser);
        return request;
    }
    /**
     * Fetches hotel info for the event with no date filter and no callback, so no sync date is
     * recorded for it.
     */
    WSRequest AddHotelInfo() {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", null, WSResponce.METHOD_POST);

        HotelInfoParser hotelInfoParser = new HotelInfoParser(getContext());

        String strReqParam = getResourceString(R.string.GetHotelnfo, this);
        String strReqParamNew = CommonFunctions
                .getTrackParam(GetEventCode());
        String strXML = CommonFunctions.getRequestBody(strReqParam, "",
                strReqParamNew);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(hotelInfoParser);
        return request;
    }
    /**
     * Session-to-speaker mapping; AddWsReq queues it for SESSIONSPEAKER, and runMapping saves the
     * date under that key.
     */
    WSRequest AddMapping(String neededDate, final String deletedDate) {
        runMapping.object = deletedDate;

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runMapping, WSResponce.METHOD_POST);

        MappingDB mappingDB = new MappingDB(getContext());

        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            mappingDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String meetingCode = GetEventCode();
        String newMeetParam = CommonFunctions
                .getMeetingParam(meetingCode);
        String strReqParam = getResourceString(R.string.GetMapping, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(mappingDB);
        return request;
    }
    /**
     * Same scheme for speakers, with the event code plus EventSpeakers as the request's second
     * argument; runSpeak saves the date as SPEAKERS.
     */
    WSRequest AddSpeaker(String neededDate, final String deletedDate) {
        runSpeak.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                GetEventCode() + "EventSpeakers", runSpeak, WSResponce.METHOD_POST);
        SpeakersDB speakersDB = new SpeakersDB(getContext());
        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            speakersDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String newMeetParam = CommonFunctions
                .getMeetingParam(GetEventCode());
        String strReqParam = getResourceString(R.string.GetSpeakers, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(speakersDB);
        return request;
    }

    /**
     * Replaces the exhibitor label table with a fresh fetch in its own batch, started at once
     * through Start. runExhib calls it after every successful exhibitor fetch.
     */
    public void AddExhbitorLabel() {
        ExhibitorLabelDB labelDB = new ExhibitorLabelDB(getContext());
        labelDB.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                GetEventCode() + "ExhibitorsLabelList", null, WSResponce.METHOD_POST);

        String newMeetParam = CommonFunctions
                .getMeetingParam(GetEventCode());

        String strReqParam = getString(R.string.GetExhibitorLevel);

        String strXML = CommonFunctions.getRequestBody(strReqParam, "",
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(labelDB);
        responce.AddRequest(request);

        responce.Start();
    }

    /**
     * Same scheme for handouts; runHand saves the date as HANDOUT and then calls goHandOutBind.
     */
    protected WSRequest AddHandout(String neededDate, final String deletedDate) {
        runHand.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runHand, WSResponce.METHOD_POST);
        HandOutDB handOutDB = new HandOutDB(getContext());

        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            handOutDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String newMeetParam = CommonFunctions
                .getMeetingParam(GetEventCode());
        String strReqParam = getResourceString(R.string.GetHandouts, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(handOutDB);
        return request;
    }

    /**
     * Same scheme for exhibitors. A full reload also deletes the user's exhibitor selections and,
     * for a signed-in user, sets the ME_ key to 1900-01-01T00:00:00. That value is not the bare
     * marker, so the next DownloadMySelectVisited asks for every selection updated after that time
     * without clearing its table again.
     */
    WSRequest AddExhibitor(String neededDate, final String deletedDate) {
        runExhib.object = deletedDate;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                GetEventCode() + "ExhibitorsList", runExhib, WSResponce.METHOD_POST);
        ExhibitorDB exhibitorDB = ClientMappingProxyClass.getExhibitorDB(getContext());
        String filterNeed = "";
        if (neededDate.equalsIgnoreCase("1900-01-01")) {
            filterNeed = "TO_DELETE=0";

            exhibitorDB.DeleteAllBeforeInsert = true;
            MyExhibitorDB_16 myExhDB = new MyExhibitorDB_16(getContext());
            myExhDB.DeleteAllExb();
            myExhDB.close();

            if (CommonFunctions.HasValue(GetUserID()))
                AppSharedPref.putString("ME_" + GetEventCode() + "_" + GetUserID(), "1900-01-01T00:00:00");
        } else
            filterNeed = "LAST_UPDATED>" + neededDate;

        String newMeetParam = CommonFunctions
                .getMeetingParam(GetEventCode());
        String strReqParam = getResourceString(R.string.GetExhibitors, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(exhibitorDB);
        return request;
    }

    /**
     * Floor maps are always replaced in full and carry no date filter, so neededDate is unused.
     * runMap downloads the map images after the rows are stored.
     */
    WSRequest AddFloorMap(String neededDate, final String deletedDate) {
        runMap.object = deletedDate;
        FloorMapParser parser = new FloorMapParser(getContext());
        parser.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "" + GetEventCode(), runMap, WSResponce.METHOD_POST);

        String newMeetParam = CommonFunctions
                .getMeetMapParam(GetEventCode());
        String strReqParam = getResourceString(R.string.GetMap, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, "",
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        return request;
    }

    /**
     * Map coordinates, also replaced in full; runMapCoordinates saves the FLOORPLAN date as well.
     */
    WSRequest AddFloorMapCoordinates(String neededDate, final String deletedDate) {
        runMapCoordinates.object = deletedDate;
        FloorMapDB parser = new FloorMapDB(getContext());
        parser.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "" + GetEventCode(), runMapCoordinates, WSResponce.METHOD_POST);

        String newMeetParam = CommonFunctions
                .getMeetMapCoordinateParam(GetEventCode());
        String strReqParam = getResourceString(R.string.GetMapCoordinates,
                this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, "",
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        return request;
    }

    /**
     * Each table callback below saves the date its builder put on object, keyed by table name,
     * only when isSuccess is true. A failed fetch leaves the old stored date, so AddWsReq asks
     * again on the next sync.
     */
    RunnableResponse runSession = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("SESSION", object.toString());
            }
        }
    };

    RunnableResponse runMore = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("EVENT_MORE", object.toString());
                goEventDashboardBind();
            }
        }
    };

    RunnableResponse runSubSession = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("SUBSESSION", object.toString());
            }
        }
    };

    RunnableResponse runSubSessionSpeakerList = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("SUBSESSIONSPEAKER", object.toString());
            }
        }
    };
    RunnableResponse runTrack = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("TRACKS", object.toString());
            }
        }
    };
    RunnableResponse runTags = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("EVENT_TAGS", object.toString());
            }
        }
    };

    RunnableResponse runMapping = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("SESSIONSPEAKER", object.toString());
            }
        }
    };

    RunnableResponse runHand = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("HANDOUT", object.toString());
                goHandOutBind();
            }
        }
    };
    RunnableResponse runSpeak = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("SPEAKERS", object.toString());
            }
        }
    };
    /**
     * Every successful exhibitor fetch starts a separate label download before the EXHIBITORS date
     * is saved.
     */
    RunnableResponse runExhib = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                AddExhbitorLabel();
                SaveToPref("EXHIBITORS", object.toString());
            }
        }
    };
    RunnableResponse runSponsor = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                SaveToPref("EVENT_SPONSORS", object.toString());
            }

        }
    };

    RunnableResponse runMapCoordinates = new RunnableResponse() {

        @Override
        public void run() {

            if (isSuccess) {
                SaveToPref("FLOORPLAN", object.toString());
            }
        }
    };

    /**
     * After the map rows are stored, reads every image URL from FloorMapParser and queues each for
     * download, starting only when there is at least one. Response is set to null after the
     * FLOORPLAN date is saved.
     */
    RunnableResponse runMap = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                FloorMapParser parser = new FloorMapParser(getContext());
                List<String> listUrl = parser.GetImageList();
                parser.close();
                WSResponce responce = new WSResponce(getContext());
                for (String url : listUrl) {
                    responce.AddDownloadFile(url);
                }
                if (listUrl.size() > 0)
                    responce.StartDownloadFiles();

                SaveToPref("FLOORPLAN", object.toString());
                Response = null;
            }
        }
    };

    /**
     * Requests the event's own record; startDrawing stores it. PerformLogin and a full download in
     * startSynk both queue it.
     */
    public WSRequest AddEventInfo() {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", startDrawing, WSResponce.METHOD_POST);
        String strXML = CommonFunctions.getRequestBody(
                getResourceString(R.string.GetEventDetail, this), "",
                CommonFunctions.getMeetingParam(GetEventCode()));

        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        return request;
    }


    /**
     * On success the record is parsed with UpdateOnly set and IsWSCalled is raised. The record is
     * then read back whether or not the call succeeded, so EventsDB's past flag and the
     * isREGInEvent preference follow the latest stored record. goEventBind always runs last.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {

            if (isSuccess) {
                Constants.IsWSCalled = true;
                NewEventInfoParser mobMeetCatParser = new NewEventInfoParser(getContext());
                mobMeetCatParser.SetResponse(Response);
                mobMeetCatParser.UpdateOnly = true;
                mobMeetCatParser.InsertRecodsFromResponce();
                mobMeetCatParser.close();
            }
            NewEventInfo eventInfo = getEventInfo();

            if (eventInfo != null) {
                EventsDB eventsDB = new EventsDB(getContext());
                eventsDB.Insert(GetEventCode(), eventInfo.IS_PAST);
                eventsDB.close();
                AppSharedPref.putBoolean("isREGInEvent", eventInfo.IS_REG);
            }

            goEventBind();
        }
    };


    /**
     * Reads the handouts linked to id for sessionDate; performHandOut keeps the result in the
     * handouts field.
     */
    public List<Handout> ReadHandout(String id,String sessionDate) {
        HandOutDB handoutDb = new HandOutDB(getContext());
        List<Handout> handouts = handoutDb.FromDatabase(id,sessionDate);
        handoutDb.close();
        return handouts;
    }

    /**
     * Downloads the user's selected sessions changed since the MS_ key stored per event and user.
     * An empty key becomes 1900-01-01, which clears the table and fetches all live rows. mySession
     * moves the key forward afterwards.
     */
    public WSRequest AddMySessions() {
        String lastSync = AppSharedPref.getString("MS_" + GetEventCode() + "_" + GetUserID(), "");
        if (!CommonFunctions.HasValue(lastSync))
            lastSync = "1900-01-01";

        MySessionDB sessionDB = new MySessionDB(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", mySession, WSResponce.METHOD_POST);

        String filterNeed = "";
        if (lastSync.equalsIgnoreCase("1900-01-01")) {
            sessionDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + lastSync;

        String newMeetParam = CommonFunctions.getMySessionReqParam(lastSync,
                GetEventCode(), "");

        String strReqParam = getResourceString(R.string.GetMySessions, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        request.SetdatabaseObj(sessionDB);
        return request;
    }

    /**
     * Uploads local my-session changes. updateStatusFromIsMySession runs before
     * GetInsertMySessions builds the XML, so the upload body reflects those updated statuses.
     * insertMySession updates the local statuses when the server answers success.
     */
    public WSRequest insertMySessionReq() {
        MySessionDB sessionDB = new MySessionDB(getContext());
        sessionDB.updateStatusFromIsMySession();
        String strXML = sessionDB.GetInsertMySessions();
        sessionDB.close();
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", insertMySession, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(
                getResourceString(R.string.GetMySessions, this), "", "",
                strXML));
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        return request;
    }

    /**
     * Copies notes from the old table into NotesDB_16 before GetInsertNotes builds the upload, so
     * those notes are part of it. insertNote updates their status on success.
     */
    public WSRequest insertNotesReq() {
        NotesDB_16 notesDB = new NotesDB_16(getContext());
        notesDB.insertNotesFromOldTable(getContext());
        String strXML = notesDB.GetInsertNotes();
        notesDB.close();
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", insertNote, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(
                getResourceString(R.string.GetMeetNotes, this), "", "", strXML));
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        return request;
    }

    /**
     * Success means ERROR_MESSAGE equals "success", ignoring case. An empty Response or any other
     * message leaves the local note statuses unchanged.
     */
    RunnableResponse insertNote = new RunnableResponse() {
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)
                    && CommonFunctions.GetFieldFromXML(Response,
                    "ERROR_MESSAGE")
                    .equalsIgnoreCase("success")) {
                NotesDB_16 notesDB = new NotesDB_16(getContext());

                try {
                    notesDB.updateStatusToNotes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notesDB.close();
            }
        }
    };

    /**
     * Downloads the event's notes with no date filter into NotesDB_16; runNotes does nothing
     * afterwards.
     */
    public WSRequest getNotesReq() {
        NotesDB_16 notesDB = new NotesDB_16(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runNotes, WSResponce.METHOD_POST);

        String strReqParamNew = CommonFunctions.getNotesReqParam(GetEventCode());

        String strReqParam = getResourceString(R.string.GetMeetNotes, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, "",
                strReqParamNew);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        request.SetdatabaseObj(notesDB);
        return request;
    }

    RunnableResponse runNotes = new RunnableResponse() {
        public void run() {
        }
    };

    /**
     * Fetches the user's personal sessions with no filter; myPersonalSession replaces the whole
     * table with the result.
     */
    public WSRequest AddMyPersonalSessions() {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", myPersonalSession, WSResponce.METHOD_POST);
        String strReqParam = getResourceString(R.string.GetPersonalSessions,
                this);
        String mem = CommonFunctions
                .getUserSessionParam(GetEventCode());

        String strXML = CommonFunctions.getRequestBody(strReqParam, "", mem);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        return request;
    }

    /**
     * Uploads exhibitor status as XML from MyExhibitorDB_16; insertExhStatus calls
     * updateStatusToExh after a "success" reply.
     */
    public WSRequest insertExhibitorStatusReq() {
        MyExhibitorDB_16 mExhDb = new MyExhibitorDB_16(getContext());
        String strXML = mExhDb.GetXml();
        mExhDb.close();
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", insertExhStatus, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(
                getResourceString(R.string.InsertUserEXBInfo, this), "", "",
                strXML));
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        return request;
    }

    RunnableResponse insertExhStatus = new RunnableResponse() {
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)
                    && CommonFunctions.GetFieldFromXML(Response,
                    "ERROR_MESSAGE")
                    .equalsIgnoreCase("success")) {
                MyExhibitorDB_16 mExDB = new MyExhibitorDB_16(getContext());
                mExDB.updateStatusToExh();
                mExDB.close();
            }
        }
    };

    /**
     * Uses the same success test as insertNote. An exception from the status update is printed and
     * the DB is still closed.
     */
    RunnableResponse insertMySession = new RunnableResponse() {
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)
                    && CommonFunctions.GetFieldFromXML(Response,
                    "ERROR_MESSAGE")
                    .equalsIgnoreCase("success")) {
                MySessionDB sessionDB = new MySessionDB(getContext());
                try {
                    sessionDB.updateLocalStatusToMySess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sessionDB.close();
            }
        }
    };
    /**
     * Stores the downloaded sessions and then moves the MS_ key forward. With rows, it becomes the
     * newest row date, with the space turned into "T", but only if that is later than the stored
     * key; it also sets the MyWS_ flag. With no rows it goes back to 1900-01-01T00:00:00. Example:
     * key "D1T10:00:00" and newest row "D2 09:00:00" save "D2T09:00:00".
     */
    RunnableResponse mySession = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                String message = CommonFunctions.GetFieldFromXML(Response,
                        "RESPONSE");
                if (CommonFunctions.HasValue(message))
                    getHomeInstance().AddPointForAnimation(message);
                MySessionDB mySessionDB = new MySessionDB(getContext());
                mySessionDB.SetResponse(Response);
                try {
                    mySessionDB.updateUserIDToMySession();
                    mySessionDB.updateStatusToMySession();

                    int count = mySessionDB.GetCount();
                    String lastSync = AppSharedPref.getString(
                            "MS_" + GetEventCode() + "_"
                                    + GetUserID(), "1900-01-01T00:00:00");

                    if (count > 0) {
                        AppSharedPref.putBoolean("MyWS_" + GetEventCode()
                                + "_" + GetUserID(), true);
                        String LastSyncDate = mySessionDB.GetMAXDate()
                                .replace(" ", "T");

                        if (CommonFunctions.convertStringToDate(
                                "yyyy-MM-dd'T'HH:mm:ss", LastSyncDate)
                                .after(CommonFunctions.convertStringToDate(
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        lastSync)))
                            AppSharedPref.putString(
                                    "MS_" + GetEventCode() + "_"
                                            + GetUserID(), LastSyncDate);
                    } else {
                        AppSharedPref.putString(
                                "MS_" + GetEventCode() + "_"
                                        + GetUserID(), "1900-01-01T00:00:00");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mySessionDB.close();
                goSessionBind();
            }

            // Cleared on every outcome, success or not, so PerformLogin can start again.
            isMySessionWSLoading = false;
        }
    };

    /**
     * On success deletes all personal sessions and inserts the response, so the table matches the
     * server's list. Errors are printed, and goSessionBind still runs.
     */
    RunnableResponse myPersonalSession = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {

                MyPersonalSessionDB mySessionDB = new MyPersonalSessionDB(getContext());
                mySessionDB.SetResponse(Response);
                try {
                    mySessionDB.DeleteAll();
                    mySessionDB.InsertRecodsFromResponce();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mySessionDB.close();
                goSessionBind();
            }
        }
    };

    /**
     * Stand-alone my-session sync: the upload, then the selected-session and personal-session
     * downloads in one batch started through Start.
     */
    public void GetMySessions() {
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(insertMySessionReq());
        responce.AddRequest(AddMySessions());
        responce.AddRequest(AddMyPersonalSessions());

        responce.Start();
    }

    /**
     * Same keyed scheme as AddMySessions, using the ME_ key. Only an empty key gives the bare
     * 1900-01-01 marker that clears the selections table.
     */
    public WSRequest DownloadMySelectVisited() {
        String lastSync = AppSharedPref.getString("ME_" + GetEventCode() + "_" + GetUserID(), "");
        if (!CommonFunctions.HasValue(lastSync))
            lastSync = "1900-01-01";
        MyExhibitorDB_16 myExhibitorDB = new MyExhibitorDB_16(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", downloadSel, WSResponce.METHOD_POST);

        String filterNeed = "";
        if (lastSync.equalsIgnoreCase("1900-01-01")) {
            myExhibitorDB.DeleteAllBeforeInsert = true;
            filterNeed = "TO_DELETE=0";
        } else
            filterNeed = "LAST_UPDATED>" + lastSync;

        String newMeetParam = CommonFunctions.getUserExbParam("", lastSync, GetEventCode());

        String strReqParam = getResourceString(R.string.InsertUserEXBInfo, this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, filterNeed,
                newMeetParam);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        request.SetdatabaseObj(myExhibitorDB);
        return request;
    }

    /**
     * After the selections are stored, calls addSelectedVisitedCol on ExhibitorDB and
     * UpdateAllExbStatus on MyExhibitorDB_16. With rows, the ME_ key moves to the newest row date
     * when that is later; with none, it becomes the current GMT time, so the next download asks
     * only for changes after now.
     */
    RunnableResponse downloadSel = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                String message = CommonFunctions.GetFieldFromXML(Response,
                        "RESPONSE");

                if (CommonFunctions.HasValue(message))
                    getHomeInstance().AddPointForAnimation(message);

                ExhibitorDB exhibitorDB = new ExhibitorDB(getContext());
                exhibitorDB.addSelectedVisitedCol();
                exhibitorDB.close();
                MyExhibitorDB_16 myexhibitorDB = new MyExhibitorDB_16(getContext());

                myexhibitorDB.UpdateAllExbStatus();

                int count = myexhibitorDB.GetCount();
                String lastSync = AppSharedPref.getString(
                        "ME_" + GetEventCode() + "_"
                                + GetUserID(), "1900-01-01T00:00:00");

                if (count > 0) {
                    String LastSyncDate = myexhibitorDB.GetMAXDate()
                            .replace(" ", "T");

                    if (CommonFunctions.convertStringToDate(
                            "yyyy-MM-dd'T'HH:mm:ss", LastSyncDate)
                            .after(CommonFunctions.convertStringToDate(
                                    "yyyy-MM-dd'T'HH:mm:ss",
                                    lastSync)))
                        AppSharedPref.putString("ME_" + GetEventCode() + "_"
                                + GetUserID(), LastSyncDate);
                } else {
                    AppSharedPref.putString("ME_" + GetEventCode() + "_"
                            + GetUserID(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                }
                myexhibitorDB.close();
                goHandOutBind();
            }

        }
    };

    /**
     * On main listing screens reloads the floor map list and shows the floor button only when at
     * least one map exists; its click opens the chooser with fromSession off and exhibitor status
     * on. On other screens the button is hidden. On a listing screen with no maps, the button's
     * visibility is left unchanged.
     */
    public void showHideFloorButton() {
        if (isEventMainListingScreens()) {
            listMap.clear();
            FloorMapParser parser = new FloorMapParser(getContext());
            listMap = parser.GetList();
            parser.close();
            if (listMap.size() > 0) {
                if(getContext()!=null) {
                    ImageView imgFloor = (ImageView) getContext().findViewById(R.id.imgFloorMap);
                    imgFloor.setVisibility(View.VISIBLE);
                    imgFloor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performFloorMapClick(false,true);
                        }
                    });
                }
            }
        }else{
            if(getContext()!=null)
                getContext().findViewById(R.id.imgFloorMap).setVisibility(View.GONE);
        }
    }

    /**
     * Visibility follows isShowRefreshButtonForEvent. A press deletes the cached More folder and
     * starts a full sync with isFromRefresh set, which makes startSynk run the batch through
     * Start.
     */
    public void showHideRefreshButton(){
        if (getContext() != null) {
            ImageView imgRefresh = (ImageView) getContext().findViewById(R.id.imgRefresh);
            imgRefresh.setVisibility(isShowRefreshButtonForEvent() ? View.VISIBLE : View.GONE);
            imgRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isFromRefresh = true;
                    File folder = CommonFunctions.GetCatcheDir("More", getContext());
                    CommonFunctions.deleteDir(folder);
                    GetInfo(getContext(), true);
                }
            });
        }
    }

    /**
     * Red drawable while ShowRedIcon is true, white otherwise; does nothing when getContext()
     * returns null.
     */
    private void showHideRedIcon(){
        if (getContext() != null) {
            if (ShowRedIcon) {
                ((ImageView) getContext().findViewById(R.id.imgRefresh)).setImageResource(R.drawable.refresh_red);
            } else {
                ((ImageView) getContext().findViewById(R.id.imgRefresh)).setImageResource(R.drawable.refresh_white);
            }
        }
    }
    /**
     * The registered badge appears only on listing screens other than the event detail and
     * dashboard page, and only for a signed-in user who is registered in the event. Otherwise the
     * drawable and the touch listener are both removed.
     */
    public void showHideBadgeIcon() {
        if (getContext() != null){
            TextView txtHeader = (TextView) getContext().findViewById(R.id.txtHeader);
            boolean isRegInEvent = false;
            isRegInEvent = (isEventMainListingScreens() && !(this instanceof EventDetailFragment) && !(this instanceof DashboardPageFragment)) && CommonFunctions.HasValue(GetUserID()) && isREGInEvent();

            if (txtHeader != null) {
                txtHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(isRegInEvent ? R.drawable.registered: 0, 0, 0, 0);
            }
            if (isRegInEvent) {
                txtHeader.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int DRAWABLE_LEFT = 0;
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // A press counts as a badge tap when its raw X is at most the header's
                            // left edge minus the badge width plus 200 px. Example: left 40 and a
                            // 48 px badge give a limit of 192, so a press at 150 opens the QR code
                            // screen and consumes the event.
                            if (event.getRawX() <= (txtHeader.getLeft() -
                                    txtHeader.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width() + 200)) {
                                startActivity(new Intent(getContext(),ShowQRCode.class));
                                return true;
                            }
                        }
                        return false;
                    }
                });

            } else
                txtHeader.setOnTouchListener(null);

            txtHeader.invalidate();
        }
    }

    /**
     * Refresh shows on EventMoreActivity, or on a ConnectFeedFragment inside an event, when on a
     * tablet or when no LastID is set; on tablets it also shows for sub-session detail.
     */
    public boolean isShowRefreshButtonForEvent(){
        return (this instanceof EventMoreActivity || (this instanceof ConnectFeedFragment && CommonFunctions.HasValue(GetEventCode())))&&(isTablet || !CommonFunctions.HasValue(LastID)) ||
                (isTablet && this instanceof EventSubSessionDetailActivity);
    }

    /**
     * True for dashboards, the main event lists and the connect listing screens when on a tablet
     * or when LastID is empty. On tablets it is also true for the session, speaker, exhibitor and
     * sub-session detail screens.
     */
    public boolean isEventMainListingScreens(){
        return (isDashboardMainScreens()
                || this instanceof EventSessionActivity
                || this instanceof SpeakersListActivity
                || this instanceof ExhibitorsListActivity
                || this instanceof EventTrackActivity
                || this instanceof EventMoreActivity
                || isConnectMainListingScreens()) && (isTablet || !CommonFunctions.HasValue(LastID))
                ||(isTablet && ( this instanceof EventSessionDetailActivity
                || this instanceof EventSpeakerDetail
                || this instanceof ExhibitorDetail
                || this instanceof EventSubSessionDetailActivity));
    }

    private boolean isDashboardMainScreens(){
        return this instanceof DashboardEventFragment
                || this instanceof DashboardPageFragment;
    }

    /**
     * Ads show when an event is open and the showAdds preference is on, or outside an event when
     * that preference is on, on a tablet, on a left connect listing or on a member screen;
     * otherwise hideAds runs. In every shown case the top container and flipAdd are hidden and the
     * bottom container gets a flipper before StartAds posts the ads run.
     */
    public void showHideAds() {
        try {

            boolean hasEventCode = CommonFunctions.HasValue(GetEventCode());
            if (!hasEventCode && (AppSharedPref.getShowAdds() || isTablet || isLeftConnectListingScreens()|| this instanceof NewMemberProfile
                    || this instanceof MemberLocator|| this instanceof CompanyRosterActivity) || hasEventCode && AppSharedPref.getShowAdds()) {
                if (CommonFunctions.HasValue(GetEventCode())) {

                    if (getTopAdContainer() != null)
                        getTopAdContainer().setVisibility(View.GONE);

                    if(getContextBase().findViewById(R.id.flipAdd)!=null)
                        getContextBase().findViewById(R.id.flipAdd).setVisibility(View.GONE);

                    // Bottom-ad screens use the flipEventAdBottom flipper and other event screens
                    // use flipEventAds. When the container holds no flipper with that ID, its
                    // children are removed and a new flipper is added with a 5000 ms flip
                    // interval.
                    if (isAdsShowAtBottom()) {
                        ViewGroup bottomAdLayout = getBottomAdContainer();
                        viewFlipperAds = bottomAdLayout.findViewById(R.id.flipEventAdBottom);


                        if(bottomAdLayout!=null)
                            bottomAdLayout.setVisibility(View.VISIBLE);

                        if (viewFlipperAds == null) {
                            bottomAdLayout.removeAllViews();
                            viewFlipperAds = new CustomViewFlipper(getContext());
                            viewFlipperAds.setId(R.id.flipEventAdBottom);
                            viewFlipperAds.setFlipInterval(5000);
                            bottomAdLayout.addView(viewFlipperAds);
                        }
                    } else {
                        if (getContextBase().findViewById(R.id.flipAdd) != null)
                            getContextBase().findViewById(R.id.flipAdd).setVisibility(View.GONE);

                        if (getTopAdContainer() != null)
                            getTopAdContainer().setVisibility(View.GONE);

                        ViewGroup bottomAdLayout = getBottomAdContainer();
                        viewFlipperAds = bottomAdLayout.findViewById(R.id.flipEventAds);
                        if(bottomAdLayout!=null)
                            bottomAdLayout.setVisibility(View.VISIBLE);

                        if (viewFlipperAds == null) {
                            if(bottomAdLayout!=null) {
                                bottomAdLayout.removeAllViews();
                                viewFlipperAds = new CustomViewFlipper(getContext());
                                viewFlipperAds.setId(R.id.flipEventAds);
                                viewFlipperAds.setFlipInterval(5000);

                                bottomAdLayout.addView(viewFlipperAds);
                                viewFlipperAds = getContext().findViewById(R.id.flipEventAds);
                            }
                        }
                    }
                } else {
                    // Outside an event, both branches fit the same flipEventAdBottom flipper into
                    // the bottom container.
                    if (!isLeftConnectListingScreens() && !(this instanceof NewMemberProfile) && !(this instanceof MemberLocator) && !(this instanceof CompanyRosterActivity)) {

                        getTopAdContainer().setVisibility(View.GONE);
                        getContextBase().findViewById(R.id.flipAdd).setVisibility(View.GONE);
                        ViewGroup bottomAdLayout = getBottomAdContainer();
                        viewFlipperAds = bottomAdLayout.findViewById(R.id.flipEventAdBottom);
                        bottomAdLayout.setVisibility(View.VISIBLE);
                        if (viewFlipperAds == null) {
                            bottomAdLayout.removeAllViews();
                            viewFlipperAds = new CustomViewFlipper(getContext());
                            viewFlipperAds.setId(R.id.flipEventAdBottom);
                            viewFlipperAds.setFlipInterval(5000);
                            bottomAdLayout.addView(viewFlipperAds);
                        }

                    } else {

                        getTopAdContainer().setVisibility(View.GONE);
                        getContextBase().findViewById(R.id.flipAdd).setVisibility(View.GONE);
                        ViewGroup bottomAdLayout = getBottomAdContainer();
                        viewFlipperAds = bottomAdLayout.findViewById(R.id.flipEventAdBottom);
                        bottomAdLayout.setVisibility(View.VISIBLE);
                        if (viewFlipperAds == null) {
                            bottomAdLayout.removeAllViews();
                            viewFlipperAds = new CustomViewFlipper(getContext());
                            viewFlipperAds.setId(R.id.flipEventAdBottom);
                            viewFlipperAds.setFlipInterval(5000);
                            bottomAdLayout.addView(viewFlipperAds);
                        }
                    }
                }

                StartAds();
            } else {
                hideAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isAdsShowinCustomView() {
        return this instanceof EventSessionActivity || this instanceof SpeakersListActivity;
    }

    /**
     * Screens whose ads sit in the bottom strip; the social dashboard counts only inside an event.
     * onTabFragmentPresented, showHideAds and the two bottom-ad animations branch on this.
     */
    protected boolean isAdsShowAtBottom() {
        return this instanceof EventSessionActivity
                || this instanceof SpeakersListActivity
                || this instanceof EventTrackActivity
                || this instanceof CompanyRosterActivity
                || this instanceof ExhibitorsListActivity
                || this instanceof SponsorListActivity
                || this instanceof MyBoard
                || this instanceof LeaderBoard
                || this instanceof JobBoardFragment
                || this instanceof EventSessionDetailActivity
                || this instanceof NewMemberProfile
                || this instanceof MemberLocator
                || isConnectMainListingScreens()||(CommonFunctions.HasValue(GetEventCode()) && this instanceof DashboardSocialActivity);
    }

    protected ViewGroup getAdsParent() {
        return  (ViewGroup) getContext().findViewById(R.id.RLMain);
    }

    /**
     * On tablets the container is looked up on the home screen; on phones it is looked up through
     * getContext().
     */
    @Override
    protected LinearLayout getBottomAdContainer() {
        if (isTablet)
            return (LinearLayout) getHomeInstance().findViewById(R.id.LLBottomAdContainer);
        else
            return (LinearLayout) getContext().findViewById(R.id.LLBottomAdContainer);
    }

    /**
     * Looks up LLBottomAdContainer with the same tablet and phone split as getBottomAdContainer.
     */
    @Override
    protected LinearLayout getTopAdContainer() {
        if (isTablet)
            return (LinearLayout) getHomeInstance().findViewById(R.id.LLBottomAdContainer);
        else
            return (LinearLayout) getContext().findViewById(R.id.LLBottomAdContainer);
    }

    /**
     * Visible means the container exists, has a child, and its first child is VISIBLE; the end of
     * hideBottomAd sets that child to GONE.
     */
    protected boolean isBottomAdVisible() {
        return getBottomAdContainer() != null && getBottomAdContainer().getChildCount() > 0
                && getBottomAdContainer().getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /**
     * Slides the strip back to zero translation. When hideBottomAd saved a height in the view tag,
     * the height also grows from 0 to that value, and both animations run together with a
     * decelerating curve of factor 2. The first child is made visible before the animation starts.
     */
    @Override
    protected void showBottomAd() {
        if (isAdsShowAtBottom() || (isLeftConnectListingScreens()) || this instanceof NewMemberProfile|| this instanceof MemberLocator|| this instanceof CompanyRosterActivity) {
            final LinearLayout view = getBottomAdContainer();

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0);
            objectAnimator.setInterpolator(new DecelerateInterpolator(2));
            animatorSet.playTogether(objectAnimator);
            if(view.getTag()!=null) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) view.getTag());
            valueAnimator.setInterpolator(new DecelerateInterpolator(2));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // On the final frame WRAP_CONTENT replaces the fixed pixel value. Example: a
                    // saved height of 120 animates 0 to 120 and then becomes wrap, so later
                    // content can resize the strip.
                    if (animation.getAnimatedFraction() != (float) 1)
                        layoutParams.height = animatedValue;
                    else
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                }
            });
                animatorSet.playTogether(valueAnimator);
            }
            if (view.getChildCount() > 0)
                view.getChildAt(0).setVisibility(View.VISIBLE);

            animatorSet.start();
        }
    }

    /**
     * Slides the strip down by its own height while shrinking it to 0, both accelerating with
     * factor 2. At the end the height is pinned at 0 and the first child is set to GONE. Example:
     * a 120 px strip ends at translationY 120 and height 0.
     */
    @Override
    protected void hideBottomAd() {
        if (isAdsShowAtBottom() || (isLeftConnectListingScreens()) || this instanceof NewMemberProfile|| this instanceof CompanyRosterActivity) {
            final LinearLayout view = getBottomAdContainer();
            // Must be saved before the animation starts, so showBottomAd knows which height to
            // restore.
            view.setTag(view.getHeight());
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight());
            animator.setInterpolator(new AccelerateInterpolator(2));
            ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(), 0);
            valueAnimator.setInterpolator(new AccelerateInterpolator(2));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = animatedValue;
                    view.setLayoutParams(layoutParams);
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator);
            set.playTogether(valueAnimator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = 0;
                    view.setLayoutParams(layoutParams);
                    if (view.getChildCount() > 0)
                        view.getChildAt(0).setVisibility(View.GONE);

                }
            });
            set.start();
        }
    }

    /**
     * On phones, outside a detail view, hides the handout and new-tweet buttons.
     */
    public void hideSessionDetailButtons() {
        if (!isTablet && !inDetail() && getContext() != null) {
                getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
                getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the handouts for id and sessionDate. A single handout opens at once; several show a
     * titled chooser whose picked index becomes Position. A null or empty list does nothing.
     */
    public void performHandOut(String id,String sessionDate,boolean performSecurity) {
        handouts = ReadHandout(id,sessionDate);
        if (handouts != null && handouts.size() > 0) {
            if (handouts.size() == 1) {
                Position = 0;
                PerformOpenHandout(performSecurity);

            } else {

                int position = 0;
                String[] item = new String[handouts.size()];
                for (Handout i : handouts) {
                    item[position] = i.TITLE;
                    position++;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getContext());
                builder.setTitle(getMessage(getContext(), "APP_Handouts"));
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position of
                        // the selected item
                        Position = which;
                        PerformOpenHandout(performSecurity);
                    }
                });
                builder.show();
            }
        }
    }


    /**
     * Returns true in this class, so the unsecured path of PerformOpenHandout shows
     * HandoutNotForYou unless a subclass overrides this.
     */
    public boolean isInvalidHandout(Handout handout){
        return true;
    }

    /**
     * Logs analytics and then takes one of two paths. With ADDL_SECURITY and performSecurity set,
     * a signed-in user is checked by the server through runHandValidation. Otherwise sign-in and
     * event registration are checked locally, and openFile runs only if isInvalidHandout returns
     * false. In either path, a missing sign-in starts the login screen for a result and stops.
     */
    public void PerformOpenHandout(boolean performSecurity) {

        final Handout obj = handouts.get(Position);
        updateHandoutAnalytics(obj);
        if (obj.ADDL_SECURITY && performSecurity) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
                return;
            }
        } else {
            if (obj.REG_REQUIRED && !CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
                return;
            }

            // The cached copy is deleted for an unregistered user, so a later openFile finds no
            // file and downloads it again instead of opening it from the cache.
            if (obj.REG_REQUIRED && !(isREGInEvent())) {
                File file = CommonFunctions.GetCatcheFilePathWithoutUpdate(
                        GetHandoutFileName(), getContext());
                if (file.exists())
                    file.delete();

                ShowAlert(getMessage(getContext(), "HandoutNotForYou"));
                return;
            }

            if(isInvalidHandout(obj)){
                ShowAlert(getMessage(getContext(), "HandoutNotForYou"));
                return;
            }

            openFile();
            return;

        }

        // secured handouts are validated by the server before opening
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", runHandValidation, WSResponce.METHOD_POST);

        String strReqParamNew = CommonFunctions.getHandoutSecurityReqParam(obj.HANDOUT_ID);

        String strReqParam = getResourceString(R.string.HandoutValidation,
                this);
        String strXML = CommonFunctions.getRequestBody(strReqParam, "",
                strReqParamNew);
        request.AddParameters("request body", strXML);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();

    }

    public void scrollTo(final int x, final int y, final NestedScrollView scrollview) {
        if (scrollview != null) {
            scrollview.post(new Runnable() {
                public void run() {
                    scrollview.scrollTo(x, y);
                }
            });
        }
    }

    public void scrollTo(final int x, final int y, final ScrollView scrollview) {
        if (scrollview != null) {
            scrollview.post(new Runnable() {
                public void run() {
                    scrollview.scrollTo(x, y);
                }
            });
        }
    }

    /**
     * ERROR_CODE "0" opens the file; any other code shows ERROR_MSG. An empty response does
     * nothing.
     */
    RunnableResponse runHandValidation = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String result = CommonFunctions.GetFieldFromXML(Response,
                        "ERROR_CODE");
                String message = CommonFunctions.GetFieldFromXML(Response,
                        "ERROR_MSG");
                if (result.equals("0"))
                    openFile();
                else
                    ShowAlert(message);
            }
        }
    };

    /**
     * Opens the cached copy when it exists. Otherwise it downloads the HANDOUT URL into that cache
     * path with this fragment as listener, and onCompleted takes over.
     */
    void openFile() {
        File file = CommonFunctions.GetCatcheFilePathWithoutUpdate(
                GetHandoutFileName(), getContext());
        if (file.exists()) {
            openFileInApp();
        } else {

            DownloadTask task;
            task = new DownloadTask(getContext(), file, 0);
            task.SetListner(this);
            task.execute(handouts.get(Position).HANDOUT);

        }
    }

    /**
     * Uses the URL's last path segment as the file name; when that segment holds both "?" and "=",
     * the handout TITLE is used instead. Example: ".../files/guide.pdf" gives "guide.pdf", while
     * ".../get?id=7" gives the title.
     */
    private String GetHandoutFileName() {
        Handout obj = handouts.get(Position);
        String FileName = obj.HANDOUT
                .substring(obj.HANDOUT.lastIndexOf("/") + 1);
        if (FileName.contains("?") && FileName.contains("="))
            FileName = obj.TITLE;
        return FileName;
    }

    /**
     * After a download, a SUCCESS-free HANDOUT activity is logged and openFileInApp runs once the
     * logging completes. Without a user ID, openFile also runs at once and now finds the cached
     * copy.
     */
    @Override
    public void onCompleted(File file) {

        getHomeInstance().InsertUserActivity(handouts.get(Position).HANDOUT_ID, "HANDOUT", SubCode,
                handouts.get(Position).HANDOUT_TYPE, new BaseActivity.OnCompletelistner() {

                    @Override
                    public void onComplete() {

                        openFileInApp();

                    }

                    @Override
                    public void onFail() {

                    }
                });

        if (!CommonFunctions.HasValue(GetUserID()))
            openFile();
    }

    /**
     * A failed download shows the localized error toast and opens nothing.
     */
    @Override
    public void onError() {
        Toast.makeText(
                getContext(),
                getMessage(getContext(), "App_Error_dowloading"),
                Toast.LENGTH_LONG).show();

    }

    /**
     * Non-cancelable chooser between the original cached file and its Edit_ copy, both opened in
     * EditImageActivity. If the chosen file is missing, the activity starts without any extras.
     */
    private void showOpenDialog() {
        String[] options = {getMessage(getContext(), "APP_Open_Original"), getMessage(getContext(), "APP_Open_Edited")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position of the selected item

                Intent intent = new Intent(getContext(),EditImageActivity.class);

                if (which == 0) {
                    File file = CommonFunctions.GetCatcheFilePathWithoutUpdate(GetHandoutFileName(), getContext());
                    if (file.exists()) {
                        System.out.println("CHECK THIS FILENAME ONCLICK ORG "+file);
                        intent.putExtra("FilePath", String.valueOf(file));
                        intent.putExtra("FileName",GetHandoutFileName());
                        intent.putExtra("Header",handouts.get(Position).TITLE);
                    }
                }
                else {
                    File file = CommonFunctions.GetCatcheFilePathWithoutUpdate("Edit_"+GetHandoutFileName(), getContext());
                    if (file.exists()) {
                        System.out.println("CHECK THIS FILENAME ONCLICK EDT "+file);
                        intent.putExtra("FilePath", String.valueOf(file));
                        intent.putExtra("FileName",GetHandoutFileName());
                        intent.putExtra("Header",handouts.get(Position).TITLE);
                    }
                }

                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * A cached PDF opened from session detail, exhibitor detail or all handouts goes to
     * EditImageActivity when the App_Is_PDF_Editing_Enabled message is "1", with a choice of
     * original or edited when an Edit_ copy exists; otherwise it goes to PdfViewerActivity with
     * sharing shown. Any other file goes to the system viewer by MIME type, and if no app can
     * handle it the HANDOUT URL opens in the web view.
     */
    void openFileInApp() {
        final File file = CommonFunctions.GetCatcheFilePathWithoutUpdate(GetHandoutFileName(), getContext());
        final File editedfile = CommonFunctions.GetCatcheFilePathWithoutUpdate("Edit_"+GetHandoutFileName(), getContext());
        final boolean isFromAllHandouts = this instanceof AllHandoutsFragment;
        // Marks the entry as downloaded in the shared list when the screen is the all-handouts
        // list.
        if(isFromAllHandouts)
         handouts.get(Position).DOWNLOADED = true;
        if (file.exists() && file.getName().contains(".pdf") && (this instanceof EventSessionDetailActivity|| this instanceof ExhibitorDetail|| isFromAllHandouts)) {

            if(getMessage(getContext(), "App_Is_PDF_Editing_Enabled").equalsIgnoreCase("1"))
            {
                if(editedfile.exists()) {
                    showOpenDialog();

                } else{

                Intent intent = new Intent(getContext(),EditImageActivity.class);
                intent.putExtra("FilePath", String.valueOf(file));
                intent.putExtra("FileName",GetHandoutFileName());
                intent.putExtra("Header",handouts.get(Position).TITLE);
                startActivity(intent);
                }
            }else{

            Intent intent = new Intent(getContext(), PdfViewerActivity.class);
            intent.putExtra("uri", Uri.fromFile(file));
            intent.putExtra("header", handouts.get(Position).TITLE);
            intent.putExtra("isShowShareIcon", true);
            startActivity(intent);
            }
        } else {
            try {

                Intent newIntent = new Intent(Intent.ACTION_VIEW);

                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri fileUri = null;

                // From Android N, file URIs passed to other apps must come through FileProvider
                // with a read grant; older versions accept a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    fileUri = FileProvider.getUriForFile(
                            getHomeInstance(),
                            "com.elneza.mosaic365.provider",
                            file);
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }else{
                    fileUri = Uri.fromFile(file);
                }

                newIntent.setDataAndType(fileUri, CommonFunctions.getMimeType(file.getAbsolutePath()));



                // The viewer is started from the application context, which requires
                // FLAG_ACTIVITY_NEW_TASK.
                MosaicApplication.getInstance().
                        startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                openURLInWebView(handouts.get(Position).HANDOUT, handouts.get(Position).TITLE);
            }
        }
    }

    /**
     * Shows and fills the TextView when text has a value, otherwise hides it.
     */
    public void setText(String text, TextView textView) {
        if (CommonFunctions.HasValue(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else
            textView.setVisibility(View.GONE);
    }

    /**
     * Same test, but it toggles the given parent view, so the whole parent hides when the text is
     * empty.
     */
    public void setText(String text, TextView textView, View viewParent) {
        if (CommonFunctions.HasValue(text)) {
            textView.setText(text);

            viewParent.setVisibility(View.VISIBLE);
        } else
            viewParent.setVisibility(View.GONE);
    }

    /**
     * Returns the sub-sessions that addSubSessionToMySesssion reports for SessionID.
     */
    protected ArrayList<EventSessions> addSubSession(String SessionID) {
        EventSessionDB db = new EventSessionDB(getContext());
        ArrayList<EventSessions> listSubSession = db.addSubSessionToMySesssion(SessionID);
        db.close();
        return listSubSession;
    }

    protected void showAddSubSessionConfimationAlert(final ArrayList<EventSessions> listSubSession) {
        showAddSubSessionConfimationAlert(listSubSession, null);
    }

    /**
     * On Yes, each sub-session that passes validateSession is added to my sessions; those that
     * fail are collected and handed to showAddSubSessionAlert for the event's conflict policy.
     * When none fail, the listener and onSessionAdded run. On No, only the listener runs.
     */
    protected void showAddSubSessionConfimationAlert(final ArrayList<EventSessions> listSubSession, final OnSessionAdded listener) {
        new CustomDialog().showAlertWithTwoButton(getContext(),
                getMessage(getContext(), "alertTitle"),
                getMessage(getContext(), "APP_Confimation_Add_SubSession"),
                getMessage(getContext(), "APP_Yes"),
                getMessage(getContext(), "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        EventSessionDB eventSessionDB = new EventSessionDB(getContext());
                        MySessionDB mySessionDB = new MySessionDB(getContext());

                        ArrayList<EventSessions> listPresentSubSession = new ArrayList<EventSessions>();
                        for (EventSessions sessions : listSubSession) {
                            if (eventSessionDB.validateSession(sessions, getContext())) {
                                mySessionDB.MySessionInsert(sessions.SESSION, false, true);
                            } else
                                listPresentSubSession.add(sessions);
                        }
                        mySessionDB.close();

                        if (listPresentSubSession.size() > 0)
                            showAddSubSessionAlert(listPresentSubSession, listener);
                        else {
                            if (listener != null)
                                listener.onSessionAdded();
                            onSessionAdded();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onSessionAdded();
                    }
                });
    }

    /**
     * CONFLICT_CHECK "1" asks whether to add the conflicting sub-sessions anyway, and "2" only
     * shows the restriction alert and adds nothing. Any other value shows nothing and calls no
     * listener.
     */
    protected void showAddSubSessionAlert(final ArrayList<EventSessions> listSubSession, final OnSessionAdded listener) {

        NewEventInfoParser eventInfoParser = new NewEventInfoParser(getContext());
        String conflictCheck = eventInfoParser.getString(GetEventCode(), "CONFLICT_CHECK");
        eventInfoParser.close();

        if (conflictCheck.equalsIgnoreCase("1")) {

            new CustomDialog().showAlertWithTwoButton(getContext(),
                    getMessage(getContext(), "alertTitle"),
                    getMessage(getContext(), "APP_Add_SubSession_Conflict"),
                    getMessage(getContext(), "APP_Yes"),
                    getMessage(getContext(), "APP_No"),
                    new CustomDialog.AlertTwoButtonListener() {

                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            MySessionDB mySessionDB = new MySessionDB(getContext());

                            for (EventSessions sessions : listSubSession) {
                                mySessionDB.MySessionInsert(sessions.SESSION, false, true);
                            }
                            mySessionDB.close();

                            onSessionAdded();
                            if (listener != null)
                                listener.onSessionAdded();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            if (listener != null)
                                listener.onSessionAdded();
                        }
                    });
        } else if (conflictCheck.equalsIgnoreCase("2")) {
            new CustomDialog().showAlert(getContext(), null,
                    getMessage(getContext(), "APP_Restrict_Alert_Session"),
                    getMessage(getContext(), "APP_OK"),
                    new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            onSessionAdded();
                            if (listener != null)
                                listener.onSessionAdded();
                        }
                    });
        }

    }

    /**
     * Called after a dialog answer, including No; it is not called when CONFLICT_CHECK is neither
     * "1" nor "2".
     */
    public interface OnSessionAdded {
        public void onSessionAdded();
    }

    /**
     * Empty hook run when sub-sessions were added without conflict, when conflicting ones were
     * added, or when the restriction alert is acknowledged.
     */
    protected void onSessionAdded() {

    }

    /**
     * Records an EVENT/REFRESH click with a GMT timestamp, labelled with Header, or with the
     * localized dashboard name when Header is empty.
     */
    protected void updateEventRefreshAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "REFRESH", GetEventCode(), "", "CLICK", "", CommonFunctions
                .getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "EVENT REFRESH", CommonFunctions.HasValue(Header) ? Header : getMessage(getContext(), "APP_Dashboard"));
        analyticsDB.close();
    }

    /**
     * HANDOUT_TYPE "S" logs as SESSION. Otherwise a sponsor exhibitor detail logs as SPONSORS, and
     * everything else logs as EXHIBITOR.
     */
    protected void updateHandoutAnalytics(Handout obj) {
        String category = "";

        if (obj.HANDOUT_TYPE.equalsIgnoreCase("S"))
            category = "SESSION";
        else if (this instanceof ExhibitorDetail && ((ExhibitorDetail) this).isSponsor)
            category = "SPONSORS";
        else
            category = "EXHIBITOR";

        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", category, GetEventCode(), SubCode,
                "HANDOUT", obj.HANDOUT_ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", obj.TITLE, "");
        analyticsDB.close();
    }

    /**
     * Logs a floor map click with map_id, the given sub-module and label, and the selected source
     * when one is set.
     */
    protected void updateFloorMapAnalytics(String category, String subModule, String analyticsSubCode, String map_id) {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", category, GetEventCode(), subModule, "CLICK", map_id, CommonFunctions
                .getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", analyticsSubCode, getMessage(getContext(), "APP_Floor_Map"));
        analyticsDB.close();
    }

    /**
     * A session is live only strictly inside its interval: a date equal to the begin or end time
     * is not live, and a missing time means not live.
     */
    protected boolean isLiveSession(EventSessions eventSession, Date date) {
        Date start = eventSession.BEGIN_DATE_TIME;
        Date end = eventSession.END_DATE_TIME;
        return end != null && start != null && date.after(start) && date.before(end);
    }


    /**
     * Builds the event's current wall-clock time from the current UTC millis plus
     * UTC_OFFSET_MINUTE minutes. The result is formatted as a UTC string and parsed back through
     * convertStringToDate, which drops the milliseconds. Example: 12:00:00.500 UTC with an offset
     * of 330 formats as "T17:30:00".
     */
    public Date getUTCDateTime() {
        NewEventInfo objNew = getEventInfo();
        long timeZoneInMillis = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
        Date dbDate = new Date(timeZoneInMillis + (objNew.UTC_OFFSET_MINUTE) * 1000 * 60);
        String strNow = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        strNow = format.format(dbDate);
        dbDate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", strNow);
        return dbDate;
    }
}
