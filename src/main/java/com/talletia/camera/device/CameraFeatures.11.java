package com.talletia.camera.device;
import android.hardware.Camera;

import com.talletia.camera.util.LogExt;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Probes Camera.Parameters by reflection for vendor-specific methods and key fields that the stock
 * class may lack. Each probe runs once and its result is cached, so callers can call the wrappers
 * freely. On any device without a given member, the wrapper returns a default instead of throwing.
 */
public class CameraFeatures {

    /**
     * These hold fields found by name; the code here only tests whether each field exists.
     */
    private static Field FIELD_SMILE_DETECT;
    private static Field FIELD_SKIN_BEAUTIFY;
    private static Field FIELD_VIDEO_HFR;
    private static Field FIELD_VIDEO_HDR;


    private static Method METHOD_GET_MAX_ZTE_MANUAL_FOCUS = null;

    private static Method METHOD_GET_ZTE_MANUAL_FOCUS = null;
    /**
     * Each CHECKED/SUPPORT pair works the same way: CHECKED turns true after the first lookup, and
     * from then on SUPPORT is returned without reflecting again.
     */
    private static boolean
            GET_ZTE_MANUAL_FOCUS_SUPPORT = false, GET_ZTE_MANUAL_FOCUS_CHECKED = false;

    private static Method METHOD_GET_MIN_ZTE_MANUAL_AWB = null;
    private static boolean
            GET_MIN_ZTE_MANUAL_AWB_SUPPORT = false, GET_MIN_ZTE_MANUAL_AWB_CHECKED = false;

    private static Method METHOD_GET_MAX_ZTE_MANUAL_AWB = null;
    private static boolean
            GET_MAX_ZTE_MANUAL_AWB_SUPPORT = false, GET_MAX_ZTE_MANUAL_AWB_CHECKED = false;

    private static Method METHOD_SET_ZTE_MANUAL_AWB = null;
    private static boolean
            SET_ZTE_MANUAL_AWB_SUPPORT = false, SET_ZTE_MANUAL_AWB_CHECKED = false;

    private static Method METHOD_GET_MIN_FOCUS_POS_INDEX = null;
    private static boolean
            METHOD_GET_MIN_FOCUS_POS_INDEX_SUPPORTED = false;
    private static boolean
            METHOD_GET_MIN_FOCUS_POS_INDEX_CHECKED = false;

    private static Method METHOD_GET_MAX_FOCUS_POS_INDEX = null;
    private static boolean
            METHOD_GET_MAX_FOCUS_POS_INDEX_SUPPORTED = false;
    private static boolean
            METHOD_GET_MAX_FOCUS_POS_INDEX_CHECKED = false;

    private static Method METHOD_SET_FOCUS_POS = null;
    private static boolean
            METHOD_SET_FOCUS_POS_SUPPORTED = false;
    private static boolean
            METHOD_SET_FOCUS_POS_CHECKED = false;

    private static boolean
            SMILE_DETECT_SUPPORT = false, SMILE_DETECT_CHECKED = false;

    private static boolean
            SKIN_BEAUTIFY_SUPPORT = false, SKIN_BEAUTIFY_CHECKED = false;

    private static boolean
            VIDEO_HFR_SUPPORT = false, VIDEO_HFR_CHECKED = false;

    private static boolean
            VIDEO_HDR_SUPPORT = false, VIDEO_HDR_CHECKED = false;

    private static boolean
            SET_ZTE_SPORTS_MODE_SUPPORT = false, SET_ZTE_SPORTS_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_SPORTS_MODE = null;
    private static Method METHOD_GET_ZTE_SPORTS_MODE = null;

