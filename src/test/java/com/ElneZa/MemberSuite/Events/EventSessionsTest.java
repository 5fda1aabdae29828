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
 * Jobs 1 and 5 of the sessions part: an event's agenda and its speakers, reached from the
 * event's home as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class EventSessionsTest {

    @After
    public void stop() {
        AppServer.stop();
        java.util.TimeZone.setDefault(null);
    }

    static HomeScreen openEvent(String title) throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(2);
        EventsAppDriver.tapEvent((NewEventsActivity) EventsAppDriver.top(home), title);
        EventsAppDriver.settle(6);
        return home;
    }

    @Test
    public void theDayTabsSplitTheAgendaByTheSessionsDates() throws Exception {
        // a member far from the event: the days are still those of the sessions' own times
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Pacific/Auckland"));
        HomeScreen home = openEvent("Annual Conference 2027");
        EventsAppDriver.tapText(home, "Sessions");
        EventsAppDriver.settle(3);

        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof EventSessionActivity);
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Data Privacy for Associations"));
        assertTrue(shown.toString(), !shown.contains("Closing General Session"));
        assertTrue(shown.toString(), shown.contains("Wed, March 17"));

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
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("David Chen"));

        EventsAppDriver.tapText(home, "David Chen");
        EventsAppDriver.settle(2);
        List<String> detail = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(detail.toString(), detail.contains("Counsel | Chen & Park LLP"));
        assertTrue(detail.toString(), detail.contains("david.chen@example.com"));
    }
}
