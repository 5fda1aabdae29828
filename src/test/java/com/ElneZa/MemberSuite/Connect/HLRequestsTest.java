package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/** The other network's connection requests (licence HIGHER_LOGIC), for bob who holds its token: received and sent, accepting one. */
@RunWith(RobolectricTestRunner.class)
public class HLRequestsTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    /** Connect's Requests (signed in), the other network's tab: its list loaded with bob's two pending requests. */
    private static RecyclerView openRequests(HomeScreen home) throws Exception {
        Fragment tabs = ConnectContactsTest.openTab(home.getConnectFragmentFromStack(), 4);
        assertTrue(String.valueOf(tabs), tabs instanceof RequestTabFragment);
        ((com.google.android.material.tabs.TabLayout) tabs.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        ConnectApp.settle(3);
        Fragment hl = tabs.getChildFragmentManager().findFragmentById(R.id.ll_message_container);
        assertTrue(String.valueOf(hl), hl instanceof HLRequestListFragment);
        RecyclerView list = hl.getView().findViewById(R.id.sectioned_recycler_view);
        ConnectApp.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    /** Bob's Requests, the other network's tab: Carol's request received (with Accept) and his own sent to Alice; accepted, Carol joins his contacts there. */
    @Test
    public void acceptingAReceivedRequestMovesTheMemberIntoContacts() throws Exception {
        HomeScreen home = HLMessagesTest.startAsBob();
        RecyclerView list = openRequests(home);
        // received first (with Accept and Ignore), then sent; others' requests are not listed
        assertEquals(Arrays.asList("Carol Chapter", "Alice Admin"), ConnectApp.column(list, R.id.txt_user_name));
        assertEquals(View.VISIBLE, ConnectApp.row(list, 0).findViewById(R.id.LLReqButtons).getVisibility());
        assertEquals(View.GONE, ConnectApp.row(list, 1).findViewById(R.id.LLReqButtons).getVisibility());

        ConnectApp.row(list, 0).findViewById(R.id.btnAccept).performClick();
        ConnectApp.waitUntil(20, () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Alice Admin"), ConnectApp.column(list, R.id.txt_user_name));

        // a new message's contact picker now lists her second profile too
        ConnectContactsTest.openTab(home.getConnectFragmentFromStack(), 3);
        HLMessageListFragment inbox = HLMessagesTest.openFolder(home, true);
        inbox.getView().findViewById(R.id.fab_create).performClick();
        HLReplyMessage compose = ConnectApp.startNext(home, HLReplyMessage.class);
        long now = SystemClock.uptimeMillis();
        compose.findViewById(R.id.edtTo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        HLContactPickerActivity picker = ConnectApp.startNext(compose, HLContactPickerActivity.class);
        RecyclerView contacts = picker.findViewById(R.id.rvContacts);
        ConnectApp.waitUntil(20, () -> contacts.getAdapter().getItemCount() == 4);
        List<String> names = ConnectApp.column(contacts, R.id.txtUserName);
        assertEquals(names.toString(), 2, names.stream().filter("Carol Chapter"::equals).count());
    }

    /** Back from Connect within half a second of choosing the app's own requests tab: the screen closes, the app runs on. */
    @Test
    public void leavingRightAfterTheFirstTabIsChosenClosesTheScreen() throws Exception {
        HomeScreen home = HLMessagesTest.startAsBob();
        Fragment tabs = ConnectContactsTest.openTab(home.getConnectFragmentFromStack(), 4);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tab_layout);
        tabLayout.getTabAt(1).select();
        ConnectApp.settle(1);
        tabLayout.getTabAt(0).select();
        home.onBackPressed();
        ConnectApp.idle(1000);   // past the tab's half-second delay
        assertFalse(tabs.isAdded());
    }

    /** The third flavour (licence YOURMEMBERSHIP) answers a request by its sender: bob declines Carol's, and only his own sent one is left. */
    @Test
    public void withYourMembershipDecliningARequestTakesItOff() throws Exception {
        HomeScreen home = ConnectApp.start("CONNECT", "YOURMEMBERSHIP");
        ConnectApp.signIn(home, "bob", "demo1234");
        ConnectApp.openFromMore(home, "Connect");
        ConnectApp.settle(3);
        RecyclerView list = openRequests(home);
        assertEquals(Arrays.asList("Carol Chapter", "Alice Admin"), ConnectApp.column(list, R.id.txt_user_name));
        ConnectApp.row(list, 0).findViewById(R.id.btnIgnore).performClick();
        ConnectApp.waitUntil(20, () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Alice Admin"), ConnectApp.column(list, R.id.txt_user_name));
        assertEquals(View.GONE, ConnectApp.row(list, 0).findViewById(R.id.LLReqButtons).getVisibility());
    }
}
