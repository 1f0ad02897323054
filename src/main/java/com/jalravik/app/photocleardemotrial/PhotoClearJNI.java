/*
 * Wraps a native object-removal engine: initialize creates the native object and sizes its work
 * buffer, detect feeds a burst of JPEG or raw frames and returns the regions found, render applies
 * exclusions and writes the result as JPEG, and finish releases the native side. The instance
 * keeps the configuration, path list and base frame between calls, so the order is initialize,
 * detect, render (possibly several times), then finish. Pass ONE loads every frame up front and
 * names the base frame; pass TWO starts from the base frame and supplies the other frames again at
 * render time.
 */
package com.jalravik.app.photocleardemotrial;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.talletia.camera.util.LogExt;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoClearJNI {
    public static final int MAX_OBJ_RECTS = 20;
    public final static String TAG = "CAM_Morpho StrobePhoto";
    /**
     * Handle returned by createNativeObject; 0 means not created, which detect checks before doing
     * anything.
     */
    private int nativeObject = 0;
    /**
     * One-element out-parameter filled by the native initialize and handed back to finalize in
     * finish.
     */
    private int[] nativeBuffer = new int[1];
    static {
		// A load failure is only logged, so the class still loads and the first native call then
		// throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("morpho_object_remover_jni");
		} catch (UnsatisfiedLinkError ex) {
			LogExt.d(TAG, ex.getMessage());
			LogExt.d(TAG, "can't loadLibrary");
		}
	}

    public static String getVersion() {
        return getVersion(0);
    }

    public int initialize(int width, int height, String format,
                                             int max_num_of_images, Pass pass) {
        // The configuration is stored on the instance because detect and render reuse width,
        // height, format and pass without taking them again.
        nativeObject = createNativeObject();
        this.width = width;
        this.height = height;
        this.format = format;
        this.max_num_of_images = max_num_of_images;
        this.pass = pass;
        // The native side reports the buffer size it needs for this configuration, and that size
        // is passed straight back to the native initialize.
        int buffer_size = getBufferSize(this.width, this.height, this.format,
                                        this.max_num_of_images, this.pass.getValue());
        LogExt.d(TAG, "width = " + this.width + ", height = " + this.height);
        LogExt.d(TAG, "buffer_size = " + buffer_size + ", format = " + format);
        LogExt.d(TAG, "nativeObject = " + String.format("0x%08X", nativeObject));
        LogExt.d("camdev","get version is " + getVersion());
        // Returns the native status code; the buffer handle comes back through nativeBuffer[0].
        return initialize(nativeObject, buffer_size, this.width, this.height,
                                        this.format, this.max_num_of_images, this.pass.getValue(), nativeBuffer);
    }

    private String[] paths;
    private int width;
    private int height;
    private int base_frame;

    /**
     * Native rendering runs once per instance; later render calls only rewrite the output from the
     * image already rendered.
     */
    private boolean mIsFirstRender = true;
    /**
     * Set by pass TWO detection when no rectangle array could be read, so the next render writes
     * the plain base frame instead of the engine output; render clears it after that write.
     */
    private boolean mIsOnlyGreen = false;

    public Rect[] detect(String[] paths, int base_frame) {
        if (nativeObject == 0) return null;
        // Out-of-range base frames are clamped: with 5 paths, -2 becomes 0 and 9 becomes 4.
        if (base_frame < 0) {
            this.base_frame = 0;
        } else if (paths.length - 1 < base_frame) {
            this.base_frame = paths.length - 1;
        } else {
            this.base_frame = base_frame;
        }
        this.paths = paths;
        switch (pass) {
            case ONE: {
                start(nativeObject);
                for (String path : this.paths) {
                    LogExt.d(TAG, "path: " + path);
                    // The input kind is chosen per path by the .jpg suffix; anything else is read
                    // as raw data of the configured width and height.
                    if (path.endsWith(".jpg")) {
                        addImageByJpegFile(nativeObject, path, format);
                    } else {
                        addImageByRawFile(nativeObject, path, width, height);
                    }
                }
                setBaseFrame(nativeObject, this.base_frame);
                detect(nativeObject);
                return getObjectRects();
            }
            case TWO: {
                // Pass TWO opens the engine with the base frame itself, then adds only the
                // remaining frames.
                if (paths[this.base_frame].endsWith(".jpg")) {
                    startByJpegFile(nativeObject, format, paths[this.base_frame]);
                } else {
                    startByRawFile(nativeObject, width, height, paths[this.base_frame]);
                }
                for (String path : this.paths) {
                    LogExt.d(TAG, "path: " + path + " " + (path == this.paths[this.base_frame]));
                    // Compared by reference, so only the array element at base_frame is skipped;
                    // an equal string at another index is still added.
                    if (path != this.paths[this.base_frame]) {
                        if (path.endsWith(".jpg")) {
                            addImageByJpegFile(nativeObject, path, format);
                        } else {
                            addImageByRawFile(nativeObject, path, width, height);
                        }
                    }
                }
                detect(nativeObject);
                Rect rect[]=getObjectRects();
                // getObjectRects returns null only when the native query fails; a result with no
                // objects is an empty array.
                if (rect==null){
                    mIsOnlyGreen=true;
                }
                return rect;
            }
        }
        return null;
    }

    private String format;
    private int max_num_of_images;
    private Pass pass;

    public int render(Rect[] exclusion_rects, String output_jpeg_path,int[] mask_argb,
                      int mask_width,int mask_height,int format) {
        int ret = 0;
        if(mask_argb!=null){
            // Mask and rectangles are independent; each is set only when its argument is non-null.
            setExclusionImage(nativeObject,mask_argb,mask_width,mask_height,this.width,this.height);
        }
       if (exclusion_rects != null) {

            // Each Rect becomes a row of left, top, right, bottom, the int[n][4] layout handed to
            // the native side.
            int[][] rects = new int[exclusion_rects.length][4];
           for (int i = 0; i < exclusion_rects.length; i++) {

               rects[i][0] = exclusion_rects[i].left;
                rects[i][1] = exclusion_rects[i].top;
                rects[i][2] = exclusion_rects[i].right;
                rects[i][3] = exclusion_rects[i].bottom;
            }
            setExclusionRects(nativeObject, rects, exclusion_rects.length);
        }
       switch (pass) {
            case ONE:
                if (mIsFirstRender==true) {
                    // Status codes are ORed into ret, so any nonzero bit from a step survives into
                    // the return value.
                    ret |= render(nativeObject);
                    mIsFirstRender = false;

                }
                writeOutputImageToJpegFile(nativeObject, this.width, this.height, this.format,output_jpeg_path);

                LogExt.d(TAG, "render " + String.format("0x%08X", ret));
                break;

            case TWO:
                boolean isJpegFile = false;
                List<String> path_list = new ArrayList<>();
                // Rebuilds the non-base frame list from the paths kept by detect, again skipping
                // the base by reference; isJpegFile ends up true whenever at least one such frame
                // exists, whatever its type.
                for (String path : paths) {
                    if (path != paths[base_frame]) {
                        path_list.add(path);
                        isJpegFile = true;
                        LogExt.d(TAG, "add jpg.");
                    }
                }
                if (isJpegFile == true) {
                    if (mIsFirstRender==true) {
                        // The JPEG or raw entry point is chosen from the first non-base path only,
                        // so every extra frame is handed over as that type.
                        if (path_list.get(0).endsWith(".jpg")) {
                            ret |= renderWithByJpegFile(nativeObject, this.format,
                                                        path_list.toArray(new String[0]));
                        } else {
                            ret |= renderWithByRawFile(nativeObject, this.width, this.height,
                                                       path_list.toArray(new String[0]));
                        }
                        LogExt.d(TAG, "render() done.");
                        mIsFirstRender = false;
                    }
                     if(mIsOnlyGreen){
                         // Here the int format argument becomes the YuvImage format and the base
                         // frame path is read as raw YUV, while the engine calls use the String
                         // format from initialize.
                         writePreviewImageToJpegFile(paths[base_frame], output_jpeg_path, this.width, this.height, format);
                         mIsOnlyGreen=false;
                     }else{
                         writeOutputImageToJpegFile(nativeObject, this.width, this.height, this.format,output_jpeg_path);
                     }
                    LogExt.d(TAG, "writeOutputImage() done.");
                    LogExt.d(TAG, "renderWith " + String.format("0x%08X", ret));
                }
                break;
        }
        return ret;
    }

    // Encodes the raw YUV base frame directly as JPEG, used when detection found no objects
    public void writePreviewImageToJpegFile(String input_raw_path,
                                            String output_jpeg_path, int width, int height,int format) {
        FileInputStream fis = null;
        // Sized for 12 bits per pixel, a 4:2:0 YUV layout: 4000 by 3000 gives 18,000,000 bytes.
        byte[] raw_data = new byte[width * height * 3 / 2];
        try {
            fis = new FileInputStream(input_raw_path);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }

        try {
            // A single read call; an IOException is printed and encoding still goes ahead with
            // whatever the buffer holds.
            fis.read(raw_data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        YuvImage image = new YuvImage(raw_data, format, width, height, null);
        ByteArrayOutputStream jpgdata = new ByteArrayOutputStream();
        // Compresses the full frame at quality 100 into memory before the output file is opened.
        image.compressToJpeg(new Rect(0, 0, width, height), 100, jpgdata);
        FileOutputStream fileoutputStream = null;
        try {
            // If the output file cannot be opened, the method returns without writing and without
            // signalling the caller.
            fileoutputStream = new FileOutputStream(output_jpeg_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            fileoutputStream.write(jpgdata.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fileoutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Rect[] getObjectRects() {

        int[] num_of_rects = new int[1];
        // The native call fills at most MAX_OBJ_RECTS rows of left, top, right, bottom and writes
        // the count to num_of_rects[0].
        int[][] nRects = new int[MAX_OBJ_RECTS][4];
        List<Rect> rects_list = new ArrayList<>();
        int ret = getObjectRects(nativeObject, nRects, num_of_rects);
        // A nonzero native status yields null; a count of 0 yields an empty array.
        if (ret != 0) return null;
        for (int i = 0; i < num_of_rects[0]; i++) {
            rects_list.add(new Rect(nRects[i][0], nRects[i][1], nRects[i][2], nRects[i][3]));
        }
        return rects_list.toArray(new Rect[0]);
    }

    public int getDetectThreshold() {
        int[] value = new int[1];
        // The native status is discarded; value[0] stays 0 if the call does not write it.
        getDetectThreshold(nativeObject, value);
        return value[0];
    }

    public int setDetectThreshold(int value) {
        int INVALID_STATE = -0x7FFFFFFF;
        // Only 1 to 64 inclusive reach the native side: 64 is passed on, while 0 or 65 returns
        // INVALID_STATE with no native call.
        if(1<=value && value<=64){
            return setDetectThreshold(nativeObject, value);
        }else{
            return INVALID_STATE;
        }

    }

    public void finish() {
        // finalize gets the handle and the buffer from initialize before deleteNativeObject
        // releases the handle.
        finalize(nativeObject, nativeBuffer[0]);
        deleteNativeObject(nativeObject);
    }

    /**
     * The numeric value, 1 or 2, is what getBufferSize and the native initialize receive for the
     * pass.
     */
    public enum Pass {
        ONE(1),
        TWO(2);
        private int pass;
        Pass(int pass) {
            this.pass = pass;
        }
        public int getValue() {
            return pass;
        }
    }

    private static final native String getVersion(int nothing);

    public static final native int decodeFileToArgb(int width, int height,
                                                   String filePath, int[] xyColor);

    private final native int createNativeObject();

    private final native void deleteNativeObject(int nativeObject);

    private final native int initialize(int nativeObject, int buffer_size, int width, int height,
                                        String format, int max_num_of_images, int pass, int[] nativeBuffer);

    private final native int getBufferSize(int width, int height, String format,
                                           int max_num_of_images, int pass);

    private final native int start(int nativeObject);

    private final native int startByJpegFile(int nativeObject, String format, String path);

    private final native int startByRawFile(int nativeObject, int width, int height, String path);

    private final native int addImageByJpegFile(int nativeObject, String input_jpeg_path,
            String format);

    private final native int addImageByRawFile(int nativeObject, String input_raw_path,
            int width, int height);

    private final native int setBaseFrame(int nativeObject, int base_frame);

    private final native int detect(int nativeObject);

    private final native int setExclusionRects(int nativeObject, int[][] rects, int num_of_exclusion_rects);

    private final native int setExclusionImage(int nativeObject,int[] mask_argb, int mask_width, int mask_height,
            int orgWidth, int orgHight);

    private final native int render(int nativeObject);

    private final native int renderWithByJpegFile(int nativeObject, String format,
            String[] output_jpeg_paths);

    private final native int renderWithByRawFile(int nativeObject, int width, int height,
            String[] output_jpeg_paths);

    private final native int writeOutputImageToJpegFile(int nativeObject, int width, int height,
            String format, String output_jpeg_path);

    private final native int getOutputImageByArgbData(int nativeObject, int width, int height,
            int[] argb);

    private final native int finalize(int nativeObject, int buffer);

    private final native int getObjectRects(int nativeObject, int[][] rects,
                    int[] num_of_rects);

    public static final native int getDetectThreshold(int nativeObject,int[] value);

    public static final native int setDetectThreshold(int nativeObject,int value);
}
