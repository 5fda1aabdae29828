/*
 * Drives the app on a small phone screen by taps alone and gathers every layout fault that
 * ScreenCheck.faults reports, for each screen it reaches, into one shared list. The single test
 * visits the screens in a fixed order: home, two bottom tabs and the first row of each, every row
 * of More, then sign-in and the signed-in home. lookAndBack returns to home after each opened
 * screen, so the next touch always starts from home's window. The test fails once, at the end,
 * with every fault listed, and AppServer.stop runs after it whether it passed or not.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch alone: the home, each bottom tab and
 * the first row it lists, each row of More, and the sign-in. On every screen each control and text
 * the app shows has a size, lies on the screen, shows its word and is reached by a touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = NullStateWebViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Faults from every screen build up here instead of failing at the first one, so one run
     * reports them all; each entry starts with its screen's label.
     */
    private final List<String> faults = new ArrayList<>();

    private void look(View root, String screen) throws InterruptedException {
        // AppDriver.settle runs before the tree is read, so the faults describe the screen as it
        // stands after that call.
        AppDriver.settle(1);
        for (String fault : ScreenCheck.faults(root))
            faults.add(screen + ": " + fault);
    }

    /** Looks at what a touch opened (a screen of its own, or the home's new page), then goes back. */
    private void lookAndBack(HomeScreen home, String screen) throws InterruptedException {
        // A touch either starts a new activity, which is checked and then finished, or changes
        // home's own page, which is checked and then undone with back. Peeking does not consume
        // the started intent, so AppDriver.startedActivity can still take it.
        if (shadowOf(home).peekNextStartedActivity() != null) {
            Activity opened = AppDriver.startedActivity(home);
            look(opened.getWindow().getDecorView(), screen);
            // Finishing the opened activity puts home back on top, so the next iteration's touches
            // land on home's controls.
            opened.finish();
        } else {
            look(home.getWindow().getDecorView(), screen);
            home.onBackPressed();
        }
        AppDriver.settle(1);
    }

    @Test
    public void everyScreenWithinReachOfTheStartShowsItsControlsWhereATouchReachesThem() throws Exception {
        AppDriver.startServer("CONNECT");
        HomeScreen home = AppDriver.startApp();
        look(home.getWindow().getDecorView(), "home");

        for (String tab : new String[]{"Events", "News"}) {
            ScreenCheck.touch(AppDriver.bottomItem(home, tab));
            look(home.getWindow().getDecorView(), tab);
            // Only a visible list that already has rows counts, so child 0 is the first shown row
            // of that tab's list.
            ViewGroup list = firstList(AppDriver.top(home).getView());
            ScreenCheck.touch(list.getChildAt(0));
            lookAndBack(home, tab + ", its first row");
        }

        ScreenCheck.touch(home.findViewById(R.id.LLMoreButton));
        look(home.getWindow().getDecorView(), "More");
        ListView more = home.findViewById(R.id.lvExplore);
        // The row count is read once. Each pass reopens More and looks the list up again, because
        // the previous row's screen and the back step leave home on another page.
        int rows = more.getCount();
        for (int i = 0; i < rows; i++) {
            ScreenCheck.touch(home.findViewById(R.id.LLMoreButton));
            more = home.findViewById(R.id.lvExplore);
            more.setSelection(i);
            AppDriver.settle(1);
            // A ListView has children only for visible rows, so the child index is i minus the
            // first visible position: i = 9 with first visible 4 gives child 5.
            View row = more.getChildAt(i - more.getFirstVisiblePosition());
            // The title is read before the touch because the touch may replace the list; it labels
            // any faults found on the opened screen.
            String title = String.valueOf(((TextView) row.findViewById(R.id.txtExploreTitle)).getText());
            ScreenCheck.touch(row);
            lookAndBack(home, "More, " + title);
        }

        // Sign-in is opened by a direct call rather than a touch, then filled in and submitted
        // through its own button.
        home.startLoginActivityForResult();
        Activity login = AppDriver.startedActivity(home);
        look(login.getWindow().getDecorView(), "sign-in");
        ((TextView) login.findViewById(R.id.edit_LoginID)).setText("alice");
        ((TextView) login.findViewById(R.id.edit_Password)).setText("demo1234");
        ScreenCheck.touch(login.findViewById(R.id.btn_LoginIn));
        // The result goes back to home only after login is finishing. The later wait lets
        // follow-up requests complete before the signed-in home is checked.
        AppDriver.waitUntil(20, login::isFinishing);
        AppDriver.returnResult(login, home);
        AppDriver.waitForRequests(30);
        look(home.getWindow().getDecorView(), "home, signed in");

        // The faults, one per line, become the failure message; an empty list passes.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** The first list (ListView or RecyclerView) shown under view. */
    private static ViewGroup firstList(View view) {
        // A hidden view skips its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE)
            return null;
        // The search is depth-first in child order, so the first list that has rows wins and an
        // empty list earlier in the tree is passed over.
        if ((view instanceof android.widget.AbsListView || view instanceof androidx.recyclerview.widget.RecyclerView)
                && ((ViewGroup) view).getChildCount() > 0)
            return (ViewGroup) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }
}
