/*
 * Runs one QR entry screen in which two inputs lead to Submit: the scan button first checks camera
 * permission and opens the scanner, whose result arrives in onActivityResult, while the submit
 * button reads the typed text. Submit checks the text, stores a local copy in UserScanedQRCode,
 * builds the scan record as XML and posts it, with runSave as the callback for the answer. QR_TEXT
 * and GMT_DATE are shared by Submit and runSave, so that the answer deletes exactly the row that
 * was stored.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserScanedQRCode;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * The QR challenge of the older game home (GameZoneHome): the player scans a game QR code or
 * types its text, and it is sent like a smart-scan entry (InsertScanInfoBulk, module SMART_SCAN,
 * the event as item). A "success|points" answer adds the points with the home screen's animation;
 * other answers show the server's message key. Link codes open in the web view instead.
 */
public class QrCode extends BaseEventDetailFragment implements View.OnClickListener {

    /**
     * Used both in the posted record and in the local row's key, so Insert and Delete match only
     * while this value stays the same.
     */
    private final String MODULE = "SMART_SCAN";
    private EditText etQrCode;
    private String QR_TEXT = "", GMT_DATE = "";

    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            String Points = "";
            boolean result = false;
            // With an empty answer nothing is deleted, the text stays in the field and in QR_TEXT,
            // and QRScanFail is shown.
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                // The check is case-insensitive, so "SUCCESS|10" also counts as a success; the
                // whole string, prefix included, is passed to AddPointForAnimation.
                result = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                // Answered: the stored copy is no longer needed.
                UserScanedQRCode db = new UserScanedQRCode(getContext());
                db.Delete(QR_TEXT, MODULE, GMT_DATE, "");
                db.close();
                QR_TEXT = "";
                if (etQrCode != null)
                    etQrCode.setText("");
            }
            if (result) {
                getHomeInstance().AddPointForAnimation(Points);
                ShowAlert(getMessage(getContext(), "QRUpdated"));
            } else if (CommonFunctions.HasValue(Points)) {
                // Every "|" is removed, so an answer of the form "key|" is looked up as the
                // message key "key".
                ShowAlert(getMessage(getContext(), Points.replace("|", "")));
            } else {
                ShowAlert(getMessage(getContext(), "QRScanFail"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Written before the base class's onCreate and never set back here, so the flag stays
        // false after this screen closes.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Game QR Zone - " + GetEventCode());
        // The layout is inflated with no parent, which drops its root layout params, so the next
        // line sets them to fill the parent.
        View view = inflater.inflate(R.layout.game_qr, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(getMessage(getContext(), "APP_QrZone"));
        ((TextView) view.findViewById(R.id.txt_game_qr_title)).setText(getMessage(getContext(), "APP_QrZone_Subtitle"));
        etQrCode = view.findViewById(R.id.et_game_qr);
        etQrCode.setHint(getMessage(getContext(), "APP_hint_Enter_QR"));
        TextView txtScan = view.findViewById(R.id.txt_game_qr_scan);
        txtScan.setText(getMessage(getContext(), "APP_ScanQRCode"));
        txtScan.setBackgroundColor(brandcolor);
        txtScan.setOnClickListener(this);
        TextView txtSubmit = view.findViewById(R.id.txt_game_qr_submit);
        txtSubmit.setText(getMessage(getContext(), "APP_Submit"));
        txtSubmit.setBackgroundColor(brandcolor);
        txtSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_game_qr_scan:
                // Without permission this tap only asks for it; the scanner does not open until
                // the user taps again.
                if (!CommonActivity.isCameraGranted())
                    requestCameraPermission();
                else
                    openQRCodeScanActivity();
                break;
            case R.id.txt_game_qr_submit:
                HideKeyBoard();
                // The text is trimmed, so input made only of spaces is treated as empty by Submit.
                QR_TEXT = etQrCode.getText().toString().trim();
                Submit();
                break;
        }
    }

    /**
     * The older scanner answers request 2020 with the text in "value".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.ScanQR && resultCode == Activity.RESULT_OK && data != null) {
            QR_TEXT = data.getStringExtra("value");
            Submit();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void Submit() {
        if (!CommonFunctions.HasValue(QR_TEXT)) {
            ShowAlert(getMessage(getContext(), "InsertOrScanQrCode"));
            return;
        }
        // Any text that contains "http" anywhere opens in the web view under the screen's header,
        // and is neither stored locally nor sent.
        if (QR_TEXT.contains("http")) {
            openURLInWebView(QR_TEXT, Header);
            return;
        }
        // When offline the code returns before the local insert, so nothing is kept for later.
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "QRInternet"));
            return;
        }
        // This one timestamp goes into the local row, the posted GMT_DATE element and the later
        // Delete.
        GMT_DATE = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        UserScanedQRCode db = new UserScanedQRCode(getContext());
        // The row is written before the request and removed in runSave only when a non-empty
        // answer arrives.
        db.Insert(QR_TEXT, MODULE, GMT_DATE, "");
        db.close();

        String androidId = CommonFunctions.getANDROID_ID(getContext());
        String insertData = "<XML><DIS_SCAN_BULK>";
        insertData += "<SCANNER_ID>" + GetUserID() + "</SCANNER_ID>";
        insertData += "<MODULE>" + MODULE + "</MODULE>";
        insertData += "<ITEM_CODE>" + GetEventCode() + "</ITEM_CODE>";
        // Only the QR text goes through decodeSpecialChars; the user ID, event code and device
        // value are inserted as they are.
        insertData += "<QR_TEXT>" + CommonFunctions.decodeSpecialChars(QR_TEXT) + "</QR_TEXT>";
        // For example, an ID of "abc" gives "abc|Android", and a device with no ID gives
        // "|Android".
        insertData += "<SCAN_DEVICE>" + (CommonFunctions.HasValue(androidId) ? androidId : "") + "|Android</SCAN_DEVICE>";
        insertData += "<GMT_DATE>" + GMT_DATE + "</GMT_DATE>";
        insertData += "<SUB_CODE></SUB_CODE>";
        insertData += "<UD_FIELD1></UD_FIELD1>";
        insertData += "</DIS_SCAN_BULK></XML>";

        WSResponce responce = new WSResponce(getContext());
        // The record is posted to the GetData endpoint with the InsertScanInfoBulk request name,
        // and runSave is passed as the callback for the answer.
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runSave, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.InsertScanInfoBulk, this), "",
                CommonFunctions.getInsertScanInfoParam(insertData)));
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }
}
