package com.ElneZa.MemberSuite.Events;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The events tests' way through the app: the stand-in server, an optional signed-in
 * member stored as LogInActivity stores it, the splash, then HomeScreen; and small helpers to
 * tap what a user taps and to read what the screen shows.
 */
public final class EventsAppDriver {

    private EventsAppDriver() {
    }

    /** Starts the stand-in server and points the app at it. */
    public static void startServer() throws Exception {
        Constants.WsMainURL = AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Signs the member in from HomeScreen: the login screen is asked for as the app asks for it,
     * and it answers as LogInActivity does after a good LoginAuth answer (the profile stored by
     * UserInfoParser, its id kept as the user id, RESULT_OK).
     */
    public static void signIn(HomeScreen home, String loginId, String password) throws Exception {
        home.startLoginActivityForResult();
        Intent login = shadowOf(home).getNextStartedActivity();
        String answer = post("/LoginAuth", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam("", loginId, password)), "");
        UserInfoParser parser = new UserInfoParser(home);
        parser.SetResponse(answer);
        parser.InsertRecodsFromResponce();
        String id = parser.getString("ID");
        parser.close();
        AppSharedPref.putString(AppSharedPref.UserID, id);
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        settle(3);
    }

    /** From the launcher intent through the splash to HomeScreen, as AppStart runs it. */
    public static HomeScreen startApp() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (!(activity instanceof HomeScreen) && System.currentTimeMillis() < end) {
            idle(200);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        if (!(activity instanceof HomeScreen))
            throw new AssertionError("HomeScreen not reached, stopped at " + activity.getClass().getSimpleName());
        settle(3);
        return (HomeScreen) activity;
    }

    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(50);
    }

    /** Lets background requests finish and their answers be drawn. */
    public static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end)
            idle(200);
    }

    /** Waits until the screen's texts hold text (or the time is up). */
    public static boolean waitForText(Activity activity, String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle(200);
            if (texts(activity.getWindow().getDecorView()).contains(text))
                return true;
        }
        return false;
    }

    /** Taps a bottom-bar item of HomeScreen by its title. */
    public static void tapBottomItem(HomeScreen home, String title) throws InterruptedException {
        ViewGroup bar = home.findViewById(com.ElneZa.MemberSuite.R.id.LLBottomItems);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            TextView t = item.findViewById(com.ElneZa.MemberSuite.R.id.txtBottomTitle);
            if (title.contentEquals(t.getText())) {
                item.performClick();
                settle(2);
                return;
            }
        }
        throw new AssertionError("no bottom item " + title);
    }

    /** Opens More and taps the menu item with this title. */
    public static void openFromMore(HomeScreen home, String title) throws InterruptedException {
        home.findViewById(com.ElneZa.MemberSuite.R.id.LLMoreButton).performClick();
        settle(1);
        android.widget.ListView list = home.findViewById(com.ElneZa.MemberSuite.R.id.lvExplore);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((com.ElneZa.MemberSuite.utility.Item) list.getAdapter().getItem(i)).mTitle))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(2);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static Fragment top(HomeScreen home) {
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** The visible texts under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
                out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), out);
        }
    }

    /** The visible view whose text is text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** A request to the stand-in server as the app sends it (JSON body, UserID header). */
    public static String post(String path, String body, String userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.WsMainURL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("UserID", userId);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                b.write(buf, 0, n);
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The titles of the events the list shows, in order (the list is scrolled row by row). */
    static List<String> listedEvents(NewEventsActivity list) throws InterruptedException {
        List<String> out = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView rv = list.recyclerView;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View card = eventCard(rv, i);
            if (card != null)
                out.add(((com.ElneZa.MemberSuite.bean.NewEventInfo) card.getTag()).TITLE);
        }
        return out;
    }

    /** From HomeScreen's Events item, opens the home of the event with this title. */
    public static void openEvent(HomeScreen home, String title) throws InterruptedException {
        tapBottomItem(home, "Events");
        settle(2);
        tapEvent((NewEventsActivity) top(home), title);
        settle(6);
    }

    /** Taps the row of the event with this title, as a user taps its card. */
    static void tapEvent(NewEventsActivity list, String title) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView rv = list.recyclerView;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View card = eventCard(rv, i);
            if (card != null && title.equals(((com.ElneZa.MemberSuite.bean.NewEventInfo) card.getTag()).TITLE)) {
                card.performClick();
                settle(1);
                return;
            }
        }
        throw new AssertionError("no event row " + title);
    }

    private static View eventCard(androidx.recyclerview.widget.RecyclerView rv, int position) throws InterruptedException {
        rv.scrollToPosition(position);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < 20 && holder == null; i++) {
            idle(100);
            holder = rv.findViewHolderForAdapterPosition(position);
        }
        return holder == null ? null : holder.itemView.findViewById(com.ElneZa.MemberSuite.R.id.card_view_event);
    }

    /** Rows in a table of the app's database (-1 when it does not exist). */
    static int rows(String table) {
        android.database.sqlite.SQLiteDatabase db = new com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (android.database.Cursor c = db.rawQuery("select count(*) from \"" + table + "\"", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Taps the clickable view that holds the visible text (a list row, a tile, a button). */
    public static void tapText(Activity activity, String text) throws InterruptedException {
        View v = findText(activity.getWindow().getDecorView(), text);
        if (v == null)
            throw new AssertionError("no text " + text + " in " + texts(activity.getWindow().getDecorView()));
        while (v != null && !v.hasOnClickListeners())
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null)
            throw new AssertionError("nothing to tap at " + text);
        v.performClick();
        settle(2);
    }

    /** One column of the row whose key column has this value ("" when there is none). */
    static String value(String table, String column, String keyColumn, String key) {
        android.database.sqlite.SQLiteDatabase db = new com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (android.database.Cursor c = db.query(table, new String[]{column}, keyColumn + "=?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }
}
