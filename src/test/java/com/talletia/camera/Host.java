package com.talletia.camera;

import android.hardware.Camera;
import android.provider.MediaStore;

import com.talletia.camera.stubs.FakeMediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

/** The host's part of a start, as a device would have it: a back and a front camera, and the media provider. */
public final class Host {

    private Host() {
    }

    public static void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }
}
