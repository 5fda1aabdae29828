/*
 * Holds the app's shared settings and lookup values as static fields of one class: service
 * addresses and organization codes, response codes, page sizes, integer request codes, type and
 * status strings, font sizes and colors, and the analytics names for screens, actions, modules and
 * descriptions. Most fields are final constants. Some are plain mutable statics that act as
 * process-wide state any code can read or overwrite: the addresses, organization codes, fonts,
 * colors, flags, the two screen instances and the contents of the two download maps. Values are
 * matched by content, so different names that share one string, such as "HANDOUT" or "BADGE",
 * compare equal.
 */
package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;

import java.util.HashMap;

/**
 * Every member is static and no constructor is declared, so callers read and write fields through
 * the class name. Java still supplies a public no-argument constructor, but an instance adds
 * nothing.
 */
public class Constants {
    /*-----------------------WebSerivice Constants----------------------*/
    public static String WsMainURL = "https://service-dev.example/AppService.svc";
    /** Base address of the resource library's REST API (ResourceLibRepository); a run may point it elsewhere. */
    public static String ResLibApiURL = "https://api.reslib.example/";
    /**
     * Org_Group and Org_Prefix start with the same value but are separate non-final fields, so
     * reassigning one leaves the other unchanged.
     */
    public static String Org_Group = "DEMO";
    public static String Org_Prefix = "DEMO";
    public static String WSUrl = "";
    /**
     * Because this field is not final, it is not a compile-time constant, and every read sees
     * whatever value it holds at that moment.
     */
    public static int DBVirsion = 2;
    /**
     * These codes are two-character strings, so they must be compared with equals, and the leading
     * zero matters: "0" does not equal "00". Like every static final String literal here, each is
     * a compile-time constant that the compiler copies into the classes that use it, so changing a
     * value requires recompiling those classes.
     */
    public static final String ERROR_CODE_00 = "00";
    public static final String ERROR_CODE_01 = "01";
    public static final String ERROR_CODE_02 = "02";
    public static final String ERROR_CODE_03 = "03";
    public static final String ERROR_CODE_04 = "04";
    public static final String ERROR_CODE_22 = "22";
    /**
     * Page sizes are stored as strings, so numeric use needs parsing: Integer.parseInt(PAGE_SIZE)
     * gives 30, and Integer.parseInt(PAGE_SIZE_NOTIFICATION) gives 50.
     */
    public static final String PAGE_SIZE_NOTIFICATION = "50";
    public static final String PAGE_SIZE = "30";
    public static final String ERROR_CODE_21 = "21";
    /**
     * Unlike the string codes above, these are ints that match the HTTP status codes 200 (OK) and
     * 401 (Unauthorized), and they compare with ==.
     */
    public static final int ERROR_CODE_200 = 200;
    public static final int ERROR_CODE_401 = 401;
    public static final String CONNECT_SOURCE_MOSAIC = "MOSAIC";
    public static final String CONNECT_SOURCE_HL = "HL";
    public static final String CONNECT_SOURCE_YM = "YM";
    public static final String STAFF_DIR_PAGE_SIZE = "50";
    public static final String PAYMENT_MERCHANT_PAYPAL = "PAYPAL";
    public static final String PAYMENT_MERCHANT_BLUEPAY = "BLUEPAY";


    // Order Status constants
    public static final String ORDER_STATUS_INPROGRESS = "IN_PROGRESS";
    public static final String ORDER_STATUS_COMPLETED = "COMPLETED";
    public static final String ORDER_STATUS_CANCELLED = "CANCELLED";
    /**
     * The stored value reverses the word order of the name, so anything matching on text must use
     * "CART_CLEAR".
     */
    public static final String ORDER_STATUS_CLEAR_CART = "CART_CLEAR";
    /**
     * This value contains a literal pipe and is meant to be compared as one whole string.
     * Splitting it with String.split would need the pipe escaped, because an unescaped "|" is a
     * regex alternation that matches the empty string.
     */
    public static final String ORDER_STATUS_ONLINE_SUCCESS = "SUCCESS|ONLINE";

