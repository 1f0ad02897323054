/*
 * Base module view for video recording: it connects a VideoRecorder to the camera, changes camera
 * parameters around a recording and keeps an on-screen recording time up to date. initModuleView
 * registers this view as the recorder's listener, and setRecordParameter pushes the device,
 * location, time-lapse and sound settings into the recorder. startVideoRecordBefore saves the
 * current preview, picture and video sizes into the mOld fields, and stopVideoRecordAfter restores
 * from them, so the restore depends on the save having run first. The time display refreshes
 * itself through a handler message that reschedules itself only while the recorder reports the
 * recording state.
 */
package com.talletia.camera.moduleview;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.TextView;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.adapter.CPUInfoCheck;
import com.talletia.camera.device.CameraHolder;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.RecordTimeRotateLayout;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.ApiHelper;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.Id;

import java.util.Iterator;
import java.util.List;

public class BaseVideoModuleView extends ModuleView implements VideoRecorder.VideoRecorderListener {
    private static final String TAG = "CAM_BaseVideoModuleView";

    private static final int UPDATE_RECORD_TIME = 1;
    /**
     * Created with the object, so it is never null after construction; initModuleView must still
     * run before recording so the recorder gets the activity and this listener.
     */
    protected VideoRecorder mVideoRecoder = new VideoRecorder();

    protected TextView mRecordingTimeView = null;
    protected RecordTimeRotateLayout mRecordingTimeRect = null;

    /**
     * updateRecordingTime subtracts this from SystemClock.uptimeMillis, so it must be set from
     * that same clock.
     */
    protected long mRecordingStartTime = 0;
    protected long mRecordingStopTime = 0;
    protected int mMaxVideoDurationInMs = 0;
    protected boolean mRecordingTimeCountsDown = false;

    /**
     * Filled by getDesiredPreviewSize and compared with the live preview size to decide whether
     * recording needs a preview-size switch.
     */
    protected int mDesiredPreviewWidth = 0;
    protected int mDesiredPreviewHeight = 0;

    protected CamcorderProfile mProfile = null;

    protected Camera.Size mOldPreviewSize = null;
    protected Camera.Size mOldPictureSize = null;

    /**
     * Zero means no video size was parsed; stopVideoRecordAfter then restores the video size from
     * the saved preview size instead.
     */
    protected int mOldVideoSizeWidth = 0;
    protected int mOldVideoSizeHeight = 0;

    protected int MIN_VIDEO_DURATION = 1;

    protected boolean mCaptureTimeLapse = false;
    /**
     * Zero means time lapse is off; when time lapse is on it is also the refresh interval for the
     * time display.
     */
    protected int mTimeBetweenTimeLapseFrameCaptureMs = 0;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this view, and updateRecordingTime runs there.
     */
    private final Handler mHandler = new MainHandler();

    @Override
    public void initModuleView(CameraActivity activity, View moduleRootView) {
        super.initModuleView(activity, moduleRootView);
        mVideoRecoder.init(mActivity);
        mVideoRecoder.setVideoRecorderListener(this);
    }

    @Override
    public void deinitModuleView(boolean quit) {
        // Stops an active recording before the base class tears down shared state.
        LogExt.i(TAG, "deinitModuleView");
        // state 0: recorder is stopped
        if (mVideoRecoder.getVideoRecorderState() != 0) {
            stopVideoRecording();
        }

        super.deinitModuleView(quit);
    }

    @Override
    public boolean processStopVideoRecording() {
        LogExt.i(TAG, "processStopVideoRecording ");
        stopVideoRecording();
        return false;
    }

    @Override
    public void shutterModuleButtonFocus(boolean isFocus) {
    }

