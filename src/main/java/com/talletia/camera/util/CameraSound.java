package com.talletia.camera.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.talletia.camera.R;

/**
 * Capture sounds played by index: 0 shutter, 3 focus done, 4 panorama start/stop, 8 timer tick,
 * 9 burst shot. One player uses the system stream; the alarm-type one is used for timed shots.
 */
public class CameraSound {
    private static CameraSound sInstance = null;
    private static CameraSound sAlarmInstance = null;

    private SoundPool mSoundPool;
    // sound index -> SoundPool sound id
    private SparseIntArray mSoundIds = new SparseIntArray();
    // stream of the last looping sound, which stop() ends
    private int mLoopStreamId = 0;

    private CameraSound(Context context, int streamType) {
        mSoundPool = new SoundPool(2, streamType, 0);
        mSoundIds.put(0, mSoundPool.load(context, R.raw.camera_shot01, 1));
        mSoundIds.put(3, mSoundPool.load(context, R.raw.camera_focus, 1));
        mSoundIds.put(4, mSoundPool.load(context, R.raw.video_record01, 1));
        mSoundIds.put(8, mSoundPool.load(context, R.raw.camera_count_down01s, 1));
        mSoundIds.put(9, mSoundPool.load(context, R.raw.camera_burst_shot01, 1));
    }

    public static synchronized CameraSound getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraSound(context.getApplicationContext(), AudioManager.STREAM_SYSTEM);
        }
        return sInstance;
    }

    public static synchronized CameraSound getInstanceAlarmType(Context context) {
        if (sAlarmInstance == null) {
            sAlarmInstance = new CameraSound(context.getApplicationContext(), AudioManager.STREAM_ALARM);
        }
        return sAlarmInstance;
    }

    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.mSoundPool.release();
            sInstance = null;
        }
        if (sAlarmInstance != null) {
            sAlarmInstance.mSoundPool.release();
            sAlarmInstance = null;
        }
    }

    /**
     * loop is the number of repeats after the first play (-1 repeats until stop()).
     */
    public void play(int soundIndex, int loop) {
        int streamId = mSoundPool.play(mSoundIds.get(soundIndex), 1.0f, 1.0f, 0, loop, 1.0f);
        if (loop != 0) {
            mLoopStreamId = streamId;
        }
    }

    public void stop() {
        if (mLoopStreamId != 0) {
            mSoundPool.stop(mLoopStreamId);
            mLoopStreamId = 0;
        }
    }
}
