/*
 * Keeps the app's settings and per-user state in one private SharedPreferences file, reached only
 * through static members. Inisialize stores the application context and opens the file, and pref()
 * opens it from MosaicApplication's instance if nothing has done so yet. The generic accessors
 * take a key and a default, and the named getters fix both for one value. Every write goes through
 * apply(). The stored context is also used to read the system bar heights, and the forum
 * notification texts are kept as one JSON string.
 */
package com.ElneZa.MemberSuite;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The app's one preferences file. Inisialize(Context) must run first (MosaicApplication,
 * CommonActivity and SendNotification call it); every other member is static and reads or
 * writes that file.
 */
public class AppSharedPref {

    /**
     * Name of the preferences file; a different name opens a different, empty file, so every
     * stored value would appear to be missing.
     */
    private static final String PREF_NAME = "MemberSuite";

    // Keys used by the callers through the constants.
    public static final String UserID = "USER_ID";
    public static final String Admin_UserID = "ADMIN_USER_ID";
    public static final String AppLanguage = "AppLanguage";
    public static final String AppDateFormat = "AppDateFormat";
    public static final String AppDateDisplayFormat = "AppDateDisplayFormat";
    public static final String AppHourFormat = "AppHourFormat";
    public static final String AppHourDisplayFormat = "AppHourDisplayFormat";
    public static final String SELECTED_TIME_ZONE = "SELECTED_TIME_ZONE";
    public static final String EVENTS_WS_TIME = "EVENTS_WS_TIME";
    public static final String NEWS_FEED_WS_TIME = "NEWS_FEED_WS_TIME";
    public static final String JOBS_FEED_WS_TIME = "JOBS_FEED_WS_TIME";
    public static final String HL_REQUEST_COUNT = "HL_REQUEST_COUNT";
    public static final String HL_UNREAD_MESSAGE_COUNT = "HL_UNREAD_MESSAGE_COUNT";
    public static final String REFRESH_DASHBOARD = "REFRESH_DASHBOARD";
    public static final String REG_PAYMENT_DONE = "REG_PAYMENT_DONE";
    public static final String COOKIE_REFRESH_TIME = "COOKIE_REFRESH_TIME";
    public static final String showAdds = "showAdds";

    // Keys only read or written through the named members below.
    private static final String IS_LOGIN_OTP = "IS_LOGIN_OTP";
    /**
     * The stored key texts differ from some constant names, and the text is what the file holds:
     * renaming a text loses the value saved under the old one.
     */
    private static final String APP_NOTIFICATION = "AppNotification";
    private static final String QA_NOTIFICATION = "QANotification";
    private static final String SHOW_FORUM_INSTR_POPUP = "ShowForumInstrPopup";
    private static final String SHOW_DIRECTORY_TOOLTIP = "ShowDirectoryTooltip";
    private static final String FORUM_NOTIFICATION_CONTENT = "ForumNotificationContent";
    private static final String SELECTED_MENU = "SelectedMenu";
    private static final String RES_LIB_TOKEN = "RES_LIB_TOKEN";
    private static final String RES_LIB_BASE_PATH = "RES_LIB_BASE_PATH";

    /** Used when no date format has been stored yet (SplashActivity's fallback). */
    private static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";

    /**
     * Set only by Inisialize. getSystemDimen reads it directly rather than through pref(), so
     * before initialisation the bar margins are 0.
     */
    private static Context mContext;
    private static SharedPreferences mPref;

    public static void Inisialize(Context context) {
        // The application context is preferred so that the static field does not keep an activity
        // alive; the given context is used only if getApplicationContext() returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences pref() {
        // This is a lazy fallback for callers that run before Inisialize. If neither has run and
        // there is no application instance, pref() returns null and every accessor that uses it
        // throws NullPointerException.
        if (mPref == null && MosaicApplication.getInstance() != null)
            Inisialize(MosaicApplication.getInstance());
        return mPref;
    }

    // ---- plain accessors ----

    public static String getString(String key) {
        // A missing key reads as an empty string here, not as null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return pref().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read straight after this call already sees the new value.
        pref().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return pref().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        pref().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return pref().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        pref().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        // A missing long reads as 0.
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return pref().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        pref().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        pref().edit().remove(key).apply();
    }

    /** Wipes every stored value; OrganizationSettingActivity writes back what must survive. */
    public static void Clear() {
        // Every default comes back after this: for example getShowAdds(), getAppNotification() and
        // showForumInstrPopup() return true again, and getAppDateFormat() returns the default
        // pattern.
        pref().edit().clear().apply();
    }

    // ---- named values ----

    public static String getUserID() {
        return getString(UserID, "");
    }

    public static String getAdmin_UserID() {
        return getString(Admin_UserID, "");
    }

    public static String getAppLanguage() {
        return getString(AppLanguage, "");
    }

    public static String getAppDateFormat() {
        // This is the only string getter whose default is not empty. An empty string that was
        // actually stored is still returned as "".
        return getString(AppDateFormat, DEFAULT_DATE_FORMAT);
    }

