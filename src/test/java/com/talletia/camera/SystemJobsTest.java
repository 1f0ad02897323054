/*
 * Runs CameraActivity and checks jobs that go beyond a single setting: switching cameras, voice
 * capture, the review popup after a shot and status icons. It also covers the storage-full prompt,
 * low-battery handling, the keep-screen-on timeout, orientation and the broadcast sent on resume.
 * Private state of the activity, its controller and their helpers is read by reflection.
 * Robolectric shadows and looper time drive the camera, battery, file system and timers.
 * Process-wide state, such as the dialog manager, the adapter singleton and the low-power flag, is
 * reset around the tests that touch it, because it outlives each activity.
 */
package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.maincontroler.CameraManagerType;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.moduleview.VideoRecorder;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.stubs.FakeVoiceAssistantService;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.preference.ListPreference;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Camera switch, voice, auto review, status, storage, battery, screen and orientation jobs, each through the running CameraActivity. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    /**
     * Several tests assert on DialogManager.isShowing, which a leftover dialog would make true.
     */
    @Before
    public void dropDialogs() {
        // the dialog manager is process-wide; drop a dialog an earlier test in this sandbox left
        DialogManager.getInstance().destroy();
    }

    /**
     * Reads the private mMainControler field by name; every camera lookup below goes through it.
     */
    private static MainControler controlerOf(CameraActivity activity) {
        return ReflectionHelpers.getField(activity, "mMainControler");
    }

    private static Camera cameraOf(CameraActivity activity) {
        // Returns whichever camera the manager holds now, so a call after a switch yields the new
        // one.
        return controlerOf(activity).mCameraManager.getCameraDeviceInterface().getCamera();
    }

    private static int imageCount(CameraActivity activity) {
        // Counts all rows in the external images table, with no filter.
        return activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount();
    }

    /** The user picks entry index of the preference key, as its menu does. */
    private static void choose(String key, int index) throws InterruptedException {
        ((ListPreference) SettingProvider.getListPreference(key)).preferenceSet(index);
        Host.settle();
    }

    private static void click(CameraActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Storage is added before the activity is launched.
     */
    private static ActivityController<CameraActivity> start() throws InterruptedException {
        Host.addStorage();
        return Host.startCamera(Intent.ACTION_MAIN);
    }

    @Test
    public void cameraPickerSwitchesToTheFrontCamera() throws Exception {
        CameraActivity activity = start().get();
        Camera back = cameraOf(activity);
        // camera_picker toggles pref_camera_id_key between 0 and 1. Each switch must release the
        // old camera, open the other id and leave the new one previewing in the idle state.
        click(activity, R.id.camera_picker);
        assertEquals("1", SettingProvider.getListPreferenceValue("pref_camera_id_key"));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera front = cameraOf(activity);
        // assertNotSame checks that a new Camera object was opened rather than the old one
        // reconfigured.
        assertNotSame(back, front);
        assertTrue(shadowOf(back).isReleased());
        assertTrue("preview not restarted", shadowOf(front).isPreviewing());
        assertEquals(CameraManagerType.CAMERA_PREVIEW_IDLE, controlerOf(activity).mCameraManager.getCameraState());
        click(activity, R.id.camera_picker);
        assertEquals("0", SettingProvider.getListPreferenceValue("pref_camera_id_key"));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(cameraOf(activity)).isPreviewing());
    }

    @Test
    public void voiceCommandTakesAPhoto() throws Exception {
        Host.addStorage();
        // Built with Robolectric directly so the intent can carry the voice_camera extra, with
        // Host.setUp, giveSurfaces and settle called around the launch.
        Host.setUp();
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("voice_camera", true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        Host.giveSurfaces(activity.getWindow().getDecorView());
        Host.settle();
        // The extra alone is enough to turn voice capture on.
        assertEquals("on", SettingProvider.getListPreferenceValue("pref_camera_voicecontrol_capture_key"));
        Object voice = ReflectionHelpers.getField(controlerOf(activity), "mVoiceContrlManager");
        // The voice manager's private mService holds the fake service, through which the test
        // speaks.
        FakeVoiceAssistantService service = ReflectionHelpers.getField(voice, "mService");
        assertNotNull("voice service not bound", service);
        // hear returns whether the phrase was accepted: an unknown word is refused, while the
        // capture command is accepted and takes a photo.
        assertFalse(service.hear("hello"));
        assertTrue("not listening", service.hear(activity.getString(R.string.viocecontrol_command_1)));
        Host.settle();
        assertEquals(1, imageCount(activity));
        assertTrue(activity.findViewById(R.id.status_voice_control).isShown());
        // Once voice capture is switched off, the same command is refused.
        choose("pref_camera_voicecontrol_capture_key", 0); // off
        assertFalse("still listening", service.hear(activity.getString(R.string.viocecontrol_command_1)));
    }

    @Test
    public void autoReviewShowsThePhotoDeletesItAndClosesAfterItsDelay() throws Exception {
        CameraActivity activity = start().get();
        choose("pref_camera_autoreview_key", 1); // 2 seconds
        click(activity, R.id.photo_shutter_button);
        assertEquals(1, imageCount(activity));
        // The controller's review popup, shown after each shot while auto review is on.
        PopupWindow popup = ReflectionHelpers.getField(controlerOf(activity), "mSharePopup");
        assertTrue("review popup not shown", popup.isShowing());
        File photo;
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        assertTrue(photo.exists());
        // Delete must close the popup and remove both the media row and the file.
        popup.getContentView().findViewById(R.id.delete_picture).performClick();
        Host.settle();
        assertFalse(popup.isShowing());
        assertEquals(0, imageCount(activity));
        assertFalse("photo file not deleted", photo.exists());

        click(activity, R.id.photo_shutter_button);
        assertTrue(popup.isShowing());
        // Looper time advances one second at a time: the popup is still up after one second,
        // closed after two, and the photo remains.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(popup.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("review popup not closed after 2 s", popup.isShowing());
        assertEquals(1, imageCount(activity));
    }

    @Test
    public void statusIconsAndTheProDisplayButton() throws Exception {
        CameraActivity activity = start().get();
        // A timer value shows the timing icon. In professional mode, the pro display button hides
        // the pro panel, the left pro buttons and the timer icon together, and a second tap brings
        // them back.
        choose("pref_camera_snap_timing_key", 2); // 3 s
        assertTrue("no timer icon", activity.findViewById(R.id.status_timing_control).isShown());
        choose("pref_camera_mode_key", 1); // professional
        View pro = activity.findViewById(R.id.c_status_panel_pro);
        assertTrue(pro.isShown());
        click(activity, R.id.pro_display_btn);
        assertEquals("off", SettingProvider.getListPreferenceValue("pref_professional_show_key"));
        assertFalse(pro.isShown());
        assertFalse(activity.findViewById(R.id.left_pro_layout).isShown());
        assertFalse(activity.findViewById(R.id.status_timing_control).isShown());
        click(activity, R.id.pro_display_btn);
        assertTrue(pro.isShown());
        assertTrue(activity.findViewById(R.id.status_timing_control).isShown());
    }

    @Test
    public void fullStorageShowsAPromptInsteadOfTakingAPhoto() throws Exception {
        CameraActivity activity = start().get();
        // Registers stats for the photo directory with 100 available blocks, too few for a shot,
        // so the shutter shows the prompt and no photo is saved.
        ShadowStatFs.registerStats(Storage.getDirectory(), 1000, 100, 100); // 100 blocks of 4 KB free
        click(activity, R.id.photo_shutter_button);
        assertEquals(0, imageCount(activity));
        // The prompt and its text view are private fields read by reflection.
        Object prompt = ReflectionHelpers.getField(controlerOf(activity).getControlerUI(), "mModuleViewPromptToast");
        assertNotNull("no storage prompt", prompt);
        TextView text = ReflectionHelpers.getField(prompt, "mTextView");
        assertEquals(activity.getString(R.string.not_enough_space), text.getText().toString());
    }

    @Test
    public void lowBatteryAsksBeforeRecordingAndOnlyOkRecords() throws Exception {
        CameraActivity activity = start().get();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
        Host.settle();
        assertTrue(activity.findViewById(R.id.status_power_low).isShown());
        // The recorder is reached through two private fields, mVideoModuleView and then
        // mVideoRecoder.
        VideoRecorder recorder = ReflectionHelpers.getField(
                ReflectionHelpers.getField(controlerOf(activity), "mVideoModuleView"), "mVideoRecoder");
        View decor = activity.getWindow().getDecorView();
        // With the battery low, the video shutter opens a dialog with the low-power text instead
        // of recording.
        click(activity, R.id.video_shutter_button);
        assertEquals(activity.getString(R.string.lowerpower_record_info),
                ((TextView) decor.findViewById(R.id.rotate_dialog_content_text)).getText().toString());
        // Cancel closes the dialog and recording stays off; a second shutter tap followed by OK
        // starts it.
        click(activity, R.id.rotate_dialog_button2); // Cancel
        assertFalse(DialogManager.getInstance().isShowing());
        assertNotEquals(VideoRecorder.VIDEO_RECORDER_STATE_RECORDING, recorder.getVideoRecorderState());
        click(activity, R.id.video_shutter_button);
        click(activity, R.id.rotate_dialog_button1); // OK
        assertEquals(VideoRecorder.VIDEO_RECORDER_STATE_RECORDING, recorder.getVideoRecorderState());
        click(activity, R.id.rotate_recording_stop);
        // charged again (the process-wide flag is clear for later tests)
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        Host.settle();
    }

    @Test
    public void lowBatteryOnAPhoneWithALowPowerLevelPromptsOnce() throws Exception {
        // The model is set and the adapter singleton cleared so that the adapter is built anew for
        // this model; the finally block clears it again so later tests rebuild it for their own.
        ShadowBuild.setModel("TURKCELL T50"); // its adapter warns at 15 %
        ReflectionHelpers.setStaticField(AdapterSingleton.class, "mInstance", null);
        try {
            CameraActivity activity = start().get();
            // Level 16 is above the threshold and sets no flag, 15 prompts once, and 14 must not
            // prompt again while the flag stays set; level 80 then clears the flag.
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 16));
            Host.settle();
            assertFalse(activity.getShowLowPower());
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15));
            Host.settle();
            assertTrue("no low-power prompt", DialogManager.getInstance().isShowing());
            assertTrue(activity.getShowLowPower());
            DialogManager.getInstance().dismissDialog();
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 14));
            Host.settle();
            assertFalse("prompted twice", DialogManager.getInstance().isShowing());
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
            Host.settle();
        } finally {
            ReflectionHelpers.setStaticField(AdapterSingleton.class, "mInstance", null);
        }
    }

    @Test
    public void screenStaysOnForTwoMinutes() throws Exception {
        CameraActivity activity = start().get();
        int flags = activity.getWindow().getAttributes().flags;
        // The keep-screen-on flag is set at start and must be cleared once 121 seconds of looper
        // time have passed, just past two minutes.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void orientationTurnsTheControlsAndThePhoto() throws Exception {
        CameraActivity activity = start().get();
        OrientationEventListener listener = ReflectionHelpers.getField(activity, "mOrientationListener");
        // The private orientation listener is called directly with 90 degrees.
        listener.onOrientationChanged(90);
        Host.settle();
        // The picker button's private mTargetDegree shows the controls turned to 90.
        int degree = ReflectionHelpers.getField(activity.findViewById(R.id.camera_picker), "mTargetDegree");
        assertEquals(90, degree);
        click(activity, R.id.photo_shutter_button);
        // After a shot at orientation 90, the camera's rotation parameter is expected to be 180.
        assertEquals(180, cameraOf(activity).getParameters().getInt("rotation"));
    }

    @Test
    public void everyResumeAnnouncesTheCameraOpening() throws Exception {
        ActivityController<CameraActivity> controller = start();
        // The first start plus one pause and resume make two resumes, so two OPENING_CAMERA
        // broadcasts are expected among all those the application sent.
        controller.pause().resume();
        Host.settle();
        int sent = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent += "android.intent.action.OPENING_CAMERA".equals(i.getAction()) ? 1 : 0;
        }
        assertEquals(2, sent);
        assertTrue(shadowOf(cameraOf(controller.get())).isPreviewing());
    }
}
