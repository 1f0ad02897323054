/*
 * Keeps the camera's skin-beautify mode on while the module is active for photos: it turns the
 * mode on at resume and after recording, turns it off during recording and on full deinit, and
 * reports capture events to the controller around each picture.
 */
package com.talletia.camera.moduleview;

import com.talletia.camera.util.LogExt;

public class BeautifyModuleView extends ModuleView {
    private static final String TAG = "CAM_BeautifyModuleView";

    @Override
    public void deinitModuleView(boolean bOnlyForSnapshot) {
        // A snapshot-only deinit leaves beautify mode on; any other deinit turns it off.
        if (!bOnlyForSnapshot) {
            stopBeautyMode();
        }
    }

    @Override
    public void resumeModuleAfterSuper() {
        super.resumeModuleAfterSuper();
        
        startBeautyMode();
    }

    @Override
    public void adjustModuleViewForRecord(boolean isRecord) {
        super.adjustModuleViewForRecord(isRecord);
        
        // Beautify mode is kept off for the length of a recording and restored when recording
        // ends.
        if (isRecord) {
            stopBeautyMode();
        } else {
            startBeautyMode();
        }
    }

    @Override
    public void shutterModuleButtonFocus(boolean isFocus) {
    }

    @Override
    public void shutterModuleButtonClick(int id) {
        // The controller event is sent only when a picture can be taken, but takeModulePicture is
        // still called in either case.
        if (isCanTakePicture()) {
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN,0);
        }
        takeModulePicture(true);
    }

    @Override
    protected int processPicture(int callbackType,
            byte[] data) {
        LogExt.v(TAG, "Beautify processPicture, callbackType:"
                + callbackType);

        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER,0);
        // Callback type 1 maps to result 2; every other type maps to 0.
        return (callbackType == ModuleListener.PIC_CALLBACK_TYPE_JPEG) ? ModuleListener.PIC_PURPOSE_TYPE_SAVE : 0;
    }

    private void startBeautyMode() {
        // Both helpers do nothing without camera parameters and apply the change immediately with
        // doSetCameraParameters.
        if (this.mCameraParameter != null) {
            LogExt.i(TAG, "Beautify startBeautyMode...");
            mCameraParameter.setZTESkinBeautifyMode("on");
            
            mCameraParameter.doSetCameraParameters();
        }
    }
 
    private void stopBeautyMode() {
        if (this.mCameraParameter != null) {
            LogExt.i(TAG, "Beautify stopBeautyMode...");
            mCameraParameter.setZTESkinBeautifyMode("off");

            mCameraParameter.doSetCameraParameters();
        }
    }
}
