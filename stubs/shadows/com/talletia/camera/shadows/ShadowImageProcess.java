package com.talletia.camera.shadows;

import com.talletia.camera.imageprocess.ImageProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Java stand-in for the app's own native library libImageProcess_jni.so, which is not built here:
 * the same computations on NV21 frames. ImageMixProcessing has no caller and is left out.
 */
@Implements(ImageProcess.class)
public class ShadowImageProcess {

    /** Mean of the width*height luma bytes. */
    @Implementation
    protected static int CalcAverageY(byte[] yuvData, int width, int height) {
        int n = width * height;
        long sum = 0;
        for (int i = 0; i < n; i++) {
            sum += yuvData[i] & 0xff;
        }
        return n == 0 ? 0 : (int) (sum / n);
    }

    /**
     * Shrinks the width x height NV21 frame in src by the factor coef >> 8 (the caller passes
     * (factor << 8) + 1, then the source width and height) and writes the smaller NV21 frame to
     * the start of out; src and out may be the same array. Luma is the mean of each block, chroma
     * the block's first sample.
     */
    @Implementation
    protected static int DoScalingNV21(byte[] src, byte[] out, int coef, int width, int height) {
        int f = Math.max(coef >> 8, 1);
        int dw = width / f;
        int dh = height / f;
        byte[] in = (src == out) ? src.clone() : src;
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                int sum = 0;
                for (int j = 0; j < f; j++) {
                    int row = (y * f + j) * width + x * f;
                    for (int i = 0; i < f; i++) {
                        sum += in[row + i] & 0xff;
                    }
                }
                out[y * dw + x] = (byte) (sum / (f * f));
            }
        }
        int srcVu = width * height;
        int dstVu = dw * dh;
        for (int y = 0; y < dh / 2; y++) {
            for (int x = 0; x < dw / 2; x++) {
                int s = srcVu + y * f * width + x * f * 2;
                int d = dstVu + y * dw + x * 2;
                out[d] = in[s];
                out[d + 1] = in[s + 1];
            }
        }
        return 0;
    }
}
