/*
 * Covers the member side of Smart Scan: entering badge codes, queueing a scan while offline, and
 * the lead list with its CSV mail and note editing. openScanner signs bob in to the event and
 * returns the scanner activity that the Smart Scan tap started. leads() reads the server's
 * GetLeadScan result for event WINTER26 and user 1002, so the assertions check what the server
 * holds and not what the screen shows. enter is package-visible because SessionCheckInTest reuses
 * it.
 */
package com.ElneZa.MemberSuite.GameZone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListActivity;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The member (bob, no staff: staff get an alert instead) opens the event's Smart Scan and enters a badge code (the scanner's own
 * "enter code" way, where the camera would hand the decoded text); an attendee's badge is kept
 * as their lead, any other code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = {NullStateWebViewShadow.class, OperationalBarcodeDetector.class},
        instrumentedPackages = "com.google.android.gms.vision.barcode")
public class SmartScanTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    // Unlike the staff flow, no dialog is answered between the Smart Scan tap and startNext, so
    // the scanner opens directly.
    private static ScanBarcodeActivity_16 openScanner() throws Exception {
        HomeScreen home = EventsAppDriver.startAndOpenEvent("bob", "Winter Policy Forum");
        EventsAppDriver.tapText(home, "Smart Scan");
        return EventsAppDriver.startNext(home, ScanBarcodeActivity_16.class);
    }

    // Puts user 1002 in the lead-scan parameters and also passes it as the request's user, so the
    // reply lists that member's leads.
    private static String leads() throws Exception {
        return EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("GetLeadScan", "", CommonFunctions.getLeadScanParam("WINTER26", "1002")), "1002");
    }

    @Test
    public void aScanWithoutNetworkIsQueuedAndSentOnTheNextUpload() throws Exception {
        ScanBarcodeActivity_16 scan = openScanner();
        // Takes the connectivity manager from the scanner activity so that its Robolectric shadow
        // can switch the active network.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) scan.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Keeps the live network info before clearing it, so it can be restored for the upload
        // below.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the scan cannot be sent, so the app must hold it and show the
        // sync card.
        shadowOf(cm).setActiveNetworkInfo(null);
        enter(scan, "W26-1004");
        assertTrue(scan.findViewById(R.id.card_sync).getVisibility() == android.view.View.VISIBLE);
        // The server has no lead for Dave yet, which shows the scan was queued and not sent.
        assertTrue(leads(), !leads().contains("Dave Student"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the sync tap sends the queued scan, and three settle rounds let
        // the upload finish before the server is read.
        scan.findViewById(R.id.txt_sync).performClick();
        EventsAppDriver.settle(3);
        assertTrue(leads(), leads().contains("Dave Student"));
    }

    @Test
    public void anAttendeesBadgeBecomesALeadAndAnyOtherCodeIsRefused() throws Exception {
        ScanBarcodeActivity_16 scan = openScanner();

        enter(scan, "W26-9999");
        // If no dialog appeared, getLatestDialog returns null; the null check turns that into a
        // failed assertion instead of an exception.
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(refused != null && EventsAppDriver.texts(refused.getWindow().getDecorView()).toString().contains("not an attendee"));
        refused.dismiss();
        assertTrue(leads(), !leads().contains("W26-9999"));

        enter(scan, "W26-1004");
        // Carol Chapter is expected next to Dave, so from here on the member has two leads. The
        // CSV line count below relies on that.
        assertTrue(leads(), leads().contains("Dave Student") && leads().contains("Carol Chapter"));

        // the lead list opens from here, with the member's leads; a lead's detail; mail them as CSV, one line a lead
        scan.findViewById(R.id.txt_lead_retrival).performClick();
        // The lead button starts an activity. Its intent is taken from the shadow and built with
        // Robolectric, so the list runs with the extras the scanner gave it.
        Intent list = shadowOf(scan).getNextStartedActivity();
        LeadRetrievalListActivity leads = Robolectric.buildActivity(LeadRetrievalListActivity.class, list).setup().get();
        // Four settle rounds allow the lead list to load from the server before its texts are
        // read.
        EventsAppDriver.settle(4);
        java.util.List<String> shown = EventsAppDriver.texts(leads.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Carol Chapter") && shown.contains("Dave Student"));

        leads.findViewById(R.id.imgShare).performClick();
        EventsAppDriver.settle(1);
        Intent mail = shadowOf(leads).getNextStartedActivity();
        // The share tap starts a wrapping intent; the send intent with the attachments is inside
        // its EXTRA_INTENT.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        java.util.ArrayList<android.net.Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        String csv = null;
        // Only an attachment whose path contains "csv" is read, from the cache file named by its
        // URI's last segment. If none matches, csv stays null and the assertion fails. The split
        // joins runs of newlines, so a header and two leads give exactly 3 lines.
        for (android.net.Uri f : files)
            if (f.getPath().toLowerCase().contains("csv"))
                csv = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePathWithoutUpdate(f.getLastPathSegment(), leads));
        // the header and one line a lead
        assertTrue(csv, csv.split("\\n+").length == 3 && csv.contains("Carol Chapter") && csv.contains("Dave Student") && csv.contains("Met at the reception"));

        // Tapping a lead's name opens its detail inside the same activity, so the texts are read
        // from leads again.
        EventsAppDriver.tapText(leads, "Carol Chapter");
        shown = EventsAppDriver.texts(leads.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("carol@example.org") && shown.contains("Met at the reception"));
        // the notes written on the lead are kept when the member leaves its detail
        ((TextView) leads.findViewById(R.id.txtNote)).setText("Call about the licensing bill");
        // Leaving the detail with back is what saves the note. The settle lets the update reach
        // the server before leads() checks it.
        leads.onBackPressed();
        EventsAppDriver.settle(3);
        assertTrue(leads(), leads().contains("Call about the licensing bill"));
    }

    /** Enters a code on the scanner's "enter code" tab, where the camera would hand the decoded text. */
    static void enter(ScanBarcodeActivity_16 scan, String code) throws InterruptedException {
        // Sets the code and fires IME_ACTION_DONE on the field, which submits it as a camera read
        // would. settle(3) lets the request and any dialog finish before the caller checks them.
        TextView field = scan.findViewById(R.id.edt_qr_code);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EventsAppDriver.settle(3);
    }
}
