/*
 * Top-panel shortcut to the document panorama snap mode ("docpanorama" in the snap mode preference). A tap sets that
 * mode, or back to entry 0 (normal) when it is already on; the icon shows as selected while the
 * mode is on.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talletia.camera.R;
import com.talletia.camera.ui.popmenu.CameraPopMenuManager;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

public class PanoramaShortcutImageView extends RotateImageView {
    private static final String TAG = "CAM_PanoramaShortcut";
    private static final String MODE_VALUE = "docpanorama";
    private ListPreference mPreference;
    /**
     * isFunEnable holds the preference's enable state and isUiEnable the caller's last request;
     * both must be true for the view to be enabled.
     */
    private boolean isFunEnable = true;
    private boolean isUiEnable = true;

    public PanoramaShortcutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null stores null and keeps the current image, selection and clickability, while taps
     * then do nothing.
     */
    public void loadPreferences(ListPreference preference) {
        mPreference = preference;
        if (preference != null && preference.getEntryValues() != null) {
            setImageResource(R.drawable.ic_panoramic_mode_shortcut);
            setSelected(MODE_VALUE.equals(preference.getValue()));
            setClickable(true);
        }
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && mPreference != null && mPreference.getEntryValues() != null) {
            LogExt.i(TAG, "performClick");
            CameraPopMenuManager cameraPopMenuManager = CameraPopMenuManager.getInstance();
            if (cameraPopMenuManager != null) {
                // Any pop menu still showing is closed first.
                cameraPopMenuManager.dismissPopMenu(true, true);
            }
            // Starting at 0 means a tap while panorama is on switches to entry 0; otherwise the
            // loop finds the position of "docpanorama". Without a match, index stays 0.
            int index = 0;
            if (!MODE_VALUE.equals(mPreference.getValue())) {
                CharSequence[] values = mPreference.getEntryValues();
                for (int i = 0; i < values.length; i++) {
                    if (MODE_VALUE.equals(values[i].toString())) {
                        index = i;
                        break;
                    }
                }
            }
            mPreference.preferenceSet(index);
            // The icon's selection comes from the index chosen here, not from reading the
            // preference again: index 3 selects it, index 0 clears it.
            setSelected(index != 0);
        }
        // super.performClick is not called, so an OnClickListener set on this view never runs.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        isUiEnable = enabled;
        // Without a loaded preference, isFunEnable is false and the view stays disabled.
        isFunEnable = (mPreference == null) ? false : mPreference.isEnable();
        // Exclusive or detects a mismatch between the wanted and the current state, so the super
        // call happens only when the state really changes.
        if ((isFunEnable && isUiEnable) ^ isEnabled()) {
            super.setEnabled(isFunEnable && isUiEnable);
        }
    }
}
