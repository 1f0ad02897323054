/*
 * Runs a smile-triggered shutter mode. A shutter click arms the mode, and face-detection callbacks
 * are then posted as messages to a handler. The handler scores each frame's faces and takes a
 * picture once enough sampled frames contain a smiling, open-eyed face. The listener and handler
 * share two flags (isWaitSmileCapture, canDoSmileCapture) and two frame counters. The listener
 * posts only while both flags are set, and after each shot a delayed message re-enables capture.
 * Lifecycle overrides attach or detach the listener and call resetState, which clears flags,
 * counters and queued messages so a stale frame cannot fire a capture.
 */
package com.talletia.camera.moduleview;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.device.CameraFeatures;
import com.talletia.camera.facedetection.FaceDetectionManager;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.toast.RotateTextToast;
import com.talletia.camera.util.LogExt;

public class SmileModuleView extends ModuleView {

    private static final String TAG = "CAM_SmileModuleView";
    /**
     * Created on each start, and always hidden and nulled before it is replaced, on stop and on
     * pause, so at most one prompt is shown at a time.
     */
    private RotateTextToast mRotateTextToast = null;

    /**
     * Size of one voting window in detectCapture, counted in frames that have at least one face;
     * with 3, a shot needs (3 + 1) / 2 = 2 good frames in the window.
     */
    private int SAMPLING_NUMBER = 3;
    /**
     * Counters for the current window; both return to zero when a window completes and in
     * resetState.
     */
    private int totalFramesCount = 0;
    private int goodFramesCount = 0;
    /**
     * True while armed, from startSmileCapture until stopSmileCapture or resetState; the shutter
     * and back key use it to decide whether to start or cancel.
     */
    private boolean isWaitSmileCapture = false;
    /**
     * Cleared right after a shot and set again by SMILE_FACE_CAPTURE_STATE_MESSAGE after
     * SMILE_FACE_CAPTURE_TIME ms, so while armed two shots are at least 1500 ms apart.
     */
    private boolean canDoSmileCapture = false;
    private final int SMILE_FACE_CAPTURE_TIME = 1500;
    private final int SMILE_FACE_DETECT_MESSAGE = 100;
    private final int SMILE_FACE_CAPTURE_STATE_MESSAGE = 101;


    /**
     * @param activity
     * @param parent
     * @see ModuleView#initModuleView(CameraActivity, View)
     */
    @Override
    public void initModuleView(CameraActivity activity, View parent) {
        super.initModuleView(activity, parent);
        // Starts disarmed; counters and pending messages are cleared by resetState when the face
        // detection manager is set.
        isWaitSmileCapture = false;
    }

    /**
     * @param deOrientationHint
     * @see ModuleView#deinitModuleView(boolean)
     */
    @Override
    public void deinitModuleView(boolean deOrientationHint) {
        // When the hint is true the listener stays registered and the capture state is kept.
        if (!deOrientationHint) {
            if (mFaceDetectionManager != null) {
                mFaceDetectionManager.removeFaceDetectionListener(mFaceDetectionListener);
            }
            resetState();
        }
    }

    /**
     * @param orientation
     * @param orientationCompensation
     * @see ModuleView#setModuleOrientation(int, int)
     */
    @Override
    public void setModuleOrientation(int orientation, int orientationCompensation) {
        super.setModuleOrientation(orientation, orientationCompensation);
        Rotatable rotatableList[] = new Rotatable[] {
            mRotateTextToast
        };
        for (Rotatable r : rotatableList) {
            if (r != null) {
                r.setOrientation(orientationCompensation, true);
            }
        }
    }

    /**
     * @param manager
     * @see ModuleView#setFaceDetectionManager(FaceDetectionManager)
     */
    @Override
    public void setFaceDetectionManager(FaceDetectionManager manager) {
        super.setFaceDetectionManager(manager);
        if (mFaceDetectionManager != null) {
            mFaceDetectionManager.addFaceDetectionListener(mFaceDetectionListener);
        }
        // Disarms and empties the handler queue, so frames from the new manager are ignored until
        // the shutter arms capture.
        resetState();
    }

    /**
     * @see ModuleView#resumeModuleAfterSuper()
     */
    @Override
    public void resumeModuleAfterSuper() {
        super.resumeModuleAfterSuper();
        isWaitSmileCapture = false;
        // Paired with the removal in pauseModuleBeforeSuper.
        if (mFaceDetectionManager != null) {
            mFaceDetectionManager.addFaceDetectionListener(mFaceDetectionListener);
        }
        resetState();
    }

