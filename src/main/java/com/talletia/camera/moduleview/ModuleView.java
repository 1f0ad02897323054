/*
 * Base class for the camera capture modes. It holds the activity, the root view, the camera device
 * and its parameters, the location and face-detection managers, and the two listeners that carry
 * results to the controller. The controller wires it up with initModuleView, setCameraDevice and
 * setModuleViewListener, then drives the resume and pause pairs in order. pauseModuleAfterSuper
 * drops the device references, so setCameraDevice must be called again before the next shot. A
 * shot runs takeModulePicture, then camera takePicture, then the optional PostViewPictureCallback,
 * then JpegPictureCallback and processPicture. Because processPicture returns 0 here, only an
 * override makes picture data reach sendPictureToControler.
 */
package com.talletia.camera.moduleview;

import android.content.ContentValues;
import android.hardware.Camera;
import android.location.Location;
import android.view.View;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.device.CameraDeviceInterface;
import com.talletia.camera.device.CameraParametersInterface;
import com.talletia.camera.facedetection.FaceDetectionManager;
import com.talletia.camera.maincontroler.ControlerListener;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.CameraSound;
import com.talletia.camera.util.FileSaver;
import com.talletia.camera.util.LocationManager;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.data.Id;

/**
 * 1.实现CAPTURE模式下的拍照动作处理，及拍照相关工作
 * 2.录制模式下的动作及录制工作
 * 3.完成UI反馈
 * 4.完全的分模块，拍照模块，录制模块及特殊模块均在此分开
 */
public class ModuleView
{
    private static final String TAG = "CAM_ModuleView";

    protected CameraActivity mActivity = null;             //CameraActivity引用
    protected View mModuleRootView = null;                 //模式UI资源展示入口
    protected CameraDeviceInterface mCameraDevice = null;  //Camera Device的引用，方便调用Camera Device接口
    protected CameraParametersInterface mCameraParameter = null;

    protected LocationManager mLocationManager;              //位置管理器，拍照时获取当前位置
    protected FaceDetectionManager mFaceDetectionManager;
    
    protected boolean mModulePaused = false;                  //模块是否进入pause状态标志
    protected boolean mSnapshotInProgress = false;            //拍照是否正在处理的标志

    protected ModuleListener.ModuleDataCallBack mModuleDataCallBack = null;
    
    protected ControlerListener.ControlerHandleListener mControlerHandleListener = null;

    protected int mOrientation = 0;                               //从OrientationEventListener回调而来，没有经过矫正的方向值
    protected int mOrientationCompensation = 0;                   //是经过方向值矫正之后的结果，此结果主要用来描述UI View的方向

    /**
     * A single instance is reused for every postview request. JpegPictureCallback, by contrast, is
     * created per shot so that it can carry that shot's location.
     */
    protected final PostViewPictureCallback mPostViewPictureCallback = new PostViewPictureCallback();

    protected boolean mThumbnaiUpdate = false;              //缩略图更新标志
    /**
     * Held as an int. adjustModuleViewForRecord writes only 1 or 0, but setIsRecording stores any
     * value. playCaptureTone plays only when the value is exactly 0.
     */
    protected int mIsRecording = 0;                           //指明当前模块是录制状态下
    /**
     * Set by setIsTimingShot and cleared on resume. It is also consumed and cleared by the next
     * playCaptureTone, so it affects one shot only.
     */
    protected boolean mIsTimingShot = false;								// Timing Shot flag

    public void initModuleView(CameraActivity activity, View moduleRootView)
    {
        mActivity = activity;
        mModuleRootView = moduleRootView;
    }

    public void deinitModuleView(boolean isQuit)
    {

    }

    //Shutter按钮按下/抬起（Focus状态）事件
    public void shutterModuleButtonFocus(boolean needFocus) { }
    
    //拍照模块Shutter按钮的点击事件
    public void shutterModuleButtonClick(int mShutterButtonID) { }
    
    //记录当前方向及矫正后的方向
    public void setModuleOrientation(int degree, int degreeCompensation)
    {
        mOrientation = degree;
        mOrientationCompensation = degreeCompensation;
    }
    
