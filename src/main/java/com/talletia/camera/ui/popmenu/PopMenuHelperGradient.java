/*
 * Shows a two-choice popup whose "on" and "off" labels write index 0 or 1 into the popup's
 * ListPreference. initLayout inflates the labels and highlights the one matching the current
 * index. A label click closes the popup through CameraPopMenuManager, moves the highlight and
 * writes the index. showPopMenu and dismissPopMenu add and remove an arrow image in the root view
 * for PARENT_RIGHT_OUT gravity, and dismissal also resets the background of a matching inline
 * setting row.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.ui.item.InLineSettingItem;
import com.talletia.camera.ui.item.InLineSettingList;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperGradient extends PopMenuHelper {
    private final int GRADIDENT_LAYOUT_RES = R.layout.c_popup_grad_left_list_setting_layout;
    TextView textOn;
    TextView textOff;
    private ImageView mArrow;

    PopMenuHelperGradient(Context context, ViewGroup rootView, View parent, CameraPopMenuUtil.PopType popMenuType,
                          CameraPopMenuUtil.PopStyle popStyleType, SubMenuCallBack subMenuCallBack) {
        super(context, rootView, parent, popMenuType, popStyleType, subMenuCallBack);
        mContext = context;
    }

    @Override
    protected View initLayout(boolean hasTitle) {
        View layout = mLayoutInflater.inflate(R.layout.c_popup_grad_left_list_setting_layout, mRootView, false);
        textOn = (TextView) layout.findViewById(R.id.grad_on);
        textOff = (TextView) layout.findViewById(R.id.grad_off);
        textOn.setOnClickListener(new GradientTextListeners());
        textOff.setOnClickListener(new GradientTextListeners());
        // Index 0 highlights "on" and index 1 highlights "off"; any other index leaves both labels
        // with their inflated backgrounds.
        int i = ((ListPreference) mPreference).getIndex();
        if (i == 0) {
            textOff.setBackgroundColor(0);
            textOn.setBackgroundResource(R.drawable.select_r);
        } else if (i == 1) {
            textOn.setBackgroundColor(0);
            textOff.setBackgroundResource(R.drawable.select_r);
        }
        return layout;
    }

    /**
     * The write is skipped while the preference is disabled.
     */
    private void doPrerenceSet(int position) {
        if (((ListPreference) mPreference).isEnable()) {
            ((ListPreference) mPreference).preferenceSet(position);
        }
    }

    /**
     * Left empty, so the labels change only in initLayout and in the click handler.
     */
    @Override
    protected void updatePopMenu() {

    }

    @Override
    protected void showPopMenu() {
        super.showPopMenu();
        // The arrow exists only for PARENT_RIGHT_OUT gravity, and dismissPopMenu checks the same
        // gravity before removing it.
        if (mPopGravity == CameraPopMenuUtil.PopGravity.PARENT_RIGHT_OUT) {
            // An arrow left from an earlier show is reused; dismissal nulls the field, so the next
            // show after a dismissal builds a new one.
            if (mArrow == null) {
                mArrow = new ImageView(mContext);
                mArrow.setImageResource(R.drawable.optionbg_arrow);
            }

            int[] location = new int[2];
            mParent.getLocationOnScreen(location);

            // The arrow's box takes its size from popmenu_arrow_right, although the image shown is
            // optionbg_arrow.
            int arrowWidth = mContext.getResources().getDrawable(R.drawable.popmenu_arrow_right).getIntrinsicWidth();
            int arrowHeight = mContext.getResources().getDrawable(R.drawable.popmenu_arrow_right).getIntrinsicHeight();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    arrowWidth, arrowHeight);
            lp.leftMargin = 181;
            // Centers the arrow on the parent's screen position: a parent at screen y 400 with
            // height 100 and an arrow 20 high gives 400 + 50 - 10 = 440.
            lp.topMargin = location[1] + mParent.getHeight() / 2 - arrowHeight / 2;
            mRootView.addView(mArrow, lp);
        }
    }

    @Override
    protected void dismissPopMenu() {
        super.dismissPopMenu();
        if (mPopGravity == CameraPopMenuUtil.PopGravity.PARENT_RIGHT_OUT) {
            if (mArrow != null) {
                mRootView.removeView(mArrow);
                mArrow = null;
            }
        }
        // Only an InLineSettingList parent bound to the same preference key gets its picker
        // background back.
        if (mParent != null && mParent instanceof InLineSettingList) {
            InLineSettingItem parent = (InLineSettingItem) mParent;
            ListPreference pref = parent.getPreference();
            if (pref.getKey().equals(mPreference.getKey())) {
                mParent.setBackgroundResource(R.drawable.c_setting_picker);
            }
        }
    }

    @Override
    public void setOrientation(int orientation, boolean isAnim) {
        // 0 and 180 keep their value, 90 becomes 270 and 270 becomes 450 (the same as 90); any
        // other orientation rotates the labels by -1 degree.
        int ratateDegree = -1;
        switch (orientation) {
            case 0:
            case 180:
                ratateDegree = orientation;
                break;
            case 90:
            case 270:
                ratateDegree = orientation + 180;
                break;
            default:
                break;
        }
        // The labels are null until initLayout runs, so an earlier call does nothing.
        if (textOn != null) {
            textOn.setRotation(ratateDegree);
        }
        if (textOff != null) {
            textOff.setRotation(ratateDegree);
        }
    }

    /**
     * Each label has its own instance. A null manager means no dismiss, no highlight change and no
     * preference write; otherwise the popup is dismissed before the new choice is shown and
     * stored.
     */
    private class GradientTextListeners implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.i("jsmith", "GradientTextListeners...");
            if (CameraPopMenuManager.getInstance() == null) {
                return;
            }
            CameraPopMenuManager.getInstance().dismissPopMenu(false, true, mPopType);
            switch (v.getId()) {
                case R.id.grad_on:
                    textOff.setBackgroundColor(0);
                    textOn.setBackgroundResource(R.drawable.select_r);
                    doPrerenceSet(0);
                    break;
                case R.id.grad_off:
                    textOn.setBackgroundColor(0);
                    textOff.setBackgroundResource(R.drawable.select_r);
                    doPrerenceSet(1);
                    break;
                default:
                    break;
            }
        }
    }


}
