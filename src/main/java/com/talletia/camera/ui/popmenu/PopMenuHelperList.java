/*
 * Shows a setting's choices as a vertical list popup, either as a sub menu with a callback or as
 * an inline menu for a single ListPreference. initLayout inflates the list layout and hands title
 * and adapter setup to the base class. When the popup sits to the right of its parent, showPopMenu
 * adds a separate arrow image to the root view pointing at the parent. dismissPopMenu removes that
 * arrow and restores the parent's picker background.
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
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperList extends PopMenuHelper {
    private final String TAG = "ZTE_CAM_" + PopMenuHelperList.class.getSimpleName();
    private final int LIST_LAYOUT_RES = R.layout.c_popup_list_setting_layout;

    private ImageView mArrow;

    public PopMenuHelperList(Context context, ViewGroup rootView, View parent,
            CameraPopMenuUtil.PopMenuType popMenuType, SubMenuCallBack callBack) {
        super(context, rootView, parent, popMenuType, null, callBack);
    }

    /**
     * for inline menu.
     */
    public PopMenuHelperList(Context context, ViewGroup rootView, View parent,
            ListPreference listPreference) {
        super(context, rootView, parent, listPreference);
    }

    /**
     * 初始化List布局.
     */
    @Override
    protected View initLayout(boolean hasTitle) {
        View layout = mLayoutInflater.inflate(LIST_LAYOUT_RES, mRootView, false);

        super.initTitle(layout, hasTitle);
        ListView listView = (ListView) layout.findViewById(R.id.settingList);

        super.initNormalAdapter(listView, mPreference);

        return layout;
    }

    @Override
    protected void showPopMenu() {
        super.showPopMenu();

        if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
            if (mArrow == null) {
                mArrow = new ImageView(mContext);
                mArrow.setImageResource(R.drawable.popmenu_arrow_right);
            }
            // The arrow's left edge sits 0.5 dp past the parent's right edge, and the arrow is
            // centred vertically on the parent. For example, a parent at (100, 400) sized 80x60
            // with a 20 px tall arrow gives leftMargin 180 plus 0.5 dp and topMargin 400 + 30 - 10
            // = 420.
            int[] location = new int[2];
            mParent.getLocationOnScreen(location);

            int arrowWidth = mContext.getResources().getDrawable(
                    R.drawable.popmenu_arrow_right).getIntrinsicWidth();
            int arrowHeight = mContext.getResources().getDrawable(
                    R.drawable.popmenu_arrow_right).getIntrinsicHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);

            lp.leftMargin = location[0] + mParent.getWidth() + UiUtil.dpToPixel(0.5f);
            lp.topMargin = location[1] + mParent.getHeight() / 2 - arrowHeight / 2;
            mRootView.addView(mArrow, lp);
        }
    }

    @Override
    protected void dismissPopMenu() {
        super.dismissPopMenu();

       
        if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
            // The arrow is dropped after removal, so the next show builds a fresh one.
            if (mArrow != null) {
                mRootView.removeView(mArrow);
                mArrow = null;
            }
        }
        // The background is reset only when the parent item shows the same preference key as this
        // popup.
        if(mParent != null && mParent instanceof InLineSettingList) {
            InLineSettingItem parent = (InLineSettingItem) mParent;
            ListPreference pref = parent.getPreference();
            String key = pref.getKey();
            if(key.equals(mPreference.getKey())) {
                    mParent.setBackgroundResource(R.drawable.c_setting_picker);
            }
        }
    }
}
