/*
 * Drives the home screen's photo gallery for the Winter Policy Forum against the AppServer,
 * checking both the UI and the server's PhotoGallery and GetMyboard replies. openGallery signs a
 * member in, grants camera and storage permissions up front, and taps the gallery item. The camera
 * is simulated: the test writes a small PNG into the file behind the EXTRA_OUTPUT uri the app put
 * on its camera intent, then returns RESULT_OK with no data. alice's upload goes through and earns
 * points, while bob, not registered for this event, gets a refusal dialog instead of the source
 * chooser.
 */
package com.ElneZa.MemberSuite.GameZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * The photo gallery: a registered member sees the event's photos, opens one with its
 * caption, uploader and likes, likes it, and shares a photo of their own from the camera (it
 * earns the game's photo points); a member not registered in the event cannot upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class PhotoGalleryTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    private static HomeScreen openGallery(String login) throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent(login, "Winter Policy Forum");
        // Granted before the gallery opens, so the app's permission checks on the camera path pass
        // without a runtime prompt.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventsAppDriver.tapText(home, "Photo Gallery");
        EventsAppDriver.settle(3);
        return home;
    }

    private static String gallery() throws Exception {
        // Returns the server's raw reply for event WINTER26's gallery as member 1001, which the
        // tests match as text.
        return EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("PhotoGallery", "", CommonFunctions.getPhotoGllryParam("EVENT", "WINTER26")), "1001");
    }

    @Test
    public void aMemberSeesLikesAndSharesTheEventsPhotos() throws Exception {
        HomeScreen home = openGallery("alice");
        GridView grid = home.findViewById(R.id.gridview);
        // the event's three photos, not the annual conference's
        assertEquals(3, grid.getAdapter().getCount());

        // getView builds the view for position 0, and the click reports position 0 with id 0,
        // which opens the first photo.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        EventsAppDriver.settle(2);
        String shown = EventsAppDriver.screenText(home.getWindow().getDecorView());
        // "1/3" is the open photo's place among the event's three.
        assertTrue(shown, shown.contains("The opening session") && shown.contains("Alice Admin") && shown.contains("1/3"));
        assertTrue(shown, shown.contains("2"));
        home.findViewById(R.id.llLike).performClick();
        EventsAppDriver.settle(2);
        // The like count shown rises from 2 to 3.
        assertTrue(EventsAppDriver.texts(home.getWindow().getDecorView()).toString(), EventsAppDriver.texts(home.getWindow().getDecorView()).contains("3"));
        // The lazy match ties photo 1 to the first TOTAL_LIKES after it, and IS_LIKED must follow
        // it directly.
        assertTrue(gallery(), gallery().matches("(?s).*<PHOTO_ID>1</PHOTO_ID>.*?<TOTAL_LIKES>3</TOTAL_LIKES>\\s*<IS_LIKED>1</IS_LIKED>.*"));
        home.findViewById(R.id.img_back).performClick();
        EventsAppDriver.settle(1);

        // the camera takes a photo into the file the app names; it is captioned and shared
        home.findViewById(R.id.fab_create).performClick();
        // The first chooser item is the camera, whose intent is read next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(home).getNextStartedActivity();
        // The uri the app expects the photo to be written to.
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Maps the provider uri back to its file; the authority is the package name plus
        // ".provider".
        File file = FileProvider.getFileForUri(home, home.getPackageName() + ".provider", target);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 PNG is just enough for the app to have a real image file to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No data intent is returned, since the app reads the photo from the file it named.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        EventsAppDriver.settle(2);
        ((EditText) home.findViewById(R.id.etCaption)).setText("Our chapter at the forum");
        home.findViewById(R.id.img_send_picture).performClick();
        EventsAppDriver.settle(4);
        assertTrue(EventsAppDriver.lastDialog(), EventsAppDriver.lastDialog().contains("Upload success"));
        // the home screen's points animation
        String toast = org.robolectric.shadows.ShadowToast.getLatestToast() == null ? "" : EventsAppDriver.screenText(org.robolectric.shadows.ShadowToast.getLatestToast().getView());
        assertTrue(toast, toast.contains("You earned 5 points"));
        String board = EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("GetMyboard", "", CommonFunctions.getMyBoardParam("G1")), "1001");
        assertTrue(board, board.contains("Share a photo in the event's gallery") && board.contains("<POINTS>5</POINTS>"));
        // Closes the success dialog by its negative button, after which the grid shows the new
        // photo.
        EventsAppDriver.dialog().findViewById(R.id.btn_negative).performClick();
        EventsAppDriver.settle(3);
        // The event's three photos plus the one just shared.
        assertEquals(4, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
        assertTrue(gallery(), gallery().contains("Our chapter at the forum"));
    }

    @Test
    public void aMemberNotRegisteredInTheEventCannotUpload() throws Exception {
        HomeScreen home = openGallery("bob");
        assertEquals(3, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
        home.findViewById(R.id.fab_create).performClick();
        EventsAppDriver.settle(1);
        // no camera or gallery choice, the member is told why
        assertTrue(EventsAppDriver.lastDialog(), EventsAppDriver.lastDialog().contains("not registered for this event"));
        // Passes whether no alert dialog was ever shown or the last one is no longer showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
