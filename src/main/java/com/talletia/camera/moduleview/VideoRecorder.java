/*
 * Drives one MediaRecorder through a start, pause, resume and stop cycle for camera video,
 * tracking an idle, paused or recording state. Callers configure it through the setters (camera
 * device, quality profile, orientation, limits, time-lapse interval, record type, location source,
 * optional file descriptor), then call startVideoRecorder, which builds and prepares the recorder,
 * quiets other audio and starts capture. stopVideoRecorder finishes the file, relocks the camera,
 * restores audio and writes the elapsed duration into the ContentValues exposed by
 * getContentValues for the media store entry. MediaRecorder limit and error callbacks are routed
 * back to the registered VideoRecorderListener.
 */
package com.talletia.camera.moduleview;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.device.CameraDeviceInterface;
import com.talletia.camera.device.CameraFeatures;
import com.talletia.camera.util.AdvancedVideoHelper;
import com.talletia.camera.util.ApiHelper;
import com.talletia.camera.util.ImmVibeDevice;
import com.talletia.camera.util.LocationManager;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.VideoSound;
import com.talletia.camera.util.data.Id;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own MediaRecorder info and error listener; both are attached only after a successful
 * prepare and detached before stop.
 */
public class VideoRecorder implements MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener {
	private static final String TAG = "CAM_VideoRecorder";
	/**
	 * startVideoRecorder proceeds only from IDLE, and the stop, pause and resume methods move
	 * between the three values.
	 */
	public static final int VIDEO_RECORDER_STATE_IDLE = 0;
	public static final int VIDEO_RECORDER_STATE_PAUSED = 1;
	public static final int VIDEO_RECORDER_STATE_RECORDING = 2;
	/**
	 * Reference rate for the stored duration: DURATION is elapsed ms times mFPS divided by this
	 * value, so it is unscaled while mFPS keeps this default.
	 */
	public static final int VIDEO_NORMAL_FPS = 33;

	/**
	 * Supplies the activity used for broadcasts, audio manager access, the file-name format string
	 * and the haptics device; the audio helpers skip their work while it is null.
	 */
	public void init(CameraActivity activity) {
		this.mActivity = activity;
	}

	public int getVideoRecorderState() {
		return mRecorderState;
	}

	/**
	 * Only affects the DURATION value written on stop, not the capture rate given to
	 * MediaRecorder.
	 */
	public void setFPS(int fps) {
		mFPS = fps;
	}

	private CameraActivity mActivity = null;

	private MediaRecorder mMediaRecorder = null;

	private String mCurVideoFilename = null;

	private ContentValues mCurVideoValues = null;

	private CameraDeviceInterface mCameraDevice = null;

	private CamcorderProfile mProfile = null;

	/**
	 * Uptime when recording began, pushed forward by each paused span so that stop time minus this
	 * counts only recorded time.
	 */
	private long mRecorderStartTime = 0;

	/**
	 * Uptime of the last pause call; resume, and a stop while paused, add the time since then to
	 * mRecorderStartTime.
	 */
	private long mPauseRecorderStartTime = 0;

	private int mRecorderState = VIDEO_RECORDER_STATE_IDLE;

	private VideoRecorderListener mRecorderListener = null;

	private int mOrientation = 0;

	/**
	 * Zero or negative means no size limit is set on the recorder.
	 */
	private long mMaxFileSize = 0;

	/**
	 * Passed to setMaxDuration on every start, with no range check here.
	 */
	private int mMaxDuration = 0;

	// time lapse feature
	private boolean mCaptureTimeLapse = false;

	/**
	 * Zero disables time lapse; otherwise it sets the capture rate and converts elapsed time to
	 * playback length.
	 */
	private int mTimeBetweenTimeLapseFrameCaptureMs = 0;

	// can use this object in priority
	private ParcelFileDescriptor mVideoFileDescriptor = null;

	/**
	 * "mute" leaves audio uncaptured and delays the focus request; any other value records
	 * camcorder audio unless high frame rate is enabled.
	 */
	private String mRecType = "normal";

