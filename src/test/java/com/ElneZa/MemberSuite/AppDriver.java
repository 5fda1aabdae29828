package com.ElneZa.MemberSuite;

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

import com.ElneZa.MemberSuite.InternetCall.BluePayHelper;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import appserver.AppServer;

/**
 * The tests' way through the app, shared by all of them: the stand-in server (with the licences a
 * test grants), the app's start from its launcher intent to HomeScreen, sign-in through the login
 * screen, the menu, the screens the app starts and their results, and what the screen shows.
 * Each test package's driver extends it with the steps of its own screens.
 */
public class AppDriver {

    /** The HomeScreen of the last start, to send it to the background and back. */
    public static ActivityController<HomeScreen> homeController;

    private static final Map<Activity, Intent> startedBy = new HashMap<>();

    protected AppDriver() {
    }

    /** Starts the stand-in server on the demo data, grants these licences for the run and points the app at it. */
    public static void startServer(String... licences) throws Exception {
        startServer(null, licences);
    }

    /** As startServer, on the records of this data folder (null: the demo data). */
    public static void startServer(File data, String... licences) throws Exception {
        Constants.WsMainURL = data == null ? AppServer.start() : AppServer.start(0, data);
        BluePayHelper.GATEWAY_URL = AppServer.gatewayUrl();
        for (String licence : licences)
            AppServer.grantLicence(licence);
    }

    static final String HOME_COLUMNS = "ITEM_TYPE\tITEM_NUMBER\tITEM_PATH\tITEM_ENABLED\tIS_MODULE\tITEM_TEXT\tITEM_URL\tITEM_CODE\tTITLE\tBCKGRND_IMAGE";

    /** A copy of the demo data with these home records (GetHomeNew rows, tab separated, no header) instead. */
    public static File dataWithHome(String... rows) throws IOException {
        StringBuilder b = new StringBuilder("#key=ITEM_TYPE,ITEM_NUMBER,ITEM_PATH\n").append(HOME_COLUMNS).append('\n');
        for (String r : rows)
            b.append(r).append('\n');
        return dataWith("GetHomeNew", t -> b.toString());
    }

