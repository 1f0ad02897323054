/*
 * Provides video recording on top of BaseVideoModuleView. It inflates a bottom panel with photo,
 * pause and stop buttons, starts and stops the recorder, and keeps the on-screen timer consistent
 * across pauses. Starting caps the output file size from free storage; on success it shows the
 * recording controls and starts the timer. Stopping hands the finished file to the controller.
 * Quality comes from the stored preference and is offset for time-lapse, falling back to 4 if the
 * recorder rejects it; the preview size then follows the resulting profile.
 */
package com.talletia.camera.moduleview;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.device.CameraFeatures;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.RecordTimeRotateLayout;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;

public class VideoModuleView extends BaseVideoModuleView {
    private static final String TAG = "CAM_VideoModuleView";

    /**
     * Created in initializeControls, hidden until showRecordingUI(true), and turned with the
     * device in setModuleOrientation.
     */
    private RotateImageView mPhotoButton;
    private RotateImageView mPauseButton;
    private RotateImageView mStopButton;
    private String mVideoQuality = null;
    /**
     * Uptime of the last successful recorder start, used only to ignore early stop taps. Unlike
     * mRecordingStartTime it is never shifted by pauses.
     */
    private long mRecordStartTime = 0;

    /**
     * @param activity
     * @param parent
     * @see ModuleView#initModuleView(CameraActivity, View)
     */
    @Override
    public void initModuleView(CameraActivity activity, View parent) {
        super.initModuleView(activity, parent);

        // Controls are built only when the base class produced a root view; otherwise the button
        // fields stay null.
        if (mModuleRootView != null) {
            initializeControls();
        }
    }

    /**
     * @param orientation
     * @param orientationCompensation
     * @see ModuleView#setModuleOrientation(int, int)
     */
    @Override
    public void setModuleOrientation(int orientation, int orientationCompensation) {
        super.setModuleOrientation(orientation, orientationCompensation);
        Rotatable rotatableList[] = new Rotatable[] {
                mPhotoButton,
                mPauseButton,
                mStopButton
        };
        for (Rotatable r : rotatableList) {
            if (r != null) {
                r.setOrientation(orientationCompensation, true);
            }
        }
    }

    /**
     * @return Is update module parameters
     * @see ModuleView#updateModuleParameters()
     */
    @Override
    public boolean updateModuleParameters() {
        // Record parameters, including quality, are reapplied on every parameter update, and the
        // method always reports true.
        super.updateModuleParameters();
        setRecordParameter();
        return true;
    }

    /**
     * @param callbackType
     * @param pictureData
     * @return Picture data state
     * @see ModuleView#processPicture(int, byte[])
     */
    @Override
    protected int processPicture(int callbackType, byte[] pictureData) {
        LogExt.v(TAG, "processPicture, callbackType:" + callbackType);
        // Every callback type maps to picture state 3.
        int pictureState = 3;
        return pictureState;
    }

    /********************************
    *********** Camera UI ***********
    ********************************/

