/*
 * Contract for a background preview-analysis module: set up with the preview size, attach a camera
 * and a listener, pause or resume, then request shutdown.
 */
package com.jalravik.photoscouter;

import android.content.Context;

import com.talletia.camera.device.CameraDeviceInterface;

/**
 * An abstraction of a background image detection operation module.
 */

public interface PhotoScouterTaskModule {

	public void init(Context context, int preview_width, int preview_height);
	public void shutdownRequest();
	public void pauseProcess();
	public void resumeProcess();
	public void setCameraDevice(CameraDeviceInterface device);
	public void setModuleViewListener(PhotoScouterListener handleListener);

}
