package com.talletia.camera.device;

import android.hardware.Camera;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Wraps Camera.Parameters methods that exist only on some builds. Each one is looked up by
 * reflection on first use, so the class still loads and runs where the method is absent.
 */
public class CameraFeatures {
    /**
     * Each feature keeps three fields: CHECKED records that the lookup ran, SUPPORT stores its
     * outcome, and the Method field holds the cached handle. The Method field is non-null only
     * when SUPPORT is true.
     */
    private static boolean QUERY_FACE_DETECTION_MODE_SUPPORT = false;
    private static boolean QUERY_FACE_DETECTION_MODE_CHECKED = false;
    private static Method METHOD_QUERY_FACE_DETECTION_MODE = null;
    private static boolean SET_FACE_DETECTION_SUPPORT = false;
    private static boolean SET_FACE_DETECTION_CHECKED = false;
    private static Method METHOD_SET_FACE_DETECTION = null;
    private static boolean QUERY_SMILE_DETECTION_MODE_SUPPORT = false;
    private static boolean QUERY_SMILE_DETECTION_MODE_CHECKED = false;
    private static Method METHOD_QUERY_SMILE_DETECTION_MODE = null;
    private static boolean SET_SMILE_DETECTION_SUPPORT = false;
    private static boolean SET_SMILE_DETECTION_CHECKED = false;
    private static Method METHOD_SET_SMILE_DETECTION = null;
    private static boolean GET_SMILE_DETECTION_SUPPORT = false;
    private static boolean GET_SMILE_DETECTION_CHECKED = false;
    private static Method METHOD_GET_SMILE_DETECTION = null;
    private static boolean QUERY_BLINK_DETECTION_MODE_SUPPORT = false;
    private static boolean QUERY_BLINK_DETECTION_MODE_CHECKED = false;
    private static Method METHOD_QUERY_BLINK_DETECTION_MODE = null;
    private static boolean SET_BLINK_DETECTION_SUPPORT = false;
    private static boolean SET_BLINK_DETECTION_CHECKED = false;
    private static Method METHOD_SET_BLINK_DETECTION = null;
    private static boolean GET_BLINK_DETECTION_SUPPORT = false;
    private static boolean GET_BLINK_DETECTION_CHECKED = false;
    private static Method METHOD_GET_BLINK_DETECTION = null;
    private static boolean QUERY_HDR_MODE_SUPPORT = false;
    private static boolean QUERY_HDR_MODE_CHECKED = false;
    private static Method METHOD_QUERY_HDR_MODE = null;
    private static boolean SET_HDR_MODE_SUPPORT = false;
    private static boolean SET_HDR_MODE_CHECKED = false;
    private static Method METHOD_SET_HDR_MODE = null;
    private static boolean GET_HDR_MODE_SUPPORT = false;
    private static boolean GET_HDR_MODE_CHECKED = false;
    private static Method METHOD_GET_HDR_MODE = null;
    private static boolean QUERY_COLOR_EFFECT_SUPPORT = false;
    private static boolean QUERY_COLOR_EFFECT_CHECKED = false;
    private static Method METHOD_QUERY_COLOR_EFFECT = null;
    private static boolean SET_COLOR_EFFECT_SUPPORT = false;
    private static boolean SET_COLOR_EFFECT_CHECKED = false;
    private static Method METHOD_SET_COLOR_EFFECT = null;

