/*
 * Turns two-finger pinch gestures and key presses into steps of a camera zoom index. Each step is
 * written to the camera parameters, and a zoom indicator briefly appears and then fades.
 * initializeZoom must run first: it reads the maximum index, the current index and the ratio
 * table. Until it succeeds, mParameters and mZoomRatios stay null, so changeZoomIndex does nothing
 * and no indicator is shown. thumbZoomProcess tracks finger spacing across touch events and calls
 * thumbZoomAdd or thumbZoomDiv, which clamp mZoomValue into 0..mZoomMax. mIsZoomSupported and
 * isZoomEnabled gate every path and are toggled from outside.
 */
package com.talletia.camera.maincontroler;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.device.CameraParametersInterface;
import com.talletia.camera.ui.RatioRotateImageView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;

import java.util.Formatter;
import java.util.List;

public class ThumbZoomControler {
    private final String TAG = "CAM_ThumbZoomControler";
    /**
     * Change in finger spacing, in pixels, that makes one zoom index step. Smaller changes leave
     * the baseline untouched, so slow moves add up until they cross it.
     */
    private static final double ZOOM_SCALE = 5.0;
    private MainControler mMainControler = null;
    private CameraManager mCameraManager = null;
    private CameraActivity mActivity;
    private CameraParametersInterface mParameters;
    private int mZoomMax;
    /**
     * Current index into mZoomRatios, kept within 0..mZoomMax by changeZoomIndex.
     */
    private int mZoomValue;
    /**
     * Finger spacing at the last applied step; the next move is measured against it.
     */
    private double mBeforeLenght;
    private double mAfterLenght;
    /**
     * Reused by formatZoomRatio, which empties mBuilder before each format so the Formatter text
     * holds only the latest value.
     */
    private final Object [] mFormatterArgs = new Object[1];
    private final StringBuilder mBuilder = new StringBuilder();
    private final Formatter mFormatter = new Formatter(mBuilder);

    private boolean mIsZoomSupported = true;
    private boolean isZoomEnabled = true;
    private static final int MODE_NONE = 0;
    private static final int MODE_ZOOM = 1;
    /**
     * Minimum finger spacing in pixels for a pinch to start or continue.
     */
    private final int variation = 10;

    private int mCurMode = MODE_NONE;
    private int mCurZoom = 1;
    private float mCurAlpha = 1.0f;

    /**
     * Zoom ratio per index, from the percentage list in the parameters (150 becomes 1.5).
     */
    protected float mZoomRatios[];
    private String mZoomText;

    private RatioRotateImageView mZoomRatioView;
    private RatioRotateImageView mZoomLargestView;
    private RatioRotateImageView mZoomSmallestView;

    // set the max scale can be reach 4.0
    private final float mMaxRatioLimit = 4.0f;
    private final static int ZOOM_BIGGER = 0;
    private final static int ZOOM_SMALLER = 1;
    /**
     * Pixel sizes between which the smaller indicator grows as the index goes from 0 to mZoomMax.
     */
    private final float originalSmall = UiUtil.dpToPixel(70);
    private final float originalLarger = UiUtil.dpToPixel(180);

