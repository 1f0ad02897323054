/*
 * Progress strip of the document panorama. It shows the key frames taken so far as small grey
 * pictures (from the Y plane of the NV21 preview frames) at their place in the panorama, and a
 * frame for where the camera points now. Positions come from setOffset in raw-buffer pixels,
 * measured from the start frame in the middle of the raw buffer, and are scaled to the strip.
 * The strip runs across the screen when the capture starts at 90 or 270 and between the top and
 * bottom controls at 0 and 180. Drifting off the pan axis or jumping too far between two frames
 * puts the matching warning into the start toast; reaching the end of the raw buffer counts as
 * over the maximum angle.
 */
package com.talletia.camera.ui.docpanorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.camera.moduleview.DocPanoramaModuleView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;

import java.util.ArrayList;

public class DocPanoramaProgress extends View {
    private static final String TAG = "CAM_DocPanoramaProgress";
    private static final int THUMB_STEP = 8; // one thumbnail pixel per 8x8 frame pixels
    private static final int WARN_DURATION = 1000;

    private Handler mHandler;
    private int mPhoneAngle = 0;
    private String mStartWarn, mCapturingWarn, mTooUpWarn, mTooDownWarn, mTooFastWarn;
    private int mTopCtlHeight = 0;
    private int mBottomCtlHeight = 0;

    // frame size as the library sees it (rotated), and the raw panorama buffer
    private int mFrameWidth, mFrameHeight, mRawWidth, mRawHeight;
    private PanoramaRotateTextToast mStartToast;
    private PanoramaRotateImageToast mImgToast;

    private boolean mCapturing = false;
    private boolean mPanning = false;
    private int mOffsetX = 0, mOffsetY = 0;
    private boolean mWarning = false;

    private final ArrayList<Bitmap> mKeyFrames = new ArrayList<Bitmap>();
    private final ArrayList<Rect> mKeyFrameOffsets = new ArrayList<Rect>();

    private final Paint mBarPaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Runnable mClearWarning = new Runnable() {
        @Override
        public void run() {
            mWarning = false;
            showWarn(mCapturingWarn);
            invalidate();
        }
    };