    /**
     * Looks up the method once per process and returns the cached answer after that. Every
     * isSupport method below follows the same pattern.
     */
    public static boolean getSupportFaceDetection() {
        if (QUERY_FACE_DETECTION_MODE_CHECKED) {
            return QUERY_FACE_DETECTION_MODE_SUPPORT;
        }
        try {
            // getMethod throws NoSuchMethodException instead of returning null, so the field stays
            // null only when the lookup threw.
            METHOD_QUERY_FACE_DETECTION_MODE = Camera.Parameters.class
                    .getMethod("getSupportedFaceDetectionModes");
            if ((METHOD_QUERY_FACE_DETECTION_MODE != null)
                    && (!METHOD_QUERY_FACE_DETECTION_MODE.isAccessible())) {
                METHOD_QUERY_FACE_DETECTION_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // CHECKED is set on both outcomes, so a missing method is never looked up again for the
        // life of the process.
        QUERY_FACE_DETECTION_MODE_CHECKED = true;
        QUERY_FACE_DETECTION_MODE_SUPPORT = METHOD_QUERY_FACE_DETECTION_MODE != null;
        return QUERY_FACE_DETECTION_MODE_SUPPORT;
    }

    /**
     * Returns null when the method is absent or the call fails, so callers must handle null as
     * well as an empty list.
     */
    public static List<String> getSupportedFaceDetectionModes(Object mCameraParameters) {
        List<String> modes = null;
        if (getSupportFaceDetection()) {
            try {
                // The cast is unchecked because generics are erased. A list with non-String
                // elements would fail only where an element is read.
                modes = (List<String>) METHOD_QUERY_FACE_DETECTION_MODE.invoke(mCameraParameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // An exception thrown inside the vendor method itself arrives here wrapped. It is
                // printed and leaves modes null.
                e.printStackTrace();
            }
        }
        return modes;
    }

    public static boolean isSupportSetFaceDetection() {
        if (SET_FACE_DETECTION_CHECKED) {
            return SET_FACE_DETECTION_SUPPORT;
        }
        try {
            METHOD_SET_FACE_DETECTION = Camera.Parameters.class.getMethod("setFaceDetectionMode",
                    new Class[] { String.class });
            if ((METHOD_SET_FACE_DETECTION != null)
                    && (!METHOD_SET_FACE_DETECTION.isAccessible())) {
                METHOD_SET_FACE_DETECTION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_FACE_DETECTION_CHECKED = true;
        SET_FACE_DETECTION_SUPPORT = METHOD_SET_FACE_DETECTION != null;
        return SET_FACE_DETECTION_SUPPORT;
    }

    /**
     * Only changes the given Parameters object, and does nothing when the setter is absent. The
     * camera applies the change only after the object is passed to Camera.setParameters.
     */
    public static void setFaceDetectionMode(Object mCameraParameters, String faceDetection) {
        if (isSupportSetFaceDetection()) {
            try {
                // A null parameters object makes invoke throw NullPointerException, which is not
                // caught here. Any other object that is not a Camera.Parameters ends in the
                // IllegalArgumentException branch.
                METHOD_SET_FACE_DETECTION.invoke(mCameraParameters, new Object[] { faceDetection });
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
     * Same lookup-once rule as getSupportFaceDetection. The result stays false for good if the
     * method is missing.
     */
    public static boolean isSupportQuerySmileDetectionMode() {
        if (QUERY_SMILE_DETECTION_MODE_CHECKED) {
            return QUERY_SMILE_DETECTION_MODE_SUPPORT;
        }
        try {
            METHOD_QUERY_SMILE_DETECTION_MODE = Camera.Parameters.class
                    .getMethod("getSupportedSmileDetectionModes");
            if ((METHOD_QUERY_SMILE_DETECTION_MODE != null)
                    && (!METHOD_QUERY_SMILE_DETECTION_MODE.isAccessible())) {
                METHOD_QUERY_SMILE_DETECTION_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        QUERY_SMILE_DETECTION_MODE_CHECKED = true;
        QUERY_SMILE_DETECTION_MODE_SUPPORT = METHOD_QUERY_SMILE_DETECTION_MODE != null;
        return QUERY_SMILE_DETECTION_MODE_SUPPORT;
    }

    /**
     * Returns null when unsupported or when the call fails.
     */
    public static List<String> getSupportedSmileDetectionModes(Object mCameraParameters) {
        List<String> modes = null;
        if (isSupportQuerySmileDetectionMode()) {
            try {
                modes = (List<String>) METHOD_QUERY_SMILE_DETECTION_MODE.invoke(mCameraParameters);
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

    /**
     * Looks up the one-String-argument form only; an overload with another signature is not found.
     */
    public static boolean isSupportSetSmileDetection() {
        if (SET_SMILE_DETECTION_CHECKED) {
            return SET_SMILE_DETECTION_SUPPORT;
        }
        try {
            METHOD_SET_SMILE_DETECTION = Camera.Parameters.class.getMethod("setSmileDetectionMode",
                    new Class[] { String.class });
            if ((METHOD_SET_SMILE_DETECTION != null)
                    && (!METHOD_SET_SMILE_DETECTION.isAccessible())) {
                METHOD_SET_SMILE_DETECTION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_SMILE_DETECTION_CHECKED = true;
        SET_SMILE_DETECTION_SUPPORT = METHOD_SET_SMILE_DETECTION != null;
        return SET_SMILE_DETECTION_SUPPORT;
    }

    public static void setSmileDetectionMode(Object mCameraParameters, String smileDetection) {
        if (isSupportSetSmileDetection()) {
            try {
                METHOD_SET_SMILE_DETECTION
                        .invoke(mCameraParameters, new Object[] { smileDetection });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportGetSmileDetection() {
        if (GET_SMILE_DETECTION_CHECKED) {
            return GET_SMILE_DETECTION_SUPPORT;
        }
        try {
            METHOD_GET_SMILE_DETECTION = Camera.Parameters.class.getMethod("getSmileDetectionMode");
            if ((METHOD_GET_SMILE_DETECTION != null)
                    && (!METHOD_GET_SMILE_DETECTION.isAccessible())) {
                METHOD_GET_SMILE_DETECTION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_SMILE_DETECTION_CHECKED = true;
        GET_SMILE_DETECTION_SUPPORT = METHOD_GET_SMILE_DETECTION != null;
        return GET_SMILE_DETECTION_SUPPORT;
    }

    /**
     * Returns "" when the getter is absent or the call fails. A null returned by the vendor method
     * itself is passed through as null.
     */
    public static String getSmileDetectionMode(Object mCameraParameters) {
        String smile = "";
        if (isSupportGetSmileDetection()) {
            try {
                // A non-String return value makes this cast throw ClassCastException, which none
                // of the catch clauses handle.
                smile = (String) METHOD_GET_SMILE_DETECTION.invoke(mCameraParameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return smile;
    }

    public static boolean isSupportQueryBlinkDetectionMode() {
        if (QUERY_BLINK_DETECTION_MODE_CHECKED) {
            return QUERY_BLINK_DETECTION_MODE_SUPPORT;
        }
        try {
            METHOD_QUERY_BLINK_DETECTION_MODE = Camera.Parameters.class
                    .getMethod("getSupportedBlinkDetectionModes");
            if ((METHOD_QUERY_BLINK_DETECTION_MODE != null)
                    && (!METHOD_QUERY_BLINK_DETECTION_MODE.isAccessible())) {
                METHOD_QUERY_BLINK_DETECTION_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        QUERY_BLINK_DETECTION_MODE_CHECKED = true;
        QUERY_BLINK_DETECTION_MODE_SUPPORT = METHOD_QUERY_BLINK_DETECTION_MODE != null;
        return QUERY_BLINK_DETECTION_MODE_SUPPORT;
    }

    /**
     * Returns null when unsupported or when the call fails.
     */
    public static List<String> getSupportedBlinkDetectionModes(Object mCameraParameters) {
        List<String> modes = null;
        if (isSupportQueryBlinkDetectionMode()) {
            try {
                modes = (List<String>) METHOD_QUERY_BLINK_DETECTION_MODE
                        .invoke(mCameraParameters);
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

    public static boolean isSupportSetBlinkDetection() {
        if (SET_BLINK_DETECTION_CHECKED) {
            return SET_BLINK_DETECTION_SUPPORT;
        }
        try {
            METHOD_SET_BLINK_DETECTION = Camera.Parameters.class.getMethod("setBlinkDetectionMode",
                    new Class[] { String.class });
            if ((METHOD_SET_BLINK_DETECTION != null)
                    && (!METHOD_SET_BLINK_DETECTION.isAccessible())) {
                METHOD_SET_BLINK_DETECTION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_BLINK_DETECTION_CHECKED = true;
        SET_BLINK_DETECTION_SUPPORT = METHOD_SET_BLINK_DETECTION != null;
        return SET_BLINK_DETECTION_SUPPORT;
    }

    public static void setBlinkDetectionMode(Object mCameraParameters, String blinkDetection) {
        if (isSupportSetBlinkDetection()) {
            try {
                METHOD_SET_BLINK_DETECTION.invoke(mCameraParameters,
                        new Object[] { blinkDetection });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportGetBlinkDetection() {
        if (GET_BLINK_DETECTION_CHECKED) {
            return GET_BLINK_DETECTION_SUPPORT;
        }
        try {
            METHOD_GET_BLINK_DETECTION = Camera.Parameters.class.getMethod("getBlinkDetectionMode");
            if ((METHOD_GET_BLINK_DETECTION != null)
                    && (!METHOD_GET_BLINK_DETECTION.isAccessible())) {
                METHOD_GET_BLINK_DETECTION.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_BLINK_DETECTION_CHECKED = true;
        GET_BLINK_DETECTION_SUPPORT = METHOD_GET_BLINK_DETECTION != null;
        return GET_BLINK_DETECTION_SUPPORT;
    }

    /**
     * Returns "" when unsupported or failed, and passes through a null that the vendor method
     * returns.
     */
    public static String getBlinkDetectionMode(Object mCameraParameters) {
        String blink = "";
        if (isSupportGetBlinkDetection()) {
            try {
                blink = (String) METHOD_GET_BLINK_DETECTION.invoke(mCameraParameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return blink;
    }

    public static boolean isSupportQueryHDRMode() {
        if (QUERY_HDR_MODE_CHECKED) {
            return QUERY_HDR_MODE_SUPPORT;
        }
        try {
            METHOD_QUERY_HDR_MODE = Camera.Parameters.class.getMethod("getSupportedHDRModes");
            if ((METHOD_QUERY_HDR_MODE != null) && (!METHOD_QUERY_HDR_MODE.isAccessible())) {
                METHOD_QUERY_HDR_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        QUERY_HDR_MODE_CHECKED = true;
        QUERY_HDR_MODE_SUPPORT = METHOD_QUERY_HDR_MODE != null;
        return QUERY_HDR_MODE_SUPPORT;
    }

    /**
     * Returns null when unsupported or when the call fails.
     */
    public static List<String> getSupportedHDRModes(Object mCameraParameters) {
        List<String> modes = null;
        if (isSupportQueryHDRMode()) {
            try {
                modes = (List<String>) METHOD_QUERY_HDR_MODE.invoke(mCameraParameters);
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

    public static boolean isSupportSetHDRMode() {
        if (SET_HDR_MODE_CHECKED) {
            return SET_HDR_MODE_SUPPORT;
        }
        try {
            METHOD_SET_HDR_MODE = Camera.Parameters.class.getMethod("setHDRMode",
                    new Class[] { String.class });
            if ((METHOD_SET_HDR_MODE != null) && (!METHOD_SET_HDR_MODE.isAccessible())) {
                METHOD_SET_HDR_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_HDR_MODE_CHECKED = true;
        SET_HDR_MODE_SUPPORT = METHOD_SET_HDR_MODE != null;
        return SET_HDR_MODE_SUPPORT;
    }

    /**
     * Unlike the other setters, this one has a fallback when the HDR setter is absent: it changes
     * the scene mode instead. In that branch mCameraParameters must really be a Camera.Parameters,
     * or the cast throws ClassCastException.
     */
    public static void setHDRMode(Object mCameraParameters, String hdr) {
        if (isSupportSetHDRMode())
            try {
                METHOD_SET_HDR_MODE.invoke(mCameraParameters, new Object[] { hdr });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        else {
            // Without a dedicated HDR setter, fall back to the "hdr" scene mode
            Camera.Parameters mParameters = (Camera.Parameters) mCameraParameters;
            // Only "HDR" and "Off" are acted on, in any letter case; any other value leaves the
            // parameters unchanged. A null hdr throws NullPointerException here.
            if (hdr.equalsIgnoreCase("HDR")) {
                // Camera.Parameters reports this key as one comma-joined string, such as
                // "auto,night,hdr". It is null when the device lists no scene modes.
                String sceneModes = mParameters.get("scene-mode-values");
                // This is a substring test on the joined string, not a match against the split
                // list. The scene mode is left unchanged when "hdr" is not listed.
                if (sceneModes != null && sceneModes.contains("hdr")) {
                    mParameters.set("scene-mode", "hdr");
                }
            } else if (hdr.equalsIgnoreCase("Off")) {
                // "auto" is written without checking scene-mode-values. Turning HDR off this way
                // also resets any other scene mode to auto.
                mParameters.set("scene-mode", "auto");
            }
        }
    }

    public static boolean isSupportGetHDRMode() {
        if (GET_HDR_MODE_CHECKED) {
            return GET_HDR_MODE_SUPPORT;
        }
        try {
            METHOD_GET_HDR_MODE = Camera.Parameters.class.getMethod("getHDRMode");
            if ((METHOD_GET_HDR_MODE != null) && (!METHOD_GET_HDR_MODE.isAccessible())) {
                METHOD_GET_HDR_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_HDR_MODE_CHECKED = true;
        GET_HDR_MODE_SUPPORT = METHOD_GET_HDR_MODE != null;
        return GET_HDR_MODE_SUPPORT;
    }

    /**
     * Returns "" when unsupported or failed. A device that only has the scene-mode fallback
     * reports "" here, even when the scene mode is "hdr".
     */
    public static String getHDRMode(Object mCameraParameters) {
        String hdr = "";
        if (isSupportGetHDRMode()) {
            try {
                hdr = (String) METHOD_GET_HDR_MODE.invoke(mCameraParameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return hdr;
    }

    public static boolean isSupportQueryColorEffect() {
        if (QUERY_COLOR_EFFECT_CHECKED) {
            return QUERY_COLOR_EFFECT_SUPPORT;
        }
        try {
            // getSupportedColorEffects is public Camera.Parameters API, so this lookup normally
            // succeeds. The reflective path still gives the same null-on-failure behaviour as the
            // other queries.
            METHOD_QUERY_COLOR_EFFECT = Camera.Parameters.class.getMethod("getSupportedColorEffects");
            if ((METHOD_QUERY_COLOR_EFFECT != null) && (!METHOD_QUERY_COLOR_EFFECT.isAccessible()))
                METHOD_QUERY_COLOR_EFFECT.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        QUERY_COLOR_EFFECT_CHECKED = true;
        QUERY_COLOR_EFFECT_SUPPORT = METHOD_QUERY_COLOR_EFFECT != null;
        return QUERY_COLOR_EFFECT_SUPPORT;
    }

    /**
     * Returns null when unsupported or when the call fails; the unchecked cast has the same
     * erasure caveat as the face-detection query.
     */
    public static List<String> getSupportedColorEffects(Object mCameraParameters) {
        List<String> modes = null;
        if (isSupportQueryColorEffect()) {
            try {
                modes = (List<String>) METHOD_QUERY_COLOR_EFFECT.invoke(mCameraParameters);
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

    public static boolean isSupportSetColorEffect() {
        if (SET_COLOR_EFFECT_CHECKED) {
            return SET_COLOR_EFFECT_SUPPORT;
        }
        try {
            METHOD_SET_COLOR_EFFECT = Camera.Parameters.class.getMethod("setColorEffect",
                    new Class[] { String.class });
            if ((METHOD_SET_COLOR_EFFECT != null) && (!METHOD_SET_COLOR_EFFECT.isAccessible()))
                METHOD_SET_COLOR_EFFECT.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_COLOR_EFFECT_CHECKED = true;
        SET_COLOR_EFFECT_SUPPORT = METHOD_SET_COLOR_EFFECT != null;
        return SET_COLOR_EFFECT_SUPPORT;
    }

    /**
     * Does nothing when the setter is absent, and prints and swallows any failure. The effect
     * reaches the camera only after Camera.setParameters is called.
     */
    public static void setColorEffect(Object mCameraParameters, String colorEffect) {
        if (isSupportSetColorEffect())
            try {
                METHOD_SET_COLOR_EFFECT.invoke(mCameraParameters, new Object[] { colorEffect });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
    }
}
