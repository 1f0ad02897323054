/*
 * Drives tap-to-focus and spot metering for the camera preview. Touches on two overlay views
 * become focus and metering rectangles in driver coordinates, which are pushed to the camera
 * parameters before autofocus starts or stops, and the result is shown back on the overlays.
 * mFocusState holds five states: idle, focusing, focusing-then-snap, success and fail. It links
 * shutter presses, doSnap and the autofocus callback, so a capture requested mid-focus runs once
 * the callback arrives. initializeFocusManager must build the inverse preview matrix and the
 * overlays must be attached before mInitialized becomes true, and most public methods return early
 * until then. A main-looper handler clears touch focus three seconds after certain taps.
 */
package com.talletia.camera.focuscontroler;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.device.CameraHolder;
import com.talletia.camera.device.CameraParametersInterface;
import com.talletia.camera.maincontroler.CameraManager;
import com.talletia.camera.maincontroler.CameraManagerType;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.moduleview.ModuleViewFactory;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.ManualFocusBar;
import com.talletia.camera.util.ApiHelper;
import com.talletia.camera.util.CameraSound;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.data.Id;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for handling AF.
 *
 *  1. Send command to camera.
 *  2. Manage state between autoFocus callback and takePicture.
 *  3. Maintain area/metering region.
 *  4. Show result on FocusOverlay.
 */

public class FocusManager implements FocusOverlay.OverlayTouchListener {
    private static final String TAG = "CAM_FocusManager";

    /**
     * Passed to Util.prepareMatrix along with the mirror flag and preview size;
     * setDisplayOrientation rebuilds the matrix whenever it changes.
     */
    private int mDisplayOrientation;
    /**
     * Null whenever no tap is active: resetTouchFocus clears it, while getFocusMode and
     * updateFocusUI treat null as "no touch focus".
     */
    private List<Area> mFocusArea; // focus area in driver format
    /**
     * A one-element list created lazily by initializeMeteringAreas and rewritten in place;
     * resetTouchFocus and resetMeteringArea set it back to null.
     */
    private List<Area> mMeteringArea; // metering area in driver format
    /**
     * Width and height stay 0 until setPreviewSize runs, and setMatrix does nothing while either
     * is 0.
     */
    private int mPreviewWidth; // preview frame width
    private int mPreviewHeight;

    private CameraActivity mActivity = null;
    private MainControler mMainControler = null;
    private CameraManager mCameraManager = null;
    /**
     * Preference order used by getFocusMode when there is no override and no tapped area; the
     * first mode the camera supports wins.
     */
    private String[] mDefaultFocusModes = {  Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                                             Parameters.FOCUS_MODE_AUTO,
                                             Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                                             };
    /**
     * Once set, getFocusMode returns this unconditionally. It is set to auto when autofocus starts
     * and to continuous-picture after preview start or recording end; no method here resets it to
     * null.
     */
    private String mOverrideFocusMode;
    /**
     * True between notifyRecordStart and notifyRecordEnd; it bypasses tap gating and silences the
     * focus sound, and it keeps the move callback from reaching the overlay.
     */
    private boolean mRecording = false;

    /**
     * Read from the camera parameters in setParameters and never refreshed elsewhere in this
     * class.
     */
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    /**
     * True when either the AE lock or the AWB lock is supported, so a single flag drives both
     * locks.
     */
    private boolean mLockAeAwbNeeded;
    /**
     * Starts equal to mMeteringAreaSupported but can be narrowed by the UI flag in
     * setmMeteringAreaSupported and setMeteringAreaSupportedForOpenCamera; it gates every
     * metering-area update.
     */
    private boolean mMeteringAreaDisplaySupported;

    /**
     * Toggled by lockAeAwbIfNeeded and unlockAeAwbIfNeeded, each followed by setFocusParameters;
     * external callers read and set it through getAeAwbLock and setAeAwbLock.
     */
    private boolean mAeAwbLock;
    /**
     * Inverse of the driver-to-UI matrix, mapping overlay coordinates into driver coordinates. It
     * is null before initializeFocusManager and after deinitFocusManager, and a non-null matrix is
     * one half of the mInitialized condition.
     */
    private Matrix mMatrix = null;
    private boolean mMirror; // true if the camera is front-facing.
    /**
     * Saved by doSnap so that a capture deferred to the autofocus callback still uses the right
     * shutter button.
     */
    private int mCurrentShutterButtonID = 0;
    private int mFocusState = STATE_IDLE;
    /**
     * The focus overlay is registered as type 0 and the metering overlay as type 1; OverlayTouchUp
     * branches on these type values.
     */
    private FocusOverlay mFocusOverlay = null;
    private FocusOverlay mMeteringOverlay = null;
    /**
     * While true, taps and drags leave the metering rectangle unchanged and AE/AWB stays locked.
     */
    private boolean mMeteringLocked = false;

    /**
     * Becomes true only when both mMatrix and mFocusOverlay exist; setMatrix, setFocusOverlay and
     * setMeteringOverlay recompute it.
     */
    private boolean mInitialized = false;

    private CameraParametersInterface mCameraParametersInterface = null;
    /**
     * Typed as Object and left null when the platform lacks the move callback, so
     * AutoFocusMoveCallback is only instantiated where that API exists;
     * updateAutoFocusMoveCallback casts it back.
     */
    private final Object mAutoFocusMoveCallback = ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK
            ? new AutoFocusMoveCallback()
            : null;
    /**
     * One callback instance is reused for every autoFocus request.
     */
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();

    /**
     * Set to the MainControler in the constructor; it receives face-detection start and stop
     * requests and performs the actual capture.
     */
    FoucusListener mFocusListener = null;

    private Handler mHandler = null;

    /**
     * A single zero-rect, zero-weight area built by clearMeteringArea and handed to
     * setMeteringAreasParameter, then dropped by releaseMeteringArea; it is null between those
     * calls.
     */
    private List<Area> mMeteringAreaForReset;

    /**
     * Message id for the delayed touch-focus reset; every path that starts a fresh focus removes
     * any pending copy first.
     */
    private static final int RESET_TOUCH_FOCUS = 0;
    /**
     * Delay in milliseconds before a tapped focus point is cleared.
     */
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;

    /**
     * Callbacks into the controller; takePictureForFoucus returns whether a capture was started,
     * and capture uses that result to decide whether to cancel the pending reset.
     */
    public interface FoucusListener {
        void startFaceDetectionForFoucus();
        void stopFaceDetectionForFoucus();
        boolean takePictureForFoucus(int shutterButtonID);
    }

    // System is in idle state.
    public static final int STATE_IDLE = 0;
    // Focus is in progress.
    public static final int STATE_FOCUSING = 1;
    // Focus is in progress. The camera should take the picture once focusing
    // is done.
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    /**
     * Success and fail are the settled states after the autofocus callback; canAutoFocus accepts
     * them, and doSnap and onShutterDown skip refocusing from them.
     */
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;

    /**
     * Constructs a new FocusManager instance.
     */
    public FocusManager(CameraActivity ctx, MainControler controler, CameraManager cameramanager) {
        LogExt.v(TAG, "FocusControler ...");
        mActivity = ctx;
        mMainControler = controler;
        // The controller doubles as the focus listener, so face-detection and capture requests go
        // back to it.
        mFocusListener = controler;
        mCameraManager = cameramanager;
        mInitialized = false;
        mRecording = false;
        // Bound to the activity's main looper so the delayed reset runs on the UI thread, where
        // the overlays live.
        mHandler = new MainHandler(mActivity.getMainLooper());
    }

