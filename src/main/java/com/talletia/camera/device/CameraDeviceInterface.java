/*
 * Routes calls on an android.hardware.Camera through one background HandlerThread, so each camera
 * operation runs on that thread in the order it was requested. Public methods turn each call into
 * a message code or a posted Runnable, and handleMessage dispatches each code to the matching
 * Camera call. Some methods need a result or completion: release, reconnect, unlock, stopPreview,
 * takePicture, setParameters and getParameters. These block in waitDone until the queue has
 * drained up to their own request, while the rest return at once. cameraOpen must run first,
 * because any message handled while mCamera is null is logged and dropped.
 */
package com.talletia.camera.device;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.AutoFocusMoveCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.FaceDetectionListener;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.talletia.camera.util.LogExt;

import java.io.IOException;

/**
 * A proxy for frameworks' android.hardware.Camera object.
 */
public class CameraDeviceInterface {
    private static final String TAG = "VENDOR_CAM_DeviceInterface";
    /**
     * Single shared instance, created on the first call to instance(); its constructor starts the
     * handler thread that every queued command runs on.
     */
    private static CameraDeviceInterface mCameraDevInterface = null;

    /**
     * Message codes posted to CameraDevHandler; each has one case in handleMessage, and any other
     * code reaches the default case, which throws and so releases the camera.
     */
    private static final int RELEASE = 1;
    private static final int RECONNECT = 2;
    private static final int UNLOCK = 3;
    private static final int LOCK = 4;
    private static final int SET_PREVIEW_TEXTURE_ASYNC = 5;
    private static final int START_PREVIEW_ASYNC = 6;
    private static final int STOP_PREVIEW = 7;
    private static final int SET_PREVIEW_CALLBACK_WITH_BUFFER = 8;
    private static final int ADD_CALLBACK_BUFFER = 9;
    private static final int AUTO_FOCUS = 10;
    private static final int CANCEL_AUTO_FOCUS = 11;
    private static final int SET_AUTO_FOCUS_MOVE_CALLBACK = 12;
    private static final int SET_DISPLAY_ORIENTATION = 13;
    private static final int SET_ZOOM_CHANGE_LISTENER = 14;
    private static final int SET_FACE_DETECTION_LISTENER = 15;
    private static final int START_FACE_DETECTION = 16;
    private static final int STOP_FACE_DETECTION = 17;
    private static final int SET_ERROR_CALLBACK = 18;
    private static final int SET_PARAMETERS = 19;
    private static final int GET_PARAMETERS = 20;
    private static final int SET_PARAMETERS_ASYNC = 21;
    private static final int WAIT_FOR_IDLE = 22;
    private static final int SET_PREVIEW_DISPLAY_ASYNC = 23;
    private static final int SET_PREVIEW_CALLBACK = 24;
    private static final int ENABLE_SHUTTER_SOUND = 25;
    private static final int SET_PREVIEW_ONE_SHOT_CALLBACK = 26;

    /**
     * Set only by cameraOpen on the caller's thread, and cleared by RELEASE or by the error path
     * in handleMessage; while it is null every queued message is dropped.
     */
    private Camera mCamera = null;
    private CameraDevHandler mCameraDevHandler = null;
    /**
     * Filled by the GET_PARAMETERS case on the handler thread and read by getParameters after
     * waitDone returns; it holds null if the last fetch threw.
     */
    private Camera.Parameters mParameters = null;
    /**
     * Outcome of the last RECONNECT: cleared when that message runs, set if Camera.reconnect
     * threw, then rethrown by reconnect() on the caller's thread.
     */
    private IOException mReconnectException = null;

