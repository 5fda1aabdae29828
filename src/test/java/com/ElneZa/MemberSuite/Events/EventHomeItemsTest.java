/*
 * Robolectric tests that open the Annual Conference 2027 or Winter Policy Forum event home through
 * EventHomeTest.openEvent, signed in or not. They tap its items and check what follows: the
 * started intent, the fragment on top, a dialog or a toast. For the calendar items, DeviceCalendar
 * is registered under CalendarContract.AUTHORITY, so the app's calendar queries and inserts reach
 * an in-memory list the test can inspect. Calendar permissions are granted through the shadow
 * application, and in one test the permission result is also delivered to the activity by hand.
 * dialogShows and toastText read Robolectric's record of shown dialogs and the latest toast. The
 * AppServer is stopped after every test.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.MoreAddresses;
import com.ElneZa.MemberSuite.parser.MoreAddressParser;
import com.ElneZa.MemberSuite.utility.MapMarker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The event home's own items: e-mail my notes, add my sessions (or, from its date, the
 * event) to the device calendar, maps and addresses, travel information, and the event's banner
 * ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class EventHomeItemsTest {

    @After
    public void stop() {
        // Stops the server after every test, even a failed one, so the next test does not find it
        // still running.
        AppServer.stop();
    }

    /**
     * signedIn chooses whether the event home is reached as the signed-in member or signed out.
     */
    private static HomeScreen openAnnualConference(boolean signedIn) throws Exception {
        return EventHomeTest.openEvent(signedIn, "Annual Conference 2027");
    }

    @Test
    public void emailMyNotesSendsTheMembersStoredNotes() throws Exception {
        HomeScreen home = openAnnualConference(true);
        EventsAppDriver.tapText(home, "Email My Notes");

        // The app starts a chooser, with the actual mail intent carried inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A bare mailto: with no recipient leaves the address to the person; SENDTO with a mailto:
        // URI is the standard mail-app intent.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Notes for Annual Conference 2027", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_HTML_TEXT);
        // alice's two session notes, the second one stored encoded, and not another member's
        assertTrue(body, body.contains("Ask about the awards shortlist."));
        assertTrue(body, body.contains("Chapter growth ideas"));
        assertFalse(body, body.contains("keynote slides"));
        // then her notes on exhibitors, under the company's name
        assertTrue(body, body.indexOf("<b>Acme Software</b><br/>     Ask Acme for a demo of the renewals module.") > body.indexOf("Chapter growth ideas"));
        // The plain-text extra carries the notes as well as the HTML one.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Ask about the awards shortlist."));
    }

    @Test
    public void withoutSignInThereAreNoNotesToSendNorSessionsToAdd() throws Exception {
        HomeScreen home = openAnnualConference(false);
        EventsAppDriver.tapText(home, "Email My Notes");
        // Signed out, no intent is started at all; the app shows its own dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(dialogShows("Notes not available"));

        // The permissions are granted before the tap, so the empty calendar below comes from
        // having no registered sessions rather than from a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers DeviceCalendar as the provider for the calendar authority, so the app's
        // calendar queries and inserts land in its list.
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        EventsAppDriver.tapText(home, "Add to Calendar");
        assertTrue(calendar.events.isEmpty());
        assertEquals("Not register in session", toastText());
    }

    @Test
    public void addToCalendarAsksForThePermissionThenAddsMySessionsOnce() throws Exception {
        HomeScreen home = openAnnualConference(true);
        // The provider is registered but no permission is granted yet, so this first tap must
        // write nothing and only ask for permission.
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        EventsAppDriver.tapText(home, "Add to Calendar");
        assertTrue(calendar.events.isEmpty());

        // the person grants the calendar permission the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Granting on the shadow application does not notify the activity, so the pending request
        // is read back and its result delivered by hand. The two zeros equal PERMISSION_GRANTED,
        // one for each permission asked.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_CALENDAR));
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        EventsAppDriver.settle(1);

        List<String> titles = new ArrayList<>();
        for (ContentValues event : calendar.events) {
            titles.add(event.getAsString(CalendarContract.Events.TITLE));
            // Every event must go into calendar 7, the second of the two calendar rows
            // DeviceCalendar's query returns.
            assertEquals("7", event.getAsString(CalendarContract.Events.CALENDAR_ID));
        }
        // her two sessions of the event and her two personal sessions
        assertEquals(titles.toString(), 4, titles.size());
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("Opening Keynote: The Next Ten Years",
                "Closing General Session", "Lunch with the board", "Call the office")));
        assertEquals("Event add success", toastText());

        // a second tap finds the sessions already in the calendar
        EventsAppDriver.tapText(home, "Add to Calendar");
        // On the second tap, DeviceCalendar's query finds each session by title, start and end, so
        // nothing is inserted and the count stays at 4.
        assertEquals(4, calendar.events.size());
    }

    @Test
    public void theEventsDateOpensTheDeviceCalendarWithTheEvent() throws Exception {
        HomeScreen home = openAnnualConference(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        DashboardEventFragment dashboard = (DashboardEventFragment) EventsAppDriver.top(home);
        dashboard.getView().findViewById(R.id.llDate).performClick();

        Intent event = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Annual Conference 2027", event.getStringExtra("title"));
        // The begin and end extras are the event's dates in epoch milliseconds, read from the same
        // fragment's eventInfo.
        assertEquals(dashboard.eventInfo.BEGIN_DATE.getTime(), event.getLongExtra("beginTime", 0));
        assertEquals(dashboard.eventInfo.END_DATE.getTime(), event.getLongExtra("endTime", 0));
        // The address lines are joined by a comma, a space and a newline, with " - " before the
        // postal code.
        assertEquals("Hynes Convention Center, \n900 Boylston Street, \nBoston, MA - 02115 \nUSA", event.getStringExtra("eventLocation"));

        // on a device with no calendar app the tap says the event could not be added
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dashboard.getView().findViewById(R.id.llDate).performClick();
        assertTrue(dialogShows("Something wrong"));
    }

    @Test
    public void mapsAndDirectionsShowTheEventsPlaces() throws Exception {
        HomeScreen home = openAnnualConference(false);
        EventsAppDriver.tapText(home, "Maps & Directions");

        assertTrue(EventsAppDriver.top(home) instanceof MapMarker);
        MapMarker map = (MapMarker) EventsAppDriver.top(home);
        List<String> places = new ArrayList<>();
        // The map fragment receives the places as its raw "Responce" argument; the test parses
        // that argument with the app's own parser.
        for (MoreAddresses place : new MoreAddressParser(map.getArguments().getString("Responce")).GetList())
            places.add(place.LOCATION_NAME + " | " + place.FULL_ADDRESS);
        // Three places, in the order the server lists them.
        assertEquals(java.util.Arrays.asList(
                "Hynes Convention Center | 900 Boylston Street, Boston, MA 02115",
                "Sheraton Boston Hotel | 39 Dalton Street, Boston, MA 02199",
                "Logan International Airport | 1 Harborside Dr, Boston, MA 02128"), places);
    }

    @Test
    public void travelInformationWithoutATextShowsTheEventsAddress() throws Exception {
        HomeScreen home = EventHomeTest.openEvent(false, "Winter Policy Forum");
        EventsAppDriver.tapText(home, "Getting There");

        assertTrue(EventsAppDriver.top(home) instanceof ShowWebViewActivity);
        String page = EventsAppDriver.top(home).getArguments().getString("Data");
        assertTrue(page, page.contains("href=\"disMap://McCormick Place, Chicago, IL, USA, 60616\""));
        assertTrue(page, page.contains("<b style=\"margin: 0px; padding: 0px; \">McCormick Place</b>"));
    }

    @Test
    public void theEventsBannerAdsTurnAndOpenTheirSite() throws Exception {
        HomeScreen home = openAnnualConference(false);
        ViewPager banners = home.findViewById(R.id.view_pager_banner);
        // Two ads, with the tab indicator shown.
        assertEquals(2, banners.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.tab_layout_banner).isShown());

        banners.findViewById(R.id.img_banner).performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadWebview.class.getName(), site.getComponent().getClassName());
        // findViewById returns the first banner image in the pager, and the regex accepts either
        // ad's site, so the test does not depend on which ad that is.
        assertTrue(site.getStringExtra("Data").matches("https://(northwind|acme)\\.example\\.com"));
    }

    private static boolean dialogShows(String text) throws InterruptedException {
        // Lets a dialog raised by the tap appear before the scan. Only dialogs still showing
        // count, and a missing text gives false rather than an error.
        EventsAppDriver.settle(1);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && EventsAppDriver.texts(dialog.getWindow().getDecorView()).contains(text))
                return true;
        return false;
    }

    private static String toastText() {
        // The app's toasts use a custom view, so the message is read from its txt_title view.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_title)).getText().toString();
    }

    /** The device's calendar: one primary calendar (id 7) and the events written into it. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Inserted values in insertion order; an event's id is its index plus one.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor uses the caller's projection and rejects rows whose length differs from
            // it. Calendar rows therefore assume a three-column projection, and event rows a
            // one-column one.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Calendar lookups get the two fixed calendars; any other path is treated as an event
            // lookup.
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{3, "work@example.org", "0"});
                cursor.addRow(new Object[]{7, "alice@example.org", "1"});
            } else {
                // Matches title, DTSTART and DTEND as strings against args 0 to 2 and returns the
                // id of each match. For example, a match on the second inserted event gives a row
                // with 2.
                for (ContentValues event : events)
                    if (event.getAsString(CalendarContract.Events.TITLE).equals(args[0])
                            && event.getAsString(CalendarContract.Events.DTSTART).equals(args[1])
                            && event.getAsString(CalendarContract.Events.DTEND).equals(args[2]))
                        cursor.addRow(new Object[]{events.indexOf(event) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The returned URI ends in the new size, so the first insert gets id 1, the same id
            // the query gives it (index 0 plus 1).
            return Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted; 0 rows reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is ever updated; 0 rows reported.
            return 0;
        }
    }
}
