/*
 * Checks which dashboard template HomeScreen picks for each mix of home records, and what that
 * template draws and opens. Each test passes tab-separated rows through HomeApp.dataWithHome, or
 * null for the demo data, starts the app with HomeApp.start and inspects HomeApp.top(home). Banner
 * taps go through tapBanner, which pages the widget's ad ViewPager until it finds the item by its
 * bean's text. The server is stopped after every test.
 */
package com.ElneZa.MemberSuite.Home;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

import appserver.AppServer;

/** The organisation's home: the template its home records choose, drawn from them, and its taps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullStateWebViewShadow.class)
public class HomeDashboardTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /** The demo records hold WIDGETS rows: the widgets home, with the AD rows as its ad banner. */
    @Test
    public void demoHomeIsTheWidgetsHomeWithItsAdBanner() throws Exception {
        HomeScreen home = HomeApp.start(null);
        assertTrue(HomeApp.top(home) instanceof DashboardT9Widgets);
        // The demo data is expected to fill the ad banner with 5 items.
        assertEquals(5, banner(home).getAdapter().getCount());
    }

    /** Each kind of banner item opens its target; a module the organisation has no licence for is refused. */
    @Test
    public void bannerItemsRouteToTheirTargets() throws Exception {
        HomeScreen home = HomeApp.start(null);

        tapBanner(home, "Member community");
        // The refusal toast uses its own layout, so its text is read from the toast view's
        // txt_title.
        assertEquals("Your organisation has no licence for this module.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_title)).getText().toString());
        // The widgets home stays on top, so a refused module puts no screen on the stack.
        assertTrue(HomeApp.top(home) instanceof DashboardT9Widgets);

        tapBanner(home, "Gold sponsor");
        assertTrue(HomeApp.top(home) instanceof ShowWebViewActivity);
        // Back pops the sponsor page, so the next banner tap starts from the widgets home.
        home.onBackPressed();
        HomeApp.settle(1);

        // A LINK| code opens the menu item it names (the organisation's website link).
        tapBanner(home, "Our website");
        // The tab switches to WEBSITE and its top is a web view, so the link both selects that
        // menu tab and opens its page.
        assertEquals("WEBSITE", home.mTabStacker.getCurrentTabName());
        assertTrue(HomeApp.top(home) instanceof ShowWebViewActivity);
    }

    /** Pulling the widgets home asks GetHomeNew again and redraws from the new records. */
    @Test
    public void pullingTheHomeReloadsItsRecords() throws Exception {
        HomeScreen home = HomeApp.start(null);
        assertNotNull(HomeApp.withTag(((DashboardT9Widgets) HomeApp.top(home)).getView(), "Ads"));

        // The organisation drops its ads widget.
        File data = HomeApp.dataWithHome("WIDGETS\t1\twidget1\t1\t0\tEvent\t\t\tEvent\t", "WIDGETS\t2\twidget2\t1\t0\tNews\t\t\tNews\t");
        // Starts the server again on the port of Constants.WsMainURL with the new records, so the
        // app reaches the changed data without changing its URL.
        AppServer.start(new URL(com.ElneZa.MemberSuite.utility.Constants.WsMainURL).getPort(), data);
        ((DashboardT9Widgets) HomeApp.top(home)).onRefresh();
        HomeApp.settle(3);

        // No view tagged "Ads" is left, which shows the redraw used the new records and not the
        // old ones.
        assertEquals(null, HomeApp.withTag(((DashboardT9Widgets) HomeApp.top(home)).getView(), "Ads"));
    }

    /** TWITTER records: images and the account's timeline the service relays. */
    @Test
    public void twitterRecordsGiveTheTwitterHome() throws Exception {
        HomeScreen home = HomeApp.start(HomeApp.dataWithHome(
                "IMAGE\t1\t{BASE_URL}/Files/home1.png\t1\t1\t\tEVENTS\t\tEvents\t",
                "IMAGE\t2\t{BASE_URL}/Files/home2.png\t1\t0\t\thttps://www.example.org\t\tWebsite\t",
                "TWITTER\t1\ttwitter\t1\t0\t\t@DemoAssociation\t\t\t"));
        assertTrue(HomeApp.top(home) instanceof DashboardT2);
        ListView tweets = ((DashboardT2) HomeApp.top(home)).getView().findViewById(R.id.listHSTwitter);
        // The records carry no tweets, so the count of 3 comes from what the server relays for the
        // account.
        assertEquals(3, tweets.getAdapter().getCount());
    }

    /** AD records with buttons: the ads-and-pages home. */
    @Test
    public void adRecordsGiveTheAdsHome() throws Exception {
        HomeScreen home = HomeApp.start(HomeApp.dataWithHome(
                "BUTTON\t1\t{BASE_URL}/Files/button1.png\t1\t1\tEvents\tEVENTS\t\t\t",
                "BUTTON\t2\t{BASE_URL}/Files/button2.png\t1\t1\tNews\tNEWS\t\t\t",
                "AD\t1\t{BASE_URL}/Files/ad1.png\t1\t0\tGold sponsor\tURL\thttps://www.example.org/sponsors/gold\tGold sponsor\t",
                "AD\t2\t{BASE_URL}/Files/ad2.png\t1\t1\tUpcoming events\tEVENTS\t\tUpcoming events\t"));
        assertTrue(HomeApp.top(home) instanceof DashboardT7Fragment);
        androidx.recyclerview.widget.RecyclerView ads = ((DashboardT7Fragment) HomeApp.top(home)).getView().findViewById(R.id.banner_recycleView);
        // The two AD rows give two banner items; the BUTTON rows do not count.
        assertEquals(2, ads.getAdapter().getItemCount());
    }

    /** A LOGO record: the image grid with the logo; the sponsor flipper shows the enabled ads and a tap opens the sponsor's link. */
    @Test
    public void logoRecordGivesTheImageGridHomeWithSponsorAds() throws Exception {
        HomeScreen home = HomeApp.start(HomeApp.dataWithHome(
                "LOGO\t1\t{BASE_URL}/Files/logo.png\t1\t0\t\t\t\t\t",
                "IMAGE\t1\t{BASE_URL}/Files/home1.png\t1\t1\t\tEVENTS\t\tEvents\t",
                "BUTTON\t1\t{BASE_URL}/Files/button1.png\t1\t1\tEvents\tEVENTS\t\t\t"));
        assertTrue(HomeApp.top(home) instanceof DashboardT1);

        CustomViewFlipper flipper = home.findViewById(R.id.flipAdd);
        // No AD row is passed here, so the two flipper children come from data other than these
        // home rows.
        assertEquals(2, flipper.getChildCount());
        assertEquals(View.VISIBLE, flipper.getVisibility());
        flipper.getChildAt(0).performClick();
        // A sponsor tap starts LoadWebview as a separate activity with the link in the "Data"
        // extra; the banner tap instead opened ShowWebViewActivity inside the tab.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.org/sponsors/gold", web.getStringExtra("Data"));
    }

    /** An IMAGE record carrying a background: the paged tiles home. */
    @Test
    public void backgroundRecordGivesThePagedTilesHome() throws Exception {
        HomeScreen home = HomeApp.start(HomeApp.dataWithHome(
                "IMAGE\t1\t{BASE_URL}/Files/home1.png\t1\t0\t\t\t\t\t{BASE_URL}/Files/background.png",
                "BUTTON\t1\t{BASE_URL}/Files/button1.png\t1\t1\tEvents\tEVENTS\t\t\t",
                "BUTTON\t2\t{BASE_URL}/Files/button2.png\t1\t1\tNews\tNEWS\t\t\t"));
        assertTrue(HomeApp.top(home) instanceof DashboardT3);
        ViewPager pages = ((DashboardT3) HomeApp.top(home)).getView().findViewById(R.id.viewPager);
        // The single home IMAGE row gives one page.
        assertEquals(1, pages.getAdapter().getCount());
    }

    /** BUTTON records only: the T6 home with its button strip and, by the first button's title, the events sheet. */
    @Test
    public void buttonRecordsGiveTheButtonsHome() throws Exception {
        HomeScreen home = HomeApp.start(HomeApp.dataWithHome(
                "BUTTON\t1\t{BASE_URL}/Files/button1.png\t1\t1\tEvents\tEVENTS\t\tEVENTS\t",
                "BUTTON\t2\t{BASE_URL}/Files/button2.png\t1\t1\tNews\tNEWS\t\tNEWS\t"));
        assertTrue(HomeApp.top(home) instanceof DashboardT6Fragment);
        androidx.recyclerview.widget.RecyclerView strip = ((DashboardT6Fragment) HomeApp.top(home)).getView().findViewById(R.id.recycler_view);
        // One strip item is expected for each BUTTON row.
        assertEquals(2, strip.getAdapter().getItemCount());
        // The first button's title (EVENTS) puts the events list in the sheet.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.ll_content_sheet) instanceof DashboardEventsT6Fragment);
    }

    /** No home records at all: the news-feed home. */
    @Test
    public void noHomeRecordsGiveTheNewsFeedHome() throws Exception {
        HomeScreen home = HomeApp.start(HomeApp.dataWithHome());
        // An empty record list selects the news feed; null data would load the demo WIDGETS home
        // instead.
        assertTrue(HomeApp.top(home) instanceof DashboardT1_New);
    }

    /** Home records whose widgets have nothing to show (the forum widget for a guest): the app's empty state. */
    @Test
    public void aHomeWithNothingToShowShowsTheEmptyState() throws Exception {
        HomeScreen home = HomeApp.start(HomeApp.dataWithHome("WIDGETS\t1\twidget1\t1\t0\tForum\t\t\tForum\t"));
        View page = ((DashboardT9Widgets) HomeApp.top(home)).getView();
        // The widgets template is still chosen, and it shows its own error view with the
        // no-records text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.appError).getVisibility());
        assertEquals("No records found.", ((TextView) page.findViewById(R.id.txtNoResult)).getText().toString());
    }

    /**
     * Fails at once if no view is tagged "Ads", then returns that widget's banner pager.
     */
    private static ViewPager banner(HomeScreen home) {
        View ads = HomeApp.withTag(((DashboardT9Widgets) HomeApp.top(home)).getView(), "Ads");
        assertNotNull(ads);
        return ads.findViewById(R.id.view_pager_banner);
    }

    /** Shows the banner page of the item and taps it. */
    private static void tapBanner(HomeScreen home, String text) throws Exception {
        // A ViewPager creates only the pages near its current item, so each index is made current
        // without animation and the looper is idled for 100 before the children are searched. Each
        // image's tag is a DashboardT6Bean whose ITEM_TEXT names the item.
        ViewPager pager = banner(home);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            HomeApp.idle(100);
            for (int c = 0; c < pager.getChildCount(); c++) {
                View img = pager.getChildAt(c).findViewById(R.id.img_banner);
                if (img != null && text.equals(((DashboardT6Bean) img.getTag()).getITEM_TEXT())) {
                    img.performClick();
                    HomeApp.settle(1);
                    return;
                }
            }
        }
        // Reached only after every page has been searched without a match.
        throw new AssertionError("no banner item " + text);
    }
}