    private CameraDeviceInterface () {
        // A Looper handles one message at a time, so camera calls made through this handler never
        // overlap and run in posting order.
        HandlerThread thread = new HandlerThread("CameraDeviceInterface Handler Thread");
        thread.start();
        mCameraDevHandler = new CameraDevHandler(thread.getLooper());
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CameraDeviceInterface instance() {
        if (mCameraDevInterface == null) {
            mCameraDevInterface = new CameraDeviceInterface();
        }

        return mCameraDevInterface;
    }

    /**
     * Returns the raw Camera; calls made on it run on the caller's thread rather than through the
     * handler queue. It is null before cameraOpen and after release.
     */
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Blocks until RELEASE has run, so on return mCamera is null and later messages are dropped
     * until cameraOpen is called again.
     */
    public void release() {
        mCameraDevHandler.sendEmptyMessage(RELEASE);
        mCameraDevHandler.waitDone();
    }
    /**
     * Waiting for RECONNECT makes mReconnectException reflect this attempt: an IOException from
     * Camera.reconnect is stored by the handler and thrown here.
     */
    public void reconnect() throws IOException {
        mCameraDevHandler.sendEmptyMessage(RECONNECT);
        mCameraDevHandler.waitDone();
        if (mReconnectException != null) {
            throw mReconnectException;
        }
    }

    /**
     * Blocks until UNLOCK and everything queued before it have been handled.
     */
    public void unlock() {
        mCameraDevHandler.sendEmptyMessage(UNLOCK);
        mCameraDevHandler.waitDone();
    }

    /**
     * Unlike unlock, returns without waiting; the LOCK message runs later in queue order.
     */
    public void lock() {
        mCameraDevHandler.sendEmptyMessage(LOCK);
    }

    /**
     * Queued without waiting, but because the queue is first-in first-out, a following
     * startPreviewAsync runs only after the texture has been set. An IOException from
     * setPreviewTexture is only logged.
     */
    public void setPreviewTextureAsync(SurfaceTexture surfaceTexture) {
        mCameraDevHandler.obtainMessage(
            SET_PREVIEW_TEXTURE_ASYNC, surfaceTexture).sendToTarget();
    }

    /**
     * If setPreviewDisplay throws IOException, the handler wraps it in a RuntimeException, which
     * releases the camera and is rethrown on the handler thread.
     */
    public void setPreviewDisplayAsync(SurfaceHolder surfaceHolder) {
        mCameraDevHandler.obtainMessage(
            SET_PREVIEW_DISPLAY_ASYNC, surfaceHolder).sendToTarget();
    }

    public void startPreviewAsync() {
        mCameraDevHandler.sendEmptyMessage(START_PREVIEW_ASYNC);
    }

    /**
     * Blocks until STOP_PREVIEW and every message queued before it have been handled.
     */
    public void stopPreview() {
        mCameraDevHandler.sendEmptyMessage(STOP_PREVIEW);
        mCameraDevHandler.waitDone();
    }

    public void setPreviewCallback(final PreviewCallback cb) {
        mCameraDevHandler.obtainMessage(SET_PREVIEW_CALLBACK, cb).sendToTarget();
    }

    public void setOneShotPreviewCallback(final PreviewCallback cb) {
        mCameraDevHandler.obtainMessage(SET_PREVIEW_ONE_SHOT_CALLBACK, cb).sendToTarget();
    }

    public void setPreviewCallbackWithBuffer(final PreviewCallback cb) {
        mCameraDevHandler.obtainMessage(
            SET_PREVIEW_CALLBACK_WITH_BUFFER, cb).sendToTarget();
    }

    /**
     * The array travels by reference in msg.obj and is handed to Camera.addCallbackBuffer on the
     * handler thread.
     */
    public void addCallbackBuffer(final byte[] callbackBuffer) {
        mCameraDevHandler.obtainMessage(ADD_CALLBACK_BUFFER, callbackBuffer).sendToTarget();
    }

    public void autoFocus(final AutoFocusCallback cb) {
        mCameraDevHandler.obtainMessage(AUTO_FOCUS, cb).sendToTarget();
    }

    public void cancelAutoFocus() {
        mCameraDevHandler.sendEmptyMessage(CANCEL_AUTO_FOCUS);
    }

    public void setAutoFocusMoveCallback(AutoFocusMoveCallback cb) {
        mCameraDevHandler.obtainMessage(SET_AUTO_FOCUS_MOVE_CALLBACK, cb).sendToTarget();
    }

    /**
     * Posted as a Runnable, which the Handler runs directly instead of through handleMessage, so
     * the null check and release-on-error there do not cover it. The caller then blocks in
     * waitDone until Camera.takePicture has returned.
     */
    public void takePicture(final ShutterCallback shutter, final PictureCallback raw,
               final PictureCallback postview, final PictureCallback jpeg) {
        LogExt.i(TAG, "takePicture begin");
        mCameraDevHandler.post(new Runnable() {
            public void run() {
                try {
                mCamera.takePicture(shutter, raw, postview, jpeg);
                } catch (RuntimeException e) {
                    throw e;
                }
            }
        });

        mCameraDevHandler.waitDone();
        LogExt.i(TAG + LogExt.TAG_PRO, "!!!! takePicture end");
    }
    /**
     * The angle travels in arg1: setDisplayOrientation(90) sends arg1=90, arg2=0, and the handler
     * passes arg1 to Camera.setDisplayOrientation.
     */
    public void setDisplayOrientation(int degrees) {
        mCameraDevHandler.obtainMessage(SET_DISPLAY_ORIENTATION, degrees, 0).sendToTarget();
    }
    public void setZoomChangeListener(OnZoomChangeListener listener) {
        mCameraDevHandler.obtainMessage(SET_ZOOM_CHANGE_LISTENER, listener).sendToTarget();
    }

    public void setFaceDetectionListener(FaceDetectionListener listener) {
        mCameraDevHandler.obtainMessage(SET_FACE_DETECTION_LISTENER, listener).sendToTarget();
    }

    public void startFaceDetection() {
        mCameraDevHandler.sendEmptyMessage(START_FACE_DETECTION);
    }

    public void stopFaceDetection() {
        mCameraDevHandler.sendEmptyMessage(STOP_FACE_DETECTION);
    }

    public void setErrorCallback(ErrorCallback cb) {
        mCameraDevHandler.obtainMessage(SET_ERROR_CALLBACK, cb).sendToTarget();
    }

    /**
     * A null argument is logged and nothing is queued; otherwise the call blocks until the
     * SET_PARAMETERS message has run.
     */
    protected void setParameters(Camera.Parameters params) {
        if (params == null) {
            LogExt.e(TAG, "setParameters fail for params is null");
        } else {
            mCameraDevHandler.obtainMessage(SET_PARAMETERS, params).sendToTarget();
            mCameraDevHandler.waitDone();
        }
    }

    /**
     * Removes any SET_PARAMETERS_ASYNC still waiting before queuing, so only the newest pending
     * params are applied. For example, three calls made while the handler is busy with other work
     * apply just the third.
     */
    public void setParametersAsync(Camera.Parameters params) {
        mCameraDevHandler.removeMessages(SET_PARAMETERS_ASYNC);
        mCameraDevHandler.obtainMessage(SET_PARAMETERS_ASYNC, params).sendToTarget();
    }

    /**
     * Returns the value fetched on the handler thread, or null if Camera.getParameters threw. If
     * mCamera is null the message is dropped, so the previous mParameters is returned unchanged.
     */
    public Camera.Parameters getParameters() {
        LogExt.i(TAG, "getParameters in mParameters = " + mParameters);
        mCameraDevHandler.sendEmptyMessage(GET_PARAMETERS);
        mCameraDevHandler.waitDone();
        LogExt.i(TAG, "getParameters out return parameters = " + mParameters);
        return mParameters;
    }

    /**
     * The flag is encoded in arg1 as 1 or 0, and the handler turns it back into a boolean by
     * comparing arg1 with 1.
     */
    public void enableShutterSound(boolean enable) {
        mCameraDevHandler.obtainMessage(
            ENABLE_SHUTTER_SOUND, enable ? 1 : 0, 0).sendToTarget();
    }

    /**
     * The WAIT_FOR_IDLE case does nothing and this method does not call waitDone, so it only
     * enqueues the message and returns.
     */
    public void waitForIdle() {
        mCameraDevHandler.sendEmptyMessage(WAIT_FOR_IDLE);
    }

    /**
     * Opens the camera directly on the caller's thread, not through the handler, and must precede
     * every queued command. Returns whether a Camera object was obtained.
     */
    public boolean cameraOpen(int id) {
        mCamera = Camera.open(id);
        LogExt.i(TAG, "cameraOpen, mCamera= " + mCamera);
        return (mCamera != null);
    }

    /**
     * Forwards to CameraFeatures with the current mCamera on the caller's thread, bypassing the
     * queue.
     */
    public void setLongPressReleased(boolean enable) {
        CameraFeatures.setLongPressReleased(mCamera, enable);
    }

    /**
     * Also runs on the caller's thread with the current mCamera, outside the handler queue.
     */
    public void completesmartselection() {
        CameraFeatures.completesmartselection(mCamera);
    }

   private class CameraDevHandler extends Handler {
        CameraDevHandler(Looper looper) {
            super(looper);
        }

        /**
         * Posts a Runnable behind every message already queued and waits until it runs, which
         * shows all earlier commands have finished. The lock is taken before posting, so notifyAll
         * cannot fire before wait has started. Returns false if the waiting thread is interrupted.
         */
        public boolean waitDone() {
            final Object waitDoneLock = new Object();
            final Runnable unlockRunnable = new Runnable() {
                 @Override
                 public void run() {
                     synchronized (waitDoneLock) {
                         waitDoneLock.notifyAll();
                     }
                 }
            };

            synchronized (waitDoneLock) {
                mCameraDevHandler.post(unlockRunnable);
                try {
                    waitDoneLock.wait();
                } catch (InterruptedException ex) {
                    LogExt.v(TAG, "waitDone interrupted");
                    return false;
                }
            }
            return true;
        }

        @Override
        public void handleMessage(final Message msg) {
            try {
                // Every message is dropped while no camera is open, RELEASE included, so a second
                // release does nothing.
                if (mCamera == null) {
                    LogExt.e(TAG, "handleMessage, ERROR! cameraDevice is null");
                    return;
                }
                switch (msg.what) {
                    case RELEASE:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, RELEASE camera");
                        mCamera.release();
                        // Clearing the field makes every later message stop at the null check
                        // above.
                        mCamera = null;
                        break;
                    case RECONNECT:
                        // Cleared first, so an exception from an earlier reconnect is not rethrown
                        // after a successful one.
                        mReconnectException = null;
                        try {
                            LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, RECONNECT camera");
                            mCamera.reconnect();
                        } catch (IOException ex) {
                            mReconnectException = ex;
                            ex.printStackTrace();
                        }
                        break;
                    case UNLOCK:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, UNLOCK");
                        mCamera.unlock();
                        break;
                    case LOCK:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, LOCK");
                        mCamera.lock();
                        break;
                    case SET_PREVIEW_TEXTURE_ASYNC:
                        try {
                            LogExt.d(TAG + LogExt.TAG_INT,
                                "handleMessage, SET_PREVIEW_TEXTURE_ASYNC");
                            mCamera.setPreviewTexture((SurfaceTexture) msg.obj);
                        } catch (IOException e) {
                            // The IOException is only logged, so the camera stays open;
                            // SET_PREVIEW_DISPLAY_ASYNC handles the same failure by releasing it.
                            LogExt.e(TAG, "handleMessage, SET_PREVIEW_TEXTURE_ASYNC IOException");
                        }
                        // no end log for this message
                        return;
                    case START_PREVIEW_ASYNC:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, START_PREVIEW_ASYNC");
                        mCamera.startPreview();
                        break;
                    case STOP_PREVIEW:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, STOP_PREVIEW");
                        mCamera.stopPreview();
                        break;
                    case SET_PREVIEW_CALLBACK_WITH_BUFFER:
                        LogExt.d(TAG + LogExt.TAG_INT,
                            "handleMessage, SetPreviewCallbackWithBuffer: "
                                + msg.obj);
                        mCamera.setPreviewCallbackWithBuffer((PreviewCallback)msg.obj);
                        break;
                    case ADD_CALLBACK_BUFFER:
                        LogExt.d(TAG + LogExt.TAG_INT,
                            "handleMessage, AddCallbackBuffer: " + msg.obj);
                        mCamera.addCallbackBuffer((byte[])msg.obj);
                        break;
                    case AUTO_FOCUS:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, AUTO_FOCUS");
                        mCamera.autoFocus((AutoFocusCallback)msg.obj);
                        break;
                    case CANCEL_AUTO_FOCUS:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, CANCEL_AUTO_FOCUS");
                        mCamera.cancelAutoFocus();
                        break;
                    case SET_AUTO_FOCUS_MOVE_CALLBACK:
                        LogExt.d(TAG + LogExt.TAG_INT,
                            "handleMessage, SET_AUTO_FOCUS_MOVE_CALLBACK");
                        mCamera.setAutoFocusMoveCallback((AutoFocusMoveCallback)msg.obj);
                        break;
                    case SET_DISPLAY_ORIENTATION:
                        LogExt.d(TAG + LogExt.TAG_INT,
                            "handleMessage, SET_DISPLAY_ORIENTATION");
                        mCamera.setDisplayOrientation(msg.arg1);
                        break;
                    case SET_ZOOM_CHANGE_LISTENER:
                        LogExt.d(TAG + LogExt.TAG_INT,
                            "handleMessage, SET_ZOOM_CHANGE_LISTENER");
                        mCamera.setZoomChangeListener((OnZoomChangeListener)msg.obj);
                        break;
                    case SET_FACE_DETECTION_LISTENER:
                        LogExt.d(TAG + LogExt.TAG_INT,
                            "handleMessage, SET_FACE_DETECTION_LISTENER");
                        mCamera.setFaceDetectionListener((FaceDetectionListener)msg.obj);
                        break;
                    case START_FACE_DETECTION:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, START_FACE_DETECTION");
                        mCamera.startFaceDetection();
                        break;
                    case STOP_FACE_DETECTION:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, STOP_FACE_DETECTION");
                        mCamera.stopFaceDetection();
                        break;
                    case SET_ERROR_CALLBACK:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, SET_ERROR_CALLBACK");
                        mCamera.setErrorCallback((ErrorCallback)msg.obj);
                        break;
                    case SET_PARAMETERS:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, SET_PARAMETERS");
                        mCamera.setParameters((Camera.Parameters)msg.obj);
                        break;
                    case GET_PARAMETERS:
                        // Catches RuntimeException here, so a failed fetch yields null and does
                        // not reach the release path in the outer catch.
                        try {
                            LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, GET_PARAMETERS");
                            mParameters = mCamera.getParameters();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            mParameters = null;
                        } finally {
                            LogExt.d(TAG,
                                "GET_PARAMETERS:mParameters= "+String.valueOf(mParameters));
                        }
                        break;
                    case SET_PARAMETERS_ASYNC:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, SET_PARAMETERS_ASYNC");
                        mCamera.setParameters((Camera.Parameters)msg.obj);
                        // Returns instead of breaking, so no end log is written for this message.
                        return;

                    case SET_PREVIEW_DISPLAY_ASYNC:
                        try {
                            LogExt.d(TAG + LogExt.TAG_INT,
                                "handleMessage, SET_PREVIEW_DISPLAY_ASYNC");
                            mCamera.setPreviewDisplay((SurfaceHolder)msg.obj);
                        } catch (IOException e) {
                            // Wrapped so the failure reaches the outer catch, which releases the
                            // camera before rethrowing.
                            throw new RuntimeException(e);
                        }
                        return;
                    case SET_PREVIEW_CALLBACK:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, SET_PREVIEW_CALLBACK");
                        mCamera.setPreviewCallback((PreviewCallback)msg.obj);
                        break;
                    case SET_PREVIEW_ONE_SHOT_CALLBACK:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, SET_PREVIEW_ONE_SHOT_CALLBACK");
                        mCamera.setOneShotPreviewCallback((PreviewCallback)msg.obj);
                        break;
                    case WAIT_FOR_IDLE:
                        // Nothing to run; the message only takes a place in the queue.
                        break;
                    case ENABLE_SHUTTER_SOUND:
                        LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, ENABLE_SHUTTER_SOUND");
                        mCamera.enableShutterSound(msg.arg1 == 1 ? true : false);
                        break;
                    default:
                        // An unknown code throws, and the outer catch then releases the camera.
                        throw new RuntimeException("Invalid CameraProxy message=" + msg.what);
                    }
            } catch (RuntimeException e) {
                // Any RuntimeException from a camera call releases the camera and clears mCamera,
                // except during RELEASE itself, and is then rethrown on the handler thread. A
                // failure of that release is only logged.
                if (msg.what != RELEASE && mCamera != null) {
                    try {
                        mCamera.release();
                    } catch (Exception ex) {
                        LogExt.e(TAG, "Fail to release the camera.");
                    }
                    mCamera = null;
                }
                throw e;
            }
            // Reached only by cases that break; cases that return skip this log.
            LogExt.d(TAG + LogExt.TAG_INT, "handleMessage, msg.what="+msg.what+",end");
        }
    }
}
