/*
 * Selected by model string. It allows flash auto mode while recording and continuous capture with
 * a group id, turns AE lock off, and skips auto focus before a flash snapshot.
 */
package com.talletia.camera.adapter;

public class AdapterP898S10 extends AdapterTarget {


	public AdapterP898S10(){
		
	}
	
	@Override
	public boolean isSupportSetScreenBrightnessToMax() {
		return false;
	}
	
	@Override
	public boolean isSupportFlashAutoModeWhenRecording() {
	    return true;
	}
	
	
    @Override
    public boolean isSupportContinuousCaptureWithSetGroupId() {
        return true;
    }

    @Override
    public boolean isSupportedAELock() {
        return false;
    }
    @Override
    public boolean isNeedAutoFocusBeforeSnapShotWhenFlashIsOn() {
        return false;
    }
}
