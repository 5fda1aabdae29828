/*
 * Robolectric test of room reservation. It opens the Winter Policy Forum as alice, starts
 * BookAppointment from the schedule menu, and reads the room blocks in the first day's column:
 * taken blocks are told by their GradientDrawable background, free ones by a WeekSets tag. A free
 * block is touched at a chosen height and then clicked, which fills the booking form. Saving is
 * checked twice: against the personal sessions the server stored, and by reopening the screen,
 * where the same half hour must now be a taken block.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * A registered member reserves a room from the event's own schedule: the rooms of the
 * first day are shown with their taken slots; a taken slot opens nothing, a free one is booked
 * and, reopened, shows taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class RoomBookingTest {

    /**
     * Stops the local server after each test so none keeps running into the next.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void aFreeSlotIsBookedAndATakenOneCannotBe() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("alice", "Winter Policy Forum");
        EventsAppDriver.tapMyScheduleMenu(home, "Reserve a room");
        BookAppointment book = EventsAppDriver.startNext(home, BookAppointment.class);
        // Waits for the room requests, then settles so the slot views exist and have their
        // positions before they are read.
        EventsAppDriver.waitForRequests(20);
        EventsAppDriver.settle(2);

        View rooms = book.findViewById(R.id.LLRoomAppointments);
        assertTrue(EventsAppDriver.waitForText(rooms, "Boardroom A", 10));
        assertTrue(EventsAppDriver.texts(rooms).contains("Meeting Room 2"));
        // a room's heading opens that room on its floor map
        EventsAppDriver.findText(rooms, "Boardroom A").performClick();
        EventsAppDriver.waitForRequests(20);
        android.content.Intent map = org.robolectric.Shadows.shadowOf(book).getNextStartedActivity();
        // The started activity must be FloorMap with Map_Code R101, the same room number the saved
        // reservation is later expected to carry.
        assertTrue(String.valueOf(map), map != null && FloorMap.class.getName().equals(map.getComponent().getClassName()) && "R101".equals(map.getStringExtra("Map_Code")));
        ViewGroup slots = rooms.findViewById(R.id.relativeLayoutSunday);

        // Boardroom A is taken 10:00-11:00: its block opens nothing
        View taken = null, free = null;
        // One pass over the day's column: the first child with a GradientDrawable background is
        // taken as the booked block, and the first child tagged WeekSets with index 0 as the free
        // one.
        for (int i = 0; i < slots.getChildCount(); i++) {
            View b = slots.getChildAt(i);
            if (b.getBackground() instanceof GradientDrawable && taken == null)
                taken = b;
            if (b.getTag() instanceof WeekSets && ((WeekSets) b.getTag()).index == 0 && free == null)
                free = b;
        }
        // performClick returns false when no click listener is attached, so the taken block has
        // none and the detail panel stays hidden.
        assertFalse(taken.performClick());
        EventsAppDriver.settle(1);
        assertEquals(View.GONE, book.findViewById(R.id.scDetail).getVisibility());

        // its free stretch 8:00-10:00 touched halfway down: the 9:00 half hour
        int[] top = new int[2];
        slots.getLocationOnScreen(top);
        // Midpoint of the free block plus one pixel. For the 8:00 to 10:00 block the middle is
        // 9:00, and the extra pixel keeps the point inside the 9:00 half hour rather than on its
        // edge; the same offset finds the booking after reopening.
        int nine = free.getTop() + free.getHeight() / 2 + 1;
        // Adds the column's screen y so the touch is in screen coordinates.
        float y = top[1] + nine;
        // The down event reaches the block before the click; the saved booking later starts at
        // 9:00, so the click follows where the block was touched.
        free.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        free.performClick();
        EventsAppDriver.settle(1);
        assertEquals(View.VISIBLE, book.findViewById(R.id.scDetail).getVisibility());
        assertEquals("Boardroom A", ((TextView) book.findViewById(R.id.etLocation)).getText().toString());

        ((EditText) book.findViewById(R.id.etTitle)).setText("Budget review");
        // the end is picked as 10:00: a cancelled pick leaves the field, a confirmed one books it
        TextView end = book.findViewById(R.id.etEndTime);
        // The end the touch filled in, kept so the cancelled pick can be shown to leave it
        // unchanged.
        String halfPast = end.getText().toString();
        pickEnd(book, 10, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(halfPast, end.getText().toString());
        pickEnd(book, 10, DialogInterface.BUTTON_POSITIVE);
        // Save sends the reservation; the activity must then be finishing with RESULT_OK.
        book.findViewById(R.id.txtSave).performClick();
        EventsAppDriver.waitForRequests(20);
        assertTrue(book.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(book).getResultCode());
        // Reads back what the server stored under InsertPersonalSession: room R101 with a 9:00
        // start and a 10:00 end on the forum's first day.
        String stored = EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("InsertPersonalSession", "", "", ""), "1001");
        assertTrue(stored, stored.contains("<ROOM_NUMBER>R101</ROOM_NUMBER>") && stored.contains("2026-12-15T09:00:00") && stored.contains("2026-12-15T10:00:00"));
        // Hands the booking's result to home, which shows the confirmation toast checked next.
        EventsAppDriver.returnResult(book, home);
        assertEquals("Room reservation succ", ShadowToast.getTextOfLatestToast());

        // reopened, Boardroom A's 9:00 half hour is taken (for every member) and opens nothing
        String rooms2 = EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("GetRooms", "", CommonFunctions.getRoomAvaiReqParam("WINTER26", "1900-01-01")), "1002");
        assertTrue(rooms2, rooms2.contains("<APPOINT_START>2026-12-15T09:00:00</APPOINT_START>"));
        // Reopened through the calendar menu this time, with the same waits before the new column
        // is read.
        EventsAppDriver.tapCalendarMenu(home, "Reserve a room");
        book = EventsAppDriver.startNext(home, BookAppointment.class);
        EventsAppDriver.waitForRequests(20);
        EventsAppDriver.settle(2);
        slots = book.findViewById(R.id.relativeLayoutSunday);
        View booked = null;
        // Picks the child in the leftmost column whose span covers the earlier offset; if several
        // match, the last one wins.
        for (int i = 0; i < slots.getChildCount(); i++)
            if (slots.getChildAt(i).getLeft() == 0 && slots.getChildAt(i).getTop() <= nine && slots.getChildAt(i).getBottom() > nine)
                booked = slots.getChildAt(i);
        // The block must be drawn as taken and have no click listener, leaving the detail panel
        // hidden.
        assertTrue(booked.getBackground() instanceof GradientDrawable);
        assertFalse(booked.performClick());
        assertEquals(View.GONE, book.findViewById(R.id.scDetail).getVisibility());
    }

    /**
     * Opens the end-time picker, sets the given hour on the hour, presses the given button, then
     * settles so the field shows the outcome.
     */
    private static void pickEnd(BookAppointment book, int hour, int button) throws InterruptedException {
        book.findViewById(R.id.etEndTime).performClick();
        EventsAppDriver.settle(1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // the clock-style picker opens at the field's 9:30
        assertTrue(EventsAppDriver.texts(picker.getWindow().getDecorView()).contains("30"));
        picker.updateTime(hour, 0);
        picker.getButton(button).performClick();
        EventsAppDriver.settle(1);
    }
}
