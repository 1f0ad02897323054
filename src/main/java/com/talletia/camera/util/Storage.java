/*
 * Tracks which of two storage volumes, internal or external, the camera saves to, and derives that
 * volume's DCIM, camera and raw directory paths and media bucket ids. initialize must run first:
 * it stores the Context, gets the StorageManager and both root paths, then initializeStoragePath
 * picks the volume from a status persisted in SharedPreferences and mirrors the choice into the
 * store-path list preference. All state is static and shared. Every directory or bucket getter
 * re-checks through isSupported that the volume is mounted, which also creates its folders on
 * first success, and returns null otherwise. getAvailableSpace reports free bytes or a negative
 * status code.
 */
package com.talletia.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.talletia.camera.R;
import com.talletia.camera.device.CameraFeatures;
import com.talletia.camera.setting.SettingProvider;

import java.io.File;

/**
 * Storage related util functions.
 */
public class Storage {

    private static final String TAG = "CAM_Storage";
    /**
     * Negative sentinels returned by getAvailableSpace, so no real byte count can be mistaken for
     * one of them.
     */
    public static final long UNAVAILABLE = -1L;
    public static final long PREPARING = -2L;
    public static final long UNKNOWN_SIZE = -3L;
    public static final long UNKNOWN_SHARED = -4L;
    /**
     * Storage names are matched with equals in every lookup; any other string makes isSupported
     * false and the getters return null.
     */
    public static final String sInternalStorage = "internal";
    public static final String sExternalStorage = "external";
    // 50M
    public static final long LOW_STORAGE_THRESHOLD = 50L * 1024L * 1024L;
    public static final long PICTURE_SIZE = 1500000L;

    public static final String STORAGE_PREFERENCES_NAME = "storage_setting";
    private static Context mContext;
    /**
     * Cached copy of the persisted status: 1 selects external in initializeStoragePath, any other
     * value internal. -1 also means not yet read, so the getter reloads preferences while it holds
     * -1.
     */
    public static int mDefaultStorgeStatus = -1;

    // external storage path, phone storage, internal.
    private static String mSdcardPath;
    private static String mInternalSdcardPath;

    // index 0: external storage, index 1: internal storage.
    private static final int STORAGE_COUNT = 2;
    private static String[] DCIM = new String[STORAGE_COUNT];
    private static String[] DIRECTORY = new String[STORAGE_COUNT];
    private static String[] RAW_DIRECTORY = new String[STORAGE_COUNT];
    private static String[] BUCKET_ID = new String[STORAGE_COUNT];
    private static String[] RAW_BUCKET_ID = new String[STORAGE_COUNT];
    /**
     * Set once per slot by creatStorageDir; after that the paths and ids in that slot are reused
     * without being rebuilt.
     */
    private static boolean[] sInitialized = new boolean[STORAGE_COUNT];
    /**
     * Starts as internal, so getStorage returns internal before any setStorage succeeds.
     */
    private static String sCurrentStorage = sInternalStorage;
    private static StorageManager sStorageManager;

    /**
     * Must be called before any method that reads mContext or the root paths. If no StorageManager
     * is available it returns before reading the paths, leaving them null so isSupported reports
     * false for both volumes.
     */
    public static void initialize(Context context) {
        mContext = context;
        sStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        if (sStorageManager == null) {
            LogExt.e(TAG, "cannot get storage manager.");
            return;
        }

        mSdcardPath = CameraFeatures.getExternalStoragePath(context);
        mInternalSdcardPath = CameraFeatures
                .getInternalStoragePath(context);

        initializeStoragePath();
    }

