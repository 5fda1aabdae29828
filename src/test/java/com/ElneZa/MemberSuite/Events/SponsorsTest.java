/*
 * Opens the annual conference through ExhibitorsTest.openEvent, taps Sponsors, and checks that
 * SponsorListActivity's view holds both level headers and both sponsors' names. A tap on one
 * sponsor must then show its description somewhere in the home's window. The AppServer is stopped
 * after the test.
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

/** An event's sponsors by level; a tap opens the sponsor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class SponsorsTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void sponsorsAreShownByLevelAndATapOpensTheSponsor() throws Exception {
        HomeScreen home = ExhibitorsTest.openEvent("Annual Conference 2027");
        EventsAppDriver.tapText(home, "Sponsors");
        // Gives the sponsor list time to load before the top screen is checked.
        EventsAppDriver.settle(2);
        assertTrue(EventsAppDriver.top(home) instanceof SponsorListActivity);
        List<String> shown = EventsAppDriver.texts(EventsAppDriver.top(home).getView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Platinum", "Gold", "Northwind Bank", "Acme Software")));

        EventsAppDriver.tapText(home, "Northwind Bank");
        // Reads the whole home window rather than the list's view, so the sponsor's description is
        // found wherever it is shown.
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Presenting sponsor of the conference."));
    }
}
