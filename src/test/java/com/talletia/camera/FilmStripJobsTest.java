package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talletia.camera.filmStripView.ui.FilmStripView;
import com.talletia.camera.shadows.ShadowJpegCamera;
import com.talletia.camera.util.Storage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J29-J40: the film strip of CameraActivity, with photos and videos of the camera folder. */
@RunWith(RobolectricTestRunner.class)
public class FilmStripJobsTest {

    private ActivityController<CameraActivity> mController;
    private CameraActivity mActivity;
    private Uri mOldPhoto;
    private Uri mNewPhoto;
    private Uri mVideo;

    /** Starts the camera; while it is paused a photo, a newer video and a newer photo are saved. */
    private void startWithMedia(long videoDurationMs) throws Exception {
        mController = Host.startCamera(Intent.ACTION_MAIN);
        mActivity = mController.get();
        mController.pause();
        File dir = new File(Storage.getDirectory());
        dir.mkdirs();
        mOldPhoto = insert(Images.Media.EXTERNAL_CONTENT_URI, new File(dir, "IMG_1.jpg"), 1000L, 0);
        mVideo = insert(Video.Media.EXTERNAL_CONTENT_URI, new File(dir, "VID_2.mp4"), 2000L, videoDurationMs);
        mNewPhoto = insert(Images.Media.EXTERNAL_CONTENT_URI, new File(dir, "IMG_3.jpg"), 3000L, 0);
        mController.resume();
        Host.settle();
    }

    private Uri insert(Uri table, File file, long dateTaken, long duration) throws Exception {
        boolean video = table.equals(Video.Media.EXTERNAL_CONTENT_URI);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video ? new byte[1024] : ShadowJpegCamera.makeJpeg(64, 48));
        }
        ContentValues v = new ContentValues();
        String name = file.getName();
        v.put(Images.ImageColumns.TITLE, name.substring(0, name.indexOf('.')));
        v.put(Images.ImageColumns.DISPLAY_NAME, name);
        v.put(Images.ImageColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        v.put(Images.ImageColumns.DATE_TAKEN, dateTaken);
        v.put(Images.ImageColumns.DATA, file.getAbsolutePath());
        v.put(Images.ImageColumns.SIZE, file.length());
        v.put(Images.ImageColumns.WIDTH, 64);
        v.put(Images.ImageColumns.HEIGHT, 48);
        if (video) {
            v.put(Video.VideoColumns.DURATION, duration);
        } else {
            v.put(Images.ImageColumns.ORIENTATION, 0);
        }
        return mActivity.getContentResolver().insert(table, v);
    }

    private FilmStripView strip() {
        return (FilmStripView) mActivity.findViewById(R.id.filmstrip_view);
    }

    /** A finger drag from right to left over the screen, as the user swipes to the next item. */
    private void swipeLeft() throws Exception {
        View root = mActivity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float y = root.getHeight() / 2f;
        float w = root.getWidth();
        mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE,
                    w * (0.9f - 0.1f * i), y, 0));
        }
        mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        Host.settle();
    }

    private String pageNum() {
        return ((TextView) mActivity.findViewById(R.id.page_num)).getText().toString();
    }

    @Test
    public void photosAndVideosFollowThePreviewNewestFirst() throws Exception {
        startWithMedia(12000L);
        FilmStripView strip = strip();
        System.out.println("dir " + Storage.getDirectory() + " current " + strip.getCurrentId());
        swipeLeft();
        System.out.println("current " + strip.getCurrentId() + " page " + pageNum());
        assertEquals(1, strip.getCurrentId());
        assertEquals("1/3", pageNum());
        assertTrue(CameraActivity.isFilmStripView);
        swipeLeft();
        assertEquals("2/3", pageNum());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.filmstrip_bottom_control_trim).getVisibility());
    }
}