    @Override
    public void shutterModuleButtonClick(int id) {
        LogExt.i(TAG, "shutterModuleButtonClick");

        if (mVideoRecoder == null) {
            LogExt.e(TAG, "shutterModuleButtonClick return for mVideoRecoder is null");
            return;
        }

        int iRet;

        // Recording is refused while another owner, such as a voice call, holds audio focus; the
        // dialog explains this to the user.
        iRet = mActivity.getAudioManager().requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
        if (iRet != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            showRecordAlertDialog();
        } else {
            // Only a stopped recorder is started, so repeated clicks during recording are ignored
            // here.
            if (mVideoRecoder.getVideoRecorderState() == 0) {
                startVideoRecording();
            }
        }
    }

    @Override
    public void setModuleOrientation(int orientation, int animationDegree) {
        super.setModuleOrientation(orientation, animationDegree);

        if (mRecordingTimeRect != null) {
            mRecordingTimeRect.setOrientation(orientation, /* animation */true);
        }
    }

    @Override
    public void pauseModuleBeforeSuper() {
        LogExt.i(TAG, "pauseModuleBeforeSuper");
        // Any running recording is stopped after the base pause work so the recorder never
        // outlives the paused module.
        super.pauseModuleBeforeSuper();

        if (mVideoRecoder.getVideoRecorderState() != 0) {
            stopVideoRecording();
        }
    }

    @Override
    public boolean pressModuleKeyDown(int keyCode) {
        boolean bRet = false;

        // While recording, Back stops the recording and is reported as consumed instead of being
        // passed to the base class.
        if (mVideoRecoder.getVideoRecorderState() != 0
                && keyCode == KeyEvent.KEYCODE_BACK) {
            stopVideoRecording();
            bRet = true;
        } else {
            bRet = super.pressModuleKeyDown(keyCode);
        }

        return bRet;
    }

    @Override
    protected int processPicture(int callbackType, byte[] data) {
        LogExt.v(TAG, "processPicture, callbackType:" + callbackType);
        return 3;
    }

    protected void setRecordParameter() {
        LogExt.v(TAG, "setRecordParameter");

        if (mVideoRecoder != null) {
            mVideoRecoder.setCameraDevice(mCameraDevice);
            mVideoRecoder.setLocationManager(mLocationManager);

            updateTimeLapseParameter();

            updateVideoSoundParameter(true);
        }
    }

    protected void startVideoRecording() {
        LogExt.v(TAG, "startVideoRecording");
    }

    protected void stopVideoRecording() {
        LogExt.v(TAG, "stopVideoRecording");
    }

