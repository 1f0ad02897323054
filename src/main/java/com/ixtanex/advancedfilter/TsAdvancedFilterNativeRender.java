/*
 * Feeds camera preview frames to a native filter renderer on a GLSurfaceView and sets effect
 * parameters. setPreviewData copies each frame into mYUVBuffer, and onDrawFrame draws it on the GL
 * thread with the rotation matrix that setMMatrix chose for the current camera. setPictureSize
 * must supply the frame size first, since drawing, pixel sampling and default parameters all use
 * it. For effect 323 a touched point's color is sampled from the frame and sent as selectedRGB.
 * For 325, centered defaults are sent until DreamLandUIInfo has set its own. Every parameter
 * string is also mirrored to a system property.
 */
package com.ixtanex.advancedfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemProperties;

import java.util.Locale;

import com.talletia.camera.util.data.AdvancedFilterBitmap;
import com.talletia.camera.util.data.Id;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TsAdvancedFilterNativeRender implements GLSurfaceView.Renderer {
    private static final String TAG = "CAM_TsAdvancedFilterNativeRender";
    private Context mContext;

    /**
     * The renderer's own copy of the latest frame. It is null until the first frame after each
     * surface change, and onDrawFrame draws nothing while it is null.
     */
    private byte[] mYUVBuffer;
    private int mYUVFrameWidth = 0;
    private int mYUVFrameHeight = 0;
    private int mCameraFacing = 0;

    private int mPicWidth = 0;
    private int mPicHeight = 0;
    private float[] mMMatrix = new float[16];

    
    private PointF mTouchPointF = new PointF();
    private float mTouchR;
    private float mTouchG;
    private float mTouchB;
    /**
     * Stays true until a color has been picked once. After that, setEffectType(323) no longer
     * overwrites the pick with the default color.
     */
    private boolean mNotSetMoviedColorParam = true;

    public TsAdvancedFilterNativeRender(Context context) {
        mContext = context;
    }

    public synchronized void onDrawFrame(GL10 arg0) {
        if (mYUVBuffer != null) {
            TsAdvancedFilterNative.onDrawFrame(mYUVBuffer, mYUVFrameWidth, mYUVFrameHeight,
                    mMMatrix, mCameraFacing);
        }
    }

    public synchronized void onSurfaceChanged(GL10 arg0, int width, int height) {
        // Dropping the buffer makes the next setPreviewData allocate one sized to the incoming
        // frames.
        mYUVBuffer = null;
        TsAdvancedFilterNative.surfaceChanged(width, height);
        setMMatrix();
    }

    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
    }

    /**
     * The matrix starts from identity on every call. When Id.getCameraId() returns 0, it gets a
     * 270-degree turn about Z combined with a 180-degree turn about X, and facing 0. Any other id
     * gets 180 degrees about Z and facing 1.
     */
    public void setMMatrix() {
        float[] quaternion = new float[16];
        Matrix.setIdentityM(mMMatrix, 0);
        int rot = 270;
        int cameraId = Id.getCameraId();
        if (cameraId == 0) {
            mCameraFacing = 0;
            Matrix.setRotateM(quaternion, 0, 180, 1, 0f, 0f);
            Matrix.setRotateM(mMMatrix, 0, rot, 0, 0f, 1f);
            Matrix.multiplyMM(mMMatrix, 0, mMMatrix, 0, quaternion, 0);
        } else {
            mCameraFacing = 1;
            Matrix.setRotateM(mMMatrix, 0, 180, 0, 0f, 1f);
        }
    }

    public boolean setPreviewData(byte[] previewFrameBuffer) {
        if (previewFrameBuffer == null) {
            return false;
        }
        synchronized (this) {
            if (mYUVBuffer == null) {
                mYUVBuffer = new byte[previewFrameBuffer.length];
            }
            System.arraycopy(previewFrameBuffer, 0, mYUVBuffer, 0, previewFrameBuffer.length);
        }

        // Samples only while effect 323 is active and a pick is pending. Clearing the status
        // limits this to one sample per pick, and the sample is taken from the incoming frame.
        if (AdvancedFilterBitmap.getAdvancedFilterType() == 323
                && AdvancedFilterBitmap.getAdvancedFilterMoviedColorStatus()) {
            getTouchRGB(previewFrameBuffer, mYUVFrameWidth, mYUVFrameHeight);
            setMoviedColorParam();
            AdvancedFilterBitmap.setAdvancedFilterMoviedColorStatus(false);
            mNotSetMoviedColorParam = false;
        }
        return true;
    }

    /**
     * Arguments are stored crosswise: width goes to mYUVFrameWidth and mPicHeight, and height goes
     * to mYUVFrameHeight and mPicWidth. A zero argument leaves the stored value as it was.
     */
    public void setPictureSize(int width, int height) {
        if (height != 0 && height != mPicWidth) {
            mPicWidth = height;
            mYUVFrameHeight = mPicWidth;
        }
        if (width != 0 && width != mPicHeight) {
            mPicHeight = width;
            mYUVFrameWidth = mPicHeight;
        }
    }

    public void setEffectType(int type) {
        TsAdvancedFilterNative.setEffectType(type);
        if (type == 323) {
            if (mNotSetMoviedColorParam) {
                float rx = 0.1f;
                float gx = 0.9f;
                float bx = 0.1f;
                String param = String.format(Locale.US, "selectedRGB=%f,%f,%f", rx, gx, bx);
                TsAdvancedFilterNative.setEffectParam(param);
                SystemProperties.set("sys.zte.camera.filter.param", param);
            }           
        }else if(type == 325)
        {
            if (!AdvancedFilterBitmap.getAdvancedFilterDreamlandStatus())
            {
                float centeri = 0.5f;
                float centerj = 0.5f;
                float [] center = {centeri, centerj};
                // For a 1280 by 720 frame, whratio is 1.778 and radius is 80 / 720 = 0.111.
                float whratio = (float) mYUVFrameWidth / mYUVFrameHeight;
                float radius = (float)DreamLandUIInfo.MIN_RANGE / mYUVFrameHeight;
                String param = String.format(Locale.US, "center=%f,%f;whratio=%f;radius=%f", center[0], center[1], whratio, radius);
                TsAdvancedFilterNative.setEffectParam(param);
                SystemProperties.set("sys.zte.camera.filter.param", param);
            }
        }
    }

    /**
     * The touch x is checked against the frame height and the touch y against the width. The pixel
     * is then read at column y, row height minus x, so height 720 with touch (100, 300) reads
     * pixel (300, 620). A touch out of range keeps the previous color.
     */
    public void getTouchRGB(byte[] originalPreviewData, int width, int height) {
        mTouchPointF = AdvancedFilterBitmap.getAdvancedFilterMoviedColorParam();
        Bitmap previewFrame = yuv2bitmap(originalPreviewData, width, height);
        if (previewFrame != null) {
            if (mTouchPointF.x > 0 && mTouchPointF.x < mYUVFrameHeight && 
                    mTouchPointF.y > 0 && mTouchPointF.y <mYUVFrameWidth) {
                int pixel = previewFrame.getPixel((int) mTouchPointF.y,
                        (int) (mYUVFrameHeight - mTouchPointF.x));
                // Each channel is scaled to 0..1, so 255 becomes 1.0.
                mTouchR = Color.red(pixel) / 255.0f;
                mTouchG = Color.green(pixel) / 255.0f;
                mTouchB = Color.blue(pixel) / 255.0f;
            }
            // The bitmap is built fresh for each pick and recycled once its pixel has been read.
            if (!previewFrame.isRecycled()) {  
                previewFrame.recycle();
            }
        }
    }
    
    /**
     * Wraps the native RGB888 int array as a w by h ARGB_8888 bitmap, so the array must hold w * h
     * values.
     */
    private Bitmap yuv2bitmap(byte[] data, int w, int h) {
        int[] pURGB = TsAdvancedFilterNative.yuv2RGB888(data, w, h);
        Bitmap image=Bitmap.createBitmap(pURGB,w,h,Bitmap.Config.ARGB_8888);
        return image;
    }
    
    protected void setMoviedColorParam(){
        float [] rgb = {mTouchR, mTouchG, mTouchB};
        String param = String.format(Locale.US, "selectedRGB=%f,%f,%f", rgb[0], rgb[1], rgb[2]);
        TsAdvancedFilterNative.setEffectParam(param);
        SystemProperties.set("sys.zte.camera.filter.param", param);
    }
}
