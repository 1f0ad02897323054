package com.immersion;

/**
 * Stand-in for the haptics SDK's device, which is not available here: it accepts the calls and
 * vibrates nothing.
 */
public class Device {

    public static Device newDevice() {
        return new Device();
    }

    public void playIVTEffect(IVTBuffer buffer, int effectIndex) {
    }

    public void stopAllPlayingEffects() {
    }

    public void close() {
    }
}
