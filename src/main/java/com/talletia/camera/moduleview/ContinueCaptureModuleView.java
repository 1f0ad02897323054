/*
 * Runs burst ("continue") capture while the shutter is held, on top of the normal single-shot flow
 * of ModuleView. A press posts a 700 ms delayed runnable; if the press is still held then,
 * startContinueCapture picks one of two paths. The ZSL path asks the camera for bursts of
 * mOnceCaptureNum JPEGs and chains them from JpegPictureCallback. The general path saves preview
 * frames that a 200 ms Timer flags through mGeneralSaveFlag. Both paths count shots into
 * mCapturedNum and stop on release or at mMaxCaptureNum, then poll the controller until saving
 * ends.
 */
package com.talletia.camera.moduleview;

import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateTextView;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.CameraSound;
import com.talletia.camera.util.FileSaver;
import com.talletia.camera.util.LogExt;

import java.util.Timer;
import java.util.TimerTask;

public class ContinueCaptureModuleView extends ModuleView {

    private static final String TAG = "CAM_ContinueCaptureModuleView";
    /**
     * Default shot limit for a burst, used until a subclass calls setMaxCaptureNum.
     */
    protected static final int MAX_CAPTURE_NUM_COMMON = 20;
    
    /**
     * Handler message codes; any other code goes to processChildEvent, so subclasses must pick
     * different values.
     */
    protected static final int CHECK_PICTURE_SAVING = 100;
    protected static final int HIDE_PICTURE_TEXT_VIEW = 101;
    
    private RotateTextView mPictureNumTextView = null;
    /**
     * True from startContinueCapture until the shutter is released; the capture callbacks read it
     * to learn that the press has ended.
     */
    private boolean mIsLongPressRuning = false;
    private boolean mIsLongPress = false;
    private boolean mContinueCaptureStarted = false;
    
    /**
     * Set on each resume from the controller's preview type; ZSL bursts run only when this and
     * mUseZSLMode are both true.
     */
    private boolean mIsZSLMode = false;
    private boolean mUseZSLMode = true;
    
    private Timer mBurstTimer = null;
    private GeneralContinueCaptureTask mGeneralTask = null;
    /**
     * Timer period in milliseconds: at most one preview frame is saved per period, so at 30 fps
     * about every sixth frame is kept.
     */
    private final int mSavePeriod = 200;
    /**
     * Volatile because the Timer thread sets it and the preview callback thread clears it.
     */
    private volatile boolean mGeneralSaveFlag = false;
    
    private boolean mShowPictureNumTextView = true;
    private boolean mSetMaxCaptureNum = false;
    private int mOnceCaptureNum = 5;
    private int mMaxCaptureNum = MAX_CAPTURE_NUM_COMMON;
    private int mCapturedNum = 0;
    /**
     * JPEGs still due in the current ZSL burst; it is reset to mOnceCaptureNum each time a new
     * burst is requested.
     */
    private int mCaptureLeftCount = 0;
    /**
     * Set once the limit or release is handled in ZSL mode, so that later JPEGs of the same burst
     * are neither counted nor saved.
     */
    private boolean mIsStop = false;
    
    protected boolean isCheckingSaver = false;

    @Override
    public void initModuleView(CameraActivity activity, View moduleRootView) {
        super.initModuleView(activity, moduleRootView);
        if (mModuleRootView != null) {
            mActivity.getLayoutInflater().inflate(R.layout.c_continue_capture_module_view,
                    (ViewGroup) mModuleRootView, true);
            mPictureNumTextView = (RotateTextView) mModuleRootView
                    .findViewById(R.id.continue_picture_num_text);
            if (mPictureNumTextView != null) {
                mPictureNumTextView.setTextSize(20);
            }
        }
    }

    @Override
    public void setModuleOrientation(int displayOrientation, int rotateOrientation) {
        super.setModuleOrientation(displayOrientation, rotateOrientation);
        Rotatable[] moduleRotateViews = new Rotatable[] { mPictureNumTextView };
        for (Rotatable rotateView : moduleRotateViews) {
            if (rotateView != null) {
                rotateView.setOrientation(rotateOrientation, true);
            }
        }
    }

