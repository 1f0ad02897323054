/*
 * Robolectric tests that drive a started CameraActivity through its capture controls and check the
 * results in MediaStore, in the files under Storage.getDirectory(), in sent broadcasts and in view
 * state. The controls covered are a single shutter click, a held-shutter burst, the self-timer
 * with its cancel paths, a photo taken during video recording, and the thumbnail button. Each test
 * calls start() first, because view, controler and photoRows all read the mActivity it sets.
 * Private state of the activity and its controller is read by field name through
 * ReflectionHelpers. photoRows and assertSavedJpegs are the shared check that every saved photo is
 * a JPEG row whose file lies in the camera folder and decodes.
 */
package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Images;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.camera.filmStripView.data.LocalDataAdapter;
import com.talletia.camera.filmStripView.ui.FilmStripView;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.moduleview.VideoRecorder;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.shadows.ShadowJpegCamera;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.Thumbnail;
import com.talletia.camera.util.preference.ListPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Photo, burst, self-timer, photo while recording, thumbnail button. */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {

    /**
     * Kept so a test can pause and resume the activity; it stays null until start() runs.
     */
    private ActivityController<CameraActivity> mController;
    private CameraActivity mActivity;

    /**
     * Must run before any other helper, since they all dereference mActivity; storage is added
     * before the camera activity is started.
     */
    private void start() throws Exception {
        Host.addStorage();
        mController = Host.startCamera(Intent.ACTION_MAIN);
        mActivity = mController.get();
    }

    private MainControler controler() {
        // The field is looked up by its string name, so renaming mMainControler in CameraActivity
        // breaks this only at run time.
        return ReflectionHelpers.getField(mActivity, "mMainControler");
    }

    /** The _data of each photo row MediaStore holds, oldest first. */
    private List<String> photoRows() {
        List<String> paths = new ArrayList<>();
        // Sorting by _id returns rows in insertion order, so index 0 is the oldest photo; the mime
        // check below fails the test on any non-JPEG row.
        try (Cursor c = mActivity.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data", "mime_type"}, null, null, "_id")) {
            while (c.moveToNext()) {
                assertEquals("image/jpeg", c.getString(1));
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    /** Each row's file is a JPEG in the camera folder. */
    private void assertSavedJpegs(List<String> paths) {
        for (String path : paths) {
            // Comparing parent directories means a file saved in a subfolder or anywhere else
            // fails; decodeFile returns null when the bytes do not decode as an image.
            assertEquals(new File(Storage.getDirectory()), new File(path).getParentFile());
            assertNotNull("not a JPEG: " + path, BitmapFactory.decodeFile(path));
        }
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    /** Lets the main looper's clock run on by ms, in step with the threads' real time. */
    private static void wait(int ms) throws InterruptedException {
        long start = System.nanoTime();
        // Each round sleeps 50 ms of real time so background threads progress, then advances the
        // looper by the real time passed since the last round, capped so the total is exactly ms;
        // e.g. wait(120) with rounds ending at 51, 102 and 153 ms advances 51, 51, then 18 ms.
        for (long done = 0, now; done < ms; done = now) {
            Thread.sleep(50);
            now = Math.min(ms, (System.nanoTime() - start) / 1000000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
        }
    }

    /** The shutter gives a JPEG in the camera folder, its MediaStore row, both broadcasts and the thumbnail. */
    @Test
    public void shutterSavesAPhotoAnnouncesItAndShowsItsThumbnail() throws Exception {
        start();
        // performClick calls the click listener directly, without touch events.
        view(R.id.photo_shutter_button).performClick();
        Host.settle();

        List<String> rows = photoRows();
        assertEquals(1, rows.size());
        assertSavedJpegs(rows);
        Uri uri;
        try (Cursor c = mActivity.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "orientation", "width", "height"}, null, null, null)) {
            // Only the first row is read; the size check above guarantees it is the single photo.
            assertTrue(c.moveToFirst());
            // The content Uri is built from the row id, in the same form the broadcasts carry as
            // their data.
            uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
            // the phone upright, the back camera mounted at 90 degrees
            assertEquals(90, c.getInt(1));
            // Width and height are checked unswapped while orientation is 90, so the turn is
            // expected in the orientation column alone.
            assertEquals(4160, c.getInt(2));
            assertEquals(3120, c.getInt(3));
        }
        List<String> announced = new ArrayList<>();
        // Only broadcasts whose data is this photo's Uri are kept, so broadcasts sent during
        // start-up do not disturb the list, which keeps send order.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (uri.equals(sent.getData())) {
                announced.add(sent.getAction());
            }
        }
        // List equality checks both actions, their order, and that each was sent exactly once.
        assertEquals(Arrays.asList(Camera.ACTION_NEW_PICTURE, "com.android.camera.NEW_PICTURE"), announced);
        assertNotNull("thumbnail not updated", ((ImageView) view(R.id.thumbnail)).getDrawable());
        assertEquals(View.VISIBLE, view(R.id.thumbnail).getVisibility());
    }

    /** Holding the shutter saves preview frames, stops itself at 20, and the release takes no more. */
    @Test
    public void holdingTheShutterSavesPreviewFramesUpToTheBurstLimit() throws Exception {
        start();
        // The android.hardware.Camera object is reached through the controller so its shadow can
        // be fed preview frames.
        Camera camera = controler().mCameraManager.getCameraDeviceInterface().getCamera();
        View shutter = view(R.id.photo_shutter_button);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the shutter stays pressed until the ACTION_UP further down.
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Lets the press last long enough to count as a hold before any frame is delivered.
        wait(800);
        // 640 × 480 × 3 / 2 = 460800 bytes, the size of one 12-bit-per-pixel YUV 4:2:0 frame at
        // 640×480.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // the device's preview frames, a little slower than the 200 ms save period
        for (int i = 0; i < 22; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(250);
            // Runs the main-thread tasks that the save work posted since the previous frame.
            ShadowLooper.idleMainLooper();
        }
        Host.settle();
        List<String> rows = photoRows();
        assertEquals(20, rows.size());
        assertSavedJpegs(rows);
        // The counter text is compared exactly, including its surrounding spaces.
        assertEquals(" 20 ", ((TextView) view(R.id.continue_picture_num_text)).getText().toString());
        // letting go clicks too, as a finger does; the click must not take another photo
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.settle();
        assertEquals(20, photoRows().size());
        assertEquals(View.GONE, view(R.id.continue_picture_num_text).getVisibility());
        // The settings entry being enabled again shows the burst released the lock it put on the
        // controls.
        assertTrue("controls still locked", view(R.id.setting_entrance).isEnabled());
    }

    /** The self-timer counts down, then shoots at its delay; BACK or the shutter cancels it. BACK then leaves. */
    @Test
    public void selfTimerCountsDownThenShootsAndBackCancelsIt() throws Exception {
        start();
        // The list preference is found by key and set by the index of the entry value "3"; indexOf
        // would give -1 if "3" were not an entry.
        ListPreference timing = (ListPreference) SettingProvider.getListPreference("pref_camera_snap_timing_key");
        timing.preferenceSet(Arrays.asList(timing.getEntryValues()).indexOf("3"));
        Host.settle();
        View shutter = view(R.id.photo_shutter_button);

        // cancelled by BACK, then by the shutter
        shutter.performClick();
        wait(500);
        assertEquals(View.VISIBLE, view(R.id.rotate_count_down).getVisibility());
        // A true return means the activity consumed BACK to cancel the countdown; the isFinishing
        // check confirms it did not close.
        assertTrue(mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(mActivity.isFinishing());
        assertEquals(View.GONE, view(R.id.rotate_count_down).getVisibility());
        shutter.performClick();
        wait(500);
        assertEquals(View.VISIBLE, view(R.id.rotate_count_down).getVisibility());
        shutter.performClick();
        // Checked at once, with no wait, so the cancel takes effect within the click itself.
        assertEquals(View.GONE, view(R.id.rotate_count_down).getVisibility());
        // Waits well past the 3 s delay, then expects no photo, proving the cancelled timer did
        // not fire later.
        wait(4000);
        Host.settle();
        assertEquals(0, photoRows().size());

        // the digits' animation frames take no clock time, as on a device
        ShadowChoreographer.setPaused(true);
        shutter.performClick();
        // 2800 ms is short of the 3 s delay and the next 400 ms passes it, so the shot must land
        // between 2.8 and 3.2 s after the click.
        wait(2800);
        Host.settle();
        assertEquals("shot before the delay", 0, photoRows().size());
        wait(400);
        Host.settle();
        assertEquals(1, photoRows().size());
        assertSavedJpegs(photoRows());
        assertEquals(View.GONE, view(R.id.rotate_count_down).getVisibility());
        // With no countdown running, BACK now finishes the activity instead of being consumed.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());
    }

    /** The photo button saves a photo and the recording goes on. */
    @Test
    public void photoButtonWhileRecordingSavesAPhoto() throws Exception {
        start();
        view(R.id.video_shutter_button).performClick();
        Host.settle();
        // Two reflective reads: the controller's mVideoModuleView, then its mVideoRecoder field,
        // with the names spelled as they stand.
        VideoRecorder recorder = ReflectionHelpers.getField(
                ReflectionHelpers.getField(controler(), "mVideoModuleView"), "mVideoRecoder");
        assertEquals(VideoRecorder.VIDEO_RECORDER_STATE_RECORDING, recorder.getVideoRecorderState());

        view(R.id.rotate_photo_btn).performClick();
        Host.settle();
        assertEquals(1, photoRows().size());
        assertSavedJpegs(photoRows());
        assertEquals(VideoRecorder.VIDEO_RECORDER_STATE_RECORDING, recorder.getVideoRecorderState());
        // Recording is stopped at the end; no assertion follows it.
        view(R.id.rotate_recording_stop).performClick();
        Host.settle();
    }

    /**
     * Writes a real 64×48 JPEG so the file decodes, then inserts a row that points at it; the
     * dateTaken values and the insert order both mark which photo is newer.
     */
    private Uri insertPhoto(String name, long dateTaken) throws Exception {
        File file = new File(Storage.getDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShadowJpegCamera.makeJpeg(64, 48));
        }
        ContentValues v = new ContentValues();
        v.put(Images.ImageColumns.DISPLAY_NAME, name);
        v.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
        v.put(Images.ImageColumns.DATE_TAKEN, dateTaken);
        v.put(Images.ImageColumns.DATA, file.getAbsolutePath());
        v.put(Images.ImageColumns.ORIENTATION, 0);
        return mActivity.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** On resume the thumbnail shows the newest photo of MediaStore; a tap opens the film strip at it. */
    @Test
    public void thumbnailShowsTheNewestPhotoOnResumeAndOpensTheFilmStripAtIt() throws Exception {
        start();
        ImageView thumbnail = (ImageView) view(R.id.thumbnail);
        // With no photos yet there is no thumbnail image.
        assertNull(thumbnail.getDrawable());
        // Rows are inserted while the activity is paused, so only the resume path can pick them
        // up.
        mController.pause();
        insertPhoto("IMG_old.jpg", 1000L);
        Uri newest = insertPhoto("IMG_new.jpg", 2000L);
        mController.resume();
        Host.settle();
        assertNotNull("thumbnail not refreshed", thumbnail.getDrawable());
        // The controller's private mThumbnail must point at the newer row, not just show some
        // image.
        assertEquals(newest, ((Thumbnail) ReflectionHelpers.getField(controler(), "mThumbnail")).getUri());

        thumbnail.performClick();
        Host.settle();
        FilmStripView strip = (FilmStripView) view(R.id.filmstrip_view);
        LocalDataAdapter adapter = ReflectionHelpers.getField(mActivity, "mDataAdapter");
        // The strip's current id is mapped through the activity's adapter to find which item the
        // tap opened.
        assertEquals(newest, adapter.getLocalData(strip.getCurrentId()).getContentUri());
    }
}
