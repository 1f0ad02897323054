package com.jalravik.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.camera.util.LogExt;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's group-shot (best-face merge) engine, whose native library is not
 * available here. It keeps the JPEG shots it is given and finds no faces, so nothing is swapped:
 * the output is the base image as given. Images are handed out as RGBA bytes of the asked size.
 */
public class GroupShot {
    private static final String TAG = "CAM_GroupShot";
    private final List<byte[]> mShots = new ArrayList<byte[]>();
    private final List<Bitmap> mImages = new ArrayList<Bitmap>();
    private int mBaseImage = 0;

    public void initialize(int maxPictures, int faceNum, int width, int height) {
        finish();
    }

    public void attach_start(int mode) {
        finish();
    }

    public int attach(byte[] jpeg) {
        mShots.add(jpeg.clone());
        return 0;
    }

    /**
     * Decodes the attached shots; returns the number of shots that could not be decoded.
     */
    public int attach_end() {
        int failed = 0;
        for (byte[] jpeg : mShots) {
            Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bmp == null) {
                failed++;
            } else {
                mImages.add(bmp);
            }
        }
        return failed;
    }

    public void finish() {
        mShots.clear();
        mImages.clear();
        mBaseImage = 0;
    }

    public int setBaseImage(int index) {
        mBaseImage = index;
        return 0;
    }

    public void clearImages() {
    }

    public void selectImage(int targetId, int imageIndex) {
    }

    public int getTargetNum() {
        return 0;
    }

    public int getTargetRects(int[] rects) {
        return 0;
    }

    public void getScaledOutputImage(int width, int height, byte[] rgba) {
        copyScaled(mBaseImage, width, height, rgba);
    }

    public void getPreviewImage(int imageIndex, int width, int height, byte[] rgba) {
        copyScaled(imageIndex, width, height, rgba);
    }

    public void getTargetImage(int targetId, int imageIndex, int width, int height, byte[] rgba) {
        copyScaled(imageIndex, width, height, rgba);
    }

    public void getImageAndSaveJpeg(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(mShots.get(mBaseImage));
        } catch (IOException e) {
            LogExt.e(TAG, "getImageAndSaveJpeg " + path, e);
        }
    }

    /** An image that was never attached leaves rgba as it is. */
    private void copyScaled(int index, int width, int height, byte[] rgba) {
        if (index < 0 || index >= mImages.size()) {
            return;
        }
        Bitmap bmp = Bitmap.createScaledBitmap(mImages.get(index), width, height, true);
        bmp.copyPixelsToBuffer(ByteBuffer.wrap(rgba));
    }
}
