/*
 * Builds a pop-up settings menu inside a MenuSettingPopup and attaches it to, or detaches it from,
 * a root ViewGroup. One constructor looks up the preference and default gravity for a menu type
 * through CameraPopMenuUtil. The other takes a ListPreference directly and fixes the sub-menu type
 * and PARENT_SUB gravity. Both end in initPopMenu, which calls the subclass's initLayout during
 * the base constructor, before the subclass constructor body runs. An item click dismisses the
 * menu through CameraPopMenuManager and then writes the chosen position into the preference.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.CameraPreference;
import com.talletia.camera.util.preference.ListPreference;

/**
 * Base helper that builds, shows and dismisses a pop-up settings menu.
 */
public abstract  class PopMenuHelper {
    private final String TAG = "CAM_CameraPopMenuHelper";
    /**
     * Created once in initPopMenu and reused on every show and dismiss.
     */
    protected MenuSettingPopup mMenuSettingPopup = null;
    /**
     * Stays null when the menu-type lookup fails. initTitle and the click listener still
     * dereference it.
     */
    protected CameraPreference mPreference = null;

    protected Context mContext = null;
    protected ViewGroup mRootView = null;
    protected BaseAdapter mAdapter = null;
    protected SubMenuCallBack mSubMenuCallBack = null;
    protected LayoutInflater mLayoutInflater = null;
    /**
     * This default is kept when the preference lookup fails.
     */
    protected CameraPopMenuUtil.PopGravityType mPopGravity = CameraPopMenuUtil.PopGravityType.PARENT_RIGHT;
    protected CameraPopMenuUtil.PopMenuType mMenuType = null;
    protected CameraPopMenuUtil.PopStyleType mPopType = null;
    /**
     * Anchor passed both to MenuSettingPopup and to getPopLayoutParamsForGravity; subclasses may
     * pass null.
     */
    protected View mParent;

    /**
     * initPreference must run before initPopMenu, because the popup is built with the mPopGravity
     * that initPreference sets.
     */
    PopMenuHelper(Context context, ViewGroup rootView, View parent,
			CameraPopMenuUtil.PopMenuType popMenuType, CameraPopMenuUtil.PopStyleType style, SubMenuCallBack callback) {
        mContext = context;
        mRootView = rootView;
        mMenuType = popMenuType;
        mPopType = style;
        mSubMenuCallBack = callback;
        mParent = parent;

        initPreference();
        initPopMenu();
    }

	/**
	 * Sub-menu path: PARENT_SUB makes the popup measure the anchor for every orientation. mPopType
	 * and mSubMenuCallBack stay null.
	 */
	PopMenuHelper(
			Context context, ViewGroup rootView, View parent,
			ListPreference preferenceGroup) {
        mContext = context;
        mRootView = rootView;
        mPreference = preferenceGroup;
        mParent = parent;
        mMenuType = CameraPopMenuUtil.PopMenuType.SUB_SETTING;
        mPopGravity = CameraPopMenuUtil.PopGravityType.PARENT_SUB;
        initPopMenu();
    }

    /**
     * The default gravity is taken only when a preference was found.
     */
    private void initPreference() {
        mPreference = CameraPopMenuUtil.getSettingParamForMenuType(mMenuType);
        if (mPreference == null){
            LogExt.e(TAG, "initPreference getSettingParamForMenuType return null " + "mMenuType " + mMenuType);
        } else {
            mPopGravity = CameraPopMenuUtil.getDefaultMenuGravity(mMenuType);
        }
    }

    private void initPopMenu() {
		// The inflater must exist before initLayout, since subclasses inflate their layout with
		// it.
		mLayoutInflater = LayoutInflater.from(mContext);
        View layout = initLayout(false);
        mMenuSettingPopup = new MenuSettingPopup(mContext, null, mPopGravity, mParent);
        mMenuSettingPopup.addView(layout);
    }

