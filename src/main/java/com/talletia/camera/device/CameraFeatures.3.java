package com.talletia.camera.device;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Probes, once each, whether the platform camera API exposes vendor-specific fields and
 * methods (non-ZSL mode, AE bracket, ISO, red-eye reduction, auto exposure and
 * selectable-zone AF) through reflection, and wraps calls to them.
 */
public class CameraFeatures {
    
    /**
     * Each feature keeps three statics: a CHECKED flag set after the first probe, a SUPPORT flag
     * caching that probe's outcome, and the Field or Method it found. Flags without initializers
     * default to false.
     */
    private static boolean             MODE_NONZSL_SUPPORT;
    private static boolean             MODE_NONZSL_CHECKED;
    private static Field               FIELD_MODE_NONZSL        = null;
    private static boolean             AEBRACKET_SUPPORT        = false;
    private static boolean             AEBRACKET_CHECKED        = false;
    private static Method              METHOD_SETAEBRACKET      = null;
    private static boolean             ISO_AUTO_SUPPORT;
    private static boolean             ISO_AUTO_CHECKED;
    private static Field               FIELD_ISO_AUTO           = null;
    private static boolean             METHOD_QUERY_ISO_SUPPORT = false;
    private static boolean             METHOD_QUERY_ISO_CHECKED = false;
    private static Method              METHOD_QUERY_ISO_MODES   = null;
    private static boolean             SET_ISO_SUPPORT          = false;
    private static boolean             SET_ISO_CHECKED          = false;
    private static Method              METHOD_SET_ISO           = null;
    private static boolean             GET_ISO_SUPPORT          = false;
    private static boolean             GET_ISO_CHECKED          = false;
    private static Method              METHOD_GET_ISO           = null;
    
    private static boolean             QUERY_REDEYEREDUCTION_SUPPORT = false;
    private static boolean             QUERY_REDEYEREDUCTION_CHECKED = false;
    private static Method              METHOD_QUERY_REDEYEREDUCTION_MODE = null;
    private static boolean             METHOD_SETREDEYEREDUCTIONMODE_SUPPORT = false;
    private static boolean             METHOD_SETREDEYEREDUCTIONMODE_CHECKED = false;
    private static Method              METHOD_SETREDEYEREDUCTIONMODE = null;
    private static boolean             METHOD_GETREDEYEREDUCTIONMODE_SUPPORT = false;
    private static boolean             METHOD_GETREDEYEREDUCTIONMODE_CHECKED = false;
    private static Method              METHOD_GETREDEYEREDUCTIONMODE = null;
    private static boolean             QUERY_AUTO_EXPOSURE_MODE_SUPPORT = false;
    private static boolean             QUERY_AUTO_EXPOSURE_MODE_CHECKED = false;
    private static Method              METHOD_QUERY_AUTO_EXPOSURE_MODE = null;
    private static boolean             SET_AUTO_EXP_SUPPORT = false;
    private static boolean             SET_AUTO_EXP_CHECKED = false;
    private static Method              METHOD_SET_AUTO_EXP = null;
    private static boolean             GET_AUTO_EXP_SUPPORT = false;
    private static boolean             GET_AUTO_EXP_CHECKED = false;
    private static Method              METHOD_GET_AUTO_EXP = null;
    private static boolean             QUERY_SELECTABLEZONE_SUPPORT = false;
    private static boolean             QUERY_SELECTABLEZONE_CHECKED = false;
    private static Method              METHOD_SELECTABLEZONE = null;
    private static boolean             SET_ZONE_SUPPORT = false;
    private static boolean             SET_ZONE_CHECKED = false;
    private static Method              METHOD_SET_ZONE = null;
    
