/*
 * AdapterSingleton picks this adapter by product name, not by model. It allows flash auto mode
 * while recording and continuous capture with a group id, and skips auto focus before a flash
 * snapshot.
 */
package com.talletia.camera.adapter;

public class AdapterP892S10 extends AdapterTarget {


	public AdapterP892S10(){
		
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
    public boolean isNeedAutoFocusBeforeSnapShotWhenFlashIsOn() {
        return false;
    }
}
