package com.ElneZa.MemberSuite.MemberLocator;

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

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
 * The directory tests' way through the app: the stand-in server, a member signed in as
 * LogInActivity stores one, the splash to HomeScreen, a module from the More list; plus the
 * screens a module starts for a result (filters) run and answered back to their caller.
 */
final class DirectoryApp {

    private DirectoryApp() {
    }

    static void startServer() throws Exception {
        Constants.WsMainURL = AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The profile LoginAuth answers for this login, stored by UserInfoParser, its id kept as the user id. */
    static void signIn(String loginId, String password) throws Exception {
        String answer = post("/LoginAuth", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam("", loginId, password)));
        UserInfoParser parser = new UserInfoParser(RuntimeEnvironment.getApplication());
        parser.SetResponse(answer);
        parser.InsertRecodsFromResponce();
        String id = parser.getString("ID");
        parser.close();
        AppSharedPref.putString(AppSharedPref.UserID, id);
    }

    static HomeScreen startApp() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ElneZa.MemberSuite", SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (!(activity instanceof HomeScreen) && System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        if (!(activity instanceof HomeScreen))
            throw new AssertionError("HomeScreen not reached, stopped at " + activity.getClass().getSimpleName());
        settle(2);
        return (HomeScreen) activity;
    }

    /** More (Explore) and the menu item with this title. */
    static Fragment openFromMore(HomeScreen home, String title) throws InterruptedException {
        home.findViewById(R.id.LLMoreButton).performClick();
        settle(1);
        ListView list = home.findViewById(R.id.lvExplore);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String t = item instanceof Item ? String.valueOf(((Item) item).mTitle) : String.valueOf(item);
            titles.add(t);
            if (title.equals(t)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(3);
                return top(home);
            }
        }
        throw new AssertionError("no menu item " + title + " in " + titles);
    }

    static Fragment top(HomeScreen home) {
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** The activity the screen started last (startActivityForResult included), built and shown. */
    static Activity startedActivity(Activity from) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
            throw new AssertionError("no screen started");
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            settle(1);
            Activity a = c.get();
            startedBy.put(a, next);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final java.util.Map<Activity, Intent> startedBy = new java.util.HashMap<>();

    /** Hands the finished screen's result to the activity that started it (the fragment's request code travels in the intent). */
    static void answer(Activity caller, Activity finished) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!finished.isFinishing() && System.currentTimeMillis() < end)
            idle();
        shadowOf(caller).receiveResult(startedBy.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle(3);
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

    /** Waits until a visible text under view equals text. */
    static boolean waitForText(View view, String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (texts(view).contains(text))
                return true;
            idle();
        }
        return texts(view).contains(text);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE)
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

    /** The visible view showing text, or null. */
    static View findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE)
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

    /** Taps the list row (or its parent row) that shows text. */
    static void tapText(View root, String text) throws InterruptedException {
        View v = findText(root, text);
        if (v == null)
            throw new AssertionError("no " + text + " in " + texts(root));
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
        settle(3);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.WsMainURL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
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
}
