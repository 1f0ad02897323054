/*
 * Application subclass whose startup only runs the base class onCreate.
 */
package com.talletia.camera.app;

import android.app.Application;

public class CameraApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
