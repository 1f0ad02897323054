/*
 * A toggle image button that switches between two cameras through a list preference, where index 0
 * is the back camera and index 1 the front. loadPreferences must run first, because a click does
 * nothing while the preference is null. A click closes any open pop menu and passes the opposite
 * index to the preference. The enabled state combines the state the UI asks for with the
 * preference's own isEnable flag.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talletia.camera.R;
import com.talletia.camera.ui.popmenu.CameraPopMenuManager;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

/**
 * @ingroup m-Camera-UI
 * @defgroup m-Camera-UI-CameraPicker   CameraPicker
 */

public class CameraPicker extends RotateImageView {
    private final static String TAG = "CAM_CameraPicker";
    private CharSequence[] mCameras;
    private int[] mListIcons;
    private ListPreference mPreference;

    private int mCameraFacing;
    private boolean isFunEnable = true;
    private boolean isUiEnable = true;

    public CameraPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setContentDescription(getResources()
                .getString(R.string.accessibility_camera_picker));
    }

    public CameraPicker(Context context) {
        super(context);

        setContentDescription(getResources()
                .getString(R.string.accessibility_camera_picker));
    }

    /**
     * @param preference
     * @fn loadPreferences
     * @brief load camera picker preference
     * @FunctionList N/A
     */
    public void loadPreferences(ListPreference preference) {
        mPreference = preference;
        mCameras = preference.getEntryValues();
        mListIcons = preference.getListIcons();
        if (mCameras != null) {
            // Needs at least two entry values. Only a value equal to entry 1 gives facing 1; any
            // other value, null included, gives 0. For example, with entries {"0","1"} and value
            // "1", facing is 1 and icon mListIcons[1] is shown.
            String value = preference.getValue();
            // 1 = front camera, 0 = back camera
            int cameraId = (mCameras[1].equals(value)) ? 1
                    : 0;
            mCameraFacing = cameraId;
            // With fewer than two icons, the back-camera drawable is used instead; the view
            // becomes clickable only when entry values exist.
            if (mListIcons != null && mListIcons.length > 1) {
                setImageResource(mListIcons[mCameraFacing]);
            } else {
                setImageResource(R.drawable.pref_camera_id_back);
            }
            setClickable(true);
        }
    }

    /**
     * @fn updateIcon
     * @brief update camera picker Icon
     * @FunctionList N/A
     */
    public void updateIcon() {
        // Shows the icon again and re-checks the enabled state, using the last UI flag so that any
        // change in the preference's isEnable is picked up.
        if (mListIcons != null) {
            setImageResource(mListIcons[mCameraFacing]);
        }
        setEnabled(isUiEnable);
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && mPreference != null) {
            LogExt.e(TAG, "onPreferenceSet performClick");
            CameraPopMenuManager cameraPopMenuManager = CameraPopMenuManager.getInstance();
            if (cameraPopMenuManager != null) {
                cameraPopMenuManager.dismissPopMenu(true, true);
            }
            
            // switch to the other camera
            String value = mPreference.getValue();
            // A value equal to entry 0 switches to index 1, and any other value switches to 0. For
            // example, entries {"0","1"} with value "0" give index 1.
            mCameraFacing = (mCameras[0].equals(value)) ? 1
                    : 0;
            mPreference.preferenceSet(mCameraFacing);
        }
        
        // super.performClick is not called, so a View.OnClickListener set on this view is not run
        // from here.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        isUiEnable = enabled;
        // A null preference counts as disabled, so the view stays disabled until loadPreferences
        // has run.
        isFunEnable = (mPreference == null) ? false : mPreference.isEnable();
        boolean enable = isEnabled();
        // The XOR is true only when the combined state differs from the current one, so
        // super.setEnabled is called only when the state actually changes.
        if ((isFunEnable && isUiEnable) ^ enable) {
            super.setEnabled((isFunEnable && isUiEnable) ? true : false);
        }
    }
}
