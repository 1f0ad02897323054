package com.talletia.camera.filmStripView.data;

import android.database.ContentObserver;

/**
 * Records whether its media table changed while the activity was paused.
 */
public class LocalMediaObserver extends ContentObserver {
    private boolean mActivityPaused = false;
    private boolean mMediaDataChangedDuringPause = false;

    public LocalMediaObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (mActivityPaused) {
            mMediaDataChangedDuringPause = true;
        }
    }

    /** Resuming clears the recorded change. */
    public void setActivityPaused(boolean paused) {
        mActivityPaused = paused;
        if (!paused) {
            mMediaDataChangedDuringPause = false;
        }
    }

    public boolean isMediaDataChangedDuringPause() {
        return mMediaDataChangedDuringPause;
    }
}
