/*
 * Static steps the Member tests import, layered over AppDriver's shared helpers. openOwnProfile
 * returns only once the profile has its data, and lastToast returns "" until a toast with a view
 * exists, so tests can poll both with waitUntil. nextRequestCode only peeks, which leaves the
 * started intent for startNext.
 */
package com.ElneZa.MemberSuite.Member;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.robolectric.shadows.ShadowToast;

/**
 * The steps a member takes in the Member package's tests: start the app against the stand-in server, reach
 * HomeScreen, open a menu item, start the screen the app asked for, type, tap, and wait for the
 * server's answer.
 */
final class ProfileSteps extends AppDriver {

    /**
     * Private constructor: the class holds only static steps and is never instantiated.
     */
    private ProfileSteps() {
    }

    /** Starts the server (granting these licences for this run) and the app from its launcher screen; returns HomeScreen once it shows. */
    static HomeScreen start(String... licences) throws Exception {
        startServer(licences);
        return startApp();
    }

    /** The signed-in member opens "My Profile" from the menu; returns the profile screen once it has its data. */
    static UserProfileFragment openOwnProfile(HomeScreen home) throws InterruptedException {
        openFromMore(home, "My Profile");
        UserProfileFragment profile = (UserProfileFragment) home.mTabStacker.getCurrentTopFragment();
        // A member with no organisations never gets a row here, so this wait would run out.
        waitUntil(20, () -> profile.getView() != null && ((ViewGroup) profile.getView().findViewById(R.id.ll_org_list)).getChildCount() > 0);
        return profile;
    }

    /** The request code of the screen last asked for with startActivityForResult. */
    static int nextRequestCode(Activity from) {
        // Peeking does not remove the pending intent, so a later startNext can still start that
        // screen; with nothing pending the peek gives null and this line throws.
        return shadowOf(from).peekNextStartedActivityForResult().requestCode;
    }

    /** The text the last toast (the app's own toast layout) shows, or "" without one. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view gives "" instead of failing, so a polling wait keeps
        // trying until the app's own toast appears.
        if (toast == null || toast.getView() == null)
            return "";
        return screenText(toast.getView());
    }
}
