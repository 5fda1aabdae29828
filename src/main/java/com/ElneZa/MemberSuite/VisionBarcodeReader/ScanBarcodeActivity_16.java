/*
 * Reads a QR or bar code, either from the back camera (a Mobile Vision BarcodeDetector fed by a
 * CameraSource drawing into a SurfaceView) or from text the user types, and records it as a scan
 * under the SMART_SCAN module. Both inputs set QR_TEXT and call Submit, which first stores the
 * scan in the local UserScanedQRCode table. Submit may then validate the attendee against a
 * session and show an optional note dialog before WSFromSubmit posts the scan to the web service.
 * A non-empty reply removes the local row; rows still stored can be sent later in bulk through the
 * Sync button. QR_TEXT, GMT_DATE and SUB_CODE are shared fields that key the local row from insert
 * through update to delete. Camera permission must be granted before the camera source is built
 * and started.
 */
package com.ElneZa.MemberSuite.VisionBarcodeReader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserScanedQRCode;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListActivity;
import com.ElneZa.MemberSuite.VisionBarcodeReader.Camera.CameraSource;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.UserQrCodes;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomTabLayout;
import com.ElneZa.MemberSuite.utility.TransparentView;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 scans with the camera and tab 1 takes a typed code. currentTab decides both which views
 * are shown and whether camera detections are acted on.
 */
public class ScanBarcodeActivity_16 extends BaseActivity implements View.OnClickListener {

    private CameraSource cameraSource;
    /**
     * Set together with sessionList in onCreate. Code that reads sessionList checks this flag
     * first, so sessionList is non-null whenever it is read.
     */
    private boolean fromSessionList = false;