    /**
     * The attachment kinds (VIDEO, IMAGE) form a separate set from the post kinds below, even
     * though FEED_POST_TYPE_ATTACHMENT names attachments as a post kind.
     */
    public static final String FEED_ATTACHMENT_TYPE_VIDEO = "VIDEO";
    public static final String FEED_ATTACHMENT_TYPE_IMAGE = "IMAGE";
    public static final String FEED_POST_TYPE_POST = "POST";
    public static final String FEED_POST_TYPE_OPEN_POST = "OPEN_POST";
    /**
     * "EVENT" also appears as the value of EVENT, ANALYTIC_SUBMOD_EVENT and ANALYTIC_MODULE_EVENT,
     * so a string test cannot tell these apart.
     */
    public static final String FEED_POST_TYPE_EVENT = "EVENT";
    public static final String FEED_POST_TYPE_ATTACHMENT = "ATTACHMENT";
    public static final String FEED_POST_TYPE_COMMENT = "COMMENT";
    public static final String FEED_POST_TYPE_REPLY = "REPLY";
    public static final String FEED_POST_TYPE_FORUM = "FORUM";
    public static final String FEED_POST_TYPE_GROUP_OPEN_POST = "GROUP_OPEN_POST";
    /*----------------------Global Constants---------------------------*/
    public static final String TABLE_ORGANIZATION = "tblOrganization";
    public static final int RND = 1;
    public static final int ROT = 2;
    /**
     * These sizes are non-final, so they can be changed at run time for the whole process. Each
     * tablet value is larger than its phone counterpart: 16 against 14, 18 against 14, and 21
     * against 18.
     */
    public static int TabletFontSize = 16;
    public static int FontSize = 14;
    public static int NormalFontSize = 14;
    public static int NormalTabletFontSize = 18;
    public static int NormalButtonFontSize = 18;
    public static int NormalTabletButtonFontSize = 21;
    /**
     * These three values run from 0 to 2 without gaps, so they can also serve as consecutive
     * positions. FIXED is also 0, so a value from one group cannot be told apart from a value in
     * the other.
     */
    public static final int AllContact = 0;
    public static final int Message = 1;
    public static final int Requests = 2;
    public static final int FIXED = 0;
    /**
     * These request codes are distinct from one another and from the codes 2013 to 2027 defined
     * further down, so a result handler can switch on them without collisions. 127 appearing
     * before 126 has no effect.
     */
    public static final int RESULT_LOAD_IMAGE = 122;
    public static final int CAMERA_REQUEST = 123;
    public static final int GPS_ENABLE_REQUEST = 124;
    public static final int TWITTER_CODE = 125;
    public static final int FILE_REQUEST = 127;
    public static final int REG_SESSION_INFO_REQUEST = 126;
    public static final int MEMBERSHIP_PAYMENT_REQUEST = 2010;
    public static final int REG_PAYMENT_REQUEST = 1010;
    public static final int REG_SHOW_FIRE_PAC_REQUEST = 1011;
    public static final int REG_BADGE_EDIT = 1012;
    public static final int LOGIN_OTP_REQUEST = 6030;
    public static final int REQ_HL_TOKEN = 3010;
    public static final int REQ_SSO_SIGN_IN = 4010;
    public static final int REQ_EVENT_FILTER = 5010;
    public static final int REQ_REGION_FILTER = 5020;
    public static final int REQ_CONTACT_PICKER_HL = 5030;
    /**
     * Broadcast action strings must match exactly between sender and receiver. Changing one here
     * changes both sides only if both sides use this constant.
     */
    public static final String EPISODE_BROADCAST_BOOKMARK_ACTION = "episode_bookmark_action";
    public static String selected_source;
    public static final String TAG = "test";
    /**
     * Each static field is initialized once, when the class loads. This flag and the other boolean
     * flags keep their values for the life of the process unless code resets them.
     */
    public static boolean IsWSCalled = false;
    /**
     * These fields hold direct references to screen objects. They are null until assigned, and the
     * object stored stays reachable until the field is set to another value or to null.
     */
    public static HomeScreen HomeInstance;
    public static LoadWebview FragmentInstance;
    public static final String HOTEL_INFO = "HOTEL-INFO";
    public static final String ATTENDEE_PROFILE = "ATTENDEE_PROFILE";
    public static final String EVENT_EVAL = "EVENT_EVALUATION";
    public static final String EVENT_LAST_UPDATED = "EVENT_LAST_UPDATED";
    public static final String EVENT_MORE = "EVENT_MORE";
    public static final String EVENT_TAGS = "EVENT_TAGS";
    public static final String FUNCTION_TYPE_FIREPAC = "FIREPAC";
    /**
     * HANDOUT, Handout and ANALYTIC_TYPE_HANDOUT all hold "HANDOUT", so equals treats them as one
     * value.
     */
    public static final String HANDOUT = "HANDOUT";
    public static final String MH_HANDOUTS = "MH_HANDOUTS";
    public static final String SESSION = "SESSION";
    public static final String SUBSESSION = "SUBSESSION";
    public static final String SESSIONSPEAKER = "SESSIONSPEAKER";
    public static final String SUBSESSIONSPEAKER = "SUBSESSIONSPEAKER";
    public static final String TYPE_FLOORPLAN = "FLOORMAP";
    public static final String SSO_TYPE_DIGITELL = "Digitell";
    public static final String TYPE_REG = "REGISTER";
    /**
     * TYPE_SPONSORS is "SPONSORS", while SPONSORS further down is "EVENT_SPONSORS". The two names
     * differ in value despite their similar meaning.
     */
    public static final String TYPE_SPONSORS = "SPONSORS";
    /**
     * These three codes are consecutive: ScanQR is 2020, ScanUserID is 2021 and FloorMap is 2022.
     */
    public static final int ScanUserID = 2021;
    public static final int FloorMap = 2022;
    public static final int ScanQR = 2020;
    public static final String LIVE_STREAMS = "LIVE_STREAMS";
    public static final String PLAYER_BROADCAST_ACTION = "podcast_episode_streaming";
    public static final String PLAYER_BROADCAST_PROGRESS = "podcast_episode_progress";

