/*
 * Wraps one cached android.hardware.Camera.Parameters object, fetched from a
 * CameraDeviceInterface, behind typed getters, setters and feature checks. Almost every member
 * first refetches the cache from the device interface when the field is null, then reads it, edits
 * it in place, or hands it to the static CameraFeatures helpers for keys the platform class does
 * not cover. Plain setters only stage values in the cached object; the values reach the device
 * when doSetCameraParameters passes the object to the device interface, and setZoom is the one
 * setter that does this itself. The many isSupport... methods ask CameraFeatures about a feature
 * without touching the cache, and they pair with the getter or setter of the same feature.
 * getCameraParameters replaces the cache with the device's current view.
 */
package com.talletia.camera.device;

import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.talletia.camera.adapter.Adapter8974;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

import java.util.List;

/**
 * An instance stays bound to one device interface for its whole life, because mCameraDevInterface
 * is assigned only in the constructor; the parameter cache, by contrast, can be replaced at any
 * time through getCameraParameters.
 */
public class CameraParametersInterface {
	/**
	 * Tag for every LogExt call in this class except setFocusPosition, which logs under its own
	 * focus-debug tag.
	 */
	private static final String TAG = "CAM_ParametersInterface";
	/**
	 * The single parameter object that every getter reads and every setter edits. A null value
	 * means "fetch again", and nearly every member does that before use. Edits stay local to this
	 * object until doSetCameraParameters or setZoom passes it back to the device.
	 */
	private Camera.Parameters mCameraParameters = null;
	/**
	 * Both the source of the parameter cache (getParameters) and the sink for applying it
	 * (setParameters); getFlashState also reads its Camera object directly.
	 */
	private CameraDeviceInterface mCameraDevInterface = null;
	
	/**
	 * cameraDevInterface must be non-null, since the constructor calls getParameters on it
	 * straight away to seed the cache.
	 */
	public CameraParametersInterface(CameraDeviceInterface cameraDevInterface){
		mCameraDevInterface = cameraDevInterface;
		// Seeding here lets the first getter skip the lazy fetch; if the device returns null, the
		// later lazy checks try again.
		mCameraParameters = mCameraDevInterface.getParameters();
	}
	
	/**
	 * The commit point for all staged edits: every setParameterX call, and every CameraFeatures
	 * setter that receives the cache, reaches the device only after this runs.
	 */
	public void doSetCameraParameters(){
		// Both references are checked, so a missing cache or device logs an error and changes
		// nothing instead of throwing.
		if (mCameraParameters != null && mCameraDevInterface != null) {
            // Logs the full flattened parameter string before applying it, so the log shows
            // exactly what was sent to the device.
            printParameters(mCameraParameters);
            mCameraDevInterface.setParameters(mCameraParameters);
        } else {
        	// The message names only the cache, but this branch is also taken when the device
        	// interface is null.
        	LogExt.e(TAG, "doSetCameraParameters error,mCameraParameters is null");
        }
	}
	
	/**
	 * Reassigns the cache from the device and logs it. Edits staged in the previous object reach
	 * the device only if doSetCameraParameters ran first.
	 */
	public void getCameraParameters(){
		// With no device interface the cache is left as it was, and nothing is logged.
		if(mCameraDevInterface != null){
			mCameraParameters = mCameraDevInterface.getParameters();
			printParameters(mCameraParameters);
		}
	}
	
	/**
	 * Returns the string CameraFeatures extracts from the cache; callers that need a number must
	 * parse it themselves.
	 */
	public String getMinFocusPositionIndex() {
        if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
        return CameraFeatures.getMinFocusPositionIndex(mCameraParameters);
	}

	/**
	 * Same lazy fetch as the minimum counterpart; the pair gives the focus position range as
	 * strings.
	 */
	public String getMaxFocusPositionIndex() {
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
        return CameraFeatures.getMaxFocusPositionIndex(mCameraParameters);
	}

	/**
	 * Generic raw-key read for keys without a typed accessor; the result is the platform's string
	 * value, or null when the key is absent.
	 */
	public String get(String key) {
		String ret = null;
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// A null key, or a cache that is still null after the fetch, gives null instead of an
		// exception; the lookup is logged with its result either way.
		if (mCameraParameters != null && key != null) {
			ret = mCameraParameters.get(key);
		}
		LogExt.i(TAG, "get:" + key + " ret: " + ret);
		return ret;
	}

	/**
	 * Returns the picture size currently staged in the cache, which may differ from what the
	 * device uses if doSetCameraParameters has not run since the last setPictureSizeParameter.
	 */
	public Size getPictureSizeParameter() {
        LogExt.i(TAG, "getPictureSize");
        if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
        return mCameraParameters.getPictureSize();
	}

	/**
	 * Reads the staged preview size from the cache, not a size read back from the device.
	 */
	public Size getPreviewSizeParameter() {
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
        return mCameraParameters.getPreviewSize();
	}

	/**
	 * Reads the same raw "video-size" key that setVideoSizeParameter writes: after
	 * setVideoSizeParameter(1280, 720) this returns "1280x720" until the cache is replaced. Null
	 * if the key is absent.
	 */
	public String getVideoSizeParameter() {
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		String recordSize = mCameraParameters.get("video-size");
		LogExt.i(TAG, "getVideoSizeParameter, recordSize:" + recordSize);
		return recordSize;
	}

	/**
	 * The value is an index in steps, bounded by getMinExposureCompensationParameter and
	 * getMaxExposureCompensationParameter, not an EV amount.
	 */
	public int getExposureCompensation() {
		LogExt.i(TAG, "getExposureCompensation");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getExposureCompensation();
	}

	/**
	 * Thumbnail size as staged in the cache; a 0x0 size on the platform means no thumbnail is
	 * embedded.
	 */
	public Size  getJpegThumbnailSizeParameter() {
		LogExt.i(TAG, "getJpegThumbnailSize");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getJpegThumbnailSize();
	}

	/**
	 * The platform can return null here when it has no separate preview size preference for video.
	 */
	public Size  getPreferredPreviewSizeForVideoParameter() {
		LogExt.i(TAG, "getPreferredPreviewSizeForVideo");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getPreferredPreviewSizeForVideo();
	}

	/**
	 * Returns an ImageFormat constant such as NV21, not a pixel count.
	 */
	public int getPreviewFormatParameter() {
		LogExt.i(TAG, "getPreviewFormat");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getPreviewFormat();
	}

	/**
	 * Staged white balance mode; setWhiteBalanceParameter and setWhiteBalance both write this same
	 * value.
	 */
	public String getWhiteBalanceParameter() {
		LogExt.i(TAG, "getWhiteBalance");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getWhiteBalance();
	}
	
	/**
	 * The camera mode lives in a key handled by CameraFeatures, so it is read there rather than
	 * through a platform getter.
	 */
	public String getCameraModeParameter() {
		LogExt.i(TAG, "getCameraMode");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getCameraMode(mCameraParameters);
	}
	
