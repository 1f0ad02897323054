/*
 * Declares static native image routines backed by the ImageProcess_jni library, which the static
 * block loads once when the class is first initialized.
 */
package com.talletia.camera.imageprocess;

public class ImageProcess {
    static
    {
        System.loadLibrary("ImageProcess_jni");
    }
    
    public static native int CalcAverageY(byte[] yuvData, int width, int height);
    public static native int ImageMixProcessing(int iWmwidth, int iWmheight, int iLeft, int iTop, 
                int iRight, int iBottom, int rotation, int bMirror, int extra);
    public static native int DoScalingNV21(byte[] src, byte[] out, int dst_w, int dst_h, int src_w);
}
