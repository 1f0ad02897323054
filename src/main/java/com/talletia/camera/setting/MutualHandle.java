/*
 * Derives dependent camera settings from the launching intent, the selected camera and the setting
 * just changed. Each xxxMutual method fetches a ListPreference by key from the static
 * SettingProvider and returns quietly if it is absent. Otherwise it records the key with
 * SettingManager.addChangedKey, hands the preference a boolean and a priority level, and sets a
 * fixed value. Rules chain: camera id reaches camera mode, camera mode reaches snap mode, and snap
 * mode, timing, timelapse and filters reach further settings. The two doMutualHandle overloads are
 * the entry points, and the class holds only the Activity, so all shared state lives in the
 * preferences and the manager.
 */
package com.talletia.camera.setting;

import android.app.Activity;

import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.PowerLow;
import com.talletia.camera.util.preference.ListPreference;

public class MutualHandle {

    private static final String TAG = "CAM_MutualHandle";

    /**
     * Levels handed to ListPreference.setPriorityLevel to tag which rule touched a preference: 5
     * intent, 4 camera id, 3 camera mode, 2 snap mode, 1 chained rules, 0 a direct user change.
     * Only the general level is public.
     */
    public static final int PRIORITY_LEVEL_GENERAL = 0;
    private final int PRIORITY_LEVEL_INTENT = 5;
    private final int PRIORITY_LEVEL_ID = 4;
    private final int PRIORITY_LEVEL_CAMERA_MODE = 3;
    private final int PRIORITY_LEVEL_SNAP_MODE = 2;
    /**
     * Used when one setting's resulting index decides another: timing decides voice control,
     * timelapse decides recording type, and filters decide white balance.
     */
    private final int PRIORITY_LEVEL_GENERAL_HIGH = 1;

    /**
     * Kept only to pass to Util.isCaptureIntent at the start of intentMutual.
     */
    private Activity mActivity;

