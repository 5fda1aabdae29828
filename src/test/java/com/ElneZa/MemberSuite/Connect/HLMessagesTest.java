/*
 * Tests Connect's Messages tab for the second network, signed in as bob with the CONNECT licence
 * plus one network licence. The flow goes startAsBob, then openOptions (Messages page, second
 * tab), then openFolder for inbox or sent, then a row opening HLMessageDetail, then reply through
 * HLReplyMessage. Back presses return to the options between steps. unreadShown ties the tab badge
 * to the inbox count, and AppSharedPref holds the unread count the app keeps. The last test sets
 * the JAXP factory property to DeviceSaxParsers to parse with a factory that accepts only the
 * standard SAX feature names.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.orginfo.AndroidSaxParsers;
import com.ElneZa.MemberSuite.parser.HLMessageParser;
import com.ElneZa.MemberSuite.utility.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xml.sax.SAXNotRecognizedException;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;

/** The other network's messages (licence HIGHER_LOGIC), for bob who holds its token: inbox, sent, reply, a new message to a picked contact. */
@RunWith(RobolectricTestRunner.class)
public class HLMessagesTest {

    /**
     * Runs after every test, whether it passed or failed, to stop the server.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    /** Signed in as bob, Connect's Messages, the other network's tab, and its inbox or sent items. */
    static HLMessageListFragment openFolder(HomeScreen home, boolean inbox) throws Exception {
        // Tapping the inbox or sent row replaces the options with an HLMessageListFragment. The
        // test waits until its sectioned list has rows.
        openOptions(home).getView().findViewById(inbox ? R.id.ll_hl_inbox : R.id.ll_hl_sent).performClick();
        ConnectApp.settle(3);
        HLMessageListFragment list = (HLMessageListFragment) ConnectApp.top(home);
        RecyclerView rows = list.getView().findViewById(R.id.sectioned_recycler_view);
        ConnectApp.waitUntil(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Connect's Messages, the other network's tab: its options (inbox, sent). */
    private static HLConnectOptions openOptions(HomeScreen home) throws Exception {
        // Page 3 of the Connect fragment holds the message tabs. Tab 1 of its TabLayout switches
        // to the other network, whose options fragment sits in ll_message_container.
        Fragment tabs = ConnectContactsTest.openTab(home.getConnectFragmentFromStack(), 3);
        tabLayout(home).getTabAt(1).select();
        ConnectApp.settle(2);
        Fragment options = tabs.getChildFragmentManager().findFragmentById(R.id.ll_message_container);
        assertTrue(String.valueOf(options), options instanceof HLConnectOptions);
        return (HLConnectOptions) options;
    }

    private static com.google.android.material.tabs.TabLayout tabLayout(HomeScreen home) {
        return ConnectApp.page(home.getConnectFragmentFromStack(), 3).getView().findViewById(R.id.tab_layout);
    }

    /** The unread badge of the other network's Messages tab and the count on its inbox (null when hidden). */
    private static String unreadShown(HomeScreen home) throws Exception {
        HLConnectOptions options = openOptions(home);
        // The badge lives on the tab's own view, so it is read from the second tab rather than
        // from the options fragment.
        android.view.View badge = tabLayout(home).getTabAt(1).view.findViewById(R.id.ivBadge);
        String count = ConnectApp.text(options.getView(), R.id.txt_hl_inbox_count);
        // The badge is visible exactly when the inbox count text is non-empty, with the count as
        // the assertion message.
        assertEquals(count, badge.getVisibility() == android.view.View.VISIBLE, !count.isEmpty());
        // An empty count maps to null. For example, "1" before reading and null after.
        return count.isEmpty() ? null : count;
    }

    /** The reply to the opened message, sent with this text; then back to the network's options. */
    private static HLReplyMessage reply(HomeScreen home, Fragment detail, String text) throws Exception {
        // llStatus on the detail screen starts the reply activity, which the method fills and
        // saves.
        detail.getView().findViewById(R.id.llStatus).performClick();
        HLReplyMessage reply = ConnectApp.startNext(home, HLReplyMessage.class);
        ((TextView) reply.findViewById(R.id.edtDesc)).setText(text);
        reply.findViewById(R.id.imgSave).performClick();
        // Sending finishes the reply screen once the server accepts it, so isFinishing is the
        // signal to go on.
        ConnectApp.waitUntil(20, reply::isFinishing);
        // Two back presses: from the message detail to the folder list, then from the list to the
        // network's options.
        home.onBackPressed();
        ConnectApp.settle(1);
        home.onBackPressed();
        ConnectApp.settle(2);
        return reply;
    }

    static HomeScreen startAsBob() throws Exception {
        // The default network licence is HIGHER_LOGIC. The YourMembership test passes its own.
        return startAsBob("HIGHER_LOGIC");
    }

    /** Signed in as bob, Connect opened, with the CONNECT licence and this network's. */
    private static HomeScreen startAsBob(String network) throws Exception {
        // ConnectApp.start is given the licence names, so the app shows only these modules.
        HomeScreen home = ConnectApp.start("CONNECT", network);
        ConnectApp.signIn(home, "bob", "demo1234");
        ConnectApp.openFromMore(home, "Connect");
        ConnectApp.settle(3);
        return home;
    }

    private static RecyclerView rows(HLMessageListFragment list) {
        return list.getView().findViewById(R.id.sectioned_recycler_view);
    }

    /** The inbox holds what others sent bob (not what he sent); its unread message shows on the tab's badge and the inbox count until it is opened (marked read); the reply goes to its sender. */
    @Test
    public void readAnInboxMessageAndReplyToItsSender() throws Exception {
        HomeScreen home = startAsBob();
        // Exactly one unread message before anything is opened.
        assertEquals("1", unreadShown(home));
        HLMessageListFragment inbox = openFolder(home, true);
        List<String> shown = ConnectContactsTest.shown(rows(inbox));
        assertTrue(shown.toString(), shown.contains("Volunteers for the spring drive") && shown.contains("Committee minutes"));
        // Bob's own sent messages must not show in his inbox.
        assertFalse(shown.toString(), shown.contains("Study materials") || shown.contains("Board agenda"));
        // The app stores the unread count in AppSharedPref as text, here "1".
        assertEquals("1", AppSharedPref.getHLUnReadMessageCount());

        ConnectApp.rowWith(rows(inbox), "Volunteers for the spring drive").findViewById(R.id.constraint_root).performClick();
        ConnectApp.settle(2);
        Fragment detail = ConnectApp.top(home);
        assertTrue(String.valueOf(detail), detail instanceof HLMessageDetail);
        assertTrue(ConnectApp.texts(detail.getView()).contains("Carol Chapter"));
        // Opening the message marks it read on the server. The stored count drops to "0" only
        // after that call returns, so the test waits.
        ConnectApp.waitUntil(10, () -> "0".equals(AppSharedPref.getHLUnReadMessageCount()));

        HLReplyMessage reply = reply(home, detail, "Yes, four of us can help on Saturday.");
        // The reply's subject is prefilled from the opened message with a "Re: " prefix.
        assertEquals("Re: Volunteers for the spring drive", String.valueOf(((TextView) reply.findViewById(R.id.edtPost)).getText()));
        // read, the message no longer counts: the tab's badge and the inbox count are gone
        assertEquals(null, unreadShown(home));
        HLMessageListFragment sent = openFolder(home, false);
        List<String> sentShown = ConnectContactsTest.shown(rows(sent));
        // The reply appears in sent, addressed to Carol Chapter, beside Bob's earlier "Study
        // materials".
        assertTrue(sentShown.toString(), sentShown.contains("Volunteers for the spring drive") && sentShown.contains("Carol Chapter"));
        assertTrue(sentShown.toString(), sentShown.contains("Study materials"));
    }

    /** A new message needs its recipient, picked from bob's contacts on that network (filtered by name), then it is sent. */
    @Test
    public void newMessageToAContactPickedFromTheList() throws Exception {
        HomeScreen home = startAsBob();
        HLMessageListFragment inbox = openFolder(home, true);
        inbox.getView().findViewById(R.id.fab_create).performClick();
        HLReplyMessage compose = ConnectApp.startNext(home, HLReplyMessage.class);
        ((TextView) compose.findViewById(R.id.edtPost)).setText("Chapter dinner");
        ((TextView) compose.findViewById(R.id.edtDesc)).setText("Are you coming to the chapter dinner on the 20th?");
        // The subject and text are filled but no recipient is picked, so saving must stop with the
        // required-fields alert.
        compose.findViewById(R.id.imgSave).performClick();
        ConnectApp.settle(1);
        assertTrue(ConnectApp.dialogWith(CommonActivity.getMessage(compose, "fillAllRequireFields")) != null);
        assertFalse(compose.isFinishing());
        // The alert is dismissed so that it cannot satisfy a later dialog lookup or block the
        // picker.
        ConnectApp.dialogWith(CommonActivity.getMessage(compose, "fillAllRequireFields")).dismiss();

        // The To field reacts to touch rather than to a click. A synthetic ACTION_UP at (1, 1),
        // with down time and event time both now, opens the contact picker.
        long now = SystemClock.uptimeMillis();
        compose.findViewById(R.id.edtTo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        HLContactPickerActivity picker = ConnectApp.startNext(compose, HLContactPickerActivity.class);
        RecyclerView contacts = picker.findViewById(R.id.rvContacts);
        // Bob has three contacts on this network, listed by name.
        ConnectApp.waitUntil(20, () -> contacts.getAdapter().getItemCount() == 3);
        assertEquals(java.util.Arrays.asList("Alice Admin", "Carol Chapter", "Dave Student"), ConnectApp.column(contacts, R.id.txtUserName));
        ((TextView) picker.findViewById(R.id.edtSearchContact)).setText("car");
        ConnectApp.settle(1);
        assertEquals(java.util.Arrays.asList("Carol Chapter"), ConnectApp.column(contacts, R.id.txtUserName));
        ConnectApp.row(contacts, 0).findViewById(R.id.llFrame).performClick();
        // Picking a contact finishes the picker at once. Its result is then handed to the compose
        // screen, which fills edtTo with the name.
        assertTrue(picker.isFinishing());
        ConnectApp.returnResult(picker, compose);
        assertEquals("Carol Chapter", String.valueOf(((TextView) compose.findViewById(R.id.edtTo)).getText()));

        compose.findViewById(R.id.imgSave).performClick();
        // With a recipient set, saving sends the message and closes the compose screen.
        ConnectApp.waitUntil(20, compose::isFinishing);
        home.onBackPressed();
        ConnectApp.settle(2);
        List<String> sent = ConnectContactsTest.shown(rows(openFolder(home, false)));
        assertTrue(sent.toString(), sent.contains("Chapter dinner"));
    }

    /** The third flavour (licence YOURMEMBERSHIP) fetches an opened message from the server, and its reply is addressed to the sender. */
    @Test
    public void withYourMembershipAMessageIsFetchedAndAnsweredToItsSender() throws Exception {
        // Same flow with the YOURMEMBERSHIP licence instead of HIGHER_LOGIC.
        HomeScreen home = startAsBob("YOURMEMBERSHIP");
        HLMessageListFragment inbox = openFolder(home, true);
        ConnectApp.rowWith(rows(inbox), "Committee minutes").findViewById(R.id.constraint_root).performClick();
        ConnectApp.settle(2);
        HLMessageDetail detail = (HLMessageDetail) ConnectApp.top(home);
        // The detail arrives from the server, so the test waits for the sender's name before
        // replying.
        ConnectApp.waitUntil(20, () -> ConnectApp.texts(detail.getView()).contains("Alice Admin"));
        reply(home, detail, "Thanks, I have read them.");
        List<String> sent = ConnectContactsTest.shown(rows(openFolder(home, false)));
        // The reply shows in sent with the original subject and Alice Admin, the sender, as its
        // recipient.
        assertTrue(sent.toString(), sent.contains("Committee minutes") && sent.contains("Alice Admin"));
    }

    /** The device's stock SAX factory knows only http://xml.org/sax/features/ names and rejects the others. */
    public static class DeviceSaxParsers extends AndroidSaxParsers {
        /**
         * Rejects any feature outside the standard SAX namespace with SAXNotRecognizedException,
         * so a parser that sets other features fails here.
         */
        @Override
        public void setFeature(String name, boolean value) throws javax.xml.parsers.ParserConfigurationException, SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException {
            if (!name.startsWith("http://xml.org/sax/features/"))
                throw new SAXNotRecognizedException(name);
            super.setFeature(name, value);
        }
    }

    /** On the device's stock SAX factory the messages are still read. */
    @Test
    public void messagesAreReadWithTheDevicesSaxFactory() {
        // JAXP's SAXParserFactory.newInstance checks this system property first, so a factory
        // obtained through it becomes DeviceSaxParsers.
        System.setProperty("javax.xml.parsers.SAXParserFactory", DeviceSaxParsers.class.getName());
        try {
            // One ITEM element yields one HLMessageInfo whose SUBJECT is taken from the element of
            // that name.
            List<HLMessageInfo> list = new HLMessageParser("<ROOT><ITEM><MESSAGE_KEY>7</MESSAGE_KEY><SUBJECT>Committee minutes</SUBJECT></ITEM></ROOT>").GetList();
            assertEquals(1, list.size());
            assertEquals("Committee minutes", list.get(0).getSUBJECT());
        } finally {
            // The property is cleared in finally, so other tests in the same JVM get the default
            // factory even if an assertion fails.
            System.clearProperty("javax.xml.parsers.SAXParserFactory");
        }
    }
}
