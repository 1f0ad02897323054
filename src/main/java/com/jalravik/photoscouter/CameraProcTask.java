/*
 * Runs face detection and scene recognition on camera preview frames through PhotoScouterProc and
 * reports a category to a PhotoScouterListener. The run() loop on this thread initializes the
 * processor, then every 200 ms hands the single preview buffer back to the camera while no frame
 * is pending and processing is not paused. onPreviewFrame marks a frame pending and posts
 * UPDATE_IMAGE; mMainHandler then processes currentFrame, notifies the listener and clears the
 * pending flag. On shutdown the loop posts TASK_DONE so the handler releases the processor.
 */
package com.jalravik.photoscouter;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.talletia.camera.device.CameraDeviceInterface;
import com.talletia.camera.util.LogExt;

/**
 * An abstraction for image detecting operation performing in background thread.
 */

public class CameraProcTask extends Thread implements Camera.PreviewCallback, PhotoScouterTaskModule {

	private final static String TAG = "CAM_CameraProcTask";

	private Context mContext;
	private PhotoScouterProc mProc;
	/**
	 * 0 until run() initializes the processor, 1 afterwards, and back to 0 once TASK_DONE is
	 * handled; shutdownRequest and UPDATE_IMAGE act only while it is nonzero.
	 */
	private int mIsInit;
		
	private Handler mHandler;

	private int mPreviewWidth;
	private int mPreviewHeight;

	//Message
	private final static int UPDATE_IMAGE = 1; 
	private final static int TASK_DONE = 2; 

	//Scene
	public final static String PHOTO_SCOUTER_AUTO      = "auto";
	public final static String PHOTO_SCOUTER_STILL     = "auto";
	public final static String PHOTO_SCOUTER_LANDSCAPE = "landscape";
	public final static String PHOTO_SCOUTER_FACE      = "portrait";
	public final static String PHOTO_SCOUTER_NIGHT     = "night";
	public final static String PHOTO_SCOUTER_SUNSET    = "sunset";
	public final static String PHOTO_SCOUTER_TEXT      = "text";
	
    
	private volatile boolean mShutdownRequested = false;
	private int count = 0;
	private boolean mFacedetect = false;

	private PhotoScouterListener mModuleViewListener = null;
	private volatile boolean mPause = false;
	/**
	 * True from onPreviewFrame until the handler has processed the frame; while true, run() does
	 * not queue currentFrame again, so at most one frame is in flight.
	 */
	private volatile boolean mFrameValidate = false;
	private CameraProcTask mSelf= this;
	private ResultData mResult;
	private ResultCanvas mCanvas;
	byte[] currentFrame;
	
	private int mCanvasDisplayType;
	
	// camera
	private CameraDeviceInterface  mCameraDevice;
	
	public void setProcInit(boolean init){
		mProc.isInit = init; 
	}
	public CameraProcTask() {
		mIsInit = 0; 
		mProc = new PhotoScouterProc();
		mResult = null;
		mCanvasDisplayType = PhotoScouterListener.PHOTO_SCOUTER_STILL;
		mCameraDevice = null;
	}
	
	@Override
	public void init(Context context, int preview_width, int preview_height) {
		mContext = context;
		mCanvas = new ResultCanvas();
		// Sized for a 4:2:0 frame, one luma byte per pixel plus half as many chroma bytes: 640x480
		// gives 460800 bytes, and processFrame rejects data of any other length.
		currentFrame = new byte[preview_width * preview_height * 3 / 2];
		mPreviewWidth = preview_width;
		mPreviewHeight = preview_height;
	}

	@Override
	public void shutdownRequest() {
		// the loop always stops; the callback is detached only once run() has initialized the processor
		mShutdownRequested = true;
		if(mIsInit!= 0){
			if (mCameraDevice != null) {
				mCameraDevice.setPreviewCallbackWithBuffer(null);
			}
			if (mMainHandler != null) {
				mMainHandler.removeMessages(UPDATE_IMAGE);
			}
		}
	}
	
	@Override
	public void pauseProcess() {
		mPause = true;
	}

	@Override
	public void resumeProcess() {
		mPause = false;
	}
	
	
	@Override
	public void run() {
		LogExt.i(TAG, "CameraProcTask init " +System.currentTimeMillis());
		
		if (mIsInit == 0) {
			mProc.init("YVU420_SEMIPLANAR", mPreviewWidth, mPreviewHeight, 3);
			mIsInit = 1; 
		}
		
		for (;;) {
			if (mShutdownRequested == true) {
				break;
			}
			
			try {
				// Polls instead of blocking, so a shutdown request is noticed within about 200 ms;
				// an interrupt is only logged and the loop goes on.
				sleep(200); 
			}
			catch (InterruptedException e) {
				LogExt.e(TAG, "PhotoScouter(CameraProcTask) error in sleep.", e);
			}
			// Hands back the one shared buffer only when nothing is pending, so it is not queued
			// again while the handler may still be reading it.
			if (mCameraDevice != null && !mPause && !mFrameValidate) {
				mCameraDevice.addCallbackBuffer(currentFrame);
			}
		}
		
		// release is done on the UI thread
		mMainHandler.sendEmptyMessage(TASK_DONE);
		LogExt.i(TAG, "shutdownResuest run exit");
	}
	
	@Override
	public void setCameraDevice(CameraDeviceInterface device) {
		mCameraDevice = device;
		if (mCameraDevice != null) {
			mCameraDevice.setPreviewCallbackWithBuffer(this);
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The argument is only null-checked; the handler reads currentFrame, the buffer that run()
		// queued.
		if (data != null) {
			mFrameValidate = true;
			mMainHandler.sendEmptyMessage(UPDATE_IMAGE);
		}
		
	}

	public void processFrame(byte[] data) {
		if (data.length != currentFrame.length) {
			LogExt.e("mytest", "length is not ok , return");
		} else {
			// While the face streak holds, scene recognition is skipped and mResult keeps its
			// previous value; updateImage reports PHOTO_SCOUTER_FACE instead.
			mFacedetect = mProc.detectface(data);
			if (!mFacedetect) {
				mResult = mProc.process(data,0);
			}
			
		}
	}
	


	private void updateImage() {
		if (mFacedetect) {
			mModuleViewListener.updateResult(PhotoScouterListener.PHOTO_SCOUTER_FACE);
		} else {
			int category = mCanvas.getResultData(mResult);
			mModuleViewListener.updateResult(category);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this task, so
	 * processing, listener calls and release run there, not on the run() thread.
	 */
	private Handler mMainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case UPDATE_IMAGE:
				// skip frames once the processor has been released
				if (mIsInit != 0) {
					processFrame(currentFrame);
					updateImage();
					mFrameValidate = false;
				} 
				break;
			case TASK_DONE:
				// release native resources on the UI thread
				if (mIsInit == 1) {
					mProc.done();
					mIsInit = 0; 
				}
				break;
			}
		}
	};


	@Override
	public void setModuleViewListener(PhotoScouterListener handleListener) {
		mModuleViewListener = handleListener;
	}


}
