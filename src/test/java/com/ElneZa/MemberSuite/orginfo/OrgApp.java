/*
 * Test helpers for the orginfo package, built on AppDriver. startToHome resets static state, then
 * starts AppServer and the app; it must run before openMenu, tapRow or the screen readers are
 * used. rows and screen flatten views to text through screenText, and screen also appends a
 * showing dialog. stop shuts the server and belongs in each test's @After.
 */
package com.ElneZa.MemberSuite.orginfo;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.info.StaffDirectoryFragment;
import com.ElneZa.MemberSuite.utility.Constants;

import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * The app's start for the orginfo package's tests: the stand-in server, the splash, then HomeScreen with the
 * menu, as AppStart runs it; and the user's taps on a menu item.
 */
final class OrgApp extends AppDriver {

    private OrgApp() {
    }

    /** Starts the server and the app up to HomeScreen. */
    static HomeScreen startToHome() throws Exception {
        // a new process: the statics an earlier test's run left set start empty again
        StaffDirectoryFragment.Search = "";
        Constants.langChange = false;
        startServer();
        return startApp();
    }

    /** A signed-in member (LoginAuth's 1001). */
    static void signIn() {
        // Only writes the stored user id; screens already loaded are not rebuilt by this call, so
        // it affects what reads the id afterwards.
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
    }

    /** The user taps row pos of a list screen. */
    static Fragment tapRow(HomeScreen home, android.widget.ListView list, int pos) throws InterruptedException {
        // getView with a null convertView builds a fresh row from the adapter, so rows that are
        // not laid out can be tapped too.
        list.getAdapter().getView(pos, null, list).performClick();
        settle(2);
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** The texts of every row of a list screen, one row a line. */
    static String rows(android.widget.ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(screenText(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
        return b.toString();
    }

    static String screen(Activity activity) {
        String s = screenText(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is appended, after a "== dialog" line, so a dismissed
        // earlier dialog does not leak into the text.
        if (dialog != null && dialog.isShowing())
            s += "== dialog\n" + screenText(dialog.getWindow().getDecorView());
        return s;
    }

    static void stop() {
        AppServer.stop();
    }
}
