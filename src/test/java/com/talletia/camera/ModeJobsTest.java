/*
 * Puts the camera into a capture mode the way a user does, through the settings entrance's
 * snap-mode menu, and checks what each mode produces. That means the module view the controller
 * switches to, photos with MediaStore rows, and editor activities started with their intent
 * extras. startIn mounts storage, starts the camera and picks the mode. The tests then press the
 * shutter, and for modes built from preview frames they feed frames through the shadow camera's
 * preview callback, with sleeps and settles between so the processing keeps pace. Results are read
 * from the media provider newest row first, from the intents the shadow recorded as started, and
 * from the snap-mode preference.
 */
package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.moduleview.ModuleViewFactory.ModuleViewType;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.CameraPopButton;
import com.talletia.camera.ui.groupshot.GroupShotActivity;
import com.talletia.camera.ui.reprojection.ReprojectionCornerActivity;
import com.talletia.camera.util.preference.ListPreference;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Choose a capture mode from the settings entrance's snap-mode menu, each mode's result, and leave it. */
@RunWith(RobolectricTestRunner.class)
public class ModeJobsTest {

    private static MainControler controlerOf(CameraActivity activity) {
        return ReflectionHelpers.getField(activity, "mMainControler");
    }

    private static AbsListView findList(View view) {
        // Only a shown list counts, so a hidden list elsewhere in the window is not taken for the
        // menu.
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user's path: the settings entrance opens the snap-mode menu, a tap on the mode's cell sets it. */
    static CameraActivity startIn(String mode) throws InterruptedException {
        // Storage is mounted before the start so the camera has a volume to make its folder on and
        // save shots into.
        Host.addStorage();
        CameraActivity activity = Host.startCamera(Intent.ACTION_MAIN).get();
        choose(activity, mode);
        return activity;
    }

    private static void choose(CameraActivity activity, String mode) throws InterruptedException {
        ((CameraPopButton) activity.findViewById(R.id.setting_entrance)).popButtonOnClick();
        Host.settle();
        // The menu is the first shown list found in the window once the entrance has been opened.
        AbsListView menu = findList(activity.getWindow().getDecorView());
        assertNotNull("no snap-mode menu", menu);
        ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_camera_snapmode_key");
        // The mode's position among the entry values serves as both the clicked position and the
        // item id; a mode that is not listed gives -1.
        int index = java.util.Arrays.asList(pref.getEntryValues()).indexOf(mode);
        menu.performItemClick(null, index, index);
        Host.settle();
    }

    private static void shutter(CameraActivity activity) throws InterruptedException {
        activity.findViewById(R.id.photo_shutter_button).performClick();
        Host.settle();
    }

    private static String newestPhoto(CameraActivity activity) {
        // Sorting by _ID descending puts the most recently inserted row first, and DATA is its
        // file path; the result is null when there is no cursor or no row.
        try (Cursor c = activity.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {Images.Media.DATA}, null, null, Images.Media._ID + " DESC")) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The labels that show under view and start with this text. */
    private static List<TextView> shownLabels(View view, String start, List<TextView> found) {
        // The match is a prefix test, and recursion goes on past a match, so labels at every depth
        // are collected into the same list, which is returned.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(start)) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownLabels(((ViewGroup) view).getChildAt(i), start, found);
        }
        return found;
    }

    @Test
    public void oneExitButtonShowsForTheModeAndItsTapLeavesTheModeForGood() throws Exception {
        // Starting in hdr and then switching to sports checks that a change of mode still leaves
        // exactly one exit label, not one per mode chosen.
        CameraActivity activity = startIn("hdr");
        choose(activity, "sports");
        View screen = activity.getWindow().getDecorView();
        String close = activity.getString(R.string.snapmode_close);
        List<TextView> exits = shownLabels(screen, close, new ArrayList<TextView>());
        assertEquals(1, exits.size());

        ((View) exits.get(0).getParent()).performClick();
        // The click goes to the label's parent, the container that takes the tap.
        Host.settle();
        // Leaving for good means the stored preference is back to "normal", not just the button
        // hidden.
        assertEquals("normal", SettingProvider.getListPreferenceValue("pref_camera_snapmode_key"));
        assertEquals(0, shownLabels(screen, close, new ArrayList<TextView>()).size());
        // a shot gives the controls back, but no exit button
        shutter(activity);
        assertEquals(0, shownLabels(screen, close, new ArrayList<TextView>()).size());
    }

    @Test
    public void hdrShotIsSavedAsAJpegWithItsMediaStoreRow() throws Exception {
        CameraActivity activity = startIn("hdr");
        MainControler controler = controlerOf(activity);
        assertEquals(ModuleViewType.MODULE_VIEW_HDR_PHOTO, controler.getModuleViewType());

        shutter(activity);
        String path = newestPhoto(activity);
        assertNotNull("no MediaStore row", path);
        // decodeFile gives null unless the file holds a decodable image.
        assertTrue("no JPEG", BitmapFactory.decodeFile(path) != null);
    }

