/*
 * Helpers the Connect tests use to reach Connect and to read what its screens show. Every start
 * overload funnels into start(String...), which starts the server with the given licences before
 * the app starts, so the licences are in place from the app's first request. openConnect and
 * openEventItem then click through the UI as a user would. The RecyclerView helpers share one
 * rule: a row's view exists only once it is scrolled into view, and it may be reused when another
 * row is requested. So each row is read right after row() returns it.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The way into Connect for the Connect tests: the stand-in server with the CONNECT licence granted
 * by the test, the app's start to HomeScreen, sign-in through the login screen the Explore list
 * opens, then the Connect row of Explore.
 */
final class ConnectApp extends AppDriver {

    /**
     * Private, because the class holds only static helpers and is never instantiated.
     */
    private ConnectApp() {
    }

    /** Server up with the CONNECT licence for this run; the app reaches HomeScreen. */
    static HomeScreen start() throws Exception {
        return start(true);
    }

    /** As start(), granting the CONNECT licence or not (the demo organisation holds none). */
    static HomeScreen start(boolean connectLicence) throws Exception {
        // An empty array starts the server with no licences at all, so Explore offers no Connect
        // row.
        return connectLicence ? start("CONNECT") : start(new String[0]);
    }

    /** As start(), granting these licences (e.g. CONNECT and HIGHER_LOGIC) for this run. */
    static HomeScreen start(String... licences) throws Exception {
        startServer(licences);
        return startApp();
    }

    /** Signed in as alice, Connect opened from Explore: the Connect host on top of the tab. */
    static ConnectFeedFragment openConnect(HomeScreen home) throws Exception {
        // Sign-in comes before opening the Connect row. The settle lets the first loads finish
        // before the fragment stack is read.
        signIn(home, "alice", "demo1234");
        openFromMore(home, "Connect");
        settle(3);
        return home.getConnectFragmentFromStack();
    }

    /** The bottom bar's Events, the event with this title, then the item of its home with this title. */
    static void openEventItem(HomeScreen home, String event, String item) throws Exception {
        tapBottomItem(home, "Events");
        // The Events tab's top fragment is cast to BaseTabFragment to reach its list; any other
        // top fragment throws ClassCastException.
        androidx.recyclerview.widget.RecyclerView events = ((com.ElneZa.MemberSuite.utility.BaseTabFragment) top(home)).recyclerView;
        // Waits up to 20 seconds for the events to arrive from the server before searching them.
        waitUntil(20, () -> events.getAdapter() != null && events.getAdapter().getItemCount() > 0);
        View card = null;
        // The loop stops at the first row whose texts contain the event title. If no row matches,
        // card stays null and performClick fails the test.
        for (int i = 0; i < events.getAdapter().getItemCount() && card == null; i++)
            if (texts(row(events, i)).contains(event))
                card = row(events, i).findViewById(R.id.card_view_event);
        card.performClick();
        settle(6);
        tapText(home, item);
    }

    /** The showing dialog (of those shown so far) whose texts include this one, or null. */
    static Dialog dialogWith(String text) {
        // Walks every dialog shown since the test began, not just the latest, so an earlier dialog
        // that is still up is also found.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
                return d;
        return null;
    }

    /** The page of the Connect host at this position (0: the forum when forums are on). */
    static Fragment page(ConnectFeedFragment connect, int position) {
        return ((com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter) connect.view_pager.getAdapter()).getFragment(position);
    }

    /** The text each row of a RecyclerView shows in the view with this id, each row bound and laid out in turn. */
    static List<String> column(androidx.recyclerview.widget.RecyclerView rv, int id) throws InterruptedException {
        List<String> out = new ArrayList<String>();
        // row() scrolls to each position in turn. A row that gets no view holder comes back null,
        // and text() then yields an empty string for it.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(text(row(rv, i), id));
        return out;
    }

    /** Row i of a RecyclerView, scrolled into view (the view is reused once another row is asked for). */
    static View row(androidx.recyclerview.widget.RecyclerView rv, int i) throws InterruptedException {
        // Scrolling and then idling the looper makes the RecyclerView lay out and bind the row;
        // without that, off-screen positions have no view holder.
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
        // A missing, hidden or non-text view all read as the empty string, so callers can compare
        // results without null checks.
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? String.valueOf(((TextView) v).getText()) : "";
    }
}
