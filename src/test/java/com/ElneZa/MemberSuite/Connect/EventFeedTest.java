/*
 * Checks that an event's Connect item shows that event's own feed rather than the general forum.
 * It signs in as alice and opens the Leadership Summit's item through ConnectApp. It asserts that
 * the top fragment is a ConnectFeedFragment whose page 0 is a FeedListFragment, then reads the
 * authors and texts of the rows and opens one post to see its comment.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import appserver.AppServer;

/** An event's own Connect feed, from the CONNECT item of the event's home. */
@RunWith(RobolectricTestRunner.class)
public class EventFeedTest {

    /**
     * Runs after every test, whether it passed or failed, so the server never outlives its test.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    /** Signed in as alice, the Leadership Summit's home and its item with this title. */
    private static HomeScreen openSummitItem(String item) throws Exception {
        // Signing in before opening the event matters, because openEventItem is called on a
        // HomeScreen that already holds alice's session.
        HomeScreen home = ConnectApp.start();
        ConnectApp.signIn(home, "alice", "demo1234");
        ConnectApp.openEventItem(home, "Leadership Summit 2027", item);
        return home;
    }

    /** The event's feed shows the posts of its own feed page, none of the forum's; a post opens with its comment. */
    @Test
    public void theEventsConnectItemShowsItsOwnFeed() throws Exception {
        HomeScreen home = openSummitItem("Summit Networking");
        Fragment top = ConnectApp.top(home);
        assertTrue(String.valueOf(top), top instanceof ConnectFeedFragment);
        Fragment feed = ConnectApp.page((ConnectFeedFragment) top, 0);
        assertTrue(String.valueOf(feed), feed instanceof FeedListFragment);
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        // The adapter can still be null right after the fragment appears, so the wait checks for
        // it before counting rows.
        ConnectApp.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The expected authors are in list order, exactly these two, so any forum post leaking
        // into the event feed would fail this check.
        assertEquals(Arrays.asList("Dave Student", "Carol Chapter"), ConnectApp.column(list, R.id.txt_feed_user));
        assertTrue(ConnectContactsTest.shown(list).contains("Driving down from Dallas on the 7th, three seats free."));

        // Row 1 is Carol Chapter's post by the order checked above. Its detail must show the reply
        // written on it.
        ConnectApp.row(list, 1).findViewById(R.id.card_feed_item).performClick();
        ConnectApp.settle(3);
        Fragment detail = ConnectApp.top(home);
        assertTrue(String.valueOf(detail), detail instanceof FeedDetailFragment);
        ConnectApp.waitUntil(15, () -> ConnectApp.texts(detail.getView()).contains("I could use a seat, thanks!"));
    }
}
