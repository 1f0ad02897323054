/*
 * Builds a pop menu whose body is a list of entries for a ListPreference, and applies a tapped
 * entry to that preference. initLayout inflates the list, wires the tap handler and installs a
 * PopMenuTemplateListAdapter. updatePopMenu and setOrientation then keep that list and adapter in
 * step with the base helper.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperTemplateList extends PopMenuHelper {
    public static final String TAG = "PopMenuHelperTemplateList";
    private ListView mListView;

    private final int LIST_LAYOUT_RES = R.layout.c_setting_list_template;

    @Override
    protected View initLayout(boolean hasTitle) {
        // The list is inflated against mRootView for its layout parameters but not attached; the
        // view goes back to the caller instead.
        View view = mLayoutInflater.inflate(LIST_LAYOUT_RES, mRootView, false);

        super.initTitle(view, hasTitle);

        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogExt.e(TAG, "onItemClick position " + position + "  " + mPopType);
                // A tap only counts when the preference is enabled and a manager menu is showing.
                // Then a tap on row 3 closes both menus and sets the preference to index 3, while
                // a tap on a disabled preference does nothing.
                if (((ListPreference) mPreference).isEnable() &&
                        CameraPopMenuManager.getInstance() != null &&
                        (CameraPopMenuManager.getInstance().isPopMenuShowingBoth() || CameraPopMenuManager.getInstance().isSubMenuShowing())) {
                    CameraPopMenuManager.getInstance().dismissPopMenuBoth(false, true);
                    ((ListPreference) mPreference).preferenceSet(position);
                }
            }});

        mAdapter = new PopMenuTemplateListAdapter(mContext, mPreference);
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    protected void updatePopMenu() {
        // Clears the checked rows first, so a previous check does not survive the refresh.
        mListView.clearChoices();
        super.updatePopMenu();
    }

    @Override
    public void setOrientation(int orientation, boolean isAnim) {
        super.setOrientation(orientation, isAnim);

        // Skipped while no adapter has been set, such as before initLayout has run.
        if (mAdapter != null) {
            ((PopMenuTemplateListAdapter) mAdapter).setOrientation(orientation);
        }
    }

    PopMenuHelperTemplateList(Context context, ViewGroup rootView, CameraPopMenuUtil.PopType popType,
                            CameraPopMenuUtil.PopStyle style) {
        super(context, rootView, null, popType, style, null);
        mContext = context;
    }
}
