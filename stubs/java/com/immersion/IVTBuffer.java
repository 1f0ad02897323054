package com.immersion;

/**
 * Stand-in for the haptics SDK's effect buffer (an IVT file's bytes), which is not available
 * here. It reads no effect names from the bytes.
 */
public class IVTBuffer {

    public IVTBuffer(byte[] data) {
    }

    public String getEffectName(int effectIndex) {
        return null;
    }
}
