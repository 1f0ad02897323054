/*
 * Shows a preference as a two-state check mark in a settings row: index 0 draws the "off" mark and
 * any other index draws "on". onFinishInflate binds the title and mark views, which setEnabled
 * needs before it can dim them. A click closes any open sub-menu and then flips the index through
 * changeIndex.
 */
package com.talletia.camera.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;

public class InLineSettingChecked extends InLineSettingItem {
    private final String TAG = "ZTE_CAM_InLineSettingList";

    private ImageView mCheckedImage;

    public InLineSettingChecked(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.title);
        mCheckedImage = (ImageView) findViewById(R.id.checked_image);
    }

    @Override
    protected void updateView() {
        // Any nonzero index counts as checked, so a preference with more than two entries still
        // shows "on" above index 1.
        if (mPreference.getIndex() == 0) {
            mCheckedImage.setImageResource(R.drawable.ic_settings_mark_off);
        } else {
            mCheckedImage.setImageResource(R.drawable.ic_settings_mark_on);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        LogExt.i(TAG, "setEnabled==" + enabled);
        // setEnabled can run before inflation finishes, while both views are still null; then only
        // the base enabled state changes.
        if (mTitle == null || mCheckedImage == null) {
            return;
        }
        if (enabled) {
            mTitle.setAlpha(1.0f);
            mCheckedImage.setAlpha(1.0f);
        } else {
            // Disabled rows drop their background and fade to 40% opacity.
            setBackgroundResource(android.R.color.transparent);
            mTitle.setAlpha(0.4f);
            mCheckedImage.setAlpha(0.4f);

        }
    }

    @Override
    public void onListItemClick() {
        if (mPreference == null) {
            return;
        }
        // Clicks on a disabled preference are ignored, so no sub-menu is closed.
        if (!mPreference.isEnable()) {
            return;
        }

        if (mSubMenuCallBack != null) {
            mSubMenuCallBack.closeSubMenu();
        }
        // toggle between the off (0) and on (1) entries
        if (mPreference.getIndex() == 0) {
            changeIndex(1);
        } else {
            // An index of 2 or more also resets to 0.
            changeIndex(0);
        }
    }
}
