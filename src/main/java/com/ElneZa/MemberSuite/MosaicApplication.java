/*
 * Sets up process-wide state when the app starts, sends Firebase analytics events tagged with the
 * logged-in user's properties, and ties analytics upload to the whole app moving to the foreground
 * or background. The shared flag Constants.isSyncAnalytics allows only one upload at a time.
 * syncAnalytics sets it before a request starts, and the flag is cleared when there is nothing to
 * send or when runAnalytics handles the reply. Going to the background stamps an end date in
 * AnalyticsDB and then syncs. Coming to the foreground syncs, refreshes analytics on the visible
 * MainFragment, and then checks login status after a delay, with at most one retry.
 */
package com.ElneZa.MemberSuite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Globals;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.library.truetime.TrueTime;

import java.io.IOException;

/**
 * Registered with ProcessLifecycleOwner in onCreate, so the annotated ON_START and ON_STOP methods
 * fire for the whole process, not for a single activity.
 */
public class MosaicApplication extends MultiDexApplication implements LifecycleObserver {

    private final String TAG = MosaicApplication.class.getSimpleName();

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Built only on BlackBerry devices (see onCreate), so the field stays null everywhere else.
     */
    public FlurryAgent.Builder flurryAgent;
    private static MosaicApplication mInstance;

    /**
     * Default uncaught-exception handler as read at the end of onCreate, exposed through
     * getmDefaultUEH.
     */
    private Thread.UncaughtExceptionHandler mDefaultUEH;


    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // getInstance returns null until this assignment has run.
        mInstance = this;
        FirebaseApp.initializeApp(this);
        Globals.FOLDER_NAME = "Mosaic 365";
        Globals.FOLDER_MAIN_DIR = getExternalCacheDir();

        AndroidLog.setPrefix();

        // DEBUG is forced off before the old log file is deleted, on every launch.
        Globals.DEBUG = false;
        AndroidLog.deleteLogfile();
        if (CommonFunctions.isBlackBerry()) {
            flurryAgent = new FlurryAgent.Builder();
        }

        AppSharedPref.Inisialize(this);

        initTrueTime();

        initTrueTime();

        // Lifecycle callbacks only start after this line, so the earlier setup, including
        // AppSharedPref, is done before any sync or login check can run.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Logs a VIEW_ITEM event with the screen name as ITEM_NAME and then tags the user; like the
     * other track methods, it does nothing on an emulator.
     */
    public void trackScreenView(String screenName) {
        if (CommonFunctions.isEmulator()) {return;}
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // ID and MEMBER_TYPE are set only when a user is logged in and the field has a value, so
        // empty fields never overwrite earlier properties.
        UserInfo userInfo = getLoggedInUser();
        if (userInfo != null) {
            if (CommonFunctions.HasValue(userInfo.ID)) {
                mFirebaseAnalytics.setUserProperty("ID", userInfo.ID);
            }
            if (CommonFunctions.HasValue(userInfo.MEMBER_TYPE)) {
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", userInfo.MEMBER_TYPE);
            }
        }
    }

    private void initTrueTime() {
        InitTrueTimeAsyncTask trueTimeTask = new InitTrueTimeAsyncTask();
        trueTimeTask.execute();
    }

