/*
 * Keeps the film strip's list of photos and videos stored under the camera storage directory,
 * loads it from the media store, orders it with LocalData.NewestFirstComparator and reports
 * changes to a FilmStripView listener. requestLoad queries both media tables on a background task
 * and swaps in the whole list when it finishes, while addNewPhoto, addNewVideo, refresh and
 * insertData edit single entries. Removal takes two steps: removeData holds one item as pending
 * and undoDataRemoval puts it back. executeDeletion, called directly or by the next removal,
 * deletes the pending item on its own thread. mDeletionTaskNum counts deletions still running so
 * callers can wait for them.
 */
package com.talletia.camera.filmStripView.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.talletia.camera.filmStripView.ui.FilmStripView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Storage;

import java.util.Comparator;

/**
 * An adapter for the camera data.
 */
public class CameraDataAdapter implements LocalDataAdapter {
    private static final String TAG = "CAM_CameraDataAdapter";

    /**
     * Upper bound in pixels for the decode size suggested to each item's view.
     */
    private static final int DEFAULT_DECODE_SIZE = 1600;
    private LocalDataList mImages;
    private FilmStripView.DataAdapter.Listener mListener;
    private int mSuggestedWidth = DEFAULT_DECODE_SIZE;
    private int mSuggestedHeight = DEFAULT_DECODE_SIZE;
    private Drawable mPlaceHolder;
    /**
     * Selection argument for "_data like ?": the storage directory followed by the SQL wildcard,
     * matching every file path under it.
     */
    private String[] CAMERA_PATH = {Storage.getDirectory() + "%"};
    /**
     * The single item removed from the list but not yet deleted from storage; null when nothing
     * can be undone.
     */
    private LocalData mLocalDataToDelete;
    /**
     * Deletions started but not finished; changed under the adapter's lock and read without it
     * through the volatile field.
     */
    private volatile int mDeletionTaskNum = 0;

    public CameraDataAdapter(Drawable placeHolder) {
        mImages = new LocalDataList();
        mPlaceHolder = placeHolder;
        LogExt.v(TAG, "CameraDataAdapter CAMERA_PATH " + CAMERA_PATH);
        LogExt.v(TAG, "CameraDataAdapter CAMERA_PATH 2" + Storage.getDirectory());
    }

    @Override
    public void requestLoad(ContentResolver resolver) {
        // Rebuilt on each load, so a changed storage directory is used by this query and later
        // ones.
        CAMERA_PATH = new String[]{Storage.getDirectory() + "%"};
        QueryTask qtask = new QueryTask();
        // The query runs off the main thread; the list is swapped in by onPostExecute on the main
        // thread.
        qtask.execute(resolver);
    }

    @Override
    public LocalData getLocalData(int dataID) {
        // Out-of-range ids, including negative ones, give null rather than an exception.
        return (dataID >= 0 && dataID < mImages.size()) ? mImages.get(dataID) : null;
    }

    @Override
    public int getTotalNumber() {
        return mImages.size();
    }

    @Override
    public FilmStripView.ImageData getImageData(int id) {
        return getLocalData(id);
    }

    @Override
    public void suggestViewSizeBound(int w, int h) {
        // Each side is capped at DEFAULT_DECODE_SIZE, and a non-positive side resets both to it;
        // e.g. 1080 × 2400 gives 1080 × 1600, and 0 × 500 gives 1600 × 1600.
        if (w <= 0 || h <= 0) {
            mSuggestedWidth = DEFAULT_DECODE_SIZE;
            mSuggestedHeight = DEFAULT_DECODE_SIZE;
        } else {
            mSuggestedWidth = (w < DEFAULT_DECODE_SIZE) ? w : DEFAULT_DECODE_SIZE;
            mSuggestedHeight = (h < DEFAULT_DECODE_SIZE) ? h : DEFAULT_DECODE_SIZE;
        }
    }

