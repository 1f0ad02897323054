/*
 * Standard photo mode built on the continuous-capture base. A shutter click takes one picture with
 * postview, unless continuous capture, long press or the save check is active. It shows a
 * first-run hint toast, once per simple or professional UI, with the "already shown" mark stored
 * in SharedPreferences. The toast is rotated with the device and dropped on shutter click or
 * pause. Saving is bracketed by a waiting dialog and a 1.5 s guard flag. Event 10 ends a capture:
 * from stopContinueCapture when IsZSLMode() is true, from savePictureOver otherwise, and from
 * processPicture for each JPEG outside continuous capture.
 */
package com.talletia.camera.moduleview;

import android.content.SharedPreferences;
import android.os.Handler;

import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.ui.toast.RotateTextToast;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.data.Id;

/**
 * 这是ModuleView的Normal拍照模块
 */
public class NormalPhotoModuleView extends ContinueCaptureModuleView
{
    /**
     * The two *_FIRST_SHOWN strings name separate SharedPreferences files.
     * CAMERA_FIRST_SHOWN_VALUE is the int key inside each file.
     */
    public static final String CAMERA_SIMPLE_FIRST_SHOWN = "camera_simple_first_shown";
    public static final String CAMERA_PROFESSIONAL_FIRST_SHOWN = "camera_professional_first_shown";
        
    public static final String CAMERA_FIRST_SHOWN_VALUE = "camera_first_shown_value";
    /**
     * At most one toast is held. It is set to null whenever hidden, so later rotations skip it.
     */
    private RotateTextToast mRotateTextToast;

    private static final String TAG = "CAM_NormalPhotoModuleView";

    @Override
    public void setModuleOrientation(int degree, int degreeCompensation)
    {
        super.setModuleOrientation(degree, degreeCompensation);

        // An array so that more rotatable widgets can be listed; null entries are skipped.
        Rotatable[] rotateUIImages =
        {
                mRotateTextToast
        };

        for (Rotatable rotateUIImage : rotateUIImages)
        {
            if (rotateUIImage != null)
            {
                rotateUIImage.setOrientation(mOrientationCompensation, true);
            }
        }
    }

    public boolean updateModuleParameters()
    {
        super.updateModuleParameters();
        // Only the professional UI shows its hint here. editNormalPhotoToast marks the hint as
        // shown, so a later call from resume does not show it again.
        if (!CameraMode.isSimpleMode())
        {
            showNormalPhotoToast();
        }
        return true;
    }

    @Override
    public void shutterModuleButtonFocus(boolean needFocus)
    {
        // Camera id 1 skips the inherited focus handling entirely.
        if(Id.getCameraId() != 1)
        {
            super.shutterModuleButtonFocus(needFocus);
        }
    }

