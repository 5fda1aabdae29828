package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.view.View;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.utility.Constants;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import appserver.AppServer;

/**
 * The resource library tests' way in: the stand-in server, a member signed in on the app's
 * earlier version (the splash carries the stored id over), the app started from its launcher intent up to HomeScreen, and the
 * module opened from the menu as a tap on its item does.
 */
final class ResLibRun extends AppDriver {

    private ResLibRun() {
    }

    /** Starts the server (granting the given licences) and the app as member userId; returns HomeScreen. */
    static HomeScreen start(String userId, String... licences) throws Exception {
        return start(null, userId, licences);
    }

    /** As start, on the records of this data folder (null: the demo data). */
    static HomeScreen start(File data, String userId, String... licences) throws Exception {
        retrofitAsOnDevice();
        startServer(data, licences);
        Constants.ResLibApiURL = AppServer.restUrl();
        // A member signed in on the app's earlier version: the splash carries the id over.
        RuntimeEnvironment.getApplication().getSharedPreferences("MemberOne", android.content.Context.MODE_PRIVATE)
                .edit().putString("USER_ID", userId).commit();
        return startApp();
    }

    /**
     * On a device Retrofit sees the Dalvik VM and hands its answers to the main thread, where the
     * screens take them; the test JVM is not Dalvik, so Retrofit is set up here as it is there.
     */
    static void retrofitAsOnDevice() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, retrofit2.Retrofit.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A tap on the tab at this position of the screen's TabLayout. */
    static void selectTab(Activity activity, int position) throws InterruptedException {
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(com.ElneZa.MemberSuite.R.id.tab_layout);
        tabs.getTabAt(position).select();
        settle(2);
    }

    /** The list row (the child of a RecyclerView) that shows this text. */
    static View row(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        if (v == null)
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(activity.getWindow().getDecorView()));
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView))
            v = (View) v.getParent();
        return v;
    }
}
