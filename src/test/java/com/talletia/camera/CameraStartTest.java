package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;

import com.talletia.camera.maincontroler.DoubleModeControler;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.maincontroler.SingleModeControler;
import com.talletia.camera.moduleview.ModuleViewFactory.ModuleViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A start opens the camera and runs its preview, with the controller its intent calls for. */
@RunWith(RobolectricTestRunner.class)
public class CameraStartTest {

    private static MainControler controlerOf(CameraActivity activity) {
        return ReflectionHelpers.getField(activity, "mMainControler");
    }

    @Test
    public void launcherOpensTheBackCameraAndStartsThePreview() throws Exception {
        CameraActivity activity = Host.startCamera(Intent.ACTION_MAIN).get();
        MainControler controler = controlerOf(activity);
        assertTrue(controler instanceof DoubleModeControler);
        assertEquals(ModuleViewType.MODULE_VIEW_NORMAIL_PHOTO, controler.getModuleViewType());
        Camera camera = controler.mCameraManager.getCameraDeviceInterface().getCamera();
        assertNotNull("camera not opened", camera);
        assertTrue("preview not started", shadowOf(camera).isPreviewing());
    }

    @Test
    public void imageCaptureIntentStartsTheSingleModeControler() throws Exception {
        CameraActivity activity = Host.startCamera(MediaStore.ACTION_IMAGE_CAPTURE).get();
        MainControler controler = controlerOf(activity);
        assertTrue(controler instanceof SingleModeControler);
        assertEquals(ModuleViewType.MODULE_VIEW_ATTACH_PHOTO, controler.getModuleViewType());
    }
}
