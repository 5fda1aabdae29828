package com.ElneZa.MemberSuite.Connect;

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

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.utility.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The way into Connect for this part's tests: the stand-in server with the CONNECT licence granted
 * by the test, the app's start to HomeScreen, sign-in through the login screen the Explore list
 * opens, then the Connect row of Explore.
 */
final class ConnectApp {

    private ConnectApp() {
    }

    /** Server up with the CONNECT licence for this run; the app reaches HomeScreen. */
    static HomeScreen start() throws Exception {
        Constants.WsMainURL = AppServer.start();
        AppServer.grantLicence("CONNECT");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        settle(2);
        return home;
    }

    /** Explore -> the login item -> login ID and password -> Login; the result goes back to HomeScreen. */
    static void signIn(HomeScreen home, String login, String password) throws Exception {
        openExploreRow(home, "Sign in");
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(1);
        ((TextView) activity.findViewById(R.id.edit_LoginID)).setText(login);
        ((TextView) activity.findViewById(R.id.edit_Password)).setText(password);
        activity.findViewById(R.id.btn_LoginIn).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end)
            idle();
        System.out.println("SIGNIN finishing=" + activity.isFinishing() + " result=" + shadowOf(activity).getResultCode() + " user=" + com.ElneZa.MemberSuite.AppSharedPref.getUserID());
        shadowOf(home).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        settle(1);
    }

    /** Explore (the More button) and the row with this title. */
    static void openExploreRow(HomeScreen home, String title) throws Exception {
        home.findViewById(R.id.LLMoreButton).performClick();
        settle(1);
        ListView list = (ListView) home.findViewById(R.id.lvExplore);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title) || title.equals(titleOf(list, i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(2);
                return;
            }
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(titleOf(list, i));
        throw new AssertionError("no Explore row " + title + " in " + rows);
    }

    private static String titleOf(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return String.valueOf(((TextView) row.findViewById(R.id.txtExploreTitle)).getText());
    }

    /** Signed in as alice, Connect opened from Explore: the Connect host on top of the tab. */
    static ConnectFeedFragment openConnect(HomeScreen home) throws Exception {
        signIn(home, "alice", "demo1234");
        openExploreRow(home, "Connect");
        settle(3);
        return home.getConnectFragmentFromStack();
    }

    static Fragment top(HomeScreen home) {
        return home.mTabStacker.getCurrentTopFragment();
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(50);
    }

    static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end)
            idle();
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0)
                out.add(t.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
