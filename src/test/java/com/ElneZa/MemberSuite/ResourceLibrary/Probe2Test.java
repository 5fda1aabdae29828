package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class Probe2Test {
    @After
    public void stop() {
        AppServer.stop();
    }

    void p(HomeScreen home, String what) {
        System.out.println("TEXTS " + what + " " + ResLibRun.texts(home.getWindow().getDecorView()));
    }

    @Test
    public void probe() throws Exception {
        HomeScreen home = ResLibRun.start("1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB2");
        ResLibRun.settle(4);
        System.out.println("TOKEN " + AppSharedPref.getResLibToken());
        p(home, "grid");
        home.findViewById(R.id.ll_toggle_list).performClick();
        ResLibRun.settle(3);
        p(home, "list");
        ResLibRun.row(home, "Dues Schedule").findViewById(R.id.img_favorite).performClick();
        ResLibRun.settle(3);
        ResLibRun.selectTab(home, 1);
        ResLibRun.settle(3);
        p(home, "favs");
        ResLibRun.selectTab(home, 0);
        ResLibRun.settle(3);
        home.findViewById(R.id.ll_toggle_list).performClick();
        ResLibRun.settle(3);
        ResLibRun.tap(home, "Member Handbook");
        ResLibRun.settle(5);
        p(home, "detail");
        home.findViewById(R.id.img_download).performClick();
        ResLibRun.settle(5);
        p(home, "detail-dl");
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next != null ? next.getExtras() : null));
        home.onBackPressed();
        ResLibRun.settle(2);
        ResLibRun.selectTab(home, 2);
        ResLibRun.settle(3);
        p(home, "downloaded");
        ResLibRun.selectTab(home, 0);
        ResLibRun.settle(3);
        home.findViewById(R.id.ll_toggle_folder).performClick();
        ResLibRun.settle(3);
        p(home, "folders");
        ResLibRun.tap(home, "Policies");
        ResLibRun.settle(3);
        p(home, "policies");
        ResLibRun.tap(home, "HR Policies");
        ResLibRun.settle(3);
        p(home, "hr");
    }
}
