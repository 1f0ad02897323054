package com.talletia.camera.shadows;

import android.graphics.Bitmap;

import com.jalravik.core.JpegIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Java stand-in for the vendor's JPEG reader native library, which is not available here:
 * decodes the file with javax.imageio. Only the overload the app calls is written.
 */
@Implements(JpegIO.class)
public class ShadowJpegIO {

    /**
     * Decodes filename, turned clockwise by rotatemode * 90 degrees and scaled (nearest pixel) to
     * decode_width x decode_height, into decode_buffer as RGBA bytes from index 0, laid out as
     * Bitmap.copyPixelsFromBuffer reads them; the buffer's position is left as it is, as a native
     * write leaves it. Returns 0, or -1 when the file cannot be read.
     */
    @Implementation
    protected static int readJPEG(ByteBuffer decode_buffer, int decode_width, int decode_height,
            String filename, String format, int rotatemode) {
        BufferedImage img;
        try {
            img = ImageIO.read(new File(filename));
        } catch (IOException e) {
            return -1;
        }
        if (img == null) {
            return -1;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        int rw = (rotatemode % 2 == 0) ? w : h;
        int rh = (rotatemode % 2 == 0) ? h : w;
        int[] argb = new int[decode_width * decode_height];
        for (int oy = 0; oy < decode_height; oy++) {
            for (int ox = 0; ox < decode_width; ox++) {
                int rx = ox * rw / decode_width;
                int ry = oy * rh / decode_height;
                int sx, sy;
                switch (rotatemode) {
                case JpegIO.MORPHO_JPEGIO_ROTATEMODE_90:
                    sx = ry;
                    sy = h - 1 - rx;
                    break;
                case JpegIO.MORPHO_JPEGIO_ROTATEMODE_180:
                    sx = w - 1 - rx;
                    sy = h - 1 - ry;
                    break;
                case JpegIO.MORPHO_JPEGIO_ROTATEMODE_270:
                    sx = w - 1 - ry;
                    sy = rx;
                    break;
                default:
                    sx = rx;
                    sy = ry;
                    break;
                }
                argb[oy * decode_width + ox] = img.getRGB(sx, sy) | 0xff000000;
            }
        }
        Bitmap.createBitmap(argb, decode_width, decode_height, Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(decode_buffer.duplicate());
        return 0;
    }
}
