/*
 * Draws a square overlay over the camera preview that marks either the focus point or the metering
 * spot. It changes its background drawable and scales itself up and down to show focusing,
 * success, failure or an exposure lock. A one-finger drag moves the overlay through layout
 * margins, clamped to the preview rectangle, and reports the moves and the final release to an
 * OverlayTouchListener; a tap without a drag asks that listener to autofocus instead. For
 * metering, holding still for 800 ms toggles an exposure lock through a Handler message. init or
 * setOverlayTouchListener must run before touches are handled, and the parent must be a
 * RelativeLayout because the layout params are cast to that type.
 */
package com.talletia.camera.focuscontroler;

import android.content.Context;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talletia.camera.R;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.data.CameraPreviewRect;

/**
 * Used for focus and metering
 */
public class FocusOverlay extends FrameLayout {
    private static final String TAG = "CAM_FocusOverlay";
    /**
     * mType takes one of these two values and selects the drawables, the visibility rules and the
     * touch handling used throughout.
     */
    public static final int TYPE_FOCUS = 0;
    public static final int TYPE_METERING = 1;
    /**
     * Animation and delay lengths in milliseconds.
     */
    private static final int SCALING_UP_TIME = 300;
    private static final int SCALING_DOWN_TIME = 100;
    private static final int DISAPPEAR_TIMEOUT = 200;
    /**
     * The runnables are kept as single instances so that removeCallbacks in cancelLast can match
     * the posted mDisappear.
     */
    private Runnable mDisappear = new Disappear();
    private Runnable mEndAction = new EndAction();
    private Runnable mMeteringLockAction = new MeteringLockAction();
    private Runnable mMeteringLockEnd = new MeteringLockEnd();
    private int mType = TYPE_FOCUS;
    private OverlayTouchListener mOverlayTouchListener = null;

    /**
     * Last accepted raw screen touch point. It only advances by steps larger than 10 pixels on
     * either axis, so slow motion builds up against it until one axis passes that threshold.
     */
    private int mTouchX;
    private int mTouchY;
    /**
     * Screen position of the overlay centre, moved by the same steps as the touch point.
     */
    private int mFocusX = 0;
    private int mFocusY = 0;

    /**
     * mMovingflag is true between down and up. mMovedflag turns true once more than three large
     * steps have been counted, and it decides between a drag and a tap on release.
     */
    private boolean mMovingflag;
    private boolean mMovedflag;
    private int mMoveCount;

    /**
     * While recording, the focus mode is treated as continuous video and both overlays stay hidden
     * in show().
     */
    private boolean mRecording = false;
    private static final int METERING_LONG_CLICK = 0;
    private static final int METERING_LONG_CLICK_DELAY = 800;
    private MeteringLongClickHandler mMeteringHandler = new MeteringLongClickHandler();
    /**
     * Exposure lock state for the metering overlay. It picks the lock drawable and stops the
     * overlay from reporting moves and releases to the listener.
     */
    private boolean mMeteringLongClickLock = false;

