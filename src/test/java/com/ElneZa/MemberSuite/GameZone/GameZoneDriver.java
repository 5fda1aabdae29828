package com.ElneZa.MemberSuite.GameZone;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.bean.NewEventInfo;

import appserver.AppServer;

/** Reaches an event's home as a signed-in member and taps what a user taps there (game zone, smart scan). */
final class GameZoneDriver {

    private GameZoneDriver() {
    }

    /** Starts (with the GAMIFICATION licence when asked), signs alice in and opens the Winter Policy Forum's home. */
    static HomeScreen openEventHome(boolean gamification) throws Exception {
        return openEventHome(gamification, "alice");
    }

    /** The same, signed in as this member (password demo1234). */
    static HomeScreen openEventHome(boolean gamification, String loginId) throws Exception {
        EventsAppDriver.startServer();
        if (gamification)
            AppServer.grantLicence("GAMIFICATION");
        HomeScreen home = EventsAppDriver.startApp();
        signIn(home, loginId, "demo1234");
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(2);
        tapEvent((NewEventsActivity) EventsAppDriver.top(home), "Winter Policy Forum");
        EventsAppDriver.settle(6);
        return home;
    }

    /** Signs in through the menu's "Sign in" item and the login screen, as a member does. */
    static void signIn(HomeScreen home, String loginId, String password) throws Exception {
        EventsAppDriver.openFromMore(home, "Sign in");
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        com.ElneZa.MemberSuite.Member.LogInActivity login = org.robolectric.Robolectric
                .buildActivity(com.ElneZa.MemberSuite.Member.LogInActivity.class, intent).setup().get();
        EventsAppDriver.settle(1);
        ((android.widget.TextView) login.findViewById(com.ElneZa.MemberSuite.R.id.edit_LoginID)).setText(loginId);
        ((android.widget.TextView) login.findViewById(com.ElneZa.MemberSuite.R.id.edit_Password)).setText(password);
        login.findViewById(com.ElneZa.MemberSuite.R.id.btn_LoginIn).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++)
            EventsAppDriver.idle(200);
        org.robolectric.Shadows.shadowOf(home).receiveResult(new android.content.Intent(home, login.getClass()),
                org.robolectric.Shadows.shadowOf(login).getResultCode(), org.robolectric.Shadows.shadowOf(login).getResultIntent());
        EventsAppDriver.settle(2);
    }

    static void tapEvent(NewEventsActivity list, String title) throws InterruptedException {
        RecyclerView rv = list.recyclerView;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            RecyclerView.ViewHolder holder = null;
            for (int n = 0; n < 20 && holder == null; n++) {
                EventsAppDriver.idle(100);
                holder = rv.findViewHolderForAdapterPosition(i);
            }
            View card = holder == null ? null : holder.itemView.findViewById(com.ElneZa.MemberSuite.R.id.card_view_event);
            if (card != null && title.equals(((NewEventInfo) card.getTag()).TITLE)) {
                card.performClick();
                EventsAppDriver.settle(1);
                return;
            }
        }
        throw new AssertionError("no event row " + title);
    }

    /** Taps the clickable view that holds the visible text. */
    static void tapText(Activity activity, String text) throws InterruptedException {
        View v = EventsAppDriver.findText(activity.getWindow().getDecorView(), text);
        if (v == null)
            throw new AssertionError("no text " + text + " in " + EventsAppDriver.texts(activity.getWindow().getDecorView()));
        while (v != null && !v.hasOnClickListeners())
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null)
            throw new AssertionError("nothing to tap at " + text);
        v.performClick();
        EventsAppDriver.settle(2);
    }

    static java.util.List<String> shown(Activity activity) {
        return EventsAppDriver.texts(activity.getWindow().getDecorView());
    }
}
