/*
 * The box that holds the recording time; it turns with the device like any RotateLayout.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

public class RecordTimeRotateLayout extends RotateLayout {

    public RecordTimeRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
