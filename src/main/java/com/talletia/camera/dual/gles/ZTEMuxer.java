/*
 * Wraps a MediaMuxer that writes to a file path, and holds the state the audio and video encoders
 * coordinate through: a started flag, one ready flag per encoder, and the start time that sample
 * timestamps are measured from. Tracks must be added before start. AudioEncoderCore starts the
 * muxer once both ready flags are set. The path is kept so the output file can be deleted.
 */
package com.talletia.camera.dual.gles;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ZTEMuxer {
    private boolean mIsStarted = false;
    private boolean mIsVideoEncStarted = false;
    private boolean mIsAudioEncStarted = false;
    /**
     * Wall-clock milliseconds recorded when the muxer starts; encoders subtract it from the
     * current time to get timestamps.
     */
    private long mStartTime;
    private MediaMuxer mMuxer;
    private File mFile;

    public ZTEMuxer(String path, int format) throws IOException {
        mMuxer = new MediaMuxer(path, format);
        mFile = new File(path);
    }

    /**
     * Clearing the started flag makes AudioEncoderCore drop later frames instead of writing them.
     */
    public synchronized void stop() {
        mMuxer.stop();
        mIsStarted = false;
    }

    public synchronized void release() {
        mMuxer.release();
    }

    public void writeSampleData(int trackIndex, ByteBuffer byteBuf,
                                MediaCodec.BufferInfo bufferInfo) {
        mMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }

    public synchronized void start() {
        mMuxer.start();
        mIsStarted = true;
    }

    public void setOrientationHint(int degrees) {
        mMuxer.setOrientationHint(degrees);
    }

    public int addTrack(MediaFormat mediaFormat) {
        return mMuxer.addTrack(mediaFormat);
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void setVideoEncState(boolean bIsStarted) {
        mIsVideoEncStarted = bIsStarted;
    }

    public boolean getVideoEncState() {
        return mIsVideoEncStarted;
    }

    public void setAudioEncState(boolean bIsStarted) {
        mIsAudioEncStarted = bIsStarted;
    }

    public boolean getAudioEncState() {
        return mIsAudioEncStarted;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Deletes the output file; the result of delete is ignored.
     */
    public void removeInvalidFile() {
        if (mFile != null) {
            mFile.delete();
        }
    }
}
