package com.talletia.camera.device;

import android.hardware.Camera;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Every feature here is looked up by name on Camera.Parameters through reflection. A method
 * missing on the running platform therefore makes the isSupport* check return false and the getter
 * return a default, instead of failing. Each feature keeps three statics: a CHECKED flag, a
 * SUPPORT flag and the resolved Method.
 */
public class CameraFeatures {

    /**
     * GET_COLOR_EFFECT_SUPPORT is only meaningful once GET_COLOR_EFFECT_CHECKED is true. Before
     * that it holds its initial false, whatever the platform offers.
     */
    private static boolean GET_COLOR_EFFECT_SUPPORT = false;
    private static boolean GET_COLOR_EFFECT_CHECKED = false;
    private static Method METHOD_GET_COLOR_EFFECT = null;

    public static boolean isSupportGetColorEffect() {
        if (GET_COLOR_EFFECT_CHECKED) {
            return GET_COLOR_EFFECT_SUPPORT;
        }
        try {
            // getMethod only finds public methods, including inherited ones. A non-public method
            // with this name is reported as unsupported.
            METHOD_GET_COLOR_EFFECT = Camera.Parameters.class.getMethod("getColorEffect");
            if (METHOD_GET_COLOR_EFFECT != null && !METHOD_GET_COLOR_EFFECT.isAccessible()) {
                METHOD_GET_COLOR_EFFECT.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // CHECKED is set after the try whether or not the lookup succeeded. A failed lookup is
        // never retried, so the first call fixes the answer for the rest of the process.
        GET_COLOR_EFFECT_CHECKED = true;
        // getMethod either returns a Method or throws. After NoSuchMethodException the field is
        // still null, so support becomes false and the getter falls back to its default.
        GET_COLOR_EFFECT_SUPPORT = METHOD_GET_COLOR_EFFECT != null;
        return GET_COLOR_EFFECT_SUPPORT;
    }

    public static String getColorEffect(Object params) {
        // The empty string covers both a missing method and a failed call. A caller cannot tell
        // either of these apart from an effect that is really empty.
        String result = "";
        if (isSupportGetColorEffect()) {
            try {
                // params is typed Object. If it is not a Camera.Parameters, invoke throws
                // IllegalArgumentException, which is caught, and "" is returned.
                // InvocationTargetException wraps anything thrown by getColorEffect itself.
                result = (String) METHOD_GET_COLOR_EFFECT.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean GET_MAX_SHARPNESS_SUPPORT = false;
    private static boolean GET_MAX_SHARPNESS_CHECKED = false;
    private static Method METHOD_GET_MAX_SHARPNESS = null;

    public static boolean isSupportGetMaxSharpness() {
        if (GET_MAX_SHARPNESS_CHECKED) {
            return GET_MAX_SHARPNESS_SUPPORT;
        }
        try {
            METHOD_GET_MAX_SHARPNESS = Camera.Parameters.class.getMethod("getMaxSharpness");
            if (METHOD_GET_MAX_SHARPNESS != null && !METHOD_GET_MAX_SHARPNESS.isAccessible()) {
                METHOD_GET_MAX_SHARPNESS.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_MAX_SHARPNESS_CHECKED = true;
        GET_MAX_SHARPNESS_SUPPORT = METHOD_GET_MAX_SHARPNESS != null;
        return GET_MAX_SHARPNESS_SUPPORT;
    }

    public static int getMaxSharpness(Object params) {
        // 0 is returned both when the method is missing and when the call fails. A caller building
        // a range from 0 to this maximum then gets the single value 0.
        int result = 0;
        if (isSupportGetMaxSharpness()) {
            try {
                // The reflected call returns a boxed Integer. The cast and auto-unboxing turn it
                // into the int result.
                result = (Integer) METHOD_GET_MAX_SHARPNESS.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean SET_SHARPNESS_SUPPORT = false;
    private static boolean SET_SHARPNESS_CHECKED = false;
    private static Method METHOD_SET_SHARPNESS = null;

    public static boolean isSupportSetSharpness() {
        if (SET_SHARPNESS_CHECKED) {
            return SET_SHARPNESS_SUPPORT;
        }
        try {
            // The parameter type must match exactly. int.class finds setSharpness(int), while
            // Integer.class would not.
            METHOD_SET_SHARPNESS = Camera.Parameters.class.getMethod("setSharpness", int.class);
            if (METHOD_SET_SHARPNESS != null && !METHOD_SET_SHARPNESS.isAccessible()) {
                METHOD_SET_SHARPNESS.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_SHARPNESS_CHECKED = true;
        SET_SHARPNESS_SUPPORT = METHOD_SET_SHARPNESS != null;
        return SET_SHARPNESS_SUPPORT;
    }

    /**
     * Nothing is returned, so a caller cannot tell whether the value was applied. Call
     * isSupportSetSharpness first when that matters.
     */
    public static void setSharpness(Object params, int value) {
        if (isSupportSetSharpness()) {
            try {
                // value is boxed to Integer for invoke, which unboxes it again for the int
                // parameter.
                METHOD_SET_SHARPNESS.invoke(params, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean GET_SHARPNESS_SUPPORT = false;
    private static boolean GET_SHARPNESS_CHECKED = false;
    private static Method GET_SHARPNESS = null;

    /**
     * Unlike the other checks this one is private, so getSharpness is its only caller.
     */
    private static boolean isGetSharpnessSupport() {
        if (GET_SHARPNESS_CHECKED) {
            return GET_SHARPNESS_SUPPORT;
        }

        try {
            GET_SHARPNESS = Camera.Parameters.class.getMethod("getSharpness");
            if (GET_SHARPNESS != null && !GET_SHARPNESS.isAccessible()) {
                GET_SHARPNESS.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_SHARPNESS_CHECKED = true;
        GET_SHARPNESS_SUPPORT = GET_SHARPNESS != null;
        return GET_SHARPNESS_SUPPORT;
    }

    public static int getSharpness(Object params) {
        // 0 is also what callers get when getSharpness is missing or the call fails, so it is not
        // proof of a real sharpness of 0.
        int value = 0;
        if (isGetSharpnessSupport()) {
            try {
                Integer s = (Integer) GET_SHARPNESS.invoke(params);
                // A null result leaves value at its default 0 instead of being unboxed.
                if (s != null) {
                    value = s.intValue();
                }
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

    private static boolean GET_MAX_CONTRAST_SUPPORT = false;
    private static boolean GET_MAX_CONTRAST_CHECKED = false;
    private static Method METHOD_GET_MAX_CONTRAST = null;

    public static boolean isSupportGetMaxContrast() {
        if (GET_MAX_CONTRAST_CHECKED) {
            return GET_MAX_CONTRAST_SUPPORT;
        }
        try {
            METHOD_GET_MAX_CONTRAST = Camera.Parameters.class.getMethod("getMaxContrast");
            if (METHOD_GET_MAX_CONTRAST != null && !METHOD_GET_MAX_CONTRAST.isAccessible()) {
                METHOD_GET_MAX_CONTRAST.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_MAX_CONTRAST_CHECKED = true;
        GET_MAX_CONTRAST_SUPPORT = METHOD_GET_MAX_CONTRAST != null;
        return GET_MAX_CONTRAST_SUPPORT;
    }

    public static int getMaxContrast(Object params) {
        int result = 0;
        if (isSupportGetMaxContrast()) {
            try {
                result = (Integer) METHOD_GET_MAX_CONTRAST.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean SET_CONTRAST_SUPPORT = false;
    private static boolean SET_CONTRAST_CHECKED = false;
    private static Method METHOD_SET_CONTRAST = null;

    public static boolean isSupportSetContrast() {
        if (SET_CONTRAST_CHECKED) {
            return SET_CONTRAST_SUPPORT;
        }
        try {
            METHOD_SET_CONTRAST = Camera.Parameters.class.getMethod("setContrast", int.class);
            if (METHOD_SET_CONTRAST != null && !METHOD_SET_CONTRAST.isAccessible()) {
                METHOD_SET_CONTRAST.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_CONTRAST_CHECKED = true;
        SET_CONTRAST_SUPPORT = METHOD_SET_CONTRAST != null;
        return SET_CONTRAST_SUPPORT;
    }

    /**
     * The argument named saturation is forwarded unchanged to setContrast.
     */
    public static void setContrast(Object params, int saturation) {
        if (isSupportSetContrast()) {
            try {
                METHOD_SET_CONTRAST.invoke(params, saturation);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean GET_CONTRAST_SUPPORT = false;
    private static boolean GET_CONTRAST_CHECKED = false;
    private static Method GET_CONTRAST = null;

    private static boolean isGetContrastSupport() {
        if (GET_CONTRAST_CHECKED) {
            return GET_CONTRAST_SUPPORT;
        }

        try {
            GET_CONTRAST = Camera.Parameters.class.getMethod("getContrast");
            if (GET_CONTRAST != null && !GET_CONTRAST.isAccessible()) {
                GET_CONTRAST.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_CONTRAST_CHECKED = true;
        GET_CONTRAST_SUPPORT = GET_CONTRAST != null;
        return GET_CONTRAST_SUPPORT;
    }

    /**
     * 0 is returned when getContrast is missing, the call fails, or it returns null.
     */
    public static int getContrast(Object params) {
        int contrast = 0;
        if (isGetContrastSupport()) {
            try {
                Integer s = (Integer) GET_CONTRAST.invoke(params);
                if (s != null) {
                    contrast = s.intValue();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return contrast;
    }

    private static boolean GET_MAX_SATURATION_SUPPORT = false;
    private static boolean GET_MAX_SATURATION_CHECKED = false;
    private static Method METHOD_GET_MAX_SATURATION = null;

    public static boolean isSupportGetMaxSatuation() {
        if (GET_MAX_SATURATION_CHECKED) {
            return GET_MAX_SATURATION_SUPPORT;
        }
        try {
            METHOD_GET_MAX_SATURATION = Camera.Parameters.class.getMethod("getMaxSaturation");
            if (METHOD_GET_MAX_SATURATION != null && !METHOD_GET_MAX_SATURATION.isAccessible()) {
                METHOD_GET_MAX_SATURATION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_MAX_SATURATION_CHECKED = true;
        GET_MAX_SATURATION_SUPPORT = METHOD_GET_MAX_SATURATION != null;
        return GET_MAX_SATURATION_SUPPORT;
    }

    /**
     * Same contract as getMaxSharpness: 0 both for a missing method and for a failed call.
     */
    public static int getMaxSaturation(Object params) {
        int result = 0;
        if (isSupportGetMaxSatuation()) {
            try {
                result = (Integer) METHOD_GET_MAX_SATURATION.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean SET_SATUATION_SUPPORT = false;
    private static boolean SET_SATUATION_CHECKED = false;
    private static Method METHOD_SET_SATUATION = null;

    public static boolean isSupportSetSatuation() {
        if (SET_SATUATION_CHECKED) {
            return SET_SATUATION_SUPPORT;
        }
        try {
            METHOD_SET_SATUATION = Camera.Parameters.class.getMethod("setSaturation", int.class);
            if (METHOD_SET_SATUATION != null && !METHOD_SET_SATUATION.isAccessible()) {
                METHOD_SET_SATUATION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_SATUATION_CHECKED = true;
        SET_SATUATION_SUPPORT = METHOD_SET_SATUATION != null;
        return SET_SATUATION_SUPPORT;
    }

    /**
     * No result is reported back. Use isSupportSetSatuation to learn whether the call can take
     * effect.
     */
    public static void setSaturation(Object params, int saturation) {
        if (isSupportSetSatuation()) {
            try {
                METHOD_SET_SATUATION.invoke(params, saturation);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    private static boolean GET_SATURATION_SUPPORT = false;
    private static boolean GET_SATURATION_CHECKED = false;
    private static Method GET_SATURATION = null;

    private static boolean isGetSaturationSupport() {
        if (GET_SATURATION_CHECKED) {
            return GET_SATURATION_SUPPORT;
        }

        try {
            GET_SATURATION = Camera.Parameters.class.getMethod("getSaturation");
            if (GET_SATURATION != null && !GET_SATURATION.isAccessible()) {
                GET_SATURATION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_SATURATION_CHECKED = true;
        GET_SATURATION_SUPPORT = GET_SATURATION != null;
        return GET_SATURATION_SUPPORT;
    }

    /**
     * A null from getSaturation is treated like a failure and yields 0.
     */
    public static int getSaturation(Object params) {
        int saturation = 0;
        if (isGetSaturationSupport()) {
            try {
                Integer s = (Integer) GET_SATURATION.invoke(params);
                if (s != null) {
                    saturation = s.intValue();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        return saturation;
    }

    private static boolean GET_MAX_BRIGHTNESS_SUPPORT = false;
    private static boolean GET_MAX_BRIGHTNESS_CHECKED = false;
    private static Method METHOD_GET_MAX_BRIGHTNESS = null;

    public static boolean isSupportGetMaxBrightness() {
        if (GET_MAX_BRIGHTNESS_CHECKED) {
            return GET_MAX_BRIGHTNESS_SUPPORT;
        }
        try {
            METHOD_GET_MAX_BRIGHTNESS = Camera.Parameters.class.getMethod("getMaxBrightness");
            if (METHOD_GET_MAX_BRIGHTNESS != null && !METHOD_GET_MAX_BRIGHTNESS.isAccessible()) {
                METHOD_GET_MAX_BRIGHTNESS.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_MAX_BRIGHTNESS_CHECKED = true;
        GET_MAX_BRIGHTNESS_SUPPORT = METHOD_GET_MAX_BRIGHTNESS != null;
        return GET_MAX_BRIGHTNESS_SUPPORT;
    }

    /**
     * 0 here can mean either no support or a failed call, so treat it as "no range" rather than as
     * a maximum.
     */
    public static int getMaxBrightness(Object params) {
        int result = 0;
        if (isSupportGetMaxBrightness()) {
            try {
                result = (Integer) METHOD_GET_MAX_BRIGHTNESS.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean SET_BRIGHTNESS_SUPPORT = false;
    private static boolean SET_BRIGHTNESS_CHECKED = false;
    private static Method METHOD_SET_BRIGHTNESS = null;

    public static boolean isSupportSetBrightness() {
        if (SET_BRIGHTNESS_CHECKED) {
            return SET_BRIGHTNESS_SUPPORT;
        }
        try {
            METHOD_SET_BRIGHTNESS = Camera.Parameters.class.getMethod("setBrightness", int.class);
            if (METHOD_SET_BRIGHTNESS != null && !METHOD_SET_BRIGHTNESS.isAccessible()) {
                METHOD_SET_BRIGHTNESS.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_BRIGHTNESS_CHECKED = true;
        SET_BRIGHTNESS_SUPPORT = METHOD_SET_BRIGHTNESS != null;
        return SET_BRIGHTNESS_SUPPORT;
    }

    /**
     * Like the other setters, this does nothing when setBrightness is missing. Any failure inside
     * the call is only printed.
     */
    public static void setBrightness(Object params, int brightness) {
        if (isSupportSetBrightness()) {
            try {
                METHOD_SET_BRIGHTNESS.invoke(params, brightness);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean GET_BRIGHTNESS_SUPPORT = false;
    private static boolean GET_BRIGHTNESS_CHECKED = false;
    private static Method METHOD_GET_BRIGHTNESS = null;

    private static boolean isGetBrightnessSupport() {
        if (GET_BRIGHTNESS_CHECKED) {
            return GET_BRIGHTNESS_SUPPORT;
        }

        try {
            METHOD_GET_BRIGHTNESS = Camera.Parameters.class.getMethod("getBrightness");
            if (METHOD_GET_BRIGHTNESS != null && !METHOD_GET_BRIGHTNESS.isAccessible()) {
                METHOD_GET_BRIGHTNESS.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_BRIGHTNESS_CHECKED = true;
        GET_BRIGHTNESS_SUPPORT = METHOD_GET_BRIGHTNESS != null;
        return GET_BRIGHTNESS_SUPPORT;
    }

    /**
     * Returns 0 when getBrightness is missing, throws, or returns null.
     */
    public static int getBrightness(Object params) {
        int brightness = 0;
        if (isGetBrightnessSupport()) {
            try {
                Integer s = (Integer) METHOD_GET_BRIGHTNESS.invoke(params);
                if (s != null) {
                    brightness = s.intValue();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return brightness;
    }


    private static boolean QUERY_DENOISE_MODE_SUPPORT = false;
    private static boolean QUERY_DENOISE_MODE_CHECKED = false;
    private static Method METHOD_QUERY_DENOISE_MODE = null;

    /**
     * Support only means the query method exists. It says nothing about whether any denoise mode
     * is offered, or whether a matching setter exists.
     */
    public static boolean isSupportDenoise() {
        if (QUERY_DENOISE_MODE_CHECKED) {
            return QUERY_DENOISE_MODE_SUPPORT;
        }
        try {
            METHOD_QUERY_DENOISE_MODE = Camera.Parameters.class.getMethod("getSupportedDenoiseModes");
            if (METHOD_QUERY_DENOISE_MODE != null && !METHOD_QUERY_DENOISE_MODE.isAccessible()) {
                METHOD_QUERY_DENOISE_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        QUERY_DENOISE_MODE_CHECKED = true;
        QUERY_DENOISE_MODE_SUPPORT = METHOD_QUERY_DENOISE_MODE != null;
        return QUERY_DENOISE_MODE_SUPPORT;
    }

    public static List<String> getSupportedDenoiseModes(Object params) {
        // null, not an empty list, comes back when the method is missing or the call fails, so
        // callers must check for null.
        List<String> result = null;
        if (isSupportDenoise()) {
            try {
                // The cast is unchecked. Element types are not verified here, so a non-String
                // element only fails when it is read as a String.
                result = (List<String>) METHOD_QUERY_DENOISE_MODE.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
