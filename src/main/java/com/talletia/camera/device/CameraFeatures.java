/*
 * Gives the camera app one static entry point per optional platform member. Each public wrapper
 * takes its receiver as a plain Object, such as a Camera.Parameters, Camera, Camera.Face,
 * MediaRecorder or StorageManager instance, and calls its probe before doing anything else. The
 * probe resolves the member by name on the first call and fills that feature's static cache; the
 * wrapper then either invokes the member or falls back to a fixed default. A failed lookup is
 * remembered for the life of the loaded class and is not retried, and the statics carry no
 * locking. A separate storage group chains getVolumeList into the internal and external path
 * lookups, the mounted checks and the 8 GiB size test, and consults isInSecureSpaceMode to
 * override both the internal path and the reported volume state.
 */
package com.talletia.camera.device;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Probes camera capabilities through reflection. Looked-up fields and methods are cached
 * statically together with flags telling whether each one was checked and is supported.
 *
 * Reflection-based lookups of optional camera and device features, caching whether each one
 * is available and wrapping calls to it.
 *
 * Probes, once each, whether the platform camera API exposes vendor-specific fields and
 * methods (non-ZSL mode, AE bracket, ISO, red-eye reduction, auto exposure and
 * selectable-zone AF) through reflection, and wraps calls to them.
 *
 * Wraps Camera.Parameters methods that exist only on some builds. Each one is looked up by
 * reflection on first use, so the class still loads and runs where the method is absent.
 *
 * Every feature here is looked up by name on Camera.Parameters through reflection. A method
 * missing on the running platform therefore makes the isSupport* check return false and the getter
 * return a default, instead of failing. Each feature keeps three statics: a CHECKED flag, a
 * SUPPORT flag and the resolved Method.
 *
 * Reflection-based lookups for optional camera methods, fields and values, with cached support checks.
 *
 * Reaches CamcorderProfile quality constants, MediaRecorder.AudioEncoder constants and
 * Camera.Parameters methods by reflection, so the code still loads where they are missing. Each
 * feature is looked up at most once and cached in three statics: a CHECKED flag, a SUPPORT flag
 * and the Field or Method. When a feature is unavailable or the call fails, getters return -1, ""
 * or null, and setters do nothing.
 *
 * Reflection wrappers for camera and recorder methods that may be absent from the running
 * platform. Each feature has a support check that caches its result, and an action that quietly
 * does nothing or returns a default when the method is missing. Only the three checked reflection
 * exceptions are caught. A null receiver makes invoke throw NullPointerException out to the
 * caller.
 *
 * Reflective access to Camera.Parameters, StorageManager and Settings.System members that only
 * some builds provide. Each feature is looked up once, cached in static fields, and turned into a
 * silent no-op or a null/false/0 result when absent.
 *
 * Reflective lookups and wrappers for ZTE camera parameter and control methods,
 * together with their cached support flags.
 *
 * Probes Camera.Parameters by reflection for vendor-specific methods and key fields that the stock
 * class may lack. Each probe runs once and its result is cached, so callers can call the wrappers
 * freely. On any device without a given member, the wrapper returns a default instead of throwing.
 */
public class CameraFeatures {

    private static final String TAG = "ZTE_CAM_CameraFeatures";

    /**
     * Holds the same key literal that the HDR fallback in setHDRMode writes through
     * Camera.Parameters.set when no dedicated HDR setter is found.
     */
    private static final String KEY_QC_SCENE_MODE = "scene-mode";

    /**
     * Holds the same key literal that setBurstModeSnapshotNum sets or removes directly on
     * Camera.Parameters when the reflective burst setter cannot be found: positive counts are
     * stored, and zero or negative counts delete the key.
     */
    private static final String KEY_QC_SNAPSHOT_BURST_NUM = "snapshot-burst-num"; // burst

    /**
     * These hold fields found by name; the code here only tests whether each field exists.
     *
     * These four handles have no CHECKED or SUPPORT flags beside them, so a null handle is the
     * only sign that a lookup has not succeeded, and every use has to test for null first.
     */
    private static Field FIELD_SKIN_BEAUTIFY;
    /**
     * Filled by isSmileDetectSupport; its flags are SMILE_DETECT_SUPPORT and SMILE_DETECT_CHECKED,
     * declared much further down the field list.
     */
    private static Field FIELD_SMILE_DETECT;
    /**
     * Filled by isVIDEOHDRSupport, whose flags VIDEO_HDR_SUPPORT and VIDEO_HDR_CHECKED are
     * declared with the other key-field flags near the end of the field list.
     */
    private static Field FIELD_VIDEO_HDR;
    /**
     * Filled by isVIDEOHFRSupport, whose flags VIDEO_HFR_SUPPORT and VIDEO_HFR_CHECKED sit next to
     * the HDR pair near the end of the field list.
     */
    private static Field FIELD_VIDEO_HFR;

    /**
     * Cache for the ZSL mode constant on Camera.CameraInfo, filled by isCameraSupportZSLMode and
     * read by getCameraZSLMode, which returns -1 while this handle is null.
     */
    private static boolean CAMERA_SUPPORT_ZSL_MODE = false;
    private static boolean CAMERA_SUPPORT_ZSL_MODE_CHECKED = false;
    private static Field FIELD_CAMERA_SUPPORT_MODE_ZSL = null;

    /**
     * Cache for the burst-count setter on Parameters. Its probe is private, and when this stays
     * false the public setter writes the raw key itself instead of doing nothing.
     */
    private static boolean METHOD_SETBURSTMODESNAPSHOTNUM_SUPPORTED = false;
    private static boolean METHOD_SETBURSTMODESNAPSHOTNUM_CHECKED = false;
    private static Method METHOD_SETBURSTMODESNAPSHOTNUM = null;

    /**
     * Cache for getCafRoiFlag, which is looked up on Camera.Face rather than on Parameters, so its
     * wrapper receives a face object.
     */
    private static boolean METHOD_GETCAFROIFLAG_SUPPORTED = false;
    private static boolean METHOD_GETCAFROIFLAG_CHECKED = false;
    private static Method METHOD_GETCAFROIFLAG = null;

    /**
     * Cache for setLongPressReleased(boolean), looked up on Camera itself; its wrapper logs a note
     * on every call while this stays false.
     */
    private static boolean METHOD_SETLONGPRESSRELEASED_SUPPORTED = false;
    private static boolean METHOD_SETLONGPRESSRELEASED_CHECKED = false;
    private static Method METHOD_SETLONGPRESSRELEASED = null;

    /**
     * Cache for completesmartselection with no arguments, looked up on Camera; like the long-press
     * setter, its wrapper logs when the method is absent.
     */
    private static boolean METHOD_COMPLETESMARTSELECTION_SUPPORTED = false;
    private static boolean METHOD_COMPLETESMARTSELECTION_CHECKED = false;
    private static Method METHOD_COMPLETESMARTSELECTION = null;

    /**
     * Cache for the no-argument histogram mode query on Parameters; its wrapper returns null when
     * this stays false.
     */
    private static boolean METHOD_QUERY_HISTOGRAM_MODES_SUPPORTED = false;
    private static boolean METHOD_QUERY_HISTOGRAM_MODES_CHECKED = false;
    private static Method METHOD_QUERY_HISTOGRAM_MODES = null;

    /**
     * Cache for the histogram setter, which is looked up with an empty parameter list, so only a
     * no-argument method counts as support.
     */
    private static boolean METHOD_SET_HISTOGRAM_MODES_SUPPORTED = false;
    private static boolean METHOD_SET_HISTOGRAM_MODES_CHECKED = false;
    private static Method METHOD_SET_HISTOGRAM_MODES = null;

    /**
     * Cache for setCameraMode(int) on Parameters; the matching getter has its own trio,
     * GET_CAMERA_MODE_*, declared further down.
     */
    private static boolean METHOD_SETCAMERAMODE_SUPPORT = false;
    private static boolean METHOD_SETCAMERAMODE_CHECKED = false;
    private static Method METHOD_SETCAMERAMODE = null;

    /**
     * Each feature keeps three statics: a CHECKED flag set after the first probe, a SUPPORT flag
     * caching that probe's outcome, and the Field or Method it found. Flags without initializers
     * default to false.
     *
     * This non-ZSL probe is separate from the ZSL field above. A true for one says nothing about
     * the other, so code that needs both modes has to consult both trios.
     */
    private static boolean MODE_NONZSL_SUPPORT = false;
    private static boolean MODE_NONZSL_CHECKED = false;
    private static Field FIELD_MODE_NONZSL = null;

    /**
     * Cache for setAEBracket(String) on Parameters, filled by isSetAEBracketSupport.
     */
    private static boolean AEBRACKET_SUPPORT = false;
    private static boolean AEBRACKET_CHECKED = false;
    private static Method METHOD_SETAEBRACKET = null;

    /**
     * Cache for a static ISO_AUTO field declared on Parameters; getIsoAutoName reads its String
     * value and returns "" while the handle is null.
     */
    private static boolean ISO_AUTO_SUPPORT = false;
    private static boolean ISO_AUTO_CHECKED = false;
    private static Field FIELD_ISO_AUTO = null;

    /**
     * Cache for getSupportedIsoValues, used by getSupportedISOValues, which returns null when it
     * is absent.
     */
    private static boolean METHOD_QUERY_ISO_SUPPORT = false;
    private static boolean METHOD_QUERY_ISO_CHECKED = false;
    private static Method METHOD_QUERY_ISO_MODES = null;

    /**
     * Cache for setISOValue(String), used by setIso, which reports false only when this stays
     * unsupported.
     */
    private static boolean SET_ISO_SUPPORT = false;
    private static boolean SET_ISO_CHECKED = false;
    private static Method METHOD_SET_ISO = null;

    /**
     * Cache for getISOValue as used by getIso. A second, independent trio for the very same method
     * (GET_ISOVALUE_*) backs getISOValue, so the lookup can run twice.
     */
    private static boolean GET_ISO_SUPPORT = false;
    private static boolean GET_ISO_CHECKED = false;
    private static Method METHOD_GET_ISO = null;

    /**
     * Cache for getSupportedRedeyeReductionModes on Parameters.
     */
    private static boolean QUERY_REDEYEREDUCTION_SUPPORT = false;
    private static boolean QUERY_REDEYEREDUCTION_CHECKED = false;
    private static Method METHOD_QUERY_REDEYEREDUCTION_MODE = null;

    /**
     * Cache for setRedeyeReductionMode(String) on Parameters.
     */
    private static boolean METHOD_SETREDEYEREDUCTIONMODE_SUPPORT = false;
    private static boolean METHOD_SETREDEYEREDUCTIONMODE_CHECKED = false;
    private static Method METHOD_SETREDEYEREDUCTIONMODE = null;

    /**
     * Cache for getRedeyeReductionMode on Parameters; its wrapper defaults to "".
     */
    private static boolean METHOD_GETREDEYEREDUCTIONMODE_SUPPORT = false;
    private static boolean METHOD_GETREDEYEREDUCTIONMODE_CHECKED = false;
    private static Method METHOD_GETREDEYEREDUCTIONMODE = null;

    /**
     * Cache for getSupportedAutoExposure on Parameters; its wrapper returns null when this stays
     * false.
     */
    private static boolean QUERY_AUTO_EXPOSURE_MODE_SUPPORT = false;
    private static boolean QUERY_AUTO_EXPOSURE_MODE_CHECKED = false;
    private static Method METHOD_QUERY_AUTO_EXPOSURE_MODE = null;

    /**
     * Cache for setAutoExposure(String) on Parameters.
     */
    private static boolean SET_AUTO_EXP_SUPPORT = false;
    private static boolean SET_AUTO_EXP_CHECKED = false;
    private static Method METHOD_SET_AUTO_EXP = null;

    /**
     * Cache for getAutoExposure on Parameters; its wrapper defaults to "".
     */
    private static boolean GET_AUTO_EXP_SUPPORT = false;
    private static boolean GET_AUTO_EXP_CHECKED = false;
    private static Method METHOD_GET_AUTO_EXP = null;

    /**
     * Cache for getSupportedSelectableZoneAf; the handle drops the QUERY prefix that its two flags
     * carry.
     */
    private static boolean QUERY_SELECTABLEZONE_SUPPORT = false;
    private static boolean QUERY_SELECTABLEZONE_CHECKED = false;
    private static Method METHOD_SELECTABLEZONE = null;

    /**
     * Cache for setSelectableZoneAf(String) on Parameters.
     */
    private static boolean SET_ZONE_SUPPORT = false;
    private static boolean SET_ZONE_CHECKED = false;
    private static Method METHOD_SET_ZONE = null;

    /**
     * Cache for getSupportedFaceDetectionModes, filled by the probe named getSupportFaceDetection.
     */
    private static boolean QUERY_FACE_DETECTION_MODE_SUPPORT = false;
    private static boolean QUERY_FACE_DETECTION_MODE_CHECKED = false;
    private static Method METHOD_QUERY_FACE_DETECTION_MODE = null;

    /**
     * Cache for setFaceDetectionMode(String) on Parameters.
     */
    private static boolean SET_FACE_DETECTION_SUPPORT = false;
    private static boolean SET_FACE_DETECTION_CHECKED = false;
    private static Method METHOD_SET_FACE_DETECTION = null;

    /**
     * Cache for getSupportedSmileDetectionModes on Parameters.
     */
    private static boolean QUERY_SMILE_DETECTION_MODE_SUPPORT = false;
    private static boolean QUERY_SMILE_DETECTION_MODE_CHECKED = false;
    private static Method METHOD_QUERY_SMILE_DETECTION_MODE = null;

    /**
     * Cache for setSmileDetectionMode(String) on Parameters.
     */
    private static boolean SET_SMILE_DETECTION_SUPPORT = false;
    private static boolean SET_SMILE_DETECTION_CHECKED = false;
    private static Method METHOD_SET_SMILE_DETECTION = null;

    /**
     * Cache for getSmileDetectionMode on Parameters; its wrapper defaults to "".
     */
    private static boolean GET_SMILE_DETECTION_SUPPORT = false;
    private static boolean GET_SMILE_DETECTION_CHECKED = false;
    private static Method METHOD_GET_SMILE_DETECTION = null;

    /**
     * Cache for getSupportedBlinkDetectionModes on Parameters.
     */
    private static boolean QUERY_BLINK_DETECTION_MODE_SUPPORT = false;
    private static boolean QUERY_BLINK_DETECTION_MODE_CHECKED = false;
    private static Method METHOD_QUERY_BLINK_DETECTION_MODE = null;

    /**
     * Cache for setBlinkDetectionMode(String) on Parameters.
     */
    private static boolean SET_BLINK_DETECTION_SUPPORT = false;
    private static boolean SET_BLINK_DETECTION_CHECKED = false;
    private static Method METHOD_SET_BLINK_DETECTION = null;

    /**
     * Cache for getBlinkDetectionMode on Parameters; its wrapper defaults to "".
     */
    private static boolean GET_BLINK_DETECTION_SUPPORT = false;
    private static boolean GET_BLINK_DETECTION_CHECKED = false;
    private static Method METHOD_GET_BLINK_DETECTION = null;

    /**
     * Cache for getSupportedHDRModes on Parameters.
     */
    private static boolean QUERY_HDR_MODE_SUPPORT = false;
    private static boolean QUERY_HDR_MODE_CHECKED = false;
    private static Method METHOD_QUERY_HDR_MODE = null;

    /**
     * Cache for setHDRMode(String). When this stays false, setHDRMode switches the scene mode
     * instead of doing nothing.
     */
    private static boolean SET_HDR_MODE_SUPPORT = false;
    private static boolean SET_HDR_MODE_CHECKED = false;
    private static Method METHOD_SET_HDR_MODE = null;

    /**
     * Cache for getHDRMode on Parameters; its wrapper defaults to "".
     */
    private static boolean GET_HDR_MODE_SUPPORT = false;
    private static boolean GET_HDR_MODE_CHECKED = false;
    private static Method METHOD_GET_HDR_MODE = null;

    /**
     * Cache for getSupportedColorEffects on Parameters; its wrapper returns null when it is
     * absent.
     */
    private static boolean QUERY_COLOR_EFFECT_SUPPORT = false;
    private static boolean QUERY_COLOR_EFFECT_CHECKED = false;
    private static Method METHOD_QUERY_COLOR_EFFECT = null;

