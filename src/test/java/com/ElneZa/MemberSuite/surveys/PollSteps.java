package com.ElneZa.MemberSuite.surveys;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.utility.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * The steps of the surveys' and votes' tests: start the app against the stand-in server, sign in
 * through the menu, open a menu item, wait for the server's answers.
 */
public final class PollSteps {

    private PollSteps() {
    }

    /** Starts the server and the app from its launcher screen, signs this member in; returns HomeScreen. */
    public static HomeScreen startSignedIn(String loginId) throws Exception {
        Constants.WsMainURL = AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        waitUntil(60, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next[0]).setup().get();
        settle(2);
        openMenuItem(home, "Sign in");
        Intent intent = shadowOf(home).getNextStartedActivity();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, intent).setup().get();
        settle(1);
        ((TextView) login.findViewById(R.id.edit_LoginID)).setText(loginId);
        ((TextView) login.findViewById(R.id.edit_Password)).setText("demo1234");
        login.findViewById(R.id.btn_LoginIn).performClick();
        waitUntil(20, login::isFinishing);
        shadowOf(home).receiveResult(new Intent(home, LogInActivity.class), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(1);
        return home;
    }

    /** Opens "More" and taps the menu item with this title. */
    public static void openMenuItem(HomeScreen home, String title) throws InterruptedException {
        home.findViewById(R.id.LLMoreButton).performClick();
        settle(1);
        ListView list = (ListView) home.findViewById(R.id.lvExplore);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))
                    || title.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtExploreTitle)).getText().toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(1);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static Object top(HomeScreen home) {
        return home.mTabStacker.getCurrentTopFragment();
    }

    public static void waitUntil(int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (done.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("not done within " + seconds + " s");
    }

    public static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** The texts of the dialog on top, or "" without one. */
    public static String lastDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** All visible texts under a view, one a line. */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), b);
    }

    /** The first view under root whose texts contain this text and that is clickable. */
    public static View clickableWith(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = clickableWith(((ViewGroup) root).getChildAt(i), text);
                if (v != null)
                    return v;
            }
        }
        return root.isClickable() && texts(root).contains(text) ? root : null;
    }
}
