package com.ElneZa.MemberSuite.orginfo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.info.StaffDirectoryFragment;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appserver.AppServer;

/**
 * The app's start for this part's tests: the stand-in server, the splash, then HomeScreen with the
 * menu, as AppStart runs it; and the user's taps on a menu item.
 */
final class OrgApp {

    private OrgApp() {
    }

    /** Starts the server and the app up to HomeScreen. */
    static HomeScreen startToHome() throws Exception {
        // a new process: the statics an earlier test's run left set start empty again
        StaffDirectoryFragment.Search = "";
        Constants.langChange = false;
        Constants.WsMainURL = AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        settle(2);
        return home;
    }

    /** A signed-in member (LoginAuth's 1001). */
    static void signIn() {
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
    }

    /** The user taps the menu item with this MENU_NAME. */
    static Fragment open(HomeScreen home, String menuName) throws InterruptedException {
        Item found = null;
        for (Item item : home.Menu)
            if (menuName.equalsIgnoreCase(item.mModuleName))
                found = item;
        if (found == null)
            throw new AssertionError("no menu item " + menuName);
        home.onMainMenuClick(found);
        settle(2);
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** The user taps row pos of a list screen. */
    static Fragment tapRow(HomeScreen home, android.widget.ListView list, int pos) throws InterruptedException {
        list.getAdapter().getView(pos, null, list).performClick();
        settle(2);
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** The texts of every row of a list screen, one row a line. */
    static String rows(android.widget.ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
        return b.toString();
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(50);
    }

    /** Lets background requests finish and the main looper run their answers. */
    static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end)
            idle();
    }

    /** All texts shown under view (visible views only), one per line. */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    static String screen(Activity activity) {
        String s = texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            s += "== dialog\n" + texts(dialog.getWindow().getDecorView());
        return s;
    }

    private static void collect(View view, StringBuilder b) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
                b.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), b);
        }
    }

    static void stop() {
        AppServer.stop();
    }
}
