/*
 * LinearLayout (the toast box) that turns its children against the device orientation. At 90
 * and 270 the children are measured and laid out in the unturned frame and the box takes the
 * turned size; drawing then turns the canvas. The turn is not animated.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RotateLinearLayout extends LinearLayout implements Rotatable {
    private int mOrientation = 0;

    public RotateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mOrientation == 90 || mOrientation == 270) {
            super.onMeasure(heightSpec, widthSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mOrientation == 90 || mOrientation == 270) {
            super.onLayout(changed, 0, 0, b - t, r - l);
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        int w = getWidth();
        int h = getHeight();
        if (mOrientation == 90) {
            canvas.translate(0, h);
        } else if (mOrientation == 180) {
            canvas.translate(w, h);
        } else if (mOrientation == 270) {
            canvas.translate(w, 0);
        }
        canvas.rotate(-mOrientation);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        orientation = orientation >= 0 ? orientation % 360 : orientation % 360 + 360;
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        requestLayout();
        invalidate();
    }
}
