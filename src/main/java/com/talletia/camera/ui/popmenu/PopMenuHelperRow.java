/*
 * Shows filter choices in a horizontally sliding row popup whose list sits in a Rotatable
 * container. The constructor builds slide-in and slide-out animations of 200 ms each. initLayout
 * inflates the row, sets a PopMenuRowAdapter, and reports the scroll position and the picked
 * filter to AdvancedFilterBitmap. showPopMenu attaches the popup with layout params from
 * CameraPopMenuUtil and slides it in. dismissPopMenu hides the popup and defers to the base class.
 * The advanced filter pop menu status follows show and dismiss when the device supports advanced
 * filters.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.AdvancedFilterBitmap;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperRow extends PopMenuHelper {

    private final String TAG = "CAM_" + PopMenuHelperRow.class.getSimpleName();
    private final int ONE_ROW_LAYOUT_RES = R.layout.c_popup_row_setting_layout;
    private Rotatable mRotateLayout;
    Animation animation1 ;
    Animation animation2 ;

    public PopMenuHelperRow(Context context, ViewGroup rootView, CameraPopMenuUtil.PopMenuType popMenuType) {
        super(context, rootView, null, popMenuType, null, null);

        //添加动画效果
        animation1 = new TranslateAnimation(-UiUtil.dpToPixel(UiUtil.getScreenWidth()), 0.0f, 0.0f, 0.0f);
        // The slide distance is UiUtil.dpToPixel applied to the screen width, with the popup
        // entering from the left. animation2 reverses it and has no listener, so detaching is left
        // to the base dismissal.
        animation1.setDuration(200);

        animation2 = new TranslateAnimation(0.0f, -UiUtil.dpToPixel(UiUtil.getScreenWidth()), 0.0f, 0.0f);
        animation2.setDuration(200);

    }

    @Override
    protected View initLayout(boolean hasTitle) {
        View layout = mLayoutInflater.inflate(ONE_ROW_LAYOUT_RES, mRootView, false);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.filter_row_bg));
        ListView listView = (ListView) layout.findViewById(R.id.settingList);
        // Kept so that setOrientation can rotate the container, and it is assigned only here.
        mRotateLayout = (Rotatable) layout
                .findViewById(R.id.filter_setting_item_rotate);

        mAdapter = new PopMenuRowAdapter(mContext, (ListPreference) mPreference);

        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Records the first visible item in AdvancedFilterBitmap on every scroll callback.
                AdvancedFilterBitmap.setAdvancedFilterCurrentPosition(firstVisibleItem);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogExt.e(TAG, "onItemClick position " + position);
                // Disabled preferences ignore clicks. The position serves as both the preference
                // index and the filter type, and the type is published to the system property as a
                // decimal string.
                if (((ListPreference) mPreference).isEnable()) {
                    ((ListPreference) mPreference).preferenceSet(position);
                    if (AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
                        AdvancedFilterBitmap.setAdvancedFilterType(position);
                        AdvancedFilterBitmap.setAdvancedFilterDreamlandStatus(false);
                        String filterType = String.format("%d", AdvancedFilterBitmap.getAdvancedFilterType());
                        SystemProperties.set("sys.zte.camera.filter.value",filterType);
                    }
                }

            }
        });

        return layout;
    }

    /**
     * Must run after initLayout, since mRotateLayout is used without a null check. The adapter
     * gets the orientation plus 90, for example 90 becomes 180, while the container itself is
     * always fixed at 270 degrees with animation.
     */
    public void setOrientation(int orientation) {
        if (mAdapter != null) {
            ((PopMenuRowAdapter) mAdapter).setOrientation(orientation + 90);
        }
        mRotateLayout.setOrientation(270, true);
    }

    @Override
    protected  void showPopMenu(){
        // A popup that is already attached is hidden and passed to the base dismissal before it is
        // added again with fresh layout params.
        if (mMenuSettingPopup != null){
            mMenuSettingPopup.clearAnimation();
            mMenuSettingPopup.setVisibility(View.GONE);
            super.dismissPopMenu();
        }
        FrameLayout.LayoutParams menuPopupLayoutParams = CameraPopMenuUtil
        .getPopLayoutParamsForGravity(mParent, mMenuType, mPopGravity, mPopType);
        mRootView.addView(mMenuSettingPopup, menuPopupLayoutParams);
        mMenuSettingPopup.startAnimation(animation1);
        mMenuSettingPopup.setVisibility(View.VISIBLE);
        if (AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
            AdvancedFilterBitmap.setPopMenuStatus(true);
        }
    }
    @Override
    protected  void dismissPopMenu(){
        // No slide-out is started here: the view is hidden at once and the base dismissal follows.
        mMenuSettingPopup.setVisibility(View.GONE);
        super.dismissPopMenu();
        if (AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
            AdvancedFilterBitmap.setPopMenuStatus(false);
        }
    }
}
