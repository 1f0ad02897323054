package com.talletia.camera.device;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

// Reflection-based lookups for optional camera methods, fields and values, with cached support checks.
public class CameraFeatures {

    private static boolean SET_DENOISE_SUPPORT = false;
    private static boolean SET_DENOISE_CHECKED = false;
    private static Method METHOD_SET_DENOISE = null;

    /**
     * The lookup runs once; later calls return the cached answer. A failed lookup is never
     * retried, so a missing method stays unsupported for the life of this class.
     */
    public static boolean isSupportSetDenoise(){
        if(SET_DENOISE_CHECKED){
            return SET_DENOISE_SUPPORT;
        }

        try {
            // getMethod finds only public methods, including inherited ones, and the parameter
            // types must match exactly. A setDenoise taking anything other than String counts as
            // unsupported.
            METHOD_SET_DENOISE = Camera.Parameters.class.getMethod("setDenoise", new Class[]{String.class});
            if(METHOD_SET_DENOISE!=null && METHOD_SET_DENOISE.isAccessible()==false){
                METHOD_SET_DENOISE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        // CHECKED is set whether or not the lookup succeeded, so a missing method is cached as
        // false rather than looked up again on every call.
        SET_DENOISE_CHECKED = true;
        SET_DENOISE_SUPPORT = (null==METHOD_SET_DENOISE) ? false : true;
        return SET_DENOISE_SUPPORT;
    }

    /**
     * Does nothing when setDenoise is absent. Callers that need to know whether the value was
     * applied should check isSupportSetDenoise first.
     */
    public static void setDenoise(Object camParams, String value) {
        if(isSupportSetDenoise()){
            try {
                // Exceptions thrown inside setDenoise arrive wrapped in InvocationTargetException
                // and are only printed, so the caller gets no signal. A null camParams is not
                // caught: invoke throws NullPointerException for an instance method.
                METHOD_SET_DENOISE.invoke(camParams, new Object[]{value});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean QUERY_TOUCHAFAEC_SUPPORT = false;
    private static boolean QUERY_TOUCHAFAEC_CHECKED = false;
    private static Method METHOD_QUERY_TOUCHAFAEC_MODE = null;

    public static boolean isSupportQueryTouchAfAec(){
        if(QUERY_TOUCHAFAEC_CHECKED){
            return QUERY_TOUCHAFAEC_SUPPORT;
        }

        try {
            METHOD_QUERY_TOUCHAFAEC_MODE = Camera.Parameters.class.getMethod("getSupportedTouchAfAec");
            if(METHOD_QUERY_TOUCHAFAEC_MODE!=null && METHOD_QUERY_TOUCHAFAEC_MODE.isAccessible()==false){
                METHOD_QUERY_TOUCHAFAEC_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        QUERY_TOUCHAFAEC_CHECKED = true;
        QUERY_TOUCHAFAEC_SUPPORT = (null==METHOD_QUERY_TOUCHAFAEC_MODE) ? false : true;
        return QUERY_TOUCHAFAEC_SUPPORT;
    }

    /**
     * Returns null, not an empty list, both when the query method is absent and when the call
     * fails. Callers must null-check before iterating.
     */
    public static List<String> getSupportedTouchAfAec(Object camParams) {
        List<String> values = null;
        if(isSupportQueryTouchAfAec()){
            try {
                // The cast is unchecked. Generics are erased, so only List is verified here and
                // element types are checked only when elements are used. A non-List result throws
                // ClassCastException, which is not caught.
                values = (List<String>) METHOD_QUERY_TOUCHAFAEC_MODE.invoke(camParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    private static boolean SET_TOUCHAFAEC_SUPPORT = false;
    private static boolean SET_TOUCHAFAEC_CHECKED = false;
    private static Method METHOD_SET_TOUCHAFAEC = null;

    public static boolean isSupportSetTouchAfAec(){
        if(SET_TOUCHAFAEC_CHECKED){
            return SET_TOUCHAFAEC_SUPPORT;
        }

        try {
            METHOD_SET_TOUCHAFAEC = Camera.Parameters.class.getMethod("setTouchAfAec", new Class[]{String.class});
            if(METHOD_SET_TOUCHAFAEC!=null && METHOD_SET_TOUCHAFAEC.isAccessible()==false){
                METHOD_SET_TOUCHAFAEC.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        SET_TOUCHAFAEC_CHECKED = true;
        SET_TOUCHAFAEC_SUPPORT = (null==METHOD_SET_TOUCHAFAEC) ? false : true;
        return SET_TOUCHAFAEC_SUPPORT;
    }

    public static void setTouchAfAec(Object camParams, String value) {
        if(isSupportSetTouchAfAec()){
            try {
                METHOD_SET_TOUCHAFAEC.invoke(camParams, new Object[]{value});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean TOUCH_AF_AEC_ON_SUPPORT = false;
    private static boolean TOUCH_AF_AEC_ON_CHECKED = false;
    private static Field FIELD_TOUCH_AF_AEC_ON = null;

    public static boolean isTouchAfAecOnSupport(){
        if(TOUCH_AF_AEC_ON_CHECKED){
            return TOUCH_AF_AEC_ON_SUPPORT;
        }

        try {
            // getDeclaredField also finds non-public fields, which is why the field is made
            // accessible before it is read. Only fields declared on Camera.Parameters itself are
            // seen, not inherited ones.
            FIELD_TOUCH_AF_AEC_ON = Camera.Parameters.class.getDeclaredField("TOUCH_AF_AEC_ON");
            if(FIELD_TOUCH_AF_AEC_ON!=null && FIELD_TOUCH_AF_AEC_ON.isAccessible()==false){
                FIELD_TOUCH_AF_AEC_ON.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
             }
        
        TOUCH_AF_AEC_ON_CHECKED = true;
        TOUCH_AF_AEC_ON_SUPPORT = (null==FIELD_TOUCH_AF_AEC_ON) ? false : true;
        return TOUCH_AF_AEC_ON_SUPPORT;
    }

    /**
     * Returns "" when the constant is absent or cannot be read, so an empty name means
     * unavailable.
     */
    public static String getTouchAfAecOnName() {
        String value = "";
        if(isTouchAfAecOnSupport()){
            try {
                // TOUCH_AF_AEC_ON is read as a static field, so Field.get ignores its argument;
                // passing the class object here has the same effect as passing null.
                value = (String)FIELD_TOUCH_AF_AEC_ON.get(Camera.Parameters.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean GET_TOUCHAFAEC_SUPPORT = false;
    private static boolean GET_TOUCHAFAEC_CHECKED = false;
    private static Method METHOD_GET_TOUCHAFAEC = null;

    public static boolean isSupportGetTouchAfAec(){
        if(GET_TOUCHAFAEC_CHECKED){
            return GET_TOUCHAFAEC_SUPPORT;
        }

        try {
            METHOD_GET_TOUCHAFAEC = Camera.Parameters.class.getMethod("getTouchAfAec");
            if(METHOD_GET_TOUCHAFAEC!=null && METHOD_GET_TOUCHAFAEC.isAccessible()==false){
                METHOD_GET_TOUCHAFAEC.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        GET_TOUCHAFAEC_CHECKED = true;
        GET_TOUCHAFAEC_SUPPORT = (null==METHOD_GET_TOUCHAFAEC) ? false : true;
        return GET_TOUCHAFAEC_SUPPORT;
    }

    /**
     * Unlike getISOValue, the fallback here is "" rather than null.
     */
    public static String getTouchAfAec(Object camParams) {
        String result = "";
        if(isSupportGetTouchAfAec()){
            try {
                result = (String) METHOD_GET_TOUCHAFAEC.invoke(camParams);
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

    private static boolean FACE_GET_SMILE_SUPPORT = false;
    private static boolean FACE_GET_SMILE_CHECKED = false;
    private static Field FILED_FACE_SMILE = null;

    public static boolean isFaceSimleSupport(){
        if(FACE_GET_SMILE_CHECKED){
            return FACE_GET_SMILE_SUPPORT;
        }

        try {
            FILED_FACE_SMILE = Camera.Face.class.getDeclaredField("smile");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
             }
        
        // Here accessibility is set after the try block, unlike the other lookups. The null check
        // keeps it equivalent, because a failed lookup leaves the field null.
        if(FILED_FACE_SMILE!=null && FILED_FACE_SMILE.isAccessible()==false){
            FILED_FACE_SMILE.setAccessible(true);
        }
        
        FACE_GET_SMILE_CHECKED = true;
        FACE_GET_SMILE_SUPPORT = (null==FILED_FACE_SMILE) ? false : true;
        return FACE_GET_SMILE_SUPPORT;
    }

    /**
     * Returns 0 when the field is absent or unreadable, which cannot be told apart from a real
     * reading of 0. getInt accepts byte, short and char fields by widening; other types throw
     * IllegalArgumentException, which is caught and also yields 0.
     */
    public static int getFaceSmile(Object face) {
        int value = 0;
        if(isFaceSimleSupport()){
            try {
                value = FILED_FACE_SMILE.getInt(face);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean FACE_GET_BLINK_SUPPORT = false;
    private static boolean FACE_GET_BLINK_CHECKED = false;
    private static Field FILED_FACE_BLINK = null;

    public static boolean isFaceBlinkSupport(){
        if(FACE_GET_BLINK_CHECKED){
            return FACE_GET_BLINK_SUPPORT;
        }

        try {
            FILED_FACE_BLINK = Camera.Face.class.getDeclaredField("blink");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
             }
        
        if(FILED_FACE_BLINK!=null && FILED_FACE_BLINK.isAccessible()==false){
            FILED_FACE_BLINK.setAccessible(true);
        }
        
        FACE_GET_BLINK_CHECKED = true;
        FACE_GET_BLINK_SUPPORT = (null==FILED_FACE_BLINK) ? false : true;
        return FACE_GET_BLINK_SUPPORT;
    }

    /**
     * Same fallback as getFaceSmile: 0 means either unsupported or a real zero.
     */
    public static int getFaceBlink(Object face) {
        int value = 0;
        if(isFaceBlinkSupport()){
            try {
                value = FILED_FACE_BLINK.getInt(face);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static boolean METHOD_QUERY_SKINTONEENHANCEMENT_SUPPORTED = false;
    private static boolean METHOD_QUERY_SKINTONEENHANCEMENT_CHECKED = false;
    private static Method METHOD_QUERY_SKINTONEENHANCEMENT_MODES = null;

    public static boolean isSupportQuerySkinToneEnhancementModes(){
        if(METHOD_QUERY_SKINTONEENHANCEMENT_CHECKED){
            return METHOD_QUERY_SKINTONEENHANCEMENT_SUPPORTED;
        }

        try {
            METHOD_QUERY_SKINTONEENHANCEMENT_MODES = Camera.Parameters.class.getMethod("getSupportedSkinToneEnhancementModes");
            if(METHOD_QUERY_SKINTONEENHANCEMENT_MODES!=null && METHOD_QUERY_SKINTONEENHANCEMENT_MODES.isAccessible()==false){
                METHOD_QUERY_SKINTONEENHANCEMENT_MODES.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        METHOD_QUERY_SKINTONEENHANCEMENT_CHECKED = true;
        METHOD_QUERY_SKINTONEENHANCEMENT_SUPPORTED = (null==METHOD_QUERY_SKINTONEENHANCEMENT_MODES) ? false : true;
        return METHOD_QUERY_SKINTONEENHANCEMENT_SUPPORTED;
    }

    public static List<String> getSupportedSkinToneEnhancementModes(Object camParams) {
        List<String> values = null;
        if(isSupportQuerySkinToneEnhancementModes()){
            try {
                values = (List<String>) METHOD_QUERY_SKINTONEENHANCEMENT_MODES.invoke(camParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    private static boolean SEND_HISTOGRAM_DATA_SUPPORT = false;
    private static boolean SEND_HISTOGRAM_DATA_CHECKED = false;
    private static Method METHOD_SEND_HISTOGRAM_DATA = null;

    public static boolean isSendHistogramDataSupport(){
        if(SEND_HISTOGRAM_DATA_CHECKED){
            return SEND_HISTOGRAM_DATA_SUPPORT;
        }

        try {
            METHOD_SEND_HISTOGRAM_DATA = Camera.class.getMethod("sendHistogramData");
            if(METHOD_SEND_HISTOGRAM_DATA!=null && METHOD_SEND_HISTOGRAM_DATA.isAccessible()==false){
                METHOD_SEND_HISTOGRAM_DATA.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        SEND_HISTOGRAM_DATA_CHECKED = true;
        SEND_HISTOGRAM_DATA_SUPPORT = (null==METHOD_SEND_HISTOGRAM_DATA) ? false : true;
        return SEND_HISTOGRAM_DATA_SUPPORT;
    }

    /**
     * The method is looked up on Camera, not Camera.Parameters, so camera must be a Camera
     * instance. Any other object raises IllegalArgumentException, which is only printed.
     */
    public static void sendHistogramData(Object camera) {
        if(isSendHistogramDataSupport()){
            try {
                METHOD_SEND_HISTOGRAM_DATA.invoke(camera);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean GET_ISOVALUE_SUPPORT = false;
    private static boolean GET_ISOVALUE_CHECKED = false;
    private static Method GET_ISOVALUE = null;

    private static boolean isGetISOValueSupport(){
        if(GET_ISOVALUE_CHECKED){
            return GET_ISOVALUE_SUPPORT;
        }

        try {
            GET_ISOVALUE = Camera.Parameters.class.getMethod("getISOValue");
            if(GET_ISOVALUE!=null && GET_ISOVALUE.isAccessible()==false){
                GET_ISOVALUE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        GET_ISOVALUE_CHECKED = true;
        GET_ISOVALUE_SUPPORT = (null==GET_ISOVALUE) ? false : true;
        return GET_ISOVALUE_SUPPORT;
    }

    /**
     * Returns null when getISOValue is absent or the call fails. The support check is private, so
     * null is the caller's only sign of that.
     */
    public static String getISOValue(Object camParams) {
        String result = null;
        if(isGetISOValueSupport()){
            try {
                result = (String) GET_ISOVALUE.invoke(camParams);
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

    private static boolean GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_SUPPORT = false;
    private static boolean GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_CHECKED = false;
    private static Method METHOD_GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES = null;

    private static boolean isGetSupportVideoHighFramerateModesSupport(){
        if(GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_CHECKED){
            return GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_SUPPORT;
        }

        try {
            METHOD_GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES = Camera.Parameters.class.getMethod("getSupportedVideoHighFrameRateModes");
            if(METHOD_GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES!=null && METHOD_GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES.isAccessible()==false){
                METHOD_GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_CHECKED = true;
        GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_SUPPORT = (null==METHOD_GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES) ? false : true;
        return GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_SUPPORT;
    }

    /**
     * Returns null when the mode query is absent or fails; this method never returns an empty list
     * of its own.
     */
    public static List<String> getSupportedVideoHighFrameRateModes(Object camParams) {
        List<String> values = null;
        if(isGetSupportVideoHighFramerateModesSupport()){
            try {
                values = (List<String>) METHOD_GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES.invoke(camParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    private static boolean IS_POWERMODESUPPORT = false;
    private static boolean IS_POWERMODECHECKED = false;
    private static Method METHOD_IS_POWERMODE = null;

    /**
     * Reports only whether the query method exists. Whether power mode itself is supported is
     * answered by isPowerModeSupported below.
     */
    private static boolean isPowerModeMethodSupported() {
        if (IS_POWERMODECHECKED) {
            return IS_POWERMODESUPPORT;
        }

        try {
            METHOD_IS_POWERMODE = Camera.Parameters.class.getMethod("isPowerModeSupported");
            if (METHOD_IS_POWERMODE != null) {
                if (!METHOD_IS_POWERMODE.isAccessible()) {
                    METHOD_IS_POWERMODE.setAccessible(true);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        IS_POWERMODECHECKED = true;
        IS_POWERMODESUPPORT = METHOD_IS_POWERMODE == null ? false : true;
        return IS_POWERMODESUPPORT;
    }

    public static boolean isPowerModeSupported(Object camParams) {
        Boolean res = null;
        if(isPowerModeMethodSupported()){
            try {
                res = (Boolean)METHOD_IS_POWERMODE.invoke(camParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Method.invoke boxes the primitive result. Null means the method was missing or the call
        // threw, and both cases report false.
        return res != null ? res.booleanValue() : false;
    }

    private static boolean QUALITY_FWVGA_SUPPORT = false;
    private static boolean QUALITY_FWVGA_CHECKED = false;
    private static Field FIELD_QUALITY_FWVGA = null;

    private static boolean isFWVGASupport(){
        if(QUALITY_FWVGA_CHECKED){
            return QUALITY_FWVGA_SUPPORT;
        }

        try {
            FIELD_QUALITY_FWVGA = CamcorderProfile.class.getDeclaredField("QUALITY_FWVGA");
            if(FIELD_QUALITY_FWVGA!=null && FIELD_QUALITY_FWVGA.isAccessible()==false){
                FIELD_QUALITY_FWVGA.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
             }
        
        QUALITY_FWVGA_CHECKED = true;
        QUALITY_FWVGA_SUPPORT = (null==FIELD_QUALITY_FWVGA) ? false : true;
        return QUALITY_FWVGA_SUPPORT;
    }

    /**
     * Returns -1 when the constant is absent or unreadable, so callers must check for it before
     * using the value as a CamcorderProfile quality.
     */
    public static int getFWVGAValue(){
        int result = -1;
        if(isFWVGASupport()){
            try {
                // QUALITY_FWVGA is read as a static field, so getInt ignores the
                // CamcorderProfile.class argument.
                result = FIELD_QUALITY_FWVGA.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
