/*
 * Checks the member list opened from a forum post's participants card. It signs in as carol, opens
 * Connect from the More menu and taps the card of a post in one group. It then expects a
 * GroupMemberListFragment on top. Every row's texts in its sectioned list are gathered into one
 * flat list for the membership checks, and Bob's row is inspected on its own for his title and the
 * action offered to Carol.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** A post's group members, opened from the participants card of the post in the forum. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    /**
     * Runs after every test, whether it passed or failed, to stop the server.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void participantsCardListsTheGroupsMembers() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectApp.signIn(home, "carol", "demo1234");   // Carol has no request with Bob
        ConnectApp.openFromMore(home, "Connect");
        ConnectApp.settle(3);
        // Connect is reached from More here, so the fragment is taken from HomeScreen's stack
        // instead of from ConnectApp.openConnect.
        ConnectFeedFragment connect = home.getConnectFragmentFromStack();
        ForumListFragment forum = (ForumListFragment) ConnectApp.page(connect, 0);
        RecyclerView list = forum.getView().findViewById(R.id.recycler_view);
        int i = ConnectApp.column(list, R.id.txt_forum_title).indexOf("Call for speakers is open");   // Annual Conference 2027
        // The participants card is a separate target on the row, distinct from card_feed_item,
        // which would open the post instead.
        ConnectApp.row(list, i).findViewById(R.id.card_participants).performClick();
        ConnectApp.settle(3);
        Fragment top = ConnectApp.top(home);
        assertTrue(String.valueOf(top), top instanceof GroupMemberListFragment);
        RecyclerView members = top.getView().findViewById(R.id.sectioned_recycler_view);
        // The adapter may be null until the members arrive, so the wait checks it before counting.
        ConnectApp.waitUntil(10, () -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        List<String> shown = new ArrayList<String>();
        // Texts from every row are merged into one list, so a name is found wherever it sits in
        // the sectioned list.
        for (int r = 0; r < members.getAdapter().getItemCount(); r++)
            shown.addAll(ConnectApp.texts(ConnectApp.row(members, r)));
        assertTrue(shown.toString(), shown.contains("Bob Member"));
        assertTrue(shown.toString(), shown.contains("Carol Chapter"));
        assertTrue(shown.toString(), !shown.contains("Dave Student"));   // not in this group
        // Bob as Carol sees him: his profile's title, and no contact of hers (Connect, not Message)
        List<String> bob = ConnectApp.texts(ConnectApp.rowWith(members, "Bob Member"));
        // Bob's row must show his profile title and a Connect action, and must not show Message,
        // since Carol has no contact with him.
        assertTrue(bob.toString(), bob.contains("Engineer, Acme Engineering") && bob.contains("Connect") && !bob.contains("Message"));
    }
}
