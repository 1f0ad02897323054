/*
 * Holds the current orientation in degrees as one static value that starts at 0. setOrientation
 * stores any int without checking it against the four constants.
 */
package com.talletia.camera.util.data;

public class OrientationParam
{
    public static int ORIENTATION_0 = 0;
    public static int ORIENTATION_90 = 90;
    public static int ORIENTATION_180 = 180;
    public static int ORIENTATION_270 = 270;
    private static int orientation = ORIENTATION_0;

    public static int getOrientation()
    {
        return orientation;
    }

    public static void setOrientation(int orientationValue)
    {
        orientation = orientationValue;
    }

}
