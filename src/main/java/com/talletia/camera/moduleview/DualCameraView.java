/*
 * Handles dual-camera still capture. Resume and pause send prepare and finalize snapshot requests
 * to the controller UI. A shutter click disables the common views, plays the shutter sound and
 * then requests a snapshot. Clicks within 800 ms of the last accepted one are dropped.
 */
package com.talletia.camera.moduleview;

import android.media.MediaActionSound;
import android.os.SystemClock;
import android.view.View;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.util.Util;

public class DualCameraView extends ModuleView {
    private static final String TAG = "DualCameraView";
    /**
     * Uptime of the last accepted shutter click; starting at 0 lets the first click through.
     */
    private long mPreviousClickTime = 0;

    public enum SHAPE {
        SQUARE,
        TRIANGLE,
        RECTANGLE_C,
        RECTANGLE_V,
        RECTANGLE_H,
        CIRCLE
    }

    @Override
    public void initModuleView(CameraActivity activity, View moduleRootView) {
        super.initModuleView(activity, moduleRootView);
        sendEventToControler(19, 0);
    }

    @Override
    public void deinitModuleView(boolean quit) {
        super.deinitModuleView(quit);
        sendEventToControler(20, 0);
    }

    @Override
    public void resumeModuleAfterSuper() {
        super.resumeModuleAfterSuper();
        mActivity.getContolerUI().sendPrepareSnapShot();
    }

    @Override
    public void pauseModuleBeforeSuper() {
        mActivity.getContolerUI().sendFinalizeSnapShot();
        super.pauseModuleBeforeSuper();
    }

    @Override
    public void shutterModuleButtonClick(int buttonID) {
        // For example, a click accepted and stamped at 5000 ms blocks a click at 5500, since 500
        // is below 800.
        if (SystemClock.uptimeMillis() - mPreviousClickTime >= 800) {
            beforeSnapShot();

            mActivity.getContolerUI().sendDoSnapShot();
            // Stamped after the request is sent, so the 800 ms window counts from the end of the
            // accepted click.
            mPreviousClickTime = SystemClock.uptimeMillis();
        }
    }

    private void beforeSnapShot() {
        mActivity.getContolerUI().enableCommonView(false);
        Util.playSound(mActivity, MediaActionSound.SHUTTER_CLICK, 0);
    }
}
