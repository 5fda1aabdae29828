package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;

/** A post opened from the forum: the post with its comments, and a comment written on it. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    static FeedDetailFragment openPost(HomeScreen home, String title) throws Exception {
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        ForumListFragment forum = (ForumListFragment) ConnectApp.page(connect, 0);
        RecyclerView list = forum.getView().findViewById(R.id.recycler_view);
        int i = ConnectApp.column(list, R.id.txt_forum_title).indexOf(title);
        ConnectApp.row(list, i).findViewById(R.id.card_feed_item).performClick();
        ConnectApp.settle(3);
        Fragment top = ConnectApp.top(home);
        return (FeedDetailFragment) top;
    }

    @Test
    public void postShowsItsCommentsAndTakesANewOne() throws Exception {
        HomeScreen home = ConnectApp.start();
        FeedDetailFragment detail = openPost(home, "Welcome to the new forum");
        ViewGroup comments = detail.getView().findViewById(R.id.ll_comment_content);
        List<String> shown = ConnectApp.texts(comments);
        assertTrue(shown.toString(), shown.contains("Carol Chapter"));
        assertTrue(shown.toString(), shown.contains("Bob Member"));

        ((TextView) detail.getView().findViewById(R.id.edit_comment)).setText("See you all at the spring meeting.");
        detail.getView().findViewById(R.id.btn_post).performClick();
        ConnectApp.waitUntil(15, () -> ConnectApp.texts(comments).toString().contains("See you all at the spring meeting."));
    }
}