    @Override
    public View getView(Activity activity, int dataID) {
        // Each view gets a new drawable from the placeholder's constant state, so views do not
        // share one drawable instance.
        return ((dataID < mImages.size()) && (dataID >= 0)) ? mImages.get(dataID).getView(
                activity, mSuggestedWidth, mSuggestedHeight,
                mPlaceHolder.getConstantState().newDrawable(), this)
                : null;
    }

    @Override
    public void setListener(FilmStripView.DataAdapter.Listener listener) {
        mListener = listener;
        if (mImages != null) {
            mListener.onDataLoaded();
        }
    }

    @Override
    public boolean canSwipeInFullScreen(int dataID) {
        // Ids outside the list allow swiping.
        return (dataID < mImages.size() && dataID >= 0) ? mImages.get(dataID)
                .canSwipeInFullScreen() : true;
    }

    @Override
    public void removeData(Context c, int dataID) {
        if (dataID < mImages.size()) {
            // Removing commits whatever was pending before, then makes this item the new pending
            // one; e.g. removing A then B deletes A from storage and leaves only B undoable.
            LocalData d = mImages.remove(dataID);

            LogExt.e(TAG, "removeData LocalData Title: " + d.getTitle());
            executeDeletion(c);
            mLocalDataToDelete = d;
            mListener.onDataRemoved(dataID, d);
        }
    }

    @Override
    public void addNewVideo(ContentResolver cr, Uri uri) {
        LogExt.v(TAG, "addNewVideo uri enter");
        // The selection limits the lookup to the camera directory, so a uri outside it yields no
        // row and nothing is added.
        Cursor c = cr.query(uri, LocalMediaData.VideoData.QUERY_PROJECTION, "_data like ? ", CAMERA_PATH,
                "datetaken DESC, _id DESC");

        if (c != null && c.moveToFirst()) {
            int pos = findDataByContentUri(uri);
            LocalMediaData.VideoData newData = LocalMediaData.VideoData.buildFromCursor(c);
            if (c != null) {
                c.close();
            }
            // An entry that already holds this uri is replaced in place; otherwise the new entry
            // goes to its sorted position. The cursor is closed before the listener is called.
            if (pos != -1) {
                updateData(pos, newData);
            } else {
                insertData(newData);
            }
        } else {
            if (c != null) {
                c.close();
            }
            LogExt.v(TAG, "addNewVideo 001");
        }
    }

    @Override
    public void addNewPhoto(ContentResolver cr, Uri uri) {
        LogExt.v(TAG, "addNewPhoto enter");
        Cursor c = cr.query(uri, LocalMediaData.PhotoData.QUERY_PROJECTION, "_data like ? ", CAMERA_PATH,
                "datetaken DESC, _id DESC");
        // Same flow as addNewVideo, with the photo projection and builder.
        if (c != null && c.moveToFirst()) {
            int pos = findDataByContentUri(uri);
            LocalMediaData.PhotoData newData = LocalMediaData.PhotoData.buildFromCursor(c);
            if (c != null) {
                c.close();
            }
            if (pos != -1) {
                LogExt.v(TAG, "found duplicate photo");
                updateData(pos, newData);
            } else {
                insertData(newData);
            }
        } else {
            if (c != null) {
                c.close();
            }
            LogExt.v(TAG, "addNewPhoto 001");
        }
    }

    @Override
    public int findDataByContentUri(Uri uri) {
        // Looks the uri up in the list; callers treat -1 as not found.
        return mImages.indexOf(uri);
    }

    /* This function cancels the pending deletion.
    * It undoes the removeData operation.
        */
    @Override
    public boolean undoDataRemoval() {
        LogExt.e(TAG, "undoDataRemoval enter");
        boolean undone = false;
        // Returns false once the pending item has been restored or handed to executeDeletion.
        if (mLocalDataToDelete == null) {
            return false;
        } else {
            LogExt.e(TAG, "undoDataRemoval mLocalDataToDelete title: " +
                    mLocalDataToDelete.getTitle());
            LocalData d = mLocalDataToDelete;
            mLocalDataToDelete = null;

            // The item goes back through insertData, so it lands at its sorted position rather
            // than at its former index.
            insertData(d);
            undone = true;
        }
        return undone;
    }

