/*
 * Lays out the camera's top row of controls (flash, HDR shortcut, concise/complex switcher,
 * panorama shortcut and camera picker) and decides from stored settings which of them are shown.
 * After inflation the five views go into a fixed list, and the list order sets their left-to-right
 * slots. onLayout spaces them evenly as squares as tall as the panel. loadPreferences reads the
 * camera id first, because flash, the switcher and both shortcuts appear only for camera id 0.
 * updateModeShortcutUI repeats just the shortcut part, and enable state and orientation are pushed
 * down to the children.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talletia.camera.R;
import com.talletia.camera.adapter.Adapter8926T50;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.preference.ListPreference;

import java.util.ArrayList;

public class CameraTopPanel extends RelativeLayout implements Rotatable {

    private static final String TAG = "CAM_IndicatorControlBar";

    /**
     * Gap in pixels between neighbouring slots, recomputed in onLayout; it keeps its previous
     * value when there are too few views to compute a gap.
     */
    private int blankOfTwoView = 0;
    /**
     * Side of each square slot, reset to the panel height on every layout pass.
     */
    private int viewSize = 0;
    private int paddingLeft = 0;
    /**
     * 25 dp converted to pixels once, when the class is initialized.
     */
    public static final int ICON_SPACING = UiUtil.dpToPixel(25);

    private CircleFlashImageView mFlashIcon;
    private ConciseComplexSwitcher mSimpleComplexSwitcher;
    private CameraPicker mCameraPicker;
    private HDRShortcutImageView mHdrShortcut;
    private PanoramaShortcutImageView mPanoramaShortcut;

    /**
     * Views positioned by onLayout, in the order onFinishInflate adds them; index i is slot i
     * counted from the left.
     */
    private ArrayList<View> mIndicatorViewsList;

    public CameraTopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicatorViewsList = new ArrayList<View>();
    }

    @Override
    protected void onFinishInflate() {
        // This order gives the row flash, HDR, switcher, panorama, camera picker. All five are
        // added even if they are later hidden, so a hidden view still keeps its slot in the
        // spacing.
        mFlashIcon = (CircleFlashImageView) findViewById(R.id.flash_control_circle);
        mIndicatorViewsList.add(mFlashIcon);


        mHdrShortcut = (HDRShortcutImageView)findViewById(R.id.hdr_mode_shortcut);
        mIndicatorViewsList.add(mHdrShortcut);


        mSimpleComplexSwitcher = (ConciseComplexSwitcher) findViewById(R.id.concise_complex_switcher);
        mIndicatorViewsList.add(mSimpleComplexSwitcher);


        mPanoramaShortcut = (PanoramaShortcutImageView)findViewById(R.id.panorama_mode_shortcut);
        mIndicatorViewsList.add(mPanoramaShortcut);


        mCameraPicker = (CameraPicker) findViewById(R.id.camera_picker);
        mIndicatorViewsList.add(mCameraPicker);
        // Assumes the parent supplies RelativeLayout params, or the cast fails; this height also
        // becomes the slot size in onLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        params.height = UiUtil.getTopPanel();
        setLayoutParams(params);
         LogExt.i(TAG, "CameraTopPanel-onFinishInflate");
    }


    public void loadPreferences() {
        // Stays 0 when there is no camera id preference or only one camera, which lets the id-0
        // checks below pass.
        int id = 0;
        ListPreference listPreference = (ListPreference) SettingProvider.getListPreference("pref_camera_id_key");

        // The picker is offered only when a second camera exists; the parsed id then gates every
        // control after it.
        if (listPreference != null && Camera.getNumberOfCameras() > 1) {
            id = Integer.valueOf(listPreference.getValue());
            mCameraPicker.setVisibility(View.VISIBLE);
            mCameraPicker.loadPreferences(listPreference);
            mCameraPicker.setEnabled(true);
        } else {
            mCameraPicker.setVisibility(View.GONE);
        }

        listPreference = (ListPreference) SettingProvider.getListPreference("pref_camera_flashmode_key");
        // Flash is shown only for camera id 0.
        if (listPreference != null && id == 0) {
            mFlashIcon.setVisibility(View.VISIBLE);
            mFlashIcon.loadPreferences(listPreference);
            mFlashIcon.setEnabled(true);
        } else {
            mFlashIcon.setVisibility(View.GONE);
        }

        listPreference = (ListPreference) SettingProvider.getListPreference("pref_camera_mode_key");
        // The switcher also needs its preference to report isEnable.
        if (listPreference != null && listPreference.isEnable() && id == 0) {
            mSimpleComplexSwitcher.setVisibility(View.VISIBLE);
            mSimpleComplexSwitcher.loadPreferences(listPreference);
            mSimpleComplexSwitcher.setEnabled(true);
        } else {
            mSimpleComplexSwitcher.setVisibility(View.GONE);
        }

        // Both shortcuts load this same snap mode preference.
        listPreference = (ListPreference) SettingProvider.getListPreference("pref_camera_snapmode_key");

        String cameraMode = SettingProvider.getListPreferenceValue("pref_camera_mode_key");

        // Shortcuts appear only on an Adapter8926T50 adapter, for camera id 0, when the camera
        // mode value is "0"; cameraMode is null-checked because the preference value may be
        // absent.
        if (AdapterSingleton.getInstance() instanceof Adapter8926T50 && id == 0 && cameraMode!=null && cameraMode.equals("0")){
            mHdrShortcut.setVisibility(View.VISIBLE);
            mHdrShortcut.loadPreferences(listPreference);
            mHdrShortcut.setEnabled(true);

            mPanoramaShortcut.setVisibility(View.VISIBLE);
            mPanoramaShortcut.loadPreferences(listPreference);
            mPanoramaShortcut.setEnabled(true);
        }else{
            mHdrShortcut.setVisibility(View.GONE);
            mPanoramaShortcut.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates only the HDR and panorama shortcuts with the same rule as loadPreferences. It
     * reads the camera id without a null check or camera count test, so that preference must exist
     * and hold an integer string.
     */
    public void updateModeShortcutUI(){
        ListPreference listPreferenceCameraID = (ListPreference) SettingProvider.getListPreference("pref_camera_id_key");
        int id = Integer.valueOf(listPreferenceCameraID.getValue());
        ListPreference listPreference = (ListPreference) SettingProvider.getListPreference("pref_camera_snapmode_key");
        String cameraMode = SettingProvider.getListPreferenceValue("pref_camera_mode_key");

        if (AdapterSingleton.getInstance() instanceof Adapter8926T50 && id == 0 && cameraMode!=null && cameraMode.equals("0")){
            mHdrShortcut.setVisibility(View.VISIBLE);
            mHdrShortcut.loadPreferences(listPreference);
            mHdrShortcut.setEnabled(true);

            mPanoramaShortcut.setVisibility(View.VISIBLE);
            mPanoramaShortcut.loadPreferences(listPreference);
            mPanoramaShortcut.setEnabled(true);
        }else{
            mHdrShortcut.setVisibility(View.GONE);
            mPanoramaShortcut.setVisibility(View.GONE);
        }
    }

    public void updateUI() {
        // Null checks cover calls made before onFinishInflate has found the views.
        if (mFlashIcon != null) {
            mFlashIcon.updateIcon();
        }
        if (mSimpleComplexSwitcher != null) {
            mSimpleComplexSwitcher.updateIcon();
        }
        if (mCameraPicker != null) {
            mCameraPicker.updateIcon();
        }
    }

    public void setFlashImageResource(int resId) {
        if (mFlashIcon != null) {
            mFlashIcon.setImageResource(resId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the indicator views itself instead of following RelativeLayout rules; children
        // outside mIndicatorViewsList are not positioned here.
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        paddingLeft = getPaddingLeft();
        int width = r - l;
        int height = b - t;
        viewSize = height;
        int viewCount = mIndicatorViewsList.size();
        LogExt.i(TAG, "IndicatorBar OnLayout, childCount = " + childCount+",viewCount="+viewCount);

        if(viewCount > 1){
            // Spreads the leftover width evenly. With width 1080, padding 40, height 120 and five
            // views, (1080 - 80 - 600) / 4 = 100, so the lefts are 40, 260, 480, 700 and 920, and
            // the last right edge is 1040, matching the padding. Integer division drops any
            // remainder.
            blankOfTwoView = (width - paddingLeft * 2 - viewSize * viewCount) / (viewCount - 1);
        }else if(childCount > 1){
            blankOfTwoView = (width - paddingLeft * 2 - viewSize * childCount) / (childCount - 1);
        }

        if(viewCount == 0){
            return;
        }
        for (int i = 0; i < viewCount; ++i) {
            int viewLeft = paddingLeft + (blankOfTwoView + viewSize) * i;
            int viewTop = 0;
            int viewRight = viewLeft + viewSize;
            int viewBottom = viewTop + viewSize;
            View view = mIndicatorViewsList.get(i);
            // A lone camera picker is moved into the last of childCount slots, keeping it at the
            // right end of the row.
            if(view.getId() == R.id.camera_picker && viewCount == 1){
                viewLeft = paddingLeft + (childCount - 1) * (blankOfTwoView + viewSize);
                viewRight = viewLeft + viewSize;
            }
            view.layout(viewLeft, viewTop, viewRight, viewBottom);
            LogExt.i(TAG, "OnLayout, viewLeft = " + viewLeft + ",viewTop=" + viewTop + ",viewRight=" + viewRight
                    + ",viewBottom=" + viewBottom);
        }
    }

    @Override
    public void setEnabled(boolean b) {
        // Mirrors the panel's enabled state onto every control, hidden ones included; null checks
        // cover calls before inflation.
        super.setEnabled(b);

        if (mCameraPicker != null) {
            mCameraPicker.setEnabled(b);
        }

        if (mSimpleComplexSwitcher != null) {
            mSimpleComplexSwitcher.setEnabled(b);
        }

        if (mFlashIcon != null) {
            mFlashIcon.setEnabled(b);
        }

        if (mHdrShortcut != null){
            mHdrShortcut.setEnabled(b);
        }

        if (mPanoramaShortcut != null){
            mPanoramaShortcut.setEnabled(b);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        int child = getChildCount();
         LogExt.i(TAG, "CameraTopPanel-setOrientation"+child);
        // Every Rotatable child is rotated with animation forced on, whatever the animation
        // argument says.
        for (int i = 0; i < child; i++) {
            View v = getChildAt(i);
            if (v instanceof Rotatable) {
                ((Rotatable) v).setOrientation(orientation, true);
            }
        }
    }
    public void setTopPanelBg(int defaultTopPanelHeight, int currentTopPanelHeight ){
        // Only the current height decides: above 20 pixels the panel gets a black background,
        // otherwise a transparent one.
        if(currentTopPanelHeight >20 ){
            this.setBackgroundResource(android.R.color.black);
        }else{
            this.setBackgroundResource(android.R.color.transparent);
        }
    }
}
