/*
 * Turns a capture into a stored JPEG with a MediaStore row. createJpegName makes the title.
 * updateImage writes the given JPEG bytes, and updateYUVImage first compresses an NV21 frame to
 * JPEG. Both build the path with generateFilepath, write it with writeFile, then call insertImage
 * to add the row for that file. A failed write returns null before any row is inserted; a failed
 * insert also returns null, but the written file stays on disk. createJpegName keeps the last name
 * and a same-second counter in static fields, and is synchronized so concurrent saves read and
 * update them together.
 */
package com.talletia.camera.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names of captured images, and their files in Storage's directory with their MediaStore rows.
 */
public class FileUtil {
    private static final String TAG = "CAM_FileUtil";

    private static final int YUV_JPEG_QUALITY = 95;

    /**
     * Shared by every createJpegName call: the last base name handed out and how many suffixed
     * names followed it; both reset whenever the base name changes.
     */
    private static String sLastJpegName = null;
    private static int sSameSecondCount = 0;

    /**
     * "IMG_yyyyMMdd_HHmmss" from the capture time, "DOC_..." for name type 3 (document). Shots
     * taken in the same second get "_1", "_2", ... appended.
     */
    public static synchronized String createJpegName(long dateTaken, int dateTakenType) {
        // The quoted 'DOC' and 'IMG' are literal text in the SimpleDateFormat pattern; the rest is
        // the date and time in the default locale and time zone.
        String format = (dateTakenType == 3) ? "'DOC'_yyyyMMdd_HHmmss" : "'IMG'_yyyyMMdd_HHmmss";
        String name = new SimpleDateFormat(format).format(new Date(dateTaken));
        // The pattern has one-second resolution, so shots within the same second collide: three at
        // 10:20:30 give "IMG_..._102030", then "..._102030_1", then "..._102030_2". An IMG and a
        // DOC name in the same second differ, so the DOC one resets the counter and gets no
        // suffix.
        if (name.equals(sLastJpegName)) {
            sSameSecondCount++;
            return name + "_" + sSameSecondCount;
        }
        sLastJpegName = name;
        sSameSecondCount = 0;
        return name;
    }

    public static String generateFilepath(String title) {
        // updateImage and updateYUVImage both derive their path here from the title alone, so a
        // repeated title points at the same file, and writeFile overwrites it.
        return Storage.getDirectory() + '/' + title + ".jpg";
    }

    /**
     * Compresses the NV21 frame to a JPEG, tags it with the orientation and stores it.
     */
    public static Uri updateYUVImage(ContentResolver resolver, String title, Location location,
            int orientation, byte[] yuvData, int width, int height, long dateTaken) {
        // With null strides, YuvImage computes the default NV21 row strides from width, so yuvData
        // must hold a full width x height NV21 frame.
        YuvImage yuvImage = new YuvImage(yuvData, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuvImage.compressToJpeg(new Rect(0, 0, width, height), YUV_JPEG_QUALITY, out)) {
            LogExt.e(TAG, "updateYUVImage: compress failed " + title);
            return null;
        }
        String path = generateFilepath(title);
        if (!writeFile(path, out.toByteArray())) {
            return null;
        }
        // The compressed frame carries no EXIF; the orientation goes into the file here.
        Exif.addExifTag(path, dateTaken, orientation);
        // Frames saved here are never marked as burst shots, so isSetGroupId is always false.
        return insertImage(resolver, title, location, orientation, path, width, height, dateTaken,
                false);
    }

    public static Uri updateImage(ContentResolver resolver, String title, Location location,
            int orientation, byte[] jpegData, int width, int height, long dateTaken,
            int dateTakenType, boolean isSetGroupId) {
        String path = generateFilepath(title);
        LogExt.i(TAG, "updateImage " + path + ", name type: " + dateTakenType);
        // The bytes are written unchanged and no EXIF tag is added here; the orientation goes only
        // into the MediaStore row.
        if (!writeFile(path, jpegData)) {
            return null;
        }
        return insertImage(resolver, title, location, orientation, path, width, height, dateTaken,
                isSetGroupId);
    }

    private static boolean writeFile(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            // Opening an existing path truncates it, so a repeated title replaces the earlier
            // image.
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            LogExt.e(TAG, "Failed to write image " + path, e);
            return false;
        } finally {
            // Runs on success and on failure; closeSilently ignores a null stream and any error
            // from close.
            Util.closeSilently(out);
        }
    }

    /**
     * Burst shots (isSetGroupId) are marked with group_id "1"; FileSaver clears it on the last one.
     */
    private static Uri insertImage(ContentResolver resolver, String title, Location location,
            int orientation, String path, int width, int height, long dateTaken,
            boolean isSetGroupId) {
        // 13 is only an initial capacity; at most 12 values are put (nine always, two for a
        // location, one for a burst).
        ContentValues values = new ContentValues(13);
        values.put(ImageColumns.TITLE, title);
        values.put(ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(ImageColumns.DATE_TAKEN, dateTaken);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.ORIENTATION, orientation);
        values.put(ImageColumns.DATA, path);
        // The size is read from the file just written, so this needs writeFile to have finished
        // first; a missing file gives 0.
        values.put(ImageColumns.SIZE, new File(path).length());
        values.put(ImageColumns.WIDTH, width);
        values.put(ImageColumns.HEIGHT, height);
        // Without a location the latitude and longitude columns are simply not set.
        if (location != null) {
            values.put(ImageColumns.LATITUDE, location.getLatitude());
            values.put(ImageColumns.LONGITUDE, location.getLongitude());
        }
        if (isSetGroupId) {
            values.put("group_id", "1");
        }
        Uri uri = null;
        try {
            // Any exception from the provider is caught, so the caller sees only a null Uri.
            uri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // We failed to insert into the database.
            LogExt.e(TAG, "Failed to write MediaStore " + path, e);
        }
        return uri;
    }
}
