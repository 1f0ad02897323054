/*
 * Lists camera modes from a ListPreference in a left panel. The adapter sorts rows by entry value:
 * "template" rows and "dualcamera" or "video_dual" rows use a pop-menu layout whose image opens a
 * sub-popup, and every other row is plain. Tapping a sub-popup row stores the index, opens its
 * menu and resets the other sub-mode preference to index 6. Tapping a plain row stores the index
 * only while this popup or a submenu is showing, after closing them.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.CameraPopButton;
import com.talletia.camera.ui.CameraPopButtonNoClickable;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.preference.CameraPreference;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperLeftPanelModeList extends PopMenuHelper {

    public static final String TAG = "PopMenuHelperModeList";

    private final int RES_ID = R.layout.c_left_panel_mode_list;

    private ListView mListView;

    PopMenuHelperLeftPanelModeList(Context context, ViewGroup rl, CameraPopMenuUtil.PopType type,
                                   CameraPopMenuUtil.PopStyle style) {
        // No parent view and no submenu callback are passed.
        super(context, rl, null, type, style, null);
    }

    @Override
    protected View initLayout(boolean hasTitle) {
        LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(R.layout.c_left_panel_mode_list, mRootView, false);
        mListView = (ListView) ll.findViewById(R.id.left_panel_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogExt.e(TAG, "onItemClick position " + position + "  " + mPopType);
                // A disabled preference ignores every tap, before the manager is checked.
                if (!((ListPreference) mPreference).isEnable()) {
                    return;
                }
                if (CameraPopMenuManager.getInstance() == null) {
                    return;
                }
                // Type 1 is the template row; choosing it resets the dual preference.
                if (1 == ((LeftPanelModeListAdapter) mAdapter).getItemViewType(position)) {
                    ((ListPreference) mPreference).preferenceSet(position);
                    // The tapped row's image view is used as a CameraPopButtonNoClickable, which
                    // is asked to open its menu.
                    CameraPopButtonNoClickable popButtonNoClick = ((CameraPopButtonNoClickable) view.findViewById(R.id.image));
                    popButtonNoClick.doPopMenu();
                    resetDaulToDefault();
                } else if (2 == ((LeftPanelModeListAdapter) mAdapter).getItemViewType(position)) {
                    ((ListPreference) mPreference).preferenceSet(position);
                    CameraPopButtonNoClickable popButtonNoClick = ((CameraPopButtonNoClickable) view.findViewById(R.id.image));
                    popButtonNoClick.doPopMenu();
                    resetTemplateToDefault();
                } else {
                    // If neither this popup nor a submenu is showing, a plain-row tap changes
                    // nothing.
                    if (CameraPopMenuManager.getInstance().isPopMenuShowing(mPopType) ||
                            CameraPopMenuManager.getInstance().isSubMenuShowing()) {
                        // When both menus are open, both are closed and both sub-mode preferences
                        // are reset before the new index is stored.
                        if (CameraPopMenuManager.getInstance().isPopMenuShowingBoth()) {
                            CameraPopMenuManager.getInstance().dismissPopMenuBoth(false, true);
                            resetOtherModeToDefault();
                        } else {
                            CameraPopMenuManager.getInstance().dismissPopMenu(false, true, mPopType);
                        }
                        ((ListPreference) mPreference).preferenceSet(position);
                    }
                }
            }
        });
        // The click handler casts mAdapter to this adapter, and it is set here before the layout
        // is returned.
        mAdapter = new LeftPanelModeListAdapter(mContext, mPreference);
        mListView.setAdapter(mAdapter);

        return ll;
    }

    private void resetOtherModeToDefault() {
        resetTemplateToDefault();
        resetDaulToDefault();
    }

    /**
     * Moves the template preference to index 6 unless it is missing, already at 6 or a capture
     * intent is running.
     */
    private void resetTemplateToDefault() {
        ListPreference mPref = (ListPreference) SettingProvider.getListPreference("pref_camera_template_key");
        if (mPref != null && mPref.getIndex() != 6) {
            if (!Util.isCaptureIntent()) {
                if (mPref.getIndex() != 6) {
                    mPref.preferenceSet(6);
                }
            }
        }
    }

    /**
     * Does the same for the dual preference.
     */
    private void resetDaulToDefault() {
        ListPreference mPref = (ListPreference) SettingProvider.getListPreference("pref_camera_daul_key");
        if (mPref != null && mPref.getIndex() != 6) {
            if (!Util.isCaptureIntent()) {
                if (mPref.getIndex() != 6) {
                    mPref.preferenceSet(6);
                }
            }
        }
    }

    private class LeftPanelModeListAdapter extends BaseAdapter {

        private final int ITEM_RES_ID_NORMAL = R.layout.c_left_panel_mode_list_item;

        private final int ITEM_RES_ID_POP_MENU = R.layout.c_left_panel_mode_list_item_pop_menu;

        private ListPreference mPref;

        /**
         * Must equal the number of type constants below, because ListView needs every
         * getItemViewType result in the range 0 to count - 1.
         */
        private final int TYPE_COUNT = 3;

        public final int ITEM_TYPE_NORMAL = 0;
        public final int ITEM_TYPE_TEMPLATE = 1;
        public final int ITEM_TYPE_DAULCAMERA = 2;

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * For entry values ["photo", "template", "video_dual"] the types are 0, 1 and 2.
         */
        @Override
        public int getItemViewType(int position) {
            return "template".equals(mPref.getEntryValues()[position]) ? ITEM_TYPE_TEMPLATE :
                    ("dualcamera".equals(mPref.getEntryValues()[position])
                            || "video_dual".equals(mPref.getEntryValues()[position])) ? ITEM_TYPE_DAULCAMERA :
                            ITEM_TYPE_NORMAL;
        }

        public LeftPanelModeListAdapter(Context context, CameraPreference pref) {
            mPref = (ListPreference) pref;
        }

        @Override
        public int getCount() {
            return mPref.getEntries().length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from the preference arrays, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is; ListView supplies one of the same view type
            // because the type methods are overridden.
            if (convertView == null) {
                if (ITEM_TYPE_TEMPLATE == getItemViewType(position)) {
                    convertView = mLayoutInflater.inflate(ITEM_RES_ID_POP_MENU, null);
                } else if (ITEM_TYPE_DAULCAMERA == getItemViewType(position)) {
                    convertView = mLayoutInflater.inflate(ITEM_RES_ID_POP_MENU, null);
                } else {
                    convertView = mLayoutInflater.inflate(ITEM_RES_ID_NORMAL, null);
                }
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            // The selected row shows its grid icon and the others show their list icon, so both
            // icon arrays need at least as many entries as getEntries.
            if (position == mPref.getIndex()) {
                image.setImageResource(mPref.getGridIcons()[position]);
            } else {
                image.setImageResource(mPref.getListIcons()[position]);
            }
            // The image of a template or dual row is bound to its sub-popup type again on every
            // bind.
            if (ITEM_TYPE_TEMPLATE == getItemViewType(position)) {
                CameraPopButton cameraPopButton = (CameraPopButton) image;
                cameraPopButton.initializePopMenu(CameraPopMenuUtil.PopType.TEMPLATE_SETTING);
            }
            if (ITEM_TYPE_DAULCAMERA == getItemViewType(position)) {
                CameraPopButton cameraPopButton = (CameraPopButton) image;
                cameraPopButton.initializePopMenu(CameraPopMenuUtil.PopType.DAULCAMERA_SETTING);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(mPref.getEntries()[position]);
            return convertView;
        }

    }

}
