/*
 * Robolectric tests that sign in as bob, open an event and tap "My Attendee Profile". One test
 * clears the attendee-list checkbox, saves, and reads the stored user row back. The other expects
 * a refusal dialog instead of the opt-out screen. Both tests reach the event through openEvent,
 * which taps the Events tab, optionally switches to Past, taps the event by title and accepts the
 * first-download prompt, in that order.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.ElneZa.MemberSuite.Databases.ConnectInfoDB;
import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * A registered attendee's own attendee profile in an event (event item ATTENDEE_PROFILE,
 * AttendeeOptOutFragment): opting out of the attendee list is saved on /EditUserProfile; an event
 * the member is not registered for refuses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AttendeeOptOutTest {

    /**
     * Runs after every test, failed ones included, so the server started for that test does not
     * outlive it.
     */
    @After
    public void stopServer() {
        AppServer.stop();
    }

    /**
     * The past flag picks the Past list before the event is looked up by title. Of the three
     * settle calls, the one after the optional confirmation waits longest, since the event's data
     * is being fetched then.
     */
    private static void openEvent(HomeScreen home, boolean past, String title) throws Exception {
        EventsAppDriver.tapBottomItem(home, "Events");
        settle(2);
        if (past)
            tapText(home.getWindow().getDecorView(), "Past");
        // The Events tab's top screen must be a NewEventsActivity here, or this cast throws
        // ClassCastException before any row is tapped.
        EventsAppDriver.tapEvent((NewEventsActivity) EventsAppDriver.top(home), title);
        settle(2);
        // the app asks before downloading an event's data the first time
        if (!lastDialog().isEmpty())
            confirmDialog();
        settle(6);
    }

    @Test
    public void registeredAttendeeOptsOutOfTheAttendeeList() throws Exception {
        HomeScreen home = start();
        signIn(home, "bob", "demo1234");
        openEvent(home, true, "Fall Expo 2026");
        tapText(home.getWindow().getDecorView(), "My Attendee Profile");

        AttendeeOptOutFragment optOut = (AttendeeOptOutFragment) EventsAppDriver.top(home);
        CheckBox listed = optOut.getView().findViewById(R.id.chk_opt_list_attendee);
        // Polls for up to the given limit until the saved listing loads as checked. The box
        // starting checked is what makes the later unchecking a real change.
        waitUntil(20, listed::isChecked);
        assertTrue(screenText(optOut.getView()).contains("List me among the attendees"));

        // Unchecking and tapping save sends the change. The toast is awaited so the local database
        // is read only after the save has finished.
        listed.setChecked(false);
        optOut.getView().findViewById(R.id.txt_opt_save).performClick();
        waitUntil(20, () -> "Your profile has been saved.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // User 1002 must now have the listing flag false while the first name is still Bob, so the
        // save changed only that field.
        ConnectInfoDB stored = new ConnectInfoDB(home);
        assertFalse(stored.getUserFromID("1002").LIST_IN_ATTENDEE);
        assertEquals("Bob", stored.getUserFromID("1002").FIRST_NAME);
        stored.close();
        assertFalse(listed.isChecked());
    }

    @Test
    public void anEventTheMemberIsNotRegisteredForRefusesIt() throws Exception {
        HomeScreen home = start();
        signIn(home, "bob", "demo1234");
        openEvent(home, false, "Leadership Summit 2027");
        tapText(home.getWindow().getDecorView(), "My Attendee Profile");

        // The opt-out fragment must not be on top. The dialog text is also the assertion message,
        // so a failure shows what was shown instead.
        assertFalse(EventsAppDriver.top(home) instanceof AttendeeOptOutFragment);
        assertTrue(lastDialog(), lastDialog().contains("You are not registered for this event."));
    }
}
