/*
 * Draws a box for each detected camera face over the preview by mapping the face rectangles into
 * view coordinates. setFaces takes in new faces and delays switches between no faces and some
 * faces through a handler message, while pause and resume gate both input and drawing. onDraw
 * builds a transform from the preview size, display orientation and camera id. It then rotates and
 * shifts the canvas for the device orientation and top margin and draws one indicator drawable per
 * face.
 */
package com.talletia.camera.facedetection;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.camera.R;
import com.talletia.camera.device.CameraFeatures;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.CameraPreviewRect;
import com.talletia.camera.util.data.Id;

@TargetApi(14)
public class FaceView extends View implements Rotatable {

    private static final String TAG = "CAM FaceView";

    private static final int MSG_SWITCH_FACES = 1;
    private static final int SWITCH_DELAY = 70;

    private final boolean LOGV = true;

    private Camera.Face[] mFaces;
    private Matrix mMatrix = new Matrix();
    private RectF mRect = new RectF();
    private int mDisplayOrientation;
    private int mOrientation;
    private boolean mMirror;
    /**
     * True while a delayed switch message is queued; mPendingFaces holds the faces that message
     * will apply.
     */
    private boolean mStateSwitchPending = false;
    private Camera.Face[] mPendingFaces;

    /**
     * Handler bound to the thread that creates the view; it commits the pending faces and redraws
     * once the delay runs out.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_FACES:
                    mStateSwitchPending = false;
                    mFaces = mPendingFaces;
                    invalidate();
                    break;
            }
        }
    };

    private Drawable mFaceIndicator;
    private final Drawable mDrawableFace;
    private final Drawable mDrawableFocus;
    private Rect mFocusRect;
    private boolean mPause;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawableFace = getResources().getDrawable(R.drawable.c_previewselection);
        mDrawableFocus = getResources().getDrawable(R.drawable.c_face_view);
        mFaceIndicator = mDrawableFace;
    }

    public void setFaces(Camera.Face[] faces) {
        // Paused views ignore input. When mFaces is set, faces is read for its length, so callers
        // pass an empty array instead of null; the first call after clear() is applied without
        // delay.
        if (mPause) {
            return;
        }
        // We need to delay the state changes between faces appear and disappear
        // if we see both of them too often, the UI looks bad.
        if (mFaces != null && (faces.length > 0 && mFaces.length == 0
                || faces.length == 0 && mFaces.length > 0)) {
            // A switch between empty and non-empty is delayed: only the latest faces are kept and
            // the timer is not restarted. Example: faces vanish at 0 ms and a message is queued
            // for 70 ms; if faces return at 30 ms, the else branch cancels it and the boxes never
            // blink.
            mPendingFaces = faces;
            if (!mStateSwitchPending) {
                mStateSwitchPending = true;
                mHandler.sendEmptyMessageDelayed(MSG_SWITCH_FACES, SWITCH_DELAY);
            }
        } else {
            // Remove the pending state if there is no state switch anymore.
            if (mStateSwitchPending) {
                // Updates that stay in the same state (some faces to some faces, or none to none)
                // cancel any queued switch and apply at once.
                mStateSwitchPending = false;
                mHandler.removeMessages(MSG_SWITCH_FACES);
            }
            mFaces = faces;
            invalidate();
        }
    }

    public void setFocusRect(Rect rect) {
        mFocusRect = rect;
        invalidate();
    }

    public Camera.Face[] getFaces() {
        return mFaces;
    }

    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
        LogExt.v(TAG, "mDisplayOrientation=" + orientation);
    }

    @Override
    public void setOrientation(int orientation,boolean animation) {
        mOrientation = orientation;
        invalidate();
    }

    public boolean faceExists() {
        return (mFaces != null && mFaces.length > 0);
    }

    public void clear() {
        // Resets to the normal indicator and drops the faces, so onDraw draws nothing until new
        // faces arrive.
        mFaceIndicator = mDrawableFace;
        mFaces = null;
        invalidate();
    }

    public void pause() {
        mPause = true;
        // Dropping the queued switch keeps a delayed message from bringing faces back after pause.
        mHandler.removeMessages(MSG_SWITCH_FACES);
    }

    public void resume() {
        mPause = false;
    }

    public boolean isPause() {
        return mPause;
    }

    /**
     * Holds the indicator that was in use before a swap for one face, so it can be restored after
     * that face.
     */
    private Drawable temp;
    @Override
    protected void onDraw(Canvas canvas) {
        if (!mPause && mFaces != null && mFaces.length > 0) {

            int rw = CameraPreviewRect.getPreviewWidth();
            int rh = CameraPreviewRect.getPreviewHeight();
            int heightOffset = 0;
            // The offset applies only when the screen is shorter than the preview, so it is
            // negative; e.g. screen 1920 and preview 2000 give (1920 − 2000) × 1920 / 2000 =
            // −76.8, cast to −76.
            if (UiUtil.getDefaultScreenHeight() < rh) {

                heightOffset = (int) (((UiUtil.getDefaultScreenHeight() - CameraPreviewRect.getPreviewHeight())
                        * UiUtil.getDefaultScreenHeight()) / 2000f);
            }

            // Swaps so that rw is the longer side at display orientations 0 and 180 and the
            // shorter side at 90 and 270; e.g. a 1080×1440 preview at 0 becomes rw 1440, rh 1080.
            if ((rh > rw && (mDisplayOrientation == 0 || mDisplayOrientation == 180))
                    || (rw > rh && (mDisplayOrientation == 90 || mDisplayOrientation == 270))) {
                int temp = rw;
                rw = rh;
                rh = temp;
            }

            // Mirroring is on exactly when the current camera id is 1.
            mMirror = (1 == Id.getCameraId());

            Util.prepareMatrix(mMatrix, mMirror, mDisplayOrientation, rw, rh);
            if (LOGV) {
                LogExt.v(TAG, "Original facerect"
                        + "mMirror = " + mMirror
                        + ",mDisplayOrientation = " + mDisplayOrientation
                        + ",mOrientation = " + mOrientation
                        + ",mMatrix = " + mMatrix.toString());
            }
            canvas.save();
            // The matrix rotates face boxes by mOrientation while the canvas is rotated by the
            // opposite angle.
            mMatrix.postRotate(mOrientation);
            canvas.rotate(-mOrientation);
            int marginTop = CameraPreviewRect.getMarginTop() + heightOffset;
            // Each branch picks the axis and sign that, after the canvas rotation by
            // −mOrientation, moves content down the screen by marginTop; e.g. at 90 the local
            // (−marginTop, 0) maps to screen (0, marginTop). Any other orientation gets no shift.
            if (mOrientation == 0) {
                canvas.translate(0, marginTop);
            } else if (mOrientation == 90) {

                canvas.translate(-marginTop, 0);
            } else if (mOrientation == 180) {
                canvas.translate(0, -marginTop);
            } else if (mOrientation == 270) {
                canvas.translate(marginTop, 0);
            }

            for (int i=0;i<mFaces.length;i++) {
                LogExt.i(TAG, "mFaces====" + mFaces[i].score);
                // Each face rectangle is copied into the reused mRect and mapped through the
                // matrix in place.
                mRect.set(mFaces[i].rect);
                if (LOGV) {
                    LogExt.v(TAG, "Original facerect=("
                            + mRect.left + ","
                            + mRect.top + ","
                            + mRect.right + ","
                            + mRect.bottom
                            + ")");
                }
                mMatrix.mapRect(mRect);
                if (LOGV) {
                    LogExt.v(TAG, "Transformed facerect=("
                            + mRect.left + ","
                            + mRect.top + ","
                            + mRect.right + ","
                            + mRect.bottom
                            + ")");
                }
                temp = mFaceIndicator;
                // A face whose getCafRoiFlag value is 1 is drawn with the focus drawable; the
                // earlier indicator is restored after that face, so the swap affects only it.
                if (1 == CameraFeatures.getCafRoiFlag(mFaces[i])) {
                    mFaceIndicator = mDrawableFocus;
                }
                if(mFocusRect != null && mFocusRect.contains(mFaces[i].rect.centerX(), mFaces[i].rect.centerY())){
                    mFaceIndicator.setBounds(Math.round(mRect.left), Math.round(mRect.top),
                            Math.round(mRect.right), Math.round(mRect.bottom));
                    mFaceIndicator.draw(canvas);
                }else{
                    mFaceIndicator.setBounds(Math.round(mRect.left), Math.round(mRect.top),
                            Math.round(mRect.right), Math.round(mRect.bottom));
                    mFaceIndicator.draw(canvas);
                }
                mFaceIndicator = temp;
            }
            // Restoring balances the save, so later drawing, including super.onDraw, uses the
            // untransformed canvas.
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
