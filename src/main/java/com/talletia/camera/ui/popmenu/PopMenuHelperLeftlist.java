/*
 * Shows a preference as a list popup with an optional title, using the exposure layout for
 * EXPOSURE_SETTING and the standard list layout for other types. The list is filled through the
 * base class's normal adapter. For PARENT_RIGHT_OUT gravity an arrow image is added to the root
 * view when shown and removed when dismissed. Dismissal also resets the background of an inline
 * setting row bound to the same key.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.talletia.camera.R;
import com.talletia.camera.ui.item.InLineSettingItem;
import com.talletia.camera.ui.item.InLineSettingList;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperLeftlist extends PopMenuHelper {
    private final String TAG = "ZTE_CAM_PopMenuHelperleftlist";
    private final int LEFT_LIST_LAYOUT_RES = R.layout.c_popup_left_list_setting_layout;
    private final int LEFT_LIST_EXPO_LAYOUT_RES = R.layout.c_popup_expo_left_list_setting_layout;
    private ImageView mArrow;

    public PopMenuHelperLeftlist(Context context, ViewGroup rootView, View view,
                                 CameraPopMenuUtil.PopType popMenuType, SubMenuCallBack subMenuCallBack) {
        // No pop style is passed, only the type, parent view and callback.
        super(context, rootView, view, popMenuType, null, subMenuCallBack);
    }

    @Override
    protected View initLayout(boolean hasTitle) {
        CameraPopMenuUtil.PopType mPopMenuType = getPopType();
        View LeftListLayout = null;
        if (mPopMenuType == CameraPopMenuUtil.PopType.EXPOSURE_SETTING) {
            LeftListLayout = mLayoutInflater.inflate(
                    LEFT_LIST_EXPO_LAYOUT_RES, mRootView, false);
        } else {
            LeftListLayout = mLayoutInflater.inflate(LEFT_LIST_LAYOUT_RES, mRootView, false);
        }
        super.initTitle(LeftListLayout, hasTitle);
        ListView listView = (ListView) LeftListLayout.findViewById(R.id.settingList);

        super.initNormalAdapter(listView, mPreference);

        return LeftListLayout;
    }

    @Override
    protected void showPopMenu() {
        super.showPopMenu();
        // The arrow is added and removed only for this gravity; an arrow from an earlier show is
        // reused until dismissal nulls it.
        if (mPopGravity == CameraPopMenuUtil.PopGravity.PARENT_RIGHT_OUT) {
            if (mArrow == null) {
                mArrow = new ImageView(mContext);
                mArrow.setImageResource(R.drawable.optionbg_arrow);
            }

            int[] location = new int[2];
            mParent.getLocationOnScreen(location);

            // The box size comes from popmenu_arrow_right, while the image shown is
            // optionbg_arrow.
            int arrowWidth = mContext.getResources().getDrawable(R.drawable.popmenu_arrow_right).getIntrinsicWidth();
            int arrowHeight = mContext.getResources().getDrawable(R.drawable.popmenu_arrow_right).getIntrinsicHeight();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    arrowWidth, arrowHeight);
            lp.leftMargin = 181;
            // A parent at screen y 300, 80 high, with an arrow 16 high, gives a top margin of 300
            // + 40 - 8 = 332.
            lp.topMargin = location[1] + mParent.getHeight() / 2 - arrowHeight / 2;
            mRootView.addView(mArrow, lp);
        }
    }

    @Override
    protected void dismissPopMenu() {
        super.dismissPopMenu();
        if (mPopGravity == CameraPopMenuUtil.PopGravity.PARENT_RIGHT_OUT) {
            if (mArrow != null) {
                mRootView.removeView(mArrow);
                mArrow = null;
            }
        }
        // Only an InLineSettingList parent with the same preference key gets its picker background
        // restored.
        if (mParent != null && mParent instanceof InLineSettingList) {
            InLineSettingItem parent = (InLineSettingItem) mParent;
            ListPreference pref = parent.getPreference();
            if (pref.getKey().equals(mPreference.getKey())) {
                mParent.setBackgroundResource(R.drawable.c_setting_picker);
            }
        }
    }
}
