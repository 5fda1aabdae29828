package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * Jobs 2 to 4 and 6: a session's detail with its speakers, a signed-in member's
 * schedule and notes, and the live streams of an event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class SessionDetailTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    private static HomeScreen agenda(boolean signedIn) throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        if (signedIn)
            EventsAppDriver.signIn(home, "alice", "demo1234");
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(2);
        EventsAppDriver.tapEvent((NewEventsActivity) EventsAppDriver.top(home), "Annual Conference 2027");
        EventsAppDriver.settle(6);
        EventsAppDriver.tapText(home, "Sessions");
        EventsAppDriver.settle(3);
        return home;
    }

    @Test
    public void aSessionShowsItsSpeakers() throws Exception {
        HomeScreen home = agenda(false);
        EventsAppDriver.tapText(home, "Data Privacy for Associations");
        EventsAppDriver.settle(3);

        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("David Chen"));
    }

    @Test
    public void aSignedInMemberGetsHisScheduleAndSavesANote() throws Exception {
        HomeScreen home = agenda(true);
        // the member's schedule and personal sessions came from the server
        assertEquals("A", EventsAppDriver.value("MySessions_ANNUAL27", "STATUS", "SESSION", "AC101"));
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        EventsAppDriver.settle(2);

        EventsAppDriver.tapText(home, "Data Privacy for Associations");
        EventsAppDriver.settle(3);
        EditText note = home.findViewById(R.id.txtNote);
        note.setText("Check the consent forms");
        home.findViewById(R.id.btnSaveNotes).performClick();
        EventsAppDriver.settle(1);
        // kept with the flag that says it is (to be) Base64
        assertEquals("1", EventsAppDriver.value("MyNotes_ANNUAL27", "IS_ENCRYPTED", "ITEMID", "AC102"));

        assertEquals("Check the consent forms", EventsAppDriver.value("MyNotes_ANNUAL27", "NOTES", "ITEMID", "AC102").trim());
    }

    /** The add button of the agenda row that shows this title. */
    private static android.view.View addButtonOf(HomeScreen home, String title) {
        android.view.View v = EventsAppDriver.findText(home.getWindow().getDecorView(), title);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView))
            v = (android.view.View) v.getParent();
        return v.findViewById(R.id.img_add_session);
    }

    @Test
    public void aSessionThatOverlapsTheScheduleIsRefusedWhenTheEventSaysSo() throws Exception {
        // this event blocks overlaps (CONFLICT_CHECK 2); the member's own lunch overlaps Data Privacy
        HomeScreen home = agenda(true);
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        EventsAppDriver.settle(2);

        addButtonOf(home, "Data Privacy for Associations").performClick();
        EventsAppDriver.settle(1);
        assertNotEquals("A", EventsAppDriver.value("MySessions_ANNUAL27", "STATUS", "SESSION", "AC102"));

        // one that overlaps nothing is added
        addButtonOf(home, "Growing Membership in Small Chapters").performClick();
        EventsAppDriver.settle(1);
        assertEquals("A", EventsAppDriver.value("MySessions_ANNUAL27", "STATUS", "SESSION", "AC103"));
    }

    @Test
    public void aLiveStreamOpensItsPage() throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(2);
        EventsAppDriver.tapEvent((NewEventsActivity) EventsAppDriver.top(home), "Winter Policy Forum");
        EventsAppDriver.settle(6);
        EventsAppDriver.tapText(home, "Live Streams");
        EventsAppDriver.settle(3);
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof EventSessionLiveStreamList);
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Meet the State Officials"));
        // sessions without a stream are not listed
        assertTrue(shown.toString(), !shown.contains("Board Open Meeting"));
    }
}
