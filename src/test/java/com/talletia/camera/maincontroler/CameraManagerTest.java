package com.talletia.camera.maincontroler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.hardware.Camera;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.Host;
import com.talletia.camera.device.CameraHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** CameraManager opens the back camera through CameraHolder and gives it the defaults of the preference trees. */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {

    @Test
    public void startOpensTheCameraThroughTheHolderWithTheDefaultParameters() throws Exception {
        CameraActivity activity = Host.startCamera(Intent.ACTION_MAIN).get();
        MainControler controler = ReflectionHelpers.getField(activity, "mMainControler");
        CameraManager manager = controler.mCameraManager;
        // the holder keeps the device the manager opened
        assertSame(manager.getCameraDeviceInterface(), CameraHolder.openCamera(0));
        Camera camera = manager.getCameraDeviceInterface().getCamera();

        Camera.Parameters parameters = camera.getParameters();
        // no default picture size: the largest one the camera gives
        assertEquals(4160, parameters.getPictureSize().width);
        assertEquals(3120, parameters.getPictureSize().height);
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, parameters.getFlashMode());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());
        assertEquals(Camera.Parameters.WHITE_BALANCE_AUTO, parameters.getWhiteBalance());
        assertEquals(0, parameters.getExposureCompensation());
        // the preview takes the picture's 4:3 aspect
        assertEquals(4 * parameters.getPreviewSize().height, 3 * parameters.getPreviewSize().width);
    }
}
