/*
 * Serves as a shared base activity: every subclass gets theming from organization colors,
 * resource-string lookups, permission checks, crash reporting by email and the sync of
 * organization data from the web service. GetOrganisationInfo sends the organization request, and
 * its startDrawing callback then queues one batch of follow-up requests (org details, resources,
 * menu, dashboard, profile, countries, states, regions) against the returned service URL. The
 * caller's callback is kept in startDrawing.object so it runs after that whole batch. onCreate,
 * onStart, setContentView and onResume apply status bar, colors, header gradients and
 * missing-table refills in lifecycle order, reading and writing static state in Constants and
 * AppSharedPref.
 */
package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;
import com.ElneZa.MemberSuite.Connect.EditFeedCommentActivity;
import com.ElneZa.MemberSuite.Connect.FeedDetailActivity;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.RegionDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Databases.TimeZoneDB;
import com.ElneZa.MemberSuite.Databases.UserOrganizationDB;
import com.ElneZa.MemberSuite.EnlargeImage.ImageEnlarge;
import com.ElneZa.MemberSuite.Events.AskQuestionActivity;
import com.ElneZa.MemberSuite.Events.CheckoutActivity;
import com.ElneZa.MemberSuite.Events.FloorMap;
import com.ElneZa.MemberSuite.Events.QAListActivity;
import com.ElneZa.MemberSuite.Events.RegBadgeActivity;
import com.ElneZa.MemberSuite.Events.RegBadgeMaintenanceActivity;
import com.ElneZa.MemberSuite.Events.RegCardInfoActivity;
import com.ElneZa.MemberSuite.Events.RegProgramActivity1;
import com.ElneZa.MemberSuite.Events.RegProgramActivity2;
import com.ElneZa.MemberSuite.Events.RegistrationActivity;
import com.ElneZa.MemberSuite.Events.ShowFirepacContributionActivity;
import com.ElneZa.MemberSuite.Events.ShowQRCode;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.bean.TimeZoneInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CommonActivity extends AppCompatActivity {

    /**
     * Static and shared by all activities; each onCreate overwrites it with the current device
     * check.
     */
    public static boolean isTablet = true;
    /**
     * Read from the ChangeOrientation boolean resource in onCreate; when false and ChangeOri is
     * true, the activity is locked to portrait.
     */
    public boolean ChangeOrientation = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      // Uses the brand color already held in Constants: onCreate runs before onStart, so
      // updateColors has not run yet for this activity.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(Constants.brandcolor);
        }
        // Initialized before any AppSharedPref read below and in the getters, which all depend on
        // it.
        AppSharedPref.Inisialize(this);

        //Uncaught Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(onBlooey);

        // permitAll lifts StrictMode thread checks, so disk and network calls made on the main
        // thread, such as the database lookups here, are not flagged.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        isTablet = CommonFunctions.isTablet(this);
        ChangeOrientation=getResources().getBoolean(R.bool.ChangeOrientation);
        // ChangeOri is a field initializer set to true, so portrait is forced unless a subclass
        // clears it or the resource allows rotation.
        if(ChangeOri && !ChangeOrientation)
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Update Org Urls
        OrganizationInfo organizationInfo = getCurrentOrganisazion();
        // Points later web service calls at the default organization's URL when one is stored;
        // otherwise Constants.WSUrl keeps its current value.
        if (organizationInfo != null && CommonFunctions.HasValue(organizationInfo.WebService_Url))
            Constants.WSUrl = organizationInfo.WebService_Url;

    }

    /**
     * Returns an empty string when no event is stored; header coloring treats that as the no-event
     * case.
     */
    public String GetEventCode()
    {
        return  AppSharedPref.getString("EventCode","");
    }
    /**
     * Replaces the stored event code with a fixed directory code for modules 8, 29 and 40; any
     * other module value gets the stored event code, for example module 5 with code "ABC" returns
     * "ABC".
     */
    public String GetMeetingCode()
    {
        String    EVENT_CODE=AppSharedPref.getString("EventCode","");
        if(HomeScreen.CurrentModule== 8)
        {
            EVENT_CODE="DIRECTORY_OLD";
        }
        else if(HomeScreen.CurrentModule== 29)
        {
            EVENT_CODE="DIRECTORY";
        }
        else if(HomeScreen.CurrentModule== 40)
        {
            EVENT_CODE="DIRECTORY2";
        }
        return  EVENT_CODE;
    }
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Theme is applied after inflation because ChangeHeaderColor looks up LLHeader in the new
     * layout; HomeScreen is skipped.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if(!(this instanceof HomeScreen))
            changeTheme();
    }

    /**
     * All permission checks use the application instance, so they work without an activity context
     * and report the app-wide grant state.
     */
    public static boolean isStorageGranted() {
        return (ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    }
    /**
     * Both read and write calendar permissions must be granted.
     */
    public static boolean isCalendarGranted() {
        return (ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED);
    }
    public static boolean isThelephoneGranted() {
        return (ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
    }
    public static boolean isCameraGranted() {
        return (ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Either fine or coarse location is enough to return true.
     */
    public static boolean isLocationGranted() {
        return (ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isContactGranted() {
        return (ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Picks the organization row flagged isSetDefault = '1'; onCreate uses it to choose the
     * service URL.
     */
    public OrganizationInfo getCurrentOrganisazion()
    {
        return new OrganzationController().GetOrg("select * from tblOrganization where isSetDefault = '1'",this);
    }
    /**
     * Reads one organization setting by key; the color getters and the time zone fallback rely on
     * it.
     */
    public String getOrg(String key)
    {
        return  new OrganzationController().getString(key,this);
    }

    /**
     * Builds a plain-text report: device and firmware sections, then the throwable's message and
     * frames, then only the direct cause with its frames. A null throwable returns just the device
     * and firmware sections.
     */
    public static String GetStackTrace(Context context, Throwable throwable)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("Please send us this mail with below error log.\n\n");

        sb.append("\n----------- Device -----------\n");
        sb.append("Brand: ").append(Build.BRAND).append("\n");
        sb.append("Device: ").append(Build.DEVICE).append("\n");
        sb.append("Model: ").append(Build.MODEL).append("\n");
        sb.append("Id: ").append(Build.ID).append("\n");
        sb.append("Product: ").append(Build.PRODUCT).append("\n");
        sb.append("\n----------- Firmware -----------\n");
        sb.append("SDK: ").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("Release: ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("Incremental: ").append(Build.VERSION.INCREMENTAL).append("\n");

        // Returns early so a null throwable still yields a usable report.
        if (throwable == null) {
            return sb.toString();
        }
        sb.append("\n----------- Stack trace -----------\n");

        if (throwable.getMessage() != null)
            sb.append(throwable.getMessage() + "\n");
        if (throwable.getStackTrace() != null) {
            for (int i = 0; i < throwable.getStackTrace().length; i++) {
                sb.append("    " + throwable.getStackTrace()[i].toString() + "\n");
            }
        }
        /**
         * CAUSE REPORT
         */
        final Throwable cause = throwable.getCause();
        if (cause != null) {
            sb.append("\n----------- Cause -----------\n");
            sb.append(cause.toString() + "\n");
            final StackTraceElement[] arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++) {
                sb.append("    " + arr[i].toString() + "\n");
            }
        }
        return sb.toString();
    }
    /**
     * The message/rfc822 type makes the chooser offer email apps; the recipient comes from
     * R.string.errormail and the subject carries R.string.version.
     */
    public static void GenerateException(Context context, String error)
    {
        Intent mail = new Intent(Intent.ACTION_SEND);
        mail.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getResources().getString(R.string.errormail) });
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_SUBJECT, "Error in " + context.getString(R.string.version));
        mail.putExtra(Intent.EXTRA_TEXT, error);
        context.startActivity(Intent.createChooser(mail, "Send Error mail..."));
    }

    //Screen Methods
    public int getScreenWidth()
    {
        // Display.getSize gives the app's usable display area, which can be smaller than the
        // physical screen.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
    public int   getScreenHeight()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
    public int   getScreenOrientation()
    {
        // Returns a Configuration orientation constant, not degrees.
        return getResources().getConfiguration().orientation;
    }
    /**
     * Fully qualified runtime class name; several methods compare it with SplashActivity's name to
     * pick splash-only behavior.
     */
    public  String getCurrentCalss()
    {
        return this.getClass().getName();
    }
    public  String getCurrentCalssPackage()
    {
        return this.getClass().getPackage().getName();
    }

    /**
     * A single static handler shared by every activity, so only one delayed launch is tracked at a
     * time.
     */
    public static MyHandler handler=new MyHandler();

    /**
     * Installed process-wide in each onCreate, so the most recently created activity's handler is
     * the one that runs on a crash.
     */
    private Thread.UncaughtExceptionHandler onBlooey = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(final Thread t, final Throwable e) {
            AndroidLog.appendLog("CommonActivity", "App Crashed....");
            MosaicApplication.getInstance().updateAnalyticsEnd();
            // Opens the email chooser with the crash report before the process is ended below.
            CommonActivity.GenerateException(CommonActivity.this, CommonActivity.GetStackTrace(CommonActivity.this, e));

            // In non-debuggable builds, the crash is also passed to the default handler kept by
            // MosaicApplication; debuggable builds skip that step.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                final Thread.UncaughtExceptionHandler mDefaultUEH = MosaicApplication.getInstance().getmDefaultUEH();
                if (mDefaultUEH != null) {
                    mDefaultUEH.uncaughtException(t,e);
                }
            }
           finish();
           System.exit(0);
        }
    };

    /**
     * Reports whether the delayed launch in MyHandler started the activity.
     */
    public interface OnHandletLIstner
    {
        void onSuccess();
        void onFailure();
    }
    /**
     * Launches a stored intent after a delay and reports the outcome through OnHandletLIstner.
     */
    public static class MyHandler extends Handler {

        public Intent intent;
        public Context context;
        public OnHandletLIstner handletLIstner;
        public MyHandler()
        {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // An activity context can start the intent as is; the application context needs
                // FLAG_ACTIVITY_NEW_TASK, and setFlags replaces any flags the intent already had.
                if(context!=null)
                    context.startActivity(this.intent);
                else {

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MosaicApplication.getInstance().startActivity(intent);
                }


                if(handletLIstner!=null)
                    handletLIstner.onSuccess();

            } catch (ActivityNotFoundException e) {
               if(handletLIstner!=null)
                   handletLIstner.onFailure();
            }catch (Exception e)
            {
                if(handletLIstner!=null)
                    handletLIstner.onFailure();
                e.printStackTrace();
            }
        }
        /**
         * Saves intent, context and listener in fields and then posts an empty message 500 ms
         * later; calling again before it is handled replaces all three, so every pending message
         * launches the latest intent.
         */
        public void startDelayActivity(Intent intent, Context context,OnHandletLIstner onHandletLIstner)
        {
            this.intent=intent;
            this.context=context;
            this.handletLIstner=onHandletLIstner;

            this.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Loading text for getDialog and for web service batches; GetOrganisationInfo overwrites it
     * with the caller's message.
     */
    public String ProcessMessage = getMessage(getBaseContext(), "APP_Loading_dots");
    public boolean ChangeOri=true;
    /**
     * Shows the dialog before returning it, so callers must dismiss it themselves. On the splash
     * screen it sits at the bottom, 100 px up from the edge.
     */
    public ProgressDialog getDialog(Context context)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(ProcessMessage);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        if(getCurrentCalss().equalsIgnoreCase(SplashActivity.class.getName())) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().getAttributes().y = 100;
        }
        dialog.show();
        return dialog;
    }
    /**
     * When IsAddToQueue is false it sends the org-info request itself and returns null; when true
     * it only builds and returns the request, leaving the caller to add it to its own batch. In
     * both cases the caller's callback is stored in startDrawing.object and the stored coordinates
     * are cleared.
     */
    public WSRequest GetOrganisationInfo(String message,boolean IsAddToQueue, RunnableResponse runnableResponse)
    {
        WSRequest retValue=null;

        ProcessMessage = message;
        startDrawing.object =runnableResponse;

        AppSharedPref.putString("LOCATION_LATITUDE", "");
        AppSharedPref.putString("LOCATION_LONGITUDE", "");

        if(!IsAddToQueue)
        {
            if (CommonFunctions.checkNetworkRechability(this)) {
                WSResponce ws = new WSResponce(this);
                WSRequest req = new WSRequest(Constants.WsMainURL + "/GetOrgInfo", "", startDrawing, WSResponce.METHOD_POST);
                req.AddParameters("request body", CommonFunctions.getOrgInfoParam(Constants.Org_Group,"18.5"));
                req.SetUploadJsonResponce(true);
                ws.AddRequest(req);

                // An empty message sends the request in the background with no loading UI; a
                // non-empty one uses the foreground Start, which shows it.
                if (CommonFunctions.HasValue(ProcessMessage))
                    ws.Start();
                else
                    ws.StartInBackGround();
            } else {
                // Without a network no request is made; the retry dialog calls this method again.
                RetryDialog(getMessage(this, "internetUnavailable"));
            }
            return null;
        }
        else
        {
            retValue  = new WSRequest(Constants.WsMainURL+ "/GetOrgInfo", "", startDrawing, WSResponce.METHOD_POST);
            retValue.AddParameters("request body", CommonFunctions.getOrgInfoParam(Constants.Org_Group,"18.5"));
            retValue.SetUploadJsonResponce(true);
            return retValue;
        }
    }
    /**
     * Handles the org-info response. It replaces the local org records with it, then reads
     * WebService_Url and Org_ID and queues one batch of follow-up requests against that URL. If
     * the response or URL is empty no batch runs, so the callback in object is not invoked from
     * here.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {

                // Stores the day of month and a millisecond timestamp of this refresh.
                AppSharedPref.putInt("OrgRefdate", Calendar.getInstance().get(Calendar.DATE));
                AppSharedPref.putLong("lastUpdatecall", new Date().getTime());

                DatabaseController db = new DatabaseController(CommonActivity.this);
                db.ChangeEndTag("ITEM");
                // Existing records are deleted before the new response is inserted, so the table
                // holds only this response's ITEM records.
                db.DeleteAll();
                db.SetResponse(Response);
                db.InsertRecodsFromResponce();
                db.close();

                //Start get All Main Calls
                String WebService_Url = CommonFunctions.GetFieldFromXML(Response, "WebService_Url");
                String Org_ID = CommonFunctions.GetFieldFromXML(Response, "Org_ID");

                if (CommonFunctions.HasValue(WebService_Url)) {
                    // Set before the login and user-org requests below, which build their URLs
                    // from Constants.WSUrl, not from the local variable.
                    Constants.WSUrl = WebService_Url;
                    WSResponce ws = new WSResponce(CommonActivity.this);
                    //GetOrg Details
                    startDrawingOrg.object = Org_ID;
                    WSRequest req = new WSRequest(WebService_Url + "/GetData", "", startDrawingOrg, WSResponce.METHOD_POST);
                    req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetOrgDetail), "", ""));
                    req.SetUploadJsonResponce(true);
                    ws.AddRequest(req);


                    //GetResources
                    ResourceMessagesDB messagesDB = new ResourceMessagesDB(CommonActivity.this);
                    // A language change makes the resource table be cleared before insert, so text
                    // in the old language does not remain.
                    if (Constants.langChange) {
                        messagesDB.DeleteAllBeforeInsert = true;
                        AndroidLog.appendLog("WS Resources", "Resources lang changed");
                    }

                    String dateTime = AppSharedPref.getString("LAST_UPDATED", "1900-01-01");
                    req = new WSRequest(WebService_Url + "/GetData", "", CommonActivity.this.resourceMessage, WSResponce.METHOD_POST);
                    // The default date means never synced and sends an empty filter for a full
                    // download; a stored value X becomes the filter "LAST_UPDATED>X" for changes
                    // only.
                    dateTime = dateTime.equalsIgnoreCase("1900-01-01") ? "" : ("LAST_UPDATED>" + dateTime);
                    req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResources), dateTime, ""));
                    req.SetUploadJsonResponce(true);
                    req.SetdatabaseObj(messagesDB);
                    ws.AddRequest(req);

                    //GetLogin info
                    String LoginID = AppSharedPref.getString(AppSharedPref.UserID, "");
                    // After an app update with a logged-in user, the profile is re-fetched in
                    // update-only mode and the user's orgs are replaced. The flag is cleared right
                    // after queueing, so this happens once per update.
                    if (AppSharedPref.getBoolean("APP_UPDATED", false) && CommonFunctions.HasValue(LoginID)) {
                        req = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", startDrawingLogin, WSResponce.METHOD_POST);
                        final UserInfoParser db2 = new UserInfoParser(CommonActivity.this);
                        db2.UpdateOnly = true;
                        req.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(LoginID, "", "")));
                        req.SetUploadJsonResponce(true);
                        req.SetdatabaseObj(db2);
                        ws.AddRequest(req);
                        AppSharedPref.putBoolean("APP_UPDATED", false);


                        //Get User Orgs

                        UserOrganizationDB userOrganizationDB = new UserOrganizationDB(CommonActivity.this);
                        userOrganizationDB.DeleteAllBeforeInsert = true;

                        req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
                        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
                        req.SetUploadJsonResponce(true);
                        req.SetdatabaseObj(userOrganizationDB);
                        ws.AddRequest(req);
                    }
                    //GetMainMenu
                    MainMenuDB mainMenuDB = new MainMenuDB(CommonActivity.this);
                    mainMenuDB.DeleteAllBeforeInsert = true;
                    // getMenuRunnable lets a subclass get a callback once the menu is stored; here
                    // it is null.
                    req = new WSRequest(WebService_Url + "/GetData", "", getMenuRunnable(), WSResponce.METHOD_POST);
                    req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMainMenu), "MENU_VISIBILITY=1", ""));
                    req.SetUploadJsonResponce(true);
                    req.SetdatabaseObj(mainMenuDB);
                    ws.AddRequest(req);


                    // A language change also re-fetches the profile with full replacement, plus
                    // the user's orgs, but only when a user ID is stored.
                    if (Constants.langChange) {
                       final UserInfoParser db2 = new UserInfoParser(CommonActivity.this);
                        db2.DeleteAllBeforeInsert = true;
                        if (CommonFunctions.HasValue(AppSharedPref.getUserID())) {
                            req = new WSRequest(WebService_Url + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", null, WSResponce.METHOD_POST);
                            req.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(AppSharedPref.getUserID(), "", "")));
                            req.SetUploadJsonResponce(true);
                            req.SetdatabaseObj(db2);
                            ws.AddRequest(req);

                            //Get User Orgs

                            UserOrganizationDB userOrganizationDB2 = new UserOrganizationDB(CommonActivity.this);
                            userOrganizationDB2.DeleteAllBeforeInsert = true;

                            req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
                            req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
                            req.SetUploadJsonResponce(true);
                            req.SetdatabaseObj(userOrganizationDB2);
                            ws.AddRequest(req);
                        }


                    }
                    //GetHome
                    DashboardDB dashboardDB = new DashboardDB(CommonActivity.this);
                    dashboardDB.DeleteAllBeforeInsert = true;
                    req = new WSRequest(WebService_Url + "/GetData", "", null, WSResponce.METHOD_POST);
                    req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetHomeNew), "", ""));
                    req.SetUploadJsonResponce(true);
                    req.SetdatabaseObj(dashboardDB);
                    ws.AddRequest(req);


                    // If no time zone is chosen yet, the device's current zone ID is stored before
                    // the batch starts.
                    if (!CommonFunctions.HasValue(AppSharedPref.getSelectedTimeZone())) {
                        String def = CommonFunctions.getCurrentTimezoneID();
                        AndroidLog.appendLog("TimeZoneList", "default time zone ID: " + def);
                        AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE, def);
                    }
                    // Passing true makes these helpers return requests for this batch instead of
                    // sending them alone.
                    ws.AddRequest(startGetCountryListThread( WebService_Url + "/GetData", true));
                    ws.AddRequest(startGetStatesListThread( WebService_Url + "/GetData", true));
                    ws.AddRequest(startGetRegionListThread( WebService_Url + "/GetData", true));

                    ws.SetLoadingMessage(ProcessMessage);
                    // The caller's callback from GetOrganisationInfo becomes the callback for the
                    // whole batch, so it runs after all follow-up requests.
                    ws.SetRunnableResponce((RunnableResponse) startDrawing.object);

                    if (CommonFunctions.HasValue(ProcessMessage))
                        ws.Start();
                    else
                        ws.StartInBackGround();
                }
            }
        }
    };

    private RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {

        }
    };
    /**
     * On a response, org rows are updated in place and tagged with the Org_ID from object; an
     * empty response deletes all org records.
     */
    private RunnableResponse startDrawingOrg = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                DatabaseController db = new DatabaseController(CommonActivity.this);
                db.ChangeEndTag("ITEM");
                db.Org_ID = object + "";
                db.UpdateOnly = true;
                db.SetResponse(Response);
                db.InsertRecodsFromResponce();
                db.close();
            } else {
                DatabaseController db = new DatabaseController(CommonActivity.this);
                db.DeleteAll();
                db.close();
            }
        }
    };
    /**
     * After a successful resource download, the newest LAST_UPDATED value in the local table is
     * saved so the next sync only asks for newer rows. Errors are ignored, and the old stored date
     * is kept.
     */
    private RunnableResponse resourceMessage = new RunnableResponse() {
        @Override
        public void run() {
            try
            {
                if (isSuccess) {
                    ResourceMessagesDB messagesDB = new ResourceMessagesDB(CommonActivity.this);
                    AppSharedPref.putString("LAST_UPDATED", messagesDB.GetLastUpdatedDate());
                }
            }catch (Exception e)
            {
            }

        }
    };
    /**
     * If no time zone is chosen, stores the name of the first local zone matching the device
     * zone's name and offset. If none matches it tries offset alone, and if that fails too it uses
     * the org's DEFAULT_TIME_ZONE setting.
     */
    private RunnableResponse resTimeZoneList = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (isSuccess) {
                if (!CommonFunctions.HasValue(AppSharedPref.getSelectedTimeZone())) {
                    TimeZoneInfo currentObj = CommonFunctions.getCurrentTimezone();
                    TimeZoneDB timeZoneDB = new TimeZoneDB(CommonActivity.this);
                    String Id = "";
                    ArrayList<TimeZoneInfo> timeZoneList = timeZoneDB.GetTimeZoneListByName(currentObj.getNAME(), currentObj.getCURRENT_UTC_OFFSET());
                    if (timeZoneList != null && timeZoneList.size() > 0) {
                        Id = timeZoneList.get(0).getNAME();
                    } else {
                        timeZoneList = timeZoneDB.GetTimeZoneListByZone(currentObj.getCURRENT_UTC_OFFSET());
                        if (timeZoneList != null && timeZoneList.size() > 0) {
                            Id = timeZoneList.get(0).getNAME();
                        }
                    }
                    timeZoneDB.close();

                    if (!CommonFunctions.HasValue(Id))
                        Id=getOrg("DEFAULT_TIME_ZONE");


                    AndroidLog.appendLog("TimeZoneList", "default time zone: " + Id);

                    AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE,Id);
                }
            }
        }
    };
   /**
    * Subclasses override this to get a callback after the main menu download; null means no
    * callback.
    */
   protected RunnableResponse getMenuRunnable() {
        return null;
    }


    /**
     * Titles and button labels come from resource messages, with the English literals used when
     * the lookup yields no value.
     */
    private void RetryDialog(String messages) {

        if (!CommonFunctions.HasValue(messages))
            messages = "Internet not available.";

        String title = getMessage(this, "APP_Warning_dots");
        if (!CommonFunctions.HasValue(title))
                title = "Warning..";


        String retryText=getMessage(this, "APP_Retry");
        if (!CommonFunctions.HasValue(retryText))
            retryText = "Retry";
        String cancelText=getMessage(this, "APP_Cancel");
        if (!CommonFunctions.HasValue(cancelText))
            cancelText = "Cancel";
        new CustomDialog().showAlertWithTwoButton(this, title, messages, retryText, cancelText, new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                // Retry re-runs the org request directly, with the same loading message and the
                // caller's callback.
                GetOrganisationInfo(ProcessMessage, false, (RunnableResponse) startDrawing.object);
            }

            @Override
            public void onNegativeButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                // Cancel only closes the activity on the splash screen; other screens stay open.
                if(getCurrentCalss().equalsIgnoreCase(SplashActivity.class.getName()))
                    finish();
            }
        });
    }
    //REsource Methods
    public static String getMessage(Context context,String RESOURCE_CODE) {
        ResourceMessages resourceMessages = getResourceMessage(context,RESOURCE_CODE);
        return resourceMessages.RESOURCE_TEXT!=null?resourceMessages.RESOURCE_TEXT:RESOURCE_CODE;
    }
    /**
     * Always returns an object. Its fields are filled only when the cursor has rows and are left
     * null on an empty cursor or an exception. The cursor is deactivated and the database closed
     * before returning.
     */
    public static ResourceMessages getResourceMessage(Context context,String RESOURCE_CODE) {
        Cursor cursor = null;
        ResourceMessagesDB resourceMessagesDB = new ResourceMessagesDB(context);
        cursor = resourceMessagesDB.FetchResourceMessages(RESOURCE_CODE);
        ResourceMessages resourceMessage = new ResourceMessages();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    resourceMessage.RESOURCE_CODE = MainDB.getString(cursor,"RESOURCE_CODE");
                    resourceMessage.RESOURCE_TEXT = MainDB.getString(cursor,"RESOURCE_TEXT");

                }

            } catch (Exception ex) {

            }
        }
        resourceMessagesDB.cursorDeactivate(cursor);
        resourceMessagesDB.close();
        return resourceMessage;
    }


    /**
     * this helper method will load the fragment
     *
     * @param resId    - container id
     * @param fragment - fragment object
     */
    public void LoadFragment(int resId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so the new
            // fragment starts from an empty stack.
            fragmentManager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);

            if (fragment != null) {
                // A null fragment still commits, which only clears the back stack.
                fragmentTransaction.replace(resId, fragment);
            }

            // commitAllowingStateLoss lets the commit run even after the state has been saved, at
            // the cost of that change possibly being lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {

        }
    }

    /**
     * Empty hook, called through runCon after a standalone country download; ShowRegions and
     * ShowStates work the same way through runRegion and runState.
     */
    public void ShowCountries() {
    }

    public void ShowRegions() {
    }

    public void ShowStates() {
    }

    /**
     * Clears the country table before insert. With IsAddToQueue false, it sends the request itself
     * with the database set on the response object, calls ShowCountries when done and returns
     * null. With true, it attaches the database to the request and returns it for the caller's
     * batch.
     */
    public WSRequest startGetCountryListThread (String WebService_Url, boolean IsAddToQueue) {
        CountriesDB  countriesDB = new CountriesDB(this);
        countriesDB.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(WebService_Url, "", null, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.FetchCountries), "", ""));
        req.SetUploadJsonResponce(true);
        if (!IsAddToQueue) {
            WSResponce ws = new WSResponce(CommonActivity.this);
            ws.SetRunnableResponce(runCon);
            ws.AddRequest(req);
            ws.SetdatabaseObj(countriesDB);
            ws.Start();
            return null;
        } else {
            req.SetdatabaseObj(countriesDB);
            return req;
        }
    }
    RunnableResponse runCon = new RunnableResponse() {
        @Override
        public void run() {
            ShowCountries();
        }
    };
    /**
     * Works like startGetCountryListThread for the state table, calling ShowStates through
     * runState when sent alone.
     */
    public WSRequest startGetStatesListThread(String WebService_Url ,boolean IsAddToQueue) {
        StatesDB statesDB = new StatesDB(this);
        statesDB.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(WebService_Url, "", null, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.FetchStates), "", ""));
        req.SetUploadJsonResponce(true);
        if (!IsAddToQueue) {
            WSResponce ws = new WSResponce(CommonActivity.this);
            ws.SetRunnableResponce(runState);
            ws.AddRequest(req);
            ws.SetdatabaseObj(statesDB);
            ws.Start();
            return null;
        } else {
            req.SetdatabaseObj(statesDB);
            return req;
        }
    }
    RunnableResponse runState = new RunnableResponse() {
        @Override
        public void run() {
            ShowStates();
        }
    };

    /**
     * Works like startGetCountryListThread for the region table, calling ShowRegions through
     * runRegion when sent alone.
     */
    public WSRequest startGetRegionListThread(String WebService_Url , boolean IsAddToQueue) {
        RegionDB regionDB = new RegionDB(this);
        regionDB.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(WebService_Url, "", null, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEventRegions), "", ""));
        req.SetUploadJsonResponce(true);
        if (!IsAddToQueue) {
            WSResponce ws = new WSResponce(CommonActivity.this);
            ws.SetRunnableResponce(runRegion);
            ws.AddRequest(req);
            ws.SetdatabaseObj(regionDB);
            ws.Start();
            return null;
        } else {
            req.SetdatabaseObj(regionDB);
            return req;
        }
    }

    RunnableResponse runRegion = new RunnableResponse() {
        @Override
        public void run() {
            ShowRegions();
        }
    };

    public void log(String detail)
    {
        Log.d("test",detail);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Splash is skipped because it runs the full org sync itself; other screens refill only
        // the resource or menu table if it is empty.
        if (!getCurrentCalss().equalsIgnoreCase(SplashActivity.class.getName())) {
            WSResponce ws1 = new WSResponce(CommonActivity.this);
            ResourceMessagesDB messagesDB = new ResourceMessagesDB(this);
            // An unused database object is closed right away; a used one is handed to the request,
            // which inserts into it.
            if(messagesDB.GetCount()<1) {
                String dateTime = AppSharedPref.getString("LAST_UPDATED", "1900-01-01");
                WSRequest resreq = new WSRequest(Constants.WSUrl + "/GetData", "", this.resourceMessage, WSResponce.METHOD_POST);
                dateTime = dateTime.equalsIgnoreCase("1900-01-01") ? "" : ("LAST_UPDATED>" + dateTime);
                resreq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResources), dateTime, ""));
                resreq.SetUploadJsonResponce(true);
                resreq.SetdatabaseObj(messagesDB);
                ws1.AddRequest(resreq);
            }else
                messagesDB.close();

            MainMenuDB menuDB = new MainMenuDB(this);
            if(menuDB.GetCount()<1) {
                WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
                req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMainMenu), "MENU_VISIBILITY=1", ""));
                req.SetUploadJsonResponce(true);
                req.SetdatabaseObj(menuDB);
                ws1.AddRequest(req);
            }else
                menuDB.close();

            // The batch starts only if at least one table needed a refill.
            if (ws1.GetReqCount() > 0) {
                ws1.Start();
            }
        }

    }

    /**
     * Applies the brand color filter to these shared icons; the returned drawables are discarded,
     * and only the filter on each instance matters here.
     */
    public void changeTheme()
    {
        GetDrawable(R.drawable.icon_memership_card,Constants.brandcolor);
        GetDrawable(R.drawable.connect_profile,Constants.brandcolor);
        GetDrawable(R.drawable.profile_indecator,Constants.brandcolor);

        GetDrawable(R.drawable.checked,Constants.brandcolor);
        ChangeHeaderColor();
    }
    /**
     * Does nothing when the layout has no LLHeader. Checks run in order and the first match wins:
     * some screens always get the event gradient, others the event gradient only when an event
     * code is stored, and every other screen gets the app gradient.
     */
    public void ChangeHeaderColor() {
        if (findViewById(R.id.LLHeader) != null) {

            GradientDrawable eventd = CommonFunctions.getEventGradient();
            GradientDrawable appd = CommonFunctions.getAppGradient();
            if (this instanceof QAListActivity || this instanceof AskQuestionActivity || this instanceof PdfViewerActivity)
                ViewCompat.setBackground(findViewById(R.id.LLHeader),CommonFunctions.HasValue(GetEventCode())?eventd: appd);
            else if (this instanceof FloorMap) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(eventd);
            } else if (this instanceof com.ElneZa.MemberSuite.Events.LoadFragmentPopup) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(eventd);
            } else if (this instanceof com.ElneZa.MemberSuite.Events.AddAppointment) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(eventd);
            } else if (this instanceof com.ElneZa.MemberSuite.Events.BookAppointment) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(eventd);
            } else if (this instanceof ShowQRCode) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(CommonFunctions.HasValue(GetEventCode())?eventd: appd);
            } else if (this instanceof com.ElneZa.MemberSuite.Events.Feedback) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(eventd);
            } else if (this instanceof LoadWebview) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(CommonFunctions.HasValue(GetEventCode())?eventd: appd);
            }else if (this instanceof LogInActivity) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(appd);
            }else if ( this instanceof CreateFeedPostActivity ||this instanceof FeedDetailActivity ||this instanceof EditFeedCommentActivity||this instanceof ImageEnlarge) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(CommonFunctions.HasValue(GetEventCode())?eventd: appd);
            }else if ( this instanceof RegistrationActivity||this instanceof ShowFirepacContributionActivity||this instanceof RegProgramActivity1
                    ||this instanceof RegProgramActivity2||this instanceof RegBadgeActivity ||this instanceof RegBadgeMaintenanceActivity
                    ||this instanceof CheckoutActivity ||this instanceof RegCardInfoActivity ) {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(eventd);
            }else {
                CommonActivity.this.findViewById(R.id.LLHeader).setBackgroundDrawable(appd);
            }

        }

    }
    public Drawable GetDrawable(int id, int color)
    {
        Drawable drawable =  GetDrawable(id);
        // Without mutate, the filter is set on the drawable returned for this resource, not on a
        // private copy.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }
    public Drawable GetDrawableMutate(int id, int color)
    {
        // mutate gives the drawable its own state, so this tint does not spread to other users of
        // the same resource.
        Drawable drawable =  GetDrawable(id).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
    public Drawable GetDrawable(Drawable drawable, int color)
    {

        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
    public Drawable GetDrawable(int id)
    {
        return AppCompatResources.getDrawable(this,id);
    }

    public int getBrandColor()
    {
        // Uses the org's PRIMARY_COLOR setting through CommonFunctions.GetColor, with the
        // brandColor resource as the fallback.
        return CommonFunctions.GetColor(getOrg("PRIMARY_COLOR"),getResources().getColor(R.color.brandColor));
    }
    public int getSecondaryColor()
    {
        return CommonFunctions.GetColor(getOrg("SECONDARY_COLOR"),getResources().getColor(R.color.listItemSel));
    }
    public int getMenuSelectorColor()
    {
        return CommonFunctions.GetColor(getOrg("MENU_SEL_COLOR"),getResources().getColor(R.color.md__textselcolor));
    }
    public int getMenuBgColor()
    {
        // MENU_BG_COLOR can hold two colors split by a pipe; "#112233|#445566" gives "#112233"
        // here and "#445566" in getMenuBgColor2, and a value with no pipe is used whole by both.
        String color=getOrg("MENU_BG_COLOR");
        if(color.contains("|"))
            color=color.split("\\|")[0];
        return CommonFunctions.GetColor(color,getResources().getColor(R.color.md__defaultBackground));
    }
    public int getMenuBgColor2()
    {
        String color=getOrg("MENU_BG_COLOR");
        if(color.contains("|"))
            color=color.split("\\|")[1];
        return CommonFunctions.GetColor(color,getResources().getColor(R.color.md__defaultBackground));
    }
    /**
     * Turns each literal backslash-n pair in stored text into a real newline, for example "A\nB"
     * typed as five characters becomes two lines. An empty or null message gives "".
     */
    public String replaceAll(String msg)
    {
        if(CommonFunctions.HasValue(msg))
            msg=msg.replaceAll("\\\\n","\n");
        else
            msg="";
        return msg;
    }
    public String getCurrentDateFormat()
    {
        return  AppSharedPref.getAppDateFormat();
    }
    public String getCurrentHourFormat()
    {
        return  AppSharedPref.getAppHourFormat();
    }


    @Override
    protected void onStart() {

        // Colors are refreshed every time the activity starts, so org color changes reach
        // Constants before this screen and the next one draw.
        updateColors();
        super.onStart();
    }

    public void updateColors() {
        Constants.brandcolor=getBrandColor();
        Constants.secondaryColor=getSecondaryColor();
        Constants.MenuBackgroundColor=getMenuBgColor();
        Constants.MenuBackgroundColor2=getMenuBgColor2();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 if the resource is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
