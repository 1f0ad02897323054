/*
 * A settings row with no value to display: updateView does nothing, and a click closes any open
 * sub-menu before firing the preference's restore event.
 */
package com.talletia.camera.ui.item;

import android.content.Context;
import android.util.AttributeSet;

public class InLineSettingRestore extends InLineSettingItem {

    public InLineSettingRestore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateView() {

    }

    @Override
    public void onListItemClick() {
        if (mSubMenuCallBack != null) {
            mSubMenuCallBack.closeSubMenu();
        }
        mPreference.restorePreferenceEvent();
    }
}
