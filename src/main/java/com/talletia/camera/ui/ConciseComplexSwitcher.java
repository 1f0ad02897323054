/*
 * Toggles a two-entry ListPreference between index 0 and index 1 on each click and shows the icon
 * for the current index. loadPreferences binds the preference. It sets the icon and makes the view
 * clickable only when the preference has entry values. The enabled state is true only when the
 * flag passed to setEnabled and the preference's isEnable() result are both true.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talletia.camera.ui.popmenu.CameraPopMenuManager;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

public class ConciseComplexSwitcher extends RotateImageView {
    private static final String TAG = "CAM_SimpleComplexSwitcher";
    private int[] mListIcons ;
    private ListPreference mPreference ;
    private boolean isFunEnable = true;
    private boolean isUiEnable = true;

    public ConciseComplexSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConciseComplexSwitcher(Context context) {
        super(context);
    }

    public void loadPreferences(ListPreference pref) {
        mPreference = pref;
        // pref is dereferenced directly, so loadPreferences requires a non-null argument.
        mListIcons = pref.getListIcons();
        if(pref.getEntryValues() != null){
            updateIcon();
            this.setClickable(true);
        }
    }

    public void updateIcon() {
        if(mPreference != null){
            int index = mPreference.getIndex();
            if (index != -1 && mListIcons != null){
                this.setImageResource(mListIcons[index]);
            }
            // Re-applying the last UI flag makes the enabled state follow the preference's
            // isEnable().
            this.setEnabled(isUiEnable);
        }
    }
    
    @Override
    public boolean performClick() {
        LogExt.w(TAG, "performClick");
        if(this.isEnabled() && mPreference != null){
            CameraPopMenuManager manager = CameraPopMenuManager.getInstance();
            if(manager != null) {
                manager.dismissPopMenu(true, true);
            }

            // Index 0 becomes 1, and any other index, including -1, becomes 0. The icon is updated
            // only when updateIcon reads the index back.
            int index = 1;
            if (mPreference.getIndex() != 0) {
               index = 0;
            }
            mPreference.preferenceSet(index);
        }
        // super.performClick is not called, so an OnClickListener is not run from this path.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        isUiEnable = enabled;
        isFunEnable = mPreference == null? false: mPreference.isEnable();
        boolean isEnable = this.isEnabled();
        // super.setEnabled runs only when the combined target differs from the current state.
        if( isEnable ^ (isFunEnable && isUiEnable)){
            super.setEnabled(isFunEnable && isUiEnable);
        }
    }
}
