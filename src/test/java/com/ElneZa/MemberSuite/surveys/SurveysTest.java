/*
 * Walks a signed-in member through a survey: the list, enrolling, answering one question, its
 * reference sheet, and then the counts and score. openSurveys and openSurvey open a screen and
 * then call waitUntil, with a limit of 20, until text appears that is only there once the server
 * has answered. top(home) gives the fragment now on top and is used to check where each back press
 * leads. AppServer.stop after each test ends the server that startSignedIn started.
 */
package com.ElneZa.MemberSuite.surveys;

import static com.ElneZa.MemberSuite.surveys.PollSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/** The Surveys module: enrol, answer a question, see its reference and the summary and score. */
@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /**
     * Waits for a known survey title so the list is filled before it is returned.
     */
    private static SurveyListingFragment openSurveys(HomeScreen home) throws InterruptedException {
        openFromMore(home, "Surveys");
        SurveyListingFragment list = (SurveyListingFragment) top(home);
        waitUntil(20, () -> screenText(list.getView()).contains("Ethics refresher 2026"));
        return list;
    }

    /**
     * Waits for text starting with "Que ", which appears once the questions are listed.
     */
    private static SurveyDetailFragment openSurvey(HomeScreen home, SurveyListingFragment list, String title) throws InterruptedException {
        clickableWith(list.getView(), title).performClick();
        settle(1);
        SurveyDetailFragment detail = (SurveyDetailFragment) top(home);
        waitUntil(20, () -> screenText(detail.getView()).contains("Que "));
        return detail;
    }

    @Test
    public void memberEnrolsAnswersAndSeesTheScore() throws Exception {
        HomeScreen home = startSignedIn("bob");
        SurveyListingFragment list = openSurveys(home);
        // not enrolled yet: the survey does not open, the enrol button shows
        clickableWith(list.getView(), "Ethics refresher 2026").performClick();
        settle(1);
        assertTrue(top(home) == list);
        View row = clickableWith(list.getView(), "Ethics refresher 2026");
        row.findViewById(R.id.btn_detail).performClick();
        // After enrolment, the row counts all three questions as unanswered.
        waitUntil(20, () -> screenText(list.getView()).contains("3 Unanswered"));

        SurveyDetailFragment detail = openSurvey(home, list, "Ethics refresher 2026");
        assertTrue(screenText(detail.getView()).contains("0 Answered"));
        // questions come last first: the member scrolls down to question 1
        ((RecyclerView) detail.getView().findViewById(R.id.recycler_view)).scrollToPosition(2);
        waitUntil(20, () -> screenText(detail.getView()).contains("A board member's company bids"));
        clickableWith(detail.getView(), "A board member's company bids").performClick();
        settle(1);
        SurveyQueDetailFragment que = (SurveyQueDetailFragment) top(home);
        waitUntil(20, () -> screenText(que.getView()).contains("Declare the interest and abstain"));
        assertTrue("the question's own file", screenText(que.getView()).contains("Code of ethics"));

        // txtSubmit is looked up on home, not inside the question's view.
        View submit = home.findViewById(R.id.txtSubmit);
        assertFalse("nothing chosen: the answer cannot be submitted", submit.isEnabled());
        // Choosing an option is what enables submit.
        clickableWith(que.getView(), "Declare the interest and abstain").performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Waiting on the latest dialog's text covers the server's reply to the submission.
        waitUntil(20, () -> lastDialog().contains("Correct alert"));
        assertTrue(screenText(que.getView()).contains("Correct answer"));

        // Review: the reference sheet opens with its files
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        settle(1);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(que.getView().findViewById(R.id.bottom_sheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertTrue(screenText(que.getView().findViewById(R.id.llRefAttachments)).contains("Code of ethics, section 3"));

        // back twice: the sheet closes, then the survey shows the new counts
        home.onBackPressed();
        settle(1);
        assertTrue(top(home) == que);
        home.onBackPressed();
        settle(1);
        assertTrue(top(home) == detail);
        waitUntil(20, () -> screenText(detail.getView()).contains("1 Answered"));
        String shown = screenText(detail.getView());
        assertTrue(shown, shown.contains("1 Correct"));
        // 1.50 is the score shown for the single correct answer.
        assertTrue(shown, shown.contains("1.50"));
    }

    @Test
    public void theSummaryCountsTheSavedAnswers() throws Exception {
        // carol has answered question 1 right and question 2 wrong (SaveSurveyQue)
        HomeScreen home = startSignedIn("carol");
        SurveyListingFragment list = openSurveys(home);
        // One of the three questions is unanswered, since this member has two saved answers.
        assertTrue(screenText(list.getView()).contains("1 Unanswered"));
        SurveyDetailFragment detail = openSurvey(home, list, "Ethics refresher 2026");
        String shown = screenText(detail.getView());
        assertTrue(shown, shown.contains("2 Answered"));
        assertTrue(shown, shown.contains("1 Correct"));
        // "Tab incorrect" is the label as the screen shows it, and the chip below is found by the
        // same text.
        assertTrue(shown, shown.contains("1 Tab incorrect"));

        // the survey's information
        View info = detail.getView().findViewById(R.id.btn_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        settle(1);
        SurveyInfoFragment about = (SurveyInfoFragment) top(home);
        android.webkit.WebView page = about.getView().findViewById(R.id.wv_survey_desc);
        // The description reaches the web view later, so the test waits for any loaded data before
        // reading it.
        waitUntil(20, () -> org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Score 70% to receive the certificate"));
        home.onBackPressed();
        settle(1);
        assertTrue(top(home) == detail);

        ChipGroup chips = detail.getView().findViewById(R.id.chip_groupCategory);
        // Selecting the incorrect chip filters the list; the disappearance of "Que 3." shows the
        // filter has been applied.
        clickableWith(chips, "Tab incorrect").performClick();
        waitUntil(20, () -> !screenText(detail.getView()).contains("Que 3."));
        shown = screenText(detail.getView());
        // Only the wrongly answered question remains, and the correctly answered one is gone.
        assertTrue(shown, shown.contains("Which gifts may a member accept"));
        assertFalse(shown, shown.contains("A board member's company bids"));
    }
}
