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
        System.out.println("TOP " + ConnectApp.top(home));
        System.out.println("TEXTS " + ConnectApp.texts(home.getWindow().getDecorView()));
        System.out.println("USER " + com.ElneZa.MemberSuite.AppSharedPref.getUserID());
        com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter a = (com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter) connect.view_pager.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            System.out.println("PAGE " + i + " " + a.getFragment(i) + " " + (a.getFragment(i) == null || a.getFragment(i).getView() == null ? "" : ConnectApp.texts(a.getFragment(i).getView())));
    }
}
