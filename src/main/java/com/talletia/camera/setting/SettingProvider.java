/*
 * Static access layer over SettingManager's shared preference trees. Callers use generic keys, and
 * getRealKey rewrites some of them to front-camera or white-balance variants based on the current
 * camera id before any lookup. getMaskKey maps variant keys back to generic names when changes are
 * reported. Setters act only on preferences that exist and are enabled.
 */
package com.talletia.camera.setting;

import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.util.preference.MenuPreference;

public class SettingProvider {
    /**
     * Does nothing, without any signal, when the key has no preference or the preference is
     * disabled.
     */
    public static void setListPreferenceValue(String key, String value) {
        ListPreference listPreference = (ListPreference) SettingManager
                .getListPreference(getRealKey(key));
        if (listPreference != null && listPreference.isEnable()) {
            listPreference.setValue(value, -1);
        }
    }

    public static void resetListPreferenceValue(String key) {
        ListPreference listPreference = (ListPreference) SettingManager
                .getListPreference(getRealKey(key));
        if (listPreference != null && listPreference.isEnable()) {
            listPreference.resetValue();
        }
    }

    public static String getListPreferenceValue(String key) {
        ListPreference listPreference = (ListPreference) SettingManager
                .getListPreference(getRealKey(key));
        return (null == listPreference) ? null : listPreference.getValue();
    }

    /**
     * Simple mode always yields "continuous-picture". Otherwise a missing value falls back to
     * "auto". The snap-mode check runs last and overrides both, so simple mode with "docpanorama"
     * still returns "infinity".
     */
    public static String getFocusMode() {
        String mode = getListPreferenceValue("pref_camera_focus_mode_key");
        if (CameraMode.isSimpleMode()) {
            mode = "continuous-picture";
        } else if (mode == null && !CameraMode.isSimpleMode()) {
            mode = "auto";
        }
        // document panorama always focuses at infinity
        final String modeTypeValue=getListPreferenceValue("pref_camera_snapmode_key");
    	if(ValueConstant.VALUE_SNAP_MODE_DOCPANORAMA.equals(modeTypeValue)){
    		mode="infinity";
    	}
        return mode;
    }

    public static MenuPreference getListPreference(String key) {
        return SettingManager.getListPreference(getRealKey(key));
    }
    protected static boolean containsKey(String key){
        return SettingManager.containsKey(key);
    }
    /**
     * The camera id and mode keys return unchanged. Resolving any other key reads
     * "pref_camera_id_key" through getListPreferenceValue, which calls getRealKey again, so
     * without this early return the lookup would never end. That id value must be a numeric
     * string, because Integer.valueOf throws on null or on text that is not a number. For example,
     * with id "1", "pref_camera_picturesize_key" becomes "pref_front_camera_picturesize_key".
     */
    protected static String getRealKey(String key) {
        boolean isFrontCamera = false;

        if ("pref_camera_id_key".equals(key)
                || "pref_camera_mode_key".equals(key)) {
            return key;
        }

        if (1 == Integer.valueOf(SettingProvider
                .getListPreferenceValue("pref_camera_id_key"))) {
            isFrontCamera = true;
        }

        if ("pref_camera_snapmode_key".equals(key)) {
            if (isFrontCamera) {
                key = "pref_front_camera_snapmode_key";
            } else {
                key = "pref_camera_snapmode_key";
            }
        } else if ("pref_camera_picturesize_key".equals(key)) {
            if (isFrontCamera) {
                key = "pref_front_camera_picturesize_key";
            } else {
                key = "pref_camera_picturesize_key";
            }

        } else if ("pref_menu_pro_photo_setting_key".equals(key)) {
            if (isFrontCamera) {
                key = "pref_menu_front_pro_photo_setting_key";
            } else {
                key = "pref_menu_pro_photo_setting_key";
            }
        } else if ("pref_menu_pro_video_setting_key".equals(key)) {
            if (isFrontCamera) {
                key = "pref_menu_front_pro_video_setting_key";
            } else {
                key = "pref_menu_pro_video_setting_key";
            }
        } else if ("pref_camera_white_balance_key".equals(key)) {
            // Uses the plain white-balance key only if the functional tree has it, and otherwise
            // the manual variant.
            if (containsKey(key)) {
                key = "pref_camera_white_balance_key";
            } else {
                key = "pref_camera_manual_white_balance_key";
            }
        }
        return key;
    }

    /**
     * Folds front snap-mode and picture-size keys back to their generic names. The pro photo and
     * pro video menu keys are returned unchanged.
     */
    protected static String getMaskKey(String key) {
        if ("pref_camera_snapmode_key".equals(key)
                || "pref_front_camera_snapmode_key".equals(key)) {
            key = "pref_camera_snapmode_key";
        } else if ("pref_camera_picturesize_key".equals(key)
                || "pref_front_camera_picturesize_key".equals(key)) {
            key = "pref_camera_picturesize_key";

        } else if ("pref_camera_white_balance_key".equals(key)) {
            if (containsKey("pref_camera_white_balance_key")) {
                key = "pref_camera_white_balance_key";
            } else {
                key = "pref_camera_manual_white_balance_key";
            }
        }
        return key;
    }

    public static void raloadPreferenceGroupValue() {
        SettingManager.raloadPreferenceGroupValue();
    }
}
