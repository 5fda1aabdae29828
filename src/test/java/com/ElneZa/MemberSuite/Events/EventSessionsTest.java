/*
 * Walks the agenda and speaker screens of two seeded events as a guest, tapping items by their
 * visible text and checking the texts left on screen. Each test opens an event with openEvent,
 * taps an item on the event home, and waits with settle for the lists to load. One test changes
 * the JVM's default time zone before the app starts. The @After hook puts it back with
 * setDefault(null) and stops the server, so later tests see neither change.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * An event's agenda (by day, by track, searched, by tag)
 * and its speakers, reached from the event's home as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class EventSessionsTest {

    @After
    public void stop() {
        AppServer.stop();
        // Passing null makes TimeZone go back to the system default, undoing the Auckland zone set
        // by the day-tab test.
        java.util.TimeZone.setDefault(null);
    }

    static HomeScreen openEvent(String title) throws Exception {
        return EventsAppDriver.startAndOpenEvent(null, title);
    }

    @Test
    public void theDayTabsSplitTheAgendaByTheSessionsDates() throws Exception {
        // a member far from the event: the days are still those of the sessions' own times
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Pacific/Auckland"));
        HomeScreen home = openEvent("Annual Conference 2027");
        EventsAppDriver.tapText(home, "Sessions");
        EventsAppDriver.settle(3);

        // The message is the top fragment's toString, so a failure names the screen that is shown
        // instead.
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof EventSessionActivity);
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Data Privacy for Associations"));
        // The first day tab is selected at first, so a session held on a later day must not be
        // listed.
        assertTrue(shown.toString(), !shown.contains("Closing General Session"));
        assertTrue(shown.toString(), shown.contains("Wed, March 17"));
        // the sort menu names its choices in words
        home.findViewById(com.ElneZa.MemberSuite.R.id.imgSort).performClick();
        // The sort popup is kept in MainFragment's pwMore field, and its content view is read
        // directly because the popup has a window of its own.
        android.widget.PopupWindow menu = ((com.ElneZa.MemberSuite.utility.MainFragment) EventsAppDriver.top(home)).pwMore;
        List<String> sorts = EventsAppDriver.texts(menu.getContentView());
        assertTrue(sorts.toString(), sorts.containsAll(java.util.Arrays.asList("Sort by date", "Sort by track", "Sort by notes")));
        menu.dismiss();

        EventsAppDriver.tapText(home, "Wed, March 17");
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Closing General Session"));
        assertTrue(shown.toString(), !shown.contains("Data Privacy for Associations"));
    }

    @Test
    public void theSpeakersListOpensASpeaker() throws Exception {
        HomeScreen home = openEvent("Annual Conference 2027");
        EventsAppDriver.tapText(home, "Speakers");
        EventsAppDriver.settle(3);

        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof SpeakersListActivity);
        // every speaker of the event, each under the letter of the sort name (last names here)
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        String list = String.join("|", shown);
        // Joining the texts checks order too: each section letter comes right before its speaker,
        // and the sections run C, G, O.
        assertTrue(list, list.contains("C|David Chen|G|Maria Gonzalez|O|Aisha Okafor"));

        EventsAppDriver.tapText(home, "David Chen");
        EventsAppDriver.settle(2);
        List<String> detail = EventsAppDriver.texts(home.getWindow().getDecorView());
        // The speaker's role and organisation are shown as one text, joined by " | ".
        assertTrue(detail.toString(), detail.contains("Counsel | Chen & Park LLP"));
        assertTrue(detail.toString(), detail.contains("david.chen@example.com"));
        // the sessions he speaks in, and only those
        List<String> sessions = EventsAppDriver.texts(home.findViewById(com.ElneZa.MemberSuite.R.id.ll_sessions));
        assertTrue(sessions.toString(), sessions.contains("Data Privacy for Associations")
                && !sessions.contains("Growing Membership in Small Chapters"));
    }

    @Test
    public void aSearchAndASessionsTagFilterTheAgenda() throws Exception {
        HomeScreen home = openEvent("Annual Conference 2027");
        EventsAppDriver.tapText(home, "Sessions");
        EventsAppDriver.settle(3);
        search(home, "privacy");
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Data Privacy for Associations"));
        assertTrue(shown.toString(), !shown.contains("Opening Keynote: The Next Ten Years"));
        search(home, "origami");
        // A search that matches nothing shows the empty-result message in place of the list.
        assertTrue(EventsAppDriver.texts(home.getWindow().getDecorView()).contains("No results found."));

        // Cancelling the search brings back the full agenda, so the session tapped next can be
        // found.
        home.findViewById(com.ElneZa.MemberSuite.R.id.txtCancelSearch).performClick();
        EventsAppDriver.settle(2);
        EventsAppDriver.tapText(home, "Growing Membership in Small Chapters");
        EventsAppDriver.settle(3);
        // a tag of the session takes the agenda back, showing the sessions that carry it
        EventsAppDriver.tapText(home, "Chapters");
        EventsAppDriver.settle(2);
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof EventSessionActivity);
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Growing Membership in Small Chapters"));
        assertTrue(shown.toString(), !shown.contains("Data Privacy for Associations"));
    }

    /**
     * Types the text, then calls onEditorAction with IME_ACTION_SEARCH, which runs the field's
     * editor-action listener as the keyboard's search key does. settle then lets the filtering
     * finish.
     */
    private static void search(HomeScreen home, String text) throws InterruptedException {
        android.widget.EditText field = home.findViewById(com.ElneZa.MemberSuite.R.id.et_search);
        field.setText(text);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        EventsAppDriver.settle(2);
    }

    @Test
    public void aTrackListsItsSessions() throws Exception {
        HomeScreen home = openEvent("Winter Policy Forum");
        EventsAppDriver.tapText(home, "Tracks");
        EventsAppDriver.settle(3);
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Policy Briefings"));
        // a track whose sessions are not shown on mobile is not listed
        assertTrue(shown.toString(), !shown.contains("Governance"));

        EventsAppDriver.tapText(home, "Policy Briefings");
        EventsAppDriver.settle(3);
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof EventSessionActivity);
        // the track's days only: Board Open Meeting's day (Dec 21) is in another track
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        // The day tabs come only from the track's own sessions, so a day used only by another
        // track gets no tab.
        assertTrue(shown.toString(), !shown.contains("Mon, December 21"));
        EventsAppDriver.tapText(home, "Tue, December 08");
        assertTrue(EventsAppDriver.texts(home.getWindow().getDecorView()).contains("Legislative Update"));
        // Switching to this day tab replaces the list, so the previous day's session disappears.
        EventsAppDriver.tapText(home, "Tue, December 15");
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Meet the State Officials"));
        assertTrue(shown.toString(), !shown.contains("Legislative Update"));
    }
}
