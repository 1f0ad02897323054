/*
 * Base for one settings row bound to a ListPreference, with a title view and a callback for
 * opening its submenu. A subclass supplies updateView, which shows the current value, and
 * onListItemClick. initialize wires everything and calls updateView; changeIndex is how a subclass
 * applies a new choice to the preference.
 */
package com.talletia.camera.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.ui.popmenu.SubMenuCallBack;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

public abstract class InLineSettingItem extends LinearLayout {
    private static final String TAG = "ZTE_CAM_InLineSettingItem";

    protected ListPreference mPreference;
    protected SubMenuCallBack mSubMenuCallBack;

    protected TextView mTitle;

    public InLineSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null preference leaves the row unbound. mPreference is set before updateView, which reads
     * it.
     */
    public void initialize(ListPreference preference, SubMenuCallBack mSubMenuCallBack) {
        if (preference == null) {
            return;
        }
        setSubMenuCallBack(mSubMenuCallBack);

        setTitle(preference);

        mPreference = preference;
        updateView();
    }

    protected void setTitle(ListPreference preference) {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(preference.getTitle());
    }

    protected void setSubMenuCallBack(SubMenuCallBack cb) {
        mSubMenuCallBack = cb;
    }

    protected abstract void updateView();

    public abstract void onListItemClick();

    protected boolean changeIndex(int index) {
        LogExt.i(TAG, "changeIndex " + index);
        // Rejects indexes outside the entry values and returns false without touching the
        // preference; otherwise the chosen index is stored and true is returned.
        if (index >= mPreference.getEntryValues().length || index < 0) {
            return false;
        }
        mPreference.preferenceSet(index);
        return true;
    }

    @Override
    @RemotableViewMethod
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public ListPreference getPreference() {
        return mPreference;
    }
}