    @Test
    public void autoRunsTheSceneScouterAndTheNormalShortcutLeavesIt() throws Exception {
        CameraActivity activity = startIn("auto");
        MainControler controler = controlerOf(activity);
        // Auto opens the scouter view and sets its own auto preference as well as the snap mode.
        assertEquals(ModuleViewType.MODULE_VIEW_PHOTO_SCOUTER, controler.getModuleViewType());
        assertEquals("auto", SettingProvider.getListPreferenceValue("pref_camera_snapmode_auto_key"));

        ((CameraPopButton) activity.findViewById(R.id.setting_entrance)).popButtonOnClick();
        Host.settle();
        // The normal shortcut lives in the panel the entrance opens, so it is clicked only after
        // popButtonOnClick.
        activity.findViewById(R.id.normal_shortcut).performClick();
        Host.settle();
        assertEquals(ModuleViewType.MODULE_VIEW_NORMAIL_PHOTO, controler.getModuleViewType());
        assertEquals("normal", SettingProvider.getListPreferenceValue("pref_camera_snapmode_key"));
    }

    @Test
    public void groupShotAttachesFramesAndOpensTheEditorWithTheirSize() throws Exception {
        CameraActivity activity = startIn("group");
        assertEquals(ModuleViewType.MODULE_VIEW_GROUP_PHOTO, controlerOf(activity).getModuleViewType());
        Camera camera = controlerOf(activity).mCameraManager.getCameraDeviceInterface().getCamera();
        shutter(activity);
        // The preview size is read after the shutter, so the fed frames match the size in effect
        // during the shot.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Eight frames 250 ms apart, each sized as NV21: a full-resolution luma plane plus
        // interleaved chroma at half that size, so a 640x480 preview would give 460800 bytes.
        for (int f = 0; f < 8; f++) {
            // the camera's preview frames, NV21
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            Thread.sleep(250);
        }
        Host.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("editor not started", started);
        assertEquals(GroupShotActivity.class.getName(), started.getComponent().getClassName());
        // the frames' size (the preview's, turned upright) and their count
        assertEquals(size.height, started.getIntExtra("key_image_width", 0));
        // Width and height swap because Host mounts the back camera at 90 degrees, so the upright
        // picture's width is the preview's height.
        assertEquals(size.width, started.getIntExtra("key_image_height", 0));
        // The editor is told 5 shots although eight frames were offered.
        assertEquals(5, started.getIntExtra("key_shot_num", 0));
    }

    @Test
    public void reprojectionKeepsTheShotAndOpensTheCornerScreen() throws Exception {
        CameraActivity activity = startIn("reprojection");
        shutter(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("corner screen not started", started);
        assertEquals(ReprojectionCornerActivity.class.getName(), started.getComponent().getClassName());
        // The kept shot sits in the app's private files under the name taken from resources.
        File input = activity.getFileStreamPath(activity.getString(R.string.whiteboard_file_name_input_file));
        assertNotNull("shot not kept", BitmapFactory.decodeFile(input.getPath()));
    }

    @Test
    public void docPanoramaMakesItsPictureFromPreviewFrames() throws Exception {
        CameraActivity activity = startIn("docpanorama");
        assertEquals(ModuleViewType.MODULE_VIEW_DOC_PANORAMA_PHOTO, controlerOf(activity).getModuleViewType());
        Camera camera = controlerOf(activity).mCameraManager.getCameraDeviceInterface().getCamera();
        shutter(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int f = 0; f < 5; f++) {
            // the camera fills the buffer it was given with the next frame, NV21, brighter each time
            java.util.List<byte[]> buffers = shadowOf(camera).getAddedCallbackBuffers();
            // The last added buffer is the one the mode handed the camera most recently, so the
            // frame comes back in the buffer it expects.
            byte[] frame = buffers.get(buffers.size() - 1);
            // Luma is f*60, giving 0, 60, 120, 180 and 240 over five frames; as Java bytes 180 and
            // 240 are stored negative, but their bit patterns read as those unsigned values.
            java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) (f * 60));
            // Chroma 128 is the neutral value, so each frame is plain grey.
            java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
            shadowOf(camera).invokePreviewCallback(frame);
            // Each frame is settled before the next one overwrites the same buffer.
            Host.settle();
        }
        Host.settle();
        String path = newestPhoto(activity);
        assertNotNull("no MediaStore row", path);
        // The DOC_ prefix tells the panorama apart from a plain photo saved in the same place.
        assertTrue("not the panorama: " + path, new File(path).getName().startsWith("DOC_"));
        assertNotNull("no JPEG", BitmapFactory.decodeFile(path));
    }

    @Test
    public void photoClearRemovesFromItsFramesAndSaveAddsThePhoto() throws Exception {
        CameraActivity activity = startIn("photoclear");
        assertEquals(ModuleViewType.MODULE_VIEW_PHOTOCLEAR_PHOTO, controlerOf(activity).getModuleViewType());
        Camera camera = controlerOf(activity).mCameraManager.getCameraDeviceInterface().getCamera();
        shutter(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // 24 frames 250 ms apart give six seconds of real time.
        for (int f = 0; f < 24; f++) {
            // the camera's preview frames, NV21, 250 ms apart
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            Thread.sleep(250);
            Host.settle();
        }
        // Ten 200 ms steps then advance the main looper by two seconds so its delayed posts run
        // before the save.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Host.settle();
        }
        activity.findViewById(R.id.id_save_button).performClick();
        Host.settle();
        String path = newestPhoto(activity);
        assertNotNull("no MediaStore row", path);
        assertNotNull("no JPEG", BitmapFactory.decodeFile(path));
    }
}
