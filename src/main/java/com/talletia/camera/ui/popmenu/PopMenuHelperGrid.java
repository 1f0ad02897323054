/*
 * Grid variant of the pop-up menu. It inflates the grid layout, hides the title and binds the
 * preference's entries to a GridView through the base adapter and click listener. It passes no
 * anchor view and no callback, so gravity and preference both come from the menu-type lookup.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talletia.camera.R;

/**
 * Pop-up menu that shows its entries in a grid.
 */
public class PopMenuHelperGrid extends PopMenuHelper {
    /**
     * Assigned in initLayout, which runs inside the base constructor.
     */
    private GridView mGridView;
    private final int GRID_LAYOUT_RES = R.layout.c_setting_grid;
    
    /**
     * Creates a grid pop-up menu.
     * 
     * @param context
     *            the context
     * @param rootView
     *            the root view
     * @param popMenuType
     *            the menu type
     * @param popType
     *            the pop style type
     */
    public PopMenuHelperGrid(Context context, ViewGroup rootView, CameraPopMenuUtil.PopMenuType popMenuType, CameraPopMenuUtil.PopStyleType popType) {
        super(context, rootView, null, popMenuType, popType, null);
    }

    @Override
	protected View initLayout(boolean isSurpportDelete) {
        View view = mLayoutInflater.inflate(GRID_LAYOUT_RES, mRootView, false);
        super.initTitle(view, isSurpportDelete);
        mGridView = (GridView) view.findViewById(R.id.gridView);
        super.initNormalAdapter(mGridView, mPreference);
        return view;
    }

    @Override
    protected void updatePopMenu() {
        // Clears the grid's checked state before the adapter refresh, so a previous selection is
        // not kept when the items redraw.
        mGridView.clearChoices();
        super.updatePopMenu();
    }

}
