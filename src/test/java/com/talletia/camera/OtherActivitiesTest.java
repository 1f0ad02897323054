package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.ImageView;

import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.ui.reprojection.ReprojectionViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The other screens start with what their callers give them (issue 10) and show their main view. */
@RunWith(RobolectricTestRunner.class)
public class OtherActivitiesTest {

    private static Activity follow(Activity caller) throws Exception {
        Activity activity = Host.follow(caller);
        assertNotNull("nothing started", activity);
        return activity;
    }

    @Test
    public void groupShotEditorShowsTheFirstShotWithTheSizeItIsGiven() throws Exception {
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
        assertFalse(editor.isFinishing());
        ImageView base = editor.findViewById(R.id.gs_imageview);
        assertTrue("base view hidden", base.isShown());
        assertNotNull("no shot shown", base.getDrawable());
    }

    @Test
    public void reprojectionCornerScreenFindsTheCornersAndItsViewerShowsTheResult() throws Exception {
        CameraActivity camera = ModeJobsTest.startIn("reprojection");
        camera.findViewById(R.id.photo_shutter_button).performClick();
        Host.settle();

        Activity corners = follow(camera);
        assertTrue(corners.findViewById(R.id.whiteboard_layout_corner).isShown());
        Object image = ReflectionHelpers.getField(corners, "mWhiteboardImageView");
        assertNotNull("corners not detected", ReflectionHelpers.callInstanceMethod(image, "getCornerInt"));

        corners.findViewById(R.id.whiteboard_button_corner_viewer).performClick();
        Thread.sleep(500);
        Host.settle();
        Activity viewer = follow(corners);
        assertEquals(ReprojectionViewerActivity.class, viewer.getClass());
        assertTrue(viewer.findViewById(R.id.whiteboard_layout_viewer).isShown());
    }
}
