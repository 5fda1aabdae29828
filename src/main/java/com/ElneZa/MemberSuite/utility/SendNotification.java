/*
 * Turns one incoming MemberMessage into either an in-app broadcast or a system notification. Send
 * checks the notification setting and the alert type, fills in the signed-in member ID, and hands
 * the message to a handler for that type. Some handlers first store the message in a local table
 * (MemberMessagesDB, MessagesDB, RequestsDB), skip it if it is already stored, and build an inbox
 * or big-text style from unread rows. Every handler that posts anything ends in
 * createNotification, which builds the tap intent through getPendingIntent and getIntent. After
 * posting in the background case, it queues a background refresh of alerts. Localized texts come
 * from getMessage, which reads ResourceMessagesDB.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.bean.MemberMessage;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Build one instance per incoming message, then call Send; the handlers read and change the shared
 * obj and context fields.
 */
public class SendNotification {
    // Notification module ids
    public static final int ALERT_MODULE = 1;
    public static final int CONNECT_MODULE = 2;
    public static final int EVENT_MODULE = 3;
    private Context context;

    /**
     * Assigned only in the background branch of createNotification, just before it is used.
     */
    private NotificationManager mNotificationManager;
    /**
     * The message being delivered; Send writes MEMBER_ID and sometimes MESSAGE_TEXT on this object
     * in place.
     */
    private MemberMessage obj = null;

    /**
     * AppSharedPref is initialised here because Send reads the notification setting and the forum
     * handler reads and writes stored maps through it.
     */
    public SendNotification(Context cnt, MemberMessage currentMessages) {
        obj = currentMessages;
        this.context = cnt;
        AppSharedPref.Inisialize(cnt);
    }

    /**
     * Method to start the notification process
     */
    public void Send() {
        // check if setting is on or off
        if (obj != null && obj.ALERT_TYPE != null && AppSharedPref.getAppNotification()) {
            // send announcement notification
            if (obj.ALERT_TYPE.equalsIgnoreCase("ANNOUNCE")) {
                // Announcements skip the member ID lookup; sendNotification still stores them
                // because their type is ANNOUNCE.
                sendNotification(obj);
            } else {
                UserInfoParser parser = new UserInfoParser(context);
                // Any member ID from the payload is replaced by the signed-in user's stored ID
                // before the type checks.
                obj.MEMBER_ID = parser.getString("ID");
                parser.close();
                // If Member id is available then delivered the notification
                if (CommonFunctions.HasValue(obj.MEMBER_ID)) {
                    if (obj.ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS")) {
                        // For appointments, the body shown is the value of MESSAGE_ID.
                        obj.MESSAGE_TEXT = obj.MESSAGE_ID;
                        sendNotification(obj);
                    } else if (obj.ALERT_TYPE.equalsIgnoreCase("CONNECT_MSG")) {
                        // For CONNECT_MSG, MESSAGE_TITLE replaces the signed-in ID, and
                        // sendMessage stores it as the member ID of the inbox row.
                        obj.MEMBER_ID = obj.MESSAGE_TITLE;
                        sendMessage(obj);
                    } else if (obj.ALERT_TYPE.equalsIgnoreCase("CONNECT") || obj.ALERT_TYPE.equalsIgnoreCase("CONNECT_REQ")) {
                        sendConnectRequest(obj);
                    } else if (obj.ALERT_TYPE.equalsIgnoreCase("HLCONNECT")) {
                        sendHLConnectNotification(obj);
                    } else if (obj.ALERT_TYPE.equalsIgnoreCase("Q&A")) {
                        sendQANotification(obj);
                    } else if (obj.ALERT_TYPE.equalsIgnoreCase("FORUM") || obj.ALERT_TYPE.equalsIgnoreCase("EVENT_FEED")) {
                        sendForumNotification(obj);
                    } else if (obj.ALERT_TYPE.equals("SURVEY")) {
                        sendSurveyNotification(obj);
                    } else if (obj.ALERT_TYPE.equals("VOTING")) {
                        sendVotingNotification(obj);
                    } else {
                        // Any other type reaches the generic path, which stores it because
                        // MEMBER_ID has a value here.
                        sendNotification(obj);
                    }
                }
            }
        }
    }

