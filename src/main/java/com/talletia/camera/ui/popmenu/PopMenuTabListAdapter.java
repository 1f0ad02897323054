/*
 * Builds the inline setting rows of a pop-menu tab, one row per ListPreference. The MenuPreference
 * constructor treats each of the menu's entries as a setting key, resolves it through
 * SettingProvider, drops keys with no preference and passes the result to the list constructor.
 * getView inflates an InLineSettingItem whose layout getSettingLayoutId picks from the
 * preference's key and value count. It enables the row from the preference and initializes it with
 * the shared SubMenuCallBack, so rows can open or close sub-menus.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talletia.camera.R;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.item.InLineSettingItem;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.util.preference.MenuPreference;

import java.util.ArrayList;

class PopMenuTabListAdapter extends ArrayAdapter<ListPreference> {

    private static final String TAG = "ZTE_CAM_CameraPopListAdapter";
    private LayoutInflater mInflater;
    private SubMenuCallBack mSubMenuCallBack;

    PopMenuTabListAdapter(Context context,
                          ArrayList<ListPreference> preferenceGroup,
                          SubMenuCallBack subMenuCallBack) {
        super(context, 0, preferenceGroup);
        mInflater = LayoutInflater.from(getContext());
        mSubMenuCallBack = subMenuCallBack;
    }

    PopMenuTabListAdapter(Context context,
                          MenuPreference menuPreference,
                          SubMenuCallBack subMenuCallBack) {
        this(context, getListPreferences(menuPreference), subMenuCallBack);
    }

    private static ArrayList<ListPreference> getListPreferences(MenuPreference menuPreference) {

        ArrayList<ListPreference> list = new ArrayList<ListPreference>();
        CharSequence[] keys = menuPreference.getEntries();

        // Entries keep their order, but skipped keys shift later rows up, so a row's position need
        // not match the entry's index.
        for (int i = 0; i < keys.length; i++) {
            MenuPreference pre = SettingProvider.getListPreference(keys[i].toString());
            if (null != pre) {
                // The cast assumes every preference found here is a ListPreference; any other
                // MenuPreference type throws ClassCastException.
                list.add((ListPreference) pre);
            }
        }

        LogExt.e(TAG, "getListPreferences " + menuPreference.getTitle() + " size : " + list.size());
        return list;
    }

    @Override
    public int getViewTypeCount() {
        // One type for each of the four layouts getSettingLayoutId can return.
        return 4;//0:restore  1:list 2:checked 3:progress
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ListPreference entry = getItem(position);
        int settingItemLayoutId = getSettingLayoutId(entry);
        // contentView is not reused; each call inflates and initializes a new row.
        InLineSettingItem itemView = ((InLineSettingItem) mInflater.inflate(
                                      settingItemLayoutId, parent, false));
        itemView.setEnabled(entry.isEnable());
        itemView.initialize(entry, mSubMenuCallBack);
        return itemView;
    }

    public static int getSettingLayoutId(ListPreference listPreference) {
        int layoutId = R.layout.c_in_line_setting_list;
        // These four keys use the list layout whatever their value count.
        if ("pref_camera_picturesize_key".equals(listPreference.getKey())
                ||"pref_front_camera_picturesize_key".equals(listPreference.getKey())
                ||"pref_video_quality_key".equals(listPreference.getKey())
                ||"pref_camera_storepath_key".equals(listPreference.getKey())) {
            return layoutId;
        }
        // Worked cases: 2 values give the checked layout, 20 or more give the progress layout, 1
        // or 3 to 19 keep the list layout, and null or empty values give the restore layout.
        if (listPreference.getEntryValues() != null && listPreference.getEntryValues().length > 0) {
            if (listPreference.getEntryValues().length == 2) {
                layoutId = R.layout.c_in_line_setting_checked;
            } else if (listPreference.getEntryValues() != null && listPreference.getEntryValues().length >= 20) {
                layoutId = R.layout.c_in_line_setting_progress;
            }
        } else {
            layoutId = R.layout.c_in_line_setting_restore;
        }
        return layoutId;
    }
}
