/*
 * Builds the camera's two preference trees, a menu tree and a functional tree, from XML resources
 * chosen by the device adapter, and keeps them in static fields so SettingProvider's static calls
 * can read them. Each user change arrives through mPreferenceSettingListener, which stores the
 * value, collects the affected keys and then runs MutualHandle. It reports those keys to the
 * listener either at once or through two queued handler messages. filterPreferenceGroup rebuilds
 * and filters both trees for the opened device, then registers battery and storage receivers, and
 * onPause unregisters them and drops queued notifications.
 */
package com.talletia.camera.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.adapter.Adapter8926T50;
import com.talletia.camera.adapter.AdapterP892S10;
import com.talletia.camera.adapter.AdapterP898S10;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.device.CameraParametersInterface;
import com.talletia.camera.maincontroler.ControlerListener;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.data.PowerLow;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.util.preference.MenuPreference;
import com.talletia.camera.util.preference.PreferenceGroup;
import com.talletia.camera.util.preference.PreferenceInflater;

import java.util.ArrayList;

public class SettingManager {
    private static final String TAG = "CAM_SettingManager";

    /**
     * Event code passed as the 'what' argument of sendEventToControler when the eject handler
     * moves storage from external to internal.
     */
    public static final int SDCARD_CHANGED = 3;

    private CameraActivity mActivity;

    /**
     * Static, so every instance and SettingProvider share one tree; each initPreferenceGroup call
     * replaces it with a freshly inflated one.
     */
    private static PreferenceGroup mFuncPreferenceGroup;
    private MutualHandle mMutualHandle;

    private static PreferenceGroup mMenuPreferenceGroup;
    private SettingManagerListener mListener;
    private ControlerListener.ControlerHandleListener mControlerHandleListener = null;
    private InternalHandler mHandler = new InternalHandler();

    /**
     * Cleared at the start of each onPreferenceSet that finds no message queued, filled through
     * addChangedKey, and returned as the same live list by getChangedKeys.
     */
    private ArrayList<String> mChangedKeys = new ArrayList<String>();

    private static final int ON_PREFERENCE_SET_DO_PROCESS = 80;
    private static final int ON_PREFERENCE_SET_UPDATE_UI = 81;
    /**
     * Set only after registerBroadCastMsg, so an onPause that comes before filterPreferenceGroup
     * skips unregisterReceiver, which would throw for receivers that were never registered.
     */
    private boolean mDidRegister = false;

    /**
     * Created with no Looper argument, so messages run on the looper of the thread that
     * constructed SettingManager. Because sendMessage posts the UI message first, the UI update is
     * always delivered before processing.
     */
    private class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_PREFERENCE_SET_UPDATE_UI: {
                    // Both messages carry the same Bundle, built by packData as a copy of
                    // mChangedKeys, so clearing the live list later does not alter queued
                    // messages.
                    ArrayList<String> keys = ((Bundle) msg.obj).getStringArrayList("KEYS");
                    LogExt.e(TAG, "   onPreferenceSet ON_PREFERENCE_SET_UPDATE_UI");
                    mListener.onPreferencesUpdateUi(keys);
                }
                    break;

                case ON_PREFERENCE_SET_DO_PROCESS: {
                    ArrayList<String> keys = ((Bundle) msg.obj).getStringArrayList("KEYS");
                    LogExt.e(TAG, "   onPreferenceSet ON_PREFERENCE_SET_DO_PROCESS");
                    mListener.onPreferencesChanged(keys);
                    break;
                }

