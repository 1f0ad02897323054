/*
 * Keeps one process-wide manager and, through it, at most one CameraPopMenu, so opening a menu
 * either reuses or replaces the current one. newInstance swaps in a new manager after tearing down
 * the old one's menu. openPopMenu picks a default style, closes or rebuilds the current menu when
 * needed, shows and refreshes it, and reapplies the last orientation. Dismiss calls report a full
 * close to the SettingMenuCallBack, and the stored orientation survives menu changes so each new
 * menu starts rotated to match.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.ui.CameraPopButton;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopMenuType;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopStyleType;
import com.talletia.camera.util.LogExt;

public class CameraPopMenuManager {

	private final String TAG = "ZTE_CAM_CameraPopMenuManager";
	
    /**
     * Static singleton: null until newInstance runs and null again after destroyPopManager, so
     * callers of getInstance must handle null.
     */
    private static CameraPopMenuManager mCameraPopMenuManager = null;
    private CameraPopMenu mCameraPopMenu = null;
    private CameraPopButton.SettingMenuCallBack mSettingMenuCallBack = null;
    
    private Context mContext = null;
    private ViewGroup mRootView = null;
    private int mOrientation = 0;

    CameraPopMenuManager(Context context, ViewGroup rootView) {
        super();
        this.mContext = context;
        this.mRootView = rootView;
    }

    /**
     * The old manager is destroyed first, so its menu is dismissed and its callback told before
     * the reference is replaced.
     */
    public static void newInstance(Context context, ViewGroup rootView) {
        if (mCameraPopMenuManager != null){
            mCameraPopMenuManager.destroyPopManager();
        }
        mCameraPopMenuManager = new CameraPopMenuManager(context, rootView);        
    }

    public static CameraPopMenuManager getInstance() {
        return mCameraPopMenuManager;
    }

    public void openPopMenu(View button, PopMenuType type) {
        openPopMenu(button, type, true);
    }

    public void openPopMenu(View button, PopMenuType type, boolean isCloseAllPop) {
        PopStyleType popType = CameraPopMenuUtil.getDefaultMenuPopType(type);
        openPopMenu(button, type, popType, isCloseAllPop);
    }

    /**
     * A CameraPopMenu is reused only when hasMenuTypeChanged is false; otherwise it is dismissed
     * and rebuilt. showPopMenu does nothing on a menu already up, and updatePopMenu then refreshes
     * its contents. The stored orientation is reapplied without animation so a newly built menu
     * matches the current rotation.
     */
    public void openPopMenu(View button, PopMenuType type, PopStyleType popType, boolean isCloseAllPop) {
        LogExt.w(TAG, "popButtonOnClick openPopMenu22 menuType " + type + " popType " + popType);
       
        if (isCloseAllPop) {
            dismissPopMenu(true);
        }

        if(mCameraPopMenu != null && hasMenuTypeChanged(type, popType)) {
                mCameraPopMenu.dismissPopMenu(true);
                mCameraPopMenu = null;
        }
        
        if(mCameraPopMenu == null) {
            LogExt.w(TAG, "openPopMenu new " + type + " " + popType);
            mCameraPopMenu = new CameraPopMenu(mContext, button, mRootView, type, popType);
        }
            
        mCameraPopMenu.showPopMenu();
        mCameraPopMenu.updatePopMenu();
        
        setOrientation(mOrientation, false); 
    }
    
    /**
     * Example: the current menu is FOCUS_SETTING shown as LIST, and ISO_SETTING as LIST is
     * requested; the type differs, so the menu is rebuilt. A STACK menu is always rebuilt, even
     * for the same type and style.
     */
    private boolean hasMenuTypeChanged(PopMenuType type, PopStyleType popType) {
        return (mCameraPopMenu.getMenuType() != type)
                || (mCameraPopMenu.getPopType() != popType)
                || (mCameraPopMenu.getPopType() == PopStyleType.STACK);
    }

    public void dismissPopMenu(boolean isCloseAllPop) {
        dismissPopMenu(isCloseAllPop, true);
    }

    /**
     * The callback fires only when CameraPopMenu reports a full close, so closing just a sub menu
     * does not call dismiss. Passing isCallBack false suppresses it.
     */
    public void dismissPopMenu(boolean isCloseAllPop, boolean isCallBack) {
        if (mCameraPopMenu != null) {
            LogExt.w(TAG, "popButtonOnClick dismissPopMenu callBack " + isCallBack);
            boolean isPopClosed = mCameraPopMenu.dismissPopMenu(isCloseAllPop);

            if (isPopClosed && isCallBack && mSettingMenuCallBack != null) {
                mSettingMenuCallBack.dismiss();
            }
        }
    }
    
    /**
     * Works like the two-argument form but only for the given type. A type mismatch returns false
     * and so never fires the callback.
     */
    public void dismissPopMenu(boolean isCloseAllPop, boolean isCallBack, PopMenuType type) {
        if (mCameraPopMenu != null) {
            LogExt.w(TAG, "popButtonOnClick dismissPopMenu callBack " + isCallBack);
            boolean isPopClosed = mCameraPopMenu.dismissPopMenu(isCloseAllPop, type);

            if (isPopClosed && isCallBack && mSettingMenuCallBack != null) {
                mSettingMenuCallBack.dismiss();
            }
        }
    }

    /**
     * Only a menu that is showing is refreshed.
     */
    public void updatePopMenu() {
        if(mCameraPopMenu != null) {
            if (mCameraPopMenu.isPopMenuShowing()) {
                mCameraPopMenu.updatePopMenu();
            }
        }
    }

    public boolean hasPopMenuShowing() {
        return mCameraPopMenu != null ? mCameraPopMenu.isPopMenuShowing() : false;
    }
    
    public boolean isPopMenuShowing(PopMenuType type) {
        return (mCameraPopMenu != null && mCameraPopMenu.getMenuType() == type) ? mCameraPopMenu.isPopMenuShowing() : false;
    }

    public boolean isSubMenuShowing() {
        return mCameraPopMenu != null ? mCameraPopMenu.isSubMenuShowing() : false;
    }

    public void destroyPopManager(){        
        destroyPopMenu();
        mCameraPopMenuManager = null;
    }
    
    /**
     * Dismisses everything with the callback, then drops the menu so the next open builds a new
     * one.
     */
    public void destroyPopMenu() {
        dismissPopMenu(true, true);
        mCameraPopMenu = null;
    }

    public void setMenuCallBack(CameraPopButton.SettingMenuCallBack callback) {
        mSettingMenuCallBack = callback;
    }

    /**
     * The orientation is stored even with no menu, so openPopMenu can apply it later.
     */
    public void setOrientation(int orientation, boolean isAnim) {
        mOrientation = orientation;
        if (mCameraPopMenu != null) {
            mCameraPopMenu.setOrientation(orientation, isAnim);
        }
    }
}
