/*
 * Single-method callback that receives a flag saying whether a filter setting UI should be shown
 * or hidden.
 */
package com.talletia.camera.ui;

public interface FilterSettingUICallBack {
    void onFilterSetting(boolean isShow);
}