    protected void startVideoRecordBefore() {
        // Prepares camera parameters for recording: saves the current sizes, switches to the
        // desired preview size and the profile's frame size, adjusts flash and the recording hint,
        // then applies everything in one call.
        LogExt.v(TAG, "startVideoRecordBefore start");

        boolean bSetPreviewSize = false;
        int iRet = 0;

        // Without parameters or a profile, nothing is saved or changed.
        if (mCameraParameter == null || mProfile == null) {
            return;
        }

        int orientationPass = getVideoRotation();

        mVideoRecoder.setOrientationHint(orientationPass);

        mOldPreviewSize = mCameraParameter.getPreviewSizeParameter();

        if (mOldPreviewSize != null) {
            LogExt.v(TAG, "Preview size.width*size.height:" + mOldPreviewSize.width + "*"
                    + mOldPreviewSize.height);
        }

        mOldPictureSize = mCameraParameter.getPictureSizeParameter();

        if (mOldPictureSize != null) {
            LogExt.v(TAG, "Picture size.width*size.height:" + mOldPictureSize.width + "*"
                    + mOldPictureSize.height);
        }

        // The video size string is split at the first 'x', for example "1280x720" gives 1280 and
        // 720; a non-numeric part makes Integer.parseInt throw NumberFormatException.
        String strVdeoSize = mCameraParameter.getVideoSizeParameter();

        if (strVdeoSize != null) {
            int xIndex = strVdeoSize.indexOf('x');

            if (xIndex != -1) {
                mOldVideoSizeWidth = Integer.parseInt(strVdeoSize.substring(0, xIndex));
                mOldVideoSizeHeight = Integer.parseInt(strVdeoSize.substring(xIndex + 1));
            }
        }

        LogExt.v(TAG, "mDesiredPreviewWidth*mDesiredPreviewWidth:" + mDesiredPreviewWidth + "*"
                + mDesiredPreviewHeight);

        // The preview size is only changed, and the controller events sent around it, when the
        // current preview differs from the desired one.
        if (mOldPreviewSize != null) {
            if (mOldPreviewSize.width != mDesiredPreviewWidth
                    || mOldPreviewSize.height != mDesiredPreviewHeight) {
                bSetPreviewSize = true;

                sendEventToControler(ModuleListener.MODULE_COMMAND_STOP_PREVIEW, 0);
            }
        }

        mCameraParameter.setRecordingHintParameter(true);

        mCameraParameter.setPictureSizeParameter(mProfile.videoFrameWidth,
                mProfile.videoFrameHeight);

        LogExt.v(TAG, "change PictureSize:" + mProfile.videoFrameWidth + "*"
                + mProfile.videoFrameHeight);

        if (bSetPreviewSize) {
            mCameraParameter.setPreviewSizeParameter(mDesiredPreviewWidth, mDesiredPreviewHeight);

            LogExt.v(TAG, "change PreviewSize:" + mDesiredPreviewWidth + "*"
                    + mDesiredPreviewHeight);
        }

        int videoFrameWidth;
        int videoFrameHeight;

        // Keep the previous video size when it is smaller than the profile's frame size
        if (mOldVideoSizeWidth > 0 && mOldVideoSizeHeight > 0
                && (mOldVideoSizeWidth < mProfile.videoFrameWidth
                        || mOldVideoSizeHeight < mProfile.videoFrameHeight)) {
            // For example, a saved 1280x720 with a 1920x1080 profile keeps 1280x720, while a saved
            // 1920x1080 with the same profile uses the profile size.
            videoFrameWidth = mOldVideoSizeWidth;
            videoFrameHeight = mOldVideoSizeHeight;
        } else {
            videoFrameWidth = mProfile.videoFrameWidth;
            videoFrameHeight = mProfile.videoFrameHeight;
        }

        mCameraParameter.setVideoSizeParameter(videoFrameWidth, videoFrameHeight);

        if (!AdapterSingleton.getInstance().isSupportFlashAutoModeWhenRecording()) {
            setFlashState(true);
        }

        // The preview size, picture size, video size, recording hint and flash changes staged
        // above take effect here together.
        mCameraParameter.doSetCameraParameters();

        if (bSetPreviewSize || iRet == 1) {
            sendEventToControler(ModuleListener.MODULE_COMMAND_START_PREVIEW, 1);
        }

        LogExt.v(TAG, "startVideoRecordBefore end");
    }

