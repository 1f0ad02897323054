package com.talletia.camera.shadows;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for a GLSurfaceView on this host, which has no GL: ShadowDisplaySurfaceView's holder, as
 * for any SurfaceView, but the display gives it no surface, and pause and resume do nothing (as in
 * Robolectric's ShadowGLSurfaceView, which this replaces).
 */
@Implements(GLSurfaceView.class)
public class ShadowDisplayGLSurfaceView extends ShadowDisplaySurfaceView {

    @Override
    public void giveSurface(int width, int height) {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }
}
