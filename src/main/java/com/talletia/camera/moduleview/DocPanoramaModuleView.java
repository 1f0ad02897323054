/*
 * Runs a document panorama capture inside the camera module. The shutter toggles between
 * viewfinder and mosaic states by posting START_PANORAMA or STOP_PANORAMA to a handler.
 * startCapture opens a PanoramaDemo handle and gives the camera a single preview buffer. Each
 * preview frame only posts PDEMO_MSG_PANNING_PROGRESS; the handler feeds currentFrame to
 * panoramaProcess, counts key frames, moves the progress view and returns the buffer. On finish,
 * error or stop, panoramaFinish detaches the callback, then a JPEG mosaic is saved on a background
 * thread or the handle is destroyed, and stopCapture restores the viewfinder UI. panoramaHandle,
 * isLast, keyFrameCount and mCaptureState carry the state shared by these steps.
 */
package com.talletia.camera.moduleview;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.ui.docpanorama.DocLayoutValue;
import com.talletia.camera.ui.docpanorama.DocPanoramaProgress;
import com.talletia.camera.ui.docpanorama.PanoramaRotateImageToast;
import com.talletia.camera.ui.docpanorama.PanoramaRotateTextToast;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.CameraSound;
import com.talletia.camera.util.FileSaver;
import com.talletia.camera.util.LogExt;

import doc.demo.panorama.PanoramaDemo;

import java.io.ByteArrayOutputStream;

/**
 * Implements Camera.PreviewCallback so the camera calls onPreviewFrame once for each filling of
 * the buffer registered in startCapture.
 */
