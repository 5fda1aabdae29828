/*
 * Checks an event's exhibitor list as a signed-in member. It covers the rows shown, marking one
 * with its star, the selected tab, the name search inside that tab, and the detail a row opens.
 * The test reads the ExhibitorsListActivity on top of the home screen and looks rows up by company
 * name among the RecyclerView's laid-out children, so a row must be on screen to be found. The
 * stored selection is checked through the driver's value lookup. openEvent is shared with the
 * floor map test.
 */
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
 * An event's exhibitors by level; favouring one marks it and moves it into My exhibitors;
 * a row opens the exhibitor's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class ExhibitorsTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Starts everything with a fixed member login and opens the named event's home; FloorMapTest
     * reuses it.
     */
    static HomeScreen openEvent(String title) throws Exception {
        return EventsAppDriver.startAndOpenEvent("alice", title);
    }

    @Test
    public void exhibitorsAreListedByLevelAndAFavouriteMovesIntoMyExhibitors() throws Exception {
        HomeScreen home = openEvent("Annual Conference 2027");
        EventsAppDriver.tapText(home, "Exhibitors");
        EventsAppDriver.settle(2);
        // The instanceof check comes first, so a wrong screen gives an assertion failure instead
        // of a ClassCastException on the next line.
        assertTrue(EventsAppDriver.top(home) instanceof ExhibitorsListActivity);
        ExhibitorsListActivity list = (ExhibitorsListActivity) EventsAppDriver.top(home);
        List<String> shown = EventsAppDriver.texts(list.getView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Acme Software", "Blue Harbor Travel", "Cornerstone Insurance")));

        // the star of a row marks it; the "selected" tab then lists it alone
        row(list, "Blue Harbor Travel").findViewById(R.id.img_selected).performClick();
        EventsAppDriver.settle(1);
        // The tap is stored at once: the SELECTED value kept for exhibitor EX2 of this event reads
        // "1".
        assertEquals("1", EventsAppDriver.value("MyExb_ANNUAL27", "SELECTED", "EXB_ID", "EX2"));
        // the list drawn again still shows the star marked
        list.recyclerView.getAdapter().notifyDataSetChanged();
        EventsAppDriver.settle(1);
        android.widget.ImageView star = row(list, "Blue Harbor Travel").findViewById(R.id.img_selected);
        // getCreatedFromResId reports which drawable resource the star now shows; in this code
        // ic_unselect_fill is the marked one.
        assertEquals(R.drawable.ic_unselect_fill, org.robolectric.Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
        // Tab index 1 is the selected tab. From here on, its rows are read from recyclerView
        // directly rather than from the whole screen.
        list.OnTabClick(1);
        EventsAppDriver.settle(1);
        shown = EventsAppDriver.texts(list.recyclerView);
        assertTrue(shown.toString(), shown.contains("Blue Harbor Travel"));
        assertTrue(shown.toString(), !shown.contains("Acme Software"));

        // by name, a search on the "selected" tab keeps to it, even where another's note matches
        list.onMenuClick(R.id.btnName);
        list.et_search.setText("renewals");
        list.et_search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        EventsAppDriver.settle(1);
        shown = EventsAppDriver.texts(list.recyclerView);
        // "renewals" matches no name on this tab, so Acme Software staying out shows the search
        // did not widen to every exhibitor.
        assertTrue(shown.toString(), !shown.contains("Acme Software"));
        list.et_search.setText("blue");
        list.et_search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        EventsAppDriver.settle(1);
        shown = EventsAppDriver.texts(list.recyclerView);
        assertTrue(shown.toString(), shown.contains("Blue Harbor Travel"));

        // a row opens the exhibitor's detail
        ((android.view.ViewGroup) row(list, "Blue Harbor Travel").findViewById(R.id.list_item)).getChildAt(0).performClick();
        EventsAppDriver.settle(2);
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Group travel and housing for meetings.") && shown.contains("Booth 102"));
    }

    /**
     * Scans only the laid-out children. A row scrolled out of view is not found, and the lookup
     * ends with an AssertionError that names the company.
     */
    private static View row(ExhibitorsListActivity list, String company) {
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            View child = list.recyclerView.getChildAt(i);
            android.widget.TextView name = child.findViewById(R.id.txt_company);
            // contentEquals compares the view's CharSequence directly, so styled text still
            // matches the plain name.
            if (name != null && company.contentEquals(name.getText()))
                return child;
        }
        throw new AssertionError("no row " + company);
    }
}
