/*
 * Wraps a caller-supplied view as the film strip's camera preview item, and every getView call
 * returns that same view, sized by the width and height fixed at construction. The LocalData
 * members that describe media answer with empty or neutral values: empty title and path, id -1,
 * Uri.EMPTY, a null MIME type and null details, and date 0. Every edit, delete or rotate call does
 * nothing.
 */
package com.talletia.camera.filmStripView.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

/**
 * The live camera preview layout as the film strip's first item. It has no media behind it, so
 * it can be neither deleted, renamed nor rotated.
 */
public class CameraPreviewData implements LocalData {
    private final View mView;
    private final int mWidth;
    private final int mHeight;

    public CameraPreviewData(View view, int width, int height) {
        mView = view;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getLocalDataType() {
        return LOCAL_CAMERA_PREVIEW;
    }

    @Override
    public View getView(Activity activity, int width, int height, Drawable placeHolder,
            LocalDataAdapter adapter) {
        // Layout params are set only when the view has none, so params set elsewhere are kept, and
        // the width and height arguments are ignored in favour of the constructor's values.
        if (mView.getLayoutParams() == null) {
            mView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        }
        return mView;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void setPath(String path) {
    }

    @Override
    public long getContentId() {
        return -1;
    }

    @Override
    public Uri getContentUri() {
        return Uri.EMPTY;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public long getDateTaken() {
        return 0;
    }

    @Override
    public boolean canSwipeInFullScreen() {
        return true;
    }

    @Override
    public boolean isDataActionSupported(int action) {
        // No action is offered for the preview, including ACTION_DELETE.
        return false;
    }

    @Override
    public void delete(Context context) {
    }

    @Override
    public LocalData refresh(ContentResolver resolver) {
        // Nothing backs this item, so there is nothing to read again and the same object is
        // returned.
        return this;
    }

    @Override
    public void rotate90Degrees(Context context, LocalDataAdapter adapter, int currentDataId,
            boolean clockwise) {
    }

    @Override
    public MediaDetails getMediaDetails(Context context) {
        return null;
    }
}
