/*
 * Opens, configures and closes the camera device for the activity, and keeps the preview running
 * across camera switches and captures. A background start-up thread opens the device through
 * CameraHolder, retrying once after a one-second pause, then wraps it in a
 * CameraParametersInterface, caches capability flags and applies orientation and resolution.
 * Preview starts only once both the sensor is ready and the controller's SurfaceTexture exists,
 * whichever of the two arrives last. Progress is posted as message codes to an internal Handler,
 * which forwards them to the controller listener. Capture start and stop calls move the sensor
 * between ZSL mode (2) and non-ZSL mode (3), tracked in mCurCameraZSLMode and mCameraState, and
 * parameter changes are only staged until doSetCameraParameters commits them.
 */
package com.talletia.camera.maincontroler;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.os.Handler;
import android.os.Message;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.adapter.CPUInfoCheck;
import com.talletia.camera.device.CameraDeviceInterface;
import com.talletia.camera.device.CameraHolder;
import com.talletia.camera.device.CameraParametersInterface;
import com.talletia.camera.facedetection.FaceDetectionManager;
import com.talletia.camera.focuscontroler.FocusManager;
import com.talletia.camera.imageprocess.ImageProcess;
import com.talletia.camera.moduleview.ModuleViewFactory;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.ApiHelper;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.data.Id;

import java.util.Iterator;
import java.util.List;

public class CameraManager {
    private static final String TAG = "CAM_CameraManager";
    /**
     * Bit flags for setCameraParameters, combined with OR; for example 1 | 4 = 5 runs the
     * initialize and preference steps but skips zoom.
     */
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    private static final int UPDATE_PARAM_ZOOM = 1 << 1;
    private static final int UPDATE_PARAM_PREFERENCE = 1 << 2;

    private CameraDeviceInterface mCameraDeviceInterface = null;
    private CameraParametersInterface mCameraParameters = null;
    private FocusManager mFocusManager = null;
    private FaceDetectionManager mFaceDetectionManager = null;
    /**
     * Set false when the start-up thread begins and true only when it reaches its end without
     * being cancelled; cameraStartUpWhenOpen will not start preview while it is false.
     */
    private boolean mSensorOpenIsReady = false;
    /**
     * Holds the controller's texture once a start-up attempt has fetched it;
     * startPreviewPrepareByUI treats a non-null value as preview already handled, and
     * closeCameraDevice clears it so the next session can start again.
     */
    private SurfaceTexture mSurfaceTexture = null;

    private ModuleViewFactory.ModuleViewType mCaptureMode;

    private int mCameraId = 0;

    private static final int AUTO_EXPOSURE_VALUE_TUR = 56;
    private static int mAvgBright = 0;
    /**
     * Either 2 or 3; setCameraResidentMode writes 2 only when 2 was requested and the sensor for
     * mCameraId reports ZSL support, otherwise 3.
     */
    private int mCameraResidentMode = 3;

    /**
     * Set true whenever resident mode 2 is requested, even if the sensor check below fails, and
     * gates every switch into ZSL mode.
     */
    private boolean bSensorIsSupportZSL = false;
    /**
     * The mode actually configured on the device: 2 after a switch into ZSL, 3 after a switch out
     * of it or after closeCameraDevice.
     */
    private int mCurCameraZSLMode = 3;
    private int mZoomValue = 0;

    private boolean mFocusAreaSupported = false;
    private boolean mMeteringAreaSupported = false;
    private boolean mAeLockSupported = false;
    private boolean mAwbLockSupported = false;
    private boolean mContinousFocusSupported = false;

