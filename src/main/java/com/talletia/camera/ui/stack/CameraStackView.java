/*
 * Turns each setDisplayedChild call into an item-selected callback, logging both the requested and
 * the applied index.
 */
package com.talletia.camera.ui.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.StackView;

import com.talletia.camera.util.LogExt;

public class CameraStackView extends StackView {

    private final String TAG = "CAM_CameraStackView";
    
    public CameraStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CameraStackView(Context context) {
        this(context, null);
    }
    
    @Override
    public void setDisplayedChild(int whichChild) {
        LogExt.w(TAG, "setDisplayedChild whichChild " + whichChild);
        super.setDisplayedChild(whichChild);
        // The superclass may adjust the requested index, so the listener gets the index actually
        // displayed, together with its current view and item id.
        whichChild = getDisplayedChild();
        LogExt.w(TAG, "setDisplayedChild new whichChild " + whichChild);
        if (null != getOnItemSelectedListener())
            getOnItemSelectedListener().onItemSelected(
                    this, getCurrentView(), whichChild, getItemIdAtPosition(whichChild));
    }
}