	private LocationManager mLocationManager = null;

	/**
	 * Notification and ring volumes saved before muting; -1 until saved, and only positive values
	 * are restored.
	 */
	private int notifeVolumn = -1;
	private int ringVolumn = -1;

	private int mFPS = VIDEO_NORMAL_FPS;

	/**
	 * Created on the thread that calls startVideoRecorder, so the delayed focus request runs on
	 * that thread's looper.
	 */
	private Handler mAudioHandler = null;

	/**
	 * Implemented by the owner to end recording; called on max duration, max file size and
	 * recorder errors.
	 */
	public interface VideoRecorderListener {
		boolean processStopVideoRecording();
	}

	public void setCameraDevice(CameraDeviceInterface cameraDevice) {
		mCameraDevice = cameraDevice;
	}

	public void setOrientationHint(int orientation) {
		mOrientation = orientation;
	}

	public void setQuality(int captureQuality) {
		// Loads the profile for the current camera id; it must be set before starting, and
		// initializeMediaRecorder later overwrites its audioCodec in place, which getProfile then
		// reflects.
		mProfile = CamcorderProfile.get(Id.getCameraId(),
				captureQuality);
	}

	public void setMaxFileSize(long maxFileSize) {
		mMaxFileSize = maxFileSize;
	}

	public void setMaxDuration(int maxDuration) {
		mMaxDuration = maxDuration;
	}

	public void setTimeBetweenTimeLapseFrameCaptureMs(
			int timeBetweenTimeLapseFrameCaptureMs) {
		mTimeBetweenTimeLapseFrameCaptureMs = timeBetweenTimeLapseFrameCaptureMs;
		// Example: 500 ms turns time lapse on, 0 turns it off.
		mCaptureTimeLapse = (mTimeBetweenTimeLapseFrameCaptureMs != 0);
	}

	public void setRecType(String type) {
		mRecType = type;
	}

	public void setVideoRecorderListener(VideoRecorderListener recorderListener) {
		mRecorderListener = recorderListener;
	}

	public void setLocationManager(
			LocationManager locationManager) {
		mLocationManager = locationManager;
	}

	public void setVideoFileDescriptor(
			ParcelFileDescriptor videoFileDescriptor) {
		// When non-null, output goes to this descriptor instead of a generated file, no new
		// ContentValues are built and no duration is written; a successful stop clears it so the
		// next recording generates a file again.
		mVideoFileDescriptor = videoFileDescriptor;
	}

	public CamcorderProfile getProfile() {
		return mProfile;
	}

	public String getVideoFileName() {
		return mCurVideoFilename;
	}

	public ContentValues getContentValues() {
		return mCurVideoValues;
	}

	/**
	 * Returns true only after MediaRecorder.start succeeded; it returns false from any non-idle
	 * state, on setup failure, or when start throws, in which case the recorder is released, the
	 * camera reconnected and audio focus given back.
	 */
	public boolean startVideoRecorder() {
		boolean bRet = false;

		LogExt.i(TAG, "startVideoRecorder");
		if (mRecorderState != VIDEO_RECORDER_STATE_IDLE) {
			LogExt.e(TAG, "startVideoRecorder fail for state error");
			return bRet;
		}

		// For the product name matching this model string, plays a haptic effect and blocks this
		// thread 50 ms before closing the device.
		if ("P897S20".equals(mProductName)) {
			mImmDevice = ImmVibeDevice.getInstance(mActivity
					.getApplicationContext());
			playImmersionHaptics(0, 3);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mImmDevice != null) {
				mImmDevice.close();
				mImmDevice = null;
			}
		}

		// A prepare failure inside throws a RuntimeException that is not caught here and reaches
		// the caller.
		boolean bInit = initializeMediaRecorder();
		if (bInit == false || mMediaRecorder == null) {
			LogExt.e(TAG, "startVideoRecorder fail for init error");
			return bRet;
		}

		// Other playback is paused and FM stopped only after the recorder is prepared, so a setup
		// failure leaves them running.
		pauseAudioPlayback();
		stopFMPlayback();