    private void initializeControls() {
        LogExt.i(TAG, "initializeControls");
        if (mModuleRootView == null) {
            LogExt.i(TAG, "initializeControls failed");
            return;
        }

        LayoutInflater inflater = mActivity.getLayoutInflater();
        // The layout is attached directly into the root view, so the findViewById lookups below
        // resolve its children.
        inflater.inflate(R.layout.c_video_module_view,
                (ViewGroup) mModuleRootView, true);
        View v = mModuleRootView.findViewById(R.id.c_video_view_bottom);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
        // The panel height comes from UiUtil.getBottomPanel and replaces the height set in the
        // layout.
        lp.height = UiUtil.getBottomPanel();
        v.setLayoutParams(lp);

        mRecordingTimeView = (TextView) mModuleRootView
                .findViewById(R.id.recording_time);
        mRecordingTimeRect = (RecordTimeRotateLayout) mModuleRootView
                .findViewById(R.id.recording_time_rect);

        mPhotoButton = (RotateImageView) mModuleRootView
                .findViewById(R.id.rotate_photo_btn);
        mPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoButtonClicked(v);
            }
        });

        mPauseButton = (RotateImageView) mModuleRootView
                .findViewById(R.id.rotate_recording_pause);
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPauseButtonClicked(v);
            }
        });

        mStopButton = (RotateImageView) mModuleRootView
                .findViewById(R.id.rotate_recording_stop);
        mStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopButtonClicked(v);
            }
        });
    }

    private void onPhotoButtonClicked(View v) {
        LogExt.i(TAG, "onPhotoButtonClicked");
        takeModulePicture(false);
    }

    private void onPauseButtonClicked(View v) {
        LogExt.i(TAG, "onPauseButtonClicked");
        // Ignored when there is no recorder or the device lacks pause and resume support.
        if (mVideoRecoder == null ||
                !CameraFeatures.isSupportPauseAndResumeRecording()) {
            LogExt.i(TAG, "onPauseButtonClicked param err");
            return;
        }

        // State 1: recording is paused
        if (mVideoRecoder.getVideoRecorderState() == 1) {
            LogExt.i(TAG, "onPauseButtonClicked(): resume.");
            mPauseButton.setImageResource(R.drawable.ic_btm_shutter_pause);
            mVideoRecoder.resumeVideoRecorder();
            long currentTime = SystemClock.uptimeMillis();
            // Example: recording starts at uptime 10000, pauses at 15000 and resumes at 18000. The
            // paused span is 3000, so mRecordingStartTime becomes 13000 and the elapsed time at
            // 18000 reads 5000 ms, excluding the pause.
            long recordingStopedDuration = currentTime - mRecordingStopTime;
            mRecordingStartTime += recordingStopedDuration;
            sendUpdateRecordTime();

            LogExt.i(TAG, "onPauseButtonClicked(), recording resume time: " + currentTime + ", stop duration: " + recordingStopedDuration);
        } else {
            LogExt.i(TAG, "onPauseButtonClicked(): pause.");
            mVideoRecoder.pauseVideoRecorder();
            // Stored so the resume branch can measure how long recording was paused.
            mRecordingStopTime = SystemClock.uptimeMillis();
            sendUpdateRecordTime();
            mPauseButton.setImageResource(R.drawable.ic_btm_shutter_continue);
        }
    }

    private void onStopButtonClicked(View v) {
        LogExt.i(TAG, "onStopButtonClicked");
        // State 0 counts as not recording, so a tap then does nothing.
        if (mVideoRecoder.getVideoRecorderState() != 0) {
            long curTime;

            curTime = SystemClock.uptimeMillis();
            LogExt.i(TAG, "curTime:" + curTime + ",mRecordStartTime:"
                    + mRecordStartTime + ",duration:"
                    + (curTime - mRecordStartTime));

            // Ignore stop requests within 500 ms of the recording start
            if (curTime >= mRecordStartTime + 500) {
                stopVideoRecording();
            }
        }
    }

    /********************************
    *********** VideoRecord **********
    ********************************/

    @Override
    protected void startVideoRecording() {
        LogExt.i(TAG, "startVideoRecording");

        // Cleared before the attempt so a failed start leaves no earlier timestamp behind.
        mRecordStartTime = 0;
        setIsRecording(1);
        // The recording flag and controller event come before the recorder starts; a failed start
        // undoes both below with event MODULE_STATUS_RECORD_FAILED and setIsRecording(0).
        sendEventToControler(ModuleListener.MODULE_STATUS_RECORD_STARTED, 0);

        startVideoRecordBefore();

        // Keep 50 MB of storage free
        long remainFileSize = mActivity.getStorageSpace() - 52428800L;
        // With 200 MB free, 150 MB remains and becomes the limit. Below 50 MB (negative included),
        // the remainder is compared with the space needed for MIN_VIDEO_DURATION and raised by it
        // when smaller; for example, 10 MB with a 30 MB minimum gives a 40 MB limit.
        if (remainFileSize < 52428800L) {
            long usespace = calculateVideoUseSpace(MIN_VIDEO_DURATION);
            if (remainFileSize < usespace) {
                LogExt.e(TAG, "cur video quality, remain space:" + remainFileSize + ",min use space:" + usespace);
                remainFileSize += usespace;
            }
            LogExt.e(TAG, "cur video quality, real use space:" + remainFileSize);
        }

        // setMaxFileSize is called only for a positive limit.
        if (remainFileSize > 0) {
            mVideoRecoder.setMaxFileSize(remainFileSize);
        }

        boolean startOK = mVideoRecoder.startVideoRecorder();
        if (!startOK) {
            LogExt.e(TAG, "start recorder failed");
            sendEventToControler(ModuleListener.MODULE_STATUS_RECORD_FAILED, 0);
            stopVideoRecordAfter();
            setIsRecording(0);
        } else {
            startVideoRecordAfter();

            // mRecordingStartTime drives the displayed time and is shifted on resume.
            // mRecordStartTime is taken after the UI update and serves only the stop debounce.
            mRecordingStartTime = SystemClock.uptimeMillis();
            showRecordingUI(true);
            updateRecordingTime();
            mRecordStartTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    protected void stopVideoRecording() {
        LogExt.i(TAG, "stopVideoRecording");
        boolean stopSuccess = mVideoRecoder.stopVideoRecorder();

        // Cleanup and hiding the controls happen whether or not the stop succeeded; only a
        // successful stop passes the file to the controller, otherwise event
        // MODULE_STATUS_RECORD_FAILED is sent.
        stopVideoRecordAfter();
        showRecordingUI(false);
        sendEventToControler(ModuleListener.MODULE_STATUS_RECORD_STOPED, 0);

        if (stopSuccess) {
            sendVideoToControler(mVideoRecoder.getVideoFileName(), mVideoRecoder.getContentValues());
        } else {
            LogExt.e(TAG, "stop recorder failed");
            sendEventToControler(ModuleListener.MODULE_STATUS_RECORD_FAILED, 0);
        }
        setIsRecording(0);
    }

    /******************************************************************************
    ************************* Some setting common control *************************
    ******************************************************************************/

    @Override
    protected void setRecordParameter() {
        super.setRecordParameter();
        setVideoQualityParameter();
    }

    private void setVideoQualityParameter() {
        // Set video quality.
        mVideoQuality = SettingProvider
                .getListPreferenceValue("pref_video_quality_key");
        if (mVideoRecoder != null) {
            // Quality 4 is used when the preference has no value.
            int videoQuality = 4;

            if (mVideoQuality != null) {
                videoQuality = Integer.valueOf(mVideoQuality);
            }
            if (mCaptureTimeLapse) {
                // Time-lapse qualities are the normal value plus 1000; preference 5 becomes 1005.
                videoQuality += 1000;
            }

            try {
                mVideoRecoder.setQuality(videoQuality);
            } catch (IllegalArgumentException iae) {
                videoQuality = 4;
                mVideoRecoder.setQuality(videoQuality);
            } catch (RuntimeException e) {
                videoQuality = 4;
                mVideoRecoder.setQuality(videoQuality);
            }

            mProfile = mVideoRecoder.getProfile();
            if (mProfile != null) {
                // The desired preview size is requested from the profile's video frame width and
                // height.
                getDesiredPreviewSize(mProfile.videoFrameWidth,
                        mProfile.videoFrameHeight);
                LogExt.e(TAG, "setVideoQualityParameter,mProfile.videoFrameWidth:"
                        + mProfile.videoFrameWidth + ",mProfile.videoFrameHeight:"
                        + mProfile.videoFrameHeight + ",quality:" +videoQuality);
            }
        }
    }

    private void showRecordingUI(boolean recording) {
        LogExt.i(TAG, "showRecordingUI isRecording= " + recording);
        if (recording) {
            mPhotoButton.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.VISIBLE);
            // Pause is hidden in time-lapse or without pause support; otherwise it is shown, since
            // pauseInvisable is always true.
            if (mCaptureTimeLapse || !CameraFeatures.isSupportPauseAndResumeRecording()) {
                mPauseButton.setVisibility(View.GONE);
            } else {
                boolean pauseInvisable = true;
                if (pauseInvisable) {
                    mPauseButton.setVisibility(View.VISIBLE);
                } else {
                    mPauseButton.setVisibility(View.GONE);
                }
            }
            // Cleared so no text from the previous recording shows before the first time update.
            mRecordingTimeView.setText("");
            mRecordingTimeView.setVisibility(View.VISIBLE);
        } else {
            mPhotoButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            // Resets the icon so a recording stopped while paused does not leave the continue
            // image for the next one.
            mPauseButton.setImageResource(R.drawable.ic_btm_shutter_pause);
            mPauseButton.setVisibility(View.GONE);
            mRecordingTimeView.setVisibility(View.GONE);
        }
    }

}
