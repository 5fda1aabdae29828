package com.ElneZa.MemberSuite.voting;

import static com.ElneZa.MemberSuite.surveys.PollSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/** The Voting module: open and closed votes, vote, see the vote kept; an administrator closes a vote. */
@RunWith(RobolectricTestRunner.class)
public class VotingTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    private static VotingListFragment openVoting(HomeScreen home, String shows) throws InterruptedException {
        openFromMore(home, "Voting");
        VotingListFragment list = (VotingListFragment) top(home);
        waitUntil(20, () -> screenText(list.getView()).contains(shows));
        return list;
    }

    @Test
    public void memberVotesOnAnOpenQuestion() throws Exception {
        HomeScreen home = startSignedIn("bob");
        VotingListFragment list = openVoting(home, "Where should the 2027 conference be held?");
        String shown = screenText(list.getView());
        assertTrue(shown, shown.contains("Approve the minutes of the 2025 annual meeting?"));
        assertFalse("closed votes are not on the Open tab", shown.contains("Raise the yearly dues by 5%?"));
        assertFalse("an unpublished vote is not on the Open tab", shown.contains("Add a student membership category?"));

        clickableWith(list.getView(), "Where should the 2027 conference be held?").performClick();
        settle(1);
        VotingDetailFragment detail = (VotingDetailFragment) top(home);
        waitUntil(20, () -> screenText(detail.getView()).contains("Shelbyville"));
        View submit = home.findViewById(R.id.imgSave);
        assertFalse("nothing chosen yet", submit.isEnabled());
        clickableWith(detail.getView(), "Shelbyville").performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitUntil(20, () -> lastDialog().contains("Vote success"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        settle(1);

        // back on the list, refreshed: the vote is kept for this member
        assertTrue(top(home) == list);
        list.onRefresh();
        waitUntil(20, () -> screenText(list.getView()).contains("Voting submitted"));
        clickableWith(list.getView(), "Where should the 2027 conference be held?").performClick();
        settle(1);
        VotingDetailFragment again = (VotingDetailFragment) top(home);
        waitUntil(20, () -> screenText(again.getView()).contains("Shelbyville"));
        View chosen = clickableWith(again.getView(), "Shelbyville");
        assertTrue(chosen.findViewById(R.id.img_chk_game).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClosedVoteCannotBeVoted() throws Exception {
        HomeScreen home = startSignedIn("bob");
        VotingListFragment list = openVoting(home, "Where should the 2027 conference be held?");
        ChipGroup chips = list.getView().findViewById(R.id.chip_groupCategory);
        clickableWith(chips, "Tab close").performClick();
        waitUntil(20, () -> screenText(list.getView()).contains("Raise the yearly dues by 5%?"));
        String shown = screenText(list.getView());
        assertFalse(shown, shown.contains("Where should the 2027 conference be held?"));
        assertTrue(shown, shown.contains("Voting close"));

        clickableWith(list.getView(), "Raise the yearly dues by 5%?").performClick();
        settle(1);
        VotingDetailFragment detail = (VotingDetailFragment) top(home);
        waitUntil(20, () -> screenText(detail.getView()).contains("Yes"));
        assertTrue(screenText(detail.getView()).contains("Voting close"));
        assertFalse(home.findViewById(R.id.imgSave).isEnabled());
        View no = clickableWith(detail.getView(), "No");
        assertTrue("the options of a closed vote take no tap", no == null || !no.isEnabled());
    }

    @Test
    public void administratorClosesAnOpenVote() throws Exception {
        HomeScreen home = startSignedIn("alice");
        VotingListFragment list = openVoting(home, "Approve the minutes of the 2025 annual meeting?");
        View row = clickableWith(list.getView(), "Approve the minutes of the 2025 annual meeting?");
        View close = row.findViewById(R.id.btn_enable);
        assertTrue(screenText(close).contains("Disable voting"));
        close.performClick();
        waitUntil(20, () -> !screenText(list.getView()).contains("Approve the minutes of the 2025 annual meeting?"));
        // a member sees it among the closed ones
        ChipGroup chips = list.getView().findViewById(R.id.chip_groupCategory);
        clickableWith(chips, "Tab close").performClick();
        waitUntil(20, () -> screenText(list.getView()).contains("Approve the minutes of the 2025 annual meeting?"));
    }
}