    /**
     * stopPreview always writes 0, start-up and capture stop write 1, a snapshot writes 3 and
     * switchCamera writes 4 while it runs; startPreview itself never changes this value.
     */
    private int mCameraState = CameraManagerType.CAMERA_PREVIEW_STOPPED;
    private CameraStartUpThread mCameraStartUpThread;
    /**
     * Prevents a second start-up thread from being launched; only closeCameraDevice clears it.
     */
    private boolean mStartThread = false;
    private CameraActivity mActivity;
    private MainControler mControler;
    private ControlerListener.ControlerHandleListener mControlerHandleListener = null;
    private int mDisplayRotation;
    private int mDisplayOrientation;
    private int mOrientation = 0;
    private int mJpegRotation = 0;
    private int mCameraDisplayOrientation;
    private int mDesiredPreviewWidth = 0;
    private int mDesiredPreviewHeight = 0;
    /**
     * Read and cleared only in the capture methods: when true under ZSL resident mode, capture
     * start drops to non-ZSL and capture stop restores ZSL and clears it again.
     */
    private boolean mUseNonZSLCaptureMode = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so events
     * posted from the start-up thread reach the controller on that thread instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogExt.v(TAG, "handleMessage, msg.what:" + msg.what);
            switch (msg.what) {
            // Codes 60, 61 and 62 are forwarded unchanged with ext 0.
            case CameraManagerType.CAMERA_OPEN_DONE:
                sendEventToControler(CameraManagerType.CAMERA_OPEN_DONE, 0);
                break;
            case CameraManagerType.CAMERA_OPEN_FAIL:
                sendEventToControler(CameraManagerType.CAMERA_OPEN_FAIL, 0);
                break;
            case CameraManagerType.CAMERA_OPEN_DISABLED:
                sendEventToControler(CameraManagerType.CAMERA_OPEN_DISABLED, 0);
                break;
            case CameraManagerType.CAMERA_OPEN_START_PREVIEW_DONE:
                // Code 63 is posted after preview has been started, so the state becomes 1 on the
                // handler thread before the controller hears about it.
                setCameraState(CameraManagerType.CAMERA_PREVIEW_IDLE);
                sendEventToControler(CameraManagerType.CAMERA_OPEN_START_PREVIEW_DONE, 0);
                break;
            default:
                break;
            }
        }
    };

    /**
     * The resident mode is decided while mCameraId still holds its initial 0, before any camera id
     * preference has been read.
     */
    public CameraManager(final CameraActivity activity, final MainControler controler,
            ControlerListener.ControlerHandleListener controlerHandleListener, int cameraResidentMode) {
        LogExt.v(TAG, "CameraManager ...");
        setCameraResidentMode(cameraResidentMode);
        mActivity = activity;
        mControler = controler;

        mControlerHandleListener = controlerHandleListener;
        // The focus manager receives this instance and the controller, and lives as long as this
        // object; closeCameraDevice deinitializes it but does not replace it.
        mFocusManager = new FocusManager(mActivity, mControler, this);
    }

    public void openCameraDevice() {
        // Used by openCameraDevice: a missing preference selects camera 0, while a non-numeric
        // value makes Integer.valueOf throw NumberFormatException.
        String cameraString = SettingProvider.getListPreferenceValue(
                "pref_camera_id_key");
        mCameraId = (cameraString == null) ? 0 : Integer.valueOf(cameraString).intValue();
        Id.setCameraId(mCameraId);
        LogExt.v("CAM_CameraManager", "camera_start CameraManager ...mCameraStartUpThread="
                + mCameraStartUpThread + ", mStartThread=" + mStartThread);
        // Repeated calls do nothing until closeCameraDevice clears mStartThread, so at most one
        // start-up thread runs per session.
        if (!mStartThread) {
            mCameraStartUpThread = new CameraStartUpThread();
            mCameraStartUpThread.start();
            mStartThread = true;
        }
    }

    /**
     * Tears down in a fixed order: the start-up thread is cancelled and joined before the device
     * is touched, so it cannot open or configure a device after release, and pending handler
     * messages are dropped so no stale start-up events reach the controller.
     */
    public void closeCameraDevice() {
        LogExt.v(TAG, "camera_stop closeCameraDevice, mCameraDevice=" + mCameraDeviceInterface);
        // Resetting to 3 lets cameraSwitchToZSLMode engage again when the next device opens.
        mCurCameraZSLMode = 3;
        mSurfaceTexture = null;
        // wait for the start-up thread to finish
        if (mStartThread) {
            waitCameraStartUpThread();
            mStartThread = false;
        }
        if (mFocusManager != null) {
            mFocusManager.deinitFocusManager();
        }
        if (mHandler != null) {
            mHandler.removeMessages(CameraManagerType.CAMERA_OPEN_START_PREVIEW_DONE);
            mHandler.removeMessages(CameraManagerType.CAMERA_OPEN_DONE);
            mHandler.removeMessages(CameraManagerType.CAMERA_OPEN_FAIL);
            mHandler.removeMessages(CameraManagerType.CAMERA_OPEN_DISABLED);
        }
        if (mCameraDeviceInterface != null) {
            // The preview callback is cleared unless the CPU hardware version string is "8974" and
            // the advanced filter is unsupported.
            if (!"8974".equals(CPUInfoCheck.mCPUHardwareVersion)
                    || AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
                mCameraDeviceInterface.setPreviewCallback(null);
            }
            // stopPreview returns at once when the state is already 0, so calling it here is
            // harmless after an earlier stop.
            stopPreview();
            mCameraDeviceInterface.setZoomChangeListener(null);
            mCameraDeviceInterface.setErrorCallback(null);
            // The device is released through the holder and the field is nulled, so later getters
            // and null checks see no device.
            CameraHolder.instance().release();
            mCameraDeviceInterface = null;
        }
        if (mCameraParameters != null) {
            mCameraParameters = null;
        }
    }

    /**
     * Unlike openCameraDevice, this runs the whole open and start sequence synchronously on the
     * caller's thread; state 4 makes a second call return at once while a switch is running.
     */
    public void switchCamera() {
        if (mCameraState == CameraManagerType.CAMERA_SWITCHING) {
            return;
        }
        LogExt.w(TAG, "switchCamera start...");
        setCameraState(CameraManagerType.CAMERA_SWITCHING);
        String cameraString = SettingProvider.getListPreferenceValue(
                "pref_camera_id_key");
        mCameraId = (cameraString == null) ? 0 : Integer.valueOf(cameraString).intValue();
        Id.setCameraId(mCameraId);
        // Preferences are reloaded for the newly selected camera before the old device is closed
        // and the new one opened.
        SettingProvider.raloadPreferenceGroupValue();
        // Also joins any start-up thread and resets the ZSL mode to 3, which cameraSwitchToZSLMode
        // below requires.
        closeCameraDevice();
        try {
            mCameraDeviceInterface = CameraHolder.openCamera(mCameraId);
        } catch (CameraHolder.CameraHardwareException e) {
            e.printStackTrace();
            sendEventToControler(CameraManagerType.CAMERA_OPEN_FAIL, 0);
        } catch (CameraHolder.CameraDisabledException e) {
            e.printStackTrace();
            sendEventToControler(CameraManagerType.CAMERA_OPEN_DISABLED, 0);
        }

        // When opening fails, a log is produced, an exception also sends a failure event, and no
        // preview is started.
        if (mCameraDeviceInterface == null) {
            LogExt.v(TAG, "switchCamera  OPEN_CAMERA_FAIL");
            mCameraStartUpThread = null;
        } else {
            LogExt.v(TAG, "switchCamera  2222");
            mCameraParameters = new CameraParametersInterface(mCameraDeviceInterface);
            initializeCapabilities();
            setParametersWhenOpen();
            LogExt.v(TAG, "switchCamera  mCameraResidentMode:" + mCameraResidentMode);
            // ZSL parameters are committed before startPreviewWhenOpen so the preview comes up
            // already in ZSL mode.
            if (mCameraResidentMode == 2) {
                cameraSwitchToZSLMode();
            }
            startPreviewWhenOpen();
            LogExt.w(TAG, "switchCamera over...");
            setCameraState(CameraManagerType.CAMERA_PREVIEW_IDLE);
            // Sent directly rather than through the Handler, so the controller is called on the
            // switching thread.
            sendEventToControler(CameraManagerType.CAMERA_OPEN_START_PREVIEW_DONE, 0);
        }
    }

    public boolean getThreadSign() {
        return mStartThread;
    }

    public int getCameraDisplayOrientation() {
        return mCameraDisplayOrientation;
    }

    /**
     * Called from the UI side once its surface is available; because cameraStartUpWhenOpen needs
     * both the texture and mSensorOpenIsReady, whichever of this call and the start-up thread
     * arrives second actually starts preview.
     */
    public synchronized void startPreviewPrepareByUI() {
        if (mSurfaceTexture != null) {
            LogExt.e("CAM_CameraManager",
                    "camera_start CameraDevice setStartPreviewPrerequisiteReady is not normal!!!");
            return;
        }
        LogExt.e("CAM_CameraManager", "camera_start CameraDevice startPreviewPrepareByUI is normal");
        cameraStartUpWhenOpen();

    }

    public CameraDeviceInterface getCameraDeviceInterface() {
        return mCameraDeviceInterface;
    }

    public CameraParametersInterface getCameraParametersInterface() {
        return mCameraParameters;
    }

    public int getCameraState() {
        return mCameraState;
    }

    public void setCameraResidentMode(int cameraResidentMode) {
        // Example: with 2 requested, camera 0 and a back sensor without ZSL, the resident mode
        // stays 3 but bSensorIsSupportZSL becomes true.
        mCameraResidentMode = 3;

        if (cameraResidentMode == 2) {
            if ((mCameraId == 0 && AdapterSingleton.getInstance().isBackSensorSupportZSL())
                    || ((mCameraId == 1 && AdapterSingleton.getInstance()
                            .isFrontSensorSupportZSL()))) {
                mCameraResidentMode = 2;
            }
            bSensorIsSupportZSL = true;
        } else {
            bSensorIsSupportZSL = false;
        }
    }

    public boolean getCameraSupportZSLFunction() {
        return bSensorIsSupportZSL;
    }

    public int getCameraResidentMode() {
        return mCameraResidentMode;
    }

    public int getCameraMode() {
        return mCurCameraZSLMode;
    }

    /**
     * Always returns true; the result says nothing about success. Rotation is computed from the
     * camera id and the last orientation given to setScreenOrientation, and parameters are
     * committed before the mode is examined, so the rotation applies to this shot.
     */
    public boolean CaptureStartSensorConfig(int iType) {
        LogExt.e(TAG, "test__ CaptureStartSensorConfig IN mCurCameraZSLMode:" + mCurCameraZSLMode);
        mJpegRotation = Util.getJpegRotation(mCameraId, mOrientation);
        mCameraParameters.setRotationParameter(mJpegRotation);

        mCameraParameters.doSetCameraParameters();
        // Saved so CaptureStopSensorConfig applies the same ZSL eligibility test even if the
        // module changes during capture.
        mCaptureMode = mControler.getModuleViewType();
        switch (iType) {
        case 0:
            // Type 0 is ZSL-eligible only with resident mode 2, no capture intent, ZSL support on
            // the current sensor and a module other than HDR photo; in that case preview keeps
            // running and only the non-ZSL override restarts it.
            if (mCameraResidentMode == 2
                    && !Util.isCaptureIntent()
                    && ((mCameraId == 0 && AdapterSingleton.getInstance()
                            .isBackSensorSupportZSL()) || (mCameraId == 1 && AdapterSingleton
                            .getInstance().isFrontSensorSupportZSL()))
                    && (mCaptureMode != ModuleViewFactory.ModuleViewType.MODULE_VIEW_HDR_PHOTO)) {
                mCameraParameters.getFlashModeParameter();
                if (mUseNonZSLCaptureMode) {
                    // Drops to non-ZSL and restarts preview, then marks the state 0 instead of 3.
                    SwitchCameraZSLToNonZSLWithRestartPreview();
                    setCameraState(CameraManagerType.CAMERA_PREVIEW_STOPPED);
                    return true;
                }
            } else {
                // Non-eligible type 0 captures set state 0 and return before the snapshot state is
                // written.
                setCameraState(CameraManagerType.CAMERA_PREVIEW_STOPPED);
                return true;
            }
            break;
        case 1:
            break;
        case 2:
            // Type 2 switches into ZSL and returns without touching the state; if ZSL is
            // unsupported or already active, it falls through to state 3.
            if ((bSensorIsSupportZSL) && (mCurCameraZSLMode != 2)) {
                SwitchCameraNonZSLToZSLWithRestartPreview();
                return true;
            } else {
                LogExt.e(TAG, "CaptureStartSensorConfig ZSL switch is error!!");
            }
            break;
        default:
            // Unknown types log and return without changing the state.
            LogExt.e(TAG, "CaptureStartSensorConfig error state");
            return true;
        }
        LogExt.e(TAG, "test__ CaptureStartSensorConfig IN CAMERA_SNAPSHOT_IN_PROGRESS:3,iType:" + iType);
        setCameraState(CameraManagerType.CAMERA_SNAPSHOT_IN_PROGRESS);
        return true;
    }

    /**
     * Mirrors CaptureStartSensorConfig and, except for an early return on type 2, ends with face
     * detection restarted when its preference is "on", touch focus reset and the state set to 1.
     */
    public boolean CaptureStopSensorConfig(int iType) {
        LogExt.e("CAM_CameraManager", "test__ CaptureEndSensorModeManager IN mCurCameraZSLMode:"
                + mCurCameraZSLMode);
        switch (iType) {
        case 0:
            if (mCameraResidentMode == 2
                    && !Util.isCaptureIntent()
                    && ((mCameraId == 0 && AdapterSingleton.getInstance()
                            .isBackSensorSupportZSL()) || (mCameraId == 1 && AdapterSingleton
                            .getInstance().isFrontSensorSupportZSL()))
                    && (mCaptureMode != ModuleViewFactory.ModuleViewType.MODULE_VIEW_HDR_PHOTO)) {
                // Still in ZSL mode means preview never stopped, so only metering, or autofocus in
                // simple mode, needs resetting.
                if (mCurCameraZSLMode == 2) {
                    LogExt.e("CAM_CameraManager",
                            "test__ CaptureEndSensorModeManager mCurCameraZSLMode = CameraInfo.CAMERA_SUPPORT_MODE_ZSL");
                    if (!CameraMode.isSimpleMode()) {
                        mFocusManager.unlockMetering();
                        mFocusManager.resetMeteringArea();
                    } else {
                        mFocusManager.resetAutoFocus();
                    }
                } else {
                    // Restores ZSL after a capture that dropped to non-ZSL: preview is restarted,
                    // camera mode 1 is committed, then preview is stopped and started again with
                    // the mode marked 2.
                    if (mUseNonZSLCaptureMode) {
                        mUseNonZSLCaptureMode = false;
                        startPreview();
                        LogExt.v(TAG, "SwitchCameraNonZSLToZSL");
                        mCameraParameters.setCameraMode(1);
                        mCameraParameters.doSetCameraParameters();
                        stopPreview();
                        mCurCameraZSLMode = 2;
                        startPreview();
                    }
                }
            } else if (!Util.isCaptureIntent()) {
                // Non-ZSL captures outside a capture intent restart preview here; with a capture
                // intent preview stays stopped.
                startPreview();
            }
            break;
        case 2:
            // With resident mode 3, type 2 leaves ZSL and returns before the face detection, focus
            // and state resets below.
            if (mCameraResidentMode == 3) {
                SwitchCameraZSLToNonZSLWithRestartPreview();
                return true;
            }
            LogExt.e(TAG, "CaptureStopSensorConfig 2 == iType else");
            if (!CameraMode.isSimpleMode()) {
                mFocusManager.unlockMetering();
                mFocusManager.resetMeteringArea();
            }
            break;
        default:
            break;
        }

        if (mFaceDetectionManager != null) {
            final String faceDetectionValue = SettingProvider
                    .getListPreferenceValue("pref_camera_face_detection_key");
            if ("on".equals(faceDetectionValue)) {
                mFaceDetectionManager.resetIsStarted();
                mFaceDetectionManager.startFaceDetection();
            }
        }
        mFocusManager.resetTouchFocus();
        mFocusManager.setFocusState(FocusManager.STATE_IDLE);
        LogExt.e("CAM_CameraManager", "test__ CaptureEndSensorModeManager IN CAMERA_PREVIEW_IDLE:1");
        setCameraState(CameraManagerType.CAMERA_PREVIEW_IDLE);
        return true;
    }

    public void setScreenOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getJpegRotation() {
        return mJpegRotation;
    }

    /**
     * Restarts preview: a running preview is stopped and face detection paused first, and the
     * display orientation is recomputed on every call. The state is not changed here, so callers
     * set it. The controller gets event 64 with ext 0.
     */
    public void startPreview() {
        if (this.mCameraState != CameraManagerType.CAMERA_PREVIEW_STOPPED) {
            // Stop face detection because we will restart it again.
            stopPreview();
            if (mFaceDetectionManager != null) {
                mFaceDetectionManager.pause();
            }
        }
        setDisplayOrientation();
        if (mCameraDeviceInterface != null) {
            mCameraDeviceInterface.startPreviewAsync();
        }
        LogExt.v(TAG, "test__ startPreview end");
        sendEventToControler(CameraManagerType.CAMERA_START_PREVIEW_DONE, 0);
    }

    public void stopPreview() {
        // Even with no device, the state always ends at CameraManagerType.CAMERA_PREVIEW_STOPPED.
        if (mCameraDeviceInterface == null
                || this.mCameraState == CameraManagerType.CAMERA_PREVIEW_STOPPED) {
            setCameraState(CameraManagerType.CAMERA_PREVIEW_STOPPED);
            return;
        }
        LogExt.v(TAG, "stopPreview");
        mCameraDeviceInterface.stopPreview();
        if (mFocusManager != null) {
            // Tells the focus manager preview has stopped so it can drop any focus in progress.
            mFocusManager.onPreviewStopped();
        }
        setCameraState(CameraManagerType.CAMERA_PREVIEW_STOPPED);
    }

    /**
     * Only stages and commits ZSL parameters and marks mode 2; it does not restart preview, so the
     * caller must. Camera 0 passes the id test without checking back-sensor support, and camera 1
     * needs front-sensor support.
     */
    public void cameraSwitchToZSLMode() {
        if (mCameraParameters == null) {
            LogExt.v(TAG, "cameraSwitchToZSLMode_exception");
            return;
        }

        boolean isScreenNail = bSensorIsSupportZSL && (mCurCameraZSLMode == 3)
                && (!Util.isCaptureIntent());
        boolean isCameraId = ((mCameraId == 0) || ((mCameraId == 1) && (AdapterSingleton
                .getInstance().isFrontSensorSupportZSL())));

        if (isScreenNail && isCameraId) {
            mCameraParameters.setZSLModeParameter("on");
            mCameraParameters.setCameraMode(1);
            mCameraParameters.doSetCameraParameters();
            mCurCameraZSLMode = 2;
        }
    }

    /**
     * Preview is restarted only if the switch took effect, which means mode 2 after the call; a
     * call made while already in ZSL also restarts preview.
     */
    public void SwitchCameraNonZSLToZSLWithRestartPreview() {
        cameraSwitchToZSLMode();
        if (mCurCameraZSLMode == 2) {
            stopPreview();
            startPreviewWhenNonZSLToZSL();
        }
    }

    /**
     * Same steps as startPreview except that event 64 carries ext 1, letting the controller tell a
     * ZSL restart from a normal one.
     */
    public void startPreviewWhenNonZSLToZSL() {
        if (this.mCameraState != CameraManagerType.CAMERA_PREVIEW_STOPPED) {
            // Stop face detection because we will restart it again.
            stopPreview();
            if (mFaceDetectionManager != null) {
                mFaceDetectionManager.pause();
            }
        }
        setDisplayOrientation();
        if (mCameraDeviceInterface != null) {
            mCameraDeviceInterface.startPreviewAsync();
        }
        LogExt.v(TAG, "test__ startPreview end");
        sendEventToControler(CameraManagerType.CAMERA_START_PREVIEW_DONE, 1);
    }

    /**
     * Returns 1 when it left ZSL and 0 otherwise. Preview is stopped first, but the new parameters
     * are only staged, so the caller must commit them before restarting preview, as
     * SwitchCameraZSLToNonZSLWithRestartPreview does.
     */
    public int cameraSwitchToNonZSLMode() {
        if (mCurCameraZSLMode == 2 && !Util.isCaptureIntent()) {
            stopPreview();
            mCameraParameters.setZSLModeParameter("off");
            mCameraParameters.setCameraMode(0);
            mCurCameraZSLMode = 3;
            return 1;
        }
        return 0;
    }

    public void SwitchCameraZSLToNonZSLWithRestartPreview() {
        LogExt.v(TAG, "SwitchCameraZSLToNonZSL");
        int result = cameraSwitchToNonZSLMode();
        if (result == 1) {
            mCameraParameters.doSetCameraParameters();
            startPreview();
        }
    }

    /**
     * Stages ZSL for video under stricter conditions than cameraSwitchToZSLMode: resident mode 2
     * and support on the current sensor for either id. It neither commits parameters nor touches
     * preview, and returns 1 only when it switched.
     */
    public int cameraSwitchToZSLModeForVideo() {
        if ((bSensorIsSupportZSL) && (mCurCameraZSLMode == 3)
                && (mCameraResidentMode == 2)
                && ((mCameraId == 0 && AdapterSingleton.getInstance().isBackSensorSupportZSL())
                        || (mCameraId == 1 && AdapterSingleton.getInstance()
                                .isFrontSensorSupportZSL())) && (!Util.isCaptureIntent())) {
            mCameraParameters.setZSLModeParameter("on");
            mCameraParameters.setCameraMode(1);
            mCurCameraZSLMode = 2;
            return 1;
        }
        return 0;
    }

    /**
     * Lets the start-up thread hand events to the Handler's thread instead of calling the
     * controller directly.
     */
    public void sendEventToHandler(int event) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(event);
        }
    }

    public void sendEventToControler(int msgId, int ext) {
        if (mControlerHandleListener != null) {
            // Every event carries the fixed source value MODULE_ID_CAMERA_MANAGER followed by the
            // message id and extra value.
            mControlerHandleListener.sendControlerCallBack(ControlerListener.MODULE_ID_CAMERA_MANAGER, msgId, ext);
        }
    }

    /************ post capture processes *********/
    public void postCaptureProcessFocus() {
        // Only non-simple mode does anything here. Auto focus triggers a fresh metering reset and
        // autofocus; any other mode is staged with the controller's manual focus value and
        // committed.
        if (!CameraMode.isSimpleMode()) { // manual mode
            String fm = mFocusManager.getFocusModeOverrideSettingProvider();
            if ("auto".equals(fm)) {
                LogExt.v(TAG,
                        "camera_start CameraDevice CameraStartUpThread IN FOCUS_MODE_AUTO mode:");
                mFocusManager.unlockMetering();
                mFocusManager.resetMeteringMode();
                mFocusManager.autoFocus();
            } else {
                LogExt.e(TAG, "test_updatePrefrence processFocus setFocusMode = " + fm);
                mCameraParameters.setFocusModeParameter(fm);
                mCameraParameters.setZTEManualFocus(mControler.getManuleFocusValue());
                mCameraParameters.doSetCameraParameters();
            }
        }
    }

    /**
     * Must run before the device is released: cancel sets the flag and interrupts the thread so
     * its one-second sleep wakes early, and join blocks until run returns. If the join is
     * interrupted, the reference is kept.
     */
    void waitCameraStartUpThread() {
        try {
            if (mCameraStartUpThread != null) {
                mCameraStartUpThread.cancel();
                mCameraStartUpThread.join();
                mCameraStartUpThread = null;
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Runs the open and configure sequence off the caller's thread; its outer-class writes are the
     * same fields closeCameraDevice and switchCamera use, which is why those join it first.
     */
    private class CameraStartUpThread extends Thread {
        /**
         * Volatile so a cancel from another thread is seen between steps of run.
         */
        private volatile boolean mCancelled;

        public void cancel() {
            mCancelled = true;
            interrupt();
        }

        @Override
        public void run() {
            // A thread cancelled before it runs never opens the device.
            if (mCancelled) {
                return;
            }

            boolean cm_failed = false;
            mSensorOpenIsReady = false;
            try {
                LogExt.e(TAG, "camera_start CameraDevice first  openCamera 1");
                // A null return from the holder is treated like an exception and leads to the
                // retry below.
                mCameraDeviceInterface = CameraHolder.openCamera(mCameraId);

                if (mCameraDeviceInterface != null) {
                    LogExt.v(TAG, "camera_start CameraDevice openCamera ok");
                    mCameraParameters = new CameraParametersInterface(mCameraDeviceInterface);
                } else {
                    LogExt.v(TAG, "camera_start CameraDevice first openCamera error");
                }
            } catch (CameraHolder.CameraHardwareException e) {
                cm_failed = true;
            } catch (CameraHolder.CameraDisabledException e) {
                cm_failed = true;
            }

            if (cm_failed || mCameraDeviceInterface == null) {
                LogExt.e(TAG, "camera_start second CameraStartUpThread open camera wait");
                try {
                    // An interrupt from cancel ends the sleep early; after printing the trace, run
                    // reaches the cancel check and returns.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogExt.e(TAG, "camera_start second CameraStartUpThread open camera second time");

                try {
                    LogExt.v(TAG, "camera_start second  CameraDevice openCamera 1");
                    if (mCancelled) {
                        return;
                    }
                    mCameraDeviceInterface = CameraHolder.openCamera(mCameraId);
                    if (mCameraDeviceInterface != null) {
                        LogExt.v(TAG, "camera_start second  CameraDevice openCamera ok");
                        mCameraParameters = new CameraParametersInterface(mCameraDeviceInterface);
                    } else {
                        sendEventToHandler(CameraManagerType.CAMERA_OPEN_FAIL);
                        return;
                    }
                } catch (CameraHolder.CameraHardwareException e) {
                    // The failure events reach the controller through the Handler, and run
                    // returns here without configuring or starting anything.
                    sendEventToHandler(CameraManagerType.CAMERA_OPEN_FAIL);
                    mCameraStartUpThread = null;
                    return;
                } catch (CameraHolder.CameraDisabledException e) {
                    sendEventToHandler(CameraManagerType.CAMERA_OPEN_DISABLED);
                    mCameraStartUpThread = null;
                    return;
                }
            }

            // The order matters: capabilities must be cached before setParametersWhenOpen, and
            // cancel is checked between steps so a close can stop the thread early.
            initializeCapabilities();
            if (mCancelled) {
                return;
            }

            setParametersWhenOpen();
            LogExt.e(TAG, "camera_start CameraDevice CameraStartUpThread IN 5555");
            // Posted after parameters are committed and before preview starts, so the controller
            // can learn the device is configured.
            sendEventToHandler(CameraManagerType.CAMERA_OPEN_DONE);
            LogExt.e(TAG, "camera_start CameraDevice CameraStartUpThread IN 6666");

            if (mCancelled) {
                return;
            }

            // Marked ready before the start attempt; if the surface is not ready yet,
            // startPreviewPrepareByUI performs the start later.
            synchronized (CameraManager.this) {
                mSensorOpenIsReady = true;
                cameraStartUpWhenOpen();
            }
        }
    }

    /**
     * Caches capability flags used by the area setters and onSingleTapUp; with no parameters
     * object, the flags keep their previous values.
     */
    private void initializeCapabilities() {
        if (null != mCameraParameters) {
            mFocusAreaSupported = mCameraParameters.isFocusAreaSupported();
            mMeteringAreaSupported = mCameraParameters.isMeteringAreaSupported();
            mAeLockSupported = mCameraParameters.isAutoExposureLockSupported();
            mAwbLockSupported = mCameraParameters.isAutoWhiteBalanceLockSupported();
            // Continuous focus counts as supported when "continuous-picture" appears in the
            // supported focus-mode list.
            mContinousFocusSupported = mCameraParameters.getSupportedFocusModesParameter()
                    .contains("continuous-picture");
        }
    }

    private void updateCameraParametersZoom() {
        if (null != mCameraParameters) {
            // Only staged; setCameraParameters commits it afterwards.
            mCameraParameters.setZoomParameter(mZoomValue);
        }
    }

    private void updateCameraParametersInitialize() {
    }

    /**
     * AE and AWB locks both follow the single lock flag from the focus manager.
     */
    @TargetApi(16)
    private void setAutoExposureLockIfSupported() {
        if (!mAeLockSupported || null == mCameraParameters || null == mFocusManager) {
            return;
        }
        mCameraParameters.setAutoExposureLockParameter(mFocusManager.getAeAwbLock());
    }

    @TargetApi(16)
    private void setAutoWhiteBalanceLockIfSupported() {
        if (!mAwbLockSupported || null == mCameraParameters || null == mFocusManager) {
            return;
        }
        mCameraParameters.setAutoWhiteBalanceLockParameter(mFocusManager.getAeAwbLock());
    }

    @TargetApi(14)
    public void setFocusAreasIfSupported() {
        if (mFocusAreaSupported && (mCameraParameters != null) && (null != mFocusManager)) {
            mCameraParameters.setFocusAreasParameter(mFocusManager.getFocusAreas());
        }
    }

    @TargetApi(14)
    public void setMeteringAreasIfSupported() {
        if (mMeteringAreaSupported && mCameraParameters != null && null != mFocusManager) {
            LogExt.v(TAG, "setMeteringAreasIfSupported In");
            // Only the first area's rect is logged, but the whole list is passed on; a null list
            // leaves metering untouched.
            if (mFocusManager.getMeteringAreas() != null) {
                Rect rect = mFocusManager.getMeteringAreas().get(0).rect;
                LogExt.e(TAG, "Mertering_test getMeteringAreas  qian" + rect.toString());
                LogExt.e(TAG, "setmMeteringAreaSupported--- 1111 ");
                mCameraParameters.setMeteringAreasParameter(mFocusManager.getMeteringAreas());
            }
        }
    }

    /**
     * Parses a "WxH" string, for example "1600x1200" gives index 4, width 1600 and height 1200,
     * and stages it when it exactly matches a supported size. Otherwise, when Util.clacPictureSize
     * yields more than 2 for the string, it stages the first supported size with an equal value.
     * Returns false when nothing was staged or the string has no 'x'.
     */
    private boolean setCameraPictureSize(final String sizeString,
            final List<Camera.Size> sizes, CameraParametersInterface parameters) {
        if (sizeString == null || parameters == null) {
            return false;
        }
        boolean ret = false;
        int index = sizeString.indexOf('x');
        if (index != -1) {
            int width = Integer.parseInt(sizeString.substring(0, index));
            int height = Integer.parseInt(sizeString.substring(index + 1));
            for (Camera.Size s : sizes) {
                if ((s.width == width) && (s.height == height)) {
                    parameters.setPictureSizeParameter(width, height);
                    ret = true;
                    break;
                }
            }
            if (ret == false) {
                if (Util.clacPictureSize(sizeString) > 2) {
                    for (Camera.Size s : sizes) {
                        if (Util.clacPictureSize(String.valueOf(s.width) + 'x'
                                + String.valueOf(s.height)) == Util.clacPictureSize(sizeString)) {
                            parameters.setPictureSizeParameter(s.width, s.height);
                            ret = true;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * A capture intent whose attach type is 2 sizes the preview from the video profile; every
     * other case uses the picture size.
     */
    public boolean setCameraResolution() {
        LogExt.v(TAG, "setCameraResolution");
        if (Util.isCaptureIntent() && Util.getAttachType() == 2) {
            return this.setCameraResolutionByVideoSize();
        }
        return this.setCameraResolutionByPictureSize();
    }

    /**
     * Returns true only when the preview size changed, telling the caller preview must restart. An
     * unmatched picture-size preference falls back to the largest supported size.
     */
    public boolean setCameraResolutionByPictureSize() {
        boolean needRestart = false;
        if (mCameraParameters == null) {
            return false;
        }
        final String pictureSize = SettingProvider
                .getListPreferenceValue("pref_camera_picturesize_key");
        LogExt.v(TAG, "updatePrefrence PictureSize = " + pictureSize);
        List<Camera.Size> pictureSizeList = mCameraParameters.getSupportedPictureSizesParameter();
        List<Camera.Size> previewSizeList = mCameraParameters.getSupportedPreviewSizesParameter();
        if (setCameraPictureSize(pictureSize, pictureSizeList, mCameraParameters) == false) {
            Camera.Size size = Util.getMaxSupportPictureSizes(pictureSizeList);
            mCameraParameters.setPictureSizeParameter(size.width, size.height);
        }
        Camera.Size s0 = mCameraParameters.getPreviewSizeParameter();
        Camera.Size s1 = mCameraParameters.getPictureSizeParameter();
        if ((null != s0) && (null != s1)) {
            LogExt.v(TAG, "updatePrefrence PictureSize = " + s1.width + "*" + s1.height);
            LogExt.v(TAG, "old PreviewSize:" + s0.width + "*" + s0.height);
            // choose the preview size closest to the picture aspect ratio
            Camera.Size s = Util.getOptimalPreviewSize(mActivity, previewSizeList, (double) s1.width / s1.height);
            if (mCameraParameters != null && s != null && !s0.equals(s)) {
                LogExt.v(TAG, "change PreviewSize:" + s.width + "*" + s.height);
                mCameraParameters.setPreviewSizeParameter(s.width, s.height);
                needRestart = true;
            }
        }
        return needRestart;
    }

    /**
     * Returns true only when the profile-derived preview size differs from the current one and has
     * been staged; sizes stay unchanged when no profile exists or the desired size is still 0.
     */
    public boolean setCameraResolutionByVideoSize() {

        boolean needRestart = false;
        if (mCameraParameters == null) {
            return false;
        }
        int videoQuality = Util.getIntentVideoQuality();
        Camera.Size videoSize = mCameraParameters.getPreviewSizeParameter();

        // The profile is read for the id held by Id, which openCameraDevice and switchCamera keep
        // equal to mCameraId.
        CamcorderProfile mProfile = CamcorderProfile.get(Id.getCameraId(), videoQuality);
        if (mProfile != null) {
            getDesiredPreviewSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
        }

        if ((null != videoSize) && (mDesiredPreviewWidth > 0) && (mDesiredPreviewHeight > 0)
                && ((videoSize.width != mDesiredPreviewWidth)
                || (videoSize.height != mDesiredPreviewHeight))) {
            mCameraParameters.setPreviewSizeParameter(mDesiredPreviewWidth, mDesiredPreviewHeight);
            needRestart = true;
        }

        return needRestart;
    }

    private void updateCameraParametersPreference() {
        if (null != mCameraParameters) {
            // Re-reads the device parameters before staging locks, areas and JPEG quality, then
            // commits nothing itself; setCameraParameters commits afterwards.
            mCameraParameters.getCameraParameters();
            setAutoExposureLockIfSupported();
            setAutoWhiteBalanceLockIfSupported();
            setFocusAreasIfSupported();
            setMeteringAreasIfSupported();
            // JPEG quality always follows the high-quality profile for this camera.
            int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(mCameraId,
                    CameraProfile.QUALITY_HIGH);
            mCameraParameters.setJpegQualityParameter(jpegQuality);
            if (mCameraParameters != null && mFocusManager != null) {
                String fm = mFocusManager.getFocusModeOverrideSettingProvider();
                if ("continuous-picture".equals(fm)) {
                    LogExt.v(TAG,
                            "camera_start CameraDevice CameraStartUpThread IN mode:"
                                    + fm);
                    // The focus mode is set through the focus manager and then read back from the
                    // parameters, so the override holds the value actually staged.
                    if (mFocusManager.setFocusModeParameter("continuous-picture")) {
                        mFocusManager.overrideFocusMode(mCameraParameters.getFocusModeParameter());
                        if (mContinousFocusSupported && ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
                            mFocusManager.updateAutoFocusMoveCallback();
                        }
                    }
                }
            }
        }
    }

    /**
     * The commit at the end runs on every call; for example UPDATE_PARAM_PREFERENCE is 4, so 4 & 1
     * and 4 & 2 are 0 and only the preference step runs before the commit.
     */
    public void setCameraParameters(int updateSet) {
        if ((updateSet & UPDATE_PARAM_INITIALIZE) != 0) {
            updateCameraParametersInitialize();
        }
        LogExt.v("CAM_CameraManager", "camera_start CameraDevice  IN 4400");

        if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
            updateCameraParametersZoom();
        }
        LogExt.v("CAM_CameraManager", "camera_start CameraDevice  IN 4401");

        if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
            updateCameraParametersPreference();
        }
        LogExt.v("CAM_CameraManager", "camera_start CameraDevice  IN 4402");

        doSetCameraParameters();
        LogExt.v("CAM_CameraManager", "camera_start CameraDevice  IN 4403");
    }

    /**
     * The display rotation and camera id decide the orientation, which is pushed to the device and
     * face detection and cached for getCameraDisplayOrientation.
     */
    private void setDisplayOrientation() {
        mDisplayRotation = Util.getDisplayRotation(mActivity);
        mDisplayOrientation = Util.getDisplayOrientation(mDisplayRotation, mCameraId);
        mCameraDisplayOrientation = mDisplayOrientation;
        if (mCameraDeviceInterface != null) {
            mCameraDeviceInterface.setDisplayOrientation(mCameraDisplayOrientation);
        }
        if (mFaceDetectionManager != null) {
            mFaceDetectionManager.setDisplayOrientation(mDisplayOrientation);
        }
    }

    /**
     * The switch has only a default branch, so this just stores the value.
     */
    public void setCameraState(int state) {
        mCameraState = state;
        switch (state) {
        default:
            break;
        }
    }

    /**
     * Used during open and camera switch: it binds the texture before starting preview, sends no
     * event 64 and leaves orientation to setParametersWhenOpen, which runs earlier.
     */
    private void startPreviewWhenOpen() {
        LogExt.v(TAG, "startPreview IN");
        if (mControler != null) {
            mSurfaceTexture = mControler.getSurfaceTexture();
        }
        if (mSurfaceTexture == null) {
            LogExt.w(TAG, "startPreview: surfaceTexture is not ready.");
            return;
        }
        LogExt.v(TAG, "startPreview IN 0000");
        if (this.mCameraState != CameraManagerType.CAMERA_PREVIEW_STOPPED) {
            stopPreview();
        }
        if (mCameraDeviceInterface != null) {
            mCameraDeviceInterface.setPreviewTextureAsync(mSurfaceTexture);
            LogExt.v(TAG, "startPreview");
            mCameraDeviceInterface.startPreviewAsync();
        }
    }

    /**
     * The point where the start-up thread and the UI meet: it returns quietly until both the
     * texture and the sensor are ready, then applies ZSL if resident, starts preview and posts 63.
     */
    private void cameraStartUpWhenOpen() {
        if (mControler != null) {
            LogExt.e(TAG,
                    "camera_start CameraDevice CameraStartUpThread , mControler is updated!!");
            mSurfaceTexture = mControler.getSurfaceTexture();
        }
        if (mSurfaceTexture == null) {
            LogExt.e(TAG,
                    "camera_start CameraDevice CameraStartUpThread , surface is not available!!");
            return;
        }

        if (!mSensorOpenIsReady) {
            LogExt.e(TAG,
                    "camera_start CameraDevice CameraStartUpThread , sensorDevice is not ready!!");
            return;
        }

        LogExt.e(TAG, "camera_start  mCameraResidentMode:" + mCameraResidentMode);
        if (mCameraResidentMode == 2) {
            cameraSwitchToZSLMode();
        }
        LogExt.e(TAG, "camera_start CameraDevice CameraStartUpThread before startPreview");
        startPreviewWhenOpen();
        sendEventToHandler(CameraManagerType.CAMERA_OPEN_START_PREVIEW_DONE);
        LogExt.e(TAG, "camera_start CameraDevice CameraStartUpThread IN end");
    }

    /**
     * The result of setCameraResolution is ignored because preview has not started yet, so no
     * restart is needed.
     */
    private void setParametersWhenOpen() {
        LogExt.v(TAG, "setParametersWhenOpen IN");
        setDisplayOrientation();
        setCameraResolution();
        doSetCameraParameters();
    }

    public void doSetCameraParameters() {
        if (mCameraParameters != null) {
            mCameraParameters.doSetCameraParameters();
        }
    }

    // Drop preview sizes larger than the preferred video preview size,
    // then pick the one closest to the video aspect ratio.
    @TargetApi(11)
    public void getDesiredPreviewSize(int videoWidth, int videoHeight) {
        LogExt.e(TAG, "getDesiredPreviewSize in");
        if (!ApiHelper.HAS_GET_SUPPORTED_VIDEO_SIZE) {
            mDesiredPreviewWidth = videoWidth;
            mDesiredPreviewHeight = videoHeight;
        } else {
            if (mCameraParameters != null
                    && mCameraParameters.getSupportedVideoSizesParameter() != null) {
                List<Camera.Size> sizes = mCameraParameters.getSupportedPreviewSizesParameter();
                Camera.Size preferred = mCameraParameters.getPreferredPreviewSizeForVideoParameter();
                // For example, with a preferred size of 1920x1080 the product is 2073600, so a
                // 2560x1440 entry (3686400) is removed from the list before choosing.
                int product = preferred.width * preferred.height;
                Iterator<Camera.Size> it = sizes.iterator();
                while (it.hasNext()) {
                    Camera.Size size = it.next();
                    if ((size.width * size.height) > product) {
                        // This removes entries from the list the parameters interface returned, so
                        // it depends on that list being modifiable.
                        it.remove();
                    }
                }
                Camera.Size optimalSize = Util.getOptimalPreviewSize(mActivity, sizes,
                        (double) videoWidth / videoHeight);
                mDesiredPreviewWidth = optimalSize.width;
                mDesiredPreviewHeight = optimalSize.height;
            } else {
                mDesiredPreviewWidth = videoWidth;
                mDesiredPreviewHeight = videoHeight;
            }
        }
        LogExt.v(TAG, "mDesiredPreviewWidth=" + mDesiredPreviewWidth
                + ". mDesiredPreviewHeight=" + mDesiredPreviewHeight);
        LogExt.e(TAG, "getDesiredPreviewSize out");
    }

    /**
     * Per-frame hook: average luma is computed only when the CPU hardware version string is not
     * "8974", resident mode is 2, the camera is 0 and flash is "auto", and it is stored in the
     * static mAvgBright. Every frame is then passed on to the advanced filter.
     */
    protected final class PreviewPictureCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (!"8974".equals(CPUInfoCheck.mCPUHardwareVersion)
                    && mCameraResidentMode == 2
                    && mCameraId == 0) {
                String flashMode = mCameraParameters.getFlashModeParameter();
                if ("auto".equals(flashMode)
                        && !"8974".equals(CPUInfoCheck.mCPUHardwareVersion)) {
                    Camera.Size previewSize = mCameraParameters.getPreviewSizeParameter();
                    mAvgBright = ImageProcess.CalcAverageY(data, previewSize.width,
                            previewSize.height);
                }
            }
            setAdvanceFilterDate(data);
        }
    }

    public FocusManager getFocusManager() {
        return mFocusManager;
    }

    public void setFaceDetectionManager(FaceDetectionManager faceDetectionManager) {
        mFaceDetectionManager = faceDetectionManager;
        if (null != mFaceDetectionManager) {
            mFaceDetectionManager.setDisplayOrientation(mDisplayOrientation);
        }
    }

    public boolean getContinousFocusSupported() {
        return mContinousFocusSupported;
    }

    /**
     * Tap focus runs only when focus or metering areas are supported, the state is not 0, 3 or 4,
     * and the camera id is not 1.
     */
    public void onSingleTapUp(int paramX, int paramY, int paramW, int paramH) {
        if (mFocusAreaSupported || mMeteringAreaSupported) {
            if ((null != mFocusManager) && (mCameraState != CameraManagerType.CAMERA_SNAPSHOT_IN_PROGRESS)
                    && (mCameraState != CameraManagerType.CAMERA_SWITCHING) && mCameraState != CameraManagerType.CAMERA_PREVIEW_STOPPED
                    && mCameraId != 1) {
                LogExt.e(TAG, "test__ onSingleTapUp IN, mCameraState:" + mCameraState);
                mFocusManager.doAutoFocus(paramX, paramY, paramW, paramH);
            }
        }
    }

    /**
     * Re-stages locks, areas, JPEG quality and focus mode, then commits them.
     */
    public void updateParamPreference() {
        setCameraParameters(UPDATE_PARAM_PREFERENCE);
    }

    /**
     * The same frame buffer and current preview size go to both the small filter view and the full
     * filter preview, only when the advanced filter is supported.
     */
    public void setAdvanceFilterDate(byte[] data) {
        if (AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
            Camera.Size previewSize = mCameraParameters.getPreviewSizeParameter();
            mControler.getControlerUI().getSmallAdvancedFilter().setSmallAdvanceFilterDate(data, previewSize);
            mControler.getControlerUI().getAdvanceFilterPreview().setAdvanceFilterPreviewDate(data, previewSize);
        }
    }

    /**
     * Stages the focus mode from the focus manager without committing it. "infinity" first stages
     * the controller's manual focus value, and the focus state is reset before the support check.
     * Returns true only when the mode is supported, and "auto" also starts an autofocus.
     */
    public boolean setFocusMode() {
        if (null != this.mFocusManager) {
            String fm = this.mFocusManager.getFocusModeOverrideSettingProvider();
            LogExt.e(TAG, "test__focus updatePrefrence setFocusMode = " + fm);
            if ("infinity".equals(fm)) {
                LogExt.e(TAG, "test_updatePrefrence 2222 setFocusMode = " + fm
                        + "mControler.getManuleFocusValue:" + mControler.getManuleFocusValue());
                mCameraParameters.setZTEManualFocus(mControler.getManuleFocusValue());
            }
            this.mFocusManager.setFocusState(FocusManager.STATE_IDLE);
            if (isSupportParamSet(fm)) {
                LogExt.e(TAG, "test_updatePrefrence 1111 setFocusMode = " + fm);
                mCameraParameters.setFocusModeParameter(fm);
                if ("auto".equals(fm)) {
                    this.mFocusManager.autoFocus();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the string against the supported focus-mode list only; with no parameters object the
     * answer is false.
     */
    public boolean isSupportParamSet(String setting) {
        if (mCameraParameters != null) {
            List<String> supportList = mCameraParameters.getSupportedFocusModesParameter();
            if (Util.isSupported(setting, supportList)) {
                return true;
            }
        }
        return false;
    }
}