    /**
     * Does nothing until initialize has set the context.
     */
    public static void initializeStoragePath() {

        if (mContext != null) {
            String videoStoragePath = null;
            // Index 0 of the entry values names phone storage and index 1 the sdcard, matching the
            // internal and external branches below.
            String internalStoreEntryValue = mContext.getResources()
                    .getStringArray(R.array.pref_camera_storepath_entryvalues)[0];
            String sdcardStoreEntryValue = mContext.getResources()
                    .getStringArray(R.array.pref_camera_storepath_entryvalues)[1];

            // Both -1 (never chosen) and 0 land here: internal is selected, the status is
            // persisted as 0 and the preference is rewritten, so a fresh install starts on phone
            // storage.
            if (getDefaultStorgeStatus() != 1) {
                setStorage(Storage.sInternalStorage);
                setDefaultStorgeStatus(0);

                SettingProvider.setListPreferenceValue(
                        "pref_camera_storepath_key", internalStoreEntryValue);
            } else {

                videoStoragePath = SettingProvider
                        .getListPreferenceValue("pref_camera_storepath_key");

                // External is kept only when the saved preference still names the sdcard and that
                // volume is mounted now. Otherwise it falls back to internal but leaves the
                // persisted status at 1, so a later start tries external again.
                if ((videoStoragePath != null)
                        && (sdcardStoreEntryValue.equals(videoStoragePath))
                        && isSupported(Storage.sExternalStorage)) {
                    setStorage(Storage.sExternalStorage);
                    SettingProvider.setListPreferenceValue(
                            "pref_camera_storepath_key",
                            sdcardStoreEntryValue);
                    LogExt.e(TAG, "initializeStoragePath: use " +
                            "sdcard storage."
                            );
                } else {
                    setStorage(Storage.sInternalStorage);
                    SettingProvider.setListPreferenceValue(
                            "pref_camera_storepath_key",
                            internalStoreEntryValue);
                    LogExt.e(TAG, "initializeStoragePath: use " +
                            "phone storage."
                            );
                }
            }
        }
    }

    public static void restoreStorage() {
        LogExt.e(TAG, "restoreStorage");
        // restore default storge status to -1 to use the default storage.
        resetDefaultStorgeStatus();
        // With the status at -1, initializeStoragePath takes its first branch, selecting internal
        // and persisting 0.
        initializeStoragePath();
    }

    /**
     * Unlike initializeStoragePath, this does not write the store-path list preference; it only
     * switches the volume and persists status 1 for a usable sdcard or 0 otherwise. A null path or
     * missing context leaves everything unchanged.
     */
    public static void changeStoragePath(String storagePath) {
        if (mContext != null && storagePath != null) {
            LogExt.e(TAG, "changeStoragePath, storagePath:"
                            + storagePath);
            String sdcardStoreEntryValue = mContext.getResources()
                    .getStringArray(R.array.pref_camera_storepath_entryvalues)[1];
            if (sdcardStoreEntryValue.equals(storagePath)
                    && isSupported(Storage.sExternalStorage)) {
                setStorage(Storage.sExternalStorage);
                setDefaultStorgeStatus(1);
            } else {
                setStorage(Storage.sInternalStorage);
                setDefaultStorgeStatus(0);
            }
        }
    }

