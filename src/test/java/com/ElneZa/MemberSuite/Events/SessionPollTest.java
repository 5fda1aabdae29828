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
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/** A session's poll (Feedback): a required question holds the submit back; the answers are kept and the points go back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class SessionPollTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void memberAnswersASessionPollAndEarnsItsPoints() throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.signIn(home, "bob", "demo1234");
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(2);
        EventsAppDriver.tapEvent((NewEventsActivity) EventsAppDriver.top(home), "Annual Conference 2027");
        EventsAppDriver.settle(6);
        // the session screen's poll item opens Feedback for the session's poll survey (request 2015)
        Intent poll = new Intent(home, Feedback.class).putExtra("SurveyID", "81").putExtra("SessionCode", "AC101").putExtra("IS_Poll", true);
        Feedback feedback = Robolectric.buildActivity(Feedback.class, poll).setup().get();
        waitUntil(20, () -> screenText(feedback.getWindow().getDecorView()).contains("Chapter support"));
        View submit = feedback.findViewById(R.id.imgSave);
        // the required question (*) is not answered: the answer of the other one cannot be sent
        clickableWith(feedback.getWindow().getDecorView(), "Policy").performClick();
        EventsAppDriver.settle(1);
        assertFalse(submit.isEnabled());

        clickableWith(feedback.getWindow().getDecorView(), "Chapter support").performClick();
        EventsAppDriver.settle(1);
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitUntil(20, () -> !lastDialog().isEmpty());
        // the success alert: the newest shown dialog that has the positive button
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        View ok = null;
        for (int i = shown.size() - 1; i >= 0 && ok == null; i--)
            ok = shown.get(i).findViewById(R.id.btn_positive);
        ok.performClick();
        EventsAppDriver.settle(1);
        assertTrue(feedback.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertEquals("SUCCESS|10", shadowOf(feedback).getResultIntent().getStringExtra("Points"));
    }
}
