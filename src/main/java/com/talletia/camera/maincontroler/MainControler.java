/*
 * Coordinates the camera screen. It owns the camera manager, settings manager, UI controller, file
 * saver, focus, face-detection, zoom, timing-shot and voice-control helpers, and routes events
 * among them. Lifecycle calls come in the order preinitControler, initControler, then resume and
 * pause calls split around the activity's super call. The camera device and its parameters are
 * only usable after the camera manager reports event 63 through sendControlerCallBack, which then
 * applies every stored preference. Setting changes flow through onPreferencesChanged into
 * processPreference, which collects flags that executePrefrenceupdate applies once. Deferred and
 * cross-thread work is posted to MainHandler with what as a module source and arg1 as an event id,
 * and mPaused gates most of it.
 */
package com.talletia.camera.maincontroler;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.adapter.CPUInfoCheck;
import com.talletia.camera.device.CameraDeviceInterface;
import com.talletia.camera.device.CameraParametersInterface;
import com.talletia.camera.facedetection.FaceDetectionManager;
import com.talletia.camera.focuscontroler.FocusManager;
import com.talletia.camera.imageprocess.ImageProcess;
import com.talletia.camera.moduleview.ModuleListener;
import com.talletia.camera.moduleview.ModuleView;
import com.talletia.camera.moduleview.ModuleViewFactory;
import com.talletia.camera.moduleview.ModuleViewFactory.ModuleViewType;
import com.talletia.camera.setting.SettingManager;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.autoreview.SharePopup;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.CameraSound;
import com.talletia.camera.util.FileSaver;
import com.talletia.camera.util.LocationManager;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.Thumbnail;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.AdvancedFilterBitmap;
import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.data.CameraPreviewRect;
import com.talletia.camera.util.data.Id;
import com.talletia.camera.util.data.SmartSelect;
import com.talletia.camera.util.preference.ComboSharedPreferences;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.voicecontrol.VoiceControlInterface;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Abstract base controller. Subclasses implement updateSubControlerParameters and
 * shutterSubControlerButtonFocus, and override the empty module-view hooks such as
 * switchModuleView, setControlerCameraDevice and doModuleViewCaptureAndRecord.
 */
public abstract class  MainControler

