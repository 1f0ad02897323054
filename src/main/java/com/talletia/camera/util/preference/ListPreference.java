/*
 * Holds one camera setting that picks a value from a list of entries, with parallel arrays of
 * icons, descriptions and manufacturers read from XML attributes and trimmed by filterUnsupported
 * to what the device supports. The value lives in two slots: slot 0 is the saved value, loaded
 * lazily from the combined shared preferences and written back on conserved updates, and slot 1 is
 * what getValue returns while the setting is disabled. Enablement is driven by setPriorityLevel,
 * which collects disabling levels passed in by callers. User choices go through preferenceSet to
 * the listener, which must be registered before preferenceSet, restorePreferenceEvent or
 * resetValue run, since they use it without a null check.
 */
package com.talletia.camera.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.talletia.camera.R;
import com.talletia.camera.setting.OnPreferenceSettingListener;
import com.talletia.camera.util.IntArray;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类   ：ListPreference
 * 功能 ：list 或 popmenu 功能设置类
 * --------------------------------------------------------------------
 */
public class ListPreference extends MenuPreference {
    private static final String TAG = "CAM_ListPreference";

    /**
     * Bit flags for the updateType of setValue; UPDATE_VALUE_ALL is -1, so every bit is set and
     * both the conserved and mutex branches run.
     */
    public static final int UPDATE_VALUE_CONSERVED = 0x00000001;//保存更新
    public static final int UPDATE_VALUE_MUTEX = 0x00000002;//互斥界面更新
    public static final int UPDATE_VALUE_ALL = -1;//所有更新

    /**
     * The icon, description and manufacturer arrays run parallel to the entry values: element i
     * belongs to entry i, which filterUnsupported relies on when it copies them by index.
     */
    private int[] mListIcons;
    private int[] mGridIcons;
    private int[] mStatusIcons;
    private CharSequence[] mDescribeInfos;
    private CharSequence[] mManufacturers;
    private Context mContext;
    /**
     * Candidate defaults in priority order; findSupportedDefaultValue returns the first one that
     * is also an entry value.
     */
    private CharSequence[] mDefaultValues;
    private OnPreferenceSettingListener mListener;

    /**
     * Read from attribute index 6, true when absent; it is only exposed through isSaveValue and is
     * not consulted by setValue here.
     */
    private boolean isSaveValue = true;
    /**
     * False until getValue reads slot 0 from storage; reloadValue and removeStringValue clear it
     * to force a fresh read.
     */
    private boolean mLoaded = false;
    private boolean isEnable = true;

    /**
     * Levels recorded by setPriorityLevel; the preference counts as enabled only when none of them
     * is positive.
     */
    private ArrayList<Integer> priorityList = new ArrayList<Integer>();

    /**
     * Slot 0 holds the value used while enabled, slot 1 the value returned while disabled, and
     * getValueType picks the slot. Slot 1 starts null and is filled only by setValue, so a
     * disabled preference that was never set reports null.
     */
    private String[] mValue = {null, null};
    private SharedPreferences mSharedPreferences;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attributes are read by position in the ListPreference styleable: 0 defaults, 1 to 3 icon
        // arrays, 4 descriptions, 5 manufacturers, 6 the save flag.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreference, 0, 0);
        TypedValue tv = a.peekValue(0);
        // A reference means an array resource giving several candidates; a plain string is wrapped
        // into a one-element array, and a missing attribute leaves the field null.
        if (tv != null && tv.type == TypedValue.TYPE_REFERENCE) {
            mDefaultValues = a.getTextArray(0);
        } else {
            CharSequence defaultValue = a.getString(0);
            if (defaultValue != null) {
                mDefaultValues = new CharSequence[1];
                mDefaultValues[0] = a.getString(0);
            }
        }

        Resources res = context.getResources();

        mListIcons = getIds(res, a.getResourceId(1, 0));
        mGridIcons = getIds(res, a.getResourceId(2, 0));
        mStatusIcons = getIds(res, a.getResourceId(3, 0));

        TypedValue tvEntrie = a.peekValue(4);
        if (tvEntrie != null && tvEntrie.type == TypedValue.TYPE_REFERENCE) {
            mDescribeInfos = a.getTextArray(4);
        } else {
            CharSequence describeInfo = a.getString(4);
            if (describeInfo != null) {
                mDescribeInfos = new CharSequence[1];
                mDescribeInfos[0] = a.getString(4);
            }
        }

