/*
 * Checks the Connect contact flows end to end against the local server. Each test starts the app,
 * signs in and opens Connect afresh, and @After stops the server. Tabs are chosen by position in
 * the Connect pager: 2 is the contacts list and 4 the pending requests. After an accept or ignore,
 * the contacts page is reloaded by calling onRefresh directly, because a page that already exists
 * keeps the data it first loaded. shown() gathers row texts by scrolling each row into view in
 * turn and collecting all its visible strings.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** Connect's contacts, requests and messages between members (the Mosaic flavour), signed in as alice. */
@RunWith(RobolectricTestRunner.class)
public class ConnectContactsTest {

    @After
    public void stop() {
        // Runs after every test, passed or failed, so each test's server and licences start clean.
        AppServer.stop();
    }

    /** The My contacts tab lists the members joined to alice by an accepted request, not those only asked. */
    @Test
    public void myContactsShowsAcceptedConnections() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        // Position 2 is the contacts tab; listOfTab waits until its list has at least one row.
        RecyclerView list = listOfTab(connect, 2);
        assertTrue(ConnectApp.page(connect, 2) instanceof ConnectListFragment);
        List<String> shown = shown(list);
        assertTrue(shown.toString(), shown.contains("Bob Member"));
        // A member who has only sent a request must not be listed until it is accepted.
        assertFalse(shown.toString(), shown.contains("Carol Chapter"));
    }

    /** Carol's request is shown under Request; accepting it makes her one of alice's contacts. */
    @Test
    public void acceptingARequestMovesTheMemberIntoContacts() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        RecyclerView list = listOfTab(connect, 4);
        assertTrue(ConnectApp.page(connect, 4) instanceof com.ElneZa.MemberSuite.Events.RequestListFragment);
        // rowWith returns null when no row has the text; the assert message prints the whole list
        // so a failure shows what was there.
        android.view.View carol = ConnectApp.rowWith(list, "Carol Chapter");
        assertTrue(shown(list).toString(), carol != null);
        carol.findViewById(R.id.btnAccept).performClick();
        // Three seconds lets the accept reach the server before the contacts tab reloads.
        ConnectApp.settle(3);

        ConnectListFragment contacts = (ConnectListFragment) openTab(connect, 2);
        // Forces a reload, since the pager may keep the contacts page from an earlier visit along
        // with its old data.
        contacts.onRefresh();
        RecyclerView people = contacts.getView().findViewById(R.id.sectioned_recycler_view);
        // Passes once the accepted member shows, within 20 seconds. The lambda cannot throw
        // InterruptedException, so an interrupt counts as not yet shown.
        ConnectApp.waitUntil(20, () -> {
            try {
                return shown(people).contains("Carol Chapter");
            } catch (InterruptedException e) {
                return false;
            }
        });
    }

    /** Ignoring Carol's request takes it off the Request list and leaves her out of the contacts. */
    @Test
    public void ignoringARequestTakesItOffTheList() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        RecyclerView list = listOfTab(connect, 4);
        android.view.View carol = ConnectApp.rowWith(list, "Carol Chapter");
        carol.findViewById(R.id.btnIgnore).performClick();
        ConnectApp.waitUntil(20, () -> {
            try {
                // The page is looked up again on every poll because its view may be rebuilt after
                // the ignore. An adapter that has become null also counts as the row being gone.
                RecyclerView now = ConnectApp.page(connect, 4).getView().findViewById(R.id.sectioned_recycler_view);
                return now.getAdapter() == null || !shown(now).contains("Carol Chapter");
            } catch (InterruptedException e) {
                return false;
            }
        });
        ConnectListFragment contacts = (ConnectListFragment) openTab(connect, 2);
        contacts.onRefresh();
        ConnectApp.settle(3);
        RecyclerView people = contacts.getView().findViewById(R.id.sectioned_recycler_view);
        // The existing contact is still there, which shows the refresh reloaded the list rather
        // than emptying it.
        assertTrue(shown(people).contains("Bob Member"));
        assertFalse(shown(people).contains("Carol Chapter"));
    }

    /** A contact's row opens that member's connect profile. */
    @Test
    public void aContactsRowOpensTheMembersProfile() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        RecyclerView list = listOfTab(connect, 2);
        ConnectApp.rowWith(list, "Bob Member").performClick();
        ConnectApp.settle(3);
        // The profile is pushed onto the home screen's stack, so the top fragment is read rather
        // than the Connect host.
        Fragment profile = ConnectApp.top(home);
        assertTrue(String.valueOf(profile), profile instanceof com.ElneZa.MemberSuite.Member.NewMemberProfile);
        // The headline comes from the server after the profile appears, so this wait must finish
        // before the buttons are checked.
        ConnectApp.waitUntil(20, () -> ConnectApp.texts(profile.getView()).contains("Engineer | Acme Engineering"));
        // bob is a contact: the profile offers a message and disconnecting
        assertTrue(ConnectApp.texts(profile.getView()).containsAll(java.util.Arrays.asList("Bob Member", "Message", "Disconnect")));
    }

    /** The people list of this Connect tab, opened and loaded. */
    private static RecyclerView listOfTab(ConnectFeedFragment connect, int position) throws InterruptedException {
        // Every Connect people page uses the same sectioned_recycler_view id, so one lookup serves
        // each tab.
        RecyclerView list = openTab(connect, position).getView().findViewById(R.id.sectioned_recycler_view);
        ConnectApp.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    static Fragment openTab(ConnectFeedFragment connect, int position) throws InterruptedException {
        // Selecting the item makes the pager build the page if it has not already. The settle lets
        // that page's first load start before it is fetched.
        connect.view_pager.setCurrentItem(position);
        ConnectApp.settle(3);
        return ConnectApp.page(connect, position);
    }

    static List<String> shown(RecyclerView list) throws InterruptedException {
        List<String> out = new ArrayList<String>();
        // Flattens every visible text of every row, in adapter order, into one list, so contains()
        // matches any field of any row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.addAll(ConnectApp.texts(ConnectApp.row(list, i)));
        return out;
    }
}
