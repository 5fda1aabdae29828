/*
 * Checks where two rows of the More Resources list lead once the organisation turns on single
 * sign-on to third-party sites. Each test starts the app to HomeScreen through OrgApp, signs a
 * member in and then writes the flag into the local database before the MORE3 menu is opened. One
 * row hands the site's own address to SSOSignInActivity. The other row opens ShowWebViewActivity,
 * which loads an address carrying the stored user id.
 */
package com.ElneZa.MemberSuite.orginfo;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.OrganizationMoreActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.utility.SSOSignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pages of third-party sites the organisation signs its members into (GetSSOSettings): a site
 * with a sign-in page goes through SSOSignInActivity first (that outside page is not rebuilt
 * here), a Digitell site gets its signed-in address from GetDigitelSSO.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullStateWebViewShadow.class)
public class SignedInPagesTest {

    /**
     * JUnit runs OrgApp.stop after every test, including one that fails.
     */
    @After
    public void stop() {
        OrgApp.stop();
    }

    /** The organisation turns single sign-on to third-party sites on; a member signs in; More Resources. */
    private static ListView resources(HomeScreen home) throws Exception {
        // The order is sign-in, then the flag update, then opening MORE3, so the list is built
        // after the flag is already 'true'.
        OrgApp.signIn();
        EventsDB db = new EventsDB(home);
        db.ExecuteQuery("update tblOrganization set THIRD_PARTY_SSO_ENABLED = 'true'");
        db.close();
        Fragment more = OrgApp.openMenu(home, "MORE3");
        // Reads the fragment's twListView field directly instead of looking the list up by id.
        return ((OrganizationMoreActivity) more).twListView;
    }

    @Test
    public void aSiteWithItsOwnSignInOpensItsSignInFirst() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        ListView list = resources(home);
        // OrgApp.rows ends every title with a newline, so index 2 below is the third row, Online
        // learning.
        assertEquals("Publications\nStandards\nOnline learning\nSession recordings\n", OrgApp.rows(list));
        OrgApp.tapRow(home, list, 2);
        // The tap starts an activity rather than a fragment, so its intent is taken from the
        // shadow of home; the url extra is the site's plain address.
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(SSOSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("https://learning.example.org/courses", signIn.getStringExtra("url"));
    }

    @Test
    public void aDigitellSiteOpensAtItsSignedInAddress() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        ListView list = resources(home);
        // The stored user id is replaced after sign-in, so the id that ends the expected token is
        // this value, 1002.
        AppSharedPref.putString(AppSharedPref.UserID, "1002");   // Bob asks
        Fragment page = OrgApp.tapRow(home, list, 3);
        // settle(3) lets the page receive its address before the web view is read.
        OrgApp.settle(3);
        assertTrue(page instanceof ShowWebViewActivity);
        assertEquals("https://digitell.example.org/library?token=demo-1002",
                shadowOf((WebView) page.getView().findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
