/*
 * Drives the Feedback activity under Robolectric against the local AppServer, and checks the
 * points string Feedback puts in its result intent. The session tests build Feedback straight from
 * an Intent that carries the survey id, the session code and the IS_Poll flag. The event-poll
 * tests instead tap the forum home's item and capture the intent it starts, or capture nothing
 * when the server refuses. Every submit ends in submitAndConfirm, which taps save, waits for a
 * newly shown dialog's positive button, taps it, and requires Feedback to finish with RESULT_OK.
 */
package com.ElneZa.MemberSuite.Events;

import static com.ElneZa.MemberSuite.surveys.PollSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * Polls and evaluations (Feedback): a session's poll, where a required question holds the submit
 * back and the answers are kept and the points go back; the event's poll from its home's item,
 * which the server refuses once the member has answered it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class SessionPollTest {

    @After
    public void stop() {
        // Runs after every test, failing ones included, so no server started by one test is still
        // running in the next.
        AppServer.stop();
    }

    @Test
    public void memberAnswersASessionPollAndEarnsItsPoints() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("bob", "Annual Conference 2027");
        // the session screen's poll item opens Feedback for the session's poll survey (request 2015)
        Intent poll = new Intent(home, Feedback.class).putExtra("SurveyID", "81").putExtra("SessionCode", "AC101").putExtra("IS_Poll", true);
        // setup() takes the activity through create, start and resume, so the survey request is
        // already under way when this returns.
        Feedback feedback = Robolectric.buildActivity(Feedback.class, poll).setup().get();
        // The questions arrive asynchronously; waitUntil repeats the text check, bounded by its
        // first argument, until the answer text is drawn.
        waitUntil(20, () -> screenText(feedback.getWindow().getDecorView()).contains("Chapter support"));
        // One reference to the save view is kept, so that its enabled state can be compared before
        // and after the required answer.
        View submit = feedback.findViewById(R.id.imgSave);
        // the required question (*) is not answered: the answer of the other one cannot be sent
        clickableWith(feedback.getWindow().getDecorView(), "Policy").performClick();
        // settle lets the click's UI updates run before the enabled state is read.
        EventsAppDriver.settle(1);
        assertFalse(submit.isEnabled());

        // Answering the required question is the only change between the two enabled checks, so it
        // alone turns submit on.
        clickableWith(feedback.getWindow().getDecorView(), "Chapter support").performClick();
        EventsAppDriver.settle(1);
        assertTrue(submit.isEnabled());
        submitAndConfirm(feedback);
        // The Points extra is "SUCCESS|" followed by the points earned, here 10 for the poll.
        assertEquals("SUCCESS|10", shadowOf(feedback).getResultIntent().getStringExtra("Points"));

        // the closing session's evaluation (survey 82): its one answered question earns its own 5 points only
        Intent eval = new Intent(home, Feedback.class).putExtra("SurveyID", "82").putExtra("SessionCode", "AC301").putExtra("IS_Poll", false);
        // A second Feedback is built from the same home; with IS_Poll false it takes the
        // evaluation path.
        Feedback evaluation = Robolectric.buildActivity(Feedback.class, eval).setup().get();
        waitUntil(20, () -> screenText(evaluation.getWindow().getDecorView()).contains("Very useful"));
        clickableWith(evaluation.getWindow().getDecorView(), "Very useful").performClick();
        EventsAppDriver.settle(1);
        submitAndConfirm(evaluation);
        assertEquals("SUCCESS|5", shadowOf(evaluation).getResultIntent().getStringExtra("Points"));
    }

    @Test
    public void memberAnswersTheEventPollFromTheEventHome() throws Exception {
        // Signs in and opens the forum through the driver's separate steps, not through
        // startAndOpenEvent.
        HomeScreen home = winterForum("bob");
        // the item checks with the server that the member may answer (EvalValidation), then opens the poll (request 2015)
        EventsAppDriver.tapText(home, "Forum Poll");
        // A one-element array lets the lambda store the intent it found, because lambdas can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] poll = new ShadowActivity.IntentForResult[1];
        // Each call takes the next recorded start-for-result; the wait keeps taking them until one
        // targets Feedback, and any others are dropped.
        waitUntil(20, () -> (poll[0] = shadowOf(home).getNextStartedActivityForResult()) != null && poll[0].intent.getComponent().getClassName().equals(Feedback.class.getName()));
        ShadowActivity.IntentForResult started = poll[0];
        // Robolectric only records the started intent, so the test builds Feedback itself from the
        // captured one.
        Feedback feedback = Robolectric.buildActivity(Feedback.class, started.intent).setup().get();
        waitUntil(20, () -> texts(feedback.getWindow().getDecorView()).contains("State officials"));
        clickableWith(feedback.getWindow().getDecorView(), "State officials").performClick();
        EventsAppDriver.settle(1);
        submitAndConfirm(feedback);
        assertEquals("SUCCESS|5", shadowOf(feedback).getResultIntent().getStringExtra("Points"));

        // Hands Feedback's result back to the home as if it had returned, and that result is what
        // makes the home show "Eval comp".
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(feedback).getResultIntent());
        EventsAppDriver.settle(2);
        assertTrue(EventsAppDriver.texts(home.getWindow().getDecorView()).contains("Eval comp"));
    }

    @Test
    public void theEventPollAMemberHasAnsweredIsRefused() throws Exception {
        HomeScreen home = winterForum("carol");
        EventsAppDriver.tapText(home, "Forum Poll");
        // For carol the refusal arrives as a dialog after the server check, not as an opened poll.
        waitUntil(20, () -> lastDialog().contains("You have already answered this poll."));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Passes whether nothing was started or something other than Feedback was.
        assertTrue(started == null || !started.intent.getComponent().getClassName().equals(Feedback.class.getName()));
    }

    /**
     * Uses the fixed password shared by the demo logins; only the login differs between callers.
     */
    private static HomeScreen winterForum(String loginId) throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.signIn(home, loginId, "demo1234");
        EventsAppDriver.openEvent(home, "Winter Policy Forum");
        return home;
    }

    /** Sends the answers and taps OK on the success alert (a dialog shown after the submit, with the positive button). */
    private static void submitAndConfirm(Feedback feedback) throws InterruptedException {
        // Dialogs shown before the click are counted, so the search below looks only at those
        // shown after it; an older dialog with a positive button would otherwise be matched.
        int before = ShadowDialog.getShownDialogs().size();
        feedback.findViewById(R.id.imgSave).performClick();
        View[] ok = new View[1];
        waitUntil(20, () -> {
            java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
            // Stops at the first new dialog that is still showing.
            for (int i = before; i < shown.size() && ok[0] == null; i++)
                if (shown.get(i).isShowing())
                    ok[0] = shown.get(i).findViewById(R.id.btn_positive);
            return ok[0] != null;
        });
        ok[0].performClick();
        EventsAppDriver.settle(1);
        // The OK tap must finish the activity with RESULT_OK, which is the code the home's result
        // handling receives.
        assertTrue(feedback.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
    }
}