    public static String getAppDateDisplayFormat() {
        return getString(AppDateDisplayFormat, "");
    }

    /** Empty until SplashActivity stores the device's 12/24-hour choice. */
    public static String getAppHourFormat() {
        return getString(AppHourFormat, "");
    }

    public static String getAppHourDisplayFormat() {
        return getString(AppHourDisplayFormat, "");
    }

    public static String getSelectedTimeZone() {
        return getString(SELECTED_TIME_ZONE, "");
    }

    public static String getEventsWsTime() {
        return getString(EVENTS_WS_TIME, "");
    }

    /** News sync times are kept per news module: NEWS_FEED_WS_TIME + module. */
    public static String getNewsFeedWsTime(String module) {
        // The module name is appended with no separator, so module "Events" reads the key
        // "NEWS_FEED_WS_TIMEEvents"; a null module reads "NEWS_FEED_WS_TIMEnull".
        return getString(NEWS_FEED_WS_TIME + module, "");
    }

    public static String getJobsFeedWsTime() {
        return getString(JOBS_FEED_WS_TIME, "");
    }

    public static String getHlRequestCount() {
        // Counts are stored as text, and the result is "" rather than "0" when nothing was stored.
        return getString(HL_REQUEST_COUNT, "");
    }

    public static String getHLUnReadMessageCount() {
        return getString(HL_UNREAD_MESSAGE_COUNT, "");
    }

    public static boolean shouldRefreshDashboard() {
        return getBoolean(REFRESH_DASHBOARD, false);
    }

    public static boolean getRegPaymentDone() {
        return getBoolean(REG_PAYMENT_DONE, false);
    }

    public static boolean getShowAdds() {
        // Defaults to true, so ads count as shown until some screen stores false (QrCode does this
        // when it is created).
        return getBoolean(showAdds, true);
    }

    public static boolean getIS_LOGIN_OTP() {
        return getBoolean(IS_LOGIN_OTP, false);
    }

    public static void setLOGIN_OTP(boolean value) {
        putBoolean(IS_LOGIN_OTP, value);
    }

    public static boolean getAppNotification() {
        // Notifications count as on until they are turned off.
        return getBoolean(APP_NOTIFICATION, true);
    }

    public static void setAppNotification(boolean value) {
        putBoolean(APP_NOTIFICATION, value);
    }

    public static boolean getQANotification() {
        return getBoolean(QA_NOTIFICATION, true);
    }

    public static void setQANotification(boolean value) {
        putBoolean(QA_NOTIFICATION, value);
    }

    public static boolean showForumInstrPopup() {
        return getBoolean(SHOW_FORUM_INSTR_POPUP, true);
    }

    public static void setShowForumInstrPopup(boolean value) {
        putBoolean(SHOW_FORUM_INSTR_POPUP, value);
    }

    /** Without an argument it reads the flag (MemberLocator's call); with one it stores it. */
    public static boolean setShowDirectoryTooltip() {
        return getBoolean(SHOW_DIRECTORY_TOOLTIP, true);
    }

    public static void setShowDirectoryTooltip(boolean value) {
        putBoolean(SHOW_DIRECTORY_TOOLTIP, value);
    }

    /** Name of the main-menu module in use, as the analytics calls record it. */
    public static String getSelectedMenu() {
        return getString(SELECTED_MENU, "");
    }

    public static String getResLibToken() {
        return getString(RES_LIB_TOKEN, "");
    }

    public static String getResLibBasePath() {
        return getString(RES_LIB_BASE_PATH, "");
    }

    /** Top margin for headers drawn under a transparent status bar: the system status bar height. */
    public static int getStatusBarMargin() {
        return getSystemDimen("status_bar_height");
    }

    /** Bottom margin for layouts drawn under a transparent navigation bar. */
    public static int getNavigationBarMargin() {
        return getSystemDimen("navigation_bar_height");
    }

    private static int getSystemDimen(String name) {
        int result = 0;
        if (mContext != null) {
            // getIdentifier returns 0 when the platform has no dimension with this name, so result
            // stays 0; for example, a device without a navigation_bar_height resource gets no
            // bottom margin.
            int resourceId = mContext.getResources().getIdentifier(name, "dimen", "android");
            if (resourceId > 0)
                result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /** Forum notification texts by thread key, stored as one JSON object. */
    public static HashMap<String, String> loadForumNotificationContent() {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // A missing key is parsed as "{}", which gives an empty map. If the stored text does
            // not parse as JSON, the exception is swallowed and an empty map is returned.
            JSONObject json = new JSONObject(getString(FORUM_NOTIFICATION_CONTENT, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        } catch (Exception ex) {
        }
        return map;
    }

    public static void saveForumNotificationContent(HashMap<String, String> map) {
        // The whole stored object is replaced, so any thread key that is not in map is dropped. To
        // add one entry, load the map, change it, and save it back.
        JSONObject json = new JSONObject(map);
        putString(FORUM_NOTIFICATION_CONTENT, json.toString());
    }
}
