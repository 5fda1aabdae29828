/*
 * One Robolectric test drives QAListActivity and AskQuestionActivity against the AppServer for
 * session AC101 of ANNUAL27. It reads each question's author and vote text, votes one question up
 * and waits for its count to rise, then opens the ask screen from the list. There it tries an
 * empty submit, sends a real question, and returns the ask screen's result code to the list by
 * hand, after which the list shows the new row. rowWith finds a question's row by scrolling the
 * RecyclerView, since only bound rows exist as child views.
 */
package com.ElneZa.MemberSuite.Events;

import static com.ElneZa.MemberSuite.surveys.PollSteps.screenText;
import static com.ElneZa.MemberSuite.surveys.PollSteps.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** A session's Q&A: the questions with their votes, vote one up, ask one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class SessionQATest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void memberSeesVotesAndAsksInASessionsQA() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("bob", "Annual Conference 2027");
        // the session screen's Q&A item (openQA) opens the list for its session
        Intent qa = new Intent(home, QAListActivity.class).putExtra("SESSION", "AC101").putExtra("MEETING", "ANNUAL27");
        // Built directly from an intent holding the session and meeting codes the list loads by.
        QAListActivity list = Robolectric.buildActivity(QAListActivity.class, qa).setup().get();
        waitUntil(20, () -> screenText(list.getWindow().getDecorView()).contains("Which member services will move online first?"));
        String shown = screenText(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("by Carol Chapter"));
        // The plural "2 Votes" here and the singular "1 Vote" below check both label forms.
        assertTrue(shown, shown.contains("2 Votes"));
        assertFalse("an anonymous question names nobody", shown.contains("by Dave"));

        // vote the second question up
        android.view.View row = rowWith(list, "Will dues change in the next ten years?");
        assertTrue(screenText(row).contains("1 Vote"));
        row.findViewById(R.id.imgVote).performClick();
        // The row is looked up again, because after the vote the list may rebind, and the old view
        // could then hold another question.
        waitUntil(20, () -> screenText(rowWith(list, "Will dues change in the next ten years?")).contains("2 Votes"));

        // ask one: an empty question is refused with the app's message, then a real one is sent
        list.findViewById(R.id.btnAskQuestion).performClick();
        // The ask button starts the screen for a result; Robolectric records the intent, and the
        // test builds the activity from it.
        Intent askIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, askIntent).setup().get();
        // Submits while the question field is still empty.
        ask.findViewById(R.id.txt_ask_submit).performClick();
        EventsAppDriver.settle(1);
        assertTrue(com.ElneZa.MemberSuite.surveys.PollSteps.lastDialog().contains("No questions"));
        // The refusal dialog is closed before the real question is typed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((android.widget.TextView) ask.findViewById(R.id.et_ask_question)).setText("Is the plan online?");
        ask.findViewById(R.id.txt_ask_submit).performClick();
        waitUntil(20, ask::isFinishing);
        // The list gets the ask screen's own result code with no data, so any new row has to come
        // from the server.
        shadowOf(list).receiveResult(askIntent, shadowOf(ask).getResultCode(), null);
        waitUntil(20, () -> screenText(list.getWindow().getDecorView()).contains("Is the plan online?"));
        String asked = screenText(rowWith(list, "Is the plan online?"));
        assertTrue(asked, asked.contains("by Bob Member") && asked.matches("(?s).*\\d at \\d\\d:\\d\\d.*")); // date at time
    }

    /** The question's row, scrolled into view. */
    private static android.view.View rowWith(QAListActivity list, String question) {
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.rvQuestion);
        // Walks adapter positions rather than child views, because the RecyclerView holds only the
        // rows currently laid out.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            // Idling the main looper for 100 ms lets the scroll lay out and bind the rows before
            // the children are read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (int c = 0; c < rv.getChildCount(); c++)
                if (screenText(rv.getChildAt(c)).contains(question))
                    return rv.getChildAt(c);
        }
        // Reached only when no bound row contained the text at any position.
        throw new AssertionError("no question " + question);
    }
}
