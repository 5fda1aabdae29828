/*
 * Lets a user type or scan a QR code and records it for the SMART_SCAN module. Each scan is first
 * saved locally through UserScanedQRCode and then sent to the web service as bulk XML. A reply
 * removes the local row, while offline scans stay stored until the sync button uploads them all at
 * once. In session mode, a session that is not complimentary first checks the attendee, and
 * exhibitors add a comment in a dialog before sending. QR_TEXT, GMT_DATE and SUB_CODE carry the
 * current scan from Submit through the dialog to the response callbacks, so that each step can
 * find the same local row.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserScanedQRCode;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.UserQrCodes;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks both for its own buttons and for the comment dialog's ok button, because
 * showDialog registers this fragment as that button's listener.
 */
public class QrCodeSS extends BaseEventDetailFragment implements View.OnClickListener {

    private EditText etQrCode;
    private TextView txtSync;
    /**
     * Holds the RESPONSE field of the last save or sync reply. It is reset at the start of each
     * callback and passed to the success and message handlers.
     */
    protected String Points = "";
    /**
     * Holds the code currently being submitted, taken from the scanner result or the text field.
     * deleteStoredData clears it once the local row is removed.
     */
    protected String QR_TEXT = "";
    /**
     * Holds the GMT timestamp that Submit stamps on the scan. Together with QR_TEXT and MODULE it
     * identifies the local row for Update and Delete, so it must not change between Insert and
     * Delete.
     */
    protected String GMT_DATE = "";
    /**
     * Starts empty. It is stored with the local row, used in Delete, and sent as the SUB_CODE of a
     * save when not in session mode.
     */
    protected String SUB_CODE = "";
    /**
     * Holds the comment dialog built by showDialog. The ok branch of onClick reads it, and that
     * button only exists inside this dialog.
     */
    private Dialog dialog;
    private EditText eComment;
    /**
     * Scopes every local database query and every uploaded node, so pending counts, sync and
     * deletes see only smart-scan rows.
     */
    private final String MODULE = "SMART_SCAN";
    private boolean fromSessionList = false;
    private QRSessionList sessionList;

    /**
     * Sets arguments on this same instance and returns it, so it must be called on a fresh
     * fragment before that fragment is added. The presence of the bundle is what later switches on
     * session mode.
     */
    public QrCodeSS newInstance(QRSessionList session) {
        Bundle args = new Bundle();
        args.putSerializable("sessionList", session);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the showAdds preference to false each time this fragment is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);

