/*
 * Captures a burst of up to five frames and feeds them to the shared GroupShot engine, then opens
 * GroupShotActivity on the result. mGroupShotState moves IDLE → ATTACH_START when a session is
 * initialized, → ATTACH on the first captured frame, → ATTACH_END when capture stops, and back to
 * IDLE once the editor is launched or the module pauses. Frames arrive through processPicture,
 * either as JPEG data attached directly or as NV21 preview frames rotated and JPEG-encoded first.
 * A worker thread runs attach_end and the editor launch, then posts GROUP_SHOT_ATTACH_END_FINISH
 * so processChildEvent can clear the thread and dismiss the dialog.
 */
package com.talletia.camera.moduleview;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.jalravik.core.GroupShot;
import com.jalravik.core.GroupShotSingleton;
import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.ui.groupshot.GroupShotActivity;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.LogExt;

import java.io.ByteArrayOutputStream;

public class GroupShotModuleView extends ContinueCaptureModuleView {
    private final static String TAG = "CAM_GroupShotModuleView";
    /**
     * Child event id that decodeGroupShotPic sends when the worker finishes, handled in
     * processChildEvent.
     */
    private final static int GROUP_SHOT_ATTACH_END_FINISH = 120;
    private final int GROUP_SHOT_STATE_IDLE = 0;
    private final int GROUP_SHOT_STATE_ATTACH_START = 1;
    private final int GROUP_SHOT_STATE_ATTACH = 2;
    private final int GROUP_SHOT_STATE_ATTACH_END = 3;
    private final int NUM_GROUPSHOT_CAPTURE_PICTURE_MAX = 5;
    /**
     * Counts frames actually handed to mGroupShot.attach; null JPEG data is skipped, so it can
     * trail getCapturedNum.
     */
    private int mCurrentGroupShotNum = 0;
    /**
     * Volatile because gotoGroupShotPreview reads and writes it on the worker thread while the UI
     * thread changes it.
     */
    private volatile int mGroupShotState = GROUP_SHOT_STATE_IDLE;
    private GroupShot mGroupShot = null;
    /**
     * Non-null from the start of the decode until processChildEvent handles the finish event;
     * while set, no new session can start.
     */
    private Thread mGroupShotThread = null;
    /**
     * Orientation captured when the session starts; frame rotation and the editor's width and
     * height all use this value, not the live mOrientation.
     */
    private int mGroupShotOrientation = 0;
    private int mGroupShotFaceNum = 10;

    @Override
    public void initModuleView(CameraActivity activity, View moduleRootView) {
        super.initModuleView(activity, moduleRootView);
        setMaxCaptureNum(NUM_GROUPSHOT_CAPTURE_PICTURE_MAX);
        showPictureNumTextView(false);
        if (mGroupShot == null) {
            mGroupShot = GroupShotSingleton.getInstance();
        }

    }

    @Override
    public void shutterModuleButtonFocus(boolean toStartOrStop) {
        // do nothing and return
        return;
    }

    @Override
    public void shutterModuleButtonClick(int buttonID) {
        LogExt.v(TAG, "shutterModuleButtonClick, mGroupShotState = " + mGroupShotState);
        LogExt.v(TAG, "shutterModuleButtonClick, mGroupShotThread = " + mGroupShotThread);

        // A new session needs both the idle state and a cleared worker thread, so a second burst
        // cannot begin while the previous one is still decoding.
        if (mGroupShotState == GROUP_SHOT_STATE_IDLE && mGroupShotThread == null) {
            DialogManager.getInstance().showProgressDialog(mActivity, mModuleRootView, -1,
                    mActivity.getString(R.string.phote_clear_start_msg));
            // Reset here because processPicture only increments it and gotoGroupShotPreview reads
            // it as the picture count.
            mCurrentGroupShotNum = 0;

            startContinueCapture();
        }
    }

    @Override
    public void pauseModuleBeforeSuper() {
        LogExt.v(TAG, "pauseModuleBeforeSuper, mGroupShotState = " + mGroupShotState);
        super.pauseModuleBeforeSuper();
        // Calls the superclass stop directly, so the waiting dialog and the ATTACH_END state set
        // by this class's override are skipped.
        if (isContinueCaptureStarted()) {
            super.stopContinueCapture();
        }
        // A session cut short by pause still gets attach_end run on the worker. Since the state is
        // not ATTACH_END, gotoGroupShotPreview does not launch the editor for it.
        if (mGroupShotState == GROUP_SHOT_STATE_ATTACH_START
                || mGroupShotState == GROUP_SHOT_STATE_ATTACH) {
            startThreadForGroupShot();
        }
        // gotoGroupShotPreview holds the same monitor, so a decode already in ATTACH_END either
        // launches the editor before this reset or sees IDLE and skips the launch.
        synchronized (this) {
            mGroupShotState = GROUP_SHOT_STATE_IDLE;
        }
    }

