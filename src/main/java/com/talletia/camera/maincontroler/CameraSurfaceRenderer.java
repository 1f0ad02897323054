/*
 * Renders camera preview on a GLSurfaceView using two external-OES textures, each fed by its own
 * SurfaceTexture: one for the main preview and one for a second, front camera. onSurfaceCreated
 * builds the shared program, both textures and SurfaceTextures, then posts the main SurfaceTexture
 * to the camera handler. onSurfaceChanged records the screen size. Each onDrawFrame latches a
 * frame, applies any pending preview-size change, draws full frame, then optionally a red-bordered
 * calibration box and the front texture on top. Setters only store values that the next frame
 * reads, and notifyPausing releases all GL objects and clears the preview size.
 */
package com.talletia.camera.maincontroler;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.talletia.camera.dual.gles.Drawable2d;
import com.talletia.camera.dual.gles.FullFrameRect;
import com.talletia.camera.dual.gles.Texture2dProgram;
import com.talletia.camera.moduleview.DualCameraView;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.Id;
import com.talletia.camera.util.data.OrientationParam;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CameraSurfaceRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "CameraSurfaceRenderer";
    private static final boolean VERBOSE = false;
    
    /**
     * Converted from dp once at class load; they place the calibration box in drawVisionCaliFrame,
     * and portrait and landscape left margins are both 40dp.
     */
    private static final int TOP_DISTANCE = UiUtil.dpToPixel(10f); 
    private static final int LEFT_DISTANCE_PORT = UiUtil.dpToPixel(40f); 
    private static final int LEFT_DISTANCE_LAND = UiUtil.dpToPixel(40f); 
    
    
    private FullFrameRect mFullScreen;

    /**
     * Shared per-frame buffer: onDrawFrame fills it from the main SurfaceTexture and
     * drawFrontTexture overwrites it with the front matrix, so the main draws must happen before
     * drawFrontTexture.
     */
    private final float[] mSTMatrix = new float[16];
    private int mTextureId;
    private int mFrontCamTextureId;
    private SurfaceTexture mSurfaceTexture;
    private SurfaceTexture mFrontCamSurfaceTexture; 
    private boolean mRecordingEnabled;
    private int mRecordingStatus;
    private int mFrameCount;

    // width/height of the incoming camera preview frames
    private boolean mIncomingSizeUpdated;
    /**
     * Set to -1 by notifyPausing; any value of zero or below makes onDrawFrame return after
     * latching the frame without drawing.
     */
    private int mIncomingWidth;
    private int mIncomingHeight;

    private int mCurrentFilter;
    private int mNewFilter;
    
    /**
     * Changed only when a size update is applied in onDrawFrame; true when width:height is exactly
     * 4:3, e.g. 640x480 since 640*3 == 480*4.
     */
    private boolean is43Rate = false;
    
    private int mTopOffset;//屏幕顶部挖空高度
    private int mBottomOffset;//屏幕底部挖空高度
    private int mViewportWidth;//预览绘制区宽度
    private int mViewportHeight;//预览绘制区高度
    
    private int mScreenHeight;//屏幕实际高度,含挖空区域
    private int mScreenWidth;//屏幕实际宽度
    
    private int FRONT_INIT_WIDTH = 480;
    private int FRONT_INIT_HEIGHT = 640;
    
    private boolean mEnableFrontTexture = false;
    private Texture2dProgram mTexProgram;
    private DualCameraView.SHAPE mShape = DualCameraView.SHAPE.CIRCLE;

    private ControlerUI.CameraHandler mCameraHandler;

    public CameraSurfaceRenderer(ControlerUI.CameraHandler cameraHandler) {
        mCameraHandler = cameraHandler;
    }

    public void notifyPausing() {
        if (mSurfaceTexture != null) {
            Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        
        if (mFrontCamSurfaceTexture != null) {
            Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
            mFrontCamSurfaceTexture.release();
            mFrontCamSurfaceTexture = null;
        }
        
        if (mFullScreen != null) {
            mFullScreen.release(false);
            mFullScreen = null;
        }
        
        
        
        if (mTexProgram != null){
            mTexProgram.release();
            mTexProgram = null;
        }
        // Clearing the size makes onDrawFrame skip drawing until setCameraPreviewSize supplies a
        // size again.
        mIncomingWidth = mIncomingHeight = -1;
        
    }

    public void changeRecordingState(boolean isRecording) {
        Log.d(TAG, "changeRecordingState: was " + mRecordingEnabled + " now " + isRecording);
        mRecordingEnabled = isRecording;
    }

    public void changeFilterMode(int filterMode) {
        mNewFilter = filterMode;
    }

    /**
     * Only records the size and raises a flag; the texture size and viewport mode are recomputed
     * on the next onDrawFrame, which clears the flag.
     */
    public void setCameraPreviewSize(int width, int height) {
        mIncomingWidth = width;
        mIncomingHeight = height;
        mIncomingSizeUpdated = true;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");

        // Set up the texture blitter that will be used for on-screen display.
        mTexProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT);
        mFullScreen = new FullFrameRect(mTexProgram);
        // Both textures come from the same external-texture program, so the single FullFrameRect
        // draws either camera just by passing a different texture id.
        mTextureId = mTexProgram.createTextureObject();
        // for dual camera feature
        mFrontCamTextureId = mTexProgram.createTextureObject();
        
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        
        mFrontCamSurfaceTexture = new SurfaceTexture(mFrontCamTextureId);
        Log.d("DualDebug","mTextureId = "+ mTextureId+",mFrontCamTextureId = "+mFrontCamTextureId);
       //向CameraHandler对象发了一个消息。
       mCameraHandler.sendMessage(mCameraHandler.obtainMessage(0, mSurfaceTexture));
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d(TAG, "onSurfaceChanged " + width + "x" + height);
        mScreenWidth = width;
        mScreenHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        //当主UI线程收到SurfaceTexture有新帧，这将触发重绘后，我们需要显示它。update.
        mSurfaceTexture.updateTexImage();
        

        if (mIncomingWidth <= 0 || mIncomingHeight <= 0) {
            // Texture size isn't set yet; skip drawing until it is.
            Log.i(TAG, "Drawing before incoming texture size set; skipping");
            return;
        }


         
         // 获取纹理的仿射变换矩阵（Texture matrix）并保存到mSTMatrix   
         // SurfaceTexture将视频帧转换成OpenGL ES GL_TEXTURE_EXTERNAL_OES 纹理，它提供了  
         // 一个由当前帧变换矩阵进行操作的额外变换。纹理坐标计算为   
         // varying vec2 textureCoord = (uSTMatrix * aTextureCoord ).xy
        mSurfaceTexture.getTransformMatrix(mSTMatrix);

        if (mIncomingSizeUpdated) {
            mFullScreen.getProgram().setTexSize(mIncomingWidth, mIncomingHeight);
            // Integer cross-multiplication tests exact 4:3 without floating point; e.g. 1280x720
            // gives 3840 vs 2880 and takes the full-screen branch.
            if ((mIncomingWidth * 3) == (mIncomingHeight * 4)) {
                is43Rate = true;
                mViewportWidth = mScreenWidth;
                // For 4:3 the viewport excludes both insets; e.g. a 1080x2340 screen with offsets
                // 100 and 200 gives 1080x2040.
                mViewportHeight = mScreenHeight - mTopOffset - mBottomOffset;
                
            } else {
                is43Rate = false;
                mViewportWidth = mScreenWidth;
                mViewportHeight = mScreenHeight;
            }
            
            mIncomingSizeUpdated = false;
        }
        
        //刷新Viewport尺寸
        if (is43Rate){
            // glViewport measures y from the bottom edge, so the gap below the viewport is
            // mTopOffset pixels and the one above it is mBottomOffset.
            GLES20.glViewport(0, mTopOffset, mScreenWidth, mScreenHeight - mTopOffset - mBottomOffset);
        }else{
            // The viewport is reset every frame because drawVisionCaliFrame and drawFrontTexture
            // narrow it after the main draw.
            GLES20.glViewport(0, 0, mScreenWidth, mScreenHeight);
        }
        
        // Drawn first so the calibration box and front texture overlay it.
        mFullScreen.drawFrame(mTextureId, mSTMatrix, Drawable2d.Prefab.RECTANGLE, false);
        
        drawVisionCaliFrame();
        if(mEnableFrontTexture) {
            drawFrontTexture(mShape);
        }
    }

    /**
     * Takes window coordinates with the origin at bottom-left; the scissor confines the red clear
     * to this rectangle, and disabling it afterwards keeps the next frame's clear full-screen.
     */
    private void drawBox(int left, int bottom, int width, int height){
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(left, bottom, width, height);//剪裁区域
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);//用glScissor剪出来的区域刷新颜色
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
    
    /**
     * When shown, the viewport is narrowed to a box 90dp wide. The box is 120dp tall for 4:3
     * (90*4/3) and 160dp otherwise. A red area 5px larger on each side is cleared first, and the
     * texture drawn on top leaves a 5px border. A hidden box draws nothing.
     */
    private void drawVisionCaliFrame(){
        if (isNeedShow()) {
            int left = 0;
            int bottom = 0;
            int width = 0;
            int height = 0;
                if (is43Rate) {
                    width = UiUtil.dpToPixel(90f);
                    height = width * 4 / 3;
                } else {
                    width = UiUtil.dpToPixel(90f);
                    height = UiUtil.dpToPixel(160f);
                }
            
            // Because GL y grows upward, bottom = screen height - box height - margin keeps the
            // box's top one margin below the screen top; e.g. 2340 - 480 - 30 = 1830. Orientations
            // other than 0, 90, 180 and 270 leave the box at the bottom-left corner.
            if (OrientationParam.getOrientation() == 0 || OrientationParam.getOrientation() == 180) {
                left = LEFT_DISTANCE_PORT;
                bottom = UiUtil.getScreenHeight() - height - TOP_DISTANCE;
            } else if (OrientationParam.getOrientation() == 270 || OrientationParam.getOrientation() == 90){
                left = UiUtil.getScreenWidth() - width - TOP_DISTANCE;
                bottom = UiUtil.getScreenHeight() - height - LEFT_DISTANCE_LAND;
            }
            
            GLES20.glViewport(left, bottom, width, height); 
            drawBox(left - 5, bottom - 5, width + 10, height + 10);
        
            if (is43Rate) {
                mFullScreen.drawFrame(mTextureId, mSTMatrix, Drawable2d.Prefab.RECTANGLE, false);
            }else {
                mFullScreen.drawFrame(mTextureId, mSTMatrix, Drawable2d.Prefab.FRONT_CAM_43_RECT, false);
            }
        }
    }
    
    
    /**
     * Returns true only for camera id 1 with the self-timer-correct preference set to "on"; id 0
     * and any other id give false.
     */
    private boolean isNeedShow() {
        boolean iRet = false;
        int CameraId = Id.getCameraId();
        if (CameraId == 0) {
            iRet = false;
        } else if (CameraId == 1){
            if (SettingProvider.getListPreferenceValue("pref_camera_selftimer_correct_key").equals("on")){
                iRet = true; 
            }else{
                iRet = false;
            }
        }
        return iRet;
     
    }

    /**
     * The 4:3 viewport uses these on the very next frame, while mViewportHeight is recomputed only
     * on the next preview-size update.
     */
    public void setTopAndBottomOffset(int top, int bottom) {
        mTopOffset = top;
        mBottomOffset = bottom;
        Log.d("DualDebug","mTopOffset = "+mTopOffset);
    }
    
    private void drawFrontTexture(DualCameraView.SHAPE mode) {
        // Latches the front camera's newest frame and replaces the main matrix in mSTMatrix for
        // the rest of this frame.
        mFrontCamSurfaceTexture.updateTexImage();
        mFrontCamSurfaceTexture.getTransformMatrix(mSTMatrix);
        
        switch(mode) {
        // TRIANGLE and RECTANGLE_C draw into whatever viewport is still active from earlier in the
        // frame; only CIRCLE sets its own.
        case TRIANGLE:
            mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.TRIANGLE, false);
            break;
        case CIRCLE:
            // E.g. a 1080x2340 screen gives x 540, y 630 and a 540x1170 viewport.
            GLES20.glViewport(mScreenWidth/2, (mScreenHeight - mScreenWidth)/2, mScreenWidth/2, mScreenHeight/2);
            mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.CIRCLE, false);
            break;
        case RECTANGLE_C:
            mFullScreen.drawFrame(mFrontCamTextureId, mSTMatrix, Drawable2d.Prefab.FRONT_CAM_CENTER_RECTANGLE, false);
            break;
        default:
            
        }
    }
    
    /**
     * Read each frame in onDrawFrame; while false the front SurfaceTexture is neither latched nor
     * drawn.
     */
    public void enableFrontTexture(boolean enabled) {
        mEnableFrontTexture = enabled;
    }
    
    public SurfaceTexture getFrontCamSurfaceTexture() {
        return mFrontCamSurfaceTexture;
    }
    
}