    // NormalPhotoModuleView Shutter按钮的点击事件
    @Override
    public void shutterModuleButtonClick(int mShutterStatus)
    {
        super.shutterModuleButtonClick(mShutterStatus);

		// The hint is dismissed on every click, even when the click is then ignored.
		if (mRotateTextToast != null)
		{
			mRotateTextToast.hide();
			mRotateTextToast = null;
		}
		// isCheckingSaver stays true until 1500 ms after savePictureOver, so clicks in that window
		// are ignored.
		if (isContinueCaptureStarted() || isLongPressRuning() || isCheckingSaver)
		{
			return;
		}
		// Event MODULE_COMMAND_CAPTURE_MODE_BEGIN is sent only when a shot will go ahead.
		// takeModulePicture repeats the same guard and returns on its own otherwise.
		if (isCanTakePicture())
		{
		    sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 0); 
		}
        takeModulePicture(true);
    }

    //此函数在super.resume()之后完成，显示提示
    @Override
    public void resumeModuleAfterSuper()
    {
        super.resumeModuleAfterSuper();
        showNormalPhotoToast();
    }

    //NormalPhotoModuleView在pause之前要动态释放一些参数
    @Override
    public void pauseModuleBeforeSuper()
    {
        super.pauseModuleBeforeSuper();

        if (isContinueCaptureStarted())
        {
            // Calling super bypasses this class's override, so stopping on pause never sends event
            // 10.
            super.stopContinueCapture();
        }
        
        if(mRotateTextToast != null)
        {
            mRotateTextToast.hide();
            mRotateTextToast = null;
        }
    }

    @Override
    protected void stopContinueCapture()
    {
        super.stopContinueCapture();

        // support zsl mode
        if (IsZSLMode())
        {
            LogExt.v(TAG, "stopContinueCapture, MODULE_COMMAND_CAPTURE_MODE_OVER");
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
        }
    }

    @Override
    protected int processPicture(int picType, byte[] frame)
    {
        LogExt.v(TAG, "processPicture, callbackType:" + picType);
        
        // picType 1 is a JPEG and 2 is a preview frame; the base purpose comes from the
        // continuous-capture parent.
        int purpose = super.processPicture(picType, frame);

        if (picType == ModuleListener.PIC_CALLBACK_TYPE_JPEG)
        {
            // Outside continuous capture, every JPEG ends the capture with event
            // MODULE_COMMAND_CAPTURE_MODE_OVER.
            if (!isContinueCaptureStarted())
            {
                sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
            }
        }

        // push continue picture to album.
        if (isContinueCaptureStarted()
                && AdapterSingleton.getInstance().isSupportContinuousCaptureWithSetGroupId())
        {
            // For example, a base purpose of 1 during continuous capture with group-id support
            // becomes 5.
            purpose |= ModuleListener.PIC_PURPOSE_TYPE_SET_GROUP_ID;
        }
        return purpose;
    }

    @Override
    protected void checkPictureSaveOver()
    {
        LogExt.v(TAG, "checkPictureSaveOver, DialogManager.getInstance().showWaitingDialog()");
        // Set before the dialog is shown and before the parent check runs, so clicks are blocked
        // as soon as the check starts.
        isCheckingSaver = true;
        DialogManager.getInstance().showWaitingDialog(
                mActivity,
                null,
                -1,
                mActivity.getString(R.string.now_saving));
        super.checkPictureSaveOver();
    }

     @Override
    protected void savePictureOver()
    {
        LogExt.v(TAG, "checkPictureSaveOver, DialogManager.getInstance().dismissDialog()");
        DialogManager.getInstance().dismissDialog();

        // A new Handler binds to the calling thread's Looper, so this must run on a thread that
        // has one. The 1500 ms delay keeps shutter clicks blocked briefly after the dialog closes.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                isCheckingSaver = false;
            }
        }, 1500);
        
        // update album
        if (isContinueCaptureStarted()
                && 1 == getCapturedNum()
                && AdapterSingleton.getInstance().isSupportContinuousCaptureWithSetGroupId())
        {
            // first picture, notify we are in continuous mode.
            sendEventToControler(ModuleListener.MODULE_COMMAND_RESET_GROUP_ID_FOR_CONTINUE_CAPTURE,0);
        }
        
        sendEventToControler(ModuleListener.MODULE_COMMAND_UPDATE_THUMBNAIL_BUTTON, 0);
        
        // In ZSL mode event MODULE_COMMAND_CAPTURE_MODE_OVER comes from stopContinueCapture
        // instead, so exactly one path sends it for each mode.
        if (!IsZSLMode())
         {
             LogExt.v(TAG, "savePictureOver, MODULE_COMMAND_CAPTURE_MODE_OVER");
             // support original mode
             sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
         }
    }
    
    private void showNormalPhotoToast()
    {
        if (CameraMode.isSimpleMode())
        {
            // Simple Photo UI show.
            int firstShown = editNormalPhotoToast(CAMERA_SIMPLE_FIRST_SHOWN);
            // A stored value of 0 or less, or -1 when nothing is stored, means the hint was never
            // shown.
            if (firstShown <= 0)
            {
                mRotateTextToast = new RotateTextToast(mActivity,
                        mActivity.getString(R.string.normal_simple_prompt), mOrientationCompensation);
                mRotateTextToast.show();
            }
        }
        else
        {
            // Professional Photo UI show.
            int firstShown = editNormalPhotoToast(CAMERA_PROFESSIONAL_FIRST_SHOWN);
            if (firstShown <= 0)
            {
                mRotateTextToast = new RotateTextToast(mActivity,
                        mActivity.getString(R.string.normal_professional_prompt), mOrientationCompensation);
                mRotateTextToast.show();
            }
        }
    }

    private int editNormalPhotoToast(String normalPhotoMode)
    {
        // Starts at 1, so a null preferences object yields "already shown" and no toast.
        int retValue = 1;
        // Mode 0 is Context.MODE_PRIVATE, and each UI mode name opens its own preferences file.
        SharedPreferences pref = mActivity.getSharedPreferences(normalPhotoMode, 0);
        if (null != pref)
        {
            retValue = pref.getInt(CAMERA_FIRST_SHOWN_VALUE, -1);
            // The first call writes 1 and returns the old value, so the hint shows once. Every
            // later call returns 1 and shows nothing.
            if (retValue <= 0)
            {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt(CAMERA_FIRST_SHOWN_VALUE, 1);
                editor.apply();
            }
        }
        return retValue;
    }
    
}