    /* This function executes the actual deletion. */
    @Override
    public boolean executeDeletion(Context c) {
        if (mLocalDataToDelete == null) {
            return false;
        } else {
            LogExt.e(TAG, "executeDeletion mLocalDataToDelete Title: " +
                    mLocalDataToDelete.getTitle());
            DeletionThread deleteThread = new DeletionThread(c, mLocalDataToDelete);
            synchronized (this) {
                // The count goes up before the thread starts, so isDeletionTaskAllFinish cannot
                // report completion while this deletion is still waiting to run.
                mDeletionTaskNum++;
            }
            deleteThread.start();
            // Clearing the pending item ends any chance to undo it.
            mLocalDataToDelete = null;
            return true;
        }
    }

    @Override
    public boolean isDeletionTaskAllFinish() {
        LogExt.v(TAG, "heping isDeletionTaskAllFinish: " + mDeletionTaskNum);
        // True when no deletion thread is still running.
        return (mDeletionTaskNum == 0) ? true : false;
    }

    @Override
    public void flush() {
        // Replacing with an empty list notifies the listener only if the current list had entries.
        replaceData(new LocalDataList());
    }

    @Override
    public void refresh(ContentResolver resolver, Uri contentUri) {
        int pos = findDataByContentUri(contentUri);
        if (pos != -1) {
            LocalData data = mImages.get(pos);

            // A null result from refresh leaves the entry unchanged.
            LocalData refreshedData = data.refresh(resolver);
            if (refreshedData != null) {
                updateData(pos, refreshedData);
            }
        }
    }

    /**
     * Update the data at the given position
     *
     * @param pos      the position to update
     * @param newData  the new data
     */
    @Override
    public void updateData(final int pos, LocalData newData) {
        mImages.set(pos, newData);
        if (mListener != null) {
            // The reporter marks only pos as updated and no position as removed.
            mListener.onDataUpdated(new FilmStripView.DataAdapter.UpdateReporter() {
                @Override
                public boolean isDataRemoved(int dataID) {
                    return false;
                }

                @Override
                public boolean isDataUpdated(int dataID) {
                    return dataID == pos;
                }
            });
        }
    }

    @Override
    public void insertData(LocalData newData) {
        LogExt.v(TAG, "insertData enter");
        if (newData == null) {
            LogExt.v(TAG, "insertData 001");
            return;
        }

        int pos = 0;

        // Find the place in the list to insert the data
        Comparator<LocalData> comp = new LocalData.NewestFirstComparator();
        // Linear scan: pos stops at the first item that newData does not sort after, so newData
        // goes before items it ties with; e.g. if the comparator puts it after the first two items
        // but not the third, it lands at index 2.
        while (pos < mImages.size() && comp.compare(newData, mImages.get(pos)) > 0) {
            pos++;
        }
        mImages.add(pos, newData);
        if (mListener != null) {
            mListener.onDataInserted(pos, newData);
        }
    }

    /**
     * Replace the existing data list by a new list.
     */
    private void replaceData(LocalDataList list) {
        // Skipping the case where both lists are empty avoids an onDataLoaded call with no change.
        if (list.size() == 0 && mImages.size() == 0) {
            // mImages and list are both empty. Nothing to be replaced.
        } else {
            mImages = list;
            if (mListener != null) {
                mListener.onDataLoaded();
            }
        }
    }