    public FocusOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int type, OverlayTouchListener listener) {
        mType = type;
        mOverlayTouchListener = listener;
    }
    /**
     * Runs on the handler when a metering press has lasted 800 ms without becoming a drag. It
     * flips the lock, pulses the overlay and passes the new state on, which needs the listener to
     * be a FocusManager or the cast fails.
     */
    void onMeteringLongClick() {
        mMeteringLongClickLock = !mMeteringLongClickLock;
        LogExt.d(TAG, "syb, metering long click lock: " + mMeteringLongClickLock);
        if (mMeteringLongClickLock) {
            setBackgroundResource(R.drawable.c_metering_exposure_lock);
        } else {
            setBackgroundResource(R.drawable.c_metering_exposure);
        }
        doMeteringLockAction();
        if (mOverlayTouchListener != null) {
            ((FocusManager) mOverlayTouchListener).setMeteringAreaLock(mMeteringLongClickLock);
        }
    }

    /**
     * Sets the listener notified of touches on the overlay.
     * 
     * @param listener
     */
    public void setOverlayTouchListener(OverlayTouchListener listener) {
        mOverlayTouchListener = listener;
    }

    /**
     * Shows the overlay in its focusing state and scales it up.
     */
    public void showStart() {
        // Stops a pending hide and any running scale first, so a new state is not overwritten by
        // an earlier animation's end action.
        cancelLast();
        if (mType == TYPE_FOCUS) {
            setBackgroundResource(R.drawable.c_focus_focusing);
        } else {
            if (mMeteringLongClickLock) {
                setBackgroundResource(R.drawable.c_metering_exposure_lock);
            } else {
                setBackgroundResource(R.drawable.c_metering_exposure);
            }
        }
        animate().cancel();
        // Grows the overlay to 1.2 times its size over 300 ms. It stays enlarged until showSuccess
        // or showFail scales it back to 1.0.
        animate().withLayer().setDuration(SCALING_UP_TIME).scaleX(1.2f).scaleY(1.2f)
                .setInterpolator(new AccelerateInterpolator());
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows the overlay in its focus success state and scales it back down.
     * 
     * @param timeout
     */
    public void showSuccess(boolean timeout) {
        cancelLast();
        if (mType == TYPE_FOCUS) {
            setBackgroundResource(R.drawable.c_focus_focused);
        } else {
            if (mMeteringLongClickLock) {
                setBackgroundResource(R.drawable.c_metering_exposure_lock);
            } else {
                setBackgroundResource(R.drawable.c_metering_exposure);
            }
        }
        animate().cancel();
        animate().withLayer().setDuration(SCALING_DOWN_TIME).scaleX(1.0f).scaleY(1.0f)
                .withEndAction(timeout ? mEndAction : null).setInterpolator(new AccelerateInterpolator());
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows the overlay in its focus fail state and scales it back down.
     * 
     * @param timeout
     */
    public void showFail(boolean timeout) {
        cancelLast();
        if (mType == TYPE_FOCUS) {
            setBackgroundResource(R.drawable.c_focus_failed);
        } else {
            if (mMeteringLongClickLock) {
                setBackgroundResource(R.drawable.c_metering_exposure_lock);
            } else {
                setBackgroundResource(R.drawable.c_metering_exposure);
            }
        }
        animate().cancel();
        animate().withLayer().setDuration(SCALING_DOWN_TIME).scaleX(1.0f).scaleY(1.0f)
                .withEndAction(timeout ? mEndAction : null).setInterpolator(new AccelerateInterpolator());
        setVisibility(View.VISIBLE);
    }

    /**
     * Recording replaces the stored setting with continuous video, so show() and onTouchEvent
     * treat recording as that mode.
     */
    private String getFocusModeOverrideSettingProvider() {
        String mode = SettingProvider.getFocusMode();
        if (mRecording) {
            mode = Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        }
        return mode;
    }

    private class MeteringLockAction implements Runnable {

        @Override
        public void run() {
            if (CameraMode.isSimpleMode()) {
                return;
            }
            FocusOverlay.this.post(mMeteringLockAction);
        }

    }

    /**
     * Pulses the overlay as lock feedback: 300 ms up to 1.2, then MeteringLockEnd scales it back
     * down over 100 ms.
     */
    private void doMeteringLockAction() {
        animate().cancel();
        animate().withLayer().setDuration(SCALING_UP_TIME).scaleX(1.2f)
                .scaleY(1.2f).withEndAction(mMeteringLockEnd).setInterpolator(new AccelerateInterpolator());
    }

    /**
     * In simple mode this returns early and leaves the overlay at 1.2 scale.
     */
    private class MeteringLockEnd implements Runnable {

        @Override
        public void run() {
            if (CameraMode.isSimpleMode()) {
                return;
            }
            FocusOverlay.this.animate().cancel();
            FocusOverlay.this.animate().withLayer().setDuration(SCALING_DOWN_TIME)
                    .scaleX(1.0f).scaleY(1.0f).withEndAction(null)
                    .setInterpolator(new AccelerateInterpolator());
        }

    }
    /**
     * Only acts in simple mode. It clears the background, hides the overlay and re-centres it.
     */
    private class Disappear implements Runnable {
        @Override
        public void run() {
            if (CameraMode.isSimpleMode()) {
                FocusOverlay.this.setBackgroundResource(android.R.color.transparent);
                setVisibility(View.GONE);
                resetLayout();
            }
        }
    }

    private class EndAction implements Runnable {

        @Override
        public void run() {
            if (CameraMode.isSimpleMode()) {
                FocusOverlay.this.postDelayed(mDisappear, DISAPPEAR_TIMEOUT);
            }
        }
    }

    /**
     * Undoes setFocus and drags by turning the centre rule back on and zeroing the margins, so the
     * next showing starts at the preview centre.
     */
    public void resetLayout() {
        FocusOverlay.this.setScaleX(1.0f);
        FocusOverlay.this.setScaleY(1.0f);
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 1;
        layoutParams.setMargins(0, 0, 0, 0);
        requestLayout();
    }
    private void cancelLast() {
        removeCallbacks(mDisappear);
        animate().cancel();
    }

    /**
     * Updates the background and visibility of the overlay for the current settings.
     * 
     * @param forceuse
     * @param bConitnuousshow
     * @param bFocusSupproted
     */
    public void show(boolean forceuse, boolean bConitnuousshow, boolean bFocusSupproted) {
        // With forceuse, only visibility changes, following bConitnuousshow, and the background is
        // left as it was. Otherwise the focus overlay is hidden for macro and infinity. For auto,
        // or for continuous picture outside simple mode, it is shown when focus is supported and
        // not recording, but never hidden by this branch. Every other mode, including continuous
        // video while recording, shows it only when all three conditions hold.
        cancelLast();
        if (forceuse) {
            setVisibility(bConitnuousshow ? View.VISIBLE : View.GONE);
        } else {
            String focusModeOverride = getFocusModeOverrideSettingProvider();
            if (mType == TYPE_FOCUS) {
                if (CameraMode.isSimpleMode()) {
                    setBackgroundResource(android.R.color.transparent);
                } else {
                    setBackgroundResource(R.drawable.c_focus_focused);
                }
                if (focusModeOverride.equals(Parameters.FOCUS_MODE_MACRO)
                        || focusModeOverride.equals(Parameters.FOCUS_MODE_INFINITY)) {
                    setVisibility(View.GONE);
                } else if (focusModeOverride.equals(Parameters.FOCUS_MODE_AUTO)) {
                    if (bFocusSupproted && !mRecording) {
                        setVisibility(View.VISIBLE);
                    }
                } else if (!CameraMode.isSimpleMode()
                        && focusModeOverride.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    if (bFocusSupproted && !mRecording) {
                        setVisibility(View.VISIBLE);
                    }
                } else {
                    if (bConitnuousshow && bFocusSupproted && !mRecording) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            } else {
                // The camera mode preference must hold an integer string, because it is parsed by
                // Integer.valueOf below.
                String sCameraMode = SettingProvider.getListPreferenceValue("pref_camera_mode_key");
                String focusMode = SettingProvider.getListPreferenceValue("pref_camera_metering_mode_key");
                if (mMeteringLongClickLock) {
                    setBackgroundResource(R.drawable.c_metering_exposure_lock);
                } else {
                    setBackgroundResource(R.drawable.c_metering_exposure);
                }
                int mAttachType = Util.getAttachType();
                // The metering overlay is hidden for camera mode 0, while recording, or for attach
                // type 2. It is shown for spot metering when focus is supported, and otherwise
                // keeps its current visibility.
                if ((Integer.valueOf(sCameraMode).intValue() == 0) || mRecording || (mAttachType == 2)) {
                    setVisibility(View.GONE);
                } else if (bFocusSupproted && "spot-metering".equals(focusMode)) {
                    setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogExt.e(TAG, "SeparateMeteringAreaxxxxxx onTouchEvent IN ");
        // Returning false lets the touch pass through to views underneath when there is no
        // listener or the overlay is not visible.
        if (mOverlayTouchListener == null)
            return false;
        if (getVisibility() != View.VISIBLE) {
            LogExt.e(TAG, "SeparateMeteringAreaxxxxxx onTouchEvent return; ");
            return false;
        }
        // The focus overlay cannot be dragged in simple mode or in continuous-picture mode outside
        // simple mode.
        if (mType == TYPE_FOCUS) {
            String focusModeOverride = getFocusModeOverrideSettingProvider();
            if (!CameraMode.isSimpleMode() && focusModeOverride.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                return false;
            }
            if (CameraMode.isSimpleMode()) {
                return false;
            }
        }
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        // Only single-pointer events are handled; multi-touch returns false.
        if (count == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogExt.e(TAG, "SeparateMeteringAreaxxxxxx ACTION_DOWN onTouchEvent() Rawx : " + event.getRawX() + "  Rawy : " + event.getRawY());
                mMovingflag = true;
                mMovedflag = false;
                mMoveCount = 0;
                if (mType == TYPE_METERING) {
                    // Arms the long-click lock. Release or a recognised drag removes the message
                    // before its 800 ms delay runs out.
                    mMeteringHandler.sendEmptyMessageDelayed(METERING_LONG_CLICK, METERING_LONG_CLICK_DELAY);
                }
                // Anchors the focus point at the overlay's current on-screen centre, for example
                // top-left (500, 900) with size 100 gives (550, 950). setFocus then drops the
                // centre rule so later moves can be made with margins.
                int[] pos = new int[2];
                getLocationOnScreen(pos);
                mFocusX = pos[0] + getSize() / 2;
                mFocusY = pos[1] + getSize() / 2;
                setFocus(mFocusX, mFocusY, CameraPreviewRect.getPreviewWidth(), CameraPreviewRect.getPreviewHeight());
                mTouchX = (int) event.getRawX();
                mTouchY = (int) event.getRawY();

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                LogExt.e(TAG, "SeparateMeteringAreaxxxxxx UP onTouchEvent() Rawx : " + event.getRawX() + "  Rawy : " + event.getRawY());
                if (mType == TYPE_METERING) {
                    mMeteringHandler.removeMessages(METERING_LONG_CLICK);
                }
                mMovingflag = false;
                mMoveCount = 0;
                // After a drag, the release reports the last point unless the metering lock is on.
                if (mMovedflag) {
                    mMovedflag = false;
                    if (mType == TYPE_METERING) {
                        if (!mMeteringLongClickLock) {
                            mOverlayTouchListener.OverlayTouchUp(mTouchX, mTouchY, mType);
                        }
                    } else {
                        mOverlayTouchListener.OverlayTouchUp(mTouchX, mTouchY, mType);
                    }
                } else {
                    LogExt.e(TAG, "doAutoFocus by onTouchEvent:");
                    // A tap on the focus overlay asks FocusManager to autofocus at the raw touch
                    // point, passing the preview margins. A metering tap does nothing more than
                    // cancel the long click.
                    if (mType != TYPE_METERING) {
                        ((FocusManager) mOverlayTouchListener).doAutoFocus(mTouchX, mTouchY,
                                                                           CameraPreviewRect.getMarginLeft(), CameraPreviewRect.getMarginTop());
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                mMeteringHandler.removeMessages(METERING_LONG_CLICK);
                mMovingflag = false;
                mMovedflag = false;
                mMoveCount = 0;
            } else {
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    if (mMovingflag) {
                        int offsetx = (int) event.getRawX() - mTouchX;
                        int offsety = (int) event.getRawY() - mTouchY;
                        int offsetxAbs = Math.abs(offsetx);
                        int offsetyAbs = Math.abs(offsety);
                        // The count is checked before it is increased, so reporting starts on the
                        // fifth large step. The first four steps move the overlay without
                        // notifying the listener or cancelling the long click, which lets small
                        // jitter pass as a hold.
                        if (mMoveCount > 3) {
                            mMovedflag = true;
                            if (mType == TYPE_METERING) {
                                mMeteringHandler.removeMessages(METERING_LONG_CLICK);
                            }
                        }
                        if (mMovedflag) {
                            mOverlayTouchListener.OverlayTouchMove();
                        }
                        LogExt.e(TAG, "SeparateMeteringAreaxxxxxx ACTION_MOVE onTouchEvent() Rawx : " + event.getRawX() + "  Rawy : " + event.getRawY());
                        if (offsetxAbs > 10 || offsetyAbs > 10) {
                            mMoveCount += 1;
                            mFocusX += offsetx;
                            mFocusY += offsety;
                            mTouchX += offsetx;
                            mTouchY += offsety;
                            // Re-layout the last touch point cordination
                            int left = clamp(mFocusX - getSize() / 2,
                                             CameraPreviewRect.getMarginLeft(),
                                             CameraPreviewRect.getPreviewWidth() + CameraPreviewRect.getMarginLeft()
                                                             - getSize());
                            int top = clamp(mFocusY - getSize() / 2,
                                            CameraPreviewRect.getMarginTop(),
                                            CameraPreviewRect.getPreviewHeight() + CameraPreviewRect.getMarginTop()
                                                    - getSize());
                            LogExt.e(TAG, "SeparateMeteringAreaxxxxxx ACTION_MOVE onTouchEvent() CameraPreviewRect.getPreviewWidth() : " + CameraPreviewRect.getPreviewWidth()
                                    + "  CameraPreviewRect.getPreviewHeight() : " + CameraPreviewRect.getPreviewHeight());
                            LogExt.e(TAG, "SeparateMeteringAreaxxxxxx ACTION_MOVE onTouchEvent() mOverlay.getWidth() : " + getSize() + "  mOverlay.getHeight() : " + getSize());
                            LogExt.e(TAG, "SeparateMeteringAreaxxxxxx ACTION_MOVE onTouchEvent() mTouchX : " + mTouchX + "  mFocusY : " + mFocusY);
                            LogExt.e(TAG, "SeparateMeteringAreaxxxxxx ACTION_MOVE onTouchEvent() left : " + left + "  top : " + top);
                            RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
                            layoutParams.setMargins(left, top, 0, 0);
                            requestLayout();
                            // Reported for both overlay types once a drag is recognised, but
                            // suppressed while the metering lock is on.
                            if (mMovedflag) {
                                if (!mMeteringLongClickLock) {
                                    mOverlayTouchListener.OverlayTouchMoveForMetering(mTouchX, mTouchY, mType);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Re-layouts the overlay around the given point.
     */
    public void setFocus(int x, int y, int previewWidth, int previewHeight) {
        // Unlike the drag code, this clamps against the measured view size and a range starting at
        // 0. For example, x 1060 with preview width 1080 and width 100 gives clamp(1010, 0, 980) =
        // 980.
        mFocusX = x;
        mFocusY = y;
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
        int left = clamp(mFocusX - getWidth() / 2, 0, previewWidth - getWidth());
        int top = clamp(mFocusY - getHeight() / 2, 0, previewHeight - getHeight());
        layoutParams.setMargins(left, top, 0, 0);
        requestLayout();
    }

    /**
     * For example, clamp(50, 10, 5) returns 50, because the upper bound is skipped when max is
     * below min.
     */
    public int clamp(int x, int min, int max) {
        // When max < min, only the lower bound applies
        if (x > max && max >= min)
            return max;
        if (x < min)
            return min;
        return x;
    }

    /**
     * Reads the dimension resource on every call rather than the measured width, so the drag code
     * uses this fixed size even before layout.
     */
    public int getSize() {
        return (int) getContext().getResources().getDimension(R.dimen.render_overlay_width);
    }

    /**
     * show(true, false, ...) always hides the metering overlay. The focus overlay only picks up
     * the flag on its next show call.
     */
    public void notifyRecordStart() {
        mRecording = true;
        if (mType == TYPE_METERING) {
            show(true, false, true);
        }
    }

    /**
     * Only clears the flag; visibility is restored by the next show call.
     */
    public void notifyRecordEnd() {
        mRecording = false;
    }

    /**
     * Created without a Looper argument, so messages run on the thread that built the view.
     */
    private class MeteringLongClickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case METERING_LONG_CLICK:
                    onMeteringLongClick();
                    break;
            }
        }
    }

    /**
     * Notified of moves and releases of the overlay.
     */
    public interface OverlayTouchListener {
        public void OverlayTouchMoveForMetering(int focusx, int focusty, int type);
        public void OverlayTouchUp(int focusx, int focusy, int type);
        public void OverlayTouchMove();
    }

    /**
     * Clears only the flag. The background and the FocusManager lock keep their old state until
     * the next show or long click.
     */
    public void resetLongClickMeteringLock() {
        mMeteringLongClickLock = false;
    }
}
