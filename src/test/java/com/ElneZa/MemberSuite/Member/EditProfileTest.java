/*
 * Drives a full profile edit for bob: the edit action is started for a result, and its form first
 * loads the current name and e-mail. A blank last name is refused with a dialog. New names, a
 * biography and a gallery photo are then entered; the photo is a generated PNG served through
 * Robolectric's content resolver. Saving finishes the screen with RESULT_OK and a toast, and that
 * result is passed back to home. A refresh of the profile must then show the new text and photo,
 * and store a picture URL under the server's Files path.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import appserver.AppServer;

/**
 * Editing one's own profile from the profile screen's edit action (EditUserProfileActivity,
 * /EditUserProfile) with a new photo (/UploadPhoto): the refreshed profile shows what was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    @Test
    public void memberEditsNameBiographyAndPhotoAndTheRefreshedProfileShowsThem() throws Exception {
        HomeScreen home = start();
        signIn(home, "bob", "demo1234");
        UserProfileFragment profile = openOwnProfile(home);
        // The photo starts hidden, so the VISIBLE check after the refresh shows the upload took
        // effect.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.img_user).getVisibility());

        home.findViewById(R.id.img_edit).performClick();
        // The edit screen is started for a result with code 203. returnResult later delivers its
        // RESULT_OK back to home under that request.
        assertEquals(203, nextRequestCode(home));
        EditUserProfileActivity edit = startNext(home, EditUserProfileActivity.class);
        TextView first = edit.findViewById(R.id.et_profile_first_name), last = edit.findViewById(R.id.et_profile_last_name);
        // The form fills in asynchronously, so the test waits for "Bob" before changing any field,
        // rather than typing into an empty form.
        waitUntil(20, () -> "Bob".equals(first.getText().toString()));
        assertEquals("bob@example.org", ((TextView) edit.findViewById(R.id.et_profile_email)).getText().toString());

        // a last name is required
        last.setText(" ");
        // A single space counts as no last name: saving shows the dialog and the activity stays
        // open.
        edit.findViewById(R.id.imgSave).performClick();
        settle(1);
        assertTrue(shownDialogTexts().contains("Please enter your first and last name."));
        assertFalse(edit.isFinishing());

        first.setText("Robert");
        last.setText("Member");
        ((TextView) edit.findViewById(R.id.et_profile_description)).setText("Designs bridges and tunnels.");

        // a new photo from the gallery is uploaded at once
        edit.findViewById(R.id.txt_profile_photo).performClick();
        // The photo button starts a pick-for-result; its intent is taken from the shadow so the
        // result can be answered against it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The generated PNG bytes are registered under the content URI so the app can open a
        // stream from it when the pick result arrives.
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Gives the immediate upload time to run before the save is tapped.
        settle(3);

        edit.findViewById(R.id.imgSave).performClick();
        // The save is done once the activity finishes; its result code and the latest toast
        // confirm it succeeded.
        waitUntil(20, edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Your profile has been saved.", ShadowToast.getTextOfLatestToast());
        returnResult(edit, home);

        profile.getView().findViewById(R.id.btn_refresh).performClick();
        MySwipeRefreshLayout swipe = (MySwipeRefreshLayout) profile.getView().findViewById(R.id.swipeContainer);
        // Waits until the refresh has stopped and the joined full name "Robert Member" appears,
        // meaning the refreshed data has been drawn.
        waitUntil(20, () -> !swipe.isRefreshing() && screenText(profile.getView()).contains("Robert Member"));
        assertTrue(screenText(profile.getView()).contains("Designs bridges and tunnels."));
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.img_user).getVisibility());
        UserInfoParser users = new UserInfoParser(home);
        // Reads the stored picture URL of user 1002 through UserInfoParser, which is closed
        // straight after.
        String picture = users.getUserFromID("1002").cPICTURE;
        users.close();
        // The picture must sit under Constants.WsMainURL + "/Files/" and end in photo.jpg; the URL
        // itself is the failure message.
        assertTrue(picture, picture.startsWith(Constants.WsMainURL + "/Files/") && picture.endsWith("photo.jpg"));
    }

    /**
     * Joins the screen text of every dialog still showing, so dismissed ones do not count. With no
     * dialog showing it returns an empty string.
     */
    private static String shownDialogTexts() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                b.append(screenText(d.getWindow().getDecorView()));
        return b.toString();
    }

    /**
     * A 40×40 RGB image, all pixels left at their initial black, encoded as PNG in memory. This
     * gives the app real image bytes to decode and upload.
     */
    private static byte[] png() throws Exception {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