    /**
     * Cache for setColorEffect(String) on Parameters.
     */
    private static boolean SET_COLOR_EFFECT_SUPPORT = false;
    private static boolean SET_COLOR_EFFECT_CHECKED = false;
    private static Method METHOD_SET_COLOR_EFFECT = null;

    /**
     * Cache for getColorEffect on Parameters; its wrapper defaults to "".
     */
    private static boolean GET_COLOR_EFFECT_SUPPORT = false;
    private static boolean GET_COLOR_EFFECT_CHECKED = false;
    private static Method METHOD_GET_COLOR_EFFECT = null;

    /**
     * Cache for getMaxSharpness; its wrapper returns 0 when the method is absent.
     */
    private static boolean GET_MAX_SHARPNESS_SUPPORT = false;
    private static boolean GET_MAX_SHARPNESS_CHECKED = false;
    private static Method METHOD_GET_MAX_SHARPNESS = null;

    /**
     * Cache for setSharpness(int) on Parameters.
     */
    private static boolean SET_SHARPNESS_SUPPORT = false;
    private static boolean SET_SHARPNESS_CHECKED = false;
    private static Method METHOD_SET_SHARPNESS = null;

    /**
     * Cache for getSharpness; this handle is named without the METHOD_ prefix, unlike most handles
     * here.
     */
    private static boolean GET_SHARPNESS_SUPPORT = false;
    private static boolean GET_SHARPNESS_CHECKED = false;
    private static Method GET_SHARPNESS = null;

    /**
     * Cache for getMaxContrast; its wrapper returns 0 when the method is absent.
     */
    private static boolean GET_MAX_CONTRAST_SUPPORT = false;
    private static boolean GET_MAX_CONTRAST_CHECKED = false;
    private static Method METHOD_GET_MAX_CONTRAST = null;

    /**
     * Cache for setContrast(int) on Parameters.
     */
    private static boolean SET_CONTRAST_SUPPORT = false;
    private static boolean SET_CONTRAST_CHECKED = false;
    private static Method METHOD_SET_CONTRAST = null;

    /**
     * Cache for getContrast; like the sharpness getter, its handle is named without the METHOD_
     * prefix.
     */
    private static boolean GET_CONTRAST_SUPPORT = false;
    private static boolean GET_CONTRAST_CHECKED = false;
    private static Method GET_CONTRAST = null;

    /**
     * Cache for getMaxSaturation, filled by isSupportGetMaxSatuation.
     */
    private static boolean GET_MAX_SATURATION_SUPPORT = false;
    private static boolean GET_MAX_SATURATION_CHECKED = false;
    private static Method METHOD_GET_MAX_SATURATION = null;

    /**
     * Cache for setSaturation(int); the SATUATION spelling in these names is used by the probe and
     * the wrapper alike.
     */
    private static boolean SET_SATUATION_SUPPORT = false;
    private static boolean SET_SATUATION_CHECKED = false;
    private static Method METHOD_SET_SATUATION = null;

    /**
     * Cache for getSaturation; its handle is named without the METHOD_ prefix.
     */
    private static boolean GET_SATURATION_SUPPORT = false;
    private static boolean GET_SATURATION_CHECKED = false;
    private static Method GET_SATURATION = null;

    /**
     * Cache for getMaxBrightness; its wrapper returns 0 when the method is absent.
     */
    private static boolean GET_MAX_BRIGHTNESS_SUPPORT = false;
    private static boolean GET_MAX_BRIGHTNESS_CHECKED = false;
    private static Method METHOD_GET_MAX_BRIGHTNESS = null;

    /**
     * Cache for setBrightness(int) on Parameters.
     */
    private static boolean SET_BRIGHTNESS_SUPPORT = false;
    private static boolean SET_BRIGHTNESS_CHECKED = false;
    private static Method METHOD_SET_BRIGHTNESS = null;

    /**
     * Cache for getBrightness. Unlike the sharpness, contrast and saturation getters, this handle
     * keeps the METHOD_ prefix.
     */
    private static boolean GET_BRIGHTNESS_SUPPORT = false;
    private static boolean GET_BRIGHTNESS_CHECKED = false;
    private static Method METHOD_GET_BRIGHTNESS = null;

    /**
     * Cache for getSupportedDenoiseModes, filled by isSupportDenoise.
     */
    private static boolean QUERY_DENOISE_MODE_SUPPORT = false;
    private static boolean QUERY_DENOISE_MODE_CHECKED = false;
    private static Method METHOD_QUERY_DENOISE_MODE = null;

    /**
     * Cache for setDenoise(String) on Parameters.
     */
    private static boolean SET_DENOISE_SUPPORT = false;
    private static boolean SET_DENOISE_CHECKED = false;
    private static Method METHOD_SET_DENOISE = null;

    /**
     * Cache for getSupportedTouchAfAec on Parameters.
     */
    private static boolean QUERY_TOUCHAFAEC_SUPPORT = false;
    private static boolean QUERY_TOUCHAFAEC_CHECKED = false;
    private static Method METHOD_QUERY_TOUCHAFAEC_MODE = null;

    /**
     * Cache for setTouchAfAec(String) on Parameters.
     */
    private static boolean SET_TOUCHAFAEC_SUPPORT = false;
    private static boolean SET_TOUCHAFAEC_CHECKED = false;
    private static Method METHOD_SET_TOUCHAFAEC = null;

    /**
     * Cache for a static TOUCH_AF_AEC_ON field on Parameters, whose String value
     * getTouchAfAecOnName returns.
     */
    private static boolean TOUCH_AF_AEC_ON_SUPPORT = false;
    private static boolean TOUCH_AF_AEC_ON_CHECKED = false;
    private static Field FIELD_TOUCH_AF_AEC_ON = null;

    /**
     * Cache for getTouchAfAec on Parameters; its wrapper defaults to "".
     */
    private static boolean GET_TOUCHAFAEC_SUPPORT = false;
    private static boolean GET_TOUCHAFAEC_CHECKED = false;
    private static Method METHOD_GET_TOUCHAFAEC = null;

    /**
     * Cache for a declared int field named smile on Camera.Face, read directly by getFaceSmile;
     * the FILED spelling is the field's own name.
     */
    private static boolean FACE_GET_SMILE_SUPPORT = false;
    private static boolean FACE_GET_SMILE_CHECKED = false;
    private static Field FILED_FACE_SMILE = null;

    /**
     * Cache for a declared int field named blink on Camera.Face, read directly by getFaceBlink.
     */
    private static boolean FACE_GET_BLINK_SUPPORT = false;
    private static boolean FACE_GET_BLINK_CHECKED = false;
    private static Field FILED_FACE_BLINK = null;

    /**
     * Cache for getSupportedSkinToneEnhancementModes on Parameters.
     */
    private static boolean METHOD_QUERY_SKINTONEENHANCEMENT_SUPPORTED = false;
    private static boolean METHOD_QUERY_SKINTONEENHANCEMENT_CHECKED = false;
    private static Method METHOD_QUERY_SKINTONEENHANCEMENT_MODES = null;

    /**
     * Cache for sendHistogramData with no arguments, looked up on Camera rather than on
     * Parameters.
     */
    private static boolean SEND_HISTOGRAM_DATA_SUPPORT = false;
    private static boolean SEND_HISTOGRAM_DATA_CHECKED = false;
    private static Method METHOD_SEND_HISTOGRAM_DATA = null;

    /**
     * Second cache for getISOValue, used by getISOValue, which defaults to null where getIso
     * defaults to "".
     */
    private static boolean GET_ISOVALUE_SUPPORT = false;
    private static boolean GET_ISOVALUE_CHECKED = false;
    private static Method GET_ISOVALUE = null;

    /**
     * Cache for getSupportedVideoHighFrameRateModes on Parameters; its probe is private.
     */
    private static boolean GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_SUPPORT = false;
    private static boolean GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES_CHECKED = false;
    private static Method METHOD_GET_SUPPORTED_VIDEO_HIGH_FRAMERATE_MODES = null;

    /**
     * Cache for the Parameters method isPowerModeSupported, itself a capability query whose
     * Boolean answer the public wrapper returns.
     */
    private static boolean IS_POWERMODESUPPORT = false;
    private static boolean IS_POWERMODECHECKED = false;
    private static Method METHOD_IS_POWERMODE = null;

    /**
     * Cache for the QUALITY_FWVGA constant on CamcorderProfile; its getter returns -1 while the
     * handle is null.
     */
    private static boolean QUALITY_FWVGA_SUPPORT = false;
    private static boolean QUALITY_FWVGA_CHECKED = false;
    private static Field FIELD_QUALITY_FWVGA = null;

    /**
     * Cache for the QUALITY_WVGA constant on CamcorderProfile, with -1 as the getter's value when
     * absent.
     */
    private static boolean QUALITY_WVGA_SUPPORT = false;
    private static boolean QUALITY_WVGA_CHECKED = false;
    private static Field FIELD_QUALITY_WVGA = null;

    /**
     * Cache for the QUALITY_VGA constant on CamcorderProfile, with -1 as the getter's value when
     * absent.
     */
    private static boolean QUALITY_VGA_SUPPORT = false;
    private static boolean QUALITY_VGA_CHECKED = false;
    private static Field FIELD_QUALITY_VGA = null;

    /**
     * Cache for the QUALITY_WQVGA constant on CamcorderProfile, with -1 as the getter's value when
     * absent.
     */
    private static boolean QUALITY_WQVGA_SUPPORT = false;
    private static boolean QUALITY_WQVGA_CHECKED = false;
    private static Field FIELD_QUALITY_WQVGA = null;

    /**
     * Cache for the QUALITY_QVGA constant on CamcorderProfile, with -1 as the getter's value when
     * absent.
     */
    private static boolean QUALITY_QVGA_SUPPORT = false;
    private static boolean QUALITY_QVGA_CHECKED = false;
    private static Field FIELD_QUALITY_QVGA = null;

    /**
     * Cache for the QCELP constant on MediaRecorder.AudioEncoder; its getter returns -1 when the
     * constant is absent.
     */
    private static boolean AUDIO_ENCODER_QCELP_SUPPORT = false;
    private static boolean AUDIO_ENCODER_QCELP_CHECKED = false;
    private static Field FIELD_AUDIO_ENCODER_QCELP = null;

    /**
     * Cache for the EVRC constant on MediaRecorder.AudioEncoder, with -1 as the getter's value
     * when absent.
     */
    private static boolean AUDIO_ENCODER_EVRC_SUPPORT = false;
    private static boolean AUDIO_ENCODER_EVRC_CHECKED = false;
    private static Field FIELD_AUDIO_ENCODER_EVRC = null;

    /**
     * Cache for the AAC_PLUS constant on MediaRecorder.AudioEncoder, with -1 as the getter's value
     * when absent.
     */
    private static boolean AUDIO_ENCODER_AAC_PLUS_SUPPORT = false;
    private static boolean AUDIO_ENCODER_AAC_PLUS_CHECKED = false;
    private static Field FIELD_AUDIO_ENCODER_AAC_PLUS = null;

    /**
     * Cache for the EAAC_PLUS constant on MediaRecorder.AudioEncoder, with -1 as the getter's
     * value when absent.
     */
    private static boolean AUDIO_ENCODER_EAAC_PLUS_SUPPORT = false;
    private static boolean AUDIO_ENCODER_EAAC_PLUS_CHECKED = false;
    private static Field FIELD_AUDIO_ENCODER_EAAC_PLUS = null;

    // /////////////////////////////////////////////////////////////////////////////////////////getPowerMode
    private static boolean GET_POWERMODE_SUPPORT = false;
    private static boolean GET_POWERMODE_CHECKED = false;
    private static Method METHOD_GET_POWERMODE = null;

    // /////////////////////////////////////////////////////////////////////////////////////////setPowerMode
    private static boolean SET_POWERMODE_SUPPORT = false;
    private static boolean SET_POWERMODE_CHECKED = false;
    private static Method METHOD_SET_POWERMODE = null;

    // /////////////////////////////////////////////////////////////////////////////////////////getVideoHighFrameRate
    private static boolean GET_VIDEO_HIGH_FRAMERATE_SUPPORT = false;
    private static boolean GET_VIDEO_HIGH_FRAMERATE_CHECKED = false;
    private static Method METHOD_GET_VIDEO_HIGH_FRAMERATE = null;

    // /////////////////////////////////////////////////////////////////////////////////////////getSupportedHfrSizes
    private static boolean GET_SUPPORT_HDF_SIZES_SUPPORT = false;
    private static boolean GET_SUPPORT_HDF_SIZES_CHECKED = false;
    private static Method METHOD_GET_SUPPORT_HDF_SIZES = null;

    // /////////////////////////////////////////////////////////////////////////////////////////setVideoHighFrameRate
    private static boolean SET_VIDEO_HIGH_FRAMERATE_SUPPORT = false;
    private static boolean SET_VIDEO_HIGH_FRAMERATE_CHECKED = false;
    private static Method METHOD_SET_VIDEO_HIGH_FRAMERATE = null;

    /**
     * Cache for getSupportedBurstSnapshotNums on Parameters; its wrapper returns null when this
     * stays false.
     */
    private static boolean QUERY_BURST_SNAPSHOT_SUPPORT = false;
    private static boolean QUERY_BURST_SNAPSHOT_CHECKED = false;
    private static Method METHOD_QUERY_BURST_SNAPSHOT_NUMS = null;

    /**
     * Cache for startBurstModeSnapshot(int), looked up on Parameters even though its stop
     * counterpart lives on Camera.
     */
    private static boolean START_BURSTMODE_SNAPSHOT_SUPPORT = false;
    private static boolean START_BURSTMODE_SNAPSHOT_CHECKED = false;
    private static Method METHOD_START_BURSTMODE_SNAPSHOT = null;

    /**
     * Cache for stopBurstModeSnapshot with no arguments, looked up on Camera, so start and stop
     * act on different receivers.
     */
    private static boolean STOP_BURSTMODE_SNAPSHOT_SUPPORT = false;
    private static boolean STOP_BURSTMODE_SNAPSHOT_CHECKED = false;
    private static Method METHOD_STOP_BURSTMODE_SNAPSHOT = null;

    /**
     * Cache for the Parameters method setShotMode(boolean), which setNvBurstMode calls; the
     * looked-up name differs from the wrapper's name.
     */
    private static boolean SET_NV_BURSTMODE_SUPPORT = false;
    private static boolean SET_NV_BURSTMODE_CHECKED = false;
    private static Method METHOD_SET_NV_BURSTMODE = null;

    /**
     * Cache for isShot2ShotMode on Parameters; its wrapper returns false when it is absent.
     */
    private static boolean IS_NV_SHOT2SHOT_MODE_SUPPORT = false;
    private static boolean IS_NV_SHOT2SHOT_MODE_CHECKED = false;
    private static Method METHOD_IS_NV_SHOT2SHOT_MODE = null;

    /**
     * Cache for enableShutterSound(boolean) on Camera.
     */
    private static boolean ENABLE_SHUTTER_SOUND_SUPPORT = false;
    private static boolean ENABLE_SHUTTER_SOUND_CHECKED = false;
    private static Method METHOD_ENABLE_SHUTTER_SOUND = null;

    /**
     * Cache for getSmileDegree on Camera.Face; its wrapper returns 0 when absent.
     */
    private static boolean GET_SMILE_DEGREE_SUPPORT = false;
    private static boolean GET_SMILE_DEGREE_CHECKED = false;
    private static Method METHOD_GET_SMILE_DEGREE = null;

    /**
     * Cache for getBlinkDetected on Camera.Face; its probe is private and its wrapper returns 0
     * when absent.
     */
    private static boolean GET_BLINK_DETECTED_SUPPORT = false;
    private static boolean GET_BLINK_DETECTED_CHECKED = false;
    private static Method METHOD_GET_BLINK_DETECTED = null;

    // auto-focus move callback
    private static boolean SET_FOCUS_MOVE_CALLBACK_SUPPORT = false;
    private static boolean SET_FOCUS_MOVE_CALLBACK_CHECKED = false;
    private static Method METHOD_SET_FOCUS_MOVE_CALLBACK = null;

