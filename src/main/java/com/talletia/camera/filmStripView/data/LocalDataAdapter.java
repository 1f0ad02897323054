/*
 * Adds to the film strip's adapter the operations the camera app needs on LocalData items. These
 * are loading from a ContentResolver, adding new photos and videos by Uri, removal with undo and
 * later deletion, lookup by content Uri, and in-place update or insertion.
 */
package com.talletia.camera.filmStripView.data;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.talletia.camera.filmStripView.ui.FilmStripView;

/**
 * The film strip's data source of LocalData items.
 */
public interface LocalDataAdapter extends FilmStripView.DataAdapter {
    void requestLoad(ContentResolver resolver);

    LocalData getLocalData(int dataID);

    void removeData(Context context, int dataID);

    void addNewVideo(ContentResolver resolver, Uri uri);

    void addNewPhoto(ContentResolver resolver, Uri uri);

    int findDataByContentUri(Uri uri);

    boolean undoDataRemoval();

    boolean executeDeletion(Context context);

    boolean isDeletionTaskAllFinish();

    void flush();

    void refresh(ContentResolver resolver, Uri contentUri);

    void updateData(int pos, LocalData data);

    void insertData(LocalData data);
}
