/*
 * Keeps one process-wide manager tied to an activity. newInstance hides the previous manager's
 * toast, clears the static reference and installs a fresh manager, so getInstance returns null
 * until newInstance is first called.
 */
package com.talletia.camera.ui.toast;

import android.app.Activity;

public class RotateToastManager {

    @SuppressWarnings("unused")
    private final String TAG = "CAM_RotateToastManager";

    private static RotateToastManager mRotateToastManager;

    private RotateTextToast mRotateTextToast;
    /** Activity that created this manager */
    private Activity mActivity;

    RotateToastManager(Activity activity) {
        mActivity = activity;
    }

    public static void newInstance(Activity activity) {
        
        if (mRotateToastManager != null) {
            mRotateToastManager.destroyPopManager();
        }
        mRotateToastManager = new RotateToastManager(activity);
    }

    public static RotateToastManager getInstance() {
        return mRotateToastManager;
    }

    public void hideToast() {
        // There is nothing to hide when no toast is held.
        if (null == mRotateTextToast)
            return;
        mRotateTextToast.hide();
    }

    /**
     * destroy instance and set to null
     */
    private void destroyPopManager() {

        if (mRotateTextToast != null) {
            mRotateTextToast.hide();
        }
        // Clears the static slot; newInstance fills it again right after this call.
        mRotateToastManager = null;
    }
}
