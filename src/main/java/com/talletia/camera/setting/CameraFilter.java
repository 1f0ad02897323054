/*
 * Trims camera setting preferences down to what the current camera reports it supports.
 * filterFuncPreferenceGroup runs a fixed sequence of per-setting filters, each reading a
 * capability list or range from the CameraParametersInterface and then either narrowing a
 * ListPreference's options or removing it from the group. filterMenuPreferenceGroup hands the
 * function group to each menu entry, so what it does depends on the state of that group when it is
 * called. Picture sizes use their own matching, which can replace a configured size with a
 * supported size of the same class. Video quality is derived from CamcorderProfile checks. All
 * filtering changes the passed groups and preferences in place.
 */
package com.talletia.camera.setting;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.talletia.camera.device.CameraFeatures;
import com.talletia.camera.device.CameraParametersInterface;
import com.talletia.camera.util.IntArray;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.util.preference.MenuPreference;
import com.talletia.camera.util.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.List;

public class CameraFilter {
	private static final String TAG = "CAM_CameraFilter";

	private final int mCameraId;
	/**
	 * Every filter reads capabilities from here, and filterFuncPreferenceGroup does nothing when
	 * it is null.
	 */
	private final CameraParametersInterface mParameterControler; // 用于获取底层平台的能力
	/**
	 * Only checked for null before filtering; no filter here reads it otherwise.
	 */
	public Context mContext = null;

	public CameraFilter(Context mContext,
			CameraParametersInterface mParameterControler, int mCameraId) {
		super();
		this.mContext = mContext;
		this.mParameterControler = mParameterControler;
		this.mCameraId = mCameraId;
	}

	/**
	 * Keys that have no matching menu preference are skipped; each preference that is found
	 * filters itself against the function group.
	 */
	public void filterMenuPreferenceGroup(PreferenceGroup funcPrefGroup,
			PreferenceGroup menuPrefGroup) {

		String[] keys = menuPrefGroup.getKeys();
		int size = keys.length;
		for (int i = 0; i < size; i++) {
			LogExt.i(TAG, " key = " + keys[i]);
			MenuPreference menuPreference = menuPrefGroup
					.findPreference(keys[i]);
			if (menuPreference != null) {
				menuPreference.filterUnsupported(funcPrefGroup);
			}
		}
	}

	/**
	 * Returns without touching the group if either collaborator is missing. Each step removes or
	 * narrows preferences in funcPrefGroup in place. The white balance step removes one of two
	 * related keys, depending on platform support.
	 */
	public void filterFuncPreferenceGroup(PreferenceGroup funcPrefGroup) {
		if (mContext == null || mParameterControler == null) {
			return;
		}
		filterFlashMode(funcPrefGroup);
		filterPictureFilters(funcPrefGroup);
		filterCameraImageSetting(funcPrefGroup);
		filterPictureSize(funcPrefGroup);
		filterWhitebalance(funcPrefGroup);
		filterVideoQuality(funcPrefGroup);
		filterFocusMode(funcPrefGroup);
	}

	/**
	 * Passing null options makes filterUnsupportedOptions drop the preference, so focus mode is
	 * removed whenever ZTE manual focus is unsupported. When it is supported, focus mode is kept
	 * with all its options.
	 */
	private void filterFocusMode(PreferenceGroup funcPrefGroup) {
		ListPreference perfFocusMode = (ListPreference) funcPrefGroup
				.findPreference("pref_camera_focus_mode_key");
		if (perfFocusMode != null
				&& !mParameterControler.isSupportZTEManualFocus()) {
			filterUnsupportedOptions(funcPrefGroup, perfFocusMode, null);
		}
	}

	private void filterVideoQuality(PreferenceGroup funcPrefGroup) {
		ListPreference perfVideoQuality = (ListPreference) funcPrefGroup
				.findPreference("pref_video_quality_key");
		if (perfVideoQuality != null) {
			filterUnsupportedOptions(funcPrefGroup, perfVideoQuality,
					getSupportedVideoQuality(mParameterControler));
		}
	}

