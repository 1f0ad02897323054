/*
 * Default capability table for camera adapters. Each method gives the base answer, and device
 * subclasses override only the answers that differ.
 */
package com.talletia.camera.adapter;

public class AdapterTarget {

	/**
	 * Distinct ids returned by getChipType; the base class returns ADAPTER_CHIPTYPE_DEFAULT.
	 */
	public static final int ADAPTER_CHIPTYPE_DEFAULT	= 0;
	public static final int ADAPTER_CHIPTYPE_8974		= 1;
	public static final int ADAPTER_CHIPTYPE_8930		= 2;
	public static final int ADAPTER_CHIPTYPE_8926       = 3;

    public int getChipType() {
		return ADAPTER_CHIPTYPE_DEFAULT;
	}
	
	public boolean isSupportAdvancedFilter() {
		return false;
	}
	
	public boolean isSupportFilterSettingRow() {
		return true;
	}
	
	public boolean isSupportFlashAutoModeWhenRecording() {
	    return false;
	}
	
	public boolean isSupportSetScreenBrightnessToMax() {
		return false;
	}
	
	public boolean isHDRUseSceneConfiguration() {
		return true;
	}
	
	public boolean isFrontSensorSupportZSL() {
		return false;
	}
	
	public boolean isBackSensorSupportZSL() {
		return false;
	}
	
	/**
	 * Returns 20 unless a subclass overrides it, and none of the subclasses here do.
	 */
	public int getLowerLevel() {
		return 20;
	}

	public boolean isSupportLowPowerLevel(){
		return false;
	}
    
    public boolean isSupportContinuousCaptureWithSetGroupId(){
        return false;
    }
	
	public boolean isSupportShutterButtonSoundMute(){
		return false;
	}
	
	public boolean resolutionRestoreSetAccordingtoMAX() {
		return false;
	}
	
	public boolean isSupportedAELock(){
	    return true;
	}
    
    public boolean isNeedAutoFocusBeforeSnapShotWhenFlashIsOn(){
        return true;
    }

	public boolean isSupportManualFocus() {
		return false;
	}

	public boolean isSupportVideoHDR() {
		return false;
	}
}
