/*
 * Level-indicator overlay made of two child images that rotate with the device orientation.
 * onFinishInflate looks up both images, so resume and pause need it to have run. resume reads the
 * current orientation, sets both rotations, enables an OrientationEventListener and fades the view
 * in. pause disables and drops the listener and fades the view out. The listener then updates both
 * rotations whenever the orientation moves by at least STEP_LENGTH degrees.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.data.OrientationParam;

public class GradienterLayout extends RelativeLayout {

    private static final String TAG = "CAM_GradienterLayout";
    /**
     * Tolerance, in degrees, for snapping a rotation to a multiple of 45.
     */
    private static final int THRESHOLD = 1;
    /**
     * Minimum change, in degrees, before the listener updates the rotations.
     */
    private static final int STEP_LENGTH = 2;

    private ImageView mDynamicView;
    private ImageView mStaticView;
    private int mOrientation;
    private Context mContext;

    private MyOrientationEventListener mOrientationListener;

    public GradienterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        mDynamicView = (ImageView) findViewById(R.id.compass_gradienter_dynamic);
        mDynamicView.setScaleY(1.5f);

        mStaticView = (ImageView) findViewById(R.id.compass_gradienter_static);
    }

    public void resume() {
        LogExt.i(TAG, "resume : ");
        // An unknown or negative orientation is treated as 0.
        mOrientation = (OrientationParam.getOrientation() <= 0) ? 0
                : OrientationParam.getOrientation();
        // The dynamic image's rotation is 450 − orientation, snapped by prettifyFourDirections.
        // For example, orientation 91 gives 359, which snaps to 360, while orientation 0 gives
        // 450, which is outside the snapped range and stays 450.
        mDynamicView.setRotation(prettifyFourDirections(360 - mOrientation + 90, THRESHOLD));
        // Orientations in 60–120 or 240–300 set the static image to 0°; all others set it to 90°.
        if(mOrientation >= 60 && (mOrientation <= 120 || mOrientation >= 240) && mOrientation <= 300) {
            mStaticView.setRotation(0);
        } else {
            mStaticView.setRotation(90);
        }

        if (mOrientationListener == null) {
            mOrientationListener = new MyOrientationEventListener(mContext);
        }
        mOrientationListener.enable();
        // Cancels any running fade so the new alpha animation starts from the current alpha.
        animate().cancel();
        animate().alpha(1).setDuration(500);
        setVisibility(View.VISIBLE);
    }

    public void pause() {
        LogExt.i(TAG, "pause : ");
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // The listener is discarded, so the next resume creates a new one.
        mOrientationListener = null;
        animate().cancel();
        animate().alpha(0).setDuration(500);
        setVisibility(View.GONE);
    }

    /**
     * Snaps a degree value to the nearest multiple of 45 between 0 and 360 when it lies within
     * threshold of it, keeping its sign. For example, 134 becomes 135, while 137 and anything
     * beyond 361 are returned unchanged.
     */
    private int prettifyFourDirections(int degree, int threshold) {
        if (Math.abs(0 + Math.abs(degree)) <= threshold) {
            degree = 0;
        } else if (Math.abs(45 - Math.abs(degree)) <= threshold) {
            degree = degree > 0 ? 45 : -45;
        } else if (Math.abs(90 - Math.abs(degree)) <= threshold) {
            degree = degree > 0 ? 90 : -90;
        } else if (Math.abs(135 - Math.abs(degree)) <= threshold) {
            degree = degree > 0 ? 135 : -135;
        } else if (Math.abs(180 - Math.abs(degree)) <= threshold) {
            degree = degree > 0 ? 180 : -180;
        } else if (Math.abs(225 - Math.abs(degree)) <= threshold) {
            degree = degree > 0 ? 225 : -225;
        } else if (Math.abs(270 - Math.abs(degree)) <= threshold) {
            degree = degree > 0 ? 270 : -270;
        } else if (Math.abs(315 - Math.abs(degree)) <= threshold) {
            degree = 315;
        } else if (Math.abs(360 - Math.abs(degree)) <= threshold) {
            degree = degree > 0 ? 360 : -360;
        }
        return degree;
    }

    private class MyOrientationEventListener extends OrientationEventListener {
        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // A negative value means the orientation is unknown. Both images are then reset to 90°
            // and the stored orientation to 0.
            if (orientation < 0) {
                mDynamicView.setRotation(90);
                mStaticView.setRotation(90);
                mOrientation = 0;
            } else {
                // This is a plain difference, so a move from 359 to 1 counts as 358 degrees and
                // triggers an update.
                if (Math.abs(orientation - mOrientation) >= STEP_LENGTH) {
                    if(orientation >= 60 && (orientation <= 120 || orientation >= 240) && orientation <= 300) {
                        mStaticView.setRotation(0);
                    } else {
                        mStaticView.setRotation(90);
                    }

                    mDynamicView.setRotation(prettifyFourDirections(360 - orientation + 90, THRESHOLD));
                    mOrientation = orientation;
                }
            }
        }
    }
}
