/*
 * Drives the camera activity under Robolectric by pressing the video shutter, pause and stop
 * buttons by view id, then inspects the video recorder and its shadowed MediaRecorder, which it
 * reaches through private fields by reflection. The first test checks how recording is set up and
 * that stopping leaves a file, a MediaStore video row, a new-video broadcast and a film-strip
 * item. The second moves the looper clock across a pause and checks that the stored duration
 * leaves the pause out. Host.settle follows each shutter and stop press before any state is read.
 */
package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.TextView;

import com.talletia.camera.filmStripView.data.LocalDataAdapter;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.moduleview.VideoRecorder;
import com.talletia.camera.shadows.ShadowVideoMediaRecorder;
import com.talletia.camera.util.Storage;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** Record a video, pause and resume it: the launcher's video shutter and the module's buttons. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Both tests find the row for the recorded file by querying this table on its _data column,
     * and the first appends the row id to it to form the item URI.
     */
    private static final Uri VIDEO_TABLE = Uri.parse("content://media/external/video/media");

    /**
     * Follows activity, then mMainControler, then mVideoModuleView, then mVideoRecoder by
     * reflection; renaming any of those fields makes getField fail at run time.
     */
    private static VideoRecorder recorderOf(CameraActivity activity) {
        MainControler controler = ReflectionHelpers.getField(activity, "mMainControler");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(controler, "mVideoModuleView"), "mVideoRecoder");
    }

    /**
     * Fails with "no MediaRecorder" until the recorder has created one, so call it only once
     * recording has started; the cast needs ShadowVideoMediaRecorder to be the shadow bound to
     * MediaRecorder.
     */
    private static ShadowVideoMediaRecorder mediaRecorderOf(VideoRecorder recorder) {
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "mMediaRecorder");
        assertNotNull("no MediaRecorder", mediaRecorder);
        return Shadow.extract(mediaRecorder);
    }

    /**
     * performClick runs the click listener at once on the test thread; work that the listener
     * posts still needs the looper to run.
     */
    private static void press(CameraActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Idling the paused main looper for a span also moves SystemClock.uptimeMillis forward, so
     * this is how recording time passes in these tests.
     */
    private static void elapse(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void videoShutterRecordsIntoTheCameraFolderAndStopAddsTheVideo() throws Exception {
        Host.addStorage();
        CameraActivity activity = Host.startCamera(Intent.ACTION_MAIN).get();
        MainControler controler = ReflectionHelpers.getField(activity, "mMainControler");
        // The camera the manager opened; the assertSame below requires the recorder to use this
        // very object.
        Camera camera = controler.mCameraManager.getCameraDeviceInterface().getCamera();

        press(activity, R.id.video_shutter_button);
        Host.settle();
        VideoRecorder recorder = recorderOf(activity);
        assertEquals(VideoRecorder.VIDEO_RECORDER_STATE_RECORDING, recorder.getVideoRecorderState());
        ShadowVideoMediaRecorder mediaRecorder = mediaRecorderOf(recorder);
        assertEquals(ShadowVideoMediaRecorder.STATE_RECORDING, mediaRecorder.getState());
        assertSame(camera, mediaRecorder.getCamera());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, mediaRecorder.getAudioSource());
        String path = mediaRecorder.getOutputPath();
        // Comparing File objects ignores a trailing separator that Storage.getDirectory might
        // carry.
        assertEquals(new File(Storage.getDirectory()), new File(path).getParentFile());

        elapse(2000);
        press(activity, R.id.rotate_recording_stop);
        Host.settle();
        assertEquals(VideoRecorder.VIDEO_RECORDER_STATE_IDLE, recorder.getVideoRecorderState());
        assertTrue("no video file", new File(path).length() > 0);
        Uri uri;
        // The order of the projection fixes indexes 0, 1 and 2 for _id, mime_type and _size below.
        try (Cursor c = activity.getContentResolver().query(VIDEO_TABLE, new String[] {"_id", "mime_type", "_size"},
                "_data=?", new String[] {path}, null)) {
            assertTrue("no MediaStore row for " + path, c.moveToFirst());
            assertEquals("video/mp4", c.getString(1));
            // The row's size must equal the bytes on disk, so the row has to be written after the
            // file is complete.
            assertEquals(new File(path).length(), c.getLong(2));
            uri = Uri.withAppendedPath(VIDEO_TABLE, c.getString(0));
        }
        boolean announced = false;
        // Looks at every broadcast the application sent in this test; the |= keeps the flag true
        // once any one matches both the action and the URI.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            announced |= Camera.ACTION_NEW_VIDEO.equals(sent.getAction()) && uri.equals(sent.getData());
        }
        assertTrue("ACTION_NEW_VIDEO not sent", announced);
        LocalDataAdapter filmStrip = ReflectionHelpers.getField(activity, "mDataAdapter");
        assertTrue("video not in the film strip", filmStrip.findDataByContentUri(uri) >= 0);
    }

    @Test
    public void pauseHoldsTheRecorderAndThePauseIsLeftOutOfTheDuration() throws Exception {
        Host.addStorage();
        CameraActivity activity = Host.startCamera(Intent.ACTION_MAIN).get();
        press(activity, R.id.video_shutter_button);
        // Each timestamp is taken right after its press and before any settling, so the four
        // bracket what the recorder saw.
        long started = SystemClock.uptimeMillis();
        Host.settle();
        VideoRecorder recorder = recorderOf(activity);
        ShadowVideoMediaRecorder mediaRecorder = mediaRecorderOf(recorder);
        String path = mediaRecorder.getOutputPath();

        elapse(2000);
        press(activity, R.id.rotate_recording_pause);
        long paused = SystemClock.uptimeMillis();
        // No settle precedes this check, so the pause must reach the MediaRecorder within the
        // click itself.
        assertTrue("MediaRecorder not paused", mediaRecorder.isPaused());
        assertEquals(VideoRecorder.VIDEO_RECORDER_STATE_PAUSED, recorder.getVideoRecorderState());
        elapse(3000);
        press(activity, R.id.rotate_recording_pause);
        long resumed = SystemClock.uptimeMillis();
        assertFalse("MediaRecorder not resumed", mediaRecorder.isPaused());
        assertEquals(VideoRecorder.VIDEO_RECORDER_STATE_RECORDING, recorder.getVideoRecorderState());
        elapse(1500);
        // Recorded time is 2 s before the pause plus 1.5 s after it, about 3.5 s, shown as
        // "00:03"; had the pause counted, 6.5 s would show as "00:06".
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.recording_time)).getText().toString());
        press(activity, R.id.rotate_recording_stop);
        long stopped = SystemClock.uptimeMillis();
        Host.settle();

        try (Cursor c = activity.getContentResolver().query(VIDEO_TABLE, new String[] {MediaStore.Video.Media.DURATION},
                "_data=?", new String[] {path}, null)) {
            // With started at 0, paused near 2000, resumed near 5000 and stopped near 6500, the
            // expected duration is 6500 - 3000 = 3500 ms, within 100 ms.
            assertTrue("no MediaStore row for " + path, c.moveToFirst());
            // the 3 s pause is left out (to the host clock's few ms of camera calls around the presses)
            assertEquals((stopped - started) - (resumed - paused), c.getLong(0), 100);
        }
    }
}
