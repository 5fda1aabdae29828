/*
 * Drives the events list end to end against the local AppServer. Each test starts the server and
 * the app, opens the Events item of the bottom bar, and compares the listed titles with fixed
 * expectations. The list activity is fetched once and read again after each tab, tag or filter
 * change, so those changes must update that same instance. The filter test builds
 * EventFilterActivity by hand from the intent the filter icon queued, then returns its result to
 * the home screen itself, because Robolectric records started screens rather than running them.
 */
package com.ElneZa.MemberSuite.Events;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import appserver.AppServer;

/**
 * Browsing events: the events menu item lists the upcoming (and current) events, the
 * Past tab the past ones, and the region filter narrows the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class EventsListTest {

    /**
     * Runs after every test, failed ones included, so each test's startServer is matched by a
     * stop.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Returns whatever screen sits on top of the home screen after the Events tap; the cast fails
     * with ClassCastException if that tap led anywhere else.
     */
    private static NewEventsActivity openEvents(HomeScreen home) throws Exception {
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(2);
        return (NewEventsActivity) EventsAppDriver.top(home);
    }

    @Test
    public void upcomingAndCurrentEventsAreListedAndPastOnesUnderPast() throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        NewEventsActivity list = openEvents(home);

        // featured first, then pinned (the current forum), then by start date
        assertEquals(Arrays.asList("Annual Conference 2027", "Winter Policy Forum", "West Coast Chapter Meeting", "Leadership Summit 2027"),
                EventsAppDriver.listedEvents(list));

        // The Past tab reuses the same activity, so listedEvents on the same object now reads the
        // past events in the list's order.
        EventsAppDriver.tapText(home, "Past");
        assertEquals(Arrays.asList("Fall Expo 2026", "Spring Workshop 2026"), EventsAppDriver.listedEvents(list));
    }

    @Test
    public void tappingATagListsTheEventsWithThatTag() throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        NewEventsActivity list = openEvents(home);

        // the first row's tags: Conference, Education
        EventsAppDriver.tapText(home, "Education");
        // Tapping a tag narrows this same list instance rather than opening a new screen, so the
        // earlier reference still reads the result.
        assertEquals(Arrays.asList("Annual Conference 2027", "Leadership Summit 2027"), EventsAppDriver.listedEvents(list));
    }

    @Test
    public void regionCountryAndStateFiltersNarrowTheList() throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        // The filter test signs in first; the other list tests browse signed out.
        EventsAppDriver.signIn(home, "alice", "demo1234");
        NewEventsActivity list = openEvents(home);

        // The filter icon is found among the home screen's views; its click only queues an intent,
        // which is read back on the next line.
        home.findViewById(R.id.imgFilter).performClick();
        Intent filter = shadowOf(home).getNextStartedActivity();
        assertEquals(EventFilterActivity.class.getName(), filter.getComponent().getClassName());

        // Choosing a region alone leaves only the one event in that region.
        filterWith(home, filter, R.id.txt_filter_region, "Midwest");
        assertEquals(Arrays.asList("Winter Policy Forum"), EventsAppDriver.listedEvents(list));

        // a state of the United States is matched by its code
        home.findViewById(R.id.imgFilter).performClick();
        // getNextStartedActivity removed the first intent, so this is the second click's intent.
        filter = shadowOf(home).getNextStartedActivity();
        // Region is set back to All before the country and state are chosen.
        filterWith(home, filter, R.id.txt_filter_region, "All", R.id.txt_filter_country, "USA", R.id.txt_filter_state, "Texas");
        assertEquals(Arrays.asList("Leadership Summit 2027"), EventsAppDriver.listedEvents(list));
    }

    /** Runs the filter screen: each (field, value) pair is a tap on the field and a choice in its list, then Search. */
    private static void filterWith(HomeScreen home, Intent filter, Object... choices) throws Exception {
        // Builds the filter screen from the queued intent and runs it through create, start and
        // resume, as a real launch would.
        EventFilterActivity screen = Robolectric.buildActivity(EventFilterActivity.class, filter).setup().get();
        EventsAppDriver.settle(1);
        // choices holds pairs: an Integer view id at each even index and the String to pick at the
        // next odd index. With (txt_filter_region, "Midwest") the loop makes one pass, with c = 0;
        // an odd-length array would index past its end.
        for (int c = 0; c < choices.length; c += 2) {
            screen.findViewById((Integer) choices[c]).performClick();
            // Each field tap shows a list dialog; the most recently shown one is taken to be that
            // field's.
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView values = choice.getListView();
            boolean found = false;
            // Stops at the first adapter item equal to the wanted value. equals is called on the
            // wanted String, so items match only as Strings with the same text.
            for (int i = 0; i < values.getAdapter().getCount() && !found; i++) {
                if (choices[c + 1].equals(values.getAdapter().getItem(i))) {
                    // performItemClick needs a row view, so the adapter builds one for position i;
                    // i is also passed as the row id.
                    values.performItemClick(values.getAdapter().getView(i, null, values), i, i);
                    found = true;
                }
            }
            // Fails with the missing value in the message rather than searching with the field
            // unchanged.
            assertTrue("no choice " + choices[c + 1], found);
            EventsAppDriver.settle(1);
        }
        screen.findViewById(R.id.txt_filter_apply).performClick();
        // Search must finish the screen with RESULT_OK; anything else fails here, before the list
        // is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is delivered to the home screen by hand, with no data intent; the list is
        // read after this callback and a settle.
        shadowOf(home).receiveResult(filter, Activity.RESULT_OK, null);
        EventsAppDriver.settle(1);
    }
}
