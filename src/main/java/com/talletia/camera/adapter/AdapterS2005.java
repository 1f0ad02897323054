/*
 * Builds on Adapter8974 with front sensor ZSL off and video HDR on, plus manual focus, dual
 * camera, advanced video, voice control, skin beautify and grouped continuous capture; smart
 * select and sport scene stay as Adapter8974 reports them.
 */
package com.talletia.camera.adapter;

public class AdapterS2005 extends Adapter8974 {
    public boolean isFrontSensorSupportZSL() {
        return false;
    }
    
    public boolean isSupportManualFocus() {
        return true;
    }
    
    public boolean isSupportDualCamera() {
        return true;
    }

    public boolean isSupportAdvancedVideo() {
        return true;
    }
    
    @Override
    public boolean isSupportVideoHDR() {
        return true; 
    }

    public boolean isSupportVoiceControl() {
        return true; 
    }

    public boolean isSupportVideoSkinBeautify() {
        return true; 
    }
    
    public boolean isSupportContinuousCaptureWithSetGroupId() {
        return true;
    }
    
}
