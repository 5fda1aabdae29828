/*
 * A test helper on AppDriver that starts the server on the given data, launches the app up to
 * HomeScreen and searches view trees by tag. start waits one settle round, so the dashboard is
 * drawn before callers look at it. The private constructor keeps it to static use.
 */
package com.ElneZa.MemberSuite.Home;

import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.HomeScreen;

import java.io.File;

/**
 * The home dashboards' tests start the app as a user does (splash, org download, HomeScreen)
 * against the stand-in server, with the demo data or with other home records in its place.
 */
final class HomeApp extends AppDriver {

    private HomeApp() {
    }

    /** Starts the server on the data and the app up to HomeScreen with its home drawn. */
    static HomeScreen start(File data) throws Exception {
        startServer(data);
        HomeScreen home = startApp();
        settle(1);
        return home;
    }

    /** The first view under root with this tag. */
    static View withTag(View root, Object tag) {
        // Compares with tag.equals, so the root's tag may be null but the searched tag must not
        // be.
        if (tag.equals(root.getTag()))
            return root;
        // Searches depth-first with children in layout order, so the first match in that order is
        // returned, and null if the tree has none.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withTag(((ViewGroup) root).getChildAt(i), tag);
                if (v != null)
                    return v;
            }
        return null;
    }
}
