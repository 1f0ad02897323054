/*
 * Follows the camera into the screens it opens and checks what each one shows and does. Those
 * screens are the group-shot editor and the reprojection corner and viewer screens. Each is
 * started through Host.follow from the intent its caller recorded. Touches go through the
 * activity's dispatchTouchEvent at window coordinates, so the window routes each finger to the
 * view lying under it. The reprojection test chains corner screen, viewer, share chooser and save,
 * carrying the detected corners and the viewer from step to step.
 */
package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.MediaStore.Images;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.ui.reprojection.CornerInt;
import com.talletia.camera.ui.reprojection.ReprojectionViewerActivity;
import com.talletia.camera.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/** The other screens start with what their callers give them and show their main view. */
@RunWith(RobolectricTestRunner.class)
public class OtherActivitiesTest {

    private static Activity follow(Activity caller) throws Exception {
        Activity activity = Host.follow(caller);
        // Asserting here makes a test fail at the step that started nothing, rather than on a null
        // later.
        assertNotNull("nothing started", activity);
        return activity;
    }

    @Test
    public void groupShotEditorShowsTheFirstShotWithTheSizeItIsGiven() throws Exception {
        // Same steps as the mode test: group mode, shutter, then eight preview frames so the
        // camera starts the editor.
        CameraActivity camera = ModeJobsTest.startIn("group");
        MainControler controler = ReflectionHelpers.getField(camera, "mMainControler");
        Camera device = controler.mCameraManager.getCameraDeviceInterface().getCamera();
        camera.findViewById(R.id.photo_shutter_button).performClick();
        Host.settle();
        Camera.Size size = device.getParameters().getPreviewSize();
        for (int f = 0; f < 8; f++) {
            shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            Thread.sleep(250);
        }
        Host.settle();

        Activity editor = follow(camera);
        // The editor is still running, so it accepted the extras it was started with.
        assertFalse(editor.isFinishing());
        ImageView base = editor.findViewById(R.id.gs_imageview);
        assertTrue("base view hidden", base.isShown());
        assertNotNull("no shot shown", base.getDrawable());
    }

    /** A tap through the window at the middle of the view, as the finger gives it. */
    private static void tap(Activity activity, View v) throws Exception {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // A move of 0 sends only DOWN and UP at the same point, the view's centre in window
        // coordinates.
        drag(activity, xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2, 0);
    }

    /** A finger put down through the window at (x, y), moved by d to the right and down, and lifted. */
    private static void drag(Activity activity, int x, int y, int d) throws Exception {
        // All events share the down time t; the MOVE comes at t+50 and the UP at t+100 at the
        // moved point.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (d != 0) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + d, y + d, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + d, y + d, 0));
        // The sleep and settle let click handlers, and any activity they start, finish before the
        // caller checks.
        Thread.sleep(500);
        Host.settle();
    }

    @Test
    public void reprojectionCornerScreenShowsTheCornersToDragAndItsViewerSharesAndSaves() throws Exception {
        CameraActivity camera = ModeJobsTest.startIn("reprojection");
        camera.findViewById(R.id.photo_shutter_button).performClick();
        Host.settle();

        Activity corners = follow(camera);
        // The image view and its corner markers are private fields, read by reflection.
        Object image = ReflectionHelpers.getField(corners, "mWhiteboardImageView");
        CornerInt corner = ReflectionHelpers.callInstanceMethod(image, "getCornerInt");
        assertNotNull("corners not detected", corner);
        View markers = ReflectionHelpers.getField(image, "mConvexControllerView");
        Rect screen = new Rect(0, 0, corners.getWindow().getDecorView().getWidth(),
                corners.getWindow().getDecorView().getHeight());
        int[] xy = new int[2];
        markers.getLocationInWindow(xy);
        // The markers view must lie wholly inside the decor's bounds.
        assertTrue("photo off the screen", screen.contains(
                new Rect(xy[0], xy[1], xy[0] + markers.getWidth(), xy[1] + markers.getHeight())));

        // a finger right on the top-left marker, where the view draws it, dragged 30 px further in
        Point topLeft = new Point(corner.getCornerTopLeft());
        // The corner is in image coordinates; subtracting the view's offsets and adding its window
        // location gives the window point where the marker is drawn, and the copy keeps the start
        // value even if the drag moves the returned point.
        float x = xy[0] + topLeft.x - (float) ReflectionHelpers.getField(image, "x_offset");
        float y = xy[1] + topLeft.y - (float) ReflectionHelpers.getField(image, "y_offset");
        drag(corners, (int) x, (int) y, 30);
        // The expected point is the start plus 30 on each axis, the drag's move.
        assertEquals(new Point(topLeft.x + 30, topLeft.y + 30), corner.getCornerTopLeft());

        tap(corners, corners.findViewById(R.id.whiteboard_button_corner_viewer));
        Activity viewer = follow(corners);
        assertEquals(ReprojectionViewerActivity.class, viewer.getClass());

        tap(viewer, viewer.findViewById(R.id.whiteboard_button_viewer_share));
        // The shadow records the chooser intent instead of opening it.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertNotNull("nothing shared", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra carries the image being shared.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // back from the chooser
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(viewer);
        // Pause then resume is the viewer's return to the foreground after the chooser.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(viewer);

        tap(viewer, viewer.findViewById(R.id.whiteboard_button_viewer_save));
        // Saving finishes the viewer.
        assertTrue(viewer.isFinishing());
        try (Cursor c = viewer.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {Images.Media.DATA}, null, null, Images.Media._ID + " DESC")) {
            // The newest row must be the saved image, under the app's storage directory, and
            // decodable.
            assertTrue("no MediaStore row", c.moveToFirst());
            assertTrue(c.getString(0).startsWith(Storage.getDirectory()));
            assertNotNull("no JPEG", BitmapFactory.decodeFile(c.getString(0)));
        }
    }
}
