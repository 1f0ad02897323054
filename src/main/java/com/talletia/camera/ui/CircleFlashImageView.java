/*
 * Shows the icon for a ListPreference's current entry and, on each click, moves the preference to
 * its next entry, wrapping back to the first. loadPreferences binds the preference and its icon
 * array, and clicks do nothing until it has run. updateIcon reads the index back from the
 * preference to pick the image. The enabled state is true only when the flag passed to setEnabled
 * and the preference's own isEnable() result are both true.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talletia.camera.ui.popmenu.CameraPopMenuManager;
import com.talletia.camera.util.preference.ListPreference;

public class CircleFlashImageView  extends RotateImageView {
    private int[] mListIcons ;
    private ListPreference mPreference ;
    private boolean isFunEnable = true;
    private boolean isUiEnable = true;

    private int index = 0;
    public CircleFlashImageView(Context context) {
        super(context);
    }

    public CircleFlashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }
    public void loadPreferences(ListPreference pref){
        mPreference = pref;
        mListIcons = mPreference.getListIcons();
        updateIcon();
        this.setEnabled(true);
        this.setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Clicks are ignored while the view is disabled or before loadPreferences has supplied a
        // preference.
        if(this.isEnabled() && mPreference != null){
            CameraPopMenuManager manager = CameraPopMenuManager.getInstance();
            if(manager != null) {
                manager.dismissPopMenu(true, true);
            }
            // The index wraps around the icon array: with 3 icons it goes 0→1→2→0. With no icon
            // array it stays as it is, so the same index is set again.
            if(mListIcons != null){
                if(index < mListIcons.length-1){
                    index ++;
                }else{
                    index = 0 ;
                }
            }
            // The image is not changed here; it changes only when updateIcon reads the new index
            // back from the preference.
            mPreference.preferenceSet(index);
        }
        // super.performClick is never called, so a registered OnClickListener is not run from this
        // path.
        return false;
    }

    public void updateIcon() {
        if(mPreference != null){
            index = mPreference.getIndex();
            // An index of -1 leaves the current image in place.
            if (index != -1 && mListIcons != null){
                this.setImageResource(mListIcons[index]);
            }
            // Re-applying the last UI flag makes the enabled state follow any change in the
            // preference's isEnable().
            this.setEnabled(isUiEnable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        isUiEnable = enabled;
        isFunEnable = mPreference == null? false: mPreference.isEnable();
        boolean isEnable = this.isEnabled();
        // The XOR is true only when the current state differs from the combined target, so
        // super.setEnabled runs only on an actual change.
        if( isEnable ^ (isFunEnable && isUiEnable)){
            super.setEnabled(isFunEnable && isUiEnable);
        }
    }
}
