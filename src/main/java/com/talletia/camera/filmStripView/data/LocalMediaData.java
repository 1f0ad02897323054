/*
 * Models one media store row as a film strip item, with PhotoData and VideoData supplying the
 * table, projection, type and decoding. Rows become items through buildFromCursor, which relies on
 * the column order of its class's QUERY_PROJECTION, and refresh queries a single row again by its
 * content Uri to build a new item. getView returns a view at once and fills it from decodeBitmap
 * on a background AsyncTask, applying the result on the main thread. Deletion removes both the row
 * and the file, and photo rotation writes the new orientation to EXIF and the media store before
 * handing the adapter a replacement item.
 */
package com.talletia.camera.filmStripView.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.talletia.camera.util.LogExt;

import java.io.File;
import java.io.IOException;

/**
 * A photo or video row of the media store. Its view shows the placeholder until the picture is
 * decoded in the background.
 */
public abstract class LocalMediaData implements LocalData {
    private static final String TAG = "CAM_LocalMediaData";

    protected final long mContentId;
    protected String mTitle;
    protected final String mMimeType;
    /**
     * Milliseconds as read from DATE_TAKEN, where a null column becomes 0 through getLong.
     */
    protected final long mDateTakenInMilliSeconds;
    protected final long mSizeInBytes;
    protected String mPath;
    /**
     * Pixel size from the row, where 0 or less means unknown and is left out of the details.
     */
    protected final int mWidth;
    protected final int mHeight;

