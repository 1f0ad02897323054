package com.talletia.camera.filmStripView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.MediaStore.Images;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.filmStripView.data.CameraDataAdapter;
import com.talletia.camera.filmStripView.data.CameraPreviewData;
import com.talletia.camera.filmStripView.data.FixedFirstDataAdapter;
import com.talletia.camera.filmStripView.data.LocalData;
import com.talletia.camera.filmStripView.data.LocalDataAdapter;
import com.talletia.camera.filmStripView.ui.FilmStripView;
import com.talletia.camera.setting.SettingManager;
import com.talletia.camera.shadows.ShadowJpegCamera;
import com.talletia.camera.stubs.FakeMediaProvider;
import com.talletia.camera.util.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Photos of the camera folder in the film strip: newest first after the preview, swipe-up deletion, undo. */
@RunWith(RobolectricTestRunner.class)
public class FilmStripTest {

    private Activity mActivity;
    private ContentResolver mResolver;

    @Test
    public void photosLoadNewestFirstAndSwipeUpDeletesWithUndo() throws Exception {
        FakeMediaProvider.register();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mResolver = mActivity.getContentResolver();
        File root = new File(mActivity.getCacheDir(), "storage");
        shadowOf(mActivity.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("internal", root, "internal", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).build());
        // Storage reads the camera id from the settings that SettingManager sets up.
        new SettingManager(Robolectric.buildActivity(CameraActivity.class).get(), null, null, false);
        Storage.initialize(mActivity);
        File dir = new File(Storage.getDirectory());
        dir.mkdirs();
        // inserted newest first, so the row ids run against the dates
        Uri newer = insertPhoto(dir, "IMG_2", 2000L);
        Uri older = insertPhoto(dir, "IMG_1", 1000L);

        final LocalDataAdapter adapter = new FixedFirstDataAdapter(
                new CameraDataAdapter(new ColorDrawable(0xff808080)),
                new CameraPreviewData(new FrameLayout(mActivity),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FilmStripView strip = new FilmStripView(mActivity, null);
        mActivity.setContentView(strip);
        strip.setListener(new RemovingListener(adapter));
        strip.setDataAdapter(adapter);
        adapter.requestLoad(mResolver);
        waitFor(() -> adapter.getTotalNumber() == 3);

        assertEquals(LocalData.LOCAL_CAMERA_PREVIEW, adapter.getLocalData(0).getLocalDataType());
        assertEquals(newer, adapter.getLocalData(1).getContentUri());
        assertEquals(older, adapter.getLocalData(2).getContentUri());
        assertTrue(strip.isCameraPreview());

        strip.getController().goToNextItem();
        waitFor(strip::isCurrentDataAtCenter);
        assertEquals(1, strip.getCurrentId());
        File newerFile = new File(adapter.getLocalData(1).getPath());

        swipeUp(strip);
        assertEquals(2, adapter.getTotalNumber());
        assertEquals(older, adapter.getLocalData(1).getContentUri());
        assertTrue(adapter.undoDataRemoval());
        assertEquals(3, adapter.getTotalNumber());
        assertEquals(newer, adapter.getLocalData(1).getContentUri());

        waitFor(() -> strip.isCurrentDataAtCenter() && strip.getCurrentId() == 1);
        assertEquals(newer, adapter.getLocalData(strip.getCurrentId()).getContentUri());
        swipeUp(strip);
        assertTrue(adapter.executeDeletion(mActivity));
        waitFor(adapter::isDeletionTaskAllFinish);
        assertFalse(newerFile.exists());
        try (Cursor c = mResolver.query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {Images.Media._ID}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(older.getLastPathSegment(), c.getString(0));
        }
    }

    private Uri insertPhoto(File dir, String title, long dateTaken) throws Exception {
        File file = new File(dir, title + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShadowJpegCamera.makeJpeg(64, 48));
        }
        ContentValues v = new ContentValues();
        v.put(Images.ImageColumns.TITLE, title);
        v.put(Images.ImageColumns.DISPLAY_NAME, file.getName());
        v.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
        v.put(Images.ImageColumns.DATE_TAKEN, dateTaken);
        v.put(Images.ImageColumns.ORIENTATION, 0);
        v.put(Images.ImageColumns.DATA, file.getAbsolutePath());
        v.put(Images.ImageColumns.SIZE, file.length());
        v.put(Images.ImageColumns.WIDTH, 64);
        v.put(Images.ImageColumns.HEIGHT, 48);
        return mResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() * 0.8f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, v.getHeight() * 0.5f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, v.getHeight() * 0.2f, 0));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Removes a promoted or demoted item, as CameraActivity's listener does. */
    private class RemovingListener implements FilmStripView.Listener {
        private final LocalDataAdapter mAdapter;

        RemovingListener(LocalDataAdapter adapter) {
            mAdapter = adapter;
        }

        @Override public void onDataPromoted(int id) { mAdapter.removeData(mActivity, id); }
        @Override public void onDataDemoted(int id) { mAdapter.removeData(mActivity, id); }
        @Override public void onDataFullScreenChange(int id, boolean full) {}
        @Override public void onReload() {}
        @Override public void onCurrentDataCentered(int id) {}
        @Override public void onCurrentDataOffCentered(int id) {}
        @Override public void onDataFocusChanged(int id, boolean focused) {}
        @Override public void onToggleSystemDecorsVisibility(int id) {}
        @Override public void setSystemDecorsVisibility(boolean visible) {}
        @Override public void onDeletionFinished() {}
    }
}