    //根据设置更新闪光灯参数
    public boolean updateModuleParameters() 
    {
        // The flash mode is applied only when the preference value, the parameters object and its
        // supported-mode list are all non-null. Otherwise the call is skipped silently, and it
        // still logs and returns true.
        String value = SettingProvider.getListPreferenceValue("pref_camera_flashmode_key");
        if (value != null && mCameraParameter != null 
                && mCameraParameter.getSupportedFlashModesParameter() != null)
        {
            mCameraParameter.setFlashModeParameter(value);
        }
        LogExt.e(TAG, "updatePrefrence setFlashModeParameter = " + value);
        return true;
    }

    public void showCurrentModuleViewWidget(boolean canShowWidget) { }

    //Module View在resume之前要动态初始化一些参数。此函数在super.resume()之前完成
    public void resumeModuleBeforeSuper()
    {
        mModulePaused = false;
		// Clears any timed-shot request left from before the pause, so the first shot after resume
		// plays the normal tone.
		mIsTimingShot = false;
    }
    
    //此函数在super.resume()之后完成
    public void resumeModuleAfterSuper()
    {
        mModulePaused = false;  
    }

    //Module View在pause之前要动态做一些互斥标志的配置
    public void pauseModuleBeforeSuper()
    {
        // The JPEG callback returns early while paused and never clears mSnapshotInProgress.
        // Without this reset, every takeModulePicture after resume would be refused.
        mSnapshotInProgress = false;
        mModulePaused = true;  
        mIsRecording = 0;
    }
    
    //Module View在pause之后关闭对话框并释放Camera Device引用
    public void pauseModuleAfterSuper()
    {
        DialogManager.getInstance().dismissDialog();
        // Once these are cleared, capture calls skip the camera until setCameraDevice supplies a
        // new device.
        mCameraDevice = null;
        mCameraParameter = null;
    }
    
    //根据录制是否开始设置录制标志
    public void adjustModuleViewForRecord(boolean isStart)
    {
        if (isStart)
        {
            mIsRecording = 1;
        }
        else
        {
            mIsRecording = 0;
        }
    }
    
    public boolean pressModuleKeyDown(int keyCode) { return false; }

    public void setCameraDevice(CameraDeviceInterface cameraDevice, CameraParametersInterface cameraParmater)
    {
        mCameraDevice = cameraDevice;
        mCameraParameter = cameraParmater; 
    }

    public void setLocationManager(LocationManager locMananger) { mLocationManager = locMananger;}

    public void setFaceDetectionManager(FaceDetectionManager faceDetectionManager)
    {
        mFaceDetectionManager = faceDetectionManager;  
    }
    
    public void setModuleViewListener(ModuleListener.ModuleDataCallBack ModuleDataCallBack, 
            ControlerListener.ControlerHandleListener ControlerHandleListener) 
    {
        mModuleDataCallBack = ModuleDataCallBack;
        mControlerHandleListener = ControlerHandleListener;
    }
	public void setIsTimingShot()
    {
        mIsTimingShot = true;
    }

    //处理回调返回的图片数据，返回数据的用途标志
    //pictureType表示回调的是jpeg(1)还是preview_frame(2)
    protected int processPicture(int pictureType, byte[] data) { return 0; }
    
    // The GPS parameters of this location, or none without one; the camera writes them into the
    // JPEG's EXIF.
    protected void updateGpsParameters(Location location)
    {
        if (null != mCameraParameter)
        {
            if (null != location)
            {
                mCameraParameter.setGpsLatitudeParameter(location.getLatitude());
                mCameraParameter.setGpsLongitudeParameter(location.getLongitude());
                mCameraParameter.setGpsAltitudeParameter(location.getAltitude());
                mCameraParameter.setGpsTimestampParameter(location.getTime() / 1000);
                mCameraParameter.setGpsProcessingMethodParameter(location.getProvider().toUpperCase());
            }
            else
            {
                mCameraParameter.removeGpsData();
            }
            mCameraParameter.doSetCameraParameters();
        }
    }

