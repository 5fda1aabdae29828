/*
 * Checks that Help, the More pages and a menu web link each reach ShowWebViewActivity, and what
 * its web view was given. A page either loads inline HTML, read through
 * getLastLoadDataWithBaseURL, or loads an address, read through getLastLoadedUrl. The page helper
 * reads both from the shadow of webView1. Every test uses NullStateWebViewShadow in place of the
 * default web view shadow.
 */
package com.ElneZa.MemberSuite.orginfo;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Help.HelpFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.OrganizationMoreActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** Help (module 12), More pages (5, 17, 18, 42) and a menu web link (16), each shown in ShowWebViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullStateWebViewShadow.class)
public class WebPagesTest {

    @After
    public void stop() {
        OrgApp.stop();
    }

    /**
     * Returns the Robolectric shadow of the fragment's webView1 so a test can see what was loaded
     * into it.
     */
    private static ShadowWebView page(Fragment f) {
        return shadowOf((WebView) f.getView().findViewById(R.id.webView1));
    }

    @Test
    public void helpTopicsOpenTheirPageOrAddress() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        Fragment help = OrgApp.openMenu(home, "HELP");
        assertTrue(help instanceof HelpFragment);
        ListView list = ((HelpFragment) help).twListView;
        // Both the count and the titles are checked; rows ends each title with a newline.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Getting started\nRegistering for an event\nFrequently asked questions\n", OrgApp.rows(list));

        Fragment topic = OrgApp.tapRow(home, list, 0);
        assertTrue(topic instanceof ShowWebViewActivity);
        // Topic 0 is loaded as data, so its text is searched in the loaded HTML.
        assertTrue(page(topic).getLastLoadDataWithBaseURL().data.contains("Sign in with your member login"));

        // Back returns to Help, but the list is taken again from mTabStacker's current top instead
        // of reusing the old HelpFragment reference.
        home.onBackPressed();
        OrgApp.settle(1);
        Fragment faq = OrgApp.tapRow(home, ((HelpFragment) home.mTabStacker.getCurrentTopFragment()).twListView, 2);
        // Only the end of the loaded address is compared.
        assertTrue(page(faq).getLastLoadedUrl().endsWith("/Files/help-faq.html"));
    }

    @Test
    public void eachMoreModuleListsItsOwnPages() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        Fragment more = OrgApp.openMenu(home, "MORE");
        assertTrue(more instanceof OrganizationMoreActivity);
        ListView list = ((OrganizationMoreActivity) more).twListView;
        // MORE has three pages; row 1 loads its text as data.
        assertEquals(3, list.getAdapter().getCount());
        Fragment page = OrgApp.tapRow(home, list, 1);
        assertTrue(page instanceof ShowWebViewActivity);
        assertTrue(page(page).getLastLoadDataWithBaseURL().data.contains("Members treat each other with respect"));

        // MORE2 is a separate module with its own two pages.
        Fragment more2 = OrgApp.openMenu(home, "MORE2");
        assertEquals("Member benefits\nCareer centre\n", OrgApp.rows(((OrganizationMoreActivity) more2).twListView));
    }

    @Test
    public void aMenuLinkShowsItsAddress() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        Fragment web = OrgApp.openMenu(home, "WEBSITE");
        assertTrue(web instanceof ShowWebViewActivity);
        // WEBSITE loads its address straight from the menu, with no list in between.
        assertEquals("https://www.example.org", page(web).getLastLoadedUrl());
    }
}