    public DocPanoramaProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(0x80000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(UiUtil.dpToPixel(2));
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setPhoneAngle(int angle) {
        mPhoneAngle = (angle == -90) ? 270 : angle;
    }

    public void setToastStr(String startWarn, String capturingWarn, String tooUpWarn,
            String tooDownWarn, String tooFastWarn) {
        mStartWarn = startWarn;
        mCapturingWarn = capturingWarn;
        mTooUpWarn = tooUpWarn;
        mTooDownWarn = tooDownWarn;
        mTooFastWarn = tooFastWarn;
    }

    public void setControlHeight(int top, int bottom) {
        mTopCtlHeight = top;
        mBottomCtlHeight = bottom;
    }

    public void reset(int frameWidth, int frameHeight, int rawWidth, int rawHeight,
            PanoramaRotateTextToast startToast, DocLayoutValue layoutValue) {
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
        mRawWidth = rawWidth;
        mRawHeight = rawHeight;
        mStartToast = startToast;
        mOffsetX = 0;
        mOffsetY = 0;
        mWarning = false;
        reset_bitmap();
    }

    public void startCapture() {
        mCapturing = true;
        showWarn(mStartWarn);
        invalidate();
    }

    public void stopCapture() {
        mCapturing = false;
        mPanning = false;
        mHandler.removeCallbacks(mClearWarning);
        mStartToast = null;
        mImgToast = null;
        invalidate();
    }

    /**
     * Length of the strip in pixels, the size the library fits the panorama into.
     */
    public int getPanoramaWidth() {
        return (getWidth() > 0) ? getWidth() : UiUtil.getScreenWidth();
    }

    public void setPanning(boolean panning) {
        mPanning = panning;
    }

    public void reset_bitmap() {
        for (Bitmap bitmap : mKeyFrames) {
            bitmap.recycle();
        }
        mKeyFrames.clear();
        mKeyFrameOffsets.clear();
    }

    public void setDirection(int direction) {
        if (mImgToast != null) {
            if (direction == DocPanoramaModuleView.LFS_DIRECTION_LEFT) {
                mImgToast.animLeftEnable();
            } else if (direction == DocPanoramaModuleView.LFS_DIRECTION_RIGHT) {
                mImgToast.animRightEnable();
            }
        }
    }

    public void setImgToast(PanoramaRotateImageToast imgToast) {
        mImgToast = imgToast;
    }

    /**
     * True once the current frame would leave the raw buffer on either axis.
     */
    public boolean isOverMaxAngle() {
        return Math.abs(mOffsetX) * 2 > mRawWidth - mFrameWidth
                || Math.abs(mOffsetY) * 2 > mRawHeight - mFrameHeight;
    }

    /**
     * Keeps a grey thumbnail of the frame at the current offset. The frame is NV21 in sensor
     * order (frameHeight x frameWidth) and is turned 90 degrees like the library's view of it.
     */
    public void addKeyFrame(byte[] frame) {
        int sensorW = mFrameHeight;
        int sensorH = mFrameWidth;
        int w = sensorW / THUMB_STEP;
        int h = sensorH / THUMB_STEP;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int lum = frame[y * THUMB_STEP * sensorW + x * THUMB_STEP] & 0xff;
                pixels[y * w + x] = Color.rgb(lum, lum, lum);
            }
        }
        Bitmap thumb = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap turned = Bitmap.createBitmap(thumb, 0, 0, w, h, matrix, true);
        if (turned != thumb) {
            thumb.recycle();
        }
        mKeyFrames.add(turned);
        mKeyFrameOffsets.add(new Rect(mOffsetX, mOffsetY, mOffsetX + mFrameWidth, mOffsetY + mFrameHeight));
    }

    public void setOffset(int x, int y) {
        int step = Math.max(Math.abs(x - mOffsetX), Math.abs(y - mOffsetY));
        mOffsetX = x;
        mOffsetY = y;
        if (!mPanning) {
            return;
        }
        boolean horizontal = (mPhoneAngle == 90 || mPhoneAngle == 270);
        // drift across the pan axis of more than a quarter frame
        int across = horizontal ? y : x;
        int limit = (horizontal ? mFrameHeight : mFrameWidth) / 4;
        String warn = null;
        if (across < -limit) {
            warn = mTooUpWarn;
        } else if (across > limit) {
            warn = mTooDownWarn;
        } else if (step > (horizontal ? mFrameWidth : mFrameHeight) / 2) {
            warn = mTooFastWarn;
        }
        if (warn != null) {
            LogExt.d(TAG, "setOffset warn x " + x + " y " + y);
            mWarning = true;
            showWarn(warn);
            mHandler.removeCallbacks(mClearWarning);
            mHandler.postDelayed(mClearWarning, WARN_DURATION);
        } else if (!mWarning) {
            showWarn(mCapturingWarn);
        }
    }

    private void showWarn(String text) {
        if (mStartToast != null && text != null) {
            mStartToast.setText(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mCapturing || mRawWidth <= 0 || mRawHeight <= 0) {
            return;
        }
        // the strip: the raw buffer scaled into the free band of the view
        RectF bar = new RectF(0, mTopCtlHeight, getWidth(), getHeight() - mBottomCtlHeight);
        float scale = Math.min(bar.width() / mRawWidth, bar.height() / mRawHeight);
        float originX = bar.centerX() - mFrameWidth * scale / 2;
        float originY = bar.centerY() - mFrameHeight * scale / 2;
        canvas.drawRect(bar.centerX() - mRawWidth * scale / 2, bar.centerY() - mRawHeight * scale / 2,
                bar.centerX() + mRawWidth * scale / 2, bar.centerY() + mRawHeight * scale / 2, mBarPaint);
        for (int i = 0; i < mKeyFrames.size(); i++) {
            Rect r = mKeyFrameOffsets.get(i);
            canvas.drawBitmap(mKeyFrames.get(i), null, new RectF(originX + r.left * scale,
                    originY + r.top * scale, originX + r.right * scale, originY + r.bottom * scale),
                    mBitmapPaint);
        }
        if (mPanning) {
            mFramePaint.setColor(mWarning ? Color.RED : Color.WHITE);
            canvas.drawRect(originX + mOffsetX * scale, originY + mOffsetY * scale,
                    originX + (mOffsetX + mFrameWidth) * scale, originY + (mOffsetY + mFrameHeight) * scale,
                    mFramePaint);
        }
    }
}
