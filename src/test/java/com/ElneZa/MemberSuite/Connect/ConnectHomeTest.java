package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.HomeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectHomeTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void connectHomeShowsItsTabs() throws Exception {
        HomeScreen home = ConnectApp.start();
        ConnectFeedFragment connect = ConnectApp.openConnect(home);
        ConnectApp.dump(connect);
    }
}
