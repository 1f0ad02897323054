/*
 * Runs the camera's video capture screen for a caller that wants a video clip back, from recording
 * through review to returning a result. The caller's intent sets the length limit, the size limit
 * and an optional output URI, and these are applied to the recorder each time parameters are
 * updated. One pair of buttons shows pause and stop while recording, then retake and OK
 * afterwards. The clip goes either to a caller-supplied file descriptor or to a recorder-chosen
 * path that is then added to the media store. Cancel or OK ends the activity with a result
 * carrying the stored URI.
 */
package com.talletia.camera.moduleview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.device.CameraFeatures;
import com.talletia.camera.device.CameraHolder;
import com.talletia.camera.ui.RecordTimeRotateLayout;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Thumbnail;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.Id;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Works with the recorder, profile, timing and flash state it inherits, and swaps button icons to
 * match the recorder state.
 */
public class AttachVideoModuleView extends BaseVideoModuleView {
    private static final String TAG = "CAM_AttachVideoModuleView";
    private RotateImageView mCancelButton;

    private RotateImageView mPauseAndRetakeButton;
    private RotateImageView mStopAndOkButton;

    private RotateImageView mVideoPlayButton;
    private ImageView mReviewImage;

    /**
     * Taken from the activity in initModuleView, so the media store and descriptor calls below
     * depend on that having run.
     */
    private ContentResolver mContentResolver = null;
    /**
     * The URI the current clip was written to: either the caller's output URI or the inserted
     * media store row. It is cleared when that row is deleted or the insert fails.
     */
    private Uri mCurVideoUri = null;
    /**
     * Set only by a successful media store insert and cleared when that row is deleted. It
     * outlives other clearing of mCurVideoUri and is the URI played back for a media store clip
     * and returned to the caller.
     */
    private Uri mOldVideoUri = null;

    /**
     * A field rather than a local, so a limit read once stays in force on later updates whose
     * intent has no extras; 0 means no limit is set.
     */
    private long mRequestedSizeLimit = 0;

    /**
     * Open only while the caller supplied an output URI. When it is non-null the recorder writes
     * into it, the clip is not added to the media store, and deleting it never removes the
     * caller's URI.
     */
    private ParcelFileDescriptor mVideoFileDescriptor = null;

    /**
     * Set when playback is launched, so that the next parameter update keeps mCurVideoUri instead
     * of clearing it.
     */
    private boolean hasPlayed = false;

    @Override
    public void initModuleView(CameraActivity activity, View moduleRootView) {
        // The base class must set up mModuleRootView and mActivity first, because
        // initializeControls inflates into that root.
        super.initModuleView(activity, moduleRootView);

        mContentResolver = activity.getContentResolver();

        sendEventToControler(ModuleListener.MODULE_COMMAND_CHANGE_PHOTO_BUTTON_PIC, R.drawable.ic_bg_video);

        initializeControls();
    }

    @Override
    public void setModuleOrientation(int orientation, int orientationCompensation) {
        // The null checks cover controls that were never created because initializeControls
        // returned early without a root view.
        super.setModuleOrientation(orientation, orientationCompensation);
        Rotatable[] views = {mPauseAndRetakeButton, mStopAndOkButton, mCancelButton, mVideoPlayButton};
        for (Rotatable view : views) {
            if (view != null) {
                view.setOrientation(orientationCompensation, true);
            }
        }

    }

    @Override
    public boolean updateModuleParameters() {
        super.updateModuleParameters();
        // Intent-driven limits and the output target are reapplied after the base settings, so
        // they win over anything the base class set.
        setRecordParameter();
        return true;
    }

    @Override
    public void pauseModuleBeforeSuper() {
        super.pauseModuleBeforeSuper();
        // Releases the caller's output descriptor when the module pauses; setVideoQualityParameter
        // reopens it on the next update.
        closeVideoFileDescriptor();
    }

