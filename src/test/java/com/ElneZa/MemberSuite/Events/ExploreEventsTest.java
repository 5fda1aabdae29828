package com.ElneZa.MemberSuite.Events;

import com.ElneZa.MemberSuite.HomeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreEventsTest {
    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void explore() throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        System.out.println("HOME: " + EventsAppDriver.texts(home.getWindow().getDecorView()));
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(4);
        System.out.println("TOP: " + EventsAppDriver.top(home));
        System.out.println("EVENTS: " + EventsAppDriver.texts(home.getWindow().getDecorView()));
        NewEventsActivity ev = (NewEventsActivity) EventsAppDriver.top(home);
        for (android.view.View p = ev.recyclerView; p != null; p = p.getParent() instanceof android.view.View ? (android.view.View) p.getParent() : null)
            System.out.println("UP " + p.getClass().getSimpleName() + " " + (p.getId() > 0 ? home.getResources().getResourceEntryName(p.getId()) : "") + " h=" + p.getHeight() + " vis=" + p.getVisibility() + " lp=" + (p.getLayoutParams() == null ? "" : p.getLayoutParams().height));
        android.view.ViewGroup root = (android.view.ViewGroup) ev.getView();
        for (int i = 0; i < root.getChildCount(); i++) { android.view.View c = root.getChildAt(i); System.out.println("CHILD " + c.getClass().getSimpleName() + " " + (c.getId() > 0 ? home.getResources().getResourceEntryName(c.getId()) : "") + " h=" + c.getHeight() + " vis=" + c.getVisibility()); }
        System.out.println("TAB " + ev.CurrentTab + " rv " + ev.recyclerView + " adapter " + (ev.recyclerView == null ? null : ev.recyclerView.getAdapter()) + " count " + (ev.recyclerView == null || ev.recyclerView.getAdapter() == null ? -1 : ev.recyclerView.getAdapter().getItemCount()) + " parent " + (ev.recyclerView == null ? null : ev.recyclerView.getParent()) + " h " + (ev.recyclerView == null ? 0 : ev.recyclerView.getHeight()) + " children " + (ev.recyclerView == null ? 0 : ev.recyclerView.getChildCount()));
    }
}
