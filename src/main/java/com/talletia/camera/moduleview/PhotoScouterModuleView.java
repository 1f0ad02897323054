/*
 * Runs a scene-detection task next to the camera preview and turns its results into a scene label
 * and a capture scene mode. startPhotoScouter builds a CameraProcTask sized to the preview size
 * and registers this view as its listener. The task then reports scene ids through updateResult,
 * which stores a scene name in the snapmode preference and asks the controller to refresh the
 * status UI. On shutter, the latest id is mapped through a second table to a camera scene mode
 * before capture. After each picture the scene mode is put back to auto. Pausing, recording or
 * stopping shuts the task down and detaches the camera device.
 */
package com.talletia.camera.moduleview;

import android.hardware.Camera;
import android.view.View;

import com.jalravik.photoscouter.CameraProcTask;
import com.jalravik.photoscouter.PhotoScouterListener;
import com.jalravik.photoscouter.PhotoScouterTaskModule;
import com.talletia.camera.CameraActivity;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

import java.util.ArrayList;

public class PhotoScouterModuleView extends ModuleView implements PhotoScouterListener {
    private static final String TAG = "CAM_PhotoScouterModuleView";
    /**
     * Holds the task under its concrete type so stopPhotoScouter can call setProcInit on it;
     * unlike mCurrentModule it is not cleared on shutdown.
     */
    private CameraProcTask accessTask;
    private PhotoScouterTaskModule mCurrentModule;
    /**
     * Reused for every refresh: it is cleared and refilled with the single snapmode key, then
     * passed to the controller with the refresh event.
     */
    private ArrayList<String> mChangedKeys = new ArrayList<String>();
    /**
     * True from startPhotoScouter until pause or stop; start returns early while it is set, so a
     * second task is not created.
     */
    private boolean mEnablePhotoScouter = false;
    /**
     * Last scene id taken from the task; -1 means none. Start sets it to 1 (auto), so a first
     * report of 1 causes no UI refresh.
     */
    private int mCurrentID = -1;

    @Override
    public void initModuleView(CameraActivity act, View settingMenu) {
        super.initModuleView(act, settingMenu);
        mEnablePhotoScouter = false;
    }

    @Override
    public void deinitModuleView(boolean isGifAndPanorama) {
        // For the gif/panorama case the detection task is left running, but the id is still reset
        // so the next report refreshes the UI.
        if (!isGifAndPanorama) {
            stopPhotoScouter();
        }
        mCurrentID = -1;
    }

    @Override
    public void shutterModuleButtonFocus(boolean bFocus) {
        return;
    }

