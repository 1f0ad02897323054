/*
 * HorizontalScrollView whose fling runs at a fraction of the finger's speed, so the large
 * picture row moves about one picture at a time.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SlowHorizontalScrollView extends HorizontalScrollView {
    private static final int FLING_DIVISOR = 4;

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX / FLING_DIVISOR);
    }
}
