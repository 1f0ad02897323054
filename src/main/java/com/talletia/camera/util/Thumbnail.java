/*
 * Holds the last capture's Uri and Bitmap, guarded by the object's lock. They are filled from a
 * fresh JPEG by updateBitmap, set directly by setUri and setBitmap, or loaded by setLastThumbnail.
 * setLastThumbnail queries MediaStore for the newest image and the newest video in Storage's
 * bucket and keeps whichever was taken later. Slow work such as decoding and queries runs outside
 * the lock; each pair of Uri and Bitmap is swapped inside one synchronized block. Bitmaps are
 * rotated upright with Util.rotate, which may recycle the bitmap passed in. The static helpers
 * decode stored images within a pixel budget and grab a video frame scaled to a width.
 */
package com.talletia.camera.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;

import java.io.FileDescriptor;

/**
 * The thumbnail of the last capture with its Uri: read back from MediaStore, or made from a new
 * picture or video. Also the static helpers that make thumbnail bitmaps.
 */
public class Thumbnail {
    private static final String TAG = "CAM_Thumbnail";

    // pixel budget of a thumbnail read from a stored photo
    private static final int THUMBNAIL_MAX_PIXELS = 512 * 384;
    /**
     * Width limit used only for video frames.
     */
    private static final int THUMBNAIL_TARGET_WIDTH = 512;

    private Uri mUri = null;
    private Bitmap mBitmap = null;

    /**
     * A recycled bitmap counts as no thumbnail.
     */
    public synchronized boolean isExistBitmap() {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    public synchronized Uri getUri() {
        return mUri;
    }

    public synchronized void setUri(Uri uri) {
        mUri = uri;
    }

    public synchronized Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Keeps bitmap turned upright by orientation degrees.
     */
    public synchronized void setBitmap(Bitmap bitmap, int orientation) {
        // Util.rotate recycles the passed bitmap when it makes a rotated copy, so callers must not
        // use their bitmap after a nonzero orientation.
        mBitmap = rotateImage(bitmap, orientation);
    }

    /**
     * Decodes the new JPEG at 1/inSampleSize of its size as the thumbnail of uri.
     */
    public void updateBitmap(byte[] jpegData, int orientation, int inSampleSize, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, with inSampleSize 4 a 4000x3000 JPEG decodes to about 1000x750.
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        // On a failed decode, the previous Uri and bitmap are kept.
        if (bitmap == null) {
            LogExt.e(TAG, "updateBitmap: cannot decode " + uri);
            return;
        }
        // Decoding is done before taking the lock; setBitmap locks the same monitor again, which
        // Java allows for the holding thread.
        synchronized (this) {
            mUri = uri;
            setBitmap(bitmap, orientation);
        }
    }

    public synchronized void deinit() {
        mBitmap = null;
        mUri = null;
    }

    /**
     * Loads the newest photo or video of the camera folder from MediaStore; without one the
     * thumbnail is cleared.
     */
    public void setLastThumbnail(ContentResolver resolver) {
        String bucketId = Storage.getBucketId();
        long[] image = queryLast(resolver, Images.Media.EXTERNAL_CONTENT_URI, bucketId,
                ImageColumns.DATE_TAKEN, ImageColumns.ORIENTATION);
        long[] video = queryLast(resolver, Video.Media.EXTERNAL_CONTENT_URI, bucketId,
                VideoColumns.DATE_TAKEN, null);
        Uri uri = null;
        Bitmap bitmap = null;
        int orientation = 0;
        // The dates are compared as stored; on a tie the image wins because of >=.
        if (image != null && (video == null || image[1] >= video[1])) {
            uri = ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, image[0]);
            bitmap = decodeImage(queryPath(resolver, uri));
            // Only the image query reads orientation; a video's thumbnail keeps 0.
            orientation = (int) image[2];
        } else if (video != null) {
            uri = ContentUris.withAppendedId(Video.Media.EXTERNAL_CONTENT_URI, video[0]);
            String path = queryPath(resolver, uri);
            bitmap = (path != null) ? createVideoThumbnailBitmap(path, THUMBNAIL_TARGET_WIDTH) : null;
        }
        synchronized (this) {
            // When nothing could be decoded, both fields are cleared, so no Uri is kept without a
            // bitmap.
            mUri = (bitmap != null) ? uri : null;
            mBitmap = (bitmap != null) ? rotateImage(bitmap, orientation) : null;
        }
    }

    // {id, date taken, orientation} of the newest row in the bucket, or null.
    private static long[] queryLast(ContentResolver resolver, Uri baseUri, String bucketId,
            String dateColumn, String orientationColumn) {
        String[] projection = (orientationColumn != null)
                ? new String[] {ImageColumns._ID, dateColumn, orientationColumn}
                : new String[] {ImageColumns._ID, dateColumn};
        // With a null bucket id there is no selection, and the newest row of the whole collection
        // is used.
        String selection = (bucketId != null) ? ImageColumns.BUCKET_ID + "=?" : null;
        String[] args = (bucketId != null) ? new String[] {bucketId} : null;
        Cursor cursor = null;
        try {
            // Newest date first, then the highest id among equal dates; moveToFirst then reads
            // that single row.
            cursor = resolver.query(baseUri, projection, selection, args,
                    dateColumn + " DESC," + ImageColumns._ID + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                long orientation = (orientationColumn != null) ? cursor.getLong(2) : 0;
                return new long[] {cursor.getLong(0), cursor.getLong(1), orientation};
            }
        } catch (Exception e) {
            // Query failures are logged and treated like an empty result.
            LogExt.e(TAG, "queryLast failed for " + baseUri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String queryPath(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] {ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogExt.e(TAG, "queryPath failed for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static Bitmap decodeImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: 4160x3120 with the 512x384 budget gives sqrt(12979200 / 196608) = 8.1, rounded
        // up to 9, then to the multiple of 8, 16, so it decodes to 260x195.
        options.inSampleSize = Util.computeSampleSize(options, -1, THUMBNAIL_MAX_PIXELS);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap rotateImage(Bitmap bitmap, int orientation) {
        return Util.rotate(bitmap, orientation);
    }

    public static Bitmap createVideoThumbnailBitmap(String filePath, int targetWidth) {
        return createVideoThumbnailBitmap(filePath, null, targetWidth);
    }

    public static Bitmap createVideoThumbnailBitmap(FileDescriptor fd, int targetWidth) {
        return createVideoThumbnailBitmap(null, fd, targetWidth);
    }

    /**
     * A frame of the video scaled down to targetWidth; null when no frame can be read.
     */
    private static Bitmap createVideoThumbnailBitmap(String filePath, FileDescriptor fd,
            int targetWidth) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath != null) {
                retriever.setDataSource(filePath);
            } else {
                retriever.setDataSource(fd);
            }
            // A negative time lets the retriever return any frame it considers representative.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException ex) {
            // The file is not a video or is corrupt.
            LogExt.e(TAG, "createVideoThumbnailBitmap failed", ex);
        } finally {
            try {
                // Released in finally even when reading failed; errors from release are swallowed.
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Frames are only ever scaled down: a 1920x1080 frame with targetWidth 512 gets scale
        // 0.267 and becomes 512x288. A targetWidth of 0 or less keeps the frame size.
        if (targetWidth > 0 && width > targetWidth) {
            float scale = (float) targetWidth / width;
            int w = Math.round(scale * width);
            int h = Math.round(scale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }
}
