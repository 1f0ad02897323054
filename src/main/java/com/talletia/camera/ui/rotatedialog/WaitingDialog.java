/*
 * Shows a rotatable message, with the dialog pinned near a screen edge picked by the current
 * orientation. The constructor inflates the layout, sets the text and applies the current
 * orientation. Later orientation changes place the dialog again using gravity and margins.
 */
package com.talletia.camera.ui.rotatedialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.OrientationParam;

class WaitingDialog extends RotateDialog {
    private TextView mContentText;
    private AnimationDrawable sendAnim;
    private int margin = UiUtil.dpToPixel(20);
    /**
     * Starts at -1 so that the first call with an angle from 0 to 359 goes ahead instead of being
     * skipped as unchanged.
     */
    private int mOrientation = -1;
    
    protected WaitingDialog(Activity activity, View rootView, int resourceID,
            String msg) {
        super(activity, rootView, resourceID);
        if (mLayoutResourceID <= 0) {
            mLayoutResourceID = R.layout.c_rotate_dialog_waiting;
        }
        inflateDialogLayout();

        initDialog(msg);
        setOrientation(OrientationParam.getOrientation(), false);
    }

    @Override
    protected void inflateDialogLayout() {
        super.inflateDialogLayout();
        mContentText = (TextView) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_text);
    }

    private void initDialog(String msg) {
        mContentText.setText(msg);
    }
    
    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Normalises the angle and skips repeats in the same way as the progress dialog: 360
        // becomes 0, and an unchanged angle returns early.
        orientation = orientation % 360;
        if (mOrientation == orientation || mRotateDialog == null) {
            return;
        }
        mOrientation = orientation;
        super.setOrientation(orientation, animation);
        changeLayout(mOrientation);
    }

    /**
     * For 0 and 180, the margin is twice the 20 dp margin plus UiUtil.getBottomPanel() or
     * getTopPanel(). For example, with a margin of 40 px and a bottom panel value of 100,
     * orientation 0 gives a bottom margin of 180 px. For 90 and 270, the plain margin goes on the
     * right or left. Other angles keep gravity 0.
     */
    private void changeLayout(int orientation) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mRotateDialog
                .getLayoutParams();
        param.gravity = 0;
        switch (orientation) {
        case 0:
            param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            param.setMargins(0, 0, 0, margin*2+UiUtil.getBottomPanel());
            break;
        case 90:
            param.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            param.setMargins(0, 0, margin, 0);
            break;
        case 180:
            param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            param.setMargins(0, margin*2+UiUtil.getTopPanel(), 0, 0);
            break;
        case 270:
            param.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            param.setMargins(margin, 0, 0, 0);
            break;
        }
        mRotateDialog.setLayoutParams(param);
    }
}