    @Override
    public void showCurrentModuleViewWidget(boolean show) {

        // Only the cancel button follows this toggle; the recording and review controls are
        // managed by showRecordingUI.
        if (show) {
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    private void initializeControls() {
        LogExt.i(TAG, "initializeControls");
        if (mModuleRootView == null) {
            LogExt.i(TAG, "initializeControls failed");
            return;
        }
        // Inflates with attach set to true, so the controls become children of the module root and
        // can be found by id right away.
        mActivity.getLayoutInflater().inflate(
                R.layout.c_attach_video_module_view,
                (ViewGroup) mModuleRootView, true);

        View v = mModuleRootView.findViewById(
                R.id.c_attach_video_view_bottom);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Matches the bottom bar's height to the shared bottom panel size so the buttons line up
        // with the rest of the camera UI.
        lp.height = UiUtil.getBottomPanel();
        v.setLayoutParams(lp);


        // Get UI Element
        mRecordingTimeView = (TextView) mModuleRootView
                .findViewById(R.id.recording_time);
        mRecordingTimeRect = (RecordTimeRotateLayout) mModuleRootView
                .findViewById(R.id.recording_time_rect);

        mReviewImage = (ImageView) mModuleRootView
                .findViewById(R.id.review_image);


        mVideoPlayButton = (RotateImageView) mModuleRootView
                .findViewById(R.id.btn_play);
        mVideoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoPlayBtnClicked(v);
            }
        });