    /**
     * Posts nothing when the same MESSAGE_ID and ALERT_TYPE pair is already in MemberMessagesDB.
     * Otherwise it stores the message, lists up to three unread titles and posts with the unread
     * count as the badge.
     */
    private void sendNotification(MemberMessage currentMessages) {
        int alertCount = 0;
        int totalCount = 0;

        MemberMessagesDB messagesDB = new MemberMessagesDB(context);

        // The duplicate check uses the message ID and alert type together, so the same ID with
        // another type counts as new.
        Cursor cursor = messagesDB.FetchFromID(new String[]{currentMessages.MESSAGE_ID, currentMessages.ALERT_TYPE});
        if (cursor != null && cursor.getCount() > 0) {
            alertCount = cursor.getCount();
        } else {
            alertCount = 0;
        }

        // Avoid the insertion of duplicate notification
        if (alertCount < 1) {
            Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
            // Stored messages show up in the unread query below; otherwise the title is added as
            // an inbox line directly.
            if (currentMessages.ALERT_TYPE.equalsIgnoreCase("ANNOUNCE") || CommonFunctions.HasValue(currentMessages.MEMBER_ID)) {
                messagesDB.MemberMessagesInsert(currentMessages);
            } else {
                inboxStyle.addLine(Html.fromHtml(currentMessages.MESSAGE_TITLE.replace("<br />", "").trim()));
            }
            // Counted after the insert, so the new message is included.
            totalCount = messagesDB.MemberUnreadMemberMessageCount();
            Cursor mainCursor = messagesDB.MemberGetUnreadMessage();

            inboxStyle.setBigContentTitle(context.getString(R.string.app_name));
            if (mainCursor != null && mainCursor.getCount() > 0) {
                mainCursor.moveToFirst();
                int line = 0;
                // Lines are added while rows remain and fewer than min(3, totalCount) are written.
                // With five unread alerts, three lines are shown; with one unread alert, one line
                // is shown.
                do {
                    inboxStyle.addLine(Html.fromHtml(MainDB.getString(mainCursor, "ALERT_TITLE").replace("<br />", "").trim()));
                    ++line;
                } while (mainCursor.moveToNext() && line < Math.min(3, totalCount));
            }
            inboxStyle.setSummaryText(getMessage(context, "APP_New_Alert"));
            messagesDB.cursorDeactivate(mainCursor);
            // Pass the intent with below module, alertType, UserId and
            // MeetingId
            int notification = CommonFunctions.HasValue(currentMessages.MEETING) ? getPNModule(currentMessages) : ALERT_MODULE;
            // The meeting code is passed on only for modules 30 and 41; other modules get an empty
            // string.
            String meeting = (notification == 30 || notification == 41) ? currentMessages.MEETING : "";
            // With at most one unread alert the style is dropped, so the notification shows the
            // plain content text.
            createNotification(totalCount, notification, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_ID, meeting, totalCount <= 1 ? null : inboxStyle, currentMessages.MESSAGE_TITLE);
        }// if(count < 1)
        // The duplicate-check cursor is released whether or not a notification was built.
        messagesDB.cursorDeactivate(cursor);
        messagesDB.close();
    }

