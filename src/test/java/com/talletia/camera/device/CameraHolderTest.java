/*
 * Checks CameraHolder against Robolectric's ShadowCamera, with a back camera registered at id 0
 * and a front camera at id 1. setUp registers both cameras and clears the holder's static
 * singleton, so the next instance() call reads them again. The test then walks the open, reuse,
 * switch, release and reopen paths. Through all of them one device object stays the same while the
 * Camera inside it is released and replaced.
 */
package com.talletia.camera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraHolderTest {

    @Before
    public void setUp() throws Exception {
        CameraInfo back = new CameraInfo();
        back.facing = CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraInfo front = new CameraInfo();
        front.facing = CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // The holder reads the cameras once; drop one that an earlier test in this sandbox made.
        Field holder = CameraHolder.class.getDeclaredField("sHolder");
        holder.setAccessible(true);
        // The field is static, so the target is null; setAccessible lets the reflective write
        // through.
        holder.set(null, null);
    }

    @Test
    public void opensKeepsSwitchesAndReleasesTheCamera() throws Exception {
        CameraHolder holder = CameraHolder.instance();
        assertSame(holder, CameraHolder.instance());
        CameraInfo[] info = holder.getCameraInfo();
        // The array has one entry per registered camera, indexed by camera id.
        assertEquals(2, info.length);
        assertEquals(CameraInfo.CAMERA_FACING_BACK, info[0].facing);
        assertEquals(CameraInfo.CAMERA_FACING_FRONT, info[1].facing);
        assertEquals(270, info[1].orientation);

        CameraDeviceInterface device = CameraHolder.openCamera(1);
        assertNotNull(device);
        Camera front = device.getCamera();
        assertNotNull(front);
        // Id 1 reached ShadowCamera's open, so this is the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // The same id keeps the open camera.
        assertSame(device, CameraHolder.openCamera(1));
        assertSame(front, device.getCamera());
        assertFalse(shadowOf(front).isReleased());

        // Another id releases the open camera before it opens the new one.
        assertSame(device, CameraHolder.openCamera(0));
        Camera back = device.getCamera();
        assertNotSame(front, back);
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        holder.release();
        // release empties the wrapper without discarding it, so the same device then gives null.
        assertNull(device.getCamera());
        assertTrue(shadowOf(back).isReleased());

        // After a release the camera opens again.
        assertNotNull(CameraHolder.openCamera(0).getCamera());
        // The device is still the same wrapper, now holding a freshly opened Camera.
        assertNotSame(back, device.getCamera());
        holder.release();
        assertNull(device.getCamera());
    }
}
