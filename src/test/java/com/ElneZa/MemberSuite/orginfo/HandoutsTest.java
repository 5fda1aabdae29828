/*
 * Reaches an event's handouts through EventsAppDriver and checks the same handout twice. For the
 * first member, tapping it starts no activity and shows an alert. After OrgApp.signIn switches to
 * a member the server accepts, the same tap opens PdfViewerActivity. The window qualifier gives
 * every test a fixed, tall screen size.
 */
package com.ElneZa.MemberSuite.orginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An event's handouts: the event home's MH_HANDOUTS item (ANNUAL27's "Handouts") opens
 * AllHandoutsFragment with the handouts the event download stored; H2 needs the server's check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HandoutsTest {

    @After
    public void stop() {
        OrgApp.stop();
    }

    /**
     * Creates and binds a view holder for the row directly, so any row can be tapped whether or
     * not the RecyclerView has laid it out; the click then settles the pending work.
     */
    private static void tap(AllHandoutsFragment handouts, int row) throws InterruptedException {
        RecyclerView list = handouts.recyclerView;
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(row));
        list.getAdapter().bindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.fileGroup).performClick();
        OrgApp.settle(3);
    }

    @Test
    public void aSecuredHandoutFromTheEventHomeIsRefusedToAMemberTheServerRejectsAndOpensForOneItClears() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("bob", "Annual Conference 2027");
        EventsAppDriver.tapText(home, "Handouts");
        OrgApp.settle(2);
        AllHandoutsFragment handouts = (AllHandoutsFragment) home.mTabStacker.getCurrentTopFragment();
        // Both handouts come from the event download, so the count is known before anything is
        // tapped.
        assertEquals(2, handouts.recyclerView.getAdapter().getItemCount());
        String shown = OrgApp.screenText(handouts.getView());
        assertTrue(shown, shown.contains("Keynote slides") && shown.contains("Privacy checklist"));

        tap(handouts, 1);
        // No started activity means the viewer was not opened for this member; the refusal appears
        // only as the dialog read next.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        shown = OrgApp.screenText(alert.getWindow().getDecorView());
        assertTrue(shown, shown.contains("The access code for this handout has not been accepted"));

        OrgApp.signIn(); // alice, whom the server clears for H2
        tap(handouts, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
        // The viewer receives the handout's title in the "header" extra.
        assertEquals("Privacy checklist", open.getStringExtra("header"));
    }
}
