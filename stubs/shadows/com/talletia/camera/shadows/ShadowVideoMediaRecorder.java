package com.talletia.camera.shadows;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the device's media recorder: Robolectric's ShadowMediaRecorder, except that stop
 * writes an output file (the header box of an MP4, as the encoder would begin it) to the path or
 * descriptor it was given, from its start, pause/resume (native, unshadowed there) are kept
 * as a paused flag, refused outside recording as on a device, and once the max duration of
 * recording time (paused time not counted) has passed it tells the info listener, later on the
 * main looper, as a device does. Everything else is inherited.
 */
@Implements(MediaRecorder.class)
public class ShadowVideoMediaRecorder extends ShadowMediaRecorder {
    private static final byte[] MP4_FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
            'm', 'p', '4', '2', 'i', 's', 'o', 'm'};

    @RealObject
    private MediaRecorder realRecorder;

    private boolean paused;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long durationLeft;
    private long resumedAt;

    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            // a recording stopped or reset since gets no event
            if (getState() == STATE_RECORDING && getInfoListener() != null) {
                getInfoListener().onInfo(realRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
            }
        }
    };

    @Implementation
    @Override
    protected void start() {
        super.start();
        durationLeft = getMaxDuration();
        resumedAt = SystemClock.uptimeMillis();
        mainHandler.removeCallbacks(maxDurationReached);
        if (durationLeft > 0) {
            mainHandler.postDelayed(maxDurationReached, durationLeft);
        }
    }

    @Implementation
    protected void pause() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("pause called in state " + getState());
        }
        if (!paused) {
            mainHandler.removeCallbacks(maxDurationReached);
            durationLeft -= SystemClock.uptimeMillis() - resumedAt;
        }
        paused = true;
    }

    @Implementation
    protected void resume() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("resume called in state " + getState());
        }
        if (paused && getMaxDuration() > 0) {
            resumedAt = SystemClock.uptimeMillis();
            mainHandler.postDelayed(maxDurationReached, durationLeft);
        }
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    @Implementation
    @Override
    protected void stop() {
        boolean recording = getState() == STATE_RECORDING;
        super.stop();
        if (!recording) {
            return;
        }
        paused = false;
        try {
            if (getOutputPath() != null) {
                try (OutputStream out = new FileOutputStream(getOutputPath())) {
                    out.write(MP4_FTYP);
                }
            } else {
                // the descriptor is the caller's: written from its start, not closed
                FileChannel out = new FileOutputStream(getOutputFileDescriptor()).getChannel();
                out.truncate(0);
                out.write(ByteBuffer.wrap(MP4_FTYP), 0);
            }
        } catch (IOException e) {
            throw new RuntimeException("stop failed", e);
        }
    }
}
