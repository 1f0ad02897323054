/*
 * TextView that turns itself about its centre against the device orientation, the shorter way
 * round, animated when asked.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView implements Rotatable {
    private static final int ANIMATION_SPEED = 270; // degrees per second

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        float current = getRotation();
        // The step from the current angle to -orientation, in [-180, 180).
        float diff = (((-orientation - current) % 360) + 540) % 360 - 180;
        if (diff == 0) {
            return;
        }
        animate().cancel();
        if (animation) {
            animate().rotation(current + diff).setDuration((long) (Math.abs(diff) * 1000 / ANIMATION_SPEED));
        } else {
            setRotation(current + diff);
        }
    }
}