    /*---------------------------Email Constants----------------------*/
    public static final int Feedback = 2015;


    /**
     * The session request codes cover 2016 to 2019. AddSession takes the lowest value even though
     * BookSession is listed first.
     */
    public static final int BookSession = 2017;
    public static final int AddSession = 2016;
    public static final int BookEditSession = 2018;
    public static final int EditSession = 2019;
    /**
     * Each color starts at -1. Read as a packed ARGB int, -1 is 0xFFFFFFFF, which is opaque white,
     * so the starting value cannot be told apart from a deliberately set white.
     */
    public static int brandcolor = -1;
    public static int secondaryColor = -1;
    public static int Eventbrandcolor = -1;
    public static int Eventbrandcolor2 = -1;
    public static int EventImagecolor = -1;
    public static int MenuBackgroundColor = -1;
    public static int MenuBackgroundColor2 = -1;
    /**
     * Login and Logout fill 2013 and 2014, just below the feedback and session codes 2015 to 2019.
     */
    public static final int Login = 2013;
    public static final int Logout = 2014;
    /**
     * The final modifier fixes only the map reference; entries can still be added or removed from
     * anywhere. A HashMap is not synchronized, so code on different threads must coordinate its
     * access. Calling get on a missing key returns null, and unboxing that null to a boolean
     * throws a NullPointerException, so code should check containsKey or use getOrDefault(key,
     * false).
     */
    public static final HashMap<Integer, Boolean> DownloadingFiles = new HashMap<>();
    public static final HashMap<String, Boolean> DownloadingResFiles = new HashMap<>();
    public static final int LOCATION_JOB_ID = 11;
    public static final String Message_Type = "CONNECT_MSG";
    /**
     * "Q&A" is also the value of ANALYTIC_DESC_Q_A, so a notification type and an analytics
     * description compare equal.
     */
    public static final String QUESTION_ANSWER_Type = "Q&A";
    public static final String Request_Type = "CONNECT_REQ";
    public static final String Announce_Type = "ANNOUNCE";
    public static final String Handout = "HANDOUT";
    public static final String Twitter = "TWEET";
    public static final String AddToCalender = "ADDTOCALENDER";
    public static final String Appointment_Type = "APPOINTMENTS";
    public static final String Alert_Type = "ALERT";
    public static final String Connect_Type = "CONNECT";
    /**
     * Only SHOW_EVENT_INFO_DEFAULT and, further down, useCustomFont start as true. The other flags
     * start as false.
     */
    public static boolean SHOW_EVENT_INFO_DEFAULT = true;
    public static boolean isSyncAnalytics = false;
    public static boolean insertingRecords = false;
    public static boolean langChange = false;
    public static final String EVENT = "EVENT";
    public static final String SOCIAL = "SOCIAL";
    public static final String TRACKS = "TRACKS";
    /**
     * The value is "INFO", not the spelled-out name, so matching must use "INFO".
     * ANALYTIC_MODULE_INFO holds the same string.
     */
    public static final String INFORMATION = "INFO";
    public static final String FLOORPLAN = "FLOORPLAN";
    public static final String SPEAKERS = "SPEAKERS";
    public static final String SPONSORS = "EVENT_SPONSORS";
    public static final String ATTENDEES = "ATTENDEES";
    public static final String EXHIBITORS = "EXHIBITORS";
    public static final String SURVEY = "SURVEY";
    public static final String HLCONNECT_Type = "HLCONNECT";

