package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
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
 * Job 1, browsing events: the events menu item lists the upcoming (and current) events, the
 * Past tab the past ones, and the region filter narrows the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class EventsListTest {

    @After
    public void stop() {
        AppServer.stop();
    }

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
        assertEquals(Arrays.asList("Annual Conference 2027", "Leadership Summit 2027"), EventsAppDriver.listedEvents(list));
    }

    @Test
    public void regionFilterNarrowsTheList() throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.signIn(home, "alice", "demo1234");
        NewEventsActivity list = openEvents(home);

        home.findViewById(R.id.imgFilter).performClick();
        Intent filter = shadowOf(home).getNextStartedActivity();
        assertEquals(EventFilterActivity.class.getName(), filter.getComponent().getClassName());

        EventFilterActivity screen = Robolectric.buildActivity(EventFilterActivity.class, filter).setup().get();
        EventsAppDriver.settle(1);
        screen.findViewById(R.id.txt_filter_region).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView regions = choice.getListView();
        for (int i = 0; i < regions.getAdapter().getCount(); i++)
            if ("Midwest".equals(regions.getAdapter().getItem(i)))
                regions.performItemClick(regions.getAdapter().getView(i, null, regions), i, i);
        EventsAppDriver.settle(1);
        screen.findViewById(R.id.txt_filter_apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(home).receiveResult(filter, Activity.RESULT_OK, null);
        EventsAppDriver.settle(1);
        assertEquals(Arrays.asList("Winter Policy Forum"), EventsAppDriver.listedEvents(list));
    }
}