    /**
     * Handles only the delayed touch-focus reset; any other message is ignored.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESET_TOUCH_FOCUS: {
                    LogExt.e(TAG, "onAutoFocusMoving, 000");
                    String simple_mode = SettingProvider
                            .getListPreferenceValue("pref_camera_mode_key");
                    // The mode preference must hold an integer string. When it is 1 the delayed
                    // reset does nothing and the tapped point stays; for any other value, focus is
                    // reset and face detection restarts.
                    if (Integer.valueOf(simple_mode) != 1) {
                        resetAutoFocus();
                        if (mFocusListener != null) {
                            mFocusListener.startFaceDetectionForFoucus();
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Initializes the focus manager for the given camera.
     */
    public void initializeFocusManager(int mCameraid, int displayOrientation) {
        // The pending reset is dropped even when already initialized, so a leftover message from
        // an earlier session cannot clear the new focus.
        if (mHandler != null) {
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
        }

        // Everything below runs only while uninitialized; a repeat call only clears the pending
        // reset.
        if (!mInitialized) {
            LogExt.v(TAG, "initializeFocusManager cam_id:" + mCameraid);

            if (null != mCameraManager) {
                mCameraParametersInterface = mCameraManager.getCameraParametersInterface();
            }

            // Front-facing cameras get a mirrored matrix so taps map to the correct sensor side.
            boolean mirror = CameraHolder.instance().getCameraInfo()[mCameraid].facing ==
                    CameraInfo.CAMERA_FACING_FRONT;
            // The matrix must exist before setMirror and setDisplayOrientation, because setMatrix
            // inverts into it.
            mMatrix = new Matrix();

            // Needs mCameraParametersInterface fetched above; otherwise the support flags keep
            // their old values.
            setParameters();
            setMirror(mirror);

            // Preview size comes first so setMatrix can run; setOverlay then sets mInitialized
            // from the now-built matrix, and its resetOverlay call depends on that flag.
            if (mMainControler != null && mMainControler.getControlerUI() != null) {
                setPreviewSize(mMainControler.getControlerUI().getPreviewWidth(),
                        mMainControler.getControlerUI().getPreviewHeight());
                setOverlay();
            }
            // setMatrix may run up to three times during this setup; the last run, with the final
            // orientation, is the one that counts.
            setDisplayOrientation(displayOrientation);
        }
    }

    public void deinitFocusManager() {
        LogExt.i(TAG, "deinitFocusManager");
        // notifyRecordEnd checks mInitialized, so it has to run before the flag is cleared below.
        if (mRecording) {
            notifyRecordEnd();
        }
        mRecording = false;

        mInitialized = false;
        if (mHandler != null) {
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
        }
        // With the matrix gone, a later setFocusOverlay leaves mInitialized false until
        // initializeFocusManager runs again.
        mMatrix = null;
    }

    /**
     * Returns the focus mode from the settings, or null if focus areas are
     * not supported.
     */
    public String getFocusModeOverrideSettingProvider() {
        // Returns the settings mode, or null when focus areas are unsupported, so every
        // constant.equals(result) check in callers fails in that case.
        String focus_mode = SettingProvider.getFocusMode();
        LogExt.e(TAG, "getFocusMode: " + focus_mode);
        if (!mFocusAreaSupported) {
            focus_mode = null;
        }
        return focus_mode;
    }


    /**
     * doSnap needs an initialized manager, so the shutter has no effect before setup.
     */
    public void doSnap(int shutterButtonID) {
        if (!mInitialized) {
            return;
        }
        mCurrentShutterButtonID = shutterButtonID;
        // For focus modes that need an autofocus call with no settled result yet: while focusing,
        // the capture is deferred to onAutoFocus; from idle it captures at once without focusing;
        // if a deferred capture is already pending, only a log is written.
        if (needAutoFocusCall() && mFocusState != STATE_SUCCESS && mFocusState != STATE_FAIL) {
            if (mFocusState == STATE_FOCUSING) {
                // Wait for AF completion before capturing; the capture is done
                // in the autoFocus callback.
                LogExt.e(TAG, "capture_camera_data_path_debug adopt AutoFocus mode capture 11 ");
                setFocusState(STATE_FOCUSING_SNAP_ON_FINISH);
            } else if (mFocusState == STATE_IDLE) { // do capture on stateIdle
                LogExt.e(TAG, "capture_camera_data_path_debug doSnap STATE_IDLE 22");
                capture(mCurrentShutterButtonID);
            } else {
                LogExt.e(TAG, "capture_camera_data_path_debug, Be doing focus, mFocusState:"
                + mFocusState);
            }
        } else { // Just do capture
            // Fixed-style modes, or a focus that has already settled as success or fail, capture
            // immediately.
            LogExt.e(TAG, "capture_camera_data_path_debug adopt normal capture 00");
            capture(mCurrentShutterButtonID);
        }
    }

    public void doAutoFocus(int x, int y, int screenCenterXoffset, int screenCenterYoffset) {
        // Read before the guards below; the value is compared with 1 further down and must be
        // numeric.
        String simple_mode = SettingProvider
                .getListPreferenceValue("pref_camera_mode_key");
        if (!canDoSingleTapUp() || mFocusOverlay == null) {
            return;
        }

        // Only y is clamped here; calculateTapArea clamps x later. Example: offset 240, overlay
        // size 200, preview height 1920 gives a range of 340 to 1580, so y=100 becomes 340.
        int yTmp = y;
        int tapYlimit = screenCenterYoffset + mFocusOverlay.getSize() / 2;
        int previewLimitY = mPreviewHeight - screenCenterYoffset - mFocusOverlay.getSize() / 2;
        if (yTmp < tapYlimit) {
            yTmp = tapYlimit;
        } else if (yTmp > previewLimitY) {
            yTmp = previewLimitY;
        }
        // The camera mode is set to 1 even when the next check returns early.
        CameraMode.setCameraMode(1);

        // A tap during focusing is dropped, so a tap cannot start a second autofocus on top of the
        // first.
        if (!mInitialized || mFocusState == STATE_FOCUSING
                || mFocusState == STATE_FOCUSING_SNAP_ON_FINISH) {
            return;
        }
        LogExt.e(TAG, "doAutoFocus IN mFocusState:" + mFocusState);

        // After a settled tap, the old areas and metering indicator are cleared before the new
        // point is applied.
        if (null != mFocusArea && (mFocusState == STATE_SUCCESS || mFocusState == STATE_FAIL)) {
            LogExt.e(TAG, "auto_focus_test doAutoFocus IN resetAutoFocus");
            resetAutoFocus();
            resetMeteringArea();
        }

        // The focus area is square, using the overlay size for both sides.
        int focusWidth = mFocusOverlay.getSize();
        int focusHeight = mFocusOverlay.getSize();
        // An overlay size of 0 would give an empty area, so nothing is done.
        if (focusWidth == 0) {
            return;
        }

        int previewWidth = mPreviewWidth;
        int previewHeight = mPreviewHeight;

        // Initialize mFocusArea.
        if (mFocusAreaSupported) {
            LogExt.e(
                    TAG,
                    "Mertering_test IN focusWidth:" + focusWidth + ",focusHeight:" + focusHeight
                            + ",previewWidth:" + previewWidth + ", previewHeight:" + previewHeight);
            // Uses the clamped y with the raw x; the rectangle is written into mFocusArea in
            // driver coordinates.
            initializeFocusAreas(focusWidth, focusHeight, x, yTmp,
                    previewWidth,
                    previewHeight);

        }
        // Initialize mMeteringArea for metering
        if (mMeteringAreaDisplaySupported && !mMeteringLocked) {
            // The metering rectangle moves with the tap only while metering is not locked.
            initializeMeteringAreas(focusWidth, focusHeight, x, yTmp,
                    previewWidth,
                    previewHeight);
        }

        // Move the focus indicator to the touched area.
        if (mFocusAreaSupported) {
            mFocusOverlay.setFocus(x, yTmp, previewWidth, previewHeight);
        }

        // The metering indicator follows the tap only when the mode preference is 1.
        if (mMeteringAreaDisplaySupported
                && Integer.valueOf(simple_mode) == 1) {
            mMeteringOverlay.setFocus(x, yTmp, previewWidth, previewHeight);
        }

        // Set the focus area and metering area.
        setFocusParameters();
        // stop face detection
        if (mFocusListener != null) {
            // Face detection is stopped before focusing on the tapped point; the delayed reset
            // handler starts it again.
            mFocusListener.stopFaceDetectionForFoucus();
        }
        if (mFocusAreaSupported) {
            LogExt.e(TAG, "doAutoFocus IN mFocusAreaSupported ");
            // On this path the three-second reset is scheduled from onAutoFocus once the callback
            // arrives.
            autoFocus();

        } else { // Just show the indicator in all other cases.
            LogExt.e(TAG, "doAutoFocus IN mFocusAreaSupported branch");
            // Without focus-area support the indicator is still drawn, and the reset is scheduled
            // here.
            updateFocusUI();
            // Reset touch focus in 3 seconds.
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
            mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS,
                    RESET_TOUCH_FOCUS_DELAY);
        }

