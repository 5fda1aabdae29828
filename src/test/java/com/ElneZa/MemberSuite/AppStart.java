/*
 * Launches the app cold and follows each screen it hands off to, printing every screen's visible
 * text. It runs against a local server whose URL is written into the app's static configuration
 * before anything starts. The start test loops: build an activity, let its looper and background
 * work run, print it, then follow the intent it started, until none is started.
 * waitForNextActivity serves only the splash, because it also stops early when a non-progress
 * dialog blocks the way; later screens get a fixed settle instead. print and printTexts share one
 * recursive walk of the view tree that skips anything not visible.
 */
package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.InternetCall.BluePayHelper;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appserver.AppServer;

/**
 * The app's start, run by the README's start command: the stand-in app server on 127.0.0.1,
 * Constants.WsMainURL and BluePayHelper.GATEWAY_URL (its card gateway) pointed at it, then
 * MosaicApplication and SplashActivity from its launcher intent, as Android would launch them.
 * Prints each screen it reaches with the text it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The static URLs must be set before the splash is built, since its requests are made as
        // it starts. The finally below stops the server even when a screen throws.
        Constants.WsMainURL = AppServer.start();
        BluePayHelper.GATEWAY_URL = AppServer.gatewayUrl();
        System.out.println("app server: " + Constants.WsMainURL);
        try {
            // The person using the app grants the storage permission the splash asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // setup() runs create, start, resume and visible, so the splash's timer and requests
            // are already scheduled when the wait begins.
            Activity activity = Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup().get();
            print(activity);
            // Allows up to 60 seconds for the splash. Null means a dialog is blocking or time ran
            // out, and then the loop below never runs.
            Intent next = waitForNextActivity(activity, 60);
            while (next != null) {
                // The started intent names its target only as a class-name string, so the class is
                // loaded by reflection. asSubclass throws if that class is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
                activity = controller.get();
                // Each later screen gets five seconds before printing. getNextStartedActivity
                // consumes the intent it returns, and a screen that starts nothing ends the walk.
                settle(5);
                print(activity);
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("stopped at " + activity.getClass().getSimpleName());
        } finally {
            AppServer.stop();
        }
    }

    /**
     * For tests: the storage permission granted, SplashActivity from its launcher intent, the
     * splash timer and org-info download run, and the HomeScreen it starts, set up. Constants.WsMainURL
     * must point at the stand-in server first.
     */
    static HomeScreen startToHome() throws Exception {
        return AppDriver.startApp();
    }

    static Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
    }

    /** Lets the splash timer and the background requests run until the next screen is started. */
    static Intent waitForNextActivity(Activity activity, int seconds) throws InterruptedException {
        // The deadline is wall-clock time because the server answers on real threads; for example,
        // seconds = 60 gives a window of 60000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 200 ms so posted delays such as the splash timer
            // fire, then runs whatever has become due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A progress dialog only marks work in flight, so waiting goes on. Any other showing
            // dialog needs the user's choice, so the wait ends with that dialog printed.
            if (dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
                print(activity);
                return null;
            }
            // Gives the background threads real time to answer before the next idle pass.
            Thread.sleep(50);
        }
        System.out.println("no next screen within " + seconds + " s");
        return null;
    }

    static void settle(int seconds) throws InterruptedException {
        AppDriver.settle(seconds);
    }

    static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        // Only the most recently shown dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    static void printTexts(View view) {
        // A hidden or gone view hides its whole subtree, so returning here skips every descendant.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextView subclasses, so their labels and contents print too;
        // empty texts are skipped.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
