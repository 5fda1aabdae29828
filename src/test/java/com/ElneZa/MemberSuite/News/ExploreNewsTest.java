package com.ElneZa.MemberSuite.News;

import com.ElneZa.MemberSuite.HomeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreNewsTest {
    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void explore() throws Exception {
        NewsAppDriver.startServer();
        System.out.println("SRV: " + NewsAppDriver.post("/GetData", com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody("GetMemberAlerts", "", com.ElneZa.MemberSuite.utility.CommonFunctions.getMemberAlertParam("x|Android", "1900-01-01", "0")), "1001"));
        HomeScreen home = NewsAppDriver.startApp();
        NewsAppDriver.signIn(home, "alice", "demo1234");
        System.out.println("HOME: " + NewsAppDriver.texts(home.getWindow().getDecorView()));
        NewsAppDriver.tapBottomItem(home, "News");
        NewsAppDriver.settle(3);
        System.out.println("TOP: " + NewsAppDriver.top(home));
        System.out.println("NEWS: " + NewsAppDriver.texts(home.getWindow().getDecorView()));
        androidx.recyclerview.widget.RecyclerView rv = home.findViewById(com.ElneZa.MemberSuite.R.id.recycler_view);
        rv.getChildAt(0).findViewById(com.ElneZa.MemberSuite.R.id.card_event).performClick();
        NewsAppDriver.settle(4);
        System.out.println("TOP: " + NewsAppDriver.top(home));
        System.out.println("DETAIL: " + NewsAppDriver.texts(home.getWindow().getDecorView()));
    }
}