	/**
	 * ZSL state is also a CameraFeatures key; the returned string is whatever that helper reads
	 * from the cache.
	 */
	public String getZSLModeParameter(){
		LogExt.i(TAG, "getZSLMode");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getZSLMode(mCameraParameters);
	}

	/**
	 * The platform returns null here when the camera reports no scene mode.
	 */
	public String getSceneModeParameter() {
		LogExt.i(TAG, "getSceneMode");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSceneMode();
	}

	/**
	 * May return "manual" after setFocusModeParameter("infinity") on an adapter with manual focus
	 * support, because of the remapping there.
	 */
	public String getFocusModeParameter() {
		LogExt.i(TAG, "getFocusMode");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getFocusMode();
	}

	/**
	 * The platform returns null here when the camera has no flash.
	 */
	public String getFlashModeParameter() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getFlashMode();
	}


	/**
	 * The platform returns null instead of an empty list when the feature is missing; the same
	 * holds for the other supported-list getters below, so callers must check for null.
	 */
	public List<String> getSupportedWhiteBalanceParameter() {
		LogExt.v(TAG, "getSupportedWhiteBalance");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSupportedWhiteBalance();
	}

	/**
	 * Asks CameraFeatures rather than the platform, since ISO lists are not part of the standard
	 * getters; it matches getSupportedISOValues below.
	 */
	public List<String> getSupportedIsoValuesParameter() {
		LogExt.v(TAG, "getSupportedIsoValues");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getSupportedISOValues(mCameraParameters);
	}

	/**
	 * Used by isFocusAreaSupported too, which checks that this list contains the auto mode.
	 */
	public List<String> getSupportedFocusModesParameter() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSupportedFocusModes();
	}

	/**
	 * Sizes are the platform's Size objects; the values can go straight to
	 * setPictureSizeParameter.
	 */
	public List<Size> getSupportedPictureSizesParameter() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSupportedPictureSizes();
	}

	/**
	 * The platform returns null when video sizes are not listed separately from preview sizes.
	 */
	public List<Size> getSupportedVideoSizesParameter() {
		LogExt.v(TAG, "getSupportedVideoSizes");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSupportedVideoSizes();
	}

	/**
	 * Candidates for setPreviewSizeParameter; the choice is staged and takes effect only after
	 * doSetCameraParameters.
	 */
	public List<Size> getSupportedPreviewSizesParameter() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSupportedPreviewSizes();
	}

	/**
	 * The list is null on a camera with no flash; getFlashModeParameter returns null in the same
	 * case.
	 */
	public List<String> getSupportedFlashModesParameter() {
		LogExt.v(TAG, "getSupportedFlashModes");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSupportedFlashModes();
	}

	/**
	 * Frames per second as whole numbers, from the platform's frame rate list.
	 */
	public List<Integer> getSupportedPreviewFrameRatesParameter() {
		LogExt.v(TAG, "getSupportedPreviewFrameRates");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSupportedPreviewFrameRates();
	}

	/**
	 * The platform list read directly; getSupportedColorEffects further down gets its list from
	 * CameraFeatures instead.
	 */
	public List<String> getSupportedColorEffectsParameter() {
		LogExt.v(TAG, "getSupportedColorEffects");
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getSupportedColorEffects();
	}

	/**
	 * Ratios are scaled by 100, so 100 means 1.0x and 250 means 2.5x; index i of this list matches
	 * zoom value i, from 0 up to getMaxZoomParameter.
	 */
	public List<Integer> getZoomRatiosParameter() {
		LogExt.v(TAG, "getZoomRatios");
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getZoomRatios();
	}

	/**
	 * The highest value setZoom and setZoomParameter can take; the list from
	 * getZoomRatiosParameter has this many entries plus one.
	 */
	public int getMaxZoomParameter() {
		LogExt.v(TAG, "getMaxZoom");
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getMaxZoom();
	}

	/**
	 * Unlike setZoomParameter, this applies the whole cache to the device at once, so any other
	 * edits staged before it are applied along with the zoom.
	 */
	public void setZoom(int value) {
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setZoom(value);
		// Pushes the cache without the error check and flattened-parameter log that
		// doSetCameraParameters adds.
		mCameraDevInterface.setParameters(mCameraParameters);
	}

	/**
	 * Zoom values are meaningful only when this is true; getZoomRatiosParameter and
	 * getMaxZoomParameter belong with it.
	 */
	public boolean isZoomSupported() {
		LogExt.v(TAG, "getMaxZoom");
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.isZoomSupported();
	}

	/**
	 * Returns the staged zoom index, not a ratio; look it up in getZoomRatiosParameter to get the
	 * ratio, for example index 0 maps to 100.
	 */
	public int getZoomParameter() {
		LogExt.v(TAG, "getZoom");
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getZoom();
	}

	/**
	 * The same read as getColorEffect further down, apart from the verbose log line.
	 */
	public String getColorEffectParameter() {
		LogExt.v(TAG, "getColorEffect");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getColorEffect();
	}

	/**
	 * Upper bound of the exposure index range; together with the minimum it bounds
	 * setExposureCompensationParameter.
	 */
	public int getMaxExposureCompensationParameter() {
		LogExt.v(TAG, "getMaxExposureCompensation");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getMaxExposureCompensation();
	}

	/**
	 * Lower bound of the exposure index, usually negative; when both bounds are 0 the platform
	 * does not support exposure compensation.
	 */
	public int getMinExposureCompensationParameter() {
		LogExt.v(TAG, "getMinExposureCompensation");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters.getMinExposureCompensation();
	}

	/**
	 * Returns 0 rather than throwing when the device gives no parameters; 0 also means face
	 * detection is not supported.
	 */
	public int getMaxNumDetectedFacesParameter() {
		LogExt.v(TAG, "getMaxNumDetectedFaces");
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters != null ? mCameraParameters.getMaxNumDetectedFaces() : 0;
	}

	/**
	 * Generic raw-key write, used for keys without a typed setter; the value is only staged in the
	 * cache.
	 */
	public void set(String key, String value) {
		LogExt.v(TAG, "set, key:" + key + ",value:" + value);
		// A null key or null value is ignored entirely, so no fetch is made in that case either.
		if (key != null && value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.set(key, value);
		}
	}

	/**
	 * Stages the size only; doSetCameraParameters must run for the device to use it.
	 */
	public void setPictureSizeParameter(int width, int height) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setPictureSize(width, height);
	}

	/**
	 * Stages the preview size; the platform usually needs the preview stopped before such a change
	 * is applied.
	 */
	public void setPreviewSizeParameter(int width, int height) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setPreviewSize(width, height);
	}

	/**
	 * The platform takes JPEG quality from 1 to 100.
	 */
	public void setJpegQualityParameter(int jpegQuality) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setJpegQuality(jpegQuality);
	}
	
	/**
	 * Delegates to the same helper as setCameraMode further down, so the two calls have the same
	 * effect.
	 */
	public void setCameraModeParameter(int type){
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		CameraFeatures.setCameraMode(mCameraParameters, type);
	}

	/**
	 * Stage-only zoom change, unlike setZoom, which applies at once.
	 */
	public void setZoomParameter(int value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setZoom(value);
	}

	/**
	 * A null mode is ignored.
	 */
	public void setFocusModeParameter(String mode) {
		if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			// The remapping applies only when the adapter singleton is an Adapter8974 and it also
			// reports manual focus support; any other adapter keeps the mode as given.
			boolean isSupportManaualFocus = (AdapterSingleton.getInstance() instanceof Adapter8974)
					&& AdapterSingleton.getInstance().isSupportManualFocus();
			// on 8974 with manual focus support, infinity is set as manual mode
			if (isSupportManaualFocus && "infinity".equals(mode)) {
				// Example: "infinity" becomes "manual" on such an adapter, while "auto" or
				// "continuous-picture" pass through unchanged; the mode that was actually stored
				// is the one logged below.
				mode = "manual";
				mCameraParameters.setFocusMode(mode);
			} else {
				mCameraParameters.setFocusMode(mode);
			}
			// Logged at error level so the chosen focus mode shows in filtered logs; this is not a
			// failure.
			LogExt.e(TAG, "Focus, setFocusMode = " + mode);
		}
	}
	
	/**
	 * No lazy fetch and no null check here, so the cache must already be loaded before this call.
	 */
	public void setFocusModeParameterWhenPanorama(String mode) {
			mCameraParameters.setFocusMode(mode);
	}

	/**
	 * A null value is ignored, leaving the previous white balance staged; setWhiteBalance further
	 * down passes null through instead.
	 */
	public void setWhiteBalanceParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.setWhiteBalance(value);
		}
	}

	/**
	 * Same effect as setColorEffect further down; both write the platform color effect directly.
	 */
	public void setColorEffectParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.setColorEffect(value);
		}
	}

	/**
	 * A null value is ignored; valid strings are those from getSupportedFlashModesParameter.
	 */
	public void setFlashModeParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.setFlashMode(value);
		}
	}

	/**
	 * Stages the antibanding mode, which matches exposure timing to mains lighting frequency.
	 */
	public void setAntibandingParameter(String antibanding) {
		if (antibanding != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.setAntibanding(antibanding);
		}
	}

	/**
	 * Rotation in degrees (0, 90, 180 or 270) that the platform applies to the captured JPEG or
	 * its orientation tag.
	 */
	public void setRotationParameter(int value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setRotation(value);
	}

	/**
	 * A null list is filtered out here, so this method cannot clear the focus areas; the
	 * previously staged areas stay.
	 */
	public void setFocusAreasParameter(List<Area> value) {
		if (value != null) {
			if(mCameraParameters == null){
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.setFocusAreas(value);
		}
	}

	/**
	 * As with focus areas, a null list is ignored, so earlier metering areas stay staged.
	 */
	public void setMeteringAreasParameter(List<Area> value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.setMeteringAreas(value);
		}
	}

	/**
	 * The value must lie within the min/max exposure compensation range read above.
	 */
	public void setExposureCompensationParameter(int value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setExposureCompensation(value);
	}

	/**
	 * A null value is ignored; setSceneMode further down sends the mode through CameraFeatures and
	 * does not check for null.
	 */
	public void setSceneModeParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.setSceneMode(value);
		}
	}

	/**
	 * Delegates to the same CameraFeatures helper as setAutoExposure, so the two calls have the
	 * same effect.
	 */
	public void setAutoExposureParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			CameraFeatures.setAutoExposure(mCameraParameters, value);
		}
	}

	/**
	 * The lock is honoured only where isAutoExposureLockSupported returns true.
	 */
	public void setAutoExposureLockParameter(boolean value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setAutoExposureLock(value);
	}

	/**
	 * Pairs with isAutoWhiteBalanceLockSupported; the value is staged until applied.
	 */
	public void setAutoWhiteBalanceLockParameter(boolean value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setAutoWhiteBalanceLock(value);
	}

	/**
	 * Same helper as setAEBracket further down; the null check matches there too.
	 */
	public void setAEBracketParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			CameraFeatures.setAEBracket(mCameraParameters, value);
		}
	}
	
	/**
	 * ZSL value is staged through CameraFeatures; getZSLModeParameter reads it back from the
	 * cache.
	 */
	public void setZSLModeParameter(String value){
		if (value != null) {
			if(mCameraParameters == null){
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			CameraFeatures.setZSLMode(mCameraParameters, value);
		}
	}

	/**
	 * The same helper and null check as setFaceDetectionMode further down.
	 */
	public void setFaceDetectionModeParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			CameraFeatures.setFaceDetectionMode(mCameraParameters, value);
		}
	}

	/**
	 * Clears all GPS keys from the cache, so the next applied parameters carry no location.
	 */
	public void removeGpsData() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.removeGpsData();
	}

	/**
	 * Each GPS value is staged separately; latitude, longitude, altitude and timestamp are set one
	 * by one before the parameters are applied.
	 */
	public void setGpsLatitudeParameter(double value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setGpsLatitude(value);
	}

	/**
	 * The platform expects this timestamp in seconds, not milliseconds.
	 */
	public void setGpsTimestampParameter(long value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setGpsTimestamp(value);
	}
	
	/**
	 * Longitude in degrees, negative west of the prime meridian.
	 */
	public void setGpsLongitudeParameter(double value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setGpsLongitude(value);
	}	

	/**
	 * A null method string is ignored; removeGpsData clears it along with the other GPS keys.
	 */
	public void setGpsProcessingMethodParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			mCameraParameters.setGpsProcessingMethod(value);
		}
	}

	/**
	 * Altitude in meters above sea level.
	 */
	public void setGpsAltitudeParameter(double value) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		mCameraParameters.setGpsAltitude(value);
	}

	/**
	 * Writes the raw "recording-hint" key; the platform uses it to prepare the pipeline for video.
	 */
	public void setRecordingHintParameter(boolean hint) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// The boolean becomes the exact string the key expects: true gives "true", false gives
		// "false".
		String value = hint ? "true" : "false";
		// Logged at error level so it stands out; this is not a failure path.
		LogExt.e(TAG, "setRecordingHintParameter value:" + value);
		mCameraParameters.set("recording-hint", value);
	}

	/**
	 * Written as a raw key rather than through a platform setter, so getVideoSizeParameter reads
	 * it back as a string.
	 */
	public void setVideoSizeParameter(int videoFrameWidth, int videoFrameHeight) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Joins width and height with "x": 1920 and 1080 give "1920x1080".
		String recordSize = videoFrameWidth + "x" + videoFrameHeight;
		LogExt.i(TAG, "setVideoSizeParameter, recordSize:" + recordSize);
		mCameraParameters.set("video-size", recordSize);
	}
	

	/**
	 * Stays false when no parameters can be obtained.
	 */
	public boolean isFocusAreaSupported() {
		boolean ret = false;
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if (mCameraParameters != null) {
			// Both conditions must hold: a camera that reports 2 focus areas but no auto focus
			// mode is treated as unsupported.
			ret =   (mCameraParameters.getMaxNumFocusAreas() > 0
					&& Util.isSupported(Parameters.FOCUS_MODE_AUTO,
							mCameraParameters.getSupportedFocusModes()));
		}
		return ret;
	}

	/**
	 * Stays false if the cache is still null after the fetch.
	 */
	public boolean isMeteringAreaSupported() {
		boolean ret = false;
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if (mCameraParameters != null) {
			// Any positive count counts as support; the count itself is not returned.
			ret = mCameraParameters.getMaxNumMeteringAreas() > 0;
		}
		return ret;
	}

	/**
	 * Reads the raw capability key, which the platform reports as the string "true" or "false".
	 */
	public boolean isAutoExposureLockSupported() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// The constant comes first in equals, so an absent key (null) gives false instead of an
		// exception.
		return mCameraParameters != null ? "true".equals(mCameraParameters.get("auto-exposure-lock-supported"))
				: false;
	}

	/**
	 * Same raw-key pattern as the exposure lock check, applied to the white balance lock key.
	 */
	public boolean isAutoWhiteBalanceLockSupported() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return "true".equals(mCameraParameters.get("auto-whitebalance-lock-supported"));
	}
	
	/**
	 * Detects HDR only through the scene mode list; the CameraFeatures HDR methods further down
	 * are a separate mechanism.
	 */
	public boolean isCameraHdrSupported() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		List<String> supported = mCameraParameters.getSupportedSceneModes();
        // A camera that lists no scene modes returns null here, and that case counts as
        // unsupported.
        return (supported != null) && supported.contains(Parameters.SCENE_MODE_HDR);
	}
	
	/**
	 * Stages a snapshot count through CameraFeatures; startBurstModeSnapshot further down has the
	 * same signature but calls a different helper.
	 */
	public void setBurstModeSnapshotNum(int num) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		CameraFeatures.setBurstModeSnapshotNum(mCameraParameters, num);
	}
	
	/**
	 * The capability checks from here on ask only CameraFeatures and never touch the cache, so
	 * they work even before any parameters are fetched.
	 */
	public boolean isSupportQueryHistogramModes() {
		return CameraFeatures.isSupportQueryHistogramModes();
	}

	/**
	 * Use only after isSupportQueryHistogramModes returns true.
	 */
	public List<String> getSupportedHistogramModes() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getSupportedHistogramModes(mCameraParameters);
	}
	
	public boolean isSupportSetHistogramModes() {
		return CameraFeatures.isSupportSetHistogramModes();
	}
	
	/**
	 * Takes no mode argument; CameraFeatures picks what to write into the cache.
	 */
	public void setHistogramMode() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		CameraFeatures.setHistogramMode(mCameraParameters);
	}
	
	public boolean isSupportSetCameraMode() {
		return CameraFeatures.isSupportSetCameraMode();
	}
	
	/**
	 * Same effect as setCameraModeParameter; both delegate to CameraFeatures.setCameraMode.
	 */
	public void setCameraMode(int mode) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		CameraFeatures.setCameraMode(mCameraParameters, mode);
	}

	public boolean isSetAEBracketSupport() {
		return CameraFeatures.isSetAEBracketSupport();
	}	
	
	/**
	 * A null bracket mode is ignored.
	 */
	public void setAEBracket(String bracketMode) {
		if (bracketMode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			CameraFeatures.setAEBracket(mCameraParameters, bracketMode);
		}
	}
	
	public boolean  isIsoAutoSupport(){
		return CameraFeatures.isIsoAutoSupport();
	}
	
	/**
	 * Returns the string CameraFeatures treats as the automatic ISO setting, for matching against
	 * getSupportedISOValues.
	 */
	public String getIsoAutoName(){
		return  CameraFeatures.getIsoAutoName();
	}
	
	public boolean isSupportQuerryIsoModes() {
		return CameraFeatures.isSupportQuerryIsoModes();
	}
	
	/**
	 * Same source as getSupportedIsoValuesParameter, without the log line.
	 */
	public List<String> getSupportedISOValues() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return  CameraFeatures.getSupportedISOValues(mCameraParameters);
	}

	/**
	 * A null value is ignored.
	 */
	public void setISOValueParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			// The CameraFeatures setter is tried first; only when it returns false is the value
			// written under the raw "iso" key by the private fallback.
			if (!CameraFeatures.setIso(mCameraParameters, value)) {
				// Fallback path: the value goes under "iso" exactly as given, with no check
				// against the supported list.
				setIso(value);
			}
		}
	}
	
	/**
	 * Filter values are applied as platform color effects, and only when CameraFeatures allows
	 * color effects to be set; otherwise the call does nothing.
	 */
	public void setFilterValueParameter(String value) {
		if (value != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			// The support check comes after the fetch, so the cache may be loaded even when
			// nothing is then set.
			if (isSupportSetColorEffect()) {
				setColorEffect(value);
			}
		}
	}
	
	public boolean isSupportSetIso() {
	    return CameraFeatures.isSupportSetIso();
	}
	
	/**
	 * Private fallback for setISOValueParameter; it repeats the null check and lazy fetch so it
	 * works on its own.
	 */
	private void setIso(String iso) {
	    if (iso != null) {
	        if (mCameraParameters == null) {
	            mCameraParameters = mCameraDevInterface.getParameters();
	        }
	        mCameraParameters.set("iso", iso);
	    }
	}
	

    /**
     * True whenever the raw "iso-values" key is present, whatever its content.
     */
    public boolean isSupportGetIso() {
    	if (mCameraParameters == null) {
            mCameraParameters = mCameraDevInterface.getParameters();
        }
        // A missing key gives null, which makes the method return false.
        String isoValue = mCameraParameters.get("iso-values");
        return (isoValue != null);
    }
  
    /**
     * Returns the raw "iso-values" string, the same key getISOValue reads; no parsing is done
     * here.
     */
    public String getIso() {
    	if (mCameraParameters == null) {
            mCameraParameters = mCameraDevInterface.getParameters();
        }
        return mCameraParameters.get("iso-values");
    }

	/**
	 * Red-eye methods follow the query, set, get pattern, each guarded by its own CameraFeatures
	 * capability check.
	 */
	public boolean isSupportQueryRedEyeReductionModes() {
		return CameraFeatures.isSupportQueryRedEyeReductionModes();
	}
	
	public List<String> getSupportedRedeyeReductionModes() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// The list comes from CameraFeatures, parsed from the cache.
		return CameraFeatures.getSupportedRedeyeReductionModes(mCameraParameters);
	}
	
	public boolean isSupportSetRedEyeReduction() {
		return CameraFeatures.isSupportSetRedEyeReduction();
	}
	
	public void setRedeyeReductionMode(String mode) {
		if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			// A null mode is ignored before any fetch happens.
			CameraFeatures.setRedeyeReductionMode(mCameraParameters, mode);
		}
	}

    public boolean isSupportGetRedEyeReduction() {
		return CameraFeatures.isSupportGetRedEyeReduction();
    }
	
	public String getRedeyeReductionMode() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Returns the staged value from the cache, which reflects the device only after a refresh.
		return CameraFeatures.getRedeyeReductionMode(mCameraParameters);
	}
	
	//Auto Exposure mode start
	public boolean isSupportQueryExpMode() {
		// Auto-exposure group: the capability checks ask CameraFeatures, and the data calls go
		// through the cache.
		return CameraFeatures.isSupportQueryExpMode();
	}
	
	public List<String> getSupportedAutoexposure() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Values in this list are valid arguments for setAutoExposure.
		return CameraFeatures.getSupportedAutoexposure(mCameraParameters);
	}
	
	public boolean isSupportSetAutoExp() {
		return CameraFeatures.isSupportSetAutoExp();
	}
	
	public void setAutoExposure(String mode) {
		if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			// The same helper that setAutoExposureParameter uses.
			CameraFeatures.setAutoExposure(mCameraParameters, mode);
		}
	}
		
    public boolean isSupportGetAutoExp() {
		return CameraFeatures.isSupportGetAutoExp();
    }

	public String getAutoExposure() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Reads back whatever setAutoExposure staged, or the device value after a refresh.
		return CameraFeatures.getAutoExposure(mCameraParameters);
	}
	//Auto Exposure mode end

	public boolean isSupportQuerySelectableZone() {
		// Selectable-zone focus methods follow the same query, set pattern as the groups above.
		return CameraFeatures.isSupportQuerySelectableZone();
	}
	
	public List<String> getSupportedSelectableZoneAf() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Lists the zone strings that setSelectableZoneAf accepts.
		return CameraFeatures.getSupportedSelectableZoneAf(mCameraParameters);
	}
		
    public boolean isSupportSetZone() {
		return CameraFeatures.isSupportSetZone();
    }
	
	public void setSelectableZoneAf(String zone) {
		if (zone != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			// A null zone is ignored; otherwise the zone is staged through CameraFeatures.
			CameraFeatures.setSelectableZoneAf(mCameraParameters, zone);
		}
	}
	
    public boolean  getSupportFaceDetection(){
    	// A capability flag from CameraFeatures only; the mode list comes from
    	// getSupportedFaceDetectionModes.
    	return CameraFeatures.getSupportFaceDetection();
    }
	
	public List<String> getSupportedFaceDetectionModes() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Mode strings suitable for setFaceDetectionMode.
		return CameraFeatures.getSupportedFaceDetectionModes(mCameraParameters);
	}
	
    public boolean isSupportSetFaceDetection() {
		return CameraFeatures.isSupportSetFaceDetection();
    }
	
	public void setFaceDetectionMode(String mode) {
		if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			CameraFeatures.setFaceDetectionMode(mCameraParameters, mode);
		}
	}
	
	public boolean isSupportQuerySmileDetectionMode() {
		return CameraFeatures.isSupportQuerySmileDetectionMode();
	}
	
	public List<String> getSupportedSmileDetectionModes() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getSupportedSmileDetectionModes(mCameraParameters);
	}
	
    public boolean isSupportSetSmileDetection() {
		return CameraFeatures.isSupportSetSmileDetection();
    }
	
	/**
	 * Unlike the neighbouring setters, this one has no null check, so a null mode reaches
	 * CameraFeatures.
	 */
	public void setSmileDetectionMode(String mode) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		CameraFeatures.setSmileDetectionMode(mCameraParameters, mode);
	}
		
    public boolean isSupportGetSmileDetection() {
		return CameraFeatures.isSupportGetSmileDetection();
    }

	public String getSmileDetectionMode() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Reads the staged smile detection value through CameraFeatures.
		return CameraFeatures.getSmileDetectionMode(mCameraParameters);
	}
	
	public boolean isSupportQueryBlinkDetectionMode() {
		return CameraFeatures.isSupportQueryBlinkDetectionMode();
	}
	
	public List<String> getSupportedBlinkDetectionModes() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Blink detection follows the same pattern as smile detection, except that its setter
		// ignores null.
		return CameraFeatures.getSupportedBlinkDetectionModes(mCameraParameters);
	}
	
    public boolean isSupportSetBlinkDetection() {
		return CameraFeatures.isSupportSetBlinkDetection();
    }
	
	public void setBlinkDetectionMode(String mode) {
		if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			// A null mode is ignored.
			CameraFeatures.setBlinkDetectionMode(mCameraParameters, mode);
		}
	}
		
    public boolean isSupportGetBlinkDetection() {
		return CameraFeatures.isSupportGetBlinkDetection();
    }

	public String getBlinkDetectionMode() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Returns the cached value, so it can lag the device until getCameraParameters refreshes
		// it.
		return CameraFeatures.getBlinkDetectionMode(mCameraParameters);
	}
	
    public boolean isSupportQueryHDRMode() {
        // The HDR mode group goes through CameraFeatures keys, separately from the scene-mode
        // check in isCameraHdrSupported.
        return CameraFeatures.isSupportQueryHDRMode();
    }

    public List<String> getSupportedHDRModes() {
        if (mCameraParameters == null) {
            mCameraParameters = mCameraDevInterface.getParameters();
        }
        // Modes from this list are valid for setHDRMode.
        return CameraFeatures.getSupportedHDRModes(mCameraParameters);
    }

    public boolean isSupportSetHDRMode() {
        return CameraFeatures.isSupportSetHDRMode();
    }

    public void setHDRMode(String mode) {
        if (mode != null) {
            if (mCameraParameters == null) {
                mCameraParameters = mCameraDevInterface.getParameters();
            }
            // A null mode is ignored; other values are staged through CameraFeatures.
            CameraFeatures.setHDRMode(mCameraParameters, mode);
        }
    }

    public boolean isSupportGetHDRMode() {
        return CameraFeatures.isSupportGetHDRMode();
    }

    public String getHDRMode() {
        if (mCameraParameters == null) {
            mCameraParameters = mCameraDevInterface.getParameters();
        }
        // Reads the staged HDR value back through CameraFeatures.
        return CameraFeatures.getHDRMode(mCameraParameters);
    }
	
	public boolean isSupportQueryColorEffect() {
		return CameraFeatures.isSupportQueryColorEffect();
	}
	
	/**
	 * Gets the list from CameraFeatures, while getSupportedColorEffectsParameter reads the
	 * platform list directly.
	 */
	public List<String> getSupportedColorEffects() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getSupportedColorEffects(mCameraParameters);
	}
	
	public boolean isSupportSetColorEffect() {
		return CameraFeatures.isSupportSetColorEffect();
	}
	
	/**
	 * Writes through the platform setter even though the capability checks around it come from
	 * CameraFeatures.
	 */
	public void setColorEffect(String mode) {
		if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			// setFilterValueParameter also reaches this line, after its own support check.
			mCameraParameters.setColorEffect(mode);
		}
	}
		
    public boolean isSupportGetColorEffect() {
		return CameraFeatures.isSupportGetColorEffect();
    }

	public String getColorEffect() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// The same read as getColorEffectParameter, without logging.
		return mCameraParameters.getColorEffect();
	}
	
	public boolean isSupportGetMaxSharpness() {
		return CameraFeatures.isSupportGetMaxSharpness();
	}
	
    /**
     * The upper bound for setSharpness; the value comes from CameraFeatures.
     */
    public int getMaxSharpness() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getMaxSharpness(mCameraParameters);
    }
	

	public boolean isSupportSetSharpness() {
		return CameraFeatures.isSupportSetSharpness();
	}
	
	/**
	 * No range check is made here; callers keep the value within 0 to getMaxSharpness.
	 */
	public void setSharpness(int mode) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		CameraFeatures.setSharpness(mCameraParameters, mode);
	}
	
    public int getSharpness() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Reads the staged sharpness from the cache.
		return CameraFeatures.getSharpness(mCameraParameters);
    }
	
	public boolean isSupportGetMaxContrast() {
		return CameraFeatures.isSupportGetMaxContrast();
	}
	
    /**
     * Contrast follows the same max, set, get pattern as sharpness.
     */
    public int getMaxContrast() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getMaxContrast(mCameraParameters);
    }

	public boolean isSupportSetContrast() {
		return CameraFeatures.isSupportSetContrast();
	}
	
	public void setContrast(int mode) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Stages the contrast without a bounds check against getMaxContrast.
		CameraFeatures.setContrast(mCameraParameters, mode);
	}
	
    public int getContrast() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getContrast(mCameraParameters);
    }
	
	public boolean isSupportGetMaxSatuation() {
		return CameraFeatures.isSupportGetMaxSatuation();
	}
	
    /**
     * The upper bound for setSaturation.
     */
    public int getMaxSaturation() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getMaxSaturation(mCameraParameters);
    }

	public boolean isSupportSetSatuation() {
		return CameraFeatures.isSupportSetSatuation();
	}
	
	public void setSaturation(int mode) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Stages the saturation without a bounds check.
		CameraFeatures.setSaturation(mCameraParameters, mode);
	}
	
    public int getSaturation() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return CameraFeatures.getSaturation(mCameraParameters);
    }

	public boolean isSupportGetMaxBrightness() {
		return CameraFeatures.isSupportGetMaxBrightness();
	}
	
    /**
     * Returns 0 when no parameters can be obtained; 0 also serves as the "no range" result.
     */
    public int getMaxBrightness() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters == null ?  0 : CameraFeatures.getMaxBrightness(mCameraParameters);
    }

	public boolean isSupportSetBrightness() {
		return CameraFeatures.isSupportSetBrightness();
	}
	
	/**
	 * The value goes to CameraFeatures as given and is skipped when the cache cannot be loaded.
	 */
	public void setBrightness(int realBrightnessValue) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if(mCameraParameters != null){
			CameraFeatures.setBrightness(mCameraParameters, realBrightnessValue);
		}
	}
	
    public int getBrightness() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// Returns 0 when no parameters can be obtained, so a 0 can mean either a real value or no
		// parameters.
		return mCameraParameters == null ? 0 :CameraFeatures.getBrightness(mCameraParameters);
    }

    public boolean isSupportDenoise() {
    	return CameraFeatures.isSupportDenoise();
    }
    
    /**
     * Returns null, not an empty list, when the cache cannot be loaded.
     */
    public List<String> getSupportedDenoiseModes() {
    	if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
    	return mCameraParameters == null ? null : CameraFeatures.getSupportedDenoiseModes(mCameraParameters);
    }
    
    public boolean isSupportSetDenoise() {
    	return CameraFeatures.isSupportSetDenoise();
    }
    
    /**
     * Needs both a non-null mode and a loaded cache; if either is missing the call does nothing.
     */
    public void setDenoise(String mode) {
    	if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setDenoise(mCameraParameters, mode);
			}
		}
    }

    public boolean  isSupportQueryTouchAfAec() {
    	return CameraFeatures.isSupportQueryTouchAfAec();
    }
    
    /**
     * Null when the cache cannot be loaded.
     */
    public List<String> getSupportedTouchAfAec() {
    	if (mCameraParameters == null) {
    		mCameraParameters = mCameraDevInterface.getParameters();
    	}
    	return mCameraParameters == null ? null : CameraFeatures.getSupportedTouchAfAec(mCameraParameters);
    }

    public boolean isSupportSetTouchAfAec() {
    	return CameraFeatures.isSupportSetTouchAfAec();
    }
    
    /**
     * Touch AF/AEC mode is staged only when the mode is non-null and the cache is available.
     */
    public void setTouchAfAec(String mode) {
    	if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setTouchAfAec(mCameraParameters, mode);
			}
		}
    }
	
	public boolean isTouchAfAecOnSupport() {
		return CameraFeatures.isTouchAfAecOnSupport();
	}
	
	/**
	 * The string CameraFeatures treats as the "on" value, for passing to setTouchAfAec.
	 */
	public String getTouchAfAecOnName() {
		return CameraFeatures.getTouchAfAecOnName();
	}
	
	public boolean isSupportGetTouchAfAec() {
    	return CameraFeatures.isSupportGetTouchAfAec();
    }
	
	public String getTouchAfAec() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
    	// Null when no parameters are available.
    	return mCameraParameters == null ? null : CameraFeatures.getTouchAfAec(mCameraParameters);
    }
	public boolean isSupportQuerySkinToneEnhancementModes() {
		return CameraFeatures.isSupportQuerySkinToneEnhancementModes();
	}
	
	/**
	 * Null when the cache cannot be loaded.
	 */
	public List<String> getSupportedSkinToneEnhancementModes() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters == null ? null : CameraFeatures.getSupportedSkinToneEnhancementModes(mCameraParameters);
	}
	
	/**
	 * Reads the same raw "iso-values" key as getIso but returns null instead of throwing when the
	 * cache stays null.
	 */
	public String getISOValue() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
        return mCameraParameters == null ?  null : mCameraParameters.get("iso-values");
    }
	
	public List<String> getSupportedVideoHighFrameRateModes() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		// High-frame-rate video modes from CameraFeatures; null when no parameters are available.
		return mCameraParameters == null ? null : CameraFeatures.getSupportedVideoHighFrameRateModes(mCameraParameters);
	}
	
	public boolean isSupportGetPowerMode() {
        return CameraFeatures.isSupportGetPowerMode();
    }
	
	public boolean isSupportGetVideoHighFramerate() {
		return CameraFeatures.isSupportGetVideoHighFramerate();
	}
	
	/**
	 * Reads the staged high-frame-rate value, or null without a cache.
	 */
	public String getVideoHighFrameRate() {
    	if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters == null ? null : CameraFeatures.getVideoHighFrameRate(mCameraParameters);
    }

    public boolean isGetHdfSizesSupport() {
    	return CameraFeatures.isGetHdfSizesSupport();
    }

    /**
     * Sizes for high-frame-rate recording from CameraFeatures; null without a cache.
     */
    public List<Size> getSupportedHfrSizes() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters == null ? null : CameraFeatures.getSupportedHfrSizes(mCameraParameters);
    }

    public boolean isSupportSetVideoHighFrameRate() {
    	return CameraFeatures.isSupportSetVideoHighFrameRate();
    }

    /**
     * A null rate or a missing cache leaves the parameters untouched.
     */
    public void setVideoHighFrameRate(String frameRate) {
		if (frameRate != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setVideoHighFrameRate(mCameraParameters, frameRate);
			}
		}
    }

    public boolean isSupportQueryBurstSnapshot(){
    	return CameraFeatures.isSupportQueryBurstSnapshot();
    }
    
    /**
     * Null when no parameters can be obtained; the entries are count strings from CameraFeatures.
     */
    public List<String> getSupportedBurstSnapshotNums() {
    	if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		return mCameraParameters == null ? null : CameraFeatures.getSupportedBurstSnapshotNums(mCameraParameters);
	}
    
	public boolean isSupportStartBurstModeSnapshot() {
		return CameraFeatures.isSupportStartBurstModeSnapshot();
	}
	
	/**
	 * Hands the count and the cache to CameraFeatures; this method does not apply the result to
	 * the device.
	 */
	public void startBurstModeSnapshot(int num) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if(mCameraParameters != null){
			CameraFeatures.startBurstModeSnapshot(mCameraParameters, num);
		}
		
	}

	/**
	 * A null value is ignored; otherwise the stabilization value goes through CameraFeatures.
	 */
	public void setStabilization(String stabilization){
		if (stabilization != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setStabilization(mCameraParameters, stabilization); 
			}
		}
	}
	
    public boolean isSupportSetNSLNumBuffers() {
    	return CameraFeatures.isSupportSetNSLNumBuffers();
    }
    
    /**
     * Checks the cache only, not the range of num.
     */
    public void setNSLNumBuffers(int num) {
    	if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if(mCameraParameters != null){
			CameraFeatures.setNSLNumBuffers(mCameraParameters, num);
		}
    }

	public boolean isSupportSetBurstCount() {
		return CameraFeatures.isSupportSetBurstCount();
	}
	
	/**
	 * Passes the count to CameraFeatures unchanged when the cache is available.
	 */
	public void setBurstCount(int num) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if (mCameraParameters != null) {
			CameraFeatures.setBurstCount(mCameraParameters, num);
		}
	}
	
    public boolean isSupportSetNSLSkiptCount() {
    	return CameraFeatures.isSupportSetNSLSkiptCount();
    }
    
    /**
     * Skipped silently if the cache cannot be loaded.
     */
    public void setNSLSkipCount(int num) {
    	if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if(mCameraParameters != null){
			CameraFeatures.setNSLSkipCount(mCameraParameters, num);
		}
    }
	
    public boolean isSupportSetZTEPhotoSolidMode(){
    	return CameraFeatures.isSupportSetZTEPhotoSolidMode();
    }
    
    /**
     * The photo solid-mode setter needs a non-null state and a loaded cache.
     */
    public void setZTEPhotoSolidMode(String state){
    	if (state != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setZTEPhotoSolidMode(mCameraParameters,state);
			}
		}
    }
    
    public boolean isSupportGetZTEPhotoSolidMode(){
    	return CameraFeatures.isSupportGetZTEPhotoSolidMode();
    }
    
    /**
     * Null when no parameters can be obtained.
     */
    public String getZTEPhotoSolidMode(){
    	if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
    	return mCameraParameters == null ? null : CameraFeatures.getZTEPhotoSolidMode(mCameraParameters);
    }

    public boolean isSupportGetSupportZTEPhotoSolidModes(){
    	return CameraFeatures.isSupportGetSupportZTEPhotoSolidModes();
    }
    
    /**
     * Lists the accepted photo solid-mode states; null without a cache.
     */
    public List<String> getSupportedZTEPhotoSolidModes(){
    	if (mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
    	}
    	return mCameraParameters == null ? null : CameraFeatures.getSupportedZTEPhotoSolidModes(mCameraParameters);
    }
    
    public boolean isSupportSetZTEMovieSolidMode(){
    	return CameraFeatures.isSupportSetZTEMovieSolidMode();
    }
    
    /**
     * Movie solid mode mirrors the photo version, with the same null and cache guards.
     */
    public void setZTEMovieSolidMode(String state){
    	if (state != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setZTEMovieSolidMode(mCameraParameters, state); 
			}
		}
    }
    
    public boolean isSupportGetZTEMovieSolidMode(){
    	return CameraFeatures.isSupportGetZTEMovieSolidMode();
    }
    
    /**
     * Null without a cache.
     */
    public String getZTEMovieSolidMode(){
    	if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
    	}
    	return mCameraParameters == null ? null : CameraFeatures.getZTEMovieSolidMode(mCameraParameters);
    }
	
    public boolean isSupportGetSupportZTEMovieSolidModes(){
    	return CameraFeatures.isSupportGetSupportZTEMovieSolidModes();
    }
    
    /**
     * Null when no parameters can be obtained.
     */
    public List<String> getSupportedZTEMovieSolidModes(){
    	if (mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
    	}
    	return mCameraParameters == null ? null : CameraFeatures.getSupportedZTEMovieSolidModes(mCameraParameters);
    }

    public boolean isSupportSetSceneMode() {
		return CameraFeatures.isSupportSetSceneMode();
	}
	
	/**
	 * No null check on mode here, unlike setSceneModeParameter; the value goes to CameraFeatures
	 * whenever the cache loads.
	 */
	public void setSceneMode(String mode) {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if(mCameraParameters != null){
			CameraFeatures.setSceneMode(mCameraParameters, mode);
		}
	}
	
	public boolean isSupportSetZTESmartSelectMode(){
		return CameraFeatures.isSupportSetZTESmartSelectMode();
	}
	
	/**
	 * A null mode or a missing cache leaves the parameters unchanged.
	 */
	public void setZTESmartSelectMode(String mode){
    	if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setZTESmartSelectMode(mCameraParameters, mode); 
			}
		}
	}
	
	public boolean  isSupportSetZteSmartSelectMaxNum(){
		return CameraFeatures.isSupportSetZteSmartSelectMaxNum();
	}
	/**
	 * The maximum count goes through unchecked whenever the cache is available.
	 */
	public void setZteSmartSelectMaxNum(int num){
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if(mCameraParameters != null){
			CameraFeatures.setZteSmartSelectMaxNum(mCameraParameters, num); 
		}
	}
	
	public boolean isSupportSetZTESkinBeautifyMode() {
		return CameraFeatures.isSupportSetZTESkinBeautifyMode();
	}
	
	public boolean  isSupportSetZTESkinBeautifyLevel(){
		return CameraFeatures.isSupportSetZTESkinBeautifyLevel();
	}
	
	/**
	 * Both the mode and its level further down go through CameraFeatures; this method sets only
	 * the mode.
	 */
	public void setZTESkinBeautifyMode(String mode) {
		if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setZTESkinBeautifyMode(mCameraParameters, mode); 
			}
		}
	}
	
	/**
	 * Negative levels are rejected before the fetch, so -1 does nothing while 0 is passed on.
	 */
	public void setZTESkinBeautifyLevel(int level) {
		if (level >= 0) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setZTESkinBeautifyLevel(mCameraParameters, level); 
			}
		}
	}
	
	public boolean isSupportSetZTEAutoLowLightMode() {
		return CameraFeatures.isSupportSetZTEAutoLowLightMode();
	}

	/**
	 * A null state is ignored.
	 */
	public void setZTEAutoLowLight(String state) {
		if (state != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if(mCameraParameters != null){
				CameraFeatures.setZTEAutoLowLight(mCameraParameters, state); 
			}
		}
	}

	public boolean isSupportZTEManualFocus(){
		return CameraFeatures.isSupportSetZTEManualFocus();
	}

	/**
	 * Upper bound of the manual focus range from CameraFeatures; 0 when no parameters are
	 * available.
	 */
	public int getMaxZTEManualFocus(){
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface
					.getParameters();
		}
		return mCameraParameters == null ?  0 :CameraFeatures.getMaxZTEManualFocus(mCameraParameters);
	}

	/**
	 * Returns 0 without a cache, which cannot be told apart from a real position of 0.
	 */
	public int getZTEManualFocus(){
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface
					.getParameters();
		}
		return mCameraParameters == null ?  0 : CameraFeatures.getZTEManualFocus(mCameraParameters);
	}

	/**
	 * Only non-negative values are accepted; 0 is passed on, while -5 is dropped before any fetch.
	 */
	public void setZTEManualFocus(int value){
		if (value >= 0) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if (mCameraParameters != null){
				CameraFeatures.setZTEManualFocus(mCameraParameters,value);
			}
		}
	}
	
	/**
	 * Logs the requested value under a dedicated tag, then stages type and value through
	 * CameraFeatures.
	 */
	public void setFocusPosition(int type, int value) {
			LogExt.e("CAM_FocusDebug", "value = " + value);
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if (mCameraParameters != null){
			CameraFeatures.setFocusPosition(mCameraParameters, type, value);
		}
	}

	/**
	 * The raw platform scene-mode list; it is null when the camera lists no scene modes, the case
	 * isCameraHdrSupported guards against.
	 */
	public List<String> getSupportedSceneModes() {
		
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface
					.getParameters();
		}
		List<String> supported = mCameraParameters.getSupportedSceneModes();
		return 	supported;	
	}
		
	/**
	 * Lower bound for setZTEManualAwb; 0 when no parameters are available.
	 */
	public int getMinZTEManualAwb(){
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface
					.getParameters();
		}
		return mCameraParameters == null ?  0 : CameraFeatures.getMinZTEManualAwb(mCameraParameters);
	}

	/**
	 * Upper bound for the manual white balance value; 0 without a cache.
	 */
	public int getMaxZTEManualAwb(){
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface
					.getParameters();
		}
		return mCameraParameters == null ?  0 : CameraFeatures.getMaxZTEManualAwb(mCameraParameters);
	}
	/**
	 * Returns the minimum color temperature as a string; null without a cache.
	 */
	public String getWBMinCCT() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}
        return mCameraParameters == null ?  null : CameraFeatures.getWBMinCCT(mCameraParameters);
    }
	
	/**
	 * Counterpart to getWBMinCCT, read through CameraFeatures.getMaxWBCCT.
	 */
	public String getWBMaxCCT() {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
	        return mCameraParameters == null ?  null : CameraFeatures.getMaxWBCCT(mCameraParameters);
	    }

	/**
	 * Negative values are dropped; the upper bound from getMaxZTEManualAwb is not checked here.
	 */
	public void setZTEManualAwb(int value){
		if (value >= 0) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			if (mCameraParameters != null) {
				CameraFeatures.setZTEManualAwb(mCameraParameters, value);
			}
		}
	}
	
	/**
	 * Only non-negative color temperatures are staged; pair with getWBMinCCT and getWBMaxCCT for
	 * the valid range.
	 */
	public void setWBManualCCT(int value) {
		
		if (value >= 0) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface
						.getParameters();
			}
			if (mCameraParameters != null) {
				CameraFeatures.setWBManualCCT(mCameraParameters, value);
			}
		}
	}
		
	/**
	 * No null check on value, unlike setWhiteBalanceParameter; the only guard is on the cache
	 * itself.
	 */
	public void setWhiteBalance(String value) {
		if(mCameraParameters == null){
			mCameraParameters = mCameraDevInterface.getParameters();
		}
		if(mCameraParameters != null){
			mCameraParameters.setWhiteBalance(value);
		}
	}
	

	  // logs the flattened parameters, and again the part past 3996 characters
	  private void printParameters(Parameters parameters) {
		  // A null argument logs nothing; doSetCameraParameters never passes null, while
		  // getCameraParameters may.
		  if(parameters != null){
			  // flatten produces one "key=value;key=value" string of the whole parameter set.
			  String params = parameters.flatten();
			  int length = params.length();
			  LogExt.i(TAG, "!!!! SET_PARAMETERS = " + params);
			  // Long strings are logged a second time from index 3996 onward: a 5000-character
			  // string gets a second line carrying its last 1004 characters.
			  if (length > 3996) {
				  LogExt.i(TAG, "!!!! SET_PARAMETERS ...= " + params.substring(3996));
				  }
			  }
	  }

     /**
      * Reads flash state from the device's Camera object, not the cache; returns 0 when there is
      * no device interface.
      */
     public int getFlashState(){
			return mCameraDevInterface != null ?  CameraFeatures.getFlashState(mCameraDevInterface.getCamera()) : 0;
		}

	/**
	 * A null mode or a missing cache leaves the parameters unchanged.
	 */
	public void setZTESportsMode(String mode) {
		if (mode != null) {
			if (mCameraParameters == null) {
				mCameraParameters = mCameraDevInterface.getParameters();
			}
			if (mCameraParameters != null) {
				CameraFeatures.setZTESportsMode(mCameraParameters, mode);
			}
		}

	}

	/**
	 * Null when no parameters can be obtained.
	 */
	public String getZTESportsMode() {
		if (mCameraParameters == null) {
			mCameraParameters = mCameraDevInterface.getParameters();
		}

		return mCameraParameters == null ? null : CameraFeatures
				.getZTESportsMode(mCameraParameters);
	}
}
