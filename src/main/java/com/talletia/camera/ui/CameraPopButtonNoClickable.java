/*
 * A pop button that ignores touches and opens its menu only when doPopMenu is called, with
 * repeated calls suppressed for BREAK_TIME.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CameraPopButtonNoClickable extends CameraPopButton {

    public CameraPopButtonNoClickable(Context context) {
        super(context);
    }

    public CameraPopButtonNoClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // touches are ignored; the pop menu is opened through doPopMenu()
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
    public void doPopMenu() {
        // Does nothing while the button is disabled or canClick is false.
        if (!isEnabled() || !canClick) {
            return;
        }
        popButtonOnClick();
        // canClick is cleared after the menu opens and set again by a Handler bound to the calling
        // thread's looper once BREAK_TIME has passed.
        canClick = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
            }
        }, BREAK_TIME);
    }
}
