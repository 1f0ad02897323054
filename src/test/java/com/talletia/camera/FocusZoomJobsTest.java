/*
 * Drives the started camera screen through user input and checks the result on the camera's
 * parameters or on private fields of the controller and its managers. The input is volume keys, a
 * two-finger pinch, a tap on the film strip, and settings picked as the menu would pick them. The
 * setup method gives each test a fresh activity with its preview running, and camera() looks the
 * device up anew on each call. Every input is followed by Host.settle(), so the camera threads and
 * the main looper act on it before anything is asserted.
 */
package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.filmStripView.ui.FilmStripView;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.preference.ListPreference;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Zoom keys, tap to focus and face detection on the running preview. */
@RunWith(RobolectricTestRunner.class)
public class FocusZoomJobsTest {

    private CameraActivity mActivity;
    private MainControler mControler;

    @Before
    public void start() throws Exception {
        mActivity = Host.startCamera(Intent.ACTION_MAIN).get();
        // The controller is private in the activity, so it is read by reflection; the camera
        // manager and the face-detection manager are reached through it.
        mControler = ReflectionHelpers.getField(mActivity, "mMainControler");
    }

    private Camera camera() {
        return mControler.mCameraManager.getCameraDeviceInterface().getCamera();
    }

    /** What the settings menu does when the user picks this value. */
    private static void choose(String key, String value) throws Exception {
        // The value must be one of the preference's entry values; if it is not, indexOf gives -1
        // and that is what preferenceSet receives.
        ListPreference pref = (ListPreference) SettingProvider.getListPreference(key);
        pref.preferenceSet(Arrays.asList(pref.getEntryValues()).indexOf(value));
        Host.settle();
    }

    /**
     * Depth-first search in child order that returns the first FilmStripView met, or null when the
     * tree holds none.
     */
    private static FilmStripView findFilmStrip(View view) {
        if (view instanceof FilmStripView) {
            return (FilmStripView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FilmStripView found = findFilmStrip(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void volumeKeysZoomOnlyWhenVolumeZoomIsOn() throws Exception {
        // With the zoom-key setting at its default, a volume-up key must leave the zoom at 0.
        mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Host.settle();
        assertEquals(0, camera().getParameters().getZoom());

        choose("pref_camera_zoom_key", "on");
        mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Host.settle();
        int zoomed = camera().getParameters().getZoom();
        assertTrue("no zoom in", zoomed > 0);
        // Volume down must bring the zoom below the level that volume up reached, not merely leave
        // it unchanged.
        mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        Host.settle();
        assertTrue("no zoom out", camera().getParameters().getZoom() < zoomed);

        // turning volume zoom off takes the zoom back to none
        mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // No settle follows the volume-up, so the key and the setting change are worked off
        // together inside the settle that choose runs.
        choose("pref_camera_zoom_key", "off");
        assertEquals(0, camera().getParameters().getZoom());
    }

    /** A touch event of the fingers at these x (all at one height) on the film strip. */
    private static void touch(View strip, int action, float... xs) {
        // Each finger's pointer id is its index, so a finger keeps its identity across calls:
        // index 1 in one event is the same finger in the next.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            // Every finger is at half the strip's height, so only the horizontal spread changes
            // between events.
            at[i].y = strip.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        // Coordinates are used as given, relative to the strip, because the event goes straight to
        // the strip's dispatch rather than through the window.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchOnThePreviewZoomsIn() throws Exception {
        choose("pref_camera_zoom_key", "on");
        FilmStripView strip = findFilmStrip(mActivity.getWindow().getDecorView());
        touch(strip, MotionEvent.ACTION_DOWN, 300);
        // The index 1 packed into the action's pointer-index bits marks the second finger, at 400,
        // as the one going down while the first stays at 300.
        touch(strip, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400);
        // The fingers spread from 100 px apart (300 and 400) to 300 px apart (200 and 500), a
        // threefold widening that reads as a pinch outward.
        touch(strip, MotionEvent.ACTION_MOVE, 200, 500);
        touch(strip, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 500);
        touch(strip, MotionEvent.ACTION_UP, 200);
        Host.settle();
        assertTrue("no zoom in", camera().getParameters().getZoom() > 0);
    }

    @Test
    public void tapOnThePreviewFocusesThere() throws Exception {
        FilmStripView strip = findFilmStrip(mActivity.getWindow().getDecorView());
        assertNotNull(strip);
        int[] at = new int[2];
        strip.getLocationOnScreen(at);
        // The point is a quarter across and a third down, off the centre on both axes, so each
        // sign checked below is nonzero; a tap at the centre would map near 0 and fail the strict
        // comparisons.
        float x = at[0] + strip.getWidth() / 4f;
        float y = at[1] + strip.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, so the gesture is a short, still
        // tap rather than a drag or a long press.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();

        Camera.Parameters parameters = camera().getParameters();
        assertNotNull("no focus area", parameters.getFocusAreas());
        Camera.Area area = parameters.getFocusAreas().get(0);
        // in the driver's -1000..1000 square of the sensor, turned 90 degrees to the screen: the top of
        // the screen is the sensor's left (x < 0), the left of the screen its bottom (y > 0)
        assertTrue(area.rect.toString(), area.rect.centerX() < 0 && area.rect.centerY() > 0);
        // the device's autoFocus answer came back: focused
        assertEquals(3, (int) ReflectionHelpers.<Integer>getField(mControler.mCameraManager.getFocusManager(), "mFocusState"));
    }

    @Test
    public void faceDetectionFollowsItsSetting() throws Exception {
        Object faces = ReflectionHelpers.getField(mControler, "mFaceDetectionManager");
        // Face detection starts switched off.
        assertFalse(ReflectionHelpers.<Boolean>getField(faces, "isStarted"));
        choose("pref_camera_face_detection_key", "on");
        assertTrue(ReflectionHelpers.<Boolean>getField(faces, "isStarted"));
        // Besides the manager's flag, the camera itself must now hold a face listener, which shows
        // the detection reached the device.
        assertNotNull(ReflectionHelpers.getField(camera(), "mFaceListener"));

        choose("pref_camera_face_detection_key", "off");
        assertFalse(ReflectionHelpers.<Boolean>getField(faces, "isStarted"));
    }
}
