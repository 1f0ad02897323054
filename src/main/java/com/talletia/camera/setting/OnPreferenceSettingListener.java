/*
 * Callback that receives a preference key and its new value as strings.
 */
package com.talletia.camera.setting;

public abstract interface OnPreferenceSettingListener {
    public abstract void onPreferenceSet(String key, String value);
}
