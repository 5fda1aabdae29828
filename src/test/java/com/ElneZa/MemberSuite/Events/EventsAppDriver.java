/*
 * Helpers the event tests use to move through the app, built on the shared AppDriver steps
 * (settle, idle, top, tapText, signIn). They find and tap event rows in NewEventsActivity's
 * RecyclerView, open an event from HomeScreen's bottom bar, work the sessions calendar popup, read
 * the app's SQLite database directly, and fill in the card payment form. startAndOpenEvent is the
 * usual entry point: it starts the server, starts the app, signs in if a login is given, and then
 * calls openEvent. openEvent waits for both the UI and the event's server requests before it
 * returns.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.view.View;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.HomeScreen;

import com.ElneZa.MemberSuite.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The events tests' way through the app: the shared driver, and the steps of the events list and
 * the event's stored tables.
 */
public final class EventsAppDriver extends AppDriver {

    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private EventsAppDriver() {
    }

    /** The titles of the events the list shows, in order (the list is scrolled row by row). */
    static List<String> listedEvents(NewEventsActivity list) throws InterruptedException {
        // A row whose view holder never appears within eventCard's polling is skipped, so the
        // result can be shorter than the adapter's item count.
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
        // The order matters: settle after each tap, then waitForRequests(30) for the event's
        // downloads, then settle again so screens built from the saved data can draw.
        tapBottomItem(home, "Events");
        settle(2);
        tapEvent((NewEventsActivity) top(home), title);
        settle(2);
        waitForRequests(30);
        settle(2);
    }

    /** The event home's Agenda, its "My" tab and the calendar button: taps the item of the menu it opens (MainFragment's pwMore). */
    static void tapMyScheduleMenu(HomeScreen home, String item) throws InterruptedException {
        tapText(home, "Agenda");
        EventSessionActivity sessions = (EventSessionActivity) top(home);
        // Tab 1 is the sessions screen's "My" tab, which has to be selected before its calendar
        // menu is opened.
        sessions.tabLayout.getTabAt(1).select();
        settle(1);
        tapCalendarMenu(home, item);
    }

    /** On the sessions screen, the calendar button: taps the item of the menu it opens. */
    static void tapCalendarMenu(HomeScreen home, String item) throws InterruptedException {
        home.findViewById(R.id.imgAddCalendar).performClick();
        settle(1);
        // The calendar button opens the pwMore popup; the item is looked up by its text inside the
        // popup's content view.
        findText(((com.ElneZa.MemberSuite.utility.MainFragment) top(home)).pwMore.getContentView(), item).performClick();
    }

    /** The server (with these licences granted) and the app started, the member signed in (login null: a guest), the event with this title opened. */
    public static HomeScreen startAndOpenEvent(String login, String title, String... licences) throws Exception {
        startServer(licences);
        HomeScreen home = startApp();
        // Every seeded login uses the same fixed password.
        if (login != null)
            signIn(home, login, "demo1234");
        openEvent(home, title);
        return home;
    }

    /** Taps the row of the event with this title, as a user taps its card. */
    public static void tapEvent(NewEventsActivity list, String title) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView rv = list.recyclerView;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scans positions in order and taps the first card whose title matches exactly.
            View card = eventCard(rv, i);
            if (card != null && title.equals(((com.ElneZa.MemberSuite.bean.NewEventInfo) card.getTag()).TITLE)) {
                card.performClick();
                settle(1);
                return;
            }
        }
        // Fails the test with the title that was not found, rather than leaving the next step to
        // fail later.
        throw new AssertionError("no event row " + title);
    }

    private static View eventCard(androidx.recyclerview.widget.RecyclerView rv, int position) throws InterruptedException {
        // A RecyclerView binds a view holder only for positions on screen, so scrolling comes
        // before the holder is looked up.
        rv.scrollToPosition(position);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = null;
        // Polls up to 20 times, calling idle(100) before each try. If the position never gets a
        // holder, the method returns null.
        for (int i = 0; i < 20 && holder == null; i++) {
            idle(100);
            holder = rv.findViewHolderForAdapterPosition(position);
        }
        // The tappable part of a row is its card_view_event view, not the whole item view.
        return holder == null ? null : holder.itemView.findViewById(com.ElneZa.MemberSuite.R.id.card_view_event);
    }

    /** Rows in a table of the app's database (-1 when it does not exist). */
    static int rows(String table) {
        // Uses the app's own CustomSQLiteDatabase helper, so the file read is the one the app
        // writes.
        android.database.sqlite.SQLiteDatabase db = new com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The table name is wrapped in double quotes. For a table that does not exist, the query
        // throws a RuntimeException, which the method turns into -1.
        try (android.database.Cursor c = db.rawQuery("select count(*) from \"" + table + "\"", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** One column of the row whose key column has this value ("" when there is none). */
    static String value(String table, String column, String keyColumn, String key) {
        android.database.sqlite.SQLiteDatabase db = new com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The key value is bound as a query argument, while the table and column names are written
        // into the SQL as given.
        try (android.database.Cursor c = db.query(table, new String[]{column}, keyColumn + "=?", new String[]{key}, null, null, null)) {
            // Only the first matching row is read; when no row matches, the method returns "".
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * Fills the card form (event or membership payment screen) as the member types it, then
     * slides the pay slider to its end (what a full swipe sets off) and lets the answer come in.
     */
    public static void payByCard(Activity card) throws Exception {
        // ids and values are parallel arrays: entry i of values goes into field ids[i], so the two
        // must always be changed together.
        int[] ids = {R.id.edit_card_holder_name, R.id.edit_card_holder_address, R.id.edit_card_holder_city, R.id.edit_card_holder_state,
                R.id.edit_card_holder_zip, R.id.edit_card_holder_country, R.id.bt_card_form_card_number, R.id.bt_card_form_expiration, R.id.bt_card_form_cvv};
        String[] values = {"Alice Adams", "1 Main Street", "Boston", "MA", "02110", "US", "4111111111111111", "1230", "123"};
        for (int i = 0; i < ids.length; i++)
            ((android.widget.EditText) card.findViewById(ids[i])).setText(values[i]);
        View slider = card.findViewById(R.id.btnSwipe);
        // The slider keeps its listener in the private field onActiveListener. Reflection reads it
        // and calls onActive directly, which is what a full swipe triggers. getDeclaredField looks
        // only at the slider's own runtime class, so the field must be declared there and not in a
        // superclass.
        java.lang.reflect.Field f = slider.getClass().getDeclaredField("onActiveListener");
        f.setAccessible(true);
        ((com.ElneZa.MemberSuite.utility.OnActiveListener) f.get(slider)).onActive();
        // settle(4) gives the payment answer time to arrive and be shown before the caller checks
        // the outcome.
        settle(4);
    }
}
