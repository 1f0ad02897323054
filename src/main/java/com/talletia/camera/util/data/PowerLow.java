/*
 * Holds a process-wide low-battery flag that stays false until setPowerLow is called.
 */
package com.talletia.camera.util.data;

public class PowerLow {
    public static final int LOW_POWER_LEVEL = 20;
    
    private static boolean isPowerLow = false;
    
    public static boolean isPowerLow() {
        return isPowerLow;
    }
    
    public static void setPowerLow(boolean mIsPowerLow) {
        isPowerLow = mIsPowerLow;
    }
}
