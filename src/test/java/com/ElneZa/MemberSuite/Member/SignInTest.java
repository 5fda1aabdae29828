/*
 * Exercises LogInActivity as reached from the menu, with a correct id and password, an empty
 * password, and a password the server rejects. Each test opens the screen through openSignIn,
 * fills the fields by setting their text and then submits. Success means the screen finishes with
 * RESULT_OK and a user id and record are stored. Failure means the screen stays open and nothing
 * is stored.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Signing in with member id and password, from the menu's profile item. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /**
     * The request code is checked before startNext, so a menu item that opened sign-in some other
     * way fails here.
     */
    private LogInActivity openSignIn(HomeScreen home) throws Exception {
        openFromMore(home, "Sign in");
        assertEquals(2013, nextRequestCode(home));
        return startNext(home, LogInActivity.class);
    }

    /**
     * Sets the text directly, so no key events or keyboard input reach the field.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void memberSignsInWithIdAndPassword() throws Exception {
        HomeScreen home = start();
        LogInActivity login = openSignIn(home);
        type(login, R.id.edit_LoginID, "bob");
        type(login, R.id.edit_Password, "demo1234");
        login.findViewById(R.id.btn_LoginIn).performClick();
        // The screen finishes only after the server answers; returnResult then hands its result to
        // HomeScreen before the stored id is checked.
        waitUntil(20, login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        returnResult(login, home);

        assertEquals("1002", AppSharedPref.getString(AppSharedPref.UserID, ""));
        UserInfoParser users = new UserInfoParser(home);
        assertEquals("Bob Member", users.getUserFromID("1002").FULL_NAME);
        users.close();
    }

    @Test
    public void emptyPasswordIsRefusedWithTheAppsMessage() throws Exception {
        HomeScreen home = start();
        LogInActivity login = openSignIn(home);
        type(login, R.id.edit_LoginID, "bob");
        CustomInputEditText password = (CustomInputEditText) login.findViewById(R.id.edit_Password);
        // Submits from the keyboard's Done action instead of the button while the password is
        // still empty; the refusal shows as text inside the password's input layout.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle(1);
        String shown = screenText(login.findViewById(R.id.til_Password));
        assertTrue(shown, shown.contains("Please enter your password."));
        assertFalse(login.isFinishing());
        assertEquals("", AppSharedPref.getString(AppSharedPref.UserID, ""));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        HomeScreen home = start();
        LogInActivity login = openSignIn(home);
        type(login, R.id.edit_LoginID, "bob");
        type(login, R.id.edit_Password, "wrong");
        login.findViewById(R.id.btn_LoginIn).performClick();
        // The server's error reaches the member as a toast, so the test polls lastToast until that
        // message shows.
        waitUntil(20, () -> lastToast().contains("The login ID or password is not correct."));
        assertFalse(login.isFinishing());
        assertEquals("", AppSharedPref.getString(AppSharedPref.UserID, ""));
    }
}