        TypedValue tvManufacturer = a.peekValue(5);
        if (tvManufacturer != null && tvManufacturer.type == TypedValue.TYPE_REFERENCE) {
            mManufacturers = a.getTextArray(5);
        } else {
            CharSequence manufacturer = a.getString(5);
            if (manufacturer != null) {
                mManufacturers = new CharSequence[1];
                mManufacturers[0] = a.getString(5);
            }
        }
        isSaveValue = a.getBoolean(6, true);

        a.recycle();
    }

    /**
     * Turns an array resource into the resource ids of its elements; a zero id or an empty array
     * yields null, and an element that is not a resource becomes 0.
     */
    private int[] getIds(Resources res, int resourceId) {
        int[] result = null;
        if (resourceId != 0) {
            TypedArray array = res.obtainTypedArray(resourceId);
            if (array != null && array.length() > 0) {
                int count = array.length();
                int[] ids = new int[count];
                for (int i = 0; i < count; ++i) {
                    ids[i] = array.getResourceId(i, 0);
                }
                array.recycle();
                result = ids;
            }
        }
        return result;
    }

    public int[] getListIcons() {
        return this.mListIcons;
    }

    public int[] getGridIcons() {
        return this.mGridIcons;
    }

    public int[] getStatusIcons() {
        return this.mStatusIcons;
    }

    public CharSequence[] getDescribeInfos() {
        return this.mDescribeInfos;
    }

    public String getManufacturer() {
        // A single manufacturer applies to every entry; otherwise the one at the current index is
        // used, and getIndex may first reset an unknown value to index 0.
        return null == this.mManufacturers ? null : mManufacturers.length == 1 ? mManufacturers[0].toString() : mManufacturers[getIndex()].toString();
    }

    public void setListIcons(int[] icons) {
        this.mListIcons = icons;
    }

    public void setGridIcons(int[] icons) {
        this.mGridIcons = icons;
    }

    public void setDescribeInfos(CharSequence[] infos) {
        this.mDescribeInfos = infos;
    }

    public void setStatusIcons(int[] icons) {
        this.mStatusIcons = icons;
    }

    private int getValueType(boolean isEnable) {
        return isEnable ? 0 : 1;
    }

    public String getEntry() {
        int index = findIndexOfValue(getValue());
        // Null when the value is not among the entry values or the entries array is shorter than
        // the index found.
        return null == getEntries() || index == -1 || index >= getEntries().length ? null : getEntries()[index].toString();
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isSaveValue() {
        return isSaveValue;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean containsPriorityLevel(int priorityLevel) {
        return priorityList.contains(priorityLevel);
    }

    /**
     * Disabling adds the level and enabling removes it, each at most once, then enablement is
     * recomputed over all recorded levels. For example with levels [2, 3], setPriorityLevel(true,
     * 2) leaves [3], so the preference stays disabled; a level of 0 or below is recorded but never
     * disables. The parameter shadows the field, so the assignments below change only the local
     * copy until setEnable stores it.
     */
    public void setPriorityLevel(boolean isEnable, int priorityLevel) {
        if (isEnable && priorityList.contains(priorityLevel)) {
            LogExt.i(TAG, "priorityList " + getKey() + " remove = " + priorityLevel);
            priorityList.remove((Integer) priorityLevel);
        }
        if (!isEnable && !priorityList.contains(priorityLevel)) {
            LogExt.i(TAG, "priorityList " + getKey() + " add = " + priorityLevel);
            priorityList.add(priorityLevel);
        }
        isEnable = true;
        for (int i = 0; i < priorityList.size(); i++) {
            int priority = priorityList.get(i);
            if (priority > 0) {
                isEnable = false;
                break;
            }
        }
        LogExt.i(TAG, "priorityList " + getKey() + " enable = " + isEnable);
        setEnable(isEnable);
    }

    public String getValue() {
        // The stored value, or the first supported default when the key is absent, goes only into
        // slot 0; slot 1 is left as it is.
        if (!mLoaded) {
            String stringValue = getSharedPreferences().getString(getKey(), findSupportedDefaultValue());
            mValue[0] = stringValue;
            mLoaded = true;
        }
        return mValue[getValueType(isEnable)];
    }

    public int getIndex() {
        int index = findIndexOfValue(getValue());
        // An unknown value is replaced by the first entry and persisted, since updateType -1 sets
        // both flags; for the video quality key the -1 is returned instead and nothing is written.
        if (index == -1 && !"pref_video_quality_key".equals(getKey())) {
            setValueIndex(0, -1);
            index = 0;
        }
        return index;
    }

    /**
     * For the two picture-size keys the default comes from Util rather than from the XML defaults.
     * Otherwise defaults are tried in their own order, so with defaults ["4","2"] and entry values
     * ["0","2"] the result is "2"; null when none match or either array is missing.
     */
    private String findSupportedDefaultValue() {
        String result = null;
        if ("pref_camera_picturesize_key".equals(getKey()) || "pref_front_camera_picturesize_key".equals(getKey())) {
            result = Util.getMaxSupportPictureSizes(this);
        } else if (getEntryValues() != null && mDefaultValues != null) {
            for (int i = 0; i < mDefaultValues.length; i++) {
                for (int j = 0; j < getEntryValues().length; j++) {
                    if (getEntryValues()[j].equals(mDefaultValues[i])) {
                        return mDefaultValues[i].toString();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear search over the current entry values; -1 when there are none or nothing matches.
     */
    private int findIndexOfValue(String value) {
        if (getEntryValues() != null) {
            int count = getEntryValues().length;
            for (int i = 0; i < count; i++) {
                if (Util.equals(getEntryValues()[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void reloadValue() {
        mLoaded = false;
    }

    @Override
    public void reSetEnable() {
        // Only the flag is restored; recorded priority levels stay, so the next setPriorityLevel
        // call recomputes enablement from them.
        isEnable = true;
    }

    @Override
    public void print() {
        LogExt.v(TAG, "Preference key=" + getKey() + ". value=" + Arrays.toString(mValue));
        super.print();
    }

    public void setPreferenceSettingListener(OnPreferenceSettingListener listener) {
        mListener = listener;
    }

    /**
     * A null value reaches the listener as a restore event. The template key notifies whenever
     * enabled, even if the value is unchanged; other keys notify only when enabled and the value
     * differs from getValue, so repeated picks are dropped. Nothing is stored here.
     */
    private void preferenceSet(String value) {
        if (value == null) {
            mListener.onPreferenceSet(getKey(), null);
        } else if (getKey().equals("pref_camera_template_key") && isEnable) {
            mListener.onPreferenceSet(getKey(), value);
        } else if (isEnable && !value.equals(getValue())) {
            mListener.onPreferenceSet(getKey(), value);
        }
    }

    public void restorePreferenceEvent() {
        preferenceSet(null);
    }

    public void preferenceSet(int index) {
        // Disabled preferences ignore picks; an out-of-range index falls back to the supported
        // default and does nothing when there is none.
        if (getEntryValues() == null || !isEnable) {
            return;
        }
        if (index >= 0 && index < getEntryValues().length) {
            preferenceSet(getEntryValues()[index].toString());
        } else {
            String result = findSupportedDefaultValue();
            if (result != null) {
                preferenceSet(result);
            }
        }
    }

    private SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = ComboSharedPreferences.get(mContext);
        }
        return mSharedPreferences;
    }

    /**
     * A value that is not an entry value is swapped for the supported default and applied with the
     * same flags. A conserved update writes both slots and persists, so the disabled view follows
     * too; a mutex-only update changes slot 1 alone, which getValue shows only while disabled. A
     * null value is ignored.
     */
    public void setValue(String value, int updateType) {
        LogExt.i(TAG, "setValue value: " + value);
        if (value != null) {
            if (findIndexOfValue(value) < 0) {
                LogExt.i(TAG, "setValue error value: " + value + "  Restore Defaults ");
                String result = findSupportedDefaultValue();
                if (result != null) {
                    setValue(result, updateType);
                }
            } else {
                if ((updateType & UPDATE_VALUE_CONSERVED) != 0) {
                    mValue[0] = value;
                    mValue[1] = value;
                    persistStringValue(mValue[0]);
                }
                if ((updateType & UPDATE_VALUE_MUTEX) != 0) {
                    mValue[1] = value;
                }
            }
        }
    }

    /**
     * Same out-of-range fallback as preferenceSet(int), but nothing happens when the entry values
     * are missing.
     */
    public void setValueIndex(int index, int updateType) {
        if (getEntryValues() != null) {
            if (index >= 0 && index < this.getEntryValues().length) {
                setValue(getEntryValues()[index].toString(), updateType);
            } else {
                LogExt.e(TAG, "setValueIndex error=" + index + "  Restore Defaults ");
                String result = findSupportedDefaultValue();
                if (null != result) {
                    setValue(result, updateType);
                }
            }
        }
    }

    public void persistStringValue(String value) {
        LogExt.i(TAG, "persistStringValue mKey=" + getKey() + "   value=" + value);
        // Null values are skipped rather than stored; apply writes asynchronously and does not
        // report failures to the caller.
        if (null != value) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(getKey(), value);
            editor.apply();
        }
    }

    /**
     * Deleting the key makes the next getValue fall back to the supported default; enablement and
     * all priority levels are reset too, while slot 1 keeps its last value.
     */
    public void removeStringValue() {
        LogExt.i(TAG, "removeStringValue mKey=" + getKey());
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(getKey());
        editor.apply();
        mLoaded = false;
        isEnable = true;
        priorityList.clear();
    }

    public void resetValue() {
        LogExt.i(TAG, "resetValue mKey=" + getKey());
        removeStringValue();
        // Notifies directly rather than through preferenceSet, so the listener hears the reloaded
        // default even when it matches the previous value.
        mListener.onPreferenceSet(getKey(), getValue());
    }

    /**
     * 参数List中包含的为当前设备所支持的Value.
     */
    public void filterUnsupported(List<String> supported) {// eg. ["0", "2", "4"]
        // Without both entry arrays every parallel array is cleared, leaving the preference with
        // no options.
        if (mEntryValues == null || mEntries == null) {
            mEntryValues = null;
            mEntries = null;
            mListIcons = null;
            mGridIcons = null;
            mStatusIcons = null;
            mDescribeInfos = null;
            mManufacturers = null;
            return;
        }
        ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
        ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>();
        IntArray listIcons = null;
        IntArray gridIcons = null;
        IntArray statusIcons = null;
        ArrayList<CharSequence> describeInfos = null;
        ArrayList<CharSequence> manufacturers = null;
        int len = mEntryValues.length;
        for (int i = 0; i < len; i++) {
            // Kept entries stay in their original order; for the two picture-size keys the key
            // check rejects every entry. Example: supported ["0","2","4"] with entry values
            // ["0","1","2"] keeps indices 0 and 2 along with their icons and texts.
            if (supported.indexOf(mEntryValues[i].toString()) >= 0 && !getKey().equals("pref_camera_picturesize_key") && !getKey().equals("pref_front_camera_picturesize_key")) {
                entries.add(mEntries[i]);
                entryValues.add(mEntryValues[i]);
                if (mListIcons != null) {
                    if (listIcons == null) {
                        listIcons = new IntArray();
                    }
                    listIcons.add(mListIcons[i]);
                }
                if (mGridIcons != null) {
                    if (gridIcons == null) {
                        gridIcons = new IntArray();
                    }
                    gridIcons.add(mGridIcons[i]);
                }
                if (mStatusIcons != null) {
                    if (statusIcons == null) {
                        statusIcons = new IntArray();
                    }
                    statusIcons.add(mStatusIcons[i]);
                }
                if (mDescribeInfos != null) {
                    if (describeInfos == null) {
                        describeInfos = new ArrayList<CharSequence>();
                    }
                    describeInfos.add(mDescribeInfos[i]);
                }
                if (mManufacturers != null) {
                    if (manufacturers == null) {
                        manufacturers = new ArrayList<CharSequence>();
                    }
                    manufacturers.add(mManufacturers[i]);
                }
            }
        }

        // When nothing was kept the entry arrays become null, while an auxiliary array whose list
        // was never created keeps its old contents.
        if (entries != null) {
            mEntries = entries.size() > 0 ? entries.toArray(new CharSequence[entries.size()]) : null;
        }

        if (entryValues != null) {
            mEntryValues = entryValues.size() > 0 ? entryValues.toArray(new CharSequence[entryValues.size()]) : null;
        }

        if (listIcons != null) {
            mListIcons = listIcons.size() > 0 ? listIcons.toArray(new int[listIcons.size()]) : null;
        }

        if (gridIcons != null) {
            mGridIcons = gridIcons.size() > 0 ? gridIcons.toArray(new int[gridIcons.size()]) : null;
        }

        if (statusIcons != null) {
            mStatusIcons = statusIcons.size() > 0 ? statusIcons.toArray(new int[statusIcons.size()]) : null;
        }

        if (describeInfos != null) {
            mDescribeInfos = describeInfos.size() > 0 ? describeInfos.toArray(new CharSequence[describeInfos.size()]) : null;
        }

        if (manufacturers != null) {
            mManufacturers = manufacturers.size() > 0 ? manufacturers.toArray(new CharSequence[manufacturers.size()]) : null;
        }
        // Logs the key and both value slots after trimming.
        print();
    }
}
