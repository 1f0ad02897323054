/*
 * Shows a row of status icons for low power, location, timer, recording type, time lapse, voice
 * control and auto snap mode; their visibility and images follow setting values read from
 * SettingProvider. Everything is gated on pref_professional_show_key. setVisibility and
 * setPhotoExclusiveVisibility let the panel or its exclusive group appear only when that value is
 * "on", and making either visible triggers a full refresh through updateUI(null). updateUI runs
 * each per-icon updater, and an updater refreshes only when its preference key is in the given
 * list or the list is null. setOrientation turns every icon and repositions the panel inside its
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
import com.talletia.camera.util.data.PowerLow;
import com.talletia.camera.util.preference.ListPreference;

import java.util.ArrayList;

/**
 * 专业拍照状态栏布局，仅在专业显示开关打开时显示。
 */
public class CameraStatusPanel extends LinearLayout implements Rotatable {

    private static final String TAG = "CAM_StatusPanel";
    // 自动拍照模式状态
    private RotateImageView mStatusPhotoScouterPic;
    // 剩余照片数
    private RemainPicRotateImageView mStatusRemainPic;
    // 低电量提示,显示一个低电量图片
    private RotateImageView mStatusPowerLow;
    // 位置信息
    private RotateImageView mStatusGps;
    // 视频录制类型
    private RotateImageView mStatusCamcorderRec;
    // 延时摄影
    private RotateImageView mStatusTimeLapseControl;
    // 定时拍照
    private RotateImageView mStatusTimingControl;
    // 声控拍照
    private RotateImageView mStatusVoiceControl;
    // 以下仅在专业显示开关打开时显示
    private View mPhotoExclusive;

