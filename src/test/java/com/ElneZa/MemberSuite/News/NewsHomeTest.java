/*
 * Drives the news-feed home through its UI under Robolectric. Before each test, start launches the
 * AppServer with a news home, starts HomeScreen, signs a member in, and waits until the feed's
 * first post is drawn. The tests then tap a tag chip, a row's bookmark or a row's organisation
 * name, and wait with settle. Each test then joins every text under the top fragment's view into
 * one string to check which posts are shown. AppServer is stopped after each test, so every test
 * begins with a newly started server.
 */
package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The news-feed home (DashboardT1_New), for an organisation whose home has no dashboard items:
 * its tags narrow the feed and a bookmarked post is in the bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class NewsHomeTest {

    /**
     * The screen that start signs in to; it is replaced before each test, so no test sees another
     * test's taps.
     */
    private HomeScreen home;

    @Before
    public void start() throws Exception {
        // The server is started before the app, so the sign-in below has something to answer it.
        NewsAppDriver.startServerWithNewsHome();
        home = NewsAppDriver.startApp();
        NewsAppDriver.signIn(home, "alice", "demo1234");
        // The checks that follow look up ids on the news-feed home, so the test stops here if
        // sign-in led to any other fragment.
        assertTrue(NewsAppDriver.top(home) instanceof DashboardT1_New);
        // Seeing the first post means the unfiltered feed has loaded, so the tests can read rows
        // straight away. The same post is later used to prove that a list was narrowed.
        assertTrue(NewsAppDriver.waitForText(home, "Annual Conference registration is open", 5));
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void aTagNarrowsTheFeed() throws Exception {
        ChipGroup tags = home.findViewById(R.id.chip_groupCategory);
        // Scans the chip group for the chip reading "Advocacy". If several match, the last one
        // wins. If none match, advocacy stays null and performClick below throws
        // NullPointerException, which fails the test.
        Chip advocacy = null;
        for (int i = 0; i < tags.getChildCount(); i++)
            if ("Advocacy".contentEquals(((Chip) tags.getChildAt(i)).getText()))
                advocacy = (Chip) tags.getChildAt(i);
        advocacy.performClick();
        // The advocacy post appears only once the narrowed feed has come back. settle then gives
        // the other rows time to bind before the whole screen is read.
        assertTrue(NewsAppDriver.waitForText(home, "New advocacy toolkit for members", 5));
        NewsAppDriver.settle(2);
        // The list of texts is turned into one string so that contains matches any part of it. The
        // string is also passed as the assertion message, so a failure shows what was on screen.
        String screen = NewsAppDriver.texts(NewsAppDriver.top(home).getView()).toString();
        assertTrue(screen, screen.contains("Webinar recording: the state of the industry"));
        // The conference post was on screen before the tap (see start), so its absence is what
        // proves the tag narrowed the feed.
        assertFalse(screen, screen.contains("Annual Conference registration is open"));
    }

    @Test
    public void aBookmarkedPostIsInTheBookmarks() throws Exception {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // getChildAt(1) is the second laid-out row, not necessarily the second post, so the assert
        // below checks that it holds the advocacy post before its bookmark is tapped.
        View second = list.getChildAt(1);
        assertTrue(NewsAppDriver.findText(second, "New advocacy toolkit for members") != null);
        second.findViewById(R.id.img_bookmark).performClick();
        NewsAppDriver.settle(2);

        // The home's own imgBookmark, not the row's img_bookmark, switches to the bookmarks view,
        // which is still a DashboardT1_New.
        home.findViewById(R.id.imgBookmark).performClick();
        NewsAppDriver.settle(3);
        assertTrue(NewsAppDriver.top(home) instanceof DashboardT1_New);
        String screen = NewsAppDriver.texts(NewsAppDriver.top(home).getView()).toString();
        assertTrue(screen, screen.contains("New advocacy toolkit for members"));
        // A post bookmarked before this test must be listed beside the new one, while an
        // unbookmarked post must not be.
        assertTrue(screen, screen.contains("Board election results"));
        assertFalse(screen, screen.contains("Annual Conference registration is open"));
    }

    @Test
    public void aChapterFeedShowsItsPostsAndTheChaptersInfo() throws Exception {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Tapping the organisation name on the second row opens that organisation's own feed in
        // the same DashboardT1_New type.
        list.getChildAt(1).findViewById(R.id.txt_feed_org).performClick();
        NewsAppDriver.settle(3);
        assertTrue(NewsAppDriver.top(home) instanceof DashboardT1_New);
        String screen = NewsAppDriver.texts(NewsAppDriver.top(home).getView()).toString();
        assertTrue(screen, screen.contains("Webinar recording: the state of the industry"));
        // A post from another chapter must be missing from this chapter's feed.
        assertFalse(screen, screen.contains("Student chapter scholarship winners"));

        // imgInfo on the chapter feed pushes ChapterInfoFragment, and its screen must carry both
        // the chapter's name and its contact.
        home.findViewById(R.id.imgInfo).performClick();
        NewsAppDriver.settle(3);
        assertTrue(NewsAppDriver.top(home) instanceof ChapterInfoFragment);
        screen = NewsAppDriver.texts(NewsAppDriver.top(home).getView()).toString();
        assertTrue(screen, screen.contains("Northeast Chapter") && screen.contains("northeast@example.org"));
    }
}
