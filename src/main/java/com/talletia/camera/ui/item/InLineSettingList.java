/*
 * Settings row that shows the current entry of its preference under the title and toggles a
 * submenu when clicked. For the storage path setting it shows a card toast instead of opening the
 * submenu when external storage is not supported.
 */
package com.talletia.camera.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.preference.ListPreference;

public class InLineSettingList extends InLineSettingItem {
    private TextView mContent;

    public InLineSettingList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
    }

    @Override
    protected void updateView() {
        ListPreference pref = mPreference;
        int index = pref.getIndex();

        // An index of -1 leaves whatever text the content view already shows.
        if (index != -1) {
            mContent.setText(pref.getEntries()[index]);
        }
    }

    public String getPopupType() {
        ListPreference pref = mPreference;
        return pref.getKey();
    }

    @Override
    public void setEnabled(boolean enable) {
        // Returns early if called before inflation finishes. Otherwise it changes only appearance,
        // dimming to 0.4 alpha and clearing the background; super.setEnabled is not called.
        if ((mTitle == null) || (mContent == null)) {
            return;
        }
        if (enable) {
            mTitle.setAlpha(1.0f);
            mContent.setAlpha(1.0f);
        } else {
            setBackgroundResource(android.R.color.transparent);
            mTitle.setAlpha(0.4f);
            mContent.setAlpha(0.4f);
        }
    }

    @Override
    public void onListItemClick() {
        if (mPreference == null) {
            return;
        }
        if (!mPreference.isEnable()) {
            return;
        }
        if (mSubMenuCallBack == null) {
            return;
        }
        // Clicking the row while its own submenu is open closes it and restores the normal
        // background.
        if (mSubMenuCallBack.isSubMenuShowing(mPreference)) {
            mSubMenuCallBack.closeSubMenu();
            setBackgroundResource(R.drawable.c_setting_picker);
        } else {
            // 监测外存卡是否挂载，在点击设置界面中位置的时候进行判断
            if (mPreference.getKey().equals("pref_camera_storepath_key")
                    && !Storage.isSupported("external")) {
                ShowSDCardToast.getInstance().showSDCardToast();
            } else {
                // Any other open submenu is closed first, so only one is shown at a time.
                mSubMenuCallBack.closeSubMenu();
                mSubMenuCallBack.openSubMenu(this, mPreference);
                setBackgroundResource(R.drawable.c_list_pressed_holo_light);
            }
        }
    }
}
