/*
 * Reports chip type 8926 and allows flash auto mode while recording; everything else stays at the
 * defaults.
 */
package com.talletia.camera.adapter;

public class Adapter8926 extends AdapterTarget {

    @Override
    public int getChipType() {
        return ADAPTER_CHIPTYPE_8926;
    }
    
    @Override
    public boolean isSupportFlashAutoModeWhenRecording() {
        return true;
    }
}