    // Connect and Connect REQ notification
    private void sendConnectRequest(MemberMessage currentMessages) {
        // CONNECT_REQ posts straight away without storing anything. CONNECT records the request
        // with MESSAGE_TITLE, "S" and MEETING, then words the text by the request count.
        RequestsDB requestsDB = new RequestsDB(context);
        String msgTxt = "";
        if (currentMessages.ALERT_TYPE.equalsIgnoreCase("CONNECT_REQ")) {
            createNotification(0, CONNECT_MODULE, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_TITLE, currentMessages.MEETING, null, currentMessages.MESSAGE_TEXT);
        } else {
            requestsDB.ReceiveRequest(currentMessages.MESSAGE_TITLE, "S", currentMessages.MEETING);
            int count = requestsDB.GetRequestCount();
            msgTxt = count > 1 ? getMessage(context, "APP_Connect_Reqs") : getMessage(context, "APP_Connect_Req");
            // With a count of 3, the plural template gets "3" in place of {COUNT}; with a count of
            // 1, the payload text is shown instead.
            msgTxt = msgTxt.replace("{COUNT}", "" + count);
            createNotification(0, CONNECT_MODULE, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_TITLE, currentMessages.MEETING, null, count > 1 ? msgTxt : currentMessages.MESSAGE_TEXT);
        }
        requestsDB.close();
    }

    // Q&A notification
    private void sendQANotification(MemberMessage currentMessages) {
        // MESSAGE_ID travels in the meetingId slot, so it reaches the MEETING extra of the
        // broadcast or tap intent.
        createNotification(0, 41, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_TITLE, currentMessages.MESSAGE_ID, null, currentMessages.MESSAGE_TEXT);
    }

    // FORUM and EVENT_FEED notification
    private void sendForumNotification(MemberMessage currentMessages) {
        // Forum titles are kept per key in shared preferences, joined by "|". The key is the text
        // before the first "/" of MESSAGE_ID, so "12/34" gives "12".
        String[] arr = currentMessages.MESSAGE_ID.split("/");
        String key = "";
        if (arr != null && arr.length > 0)
            key = arr[0];
        HashMap<String, String> notificationMap = AppSharedPref.loadForumNotificationContent();
        String contentText = "";
        // A known key gets the new title appended. Otherwise a fresh map holding only this key is
        // saved, which drops any other keys stored before.
        if (notificationMap != null && notificationMap.containsKey(key)) {
            contentText = notificationMap.get(key);
            contentText += "|" + currentMessages.MESSAGE_TITLE;
            notificationMap.put(key, contentText);
        } else {
            notificationMap = new HashMap<String, String>();
            contentText = currentMessages.MESSAGE_TITLE;
            notificationMap.put(key, contentText);
        }
        AppSharedPref.saveForumNotificationContent(notificationMap);
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

        // Lines are added newest first. For "A|B" the inbox shows B then A, with the summary "2"
        // plus the plural update text. A title that itself contains "|" becomes several lines.
        List<String> items = Arrays.asList(contentText.split("\\|"));
        for (int i = items.size() - 1; i >= 0; i--)
            inboxStyle.addLine(items.get(i));
        String txtUpdate = getMessage(context, "APP_update");
        String txtUpdates = getMessage(context, "APP_updates");
        int count = items.size();
        inboxStyle.setSummaryText(count + " " + (count == 1 ? txtUpdate : txtUpdates));
        // For this module, createNotification uses contentText as the title and MESSAGE_TITLE as
        // the body. It also takes the notification ID from the number before "/" in MESSAGE_ID, so
        // each key replaces only its own notification.
        createNotification(0, 43, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_TITLE, currentMessages.MESSAGE_ID, inboxStyle, currentMessages.MESSAGE_TEXT);
    }

    // HLCONNECT notification
    private void sendHLConnectNotification(MemberMessage currentMessages) {
        // Posted like CONNECT_REQ, with no storage and no count.
        createNotification(0, CONNECT_MODULE, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_TITLE, currentMessages.MEETING, null, currentMessages.MESSAGE_TEXT);
    }

    //Survey Notification
    private void sendSurveyNotification(MemberMessage currentMessages) {
        // The meetingId slot carries MESSAGE_ID and MEETING joined by "|", for example "7|M1".
        createNotification(0, 50, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_TITLE, currentMessages.MESSAGE_ID + "|" + currentMessages.MEETING, null, currentMessages.MESSAGE_TEXT);
    }

    //Voting Notification
    private void sendVotingNotification(MemberMessage currentMessages) {
        // Same packing as surveys, with module 52.
        createNotification(0, 52, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_TITLE, currentMessages.MESSAGE_ID + "|" + currentMessages.MEETING, null, currentMessages.MESSAGE_TEXT);
    }

