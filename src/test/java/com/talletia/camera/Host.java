package com.talletia.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.shadows.ShadowDisplaySurfaceView;
import com.talletia.camera.stubs.FakeMediaProvider;
import com.talletia.camera.stubs.FakeVoiceAssistantService;

import java.io.File;
import java.time.Instant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The host's part of a start, as a device would have it: the clock, a back and a front camera, and their
 * camcorder profiles, the media provider and the voice-assistant service. */
public final class Host {

    private Host() {
    }

    public static void setUp() {
        // the device's clock at the current time (Robolectric's starts in 1970)
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // quality: LOW, HIGH, QCIF, CIF, 480P, 720P, 1080P, and the same + 1000 for time lapse
        int[][] sizes = {{176, 144}, {1920, 1080}, {176, 144}, {352, 288}, {720, 480}, {1280, 720}, {1920, 1080}};
        for (int id = 0; id < 2; id++) {
            for (int quality = 0; quality < sizes.length; quality++) {
                for (int lapse = 0; lapse <= 1000; lapse += 1000) {
                    ShadowCamcorderProfile.addProfile(id, quality + lapse, ShadowCamcorderProfile.createProfile(
                            30, quality + lapse, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                            sizes[quality][0] * sizes[quality][1] * 6, 30, sizes[quality][0], sizes[quality][1],
                            MediaRecorder.AudioEncoder.AAC, 96000, 48000, 2));
                }
            }
        }
        FakeMediaProvider.register();
        FakeVoiceAssistantService.register();
    }

    /** Sets up the host and starts CameraActivity with this intent action, to resumed with its preview running. */
    public static ActivityController<CameraActivity> startCamera(String action) throws InterruptedException {
        setUp();
        Intent intent = new Intent(action);
        if (Intent.ACTION_MAIN.equals(action)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        giveSurfaces(controller.get().getWindow().getDecorView());
        settle();
        return controller;
    }

    /** The display's part: each TextureView in the window gets its surface, as hardware rendering gives it, and
     * each SurfaceView that is shown its own. */
    public static void giveSurfaces(View view) {
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(
                    new SurfaceTexture(0), view.getWidth(), view.getHeight());
        } else if (view instanceof SurfaceView && view.isShown()) {
            ((ShadowDisplaySurfaceView) Shadow.extract(view)).giveSurface(view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The device's internal storage, mounted: the volume where the camera folder is made, and the external
     * storage state. Its disk (the temp dir, where other tests' volumes are too: Storage keeps the first camera
     * folder) has 2 GB free. */
    public static void addStorage() {
        File root = new File(System.getProperty("java.io.tmpdir"), "host-storage");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("internal", root, "internal", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(root.getParentFile(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** Lets the camera threads and the main looper run for a while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Starts the activity that the caller last asked for, with the caller's intent, as Android would; null if none. */
    public static Activity follow(Activity caller) throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return start(intent);
    }

    /** Builds the intent's activity to resumed, the display turned as its manifest asks (a phone held upright
     * where it asks for none), as Android would, hands its views their surfaces and lets it settle. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                intent.getComponent(), 0);
        RuntimeEnvironment.setQualifiers(
                info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        giveSurfaces(activity.getWindow().getDecorView());
        settle();
        return activity;
    }
}