    @Override
    public boolean pressModuleKeyDown(int keyCode) {
        LogExt.v(TAG, "pressModuleKeyDown, keyCode = " + keyCode);
        LogExt.v(TAG, "pressModuleKeyDown, mGroupShotState = " + mGroupShotState);

        // The back key is swallowed during any non-idle phase, so a burst or its decode cannot be
        // left by going back.
        if (keyCode == KeyEvent.KEYCODE_BACK && mGroupShotState != GROUP_SHOT_STATE_IDLE) {
            return true;
        } else {
            return super.pressModuleKeyDown(keyCode);
        }
    }

    @Override
    protected void startContinueCapture() {
        if (mGroupShot != null) {
            LogExt.v(TAG, "startContinueCapture");
            // Any earlier engine session is finished before a new initialize.
            mGroupShot.finish();
            // Without camera parameters there are no sizes to size the session. This returns
            // before super.startContinueCapture, so nothing is captured and the state stays IDLE.
            if (null == mCameraParameter) {
                return;
            }
            Camera.Size mGroupShotSizeParameter = mCameraParameter.getPictureSizeParameter();
            // One device brand takes the picture size, and all others take the preview size that
            // processPicture's preview branch also encodes.
            if (Build.BRAND.equals("ZTE")) {

                mGroupShotSizeParameter = mCameraParameter.getPictureSizeParameter();
            } else {
                mGroupShotSizeParameter = mCameraParameter.getPreviewSizeParameter();

            }
            mGroupShotOrientation = mOrientation;
            // At 0 and 180 degrees the preview frames are rotated by 90 degrees in processPicture,
            // so width and height are swapped here to match. For example, a 1280x720 size is
            // initialized as 720 wide and 1280 high.
            if (mGroupShotOrientation == 0 || mGroupShotOrientation == 180) {
                mGroupShot.initialize(NUM_GROUPSHOT_CAPTURE_PICTURE_MAX, mGroupShotFaceNum,
                        mGroupShotSizeParameter.height, mGroupShotSizeParameter.width);
            } else {
                mGroupShot.initialize(NUM_GROUPSHOT_CAPTURE_PICTURE_MAX, mGroupShotFaceNum,
                        mGroupShotSizeParameter.width, mGroupShotSizeParameter.height);
            }
            mGroupShot.attach_start(1);
            // Set only after initialize and attach_start, so processPicture's ATTACH transition
            // happens only on an initialized session.
            mGroupShotState = GROUP_SHOT_STATE_ATTACH_START;
        }
        super.startContinueCapture();
    }

    @Override
    protected void stopContinueCapture() {
        DialogManager.getInstance().showWaitingDialog(mActivity, mModuleRootView, -1,
                mActivity.getString(R.string.whiteboard_processing));
        super.stopContinueCapture();
        // ATTACH_END is what allows gotoGroupShotPreview to launch the editor once the worker has
        // run attach_end.
        mGroupShotState = GROUP_SHOT_STATE_ATTACH_END;
        startThreadForGroupShot();
    }

