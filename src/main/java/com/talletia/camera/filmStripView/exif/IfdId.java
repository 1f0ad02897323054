/*
 * Integer ids 0 to 4 naming five IFD kinds; TYPE_IFD_COUNT is one past the last id, giving their
 * number.
 */
package com.talletia.camera.filmStripView.exif;

public interface IfdId {
    public static final int TYPE_IFD_0 = 0;
    public static final int TYPE_IFD_1 = 1;
    public static final int TYPE_IFD_EXIF = 2;
    public static final int TYPE_IFD_INTEROPERABILITY = 3;
    public static final int TYPE_IFD_GPS = 4;
    public static final int TYPE_IFD_COUNT = 5;
}