    public MutualHandle(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Full pass, run without a particular changed key: intent rules first, then camera-id rules,
     * so the id rules' calls on timelapse, filters, flash and camera mode come after the intent
     * rules' calls on the same preferences. Unlike the keyed overload, it does not check the
     * function preference group first.
     */
    protected void doMutualHandle(SettingManager manager) {
        LogExt.e(TAG, "doMutualHandle start");
        intentMutual(manager);
        cameraIdMutual(manager, true);
        LogExt.e(TAG, "doMutualHandle over");
    }

    /**
     * Reacts to one changed key. Keys without a branch here, such as picture size or ISO, trigger
     * no rule but are still recorded as changed at the end.
     */
    protected void doMutualHandle(SettingManager manager, String key) {
        // With no function preference group nothing runs and the key is not recorded, so a change
        // made before the group exists leaves no trace here.
        if (manager.getFuncPreferenceGroup() == null) {
            return;
        }

        LogExt.e(TAG, "doMutualHandle start");

        // User-driven changes all pass the general level 0, distinct from the levels 2 to 5 used
        // by the full pass's rules.
        if (SettingFuncConstant.KEY_CAMERA_MODE.equals(key)) {
            cameraModeMutual(manager, true, PRIORITY_LEVEL_GENERAL);
        } else if (SettingFuncConstant.KEY_CAMERA_ID.equals(key)) {
            // A camera switch only records the key here; the id rules themselves run only from the
            // full pass.
            manager.addChangedKey(SettingFuncConstant.KEY_CAMERA_ID);
        } else if (SettingFuncConstant.KEY_SNAPMODE.equals(SettingProvider.getMaskKey(key))) {
            snapModeMutual(manager, true, PRIORITY_LEVEL_GENERAL);
        } else if (SettingFuncConstant.KEY_VIDEO_TIME_LAPSE.equals(key)) {
            timelapseMutual(manager, true, PRIORITY_LEVEL_GENERAL);
        } else if (SettingFuncConstant.KEY_FILTERS.equals(key)) {
            filtersMutual(manager, true, PRIORITY_LEVEL_GENERAL);
        } else if (SettingFuncConstant.KEY_TIMING.equals(key)) {
            snapTimingMutual(manager, true, PRIORITY_LEVEL_GENERAL);
        } else if (SettingFuncConstant.KEY_FLASH_MODE.equals(key)) {
            flashMutual(manager, true, PRIORITY_LEVEL_GENERAL);
        }

        // Recorded after every branch, including unmatched keys, so the manager always learns of
        // the key itself even when the branch already added it.
        manager.addChangedKey(key);
        LogExt.e(TAG, "doMutualHandle over");
    }

    /**
     * Chooses rules by Util.getAttachType(). Type 1 passes false for video quality, timelapse,
     * recording type and snap mode. Type 2 passes false for a longer list that includes picture
     * size, filters, face detection (forced "off"), camera mode and voice control. Any other type
     * passes true for the same four as type 1. All of them use the intent level 5.
     */
    private void intentMutual(SettingManager manager) {
        Util.isCaptureIntent(mActivity);
        int attachType = Util.getAttachType();

        if (attachType == 1) {
            videoQualityMutual(manager, false, PRIORITY_LEVEL_INTENT);
            timelapseMutual(manager, false, PRIORITY_LEVEL_INTENT);
            recMutual(manager, false, PRIORITY_LEVEL_INTENT);
            snapModeMutual(manager, false, PRIORITY_LEVEL_INTENT);
        } else if (attachType == 2) {
            videoQualityMutual(manager, false, PRIORITY_LEVEL_INTENT);
            compositionLineMutual(manager, false, PRIORITY_LEVEL_INTENT);
            snapTimingMutual(manager, false, PRIORITY_LEVEL_INTENT);
            pictureSizeMutual(manager, false, PRIORITY_LEVEL_INTENT);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_INTENT);
            filtersMutual(manager, false, PRIORITY_LEVEL_INTENT);
            faceDetectionMutual(manager, false, "off",
                    PRIORITY_LEVEL_INTENT);
            isoMutual(manager, false, PRIORITY_LEVEL_INTENT);
            snapModeMutual(manager, false, PRIORITY_LEVEL_INTENT);
            // Camera mode here cascades into snap mode and its dependents, so several preferences
            // set earlier in this branch are touched again at lower levels.
            cameraModeMutual(manager, false, PRIORITY_LEVEL_INTENT);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_INTENT);
            autoLowLightMutual(manager, false, PRIORITY_LEVEL_INTENT);
        } else {
            videoQualityMutual(manager, true, PRIORITY_LEVEL_INTENT);
            timelapseMutual(manager, true, PRIORITY_LEVEL_INTENT);
            recMutual(manager, true, PRIORITY_LEVEL_INTENT);
            snapModeMutual(manager, true, PRIORITY_LEVEL_INTENT);
        }
    }

    /**
     * Camera-id rules: an id of "0" passes true for timelapse, filters, flash and camera mode at
     * level 4, and any other id passes false. For example, id "1" gives false to all four.
     * Integer.valueOf throws NumberFormatException on a non-numeric id.
     */
    private void cameraIdMutual(SettingManager manager, boolean priority) {

        String cameraId = SettingProvider
                .getListPreferenceValue(SettingFuncConstant.KEY_CAMERA_ID);

        // A missing id value skips all four rules rather than treating it as id 0.
        if (cameraId != null) {

            timelapseMutual(manager, Integer.valueOf(cameraId) == 0,
                    PRIORITY_LEVEL_ID);
            filtersMutual(manager, Integer.valueOf(cameraId) == 0,
                    PRIORITY_LEVEL_ID);
            flashMutual(manager, Integer.valueOf(cameraId) == 0,
                    PRIORITY_LEVEL_ID);
            cameraModeMutual(manager, Integer.valueOf(cameraId) == 0,
                    PRIORITY_LEVEL_ID);
        }
    }

    /**
     * Camera-mode rules, applied after the mode preference itself is set. A mode value of "1"
     * passes true to professional show, focus, ISO, metering, gradienter, exposure and white
     * balance, and false to filters and snap mode. Any other value reverses every flag: for "0",
     * the seven get false and filters and snap mode get true.
     */
    private void cameraModeMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_CAMERA_MODE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("0",
                PRIORITY_LEVEL_SNAP_MODE);

        // Read back from SettingProvider after setValue, so the branch uses whatever value the
        // provider reports at this point rather than the literal just passed.
        String cameraMode = SettingProvider
                .getListPreferenceValue(SettingFuncConstant.KEY_CAMERA_MODE);

        // A null mode skips every dependent rule; a non-numeric one makes Integer.valueOf throw.
        if (cameraMode != null) {
            professionalShowMutual(manager,
                    Integer.valueOf(cameraMode) == 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
            focusModeMutual(manager, Integer.valueOf(cameraMode) == 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
            isoMutual(manager, Integer.valueOf(cameraMode) == 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
            meteringModeMutual(manager, Integer.valueOf(cameraMode) == 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
            gradienterMutual(manager, Integer.valueOf(cameraMode) == 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
            exposureMutual(manager, Integer.valueOf(cameraMode) == 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
            whiteBalanceMutual(manager, Integer.valueOf(cameraMode) == 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
            filtersMutual(manager, Integer.valueOf(cameraMode) != 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
            // snapModeMutual runs last and fans out to most picture settings, so the camera-mode
            // rule indirectly reaches them too. No chain in this class leads back to
            // cameraModeMutual or snapModeMutual, which keeps every pass finite; a call back from
            // a leaf rule would recurse without end.
            snapModeMutual(manager, Integer.valueOf(cameraMode) != 1,
                    PRIORITY_LEVEL_CAMERA_MODE);
        }
    }

    /**
     * Snap-mode rules run in two phases: first every dependent setting gets true at level 2, then
     * the branch for the current mode value gives false to the settings that mode excludes.
     * Because the true calls come first, the mode's false calls are the last ones made for each
     * such setting at this level.
     */
    private void snapModeMutual(SettingManager manager, final boolean priority,
            final int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_SNAPMODE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("normal",
                PRIORITY_LEVEL_SNAP_MODE);

        // Baseline: each call here also records its key, so every dependent is recorded as changed
        // even when the current mode excludes none of them.
        isoMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        exposureMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        whiteBalanceMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        flashMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);

        autoReviewMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        zoomMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        pictureSizeMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        locationMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        autoLowLightMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        faceDetectionMutual(manager, true, "off",
                PRIORITY_LEVEL_SNAP_MODE);
        voiceControlMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);

        compositionLineMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);

        // filtersMutual chains into whiteBalanceMutual, and snapTimingMutual into
        // voiceControlMutual, at level 1, so these two calls also touch white balance and voice
        // control a second time.
        filtersMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);
        snapTimingMutual(manager, true, PRIORITY_LEVEL_SNAP_MODE);

        // Branches on the value read after the setValue above. An unrecognized or null value
        // matches no branch and leaves the baseline true calls as the final ones.
        String snapMode = preference.getValue();

        // For example, "auto" excludes filters, white balance, ISO, flash and exposure, while face
        // detection, zoom and the rest keep the baseline true.
        if ("auto".equals(snapMode)) {
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            whiteBalanceMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            isoMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            exposureMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("hdr".equals(snapMode)) {
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            faceDetectionMutual(manager, false, "off",
                    PRIORITY_LEVEL_SNAP_MODE);
            isoMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            whiteBalanceMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            exposureMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            zoomMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("docpanorama".equals(snapMode)) {
            compositionLineMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            faceDetectionMutual(manager, false, "off",
                    PRIORITY_LEVEL_SNAP_MODE);
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            isoMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            whiteBalanceMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            exposureMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            snapTimingMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            zoomMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            pictureSizeMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            locationMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoLowLightMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("beautify".equals(snapMode)) {
            // Beautify, smile, group, smartselect and blink force face detection to "on"; hdr,
            // docpanorama and reprojection force it to "off".
            faceDetectionMutual(manager, false, "on",
                    PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            whiteBalanceMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            isoMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            exposureMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("smile".equals(snapMode)) {
            faceDetectionMutual(manager, false, "on",
                    PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            snapTimingMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("photoclear".equals(snapMode)) {
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            snapTimingMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoLowLightMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            locationMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            pictureSizeMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("group".equals(snapMode)) {
            faceDetectionMutual(manager, false, "on",
                    PRIORITY_LEVEL_SNAP_MODE);
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            snapTimingMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoLowLightMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            locationMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("reprojection".equals(snapMode)) {
            faceDetectionMutual(manager, false, "off",
                    PRIORITY_LEVEL_SNAP_MODE);
            snapTimingMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoLowLightMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            locationMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("interval".equals(snapMode)) {
            // interval excludes only timing, auto review and voice control; timing's own chain
            // then re-evaluates voice control at level 1 before the explicit false call.
            snapTimingMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("smartselect".equals(snapMode)) {
            faceDetectionMutual(manager, false, "on",
                    PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            snapTimingMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            zoomMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoLowLightMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("antishake".equals(snapMode)) {
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("blink".equals(snapMode)) {
            faceDetectionMutual(manager, false, "on",
                    PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            snapTimingMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            autoReviewMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            voiceControlMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("macro".equals(snapMode)) {
            // macro is the narrowest branch and excludes only exposure.
            exposureMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        } else if ("portrait".equals(snapMode)
                || "night-portrait".equals(snapMode)
                || "sports".equals(snapMode)
                || "sunset".equals(snapMode)
                || "landscape".equals(snapMode)) {
            // The scene modes share one list: ISO, white balance, exposure, flash and filters are
            // excluded.
            isoMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            whiteBalanceMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            exposureMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            flashMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
            filtersMutual(manager, false, PRIORITY_LEVEL_SNAP_MODE);
        }
    }

    /**
     * Flash rule. Besides the level and the forced "off", it reads PowerLow.isPowerLow() on every
     * call, so any rule that touches flash also reapplies the low-battery check.
     */
    private void flashMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_FLASH_MODE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        // Flash is always disabled while the battery is low.
        preference.setEnable(!PowerLow.isPowerLow()
                ? preference.isEnable()
                : false);
        // The ternary before this line writes back the current enable state when power is normal,
        // so it can only ever switch flash off, never on.
        preference.setValue("off",
                PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Composition-line rule: records the key, applies the level and forces "off".
     */
    private void compositionLineMutual(SettingManager manager,
            boolean priority, int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_COMPOSITION_LINE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("off",
                PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Timing rule: forces "0", then lets the timing index decide voice control at level 1.
     */
    private void snapTimingMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_TIMING);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("0",
                PRIORITY_LEVEL_SNAP_MODE);

        // getIndex() is read after setValue. If the timing now sits at index 0, voice control gets
        // true; at index 2 it gets false. The chained level 1 differs from the caller's level.
        voiceControlMutual(manager, preference.getIndex() == 0,
                PRIORITY_LEVEL_GENERAL_HIGH);
    }

    /**
     * Auto-review rule: forces "off" after applying the level.
     */
    private void autoReviewMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_AUTO_REVIEW);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("off",
                PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Picture-size rule. With priority true it only records the key and applies the level; a value
     * is chosen only when priority is false.
     */
    private void pictureSizeMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_PICTURE_SIZE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        if (!priority) {
            // Use the only size offered, otherwise the first 16:9 one.
            CharSequence[] values = preference.getEntryValues();
            int length = values.length;
            int index = 0;
            // An empty entry array also takes this branch and loops zero times, so nothing is set.
            // With several entries and none accepted by Util.is16_9PictureSize, the value is also
            // left unchanged. For example, with three entries of which only the third is accepted,
            // the third is set and the loop stops.
            if (length != 1) {
                for (int i = 0; i < length; i++) {
                    if (Util.is16_9PictureSize(values[i].toString())) {
                        preference.setValue(values[i].toString(),
                                PRIORITY_LEVEL_SNAP_MODE);
                        break;
                    }
                }
            } else {
                // With exactly one entry, index stays 0, so that entry is set without the 16:9
                // test.
                String value = values[index].toString();
                preference.setValue(value, PRIORITY_LEVEL_SNAP_MODE);
            }
        }
    }

    /**
     * Face-detection rule; the only rule whose forced value comes from the caller, either "on" or
     * "off".
     */
    private void faceDetectionMutual(SettingManager manager, boolean priority,
            String value, int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_FACE_DETECTION);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue(value, PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Voice-control rule: forces "off". It is reached directly from the intent and snap-mode
     * rules, and indirectly from every timing rule.
     */
    private void voiceControlMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_VOICECONTROL_CAPTURE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("off",
                PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Auto-low-light rule: forces "off".
     */
    private void autoLowLightMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_AUTO_LOWLIGHT);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("off",
                PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Video-quality rule. For a capture intent the value is the intent's quality from
     * Util.getIntentVideoQuality(), converted to a string; otherwise it is the literal "4".
     */
    private void videoQualityMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_VIDEO_QUALITY);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        if (Util.isCaptureIntent()) {
            preference.setValue(String.valueOf(Util.getIntentVideoQuality()),
                    PRIORITY_LEVEL_SNAP_MODE);
        } else {
            preference.setValue(String.valueOf(4),
                    PRIORITY_LEVEL_SNAP_MODE);
        }
    }

    /**
     * Timelapse rule: forces "0", then lets the timelapse index decide the recording-type rule at
     * level 1, the same pattern as timing and voice control.
     */
    private void timelapseMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_VIDEO_TIME_LAPSE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("0",
                PRIORITY_LEVEL_SNAP_MODE);

        // Index 0 after setValue gives recording type true; any other index gives false.
        recMutual(manager, preference.getIndex() == 0,
                PRIORITY_LEVEL_GENERAL_HIGH);
    }

    /**
     * Recording-type rule. Its value depends on which levels the preference already carries, so
     * the result depends on which rules ran before it in the pass.
     */
    private void recMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_VIDEO_REC_SETTING);
        if (preference == null) {
            return;
        }

        // The containsPriorityLevel test comes after this call's own setPriorityLevel, so the
        // order of these two steps matters when changing them.
        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);

        // Falls back to normal recording when disabled by camera mode or intent.
        if (preference.containsPriorityLevel(PRIORITY_LEVEL_CAMERA_MODE)||preference.containsPriorityLevel(PRIORITY_LEVEL_INTENT)) {
            preference.setValue("normal",
                    PRIORITY_LEVEL_SNAP_MODE);
        } else {
            preference.setValue("mute",
                    PRIORITY_LEVEL_SNAP_MODE);
        }
    }

    /**
     * ISO rule: forces the first entry by index rather than by a named value, so the result
     * follows whatever entry list the preference holds.
     */
    private void isoMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_ISO);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValueIndex(0, PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * White-balance rule: forces "auto". It is reached directly from the camera-mode and snap-mode
     * rules, and at level 1 from every filters rule.
     */
    private void whiteBalanceMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_WHITE_BALANCE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("auto",
                PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Exposure rule: forces the literal "12".
     */
    private void exposureMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_EXPOSURE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("12",
                PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Focus-mode rule: forces "continuous-picture"; called only from the camera-mode rules.
     */
    private void focusModeMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_FOCUS_MODE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());

        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("continuous-picture",
                PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Metering rule: forces index 0; called only from the camera-mode rules.
     */
    private void meteringModeMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_METERING_MODE);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValueIndex(0, PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Gradienter rule: forces index 0; called only from the camera-mode rules.
     */
    private void gradienterMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_GRADIENTER);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValueIndex(0, PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Filters rule: forces index 0, then lets the resulting index decide white balance at level 1.
     */
    private void filtersMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_FILTERS);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValueIndex(0, PRIORITY_LEVEL_SNAP_MODE);

        // After setValueIndex(0), a reported index of 0 gives white balance true; any other
        // reported index gives false.
        whiteBalanceMutual(manager, preference.getIndex() == 0, PRIORITY_LEVEL_GENERAL_HIGH);
    }

    /**
     * Zoom rule: forces "off".
     */
    private void zoomMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_ZOOM);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());

        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("off", PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * Professional-show rule: the only fixed rule that forces "on"; called only from the
     * camera-mode rules.
     */
    private void professionalShowMutual(SettingManager manager,
            boolean priority, int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_PROFESSIONAL_SHOW);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference.setValue("on",
                PRIORITY_LEVEL_SNAP_MODE);
    }
    
    /**
     * Location rule: forces "off".
     */
    private void locationMutual(SettingManager manager, boolean priority,
            int priorityLevel) {
        ListPreference preference = (ListPreference) SettingProvider
                .getListPreference(SettingFuncConstant.KEY_RECORD_LOCATION);
        if (preference == null) {
            return;
        }

        manager.addChangedKey(preference.getKey());
        setPriorityLevel(preference, priority, priorityLevel);
        preference
                .setValue("off", PRIORITY_LEVEL_SNAP_MODE);
    }

    /**
     * The single point through which every rule applies its flag and level, so a change here
     * affects all of them.
     */
    private void setPriorityLevel(ListPreference preference, boolean priority,
            int priorityLevel) {
        preference.setPriorityLevel(priority, priorityLevel);
    }
}
