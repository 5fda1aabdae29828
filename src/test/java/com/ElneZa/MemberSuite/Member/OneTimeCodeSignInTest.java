/*
 * Drives sign-in by e-mailed code. "Sign in" in the More menu opens LogInActivity, whose code
 * button starts LoginOptionActivity with request code 6030. There the address is submitted, and
 * LoginOTPActivity takes the code in five digit boxes. The code is read straight from AppServer. A
 * correct code for carol leads to a profile picker with two organisations. Picking Seattle Chapter
 * returns results back through every screen to home, stores user id 2003 and clears the server's
 * code. A wrong code for bob leaves the code screen open with an error and no user stored.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Signing in with a code sent by e-mail, and picking a profile where one e-mail has several. */
@RunWith(RobolectricTestRunner.class)
public class OneTimeCodeSignInTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /** From the sign-in screen's e-mail button to the code screen, for this address. */
    private static LoginOTPActivity askForCode(HomeScreen home, LogInActivity[] login, LoginOptionActivity[] option, String email) throws Exception {
        openFromMore(home, "Sign in");
        login[0] = startNext(home, LogInActivity.class);
        login[0].findViewById(R.id.btn_LoginOTP).performClick();
        assertEquals(6030, nextRequestCode(login[0]));
        option[0] = startNext(login[0], LoginOptionActivity.class);
        ((TextView) option[0].findViewById(R.id.edit_email)).setText(email);
        option[0].findViewById(R.id.btn_submit).performClick();
        LoginOptionActivity asked = option[0];
        // The code screen starts only after the server answers the submit, so the test polls for
        // the next started activity.
        waitUntil(20, () -> shadowOf(asked).peekNextStartedActivity() != null);
        return startNext(option[0], LoginOTPActivity.class);
    }

    /**
     * Puts one character in each box, left to right. The code must have at least five characters,
     * or substring throws.
     */
    private static void typeCode(LoginOTPActivity screen, String code) {
        int[] boxes = {R.id.edit_digit_1, R.id.edit_digit_2, R.id.edit_digit_3, R.id.edit_digit_4, R.id.edit_digit_5};
        for (int i = 0; i < boxes.length; i++)
            ((TextView) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }

    @Test
    public void memberWithTwoProfilesSignsInWithTheEmailedCodeAndPicksOne() throws Exception {
        HomeScreen home = start();
        LogInActivity[] login = new LogInActivity[1];
        LoginOptionActivity[] option = new LoginOptionActivity[1];
        LoginOTPActivity otp = askForCode(home, login, option, "carol@example.org");

        // The code the server issued for this address; null would mean none is waiting.
        String code = AppServer.lastOneTimeCode("carol@example.org");
        assertNotNull(code);
        typeCode(otp, code);
        otp.findViewById(R.id.btn_submit).performClick();
        waitUntil(20, () -> shadowOf(otp).peekNextStartedActivity() != null);

        LoginSelectProfileActivity picker = startNext(otp, LoginSelectProfileActivity.class);
        ViewGroup cards = (ViewGroup) picker.findViewById(R.id.ll_organizations);
        // carol's address has two profiles, so two cards are listed.
        assertEquals(2, cards.getChildCount());
        View treasurer = null;
        // Picks the card whose text includes "Seattle Chapter"; if several matched, the last one
        // would win.
        for (int i = 0; i < cards.getChildCount(); i++)
            if (screenText(cards.getChildAt(i)).contains("Seattle Chapter"))
                treasurer = cards.getChildAt(i);
        assertNotNull(treasurer);
        treasurer.findViewById(R.id.card_profile_item).performClick();
        waitUntil(20, picker::isFinishing);

        // Results travel back child to parent: picker, code screen, option screen, sign-in screen,
        // home. Each parent must finish once it receives its child's result.
        returnResult(picker, otp);
        assertTrue(otp.isFinishing());
        returnResult(otp, option[0]);
        assertTrue(option[0].isFinishing());
        returnResult(option[0], login[0]);
        assertTrue(login[0].isFinishing());
        returnResult(login[0], home);

        // The chosen profile's id 2003 is stored, and the server no longer holds a code for carol,
        // so the code was used up.
        assertEquals("2003", AppSharedPref.getString(AppSharedPref.UserID, ""));
        assertNull(AppServer.lastOneTimeCode("carol@example.org"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        HomeScreen home = start();
        LogInActivity[] login = new LogInActivity[1];
        LoginOptionActivity[] option = new LoginOptionActivity[1];
        LoginOTPActivity otp = askForCode(home, login, option, "bob@example.org");

        String code = AppServer.lastOneTimeCode("bob@example.org");
        // Adds one to the first digit modulo 10 and keeps the rest. For example, 4 becomes 5 and 9
        // becomes 0, so the result always differs from the real code. This assumes the first
        // character is a digit.
        String wrong = (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
        typeCode(otp, wrong);
        otp.findViewById(R.id.btn_submit).performClick();
        waitUntil(20, () -> lastDialog().contains("The code is not correct."));
        assertFalse(otp.isFinishing());
        // No user is signed in, so the stored id falls back to the empty default.
        assertEquals("", AppSharedPref.getString(AppSharedPref.UserID, ""));
    }
}
