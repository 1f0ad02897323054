/*
 * Shows a one-line list of filter choices that slides in from the left and slides back out before
 * it is detached from the root view. The constructor builds both translate animations. initLayout
 * inflates the list, sets a PopMenuLineAdapter over the preference, and reports the scroll
 * position and the picked filter to AdvancedFilterBitmap. showPopMenu attaches the popup with
 * layout params from CameraPopMenuUtil and plays the slide-in. dismissPopMenu plays the slide-out,
 * and that animation's end listener removes the view. The pop menu status in AdvancedFilterBitmap
 * is set true on show and false on dismiss, but only when the device adapter reports advanced
 * filter support.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.os.Handler;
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
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.AdvancedFilterBitmap;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperLine extends PopMenuHelper {
    private final String TAG = "CAM_" + PopMenuHelperLine.class.getSimpleName();
    private final int ONE_LINE_LAYOUT_RES = R.layout.c_popup_line_setting_layout;
    
    Animation animation1 ;
    Animation animation2 ;
    
    public PopMenuHelperLine(Context context, ViewGroup rootView, CameraPopMenuUtil.PopMenuType popMenuType) {
        super(context, rootView, null, popMenuType, null, null);

        //添加动画效果
        animation1 = new TranslateAnimation(-UiUtil.dpToPixel(115), 0.0f, 0.0f, 0.0f);
        // The slide-in runs from 115 dp to the left back to the popup's laid-out place in 200 ms,
        // and animation2 is its exact reverse.
        animation1.setDuration(200);

        animation2 = new TranslateAnimation(0.0f, -UiUtil.dpToPixel(115), 0.0f, 0.0f);
        animation2.setDuration(200);
        // Removal waits for the slide-out to end, so the popup stays attached while it is still
        // being drawn moving away.
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后移除菜单
                Handler handler = new Handler();
                // The removal is posted to the current thread's looper rather than done inside the
                // animation callback, so the view tree is not changed while the callback is being
                // dispatched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMenuSettingPopup != null && mRootView != null
                                && mMenuSettingPopup.getVisibility() == View.GONE) {
                            mRootView.removeView(mMenuSettingPopup);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        
    }

    @Override
    protected View initLayout(boolean hasTitle) {
        View layout = mLayoutInflater.inflate(ONE_LINE_LAYOUT_RES, mRootView, false);
        layout.setBackgroundResource(R.drawable.c_filter_bg);
        ListView listView = (ListView) layout.findViewById(R.id.settingList);

        // The adapter reads its entries from the cast ListPreference, so mPreference must be a
        // ListPreference here.
        mAdapter = new PopMenuLineAdapter(mContext, (ListPreference) mPreference);

        listView.setAdapter(mAdapter);
        listView.setDivider(null);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Keeps AdvancedFilterBitmap in step with the first visible row on every scroll
                // callback.
                AdvancedFilterBitmap.setAdvancedFilterCurrentPosition(firstVisibleItem);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogExt.e(TAG, "onItemClick position " + position);
                // Clicks are ignored while the preference is disabled. The row position is used
                // both as the preference index and as the filter type, so list order must match
                // both. The type is then published as a decimal string, for example position 3
                // gives "3".
                if (((ListPreference) mPreference).isEnable()) {
                    ((ListPreference) mPreference).preferenceSet(position);
                    if (AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
                        AdvancedFilterBitmap.setAdvancedFilterType(position);
                        AdvancedFilterBitmap.setAdvancedFilterDreamlandStatus(false);
                        String filtertype = String.format("%d", AdvancedFilterBitmap.getAdvancedFilterType());
                        SystemProperties.set("sys.zte.camera.filter.value",filtertype);
                    }
                }
            }
        });

        return layout;
    }

    /**
     * Forwards to the adapter only once initLayout has created it, and calls made before that are
     * dropped.
     */
    public void setOrientation(int orientation) {
        if (mAdapter != null) {
            ((PopMenuLineAdapter) mAdapter).setOrientation(orientation);
        }
    }

    @Override
    protected  void showPopMenu(){
        // A popup that is already attached is stopped and detached first, because addView on a
        // view that still has a parent throws IllegalStateException.
        if (mMenuSettingPopup != null){
            mMenuSettingPopup.clearAnimation();
            mMenuSettingPopup.setVisibility(View.GONE);
            if (mMenuSettingPopup != null && mRootView != null) {
                mRootView.removeView(mMenuSettingPopup);
            }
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
        // Any running slide-in is cancelled before the slide-out starts. The view is set GONE
        // right away, but a ViewGroup still draws a child that has an animation, so the slide-out
        // plays and its end listener then detaches the view. There is no null check here, so this
        // must only follow a show.
        mMenuSettingPopup.clearAnimation();
        mMenuSettingPopup.startAnimation(animation2);
        mMenuSettingPopup.setVisibility(View.GONE);
        if (AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
            AdvancedFilterBitmap.setPopMenuStatus(false);
        }
    }

}