    /**
     * Looks for CAMERA_SUPPORT_MODE_NONZSL on the first call only and answers later calls from the
     * cached flag.
     */
    public static boolean isNonZSLSupport() {
        if (MODE_NONZSL_CHECKED) {
            return MODE_NONZSL_SUPPORT;
        }
        try {
            // getDeclaredField finds a field declared directly on CameraInfo, whatever its
            // visibility, but not one inherited from a superclass.
            FIELD_MODE_NONZSL = CameraInfo.class
                    .getDeclaredField("CAMERA_SUPPORT_MODE_NONZSL");
            if (FIELD_MODE_NONZSL != null && !FIELD_MODE_NONZSL.isAccessible()) {
                FIELD_MODE_NONZSL.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // The checked flag is set whether or not the lookup succeeded, so a missing field is
        // looked up only once and every later call returns the cached false without retrying.
        MODE_NONZSL_CHECKED = true;
        // FIELD_MODE_NONZSL starts as null and is assigned only by a successful getDeclaredField,
        // so null here means the field is absent.
        MODE_NONZSL_SUPPORT = FIELD_MODE_NONZSL == null ? false : true;
        return MODE_NONZSL_SUPPORT;
    }
    
    /**
     * Returns the value of CameraInfo.CAMERA_SUPPORT_MODE_NONZSL, or -1 when it cannot be found or
     * read.
     */
    public static int getNonZslMode() {
        int ret = -1;
        if (isNonZSLSupport()) {
            try {
                // getInt ignores its object argument when the field is static. A failed read
                // leaves ret at -1, the same result as when the field is absent.
                ret = FIELD_MODE_NONZSL.getInt(CameraInfo.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * Looks for Parameters.setAEBracket(String) on the first call only. A missing method is cached
     * as unsupported.
     */
    public static boolean isSetAEBracketSupport() {
        if (AEBRACKET_CHECKED) {
            return AEBRACKET_SUPPORT;
        }
        try {
            // getMethod, unlike getDeclaredField, finds only public methods, inherited ones
            // included, and needs the exact parameter list. A setAEBracket that does not take a
            // single String is reported as unsupported.
            METHOD_SETAEBRACKET = Parameters.class.getMethod("setAEBracket",
                    String.class);
            // A new Method's accessible flag starts false even for public members, so this runs
            // after every successful lookup and lets later invoke calls skip the access check.
            if (METHOD_SETAEBRACKET != null && !METHOD_SETAEBRACKET.isAccessible()) {
                METHOD_SETAEBRACKET.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        AEBRACKET_CHECKED = true;
        AEBRACKET_SUPPORT = METHOD_SETAEBRACKET == null ? false : true;
        return AEBRACKET_SUPPORT;
    }
    
    /**
     * parameters must be a Camera.Parameters. Any other object makes invoke throw
     * IllegalArgumentException, which is printed and dropped, while null reaches the caller as a
     * NullPointerException. The same holds for every reflective wrapper in this class.
     */
    public static void setAEBracket(Object parameters, String ev) {
        if (isSetAEBracketSupport()) {
            try {
                // An exception thrown inside setAEBracket arrives wrapped in
                // InvocationTargetException and is only printed, so the caller cannot tell whether
                // the value was applied.
                METHOD_SETAEBRACKET.invoke(parameters, ev);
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
     * Only a field declared on Parameters itself counts, because getDeclaredField does not search
     * superclasses.
     */
    public static boolean isIsoAutoSupport() {
        if (ISO_AUTO_CHECKED) {
            return ISO_AUTO_SUPPORT;
        }
        try {
            FIELD_ISO_AUTO = Parameters.class.getDeclaredField("ISO_AUTO");
            if (FIELD_ISO_AUTO != null && !FIELD_ISO_AUTO.isAccessible()) {
                FIELD_ISO_AUTO.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        ISO_AUTO_CHECKED = true;
        ISO_AUTO_SUPPORT = FIELD_ISO_AUTO == null ? false : true;
        return ISO_AUTO_SUPPORT;
    }
    
    /**
     * Returns the value of Parameters.ISO_AUTO, or an empty string when the field is absent or
     * unreadable.
     */
    public static String getIsoAutoName() {
        String ret = "";
        if (isIsoAutoSupport()) {
            try {
                // The cast assumes ISO_AUTO holds a String. Any other type throws
                // ClassCastException, which is not caught here and reaches the caller.
                ret = (String) FIELD_ISO_AUTO.get(Parameters.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * Looks for a public no-argument getSupportedIsoValues on the first call only.
     */
    public static boolean isSupportQuerryIsoModes() {
        if (METHOD_QUERY_ISO_CHECKED) {
            return METHOD_QUERY_ISO_SUPPORT;
        }

        try {
            METHOD_QUERY_ISO_MODES = Parameters.class.getMethod("getSupportedIsoValues");
            if (METHOD_QUERY_ISO_MODES != null && !METHOD_QUERY_ISO_MODES.isAccessible()) {
                METHOD_QUERY_ISO_MODES.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        METHOD_QUERY_ISO_CHECKED = true;
        METHOD_QUERY_ISO_SUPPORT = METHOD_QUERY_ISO_MODES == null ? false : true;
        return METHOD_QUERY_ISO_SUPPORT;
    }

    /**
     * Returns null when getSupportedIsoValues is absent or the call fails, so callers must handle
     * null as well as an empty list. The cast is unchecked, so element types are not verified
     * until elements are read.
     */
    public static List<String> getSupportedISOValues(Object parameters) {
        List<String> supportedIsos = null;
        if (isSupportQuerryIsoModes()) {
            try {
                supportedIsos = (List<String>) METHOD_QUERY_ISO_MODES.invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return supportedIsos;
    }

    /**
     * Looks for setISOValue(String) on the first call only. A missing method stays unsupported for
     * the life of the process.
     */
    public static boolean isSupportSetIso() {
        if (SET_ISO_CHECKED) {
            return SET_ISO_SUPPORT;
        }

        try {
            METHOD_SET_ISO = Parameters.class.getMethod("setISOValue", String.class);
            if (METHOD_SET_ISO != null && !METHOD_SET_ISO.isAccessible()) {
                METHOD_SET_ISO.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        SET_ISO_CHECKED = true;
        SET_ISO_SUPPORT = METHOD_SET_ISO == null ? false : true;
        return SET_ISO_SUPPORT;
    }

    /**
     * True means only that setISOValue was found. When the call itself throws, the exception is
     * printed and true is still returned. False means the method is absent and nothing was called.
     */
    public static boolean setIso(Object parameters, String iso) {
        boolean ret = true;
        if (isSupportSetIso()) {
            try {
                METHOD_SET_ISO.invoke(parameters, iso);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            ret = false;
        }
        return ret;
    }
    
    /**
     * Looks for a public no-argument getISOValue on the first call only.
     */
    public static boolean isSupportGetIso() {
        if (GET_ISO_CHECKED) {
            return GET_ISO_SUPPORT;
        }
        
        try {
            METHOD_GET_ISO = Parameters.class.getMethod("getISOValue");
            if (METHOD_GET_ISO != null && !METHOD_GET_ISO.isAccessible()) {
            	METHOD_GET_ISO.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        GET_ISO_CHECKED = true;
        GET_ISO_SUPPORT = METHOD_GET_ISO == null ? false : true;
        return GET_ISO_SUPPORT;
    }
    
    /**
     * Returns an empty string when getISOValue is absent or throws. A non-String result throws
     * ClassCastException to the caller.
     */
    public static String getIso(Object parameters) {
    	String iso = "";
        if (isSupportGetIso()) {
            try {
            	iso = (String) METHOD_GET_ISO.invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return iso;
    }

    /**
     * Looks for getSupportedRedeyeReductionModes on the first call only.
     */
    public static boolean isSupportQueryRedEyeReductionModes() {
        if (QUERY_REDEYEREDUCTION_CHECKED) {
            return QUERY_REDEYEREDUCTION_SUPPORT;
        }
        
        try {
            METHOD_QUERY_REDEYEREDUCTION_MODE = Parameters.class.getMethod("getSupportedRedeyeReductionModes");
            if (METHOD_QUERY_REDEYEREDUCTION_MODE != null && !METHOD_QUERY_REDEYEREDUCTION_MODE.isAccessible()) {
            	METHOD_QUERY_REDEYEREDUCTION_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        QUERY_REDEYEREDUCTION_CHECKED = true;
        QUERY_REDEYEREDUCTION_SUPPORT = METHOD_QUERY_REDEYEREDUCTION_MODE == null ? false : true;
        return QUERY_REDEYEREDUCTION_SUPPORT;
    }

    /**
     * Returns null when getSupportedRedeyeReductionModes is absent or the call fails, as
     * getSupportedISOValues does.
     */
    public static List<String> getSupportedRedeyeReductionModes(Object parameters) {
        List<String> supportedRedeyeReductions = null;
        if (isSupportQueryRedEyeReductionModes()) {
            try {
                supportedRedeyeReductions = (List<String>) METHOD_QUERY_REDEYEREDUCTION_MODE
                        .invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return supportedRedeyeReductions;
    }
    
    /**
     * Looks for setRedeyeReductionMode(String) on the first call only.
     */
    public static boolean isSupportSetRedEyeReduction() {
        if (METHOD_SETREDEYEREDUCTIONMODE_CHECKED) {
            return METHOD_SETREDEYEREDUCTIONMODE_SUPPORT;
        }
        
        try {
            METHOD_SETREDEYEREDUCTIONMODE = Parameters.class.getMethod("setRedeyeReductionMode", String.class);
            if (METHOD_SETREDEYEREDUCTIONMODE != null && !METHOD_SETREDEYEREDUCTIONMODE.isAccessible()) {
            	METHOD_SETREDEYEREDUCTIONMODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        METHOD_SETREDEYEREDUCTIONMODE_CHECKED = true;
        METHOD_SETREDEYEREDUCTIONMODE_SUPPORT = METHOD_SETREDEYEREDUCTIONMODE == null ? false : true;
        return METHOD_SETREDEYEREDUCTIONMODE_SUPPORT;
    }

    /**
     * Does nothing when setRedeyeReductionMode is absent. A failing call is only printed.
     */
    public static void setRedeyeReductionMode(Object parameters, String redeye) {
        if (isSupportSetRedEyeReduction()) {
            try {
            	METHOD_SETREDEYEREDUCTIONMODE.invoke(parameters, redeye);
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
     * Looks for getRedeyeReductionMode on the first call only.
     */
    public static boolean isSupportGetRedEyeReduction() {
        if (METHOD_GETREDEYEREDUCTIONMODE_CHECKED) {
            return METHOD_GETREDEYEREDUCTIONMODE_SUPPORT;
        }
        
        try {
            METHOD_GETREDEYEREDUCTIONMODE = Parameters.class.getMethod("getRedeyeReductionMode");
            if (METHOD_GETREDEYEREDUCTIONMODE != null && !METHOD_GETREDEYEREDUCTIONMODE.isAccessible()) {
            	METHOD_GETREDEYEREDUCTIONMODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        METHOD_GETREDEYEREDUCTIONMODE_CHECKED = true;
        METHOD_GETREDEYEREDUCTIONMODE_SUPPORT = METHOD_GETREDEYEREDUCTIONMODE == null ? false : true;
        return METHOD_GETREDEYEREDUCTIONMODE_SUPPORT;
    }

    /**
     * Returns an empty string when getRedeyeReductionMode is absent or its call fails.
     */
    public static String getRedeyeReductionMode(Object parameters) {
    	String redeye = "";
        if (isSupportGetRedEyeReduction()) {
            try {
            	redeye = (String) METHOD_GETREDEYEREDUCTIONMODE.invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return redeye;
    }
    
    /**
     * Looks for getSupportedAutoExposure on the first call only.
     */
    public static boolean isSupportQueryExpMode() {
        if (QUERY_AUTO_EXPOSURE_MODE_CHECKED) {
            return QUERY_AUTO_EXPOSURE_MODE_SUPPORT;
        }
        
        try {
            METHOD_QUERY_AUTO_EXPOSURE_MODE = Parameters.class.getMethod("getSupportedAutoExposure");
            if (METHOD_QUERY_AUTO_EXPOSURE_MODE != null && !METHOD_QUERY_AUTO_EXPOSURE_MODE.isAccessible()) {
            	METHOD_QUERY_AUTO_EXPOSURE_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        QUERY_AUTO_EXPOSURE_MODE_CHECKED = true;
        QUERY_AUTO_EXPOSURE_MODE_SUPPORT = METHOD_QUERY_AUTO_EXPOSURE_MODE == null ? false : true;
        return QUERY_AUTO_EXPOSURE_MODE_SUPPORT;
    }

    /**
     * Returns null when getSupportedAutoExposure is absent or the call fails.
     */
    public static List<String> getSupportedAutoexposure(Object parameters) {
        List<String> setAutoExposureModes = null;
        if (isSupportQueryExpMode()) {
            try {
            	setAutoExposureModes = (List<String>) METHOD_QUERY_AUTO_EXPOSURE_MODE.invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return setAutoExposureModes;
    }
    
    /**
     * Looks for setAutoExposure(String) on the first call only.
     */
    public static boolean isSupportSetAutoExp() {
        if (SET_AUTO_EXP_CHECKED) {
            return SET_AUTO_EXP_SUPPORT;
        }
        
        try {
            METHOD_SET_AUTO_EXP = Parameters.class.getMethod("setAutoExposure", String.class);
            if (METHOD_SET_AUTO_EXP != null && !METHOD_SET_AUTO_EXP.isAccessible()) {
            	METHOD_SET_AUTO_EXP.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        SET_AUTO_EXP_CHECKED = true;
        SET_AUTO_EXP_SUPPORT = METHOD_SET_AUTO_EXP == null ? false : true;
        return SET_AUTO_EXP_SUPPORT;
    }

    /**
     * Does nothing when setAutoExposure is absent. A failing call is only printed.
     */
    public static void setAutoExposure(Object parameters, String autoExposure) {
        if (isSupportSetAutoExp()) {
            try {
            	METHOD_SET_AUTO_EXP.invoke(parameters, autoExposure);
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
     * Looks for getAutoExposure on the first call only.
     */
    public static boolean isSupportGetAutoExp() {
        if (GET_AUTO_EXP_CHECKED) {
            return GET_AUTO_EXP_SUPPORT;
        }
        
        try {
            METHOD_GET_AUTO_EXP = Parameters.class.getMethod("getAutoExposure");
            if (METHOD_GET_AUTO_EXP != null && !METHOD_GET_AUTO_EXP.isAccessible()) {
            	METHOD_GET_AUTO_EXP.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        GET_AUTO_EXP_CHECKED = true;
        GET_AUTO_EXP_SUPPORT = METHOD_GET_AUTO_EXP == null ? false : true;
        return GET_AUTO_EXP_SUPPORT;
    }

    /**
     * Returns an empty string when getAutoExposure is absent or its call fails.
     */
    public static String getAutoExposure(Object parameters) {
    	String autoExposure = "";
        if (isSupportGetAutoExp()) {
            try {
            	autoExposure = (String) METHOD_GET_AUTO_EXP.invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return autoExposure;
    }
    
    /**
     * Looks for getSupportedSelectableZoneAf on the first call only.
     */
    public static boolean isSupportQuerySelectableZone() {
        if (QUERY_SELECTABLEZONE_CHECKED) {
            return QUERY_SELECTABLEZONE_SUPPORT;
        }
        
        try {
            METHOD_SELECTABLEZONE = Parameters.class.getMethod("getSupportedSelectableZoneAf");
            if (METHOD_SELECTABLEZONE != null && !METHOD_SELECTABLEZONE.isAccessible()) {
            	METHOD_SELECTABLEZONE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        QUERY_SELECTABLEZONE_CHECKED = true;
        QUERY_SELECTABLEZONE_SUPPORT = METHOD_SELECTABLEZONE == null ? false : true;
        return QUERY_SELECTABLEZONE_SUPPORT;
    }

    /**
     * Returns null when getSupportedSelectableZoneAf is absent or the call fails.
     */
    public static List<String> getSupportedSelectableZoneAf(Object parameters) {
        List<String> zones = null;
        if (isSupportQuerySelectableZone()) {
            try {
                zones = (List<String>) METHOD_SELECTABLEZONE.invoke(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return zones;
    }
    
    /**
     * Looks for setSelectableZoneAf(String) on the first call only.
     */
    public static boolean isSupportSetZone() {
        if (SET_ZONE_CHECKED) {
            return SET_ZONE_SUPPORT;
        }
        
        try {
            METHOD_SET_ZONE = Parameters.class.getMethod("setSelectableZoneAf", String.class);
            if (METHOD_SET_ZONE != null && !METHOD_SET_ZONE.isAccessible()) {
            	METHOD_SET_ZONE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        SET_ZONE_CHECKED = true;
        SET_ZONE_SUPPORT = METHOD_SET_ZONE == null ? false : true;
        return SET_ZONE_SUPPORT;
    }

    /**
     * The string is passed to setSelectableZoneAf unchanged. Nothing is sent when the method is
     * absent, and a failing call is only printed.
     */
    public static void setSelectableZoneAf(Object parameters, String recangle) {
        if (isSupportSetZone()) {
            try {
            	METHOD_SET_ZONE.invoke(parameters, recangle);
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
