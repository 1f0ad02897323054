/*
 * Shows the wrapped adapter's items behind one fixed leading item and translates ids in both
 * directions. Calls into this adapter subtract one before they reach the wrapped adapter, and
 * listener callbacks from the wrapped adapter add one before they reach the film strip's listener.
 * setListener both stores the outer listener and registers this object with the wrapped adapter,
 * so forwarding starts only from that call. Calls that carry no id, such as loading, deletion and
 * refresh, are passed on unchanged.
 */
package com.talletia.camera.filmStripView.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.talletia.camera.filmStripView.ui.FilmStripView;

/**
 * Puts one fixed item (the camera preview) before the data of the wrapped adapter: id 0 is the
 * fixed item and id n is the wrapped adapter's n - 1. Its listener calls are passed on with the
 * ids shifted the same way.
 */
public class FixedFirstDataAdapter implements LocalDataAdapter,
        FilmStripView.DataAdapter.Listener {
    private final LocalDataAdapter mAdapter;
    private final LocalData mFirstData;
    private FilmStripView.DataAdapter.Listener mListener;
    /**
     * These hold the last bound given to suggestViewSizeBound and are the size handed to the fixed
     * item's view; both stay 0 until that call.
     */
    private int mSuggestedWidth;
    private int mSuggestedHeight;

    public FixedFirstDataAdapter(LocalDataAdapter wrappedAdapter, LocalData firstData) {
        mAdapter = wrappedAdapter;
        mFirstData = firstData;
    }

    @Override
    public int getTotalNumber() {
        // The count is one more than the wrapped count, so an empty wrapped adapter still yields
        // 1.
        return mAdapter.getTotalNumber() + 1;
    }

    @Override
    public LocalData getLocalData(int dataID) {
        // For example, id 3 maps to the wrapped adapter's item 2.
        return (dataID == 0) ? mFirstData : mAdapter.getLocalData(dataID - 1);
    }

    @Override
    public FilmStripView.ImageData getImageData(int dataID) {
        return getLocalData(dataID);
    }

    @Override
    public void suggestViewSizeBound(int w, int h) {
        mSuggestedWidth = w;
        mSuggestedHeight = h;
        mAdapter.suggestViewSizeBound(w, h);
    }

    @Override
    public View getView(Activity activity, int dataID) {
        if (dataID == 0) {
            // The fixed item gets no placeholder, and this adapter rather than the wrapped one is
            // passed as its adapter.
            return mFirstData.getView(activity, mSuggestedWidth, mSuggestedHeight, null, this);
        }
        return mAdapter.getView(activity, dataID - 1);
    }

    @Override
    public void setListener(FilmStripView.DataAdapter.Listener listener) {
        mListener = listener;
        mAdapter.setListener(this);
    }

    @Override
    public boolean canSwipeInFullScreen(int dataID) {
        return (dataID == 0) ? mFirstData.canSwipeInFullScreen()
                : mAdapter.canSwipeInFullScreen(dataID - 1);
    }

    @Override
    public void requestLoad(ContentResolver resolver) {
        mAdapter.requestLoad(resolver);
    }

    @Override
    public void removeData(Context context, int dataID) {
        // The fixed item cannot be removed.
        if (dataID > 0) {
            // A call for id 0 is ignored.
            mAdapter.removeData(context, dataID - 1);
        }
    }

    @Override
    public void addNewVideo(ContentResolver resolver, Uri uri) {
        mAdapter.addNewVideo(resolver, uri);
    }

    @Override
    public void addNewPhoto(ContentResolver resolver, Uri uri) {
        mAdapter.addNewPhoto(resolver, uri);
    }

    @Override
    public int findDataByContentUri(Uri uri) {
        int pos = mAdapter.findDataByContentUri(uri);
        // A wrapped position of 2 becomes id 3, while -1, meaning not found, is passed through
        // unshifted.
        return (pos == -1) ? -1 : pos + 1;
    }

    @Override
    public boolean undoDataRemoval() {
        return mAdapter.undoDataRemoval();
    }

    @Override
    public boolean executeDeletion(Context context) {
        return mAdapter.executeDeletion(context);
    }

    @Override
    public boolean isDeletionTaskAllFinish() {
        return mAdapter.isDeletionTaskAllFinish();
    }

    @Override
    public void flush() {
        mAdapter.flush();
    }

    @Override
    public void refresh(ContentResolver resolver, Uri contentUri) {
        mAdapter.refresh(resolver, contentUri);
    }

    @Override
    public void updateData(int pos, LocalData data) {
        // Position 0 is the fixed item, so an update there is dropped.
        if (pos > 0) {
            mAdapter.updateData(pos - 1, data);
        }
    }

    @Override
    public void insertData(LocalData data) {
        // No position is given, so nothing is shifted and the wrapped adapter decides where the
        // item goes.
        mAdapter.insertData(data);
    }

    @Override
    public void onDataLoaded() {
        mListener.onDataLoaded();
    }

    @Override
    public void onDataUpdated(final FilmStripView.DataAdapter.UpdateReporter reporter) {
        mListener.onDataUpdated(new FilmStripView.DataAdapter.UpdateReporter() {
            @Override
            public boolean isDataRemoved(int dataID) {
                // Id 0 is never reported as removed or updated, because the wrapped reporter has
                // no entry for it.
                return dataID > 0 && reporter.isDataRemoved(dataID - 1);
            }

            @Override
            public boolean isDataUpdated(int dataID) {
                return dataID > 0 && reporter.isDataUpdated(dataID - 1);
            }
        });
    }

    @Override
    public void onDataInserted(int dataID, FilmStripView.ImageData data) {
        // The wrapped adapter's id 0 is reported as id 1, just after the fixed item.
        mListener.onDataInserted(dataID + 1, data);
    }

    @Override
    public void onDataRemoved(int dataID, FilmStripView.ImageData data) {
        mListener.onDataRemoved(dataID + 1, data);
    }

    @Override
    public void onDeletionExecuted() {
        mListener.onDeletionExecuted();
    }
}
