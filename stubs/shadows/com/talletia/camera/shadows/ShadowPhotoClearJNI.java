package com.talletia.camera.shadows;

import com.jalravik.app.photocleardemotrial.PhotoClearJNI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain Java stand-in for the vendor's object remover native library, which is
 * not available here. detect finds no objects, and the output JPEG is the base frame as it was given (a JPEG file is copied, a raw NV21 frame
 * is encoded). Every other native call does nothing and returns 0.
 */
@Implements(PhotoClearJNI.class)
public class ShadowPhotoClearJNI {
    private static int sNextObject = 1;

    private final List<String> mImages = new ArrayList<String>();
    private String mBaseFrame;

    @Implementation
    protected static String getVersion(int nothing) {
        return "object remover stand-in";
    }

    @Implementation
    protected int createNativeObject() {
        return sNextObject++;
    }

    @Implementation
    protected int start(int nativeObject) {
        mImages.clear();
        mBaseFrame = null;
        return 0;
    }

    @Implementation
    protected int startByJpegFile(int nativeObject, String format, String path) {
        start(nativeObject);
        mBaseFrame = path;
        return 0;
    }

    @Implementation
    protected int startByRawFile(int nativeObject, int width, int height, String path) {
        start(nativeObject);
        mBaseFrame = path;
        return 0;
    }

    @Implementation
    protected int addImageByJpegFile(int nativeObject, String input_jpeg_path, String format) {
        mImages.add(input_jpeg_path);
        return 0;
    }

    @Implementation
    protected int addImageByRawFile(int nativeObject, String input_raw_path, int width,
            int height) {
        mImages.add(input_raw_path);
        return 0;
    }

    @Implementation
    protected int setBaseFrame(int nativeObject, int base_frame) {
        mBaseFrame = mImages.get(base_frame);
        return 0;
    }

    @Implementation
    protected int getObjectRects(int nativeObject, int[][] rects, int[] num_of_rects) {
        num_of_rects[0] = 0;
        return 0;
    }

    /** Writes the base frame as the output JPEG; returns -1 if it cannot be read or written. */
    @Implementation
    protected int writeOutputImageToJpegFile(int nativeObject, int width, int height,
            String format, String output_jpeg_path) {
        try {
            File out = new File(output_jpeg_path);
            if (mBaseFrame.endsWith(".jpg")) {
                Files.write(out.toPath(), Files.readAllBytes(new File(mBaseFrame).toPath()));
            } else {
                byte[] nv21 = Files.readAllBytes(new File(mBaseFrame).toPath());
                ImageIO.write(nv21ToImage(nv21, width, height), "jpg", out);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static BufferedImage nv21ToImage(byte[] yuv, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uv = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int c = 1192 * Math.max((yuv[y * width + x] & 0xff) - 16, 0);
                int v = (yuv[uv + (x & ~1)] & 0xff) - 128;
                int u = (yuv[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                img.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return img;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
