/*
 * Shared constants for the camera settings. They are numeric camera modes, scene-mode value
 * strings, a pair of alpha values and snap-mode value strings. getFocusMode compares the stored
 * snap-mode preference against VALUE_SNAP_MODE_DOCPANORAMA.
 */
package com.talletia.camera.setting;

public class ValueConstant {

    /**
     * Integer codes for the simple and professional camera modes.
     */
    public static final int CAMERA_MODE_SIMPLE = 0;
    public static final int CAMERA_MODE_PROFESSIONAL = 1;

    public static final String VALUE_SCENE_AUTO = "auto";
    public static final String VALUE_SCENE_PORTRAIT ="portrait";

    public static final String VALUE_SCENE_LANDSCAPE = "landscape";
    public static final String VALUE_SCENE_SPORTS = "sports";

    public static final String VALUE_SCENE_SUNSET = "sunset";

    public static final String VALUE_SCENE_NIGHT_PORTRAIT = "night-portrait";
    public static final String VALUE_SCENE_MACRO = "macro";
    /**
     * Opacity pair, 0.4 for disabled and 1.0 for enabled.
     */
    public static final float DISABLED_ALPHA = 0.4f;
    public static final float ENABLED_ALPHA = 1.0f;

    /**
     * Values stored under the snap-mode preference key. Matching is exact and case-sensitive.
     */
    public static final String VALUE_SNAP_MODE_NORMAL = "normal";

    public static final String VALUE_SNAP_MODE_HDR = "hdr";

    public static final String VALUE_SNAP_MODE_BLINK = "blink";
    public static final String VALUE_SNAP_MODE_BEAUTIFIED = "beautify";

    public static final String VALUE_SNAP_MODE_DOCPANORAMA = "docpanorama";
    public static final String VALUE_SNAP_MODE_REPROJECTION = "reprojection";

    public static final String VALUE_SNAP_MODE_INTERVAL = "interval";

    public static final String VALUE_SNAP_MODE_SMILE = "smile";

    public static final String VALUE_SNAP_MODE_GROUPSHOT = "group";
    public static final String VALUE_SNAP_MODE_SMARTSELECT = "smartselect";

    public static final String VALUE_SNAP_MODE_ANTISHAKE = "antishake";

    public static final String VALUE_SNAP_MODE_PHOTOCLEAR = "photoclear";

}