    @Override
    public void shutterModuleButtonClick(int focusState) {
        if (isCanTakePicture()) {
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 0);
        }
        // Applies the detected scene before takeModulePicture so that this capture uses it.
        if (mEnablePhotoScouter) {
            setCaptureSceneMode();
        }
        this.takeModulePicture(true);
    }

    @Override
    public void resumeModuleAfterSuper() {
        super.resumeModuleAfterSuper();
        startPhotoScouter();
    }

    @Override
    public void pauseModuleBeforeSuper() {
        super.pauseModuleBeforeSuper();
        // Same teardown as stopPhotoScouter, but it neither resets the scene mode nor shows "off".
        if (mEnablePhotoScouter && mCurrentModule != null) {
            mCurrentModule.pauseProcess();
            mCurrentModule.shutdownRequest();
            mCurrentModule.setCameraDevice(null);
            mCurrentModule = null;
        }
        mEnablePhotoScouter = false;
    }

    @Override
    public void adjustModuleViewForRecord(boolean isRecording) {
        super.adjustModuleViewForRecord(isRecording);
        // Detection is stopped while recording; when recording ends, start returns early if
        // detection is already enabled.
        if (isRecording) {
            this.stopPhotoScouter();
        } else {
            startPhotoScouter();
        }
    }

    @Override
    protected int processPicture(int type, byte[] data) {
        LogExt.v(TAG, "processPicture, callbackType:" + type);
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
        // Puts the preview back to auto after each capture, so a scene chosen for the shot does
        // not persist.
        resetScenes();
        return ModuleListener.PIC_PURPOSE_TYPE_SAVE;
    }

    @Override
    public void updateResult(int id) {
        // Repeated ids are dropped, so the preference and UI are only touched when the scene
        // changes; reports that arrive while paused are dropped too.
        if (mCurrentID == id) {
            return;
        }
        if (mModulePaused) {
            return;
        }

        // Ids outside 1–7 keep "auto". This table is for display: id 7 shows "face", while
        // getCurScene maps 7 to "portrait".
        String scene = "auto";
        switch (id) {
        case 1:
            scene = "auto";
            break;
        case 2:
            scene = "still";
            break;
        case 3:
            scene = "landscape";
            break;
        case 4:
            scene = "night";
            break;
        case 5:
            scene = "sunset";
            break;
        case 6:
            scene = "text";
            break;
        case 7:
            scene = "face";
            break;
        }
        refreashStatusUI(scene);
        mCurrentID = id;
    }

    private void refreashStatusUI(String scene) {
        // The auto snapmode preference holds the current label: a detected scene name, "auto" at
        // start, or "off" after stop.
        SettingProvider.setListPreferenceValue("pref_camera_snapmode_auto_key", scene);
        if (mChangedKeys != null) {
            mChangedKeys.clear();
            mChangedKeys.add("pref_camera_snapmode_auto_key");
        }
        sendEventToControler(ModuleListener.MODULE_COMMAND_REFREASH_STATUS_UI, 0, mChangedKeys);
    }

    private void resetScenes() {
        // Does nothing until the camera and its parameters exist, and writes parameters only when
        // the mode is not already auto.
        if (mCameraParameter == null || mCameraDevice == null) {
            return;
        }
        if (!mCameraParameter.getSceneModeParameter().equals("auto")) {
            mCameraParameter.setSceneMode("auto");
            mCameraParameter.doSetCameraParameters();
        }
    }

    public void startPhotoScouter() {
        LogExt.i(TAG, "startPhotoScouter enter mEnablePhotoScouter="
                + mEnablePhotoScouter);
        if (mEnablePhotoScouter) {
            return;
        }
        mEnablePhotoScouter = true;
        refreashStatusUI("auto");
        mCurrentID = 1;
        // mCameraParameter must already be set here; the preview size fixes the frame dimensions
        // given to the task.
        Camera.Size size = mCameraParameter.getPreviewSizeParameter();
        resetScenes();
        accessTask = new CameraProcTask();
        accessTask.init(this.mActivity, size.width, size.height);
        accessTask.setModuleViewListener(this);
        accessTask.setCameraDevice(mCameraDevice);
        // The task is started before resumeProcess is called on it.
        accessTask.start();
        mCurrentModule = accessTask;
        mCurrentModule.resumeProcess();
    }

    private void stopPhotoScouter() {
        LogExt.i(TAG, "stopPhotoScouter enter mEnablePhotoScouter="
                + mEnablePhotoScouter);
        resetScenes();

        if (mEnablePhotoScouter && mCurrentModule != null) {
            mCurrentModule.pauseProcess();
            // When the user's snapmode preference is anything other than "auto",
            // setProcInit(false) is called on the task before it shuts down.
            String curValue = SettingProvider.getListPreferenceValue("pref_camera_snapmode_key");
            if (!curValue.equals("auto")) {
                accessTask.setProcInit(false);
            }
            mCurrentModule.shutdownRequest();
            mCurrentModule.setCameraDevice(null);
            mCurrentModule = null;
        }
        mEnablePhotoScouter = false;
        refreashStatusUI("off");
    }

    private void setCaptureSceneMode() {
        if (mEnablePhotoScouter && mCurrentModule != null && mCameraParameter != null) {
            String curScene = getCurScene();
            LogExt.i(TAG, "setCaptureSceneMode curScenet=" + curScene);
            // A detected scene the device does not list falls back to auto; a supported one is set
            // only if it differs from the current mode.
            if (Util.isSupported(curScene, mCameraParameter.getSupportedSceneModes())) {
                if (!mCameraParameter.getSceneModeParameter().equals(curScene)) {
                    mCameraParameter.setSceneMode(curScene);
                }
            } else {
                mCameraParameter.setSceneMode("auto");
            }
        }
        LogExt.i(TAG, "setCaptureSceneMode enter mEnablePhotoScouter="
                + mEnablePhotoScouter);
    }

    /**
     * Maps the id to a camera scene mode, for example 2 ("still" in the UI) to auto and 7 to
     * portrait; unknown ids give auto.
     */
    private String getCurScene() {
        String curScene;
        switch (mCurrentID) {
        case 1:
            curScene = "auto";
            break;
        case 2:
            curScene = "auto";
            break;
        case 3:
            curScene = "landscape";
            break;
        case 4:
            curScene = "night";
            break;
        case 5:
            curScene = "sunset";
            break;
        case 6:
            curScene = "text";
            break;
        case 7:
            curScene = "portrait";
            break;
        default:
            curScene = "auto";
            break;
        }
        return curScene;
    }
}
