package com.talletia.camera.device;

import android.hardware.Camera;

import com.talletia.camera.util.LogExt;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/*
 * Reflective lookups and wrappers for ZTE camera parameter and control methods,
 * together with their cached support flags.
 */
public class CameraFeatures {
    private static Method METHOD_GET_ZTE_MOVIE_SOLID_MODE = null;
    /**
     * Each feature keeps three fields. CHECKED records that the lookup has run. SUPPORT holds its
     * result and means something only once CHECKED is true. METHOD holds the resolved method and
     * stays null when the lookup failed.
     */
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


    /**
     * Returns the invoked method's string, or null when the support check fails or one of the
     * three caught reflection exceptions is thrown, so callers must handle null.
     */
    public static String getZTEMovieSolidMode(Object obj) {
        if (isSupportGetZTEMovieSolidMode()) {
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "getZTEPhotoSolidMode.");
                // An obj of the wrong class makes invoke throw IllegalArgumentException, which is
                // caught. A null obj makes it throw NullPointerException, which none of these
                // catch blocks cover.
                return (String) METHOD_GET_ZTE_MOVIE_SOLID_MODE.invoke(obj);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // This wraps an exception thrown inside the camera method itself, and only its
                // stack trace is printed.
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isSupportGetSupportZTEMovieSolidModes() {
        boolean supported = true;
        // After the first call the cached answer is returned without reflecting again, so a method
        // found absent is not looked up a second time.
        if (GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_CHECKED) {
            supported = GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_SUPPORT;
        } else {
            try {
                // getMethod matches only public methods, by exact name and parameter types. On a
                // framework without this method it throws NoSuchMethodException.
                METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES = Camera.Parameters.class
                        .getMethod("getSupportedZTEMovieSolidModes", new Class[0]);
                if (METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES != null
                        && !METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES.isAccessible()) {
                    METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // The flag is set even when the lookup failed, so an absent method is recorded as
            // unsupported instead of being searched for on every call.
            GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_CHECKED = true;
            boolean found;
            if (METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES == null) {
                found = false;
            } else {
                found = true;
            }
            GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_SUPPORT = found;
            supported = GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_SUPPORT;
        }
        return supported;
    }

    /**
     * obj is expected to be a Camera.Parameters instance. The result is cast to a raw List, so
     * element types are not checked here. It is null when the method is unsupported or the call
     * fails.
     */
    public static List<String> getSupportedZTEMovieSolidModes(Object obj) {
        if (isSupportGetSupportZTEMovieSolidModes()) {
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "getSupportedZTEMovieSolidModes.");
                return (List) METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES.invoke(obj, new Object[0]);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isSupportGetFlashState() {
        boolean supported = true;
        if (GET_GET_FLASH_STATE_CHECKED) {
            supported = GET_GET_FLASH_STATE_SUPPORT;
        } else {
            try {
                // This is looked up on Camera, not Camera.Parameters, so getFlashState and
                // controlCommand need a Camera instance as obj.
                METHOD_GET_GET_FLASH_STATE = Camera.class.getMethod("getFlashState", new Class[0]);
                if (METHOD_GET_GET_FLASH_STATE != null && !METHOD_GET_GET_FLASH_STATE.isAccessible()) {
                    METHOD_GET_GET_FLASH_STATE.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            GET_GET_FLASH_STATE_CHECKED = true;
            boolean found;
            if (METHOD_GET_GET_FLASH_STATE == null) {
                found = false;
            } else {
                found = true;
            }
            GET_GET_FLASH_STATE_SUPPORT = found;
            supported = GET_GET_FLASH_STATE_SUPPORT;
        }
        return supported;
    }

    /**
     * Returns 0 both when unsupported and when the call fails, so a 0 result cannot tell a real
     * state of 0 from a failure.
     */
    public static int getFlashState(Object obj) {
        int flashState = 0;
        if (isSupportGetFlashState()) {
            try {
                // invoke returns the int result boxed, and the cast assumes an Integer comes back.
                flashState = ((Integer) METHOD_GET_GET_FLASH_STATE.invoke(obj, new Object[0])).intValue();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return flashState;
    }

    public static boolean isSupportSetSceneMode() {
        boolean supported = true;
        if (SET_SCENE_MODE_CHECKED) {
            supported = SET_SCENE_MODE_SUPPORT;
        } else {
            try {
                METHOD_SET_SCENE_MODE = Camera.Parameters.class.getMethod("setSceneMode", new Class[]{String.class});
                if (METHOD_SET_SCENE_MODE != null && !METHOD_SET_SCENE_MODE.isAccessible()) {
                    METHOD_SET_SCENE_MODE.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_SCENE_MODE_CHECKED = true;
            boolean found;
            if (METHOD_SET_SCENE_MODE == null) {
                found = false;
            } else {
                found = true;
            }
            SET_SCENE_MODE_SUPPORT = found;
            supported = SET_SCENE_MODE_SUPPORT;
        }
        return supported;
    }

    /**
     * The change lives only in the given Parameters object until that object is passed to
     * Camera.setParameters. Failures are printed and swallowed, so the caller gets no signal.
     */
    public static void setSceneMode(Object obj, String scene) {
        if (isSupportSetSceneMode()) {
            try {
                METHOD_SET_SCENE_MODE.invoke(obj, new Object[]{scene});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportControlCommand() {
        boolean supported = true;
        if (CONTROL_COMMAND_CHECKED) {
            supported = CONTROL_COMMAND_SUPPORT;
        } else {
            try {
                // Integer.TYPE stands for the primitive int. Integer.class would not match an
                // (int, int) signature.
                METHOD_CONTROL_COMMAND = Camera.class
                        .getMethod("controlCommand", new Class[]{Integer.TYPE, Integer.TYPE});
                if (METHOD_CONTROL_COMMAND != null && !METHOD_CONTROL_COMMAND.isAccessible()) {
                    METHOD_CONTROL_COMMAND.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            CONTROL_COMMAND_CHECKED = true;
            boolean found;
            if (METHOD_CONTROL_COMMAND == null) {
                found = false;
            } else {
                found = true;
            }
            CONTROL_COMMAND_SUPPORT = found;
            supported = CONTROL_COMMAND_SUPPORT;
        }
        return supported;
    }

    /**
     * cmdid and state pass through unchanged. The result is 0 when the method is unsupported or
     * the call fails, which is the same value a successful call may return.
     */
    public static int controlCommand(Object obj, int cmdid, int state) {
        int ret = 0;
        if (isSupportControlCommand()) {
            try {
                // The boxed Integer arguments are unwrapped to int by reflection before the call.
                ret = ((Integer) METHOD_CONTROL_COMMAND.invoke(obj, new Object[]{Integer.valueOf(cmdid),
                        Integer.valueOf(state)})).intValue();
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

    public static boolean isSupportSetZTESmartSelectMode() {
        boolean supported = true;
        if (SET_ZTE_SMARTSELECT_MODE_CHECKED) {
            supported = SET_ZTE_SMARTSELECT_MODE_SUPPORT;
        } else {
            try {
                METHOD_SET_ZTE_SMARTSELECT_MODE = Camera.Parameters.class
                        .getMethod("setZTESmartSelectMode", new Class[]{String.class});
                if (METHOD_SET_ZTE_SMARTSELECT_MODE != null && !METHOD_SET_ZTE_SMARTSELECT_MODE.isAccessible()) {
                    METHOD_SET_ZTE_SMARTSELECT_MODE.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_ZTE_SMARTSELECT_MODE_CHECKED = true;
            boolean found;
            if (METHOD_SET_ZTE_SMARTSELECT_MODE == null) {
                found = false;
            } else {
                found = true;
            }
            SET_ZTE_SMARTSELECT_MODE_SUPPORT = found;
            supported = SET_ZTE_SMARTSELECT_MODE_SUPPORT;
        }
        return supported;
    }

    /**
     * Like the other setters, this does nothing when the method is absent and swallows invocation
     * failures.
     */
    public static void setZTESmartSelectMode(Object obj, String mode) {
        if (isSupportSetZTESmartSelectMode()) {
            try {
                METHOD_SET_ZTE_SMARTSELECT_MODE.invoke(obj, new Object[]{mode});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportSetZteSmartSelectMaxNum() {
        boolean supported = true;
        if (SET_ZTE_SMARTSELECT_MAXNUM_CHECKED) {
            supported = SET_ZTE_SMARTSELECT_MAXNUM_SUPPORT;
        } else {
            try {
                METHOD_SET_ZTE_SMARTSELECT_MAXNUM = Camera.Parameters.class
                        .getMethod("setZteSmartSelectMaxNum", new Class[]{Integer.TYPE});
                if (METHOD_SET_ZTE_SMARTSELECT_MAXNUM != null && !METHOD_SET_ZTE_SMARTSELECT_MAXNUM.isAccessible()) {
                    METHOD_SET_ZTE_SMARTSELECT_MAXNUM.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_ZTE_SMARTSELECT_MAXNUM_CHECKED = true;
            boolean found;
            if (METHOD_SET_ZTE_SMARTSELECT_MAXNUM == null) {
                found = false;
            } else {
                found = true;
            }
            SET_ZTE_SMARTSELECT_MAXNUM_SUPPORT = found;
            supported = SET_ZTE_SMARTSELECT_MAXNUM_SUPPORT;
        }
        return supported;
    }

    /**
     * num is forwarded without any range check.
     */
    public static void setZteSmartSelectMaxNum(Object obj, int num) {
        if (isSupportSetZteSmartSelectMaxNum()) {
            try {
                METHOD_SET_ZTE_SMARTSELECT_MAXNUM.invoke(obj, new Object[]{Integer.valueOf(num)});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportSetZTESkinBeautifyMode() {
        boolean supported = true;
        if (SET_ZTE_SKINBEAUTIFY_MODE_CHECKED) {
            supported = SET_ZTE_SKINBEAUTIFY_MODE_SUPPORT;
        } else {
            try {
                METHOD_SET_ZTE_SKINBEAUTIFY_MODE = Camera.Parameters.class
                        .getMethod("setZTESkinBeautifyMode", new Class[]{String.class});
                if (METHOD_SET_ZTE_SKINBEAUTIFY_MODE != null && !METHOD_SET_ZTE_SKINBEAUTIFY_MODE.isAccessible()) {
                    METHOD_SET_ZTE_SKINBEAUTIFY_MODE.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_ZTE_SKINBEAUTIFY_MODE_CHECKED = true;
            boolean found;
            if (METHOD_SET_ZTE_SKINBEAUTIFY_MODE == null) {
                found = false;
            } else {
                found = true;
            }
            SET_ZTE_SKINBEAUTIFY_MODE_SUPPORT = found;
            supported = SET_ZTE_SKINBEAUTIFY_MODE_SUPPORT;
        }
        return supported;
    }

    public static void setZTESkinBeautifyMode(Object obj, String mode) {
        if (isSupportSetZTESkinBeautifyMode()) {
            try {
                METHOD_SET_ZTE_SKINBEAUTIFY_MODE.invoke(obj, new Object[]{mode});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportSetZTESkinBeautifyLevel() {
        boolean supported = true;
        if (SET_ZTE_SKINBEAUTIFY_LEVEL_CHECKED) {
            supported = SET_ZTE_SKINBEAUTIFY_LEVEL_SUPPORT;
        } else {
            try {
                // The level setter resolves to setZTESmoothLevel(int), whose name does not follow
                // the setZTESkinBeautifyMode pattern.
                METHOD_SET_ZTE_SKINBEAUTIFY_LEVEL = Camera.Parameters.class
                        .getMethod("setZTESmoothLevel", new Class[]{Integer.TYPE});
                if (METHOD_SET_ZTE_SKINBEAUTIFY_LEVEL != null && !METHOD_SET_ZTE_SKINBEAUTIFY_LEVEL.isAccessible()) {
                    METHOD_SET_ZTE_SKINBEAUTIFY_LEVEL.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_ZTE_SKINBEAUTIFY_LEVEL_CHECKED = true;
            boolean found;
            if (METHOD_SET_ZTE_SKINBEAUTIFY_LEVEL == null) {
                found = false;
            } else {
                found = true;
            }
            SET_ZTE_SKINBEAUTIFY_LEVEL_SUPPORT = found;
            supported = SET_ZTE_SKINBEAUTIFY_LEVEL_SUPPORT;
        }
        return supported;
    }

    public static void setZTESkinBeautifyLevel(Object obj, int level) {
        // This is logged before the support check, so the line appears even when the setter is
        // absent.
        LogExt.e("skinlevel", "the level is " + level);
        if (isSupportSetZTESkinBeautifyLevel()) {
            try {
                METHOD_SET_ZTE_SKINBEAUTIFY_LEVEL.invoke(obj, new Object[]{Integer.valueOf(level)});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportSetZTEAutoLowLightMode() {
        boolean supported = true;
        if (SET_ZTE_AUTO_LOWLIGHT_MODE_CHECKED) {
            supported = SET_ZTE_AUTO_LOWLIGHT_MODE_SUPPORT;
        } else {
            try {
                METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE = Camera.Parameters.class
                        .getMethod("setZTEAutoLowLight", new Class[]{String.class});
                if (METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE != null && !METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE.isAccessible()) {
                    METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_ZTE_AUTO_LOWLIGHT_MODE_CHECKED = true;
            boolean found;
            if (METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE == null) {
                found = false;
            } else {
                found = true;
            }
            SET_ZTE_AUTO_LOWLIGHT_MODE_SUPPORT = found;
            supported = SET_ZTE_AUTO_LOWLIGHT_MODE_SUPPORT;
        }
        return supported;
    }

    public static void setZTEAutoLowLight(Object obj, String state) {
        if (isSupportSetZTEAutoLowLightMode()) {
            try {
                LogExt.i("ZTE_CAM_CameraFeatures", "setZTEAutoLowLight.");
                LogExt.i("ZTE_CAM_CameraFeatures", "CameraFeatures:setZTEAutoLowLight, METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE="
                        + METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE);
                LogExt.i("ZTE_CAM_CameraFeatures", "CameraFeatures:setZTEAutoLowLight, obj=" + obj);
                METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE.invoke(obj, new Object[]{state});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportSetZTEManualFocus() {
        boolean supported = true;
        if (SET_ZTE_MANUAL_FOCUS_CHECKED) {
            supported = SET_ZTE_MANUAL_FOCUS_SUPPORT;
        } else {
            try {
                METHOD_SET_ZTE_MANUAL_FOCUS = Camera.Parameters.class
                        .getMethod("setZTEManualFocus", new Class[]{Integer.TYPE});
                if (METHOD_SET_ZTE_MANUAL_FOCUS != null && !METHOD_SET_ZTE_MANUAL_FOCUS.isAccessible()) {
                    METHOD_SET_ZTE_MANUAL_FOCUS.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            SET_ZTE_MANUAL_FOCUS_CHECKED = true;
            boolean found;
            if (METHOD_SET_ZTE_MANUAL_FOCUS == null) {
                found = false;
            } else {
                found = true;
            }
            SET_ZTE_MANUAL_FOCUS_SUPPORT = found;
            supported = SET_ZTE_MANUAL_FOCUS_SUPPORT;
        }
        return supported;
    }

    /**
     * state is forwarded as the int focus value with no range check against getMaxZTEManualFocus.
     */
    public static void setZTEManualFocus(Object obj, int state) {
        if (isSupportSetZTEManualFocus()) {
            try {
                LogExt.d("ZTE_CAM_CameraFeatures" + LogExt.TAG_INT, "setZTEManualFocus:" + state);
                METHOD_SET_ZTE_MANUAL_FOCUS.invoke(obj, new Object[]{Integer.valueOf(state)});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportGetMaxZTEManualFocus() {
        boolean supported = true;
        if (GET_MAX_ZTE_MANUAL_FOCUS_CHECKED) {
            supported = GET_MAX_ZTE_MANUAL_FOCUS_SUPPORT;
        } else {
            try {
                // This is a no-arg lookup on Camera.Parameters. The method here only reports
                // availability and never invokes it.
                METHOD_GET_MAX_ZTE_MANUAL_FOCUS = Camera.Parameters.class.getMethod("getMaxZTEManualFocus", new Class[0]);
                if (METHOD_GET_MAX_ZTE_MANUAL_FOCUS != null && !METHOD_GET_MAX_ZTE_MANUAL_FOCUS.isAccessible()) {
                    METHOD_GET_MAX_ZTE_MANUAL_FOCUS.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            GET_MAX_ZTE_MANUAL_FOCUS_CHECKED = true;
            boolean found;
            if (METHOD_GET_MAX_ZTE_MANUAL_FOCUS == null) {
                found = false;
            } else {
                found = true;
            }
            GET_MAX_ZTE_MANUAL_FOCUS_SUPPORT = found;
            supported = GET_MAX_ZTE_MANUAL_FOCUS_SUPPORT;
        }
        return supported;
    }

}
