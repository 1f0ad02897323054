/*
 * Shows a preference as a titled seek bar whose positions map onto the preference's entry indices,
 * with text labels placed under chosen positions. The bar runs at MAGNIFICATION steps per entry.
 * initLayout therefore sets the maximum from the entry count and positions the labels, and then
 * updatePopMenu moves the thumb to the current index. User moves are divided back down and written
 * with preferenceSet. The manual white balance key gets its own layout, snapping of low positions
 * and its own label set, and a PARENT_RIGHT popup gets an arrow image added on show and removed on
 * dismiss.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperProgress extends PopMenuHelper {
    private final String TAG = "CAM_" + PopMenuHelperProgress.class.getSimpleName();

    private final int LAYOUT_RES = R.layout.c_popup_progress_setting_layout;
    /**
     * Seek bar units per entry index: progress 2i shows index i, and odd progress values round
     * down when divided back.
     */
    private final static int MAGNIFICATION = 2;

    private View mLayout;
    private SeekBar mSeekBar;
    private ImageView mArrow;

    public PopMenuHelperProgress(Context context, ViewGroup rootView, View parent,
            CameraPopMenuUtil.PopMenuType popMenuType) {
        super(context, rootView, parent, popMenuType, null, null);
    }

    @Override
    protected View initLayout(boolean hasTitle) {
        if ("pref_camera_manual_white_balance_key".equals(mPreference.getKey())) {
            mLayout = mLayoutInflater.inflate(R.layout.c_popup_progress_manual_wb_layout,
                    mRootView, false);
        } else {
            mLayout = mLayoutInflater.inflate(R.layout.c_popup_progress_setting_layout, mRootView,
                    false);
        }

        TextView titleText = (TextView) mLayout.findViewById(R.id.title);
        titleText.setText(mPreference.getTitle());
        mSeekBar = (SeekBar) mLayout.findViewById(R.id.progress);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division maps progress back to an index, for example progress 5 gives
                // index 2.
                int value = progress / MAGNIFICATION;

                LogExt.e(TAG, "onProgressChanged progress = " + progress);

                // For the manual white balance key, progress 1 to 6 snaps to 0 (index 0) and
                // progress 7 to 12 snaps to 12 (index 6). The setProgress call re-enters this
                // listener with fromUser false, so only the outer call stores the value.
                if ("pref_camera_manual_white_balance_key".equals(mPreference.getKey())) {
                    if ((progress <= 6) && (progress > 0)) {
                        mSeekBar.setProgress(0);
                        value = 0;
                    } else if ((progress <= 12) && (progress > 6)) {
                        mSeekBar.setProgress(12);
                        value = 6;
                    }
                }

                // Programmatic updates such as updatePopMenu arrive with fromUser false and are
                // not written back to the preference.
                if (fromUser == true) {
                    ((ListPreference) mPreference).preferenceSet(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogExt.e(TAG, "onStartTrackingTouch progress = ");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogExt.e(TAG, "onStartTrackingTouch progress = ");
            }
        });

        // Example: 13 entries give a maximum index of 12 and a bar maximum of 24.
        int maxValue = ((ListPreference) mPreference).getEntries().length - 1;
        mSeekBar.setMax(maxValue * MAGNIFICATION);
        updateTextCoordinatePosition();
        updatePopMenu();

        return mLayout;
    }

    @Override
    protected void updatePopMenu() {
        // initLayout must have run first, because the seek bar is only looked up there.
        int nowValue = ((ListPreference) mPreference).getIndex();

        mSeekBar.setProgress(nowValue * MAGNIFICATION);
    }

    @Override
    protected void showPopMenu() {
        super.showPopMenu();
        if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
            if (mArrow == null) {
                mArrow = new ImageView(mContext);
                mArrow.setImageResource(R.drawable.popmenu_arrow_right);
            }

            int[] location = new int[2];
            mParent.getLocationOnScreen(location);

            int arrowWidth = mContext.getResources().getDrawable(
                    R.drawable.popmenu_arrow_right).getIntrinsicWidth();
            int arrowHeight = mContext.getResources().getDrawable(
                    R.drawable.popmenu_arrow_right).getIntrinsicHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);

            // The arrow is placed as in the list popup, but 1.2 dp past the parent's right edge
            // and centred vertically on the parent.
            lp.leftMargin = location[0] + mParent.getWidth() + UiUtil.dpToPixel(1.2f);
            lp.topMargin = location[1] + mParent.getHeight() / 2 - arrowHeight / 2;

            mRootView.addView(mArrow, lp);
        }
    }

    @Override
    protected void dismissPopMenu() {
        super.dismissPopMenu();
        if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
            if (mArrow != null) {
                mRootView.removeView(mArrow);
                mArrow = null;
            }
        }
    }

    /**
     * The general layout places five labels at progress 0, 6, 12, 18 and 24. The white balance
     * layout places three, the last one at the last entry index.
     */
    private void updateTextCoordinatePosition() {
        if ("pref_camera_manual_white_balance_key".equals(mPreference.getKey())) {
            setTextCoordinatePosition(R.id.text_1, 0);
            setTextCoordinatePosition(R.id.text_2, 6);
            int maxValue = ((ListPreference) mPreference).getEntries().length - 1;
            setTextCoordinatePosition(R.id.text_3, maxValue);
        } else {
            setTextCoordinatePosition(R.id.text_1, 0);
            setTextCoordinatePosition(R.id.text_2, 6);
            setTextCoordinatePosition(R.id.text_3, 12);
            setTextCoordinatePosition(R.id.text_4, 18);
            setTextCoordinatePosition(R.id.text_5, 24);
        }
    }

    private int getTextCoordinate(int progress) {
        int totleWidth = (int) mContext.getResources().getDimension(
                R.dimen.popup_progress_totle_width);
        int textWidth = (int) mContext.getResources().getDimension(
                R.dimen.popup_progress_text_width);
        int coordinate_0 = (int) mContext.getResources().getDimension(
                R.dimen.popup_progress_coordinate_0);
        // Maps a progress on a 0 to 24 scale linearly across the track between the two end insets,
        // then centres the label and shifts it 1 dp left. For example, total width 300, inset 10,
        // text width 20 and progress 12 give 280 * 12 / 24 + 10 - 10 = 140 px minus 1 dp.
        int coordinate_progress = (totleWidth - coordinate_0 * 2) * progress / 24 + coordinate_0
                - textWidth / 2 - UiUtil.dpToPixel(1.0f);
        return coordinate_progress;
    }

    private void setTextCoordinatePosition(int viewId, int progress) {
        // The label's layout params are cast to RelativeLayout params, so these labels must sit
        // directly in a RelativeLayout in both layouts.
        TextView text = (TextView) mLayout.findViewById(viewId);
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) text
                .getLayoutParams();
        lp.leftMargin = getTextCoordinate(progress);
        // The white balance layout's first label uses a fixed 6 dp left margin instead of the
        // computed one.
        if ((progress == 0) && "pref_camera_manual_white_balance_key".equals(mPreference.getKey())) {
            lp.leftMargin = UiUtil.dpToPixel(6);
        }
        text.setLayoutParams(lp);
    }
}
