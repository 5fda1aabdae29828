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
        return start(true);
    }

    /** As start(), granting the CONNECT licence or not (the demo organisation holds none). */
    static HomeScreen start(boolean connectLicence) throws Exception {
        return connectLicence ? start("CONNECT") : start(new String[0]);
    }

    /** As start(), granting these licences (e.g. CONNECT and HIGHER_LOGIC) for this run. */
    static HomeScreen start(String... licences) throws Exception {
        Constants.WsMainURL = AppServer.start();
        for (String licence : licences)
            AppServer.grantLicence(licence);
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

    /** The bottom bar's Events, the event with this title, then the item of its home with this title. */
    static void openEventItem(HomeScreen home, String event, String item) throws Exception {
        com.ElneZa.MemberSuite.Events.EventsAppDriver.tapBottomItem(home, "Events");
        androidx.recyclerview.widget.RecyclerView events = ((com.ElneZa.MemberSuite.utility.BaseTabFragment) top(home)).recyclerView;
        waitUntil(20, () -> events.getAdapter() != null && events.getAdapter().getItemCount() > 0);
        View card = null;
        for (int i = 0; i < events.getAdapter().getItemCount() && card == null; i++)
            if (texts(row(events, i)).contains(event))
                card = row(events, i).findViewById(R.id.card_view_event);
        card.performClick();
        settle(6);
        tapText(home, item);
    }

    /** Taps the clickable view around the visible text (a tile, a row). */
    static void tapText(HomeScreen home, String text) throws InterruptedException {
        View v = withText(home.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        settle(3);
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

    /** The showing dialog (of those shown so far) whose texts include this one, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
                return d;
        return null;
    }

    /** The page of the Connect host at this position (0: the forum when forums are on). */
    static Fragment page(ConnectFeedFragment connect, int position) {
        return ((com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter) connect.view_pager.getAdapter()).getFragment(position);
    }

    /** Builds the screen the app asked for (checked to be of this class), as Android would start it. */
    static <T extends Activity> T startNext(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        lastIntent = intent;
        settle(1);
        return activity;
    }

    static Intent lastIntent;

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity finished, Activity caller) throws InterruptedException {
        shadowOf(caller).receiveResult(lastIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle(2);
    }

    /** Waits for background requests until the condition holds (or fails after the time). */
    static void waitUntil(int seconds, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean())
                return;
        }
        throw new AssertionError("not done within " + seconds + " s");
    }

    /** The text each row of a RecyclerView shows in the view with this id, each row bound and laid out in turn. */
    static List<String> column(androidx.recyclerview.widget.RecyclerView rv, int id) throws InterruptedException {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(text(row(rv, i), id));
        return out;
    }

    /** Row i of a RecyclerView, scrolled into view (the view is reused once another row is asked for). */
    static View row(androidx.recyclerview.widget.RecyclerView rv, int i) throws InterruptedException {
        rv.scrollToPosition(i);
        idle();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** The first row of a RecyclerView that shows this text (null when none does). */
    static View rowWith(androidx.recyclerview.widget.RecyclerView rv, String text) throws InterruptedException {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (texts(row(rv, i)).contains(text))
                return row(rv, i);
        return null;
    }

    static String text(View row, int id) {
        View v = row == null ? null : row.findViewById(id);
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? String.valueOf(((TextView) v).getText()) : "";
    }

    /** The visible view under root that shows exactly this text. */
    static View withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the positive button of the dialog on top (the app's CustomDialog). */
    static void confirmDialog() throws InterruptedException {
        waitUntil(10, () -> dialog() != null);
        dialog().findViewById(R.id.btn_positive).performClick();
        settle(1);
    }
}
