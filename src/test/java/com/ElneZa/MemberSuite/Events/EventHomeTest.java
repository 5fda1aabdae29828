/*
 * Robolectric tests that drive the app against a local AppServer through EventsAppDriver. Each
 * test opens an event, either signed in as alice or not signed in, then checks three things: the
 * rows stored in the event's local tables, the texts on screen, and which screen or activity comes
 * up next. The refresh test first changes server data through /InsertUpdateRecord and edits the
 * device database directly, then checks which local tables were fetched again. The @After method
 * stops the server so it does not outlive a test.
 */
package com.ElneZa.MemberSuite.Events;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * Opening an event downloads its data and shows its home with its items; an
 * item opens its screen; a refresh fetches only the tables whose server date changed; Register
 * asks for sign-in, then opens registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class EventHomeTest {

    /**
     * Runs after every test, pass or fail, so the server used by one test is not left running into
     * the next.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Maps the flag to the user the driver signs in as: "alice" when true, null for a member who
     * is not signed in.
     */
    static HomeScreen openEvent(boolean signedIn, String title) throws Exception {
        return EventsAppDriver.startAndOpenEvent(signedIn ? "alice" : null, title);
    }

    @Test
    public void openingAnEventDownloadsItsDataAndShowsItsHome() throws Exception {
        HomeScreen home = openEvent(false, "Annual Conference 2027");

        assertTrue(EventsAppDriver.top(home) instanceof DashboardEventFragment);
        assertEquals(7, EventsAppDriver.rows("Session_ANNUAL27")); // two of them sub-sessions of AC102
        // Each count is the row total of one local table named by kind and event code, showing
        // that part of the event was stored when the event opened.
        assertEquals(3, EventsAppDriver.rows("Speaker_ANNUAL27"));
        assertEquals(4, EventsAppDriver.rows("Mapping_ANNUAL27"));
        assertEquals(3, EventsAppDriver.rows("Exhibitor_ANNUAL27"));
        assertEquals(2, EventsAppDriver.rows("EventSponsor_ANNUAL27"));
        assertEquals(3, EventsAppDriver.rows("HandOut_ANNUAL27"));
        assertEquals(14, EventsAppDriver.rows("EventMore_ANNUAL27"));
        // Collects every text under the window's root view, so the check finds the tiles wherever
        // they are laid out; the list doubles as the failure message.
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Annual Conference 2027", "Sessions", "Speakers", "Exhibitors", "Maps & Directions", "Travel Information")));

        // an information item opens as a page of its own
        EventsAppDriver.tapText(home, "Travel Information");
        // The web page screen opens under the NullStateWebViewShadow set in @Config.
        assertTrue(EventsAppDriver.top(home) instanceof ShowWebViewActivity);
    }

    @Test
    public void theInformationTileOfAnEventShowsItsDetails() throws Exception {
        // this event's home shows its items as tiles on pages
        HomeScreen home = openEvent(false, "Winter Policy Forum");
        EventsAppDriver.tapText(home, "Forum Information");

        // Only the detail fragment's own view is searched, so the title and venue must be on the
        // detail and not on the tile page behind it.
        assertTrue(EventsAppDriver.top(home) instanceof EventDetailFragment);
        List<String> shown = EventsAppDriver.texts(EventsAppDriver.top(home).getView());
        assertTrue(shown.toString(), shown.contains("Winter Policy Forum"));
        // The venue is checked inside the joined text, so it may be part of a longer line such as
        // a full address.
        assertTrue(shown.toString(), shown.toString().contains("McCormick Place"));
    }

    @Test
    public void aSecondSyncFetchesOnlyTheTablesWhoseDateChanged() throws Exception {
        HomeScreen home = openEvent(false, "Annual Conference 2027");
        // Baseline before the server changes, so the later count of 4 means exactly one speaker
        // was fetched.
        assertEquals(3, EventsAppDriver.rows("Speaker_ANNUAL27"));

        // on the server: a session retitled without a new sessions date, a speaker added with one
        String changedSession = new JSONObject().put("MEETING", "ANNUAL27").put("SESSION", "AC101").put("TITLE", "Retitled keynote").toString();
        // Each post writes straight into the server's data; the body comes from
        // CommonFunctions.getRequestBody, named by the request name of the table to change.
        EventsAppDriver.post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetSessions", "", "", changedSession), "");
        String newSpeaker = new JSONObject().put("MEETING", "ANNUAL27").put("ID", "SP6").put("SPEAKER_ID", "SP6").put("FULL_NAME", "Grace Liu").put("TO_DELETE", "0").toString();
        EventsAppDriver.post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetSpeakers", "", "", newSpeaker), "");
        String speakersDate = new JSONObject().put("MEETING", "ANNUAL27").put("PARAMETER_NAME", "SPEAKERS").put("REFRESH_DATE", "2026-12-01T00:00:00").toString();
        // This row moves the server's SPEAKERS refresh date forward, which is what marks speakers
        // as changed; the session change above gets no such row.
        EventsAppDriver.post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetSmartSync", "", "", speakersDate), "");
        // a tag added on the server with a new tags date; the device still holds one the server dropped
        String newTag = new JSONObject().put("MEETING", "ANNUAL27").put("TAG", "Workshop").put("TOTAL_COUNT", "1").toString();
        EventsAppDriver.post("/InsertUpdateRecord", CommonFunctions.getRequestBody("EventTags", "", "", newTag), "");
        String tagsDate = new JSONObject().put("MEETING", "ANNUAL27").put("PARAMETER_NAME", "EVENT_TAGS").put("REFRESH_DATE", "2026-12-01T00:00:00").toString();
        EventsAppDriver.post("/InsertUpdateRecord", CommonFunctions.getRequestBody("GetSmartSync", "", "", tagsDate), "");
        // Puts a tag the server does not hold straight into the device database, so the refresh
        // can be seen to replace the table rather than add to it.
        new CustomSQLiteDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("insert into EventTags_ANNUAL27 (TAG, TOTAL_COUNT) values ('Dropped', '1')");

        // The refresh icon starts the sync; settling gives the background requests time to finish
        // before the tables are read.
        home.findViewById(R.id.imgRefresh).performClick();
        EventsAppDriver.settle(5);

        // The tags date changed, so the server's new Workshop tag is stored, and the device-only
        // Dropped row now reads empty: the tags table was rebuilt.
        assertEquals("1", EventsAppDriver.value("EventTags_ANNUAL27", "TOTAL_COUNT", "TAG", "Workshop"));
        assertEquals("", EventsAppDriver.value("EventTags_ANNUAL27", "TOTAL_COUNT", "TAG", "Dropped"));
        // The speakers date changed, so the new speaker arrives: 3 rows before, 4 after.
        assertEquals(4, EventsAppDriver.rows("Speaker_ANNUAL27"));
        // The sessions date did not change, so sessions were not fetched and AC101 keeps its first
        // title rather than the server's "Retitled keynote".
        assertEquals("Opening Keynote: The Next Ten Years", EventsAppDriver.value("Session_ANNUAL27", "TITLE", "SESSION", "AC101"));
    }

    @Test
    public void registerAsksForSignInThenOpensRegistration() throws Exception {
        HomeScreen home = openEvent(false, "Annual Conference 2027");
        EventsAppDriver.tapText(home, "Register");
        // Signed out, Register starts LogInActivity instead of registration.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in is cancelled with RESULT_CANCELED and no data; the home must stay usable for
        // the second tap.
        shadowOf(home).receiveResult(next, android.app.Activity.RESULT_CANCELED, null);
        EventsAppDriver.settle(1);

        // Once alice is signed in, the same tap skips sign-in and starts RegistrationActivity.
        EventsAppDriver.signIn(home, "alice", "demo1234");
        EventsAppDriver.settle(3);
        EventsAppDriver.tapText(home, "Register");
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
    }
}
