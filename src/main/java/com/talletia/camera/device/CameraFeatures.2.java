package com.talletia.camera.device;

import android.hardware.Camera;

import com.talletia.camera.util.LogExt;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflection-based lookups of optional camera and device features, caching whether each one
 * is available and wrapping calls to it.
 */
public class CameraFeatures {
    /**
     * Left null whenever the lookup fails. getCameraZSLMode relies on isCameraSupportZSLMode
     * having been true before it touches this field.
     */
    private static Field FIELD_CAMERA_SUPPORT_MODE_ZSL = null;

    private static boolean CAMERA_SUPPORT_ZSL_MODE = false;
    private static boolean CAMERA_SUPPORT_ZSL_MODE_CHECKED = false;

    /**
     * Reports whether the field exists on this build, not what it holds. The lookup runs once and
     * its result is cached for the life of the process.
     */
    public static boolean isCameraSupportZSLMode() {
        if (CAMERA_SUPPORT_ZSL_MODE_CHECKED) {
            return CAMERA_SUPPORT_ZSL_MODE;
        }
        try {
            // getDeclaredField sees only fields declared on Camera.CameraInfo itself, not
            // inherited ones. The field may be non-public, so access is forced before any read.
            FIELD_CAMERA_SUPPORT_MODE_ZSL = Camera.CameraInfo.class.getDeclaredField("CAMERA_SUPPORT_MODE_ZSL");
            if (FIELD_CAMERA_SUPPORT_MODE_ZSL != null && !FIELD_CAMERA_SUPPORT_MODE_ZSL.isAccessible()) {
                FIELD_CAMERA_SUPPORT_MODE_ZSL.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            FIELD_CAMERA_SUPPORT_MODE_ZSL = null;
        }
        // The flag is set even after a failed lookup, so a missing field is not searched for again
        // on later calls.
        CAMERA_SUPPORT_ZSL_MODE_CHECKED = true;
        CAMERA_SUPPORT_ZSL_MODE = FIELD_CAMERA_SUPPORT_MODE_ZSL != null;
        return CAMERA_SUPPORT_ZSL_MODE;
    }

    /**
     * Returns -1 when the field is absent or cannot be read, so callers must treat -1 as "no ZSL
     * mode".
     */
    public static int getCameraZSLMode() {
        int zsl = -1;
        if (isCameraSupportZSLMode()) {
            try {
                // For a static field the argument is ignored. For an instance field, passing the
                // Class object makes getInt throw IllegalArgumentException, which is logged, and
                // -1 is returned.
                zsl = FIELD_CAMERA_SUPPORT_MODE_ZSL.getInt(Camera.CameraInfo.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return zsl;
    }

    private static Method METHOD_SETBURSTMODESNAPSHOTNUM = null;
    private static boolean METHOD_SETBURSTMODESNAPSHOTNUM_SUPPORTED = false;
    private static boolean METHOD_SETBURSTMODESNAPSHOTNUM_CHECKED = false;

    /**
     * getMethod finds only public methods, inherited ones included. A missing method leaves the
     * cached Method null, so support is reported false from then on.
     */
    private static boolean isSetBurstModeSnapshotNumSupported() {
        if (METHOD_SETBURSTMODESNAPSHOTNUM_CHECKED) {
            return METHOD_SETBURSTMODESNAPSHOTNUM_SUPPORTED;
        }
        try {
            METHOD_SETBURSTMODESNAPSHOTNUM = Camera.Parameters.class.getMethod("setBurstModeSnapshotNum", int.class);
            if (METHOD_SETBURSTMODESNAPSHOTNUM != null && !METHOD_SETBURSTMODESNAPSHOTNUM.isAccessible()) {
                METHOD_SETBURSTMODESNAPSHOTNUM.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        METHOD_SETBURSTMODESNAPSHOTNUM_CHECKED = true;
        METHOD_SETBURSTMODESNAPSHOTNUM_SUPPORTED = METHOD_SETBURSTMODESNAPSHOTNUM != null;
        return METHOD_SETBURSTMODESNAPSHOTNUM_SUPPORTED;
    }

    /**
     * parameters must be a Camera.Parameters; the fallback branch casts it without a check.
     * Failures of the reflective call are printed and swallowed, so the caller cannot tell whether
     * the value took effect.
     */
    public static void setBurstModeSnapshotNum(Object parameters, int num) {
        if (isSetBurstModeSnapshotNumSupported()) {
            try {
                METHOD_SETBURSTMODESNAPSHOTNUM.invoke(parameters, num);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // The cast throws ClassCastException for anything other than Camera.Parameters, and
            // this branch does not catch it.
            Camera.Parameters para = (Camera.Parameters) parameters;
            // A positive count writes the raw "snapshot-burst-num" key. Zero or a negative count
            // removes the key rather than storing a non-positive value.
            if (num > 0) {
                para.set("snapshot-burst-num", num);
            } else {
                para.remove("snapshot-burst-num");
            }
            // This branch runs on every call when the method is absent, so it logs once per call,
            // not once per process.
            LogExt.e("ZTE_CAM_CameraFeatures", "setBurstModeSnapshotNum 002");
        }
    }

    private static Method METHOD_GETCAFROIFLAG = null;
    private static boolean METHOD_GETCAFROIFLAG_SUPPORTED = false;
    private static boolean METHOD_GETCAFROIFLAG_CHECKED = false;

    private static boolean isGetCafRoiFlagSupported() {
        if (METHOD_GETCAFROIFLAG_CHECKED) {
            return METHOD_GETCAFROIFLAG_SUPPORTED;
        }
        try {
            METHOD_GETCAFROIFLAG = Camera.Face.class.getMethod("getCafRoiFlag");
            if (METHOD_GETCAFROIFLAG != null && !METHOD_GETCAFROIFLAG.isAccessible()) {
                METHOD_GETCAFROIFLAG.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        METHOD_GETCAFROIFLAG_CHECKED = true;
        METHOD_GETCAFROIFLAG_SUPPORTED = METHOD_GETCAFROIFLAG != null;
        return METHOD_GETCAFROIFLAG_SUPPORTED;
    }

    /**
     * face is expected to be a Camera.Face. Any other object makes invoke throw
     * IllegalArgumentException, which is logged, and 0 is returned.
     */
    public static int getCafRoiFlag(Object face) {
        // 0 is returned both when the method is absent and when the call fails, so it cannot be
        // told apart from a real flag of 0.
        int cafRoiFlag = 0;
        if (isGetCafRoiFlagSupported()) {
            try {
                cafRoiFlag = (Integer) METHOD_GETCAFROIFLAG.invoke(face);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return cafRoiFlag;
    }

    private static Method METHOD_SETLONGPRESSRELEASED = null;
    private static boolean METHOD_SETLONGPRESSRELEASED_SUPPORTED = false;
    private static boolean METHOD_SETLONGPRESSRELEASED_CHECKED = false;

    private static boolean isSetLongPressReleasedSupported() {
        if (METHOD_SETLONGPRESSRELEASED_CHECKED) {
            return METHOD_SETLONGPRESSRELEASED_SUPPORTED;
        }
        try {
            METHOD_SETLONGPRESSRELEASED = Camera.class.getMethod("setLongPressReleased", boolean.class);
            if (METHOD_SETLONGPRESSRELEASED != null && !METHOD_SETLONGPRESSRELEASED.isAccessible()) {
                METHOD_SETLONGPRESSRELEASED.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        METHOD_SETLONGPRESSRELEASED_CHECKED = true;
        METHOD_SETLONGPRESSRELEASED_SUPPORTED = METHOD_SETLONGPRESSRELEASED != null;
        return METHOD_SETLONGPRESSRELEASED_SUPPORTED;
    }

    /**
     * camera is expected to be a Camera instance. When the method is missing, nothing is sent to
     * the camera and only an error is logged.
     */
    public static void setLongPressReleased(Object camera, boolean set) {
        if (isSetLongPressReleasedSupported()) {
            try {
                METHOD_SETLONGPRESSRELEASED.invoke(camera, set);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            LogExt.e("ZTE_CAM_CameraFeatures", "NOTE: setLongPressReleased not support");
        }
    }

    private static Method METHOD_COMPLETESMARTSELECTION = null;
    private static boolean METHOD_COMPLETESMARTSELECTION_SUPPORTED = false;
    private static boolean METHOD_COMPLETESMARTSELECTION_CHECKED = false;

    private static boolean isCompletesmartselectionSupported() {
        if (METHOD_COMPLETESMARTSELECTION_CHECKED) {
            return METHOD_COMPLETESMARTSELECTION_SUPPORTED;
        }
        try {
            METHOD_COMPLETESMARTSELECTION = Camera.class.getMethod("completesmartselection");
            if (METHOD_COMPLETESMARTSELECTION != null && !METHOD_COMPLETESMARTSELECTION.isAccessible()) {
                METHOD_COMPLETESMARTSELECTION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        METHOD_COMPLETESMARTSELECTION_CHECKED = true;
        METHOD_COMPLETESMARTSELECTION_SUPPORTED = METHOD_COMPLETESMARTSELECTION != null;
        return METHOD_COMPLETESMARTSELECTION_SUPPORTED;
    }

    /**
     * camera is expected to be a Camera instance. Exceptions thrown inside the camera call arrive
     * wrapped in InvocationTargetException and are only printed.
     */
    public static void completesmartselection(Object camera) {
        if (isCompletesmartselectionSupported()) {
            try {
                METHOD_COMPLETESMARTSELECTION.invoke(camera);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            LogExt.e("ZTE_CAM_CameraFeatures", "NOTE: completesmartselection not support");
        }
    }

    private static Method METHOD_QUERY_HISTOGRAM_MODES = null;
    private static boolean METHOD_QUERY_HISTOGRAM_MODES_SUPPORTED = false;
    private static boolean METHOD_QUERY_HISTOGRAM_MODES_CHECKED = false;

    /**
     * Public, so callers can gate histogram UI on it. The answer is cached after the first lookup.
     */
    public static boolean isSupportQueryHistogramModes() {
        if (METHOD_QUERY_HISTOGRAM_MODES_CHECKED) {
            return METHOD_QUERY_HISTOGRAM_MODES_SUPPORTED;
        }
        try {
            METHOD_QUERY_HISTOGRAM_MODES = Camera.Parameters.class.getMethod("getSupportedHistogramModes");
            if (METHOD_QUERY_HISTOGRAM_MODES != null && !METHOD_QUERY_HISTOGRAM_MODES.isAccessible()) {
                METHOD_QUERY_HISTOGRAM_MODES.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        METHOD_QUERY_HISTOGRAM_MODES_CHECKED = true;
        METHOD_QUERY_HISTOGRAM_MODES_SUPPORTED = METHOD_QUERY_HISTOGRAM_MODES != null;
        return METHOD_QUERY_HISTOGRAM_MODES_SUPPORTED;
    }

    /**
     * Returns null when unsupported or when the call fails, so callers must null-check before
     * iterating. The cast is unchecked, so element types are not verified here.
     */
    public static List<String> getSupportedHistogramModes(Object parameters) {
        List<String> modes = null;
        if (isSupportQueryHistogramModes()) {
            try {
                modes = (List<String>) METHOD_QUERY_HISTOGRAM_MODES.invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return modes;
    }

    private static Method METHOD_SET_HISTOGRAM_MODES = null;
    private static boolean METHOD_SET_HISTOGRAM_MODES_SUPPORTED = false;
    private static boolean METHOD_SET_HISTOGRAM_MODES_CHECKED = false;

    public static boolean isSupportSetHistogramModes() {
        if (METHOD_SET_HISTOGRAM_MODES_CHECKED) {
            return METHOD_SET_HISTOGRAM_MODES_SUPPORTED;
        }
        try {
            // The lookup is for a no-argument setHistogramMode. An overload taking a mode value
            // would not match, and support would then be reported false.
            METHOD_SET_HISTOGRAM_MODES = Camera.Parameters.class.getMethod("setHistogramMode");
            if (METHOD_SET_HISTOGRAM_MODES != null && !METHOD_SET_HISTOGRAM_MODES.isAccessible()) {
                METHOD_SET_HISTOGRAM_MODES.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        METHOD_SET_HISTOGRAM_MODES_CHECKED = true;
        METHOD_SET_HISTOGRAM_MODES_SUPPORTED = METHOD_SET_HISTOGRAM_MODES != null;
        return METHOD_SET_HISTOGRAM_MODES_SUPPORTED;
    }

    /**
     * No mode value is passed through. The call is a silent no-op when the method is not found.
     */
    public static void setHistogramMode(Object parameters) {
        if (isSupportSetHistogramModes()) {
            try {
                METHOD_SET_HISTOGRAM_MODES.invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static Method METHOD_SETCAMERAMODE = null;
    private static boolean METHOD_SETCAMERAMODE_SUPPORT = false;
    private static boolean METHOD_SETCAMERAMODE_CHECKED = false;

    public static boolean isSupportSetCameraMode() {
        if (METHOD_SETCAMERAMODE_CHECKED) {
            return METHOD_SETCAMERAMODE_SUPPORT;
        }
        try {
            // The Class[] form is equivalent to passing int.class as varargs. The lookup matches
            // only a primitive int parameter, not Integer.
            METHOD_SETCAMERAMODE = Camera.Parameters.class.getMethod("setCameraMode", new Class[]{int.class});
            if (METHOD_SETCAMERAMODE != null && !METHOD_SETCAMERAMODE.isAccessible()) {
                METHOD_SETCAMERAMODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        METHOD_SETCAMERAMODE_CHECKED = true;
        METHOD_SETCAMERAMODE_SUPPORT = METHOD_SETCAMERAMODE != null;
        return METHOD_SETCAMERAMODE_SUPPORT;
    }

    /**
     * mode is autoboxed for invoke and unboxed to match the int parameter. Nothing happens, and
     * nothing is logged, when the method is missing.
     */
    public static void setCameraMode(Object parameters, int mode) {
        if (isSupportSetCameraMode()) {
            try {
                METHOD_SETCAMERAMODE.invoke(parameters, mode);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    // Cached reflection state for further optional features.
    private static boolean GET_ZTE_MOVIE_SOLID_MODE_CHECKED = false;
    private static Method METHOD_GET_ZTE_MOVIE_SOLID_MODE = null;
    private static boolean GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_SUPPORT = false;
    private static boolean GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_CHECKED = false;
    private static Method METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES = null;
    private static boolean GET_GET_FLASH_STATE_SUPPORT = false;
    private static boolean GET_GET_FLASH_STATE_CHECKED = false;
    private static Method METHOD_GET_GET_FLASH_STATE = null;
    private static boolean SET_SCENE_MODE_SUPPORT = false;
    private static boolean SET_SCENE_MODE_CHECKED = false;
    private static Method METHOD_SET_SCENE_MODE = null;
    private static boolean CONTROL_COMMAND_SUPPORT = false;
    private static boolean CONTROL_COMMAND_CHECKED = false;
    private static Method METHOD_CONTROL_COMMAND = null;
    private static boolean SET_ZTE_SMARTSELECT_MODE_SUPPORT = false;
    private static boolean SET_ZTE_SMARTSELECT_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_SMARTSELECT_MODE = null;
    private static boolean SET_ZTE_SMARTSELECT_MAXNUM_SUPPORT = false;
    private static boolean SET_ZTE_SMARTSELECT_MAXNUM_CHECKED = false;
    private static Method METHOD_SET_ZTE_SMARTSELECT_MAXNUM = null;
    private static boolean SET_ZTE_SKINBEAUTIFY_MODE_SUPPORT = false;
    private static boolean SET_ZTE_SKINBEAUTIFY_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_SKINBEAUTIFY_MODE = null;
    private static boolean SET_ZTE_SKINBEAUTIFY_LEVEL_SUPPORT = false;
    private static boolean SET_ZTE_SKINBEAUTIFY_LEVEL_CHECKED = false;
    private static Method METHOD_SET_ZTE_SKINBEAUTIFY_LEVEL = null;
    private static boolean SET_ZTE_AUTO_LOWLIGHT_MODE_SUPPORT = false;
    private static boolean SET_ZTE_AUTO_LOWLIGHT_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE = null;
    private static boolean SET_ZTE_MANUAL_FOCUS_SUPPORT = false;
    private static boolean SET_ZTE_MANUAL_FOCUS_CHECKED = false;
    private static Method METHOD_SET_ZTE_MANUAL_FOCUS = null;
    private static boolean GET_MAX_ZTE_MANUAL_FOCUS_SUPPORT = false;
    private static boolean GET_MAX_ZTE_MANUAL_FOCUS_CHECKED = false;
    private static Method METHOD_GET_MAX_ZTE_MANUAL_FOCUS = null;
    private static boolean GET_ZTE_MANUAL_FOCUS_SUPPORT = false;
    private static boolean GET_ZTE_MANUAL_FOCUS_CHECKED = false;
    private static Method METHOD_GET_ZTE_MANUAL_FOCUS = null;
    private static boolean GET_MIN_ZTE_MANUAL_AWB_SUPPORT = false;
    private static boolean GET_MIN_ZTE_MANUAL_AWB_CHECKED = false;
    private static Method METHOD_GET_MIN_ZTE_MANUAL_AWB = null;
    private static boolean GET_MAX_ZTE_MANUAL_AWB_SUPPORT = false;
    private static boolean GET_MAX_ZTE_MANUAL_AWB_CHECKED = false;
    private static Method METHOD_GET_MAX_ZTE_MANUAL_AWB = null;
    private static boolean SET_ZTE_MANUAL_AWB_SUPPORT = false;
    private static boolean SET_ZTE_MANUAL_AWB_CHECKED = false;
    private static Method METHOD_SET_ZTE_MANUAL_AWB = null;
    private static Method METHOD_GET_MIN_FOCUS_POS_INDEX = null;
    private static boolean METHOD_GET_MIN_FOCUS_POS_INDEX_SUPPORTED = false;
    private static boolean METHOD_GET_MIN_FOCUS_POS_INDEX_CHECKED = false;
    private static Method METHOD_GET_MAX_FOCUS_POS_INDEX = null;
    private static boolean METHOD_GET_MAX_FOCUS_POS_INDEX_SUPPORTED = false;
    private static boolean METHOD_GET_MAX_FOCUS_POS_INDEX_CHECKED = false;
    private static Method METHOD_SET_FOCUS_POS = null;
    private static boolean METHOD_SET_FOCUS_POS_SUPPORTED = false;
    private static boolean METHOD_SET_FOCUS_POS_CHECKED = false;
    private static boolean SMILE_DETECT_SUPPORT = false;
    private static boolean SMILE_DETECT_CHECKED = false;
    private static boolean SKIN_BEAUTIFY_SUPPORT = false;
    private static boolean SKIN_BEAUTIFY_CHECKED = false;
    private static boolean VIDEO_HFR_SUPPORT = false;
    private static boolean VIDEO_HFR_CHECKED = false;
    private static boolean VIDEO_HDR_SUPPORT = false;
    private static boolean VIDEO_HDR_CHECKED = false;
    private static boolean SET_ZTE_SPORTS_MODE_SUPPORT = false;
    private static boolean SET_ZTE_SPORTS_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_SPORTS_MODE = null;
    private static Method METHOD_GET_ZTE_SPORTS_MODE = null;

    /**
     * Despite the "is" name, this returns the String result of the platform call. It returns null
     * when the class, a public no-argument constructor, or a matching method is not found, or when
     * the call fails.
     */
    public static String isInSecureSpaceMode() {
        String method = null;
        try {
            Class<?> c1 = Class.forName("android.os.Environment");
            Method[] methods = c1.getDeclaredMethods();
            try {
                // The method is invoked on an instance, so a public no-argument constructor is
                // required. Without one, NoSuchMethodException is printed and null is returned.
                Constructor<?> constructor = c1.getConstructor();
                try {
                    Object ob1 = constructor.newInstance();
                    // Declared methods are scanned by name only, with no check on parameters or
                    // return type.
                    for (int i = 0; i < methods.length; i++) {
                        if(methods[i].getName().equals("isInSecureSpaceMode")) {
                            // Each match is invoked with no arguments, so the last successful
                            // match wins. An overload that takes arguments throws
                            // IllegalArgumentException, which ends the scan and leaves any earlier
                            // result in place.
                            method = (String) methods[i].invoke(ob1);
                        }
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return method;
    }
}
