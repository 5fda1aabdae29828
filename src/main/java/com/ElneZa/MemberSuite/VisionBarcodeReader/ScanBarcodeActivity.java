/*
 * Reads QR codes from a camera preview, drops repeats of the same code, stores each accepted scan
 * locally, and then posts it to a web service and reports the outcome through alerts. onCreate
 * checks the camera permission, then createCameraSource builds the detector and a CameraSource
 * bound to the preview surface's lifecycle. Detections arrive on the detector thread, move to the
 * UI thread in showAlertBeforeSubmit, and reach Submit through the shared QR_TEXT field. Submit
 * inserts a local row and may first validate the attendee for a session, then shows a comment
 * dialog or calls WSFromSubmit. The response callbacks delete the stored row once any response
 * text arrives.
 */
package com.ElneZa.MemberSuite.VisionBarcodeReader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserScanedQRCode;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.VisionBarcodeReader.Camera.CameraSource;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.UserQrCodes;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scans QR codes with the camera and submits them to the server for the smart scan module.
 */
public class ScanBarcodeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult; results
     * with any other code go to the superclass.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Built only after the camera permission is granted and null until then, which is why
     * startCameraSource and stopCameraSource check it.
     */
    private CameraSource cameraSource;
    private TextView txtScannedCode, txtInstruct;
    /**
     * Assigned only in showDialog; while it is null, WSFromSubmit sends an empty comment.
     */
    private EditText eComment;
    private Dialog dialog;
    /**
     * True when the intent carries a "sessionList" extra; sessionList is only assigned in that
     * case, so every read of sessionList is guarded by this flag.
     */
    private boolean fromSessionList =false;

    private SurfaceView cameraPreview;
    private AlertDialog alertDialog;
    private QRSessionList sessionList;

    /**
     * QR_TEXT holds the current scan from detection until the server replies, and GMT_DATE is set
     * in Submit; together with MODULE and SUB_CODE they form the key of the local row that
     * deleteStoredData removes. SUB_CODE is never reassigned in this class.
     */
    private String Points = "", QR_TEXT = "", GMT_DATE = "", SUB_CODE = "",Header="";
    /**
     * Tags every stored row and every request; SynchronizeData and DeleteLoggedInQRCode select
     * rows by this value.
     */
    private final String MODULE = "SMART_SCAN";
    /**
     * The most recently accepted code and its time in whole seconds, used to ignore repeated
     * detections of the same code.
     */
    private String lastQrCode= "";
    private long lastScanTime=0;

    /**
     * Initializes the UI and creates the detector pipeline.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_scan_barcode);
         fromSessionList = getIntent().hasExtra("sessionList");
        if(fromSessionList){
            // The extra is cast to QRSessionList, so its SUB_CODE, QR_CODE and COMPLIMENTARY
            // values drive the session-mode branches in Submit and CallWebService.
            sessionList = (QRSessionList) getIntent().getSerializableExtra("sessionList");
        }
        // Passed on to openURLInWebView when a scanned text contains "http"; it is null if the
        // extra is absent.
        Header = getIntent().getStringExtra("Header");

        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        txtScannedCode = (TextView) findViewById(R.id.txtScannedCode);
        txtScannedCode.setText(getMessage(this,"APP_Scanning_Dots"));
        txtInstruct=(TextView) findViewById(R.id.txtInstruct);
        txtInstruct.setText(getMessage(this,"APP_Tap_To_Focus"));
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getMessage(this,"APP_ScanQRCode"));

        TextView tvBack = (TextView) findViewById(R.id.back);
        tvBack.setText(getMessage(this,"APP_Back"));
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without the permission only the request runs here; the camera is then created later in
        // onRequestPermissionsResult.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }
    }
    /**
     * From KitKat on, pushes the header down by the status bar margin and lifts topLayout by the
     * navigation bar margin so neither sits under the system bars.
     */
    @Override
    public void updateStatusBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS is set only on API 19 and 20; later versions just get the
            // margins.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                getWindow().setFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerId.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(layoutParams);

            LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            topLayout.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Handles the requesting of the camera permission.  If a rationale should be
     * shown, the request is sent when the user taps the layout instead.
     */
    private void requestCameraPermission() {
        Log.w("test", "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // With no rationale to show, which is the case on the first request, the system dialog is
        // requested at once.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        // Kept in a local because inside the anonymous listener `this` refers to the listener, not
        // the activity.
        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        // In the rationale case the request fires only when the user taps topLayout; nothing else
        // is shown to prompt that tap.
        findViewById(R.id.topLayout).setOnClickListener(listener);
    }

    /**
     * Creates the barcode detector and the camera source, and hooks the camera
     * to the preview surface.
     */
    private void createCameraSource() {

        // No barcode format is set on the builder, so the detector runs with its default formats.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).build();

        // Uses the back camera and asks for 15 frames per second.
        CameraSource.Builder builder =   new CameraSource.Builder(this, barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedFps(15.0f);

        // Continuous picture focus is requested only from API 14; older devices keep the builder's
        // default mode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        cameraSource = builder.build();

        // Ties the camera to the preview surface: it starts when the surface exists and stops when
        // it is destroyed, so it is never started onto a missing surface.
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startCameraSource();
                // The tap-to-focus listener is installed only after a start attempt on this
                // surface.
                initCameraFocusListener();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stopCameraSource();
            }
        });
        // Called for each processed frame; frames with no barcode are ignored, and when several
        // barcodes are seen only the entry at index 0 is used.
        Detector.Processor<Barcode> p = new Detector.Processor<Barcode>() {
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> detectedItems = detections.getDetectedItems();
                if (detectedItems.size() > 0) {
                    // Runs again on every frame while a code stays in view; repeated values are
                    // filtered in showAlertBeforeSubmit.
                    showAlertBeforeSubmit(detectedItems.valueAt(0));
                }
            }

            @Override
            public void release() {

            }
        };
        barcodeDetector.setProcessor(p);
    }

    /**
     * Starts the camera.
     */
    private void startCameraSource() {
        // Permission is rechecked because surface callbacks and onNeutralButtonClick call this
        // regardless of how the activity got here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (cameraSource != null) {
            // Any IOException or RuntimeException while starting ends the activity through
            // openZxingScanningLib instead of showing an error.
            try {
                cameraSource.start(cameraPreview.getHolder());
            } catch (IOException e) {
                 openZxingScanningLib();
            }
            catch (RuntimeException e) {
                openZxingScanningLib();
            }
        }
    }
    /**
     * Each touch on the preview asks cameraFocus for an auto-focus at the touched point; returning
     * false leaves the event unconsumed, and the boolean from cameraFocus is not used.
     */
    private void initCameraFocusListener() {

            View.OnTouchListener l = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    cameraFocus(motionEvent, cameraSource, Camera.Parameters.FOCUS_MODE_AUTO);
                    return false;
                }
            };
            cameraPreview.setOnTouchListener(l);
    }
    // Focuses on the touched area; the Camera is read from CameraSource by reflection.
    private boolean cameraFocus(MotionEvent motionEvent, CameraSource cameraSource, String focusMode) {
        // Returns true only if a field of type Camera is found, holds a non-null camera and
        // accepts the new parameters; every other outcome returns false.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();
        int pointer_id = motionEvent.getPointerId(0);
        int pointerIndex = motionEvent.findPointerIndex(pointer_id);
        float x = motionEvent.getX(pointerIndex);
        float y = motionEvent.getY(pointerIndex);
        // When the device reports a zero touch size, the rectangle falls back to 4 by 7 pixels; a
        // touch at (540, 960) then gives (538, 956, 542, 963) after the int casts truncate the
        // halves.
        float touchMajor = motionEvent.getTouchMajor() != 0.0f ?  motionEvent.getTouchMajor() : 4;
        float touchMinor = motionEvent.getTouchMinor() != 0.0f ?  motionEvent.getTouchMinor() : 7;

        AndroidLog.appendLog("Touch Crash", "TouchMajor: "+motionEvent.getTouchMajor()+" TouchMinor: "+motionEvent.getTouchMinor());

        Rect touchRect = new Rect(
                (int)(x - touchMajor / 2),
                (int)(y - touchMinor / 2),
                (int)(x + touchMajor / 2),
                (int)(y + touchMinor / 2));
        Rect targetFocusRect = new Rect();

        // Map view coordinates to the camera's -1000..1000 focus area space
        int left = touchRect.left * 2000 / cameraPreview.getWidth() - 1000;
        // Integer division truncates; with a 1080 by 1920 preview the rectangle (538, 956, 542,
        // 963) maps to left -4, top -5, right 3, bottom 3.
        int top = touchRect.top * 2000 / cameraPreview.getHeight() - 1000;
        int right = touchRect.right * 2000 / cameraPreview.getWidth() - 1000;
        int bottom = touchRect.bottom * 2000 / cameraPreview.getHeight() - 1000;

        AndroidLog.appendLog("Touch Crash", "Left: "+left+" Top: "+top+" Right: "+right+" Bottom: "+bottom);

        // A touch near an edge can give a rectangle that extends past the view, so left and top
        // are held at -1000 and right and bottom at 1000.
        targetFocusRect.set(
                left < -1000 ? -1000  : left,
                top < -1000 ? -1000  :  top,
                right > 1000 ? 1000  :  right,
                bottom > 1000 ? 1000  :  bottom);
        List<Camera.Area> focusList = new ArrayList<Camera.Area>();
        // A single focus area with weight 1000, the top of the Camera.Area weight range.
        focusList.add(new Camera.Area(targetFocusRect, 1000));
        for (Field declaredField : declaredFields) {
            if (declaredField.getType() == Camera.class) {
                declaredField.setAccessible(true);
                try {
                    Camera camera = (Camera) declaredField.get(cameraSource);
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        // The caller's mode replaces the continuous mode set at build time, and
                        // nothing in this class sets it back after a tap.
                        parameters.setFocusMode(focusMode);
                        parameters.setFocusAreas(focusList);
                        camera.setParameters(parameters);
                        // The callback is empty, so the result of the focus attempt is not used.
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {

                            }
                        });
                    } else {
                        return false;
                    }
                    return true;
                } catch (IllegalAccessException | RuntimeException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        // Reached only when CameraSource declares no field of type Camera.
        return false;
    }
    private void openZxingScanningLib() { //Camera could not be started: finish with result code 404
        setResult(404);
        finish();
    }

    /**
     * Stops the camera.
     */
    private void stopCameraSource() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Shows no dialog itself; it moves to the UI thread because detections arrive on the detector
     * thread and this code updates views and starts the submit flow.
     */
    private void showAlertBeforeSubmit(Barcode barcode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long delayTime=0;
                    try {
                         // The delay in seconds is read from a message key on every detection; if
                         // the key is missing or not numeric, the exception is swallowed and the
                         // delay stays 0, so a repeated code is accepted again.
                         delayTime = Long.valueOf(getMessage(ScanBarcodeActivity.this,"APP_Scanned_DelayTime"));
                    }catch( Exception e){  }


                    // Uses whole seconds, so the delay is compared at one-second resolution.
                    long nowTime = System.currentTimeMillis()/1000;
                    // Ignore the same code scanned again within the delay time
                    if(CommonFunctions.HasValue(lastQrCode) && lastQrCode.equals(barcode.displayValue) && (nowTime - lastScanTime) < delayTime){
                        return;
                    }
                    // With a delay of 5, the same code seen at second 100 and again at 103 is
                    // dropped because 3 < 5; seen at 105 it is accepted and the timestamp resets
                    // to 105.
                    lastScanTime = System.currentTimeMillis()/1000;
                    lastQrCode = barcode.displayValue;
                    txtScannedCode.setText("" + getMessage(ScanBarcodeActivity.this,"APP_Scanned_Code") + " " + barcode.displayValue);
                    // QR_TEXT is the shared input Submit reads; a later accepted detection
                    // overwrites it.
                    QR_TEXT=barcode.displayValue;
                    Submit();
                }
            });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d("test", "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array is what a cancelled request returns, and it falls through to the
        // denial alert.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "Camera permission granted - initialize the camera source");
            createCameraSource();
            // The surface callback is only registered now, so if the surface already exists
            // surfaceCreated will not fire for it and the camera must be started here.
            if (cameraPreview.getHolder().getSurface().isValid()) {
                startCameraSource();
                initCameraFocusListener();
            }
            return;
        }

        Log.e("test", "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // On denial the camera source stays null and the activity stays open showing only the
        // alert.
        ShowAlert(getMessage(this,"APP_Cam_Perm_Denied"));
    }

    /**
     * Writes the comment into the row inserted by Submit, then posts a single-item list with
     * runSave as the callback; when offline the row stays stored for SynchronizeData and an alert
     * is shown.
     */
    void WSFromSubmit() {
        String comment="";
        if(eComment!=null) {
            comment = eComment.getText().toString();
        }

        UserScanedQRCode obj = new UserScanedQRCode(ScanBarcodeActivity.this);
        // QR_TEXT, MODULE and GMT_DATE must still match the values Submit inserted for this update
        // to hit that row.
        obj.Update(QR_TEXT, MODULE, GMT_DATE,comment,"");
        obj.close();
        if(CommonFunctions.checkNetworkRechability(ScanBarcodeActivity.this)) {
            List<UserQrCodes> qrList = new ArrayList<UserQrCodes>();
            UserQrCodes sc = new UserQrCodes();
            sc.Module = MODULE;
            sc.GMT_DATE = GMT_DATE;
            sc.SCANNER_ID = GetUserID();
            sc.ITEM_CODE = GetEventCode();
            sc.QR_TEXT = QR_TEXT;
            sc.SUB_CODE = SUB_CODE;
            sc.UD_FIELD1 = comment;
            qrList.add(sc);
            CallWebService(qrList, runSave);
        }else{
            ShowAlert(getMessage(getApplicationContext(),"QRInternet"));
        }


    }

    /**
     * Runs with the server reply in Response. A RESPONSE field starting with "success|" in any
     * case counts as success, another non-empty value is shown as a message, and an empty one
     * shows QRScanFail. The stored row is deleted whenever any response text arrived, whatever the
     * outcome.
     */
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";
            String Code = "";
            // Captured first because deleteStoredData clears QR_TEXT before the result is shown.
            String scannedText = QR_TEXT;
            log(Response);
            boolean result = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                result = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                deleteStoredData();
            }

            if (result) {
              onScanSuccess(scannedText, Points);
            } else if (CommonFunctions.HasValue(Points)) {
              showResponseMessage(scannedText,Points);
            } else {
                Code = "QRScanFail";
                ShowAlertSingleButton(getMessage(getApplicationContext(), Code), "");
            }
        }
    };
    /**
     * Protected so a subclass can change what happens on success; the whole RESPONSE string is
     * passed to AddPointForAnimation.
     */
    protected void onScanSuccess(String scannedText, String Points){
        AddPointForAnimation(Points);
        ShowAlertSingleButton(getMessage(ScanBarcodeActivity.this,"QRUpdated"),"");
    }
    /**
     * Removes every "|" and uses the rest as a message key, so a RESPONSE of "ABC|" looks up
     * "ABC".
     */
    protected void showResponseMessage(String scannedText, String Points) {
        String Code = Points.replace("|","");
        ShowAlertSingleButton(getMessage(ScanBarcodeActivity.this, Code), "");
    }
    /**
     * Builds one XML document with a DIS_SCAN_BULK element per scan and posts it to /GetData, with
     * the given callback receiving the reply; an empty list sends "<XML></XML>".
     */
    public void CallWebService(List<UserQrCodes> qrList, RunnableResponse runnable) {

        String insertData = "<XML>";
        for (UserQrCodes obj : qrList) {
            // The text is decoded first and then escaped again by xmlText, as are SUB_CODE and
            // UD_FIELD1.
            String qrText = CommonFunctions.decodeSpecialChars(obj.QR_TEXT);

            insertData += "<DIS_SCAN_BULK>";
            insertData += "<SCANNER_ID>" + obj.SCANNER_ID + "</SCANNER_ID>";
            insertData += "<MODULE>" + obj.Module + "</MODULE>";
            insertData += "<ITEM_CODE>" + obj.ITEM_CODE + "</ITEM_CODE>";
            insertData += "<QR_TEXT>" + xmlText(qrText) + "</QR_TEXT>";
            String androidId="";
            if(getApplicationContext()!=null) androidId = CommonFunctions.getANDROID_ID(getApplicationContext());
            // The device value is the Android ID followed by "|Android", or just "|Android" when
            // no ID is available.
            insertData += "<SCAN_DEVICE>" + (CommonFunctions.HasValue(androidId)?androidId:"") + "|Android</SCAN_DEVICE>";
            insertData += "<GMT_DATE>" + obj.GMT_DATE + "</GMT_DATE>";
            // In session mode every element carries the session's QR_CODE as SUB_CODE, including
            // rows sent by SynchronizeData.
            if (fromSessionList)
                insertData += "<SUB_CODE>" + xmlText(sessionList.QR_CODE) + "</SUB_CODE>";
            else
                insertData += "<SUB_CODE>" + xmlText(obj.SUB_CODE) + "</SUB_CODE>";
            insertData += "<UD_FIELD1>" + xmlText(obj.UD_FIELD1) + "</UD_FIELD1>";
            insertData += "</" + "DIS_SCAN_BULK>";
        }

        insertData += "</XML>";
        log(insertData);

        final WSResponce obj = new WSResponce(this);

        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runnable, WSResponce.METHOD_POST);
        String bodyJson = CommonFunctions.getInsertScanInfoParam(insertData);
        req.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.InsertScanInfoBulk,this),"",bodyJson));
        // The request is queued on the WSResponce, which is also told to show a message when the
        // network is unavailable, before Start runs it.
        req.SetUploadJsonResponce(true);

        obj.AddRequest(req);
        obj.SetShowNetNotavalableMessage(true);
        obj.Start();

    }

    /**
     * htmlEncode escapes <, >, &, and quote characters; a null value stays null and is written as
     * the text "null" by string concatenation.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
    /**
     * Restarts the camera when the base activity reports a neutral-button click on one of its
     * alerts.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        startCameraSource();
    }

    /**
     * Empty text shows an alert and stops. Text containing "http" anywhere opens in a web view and
     * is neither stored nor sent. Any other text is stored locally first, so the scan survives a
     * failed request, and then continues down the session or comment path.
     */
    void Submit() {
        if(!CommonFunctions.HasValue(QR_TEXT)) {
            ShowAlertSingleButton(getMessage(this,"InsertOrScanQrCode"),"");
            return;
        }

        if(QR_TEXT.contains("http")){
            openURLInWebView(QR_TEXT,Header);
        }else{

            // The timestamp is also part of the local row key, so Update and Delete later depend
            // on this exact value.
            GMT_DATE = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");

            UserScanedQRCode obj1 = new UserScanedQRCode(ScanBarcodeActivity.this);
            obj1.Insert(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
            obj1.close();

            // The short-circuit on fromSessionList keeps sessionList from being read when it was
            // never assigned.
            if (fromSessionList && !sessionList.COMPLIMENTARY) {
                WSResponce obj = new WSResponce(this);
                WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", attendeeCheckIn, WSResponce.METHOD_POST);
                // Sends the event code, the session's SUB_CODE and the scanned text;
                // attendeeCheckIn handles the reply.
                String bodyJson = CommonFunctions.getSchedulerChkParam(GetEventCode(), sessionList.SUB_CODE, QR_TEXT);
                req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ValidateAttendee), "", bodyJson));
                req.SetUploadJsonResponce(true);
                obj.AddRequest(req);
                obj.Start();
            } else {
                showDialogIfNeeded();
            }
        }
    }

    /**
     * The comment dialog appears only when the "IS_EXHIBITOR" footer is visible; otherwise the
     * scan is submitted at once with an empty comment.
     */
    private void showDialogIfNeeded() {
        if (isSpecificFooterVisible("IS_EXHIBITOR"))
            showDialog();
        else
            WSFromSubmit();
    }

    /**
     * Builds a new dialog and rebinds eComment on each call; it cannot be dismissed by back or by
     * an outside touch, so only its two buttons, routed to onClick, close it.
     */
    public void showDialog() {
        // custom dialog
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_comment_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        eComment = (EditText) dialog.findViewById(R.id.scanComment);
        TextView scanSuccess = (TextView) dialog.findViewById(R.id.scanSuccess);
        TextView txtAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtAlertTitle.setBackgroundColor(Constants.Eventbrandcolor);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(getMessage(this,"APP_Submit"));
        ok.setOnClickListener(this);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(getMessage(this,"APP_Cancel"));
        cancel.setOnClickListener(this);
        txtAlertTitle.setText(getMessage(this,"smartScanAlertTitle"));
        eComment.setHint(getMessage(this,"smartScanAlertTitle"));
        scanSuccess.setText(getMessage(this, "smartScanAddComment"));
        dialog.show();
    }
    /**
     * Delete needs the current QR_TEXT and GMT_DATE as its key, so they are cleared only after it
     * runs.
     */
    private void deleteStoredData() {
        UserScanedQRCode obj = new UserScanedQRCode(ScanBarcodeActivity.this);
        obj.Delete(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
        QR_TEXT = "";
        GMT_DATE = "";
        obj.close();
    }
    /**
     * ERROR_CODE "1" shows the message key and discards the stored scan. Any MESSAGE other than
     * SUCCESS, in any case, asks yes or no. SUCCESS continues to the comment or submit step. An
     * empty Response does nothing and leaves the row stored.
     */
    RunnableResponse attendeeCheckIn = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String message = CommonFunctions.GetFieldFromXML(Response, "MESSAGE");
                    String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                    if (errorCode.equals("1")) {
                        ShowAlertSingleButton(getMessage(getApplicationContext(), message), "");
                        deleteStoredData();
                    } else if (!message.equalsIgnoreCase("SUCCESS")) {
                        ShowAlertWithYesNoButton(getMessage(getApplicationContext(), message));
                    } else
                        showDialogIfNeeded();
            }
        }
    };

    /**
     * Yes continues with the stored scan despite the warning from attendeeCheckIn.
     */
    @Override
    public void onYesButtonClick() {
        showDialogIfNeeded();
        super.onYesButtonClick();
    }

    /**
     * No discards the stored scan and restarts the camera for the next code.
     */
    @Override
    public void onNoButtonClick() {
        deleteStoredData();
        startCameraSource();
        super.onNoButtonClick();
    }

    @Override
    public void onClick(View v) {

        // Both buttons check isShowing, so a second tap after dismissal does not submit twice.
        switch (v.getId()) {
            case R.id.ok:
                if(dialog.isShowing()){
                dialog.dismiss();
                WSFromSubmit();
                }
                break;
            case R.id.cancel:
                // Cancel discards the scan and closes the whole activity, not just the dialog.
                deleteStoredData();
                hideKeyboard(eComment);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                finish();
                break;
            // No view shown in this class registers this listener for txtSync.
            case R.id.txtSync:
                SynchronizeData();
                break;

        }
    }
    /**
     * Sends every locally stored row for MODULE in one bulk request handled by runSync; when
     * offline, RetryAlert offers to call this again.
     */
    void SynchronizeData() {

        if (CommonFunctions.checkNetworkRechability(ScanBarcodeActivity.this)) {
            UserScanedQRCode obj = new UserScanedQRCode(ScanBarcodeActivity.this);
            List<UserQrCodes> qrScanned = obj.getQRScanned(MODULE);
            obj.close();
            CallWebService(qrScanned, runSync);

        } else {
            String Code = getMessage(ScanBarcodeActivity.this,"internetUnavailable");
            RetryAlert(Code);
        }

    }
    /**
     * Works like runSave, but on any response text it deletes all stored rows for MODULE at once
     * and reports through ShowAlert.
     */
    RunnableResponse runSync = new RunnableResponse() {

        @Override
        public void run() {
            Points = "";
            boolean result = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                result = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                UserScanedQRCode obj = new UserScanedQRCode(ScanBarcodeActivity.this);
                obj.DeleteLoggedInQRCode(MODULE);
                obj.close();
            }

            if (result) {
                AddPointForAnimation(Points);
                ShowAlert(getMessage(ScanBarcodeActivity.this, "QRUpdated"));
            } else if (CommonFunctions.HasValue(Points))
                ShowAlert(getMessage(ScanBarcodeActivity.this, Points.replace("|","")));
            else
                ShowAlert(getMessage(ScanBarcodeActivity.this, "QRScanFail"));

        }
    };
    /**
     * Retry calls SynchronizeData, which can show this dialog again while the device stays
     * offline; Cancel only closes it.
     */
    private void RetryAlert(String Message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ScanBarcodeActivity.this);
        alertDialog.setTitle(getMessage(ScanBarcodeActivity.this, "APP_Warning_dots"));
        alertDialog.setMessage(Message);
        alertDialog.setPositiveButton(getMessage(ScanBarcodeActivity.this, "APP_Retry"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SynchronizeData();
            }
        });
        alertDialog.setNegativeButton(getMessage(ScanBarcodeActivity.this, "APP_Cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
}
