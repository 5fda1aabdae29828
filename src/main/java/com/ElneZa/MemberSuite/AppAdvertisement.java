/*
 * Downloads sponsor banner ads from the web service, caches them, and shows them either in a view
 * flipper or in a popup window, and can also put a menu banner at the top of a menu container.
 * reset asks a sync endpoint for the sponsor dates and calls GetAdsFromServer when the stored date
 * is older or the cache file is missing. The shared callback getfromServer parses the list,
 * records the sync date, fills the "App" entry of map and calls AddAds. The ShowAds overloads set
 * the module context and load ads from memory, the cache or the server. AddAds filters the ads
 * into flipAdd, then pops the popup or starts flipping, while stopAdd sets StopAdd and cancels
 * timers and handlers so that later callbacks show nothing.
 */
package com.ElneZa.MemberSuite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AppAdvertisement {
    /**
     * Gets one ImageView per accepted ad; each child's tag holds its ad, which SetRandomNumber and
     * showMenuAd read back.
     */
    public CustomViewFlipper flipAdd;
    private HomeScreen act;
    private PopupWindow pwAds;
    private ViewGroup mList;
    private RequestManager imageLoader;
    /**
     * Only the "App" key is written and read here, filled either by getfromServer or from the
     * "Ads" cache file.
     */
    private HashMap<String, List<GetSponsorshipData>> map = new HashMap<>();
    private Handler mhandler = new Handler();
    /**
     * Drives random-mode rotation; startFlipping replaces it on each call and stopAdd cancels it.
     */
    private Timer timer = new Timer();
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    /**
     * Index of the flipper child now shown; showMenuAd also uses it to pick which ad the menu
     * banner carries.
     */
    private int randomChild;
    /**
     * Starts true, so nothing appears until a ShowAds call clears it; AddAds, startFlipping and
     * runadd all do nothing while it is true.
     */
    private boolean StopAdd = true;
    /**
     * Display mode (RND, ROT or FIXED) taken from the last ad AddAds accepted; startFlipping reads
     * it to choose how to rotate.
     */
    private int AddType;
    private String Module = "", SubModule = "", SubCode = "";

    /**
     * Maps "Module|SubModule" to a pipe-joined string of image IDs already reported, so an
     * impression for one image is sent once per module context.
     */
    private HashMap<String, String> mapAnalytics;

    private static AppAdvertisement instance;
    private View MenuAds;
    /**
     * Returns this for chaining; while pwAds is set, AddAds shows the ads in the popup and
     * startFlipping skips flipping.
     */
    public AppAdvertisement setPopupWindow(PopupWindow pw)
    {
        pwAds = pw;
        return this;
    }

    public void setMenuAdContainer(ViewGroup _mList)
    {
        mList = _mList;
    }

    /**
     * Returns null until reset has run on some object.
     */
    public static AppAdvertisement GetInstance(){
        return instance;
    }

    /*
     * Inisialize the Object, this initalisation will download and store advertisements for the Application
     */
    public void Inisialize(HomeScreen _act, View MenuAds ,ViewGroup _mList) {
        // act must be set before reset, because the sync callback and GetAdsFromServer use it for
        // cache file paths and strings.
        act = _act;
        this.MenuAds = MenuAds;
        mList = _mList;
        reset(_act);
    }


    public void reset(Context context) {
        WSResponce responce = new WSResponce(context);

        // The response callback decides whether a fresh sponsor download is needed by comparing
        // the stored sync date with the server's dates.
        WSRequest requestGetSmartSync = new WSRequest(Constants.WSUrl + "/" + "GetData", "SMK_SPONSORS", new RunnableResponse() {
            @Override
            public void run() {
                if (CommonFunctions.HasValue(Response)) {
                    GetSynkDate getSInkDate = new GetSynkDate(Response);
                    String serverDate = getSInkDate.GetDate("SPONSORS");
                    String redownloadDate = getSInkDate.GetReDownloadDate("SPONSORS");
                    String dateFromShared = AppSharedPref.getString("SPONSORS");
                    if (CommonFunctions.HasValue(dateFromShared)) {
                        // A stored date that cannot be parsed in this pattern is replaced by
                        // 1900-01-01T00:00:00, so it compares as older than any server date and
                        // forces a download.
                        Date date = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", dateFromShared);
                        if(date == null){
                            dateFromShared = "1900-01-01T00:00:00";
                        }
                    }
                    boolean isDateUpdated;
                    boolean isReDonwnload;
                    // A re-download is requested only when both dates exist and the stored date is
                    // earlier than the re-download date.
                    if (CommonFunctions.HasValue(dateFromShared) && CommonFunctions.HasValue(redownloadDate)) {
                        isReDonwnload = CommonFunctions.compareDate(dateFromShared, redownloadDate) < 0;
                    } else {
                        isReDonwnload = false;
                    }
                    // A missing server or stored date counts as updated, so a first run with
                    // nothing stored downloads.
                    if (CommonFunctions.HasValue(serverDate) && CommonFunctions.HasValue(dateFromShared)) {
                        isDateUpdated = CommonFunctions.compareDate(dateFromShared, serverDate) < 0;
                    } else {
                        isDateUpdated = true;
                    }
                    // A download runs when the server date is newer, when the "Ads" cache file
                    // does not exist, or when a re-download is requested.
                    if (isDateUpdated
                            || !CommonFunctions.GetCatcheFilePath("Ads", act).exists() || isReDonwnload) {

                        // When the re-download date is later than the server date, it becomes the
                        // mark to store, so the next check finds the stored date equal to it, not
                        // earlier, and does not download again.
                        if(CommonFunctions.HasValue(serverDate) && CommonFunctions.HasValue(redownloadDate) && CommonFunctions.compareDate(serverDate, redownloadDate) < 0)
                        {
                            serverDate = redownloadDate;
                        }
                        // The date reaches getfromServer through its object field and is saved to
                        // shared preferences only after a successful download.
                        getfromServer.object = serverDate;
                        GetAdsFromServer("", "");
                    }
                }
            }
        }, WSResponce.METHOD_POST);
        String requestBodyforSMK = CommonFunctions.getSmartSyncParam("");
        // Wraps the GetSmartSync method name around the sync parameters into the single body
        // parameter the GetData endpoint takes.
        String requestBody = CommonFunctions.getRequestBody(context.getString(R.string.GetSmartSync), "", requestBodyforSMK);
        requestGetSmartSync.AddParameters("request body", requestBody);
        requestGetSmartSync.SetUploadJsonResponce(true);
        responce.AddRequest(requestGetSmartSync);
        responce.StartInBackGround();
        // The instance is published once the request has been queued, before any response arrives.
        instance = this;
    }

    /**
     * Reads ads from the "<event code>_ImageSub" cache file named by the stored event code from
     * GetEventCode, not by the EventCode argument; if that file is empty, sponsorshipData keeps
     * its previous list.
     */
    public void ShowAds(CustomViewFlipper flipAdd, String EventCode, final String module, final String submodule, final String subcode) {
        StopAdd = false;
        this.flipAdd = flipAdd;
        Module = module;
        SubModule = submodule;
        SubCode = subcode;
        String data = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", act));
        if (CommonFunctions.HasValue(data)) {
            GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(data);
            sponsorshipData = sponsorshipDataParser.GetList();
        }
        AddAds();
    }

    public void ShowAds(CustomViewFlipper _flipAdd, String eventCode, final String module, final String modcode, final String subcode, boolean newDownload) {
        // When newDownload is false, StopAdd stays true, so the download still refreshes the cache
        // but AddAds shows nothing.
        StopAdd = !newDownload;
        flipAdd = _flipAdd;
        Module = modcode;
        SubModule = modcode;
        SubCode = subcode;
        GetAdsFromServer("Event", eventCode);
    }

    /**
     * Shows app-wide ads with an empty module context.
     */
    public void ShowAds(CustomViewFlipper flipAdd) {
        ShowAds(flipAdd, "", "", "");
    }

    public void ShowAds(CustomViewFlipper flipAdd, final String module, final String moduleCode, final String subCode) {
        StopAdd = false;
        this.flipAdd = flipAdd;
        Module = module;
        SubModule = moduleCode;
        SubCode = subCode;
        // The in-memory "App" list is used first; the cache file and the server are tried only
        // when it is absent or empty.
        if (map.get("App") != null && map.get("App").size() != 0) {
            sponsorshipData = map.get("App");
            AddAds();
        } else {
            // The cache file counts as fresh when daysBetween reports less than one day since
            // SPONSORSLAST, the download time that getfromServer saves.
            Date sponsorsLastDate = new Date(AppSharedPref.getLong("SPONSORSLAST"));
            Date todaysDate = new Date();
            long diff = CommonFunctions.daysBetween(sponsorsLastDate, todaysDate);
            if (diff < 1) {
                String data = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", act));
                GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(data);
                sponsorshipData = sponsorshipDataParser.GetList();
                map.put("App", sponsorshipData);
                AddAds();
            } else {
                GetAdsFromServer("", "");
            }
        }
    }

    /**
     * Shared callback for every ad download. It calls AddAds even on an empty response, which
     * re-shows the current list or hides the flipper when nothing qualifies.
     */
    RunnableResponse getfromServer = new RunnableResponse() {

        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(Response);
                sponsorshipData = sponsorshipDataParser.GetList();
                // In module 3 the parsed list is shown but not stored in map, and no sync date is
                // saved.
                if (BaseActivity.CurrentModule != 3) {
                    // Sync date and download time are saved only when object holds a date string
                    // other than "false".
                    if (getfromServer.object != null && !getfromServer.object.toString().equalsIgnoreCase("false")) {
                        AppSharedPref.putString("SPONSORS", getfromServer.object.toString());
                        AppSharedPref.putLong("SPONSORSLAST", new Date().getTime());
                    }
                    map.put("App", sponsorshipData);
                }
            }
            AddAds();
            super.run();
        }
    };

    /**
     * When an event code is set, the sync key becomes "<code>_ImageSub" instead of "Ads", which
     * matches the file ShowAds reads.
     */
    private void GetAdsFromServer(String moduleType, String meeting) {
        log("GetAdsFromServer : - "+ meeting + ", "+moduleType);
        // Empty moduleType and meeting request app-wide ads; "Event" with an event code requests
        // that event's ads.
        String RequestBody = CommonFunctions.getImageSubParam(moduleType, meeting);
        String ServiceMethod = act.getString(R.string.GetImagesSub);
        // Restricts the query to enabled images.
        String WhereClause = "IMAGE_ENABLED=1";
        String SmartSyncCode = "Ads";
        if (CommonFunctions.HasValue(GetEventCode()))
            SmartSyncCode = GetEventCode() + "_ImageSub";
        // Every download goes through getfromServer, so all responses end in AddAds.
        WSRequest requestActivWSHandler = new WSRequest(Constants.WSUrl + "/" + "GetData", SmartSyncCode, getfromServer, WSResponce.METHOD_POST);
        WSResponce _wsResponce = new WSResponce(act);
        String requestBody = CommonFunctions.getRequestBody(ServiceMethod, WhereClause, RequestBody);
        requestActivWSHandler.AddParameters("request body", requestBody);
        requestActivWSHandler.SetUploadJsonResponce(true);
        _wsResponce.AddRequest(requestActivWSHandler);
        _wsResponce.StartInBackGround();
    }

    /**
     * Rebuilds the flipper from scratch on each call. An ad is kept only when it has an image URL
     * for the device type and IMAGE_ENABLED is set, when in module 9 it is also LOCATOR_ENABLED,
     * and when isOverriden accepts it. Any exception during these checks drops that ad.
     */
    private void AddAds() {
        if (!StopAdd) {
            if (flipAdd != null && sponsorshipData != null) {
                flipAdd.removeAllViews();
                for (GetSponsorshipData data : sponsorshipData) {
                    boolean add = true;
                    String url = BaseActivity.isTablet ? data.IMAGE_TABLET_PATH
                            : data.IMAGE_PATH;
                    try {
                        if (CommonFunctions.HasValue(url) && data.IMAGE_ENABLED) {
                            if (BaseActivity.CurrentModule == 9 && data.LOCATOR_ENABLED
                                    || BaseActivity.CurrentModule != 9) {
                                if (isOverriden(data)) {
                                    // a missing image type still keeps the ad
                                    try {
                                        // AddType ends up as the type of the last kept ad; a type
                                        // matching none of rnd, rot or fix leaves the previous
                                        // value.
                                        if (BaseActivity.isTablet && data.TABLET_IMAGE_TYPE.equalsIgnoreCase("rnd")) {
                                            AddType = Constants.RND;
                                        } else if (BaseActivity.isTablet && data.TABLET_IMAGE_TYPE.equalsIgnoreCase("rot")) {
                                            AddType = Constants.ROT;
                                        } else if (BaseActivity.isTablet && data.TABLET_IMAGE_TYPE.equalsIgnoreCase("fix")) {
                                            AddType = Constants.FIXED;
                                        } else if (!BaseActivity.isTablet && data.IMAGE_TYPE.equalsIgnoreCase("rnd")) {
                                            AddType = Constants.RND;
                                        } else if (!BaseActivity.isTablet && data.IMAGE_TYPE.equalsIgnoreCase("rot")) {
                                            AddType = Constants.ROT;
                                        } else if (!BaseActivity.isTablet && data.IMAGE_TYPE.equalsIgnoreCase("fix")) {
                                            AddType = Constants.FIXED;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    add = false;
                                }
                            } else {
                                add = false;
                            }
                        } else {
                            add = false;
                        }
                    } catch (Exception ignored) {
                        add = false;
                    }

                    if (add)
                        flipAdd.addView(GetAdsView(data, false));
                }
                // With at least one child, the popup is used when pwAds is set and flipping
                // otherwise; with none, the flipper is hidden.
                if (flipAdd.getChildCount() > 0) {
                    if (pwAds != null) {
                        flipAdd.setVisibility(View.VISIBLE);
                        // The popup is anchored at the bottom of the content view and raised by
                        // the footer's height, so it sits just above the footer.
                        pwAds.showAtLocation((View) act.findViewById(android.R.id.content), Gravity.BOTTOM, 0, act.findViewById(R.id.LLEventFooter).getHeight());
                        try {
                            // The message holds seconds and is multiplied by 1000, so "8" gives
                            // 8000 ms; a missing or unparsable value falls back to 5000 ms.
                            bannerAdTime = Long.parseLong(BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_BannerAd_TimeSeconds")) * 1000;
                        } catch (Exception ed) {
                            bannerAdTime = 5000;
                        }
                        // The popup dismisses itself after bannerAdTime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (pwAds != null && pwAds.isShowing()) {
                                        pwAds.dismiss();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }, bannerAdTime);
                    } else
                        startFlipping();
                } else {
                    flipAdd.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Display time in milliseconds, recomputed from the message before each use.
     */
    long bannerAdTime = 5000;

    /**
     * With no event code every ad passes; with one, only ads flagged OVERRIDEN are shown.
     */
    private boolean isOverriden(GetSponsorshipData data)
    {
        if(CommonFunctions.HasValue(GetEventCode()) && data != null)
        {
            return data.OVERRIDEN;
        }
        else
        {
            return true;
        }
    }

    /**
     * An empty result means no event is selected, which switches cache names and download
     * parameters to the app-wide set.
     */
    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * For a menu banner, the image and click link come from organization settings rather than the
     * ad, data may be null, and AbsListView params are used because the view may become a ListView
     * header.
     */
    View GetAdsView(final GetSponsorshipData data, final boolean For_Menu) {
        ImageView ivAddImage = new ImageView(act);
        imageLoader = Glide.with(act);
        String ImageUrl = "";
        if(For_Menu)
            ImageUrl = BaseActivity.isTablet ? getOrg("MENU_BANNERAD_TABLET") : getOrg("MENU_BANNERAD");
        else
            ImageUrl = BaseActivity.isTablet ? data.IMAGE_TABLET_PATH
                    : data.IMAGE_PATH;
        // Height is 66 dp on tablets and 50 dp on phones, converted to pixels.
        int IMAGE_Height = BaseActivity.isTablet ? 66 : 50;
        IMAGE_Height = CommonFunctions.convertDpToPixel(IMAGE_Height, act);
        if(For_Menu)
        {
            ivAddImage.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMAGE_Height));
            ivAddImage.setScaleType(ImageView.ScaleType.FIT_XY);
            ivAddImage.setAdjustViewBounds(true);
        }
        else
        {
            ivAddImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMAGE_Height));
            ivAddImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }
        imageLoader.load(ImageUrl).into(ivAddImage);
        // The ad is kept in the tag for the click handler, SetRandomNumber and showMenuAd.
        ivAddImage.setTag(data);
        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    GetSponsorshipData data = (GetSponsorshipData) v.getTag();
                    AppAnalytic analyticsnew = new AppAnalytic(act);
                    // The click is reported before any navigation.
                    analyticsnew.SendAnalytic("SPONSOR", SubModule, data.IMAGE_ID, "", SubCode, false, For_Menu);
                    String ClickURL = "";
                    if(For_Menu)
                        ClickURL = getOrg("MENU_BANNERAD_URL");
                    else
                        ClickURL = data.IMAGE_LINK;
                    if (CommonFunctions.HasValue(ClickURL)) {
                        // Links starting with "http" open in the in-app web view; any other value
                        // is passed as an event code to the home screen, but only when no event is
                        // selected.
                        if (ClickURL.startsWith("http")) {
                            openURL(v, ClickURL);
                        } else {
                            if(!CommonFunctions.HasValue(GetEventCode()))
                            Constants.HomeInstance.getEventInfoFromServer(ClickURL, false);
                        }
                    }
                }
                else{
                    // A null tag occurs only for a menu banner built without an ad, so only the
                    // menu link is followed.
                    if(For_Menu)
                    {
                        String ClickURL = getOrg("MENU_BANNERAD_URL");
                        if (CommonFunctions.HasValue(ClickURL) && ClickURL.startsWith("http")) {
                            openURL(v, ClickURL);
                        }
                    }
                }
            }

        });

        return ivAddImage;
    }

    private void openURL(View v, String ClickURL) {
        // Opens the web view only with network access; otherwise an alert with a single OK button
        // is shown.
        if (CommonFunctions.checkNetworkRechability(v.getContext())) {
            Intent i = new Intent(v.getContext(), LoadWebview.class);
            i.putExtra("Data", ClickURL);
            act.startActivity(i);
        } else {
            new CustomDialog().showAlert(v.getContext(), null,
                    BaseActivity.getMessage(v.getContext(), "internetUnavailable"), BaseActivity.getMessage(v.getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {

                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Picks a first child, then rotates only when the device is a tablet, an event is selected or
     * act.mf is set, and no popup is in use; otherwise runadd shows the flipper for a while after
     * 3 seconds.
     */
    public void startFlipping() {
        SetRandomNumber();
        if (!StopAdd) {
            if ((BaseActivity.isTablet || CommonFunctions.HasValue(AppSharedPref.getString("EventCode")) || act.mf != null) && pwAds == null) {
                flipAdd.setVisibility(View.VISIBLE);
                // In RND mode a new timer calls SetRandomNumber at once and then every
                // bannerAdTime; ROT uses the flipper's own flipping; FIXED stays on the chosen
                // child.
                if (AddType == Constants.RND) {
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();

                    try {
                        bannerAdTime = Long.parseLong(BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_BannerAd_TimeSeconds")) * 1000;
                    } catch (Exception ed) {
                        bannerAdTime = 5000;
                    }
                    timer.scheduleAtFixedRate(new TimerTask() {

                        @Override
                        public void run() {
                            SetRandomNumber();
                        }

                    }, 0, bannerAdTime);
                } else if (AddType == Constants.ROT) {
                    flipAdd.startFlipping();
                }
            } else {
                mhandler.postDelayed(runadd, 3000);
            }
        }
    }

    /**
     * With several children it draws until the index differs from the current one, so the same ad
     * never shows twice in a row: with 3 children and child 1 showing, it picks 0 or 2. With no
     * children randomChild is left unchanged.
     */
    void SetRandomNumber() {
        try {
            Random random = new Random();
            if (flipAdd.getChildCount() == 1)
                randomChild = 0;
            else if (flipAdd.getChildCount() > 1) {

                int i = 0;
                do {
                    i = random.nextInt(flipAdd.getChildCount());
                } while (i == randomChild);
                randomChild = i;
            }
            // The timer calls this from a background thread, so view changes are posted to the UI
            // thread.
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    flipAdd.setDisplayedChild(randomChild);
                    String ImageID = "";
                    // The image ID is taken from the ad stored in the tag of the child now shown.
                    View child = flipAdd.getChildAt(randomChild);
                    if (child != null && child.getTag() instanceof GetSponsorshipData) {
                        GetSponsorshipData data = (GetSponsorshipData) child.getTag();
                        ImageID = data.IMAGE_ID;
                    }
                    AndroidLog.e("AppAnalytics", "Showing -" + Module + " - "
                            + SubModule + " - " + ImageID);
                    // When the module context changes, the map is cleared so IDs reported on the
                    // previous screen do not block impressions on the new one.
                    String Key = Module + "|" + SubModule;
                    if (mapAnalytics == null) {
                        mapAnalytics = new HashMap<String, String>();
                    } else {
                        if (mapAnalytics.containsKey(Key)) {
                            String v = mapAnalytics.get(Key);
                            // The check is a substring match on the pipe-joined string of IDs.
                            if (!v.contains(ImageID)) {
                                v += "|" + ImageID;
                                mapAnalytics.put(Key, v);
                                AndroidLog.e("AppAnalytics", "ADIMPRESSION-" + Module + " - "
                                        + SubModule + " - " + ImageID);
                                AppAnalytic analyticsnew = new AppAnalytic(act);
                                analyticsnew.SendAnalytic("ADIMPRESSION", Module, SubModule, ImageID);
                            }
                        } else {
                            mapAnalytics.clear();
                            mapAnalytics.put(Key, ImageID);
                            AndroidLog.e("AppAnalytics", "ADIMPRESSION-" + Module + " - "
                                    + SubModule + " - " + ImageID);
                            AppAnalytic analyticsnew = new AppAnalytic(act);
                            analyticsnew.SendAnalytic("ADIMPRESSION", Module, SubModule, ImageID);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces any existing menu banner: a ListView loses only its header, and other containers
     * are emptied. The new banner is tagged with the ad at randomChild, so a click reports that
     * ad's ID, but its image and link come from organization settings.
     */
    public void showMenuAd() {
        try {
            String MENU_BANNERAD = BaseActivity.isTablet ? getOrg("MENU_BANNERAD_TABLET") : getOrg("MENU_BANNERAD");

                if (CommonFunctions.HasValue(MENU_BANNERAD)) {
                    if (MenuAds != null) {
                        if (mList instanceof ListView) {
                            ((ListView) mList).removeHeaderView(MenuAds);
                        } else {
                            mList.removeAllViews();
                        }
                    }

                    // Without a flipper child at randomChild, the banner is built with a null tag,
                    // which limits its click handling to the menu link.
                    if (flipAdd != null && flipAdd.getChildAt(randomChild) != null)
                        MenuAds = GetAdsView((GetSponsorshipData) flipAdd.getChildAt(randomChild).getTag(), true);
                    else
                        MenuAds = GetAdsView(null, true);
                    if (mList instanceof ListView)
                        ((ListView) mList).addHeaderView(MenuAds);

                    else
                        mList.addView(MenuAds);
                    AndroidLog.e("AppAnalytics", "ADIMPRESSION-"+"MENU"+" -  - ");
                    AppAnalytic analyticsnew = new AppAnalytic(act);
                    analyticsnew.SendAnalytic("ADIMPRESSION", "MENU", "", "");
                } else {
                    if (MenuAds != null) {
                        if (mList instanceof ListView) {
                            ((ListView) mList).removeHeaderView(MenuAds);
                        } else {
                            mList.removeAllViews();
                        }
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the flipper only if it is hidden and ads are not stopped, then schedules dismisadd to
     * hide it after bannerAdTime.
     */
    Runnable runadd = new Runnable() {
        @Override
        public void run() {
            if (flipAdd != null && flipAdd.getVisibility() != View.VISIBLE && !StopAdd) {
                flipAdd.setVisibility(View.VISIBLE);
                try {
                    bannerAdTime = Long.parseLong(BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_BannerAd_TimeSeconds")) * 1000;
                } catch (Exception ed) {
                    bannerAdTime = 5000;
                }
                mHandlerDismis.postDelayed(dismisadd, bannerAdTime);
            }
        }
    };

    Handler mHandlerDismis = new Handler();
    /**
     * Hides the flipper again at the end of the timed showing that runadd started.
     */
    Runnable dismisadd = new Runnable() {
        @Override
        public void run() {
            if (flipAdd != null && flipAdd.getVisibility() == View.VISIBLE)
                flipAdd.setVisibility(View.GONE);
        }
    };

    /**
     * Clearing pwAds makes a later AddAds start flipping instead of reusing the popup; pending
     * runadd and dismisadd posts are removed so they cannot reopen or touch the flipper.
     */
    public void stopAdd() {
        StopAdd = true;
        pwAds = null;
        timer.cancel();
        timer.purge();
        if (mhandler != null)
            mhandler.removeCallbacks(runadd);
        if (mHandlerDismis != null)
            mHandlerDismis.removeCallbacks(dismisadd);
        if(flipAdd != null) {
            flipAdd.setVisibility(View.GONE);
            flipAdd.stopFlipping();
        }
    }

    /**
     * Reads an organization setting through a new OrganzationController on each call.
     */
    public String getOrg(String Keys) {
        return new OrganzationController().getString(Keys, act);
    }
    /**
     * Writes debug output under the tag "test".
     */
    public void log(String s){Log.d("test",s);}
}
