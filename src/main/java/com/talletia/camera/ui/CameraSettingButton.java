/*
 * Adds a settings pop-up to a camera pop button: initializePopMenu builds a settings overlay, and
 * each tap on the button either closes the open menu or opens a snap-settings or pro-settings menu
 * through the shared CameraPopMenuManager, attaching the overlay to the root view. Controls inside
 * the overlay reset the snap mode, toggle the snap menu between grid and stack styles, or switch
 * between the two menu types. The chosen style is saved under pref_snap_show_model_key and
 * restored on init. initializePopMenu and setControlerUICallBack must run before the first tap,
 * because showing and dismissing use the views and callback they set.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.camera.R;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.popmenu.CameraPopMenuManager;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopMenuType;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopStyleType;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.preference.ComboSharedPreferences;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.util.preference.MenuPreference;

public class CameraSettingButton extends CameraPopButton implements View.OnClickListener {
    private final String TAG = "CAM_CameraSettingButton";
    private final int SETTING_LAYOUT = R.layout.c_setting_layout;
    /**
     * Inflated with no parent, so it is attached to mRootView only while a settings menu is shown.
     */
    private View mSettingView;
    private ViewGroup mTopSettingLayout;
    private ViewGroup mRootView;
    private ImageView mBottomBtn;
    private RotateImageView mChangeSnapModel;
    /**
     * Current snap menu style, kept in step with the stored ordinal and the toggle icon.
     */
    private PopStyleType mSnapPopType;

    public CameraSettingButton(Context context) {
        super(context);
    }

    public CameraSettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializePopMenu(ViewGroup root) {
        super.initializePopMenu(PopMenuType.SNAP_SETTING);
        mRootView = root;
        mSettingView = LayoutInflater.from(getContext()).inflate(SETTING_LAYOUT, null);
        mTopSettingLayout = (ViewGroup) mSettingView.findViewById(R.id.top_layout);
        RotateImageView normalShortCut = (RotateImageView) mSettingView
                .findViewById(R.id.normal_shortcut);
        mChangeSnapModel = (RotateImageView) mSettingView.findViewById(R.id.snap_show_model);
        mBottomBtn = (ImageView) mSettingView.findViewById(R.id.bottom_btn);
        normalShortCut.setOnClickListener(this);
        mChangeSnapModel.setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);
        mPopMenuManager = CameraPopMenuManager.getInstance();
        // The stored value is a PopStyleType ordinal used directly as an index into values(); with
        // nothing stored it falls back to GRID.
        int snapModel = ComboSharedPreferences.get(mContext).getInt(
                "pref_snap_show_model_key", PopStyleType.GRID.ordinal());
        mSnapPopType = PopStyleType.values()[snapModel];
        updateSnapModelImage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.normal_shortcut:
            LogExt.w(TAG, "normal_shortcut click");
            MenuPreference snapPref = SettingProvider
                    .getListPreference("pref_camera_snapmode_key");
            if (snapPref != null && null != mPopMenuManager) {
                // The menu and overlay are closed before the snap mode index is set to 0; nothing
                // happens if the preference or the manager is missing.
                mPopMenuManager.dismissPopMenu(true);
                dismissSettingLayout();
                ((ListPreference) snapPref).preferenceSet(0);
            }
            break;
        case R.id.snap_show_model:
            LogExt.w(TAG, "snap_show_model click");
            // Flips between GRID and STACK: a GRID menu becomes STACK, the new ordinal is
            // committed, the icon is swapped and the menu is reopened in the new style.
            if (mSnapPopType == PopStyleType.GRID) {
                mSnapPopType = PopStyleType.STACK;
            } else {
                mSnapPopType = PopStyleType.GRID;
            }
            SharedPreferences.Editor editor = ComboSharedPreferences.get(mContext).edit();
            editor.putInt("pref_snap_show_model_key", mSnapPopType.ordinal());
            editor.commit();
            updateSnapModelImage();
            if (null != mPopMenuManager) {
                mPopMenuManager.openPopMenu(this, mMenuType, mSnapPopType, false);
            }
            break;
        case R.id.bottom_btn:
            LogExt.w(TAG, "bottom setting btn click");
            // Switches between the two menu types, keeps the overlay visible only for
            // SNAP_SETTING, then reopens the menu with the new type.
            if (mMenuType == PopMenuType.PRO_SETTING) {
                mMenuType = PopMenuType.SNAP_SETTING;
                mSettingView.setVisibility(View.VISIBLE);
            } else {
                mMenuType = PopMenuType.PRO_SETTING;
                mSettingView.setVisibility(View.GONE);
            }
            if (null != mPopMenuManager) {
                mPopMenuManager.openPopMenu(this, mMenuType, false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Picks the drawable named for the style opposite mSnapPopType, which is the style the next
     * tap on the toggle switches to.
     */
    private void updateSnapModelImage() {
        if (mSnapPopType == PopStyleType.GRID) {
            mChangeSnapModel.setImageResource(R.drawable.ic_caputure_settings_top_stack);
        } else {
            mChangeSnapModel.setImageResource(R.drawable.ic_caputure_settings_top_gird);
        }
    }

    @Override
    public void popButtonOnClick() {
        mPopMenuManager = CameraPopMenuManager.getInstance();
        if (mPopMenuManager != null) {
            LogExt.w(TAG, "popButtonOnClick  111111" + this);
            // A second tap while the menu of the current type is open closes both the menu and the
            // overlay.
            if (mPopMenuManager.isPopMenuShowing(mMenuType)) {
                mPopMenuManager.dismissPopMenu(true);
                dismissSettingLayout();
            } else {
                ListPreference pref = (ListPreference) SettingProvider
                        .getListPreference("pref_camera_mode_key");
                // Simple mode is assumed when the mode preference is missing, and otherwise holds
                // only at index 0. At index 1, PRO_SETTING opens with the overlay hidden, and a
                // capture intent always opens PRO_SETTING.
                boolean bSimlpeModel = true;
                if (pref != null) {
                    bSimlpeModel = (pref.getIndex() == 0);
                }
                if (bSimlpeModel && !Util.isCaptureIntent()) {
                    mMenuType = PopMenuType.SNAP_SETTING;
                    mSettingView.setVisibility(View.VISIBLE);
                    mPopMenuManager.openPopMenu(this, mMenuType, mSnapPopType, true);
                } else {
                    mMenuType = PopMenuType.PRO_SETTING;
                    mSettingView.setVisibility(View.GONE);
                    mPopMenuManager.openPopMenu(this, mMenuType);
                }
                showSettingLayout();
            }
        }
    }

    private void showSettingLayout() {
        mRootView.setBackgroundResource(R.color.setting_background_color);
        // Removing first means a repeated show does not pass addView a view that already has a
        // parent, which addView rejects.
        mRootView.removeView(mSettingView);
        mRootView.addView(mSettingView);
        // Lets the manager remove the overlay and background when it closes the menu by itself.
        SettingMenuCallBack callBack = new SettingMenuCallBack() {
            @Override
            public void dismiss() {
                dismissSettingLayout();
            }
        };
        mControlerUICallBack.onSettingPopShow(true);
        if (null != mPopMenuManager) {
            mPopMenuManager.setMenuCallBack(callBack);
        }
    }

    private void dismissSettingLayout() {
        // Reverses showSettingLayout: clears the background, detaches the overlay, reports the
        // hide and drops the manager callback.
        mRootView.setBackgroundResource(android.R.color.transparent);
        mRootView.removeView(mSettingView);
        mControlerUICallBack.onSettingPopShow(false);
        if (null != mPopMenuManager) {
            mPopMenuManager.setMenuCallBack(null);
        }
    }

    @Override
    public void setControlerUICallBack(ControlerUICallBack callBack) {
        mControlerUICallBack = callBack;
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Does nothing before initializePopMenu has run; only direct children of the top layout
        // that implement Rotatable are turned.
        if (null != mTopSettingLayout) {
            int count = mTopSettingLayout.getChildCount();
            LogExt.i(TAG, "setOrientation" + count);
            for (int i = 0; i < count; i++) {
                View view = mTopSettingLayout.getChildAt(i);
                if (view instanceof Rotatable) {
                    ((Rotatable) view).setOrientation(orientation, animation);
                }
            }
        }
    }
}
