/*
 * Shows a preference as a grid popup with an optional title. The grid is filled through the base
 * class's normal adapter, and its checked items are cleared before each base refresh.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateLayout;

public class PopMenuHelperGridTemplate extends PopMenuHelper {
    private final int GRID_LAYOUT_RES = R.layout.c_setting_gridtemplate;
    private GridView mGridView;
    private Rotatable mRotateLayout;

    PopMenuHelperGridTemplate(Context context, ViewGroup rl, CameraPopMenuUtil.PopMenuType type,
                              CameraPopMenuUtil.PopStyleType style) {
        // This popup has no parent view and no submenu callback.
        super(context, rl, null, type, style, null);
        mContext = context;
    }

    @Override
    protected View initLayout(boolean hasTitle) {
        View layout = mLayoutInflater.inflate(R.layout.c_setting_gridtemplate, mRootView, false);
        super.initTitle(layout, hasTitle);
        mGridView = (GridView) layout.findViewById(R.id.gridView);
        mRotateLayout = (RotateLayout) layout.findViewById(R.id.template_setting_rotate);
        super.initNormalAdapter(mGridView, mPreference);
        return layout;
    }

    @Override
    protected void updatePopMenu() {
        // Clears checked rows so the old choice does not stay checked when the base refresh runs.
        mGridView.clearChoices();
        super.updatePopMenu();
    }
}
