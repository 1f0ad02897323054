/*
 * Device profile for the 8926 chip type: ZSL on the back sensor only, no flash auto mode while
 * recording, low power level and shutter sound muting supported, and 15 reported by getLowerLevel.
 */
package com.talletia.camera.adapter;

public class Adapter8926T50 extends AdapterTarget {

    public int getChipType() {
        return ADAPTER_CHIPTYPE_8926;
    }

    public boolean isSupportFlashAutoModeWhenRecording() {
        return false;
    }

    public boolean isFrontSensorSupportZSL() {
        return false;
    }

    public boolean isBackSensorSupportZSL() {
        return true;
    }

    public boolean isHDRUseSceneConfiguration() {
        return false;
    }

    public boolean isSupportLowPowerLevel() {
        return true;
    }

    public int getLowerLevel() {
        return 15;
    }

    public boolean isSupportShutterButtonSoundMute() {
        return true;
    }
}