    /**
     * EventSplash, DeviceSettings and EventSplashLocator take 2025, 2026 and 2027, which leaves
     * 2023 and 2024 unused in this range.
     */
    public static final int EventSplash = 2025;
    public static final String EmailNotes = "EMAIL_NOTES";
    public static final String BADGE = "BADGE";
    public static final String MENU_LICENSE = "LICENSE";
    public static final String MENU_LINK = "LINK";
    public static final String MENU_SYSTEM = "SYSTEM";
    public static final String Appointment_Cancelled_Type = "APPOINTMENT_CANCEL";
    public static final int DeviceSettings = 2026;
    public static final int EventSplashLocator = 2027;
    public static boolean useCustomFont = true;

    /*---Analytics constants-----*/
    public static final String ANALYTICS_USER_PROFILE = "User Profile";
    public static final String ANALYTICS_EVENT_EDIT_REGISTRATION = "Event-Edit Registration";
    public static final String ANALYTICS_EDIT_PROFILE = "Edit Profile";
    public static final String ANALYTICS_MEMBERSHIP_CARD = "Membership Card";
    /**
     * These values begin with a space, so they read as suffixes. For example, the prefix "Forum"
     * plus ANALYTICS_MESSAGES gives "Forum Messages". Trimming or comparing them without the space
     * changes the match.
     */
    public static final String ANALYTICS_MESSAGES = " Messages";
    public static final String ANALYTICS_REQUESTS = " Requests";
    public static final String ANALYTICS_CONTACTS = " Contacts";
    public static final String ANALYTICS_MEMBERS = " Members";
    public static final String ANALYTICS_POSTS = " Posts";
    public static final String ANALYTICS_LOGIN = "Login";
    public static final String ANALYTICS_FORGOT_PASSWORD = "Forgot Password";
    public static final String ANALYTICS_EVENT_INFORMATION = "Event-Info";
    public static final String ANALYTICS_EVENT_TRACK = "Event-Tracks";
    public static final String ANALYTICS_EVENT_SESSION = "Event-Sessions";
    public static final String ANALYTICS_EVENT_SPEAKER = "Event-Speakers";
    public static final String ANALYTICS_EVENT_SPONSOR = "Event-Sponsors";
    public static final String ANALYTICS_EVENT_ATTENDEES = "Event-Attendees";
    public static final String ANALYTICS_EVENT_EXHIBITOR = "Event-Exhibitors";
    public static final String ANALYTICS_EVENT_BADGE = "Event-Badge";
    public static final String ANALYTICS_EVENT_REQUESTS = "Event-Requests";
    public static final String ANALYTICS_EVENT_FORUM = "Event-Forums";
    public static final String ANALYTICS_EVENT_MESSAGES = "Event-Messages";
    /**
     * This prefix rebuilds the fixed names above it: "Event-" plus "Tracks" gives "Event-Tracks",
     * the same value as ANALYTICS_EVENT_TRACK.
     */
    public static final String ANALYTICS_EVENT_DASH = "Event-";
    public static final String ANALYTICS_EVENT_DASHBOARD = "Event-Dashboard";
    public static final String ANALYTICS_CHAPTER_INFO = "Information";
    public static final String ANALYTICS_ROSTER_LIST = " Roster List";
    public static final String ANALYTICS_RSS_LIST = "List";
    /**
     * The leading space lets this be appended directly: "Event-Track" plus " Details" gives
     * "Event-Track Details", the same value as ANALYTICS_EVENT_TRACK_DETAIL.
     */
    public static final String ANALYTICS_DETAIL_SUFFIX = " Details";
    public static final String ANALYTICS_EVENT_TRACK_DETAIL = "Event-Track Details";
    public static final String ANALYTICS_EVENT_SESSION_DETAIL = "Event-Session Details";
    public static final String ANALYTICS_EVENT_SPEAKER_DETAILS = "Event-Speaker Details";
    public static final String ANALYTICS_EVENT_ATTENDEES_DETAILS = "Event-Attendee Details";
    public static final String ANALYTICS_EVENT_EXHIBITOR_DETAILS = "Event-Exhibitor Details";
    public static final String ANALYTICS_QR_CODE = "Event-QR Scan";
    public static final String ANALYTICS_MAP = "Map";
    public static final String ANALYTICS_FLOOR_MAP = "Event-Floor Map";
    public static final String ANALYTICS_EVENT_PHOTO_GALLERY = "Event-Photo Gallery";
    public static final String ANALYTICS_GAME_DASHBOARD = "Event-Game Dashboard";
    public static final String ANALYTICS_GAME_MYBOARD = "Event-Game Myboard";
    public static final String ANALYTICS_GAME_LEADERBOARD = "Event-Game Leaderboard";
    public static final String ANALYTICS_GAME_RULES = "Event-Game Rules";
    public static final String ANALYTICS_GAME_QUIZ = "Event-Game Quiz";
    public static final String ANALYTICS_EVENT_SESSION_LIVE_STREAM = "Event-Sessions-Live-Stream";
    public static final String ANALYTICS_EVENT_EVALUATION = "Event-Evaluation";
    public static final String ANALYTICS_EVENT_REGISTRATION = "Event-Registration";
    public static final String ANALYTICS_HL_CONNECT = "HL Connect";
    public static final String ANALYTICS_HL_MEMBERS = "HL Members";
    public static final String ANALYTICS_HL_REQUESTS = "HL Requests";
    public static final String ANALYTICS_HL_MESSAGES = "HL Messages";

