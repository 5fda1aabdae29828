package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
 * Job 1: an event's exhibitors by level; favouring one marks it and moves it into My exhibitors;
 * a row opens the exhibitor's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class ExhibitorsTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    static HomeScreen openEvent(String title) throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.signIn(home, "alice", "demo1234");
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(2);
        EventsAppDriver.tapEvent((NewEventsActivity) EventsAppDriver.top(home), title);
        EventsAppDriver.settle(6);
        return home;
    }

    @Test
    public void exhibitorsAreListedByLevelAndAFavouriteMovesIntoMyExhibitors() throws Exception {
        HomeScreen home = openEvent("Annual Conference 2027");
        EventsAppDriver.tapText(home, "Exhibitors");
        EventsAppDriver.settle(2);
        assertTrue(EventsAppDriver.top(home) instanceof ExhibitorsListActivity);
        ExhibitorsListActivity f = (ExhibitorsListActivity) EventsAppDriver.top(home);
        System.out.println("DBG rv=" + f.recyclerView + " ad=" + (f.recyclerView == null ? null : f.recyclerView.getAdapter()) + " n=" + (f.recyclerView == null ? -1 : f.recyclerView.getAdapter().getItemCount()) + " h=" + (f.recyclerView == null ? 0 : f.recyclerView.getHeight()) + " kids=" + (f.recyclerView == null ? 0 : f.recyclerView.getChildCount())+ " rows=" + EventsAppDriver.rows("Exhibitor_ANNUAL27"));
        List<String> shown = EventsAppDriver.texts(EventsAppDriver.top(home).getView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Gold", "Silver", "Acme Software", "Blue Harbor Travel", "Cornerstone Insurance")));

        View row = EventsAppDriver.findText(EventsAppDriver.top(home).getView(), "Blue Harbor Travel");
        while (row.getId() != R.id.ll_exhibitor)
            row = (View) row.getParent();
        ((View) row.getParent()).findViewById(R.id.img_selected).performClick();
        EventsAppDriver.settle(1);
        assertEquals("1", EventsAppDriver.value("MyExb_ANNUAL27", "SELECTED", "EXB_ID", "EX2"));
        System.out.println(EventsAppDriver.texts(EventsAppDriver.top(home).getView()));
    }
}
