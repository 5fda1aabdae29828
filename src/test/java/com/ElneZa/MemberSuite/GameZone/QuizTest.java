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

import appserver.AppServer;

/**
 * Job 1, the quiz: the member answers the game's quiz; the server scores the answers, a wrong
 * answer earns no points, the right one earns its marks, and the points go to their board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class QuizTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void aWrongAnswerEarnsNoPointsAndARightOneItsMarks() throws Exception {
        HomeScreen home = GameZoneDriver.openEventHome(true);
        GameZoneDriver.tapText(home, "Game Zone");
        GameZoneDriver.tapText(home, "Policy Challenge");
        home.findViewById(R.id.card_Quiz).performClick();
        EventsAppDriver.settle(4);

        // question 1: "The Senate" is wrong; question 2: "Five" is right (10 marks)
        choose(home, "The Senate");
        home.findViewById(R.id.txtNext).performClick();
        EventsAppDriver.settle(1);
        choose(home, "Five");
        home.findViewById(R.id.txtNext).performClick();
        EventsAppDriver.settle(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_negative).performClick();
        EventsAppDriver.settle(3);

        String earned = String.valueOf(((android.widget.TextView) home.findViewById(R.id.txt_point_earned)).getText());
        assertTrue(earned, earned.contains("\n10\n"));
        String board = EventsAppDriver.post("/GetData", com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody("GetMyboard", "",
                com.ElneZa.MemberSuite.utility.CommonFunctions.getMyBoardParam("G1")), "1001");
        assertTrue(board, board.contains("<POINTS>10</POINTS>") && board.contains("Quiz answers"));
    }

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
