/*
 * Renders the camera preview on its own looper thread with OpenGL ES: the main camera's
 * SurfaceTexture fills the window, and a second front-camera texture can be overlaid in a chosen
 * shape and position. Most control arrives as RenderHandler messages, and each camera frame is
 * reported through onFrameAvailable, queued as a frame message and drawn by draw() on this thread.
 * The same draw path also feeds a TextureMovieEncoder while recording. Through an offscreen
 * surface it also produces JPEG snapshots, whose file details are posted back to the main handler.
 * Callers start the thread, call waitUntilReady and then getHandler. The prepare-snapshot message
 * creates the encoder, pixel buffer and bitmap, so it has to be handled before snapshot or
 * recording work.
 */
package com.talletia.camera.maincontroler;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.adapter.AdapterS2004;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.dual.gles.Drawable2d;
import com.talletia.camera.dual.gles.EglCore;
import com.talletia.camera.dual.gles.FullFrameRect;
import com.talletia.camera.dual.gles.GlUtil;
import com.talletia.camera.dual.gles.OffscreenSurface;
import com.talletia.camera.dual.gles.Texture2dProgram;
import com.talletia.camera.dual.gles.WindowSurface;
import com.talletia.camera.moduleview.DualCameraView;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.FileUtil;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.Id;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL objects are created, used and released only inside run() and handler callbacks, so they all
 * belong to this thread. A few plain setters (enableFrontTexture, setTopAndBottomOffset,
 * setCameraPreviewSize, setSkippedFrameCount) write fields directly from the caller's thread
 * instead.
 */
