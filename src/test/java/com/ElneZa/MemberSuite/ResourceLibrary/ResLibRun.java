package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The resource library tests' way in: the stand-in server, a member signed in on the app's
 * earlier version (the splash carries the stored id over), the app started from its launcher intent up to HomeScreen, and the
 * module opened from the menu as a tap on its item does.
 */
final class ResLibRun {

    private ResLibRun() {
    }

    /** Starts the server (granting the given licences) and the app as member userId; returns HomeScreen. */
    static HomeScreen start(String userId, String... licences) throws Exception {
        retrofitAsOnDevice();
        Constants.WsMainURL = AppServer.start();
        Constants.ResLibApiURL = AppServer.restUrl();
        for (String l : licences)
            AppServer.grantLicence(l);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A member signed in on the app's earlier version: the splash carries the id over.
        RuntimeEnvironment.getApplication().getSharedPreferences("MemberOne", android.content.Context.MODE_PRIVATE)
                .edit().putString("USER_ID", userId).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (!(activity instanceof HomeScreen) && System.currentTimeMillis() < end) {
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                idle(200);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null)
                break;
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        settle(3);
        if (!(activity instanceof HomeScreen))
            throw new AssertionError("stopped at " + activity.getClass().getSimpleName());
        return (HomeScreen) activity;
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

    /** A tap on the menu item with this menu name. */
    static void openMenu(HomeScreen home, String menuName) throws InterruptedException {
        for (Item item : home.Menu) {
            if (menuName.equalsIgnoreCase(item.mModuleName)) {
                home.onMainMenuClick(item);
                settle(3);
                return;
            }
        }
        throw new AssertionError("no menu item " + menuName);
    }

    static void idle(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    /** Lets background requests finish and their answers reach the screen. */
    static void settle(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end)
            idle(100);
    }

    /** Waits until some visible text on the activity's window contains text. */
    static boolean waitForText(Activity activity, String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (texts(activity.getWindow().getDecorView()).toString().contains(text))
                return true;
            idle(100);
        }
        return false;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText() != null && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The first visible view showing exactly this text. */
    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = findText(((ViewGroup) view).getChildAt(i), text);
                if (v != null)
                    return v;
            }
        return null;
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

    /** A tap on the view showing this text (its list row when it is in a list). */
    static void tap(Activity activity, String text) throws InterruptedException {
        View v = findText(activity.getWindow().getDecorView(), text);
        if (v == null)
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(activity.getWindow().getDecorView()));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
        settle(2);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