    // CONNECT_MSG
    private void sendMessage(MemberMessage currentMessages) {
        // Stores a chat message in MessagesDB unless its MESSAGE_ID is already there, then posts a
        // summary of up to five unread messages.
        int messageCount = 0;
        MessagesDB db = new MessagesDB(context);
        Cursor cursor = db.FetchFromID(currentMessages.MESSAGE_ID);
        if (cursor != null && cursor.getCount() > 0) {
            messageCount = cursor.getCount();
        } else {
            messageCount = 0;
        }

        // Avoid the insertion of duplicate notification
        if (messageCount < 1) {
            String connectedText = getMessage(context, "APP_PUSH_CONNECTED");
            String connectName = currentMessages.MESSAGE_TEXT;
            // The sender name comes from the template text before {CONNECT_NAME}. If the message
            // contains that prefix, it is removed with replaceAll, which reads the prefix as a
            // regular expression, so "Connected with X" gives "X". Failing that, the text before
            // the first ":" is used. When the template has no placeholder, the full message text
            // is used.
            if (connectedText.contains("{CONNECT_NAME}")) {
                connectedText = connectedText.substring(0, connectedText.indexOf("{CONNECT_NAME}"));
                if (currentMessages.MESSAGE_TEXT.contains(connectedText)) {
                    connectName = currentMessages.MESSAGE_TEXT.replaceAll(connectedText, "");
                } else if (currentMessages.MESSAGE_TEXT.indexOf(":") != -1) {
                    connectName = currentMessages.MESSAGE_TEXT.substring(0, currentMessages.MESSAGE_TEXT.indexOf(":")).trim();
                }
            }

            // insert into inbox table
            db.InsertMessage(currentMessages.MESSAGE_ID, currentMessages.MEMBER_ID, currentMessages.MESSAGE_TEXT.substring(currentMessages.MESSAGE_TEXT.indexOf(":") + 1).trim(), false, CommonFunctions
                    .convertDateToString("yyyy-MM-dd'T'HH:mm:ss", currentMessages.SENT_DATE), connectName, currentMessages.MEETING);
            // get all messages count
            int newMsgCount = db.GetNewMessageCount();

            Cursor mainCursor = db.getUnreadMessages();
            Notification.Style inboxStyle = null;
            // A single unread row uses BigTextStyle so the whole message shows. Several rows use
            // InboxStyle, one line each.
            if (mainCursor != null && mainCursor.getCount() > 0) {
                if (mainCursor.getCount() == 1) {
                    inboxStyle = new Notification.BigTextStyle();
                } else {
                    inboxStyle = new Notification.InboxStyle();
                }
                mainCursor.moveToFirst();
                int line = 0;
                do {
                    String msg = "";
                    // CONNECTED rows are shown as stored. Rows with a FULL_NAME are decoded from
                    // Base64 when IS_ENCRYPTED is set and prefixed with "name: ".
                    if (mainCursor.getColumnIndex("MESSAGE_TYPE") != -1 && MainDB.getString(mainCursor, "MESSAGE_TYPE").equalsIgnoreCase("CONNECTED")) {
                        msg = MainDB.getString(mainCursor, "MESSAGE");
                    } else if (CommonFunctions.HasValue(MainDB.getString(mainCursor, "FULL_NAME"))) {
                        msg = MainDB.getString(mainCursor, "MESSAGE");
                        msg = MainDB.getBoolean(mainCursor, "IS_ENCRYPTED") ? CommonFunctions.convertBase64ToString(msg) : msg;
                        msg = MainDB.getString(mainCursor, "FULL_NAME") + ": " + msg;
                    } else {
                        msg = MainDB.getString(mainCursor, "MESSAGE");
                    }
                    if (mainCursor.getCount() == 1) {
                        ((Notification.BigTextStyle) inboxStyle).bigText(msg);
                    } else {
                        ((Notification.InboxStyle) inboxStyle).addLine(msg);
                    }

                    // Stops after min(5, newMsgCount) lines, or when rows run out.
                    line++;
                } while (mainCursor.moveToNext() && line < Math.min(5, newMsgCount));
            }
            // The cast must match the style chosen above, so this repeats the single-row test.
            if (mainCursor.getCount() == 1) {
                ((Notification.BigTextStyle) inboxStyle).setSummaryText(getMessage(context, "APP_New_Message"));
            } else {
                ((Notification.InboxStyle) inboxStyle).setSummaryText(getMessage(context, "APP_New_Message"));
            }

            db.cursorDeactivate(mainCursor);
            // With four unread messages, the plural template gets "4" in place of {COUNT}.
            String resText = newMsgCount > 1 ? getMessage(context, "APP_Unread_msgs") : getMessage(context, "APP_Unread_msg");
            resText = resText.replace("{COUNT}", "" + newMsgCount);
            // A real meeting code gives EVENT_MODULE; no code, or a directory code, gives
            // CONNECT_MODULE.
            int notification = getMeetingCode(currentMessages.MEETING);
            // The badge is 0 here. The payload text is shown only when the unread count is below
            // 1.
            createNotification(0, notification, currentMessages.ALERT_TYPE, currentMessages.MESSAGE_TITLE, currentMessages.MEETING, inboxStyle, newMsgCount < 1 ? currentMessages.MESSAGE_TEXT : resText);
        }// if(count < 1)
        db.cursorDeactivate(cursor);
        db.close();
    }

