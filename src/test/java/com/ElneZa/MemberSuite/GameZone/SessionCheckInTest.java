/*
 * Drives staff session check-in through the app's own screens and then asks AppServer which badge
 * codes it stored. A staff member opens the event, answers the Smart Scan dialog with "Check in",
 * sees the session list and picks a session, which starts ScanBarcodeActivity_16. Codes are typed
 * through SmartScanTest.enter, so both scanner tests use one entry path. Each refusal dialog is
 * dismissed before the next code is entered. The test passes only if the server holds exactly the
 * accepted scan.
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

import java.util.List;

import appserver.AppServer;

/**
 * Session check-in: a staff member (alice) chooses check-in in the Smart Scan, sees the
 * event's sessions, picks one and scans badges: an attendee registered for it is checked in, one
 * who is not is asked about, a code that is no attendee's is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = {NullStateWebViewShadow.class, OperationalBarcodeDetector.class},
        instrumentedPackages = "com.google.android.gms.vision.barcode")
public class SessionCheckInTest {

    // Stops the server after every test, so each test starts one on its own data.
    @After
    public void stop() {
        AppServer.stop();
    }

    // Asks the server for the scans stored under sub-code CHK-WF101, with "1001" as the posting
    // user. It is called again at every use, so each assertion sees the server's current state
    // rather than an earlier copy.
    private static String scans() throws Exception {
        return EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("ScanInfo", "", "{\"SUB_CODE\":\"CHK-WF101\"}"), "1001");
    }

    @Test
    public void staffCheckAttendeesInAtASession() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("alice", "Winter Policy Forum");
        EventsAppDriver.tapText(home, "Smart Scan");
        // staff choose between check-in and the general scanner
        EventsAppDriver.tapText(EventsAppDriver.dialog().getWindow().getDecorView(), "Check in");
        // Three settle rounds give the session list time to load before its texts are read.
        EventsAppDriver.settle(3);
        List<String> shown = EventsAppDriver.texts(home.getWindow().getDecorView());
        // Two named sessions must be listed and Opening Keynote must not be, so a list that shows
        // extra sessions also fails.
        assertTrue(shown.toString(), shown.contains("Legislative Update") && shown.contains("Board Open Meeting") && !shown.contains("Opening Keynote"));

        EventsAppDriver.tapText(home, "Legislative Update");
        ScanBarcodeActivity_16 scan = EventsAppDriver.startNext(home, ScanBarcodeActivity_16.class);
        SmartScanTest.enter(scan, "W26-9999");
        // An unknown code is refused with a dialog and nothing is stored.
        assertTrue(EventsAppDriver.lastDialog(), EventsAppDriver.lastDialog().contains("not an attendee"));
        EventsAppDriver.dialog().dismiss();

        SmartScanTest.enter(scan, "W26-1004");
        assertTrue(EventsAppDriver.lastDialog(), EventsAppDriver.lastDialog().contains("not registered for this session"));
        EventsAppDriver.dialog().dismiss();
        // Before the valid scan is tried, neither refused code may be on the server: not the
        // unknown one, and not the attendee who is missing from this session.
        assertTrue(scans(), !scans().contains("W26-1004") && !scans().contains("W26-9999"));

        SmartScanTest.enter(scan, "W26-1003");
        // The accepted scan is stored with the code as QR_TEXT and with 1001 as SCANNER_ID, the
        // same id that scans() posts with.
        assertTrue(scans(), scans().contains("<QR_TEXT>W26-1003</QR_TEXT>") && scans().contains("<SCANNER_ID>1001</SCANNER_ID>"));
    }
}
