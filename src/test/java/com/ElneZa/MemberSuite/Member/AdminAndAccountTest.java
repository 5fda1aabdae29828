/*
 * Signs members in through the ProfileSteps helpers and drives the profile screen's admin
 * login-as, switch-back and account-deletion flows. AppSharedPref is read directly to check which
 * user id the app holds. waitUntil polls the screen with a limit of 20 until the server's reply is
 * drawn. The delete test reads the one-time code the server recorded for the member's email.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/** An administrator signs in as another member and back; a member deletes the own account. */
@RunWith(RobolectricTestRunner.class)
public class AdminAndAccountTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    @Test
    public void administratorSignsInAsAnotherMemberAndSwitchesBack() throws Exception {
        HomeScreen home = start();
        signIn(home, "alice", "demo1234");
        // Signing in as alice stores 1001 as the admin user id. Her profile then shows login-as
        // but not yet switch-back.
        assertEquals("1001", AppSharedPref.getAdmin_UserID());
        UserProfileFragment profile = openOwnProfile(home);
        View page = profile.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_login_as).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_switch_admin).getVisibility());

        page.findViewById(R.id.btn_login_as).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.edit_login_id)).setText("1002");
        ask.findViewById(R.id.btn_login_as).performClick();
        // The wait ends when the profile shows the other member's name, which shows the app
        // reloaded it after the switch.
        waitUntil(20, () -> screenText(profile.getView()).contains("Bob Member"));
        // The active UserID is now the chosen member, and switch-back appears because the admin is
        // acting as someone else.
        assertEquals("1002", AppSharedPref.getString(AppSharedPref.UserID, ""));
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.btn_switch_admin).getVisibility());

        profile.getView().findViewById(R.id.btn_switch_admin).performClick();
        waitUntil(20, () -> screenText(profile.getView()).contains("Alice Admin"));
        // Switching back restores 1001 as the active user and hides switch-back again.
        assertEquals("1001", AppSharedPref.getString(AppSharedPref.UserID, ""));
        assertEquals(View.GONE, profile.getView().findViewById(R.id.btn_switch_admin).getVisibility());
    }

    @Test
    public void memberDeletesOwnAccountWithTheEmailedCode() throws Exception {
        HomeScreen home = start();
        signIn(home, "dave", "demo1234");
        UserProfileFragment profile = openOwnProfile(home);

        profile.getView().findViewById(R.id.btn_delete_acc).performClick();
        // The delete tap first has the server email a code; the test waits for the prompt before
        // reading the code, so the server has already issued it.
        waitUntil(20, () -> lastDialog().contains("Enter the code we sent to your email to confirm."));
        String code = AppServer.lastOneTimeCode("dave@example.org");
        // A null code would mean the server sent none for this email.
        assertNotNull(code);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((TextView) confirm.findViewById(R.id.edit_otp)).setText(code);
        confirm.findViewById(R.id.btn_positive).performClick();

        // A confirmed deletion shows the request message and hides the delete button.
        waitUntil(20, () -> profile.getView().findViewById(R.id.txt_delete_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.getView().findViewById(R.id.btn_delete_acc).getVisibility());
        assertTrue(screenText(profile.getView()).contains("You have asked for your account to be deleted."));
    }
}
