/*
 * Reports ZSL support on both front and back sensors; everything else is inherited.
 */
package com.talletia.camera.adapter;

public class AdapterMFV3 extends AdapterTarget {

    public boolean isFrontSensorSupportZSL() {
        return true;
    }

    public boolean isBackSensorSupportZSL() {
        return true;
    }
}
