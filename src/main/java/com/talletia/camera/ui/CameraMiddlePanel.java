/*
 * Lays out the middle row of camera controls above the bottom panel, passes orientation changes on
 * to its rotatable children, and controls the filter pop button. initPanel looks up the button and
 * sets its menu and callback; the other methods skip the button while it is still null. The button
 * is shown only when a filter preference exists, the camera id is 0 and the camera mode value is
 * not 1. It is also hidden while its own pop menu is open.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopMenuType;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.Id;
import com.talletia.camera.util.preference.ListPreference;

/**
 * @ingroup m-Camera-UI
 * @defgroup m-Camera-UI-CameraMiddlePanel   CameraMiddlePanel
 * @ Description
 * this class is to manage the display of middle buttons.
 *
 */

public class CameraMiddlePanel extends RelativeLayout implements Rotatable {
    private final String TAG = "CAM_CameraMiddlePanel";
    private CameraPopButton mTemplatePopButton;
    private CameraPopButton mFilterPopButton;

    public CameraMiddlePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Only direct children that implement Rotatable are updated; other children are skipped
        // and views nested deeper are not reached.
        int size = getChildCount();
        LogExt.i(TAG, "setOrientation" + size);
        for (int cnt = 0; cnt < size; cnt++) {
            View rotatableView = getChildAt(cnt);
            if (rotatableView instanceof Rotatable) {
                ((Rotatable) rotatableView).setOrientation(orientation, animation);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        // The cast relies on the panel's inflated layout params being RelativeLayout params, so
        // its parent must be a RelativeLayout; the bottom margin lifts the panel clear of the
        // bottom panel.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.bottomMargin = UiUtil.getBottomPanel();
        this.setLayoutParams(layoutParams);
    }

    /**
     * @param root
     * @param controlerUI: ControlerUICallBack
     * @param filterCb: notified when the filter menu is shown or hidden
     * @fn initPanel
     * @brief set up the filter button
     * @FunctionList N/A
     */
    public void initPanel(ViewGroup root, ControlerUICallBack controlerUI, final FilterSettingUICallBack filterCb) {
        mFilterPopButton = (CameraPopButton) findViewById(R.id.filter_setting_btn);
        // The adapter decides between the row-style and the standard filter menu.
        if (AdapterSingleton.getInstance().isSupportFilterSettingRow()) {
            mFilterPopButton.initializePopMenu(PopMenuType.FILTER_SETTING_ROW);
        } else {
            mFilterPopButton.initializePopMenu(PopMenuType.FILTER_SETTING);
        }
        // Replaces the button's callback: the button is hidden while its menu is open and shown
        // again when the menu closes, then filterCb, if given, gets the same flag.
        mFilterPopButton.setControlerUICallBack(new ControlerUICallBack() {
            public void onSettingLeftIcon(PopMenuType mMenuType, boolean isPopShow) {

            }

            @Override
            public void onSettingPopShow(boolean isShow) {
                if (isShow) {
                    mFilterPopButton.setVisibility(View.INVISIBLE);
                } else {
                    mFilterPopButton.setVisibility(View.VISIBLE);
                }
                if (filterCb != null) {
                    filterCb.onFilterSetting(isShow);
                }
            }
        });
    }

    public void loadPreferences() {
        loadFilterPopPreferences();
    }

    /**
     * @fn loadFilterPopPreferences
     * @brief load filter settings
     * @FunctionList N/A
     */
    public void loadFilterPopPreferences() {
        // If the filter preference is missing or the camera id is not 0, the button is GONE.
        // Otherwise the mode value decides: "1" gives GONE, and any other number or a null value
        // gives VISIBLE. A non-numeric value makes parseInt throw.
        ListPreference fiterPreference = (ListPreference) SettingProvider.getListPreference("pref_camera_filters_key");
        if (fiterPreference != null && Id.getCameraId() == 0) {
            String key = SettingProvider.getListPreferenceValue("pref_camera_mode_key");
            if (key != null && Integer.parseInt(key) == 1) {
                if (mFilterPopButton != null) {
                    mFilterPopButton.setVisibility(View.GONE);
                }
            } else {
                if (mFilterPopButton != null) {
                    mFilterPopButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mFilterPopButton != null) {
                mFilterPopButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param isSimplemodel: whether it is simple mode
     * @fn cameraModeChanged
     * @brief filter button shown only in simple mode
     * @FunctionList N/A
     */
    public void cameraModeChanged(boolean isSimplemodel) {
        // In simple mode the visibility is worked out again from the preferences, so the button
        // may still end up hidden; in any other mode it is always GONE.
        if (isSimplemodel) {
            loadFilterPopPreferences();
        } else {
            if (mFilterPopButton != null) {
                mFilterPopButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the filter button's enabled state in step with the panel.
        super.setEnabled(enabled);
        if (mFilterPopButton != null) {
            mFilterPopButton.setEnabled(enabled);
        }
    }

}
