/*
 * Drives the new-post screen end to end under Robolectric against the AppServer backend: the
 * forum's create button starts CreateFeedPostActivity, the test fills the group, title and text,
 * and saves. The success path is shared through postAndReturnToTheForum, which acknowledges the
 * success alert, hands the activity's result back to HomeScreen and waits for the forum list to
 * grow by one. Two other tests cover the required-text refusal and an attachment picked from
 * files. A fourth checks that the attachment choice sheet survives recreation. Each test starts
 * its own HomeScreen through ConnectApp.start, and the @After hook stops the server afterwards.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Writing a post from the forum's new-post button. */
@RunWith(RobolectricTestRunner.class)
public class CreatePostTest {

    /**
     * JUnit runs this after every test, passed or failed, so the server started by
     * ConnectApp.start is always stopped before the next test.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * The forum is page 0 of the Connect fragment, and its floating create button starts the post
     * screen. ConnectApp.startNext picks up the activity HomeScreen launched and returns it as a
     * CreateFeedPostActivity.
     */
    private CreateFeedPostActivity openNewPost(HomeScreen home) throws Exception {
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        ForumListFragment forum = (ForumListFragment) ConnectApp.page(connect, 0);
        forum.getView().findViewById(R.id.fab_create).performClick();
        return ConnectApp.startNext(home, CreateFeedPostActivity.class);
    }

    /** Save, the success alert's OK (the screen closes with OK), then the forum read again with the new post: its list. */
    private static RecyclerView postAndReturnToTheForum(HomeScreen home, CreateFeedPostActivity post) throws Exception {
        // Saving sends the post. The success alert appears only after the server answers, so the
        // wait below allows up to 20 rounds for it.
        post.findViewById(R.id.imgSave).performClick();
        String success = CommonActivity.getMessage(post, "APP_Post_Success");
        ConnectApp.waitUntil(20, () -> ConnectApp.dialogWith(success) != null);
        // The alert is looked up again rather than reused from the wait's lambda, and its positive
        // button is what closes the screen.
        ConnectApp.dialogWith(success).findViewById(R.id.btn_positive).performClick();
        assertTrue(post.isFinishing());
        // The result code is read from Robolectric's shadow because a finishing activity does not
        // deliver its result by itself.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(post).getResultCode());
        // Delivering the result to HomeScreen is what makes the forum read its posts again.
        // Without it the list below would never reach six rows.
        ConnectApp.returnResult(post, home);
        RecyclerView list = ConnectApp.page(home.getConnectFragmentFromStack(), 0).getView().findViewById(R.id.recycler_view);
        // The seeded forum lists five posts (see ForumFeedTest), so a count of six means the new
        // post has come back from the server.
        ConnectApp.waitUntil(10, () -> list.getAdapter().getItemCount() == 6);
        return list;
    }

    @Test
    public void memberWritesAPostThatTheForumThenShows() throws Exception {
        HomeScreen home = ConnectApp.start();
        CreateFeedPostActivity post = openNewPost(home);
        AutoCompleteTextView group = (AutoCompleteTextView) post.findViewById(R.id.edit_card);
        assertEquals("General Discussion", String.valueOf(group.getAdapter().getItem(0)));
        // The dropdown's item listener is called directly, with null parent and view and with
        // position and id 1, instead of tapping a shown popup.
        group.getOnItemClickListener().onItemClick(null, null, 1, 1);   // Annual Conference 2027
        ((TextView) post.findViewById(R.id.edt_title)).setText("Car sharing to the conference");
        ((TextView) post.findViewById(R.id.edt_post)).setText("Leaving from the north side on Friday, two seats free.");
        // The forum lists newest first, so the new post is expected at row 0 with the signed-in
        // member's name as its author.
        RecyclerView list = postAndReturnToTheForum(home, post);
        assertEquals("Car sharing to the conference", ConnectApp.column(list, R.id.txt_forum_title).get(0));
        assertEquals("Alice Admin", ConnectApp.text(ConnectApp.row(list, 0), R.id.txt_feed_user));
    }

    @Test
    public void aPostWithoutItsTextIsRefusedWithTheAppsMessage() throws Exception {
        HomeScreen home = ConnectApp.start();
        CreateFeedPostActivity post = openNewPost(home);
        ((TextView) post.findViewById(R.id.edt_title)).setText("Only a title");
        // Only the title is filled in, so saving must stop on the client with the mandatory-text
        // message and send nothing.
        post.findViewById(R.id.imgSave).performClick();
        ConnectApp.settle(1);
        assertTrue(ConnectApp.dialogWith(CommonActivity.getMessage(post, "APP_Feed_Title_Mand")) != null);
        // The screen stays open after the refusal, unlike the success path where isFinishing turns
        // true.
        assertFalse(post.isFinishing());
    }

