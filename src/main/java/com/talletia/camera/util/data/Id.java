/*
 * Holds the active camera id process-wide; it is -1 until setCameraId runs.
 */
package com.talletia.camera.util.data;

public class Id
{
    private static int cameraId = -1;

    public Id()
    {

    }

    public static int getCameraId()
    {
        return cameraId;
    }

    public static void setCameraId(int id)
    {
        cameraId = id;
    }
}
