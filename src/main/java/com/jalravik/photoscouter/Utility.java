/*
 * Helpers for loading images and sizing buffers. decodeJpeg first reads only the JPEG dimensions
 * through getJpegSize, then derives an even subsample factor from them in calcShrinkRatio. It then
 * decodes the file at that reduced resolution, so the larger side comes out near BASE_SIZE.
 * getImageSize computes raw frame byte counts, and a private helper builds the external storage
 * path.
 */
package com.jalravik.photoscouter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class Utility {
    private final int BASE_SIZE = 320;

    public Bitmap decodeJpeg(String file_name) {
        int scale = calcShrinkRatio(file_name);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        Bitmap data = BitmapFactory.decodeFile(file_name, options);
        return data;
    }

    public class Dimension {
        int mWidth;
        int mHeight;
    }
    public Dimension getJpegSize(String file_name)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; the
        // returned bitmap is null and is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file_name, options);

        Dimension dim = new Dimension();
        dim.mWidth = options.outWidth;
        dim.mHeight = options.outHeight;

        return dim;
    }

    private int calcShrinkRatio(String file_name)
    {
        Dimension dim = getJpegSize(file_name);
        // Each side uses ceiling division, the larger factor is taken, and bit 0 is cleared to
        // make it even. For 4000x3000, 13 and 10 give 13, stored as 12. A factor of 1 becomes 0,
        // which BitmapFactory treats like 1, so small images load at full size.
        int shrink_width = (dim.mWidth + BASE_SIZE - 1) / BASE_SIZE;
        int shrink_height = (dim.mHeight + BASE_SIZE - 1) / BASE_SIZE;

        int shrink;
        if( shrink_width > shrink_height )
            shrink = shrink_width;
        else
            shrink = shrink_height;

        if ( shrink <= 1 ) shrink = 1;
        shrink &= ~0x01;

        return shrink;
    }

    public static int getImageSize(String format, int w, int h) {
        int size;
        if (format.equals("YUV420_PLANAR")) {
            // YUV420 formats use 1.5 bytes per pixel, so 640x480 gives 460800; any other format
            // string is sized at 3 bytes per pixel.
            size = (w * h * 3) >> 1;
        } else if (format.equals("YUV420_SEMIPLANAR")) {
            size = (w * h * 3) >> 1;
        } else {
            size = w * h * 3;
        }
        return size;
    }

    private static String getExternalStragePath() {
        String external_path;
        // The EXTERNAL_STORAGE environment variable takes precedence over the Environment path. A
        // trailing slash is appended when missing, so file names can be joined on directly.
        external_path = System.getenv("EXTERNAL_STORAGE");
        if( external_path == null)
            external_path = Environment.getExternalStorageDirectory().getPath();
        if( external_path.charAt(external_path.length()-1) != '/' )
            external_path += "/";
        return external_path;
    }

}
