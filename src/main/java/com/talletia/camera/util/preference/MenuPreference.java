/*
 * Holds a menu's display entries and their matching values, read from layout attributes, plus a
 * title icon id. filterUnsupported trims both arrays down to the values that a PreferenceGroup can
 * resolve to a MenuPreference. It keeps entries and values paired by index, then logs the result
 * through print.
 */
package com.talletia.camera.util.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;

import java.util.ArrayList;

public class MenuPreference extends CameraPreference {

    public MenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each attribute may be a reference to an array resource or a plain string. A plain string
        // becomes a one-element array, and an absent attribute leaves the field null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MenuPreference, 0, 0);
        // initialize entries
        final int entriesAttributeId = 2;
        TypedValue tvEntrie = typedArray.peekValue(entriesAttributeId);

        // peekValue returns null when the attribute is unset, so the null check has to come before
        // reading its type.
        if (tvEntrie != null && tvEntrie.type == TypedValue.TYPE_REFERENCE) {
            setEntries(typedArray.getTextArray(entriesAttributeId));
        } else {
            CharSequence entrisValue = typedArray.getString(entriesAttributeId);

            if (entrisValue != null) {
                mEntries = new CharSequence[1];
                mEntries[0] = typedArray.getString(entriesAttributeId);
            }
        }

        final int entryValuesId = 1;
        TypedValue tv = typedArray.peekValue(entryValuesId);

        if (tv != null && tv.type == TypedValue.TYPE_REFERENCE) {
            setEntryValues(typedArray.getTextArray(entryValuesId));
        } else {
            CharSequence entryValues = typedArray.getString(entryValuesId);

            if (entryValues != null) {
                mEntryValues = new CharSequence[1];
                mEntryValues[0] = typedArray.getString(entryValuesId);
            }
        }

        // -1 when no resource id is set at index 0.
        mTitleIcon = typedArray.getResourceId(0, -1);

        // Recycled only after every index has been read, since a recycled TypedArray must not be
        // used again.
        typedArray.recycle();
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        mEntryValues = entryValues;
    }

    public int getTitleIcon() {
        return mTitleIcon;
    }

    public CharSequence[] mEntries;
    public CharSequence[] mEntryValues;
    public int mTitleIcon;

    private static final String TAG = "CAM_MenuPreference";

    @Override
    public void reloadValue() {
    }

    @Override
    public void reSetEnable() {
    }

    /**
     * A null array or a null group clears both arrays, so callers see no menu at all. This assumes
     * mEntries is at least as long as mEntryValues, because the loop indexes both with the same i.
     */
    public void filterUnsupported(final PreferenceGroup funcGroup) {

        if (this.mEntryValues == null || this.mEntries == null || funcGroup == null) {
            this.mEntryValues = null;
            this.mEntries = null;
            return;
        }

        ArrayList<CharSequence> entry_list = new ArrayList<CharSequence>();
        ArrayList<CharSequence> entryvalue_list = new ArrayList<CharSequence>();

        int len = this.mEntryValues.length;

        // keep only the entries whose value is supported by the group
        for (int i = 0; i < len; i++) {
            // The value string is used as a key in the group, and findPreference also looks inside
            // a nested group stored under that same key.
            MenuPreference f_pref = funcGroup.findPreference(this.mEntryValues[i].toString());
            if (f_pref != null) {
                entry_list.add(this.mEntries[i]);
                entryvalue_list.add(this.mEntryValues[i]);
            }
        }

        int size = entryvalue_list.size();
        // If nothing matched, the arrays keep their old contents rather than becoming empty. For
        // example, values {a,b,c} with only b found become {b}, but with none found they stay
        // {a,b,c}.
        if (size > 0) {
            this.mEntries = entry_list.toArray(new CharSequence[size]);
            this.mEntryValues = entryvalue_list.toArray(new CharSequence[size]);
        }

        print();
    }

    public void print() {
        LogExt.v(TAG, "Key =" + this.getKey());
        if (this.mEntryValues != null) {
            for (int i = 0; i < this.mEntryValues.length; i++) {
                // Pairs are logged only up to the length of the shorter array.
                if (i < this.mEntries.length) {
                    LogExt.i(TAG, this.mEntries[i] + " ---------- " + this.mEntryValues[i]);
                }
            }
        }
    }
}
