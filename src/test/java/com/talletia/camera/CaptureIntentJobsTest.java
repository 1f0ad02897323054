package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.talletia.camera.moduleview.VideoRecorder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Return a photo or a video to the app that asked for it with a capture intent. */
@RunWith(RobolectricTestRunner.class)
public class CaptureIntentJobsTest {

    @Rule
    public TemporaryFolder callerFolder = new TemporaryFolder();

    /** Host.startCamera, with the caller's extras on the intent. */
    private static CameraActivity start(Intent intent) throws InterruptedException {
        Host.setUp();
        Host.addStorage();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        Host.giveSurfaces(controller.get().getWindow().getDecorView());
        Host.settle();
        return controller.get();
    }

    private static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void photoIsWrittenToTheCallersOutputOnOk() throws Exception {
        File output = callerFolder.newFile("shot.jpg");
        CameraActivity activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));

        press(activity, R.id.photo_shutter_button);
        Host.settle();
        assertEquals("no review", View.VISIBLE, activity.findViewById(R.id.attach_photo_ok).getVisibility());
        press(activity, R.id.attach_photo_ok);

        byte[] jpeg = Files.readAllBytes(output.toPath());
        assertTrue("no JPEG written", jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoThatCannotBeWrittenToTheCallersOutputCancelsOnOk() throws Exception {
        File output = new File(callerFolder.getRoot(), "missing/shot.jpg");
        CameraActivity activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));

        press(activity, R.id.photo_shutter_button);
        Host.settle();
        press(activity, R.id.attach_photo_ok);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoIsReturnedInlineWithoutAnOutput() throws Exception {
        CameraActivity activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        press(activity, R.id.photo_shutter_button);
        Host.settle();
        press(activity, R.id.attach_photo_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertNotNull("no inline bitmap", data);
        assertTrue("inline bitmap over 50 K pixels", data.getWidth() * data.getHeight() <= 50 * 1024);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropRequestSendsThePhotoToTheCropperAndItsAnswerToTheCaller() throws Exception {
        Uri output = Uri.fromFile(callerFolder.newFile("cropped.jpg"));
        CameraActivity activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output).putExtra("crop", "circle"));

        press(activity, R.id.photo_shutter_button);
        Host.settle();
        press(activity, R.id.attach_photo_ok);

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] jpeg = Files.readAllBytes(new File(crop.getData().getPath()).toPath());
        assertTrue("no JPEG to crop", jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        assertEquals("true", crop.getStringExtra("circleCrop"));
        assertEquals(output, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        Intent answer = new Intent().setData(output);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, answer);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output, shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoIsRecordedStoredAndItsUriReturnedOnOk() throws Exception {
        CameraActivity activity = start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));

        press(activity, R.id.photo_shutter_button);
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        press(activity, R.id.attach_video_stop_ok);
        Host.settle();
        assertEquals("no review", View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        press(activity, R.id.attach_video_stop_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertVideoRow(activity, shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoStopsByItselfAtTheCallersDurationLimit() throws Exception {
        CameraActivity activity = start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, 2));

        press(activity, R.id.photo_shutter_button);
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue("stopped before the limit", isRecording(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle();
        assertEquals("no review", View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        press(activity, R.id.attach_video_stop_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertVideoRow(activity, shadowOf(activity).getResultIntent().getData());
    }

    private static VideoRecorder recorder(CameraActivity activity) {
        return ReflectionHelpers.getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mMainControler"), "mModuleView"),
                "mVideoRecoder");
    }

    private static boolean isRecording(CameraActivity activity) {
        return recorder(activity).getVideoRecorderState() == VideoRecorder.VIDEO_RECORDER_STATE_RECORDING;
    }

    private static void assertVideoRow(CameraActivity activity, Uri uri) {
        assertNotNull("no video uri returned", uri);
        try (Cursor c = activity.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            assertTrue("returned uri has no row", c.moveToFirst());
            assertTrue("no video file", new File(c.getString(0)).length() > 0);
        }
    }

    /** A retake, with the flash on, is recorded into the caller's output, and Play plays it. */
    @Test
    public void retakenVideoIsRecordedIntoTheCallersOutput() throws Exception {
        File output = callerFolder.newFile("clip.mp4");
        CameraActivity activity = start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        press(activity, R.id.flash_control_circle); // auto -> on
        Host.settle();

        for (int take = 0; take < 2; take++) {
            if (take > 0) {
                press(activity, R.id.attach_video_pause_retake);
            }
            press(activity, R.id.photo_shutter_button);
            Host.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertTrue("take " + (take + 1) + " not recording", isRecording(activity));
            press(activity, R.id.attach_video_stop_ok);
            Host.settle();
        }
        press(activity, R.id.btn_play);
        assertEquals("Play shows another clip", Uri.fromFile(output), shadowOf(activity).getNextStartedActivity().getData());
        press(activity, R.id.attach_video_stop_ok);

        assertTrue("nothing recorded into the caller's file", output.length() > 0);
        assertNull("a take went to the camera folder", recorder(activity).getVideoFileName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the caller owns the clip: no row of ours, no uri back
        assertNull(shadowOf(activity).getResultIntent().getData());
        try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertTrue(activity.isFinishing());
    }
}
