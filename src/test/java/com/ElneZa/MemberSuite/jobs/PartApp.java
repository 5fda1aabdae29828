package com.ElneZa.MemberSuite.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import appserver.AppServer;

/**
 * Starts the app against the stand-in server up to HomeScreen (optionally as a signed-in member)
 * and opens a module from the menu as a user does.
 */
public final class PartApp {

    /** The HomeScreen of the last open, to send it to the background and back. */
    public static org.robolectric.android.controller.ActivityController<HomeScreen> home;

    private PartApp() {
    }

    /** userId: the member the app holds as signed in (LoginAuth ID), or null for a guest. */
    public static HomeScreen open(String menuName, String userId) throws Exception {
        Constants.WsMainURL = AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            idle(200);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null)
            throw new AssertionError("the splash screen did not open HomeScreen");
        if (userId != null)
            AppSharedPref.putString(AppSharedPref.UserID, userId);
        PartApp.home = Robolectric.buildActivity(HomeScreen.class, next).setup();
        HomeScreen home = PartApp.home.get();
        settle(2);
        for (Item item : home.Menu)
            if (menuName.equalsIgnoreCase(item.mModuleName)) {
                home.onMainMenuClick(item);
                settle(3);
                return home;
            }
        throw new AssertionError("no menu item " + menuName);
    }

    public static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    /** Lets background requests finish and their answers reach the screen. */
    public static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end)
            idle(200);
    }

    public static void print(Activity a) {
        print(a.getWindow().getDecorView(), "");
    }

    public static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        String id = "";
        try {
            id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException ignored) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + " ");
    }
}
