/*
 * Tracks simple versus professional camera mode as one static flag that starts in simple mode.
 */
package com.talletia.camera.util.data;

import com.talletia.camera.util.LogExt;

public class CameraMode {
    private static final String TAG = "CAM_CameraMode";
    /**NORMAL MODE*/
    public static final int SIMPLE = 0;
    /**PROFESSIONAL MODE*/
    public static final int PROFESSIONAL = 1;
    
    private static boolean bSimpleMode = true;
    
    public static boolean isSimpleMode() {
        LogExt.e(TAG, "camera_data_path_debug CameraMode.isSimpleMode 1111, bSimpleMode:" + bSimpleMode);
        return bSimpleMode;
    }

    public static void setCameraMode(int cameraMode) {
        // Any value other than PROFESSIONAL, including unknown ones, selects simple mode.
        bSimpleMode = (cameraMode != PROFESSIONAL);
    }
}
