package com.ElneZa.MemberSuite.orginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An event's handouts (the event home's MH_HANDOUTS item opens AllHandoutsFragment). The event's
 * sessions and handouts come from the events part; here the test stores them on the device as
 * the event download would, for an event DEMO27.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoutsTest {

    @After
    public void stop() {
        OrgApp.stop();
    }

    private static AllHandoutsFragment openHandouts(HomeScreen home, String user) throws Exception {
        AppSharedPref.putString(AppSharedPref.UserID, user);
        AppSharedPref.putString("EventCode", "DEMO27");
        EventsDB db = new EventsDB(home);
        db.ExecuteQuery("create table if not exists Session_DEMO27 (SESSION text, TITLE text, BEGIN_DATE_TIME text)");
        db.ExecuteQuery("insert into Session_DEMO27 values ('S1', 'Opening keynote', '2027-03-01T09:00:00')");
        db.ExecuteQuery("insert into Session_DEMO27 values ('S2', 'Workshop', '2027-03-01T14:00:00')");
        db.ExecuteQuery("create table if not exists HandOut_DEMO27 (TITLE text, HANDOUT text, SESSION_OR_EXB text, ADDL_SECURITY text, HANDOUT_ID text,"
                + " HANDOUT_TYPE text, REG_REQUIRED text, REG_REQUIRED_SES text, ROW_NUM text)");
        db.ExecuteQuery("insert into HandOut_DEMO27 values ('Keynote agenda', '" + appserverFile("workshop-slides.pdf") + "', 'S1', 'false', 'H1', 'S', 'false', 'false', '1')");
        db.ExecuteQuery("insert into HandOut_DEMO27 values ('Workshop slides', '" + appserverFile("workshop-slides.pdf") + "', 'S2', 'true', 'H2', 'S', 'false', 'false', '2')");
        db.close();
        ((MainFragment) home.mTabStacker.getCurrentTopFragment()).ShowDetailView(new AllHandoutsFragment(), "Handouts");
        OrgApp.settle(2);
        return (AllHandoutsFragment) home.mTabStacker.getCurrentTopFragment();
    }

    private static String appserverFile(String name) {
        return com.ElneZa.MemberSuite.utility.Constants.WsMainURL + "/Files/" + name;
    }

    private static void tap(AllHandoutsFragment handouts, int row) throws InterruptedException {
        RecyclerView list = handouts.recyclerView;
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(row));
        list.getAdapter().bindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.fileGroup).performClick();
        OrgApp.settle(3);
    }

    @Test
    public void aClearedMemberDownloadsAndOpensASecuredHandout() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        AllHandoutsFragment handouts = openHandouts(home, "1001");
        assertEquals(2, handouts.recyclerView.getAdapter().getItemCount());
        String shown = OrgApp.screenText(handouts.getView());
        assertTrue(shown, shown.contains("Keynote agenda") && shown.contains("Workshop slides"));

        tap(handouts, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Workshop slides", open.getStringExtra("header"));
    }

    @Test
    public void aSecuredHandoutIsRefusedWhenTheServerRejectsTheCode() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        AllHandoutsFragment handouts = openHandouts(home, "1002");
        tap(handouts, 1);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        String shown = OrgApp.screenText(alert.getWindow().getDecorView());
        assertTrue(shown, shown.contains("The access code for this handout has not been accepted"));
    }
}
