/*
 * Opens the SOCIAL menu and follows its feeds. An RSS feed fills the detail pane with its items
 * and shows one item's text, a web feed starts LoadWebview with its address, and the Twitter feed
 * lists tweets whose like button starts TwitterActivity. The SAX parser setup is installed before
 * each test and removed after it, so it is in place only while a test runs.
 */
package com.ElneZa.MemberSuite.orginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivity;
import com.ElneZa.MemberSuite.Social.SocialItemDetailActivity;
import com.ElneZa.MemberSuite.utility.TwitterActivity;
import com.ElneZa.MemberSuite.utility.TwitterFeeds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Module 6: the organisation's social feeds; an RSS feed's items and one item's detail; a web feed in LoadWebview. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Installs the SAX parsers before each test; the uninstall in stop pairs with it.
     */
    @org.junit.Before
    public void androidParsers() {
        AndroidSaxParsers.install();
    }

    @After
    public void stop() {
        OrgApp.stop();
        // Undone after OrgApp.stop, in the reverse order of setup.
        AndroidSaxParsers.uninstall();
    }

    @Test
    public void aTwitterFeedListsTweetsAndLikesThroughTwittersPage() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        Fragment social = OrgApp.openMenu(home, "SOCIAL");
        // Row 3 is Twitter, the last of the four feeds listed in the other test.
        Fragment feed = OrgApp.tapRow(home, ((DashboardSocialActivity) social).twListView, 3);
        assertTrue(feed instanceof TwitterFeeds);
        // The feed fragment's root view is the tweet list itself.
        ListView tweets = (ListView) feed.getView();
        String rows = OrgApp.rows(tweets);
        // Passing rows as the message prints the whole list when the check fails.
        assertTrue(rows, rows.startsWith("Dec 1, 2026 Registration for the Annual Conference is open.") && rows.contains("volunteer of the year! @demoassoc"));

        // like the second tweet: Twitter's like page opens
        View row = tweets.getAdapter().getView(1, null, tweets);
        row.findViewById(R.id.ivDashQuote).performClick();
        // idle lets the click's queued work run before the started intent is read.
        OrgApp.idle();
        Intent like = shadowOf(home).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), like.getComponent().getClassName());
        // tweet_id 1002 identifies that second tweet.
        assertEquals("https://twitter.com/intent/like?tweet_id=1002", like.getStringExtra("url"));
    }

    @Test
    public void feedsListTheirItemsOrOpenTheirPage() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        Fragment social = OrgApp.openMenu(home, "SOCIAL");
        assertTrue(social instanceof DashboardSocialActivity);
        ListView feeds = ((DashboardSocialActivity) social).twListView;
        assertEquals("Association blog\nFacebook\nLinkedIn\nTwitter\n", OrgApp.rows(feeds));

        // Row 0, the blog, is an RSS feed, so it opens no activity.
        OrgApp.tapRow(home, feeds, 0);
        // an RSS feed opens in the detail pane
        Fragment blog = home.getSupportFragmentManager().findFragmentById(R.id.LLTabDetail);
        assertTrue(blog instanceof SocialItemDetailActivity);
        ListView items = blog.getView().findViewById(R.id.LLlist);
        String rows = OrgApp.rows(items);
        assertTrue(rows, rows.startsWith("Registration opens for the Annual Conference") && rows.contains("Volunteer of the year"));
        // Clicking item 1 fills LLRssDetail inside the same fragment, so the expected text is the
        // second item's.
        items.getAdapter().getView(1, null, items).performClick();
        OrgApp.settle(1);
        String detail = OrgApp.screenText(blog.getView().findViewById(R.id.LLRssDetail));
        assertTrue(detail, detail.startsWith("New member benefits for 2027"));

        // Row 1 starts an activity instead, and its address travels in the Data extra, not in url.
        OrgApp.tapRow(home, feeds, 1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadWebview.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.facebook.com/example", page.getStringExtra("Data"));
    }
}
