package com.talletia.camera.device;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.talletia.camera.util.LogExt;

/**
 * Keeps the one opened camera device of the app and the CameraInfo of every camera. The device is
 * opened and released through the CameraDeviceInterface proxy.
 */
public class CameraHolder {
    private static final String TAG = "CAM_CameraHolder";

    private static CameraHolder sHolder = null;

    /**
     * Read once, when the holder is created.
     */
    private final CameraInfo[] mInfo;

    /**
     * The opened device and its camera id; null and -1 while no camera is open.
     */
    private CameraDeviceInterface mCameraDevice = null;
    private int mCameraId = -1;

    public static class CameraHardwareException extends Exception {
        public CameraHardwareException(Throwable t) {
            super(t);
        }
    }

    public static class CameraDisabledException extends Exception {
    }

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    private CameraHolder() {
        int number = Camera.getNumberOfCameras();
        mInfo = new CameraInfo[number];
        for (int i = 0; i < number; i++) {
            mInfo[i] = new CameraInfo();
            Camera.getCameraInfo(i, mInfo[i]);
        }
    }

    public CameraInfo[] getCameraInfo() {
        return mInfo;
    }

    /**
     * Returns the device already open for cameraId, or opens it, releasing first a device open for
     * another id. Returns null when the open gives no camera.
     */
    public static CameraDeviceInterface openCamera(int cameraId)
            throws CameraHardwareException, CameraDisabledException {
        return instance().open(cameraId);
    }

    private synchronized CameraDeviceInterface open(int cameraId)
            throws CameraHardwareException, CameraDisabledException {
        // The proxy drops its camera after an error on its thread, so a held device without a
        // camera is opened again.
        if (mCameraDevice != null
                && (mCameraId != cameraId || mCameraDevice.getCamera() == null)) {
            release();
        }
        if (mCameraDevice == null) {
            CameraDeviceInterface device = CameraDeviceInterface.instance();
            try {
                LogExt.i(TAG, "open camera " + cameraId);
                if (!device.cameraOpen(cameraId)) {
                    LogExt.e(TAG, "open camera " + cameraId + " returned no camera");
                    return null;
                }
            } catch (RuntimeException e) {
                LogExt.e(TAG, "fail to connect camera " + cameraId, e);
                throw new CameraHardwareException(e);
            }
            mCameraDevice = device;
            mCameraId = cameraId;
        }
        return mCameraDevice;
    }

    public synchronized void release() {
        if (mCameraDevice == null) {
            return;
        }
        LogExt.i(TAG, "release camera " + mCameraId);
        mCameraDevice.release();
        mCameraDevice = null;
        mCameraId = -1;
    }
}
