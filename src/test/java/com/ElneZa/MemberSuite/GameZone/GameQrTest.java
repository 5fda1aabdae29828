/*
 * Signs alice in with the GAMIFICATION licence, goes through Game Zone and Exhibit Hall Hunt to
 * the QR card, and takes the scanner activity the home started. Only the
 * OperationalBarcodeDetector shadow, with the vision barcode package instrumented, lets the app
 * open ScanBarcodeActivity_16 under Robolectric. SmartScanTest.enter then feeds codes in a fixed
 * order: the third entry repeats the second, and it is refused only because the second has already
 * scored.
 */
package com.ElneZa.MemberSuite.GameZone;

import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * The QR challenge: from a game's home the member opens the scanner and enters a code
 * (where the camera would hand the decoded text); a code of the game earns its points once, a
 * code that is no game's (nor an attendee's badge) is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = {NullStateWebViewShadow.class, OperationalBarcodeDetector.class},
        instrumentedPackages = "com.google.android.gms.vision.barcode")
public class GameQrTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void aGameCodeEarnsItsPointsOnceAndAWrongCodeIsRefused() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("alice", "Winter Policy Forum", "GAMIFICATION");
        EventsAppDriver.tapText(home, "Game Zone");
        EventsAppDriver.tapText(home, "Exhibit Hall Hunt");
        home.findViewById(R.id.card_QRZone).performClick();
        ScanBarcodeActivity_16 scan = EventsAppDriver.startNext(home, ScanBarcodeActivity_16.class);

        SmartScanTest.enter(scan, "HUNT-LOBBY");
        assertTrue(EventsAppDriver.lastDialog(), EventsAppDriver.lastDialog().contains("not an attendee's badge nor a game code"));
        // Closing this dialog means the next lastDialog read belongs to the next code.
        EventsAppDriver.dialog().dismiss();

        SmartScanTest.enter(scan, "HUNT-NORTHWIND");
        // the points shown by the animation's toast
        String toast = ShadowToast.getLatestToast() == null ? "" : EventsAppDriver.screenText(ShadowToast.getLatestToast().getView());
        assertTrue(toast, toast.contains("You earned 5 points"));
        // Asks the server directly for game G2's leaderboard as member 1001, bypassing the UI.
        String board = EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("GetLeaderboard", "", CommonFunctions.getMyBoardParam("G2")), "1001");
        // alice's 5 points beside bob's 5
        assertTrue(board, board.matches("(?s).*<ID>1001</ID>.*?<POINTS>5</POINTS>.*"));
        EventsAppDriver.dialog().dismiss();

        SmartScanTest.enter(scan, "HUNT-NORTHWIND");
        // Same code as before, so the server now answers that it was already scanned.
        assertTrue(EventsAppDriver.lastDialog(), EventsAppDriver.lastDialog().contains("already scanned"));
    }
}