    /**
     * On start, a preference of "on" becomes torch so the light stays lit during video, and any
     * other value becomes off when flash auto is unsupported while recording; on stop, the stored
     * preference is written back unchanged.
     */
    protected void setFlashState(boolean bStartRecord) {
        String flash = SettingProvider
                .getListPreferenceValue("pref_camera_flashmode_key");
        if (flash == null || mCameraParameter == null) {
            return;
        }

        if (bStartRecord) {
            if ("on".equals(flash)) {
                mCameraParameter.setFlashModeParameter(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (!AdapterSingleton.getInstance().isSupportFlashAutoModeWhenRecording()) {
                mCameraParameter.setFlashModeParameter(Camera.Parameters.FLASH_MODE_OFF);
            }
        } else {
            mCameraParameter.setFlashModeParameter(flash);
        }
    }

    protected void startVideoRecordAfter() {
        // Re-reads the camera parameters so later reads reflect what the device accepted for
        // recording.
        if (mCameraParameter != null) {
            mCameraParameter.getCameraParameters();
        }

        sendEventToControler(103, 0);
    }

    protected void stopVideoRecordAfter() {
        // Reverses startVideoRecordBefore: restores the saved picture, preview and video sizes,
        // flash and recording hint, then applies them, bracketed by controller events.
        boolean bSetPreviewSize = false;
        LogExt.v(TAG, "stopVideoRecordAfter start");

        if (mCameraParameter != null) {
            if (mCameraParameter != null) {
                mCameraParameter.getCameraParameters();
            }

            // Uses the same comparison as startVideoRecordBefore, so the preview is restored only
            // when it was switched.
            if (mOldPreviewSize != null) {
                if (mOldPreviewSize.width != mDesiredPreviewWidth
                        || mOldPreviewSize.height != mDesiredPreviewHeight) {
                    bSetPreviewSize = true;
                }
            }

            sendEventToControler(ModuleListener.MODULE_COMMAND_STOP_PREVIEW, 0);

            if (mOldPictureSize != null) {
                mCameraParameter.setPictureSizeParameter(mOldPictureSize.width,
                        mOldPictureSize.height);

                LogExt.v(TAG, "restore to default PictureSize:" + mOldPictureSize.width + "*"
                        + mOldPictureSize.height);
            }

            if (bSetPreviewSize) {
                mCameraParameter.setPreviewSizeParameter(mOldPreviewSize.width,
                        mOldPreviewSize.height);

                LogExt.v(TAG, "restore to default PreviewSize:" + mOldPreviewSize.width + "*"
                        + mOldPreviewSize.height);
            }

            if (mOldVideoSizeWidth > 0 && mOldVideoSizeHeight > 0) {
                mCameraParameter.setVideoSizeParameter(mOldVideoSizeWidth, mOldVideoSizeHeight);
            } else {
                mCameraParameter.setVideoSizeParameter(mOldPreviewSize.width,
                        mOldPreviewSize.height);
            }

            // Flash is restored only when it was forced at start.
            if (!AdapterSingleton.getInstance().isSupportFlashAutoModeWhenRecording()) {
                setFlashState(false);
            }
            
            // For camera id 1 on those CPU hardware versions the recording hint stays on after
            // recording; otherwise it is cleared.
            if(Id.getCameraId() == 1 && ("8930".equals(CPUInfoCheck.mCPUHardwareVersion)||"MSM8930".equals(CPUInfoCheck.mCPUHardwareVersion))  ){
            	 mCameraParameter.setRecordingHintParameter(true);
            }
            else{
            	mCameraParameter.setRecordingHintParameter(false);
            }

            sendEventToControler(ModuleListener.MODULE_COMMAND_NONZSL_TO_ZSL, 0);

            mCameraParameter.doSetCameraParameters();

            sendEventToControler(ModuleListener.MODULE_COMMAND_START_PREVIEW, 0);

            // Clears the snapshot flag so photo capture is allowed again after recording.
            mSnapshotInProgress = false;

            LogExt.v(TAG, "stopVideoRecordAfter end");
        }
    }

    public void sendUpdateRecordTime() {
        // Only queues the message; the display is updated later on the handler's thread.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(UPDATE_RECORD_TIME);
        }
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_RECORD_TIME:
                    updateRecordingTime();
                    break;

                default:
                    LogExt.i(TAG, "Unhandled message: " + msg.what);
                    break;
            }
        }
    }

    public void updateRecordingTime() {
        // state 2: recorder is recording
        if (mVideoRecoder != null
                && mVideoRecoder.getVideoRecorderState() == 2) {
            long now = SystemClock.uptimeMillis();
            long delta = now - mRecordingStartTime;
            boolean bCountDown = false;
            long deltaAdjusted = delta;
            long targetNextUpdateDelay = 1000;

            if (bCountDown) {
                // Show time remaining.
                deltaAdjusted = Math.max(0, mMaxVideoDurationInMs - deltaAdjusted) + 999;
            }

            String text;

            if (!mCaptureTimeLapse) {
                text = Util.millisecondToTimeString(deltaAdjusted, false);
            } else {
                // in time lapse mode, text is the length of the resulting video
                text = Util.millisecondToTimeString(mVideoRecoder.getTimeLapseVideoLength(delta), true);

                targetNextUpdateDelay = mTimeBetweenTimeLapseFrameCaptureMs;
            }

            mRecordingTimeView.setText(text);

            // The text color is only set when the count-down mode changes, avoiding a resource
            // lookup on every tick.
            if (mRecordingTimeCountsDown != bCountDown) {
                mRecordingTimeCountsDown = bCountDown;
                int color = mActivity.getResources().getColor(
                        bCountDown ? R.color.recording_time_remaining_text
                                : R.color.recording_time_elapsed_text);
                mRecordingTimeView.setTextColor(color);
            }

            // Aligns the next tick to the interval boundary: with delta 2300 and a 1000 ms target
            // the next update comes after 700 ms, when 3 s have passed.
            long actualNextUpdateDelay = targetNextUpdateDelay - delta % targetNextUpdateDelay;
            mHandler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, actualNextUpdateDelay);
        } else {
            LogExt.e(TAG, "updateRecordingTime return for mVideoRecoder is null or not recording");
        }

    }

    /**
     * Time lapse is reset to off first and only enabled for camera id 0 on builds that support it,
     * with a non-zero interval from the preference.
     */
    public void updateTimeLapseParameter() {
        mCaptureTimeLapse = false;
        mTimeBetweenTimeLapseFrameCaptureMs = 0;

        if (Id.getCameraId() == 0 && ApiHelper.HAS_TIME_LAPSE_RECORDING) {
            String value = SettingProvider.getListPreferenceValue(
                    "pref_video_timelapse_key");

            if (value != null) {
                // A non-numeric preference makes Integer.parseInt throw NumberFormatException.
                mTimeBetweenTimeLapseFrameCaptureMs = Integer.parseInt(value);
            }

            mCaptureTimeLapse = mTimeBetweenTimeLapseFrameCaptureMs != 0;
        }

        // Always pushed to the recorder, so a zero interval also turns time lapse off there.
        mVideoRecoder.setTimeBetweenTimeLapseFrameCaptureMs(mTimeBetweenTimeLapseFrameCaptureMs);
        LogExt.e(TAG, "updatePrefrence updateTimeLapseParameter = " + mCaptureTimeLapse);
    }

    public void updateVideoSoundParameter(Boolean bSharedPreference) {
        String strValue = SettingProvider
                .getListPreferenceValue("pref_video_rectype_key");

        if (strValue != null) {
            // Time-lapse recording on camera id 0 is always given the "mute" record type, whatever
            // the preference says.
            if (mCaptureTimeLapse && Id.getCameraId() == 0
                    && ApiHelper.HAS_TIME_LAPSE_RECORDING) {
                strValue = "mute";
            }

            LogExt.e(TAG, "updatePrefrence updateVideoSoundParameter = " + strValue);

            mVideoRecoder.setRecType(strValue);
        }
    }
    
    /**
     * Picks the preview size used during recording; where supported-video-size queries exist and
     * return sizes, it keeps preview sizes whose area does not exceed the preferred video preview
     * size and picks the best match for the Width/Height aspect ratio, otherwise it uses Width and
     * Height as given.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getDesiredPreviewSize( int Width, int Height) {
			LogExt.e(TAG, "getDesiredPreviewSize in");
		
			if (ApiHelper.HAS_GET_SUPPORTED_VIDEO_SIZE) {
				if (this.mCameraParameter != null && this.mCameraParameter.getSupportedVideoSizesParameter()!= null ) {
					// Sizes are removed from this list in place through its iterator, so it must
					// support removal.
					List<Camera.Size> sizes = mCameraParameter.getSupportedPreviewSizesParameter();
					Camera.Size preferred = mCameraParameter.getPreferredPreviewSizeForVideoParameter();
					int product = preferred.width * preferred.height;

					// Drop preview sizes larger than the preferred preview size for video
					for (Iterator<Camera.Size> it = sizes.iterator(); it.hasNext();) {
						Camera.Size size = it.next();
						if ((size.width * size.height) > product) {
							it.remove();
						}
					}

					Camera.Size optimalSize = Util.getOptimalPreviewSize(mActivity, sizes,
							(double) Width / Height);

					mDesiredPreviewWidth = optimalSize.width;
					mDesiredPreviewHeight = optimalSize.height;
				} else {
					mDesiredPreviewWidth = Width;
					mDesiredPreviewHeight = Height;
				}
			} else { //lower than ICS
				mDesiredPreviewWidth = Width;
				mDesiredPreviewHeight = Height;
			}

			LogExt.v(TAG, "mDesiredPreviewWidth=" + mDesiredPreviewWidth
					+ ". mDesiredPreviewHeight=" + mDesiredPreviewHeight);

			LogExt.e(TAG, "getDesiredPreviewSize out");
	}

	public int getVideoRotation()
	{
		int orientationPass = 0;

		if (mOrientation != OrientationEventListener.ORIENTATION_UNKNOWN)
		{
			int cameraId = Id.getCameraId();
			if (cameraId >= 0)
			{
				android.hardware.Camera.CameraInfo info = CameraHolder
						.instance().getCameraInfo()[cameraId];

				// note: front camera is mirrored but back camera is not
				if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					// Front camera, sensor at 270 and device at 90: (270 - 90 + 360) % 360 = 180;
					// adding 360 keeps the result non-negative.
					orientationPass = (info.orientation - mOrientation + 360) % 360;
				} else
				{ // back-facing
					// Back camera, sensor at 90 and device at 90: (90 + 90) % 360 = 180.
					orientationPass = (info.orientation + mOrientation) % 360;
				}
			}
		}

		return orientationPass;
	}
    
    private void showRecordAlertDialog() {
        DialogManager.getInstance().showAlertDialog(mActivity, null, R.layout.c_rotate_dialog_alert,
                mActivity.getString(R.string.attention_title),
                mActivity.getString(R.string.record_disabled_during_call),
                mActivity.getString(android.R.string.ok), null, null, null);

        // The dialog is turned to the current UI orientation without animation.
        DialogManager.getInstance().setOrientation(mOrientation, false);
    }

    protected long calculateVideoUseSpace(int recordTime) {
        // Estimates recording size in bytes as a per-quality rate times recordTime seconds; no
        // quality preference gives 0, and a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        long calculateVideoUseSpace = 0;

        String cur_quality = SettingProvider
                .getListPreferenceValue(("pref_video_quality_key"));
        if (cur_quality == null) {
            return calculateVideoUseSpace;
        }

        // estimated bytes per second for each video quality setting
        switch (Integer.valueOf(cur_quality)) {
            case 2:
                calculateVideoUseSpace = 31457L * recordTime;

                break;

            case 4:
                calculateVideoUseSpace = 262144L * recordTime;

                break;

            case 5:
                // For example, 10 seconds at quality 5 gives 1572864 * 10 = 15728640 bytes; the
                // long literals keep the product from overflowing int.
                calculateVideoUseSpace = 1572864L * recordTime;

                break;

            case 6:
                calculateVideoUseSpace = 2097152L * recordTime;

                break;

            case 7:
                calculateVideoUseSpace = 104857L
                        * recordTime;

                break;

            case 10:
                calculateVideoUseSpace = 262144L
                        * recordTime;

                break;

            default:
                // Unlisted qualities use the largest rate, so the estimate errs high.
                calculateVideoUseSpace = 2097152L * recordTime;

                break;
        }

        return calculateVideoUseSpace;
    }
}
