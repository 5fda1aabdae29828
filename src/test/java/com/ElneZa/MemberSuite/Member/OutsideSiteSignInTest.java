/*
 * Opens a menu link that needs sign-in to an outside site. The app starts SSOSignInActivity for a
 * result with code 4010, and that screen loads PAGE into its wv_token WebView. The test then does
 * what the site would do: it sets the site's cookie and reports the page finished through the
 * captured WebViewClient. The sign-in screen finishes with RESULT_OK, and the result sent back to
 * home shows PAGE in the tab's web fragment. A second test stops the server before the sign-in
 * screen is built, so its credentials request fails and it closes as cancelled.
 */
package com.ElneZa.MemberSuite.Member;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.utility.SSOSignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * A menu link to an outside site that signs the member in first: the app asks for the member's
 * credentials (GetUserAuthentication), opens the site's page to fill its sign-in form, and shows
 * the page once the site's sign-in cookie is there. The outside site is not rebuilt: the test sets
 * the cookie the site sets and reports the page as loaded, as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullStateWebViewShadow.class)
public class OutsideSiteSignInTest {

    /**
     * Must equal the link behind the "Online Learning" menu entry, since both the load checks and
     * the cookie use it.
     */
    private static final String PAGE = "https://learning.example.org/courses";

    @After
    public void stopServer() {
        AppServer.stop();
    }

    @Test
    public void memberIsSignedInToTheOutsideSiteBeforeItsPage() throws Exception {
        HomeScreen home = start();
        signIn(home, "bob", "demo1234");
        openFromMore(home, "Online Learning");
        // The sign-in screen is started after a delay, so the test polls for it before checking
        // its request code.
        waitUntil(20, () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(4010, nextRequestCode(home));
        SSOSignInActivity sso = startNext(home, SSOSignInActivity.class);

        WebView page = (WebView) sso.findViewById(R.id.wv_token);
        // The page loads only after the credentials arrive, so its URL is awaited before the
        // client is taken.
        waitUntil(20, () -> PAGE.equals(shadowOf(page).getLastLoadedUrl()));
        // The client is captured so the test can call onPageFinished itself, as the WebView would
        // after a real load.
        WebViewClient client = shadowOf(page).getWebViewClient();

        // On a device a WebView's creation readies the cookie sync; Robolectric needs it asked for.
        CookieSyncManager.createInstance(sso);
        CookieManager.getInstance().setCookie(PAGE, "LearnAuth=signed-in");
        // With the cookie in place, the finished-page callback is what lets the sign-in screen
        // conclude and finish.
        client.onPageFinished(page, PAGE);
        waitUntil(10, sso::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());

        returnResult(sso, home);
        // The tab's top fragment must now be the web page fragment, and its own WebView must load
        // PAGE.
        ShowWebViewActivity web = (ShowWebViewActivity) home.mTabStacker.getCurrentTopFragment();
        WebView shown = (WebView) web.getView().findViewById(R.id.webView1);
        waitUntil(10, () -> PAGE.equals(shadowOf(shown).getLastLoadedUrl()));
    }

    /** The service can't be reached for the member's credentials: the sign-in screen closes as cancelled. */
    @Test
    public void noAnswerForTheCredentialsClosesTheSignIn() throws Exception {
        HomeScreen home = start();
        signIn(home, "bob", "demo1234");
        openFromMore(home, "Online Learning");
        waitUntil(20, () -> shadowOf(home).peekNextStartedActivity() != null);
        // The server goes down after the sign-in screen is requested but before it is built, so
        // its credentials request gets no answer.
        AppServer.stop();
        SSOSignInActivity sso = startNext(home, SSOSignInActivity.class);
        waitUntil(20, sso::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sso).getResultCode());
    }
}