    // pause a mediaRecorder
    private static boolean PAUSE_RECORDING_SUPPORT = false;
    private static boolean PAUSE_RECORDING_CHECKED = false;
    private static Method METHOD_PAUSE_RECORDING = null;

    // resume a mediaRecorder
    private static boolean RESUME_RECORDING_SUPPORT = false;
    private static boolean RESUME_RECORDING_CHECKED = false;
    private static Method METHOD_RESUME_RECORDING = null;

    /**
     * Cache for setStabilization(String) on Parameters; its probe is private.
     */
    private static boolean SET_STABILIZATION_SUPPORT = false;
    private static boolean SET_STABILIZATION_CHECKED = false;
    private static Method METHOD_SET_STABILIZATION = null;

    /**
     * Cache for setNSLNumBuffers(int) on Parameters.
     */
    private static boolean SET_NSL_NUM_BUFFERS_SUPPORT = false;
    private static boolean SET_NSL_NUM_BUFFERS_CHECKED = false;
    ///set_nsl_num_buffers
    private static Method METHOD_SET_NSL_NUM_BUFFERS = null;

    /**
     * Cache for setBurstCount(int) on Parameters, separate from the burst snapshot number setter
     * above.
     */
    private static boolean SET_BURST_COUNT_SUPPORT = false;
    private static boolean SET_BURST_COUNT_CHECKED = false;
    private static Method METHOD_SET_BURST_COUNT = null;

    /**
     * Cache for the skip-count wrapper, whose probe actually looks up setNSLBurstCount(int) on
     * Parameters.
     */
    private static boolean SET_NSL_SKIP_COUNT_SUPPORT = false;
    private static boolean SET_NSL_SKIP_COUNT_CHECKED = false;
    private static Method METHOD_SET_NSL_SKIP_COUNT = null;

    /**
     * Cache for StorageManager.getVolumeState(String), used by getVolumeState and, through it, by
     * both mounted checks.
     */
    private static boolean GET_VOLUME_STATE_SUPPORT = false;
    private static boolean GET_VOLUME_STATE_CHECKED = false;
    private static Method METHOD_GET_VOLUME_STATE = null;

    /**
     * Cache for StorageManager.getVolumeList; every storage path helper and mounted check goes
     * through this one lookup.
     */
    private static Method METHOD_GET_VOLUME_LIST = null;
    private static boolean GET_VOLUME_LIST_CHECKED = false;
    private static boolean GET_VOLUME_LIST_SUPPORT = false;

    /**
     * Cache for a static SAVE_LOCATION field on Settings.System; its String value names the
     * setting that getLocationSetting reads.
     */
    private static boolean SAVE_LOCATION_SETTING_SUPPORTED = false;
    private static boolean SAVE_LOCATION_SETTING_CHECKED = false;
    private static Field FIELD_SAVE_LOCATION = null;

    // Solid mode
    private static boolean SET_ZTE_PHOTO_SOLID_MODE_SUPPORT = false;
    private static boolean SET_ZTE_PHOTO_SOLID_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_PHOTO_SOLID_MODE = null;

    /**
     * Cache for the no-argument photo solid-mode getter on Parameters; its wrapper returns null
     * when absent.
     */
    private static boolean GET_ZTE_PHOTO_SOLID_MODE_SUPPORT = false;
    private static boolean GET_ZTE_PHOTO_SOLID_MODE_CHECKED = false;
    private static Method METHOD_GET_ZTE_PHOTO_SOLID_MODE = null;

    /**
     * Cache for the supported photo solid-mode list query on Parameters.
     */
    private static boolean GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_SUPPORT = false;
    private static boolean GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_CHECKED = false;
    private static Method METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES = null;

    /**
     * Cache for the movie solid-mode setter taking a String on Parameters.
     */
    private static boolean SET_ZTE_MOVIE_SOLID_MODE_SUPPORT = false;
    private static boolean SET_ZTE_MOVIE_SOLID_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_MOVIE_SOLID_MODE = null;

    // Cached reflection state for further optional features.
    private static boolean GET_ZTE_MOVIE_SOLID_MODE_SUPPORT = false;
    private static boolean GET_ZTE_MOVIE_SOLID_MODE_CHECKED = false;
    private static Method METHOD_GET_ZTE_MOVIE_SOLID_MODE = null;
    /**
     * Cache for the supported movie solid-mode list query on Parameters.
     */
    private static boolean GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_SUPPORT = false;
    private static boolean GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_CHECKED = false;
    private static Method METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES = null;
    /**
     * Cache for getFlashState with no arguments, looked up on Camera; the doubled GET in the names
     * is used as it stands.
     */
    private static boolean GET_GET_FLASH_STATE_SUPPORT = false;
    private static boolean GET_GET_FLASH_STATE_CHECKED = false;
    private static Method METHOD_GET_GET_FLASH_STATE = null;
    /**
     * Cache for setSceneMode(String) on Parameters; the HDR fallback above writes the scene key
     * directly and does not use this trio.
     */
    private static boolean SET_SCENE_MODE_SUPPORT = false;
    private static boolean SET_SCENE_MODE_CHECKED = false;
    private static Method METHOD_SET_SCENE_MODE = null;
    /**
     * Cache for controlCommand(int, int) on Camera.
     */
    private static boolean CONTROL_COMMAND_SUPPORT = false;
    private static boolean CONTROL_COMMAND_CHECKED = false;
    private static Method METHOD_CONTROL_COMMAND = null;
    /**
     * Cache for the smart-select mode setter taking a String on Parameters.
     */
    private static boolean SET_ZTE_SMARTSELECT_MODE_SUPPORT = false;
    private static boolean SET_ZTE_SMARTSELECT_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_SMARTSELECT_MODE = null;
    /**
     * Cache for the smart-select maximum-number setter taking an int on Parameters.
     */
    private static boolean SET_ZTE_SMARTSELECT_MAXNUM_SUPPORT = false;
    private static boolean SET_ZTE_SMARTSELECT_MAXNUM_CHECKED = false;
    private static Method METHOD_SET_ZTE_SMARTSELECT_MAXNUM = null;
    /**
     * Cache for the skin-beautify mode setter taking a String on Parameters.
     */
    private static boolean SET_ZTE_SKINBEAUTIFY_MODE_SUPPORT = false;
    private static boolean SET_ZTE_SKINBEAUTIFY_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_SKINBEAUTIFY_MODE = null;
    /**
     * Cache for the skin-beautify level wrapper, whose probe looks up a smooth-level setter taking
     * an int.
     */
    private static boolean SET_ZTE_SKINBEAUTIFY_LEVEL_SUPPORT = false;
    private static boolean SET_ZTE_SKINBEAUTIFY_LEVEL_CHECKED = false;
    private static Method METHOD_SET_ZTE_SKINBEAUTIFY_LEVEL = null;
    /**
     * Cache for the automatic low-light setter taking a String on Parameters.
     */
    private static boolean SET_ZTE_AUTO_LOWLIGHT_MODE_SUPPORT = false;
    private static boolean SET_ZTE_AUTO_LOWLIGHT_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_AUTO_LOWLIGHT_MODE = null;
    /**
     * Cache for the manual focus setter taking an int on Parameters.
     */
    private static boolean SET_ZTE_MANUAL_FOCUS_SUPPORT = false;
    private static boolean SET_ZTE_MANUAL_FOCUS_CHECKED = false;
    private static Method METHOD_SET_ZTE_MANUAL_FOCUS = null;
    /**
     * Cache for the maximum manual focus getter on Parameters; its wrapper returns 0 when absent.
     */
    private static boolean GET_MAX_ZTE_MANUAL_FOCUS_SUPPORT = false;
    private static boolean GET_MAX_ZTE_MANUAL_FOCUS_CHECKED = false;
    private static Method METHOD_GET_MAX_ZTE_MANUAL_FOCUS = null;
    /**
     * Cache for the current manual focus getter on Parameters; its wrapper returns 0 when absent.
     */
    private static boolean GET_ZTE_MANUAL_FOCUS_SUPPORT = false;
    private static boolean GET_ZTE_MANUAL_FOCUS_CHECKED = false;
    private static Method METHOD_GET_ZTE_MANUAL_FOCUS = null;
    /**
     * Cache for the minimum manual white-balance getter on Parameters.
     */
    private static boolean GET_MIN_ZTE_MANUAL_AWB_SUPPORT = false;
    private static boolean GET_MIN_ZTE_MANUAL_AWB_CHECKED = false;
    private static Method METHOD_GET_MIN_ZTE_MANUAL_AWB = null;
    /**
     * Cache for the maximum manual white-balance getter on Parameters.
     */
    private static boolean GET_MAX_ZTE_MANUAL_AWB_SUPPORT = false;
    private static boolean GET_MAX_ZTE_MANUAL_AWB_CHECKED = false;
    private static Method METHOD_GET_MAX_ZTE_MANUAL_AWB = null;
    /**
     * Cache for the manual white-balance setter taking an int on Parameters.
     */
    private static boolean SET_ZTE_MANUAL_AWB_SUPPORT = false;
    private static boolean SET_ZTE_MANUAL_AWB_CHECKED = false;
    private static Method METHOD_SET_ZTE_MANUAL_AWB = null;
    /**
     * The focus-position trios list the handle before its flags, but probe and wrapper use them in
     * the same way as every other trio.
     */
    private static Method METHOD_GET_MIN_FOCUS_POS_INDEX = null;
    private static boolean METHOD_GET_MIN_FOCUS_POS_INDEX_SUPPORTED = false;
    private static boolean METHOD_GET_MIN_FOCUS_POS_INDEX_CHECKED = false;
    private static Method METHOD_GET_MAX_FOCUS_POS_INDEX = null;
    private static boolean METHOD_GET_MAX_FOCUS_POS_INDEX_SUPPORTED = false;
    private static boolean METHOD_GET_MAX_FOCUS_POS_INDEX_CHECKED = false;
    private static Method METHOD_SET_FOCUS_POS = null;
    private static boolean METHOD_SET_FOCUS_POS_SUPPORTED = false;
    private static boolean METHOD_SET_FOCUS_POS_CHECKED = false;
    /**
     * Flags for FIELD_SMILE_DETECT, declared apart from their handle near the top of the class.
     */
    private static boolean SMILE_DETECT_SUPPORT = false;
    private static boolean SMILE_DETECT_CHECKED = false;
    /**
     * Flags for FIELD_SKIN_BEAUTIFY, declared apart from their handle near the top of the class.
     */
    private static boolean SKIN_BEAUTIFY_SUPPORT = false;
    private static boolean SKIN_BEAUTIFY_CHECKED = false;
    /**
     * Flags for FIELD_VIDEO_HFR, declared apart from their handle.
     */
    private static boolean VIDEO_HFR_SUPPORT = false;
    private static boolean VIDEO_HFR_CHECKED = false;
    /**
     * Flags for FIELD_VIDEO_HDR, declared apart from their handle.
     */
    private static boolean VIDEO_HDR_SUPPORT = false;
    private static boolean VIDEO_HDR_CHECKED = false;
    /**
     * One flag pair covers two handles: the sports-mode setter and getter are resolved by the same
     * probe, and the getter has no flags of its own.
     */
    private static boolean SET_ZTE_SPORTS_MODE_SUPPORT = false;
    private static boolean SET_ZTE_SPORTS_MODE_CHECKED = false;
    private static Method METHOD_SET_ZTE_SPORTS_MODE = null;
    private static Method METHOD_GET_ZTE_SPORTS_MODE = null;

    /**
     * Cache for getCameraMode on Parameters, the read side of setCameraMode; its wrapper returns
     * null when absent.
     */
    private static boolean GET_CAMERA_MODE_SUPPORT = false;
    private static boolean GET_CAMERA_MODE_CHECKED = false;
    private static Method METHOD_GET_CAMERA_MODE = null;

    /**
     * Cache for getZSLMode on Parameters; this is a different member from the ZSL constant on
     * CameraInfo cached above.
     */
    private static boolean GET_ZSL_MODE_SUPPORT = false;
    private static boolean GET_ZSL_MODE_CHECKED = false;
    private static Method METHOD_GET_ZSL_MODE = null;

    /**
     * Cache for setZSLMode(String) on Parameters.
     */
    private static boolean SET_ZSL_MODE_SUPPORT = false;
    private static boolean SET_ZSL_MODE_CHECKED = false;
    private static Method METHOD_SET_ZSL_MODE = null;

    /**
     * Cache for getWBMinCCT on Parameters; its wrapper returns the value as a String.
     */
    private static boolean GET_WB_MIN_CCT_SUPPORT = false;
    private static boolean GET_WB_MIN_CCT_CHECKED = false;
    private static Method METHOD_GET_WB_MIN_CCT = null;

    /**
     * Cache for getMaxWBCCT on Parameters, also returned as a String.
     */
    private static boolean GET_MAX_WB_CCT_SUPPORT = false;
    private static boolean GET_MAX_WB_CCT_CHECKED = false;
    private static Method METHOD_GET_MAX_WB_CCT = null;

    /**
     * Cache for setWBManualCCT(int); its wrapper is the only one here that takes a typed
     * Camera.Parameters instead of an Object.
     */
    private static boolean SET_WB_MANUAL_CCT_SUPPORT = false;
    private static boolean SET_WB_MANUAL_CCT_CHECKED = false;
    private static Method METHOD_SET_WB_MANUAL_CCT = null;

