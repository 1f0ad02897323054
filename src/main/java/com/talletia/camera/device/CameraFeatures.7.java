package com.talletia.camera.device;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reaches CamcorderProfile quality constants, MediaRecorder.AudioEncoder constants and
 * Camera.Parameters methods by reflection, so the code still loads where they are missing. Each
 * feature is looked up at most once and cached in three statics: a CHECKED flag, a SUPPORT flag
 * and the Field or Method. When a feature is unavailable or the call fails, getters return -1, ""
 * or null, and setters do nothing.
 */
public class CameraFeatures {

    /**
     * SUPPORT is meaningful only once CHECKED is true. Read it through isWVGASupport, never
     * directly.
     */
    private static boolean QUALITY_WVGA_SUPPORT = false;
    private static boolean QUALITY_WVGA_CHECKED = false;
    private static Field FIELD_QUALITY_WVGA = null;
    private static boolean isWVGASupport() {
        if (!QUALITY_WVGA_CHECKED) {
            try {
                // getDeclaredField finds only fields declared on CamcorderProfile itself, not
                // inherited ones. setAccessible below lets a non-public field be read as well.
                FIELD_QUALITY_WVGA = CamcorderProfile.class
                        .getDeclaredField("QUALITY_WVGA");
                if (null != FIELD_QUALITY_WVGA) {
                    if (!FIELD_QUALITY_WVGA.isAccessible()) {
                        FIELD_QUALITY_WVGA.setAccessible(true);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // CHECKED is set even when the lookup threw, so a missing field is looked up only once
            // per process and the negative answer is kept from then on.
            QUALITY_WVGA_CHECKED = true;
            QUALITY_WVGA_SUPPORT = (null != FIELD_QUALITY_WVGA);
        }
        return QUALITY_WVGA_SUPPORT;
    }

    public static int getWVGAValue() {
        // -1 means the constant is absent or could not be read. Callers must test for -1 before
        // passing the value on as a quality level.
        int value = -1;
        if (isWVGASupport()) {
            try {
                // For a static field, getInt ignores its object argument, so passing
                // CamcorderProfile.class only fills the parameter. Reading an instance field this
                // way would throw IllegalArgumentException, which is caught and leaves -1.
                value = FIELD_QUALITY_WVGA.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean QUALITY_VGA_SUPPORT = false;
    private static boolean QUALITY_VGA_CHECKED = false;
    private static Field FIELD_QUALITY_VGA = null;
    private static boolean isVGASupport() {
        if (!QUALITY_VGA_CHECKED) {
            try {
                FIELD_QUALITY_VGA = CamcorderProfile.class
                        .getDeclaredField("QUALITY_VGA");
                if (null != FIELD_QUALITY_VGA) {
                    if (!FIELD_QUALITY_VGA.isAccessible()) {
                        FIELD_QUALITY_VGA.setAccessible(true);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            QUALITY_VGA_CHECKED = true;
            QUALITY_VGA_SUPPORT = (null != FIELD_QUALITY_VGA);
        }
        return QUALITY_VGA_SUPPORT;
    }

    public static int getVGAValue() {
        // -1 signals that QUALITY_VGA is absent or unreadable.
        int value = -1;
        if (isVGASupport()) {
            try {
                value = FIELD_QUALITY_VGA.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean QUALITY_WQVGA_SUPPORT = false;
    private static boolean QUALITY_WQVGA_CHECKED = false;
    private static Field FIELD_QUALITY_WQVGA = null;
    private static boolean isWQVGASupport() {
        if (!QUALITY_WQVGA_CHECKED) {
            try {
                FIELD_QUALITY_WQVGA = CamcorderProfile.class
                        .getDeclaredField("QUALITY_WQVGA");
                if (null != FIELD_QUALITY_WQVGA) {
                    if (!FIELD_QUALITY_WQVGA.isAccessible()) {
                        FIELD_QUALITY_WQVGA.setAccessible(true);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            QUALITY_WQVGA_CHECKED = true;
            QUALITY_WQVGA_SUPPORT = (null != FIELD_QUALITY_WQVGA);
        }
        return QUALITY_WQVGA_SUPPORT;
    }

    public static int getWQVGAValue() {
        // -1 signals that QUALITY_WQVGA is absent or unreadable.
        int value = -1;
        if (isWQVGASupport()) {
            try {
                value = FIELD_QUALITY_WQVGA.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean QUALITY_QVGA_SUPPORT = false;
    private static boolean QUALITY_QVGA_CHECKED = false;
    private static Field FIELD_QUALITY_QVGA = null;
    private static boolean isQVGASupport() {
        if (!QUALITY_QVGA_CHECKED) {
            try {
                FIELD_QUALITY_QVGA = CamcorderProfile.class
                        .getDeclaredField("QUALITY_QVGA");
                if (null != FIELD_QUALITY_QVGA) {
                    if (!FIELD_QUALITY_QVGA.isAccessible()) {
                        FIELD_QUALITY_QVGA.setAccessible(true);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            QUALITY_QVGA_CHECKED = true;
            QUALITY_QVGA_SUPPORT = (null != FIELD_QUALITY_QVGA);
        }
        return QUALITY_QVGA_SUPPORT;
    }

    public static int getQVGAValue() {
        // -1 signals that QUALITY_QVGA is absent or unreadable.
        int value = -1;
        if (isQVGASupport()) {
            try {
                value = FIELD_QUALITY_QVGA.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean AUDIO_ENCODER_QCELP_SUPPORT = false;
    private static boolean AUDIO_ENCODER_QCELP_CHECKED = false;
    private static Field FIELD_AUDIO_ENCODER_QCELP = null;
    private static boolean isQCELPSupport() {
        if (!AUDIO_ENCODER_QCELP_CHECKED) {
            try {
                FIELD_AUDIO_ENCODER_QCELP = MediaRecorder.AudioEncoder.class
                        .getDeclaredField("QCELP");
                if (null != FIELD_AUDIO_ENCODER_QCELP) {
                    if (!FIELD_AUDIO_ENCODER_QCELP.isAccessible()) {
                        FIELD_AUDIO_ENCODER_QCELP.setAccessible(true);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            AUDIO_ENCODER_QCELP_CHECKED = true;
            AUDIO_ENCODER_QCELP_SUPPORT = (null != FIELD_AUDIO_ENCODER_QCELP);
        }
        return AUDIO_ENCODER_QCELP_SUPPORT;
    }

    public static int getQCELPValue() {
        // -1 signals that the QCELP encoder constant is absent or unreadable.
        int value = -1;
        if (isQCELPSupport()) {
            try {
                // MediaRecorder.AudioEncoder constants are static, so the CamcorderProfile.class
                // argument is ignored here and any object would read the same value.
                value = FIELD_AUDIO_ENCODER_QCELP.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean AUDIO_ENCODER_EVRC_SUPPORT = false;
    private static boolean AUDIO_ENCODER_EVRC_CHECKED = false;
    private static Field FIELD_AUDIO_ENCODER_EVRC = null;
    private static boolean isEVRCSupport() {
        if (!AUDIO_ENCODER_EVRC_CHECKED) {
            try {
                FIELD_AUDIO_ENCODER_EVRC = MediaRecorder.AudioEncoder.class
                        .getDeclaredField("EVRC");
                if (null != FIELD_AUDIO_ENCODER_EVRC) {
                    if (!FIELD_AUDIO_ENCODER_EVRC.isAccessible()) {
                        FIELD_AUDIO_ENCODER_EVRC.setAccessible(true);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            AUDIO_ENCODER_EVRC_CHECKED = true;
            AUDIO_ENCODER_EVRC_SUPPORT = (null != FIELD_AUDIO_ENCODER_EVRC);
        }
        return AUDIO_ENCODER_EVRC_SUPPORT;
    }

    public static int getEVRCValue() {
        // -1 signals that the EVRC encoder constant is absent or unreadable.
        int value = -1;
        if (isEVRCSupport()) {
            try {
                // The CamcorderProfile.class argument is ignored because EVRC is a static
                // constant.
                value = FIELD_AUDIO_ENCODER_EVRC.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean AUDIO_ENCODER_AAC_PLUS_SUPPORT = false;
    private static boolean AUDIO_ENCODER_AAC_PLUS_CHECKED = false;
    private static Field FIELD_AUDIO_ENCODER_AAC_PLUS = null;
    private static boolean isAacPlusSupport() {
        if (!AUDIO_ENCODER_AAC_PLUS_CHECKED) {
            try {
                FIELD_AUDIO_ENCODER_AAC_PLUS = MediaRecorder.AudioEncoder.class
                        .getDeclaredField("AAC_PLUS");
                if (null != FIELD_AUDIO_ENCODER_AAC_PLUS) {
                    if (!FIELD_AUDIO_ENCODER_AAC_PLUS.isAccessible()) {
                        FIELD_AUDIO_ENCODER_AAC_PLUS.setAccessible(true);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            AUDIO_ENCODER_AAC_PLUS_CHECKED = true;
            AUDIO_ENCODER_AAC_PLUS_SUPPORT = (null != FIELD_AUDIO_ENCODER_AAC_PLUS);
        }
        return AUDIO_ENCODER_AAC_PLUS_SUPPORT;
    }

    public static int getAacPlusValue() {
        // -1 signals that the AAC_PLUS encoder constant is absent or unreadable.
        int value = -1;
        if (isAacPlusSupport()) {
            try {
                value = FIELD_AUDIO_ENCODER_AAC_PLUS
                        .getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean AUDIO_ENCODER_EAAC_PLUS_SUPPORT = false;
    private static boolean AUDIO_ENCODER_EAAC_PLUS_CHECKED = false;
    private static Field FIELD_AUDIO_ENCODER_EAAC_PLUS = null;
    private static boolean isEAacPlusSupport() {
        if (!AUDIO_ENCODER_EAAC_PLUS_CHECKED) {
            try {
                FIELD_AUDIO_ENCODER_EAAC_PLUS = MediaRecorder.AudioEncoder.class
                        .getDeclaredField("EAAC_PLUS");
                if (null != FIELD_AUDIO_ENCODER_EAAC_PLUS) {
                    if (!FIELD_AUDIO_ENCODER_EAAC_PLUS.isAccessible()) {
                        FIELD_AUDIO_ENCODER_EAAC_PLUS.setAccessible(true);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            AUDIO_ENCODER_EAAC_PLUS_CHECKED = true;
            AUDIO_ENCODER_EAAC_PLUS_SUPPORT = (null != FIELD_AUDIO_ENCODER_EAAC_PLUS);
        }
        return AUDIO_ENCODER_EAAC_PLUS_SUPPORT;
    }

    public static int getEAacPlusValue() {
        // -1 signals that the EAAC_PLUS encoder constant is absent or unreadable.
        int value = -1;
        if (isEAacPlusSupport()) {
            try {
                value = FIELD_AUDIO_ENCODER_EAAC_PLUS
                        .getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////getPowerMode
    private static boolean GET_POWERMODE_SUPPORT = false;
    private static boolean GET_POWERMODE_CHECKED = false;
    private static Method METHOD_GET_POWERMODE = null;

    public static boolean isSupportGetPowerMode() {
        if (!GET_POWERMODE_CHECKED) {
            try {
                // getMethod finds only public methods, including inherited ones, and only with an
                // exactly matching parameter list. Here that list is empty.
                METHOD_GET_POWERMODE = Camera.Parameters.class
                        .getMethod("getPowerMode");
                if (null != METHOD_GET_POWERMODE) {
                    if (!METHOD_GET_POWERMODE.isAccessible()) {
                        METHOD_GET_POWERMODE.setAccessible(true);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            GET_POWERMODE_CHECKED = true;
            GET_POWERMODE_SUPPORT = (null != METHOD_GET_POWERMODE);
        }
        return GET_POWERMODE_SUPPORT;
    }

    public static String getPowerMode(Object target) {
        // "" is returned both when getPowerMode is absent and when the call fails, so an empty
        // result cannot tell the two cases apart.
        String value = "";
        if (isSupportGetPowerMode()) {
            try {
                // A target that is not a Camera.Parameters makes invoke throw
                // IllegalArgumentException, which is caught and leaves "". A null target makes
                // invoke throw NullPointerException, which is not caught and reaches the caller.
                value = (String) METHOD_GET_POWERMODE.invoke(target);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////setPowerMode
    private static boolean SET_POWERMODE_SUPPORT = false;
    private static boolean SET_POWERMODE_CHECKED = false;
    private static Method METHOD_SET_POWERMODE = null;

    public static boolean isSupportSetPowerMode() {
        if (!SET_POWERMODE_CHECKED) {
            try {
                // The lookup matches only a public setPowerMode taking exactly one String. An
                // overload with another parameter type would leave the feature unsupported.
                METHOD_SET_POWERMODE = Camera.Parameters.class.getMethod(
                        "setPowerMode", String.class);
                if (null != METHOD_SET_POWERMODE) {
                    if (!METHOD_SET_POWERMODE.isAccessible()) {
                        METHOD_SET_POWERMODE.setAccessible(true);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_POWERMODE_CHECKED = true;
            SET_POWERMODE_SUPPORT = (null != METHOD_SET_POWERMODE);
        }
        return SET_POWERMODE_SUPPORT;
    }

    /**
     * When setPowerMode is unavailable or the call fails, this returns normally without changing
     * target, so callers get no signal that the mode was not applied.
     */
    public static void setPowerMode(Object target, String value) {
        if (isSupportSetPowerMode()) {
            try {
                METHOD_SET_POWERMODE.invoke(target, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////getVideoHighFrameRate
    private static boolean GET_VIDEO_HIGH_FRAMERATE_SUPPORT = false;
    private static boolean GET_VIDEO_HIGH_FRAMERATE_CHECKED = false;
    private static Method METHOD_GET_VIDEO_HIGH_FRAMERATE = null;

    public static boolean isSupportGetVideoHighFramerate() {
        if (!GET_VIDEO_HIGH_FRAMERATE_CHECKED) {
            try {
                METHOD_GET_VIDEO_HIGH_FRAMERATE = Camera.Parameters.class
                        .getMethod("getVideoHighFrameRate");
                if (null != METHOD_GET_VIDEO_HIGH_FRAMERATE) {
                    if (!METHOD_GET_VIDEO_HIGH_FRAMERATE.isAccessible()) {
                        METHOD_GET_VIDEO_HIGH_FRAMERATE.setAccessible(true);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            GET_VIDEO_HIGH_FRAMERATE_CHECKED = true;
            GET_VIDEO_HIGH_FRAMERATE_SUPPORT = (null != METHOD_GET_VIDEO_HIGH_FRAMERATE);
        }
        return GET_VIDEO_HIGH_FRAMERATE_SUPPORT;
    }

    public static String getVideoHighFrameRate(Object target) {
        // "" is returned when getVideoHighFrameRate is absent or the call fails.
        String value = "";
        if (isSupportGetVideoHighFramerate()) {
            try {
                // A null target raises an uncaught NullPointerException. A target of the wrong
                // type is caught and yields "".
                value = (String) METHOD_GET_VIDEO_HIGH_FRAMERATE.invoke(target);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////getSupportedHfrSizes
    private static boolean GET_SUPPORT_HDF_SIZES_SUPPORT = false;
    private static boolean GET_SUPPORT_HDF_SIZES_CHECKED = false;
    private static Method METHOD_GET_SUPPORT_HDF_SIZES = null;

    public static boolean isGetHdfSizesSupport() {
        if (!GET_SUPPORT_HDF_SIZES_CHECKED) {
            try {
                METHOD_GET_SUPPORT_HDF_SIZES = Camera.Parameters.class
                        .getMethod("getSupportedHfrSizes");
                if (null != METHOD_GET_SUPPORT_HDF_SIZES) {
                    if (!METHOD_GET_SUPPORT_HDF_SIZES.isAccessible()) {
                        METHOD_GET_SUPPORT_HDF_SIZES.setAccessible(true);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            GET_SUPPORT_HDF_SIZES_CHECKED = true;
            GET_SUPPORT_HDF_SIZES_SUPPORT = (null != METHOD_GET_SUPPORT_HDF_SIZES);
        }
        return GET_SUPPORT_HDF_SIZES_SUPPORT;
    }

    public static List<Camera.Size> getSupportedHfrSizes(Object target) {
        // Null, not an empty list, is returned when the method is absent or the call fails, so
        // callers must null-check before iterating.
        List<Camera.Size> value = null;
        if (isGetHdfSizesSupport()) {
            try {
                // The cast is unchecked. The element type is only verified when an element is used
                // as a Camera.Size, so a mismatch surfaces in the caller, not here.
                value = (List<Camera.Size>) METHOD_GET_SUPPORT_HDF_SIZES
                        .invoke(target);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////setVideoHighFrameRate
    private static boolean SET_VIDEO_HIGH_FRAMERATE_SUPPORT = false;
    private static boolean SET_VIDEO_HIGH_FRAMERATE_CHECKED = false;
    private static Method METHOD_SET_VIDEO_HIGH_FRAMERATE = null;

    public static boolean isSupportSetVideoHighFrameRate() {
        if (!SET_VIDEO_HIGH_FRAMERATE_CHECKED) {
            try {
                // The lookup requires exactly one String parameter, matching the value passed
                // through in setVideoHighFrameRate.
                METHOD_SET_VIDEO_HIGH_FRAMERATE = Camera.Parameters.class
                        .getMethod("setVideoHighFrameRate", String.class);
                if (null != METHOD_SET_VIDEO_HIGH_FRAMERATE) {
                    if (!METHOD_SET_VIDEO_HIGH_FRAMERATE.isAccessible()) {
                        METHOD_SET_VIDEO_HIGH_FRAMERATE.setAccessible(true);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_VIDEO_HIGH_FRAMERATE_CHECKED = true;
            SET_VIDEO_HIGH_FRAMERATE_SUPPORT = (null != METHOD_SET_VIDEO_HIGH_FRAMERATE);
        }
        return SET_VIDEO_HIGH_FRAMERATE_SUPPORT;
    }

    /**
     * When setVideoHighFrameRate is unavailable or the call fails, this returns normally and
     * target keeps its previous frame-rate setting.
     */
    public static void setVideoHighFrameRate(Object target, String value) {
        if (isSupportSetVideoHighFrameRate()) {
            try {
                METHOD_SET_VIDEO_HIGH_FRAMERATE.invoke(target, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
