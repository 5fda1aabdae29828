/*
 * Shared steps for the survey and vote tests, built on AppDriver. startSignedIn starts the server
 * and the app and signs a member in, and every member signs in with the same password.
 * clickableWith finds the view a test should click by the text it shows.
 */
package com.ElneZa.MemberSuite.surveys;

import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.HomeScreen;

/**
 * The steps of the surveys' and votes' tests: start the app against the stand-in server, sign in
 * through the menu, open a menu item, wait for the server's answers.
 */
public final class PollSteps extends AppDriver {

    /**
     * Private, because the class holds only static helpers.
     */
    private PollSteps() {
    }

    /** Starts the server and the app from its launcher screen, signs this member in; returns HomeScreen. */
    public static HomeScreen startSignedIn(String loginId) throws Exception {
        startServer();
        HomeScreen home = startApp();
        signIn(home, loginId, "demo1234");
        return home;
    }

    /** The first view under root whose texts contain this text and that is clickable. */
    public static View clickableWith(View root, String text) {
        // A hidden view is skipped along with everything under it.
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof ViewGroup) {
            // Children are searched first, depth first and in order, so the deepest clickable
            // match wins over a clickable parent that holds the same text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = clickableWith(((ViewGroup) root).getChildAt(i), text);
                if (v != null)
                    return v;
            }
        }
        // Returns the view only when it is clickable and its screen text contains the text;
        // otherwise returns null.
        return root.isClickable() && screenText(root).contains(text) ? root : null;
    }
}
