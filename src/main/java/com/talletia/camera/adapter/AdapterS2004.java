/*
 * Builds on Adapter8974, turning on manual focus, dual camera, advanced video, voice control,
 * smart select, video skin beautify and continuous capture with a group id, while reporting no
 * video HDR and no sport scene.
 */
package com.talletia.camera.adapter;

public class AdapterS2004 extends Adapter8974 {
    
    public boolean isSupportManualFocus() {
        return true;
    }
    
    public boolean isSupportDualCamera() {
        return true;
    }

    public boolean isSupportAdvancedVideo() {
        return true;
    }
    
    public boolean isSupportVoiceControl() {
        return true; 
    }
    
    /**
     * Overrides the Adapter8974 answer so video HDR is reported as unsupported.
     */
    @Override
    public boolean isSupportVideoHDR() {
        return false; 
    }

    public boolean isSupportSmartSelect() {
        return true;
    }

    public boolean isSupportSportScene() {
        return false;
    }

    public boolean isSupportVideoSkinBeautify() {
        return true; 
    }
    
    public boolean isSupportContinuousCaptureWithSetGroupId() {
        return true;
    }
}