implements
	
	ModuleListener.ModuleDataCallBack,
	ControlerListener.ControlerHandleListener,
	SettingManager.SettingManagerListener,
    FocusManager.FoucusListener
	{
	private static final String TAG = "CAM_MainControler";
	
	/**
	 * Event ids sent as arg1 with message what 1 to MainHandler. The first refreshes the thumbnail
	 * button from mThumbnail, and the second runs updateCameraDevice to switch camera.
	 */
	private static final int UPDATE_THUMBNAIL_BUTTON = 20;
	private static final int SWITCH_CAMERA = 21;

	protected CameraActivity mActivity =null;
	private View mActivityRootView;
	
	public ControlerUI mControlerUI=null;
	/**
	 * Fetched from mCameraManager on events 63 and 64 and nulled in pauseControlerAfterSuper when
	 * the camera closes, so most setters check them for null before use.
	 */
	protected CameraDeviceInterface mCameraDevice=null;
	protected CameraParametersInterface mCameraParameter=null;
	public CameraManager mCameraManager=null;
	protected ModuleViewFactory mModuleViewFactory=null;
	/**
	 * The module currently shown. updateModuleView compares it with the preference-derived type so
	 * a switch only happens on a real change.
	 */
	protected ModuleViewType mCurModuleType = ModuleViewType.MODULE_VIEW_NORMAIL_PHOTO;
	/**
	 * Downscale divisor that buildYUVToThumbnail applies after DoScalingNV21. It is also shifted
	 * left by 8 into the scaling coefficient, giving (8<<8)+1 = 2049.
	 */
	private static int mScaleCoef = 8;
	public ThumbZoomControler mThumbZoomControler=null;
	/**
	 * Last driver value computed by updateZTEManualFocusParameter; getManuleFocusValue returns it.
	 */
	protected int mManuleFocusValue=0;

	
	protected SettingManager mSettingManager=null;
	protected FaceDetectionManager mFaceDetectionManager=null;
	protected VoiceControlInterface mVoiceContrlManager=null;
    
    /**
     * All deferred and cross-thread work lands here. pauseControlerAfterSuper drops queued
     * messages for every source except 5.
     */
    protected Handler mHandler = new MainHandler();

	/**
	 * mOrientation is the rounded device orientation in degrees. mOrientationCompensation adds the
	 * display rotation to it and is the angle UI widgets are rotated by.
	 */
	protected int mOrientation = 0;
	protected int mOrientationCompensation = 0;
	/**
	 * Owned by the camera manager and fetched on events 63 and 64; it stays null until the first
	 * camera open.
	 */
	protected FocusManager mFocusManager=null;
	
	/**
	 * mRecording blocks shutter clicks and auto review. mPaused is set first on pause and checked
	 * by almost every callback, so late events are dropped.
	 */
	protected boolean mRecording = false;
	protected boolean mPaused = false;
    protected LocationManager mLocationManager;

    /**
     * mThumbnail holds the last saved thumbnail. updateThumbnailButton loads it on a worker
     * thread, and the main handler reads it back.
     */
    private FileSaver mFileSaver=null;
	private Thumbnail mThumbnail=new Thumbnail();
	/**
	 * Both flags are accumulated with |= by processPreference and the update helpers.
	 * executePrefrenceupdate consumes and clears them, so one batch of changes causes at most one
	 * parameter write and one preview restart.
	 */
	private boolean needRestartPreview=false;
	private boolean needSetParameters=false;
	/**
	 * Countdown value string from the timing preference. Any value parsing to 1 or more enables
	 * the timer, and TimingShot is created lazily the first time that happens.
	 */
	protected String mTimingType=null;
	private TimingShot mTimingShot=null;

	/**
	 * Auto-review preference value. Anything other than null or "off" makes full captures show in
	 * mSharePopup while not recording.
	 */
	private String mAutoReview=null;
	private SharePopup mSharePopup=null;

	private final int PREVIEW_SIZE_RATIO_X = 3;
	private final int PREVIEW_SIZE_RATIO_Y = 4;

	public MainControler()
	{
	}
	
	/**
	 * Subclass hook for preference keys the base does not handle. Returning true asks for a driver
	 * parameter write at the next executePrefrenceupdate.
	 */
	abstract public boolean updateSubControlerParameters();

	/**
	 * Runs before initControler. It builds the settings and camera managers and starts the camera
	 * open before any UI exists. The ZSL mode handed to CameraManager comes from
	 * CPUInfoCheck.getCpuHardware.
	 */
	public void preinitControler(CameraActivity activity, boolean voiceAssitantOpen)
	{
	    mActivity = activity;

	    mSettingManager = new SettingManager(activity, this, this, voiceAssitantOpen);
		CPUInfoCheck tCPUInfoCheck = new CPUInfoCheck();
		int zsl_mode = tCPUInfoCheck.getCpuHardware();
		mCameraManager = new CameraManager(activity, this, this, zsl_mode);
		
		
        if(null != mCameraManager)
            mCameraManager.openCameraDevice();
	}

	/**
	 * Forwards to the settings manager; it does nothing before preinitControler has run.
	 */
	public void openVoiceControlCapture()
	{
	    if (mSettingManager != null) {
	      mSettingManager.openVoiceControlCapture();
	    }
	}

	/**
	 * Builds the UI controller and the helpers that need views. The common view starts disabled
	 * and is enabled again by camera-manager event 63 once the device and parameters are
	 * available. cameraRootView is kept as the parent for the share popup.
	 */
	public void initControler(CameraActivity activity, View cameraRootView,View previewRootView)
	{
	    mControlerUI = new ControlerUI(activity, this, cameraRootView, previewRootView);
	    
	    mActivityRootView = cameraRootView;    

	    Storage.initialize(activity);
		mModuleViewFactory = new ModuleViewFactory();
		mFileSaver = new FileSaver();
		if(null != mFileSaver)
		{
		    mFileSaver.initFileSaver(mActivity.getContentResolver(), this);
		}
		mThumbZoomControler = new ThumbZoomControler(mActivity, this, mCameraManager);
        mLocationManager = new LocationManager(activity, mLocationManagerListener);
        mFaceDetectionManager = new FaceDetectionManager(this);
        
        // The voice interface is created and its recognition service initialised here. Recognition
        // itself starts only when the voice-control preference is on, through updateVoiceControl.
        mVoiceContrlManager = Util.createVoicInterface(mActivity,this);
        mVoiceContrlManager.initVoiceRecognitionService();
        
        if(null != mControlerUI)
            mControlerUI.enableCommonView(false);
	}

	/**
	 * Marks the controller paused and drops the saver, factory, timer and share popup, so they are
	 * rebuilt on the next init. Sound, UI and the voice service are released.
	 */
	public void deinitControler()
	{
		mPaused = true;		

		if (mFileSaver != null)
		{
            mFileSaver = null;
		}
		
		if(mModuleViewFactory != null)
			mModuleViewFactory = null;
		if(mTimingShot != null)
			mTimingShot = null;
		if(mSharePopup != null)
			mSharePopup = null;
		
		CameraSound.release();

		if(null != mControlerUI)
	    mControlerUI.destroy();
		
		if(null != mVoiceContrlManager)
            mVoiceContrlManager.destroyVoiceRecognitionService();
	}
	

	/**
	 * Clears the pause and recording flags before the activity's super resume, so events arriving
	 * during resume are processed. The storage path is also re-read here.
	 */
	public   void resumeControlerBeforeSuper()
	{
		mPaused = false;
		mRecording = false;
		Storage.initializeStoragePath();
	}
	
	/**
	 * Reopens the camera device only when the camera manager's thread sign is false. It then
	 * resumes the UI with the common view disabled until event 63, reloads the thumbnail, and
	 * restarts location recording if enabled.
	 */
	public   void resumeControlerAfterSuper()
	{
	    if(null != mCameraManager)
	    {
    	    boolean bThreadSign = mCameraManager.getThreadSign();
    		LogExt.v(TAG, "resumeControlerAfterSuper, bThreadSign:"+bThreadSign);
    		if(!bThreadSign)
    		    mCameraManager.openCameraDevice();
    		if(mControlerUI != null)
    		{
    		    mControlerUI.resume();
    		    mControlerUI.enableCommonView(false);
    		}
    		updateThumbnailButton();
    		initRecordLocation();
    		
	    if (mActivity != null) {
	      mActivity.keepScreenOnAwhile();
	    }
	}
    }

	/**
	 * Sets mPaused first so callbacks that race with pause are dropped. It then cancels any timing
	 * countdown and pauses the UI and settings.
	 */
	public   void pauseControlerBeforeSuper()
	{
		mPaused = true;

	if (mActivity != null) {
	      mActivity.resetScreenOn();
	}

  if (mThumbZoomControler != null) {
	  mThumbZoomControler.onPreviewFocusChanged(false);
  }
  
	if(mTimingShot != null)
	  		mTimingShot.stopTimingShot();
		
		if(mControlerUI != null)
		mControlerUI.pause();

	if(mSettingManager != null)
	  mSettingManager.onPause();
	}
	
	/**
	 * Runs after the activity's super pause. It dismisses auto review, closes the camera and nulls
	 * the device and parameter references so nothing touches a closed device, then stops location
	 * recording and voice recognition.
	 */
	public   void pauseControlerAfterSuper()
	{
		if (mSharePopup != null && mSharePopup.isShowing()) {
      LogExt.v(TAG, "pauseControlerAfterSuper, mSharePopup.isShowing()");
			mSharePopup.manualDismiss();
		}
		
		if(mFaceDetectionManager != null)
            mFaceDetectionManager.pause();
        if(mCameraManager != null)
        {
    		mCameraManager.closeCameraDevice();
    		mCameraDevice = null;
    		mCameraParameter = null;
        }
		
		if(mThumbnail != null)
            mThumbnail.deinit();
		deinitRecordLocation();
		
		// Queued messages for sources MODULE_ID_CONTROLER, MODULE_ID_MODULEVIEW,
		// MODULE_ID_CAMERA_MANAGER, MODULE_ID_TIMING_SHOT and MODULE_ID_AUTO_REVIEW are discarded.
		// Source MODULE_ID_FILESAVER stays queued, and MainHandler accepts it even while paused, so
		// pending saver results such as new-media notifications are still delivered.
		mHandler.removeMessages(ControlerListener.MODULE_ID_CONTROLER);
		mHandler.removeMessages(ControlerListener.MODULE_ID_MODULEVIEW);
	    
		mHandler.removeMessages(ControlerListener.MODULE_ID_CAMERA_MANAGER);
		mHandler.removeMessages(ControlerListener.MODULE_ID_TIMING_SHOT);
		mHandler.removeMessages(ControlerListener.MODULE_ID_AUTO_REVIEW);
		
		if(mVoiceContrlManager != null)
		mVoiceContrlManager.stopVoiceRecognition();
		// Restores the exit-snap-mode button colour that updateModuleViewIntruduction changed
		// while an introduction was shown.
		if(mControlerUI != null && mControlerUI.getEixtSnapModeButton() != null)
		  mControlerUI.getEixtSnapModeButton().setTextColor(0xff4c4c4c);
	}
	
	/**
	 * Empty hook run by updateCameraDevice before a camera switch.
	 */
	public void resetModuleViewState()
	{
	}
	
	/**
	 * Hook called on camera events 63 and 64 right after fresh device and parameter interfaces
	 * have been fetched.
	 */
	public void setControlerCameraDevice()
	{
	}
	
	/**
	 * Hook used by updateModuleView and executePrefrenceupdate to change the active module; the
	 * base does nothing.
	 */
	public void switchModuleView(ModuleViewType moduleViewType)
	{
	}

	/**
	 * Returns -1 and changes nothing for ORIENTATION_UNKNOWN, otherwise 0. Example: device at 270
	 * with a display rotation of 90 gives (270+90)%360 = 0. The UI is rotated only when the
	 * compensation changes, while the camera manager, timer, share popup and face detection
	 * receive the values on every call.
	 */
	public int setControlerOrientation(int orientation)
	{
	  	if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) 
	 	{
	    	mOrientation = Util.roundOrientation(orientation, mOrientation);
	    	// When the screen is in portrait mode, we don't need to rotate the
	    	// UI.	    	
	    	int orientationCompensation = (mOrientation + Util.getDisplayRotation(mActivity)) % 360;
	    	if (mOrientationCompensation != orientationCompensation) 
	    	{
	           mOrientationCompensation = orientationCompensation;
		         mControlerUI.setOrientation(mOrientationCompensation);
	    	}	    
	    	    	
				if(null != mCameraManager)
	    	mCameraManager.setScreenOrientation(mOrientation);
	    	
	    	if(mTimingShot != null)
	      	 mTimingShot.setOrientation(mOrientationCompensation);
				
				if (mSharePopup != null && mSharePopup.isShowing()) {
          mSharePopup.setOrientation(mOrientationCompensation, true);
				} 
						if(mFaceDetectionManager != null)
						   mFaceDetectionManager.setOrientation(mOrientationCompensation, true);
	    	return 0;    	
	  	}
		
		return -1;	                         
	}
	
	/**
	 * Volume up and down step the zoom and are always consumed. Back first cancels a running
	 * timing countdown and re-enables the common view; otherwise the UI decides. All other keys
	 * return false.
	 */
	public boolean pressControlerKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bRet = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (mThumbZoomControler != null)
					mThumbZoomControler.setKeyCodeVerticalZoomAdd();
				bRet = true;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (mThumbZoomControler != null)
					mThumbZoomControler.setKeyCodeVerticalZoomDiv();
				bRet = true;
				break;
			case KeyEvent.KEYCODE_BACK:
				if (isTimingShotRuning()) {
					mTimingShot.stopTimingShot();
          if(mControlerUI != null)
            mControlerUI.enableCommonView(true);
					bRet = true;
				} else {
          if (mControlerUI != null) {
           bRet = mControlerUI.pressControlerUIKeyDown(keyCode, event);
          } 
				}
				break;
			default:
				break;
		}
		return bRet;
	}
	
	/**
	 * Key-up is never consumed by the base controller.
	 */
	public boolean pressControlerKeyUp(int keyCode, KeyEvent event) 
	{
 		   return false;
	}	
	
	public void showCurrentModuleViewWidget(boolean visible) 
	{
	}

    //==================> shutter button methed <========================//
	abstract public void shutterSubControlerButtonFocus(boolean pressed, int buttonID);
	
	/**
	 * A press is allowed only when not paused and the camera is idle. A release is allowed
	 * whenever not paused. In both cases a full storage vetoes it.
	 */
	public boolean shutterControlerButtonFocus(boolean pressed, int buttonID)
	{
	  boolean result = false;

	  if (!mPaused && (!pressed || isCameraIdle())) 
	  {
	      	boolean iRet = false;
		if (mActivity != null) 
		{
            iRet = mActivity.isStorageFull();
		}


	       if (!iRet) 
	       {
	        result = true;
	       }
	  }

	  return result;
	}
	
	/**
	 * Accepts a click only while not paused, not recording, in camera state 1 or 2, and with
	 * storage not full. mCameraManager must be non-null, because it is dereferenced for logging
	 * before any check.
	 */
	public boolean shutterControlerButtonClick(int buttonID)
	{
	  LogExt.v(TAG, "shutterControlerButtonClick, buttonID:"+buttonID+",CameraState:"+mCameraManager.getCameraState());
	  boolean result = true;
	  if (!mPaused && !mRecording
	      && (mCameraManager.getCameraState() == CameraManagerType.CAMERA_PREVIEW_IDLE 
	      || mCameraManager.getCameraState() == CameraManagerType.CAMERA_FOCUSING)) 
	  {
	  	 boolean iRet = false;
	     if (mActivity != null) 
	     {
	         iRet = mActivity.isStorageFull();
	     }
		 

	     if (iRet)  
	     {
	     	result = false;
	     } 
	  }
	  else
	  {
	  	result = false;
	  }

	  return result;
		
	}	
	
	/**
	 * Wires a module view in a fixed order: listeners and the current device first, then init
	 * against the frame, then location and both orientations. Face detection is attached last,
	 * only for photo modules.
	 */
	protected void openModuleView(ModuleView moduleView, FrameLayout moduleFrame, ModuleViewType moduleType)
	{
		if(moduleView != null)
		{
			moduleView.setModuleViewListener(this, this);
			moduleView.setCameraDevice(mCameraDevice, mCameraParameter);
			moduleView.initModuleView(mActivity, moduleFrame);
			moduleView.setLocationManager(mLocationManager);
			moduleView.setModuleOrientation(mOrientation, mOrientationCompensation);
			// video modules do not use face detection
			if(moduleType != ModuleViewType.MODULE_VIEW_VIDEO && moduleType != ModuleViewType.MODULE_VIEW_ATTACH_VIDEO)
			{
				moduleView.setFaceDetectionManager(mFaceDetectionManager);
			}
		}
	}

	/**
	 * Deinitialises the module and optionally clears the frame. A null module leaves the frame
	 * untouched even when removal was requested.
	 */
	protected void closeModuleView(ModuleView moduleView, boolean bRemoveView, FrameLayout moduleFrame)
	{
		if(moduleView != null)
		{
			moduleView.deinitModuleView(false);
			if(bRemoveView && moduleFrame != null)
			{
				moduleFrame.removeAllViews();
			}
		}
	}
	
	/**
	 * Shows the module's first-use prompt only while the preview controls are hidden. It is called
	 * on camera open when the preferred module is already current.
	 */
	public void resumeSubControlerAfterSuper()
	{
		if(!mActivity.isPreviewControlsVisibility())
		{
			updateModuleViewPrompt();
		}
	}

	public void adjustModuleViewForRecord(boolean recording) 
	{

	}

	public void doModuleViewCaptureAndRecord(int buttonID)
	{
	}

	/**
	 * Hides the prompt. On devices whose adapter asks for it, a flash-on photo shutter first runs
	 * an autofocus at the preview centre; a 1080x1440 preview focuses at (540, 720) offset by the
	 * preview margins. mCameraParameter must already be set, since it is read without a check.
	 */
	public void shutterSubControlerButtonClick(int buttonID)
	{
		if(mControlerUI != null)
		    mControlerUI.hideModuleViewPrompt();
		
		String flashMode = mCameraParameter.getFlashModeParameter();
		if(AdapterSingleton.getInstance().isNeedAutoFocusBeforeSnapShotWhenFlashIsOn() && buttonID == R.id.photo_shutter_button && Camera.Parameters.FLASH_MODE_ON.equals(flashMode))
		{
			mFocusManager.doAutoFocus(CameraPreviewRect.getPreviewWidth()/2, CameraPreviewRect.getPreviewHeight()/2, CameraPreviewRect.getMarginLeft(), CameraPreviewRect.getMarginTop());
		}
	}	
	
	/**
	 * Switches only when the preference-derived type differs from the current one, so repeated
	 * preference refreshes do not rebuild the view.
	 */
	public void updateModuleView() 
	{
		ModuleViewType moduleType = getPreferenceModuleViewType();
		if(moduleType != mCurModuleType)
		{
			mCurModuleType = moduleType;
			switchModuleView(mCurModuleType);
		}
	}

	public void setModuleViewIsTimingShot()
	{
	}

	/**
	 * A recognised voice command presses the photo shutter, so a set delay runs the timing shot.
	 */
	public void voiceStartTimingShot()
	{
		shutterControlerButtonClick(R.id.photo_shutter_button);
	}

  /**
   * Propagates preview focus to the UI, the zoom control and voice control. Voice control treats a
   * focused preview as full screen.
   */
  public void onPreviewFocusChanged(boolean previewFocused) {
    if(mControlerUI != null)
    mControlerUI.onPreviewFocusChanged(previewFocused);
    
    if (mThumbZoomControler != null) {
      mThumbZoomControler.onPreviewFocusChanged(previewFocused);
    }
	  if(null != mVoiceContrlManager)
        mVoiceContrlManager.setFullScreen(previewFocused);
  }

  /**
   * False before initControler has created the UI.
   */
  public boolean arePreviewControlsVisible() 
  {
  	if(mControlerUI != null)
    	return mControlerUI.arePreviewControlsVisible();
    return false;
  }

  public void startPreviewPrepareByUI()
  {
    if(null != mCameraManager)
    mCameraManager.startPreviewPrepareByUI();
  }
  
  /**
   * Null until the UI exists.
   */
  public SurfaceTexture getSurfaceTexture() 
  {
  	if(mControlerUI != null)
  		return mControlerUI.getSurfaceTexture() ;
  		
    return null;
  }
  
  public ModuleViewType getModuleViewType()
  {
  	return mCurModuleType;
  }
  
  public int getManuleFocusValue()
  {
   	return mManuleFocusValue;
  }
  
  public ControlerUI getControlerUI()
  {
    return mControlerUI;
  }

  /**
   * True when the camera state is 1 and nothing is recording, or when the focus manager reports
   * focus completed.
   */
  public boolean isCameraIdle()
  {
    return mCameraManager.getCameraState() == CameraManagerType.CAMERA_PREVIEW_IDLE && !mRecording
        || mFocusManager != null && mFocusManager.isFocusCompleted()
        && (mCameraManager.getCameraState() != CameraManagerType.CAMERA_SWITCHING && mCameraManager.getCameraState() != CameraManagerType.CAMERA_PREVIEW_STOPPED);
  }

  /**
   * Extends the keep-screen-on timeout on user input, except while paused, recording or finishing.
   * Recording keeps the screen on through event 100 instead.
   */
  public void processUserInteraction()
  {
    if (!mPaused && !mRecording && mActivity != null && !mActivity.isFinishing()) {
      mActivity.keepScreenOnAwhile();
    }
  }

  /**
   * Modules not listed in getCurModuleViewPromptValue pass a null prompt to the UI.
   */
  protected void updateModuleViewPrompt()
  {
    String prompt = getCurModuleViewPromptValue();
    if(mControlerUI != null)
      mControlerUI.showModuleViewPrompt(prompt);
  }

  /**
   * Shows the current module's introduction and recolours the exit-snap-mode button while it is
   * up. The click listener restores the colour and dismisses the dialog through DialogManager.
   */
  protected void updateModuleViewIntruduction()
  {
    String introduction = getCurModuleViewIntroductionValue();
    LogExt.i(TAG, "updateModuleViewIntruduction introduction = " + introduction);
    if(mControlerUI != null)
    {
      mControlerUI.showModuleViewIntroduction(introduction, new View.OnClickListener() {
        public void onClick(View v) {
          mControlerUI.getEixtSnapModeButton().setTextColor(0xff4c4c4c);
          DialogManager.getInstance().dismissDialog();
        }
      });
      mControlerUI.getEixtSnapModeButton().setTextColor(0xffa5a5a5);
    }
  }

    //=================> call back methed <==============================//
	@Override
	public void onPreferencesReloaded() 
	{
      // Called after a restore reload; mControlerUI must exist here.
      mControlerUI.reloadPreferences();

	}

  /**
   * Ignored while paused, and keys must be non-empty. Only the first key is checked for a camera
   * switch, which disables the common view until the new camera reports event 63.
   */
  @Override
	public void onPreferencesUpdateUi(ArrayList<String> keys)
	{
        LogExt.v(TAG, "onPreferencesUpdateUi ...mPaused:"+mPaused);
        if (!mPaused)
        {
            if(keys.get(0).equals("pref_camera_id_key"))
            {
            	if (mControlerUI != null)
            	  mControlerUI.enableCommonView(false);
            }
            mControlerUI.refreashUI(keys);
        }
	}

	/**
	 * The first key decides the path. A camera switch is posted to MainHandler, restore asks for
	 * confirmation, and voice control is toggled with a tip. Any other list refreshes the
	 * parameter object once, runs processPreference for every key, then applies the accumulated
	 * flags.
	 */
	@Override
	public void onPreferencesChanged(ArrayList<String> keys)
	{
        if (!mPaused && keys != null && keys.size() > 0)
        {

            LogExt.e(TAG, "onPreferenceSet onPreferencesChanged");
            
            if(keys.get(0).equals("pref_camera_id_key"))
            {
                // Posted as what MODULE_ID_CONTROLER, arg1 SWITCH_CAMERA; MainHandler then calls
                // updateCameraDevice.
                sendControlerMainHandle(ControlerListener.MODULE_ID_CONTROLER, SWITCH_CAMERA, 0, null, 0);
                return;
            }
            else if(keys.get(0).equals("pref_camera_restore_key"))
            {
                restorePreferences();
                return;
            }
            else if(keys.get(0).equals("pref_camera_voicecontrol_capture_key"))
            {
              updateVoiceControl(true);
              return;
            }
            else
            {
                // Re-reads the driver parameters before the per-key setters modify them, so edits
                // apply on top of the current driver state.
                if (mCameraParameter != null)
                    mCameraParameter.getCameraParameters();
                
                for(int i =0 ; i < keys.size(); i++)
                {
                    processPreference(keys.get(i));
                }
                        
                executePrefrenceupdate();
            }
            
        }
	}

	/**
	 * Maps one preference key to its setter. Setters only stage values and set needSetParameters
	 * or needRestartPreview; nothing is written to the driver here. Unknown keys go to the
	 * subclass, and a true result requests a parameter write.
	 */
	private void processPreference(String key)
	{
        if(key.equals("pref_camera_mode_key")) // photo
        {
            LogExt.i(TAG, "processPreference, KEY_CAMERA_MODE");
            // A camera-mode change re-applies every preference. updateAllCameraPrefrence already
            // runs executePrefrenceupdate, so the flags are clear when the caller's own call
            // follows.
            updateAllCameraPrefrence();
            if(null != mFocusManager)
            mFocusManager.resetOverlay();
        }
        else if (key.equals("pref_camera_snapmode_key")) // snap
        {
        	updateModuleView();
        }
        else if (key.equals("pref_camera_picturesize_key") || key.equals("pref_front_camera_picturesize_key")) // pict size
        {
            updatePictureSizeParameter();
        }
        else if (key.equals("pref_camera_snap_timing_key")) // timeshot
  		{
            updateTimingShotParameter();
        }
        else if (key.equals("pref_camera_autoreview_key")) // autopreview
  		{
			updateAutoPreviewParameter();
        }
        else if(key.equals("pref_camera_compositionline_key"))
        {
    		if(mControlerUI != null)
    		{
    			mControlerUI.updateCompositionLine();
            }
        }
        else if(key.equals("pref_camera_iso_key")) // iso
        {
            updateISOParameter();
        }
        else if(key.equals("pref_camera_exposure_key")) // exposure
        {
            updateExposureParameter();
        }
        else if (key.equals("pref_camera_white_balance_key") || key.equals("pref_camera_manual_white_balance_key")) // wb
        {            
            updateWBSizeParameter();
        }
        else if (key.equals("pref_camera_metering_mode_key"))
        {
            updateMeteringParameter();
        }
        else if (key.equals("pref_camera_gradienter_key"))
        {
    		if(mControlerUI != null)
    		{
    			mControlerUI.updateGradienter();
        }
        }
        else if (key.equals("pref_camera_storepath_key")) // storage
        {
            updateStorageParameter();
        }
        else if (key.equals("pref_camera_recordlocation_key")) // gps
        {
            updateRecordLocationParameter();
        }
        else if (key.equals("pref_camera_focus_mode_key")) // FOCUSMODE
        {
            updateFocusMode();
        }
        else if (key.equals("pref_camera_filters_key"))
        {
        	updateFilterParameter();
        }
        else if (key.equals("pref_camera_face_detection_key"))
        {
            updateFaceDetectionParameter();
        }
        else if (key.equals("pref_camera_zoom_key")) // ZOOM
        {
        	updateZoomEnabled(true, true, true);
        }
        else if (key.equals("pref_camera_voicecontrol_capture_key")) // voice control
        {
          // Unlike the first-key path in onPreferencesChanged, no tip is requested here.
          updateVoiceControl(false);
        }
        else if (key.equals("pref_camera_lowpower_key"))
        {
			processLowPower();
        }
        else
        {
            needSetParameters |= updateSubControlerParameters();
        }
	}
	
	/**
	 * Only the OK runnable performs the restore, so cancelling the dialog leaves every setting
	 * untouched.
	 */
	private void restorePreferences()
	{
		Runnable runnable = new Runnable() {  
			public void run() {
				// Clears every combo preference, then sets the picture size to what
				// Util.getMaxSupportPictureSizes picks from the preference. Only after that are
				// group values reloaded and mutual exclusions reapplied.
				SharedPreferences.Editor editor = ComboSharedPreferences.get(mActivity.getApplicationContext()).edit();
		    	editor.clear();
		    	editor.apply();

          ListPreference prefSize = (ListPreference) SettingProvider.getListPreference("pref_camera_picturesize_key");
          String size = Util.getMaxSupportPictureSizes(prefSize);
          
          prefSize.setValue(size,-1);
		    	
		    	SettingProvider.raloadPreferenceGroupValue();

		    	mSettingManager.doMutualHandle();
		    	onPreferencesReloaded();
		    	
		    	Storage.restoreStorage();
		    	
		    	// With the stored values back, all camera parameters, the preview aspect, zoom and
		    	// the per-module introduction flags are reapplied.
		    	updateAllCameraPrefrence();
		    	resizeForPreviewAspectRatio();
		    	mThumbZoomControler.restore();
		    	restoreModuleViewIntroduction();
			}  
		};
		
		DialogManager.getInstance().showAlertDialog(mActivity, null, R.layout.c_rotate_dialog_alert, mActivity.getString(R.string.confirm_restore_title), 
				mActivity.getString(R.string.confirm_restore_message), mActivity.getString(android.R.string.ok), runnable, mActivity.getString(android.R.string.cancel),null);
		
		// The dialog is rotated to mOrientation, not the compensated value.
		DialogManager.getInstance().setOrientation(mOrientation, false);
	}
	
	/**
	 * A preview restart always implies a parameter write first. Example: a picture-size change
	 * sets only needRestartPreview, so parameters are written, face detection stops, the preview
	 * restarts and face detection resumes per preference. Both flags are cleared at the end, even
	 * when the camera manager is null.
	 */
	private void executePrefrenceupdate()
	{
        if ((needSetParameters || needRestartPreview) && (null != mCameraManager)) {
            mCameraManager.doSetCameraParameters();
        }
		if ((needRestartPreview && (null != mCameraManager))) {            
		    
		    // The scouter module is swapped for normal photo around the preview restart and
		    // restored afterwards. There is a 20 ms sleep on the calling thread before switching
		    // back.
		    if(mCurModuleType == ModuleViewType.MODULE_VIEW_PHOTO_SCOUTER){
		        switchModuleView(ModuleViewType.MODULE_VIEW_NORMAIL_PHOTO);
		    }

		    mFaceDetectionManager.stopFaceDetection();
		    mCameraManager.startPreview();

		    if(mCurModuleType == ModuleViewType.MODULE_VIEW_PHOTO_SCOUTER){
            LogExt.e("mytest", "restart scouter");
		        try{
              Thread.currentThread().sleep(20);
		        }
		        catch(Exception e){
		        }
		        switchModuleView(ModuleViewType.MODULE_VIEW_PHOTO_SCOUTER);
		    }

		    updateFaceDetectionParameter();
		}

		needSetParameters = false;
		needRestartPreview = false;
	}
	
	/**
	 * Applies every setting from scratch after camera open, restore or mode change. Parameters are
	 * refreshed first, each setter only stages values or flags, and the final
	 * executePrefrenceupdate performs one write plus a preview restart if the picture size
	 * changed.
	 */
	private void updateAllCameraPrefrence()
	{	
		if (mCameraParameter != null)
	    	mCameraParameter.getCameraParameters();
	  updateCameraMode();
	  updateModuleView();
	  updateFocusMode();
	    updatePictureSizeParameter();
  		updateTimingShotParameter();
  		updateThumbZoomParameter();
			updateAutoPreviewParameter();
	    updateISOParameter();
		updateExposureParameter();
		updateWBSizeParameter();
		updateAntiBandingParameter(); 
		updateZoomEnabled(true, true, true);
    updateRecordLocationParameter();
	    // Its result is not folded into the flags here. The final write still happens whenever
	    // another setter set needSetParameters.
	    updateSubControlerParameters();
    updateVoiceControl(false);
    updateFilterParameter();
  		if(mControlerUI != null)
  		{
  			mControlerUI.updateCompositionLine();
  			mControlerUI.updateGradienter();
  		}
      updateFaceDetectionParameter();
      executePrefrenceupdate();
	}
		
	/**
	 * Switches camera only while not paused and in camera state 1 or 2; otherwise the posted
	 * request is dropped. Zoom focus, settings, face detection and voice recognition tied to the
	 * old camera are shut down before switchCamera.
	 */
	private void updateCameraDevice()
	{   
        LogExt.e(TAG, "updateCameraDevice, CameraState:"+mCameraManager.getCameraState());
        if(!mPaused && (mCameraManager.getCameraState() == CameraManagerType.CAMERA_PREVIEW_IDLE
            || (mCameraManager.getCameraState() == CameraManagerType.CAMERA_FOCUSING)))
        {
			LogExt.e(TAG, "updateCameraDevice start");
			
            resetModuleViewState();
            //clean up.
            if(null != mThumbZoomControler)
                mThumbZoomControler.onPreviewFocusChanged(false);
            if(null != mSettingManager)
                mSettingManager.onPause();
            
            if (mFaceDetectionManager!=null)
                mFaceDetectionManager.destroy();
            
            if(null != mVoiceContrlManager)
				mVoiceContrlManager.stopVoiceRecognition();
            
            if(null != mCameraManager)
                mCameraManager.switchCamera();
            
			LogExt.e(TAG, "updateCameraDevice end");
        }
	}

	/**
	 * The camera manager's result marks a parameter write, and the focus manager then adapts its
	 * own focus state.
	 */
	private void updateFocusMode()
	{
		if (mCameraManager != null)
			needSetParameters |= mCameraManager.setFocusMode();
		if (mFocusManager != null)
			mFocusManager.changeFocusMode();
	}

	  /**
	   * The mode preference must be a non-null numeric string, because it goes through equals and
	   * Integer.valueOf. Mode "0" also unlocks metering, after any running autofocus is cancelled
	   * and the metering mode reset.
	   */
	  private void updateCameraMode() {
		  boolean needResetMeteringLock = false;
	    String mode = SettingProvider.getListPreferenceValue("pref_camera_mode_key");
   		if(mode.equals("0")){
			needResetMeteringLock = true;
   		}
	    CameraMode.setCameraMode(Integer.valueOf(mode));
	    LogExt.e(TAG, "updatePrefrence updateCameraMode:" + mode);

	    if (!mActivity.isPreviewControlsVisibility() && (null != mControlerUI)) {
	      mControlerUI.showCameraModePrompt();
	    }

        if (null != mFocusManager) {
            mFocusManager.cancelAutoFocusSub(false);
			mFocusManager.resetMeteringMode();
		    if(needResetMeteringLock){
				mFocusManager.unlockMetering();
		    }
        }
	  }
	
	/**
	 * Starts or stops recognition from the preference. isNeedTip is true only when the
	 * voice-control key itself was the first changed key.
	 */
	private void updateVoiceControl(boolean isNeedTip)
	{
		LogExt.e(TAG, "llh_voice updateVoiceControl mVoiceContrlManager = " + mVoiceContrlManager);
		if(null != mVoiceContrlManager)
		{
			String voiceControlState = SettingProvider.getListPreferenceValue("pref_camera_voicecontrol_capture_key");
			LogExt.e(TAG, "llh_voice updateVoiceControl state = " + voiceControlState);
			if("on".equals(voiceControlState))
			{
				mVoiceContrlManager.startVoiceRecognition(isNeedTip);
			}
			else
				mVoiceContrlManager.stopVoiceRecognition();
		}
	}
  
  /**
   * Acts only when voice control is on. It sets the recording state before stopping recognition,
   * and startVoiceControlWhenStopRecording clears it before restarting without a tip.
   */
  private void stopVoiceControlWhenStartRecording()
  {
  LogExt.e(TAG, "llh_voice stopVoiceControlWhenStartRecording mVoiceContrlManager = " + mVoiceContrlManager);
  if(null != mVoiceContrlManager)
    {
      String voiceControlState = SettingProvider.getListPreferenceValue("pref_camera_voicecontrol_capture_key");
      LogExt.e(TAG, "llh_voice stopVoiceControlWhenStartRecording state = " + voiceControlState);
      if("on".equals(voiceControlState))
      {
        mVoiceContrlManager.setRecordingState(true);
        mVoiceContrlManager.stopVoiceRecognition();
      }
    }	
  }
  
  private void startVoiceControlWhenStopRecording()
  {
      LogExt.e(TAG, "llh_voice startVoiceControlWhenStopRecording mVoiceContrlManager = " + mVoiceContrlManager);
      if(null != mVoiceContrlManager)
		{
			String voiceControlState = SettingProvider.getListPreferenceValue("pref_camera_voicecontrol_capture_key");
			LogExt.e(TAG, "llh_voice startVoiceControlWhenStopRecording state = " + voiceControlState);
			if("on".equals(voiceControlState))
			{
        mVoiceContrlManager.setRecordingState(false);
				mVoiceContrlManager.startVoiceRecognition(false);
			}
		}
       
  }
	
	/**
	 * Face detection follows the preference exactly; anything but "on" stops it.
	 */
	private void updateFaceDetectionParameter()
	{
		if(null != mFaceDetectionManager)
		{			
			String faceDetectionState = SettingProvider.getListPreferenceValue("pref_camera_face_detection_key");
			if("on".equals(faceDetectionState))
			{
				mFaceDetectionManager.startFaceDetection();
			}
			else
				mFaceDetectionManager.stopFaceDetection();
		}
	}
  
  /**
   * With byKey, the preference decides, and a disabled preference always forces a zoom reset.
   * Without byKey, the caller's enabled flag wins: recording start passes (false, true, false) to
   * keep zoom usable, and event 9 passes all false to disable it.
   */
  private void updateZoomEnabled(boolean byKey, boolean enabled, boolean bResetRoomValue) {
	  String zoomState = SettingProvider.getListPreferenceValue("pref_camera_zoom_key");
	  boolean Preferenceenabled = false;
	  
	  if("on".equals(zoomState))
		  Preferenceenabled = true;
	  else
		  Preferenceenabled = false;
	 
	  if (byKey) {
	    if(!Preferenceenabled)
	    {
	      bResetRoomValue = true;
	    }
	    mThumbZoomControler.setZoomEnabled(Preferenceenabled, bResetRoomValue);
	  } else {
	    mThumbZoomControler.setZoomEnabled(enabled, bResetRoomValue);
	  }
  }

  	/**
  	 * No value is set here; a parameter write is requested whenever parameters exist.
  	 */
  	private void updateAntiBandingParameter()
  	{
		if (mCameraParameter != null) {
		  needSetParameters |= true;
		}
	}

	/**
	 * A null ISO value leaves the driver untouched and requests no write.
	 */
	private void updateISOParameter()
	{
		String isoValue = SettingProvider.getListPreferenceValue("pref_camera_iso_key");
		LogExt.e(TAG, "updatePrefrence updateISOParameter = " + isoValue);
		if (isoValue != null && mCameraParameter != null) {
			mCameraParameter.setISOValueParameter(isoValue);
			needSetParameters |= true;
		}
	}
	
	/**
	 * Without advanced filters, a non-empty filter value is staged for the driver. With advanced
	 * filters, the driver is not touched: the filter type resets to 0 and three advanced previews
	 * are hidden, so mControlerUI must exist.
	 */
	private void updateFilterParameter()
	{
		if(!AdapterSingleton.getInstance().isSupportAdvancedFilter())
		{
			String mfilterValue = SettingProvider.getListPreferenceValue("pref_camera_filters_key");
			LogExt.e(TAG, "updatePrefrence updateFilterParameter = " + mfilterValue);
			if (mfilterValue != null && !"".equals(mfilterValue) && mCameraParameter != null) {
				mCameraParameter.setFilterValueParameter(mfilterValue);
				needSetParameters |= true;
			}
		}
		else
		{
			AdvancedFilterBitmap.setAdvancedFilterType(0);
			mControlerUI.getAdvanceFilterPreview().setVisibility(View.INVISIBLE);
			mControlerUI.getAdvanceFilterDreamLandCircleImageView().setVisibility(View.INVISIBLE);
			mControlerUI.getAdvanceFilterMoviedColorImageView().setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Maps the stored entry index onto the driver range with realValue = min +
	 * (max-min)*value/step, where step is the entry count minus one. Example: range -12..12 with
	 * five entries gives step 4, and index 2 yields -12 + 24*2/4 = 0. Nothing is set when either
	 * bound is 0, and the stored value must parse as an integer.
	 */
	private void updateExposureParameter()
	{
		if (mCameraParameter != null) {
	        ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_camera_exposure_key");
	        if(pref != null)
	        {
			int step = pref.getEntryValues().length-1;
	        String exposureValue = pref.getValue();
	        LogExt.e(TAG, "updatePrefrence updateExposureParameter = " + exposureValue);
	        int maxValue = mCameraParameter.getMaxExposureCompensationParameter();
	        int minValue = mCameraParameter.getMinExposureCompensationParameter();
	        if(maxValue != 0 && minValue != 0)
			{
         int value = Integer.parseInt(exposureValue);
		    int realValue = minValue + (maxValue-minValue)*value/step;
		    mCameraParameter.setExposureCompensationParameter(realValue);
		    needSetParameters |= true;
		    LogExt.v(TAG, "updateExposureParameter Exposure, str="+exposureValue+",realValue="+realValue+",min= "+minValue+",max= "+maxValue);
		    if(mControlerUI != null)
		    {
				mControlerUI.setExposure(realValue);
			}
		}
	  }
  }
	}
	
	/**
	 * Maps slider progress 0..100 onto the driver range inverted, with realValue = max -
	 * max*progress/100. Example: max 80 and progress 25 give 80 - 20 = 60; progress 0 gives max
	 * and 100 gives 0. Unlike the preference setters, this writes parameters immediately, and it
	 * does nothing when max is 0 or less.
	 */
	public void updateZTEManualFocusParameter(int progress)
	{
		if (mCameraParameter != null) {
			mCameraParameter.getCameraParameters();
			
		  LogExt.e(TAG, "updatePrefrence updateZTEManualFocusParameter = " +  mCameraParameter.getFocusModeParameter());
          LogExt.e(TAG, "updatePrefrence updateZTEManualFocusParameter = " + progress);
		  int max = mCameraParameter.getMaxZTEManualFocus();
		  LogExt.e(TAG, "updatePrefrence updateZTEManualFocusParameter Max = " + max);
		  int min = 0;
		  if(max > 0)
		  {
		    int realValue = max - (max-min)*progress/100;
		    mManuleFocusValue=realValue;
		    if(mCameraParameter != null)
		    {
		      mCameraParameter.setZTEManualFocus(realValue);
		      mCameraParameter.doSetCameraParameters();
		    }
		    LogExt.v(TAG, "updateZTEManualFocusParameter, progress ="+progress+",realValue="+realValue+",min= "+min+",max= "+max);
		  }
		}
	}
	
	/**
	 * When the preference's key matches the white-balance key, its string value is passed straight
	 * through and the method returns. Otherwise the value is an index: 0 means auto, 6 and above
	 * are manual steps mapped linearly, and 1 to 5 change nothing.
	 */
	private void updateWBSizeParameter()
	{
    ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_camera_white_balance_key");

		if ("pref_camera_white_balance_key".equals(pref.getKey())) {
			String WBValue = pref.getValue();
			LogExt.e(TAG, "updatePrefrence updateWBSizeParameter = " + WBValue);
			if (WBValue != null && mCameraParameter != null) {
				mCameraParameter.setWhiteBalanceParameter(WBValue);
				needSetParameters |= true;
			}
			return ;
		}
		int value = Integer.valueOf(pref.getValue());
		LogExt.e(TAG, "updatePrefrence updateWBSizeParameter value = " + value);
		if (value == 0) { // auto
			if (mCameraParameter != null) {
				mCameraParameter.setWhiteBalanceParameter("auto");
				needSetParameters |= true;
			}
		} else if (value >= 6) { // manual
			int step = pref.getEntryValues().length-1;
			int min = mCameraParameter.getMinZTEManualAwb();
			int max = mCameraParameter.getMaxZTEManualAwb(); 	
			LogExt.e(TAG, "updatePrefrence updateWBSizeParameter Max = " + max + " min = " + min);
			if (max > min) {
				// Example: eleven entries give step 10, and index 8 with range 2000..8000 yields
				// 2000 + 6000*2/4 = 5000. step must exceed 6 for this division. The driver mode is
				// set to off before the manual value is applied.
				int realValue = min + (max-min)*(value-6)/(step-6);
				LogExt.e(TAG, "updatePrefrence updateWBSizeParameter realValue = " + realValue);
				if (mCameraParameter != null) {
					mCameraParameter.setWhiteBalanceParameter("off");
					mCameraParameter.setZTEManualAwb(realValue);
					needSetParameters |= true;
				}
			}
		}
	}

	/**
	 * Used for preference changes. In simple mode, metering is reset and written at once.
	 * Otherwise spot metering toggles metering-area support and the mode is staged for the batched
	 * write.
	 */
	private void updateMeteringParameter()
	{
		String meteringValue = SettingProvider.getListPreferenceValue("pref_camera_metering_mode_key");
		LogExt.e(TAG, "updatePrefrence updateMeteringParameter = " + meteringValue);
		if (meteringValue != null && mCameraManager != null && mFocusManager != null) {
			if (CameraMode.isSimpleMode()) {
        LogExt.e(TAG, "updatePrefrence updateMeteringParameter simple mode ");
				mFocusManager.resetMeteringMode();
        mCameraParameter.doSetCameraParameters();
			} else {
        if("spot-metering".equals(meteringValue))
        {
          mFocusManager.setmMeteringAreaSupported(true);
        }
        else
        {
          mFocusManager.setmMeteringAreaSupported(false);
        }
        LogExt.e(TAG, "setmMeteringAreaSupported--setAutoExposure 222:"+meteringValue+ ",::"+CameraMode.isSimpleMode());
				mCameraParameter.setAutoExposure(meteringValue);
				needSetParameters |= true;
			}
		}
	}

    /**
     * Variant used on camera open by event 63. It writes parameters immediately in both modes and
     * uses the focus manager's open-camera metering-area setter.
     */
    private void setMeteringParameter()
    {
        String meteringValue = SettingProvider.getListPreferenceValue("pref_camera_metering_mode_key");
        LogExt.e(TAG, "updatePrefrence updateMeteringParameter = " + meteringValue);
        if (meteringValue != null && mCameraParameter != null && mFocusManager != null) {
            if (CameraMode.isSimpleMode()) {
                LogExt.e(TAG, "updatePrefrence updateMeteringParameter simple mode ");
                    mFocusManager.resetMeteringMode();
                mCameraParameter.doSetCameraParameters();
            } else {
                LogExt.e(TAG, "updatePrefrence updateMeteringParameter not simple mode ");
                if("spot-metering".equals(meteringValue))
                {
                    mFocusManager.setMeteringAreaSupportedForOpenCamera(true);
                }
                else
                {
                    mFocusManager.setMeteringAreaSupportedForOpenCamera(false);
                }
                LogExt.e(TAG, "setmMeteringAreaSupported--setAutoExposure 111:"+meteringValue+ ",::"+CameraMode.isSimpleMode());
				mCameraParameter.setAutoExposure(meteringValue);
                mCameraParameter.doSetCameraParameters();
            }
        }
    }

	/**
	 * A changed resolution requests a preview restart, which executePrefrenceupdate performs.
	 */
	private void updatePictureSizeParameter()
	{			
		if (mCameraManager != null)
            needRestartPreview |= mCameraManager.setCameraResolution();
	}
	
	/**
	 * Once created, TimingShot is kept even if the delay is later set below 1; processTimingShot
	 * and isTimingShotRuning check mTimingType instead. mTimingType must be numeric when non-null.
	 */
	private void updateTimingShotParameter()
	{
		mTimingType = SettingProvider.getListPreferenceValue("pref_camera_snap_timing_key");

		LogExt.e(TAG, "updatePrefrence updateTimingShotParameter = " + mTimingType);
		if(mTimingType != null && Integer.parseInt(mTimingType) >=1 && mTimingShot == null) {
			mTimingShot = new TimingShot();
			mTimingShot.initTimingShot(mControlerUI.getControlerRootView(), this, mActivity);
		}
	}
	
	/**
	 * Called when the user changes the setting. With both location providers off,
	 * checkLocationService turns the preference off and offers the settings screen, so recording
	 * is disabled.
	 */
	private void updateRecordLocationParameter()
	{
		boolean recordLocation = false;
		String locationValue = SettingProvider.getListPreferenceValue("pref_camera_recordlocation_key");
		LogExt.e(TAG, "updatePrefrence updateRecordLocationParameter = " + locationValue);
		if(locationValue != null && "on".equals(locationValue)){
			recordLocation = true;
        }
        recordLocation = checkLocationService(recordLocation, true);
        mLocationManager.recordLocation(recordLocation);
	}
	
	/**
	 * Passes the integer low-power preference to the activity for its battery check.
	 */
	private void processLowPower()
	{
		String power_value = SettingProvider.getListPreferenceValue("pref_camera_lowpower_key");
		LogExt.i(TAG, "processLowPower value:"+power_value);
		if(power_value != null && mActivity != null)
		{
			mActivity.checkPowerLowLevel(Integer.parseInt(power_value));
		}
	}
	
	/**
	 * Resume-time variant: the same provider check, but without the dialog, and it tolerates a
	 * null location manager.
	 */
	private void initRecordLocation()
	{
		boolean recordLocation = false;
		String locationValue = SettingProvider.getListPreferenceValue("pref_camera_recordlocation_key");
		if(locationValue != null && "on".equals(locationValue)){
			recordLocation = true;
        }
		recordLocation = checkLocationService(recordLocation, false);
		if(mLocationManager != null){
        mLocationManager.recordLocation(recordLocation);
		}
	}
	
	private void deinitRecordLocation()
	{
	  if(null != mLocationManager)
        mLocationManager.recordLocation(false);
	}	
	
	private void updateThumbZoomParameter()
	{
		if(mThumbZoomControler != null)
			mThumbZoomControler.initializeZoom();
	}
		
	/**
	 * Creates the share popup lazily the first time auto review is enabled. Turning review off
	 * keeps the popup, and sendPictureToControler checks mAutoReview instead.
	 */
	private void updateAutoPreviewParameter()
	{
		mAutoReview = SettingProvider.getListPreferenceValue("pref_camera_autoreview_key");
		LogExt.v(TAG, "updateAutoPreviewParameter: "+mAutoReview);
		if(mAutoReview != null && !"off".equals(mAutoReview))
		{
			if(mSharePopup == null)
				mSharePopup = new SharePopup(mActivity,mActivityRootView, this);
		}
	}
	
	/**
	 * Switches the storage path and lets the activity re-evaluate storage.
	 */
	private void updateStorageParameter()
	{
	    String storagePath = SettingProvider.getListPreferenceValue("pref_camera_storepath_key");
	    Storage.changeStoragePath(storagePath);
	    mActivity.notifyStorageChange();
	}
	
    //=================> call back methed <==============================//
	@Override
	public boolean sendPictureToControler(byte[] data, int width, int height,Location loc, int format, int purpose) 
	{
		// The JPEG rotation depends on format: 1 uses the device orientation, 2 the compensated
		// one, and anything else the camera manager's JPEG rotation. purpose is a bit set: 1
		// builds a thumbnail, 2 stores the image, and 4 only requests a group id and is stripped
		// before dispatch. Example: purpose 6 with auto review on and no recording becomes 7, then
		// 3, so the image is stored grouped with a thumbnail and reviewed.
		long dateTaken = System.currentTimeMillis();
		int jpegRorientation = 0;
		if(FileSaver.PICTURE_DATA_FORMAT_YUV == format){
			jpegRorientation = mOrientation;
		}
		else if(FileSaver.PICTURE_DATA_FORMAT_JPEG_DOC == format){
			jpegRorientation = mOrientationCompensation;
		}
		else	{
		  if(null != mCameraManager)
            jpegRorientation = mCameraManager.getJpegRotation();
		}
		
		boolean flag = true;
		// auto review also needs the picture saved to file
		if(mAutoReview != null && (purpose & ModuleListener.PIC_PURPOSE_TYPE_SAVE) != 0 && !"off".equals(mAutoReview) && !mRecording){
			purpose |= ModuleListener.PIC_PURPOSE_TYPE_THUMBNAIL;
		}               

        boolean isSetGroupID = false;
        if ((purpose & ModuleListener.PIC_PURPOSE_TYPE_SET_GROUP_ID) != 0)
        {
            isSetGroupID = true;
            purpose = purpose & ~ModuleListener.PIC_PURPOSE_TYPE_SET_GROUP_ID;
        }
        
		// After stripping, a value of 0 does nothing and returns true; only the thumbnail path can
		// return false.
		if(purpose == ModuleListener.PIC_PURPOSE_TYPE_THUMBNAIL)
			flag = buildYUVToThumbnail(data, width,height, format);
		else if(purpose == ModuleListener.PIC_PURPOSE_TYPE_SAVE)
		{
			if( mFileSaver != null)
				mFileSaver.addImageToMediaStore(data, dateTaken, loc,width, height, jpegRorientation, format, 0, false, isSetGroupID);
		}
    	else if(purpose == 3)
    	{
    	        int previewWidth = 0;
		    	if (mCameraParameter != null)
    	       		previewWidth = mCameraParameter.getPreviewSizeParameter().width;
    	        
    	        // While paused, no thumbnail is built and no review popup is shown, but the image
    	        // is still stored.
    	        boolean needBuildThumbnail = !mPaused;

				if( mFileSaver != null)
            mFileSaver.addImageToMediaStore(data, dateTaken, loc,width, height, jpegRorientation, format, previewWidth, needBuildThumbnail, isSetGroupID);
            
            if(!mPaused && (mAutoReview!=null) && !"off".equals(mAutoReview)&& !mRecording)
            {
            	showAutoReviewPopup();
            } 
        }

        return flag;
	}


    @Override
    public boolean sendVideoToControler(String videoPathName, ContentValues values)
    {
  		// The thumbnail is built only when not paused and is sized from the root view's current
  		// width, so mControlerUI must exist. The method always returns true.
  		boolean needBuildThumbnail = !mPaused;
  		int previewFrameWidth=mControlerUI.getControlerRootView().getWidth();
	    if( mFileSaver != null)
		{
            mFileSaver.addVideoToMediaStore(videoPathName, values,
                           needBuildThumbnail, previewFrameWidth);
		}

        return true;
    }

  /**
   * Packs the call into a Message with what = module_source, arg1 = event_id and arg2 = what. A
   * delay of 0 posts immediately; any other value goes to sendMessageDelayed.
   */
  public void sendControlerMainHandle(int module_source,int event_id, int what, Object obj, long delay_time) 
  {
  	if(mHandler != null)
  	{
	    if(delay_time == 0)
	    {
	    	mHandler.sendMessage(mHandler.obtainMessage(module_source, event_id, what, obj));
	    }
	    else
	    {
	    	mHandler.sendMessageDelayed(mHandler.obtainMessage(module_source, event_id, what, obj), delay_time);
	    }
	  }
  }
    
  //remove a message from message queue
  public void deleteModuleMessage(int module_source)
  {
      // Nothing is removed while paused.
      if(mPaused || mHandler == null)
          return;
      mHandler.removeMessages(module_source);
  }
  
  /**
   * Synchronous dispatch by source: MODULE_ID_MODULEVIEW to module events,
   * MODULE_ID_CAMERA_MANAGER to camera-manager events, MODULE_ID_SETTING_MANAGER to settings
   * and MODULE_ID_TIMING_SHOT to timing shot. Only module events produce a return value; other
   * or unknown sources return 0. This overload is not gated by mPaused itself.
   */
  public int sendControlerCallBack(int module_source,int eventType, int what)
	{
		int iRet = 0;
		if(module_source == ControlerListener.MODULE_ID_MODULEVIEW)
		{
		    iRet = processModuleEvent(eventType,what);
        }
        else if(module_source == ControlerListener.MODULE_ID_CAMERA_MANAGER)
        {
            processCameraManagerEvent(eventType,what);
        }
        else if(module_source == ControlerListener.MODULE_ID_SETTING_MANAGER)
        {
            processSettingEvent(eventType,what);
        } 
        else if(module_source == ControlerListener.MODULE_ID_TIMING_SHOT)
        {
            processTimingShotEvent(eventType,what);
        }

        return iRet;
	}

  /**
   * Object-carrying variant. It is dropped while paused, and only source MODULE_ID_MODULEVIEW is
   * handled.
   */
  public void sendControlerCallBack(int module_source,int eventType, int what, Object obj)
  {
    if (mPaused) {
      return;
    }
    if (module_source == ControlerListener.MODULE_ID_MODULEVIEW) {
      processModuleEvent(eventType,what, obj);
    }

  }
     
    /**
     * Only events 63 and 64 act. Both require the freshly fetched device and parameter interfaces
     * to be non-null before anything else runs.
     */
    private void processCameraManagerEvent(int eventID, int what){
    	
        LogExt.v(TAG, "processCameraManagerEvent, eventID:"+eventID);
        
        switch (eventID)
        {
        // Event 63 performs the full bring-up in a fixed order. It stores the interfaces, notifies
        // the subclass and enables the common view, then filters preferences, applies all
        // preferences and the preview aspect, and sets up focus and face detection. Last, it
        // rechecks storage and gives zoom control focus.
        case CameraManagerType.CAMERA_OPEN_START_PREVIEW_DONE:
            if(mCameraManager != null)
            {
                mCameraDevice = mCameraManager.getCameraDeviceInterface();
                mCameraParameter = mCameraManager.getCameraParametersInterface();
                if(mCameraDevice != null && mCameraParameter != null)
                {
                    setControlerCameraDevice();
					if(null != mControlerUI) 
					{
					   mControlerUI.enableCommonView(true);
					}
                        
                        
                    // The settings manager filters its preference groups with the new parameters
                    // and camera id before any preference is applied.
                    if(mSettingManager != null)
                        mSettingManager.filterPreferenceGroup(mCameraParameter, Id.getCameraId());
                    
                    // The prompt is shown here only when the preferred module is already current.
                    // Otherwise updateAllCameraPrefrence switches the module through
                    // updateModuleView.
                    ModuleViewType moduleType = getPreferenceModuleViewType();
                    if(moduleType == mCurModuleType)
                    {
                        resumeSubControlerAfterSuper();
                    }
                    
                    updateAllCameraPrefrence();
					resizeForPreviewAspectRatio();
				    // updateFocusMode and setMeteringParameter run again after the focus manager
				    // is fetched and initialised. The earlier pass inside updateAllCameraPrefrence
				    // used the previously held manager, which is null on first open.
				    mFocusManager = mCameraManager.getFocusManager();
				    if(null != mFocusManager)
				    {
	 					mFocusManager.initializeFocusManager(Id.getCameraId(), mCameraManager.getCameraDisplayOrientation());
					    mFocusManager.startPreviewDoneProcess();
					    LogExt.e(TAG, "setmMeteringAreaSupported--- set metering mode");
					    updateFocusMode();
             setMeteringParameter();
				    }
					if (mFaceDetectionManager == null) {
					  mFaceDetectionManager = new FaceDetectionManager(this);
					}
                    if (mFaceDetectionManager!=null)
                    {
                    	mCameraManager.setFaceDetectionManager(mFaceDetectionManager);
                    	mFaceDetectionManager.initializeFaceDetectionManager(mCameraDevice, mCameraParameter);
						String faceDetectionState = SettingProvider.getListPreferenceValue("pref_camera_face_detection_key");
						if("on".equals(faceDetectionState))
							mFaceDetectionManager.startFaceDetection();
                  	}
                  	
                    if (mActivity!=null)
                    { 
                    	mActivity.isStorageFull();
                    } 
						if(mThumbZoomControler != null)
						{
						 	mThumbZoomControler.onPreviewFocusChanged(true);
            }						
			    }
			}
            break;
        // Event 64 refreshes the interfaces and preview aspect without reapplying preferences. It
        // reruns the focus post-preview step except in doc panorama, runs the post-capture focus
        // step unless what is 1, and always sets camera state 1.
        case CameraManagerType.CAMERA_START_PREVIEW_DONE:
			if(mCameraManager != null)
			{
				mCameraDevice = mCameraManager.getCameraDeviceInterface();
				mCameraParameter = mCameraManager.getCameraParametersInterface();
				if(mCameraDevice != null && mCameraParameter != null)
				{
					setControlerCameraDevice();
					resizeForPreviewAspectRatio();
					
					ModuleViewType moduleType = getPreferenceModuleViewType();
	                mFocusManager = mCameraManager.getFocusManager();
	                if(null != mFocusManager)
	                {
	                	if(moduleType != ModuleViewType.MODULE_VIEW_DOC_PANORAMA_PHOTO)
	                		mFocusManager.startPreviewDoneProcess();
	                }
                    if (what != 1) {
                        mCameraManager.postCaptureProcessFocus();
                    }
                    mCameraManager.setCameraState(CameraManagerType.CAMERA_PREVIEW_IDLE);
				}
			}
			break;
        default:
            break;
        }
    }
    
    /**
     * Module requests. All are ignored while paused and return 0; return values matter only for 4,
     * 5, 14 and 15.
     */
    private int processModuleEvent(int eventID,int what)
    {
      	int iRet = 0;
        if(mPaused)
        {
          LogExt.v(TAG, "processModuleEvent, is paused, return");
        }
        else
        {
            switch(eventID)
            {
            // what 0 starts a normal preview; any other what starts the non-ZSL-to-ZSL preview.
            case ModuleListener.MODULE_COMMAND_START_PREVIEW:
                if(mCameraManager != null && what == 0)
                    mCameraManager.startPreview();
                else
                    mCameraManager.startPreviewWhenNonZSLToZSL();
                break;
           case ModuleListener.MODULE_COMMAND_STOP_PREVIEW:
                if(mCameraManager != null)
                    mCameraManager.stopPreview();
               	break;
           // 2 and 3 bracket a capture: the snapshot border is shown and the sensor capture config
           // started, then both are undone.
           case ModuleListener.MODULE_COMMAND_CAPTURE_START_SENSOR_CONFIG:
                  if(mControlerUI != null)
                  {
                  	mControlerUI.showBorderForSnapshot(true);
                  }
                  if(mCameraManager != null)
                  {
                  	mCameraManager.CaptureStartSensorConfig(what);
                  }
                   break;
           case ModuleListener.MODULE_COMMAND_CAPTURE_STOP_SENSOR_CONFIG:
                  if(mControlerUI != null)
                  {
                    mControlerUI.showBorderForSnapshot(false);
                  }
                  if(mCameraManager != null)
                  {
                    mCameraManager.CaptureStopSensorConfig(what);
                  }
               	  break;
            case ModuleListener.MODULE_COMMAND_NONZSL_TO_ZSL:
                    iRet = mCameraManager.cameraSwitchToZSLModeForVideo();
                break;
            case ModuleListener.MODULE_COMMAND_ZSL_TO_NONZSL:
                    iRet = mCameraManager.cameraSwitchToNonZSLMode();
                break;
                // what 1 means pressed; anything else means released.
                case ModuleListener.MODULE_COMMAND_SET_FOCUS:
                    if(mFocusManager != null)
                    {
                        boolean bPressed = false;
                        if(what == 1)
                        {
                        	bPressed = true;
                        }
                        mFocusManager.setFocus(bPressed);
                    }
                    break;
        	    // what 1 shows the controller UI. Any other value hides it, pauses face detection
        	    // and hides the focus overlay. The current module widget is shown in both cases.
        	    case ModuleListener.MODULE_COMMAND_SHOW_COMMON_WIDGET:
        	    	if(what == 1)
        	    	{
        	    		if(mControlerUI != null)
        	    			mControlerUI.showControlerUI();
        	    	}
        	    	else
        	    	{
        	    		if(mControlerUI != null)
        	    			mControlerUI.dismissControlerUI();
        	    		if(mFaceDetectionManager != null)
                            mFaceDetectionManager.pause();
                        
                        if(null != mFocusManager)
                        mFocusManager.hideOverlay();
        	    	}
                    showCurrentModuleViewWidget(true);
        	    	break;
        	    // 9 and 10 bracket a capture sequence. 9 locks the common views, keeps the shutter
        	    // enabled and disables zoom; 10 restores the views, returns zoom to the preference
        	    // without reset, and resumes voice recognition. what 1 also locks and unlocks the
        	    // metering area, so mFocusManager must exist then.
        	    case ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN:
        	    {
        	      if(null != mControlerUI)
                {
                	mControlerUI.enableCommonView(false);
                	mControlerUI.enablePhotoShutterButton(true);
                }
                updateZoomEnabled(false, false, false);
                if(what == 1)
                {
                	mFocusManager.setMeteringAreaLock(true);
                } 
        	    }
                   break;
        	    case ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER:
        	    {
    	          if(null != mControlerUI)
                {
                	mControlerUI.enableCommonView(true);
                }
                
                  updateZoomEnabled(true, true, false);
 				if(null != mVoiceContrlManager)
				{
					mVoiceContrlManager.startVoiceRecognitionAfterSnap();
				}
                
				if(what == 1)
	            {
	            	mFocusManager.setMeteringAreaLock(false);
	            } 
        	    }
                break;
        	    case ModuleListener.MODULE_COMMAND_CHANGE_PHOTO_BUTTON_PIC:
        	    	if(mControlerUI != null)
        	    		mControlerUI.setPhotoButtonImageResource(what);
        	    	break;
        	    case ModuleListener.MODULE_COMMAND_UPDATE_THUMBNAIL_BUTTON:
        	    	updateThumbnailButton();
        	    	break;
			case ModuleListener.MODULE_COMMAND_CHECK_PICTURE_SAVE_OVER:
				// 1 while an image is still being saved
				iRet = 1;
				// A missing saver counts as idle.
				if (mFileSaver == null || mFileSaver.isNoImageSaving())
				{
					iRet = 0;
				}
				break;
        	    // Reports ZSL support: 2 when supported, 3 otherwise.
        	    case ModuleListener.MODULE_COMMAND_GET_SUPPORT_ZSL_FUNC:
        	    	{
        	    		boolean isSupportZsl = mCameraManager.getCameraSupportZSLFunction();
        	    		if (isSupportZsl)
        	    			iRet = 2;
        	    		else
        	    			iRet = 3;
						break;
        	    	}
        	    case ModuleListener.MODULE_COMMAND_RESET_GROUP_ID_FOR_CONTINUE_CAPTURE:
        	    	if(mFileSaver != null)
        	    		mFileSaver.resetGroupIdForContinueCapture();
        	    	break;
        	    // 17 and 18 pair up. 17 pins the focus parameter to infinity with a
        	    // continuous-picture override and hides the overlay. 18 writes the focus manager's
        	    // own mode back and refreshes its autofocus-move callback.
        	    case 17:
        	    	{
        	    		mFocusManager.setFocusModeParameter("infinity");
        	    		mFocusManager.overrideFocusMode("continuous-picture");
        	    		mFocusManager.hideOverlay();
        	    		break;
        	    	}
        	    case 18:
        	    	{
        	    		String mode = mFocusManager.getFocusMode();
        	    		mFocusManager.setFocusModeParameter(mode);
        	    		mFocusManager.updateAutoFocusMoveCallback();
        	    		break;
        	    	}

            // Recording start sets mRecording, dismisses auto review and hides the shutter and
            // professional controls. It also stops voice recognition, keeps zoom enabled, swaps
            // the flash icon, keeps the screen on and pauses face detection.
            case ModuleListener.MODULE_STATUS_RECORD_STARTED:
            	mRecording = true;
              if (mSharePopup != null && mSharePopup.isShowing()) {
                LogExt.v(TAG, "processModuleEvent, mSharePopup.isShowing()");
                mSharePopup.manualDismiss();
	      }
				if(mControlerUI != null){
              mControlerUI.enableCommonView(false);
              mControlerUI.showShutterButton(false);
              mControlerUI.showProfessionalIcons(false);
              mControlerUI.setPhotoExclusiveVisibility(View.GONE);
              
            }
				stopVoiceControlWhenStartRecording();
            	adjustModuleViewForRecord(true);
            	updateZoomEnabled(false, true, false);
            	updateFlashIconForRecord(true);
                if (mActivity != null) {
                  mActivity.keepScreenOn();
                }
                if (mFaceDetectionManager!=null)
                	mFaceDetectionManager.pause();
                break;

              // Both 101 and 102 end recording, and 101 also shows a recording-failed dialog. The
              // UI, voice, zoom (per preference, no reset), flash icon, focus and face detection
              // are restored before mRecording is cleared.
              case ModuleListener.MODULE_STATUS_RECORD_FAILED:
              case ModuleListener.MODULE_STATUS_RECORD_STOPED:
                if(eventID == ModuleListener.MODULE_STATUS_RECORD_FAILED )
		    {
			    DialogManager.getInstance().showAlertDialog(mActivity, null, R.layout.c_rotate_dialog_alert, mActivity.getString(R.string.attention_title), 
				mActivity.getString(R.string.record_failed), mActivity.getString(android.R.string.ok), null, null, null);
			    DialogManager.getInstance().setOrientation(mOrientation, false);
		    }
				if(mControlerUI != null){
              mControlerUI.enableCommonView(true);
              mControlerUI.showShutterButton(true);
              mControlerUI.showProfessionalIcons(true);
              mControlerUI.setPhotoExclusiveVisibility(View.VISIBLE);
            }
                startVoiceControlWhenStopRecording();
            adjustModuleViewForRecord(false);
            updateZoomEnabled(true, true, false);
              updateFlashIconForRecord(false);

                if(null != mFocusManager){
					mFocusManager.notifyRecordEnd();
				}
        
                mRecording = false;
                if (mActivity != null) {
                  mActivity.keepScreenOnAwhile();
                }
                if (mFaceDetectionManager!=null) {
                	mFaceDetectionManager.resume();
                }
                break;
      	  // Only notifies the focus manager; the UI changes for recording happen in event 100.
      	  case 103:
      	  {
      	    if(null != mFocusManager)
        		      mFocusManager.notifyRecordStart();
        	}
              break;

        	    default:
                    break;
            }
        }
      	return iRet;
    }
	
    /**
     * 7 forwards a new media Uri to the activity, and 12 refreshes the UI for a list of preference
     * keys. obj must be of that type, since the casts are not checked.
     */
    private void processModuleEvent(int eventID,int what, Object obj)
    {
        if (eventID == ModuleListener.MODULE_COMMAND_ADD_NEW_MEIDA)
        {
        	if(mActivity != null)
            mActivity.notifyNewMedia((Uri)obj);
        }
    	else if(eventID == ModuleListener.MODULE_COMMAND_REFREASH_STATUS_UI)
    	{
    		if(mControlerUI != null)
            mControlerUI.refreashUI((ArrayList<String>)obj);
    	}
    }
    
    /**
     * Event SDCARD_CHANGED reports a storage status change. Status 1 and 2 show mounted or
     * unmounted toasts, and any status then finishes the activity.
     */
    private void processSettingEvent(int eventID, int status)
    {
    	if (eventID == SettingManager.SDCARD_CHANGED)
    	{
    		LogExt.v(TAG, "processSettingEvent, sdcard status changed:"+status);
    		if(status == 1){
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sdcard_mounted), Toast.LENGTH_SHORT).show();
            }
    		else if(status == 2){
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sdcard_unmounted), Toast.LENGTH_SHORT).show();
            }
    		
    		
    		mActivity.finish();
    	}
    }
    
    /**
     * Event TIMING_CHANGE_PHOTO_BUTTON_PIC updates the photo button image with the value carried
     * in what.
     */
    private void processTimingShotEvent(int eventID, int what)
    {
        if(eventID == TimingShot.TIMING_CHANGE_PHOTO_BUTTON_PIC)
        {
            if(mControlerUI != null)
            {
                mControlerUI.setPhotoButtonImageResource(what);
            }
        }
    }
    
    //<=============== focus manager status back ================>
    @Override
	public boolean takePictureForFoucus(int what)
    {
        // The focus manager requests a capture. The base forwards the value to the module hook and
        // reports success.
        doModuleViewCaptureAndRecord(what); 
        return true;
    }
  	
    /**
     * Face-detection start and stop requests from the focus manager are ignored by the base
     * controller.
     */
    @Override
	public void startFaceDetectionForFoucus()
    {

    }
    @Override
  public void stopFaceDetectionForFoucus()
    {    	
    	
    }    
    
    /**
     * While recording, auto flash shows the off icon on adapters without auto flash during
     * recording, and other modes keep their icon. After recording, the icon is restored from the
     * preference: on, off, or auto for any other value. A missing preference leaves the icon
     * alone.
     */
    private void updateFlashIconForRecord(boolean bRecording)
	{
        String flashModeState = SettingProvider.getListPreferenceValue("pref_camera_flashmode_key");
        if(null == flashModeState)   return;
    	if(mControlerUI != null)  
        {
        	if(bRecording)
        	{
        		if(Camera.Parameters.FLASH_MODE_AUTO.equals(flashModeState) && !AdapterSingleton.getInstance().isSupportFlashAutoModeWhenRecording())
				{
					mControlerUI.setFlashImageResource(R.drawable.ic_top_flash_off);	
				}	
			}
			else
			{
		        if(Camera.Parameters.FLASH_MODE_ON.equals(flashModeState))
		        {
		        	mControlerUI.setFlashImageResource(R.drawable.ic_top_flash_on);
		        }
		        else if(Camera.Parameters.FLASH_MODE_OFF.equals(flashModeState))
		        {
		        	mControlerUI.setFlashImageResource(R.drawable.ic_top_flash_off);
		        }
		        else
		        {
		        	mControlerUI.setFlashImageResource(R.drawable.ic_top_flash_auto);
		        }
			}
    	}
	}

    //====================> common methed <======================//
    private boolean buildYUVToThumbnail(byte[] data, int width, int height, int format)
    {
		// Builds the thumbnail-button bitmap straight from preview data; it returns false without
		// parameters or on chip type 1. Chip types 2 and 3 scale from a quarter of the frame, or
		// from the JPEG thumbnail size in camera mode 3; others use the full frame. Example:
		// 1280x960 on chip 2 outside mode 3 hands 320x240 to DoScalingNV21, then shrinks by
		// mScaleCoef to 40x30.
		Bitmap thumbnailTempBitmap = null;
		LogExt.e(TAG, "buildYUVToThumbnail enter:");

        if(mCameraParameter == null)
        {
        	return false;
        }

		Camera.Size size = mCameraParameter.getPreviewSizeParameter(); 

		LogExt.e(TAG, "buildYUVToThumbnail data.length:"+data.length+", size_t.width:"+size.width+",size_t.height:"+size.height);

        // Non-zero width and height from the caller replace the preview size read from the
        // parameters.
        if(width != 0 && height != 0)
        {
            size.width = width;
            size.height = height;
        }
		
		int orientation = mOrientation;
		LogExt.v(TAG, "buildYUVToThumbnail orientation:"+orientation);
		
        if(AdapterSingleton.getInstance().getChipType() == 1)
        {
        	return false;
	}
		
		int thumbnailWidth = 0;
		int thumbnailHeight = 0;
		
        
        if (AdapterSingleton.getInstance().getChipType() == 2)
        {
            if(mCameraManager.getCameraMode() == 3) 
            {                
                size = mCameraParameter.getJpegThumbnailSizeParameter();
                thumbnailHeight = size.height;
                thumbnailWidth = size.width;
            }
            else
            {
				thumbnailHeight = size.height / 4;
				thumbnailWidth = size.width / 4;
            }
        }
        else if(AdapterSingleton.getInstance().getChipType() == 3)
      	{
            LogExt.e(TAG, "8926:");

            if(mCameraManager.getCameraMode() == 3)
            {
              size = mCameraParameter.getJpegThumbnailSizeParameter();
              thumbnailHeight = size.height;
              thumbnailWidth = size.width;
            }
            else
            {
              thumbnailHeight = size.height / 4;
        	  thumbnailWidth = size.width / 4;
            }
		} 
		else
		{
			thumbnailHeight = size.height;
			thumbnailWidth = size.width;
        }

		int coef = 0;
        // coef is mScaleCoef shifted left by 8 plus 1, for both aspect ratios; with mScaleCoef 8
        // that gives 2049.
        if ((size.width * 3 == size.height * 4) || (size.width * 4 == size.height * 3)) {
            coef = (mScaleCoef<<8)+1;
        } else{
            coef = (mScaleCoef<<8)+1;
        }
		LogExt.e(TAG,"DoScalingNV21: start 00,width:"+ thumbnailWidth);
		// Source and destination are the same array. The NV21 image below is then read from data
		// at the reduced size.
		ImageProcess.DoScalingNV21(data, data, coef, thumbnailWidth, thumbnailHeight);

		LogExt.e(TAG, "DoScalingNV21: end 11");

  	thumbnailWidth = thumbnailWidth/mScaleCoef;
		thumbnailHeight = thumbnailHeight/mScaleCoef;
		
		// Only format 1 yields a bitmap, through a JPEG round trip at quality 80. Other formats
		// pass null to rotateImage and the UI.
		if(format == FileSaver.PICTURE_DATA_FORMAT_YUV)
		{
			YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, thumbnailWidth, thumbnailHeight, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuvimage.compressToJpeg(new Rect(0, 0, thumbnailWidth, thumbnailHeight), 80, baos);
            byte[] data_temp = baos.toByteArray();
            thumbnailTempBitmap = BitmapFactory.decodeByteArray(data_temp, 0, baos.size());
        }

        // Get local settings and decide precise Rotation degree
        int rotate = 0;
        // The back camera (id 0) maps orientation 0, 180 and 270 to rotation 90, 270 and 0, and
        // any other value to 180. The front camera maps 0 and 180 to 270 and 90 instead.
        if(Id.getCameraId() == 0)
        {
        	if(AdapterSingleton.getInstance().getChipType() == 1) 
        	{
        		rotate = 0;
        	}
        	else if(mOrientation == 0)
        	{
				rotate = 90;
			}
			else if(mOrientation == 180)
			{
				rotate = 270;
			}
			else if(mOrientation == 270)
			{
				rotate = 0;
			}
			else
			{
				rotate = 180;
			}
        }
		else
		{
			if(mOrientation == 0)
			{
				rotate = 270;
			}
			else if(mOrientation == 180)
			{
				rotate = 90;
			}
			else if(mOrientation == 270)
			{
				rotate = 0;
			}
			else
			{
				rotate = 180;
			}
		}
		thumbnailTempBitmap = Thumbnail.rotateImage(thumbnailTempBitmap, rotate);
		
		if(mControlerUI != null)
		{
            mControlerUI.updateThumbnailButton(thumbnailTempBitmap);
        }
        
		// The bitmap is recycled as soon as the UI call returns, so the UI must not keep a
		// reference to it.
		if(thumbnailTempBitmap != null)
		{
			thumbnailTempBitmap.recycle();
			thumbnailTempBitmap = null;
		}
		
    	return true;
    }
    
    /**
     * Resizes the preview area to the current preview size; does nothing before parameters exist.
     */
    private void resizeForPreviewAspectRatio() 
    {
      if(mCameraParameter != null)
      {
        Camera.Size size = mCameraParameter.getPreviewSizeParameter();
        mControlerUI.resizeForPreviewAspectRatio(size.width, size.height);
      }
    }    
    
    /**
     * GPS indicator callbacks are accepted and ignored.
     */
    private final LocationManager.Listener mLocationManagerListener = new LocationManager.Listener()
	{
        @Override
		public void showGpsOnScreenIndicator(boolean hasSignal)
        {
        }

        @Override
		public void hideGpsOnScreenIndicator()
        {
        }
    };

  /**
   * Blocks until the saver finishes, so getBuildThumbnail reflects the image just saved. The
   * popup's resource is replaced only when its Uri differs, then the popup is shown at the
   * thumbnail button. "2", "3" and "5" auto-dismiss after that many seconds; "always" and any
   * other value leave it up.
   */
  private void showAutoReviewPopup() {
       mFileSaver.waitImageSaveDone();

       if(mFileSaver.getBuildThumbnail() == null){
           return;
       }

       if(mFileSaver.getBuildThumbnail().isExistBitmap())
       {
           Uri uri = mFileSaver.getBuildThumbnail().getUri();
           
           if (mSharePopup != null && !uri.equals(mSharePopup.getUri())) {
               mSharePopup.setSharePopupResource(uri, mFileSaver.getBuildThumbnail().getBitmap(), mOrientation);
           }
           
           mSharePopup.showAtLocation(mControlerUI.getThumbnailButtonView(), Gravity.NO_GRAVITY, 0, 0);
    	    
    	    	long delayTime = 0;
    	    	if("2".equals(mAutoReview))
    	    	{
    	    		delayTime = 2000;
    	    	}
    	    	else if("3".equals(mAutoReview))
    	    	{
    	    		delayTime = 3000;
    	    	}
    	    	else if("5".equals(mAutoReview))
    	    	{
    	    		delayTime = 5000;
    	    	}
    	    	else if("always".equals(mAutoReview))
    	    	{
    	    		delayTime = 0;
    	    	}
    	    	
    	    	if(delayTime != 0)
                    mSharePopup.dismissByDelay(delayTime);
       }
       
    }
    
    public void updateThumbnailButton() 
    {
       // Returns early while paused or for a capture intent, leaving the button unchanged. The
       // handler passes null to the UI when no bitmap was found.
       if(mPaused || Util.isCaptureIntent()) {
           return;
	}
       // load the last thumbnail off the UI thread, then refresh the button on the main handler
       new Thread() {
           public void run() {
               LogExt.i(TAG, "updateThumbnailButton in subthread");
               if(mThumbnail != null)
                   mThumbnail.setLastThumbnail(mActivity.getContentResolver());

               sendControlerMainHandle(ControlerListener.MODULE_ID_CONTROLER, UPDATE_THUMBNAIL_BUTTON, 0, null, 0);
           }
       }.start();
    }

	/**
	 * A capture intent always wins: attach type 1 gives attach photo, and anything else gives
	 * attach video. Otherwise a null preference or a missing factory yields normal photo, and the
	 * factory maps the stored snap-mode value.
	 */
	protected ModuleViewType getPreferenceModuleViewType()
	{
	    String modeValue = null;
		ModuleViewType moduleType = ModuleViewType.MODULE_VIEW_NORMAIL_PHOTO;

	    modeValue = SettingProvider.getListPreferenceValue("pref_camera_snapmode_key");
        LogExt.e(TAG, "updatePrefrence updateModuleView, value:"+modeValue);
        
        if(modeValue == null)
        {
            if(Util.isCaptureIntent()) {
              if (Util.getAttachType() == 1) {
                moduleType = ModuleViewType.MODULE_VIEW_ATTACH_PHOTO;
              } else {
                moduleType = ModuleViewType.MODULE_VIEW_ATTACH_VIDEO;
              }
            }
            else
            {
                moduleType = ModuleViewType.MODULE_VIEW_NORMAIL_PHOTO;                
            }
        }
        else
        {
            if(Util.isCaptureIntent())
            {
              if (Util.getAttachType() == 1) {
                moduleType = ModuleViewType.MODULE_VIEW_ATTACH_PHOTO;
              } else {
                moduleType = ModuleViewType.MODULE_VIEW_ATTACH_VIDEO;
              }
            }
            else if(mModuleViewFactory != null)
            {
                moduleType = mModuleViewFactory.getModuleViewType(modeValue);
            }
        }

        return moduleType;		
	}
	
	
	
	/**
	 * Toggles the countdown. When idle, it starts with the parsed delay, locking the common views
	 * but keeping the shutter usable; when already counting, it cancels and unlocks the views.
	 * When the countdown finishes, MainHandler source 6 event 40 stops the timer and fires the
	 * photo shutter.
	 */
	protected void processTimingShot()
	{
		if(mTimingType != null && Integer.parseInt(mTimingType) >= 1 && mTimingShot != null)
		{
		    if(!mTimingShot.isInCountDownProgress())
		    {
		  		setModuleViewIsTimingShot();
			    if(mControlerUI != null)
			    {
			      mControlerUI.enableCommonView(false);
			      mControlerUI.enablePhotoShutterButton(true);
			    }
			    mTimingShot.startTimingShot(Integer.parseInt(mTimingType));
		    }
		    else
		    {
	   		    mTimingShot.stopTimingShot();
			    if(mControlerUI != null)
			    {
			    	mControlerUI.enableCommonView(true);
			    }
		    }
		}

	}

	/**
	 * True only while a delay of 1 or more is set and its TimingShot is counting down; the back
	 * key uses this to cancel.
	 */
	protected boolean isTimingShotRuning(){

	  if (mTimingType == null || Integer.parseInt(mTimingType) < 1 ||
	      mTimingShot == null || !mTimingShot.isInCountDownProgress()) {
	      return false;
	  }

	  return true;
	}
	
	
	/**
	 * First-use prompt per module type; types not listed give null. The burst prompt embeds
	 * SmartSelect.getMaxSmartSelectNum().
	 */
	private String getCurModuleViewPromptValue()
	{
		String value = null;

		if(mCurModuleType == ModuleViewType.MODULE_VIEW_HDR_PHOTO){
                  value = mActivity.getString(R.string.hdr_first_prompt);
		} else if(mCurModuleType == ModuleViewType.MODULE_VIEW_DOC_PANORAMA_PHOTO){
                  value = mActivity.getString(R.string.doc_panorama_first_prompt);
		} else if(mCurModuleType == ModuleViewType.MODULE_VIEW_SMILE_PHOTO){
		  value = mActivity.getString(R.string.smilesnap_first_prompt);
        }
        else if (mCurModuleType == ModuleViewType.MODULE_VIEW_BEAUTIFY_PHOTO) {
            value = mActivity.getString(R.string.beautified_first_prompt);
        }
        else if (mCurModuleType == ModuleViewType.MODULE_VIEW_GROUP_PHOTO) {
            value = mActivity.getString(R.string.groupshot_first_prompt);
        }
		else if (mCurModuleType == ModuleViewType.MODULE_VIEW_SMARTSELECT_PHOTO) {
		  value = mActivity.getString(R.string.burst_first_prompt,SmartSelect.getMaxSmartSelectNum());
		}
        else if (mCurModuleType == ModuleViewType.MODULE_VIEW_PHOTOCLEAR_PHOTO)
        {
            value = mActivity.getString(R.string.photoclear_first_prompt);
        }
        else if (mCurModuleType == ModuleViewType.MODULE_VIEW_BLINK_PHOTO) {
          value = mActivity.getString(R.string.blink_first_prompt);
        }
        else if (mCurModuleType == ModuleViewType.MODULE_VIEW_REPROJECTION_PHOTO) {
          value = mActivity.getString(R.string.whiteboard_first_prompt);
        }
	    else if (mCurModuleType == ModuleViewType.MODULE_VIEW_LOWLIGHT_PHOTO) {
	          value = mActivity.getString(R.string.antishake_first_prompt);
		}
          return value;
        }

        /**
         * Only group, photo-clear and reprojection modules have an introduction. The same three
         * keys are reset in restoreModuleViewIntroduction, so adding a module means updating both
         * lists plus the text and title getters.
         */
        public String getModuleViewIntroductionPreferenceKey()
	{
            String preferenceKey = null;
            LogExt.i(TAG, "getModuleViewIntroductionPreferenceKey mCurModuleType = " + mCurModuleType);
            if ( mCurModuleType == ModuleViewType.MODULE_VIEW_GROUP_PHOTO) {
              preferenceKey = "isShowGroupShotIntroduction";
            }
            else     if ( mCurModuleType == ModuleViewType.MODULE_VIEW_PHOTOCLEAR_PHOTO) {
              preferenceKey = "isShowPhotoClearIntroduction";
            }
            else     if ( mCurModuleType == ModuleViewType.MODULE_VIEW_REPROJECTION_PHOTO) {
              preferenceKey = "isShowRprojectionIntroduction";
            }

            LogExt.i(TAG, "getModuleViewIntroductionPreferenceKey preferenceKey = " + preferenceKey);
            return preferenceKey;
        }

        /**
         * Defaults to true, so an introduction shows until false is stored under its key. Modules
         * without a key never show one.
         */
        protected boolean isShowModuleViewIntroduction () 
	{
            LogExt.i(TAG, "isShowViewModuleIntroduction mCurModuleType = " + mCurModuleType);
            String preferenceKey = getModuleViewIntroductionPreferenceKey();
            boolean isShow = false;
            if ( preferenceKey != null) {
			 SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
			 		"camera_sharedpreferences", 0);
              isShow = sharedPreferences.getBoolean(preferenceKey, true);
            }
            return isShow;
        }
        /**
         * Run from the restore dialog. It sets all three introduction flags back to true, so every
         * introduction shows again.
         */
        private void restoreModuleViewIntroduction(){
        	LogExt.i(TAG, "restoreModuleViewIntroduction");
			SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
					"camera_sharedpreferences", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isShowGroupShotIntroduction", true);
			editor.putBoolean("isShowPhotoClearIntroduction", true);
			editor.putBoolean("isShowRprojectionIntroduction", true);
			editor.apply();
        }

  /**
   * Text and title follow the same three module types as the preference key; other types give
   * null.
   */
  public String getCurModuleViewIntroductionValue() {
    String value = null;
	 
    if(mCurModuleType == ModuleViewType.MODULE_VIEW_GROUP_PHOTO){
      value = mActivity.getString(R.string.groupshot_introduction);
    }
    else if (mCurModuleType == ModuleViewType.MODULE_VIEW_PHOTOCLEAR_PHOTO){
      value = mActivity.getString(R.string.photoclear_introduction);
    }
    else if(mCurModuleType == ModuleViewType.MODULE_VIEW_REPROJECTION_PHOTO) {
      value = mActivity.getString(R.string.straighten_introduction);
    }

    return value;
  }
	
  public String getCurModuleViewIntroductionTitle() {
    String value = null;
    
    if(mCurModuleType == ModuleViewType.MODULE_VIEW_GROUP_PHOTO) {
      value = mActivity.getString(R.string.groupshot_introduction_title);
    }
    else if (mCurModuleType == ModuleViewType.MODULE_VIEW_PHOTOCLEAR_PHOTO) {
      value = mActivity.getString(R.string.photoclear_introduction_title);
    }
    else if(mCurModuleType == ModuleViewType.MODULE_VIEW_REPROJECTION_PHOTO) {
      value = mActivity.getString(R.string.straighten_introduction_title);
    }
    return value;
  }

	/**
	 * Main-thread dispatcher keyed by what as the source and arg1 as the event, as packed by
	 * sendControlerMainHandle.
	 */
	private class MainHandler extends Handler {
    		@Override
			public void handleMessage(Message msg) {
      			// file saver messages and picture-update events are still handled while paused
      			if(!mPaused || (msg.what == ControlerListener.MODULE_ID_FILESAVER) || (msg.arg1 == FileSaver.CONTROLER_MSG_NEW_MEIDA))
      			{
      			switch (msg.what) {
      			    case ControlerListener.MODULE_ID_CONTROLER:
            			LogExt.v(TAG, "MainHandler, MODULE_ID_CONTROLER, msg:"+msg.arg1);
            			if(msg.arg1 == UPDATE_THUMBNAIL_BUTTON)
            			{

                            // Passes the loaded bitmap, or null to clear the button when nothing
                            // was found.
                            if(mControlerUI != null && mThumbnail != null && mThumbnail.isExistBitmap())
                                mControlerUI.updateThumbnailButton(mThumbnail.getBitmap());
                            else
                                mControlerUI.updateThumbnailButton(null);
            			}
                        else if(msg.arg1 == SWITCH_CAMERA)
                        {
                            updateCameraDevice();

                        }
            			break;
            		case ControlerListener.MODULE_ID_FILESAVER:
              			LogExt.v(TAG, "MainHandler, MODULE_ID_FILESAVER, msg:"+msg.arg1);
              			// CONTROLER_MSG_NEW_MEIDA forwards a stored item's Uri to the activity, even
              			// while paused. UPDATE_FILE_THUMBNAIL shows the freshly built thumbnail and
              			// closes any open dialog.
              			if (msg.arg1 == FileSaver.CONTROLER_MSG_NEW_MEIDA) {
							if(mActivity != null)
	                      mActivity.notifyNewMedia((Uri)msg.obj);
	                     } 
                        else if(msg.arg1 == FileSaver.UPDATE_FILE_THUMBNAIL) 
                        {
                            if(mControlerUI != null && mFileSaver != null)
                            {
                                if(mFileSaver.getBuildThumbnail() != null && mFileSaver.getBuildThumbnail().isExistBitmap())
                                    mControlerUI.updateThumbnailButton(mFileSaver.getBuildThumbnail().getBitmap());
			    }
			    if (DialogManager.getInstance().isShowing())
			    	DialogManager.getInstance().dismissDialog();
                        }
              			break;
    		        case ControlerListener.MODULE_ID_TIMING_SHOT:
              			LogExt.v(TAG, "MainHandler, MODULE_ID_TIMING_SHOT, msg:"+msg.arg1);
							// When the countdown finishes, the timer is stopped, the photo shutter
							// path runs, and the common views are unlocked.
							if(msg.arg1 == TimingShot.TIMING_CAPTURE_PHOTO)
							{
								if(mTimingShot != null)
                                    mTimingShot.stopTimingShot();
                                shutterSubControlerButtonClick(R.id.photo_shutter_button);
                	  			if(mControlerUI != null)
                	  			{
                				      mControlerUI.enableCommonView(true);
                				    }
							}
	              break;
            		case ControlerListener.MODULE_ID_AUTO_REVIEW:
              			LogExt.v(TAG, "MainHandler, MODULE_ID_AUTO_REVIEW, msg:"+msg.arg1);
                                                // 50 dismisses a visible auto-review popup. 51
                                                // reloads the thumbnail and tells the activity media
                                                // was deleted.
                                                if(msg.arg1 == 50)
                                                {
                                                        if (mSharePopup != null && mSharePopup.isShowing()) {
                            	                          LogExt.v(TAG, "handleMessage, mSharePopup.isShowing()");
                            	                          mSharePopup.manualDismiss();
			}
			}
					else if(msg.arg1 == 51)
					{
					    updateThumbnailButton();
		        mActivity.notifyDeleteMedia();
              			}
              			break;
                        
            		default:
            			break;
            	}
      			}
    		}
    	}	
	
	/**
	 * Returns the requested flag unchanged unless it is true and both gps and network providers
	 * are off. In that case the preference is forced off and its UI refreshed. When called from a
	 * user change, a dialog also offers to turn it back on and open the location source settings.
	 * Example: the user turns location on with providers off, gets false now, and OK stores "on"
	 * again.
	 */
	private boolean checkLocationService(boolean mRecordLocation, boolean isFromGsm)
	{
		if(mRecordLocation)
		{
			boolean isGpsEnabled = Settings.Secure.isLocationProviderEnabled(mActivity.getContentResolver(), "gps");
			boolean isNetworkEnabled = Settings.Secure.isLocationProviderEnabled(mActivity.getContentResolver(), "network");
			
			if(!(isGpsEnabled) && !(isNetworkEnabled))
			{
				mRecordLocation = false;
				
				if(isFromGsm)
				{
					Runnable runnable = new Runnable() {  
                        public void run() {
                            // Stores "on" before the settings screen opens.
                            // resumeControlerAfterSuper re-checks it through initRecordLocation
                            // when the activity resumes.
                            SettingProvider.setListPreferenceValue("pref_camera_recordlocation_key", "on");

							// open the location source settings
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			                mActivity.startActivity(intent);
				        }  
				    };

					DialogManager.getInstance().showAlertDialog(mActivity, null, -1, mActivity.getString(R.string.attention_title), 
						mActivity.getString(R.string.location_service_not_available), mActivity.getString(android.R.string.ok), runnable, mActivity.getString(android.R.string.cancel),null);
					DialogManager.getInstance().setOrientation(mOrientation, false);
				}

				// The forced off value is written right away, whether or not the dialog was shown.
				SettingProvider.setListPreferenceValue("pref_camera_recordlocation_key", "off");


				ArrayList<String> keys = new ArrayList<String>();
				if(keys != null)
                {
                    keys.clear();
                    keys.add("pref_camera_recordlocation_key");
                }
				if(mControlerUI != null)
                {
					mControlerUI.refreashUI(keys);
                }				
			}
		}		
		
		return mRecordLocation;		
	}
    
}
