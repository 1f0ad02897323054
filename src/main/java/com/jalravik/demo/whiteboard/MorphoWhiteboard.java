package com.jalravik.demo.whiteboard;

import com.talletia.camera.ui.reprojection.CorrectParameter;
import com.talletia.camera.util.LogExt;

/**
* This class is a wrapper class to morpho_whiteboard library.
*/
public class MorphoWhiteboard
{
	private static final String TAG = "CAM_MorphoWhiteboard";
	
     static {
         // A failed load is only logged, so the class still loads; each native method then throws
         // UnsatisfiedLinkError on its first call.
         try {
             System.loadLibrary("morpho_whiteboard");
        } catch (UnsatisfiedLinkError e) {
			LogExt.d(TAG, "Morpho MorphoWhiteboard:" + e.getMessage());
            LogExt.d(TAG, "Morpho MorphoWhiteboard, " + "can't loadLibrary");
        }
     }

    /**
     * Mode values passed to initialize() and run(). Only DETECTOR lets detectCorners() reach the
     * native side.
     */
    public class WHITEBOARD_MODE {
        public final static int DETECTOR     = 0;
        public final static int CORRECTOR0   = 1;
        public final static int CORRECTOR1   = 2;
        public final static int CORRECTOR2   = 3;
    }
    
    public String getVersion()
    {
        return getVersion(nativeObject);
    }
    private static final native String getVersion(int nativeObject);
    
    /**
     * Copy taken in start(); stop() reads it, so start() must come first.
     */
    private CorrectParameter<?,?> mCorrectParameter;
    /**
     * Zero means no native object exists. initialize() sets it and finish() clears it.
     */
    private int nativeObject = 0;
    private int mode;

	/**
	 * Creates the native object and initializes it.
	 * The format argument is ignored; the native side always receives "ARGB8888".
	 * @return error code
	 */
	public int initialize(int mode, int input_width, int input_height,
		int output_width, int output_height, int block_size,
		String format) {
		// A return of 0 means creation failed; any other value is the handle.
		int result = createNativeObject();

		LogExt.i(TAG, "MorphoWhiteboard createNativeObject,ret = " + result);
		// The mode is stored even when creation fails.
		this.mode = mode;

		if (result != 0) {
			nativeObject = result;
			result = initialize(nativeObject, mode, input_width, input_height,
			output_width, output_height, block_size,
			"ARGB8888");
			LogExt.i(TAG, "initialize,ret = " + result);
		} else {
			result = MORPHO_ERROR_MALLOC;
			/* Because initialization failed, release the memory allocated. */
			finish();
			nativeObject = 0;
		}

		return result;
	}
	
	private final native int createNativeObject();
	private final native int initialize(int nativeObject, int mode, int input_width, int input_height,
	int output_width, int output_height, int block_size,
	String format);

	/**
	 * Release the memory allocated.
	 * @return error code
	 */
	public int finish() {
		int result;

		// Order matters: native finish, then delete, then zero the handle. A second call finds
		// zero and returns MORPHO_ERROR_STATE.
		if (nativeObject != 0) {
			result = finish(nativeObject);
			LogExt.i(TAG, "finish,ret = " + result);
			deleteNativeObject(nativeObject);
			nativeObject = 0;
		} else {
			result = MORPHO_ERROR_STATE;
		}

		return result;
	}
	private final native int finish(int nativeObject);
	private final native void deleteNativeObject(int nativeObject);
    /**
     * Detects the corners of the image at the given path (detector mode only).
     * @param   corners       receives the detected corners
     * @param   filenamePath  input image filename path
     * @return  int result MORPHO_OK when not in detector mode,
     *          MORPHO_ERROR_STATE if there is no native object
     */
	 public int detectCorners(int[] corners, String filenamePath) {
        // Outside detector mode nothing native runs, corners is left untouched and MORPHO_OK is
        // returned.
        int result = MORPHO_OK;

        if((mode == WHITEBOARD_MODE.DETECTOR)){
        	
            if(nativeObject != 0){
                result = detectCorners(nativeObject, corners, filenamePath);
				LogExt.i(TAG, "detectCorners,ret = " + result);
            }else{
            	// With a zero handle, finish() only returns MORPHO_ERROR_STATE. start, run, stop
            	// and the other checked methods follow the same pattern.
            	finish();
                result = MORPHO_ERROR_STATE;
            }
        }
        return result;
    }
	private final native int detectCorners(int nativeObject, int[] corners, String filenamePath);
    /**
     * The function sets the corrector parameter and keeps a copy of it for stop().
     * @param   param   correct parameter with input and output images
     * @return  int result  MORPHO_ERROR_STATE if there is no native object
     */
    public int start(CorrectParameter<?,?> param) {
    	
        int result;
        
        try{
            // If cloning fails, only the stack trace is printed and mCorrectParameter keeps its
            // earlier value.
            mCorrectParameter = (CorrectParameter<?, ?>) param.clone();
        }catch(CloneNotSupportedException e){
        	e.printStackTrace();
        }
        
        if(nativeObject != 0){
        	// The simple class names tell the native side which image types it is given. Both
        	// images must be non-null here.
        	String inputClass = param.mInputImage.getClass().getSimpleName();
        	String outputClass = param.mOutputImage.getClass().getSimpleName();
            result = start(nativeObject, param,inputClass,outputClass);
            LogExt.i(TAG, "start,ret = " + result);
        }else{
        	finish();
            result = MORPHO_ERROR_STATE;
        }
        
        return result;
    }