    @Override
    public int processPicture(int callbackType, byte[] data) {
        LogExt.v(TAG, "processPicture, callbackType:" + callbackType + ",getCapturedNum:"
                + getCapturedNum());
        if (callbackType == ModuleListener.PIC_CALLBACK_TYPE_JPEG) {
            // Progress advances 20 per frame: the fifth frame gives 100.
            DialogManager.getInstance().updateProgressDialog(getCapturedNum() * 20);
            // Frames beyond the maximum of five are dropped without being attached.
            if (getCapturedNum() <= getMaxCaptureNum()) {

                // The first frame of the burst moves the state from ATTACH_START to ATTACH.
                if (getCapturedNum() == 1) {
                    mGroupShotState = GROUP_SHOT_STATE_ATTACH;
                }
                if (data != null) {
                    mCurrentGroupShotNum++;
                    LogExt.v(TAG, "processPicture, mCurrentGroupShotNum = "
                            + mCurrentGroupShotNum);
                    int ret = mGroupShot.attach(data);
                    LogExt.d(TAG, "processPicture, attach, result = " + ret);
                }
            }
        } else if (callbackType == ModuleListener.PIC_CALLBACK_TYPE_PREVIEW) {
            LogExt.e("GroupShotTrace", "the now callback type is preview+++++++++");
            // Unlike the JPEG branch, the superclass also processes preview frames before they are
            // attached here.
            super.processPicture(callbackType, data);
            DialogManager.getInstance().updateProgressDialog(getCapturedNum() * 20);
            if (getCapturedNum() <= getMaxCaptureNum()) {
                if (getCapturedNum() == 1) {
                    mGroupShotState = GROUP_SHOT_STATE_ATTACH;
                }
                int iWidth = mCameraParameter.getPreviewSizeParameter().width;
                int iHeight = mCameraParameter.getPreviewSizeParameter().height;

                LogExt.e("GroupShotTrace", "int Try,  =====");
                // Rotation output buffer; an NV21 frame rotated by 90 degrees has the same byte
                // count, width × height × 3 / 2.
                byte[] data2 = new byte[data.length];
                YuvImage yuvimage = null;
                // preview frames are rotated to match the session's orientation before encoding
                if (mGroupShotOrientation == 0) {
                    rotateRight(data, iWidth, iHeight, data2);
                    // After a 90-degree turn the frame's width and height trade places, e.g.
                    // 1280x720 becomes 720x1280, matching the session size set in
                    // startContinueCapture.
                    int temple = iWidth;
                    iWidth = iHeight;
                    iHeight = temple;
                    yuvimage = new YuvImage(data2, ImageFormat.NV21, iWidth, iHeight, null);
                } else if (180 == mGroupShotOrientation) {
                    rotateLeft(data, iWidth, iHeight, data2);
                    int temple = iWidth;
                    iWidth = iHeight;
                    iHeight = temple;
                    yuvimage = new YuvImage(data2, ImageFormat.NV21, iWidth, iHeight, null);
                } else {
                    yuvimage = new YuvImage(data, ImageFormat.NV21, iWidth, iHeight, null);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encodes the whole frame at JPEG quality 100, since the engine is fed JPEG bytes
                // in both branches.
                yuvimage.compressToJpeg(new Rect(0, 0, iWidth, iHeight), 100, baos);
                if (baos.toByteArray() != null) {
                    mCurrentGroupShotNum++;
                    LogExt.e("GroupShotTrace", "processPicture, mCurrentGroupShotNum = "
                            + mCurrentGroupShotNum);
                    int ret = mGroupShot.attach(baos.toByteArray());
                    LogExt.d("GroupShotTrace", "processPicture, attach, result = " + ret);

                }
            }
        }

        // Returns 0 for every callback type.
        return 0;
    }

    /**
     * NV21 layout: a full-resolution Y plane, then width × height / 2 bytes of interleaved chroma
     * pairs at half resolution. Width and height must be even, and tempData must be at least as
     * long as bs.
     */
    private static void rotateRight(byte[] bs, int width, int height, byte[] tempData) {
        // rotate an NV21 frame 90 degrees clockwise into tempData
        int i, j;
        int src, des;
        int UVOffset = width * height;

        // Y pixels
        for (j = 0; j < height; j++) {
            // Source pixel (row j, column i) goes to output row i, column height − 1 − j; the
            // output row stride is height. For example, with width 4 and height 2, source index 0
            // lands at 1, then 3, 5 and 7.
            src = j * width;
            des = height - j - 1;
            for (i = 0; i < width; i++) {
                tempData[des] = bs[src];
                src++;
                des += height;
            }
        }
        // UV pixels
        for (j = 0; j < height / 2; j++) {
            // Chroma rows are width bytes wide. Each two-byte pair at column i of row j moves to
            // output chroma row i, pair column height/2 − 1 − j, hence the start height − 2j − 2.
            src = j * width;
            des = height - j * 2 - 2;
            for (i = 0; i < width / 2; i++) {
                tempData[UVOffset + des] = bs[UVOffset + src];
                tempData[UVOffset + des + 1] = bs[UVOffset + src + 1];
                src += 2;
                // Each step down one output chroma row adds the new row width, height bytes.
                des += height;
            }
        }

    }

    private static void rotateLeft(byte[] bs, int width, int height, byte[] tempData) {
        // rotate an NV21 frame 90 degrees counterclockwise into tempData
        int i, j;
        int src, des;
        int UVOffset = width * height;

        // Y pixels
        for (j = 0; j < height; j++) {
            // Source pixel (row j, column i) goes to output row width − 1 − i, column j. For
            // example, with width 4 and height 2, source index 0 lands at 3 × 2 + 0 = 6 and index
            // 1 at 4.
            src = j * width;
            des = (width - 1) * height + j;
            for (i = 0; i < width; i++) {
                tempData[des] = bs[src];
                src++;
                des -= height;
            }
        }
        // UV pixels
        for (j = 0; j < height / 2; j++) {
            src = j * width;
            // Each chroma pair at column i of row j goes to output chroma row width/2 − 1 − i,
            // pair column j; the walk starts at the last output chroma row and moves up by height
            // bytes.
            des = (width / 2 - 1) * height + j * 2;
            for (i = 0; i < width / 2; i++) {
                tempData[UVOffset + des] = bs[UVOffset + src];
                tempData[UVOffset + des + 1] = bs[UVOffset + src + 1];
                src += 2;
                des -= height;
            }
        }

    }

    @Override
    protected void savePictureOver() {
        // needn't do anything
    }

    @Override
    protected void processChildEvent(int eventID) {
        LogExt.v(TAG, "processChildEvent, eventID:" + eventID);
        switch (eventID) {
        case GROUP_SHOT_ATTACH_END_FINISH:
            // Clearing the thread here, after the decode reports back, is what lets
            // shutterModuleButtonClick start the next session.
            mGroupShotThread = null;
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
            // Closes the waiting dialog shown by stopContinueCapture, or the progress dialog if
            // the stop came from a pause.
            DialogManager.getInstance().dismissDialog();
            break;

        default:
            break;
        }
    }

    private void startThreadForGroupShot() {
        LogExt.d(TAG, "startThreadForGroupShot, mGroupShotState:" + mGroupShotState
                + ",mGroupShotThread:" + mGroupShotThread);
        // With a worker already set this does nothing, so a pause after stopContinueCapture does
        // not run a second decode.
        if (mGroupShotThread == null) {
            mGroupShotThread = new Thread() {
                @Override
                public void run() {
                    decodeGroupShotPic();
                }
            };
            if (mGroupShotThread != null) {
                mGroupShotThread.start();
            } else {
                decodeGroupShotPic();
            }
        }
    }

    public synchronized void gotoGroupShotPreview() {
        LogExt.d(TAG, "gotoGroupShotPreview, mGroupShotState:" + mGroupShotState);
        // Launches only for a session that ended through stopContinueCapture; a pause or an
        // earlier launch leaves the state elsewhere, and nothing happens.
        if (mCameraParameter != null && mGroupShotState == GROUP_SHOT_STATE_ATTACH_END) {
            Camera.Size mSize = mCameraParameter.getPictureSizeParameter();
            // Same size choice as startContinueCapture, so the editor gets the dimensions the
            // engine was initialized with.
            if (Build.BRAND.equals("ZTE")) {
                mSize = mCameraParameter.getPictureSizeParameter();
            } else {
                mSize = mCameraParameter.getPreviewSizeParameter();

            }
            int picNum = mCurrentGroupShotNum;
            // For example, if six frames were counted, the editor is still told five, the session
            // maximum.
            if (mCurrentGroupShotNum > NUM_GROUPSHOT_CAPTURE_PICTURE_MAX) {
                picNum = NUM_GROUPSHOT_CAPTURE_PICTURE_MAX;
            }
            Intent intent = new Intent(mActivity.getApplicationContext(), GroupShotActivity.class);

            // Same swap as startContinueCapture: a 1280x720 size at 0 or 180 degrees is sent as
            // width 720, height 1280.
            if (mGroupShotOrientation == 0 || mGroupShotOrientation == 180) {
            intent.putExtra("key_image_width", mSize.height);
            intent.putExtra("key_image_height", mSize.width);
            } else {
            intent.putExtra("key_image_width", mSize.width);
            intent.putExtra("key_image_height", mSize.height);
            }

            intent.putExtra("key_shot_num", picNum);
            LogExt.v(TAG, "gotoGroupShotPreview Editor");
            mActivity.startActivity(intent);
            mGroupShotState = GROUP_SHOT_STATE_IDLE;
        }
    }

    /**
     * Runs on the worker thread: attach_end, then the editor launch, then the finish event.
     * Because of this order, the thread reference is cleared only after the launch attempt.
     */
    private void decodeGroupShotPic() {
        int ret = mGroupShot.attach_end();
        LogExt.d(TAG, "decodeGroupShotPic, attach_end, result=" + ret);
        gotoGroupShotPreview();
        sendEventToParent(GROUP_SHOT_ATTACH_END_FINISH, 0);
    }

}