        mCancelButton = (RotateImageView) mModuleRootView
                .findViewById(R.id.attach_video_cancel);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClicked(v);
            }
        });
        mPauseAndRetakeButton = (RotateImageView) mModuleRootView.findViewById(R.id.attach_video_pause_retake);
        mPauseAndRetakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPauseAndRetakeBtnClicked(v);
            }
        });

        mStopAndOkButton = (RotateImageView) mModuleRootView.findViewById(R.id.attach_video_stop_ok);

        mStopAndOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopAndOkBtnClicked(v);
            }
        });
    }

    private void onCancelButtonClicked(View v) {
        LogExt.i(TAG, "onCancelButtonClicked");
        // A recording still in progress is stopped first, so the file is finalised before
        // deleteVideoFile removes it.
        if (mVideoRecoder.getVideoRecorderState() != 0) {
            stopVideoRecording();
        }
        mPauseAndRetakeButton.setVisibility(View.GONE);
        mPauseAndRetakeButton.setImageResource(R.drawable.ic_btm_shutter_pause);
        mStopAndOkButton.setVisibility(View.GONE);
        mStopAndOkButton.setImageResource(R.drawable.ic_btm_shutter_stop);
        mVideoPlayButton.setVisibility(View.GONE);
        mRecordingTimeView.setVisibility(View.GONE);
        mReviewImage.setVisibility(View.GONE);

        // The clip is deleted and the activity finishes with RESULT_CANCELED and an empty intent.
        deleteVideoFile();
        returnToCaller(false);
    }

    private void deleteVideoFile() {
        // Removes the file at the recorder's path if one is set; a failed delete is only logged.
        String curVideoFile = mVideoRecoder.getVideoFileName();
        if (curVideoFile != null) {
            File f = new File(curVideoFile);
            if (!f.delete()) {
                LogExt.e(TAG, "Could not delete " + curVideoFile);
            }
        }

        // Only a row this class inserted is removed. When the caller's descriptor is open,
        // mCurVideoUri is the caller's own URI and is left alone.
        if (mVideoFileDescriptor == null && mCurVideoUri != null) {
            mContentResolver.delete(mCurVideoUri, null, null);
            mCurVideoUri = null;
            mOldVideoUri = null;
        }
    }

    private void onPauseAndRetakeBtnClicked(View v) {
        LogExt.i(TAG, "onPauseAndRetakeBtnClicked");
        if (mVideoRecoder == null) {
            LogExt.i(TAG, "onPauseAndRetakeBtnClicked param err");

        } else if (mVideoRecoder.getVideoRecorderState() == 0) {
            onRetakeBtnClicked();
        } else {
            onPauseBtnClicked();
        }
    }

    private void onRetakeBtnClicked() {
        LogExt.i(TAG, "onRetakeBtnClicked");
        // Brings the controls back to their pre-recording look with pause and stop icons, so the
        // next recording starts from a clean state. The activity stays open.
        mPauseAndRetakeButton.setVisibility(View.GONE);
        mPauseAndRetakeButton.setImageResource(R.drawable.ic_btm_shutter_pause);
        mStopAndOkButton.setVisibility(View.GONE);
        mStopAndOkButton.setImageResource(R.drawable.ic_btm_shutter_stop);
        mVideoPlayButton.setVisibility(View.GONE);
        mRecordingTimeView.setVisibility(View.GONE);
        mReviewImage.setVisibility(View.GONE);

        deleteVideoFile();
    }

    private void onStopAndOkBtnClicked(View v) {
        LogExt.i(TAG, "onStopAndOkBtnClicked");
        // The shared button stops a recording in progress; in state 0 it instead accepts the
        // reviewed clip.
        if (mVideoRecoder.getVideoRecorderState() != 0) {
            LogExt.i(TAG, "onStopBtnClicked");
            stopVideoRecording();
        } else {
            LogExt.i(TAG, "onDoneBtnClicked");
            returnToCaller(true);
        }
    }

    private void returnToCaller(boolean valid) {
        Intent resultIntent = new Intent();
        int resultCode;
        if (valid) {
            resultCode = Activity.RESULT_OK;
            // mOldVideoUri is set only by addVideoToMediaStore, so when the clip went to the
            // caller's descriptor the OK result carries no data URI.
            if (mOldVideoUri != null) {
                resultIntent.setData(mOldVideoUri);
            }

        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        mActivity.setResult(resultCode, resultIntent);
        mActivity.finish();
    }

    private void onVideoPlayBtnClicked(View v) {
        LogExt.i(TAG, "onVideoPlayBtnClicked");
        // Set before launching the player, because leaving for the player can lead to a parameter
        // update that would otherwise clear mCurVideoUri.
        hasPlayed = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is derived from the current profile's file format, so mProfile must have
        // been set by setVideoQualityParameter.
        Uri videoUri = (mVideoFileDescriptor != null) ? mCurVideoUri : mOldVideoUri;
        intent.setDataAndType(videoUri, Util.convertOutputFormatToMimeType(mProfile.fileFormat));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogExt.e(TAG, "Couldn't view video " + videoUri, ex);
        }
    }

    private void onPauseBtnClicked() {
        // Does nothing on devices without pause and resume support, even if the button is visible.
        if (!CameraFeatures.isSupportPauseAndResumeRecording()) {
            LogExt.i(TAG, "onPauseBtnClicked param err");
            return;
        }
        if (mVideoRecoder.getVideoRecorderState() == 1) {
            LogExt.i(TAG, "onPauseAndRetakeBtnClicked(): resume.");
            mPauseAndRetakeButton.setImageResource(R.drawable.ic_btm_shutter_pause);
            mVideoRecoder.resumeVideoRecorder();
            long currentTime = SystemClock.uptimeMillis();
            // Shifts the start time forward by the paused span so the elapsed display leaves out
            // the pause. Example: started at 10000, paused at 15000, resumed at 18000; the start
            // becomes 13000, so at 18000 the display shows 5000 ms.
            long recordingStopedDuration = currentTime - mRecordingStopTime;
            mRecordingStartTime += recordingStopedDuration;
            sendUpdateRecordTime();
            LogExt.i(TAG, "onPauseAndRetakeBtnClicked(), recording resume time: " + currentTime + ", stop duration: " + recordingStopedDuration);
        } else {
            LogExt.i(TAG, "onPauseAndRetakeBtnClicked(): pause.");
            mVideoRecoder.pauseVideoRecorder();
            // Records when the pause began so the resume branch can measure how long it lasted.
            mRecordingStopTime = SystemClock.uptimeMillis();
            sendUpdateRecordTime();
            mPauseAndRetakeButton.setImageResource(R.drawable.ic_btm_shutter_continue);
        }
    }

    @Override
    protected void startVideoRecording() {
        LogExt.i(TAG, "startVideoRecording");
        // Marks recording before the recorder starts; the controller is notified right after.
        setIsRecording(1);

        sendEventToControler(ModuleListener.MODULE_STATUS_RECORD_STARTED, 0);

        int videoRotation = getVideoRotation();
        // The rotation hint must be set before startVideoRecorder so the output file carries the
        // correct orientation.
        mVideoRecoder.setOrientationHint(videoRotation);
        // The recorder drops the caller's descriptor at each stop, so a retake is handed it again.
        mVideoRecoder.setVideoFileDescriptor(mVideoFileDescriptor);

        // On devices without auto flash support during recording, the flash is switched on and
        // parameters are pushed to the camera before recording starts.
        if (!AdapterSingleton.getInstance().isSupportFlashAutoModeWhenRecording()) {
            setFlashState(true);
            mCameraParameter.doSetCameraParameters();
        }

        boolean startOK = mVideoRecoder.startVideoRecorder();

        if (!startOK) {
            LogExt.e(TAG, "start recorder failed");
            sendEventToControler(ModuleListener.MODULE_STATUS_RECORD_FAILED, 0);
        } else {
            startVideoRecordAfter();
            // The start time is taken only after a successful start, so time spent in
            // startVideoRecordAfter is not counted in the elapsed display.
            mRecordingStartTime = SystemClock.uptimeMillis();
            showRecordingUI(true);
            updateRecordingTime();
        }
    }

    @Override
    protected void stopVideoRecording() {
        LogExt.i(TAG, "stopVideoRecording");
        boolean stopSuccess = mVideoRecoder.stopVideoRecorder();
        // The flash is restored under the same condition used to switch it on in
        // startVideoRecording.
        if (!AdapterSingleton.getInstance().isSupportFlashAutoModeWhenRecording()) {
            setFlashState(false);
            mCameraParameter.doSetCameraParameters();
        }
        sendEventToControler(ModuleListener.MODULE_STATUS_RECORD_STOPED, 0);

        // A clip is registered with the media store only if the recorder stopped cleanly;
        // otherwise the failure event is sent instead.
        if (stopSuccess) {
        addVideoToMediaStore();
        } else {
            LogExt.e(TAG, "stopVideoRecording failed");
            sendEventToControler(ModuleListener.MODULE_STATUS_RECORD_FAILED, 0);
        }

        setIsRecording(0);

        showRecordingUI(false);
       
        // Builds a review frame scaled to the root view's width. It reads from the caller's
        // descriptor when open, otherwise from the recorder's file path.
        if (stopSuccess && mModuleRootView != null) {
            int iWidth = mModuleRootView.getWidth();
            Bitmap videoFrame = null;
            if (mVideoFileDescriptor != null) {
                videoFrame = Thumbnail.createVideoThumbnailBitmap(
                        mVideoFileDescriptor.getFileDescriptor(), iWidth);
            } else {
                videoFrame = Thumbnail.createVideoThumbnailBitmap(mVideoRecoder.getVideoFileName(), iWidth);
            }
            if (null != videoFrame) {
                Camera.CameraInfo[] info = CameraHolder.instance().getCameraInfo();
                // For camera ids above 0, the frame is rotated by the negative orientation
                // compensation, and mirrored only if that camera faces the front.
                if (Id.getCameraId() > 0) {
                    boolean mirror = (info[Id.getCameraId()].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? true
                            : false;
                    videoFrame = Util.rotateAndMirror(videoFrame,
                            -mOrientationCompensation, mirror);
                }
                mReviewImage.setImageBitmap(videoFrame);
            }
        }
    }

    @Override
    protected void setRecordParameter() {
        super.setRecordParameter();

        setVideoQualityParameter();
    }

    private void setVideoQualityParameter() {
        // Reads the limits and output target from the launching intent each time, so repeated
        // updates reopen the caller's descriptor.
        int quality = Util.getIntentVideoQuality();
        Intent intent = mActivity.getIntent();
        if (intent.hasExtra(MediaStore.EXTRA_DURATION_LIMIT)) {
            // The extra is in seconds. For example, 15 becomes 15000 ms; with no extra the limit
            // is 30000 ms.
            int seconds = intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
            mMaxVideoDurationInMs = 1000 * seconds;
        } else {
            mMaxVideoDurationInMs = 30000;
        }
        mVideoRecoder.setMaxDuration(mMaxVideoDurationInMs);

        if (!hasPlayed) {
            mCurVideoUri = null;
        } else {
            hasPlayed = false;
        }

        // Any previous descriptor is closed before a new one is opened for the same URI, so only
        // one is held at a time.
        closeVideoFileDescriptor();
        Bundle myExtras = intent.getExtras();
        if (myExtras != null) {
            Uri saveUri = (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
            if (saveUri != null) {
                try {
                    // Opened read-write so the recorder can write into the caller's file. If the
                    // URI cannot be opened, the descriptor stays null and recording falls back to
                    // the recorder's own path.
                    mVideoFileDescriptor =
                            mContentResolver.openFileDescriptor(saveUri, "rw");
                    mCurVideoUri = saveUri;
                    mVideoRecoder.setVideoFileDescriptor(mVideoFileDescriptor);
                } catch (FileNotFoundException ex) {
                    // invalid uri
                    LogExt.e(TAG, ex.toString());
                }
            }
            // getLong returns 0 when the extra is absent, and a value of 0 leaves the recorder's
            // file size unlimited.
            mRequestedSizeLimit = myExtras.getLong(MediaStore.EXTRA_SIZE_LIMIT);
        }
        if (mRequestedSizeLimit > 0) {
            mVideoRecoder.setMaxFileSize(mRequestedSizeLimit);
        }

        if (mCaptureTimeLapse) {
            // For time lapse capture the quality code is offset by 1000 before being passed to the
            // recorder; for example, 5 becomes 1005.
            quality += 1000;
        }
        mVideoRecoder.setQuality(quality);

        // The profile is read back after setQuality and drives the preview size; a null profile
        // leaves the preview size unchanged.
        mProfile = mVideoRecoder.getProfile();
        if (mProfile != null) {
            getDesiredPreviewSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
        }
        LogExt.e(TAG, "updatePrefrence setVideoQualityParameter = " + quality);
    }

    private void closeVideoFileDescriptor() {
        if (mVideoFileDescriptor != null) {
            try {
                mVideoFileDescriptor.close();
            } catch (IOException e) {
                LogExt.e(TAG, "Fail to close fd", e);
            }
            // Nulled even if close fails, so later code treats the clip as path-based and no
            // second close is attempted.
            mVideoFileDescriptor = null;
        }
    }

    private void addVideoToMediaStore() {
        // Skipped when writing to the caller's descriptor, since the caller owns that storage and
        // no row is inserted.
        if (mVideoFileDescriptor == null) {
            ContentValues cValues = mVideoRecoder.getContentValues();
            String sPath = mVideoRecoder.getVideoFileName();
            if (null == sPath || null == cValues) {
                LogExt.e(TAG, "failed to add video to media store:");
                return;
            }

            // The size comes from the finished file on disk, so this must run after the recorder
            // has stopped.
            cValues.put(MediaStore.Video.Media.SIZE, new File(sPath).length());
            // Current timestamp in milliseconds
            Long tsDate = System.currentTimeMillis();
            cValues.put(MediaStore.Video.Media.DATE_TAKEN, tsDate);

            try {
                Uri videoTable = Uri.parse("content://media/external/video/media");
                mCurVideoUri = mContentResolver.insert(videoTable, cValues);
                // Keeps the inserted URI in mOldVideoUri, because mCurVideoUri can later be
                // cleared while this URI is still needed for playback and the result.
                mOldVideoUri = mCurVideoUri;
                mContentResolver.update(mCurVideoUri, cValues, null, null);
            } catch (Exception e) {
                LogExt.e(TAG, "failed to add video to media store:", e);
                mCurVideoUri = null;
            } finally {
                LogExt.v(TAG, "Current video URI: " + mCurVideoUri);
            }
            // Sent even when the insert failed, in which case the URI passed is null.
            sendEventToControler(ModuleListener.MODULE_COMMAND_ADD_NEW_MEIDA, 0, mCurVideoUri);
        }
    }

    private void showRecordingUI(boolean isRecording) {
        LogExt.i(TAG, "showRecordingUI isRecording= " + isRecording);
        boolean isSupportPauseAndResumeRecording = true;
        if (isRecording) {
            mStopAndOkButton.setVisibility(View.VISIBLE);
            // The pause button appears only for normal recording on devices with pause support;
            // time lapse capture never shows it.
            if (!mCaptureTimeLapse && CameraFeatures.isSupportPauseAndResumeRecording()
                    && isSupportPauseAndResumeRecording) {
                mPauseAndRetakeButton.setVisibility(View.VISIBLE);
            } else {
                mPauseAndRetakeButton.setVisibility(View.GONE);
            }
            mRecordingTimeView.setText("");
            mRecordingTimeView.setVisibility(View.VISIBLE);
        } else {
            // After recording, the same two buttons switch to retake and OK icons, and the play
            // button and review frame appear.
            mVideoPlayButton.setVisibility(View.VISIBLE);
            mPauseAndRetakeButton.setVisibility(View.VISIBLE);
            mPauseAndRetakeButton.setImageResource(R.drawable.ic_shutter_retake);
            mStopAndOkButton.setImageResource(R.drawable.ic_shutter_okey);
            mRecordingTimeView.setVisibility(View.GONE);
            mReviewImage.setVisibility(View.VISIBLE);
           
        }
    }
}
