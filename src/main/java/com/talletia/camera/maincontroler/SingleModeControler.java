/*
 * Runs a single module view in the append layer on top of MainControler's camera lifecycle. The
 * module type comes from the capture intent, or otherwise from the snap-mode preference, and
 * switchModuleView replaces the module in the same frame. Lifecycle, device, parameter,
 * orientation and key calls all go to that one module. The separate video shutter button is
 * hidden, and shutter handling is chosen by mCurModuleType rather than by button id. Video types
 * go through a low-battery check, while other types may start a timing shot.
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
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.PowerLow;

/**
  * SingleModeControler : single mode main controler
  * 
  */
public class SingleModeControler extends MainControler 
{
    // current module view
    private ModuleView  mModuleView = null;
    
    /**
     * Append-layer frame used both for the first module and for every module switched in later.
     */
    private FrameLayout mModuleFrame = null;

    /**
     * Setup order: base setup, hide the video shutter, pick the type, create the module, then open
     * it.
     */
    public void initControler(CameraActivity activity, View activityRootView, View previewRootView)
    {
        super.initControler(activity, activityRootView, previewRootView);
        
        mModuleFrame = (FrameLayout)activityRootView.findViewById(R.id.layer_module_append); 

        // Hidden only when mControlerUI exists.
        if (mControlerUI != null)
        {
            mControlerUI.showVideoShutterButton(false);
        }
        
        //Step1: get init module type
        if (Util.isCaptureIntent())
        {
            // An attach type of 1 picks the photo attach module; any other value, for example 0 or
            // 2, picks the video attach module.
            if (Util.getAttachType() == 1)
            {
                // photo from intent
                mCurModuleType = ModuleViewFactory.ModuleViewType.MODULE_VIEW_ATTACH_PHOTO;
            }
            else
            {
                // video from intent
                mCurModuleType = ModuleViewFactory.ModuleViewType.MODULE_VIEW_ATTACH_VIDEO;
            }
        }
        else
        {
            // The snap-mode preference is read only when the camera was not started by a capture
            // intent.
            String modeTypeValue = SettingProvider.getListPreferenceValue("pref_camera_snapmode_key");
            if (mModuleViewFactory != null)
            {
                mCurModuleType = mModuleViewFactory.getModuleViewType(modeTypeValue);   
            }
        }

        //Step2: creat module view
        if (mModuleViewFactory != null)
        {
            // If the factory is null, mModuleView stays null and null is passed to openModuleView.
            mModuleView = mModuleViewFactory.creatModuleView(mCurModuleType);
        }
       //Step3: open module view
        openModuleView(mModuleView, mModuleFrame, mCurModuleType);
    }
    
    
    /**
     * The module is torn down and nulled before super.deinitControler(), so later null-checked
     * calls skip it.
     */
    public void deinitControler()
    {
        //Step1: close module view
        if (mModuleView != null)
        {
            mModuleView.deinitModuleView(true); 
            mModuleView = null;
        }
        
        super.deinitControler(); 
    }
    
    
    /**
     * Runs both pause hooks back to back without touching the base pause.
     */
    public void resetModuleViewState()
    {
        if (mModuleView != null)
        {
            mModuleView.pauseModuleBeforeSuper(); 
            mModuleView.pauseModuleAfterSuper();
        }
    }
    
   
    public void setControlerCameraDevice()
    {
        if (mModuleView != null)
        {
            mModuleView.setCameraDevice(mCameraDevice, mCameraParameter); 
        }
    }
    
    /**
     * The base resume runs first, then the module hook.
     */
    public void resumeControlerBeforeSuper()
    {
        super.resumeControlerBeforeSuper();
        if (mModuleView != null)
        {
            mModuleView.resumeModuleBeforeSuper();
        }
    }
    
    public void resumeSubControlerAfterSuper()
    {
        super.resumeSubControlerAfterSuper();
        if (mModuleView != null)
        {
            mModuleView.resumeModuleAfterSuper(); 
        }
    }
    
    public void pauseControlerBeforeSuper()
    {
        super.pauseControlerBeforeSuper();
        if (mModuleView != null)
        {
            mModuleView.pauseModuleBeforeSuper(); 
        }
    }
    
    /**
     * The module's after-super pause runs before the base's, the reverse of
     * pauseControlerBeforeSuper.
     */
    public void pauseControlerAfterSuper()
    {
        if (mModuleView != null)
        {
            mModuleView.pauseModuleAfterSuper(); 
        }
        super.pauseControlerAfterSuper();
    }
    
    //Input: newModuleType: we will switch current type to newModuleType
    public void switchModuleView(ModuleViewFactory.ModuleViewType newModuleType)
    {
        //Step1: close the  current module view
        closeModuleView(mModuleView, true, mModuleFrame);
        
        //Step2: creat new module view
        if (mModuleViewFactory != null)
        {
           // If the factory is null, the closed view stays in mModuleView and is reopened below.
           mModuleView = mModuleViewFactory.creatModuleView(newModuleType);
        }
        //Step3: open the new module view
        openModuleView(mModuleView, mModuleFrame, newModuleType);
        
        if (isShowModuleViewIntroduction())
        {
            updateModuleViewIntruduction();
        }
        else
        {
            updateModuleViewPrompt();
        }
       
        // Both resume hooks run here, so the new module starts resumed without a controller-level
        // resume pass.
        if (mModuleView != null)
        {
            mModuleView.resumeModuleBeforeSuper();
            mModuleView.resumeModuleAfterSuper();
        }
    }
    