    private final native int start(int nativeObject, CorrectParameter<?, ?> param,String InputType,String OutputType);
    
    /**
     * Runs one processing step in the current mode.
     * @param   progress  progress step
     * @return  int result  MORPHO_ERROR_STATE if there is no native object
     */
    public int run(int progress) {

        int result; 
        
        if(nativeObject != 0){
            result = run(nativeObject, mode,progress);
            LogExt.i(TAG, "run,ret = " + result);
        }else{
        	finish();
            result = MORPHO_ERROR_STATE;
        }
        
        return result;
    }

    private final native int run(int nativeObject, int mode,int progress);
    
    /**
     * The function gets the corrected result into the parameter passed to start().
     * @return  int result  MORPHO_ERROR_STATE if there is no native object
     */
    public int stop() {
        
        int result;
        
        if(nativeObject != 0){
        	
        	// mCorrectParameter must have been set by start(); a null value fails here.
        	String OutputType = mCorrectParameter.mOutputImage.getClass().getSimpleName();
            // The copy from start() is passed, not the caller's object.
            result = stop(nativeObject, mCorrectParameter,OutputType);
            LogExt.i(TAG, "stop,ret = " + result);
        }else{
        	finish();
            result = MORPHO_ERROR_STATE;
        }
        
        return result;
    }
    private final native int stop(int nativeObject, CorrectParameter<?,?> output_param,String OutputType);
    
    
    /**
     * The function gets the progress granularity.
     * @return  int result  MORPHO_ERROR_STATE if there is no native object
     */
    public int getProgresGranu() {
        
        int result;
        
        if(nativeObject != 0){
            result = getProgresGranu(nativeObject);
            LogExt.i(TAG, "getProgresGranu,ret = " + result);
        }else{
        	finish();
            result = MORPHO_ERROR_STATE;
        }
        
        return result;
    }

	private final native int getProgresGranu(int nativeObject);

    /**
     * The function sets the camera parameter.
     * @return  int result  MORPHO_ERROR_STATE if there is no native object
     */
	public int setCameraParameter(double focal_length) {
        
        int result;
        
        if(nativeObject != 0){
            result = setCameraParameter(nativeObject, focal_length);
            LogExt.i(TAG, "setCameraParameter,ret = " + result);
        }else{
        	finish();
            result = MORPHO_ERROR_STATE;
        }
        
        return result;
    }
	
	private final native int setCameraParameter(int nativeObject, double focal_length);
	
	/**
	 * Get output image size (Width).
	 * @param input_width Input image size (Width)
	 * @param corner      corner points
	 * @return Output image size (Width).
	 */
	public int getOutputImageWidth(int input_width, int output_width, double focal_length, int[] corner) {

		int result = 0;

		// There is no handle check here; a zero handle goes straight to the native call.
		result = getOutputImageWidth(nativeObject, input_width, output_width, focal_length, corner);
		LogExt.i(TAG, "getOutputImageWidth,ret = " + result);
		
		return result;
	}

	/**
	 * Get output image size (Height).
	 * @param input_width Input image size (Width)
	 * @param corner      corner points
	 * @return Output image size (Height).
	 */
	public int getOutputImageHeight(int input_width, int output_width, double focal_length, int[] corner) {

		int result = 0;
		result = getOutputImageHeight(nativeObject, input_width, output_width, focal_length, corner);
		LogExt.i(TAG, "getOutputImageHeight,ret = " + result);
		
		return result;
	}

	private final native int getOutputImageWidth(int nativeObject, int input_width, int output_width, double focal_length, int[] corner);

	private final native int getOutputImageHeight(int nativeObject, int input_width, int output_width, double focal_length, int[] corner);
	
	/**
	 * Static, so it needs no native object or initialize() call.
	 */
	public static int clipImage(String filename, String filename_out, int x, int y,
            int width, int height, int flag, int quality) {
		int result;
 
		result = nativeClipImage(filename, filename_out, x, y,width, height,flag,quality);
		LogExt.i(TAG, "nativeClipImage,ret = " + result);
 
		return result;
	}
	 
	private static final native int nativeClipImage(String filename, String filename_out, int x, int y,
            int width, int height, int flag, int quality);
	
	public  int releaseResource(){
        
		int result = 0;
        
		// Always returns 0 and calls nothing native.
		return result;
	}

    private final static int MORPHO_OK = 0;
    /**
     * Equals -0x7ffffffe, the same value as PhotoScouterJNI.MORPHOJNI_ERROR_STATE; MALLOC below
     * equals -0x7ffffffc.
     */
    private final static int MORPHO_ERROR_STATE = -2147483646;
    private final static int MORPHO_ERROR_MALLOC = -2147483644;
}