		try {
			mMediaRecorder.start();
		} catch (IllegalStateException he) {
			LogExt.d(TAG,
					"IllegalStateException start MediaRecorder: "
							+ he.getMessage());
			he.printStackTrace();
			releaseMediaRecorder();
			try {
				// Releasing the recorder leaves the camera unlocked for it, so the device is
				// reconnected before returning false.
				mCameraDevice.reconnect();
			} catch (IOException e) {
				LogExt.e(TAG, "reconnect to camera fail.");
				e.printStackTrace();
			}
			resumeAudioPlayback();
			return bRet;
		} catch (RuntimeException e) {
			LogExt.e(TAG, "Could not start media recorder. " + e.getMessage());
			e.printStackTrace();
			releaseMediaRecorder();
			try {
				mCameraDevice.reconnect();
			} catch (IOException ioe) {
				LogExt.e(TAG, "reconnect to camera fail.");
				ioe.printStackTrace();
			}
			resumeAudioPlayback();
			return bRet;
		}

		mRecorderState = VIDEO_RECORDER_STATE_RECORDING;
		mRecorderStartTime = SystemClock.uptimeMillis();

		// In mute or high frame rate mode the focus request and stream muting run 500 ms later
		// through mAudioHandler; otherwise they run at once.
		if ("mute".equals(mRecType)|| AdvancedVideoHelper.isHFREnable()) {
			mAudioHandler = new Handler();
			mAudioHandler.postDelayed(requestAudioRunnable, 500);
		} else {
			requestAudioFocus();
		}
		bRet = true;