    public static final String ANALYTIC_TYPE_POLL = "POLL";
    public static final String ANALYTIC_TYPE_SEARCH = "SEARCH";
    public static final String ANALYTIC_TYPE_FILTER = "FILTER";
    public static final String ANALYTIC_TYPE_EDIT = "EDIT";
    public static final String ANALYTIC_TYPE_CLICK = "CLICK";
    /**
     * "EDIT PROFILE" is also the value of ANALYTIC_MODULE_EDIT_PROFILE, so the type and the module
     * compare equal.
     */
    public static final String ANALYTIC_TYPE_EDIT_PROFILE = "EDIT PROFILE";
    public static final String ANALYTIC_TYPE_M_CARD = "M_CARD";
    public static final String ANALYTIC_TYPE_M_CARD_DESC = "Card description";
    public static final String ANALYTIC_TYPE_APP_OPEN = "APP_OPEN";
    public static final String ANALYTIC_TYPE_EVENT_OPEN = "EVENT_OPEN";
    /**
     * "Install" is mixed case, unlike the upper-case types around it. Because equals is
     * case-sensitive, "INSTALL" would not match.
     */
    public static final String ANALYTIC_TYPE_APP_INSTALL = "Install";
    public static final String ANALYTIC_TYPE_LOGIN = "LOGIN";
    public static final String ANALYTIC_TYPE_LOGOUT = "LOGOUT";
    public static final String ANALYTIC_TYPE_SPONSOR = "SPONSOR";
    public static final String ALERTS = "ALERTS";

    public static final String ANALYTIC_SRC_HOME = "HOME";
    public static final String ANALYTIC_SRC_NOTIFICATION = "NOTIFICATION";
    public static final String ANALYTIC_SRC_PUSH_NOTIFICATION = "PUSH NOTIFICATION";
    /**
     * "FORUM" here equals ANALYTIC_MODULE_FORUM and NOTIFICATION_MODULE_FORUM, so a forum source,
     * a forum module and a forum notification share one string.
     */
    public static final String ANALYTIC_SRC_FORUM = "FORUM";
    public static final String ANALYTIC_SRC_ALERT = "ALERT";

    /**
     * These action names are mixed case ("Reinstate", "Renew", "Join"), so any comparison must
     * keep that exact case.
     */
    public static final String ANALYTIC_TYPE_REINSTATE = "Reinstate";
    public static final String ANALYTIC_TYPE_RENEW = "Renew";
    public static final String ANALYTIC_TYPE_JOIN = "Join";
    public static final String ANALYTIC_TYPE_HANDOUT_CLICK = "HandoutClick";
    public static final String ANALYTIC_TYPE_HANDOUT = "HANDOUT";
    public static final String ANALYTIC_TYPE_EVALUATION = "EVALUATION";
    public static final String ANALYTIC_TYPE_AD_IMPRESSION = "ADIMPRESSION";
    public static final String ANALYTIC_TYPE_AD_CLICK = "AD_CLICK";

