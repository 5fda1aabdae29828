package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class Probe3Test {
    @After
    public void stop() {
        AppServer.stop();
    }

    void p(HomeScreen home, String what) {
        System.out.println("TEXTS " + what + " " + ResLibRun.texts(home.getWindow().getDecorView()));
    }

    @Test
    public void probe() throws Exception {
        HomeScreen home = ResLibRun.start("1002", "HL_LIBRARY");
        ResLibRun.openMenu(home, "HL_LIBRARY");
        ResLibRun.settle(3);
        p(home, "libs");
        ResLibRun.tap(home, "General Library");
        ResLibRun.settle(3);
        p(home, "general");
        ResLibRun.selectTab(home, 1);
        ResLibRun.settle(3);
        p(home, "favs");
        ResLibRun.selectTab(home, 0);
        ResLibRun.settle(3);
        ResLibRun.tap(home, "General Library");
        ResLibRun.settle(3);
        p(home, "general2");
        ResLibRun.row(home, "Member Handbook").findViewById(R.id.img_favorite).performClick();
        ResLibRun.settle(3);
        ResLibRun.selectTab(home, 1);
        ResLibRun.settle(3);
        p(home, "favs2");
        ResLibRun.tap(home, "Member Handbook");
        ResLibRun.settle(3);
        p(home, "detail");
        ResLibRun.tap(home, "member-handbook.pdf");
        ResLibRun.settle(5);
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next != null ? next.getExtras() : null));
    }
}
