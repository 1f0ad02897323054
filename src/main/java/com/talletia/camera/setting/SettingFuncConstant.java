/*
 * Holds the preference key strings by which settings are looked up and recorded as changed.
 * MutualHandle passes them to SettingProvider.getListPreference and getListPreferenceValue and
 * compares incoming keys against them.
 */
package com.talletia.camera.setting;

public class SettingFuncConstant {

    public static final String KEY_RESTORE_DEFAULT = "pref_camera_restore_key";

    public static final String KEY_SNAP_SHOW_MODEL = "pref_snap_show_model_key";
    /**
     * MutualHandle parses this preference's value as an integer and treats "1" differently from
     * every other value.
     */
    public static final String KEY_CAMERA_MODE = "pref_camera_mode_key";
    /**
     * Incoming keys are matched to this one after SettingProvider.getMaskKey, so a key other than
     * this exact string still matches if the mask returns this one.
     */
    public static final String KEY_SNAPMODE = "pref_camera_snapmode_key";
    public static final String KEY_AUTO_REVIEW = "pref_camera_autoreview_key";
    public static final String KEY_COMPOSITION_LINE = "pref_camera_compositionline_key";
    public static final String KEY_TIMING = "pref_camera_snap_timing_key";
    /**
     * Handled directly by the keyed MutualHandle entry, and also reached by the camera-id and
     * snap-mode rules.
     */
    public static final String KEY_FLASH_MODE = "pref_camera_flashmode_key";


    public static final String KEY_PICTURE_SIZE = "pref_camera_picturesize_key";

    public static final String KEY_ZOOM = "pref_camera_zoom_key";
    public static final String KEY_EXPOSURE = "pref_camera_exposure_key";
    public static final String KEY_WHITE_BALANCE = "pref_camera_white_balance_key";
    public static final String KEY_MANUAL_WHITE_BALANCE = "pref_camera_manual_white_balance_key";
    public static final String KEY_FILTERS = "pref_camera_filters_key";
    public static final String KEY_VOICECONTROL_CAPTURE = "pref_camera_voicecontrol_capture_key";
    public static final String KEY_FACE_DETECTION = "pref_camera_face_detection_key";
    public static final String KEY_AUTO_LOWLIGHT = "pref_camera_auto_lowlight_key";
    public static final String KEY_BRIGHTNESS = "pref_camera_brightness_key";
    public static final String KEY_CONTRAST = "pref_camera_contrast_key";
    public static final String KEY_SATURATION = "pref_camera_saturation_key";
    public static final String KEY_SHARPNESS = "pref_camera_sharpness_key";

    public static final String KEY_METERING_MODE = "pref_camera_metering_mode_key";
    public static final String KEY_GRADIENTER = "pref_camera_gradienter_key";
    public static final String KEY_FOCUS_MODE = "pref_camera_focus_mode_key";
    public static final String KEY_ISO = "pref_camera_iso_key";
    public static final String KEY_PROFESSIONAL_SHOW = "pref_professional_show_key";
    public static final String KEY_ADVANCE_FILTERS = "pref_camera_advance_filters_key";

    public static final String KEY_RECORD_LOCATION = "pref_camera_recordlocation_key";
    public static final String KEY_SHUTTER_TONES = "pref_camera_shuttertones_key";
    public static final String KEY_STORE_PATH = "pref_camera_storepath_key";
    /**
     * MutualHandle parses this value with Integer.valueOf; "0" sets the flag of the timelapse,
     * filters, flash and camera-mode rules, and any other id clears it.
     */
    public static final String KEY_CAMERA_ID = "pref_camera_id_key";
    public final static String KEY_LOW_POWER = "pref_camera_lowpower_key";
    public static final String KEY_SNAPMODE_AUTO = "pref_camera_snapmode_auto_key";
    public static final String KEY_SNAPMODE_INTERVAL = "pref_camera_intervalmode_key";
    public static final String KEY_FRONT_SNAPMODE = "pref_front_camera_snapmode_key";
    public static final String KEY_FRONT_PICTURE_SIZE = "pref_front_camera_picturesize_key";

    public static final String KEY_VIDEO_TIME_LAPSE = "pref_video_timelapse_key";
    public static final String KEY_VIDEO_QUALITY = "pref_video_quality_key";
    /**
     * The value forced on this preference depends on which priority levels it already holds.
     */
    public static final String KEY_VIDEO_REC_SETTING = "pref_video_rectype_key";

    /**
     * Sentinel -1, outside any valid array index.
     */
    public final static int NOT_FOUND = -1;

}
