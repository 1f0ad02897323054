/*
 * Manual focus control made of a seek bar between minus and add icons, placed above the bottom
 * panel. User drags are forwarded as raw progress to one registered listener, but only while the
 * control is enabled. Progress changes made in code are not forwarded.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;

public class ManualFocusBar extends LinearLayout implements Rotatable {

    private static final String TAG = "CAM_ManualFocusBar";

    protected int mOrientation;
    protected RotateImageView mMinus;
    protected RotateImageView mAdd;

    protected SeekBar mBar;

    /**
     * Applied to both the layout and the bar when disabled; because the bar sits inside the
     * layout, Android combines the two alphas.
     */
    private final float DISABLED_ALPHA = 0.4F;

    public ManualFocusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Requires RelativeLayout params; a bottom margin equal to the bottom panel height keeps
        // the bar clear of that panel.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        params.bottomMargin = UiUtil.getBottomPanel();
        setLayoutParams(params);

        mMinus = (RotateImageView) findViewById(R.id.c_manual_focus_minus);
        mAdd = (RotateImageView) findViewById(R.id.c_manual_focus_add);
        mBar = (SeekBar) findViewById(R.id.c_manual_focus_seekbar);

        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogExt.e(TAG, "onProgressChanged = " + progress);
                // fromUser filters out changes from setValue and reset, so only touches reach the
                // listener; nothing is sent when no listener is set.
                if (fromUser && mOnProgressChangedListener != null && isEnabled()) {
                    mOnProgressChangedListener.onProgressChanged(progress);
                }
            }
        });

    }

    /**
     * Ignored while disabled, so the bar keeps its current position.
     */
    public void setValue(int progress) {
        if (isEnabled()) {
            mBar.setProgress(progress);
        }
    }

    /**
     * Moves the bar to its maximum; the listener is not told, because fromUser is false.
     */
    public void reset() {
        mBar.setProgress(mBar.getMax());
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Only the two icons rotate; the seek bar keeps its orientation.
        mMinus.setOrientation(orientation, animation);
        mAdd.setOrientation(orientation, animation);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            setAlpha(1F);
            mBar.setAlpha(1F);
        } else {
            setAlpha(DISABLED_ALPHA);
            mBar.setAlpha(DISABLED_ALPHA);
        }
        mBar.setEnabled(enabled);
    }

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * Single listener: setting a new one replaces the old one, and null stops forwarding.
     */
    private onProgressChangedListener mOnProgressChangedListener;

    public void setonProgressChangedListener(onProgressChangedListener onProgressChangedListener) {
        mOnProgressChangedListener = onProgressChangedListener;
    }

    private Handler mHandler = new Handler();

}