    /**
     * @see ModuleView#pauseModuleBeforeSuper()
     */
    @Override
    public void pauseModuleBeforeSuper() {
        super.pauseModuleBeforeSuper();
        if (mFaceDetectionManager != null) {
            mFaceDetectionManager.removeFaceDetectionListener(mFaceDetectionListener);
        }
        // Pausing drops any armed wait and queued frames, and discards the prompt so the next
        // start creates a fresh one.
        resetState();
        if (mRotateTextToast != null) {
            mRotateTextToast.hide();
            mRotateTextToast = null;
        }
    }

    /**
     * @see ModuleView#pressModuleKeyDown(int)
     */
    @Override
    public boolean pressModuleKeyDown(int keyCode) {
        boolean pressProcessed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // While armed, the back key only cancels the smile wait and is consumed instead of
            // being passed to the base class.
            if (isWaitSmileCapture) {
                stopSmileCapture();
                pressProcessed = true;
            } else {
                pressProcessed = super.pressModuleKeyDown(keyCode);
            }
            break;
        default:
            pressProcessed = super.pressModuleKeyDown(keyCode);
            break;
        }
        return pressProcessed;
    }

    /**
     * @param adjustForRecord
     * @see ModuleView#adjustModuleViewForRecord(boolean)
     */
    @Override
    public void adjustModuleViewForRecord(boolean adjustForRecord) {
        super.adjustModuleViewForRecord(adjustForRecord);
        // While adjusted for recording no frames reach the handler; resetState runs in both
        // branches, so any wait is disarmed either way.
        if (adjustForRecord) {
            if (mFaceDetectionManager != null) {
                mFaceDetectionManager.removeFaceDetectionListener(mFaceDetectionListener);
            }
        } else {
            if (mFaceDetectionManager != null) {
                mFaceDetectionManager.addFaceDetectionListener(mFaceDetectionListener);
            }
        }
        resetState();
    }

    /**
     * @see ModuleView#shutterModuleButtonFocus(boolean)
     */
    @Override
    public void shutterModuleButtonFocus(boolean pressed) {
    }

    /**
     * @see ModuleView#shutterModuleButtonClick(int)
     */
    @Override
    public void shutterModuleButtonClick(int buttonId) {
        // The shutter button toggles between arming and cancelling.
        if (isWaitSmileCapture) {
            stopSmileCapture();
        } else {
            startSmileCapture();
        }
    }

    /**
     * @param callbackType
     * @param pictureData
     * @return Picture data state
     * @see ModuleView#processPicture(int, byte[])
     */
    @Override
    protected int processPicture(int callbackType, byte[] pictureData) {
        LogExt.v(TAG, "processPicture, callbackType:" + callbackType);
        int pictureState = 0;
        // Only callback type 1 maps to state 2; every other type yields 0.
        if (callbackType == ModuleListener.PIC_CALLBACK_TYPE_JPEG) {
            pictureState = ModuleListener.PIC_PURPOSE_TYPE_SAVE;
        }
        return pictureState;
    }

    private void startSmileCapture() {
        // Repeated starts while already armed do nothing.
        if (!isWaitSmileCapture) {
            if (mRotateTextToast != null){
                mRotateTextToast.hide();
                mRotateTextToast = null;
            }
            mRotateTextToast = new RotateTextToast(mActivity, mActivity
                    .getString(R.string.smilesnap_start_prompt), mOrientationCompensation,
                    Toast.LENGTH_SHORT);
            mRotateTextToast.show();
            sendEventToControler(ModuleListener.MODULE_COMMAND_CHANGE_PHOTO_BUTTON_PIC, R.drawable.ic_btm_shutter_stop);
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 0);
            // Both flags are set last, so the listener starts forwarding frames only after the
            // prompt and controller events.
            isWaitSmileCapture = true;
            canDoSmileCapture = true;
        }
    }

    private void stopSmileCapture() {
        // Acts only while armed; resetState then clears both flags, the counters and pending
        // messages.
        if (isWaitSmileCapture) {
            if (mRotateTextToast != null) {
                mRotateTextToast.hide();
                mRotateTextToast = null;
            }
            sendEventToControler(ModuleListener.MODULE_COMMAND_CHANGE_PHOTO_BUTTON_PIC, R.drawable.ic_bg_camera);
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
            resetState();
        }
    }

    /**
     * Returns true only when a picture was requested; msg.obj must be the Camera.Face array posted
     * by the listener. Example with SAMPLING_NUMBER 3: frames good, bad, good give
     * totalFramesCount 3 and goodFramesCount 2 ≥ 2, so a shot fires and both counters reset.
     * Frames good, bad, bad give 1, so there is no shot and a new window begins.
     */
    private boolean detectCapture(Object faces) {
        Camera.Face[] detectFaces = (Camera.Face[]) faces;
        boolean bShotSmile = false;
        int detectSmileFacesCount = 0;
        int facesCount = detectFaces.length;
        int smileDegree = 0;
        int blinkDegree = 0;
        boolean isFaceGood = false;
        if (facesCount >= 1) {
            for (int i = 0; i < facesCount; i++) {
                smileDegree = CameraFeatures.getSmileDegree(detectFaces[i]);
                blinkDegree = CameraFeatures.getBlinkDetected(detectFaces[i]);
                LogExt.v(TAG, "onFaceDetection detectCapture, face[" + i + "], "
                        + ",smile:" + smileDegree + ",blink:" + blinkDegree);
                // A face is good when its smile degree exceeds 40 and its blink degree is below
                // 10; smile 55 with blink 3 passes, smile 55 with blink 12 fails.
                isFaceGood = smileDegree > 40 && blinkDegree < 10;
                if (isFaceGood) {
                    detectSmileFacesCount++;
                }
            }
            // A frame with no faces skips this block, so it neither advances nor breaks the
            // window.
            totalFramesCount++;
            if (detectSmileFacesCount >= 1) {
                goodFramesCount++;
            }
            if (totalFramesCount >= SAMPLING_NUMBER) {
                if (goodFramesCount >= (SAMPLING_NUMBER + 1) / 2) {
                    bShotSmile = true;
                } else {
                    bShotSmile = false;
                }
                goodFramesCount = 0;
                totalFramesCount = 0;
            }
        }
        // The flags are checked again because several frame messages can already be queued. After
        // the first one fires, canDoSmileCapture is false and the rest cannot take a second
        // picture.
        if (isWaitSmileCapture && canDoSmileCapture && bShotSmile && facesCount >= 1) {
            LogExt.v(TAG, "onFaceDetection detectCapture, -> takeModulePicture()");
            takeModulePicture(true);
            canDoSmileCapture = false;
            // resetState removes this message, so a stop or pause during the delay keeps capture
            // disabled.
            mSmileHandler.sendEmptyMessageDelayed(SMILE_FACE_CAPTURE_STATE_MESSAGE, SMILE_FACE_CAPTURE_TIME);
            return true;
        } else {
            return false;
        }
    }

    private FaceDetectionManager.FaceDetectionListener mFaceDetectionListener = new FaceDetectionManager.FaceDetectionListener() {
        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            LogExt.v(TAG, "onFaceDetection  = " + isWaitSmileCapture);
            // Frames are queued only while capture is allowed; otherwise pending frame messages
            // are dropped, so no backlog builds during the post-shot delay.
            if (isWaitSmileCapture && canDoSmileCapture && faces.length > 0) {
                mSmileHandler.sendMessage(mSmileHandler.obtainMessage(SMILE_FACE_DETECT_MESSAGE, faces));
            } else {
                mSmileHandler.removeMessages(SMILE_FACE_DETECT_MESSAGE);
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs this view; detectCapture and the counters run on that thread.
     */
    private SmileHandler mSmileHandler = new SmileHandler();

    private class SmileHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SMILE_FACE_DETECT_MESSAGE:
                LogExt.e(TAG, "onFaceDetection handleMessage SMILE_FACE_DETECT_MESSAGE ");
                detectCapture(msg.obj);
                break;
            case SMILE_FACE_CAPTURE_STATE_MESSAGE:
                LogExt.e(TAG, "onFaceDetection handleMessage SMILE_FACE_CAPTURE_STATE ");
                canDoSmileCapture = true;
                break;
            default:
            }
        }
    }

    /**
     * Both message kinds are cancelled so that neither a queued frame nor the delayed re-enable
     * can act after disarming.
     */
    private void resetState(){
        isWaitSmileCapture = false;
        mSmileHandler.removeMessages(SMILE_FACE_DETECT_MESSAGE);
        mSmileHandler.removeMessages(SMILE_FACE_CAPTURE_STATE_MESSAGE);
        canDoSmileCapture = false;
        goodFramesCount = 0;
        totalFramesCount = 0;
    }

}
