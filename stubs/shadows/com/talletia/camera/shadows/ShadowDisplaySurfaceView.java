package com.talletia.camera.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the display's surface behind a SurfaceView, which Robolectric's ShadowSurfaceView
 * leaves without one (its holder's lockCanvas gives null): once the display gives the surface
 * (giveSurface, with the view's size), the holder's callbacks hear surfaceCreated and surfaceChanged,
 * and lockCanvas draws into a bitmap of that size, which the display shows under the window.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
    private final DisplaySurfaceHolder holder = new DisplaySurfaceHolder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The display's part: a surface of this size, and the callbacks told of it. */
    public void giveSurface(int width, int height) {
        holder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.callbacks)) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, holder.format, width, height);
        }
    }

    /** What the surface shows, or null before it is given. */
    public Bitmap getSurfaceBitmap() {
        return holder.bitmap;
    }

    private static class DisplaySurfaceHolder implements SurfaceHolder {
        final List<Callback> callbacks = new ArrayList<Callback>();
        Bitmap bitmap;
        int format = PixelFormat.OPAQUE;

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
            this.format = format;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return bitmap == null ? null : new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
