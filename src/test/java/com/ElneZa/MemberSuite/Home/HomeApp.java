package com.ElneZa.MemberSuite.Home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.utility.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import appserver.AppServer;

/**
 * The home dashboards' tests start the app as a user does (splash, org download, HomeScreen)
 * against the stand-in server, with the demo data or with other home records in its place.
 */
final class HomeApp {

    static final String HOME_COLUMNS = "ITEM_TYPE\tITEM_NUMBER\tITEM_PATH\tITEM_ENABLED\tIS_MODULE\tITEM_TEXT\tITEM_URL\tITEM_CODE\tTITLE\tBCKGRND_IMAGE";

    private HomeApp() {
    }

    /** A copy of the demo data with these home records (GetHomeNew rows, tab separated, no header) instead. */
    static File dataWithHome(String... rows) throws IOException {
        File dir = Files.createTempDirectory("p7data").toFile();
        for (File f : new File("stubs/appserver/data").listFiles())
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        StringBuilder b = new StringBuilder("#key=ITEM_TYPE,ITEM_NUMBER,ITEM_PATH\n").append(HOME_COLUMNS).append('\n');
        for (String r : rows)
            b.append(r).append('\n');
        Files.write(new File(dir, "GetHomeNew.tsv").toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** Starts the server on the data and the app up to HomeScreen with its home drawn. */
    static HomeScreen start(File data) throws Exception {
        Constants.WsMainURL = data == null ? AppServer.start() : AppServer.start(0, data);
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
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        settle(4);
        return home;
    }

    static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    /** Lets background requests finish and their answers reach the screen. */
    static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end)
            idle(200);
    }

    static Object top(HomeScreen home) {
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** The first view under root with this tag. */
    static View withTag(View root, Object tag) {
        if (tag.equals(root.getTag()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withTag(((ViewGroup) root).getChildAt(i), tag);
                if (v != null)
                    return v;
            }
        return null;
    }
}
