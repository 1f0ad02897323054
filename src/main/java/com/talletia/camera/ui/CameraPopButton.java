/*
 * Rotatable image button that opens and closes the pop menu of its mMenuType through the
 * CameraPopMenuManager singleton. It acts on touch release and then ignores touches for 300 ms
 * after a release or a cancel. The optional ControlerUICallBack hears onSettingPopShow(true) when
 * the menu opens and onSettingPopShow(false) when the button closes it. It also hears false when
 * the manager dismisses it, through a registered SettingMenuCallBack. canClick starts false, so
 * initializePopMenu or setEnabled(true) must run before any touch works.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talletia.camera.ui.popmenu.CameraPopMenuManager;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil;
import com.talletia.camera.util.LogExt;

public class CameraPopButton extends RotateImageView {

    private final String TAG = "CAM_CameraPopButton";

    /**
     * Handed to the manager through setMenuCallBack, so this button hears of a dismissal it did
     * not start.
     */
    public interface SettingMenuCallBack {
        void dismiss();
    }

    protected CameraPopMenuManager mPopMenuManager;

    protected ControlerUICallBack mControlerUICallBack;

    protected CameraPopMenuUtil.PopMenuType mMenuType;

    /**
     * False while a touch cooldown runs, and also before initializePopMenu or setEnabled(true).
     */
    protected boolean canClick;
    
    protected final int BREAK_TIME = 300;

    public CameraPopButton(Context context) {
        super(context);
    }

    public CameraPopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializePopMenu(CameraPopMenuUtil.PopMenuType popMenuType) {
        mMenuType = popMenuType;
        mPopMenuManager = CameraPopMenuManager.getInstance();
        canClick = true;
    }

    public void setControlerUICallBack(ControlerUICallBack callBack) {
        mControlerUICallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled or cooling down, every event is swallowed with no action. ACTION_DOWN and
        // ACTION_MOVE return true, so the button keeps the gesture and still receives the later
        // ACTION_UP.
        if (isEnabled() && canClick) {
            LogExt.d(TAG, "onTouchEvent:" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    popButtonOnClick();
                    // Ignore further touches for BREAK_TIME ms
                    canClick = false;
                    // The Handler uses the touch thread's looper, so the flag is reset on that
                    // same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canClick = true;
                        }
                    }, BREAK_TIME);
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    if (CameraPopMenuManager.getInstance() != null) {
                        // A cancelled gesture closes whatever pop menu is open, not only this
                        // button's menu.
                        CameraPopMenuManager.getInstance().dismissPopMenu(true);
                    }
                    canClick = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canClick = true;
                        }
                    }, BREAK_TIME);
                    return false;
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * Called When a button is pressed.
     */
    public void popButtonOnClick() {
        // The singleton is fetched again on every click, and nothing happens if there is none.
        mPopMenuManager = CameraPopMenuManager.getInstance();
        if (mPopMenuManager == null) {
            return;
        }

        // If this button's menu is showing, it is dismissed, the controller hears false, and the
        // manager's callback is cleared. Otherwise the menu opens, the controller hears true, and
        // a callback is registered that reports false and then clears itself.
        if (mPopMenuManager.isPopMenuShowing(mMenuType)) {
            mPopMenuManager.dismissPopMenu(true);
            if (mControlerUICallBack != null) {
                mControlerUICallBack.onSettingPopShow(false);
            }

            if (mPopMenuManager != null) {
                mPopMenuManager.setMenuCallBack(null);
            }
        } else {
            mPopMenuManager.openPopMenu(this, mMenuType);
            if (mControlerUICallBack != null) {
                mControlerUICallBack.onSettingPopShow(true);
            }
            SettingMenuCallBack popupCallBack = new SettingMenuCallBack() {
                @Override
                public void dismiss() {
                    if (mControlerUICallBack != null) {
                        mControlerUICallBack.onSettingPopShow(false);
                    }
                    if (mPopMenuManager != null) {
                        mPopMenuManager.setMenuCallBack(null);
                    }
                }
            };
            if (mPopMenuManager != null) {
                mPopMenuManager.setMenuCallBack(popupCallBack);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is called only when the state actually changes. canClick is always set, so
        // enabling also ends any cooldown early and disabling blocks touches at once.
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
        }
        canClick = enabled;
    }

    @Override
    public void setOrientation(int orientation, boolean isAnim) {
        // Rotation is never animated here, whatever isAnim says.
        super.setOrientation(orientation, false);
    }
}
