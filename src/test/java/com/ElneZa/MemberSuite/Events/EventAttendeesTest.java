package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * Job 4: with Connect licensed, the event home's Attendees item lists the event's attendees
 * (Connect's list); a row opens that attendee's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class EventAttendeesTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void theEventsAttendeesAreListedAndOneOpensTheirProfile() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("bob", "Winter Policy Forum", "CONNECT");
        EventsAppDriver.tapText(home, "Attendees");
        EventsAppDriver.settle(2);
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof ConnectListFragment);
        ConnectListFragment attendees = (ConnectListFragment) EventsAppDriver.top(home);
        EventsAppDriver.waitForRequests(20);
        // pulled down once the attendees are in, as a member refreshes the list
        attendees.onRefresh();
        EventsAppDriver.waitForRequests(20);
        RecyclerView list = attendees.getView().findViewById(R.id.sectioned_recycler_view);
        EventsAppDriver.waitUntil(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> shown = shown(list);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Alice Admin", "Carol Chapter", "Dave Student")));

        // a row opens that attendee's profile
        rowWith(list, "Dave Student").performClick();
        EventsAppDriver.settle(3);
        Fragment profile = EventsAppDriver.top(home);
        assertTrue(String.valueOf(profile), profile instanceof NewMemberProfile);
        EventsAppDriver.waitUntil(20, () -> EventsAppDriver.texts(profile.getView()).contains("Student | State University"));
    }

    private static List<String> shown(RecyclerView list) throws InterruptedException {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.addAll(EventsAppDriver.texts(row(list, i)));
        return out;
    }

    private static View rowWith(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (EventsAppDriver.texts(row(list, i)).contains(text))
                return row(list, i);
        throw new AssertionError("no row " + text);
    }

    private static View row(RecyclerView rv, int i) throws InterruptedException {
        rv.scrollToPosition(i);
        EventsAppDriver.idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
        return holder == null ? new View(rv.getContext()) : holder.itemView;
    }
}