    //拍照，needPostview为true时同时请求postview回调
    protected void takeModulePicture(boolean needPostview)
    {
        // This refuses a second shot until the previous JPEG has arrived, and any shot while
        // paused. The test is the same as in isCanTakePicture.
        if (mSnapshotInProgress || mModulePaused) 
        {
            LogExt.e(TAG, "snapshot is in progress:" + mSnapshotInProgress 
                    + ", or Paused:" + mModulePaused + ", so just return.");
            return;
        }
        
        Location curLocation = null;
        LogExt.e(TAG, "takeModulePicture");        
        // Event MODULE_COMMAND_CAPTURE_START_SENSOR_CONFIG is sent with the recording state as its
        // errno, before the camera is asked to shoot, even when mCameraDevice is null.
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_START_SENSOR_CONFIG, mIsRecording);
        if (null != mLocationManager)
        {
            curLocation = mLocationManager.getCurrentLocation();
        }
        updateGpsParameters(curLocation);
        // The shared postview callback is registered only on request; the JPEG callback is always
        // registered.
        if (needPostview)
        {
            if (null != mCameraDevice)
            {
                mCameraDevice.takePicture(null, null, mPostViewPictureCallback,
                        new JpegPictureCallback(curLocation));
            }
        }
        else
        {
            if (null != mCameraDevice)
            {
                mCameraDevice.takePicture(null, null, null, new JpegPictureCallback(curLocation));
            }
        }

        // No shutter tone is played while mIsRecording is non-zero.
        if (0 == mIsRecording)
        {
            playCaptureTone();
        }

