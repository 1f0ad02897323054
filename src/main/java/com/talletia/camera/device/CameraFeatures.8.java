package com.talletia.camera.device;
import android.hardware.Camera;
import android.media.MediaRecorder;
import com.talletia.camera.util.Util;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflection wrappers for camera and recorder methods that may be absent from the running
 * platform. Each feature has a support check that caches its result, and an action that quietly
 * does nothing or returns a default when the method is missing. Only the three checked reflection
 * exceptions are caught. A null receiver makes invoke throw NullPointerException out to the
 * caller.
 */
public class CameraFeatures {
	
	/**
	 * The three fields for each feature are filled in together, only on its first support check.
	 */
	private static boolean QUERY_BURST_SNAPSHOT_SUPPORT = false;
	private static boolean QUERY_BURST_SNAPSHOT_CHECKED = false;
	private static Method METHOD_QUERY_BURST_SNAPSHOT_NUMS = null;

	public static boolean isSupportQueryBurstSnapshot() {
		if (QUERY_BURST_SNAPSHOT_CHECKED) {
			return QUERY_BURST_SNAPSHOT_SUPPORT;
		}
		
		try {
			// getMethod only finds public methods, declared or inherited. On NoSuchMethodException
			// the field stays null, and that null is what marks the feature unsupported.
			METHOD_QUERY_BURST_SNAPSHOT_NUMS = Camera.Parameters.class.getMethod("getSupportedBurstSnapshotNums");
			if (METHOD_QUERY_BURST_SNAPSHOT_NUMS != null)  {
				if (!METHOD_QUERY_BURST_SNAPSHOT_NUMS.isAccessible()) {
					METHOD_QUERY_BURST_SNAPSHOT_NUMS.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		// The flag is set even when the lookup failed, so a missing method is cached as
		// unsupported and never looked up again.
		QUERY_BURST_SNAPSHOT_CHECKED = true;
		QUERY_BURST_SNAPSHOT_SUPPORT = METHOD_QUERY_BURST_SNAPSHOT_NUMS != null;
		
		return QUERY_BURST_SNAPSHOT_SUPPORT;
	}
	
	/**
	 * p must be a Camera.Parameters, or invoke throws IllegalArgumentException, which is caught
	 * here. The result is null when the method is missing or the call fails, so callers must check
	 * for null before use.
	 */
	public static List<String> getSupportedBurstSnapshotNums(Object p) {
		List<String> supportedBurstSnapshotNums = null;
		if (!isSupportQueryBurstSnapshot())
			return supportedBurstSnapshotNums;
		
		try {
			supportedBurstSnapshotNums = (List<String>)METHOD_QUERY_BURST_SNAPSHOT_NUMS.invoke(p);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return supportedBurstSnapshotNums;
	}
	
	private static boolean START_BURSTMODE_SNAPSHOT_SUPPORT = false;
	private static boolean START_BURSTMODE_SNAPSHOT_CHECKED = false;
	private static Method METHOD_START_BURSTMODE_SNAPSHOT = null;
	public static boolean isSupportStartBurstModeSnapshot() {
		if (START_BURSTMODE_SNAPSHOT_CHECKED) {
			return START_BURSTMODE_SNAPSHOT_SUPPORT;
		}
		
		try {
			METHOD_START_BURSTMODE_SNAPSHOT = Camera.Parameters.class.getMethod("startBurstModeSnapshot", Integer.TYPE);
			if (METHOD_START_BURSTMODE_SNAPSHOT != null) {
				if (!METHOD_START_BURSTMODE_SNAPSHOT.isAccessible()) {
					METHOD_START_BURSTMODE_SNAPSHOT.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		START_BURSTMODE_SNAPSHOT_CHECKED = true;
		START_BURSTMODE_SNAPSHOT_SUPPORT = METHOD_START_BURSTMODE_SNAPSHOT != null;
		return START_BURSTMODE_SNAPSHOT_SUPPORT;
	}
	
	/**
	 * The method is looked up on Camera.Parameters, so p must be a parameters object, not the
	 * Camera. A failed call is only printed, and the caller is not told.
	 */
	public static void startBurstModeSnapshot(Object p, int nums) {
		if (!isSupportStartBurstModeSnapshot())
			return;
		
		try {
			METHOD_START_BURSTMODE_SNAPSHOT.invoke(p, nums);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean STOP_BURSTMODE_SNAPSHOT_SUPPORT = false;
	private static boolean STOP_BURSTMODE_SNAPSHOT_CHECKED = false;
	private static Method METHOD_STOP_BURSTMODE_SNAPSHOT = null;
	public static boolean isSupportStopBurstModeSnapshot() {
		if (STOP_BURSTMODE_SNAPSHOT_CHECKED) {
			return STOP_BURSTMODE_SNAPSHOT_SUPPORT;
		}
		
		try {
			METHOD_STOP_BURSTMODE_SNAPSHOT = Camera.class.getMethod("stopBurstModeSnapshot");
			if (METHOD_STOP_BURSTMODE_SNAPSHOT != null) {
				if (!METHOD_STOP_BURSTMODE_SNAPSHOT.isAccessible()) {
					METHOD_STOP_BURSTMODE_SNAPSHOT.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		STOP_BURSTMODE_SNAPSHOT_CHECKED = true;
		STOP_BURSTMODE_SNAPSHOT_SUPPORT = METHOD_STOP_BURSTMODE_SNAPSHOT != null;
		
		return STOP_BURSTMODE_SNAPSHOT_SUPPORT;
	}
	
	/**
	 * Unlike start, stop is looked up on Camera, so c must be the Camera instance rather than its
	 * parameters.
	 */
	public static void stopBurstModeSnapshot(Object c) {
		if (!isSupportStopBurstModeSnapshot())
			return;
		
		try {
			METHOD_STOP_BURSTMODE_SNAPSHOT.invoke(c);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean SET_NV_BURSTMODE_SUPPORT = false;
	private static boolean SET_NV_BURSTMODE_CHECKED = false;
	private static Method METHOD_SET_NV_BURSTMODE = null;
	/**
	 * The reflected method is named setShotMode and takes a boolean; isBurst is passed straight
	 * through to it.
	 */
	public static boolean isSupportSetNvBurstMode() {
		if (SET_NV_BURSTMODE_CHECKED) {
			return SET_NV_BURSTMODE_SUPPORT;
		}
		
		try {
			METHOD_SET_NV_BURSTMODE = Camera.Parameters.class.getMethod("setShotMode", Boolean.TYPE);
			if (METHOD_SET_NV_BURSTMODE != null) {
				if (!METHOD_SET_NV_BURSTMODE.isAccessible()) {
					METHOD_SET_NV_BURSTMODE.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		SET_NV_BURSTMODE_CHECKED = true;
		SET_NV_BURSTMODE_SUPPORT = METHOD_SET_NV_BURSTMODE != null;
		
		return SET_NV_BURSTMODE_SUPPORT;
	}
	
	public static void setNvBurstMode(Object p, boolean isBurst) {
		if (!isSupportSetNvBurstMode())
			return;
		
		try {
			METHOD_SET_NV_BURSTMODE.invoke(p, isBurst);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean IS_NV_SHOT2SHOT_MODE_SUPPORT = false;
	private static boolean IS_NV_SHOT2SHOT_MODE_CHECKED = false;
	private static Method METHOD_IS_NV_SHOT2SHOT_MODE = null;
	public static boolean isSupportNvShot2ShotMode() {
		if (IS_NV_SHOT2SHOT_MODE_CHECKED) {
			return IS_NV_SHOT2SHOT_MODE_SUPPORT;
		}
		
		try {
			METHOD_IS_NV_SHOT2SHOT_MODE = Camera.Parameters.class.getMethod("isShot2ShotMode");
			if (METHOD_IS_NV_SHOT2SHOT_MODE != null) {
				if (!METHOD_IS_NV_SHOT2SHOT_MODE.isAccessible()) {
					METHOD_IS_NV_SHOT2SHOT_MODE.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		IS_NV_SHOT2SHOT_MODE_CHECKED = true;
		IS_NV_SHOT2SHOT_MODE_SUPPORT = METHOD_IS_NV_SHOT2SHOT_MODE != null;
		
		return IS_NV_SHOT2SHOT_MODE_SUPPORT;
	}
	
	/**
	 * Returns false both when the method is missing and when the call fails, so false does not
	 * prove the mode is off.
	 */
	public static boolean isNvShot2ShotMode(Object p) {
		if (!isSupportNvShot2ShotMode())
			return false;
		
		boolean ret = false;
		try {
			ret = (Boolean)METHOD_IS_NV_SHOT2SHOT_MODE.invoke(p);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private static boolean ENABLE_SHUTTER_SOUND_SUPPORT = false;
	private static boolean ENABLE_SHUTTER_SOUND_CHECKED = false;
	private static Method METHOD_ENABLE_SHUTTER_SOUND = null;
	public static boolean isSupportEnableShutterSound() {
		if (ENABLE_SHUTTER_SOUND_CHECKED) {
			return ENABLE_SHUTTER_SOUND_SUPPORT;
		}
		
		try {
			METHOD_ENABLE_SHUTTER_SOUND = Camera.class.getMethod("enableShutterSound", Boolean.TYPE);
			if (METHOD_ENABLE_SHUTTER_SOUND != null) {
				if (!METHOD_ENABLE_SHUTTER_SOUND.isAccessible()) {
					METHOD_ENABLE_SHUTTER_SOUND.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		ENABLE_SHUTTER_SOUND_CHECKED = true;
		ENABLE_SHUTTER_SOUND_SUPPORT = METHOD_ENABLE_SHUTTER_SOUND != null;
		
		return ENABLE_SHUTTER_SOUND_SUPPORT;
	}
	
	public static void enableShutterSound(Object camera, boolean isEnabled) {
		if (!isSupportEnableShutterSound()) {
			return;
		}
		
		try {
			METHOD_ENABLE_SHUTTER_SOUND.invoke(camera, isEnabled);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean GET_SMILE_DEGREE_SUPPORT = false;
	private static boolean GET_SMILE_DEGREE_CHECKED = false;
	private static Method METHOD_GET_SMILE_DEGREE = null;
	public static boolean isGetSmileDegreeSupport() {
		if (GET_SMILE_DEGREE_CHECKED) {
			return GET_SMILE_DEGREE_SUPPORT;
		}
		
		try {
			METHOD_GET_SMILE_DEGREE = Camera.Face.class.getMethod("getSmileDegree");
			if (METHOD_GET_SMILE_DEGREE != null) {
				if (!METHOD_GET_SMILE_DEGREE.isAccessible()) {
					METHOD_GET_SMILE_DEGREE.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		GET_SMILE_DEGREE_CHECKED = true;
		GET_SMILE_DEGREE_SUPPORT = METHOD_GET_SMILE_DEGREE != null;
		
		return GET_SMILE_DEGREE_SUPPORT;
	}
	
	/**
	 * p must be a Camera.Face. A result of 0 is also returned when the method is missing or the
	 * call fails, so it cannot be told apart from a real degree of 0.
	 */
	public static int getSmileDegree(Object p) {
		if (!isGetSmileDegreeSupport())
			return 0;
		
		int smileDegree = 0;
		
		try {
			smileDegree = ((Integer)METHOD_GET_SMILE_DEGREE.invoke(p)).intValue();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return smileDegree;
	}
	
	private static boolean GET_BLINK_DETECTED_SUPPORT = false;
	private static boolean GET_BLINK_DETECTED_CHECKED = false;
	private static Method METHOD_GET_BLINK_DETECTED = null;
	/**
	 * Private, unlike the other checks, so getBlinkDetected is the only way in from outside.
	 */
	private static boolean isGetBlinkDetectedSupport() {
		if (GET_BLINK_DETECTED_CHECKED) {
			return GET_BLINK_DETECTED_SUPPORT;
		}
		
		try {
			METHOD_GET_BLINK_DETECTED = Camera.Face.class.getMethod("getBlinkDetected");
			if (METHOD_GET_BLINK_DETECTED != null) {
				if (!METHOD_GET_BLINK_DETECTED.isAccessible()) {
					METHOD_GET_BLINK_DETECTED.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		GET_BLINK_DETECTED_CHECKED = true;
		GET_BLINK_DETECTED_SUPPORT = METHOD_GET_BLINK_DETECTED != null;
		
		return GET_BLINK_DETECTED_SUPPORT;
	}
	
	/**
	 * As with getSmileDegree, 0 covers the missing-method and failed-call cases too.
	 */
	public static int getBlinkDetected(Object p) {
		if (!isGetBlinkDetectedSupport())
			return 0;
		
		int blinkDetected = 0;
		
		try {
			blinkDetected = ((Integer)METHOD_GET_BLINK_DETECTED.invoke(p)).intValue();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return blinkDetected;
	}

	// auto-focus move callback
	private static boolean SET_FOCUS_MOVE_CALLBACK_SUPPORT = false;
	private static boolean SET_FOCUS_MOVE_CALLBACK_CHECKED = false;
	private static Method METHOD_SET_FOCUS_MOVE_CALLBACK = null;

	public static boolean isSupportSetFocusMoveCallback() {
		if (SET_FOCUS_MOVE_CALLBACK_CHECKED) {
			return SET_FOCUS_MOVE_CALLBACK_SUPPORT;
		}
		try {
			// The parameter type must match exactly, so getMethod is given
			// Camera.AutoFocusMoveCallback.class.
			METHOD_SET_FOCUS_MOVE_CALLBACK = Camera.class.getMethod(
					"setAutoFocusMoveCallback",
					Camera.AutoFocusMoveCallback.class);
			if (METHOD_SET_FOCUS_MOVE_CALLBACK != null) {
				if (!METHOD_SET_FOCUS_MOVE_CALLBACK.isAccessible()) {
					METHOD_SET_FOCUS_MOVE_CALLBACK.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		SET_FOCUS_MOVE_CALLBACK_CHECKED = true;
		SET_FOCUS_MOVE_CALLBACK_SUPPORT = METHOD_SET_FOCUS_MOVE_CALLBACK != null;

		return SET_FOCUS_MOVE_CALLBACK_SUPPORT;
	}

	/**
	 * camera must be the Camera instance. cb is passed through unchanged, null included.
	 */
	public static void setAutoFocusMoveCallback(Object camera, Camera.AutoFocusMoveCallback cb) {
		if (!isSupportSetFocusMoveCallback()) {
			return;
		}
		try {
			METHOD_SET_FOCUS_MOVE_CALLBACK.invoke(camera, cb);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	// pause a mediaRecorder
	private static boolean PAUSE_RECORDING_SUPPORT = false;
	private static boolean PAUSE_RECORDING_CHECKED = false;
	private static Method METHOD_PAUSE_RECORDING = null;

	public static boolean isSupportPauseRecording() {
		if (PAUSE_RECORDING_CHECKED) {
			return PAUSE_RECORDING_SUPPORT;
		}
		try {
			METHOD_PAUSE_RECORDING = MediaRecorder.class.getMethod("pause");
			if (METHOD_PAUSE_RECORDING != null) {
				if (!METHOD_PAUSE_RECORDING.isAccessible()) {
					METHOD_PAUSE_RECORDING.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		PAUSE_RECORDING_CHECKED = true;
		PAUSE_RECORDING_SUPPORT = METHOD_PAUSE_RECORDING != null;

		return PAUSE_RECORDING_SUPPORT;
	}

	/**
	 * If the recorder throws, for example when it is not recording, the exception arrives wrapped
	 * in InvocationTargetException and is only printed. The caller cannot tell whether the pause
	 * took effect.
	 */
	public static void pauseRecording(Object mediaRecorder) {
		if (!isSupportPauseRecording()) {
			return;
		}
		try {
			METHOD_PAUSE_RECORDING.invoke(mediaRecorder);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	// resume a mediaRecorder
	private static boolean RESUME_RECORDING_SUPPORT = false;
	private static boolean RESUME_RECORDING_CHECKED = false;
	private static Method METHOD_RESUME_RECORDING = null;

	public static boolean isSupportResumeRecording() {
		if (RESUME_RECORDING_CHECKED) {
			return RESUME_RECORDING_SUPPORT;
		}
		try {
			METHOD_RESUME_RECORDING = MediaRecorder.class.getMethod("resume");
			if (METHOD_RESUME_RECORDING != null) {
				if (!METHOD_RESUME_RECORDING.isAccessible()) {
					METHOD_RESUME_RECORDING.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		RESUME_RECORDING_CHECKED = true;
		RESUME_RECORDING_SUPPORT = METHOD_RESUME_RECORDING != null;

		return RESUME_RECORDING_SUPPORT;
	}

	/**
	 * Same as pauseRecording: a failed resume is printed and not reported to the caller.
	 */
	public static void resumeRecording(Object mediaRecorder) {
		if (!isSupportResumeRecording()) {
			return;
		}
		try {
			METHOD_RESUME_RECORDING.invoke(mediaRecorder);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static boolean isSupportPauseAndResumeRecording() {
		// Both lookups must succeed, and dual mode must be off. Short-circuiting means
		// Util.isCurrentDualMode() is only consulted when pause and resume both exist on
		// MediaRecorder.
		return (isSupportPauseRecording() && isSupportResumeRecording() && !Util.isCurrentDualMode());
	}

	private static boolean SET_STABILIZATION_SUPPORT = false;
	private static boolean SET_STABILIZATION_CHECKED = false;
	private static Method METHOD_SET_STABILIZATION = null;

	private static boolean isSetStabilizationSupport() {
		if (SET_STABILIZATION_CHECKED) {
			return SET_STABILIZATION_SUPPORT;
		}

		try {
			METHOD_SET_STABILIZATION = Camera.Parameters.class.getMethod("setStabilization", String.class);
			if (METHOD_SET_STABILIZATION != null) {
				if (!METHOD_SET_STABILIZATION.isAccessible()) {
					METHOD_SET_STABILIZATION.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		SET_STABILIZATION_CHECKED = true;
		SET_STABILIZATION_SUPPORT = METHOD_SET_STABILIZATION != null;

		return SET_STABILIZATION_SUPPORT;
	}

	/**
	 * portalParam must be a Camera.Parameters, and opt is passed through as-is. When the method is
	 * missing, nothing happens.
	 */
	public static void setStabilization(Object portalParam, String opt) {
		if (isSetStabilizationSupport()) {
			try {
				METHOD_SET_STABILIZATION.invoke(portalParam, opt);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean SET_NSL_NUM_BUFFERS_SUPPORT = false;
	private static boolean SET_NSL_NUM_BUFFERS_CHECKED = false;
	private static Method METHOD_SET_NSL_NUM_BUFFERS = null;

	/**
	 * Looks up setNSLNumBuffers(int) on Camera.Parameters and caches the answer like the other
	 * checks.
	 */
	public static boolean isSupportSetNSLNumBuffers() {
		if (SET_NSL_NUM_BUFFERS_CHECKED) {
			return SET_NSL_NUM_BUFFERS_SUPPORT;
		}

		try {
			METHOD_SET_NSL_NUM_BUFFERS = Camera.Parameters.class.getMethod("setNSLNumBuffers", Integer.TYPE);
			if (METHOD_SET_NSL_NUM_BUFFERS != null) {
				if (!METHOD_SET_NSL_NUM_BUFFERS.isAccessible()) {
					METHOD_SET_NSL_NUM_BUFFERS.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		SET_NSL_NUM_BUFFERS_CHECKED = true;
		SET_NSL_NUM_BUFFERS_SUPPORT = METHOD_SET_NSL_NUM_BUFFERS != null;

		return SET_NSL_NUM_BUFFERS_SUPPORT;
	}

}
