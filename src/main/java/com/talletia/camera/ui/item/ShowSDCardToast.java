/*
 * Lazily created single instance that forwards a card toast request to the controller UI of the
 * registered CameraActivity. It does nothing until setCameraActivity is called or while the
 * controller UI is null.
 */
package com.talletia.camera.ui.item;

import com.talletia.camera.CameraActivity;

public class ShowSDCardToast {

    private static ShowSDCardToast mShowSDCardToast = null;
    CameraActivity mActivity = null;

    public static ShowSDCardToast getInstance() {
        if (mShowSDCardToast == null) {
            mShowSDCardToast = new ShowSDCardToast();
        }

        return mShowSDCardToast;
    }

    public void setCameraActivity(CameraActivity activity) {
        mActivity = activity;
    }

    public void showSDCardToast() {
        if (mActivity != null && mActivity.getContolerUI() != null) {
            mActivity.getContolerUI().showSDCardToast();
        }
    }
}
