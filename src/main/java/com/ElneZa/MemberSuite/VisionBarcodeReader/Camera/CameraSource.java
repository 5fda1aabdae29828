/*
 * Opens the camera of the requested facing and sets its preview size, fps range, NV21 format,
 * rotation and optional focus and flash, then registers a buffered preview callback. Each filled
 * buffer goes from the camera callback through CameraPreviewCallback into FrameProcessingRunnable.
 * On its own thread, the runnable wraps the buffer in a Vision Frame, passes it to the detector
 * and returns the buffer to the camera. mCameraLock guards mCamera for start, stop, setFlashMode
 * and that hand-back, while the runnable uses its own lock for the pending frame. start makes
 * frames flow, and stop ends them and frees the camera for the next start.
 */
package com.ElneZa.MemberSuite.VisionBarcodeReader.Camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the device camera into a preview surface and hands every preview frame to a Vision
 * detector (the barcode detector of the scan screens), whose processor receives the detections.
 * Built with {@link Builder}; started on a live SurfaceHolder and stopped when the surface goes.
 * The opened camera is held in the field {@code mCamera}: the scan screens reach it by reflection
 * (first field of type Camera) to focus on a touched point.
 */
public class CameraSource {

    private static final String TAG = "CameraSource";

    /**
     * Guards mCamera between the calling thread and the frame thread.
     */
    private final Object mCameraLock = new Object();

    // Held while started; the scan screens read it by reflection to set focus areas.
    private Camera mCamera;

    private Context mContext;
    private Detector<?> mDetector;

    /**
     * Defaults kept unless the Builder changes them; the Builder has no setter for the requested
     * preview size, so choosePreviewSize aims at 1024x768.
     */
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private float mRequestedFps = 30.0f;
    private int mRequestedPreviewWidth = 1024;
    private int mRequestedPreviewHeight = 768;
    /**
     * null leaves the camera's default. setFlashMode also records mFlashMode, so createCamera
     * applies it again when the camera is reopened.
     */
    private String mFocusMode = null;
    private String mFlashMode = null;

    // Set from the chosen camera parameters when the camera opens.
    private int mPreviewWidth, mPreviewHeight;
    /**
     * Frame rotation 0 to 3, computed by setRotation and attached to every Frame.
     */
    private int mRotation;

    /**
     * start creates a new thread each time, while the same runnable is reused across starts.
     */
    private Thread mProcessingThread;
    private FrameProcessingRunnable mFrameProcessor;

    /**
     * Private, so instances come only from the Builder.
     */
    private CameraSource() {
    }

