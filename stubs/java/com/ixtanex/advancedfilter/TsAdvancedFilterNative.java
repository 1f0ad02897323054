package com.ixtanex.advancedfilter;

/**
 * Stand-in for the vendor's advanced-filter native library, which is not available here. Every
 * effect hands the preview frame back unchanged: doEffect gives the listener the frame itself,
 * scaled and turned to the thumbnail size, once per effect id; the GL drawing calls do nothing.
 */
public class TsAdvancedFilterNative {

    public interface OnReceiveBufferListener {
        void onReceiveBuffer(int index, int[] pixels, int width, int height);
    }

    private static OnReceiveBufferListener sListener;

    public static void init() {
    }

    public static void setOnReceiveBufferListener(OnReceiveBufferListener listener) {
        sListener = listener;
    }

    public static void releaseEffectRes() {
    }

    public static void setResPath(String path) {
    }

    public static void setEffectType(int type) {
    }

    public static void setEffectParam(String param) {
    }

    public static void surfaceChanged(int width, int height) {
    }

    public static void onDrawFrame(byte[] yuv, int width, int height, float[] matrix, int facing) {
    }

    /**
     * Calls the listener once per entry of effects, with index = the entry's position and the
     * NV21 frame as ARGB pixels of outW x outH, turned clockwise by rotation (0, 90, 180, 270).
     */
    public static void doEffect(byte[] yuv, int width, int height, int outW, int outH,
            int rotation, int[] effects) {
        OnReceiveBufferListener listener = sListener;
        if (listener == null) {
            return;
        }
        int[] argb = yuv2RGB888(yuv, width, height);
        int rw = (rotation % 180 == 0) ? width : height;
        int rh = (rotation % 180 == 0) ? height : width;
        for (int i = 0; i < effects.length; i++) {
            int[] out = new int[outW * outH];
            for (int oy = 0; oy < outH; oy++) {
                for (int ox = 0; ox < outW; ox++) {
                    int rx = ox * rw / outW;
                    int ry = oy * rh / outH;
                    int sx, sy;
                    switch (rotation) {
                    case 90:
                        sx = ry;
                        sy = height - 1 - rx;
                        break;
                    case 180:
                        sx = width - 1 - rx;
                        sy = height - 1 - ry;
                        break;
                    case 270:
                        sx = width - 1 - ry;
                        sy = rx;
                        break;
                    default:
                        sx = rx;
                        sy = ry;
                        break;
                    }
                    out[oy * outW + ox] = argb[sy * width + sx];
                }
            }
            listener.onReceiveBuffer(i, out, outW, outH);
        }
    }

    /**
     * NV21 (Y plane, then interleaved V/U at half resolution) to opaque ARGB, BT.601.
     */
    public static int[] yuv2RGB888(byte[] yuv, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uv = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int yy = (yuv[y * width + x] & 0xff) - 16;
                int v = (yuv[uv + (x & ~1)] & 0xff) - 128;
                int u = (yuv[uv + (x & ~1) + 1] & 0xff) - 128;
                int c = 1192 * Math.max(yy, 0);
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
