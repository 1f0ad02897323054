/*
 * Lays out a row of tab items built from MenuPreference icons and marks the selected tab with a
 * tag image. mIndex holds the selected position, or -1 for none. clearTabItems resets it along
 * with the children, so selection starts over.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.MenuPreference;

public class CameraTabHost extends LinearLayout {

    private final String TAG = "CAM_CameraTabHost";
    private final int TAB_MENU_ITEM_LAYOUT_RES = R.layout.c_in_tab_menu_item;
    private int mIndex = -1;

    public CameraTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The item is inflated without a parent so that the weighted params given to addView apply,
     * and weight 1 splits spare width evenly. The item is returned so the caller can attach its
     * click handling.
     */
    public View addTabItem(MenuPreference preference, int index) {
        View ret = LayoutInflater.from(getContext()).inflate(TAB_MENU_ITEM_LAYOUT_RES, null);
        ret.setClickable(true);

        ImageView title = (ImageView) ret.findViewById(R.id.title);
        title.setImageResource(preference.getTitleIcon());

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
        addView(ret, index, param);
        return ret;
    }

    /**
     * Out-of-range indices and the current index are ignored. Example: with three tabs and mIndex
     * 0, setCurrentTab(2) hides tag 0 and shows tag 2; with a single tab, the tag stays hidden.
     */
    public void setCurrentTab(int index) {
        if (index < getChildCount() && index >= 0 && index != mIndex) {
            LogExt.w(TAG, "setCurrentTab " + index);

            int oldIndex = mIndex;
            mIndex = index;

            if (getChildCount() > 1) {
                setItemTagVisibility(oldIndex, false);
                setItemTagVisibility(mIndex, true);
            } else {
                setItemTagVisibility(mIndex, false);
            }
        }
    }

    private void setItemTagVisibility(int index, boolean isVisibility) {

        // Skips -1, which is the old index on the first selection.
        if (index >= 0) {
            View view = getChildAt(index);
            ImageView iamge = (ImageView) view.findViewById(R.id.tab_image_tag);
            if (isVisibility) {
                iamge.setVisibility(View.VISIBLE);
            } else {
                iamge.setVisibility(View.GONE);
            }
        }
    }

    public void clearTabItems() {
        mIndex = -1;
        removeAllViews();
    }
}