    /**
     * Resolves the ZSL constant on Camera.CameraInfo with getDeclaredField, which finds fields of
     * any access but only those declared on that class itself, not inherited ones. The first call
     * records the outcome, and later calls return the cached flag without touching reflection.
     */
    public static boolean isCameraSupportZSLMode() {
        if (CAMERA_SUPPORT_ZSL_MODE_CHECKED) {
            return CAMERA_SUPPORT_ZSL_MODE;
        }
        try {
            FIELD_CAMERA_SUPPORT_MODE_ZSL = Camera.CameraInfo.class.getDeclaredField("CAMERA_SUPPORT_MODE_ZSL");
            if (FIELD_CAMERA_SUPPORT_MODE_ZSL != null && !FIELD_CAMERA_SUPPORT_MODE_ZSL.isAccessible()) {
                // setAccessible(true) lets getCameraZSLMode read the field even where it is not
                // public; the isAccessible test only avoids a repeated call.
                FIELD_CAMERA_SUPPORT_MODE_ZSL.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            // Clearing the handle after a failed lookup keeps the null test below as the single
            // rule for whether the constant is supported.
            FIELD_CAMERA_SUPPORT_MODE_ZSL = null;
        }
        // The checked flag is set even on a miss, so a device without the field answers false from
        // now on without another lookup.
        CAMERA_SUPPORT_ZSL_MODE_CHECKED = true;
        CAMERA_SUPPORT_ZSL_MODE = FIELD_CAMERA_SUPPORT_MODE_ZSL != null;
        return CAMERA_SUPPORT_ZSL_MODE;
    }

    /**
     * Reads the integer value of the ZSL constant through the cached field, or returns -1 when the
     * field is absent or reading it fails.
     */
    public static int getCameraZSLMode() {
        int zsl = -1;
        if (isCameraSupportZSLMode()) {
            try {
                // For a static field getInt ignores its object argument, so passing the Class
                // object works. Were the field an instance field, the call would throw
                // IllegalArgumentException, which is caught and leaves -1.
                zsl = FIELD_CAMERA_SUPPORT_MODE_ZSL.getInt(Camera.CameraInfo.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return zsl;
    }

    /**
     * Probes Camera.Parameters for a public no-argument getZSLMode through getMethod, which also
     * finds public methods inherited from superclasses.
     */
    public static boolean isSupportGetZSLMode() {
        if (GET_ZSL_MODE_CHECKED) {
            return GET_ZSL_MODE_SUPPORT;
        }
        try {
            METHOD_GET_ZSL_MODE = Camera.Parameters.class.getMethod("getZSLMode");
            if (METHOD_GET_ZSL_MODE != null && !METHOD_GET_ZSL_MODE.isAccessible()) {
                METHOD_GET_ZSL_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // The handle is assigned before the flags, so SUPPORT always matches whether the lookup
        // found a method.
        GET_ZSL_MODE_CHECKED = true;
        GET_ZSL_MODE_SUPPORT = METHOD_GET_ZSL_MODE != null;
        return GET_ZSL_MODE_SUPPORT;
    }

    /**
     * Returns null when getZSLMode is absent or its call fails.
     */
    public static String getZSLMode(Object parameters) {
        String ret = null;
        if (isSupportGetZSLMode()) {
            try {
                // The String cast is not covered by the catch blocks; a method returning another
                // type would raise ClassCastException to the caller.
                ret = (String) METHOD_GET_ZSL_MODE.invoke(parameters);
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
     * Probes for setZSLMode taking exactly one String; a same-named method with other parameter
     * types does not match and leaves support false.
     */
    public static boolean isSupportSetZSLMode() {
        if (SET_ZSL_MODE_CHECKED) {
            return SET_ZSL_MODE_SUPPORT;
        }
        try {
            METHOD_SET_ZSL_MODE = Camera.Parameters.class.getMethod("setZSLMode", String.class);
            if (METHOD_SET_ZSL_MODE != null && !METHOD_SET_ZSL_MODE.isAccessible()) {
                METHOD_SET_ZSL_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_ZSL_MODE_CHECKED = true;
        SET_ZSL_MODE_SUPPORT = METHOD_SET_ZSL_MODE != null;
        return SET_ZSL_MODE_SUPPORT;
    }

    /**
     * Does nothing when setZSLMode is absent. A failing call is only printed.
     */
    public static void setZSLMode(Object parameters, String zsl) {
        if (isSupportSetZSLMode()) {
            try {
                // The mode string is passed through unchanged; nothing here checks it against the
                // values the camera supports.
                METHOD_SET_ZSL_MODE.invoke(parameters, zsl);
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
     * Private probe for the burst snapshot count setter taking a primitive int; only
     * setBurstModeSnapshotNum consults it.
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
     * Sets the burst snapshot count either through the reflective setter or, when that is absent,
     * by writing the raw key. Example without the setter: num 5 stores 5 under the key, and num 0
     * removes the key.
     */
    public static void setBurstModeSnapshotNum(Object parameters, int num) {
        if (isSetBurstModeSnapshotNumSupported()) {
            try {
                // When the setter exists the fallback below is skipped entirely, even if this
                // invocation fails and its exception is only printed.
                METHOD_SETBURSTMODESNAPSHOTNUM.invoke(parameters, num);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // The fallback requires parameters to be a Camera.Parameters instance; the cast is
            // unguarded, so any other type raises ClassCastException here.
            Camera.Parameters para = (Camera.Parameters) parameters;
            // Only positive counts are written; zero and negative counts remove the key, so the
            // parameter set no longer carries a burst value at all.
            if (num > 0) {
                para.set("snapshot-burst-num", num);
            } else {
                para.remove("snapshot-burst-num");
            }
            // This error-level log line follows every fallback write, whether the key was set or
            // removed.
            LogExt.e("ZTE_CAM_CameraFeatures", "setBurstModeSnapshotNum 002");
        }
    }

    /**
     * Looks up getCafRoiFlag on Camera.Face rather than on Parameters, so the wrapper's receiver
     * must be a Camera.Face instance.
     */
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
     * Returns the face's CAF ROI flag as an int, defaulting to 0 when the method is absent or the
     * call fails, so a real 0 and a failure look the same to callers.
     */
    public static int getCafRoiFlag(Object face) {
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

    /**
     * Probes Camera itself, not Camera.Parameters, for setLongPressReleased(boolean), so the
     * wrapper acts on the camera object directly.
     */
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
     * Unlike most setters here, an absent method is reported through LogExt at error level, and
     * because the else branch runs whenever the cached flag is false, the note repeats on every
     * call.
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

    /**
     * Probes Camera for a public no-argument completesmartselection; getMethod matches names
     * exactly, so the all-lowercase spelling must agree with the platform method.
     */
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
     * Invokes the method on the camera object with no arguments; when it is absent, logs a note at
     * error level on each call instead of throwing.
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

    /**
     * Caches whether Parameters exposes getSupportedHistogramModes with no arguments;
     * getSupportedHistogramModes below relies on this probe to set the handle first.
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
     * Returns the histogram mode list, or null when the query method is absent or fails. The
     * unchecked cast does not check element types, so a list of non-Strings would fail only when
     * an element is read as a String.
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

    /**
     * The lookup asks for setHistogramMode with an empty parameter list, so only a no-argument
     * overload counts as support; a version taking a mode value would not be found.
     */
    public static boolean isSupportSetHistogramModes() {
        if (METHOD_SET_HISTOGRAM_MODES_CHECKED) {
            return METHOD_SET_HISTOGRAM_MODES_SUPPORTED;
        }
        try {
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
     * Calls the no-argument histogram setter on the receiver; no mode value is passed, so nothing
     * here chooses which histogram mode applies.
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

    /**
     * Caches whether Parameters has setCameraMode(int); the explicit Class array is the same
     * lookup as passing int.class directly.
     */
    public static boolean isSupportSetCameraMode() {
        if (METHOD_SETCAMERAMODE_CHECKED) {
            return METHOD_SETCAMERAMODE_SUPPORT;
        }
        try {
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
     * The int mode is boxed for invoke, which unboxes it again for the primitive parameter. When
     * the setter is absent the call returns without any change or log.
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

    /**
     * Probes for a no-argument getCameraMode on Parameters, the read counterpart of setCameraMode.
     */
    public static boolean isSupportGetCameraMode() {
        if (GET_CAMERA_MODE_CHECKED) {
            return GET_CAMERA_MODE_SUPPORT;
        }
        try {
            METHOD_GET_CAMERA_MODE = Camera.Parameters.class.getMethod("getCameraMode");
            if (METHOD_GET_CAMERA_MODE != null && !METHOD_GET_CAMERA_MODE.isAccessible()) {
                METHOD_GET_CAMERA_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_CAMERA_MODE_CHECKED = true;
        GET_CAMERA_MODE_SUPPORT = METHOD_GET_CAMERA_MODE != null;
        return GET_CAMERA_MODE_SUPPORT;
    }

    /**
     * Returns null when getCameraMode is absent or its call fails.
     */
    public static String getCameraMode(Object parameters) {
        String ret = null;
        if (isSupportGetCameraMode()) {
            try {
                // The result is cast to String, so the found method must return a String; a
                // different return type throws ClassCastException out of this method.
                ret = (String) METHOD_GET_CAMERA_MODE.invoke(parameters);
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
     * Returns the String produced by an isInSecureSpaceMode method on Environment, or null when
     * there is none. Other methods here treat a non-null result both as a secure-space flag and,
     * for the internal storage path, as the path itself.
     */
    public static String isInSecureSpaceMode() {
        String method = null;
        try {
            // The class is loaded by name and its declared methods are scanned by name, so the
            // method is found regardless of its access or parameter list.
            Class<?> c1 = Class.forName("android.os.Environment");
            Method[] methods = c1.getDeclaredMethods();
            try {
                // Creating an instance needs a public no-argument constructor; without one
                // getConstructor throws NoSuchMethodException and the method returns null.
                Constructor<?> constructor = c1.getConstructor();
                try {
                    Object ob1 = constructor.newInstance();
                    // Every declared method with the matching name is invoked with no arguments.
                    // With several overloads the last result wins, and one that needs arguments
                    // throws IllegalArgumentException, which leaves the loop through the catch.
                    for (int i = 0; i < methods.length; i++) {
                        if(methods[i].getName().equals("isInSecureSpaceMode")) {
                            // The call goes through the new instance; for a static method the
                            // receiver is ignored, so the instance only matters for an instance
                            // method.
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
        // A null here can mean the method is absent, it returned null, or one of the reflective
        // steps failed; callers cannot tell these apart.
        return method;
    }

    /**
     * Separate cache for the non-ZSL constant on CameraInfo; it uses the same one-time lookup as
     * the ZSL probe but its own trio of statics.
     */
    public static boolean isNonZSLSupport() {
        if (MODE_NONZSL_CHECKED) {
            return MODE_NONZSL_SUPPORT;
        }
        try {
            FIELD_MODE_NONZSL = CameraInfo.class
                    .getDeclaredField("CAMERA_SUPPORT_MODE_NONZSL");
            if (FIELD_MODE_NONZSL != null && !FIELD_MODE_NONZSL.isAccessible()) {
                FIELD_MODE_NONZSL.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        MODE_NONZSL_CHECKED = true;
        // The ternary only turns the presence of the handle into a boolean and equals a plain null
        // comparison.
        MODE_NONZSL_SUPPORT = FIELD_MODE_NONZSL == null ? false : true;
        return MODE_NONZSL_SUPPORT;
    }
    
    /**
     * Reads the non-ZSL constant's int value, or -1 when the field is absent or unreadable, so a
     * stored -1 cannot be told apart from a failure.
     */
    public static int getNonZslMode() {
        int ret = -1;
        if (isNonZSLSupport()) {
            try {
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
     * Looks for Parameters.setAEBracket(String) once and caches whether it exists.
     */
    public static boolean isSetAEBracketSupport() {
        if (AEBRACKET_CHECKED) {
            return AEBRACKET_SUPPORT;
        }
        try {
            METHOD_SETAEBRACKET = Parameters.class.getMethod("setAEBracket",
                    String.class);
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
     * Forwards the bracket string unchanged; no format check happens here, and an absent setter
     * makes the call a silent no-op.
     */
    public static void setAEBracket(Object parameters, String ev) {
        if (isSetAEBracketSupport()) {
            try {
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
     * Looks up a static ISO_AUTO constant declared on Parameters itself; getDeclaredField does not
     * search superclasses.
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
     * Returns the constant's String value, or "" when the field is absent or unreadable. Its empty
     * default differs from getISOValue, which returns null.
     */
    public static String getIsoAutoName() {
        String ret = "";
        if (isIsoAutoSupport()) {
            try {
                // Passing the Class object is enough because Field.get ignores its target for
                // static fields.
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
     * Probes for getSupportedIsoValues with no arguments; the wrapper below spells ISO in capitals
     * but calls this method.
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
     * Returns the supported ISO values, or null when the query method is absent or fails, so
     * callers must test for null before iterating.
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
     * Caches whether Parameters has setISOValue taking a single String.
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
     * Returns false only when the setter is absent. An invocation that throws one of the caught
     * exceptions still reports true: for example, a rejected value that raises
     * InvocationTargetException prints the trace and returns true.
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
     * Probes getISOValue with its own flags; isGetISOValueSupport further down probes the same
     * method through a second, independent cache.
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
     * Returns the current ISO string, defaulting to "" when unsupported or on failure; getISOValue
     * reads the same method but defaults to null.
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
     * Probes for getSupportedRedeyeReductionModes; getMethod matches the capitalisation exactly,
     * so the lowercase eye in the name must agree with the platform method.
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
     * Returns the red-eye mode list, or null when the query is unavailable or the call fails.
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
     * Probes for setRedeyeReductionMode taking one String on Parameters.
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
     * Applies the red-eye mode string when the setter exists; otherwise nothing is changed and
     * nothing is logged.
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
     * Probes for getRedeyeReductionMode with no arguments on Parameters.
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
     * Returns the current red-eye mode, or "" when the getter is absent or fails.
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
     * Probes for getSupportedAutoExposure on Parameters and caches the answer for both
     * getSupportedAutoexposure and any direct callers.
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
     * Only reads the supported auto-exposure list, returning null when the query is unavailable or
     * fails; the local variable's name notwithstanding, nothing is set.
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
     * Probes for setAutoExposure taking one String on Parameters.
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
     * Passes the auto-exposure string to the setter; when it is absent the parameters stay as they
     * were.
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
     * Probes for getAutoExposure with no arguments on Parameters.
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
     * Returns the current auto-exposure string, or "" when the getter is absent or fails.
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
     * Probes for getSupportedSelectableZoneAf on Parameters and stores the handle in
     * METHOD_SELECTABLEZONE.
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
     * Returns the selectable focus zone list, or null when the query is unavailable or fails.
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
     * Probes for setSelectableZoneAf taking one String on Parameters.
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
     * Passes the zone string through unchanged; nothing checks it against
     * getSupportedSelectableZoneAf first.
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

    /**
     * Despite the get prefix, this is the probe for getSupportedFaceDetectionModes and returns
     * only whether that method exists.
     */
    public static boolean getSupportFaceDetection() {
        if (QUERY_FACE_DETECTION_MODE_CHECKED) {
            return QUERY_FACE_DETECTION_MODE_SUPPORT;
        }
        try {
            METHOD_QUERY_FACE_DETECTION_MODE = Camera.Parameters.class
                    .getMethod("getSupportedFaceDetectionModes");
            if ((METHOD_QUERY_FACE_DETECTION_MODE != null)
                    && (!METHOD_QUERY_FACE_DETECTION_MODE.isAccessible())) {
                METHOD_QUERY_FACE_DETECTION_MODE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        QUERY_FACE_DETECTION_MODE_CHECKED = true;
        QUERY_FACE_DETECTION_MODE_SUPPORT = METHOD_QUERY_FACE_DETECTION_MODE != null;
        return QUERY_FACE_DETECTION_MODE_SUPPORT;
    }

    /**
     * Returns the face detection mode list, or null when the probe fails or the call throws one of
     * the caught exceptions.
     */
    public static List<String> getSupportedFaceDetectionModes(Object mCameraParameters) {
        List<String> modes = null;
        if (getSupportFaceDetection()) {
            try {
                modes = (List<String>) METHOD_QUERY_FACE_DETECTION_MODE.invoke(mCameraParameters);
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
     * Probes for setFaceDetectionMode(String); the Class array form is the same lookup as a single
     * String.class argument.
     */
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

    public static void setFaceDetectionMode(Object mCameraParameters, String faceDetection) {
        if (isSupportSetFaceDetection()) {
            try {
                // Wrapping the argument in an Object array matches invoke's varargs parameter
                // explicitly; the effect equals passing the String directly.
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
     * Probes for getSupportedSmileDetectionModes with no arguments on Parameters.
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
     * Returns the smile detection mode list, or null when unavailable or failing.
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
     * Probes for setSmileDetectionMode taking one String on Parameters.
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

    /**
     * Applies the smile detection mode string; an absent setter makes this a silent no-op.
     */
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

    /**
     * Probes for getSmileDetectionMode with no arguments on Parameters.
     */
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
     * Returns the smile detection mode, or "" when the getter is absent or the call fails.
     */
    public static String getSmileDetectionMode(Object mCameraParameters) {
        String smile = "";
        if (isSupportGetSmileDetection()) {
            try {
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

    /**
     * Probes for getSupportedBlinkDetectionModes with no arguments on Parameters.
     */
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
     * Returns the blink detection mode list, or null when unavailable or failing.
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

    /**
     * Probes for setBlinkDetectionMode taking one String on Parameters.
     */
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

    /**
     * Applies the blink detection mode string; an absent setter makes this a silent no-op.
     */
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

    /**
     * Probes for getBlinkDetectionMode with no arguments on Parameters.
     */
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
     * Returns the blink detection mode, or "" when the getter is absent or the call fails.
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

    /**
     * Probes for getSupportedHDRModes on Parameters; this query is independent of the setter probe
     * that decides the scene-mode fallback.
     */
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
     * Returns the HDR mode list, or null when the query is unavailable or fails.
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

    /**
     * Probes for setHDRMode(String); a false result sends setHDRMode into the scene-mode fallback
     * rather than a no-op.
     */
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
     * Sets HDR through the dedicated setter or, without one, by switching the scene mode. Fallback
     * example: hdr "HDR" with scene-mode-values "auto,hdr" sets scene-mode to hdr; "off" sets
     * auto; any other string, or HDR when the list lacks it, changes nothing.
     */
    public static void setHDRMode(Object mCameraParameters, String hdr) {
        // This if has no braces, so the whole try statement is its body and the else below binds
        // to it.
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
            // hdr must be non-null on this path because equalsIgnoreCase is called on it; both
            // comparisons ignore case, so "hdr" and "OFF" match too.
            if (hdr.equalsIgnoreCase("HDR")) {
                // The supported scene modes are read as one raw string and tested with contains,
                // which is a substring match, so any longer value containing hdr also passes.
                String sceneModes = mParameters.get("scene-mode-values");
                if (sceneModes != null && sceneModes.contains("hdr")) {
                    mParameters.set("scene-mode", "hdr");
                }
            } else if (hdr.equalsIgnoreCase("Off")) {
                // Turning HDR off forces scene mode auto, which also replaces any other scene mode
                // set before.
                mParameters.set("scene-mode", "auto");
            }
        }
    }

    /**
     * Probes for getHDRMode with no arguments on Parameters; unlike the setter, it has no
     * fallback.
     */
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
     * Returns the current HDR mode, or "" when the getter is absent or fails; scene-mode changes
     * made by the fallback are not reflected here.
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

    /**
     * Probes for getSupportedColorEffects; the braceless if makes setAccessible its only body.
     */
    public static boolean isSupportQueryColorEffect() {
        if (QUERY_COLOR_EFFECT_CHECKED) {
            return QUERY_COLOR_EFFECT_SUPPORT;
        }
        try {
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
     * Returns the color effect list, or null when the query is unavailable or fails.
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

    /**
     * Probes for setColorEffect taking one String; again the braceless if guards only
     * setAccessible.
     */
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
     * The braceless if makes the try its body; when the setter is absent the call does nothing.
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

    /**
     * Probes for getColorEffect with no arguments on Parameters.
     */
    public static boolean isSupportGetColorEffect() {
        if (GET_COLOR_EFFECT_CHECKED) {
            return GET_COLOR_EFFECT_SUPPORT;
        }
        try {
            METHOD_GET_COLOR_EFFECT = Camera.Parameters.class.getMethod("getColorEffect");
            if (METHOD_GET_COLOR_EFFECT != null && !METHOD_GET_COLOR_EFFECT.isAccessible()) {
                METHOD_GET_COLOR_EFFECT.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_COLOR_EFFECT_CHECKED = true;
        GET_COLOR_EFFECT_SUPPORT = METHOD_GET_COLOR_EFFECT != null;
        return GET_COLOR_EFFECT_SUPPORT;
    }

    /**
     * Returns the current color effect, or "" when the getter is absent or the call fails.
     */
    public static String getColorEffect(Object params) {
        String result = "";
        if (isSupportGetColorEffect()) {
            try {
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

    /**
     * Probes for getMaxSharpness with no arguments on Parameters.
     */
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

    /**
     * Returns the maximum sharpness, or 0 when the method is absent or fails, so a caller cannot
     * tell an unsupported device from a zero maximum.
     */
    public static int getMaxSharpness(Object params) {
        int result = 0;
        if (isSupportGetMaxSharpness()) {
            try {
                // The returned Integer is unboxed directly, whereas getSharpness checks for null
                // before unboxing.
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

    /**
     * Probes for setSharpness taking a primitive int on Parameters.
     */
    public static boolean isSupportSetSharpness() {
        if (SET_SHARPNESS_CHECKED) {
            return SET_SHARPNESS_SUPPORT;
        }
        try {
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
     * Applies the sharpness value when the setter exists; the value is not clamped to
     * getMaxSharpness here.
     */
    public static void setSharpness(Object params, int value) {
        if (isSupportSetSharpness()) {
            try {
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

    /**
     * Private probe used only by getSharpness; its handle is GET_SHARPNESS rather than a METHOD_
     * name.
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

    /**
     * Returns the current sharpness, or 0 when unsupported, on failure or when the call returns
     * null.
     */
    public static int getSharpness(Object params) {
        int value = 0;
        if (isGetSharpnessSupport()) {
            try {
                Integer s = (Integer) GET_SHARPNESS.invoke(params);
                // Guards the unboxing so that a null result keeps the default 0 instead of
                // throwing.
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

    /**
     * Probes for getMaxContrast with no arguments on Parameters.
     */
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

    /**
     * Returns the maximum contrast, or 0 when the method is absent or fails; the Integer is
     * unboxed without a null check.
     */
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

    /**
     * Probes for setContrast taking a primitive int on Parameters.
     */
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
     * Passes the int argument to the contrast setter whatever its parameter name; values are not
     * clamped to getMaxContrast here.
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

    /**
     * Private probe used only by getContrast; its handle is GET_CONTRAST.
     */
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
     * Returns the current contrast, or 0 when unsupported, on failure or when the call returns
     * null.
     */
    public static int getContrast(Object params) {
        int contrast = 0;
        if (isGetContrastSupport()) {
            try {
                Integer s = (Integer) GET_CONTRAST.invoke(params);
                // The null test keeps the default 0 when the getter returns no value, avoiding an
                // unboxing NullPointerException.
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

    /**
     * Probes for getMaxSaturation with no arguments; the probe's spelling is the name callers use.
     */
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
     * Returns the maximum saturation, or 0 when the method is absent or fails.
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

    /**
     * Probes for setSaturation taking a primitive int on Parameters.
     */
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
     * Applies the saturation value when the setter exists; an absent setter leaves the parameters
     * unchanged.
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

    /**
     * Private probe used only by getSaturation; its handle is GET_SATURATION.
     */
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
     * Returns the current saturation, or 0 when unsupported, on failure or on a null result.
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

    /**
     * Probes for getMaxBrightness with no arguments on Parameters.
     */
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
     * Returns the maximum brightness, or 0 when the method is absent or fails.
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

    /**
     * Probes for setBrightness taking a primitive int on Parameters.
     */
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
     * Applies the brightness value when the setter exists; no range check happens here.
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

    /**
     * Private probe used only by getBrightness; unlike the other private getter probes, its handle
     * keeps the METHOD_ prefix.
     */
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
     * Returns the current brightness, or 0 when unsupported, on failure or on a null result.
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

    /**
     * Despite its general name, this probes only the query getSupportedDenoiseModes; the setter
     * has its own probe, isSupportSetDenoise.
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

    /**
     * Returns the denoise mode list, or null when the query is unavailable or fails.
     */
    public static List<String> getSupportedDenoiseModes(Object params) {
        List<String> result = null;
        if (isSupportDenoise()) {
            try {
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

    /**
     * Probes for setDenoise taking one String; comparing isAccessible to false is the same test as
     * negating it.
     */
    public static boolean isSupportSetDenoise(){
        if(SET_DENOISE_CHECKED){
            return SET_DENOISE_SUPPORT;
        }

        try {
            METHOD_SET_DENOISE = Camera.Parameters.class.getMethod("setDenoise", new Class[]{String.class});
            if(METHOD_SET_DENOISE!=null && METHOD_SET_DENOISE.isAccessible()==false){
                METHOD_SET_DENOISE.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
             }
        
        SET_DENOISE_CHECKED = true;
        SET_DENOISE_SUPPORT = (null==METHOD_SET_DENOISE) ? false : true;
        return SET_DENOISE_SUPPORT;
    }

    /**
     * Applies the denoise mode string when the setter exists and does nothing otherwise.
     */
    public static void setDenoise(Object camParams, String value) {
        if(isSupportSetDenoise()){
            try {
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

    /**
     * Probes for getSupportedTouchAfAec with no arguments on Parameters.
     */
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
     * Returns the touch AF/AEC value list, or null when the query is unavailable or fails.
     */
    public static List<String> getSupportedTouchAfAec(Object camParams) {
        List<String> values = null;
        if(isSupportQueryTouchAfAec()){
            try {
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

    /**
     * Probes for setTouchAfAec taking one String on Parameters.
     */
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

    /**
     * Applies the touch AF/AEC value; callers can obtain the on value from getTouchAfAecOnName.
     */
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

    /**
     * Looks up a static TOUCH_AF_AEC_ON field declared on Parameters itself.
     */
    public static boolean isTouchAfAecOnSupport(){
        if(TOUCH_AF_AEC_ON_CHECKED){
            return TOUCH_AF_AEC_ON_SUPPORT;
        }

        try {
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
     * Returns the field's String value, or "" when the field is absent or cannot be read; passing
     * the Class object works because the field is read as a static field.
     */
    public static String getTouchAfAecOnName() {
        String value = "";
        if(isTouchAfAecOnSupport()){
            try {
                value = (String)FIELD_TOUCH_AF_AEC_ON.get(Camera.Parameters.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Probes for getTouchAfAec with no arguments on Parameters.
     */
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
     * Returns the current touch AF/AEC value, or "" when the getter is absent or fails.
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

    /**
     * Looks for a declared field named smile on Camera.Face. setAccessible runs after the try, and
     * the null test limits it to a found field.
     */
    public static boolean isFaceSimleSupport(){
        if(FACE_GET_SMILE_CHECKED){
            return FACE_GET_SMILE_SUPPORT;
        }

        try {
            FILED_FACE_SMILE = Camera.Face.class.getDeclaredField("smile");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
             }
        
        if(FILED_FACE_SMILE!=null && FILED_FACE_SMILE.isAccessible()==false){
            FILED_FACE_SMILE.setAccessible(true);
        }
        
        FACE_GET_SMILE_CHECKED = true;
        FACE_GET_SMILE_SUPPORT = (null==FILED_FACE_SMILE) ? false : true;
        return FACE_GET_SMILE_SUPPORT;
    }

    /**
     * Reads the int smile field from the given object, or 0 when the field is absent. An object
     * that is not a Camera.Face makes getInt throw IllegalArgumentException, which is caught and
     * also yields 0.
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

    /**
     * Looks for a declared field named blink on Camera.Face, following the same order as the smile
     * probe.
     */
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
     * Reads the int blink field from the given face, or 0 when the field is absent or the read
     * fails.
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

    /**
     * Probes for getSupportedSkinToneEnhancementModes with no arguments on Parameters.
     */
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

    /**
     * Returns the skin-tone enhancement mode list, or null when unavailable or failing.
     */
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

    /**
     * Probes Camera, not Parameters, for a no-argument sendHistogramData.
     */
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
     * Invokes sendHistogramData on the camera object; when the method is absent the call does
     * nothing.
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

    /**
     * Private second probe for getISOValue with its own flags, separate from isSupportGetIso.
     */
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
     * Returns the ISO value string, or null when unsupported or failing; getIso reads the same
     * method but returns "".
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

    /**
     * Private probe for getSupportedVideoHighFrameRateModes, used only by the public list getter
     * below.
     */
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
     * Returns the high frame-rate video mode list, or null when the query is unavailable or fails.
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

    /**
     * Private probe for the Parameters method isPowerModeSupported; the public method of the same
     * name calls it.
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

    /**
     * Returns false both when the platform method is absent and when it reports false or fails.
     * The Boolean holder lets a null result also map to false.
     */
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
        return res != null ? res.booleanValue() : false;
    }

    /**
     * Private probe for the QUALITY_FWVGA constant on CamcorderProfile.
     */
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
     * Returns the FWVGA quality constant, or -1 when the constant is absent or unreadable.
     */
    public static int getFWVGAValue(){
        int result = -1;
        if(isFWVGASupport()){
            try {
                result = FIELD_QUALITY_FWVGA.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same one-time lookup written the other way round: the lookup runs only while the checked
     * flag is false, and the cached flag is returned on every path.
     */
    private static boolean isWVGASupport() {
        if (!QUALITY_WVGA_CHECKED) {
            try {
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
            QUALITY_WVGA_CHECKED = true;
            QUALITY_WVGA_SUPPORT = (null != FIELD_QUALITY_WVGA);
        }
        return QUALITY_WVGA_SUPPORT;
    }

    /**
     * Returns the WVGA quality constant, or -1 when it is absent or unreadable.
     */
    public static int getWVGAValue() {
        int value = -1;
        if (isWVGASupport()) {
            try {
                value = FIELD_QUALITY_WVGA.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    /**
     * Private probe for QUALITY_VGA on CamcorderProfile, using the same inverted flag test as the
     * WVGA probe.
     */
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

    /**
     * Returns the VGA quality constant, or -1 when it is absent or unreadable.
     */
    public static int getVGAValue() {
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
    /**
     * Private probe for QUALITY_WQVGA on CamcorderProfile.
     */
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

    /**
     * Returns the WQVGA quality constant, or -1 when it is absent or unreadable.
     */
    public static int getWQVGAValue() {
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
    /**
     * Private probe for QUALITY_QVGA on CamcorderProfile.
     */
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

    /**
     * Returns the QVGA quality constant, or -1 when it is absent or unreadable.
     */
    public static int getQVGAValue() {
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
    /**
     * Private probe for a QCELP constant declared on MediaRecorder.AudioEncoder rather than on
     * CamcorderProfile.
     */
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
        int value = -1;
        if (isQCELPSupport()) {
            try {
                // The field belongs to MediaRecorder.AudioEncoder, yet CamcorderProfile.class is
                // passed as target; for a static field the target is ignored, so the constant is
                // still read.
                value = FIELD_AUDIO_ENCODER_QCELP.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    /**
     * Private probe for an EVRC constant on MediaRecorder.AudioEncoder.
     */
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

    /**
     * Returns the EVRC encoder constant, or -1 when absent; the CamcorderProfile target is ignored
     * for the static field.
     */
    public static int getEVRCValue() {
        int value = -1;
        if (isEVRCSupport()) {
            try {
                value = FIELD_AUDIO_ENCODER_EVRC.getInt(CamcorderProfile.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    /**
     * Private probe for an AAC_PLUS constant on MediaRecorder.AudioEncoder.
     */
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

    /**
     * Returns the AAC_PLUS encoder constant, or -1 when it is absent or unreadable.
     */
    public static int getAacPlusValue() {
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
    /**
     * Private probe for an EAAC_PLUS constant on MediaRecorder.AudioEncoder.
     */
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

    /**
     * Returns the EAAC_PLUS encoder constant, or -1 when it is absent or unreadable.
     */
    public static int getEAacPlusValue() {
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

    /**
     * Probes for getPowerMode with no arguments on Parameters, using the inverted checked-flag
     * form.
     */
    public static boolean isSupportGetPowerMode() {
        if (!GET_POWERMODE_CHECKED) {
            try {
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

    /**
     * Returns the current power mode string, or "" when the getter is absent or fails.
     */
    public static String getPowerMode(Object target) {
        String value = "";
        if (isSupportGetPowerMode()) {
            try {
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

    /**
     * Probes for setPowerMode taking one String on Parameters.
     */
    public static boolean isSupportSetPowerMode() {
        if (!SET_POWERMODE_CHECKED) {
            try {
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
     * Applies the power mode string; isPowerModeSupported is a separate query and is not consulted
     * here.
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

    /**
     * Probes for getVideoHighFrameRate with no arguments on Parameters.
     */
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

    /**
     * Returns the current high frame-rate value, or "" when the getter is absent or fails.
     */
    public static String getVideoHighFrameRate(Object target) {
        String value = "";
        if (isSupportGetVideoHighFramerate()) {
            try {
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

    /**
     * Probes for getSupportedHfrSizes; the HDF in the probe and cache names is used as it stands,
     * while the looked-up name is the HFR one.
     */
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

    /**
     * Returns the supported high frame-rate sizes as Camera.Size objects, or null when
     * unavailable; the cast does not check element types.
     */
    public static List<Camera.Size> getSupportedHfrSizes(Object target) {
        List<Camera.Size> value = null;
        if (isGetHdfSizesSupport()) {
            try {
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

    /**
     * Probes for setVideoHighFrameRate taking one String on Parameters.
     */
    public static boolean isSupportSetVideoHighFrameRate() {
        if (!SET_VIDEO_HIGH_FRAMERATE_CHECKED) {
            try {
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
     * Applies the high frame-rate value; nothing checks it against
     * getSupportedVideoHighFrameRateModes first.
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

	/**
	 * Probes for getSupportedBurstSnapshotNums with no arguments on Parameters.
	 */
	public static boolean isSupportQueryBurstSnapshot() {
		if (QUERY_BURST_SNAPSHOT_CHECKED) {
			return QUERY_BURST_SNAPSHOT_SUPPORT;
		}
		
		try {
			METHOD_QUERY_BURST_SNAPSHOT_NUMS = Camera.Parameters.class.getMethod("getSupportedBurstSnapshotNums");
			if (METHOD_QUERY_BURST_SNAPSHOT_NUMS != null)  {
				if (!METHOD_QUERY_BURST_SNAPSHOT_NUMS.isAccessible()) {
					METHOD_QUERY_BURST_SNAPSHOT_NUMS.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		QUERY_BURST_SNAPSHOT_CHECKED = true;
		QUERY_BURST_SNAPSHOT_SUPPORT = METHOD_QUERY_BURST_SNAPSHOT_NUMS != null;
		
		return QUERY_BURST_SNAPSHOT_SUPPORT;
	}
	
	/**
	 * Returns early with null when the query is unsupported; otherwise returns the list, or null
	 * when the call fails.
	 */
	public static List<String> getSupportedBurstSnapshotNums(Object p) {
		List<String> supportedBurstSnapshotNums = null;
		if (!isSupportQueryBurstSnapshot())
			return supportedBurstSnapshotNums;
		
		try {
			supportedBurstSnapshotNums = (List<String>)METHOD_QUERY_BURST_SNAPSHOT_NUMS.invoke(p);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return supportedBurstSnapshotNums;
	}
	/**
	 * Probes Parameters for startBurstModeSnapshot with Integer.TYPE, which is the same Class
	 * object as int.class.
	 */
	public static boolean isSupportStartBurstModeSnapshot() {
		if (START_BURSTMODE_SNAPSHOT_CHECKED) {
			return START_BURSTMODE_SNAPSHOT_SUPPORT;
		}
		
		try {
			METHOD_START_BURSTMODE_SNAPSHOT = Camera.Parameters.class.getMethod("startBurstModeSnapshot", Integer.TYPE);
			if (METHOD_START_BURSTMODE_SNAPSHOT != null) {
				if (!METHOD_START_BURSTMODE_SNAPSHOT.isAccessible()) {
					METHOD_START_BURSTMODE_SNAPSHOT.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		START_BURSTMODE_SNAPSHOT_CHECKED = true;
		START_BURSTMODE_SNAPSHOT_SUPPORT = METHOD_START_BURSTMODE_SNAPSHOT != null;
		return START_BURSTMODE_SNAPSHOT_SUPPORT;
	}
	
	/**
	 * Forwards the shot count to the start method on the parameters object; when it is absent the
	 * call returns at once.
	 */
	public static void startBurstModeSnapshot(Object p, int nums) {
		if (!isSupportStartBurstModeSnapshot())
			return;
		
		try {
			METHOD_START_BURSTMODE_SNAPSHOT.invoke(p, nums);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Probes Camera, not Parameters, for a no-argument stopBurstModeSnapshot.
	 */
	public static boolean isSupportStopBurstModeSnapshot() {
		if (STOP_BURSTMODE_SNAPSHOT_CHECKED) {
			return STOP_BURSTMODE_SNAPSHOT_SUPPORT;
		}
		
		try {
			METHOD_STOP_BURSTMODE_SNAPSHOT = Camera.class.getMethod("stopBurstModeSnapshot");
			if (METHOD_STOP_BURSTMODE_SNAPSHOT != null) {
				if (!METHOD_STOP_BURSTMODE_SNAPSHOT.isAccessible()) {
					METHOD_STOP_BURSTMODE_SNAPSHOT.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		STOP_BURSTMODE_SNAPSHOT_CHECKED = true;
		STOP_BURSTMODE_SNAPSHOT_SUPPORT = METHOD_STOP_BURSTMODE_SNAPSHOT != null;
		
		return STOP_BURSTMODE_SNAPSHOT_SUPPORT;
	}
	
	/**
	 * The receiver here is the Camera object, whereas the start wrapper takes Parameters, so
	 * callers pass different objects to start and stop.
	 */
	public static void stopBurstModeSnapshot(Object c) {
		if (!isSupportStopBurstModeSnapshot())
			return;
		
		try {
			METHOD_STOP_BURSTMODE_SNAPSHOT.invoke(c);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Probes Parameters for setShotMode(boolean), the method behind setNvBurstMode.
	 */
	public static boolean isSupportSetNvBurstMode() {
		if (SET_NV_BURSTMODE_CHECKED) {
			return SET_NV_BURSTMODE_SUPPORT;
		}
		
		try {
			METHOD_SET_NV_BURSTMODE = Camera.Parameters.class.getMethod("setShotMode", Boolean.TYPE);
			if (METHOD_SET_NV_BURSTMODE != null) {
				if (!METHOD_SET_NV_BURSTMODE.isAccessible()) {
					METHOD_SET_NV_BURSTMODE.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		SET_NV_BURSTMODE_CHECKED = true;
		SET_NV_BURSTMODE_SUPPORT = METHOD_SET_NV_BURSTMODE != null;
		
		return SET_NV_BURSTMODE_SUPPORT;
	}
	
	/**
	 * Passes the burst flag to setShotMode; an absent method makes the call return immediately.
	 */
	public static void setNvBurstMode(Object p, boolean isBurst) {
		if (!isSupportSetNvBurstMode())
			return;
		
		try {
			METHOD_SET_NV_BURSTMODE.invoke(p, isBurst);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Probes Parameters for a no-argument isShot2ShotMode.
	 */
	public static boolean isSupportNvShot2ShotMode() {
		if (IS_NV_SHOT2SHOT_MODE_CHECKED) {
			return IS_NV_SHOT2SHOT_MODE_SUPPORT;
		}
		
		try {
			METHOD_IS_NV_SHOT2SHOT_MODE = Camera.Parameters.class.getMethod("isShot2ShotMode");
			if (METHOD_IS_NV_SHOT2SHOT_MODE != null) {
				if (!METHOD_IS_NV_SHOT2SHOT_MODE.isAccessible()) {
					METHOD_IS_NV_SHOT2SHOT_MODE.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		IS_NV_SHOT2SHOT_MODE_CHECKED = true;
		IS_NV_SHOT2SHOT_MODE_SUPPORT = METHOD_IS_NV_SHOT2SHOT_MODE != null;
		
		return IS_NV_SHOT2SHOT_MODE_SUPPORT;
	}
	
	/**
	 * Returns false when unsupported; otherwise the method's Boolean result is unboxed into ret,
	 * and a caught failure also leaves false.
	 */
	public static boolean isNvShot2ShotMode(Object p) {
		if (!isSupportNvShot2ShotMode())
			return false;
		
		boolean ret = false;
		try {
			ret = (Boolean)METHOD_IS_NV_SHOT2SHOT_MODE.invoke(p);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Probes Camera for enableShutterSound(boolean). The platform Camera class declares a public
	 * method with this signature from API level 17, so on those builds the probe succeeds.
	 */
	public static boolean isSupportEnableShutterSound() {
		if (ENABLE_SHUTTER_SOUND_CHECKED) {
			return ENABLE_SHUTTER_SOUND_SUPPORT;
		}
		
		try {
			METHOD_ENABLE_SHUTTER_SOUND = Camera.class.getMethod("enableShutterSound", Boolean.TYPE);
			if (METHOD_ENABLE_SHUTTER_SOUND != null) {
				if (!METHOD_ENABLE_SHUTTER_SOUND.isAccessible()) {
					METHOD_ENABLE_SHUTTER_SOUND.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		ENABLE_SHUTTER_SOUND_CHECKED = true;
		ENABLE_SHUTTER_SOUND_SUPPORT = METHOD_ENABLE_SHUTTER_SOUND != null;
		
		return ENABLE_SHUTTER_SOUND_SUPPORT;
	}
	
	/**
	 * The platform's enableShutterSound returns a boolean, which this wrapper discards, so callers
	 * cannot learn whether the change was accepted.
	 */
	public static void enableShutterSound(Object camera, boolean isEnabled) {
		if (!isSupportEnableShutterSound()) {
			return;
		}
		
		try {
			METHOD_ENABLE_SHUTTER_SOUND.invoke(camera, isEnabled);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Probes Camera.Face for a no-argument getSmileDegree.
	 */
	public static boolean isGetSmileDegreeSupport() {
		if (GET_SMILE_DEGREE_CHECKED) {
			return GET_SMILE_DEGREE_SUPPORT;
		}
		
		try {
			METHOD_GET_SMILE_DEGREE = Camera.Face.class.getMethod("getSmileDegree");
			if (METHOD_GET_SMILE_DEGREE != null) {
				if (!METHOD_GET_SMILE_DEGREE.isAccessible()) {
					METHOD_GET_SMILE_DEGREE.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		GET_SMILE_DEGREE_CHECKED = true;
		GET_SMILE_DEGREE_SUPPORT = METHOD_GET_SMILE_DEGREE != null;
		
		return GET_SMILE_DEGREE_SUPPORT;
	}
	
	/**
	 * Returns 0 when unsupported or on failure; the returned Integer is unboxed with intValue
	 * without a null check.
	 */
	public static int getSmileDegree(Object p) {
		if (!isGetSmileDegreeSupport())
			return 0;
		
		int smileDegree = 0;
		
		try {
			smileDegree = ((Integer)METHOD_GET_SMILE_DEGREE.invoke(p)).intValue();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return smileDegree;
	}
	/**
	 * Private probe for getBlinkDetected on Camera.Face.
	 */
	private static boolean isGetBlinkDetectedSupport() {
		if (GET_BLINK_DETECTED_CHECKED) {
			return GET_BLINK_DETECTED_SUPPORT;
		}
		
		try {
			METHOD_GET_BLINK_DETECTED = Camera.Face.class.getMethod("getBlinkDetected");
			if (METHOD_GET_BLINK_DETECTED != null) {
				if (!METHOD_GET_BLINK_DETECTED.isAccessible()) {
					METHOD_GET_BLINK_DETECTED.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		GET_BLINK_DETECTED_CHECKED = true;
		GET_BLINK_DETECTED_SUPPORT = METHOD_GET_BLINK_DETECTED != null;
		
		return GET_BLINK_DETECTED_SUPPORT;
	}
	
	/**
	 * Returns the blink-detected value from the face object, or 0 when unsupported or on failure.
	 */
	public static int getBlinkDetected(Object p) {
		if (!isGetBlinkDetectedSupport())
			return 0;
		
		int blinkDetected = 0;
		
		try {
			blinkDetected = ((Integer)METHOD_GET_BLINK_DETECTED.invoke(p)).intValue();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return blinkDetected;
	}

	/**
	 * Probes Camera for setAutoFocusMoveCallback taking a Camera.AutoFocusMoveCallback, a public
	 * platform method from API level 16.
	 */
	public static boolean isSupportSetFocusMoveCallback() {
		if (SET_FOCUS_MOVE_CALLBACK_CHECKED) {
			return SET_FOCUS_MOVE_CALLBACK_SUPPORT;
		}
		try {
			METHOD_SET_FOCUS_MOVE_CALLBACK = Camera.class.getMethod(
					"setAutoFocusMoveCallback",
					Camera.AutoFocusMoveCallback.class);
			if (METHOD_SET_FOCUS_MOVE_CALLBACK != null) {
				if (!METHOD_SET_FOCUS_MOVE_CALLBACK.isAccessible()) {
					METHOD_SET_FOCUS_MOVE_CALLBACK.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		SET_FOCUS_MOVE_CALLBACK_CHECKED = true;
		SET_FOCUS_MOVE_CALLBACK_SUPPORT = METHOD_SET_FOCUS_MOVE_CALLBACK != null;

		return SET_FOCUS_MOVE_CALLBACK_SUPPORT;
	}

	/**
	 * Forwards the callback as it is, including null, to the camera object; when the method is
	 * absent nothing is registered.
	 */
	public static void setAutoFocusMoveCallback(Object camera, Camera.AutoFocusMoveCallback cb) {
		if (!isSupportSetFocusMoveCallback()) {
			return;
		}
		try {
			METHOD_SET_FOCUS_MOVE_CALLBACK.invoke(camera, cb);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Probes MediaRecorder for a public no-argument pause, which the platform class declares from
	 * API level 24.
	 */
	public static boolean isSupportPauseRecording() {
		if (PAUSE_RECORDING_CHECKED) {
			return PAUSE_RECORDING_SUPPORT;
		}
		try {
			METHOD_PAUSE_RECORDING = MediaRecorder.class.getMethod("pause");
			if (METHOD_PAUSE_RECORDING != null) {
				if (!METHOD_PAUSE_RECORDING.isAccessible()) {
					METHOD_PAUSE_RECORDING.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		PAUSE_RECORDING_CHECKED = true;
		PAUSE_RECORDING_SUPPORT = METHOD_PAUSE_RECORDING != null;

		return PAUSE_RECORDING_SUPPORT;
	}

	/**
	 * MediaRecorder.pause throws IllegalStateException when called in the wrong state; invoke
	 * wraps that in InvocationTargetException, which is caught and printed, so the caller gets no
	 * signal.
	 */
	public static void pauseRecording(Object mediaRecorder) {
		if (!isSupportPauseRecording()) {
			return;
		}
		try {
			METHOD_PAUSE_RECORDING.invoke(mediaRecorder);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Probes MediaRecorder for a public no-argument resume, the counterpart of pause.
	 */
	public static boolean isSupportResumeRecording() {
		if (RESUME_RECORDING_CHECKED) {
			return RESUME_RECORDING_SUPPORT;
		}
		try {
			METHOD_RESUME_RECORDING = MediaRecorder.class.getMethod("resume");
			if (METHOD_RESUME_RECORDING != null) {
				if (!METHOD_RESUME_RECORDING.isAccessible()) {
					METHOD_RESUME_RECORDING.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		RESUME_RECORDING_CHECKED = true;
		RESUME_RECORDING_SUPPORT = METHOD_RESUME_RECORDING != null;

		return RESUME_RECORDING_SUPPORT;
	}

	/**
	 * Resumes the recorder when the method exists; a state error reaches here wrapped and is only
	 * printed.
	 */
	public static void resumeRecording(Object mediaRecorder) {
		if (!isSupportResumeRecording()) {
			return;
		}
		try {
			METHOD_RESUME_RECORDING.invoke(mediaRecorder);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Short-circuit order matters: resume is probed only when pause exists, and
	 * Util.isCurrentDualMode is asked only when both exist; any dual-mode answer of true turns
	 * pause and resume off.
	 */
	public static boolean isSupportPauseAndResumeRecording() {
		return (isSupportPauseRecording() && isSupportResumeRecording() && !Util.isCurrentDualMode());
	}

	/**
	 * Private probe for setStabilization taking one String on Parameters.
	 */
	private static boolean isSetStabilizationSupport() {
		if (SET_STABILIZATION_CHECKED) {
			return SET_STABILIZATION_SUPPORT;
		}

		try {
			METHOD_SET_STABILIZATION = Camera.Parameters.class.getMethod("setStabilization", String.class);
			if (METHOD_SET_STABILIZATION != null) {
				if (!METHOD_SET_STABILIZATION.isAccessible()) {
					METHOD_SET_STABILIZATION.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		SET_STABILIZATION_CHECKED = true;
		SET_STABILIZATION_SUPPORT = METHOD_SET_STABILIZATION != null;

		return SET_STABILIZATION_SUPPORT;
	}

	/**
	 * Applies the stabilization option string to the given parameters object when the setter
	 * exists.
	 */
	public static void setStabilization(Object portalParam, String opt) {
		if (isSetStabilizationSupport()) {
			try {
				METHOD_SET_STABILIZATION.invoke(portalParam, opt);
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
	 * Probes Parameters for setNSLNumBuffers with Integer.TYPE, the primitive int class.
	 */
	public static boolean isSupportSetNSLNumBuffers() {
		if (SET_NSL_NUM_BUFFERS_CHECKED) {
			return SET_NSL_NUM_BUFFERS_SUPPORT;
		}

		try {
			METHOD_SET_NSL_NUM_BUFFERS = Camera.Parameters.class.getMethod("setNSLNumBuffers", Integer.TYPE);
			if (METHOD_SET_NSL_NUM_BUFFERS != null) {
				if (!METHOD_SET_NSL_NUM_BUFFERS.isAccessible()) {
					METHOD_SET_NSL_NUM_BUFFERS.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		SET_NSL_NUM_BUFFERS_CHECKED = true;
		SET_NSL_NUM_BUFFERS_SUPPORT = METHOD_SET_NSL_NUM_BUFFERS != null;

		return SET_NSL_NUM_BUFFERS_SUPPORT;
	}

	/**
	 * Logs at error level just before each invocation, so every successful lookup leaves a log
	 * line per call.
	 */
	public static void setNSLNumBuffers(Object objParams, int n) {

		if(isSupportSetNSLNumBuffers()){
			try {
				LogExt.e("ZTE_CAM_CameraFeatures", "setNSLNumBuffers.");
				METHOD_SET_NSL_NUM_BUFFERS.invoke(objParams, n);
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
	 * Probes Parameters for setBurstCount taking a primitive int.
	 */
	public static boolean isSupportSetBurstCount(){
		if(SET_BURST_COUNT_CHECKED){
			return SET_BURST_COUNT_SUPPORT;
		}
		
		try{
			METHOD_SET_BURST_COUNT = Camera.Parameters.class.getMethod("setBurstCount", int.class);
			if(null != METHOD_SET_BURST_COUNT && !METHOD_SET_BURST_COUNT.isAccessible()){
				METHOD_SET_BURST_COUNT.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		SET_BURST_COUNT_CHECKED = true;
		SET_BURST_COUNT_SUPPORT = (null == METHOD_SET_BURST_COUNT) ? false : true;
		
		return SET_BURST_COUNT_SUPPORT;
	}
	
	/**
	 * Logs at error level and then passes the count to setBurstCount; an absent method skips both
	 * steps.
	 */
	public static void setBurstCount(Object para, int n){
		if(isSupportSetBurstCount()){
			try{
                LogExt.e("ZTE_CAM_CameraFeatures", "setBurstCount.");
				METHOD_SET_BURST_COUNT.invoke(para, n);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
	}

	/**
	 * Probes Parameters for setNSLBurstCount(int), the method behind setNSLSkipCount; the
	 * wrapper's name differs from the looked-up name.
	 */
	public static boolean isSupportSetNSLSkiptCount(){
		if(SET_NSL_SKIP_COUNT_CHECKED){
	        return SET_NSL_SKIP_COUNT_SUPPORT;	
		}
		
		try{
			METHOD_SET_NSL_SKIP_COUNT = Camera.Parameters.class.getMethod("setNSLBurstCount", int.class);
			if(null != METHOD_SET_NSL_SKIP_COUNT && !METHOD_SET_NSL_SKIP_COUNT.isAccessible()){
				METHOD_SET_NSL_SKIP_COUNT.setAccessible(true);
			}
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}

		SET_NSL_SKIP_COUNT_CHECKED = true;
		SET_NSL_SKIP_COUNT_SUPPORT = (null == METHOD_SET_NSL_SKIP_COUNT) ? false : true;
		
		return SET_NSL_SKIP_COUNT_SUPPORT;
	
	}
	
	/**
	 * Passes n to setNSLBurstCount when it exists; nothing is logged on this path.
	 */
	public static void setNSLSkipCount(Object para, int n){
		if(isSupportSetNSLSkiptCount()){
			try{
				METHOD_SET_NSL_SKIP_COUNT.invoke(para, n);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}  
		
		}
	}

	/**
	 * Probes StorageManager for getVolumeState(String) and calls setAccessible(true) whenever the
	 * method is found, without first asking isAccessible.
	 */
	public static boolean checkGetVolumeStateSupport(){
		if(GET_VOLUME_STATE_CHECKED){
			return GET_VOLUME_STATE_SUPPORT;
		}
		
		try{
			METHOD_GET_VOLUME_STATE = StorageManager.class.getMethod("getVolumeState", new Class[]{String.class});
			if(null != METHOD_GET_VOLUME_STATE){
				METHOD_GET_VOLUME_STATE.setAccessible(true);
			}
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}

		GET_VOLUME_STATE_CHECKED = true;
		GET_VOLUME_STATE_SUPPORT = (null == METHOD_GET_VOLUME_STATE) ? false : true;
		
		return GET_VOLUME_STATE_SUPPORT;
		
	}
	
	/**
	 * Returns the state string for a storage path, or null when the method is absent or the call
	 * fails. The secure-space check runs only after the probe succeeds, so without getVolumeState
	 * the result is null even in secure space mode.
	 */
	public static String getVolumeState(Object objStorageManager, String path){
		String strState = null;
		
		if(checkGetVolumeStateSupport()){
			try {
				// In secure space mode every volume is reported as mounted
				if(CameraFeatures.isInSecureSpaceMode() != null)
				{
					LogExt.e("ZTE_CAM_CameraFeatures","getVolumeState " + path + "return MEDIA_MOUNTED");
					strState = Environment.MEDIA_MOUNTED;
					// The early return inside the try skips the reflective query entirely; the
					// caught exceptions cannot arise on this branch.
					return strState;
				}
				// Comparing the result with Environment.MEDIA_MOUNTED is left to callers such as
				// isExternalStorageMounted and isInternalVolumeSupported.
				strState = (String)METHOD_GET_VOLUME_STATE.invoke(objStorageManager, path);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		return strState;
	}
	
	/**
	 * Probes StorageManager for a no-argument getVolumeList; every storage path and mounted check
	 * depends on this one lookup.
	 */
	public static boolean checkGetVolueListSupport(){
		if(GET_VOLUME_LIST_CHECKED){
			return GET_VOLUME_LIST_SUPPORT;
		}

		try {
			METHOD_GET_VOLUME_LIST = StorageManager.class.getMethod("getVolumeList");
					
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			METHOD_GET_VOLUME_LIST = null;
		}
		
		// setAccessible runs outside the try and only when the lookup succeeded, which the
		// explicit null assignment in the catch guarantees.
		if(null != METHOD_GET_VOLUME_LIST){
			METHOD_GET_VOLUME_LIST.setAccessible(true);
		}
		
		GET_VOLUME_LIST_CHECKED = true;
		GET_VOLUME_LIST_SUPPORT = (null != METHOD_GET_VOLUME_LIST);
		return GET_VOLUME_LIST_SUPPORT;
	}
	
	
	/**
	 * Returns the platform volume array, or null when the method is absent or fails; the cast
	 * requires an array of StorageVolume.
	 */
	public static StorageVolume[] getVolumeList(Object objStorageManager){
		StorageVolume[] volumes = null;
		
		if(checkGetVolueListSupport()){
			try {
				volumes = (StorageVolume[])METHOD_GET_VOLUME_LIST.invoke(objStorageManager);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}

		return volumes;
	}
	
	
	/**
	 * Returns the path of the first removable volume in list order, or null when there is none or
	 * the list cannot be obtained. Example: volumes [internal, removable card] yield the card's
	 * path.
	 */
	public static String getExternalStoragePath(Context context) {
		String directory = null;
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		StorageVolume[] volumes = getVolumeList(storageManager);
		if(null == volumes){
			return directory;
		}
		
		for (StorageVolume stV : volumes)
		{
			// Removability is the only test; the volume's mounted state is not checked here, so
			// the path may name a card that is not present.
			if (stV.isRemovable())
			{
				LogExt.e("ZTE_CAM_CameraFeatures", "external volume support");
				directory = stV.getPath();
				return directory;
			}
		}

		return directory;
	}
	
	/**
	 * Returns the first non-removable volume's path, or the secure-space path in its place when
	 * isInSecureSpaceMode reports one; null when the list is unavailable or holds only removable
	 * volumes.
	 */
	public static String getInternalStoragePath(Context context) {
		String directory = null;
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		StorageVolume[] volumes = getVolumeList(storageManager);
		
		if(null == volumes){
			return directory;
		}
		
		for (StorageVolume stV : volumes)
		{
			if (!stV.isRemovable())
			{
				LogExt.e("ZTE_CAM_CameraFeatures", "internal volume support");
				// In secure space mode its path replaces the internal volume
				directory = isInSecureSpaceMode();
				// A null from the secure-space check falls through to the real volume path.
				if(directory != null)
				{
					LogExt.e("ZTE_CAM_CameraFeatures", "getInternalStoragePath return" + directory);
					return directory;
				}
				
				directory = stV.getPath();
				return directory;
			}
		}

		return directory;
	}
	
	/**
	 * True as soon as any removable volume reports Environment.MEDIA_MOUNTED; false when none
	 * does, the list is unavailable or every state query fails. In secure space mode every
	 * removable volume counts as mounted through getVolumeState.
	 */
	public static boolean isExternalStorageMounted(Context context) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		StorageVolume[] volumes = getVolumeList(storageManager);
		if(null != volumes){
			for (StorageVolume stV : volumes) {

				if (stV.isRemovable()){
					String strPath = stV.getPath();
					String volumeState = CameraFeatures.getVolumeState(storageManager, strPath);
					if(Environment.MEDIA_MOUNTED.equals(volumeState)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Mirror of isExternalStorageMounted for non-removable volumes: true on the first mounted
	 * internal volume, false otherwise.
	 */
	public static boolean isInternalVolumeSupported(Context context){
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		StorageVolume[] volumes = getVolumeList(storageManager);
		if(null != volumes){
			for (StorageVolume stV : volumes) {

				if (!stV.isRemovable()){
					String strPath = stV.getPath();
					String volumeState = CameraFeatures.getVolumeState(storageManager, strPath);
					if(Environment.MEDIA_MOUNTED.equals(volumeState)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Declares Exception because an absent internal path is reported by throwing rather than by
	 * returning false; in secure space mode the secure-space path is measured instead of the
	 * volume.
	 */
	public static boolean isSupport8G(Context context) throws Exception{
		String szIntPath = getInternalStoragePath(context);
	    LogExt.e("ZTE_CAM_CameraFeatures", "internalPath==" + szIntPath);
	    if(null == szIntPath){
	    	throw new Exception("No internal storage.");
	    }
	    
	    File file = new File(szIntPath);
	    
	    // The leading cast makes the product long: 8 * 1024 * 1024 * 1024 = 8,589,934,592; in int
	    // arithmetic the same product would wrap to 0.
	    long lenfthOf8G = (long)8 * 1024 * 1024 * 1024;
	    
	    
	    // getTotalSpace reports the partition's total size in bytes and 0 when the path names no
	    // partition, so a bad path yields false. Capacity, not free space, is compared, and
	    // exactly 8 GiB counts.
	    return file.getTotalSpace() >= lenfthOf8G;
	}
	
	
	/**
	 * Looks up a SAVE_LOCATION field declared on Settings.System. No setAccessible call is made,
	 * so if the field were not accessible, reading it would throw IllegalAccessException and its
	 * name getter would return null.
	 */
	public static boolean isSaveLocationSettingSupport(){
		if(SAVE_LOCATION_SETTING_CHECKED){
			return SAVE_LOCATION_SETTING_SUPPORTED;
		}
		
		try {
			FIELD_SAVE_LOCATION = Settings.System.class.getDeclaredField("SAVE_LOCATION");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			FIELD_SAVE_LOCATION = null;
		}
		
		SAVE_LOCATION_SETTING_CHECKED = true;
		SAVE_LOCATION_SETTING_SUPPORTED = (null == FIELD_SAVE_LOCATION) ? false : true;
		
		return SAVE_LOCATION_SETTING_SUPPORTED;
	}
	
	/**
	 * Returns the field's String value, which is the setting name to read, or null when the field
	 * is absent or cannot be read.
	 */
	public static String getSaveLocationSettingName(){
		String strSettingName = null;
		if(isSaveLocationSettingSupport()){
			try {
				strSettingName = (String)FIELD_SAVE_LOCATION.get(Settings.System.class);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return strSettingName;
	}
	
	
	/**
	 * Reads the integer setting named by SAVE_LOCATION from Settings.System, or 0 when the field
	 * is absent, its value is null or the setting is unset. The support probe runs twice here, the
	 * second time inside getSaveLocationSettingName, where the cached flag answers.
	 */
	public static int getLocationSetting(Context context){
		int value = 0;
		
		if(isSaveLocationSettingSupport()){
			String strSettingName = getSaveLocationSettingName();
			if(null != strSettingName){
				// The third argument is the default that Settings.System.getInt returns when the
				// named setting has no stored value.
				value = Settings.System.getInt(context.getContentResolver(), strSettingName, 0);	
			}
		}
		
		return value;
	}
	
	/**
	 * Probes Parameters for the photo solid-mode setter taking one String.
	 */
	public static boolean isSupportSetZTEPhotoSolidMode() {
		if(SET_ZTE_PHOTO_SOLID_MODE_CHECKED){
			return SET_ZTE_PHOTO_SOLID_MODE_SUPPORT;
		}
		
		try{
			METHOD_SET_ZTE_PHOTO_SOLID_MODE = Camera.Parameters.class.getMethod("setZTEPhotoSolidMode", String.class);
			if(null != METHOD_SET_ZTE_PHOTO_SOLID_MODE && !METHOD_SET_ZTE_PHOTO_SOLID_MODE.isAccessible()){
				METHOD_SET_ZTE_PHOTO_SOLID_MODE.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		SET_ZTE_PHOTO_SOLID_MODE_CHECKED = true;
		SET_ZTE_PHOTO_SOLID_MODE_SUPPORT = (null == METHOD_SET_ZTE_PHOTO_SOLID_MODE) ? false : true;
		
		return SET_ZTE_PHOTO_SOLID_MODE_SUPPORT;
	}
	
	/**
	 * Logs the resolved Method and the receiver at info level before invoking, then applies the
	 * solid mode string; an absent setter skips the logging too.
	 */
	public static void setZTEPhotoSolidMode(Object para, String solid_mode){
		if(isSupportSetZTEPhotoSolidMode()){
			try{
				LogExt.i("ZTE_CAM_CameraFeatures", "setZTEPhotoSolidMode.");
			    LogExt.i("ZTE_CAM_CameraFeatures", "CameraFeatures:setZTEPhotoSolidMode, METHOD_SET_ZTE_PHOTO_SOLID_MODE=" + METHOD_SET_ZTE_PHOTO_SOLID_MODE);
			    LogExt.i("ZTE_CAM_CameraFeatures", "CameraFeatures:setZTEPhotoSolidMode, obj=" + para);
				METHOD_SET_ZTE_PHOTO_SOLID_MODE.invoke(para, solid_mode);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
	}
	
	
	/**
	 * Probes Parameters for the no-argument photo solid-mode getter.
	 */
	public static boolean isSupportGetZTEPhotoSolidMode() {
		if(GET_ZTE_PHOTO_SOLID_MODE_CHECKED){
			return GET_ZTE_PHOTO_SOLID_MODE_SUPPORT;
		}
		
		try{
			METHOD_GET_ZTE_PHOTO_SOLID_MODE = Camera.Parameters.class.getMethod("getZTEPhotoSolidMode");
			if(null != METHOD_GET_ZTE_PHOTO_SOLID_MODE && !METHOD_GET_ZTE_PHOTO_SOLID_MODE.isAccessible()){
				METHOD_GET_ZTE_PHOTO_SOLID_MODE.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		GET_ZTE_PHOTO_SOLID_MODE_CHECKED = true;
		GET_ZTE_PHOTO_SOLID_MODE_SUPPORT = (null == METHOD_GET_ZTE_PHOTO_SOLID_MODE) ? false : true;
		
		return GET_ZTE_PHOTO_SOLID_MODE_SUPPORT;
	}	
	
	/**
	 * Returns the current photo solid mode, or null when the getter is absent or fails.
	 */
	public static String getZTEPhotoSolidMode(Object para){
		String solid_mode = null;
		if(isSupportGetZTEPhotoSolidMode()){
			try{
				LogExt.e("ZTE_CAM_CameraFeatures", "getZTEPhotoSolidMode.");
				solid_mode = (String)METHOD_GET_ZTE_PHOTO_SOLID_MODE.invoke(para);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
		return solid_mode;
	}	

	
	/**
	 * Probes Parameters for the no-argument supported photo solid-mode list query.
	 */
	public static boolean isSupportGetSupportZTEPhotoSolidModes() {
		if(GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_CHECKED){
			return GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_SUPPORT;
		}
		
		try{
			METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES = Camera.Parameters.class.getMethod("getSupportedZTEPhotoSolidModes");
			if(null != METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES && !METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES.isAccessible()){
				METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_CHECKED = true;
		GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_SUPPORT = (null == METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES) ? false : true;
		
		return GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_SUPPORT;
	}	
	
	
	/**
	 * Returns the supported photo solid-mode list, or null when unavailable or failing; the cast
	 * does not check element types.
	 */
	public static List<String> getSupportedZTEPhotoSolidModes(Object para){
		List<String> modes = null;
		if(isSupportGetSupportZTEPhotoSolidModes()){
			try{
				LogExt.e("ZTE_CAM_CameraFeatures", "getSupportedZTEPhotoSolidModes.");
				modes = (List<String>)METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES.invoke(para);			
			}catch (IllegalArgumentException e) {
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
	 * Probes Parameters for the movie solid-mode setter taking one String.
	 */
	public static boolean isSupportSetZTEMovieSolidMode() {
		if(SET_ZTE_MOVIE_SOLID_MODE_CHECKED){
			return SET_ZTE_MOVIE_SOLID_MODE_SUPPORT;
		}
		
		try{
			METHOD_SET_ZTE_MOVIE_SOLID_MODE = Camera.Parameters.class.getMethod("setZTEMovieSolidMode", String.class);
			if(null != METHOD_SET_ZTE_MOVIE_SOLID_MODE && !METHOD_SET_ZTE_MOVIE_SOLID_MODE.isAccessible()){
				METHOD_SET_ZTE_MOVIE_SOLID_MODE.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		SET_ZTE_MOVIE_SOLID_MODE_CHECKED = true;
		SET_ZTE_MOVIE_SOLID_MODE_SUPPORT = (null == METHOD_SET_ZTE_MOVIE_SOLID_MODE) ? false : true;
		
		return SET_ZTE_MOVIE_SOLID_MODE_SUPPORT;
	}
	
	/**
	 * Applies the movie solid mode when the setter exists; an error-level log line precedes each
	 * invocation.
	 */
	public static void setZTEMovieSolidMode(Object para, String solid_mode){
		if(isSupportSetZTEMovieSolidMode()){
			try{
				LogExt.e("ZTE_CAM_CameraFeatures", "setZTEPhotoSolidMode.");
				METHOD_SET_ZTE_MOVIE_SOLID_MODE.invoke(para, solid_mode);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
	}
	
	
	/**
	 * Probes Parameters for the no-argument movie solid-mode getter.
	 */
	public static boolean isSupportGetZTEMovieSolidMode() {
		if(GET_ZTE_MOVIE_SOLID_MODE_CHECKED){
			return GET_ZTE_MOVIE_SOLID_MODE_SUPPORT;
		}
		
		try{
			METHOD_GET_ZTE_MOVIE_SOLID_MODE = Camera.Parameters.class.getMethod("getZTEMovieSolidMode");
			if(null != METHOD_GET_ZTE_MOVIE_SOLID_MODE && !METHOD_GET_ZTE_MOVIE_SOLID_MODE.isAccessible()){
				METHOD_GET_ZTE_MOVIE_SOLID_MODE.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		GET_ZTE_MOVIE_SOLID_MODE_CHECKED = true;
		GET_ZTE_MOVIE_SOLID_MODE_SUPPORT = (null == METHOD_GET_ZTE_MOVIE_SOLID_MODE) ? false : true;
		
		return GET_ZTE_MOVIE_SOLID_MODE_SUPPORT;
	}	

    /**
     * Returns the invoked result directly from inside the try; null comes back only when the
     * getter is absent, returns null or throws one of the caught exceptions.
     */
    public static String getZTEMovieSolidMode(Object obj) {
        if (isSupportGetZTEMovieSolidMode()) {
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "getZTEPhotoSolidMode.");
                return (String) METHOD_GET_ZTE_MOVIE_SOLID_MODE.invoke(obj);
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

    /**
     * Starts with supported set to true, but both branches overwrite it, so the returned value is
     * always the cached flag.
     */
    public static boolean isSupportGetSupportZTEMovieSolidModes() {
        boolean supported = true;
        if (GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_CHECKED) {
            supported = GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_SUPPORT;
        } else {
            try {
                METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES = Camera.Parameters.class
                        .getMethod("getSupportedZTEMovieSolidModes", new Class[0]);
                if (METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES != null
                        && !METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES.isAccessible()) {
                    METHOD_GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            GET_SUPPORTED_ZTE_MOVIE_SOLID_MODES_CHECKED = true;
            boolean found;
            // found is just the null test on the handle, spelled out as an if-else.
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
     * Uses a raw List cast, so element types are unchecked, and the empty Object array means the
     * method is called with no arguments.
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

    /**
     * Probes Camera, not Parameters, for a no-argument getFlashState, in the same
     * supported-variable style as the movie list probe.
     */
    public static boolean isSupportGetFlashState() {
        boolean supported = true;
        if (GET_GET_FLASH_STATE_CHECKED) {
            supported = GET_GET_FLASH_STATE_SUPPORT;
        } else {
            try {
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
     * Returns the flash state int from the camera object, or 0 when the method is absent or fails,
     * so a zero state cannot be told apart from a failure.
     */
    public static int getFlashState(Object obj) {
        int flashState = 0;
        if (isSupportGetFlashState()) {
            try {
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

    /**
     * Probes Parameters for setSceneMode(String). The platform Parameters class declares a public
     * method with that signature, so this probe finds it wherever that API exists.
     */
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
     * Applies the scene mode through reflection; nothing checks the value against the supported
     * scene modes first.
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

    /**
     * Probes Camera for controlCommand with two primitive int parameters.
     */
    public static boolean isSupportControlCommand() {
        boolean supported = true;
        if (CONTROL_COMMAND_CHECKED) {
            supported = CONTROL_COMMAND_SUPPORT;
        } else {
            try {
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
     * Sends a command id and a state to the camera object and returns its int result, or 0 when
     * unsupported or on failure. The ints are boxed for the Object array and unboxed again by
     * invoke.
     */
    public static int controlCommand(Object obj, int cmdid, int state) {
        int ret = 0;
        if (isSupportControlCommand()) {
            try {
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

    /**
     * Probes Parameters for the smart-select mode setter taking one String.
     */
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
     * Applies the smart-select mode string when the setter exists; otherwise nothing happens.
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

    /**
     * Probes Parameters for the smart-select maximum-number setter taking a primitive int.
     */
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
     * Passes the maximum number boxed as an Integer; invoke unboxes it for the int parameter.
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

    /**
     * Probes Parameters for the skin-beautify mode setter taking one String.
     */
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

    /**
     * Applies the skin-beautify mode string when the setter exists.
     */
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

    /**
     * Probes Parameters for the smooth-level setter with a primitive int; the skin-beautify level
     * wrapper calls that method.
     */
    public static boolean isSupportSetZTESkinBeautifyLevel() {
        boolean supported = true;
        if (SET_ZTE_SKINBEAUTIFY_LEVEL_CHECKED) {
            supported = SET_ZTE_SKINBEAUTIFY_LEVEL_SUPPORT;
        } else {
            try {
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
        // The requested level is logged before the support check, so it is logged even on devices
        // where nothing is applied.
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

    /**
     * Probes Parameters for the automatic low-light setter taking one String; the looked-up name
     * lacks the Mode suffix that the probe and cache names carry.
     */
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

    /**
     * Logs the Method and receiver at info level before applying the low-light state string; an
     * absent setter skips both.
     */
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

    /**
     * Probes Parameters for the manual focus setter taking a primitive int.
     */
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

    public static void setZTEManualFocus(Object obj, int state) {
        if (isSupportSetZTEManualFocus()) {
            try {
                // The tag is the class tag with LogExt.TAG_INT appended, so these debug lines use
                // a tag that differs from the class's other log lines.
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

    /**
     * Probes Parameters for the no-argument maximum manual focus getter.
     */
    public static boolean isSupportGetMaxZTEManualFocus() {
        boolean supported = true;
        if (GET_MAX_ZTE_MANUAL_FOCUS_CHECKED) {
            supported = GET_MAX_ZTE_MANUAL_FOCUS_SUPPORT;
        } else {
            try {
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

    /**
     * Returns the maximum manual focus value, or 0 when absent or failing. The (int) cast on the
     * Object result unboxes through Integer, and a non-Integer result throws ClassCastException,
     * which is not caught.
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

    /**
     * Probes Parameters for the no-argument current manual focus getter, in the early-return
     * style.
     */
    public static boolean isSupportGetZTEManualFocus() {
        if (GET_ZTE_MANUAL_FOCUS_CHECKED) {
            return GET_ZTE_MANUAL_FOCUS_SUPPORT;
        }
        try {
            METHOD_GET_ZTE_MANUAL_FOCUS = Camera.Parameters.class.getMethod("getZTEManualFocus");
            if (METHOD_GET_ZTE_MANUAL_FOCUS != null && !METHOD_GET_ZTE_MANUAL_FOCUS.isAccessible()) {
                METHOD_GET_ZTE_MANUAL_FOCUS.setAccessible(true);
            }
        } catch ( NoSuchMethodException e) {
            e.printStackTrace();
        }

        GET_ZTE_MANUAL_FOCUS_CHECKED = true;
        GET_ZTE_MANUAL_FOCUS_SUPPORT = !(METHOD_GET_ZTE_MANUAL_FOCUS == null);
        return GET_ZTE_MANUAL_FOCUS_SUPPORT;
    }

    /**
     * Returns the current manual focus value, or 0 when the getter is absent or fails; the Object
     * result is unboxed by the (int) cast.
     */
    public static int getZTEManualFocus(Object params) {
        int ret = 0;
        if(isSupportGetZTEManualFocus()){
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "getZTEManualFocus.");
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
     * Probes Parameters for the no-argument minimum manual white-balance getter.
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
     * Returns the minimum manual white-balance value, or 0 when absent or failing, so 0 also
     * stands for unavailable.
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

    /**
     * Probes Parameters for the no-argument maximum manual white-balance getter.
     */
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
     * Returns the maximum manual white-balance value, or 0 when absent or failing.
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

    /**
     * Probes Parameters for the manual white-balance setter taking a primitive int.
     */
    public static boolean isSupportSetZTEManualAwb() {
        if (SET_ZTE_MANUAL_AWB_CHECKED) {
            return SET_ZTE_MANUAL_AWB_SUPPORT;
        }
        try {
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
     * Always returns 0: ret is never assigned after initialisation, so the result says nothing
     * about whether the value was applied.
     */
    public static int setZTEManualAwb(Object params, int value) {
        int ret = 0;
        if(isSupportSetZTEManualAwb()){
            try {
                LogExt.e("ZTE_CAM_CameraFeatures", "setZTEManualAwb.");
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

    /**
     * Probes Parameters for a no-argument getWBMinCCT, whose result the wrapper reads as a String.
     */
    public static boolean isSupportGetWBMinCCT() {
        if (GET_WB_MIN_CCT_CHECKED) {
            return GET_WB_MIN_CCT_SUPPORT;
        }
        try {
            METHOD_GET_WB_MIN_CCT = Camera.Parameters.class.getMethod("getWBMinCCT");
            if (METHOD_GET_WB_MIN_CCT != null && !METHOD_GET_WB_MIN_CCT.isAccessible()) {
                METHOD_GET_WB_MIN_CCT.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_WB_MIN_CCT_CHECKED = true;
        GET_WB_MIN_CCT_SUPPORT = METHOD_GET_WB_MIN_CCT != null;
        return GET_WB_MIN_CCT_SUPPORT;
    }

    /**
     * Returns null when getWBMinCCT is absent or its call fails.
     */
    public static String getWBMinCCT(Object parameters) {
        String ret = null;
        if (isSupportGetWBMinCCT()) {
            try {
                // The String cast means callers receive the minimum CCT as text and must parse it
                // before numeric use.
                ret = (String) METHOD_GET_WB_MIN_CCT.invoke(parameters);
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
     * Probes Parameters for a no-argument getMaxWBCCT, also read as a String.
     */
    public static boolean isSupportGetMaxWBCCT() {
        if (GET_MAX_WB_CCT_CHECKED) {
            return GET_MAX_WB_CCT_SUPPORT;
        }
        try {
            METHOD_GET_MAX_WB_CCT = Camera.Parameters.class.getMethod("getMaxWBCCT");
            if (METHOD_GET_MAX_WB_CCT != null && !METHOD_GET_MAX_WB_CCT.isAccessible()) {
                METHOD_GET_MAX_WB_CCT.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        GET_MAX_WB_CCT_CHECKED = true;
        GET_MAX_WB_CCT_SUPPORT = METHOD_GET_MAX_WB_CCT != null;
        return GET_MAX_WB_CCT_SUPPORT;
    }

    /**
     * Returns null when getMaxWBCCT is absent or its call fails.
     */
    public static String getMaxWBCCT(Object parameters) {
        String ret = null;
        if (isSupportGetMaxWBCCT()) {
            try {
                // The maximum CCT comes back as text, like the minimum, so a range check needs
                // both values parsed.
                ret = (String) METHOD_GET_MAX_WB_CCT.invoke(parameters);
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
     * Probes Parameters for setWBManualCCT with a primitive int parameter.
     */
    public static boolean isSupportSetWBManualCCT() {
        if (SET_WB_MANUAL_CCT_CHECKED) {
            return SET_WB_MANUAL_CCT_SUPPORT;
        }
        try {
            METHOD_SET_WB_MANUAL_CCT = Camera.Parameters.class.getMethod("setWBManualCCT", Integer.TYPE);
            if (METHOD_SET_WB_MANUAL_CCT != null && !METHOD_SET_WB_MANUAL_CCT.isAccessible()) {
                METHOD_SET_WB_MANUAL_CCT.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        SET_WB_MANUAL_CCT_CHECKED = true;
        SET_WB_MANUAL_CCT_SUPPORT = METHOD_SET_WB_MANUAL_CCT != null;
        return SET_WB_MANUAL_CCT_SUPPORT;
    }

    /**
     * Does nothing when setWBManualCCT is absent. A failing call is only printed.
     */
    public static void setWBManualCCT(Camera.Parameters mCameraParameters,int cctValue) {
        if (isSupportSetWBManualCCT()) {
            try {
                // The typed parameter still goes through invoke; a null Camera.Parameters makes
                // invoke throw NullPointerException, which is not among the caught types.
                METHOD_SET_WB_MANUAL_CCT.invoke(mCameraParameters, cctValue);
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
     * Returns the minimum focus position index as a String, or null when the getter is absent or
     * fails, so callers must parse it to use it as a number.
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
     * Returns the maximum focus position index as a String, or null when the getter is absent or
     * fails.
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
     * Passes mode and posindex as two boxed ints in that order, matching the two int parameters of
     * the lookup; an absent setter makes this a no-op.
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

    /**
     * Support here means Parameters declares the smile key constant; whether the camera accepts
     * that key is not tested.
     */
    public static boolean isSmileDetectSupport() {
        if (SMILE_DETECT_CHECKED) {
            return SMILE_DETECT_SUPPORT;
        }
        try {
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

    /**
     * Support means Parameters declares the skin-beautify key constant; the probe does not check
     * any camera capability.
     */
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

    /**
     * Support means Parameters declares the video high frame-rate key constant;
     * isGetHdfSizesSupport and the mode-list probe are separate checks.
     */
    public static boolean isVIDEOHFRSupport() {
        if (VIDEO_HFR_CHECKED) {
            return VIDEO_HFR_SUPPORT;
        }
        try {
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

    /**
     * Support means Parameters declares the video HDR key constant; this is independent of the
     * photo HDR setter probe.
     */
    public static boolean isVIDEOHDRSupport() {
        if (VIDEO_HDR_CHECKED) {
            return VIDEO_HDR_SUPPORT;
        }
        try {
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
     * Resolves setter and getter in one try. If the setter is absent, the exception skips the
     * getter lookup; if the setter exists but the getter does not, support is still true and only
     * the getter handle stays null.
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

        // Support reflects the setter alone; the getter's presence is not part of the cached flag.
        SET_ZTE_SPORTS_MODE_CHECKED = true;
        SET_ZTE_SPORTS_MODE_SUPPORT = !(METHOD_SET_ZTE_SPORTS_MODE == null);
        return SET_ZTE_SPORTS_MODE_SUPPORT;
    }

    /**
     * Applies the sports mode string when the setter was found; the getter plays no part here.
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
     * Gated on the setter's support flag and on the getter having been found. Returns null when
     * unsupported or when the call throws one of the caught exceptions.
     */
    public static String getZTESportsMode(Object params) {
        String ret = null;
        // The extra null test on the getter handle covers the case where the shared probe found
        // the setter but not the getter.
        if (isSupportSetZTESportsMode() && METHOD_GET_ZTE_SPORTS_MODE != null) {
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