public class CameraPreviewRenderer extends Thread
        implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "CameraPreviewRenderer";
    ControlerUI.CameraHandler mMainHandler;
    private CameraActivity mActivity;
    /**
     * Guards mReady for the start-up handshake between run() and waitUntilReady.
     */
    private Object mStartLock = new Object();
    private boolean mReady = false;
    private EglCore mEglCore;

    /**
     * Volatile because the handler is created inside run() but read by other threads through
     * getHandler.
     */
    private volatile RenderHandler mHandler;
    private WindowSurface mWindowSurface;
    private OffscreenSurface mOffScreenSurface;

    /**
     * Size from setCameraPreviewSize, applied lazily on the render thread by adjust43Ratio when
     * mIncomingSizeUpdated is set.
     */
    private int mIncomingWidth;
    private int mIncomingHeight;

    int mCameraPreviewWidth, mCameraPreviewHeight;
    /**
     * Window surface size in pixels. It drives the viewports, the snapshot buffer and bitmap size,
     * and the overlay position math, all in GL coordinates with the origin at the bottom left.
     */
    int mWindowSurfaceWidth, mWindowSurfaceHeight;

    private FullFrameRect mFullScreen;
    SurfaceTexture mCameraTexture;
    SurfaceTexture mFrontCamSurfaceTexture;
    private Texture2dProgram mTexProgram;
    /**
     * One matrix shared by both textures: each drawFrame call reloads it from the texture being
     * drawn, so the order of steps in draw() decides which transform a step uses.
     */
    private final float[] mSTMatrix = new float[16];
    private boolean mEnableFrontTexture = false;

    /**
     * True when the incoming height/width ratio is within 0.1 of 0.75. It selects the letterboxed
     * viewport, the calibration frame prefab and the 1440-wide video size.
     */
    private boolean is43Rate = false;
    private boolean mIncomingSizeUpdated;

    int mTextureId;
    int mFrontCamTextureId;

    private boolean mRecordingEnabled;

    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;
    /**
     * Compared against mRecordingEnabled on every draw to start or finish the encoder exactly once
     * per toggle.
     */
    private int mRecordingStatus = RECORDING_OFF;
    
    /**
     * Up to SKIPPING_FRAMES main-camera frames are dropped when mNeedDropFrames is set.
     * SKIP_FRAME_COUNT front-camera frames are skipped after each time the overlay is enabled.
     */
    private static final int SKIPPING_FRAMES =8;
    private static final int SKIP_FRAME_COUNT = 5;
    private int mSKippingFrames = 0;
    /**
     * Letterbox margins used by adjust43Ratio for 4:3 previews.
     */
    int mTopOffset, mBottomOffset;

    private boolean mNeedDropFrames = false;

    // current video(from camcorder) values.
    private String videoTitle;
    private String mOutputFile;
    private int videoWidth;
    private int videoHeight;

    private long videoDateTaken;
    private long videoStartTime;
    private long videoDuration;

    /**
     * Created lazily by prepareSnapShot at window size and reused for every snapshot until
     * clearSnapShot.
     */
    public ByteBuffer snapshotBuffer;
    public Bitmap snapshotBitmap;

    DualCameraView.SHAPE mShape = DualCameraView.SHAPE.CIRCLE;
    /**
     * Overlay origin in GL window coordinates, set by setDualShape or setPosition.
     */
    int mCurPosX;
    int mCurPosY;
    private final static int TOP_DISTANCE = UiUtil.dpToPixel(10);
    /**
     * Base left margin of the calibration frame. LEFT_DISTANCE_PORT starts from it, but
     * initVisionCaliPosition may overwrite it, and because it is static that change lasts across
     * renderer instances.
     */
    private static int _Left_Distance_Port = UiUtil.dpToPixel(55);
    public static int LEFT_DISTANCE_PORT = _Left_Distance_Port;
    /**
     * Overlay dimensions converted from dp to pixels once per instance.
     */
    int FRONT_CAM_CENTER_RECTANGLE_HEIGHT = UiUtil.dpToPixel(160);
    int FRONT_CAM_V_RECTANGLE_HEIGHT = UiUtil.dpToPixel(320);
    int FRONT_CAM_H_RECTANGLE_WIDTH = UiUtil.dpToPixel(180);
    int FRONT_CAM_SQUARE_LEN = UiUtil.dpToPixel(180);
    /**
     * The circle overlay uses the square side as its width.
     */
    int FRONT_CAM_CIRCLE_R = FRONT_CAM_SQUARE_LEN;
    private TextureMovieEncoder mVideoEncoder;

    /**
     * Set by setDualCameraOrientation for 90 or 180 degrees. It moves the triangle and rectangle
     * overlays to the opposite side.
     */
    boolean isPosResverse = false;

    /**
     * Enables the self-timer calibration frame drawn by drawVisionCaliFrame.
     */
    private boolean bNeedShowSFC = false;
    public static final String CAMERA_VISON_CALIBRATE_FIRST_SHOWN = "camera_vision_calibrate_first_shown";
    public static final String CAMERA_FIRST_SHOWN_VALUE = "camera_first_shown_value";
    /**
     * Counts front-camera frames skipped since the overlay was last enabled.
     */
    private int mSkipFrameCount = 0;

    /**
     * Frame dropping is on for one specific device model and whenever Util.isVideoAttach() is
     * true.
     */
    CameraPreviewRenderer(CameraActivity activity, ControlerUI.CameraHandler mainHandler) {
        mActivity = activity;
        mMainHandler = mainHandler;
        mNeedDropFrames = Build.MODEL.equals("ZTE STAR");
        if (Util.isVideoAttach()) {
            mNeedDropFrames = true;
        }
    }

    /**
     * Disabling resets mSkipFrameCount, so the next enable again skips the first SKIP_FRAME_COUNT
     * front frames.
     */
    public void enableFrontTexture(boolean b) {
        mEnableFrontTexture = b;
        if (!b) {
            mSkipFrameCount = 0;
        }
    }

    public SurfaceTexture getFrontCamSurfaceTexture() {
        return mFrontCamSurfaceTexture;
    }

    public void setTopAndBottomOffset(int top, int bottom) {
        mTopOffset = top;
        mBottomOffset = bottom;
    }

    /**
     * Only records the size and raises a flag. The texture size and the 4:3 decision are applied
     * on the next draw.
     */
    public void setCameraPreviewSize(int width, int height) {
        mIncomingWidth = width;
        mIncomingHeight = height;
        mIncomingSizeUpdated = true;
    }

    @Override
    public void run() {
        // The handler is created before mReady is signalled, so getHandler never returns null
        // after waitUntilReady.
        Looper.prepare();
        mHandler = new RenderHandler(this);
        synchronized (mStartLock) {
            mReady = true;
            mStartLock.notify();
        }
        // Created after the notify but before loop(). Messages queued meanwhile run only once
        // loop() starts on this same thread, so they always find the EGL core.
        mEglCore = new EglCore(null, 0);
        Looper.loop();
        // Runs after shutdown() quits the looper: GL objects and snapshot resources go first,
        // while the EGL core they depend on is still alive.
        releaseGl();
        clearSnapShot();
        mEglCore.release();
        synchronized (mStartLock) {
            mReady = false;
        }
    }

    /**
     * Blocks until run() has prepared its looper and handler. Interrupts are swallowed and the
     * wait continues.
     */
    public void waitUntilReady() {
        synchronized (mStartLock) {
            while (!mReady) {
                try {
                    mStartLock.wait();
                } catch (InterruptedException ie) { /* not expected */ }
            }
        }
    }

    /**
     * Shuts everything down.
     */
    private void shutdown() {
        LogExt.d(TAG, "shutdown");
        // An active recording is stopped and fully drained before the looper quits, so the encoder
        // finishes while the EGL context still exists.
        if (mVideoEncoder != null && mVideoEncoder.isRecording()) {
            mVideoEncoder.stopRecording();
            mVideoEncoder.waitUntilFinished();
        }
        Looper.myLooper().quit();
    }

    public RenderHandler getHandler() {
        return mHandler;
    }

    /**
     * Builds the window surface and two external-OES textures, one for each camera. Both share one
     * Texture2dProgram and FullFrameRect.
     */
    private void surfaceAvailable(SurfaceHolder holder, boolean newSurface) {
        Surface surface = holder.getSurface();
        mWindowSurface = new WindowSurface(mEglCore, surface, false);
        mWindowSurface.makeCurrent();

        mTexProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT);
        mFullScreen = new FullFrameRect(mTexProgram);
        mTextureId = mTexProgram.createTextureObject();
        mCameraTexture = new SurfaceTexture(mTextureId);
        mFrontCamTextureId = mTexProgram.createTextureObject();
        mFrontCamSurfaceTexture = new SurfaceTexture(mFrontCamTextureId);

        // For a new surface the size is unknown until surfaceChanged arrives. For an existing one
        // it is read now and the viewport set immediately.
        if (!newSurface) {
            mWindowSurfaceWidth = mWindowSurface.getWidth();
            mWindowSurfaceHeight = mWindowSurface.getHeight();
            finishSurfaceSetup();
        }
        // Only the main camera texture has a listener, so front-camera frames are latched only
        // when a main frame triggers a draw.
        mCameraTexture.setOnFrameAvailableListener(this);
        // hand the camera preview texture to the main handler
        mMainHandler.sendMessage(mMainHandler.obtainMessage(0, mCameraTexture));
    }

    /**
     * Each object is released and nulled only if present, so repeated calls (surfaceDestroyed,
     * then run() exit) do no double release.
     */
    private void releaseGl() {
        GlUtil.checkGlError("releaseGl start");
        if (mCameraTexture != null) {
            LogExt.d(TAG, "renderer pausing -- releasing SurfaceTexture");
            mCameraTexture.release();
            mCameraTexture = null;
        }
        if (mFrontCamSurfaceTexture != null) {
            mFrontCamSurfaceTexture.release();
            mFrontCamSurfaceTexture = null;
        }
        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
        if (mFullScreen != null) {
            mFullScreen.release(false);
            mFullScreen = null;
        }
        if (mTexProgram != null) {
            mTexProgram.release();
            mTexProgram = null;
        }
        GlUtil.checkGlError("releaseGl done");
        mEglCore.makeNothingCurrent();
    }

    private void surfaceChanged(int width, int height) {
        LogExt.d(TAG, "RenderThread surfaceChanged " + width + "x" + height);
        mWindowSurfaceWidth = width;
        mWindowSurfaceHeight = height;
        finishSurfaceSetup();
    }

    private void surfaceDestroyed() {
        LogExt.d(TAG, "RenderThread surfaceDestroyed");
        releaseGl();
    }

    /**
     * Sets the full-window viewport. adjust43Ratio may narrow it again on each draw.
     */
    private void finishSurfaceSetup() {
        int width = mWindowSurfaceWidth;
        int height = mWindowSurfaceHeight;
        LogExt.d(TAG, "finishSurfaceSetup size=" + width + "x" + height +
                " camera=" + mCameraPreviewWidth + "x" + mCameraPreviewHeight);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        mHandler.sendFrameAvailable();
    }

    private void frameAvailable() {
        // The frame is latched even when it is then dropped, so the camera's buffer is consumed
        // and the texture holds the newest image.
        mCameraTexture.updateTexImage();
        if (mNeedDropFrames && mSKippingFrames < SKIPPING_FRAMES) {
            mSKippingFrames++; //drop the first frames
            return;
        }

        draw();
    }

    /**
     * Works out the main preview viewport for each draw.
     */
    private void adjust43Ratio() {
        // When Util.isVideoAttach() is true, the viewport is touched only on a frame where a new
        // preview size arrived.
        if (!Util.isVideoAttach() || mIncomingSizeUpdated) {
            if (mIncomingSizeUpdated) {
                mFullScreen.getProgram().setTexSize(mIncomingWidth, mIncomingHeight);
                // Example: 1440x1080 gives 1080/1440 = 0.75, so 4:3. 1920x1080 gives 0.5625, off
                // by 0.1875, so not 4:3. A zero width makes the ratio infinite or NaN, which fails
                // the test.
                if (Math.abs((double) mIncomingHeight / mIncomingWidth - 0.75) < 0.1) {
                    is43Rate = true;
                } else {
                    is43Rate = false;
                }
                mIncomingSizeUpdated = false;
            }

            if (is43Rate) {
                if(Util.isForcePreviewDrawUp()){
                    // The two margins are averaged and the bottom edge is placed at twice that
                    // average. Example: top 100, bottom 200 and height 2000 give y = 300 and
                    // height 1700, where the normal branch gives y = 100 and height 1700.
                    int tempTopOffset = (mTopOffset + mBottomOffset) / 2;
                    int tempBottomOffset = tempTopOffset;
                    GLES20.glViewport(0, tempTopOffset * 2, mWindowSurfaceWidth, mWindowSurfaceHeight - tempTopOffset - tempBottomOffset);
                }else {
                    GLES20.glViewport(0, mTopOffset, mWindowSurfaceWidth, mWindowSurfaceHeight - mTopOffset - mBottomOffset);
                }
            } else {
                GLES20.glViewport(0, 0, mWindowSurfaceWidth, mWindowSurfaceHeight);
            }
        }
    }

    /**
     * Draws one frame: clear, main camera, optional calibration frame, optional front overlay,
     * then swap. After the swap it drives the recording state machine with the same textures.
     */
    private void draw() {
        GlUtil.checkGlError("draw start");

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        adjust43Ratio();

        // The main transform is loaded before drawVisionCaliFrame, which reuses mSTMatrix.
        // drawFrontTexture overwrites it afterwards, so this order must be kept.
        mCameraTexture.getTransformMatrix(mSTMatrix);
        mFullScreen.drawFrame(mTextureId, mSTMatrix, Drawable2d.Prefab.RECTANGLE, false);
        drawVisionCaliFrame();
        drawFrontTexture(mShape, false);

        mWindowSurface.swapBuffers();
        // Recording starts or stops on the first draw after the flag changes, so the start time
        // lines up with a real frame.
        if (mRecordingEnabled) {
            switch (mRecordingStatus) {
                case RECORDING_OFF:
                    LogExt.d(TAG, "START recording");
                    prepareVideoRecording();
                    mRecordingStatus = RECORDING_ON;
                    break;
                case RECORDING_ON:
                    break;
                default:
                    throw new RuntimeException("unknown status " + mRecordingStatus);
            }
            // Each recorded frame hands the encoder both texture ids, and the encoder renders them
            // with the EGL context shared in prepareVideoRecording.
            mVideoEncoder.setTextureId(mTextureId, mFrontCamTextureId);
            mVideoEncoder.frameAvailable();
        } else {
            switch (mRecordingStatus) {
                case RECORDING_OFF:
                    break;
                case RECORDING_ON:
                    finallizeVideoRecording();
                    break;
                default:
                    throw new RuntimeException("unknown status " + mRecordingStatus);
            }
        }

        GlUtil.checkGlError("draw done");
    }

    /**
     * Names the output file from the wall-clock time and measures duration from the uptime clock.
     * It then starts the encoder with the current EGL context so the encoder can use this thread's
     * textures.
     */
    private void prepareVideoRecording() {
        LogExt.d(TAG, "DualCamera prepareVideoRecording");
        videoStartTime = SystemClock.uptimeMillis();
        videoDateTaken = System.currentTimeMillis();
        videoTitle = FileUtil.createVideoFileName(videoDateTaken);
        mOutputFile = Storage.getDirectory() + '/' + videoTitle + ".mp4";
        // Width follows the preview ratio with a fixed 1080 height: 1440x1080 for 4:3, else
        // 1920x1080.
        videoWidth = is43Rate ? 1440 : 1920;
        videoHeight = 1080;

        int curRotation = mActivity.getOrientation();
        int Orientation = Util.getJpegRotation(0, curRotation);

        boolean isMute = false;
        // Audio is left out only when the record-type preference equals "mute".
        String recStr = SettingProvider.getListPreferenceValue("pref_video_rectype_key");
        if ("mute".equals(recStr)) {
            isMute = true;
        }
        mVideoEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(mOutputFile,
                videoWidth,
                videoHeight,
                6000000,
                Orientation,
                isMute,
                EGL14.eglGetCurrentContext()));

    }

    /**
     * Only stops the encoder and stores the duration. The media entry is posted later by
     * saveVideoFile.
     */
    private void finallizeVideoRecording() {
        LogExt.d(TAG, "DualCamera finallizeVideoRecording");
        mVideoEncoder.stopRecording();
        mRecordingStatus = RECORDING_OFF;
        videoDuration = SystemClock.uptimeMillis() - videoStartTime;
    }

    /**
     * Same as the main camera part of draw() but with the flip flag set, and without the
     * calibration frame or recording.
     */
    private void drawSnapShot() {
        GlUtil.checkGlError("draw start");

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        adjust43Ratio();

        mCameraTexture.getTransformMatrix(mSTMatrix);
        mFullScreen.drawFrame(mTextureId, mSTMatrix, Drawable2d.Prefab.RECTANGLE, true);
        drawFrontTexture(mShape, true);

        mWindowSurface.swapBuffers();

        GlUtil.checkGlError("draw done");
    }

    /**
     * Each resource is created only if missing, so repeated prepare calls reuse them. They are
     * sized to the window at the time of the first call.
     */
    private void prepareSnapShot() {
        LogExt.d(TAG, "DualCamera prepare snapshot resource, mOffScreenSurface = " + mOffScreenSurface +
                ",snapshotBuffer = " + snapshotBuffer + ", snapshotBitmap = " + snapshotBitmap);

        if (mOffScreenSurface == null) {
            mOffScreenSurface = new OffscreenSurface(mEglCore, mWindowSurfaceWidth, mWindowSurfaceHeight);
        }

        if (snapshotBuffer == null) {
            // Four bytes per RGBA pixel. Example: 1080x2000 needs 8,640,000 bytes.
            snapshotBuffer = ByteBuffer.allocate(mWindowSurfaceWidth * mWindowSurfaceHeight * 4)
                    .order(ByteOrder.nativeOrder());
        }

        if (snapshotBitmap == null) {
            snapshotBitmap = Bitmap.createBitmap(mWindowSurfaceWidth, mWindowSurfaceHeight, Bitmap.Config.ARGB_8888);
        }
        if (mVideoEncoder==null){
            mVideoEncoder = new TextureMovieEncoder(this);
        }
    }

    /**
     * Frees the offscreen surface and recycles the bitmap. The encoder is kept.
     */
    private void clearSnapShot() {
        LogExt.d(TAG, "DualCamera clear snapshot resource, mOffScreenSurface = " + mOffScreenSurface +
                ",snapshotBuffer = " + snapshotBuffer + ", snapshotBitmap = " + snapshotBitmap);
        if (mOffScreenSurface != null) {
            mOffScreenSurface.release();
            mOffScreenSurface = null;
        }
        snapshotBuffer = null;

        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }
    }

    /**
     * Renders into the offscreen surface, reads it back as RGBA into snapshotBuffer, copies it
     * into the bitmap and saves it. It then makes the window surface current again so later draws
     * go to the screen.
     */
    private void doSnapShot() {
        mOffScreenSurface.makeCurrent();
        drawSnapShot();
        mOffScreenSurface.swapBuffers();

        // Rewinds so glReadPixels fills the buffer from the start, and copyPixelsFromBuffer then
        // reads it from the start.
        snapshotBuffer.position(0);
        GLES20.glReadPixels(0, 0, mWindowSurfaceWidth, mWindowSurfaceHeight,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, snapshotBuffer);
        snapshotBitmap.copyPixelsFromBuffer(snapshotBuffer);

        saveSnapShot();

        mWindowSurface.makeCurrent();
    }

    private void startVideoRecording() {
        mRecordingEnabled = true;
    }

    private void stopVideoRecording() {
        mRecordingEnabled = false;
    }

    /**
     * Places the overlay vertically centred. Circles are also centred horizontally, while other
     * shapes start FRONT_CAM_SQUARE_LEN from the left edge. Example: width 1080, height 2000, side
     * 540 gives a circle at x = 270, y = 730.
     */
    private void setDualShape(DualCameraView.SHAPE shape) {
        mShape = shape;
        mCurPosX = FRONT_CAM_SQUARE_LEN;
        mCurPosY = (mWindowSurfaceHeight - FRONT_CAM_SQUARE_LEN) / 2;
        if (mShape == DualCameraView.SHAPE.CIRCLE) {
            mCurPosX = (mWindowSurfaceWidth - FRONT_CAM_SQUARE_LEN) / 2;
        }
    }

    private void setDualCameraOrientation(int orientation) {
        if (orientation == 90 || orientation == 180) {
            isPosResverse = true;
        } else {
            isPosResverse = false;
        }
    }

    private void setSelfTimerCorrect(boolean bNeedShow) {
        bNeedShowSFC = bNeedShow;
    }

    /**
     * Turns a top-left y into GL bottom-left coordinates for the overlay's lower edge. Example:
     * height 2000, y = 300 and side 540 give mCurPosY = 1160.
     */
    private void setPosition(int x, int y) {
        mCurPosX = x;
        mCurPosY = mWindowSurfaceHeight - y - FRONT_CAM_SQUARE_LEN;
    }

    /**
     * Lets the caller reset or exhaust the drop counter. 0 restarts dropping of up to 8 frames,
     * and 8 or more stops it.
     */
    public void setSkippedFrameCount(int n) {
        mSKippingFrames = n;
    }

    /**
     * Packs the last recording's file, title, time, duration and resolution and posts it to the
     * main handler as what 2. It then clears the duration and start time.
     */
    void saveVideoFile() {

        ContentValues curVideoValues = new ContentValues(7);
        curVideoValues.put(MediaStore.Video.Media.TITLE, videoTitle);
        curVideoValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoTitle);
        curVideoValues.put(MediaStore.Video.Media.DATE_TAKEN, videoDateTaken);
        curVideoValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        curVideoValues.put(MediaStore.Video.Media.DATA, mOutputFile);
        curVideoValues.put(MediaStore.Video.Media.DURATION, videoDuration);
        curVideoValues.put(MediaStore.Video.Media.RESOLUTION,
                Integer.toString(videoWidth) + "x" + Integer.toString(videoHeight));
        mMainHandler.sendMessage(mMainHandler.obtainMessage(2, curVideoValues));

        videoDuration = 0;
        videoStartTime = 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void saveSnapShot() {
        String filename = "";
        BufferedOutputStream bos = null;
        int curRotation = mActivity.getOrientation();
        int degree = -1;

        long dateTaken = System.currentTimeMillis();
        String title = FileUtil.createJpegName(dateTaken, 1);
        try {
            File dump = new File(Storage.getDirectory() + '/', title + ".jpg");
            bos = new BufferedOutputStream(new FileOutputStream(dump));
            filename = dump.getPath();
            snapshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                    // The JPEG rotation is shifted by 270 degrees: 0 becomes 270, 90 becomes 0,
                    // 180 becomes 90 and 270 becomes 180. Any other value, or a failed close,
                    // leaves degree at -1.
                    switch (Util.getJpegRotation(0, curRotation)) {
                        case 0:
                            degree = 270;
                            break;
                        case 90:
                            degree = 0;
                            break;
                        case 180:
                            degree = 90;
                            break;
                        case 270:
                            degree = 180;
                            break;
                        default:
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            ExifInterface exifInterface = new ExifInterface(filename);
            // -1 or any unlisted degree maps to ORIENTATION_UNDEFINED.
            int exifOrientation = degree == 0 ? ExifInterface.ORIENTATION_NORMAL
                    : degree == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                    : degree == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                    : degree == 270 ? ExifInterface.ORIENTATION_ROTATE_270
                    : ExifInterface.ORIENTATION_UNDEFINED;
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            // An EXIF failure is only logged. The media row is still posted.
            Log.e(TAG, "Dual capture cannot read exif", e);
        }

        ContentValues values = new ContentValues(9);
        values.put(ImageColumns.TITLE, title);
        values.put(ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(ImageColumns.DATE_TAKEN, dateTaken);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.DATA, filename);
        values.put(ImageColumns.ORIENTATION, degree);
        values.put(ImageColumns.WIDTH, mWindowSurfaceWidth);
        values.put(ImageColumns.HEIGHT, mWindowSurfaceHeight);

        mMainHandler.sendMessage(mMainHandler.obtainMessage(1, values));
    }

    /**
     * Clears a black rectangle through the scissor test. Only that region is affected, and
     * scissoring is switched off again so later draws are not clipped.
     */
    private void drawBox(int x, int y, int width, int height) {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * Draws a small portrait 3:4 copy of the main preview near the top edge with a 5-pixel black
     * border. It then asks showVisionCaliGuide to show the first-run guide.
     */
    private void drawVisionCaliFrame() {
        if (bNeedShowSFC) {
            int width = UiUtil.dpToPixel(90);
            // Example: 90 dp at 3 px/dp is 270 px wide and 360 px tall.
            int height = width * 4 / 3;
            initVisionCaliPosition(width);

            int x = LEFT_DISTANCE_PORT;
            // GL's origin is at the bottom, so subtracting the box height and TOP_DISTANCE from
            // the screen height puts the box TOP_DISTANCE below the top edge.
            int y = UiUtil.getScreenHeight() - height - TOP_DISTANCE;
            GLES20.glViewport(x, y, width, height);
            drawBox(x - 5, y - 5, width + 10, height + 10);
            // Uses mSTMatrix still holding the main camera transform. A non-4:3 preview is drawn
            // with a prefab that frames it as 4:3.
            if (is43Rate) {
                mFullScreen.drawFrame(mTextureId, mSTMatrix, Drawable2d.Prefab.RECTANGLE, false);
            } else {
                mFullScreen.drawFrame(mTextureId, mSTMatrix, Drawable2d.Prefab.FRONT_CAM_43_RECT, false);
            }
            showVisionCaliGuide();
        }
    }

    /**
     * For one adapter type the box moves to the right side: screen width minus the base margin
     * minus the box width.
     */
    private void initVisionCaliPosition(int w) {
        if (AdapterSingleton.getInstance() instanceof AdapterS2004) {
            LEFT_DISTANCE_PORT = UiUtil.getScreenWidth() - _Left_Distance_Port - w;
        }
    }

    /**
     * Latches the front frame and draws it into a viewport chosen by shape. In snapshot mode
     * (flip) the vertical placements are mirrored to match the flipped frame.
     */
    private void drawFrontTexture(DualCameraView.SHAPE sp, boolean flip) {
        if (mEnableFrontTexture) {
            mFrontCamSurfaceTexture.updateTexImage();
            mFrontCamSurfaceTexture.getTransformMatrix(mSTMatrix);

            // The first frames after enabling are latched but not drawn.
            if (mSkipFrameCount < SKIP_FRAME_COUNT) {
                mSkipFrameCount++;
                return;
            }

            switch (sp) {
                case CIRCLE:
                    if (flip) {
                        LogExt.d("jdoe", "DrawFront mCurPosY = " + mCurPosY);
                        // The circle viewport is R wide and R*16/9 tall. Example: R = 540 gives
                        // 540x960, and when flipped its bottom sits at height - mCurPosY - 960.
                        GLES20.glViewport(mCurPosX, mWindowSurfaceHeight - mCurPosY - FRONT_CAM_SQUARE_LEN * 16 / 9, FRONT_CAM_CIRCLE_R, FRONT_CAM_CIRCLE_R * 16 / 9);
                    } else {
                        GLES20.glViewport(mCurPosX, mCurPosY, FRONT_CAM_CIRCLE_R, FRONT_CAM_CIRCLE_R* 16 / 9);
                    }
                    mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.CIRCLE, flip);
                    break;
                case SQUARE:
                    if (flip) {
                        GLES20.glViewport(mCurPosX, mWindowSurfaceHeight - mCurPosY - FRONT_CAM_SQUARE_LEN,
                                FRONT_CAM_SQUARE_LEN, FRONT_CAM_SQUARE_LEN);
                    } else {
                        GLES20.glViewport(mCurPosX, mCurPosY,
                                FRONT_CAM_SQUARE_LEN, FRONT_CAM_SQUARE_LEN);
                    }
                    mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.SQUARE, flip);
                    break;
                case TRIANGLE:
                    // The triangle sets no viewport, so it draws into whatever viewport the
                    // earlier steps of this frame left.
                    if (isPosResverse) {
                        mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.TRIANGLE_FLIP, flip);
                    } else {
                        mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.TRIANGLE, flip);
                    }
                    break;
                case RECTANGLE_V:
                    // The vertical strip sits at the bottom or at the middle of the window.
                    // Reversed orientation and flip each swap the two placements.
                    if (flip) {
                        if (isPosResverse) {
                            GLES20.glViewport(0, 0,
                                    mWindowSurfaceWidth, FRONT_CAM_V_RECTANGLE_HEIGHT);
                        } else {
                            GLES20.glViewport(0, mWindowSurfaceHeight / 2,
                                    mWindowSurfaceWidth, FRONT_CAM_V_RECTANGLE_HEIGHT);
                        }
                    } else {
                        if (isPosResverse) {
                            GLES20.glViewport(0, mWindowSurfaceHeight / 2,
                                    mWindowSurfaceWidth, FRONT_CAM_V_RECTANGLE_HEIGHT);
                        } else {
                            GLES20.glViewport(0, 0,
                                    mWindowSurfaceWidth, FRONT_CAM_V_RECTANGLE_HEIGHT);
                        }
                    }
                    mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.FRONT_CAM_V_RECTANGLE, flip);
                    break;
                case RECTANGLE_H:
                    // The horizontal strip spans the full height. Reversed orientation shifts it
                    // right by its own width.
                    if (isPosResverse) {
                        GLES20.glViewport(FRONT_CAM_H_RECTANGLE_WIDTH, 0,
                                FRONT_CAM_H_RECTANGLE_WIDTH, mWindowSurfaceHeight);
                    } else {
                        GLES20.glViewport(0, 0,
                                FRONT_CAM_H_RECTANGLE_WIDTH, mWindowSurfaceHeight);
                    }

                    mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.FRONT_CAM_H_RECTANGLE, flip);
                    break;
                case RECTANGLE_C:
                    // Centred band across the full width.
                    GLES20.glViewport(0, (mWindowSurfaceHeight - FRONT_CAM_CENTER_RECTANGLE_HEIGHT) / 2,
                            mWindowSurfaceWidth, FRONT_CAM_CENTER_RECTANGLE_HEIGHT);

                    mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.FRONT_CAM_CENTER_RECTANGLE, flip);
                    break;
            }
        }
    }

    /**
     * Posts message 3 only for camera id 1 with the self-timer calibration preference "on", and
     * only the first time the stored flag is found unset. It is called on every calibration frame,
     * but the flag limits it to once.
     */
    private void showVisionCaliGuide() {
        final int MSG_SHOW_VISION_GUIDE_VIEW = 3;

        String value = SettingProvider.getListPreferenceValue("pref_camera_selftimer_correct_key");

        if (Id.getCameraId() == 1 && value.equals("on")) {

            int iSFirtst = editNormalPhotoToast(CAMERA_VISON_CALIBRATE_FIRST_SHOWN);
            if (iSFirtst <= 0) {
                mMainHandler.sendEmptyMessage(MSG_SHOW_VISION_GUIDE_VIEW);
            }
        }

    }

    /**
     * Returns the stored flag, or -1 if it was never stored, and saves 1 when that value is zero
     * or less. So this returns 1 on every call after the first, and 1 if no preferences object is
     * returned.
     */
    private int editNormalPhotoToast(String firstShowKey) {
        int iFirst = 1;

        SharedPreferences sp = mActivity.getSharedPreferences(firstShowKey, mActivity.MODE_PRIVATE);
        if (null != sp) {
            iFirst = sp.getInt(CAMERA_FIRST_SHOWN_VALUE, -1);
            // editor CAMERA_FIRST_SHOWN_VALUE to 1
            if (iFirst <= 0) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(CAMERA_FIRST_SHOWN_VALUE, 1);
                editor.apply();
            }
        }

        return iFirst;
    }


    /**
     * Builds the overlay's bounds: centred for a circle, otherwise flush with the right edge and
     * vertically centred. Example: 1080x2000 with side 540 gives a circle at (270, 730, 810,
     * 1270).
     */
    public Rect getFrontRect(DualCameraView.SHAPE shape) {
        Rect rect;
        if (shape == DualCameraView.SHAPE.CIRCLE) {
            rect = new Rect((mWindowSurfaceWidth - FRONT_CAM_SQUARE_LEN)/2,
                    (mWindowSurfaceHeight - FRONT_CAM_SQUARE_LEN)/2,
                    (mWindowSurfaceWidth + FRONT_CAM_SQUARE_LEN)/2,
                    (mWindowSurfaceHeight + FRONT_CAM_SQUARE_LEN)/2);
        } else {
            rect = new Rect(mWindowSurfaceWidth - FRONT_CAM_SQUARE_LEN,
                    (mWindowSurfaceHeight - FRONT_CAM_SQUARE_LEN)/2,
                    mWindowSurfaceWidth,
                    (mWindowSurfaceHeight + FRONT_CAM_SQUARE_LEN)/2);

        }

        return rect;
    }
    /**
     * Message interface to the render thread. The send methods may be called from any thread, and
     * handleMessage runs each request on the renderer's looper in arrival order.
     */
    public static class RenderHandler extends Handler {
        private static final int MSG_SURFACE_AVAILABLE = 0;
        private static final int MSG_SURFACE_CHANGED = 1;
        private static final int MSG_SURFACE_DESTROYED = 2;
        private static final int MSG_SHUTDOWN = 3;
        private static final int MSG_FRAME_AVAILABLE = 4;
        private static final int MSG_ZOOM_VALUE = 5;
        private static final int MSG_SIZE_VALUE = 6;
        private static final int MSG_ROTATE_VALUE = 7;
        private static final int MSG_POSITION = 8;
        private static final int MSG_REDRAW = 9;
        private static final int MSG_PREPARE_SNAPSHOT = 10;
        private static final int MSG_DO_SNAPSHOT = 11;
        private static final int MSG_FINALIZE_SNAPSHOT = 12;
        private static final int MSG_START_VIDEO_RECORDING = 13;
        private static final int MSG_STOP_VIDEO_RECORDING = 14;
        private static final int MSG_SET_DUAL_SHAPE = 15;
        private static final int MSG_SET_STC = 16;
        private static final int MSG_SET_DUAL_ORIENTATION=17;

        /**
         * A weak reference, so queued messages do not keep the renderer alive. Messages that
         * arrive after it is collected are logged and dropped.
         */
        private WeakReference<CameraPreviewRenderer> mWeakRenderThread;

        public RenderHandler(CameraPreviewRenderer rt) {
            mWeakRenderThread = new WeakReference<>(rt);
        }

        public void sendSurfaceAvailable(SurfaceHolder holder, boolean newSurface) {
            sendMessage(obtainMessage(MSG_SURFACE_AVAILABLE,
                    newSurface ? 1 : 0, 0, holder));
        }

        /**
         * The format argument is not sent. Width and height travel in arg1 and arg2.
         */
        public void sendSurfaceChanged(@SuppressWarnings("unused") int format, int width,
                                       int height) {
            sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height));
        }

        public void sendSurfaceDestroyed() {
            sendMessage(obtainMessage(MSG_SURFACE_DESTROYED));
        }

        public void sendShutdown() {
            sendMessage(obtainMessage(MSG_SHUTDOWN));
        }

        public void sendFrameAvailable() {
            sendMessage(obtainMessage(MSG_FRAME_AVAILABLE));
        }

        /**
         * Sends the updated zoom value.
         */
        public void sendZoomValue(int progress) {
            sendMessage(obtainMessage(MSG_ZOOM_VALUE, progress, 0));
        }

        /**
         * Sends the updated size value.
         */
        public void sendSizeValue(int progress) {
            sendMessage(obtainMessage(MSG_SIZE_VALUE, progress, 0));
        }

        /**
         * Sends the updated rotate value.
         */
        public void sendRotateValue(int progress) {
            sendMessage(obtainMessage(MSG_ROTATE_VALUE, progress, 0));
        }

        public void sendPosition(int x, int y) {
            sendMessage(obtainMessage(MSG_POSITION, x, y));
        }

        public void sendRedraw() {
            sendMessage(obtainMessage(MSG_REDRAW));
        }

        public void sendPrepareSnapShot() {
            sendMessage(obtainMessage(MSG_PREPARE_SNAPSHOT));
        }

        public void sendDoSnapShot() {
            sendMessage(obtainMessage(MSG_DO_SNAPSHOT));
        }

        public void sendStartVideoRecording() {
            sendMessage(obtainMessage(MSG_START_VIDEO_RECORDING));
        }

        public void sendStopVideoRecording() {
            sendMessage(obtainMessage(MSG_STOP_VIDEO_RECORDING));
        }

        public void sendFinalizeSnapShot() {
            sendMessage(obtainMessage(MSG_FINALIZE_SNAPSHOT));
        }

        public void setDualShape(DualCameraView.SHAPE shapeType) {
            sendMessage(obtainMessage(MSG_SET_DUAL_SHAPE, shapeType));
        }

        public void setDualCameraOrientation(int orientation) {
            sendMessage(obtainMessage(MSG_SET_DUAL_ORIENTATION, orientation));
        }
        public void sendNeedShowSTC(boolean bNeedShow) {
            sendMessage(obtainMessage(MSG_SET_STC, bNeedShow));
        }

        /**
         * Drops queued frame messages that have not run yet. Frames already drawn are not
         * affected.
         */
        public void discardVideoFrame() {
            removeMessages(MSG_FRAME_AVAILABLE);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            // The renderer may already be gone when a late message runs.
            CameraPreviewRenderer renderThread = mWeakRenderThread.get();
            if (renderThread == null) {
                LogExt.w(TAG, "RenderHandler.handleMessage: weak ref is null");
                return;
            }

            switch (what) {
                case MSG_SURFACE_AVAILABLE:
                    renderThread.surfaceAvailable((SurfaceHolder) msg.obj, msg.arg1 != 0);
                    break;
                case MSG_SURFACE_CHANGED:
                    renderThread.surfaceChanged(msg.arg1, msg.arg2);
                    break;
                case MSG_SURFACE_DESTROYED:
                    renderThread.surfaceDestroyed();
                    break;
                case MSG_SHUTDOWN:
                    renderThread.shutdown();
                    break;
                case MSG_FRAME_AVAILABLE:
                    renderThread.frameAvailable();
                    break;
                case MSG_POSITION:
                    renderThread.setPosition(msg.arg1, msg.arg2);
                    break;
                case MSG_REDRAW:
                    renderThread.draw();
                    break;
                case MSG_PREPARE_SNAPSHOT:
                    renderThread.prepareSnapShot();
                    break;
                case MSG_DO_SNAPSHOT:
                    renderThread.doSnapShot();
                    break;
                case MSG_FINALIZE_SNAPSHOT:
                    renderThread.clearSnapShot();
                    break;
                case MSG_START_VIDEO_RECORDING:
                    renderThread.startVideoRecording();
                    break;
                case MSG_STOP_VIDEO_RECORDING:
                    renderThread.stopVideoRecording();
                    break;
                case MSG_SET_DUAL_SHAPE:
                    renderThread.setDualShape((DualCameraView.SHAPE) msg.obj);
                    break;
                case MSG_SET_DUAL_ORIENTATION:
                    // The orientation travels boxed in obj and is unboxed here.
                    renderThread.setDualCameraOrientation((int)msg.obj);
                    break;
                case MSG_SET_STC:
                    renderThread.setSelfTimerCorrect((boolean) msg.obj);
                    break;
                case MSG_ZOOM_VALUE:
                case MSG_SIZE_VALUE:
                case MSG_ROTATE_VALUE:
                    // This renderer has no zoom, size or rotation to apply these values to.
                    break;
                default:
                    // Any message code not handled above is treated as a programming error.
                    throw new RuntimeException("unknown message " + what);
            }
        }
    }
}
