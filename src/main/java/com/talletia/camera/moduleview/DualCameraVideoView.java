/*
 * Runs dual-camera video recording on top of VideoModuleView. Start and stop requests go to the
 * activity's controller UI, and mIsRecordingStarted tracks whether this view began a recording. A
 * stop can come from the stop button, the back key or pausing. Button and back-key stops are
 * ignored until 800 ms and 1500 ms have passed since mRecordingStartTime. Resume and pause send
 * prepare and finalize snapshot requests, and init and deinit send controller events 19 and 20.
 */
package com.talletia.camera.moduleview;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

public class DualCameraVideoView extends VideoModuleView {
    private static final String TAG = "DualCameraVideoView";
    /**
     * Set in startVideoRecording and cleared in stopVideoRecording; it decides whether the back
     * key and stop button try to stop.
     */
    private boolean mIsRecordingStarted = false;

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
        mStopButton.setOnClickListener(new MyStopButton_OnClickListener());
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
        // A running recording is stopped before the snapshot is finalized and before the
        // superclass pause runs.
        if (mIsRecordingStarted) {
            stopVideoRecording();
            mIsRecordingStarted = false;
        }
        mActivity.getContolerUI().sendFinalizeSnapShot();
        super.pauseModuleBeforeSuper();
    }

    @Override
    public boolean pressModuleKeyDown(int keyCode) {
        long curTime;
        boolean eventConsumed = true;

        // While recording, the back key is consumed even when it is too early to stop. For
        // example, after a start at 10000 ms uptime, a press at 11200 is below 11500, so recording
        // keeps running and the key does nothing else.
        if (mIsRecordingStarted && (keyCode == KeyEvent.KEYCODE_BACK)) {
            curTime = SystemClock.uptimeMillis();
            if (curTime >= mRecordingStartTime + 1500) {
                stopVideoRecording();
            }
        } else {
            eventConsumed = super.pressModuleKeyDown(keyCode);
        }

        return eventConsumed;
    }

    private class MyStopButton_OnClickListener implements View.OnClickListener {
        public void onClick(View view) {
            onStopButtonClicked(view);
        }
    }

    private void onStopButtonClicked(View view) {
        LogExt.i(TAG, "onStopButtonClicked");
        long curTime = 0;
        if (mIsRecordingStarted) {
            curTime = SystemClock.uptimeMillis();
            // Same guard as the back key with a shorter delay: after a start at 10000, a click at
            // 10500 is ignored and one at 10800 stops.
            if (curTime >= mRecordingStartTime + 800) {
                stopVideoRecording();
            }
        }
    }

    @Override
    protected void startVideoRecording() {
        Util.setIsDualRecording(true);
        Util.playAlarmSound(mActivity, 4, 0);

        mIsRecordingStarted = true;
        setIsRecording(1);
        sendEventToControler(100, 0);

        mActivity.getContolerUI().sendStartVideoRecording();
        showRecordingUI(true);
        // The start time is taken after the start request and UI switch, so both stop delays count
        // from this point; it is set before updateRecordingTime runs.
        mRecordingStartTime = SystemClock.uptimeMillis();
        updateRecordingTime();
    }

    private void stopVideoRecording() {
        mActivity.getContolerUI().sendStopVideoRecording();

        setIsRecording(0);
        mIsRecordingStarted = false;
        sendEventToControler(102, 1);

        showRecordingUI(false);
        // The dual-recording flag is cleared last, after the UI is switched back, undoing the set
        // at the top of startVideoRecording.
        Util.setIsDualRecording(false);
    }
}
