/*
 * Opens the forum page of Connect and clicks one author's profile picture. It checks that the
 * image viewer is launched with a JSON array holding only that picture's URL. The launched intent
 * is taken from the application's shadow, and the viewer activity is built from it by hand.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.EnlargeImage.ImageEnlarge;
import com.ElneZa.MemberSuite.EnlargeImage.ImageEnlargeFragment;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/** A member's picture in the forum, opened full size. */
@RunWith(RobolectricTestRunner.class)
public class ImageEnlargeTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void authorsPictureOpensFullSize() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        ForumListFragment forum = (ForumListFragment) ConnectApp.page(connect, 0);
        RecyclerView list = forum.getView().findViewById(R.id.recycler_view);
        // The row is found by the author's name, so a change in feed order does not send the click
        // to another author.
        int i = ConnectApp.column(list, R.id.txt_feed_user).indexOf("Bob Member");
        ConnectApp.row(list, i).findViewById(R.id.img_profile).performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageEnlarge.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its pager and page fragment
        // exist before they are read.
        ImageEnlarge viewer = Robolectric.buildActivity(ImageEnlarge.class, intent).setup().get();
        ConnectApp.settle(1);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // One page, matching the single image in the extra.
        assertEquals(1, pager.getAdapter().getCount());
        Fragment page = viewer.getSupportFragmentManager().getFragments().get(0);
        assertEquals(ImageEnlargeFragment.class, page.getClass());
        assertNotNull(page.getView().findViewById(R.id.imgEnlarge));
        // The extra is a JSON array string, and the expected text is built from
        // Constants.WsMainURL so it follows the build's server base.
        assertEquals("[\"" + Constants.WsMainURL + "/Files/bob.png\"]", intent.getStringExtra(ImageEnlarge.PARAM_IMAGE));
    }
}