    public static final String ANALYTIC_SUBMOD_EVENT = "EVENT";
    public static final String ANALYTIC_SUBMOD_EVENT_REG = "EVENT REGISTRATION";
    public static final String ANALYTIC_SUBMOD_REGISTRATION = "REGISTRATION";
    public static final String ANALYTIC_SUBMOD_CONNECT = "CONNECT";
    public static final String ANALYTIC_SUBMOD_ALERT = "ALERT";
    public static final String ANALYTIC_SUBMOD_CHAPTER_MEMBERS = "CHAPTER MEMBERS";
    public static final String ANALYTIC_SUBMOD_BOARD_MEMBERS = "BOARD MEMBERS";
    public static final String ANALYTIC_SUBMOD_STAFF_MEMBERS = "STAFF MEMBERS";
    public static final String ANALYTIC_SUBMOD_ROSTER_LIST = "ROSTER LIST";
    public static final String ANALYTIC_SUBMOD_RES_LIB_HL = "HL Resource Library MEMBERS";
    public static final String ANALYTIC_SUBMOD_FORUM = "FORUM POSTS";
    public static final String ANALYTIC_SUBMOD_FORUM_DETAIL = "FORUM DETAILS";
    public static final String ANALYTIC_SUBMOD_FORUM_MEMBER = "FORUM MEMBER";
    public static final String ANALYTIC_SUBMOD_FORUM_CONTACT = "FORUM CONTACTS";
    public static final String ANALYTIC_SUBMOD_FORUM_MESSAGES = "FORUM MESSAGES";
    public static final String ANALYTIC_SUBMOD_FORUM_REQUESTS = "FORUM REQUEST";
    public static final String ANALYTIC_SUBMOD_DASHBOARD = "EVENT DASHBOARD";
    /**
     * Casing differs across this group: "Information" and "Track" are mixed case, while "TRACKS"
     * and "SESSION" are upper case. The singular "Track" and the plural "TRACKS" are two separate
     * values.
     */
    public static final String ANALYTIC_SUBMOD_INFO = "Information";
    public static final String ANALYTIC_SUBMOD_TRACK = "Track";
    public static final String ANALYTIC_SUBMOD_TRACKS = "TRACKS";
    public static final String ANALYTIC_SUBMOD_SESSION = "SESSION";
    public static final String ANALYTIC_SUBMOD_REFRESH = "REFRESH";
    public static final String ANALYTIC_SUBMOD_SPEAKER = "SPEAKER";
    public static final String ANALYTIC_SUBMOD_CONNECT_ATTENDEE = "Connect Attendees";
    public static final String ANALYTIC_SUBMOD_CONNECT_FEED = "Connect Feed";
    public static final String ANALYTIC_SUBMOD_CONNECT_MESSAGE = "Connect Messages";
    public static final String ANALYTIC_SUBMOD_CONNECT_REQUEST = "Connect Requests";
    public static final String ANALYTIC_SUBMOD_ATTENDEE = "Attendee";
    public static final String ANALYTIC_SUBMOD_SPONSOR = "Sponsor";
    public static final String ANALYTIC_SUBMOD_SPONSORS = "SPONSORS";
    public static final String ANALYTIC_SUBMOD_EXHIBITOR = "EXHIBITOR";
    public static final String ANALYTIC_SUBMOD_MORE = "More";
    public static final String ANALYTIC_SUBMOD_GALLERY = "GALLERY";
    public static final String ANALYTIC_SUBMOD_GAME_ZONE = "GAME ZONE";
    public static final String ANALYTIC_SUBMOD_SUB_SESSION = "SUB SESSION";
    public static final String ANALYTIC_SUBMOD_EVENT_INFO = "EVENT INFO";
    public static final String ANALYTIC_SUBMOD_BOOKMARK = "BOOKMARK";
    public static final String ANALYTIC_SUBMOD_NOTIFICATION = "NOTIFICATION";
    public static final String ANALYTIC_SUBMOD_NEW_POST = "NEW POST";
    public static final String ANALYTIC_SUBMOD_EDIT_POST = "EDIT POST";
    public static final String ANALYTIC_SUBMOD_EDIT_COMMENT = "EDIT COMMENT";
    /**
     * ANALYTIC_MODULE_HOME equals ANALYTIC_SRC_HOME ("HOME"), so a module and a source with that
     * name compare equal.
     */
    public static final String ANALYTIC_MODULE_HOME = "HOME";
    public static final String ANALYTIC_MODULE_MEMBERSHIP = "MEMBERSHIP";
    public static final String ANALYTIC_MODULE_MEMBER_DIRECTORY = "MEMBER DIRECTORY";
    public static final String ANALYTIC_MODULE_MEMBER_HL_DIRECTORY = "HL DIRECTORY";
    public static final String ANALYTIC_MODULE_RES_LIB = "Resource Library";
    public static final String ANALYTIC_MODULE_RES_LIB_HL = "HL Resource Library";
    public static final String ANALYTIC_MODULE_FORUM = "FORUM";
    public static final String ANALYTIC_MODULE_HELP = "HELP";
    public static final String ANALYTIC_MODULE_EVENT = "EVENT";
    public static final String ANALYTIC_MODULE_SETTINGS = "SETTINGS";
    public static final String ANALYTIC_MODULE_PROFILE = "PROFILE";
    public static final String ANALYTIC_MODULE_EXPLORE = "EXPLORE";
    public static final String ANALYTIC_MODULE_LEFT_MENU = "MENU";
    public static final String ANALYTIC_MODULE_EDIT_PROFILE = "EDIT PROFILE";
    public static final String ANALYTIC_MODULE_PROFILE_DESC = "MY PROFILE";
    public static final String ANALYTIC_MODULE_INFO = "INFO";
    public static final String ANALYTIC_SCREEN_EVENT_SPLASH = "EVENT SPLASH";

