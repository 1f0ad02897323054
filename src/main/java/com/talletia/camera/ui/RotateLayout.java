/*
 * Frame that holds one child and turns it against the device orientation. At 90 and 270 the
 * child is measured with width and height swapped, so the frame takes the turned size, and the
 * child is centred and rotated about its middle. The turn itself is not animated.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RotateLayout extends FrameLayout implements Rotatable {
    protected int mOrientation = 0;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        View child = getChildAt(0);
        if (child == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int w;
        int h;
        if (mOrientation == 90 || mOrientation == 270) {
            measureChild(child, heightSpec, widthSpec);
            w = child.getMeasuredHeight();
            h = child.getMeasuredWidth();
        } else {
            measureChild(child, widthSpec, heightSpec);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        int width = r - l;
        int height = b - t;
        int cw = child.getMeasuredWidth();
        int ch = child.getMeasuredHeight();
        int left = (width - cw) / 2;
        int top = (height - ch) / 2;
        child.layout(left, top, left + cw, top + ch);
        child.setRotation(-mOrientation);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        orientation = orientation >= 0 ? orientation % 360 : orientation % 360 + 360;
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        requestLayout();
    }
}