    /**
     * Initializes TrueTime off the main thread against an NTP host, caching the result in this
     * app's SharedPreferences; an IOException is logged and swallowed, so startup continues
     * without it.
     */
    private class InitTrueTimeAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                TrueTime.build()
                        .withNtpHost("time.google.com")
                        .withLoggingEnabled(false)
                        .withSharedPreferencesCache(MosaicApplication.this)
                        .withConnectionTimeout(31_428)
                        .initialize();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "something went wrong when trying to initialize TrueTime", e);
            }
            return null;
        }
    }

    /**
     * Returns the instance of the Application. This is equivalent to using the Internal Singleton pattern
     *
     * @return Instance of MosaicApplication
     */
    public static synchronized MosaicApplication getInstance() {
        return mInstance;
    }

    public void trackEvent(String category, String action, String label) {
    }

    public void trackException(Exception e) {
    }

    public void trackAppShare() {
        if (CommonFunctions.isEmulator()) {return;}
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

        UserInfo userInfo = getLoggedInUser();
        if (userInfo != null) {
            if (CommonFunctions.HasValue(userInfo.ID)) {
                mFirebaseAnalytics.setUserProperty("ID", userInfo.ID);
            }
            if (CommonFunctions.HasValue(userInfo.MEMBER_TYPE)) {
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", userInfo.MEMBER_TYPE);
            }
        }
    }

    public void trackLoginApp(String itemID) {
        if (CommonFunctions.isEmulator()) {return;}
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemID);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

        UserInfo userInfo = getLoggedInUser();
        if (userInfo != null) {
            if (CommonFunctions.HasValue(userInfo.ID)) {
                mFirebaseAnalytics.setUserProperty("ID", userInfo.ID);
            }
            if (CommonFunctions.HasValue(userInfo.MEMBER_TYPE)) {
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", userInfo.MEMBER_TYPE);
            }
        }
    }

    /**
     * Unlike the other track methods, this one takes the user ID and member type as arguments
     * instead of reading getLoggedInUser, and it logs a custom "logout" event.
     */
    public void trackLogoutApp(String userID, String memberType) {
        if (CommonFunctions.isEmulator()) {return;}
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userID);
        mFirebaseAnalytics.logEvent("logout", bundle);

        if (CommonFunctions.HasValue(userID)) {
            mFirebaseAnalytics.setUserProperty("ID", userID);
        }
        if (CommonFunctions.HasValue(memberType)) {
            mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", memberType);
        }
    }

    /**
     * Logs SIGN_UP with an empty bundle and sets no user properties.
     */
    public void trackSignupApp() {
        if (CommonFunctions.isEmulator()) {return;}
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    public void trackLinkOpen(String link_name) {
        if (CommonFunctions.isEmulator()) {return;}
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("link_name", link_name);
        mFirebaseAnalytics.logEvent("link_open", bundle);

        UserInfo userInfo = getLoggedInUser();
        if (userInfo != null) {
            if (CommonFunctions.HasValue(userInfo.ID)) {
                mFirebaseAnalytics.setUserProperty("ID", userInfo.ID);
            }
            if (CommonFunctions.HasValue(userInfo.MEMBER_TYPE)) {
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", userInfo.MEMBER_TYPE);
            }
        }
    }

    /**
     * Returns null when MainDB has no user ID; otherwise it looks the user up with a
     * UserInfoParser and closes the parser before returning.
     */
    public UserInfo getLoggedInUser() {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            UserInfoParser PI = new UserInfoParser(this);
            UserInfo ui = PI.getUserFromID(MainDB.GetUserID());
            PI.close();
            return ui;
        } else {
            return null;
        }
    }

    //Application lifecycle callbacks
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        AndroidLog.e(TAG, "onAppBackground");
        updateAnalyticsEnd();
    }

    /**
     * Writes the current GMT time, in the pattern yyyy-MM-dd'T'HH:mm:ss, as the end date in
     * AnalyticsDB, then uploads unless an upload is already running.
     */
    public void updateAnalyticsEnd() {
        AnalyticsDB db = new AnalyticsDB(this);
        String currentDate = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        db.updateEndDate(currentDate);
        db.close();

        if (!Constants.isSyncAnalytics) {
            syncAnalytics();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        AndroidLog.e(TAG, "onAppForegrounded");

        // Clears the flag before syncing, so a foreground sync still runs even if an earlier
        // request left the flag set.
        Constants.isSyncAnalytics = false;
        syncAnalytics();

        // Prefers the top fragment of the tab stack, and falls back to HomeInstance.mf only when
        // the stack or its top fragment is missing.
        if (Constants.HomeInstance != null) {
            AndroidLog.e(TAG, "instance available");
            if (Constants.HomeInstance.mTabStacker != null && Constants.HomeInstance.mTabStacker.getCurrentTopFragment() != null) {
                Fragment fragment = Constants.HomeInstance.mTabStacker.getCurrentTopFragment();

                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).updateAnalytics();
                }
            } else {
                if (Constants.HomeInstance.mf != null && (Constants.HomeInstance.mf instanceof MainFragment)) {
                    Constants.HomeInstance.mf.updateAnalytics();
                }
            }
        }

        // The Handler is created on the thread that runs lifecycle callbacks, so the delayed login
        // check runs there as well.
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                isLoginChecked = false;
                checkLoginStatus();
            }
        };

        // After 4000 ms the retry marker is reset and login status is checked; see
        // checkLoginStatus for the single retry.
        h.sendEmptyMessageDelayed(0, 4000);
    }

    /**
     * Marks whether the one delayed retry of checkLoginStatus has already been used.
     */
    private boolean isLoginChecked = false;

    /**
     * When there is no user ID or no HomeInstance, it retries once after 5000 ms. Example:
     * foregrounding checks at 4 s, and if the data is still missing it checks again at 9 s. That
     * second call sees isLoginChecked set to true, so it schedules nothing more.
     */
    private void checkLoginStatus() {
        if (!CommonFunctions.HasValue(MainDB.GetUserID()) || Constants.HomeInstance == null) {
            if (!isLoginChecked) {
                Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        isLoginChecked = true;
                        checkLoginStatus();
                    }
                };
                h.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            Constants.HomeInstance.getLoginStatus();
        }
    }

    /**
     * The guard and the early set to true keep a second call from starting a duplicate upload
     * while a request is in flight.
     */
    private void syncAnalytics() {
        if (!Constants.isSyncAnalytics) {
            Constants.isSyncAnalytics = true;

            AnalyticsDB db = new AnalyticsDB(this);
            String result = db.GetAnalyticsDataReq();
            db.close();
            // An empty result means there is nothing to upload, so the flag is released right
            // away; otherwise runAnalytics releases it.
            if (CommonFunctions.HasValue(result)) {
                WSResponce WSR = new WSResponce(this);
                String requestBody = CommonFunctions.getRequestBody(getString(R.string.InsertAnalytic), "", "", result);

                // POSTs the pending analytics rows, wrapped by getRequestBody with the
                // InsertAnalytic resource string, to the InsertUpdateRecord endpoint, without a
                // progress dialog; the reply goes to runAnalytics.
                WSRequest WSREQ = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runAnalytics, WSResponce.METHOD_POST);
                WSREQ.AddParameters("request body", requestBody);
                WSREQ.SetUploadJsonResponce(true);
                WSR.AddRequest(WSREQ);
                WSR.showProgressDialog(false);
                WSR.Start();
            } else {
                Constants.isSyncAnalytics = false;
            }
        }
    }

    /**
     * Always releases the sync flag. DeleteAllSynced is called only when the reply has a value, so
     * an empty reply keeps the rows for the next sync.
     */
    private RunnableResponse runAnalytics = new RunnableResponse() {
        @Override
        public void run() {
            Constants.isSyncAnalytics = false;
            if (CommonFunctions.HasValue(Response)) {
                AnalyticsDB db = new AnalyticsDB(MosaicApplication.this);
                db.DeleteAllSynced();
                db.close();
            }
        }
    };

    public Thread.UncaughtExceptionHandler getmDefaultUEH() {
        return mDefaultUEH;
    }

}