        // The metering indicator is shown only for a non-mirrored camera, outside recording, with
        // the mode preference at 1.
        if (!mMirror && !mRecording && mMeteringAreaDisplaySupported
                && Integer.valueOf(simple_mode) == 1) {

            LogExt.i(TAG, "mMeteringOverlay.show 4444 ");
            mMeteringOverlay.show(false, true, mFocusAreaSupported);
        }

    }

    /**
     * Re-applies the overlay and manual-focus UI after the focus mode setting changes; it returns
     * early until initialized.
     */
    public void changeFocusMode() {
        if (!mInitialized) {
            return;
        }
        String focus_mode = getFocusModeOverrideSettingProvider();
        // Clears the tapped areas first, so getFocusMode no longer returns auto just because a
        // stale area exists.
        resetTouchFocus();

        if (mFocusOverlay != null) {
            mFocusOverlay.show(false, true, mFocusAreaSupported);
        }
        // The metering overlay is left alone in continuous-picture mode and during recording.
        if (mMeteringOverlay != null && !mRecording &&
                !Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focus_mode)) {
            LogExt.i(TAG, "mMeteringOverlay.show 0000 ");

            mMeteringOverlay.show(false, true, mFocusAreaSupported);
        }

        // Registers or clears the move callback according to the focus mode currently in the
        // camera parameters.
        if (Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focus_mode)) {
            updateAutoFocusMoveCallback();
        }

        // For camera id 1 the focus overlay gets the same show(true, false) call that hideOverlay
        // uses.
        if (Id.getCameraId() == 1 && mFocusOverlay != null) {
            mFocusOverlay.show(true, false, mFocusAreaSupported);
        }

        // The metering overlay is hidden the same way for camera id 1 or in simple mode.
        if ((Id.getCameraId() == 1 || CameraMode.isSimpleMode()) && mMeteringOverlay != null) {
            mMeteringOverlay.show(true, false, mFocusAreaSupported);
        }

        String modeTypeValue = SettingProvider
                .getListPreferenceValue("pref_camera_snapmode_key");
        // The manual focus bar is shown only in infinity mode outside the "docpanorama" snap mode;
        // otherwise it is reset before being hidden.
        if (Parameters.FOCUS_MODE_INFINITY.equals(focus_mode) &&
                !"docpanorama".equals(modeTypeValue)) {
            ManualFocusBar mManualFocusBar = (ManualFocusBar) mMainControler.getControlerUI()
                    .getControlerRootView().findViewById(R.id.c_manual_focus_bar);
            mManualFocusBar.setVisibility(View.VISIBLE);
        } else {
            ManualFocusBar mManualFocusBar = (ManualFocusBar) mMainControler
                    .getControlerUI().getControlerRootView().findViewById(R.id.c_manual_focus_bar);
            mManualFocusBar.reset();
            mManualFocusBar.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds exposure metering from settings: zero metering area, auto-exposure mode and a
     * parameter commit, then the local areas are dropped.
     */
    public void resetMeteringMode() {
        LogExt.i(TAG, "resetMeteringMode IN");

        if (!mInitialized) {
            return;
        }

        String mMeteringValue = SettingProvider
                .getListPreferenceValue("pref_camera_metering_mode_key");
        String simple_mode = SettingProvider
                .getListPreferenceValue("pref_camera_mode_key");
        // A mode preference of 0 forces "center-weighted" whatever the metering preference says.
        if (Integer.valueOf(simple_mode) == 0) {
            mMeteringValue = "center-weighted";
        }
        // Builds the zero-weight area that is sent below.
        clearMeteringArea();
        // With the mode preference at 1, the metering area is re-centred. Example: a 1080x1920
        // preview and a 200 overlay give a 300x300 area with its top-left corner at (390, 810)
        // before mapping.
        if (Integer.valueOf(simple_mode) == 1) {

            int focusWidth = mMeteringOverlay.getSize();
            int focusHeight = mMeteringOverlay.getSize();

            // setFocusParameters runs while the centred rectangle is still held in mMeteringArea;
            // resetMeteringArea discards it at the end.
            if (mMeteringAreaDisplaySupported && !mMeteringLocked) {
                initializeMeteringAreas(focusWidth, focusHeight, mPreviewWidth / 2,
                        mPreviewHeight / 2, mPreviewWidth,
                        mPreviewHeight);
            }

            // Set the focus area and metering area.
            setFocusParameters();
        }

        LogExt.e(TAG, "setmMeteringAreaSupported--- 2222 ");

        // The zero-weight list, the auto-exposure value and the commit are applied in that order.
        mCameraParametersInterface.setMeteringAreasParameter(getMeteringAreaForReset());
        LogExt.e(TAG,
                "setmMeteringAreaSupported--setAutoExposure 000:" + mMeteringValue +
                        ",::" + Integer.valueOf(simple_mode));

        mCameraParametersInterface.setAutoExposure(mMeteringValue);
        mCameraParametersInterface.doSetCameraParameters();
        // update camera parameters
        releaseMeteringArea();
        // The metering overlay and cached metering area are cleared after the commit.
        resetMeteringArea();
    }

    /**
     * Returns the manager to idle with no tapped area, no metering override and no pending reset.
     */
    public void resetAutoFocus() {
        LogExt.v(TAG, "resetAutoFocus");

        // Initialization is not ready, return.
        if (!mInitialized) {
            return;
        }

        resetTouchFocus();
        // Passing true also runs resetMeteringMode.
        cancelAutoFocusSub(true); // goes to IDLE state.
        // Set again here because cancelAutoFocusSub sets idle only when a camera device interface
        // exists.
        setFocusState(STATE_IDLE);

        // With mFocusArea now null and the state idle, this hides the focus indicator.
        updateFocusUI(); // Ensure to clear focus indicator;

        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    /**
     * A half-press of the shutter maps to true and a release maps to false.
     */
    public void setFocus(boolean press) {
        if (press) {
            onShutterDown();
        } else {
            onShutterUp();
        }
    }

    public void hideOverlay() {
        if (mFocusOverlay != null) {
            mFocusOverlay.show(true, false, mFocusAreaSupported);
        }
        if (mMeteringOverlay != null) {
            mMeteringOverlay.show(true, false, mFocusAreaSupported);
        }
    }

    /**
     * Entry point for the autofocus callback; with shutterButtonPressed false, AE/AWB is never
     * locked from this path.
     */
    public void AutoFocus(boolean focused) {
        onAutoFocus(focused, false);
    }

    /**
     * Writes the mode only when the camera lists it as supported and returns whether it was
     * written; callers must still call doSetCameraParameters to apply it.
     */
    public boolean setFocusModeParameter(String focusMode) {
        boolean isSuccessfullySetParam = false;

        if (mCameraManager != null && mCameraParametersInterface != null
                && isSupportParamSet(focusMode)) {
            isSuccessfullySetParam = true;
            LogExt.e(TAG, "test_updatePrefrence 0000 setFocusMode = " + focusMode);
            mCameraParametersInterface.setFocusModeParameter(focusMode);
        }

        return isSuccessfullySetParam;
    }

    /**
     * Returns false when no parameter interface exists; otherwise it delegates to Util.isSupported
     * with the supported focus-mode list.
     */
    public boolean isSupportParamSet(String param) {
        boolean supported = false;

        if (mCameraParametersInterface != null) {
            List<String> supportedList = mCameraParametersInterface
                    .getSupportedFocusModesParameter();
            supported = Util.isSupported(param, supportedList);
        }

        return supported;
    }

    /**
     * Every area, lock and mode change in this class reaches the driver through this call to the
     * camera manager.
     */
    public void setFocusParameters() {
        mCameraManager.updateParamPreference();
    }

    /**
     * Runs a centre tap on the default screen, only in continuous-picture or auto mode. Example: a
     * 1080x1920 screen calls doAutoFocus(540, 960, 0, 240).
     */
    public void startFocusFX() {
        String focusMode = getFocusModeOverrideSettingProvider();

        if (Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode) ||
                        Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {
            int x = UiUtil.getDefaultScreenWidth();
            int y = UiUtil.getDefaultScreenHeight();
            doAutoFocus(x / 2, y / 2, 0, 240);

        }
    }

    /**
     * Called once preview is running; it resets the state to idle and, in continuous-picture mode,
     * commits that mode and registers the move callback.
     */
    public void startPreviewDoneProcess() {
        LogExt.i(TAG, "startPreviewDoneProcess");

        onPreviewStarted();

        String focusMode = getFocusModeOverrideSettingProvider();

        if (Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)
                ) {
            // The override is set only if the mode was actually written, so getFocusMode keeps
            // reporting a supported value.
            if (setFocusModeParameter(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mCameraParametersInterface.doSetCameraParameters();
                overrideFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // The move callback needs both continuous-focus support and platform support.
            if (mCameraManager != null && mCameraManager.getContinousFocusSupported()) {
                if (ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
                    updateAutoFocusMoveCallback();
                }
            }
        }
    }

    /**
     * Looks up both overlays in the controller's root view, so the UI must already be inflated.
     */
    public void setOverlay() {
        mFocusOverlay = (FocusOverlay) mMainControler
                .getControlerUI().getControlerRootView().findViewById(R.id.focus_overlay);
        setFocusOverlay(mFocusOverlay);

        mMeteringOverlay = (FocusOverlay) mMainControler
                .getControlerUI().getControlerRootView().findViewById(R.id.focus_overlay_metering);
        setMeteringOverlay(mMeteringOverlay);
        // Applied only once mInitialized is true, which requires the matrix built by
        // initializeFocusManager.
        resetOverlay();
    }

    /**
     * Clears metering and re-applies the focus-mode UI; it does nothing before initialization.
     */
    public void resetOverlay() {
        if (!mInitialized) {
            return;
        }
        resetMeteringArea();
        changeFocusMode();
    }

    /**
     * The current focus-mode parameter must be non-null, since equals is called on it.
     */
    @TargetApi(16)
    public void updateAutoFocusMoveCallback() {

        if (mCameraManager != null && mCameraParametersInterface != null
                && mCameraManager.getCameraDeviceInterface() != null) {
            if (mCameraParametersInterface.getFocusModeParameter().equals(
                    Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mCameraManager.getCameraDeviceInterface()
                        .setAutoFocusMoveCallback(
                                (AutoFocusMoveCallback) mAutoFocusMoveCallback);
            } else {
                mCameraManager.getCameraDeviceInterface().setAutoFocusMoveCallback(null);
            }
        }

    }

    /**
     * Passing type 0 makes later touch reports from this overlay take the focus branch of
     * OverlayTouchUp.
     */
    public void setFocusOverlay(FocusOverlay focusRenderer) {
        LogExt.e(TAG, "setFocusRenderer");
        mFocusOverlay = focusRenderer;
        // overlay type 0: focus
        mFocusOverlay.init(0, this);
        // The flag turns true only if setMatrix has already created the matrix; setMatrix sets it
        // from the other side.
        mInitialized = (mMatrix != null);
    }

    /**
     * Passing type 1 routes this overlay's touches to the metering branch.
     */
    public void setMeteringOverlay(FocusOverlay focusRenderer) {
        LogExt.e(TAG, "setFocusRenderer");
        mMeteringOverlay = focusRenderer;
        // overlay type 1: metering
        mMeteringOverlay.init(1, this);
        mInitialized = (mMatrix != null);
    }

    /**
     * Does nothing when the parameter interface is missing, so the support flags keep their
     * previous values (false on a fresh instance).
     */
    public void setParameters() {
        LogExt.e(TAG, "setParameters");
        if (this.mCameraParametersInterface != null) {
            mFocusAreaSupported = mCameraParametersInterface.isFocusAreaSupported();
            mMeteringAreaSupported = mCameraParametersInterface.isMeteringAreaSupported();
            mMeteringAreaDisplaySupported = mMeteringAreaSupported;
            mLockAeAwbNeeded = (mCameraParametersInterface.isAutoExposureLockSupported()
                            || mCameraParametersInterface
                                    .isAutoWhiteBalanceLockSupported());
        }
    }

    /**
     * The matrix is rebuilt only when the size actually changes.
     */
    public void setPreviewSize(int width, int height) {
        if (mPreviewWidth != width || mPreviewHeight != height) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            setMatrix();
        }
    }

    /**
     * Switches between spot metering (UI flag true) and mode-based metering (false). It returns
     * early until initialized, and the mode preference must be numeric.
     */
    public void setmMeteringAreaSupported(boolean mMeteringAreaSupportedForUi) {
        if (!mInitialized) {
            return;
        }
        String simple_mode = SettingProvider
                .getListPreferenceValue("pref_camera_mode_key");
        LogExt.e(TAG, "setmMeteringAreaSupported");
        mMeteringAreaDisplaySupported = mCameraParametersInterface.isMeteringAreaSupported();
        // Hardware support is narrowed by the UI flag only when the mode preference is 1.
        if (mMeteringAreaDisplaySupported && Integer.valueOf(simple_mode) == 1) {
            mMeteringAreaDisplaySupported = mMeteringAreaSupportedForUi;
        }

        // getFocusAreas() is non-null only after a tap, and then holds exactly one area.
        if (getFocusAreas() != null) {
            Rect tmp = getFocusAreas().get(0).rect;
            LogExt.e(TAG, "Mertering_test initializeFocusAreas  qian setting" + tmp.toString());
        }
        // Spot path: writes the zero metering area and the current focus areas, commits, releases
        // the zero list, then shows the metering overlay.
        if (mMeteringAreaSupportedForUi) {
            clearMeteringArea();
            LogExt.e(TAG, "setmMeteringAreaSupported--- for spot metering ");

            mCameraParametersInterface.setMeteringAreasParameter(getMeteringAreaForReset());
            mCameraParametersInterface.setFocusAreasParameter(getFocusAreas());
            mCameraParametersInterface.doSetCameraParameters();
            // update camera parameters
            releaseMeteringArea();
            if (mMeteringOverlay != null) {
                LogExt.i(TAG, "mMeteringOverlay.show 1111 ");
                mMeteringOverlay.show(false, true, mFocusAreaSupported);
            }
        } else {
            // Non-spot path: the focus areas are written, then resetMeteringMode commits them with
            // the auto-exposure setting and the overlay is hidden.
            LogExt.e(TAG, "setmMeteringAreaSupported--- for non-spot metering ");

            mCameraParametersInterface.setFocusAreasParameter(getFocusAreas());
            resetMeteringMode();
            if (mMeteringOverlay != null) {
                mMeteringOverlay.show(true, false,
                        mFocusAreaSupported);
            }
        }
    }

    /**
     * Unlike setmMeteringAreaSupported, this does not check mInitialized, narrows the flag
     * whatever the mode preference, and writes parameters without calling doSetCameraParameters.
     */
    public void setMeteringAreaSupportedForOpenCamera(boolean mMeteringAreaSupportedForUi) {
        LogExt.e(TAG, "setmMeteringAreaSupported");
        mMeteringAreaDisplaySupported = mCameraParametersInterface.isMeteringAreaSupported();
        if (mMeteringAreaDisplaySupported ) {
            mMeteringAreaDisplaySupported = mMeteringAreaSupportedForUi;
        }

        // The zero-weight list must exist before the writes below read it through
        // getMeteringAreaForReset.
        clearMeteringArea();

        if (mMeteringAreaSupportedForUi) {
            if (mMeteringOverlay != null) {
                LogExt.i(TAG, "mMeteringOverlay.show 2222 ");
                mMeteringOverlay.show(false, true, mFocusAreaSupported);
            }
            mCameraParametersInterface.setMeteringAreasParameter(getMeteringAreaForReset());
        } else {
            if (mMeteringOverlay != null) {
                mMeteringOverlay.show(true, false, mFocusAreaSupported);
            }
        }
        // In both branches the same zero-weight list is also written as the focus areas before it
        // is released.
        mCameraParametersInterface.setFocusAreasParameter(getMeteringAreaForReset());
        releaseMeteringArea();
    }

    public void setMirror(boolean mirror) {
        LogExt.e(TAG, "setMirror");
        mMirror = mirror;
        setMatrix();
    }

    public void setDisplayOrientation(int displayOrientation) {
        LogExt.e(TAG, "setDisplayOrientation");
        mDisplayOrientation = displayOrientation;
        setMatrix();
    }

    /**
     * Builds the driver-to-UI transform and stores its inverse. invert writes into mMatrix, so
     * mMatrix must already exist whenever the preview size is non-zero.
     */
    private void setMatrix() {
        if (mPreviewWidth != 0 && mPreviewHeight != 0) {
            Matrix matrix = new Matrix();

            LogExt.e(TAG, "23: mMirror:" + mMirror + ", mDisplayOrientation:"
                    + mDisplayOrientation + ",mPreviewWidth:" + mPreviewWidth
                    + ",mPreviewHeight:"
                    + mPreviewHeight);

            Util.prepareMatrix(matrix, mMirror, mDisplayOrientation, mPreviewWidth,
                    mPreviewHeight);

            // In tap focus, the inverted matrix converts the UI
            // coordinates to driver coordinates.
            matrix.invert(mMatrix);

            // Preview size and matrix are ready, so initialization now depends only on the focus
            // overlay being attached.
            mInitialized = (mFocusOverlay != null);
        }
    }

    /**
     * Locks only when the camera supports an AE or AWB lock, the lock is not already held, and the
     * adapter reports AE lock support; the change is pushed at once.
     */
    private void lockAeAwbIfNeeded() {
        LogExt.e(TAG, "lockAeAwbIfNeeded");
        if (mLockAeAwbNeeded && !mAeAwbLock && AdapterSingleton.getInstance().isSupportedAELock()) {
            mAeAwbLock = true;
            setFocusParameters();
        }
    }

    /**
     * Keeps the lock during a deferred snap, so exposure stays fixed until the capture in
     * onAutoFocus.
     */
    private void unlockAeAwbIfNeeded() {
        LogExt.e(TAG, "unlockAeAwbIfNeeded");
        if (mLockAeAwbNeeded && mAeAwbLock && (mFocusState != STATE_FOCUSING_SNAP_ON_FINISH)) {
            mAeAwbLock = false;
            setFocusParameters();
        }
    }

    /**
     * Half-press: starts focusing when the mode needs it and focus has not settled; otherwise it
     * locks AE/AWB straight away.
     */
    private void onShutterDown() {
        LogExt.e(TAG, "capture_camera_data_path_debug onShutterDown,mFocusState:" + mFocusState);
        // A press during focusing is ignored, so the running focus cycle is not restarted.
        if (!mInitialized || mFocusState == STATE_FOCUSING
                || mFocusState == STATE_FOCUSING_SNAP_ON_FINISH) {
            return;
        }

        boolean autoFocusCalled = false;
        if (needAutoFocusCall() && mFocusState != STATE_SUCCESS && mFocusState != STATE_FAIL) {
            LogExt.e(TAG, "capture_camera_data_path_debug onShutterDown, 111 mFocusState:"
                    + mFocusState);
            autoFocus();
            autoFocusCalled = true;
        }
        if (!autoFocusCalled) {
            lockAeAwbIfNeeded();
        }
    }

    /**
     * Release: a focus in progress or settled is reset. A pending deferred snap is left alone so
     * its capture still happens, and AE/AWB is unlocked where allowed.
     */
    private void onShutterUp() {
        LogExt.e(TAG, "capture_camera_data_path_debug onShutterUp,mFocusState:" + mFocusState);
        if (!mInitialized) {
            return;
        }

        if (needAutoFocusCall()) {
            if (mFocusState == STATE_FOCUSING || mFocusState == STATE_SUCCESS
                    || mFocusState == STATE_FAIL) {
                resetAutoFocus();
            }
        }
        unlockAeAwbIfNeeded();
    }

    /**
     * Clears focus before a macro capture; it has the same state rule as onShutterUp but does not
     * unlock AE/AWB.
     */
    public void cancelAutoFocusForMacroSnap() {
        LogExt.e(TAG, "cancelAutoFocusForMacroSnap enter");
        // Initialization is not ready, return.
        if (!mInitialized) {
            return;
        }
        LogExt.e(TAG, "cancelAutoFocusForMacroSnap mFocusState " + mFocusState);
        if (needAutoFocusCall()) {
            if (mFocusState == STATE_FOCUSING || mFocusState == STATE_SUCCESS
                                || mFocusState == STATE_FAIL) {
                LogExt.e(TAG, "cancelAutoFocusForMacroSnap start");
                resetAutoFocus();

            }
        }
    }

    /**
     * Advances the state machine when the camera reports a focus result; a result that arrives
     * after a reset, in idle state, is ignored.
     */
    public void onAutoFocus(boolean focused, boolean shutterButtonPressed) {
        LogExt.e(TAG, "test_onAutoFocus, mFocusState=" + mFocusState);
        if (!mInitialized) {
            return;
        }
        String mSimpleModeStr = SettingProvider
                .getListPreferenceValue("pref_camera_mode_key");
        // The mode preference must be numeric; CameraMode is synced to it before isSimpleMode is
        // checked below.
        CameraMode.setCameraMode(Integer.valueOf(mSimpleModeStr));

        // Received AutoFocus callback after doSnap, ie. Autofocus then capture
        if (mFocusState == STATE_FOCUSING_SNAP_ON_FINISH) {
            // In a deferred snap the capture runs whether focus succeeded or failed.
            if (focused) {
                setFocusState(STATE_SUCCESS);
            } else {
                setFocusState(STATE_FAIL);
            }
            LogExt.i(TAG, "test_ doSnap by autoFocusCallBack");
            updateFocusUI();
            capture(mCurrentShutterButtonID);
            // Received AutoFocus callback when it's waiting Autofocus result, ie. Autofocus
            // not from captured behavior
        } else if (mFocusState == STATE_FOCUSING) {
            // The sound plays only when getFocusMode is not continuous-picture and no recording is
            // running; after autoFocus the override is auto, so a tap normally plays it.
            if (focused) {
                setFocusState(STATE_SUCCESS);
                if (!Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(getFocusMode())
                        && !mRecording) {
                    CameraSound.getInstance(mActivity).play(3, 0);
                }
            } else {
                setFocusState(STATE_FAIL);
            }
            LogExt.e(TAG, "onAutoFocus, test_updatePrefrence mFocusState=" +
                    mFocusState);
            updateFocusUI();
            // The three-second reset is scheduled only for a tapped area in simple mode.
            if (null != mFocusArea && CameraMode.isSimpleMode()) {
                // Reset touch focus in 3 seconds.
                LogExt.e(TAG, "camera_data_path_debug CameraMode.isSimpleMode 1111");
                mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
            }
            // Half-press callers pass true, so focus then AE/AWB locks hold while the user
            // reframes.
            if (shutterButtonPressed) {
                // Lock AE & AWB so users can half-press shutter and recompose.
                lockAeAwbIfNeeded();
            }
        } else if (mFocusState == STATE_IDLE) {
            // Focus was reset before the callback arrived; nothing to do.
        }
    }

    /**
     * The overlay animates only in simple mode or in continuous-picture mode from settings.
     */
    public void onAutoFocusMoving(boolean moving) {
        LogExt.e(TAG, "onAutoFocusMoving, moving=" + moving);
        if (!mInitialized) {
            return;
        }

        LogExt.e(TAG, "camera_data_path_debug onAutoFocusMoving");

        String focusMode = getFocusModeOverrideSettingProvider();
        LogExt.e(TAG, "onAutoFocusMoving, mode=" + focusMode);
        if (CameraMode.isSimpleMode() || Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
            if (moving) {
                LogExt.e(TAG, "onAutoFocusMoving, 111");
                mFocusOverlay.showStart();
            } else {
                LogExt.e(TAG, "onAutoFocusMoving, 222");
                mFocusOverlay.showSuccess(true);
            }
        }

    }

    /**
     * Targets API 14; the list holds one area of weight 1 whose rectangle is rewritten in place.
     */
    @TargetApi(14)
    private void initializeFocusAreas(int focusWidth,
                    int focusHeight,
                    int x,
                    int y,
                    int previewWidth,
                    int previewHeight) {
        LogExt.e(TAG, "initializeFocusAreas");
        // Created once and reused for every later tap; resetTouchFocus sets it back to null.
        if (mFocusArea == null) {
            mFocusArea = new ArrayList<Area>();
            mFocusArea.add(new Area(new Rect(), 1));
        }

        // Convert the coordinates to driver format.
        LogExt.e(TAG, "initializeFocusAreas");
        // A multiplier of 1 makes the focus area the same size as the overlay.
        calculateTapArea(focusWidth, focusHeight, 1f, x, y, previewWidth, previewHeight,
                mFocusArea.get(0).rect);
        Rect tmp = mFocusArea.get(0).rect;
        LogExt.e(TAG, "Mertering_test initializeFocusAreas  qian" + tmp.toString()
                        + ",(x,y):" + x + "," + y);
    }

    /**
     * Same layout as the focus area, but 1.5 times the overlay size; an overlay of 200 gives a
     * 300x300 metering area before mapping.
     */
    @TargetApi(14)
    private void initializeMeteringAreas(int focusWidth,
                    int focusHeight,
                    int x,
                    int y,
                    int previewWidth,
                    int previewHeight) {

        LogExt.e(TAG, "initializeMeteringAreas");
        if (mMeteringArea == null) {
            mMeteringArea = new ArrayList<Area>();
            mMeteringArea.add(new Area(new Rect(), 1));
        }

        // Convert the coordinates to driver format.
        // AE area is bigger because exposure is sensitive and
        // easy to over- or underexposure if area is too small.
        calculateTapArea(focusWidth, focusHeight, 1.5f, x, y, previewWidth, previewHeight,
                mMeteringArea.get(0).rect);
    }

    /**
     * During recording a tap is always allowed. Otherwise it is refused in macro or infinity mode,
     * in continuous-picture mode outside simple mode, and in camera states 0, 3 and 4.
     */
    private boolean canDoSingleTapUp() {
        boolean re = true;

        if (!mRecording) {
            String focusMode = getFocusModeOverrideSettingProvider();
            if (Parameters.FOCUS_MODE_MACRO.equals(focusMode)
                    || Parameters.FOCUS_MODE_INFINITY.equals(focusMode)) {
                return false;
            }

            if (!CameraMode.isSimpleMode()
                    && Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
                return false;
            }

            int cameraState = mCameraManager.getCameraState();
            if (cameraState == CameraManagerType.CAMERA_SNAPSHOT_IN_PROGRESS
                    || cameraState == CameraManagerType.CAMERA_SWITCHING
                    || cameraState == CameraManagerType.CAMERA_PREVIEW_STOPPED) {
                return false;
            }
        }

        return re;
    }

    /**
     * Only the state is reset; areas and overlays are kept.
     */
    public void onPreviewStarted() {
        LogExt.e(TAG, "onPreviewStarted");
        setFocusState(STATE_IDLE);
    }

    /**
     * Also drops tapped and metering areas so the indicator is hidden on the next preview.
     */
    public void onPreviewStopped() {
        LogExt.e(TAG, "onPreviewStopped");
        setFocusState(STATE_IDLE);

        resetTouchFocus();
        resetMeteringArea();

        updateFocusUI();
    }

    /**
     * Returns continuous-video only after focus has settled, and null while idle or focusing.
     */
    private String getVideoFocusMode() {
        String focusMode = null;
        if (STATE_SUCCESS == mFocusState || STATE_FAIL == mFocusState) {
            focusMode = Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        }
        return focusMode;
    }

    /**
     * Cancels any running autofocus and re-pushes parameters unless recording. When its flag is
     * true it also runs resetMeteringMode.
     */
    public void cancelAutoFocusSub(boolean bResetMeteringArean) {
        LogExt.e(TAG, "auto_focus_test cancelAutoFocus in");
        if (!mInitialized) {
            return;
        }

        // Always cancel autofocus to clean up state.
        if (mCameraManager != null) {
            // Idle is set only when a device interface exists to cancel on.
            if (mCameraManager.getCameraDeviceInterface() != null) {
                mCameraManager.getCameraDeviceInterface().cancelAutoFocus();

                setFocusState(FocusManager.STATE_IDLE);
            }

            // During recording the parameters are not pushed here.
            if (!mRecording) {
                setFocusParameters();
            }

            if (bResetMeteringArean) {
                resetMeteringMode();
            }
        }

        LogExt.i(TAG, "cancelAutoFocus out");
    }

    /**
     * Starts a single autofocus cycle with the current areas; it is skipped while a focus is
     * running or while the film strip is shown.
     */
    public void autoFocus() {
        LogExt.v(TAG, "auto_focus_test Start autofocus. mFocusState:" + mFocusState);
        if (!mInitialized || mFocusState == STATE_FOCUSING
                || mFocusState == STATE_FOCUSING_SNAP_ON_FINISH
                || CameraActivity.isFilmStripView) {
            return;
        }

        // During recording the parameters are refreshed before auto mode is written.
        if (mRecording) {
            mCameraParametersInterface.getCameraParameters();
        }

        // Only when auto is supported and the device exists: the override is set, the parameters
        // are committed, focus starts and the state becomes focusing. Otherwise the state stays as
        // it was and only the UI is refreshed.
        if (setFocusModeParameter(Parameters.FOCUS_MODE_AUTO)
                && mCameraParametersInterface != null
                && mCameraManager != null && mCameraManager.getCameraDeviceInterface() != null) {
            LogExt.e(TAG, "auto_focus_test, set AutoFocus");
            overrideFocusMode(Parameters.FOCUS_MODE_AUTO);
            mCameraParametersInterface.doSetCameraParameters();
            mCameraManager.getCameraDeviceInterface().autoFocus(mAutoFocusCallback);
            setFocusState(STATE_FOCUSING);
        }

        LogExt.e(TAG, "onAutoFocus, test_updatePrefrence mFocusState=" +
                mFocusState);
        // Focusing UI
        updateFocusUI();

        // Cancel the pending touch focus reset.
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    /**
     * For the photo-clear and document-panorama module views, focus is reset before the shot.
     */
    private void capture(int shutterButtonID) {
        if (mMainControler.getModuleViewType() == ModuleViewFactory.ModuleViewType.MODULE_VIEW_PHOTOCLEAR_PHOTO
                || mMainControler.getModuleViewType() == ModuleViewFactory.ModuleViewType.MODULE_VIEW_DOC_PANORAMA_PHOTO) {
            resetAutoFocus();
        }
        // The pending reset is cancelled only when the listener reports that a capture started.
        if (mFocusListener != null && mFocusListener.takePictureForFoucus(shutterButtonID)) {
        	LogExt.e(TAG, "capture");
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
        }
    }

    /**
     * The override wins, then auto when a tapped area exists, then the first supported default.
     * Example: with [auto, continuous-video] supported and no tap, continuous-picture is skipped
     * and auto is returned.
     */
    public String getFocusMode() {
        LogExt.e(TAG, "getFocusMode");
        String focusMode = null;
        if (mOverrideFocusMode != null) {
            focusMode = mOverrideFocusMode;
        } else {
            List<String> supportedFocusModes = mCameraParametersInterface
                    .getSupportedFocusModesParameter();

            if (mFocusAreaSupported && mFocusArea != null) {
                focusMode = Parameters.FOCUS_MODE_AUTO;
            }
            // Otherwise pick the first supported default focus mode.
            else {
                for (int i = 0; i < mDefaultFocusModes.length; i++) {
                    String mode = mDefaultFocusModes[i];
                    if (Util.isSupported(mode, supportedFocusModes)) {
                        focusMode = mode;
                        break;
                    }
                }
            }

            // Fall back to auto, or to the current parameter setting.
            if (!Util.isSupported(focusMode, supportedFocusModes)) {
                // If the chosen mode is unsupported or null, auto is used when supported;
                // otherwise the camera's current mode is returned.
                if (Util.isSupported(
                        Parameters.FOCUS_MODE_AUTO,
                        mCameraParametersInterface.getSupportedFocusModesParameter())) {
                    focusMode = Parameters.FOCUS_MODE_AUTO;
                }
                else {
                    focusMode = mCameraParametersInterface.getFocusModeParameter();
                }
            }
        }
        return focusMode;
    }

    public List<Area> getFocusAreas() {
        LogExt.e(TAG, "AutoFocusMoveCallback getFocusAreas  " + mFocusArea);
        return mFocusArea;
    }

    public boolean isInTouchFocusMode() {
        return mFocusArea != null;
    }

    /**
     * Reuses the existing list by zeroing its rectangle and weight; otherwise it builds a new one
     * with weight 0.
     */
    public void clearMeteringArea() {
        if (mMeteringAreaForReset == null) {
            mMeteringAreaForReset = new ArrayList<Area>();
            mMeteringAreaForReset.add(new Area(new Rect(), 1));
            mMeteringAreaForReset.get(0).weight = 0;
        } else {
            mMeteringAreaForReset.get(0).rect.bottom = 0;
            mMeteringAreaForReset.get(0).rect.top = 0;
            mMeteringAreaForReset.get(0).rect.left = 0;
            mMeteringAreaForReset.get(0).rect.right = 0;
            mMeteringAreaForReset.get(0).weight = 0;
        }
    }

    public List<Area> getMeteringAreaForReset() {
        return mMeteringAreaForReset;
    }

    /**
     * Dropping the list makes getMeteringAreaForReset return null until clearMeteringArea runs
     * again.
     */
    public void releaseMeteringArea() {
        if (mMeteringAreaForReset != null) {
            mMeteringAreaForReset = null;
        }
    }

    public List<Area> getMeteringAreas() {
        LogExt.e(TAG, "getMeteringAreas");
        return mMeteringArea;
    }

    /**
     * Locking metering also locks AE/AWB, and unlocking releases them under the same rules as a
     * shutter release.
     */
    public void setMeteringAreaLock(boolean locked) {
        mMeteringLocked = locked;
        if (mMeteringLocked) {
            lockAeAwbIfNeeded();
        } else {
            unlockAeAwbIfNeeded();
        }
    }

    /**
     * Unlock runs while mMeteringLocked is still true; the metering overlay must be attached when
     * a lock is active.
     */
    public void unlockMetering() {
        if (mMeteringLocked) {
            unlockAeAwbIfNeeded();
            mMeteringLocked = false;
            mMeteringOverlay.resetLongClickMeteringLock();
        }
    }

    /**
     * Idle with no tap hides the indicator; idle with an area or any focusing state shows the
     * start animation; success and fail show their results.
     */
    public void updateFocusUI() {
        LogExt.e(TAG, "updateFocusUI");
        if (!mInitialized) {
            return;
        }
        LogExt.v(TAG, "test_ llh_face updateFocusUI FFFFFF = " + mFocusState);

        if (mFocusState == STATE_IDLE) {
            if (null == mFocusArea) {
                // do not show mFocusOverlay, if not tapping on screen
                mFocusOverlay.show(false, false, mFocusAreaSupported);
            } else {
                mFocusOverlay.showStart();
            }
        } else if (mFocusState == STATE_FOCUSING || mFocusState == STATE_FOCUSING_SNAP_ON_FINISH) {
            mFocusOverlay.showStart();
        } else {
            LogExt.v(TAG, "test_ llh_face updateFocusUI branch mFocusState:" + mFocusState);
            if (mFocusState == STATE_SUCCESS) {
                mFocusOverlay.showSuccess(false);
            } else if (mFocusState == FocusManager.STATE_FAIL) {
                mFocusOverlay.showFail(false);
            }
        }
    }

    /**
     * Hides the focus indicator and drops both areas; with mFocusArea null, getFocusMode no longer
     * picks auto on tap grounds.
     */
    public void resetTouchFocus() {
        LogExt.e(TAG, "resetTouchFocus");
        if (!mInitialized) {
            return;
        }

        if (mFocusOverlay != null) {
            mFocusOverlay.resetLayout();
            mFocusOverlay.show(false, false, mFocusAreaSupported);
        }

        mFocusArea = null;
        mMeteringArea = null;

    }

    /**
     * The metering overlay is shown in its cleared form only when metering display is supported.
     */
    public void resetMeteringArea() {
        if (!mInitialized) {
            return;
        }
        LogExt.e(TAG, "SeparateMeteringArea clear() ");
        if (mMeteringOverlay != null) {
            mMeteringOverlay.resetLayout();
            if (mMeteringAreaDisplaySupported) {
                mMeteringOverlay.show(false, false,
                        mFocusAreaSupported);
            }
        }
        mMeteringArea = null;
    }

    /**
     * Calculate the AF or AE area.
     */
    private void calculateTapArea(int focusWidth,
                    int focusHeight,
                    float areaMultiple,
                    int x, int y,
                    int previewWidth,
                    int previewHeight,
                    Rect rect) {
        // Centres a rectangle of the overlay size scaled by areaMultiple on (x, y), clamps it
        // inside the preview, then maps it through mMatrix into the caller's Rect.
        LogExt.e(TAG, "calculateTapArea");
        int areaWidth = (int) (focusWidth * areaMultiple);
        int areaHeight = (int) (focusHeight * areaMultiple);
        // Clamping keeps the whole area on screen. Example: area 300, x=50, preview width 1080
        // gives clamp(-100, 0, 780) = 0, so the area spans 0 to 300.
        int left = Util.clamp(x - areaWidth / 2, 0, previewWidth - areaWidth);
        int top = Util.clamp(y - areaHeight / 2, 0, previewHeight - areaHeight);
        RectF rectF = new RectF(left, top, left + areaWidth, top + areaHeight);

        LogExt.e(TAG, "Mertering_test initializeFocusAreas  calculateTapArea:"
                    + rectF);
        // The inverse matrix converts preview pixels into driver coordinates in place.
        mMatrix.mapRect(rectF);
        // Copies the mapped float rectangle into the caller's integer Rect, which is why the area
        // lists can be updated in place.
        Util.rectFToRect(rectF, rect);
    }

    /**
     * Sets the state directly with no transition check; callers are responsible for legal order.
     */
    public void setFocusState(int state) {
        LogExt.e(TAG, "test__focus setFocusState: " + state);
        mFocusState = state;
    }

    /**
     * Only idle and the two settled states allow a new autofocus.
     */
    public boolean canAutoFocus() {
        LogExt.e(TAG, "canAutoFocus");
        boolean result = true;
        switch (mFocusState) { // state list allow autofocus
            case STATE_IDLE:
            case STATE_SUCCESS:
            case STATE_FAIL:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * True only after a callback has settled the focus as success or fail.
     */
    public boolean isFocusCompleted() {
        LogExt.e(TAG, "isFocusCompleted");
        return mFocusState == STATE_SUCCESS || mFocusState == STATE_FAIL;
    }

    public boolean isFocusingSnapOnFinish() {
        LogExt.e(TAG, "isFocusingSnapOnFinish");
        return mFocusState == STATE_FOCUSING_SNAP_ON_FINISH;
    }

    /**
     * Takes priority over every other rule in getFocusMode.
     */
    public void overrideFocusMode(String focusMode) {
        LogExt.e(TAG, "overrideFocusMode");
        mOverrideFocusMode = focusMode;
    }

    public void setAeAwbLock(boolean lock) {
        LogExt.e(TAG, "setAeAwbLock");
        mAeAwbLock = lock;
    }

    public boolean getAeAwbLock() {
        LogExt.e(TAG, "getAeAwbLock");
        return mAeAwbLock;
    }

    /**
     * Infinity, fixed and EDOF modes never call autofocus. getFocusMode must return non-null here,
     * since equals is called on it.
     */
    private boolean needAutoFocusCall() {
        String focusMode = getFocusMode();

        LogExt.e(TAG, "needAutoFocusCall, focusMode:" + focusMode);
        return !(focusMode.equals(Parameters.FOCUS_MODE_INFINITY)
                || focusMode.equals(Parameters.FOCUS_MODE_FIXED)
                        || focusMode.equals(Parameters.FOCUS_MODE_EDOF));
    }

    /**
     * Receives the camera's single-shot focus result.
     */
    private final class AutoFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            LogExt.v(TAG, "auto_focus_test AutoFocusCallback onAutoFocus " + focused);
            if (mInitialized) {
                FocusManager.this.AutoFocus(focused);
                // Parameters are re-read after each focus result.
                mCameraParametersInterface.getCameraParameters();
                // Outside recording, the move callback is re-registered for whatever mode is now
                // set, for example after auto replaced continuous-picture.
                if (!mRecording && mMainControler != null
                        && mMainControler.mCameraManager != null
                        && mMainControler.mCameraManager.getContinousFocusSupported()) {
                    if (ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
                        updateAutoFocusMoveCallback();
                    }
                }

            }
        }
    }

    @TargetApi(16)
    private final class AutoFocusMoveCallback implements Camera.AutoFocusMoveCallback {
        @Override
        public void onAutoFocusMoving(boolean moving, Camera camera) {
            // Move events are dropped during recording so the indicator does not animate over
            // video.
            if (!mRecording) {
                LogExt.e(TAG, "onAutoFocusMoving"
                        + " camera_data_path_debug AutoFocusMoveCallback IN");
                FocusManager.this.AutoFocusMoving(moving);
            }
        }
    }

    /**
     * Handles a touch up on the focus or metering overlay.
     */
    @Override
    public void OverlayTouchUp(int x, int y, int type) {
        // A touch-up from the metering overlay (type 1) only moves metering; from the focus
        // overlay it restarts touch focus at the new point.
        LogExt.e(TAG, "SeparateMeteringAreaxxxxxx PieRenderTouchUp() x : " + x + "y : " + y);
        // Initialization is not ready, return.
        if (!mInitialized || mFocusState == STATE_FOCUSING_SNAP_ON_FINISH) {
            return;
        }

        // Camera states 0, 3 and 4 ignore touch-ups, as in canDoSingleTapUp.
        int cameraState = mCameraManager.getCameraState();
        if (cameraState == CameraManagerType.CAMERA_SNAPSHOT_IN_PROGRESS
                || cameraState == CameraManagerType.CAMERA_SWITCHING
                || cameraState == CameraManagerType.CAMERA_PREVIEW_STOPPED) {
            return;
        }

        // Both branches size their area from the metering overlay.
        int focusWidth = mMeteringOverlay.getSize();
        int focusHeight = mMeteringOverlay.getSize();

        if (focusWidth != 0 && focusHeight != 0) {
            int previewWidth = mPreviewWidth;
            int previewHeight = mPreviewHeight;
            // The metering move is pushed at once and the three-second reset is re-armed.
            if (type == 1) { // metering overlay
                if (mMeteringAreaDisplaySupported && !mMeteringLocked) {
                    initializeMeteringAreas(focusWidth, focusHeight, x, y, previewWidth,
                            previewHeight);
                }
                // Set the focus area and metering area.
                setFocusParameters();
                // reset after touch up 3 seconds.
                mHandler.removeMessages(RESET_TOUCH_FOCUS);
                mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS,
                                RESET_TOUCH_FOCUS_DELAY);
            } else {
                // Initialize mFocusArea.
                if (mFocusAreaSupported) {
                    // Unlike doAutoFocus, y is not clamped here; only calculateTapArea bounds the
                    // area.
                    initializeFocusAreas(focusWidth, focusHeight, x, y, previewWidth, previewHeight);
                }

                // A focus in progress or settled is cancelled without resetting metering, and the
                // state is forced to idle so autoFocus below does not refuse to start.
                if (null != mFocusArea
                        && (mFocusState == STATE_FOCUSING || mFocusState == STATE_SUCCESS ||
                        mFocusState == STATE_FAIL)) {
                    mHandler.removeMessages(RESET_TOUCH_FOCUS);
                    cancelAutoFocusSub(false);
                    mFocusState = STATE_IDLE;
                }
                // Pushes the new focus area before autofocus starts.
                setFocusParameters();

                if (mFocusAreaSupported) {
                    LogExt.e(TAG, "PieRenderTouchUp IN mFocusAreaSupported ");
                    autoFocus();
                    mHandler.removeMessages(RESET_TOUCH_FOCUS);
                } else { // Just show the indicator in all other cases.
                    LogExt.e(TAG, "PieRenderTouchUp IN mFocusAreaSupported branch");
                    updateFocusUI();
                    mHandler.removeMessages(RESET_TOUCH_FOCUS);
                }
            }
        }
    }

    /**
     * Dragging on an overlay keeps the pending reset from firing mid-gesture.
     */
    @Override
    public void OverlayTouchMove() {
        if (!mInitialized) {
            return;
        }
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    @Override
    public void OverlayTouchMoveForMetering(int x, int y, int type) {
        if (!mInitialized) {
            return;
        }
        // A drag cancels the pending reset before anything else.
        mHandler.removeMessages(RESET_TOUCH_FOCUS);

        int focusWidth = mMeteringOverlay.getSize();
        int focusHeight = mMeteringOverlay.getSize();

        // Only metering-overlay drags move the metering area, which is pushed on every move.
        if (focusWidth != 0 && focusHeight != 0 && type == 1) {
            if (mMeteringAreaDisplaySupported && !mMeteringLocked) {
                initializeMeteringAreas(focusWidth, focusHeight, x, y, mPreviewWidth, mPreviewHeight);
            }
            // Set the focus area and metering area.
            setFocusParameters();
        }
    }

    /**
     * Forwards move events, dropping them before initialization and in camera states 0 and 3.
     */
    public void AutoFocusMoving(boolean moving) {
        if (!mInitialized) {
            return;
        }

        if (mMainControler.mCameraManager.getCameraState() == CameraManagerType.CAMERA_PREVIEW_STOPPED
                || mMainControler.mCameraManager.getCameraState() == CameraManagerType.CAMERA_SNAPSHOT_IN_PROGRESS) {
            return;
        }

        onAutoFocusMoving(moving);

    }

    /**
     * Prepares for video: clears tapped and metering state, drops the metering lock and hides the
     * metering overlay, then switches to auto and focuses on the preview centre.
     */
    public void notifyRecordStart() {
        LogExt.i(TAG, "notifyRecordStart");
        if (!mInitialized) {
            return;
        }

        // Set first so that doAutoFocus below passes canDoSingleTapUp.
        mRecording = true;
        if (mMeteringOverlay != null) {
            mMeteringOverlay.notifyRecordStart();
        }

        if (mFocusOverlay != null) {
            mFocusOverlay.notifyRecordStart();
        }
        resetTouchFocus();
        resetMeteringArea();
        mCameraParametersInterface.getCameraParameters();
        // Releases any AE/AWB lock held by metering before recording starts.
        unlockMetering();

        if (mMeteringOverlay != null) {
            mMeteringOverlay.show(true, false, mFocusAreaSupported);
        }

        String focus_mode = getFocusModeOverrideSettingProvider();

        // In infinity mode the manual focus bar is reset and hidden, and a manual focus value of 0
        // is committed before auto is applied.
        if (Parameters.FOCUS_MODE_INFINITY.equals(focus_mode)) {
            LogExt.e(TAG, "test_updatePrefrence 2222 setFocusMode = " + focus_mode);
            ManualFocusBar mManualFocusBar = (ManualFocusBar) mMainControler
                    .getControlerUI().getControlerRootView().findViewById(R.id.c_manual_focus_bar);
            mManualFocusBar.reset();
            mManualFocusBar.setVisibility(View.GONE);
            mCameraParametersInterface.setZTEManualFocus(0);
            mCameraParametersInterface.doSetCameraParameters();
        }
        // doAutoFocus is passed zero offsets, so y is clamped only by half the overlay size at
        // each edge.
        if (setFocusModeParameter(Parameters.FOCUS_MODE_AUTO)) {
            overrideFocusMode(Parameters.FOCUS_MODE_AUTO);
            mCameraParametersInterface.doSetCameraParameters();
            // doAutoFocus for waiting to record;
            doAutoFocus(mPreviewWidth / 2,
                            mPreviewHeight / 2,
                            0,
                            0);
        }
    }

    /**
     * Restores the photo focus setup after recording; in simple mode that means
     * continuous-picture, otherwise the mode from settings.
     */
    public void notifyRecordEnd() {
        LogExt.e(TAG, "notifyRecordEnd");
        if (!mInitialized) {
            return;
        }

        // Cleared first so the move callback and focus sound work again.
        mRecording = false;
        if (mMeteringOverlay != null) {
            mMeteringOverlay.notifyRecordEnd();
        }
        if (mFocusOverlay != null) {
            mFocusOverlay.notifyRecordEnd();
        }

        resetMeteringArea();
        if (mMeteringOverlay != null) {
            LogExt.i(TAG, "mMeteringOverlay.show 3333 ");

            mMeteringOverlay.show(false, false, mFocusAreaSupported);
        }

        String modeTypeValue = SettingProvider
                .getListPreferenceValue("pref_camera_snapmode_key");

        // Simple mode returns to continuous-picture unless the snap mode is "docpanorama", in
        // which case no focus mode is written.
        if (CameraMode.isSimpleMode()) {
            mCameraParametersInterface.getCameraParameters();

            // Back to continuous-picture focus unless in document panorama mode.
            if (!"docpanorama".equals(modeTypeValue)) {
                if (setFocusModeParameter(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    overrideFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    mCameraParametersInterface.doSetCameraParameters();
                }

                if (mCameraManager != null && mCameraManager.getContinousFocusSupported()) {
                    if (ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
                        updateAutoFocusMoveCallback();
                    }
                }
                updateFocusUI();
            }

        }
        else {
            // Non-simple mode restores the settings mode; infinity re-shows the manual focus bar
            // at value 0, and any other mode commits and starts an autofocus, which sets the
            // override to auto.
            String focus_mode = getFocusModeOverrideSettingProvider();

            if (isSupportParamSet(focus_mode)) {
                LogExt.e(TAG, "test_updatePrefrence 1111 setFocusMode = " + focus_mode);
                mCameraParametersInterface.setFocusModeParameter(focus_mode);
            }
            if (Parameters.FOCUS_MODE_INFINITY.equals(focus_mode)) {
                LogExt.e(TAG, "test_updatePrefrence 2222 setFocusMode = " + focus_mode);
                ManualFocusBar mManualFocusBar = (ManualFocusBar) mMainControler
                        .getControlerUI().getControlerRootView().findViewById(R.id.c_manual_focus_bar);
                mCameraParametersInterface.setZTEManualFocus(0);
                mManualFocusBar.setVisibility(View.VISIBLE);
                mCameraParametersInterface.doSetCameraParameters();
            }
            else {
                mCameraParametersInterface.doSetCameraParameters();
                autoFocus();
            }
        }
    }

}