    public CameraStatusPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Each icon is looked up once inflation finishes; the updaters skip any icon whose lookup
        // returned null.
        LogExt.i(TAG, "onFinishInflate");
        mPhotoExclusive = findViewById(R.id.photo_exclusive);
        mStatusPowerLow = (RotateImageView) findViewById(R.id.status_power_low);
        mStatusRemainPic = (RemainPicRotateImageView) findViewById(R.id.status_remain_pic);
        mStatusGps = (RotateImageView) findViewById(R.id.status_gps);
        mStatusPhotoScouterPic = (RotateImageView) findViewById(R.id.status_photo_scouter_pic);
        mStatusTimingControl = (RotateImageView) findViewById(R.id.status_timing_control);
        mStatusVoiceControl = (RotateImageView) findViewById(R.id.status_voice_control);
        mStatusCamcorderRec = (RotateImageView) findViewById(R.id.status_camcorder_rec);
        mStatusTimeLapseControl = (RotateImageView) findViewById(R.id.status_time_lapse_control);
    }

    /**
     * Refreshes only when the panel is already visible and the professional-show value exists and
     * is not "off". Otherwise it hides the panel through the superclass, skipping this class's
     * preference check. A null list refreshes every icon. A list holding only
     * pref_camera_snap_timing_key refreshes the timer icon plus the power and voice icons, which
     * ignore keys.
     */
    public void updateUI(ArrayList<String> keys) {
        String bshow =SettingProvider.getListPreferenceValue("pref_professional_show_key");
        if (this.getVisibility()==View.VISIBLE&&bshow != null
                && !"off".equals(bshow)) {
            mPhotoExclusive.setVisibility(View.VISIBLE);
            updatePowerLow();
            updateGps(keys);
            updateTimingControl(keys);
            updateCamcorderRec(keys);
            updateTimeLapseControl(keys);
            updateVoiceControl();
            updatePhotoScouter(keys);
        } else {
            super.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the current PowerLow state on every refresh, whatever keys changed.
     */
    private void updatePowerLow() {
        if (null != mStatusPowerLow) {
            if (PowerLow.isPowerLow()) {
                mStatusPowerLow.setVisibility(View.VISIBLE);
            } else {
                mStatusPowerLow.setVisibility(View.GONE);
            }
        }
    }

    private void updateGps(ArrayList<String> keys) {
        if (null != mStatusGps) {
            // A null list means a full refresh; when the key is not listed, the icon keeps its
            // current state.
            if (keys == null || keys.contains("pref_camera_recordlocation_key")) {
                String gps = SettingProvider
                        .getListPreferenceValue("pref_camera_recordlocation_key");
                // Only the exact value on shows the icon; a missing or different value hides it.
                if (gps != null && gps.equals("on")) {
                    mStatusGps.setVisibility(View.VISIBLE);
                } else {
                    mStatusGps.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateTimingControl(ArrayList<String> keys) {
        if (null != mStatusTimingControl) {
            if (keys == null || keys.contains("pref_camera_snap_timing_key")) {
                ListPreference timingControl = (ListPreference) SettingProvider
                        .getListPreference("pref_camera_snap_timing_key");
                if (null != timingControl) {
                    int[] timingStatusIcons = timingControl.getStatusIcons();
                    int timingIndex = timingControl.getIndex();
                    // Index 0 is never shown, and an index past the end of the icon array hides
                    // the icon. With three icons, index 2 shows icons[2] and index 3 hides the
                    // icon.
                    if (null != timingStatusIcons && timingIndex > 0//index 为0时不显示
                            && timingIndex < timingStatusIcons.length) {
                        mStatusTimingControl.setImageResource(timingStatusIcons[timingIndex]);
                        mStatusTimingControl.setVisibility(View.VISIBLE);
                        // Returning here skips the hide below, which covers a missing preference,
                        // a missing icon array and out-of-range indexes.
                        return;
                    }
                }
                mStatusTimingControl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the preference on every refresh regardless of keys; index 1 is the only index that
     * shows the icon.
     */
    private void updateVoiceControl() {
        if (null != mStatusVoiceControl) {
            ListPreference pref = (ListPreference) SettingProvider
                    .getListPreference("pref_camera_voicecontrol_capture_key");
            if (pref != null && pref.getIndex() == 1) {
                mStatusVoiceControl.setVisibility(View.VISIBLE);
            } else {
                mStatusVoiceControl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same index rule as the timer icon to the recording type preference.
     */
    private void updateCamcorderRec(ArrayList<String> keys) {
        if (null != mStatusCamcorderRec) {
            if (keys == null || keys.contains("pref_video_rectype_key")) {
                ListPreference camcorderRec = (ListPreference) SettingProvider
                        .getListPreference("pref_video_rectype_key");
                if (null != camcorderRec) {
                    int[] recStatusIcons = camcorderRec.getStatusIcons();
                    int recIndex = camcorderRec.getIndex();
                    if (null != recStatusIcons && recIndex > 0//index 为0时不显示
                            && recIndex < recStatusIcons.length) {
                        mStatusCamcorderRec.setImageResource(recStatusIcons[recIndex]);
                        mStatusCamcorderRec.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                mStatusCamcorderRec.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same index rule as the timer icon to the time-lapse preference.
     */
    private void updateTimeLapseControl(ArrayList<String> keys) {
        if (null != mStatusTimeLapseControl) {
            if (keys == null || keys.contains("pref_video_timelapse_key")) {
                ListPreference timeLapseControl = (ListPreference) SettingProvider
                        .getListPreference("pref_video_timelapse_key");
                if (null != timeLapseControl) {
                    int[] lapseStatusIcons = timeLapseControl.getStatusIcons();
                    int lapseIndex = timeLapseControl.getIndex();
                    if (null != lapseStatusIcons && lapseIndex > 0//index为0时，不显示
                            && lapseIndex < lapseStatusIcons.length) {
                        mStatusTimeLapseControl.setImageResource(lapseStatusIcons[lapseIndex]);
                        mStatusTimeLapseControl.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                mStatusTimeLapseControl.setVisibility(View.GONE);
            }
        }
    }


    private void updatePhotoScouter(ArrayList<String> keys) {
        if (null != mStatusPhotoScouterPic) {
            // Triggered by the auto snap key, but checks the snap mode first: any mode other than
            // auto hides the icon without reading the auto preference.
            if (keys == null || keys.contains("pref_camera_snapmode_auto_key")) {
               String snaoMode = ((ListPreference) SettingProvider
                        .getListPreference("pref_camera_snapmode_key")).getValue();
               if (!"auto".equals(snaoMode)) {
                   mStatusPhotoScouterPic.setVisibility(View.GONE);
               } else{
                ListPreference photoScouterControl = (ListPreference) SettingProvider
                        .getListPreference("pref_camera_snapmode_auto_key");
                if (null != photoScouterControl) {
                    int[] scouterStatusIcons = photoScouterControl.getStatusIcons();
                    int scouterIndex = photoScouterControl.getIndex();
                    // As with the other icons, index 0 and indexes outside the icon array leave
                    // the icon hidden.
                    if (null != scouterStatusIcons && scouterIndex > 0
                            && scouterIndex < scouterStatusIcons.length) {
                        mStatusPhotoScouterPic.setImageResource(scouterStatusIcons[scouterIndex]);
                        mStatusPhotoScouterPic.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                mStatusPhotoScouterPic.setVisibility(View.GONE);
               }
            }
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        if (null != mStatusPowerLow) {
            mStatusPowerLow.setOrientation(orientation, animation);
        }
        if (null != mStatusRemainPic) {
            mStatusRemainPic.setOrientation(orientation, animation);
        }
        if (null != mStatusGps) {
            mStatusGps.setOrientation(orientation, animation);
        }
        if (null != mStatusPhotoScouterPic) {
            mStatusPhotoScouterPic.setOrientation(orientation, animation);
        }
        if (null != mStatusTimingControl) {
            mStatusTimingControl.setOrientation(orientation, animation);
        }
        if (null != mStatusVoiceControl) {
            mStatusVoiceControl.setOrientation(orientation, animation);
        }
        if (null != mStatusCamcorderRec) {
            mStatusCamcorderRec.setOrientation(orientation, animation);
        }
        if (null != mStatusTimeLapseControl) {
            mStatusTimeLapseControl.setOrientation(orientation, animation);
        }
        // Repositions the panel only after all icons have been turned.
        changeLayout(orientation);
    }

    private void changeLayout(int orientation) {
        // The cast requires the panel's parent to be a FrameLayout.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();
        switch (orientation) {
        // 0, 90 and 180 pin the panel top right, below the top panel, with a 12 dp right margin.
        // 270 pins it bottom right, above the bottom panel, with a 20 dp margin. Any other value
        // leaves gravity and margins unchanged.
        case 0:
        case 90:
        case 180:
            param.gravity = Gravity.RIGHT | Gravity.TOP;
            param.setMargins(0, UiUtil.getTopPanel(), UiUtil.dpToPixel(12),
                    0);
            break;
        case 270:
            param.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            param.setMargins(0, 0, UiUtil.dpToPixel(20), UiUtil.getBottomPanel());
            break;
        default:
            break;
        }
        // Reassigning the params makes the new gravity and margins take effect.
        setLayoutParams(param);
    }

    /**
     * The requested visibility is honoured only when the professional-show value is exactly on;
     * otherwise the panel is forced to GONE. The superclass call comes first so that updateUI,
     * which checks getVisibility, sees the panel as visible.
     */
    @RemotableViewMethod
    @Override
    public void setVisibility(int visibility) {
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

    /**
     * Applies the same gate to the exclusive group alone. Showing the group refreshes all icons,
     * but updateUI does that only while the panel itself is visible.
     */
    public void setPhotoExclusiveVisibility(int visibility) {
        String bshow = SettingProvider
                .getListPreferenceValue("pref_professional_show_key");
        if (bshow != null && "on".equals(bshow)) {
            mPhotoExclusive.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                updateUI(null);
            }
        } else {
            mPhotoExclusive.setVisibility(View.GONE);
        }
    }
}
