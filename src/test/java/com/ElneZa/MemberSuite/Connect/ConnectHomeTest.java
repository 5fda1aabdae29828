/*
 * Checks the Connect home's tab set and the licence gate on its entry point. One test opens
 * Connect with the CONNECT licence and compares the tab strip's titles, in order, with the app's
 * message keys, then checks the types of the first two pager pages. The other starts with no
 * licence and reads the Explore menu rows straight from their adapter.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SlidingTabControl.SlidingTabLayout;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/** The Connect home: its tabs for a signed-in member of an organisation with forums and a directory, and the licence it needs. */
@RunWith(RobolectricTestRunner.class)
public class ConnectHomeTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void connectHomeShowsGroupsDirectoryContactsMessagesAndRequests() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        SlidingTabLayout tabs = connect.getView().findViewById(R.id.tabs);
        List<String> titles = ConnectApp.texts(tabs);
        // Titles are resolved through CommonActivity.getMessage rather than fixed strings, so the
        // check holds whatever text those keys give. Order matters, because list equality compares
        // element by element.
        assertEquals(Arrays.asList(CommonActivity.getMessage(home, "APP_Groups"), CommonActivity.getMessage(home, "APP_Tab_Directory"),
                CommonActivity.getMessage(home, "APP_Tab_MyContacts"), CommonActivity.getMessage(home, "APP_Messages"),
                CommonActivity.getMessage(home, "APP_Request")), titles);
        assertTrue(ConnectApp.page(connect, 0) instanceof ForumListFragment);
        assertTrue(ConnectApp.page(connect, 1) instanceof MemberLocator);
    }

    @Test
    public void withoutTheConnectLicenceTheMenuHasNoConnect() throws Exception {
        HomeScreen home = ConnectApp.start(false);
        // The More button opens the Explore list; one second of settling lets it fill before it is
        // read.
        home.findViewById(R.id.LLMoreButton).performClick();
        ConnectApp.settle(1);
        ListView list = home.findViewById(R.id.lvExplore);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.valueOf(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtExploreTitle)).getText()));
        // The presence of Member Directory proves the list filled, so the missing Connect row
        // cannot be explained by an empty list.
        assertTrue(rows.contains("Member Directory"));
        assertFalse(rows.toString(), rows.contains("Connect"));
    }
}