    // Return the Notification module according to the notification type
    private int getPNModule(MemberMessage messages) {
        // Called from sendNotification only when MEETING has a value. The type checks run first,
        // so a Q&A alert whose meeting is DIRECTORY still gets 41.
        if (messages.ALERT_TYPE.equals("Q&A")) {
            return 41;
        }
        if (messages.ALERT_TYPE.equals("VOTING")) {
            return 52;
        }
        // Directory alerts carry the directory code as their meeting, as in getMeetingCode.
        if (messages.MEETING.equals("DIRECTORY") || messages.MEETING.equals("DIRECTORY_OLD")) {
            return CONNECT_MODULE;
        }
        // Meeting module
        return CommonFunctions.HasValue(messages.MEETING) ? 30 : ALERT_MODULE;
    }

    /*
     * Returns the event module for a meeting code, and the connect module when
     * there is no meeting code or it is "DIRECTORY" / "DIRECTORY_OLD".
     */
    private int getMeetingCode(String meetingId) {
        // The bracketed part is true for any code other than the two directory codes. The trailing
        // HasValue check then rejects an empty code, so "M12" gives EVENT_MODULE.
        return (!CommonFunctions.HasValue(meetingId) || !meetingId.equals("DIRECTORY") && !meetingId.equals("DIRECTORY_OLD")) && CommonFunctions.HasValue(meetingId) ? EVENT_MODULE : CONNECT_MODULE;
    }

