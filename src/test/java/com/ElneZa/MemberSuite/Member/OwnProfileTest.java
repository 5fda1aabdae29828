/*
 * Drives a signed-in member through their own profile screen, judging results by the text the
 * views show. Each test starts the server and app through ProfileSteps, signs in and opens the
 * profile from the menu, which returns only once the organisation list has rows. The first test
 * refreshes the profile, then opens the QR code screen and one organisation's page. The second
 * signs out, checks that both the stored user id and the local user record are emptied, and checks
 * that a screen needing a member now asks for sign-in.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Events.ShowQRCode;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** The signed-in member's own profile: see it with the organisations, refresh it, sign out. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    /**
     * Stops the server after every test, since each test starts its own through start().
     */
    @After
    public void stopServer() {
        AppServer.stop();
    }

    @Test
    public void memberSeesAndRefreshesOwnProfileAndOrganisations() throws Exception {
        HomeScreen home = start();
        signIn(home, "alice", "demo1234");
        UserProfileFragment profile = openOwnProfile(home);

        String shown = screenText(profile.getView());
        assertTrue(shown, shown.contains("Alice Admin"));
        assertTrue(shown, shown.contains("Executive Director | Demo Members Association"));
        assertTrue(shown, shown.contains("alice@example.org"));
        ViewGroup orgs = (ViewGroup) profile.getView().findViewById(R.id.ll_org_list);
        assertEquals(2, orgs.getChildCount());
        assertTrue(shown, shown.contains("Springfield Chapter"));

        profile.getView().findViewById(R.id.btn_refresh).performClick();
        MySwipeRefreshLayout swipe = (MySwipeRefreshLayout) profile.getView().findViewById(R.id.swipeContainer);
        // waitUntil polls until the refresh spinner stops, so the row count below is taken after
        // the refreshed data is applied; a refresh that appended rows instead of replacing them
        // would leave more than 2.
        waitUntil(20, () -> !swipe.isRefreshing());
        assertEquals(2, ((ViewGroup) profile.getView().findViewById(R.id.ll_org_list)).getChildCount());

        // The member's QR code
        profile.getView().findViewById(R.id.ll_qrcode).performClick();
        ShowQRCode qr = startNext(home, ShowQRCode.class);
        assertTrue(screenText(qr.getWindow().getDecorView()).contains("Alice Admin"));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.img_qr_code).getVisibility());

        // One of the organisations: the member's profile there
        orgs = (ViewGroup) profile.getView().findViewById(R.id.ll_org_list);
        // Clicks every row whose text contains the organisation name, with no break, so the row is
        // found by its text rather than by its position.
        for (int i = 0; i < orgs.getChildCount(); i++)
            if (screenText(orgs.getChildAt(i)).contains("Springfield Chapter"))
                orgs.getChildAt(i).performClick();
        settle(1);
        UserProfileOrgFragment org = (UserProfileOrgFragment) home.mTabStacker.getCurrentTopFragment();
        // The organisation's page loads after it is pushed, so the wait covers both its view being
        // created and the description arriving.
        waitUntil(20, () -> org.getView() != null && screenText(org.getView()).contains("Keeps the minutes of the Springfield Chapter board."));
        assertTrue(screenText(org.getView()).contains("Board Secretary"));
    }

    @Test
    public void signOutClearsTheUserAndScreensThatNeedOneSendToSignIn() throws Exception {
        HomeScreen home = start();
        signIn(home, "bob", "demo1234");
        UserProfileFragment profile = openOwnProfile(home);

        profile.getView().findViewById(R.id.btn_logout).performClick();
        settle(1);
        assertTrue(lastDialog().contains("Do you want to sign out?"));
        confirmDialog();

        // Both stores are checked: the preferences key and the "ID" of the record UserInfoParser
        // keeps; the parser is closed once it has been read.
        assertEquals("", AppSharedPref.getString(AppSharedPref.UserID, ""));
        UserInfoParser users = new UserInfoParser(home);
        assertEquals("", users.getString("ID"));
        users.close();

        openFromMore(home, "Membership Card");
        // A screen that needs a member must start sign-in with the same request code that
        // SignInTest's openSignIn expects, and startNext then fails unless the screen started is
        // LogInActivity.
        assertEquals(2013, nextRequestCode(home));
        startNext(home, LogInActivity.class);
    }
}