    /**
     * Builds a CameraSource for a context and the detector that is to receive the frames.
     */
    public static class Builder {
        /**
         * The setters write straight into this instance, and build returns it with a fresh frame
         * processor.
         */
        private final CameraSource mCameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            if (detector == null) {
                throw new IllegalArgumentException("No detector supplied.");
            }
            mCameraSource.mContext = context;
            mCameraSource.mDetector = detector;
        }

        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
         */
        public Builder setFacing(int facing) {
            if ((facing != Camera.CameraInfo.CAMERA_FACING_BACK) && (facing != Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                throw new IllegalArgumentException("Invalid camera: " + facing);
            }
            mCameraSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            if (fps <= 0) {
                throw new IllegalArgumentException("Invalid fps: " + fps);
            }
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        /**
         * One of the Camera.Parameters.FOCUS_MODE_* values; used only if the camera supports it.
         */
        public Builder setFocusMode(String mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        public CameraSource build() {
            // Created at build time because it is an inner class of the CameraSource it feeds and
            // needs the detector.
            mCameraSource.mFrameProcessor = mCameraSource.new FrameProcessingRunnable(mCameraSource.mDetector);
            return mCameraSource;
        }
    }

    /**
     * Opens the camera, shows its preview on the holder and starts passing frames to the detector.
     * Calling it again while started does nothing.
     *
     * @throws IOException      if the preview display cannot be set
     * @throws RuntimeException if no camera of the requested facing can be opened
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (mCameraLock) {
            // Already started: nothing is reopened and the first surface is kept.
            if (mCamera != null) {
                return this;
            }

            // If createCamera throws, it has released any camera it opened and mCamera stays null,
            // so a later start tries again.
            mCamera = createCamera();
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.startPreview();
            } catch (IOException | RuntimeException e) {
                mCamera.release();
                mCamera = null;
                throw e;
            }

            // setActive(true) comes before the thread starts, because after a stop the runnable is
            // inactive and run would return at once.
            mProcessingThread = new Thread(mFrameProcessor);
            mFrameProcessor.setActive(true);
            mProcessingThread.start();
        }
        return this;
    }

    /**
     * Stops the frames and the preview and releases the camera, so another screen can open it.
     * The detector is kept: start can be called again.
     */
    public void stop() {
        // The frame thread is ended before the camera lock is taken, because it takes that lock
        // itself to hand its buffer back.
        mFrameProcessor.setActive(false);
        // Read once into a local; a stop with no running thread finds null and skips the join.
        Thread processingThread = mProcessingThread;
        if (processingThread != null) {
            try {
                // Waits until run has returned, so no frame reaches the detector after this.
                processingThread.join();
            } catch (InterruptedException e) {
                AndroidLog.e(TAG, "Frame processing thread interrupted on stop.");
            }
            mProcessingThread = null;
        }

        synchronized (mCameraLock) {
            if (mCamera != null) {
                mCamera.stopPreview();
                // The callback is removed before release so no more frames reach the runnable.
                mCamera.setPreviewCallbackWithBuffer(null);
                try {
                    // Failures here are only logged, so the camera is still released.
                    mCamera.setPreviewDisplay(null);
                } catch (Exception e) {
                    AndroidLog.e(TAG, "Failed to clear camera preview: " + e);
                }
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * Sets the flash, e.g. Camera.Parameters.FLASH_MODE_TORCH or FLASH_MODE_OFF. Returns false
     * when the camera is not started or does not support that mode.
     */
    public boolean setFlashMode(String mode) {
        synchronized (mCameraLock) {
            // A null mode or a stopped camera returns false without touching the parameters.
            if (mCamera != null && mode != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> supported = parameters.getSupportedFlashModes();
                if (supported != null && supported.contains(mode)) {
                    parameters.setFlashMode(mode);
                    mCamera.setParameters(parameters);
                    // Remembered so that createCamera applies the same flash the next time the
                    // camera is opened, if supported.
                    mFlashMode = mode;
                    return true;
                }
            }
            return false;
        }
    }

    private Camera createCamera() {
        // -1 means no camera with that facing.
        int requestedCameraId = getIdForRequestedCamera(mFacing);
        if (requestedCameraId == -1) {
            throw new RuntimeException("Could not find requested camera.");
        }
        Camera camera = Camera.open(requestedCameraId);
        if (camera == null) {
            throw new RuntimeException("Could not open requested camera.");
        }

        // Any RuntimeException while configuring releases the camera before it is rethrown, so a
        // failed start does not hold the camera.
        try {
        Camera.Parameters parameters = camera.getParameters();

        Camera.Size previewSize = choosePreviewSize(parameters);
        // When the camera lists no sizes, the current preview size is kept, or the requested size
        // if that is null too. mPreviewWidth and mPreviewHeight size the buffers and every Frame,
        // so they must match the real frames.
        if (previewSize != null) {
            mPreviewWidth = previewSize.width;
            mPreviewHeight = previewSize.height;
            parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        } else {
            Camera.Size current = parameters.getPreviewSize();
            mPreviewWidth = current != null ? current.width : mRequestedPreviewWidth;
            mPreviewHeight = current != null ? current.height : mRequestedPreviewHeight;
        }

        int[] fpsRange = chooseFpsRange(parameters);
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        // NV21 is the format that run declares for every Frame and that createPreviewBuffer sizes
        // buffers for.
        parameters.setPreviewFormat(ImageFormat.NV21);

        // Runs before setParameters, so the rotation it sets on parameters is applied with the
        // rest.
        setRotation(camera, parameters, requestedCameraId);

        if (mFocusMode != null) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(mFocusMode)) {
                parameters.setFocusMode(mFocusMode);
            } else {
                AndroidLog.e(TAG, "Focus mode " + mFocusMode + " is not supported on this device.");
                // Cleared so the unsupported mode is not tried again on the next open.
                mFocusMode = null;
            }
        }
        if (mFlashMode != null) {
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(mFlashMode)) {
                parameters.setFlashMode(mFlashMode);
            }
        }

        // Every choice above is applied in this one call; setFlashMode later changes only the
        // flash.
        camera.setParameters(parameters);

        // Two buffers: the camera fills one while the detector reads the other.
        camera.setPreviewCallbackWithBuffer(new CameraPreviewCallback());
        // The buffers are sized from the preview size chosen above, so they must be created after
        // it.
        camera.addCallbackBuffer(createPreviewBuffer());
        camera.addCallbackBuffer(createPreviewBuffer());
        } catch (RuntimeException e) {
            camera.release();
            throw e;
        }

        return camera;
    }

    private static int getIdForRequestedCamera(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Returns the first camera id whose facing matches.
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The supported preview size closest to the requested one (sum of width and height
     * differences).
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Example: for 1024x768, 1280x720 scores 256+48=304 and 800x600 scores 224+168=392, so
            // 1280x720 wins. Ties keep the earlier size because the comparison is strict.
            int diff = Math.abs(size.width - mRequestedPreviewWidth) + Math.abs(size.height - mRequestedPreviewHeight);
            if (diff < minDiff) {
                best = size;
                minDiff = diff;
            }
        }
        // null when the camera reports an empty list.
        return best;
    }

    /**
     * The supported fps range whose ends are closest to the requested fps (ranges are in fps*1000).
     */
    private int[] chooseFpsRange(Camera.Parameters parameters) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null) {
            return null;
        }
        // Example: 30 fps gives 30000. The range [15000,30000] scores 15000+0=15000 and
        // [30000,30000] scores 0, so the fixed range is chosen.
        int desired = (int) (mRequestedFps * 1000.0f);
        int[] selected = null;
        int minDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < minDiff) {
                selected = range;
                minDiff = diff;
            }
        }
        return selected;
    }

    /**
     * Turns the preview to match the screen and keeps the matching frame rotation for the
     * detector (Frame.ROTATION_0..ROTATION_270 as 0..3).
     */
    private void setRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // Screen rotation in degrees; 0 is assumed when there is no WindowManager.
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int angle;
        int displayAngle;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360; // the front camera's preview is mirrored
        } else {
            // Example: a back camera with sensor orientation 90 and the screen at ROTATION_0 gives
            // angle 90, so mRotation is 1 and the preview is turned 90 degrees. Adding 360 keeps
            // the result non-negative when the screen angle exceeds the orientation.
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }

        // The Camera API reports orientation in multiples of 90, so angle is 0, 90, 180 or 270 and
        // this gives 0 to 3.
        mRotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
        // Camera.Parameters.setRotation affects captured pictures; the frames given to the
        // detector carry mRotation instead.
        parameters.setRotation(angle);
    }

    private byte[] createPreviewBuffer() {
        // NV21 uses 12 bits per pixel, which is also the fallback when the query gives a value
        // that is not positive.
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        if (bitsPerPixel <= 0) {
            bitsPerPixel = 12;
        }
        // Example: 1024x768 at 12 bits is 9437184 bits, or 1179648 bytes, and one byte is added
        // for 1179649. The long keeps large sizes from overflowing int.
        long sizeInBits = (long) mPreviewHeight * mPreviewWidth * bitsPerPixel;
        int bufferSize = (int) Math.ceil(sizeInBits / 8.0d) + 1;
        return new byte[bufferSize];
    }

    private class CameraPreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Only hands the buffer over and returns, so the camera callback is never held up by
            // detection.
            mFrameProcessor.setNextFrame(data, camera);
        }
    }

    /**
     * Takes the newest preview frame and runs the detector on it on its own thread. Frames that
     * arrive while the detector is busy replace each other, so the detector never falls behind.
     */
    private class FrameProcessingRunnable implements Runnable {
        private Detector<?> mDetector;
        /**
         * Frame timestamps count from when this runnable was built, not from start.
         */
        private final long mStartTimeMillis = SystemClock.elapsedRealtime();

        private final Object mLock = new Object();
        /**
         * Starts true. stop sets it false, which ends run, and start sets it true before a new
         * thread runs it.
         */
        private boolean mActive = true;

        private long mPendingTimeMillis;
        /**
         * Counts every frame received, skipped ones included, so the detector can see gaps in the
         * ids.
         */
        private int mPendingFrameId = 0;
        private byte[] mPendingFrameData;

        FrameProcessingRunnable(Detector<?> detector) {
            mDetector = detector;
        }

        void setActive(boolean active) {
            synchronized (mLock) {
                mActive = active;
                // Wakes run so it sees the change; when woken with mActive false, it returns.
                mLock.notifyAll();
            }
        }

        void setNextFrame(byte[] data, Camera camera) {
            synchronized (mLock) {
                // At most one frame waits at a time, so a newer frame always replaces an older one
                // still waiting.
                if (mPendingFrameData != null) {
                    // The skipped frame's buffer goes straight back to the camera.
                    camera.addCallbackBuffer(mPendingFrameData);
                    mPendingFrameData = null;
                }
                mPendingTimeMillis = SystemClock.elapsedRealtime() - mStartTimeMillis;
                mPendingFrameId++;
                mPendingFrameData = data;
                mLock.notifyAll();
            }
        }

        @Override
        public void run() {
            Frame outputFrame;
            byte[] data;

            while (true) {
                synchronized (mLock) {
                    // Loops because wait can return with no frame and no change of mActive.
                    while (mActive && (mPendingFrameData == null)) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread, and stop's join then returns.
                            return;
                        }
                    }
                    // Stopping wins over a pending frame: the loop ends even if one is waiting.
                    if (!mActive) {
                        return;
                    }
                    data = mPendingFrameData;
                    outputFrame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), mPreviewWidth, mPreviewHeight, ImageFormat.NV21)
                            .setId(mPendingFrameId)
                            .setTimestampMillis(mPendingTimeMillis)
                            .setRotation(mRotation)
                            .build();
                    // Cleared inside the lock so that setNextFrame does not give this buffer back
                    // to the camera while the detector still reads it.
                    mPendingFrameData = null;
                }

                try {
                    // Runs outside mLock so that setNextFrame can keep storing newer frames while
                    // the detector works.
                    mDetector.receiveFrame(outputFrame);
                } catch (Throwable t) {
                    // Any failure of the detector is logged and the loop goes on to the next
                    // frame.
                    AndroidLog.e(TAG, "Exception thrown from receiver: " + t);
                } finally {
                    // The buffer goes back only while the camera is open; after stop has released
                    // it, mCamera is null and the buffer is dropped.
                    synchronized (mCameraLock) {
                        if (mCamera != null) {
                            mCamera.addCallbackBuffer(data);
                        }
                    }
                }
            }
        }
    }
}
