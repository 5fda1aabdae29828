package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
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

import appserver.AppServer;

/**
 * Job 5: a registered member adds a personal appointment from the event's own schedule; one
 * with no title is refused with the app's message, one with a title and times is saved.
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
        EventsAppDriver.tapText(home, "Agenda");
        EventSessionActivity sessions = (EventSessionActivity) EventsAppDriver.top(home);
        sessions.tabLayout.getTabAt(1).select();
        EventsAppDriver.settle(1);
        home.findViewById(R.id.imgAddCalendar).performClick();
        EventsAppDriver.settle(1);
        // the menu the calendar button opens (kept in MainFragment's pwMore)
        View add = EventsAppDriver.findText(((com.ElneZa.MemberSuite.utility.MainFragment) sessions).pwMore.getContentView(), "Add Personal Session");
        add.performClick();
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
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && EventsAppDriver.texts(d.getWindow().getDecorView()).contains(text))
                return true;
        return false;
    }
}