    private class QueryTask extends AsyncTask<ContentResolver, Void, LocalDataList> {
        @Override
        protected LocalDataList doInBackground(ContentResolver... resolver) {
            // Load from Photos
            LocalDataList l = new LocalDataList();
            // Photos that match the directory pattern are added first; rows the builder rejects
            // are logged using column 5 and skipped.
            Cursor c = resolver[0].query(LocalMediaData.PhotoData.CONTENT_URI,
                    LocalMediaData.PhotoData.QUERY_PROJECTION, "_data like ? ", CAMERA_PATH, "datetaken DESC, _id DESC");

            if (c != null && c.moveToFirst()) {
                // isLast ends the loop after the final row, so each row is visited once.
                while (true) {
                    LocalData data = LocalMediaData.PhotoData
                            .buildFromCursor(c);
                    if (data != null) {
                        l.add(data);
                    } else {
                        LogExt.e(TAG, "Error loading data:"
                                + c.getString(5));
                    }
                    if (c.isLast())
                        break;
                    c.moveToNext();
                }
            }
            if (c != null) {
                c.close();
            }

            // Load from Videos
            c = resolver[0]
                    .query(LocalMediaData.VideoData.CONTENT_URI,
                            LocalMediaData.VideoData.QUERY_PROJECTION, "_data like ? ", CAMERA_PATH,
                            "datetaken DESC, _id DESC");

            if (c != null && c.moveToFirst()) {
                c.moveToFirst();
                while (true) {
                    LocalData data = LocalMediaData.VideoData
                            .buildFromCursor(c);
                    if (data != null) {
                        l.add(data);
                    } else {
                        LogExt.e(TAG, "Error loading data:"
                                + c.getString(5));
                    }
                    if (c.isLast())
                        break;
                    c.moveToNext();
                }
            }
            if (c != null) {
                c.close();
            }

            if (l.size() != 0) {
                // Photos and videos were each ordered only within their own query, so the combined
                // list is sorted once here.
                l.sort(new LocalData.NewestFirstComparator());
            }

            return l;
        }

        @Override
        protected void onPostExecute(LocalDataList l) {
            // Runs on the main thread, so the list and listener are touched there.
            replaceData(l);
        }
    }

    /**
     * Deletes each item that supports action 2 and skips the rest, then notifies the listener on
     * the main thread and lowers the count.
     */
    private class DeletionTask extends AsyncTask<LocalData, Void, Void> {
        Context mContext;

        /**
         * @param context context.
         */
        DeletionTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(LocalData... data) {
            LogExt.v(TAG, "heping DeletionTask enter data.length: " + data.length);
            for (int i = 0; i < data.length; i++) {
                if (!data[i].isDataActionSupported(2)) {
                    LogExt.v(TAG, "Deletion is not supported:" + data[i]);
                    continue;
                } else {
                    data[i].delete(mContext);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LogExt.v(TAG, "heping onPostExecute");
            mListener.onDeletionExecuted();
            synchronized (CameraDataAdapter.this) {
                mDeletionTaskNum--;
            }
            LogExt.v(TAG, "heping DeletionTask exit mDeletionTaskNum: " + mDeletionTaskNum);
        }
    }

    private class DeletionThread extends Thread {
        private Context mContext;
        private LocalData deletionData;

        /**
         * @param context context.
         */
        public DeletionThread(Context context, LocalData data) {
            deletionData = data;
            mContext = context;
        }

        @Override
        public void run() {
            LogExt.v(TAG, "heping DeletionThread DeletionThread enter mDeletionTaskNum: " + mDeletionTaskNum);
            // An item that does not support action 2 is left in storage; the count still drops,
            // but the listener is not told.
            if (!deletionData.isDataActionSupported(2)) {
                LogExt.v(TAG, "DeletionThread Deletion is not supported:" + deletionData);
                synchronized (CameraDataAdapter.this) {
                    mDeletionTaskNum--;
                }
                return;
            } else {
                LogExt.e(TAG, "DeletionThread deletionData Title: " + deletionData.getTitle());
                // Deletion runs on this thread, and the count is lowered before onDeletionExecuted
                // is called, here on this background thread rather than the main thread.
                deletionData.delete(mContext);
                synchronized (CameraDataAdapter.this) {
                    mDeletionTaskNum--;
                }
                mListener.onDeletionExecuted();
                LogExt.v(TAG, "heping DeletionThread DeletionThread exit mDeletionTaskNum: " + mDeletionTaskNum);
            }
        }
    }
}
