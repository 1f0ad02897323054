/*
 * Runs a photo module view and a video module view side by side on top of MainControler's camera
 * lifecycle. The photo module's type comes from the snap-mode preference and it sits in the base
 * layer; the video module is always MODULE_VIEW_VIDEO and sits in the append layer. Lifecycle,
 * device, parameter, widget and orientation calls fan out to both modules, photo before video.
 * Shutter input is routed by button id: the photo shutter goes to the photo module, or to a timing
 * shot when the timing value is above 1. The video shutter goes through a low-battery check before
 * it reaches the video module. Only the photo module is ever replaced, by switchModuleView; the
 * video module lives from initControler to deinitControler.
 */
package com.talletia.camera.maincontroler;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.moduleview.ModuleView;
import com.talletia.camera.moduleview.ModuleViewFactory;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.data.PowerLow;

/**
  * DoubleModeControler : Double mode main controler
  * 
  */
public class DoubleModeControler extends MainControler
{
    private static final String TAG="CAM_DoubleModeControler";
    // photo module
    private ModuleView  mPhotoModuleView = null;
    // video module
    private ModuleView  mVideoModuleView  = null;
    
    /**
     * Base-layer frame for the photo module, kept as a field because switchModuleView closes and
     * reopens the photo module in this same frame.
     */
    private FrameLayout mPhotoModuleFrame = null;
    
    /**
     * The base setup runs first, then the snap-mode preference picks the photo type. If
     * mModuleViewFactory is null, mCurModuleType keeps its old value, both views stay null, and
     * the nulls are still passed to openModuleView.
     */
    public void initControler(CameraActivity activity, View activityRootView, View previewRootView)
    {
        super.initControler(activity, activityRootView, previewRootView);
        mPhotoModuleFrame = (FrameLayout)activityRootView.findViewById(R.id.layer_module_base);
        String modeTypeValue = SettingProvider.getListPreferenceValue("pref_camera_snapmode_key");
        if (mModuleViewFactory != null)
        {
            mCurModuleType = mModuleViewFactory.getModuleViewType(modeTypeValue);
        }

        //Step1: creat double module view
        if (mModuleViewFactory != null)
        {
             mPhotoModuleView = mModuleViewFactory.creatModuleView(mCurModuleType);
             // The video view ignores the preference and is always MODULE_VIEW_VIDEO; its frame is
             // looked up only once, when it is opened below.
             mVideoModuleView  = mModuleViewFactory.creatModuleView(ModuleViewFactory.ModuleViewType.MODULE_VIEW_VIDEO);
        }
        //Step2: open double module view
        openModuleView(mPhotoModuleView, mPhotoModuleFrame,mCurModuleType);
        openModuleView(mVideoModuleView, (FrameLayout)activityRootView.findViewById(R.id.layer_module_append), ModuleViewFactory.ModuleViewType.MODULE_VIEW_VIDEO);
    }
    
