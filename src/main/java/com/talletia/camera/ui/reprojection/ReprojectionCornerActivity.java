/*
 * Lets the user check and adjust the four corners of a whiteboard photo kept in app-private
 * storage before it is straightened. onCreate measures the screen, reads the photo's pixel size,
 * and starts a background thread that runs corner detection; a Handler on the UI thread then gives
 * the corners and the photo to ReprojectionImageView and removes the waiting dialog. The viewer
 * button starts a WhiteboardEngine thread that reprojects the photo into an output file in eleven
 * steps, posting progress back through mHandler, then opens ReprojectionViewerActivity.
 * mIsProcessing, mirrored in the image view, blocks buttons and some keys while either thread
 * works.
 */
package com.talletia.camera.ui.reprojection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalravik.demo.whiteboard.MorphoWhiteboard;
import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.ui.toast.RotateTextToast;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

import java.io.File;
import java.io.FileInputStream;

public class ReprojectionCornerActivity extends Activity implements View.OnClickListener{
	
	/**
	 * When the viewer request comes back with this result code, onActivityResult finishes this
	 * activity as well.
	 */
	public static final int ResultCode_ReturnCamera = 100;

	private static final String TAG = "CAM_ReprojectionCornerActivity";

	private static final int RequestId_Viewer = 1;

	private ReprojectionImageView mWhiteboardImageView;

	private WhiteboardEngine mWhiteboardEngine;

	/**
	 * Detected corners at the photo's own pixel scale; the reset button rebuilds the view's
	 * corners from this value.
	 */
	private CornerInt mAutodetectCornerInt;
	/**
	 * Working corners, rescaled to the on-screen fit width, that the detection handler hands to
	 * the image view.
	 */
	private CornerInt mCornerInt;
	private Size mDisplaySize;
	private Size mImageDisplaySize;
	private Size mImageSize;
	/**
	 * Largest size with the photo's aspect ratio that fits inside mImageDisplaySize, worked out by
	 * getDisplayFitSize.
	 */
	private Size mImageSizeForDisplayFit;

	/**
	 * Created in onCreate, so it is bound to the main looper; WhiteboardEngine posts its dialog
	 * updates through it.
	 */
	private Handler mHandler = null;

	/**
	 * Stops the first onResume from loading the photo, because the detection handler loads it once
	 * corners exist.
	 */
	private boolean mIsFirstResume = true;
	/**
	 * True while detection results are applied or the output is being built; onClick and
	 * dispatchKeyEvent check it.
	 */
	private boolean mIsProcessing = false;

	RotateImageView mRetakeButton;
	RotateImageView mResetButton;
	RotateImageView mViewerButton;