        // Resizes the window for the soft keyboard so that the code field and the buttons stay
        // reachable while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so match-parent layout params are set on it
        // explicitly.
        View v = inflater.inflate(R.layout.game_qrcode, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-QR Scan - " + GetEventCode());

        // Any non-null arguments bundle counts as session mode. The session is read back from the
        // "sessionList" key that newInstance writes.
        fromSessionList = getArguments() != null;
        if (fromSessionList) {
            sessionList = (QRSessionList) getArguments().getSerializable("sessionList");
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChangeFontSize = false;
        hideFloorMap();
        hideRefresh();
        etQrCode = (EditText) view.findViewById(R.id.etQrCode);

        // The lead retrieval section is shown only when the exhibitor footer is visible.
        if (isSpecificFooterVisible("IS_EXHIBITOR")) {
            view.findViewById(R.id.LLLeadRetrieval).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.LLLeadRetrieval).setVisibility(View.GONE);
        }
        TextView imgQrCode = (TextView) view.findViewById(R.id.imgQRCode);
        TextView imgLeadRetrieval = (TextView) view.findViewById(R.id.imgLeadRetrieval);

        TextView txtSave = (TextView) view.findViewById(R.id.txtSave);
        txtSync = (TextView) view.findViewById(R.id.txtSync);
        TextView txtOr = (TextView) view.findViewById(R.id.txtOr);

        // Tablets get the normal tablet size plus 5 sp, and phones get the normal size. The same
        // value is applied to every control below.
        float textSize = isTablet ? (Constants.NormalTabletFontSize + 5) : Constants.NormalFontSize;
        imgQrCode.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        imgLeadRetrieval.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        txtSave.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        txtSync.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        etQrCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txtOr.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        txtSave.setText(getMessage(getContext(), "APP_Submit"));
        txtOr.setText(getMessage(getContext(), "APP_OR"));
        imgQrCode.setText(getMessage(getContext(), "APP_ScanQRCode"));
        imgLeadRetrieval.setText(getMessage(getContext(), "APP_LeadRetrieval"));
        etQrCode.setHint(getMessage(getContext(), "APP_hint_Enter_QR"));
        txtSync.setText(getMessage(getContext(), "APP_Sync"));

        imgQrCode.setOnClickListener(this);
        imgLeadRetrieval.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        txtSync.setOnClickListener(this);
        setBackground(etQrCode);

        imgQrCode.setBackgroundColor(brandcolor);
        imgLeadRetrieval.setBackgroundColor(brandcolor);
        txtSave.setBackgroundColor(brandcolor);
        txtSync.setBackgroundColor(brandcolor);

        // Offer the sync button only when offline scans are pending
        UserScanedQRCode objQrCodeDb = new UserScanedQRCode(getContext());
        if (objQrCodeDb.GetCount(MODULE) == 0) {
            txtSync.setVisibility(View.GONE);
        } else {
            txtSync.setVisibility(View.VISIBLE);
        }
        objQrCodeDb.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner returns the code in the "value" extra and it is submitted straight away. The
        // custom result code 404 falls back to the older scanner activity, and any other result is
        // ignored.
        if (requestCode == Constants.ScanQR && resultCode == Activity.RESULT_OK) {
            QR_TEXT = data.getStringExtra("value");
            Submit();
        } else if (requestCode == Constants.ScanQR && resultCode == 404) {
            openOldQRCodeScanActivity();
        }
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        super.PerformLogout();
    }

    @Override
    public void ShowButtons() {
        ShowBackButtonInBoth();
        super.ShowButtons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Dismisses the comment dialog, clears the input field and sends the scan, whose
            // comment WSFromSubmit reads from eComment.
            case R.id.ok:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    etQrCode.setText("");
                    WSFromSubmit();
                }
                break;

            case R.id.imgLeadRetrieval:
                ShowDetailView(new LeadRetrievalListFragment(), getMessage(getContext(), "APP_LeadRetrieval"));
                break;
            case R.id.imgQRCode:
                openQRCodeScanActivity(sessionList);
                break;
            case R.id.txtSave:
                // Typed codes go through the same Submit path as scanned ones.
                QR_TEXT = etQrCode.getText().toString();

