/*
 * Lets setting rows open, close or query the sub-menu for a ListPreference, passing the row's view
 * when opening.
 */
package com.talletia.camera.ui.popmenu;

import android.view.View;

import com.talletia.camera.util.preference.ListPreference;

public interface SubMenuCallBack {
    void openSubMenu(View contentView, ListPreference listPreference);

    void closeSubMenu();

    boolean isSubMenuShowing(ListPreference listPreference);
}