    /** A copy of the demo data (its files, not data/files) with this table's text edited. */
    public static File dataWith(String table, UnaryOperator<String> edit) throws IOException {
        File dir = Files.createTempDirectory("appdata").toFile();
        for (File f : new File("stubs/appserver/data").listFiles(File::isFile))
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Path t = new File(dir, table + ".tsv").toPath();
        Files.write(t, edit.apply(new String(Files.readAllBytes(t), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** From the launcher intent through the splash (and any screen it starts first) to the intent that starts HomeScreen. */
    public static Intent splashToHome() throws Exception {
        // The person using the app grants the storage permission the splash asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, AppStart.launchIntent()).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null)
                continue;
            if (HomeScreen.class.getName().equals(next.getComponent().getClassName()))
                return next;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        throw new AssertionError("HomeScreen not reached, stopped at " + activity.getClass().getSimpleName());
    }

    /** The app started as Android starts it, up to HomeScreen with its home drawn. */
    public static HomeScreen startApp() throws Exception {
        homeController = Robolectric.buildActivity(HomeScreen.class, splashToHome()).setup();
        settle(3);
        return homeController.get();
    }

    /**
     * The login screen asked for as the screens that need a member ask for it, the member id and
     * password typed, Login; its result goes back to HomeScreen, which stays on the screen it showed.
     */
    public static void signIn(HomeScreen home, String loginId, String password) throws Exception {
        home.startLoginActivityForResult();
        LogInActivity login = startNext(home, LogInActivity.class);
        ((TextView) login.findViewById(R.id.edit_LoginID)).setText(loginId);
        ((TextView) login.findViewById(R.id.edit_Password)).setText(password);
        login.findViewById(R.id.btn_LoginIn).performClick();
        waitUntil(20, login::isFinishing);
        returnResult(login, home);
        // The home refreshes itself after the sign-in (GetHomeNew in the background, then its widgets
        // read from the database on the main thread). The app's database handles are shared by all
        // its threads and closed by whichever closes last, so that late redraw must be done before
        // the next screen starts its own downloads.
        waitForRequests(30);
    }

    /** Waits until no request thread of the app runs and the answers they posted are drawn. */
    public static void waitForRequests(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end && requestRunning())
            idle();
        settle(1);
    }

    private static boolean requestRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && t.getClass().getName().startsWith("com.ElneZa.MemberSuite.InternetCall.WSResponce$"))
                return true;
        return false;
    }

    /** Opens More (Explore) and taps the row with this title; returns the screen on top. */
    public static Fragment openFromMore(HomeScreen home, String title) throws InterruptedException {
        home.findViewById(R.id.LLMoreButton).performClick();
        settle(1);
        ListView list = home.findViewById(R.id.lvExplore);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String shown = String.valueOf(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtExploreTitle)).getText());
            titles.add(shown);
            if (title.equals(shown) || title.equals(item instanceof Item ? String.valueOf(((Item) item).mTitle) : String.valueOf(item))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(2);
                return top(home);
            }
        }
        throw new AssertionError("no menu item " + title + " in " + titles);
    }

    /** Taps a bottom-bar item of HomeScreen by its title. */
    public static void tapBottomItem(HomeScreen home, String title) throws InterruptedException {
        bottomItem(home, title).performClick();
        settle(2);
    }

    /** The bottom-bar item of HomeScreen with this title. */
    public static View bottomItem(HomeScreen home, String title) {
        ViewGroup bar = home.findViewById(R.id.LLBottomItems);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (title.contentEquals(((TextView) bar.getChildAt(i).findViewById(R.id.txtBottomTitle)).getText()))
                return bar.getChildAt(i);
        throw new AssertionError("no bottom item " + title);
    }

    /** A tap on the menu item with this module name (MENU_NAME); returns the screen on top. */
    public static Fragment openMenu(HomeScreen home, String menuName) throws InterruptedException {
        for (Item item : home.Menu)
            if (menuName.equalsIgnoreCase(item.mModuleName)) {
                home.onMainMenuClick(item);
                settle(3);
                return top(home);
            }
        throw new AssertionError("no menu item " + menuName);
    }

    public static Fragment top(HomeScreen home) {
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** Builds the screen the app asked for last (checked to be of this class), as Android would start it. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        startedBy.put(activity, intent);
        settle(1);
        return activity;
    }

    /** Builds whatever screen the app asked for last. */
    public static Activity startedActivity(Activity from) throws InterruptedException {
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next == null)
            throw new AssertionError("no screen started");
        try {
            return startNext(from, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity finished, Activity caller) throws InterruptedException {
        Intent request = startedBy.containsKey(finished) ? startedBy.get(finished) : new Intent(caller, finished.getClass());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle(2);
    }

    public static void idle() throws InterruptedException {
        idle(200);
    }

    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(50);
    }

    /** Lets background requests finish and their answers be drawn. */
    public static void settle(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end)
            idle();
    }

    /** Waits for background requests until the condition holds (or fails after the time). */
    public static void waitUntil(int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean())
                return;
        }
        throw new AssertionError("not done within " + seconds + " s");
    }

    /** Waits until a visible text under view is text (or the time is up). */
    public static boolean waitForText(View view, String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (texts(view).contains(text))
                return true;
            idle();
        }
        return texts(view).contains(text);
    }

    public static boolean waitForText(Activity activity, String text, int seconds) throws InterruptedException {
        return waitForText(activity.getWindow().getDecorView(), text, seconds);
    }

    /** The visible texts under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The visible texts under view, one a line. */
    public static String screenText(View view) {
        StringBuilder b = new StringBuilder();
        for (String text : texts(view))
            b.append(text).append('\n');
        return b.toString();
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

    /** The rows of a RecyclerView's adapter, each bound as the list binds it (off screen rows too). */
    @SuppressWarnings("unchecked")
    public static List<View> boundRows(androidx.recyclerview.widget.RecyclerView rv) {
        List<View> rows = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> a =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) rv.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            rows.add(h.itemView);
        }
        return rows;
    }

    /** The first visible text field under view, or null. */
    public static android.widget.EditText firstEditText(View view) {
        if (view instanceof android.widget.EditText && view.getVisibility() == View.VISIBLE)
            return (android.widget.EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText e = firstEditText(((ViewGroup) view).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    /** The visible view whose text is text, or null. */
    public static View findText(View view, String text) {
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

    /** Taps the clickable view that holds the visible text (a list row, a tile, a button). */
    public static void tapText(View root, String text) throws InterruptedException {
        View v = findText(root, text);
        if (v == null)
            throw new AssertionError("no text " + text + " in " + texts(root));
        while (v != null && !v.hasOnClickListeners())
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null)
            throw new AssertionError("nothing to tap at " + text);
        v.performClick();
        settle(2);
    }

    public static void tapText(Activity activity, String text) throws InterruptedException {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** In the alerts list (AlertActivity), taps the row of the alert with this title. */
    public static void tapAlert(HomeScreen home, String title) throws InterruptedException {
        ListView list = (ListView) ((ViewGroup) home.findViewById(R.id.LLlist)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, title) != null) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                settle(3);
                return;
            }
        }
        throw new AssertionError("no alert " + title);
    }

    /** The dialog on top while it shows, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of the dialog on top, or "" without one. */
    public static String lastDialog() {
        return dialog() == null ? "" : screenText(dialog().getWindow().getDecorView());
    }

    /** Taps the positive button of the dialog on top (the app's CustomDialog). */
    public static void confirmDialog() throws InterruptedException {
        View[] ok = new View[1];
        waitUntil(10, () -> (ok[0] = positiveButton()) != null);
        ok[0].performClick();
        settle(1);
    }

    /** The positive button of the newest showing dialog that has one, or null. */
    private static View positiveButton() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.btn_positive) != null)
                return shown.get(i).findViewById(R.id.btn_positive);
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
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
