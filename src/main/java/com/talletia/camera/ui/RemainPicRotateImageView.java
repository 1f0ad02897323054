/*
 * Remaining-pictures indicator of the status panel; its icon turns with the device.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

public class RemainPicRotateImageView extends RotateImageView {

    public RemainPicRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