    public static final String ANALYTIC_DESCRIPTION_LISTING = "Listing";
    public static final String ANALYTIC_MODULE_CLICK = "Module_click";
    public static final String ANALYTIC_SCREEN_NEWS_DETAIL = "NEWS DETAIL";
    public static final String ANALYTIC_SCREEN_FEED_DETAIL = "FEED DETAIL";
    public static final String ANALYTIC_SCREEN_SOCIAL_DETAIL = "SOCIAL DETAIL";
    public static final String ANALYTIC_SCREEN_JOB_DETAIL = "JOB DETAIL";
    public static final String ANALYTIC_SCREEN_MORE_DETAIL = "MORE DETAIL";
    public static final String ANALYTIC_DESC_SOCIAL_LIST = "SOCIAL LIST";
    public static final String ANALYTIC_DESC_NEWS_LIST = "NEWS LIST";
    public static final String ANALYTIC_DESC_HELP_LIST = "HELP LIST";
    public static final String ANALYTIC_DESC_MORE_LIST = "MORE LIST";
    public static final String ANALYTIC_DESC_JOB_BOARD_LIST = "JOB BOARD LIST";
    public static final String ANALYTIC_DESC_MEMBER_DIRECTORY_LIST = "MEMBER DIRECTORY LIST";
    /**
     * "FILTER" equals ANALYTIC_TYPE_FILTER, so this description and the action type cannot be told
     * apart by value.
     */
    public static final String ANALYTIC_DESC_MEMBER_DIRECTORY_FILTER = "FILTER";
    public static final String ANALYTIC_DESC_SORT = "SORT";
    public static final String ANALYTIC_DESC_SETTINGS_LIST = "SETTINGS LIST";
    public static final String ANALYTIC_DESC_RESOURCE_LIBRARY_LIST = "RESOURCE LIBRARY LIST";
    public static final String ANALYTIC_DESC_FORUM_INBOX = "FORUM INBOX";
    public static final String ANALYTIC_DESC_FORUM_MOSAIC_CONTACTS = "FORUM CONTACT LIST";
    public static final String ANALYTIC_DESC_FORUM_NEW_MESSAGE = "FORUM NEW MESSAGE";
    public static final String ANALYTIC_DESC_FORUM_OUTBOX = "FORUM OUTBOX";
    public static final String ANALYTIC_DESC_FORUM_MESSAGES = "FORUM MESSAGES LIST";
    public static final String ANALYTIC_DESC_FORUM_REQUESTS = "FORUM REQUEST LIST";
    public static final String ANALYTIC_DESC_FORUM_MEMBER = "FORUM MEMBERS LIST";
    public static final String ANALYTIC_DESC_FORUM_HL_CONTACTS = "HL CONTACT LIST";
    public static final String ANALYTIC_DESC_FORUM_HL_MEMBER = "HL MEMBERS LIST";
    public static final String ANALYTIC_DESC_FORUM_HL_REQUESTS = "HL REQUEST LIST";
    public static final String ANALYTIC_DESC_EVENT_LIST = "EVENT LIST";
    public static final String ANALYTIC_DESC_EVENT_MESSAGES = "MESSAGE LIST";
    public static final String ANALYTIC_DESC_EVENT_MESSAGE_DETAIL = "MESSAGE DETAILS";
    public static final String ANALYTIC_DESC_EVENT_REQUESTS = "REQUEST LIST";
    public static final String ANALYTIC_DESC_EVENT_CONTACTS = "ATTENDEES LIST";
    public static final String ANALYTIC_DESC_NOTIFICATION_LIST = "NOTIFICATION LIST";
    public static final String ANALYTIC_DESC_ALERT_LIST = "ALERT LIST";
    public static final String ANALYTIC_DESC_SPEAKER_LIST = "SPEAKER LIST";
    public static final String ANALYTIC_DESC_SPONSOR_LIST = "SPONSOR LIST";
    public static final String ANALYTIC_DESC_EXHIBITOR_LIST = "EXHIBITOR LIST";
    /**
     * "Q&A" matches QUESTION_ANSWER_Type, tying this description to the notification type of the
     * same text.
     */
    public static final String ANALYTIC_DESC_Q_A = "Q&A";
    public static final String ANALYTIC_DESC_LIVE_SESSION = "LIVE SESSION";
    public static final String ANALYTIC_DESC_PERSONAL_SESSION = "PERSONAL SESSION";
    public static final String ANALYTIC_DESC_ALL_SESSION = "ALL SESSION";
    public static final String ANALYTIC_DESC_MY_SESSION = "MY SESSION";
    public static final String ANALYTIC_DESC_TRACK_LIST = "TRACK LIST";
    public static final String ANALYTIC_DESC_SESSION_LIST = "SESSION LIST";
    public static final String ANALYTIC_DESC_ADD_TO_CALENDAR = "ADD TO CALENDAR";
    public static final String ANALYTIC_DESC_BADGE = "BADGE";
    public static final String ANALYTIC_DESC_EVENT_REFRESH = "EVENT REFRESH";
    public static final String ANALYTIC_DESC_EMAIL_NOTES = "EMAIL NOTES";
    public static final String ANALYTIC_DESC_MAP = "MAP";
    public static final String ANALYTIC_DESC_QR_SCAN = "QR SCAN";
    public static final String ANALYTIC_DESC_LEAD_RETRIVAL_LIST = "LEAD RETRIVAL LIST";
    public static final String ANALYTIC_DESC_LEAD_RETRIVAL_DETAIL = "LEAD DETAIL";
    public static final String ANALYTIC_DESC_LEAD_ANALYTIC_MAIL = "LEAD ANALYTIC MAIL";


