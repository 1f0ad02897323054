/*
 * Base for dialogs drawn inside the activity's own view tree rather than in a separate window, so
 * that they can be rotated. Subclasses set mLayoutResourceID, call inflateDialogLayout to add a
 * hidden frame holding their content inside a rotating layout, and then show it. dismissDialog
 * hides that frame, removes it from its container and drops the references.
 */
package com.talletia.camera.ui.rotatedialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateLayout;

abstract class RotateDialog implements Rotatable {
    private static final long ANIM_DURATION = 150;
    private static final String TAG = "CAM_RotateDialog";

    protected RotateLayout mRotateDialog;
    protected View mDialogRootLayout;

    protected Activity mActivity;
    protected int mLayoutResourceID;
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    protected View mRootView;

    /**
     * Only stores the arguments. Nothing is inflated until a subclass calls inflateDialogLayout,
     * so mLayoutResourceID can still change in between.
     */
    protected RotateDialog(Activity activity, View rootView, int resourceID) {
        mActivity = activity;
        mLayoutResourceID = resourceID;
        mRootView = rootView;
    }

    protected void inflateDialogLayout() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialog;
        // With no root view the frame goes into the window's decor view; otherwise it goes into
        // the given view, which must be a ViewGroup. Inflating with a parent attaches the frame
        // and returns that parent, which is why findViewById follows.
        if (mRootView == null) {
            ViewGroup layoutRoot = (ViewGroup) mActivity.getWindow()
                    .getDecorView();
            dialog = inflater
                    .inflate(R.layout.c_rotate_dialog, layoutRoot);
        } else {
            dialog = inflater
                    .inflate(R.layout.c_rotate_dialog, (ViewGroup) mRootView);
        }
        mDialogRootLayout = dialog
                .findViewById(R.id.rotate_dialog_root_layout);
        mDialogRootLayout.setBackgroundResource(R.color.setting_background_color);
        // Kept hidden until show, so getVisibility reports GONE for a dialog that is built but not
        // yet shown.
        mDialogRootLayout.setVisibility(View.GONE);

        mRotateDialog = (RotateLayout) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_layout);
        // Inflated against the rotating layout to get its layout params, but not attached; it is
        // added explicitly on the next line.
        View contentView = mActivity.getLayoutInflater().inflate(
                mLayoutResourceID, mRotateDialog, false);
        mRotateDialog.addView(contentView);
        mFadeInAnim = AnimationUtils.loadAnimation(mActivity,
                android.R.anim.fade_in);
        mFadeOutAnim = AnimationUtils.loadAnimation(mActivity,
                android.R.anim.fade_out);
        mFadeInAnim.setDuration(ANIM_DURATION);
        mFadeOutAnim.setDuration(ANIM_DURATION);
    }

    protected void show() {
        fadeInDialog();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        if (mRotateDialog != null) {
            mRotateDialog.setOrientation(orientation, animation);
        }
    }

    protected void fadeOutDialog() {
        if (mDialogRootLayout != null) {
            mDialogRootLayout.setVisibility(View.GONE);
        }
    }

    protected void fadeInDialog() {
        if (mDialogRootLayout != null) {
            mDialogRootLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void dismissDialog() {
        // Acts only on a dialog that exists and is not GONE. Nulling both references afterwards
        // makes any later call a no-op.
        if (mDialogRootLayout != null && getVisibility() != View.GONE) {
            fadeOutDialog();
            if (mRootView == null) {
                ((ViewGroup) mActivity.getWindow().getDecorView())
                        .removeView(mDialogRootLayout);
            } else {
                ((ViewGroup) mRootView).removeView(mDialogRootLayout);
            }
            mDialogRootLayout = null;
            mRootView = null;
        }
    }

    
    /**
     * Reports GONE once mDialogRootLayout is null, so a dismissed dialog reads as not showing.
     */
    protected int getVisibility() {
        return mDialogRootLayout != null ? mDialogRootLayout.getVisibility()
                : View.GONE;
    }
    protected boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }
}
