package com.jalravik.photoscouter;

/**
 * An abstraction of background image detection handler.
 */
public interface PhotoScouterListener {

	// scene categories
	int PHOTO_SCOUTER_AUTO =1;
	/**
	 * Integer categories passed to updateResult(); they differ from the string scene names in
	 * CameraProcTask.
	 */
	int PHOTO_SCOUTER_STILL =2;
	int PHOTO_SCOUTER_LANDSCAPE=3;
	int PHOTO_SCOUTER_NIGHT=4;
	int PHOTO_SCOUTER_SUNSET=5;
	int PHOTO_SCOUTER_TEXT=6;
	int PHOTO_SCOUTER_FACE =7;
	public void updateResult(int category);
}
