package com.talletia.camera.shadows;

import android.media.CameraProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the media library's JPEG quality table (libmedia_jni, which Robolectric lacks):
 * each camera has the three levels low, medium and high, as a common phone gives them.
 */
@Implements(CameraProfile.class)
public class ShadowCameraProfile {
    private static final int[] LEVELS = {70, 85, 95};

    @Implementation
    protected static int native_get_num_image_encoding_quality_levels(int cameraId) {
        return LEVELS.length;
    }

    @Implementation
    protected static int native_get_image_encoding_quality_level(int cameraId, int index) {
        return LEVELS[index];
    }
}
