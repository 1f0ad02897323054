package com.talletia.camera.util;

/**
 * Process-wide static state that is not persisted: it returns to enabled and "normal" when the
 * process restarts.
 */
public class VideoSound {
    // system dafault open record sound
    private static boolean isEnable = true;
    // the value is selected in menu.
    private static String recSetting = "normal";

    public static boolean isEnable() {
        return isEnable;
    }

    public static void setEnable(boolean isEnable) {
        VideoSound.isEnable = isEnable;
    }

    public static String getRecSetting() {
        return recSetting;
    }

    public static void setRecSetting(String recSetting) {
        VideoSound.recSetting = recSetting;
    }

}
