/*
 * Checks member messaging inside Connect: the conversation list on pager tab 3, one conversation's
 * thread, sending, unread counts, and the two-tab layout when a second network is licensed. Tabs
 * and rows are reached through ConnectContactsTest's openTab and shown and through ConnectApp's
 * row helpers. The unread count is read from the app's local MessagesDB, not from the screen, so
 * the test follows what the app has stored.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;

/** Messages between members (Mosaic flavour): the conversations, one conversation, sending. */
@RunWith(RobolectricTestRunner.class)
public class ConnectMessagesTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    /** Bob's conversation is listed; opened, it shows his messages, and a message typed is sent and shown, an empty one is not sent. */
    @Test
    public void openAConversationAndSendAMessage() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        // Position 3 of the Connect pager is Messages; with only CONNECT licensed, that page is
        // the conversation list itself.
        Fragment messages = ConnectContactsTest.openTab(connect, 3);
        assertTrue(messages instanceof MessageListFragment);
        RecyclerView list = messages.getView().findViewById(R.id.recycler_view);
        ConnectApp.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> conversations = ConnectContactsTest.shown(list);
        assertTrue(conversations.toString(), conversations.contains("Bob Member"));
        android.view.View bob = ConnectApp.rowWith(list, "Bob Member");
        bob.findViewById(R.id.constraint_root).performClick();
        ConnectApp.settle(3);

        Fragment detail = ConnectApp.top(home);
        assertTrue(String.valueOf(detail), detail instanceof MessageDetail);
        RecyclerView thread = detail.getView().findViewById(R.id.recycler_view);
        // Waits for at least four entries in the thread before searching it for the expected
        // message.
        ConnectApp.waitUntil(20, () -> thread.getAdapter() != null && thread.getAdapter().getItemCount() >= 4);
        assertTrue(ConnectContactsTest.shown(thread).contains("Could you bring the sign-up sheet?"));
        // The item count before posting is the baseline for the blank-message check.
        int before = thread.getAdapter().getItemCount();

        ((EditText) detail.getView().findViewById(R.id.edit_comment)).setText("   ");
        detail.getView().findViewById(R.id.btn_post).performClick();
        ConnectApp.settle(3);
        assertEquals(before, thread.getAdapter().getItemCount());

        ((EditText) detail.getView().findViewById(R.id.edit_comment)).setText("I will bring it.");
        detail.getView().findViewById(R.id.btn_post).performClick();
        // The sent message appears once the post round-trip completes; polled for up to 20
        // seconds.
        ConnectApp.waitUntil(20, () -> {
            try {
                return ConnectContactsTest.shown(thread).contains("I will bring it.");
            } catch (InterruptedException e) {
                return false;
            }
        });
    }

    /** Bob's two unread messages count until alice opens the conversation; the server confirms them read and the count drops. */
    @Test
    public void readingAConversationDropsTheUnreadCount() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        Fragment messages = ConnectContactsTest.openTab(connect, 3);
        RecyclerView list = messages.getView().findViewById(R.id.recycler_view);
        ConnectApp.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Two unread messages are stored once the list has loaded, before any conversation is
        // opened.
        assertEquals(2, unread(home));
        // Row 0 is taken as the conversation holding the unread messages, so its unread dot must
        // be showing.
        android.view.View bob = ConnectApp.row(list, 0);
        assertEquals(android.view.View.VISIBLE, bob.findViewById(R.id.imgUnreadDot).getVisibility());
        bob.findViewById(R.id.constraint_root).performClick();
        // Polls the local store until the count reaches 0 after the conversation is opened.
        ConnectApp.waitUntil(20, () -> unread(home) == 0);
    }

    /** With the HIGHER_LOGIC licence too, Messages holds two tabs (this app's and the other network's); the first lists Bob's conversation. */
    @Test
    public void withTheSecondNetworkMessagesHaveTabs() throws Exception {
        // Granting both licences for this run makes Messages a tabbed host instead of a plain
        // list.
        HomeScreen home = ConnectApp.start("CONNECT", "HIGHER_LOGIC");
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        Fragment tabs = ConnectContactsTest.openTab(connect, 3);
        assertTrue(String.valueOf(tabs), tabs instanceof MessageTabFragment);
        com.google.android.material.tabs.TabLayout tabLayout = tabs.getView().findViewById(R.id.tab_layout);
        assertEquals(2, tabLayout.getTabCount());
        // The active inner page sits in the tab fragment's child fragment manager, under
        // ll_message_container.
        Fragment inner = tabs.getChildFragmentManager().findFragmentById(R.id.ll_message_container);
        assertTrue(String.valueOf(inner), inner instanceof MessageListFragment);
        RecyclerView list = inner.getView().findViewById(R.id.recycler_view);
        ConnectApp.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(ConnectContactsTest.shown(list).contains("Bob Member"));
    }

    private static int unread(HomeScreen home) {
        // Opens a fresh MessagesDB on the home activity and closes it right after reading, so each
        // poll sees the current stored count without keeping a connection open.
        com.ElneZa.MemberSuite.Databases.MessagesDB db = new com.ElneZa.MemberSuite.Databases.MessagesDB(home);
        int n = db.GetNewMessageCount();
        db.close();
        return n;
    }
}