	/**
	 * Builds quality values as decimal strings of the quality ids, from largest down. 1080P and
	 * 720P are also accepted when the raw video size list holds the matching "WxH" string, even
	 * without a profile; every other quality needs a profile for mCameraId. If nothing qualifies,
	 * the list is empty and the video quality preference is removed downstream.
	 */
	public ArrayList<String> getSupportedVideoQuality(
			CameraParametersInterface parameters) {
		ArrayList<String> videoSupportedQuality = null;
		// Each size becomes a "WxH" string, for example a 1920 by 1080 size becomes "1920x1080",
		// which is the form the contains checks below compare against.
		List<String> supportedVideoSizes = sizeListToStringList(mParameterControler
				.getSupportedVideoSizesParameter());
		if (supportedVideoSizes == null) {
			LogExt.e(TAG, " Support VideoSizes  no content");
			supportedVideoSizes = new ArrayList<String>();
		}
		for (String size : supportedVideoSizes) {
			LogExt.i(TAG, " Support VideoSizes = " + size);
		}
		videoSupportedQuality = new ArrayList<String>();
		if (CamcorderProfile.hasProfile(mCameraId,
				CamcorderProfile.QUALITY_1080P)
				|| supportedVideoSizes.contains("1920x1080")) {
			LogExt.e(TAG, "supported VideoQuality QUALITY_1080P");
			videoSupportedQuality.add(Integer
					.toString(CamcorderProfile.QUALITY_1080P));
		}
		if (CamcorderProfile.hasProfile(mCameraId,
				CamcorderProfile.QUALITY_720P)
				|| supportedVideoSizes.contains("1280x720")) {
			LogExt.e(TAG, "supported VideoQuality QUALITY_720P");
			videoSupportedQuality.add(Integer
					.toString(CamcorderProfile.QUALITY_720P));
		}
		if (CamcorderProfile.hasProfile(mCameraId,
				CamcorderProfile.QUALITY_480P)) {
			LogExt.e(TAG, "supported VideoQuality QUALITY_480P");
			videoSupportedQuality.add(Integer
					.toString(CamcorderProfile.QUALITY_480P));
		}
		if (CamcorderProfile.hasProfile(mCameraId,
				CamcorderProfile.QUALITY_QCIF)) {
			LogExt.e(TAG, "supported VideoQuality QUALITY_QCIF");
			videoSupportedQuality.add(Integer
					.toString(CamcorderProfile.QUALITY_QCIF));
		}

		if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_CIF)) {
			LogExt.e(TAG, "supported VideoQuality QUALITY_CIF");
			videoSupportedQuality.add(Integer
					.toString(CamcorderProfile.QUALITY_CIF));
		}

		// The FWVGA, WQVGA, VGA and QVGA ids come from CameraFeatures rather than
		// CamcorderProfile, and are stored as decimal strings like the standard ones.
		if (CamcorderProfile.hasProfile(mCameraId, CameraFeatures.getFWVGAValue())) {
			LogExt.e(TAG, "supported VideoQuality FWVGA");
			videoSupportedQuality.add(Integer
					.toString(CameraFeatures.getFWVGAValue()));
		}

		if (CamcorderProfile.hasProfile(mCameraId, CameraFeatures.getWQVGAValue())) {
			LogExt.e(TAG, "supported VideoQuality WQVGA");
			videoSupportedQuality.add(Integer
					.toString(CameraFeatures.getWQVGAValue()));
		}
		if (CamcorderProfile.hasProfile(mCameraId, CameraFeatures.getVGAValue())) {
			LogExt.e(TAG, "supported VideoQuality VGA");
			videoSupportedQuality.add(Integer
					.toString(CameraFeatures.getVGAValue()));
		}

		if (CamcorderProfile.hasProfile(mCameraId,
				CameraFeatures.getWQVGAValue())
				&& !videoSupportedQuality.contains(Integer
						.toString(CameraFeatures.getWQVGAValue()))) {
			LogExt.e(TAG, "supported VideoQuality QUALITY_1080P");
			videoSupportedQuality.add(Integer
					.toString(CameraFeatures.getWQVGAValue()));
		}

		if (CamcorderProfile.hasProfile(mCameraId,
				CameraFeatures.getQVGAValue())) {
			LogExt.e(TAG, "supported VideoQuality QUALITY_1080P");
			videoSupportedQuality.add(Integer
					.toString(CameraFeatures.getQVGAValue()));
		}

		return videoSupportedQuality;
	}

	private void filterWhitebalance(PreferenceGroup funcPrefGroup) {
		List<String> whiteBalance = mParameterControler
				.getSupportedWhiteBalanceParameter();

		if (whiteBalance != null) {
			for (String s : whiteBalance) {
				LogExt.i(TAG, " Support WhiteBalance = " + s);
			}
		} else {
			LogExt.e(TAG, " Support WhiteBalance  no content");
		}

		// 平台支持关闭白平衡时使用手动白平衡，否则隐藏手动白平衡并过滤白平衡选项。
		if (whiteBalance != null && whiteBalance.contains("off")) {
			funcPrefGroup
					.removePreference("pref_camera_white_balance_key");
		} else {
			funcPrefGroup
					.removePreference("pref_camera_manual_white_balance_key");
			ListPreference perfWhiteBalance = (ListPreference) funcPrefGroup
					.findPreference("pref_camera_white_balance_key");
			// A null whiteBalance list, or one with at most one mode, removes this preference too,
			// so in that case neither white balance setting remains.
			if (perfWhiteBalance != null) {
				filterUnsupportedOptions(funcPrefGroup, perfWhiteBalance,
						whiteBalance);
			}
		}
	}

	/**
	 * Takes the picture size preference from SettingProvider rather than from funcPrefGroup,
	 * choosing it by the selected camera id. Id 1 uses the front key and any other id uses the
	 * rear key. The id preference must exist and hold an integer string, or the lookup or the
	 * parse throws.
	 */
	private void filterPictureSize(PreferenceGroup funcPrefGroup) {
		ListPreference IDpref = (ListPreference) funcPrefGroup.findPreference("pref_camera_id_key");

		int nCameraId = Integer.valueOf(IDpref.getValue());
		boolean isFrontCamera;

		if (nCameraId == 1){
			isFrontCamera = true;
		} else {
			isFrontCamera = false;
		}

		ListPreference perfPictureSize;

		if (isFrontCamera) {
			perfPictureSize = (ListPreference) SettingProvider.getListPreference("pref_front_camera_picturesize_key");
		} else {
			perfPictureSize = (ListPreference) SettingProvider.getListPreference("pref_camera_picturesize_key");
		}

		List<String> pictureSizes = sizeListToStringList(mParameterControler
				.getSupportedPictureSizesParameter());
		if (pictureSizes != null) {
			for (String s : pictureSizes) {
				LogExt.i(TAG, " Support pictureSize = " + s);
			}
		} else {
			LogExt.e(TAG, " Support pictureSize  no content");
		}
		if (perfPictureSize != null && pictureSizes == null) {
			funcPrefGroup.removePreference(perfPictureSize.getKey());
		} else if (perfPictureSize != null) {

			filterUnsupportedPictureSize(funcPrefGroup, perfPictureSize, pictureSizes);
			// A null value after filtering means nothing is selected. The largest supported size
			// then becomes the value, formatted as "WxH" like the entry values.
			if (perfPictureSize.getValue() == null) {
				Camera.Size MAXPicSize = Util
						.getMaxSupportPictureSizes(mParameterControler
								.getSupportedPictureSizesParameter());
				perfPictureSize.setValue(
						String.format("%dx%d", MAXPicSize.width, MAXPicSize.height), -1);
			}
		}
	}

	/**
	 * Rebuilds entries, values and icons in step, so index n of each new list describes the same
	 * option. Each configured entry scans the supported sizes from cursor k. An entry whose
	 * Util.clacPictureSize value is at most 2 survives only on an exact string match. Any other
	 * entry is replaced by the next supported size with an equal clacPictureSize value, keeping
	 * the entry's icons. Entries with no match are dropped.
	 */
	private void filterUnsupportedPictureSize(
			PreferenceGroup prefGroup,
			ListPreference perfSize, List<String> supported) {
		CharSequence[] entries = perfSize.getEntries();
		CharSequence[] entryValues = perfSize.getEntryValues();
		int[] listIcons = perfSize.getListIcons();
		int[] gridIcons = perfSize.getGridIcons();
		int[] statusIcons = perfSize.getStatusIcons();
		ArrayList<CharSequence> entries2 = new ArrayList<CharSequence>();
		ArrayList<CharSequence> entryValues2 = new ArrayList<CharSequence>();
		IntArray newlistIcons = null;
		IntArray newgridIcons = null;
		IntArray newstatusIcons = null;
		int k = 0;

		int len = entryValues.length;
		for (int i = 0; i < len; i++) {
			// k is a cursor shared across entries: each scan starts where the previous one stopped
			// and wraps to 0 only after a scan reaches the end. Example with 3 supported sizes:
			// entry 0 matches at j=1, giving k=2, so entry 1 scans only index 2. If that scan
			// fails, k=3, and entry 2 restarts from 0. An empty supported list drops every entry.
			if (k == supported.size())
				k = 0;

			for (int j = k, loop = supported.size(); j < loop; j++) {
				k++;
				int s = Util.clacPictureSize(supported.get(j));
				int v = Util.clacPictureSize(entryValues[i].toString());

				// 比例值不超过2的条目须完全匹配；其余条目用同比例的支持尺寸替代
				if (v <= 2 && supported.indexOf(entryValues[i].toString()) >= 0) {
					entries2.add(entries[i]);
					entryValues2.add(entryValues[i]);
					if (listIcons != null) {
						if (newlistIcons == null) {
							newlistIcons = new IntArray();
						}
						newlistIcons.add(listIcons[i]);
					}
					if (gridIcons != null) {
						if (newgridIcons == null) {
							newgridIcons = new IntArray();
						}
						newgridIcons.add(gridIcons[i]);
					}
					if (perfSize.getStatusIcons() != null) {
						if (newstatusIcons == null) {
							newstatusIcons = new IntArray();
						}
						newstatusIcons.add(perfSize.getStatusIcons()[i]);
					}
					break;
				}

				// Moves to the next supported size when the entry needs an exact match or the two
				// clacPictureSize values differ. Reaching the lines below means a replacement of
				// the same class was found.
				if (v <= 2 || s != v) {
					continue;
				}

				// The string is split at its first "x", so it must be "WxH" with integer parts, as
				// sizeListToStringList produces. The label gains spaces: "4160x3120" is shown as
				// "4160 x 3120", while the stored value keeps the compact form.
				String picturesize = supported.get(j);
				int point = picturesize.indexOf("x");
				int width = Integer.valueOf(picturesize.substring(0, point));
				int height = Integer.valueOf(picturesize.substring(point + 1));
				entries2.add(String.format("%d x %d", width, height));

				entryValues2.add(supported.get(j));
				if (listIcons != null) {
					if (newlistIcons == null) {
						newlistIcons = new IntArray();
					}
					newlistIcons.add(listIcons[i]);
				}
				if (gridIcons != null) {
					if (newgridIcons == null) {
						newgridIcons = new IntArray();
					}
					newgridIcons.add(gridIcons[i]);
				}
				if (statusIcons != null) {
					if (newstatusIcons == null) {
						newstatusIcons = new IntArray();
					}
					newstatusIcons.add(statusIcons[i]);
				}
				break;
			}
		}

		// An empty result removes the preference from the group.
		int size = entryValues2.size();
		if (size == 0) {
			prefGroup.removePreference(perfSize.getKey());
		} else {
			if (entries2 != null) {
				perfSize.setEntries(entries2.toArray(new CharSequence[size]));
			}
			if (entryValues2 != null) {
				perfSize.setEntryValues(entryValues2
						.toArray(new CharSequence[size]));
			}
			// Icons are replaced only if the source preference had that icon kind; an empty
			// collected list is stored as null.
			if (newlistIcons != null) {
				perfSize.setListIcons(newlistIcons.size() > 0 ? newlistIcons
						.toArray(new int[newlistIcons.size()]) : null);
			}
			if (newgridIcons != null) {
				perfSize.setGridIcons(newgridIcons.size() > 0 ? newgridIcons
						.toArray(new int[newgridIcons.size()]) : null);
			}
			if (newstatusIcons != null) {
				perfSize.setStatusIcons(newstatusIcons.size() > 0 ? newstatusIcons
						.toArray(new int[newstatusIcons.size()]) : null);
			}
			perfSize.print();
		}
	}

	/**
	 * A null flash mode list, or one with at most one mode, removes the preference. Otherwise its
	 * options are narrowed to the listed modes.
	 */
	private void filterFlashMode(PreferenceGroup funcPrefGroup) {
		ListPreference perfFlashMode = (ListPreference) funcPrefGroup
				.findPreference("pref_camera_flashmode_key");
		if (perfFlashMode != null) {
			List<String> flashMode = mParameterControler
					.getSupportedFlashModesParameter();
			if (flashMode != null) {
				for (String s : flashMode) {
					LogExt.i(TAG, " Support flashMode = " + s);
				}
			} else {
				LogExt.e(TAG, " Support flashMode  no content");
			}
			filterUnsupportedOptions(funcPrefGroup, perfFlashMode, flashMode);
		}
	}

	/**
	 * Picture filters are matched against the platform's color effect names, so entry values must
	 * use those same strings to survive.
	 */
	private void filterPictureFilters(PreferenceGroup funcPrefGroup) {
		ListPreference perfpictureFilters = (ListPreference) funcPrefGroup
				.findPreference("pref_camera_filters_key");
		if (perfpictureFilters != null) {
			List<String> pictureFilters = mParameterControler
					.getSupportedColorEffectsParameter();
			if (pictureFilters != null) {
				for (String s : pictureFilters) {
					LogExt.i(TAG, " Support pictureFilters = " + s);
				}
			} else {
				LogExt.e(TAG, " Support pictureFilters  no content");
			}

			filterUnsupportedOptions(funcPrefGroup, perfpictureFilters,
					pictureFilters);
		}
	}

	/**
	 * Exposure is removed only when max does not exceed min, for example when both are 0.
	 * Otherwise every option is kept, because no supported list is built from the range.
	 */
	private void filterExposure(PreferenceGroup funcPrefGroup) {

		ListPreference perpExposure = (ListPreference) funcPrefGroup
				.findPreference("pref_camera_exposure_key");
		int max = mParameterControler.getMaxExposureCompensationParameter();
		int min = mParameterControler.getMinExposureCompensationParameter();
		LogExt.i(TAG, "Exposure Min = " + min + " Max  = " + max);
		if (max <= min) {
			if (perpExposure != null) {
				filterUnsupportedOptions(funcPrefGroup, perpExposure, null);
			}
		}
	}

	/**
	 * Brightness, contrast, saturation and sharpness use the same rule with a fixed minimum of 0:
	 * a reported maximum of 0 or less removes the preference.
	 */
	private void filterBrightness(PreferenceGroup funcPrefGroup) {

		ListPreference perpBrightness = (ListPreference) funcPrefGroup
				.findPreference("pref_camera_brightness_key");
		int max = mParameterControler.getMaxBrightness();
		int min = 0;
		LogExt.i(TAG, "Brightness Min = " + min + " Max  = " + max);
		if (max <= min) {
			if (perpBrightness != null) {
				filterUnsupportedOptions(funcPrefGroup, perpBrightness, null);
			}
		}
	}

	private void filterContrast(PreferenceGroup funcPrefGroup) {

		ListPreference perpContrast = (ListPreference) funcPrefGroup
				.findPreference("pref_camera_contrast_key");
		int max = mParameterControler.getMaxContrast();
		int min = 0;
		LogExt.i(TAG, " Support Contrast Min = " + min + " Max  = " + max);
		if (max <= min) {
			if (perpContrast != null) {
				filterUnsupportedOptions(funcPrefGroup, perpContrast, null);
			}
		}
	}

	private void filterSaturation(PreferenceGroup funcPrefGroup) {
		ListPreference perpSaturation = (ListPreference) funcPrefGroup
				.findPreference("pref_camera_saturation_key");
		int max = mParameterControler.getMaxSaturation();
		int min = 0;
		LogExt.i(TAG, " Support Saturation Min = " + min + " Max  = " + max);
		if (max <= min) {
			if (perpSaturation != null) {
				filterUnsupportedOptions(funcPrefGroup, perpSaturation, null);
			}
		}

	}

	private void filterSharpness(PreferenceGroup funcPrefGroup) {
		ListPreference perpSharpness = (ListPreference) funcPrefGroup
				.findPreference("pref_camera_sharpness_key");
		int max = mParameterControler.getMaxSharpness();
		int min = 0;
		LogExt.i(TAG, " Support Sharpness Min = " + min + " Max  = " + max);
		if (max <= min) {
			if (perpSharpness != null) {
				filterUnsupportedOptions(funcPrefGroup, perpSharpness, null);
			}
		}

	}

	/**
	 * Each of these range checks can only remove a preference; none of them narrows its options.
	 */
	private void filterCameraImageSetting(PreferenceGroup funcPrefGroup) {
		filterExposure(funcPrefGroup);
		filterBrightness(funcPrefGroup);
		filterContrast(funcPrefGroup);
		filterSaturation(funcPrefGroup);
		filterSharpness(funcPrefGroup);
	}

	// Removes unsupported options from a ListPreference and resets its
	// value if it is no longer valid.
	private void filterUnsupportedOptions(PreferenceGroup funcPrefGroup,
			ListPreference pref, List<String> supportedOptions) {

		// Remove the preference if the parameter is not supported or there is
		// only one options for the settings.
		if (supportedOptions == null || supportedOptions.size() <= 1) {
			funcPrefGroup.removePreference(pref.getKey());
			return;
		}

		// The entry count is checked again afterwards, because the preference's own entries may
		// overlap the supported list in fewer than two places.
		pref.filterUnsupported(supportedOptions);

		// Remove the preference if there is only one options left.
		if (pref.getEntries() == null || pref.getEntries().length <= 1) {
			funcPrefGroup.removePreference(pref.getKey());
			return;
		} else {
			// Only reached with at least two entries left, so index 0 in resetIfInvalid always
			// exists.
			resetIfInvalid(pref);
		}
	}

	/**
	 * A selected value that filtering removed falls back to the first remaining entry; a value
	 * still present is left unchanged.
	 */
	private void resetIfInvalid(ListPreference pref) {
		// Set the value to the first entry if it is invalid.
		if (pref.getIndex() == -1) {
			pref.setValueIndex(0, -1);
		}
	}

	/**
	 * Formats each size as "WxH" without spaces, the same form used in the preference entry
	 * values. A null list (a camera with no separate video sizes) gives null, which the callers
	 * report as no content.
	 */
	private List<String> sizeListToStringList(List<Camera.Size> sizes) {
		if (sizes == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (Camera.Size size : sizes) {
			list.add(String.format("%dx%d", size.width, size.height));
		}
		return list;
	}

}
