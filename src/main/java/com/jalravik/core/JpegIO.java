/*
 * Static native JPEG entry points: the library is loaded once when the class initializes, and a
 * load failure is only logged, so later calls throw UnsatisfiedLinkError. The readJPEG overloads
 * differ by an optional rotation mode and an extra int array.
 */
package com.jalravik.core;

import com.talletia.camera.util.LogExt;

import java.nio.ByteBuffer;

public class JpegIO {
	private final static String TAG = "CAM_MorphoJpegIO";
	static {
		try {
            System.loadLibrary("morpho_jpeg_io");
            LogExt.d(TAG, "load libmorpho_jpeg_io.so");
		} catch (UnsatisfiedLinkError ex) {
            LogExt.d(TAG, ex.getMessage());
            LogExt.d(TAG, "can't loadLibrary");
		}
	}

	/**
	 * Rotation modes count quarter turns rather than degrees, so 270 degrees is passed as 3.
	 */
	public static final int MORPHO_JPEGIO_ROTATEMODE_0 = 0;
	public static final int MORPHO_JPEGIO_ROTATEMODE_90 = 1;
	public static final int MORPHO_JPEGIO_ROTATEMODE_180 = 2;
	public static final int MORPHO_JPEGIO_ROTATEMODE_270 = 3;

	public static final native int getJPEGSize(String filename, int[] data);

	public static final native int readJPEG(ByteBuffer decode_buffer,
			int decode_width, int decode_height, String filename, String format);

	public static final native int readJPEG(ByteBuffer decode_buffer,
			int decode_width, int decode_height, String filename, String format,
			int rotatemode);

        public static final native int readJPEG(ByteBuffer decode_buffer,
                        int decode_width, int decode_height, int[] data, String filename, String format, int rotatemode);

	public static final native int writeJPEG(ByteBuffer encode_buffer,
			int encode_width, int encode_height, String filename, String format);

}
