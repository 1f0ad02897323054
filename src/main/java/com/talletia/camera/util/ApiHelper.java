package com.talletia.camera.util;

import android.os.Build;

/**
 * Platform features the camera code checks before using them.
 */
public class ApiHelper {
    // Camera.setAutoFocusMoveCallback
    public static final boolean HAS_AUTO_FOCUS_MOVE_CALLBACK =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    // Camera.Parameters.getSupportedVideoSizes
    public static final boolean HAS_GET_SUPPORTED_VIDEO_SIZE =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    // MediaRecorder.setCaptureRate and the time lapse camcorder profiles
    public static final boolean HAS_TIME_LAPSE_RECORDING =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
}
