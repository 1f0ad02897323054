/*
 * Public static final String keys that name the setting menu entries, so every caller shares one
 * spelling of each key.
 */
package com.talletia.camera.setting;

public class SettingMenuConstant {

    /**
     * Each value follows the pref_menu_..._key pattern and is a compile-time constant. Java
     * inlines such constants into every class that reads them, so changing a value requires
     * rebuilding those classes.
     */
    public final static String KEY_MENU_IMAGE_SETTING     = "pref_menu_image_setting_key";
    public final static String KEY_MENU_SETTING_TABLE_TITLE = "pref_menu_setting_table_title_key";
    public final static String KEY_MENU_SIMPLE_SETTING = "pref_menu_simple_setting_key";
    public final static String KEY_MENU_PRO_COMMON_SETTING = "pref_menu_pro_common_setting_key";
    public final static String KEY_MENU_PRO_PHOTO_SETTING = "pref_menu_pro_photo_setting_key";
    public final static String KEY_MENU_PRO_VIDEO_SETTING = "pref_menu_pro_video_setting_key";
    public final static String KEY_MENU_PROFESSIONAL_LEFT_PANEL = "pref_menu_professional_left_panel_key";
    public final static String KEY_MENU_FRONT_PRO_PHOTO_SETTING = "pref_menu_front_pro_photo_setting_key";
    public final static String KEY_MENU_FRONT_PRO_VIDEO_SETTING = "pref_menu_front_pro_video_setting_key";
}
