/*
 * Shows professional-mode readings as text: a fixed aperture label, the ISO entry from
 * pref_camera_iso_key, and an exposure value passed to setExposure. The panel may appear only when
 * pref_professional_show_key is on, and becoming visible refreshes the aperture and ISO through
 * updateUI. setOrientation turns the three labels, then moves and re-lays-out the panel inside its
 * FrameLayout parent.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talletia.camera.R;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.preference.ListPreference;

public class CameraStatusPanelPro extends LinearLayout implements Rotatable {
    private static final String TAG = "CAM_CameraStatusPanelPro";
    // 光圈
    RotateTextView mStatusF_Number;
    // ISO
    RotateTextView mStatusISO;
    // EV
    RotateTextView mStatusEV;
    
    /**
     * Maps the magnitude of an exposure step to the number printed after EV; the sign is added
     * separately.
     */
    private static final double[] EV_disPlay_Table = { 0, 0.1, 0.3, 0.5, 0.7, 0.8, 1.0, 1.1, 1.3, 1.5, 1.7, 1.8, 2 };

    public CameraStatusPanelPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        LogExt.i(TAG, "onFinishInflate");
        mStatusF_Number = (RotateTextView) findViewById(R.id.status_f_number);
        // The aperture label starts hidden; updateUI here only sets its text.
        mStatusF_Number.setVisibility(View.GONE);
        mStatusISO = (RotateTextView) findViewById(R.id.status_iso);
        mStatusEV = (RotateTextView) findViewById(R.id.status_ev);
    }

    public void setExposure(int realExposureValue) {
        updateStatusEV(realExposureValue);
    }

    public void updateUI(String[] status) {
        String bshow = SettingProvider.getListPreferenceValue("pref_professional_show_key");
        // The refresh needs the panel to be visible and the professional-show value to exist and
        // not be off; otherwise the panel is hidden through the superclass.
        if (this.getVisibility() == View.VISIBLE
                && bshow != null && !"off".equals(bshow)) {
            LogExt.v(TAG, "setImageSettingToDefault updateUI ");
            mStatusF_Number.setText("F/2.2");
            updateStatusISO();
        } else {
            super.setVisibility(View.GONE);
        }
    }

    private void updateStatusISO() {
        ListPreference pref = (ListPreference) SettingProvider
                .getListPreference("pref_camera_iso_key");
        String iso = pref.getEntry();
        if (mStatusISO != null && iso != null) {
            mStatusISO.setText(iso);
        }
        // The ISO label is hidden while the preference is at index 0 and shown for any other
        // index.
        if (pref.getIndex() == 0) {
            mStatusISO.setVisibility(GONE);
        } else {
            mStatusISO.setVisibility(VISIBLE);
        }
    }

    private void updateStatusEV(int realExposureValue) {
        // The absolute step indexes the table, so it must lie within 0 to 12. A step of -3 gives
        // 0.5 and the text EV -0.5; a step of 0 gives EV +0.0 and hides the label.
        int tmp = Math.abs(realExposureValue);
        double displayExposureValue = EV_disPlay_Table[tmp];
        String str;
        if (realExposureValue >= 0) {
            str = "EV +" + displayExposureValue;
        } else {
            str = "EV -" + displayExposureValue;
        }
        LogExt.v(TAG, "setImageSettingToDefault updateStatusEV str = " + str);
        mStatusEV.setText(str);
        if (realExposureValue == 0) {
            mStatusEV.setVisibility(GONE);
        } else {
            mStatusEV.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        if (null != mStatusF_Number) {
            mStatusF_Number.setOrientation(orientation, animation);
        }
        if (null != mStatusISO) {
            mStatusISO.setOrientation(orientation, animation);
        }
        if (null != mStatusEV) {
            mStatusEV.setOrientation(orientation, animation);
        }
        changeLayout(orientation);
    }

    private void changeLayout(int orientation) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();
        switch (orientation) {
            // 0 and 180 put the labels in a row at the top left, 90 stacks them at the top left,
            // and 270 stacks them at the top right with a 20 dp margin; other values keep the
            // current params.
            case 0:
            case 180:
                // 竖屏
                param.gravity = Gravity.LEFT | Gravity.TOP;
                param.setMargins(UiUtil.dpToPixel(18), UiUtil.getTopPanel(), 0, 0);
                // This is LinearLayout's one-argument setOrientation, not the Rotatable method, so
                // the call does not recurse.
                setOrientation(HORIZONTAL);
                break;
            case 90:
                param.gravity = Gravity.LEFT | Gravity.TOP;
                param.setMargins(UiUtil.dpToPixel(18), UiUtil.getTopPanel(), 0, 0);
                setOrientation(VERTICAL);
                break;
            case 270:
                param.gravity = Gravity.RIGHT | Gravity.TOP;
                param.setMargins(0, UiUtil.getTopPanel(), UiUtil.dpToPixel(20), 0);
                setOrientation(VERTICAL);
                break;
            default:
            break;
        }
        setLayoutParams(param);
    }

    @RemotableViewMethod
    @Override
    public void setVisibility(int visibility) {
        // Only the value on allows the requested visibility; showing the panel refreshes the
        // labels after the superclass has made it visible.
        String bshow = SettingProvider.getListPreferenceValue("pref_professional_show_key");
        if (bshow != null && "on".equals(bshow)) {
            super.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                updateUI(null);
            }
        } else {
            super.setVisibility(View.GONE);
        }
    }
}