	/**
	 * Returns silently if either the title view or the title layout is missing. The title is
	 * shown, with the preference title, only when isSurpportDelete is true; initPopMenu always
	 * passes false.
	 */
	protected void initTitle(View view, boolean isSurpportDelete) {
        TextView textView = (TextView) view.findViewById(R.id.title);
        if (textView == null) {
            return;
        }
        View layout = view.findViewById(R.id.title_layout);
        if (layout == null) {
            return;
        }
        if (isSurpportDelete) {
            layout.setVisibility(View.VISIBLE);
            textView.setText(mPreference.getTitle());
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Inits the normal adapter.
     *
     * @param absListView
     *            the abs list view
     * @param preference
     *            the preference whose entries are listed
     * @return the adapter set on the list view
     */
	protected BaseAdapter initNormalAdapter(AbsListView absListView,
                                            CameraPreference preference) {
        BaseAdapter adapter = null;
        // A GridView gets the adapter built with the extra true argument; any other list view gets
        // the two-argument form.
        if (absListView instanceof GridView) {
            adapter = new PopMenuNormalAdapter(mContext, (ListPreference) preference, true);
        } else {
            adapter = new PopMenuNormalAdapter(mContext, (ListPreference) preference);
        }
        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogExt.e(TAG, "onItemClick position " + position + "  " + mMenuType);
                // A click acts only when the preference is enabled and the manager reports this
                // menu or a sub-menu as showing; otherwise nothing changes. The menu is dismissed
                // before the preference is set.
                if (((ListPreference) mPreference).isEnable()) {
                    CameraPopMenuManager cameraPopMenuManager = CameraPopMenuManager.getInstance();
                    if (cameraPopMenuManager != null
                            && (cameraPopMenuManager.isPopMenuShowing(mMenuType) || cameraPopMenuManager
                                    .isSubMenuShowing())) {
                        cameraPopMenuManager.dismissPopMenu(false, true, mMenuType);
                        ((ListPreference) mPreference).preferenceSet(position);
                    }
                }
            }
        });
        absListView.setAdapter(adapter);
        // Kept for updatePopMenu, which needs this method to have run first.
        mAdapter = adapter;
        return adapter;
    }

    /**
     * Layout params are recomputed on each show. The popup is added only when it is not already a
     * child of the root, so repeated calls leave a single copy attached.
     */
    protected void showPopMenu() {
        FrameLayout.LayoutParams lp = CameraPopMenuUtil.getPopLayoutParamsForGravity(mParent, mMenuType, mPopGravity, mPopType);
        ViewGroup v = (ViewGroup) mMenuSettingPopup.getParent();
        if (v != mRootView) {
            mRootView.addView(mMenuSettingPopup, lp);
        }
    }
    
    /**
     * Does nothing unless the popup is currently a child of the root view.
     */
    protected void dismissPopMenu() {
		LogExt.w(TAG, "popButtonOnClick dismissPopMenu  ");
        if (mMenuSettingPopup != null && mRootView != null) {
            ViewGroup v = (ViewGroup) mMenuSettingPopup.getParent();
            if (v == mRootView) {
				LogExt.w(TAG, "popButtonOnClick dismissPopMenu  removeView(mMenuSettingPopup)");
                mRootView.removeView(mMenuSettingPopup);
            }
        }
    }

    protected void updatePopMenu() {
        LogExt.e(TAG, "updatePopMenu mAdapter notifyDataSetChanged ");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the base constructor with false. It must return the content view that
     * initPopMenu places inside the popup.
     */
    protected abstract View initLayout(boolean isSurpportDelete);

    public  CameraPreference getmPreference() {
        return mPreference;
    }
    
    /**
     * Filter menu types delegate to the subclass's one-argument setOrientation and ignore
     * animation; such a helper must be a PopMenuHelperLine or PopMenuHelperRow, or the cast throws
     * ClassCastException. Other types refresh layout params for PARENT_SUB, PARENT_RIGHT, CENTER
     * or GRID style, then rotate the popup.
     */
    public void setOrientation(int orientation, boolean animation) {
    	if (mMenuType == CameraPopMenuUtil.PopMenuType.FILTER_SETTING || mMenuType == CameraPopMenuUtil.PopMenuType.FILTER_SETTING_ROW) {
    		if (mMenuType == CameraPopMenuUtil.PopMenuType.FILTER_SETTING) {
				((PopMenuHelperLine)this).setOrientation(orientation);
			}
    		if (mMenuType == CameraPopMenuUtil.PopMenuType.FILTER_SETTING_ROW) {
    			((PopMenuHelperRow)this).setOrientation(orientation);
    		}
    	} else {
    		if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_SUB || mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
    			FrameLayout.LayoutParams lp = CameraPopMenuUtil.getPopLayoutParamsForGravity(mParent, mMenuType, mPopGravity, mPopType);
    			mMenuSettingPopup.setLayoutParams(lp);
	        }
    		if (mPopGravity == CameraPopMenuUtil.PopGravityType.CENTER
    				|| mPopType == CameraPopMenuUtil.PopStyleType.GRID) {
    			FrameLayout.LayoutParams lp = CameraPopMenuUtil.getPopLayoutParamsForGravity(mParent, mMenuType, mPopGravity, mPopType);
    			mMenuSettingPopup.setLayoutParams(lp);
        	}
    		mMenuSettingPopup.setOrientation(orientation, animation);
		}
	}
}
