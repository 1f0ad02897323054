package com.talletia.camera.filmStripView.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.talletia.camera.filmStripView.ui.FilmStripView;

import java.util.Comparator;

/**
 * One item of the film strip: the camera preview, or a photo or video of the camera folder.
 */
public interface LocalData extends FilmStripView.ImageData {
    // Values of getLocalDataType().
    public static final int LOCAL_CAMERA_PREVIEW = 1;
    public static final int LOCAL_IMAGE = 3;
    public static final int LOCAL_VIDEO = 4;

    // Values of isDataActionSupported(int).
    public static final int ACTION_DELETE = 2;

    View getView(Activity activity, int width, int height, Drawable placeHolder,
            LocalDataAdapter adapter);

    String getTitle();

    void setTitle(String title);

    String getPath();

    void setPath(String path);

    long getContentId();

    Uri getContentUri();

    String getMimeType();

    long getDateTaken();

    boolean canSwipeInFullScreen();

    boolean isDataActionSupported(int action);

    /** Deletes the media store row and the file. */
    void delete(Context context);

    /** Reads the row again; null when it is gone. */
    LocalData refresh(ContentResolver resolver);

    void rotate90Degrees(Context context, LocalDataAdapter adapter, int currentDataId,
            boolean clockwise);

    MediaDetails getMediaDetails(Context context);

    /**
     * Newest first by date taken.
     */
    public static class NewestFirstComparator implements Comparator<LocalData> {
        @Override
        public int compare(LocalData d1, LocalData d2) {
            return Long.compare(d2.getDateTaken(), d1.getDateTaken());
        }
    }
}