	// for System

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogExt.d(TAG, "onCreate");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.c_reprojection_corner);

		// Stays up until the detection handler calls dismissDialog.
		DialogManager.getInstance().showWaitingDialog(this, null, -1, this.getString(R.string.text_rendering_message));
		DialogManager.getInstance().setOrientation(0,true);
		// This thread is a main UI thread of application.
		mHandler = new Handler();

		// step1
		mDisplaySize = getDisplaySize();
		// Swaps the sides when the window reports portrait, so width is always the longer side;
		// all later sizes assume landscape.
		if(mDisplaySize.width < mDisplaySize.height) {
			// switching width and height from window manager
			mDisplaySize.width = getDisplaySize().height;
			mDisplaySize.height = getDisplaySize().width;
		}
		// step2
		mImageDisplaySize = getImageDisplaySize(mDisplaySize);
		// step3
		mImageSize = getInputImageSize();

		// step4
		mImageSizeForDisplayFit = getDisplayFitSize(mImageDisplaySize, mImageSize);

		FrameLayout layout = (FrameLayout) findViewById(R.id.whiteboard_layout_corner);
		mWhiteboardImageView = new ReprojectionImageView(this, layout, mImageDisplaySize);

		// Runs on a worker thread, so the image view has no corners or photo until its handler
		// message arrives.
		runDetectCornersAndDrawImage();

		mRetakeButton = (RotateImageView)findViewById(R.id.whiteboard_button_corner_retake);
		if(mRetakeButton!=null){
		mRetakeButton.setOnClickListener(this);
		}
		mViewerButton = (RotateImageView)findViewById(R.id.whiteboard_button_corner_viewer);
		mViewerButton.setOrientation(90, false);
		if(mViewerButton!=null){
			mViewerButton.setOnClickListener(this);
		}
		mResetButton = (RotateImageView)findViewById(R.id.whiteboard_button_corner_reset);
		if(mResetButton!=null){
		mResetButton.setOnClickListener(this);
		}
		// Starts disabled because the corners already equal the detected ones.
		mResetButton.setEnabled(false);

		RotateTextToast textToast=new RotateTextToast(this, this.getString(R.string.text_straighten_prompt), 0, false, 1);
		textToast.show();

		LogExt.d(TAG, "onCreate fin");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogExt.i(TAG,"ReprojectionCornerActivity:onResume");

		File file = getFileStreamPath(getString(R.string.whiteboard_file_name_input_file));
		String path = file.getAbsolutePath();

		try {
			// On later resumes the photo must be reloaded, since onPause cleared it with
			// setImage(null).
			if (mIsFirstResume) {
				mIsFirstResume = false;
			} else {
				mWhiteboardImageView.setImageFilePath(path);
			}
		} catch (Exception e) {
			LogExt.e(TAG, "setImageFilePath " + e.toString());
		}
	}

	@Override
	public void onPause(){
		LogExt.i(TAG,"ReprojectionCornerActivity:onPause");
		mWhiteboardImageView.setImage(null);
		super.onPause();
	}

	@Override
	public void onDestroy(){
		LogExt.i(TAG,"ReprojectionCornerActivity:onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		LogExt.i(TAG,"ReprojectionCornerActivity:onActivityResult");
		switch(requestCode){
		case RequestId_Viewer:{
			// Any other result from the viewer leaves this activity running.
			if(resultCode == ResultCode_ReturnCamera){
				finish();
			}
			break;
		}
		default:{
			break;
		}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		LogExt.i(TAG,"ReprojectionCornerActivity:dispatchKeyEvent");
		// While processing, back, camera, menu and search are consumed so they cannot interrupt
		// the worker or leave the screen.
		if(mIsProcessing==true){
			// Disable key events while processing
			switch(event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
			{
				return true;
			}
			default:
				break;
			}
		}
		// Long presses of camera and search are always consumed, whether or not work is in
		// progress.
		if((event.getFlags()&KeyEvent.FLAG_LONG_PRESS) != 0)
		{
			// Disable long key event
			switch(event.getKeyCode())
			{
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_SEARCH:
			{
				return true;
			}
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public RotateImageView getResetButton() {
		return mResetButton;
	}

	// for Wait(trailing complete wait)

	private void completeWaitShow(){
		DialogManager.getInstance().showProgressDialog(this, null, -1 ,this.getResources().getString(R.string.whiteboard_please_wait));
		DialogManager.getInstance().setOrientation(0,true);
	}

	private void completeWaitHide(){
		DialogManager.getInstance().dismissDialog();
	}

	private void completeWaitSetProgress(int aValue,int aMax){
		// Turns the engine's step value into a percentage; for example 3276 of 32768 gives 327600
		// / 32768 = 9 after integer division.
		int process = aValue * 100/ aMax;
		LogExt.i(TAG,"completeWaitSetProgress:process="+process);
		DialogManager.getInstance().updateProgressDialog(process);

	}

	// for Viewer Activity

	private void actionViewerActivity(){
		Intent intent = new Intent(this,ReprojectionViewerActivity.class);
		startActivityForResult(intent,RequestId_Viewer);
		// This activity is finished right after the viewer starts, and both processing flags are
		// cleared so the buttons respond again.
		finish();
		mIsProcessing = false;
		mWhiteboardImageView.mIsProcessing = false;

	}

	// for View Size(Layout)

	private Size getDisplayFitSize(Size aDisplaySize,Size aImageSize){
		float ratioDisplayWidth  = (float)aDisplaySize.width  / (float)aImageSize.width;
		float ratioDisplayHeight = (float)aDisplaySize.height / (float)aImageSize.height;
		int width,height;
		if (ratioDisplayWidth < ratioDisplayHeight) {
			width  = aDisplaySize.width;
			height = (int)((float)aImageSize.height * ratioDisplayWidth);
		} else {
			width  = (int)((float)aImageSize.width  * ratioDisplayHeight);
			height = aDisplaySize.height;
		}
		Size size = new Size(width,height);
		return size;
	}

	/**
	 * Reads only the header of the stored photo (inJustDecodeBounds), so no pixels are allocated.
	 * If opening or decoding fails, the error is logged and the size comes from whatever
	 * options.outWidth and outHeight hold.
	 */
	private Size getInputImageSize() {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = openFileInput(getString(R.string.whiteboard_file_name_input_file));
		} catch (Exception e) {
			LogExt.e(TAG, "getInputImageSize " + e.toString());
		}

		// bitmap factory, bounds only
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;

		try {
			BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, options);
		} catch (Exception e) {
			LogExt.e(TAG, "getInputImageSize " + e.toString());
			e.printStackTrace();
		} finally {
			Util.closeSilently(fileInputStream);
		}

		Size size = new Size(options.outWidth, options.outHeight);
		return size;
	}

	private Size getImageDisplaySize(Size aDisplay) {
		Resources res = getResources();
		int menubar_width_left = (int) (res
				.getDimension(R.dimen.whiteboard_menubar_width_left));
		int menubar_width_right = (int) (res
				.getDimension(R.dimen.whiteboard_menubar_width_right));
		// The photo area is the screen width less the left and right menu bars, at full screen
		// height.
		int width = aDisplay.width - menubar_width_left - menubar_width_right;
		int height = aDisplay.height;
		return new Size(width, height);
	}

	private Size getDisplaySize(){
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Size size = new Size(display.getWidth(),display.getHeight());
		return size;
	}



	// for Whiteboard Engine

	private void runDetectCornersAndDrawImage(){
		// Created on the UI thread, so handleMessage runs there and may touch views; it applies
		// mCornerInt, which the worker sets before sending the message.
		final Handler runWhiteboardHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				mIsProcessing = true;
				if(mWhiteboardImageView!=null){
					mWhiteboardImageView.setCornerInt(mCornerInt);

					mWhiteboardImageView.setMinScale(0.5f);

					File file = getFileStreamPath(getString(R.string.whiteboard_file_name_input_file));
					String path = file.getAbsolutePath();
					LogExt.d(TAG,"runWhiteboardHandler: setImageFilePath");
					try {
						(mWhiteboardImageView).setImageFilePath(path);
						// Set here as well, so the next onResume reloads the photo rather than
						// skipping it.
						mIsFirstResume = false;
					} catch (Exception e) {
						LogExt.e(TAG, "setImageFilePath " + e.toString());
					}
				}
				DialogManager.getInstance().dismissDialog();
				mIsProcessing = false;
			}
		};

		// Builds the corner set off the UI thread; the eight ints from detectCorners are read as
		// x,y pairs in the order top-left, top-right, bottom-left, bottom-right.
		Runnable runWhiteboardProc = new Runnable(){
			@Override
			public void run(){
				LogExt.d(TAG,"runWhiteboardHandler: run");
				MorphoWhiteboard whiteboardEngine = new MorphoWhiteboard();
				// mode 0: corner detection
				whiteboardEngine.initialize(
						0,
						mImageSize.width,
						mImageSize.height,
						1280,
						960,
						0,
						"ARGB8888");

				int[] corners = new int[8];
				File inFile = getFileStreamPath(getString(R.string.whiteboard_file_name_input_file));
				whiteboardEngine.detectCorners(corners, inFile.getAbsolutePath());
				LogExt.d(TAG,String.format("Corner: (%d,%d) (%d,%d) (%d,%d) (%d,%d)",
						corners[0],
						corners[1],
						corners[2],
						corners[3],
						corners[4],
						corners[5],
						corners[6],
						corners[7]
						));

				whiteboardEngine.finish();

				// The smallest allowed crop is half the fit size, but no wider than the photo
				// itself; the default scale is capped the same way.
				Size halfDisplayFit = new Size(mImageSizeForDisplayFit.width/2,mImageSizeForDisplayFit.height/2);

				Size minSize = halfDisplayFit;
				if(minSize.width>mImageSize.width){
					minSize = mImageSize;
				}
				Size defSize = mImageSizeForDisplayFit;
				if(defSize.width>mImageSize.width){
					defSize = mImageSize;
				}
				CornerInt cornerInt = new CornerInt();
				cornerInt.setMinSize(minSize);
				cornerInt.setWidth(mImageSize.width);
				cornerInt.setMaxSize(mImageSize);
				cornerInt.setCornerTopLeft(new Point(corners[0],corners[1]));
				cornerInt.setCornerTopRight(new Point(corners[2],corners[3]));
				cornerInt.setCornerBottomLeft(new Point(corners[4],corners[5]));
				cornerInt.setCornerBottomRight(new Point(corners[6],corners[7]));
				// Built from cornerInt before rescaleCorners runs on it, so the reset button can
				// return to the scale the detector reported.
				mAutodetectCornerInt = new CornerInt(cornerInt);
				cornerInt.rescaleCorners(defSize.width);

				mCornerInt = cornerInt;

				LogExt.d(TAG,"runWhiteboardProc: sendEmptyMessage");
				runWhiteboardHandler.sendEmptyMessage(0);

				LogExt.d(TAG,"runWhiteboardProc: sendEmptyMessage");
			}
		};
		Thread runWhiteboardThread = new Thread(runWhiteboardProc);
		runWhiteboardThread.start();
	}

	/**
	 * Worker thread that writes the reprojected photo to the output file and reports back only
	 * through mHandler posts, since it must not touch views.
	 */
	private class WhiteboardEngine extends Thread{

		private static final int Mode_ToParameter = 1;
		private static final int Mode_ToViewer = 2;

		int mode;
		int progress;
		int progressMax;

		public WhiteboardEngine(int aMode){
			mode = aMode;
		}

		@Override
		public void run(){
			makeOutputFile();
		}

		private void makeOutputFile(){
			// Does nothing when the view has no corners yet, so no dialog is dismissed and the
			// flags stay set.
			if(mWhiteboardImageView.getCornerInt()!=null){

				MorphoWhiteboard whiteboardEngine = new MorphoWhiteboard();

				int[] corners = mWhiteboardImageView.getCornerInt().getCornerOrgScale();

				// Treats the photo as taken with a 40-degree vertical view angle: viewSpan =
				// 2·tan(20°) ≈ 0.728, so a 3000-pixel-high photo gives lambda ≈ 4121 pixels.
				double viewAngle = 40;
				double viewSpan = 2.0 * Math.tan(Math.PI * viewAngle / 360.0);
				double lambda = mImageSize.height/viewSpan;

				CorrectParameter<String,String> param = new CorrectParameter<>();
				param.mOutputImageWidth = whiteboardEngine.getOutputImageWidth(
						mImageSize.width,
						mImageSize.height,
						lambda,
						corners);
				param.mOutputImageHeight = whiteboardEngine.getOutputImageHeight(
						mImageSize.width,
						mImageSize.height,
						lambda,
						corners);

				// mode 1: generate result
				whiteboardEngine.initialize(
						1,
						mImageSize.width,
						mImageSize.height,
						param.mOutputImageWidth,
						param.mOutputImageHeight,
						8,
						"ARGB8888");

				File inFile = getFileStreamPath(getString(R.string.whiteboard_file_name_input_file));
				File outFile = getFileStreamPath(getString(R.string.whiteboard_file_name_output_file));

				param.corners = corners;
				param.mInputImage = inFile.getAbsolutePath();
				param.mOutputImage = outFile.getAbsolutePath();
				param.cameraParam = lambda;

				LogExt.d(TAG,"lambda:"+param.cameraParam);
				int ret = whiteboardEngine.start(param);
				// Return codes 0 and 1 count as success from start and from each run step;
				// anything else ends the work.
				if(ret == 0 || ret == 1)
				{
					int progress;
					int progressMax = 32768;
					// Eleven steps from 0 to 32768 in tenths: 0, 3276, 6553, … 32768; each step's
					// progress is shown before the engine runs it.
					for (int i = 0; i <= 10; i++) {
						progress = progressMax * i / 10;
						progressProcess(progress, progressMax);
						ret = whiteboardEngine.run(progress);
						if(ret != 0 && ret != 1)
						{
							break;
						}
					}
					whiteboardEngine.stop();
					whiteboardEngine.finish();
					// Only a final code of 0 counts as success; a last step returning 1 still goes
					// to errorProcess.
					if(ret != 0)
					{
						errorProcess();
					}else{
						completeProcess();
					}
				}else{
					// error
					errorProcess();
					whiteboardEngine.finish();
				}
			}
		}

		/**
		 * Stores the values in fields that the posted runnable reads when it runs on the main
		 * thread.
		 */
		private void progressProcess(int aProgress,int aMax){

			progress = aProgress;
			progressMax = aMax;

			mHandler.post(new Runnable(){
				@Override
				public void run(){
					completeWaitSetProgress( progress, progressMax);
				}
			});
		}

		private void completeProcess(){
			mHandler.post(new Runnable(){
				@Override
				public void run(){
					completeWaitHide();
					// Only Mode_ToViewer opens the viewer; Mode_ToParameter just closes the
					// dialog.
					if(mode != Mode_ToParameter){
						actionViewerActivity();
					}
				}
			});
		}

		/**
		 * Closes the progress dialog, clears the processing flags and reloads the photo.
		 */
		private void errorProcess(){
			mHandler.post(new Runnable(){
				@Override
				public void run(){
					completeWaitHide();
					mIsProcessing = false;
					mWhiteboardImageView.mIsProcessing = false;
					File file = getFileStreamPath(getString(R.string.whiteboard_file_name_input_file));
					try {
						mWhiteboardImageView.setImageFilePath(file.getAbsolutePath());
					} catch (Exception e) {
						LogExt.e(TAG, "setImageFilePath " + e.toString());
					}
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// Drops taps that arrive while detection results are applied or the output is being built.
		if (mIsProcessing) {
			LogExt.d(TAG, "Button disabled due to double tap");
			return;
		}

		switch (v.getId()) {
		case R.id.whiteboard_button_corner_retake: {
			// パラメータ撮像へ
			finish();
			break;
		}

		case R.id.whiteboard_button_corner_viewer: {

			// Set on both the activity and the image view before the thread starts, so the view
			// also stops taking input.
			mIsProcessing = true;
			mWhiteboardImageView.mIsProcessing = true;

			// Clears the photo from the view before the worker starts reading the same input file.
			mWhiteboardImageView.setImage(null);
			completeWaitShow();
			mWhiteboardEngine = new WhiteboardEngine(
					WhiteboardEngine.Mode_ToViewer);
			mWhiteboardEngine.start();

			break;
		}

		case R.id.whiteboard_button_corner_reset: {
				// restore the auto-detected corners
				CornerInt cornerInt = new CornerInt(mAutodetectCornerInt);
				// Keeps the view's current minimum size and display width, so the restored corners
				// match the present scale.
				cornerInt.setMinSize(mWhiteboardImageView.getCornerInt().getMinSize());
				cornerInt.rescaleCorners(mWhiteboardImageView.getCornerInt().getWidth());
				mWhiteboardImageView.setCornerInt(cornerInt);

				mResetButton.setEnabled(false);

			break;
		}
		}
	}

	/**
	 * Rotates each listed indicator to the given degree with animation, skipping null entries.
	 */
	public void setOrientationIndicator(int degree) {

		Rotatable[] indicators = {};
		for (Rotatable indicator : indicators) {
			if (indicator != null) {
				indicator.setOrientation(degree, true);
			}
		}
	}

	/**
	 * Last compensation applied to the indicators; it only changes when a new value differs.
	 */
	private int mOrientationCompensation = 0;
	/**
	 * Starts unknown and then keeps the last rounded value, so unknown readings do not reset it.
	 */
	private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	private class MyOrientationEventListener extends OrientationEventListener {
		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			LogExt.i(TAG, "onOrientationChanged:orientation:"+orientation);
			// We keep the last known orientation. So if the user first orient
			// the camera then point the camera to floor or sky, we still have
			// the correct orientation.
			if (orientation == ORIENTATION_UNKNOWN)
				return;
			mOrientation = Util.roundOrientation(orientation, mOrientation);
			LogExt.i(TAG, "onOrientationChanged:mOrientation:"+mOrientation);
			// When the screen is unlocked, display rotation may change. Always
			// calculate the up-to-date orientationCompensation.
			int orientationCompensation = (mOrientation + Util.getDisplayRotation(ReprojectionCornerActivity.this)) % 360;
			LogExt.i(TAG, "onOrientationChanged:orientationCompensation:"+orientationCompensation);
			LogExt.i(TAG, "onOrientationChanged:mOrientationCompensation:"+mOrientationCompensation);
			if (mOrientationCompensation != orientationCompensation) {
				mOrientationCompensation = orientationCompensation;
				setOrientationIndicator(mOrientationCompensation);
			}
		}
	}
	private MyOrientationEventListener mOrientationListener;

}
