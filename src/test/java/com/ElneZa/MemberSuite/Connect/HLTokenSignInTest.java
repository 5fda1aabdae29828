/*
 * Checks that a missing token on the other network sends the app to HLTokenActivity. That activity
 * loads the community sign-in page in a WebView, fills and submits its form by script, and
 * finishes with RESULT_OK once the token cookie appears. The test acts as the browser: it calls
 * the WebView client's onPageFinished itself for each page and sets the cookie directly. It then
 * hands the result back to the home screen and checks that the network's inbox loads.
 */
package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * The other network's sign-in (licence HIGHER_LOGIC): alice holds no token there, so its answer,
 * error 22, opens the token sign-in. The community's sign-in site is outside and not rebuilt: the
 * test plays its part (the page loaded, its token cookie set once signed in), as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class HLTokenSignInTest {

    /**
     * The first URL is the page the activity must load; the second is where the cookie is set and
     * which page is reported finished after signing in.
     */
    private static final String SIGN_IN = "https://community.example.org/signin", LANDING = "https://community.example.org/home";

    @After
    public void stop() {
        AppServer.stop();
    }

    /** Error 22 opens the sign-in page with alice's community sign-in filled in; the site's token is kept, and her inbox there is shown. */
    @Test
    public void errorTwentyTwoOpensTheTokenSignInAndTheTokenOpensTheNetwork() throws Exception {
        HomeScreen home = ConnectApp.start("CONNECT", "HIGHER_LOGIC");
        ConnectApp.openConnect(home);
        // The app starts the token activity itself, so the test polls the next started activity
        // until its class name matches, and only then builds it.
        ConnectApp.waitUntil(20, () -> {
            android.content.Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && HLTokenActivity.class.getName().equals(next.getComponent().getClassName());
        });
        HLTokenActivity signIn = ConnectApp.startNext(home, HLTokenActivity.class);
        WebView page = signIn.findViewById(R.id.wv_token);
        // onPageFinished is called only after the shadow reports the sign-in URL as loaded, so the
        // client sees the pages in the same order a real WebView would give them.
        ConnectApp.waitUntil(20, () -> SIGN_IN.equals(shadowOf(page).getLastLoadedUrl()));
        WebViewClient client = shadowOf(page).getWebViewClient();

        // the sign-in page loaded: its form gets alice's community user name and is submitted
        client.onPageFinished(page, SIGN_IN);
        ConnectApp.settle(1);
        // The fill-in script is checked by its content only: it must carry the member's community
        // user name and must click the form's sign-in button.
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("alice@example.org") && script.contains("getElementById('signin').click()"));

        // signed in, the site sets its token cookie and shows its landing page
        CookieSyncManager.createInstance(signIn);
        CookieManager.getInstance().setCookie(LANDING, "HLAuthToken=community-token-alice");
        client.onPageFinished(page, LANDING);
        ConnectApp.waitUntil(20, signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // returnResult delivers the activity's result to the home screen, which must then reach
        // the network using the stored token.
        ConnectApp.returnResult(signIn, home);

        // with the token kept, the network answers: alice's inbox there lists what Carol sent her
        assertTrue(ConnectContactsTest.shown(HLMessagesTest.openFolder(home, true).getView()
                .<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.sectioned_recycler_view)).contains("Board agenda"));
    }
}