public class DocPanoramaModuleView extends ModuleView implements
        Camera.PreviewCallback {
    private static final String TAG = "CAM_DocPanoramaModuleView";
    /**
     * Return code for a plain successful panoramaProcess call; 0 is also the value panoramaHandle
     * holds when no library instance exists.
     */
    private static final int GTS_OK = 0;

    private static final int CAPTURE_STATE_VIEWFINDER = 0;
    private static final int CAPTURE_STATE_MOSAIC = 1;
    /**
     * CAPTURE_STATE_VIEWFINDER while idle, CAPTURE_STATE_MOSAIC from startCapture until
     * stopCapture or reset; the shutter, back key, pause and stop paths all branch on it.
     */
    private int mCaptureState;

    DocLayoutValue mProgressLayoutValue = new DocLayoutValue();

    /**
     * Shutter, stop and frame events all go through this handler, so panorama processing and UI
     * updates run one at a time on the handler's looper.
     */
    private final Handler mMainHandler = new MainHandler();

    /**
     * True between a successful panoramaInit and panoramaFinish; progress messages arriving while
     * it is false only return the buffer to the camera.
     */
    boolean isPanning = false;
    private float mfAngle = 0f;

    boolean portrait = true; // represent the device has same orientation with
                             // camera sensor
    boolean portraitAtStart;
    /**
     * Preview format read in setupPreview and reused in generateFinalMosaic as the YuvImage format
     * of the library result.
     */
    int frameFormat;

    public static final int LFS_DIRECTION_RIGHT = 17;
    public static final int LFS_DIRECTION_DOWN = 18;
    public static final int LFS_DIRECTION_LEFT = 33;
    public static final int LFS_DIRECTION_UP = 34;
    public static final int LFS_DIRECTION_AUTO = 0;

    /****** Error Code in DOC *****/
    private static final int LFSS_ADDED = 1;
    /**
     * Key frames accepted in the current capture: exactly 2 triggers the direction check, 3 or
     * more makes the finish and error paths save a mosaic, and 0 makes STOP_PANORAMA do nothing.
     */
    int keyFrameCount = 0;

    /**
     * The only callback buffer handed to the camera; frames land here and panoramaProcess reads it
     * directly.
     */
    byte[] currentFrame;
    DocPanoramaProgress progressView;
    public float[] values = new float[3];

    private PanoramaRotateTextToast mStartCaptureToast = null;
    private PanoramaRotateImageToast mImgToast = null;

    static final int PDEMO_MSG_PANNING_FINISHED = 105;
    static final int PDEMO_MSG_PANNING_PROGRESS = 106;
    static final int PDEMO_MSG_PANNING_ERROR = 107;
    static final int PDEMO_MSG_SHUTTER = 108;
    static final int PDEMO_MSG_DLGCLOSE = 109;
    static final int START_PANORAMA = 110;
    static final int STOP_PANORAMA = 111;

    static final int UI_VERSION = 4;
    private int mPreviewWidth;
    private int mPreviewHeight;

    private Camera.Size mOldPreviewSize = null;
    private boolean mMosaicFrameProcessorInitialized;
    private boolean mCancelCapture = false;

    /**
     * Adds delta to mfAngle, or zeroes it when reset is true, and returns it scaled by 100 and
     * truncated, e.g. 0.257 gives 25. Synchronized so the read-modify-write of mfAngle is not
     * interleaved.
     */
    private synchronized int updateAngle(float delta, boolean reset) {
        int leap = 0;

        if (reset) {
            mfAngle = 0f;
        } else {
            mfAngle += delta;
        }
        leap = (int) (mfAngle * 100);

        return leap;
    }

    private volatile boolean mThreadRunning;
    /**
     * 0 means no library instance; set by panoramaInit and cleared only by panoramaDestroy, which
     * the save thread calls too.
     */
    private volatile int panoramaHandle; // to identify a panorama library instance

    /**
     * Passed to panoramaProcess as its end flag: 0 right after panoramaInit, 1 once stopping,
     * pausing or saving begins.
     */
    private int isLast; // set end flag

    /**
     * Guards setupPreview so preview size and buffer are read once per capture session; cleared on
     * init, deinit and pause so the next capture reads them again.
     */
    private boolean mbInit = false;

    /**
     * Orientation compensation taken when a capture starts; it picks the allowed pan axis in
     * processDirection and the hint animations.
     */
    private int mOrientationWhenStartCapture = 0;

    @Override
    public void initModuleView(CameraActivity activity, View moduleRootView) {
        super.initModuleView(activity, moduleRootView);
        createContentView();

        mbInit = false;
        sendEventToControler(17, 0);
    }

    @Override
    public void deinitModuleView(boolean forQuickMoudleSwitch) {
        mbInit = false;
        sendEventToControler(18, 0);
    }

    @Override
    public void shutterModuleButtonFocus(boolean pressed) {
        return;
    }

    @Override
    public void shutterModuleButtonClick(int buttonID) {
        mCancelCapture = false;
        switch (mCaptureState) {
        case CAPTURE_STATE_VIEWFINDER: {
            mMainHandler.sendEmptyMessage(START_PANORAMA);
        }
            break;
        case CAPTURE_STATE_MOSAIC: {
            mMainHandler.sendEmptyMessage(STOP_PANORAMA);
        }
            break;
        }
        return;
    }

    @Override
    public void resumeModuleAfterSuper() {
        super.resumeModuleAfterSuper();

        mCaptureState = CAPTURE_STATE_VIEWFINDER;
        mCancelCapture = false;
    }

    @Override
    public void pauseModuleBeforeSuper() {
        if (mCaptureState == CAPTURE_STATE_MOSAIC) {
            panoramaDestroy();

            isLast = 1;
            panoramaFinish();
        }

        super.pauseModuleBeforeSuper();
    }

    @Override
    public void pauseModuleAfterSuper() {
        if (mCaptureState == CAPTURE_STATE_MOSAIC) {
            stopCapture(true);
            reset();
        }

        clearMosaicFrameProcessorIfNeeded();

        mbInit = false;
        super.pauseModuleAfterSuper();
    }

    @Override
    public boolean pressModuleKeyDown(int keyCode) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCaptureState == CAPTURE_STATE_MOSAIC) {
                handled = true;
                mCancelCapture = true;
                mMainHandler.sendEmptyMessage(STOP_PANORAMA);
            }
        }

        if (!handled) {
            handled = super.pressModuleKeyDown(keyCode);
        }

        return handled;
    }

    @Override
    public void adjustModuleViewForRecord(boolean isForRecord) {
        super.adjustModuleViewForRecord(isForRecord);
        if (isForRecord) {
            sendEventToControler(18, 0);
        } else {
            sendEventToControler(17, 0);
        }

    }

    private void setupPreview() {
        // Reads preview size and format from the camera parameters and sizes currentFrame; runs
        // only while mbInit is false, before the first capture after init or pause.
        if (null != mCameraParameter) {
            mOldPreviewSize = mCameraParameter.getPreviewSizeParameter();

            if (null != mOldPreviewSize) {
                LogExt.v(TAG, "Preview size.width*size.height:" + mOldPreviewSize.width + "*" + mOldPreviewSize.height);
            }

            frameFormat = mCameraParameter.getPreviewFormatParameter();

            // These sizes set the buffer below: a 1280x720 preview gives 1280*720*2 = 1,843,200
            // bytes.
            mPreviewWidth = mOldPreviewSize.width;
            mPreviewHeight = mOldPreviewSize.height;

            // each pixel is represented by 2 bytes, especially in YUV
            // format
            currentFrame = new byte[mPreviewWidth * mPreviewHeight * 2];
            // Layout values take height first, the same swap startCapture uses for the library and
            // progress view.
            mProgressLayoutValue.init(mPreviewHeight, mPreviewWidth);
        }
    }

    private void createContentView() {
        // Inflates the panorama layout into the module root, gives the progress view the handler,
        // its hint strings and control heights.
        if (mModuleRootView != null) {
            mActivity.getLayoutInflater().inflate(
                    R.layout.c_docpanorama_photo_module_view,
                    (ViewGroup) mModuleRootView, true);

            progressView = (DocPanoramaProgress) mModuleRootView.findViewById(R.id.pano_progress_bar);
            if (progressView == null) {
               LogExt.e(TAG, "progressView is null");
               return;
            }
            progressView.setHandler(mMainHandler);

            // Orientation here only seeds the progress view; startCapture reads it again at the
            // start of each capture.
            mOrientationWhenStartCapture = mOrientationCompensation;
            progressView.setPhoneAngle(mOrientationWhenStartCapture);

            String start_warn = mActivity.getString(R.string.doc_panorama_start_warn);
            String capturingWarn = mActivity.getString(R.string.doc_panorama_capturing_warn);
            String tooUpWarn = mActivity.getString(R.string.doc_panorama_too_up_warn);
            String tooDownWarn = mActivity.getString(R.string.doc_panorama_too_down_warn);
            String tooFastWarn = mActivity.getString(R.string.doc_panorama_too_fast_warn);

            progressView.setToastStr(start_warn, capturingWarn, tooUpWarn,
                    tooDownWarn, tooFastWarn);
            progressView.setControlHeight(
                    mProgressLayoutValue.getTopCtlHeight(),
                    mProgressLayoutValue.getBottomCtlHeight());
        }

    }

    private void startCapture() {
        if (!mbInit) {
            setupPreview();
            mbInit = true;
        }
        // State and shutter icon switch to capturing before the handle check, so a start that
        // finds a live handle still leaves mosaic state.
        mCaptureState = CAPTURE_STATE_MOSAIC;
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 1);
        sendEventToControler(ModuleListener.MODULE_COMMAND_CHANGE_PHOTO_BUTTON_PIC,
                R.drawable.ic_btm_shutter_stop);
        CameraSound.getInstance(mActivity).play(4,
                0);
        // a leftover handle means a capture is still running
        if (panoramaHandle != GTS_OK) {
            isLast = 1;
            return;
        }

        mOrientationWhenStartCapture = mOrientationCompensation;
        progressView.setPhoneAngle(mOrientationWhenStartCapture);

        toastStartCapture();

        // The raw buffer is three times the preview in each axis with axes swapped, e.g. a
        // 1280x720 preview gives 2160x3840.
        final int rawBufferWidth = 3 * mPreviewHeight;
        final int rawBufferHeight = 3 * mPreviewWidth;

        // initialize the view
        progressView.reset(mPreviewHeight, mPreviewWidth, rawBufferWidth,
                rawBufferHeight, mStartCaptureToast, mProgressLayoutValue);

        progressView.setVisibility(View.VISIBLE);
        progressView.startCapture();

        // The library sees the preview rotated: its height is the sensor width and its width the
        // sensor height.
        final int previewHeight = mPreviewWidth;
        final int previewWidth = mPreviewHeight;
        final int previewSurfaceWidth = progressView.getPanoramaWidth();
        final int previewSurfaceHeight = progressView.getPanoramaWidth();

        // panoramaInit returns 0 on failure, which is routed to the error path; isLast is zeroed
        // before that check either way.
        panoramaHandle = PanoramaDemo.panoramaInit(previewHeight, previewWidth,
                previewSurfaceHeight, previewSurfaceWidth, 0, false);
        isLast = 0;
        if (panoramaHandle == 0) {
            mMainHandler.sendEmptyMessage(PDEMO_MSG_PANNING_ERROR);
            return;
        } else {
            progressView.setPanning(true);

            isPanning = true;
            portraitAtStart = portrait;
            keyFrameCount = 0;

            // With setPreviewCallbackWithBuffer the camera only fills buffers passed to
            // addCallbackBuffer and uses each one once, so currentFrame must be re-added after
            // every processed frame or frames stop arriving.
            if (null != mCameraDevice) {
                mCameraDevice.setPreviewCallbackWithBuffer(this);
                mCameraDevice.addCallbackBuffer(this.currentFrame);
            }
        }
    }

    private void stopCapture(boolean removeFile) {
        // Does nothing without a camera device; otherwise raises the end flag if a handle is live,
        // releases both toasts, hides the progress view and returns to the viewfinder state and
        // icon.
        if (null != mCameraDevice) {
            if (panoramaHandle != 0) {
                isLast = 1;
            }
            progressView.stopCapture();
            if (null != mStartCaptureToast) {
                mStartCaptureToast.release();
                mStartCaptureToast = null;
            }

            if (null != mImgToast) {
                mImgToast.release();
                mImgToast = null;
            }
            progressView.setVisibility(View.GONE);
            mCaptureState = CAPTURE_STATE_VIEWFINDER;
            sendEventToControler(ModuleListener.MODULE_COMMAND_CHANGE_PHOTO_BUTTON_PIC,
                    R.drawable.ic_bg_camera);
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 1);
        }
    }

    private void panoramaFinish() {
        // Detaching the callback stops new progress messages; clearing isPanning makes any already
        // queued ones just return the buffer.
        if (null != mCameraDevice) {
            mCameraDevice.setPreviewCallbackWithBuffer(null);
        }
        progressView.reset_bitmap();

        isPanning = false;
        progressView.setPanning(false);
        progressView.invalidate();
    }

    private void panoramaFinished() {
        // Three or more key frames start a background save; fewer just destroy the handle. The
        // sound and the return to the viewfinder happen at once, before any save ends. While a
        // save still runs, its handle is left to it.
        boolean isHighRes = (keyFrameCount >= 3);

        if (panoramaHandle != 0 && !mThreadRunning) {
            if (isHighRes) {
                isLast = 1;

                DialogManager.getInstance().showWaitingDialog(mActivity, null,
                        -1,
                        mActivity.getString(R.string.now_saving));
                saveHighResMosaic();
            } else {
                panoramaDestroy();
            }
        }

        CameraSound.getInstance(mActivity).play(4,
                0);
        stopCapture(false);
        reset();
    }

    private void processDirection(int dir) {
        // Capture started at 90 or 270 degrees accepts only left or right pans, at 0 or 180 only
        // up or down; a pan on the other axis ends capture through the error path, e.g. start at
        // 90 with LFS_DIRECTION_UP.
        if (mOrientationWhenStartCapture != 0 && mOrientationWhenStartCapture != 180) {
            if ((dir == LFS_DIRECTION_DOWN) || (dir == LFS_DIRECTION_UP)) {
                panoramaFinish();
                mMainHandler.sendEmptyMessage(PDEMO_MSG_PANNING_ERROR);
                return;
            }
        } else if ((dir == LFS_DIRECTION_RIGHT) || (dir == LFS_DIRECTION_LEFT)) {
            panoramaFinish();
            mMainHandler.sendEmptyMessage(PDEMO_MSG_PANNING_ERROR);
            return;
        }
        progressView.setDirection(dir);

    }

    private void toastStartCapture() {
        // Builds the animated image hint for the start orientation and the start text toast; the
        // image toast is also given to the progress view, and stopCapture releases both.
        mImgToast = new PanoramaRotateImageToast(mActivity,
                mOrientationWhenStartCapture, mProgressLayoutValue);
        mImgToast.setAnimRes();

        if (mOrientationWhenStartCapture != 0 && mOrientationWhenStartCapture != 180) {
            mImgToast.animAllLandscapeEnable();
        } else {
            mImgToast.animAllPortraitEnable();
        }
        mImgToast.show();
        progressView.setImgToast(mImgToast);

        mStartCaptureToast = new PanoramaRotateTextToast(
                mActivity,
                mActivity.getString(R.string.doc_panorama_start_warn),
                mOrientationWhenStartCapture, mProgressLayoutValue);
        mStartCaptureToast.show();
    }

    public void saveHighResMosaic() {

        if (mCancelCapture) {
            panoramaDestroy();
            mCancelCapture = false;
            DialogManager.getInstance().dismissDialog();
            LogExt.i(TAG, "saveHighResMosaic be canceled");
            return;
        }

        runBackgroundThread(new Thread() {

            @Override
            public void run() {
                MosaicJpeg jpeg = generateFinalMosaic();
                if (jpeg == null) {
                    LogExt.i(TAG, "saveHighResMosaic jpgdata is null");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().dismissDialog();
                        }
                    });
                } else {
                    sendPictureToControler(jpeg.data, jpeg.width, jpeg.height,
                            null, FileSaver.PICTURE_DATA_FORMAT_JPEG_DOC,
                            3);

                }

                panoramaDestroy();
                mThreadRunning = false;
            }
        });
    }

    private void runBackgroundThread(Thread thread) {
        // mThreadRunning is set before start so clearMosaicFrameProcessorIfNeeded sees the save as
        // running from the first moment.
        mThreadRunning = true;
        thread.start();
    }

    /**
     * Holds the encoded JPEG bytes with the mosaic pixel size for sendPictureToControler.
     */
    private class MosaicJpeg {
        public MosaicJpeg(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public final byte[] data;
        public final int width;
        public final int height;
    }

    private void reset() {
        mCaptureState = CAPTURE_STATE_VIEWFINDER;
    }

    private void clearMosaicFrameProcessorIfNeeded() {
        // The flag is cleared only while paused and with no save thread running.
        if (mModulePaused && !mThreadRunning && mMosaicFrameProcessorInitialized) {
            mMosaicFrameProcessorInitialized = false;
        }
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // other messages are ignored
            switch (msg.what) {
            case PDEMO_MSG_PANNING_FINISHED:
                panoramaFinished();
                break;

            case PDEMO_MSG_PANNING_PROGRESS:
                // Frames arriving while paused are dropped without returning the buffer.
                if (mModulePaused) {
                    return;
                }

                if (!isPanning) {
                    if (null != mCameraDevice) {
                        mCameraDevice.addCallbackBuffer(currentFrame);
                    }
                    return;
                }

                int angle = 0;
                int ret;
                int[] panoOffset = new int[2];
                int[] panoramaSize = new int[2];
                // Read before any key-frame reset on this frame, so it is the value accumulated
                // since the last key frame.
                angle = updateAngle(0f, false);
                if (panoramaHandle == 0) {
                    mMainHandler.sendEmptyMessage(PDEMO_MSG_PANNING_ERROR);
                    break;
                }

                // Reaching the view's maximum angle ends the pan as a finish, not an error.
                if (progressView.isOverMaxAngle()) {
                    panoramaFinish();
                    mMainHandler.sendEmptyMessage(PDEMO_MSG_PANNING_FINISHED);
                    return;
                }

                ret = PanoramaDemo.panoramaProcess(panoramaHandle,
                        currentFrame, mPreviewWidth, mPreviewHeight,
                        panoramaSize, panoOffset, isLast, angle);

                // 0 and LFSS_ADDED mean keep going; any other positive code ends as finished, a
                // negative one as an error, with panoramaFinish first so no more frames are
                // processed.
                if (ret != GTS_OK && LFSS_ADDED != ret) {
                    panoramaFinish();
                    if (ret > 0) {
                        // Succeed!
                        mMainHandler.sendEmptyMessage(PDEMO_MSG_PANNING_FINISHED);
                        break;
                    } else {
                        // call panoramaGetErrorStr to get the error string.
                        mMainHandler.sendEmptyMessage(PDEMO_MSG_PANNING_ERROR);
                        break;
                    }
                }
                int directionValue = PanoramaDemo
                        .panoramaGetDirection(panoramaHandle);

                // The first successful frame becomes the first key frame and zeroes the angle;
                // later plain successes only move the view.
                if ((ret == GTS_OK) && (keyFrameCount == 0)) {
                    keyFrameCount++;
                    updateAngle(0f, true);
                    progressView.addKeyFrame(currentFrame);

                }

                // Each LFSS_ADDED result is one more key frame, e.g. a first frame of 0 then one
                // LFSS_ADDED gives keyFrameCount 2, which triggers the direction check.
                if (LFSS_ADDED == ret) {
                    keyFrameCount++;
                }

                // Runs on every frame while the count is exactly 2, so the pan axis is checked
                // after the second key frame until a third arrives.
                if (keyFrameCount == 2) {
                    processDirection(directionValue);
                }
                // The view receives the library offsets swapped, with the second one negated.
                progressView.setOffset(-panoOffset[1], panoOffset[0]);

                if (LFSS_ADDED == ret) {
                    updateAngle(0f, true);
                    progressView.addKeyFrame(currentFrame);
                }

                progressView.invalidate();

                // Returning the buffer last keeps the camera from writing into currentFrame while
                // it is still being read above.
                if (null != mCameraDevice) {
                    mCameraDevice.addCallbackBuffer(currentFrame);
                }

                break;
            case PDEMO_MSG_PANNING_ERROR:
                LogExt.e(TAG, "PDEMO_MSG_PANNING_ERROR ="
                        + PanoramaDemo.panoramaGetErrorStr(GTS_OK));
                clearMosaicFrameProcessorIfNeeded();

                // An error still saves when 3 or more key frames exist, so a late failure keeps
                // what was captured.
                boolean isHighRes = (keyFrameCount >= 3);

                if (panoramaHandle != 0) {
                    if (isHighRes) {
                        isLast = 1;

                        DialogManager
                                .getInstance()
                                .showWaitingDialog(
                                        mActivity,
                                        null,
                                        -1,
                                        mActivity
                                                .getString(R.string.now_saving));
                        saveHighResMosaic();
                    } else {
                        panoramaDestroy();
                    }
                }

                CameraSound.getInstance(mActivity).play(
                        4, 0);
                stopCapture(false);

                reset();

                break;
            case PDEMO_MSG_SHUTTER:
                break;

            case START_PANORAMA:
                // A start while already capturing is ignored.
                if (mCaptureState == CAPTURE_STATE_MOSAIC) {
                    LogExt.i(TAG,
                            "mCaptureState == CAPTURE_STATE_MOSAIC");
                    return;
                } else {
                    startCapture();
                }

                break;
            case STOP_PANORAMA:

                // With no key frame, stop does nothing and capture keeps running; with 1 or 2,
                // panoramaFinished discards the result since it saves only from 3.
                isHighRes = (keyFrameCount > 0);
                if ((mCaptureState == CAPTURE_STATE_MOSAIC)) {
                    if (isHighRes) {
                        panoramaFinish();
                        panoramaFinished();

                    }
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * Returns null when no handle is live or the library gives no result, destroying the handle in
     * the latter case. The result is wrapped as a YuvImage in the preview format with the size
     * written into panoramaSize, then compressed whole to JPEG at quality 90.
     */
    public MosaicJpeg generateFinalMosaic() {
        MosaicJpeg mosaicJpeg = null;

        if (panoramaHandle != 0) {
            int[] panoramaSize = new int[2];
            LogExt.i(TAG, "1 showFinalMosaic ="+ System.currentTimeMillis());
            byte[] jpegData = PanoramaDemo.panoramaResult(panoramaHandle,
                    panoramaSize, true);
            LogExt.i(TAG, "2 showFinalMosaic =" + System.currentTimeMillis());
            if (jpegData != null) {
                LogExt.i(TAG, "panoramaResult is not empty,width="
                        + panoramaSize[0] + "hight=" + panoramaSize[1]);
                // YUV format
                YuvImage outImage = new YuvImage(jpegData, frameFormat,
                        panoramaSize[0], panoramaSize[1], null);
                final ByteArrayOutputStream jpgdata = new ByteArrayOutputStream();
                final Rect rect = new Rect(0, 0, panoramaSize[0],
                        panoramaSize[1]);
                outImage.compressToJpeg(rect, 90, jpgdata);

                mosaicJpeg = new MosaicJpeg(jpgdata.toByteArray(),
                        panoramaSize[0], panoramaSize[1]);
            } else {
                LogExt.i(TAG, "panoramaResult is null");
                panoramaDestroy();
                return mosaicJpeg;

            }
        }

        return mosaicJpeg;
    }

    @Override
    public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {

        // The frame is already in currentFrame, the only buffer handed to the camera, so only a
        // message is posted and the work runs on the handler's thread.
        if (data != null) {
            mMainHandler.sendEmptyMessage(PDEMO_MSG_PANNING_PROGRESS);
        }

    }

    /**
     * Divides the angle by 3132/mPreviewHeight and truncates, e.g. with mPreviewHeight 720 the
     * divisor is 4.35 and angle 100 gives 22.98, returned as 22.
     */
    int angle_to_pixels(int angle) {
        float FOV = 3132f;
        float div = FOV / mPreviewHeight;
        float pos = (angle / div);
        int pixels = (int) pos;
        return pixels;
    }

    private synchronized void panoramaDestroy() {
        if (panoramaHandle != 0) {
            PanoramaDemo.panoramaDestroy(panoramaHandle);
        }
        panoramaHandle = 0; // avoid destroying the handle repeatedly
    }

}
