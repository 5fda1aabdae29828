package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/**
 * A registered member adds a personal appointment from the event's own schedule; one
 * with no title is refused with the app's message, one with a title and times is saved. The
 * organiser edits hers and invites or removes attendees; the invitee of a new one answers from its alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class AppointmentsTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void anAppointmentNeedsATitleAndIsSavedWithOne() throws Exception {
        HomeScreen home = ExhibitorsTest.openEvent("Winter Policy Forum");
        EventsAppDriver.tapMyScheduleMenu(home, "Add Personal Session");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AddAppointment.class.getName(), open.getComponent().getClassName());
        AddAppointment form = Robolectric.buildActivity(AddAppointment.class, open).setup().get();
        EventsAppDriver.settle(1);

        form.findViewById(R.id.txtSave).performClick();
        EventsAppDriver.settle(1);
        assertTrue(dialogShows("Enter title"));

        ((EditText) form.findViewById(R.id.etTitle)).setText("Coffee with the speakers");
        pickTime(form, R.id.txtTime, 9);
        pickTime(form, R.id.txtEndTime, 10);
        form.findViewById(R.id.txtSave).performClick();
        EventsAppDriver.waitForRequests(20);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String stored = EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("InsertPersonalSession", "", "", ""), "1001");
        assertTrue(stored, stored.contains("Coffee with the speakers"));
        assertTrue(stored, stored.contains("WINTER26"));
        // the new appointment holds her own invitation as its organiser, under the code the app keeps it by
        String code = EventsAppDriver.value("Session_WINTER26", "SESSION", "TITLE", "Coffee with the speakers").replace("_1001", "");
        assertTrue(code, invitee(code, "Alice Admin").matches("(?s).*<STATUS>A</STATUS>.*<IS_CREATOR>1</IS_CREATOR>.*"));
    }

    @Test
    public void theCreatorEditsHerAppointmentAndInvitesAnAttendee() throws Exception {
        HomeScreen home = ExhibitorsTest.openEvent("Winter Policy Forum");
        // the form opens with those she invited
        AddAppointment form = editAppointment(home, "Agenda", "Wed, December 16", "Donor breakfast");
        assertEquals("Donor breakfast", ((EditText) form.findViewById(R.id.etTitle)).getText().toString());
        View invited = form.findViewById(R.id.ListAttendees);
        assertTrue(EventsAppDriver.texts(invited).toString(), EventsAppDriver.texts(invited).containsAll(Arrays.asList("Bob Member", "Carol Chapter")));

        // Add fetches the event's attendees and lists those not invited yet: Dave is picked
        form.findViewById(R.id.txtAdd).performClick();
        EventsAppDriver.waitForRequests(20);
        EventsAppDriver.settle(1);
        Dialog picker = shownWith("Dave Student");
        assertTrue(!EventsAppDriver.texts(picker.getWindow().getDecorView()).contains("Bob Member"));
        ((View) EventsAppDriver.findText(picker.getWindow().getDecorView(), "Dave Student").getParent()).findViewById(R.id.checkBox1).performClick();
        ((android.app.AlertDialog) picker).getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        EventsAppDriver.settle(1);
        assertTrue(EventsAppDriver.texts(invited).contains("Dave Student"));

        ((EditText) form.findViewById(R.id.etTitle)).setText("Donor breakfast with Dave");
        form.findViewById(R.id.txtSave).performClick();
        EventsAppDriver.waitForRequests(20);
        assertTrue(form.isFinishing());
        // the server keeps the change where the schedule reads it, with the new invitee only
        String mine = EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("GetPersonalSessions", "", CommonFunctions.getUserSessionParam("WINTER26")), "1001");
        assertTrue(mine, mine.contains("<SESSION>PS3</SESSION>") && mine.contains("Donor breakfast with Dave") && mine.contains("<INVITEES>1004</INVITEES>"));
        // back in the schedule, which reloads the member's sessions: it holds the new title
        EventsAppDriver.returnResult(form, home);
        EventsAppDriver.waitForRequests(20);
        EventsAppDriver.settle(2);
        assertEquals("Donor breakfast with Dave", EventsAppDriver.value("Session_WINTER26", "TITLE", "SESSION", "PS3_1001"));
        home.onBackPressed();
        EventsAppDriver.settle(3);
        assertTrue(EventsAppDriver.texts(home.getWindow().getDecorView()).contains("Donor breakfast with Dave"));
        // the save invited him: reopened, the form lists him with those invited before
        AddAppointment again = edit(home, "Donor breakfast with Dave");
        assertTrue(EventsAppDriver.texts(again.findViewById(R.id.ListAttendees)).containsAll(Arrays.asList("Bob Member", "Carol Chapter", "Dave Student")));
    }

    @Test
    public void anInviteeAcceptsANewAppointmentFromItsAlertAndHisAnswerIsKept() throws Exception {
        EventsAppDriver.startServer();
        // Alice saves a new appointment inviting Dave, as her form sends it
        String params = CommonFunctions.getUserSessionParamXML("2026-12-17T09:00:00", "", "2026-12-17T09:30:00", "", "1004", "Press Room", "WINTER26", "0", "Press briefing", "", "", "", "0", "1001");
        String code = EventsAppDriver.post("/InsertUpdateRecord", CommonFunctions.getRequestBody("InsertPersonalSession", "", "", params), "1001").replaceAll("(?s).*<SESSION>(.*?)</SESSION>.*", "$1");
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.signIn(home, "dave", "demo1234");
        EventsAppDriver.openFromMore(home, "Alerts");
        EventsAppDriver.tapAlert(home, "Meeting request from Alice Admin");
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Winter Policy Forum", "2026-12-17 09:00 AM", "Press Room", "Alice Admin")));

        home.findViewById(R.id.txtAccept).performClick();
        EventsAppDriver.waitForRequests(20);
        EventsAppDriver.settle(2);
        // an answered request leaves the inbox; Alice's appointment lists Dave as accepted
        assertTrue(!EventsAppDriver.texts(home.getWindow().getDecorView()).contains("Meeting request from Alice Admin"));
        assertEquals("A", invitee(code, "Dave Student").replaceAll("(?s).*<STATUS>(.*?)</STATUS>.*", "$1"));
    }

    @Test
    public void theOrganiserRemovesAnInviteeWhoDeclined() throws Exception {
        HomeScreen home = ExhibitorsTest.openEvent("Annual Conference 2027");
        AddAppointment form = editAppointment(home, "Sessions", null, "Lunch with the board");
        View invited = form.findViewById(R.id.ListAttendees);
        ((View) EventsAppDriver.findText(invited, "Carol Chapter").getParent()).findViewById(R.id.imgDelete).performClick();
        EventsAppDriver.settle(1);
        // she declined, and the app's question says so
        assertTrue(EventsAppDriver.lastDialog(), EventsAppDriver.lastDialog().contains("This attendee declined the invitation."));
        EventsAppDriver.confirmDialog();
        EventsAppDriver.waitForRequests(20);
        EventsAppDriver.settle(1);
        // the invited list, read again from the server, no longer has her
        assertEquals(Arrays.asList("Bob Member"), EventsAppDriver.texts(invited));
        assertNull(invitee("PS1", "Carol Chapter"));
    }

    /** The invitee's record in the appointment's invited list as the server answers it (null if not invited). */
    private static String invitee(String session, String name) throws Exception {
        String list = EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("GetInvitedAttendees", "", CommonFunctions.getInvitedAttndReqParam(session)), "1001");
        for (String item : list.split("<ITEM>"))
            if (item.contains("<FULL_NAME>" + name + "</FULL_NAME>"))
                return item;
        return null;
    }

    /**
     * The event home's item, its "My" tab, the day (if given: the schedule opens on the first day still to come,
     * the first day once all are past), her appointment with this title and its edit button: the form, with those
     * she invited loaded.
     */
    private static AddAppointment editAppointment(HomeScreen home, String item, String day, String title) throws InterruptedException {
        EventsAppDriver.tapText(home, item);
        ((EventSessionActivity) EventsAppDriver.top(home)).tabLayout.getTabAt(1).select();
        EventsAppDriver.settle(2);
        if (day != null)
            EventsAppDriver.tapText(home, day);
        return edit(home, title);
    }

    /** Her appointment with this title in the listed schedule and its edit button: the form, with those she invited loaded. */
    private static AddAppointment edit(HomeScreen home, String title) throws InterruptedException {
        EventsAppDriver.tapText(home, title);
        EventsAppDriver.settle(3);
        // her own appointment has the edit button
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgNewTweet).getVisibility());
        home.findViewById(R.id.imgNewTweet).performClick();
        AddAppointment form = EventsAppDriver.startNext(home, AddAppointment.class);
        EventsAppDriver.waitForRequests(20);
        EventsAppDriver.settle(1);
        return form;
    }

    private static Dialog shownWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && EventsAppDriver.texts(d.getWindow().getDecorView()).contains(text))
                return d;
        throw new AssertionError("no dialog shows " + text);
    }

    /** Opens the form's date and time picker from the field, sets the hour and confirms. */
    private static void pickTime(AddAppointment form, int field, int hour) throws InterruptedException {
        form.findViewById(field).performClick();
        EventsAppDriver.settle(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.TimePicker time = picker.findViewById(R.id.timePicker1);
        time.setCurrentHour(hour);
        time.setCurrentMinute(0);
        picker.findViewById(R.id.btnOk).performClick();
        EventsAppDriver.settle(1);
    }

    private static boolean dialogShows(String text) {
        try {
            return shownWith(text) != null;
        } catch (AssertionError e) {
            return false;
        }
    }
}