    /**
     * Both modules are torn down before super.deinitControler(). Each reference is set to null so
     * every later null-checked call skips it.
     */
    public void deinitControler()
    {
        //Step1: close module view
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.deinitModuleView(true);  
            mPhotoModuleView = null;
        }
        if (mVideoModuleView != null)
        {
            mVideoModuleView.deinitModuleView(true); 
            mVideoModuleView = null;  
        }
        super.deinitControler();
    }
    
    /**
     * Runs both pause hooks, in before-then-after order, on the photo module only; the video
     * module is left as it is.
     */
    public void resetModuleViewState()
    {
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.pauseModuleBeforeSuper(); 
            mPhotoModuleView.pauseModuleAfterSuper();   
        }
    }
    
    
    /**
     * Hands the controller's current mCameraDevice and mCameraParameter to both modules, so both
     * work on the same camera objects.
     */
    public void setControlerCameraDevice()  
    {
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.setCameraDevice(mCameraDevice, mCameraParameter);
        }
        if (mVideoModuleView != null)
        {
            mVideoModuleView.setCameraDevice(mCameraDevice, mCameraParameter);
        }
    }
    
    /**
     * The base resume runs first, then each module's before-super hook.
     */
    public void resumeControlerBeforeSuper()
    {
        super.resumeControlerBeforeSuper();
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.resumeModuleBeforeSuper(); 
        }
        if (mVideoModuleView != null)
        {
            mVideoModuleView.resumeModuleBeforeSuper(); 
        }
    }
    
    public void resumeSubControlerAfterSuper() 
    {
        super.resumeSubControlerAfterSuper();
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.resumeModuleAfterSuper(); 
        }
        if (mVideoModuleView != null)
        {
            mVideoModuleView.resumeModuleAfterSuper(); 
        }
    }
    
    /**
     * The base pause runs first here; in pauseControlerAfterSuper the order is reversed, so the
     * base pause both starts and finishes around the modules.
     */
    public void pauseControlerBeforeSuper()
    {
        super.pauseControlerBeforeSuper();
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.pauseModuleBeforeSuper();
        }
        if (mVideoModuleView != null)
        {    
            mVideoModuleView.pauseModuleBeforeSuper();
        }
    }
    
    /**
     * The modules finish their after-super pause before the base's, so the base step is always
     * last.
     */
    public void pauseControlerAfterSuper()
    {
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.pauseModuleAfterSuper();
        }
        if (mVideoModuleView != null)
        {
            mVideoModuleView.pauseModuleAfterSuper();
        }
        super.pauseControlerAfterSuper();
    }
    
    
    /**
     *  On recording state:
     *    1.enter (isRecording = true);2.exit(isRecording = false)
     * @param isRecording
     */
    public void adjustModuleViewForRecord(boolean isRecording)  
    {
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.adjustModuleViewForRecord(isRecording);
        }
    }
    
    //Input: newModuleType: photo module type to switch to
    public void switchModuleView(ModuleViewFactory.ModuleViewType newModuleType)
    {
        // close current photo module view.
        closeModuleView(mPhotoModuleView, true, mPhotoModuleFrame);
        // If the factory is null, mPhotoModuleView still refers to the view that was just closed,
        // and openModuleView reopens that same view.
        if (mModuleViewFactory != null)
        {
            //Creat new photo module view.
            mPhotoModuleView = mModuleViewFactory.creatModuleView(newModuleType); 
        }
        // open the new photo module view.
        openModuleView(mPhotoModuleView, mPhotoModuleFrame, newModuleType);
        
        // After the swap, the new mode gets its introduction when isShowModuleViewIntroduction()
        // is true and its prompt otherwise.
        if (isShowModuleViewIntroduction())
        {
            updateModuleViewIntruduction();
        }
        else
        {
            updateModuleViewPrompt(); 
        }
        if (mPhotoModuleView != null)
        {
            // Both resume hooks run here in their usual order, so the new view starts resumed
            // without a controller-level resume pass.
            mPhotoModuleView.resumeModuleBeforeSuper(); 
            mPhotoModuleView.resumeModuleAfterSuper(); 
        }
    }
    
    /**
     * Returns true if either module reports a change. The video update is called first in the
     * condition, so it always runs even when the photo update already returned true; for example,
     * photo true and video false gives true.
     */
    public boolean updateSubControlerParameters()
    {
        boolean bChanged = false;
        
        if (mPhotoModuleView != null)
        {
            bChanged = mPhotoModuleView.updateModuleParameters();            
        }
        if (mVideoModuleView != null)
        {
            if (mVideoModuleView.updateModuleParameters() || bChanged)
            {
                bChanged = true;
            }
        }
        
        return bChanged;
    }
    
    public void showCurrentModuleViewWidget(boolean isShowWidget)
    {
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.showCurrentModuleViewWidget(isShowWidget);
        }
        if (mVideoModuleView != null)
        {
            mVideoModuleView.showCurrentModuleViewWidget(isShowWidget);
        }
    }
    
    
    /**
     * Focus is passed on only when the base accepts the press. Integer.parseInt throws
     * NumberFormatException if mTimingType is not a whole number.
     */
    public boolean shutterControlerButtonFocus(boolean pressed, int buttonID)
    {
        boolean bRet = false;
        
        bRet = super.shutterControlerButtonFocus(pressed, buttonID);
        if (bRet)
        {
            // With timing value "3" on the photo shutter, the result becomes false and no module
            // focuses, because the click starts a timed shot instead. The value "1" or the video
            // shutter lets focus through.
            if ((buttonID == R.id.photo_shutter_button ) && mTimingType != null && Integer.parseInt(mTimingType) > 1)
            {
                //timing mode not request focus
                bRet = false;
            }
            else
            {
                shutterSubControlerButtonFocus(pressed, buttonID);  
            }
        }
        
        return bRet;
    }
    
    /**
     * Returns false at once when the base rejects the click. The photo shutter with a timing value
     * above 1 starts processTimingShot; every other accepted click, including the video shutter,
     * goes to shutterSubControlerButtonClick.
     */
    public boolean shutterControlerButtonClick(int buttonID)
    {
        boolean pressed = false;
        
        pressed = super.shutterControlerButtonClick(buttonID);
        if (!pressed)
        {
            return pressed;
        }
        if ((buttonID == R.id.photo_shutter_button ) && mTimingType != null && Integer.parseInt(mTimingType) > 1)
        {
            //start timing shot
            processTimingShot();
        }
        else
        {
            shutterSubControlerButtonClick(buttonID); 
        }
        
        return pressed;
    }
    
    
    /**
     * Routes the focus event by button id; ids other than the two shutter buttons are ignored.
     */
    public void shutterSubControlerButtonFocus(boolean pressed, int buttonID)
    {
        if (buttonID == R.id.photo_shutter_button)
        {
            if (mPhotoModuleView != null)
            {
                mPhotoModuleView.shutterModuleButtonFocus(pressed);     
            }
        }
        else if (buttonID == R.id.video_shutter_button)
        {
            if (mVideoModuleView != null)
            {
                mVideoModuleView.shutterModuleButtonFocus(pressed);     
            }
        }
    }
    
    /**
     * After the base handling, mFocusManager.doSnap receives the button id; nothing more happens
     * when mFocusManager is null.
     */
    public void shutterSubControlerButtonClick(int buttonID)
    {
        LogExt.v(TAG, "shutterSubControlerButtonClick, buttonID:"+buttonID);
        super.shutterSubControlerButtonClick(buttonID);
        if (mFocusManager != null)
        {
            mFocusManager.doSnap(buttonID);
        }       
    }
    
    /**
     * Ignored while paused or recording, and while the camera is switching, has preview stopped or
     * has a snapshot in progress; only IDLE and FOCUSING among the known states get through. The
     * photo shutter captures directly, and the video shutter goes through the low-power check.
     */
    public void doModuleViewCaptureAndRecord(int buttonID)
    {
        if (mPaused || mRecording)
        {
            return ;
        }
        if (mCameraManager.getCameraState() == CameraManagerType.CAMERA_SWITCHING 
                || mCameraManager.getCameraState() == CameraManagerType.CAMERA_PREVIEW_STOPPED 
                || mCameraManager.getCameraState() == CameraManagerType.CAMERA_SNAPSHOT_IN_PROGRESS)
        {
            return;
        }
        if (buttonID ==  R.id.photo_shutter_button)   
        {
            if (mPhotoModuleView != null)
            {
                mPhotoModuleView.shutterModuleButtonClick(buttonID); 
            }
        }
        else if (buttonID ==  R.id.video_shutter_button)
        {
            processLowPowerRecord(buttonID);  
        }
    }
    
    /**
     * Only the photo module is marked, in line with timed shots being started only for the photo
     * shutter.
     */
    public void setModuleViewIsTimingShot()
    {
        if (mPhotoModuleView != null)
        {
            mPhotoModuleView.setIsTimingShot(); 
        }
    }
    
    /**
     * A -1 from the base is passed on and the modules are not touched. Otherwise both modules get
     * the updated mOrientation and mOrientationCompensation, and 0 is returned.
     */
    public int setControlerOrientation(int orientation)
    {
        int iRet;
        
        iRet = super.setControlerOrientation(orientation);
        if (iRet != -1)
        {
            if (mPhotoModuleView != null)
            {
                mPhotoModuleView.setModuleOrientation(mOrientation, mOrientationCompensation);
            }
            if (mVideoModuleView != null)
            {
                mVideoModuleView.setModuleOrientation(mOrientation, mOrientationCompensation);  
            }
            return 0;
        }
        
        return -1;
    }
    
    /**
     * Volume keys never reach a module. Other keys go to the photo module when not recording and
     * to the video module while recording.
     */
    public boolean pressControlerKeyDown(int keyCode, KeyEvent event)
    {
        boolean bRet = false;
        
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                bRet = false;
                break;
            default:
                if (!mRecording)
                {
                    if (mPhotoModuleView != null)
                    {
                        bRet = mPhotoModuleView.pressModuleKeyDown(keyCode);    
                    }
                }
                else
                {
                    if (mVideoModuleView != null)
                    {
                        bRet = mVideoModuleView.pressModuleKeyDown(keyCode);    
                    }
                }
                break;
        }
        
        // The base call comes first in the OR, so it always runs even when the module already
        // handled the key; either one returning true makes the result true.
        return (super.pressControlerKeyDown(keyCode, event) || bRet);
    }
    
    /**
     * Key-up is not forwarded to either module.
     */
    public boolean pressControlerKeyUp(int keyCode, KeyEvent event)
    {
        return super.pressControlerKeyUp(keyCode, event);
    }
    
    /**
     * When the battery is not low, the click goes straight to the video module. When it is low, an
     * alert is shown, and the click is forwarded only if OK runs cb; Cancel has no action.
     */
    private void processLowPowerRecord(final int buttonID)
    {
        if (!PowerLow.isPowerLow())
        {
            if (mVideoModuleView != null)
            {
                    mVideoModuleView.shutterModuleButtonClick(buttonID);
            }
        }
        else
        {
            Runnable cb = new Runnable()
              {
                  public void run()
                  {
                      // Checked again when OK is pressed, since deinitControler may have cleared
                      // the field while the dialog was open.
                      if (mVideoModuleView != null)
                      {
                              mVideoModuleView.shutterModuleButtonClick(buttonID);
                      }
                      
                  }
              };
              DialogManager.getInstance().showAlertDialog(mActivity,
                      null, R.layout.c_rotate_dialog_alert, mActivity.getString(R.string.lowpower_title),
                      mActivity.getString(R.string.lowerpower_record_info), mActivity.getString(android.R.string.ok), cb,
                      mActivity.getString(android.R.string.cancel), null);
              // Turns the new dialog to the controller's current orientation right after it is
              // shown.
              DialogManager.getInstance().setOrientation(mOrientation, false);
        }
    }
}
