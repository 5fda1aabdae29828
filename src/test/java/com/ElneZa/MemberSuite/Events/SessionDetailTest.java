package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
 * A session's detail with its speakers, handout, Q&A, poll and evaluation,
 * a signed-in member's schedule, personal sessions and notes, and the live streams of an event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class SessionDetailTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    private static HomeScreen agenda(boolean signedIn) throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent(signedIn ? "alice" : null, "Annual Conference 2027");
        EventsAppDriver.tapText(home, "Sessions");
        EventsAppDriver.settle(3);
        return home;
    }

    @Test
    public void aSessionShowsItsSpeakers() throws Exception {
        HomeScreen home = agenda(false);
        EventsAppDriver.tapText(home, "Data Privacy for Associations");
        EventsAppDriver.settle(3);

        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("David Chen"));

        // the speaker's page lists the sessions he speaks in
        EventsAppDriver.tapText(home, "David Chen");
        EventsAppDriver.settle(2);
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof EventSpeakerDetail);
        shown = EventsAppDriver.texts(home.findViewById(R.id.ll_sessions));
        assertTrue(shown.toString(), shown.contains("Data Privacy for Associations"));

        // its sub-sessions are listed under it, and one opens its own detail
        home.onBackPressed();
        EventsAppDriver.settle(2);
        shown = EventsAppDriver.texts(home.findViewById(R.id.LLSubSessions));
        assertTrue(shown.toString(), shown.contains("Consent and Member Records") && shown.contains("Breach Response Drill"));
        EventsAppDriver.tapText(home, "Breach Response Drill");
        EventsAppDriver.settle(2);
        // the sub-session's page, naming the session it belongs to
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Sub session details") && shown.contains("Breach Response Drill")
                && shown.contains("Main session") && shown.contains("Data Privacy for Associations"));
    }

    @Test
    public void aSignedInMemberGetsHisScheduleAndSavesANote() throws Exception {
        HomeScreen home = agenda(true);
        // the member's schedule and personal sessions came from the server
        assertEquals("A", EventsAppDriver.value("MySessions_ANNUAL27", "STATUS", "SESSION", "AC101"));
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        EventsAppDriver.settle(2);

        EventsAppDriver.tapText(home, "Data Privacy for Associations");
        EventsAppDriver.settle(3);
        EditText note = home.findViewById(R.id.txtNote);
        note.setText("Check the consent forms");
        home.findViewById(R.id.btnSaveNotes).performClick();
        EventsAppDriver.settle(1);
        // kept in Base64, as its flag says
        assertEquals("1", EventsAppDriver.value("MyNotes_ANNUAL27", "IS_ENCRYPTED", "ITEMID", "AC102"));
        assertEquals("Check the consent forms", new String(java.util.Base64.getDecoder().decode(
                EventsAppDriver.value("MyNotes_ANNUAL27", "NOTES", "ITEMID", "AC102")), java.nio.charset.StandardCharsets.UTF_8));

        // the note is there again when the member comes back to the session
        home.onBackPressed();
        EventsAppDriver.settle(2);
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        EventsAppDriver.settle(2);
        EventsAppDriver.tapText(home, "Data Privacy for Associations");
        EventsAppDriver.settle(3);
        assertEquals("Check the consent forms", ((EditText) home.findViewById(R.id.txtNote)).getText().toString());
    }

    @Test
    public void theDetailsHandoutQAPollAndEvaluationOpenTheirScreens() throws Exception {
        HomeScreen home = agenda(true);
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        EventsAppDriver.settle(2);
        EventsAppDriver.tapText(home, "Opening Keynote: The Next Ten Years");
        EventsAppDriver.settle(3);

        EventsAppDriver.tapText(home, "Keynote slides");
        EventsAppDriver.settle(3);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Keynote slides", opened.getStringExtra("header"));

        home.findViewById(R.id.llSessionQuestion).performClick();
        EventsAppDriver.settle(1);
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(QAListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("AC101", opened.getStringExtra("SESSION"));

        // the server says this member has answered already: no survey opens, its message shows
        home.findViewById(R.id.llSessionPoll).performClick();
        EventsAppDriver.settle(2);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(shownDialogTexts().contains("You have already submitted the evaluation of this session."));

        // the evaluation of a session in the member's schedule opens its survey
        home.onBackPressed();
        EventsAppDriver.settle(2);
        EventsAppDriver.tapText(home, "Wed, March 17");
        EventsAppDriver.tapText(home, "Closing General Session");
        EventsAppDriver.settle(3);
        home.findViewById(R.id.llSessionEval).performClick();
        EventsAppDriver.settle(2);
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Feedback.class.getName(), opened.getComponent().getClassName());
        assertEquals("82", opened.getStringExtra("SurveyID"));
        assertFalse(opened.getBooleanExtra("IS_Poll", true));
    }

    private static List<String> shownDialogTexts() {
        List<String> out = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.isShowing())
                out.addAll(EventsAppDriver.texts(d.getWindow().getDecorView()));
        return out;
    }

    /** The add button of the agenda row that shows this title. */
    private static android.view.View addButtonOf(HomeScreen home, String title) {
        android.view.View v = EventsAppDriver.findText(home.getWindow().getDecorView(), title);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView))
            v = (android.view.View) v.getParent();
        return v.findViewById(R.id.img_add_session);
    }

    @Test
    public void aSessionThatOverlapsTheScheduleIsRefusedWhenTheEventSaysSo() throws Exception {
        // this event blocks overlaps (CONFLICT_CHECK 2); the member's own lunch overlaps Data Privacy
        HomeScreen home = agenda(true);
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        EventsAppDriver.settle(2);

        addButtonOf(home, "Data Privacy for Associations").performClick();
        EventsAppDriver.settle(1);
        assertNotEquals("A", EventsAppDriver.value("MySessions_ANNUAL27", "STATUS", "SESSION", "AC102"));

        // one that overlaps nothing is added
        addButtonOf(home, "Growing Membership in Small Chapters").performClick();
        EventsAppDriver.settle(1);
        assertEquals("A", EventsAppDriver.value("MySessions_ANNUAL27", "STATUS", "SESSION", "AC103"));

        // My sessions shows it, beside the member's own sessions and not the one refused
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        EventsAppDriver.settle(2);
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Growing Membership in Small Chapters"));
        assertTrue(shown.toString(), shown.contains("Lunch with the board"));
        assertTrue(shown.toString(), !shown.contains("Data Privacy for Associations"));

        // her own personal session lists everyone she invited (the creator sees each invitee, a refusal marked)
        EventsAppDriver.tapText(home, "Lunch with the board");
        EventsAppDriver.settle(3);
        shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Bob Member"));
        assertTrue(shown.toString(), shown.contains("Alice Admin Creator"));
        assertTrue(shown.toString(), shown.contains("Carol Chapter"));
    }

    @Test
    public void aLiveStreamOpensItsPage() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent(null, "Winter Policy Forum");
        EventsAppDriver.tapText(home, "Live Streams");
        EventsAppDriver.settle(3);
        assertTrue(String.valueOf(EventsAppDriver.top(home)), EventsAppDriver.top(home) instanceof EventSessionLiveStreamList);
        // the strip opens on the first day still to come (the first day once all are past): her day is picked
        EventsAppDriver.tapText(home, "Tue, December 15");
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Meet the State Officials"));
        // the day strip stands above the list
        assertTrue(shown.toString(), shown.indexOf("Tue, December 15") < shown.indexOf("Meet the State Officials"));
        // sessions without a stream are not listed
        assertTrue(shown.toString(), !shown.contains("Board Open Meeting"));
    }
}