    /** The screen turned while the attachment choices show: the choices, recreated, close when tapped. */
    @Test
    public void attachmentChoicesRecreatedOnTurningCloseWhenTapped() throws Exception {
        // This test does not use openNewPost, because recreation needs an ActivityController and
        // ConnectApp.startNext does not return one.
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        ConnectApp.page(connect, 0).getView().findViewById(R.id.fab_create).performClick();
        // The intent HomeScreen started is replayed through Robolectric.buildActivity and setup,
        // which runs create, start and resume. The test then owns the activity's lifecycle.
        org.robolectric.android.controller.ActivityController<CreateFeedPostActivity> turned = org.robolectric.Robolectric
                .buildActivity(CreateFeedPostActivity.class, org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup();
        // Tapping the document icon opens the attachment choices as an ActionBottomDialogFragment
        // under its TAG.
        turned.get().findViewById(R.id.img_document).performClick();
        ConnectApp.settle(1);
        // recreate stands in for a screen turn. The activity is destroyed and rebuilt, and the
        // fragment manager restores the choice sheet under the same TAG.
        turned.recreate();
        ConnectApp.settle(1);
        // turned.get() is read after recreate because the controller now holds a new activity
        // instance.
        CreateFeedPostActivity post = turned.get();
        androidx.fragment.app.DialogFragment choices = (androidx.fragment.app.DialogFragment) post.getSupportFragmentManager().findFragmentByTag(com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment.TAG);
        ConnectApp.findText(choices.getView(), CommonActivity.getMessage(post, "APP_Files")).performClick();
        ConnectApp.settle(1);
        // After tapping Files on the restored sheet, the sheet must be gone from the rebuilt
        // activity's fragment manager.
        assertTrue(post.getSupportFragmentManager().findFragmentByTag(com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment.TAG) == null);
    }

    /** A picture picked from the files is uploaded, listed on the new post, and shown with the post when it is opened from the forum. */
    @Test
    public void aPictureAttachedToAPostShowsWithItInTheForum() throws Exception {
        HomeScreen home = ConnectApp.start();
        CreateFeedPostActivity post = openNewPost(home);
        // A real 64 by 48 PNG is written into the app's cache directory so the upload has readable
        // image bytes and a file name to list.
        java.io.File picture = new java.io.File(post.getCacheDir(), "site-visit.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        post.findViewById(R.id.img_document).performClick();
        ConnectApp.settle(1);
        androidx.fragment.app.Fragment choices = post.getSupportFragmentManager().findFragmentByTag(com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment.TAG);
        ConnectApp.findText(choices.getView(), CommonActivity.getMessage(post, "APP_Files")).performClick();
        // Tapping Files starts a picker for result. Its request code 127 is checked before the
        // result is fed back with that same intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(post).getNextStartedActivityForResult();
        assertEquals(127, pick.requestCode);
        // The picked file is returned as a file Uri in the result data, just as a picker would
        // hand back a chosen document.
        org.robolectric.Shadows.shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        android.view.ViewGroup attachments = post.findViewById(R.id.llAttachments);
        // The attachments area shows the file name once it has been handled, which can take up to
        // 20 rounds because of the upload.
        ConnectApp.waitUntil(20, () -> ConnectApp.texts(attachments).contains("site-visit.png"));

        ((AutoCompleteTextView) post.findViewById(R.id.edit_card)).getOnItemClickListener().onItemClick(null, null, 0, 0);   // General Discussion
        ((TextView) post.findViewById(R.id.edt_title)).setText("Site visit photos");
        ((TextView) post.findViewById(R.id.edt_post)).setText("The new chapter office, first look.");
        // The same save-and-return path as the first test, so the forum again ends with six posts
        // and this one on top.
        RecyclerView list = postAndReturnToTheForum(home, post);
        assertEquals("Site visit photos", ConnectApp.column(list, R.id.txt_forum_title).get(0));
        // the post opened from the forum shows its picture
        ConnectApp.row(list, 0).findViewById(R.id.card_feed_item).performClick();
        // Tapping the card opens the post's detail fragment on top of HomeScreen's stack.
        ConnectApp.settle(3);
        androidx.fragment.app.Fragment detail = ConnectApp.top(home);
        assertTrue(String.valueOf(detail), detail instanceof FeedDetailFragment);
        // The picture loads asynchronously, so the test waits for img_content to become visible
        // rather than asserting at once.
        ConnectApp.waitUntil(15, () -> detail.getView().findViewById(R.id.img_content).getVisibility() == android.view.View.VISIBLE);
    }
}
