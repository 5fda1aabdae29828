package com.ElneZa.MemberSuite.Events;

import com.ElneZa.MemberSuite.HomeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ExploreEventsTest {
    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void explore() throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(3);
        System.out.println("EVENTS: " + EventsAppDriver.texts(home.getWindow().getDecorView()));
        NewEventsActivity list = (NewEventsActivity) EventsAppDriver.top(home);
        System.out.println("LISTED: " + EventsAppDriver.listedEvents(list));
        EventsAppDriver.tapEvent(list, "Annual Conference 2027");
        EventsAppDriver.settle(8);
        System.out.println("TOP: " + EventsAppDriver.top(home));
        System.out.println("DASH: " + EventsAppDriver.texts(home.getWindow().getDecorView()));
        android.database.sqlite.SQLiteDatabase db = new com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase(home).getReadableDatabase();
        android.database.Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null);
        while (c.moveToNext()) { android.database.Cursor n = db.rawQuery("select count(*) from \"" + c.getString(0) + "\"", null); n.moveToFirst(); System.out.println("TABLE " + c.getString(0) + " " + n.getInt(0)); n.close(); }
    }
}