                default:
                    break;
            }
        }

    }

    public interface SettingManagerListener {
        void onPreferencesChanged(ArrayList<String> changedKeys);

        void onPreferencesUpdateUi(ArrayList<String> changedKeys);

        void onPreferencesReloaded();

    }

    /**
     * Handed to PreferenceInflater, and also called directly by the battery receiver.
     */
    private OnPreferenceSettingListener mPreferenceSettingListener = new OnPreferenceSettingListener() {
        @Override
        public void onPreferenceSet(String key, String value) {
            LogExt.e(TAG, "   onPreferenceSet 111111");

            // While the camera is busy the change is dropped whole: the value is not stored and no
            // listener is called.
            if (!((MainControler)mListener).isCameraIdle()) {
                LogExt.e(TAG, "   onPreferenceSet !isCameraIdle  return");
                return;
            }

            // A null value skips storing and only re-runs mutual handling for the key; the battery
            // receiver uses this for the flash mode key.
            if (value != null) {
                ListPreference preference = (ListPreference) mFuncPreferenceGroup.get(key);
                preference.setValue(value, -1);
            }
            // Keys still waiting in a queued message are kept, since sendMessage replaces it.
            if (!mHandler.hasMessages(ON_PREFERENCE_SET_DO_PROCESS)) {
                mChangedKeys.clear();
            }

            SettingManager.this.doMutualHandle(key);

            // A camera-id switch notifies synchronously, UI first, with the live mChangedKeys.
            // Every other key goes through the handler with a copied list.
            if ("pref_camera_id_key".equals(key)) {
                SettingManager.this.mListener.onPreferencesUpdateUi(mChangedKeys);
                SettingManager.this.mListener.onPreferencesChanged(mChangedKeys);
            } else {
                SettingManager.this.sendMessage(packData(mChangedKeys));
            }

        }

    };

    /**
     * Recomputes a low-battery flag on every battery broadcast, with a threshold of 20 or less.
     * For example, level 20 is low and level 21 is not. A missing extra gives -1, which also
     * counts as low.
     */
    private BroadcastReceiver mPowerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", -1);
                boolean isPowerLow = false;
                if (level <= 20) {
                    isPowerLow = true;
                }
                // Acts only when the flag flips, so repeated broadcasts in the same state do not
                // re-run flash mode handling.
                if (isPowerLow != PowerLow.isPowerLow() && ((MainControler) mListener).isCameraIdle()) {
                    LogExt.i(TAG, "mPowerReceiver camera level=" + level);
                    PowerLow.setPowerLow(isPowerLow);
                    mPreferenceSettingListener.onPreferenceSet("pref_camera_flashmode_key", null);
                }

                // While the adapter supports it, the activity has not shown the low-power state
                // and the level is at or below the adapter's limit, every broadcast re-sends the
                // level as a string under the low-power key.
                if (AdapterSingleton.getInstance().isSupportLowPowerLevel()
                        && !mActivity.getShowLowPower()
                        && level <= AdapterSingleton.getInstance().getLowerLevel()) {
                    mPreferenceSettingListener.onPreferenceSet("pref_camera_lowpower_key",
                            Integer.toString(level));

                }
            }
        }
    };

    private BroadcastReceiver mStorageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogExt.e(TAG, "Storage receiver action:" + action);
            if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                // On eject, only when external storage is in use and internal is supported, it
                // switches to internal storage. It then sets the store-path preference to the
                // first entry value of its resource array and notifies the controller with
                // operation 2.
                if ("external".equals(Storage.getStorage())
                        && Storage.isSupported("internal")) {
                    Storage.setStorage("internal");
                    String[] key = mActivity.getResources().getStringArray(
                            R.array.pref_camera_storepath_entryvalues);
                    SettingProvider.setListPreferenceValue("pref_camera_storepath_key", key[0]);
                    sendEventToControler(SDCARD_CHANGED, 2);
                }
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                if (Storage.getDefaultStorgeStatus() != 0) {
                    if (Storage.isSupported("external")) {
                    }
                }
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // not implement
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                // not implement
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                // not implement
            }

        }

    };

    /**
     * initPreferenceGroup must run before clearValueForNonSave, because the latter reads
     * mFuncPreferenceGroup. Voice control is written last, straight into SharedPreferences.
     */
    public SettingManager(CameraActivity activity, SettingManagerListener listener,
            ControlerListener.ControlerHandleListener controlerlistener, boolean voiceAssitantOpen) {
        mActivity = activity;
        mListener = listener;
        mControlerHandleListener = controlerlistener;

        mMutualHandle = new MutualHandle(activity);
        initPreferenceGroup();
        clearValueForNonSave();
        if (voiceAssitantOpen) {
            openVoiceControlCapture();
        }
    }

    /**
     * Writes "on" for the voice-control capture key into both preference files, with name suffixes
     * _0 and _1. It uses commit, so both writes finish before the method returns.
     */
    @SuppressLint("CommitPrefEdits")
    public void openVoiceControlCapture() {
        LogExt.e(TAG, "openVoiceControlCapture enter");
        String name_back = mActivity.getApplicationContext().getPackageName() + "_preferences_0";
        SharedPreferences sharedpreferences_back = mActivity.getApplicationContext()
                .getSharedPreferences(name_back, 0);
        SharedPreferences.Editor edit_back = sharedpreferences_back.edit();
        edit_back.putString("pref_camera_voicecontrol_capture_key", "on");
        edit_back.commit();

        String name_front = mActivity.getApplicationContext().getPackageName() + "_preferences_1";
        SharedPreferences sharedpreferences_front = mActivity.getApplicationContext()
                .getSharedPreferences(name_front, 0);
        SharedPreferences.Editor edit_front = sharedpreferences_front.edit();
        edit_front.putString("pref_camera_voicecontrol_capture_key", "on");
        edit_front.commit();
    }

    /**
     * For each functional preference whose isSaveValue is false, calls removeStringValue. Only
     * values marked for saving carry over to a new SettingManager.
     */
    private void clearValueForNonSave() {
        LogExt.e(TAG, "clearValueForNonSave   start");
        if (mFuncPreferenceGroup != null) {
            String[] keys = mFuncPreferenceGroup.getKeys();
            int length = keys.length;

            for (int i = 0; i < length; i++) {
                ListPreference listPreference = (ListPreference) mFuncPreferenceGroup.get(keys[i]);
                if (listPreference != null && !listPreference.isSaveValue()) {
                    listPreference.removeStringValue();
                }
            }
        }
        LogExt.e(TAG, "clearValueForNonSave   over");
    }

    /**
     * The key goes through getMaskKey before the duplicate check and before it is stored. For
     * example, "pref_front_camera_snapmode_key" is recorded as "pref_camera_snapmode_key".
     */
    void addChangedKey(String key) {
        key = SettingProvider.getMaskKey(key);
        if (!mChangedKeys.contains(key)) {
            mChangedKeys.add(key);
        }
    }

    /**
     * Copies the keys so a queued message keeps its own list after mChangedKeys is cleared by the
     * next change.
     */
    private Bundle packData(ArrayList<String> Keys) {
        Bundle bundle = new Bundle();
        ArrayList<String> keyset = new ArrayList<String>();
        for (String key : Keys) {
            keyset.add(key);
        }
        bundle.putStringArrayList("KEYS", keyset);
        return bundle;
    }

    /**
     * Removes any pending message of each kind before posting, so rapid changes coalesce. If two
     * changes arrive before the handler runs, the second message carries both changes' keys.
     */
    private void sendMessage(Bundle data) {
        mHandler.removeMessages(ON_PREFERENCE_SET_UPDATE_UI);
        mHandler.sendMessage(mHandler.obtainMessage(ON_PREFERENCE_SET_UPDATE_UI, data));
        mHandler.removeMessages(ON_PREFERENCE_SET_DO_PROCESS);
        mHandler.sendMessage(mHandler.obtainMessage(ON_PREFERENCE_SET_DO_PROCESS, data));

    }

    /**
     * Both trees share one inflater bound to mPreferenceSettingListener. The menu tree is inflated
     * first, then the functional tree, and the whole-tree mutual handling runs only once both
     * exist.
     */
    private void initPreferenceGroup() {
        LogExt.e(TAG, "SettingManager init() start");

        Context context = mActivity.getApplicationContext();
        PreferenceInflater inflater = new PreferenceInflater(context, mPreferenceSettingListener);
        initMenuPreferenceGroup(inflater);
        initFuncPreferenceGroup(inflater);
        doMutualHandle();
        LogExt.e(TAG, "SettingManager init() over");
    }

    /**
     * Inflates a default resource plus a second, device-specific one chosen by adapter type:
     * P898S10 and 8926T50 here. When neither matches, the second id stays 0.
     */
    private void initFuncPreferenceGroup(PreferenceInflater inflater) {
        int[] resIds = { 0, 0 };
        resIds[0] = R.xml.c_preference_functional_default;
        if (AdapterSingleton.getInstance() instanceof AdapterP898S10) {
            resIds[1] = R.xml.c_preference_functional_p898s10;
        } else if (AdapterSingleton.getInstance() instanceof Adapter8926T50) {
            resIds[1] = R.xml.c_preference_functional_p892t50;
        }
        mFuncPreferenceGroup = (PreferenceGroup) inflater.inflate(resIds);
    }

    /**
     * Same layering as the functional tree, but the device-specific resource is chosen for 8926T50
     * and P892S10.
     */
    private void initMenuPreferenceGroup(PreferenceInflater inflater) {
        int[] resIds = { 0, 0 };
        resIds[0] = R.xml.c_preference_menutree_default;
        if (AdapterSingleton.getInstance() instanceof Adapter8926T50) {
            resIds[1] = R.xml.c_preference_menutree_p892t50;
        } else if (AdapterSingleton.getInstance() instanceof AdapterP892S10) {
            resIds[1] = R.xml.c_preference_menutree_p892s10;
        }
        mMenuPreferenceGroup = (PreferenceGroup) inflater.inflate(resIds);

    }

    /**
     * Discards the current trees and re-inflates them, then filters them against the device
     * parameters and camera id. Menu filtering also looks at the functional tree. Mutual handling
     * runs after filtering so it sees only the entries that remain, and the listener is told about
     * the reload before the receivers are registered.
     */
    public void filterPreferenceGroup(CameraParametersInterface parameters, int id) {
        LogExt.e(TAG, "SettingManager filterPreferenceGroup() start");
        initPreferenceGroup();
        CameraFilter filter = new CameraFilter(mActivity, parameters, id);
        filter.filterFuncPreferenceGroup(mFuncPreferenceGroup);
        filter.filterMenuPreferenceGroup(mFuncPreferenceGroup, mMenuPreferenceGroup);
        doMutualHandle();
        mListener.onPreferencesReloaded();
        onDeviceOpen();
        LogExt.e(TAG, "SettingManager filterPreferenceGroup() over");
    }

    public void doMutualHandle() {
        mMutualHandle.doMutualHandle(this);
    }

    private void doMutualHandle(String key) {
        mMutualHandle.doMutualHandle(this, key);
    }

    private void onDeviceOpen() {
        registerBroadCastMsg();
    }

    /**
     * Also removes queued notification messages, so no listener callback runs after pausing.
     */
    public void onPause() {
        unregisterBroadCastMsg();
        mHandler.removeMessages(ON_PREFERENCE_SET_DO_PROCESS);
        mHandler.removeMessages(ON_PREFERENCE_SET_UPDATE_UI);
    }

    protected static void raloadPreferenceGroupValue() {
        if (mFuncPreferenceGroup != null) {
            mFuncPreferenceGroup.reloadValue();
        }
    }

    /**
     * Searches the menu tree first, then the functional tree. Returns null when the key is in
     * neither, or when either tree has not been built.
     */
    protected static MenuPreference getListPreference(String key) {
        MenuPreference ret = null;
        if (mMenuPreferenceGroup != null && mFuncPreferenceGroup != null) {
            ret = mMenuPreferenceGroup.findPreference(key);
            if (ret == null) {
                ret = mFuncPreferenceGroup.findPreference(key);
            }
        }
        return ret;
    }

    /**
     * Checks only the functional tree, and requires it to be already inflated.
     */
    public static boolean containsKey(String key) {
        return mFuncPreferenceGroup.containsKey(key);
    }

    private void registerBroadCastMsg() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mActivity.registerReceiver(mPowerReceiver, mIntentFilter);

        addStorgeBroadcastReceiver();
        mDidRegister = true;
    }

    /**
     * Unregisters both receivers together and resets the flag, so a second onPause does nothing.
     */
    private void unregisterBroadCastMsg() {
        if (mDidRegister) {
            if (mPowerReceiver != null) {
                mActivity.unregisterReceiver(mPowerReceiver);
            }
            if (mStorageBroadcastReceiver != null) {
                mActivity.unregisterReceiver(mStorageBroadcastReceiver);
            }
            mDidRegister = false;
        }

    }

    protected PreferenceGroup getFuncPreferenceGroup() {
        return mFuncPreferenceGroup;
    }

    protected ArrayList<String> getChangedKeys() {
        return mChangedKeys;
    }

    private void addStorgeBroadcastReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media broadcasts carry file data URIs, so without this scheme the filter would match
        // none of these actions.
        intentFilter.addDataScheme("file");
        mActivity.registerReceiver(mStorageBroadcastReceiver, intentFilter);
    }

    public void sendEventToControler(int what, int operation) {
        if (mControlerHandleListener != null) {
            mControlerHandleListener.sendControlerCallBack(ControlerListener.MODULE_ID_SETTING_MANAGER, what, operation);
        }
    }
}
