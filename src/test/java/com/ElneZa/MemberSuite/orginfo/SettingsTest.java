/*
 * Opens the settings screen from HomeScreen's SETTINGS menu and checks that each choice reaches
 * the rest of the app. The language is checked through HomeScreen.getMessage and the screen's
 * labels, and the date format through the blog rows under SOCIAL. The notification switch is
 * checked across a restarted app, and the past-event delete through EventsDB's tables.
 * AndroidSaxParsers is installed before every test; after it, OrgApp is stopped and the parsers
 * are removed. The choose and confirm helpers act on the most recent dialog Robolectric recorded,
 * so each must come after the click that opens that dialog.
 */
package com.ElneZa.MemberSuite.orginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.OrganizationSettingActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Module 10: language, date format, deleting past events. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @org.junit.Before
    public void androidParsers() {
        // Paired with uninstall in stop, so it is in place only while a test of this class runs.
        AndroidSaxParsers.install();
    }

    @After
    public void stop() {
        OrgApp.stop();
        AndroidSaxParsers.uninstall();
    }

    /**
     * Clicks the entry at this index in the latest AlertDialog's list. For example, 1 selects
     * French in the language test and 2 selects YYYY-MM-DD in the date test.
     */
    private static void choose(int item) throws InterruptedException {
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(item);
        OrgApp.settle(1);
    }

    /**
     * Presses the app's own btn_positive in the latest dialog of any kind, not an AlertDialog
     * button.
     */
    private static void confirm() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_positive).performClick();
        OrgApp.settle(1);
    }

    @Test
    public void switchingToFrenchReloadsTheTextsInFrench() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        Fragment settings = OrgApp.openMenu(home, "SETTINGS");
        assertTrue(settings instanceof OrganizationSettingActivity);
        // English before the switch, so the French value asserted later shows a real change.
        assertEquals("Settings", HomeScreen.getMessage(home, "APP_Settings"));

        settings.getView().findViewById(R.id.ll_change_language).performClick();
        // Lets the click open its list dialog before choose reads the latest one.
        OrgApp.idle();
        choose(1);
        confirm();
        // Waits after the confirmation so the texts can reload in French before they are read.
        OrgApp.settle(4);

        assertTrue(Constants.langChange);
        assertEquals("fr", AppSharedPref.getAppLanguage());
        assertEquals("Paramètres", HomeScreen.getMessage(home, "APP_Settings"));
        assertEquals("Annuaire du personnel", HomeScreen.getMessage(home, "APP_StaffDirectory"));
        // a text with no French version stays in English
        assertEquals("Address 1", HomeScreen.getMessage(home, "APP_ADDRESS_1"));
        // the settings screen on show reads French, and so does it reopened
        for (Fragment shown : new Fragment[]{settings, OrgApp.openMenu(home, "SETTINGS")}) {
            assertEquals("French", ((TextView) shown.getView().findViewById(R.id.txt_display_language)).getText().toString());
            assertEquals("Changer de langue", ((TextView) shown.getView().findViewById(R.id.txt_change_language)).getText().toString());
        }
    }

    @Test
    public void aChangedDateFormatShowsInTheDates() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        Fragment settings = OrgApp.openMenu(home, "SETTINGS");
        settings.getView().findViewById(R.id.ll_change_dateFormat).performClick();
        OrgApp.idle();
        // Item 2 reads YYYY-MM-DD, which matches SimpleDateFormat's yyyy-MM-dd; Locale.US keeps
        // the digits ASCII whatever the JVM's locale.
        choose(2);
        assertEquals("YYYY-MM-DD", ((TextView) settings.getView().findViewById(R.id.txt_display_dateFormat)).getText().toString());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String refreshed = ((TextView) settings.getView().findViewById(R.id.txt_refresh_date)).getText().toString();
        // startsWith, because the refresh text may carry a time after today's date.
        assertTrue(refreshed, refreshed.startsWith(today));

        // the blog's item dates follow the chosen format
        Fragment social = OrgApp.openMenu(home, "SOCIAL");
        // Opens the first social row; its blog shows in LLTabDetail, and its rows must carry a
        // date in the new format followed by a space.
        OrgApp.tapRow(home, ((com.ElneZa.MemberSuite.Social.DashboardSocialActivity) social).twListView, 0);
        Fragment blog = home.getSupportFragmentManager().findFragmentById(R.id.LLTabDetail);
        ListView items = blog.getView().findViewById(R.id.LLlist);
        String rows = OrgApp.rows(items);
        assertTrue(rows, rows.contains("2026-11-23 "));
    }

    @Test
    public void notificationsSwitchedOffStayOffOnReopen() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        Fragment settings = OrgApp.openMenu(home, "SETTINGS");
        CompoundButton toggle = settings.getView().findViewById(R.id.switch_notification);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        OrgApp.idle();

        // the app opened again shows the switch as it was left
        CompoundButton reopened = OrgApp.openMenu(OrgApp.startApp(), "SETTINGS").getView().findViewById(R.id.switch_notification);
        assertFalse(reopened.isChecked());
    }

    @Test
    public void deletingPastEventsLeavesCurrentOnes() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        // two events whose data is on the device: one past, one in the current events list
        EventsDB events = new EventsDB(home);
        events.Insert("PAST2025", true);
        events.Insert("CONF2027", false);
        // The table is created if missing. Then the alter adds the column and fails if the column
        // is already there, and that failure is ignored so the test runs the same either way.
        events.ExecuteQuery("create table if not exists EventList_Locator (MEETING_CODE text)");
        try {
            events.ExecuteQuery("alter table EventList_Locator add column MEETING_CODE text");
        } catch (Exception alreadyThere) {
        }
        // CONF2027 is the code listed in EventList_Locator, which marks it as a current event.
        events.ExecuteQuery("insert into EventList_Locator (MEETING_CODE) values ('CONF2027')");
        // One session table per event code; the delete must drop the first table and keep the
        // second.
        events.ExecuteQuery("create table if not exists Session_PAST2025 (ID text)");
        events.ExecuteQuery("create table if not exists Session_CONF2027 (ID text)");
        // Closed before the screen runs its delete; a new EventsDB is opened afterwards to read
        // the result.
        events.close();

        Fragment settings = OrgApp.openMenu(home, "SETTINGS");
        settings.getView().findViewById(R.id.txt_delete_pastEvents).performClick();
        OrgApp.idle();
        confirm();

        events = new EventsDB(home);
        assertEquals(1, events.GetCount(true));
        assertEquals(0, events.GetCount(false));
        // sqlite_master lists each table by name, so a count of 0 means the table was dropped and
        // 1 means it is still there.
        assertEquals(0, events.ExecuteRawQuery("select * from sqlite_master where name = 'Session_PAST2025'").getCount());
        assertEquals(1, events.ExecuteRawQuery("select * from sqlite_master where name = 'Session_CONF2027'").getCount());
        events.close();

        // nothing left to delete: the app says so
        settings.getView().findViewById(R.id.txt_delete_pastEvents).performClick();
        OrgApp.idle();
        // A second delete finds nothing, so the latest dialog must say there is nothing to delete.
        String shown = OrgApp.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("There are no past events to delete."));
    }
}