    /**
     * Returns the module's change flag, or false when there is no module.
     */
    public boolean updateSubControlerParameters()
    {
        if (mModuleView != null)
        {
            return mModuleView.updateModuleParameters(); 
        }
        return false;
    }
    
    public void showCurrentModuleViewWidget(boolean isShowWidget)
    {
        if (mModuleView != null)
        {
            mModuleView.showCurrentModuleViewWidget(isShowWidget);
        }
    }
    
    /**
     * The timing check uses the module type: any type other than MODULE_VIEW_VIDEO and
     * MODULE_VIEW_ATTACH_VIDEO, with a timing value above 1, blocks focus. For example, a video
     * type with timing "3" still focuses.
     */
    public boolean shutterControlerButtonFocus(boolean pressed, int buttonID)
    {
        boolean bRet = false;
        
        bRet = super.shutterControlerButtonFocus(pressed, buttonID);
        if (bRet)
        {
            if ((mCurModuleType != ModuleViewFactory.ModuleViewType.MODULE_VIEW_VIDEO && mCurModuleType != ModuleViewFactory.ModuleViewType.MODULE_VIEW_ATTACH_VIDEO ) && 
                    mTimingType != null && Integer.parseInt(mTimingType) > 1)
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
     * Returns false at once when the base rejects the click. A non-video type with a timing value
     * above 1 starts a timed shot; everything else goes to shutterSubControlerButtonClick.
     */
    public boolean shutterControlerButtonClick(int buttonID)
    {
        boolean pressed = false;
        
        pressed = super.shutterControlerButtonClick(buttonID);
        if (!pressed)
        {
            return pressed; 
        }
        if ((mCurModuleType != ModuleViewFactory.ModuleViewType.MODULE_VIEW_VIDEO && mCurModuleType != ModuleViewFactory.ModuleViewType.MODULE_VIEW_ATTACH_VIDEO) && 
                mTimingType != null && Integer.parseInt(mTimingType) > 1)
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
     * The button id is ignored; the single module always receives the focus event.
     */
    public void shutterSubControlerButtonFocus(boolean pressed, int buttonID)
    {           
        if (mModuleView != null)
        {
            mModuleView.shutterModuleButtonFocus(pressed);
        }
    }
    
    public void shutterSubControlerButtonClick(int buttonID)
    {
        super.shutterSubControlerButtonClick(buttonID);
        if (mFocusManager != null)
        {
            mFocusManager.doSnap(buttonID);
        }
    }
    
    /**
     * Unlike the double-mode path, there are no pause, recording or camera-state checks here.
     * Video types go through the low-power check, and all others click the module directly.
     */
    public void doModuleViewCaptureAndRecord(int buttonID)
    {
        if ((mCurModuleType == ModuleViewFactory.ModuleViewType.MODULE_VIEW_VIDEO) || (mCurModuleType == ModuleViewFactory.ModuleViewType.MODULE_VIEW_ATTACH_VIDEO))
        {
            processLowPowerRecord(buttonID);
        }
        else
        {
            if (mModuleView != null)
            {
                mModuleView.shutterModuleButtonClick(buttonID);   
            }
        }
    }
    
    public void setModuleViewIsTimingShot()
    {
        if (mModuleView != null)
        {
            mModuleView.setIsTimingShot();    
        }
    }
    
    /**
     * A -1 from the base is returned unchanged and the module is not updated; otherwise the module
     * gets the new orientation and 0 is returned.
     */
    public int setControlerOrientation(int orientation)
    {
        int iRet;
        
        iRet = super.setControlerOrientation(orientation);
        if (iRet != -1)
        {
            if (mModuleView != null)
            {
               mModuleView.setModuleOrientation(mOrientation, mOrientationCompensation);
            }
            return 0;
        }
        
        return -1;
    }
    
    /**
     * Volume keys never reach the module; every other key goes to it whether or not recording is
     * active.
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
            {
                if (mModuleView != null)
                {
                    bRet = mModuleView.pressModuleKeyDown(keyCode); 
                }
                break;
            }
        }
        
        // The base call comes first in the OR, so it always runs even when the module already
        // handled the key.
        return ( super.pressControlerKeyDown(keyCode, event) || bRet);
    }
    
    public boolean pressControlerKeyUp(int keyCode, KeyEvent event)
    {
        return super.pressControlerKeyUp(keyCode, event);
    }
    
    /**
     * When the battery is not low, the click goes straight to the module. When it is low, the
     * click is forwarded only if OK on the alert runs cb; Cancel has no action.
     */
    private void processLowPowerRecord(final int buttonID)
    {
        if (!PowerLow.isPowerLow())
        {
            if (mModuleView != null)
            {
                mModuleView.shutterModuleButtonClick(buttonID);
            }
        } 
        else
        {
            Runnable cb = new Runnable()
            {
                public void run()
                {
                    // Checked again when OK is pressed, since deinitControler may have cleared the
                    // field while the dialog was open.
                    if (mModuleView != null)
                    {
                        mModuleView.shutterModuleButtonClick(buttonID);
                    }

                }
            };
            DialogManager.getInstance().showAlertDialog(mActivity, null, R.layout.c_rotate_dialog_alert,
                    mActivity.getString(R.string.lowpower_title),
                    mActivity.getString(R.string.lowerpower_record_info), mActivity.getString(android.R.string.ok), cb,
                    mActivity.getString(android.R.string.cancel), null);
            // Turns the new dialog to the controller's current orientation right after it is
            // shown.
            DialogManager.getInstance().setOrientation(mOrientation, false);
        }
    }
}
