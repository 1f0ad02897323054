package com.talletia.camera.shadows;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the device's media recorder: Robolectric's ShadowMediaRecorder, except that stop
 * writes an output file (the header box of an MP4, as the encoder would begin it) to the path or
 * descriptor it was given, from its start, and pause/resume (native, unshadowed there) are kept
 * as a paused flag, refused outside recording as on a device. Everything else is inherited.
 */
@Implements(MediaRecorder.class)
public class ShadowVideoMediaRecorder extends ShadowMediaRecorder {
    private static final byte[] MP4_FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
            'm', 'p', '4', '2', 'i', 's', 'o', 'm'};

    private boolean paused;

    @Implementation
    protected void pause() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("pause called in state " + getState());
        }
        paused = true;
    }

    @Implementation
    protected void resume() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("resume called in state " + getState());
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
