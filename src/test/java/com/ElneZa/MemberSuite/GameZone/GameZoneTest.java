package com.ElneZa.MemberSuite.GameZone;

import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * Job 1: with the GAMIFICATION licence, a registered member opens the event's game zone, sees
 * its games, opens one and sees their board and the leaderboard computed from the stored points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class GameZoneTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void theGameZoneListsTheEventsGamesAndTheBoards() throws Exception {
        HomeScreen home = GameZoneDriver.openEventHome(true);
        GameZoneDriver.tapText(home, "Game Zone");
        EventsAppDriver.settle(2);
        List<String> shown = GameZoneDriver.shown(home);
        assertTrue(shown.toString(), shown.contains("Policy Challenge") && shown.contains("Exhibit Hall Hunt"));
        assertTrue(shown.toString(), !shown.contains("Conference Quest"));

        GameZoneDriver.tapText(home, "Policy Challenge");
        EventsAppDriver.settle(2);
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof GameZoneHome || home.findViewById(R.id.card_myBoard) != null);
        home.findViewById(R.id.card_myBoard).performClick();
        EventsAppDriver.settle(3);
        shown = GameZoneDriver.shown(home);
        // alice's own points (10 + 5) and her place behind bob's 30 points
        assertTrue(shown.toString(), shown.contains("Checked in at the opening session") && shown.contains("15") && shown.contains("2"));

        home.onBackPressed();
        EventsAppDriver.settle(1);
        home.findViewById(R.id.card_Leaderboard).performClick();
        EventsAppDriver.settle(3);
        shown = GameZoneDriver.shown(home);
        assertTrue(shown.toString(), shown.contains("30") && shown.indexOf("30") < shown.indexOf("15") && shown.indexOf("15") < shown.indexOf("5"));
    }
}