        // Set after takePicture returns. It is cleared by JpegPictureCallback or by
        // pauseModuleBeforeSuper.
        mSnapshotInProgress = true;
        return;
    }
    
    /**
     * Same test as the guard in takeModulePicture, without side effects, so a subclass can check
     * first and send its own events only when a shot will go ahead.
     */
    protected boolean isCanTakePicture()
    {
        if (mSnapshotInProgress || mModulePaused) 
        {
            LogExt.e(TAG, "isCanTakePicture, snapshot is in progress:" + mSnapshotInProgress 
                    + ", or Paused:" + mModulePaused + ", so just return.");
            return false;
        }
        return true;
    }
    
    protected void playCaptureTone()
    {
		// A timed shot plays the alarm-type sound once and clears the flag, so the following shot
		// plays the normal sound.
		if (!mIsTimingShot)
        {
            CameraSound.getInstance(mActivity).play(0, 0);
        }
        else
        {	
            mIsTimingShot = false;
            CameraSound.getInstanceAlarmType(mActivity).play(0, 0);
        }
    }
    
    protected void setIsRecording(int isRecording)
    {
        LogExt.v(TAG, "setIsRecording, isRecording:" + isRecording);
        mIsRecording = isRecording;
    }
    
    /**
     * Returns -1 when no listener is set, otherwise whatever the listener returns. The leading
     * MODULE_ID_MODULEVIEW is passed on every module event.
     */
    protected int sendEventToControler(int eventID, int errno)
    {
        if(null == mControlerHandleListener)
        {
            return -1;
        }

        return mControlerHandleListener.sendControlerCallBack(
                ControlerListener.MODULE_ID_MODULEVIEW, eventID, errno);
    }

	protected void sendEventToControler(int eventID, int errno, Object obj)
    {
        if(null != mControlerHandleListener)
        {
            mControlerHandleListener.sendControlerCallBack(
                    ControlerListener.MODULE_ID_MODULEVIEW, eventID, errno, obj);
        }

    }
    
    protected boolean sendPictureToControler(byte[] data, int width, int height, Location location,
            int format, int purpose)
    {
        if (null != mModuleDataCallBack)
        {
            return mModuleDataCallBack.sendPictureToControler(data, width, height, location, format, purpose);
        }
        return false;
    }
    
    protected boolean sendVideoToControler(String path, ContentValues values)
    {
        // A null path returns false without calling the callback.
        if (null != mModuleDataCallBack && null != path)
        {
            return mModuleDataCallBack.sendVideoToControler(path, values);
        }
        return false;
    }

    /**
     * Handles preview frames as picture type 2. It uses the preview size rather than the picture
     * size, no location and format 1, and it drops the frame when no size is known.
     */
    protected final class PreviewPictureCallback implements Camera.PreviewCallback
    {
        @Override
        public void onPreviewFrame(byte[] frame, Camera camera)
        {
            LogExt.v(TAG, "PreviewPictureCallback");
            int purpose = processPicture(ModuleListener.PIC_CALLBACK_TYPE_PREVIEW, frame);
            if (0 != purpose) {
                Camera.Size pictureSize = null; 
                if (null != mCameraParameter)
                {
                    pictureSize = mCameraParameter.getPreviewSizeParameter();
                }
                if (pictureSize == null)
                {
                    return;
                }
                sendPictureToControler(frame, pictureSize.width, pictureSize.height, null,
                        FileSaver.PICTURE_DATA_FORMAT_YUV,
                        purpose);
            }
        }
    }

    /**
     * Keeps the location read when the shot was requested, so a later position change does not
     * affect this picture.
     */
    private final class JpegPictureCallback implements Camera.PictureCallback
    {
        Location mLocation;

        public JpegPictureCallback(Location loc)
        {
            mLocation = loc;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            LogExt.v(TAG, "JpegPictureCallback");
            
            // When paused, it returns before sending event
            // MODULE_COMMAND_CAPTURE_STOP_SENSOR_CONFIG and before touching the flags;
            // pauseModuleBeforeSuper has already cleared mSnapshotInProgress.
            if(mModulePaused)
            {
                return;
            }

            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_STOP_SENSOR_CONFIG, mIsRecording);
            
            // Cleared before processPicture runs, so an override may start the next shot from
            // inside processPicture.
            mSnapshotInProgress = false;
            int purpose = processPicture(ModuleListener.PIC_CALLBACK_TYPE_JPEG, data);
            
            //因为PostViewPictureCallback在Jpeg前返回，所以去掉缩略图更新的标志
            if (!mThumbnaiUpdate && purpose != 0)
            {
                // For example, if processPicture returns 4 and the postview send failed or was
                // skipped, purpose becomes 5. If the postview send succeeded, it stays 4. A
                // purpose of 0 is never promoted.
                purpose |= ModuleListener.PIC_PURPOSE_TYPE_THUMBNAIL;
            }
            // Reset for every JPEG, so each shot starts with no thumbnail credit.
            mThumbnaiUpdate = false;            
            if (0 != purpose)
            {
                Camera.Size pictureSize = null;
                if (null != mCameraParameter)
                {
                    pictureSize = mCameraParameter.getPictureSizeParameter();
                }

                // Empty data or an unknown picture size drops the picture after event 3 has
                // already been sent and the in-progress flag cleared.
                if (null == data || data.length == 0 || pictureSize == null)
                {
                    return;
                }

                sendPictureToControler(data, pictureSize.width, pictureSize.height, 
                        mLocation, FileSaver.PICTURE_DATA_FORMAT_JPEG, purpose);
            }
            return;
        }
    }

    /**
     * On camera id 0 it always tries to send the postview as a thumbnail, with size 0x0, format 1
     * and purpose 1. The send result becomes mThumbnaiUpdate, so a failed send lets the JPEG path
     * add bit 1. On other ids the flag is still false from the previous JPEG, so nothing is sent.
     */
    private final class PostViewPictureCallback implements Camera.PictureCallback
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            LogExt.v(TAG, "PostViewPictureCallback");

            if(Id.getCameraId() == 0)
            {
                mThumbnaiUpdate = true;
            }
            
            if (mThumbnaiUpdate)  
            {
                mThumbnaiUpdate = sendPictureToControler(data, 0, 0, null, 
                        FileSaver.PICTURE_DATA_FORMAT_YUV,
                        ModuleListener.PIC_PURPOSE_TYPE_THUMBNAIL);
            }
            return;
        }
    }
}