    /**
     * Resolves the name to its root path and slot (external 0, internal 1) and checks the volume
     * state through CameraFeatures. Only MEDIA_MOUNTED counts; on success it also lazily builds
     * that slot's directories, so this call can touch the file system.
     */
    public static boolean isSupported(String storage) {
        String path = null;
        String state = null;
        int rootPathIndex = 0;
        if (Storage.sExternalStorage.equals(storage)) {
            path = mSdcardPath;
            rootPathIndex = 0;
        }
        if (Storage.sInternalStorage.equals(storage)) {
            path = mInternalSdcardPath;
            rootPathIndex = 1;
        }

        if (path != null) {
            state = CameraFeatures.getVolumeState(sStorageManager,
                    path);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                creatStorageDir(rootPathIndex, path);
                return true;
            }
        }
        LogExt.e(TAG, "error, getVolumeState, " + "state:" + state + ", "
                        + "isn't mounted");
        return false;
    }

    /**
     * Builds the paths from the root, e.g. root /sdcard gives DCIM /sdcard/DCIM, DIRECTORY
     * /sdcard/DCIM/Camera and RAW_DIRECTORY /sdcard/DCIM/Camera/raw. Only DCIM and Camera are
     * created here, not the raw folder.
     */
    private static void creatStorageDir(int index, String rootPath) {
        if (!sInitialized[index]) {
            DCIM[index] = rootPath + "/DCIM";
            File dCIM = new File(DCIM[index]);
            if (!dCIM.exists()) {
                dCIM.mkdirs();
            }
            DIRECTORY[index] = DCIM[index] + "/Camera";
            File dIRECTORY = new File(DIRECTORY[index]);
            if (!dIRECTORY.exists()) {
                dIRECTORY.mkdirs();
            }

            RAW_DIRECTORY[index] = DCIM[index] + "/Camera/raw";
            // Bucket ids are the decimal string of the lowercased directory path's hashCode, so
            // the same path always yields the same id.
            BUCKET_ID[index] = String.valueOf(DIRECTORY[index].toLowerCase().hashCode());
            RAW_BUCKET_ID[index] = String.valueOf(RAW_DIRECTORY[index].toLowerCase()
                    .hashCode());
            sInitialized[index] = true;
        }
    }

    public static String getStorage() {
        return sCurrentStorage;
    }

    /**
     * An unmounted or unknown storage leaves the current selection as it was.
     */
    public static void setStorage(String storage) {
        LogExt.e(TAG, "setStorage, type:" + storage);
        if (isSupported(storage)) {
            sCurrentStorage = storage;
        }
    }

    public static String getDirectory() {
        String storage = getStorage();
        return getDirectory(storage);
    }

    /**
     * Returns null when the storage is unknown or not mounted, so callers must handle null.
     */
    public static String getDirectory(String storage) {
        if (isSupported(storage)) {
            if (Storage.sExternalStorage.equals(storage)) {
                return DIRECTORY[0];
            }
            if (Storage.sInternalStorage.equals(storage)) {
                return DIRECTORY[1];
            }
        }
        return null;
    }

    public static String getRawDirectory() {
        String storage = getStorage();
        return getRawDirString(storage);
    }

    /**
     * Same lookup as getDirectory(String), reading the raw directory slot.
     */
    public static String getRawDirString(String storage) {
        if (isSupported(storage)) {
            if (Storage.sExternalStorage.equals(storage)) {
                return RAW_DIRECTORY[0];
            }
            if (Storage.sInternalStorage.equals(storage)) {
                return RAW_DIRECTORY[1];
            }
        }
        return null;
    }

    public static String getBucketId() {
        String storage = getStorage();
        return getBucketId(storage);
    }

    /**
     * Same lookup as getDirectory(String), reading the bucket id slot.
     */
    public static String getBucketId(String storage) {
        if (isSupported(storage)) {
            if (Storage.sExternalStorage.equals(storage)) {
                return BUCKET_ID[0];
            }
            if (Storage.sInternalStorage.equals(storage)) {
                return BUCKET_ID[1];
            }
        }
        return null;
    }

    public static String getRawBucketId() {
        String storage = getStorage();
        return getRawBucketId(storage);
    }

    /**
     * Same lookup as getDirectory(String), reading the raw bucket id slot.
     */
    public static String getRawBucketId(String storage) {
        if (isSupported(storage)) {
            if (Storage.sExternalStorage.equals(storage)) {
                return RAW_BUCKET_ID[0];
            }
            if (Storage.sInternalStorage.equals(storage)) {
                return RAW_BUCKET_ID[1];
            }
        }
        return null;
    }

    /**
     * @return available size in bytes, or UNAVAILABLE (-1), PREPARING (-2),
     *         UNKNOWN_SIZE (-3), UNKNOWN_SHARED (-4)
     */
    public static long getAvailableSpace() {
        long result = UNAVAILABLE;
        // The state starts from the primary external storage and is replaced by the internal
        // volume's own state only when internal is current and its path is known; for external,
        // the primary external state is what gets checked.
        String state = getRealExternalStorageState();
        String storage = getStorage();
        if (sInternalStorage.equals(storage)) {
            if (mInternalSdcardPath != null) {
                state = CameraFeatures
                        .getVolumeState(sStorageManager, mInternalSdcardPath);
            }
        }

        // A bad removal switches back to internal but still returns UNAVAILABLE for this call.
        if (Environment.MEDIA_BAD_REMOVAL.equals(state)) {
            setStorage(sInternalStorage);
            LogExt.e(TAG, "getAvailableSpace " +
                    "MEDIA_BAD_REMOVAL " + "error"
                    );
        } else if (Environment.MEDIA_CHECKING.equals(state)) {
            result = PREPARING;
        } else if (Environment.MEDIA_SHARED.equals(state)) {
            result = UNKNOWN_SHARED;
        } else if (!Environment.MEDIA_MOUNTED.equals(state)) {
            // Any other state, such as unmounted or removed, leaves the result UNAVAILABLE.
            LogExt.e(TAG, "getAvailableSpace " +
                    "MEDIA_MOUNTED " + "error"
                    );
        } else {
            File dir = null;
            String path = getDirectory();
            if (path != null) {
                dir = new File(path);
            }
            if (dir != null) {
                // mkdirs recreates the camera folder if it vanished since creatStorageDir ran; a
                // null path means the volume is no longer usable, giving UNAVAILABLE.
                dir.mkdirs();
            }

            if ((dir == null) || !dir.isDirectory() || !dir.canWrite()) {
                LogExt.e(TAG, "getAvailableSpace " +
                        "dir is null or " +
                        "cannot write error");
            } else {
                try {
                    StatFs stat = new StatFs(path);
                    // Casting to long before multiplying avoids int overflow: 1,000,000 free
                    // blocks of 4096 bytes is 4,096,000,000, above the int maximum.
                    result = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
                } catch (Exception e) {
                    // Any StatFs failure moves the selection to internal storage and reports
                    // UNKNOWN_SIZE instead of a size.
                    setStorage(sInternalStorage);
                    LogExt.i(TAG, "Fail to access external " +
                            "storage", e
                            );
                    result = UNKNOWN_SIZE;
                }
            }
        }
        return result;
    }

    public static void ensureOSXCompatible() {
        // Puts a 100ANDRO folder under the current volume's DCIM; only a failure to both find and
        // create it is logged.
        File nnnAnd100 = new File(Storage.getDCIM(), "100ANDRO");
        if (!(nnnAnd100.exists() || nnnAnd100.mkdirs())) {
            LogExt.e(TAG, "Failed to create " + nnnAnd100.getPath());
        }
    }

    public static String getDCIM() {
        String storage = getStorage();
        return getDCIM(storage);
    }

    public static String getDCIM(String storage) {
        if (isSupported(storage)) {
            if (Storage.sExternalStorage.equals(storage)) {
                return DCIM[0];
            }
            if (Storage.sInternalStorage.equals(storage)) {
                return DCIM[1];
            }
        }
        return null;
    }

    /**
     * Checks the primary external storage only, whichever volume is selected.
     */
    public static boolean hasRealExternalStorage(Context context) {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static String getRealExternalStorageState() {
        return Environment.getExternalStorageState();
    }

    // -1 means no storage has been chosen yet.
    public static int getDefaultStorgeStatus() {
        // Preferences are read only while the cache holds -1; after a real value is cached it is
        // returned directly.
        if (mDefaultStorgeStatus == -1) {
            SharedPreferences pref = mContext.getSharedPreferences(
                    STORAGE_PREFERENCES_NAME, Context.MODE_PRIVATE);
            mDefaultStorgeStatus = pref.getInt("DefaultStorgeStatus", -1);
        }
        LogExt.i(TAG, "getDefaultStorgeStatus, " +
                "mDefaultStorgeStatus:"
                + mDefaultStorgeStatus);
        return mDefaultStorgeStatus;
    }

    public static void setDefaultStorgeStatus(int storgeStatus) {
        LogExt.i(TAG, "setDefaultStorgeStatus, " +
                "storgeStatus:"
                + storgeStatus);
        SharedPreferences pref = mContext.getSharedPreferences(
                STORAGE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("DefaultStorgeStatus", storgeStatus);
        // apply writes asynchronously, so the field is updated at once and the next
        // getDefaultStorgeStatus sees the new value without rereading preferences.
        editor.apply();
        mDefaultStorgeStatus = storgeStatus;
    }

    public static void resetDefaultStorgeStatus() {
        SharedPreferences pref = mContext.getSharedPreferences(
                STORAGE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Storing -1 makes the next getDefaultStorgeStatus reload and find -1, so
        // initializeStoragePath treats the storage as never chosen.
        editor.putInt("DefaultStorgeStatus", -1);
        editor.apply();
        mDefaultStorgeStatus = -1;
    }
}
