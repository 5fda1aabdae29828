/*
 * Exercises a forum post's detail screen: its comments, adding, editing and deleting a comment, an
 * anonymous comment, bookmarking, and a comment's reply screen. openPost is the shared entry
 * point, and the other tests start from the FeedDetailFragment it leaves on top of HomeScreen.
 * Comments live in ll_comment_content. Actions on one comment come from a long-press
 * ActionBottomDialogFragment found by its TAG, and edits go through EditFeedCommentActivity, whose
 * result is handed back to HomeScreen. Alert dialogs are answered with ConnectApp.confirmDialog in
 * the order the app shows them.
 */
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

    /**
     * Runs after every test, whether it passed or failed, stopping the server the test started.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * The row is found by a linear scan for the first row whose shown texts contain the title. The
     * title is expected to be in the forum, because the loop has no not-found branch.
     */
    static FeedDetailFragment openPost(HomeScreen home, String title) throws Exception {
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        ForumListFragment forum = (ForumListFragment) ConnectApp.page(connect, 0);
        RecyclerView list = forum.getView().findViewById(R.id.recycler_view);
        int i = 0;
        while (i < list.getAdapter().getItemCount() && !ConnectApp.texts(ConnectApp.row(list, i)).toString().contains(title))
            i++;
        // The card itself is the click target, and settle gives the fragment transaction three
        // rounds to put the detail on top.
        ConnectApp.row(list, i).findViewById(R.id.card_feed_item).performClick();
        ConnectApp.settle(3);
        Fragment top = ConnectApp.top(home);
        // The cast throws ClassCastException if anything other than FeedDetailFragment ends up on
        // top, which makes a wrong navigation fail loudly.
        return (FeedDetailFragment) top;
    }

    @Test
    public void postShowsItsCommentsAndTakesANewOne() throws Exception {
        HomeScreen home = ConnectApp.start();
        // The welcome post is seeded with comments by Carol Chapter and Bob Member, and both
        // author names appear in the comment area.
        FeedDetailFragment detail = openPost(home, "Welcome to the new forum");
        ViewGroup comments = detail.getView().findViewById(R.id.ll_comment_content);
        List<String> shown = ConnectApp.texts(comments);
        assertTrue(shown.toString(), shown.contains("Carol Chapter"));
        assertTrue(shown.toString(), shown.contains("Bob Member"));

        ((TextView) detail.getView().findViewById(R.id.edit_comment)).setText("See you all at the spring meeting.");
        detail.getView().findViewById(R.id.btn_post).performClick();
        // The new comment is posted to the server and the area is redrawn, so the test waits up to
        // 15 rounds for its text.
        ConnectApp.waitUntil(15, () -> ConnectApp.texts(comments).toString().contains("See you all at the spring meeting."));
    }

    @Test
    public void memberDeletesTheirOwnComment() throws Exception {
        HomeScreen home = ConnectApp.start();
        FeedDetailFragment detail = openPost(home, "Study group for the certification exam");
        ViewGroup comments = detail.getView().findViewById(R.id.ll_comment_content);
        // Alice's own comment on the study-group post. Only an own comment is expected to offer
        // Edit and Delete.
        android.view.View mine = ConnectApp.findText(comments, "Count me in.");
        assertTrue(ConnectApp.texts(comments).toString(), mine != null);
        mine.performLongClick();
        ConnectApp.settle(1);
        com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment actions = (com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment)
                home.getSupportFragmentManager().findFragmentByTag(com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment.TAG);
        // The sheet lists exactly Edit then Delete, in that order, using the app's own message
        // texts so the check does not depend on wording.
        assertEquals(java.util.Arrays.asList(home.getMessage(home, "APP_Edit"), home.getMessage(home, "APP_Delete")), ConnectApp.texts(actions.getView()));
        actions.getView().findViewById(R.id.txt_delete).performClick();
        ConnectApp.confirmDialog();          // APP_Comment_Delete_Confirm: yes
        ConnectApp.confirmDialog();          // APP_Post_Delete_Success: OK
        // The comment disappears only after both dialogs are answered and the list is refreshed.
        ConnectApp.waitUntil(10, () -> ConnectApp.findText(comments, "Count me in.") == null);
    }

    @Test
    public void aBookmarkSetOnAPostJoinsTheMembersBookmarks() throws Exception {
        HomeScreen home = ConnectApp.start();
        FeedDetailFragment detail = openPost(home, "Welcome to the new forum");
        // Bookmarking is sent from the detail screen, and two back presses' worth of settling lets
        // it reach the server before leaving.
        detail.getView().findViewById(R.id.img_bookmark).performClick();
        ConnectApp.settle(2);
        home.onBackPressed();
        ConnectApp.settle(2);
        // HomeScreen's bookmark icon opens a ForumListFragment filtered to the signed-in member's
        // bookmarks.
        home.findViewById(R.id.imgBookmark).performClick();
        ConnectApp.settle(3);
        Fragment top = ConnectApp.top(home);
        assertTrue(String.valueOf(top), top instanceof ForumListFragment);
        RecyclerView list = top.getView().findViewById(R.id.recycler_view);
        ConnectApp.waitUntil(10, () -> list.getAdapter().getItemCount() > 0);
        // Bob's "Mentoring evening" bookmark is his, not Alice's
        assertEquals(java.util.Arrays.asList("Call for speakers is open", "Welcome to the new forum"), ConnectApp.column(list, R.id.txt_forum_title));
    }

    @Test
    public void memberEditsTheirOwnComment() throws Exception {
        HomeScreen home = ConnectApp.start();
        FeedDetailFragment detail = openPost(home, "Study group for the certification exam");
        ViewGroup comments = detail.getView().findViewById(R.id.ll_comment_content);
        ConnectApp.findText(comments, "Count me in.").performLongClick();
        ConnectApp.settle(1);
        com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment actions = (com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment)
                home.getSupportFragmentManager().findFragmentByTag(com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment.TAG);
        actions.getView().findViewById(R.id.txt_edit).performClick();
        ConnectApp.settle(1);
        // Tapping Edit starts EditFeedCommentActivity, which is prefilled with the comment's
        // current text.
        EditFeedCommentActivity edit = ConnectApp.startNext(home, EditFeedCommentActivity.class);
        TextView text = edit.findViewById(R.id.edt_post);
        assertEquals("Count me in.", String.valueOf(text.getText()));
        text.setText("Count me in, Tuesdays suit me best.");
        edit.findViewById(R.id.imgSave).performClick();
        ConnectApp.confirmDialog();          // APP_Comment_Edit_Success: OK
        assertTrue(edit.isFinishing());
        // The editor's result is delivered to HomeScreen so that the detail's comment area reloads
        // with the new text.
        ConnectApp.returnResult(edit, home);
        ConnectApp.waitUntil(10, () -> ConnectApp.findText(comments, "Count me in, Tuesdays suit me best.") != null);
    }

    @Test
    public void anAnonymousCommentShowsNoAuthor() throws Exception {
        HomeScreen home = ConnectApp.start();
        FeedDetailFragment detail = openPost(home, "Ask the board anything");   // a community (HL) post
        android.widget.CheckBox anonymous = detail.getView().findViewById(R.id.checkbox_anonymousPost);
        // The anonymous checkbox is visible on this post, which is what allows the comment to be
        // sent without an author.
        assertEquals(android.view.View.VISIBLE, anonymous.getVisibility());
        anonymous.setChecked(true);
        ((TextView) detail.getView().findViewById(R.id.edit_comment)).setText("Is the reserve fund going to be used this year?");
        detail.getView().findViewById(R.id.btn_post).performClick();
        ViewGroup comments = detail.getView().findViewById(R.id.ll_comment_content);
        ConnectApp.waitUntil(15, () -> ConnectApp.findText(comments, "Is the reserve fund going to be used this year?") != null);
        android.view.View row = ConnectApp.findText(comments, "Is the reserve fund going to be used this year?");
        // Climbs the parents from the comment's text view up to the first ancestor holding
        // txt_feed_user, which is the comment's own row.
        while (row.findViewById(R.id.txt_feed_user) == null)
            row = (android.view.View) row.getParent();
        // The author field of the anonymous comment is empty rather than hidden.
        assertEquals("", ConnectApp.text(row, R.id.txt_feed_user));
        // Alice Admin is the signed-in author. Her name must appear nowhere in the comments, while
        // Bob's earlier comment keeps its name.
        assertTrue(!ConnectApp.texts(comments).contains("Alice Admin"));
        assertTrue(ConnectApp.texts(comments).contains("Bob Member"));
    }

    /** A comment's replies open on their own screen, which takes a new reply. */
    @Test
    public void aCommentsRepliesOpenAndTakeANewReply() throws Exception {
        HomeScreen home = ConnectApp.start();
        FeedDetailFragment detail = openPost(home, "Welcome to the new forum");
        android.view.View comment = ConnectApp.findText(detail.getView().findViewById(R.id.ll_comment_content), "Hello from the Northside chapter!");
        // The tap target is ll_comment, so the climb goes up from the matched text until a parent
        // contains it.
        while (comment.findViewById(R.id.ll_comment) == null)
            comment = (android.view.View) comment.getParent();
        comment.findViewById(R.id.ll_comment).performClick();
        ConnectApp.settle(3);
        Fragment replies = ConnectApp.top(home);
        // The replies open as a FeedCommentDetailFragment pushed on top, not inside the post's
        // detail.
        assertTrue(String.valueOf(replies), replies instanceof FeedCommentDetailFragment);
        ViewGroup shown = replies.getView().findViewById(R.id.ll_comment_content);
        ConnectApp.waitUntil(15, () -> ConnectApp.findText(shown, "Welcome, Carol!") != null);
        assertTrue(ConnectApp.findText(shown, "Glad to be here, Bob from the city chapter.") == null);   // another comment, not a reply

        ((TextView) replies.getView().findViewById(R.id.edit_comment)).setText("Thanks, Alice!");
        replies.getView().findViewById(R.id.btn_post).performClick();
        // The reply is posted from the reply screen's own input and button, and it appears in that
        // screen's list.
        ConnectApp.waitUntil(15, () -> ConnectApp.findText(shown, "Thanks, Alice!") != null);
    }
}
