/*
 * Runs the camera preview on a SurfaceView and decodes each preview frame until a barcode is
 * found, then returns its text. The camera opens only when three conditions hold together: no
 * camera open, surface created, and camera permission granted. For that reason startCamera is
 * called from onResume, surfaceCreated and the permission reply, and whichever comes last actually
 * opens it. stopCamera releases it on pause and when the surface is destroyed. The decoded flag,
 * set once in handleDecode, turns later frames and repeat calls into no-ops, so the result is set
 * and finish runs only once.
 */
package com.ElneZa.MemberSuite.QRCodeReader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The older QR scanner, used when the Vision barcode detector is not operational
 * (MainFragment.openOldQRCodeScanActivity, request 2020). It shows the camera preview and decodes
 * the preview frames with the ZXing reader; the first code read closes the screen with RESULT_OK
 * and the text in the "value" extra, as the scan screens' callers read it. Cancel, or a camera
 * that cannot be opened, closes it with RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    /**
     * Request code that matches this activity's own camera-permission reply in
     * onRequestPermissionsResult.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private SurfaceView capturePreview;
    private Camera camera;
    private MultiFormatReader reader;
    /**
     * True from surfaceCreated until surfaceDestroyed; the preview cannot be attached outside that
     * window.
     */
    private boolean surfaceReady = false;
    /**
     * Once set it is never cleared, so frames that arrive after a hit are ignored.
     */
    private boolean decoded = false;
    /**
     * Read from the camera's preview size so onPreviewFrame can size the luminance source; both
     * stay zero until a camera has started.
     */
    private int previewWidth, previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(getMessage(this, "APP_Scan_QR"));
        TextView txtCancel = findViewById(R.id.imgCancel);
        txtCancel.setText(getMessage(this, "APP_Cancel"));
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_capture_hint)).setText(getMessage(this, "InsertOrScanQrCode"));

        // QR codes are what badges and game codes carry; the other common formats are read too.
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.EAN_13);
        // With POSSIBLE_FORMATS set, the reader tries only these five formats on each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader = new MultiFormatReader();
        reader.setHints(hints);

        capturePreview = findViewById(R.id.capture_preview);
        capturePreview.getHolder().addCallback(this);

        // When permission is already granted, the camera is started by onResume or surfaceCreated
        // instead.
        if (!CommonActivity.isCameraGranted()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
        changeFontSize(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_HANDLE_CAMERA_PERM) {
            // An empty grantResults array counts as a refusal and closes the scanner.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early until the surface exists; after a pause it reopens the camera that onPause
        // released.
        startCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause, so it is not held while the activity is in
        // the background.
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera must stop drawing before the surface it draws on goes away.
        stopCamera();
    }

    private void startCamera() {
        // This guard makes the three callers idempotent: a call while a camera is open, or before
        // the surface or the permission is ready, does nothing.
        if (camera != null || !surfaceReady || !CommonActivity.isCameraGranted()) {
            return;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("No back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where the device lists it; otherwise the camera keeps
            // its default mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // This size tells onPreviewFrame how to read each frame's bytes.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Rotates only the on-screen preview for portrait; the callback's frame bytes still
            // arrive unrotated and are decoded as they are.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(capturePreview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            AndroidLog.e(TAG, "Camera could not be started: " + e);
            // Releases a camera that opened but failed at a later step, so a later startCamera can
            // try again.
            stopCamera();
            ShowAlert(getMessage(this, "APP_Camera_Unavailable"));
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes one preview frame (NV21: its first width*height bytes are the luminance plane).
     * Frames without a readable code are skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size check skips frames when no preview size has been read.
        if (decoded || data == null || previewWidth <= 0 || previewHeight <= 0) {
            return;
        }
        try {
            // The crop covers the whole frame and false means not mirrored; for example, a 640x480
            // preview reads the first 307200 bytes as luminance.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                    0, 0, previewWidth, previewHeight, false);
            // decodeWithState keeps the hints set in onCreate; a frame with no code throws, and
            // the catch below swallows it.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            if (result != null) {
                handleDecode(result.getText());
            }
        } catch (Exception notFound) {
            // no code in this frame
        } finally {
            // Clears the reader's per-decode state after every frame, found or not, so the next
            // frame starts fresh.
            reader.reset();
        }
    }

    /**
     * Hands the scanned text back to the caller and closes the scanner.
     */
    public void handleDecode(String text) {
        // A repeat call returns at once, so the first result is never replaced and finish runs
        // once.
        if (decoded) {
            return;
        }
        decoded = true;
        // Stopping the camera first means no further frames are decoded while the activity
        // finishes.
        stopCamera();
        Intent data = new Intent();
        data.putExtra("value", text);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