    public LocalMediaData(long contentId, String title, String mimeType, long dateTaken,
            long sizeInBytes, String path, int width, int height) {
        mContentId = contentId;
        mTitle = title;
        mMimeType = mimeType;
        mDateTakenInMilliSeconds = dateTaken;
        mSizeInBytes = sizeInBytes;
        mPath = path;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public long getContentId() {
        return mContentId;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public long getDateTaken() {
        return mDateTakenInMilliSeconds;
    }

    @Override
    public boolean canSwipeInFullScreen() {
        return true;
    }

    @Override
    public boolean isDataActionSupported(int action) {
        // ACTION_DELETE is the only action offered, and any other action value gets false.
        return action == ACTION_DELETE;
    }

    @Override
    public void delete(Context context) {
        // The row is deleted first through the item's content Uri, then the file at mPath. Each
        // step runs whatever the other returns, and both results are only logged.
        int rows = context.getContentResolver().delete(getContentUri(), null, null);
        boolean deleted = new File(mPath).delete();
        LogExt.v(TAG, "delete " + mPath + " rows: " + rows + " file: " + deleted);
    }

    @Override
    public void rotate90Degrees(Context context, LocalDataAdapter adapter, int currentDataId,
            boolean counterClockwise) {
        // Only photos can be rotated.
    }

    @Override
    public MediaDetails getMediaDetails(Context context) {
        MediaDetails details = new MediaDetails();
        details.addDetail(MediaDetails.INDEX_TITLE, mTitle);
        details.addDetail(MediaDetails.INDEX_DATETIME, mDateTakenInMilliSeconds);
        // Width and height are added only as a pair and only when both are positive, so a row with
        // an unknown size shows neither.
        if (mWidth > 0 && mHeight > 0) {
            details.addDetail(MediaDetails.INDEX_WIDTH, mWidth);
            details.addDetail(MediaDetails.INDEX_HEIGHT, mHeight);
        }
        details.addDetail(MediaDetails.INDEX_MIMETYPE, mMimeType);
        details.addDetail(MediaDetails.INDEX_SIZE, mSizeInBytes);
        details.addDetail(MediaDetails.INDEX_PATH, mPath);
        return details;
    }

    @Override
    public View getView(Activity activity, final int width, final int height,
            Drawable placeHolder, LocalDataAdapter adapter) {
        // Each call makes a new ImageView, which shows the placeholder until the decode finishes.
        final ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageDrawable(placeHolder);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs on the AsyncTask's background thread with the size the caller passed in.
                return decodeBitmap(width, height);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the main thread, so the view can be changed here; a null
                // bitmap keeps the placeholder.
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    LogExt.w(TAG, "cannot decode " + mPath);
                }
            }
        }.execute();
        return view;
    }

    /** Runs off the main thread; null leaves the placeholder. */
    protected abstract Bitmap decodeBitmap(int width, int height);

    /**
     * Reads a null column as 0 rather than whatever the cursor would return for it.
     */
    private static long getLong(Cursor c, int column) {
        return c.isNull(column) ? 0 : c.getLong(column);
    }

    public static class PhotoData extends LocalMediaData {
        public static final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // _data stays at index 5: CameraDataAdapter logs it by that index.
        public static final String[] QUERY_PROJECTION = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
        };

        private final int mOrientation;

        public PhotoData(long contentId, String title, String mimeType, long dateTaken,
                long sizeInBytes, String path, int orientation, int width, int height) {
            super(contentId, title, mimeType, dateTaken, sizeInBytes, path, width, height);
            mOrientation = orientation;
        }

        /** Returns null for a row without a file path. */
        public static PhotoData buildFromCursor(Cursor c) {
            // Column indexes follow QUERY_PROJECTION: 0 id, 1 title, 2 MIME type, 3 date taken, 4
            // size, 6 orientation, 7 width and 8 height.
            String path = c.getString(5);
            if (path == null) {
                return null;
            }
            return new PhotoData(c.getLong(0), c.getString(1), c.getString(2), getLong(c, 3),
                    getLong(c, 4), path, c.getInt(6), c.getInt(7), c.getInt(8));
        }

        @Override
        public int getLocalDataType() {
            return LOCAL_IMAGE;
        }

        @Override
        public Uri getContentUri() {
            return ContentUris.withAppendedId(CONTENT_URI, mContentId);
        }

        @Override
        public LocalData refresh(ContentResolver resolver) {
            // Queries just this row through its id-bearing Uri. A null cursor, or one with no row,
            // means the row is gone and yields null, and the cursor is closed before returning.
            Cursor c = resolver.query(getContentUri(), QUERY_PROJECTION, null, null, null);
            if (c == null) {
                return null;
            }
            PhotoData data = c.moveToFirst() ? buildFromCursor(c) : null;
            c.close();
            return data;
        }

        /**
         * Turns the photo by 90 degrees in its EXIF header and its media store row, then hands
         * the turned item to the adapter.
         */
        @Override
        public void rotate90Degrees(Context context, LocalDataAdapter adapter, int currentDataId,
                boolean counterClockwise) {
            // A true counterClockwise adds 270, which is the same as taking away 90 modulo 360,
            // and false adds 90. For example, 90 turned with false gives 180, and 90 turned with
            // true gives 360 % 360 = 0.
            int orientation = (mOrientation + (counterClockwise ? 270 : 90)) % 360;
            int exifOrientation;
            switch (orientation) {
                case 90:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                // An orientation of 0, and any result other than 90, 180 or 270, is written as
                // normal.
                default:
                    exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
            }
            try {
                ExifInterface exif = new ExifInterface(mPath);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
                exif.saveAttributes();
            } catch (IOException e) {
                LogExt.e(TAG, "cannot write the orientation of " + mPath, e);
            }
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            context.getContentResolver().update(getContentUri(), values, null, null);
            // A new item replaces this one at currentDataId. It carries the new orientation and
            // the file length read again, because saving EXIF can change the file's size; the
            // other fields are copied over.
            adapter.updateData(currentDataId, new PhotoData(mContentId, mTitle, mMimeType,
                    mDateTakenInMilliSeconds, new File(mPath).length(), mPath, orientation,
                    mWidth, mHeight));
        }

        @Override
        public MediaDetails getMediaDetails(Context context) {
            MediaDetails details = super.getMediaDetails(context);
            // Photos add their stored orientation in degrees to the shared details.
            details.addDetail(MediaDetails.INDEX_ORIENTATION, mOrientation);
            return details;
        }

        @Override
        protected Bitmap decodeBitmap(int width, int height) {
            // Bounds of the stored pixels: a photo turned by 90 or 270 is shown on its side.
            int boundW = (mOrientation % 180 == 0) ? width : height;
            int boundH = (mOrientation % 180 == 0) ? height : width;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the stored size into outWidth and outHeight, without
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPath, options);
            int sampleSize = 1;
            // The sample size doubles while the halved picture still covers both bounds. For a
            // 4000 by 3000 photo at 90 degrees in a 1080 by 1920 bound, boundW is 1920 and boundH
            // is 1080. 2000 and 1500 pass, 1000 fails, so sampleSize ends at 2.
            while (options.outWidth / (sampleSize * 2) >= boundW
                    && options.outHeight / (sampleSize * 2) >= boundH) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
            // A failed decode or an upright photo is returned as it is; otherwise the bitmap is
            // turned by mOrientation degrees with filtering.
            if (bitmap == null || mOrientation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(mOrientation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
    }

    public static class VideoData extends LocalMediaData {
        public static final Uri CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        public static final String[] QUERY_PROJECTION = {
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.WIDTH,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.DURATION,
        };

        private final long mDurationInMilliSeconds;

        public VideoData(long contentId, String title, String mimeType, long dateTaken,
                long sizeInBytes, String path, int width, int height, long duration) {
            super(contentId, title, mimeType, dateTaken, sizeInBytes, path, width, height);
            mDurationInMilliSeconds = duration;
        }

        /** Returns null for a row without a file path. */
        public static VideoData buildFromCursor(Cursor c) {
            // Indexes follow this class's QUERY_PROJECTION: 5 is the data path, 6 width, 7 height
            // and 8 duration in milliseconds, with a null duration read as 0.
            String path = c.getString(5);
            if (path == null) {
                return null;
            }
            return new VideoData(c.getLong(0), c.getString(1), c.getString(2), getLong(c, 3),
                    getLong(c, 4), path, c.getInt(6), c.getInt(7), getLong(c, 8));
        }

        @Override
        public int getLocalDataType() {
            return LOCAL_VIDEO;
        }

        @Override
        public Uri getContentUri() {
            return ContentUris.withAppendedId(CONTENT_URI, mContentId);
        }

        @Override
        public LocalData refresh(ContentResolver resolver) {
            Cursor c = resolver.query(getContentUri(), QUERY_PROJECTION, null, null, null);
            if (c == null) {
                return null;
            }
            VideoData data = c.moveToFirst() ? buildFromCursor(c) : null;
            c.close();
            return data;
        }

        @Override
        public MediaDetails getMediaDetails(Context context) {
            MediaDetails details = super.getMediaDetails(context);
            details.addDetail(MediaDetails.INDEX_DURATION, mDurationInMilliSeconds);
            return details;
        }

        @Override
        protected Bitmap decodeBitmap(int width, int height) {
            // The size arguments are ignored. The platform builds a mini-kind thumbnail from the
            // video file, or returns null, which keeps the placeholder.
            return ThumbnailUtils.createVideoThumbnail(mPath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
        }
    }
}
