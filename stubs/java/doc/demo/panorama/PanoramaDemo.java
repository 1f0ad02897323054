package doc.demo.panorama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's document-panorama native library, which is not available here. It
 * measures no motion: a frame whose luma differs enough from the last key frame becomes the next
 * key frame, and the result is the key frames (NV21) stacked top to bottom.
 */
public class PanoramaDemo {
    private static final int GTS_OK = 0;
    private static final int LFSS_ADDED = 1;
    private static final int LFSS_DONE = 2;
    private static final int LFS_ERROR_HANDLE = -1;

    private static final int MAX_KEY_FRAMES = 3;
    /** Mean absolute luma difference (sampled) that makes a frame a new key frame. */
    private static final int KEY_FRAME_DIFF = 16;
    private static final int SAMPLE_STEP = 16;

    private static final Map<Integer, Panorama> sPanoramas = new HashMap<Integer, Panorama>();
    private static int sNextHandle = 1;

    private static class Panorama {
        final List<byte[]> keyFrames = new ArrayList<byte[]>();
        int width;
        int height;
    }

    public static synchronized int panoramaInit(int previewHeight, int previewWidth,
            int surfaceHeight, int surfaceWidth, int mode, boolean flag) {
        int handle = sNextHandle++;
        sPanoramas.put(handle, new Panorama());
        return handle;
    }

    public static synchronized int panoramaProcess(int handle, byte[] frame, int width,
            int height, int[] panoramaSize, int[] offset, int isLast, int angle) {
        Panorama p = sPanoramas.get(handle);
        if (p == null) {
            return LFS_ERROR_HANDLE;
        }
        int ret = GTS_OK;
        int frameSize = width * height * 3 / 2;
        if (p.keyFrames.isEmpty()) {
            p.width = width;
            p.height = height;
            p.keyFrames.add(copyOf(frame, frameSize));
        } else if (isLast != 0) {
            ret = LFSS_DONE;
        } else if (lumaDiff(p.keyFrames.get(p.keyFrames.size() - 1), frame, width * height)
                >= KEY_FRAME_DIFF) {
            if (p.keyFrames.size() < MAX_KEY_FRAMES) {
                p.keyFrames.add(copyOf(frame, frameSize));
                ret = LFSS_ADDED;
            } else {
                ret = LFSS_DONE;
            }
        }
        panoramaSize[0] = p.width;
        panoramaSize[1] = p.height * p.keyFrames.size();
        offset[0] = 0;
        offset[1] = 0;
        return ret;
    }

    public static int panoramaGetDirection(int handle) {
        return 0; // LFS_DIRECTION_AUTO: no motion is measured
    }

    public static String panoramaGetErrorStr(int code) {
        switch (code) {
        case GTS_OK:
            return "OK";
        case LFSS_ADDED:
            return "key frame added";
        case LFSS_DONE:
            return "panorama complete";
        case LFS_ERROR_HANDLE:
            return "invalid handle";
        default:
            return "unknown code " + code;
        }
    }

    /**
     * The key frames stacked top to bottom as one NV21 image (all Y planes, then all VU planes),
     * or null when there is none; panoramaSize receives its width and height.
     */
    public static synchronized byte[] panoramaResult(int handle, int[] panoramaSize,
            boolean highRes) {
        Panorama p = sPanoramas.get(handle);
        if (p == null || p.keyFrames.isEmpty()) {
            return null;
        }
        int n = p.keyFrames.size();
        int ySize = p.width * p.height;
        int vuSize = ySize / 2;
        byte[] out = new byte[(ySize + vuSize) * n];
        for (int i = 0; i < n; i++) {
            byte[] f = p.keyFrames.get(i);
            System.arraycopy(f, 0, out, i * ySize, ySize);
            System.arraycopy(f, ySize, out, n * ySize + i * vuSize, vuSize);
        }
        panoramaSize[0] = p.width;
        panoramaSize[1] = p.height * n;
        return out;
    }

    public static synchronized void panoramaDestroy(int handle) {
        sPanoramas.remove(handle);
    }

    private static byte[] copyOf(byte[] frame, int size) {
        byte[] copy = new byte[size];
        System.arraycopy(frame, 0, copy, 0, Math.min(size, frame.length));
        return copy;
    }

    private static int lumaDiff(byte[] a, byte[] b, int ySize) {
        long sum = 0;
        int count = 0;
        for (int i = 0; i < ySize; i += SAMPLE_STEP) {
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }
}