    @Override
    public void shutterModuleButtonFocus(boolean isFocused) {
        // Pressing posts mDelayForRunnable after 700 ms, and releasing cancels it, so a press
        // shorter than 700 ms never starts a burst.
        if (mHandler != null) {
            LogExt.v(TAG, "shutterModuleButtonFocus, pressed:" + isFocused);
            mIsLongPress = isFocused;
            mHandler.removeCallbacks(mDelayForRunnable);
            if (isFocused) {
                mHandler.postDelayed(mDelayForRunnable, 700);
            } else {
                mIsLongPressRuning = false;
                // In ZSL mode release only clears mIsLongPressRuning; JpegPictureCallback sees
                // that and stops after the current burst.
                if ((!mIsZSLMode || !mUseZSLMode) && mContinueCaptureStarted) {
                    LogExt.v(TAG, "shutterModuleButtonFocus, stopContinueCapture");
                    stopContinueCapture();
                }
            }
        }
    }
    
    @Override
    public void shutterModuleButtonClick(int currentID) {
        if (mHandler != null) {
            // A click ends the press, so any pending long-press start is dropped.
            mHandler.removeCallbacks(mDelayForRunnable);
        }
    }

    @Override
    public void resumeModuleBeforeSuper() {
        super.resumeModuleBeforeSuper();
        mIsZSLMode = false;
        // The preview type is read again on every resume, so ZSL can change between sessions.
        int previewType = sendEventToControler(ModuleListener.MODULE_COMMAND_GET_SUPPORT_ZSL_FUNC, 0);
        if (previewType == 2) {
            mIsZSLMode = true;
        }
    }

