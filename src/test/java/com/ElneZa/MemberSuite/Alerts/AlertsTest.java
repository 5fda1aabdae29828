/*
 * Drives the alerts module through the real screens against AppServer. Each test starts the
 * server, starts the app from its launcher intent and signs a member in. It then works the alerts
 * list, the detail screen, the notifications tab, an appointment decline and a pushed
 * notification, checking both what is drawn and what was stored locally and on the server.
 */
package com.ElneZa.MemberSuite.Alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AlertActivity;
import com.ElneZa.MemberSuite.AlertDetail;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.News.NewsAppDriver;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberMessage;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.SendNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import appserver.AppServer;

/**
 * Alerts (module 2) from the app's start with alice signed in: the inbox, an alert read, an
 * appointment declined, and a push opening the alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * The HomeScreen from startApp; alert screens are fragments on its tab stack, so view lookups
     * go through this activity.
     */
    private HomeScreen home;

    @Before
    public void start() throws Exception {
        NewsAppDriver.startServer();
        home = NewsAppDriver.startApp();
        NewsAppDriver.signIn(home, "alice", "demo1234");
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void readingAnAlertShowsItsTextAndLowersTheCount() throws Exception {
        NewsAppDriver.openFromMore(home, "Alerts");
        assertTrue(NewsAppDriver.top(home) instanceof AlertActivity);
        // alice's own alerts and appointments and everyone's announcement; bob's alert is not hers
        String screen = NewsAppDriver.texts(home.getWindow().getDecorView()).toString();
        assertTrue(screen, screen.contains("Meeting request from Carol Chapter"));
        assertTrue(screen, screen.contains("Your membership renews soon"));
        assertTrue(screen, !screen.contains("Your certificate is ready"));
        // The menu badge counts unread items; reading one alert lowers it by one, from 4 to 3.
        assertEquals("4", count());

        NewsAppDriver.tapAlert(home, "Your membership renews soon");
        assertTrue(NewsAppDriver.top(home) instanceof AlertDetail);
        WebView text = home.findViewById(R.id.txtMessageDescription);
        // The detail text is a WebView, so its content is checked through the HTML last passed to
        // loadDataWithBaseURL rather than through drawn text.
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("31 January"));
        assertEquals("3", count());
    }

    @Test
    public void theNotificationsTabShowsTheMembersNotificationsFromTheServer() throws Exception {
        NewsAppDriver.openFromMore(home, "Alerts");
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Tab 1 is the notifications tab, and its list is filled by a server request, hence the
        // wait before reading LLlist.
        tabs.getTabAt(1).select();
        NewsAppDriver.settle(2);
        String screen = NewsAppDriver.texts(home.findViewById(R.id.LLlist)).toString();
        assertTrue(screen, screen.contains("Please answer the annual member survey."));
        assertTrue(screen, screen.contains("Voting for the board is open."));
    }

    @Test
    public void aDeclinedAppointmentIsStoredAsDeclined() throws Exception {
        NewsAppDriver.openFromMore(home, "Alerts");
        NewsAppDriver.tapAlert(home, "Meeting request from Bob Member");
        String screen = NewsAppDriver.texts(home.getWindow().getDecorView()).toString();
        assertTrue(screen, screen.contains("Exhibit Hall, Booth 12"));

        // txtIgnore declines the request; the wait lets the answer reach the server and the local
        // record be updated.
        home.findViewById(R.id.txtIgnore).performClick();
        NewsAppDriver.settle(3);

        MemberMessagesDB db = new MemberMessagesDB(home);
        Cursor c = db.MemberMessagesFetch("505", "APPOINTMENTS");
        // R marks the decline, both in the local database and in the server's record.
        assertEquals("R", MainDB.getString(c, "REQUEST_STATUS"));
        db.cursorDeactivate(c);
        db.close();
        // The server is read back with the member's id in the UserID header, as the app sends it,
        // to prove the decline reached the server.
        String stored = NewsAppDriver.post("/GetData", CommonFunctions.getRequestBody("RespondAppointment", "SESSION=7001", ""), "1001");
        assertTrue(stored, stored.contains("<STATUS>R</STATUS>"));
        // a declined request is no longer in the inbox
        assertTrue(!NewsAppDriver.texts(home.getWindow().getDecorView()).contains("Meeting request from Bob Member"));
    }

    @Test
    public void aPushedAlertOpensTheAlerts() throws Exception {
        Intent open = pushedInTheBackground("600", "Room change for the keynote", null);
        // A plain alert's notification targets module 2, the alerts.
        assertEquals(2, open.getIntExtra("Module", 0));

        // Starting HomeScreen with that intent, as a tap on the notification would, must land on
        // the alerts screen showing the pushed title.
        HomeScreen opened = Robolectric.buildActivity(HomeScreen.class, open).setup().get();
        NewsAppDriver.settle(3);
        assertTrue(NewsAppDriver.top(opened) instanceof AlertActivity);
        assertTrue(NewsAppDriver.texts(opened.getWindow().getDecorView()).contains("Room change for the keynote"));
    }

    @Test
    public void aPushedDirectoryAlertOpensConnect() throws Exception {
        Intent open = pushedInTheBackground("601", "New members in the directory", "DIRECTORY");
        // An alert whose MEETING is DIRECTORY is routed to module 14, Connect, instead of to the
        // alerts.
        assertEquals(14, open.getIntExtra("Module", 0));
    }

    /** Sends a pushed alert while the app is in the background, as for a closed app; returns the intent its notification opens. */
    private Intent pushedInTheBackground(String id, String title, String meeting) throws Exception {
        MemberMessage message = new MemberMessage();
        message.MESSAGE_ID = id;
        message.ALERT_TYPE = "ALERT";
        message.MEETING = meeting;
        message.MESSAGE_TITLE = title;
        message.MESSAGE_TEXT = "";
        message.SENT_DATE = new Date();
        // The faked process list marks the app's only process as cached, that is not in the
        // foreground, so SendNotification treats the app as being in the background and posts a
        // notification.
        android.app.ActivityManager am = (android.app.ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo();
        process.processName = home.getPackageName();
        process.pkgList = new String[]{home.getPackageName()};
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(java.util.Collections.singletonList(process));
        new SendNotification(home, message).Send();
        NewsAppDriver.settle(2);

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content PendingIntent is unwrapped to the Intent it
        // would start.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    private String count() {
        return ((TextView) home.findViewById(R.id.txtCountMenu)).getText().toString();
    }
}
