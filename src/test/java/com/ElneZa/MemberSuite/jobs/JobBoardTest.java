/*
 * Drives the job board through HomeScreen as a user would, using MenuApp to start the app, and
 * stops AppServer after each test. board, rows and titles read the list through the rows the
 * adapter binds, so the assertions see what a user sees. The tests cover the list and its
 * featured-employer chips, search, the country and state filter returned from JobsFilter, the
 * filter remembering a typed state, favourites kept across a reload, and a guest's star tap and
 * job tap.
 */
package com.ElneZa.MemberSuite.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** The job board (module 38) from the menu: list, featured employers, search, filter, favourite, apply. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullStateWebViewShadow.class)
public class JobBoardTest {

    /**
     * The server is started by MenuApp.open inside each test, and this stops it again.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Fails at once if the top fragment of the tab stack is not the job board, rather than later
     * on a null view.
     */
    private static View board(HomeScreen home) {
        Fragment top = home.mTabStacker.getCurrentTopFragment();
        assertTrue(top instanceof JobBoardFragment);
        return top.getView();
    }

    /** The rows the list shows, each bound as the list binds it. */
    static List<View> rows(View board) {
        return MenuApp.boundRows(board.findViewById(R.id.recycler_view));
    }

    static List<String> titles(View board) {
        // Titles come in list order, so an index into the result matches an index into rows().
        List<String> t = new ArrayList<String>();
        for (View row : rows(board))
            t.add(((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        return t;
    }

    @Test
    public void theBoardListsTheJobsWithTheirEmployersAndAFeaturedEmployerNarrowsIt() throws Exception {
        HomeScreen home = MenuApp.open("JOBS", null);
        View board = board(home);
        // The server supplies six jobs, and all of them are shown before any filter.
        assertEquals(6, titles(board).size());
        View first = rows(board).get(0);
        assertEquals("Membership Coordinator", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Harbor Health", ((TextView) first.findViewById(R.id.txtCompany)).getText().toString());
        assertEquals("Downtown, Seattle, WA", ((TextView) first.findViewById(R.id.txtlocation)).getText().toString());
        String posted = ((TextView) first.findViewById(R.id.txtdate)).getText().toString();
        assertTrue(posted, posted.matches("12/\\d\\d/2026, .+")); // posted 2026-12-10 09:00 GMT: date, time

        ChipGroup chips = board.findViewById(R.id.chip_groupCategory);
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(4, chips.getChildCount()); // All and the three featured employers, not the unfeatured one
        Chip maple = null;
        // getText returns a CharSequence, so the chip is matched with contentEquals rather than
        // equals.
        for (int i = 0; i < chips.getChildCount(); i++)
            if ("Maple Media".contentEquals(((Chip) chips.getChildAt(i)).getText()))
                maple = (Chip) chips.getChildAt(i);
        assertNotNull(maple);
        maple.performClick();
        // The chip tap reloads the list, so the rows are read only after the pending work has
        // settled.
        MenuApp.settle(1);
        List<String> titles = titles(board);
        assertEquals(2, titles.size());
        assertTrue(titles.contains("Communications Officer") && titles.contains("Graphic Designer"));
    }

    @Test
    public void aSearchFindsTheJobsWithTheWordAndAnUnknownWordShowsNoResult() throws Exception {
        HomeScreen home = MenuApp.open("JOBS", null);
        View board = board(home);
        // The search icon shows the search bar; the field is looked up inside LLSearch, so another
        // view with the same id elsewhere in HomeScreen is not picked.
        home.findViewById(R.id.imgSearch).performClick();
        EditText search = home.findViewById(R.id.LLSearch).findViewById(R.id.et_search);
        search.setText("warehouse");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the same handler as the keyboard's
        // search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MenuApp.settle(3);
        assertEquals(1, titles(board).size());
        assertEquals("Warehouse Supervisor", titles(board).get(0));

        search.setText("astronaut");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MenuApp.settle(3);
        // When nothing matches, the error view is shown and the list holds no rows.
        assertEquals(View.VISIBLE, board.findViewById(R.id.appError).getVisibility());
        assertEquals(0, titles(board).size());
    }

    @Test
    public void theFilterByCountryAndStateNarrowsTheJobs() throws Exception {
        HomeScreen home = MenuApp.open("JOBS", null);
        View board = board(home);
        home.findViewById(R.id.imgFilter).performClick();
        // The filter is started for a result; Robolectric records the intent without running the
        // activity, so the test builds JobsFilter from that intent itself.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(JobsFilter.class.getName(), intent.getComponent().getClassName());
        Activity filter = Robolectric.buildActivity(JobsFilter.class, intent).setup().get();
        ((EditText) filter.findViewById(R.id.etCountry)).setText("USA");
        ((EditText) filter.findViewById(R.id.etState)).setText("Washington");
        filter.findViewById(R.id.txtjobSearch).performClick();
        // The search button in the filter closes it.
        assertTrue(filter.isFinishing());
        // The result is delivered with no data, so the board's filtered reload cannot depend on
        // result extras; the criteria reach it by other means.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        MenuApp.settle(3);
        List<String> titles = titles(board);
        assertEquals(2, titles.size());
        assertTrue(titles.contains("Membership Coordinator") && titles.contains("Data Analyst"));
    }

    @Test
    public void aStateTypedForACountryWithoutStoredStatesIsShownAgainWhenTheFilterReopens() throws Exception {
        HomeScreen home = MenuApp.open("JOBS", null);
        home.findViewById(R.id.imgFilter).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity filter = Robolectric.buildActivity(JobsFilter.class, intent).setup().get();
        ((EditText) filter.findViewById(R.id.etCountry)).setText("GBR");
        ((EditText) filter.findViewById(R.id.etState)).setText("Kent");
        filter.findViewById(R.id.txtjobSearch).performClick();

        // A second filter built from the same intent must show the state typed before, even though
        // the country has no stored list of states.
        Activity again = Robolectric.buildActivity(JobsFilter.class, intent).setup().get();
        assertEquals("Kent", ((EditText) again.findViewById(R.id.etState)).getText().toString());
    }

    @Test
    public void aMembersFavouriteJobIsStillAFavouriteAfterAReloadAndIsOnTheFavouritesTab() throws Exception {
        // Opened with a member id, so a star tap can mark a favourite instead of asking the user
        // to sign in.
        HomeScreen home = MenuApp.open("JOBS", "1001");
        View board = board(home);
        View row = rows(board).get(1); // Events Manager
        // The star's tag under R.id.img_bookmark holds "0" for a job that is not a favourite and
        // "1" for a favourite.
        assertEquals("0", row.findViewById(R.id.img_fav).getTag(R.id.img_bookmark));
        row.findViewById(R.id.img_fav).performClick();
        MenuApp.settle(2);

        ((JobBoardFragment) home.mTabStacker.getCurrentTopFragment()).onRefresh();
        MenuApp.settle(3);
        assertEquals("1", rows(board).get(1).findViewById(R.id.img_fav).getTag(R.id.img_bookmark));
        assertEquals("0", rows(board).get(0).findViewById(R.id.img_fav).getTag(R.id.img_bookmark));

        ((JobBoardFragment) home.mTabStacker.getCurrentTopFragment()).OnTabClick(1);
        MenuApp.settle(3);
        assertEquals(java.util.Collections.singletonList("Events Manager"), titles(board));
    }

    @Test
    public void aGuestTappingTheStarIsAskedToSignInAndAJobOpensItsPage() throws Exception {
        HomeScreen home = MenuApp.open("JOBS", null);
        View board = board(home);
        rows(board).get(0).findViewById(R.id.img_fav).performClick();
        // The guest's star tap starts another activity, the sign-in screen, instead of changing
        // the tag.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertNotNull("a guest is sent to sign in", login);

        rows(board).get(0).findViewById(R.id.card_view_event).performClick();
        MenuApp.settle(2);
        Fragment top = home.mTabStacker.getCurrentTopFragment();
        // The job page may land on the main tab stack or on the detail stack, so both are checked
        // before the assertion.
        if (!(top instanceof ShowWebViewActivity))
            top = home.mTabStacker_Detail.getCurrentTopFragment();
        assertTrue(String.valueOf(top), top instanceof ShowWebViewActivity);
    }
}
