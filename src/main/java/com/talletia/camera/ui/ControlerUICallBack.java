/*
 * Callback told whether the settings popup is shown or hidden.
 */
package com.talletia.camera.ui;

public interface ControlerUICallBack {
    public void onSettingPopShow(boolean isshow);
}
