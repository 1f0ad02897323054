/*
 * Declares the static native entry points of the morpho_photoscouter library and the result codes
 * they return.
 */
package com.jalravik.photoscouter;

import com.talletia.camera.util.LogExt;

/**
 * native function wrapper class.
 *
 */
public class PhotoScouterJNI
{

	/**
	 * PhotoScouterProc treats MORPHOJNI_OK as success for init, setParameter, setImageFormat,
	 * main, mainWithRaw and getBlockLabels, and any other value as failure.
	 */
	public static final int MORPHOJNI_OK                        =  0x00000000;
	public static final int MORPHOJNI_ERROR_GENERAL_ERROR       = -0x80000000;
	public static final int MORPHOJNI_ERROR_UNKNOWN             = -0x40000000;
	public static final int MORPHOJNI_ERROR_PARAM               = -0x7fffffff;
	public static final int MORPHOJNI_ERROR_STATE               = -0x7ffffffe;
	public static final int MORPHOJNI_ERROR_MALLOC              = -0x7ffffffc;
	public static final int MORPHOJNI_ERROR_IO                  = -0x7ffffff8;
	public static final int MORPHOJNI_ERROR_UNSUPPORTED         = -0x7ffffff0;

	public static final int MORPHO_SCENE_RECOGNIZER_PARAM_DETECT_THRES = 0;


	public static final native int init(int maxWidth, int maxHeight, int preview);
	
	/**
	 * PhotoScouterProc counts a return of exactly 1 as a face in the frame.
	 */
	public static final native int detectface(byte[] data);
	
	public static final native int done();

	public static final native int setParameter(int key, int value);

	public static final native int getParameter(int key);

	public static final native int setImageFormat(String format);

	public static final native String getVersion();
	
	public static final native int main(String filename, int angle, PhotoScouterJniIfCoverage coverage);

	/**
	 * Fills coverage for a raw frame; PhotoScouterProc calls getBlockLabels only after this or
	 * main has succeeded.
	 */
	public static final native int mainWithRaw(byte[] data, int angle, PhotoScouterJniIfCoverage coverage);

	public static final native int getBlockLabels(PhotoScouterJniIfDetail detail);

	public static final native int getCategoryName(int category, String birdName);

	static {
		// A load failure is logged; natives then throw UnsatisfiedLinkError when
		// called.
		try {
			System.loadLibrary("morpho_photoscouter");
		} catch (UnsatisfiedLinkError e) {
			LogExt.e("CAM_PhotoScouterJNI", "can't loadLibrary morpho_photoscouter", e);
		}
	}
}