                Submit();
                break;
            case R.id.txtSync:
                SynchronizeData();
                break;
        }
    }

    /**
     * First writes the comment into the local row matching QR_TEXT, MODULE and GMT_DATE, so the
     * row is complete even if sending fails. When online, it sends a one-item list handled by
     * runSave. When offline, it reveals the sync button and leaves the row for SynchronizeData.
     */
    void WSFromSubmit() {
        String scannerComment = "";
        if (eComment != null) {
            scannerComment = eComment.getText().toString();
        }
        UserScanedQRCode objQrCodeDb = new UserScanedQRCode(getContext());
        objQrCodeDb.Update(QR_TEXT, MODULE, GMT_DATE, scannerComment, "");
        objQrCodeDb.close();
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            List<UserQrCodes> webServicePList = new ArrayList<>();
            UserQrCodes objEntryList = new UserQrCodes();
            objEntryList.Module = MODULE;
            objEntryList.GMT_DATE = GMT_DATE;
            objEntryList.SCANNER_ID = GetUserID();
            objEntryList.ITEM_CODE = GetEventCode();
            objEntryList.QR_TEXT = QR_TEXT;
            objEntryList.SUB_CODE = SUB_CODE;
            objEntryList.UD_FIELD1 = scannerComment;
            webServicePList.add(objEntryList);
            CallWebService(webServicePList, runSave);

        } else {
            txtSync.setVisibility(View.VISIBLE);
            ShowAlert(getMessage(getContext(), "QRInternet"));
        }
    }

    void Submit() {
        if (!CommonFunctions.HasValue(QR_TEXT)) {
            ShowAlert(getMessage(getContext(), "InsertOrScanQrCode"));
            etQrCode.requestFocus();
            return;
        }
        if (QR_TEXT.contains("http")) {
            openURLInWebView(QR_TEXT, Header);
        } else {
            GMT_DATE = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
            UserScanedQRCode objQrCodeDb = new UserScanedQRCode(getContext());
            objQrCodeDb.Insert(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
            objQrCodeDb.close();
            // Paid sessions validate the attendee before the scan is submitted
            if (fromSessionList && !sessionList.COMPLIMENTARY) {
                WSResponce api = new WSResponce(getContext());
                // The reply is handled by attendeeCheckIn. The check sends the session's SUB_CODE
                // together with the scanned code.
                WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", attendeeCheckIn, WSResponce.METHOD_POST);
                String qrCodeResult = CommonFunctions.getSchedulerChkParam(GetEventCode(), sessionList.SUB_CODE, QR_TEXT);
                String body = CommonFunctions.getRequestBody(getString(R.string.ValidateAttendee),"",qrCodeResult);
                wsRequest.AddParameters("request body", body);
                wsRequest.SetUploadJsonResponce(true);
                api.AddRequest(wsRequest);
                api.Start();
            } else {
                showDialogIfNeeded();
            }
        }
    }


    /**
     * When offline, it offers a retry dialog whose Retry button calls this method again. When
     * online, it reads every pending SMART_SCAN row and uploads them in one request handled by
     * runSync.
     */
    void SynchronizeData() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            RetryDialog(getMessage(getContext(), "internetUnavailable"));
        } else {
            UserScanedQRCode objQrCodeDb = new UserScanedQRCode(getContext());
            List<UserQrCodes> webServicePList = objQrCodeDb.getQRScanned(MODULE);
            objQrCodeDb.close();
            CallWebService(webServicePList, runSync);
        }
    }

    /**
     * Any non-empty reply deletes the local row, whether or not it reports success. Success is a
     * case-insensitive "success|" prefix, so "Success|10" goes to onScanSuccess. A different
     * non-empty RESPONSE goes to showResponseMessage. An empty reply keeps the row for later sync
     * and shows QRScanFail.
     */
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";
            log(Response);
            boolean success = false;
            // A copy is needed because deleteStoredData clears QR_TEXT before the handlers run.
            String QrText = QR_TEXT;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                success = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                deleteStoredData();
            }
            if (success) {
                onScanSuccess(QrText, Points);
            } else if (CommonFunctions.HasValue(Points)) {
                showResponseMessage(QrText, Points);
            } else {
                ShowAlert(getMessage(getContext(), "QRScanFail"));
            }
        }
    };

    /**
     * The callback parameter shadows the runSave field, and callers pass either runSave or
     * runSync. An empty list still sends an empty XML element.
     */
    public void CallWebService(List<UserQrCodes> webServicePList, RunnableResponse runSave) {
        // Builds one bulk XML payload with a DIS_SCAN_BULK node per scan
        String myDataXML = "<XML>";
        for (UserQrCodes d : webServicePList) {
            // The stored text is decoded first and then escaped again by xmlText when it is
            // written.
            String QrText = CommonFunctions.decodeSpecialChars(d.QR_TEXT);
            myDataXML += "<DIS_SCAN_BULK>";
            myDataXML += "<SCANNER_ID>" + d.SCANNER_ID + "</SCANNER_ID>";
            myDataXML += "<MODULE>" + d.Module + "</MODULE>";
            myDataXML += "<ITEM_CODE>" + d.ITEM_CODE + "</ITEM_CODE>";
            myDataXML += "<QR_TEXT>" + xmlText(QrText) + "</QR_TEXT>";
            // The device node is the Android ID followed by "|Android", for example "abc|Android",
            // or just "|Android" when there is no context or no ID.
            String device_id = (getContext() != null) ? CommonFunctions.getANDROID_ID(getContext()) : "";
            myDataXML += "<SCAN_DEVICE>" + (CommonFunctions.HasValue(device_id) ? device_id : "") + "|Android" + "</SCAN_DEVICE>";
            myDataXML += "<GMT_DATE>" + d.GMT_DATE + "</GMT_DATE>";
            // In session mode every node gets the session's QR_CODE as SUB_CODE, which replaces
            // the value stored with the scan.
            if (fromSessionList) {
                myDataXML += "<SUB_CODE>" + xmlText(sessionList.QR_CODE) + "</SUB_CODE>";
            }else{
                myDataXML += "<SUB_CODE>" + xmlText(d.SUB_CODE) + "</SUB_CODE>";
            }
            myDataXML += "<UD_FIELD1>" + xmlText(d.UD_FIELD1) + "</UD_FIELD1>";
            myDataXML += "</DIS_SCAN_BULK>";
        }
        myDataXML += "</XML>";
        log(myDataXML);
        WSResponce api = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runSave, WSResponce.METHOD_POST);
        String recs = CommonFunctions.getInsertScanInfoParam(myDataXML);
        String body = CommonFunctions.getRequestBody(getResourceString(R.string.InsertScanInfoBulk, this), "", recs);
        wsRequest.AddParameters("request body", body);
        wsRequest.SetUploadJsonResponce(true);
        api.AddRequest(wsRequest);
        // Asks the request helper to show its own message when the network is unavailable.
        api.SetShowNetNotavalableMessage(true);
        api.Start();
    }

    /**
     * Escapes XML-special characters, so a value like a<b is sent as a&lt;b. Null is passed
     * through unchanged.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Retry dismisses the dialog and calls SynchronizeData again, which may show this dialog once
     * more if the device is still offline. Cancel just dismisses it.
     */
    private void RetryDialog(String Message) {
        showAlertWithTwoButton(getMessage(getContext(),"APP_Warning_dots"), Message, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialogInter) {
                dialogInter.dismiss();

                SynchronizeData();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialogInter) {
                dialogInter.dismiss();
            }
        });
    }

    /**
     * Keeps eComment in a field so that WSFromSubmit and onStop can read the typed comment after
     * the dialog is gone.
     */
    public void showDialog() {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_comment_alert);
        // The dialog cannot be closed by touching outside it or by pressing back, so the only way
        // out is the ok button, which sends the scan.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        eComment = (EditText) dialog.findViewById(R.id.scanComment);
        TextView scanSuccess = (TextView) dialog.findViewById(R.id.scanSuccess);
        TextView txtAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtAlertTitle.setBackgroundColor(brandcolor);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(getMessage(getContext(), "APP_Submit"));
        ok.setOnClickListener(this);
        txtAlertTitle.setText(getMessage(getContext(), "smartScanAlertTitle"));
        eComment.setHint(getMessage(getContext(), "smartScanAlertTitle"));
        scanSuccess.setText(getMessage(getContext(), "smartScanAddComment"));
        dialog.show();
    }

    /**
     * Exhibitors are asked for a comment before sending. Everyone else sends immediately with the
     * field cleared.
     */
    private void showDialogIfNeeded() {
        if (isSpecificFooterVisible("IS_EXHIBITOR")) {
            showDialog();
        } else {
            etQrCode.setText("");
            WSFromSubmit();
        }
    }

    @Override
    public void onStop() {
        // Keep the comment typed so far if the dialog is still open
        if (dialog != null && dialog.isShowing()) {
            String scannerComment = "";
            if (eComment != null) {
                scannerComment = eComment.getText().toString();
            }
            // Writes to the same row that Submit inserted, which is keyed by QR_TEXT, MODULE and
            // GMT_DATE.
            UserScanedQRCode objQrCodeDb = new UserScanedQRCode(getContext());
            objQrCodeDb.Update(QR_TEXT, MODULE, GMT_DATE, scannerComment, "");
            objQrCodeDb.close();
        }
        super.onStop();
    }

    /**
     * This is protected, so a subclass can change what happens on success. By default it queues
     * the points text for the home screen animation and confirms the update.
     */
    protected void onScanSuccess(String QrText, String Points) {
        getHomeInstance().AddPointForAnimation(Points);
        ShowAlert(getMessage(getContext(), "QRUpdated"));
    }

    /**
     * The alert key is the response with every "|" removed, so "Error|Dup" looks up "ErrorDup".
     */
    protected void showResponseMessage(String QrText, String Points) {
        ShowAlert(getMessage(getContext(), Points.replace("|", "")));
    }

    /**
     * ERROR_CODE "1" shows the message, deletes the local row and clears the field. A MESSAGE
     * equal to "SUCCESS" in any case continues to the comment step. Any other message asks yes or
     * no, which is answered by onYesButtonClick or onNoButtonClick. An empty reply does nothing
     * and keeps the row.
     */
    RunnableResponse attendeeCheckIn = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String message = CommonFunctions.GetFieldFromXML(Response, "MESSAGE");
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (errorCode.equals("1")) {
                    ShowAlert(getMessage(getContext(), message));
                    deleteStoredData();
                    etQrCode.setText("");
                } else {
                    if (!message.equalsIgnoreCase("SUCCESS")) {
                        ShowAlertWithYesNoButton(getMessage(getContext(), message));
                    } else {
                        showDialogIfNeeded();
                    }
                }
            }
        }
    };

    /**
     * Any non-empty reply deletes every pending SMART_SCAN row and hides the sync button, even
     * when it does not report success. After that, it shows the same success, message or failure
     * alerts as runSave.
     */
    RunnableResponse runSync = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";

            boolean isSync = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                isSync = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                UserScanedQRCode objQrCodeDb = new UserScanedQRCode(getContext());
                objQrCodeDb.DeleteLoggedInQRCode(MODULE);
                objQrCodeDb.close();
                txtSync.setVisibility(View.GONE);
            }
            if (isSync) {
                getHomeInstance().AddPointForAnimation(Points);
                ShowAlert(getMessage(getContext(), "QRUpdated"));
            } else if (CommonFunctions.HasValue(Points)) {
                ShowAlert(getMessage(getContext(), Points.replace("|", "")));
            } else {
                ShowAlert(getMessage(getContext(), "QRScanFail"));
            }
        }
    };

    /**
     * Deletes the row matching the current QR_TEXT, MODULE, GMT_DATE and SUB_CODE, then clears
     * QR_TEXT and GMT_DATE, while SUB_CODE keeps its value.
     */
    private void deleteStoredData() {
        UserScanedQRCode objQrCodeDb = new UserScanedQRCode(getContext());
        objQrCodeDb.Delete(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
        QR_TEXT = "";
        GMT_DATE = "";
        objQrCodeDb.close();
    }

    /**
     * Gives the field a white fill with a 1 dp brand-coloured border. API 16 and later use
     * setBackground, and older versions use setBackgroundDrawable.
     */
    private void setBackground(EditText editText) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(1.0F, getContext()), brandcolor);
        shapeDrawable.setColor(Color.WHITE);
        if (editText != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editText.setBackground(shapeDrawable);
            } else {
                editText.setBackgroundDrawable(shapeDrawable);
            }
        }
    }

    @Override
    public void onYesButtonClick() {
        // Yes on the attendee warning goes on to the comment or send step with the row still
        // stored.
        showDialogIfNeeded();
        super.onYesButtonClick();
    }

    @Override
    public void onNoButtonClick() {
        // No on the attendee warning discards the stored scan and clears the field.
        deleteStoredData();
        etQrCode.setText("");
        super.onNoButtonClick();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On a tablet, returning here with back hides the detail pane, resets the list and detail
        // widths, and shows the list again.
        if (reason == TabStacker.PresentReason.BACK && isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request is handled here. Other codes go to the superclass.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d("test", "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty results array, which Android returns when the request is interrupted, is
        // treated as denied.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "Camera permission granted - initialize the camera source");
            openQRCodeScanActivity(sessionList);
            return;
        }
        Log.e("test", "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));
        ShowAlert(getMessage(getContext(), "APP_Cam_Perm_Denied"));
    }
}