    /**
     * Distance between the first two pointers. It returns 0 unless exactly two pointers are down,
     * so three-finger events never pass the variation check.
     */
    private double spacing(MotionEvent event) {
        float x = 0;
        float y = 0;
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Only the indicator views and the text format are fetched here; zoom state comes later from
     * initializeZoom.
     */
    public ThumbZoomControler(CameraActivity activity, MainControler controler, CameraManager mCManager) {
        mMainControler = controler;
        mCameraManager = mCManager;
        mActivity = activity;
        mZoomRatioView = mMainControler.mControlerUI.getZoomRatioView();
        mZoomLargestView = mMainControler.mControlerUI.getZoomLargestView();
        mZoomSmallestView = mMainControler.mControlerUI.getZoomSmallestView();
        mZoomText = mActivity.getString(R.string.zoom_ratio_text);
    }

    /**
     * Raises the index by change and caps it at mZoomMax, for example 28 + 5 with a max of 30
     * gives 30. It returns false and changes nothing when zoom is gated off or the index is
     * already at max. A negative index is reset to 0 before adding.
     */
    private boolean thumbZoomAdd(int change) {
        boolean result = false;
        if (!mIsZoomSupported || !isZoomEnabled) {
            return result;
        }
        LogExt.e(TAG, "changeZoomIndex thumbZoomAdd index: " + change + " mZoomValue: " + mZoomValue + " mZoomMax " + mZoomMax + " mIsZoomSupported " + mIsZoomSupported);
        if (mZoomValue < mZoomMax) {
            if (mZoomValue < 0) {
                mZoomValue = 0;
            }
            mZoomValue += change;
            if (mZoomValue > mZoomMax)
                mZoomValue = mZoomMax;
            result = true;
            changeZoomIndex(mZoomValue);
            showZoomRatio();
        }

        return result;
    }

    /**
     * Lowers the index by change and floors it at 0, for example 3 - 5 gives 0. It returns false
     * when gated off or already at 0. An index above max is first pulled down to max.
     */
    private boolean thumbZoomDiv(int change) {
        boolean result = false;
        if (!mIsZoomSupported || !isZoomEnabled) {
            return result;
        }
        LogExt.e(TAG, "changeZoomIndex thumbZoomDiv index: " + change + " mZoomValue: " + mZoomValue);
        if (mZoomValue > 0) {
            if (mZoomValue > mZoomMax)
                mZoomValue = mZoomMax;
            mZoomValue -= change;
            if (mZoomValue < 0)
                mZoomValue = 0;
            result = true;
            changeZoomIndex(mZoomValue);
            showZoomRatio();
        }
        return result;
    }

    /**
     * when thumb change the size of left/right, we change the zoom size automatic
     *
     * @param flag   0 : increase, 1 : decrease
     * @param valuse : use to adjust the amplitude of single pinch
     */
    private void setScale(int flag, int valuse) {
        LogExt.e(TAG, "setScale mCurZoom " + mCurZoom);
        // Flag values other than ZOOM_BIGGER and ZOOM_SMALLER do nothing.
        if (flag == ZOOM_BIGGER) {
            thumbZoomAdd(valuse);
        } else if (flag == ZOOM_SMALLER) {
            thumbZoomDiv(valuse);
        }
    }

    public void thumbZoomProcess(MotionEvent motionEvent) {
        if (!mIsZoomSupported || !isZoomEnabled) {
            return;
        }
        if (!isZoomEnabled) {
            mCurAlpha = 0.4f;
        } else {
            mCurAlpha = 1.0f;
        }
        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the pinch. Moves are ignored until a new POINTER_DOWN sets
            // MODE_ZOOM again.
            case MotionEvent.ACTION_POINTER_UP:
                mCurMode = MODE_NONE;
                hideZoomRatio();
                break;
            // ACTION_DOWN reports the first finger, so the baseline is normally taken at
            // POINTER_DOWN instead.
            case MotionEvent.ACTION_DOWN:
                if (motionEvent.getPointerCount() == 2) {
                    mBeforeLenght = spacing(motionEvent); //get the distance of two finger
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // second finger down
                // show the zoom ratio as soon as the second finger is down
                if (spacing(motionEvent) > variation) {
                    mCurMode = MODE_ZOOM;
                    mBeforeLenght = spacing(motionEvent); //get the distance of two finger
                    showZoomRatio();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoomEnabled && mCurMode == MODE_ZOOM && spacing(motionEvent) > variation) { //zoom
                    mAfterLenght = spacing(motionEvent); //get the distance of two finger
                    // Example: baseline 200, now 212, so the gap is 12, which is above 5. setScale
                    // then gets 2 (12/5 = 2.4, truncated) and the baseline becomes 212, which
                    // drops the 0.4 remainder. A gap of 4 changes nothing and keeps the baseline.
                    double gapLenght = mAfterLenght - mBeforeLenght;
                    if (gapLenght == 0) {
                        break;
                    } else if (Math.abs(gapLenght) > ZOOM_SCALE) {
                        if (gapLenght > 0) {
                            setScale(ZOOM_BIGGER, (int) Math.abs(gapLenght / ZOOM_SCALE));
                        } else {
                            setScale(ZOOM_SMALLER, (int) Math.abs(gapLenght / ZOOM_SCALE));
                        }

                        mBeforeLenght = mAfterLenght;
                    }
                }
                break;
        }
    }

    /**
     * Returns early when there are no parameters or zoom is unsupported, clearing the zoom state
     * so nothing is written or shown.
     */
    public void initializeZoom() {
        mParameters = mCameraManager.getCameraParametersInterface();
        if (mParameters == null || !mParameters.isZoomSupported()) {
            mParameters = null;
            mZoomRatios = null;
            mZoomMax = 0;
            mZoomValue = 0;
            return;
        }
        mZoomMax = mParameters.getMaxZoomParameter();
        mZoomValue = mParameters.getZoomParameter();
        mZoomRatios = getZoomRatios();
        LogExt.e(TAG, "initializeZoom mZoomMax: " + mZoomMax + " mZoomValue: " + mZoomValue);
        LogExt.e(TAG, "initializeZoom max zoom Ratios value: " + mZoomRatios[mZoomMax] + "mMaxRatioLimit is: " + mMaxRatioLimit);

        // If the top ratio exceeds 4.0, mZoomMax becomes the last index whose ratio equals exactly
        // 4.0; for example, 4.0 at index 30 out of 60 gives 30. If no ratio equals 4.0 exactly,
        // the max stays unchanged.
        if (mMaxRatioLimit < mZoomRatios[mZoomMax]) {
            for (int i = 0; i <= mZoomMax; i++) {
                if (mMaxRatioLimit == mZoomRatios[i]) {
                    mZoomMax = i;
                }
            }
        }
        LogExt.e(TAG, "initializeZoom after adjust mZoomMax is: " + mZoomMax + "zoom Ratios value is: " + mZoomRatios[mZoomMax]);
    }

    /**
     * Clamps index into 0..mZoomMax, then stores it and writes it to the parameters. It returns
     * false only when parameters are missing, and then leaves mZoomValue unchanged.
     */
    private boolean changeZoomIndex(int index) {
        LogExt.e(TAG, "changeZoomIndex index: " + index);
        if (mParameters == null) {
            return false;
        }
        if (index > mZoomMax) {
            index = mZoomMax;
        } else if (index < 0) {
            index = 0;
        }
        mZoomValue = index;
        mParameters.setZoom(mZoomValue);
        return true;
    }

    /**
     * Each indicator is reset to mCurAlpha and fades to transparent over 1500 ms, so it disappears
     * on its own without hideZoomRatio.
     */
    private void showZoomRatio() {
        showLargestZoomViewAnimation();
        showSmallestZoomViewAnimation();
        showZoomRatioAnimateText();
    }

    /**
     * Starts the same fade from the current alpha; the views stay VISIBLE but become transparent.
     */
    private void hideZoomRatio() {
        hideLargestZoomAnimation();
        hideSmallestZoomAnimation();
        hideZoomRatioAnimateText();
    }

    private void showLargestZoomViewAnimation() {
        if (mZoomRatios == null || mZoomLargestView == null) {
            return;
        }
        // Cancelling first lets the new fade start from mCurAlpha instead of carrying on from a
        // half-faded state.
        mZoomLargestView.animate().cancel();
        mZoomLargestView.clearAnimation();
        mZoomLargestView.setAlpha(mCurAlpha);
        mZoomLargestView.setVisibility(View.VISIBLE);
        mZoomLargestView.animate().withLayer()
                .setDuration(1500)
                .alpha(0.0f);
    }

    private void showSmallestZoomViewAnimation() {
        if (mZoomRatios == null || mZoomSmallestView == null) {
            return;
        }

        mZoomSmallestView.animate().cancel();
        mZoomSmallestView.clearAnimation();
        mZoomSmallestView.setAlpha(mCurAlpha);
        LogExt.d(TAG, "showSmallestZoomViewAnimation, mZoomIndex=" + mZoomValue);
        LogExt.d(TAG, "showSmallestZoomViewAnimation, mZoomRatios[mZoomIndex]=" + mZoomRatios[mZoomValue]);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mZoomSmallestView.getLayoutParams();
        // Linear interpolation by index. At density 1 with index 15 of 30: 70 + 0.5 * 110 = 125,
        // so the side is 124.
        int value = (int)(originalSmall + mZoomValue / (float)mZoomMax * (originalLarger - originalSmall));
        lp.width = value - 1;
        lp.height = value - 1;
        mZoomSmallestView.setLayoutParams(lp);
        // The smaller indicator is hidden once the ratio passes 4.
        if(mZoomRatios[mZoomValue] > 4) {
            mZoomSmallestView.setVisibility(View.GONE);
        } else {
            mZoomSmallestView.setVisibility(View.VISIBLE);
        }
        mZoomSmallestView.animate().withLayer()
                .setDuration(1500)
                .alpha(0.0f);
    }

    private void showZoomRatioAnimateText() {
        if (mZoomRatios == null || mZoomRatioView == null) {
            return;
        }
        mZoomRatioView.animate().cancel();
        mZoomRatioView.clearAnimation();
        mZoomRatioView.setAlpha(mCurAlpha);
        updateZoomRatioText();
        mZoomRatioView.setVisibility(View.VISIBLE);
        mZoomRatioView.animate().withLayer()
                .setDuration(1500)
                .alpha(0.0f);
    }

    private void hideLargestZoomAnimation() {
        if (mZoomLargestView != null) {
            mZoomLargestView.animate().withLayer()
                    .setDuration(1500)
                    .alpha(0.0f);
        }
    }

    private void hideSmallestZoomAnimation() {
        if (mZoomSmallestView != null) {
            LogExt.d(TAG, "hideSmallestZoomAnimation");
            mZoomSmallestView.animate().withLayer()
                    .setDuration(1500)
                    .alpha(0.0f);
        }
    }

    private void hideZoomRatioAnimateText() {
        if (mZoomRatioView != null) {
            mZoomRatioView.animate().withLayer()
                    .setDuration(1500)
                    .alpha(0.0f);
        }
    }

    private float[] getZoomRatios() {
        if (mParameters == null || !mParameters.isZoomSupported()) {
            return null;
        }
        List<Integer> zoomRatios = mParameters.getZoomRatiosParameter();
        int length = zoomRatios.size();
        float result[] = new float[length];
        for (int i = 0; i < length; ++i) {
            // Parameter values are percentages, so 100 becomes 1.0.
            result[i] = ((float) zoomRatios.get(i).intValue()) / 100f;
        }
        return result;
    }

    /**
     * Fills the zoom_ratio_text format with the formatted ratio of the current index and redraws
     * the view.
     */
    private void updateZoomRatioText() {
        if (mZoomRatios == null || mZoomRatioView == null) {
            return;
        }
        mZoomRatioView.setTitle(String.format(mZoomText,
                formatZoomRatio(mZoomRatios[mZoomValue])));
        mZoomRatioView.invalidate();
    }

    /**
     * "%2.1f" gives one decimal. Replacing ',' with '.' keeps locales that use a decimal comma
     * consistent, so 1.5 always reads "1.5X".
     */
    private String formatZoomRatio(float value) {
        LogExt.d(TAG, "value=" + value);
        mFormatterArgs[0] = value;
        mBuilder.delete(0, mBuilder.length());
        mFormatter.format("%2.1f", mFormatterArgs);
        return mFormatter.toString().replace(',', '.') + "X";
    }

    /**
     * Losing focus hides all indicators at once and blocks zooming. Regaining focus only lifts the
     * block.
     */
    public void onPreviewFocusChanged(boolean previewFocused) {
        if (!previewFocused) {
            mZoomRatioView.setVisibility(View.GONE);
            mZoomLargestView.setVisibility(View.GONE);
            mZoomSmallestView.setVisibility(View.GONE);
        }
        mIsZoomSupported = previewFocused;
    }

    /**
     * Returns to index 0 and pushes it to the camera without showing the indicators.
     */
    public void restore() {
        mZoomValue = 0;
        changeZoomIndex(mZoomValue);
    }

    // enabled presents whether the thumb can be used
    // isReserve presents whether the zoom should be reset
    public void  setZoomEnabled(boolean enabled, boolean isReserve) {
        // Enabling never resets the zoom. Disabling resets it to index 0 only when isReserve is
        // true.
        isZoomEnabled = enabled;
        if (!enabled) {
            if (isReserve) {
                restore();
            }
        }
    }

    /**
     * A hardware key steps 10 indices, with the same gating and clamping as a pinch.
     */
    public void setKeyCodeVerticalZoomAdd() {
        thumbZoomAdd(10);
    }

    public void setKeyCodeVerticalZoomDiv() {
        thumbZoomDiv(10);
    }
}
