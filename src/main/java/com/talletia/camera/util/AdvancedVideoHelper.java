/*
 * Holds two process-wide flags, one for HFR and one for HDR, both false until set; any code can
 * set and read them through the static accessors.
 */
package com.talletia.camera.util;

public class AdvancedVideoHelper {
    private static boolean isHFREnable = false;
    private static boolean isHDREnable = false;

    public static boolean isHFREnable() {
        return isHFREnable;
    }

    public static void setHFREnable(boolean isHFREnable) {
        AdvancedVideoHelper.isHFREnable = isHFREnable;
    }

    public static boolean isHDREnable() {
        return isHDREnable;
    }

    public static void setHDREnable(boolean isHDREnable) {
        AdvancedVideoHelper.isHDREnable = isHDREnable;
    }
}
