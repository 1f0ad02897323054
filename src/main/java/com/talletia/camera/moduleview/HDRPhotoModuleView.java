/*
 * Keeps the camera in HDR capture while this module is active. Resume applies an AE bracket, HDR
 * mode and, on some hardware, an hdr scene mode. Recording, or deinit when the preview keeps
 * running, restores them. A shutter click marks the module busy, shows a saving dialog and takes
 * one picture. processPicture ends the busy state, closes the dialog and reports capture mode
 * over. The back key is swallowed while busy.
 */
package com.talletia.camera.moduleview;

import android.view.KeyEvent;

import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.adapter.CPUInfoCheck;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.LogExt;

public class HDRPhotoModuleView extends ModuleView {
    private final static String TAG = "CAM_HDRPhotoModuleView";
    private final int HDR_SHOT_STATE_IDLE = 0;
    private final int HDR_SHOT_STATE_PROCESS = 1;
    /**
     * PROCESS from an accepted shutter click until processPicture; resume also resets it to IDLE.
     */
    private int mHDRShotState = HDR_SHOT_STATE_IDLE;
    /**
     * Scene mode saved by setHDRParameter so resetSnapModeHDR can restore it; it stays null until
     * setHDRParameter has run with parameters present.
     */
    private String mOldScenceMode;
    /**
     * Starts at 1 and keeps its last value when the camera parameter cannot be read.
     */
    private int mBurstSnapNum = 1;

    @Override
    public void deinitModuleView(boolean isNeedToStopPreview) {
        // Parameters are restored only when the preview is kept running; when it is stopped they
        // are left in HDR.
        if (!isNeedToStopPreview) {
            resetSnapModeHDR();
        }
    }

    @Override
    public void shutterModuleButtonFocus(boolean toStartOrStop) {
        // do nothing and return directly!
        return;
    }

    @Override
    public void shutterModuleButtonClick(int buttonID) {
        // The busy state, capture-mode event and dialog happen only when a picture can be taken;
        // the parameter read and takeModulePicture below run either way.
        if (isCanTakePicture()) {
            mHDRShotState = HDR_SHOT_STATE_PROCESS;
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 0);
            DialogManager.getInstance().showWaitingDialog(mActivity, null, -1,
                    mActivity.getString(R.string.now_saving));
        }
        try {
            // The parameter value is parsed as an int; a missing or non-numeric value throws
            // NumberFormatException, which is logged.
            mBurstSnapNum = mCameraDevice.getParameters().getInt("num-snaps-per-shutter");
        } catch (java.lang.NumberFormatException e) {
            LogExt.d(TAG, "num-snaps-per-shutter is not supported");
        }
        takeModulePicture(false);
    }

    @Override
    public void resumeModuleAfterSuper() {
        super.resumeModuleAfterSuper();
        // Clears any busy state left from before the pause, so the back key works again after
        // resume.
        mHDRShotState = HDR_SHOT_STATE_IDLE;
        setHDRParameter();
    }

    @Override
    public void pauseModuleBeforeSuper() {

    }

    @Override
    public void pauseModuleAfterSuper() {
        // Closes a saving dialog left open when the module pauses mid-capture.
        DialogManager.getInstance().dismissDialog();
    }

    @Override
    public void adjustModuleViewForRecord(boolean isRecording) {
        super.adjustModuleViewForRecord(isRecording);
        // HDR parameters are dropped for recording and applied again when it ends.
        if (isRecording) {
            resetSnapModeHDR();
        } else {
            setHDRParameter();
        }
    }

    @Override
    public boolean pressModuleKeyDown(int keyCode) {
        // Swallowed while a capture is processing, so the module cannot be left before
        // processPicture runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mHDRShotState != HDR_SHOT_STATE_IDLE) {
            return true;
        } else {
            return super.pressModuleKeyDown(keyCode);
        }
    }

    @Override
    protected int processPicture(int callbackType, byte[] data) {
        LogExt.v(TAG, "processPicture, callbackType:" + callbackType);
        DialogManager.getInstance().dismissDialog();
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
        // Every callback type ends the busy state and closes the dialog, and each returns 3.
        mHDRShotState = HDR_SHOT_STATE_IDLE;
        return 3;
    }

    private void setHDRParameter() {
        LogExt.v(TAG, "processPicture, setHDRParameter:");
        if (mCameraParameter != null) {
            // Saved before any HDR change, so it holds the scene mode in effect beforehand.
            mOldScenceMode = mCameraParameter.getSceneModeParameter();
            // The event goes before the new parameters are applied. A result of 1 triggers event
            // MODULE_COMMAND_START_PREVIEW after applying. resetSnapModeHDR follows the same
            // pattern.
            int iRet = sendEventToControler(ModuleListener.MODULE_COMMAND_ZSL_TO_NONZSL, 0);
            mCameraParameter.setAEBracket("HDR");
            mCameraParameter.setHDRMode("HDR");
            // The hdr scene mode is set only when the CPU version matches one of the two listed
            // values and the adapter enables scene configuration; resetSnapModeHDR uses the same
            // condition to restore it.
            if (("8974".equals(CPUInfoCheck.mCPUHardwareVersion))
                    || "8226".equals(CPUInfoCheck.mCPUHardwareVersion)) {
                if (AdapterSingleton.getInstance().isHDRUseSceneConfiguration()) {
                    mCameraParameter.setSceneMode("hdr");
                }
            }

            mCameraParameter.doSetCameraParameters();
            if (1 == iRet) {
                sendEventToControler(ModuleListener.MODULE_COMMAND_START_PREVIEW, 0);
            }
        }
    }

    private void resetSnapModeHDR() {
        LogExt.v(TAG, "processPicture, resetSnapModeHDR:");
        if (mCameraParameter != null) {
            mCameraParameter.setAEBracket("Off");
            mCameraParameter.setHDRMode("Off");
            if (("8974".equals(CPUInfoCheck.mCPUHardwareVersion))
                    || "8226".equals(CPUInfoCheck.mCPUHardwareVersion)) {
                if (AdapterSingleton.getInstance().isHDRUseSceneConfiguration()) {
                    mCameraParameter.setSceneMode(mOldScenceMode);
                }
            }
            // Unlike setHDRParameter, this event is sent after the HDR values are cleared but
            // still before they are applied.
            int iRet = sendEventToControler(ModuleListener.MODULE_COMMAND_NONZSL_TO_ZSL, 0);
            mCameraParameter.doSetCameraParameters();
            if (1 == iRet) {
                sendEventToControler(ModuleListener.MODULE_COMMAND_START_PREVIEW, 0);
            }
        }
    }
}
