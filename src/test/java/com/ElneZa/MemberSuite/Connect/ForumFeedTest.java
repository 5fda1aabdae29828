/*
 * Robolectric tests that start the app, open Connect, take its first pager page as the forum list
 * and read its group chips and rows through ConnectApp helpers. Each test then drives the list
 * against the local AppServer. One test checks the group filter and two check like toggling,
 * comparing the shown counts with the list read again from the server. All list changes arrive
 * asynchronously, so every check after a tap or refresh waits on a condition first. The server is
 * stopped after every test.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/** The forum tab: its groups, the posts of all or one group, and liking a post in the list. */
@RunWith(RobolectricTestRunner.class)
public class ForumFeedTest {

    /**
     * JUnit runs this after every test, even a failed one, so a server left running by one test
     * does not carry into the next.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void forumShowsTheAllowedGroupsAndAGroupKeepsOnlyItsPosts() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        // Page 0 of the Connect pager must be the forum list; any other fragment there fails the
        // cast with a ClassCastException.
        ForumListFragment forum = (ForumListFragment) ConnectApp.page(connect, 0);
        ViewGroup chips = forum.getView().findViewById(R.id.chip_groupCategory);
        // four groups and a chip for the rest; the group members may not use (Board Room) and its posts are not offered
        assertEquals(Arrays.asList("All", "General Discussion", "Community Q&A", "Annual Conference 20...", "..."), ConnectApp.texts(chips));
        RecyclerView list = forum.getView().findViewById(R.id.recycler_view);
        // The column helper reads txt_forum_title from each row in adapter order, so this also
        // pins the order of the five posts shown under All.
        assertEquals(Arrays.asList("Study group for the certification exam", "Replied on Ask the board anything", "Mentoring evening", "Call for speakers is open", "Welcome to the new forum"),
                ConnectApp.column(list, R.id.txt_forum_title));

        ((android.widget.CompoundButton) chips.getChildAt(1)).setChecked(true);   // General Discussion
        // Checking the chip reloads the list asynchronously, so asserting at once would still see
        // the five All rows; the wait ends when two remain.
        ConnectApp.waitUntil(10, () -> list.getAdapter().getItemCount() == 2);
        // The group's posts keep the relative order they had in the All list.
        assertEquals(Arrays.asList("Study group for the certification exam", "Welcome to the new forum"), ConnectApp.column(list, R.id.txt_forum_title));
    }

    @Test
    public void aLikeCountsOnceAndASecondTapTakesItBack() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        ForumListFragment forum = (ForumListFragment) ConnectApp.page(connect, 0);
        RecyclerView list = forum.getView().findViewById(R.id.recycler_view);
        // The row is found by title rather than a fixed index; indexOf gives -1 if the post is
        // missing, and the row lookup then fails.
        int welcome = ConnectApp.column(list, R.id.txt_forum_title).indexOf("Welcome to the new forum");
        String likes = likeCount(list, welcome);
        // The count text begins with the number and a space, so "3 " does not also match 30; the
        // text itself is the failure message.
        assertTrue(likes, likes.startsWith("3 "));

        ConnectApp.row(list, welcome).findViewById(R.id.ll_like).performClick();
        // The likeCountNow form is needed inside the lambda because likeCount throws a checked
        // InterruptedException.
        ConnectApp.waitUntil(10, () -> likeCountNow(list, welcome).startsWith("4 "));
        // the server keeps it: the list read again shows the same count
        forum.onRefresh();
        // After onRefresh the list is reloaded from the server; waiting for all five rows means
        // the reread has landed before the count is checked.
        ConnectApp.waitUntil(10, () -> list.getAdapter().getItemCount() == 5);
        ConnectApp.settle(1);
        assertTrue(likeCount(list, welcome).startsWith("4 "));

        ConnectApp.row(list, welcome).findViewById(R.id.ll_like).performClick();
        // The second tap on the same row removes the like, taking the count from 4 back to 3, and
        // the refresh below confirms the server holds that too.
        ConnectApp.waitUntil(10, () -> likeCountNow(list, welcome).startsWith("3 "));
        forum.onRefresh();
        ConnectApp.waitUntil(10, () -> list.getAdapter().getItemCount() == 5);
        ConnectApp.settle(1);
        assertTrue(likeCount(list, welcome).startsWith("3 "));
    }

    @Test
    public void likesOnTwoPostsBeforeTheRepliesCountOnTheirOwnPosts() throws Exception {
        HomeScreen home = ConnectApp.start();
        ForumListFragment forum = (ForumListFragment) ConnectApp.page(ConnectApp.openConnect(home), 0);
        RecyclerView list = forum.getView().findViewById(R.id.recycler_view);
        int welcome = ConnectApp.column(list, R.id.txt_forum_title).indexOf("Welcome to the new forum");
        // The row just above Welcome is Call for speakers, as the order in the first test shows;
        // this member already likes it, so its count is 2.
        assertTrue(likeCount(list, welcome - 1).startsWith("2 "));   // Call for speakers, liked by this member
        View first = ConnectApp.row(list, welcome - 1).findViewById(R.id.ll_like);
        View second = ConnectApp.row(list, welcome).findViewById(R.id.ll_like);

        // both taps go out before either reply is back
        first.performClick();
        // The second click follows the first with no wait, so two like requests are in flight
        // together.
        second.performClick();
        // Welcome rises 3 to 4 while Call for speakers, already liked, drops 2 to 1: each reply
        // must update its own row, not the last one tapped.
        ConnectApp.waitUntil(10, () -> likeCountNow(list, welcome).startsWith("4 "));
        ConnectApp.settle(1);
        assertTrue(likeCount(list, welcome - 1).startsWith("1 "));
    }

    /**
     * Returns the txt_like_count text of the row at this adapter position.
     */
    private static String likeCount(RecyclerView list, int position) throws InterruptedException {
        return ConnectApp.text(ConnectApp.row(list, position), R.id.txt_like_count);
    }

    /**
     * Wraps the checked InterruptedException in an unchecked one so the call can sit inside the
     * waitUntil conditions.
     */
    private static String likeCountNow(RecyclerView list, int position) {
        try {
            return likeCount(list, position);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
