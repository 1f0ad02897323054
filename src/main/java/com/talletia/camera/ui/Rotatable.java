/*
 * A widget that turns its content to the device orientation (0, 90, 180 or 270 degrees).
 */
package com.talletia.camera.ui;

public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
