/*
 * Integer constants for the camera controllers: camera states 0 to 4, which the controllers
 * compare against getCameraState(), two start-preview modes, and result codes for opening the
 * camera and starting preview.
 */
package com.talletia.camera.maincontroler;

public class CameraManagerType 
{
    public static final int CAMERA_PREVIEW_STOPPED     = 0;
    
    public static final int CAMERA_PREVIEW_IDLE        = 1;
        
    public static final int CAMERA_FOCUSING            = 2;
    
    public static final int CAMERA_SNAPSHOT_IN_PROGRESS= 3;
    
    public static final int CAMERA_SWITCHING           = 4;
    
    
    // Start preview: just start preview
    public static final int CAMERA_START_PREVIEW_ONLY              = 0;
    
    // Start preview: set parameters
    public static final int CAMERA_START_PREVIEW_SETPARAMETER  = 1;
    
    
    /**
     * Result codes run from 60 to 64, so they stay apart from the state values and from the
     * start-preview modes, which reuse 0 and 1.
     */
    public static final int CAMERA_OPEN_DONE                   = 60;
    
    public static final int CAMERA_OPEN_FAIL                   = 61;
    
    public static final int CAMERA_OPEN_DISABLED               = 62;
    
    public static final int CAMERA_OPEN_START_PREVIEW_DONE     = 63;
    
    public static final int CAMERA_START_PREVIEW_DONE          = 64;
}
