/*
 * Checks the news feed as a signed-in member, and the separate Updates module. The first test
 * opens the bottom-bar News tab and then the first post. It checks that a like and a comment
 * change the counts on screen and that the server keeps the comment. The second test opens Updates
 * from More and checks that it lists its own post and not the News feed's.
 */
package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Home.DashboardNewsT6Fragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * The news modules (7 NEWS from the bottom bar, 48 NEWS2 from More) and a post's detail, with
 * alice signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void aPostOpensWithItsCommentsAndTakesALikeAndAComment() throws Exception {
        NewsAppDriver.startServer();
        HomeScreen home = NewsAppDriver.startApp();
        NewsAppDriver.signIn(home, "alice", "demo1234");
        NewsAppDriver.tapBottomItem(home, "News");
        NewsAppDriver.settle(2);
        assertTrue(NewsAppDriver.top(home) instanceof DashboardNewsT6Fragment);
        assertTrue(NewsAppDriver.waitForText(home, "Annual Conference registration is open", 5));

        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Taps the card in the first row, the post whose counts are checked below.
        list.getChildAt(0).findViewById(R.id.card_event).performClick();
        NewsAppDriver.settle(3);
        assertTrue(NewsAppDriver.top(home) instanceof NewsFeedDetailFragment);
        String screen = NewsAppDriver.texts(home.getWindow().getDecorView()).toString();
        assertTrue(screen, screen.contains("3 Likes") && screen.contains("2 Comments"));
        assertTrue(screen, screen.contains("Bob Member") && screen.contains("Conference programme (PDF)"));

        android.view.View detail = NewsAppDriver.top(home).getView();
        detail.findViewById(R.id.ll_like).performClick();
        // One like raises the count from 3 to 4.
        assertTrue(NewsAppDriver.waitForText(home, "4 Likes", 5));

        EditText comment = detail.findViewById(R.id.edit_comment);
        comment.setText("See you in March");
        detail.findViewById(R.id.btn_post).performClick();
        // One comment raises the count from 2 to 3, and the new comment shows the signed-in
        // member's name, Alice Admin.
        assertTrue(NewsAppDriver.waitForText(home, "3 Comments", 5));
        assertTrue(NewsAppDriver.waitForText(home, "Alice Admin", 5));
        // Asks the server directly for the comments of post 101, so the comment is shown to be
        // stored and not only displayed; this holds only if the tapped post has that id.
        String stored = NewsAppDriver.post("/GetData", CommonFunctions.getRequestBody("GetNewsFeedPostDetails", "POST_TYPE=COMMENT", "{\"POST_ID\":\"101\"}"), "1001");
        assertTrue(stored, stored.contains("See you in March"));
    }

    @Test
    public void theUpdatesModuleShowsOnlyItsOwnPosts() throws Exception {
        NewsAppDriver.startServer();
        HomeScreen home = NewsAppDriver.startApp();
        NewsAppDriver.openFromMore(home, "Updates");
        assertTrue(NewsAppDriver.waitForText(home, "Office closed for the holidays", 5));
        String screen = NewsAppDriver.texts(home.getWindow().getDecorView()).toString();
        // Seeing the Updates post but not the conference post shows that the two modules do not
        // show one shared feed.
        assertFalse(screen, screen.contains("Annual Conference registration is open"));
    }
}
