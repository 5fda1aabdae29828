/*
 * Opens the local news module from More without signing in, waits for the server's items, then
 * taps the first row. It checks that the detail pane takes the list's place. The detail is read
 * from the MainFragment's detail field, and the screen's texts are checked both for the item's
 * title and for the other item's absence.
 */
package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * The local's news (module 33, LOCALS): the list from the server and an item opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNewsTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void theLocalsNewsListsItsItemsAndOpensOne() throws Exception {
        NewsAppDriver.startServer();
        HomeScreen home = NewsAppDriver.startApp();
        NewsAppDriver.openFromMore(home, "My Local");
        assertTrue(NewsAppDriver.top(home) instanceof GetLocalNewsDetails);
        // Waits up to 5 for the list to fill before the screen's texts are read.
        assertTrue(NewsAppDriver.waitForText(home, "Holiday food drive", 5));
        String screen = NewsAppDriver.texts(home.getWindow().getDecorView()).toString();
        assertTrue(screen, screen.contains("Local meeting on Thursday"));

        ListView list = NewsAppDriver.top(home).getView().findViewById(R.id.twListView);
        // getChildAt(0) is the first row laid out; the checks below expect it to be "Local meeting
        // on Thursday".
        list.getChildAt(0).performClick();
        NewsAppDriver.settle(3);
        // the item opens in the list's detail pane
        MainFragment detail = ((MainFragment) NewsAppDriver.top(home)).detail;
        assertTrue(String.valueOf(detail), detail instanceof LocalNewsDetail);
        // shown on the phone: the title is among the texts on screen, the list is gone
        screen = NewsAppDriver.texts(home.getWindow().getDecorView()).toString();
        assertTrue(screen, screen.contains("Local meeting on Thursday"));
        assertTrue(screen, !screen.contains("Holiday food drive"));
    }
}
