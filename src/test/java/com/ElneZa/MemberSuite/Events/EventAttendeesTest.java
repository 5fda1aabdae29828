/*
 * Follows an event's attendee lists as three different members. The Attendees item opens
 * ConnectListFragment, whose rows lead to a member profile. The event's Connect item opens a pager
 * whose first page shows either the attendees or a notice, depending on whether the member is
 * registered. A connect request is checked on screen, in a stored request table, and in the
 * server's ConnectReqs answer. Rows are always reached through row, which scrolls first so the
 * view holder exists, and they are found by their text, not by their position.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * With Connect licensed, the event home's Attendees item lists the event's attendees
 * (Connect's list); a row opens that attendee's profile. The event's Connect item lists them to a
 * registered member with Connect, and sends the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class EventAttendeesTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void theEventsAttendeesAreListedAndOneOpensTheirProfile() throws Exception {
        // The arguments are the user, the event name and the licence; top returns the fragment
        // currently on top of the home screen.
        HomeScreen home = EventsAppDriver.startAndOpenEvent("bob", "Winter Policy Forum", "CONNECT");
        EventsAppDriver.tapText(home, "Attendees");
        EventsAppDriver.settle(2);
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof ConnectListFragment);
        ConnectListFragment attendees = (ConnectListFragment) EventsAppDriver.top(home);
        EventsAppDriver.waitForRequests(20);
        // pulled down once the attendees are in, as a member refreshes the list
        attendees.onRefresh();
        EventsAppDriver.waitForRequests(20);
        RecyclerView list = attendees.getView().findViewById(R.id.sectioned_recycler_view);
        // The adapter may be missing or empty while loading runs, so both conditions are checked.
        EventsAppDriver.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> shown = shown(list);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Alice Admin", "Carol Chapter", "Dave Student")));
        // opened from the event home's Attendees item, the list offers no Connect (FromAttendee)
        assertTrue(shown.toString(), !shown.contains("Connect"));

        // a row opens that attendee's profile
        rowWith(list, "Dave Student").performClick();
        EventsAppDriver.settle(3);
        Fragment profile = EventsAppDriver.top(home);
        assertTrue(String.valueOf(profile), profile instanceof NewMemberProfile);
        // The profile's details arrive after it opens, so the test polls for the role and school
        // line.
        EventsAppDriver.waitUntil(20, () -> EventsAppDriver.texts(profile.getView()).contains("Student | State University"));
    }

    @Test
    public void aRegisteredMemberAsksAnAttendeeToConnectFromTheEventsConnect() throws Exception {
        // carol is registered for the forum; the event shows Connect (DISPLAY_CONNECT) and its Connect item opens on the attendees
        HomeScreen home = EventsAppDriver.startAndOpenEvent("carol", "Winter Policy Forum", "CONNECT");
        // connectAttendees returns the view of the pager's first page; the list is looked up
        // inside that view.
        RecyclerView list = connectAttendees(home).findViewById(R.id.sectioned_recycler_view);
        EventsAppDriver.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // each of the event's 4 attendees is listed once
        EventsAppDriver.waitForRequests(20);
        // The count must be exactly 4, so any attendee listed twice fails here; the message lists
        // every row's texts.
        assertEquals(shown(list).toString(), 4, list.getAdapter().getItemCount());
        // her own request to Alice is pending; Dave, with none, offers Connect
        assertTrue(EventsAppDriver.texts(rowWith(list, "Alice Admin")).contains("Pending"));
        // With no request yet, btnStatus reads Connect, and clicking it sends the request.
        View connectDave = rowWith(list, "Dave Student").findViewById(R.id.btnStatus);
        assertEquals("Connect", ((TextView) connectDave).getText().toString());

        connectDave.performClick();
        // The row turns Pending on screen first; the following wait makes sure the server write
        // has finished before it is read back.
        EventsAppDriver.waitUntil(20, () -> rowShows(list, "Dave Student", "Pending"));
        EventsAppDriver.waitForRequests(20);
        // The table named for user 1003 must hold, for receiver 1004, a request with status S.
        assertEquals("S", EventsAppDriver.value("tblRequests_1003", "REQUEST_STATUS", "RECEIVERID", "1004"));
        // The answer is split at closing ITEM tags, so the receiver, event and status must all
        // match inside one request rather than across different ones.
        String sent = EventsAppDriver.post("/GetDataConnect", CommonFunctions.getRequestBody("ConnectReqs", "", CommonFunctions.getContactsReqParam("MOSAIC")), "1003");
        assertTrue(sent, java.util.Arrays.stream(sent.split("</ITEM>")).anyMatch(r -> r.contains("<RECEIVERID>1004</RECEIVERID>")
                && r.contains("<MEETING>WINTER26</MEETING>") && r.contains("<REQUEST_STATUS>S</REQUEST_STATUS>")));

        // Dave's profile shows the request pending too
        rowWith(list, "Dave Student").performClick();
        EventsAppDriver.settle(3);
        Fragment profile = EventsAppDriver.top(home);
        // The profile's view may not exist yet while polling, so it is null-checked before
        // txtPending is read.
        EventsAppDriver.waitUntil(20, () -> profile.getView() != null && profile.getView().findViewById(R.id.txtPending).getVisibility() == View.VISIBLE);
        assertEquals("Pending", ((TextView) profile.getView().findViewById(R.id.txtPending)).getText().toString());
    }

    @Test
    public void aMemberNotRegisteredForTheEventIsToldSoInsteadOfItsAttendees() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("bob", "Winter Policy Forum", "CONNECT");
        View attendees = connectAttendees(home);
        // This member is not registered for the event, so the page shows the notice and hides the
        // list.
        EventsAppDriver.waitUntil(20, () -> EventsAppDriver.texts(attendees).contains("You are not registered for this event."));
        assertEquals(View.GONE, attendees.findViewById(R.id.sectioned_recycler_view).getVisibility());
    }

    /**
     * Joins the visible texts of every row in adapter order; row scrolls to each position first,
     * so rows off screen are included.
     */
    private static List<String> shown(RecyclerView list) throws InterruptedException {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.addAll(EventsAppDriver.texts(row(list, i)));
        return out;
    }

    /** The event home's Connect item (Forum Networking) and its first page, the attendees. */
    private static View connectAttendees(HomeScreen home) throws InterruptedException {
        EventsAppDriver.tapText(home, "Forum Networking");
        EventsAppDriver.waitForRequests(20);
        ConnectFeedFragment connect = (ConnectFeedFragment) EventsAppDriver.top(home);
        // The page's view is returned, not its list, so callers can look in it for either the list
        // or the notice.
        return ((ConnectViewPagerAdapter) connect.view_pager.getAdapter()).getFragment(0).getView();
    }

    /**
     * Wraps rowWith for use in a lambda, which cannot throw InterruptedException; a missing row
     * still throws AssertionError from rowWith.
     */
    private static boolean rowShows(RecyclerView list, String name, String text) {
        try {
            return EventsAppDriver.texts(rowWith(list, name)).contains(text);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static View rowWith(RecyclerView list, String text) throws InterruptedException {
        // Returns the first row whose texts contain the given text, or fails with that text named.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (EventsAppDriver.texts(row(list, i)).contains(text))
                return row(list, i);
        throw new AssertionError("no row " + text);
    }

    private static View row(RecyclerView rv, int i) throws InterruptedException {
        // Scrolling and idling let the holder be bound; if it is still missing, an empty detached
        // View is returned, which holds no texts, so searches pass over that row.
        rv.scrollToPosition(i);
        EventsAppDriver.idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
        return holder == null ? new View(rv.getContext()) : holder.itemView;
    }
}
