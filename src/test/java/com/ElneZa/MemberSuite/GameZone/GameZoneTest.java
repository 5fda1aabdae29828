/*
 * Two tests sign alice in to the Winter Policy Forum with the GAMIFICATION licence and walk the
 * game zone, whose cards are all found through the home activity. The first test checks which
 * games are listed, then opens Policy Challenge's board, leaderboard and rules cards in turn,
 * pressing back between cards to return to the game's home. The second test picks answers with
 * choose, confirms, and checks both the points shown and the server's G1 board. Each test's state
 * lives on the AppServer, which is stopped after every test.
 */
package com.ElneZa.MemberSuite.GameZone;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import appserver.AppServer;

/**
 * With the GAMIFICATION licence, a registered member opens the event's game zone, sees
 * its games, opens one and sees their board and the leaderboard computed from the stored points;
 * answers the game's quiz, where the server scores the answers (a wrong one earns nothing).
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
        HomeScreen home = EventsAppDriver.startAndOpenEvent("alice", "Winter Policy Forum", "GAMIFICATION");
        EventsAppDriver.tapText(home, "Game Zone");
        EventsAppDriver.settle(2);
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Policy Challenge") && shown.contains("Exhibit Hall Hunt"));
        // A game that belongs to no game of this event's zone must be left out of the list.
        assertTrue(shown.toString(), !shown.contains("Conference Quest"));

        EventsAppDriver.tapText(home, "Policy Challenge");
        EventsAppDriver.settle(2);
        // The check accepts either GameZoneHome on top or the board card already present, and the
        // card is needed for the next step.
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof GameZoneHome || home.findViewById(R.id.card_myBoard) != null);
        home.findViewById(R.id.card_myBoard).performClick();
        EventsAppDriver.settle(3);
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        // alice's own points (10 + 5) and her place behind bob's 30 points
        assertTrue(shown.toString(), shown.contains("Checked in at the opening session") && shown.contains("15") && shown.contains("2"));

        // Back returns to the game's home, where the other cards are.
        home.onBackPressed();
        EventsAppDriver.settle(1);
        home.findViewById(R.id.card_Leaderboard).performClick();
        EventsAppDriver.settle(3);
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        // indexOf takes each number's first occurrence, so the board must list 30, then 15, then 5
        // from the top.
        assertTrue(shown.toString(), shown.contains("30") && shown.indexOf("30") < shown.indexOf("15") && shown.indexOf("15") < shown.indexOf("5"));

        // the game's rules: how points are earned in it
        home.onBackPressed();
        EventsAppDriver.settle(1);
        home.findViewById(R.id.card_rules).performClick();
        EventsAppDriver.settle(3);
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        // Only this game's rules are shown: the booth-visit rule appears and the QR-code rule does
        // not.
        assertTrue(shown.toString(), shown.contains("Visit an exhibitor's booth") && !shown.contains("Scan a booth's QR code"));
    }

    @Test
    public void aWrongAnswerEarnsNoPointsAndARightOneItsMarks() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("alice", "Winter Policy Forum", "GAMIFICATION");
        EventsAppDriver.tapText(home, "Game Zone");
        EventsAppDriver.tapText(home, "Policy Challenge");
        home.findViewById(R.id.card_Quiz).performClick();
        EventsAppDriver.settle(4);

        // question 1: "The Senate" is wrong; question 2: "Five" is right (10 marks)
        choose(home, "The Senate");
        home.findViewById(R.id.txtNext).performClick();
        EventsAppDriver.settle(1);
        choose(home, "Five");
        home.findViewById(R.id.txtNext).performClick();
        EventsAppDriver.settle(1);
        // After the last question a confirm dialog appears, and its negative button is the one
        // tapped to go on to the score.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_negative).performClick();
        EventsAppDriver.settle(3);

        String earned = String.valueOf(((android.widget.TextView) home.findViewById(R.id.txt_point_earned)).getText());
        // The number sits on its own line in the text, so "\n10\n" matches 10 exactly and not,
        // say, 100.
        assertTrue(earned, earned.contains("\n10\n"));
        String board = EventsAppDriver.post("/GetData", com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody("GetMyboard", "",
                com.ElneZa.MemberSuite.utility.CommonFunctions.getMyBoardParam("G1")), "1001");
        // 10 points equals the right answer's marks alone, so the wrong one added nothing.
        assertTrue(board, board.contains("<POINTS>10</POINTS>") && board.contains("Quiz answers"));
    }

    /**
     * Checks the radio button whose text equals the choice exactly, using contentEquals on the
     * CharSequence, and fails the test if no button matches.
     */
    private static void choose(HomeScreen home, String choice) {
        RadioGroup group = home.findViewById(R.id.rg_quiz_choices);
        for (int i = 0; i < group.getChildCount(); i++)
            if (choice.contentEquals(((RadioButton) group.getChildAt(i)).getText())) {
                ((RadioButton) group.getChildAt(i)).setChecked(true);
                return;
            }
        throw new AssertionError("no choice " + choice);
    }
}
