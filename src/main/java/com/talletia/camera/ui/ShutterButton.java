/*
 * Photo or video shutter. Pressing tells the listener onShutterButtonFocus(true); releasing
 * brings the click and then onShutterButtonFocus(false), the order of a two-stage camera key
 * (focus, shoot, let go). A touch that slides off the button only releases the focus. The
 * listener gets the button's id to tell the photo and video shutters apart.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ShutterButton extends RotateImageView {
    public interface OnShutterButtonListener {
        void onShutterButtonFocus(boolean pressed, int buttonID);

        void onShutterButtonClick(int buttonID);
    }

    private OnShutterButtonListener mListener;
    private boolean mOldPressed = false;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final boolean pressed = isPressed();
        if (pressed != mOldPressed) {
            mOldPressed = pressed;
            if (mListener != null) {
                mListener.onShutterButtonFocus(pressed, getId());
            }
        }
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        if (mListener != null) {
            mListener.onShutterButtonClick(getId());
        }
        return result;
    }
}
