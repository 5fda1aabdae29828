package com.ElneZa.MemberSuite.Member;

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
import android.widget.Toast;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.utility.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * The steps a member takes in this part's tests: start the app against the stand-in server, reach
 * HomeScreen, open a menu item, start the screen the app asked for, type, tap, and wait for the
 * server's answer.
 */
final class ProfileSteps {

    private ProfileSteps() {
    }

    /** Starts the server (granting these licences for this run) and the app from its launcher screen; returns HomeScreen once it shows. */
    static HomeScreen startApp(String... licences) throws Exception {
        Constants.WsMainURL = AppServer.start();
        for (String licence : licences)
            AppServer.grantLicence(licence);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        waitUntil(60, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next[0]).setup().get();
        settle(2);
        return home;
    }

    /** Opens "More" and taps the menu item with this title. */
    static void openMenuItem(HomeScreen home, String title) throws InterruptedException {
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

    /** Signs in through the menu's "Sign in" item with this member id and password; back on HomeScreen. */
    static void signIn(HomeScreen home, String loginId, String password) throws Exception {
        openMenuItem(home, "Sign in");
        LogInActivity login = startNext(home, LogInActivity.class);
        ((TextView) login.findViewById(R.id.edit_LoginID)).setText(loginId);
        ((TextView) login.findViewById(R.id.edit_Password)).setText(password);
        login.findViewById(R.id.btn_LoginIn).performClick();
        waitUntil(20, login::isFinishing);
        returnResult(login, home, 2013);
    }

    /** The signed-in member opens "My Profile" from the menu; returns the profile screen once it has its data. */
    static UserProfileFragment openOwnProfile(HomeScreen home) throws InterruptedException {
        openMenuItem(home, "My Profile");
        UserProfileFragment profile = (UserProfileFragment) home.mTabStacker.getCurrentTopFragment();
        waitUntil(20, () -> profile.getView() != null && ((ViewGroup) profile.getView().findViewById(R.id.ll_org_list)).getChildCount() > 0);
        return profile;
    }

    /** Taps the first button of the two-button dialog on top. */
    static void confirmDialog() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        settle(1);
    }

    /** Starts the screen the activity asked for (startActivity or startActivityForResult). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        settle(1);
        return activity;
    }

    /** The request code of the screen last asked for with startActivityForResult. */
    static int nextRequestCode(Activity from) {
        return shadowOf(from).peekNextStartedActivityForResult().requestCode;
    }

    /** Hands a finished screen's result back to the screen that started it for this request. */
    static void returnResult(Activity finished, Activity caller, int requestCode) throws InterruptedException {
        Intent request = new Intent(caller, finished.getClass());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle(1);
    }

    static void waitUntil(int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (done.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("not done within " + seconds + " s");
    }

    static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** The text the last toast (the app's own toast layout) shows, or "" without one. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null)
            return "";
        return texts(toast.getView());
    }

    /** The texts of the dialog on top, or "" without one. */
    static String lastDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the visible text (or the nearest parent that takes taps), as a member taps a list row. */
    static void tapText(View root, String text) throws InterruptedException {
        View v = find(root, text);
        if (v == null)
            throw new AssertionError("no " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
        settle(2);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** All visible texts under a view, one a line. */
    static String texts(View view) {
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
}