    private SurfaceView cameraPreview;

    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * QR_TEXT, GMT_DATE and SUB_CODE together key the local scan row for Insert, Update and
     * Delete, so they must keep the same values from Submit until the server reply is handled.
     * SUB_CODE is not reassigned anywhere in this class.
     */
    private String Points = "", QR_TEXT = "", GMT_DATE = "", SUB_CODE = "";
    /**
     * Assigned only when the note dialog is built. WSFromSubmit treats null as an empty comment.
     */
    private EditText eComment;
    private QRSessionList sessionList;
    private boolean isFlashOn;
    /**
     * Tags every local row and the MODULE element sent to the server. Sync reads and deletes rows
     * by this value.
     */
    private final String MODULE = "SMART_SCAN";
    private ImageView img_flash;
    private CustomTabLayout tabLayout;
    private LinearLayout ll_tab;
    private TextView txtInstruct, txt_qr_code, txtScannedCode;
    protected TextView txt_lead_retrival, txt_sync;
    private Dialog dialog;
    private String Header = "";
    private CustomEditText edt_qr_code;
    /**
     * lastQrCode and lastScanTime (in whole seconds) suppress repeated submits of the same code
     * that the camera keeps detecting frame after frame.
     */
    private String lastQrCode = "";
    private long lastScanTime = 0;
    private TransparentView view_rectangle;
    private MaterialCardView card_enter_code;
    /**
     * Also read from the detector's processing callback, not only from the UI thread.
     */
    private int currentTab = 0;
    private CircularRevealFrameLayout card_sync, card_lead_retrival;
    private boolean isFlashAvailable = true;
    private AlertDialog alertDialog;
    /**
     * The default of true is always overwritten in onCreate by whether the extra is present, so
     * the extra's value itself is ignored.
     */
    protected boolean isFromSmartScan=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode_16);
        fromSessionList = getIntent().hasExtra("sessionList");
        isFromSmartScan = getIntent().hasExtra("isFromSmartScan");
        if (fromSessionList) {
            sessionList = (QRSessionList) getIntent().getSerializableExtra("sessionList");
        }
        // Passed to openURLInWebView when a scanned code is a web link.
        Header = getIntent().getStringExtra("Header");
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        isFlashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        txtScannedCode = (TextView) findViewById(R.id.txtScannedCode);
        txtScannedCode.setTag("donotchangefont");
        txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this, "APP_ScanQRCode"));

        txtInstruct = (TextView) findViewById(R.id.txtInstruct);
        txtInstruct.setTag("donotchangefont");
        txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this, "APP_camera_instr"));

        txt_qr_code = (TextView) findViewById(R.id.txt_qr_code);
        txt_qr_code.setTag("donotchangefont");
        txt_qr_code.setText(getMessage(ScanBarcodeActivity_16.this, "APP_Tap_QR_Code"));

        card_lead_retrival = (CircularRevealFrameLayout) findViewById(R.id.card_lead_retrival);
        txt_lead_retrival = (TextView) findViewById(R.id.txt_lead_retrival);
        txt_lead_retrival.setTag("donotchangefont");
        txt_lead_retrival.setText(getMessage(ScanBarcodeActivity_16.this, "APP_LeadRetrieval"));
        txt_lead_retrival.setOnClickListener(this);

        // The lead retrieval button shows only for exhibitors who arrived with the isFromSmartScan
        // extra.
        if (isSpecificFooterVisible("IS_EXHIBITOR") && isFromSmartScan) {
            card_lead_retrival.setVisibility(View.VISIBLE);
        }else{
            card_lead_retrival.setVisibility(View.GONE);
        }

        card_sync = (CircularRevealFrameLayout) findViewById(R.id.card_sync);
        txt_sync = (TextView) findViewById(R.id.txt_sync);
        txt_sync.setTag("donotchangefont");
        txt_sync.setText(getMessage(ScanBarcodeActivity_16.this, "APP_Sync"));
        txt_sync.setOnClickListener(this);

        ViewCompat.setBackground(card_lead_retrival,createRoundCorderBackground(Color.WHITE));
        ViewCompat.setBackground(card_sync,createRoundCorderBackground(Color.WHITE));

        // The Sync button is shown only while rows for this module are still stored locally,
        // meaning scans that have not yet reached the server.
        UserScanedQRCode db = new UserScanedQRCode(this);
        if (db.GetCount(MODULE) == 0){
            card_sync.setVisibility(View.GONE);
        }else{
            card_sync.setVisibility(View.VISIBLE);
        }
        db.close();

        edt_qr_code = (CustomEditText) findViewById(R.id.edt_qr_code);
        edt_qr_code.setTag("donotchangefont");
        edt_qr_code.setHint(getMessage(ScanBarcodeActivity_16.this, "APP_hint_Enter_QR"));
        // Done or Go on the keyboard submits the typed text. Other actions return false so the
        // default handling still runs.
        edt_qr_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    QR_TEXT = edt_qr_code.getText().toString();
                    Submit();
                    return true;
                }
                return false;
            }
        });

        img_flash = (ImageView) findViewById(R.id.img_flash);
        img_flash.setOnClickListener(this);
        if (isFlashAvailable){
            img_flash.setVisibility(View.VISIBLE);
        }else {
            img_flash.setVisibility(View.GONE);
        }

        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        view_rectangle = (TransparentView) findViewById(R.id.view_rectangle);
        card_enter_code = (MaterialCardView) findViewById(R.id.card_enter_code);

        // currentTab is 0 at this point, so the Scan tab is added as the selected tab and the
        // Enter tab is not.
        tabLayout = new CustomTabLayout(ll_tab.getContext());
        ll_tab.addView(tabLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tabLayout.addTab(getMessage(ScanBarcodeActivity_16.this, "APP_Scan_Code"), currentTab == 0);
        tabLayout.addTab(getMessage(ScanBarcodeActivity_16.this, "APP_Enter_Code"), currentTab == 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                onTabChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        int white = getResources().getColor(R.color.quiz_camera_tab_bg);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{white, white});
        gradient.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradient.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        // The tab strip gets a pill-shaped background in the quiz_camera_tab_bg colour.
        ViewCompat.setBackground(tabLayout, createRoundCorderBackground(white));

        ChangeHeaderColor();
        setHeader(getMessage(ScanBarcodeActivity_16.this, "APP_ScanQRCode"));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // With permission already granted, the source is built now and starts once the preview
        // surface exists. Otherwise onRequestPermissionsResult builds it after the user answers
        // the prompt.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Pushes the header below the status bar and lifts the bottom layout above the navigation bar,
     * using stored margins. Only on KitKat, below Lollipop, is the window also set to lay out
     * without limits. On older versions nothing changes.
     */
    @Override
    public void updateStatusBar(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            ConstraintLayout headerId=(ConstraintLayout)findViewById(R.id.headerId);
            ConstraintLayout.LayoutParams headerId_param=(ConstraintLayout.LayoutParams)headerId.getLayoutParams();
            headerId_param.setMargins(0,AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(headerId_param);

            ConstraintLayout topLayout=(ConstraintLayout)findViewById(R.id.topLayout);
            FrameLayout.LayoutParams topLayout_param=(FrameLayout.LayoutParams)topLayout.getLayoutParams();
            topLayout_param.setMargins(0,0, 0, AppSharedPref.getNavigationBarMargin());
            topLayout.setLayoutParams(topLayout_param);
        }
    }

    /**
     * Switches the screen between camera scanning (tab 0) and manual entry (any other tab). Each
     * branch starts or stops the camera only when permission is granted.
     */
    private void onTabChanged() {
        if (currentTab == 0) {
            hideKeyboard();
            // Shows the scan frame over a transparent background so the preview shows through it.
            view_rectangle.showHideRect(true);
            view_rectangle.drawRect(true);
            view_rectangle.invalidate();
            view_rectangle.setBackgroundColor(Color.TRANSPARENT);
            card_enter_code.setVisibility(View.GONE);
            // Clears any half-typed code, so it is not submitted after returning to manual entry.
            edt_qr_code.setText("");
            if(isFlashAvailable){
                img_flash.setVisibility(View.VISIBLE);
            }
            txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this, "APP_ScanQRCode"));
            txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this, "APP_camera_instr"));
            if (CommonActivity.isCameraGranted()){
                startCameraSource();
            }
        } else {
            if (CommonActivity.isCameraGranted()) {
                stopCameraSource();
            }
            // Hides the frame and fills the view with a solid colour, which covers the stopped
            // preview behind the entry card.
            view_rectangle.showHideRect(false);
            view_rectangle.drawRect(false);
            view_rectangle.invalidate();
            view_rectangle.setBackgroundColor(ContextCompat.getColor(this, R.color.smart_scan_bg_color));
            card_enter_code.setVisibility(View.VISIBLE);

            img_flash.setVisibility(View.INVISIBLE);

            txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this, "APP_hint_Enter_QR"));
            txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this, "APP_Valid_QR_Code"));
            // Switching the torch off through performClick reuses the toggle in onClick, so
            // isFlashOn and the icon stay consistent.
            if (isFlashOn){
                img_flash.performClick();
            }
            // Forces the soft keyboard open and focuses the field so the user can type straight
            // away.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(edt_qr_code.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            edt_qr_code.requestFocus();
        }
    }

    private void requestCameraPermission() {
        Log.w("test", "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // The answer arrives in onRequestPermissionsResult with request code
        // RC_HANDLE_CAMERA_PERM.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity,permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };
        findViewById(R.id.topLayout).setOnClickListener(listener);
    }

    /**
     * Builds a back-facing source at 15 fps and wires it to the preview surface. The camera runs
     * only while the surface exists: it starts in surfaceCreated and stops in surfaceDestroyed.
     */
    private void createCameraSource() {
        final BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).build();

        final CameraSource.Builder builder = new CameraSource.Builder(this, barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedFps(15.0f);

        // continuous autofocus only where the API level supports it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Continuous picture focus lets the detector keep reading codes at varying distances
            // without any tap.
            builder.setFocusMode(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        cameraSource = builder.build();
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                startCameraSource();
                initCameraFocusListener();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                stopCameraSource();
            }
        });
        // Only the first detected barcode in the array is used. Frames that arrive while the Enter
        // tab is active are ignored, even though detection keeps running until the camera is
        // stopped.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                if (currentTab == 0) {
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    if (barcodes.size() > 0) {
                        final Barcode value = barcodes.valueAt(0);
                        // Detections arrive off the UI thread; showAlertBeforeSubmit posts the
                        // rest of the work to the UI thread.
                        showAlertBeforeSubmit(value);
                    }
                }
            }

            @Override
            public void release() {

            }
        });
    }

    /**
     * If the camera fails to start, the activity closes with result code 404 through
     * openZxingScanningLib, so the caller can react.
     */
    private void startCameraSource() {
        if (!CommonActivity.isCameraGranted()) {
            return;
        }
        if (cameraSource != null) {
            try {
                cameraSource.start(cameraPreview.getHolder());
            } catch (IOException | RuntimeException e) {
                openZxingScanningLib();
            }
        }
    }

    /**
     * Each touch on the preview requests focus at that point. Returning false leaves the event
     * unconsumed.
     */
    private void initCameraFocusListener() {
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                cameraFocus(motionEvent, cameraSource, Camera.Parameters.FOCUS_MODE_AUTO);
                return false;
            }
        });
    }

    /**
     * Focuses the camera on the touched point by reaching the camera held inside the CameraSource.
     */
    private boolean cameraFocus(MotionEvent pEvent, CameraSource pCamera, String focusMode) {
        // The Camera inside CameraSource is not exposed, so reflection finds the field whose type
        // is Camera.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();
        int pointerId = pEvent.getPointerId(0);
        int pointerIndex = pEvent.findPointerIndex(pointerId);
        float touchMajor, touchMinor; // Get the bounding box of the touched area
        float x = pEvent.getX(pointerIndex);
        float y = pEvent.getY(pointerIndex); // When double-tap occurs on some devices the device is turning the touchMajor and touchMinor value to 0
        // Some devices report zero touch size on a double tap. In that case fixed sizes of 4 by 7
        // pixels are used so the focus box is never empty.
        if (pEvent.getTouchMajor() != 0.0f) {
            touchMajor = pEvent.getTouchMajor();
        } else {
            touchMajor = 4.0f;
        }
        if (pEvent.getTouchMinor() != 0.0f) {
            touchMinor = pEvent.getTouchMinor();
        } else {
            touchMinor = 7.0f;
        }
        AndroidLog.appendLog("Touch Crash", "TouchMajor: " + pEvent.getTouchMajor() + " TouchMinor: " + pEvent.getTouchMinor());
        // Builds a box centred on the touch point, touchMajor wide and touchMinor high.
        Rect touchRect = new Rect((int) (x - touchMajor / 2), (int) (y - touchMinor / 2), (int) (x + touchMajor / 2), (int) (y + touchMinor / 2));
        Rect targetFocusRect = new Rect();
        // Maps view pixels to the camera area range of -1000 to 1000 using integer arithmetic. For
        // example, on a preview 1080 pixels wide, left 270 becomes 270*2000/1080 - 1000 = 500 -
        // 1000 = -500, and left 540 becomes 0.
        int left = touchRect.left * 2000 / cameraPreview.getWidth() - 1000, top = touchRect.top * 2000 / cameraPreview.getHeight() - 1000, right = touchRect.right * 2000 / cameraPreview.getWidth() - 1000, bottom = touchRect.bottom * 2000 / cameraPreview.getHeight() - 1000;
        AndroidLog.appendLog("Touch Crash", "Left: " + left + " Top: " + top + " Right: " + right + " Bottom: " + bottom);

        // Make sure we stay in the boundaries of -1000 to 1000
        if (left < -1000) {
            left = -1000;
        }
        if (top < -1000) {
            top = -1000;
        }
        if (right > 1000) {
            right = 1000;
        }
        if (bottom > 1000) {
            bottom = 1000;
        }
        targetFocusRect.set(left, top, right, bottom); // Create list of Areas to focus
        ArrayList<Camera.Area> focusList = new ArrayList<Camera.Area>();
        // A single focus area is given the maximum weight of 1000.
        Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
        focusList.add(focusArea);

        // Acts on the first Camera-typed field found. It returns true once autofocus is requested,
        // and false if the camera is null, access fails, or no such field exists.
        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera mCamera = (Camera) field.get(pCamera);
                    if (mCamera != null) {
                        Camera.Parameters cameraParameters = mCamera.getParameters();
                        cameraParameters.setFocusMode(focusMode);
                        cameraParameters.setFocusAreas(focusList);
                        mCamera.setParameters(cameraParameters);
                        // The focus result is ignored; the callback only satisfies the autoFocus
                        // call.
                        mCamera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                            }
                        });

                        return true;
                    } else {
                        return false;
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Closes with result code 404, telling the caller that camera scanning could not start.
     */
    private void openZxingScanningLib() {
        setResult(404);
        finish();
    }

    private void stopCameraSource() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Runs on the UI thread so that the duplicate check and the Submit path do not race with the
     * touch and dialog handlers.
     */
    private void showAlertBeforeSubmit(Barcode value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long delayTime = 0;
                try {
                    // The suppression window in seconds comes from a message key. A missing or
                    // non-numeric value leaves it at 0, which turns suppression off.
                    delayTime = Long.valueOf(getMessage(ScanBarcodeActivity_16.this, "APP_Scanned_DelayTime"));
                } catch (Exception e) {
                }
                // A repeat of the same code within the window is dropped. For example, with a
                // delay of 5 and the last accepted scan at t=100, the same code at t=103 is
                // ignored (3 < 5) but is submitted at t=106. The window counts from the last
                // accepted scan, not the last detection.
                long now = System.currentTimeMillis() / 1000;
                if (CommonFunctions.HasValue(lastQrCode) && lastQrCode.equals(value.displayValue) && (now - lastScanTime) < delayTime) {
                    return;
                }
                lastScanTime = System.currentTimeMillis() / 1000;
                lastQrCode = value.displayValue;
                QR_TEXT  = value.displayValue;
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

        // The surface callback added in createCameraSource does not fire for a surface that
        // already exists, so the camera is started and the focus listener attached here directly.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "Camera permission granted - initialize the camera source");
            if (CommonActivity.isCameraGranted()) {
                createCameraSource();
                startCameraSource();
                initCameraFocusListener();
            }
            return;
        }
        Log.e("test", "Permission not granted: results len = " + grantResults.length + " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        ShowAlert(getMessage(ScanBarcodeActivity_16.this, "APP_Cam_Perm_Denied"));
    }

    /**
     * Saves the comment onto the local row first, so the scan is complete even if sending fails.
     * When offline, the row stays stored and the Sync button is shown for a later bulk send.
     */
    void WSFromSubmit() {
        String Comment = "";
        if (eComment != null) {
            Comment = eComment.getText().toString();
        }

        UserScanedQRCode db = new UserScanedQRCode(this);
        // Matches the row that Submit inserted, using the QR_TEXT, MODULE and GMT_DATE values
        // still held in the fields.
        db.Update(QR_TEXT, MODULE, GMT_DATE, Comment, "");
        db.close();
        if (CommonFunctions.checkNetworkRechability(ScanBarcodeActivity_16.this)) {
            UserQrCodes obj = new UserQrCodes();
            obj.Module = MODULE;
            obj.GMT_DATE = GMT_DATE;
            obj.SCANNER_ID = GetUserID();
            obj.ITEM_CODE = GetEventCode();
            obj.QR_TEXT = QR_TEXT;
            obj.SUB_CODE = SUB_CODE;
            obj.UD_FIELD1 = Comment;

            List<UserQrCodes> list = new ArrayList<>();
            list.add(obj);
            CallWebService(list, runSave);
        } else {
            card_sync.setVisibility(View.VISIBLE);
            ShowAlert(getMessage(getApplicationContext(), "QRInternet"));
        }
    }

    /**
     * Any non-empty reply deletes the local row, whether it reports an error or success. An empty
     * reply leaves the row for a later sync. QR_TEXT is copied first because deleteStoredData
     * clears it.
     */
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";
            log(Response);
            if (CommonFunctions.HasValue(Response)) {
                String RESPONSE = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String QR_TEXT_SAVED = QR_TEXT;
                deleteStoredData();
                // The string "01" marks an error here. A blank ERROR_MESSAGE falls back to the
                // QRScanFail message key.
                if (ERROR_CODE.equals("01")) {// has error
                    ERROR_MESSAGE = CommonFunctions.HasValue(ERROR_MESSAGE) ? ERROR_MESSAGE : "QRScanFail";
                    ShowAlertSingleButton(getMessage(getApplicationContext(), ERROR_MESSAGE), getMessage(getApplicationContext(), "APP_OK"));
                } else {

                    onScanSuccess(QR_TEXT_SAVED, RESPONSE);
                }
            } else {
                ShowAlertSingleButton(getMessage(getApplicationContext(), "QRScanFail"), getMessage(ScanBarcodeActivity_16.this, "APP_OK"));
            }
        }
    };

    /**
     * Chooses the message key from the reply. A reply starting with "success" (after lower-casing)
     * gives QRUpdated; "Thanks|25" gives "Thanks" and passes the whole string to
     * AddPointForAnimation; a reply with no pipe is used as the key itself. Protected so
     * subclasses can replace the reaction to a successful save.
     */
    protected void onScanSuccess(String qrTextSaved, String response) {
        String message = "QRUpdated";
        if (CommonFunctions.convertStringToLowerCase(response).startsWith("success")) {
            message = "QRUpdated";
        } else {
            if (response.contains("|")) {
                String temp[] = response.split("\\|");
                message = temp[0];
            } else {
                message = response;
            }
        }

        if (response.contains("|")) {
            AddPointForAnimation(response);
        }
        ShowAlertSingleButton(getMessage(getApplicationContext(), message), getMessage(ScanBarcodeActivity_16.this, "APP_OK"));
    }

    /**
     * Wraps every item in one DIS_SCAN_BULK element inside a single XML root and posts it to
     * GetData. The callback receives the reply. QR_TEXT, SUB_CODE and UD_FIELD1 pass through
     * decodeSpecialChars; the other values are inserted unchanged.
     */
    public void CallWebService(List<UserQrCodes> List, RunnableResponse run) {
        String strXml = "<XML>";
        for (UserQrCodes item : List) {
            String encodedQr = CommonFunctions.decodeSpecialChars(item.QR_TEXT);
            strXml += "<DIS_SCAN_BULK>";
            strXml += "<SCANNER_ID>" + item.SCANNER_ID + "</SCANNER_ID>";
            strXml += "<MODULE>" + item.Module + "</MODULE>";
            strXml += "<ITEM_CODE>" + item.ITEM_CODE + "</ITEM_CODE>";
            strXml += "<QR_TEXT>" + encodedQr + "</QR_TEXT>";
            String androidId = "";
            if(getApplicationContext()!=null) {
                androidId = CommonFunctions.getANDROID_ID(getApplicationContext());
            }
            // The device element is the Android ID followed by "|Android", or just "|Android" when
            // no ID is available.
            strXml += "<SCAN_DEVICE>" + (CommonFunctions.HasValue(androidId) ? androidId : "") + "|Android</SCAN_DEVICE>";
            strXml += "<GMT_DATE>" + item.GMT_DATE + "</GMT_DATE>";
            // In session mode every item carries the session's QR_CODE as SUB_CODE, replacing the
            // item's own value. This also applies to rows sent in bulk by sync.
            if (fromSessionList) {
                strXml += "<SUB_CODE>" + CommonFunctions.decodeSpecialChars(sessionList.QR_CODE) + "</SUB_CODE>";
            } else {
                strXml += "<SUB_CODE>" + CommonFunctions.decodeSpecialChars(item.SUB_CODE) + "</SUB_CODE>";
            }
            strXml += "<UD_FIELD1>" + CommonFunctions.decodeSpecialChars(item.UD_FIELD1) + "</UD_FIELD1>";
            strXml += "</DIS_SCAN_BULK>";
        }
        strXml += "</XML>";

        log(strXml);

        WSResponce responce = new WSResponce(this);
        WSRequest obj = new WSRequest(Constants.WSUrl + "/GetData", "", run, WSResponce.METHOD_POST);
        obj.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertScanInfoBulk,this), "", CommonFunctions.getInsertScanInfoParam(strXml)));
        obj.SetUploadJsonResponce(true);
        responce.AddRequest(obj);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /**
     * Scanning resumes once the base class's neutral dialog button is pressed.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        startCameraSource();
    }

    /**
     * Routes the current QR_TEXT. Empty text prompts the user and restarts the camera. Text
     * starting with "http" in any letter case asks before opening it in a web view, and nothing is
     * stored. Any other text is stored locally and continues to submission.
     */
    void Submit() {
        if (!CommonFunctions.HasValue(QR_TEXT)) {
            new CustomDialog().showAlert(this, null, getMessage(ScanBarcodeActivity_16.this, "InsertOrScanQrCode"), getMessage(ScanBarcodeActivity_16.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    startCameraSource();
                }
            });
        } else if (QR_TEXT.toLowerCase().startsWith("http")) {
            showAlertWithTwoButton(getMessage(ScanBarcodeActivity_16.this, "APP_ScanUrlAlert").replace("[LINK]", QR_TEXT), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    openURLInWebView(QR_TEXT, Header);
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            // The timestamp is part of the row key, so two scans of the same code in different
            // seconds are kept as separate rows.
            GMT_DATE = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
            UserScanedQRCode db = new UserScanedQRCode(this);
            db.Insert(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
            db.close();
            // Short-circuit evaluation means sessionList is read only in session mode.
            // Complimentary sessions skip attendee validation.
            if (!fromSessionList || sessionList.COMPLIMENTARY) {
                showDialogIfNeeded();
            } else {
                WSResponce wsr = new WSResponce(this);
                WSRequest wsrr = new WSRequest(Constants.WSUrl + "/GetData", "", attendeeCheckIn, WSResponce.METHOD_POST);
                wsrr.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ValidateAttendee), "", CommonFunctions.getSchedulerChkParam(GetEventCode(), sessionList.SUB_CODE, QR_TEXT)));
                wsrr.SetUploadJsonResponce(true);
                wsr.AddRequest(wsrr);
                wsr.Start();
            }
        }
    }

    /**
     * An ERROR_CODE of "1" (not "01") means the attendee was rejected, so the local row is
     * removed. A message other than SUCCESS asks yes or no: yes continues in onYesButtonClick and
     * no discards the scan in onNoButtonClick. An empty reply does nothing and leaves the row
     * stored.
     */
    RunnableResponse attendeeCheckIn = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String MESSAGE = CommonFunctions.GetFieldFromXML(Response, "MESSAGE");
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (ERROR_CODE.equals("1")) {
                    ShowAlertSingleButton(getMessage(getApplicationContext(), MESSAGE), getMessage(ScanBarcodeActivity_16.this, "APP_OK"));
                    deleteStoredData();
                } else {
                    if (!MESSAGE.equalsIgnoreCase("SUCCESS")) {
                        ShowAlertWithYesNoButton(getMessage(getApplicationContext(), MESSAGE));
                    } else {
                        showDialogIfNeeded();
                    }
                }
            }
        }
    };

    /**
     * Exhibitors may add a note before sending; everyone else sends at once.
     */
    private void showDialogIfNeeded() {
        if (isSpecificFooterVisible("IS_EXHIBITOR")) {
            showDialog();
        } else {
            WSFromSubmit();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user must choose Submit or Cancel. Both
     * buttons are handled in onClick. When isNeedToShowNoteDialog returns false, the scan is sent
     * without a note.
     */
    public void showDialog() {
        if(!isNeedToShowNoteDialog()){
            WSFromSubmit();
            return;
        }
        dialog = new Dialog(ScanBarcodeActivity_16.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_comment_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        eComment = dialog.findViewById(R.id.scanComment);
        TextView txt = (TextView) dialog.findViewById(R.id.scanSuccess);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtTitle.setBackgroundColor(Constants.Eventbrandcolor);

        Button btnOk = (Button) dialog.findViewById(R.id.ok);
        btnOk.setText(getMessage(ScanBarcodeActivity_16.this, "APP_Submit"));
        btnOk.setOnClickListener(this);

        Button btnCancel = dialog.findViewById(R.id.cancel);
        btnCancel.setText(getMessage(ScanBarcodeActivity_16.this, "APP_Cancel"));
        btnCancel.setOnClickListener(this);

        txtTitle.setText(getMessage(ScanBarcodeActivity_16.this, "smartScanAlertTitle"));
        eComment.setHint(getMessage(ScanBarcodeActivity_16.this, "smartScanAlertTitle"));
        txt.setText(getMessage(ScanBarcodeActivity_16.this, "smartScanAddComment"));
        dialog.show();
    }

    /**
     * Deletes the row matching the current key fields, then clears QR_TEXT and GMT_DATE. It must
     * run before those fields change, or it would target a different row.
     */
    private void deleteStoredData() {
        UserScanedQRCode db = new UserScanedQRCode(this);
        db.Delete(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
        QR_TEXT = "";
        GMT_DATE = "";
        db.close();
    }

    /**
     * Yes keeps the scan and continues to the note dialog or direct submission.
     */
    @Override
    public void onYesButtonClick() {
        showDialogIfNeeded();
        super.onYesButtonClick();
    }

    /**
     * No discards the stored scan and goes back to scanning.
     */
    @Override
    public void onNoButtonClick() {
        deleteStoredData();
        startCameraSource();
        super.onNoButtonClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel in the note dialog discards the stored scan and closes the whole activity,
            // not just the dialog.
            case R.id.cancel:
                deleteStoredData();
                hideKeyboard(eComment);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
                break;
            // Submitting only while the dialog is still showing stops a second tap from sending
            // the scan twice.
            case R.id.ok:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    WSFromSubmit();
                }
                break;
            case R.id.img_flash:
                if (isFlashAvailable) {
                    if (cameraSource != null) {
                        // The icon shows the action the next tap will perform, so it is flash-off
                        // while the torch is on.
                        if (isFlashOn) {
                            isFlashOn = false;
                            cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            img_flash.setImageResource(R.drawable.ic_flash_on);
                        } else {
                            isFlashOn = true;
                            cameraSource.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
                            img_flash.setImageResource(R.drawable.ic_flash_off);
                        }
                    }
                }
                break;
            case R.id.txt_lead_retrival:
              startActivity(new Intent(this,LeadRetrievalListActivity.class));
                break;
            case R.id.txt_sync:
                SynchronizeData();
                break;
        }
    }

    /**
     * When offline, offers a retry that re-runs this method. When online, sends every stored row
     * for this module in one request.
     */
    void SynchronizeData() {

        if (!CommonFunctions.checkNetworkRechability(ScanBarcodeActivity_16.this)) {
            RetryAlert(getMessage(ScanBarcodeActivity_16.this, "internetUnavailable"));
        } else {
            UserScanedQRCode db = new UserScanedQRCode(this);
            List<UserQrCodes> list = db.getQRScanned(MODULE);
            db.close();
            CallWebService(list, runSync);
        }
    }

    private void RetryAlert(String msg) {
        new CustomDialog().showAlertWithTwoButton(this, null, msg, getMessage(ScanBarcodeActivity_16.this, "APP_Retry"), getMessage(ScanBarcodeActivity_16.this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        SynchronizeData();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Any non-empty reply deletes every stored row for the module and hides the Sync button, even
     * when ERROR_CODE is "01". An empty reply keeps the rows and leaves the button visible.
     * Message selection follows the same rules as onScanSuccess.
     */
    RunnableResponse runSync = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";
            if (CommonFunctions.HasValue(Response)) {
                String RESPONSE = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");

                UserScanedQRCode db = new UserScanedQRCode(ScanBarcodeActivity_16.this);
                db.DeleteLoggedInQRCode(MODULE);
                db.close();
                card_sync.setVisibility(View.GONE);
                if (ERROR_CODE.equals("01")) {// has error
                    ERROR_MESSAGE = CommonFunctions.HasValue(ERROR_MESSAGE) ? ERROR_MESSAGE : "QRScanFail";
                    ShowAlert(getMessage(getApplicationContext(), ERROR_MESSAGE));
                } else {
                    String message = "QRUpdated";
                    if (CommonFunctions.convertStringToLowerCase(RESPONSE).startsWith("success")) {
                        message = "QRUpdated";
                    } else {
                        if (RESPONSE.contains("|")) {
                            String temp[] = RESPONSE.split("\\|");
                            message = temp[0];
                        } else {
                            message = RESPONSE;
                        }
                    }

                    if (RESPONSE.contains("|")) {
                        AddPointForAnimation(RESPONSE);
                    }
                    ShowAlert(getMessage(getApplicationContext(), message));
                }
            } else {
                ShowAlert(getMessage(getApplicationContext(), "QRScanFail"));
            }
        }
    };

    /**
     * PILL corner size rounds the short sides fully. The zero inset only wraps the shape drawable
     * without changing its bounds.
     */
    protected final Drawable createRoundCorderBackground(int color) {
        ShapeAppearanceModel shapeModel = new ShapeAppearanceModel().toBuilder().setAllCornerSizes(ShapeAppearanceModel.PILL).build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeModel);
        shapeDrawable.setFillColor(ColorStateList.valueOf(color));
        return new InsetDrawable(shapeDrawable, 0, 0, 0, 0);
    }

    /**
     * Hook for subclasses: returning false sends scans without the note dialog.
     */
    protected boolean isNeedToShowNoteDialog() {
        return true;
    }

}
