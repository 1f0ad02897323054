/*
 * Wraps one pop-up menu and at most one sub menu opened from it, each drawn by a PopMenuHelper.
 * The constructor picks the helper class from the style, and the list and tab-list helpers get
 * this object as their SubMenuCallBack, so their items can call openSubMenu, closeSubMenu and
 * isSubMenuShowing. The flags isPopMenuShow and isSubMenuOpen mirror what is on screen. Show,
 * update and orientation calls go to the main helper, and also to the sub helper while one exists.
 * Dismissing always closes the sub menu before the main menu.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopMenuType;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopStyleType;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

class CameraPopMenu implements SubMenuCallBack {

    private final String TAG = "ZTE_CAM_CameraPopMenu";
	
    private Context mContext = null;
    private ViewGroup mRoot = null;

    private PopMenuHelper mPopMenuHelper = null;
    private PopMenuHelper mSubPopMenuHelper = null;
    private PopMenuType mMenuType = null;
    private PopStyleType mPopType = null;

    private boolean isPopMenuShow = false;
    private boolean isSubMenuOpen = false;


    /**
     * The button goes only to the LIST and PROGRESS helpers, and the GRID helper also receives the
     * style itself.
     */
    public CameraPopMenu(Context context, View button, ViewGroup root, PopMenuType type, PopStyleType popType) {
        super();
        this.mContext = context;
        this.mRoot = root;
        this.mMenuType = type;
        mPopType = popType;

        switch (mPopType) {
        case LIST:
            mPopMenuHelper = new PopMenuHelperList(mContext, mRoot, button, mMenuType, this);
            break;

        case GRID:
            mPopMenuHelper = new PopMenuHelperGrid(mContext, mRoot, mMenuType, mPopType);
            break;

        case TAB_LIST:
            mPopMenuHelper = new PopMenuHelperTab(mContext, mRoot, mMenuType, this);
            break;

        case LINE:
            mPopMenuHelper = new PopMenuHelperLine(mContext, mRoot, mMenuType);
            break;

        case ROW:
                mPopMenuHelper = new PopMenuHelperRow(mContext, mRoot, mMenuType);
                break;
                
        case STACK:
            mPopMenuHelper = new PopMenuHelperStack(mContext, mRoot, mMenuType);
            break;
            
        case PROGRESS:
            mPopMenuHelper = new PopMenuHelperProgress(mContext, mRoot, button, mMenuType);
            break;

        default:
            break;
        }
    }

    public PopMenuType getMenuType() {
        return mMenuType;
    }

    /**
     * The flag check makes a second call a no-op, so the manager can call this on a menu that is
     * already up.
     */
    public void showPopMenu() {  
       LogExt.w(TAG, "dismissPopMenu  showPopMenu  " + isPopMenuShow);
        if (!isPopMenuShowing()) {
            mPopMenuHelper.showPopMenu();
            isPopMenuShow = true;
        }
    }

    public void updatePopMenu() {
        mPopMenuHelper.updatePopMenu();
        
        if(mSubPopMenuHelper != null) {
            mSubPopMenuHelper.updatePopMenu();
        }
    }

    /**
     * Returns false when only the sub menu was closed, so the caller knows the main menu is still
     * up. Example: with a sub menu open and isCloseAllPop false, just the sub menu closes and
     * false is returned; with true both close and true is returned. A SUB_SETTING menu is never
     * hidden here and keeps isPopMenuShow true. True is also returned when nothing was shown.
     */
    public boolean dismissPopMenu(boolean isCloseAllPop) { 
      
        LogExt.w(TAG, "dismissPopMenu isSubMenuOpen " + isSubMenuOpen);
        if (isSubMenuOpen) {
            closeSubMenu();
            if (!isCloseAllPop) {
                return false;
            }
        }      
        
        LogExt.w(TAG, "dismissPopMenu isPopMenuShow " + isPopMenuShow);
        if (isPopMenuShow) {
            if(mMenuType != PopMenuType.SUB_SETTING) {
            isPopMenuShow = false;
            
            mPopMenuHelper.dismissPopMenu();
        }
        }

        return true;
    }

    /**
     * A SUB_SETTING request targets only the open sub menu and returns false if there is none. Any
     * other type must equal this menu's type, or nothing is dismissed and false is returned.
     */
    public boolean dismissPopMenu(boolean isCloseAllPop, PopMenuType type) {
        
        LogExt.w(TAG, "dismissPopMenu menuType " + type);
        LogExt.w(TAG, "dismissPopMenu mMenuType " + mMenuType);
                
        if ((PopMenuType.SUB_SETTING == type && !isSubMenuOpen)
                || (PopMenuType.SUB_SETTING != type && mMenuType != type)) {        
            return false;
        }

        return dismissPopMenu(isCloseAllPop);
    }

    public boolean isPopMenuShowing() {
        return isPopMenuShow;
    }

    public boolean isSubMenuShowing() {
        return isSubMenuOpen;
    }

    /**
     * The new list helper is bound to pref, and setting isSubMenuOpen makes later dismiss, update
     * and orientation calls reach it.
     */
    @Override
    public void openSubMenu(View button, ListPreference pref) {
        mSubPopMenuHelper = new PopMenuHelperList(mContext, mRoot, button, pref);
        mSubPopMenuHelper.showPopMenu();
        isSubMenuOpen = true;
    }

    @Override
    public void closeSubMenu() {
        // The guard makes a call with no sub menu a no-op, and the helper is nulled after
        // dismissal so updatePopMenu skips it.
        if (isSubMenuOpen){
        LogExt.w(TAG, "closeSubMenu mSubPopMenuHelper  " + mSubPopMenuHelper);
        isSubMenuOpen = false;
        
        mSubPopMenuHelper.dismissPopMenu();
        mSubPopMenuHelper = null;
    }
    }

    @Override
    public boolean isSubMenuShowing(ListPreference pref) {
        // True only when a sub menu is open and its helper's preference equals pref; with none
        // open, pref is not touched.
        return isSubMenuOpen ? pref.equals(mSubPopMenuHelper.getmPreference()) : false;
    }

    public PopStyleType getPopType() {
        return mPopType;
    }

    /**
     * Orientation goes to the sub menu only while it is open, so it turns along with the main
     * menu.
     */
    public void setOrientation(int orientation, boolean isAnim) {
        mPopMenuHelper.
        
        setOrientation(orientation, isAnim);
        if(isSubMenuOpen) {
            mSubPopMenuHelper.setOrientation(orientation, isAnim);
        }
    }
}
