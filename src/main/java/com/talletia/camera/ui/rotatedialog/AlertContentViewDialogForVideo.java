/*
 * Caps the list-content alert's body frame at 200 dp tall in landscape (90 or 270) and lets it
 * wrap its content otherwise, then applies the base rotation.
 */
package com.talletia.camera.ui.rotatedialog;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.talletia.camera.util.UiUtil;

class AlertContentViewDialogForVideo extends AlertContentViewDialog {
    protected AlertContentViewDialogForVideo(Activity activity, View rootView,
            View listView, int resourceID, String title, String button1Text,
            Runnable button1Action, String button2Text, Runnable button2Action) {
        super(activity, rootView, listView, resourceID, title, button1Text,
                button1Action, button2Text, button2Action);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Only exactly 90 and 270 count as landscape, so any other value, such as 450, takes the
        // wrap-content branch. The cast throws ClassCastException unless the frame's parent is a
        // RelativeLayout.
        if (90 == orientation || 270 == orientation) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = UiUtil.dpToPixel(200);
            mContentView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mContentView.setLayoutParams(lp);
        }
        super.setOrientation(orientation, animation);
    }

}
