/*
 * Base of every node of the preference trees: the title and key read from the CameraPreference
 * attributes, plus the reload and enable hooks that PreferenceGroup forwards to its children.
 */
package com.talletia.camera.util.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talletia.camera.R;

public abstract class CameraPreference {

    private String mTitle;
    private String mKey;

    public CameraPreference() {
    }

    public CameraPreference(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraPreference, 0, 0);
        mTitle = a.getString(R.styleable.CameraPreference_title);
        mKey = a.getString(R.styleable.CameraPreference_key);
        a.recycle();
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Null when the element has no title; PreferenceGroup.addChild takes that as a removal.
     */
    public String getTitle() {
        return mTitle;
    }

    public abstract void reloadValue();

    public abstract void reSetEnable();
}