    /**
     * Returns 0 when the feature is unsupported or the reflective call throws one of the caught
     * exceptions, so 0 cannot be told apart from a real reading of 0.
     */
    public static int getMaxZTEManualFocus(Object params) {
        int ret = 0;
        if(isSupportGetMaxZTEManualFocus()){
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "getMaxZTEManualFocus.");
                ret = (int)METHOD_GET_MAX_ZTE_MANUAL_FOCUS.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean isSupportGetZTEManualFocus() {
        if (GET_ZTE_MANUAL_FOCUS_CHECKED) {
            return GET_ZTE_MANUAL_FOCUS_SUPPORT;
        }
        try {
            // getMethod finds only public methods, including inherited ones, and the name must
            // match exactly. A missing method throws NoSuchMethodException and leaves the cached
            // Method null.
            METHOD_GET_ZTE_MANUAL_FOCUS = Camera.Parameters.class.getMethod("getZTEManualFocus");
            if (METHOD_GET_ZTE_MANUAL_FOCUS != null && !METHOD_GET_ZTE_MANUAL_FOCUS.isAccessible()) {
                METHOD_GET_ZTE_MANUAL_FOCUS.setAccessible(true);
            }
        } catch ( NoSuchMethodException e) {
            e.printStackTrace();
        }

        // This is set even when the lookup failed, so a miss is remembered as unsupported and
        // never retried for the life of the process.
        GET_ZTE_MANUAL_FOCUS_CHECKED = true;
        GET_ZTE_MANUAL_FOCUS_SUPPORT = !(METHOD_GET_ZTE_MANUAL_FOCUS == null);
        return GET_ZTE_MANUAL_FOCUS_SUPPORT;
    }

    /**
     * Returns 0 if the getter is missing or the call fails; otherwise it returns the getter's
     * result for the given params object.
     */
    public static int getZTEManualFocus(Object params) {
        int ret = 0;
        if(isSupportGetZTEManualFocus()){
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "getZTEManualFocus.");
                // invoke returns an Object, so the int cast goes through Integer unboxing.
                ret = (int)METHOD_GET_ZTE_MANUAL_FOCUS.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same lookup-once pattern, for the lower bound of the manual white balance value.
     */
    public static boolean isSupportGetMinZTEManualAwb() {
        if (GET_MIN_ZTE_MANUAL_AWB_CHECKED) {
            return GET_MIN_ZTE_MANUAL_AWB_SUPPORT;
        }
        try {
            METHOD_GET_MIN_ZTE_MANUAL_AWB = Camera.Parameters.class.getMethod("getMinZTEManualAwb");
            if (METHOD_GET_MIN_ZTE_MANUAL_AWB != null && !METHOD_GET_MIN_ZTE_MANUAL_AWB.isAccessible()) {
                METHOD_GET_MIN_ZTE_MANUAL_AWB.setAccessible(true);
            }
        } catch ( NoSuchMethodException e) {
            e.printStackTrace();
        }

        GET_MIN_ZTE_MANUAL_AWB_CHECKED = true;
        GET_MIN_ZTE_MANUAL_AWB_SUPPORT = !(METHOD_GET_MIN_ZTE_MANUAL_AWB == null);
        return GET_MIN_ZTE_MANUAL_AWB_SUPPORT;
    }

    /**
     * Returns 0 when unsupported or on a caught failure.
     */
    public static int getMinZTEManualAwb(Object params) {
        int ret = 0;
        if(isSupportGetMinZTEManualAwb()){
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "getMinZTEManualAwb.");
                ret = (int)METHOD_GET_MIN_ZTE_MANUAL_AWB.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean isSupportGetMaxZTEManualAwb() {
        if (GET_MAX_ZTE_MANUAL_AWB_CHECKED) {
            return GET_MAX_ZTE_MANUAL_AWB_SUPPORT;
        }
        try {
            METHOD_GET_MAX_ZTE_MANUAL_AWB = Camera.Parameters.class.getMethod("getMaxZTEManualAwb");
            if (METHOD_GET_MAX_ZTE_MANUAL_AWB != null && !METHOD_GET_MAX_ZTE_MANUAL_AWB.isAccessible()) {
                METHOD_GET_MAX_ZTE_MANUAL_AWB.setAccessible(true);
            }
        } catch ( NoSuchMethodException e) {
            e.printStackTrace();
        }

        GET_MAX_ZTE_MANUAL_AWB_CHECKED = true;
        GET_MAX_ZTE_MANUAL_AWB_SUPPORT = !(METHOD_GET_MAX_ZTE_MANUAL_AWB == null);
        return GET_MAX_ZTE_MANUAL_AWB_SUPPORT;
    }

    /**
     * Returns 0 when unsupported or on a caught failure.
     */
    public static int getMaxZTEManualAwb(Object params) {
        int ret = 0;
        if(isSupportGetMaxZTEManualAwb()){
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "getMaxZTEManualAwb.");
                ret = (int)METHOD_GET_MAX_ZTE_MANUAL_AWB.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean isSupportSetZTEManualAwb() {
        if (SET_ZTE_MANUAL_AWB_CHECKED) {
            return SET_ZTE_MANUAL_AWB_SUPPORT;
        }
        try {
            // Integer.TYPE is needed to match a primitive int parameter; Integer.class would not
            // find a method declared with int.
            METHOD_SET_ZTE_MANUAL_AWB = Camera.Parameters.class.getMethod("setZTEManualAwb", Integer.TYPE);
            if (METHOD_SET_ZTE_MANUAL_AWB != null && !METHOD_SET_ZTE_MANUAL_AWB.isAccessible()) {
                METHOD_SET_ZTE_MANUAL_AWB.setAccessible(true);
            }
        } catch ( NoSuchMethodException e) {
            e.printStackTrace();
        }

        SET_ZTE_MANUAL_AWB_CHECKED = true;
        SET_ZTE_MANUAL_AWB_SUPPORT = !(METHOD_SET_ZTE_MANUAL_AWB == null);
        return SET_ZTE_MANUAL_AWB_SUPPORT;
    }

    /**
     * Passes value to the vendor setter when it exists, and does nothing when it does not.
     * Exceptions from the setter are printed, not rethrown.
     */
    public static int setZTEManualAwb(Object params, int value) {
        int ret = 0;
        if(isSupportSetZTEManualAwb()){
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "setZTEManualAwb.");
                // value is autoboxed to Integer for invoke and unboxed again to match the int
                // parameter.
                METHOD_SET_ZTE_MANUAL_AWB.invoke(params, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static void setWBManualCCT(Camera.Parameters mCameraParameters,int cctValue) {
    }

    /**
     * Looks up Camera.Parameters#getMinFocusPositionIndex once by reflection
     * and caches whether it exists.
     */
    private static boolean isGetMinFocusPositionIndexSupported(){
        if(METHOD_GET_MIN_FOCUS_POS_INDEX_CHECKED) {
            return METHOD_GET_MIN_FOCUS_POS_INDEX_SUPPORTED;
        }

        try{
            METHOD_GET_MIN_FOCUS_POS_INDEX = Camera.Parameters.class.getMethod("getMinFocusPositionIndex");
            if(METHOD_GET_MIN_FOCUS_POS_INDEX != null && !METHOD_GET_MIN_FOCUS_POS_INDEX.isAccessible())
                METHOD_GET_MIN_FOCUS_POS_INDEX.setAccessible(true);
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        METHOD_GET_MIN_FOCUS_POS_INDEX_CHECKED = true;
        METHOD_GET_MIN_FOCUS_POS_INDEX_SUPPORTED = !(METHOD_GET_MIN_FOCUS_POS_INDEX==null);
        return METHOD_GET_MIN_FOCUS_POS_INDEX_SUPPORTED;

    }

    /**
     * The vendor getter is cast to String, so the index comes back as text. null means the method
     * is unsupported or the call failed.
     */
    public static String getMinFocusPositionIndex(Object params){
        String result = null;
        if(isGetMinFocusPositionIndexSupported()){
            try {
                result = (String) METHOD_GET_MIN_FOCUS_POS_INDEX.invoke(params);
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

    /**
     * Looks up Camera.Parameters#getMaxFocusPositionIndex once by reflection
     * and caches whether it exists.
     */
    private static boolean isGetMaxFocusPositionIndexSupported(){
        if(METHOD_GET_MAX_FOCUS_POS_INDEX_CHECKED) {
            return METHOD_GET_MAX_FOCUS_POS_INDEX_SUPPORTED;
        }

        try{
            METHOD_GET_MAX_FOCUS_POS_INDEX = Camera.Parameters.class.getMethod("getMaxFocusPositionIndex");
            if(METHOD_GET_MAX_FOCUS_POS_INDEX != null && !METHOD_GET_MAX_FOCUS_POS_INDEX.isAccessible())
                METHOD_GET_MAX_FOCUS_POS_INDEX.setAccessible(true);
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        METHOD_GET_MAX_FOCUS_POS_INDEX_CHECKED = true;
        METHOD_GET_MAX_FOCUS_POS_INDEX_SUPPORTED = !(METHOD_GET_MAX_FOCUS_POS_INDEX==null);
        return METHOD_GET_MAX_FOCUS_POS_INDEX_SUPPORTED;

    }

    /**
     * null means the method is unsupported or the call failed; otherwise it returns the vendor
     * getter's String result.
     */
    public static String getMaxFocusPositionIndex(Object params){
        String result = null;
        if(isGetMaxFocusPositionIndexSupported()){
            try {
                result = (String) METHOD_GET_MAX_FOCUS_POS_INDEX.invoke(params);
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

    /**
     * Looks up Camera.Parameters#setFocusPosition(int, int) once by reflection
     * and caches whether it exists.
     */
    private static boolean isSetFocusPositionSupported(){
        if(METHOD_SET_FOCUS_POS_CHECKED) {
            return METHOD_SET_FOCUS_POS_SUPPORTED;
        }

        try{
            // The method must take exactly two int parameters, in this order, for the lookup to
            // succeed.
            METHOD_SET_FOCUS_POS = Camera.Parameters.class.getMethod("setFocusPosition", Integer.TYPE, Integer.TYPE);
            if(METHOD_SET_FOCUS_POS != null && !METHOD_SET_FOCUS_POS.isAccessible())
                METHOD_SET_FOCUS_POS.setAccessible(true);
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        METHOD_SET_FOCUS_POS_CHECKED = true;
        METHOD_SET_FOCUS_POS_SUPPORTED = !(METHOD_SET_FOCUS_POS==null);
        return METHOD_SET_FOCUS_POS_SUPPORTED;

    }

    /**
     * Arguments go through as (mode, posindex), matching the two int parameters looked up. When
     * the method is missing, this is a no-op.
     */
    public static void setFocusPosition(Object params, int mode, int posindex){
        if(isSetFocusPositionSupported()){
            try {
                METHOD_SET_FOCUS_POS.invoke(params, mode, posindex);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSmileDetectSupport() {
        if (SMILE_DETECT_CHECKED) {
            return SMILE_DETECT_SUPPORT;
        }
        try {
            // getDeclaredField finds a field of any visibility, but only one declared in
            // Camera.Parameters itself, not inherited. Support here means only that the key field
            // exists; its value is not read.
            FIELD_SMILE_DETECT = Camera.Parameters.class.getDeclaredField("KEY_ZTE_SMILE_MODE");
            if (FIELD_SMILE_DETECT != null && !FIELD_SMILE_DETECT.isAccessible()) {
                FIELD_SMILE_DETECT.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        SMILE_DETECT_CHECKED = true;
        SMILE_DETECT_SUPPORT = !(FIELD_SMILE_DETECT == null);
        return SMILE_DETECT_SUPPORT;
    }

    public static boolean isSkinBeautifySupport() {
        if (SKIN_BEAUTIFY_CHECKED) {
            return SKIN_BEAUTIFY_SUPPORT;
        }
        try {
            FIELD_SKIN_BEAUTIFY = Camera.Parameters.class.getDeclaredField("KEY_ZTE_SKIN_BEAUTIFY_MODE");
            if (FIELD_SKIN_BEAUTIFY != null && !FIELD_SKIN_BEAUTIFY.isAccessible()) {
                FIELD_SKIN_BEAUTIFY.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        SKIN_BEAUTIFY_CHECKED = true;
        SKIN_BEAUTIFY_SUPPORT = !(FIELD_SKIN_BEAUTIFY == null);
        return SKIN_BEAUTIFY_SUPPORT;
    }

    public static boolean isVIDEOHFRSupport() {
        if (VIDEO_HFR_CHECKED) {
            return VIDEO_HFR_SUPPORT;
        }
        try {
                // Same presence check, for a key field with a different name prefix. A missing
                // field marks video HFR as unsupported for good.
                FIELD_VIDEO_HFR = Camera.Parameters.class.getDeclaredField("KEY_QC_VIDEO_HIGH_FRAME_RATE");
                if (FIELD_VIDEO_HFR != null && !FIELD_VIDEO_HFR.isAccessible()) {
                    FIELD_VIDEO_HFR.setAccessible(true);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        VIDEO_HFR_CHECKED = true;
        VIDEO_HFR_SUPPORT = !(FIELD_VIDEO_HFR == null);
        return VIDEO_HFR_SUPPORT;
    }

    public static boolean isVIDEOHDRSupport() {
        if (VIDEO_HDR_CHECKED) {
            return VIDEO_HDR_SUPPORT;
        }
        try {
            // Only the field's presence decides video HDR support.
            FIELD_VIDEO_HDR = Camera.Parameters.class.getDeclaredField("KEY_QC_VIDEO_HDR");
            if (FIELD_VIDEO_HDR != null && !FIELD_VIDEO_HDR.isAccessible()) {
                FIELD_VIDEO_HDR.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        VIDEO_HDR_CHECKED = true;
        VIDEO_HDR_SUPPORT = !(FIELD_VIDEO_HDR == null);
        return VIDEO_HDR_SUPPORT;
    }

    /**
     * Both setter and getter are looked up in one try. Since the setter comes first, a missing
     * setter throws before the getter is looked up, so both stay null.
     */
    public static boolean isSupportSetZTESportsMode() {
        if (SET_ZTE_SPORTS_MODE_CHECKED) {
            return SET_ZTE_SPORTS_MODE_SUPPORT;
        }
        try {
            METHOD_SET_ZTE_SPORTS_MODE =
                    Camera.Parameters.class.getMethod("setZTESportsMode", String.class);
            if (METHOD_SET_ZTE_SPORTS_MODE != null && !METHOD_SET_ZTE_SPORTS_MODE.isAccessible()) {
                METHOD_SET_ZTE_SPORTS_MODE.setAccessible(true);
            }
            METHOD_GET_ZTE_SPORTS_MODE =
                    Camera.Parameters.class.getMethod("getZTESportsMode");
            if (METHOD_GET_ZTE_SPORTS_MODE != null && !METHOD_GET_ZTE_SPORTS_MODE.isAccessible()) {
                METHOD_GET_ZTE_SPORTS_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Support is decided by the setter alone; getZTESportsMode relies on this same flag.
        SET_ZTE_SPORTS_MODE_CHECKED = true;
        SET_ZTE_SPORTS_MODE_SUPPORT = !(METHOD_SET_ZTE_SPORTS_MODE == null);
        return SET_ZTE_SPORTS_MODE_SUPPORT;
    }

    /**
     * mode is passed as is; when the setter is missing, this call does nothing.
     */
    public static void setZTESportsMode(Object params, String mode) {
        if (isSupportSetZTESportsMode()) {
            try {
                METHOD_SET_ZTE_SPORTS_MODE.invoke(params, mode);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gated on the setter's support flag, not a separate check for the getter. Returns null when
     * unsupported or when the call throws one of the caught exceptions.
     */
    public static String getZTESportsMode(Object params) {
        String ret = null;
        if (isSupportSetZTESportsMode()) {
            try {
                ret = (String) METHOD_GET_ZTE_SPORTS_MODE.invoke(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