    @Override
    public void pauseModuleBeforeSuper() {
        super.pauseModuleBeforeSuper();
        // Clearing the press flag and pending messages keeps a queued long-press or save poll from
        // acting on a paused module.
        mIsLongPress = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mDelayForRunnable);
            mHandler.removeMessages(CHECK_PICTURE_SAVING);
            mHandler.removeMessages(HIDE_PICTURE_TEXT_VIEW);
        }
        if (mShowPictureNumTextView) {
            if (mPictureNumTextView != null) {
                mPictureNumTextView.setVisibility(View.GONE);
            }
        }
    }
    

    @Override
    protected void takeModulePicture(boolean isPostViewNeeded) {
        // Only one takePicture may be outstanding; mSnapshotInProgress is cleared in
        // JpegPictureCallback.
        if (mSnapshotInProgress || mModulePaused) {
            LogExt.e(TAG, "snapshot is in progress:" + mSnapshotInProgress +", or Paused:" + 
            mModulePaused + ", so just return.");
            return;
        }
        LogExt.e(TAG, "takeModulePicture");
        int captureType = 0;
        // Capture type 2 tells the controller the shot belongs to a burst.
        if (mContinueCaptureStarted) {
            captureType = 2;
        }
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_START_SENSOR_CONFIG, captureType);
        Location loc = null;
        if (mLocationManager != null) {
            loc = mLocationManager.getCurrentLocation();
        }
        updateGpsParameters(loc);
        if (isPostViewNeeded) {
            if (mCameraDevice != null) {
                mCameraDevice.takePicture(null, null, mPostViewPictureCallback,
                        new JpegPictureCallback(loc));
            }
        } else {
            if (mCameraDevice != null) {
                mCameraDevice.takePicture(null, null, null, new JpegPictureCallback(loc));
            }
        }
        // Burst shots skip the shutter tone because startContinueCapture plays its own sound for
        // the whole burst.
        if (!mContinueCaptureStarted) {
            playCaptureTone();
        }
        mSnapshotInProgress = true;
    }

    @Override
    protected int processPicture(int pictureType, byte[] data) {
        LogExt.v(TAG, "processPicture, callbackType:" + pictureType);
        // Returns the save purpose: 0 drops the data and 2 saves it, and JPEG data (type 1) always
        // gets 2.
        int purpose = ModuleListener.PIC_PURPOSE_TYPE_SAVE;
        // Preview frames are only saved when the burst timer has flagged the next one
        if (pictureType == ModuleListener.PIC_CALLBACK_TYPE_PREVIEW) {
            purpose = 0;
            if(mContinueCaptureStarted){
                if (mGeneralSaveFlag) {
                    mGeneralSaveFlag = false;
                    purpose = ModuleListener.PIC_PURPOSE_TYPE_SAVE;
                    LogExt.v(TAG, "processPicture, PIC_PURPOSE_TYPE_SAVE");
                    // Each saved frame updates the counter, for example "3 / 20" with a set limit
                    // or " 3 " without one.
                    mCapturedNum++;
                    if (mShowPictureNumTextView) {
                        if (mPictureNumTextView != null) {
                            if (mSetMaxCaptureNum) {
                                mPictureNumTextView.setText(mCapturedNum + " / " + mMaxCaptureNum);
                            } else {
                                mPictureNumTextView.setText(" " + mCapturedNum + " ");
                            }
                        }
                    }
                }
            }
        }
        return purpose;
    }
    
    protected void setUseZSLMode(boolean useZSLMode) {
        mUseZSLMode = useZSLMode;
    }
    
    protected void showPictureNumTextView(boolean show) {
        mShowPictureNumTextView = show;
    }
    
    /**
     * Number of JPEGs the ZSL path asks the camera for in each burst; zero keeps the ZSL burst
     * from starting.
     */
    protected void setOnceCaptureNum(int count) {
        mOnceCaptureNum = count;
    }
    
    protected void setMaxCaptureNum(int num) {
        // Setting a limit also switches the counter text to the "n / max" form.
        mMaxCaptureNum = num;
        mSetMaxCaptureNum = true;
    }
    
    protected int getMaxCaptureNum() {
        return mMaxCaptureNum;
    }
    
    protected boolean isContinueCaptureStarted() {
        return mContinueCaptureStarted;
    }
    
    protected boolean isLongPressRuning() {
        return mIsLongPressRuning;
    }
    
    /**
     * Both the device preview type and the subclass switch must allow ZSL.
     */
    protected boolean IsZSLMode(){
        return mIsZSLMode && mUseZSLMode;
    }
    
    protected int getCapturedNum() {
        return mCapturedNum;
    }
    
    protected void startContinueCapture() {
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 0);
        mIsLongPressRuning = true;
        // Counters restart for each burst; the text view is shown before capture begins so the
        // first update has somewhere to appear.
        mCapturedNum = 0;
        mCaptureLeftCount = mOnceCaptureNum;
        if (mShowPictureNumTextView) {
            if (mPictureNumTextView != null) {
                mPictureNumTextView.setVisibility(View.VISIBLE);
                if (mSetMaxCaptureNum) {
                    mPictureNumTextView.setText(mCapturedNum + " / " + mMaxCaptureNum);
                } else {
                    mPictureNumTextView.setText(" " + mCapturedNum + " ");
                }
            }
        }
        if (mIsZSLMode && mUseZSLMode) {
            startZSLContinueCapture();
        } else {
            startGeneralContinueCapture();
        }
        
        CameraSound.getInstance(mActivity).play(9, 20);
    }

    protected void stopContinueCapture() {
        CameraSound.getInstance(mActivity).stop();
        // The same ZSL test as in startContinueCapture picks the stop path, so the two stay paired
        // while the flags are unchanged.
        if (mIsZSLMode && mUseZSLMode) {
            stopZSLContinueCapture();
        } else {
            stopGeneralContinueCapture();
            // Only the general path polls for save completion here; the ZSL path does it from
            // JpegPictureCallback.
            checkPictureSaveOver();
        }
        if (mShowPictureNumTextView) {
            sendEventToParent(HIDE_PICTURE_TEXT_VIEW, 0);
        }
    }
    
    protected void checkPictureSaveOver() {
        LogExt.v(TAG, "checkPictureSaveOver");
        // Controller event MODULE_COMMAND_CHECK_PICTURE_SAVE_OVER returning 1 means saving is still
        // running, so the check repeats after 100 ms through CHECK_PICTURE_SAVING.
        int backThread = sendEventToControler(ModuleListener.MODULE_COMMAND_CHECK_PICTURE_SAVE_OVER, 0);
        if (backThread == 1) {
            sendEventToParent(CHECK_PICTURE_SAVING, 100);
        } else {
            savePictureOver();
        }
    }
    
    protected void savePictureOver() {
        LogExt.v(TAG, "savePictureOver DialogManager.getInstance().dismissDialog()");
        // Dismisses the waiting dialog shown by stopGeneralContinueCapture, then sends the two
        // end-of-capture events to the controller.
        DialogManager.getInstance().dismissDialog();
        sendEventToControler(ModuleListener.MODULE_COMMAND_UPDATE_THUMBNAIL_BUTTON, 0);
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
    }
    
    protected boolean isCaptureToMaxNum() {
        // Uses >= so a count that jumps past the limit still ends the burst; with the default
        // limit, the 20th shot stops it.
        if(mCapturedNum >= mMaxCaptureNum) {
            return true;
        }
        return false;
    }
    
    protected void sendEventToParent(int action, long delayMillis) {
        if (mHandler != null) {
            // Removing pending copies first keeps at most one message per code queued, so repeated
            // calls reset the delay rather than stack up.
            mHandler.removeMessages(action);
            if (delayMillis > 0) {
                mHandler.sendEmptyMessageDelayed(action, delayMillis);
            } else {
                mHandler.sendEmptyMessage(action);
            }
        }
    }
    
    protected void removeEvent(int action) {
        if (mHandler != null) {
            mHandler.removeMessages(action);
        }
    }
    
    /**
     * Hook for subclasses to handle their own message codes from mHandler.
     */
    protected void processChildEvent(int action) {}

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHECK_PICTURE_SAVING:
                // Repeats checkPictureSaveOver's test, re-posting itself every 100 ms until the
                // controller reports that saving is done.
                int backThread = sendEventToControler(ModuleListener.MODULE_COMMAND_CHECK_PICTURE_SAVE_OVER, 0);
                if (backThread == 1) {
                    sendEventToParent(CHECK_PICTURE_SAVING, 100);
                } else {
                    savePictureOver();
                }
                break;
            case HIDE_PICTURE_TEXT_VIEW:
                if (mPictureNumTextView != null) {
                    mPictureNumTextView.setVisibility(View.GONE);
                }
                break;
            default:
                processChildEvent(msg.what);
                break;
            }
        }
    };
    
    private Runnable mDelayForRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-checks the state after the delay: no burst starts if the module paused, the press
            // ended or recording is active.
            if (!mModulePaused && mIsLongPress && mIsRecording != 1) {
                LogExt.v(TAG, "mDelayForRunnable, startContinueCapture");
                startContinueCapture();
            } else {
                LogExt.v(TAG, "mDelayForRunnable, mModulePaused:" + mModulePaused
                        + ",mIsRecording:" + mIsRecording + ",mIsLongPress:" + mIsLongPress);
            }
        }
    };
    
    private void startGeneralContinueCapture() {
        if(mCameraDevice != null ){
            if (!mContinueCaptureStarted) {
                // A cancelled TimerTask or Timer cannot be scheduled again, so fresh ones are made
                // for every burst.
                if (mGeneralTask != null) {
                    mGeneralTask.cancel();
                    mGeneralTask = null;
                }
                
                mGeneralTask = new GeneralContinueCaptureTask();
                if (mBurstTimer != null) {
                    mBurstTimer.cancel();
                    mBurstTimer = null;
                }
                // A daemon timer does not keep the process alive if it is never cancelled.
                mBurstTimer = new Timer(true);
                mCameraDevice.setPreviewCallback(new PreviewPictureCallback());

                if (mBurstTimer != null && mGeneralTask != null) {
                    // Zero initial delay flags the first preview frame at once, then one every
                    // mSavePeriod ms.
                    mBurstTimer.scheduleAtFixedRate(mGeneralTask, 0, mSavePeriod);
                }
                mContinueCaptureStarted = true;
            }
        }   
    }
    
    private void stopGeneralContinueCapture() {
        if (mCameraDevice != null && mContinueCaptureStarted) {
            LogExt.v(TAG, "stopGeneralContinueCapture start DialogManager.getInstance() start");
            // The preview callback is removed first so that no frame arrives while the timer is
            // torn down; the dialog stays until savePictureOver.
            mCameraDevice.setPreviewCallback(null);
            DialogManager dialog = DialogManager.getInstance();
            dialog.showWaitingDialog(mActivity, null, -1,
                    mActivity.getString(R.string.now_saving));
            if (mGeneralTask != null) {
                mGeneralTask.cancel();
            }
            mGeneralTask = null;

            if (mBurstTimer != null) {
                mBurstTimer.cancel();
            }
            mBurstTimer = null;
            mContinueCaptureStarted = false;
            // Clears a flag the timer may have set just before cancel, so the next burst does not
            // save a stale frame at once.
            mGeneralSaveFlag = false;
            LogExt.v(TAG, "stopGeneralContinueCapture end");
        }
    }
    
    private void startZSLContinueCapture() {
        if (mCameraParameter != null) {
            if (!mContinueCaptureStarted && (mOnceCaptureNum != 0)) {
                // The burst size goes to the camera parameters before the first takePicture so the
                // device delivers that many JPEGs from one call.
                mCameraParameter.setBurstModeSnapshotNum(mOnceCaptureNum);
                mCameraParameter.doSetCameraParameters();
                mContinueCaptureStarted = true;
                mIsStop = false;
                // mContinueCaptureStarted is set first so takeModulePicture sends capture type 2
                // and plays no tone.
                takeModulePicture(false);
            }
        }
    }

    private void stopZSLContinueCapture() {
        if (mCameraDevice != null && mCameraParameter != null && mContinueCaptureStarted) {
            LogExt.v(TAG, "stopZSLContinueCapture start");
            // A burst size of 0 plus the release flag on the device end any burst still in
            // progress.
            mCameraParameter.setBurstModeSnapshotNum(0);
            mCameraParameter.doSetCameraParameters();
            mCameraDevice.setLongPressReleased(true);
            mContinueCaptureStarted = false;
            mIsStop = false;
            LogExt.v(TAG, "stopZSLContinueCapture end");
        }
    }

    private final class PreviewPictureCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            LogExt.v(TAG, "PreviewPictureCallback");
            // The purpose is computed before any stop, so the frame that reaches the limit is
            // still sent even though capture stops here.
            int purpose = processPicture(ModuleListener.PIC_CALLBACK_TYPE_PREVIEW, data);

            if (isCaptureToMaxNum() || !mIsLongPressRuning) {
                LogExt.v(TAG, "PreviewPictureCallback, isCaptureToMaxNum():"
                        + isCaptureToMaxNum() + ",mIsLongPressRuning:" + mIsLongPressRuning);
                stopContinueCapture();
            }

            if (purpose != 0) {
                Camera.Size previewSize = null;
                if (mCameraParameter != null) {
                    previewSize = mCameraParameter.getPreviewSizeParameter();
                }
                if (previewSize != null) {
                    // Preview frames are sent with the preview size and no location, and with
                    // format code 1 where JPEGs use 0.
                    sendPictureToControler(data, previewSize.width, previewSize.height, null,
                            FileSaver.PICTURE_DATA_FORMAT_YUV, purpose);
                }
            }
        }
    }

    private final class JpegPictureCallback implements Camera.PictureCallback {

        /**
         * Location taken when the shot was requested; chained burst shots reuse it.
         */
        Location mLocation;

        public JpegPictureCallback(Location loc) {
            mLocation = loc;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            LogExt.v(TAG, "JpegPictureCallback");
            // Results that arrive after pause are dropped without clearing mSnapshotInProgress.
            if (mModulePaused) {
                return;
            }
            if (!mContinueCaptureStarted) {
                sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_STOP_SENSOR_CONFIG, 0);
                mSnapshotInProgress = false;
            }

            if (mContinueCaptureStarted) {
                // Marks burst shots as already handled for the thumbnail, so the purpose below
                // stays 2 rather than gaining bit 1.
                mThumbnaiUpdate = true;
                mCaptureLeftCount--;
                if (!mIsStop) {
                    mCapturedNum++;
                }
                LogExt.v(TAG, "JpegPictureCallback, mCapturedNum:" + mCapturedNum
                        + ",mIsStop:" + mIsStop);
                if (!mIsStop) {
                    if (mShowPictureNumTextView) {
                        if (mPictureNumTextView != null && data != null && data.length > 0) {
                            LogExt.v(TAG, "JpegPictureCallback, mShowPictureNumTextView, mCapturedNum:" + mCapturedNum);
                            if (mSetMaxCaptureNum) {
                                mPictureNumTextView.setText(mCapturedNum + " / " + mMaxCaptureNum);
                            } else {
                                mPictureNumTextView.setText(" " + mCapturedNum + " ");
                            }
                        }
                    }
                }
            }
            
            int purpose = 0;
            if (!mIsStop) {
                purpose = processPicture(ModuleListener.PIC_CALLBACK_TYPE_JPEG, data);
            }
            // For a single shot the purpose becomes 2 | 1 = 3, asking the controller to also use
            // this image for the thumbnail.
            if (!mThumbnaiUpdate && (purpose != 0)) {
                purpose = purpose | ModuleListener.PIC_PURPOSE_TYPE_THUMBNAIL;
            }
            mThumbnaiUpdate = false;

            // After mIsStop is set, purpose stays 0 and the rest of the burst is discarded.
            if (purpose != 0 && !mIsStop) {
                Camera.Size pictureSize = null;
                if (mCameraParameter != null) {
                    pictureSize = mCameraParameter.getPictureSizeParameter();
                }
                if (data != null && (data.length != 0) && pictureSize != null) {
                    LogExt.v(TAG, "sendPictureToControler, s.width:" + pictureSize.width
                            + ",s.height:" + pictureSize.height);
                    sendPictureToControler(data, pictureSize.width, pictureSize.height, mLocation,
                            FileSaver.PICTURE_DATA_FORMAT_JPEG, purpose);
                }
            }

            if (mContinueCaptureStarted) {
                LogExt.v(TAG, "JpegPictureCallback, isCaptureToMaxNum:" + isCaptureToMaxNum()
                        + ",mIsLongPressRuning:" + mIsLongPressRuning + ",mCaptureLeftCount:"
                        + mCaptureLeftCount);
                // With bursts of 5 and a limit of 20, each fifth callback drops the count to 0 and
                // asks for the next burst while the press holds.
                if (!isCaptureToMaxNum() && mIsLongPressRuning) {
                    if (mCaptureLeftCount <= 0 && mIsLongPressRuning) {
                        mCaptureLeftCount = mOnceCaptureNum;
                        if (mCameraDevice != null) {
                            mCameraDevice.takePicture(null, null, null, new JpegPictureCallback(mLocation));
                        }
                    }
                } else {
                    // When the limit is reached or the press ends, stopping is done once; mIsStop
                    // guards the callbacks still coming from the burst.
                    if (!mIsStop) {
                        CameraSound.getInstance(mActivity).stop();
                        checkPictureSaveOver();
                        mIsStop = true;
                        LogExt.v(TAG, "continue capture is stop");
                    }
                }
                // After a reset the count is back at mOnceCaptureNum, so this runs only when a
                // burst ends with no follow-up requested.
                if (mCaptureLeftCount == 0) {
                    mSnapshotInProgress = false;
                    stopContinueCapture();
                    sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_STOP_SENSOR_CONFIG, 2);
                }
            }
        }
    }

    // Flags the next preview frame to be saved
    class GeneralContinueCaptureTask extends TimerTask {
        @Override
        public void run() {
            mGeneralSaveFlag = true;
        }
    }
}