		return bRet;
	}

	/**
	 * Returns true only when the recorder stopped cleanly; without a recorder or from idle it
	 * returns false without touching audio or the camera lock.
	 */
	public boolean stopVideoRecorder() {
		boolean bRet = false;
		LogExt.i(TAG, "stopVideoRecorder");

		boolean fail = false;

		// Closes an open pause span first so the duration below excludes it. Example: started at
		// 1000, paused at 5000, stopped at 8000 moves the start to 4000, giving 4000 ms recorded.
		if (mRecorderState == VIDEO_RECORDER_STATE_PAUSED) {
			long timeDelta = SystemClock.uptimeMillis()
					- mPauseRecorderStartTime;
			mRecorderStartTime += timeDelta;
		}

		if (mMediaRecorder == null) {
			LogExt.e(TAG, "stopVideoRecorder fail for mMediaRecorder is null");
			mRecorderState = VIDEO_RECORDER_STATE_IDLE;
			return bRet;
		}

		if (mRecorderState == VIDEO_RECORDER_STATE_IDLE) {
			LogExt.e(TAG, "not need stop record, mRecorderState:"
					+ mRecorderState);
			return bRet;
		}

		if ("P897S20".equals(mProductName)) {
			mImmDevice = ImmVibeDevice.getInstance(mActivity
					.getApplicationContext());
			playImmersionHaptics(0, 3);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mImmDevice != null) {
				mImmDevice.close();
				mImmDevice = null;
			}
		}

		// Drops a focus request still pending from the 500 ms delay so it cannot mute streams
		// after recording ends.
		if (mAudioHandler != null) {
			mAudioHandler.removeCallbacks(requestAudioRunnable);
		}
		abandonAudioFocus();

		LogExt.v(TAG, "mRecorderState is recording try to stop");
		try {
			// Listeners are cleared first so info or error events raised during stop do not call
			// processStopVideoRecording again.
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setOnInfoListener(null);
			// A failing stop leaves no usable file, so the partial file is deleted and false is
			// returned after the cleanup below.
			mMediaRecorder.stop();
		} catch (IllegalStateException istate) {
			istate.printStackTrace();
			deleteVideoFile(mCurVideoFilename);
			fail = true;
		} catch (RuntimeException erun) {
			erun.printStackTrace();
			deleteVideoFile(mCurVideoFilename);
			fail = true;
		}

		releaseMediaRecorder();
		mRecorderState = VIDEO_RECORDER_STATE_IDLE;
		// The camera was unlocked for MediaRecorder in initializeMediaRecorder; it is locked again
		// here on both the success and failure paths.
		mCameraDevice.lock();

		resumeAudioPlayback();

		if (fail) {
			LogExt.v(TAG, "stop recorder fail");
		} else {
			// Duration is written only for generated files. Example: 10000 ms elapsed with mFPS 66
			// stores 10000*66/33 = 20000.
			if (mVideoFileDescriptor == null && mCurVideoValues != null) {
				long duration = SystemClock.uptimeMillis() - mRecorderStartTime;
				if (duration > 0) {
					if (mCaptureTimeLapse) {
						// Time-lapse playback length replaces wall time before the FPS scaling.
						duration = getTimeLapseVideoLength(duration);
					}
					mCurVideoValues.put(MediaStore.Video.Media.DURATION,
							(float) duration * mFPS / VIDEO_NORMAL_FPS);
				} else {
					LogExt.w(TAG, "Video duration <= 0 : " + duration);
				}
			}
			mVideoFileDescriptor = null;
			LogExt.i(TAG, "stopVideoRecorder ok");
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Frames captured are elapsed ms over the capture interval, and playback length is frames over
	 * the profile frame rate. Example: 10000 ms at 500 ms per frame is 20 frames; at 30 fps that
	 * plays for 666 ms after truncation.
	 */
	public long getTimeLapseVideoLength(long deltaMs) {
		// For better approximation calculate fractional number of frames
		// captured.
		// This will update the video time at a higher resolution.
		double numberOfFrames = (double) deltaMs / mTimeBetweenTimeLapseFrameCaptureMs;
		return (long) (numberOfFrames / mProfile.videoFrameRate * 1000);
	}

	/**
	 * With platform pause support a recording is paused in place; without it a recording is fully
	 * stopped, and any other state only releases the recorder.
	 */
	public void pauseVideoRecorder() {
		LogExt.i(TAG, "pauseVideoRecorder");

		// Taken before the null check so stop and resume always measure from the latest pause
		// call.
		mPauseRecorderStartTime = SystemClock.uptimeMillis();
		if (mMediaRecorder == null) {
			LogExt.e(TAG, "pauseVideoRecorder fail for mMediaRecorder is null");
			return;
		}

		if (CameraFeatures.isSupportPauseAndResumeRecording()) {
			if (mRecorderState == VIDEO_RECORDER_STATE_RECORDING) {
				CameraFeatures.pauseRecording(mMediaRecorder);
				mRecorderState = VIDEO_RECORDER_STATE_PAUSED;
			}
		} else {
			if (mRecorderState == VIDEO_RECORDER_STATE_RECORDING) {
				boolean bStop = stopVideoRecorder();
				LogExt.i(TAG, "pauseVideoRecorder stopped= " + bStop);
			} else {
				releaseMediaRecorder();
			}
		}
	}

	/**
	 * Does nothing without platform pause support, since pause then stopped the recording
	 * outright.
	 */
	public void resumeVideoRecorder() {
		LogExt.i(TAG, "resumeVideoRecorder");
		if (!CameraFeatures.isSupportPauseAndResumeRecording()) {
			LogExt.i(TAG, "not support pause and resume,so return");
			return;
		}

		if (mMediaRecorder == null) {
			LogExt.e(TAG, "resumeVideoRecorder fail for mMediaRecorder is null");
			return;
		}

		if (mRecorderState == VIDEO_RECORDER_STATE_PAUSED) {
			CameraFeatures.resumeRecording(mMediaRecorder);
			mRecorderState = VIDEO_RECORDER_STATE_RECORDING;
		}
		// Runs whether or not the state was paused, shifting the start by the time since the last
		// pause call.
		long timeDelta = SystemClock.uptimeMillis() - mPauseRecorderStartTime;
		mRecorderStartTime += timeDelta;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		LogExt.i(TAG, "onInfo arg1= " + what);
		// Limit events end the recording through the listener only while actively recording; a
		// paused recorder ignores them.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			if (mRecorderState == VIDEO_RECORDER_STATE_RECORDING
					&& mRecorderListener != null) {
				mRecorderListener.processStopVideoRecording();
			}
		} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			if (mRecorderState == VIDEO_RECORDER_STATE_RECORDING
					&& mRecorderListener != null) {
				mRecorderListener.processStopVideoRecording();
			}
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		LogExt.i(TAG, "onError arg1= " + what);
		// Unlike the limit events, these errors ask the listener to stop in any state.
		if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN
				|| what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
			if (mRecorderListener != null) {
				mRecorderListener.processStopVideoRecording();
			}
		}
	}

	/**
	 * Builds the output path from the storage directory and a date-formatted title, plus fresh
	 * ContentValues with title, name, date, MIME type, path, resolution and, when a fix exists,
	 * latitude and longitude. Returns false only when no storage directory exists, which makes
	 * initializeMediaRecorder abort before any recorder is created.
	 */
	private boolean generateVideoFilename(int outputFileFormat) {
		// Used to generate a filename based on the date and time.
		String sDirectory = Storage.getDirectory();
		if (sDirectory == null) {
			return false;
		}

		long dateTaken = System.currentTimeMillis();
		String title = createFileName(dateTaken);
		String filename = title + convertOutputFormatToFileExt(outputFileFormat);
		String mime = Util.convertOutputFormatToMimeType(outputFileFormat);
		String path = sDirectory + "/" + filename;
		mCurVideoFilename = path;
		LogExt.i(TAG, "New video, mCurVideoFilename: " + mCurVideoFilename);
		mCurVideoValues = null;
		mCurVideoValues = new ContentValues(12);
		mCurVideoValues.put(Video.Media.TITLE, title);
		mCurVideoValues.put(Video.Media.DISPLAY_NAME, filename);
		mCurVideoValues.put(Video.Media.DATE_TAKEN, Long.valueOf(dateTaken));
		mCurVideoValues.put(Video.Media.MIME_TYPE, mime);
		mCurVideoValues.put(MediaStore.Video.Media.DATA, mCurVideoFilename);
		mCurVideoValues.put(
				Video.VideoColumns.RESOLUTION,
				Integer.toString(mProfile.videoFrameWidth)
						+ "x"
						+ Integer.toString(mProfile.videoFrameHeight));
		// Video need to record GPS
		Location loc = mLocationManager.getCurrentLocation();
		if (loc != null) {
			LogExt.e(TAG, "generateVideoFilename Latitude:" + loc.getLatitude()
					+ ",Longitude:" + loc.getLongitude());
			mCurVideoValues.put(Video.Media.LATITUDE, loc.getLatitude());
			mCurVideoValues.put(Video.Media.LONGITUDE, loc.getLongitude());
		}

		return true;
	}

	/**
	 * The pattern comes from a string resource, so file names follow whatever format that resource
	 * holds.
	 */
	private String createFileName(long dateTaken) {
		Date date = new Date(dateTaken);

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				mActivity.getString(R.string.video_file_name_format));

		return dateFormat.format(date);
	}

	/**
	 * Only MPEG_4 maps to .mp4; every other output format gets .3gp.
	 */
	private String convertOutputFormatToFileExt(int outputFileFormat) {
		if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
			return ".mp4";
		}
		return ".3gp";
	}

	/**
	 * Order follows the MediaRecorder state rules: sources before setProfile, output file and
	 * limits after it, prepare last, and listeners only once prepared. Returns false without a
	 * camera or profile or when no file name can be made; prepare errors release the recorder and
	 * are rethrown as RuntimeException.
	 */
	private boolean initializeMediaRecorder() {
		LogExt.i(TAG, "initializeMediaRecorder");
		boolean bRet = false;
		if (mCameraDevice == null || mProfile == null) {
			LogExt.e(TAG, "initializeMediaRecorder fail for param is null");
			return bRet;
		}

		if (mVideoFileDescriptor == null) {
			if (generateVideoFilename(mProfile.fileFormat) == false) {
				return bRet;
			}
		}

		mMediaRecorder = new MediaRecorder();

		// The camera must be unlocked before MediaRecorder can use it through setCamera;
		// stopVideoRecorder locks it again.
		mCameraDevice.unlock();

		mMediaRecorder.reset();

		mMediaRecorder.setCamera(mCameraDevice.getCamera());

		LogExt.i(TAG, "VideoSound.isEnable() = " + VideoSound.isEnable());
		// An audio source is set only for normal timed recording; time lapse, mute and high frame
		// rate leave it unset and store -1 as the profile's audio codec.
		if (!mCaptureTimeLapse) {
			LogExt.i(TAG, "REC mode = " + mRecType);
			if (!"mute".equals(mRecType)&& !AdvancedVideoHelper.isHFREnable()) {
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
				mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
			} else {
				mProfile.audioCodec = -1;
			}
		} else {
			mProfile.audioCodec = -1;
		}
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setProfile(mProfile);
		mMediaRecorder.setVideoSize(mProfile.videoFrameWidth,
				mProfile.videoFrameHeight);

		if (mCaptureTimeLapse && ApiHelper.HAS_TIME_LAPSE_RECORDING) {
			// Example: a 500 ms interval gives a capture rate of 2.0 frames per second.
			double fps = (1000 / (double) (mTimeBetweenTimeLapseFrameCaptureMs));
			mMediaRecorder.setCaptureRate(fps);
		}

		setRecordLocation();

		if (mVideoFileDescriptor != null) {
			mMediaRecorder.setOutputFile(mVideoFileDescriptor
					.getFileDescriptor());
		} else {
			mMediaRecorder.setOutputFile(mCurVideoFilename);
		}

		if (mMaxFileSize > 0) {
			mMediaRecorder.setMaxFileSize(mMaxFileSize);
		}
		mMediaRecorder.setMaxDuration(mMaxDuration);

		mMediaRecorder.setOrientationHint(mOrientation);
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException ie) {
			LogExt.e(TAG, "IllegalStateException prepare MediaRecorder: "
					+ ie.getMessage());
			releaseMediaRecorder();
			ie.printStackTrace();
			throw new RuntimeException(ie);
		} catch (IOException e) {
			LogExt.e(TAG, "prepare failed for " + mCurVideoFilename, e);
			releaseMediaRecorder();
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setOnInfoListener(this);

		bRet = true;
		return bRet;
	}

	/**
	 * Works with no recorder present; it still removes an empty output file.
	 */
	private void releaseMediaRecorder() {
		LogExt.e(TAG, "releaseMediaRecorder");

		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}

		cleanupEmptyFile();
	}

	/**
	 * Deletes the current output only when it has zero length and then clears the name so later
	 * deletes skip it; a missing file also reports length 0, but its delete fails, so the name is
	 * kept.
	 */
	private void cleanupEmptyFile() {
		if (mCurVideoFilename != null) {
			File f = new File(mCurVideoFilename);
			if (f.length() == 0 && f.delete()) {
				LogExt.i(TAG, "Empty video file deleted: " + mCurVideoFilename);
				mCurVideoFilename = null;
			}
		}
	}

	/**
	 * A failed delete is only logged; callers carry on either way.
	 */
	private void deleteVideoFile(String fileName) {
		if (fileName != null) {
			File f = new File(fileName);
			if (f.delete()) {
				LogExt.i(TAG, "deleteVideoFile ok,file: " + fileName);
			} else {
				LogExt.e(TAG, "could not delete Video File: " + fileName);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setRecordLocation() {
		if (mLocationManager != null && mMediaRecorder != null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Location loc = mLocationManager.getCurrentLocation();
				if (loc != null) {
					LogExt.e(TAG,
							"MediaRecorder.setLocation Latitude:"
									+ loc.getLatitude() + ",Longitude:"
									+ loc.getLongitude());
					mMediaRecorder.setLocation((float) loc.getLatitude(),
							(float) loc.getLongitude());
				}
			}
		}
	}

	/**
	 * Broadcasts a pause command to the music service and takes system-stream focus with no
	 * listener; resumeAudioPlayback gives that focus back.
	 */
	private void pauseAudioPlayback() {
		if (mActivity == null) {
			return;
		}

		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		mActivity.sendBroadcast(intent);

		mActivity.getAudioManager().requestAudioFocus(null,
				AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void resumeAudioPlayback() {
		if (mActivity == null || mActivity.getAudioManager() == null) {
			return;
		}

		mActivity.getAudioManager().abandonAudioFocus(null);
	}

	/**
	 * Sends the FM end broadcast before capture starts; nothing waits for a reply.
	 */
	private void stopFMPlayback() {
		if (mActivity == null) {
			return;
		}
		Intent intent = new Intent("talletia.com.cn.fm.ACTION_END");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Focus changes are ignored; the same listener object is needed so abandonAudioFocus can
	 * release the music-stream focus requested with it.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioMusicFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {

		}
	};

	// Requests audio focus
	private void requestAudioFocus() {

		if (mActivity == null || mActivity.getAudioManager() == null) {
			return;
		}

		int result_music = mActivity.getAudioManager().requestAudioFocus(
				mAudioMusicFocusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		LogExt.v(TAG, "requestAudioFocusTemp: result= " + result_music);

		// Volumes are read before muting, so abandonAudioFocus can restore them afterwards.
		notifeVolumn = mActivity.getAudioManager().getStreamVolume(
				AudioManager.STREAM_NOTIFICATION);
		ringVolumn = mActivity.getAudioManager().getStreamVolume(
				AudioManager.STREAM_RING);

		mActivity.getAudioManager().setStreamMute(
				AudioManager.STREAM_NOTIFICATION, true);
		mActivity.getAudioManager().setStreamMute(AudioManager.STREAM_RING,
				true);
	}

	// Abandon audio focus
	private void abandonAudioFocus() {
		if (mActivity == null || mActivity.getAudioManager() == null) {
			return;
		}

		int result_music = mActivity.getAudioManager().abandonAudioFocus(
				mAudioMusicFocusListener);
		LogExt.v(TAG, "abandonAudioFocusTemp: result= " + result_music);

		mActivity.getAudioManager().setStreamMute(
				AudioManager.STREAM_NOTIFICATION, false);
		mActivity.getAudioManager().setStreamMute(AudioManager.STREAM_RING,
				false);

		// Only positive saved volumes are restored; -1 (never saved) and 0 leave the stream merely
		// unmuted.
		if (notifeVolumn > 0) {
			mActivity.getAudioManager().setStreamVolume(
					AudioManager.STREAM_NOTIFICATION, notifeVolumn, 0);
		}
		if (ringVolumn > 0) {
			mActivity.getAudioManager().setStreamVolume(
					AudioManager.STREAM_RING, ringVolumn, 0);
		}
	}

	/**
	 * A single instance, so stopVideoRecorder can remove the exact runnable posted on
	 * mAudioHandler.
	 */
	RequestAudioRunnable requestAudioRunnable = new RequestAudioRunnable();

	class RequestAudioRunnable implements Runnable {

		@Override
		public void run() {
			requestAudioFocus();
		}

	}

	/**
	 * Only logs when no haptics device is open; the device is open just during the short window in
	 * start and stop.
	 */
	public void playImmersionHaptics(int effectId, int ivt) {
		if (mImmDevice != null) {
			mImmDevice.playIvtEffect(effectId, ivt);
		} else {
			LogExt.e(TAG, "playImmersionHaptics fail, no ImmVibeDevice instance.");
		}
	}

	/**
	 * Opened and closed within start and stop for the matching product, otherwise null.
	 */
	private ImmVibeDevice mImmDevice;
	/**
	 * Read once at construction and compared with a fixed model string before each start and stop.
	 */
	private final String mProductName = AdapterSingleton.getName();
}