    // Create Notification
    void createNotification(int badgeCount, int module, String alertType, String message, String meetingId, Notification.Style style, String contentText) {
        // check for app is in foreground or background
        boolean isForeground;

        // Decides whether to broadcast to the running UI or post a system notification.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Before Lollipop, the package of the most recent task's top activity is checked. From
        // Lollipop on, the app counts as foreground if its package is listed by any process with
        // IMPORTANCE_FOREGROUND. Because runningTasks only grows, a match is never undone by a
        // later process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

            isForeground = cn.getPackageName().contains(context.getPackageName());
        } else {
            Set<String> runningTasks = new HashSet<>();
            isForeground = false;
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningProInfos : procInfos) {
                if (runningProInfos.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    runningTasks.addAll(Arrays.asList(runningProInfos.pkgList));
                    isForeground = runningTasks.contains(context.getPackageName());
                }
            }
        }

        if (isForeground) {
            // if app is in foreground send broadcast FCM
            Intent intent = new Intent("GCM_MESSAGE" + context.getApplicationContext().getPackageName()).putExtra("AlertType", alertType).putExtra("MEETING", meetingId).putExtra("ContentText", message);
            context.sendBroadcast(intent);
        } else {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // On Android O and later the channel is created on every call; repeating it with the
            // same ID is allowed.
            String chanel_id = context.getString(R.string.default_notification_channel_id);
            // Constants.brandcolor is used unless it is -1. In that case the organisation's
            // PRIMARY_COLOR is parsed, falling back to the brandColor resource.
            int iconColor = Constants.brandcolor;
            if (Constants.brandcolor == -1) {
                String color = new OrganzationController().getString("PRIMARY_COLOR", context);
                iconColor = CommonFunctions.GetColor(color, context.getResources().getColor(R.color.brandColor));
            }
            // Build the notification
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(chanel_id, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(context, chanel_id);

            } else {
                builder = new Notification.Builder(context);
            }

            // For module 43, contentText is the title and message is the body. Every other module
            // uses the app name as the title and contentText as the body.
            if (module == 43) {
                builder.setShowWhen(true);
                builder.setContentTitle(contentText).setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_stat_ic_notification : R.drawable.ic_launcher));
            } else {
                builder.setShowWhen(true);
                builder.setContentTitle(context.getString(R.string.app_name)).setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_stat_ic_notification : R.drawable.ic_launcher));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A result of -1 is replaced by grey.
                builder.setColor(iconColor == -1 ? Color.parseColor("#999999") : iconColor);
            }
            // setOnlyAlertOnce keeps repeat posts under the same notification ID from sounding
            // again.
            builder.setDefaults(24).setOnlyAlertOnce(true).setSound(soundUri);
            if (style != null) {
                builder.setStyle(style);
            }
            if (module == 43) {
                builder.setContentText(message);
            } else {
                builder.setContentText(contentText);
            }
            // Set Badge Icon
            if (badgeCount > 0) {
                builder.setNumber(badgeCount);
            }
            CommonFunctions.setBadge(context);
            // The tap intent opens the app with the module, type and IDs as extras.
            final PendingIntent pendingIntent = getPendingIntent(module, alertType, message, meetingId);
            builder.setContentIntent(pendingIntent);
            // Module 43 uses the number before "/" in meetingId as the notification ID, so "12/34"
            // posts as 12 and an empty part posts as 0. Integer.parseInt throws on a non-numeric
            // part. Every other module posts under its module number, so a new one replaces the
            // last of that module.
            if (module == 43) {
                int updateId = 0;
                String[] arr = meetingId.split("/");
                if (arr != null && arr.length > 0) {
                    String strId = arr[0];
                    if (CommonFunctions.HasValue(strId)) {
                        updateId = Integer.parseInt(strId);
                    }
                }
                mNotificationManager.notify(updateId, builder.build());
            } else {
                mNotificationManager.notify(module, builder.build());
            }
            // Runs only after a system notification is posted, not after a foreground broadcast.
            getUpdatedAlert();
        }
    }

    /**
     * Method to get Updated Alert List
     */
    private void getUpdatedAlert() {
        // The last open date and last alert number are stored per user, defaulting to "1900-01-01"
        // and 0. The request identifies the device as its ANDROID_ID plus "|Android".
        String fromDate = AppSharedPref.getString(AppSharedPref.getUserID() + "LAST_OPEN_DATE", "1900-01-01");
        int lastAlertNum = AppSharedPref.getInt("LastAlert_NUM" + AppSharedPref.getUserID(), 0);
        WSResponce wsRes = new WSResponce(
                context);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", null,
                WSResponce.METHOD_POST);
        String request = CommonFunctions.getMemberAlertParam(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android", fromDate, "" + lastAlertNum);
        request = CommonFunctions.getRequestBody(context.getString(R.string.GetMemberAlerts), "", request);

        wsRequest.AddParameters("request body", request);
        wsRequest.SetUploadJsonResponce(true);
        /**
         * Adding the database connection class to store data in local database
         */
        wsRequest.SetdatabaseObj(new MemberMessagesDB(context));
        // The call returns at once; the response is written to MemberMessagesDB in the background.
        wsRes.AddRequest(wsRequest);
        // Start in background
        wsRes.StartInBackGround();
    }

    public boolean isConnectVisible() {
        // Reads the CONNECT module's visibility from the main menu table.
        MainMenuDB menuDB = new MainMenuDB(context);
        boolean isVisible = menuDB.isModuleVisible("CONNECT");
        menuDB.close();
        return isVisible;
    }

    public boolean isConnectEnabled() {
        UserInfoParser parser = new UserInfoParser(context);
        // True only when the stored CONNECT_PROFILE value equals "true", ignoring case.
        boolean isEnabled = parser.getString("CONNECT_PROFILE").equalsIgnoreCase("true");
        parser.close();
        return isEnabled;
    }

    PendingIntent getPendingIntent(int module, String alertType, String message, String meetingId) {
        // The request code is the module, so notifications of one module share a single
        // PendingIntent slot.
        int requestCode = module;
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getActivity(context, requestCode, getIntent(module, alertType, message, meetingId, true), flags);
    }

    Intent getIntent(int module, String alertType, String message, String meetingId, boolean isNewTask) {
        Intent intent = new Intent();
        MainMenuDB menuDB = new MainMenuDB(context);
        // if the menu is empty
        if (menuDB.GetCount() < 1) {
            intent.setClass(context, SplashActivity.class);
        } else {
            intent.setClass(context, HomeScreen.class);
        }
        menuDB.close();
        // ALERT_MODULE becomes 2, CONNECT_MODULE becomes 14 and EVENT_MODULE becomes 3. The values
        // 30, 41, 43, 50 and 52 pass through unchanged, and any other value falls back to 3.
        int pnModule = 3;
        if (module == ALERT_MODULE) {
            pnModule = 2;
        } else if (module == CONNECT_MODULE) {
            pnModule = 14;
        } else if (module == EVENT_MODULE) {
            pnModule = 3;
        } else if (module == 30) {
            pnModule = 30;
        } else if (module == 41) {
            pnModule = 41;
        } else if (module == 43) {
            pnModule = 43;
        } else if (module == 50) {
            pnModule = 50;
        } else if (module == 52) {
            pnModule = 52;
        }
        intent.putExtra("Module", pnModule);
        intent.putExtra("AlertType", alertType);
        // USERID holds the message argument, which callers fill with MESSAGE_TITLE or MESSAGE_ID.
        intent.putExtra("USERID", message);
        intent.putExtra("MEETING", meetingId);
        if (isNewTask) {
            // Only set for notification taps: the activity starts in a new task and clears what
            // was in it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /**
     * Returns the RESOURCE_TEXT field of getResourceMessage's result; when no row matches, that
     * field keeps the value of a fresh ResourceMessages.
     */
    public String getMessage(Context context, String key) {
        ResourceMessages msgObj = getResourceMessage(context, key);
        return msgObj.RESOURCE_TEXT;
    }

    /**
     * Method to get the resource text against the resource code
     *
     * @param resourcecode Resource key
     * @return Resource value
     */
    public ResourceMessages getResourceMessage(Context context, String resourcecode) {
        ResourceMessagesDB resourceMessageDB = new ResourceMessagesDB(context);
        Cursor cursor = resourceMessageDB.FetchResourceMessages(resourcecode);
        ResourceMessages currentMessages = new ResourceMessages();
        try {
            // Any exception while reading is swallowed and the fields stay unset. The cursor and
            // database are released either way.
            if (cursor != null && cursor.getCount() > 0) {
                currentMessages.RESOURCE_CODE = MainDB.getString(cursor, "RESOURCE_CODE");
                currentMessages.RESOURCE_TEXT = MainDB.getString(cursor, "RESOURCE_TEXT");
            }
        } catch (Exception e) {
        }
        resourceMessageDB.cursorDeactivate(cursor);
        resourceMessageDB.close();
        return currentMessages;
    }
}