    //Registration Screen
    public static final String ANALYTIC_DESC_REGISTRATION = "REGISTRATION";
    public static final String ANALYTIC_DESC_ROOM_RESERVATION = "ROOM RESERVATION";
    /**
     * "BADGE" is shared with BADGE and ANALYTIC_DESC_BADGE, so the registration badge description
     * compares equal to the general badge description.
     */
    public static final String ANALYTIC_DESC_REG_BADGE = "BADGE";

    public static final String ANALYTIC_DESC_REG_EDIT_BADGE = "EDIT BADGE";
    public static final String ANALYTIC_DESC_REG_CHECKOUT = "CHECKOUT";
    public static final String ANALYTIC_DESC_REG_PAYMENT = "PAYMENT";
    public static final String ANALYTIC_DESC_REG_PAYMENT_SUCCESS = "PAYMENT SUCCESS";

    public static final String NOTIFICATION_MODULE_JOINRENEW = "JOINRENEW";
    /**
     * "SURVEY" equals SURVEY, and "FORUM" below equals ANALYTIC_MODULE_FORUM, so these
     * notification modules match module keys defined elsewhere in the class.
     */
    public static final String NOTIFICATION_MODULE_SURVEY = "SURVEY";
    public static final String NOTIFICATION_MODULE_VOTING = "VOTING";
    public static final String NOTIFICATION_MODULE_EVENT_FEED = "EVENT_FEED";
    public static final String NOTIFICATION_MODULE_FORUM = "FORUM";

}
