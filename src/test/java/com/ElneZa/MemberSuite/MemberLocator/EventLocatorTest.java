/*
 * Robolectric tests of the event locator. Before each test the local server and the app are
 * started, and Event Locator is opened from the More menu into the locator field; after each test
 * the server is stopped. The filter runs as its own activity started from home.
 * DirectoryApp.answer hands its result back to home, after which the locator's mainList and detail
 * fragment are read directly.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LocatorModule.LocatorActivity;
import com.ElneZa.MemberSuite.LocatorModule.LocatorDetail;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The event locator (module 15): LocatorActivity lists the events GetLocEvents returns, its
 * filter (FilterActivity) searches by title, city and state, zip or the device's place, and a row
 * opens LocatorDetail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class EventLocatorTest {

    private HomeScreen home;
    private LocatorActivity locator;

    @Before
    public void openEventLocator() throws Exception {
        DirectoryApp.startServer();
        home = DirectoryApp.startApp();
        locator = (LocatorActivity) DirectoryApp.openFromMore(home, "Event Locator");
        DirectoryApp.settle(2);
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Taps the filter icon on home and returns the activity that tap started, which is the filter
     * screen.
     */
    private Activity openFilter() throws InterruptedException {
        home.findViewById(R.id.imgFilter).performClick();
        DirectoryApp.settle(1);
        return DirectoryApp.startedActivity(home);
    }

    @Test
    public void eventsAreListedTheTitleFilterNarrowsThemAndOneOpens() throws Exception {
        // The unfiltered list holds seven events.
        assertEquals(7, locator.mainList.size());
        assertTrue(DirectoryApp.waitForText(home.getWindow().getDecorView(), "Spring Leadership Summit", 5));
        // Switches to the list tab so the event rows are in LLListEvents before one is tapped.
        locator.PerformTabClick(R.id.llTabEvents, 0);
        DirectoryApp.settle(1);
        DirectoryApp.tapText(home.findViewById(R.id.LLListEvents), "Spring Leadership Summit");
        assertTrue(DirectoryApp.texts(locator.detail.getView()).contains("Spring Leadership Summit"));
        home.onBackPressed();
        DirectoryApp.settle(2);

        // the filter's answer, after the event closed, reaches the list
        Activity filter = openFilter();
        ((EditText) filter.findViewById(R.id.etSearch)).setText("forum");
        filter.findViewById(R.id.txtSearch).performClick();
        // Passes the filter's result back to home as if the filter had closed, so the list below
        // reflects the search.
        DirectoryApp.answer(home, filter);

        // The lower-case term still matches the title containing "Forum", leaving one of the seven
        // events.
        assertEquals(1, locator.mainList.size());
        assertEquals("Health Policy Forum", locator.mainList.get(0).TITLE);

        // a filtered search shows the map; the list tab holds the same event
        locator.PerformTabClick(R.id.llTabEvents, 0);
        DirectoryApp.settle(1);
        DirectoryApp.tapText(home.findViewById(R.id.LLListEvents), "Health Policy Forum");
        Fragment detail = locator.detail;
        assertTrue(String.valueOf(detail), detail instanceof LocatorDetail);
        assertTrue(DirectoryApp.texts(detail.getView()).contains("Health Policy Forum"));

        // on a device with no calendar app, the confirmed add to the calendar says it failed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.getView().findViewById(R.id.imgEditEvent).performClick();
        DirectoryApp.settle(1);
        ((AlertDialog) DirectoryApp.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DirectoryApp.settle(1);
        assertTrue(DirectoryApp.lastDialog(), DirectoryApp.lastDialog().contains("Something wrong"));
    }

    @Test
    public void searchWithNothingFilledInIsRefused() throws Exception {
        // Searching with every field empty must keep the filter open and show an alert that has
        // some text.
        Activity filter = openFilter();
        filter.findViewById(R.id.txtSearch).performClick();
        DirectoryApp.settle(1);

        assertFalse(filter.isFinishing());
        Dialog alert = DirectoryApp.dialog();
        assertNotNull(alert);
        assertFalse(DirectoryApp.texts(alert.getWindow().getDecorView()).isEmpty());
    }
}
