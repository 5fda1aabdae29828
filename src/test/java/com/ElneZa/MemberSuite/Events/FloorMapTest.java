/*
 * Checks that a booth on an event's floor map opens its exhibitor. The test picks a map from the
 * dialog that Floor Map shows, builds FloorMap from the intent that was queued, and takes the
 * FloorMapView from the first child of frmentView. The view resolves taps while drawing, so each
 * touch is followed by a draw onto an off-screen bitmap. Only then is the popup intent queued, and
 * LoadFragmentPopup is built from it to check the exhibitor's name and description.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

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

import java.util.List;

import appserver.AppServer;

/** The floor map from the event home; a tap on a booth opens that booth's exhibitor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class FloorMapTest {

    /**
     * Stops the server that the opened event started, after every test.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void aTapOnABoothOpensItsExhibitor() throws Exception {
        HomeScreen home = ExhibitorsTest.openEvent("Annual Conference 2027");
        EventsAppDriver.tapText(home, "Floor Map");

        // the event has two maps: the picker lists them and the exhibit hall is chosen
        ListView maps = mapPicker("Exhibit Hall");
        maps.performItemClick(maps.getAdapter().getView(0, null, maps), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FloorMap.class.getName(), open.getComponent().getClassName());
        FloorMap screen = Robolectric.buildActivity(FloorMap.class, open).setup().get();
        EventsAppDriver.settle(2);
        // The map view must be the first child of frmentView; any other first child fails with
        // ClassCastException.
        FloorMapView map = (FloorMapView) ((ViewGroup) screen.findViewById(R.id.frmentView)).getChildAt(0);
        // A first draw before any tap, so the map is drawn once as the screen would show it.
        draw(map);

        // booth 102 (map points 140..220 x 40..100) is Blue Harbor Travel's
        tap(map, 180 * map.mScaleFactor, 70 * map.mScaleFactor);
        // This draw is what resolves the tap; without it no popup intent would be queued.
        draw(map);
        Intent popup = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no popup after the booth tap", popup);
        // The popup names the booth in its Obj extra.
        assertEquals("102", popup.getStringExtra("Obj"));
        LoadFragmentPopup detail = Robolectric.buildActivity(LoadFragmentPopup.class, popup).setup().get();
        EventsAppDriver.settle(2);
        List<String> shown = EventsAppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Blue Harbor Travel"));
        assertTrue(shown.toString(), shown.contains("Group travel and housing for meetings."));
    }

    /**
     * Goes through every dialog shown so far, skipping closed ones and those without a list. It
     * returns the first list that has an item whose string form equals the title.
     */
    private static ListView mapPicker(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null) {
                ListView list = ((AlertDialog) d).getListView();
                for (int i = 0; i < list.getAdapter().getCount(); i++)
                    if (title.equals(String.valueOf(list.getAdapter().getItem(i))))
                        return list;
            }
        }
        throw new AssertionError("no map picker with " + title);
    }

    /** Draws the map as the screen does (its taps are resolved while drawing). */
    private static void draw(FloorMapView map) throws InterruptedException {
        // Bitmap.createBitmap rejects zero sizes, so an unmeasured view still gets a 1 by 1
        // canvas.
        map.draw(new Canvas(Bitmap.createBitmap(Math.max(1, map.getWidth()), Math.max(1, map.getHeight()), Bitmap.Config.ARGB_8888)));
        EventsAppDriver.settle(1);
    }

    private static void tap(FloorMapView map, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at one point 50 ms apart make a tap rather than a drag; sent straight
        // to the view, the coordinates are the view's own.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        EventsAppDriver.settle(1);
    }
}
