/*
 * Runs a self-timer countdown before a photo. startTimingShot schedules a Timer task every second
 * that only posts a message to mTimerHandler, so the countdown work runs on the handler's thread
 * rather than the timer thread. Each tick shows a digit, plays a sound and decrements the counter.
 * At zero it asks the controller callback to capture after 1000 ms, and later ticks are ignored.
 * stopTimingShot cancels the timer and any queued ticks, hides the digit and restores the shutter
 * button; inCountDownProgress makes repeated starts or stops no-ops.
 */
package com.talletia.camera.maincontroler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.util.CameraSound;
import com.talletia.camera.util.LogExt;

import java.util.Timer;
import java.util.TimerTask;

public class TimingShot {
    private static final String TAG = "CAM_TimingShot";
    /**
     * Message code for one countdown tick, used only inside this class.
     */
    private static final int TIMER_COUNTDOWN_TIMINGPHOTO = 42;
    public static final int TIMING_CAPTURE_PHOTO = 40;
    public static final int TIMING_CHANGE_PHOTO_BUTTON_PIC = 41;
    private Timer mTimer = null;
    private ControlerListener.ControlerHandleListener mControlerHandleListener = null;
    /**
     * Seconds still to show; -1 means ticks are ignored.
     */
    private int mLeftSeconds = -1;
    private boolean inCountDownProgress = false;
    private RotateImageView mCountDownImageView = null;
    private Context mContext;

    /**
     * Must run before startTimingShot so callbacks and the digit view exist. Without a root view,
     * the image steps are skipped.
     */
    public void initTimingShot(View rootview, ControlerListener.ControlerHandleListener callabck, Context context) {
        mControlerHandleListener = callabck;
        mContext = context;
        if (rootview != null) {
            mCountDownImageView = (RotateImageView) rootview.findViewById(R.id.rotate_count_down);
        }
    }

    public void setOrientation(int orientation) {
        Rotatable[] rotatables = new Rotatable[]{
                mCountDownImageView,
        };
        for (Rotatable rotatable : rotatables) {
            if (rotatable != null) {
                rotatable.setOrientation(orientation, true);
            }
        }
    }

    public boolean isInCountDownProgress() {
        return inCountDownProgress;
    }

    /**
     * time is in seconds. The first tick fires at once, so time 3 shows 3, 2 and 1 at 0, 1 and 2
     * s, and capture is requested 1000 ms after the third tick. A time of 0 never captures: the
     * first tick takes it to -1.
     */
    public void startTimingShot(int time) {
        LogExt.e(TAG, "startTimingShot, time:" + time);
        if (inCountDownProgress) {
            return;
        }
        if (mControlerHandleListener != null) {
            mControlerHandleListener.sendControlerCallBack(ControlerListener.MODULE_ID_TIMING_SHOT, TIMING_CHANGE_PHOTO_BUTTON_PIC, R.drawable.ic_btm_shutter_stop);
        }
        mLeftSeconds = time;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            public void run() {
                mTimerHandler.sendEmptyMessage(TIMER_COUNTDOWN_TIMINGPHOTO);
            }
        };
        // Fixed-rate scheduling with no initial delay; the Timer is reused if one already exists.
        mTimer.scheduleAtFixedRate(task, 0, 1 * 1000);
        inCountDownProgress = true;
    }

    /**
     * Does nothing when no countdown is active.
     */
    public void stopTimingShot() {
        LogExt.e(TAG, "stopTimingShot");
        if (!inCountDownProgress) {
            return;
        }
        if (mTimer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped and the next start creates
            // a new one.
            mTimer.cancel();
            mTimer = null;
        }
        // Removing queued ticks stops a tick posted just before cancel from showing the digit
        // again after it is hidden.
        if (mTimerHandler != null && mTimerHandler.hasMessages(TIMER_COUNTDOWN_TIMINGPHOTO)) {
            mTimerHandler.removeMessages(TIMER_COUNTDOWN_TIMINGPHOTO);
        }
        if (mCountDownImageView != null) {
            mCountDownImageView.setVisibility(View.GONE);
        }
        if (mControlerHandleListener != null) {
            mControlerHandleListener.sendControlerCallBack(ControlerListener.MODULE_ID_TIMING_SHOT, TIMING_CHANGE_PHOTO_BUTTON_PIC, R.drawable.ic_bg_camera);
        }
        inCountDownProgress = false;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built this object.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_COUNTDOWN_TIMINGPHOTO:
                    countDownTimingPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ignores ticks once the counter is negative, which happens after the capture request even
     * though the timer keeps firing.
     */
    private void countDownTimingPhoto() {
        if (mLeftSeconds < 0) {
            LogExt.v(TAG, "countDownTimingPhoto, mLeftSeconds:" + mLeftSeconds);
            return;
        }
        //draw the time countdown
        showCountDownImage(mLeftSeconds);
        mLeftSeconds--;
        // The 1000 ms delay keeps the last digit on screen for about a second before capture. The
        // counter is set to -1 only when a listener exists; otherwise the next tick shows 0 and
        // drops it to -1.
        if (mLeftSeconds == 0) {
            if (mControlerHandleListener != null) {
                mControlerHandleListener.sendControlerMainHandle(ControlerListener.MODULE_ID_TIMING_SHOT, TIMING_CAPTURE_PHOTO, 0, null, 1000);
                mLeftSeconds = -1;
            }
        }
    }

    /**
     * Only values 1 to 10 change the image and play a sound; other values keep the previous image.
     * The last second passes a different second argument to play than the others.
     */
    private void showCountDownImage(int leftSeconds) {
        if (mCountDownImageView != null) {
            mCountDownImageView.setVisibility(View.VISIBLE);
            switch (leftSeconds) {
                case 1:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_1);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 2);
                    break;
                case 2:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_2);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                case 3:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_3);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                case 4:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_4);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                case 5:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_5);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                case 6:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_6);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                case 7:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_7);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                case 8:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_8);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                case 9:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_9);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                case 10:
                    mCountDownImageView.setImageResource(R.drawable.c_camera_count_down_10);
                    CameraSound.getInstanceAlarmType(mContext).play(8, 0);
                    break;
                default:
                    break;
            }
            // Grows the digit to 1.5x over 500 ms and shrinks it back over 500 ms, filling one
            // tick. Cancelling first keeps a pending shrink from overlapping the new pulse.
            mCountDownImageView.animate().cancel();
            mCountDownImageView.animate().withLayer()
                    .setDuration(500).scaleX(1.5f).scaleY(1.5f)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mCountDownImageView.animate().cancel();
                            mCountDownImageView.animate().withLayer()
                                    .setDuration(500).scaleX(1.0f).scaleY(1.0f);
                        }
                    });
        }

    }

}
