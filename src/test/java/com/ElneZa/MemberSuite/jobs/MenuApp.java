/*
 * Reuses AppDriver's server, splash, settle and menu helpers. open() runs them in the order
 * start-up needs and keeps the built controller in homeController.
 */
package com.ElneZa.MemberSuite.jobs;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;

import org.robolectric.Robolectric;

/**
 * Starts the app against the stand-in server up to HomeScreen (optionally as a signed-in member)
 * and opens a module from the menu as a user does.
 */
public final class MenuApp extends AppDriver {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MenuApp() {
    }

    /** userId: the member the app holds as signed in (LoginAuth ID), or null for a guest. */
    public static HomeScreen open(String menuName, String userId) throws Exception {
        startServer();
        android.content.Intent next = splashToHome();
        // Stored after the splash and before HomeScreen is built, so the home screen starts with
        // this member already signed in.
        if (userId != null)
            AppSharedPref.putString(AppSharedPref.UserID, userId);
        homeController = Robolectric.buildActivity(HomeScreen.class, next).setup();
        HomeScreen home = homeController.get();
        // Lets the home screen's start-up work finish before the menu is tapped.
        settle(2);
        openMenu(home, menuName);
        return home;
    }
}
