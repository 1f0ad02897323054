/*
 * Shows a rotatable title and progress bar, placed near a screen edge chosen by the device
 * orientation. The constructor inflates the layout, resets the progress to zero, measures the
 * screen height to size the edge margin, and then applies the current orientation. Applying the
 * orientation moves the dialog by setting gravity and margins.
 */
package com.talletia.camera.ui.rotatedialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.OrientationParam;

class ProgressDialog extends RotateDialog {
    private TextView mTitle;
    private ProgressBar mProgressBar;

    private int margin = UiUtil.dpToPixel(80);
    /**
     * Starts at -1 so that the first call with any angle from 0 to 359 is not skipped as
     * unchanged.
     */
    private int mOrientation = -1;
    private int screenHeight;
    
    protected ProgressDialog(Activity activity, View rootView, int resourceID,
            String title) {
        super(activity, rootView, resourceID);
        if (mLayoutResourceID <= 0) {
            mLayoutResourceID = R.layout.c_rotate_dialog_progress;
        }
        inflateDialogLayout();
        initDialog(title);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        // Replaces the 80 dp starting value with half the screen height; for example, a screen
        // 1920 px high gives 960 px. It must be set before setOrientation below reads it.
        margin = screenHeight/2;
        setOrientation(OrientationParam.getOrientation(), false);
    }

    @Override
    protected void inflateDialogLayout() {
        super.inflateDialogLayout();
        mTitle = (TextView) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_title);
        mProgressBar = (ProgressBar) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_progressbar);
    }

    private void initDialog(String title) {
        if (title != null) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(0);
    }

    protected void updateProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        orientation = orientation % 360;
        // Reduces the angle modulo 360 (450 becomes 90) and skips repeats, so sending the same
        // orientation again does not redo the layout. Negative input stays negative, for example
        // -90, and then matches no case in changeLayout.
        if (mOrientation == orientation || mRotateDialog == null) {
            return;
        }
        mOrientation = orientation;
        super.setOrientation(orientation, animation);
        changeLayout(mOrientation);
    }

    /**
     * Clears the gravity, then pins the dialog to the edge for the angle. With a margin of 960,
     * angle 0 gives a bottom margin of 960, 90 a right margin of 480, 180 a top margin of 960 and
     * 270 a left margin of 480. Any other angle leaves gravity 0 and the previous margins.
     */
    private void changeLayout(int orientation) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mRotateDialog
                .getLayoutParams();
        param.gravity = 0;
        switch (orientation) {
        case 0:
            param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            param.setMargins(0, 0, 0, margin);
            break;
        case 90:
            param.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            param.setMargins(0, 0, margin/2, 0);
            break;
        case 180:
            param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            param.setMargins(0, margin, 0, 0);
            break;
        case 270:
            param.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            param.setMargins(margin/2, 0, 0, 0);
            break;
        }
        mRotateDialog.setLayoutParams(param);
    }
}
