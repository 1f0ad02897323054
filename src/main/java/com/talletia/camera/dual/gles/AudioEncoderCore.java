/*
 * Captures mono 16-bit PCM from the camcorder microphone with AudioRecord, encodes it to AAC with
 * a MediaCodec, and writes the encoded frames into a muxer it shares with a video encoder. The
 * constructor configures and starts both capture and codec. A caller then alternates
 * operateBuffer, which feeds one block of PCM into the codec, with drainEncoder, which moves
 * encoded output to the muxer. The muxer's audio and video ready flags and its start time are
 * shared state: the muxer starts only once both encoders have reported their format, and every
 * timestamp is measured from that start time. Finish with drainEncoder(true), then release.
 */
package com.talletia.camera.dual.gles;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioEncoderCore {
    private static final String TAG = "AudioEncoderCore";
    private static final boolean VERBOSE = false;

    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";

    private AudioRecord mAudioRecord;
    private ZTEMuxer mMuxer;
    private MediaCodec mAudioEncoder;
    private MediaCodec.BufferInfo mAudioBufferInfo;
    /**
     * Set when the format-change event adds the audio track. Samples are written only after the
     * muxer has started, which happens only after this track has been added.
     */
    private int mAudioTrackIndex;

    public AudioEncoderCore(ZTEMuxer muxer) {
        mAudioBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat audioFormat;
        try {
            mMuxer = muxer;
            // 131072 bits per second is 128 × 1024.
            int bitrate = 131072;
            int AudioSampleRate = 44100;
            // Holds the AudioRecord channel mask CHANNEL_IN_MONO, not a count; the channel count
            // given to the encoder is derived from it below.
            int AudioChannelCount = AudioFormat.CHANNEL_IN_MONO;
            int AudioBitsPerSample = AudioFormat.ENCODING_PCM_16BIT;

            // The format is created for 2 channels, but the KEY_CHANNEL_COUNT set below overrides
            // that with the count derived from the capture mask.
            audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE,
                    AudioSampleRate, 2);

            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            audioFormat.setString(MediaFormat.KEY_MIME, AUDIO_MIME_TYPE);
            audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, AudioSampleRate);
            // With the mono mask the comparison is false, so the encoder is told 1 channel,
            // matching what AudioRecord delivers.
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT,
                    AudioChannelCount == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);

            mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            mAudioEncoder.configure(audioFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The result is used unchanged as the AudioRecord buffer size.
            int minBufferSize = AudioRecord.getMinBufferSize(AudioSampleRate,
                    AudioChannelCount, AudioBitsPerSample);

            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, AudioSampleRate,
                    AudioChannelCount, AudioBitsPerSample, minBufferSize);
            // Capture and encoding are both running when the constructor returns, so operateBuffer
            // can be called right away.
            mAudioRecord.startRecording();
            mAudioEncoder.start();
        } catch (IOException ex) {
            // The IOException from createEncoderByType is rethrown unchecked, so the constructor
            // declares no checked exception.
            throw sneakyThrow(ex);
        } catch (RuntimeException ex) {
            // On a runtime failure, whatever was already created is released and its field cleared
            // before the exception propagates.
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            if (mAudioEncoder != null) {
                mAudioEncoder.release();
                mAudioEncoder = null;
            }
            throw ex;
        }
    }

    /**
     * Stops and frees the recorder and codec; the null checks make a second call do nothing. The
     * muxer reference is dropped without stopping or releasing the muxer, which stays with its
     * owner. Call drainEncoder(true) first if the last frames must reach the file.
     */
    public void release() {
        Log.d(TAG, "DualCamera release");

        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }

        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder.release();
            mAudioEncoder = null;
        }

        mMuxer = null;
    }

    /**
     * Waits up to 100 ms for a free codec input buffer and, if one comes, fills it with PCM read
     * straight from AudioRecord. When no slot frees up within the timeout, the call does nothing
     * and the audio is read on a later call.
     */
    public void operateBuffer() {
        int bufferIndex = mAudioEncoder.dequeueInputBuffer(100000);
        if (bufferIndex != -1) {
            ByteBuffer[] inputBuffers = mAudioEncoder.getInputBuffers();
            ByteBuffer buffer = inputBuffers[bufferIndex];
            ((Buffer) buffer).clear();
            // After clear the limit equals the capacity, so up to a full buffer of PCM is
            // requested.
            int length = buffer.limit();
            // A negative read result is clamped to 0, so an empty input buffer is still queued and
            // the slot goes back to the codec.
            length = Math.max(mAudioRecord.read(buffer, length), 0);
            // Milliseconds since the muxer start time times 1000 gives microseconds: 1500 ms
            // elapsed becomes 1,500,000 µs.
            mAudioEncoder.queueInputBuffer(bufferIndex, 0, length,
                    (System.currentTimeMillis() - mMuxer.getStartTime()) * 1000, 1);
        }
    }

    /**
     * Stops capture only; the recorder stays allocated until release.
     */
    public void stopAudioRecord() {
        mAudioRecord.stop();
    }

    /**
     * Moves all currently available encoded output to the muxer. With endOfStream false it returns
     * as soon as the codec has nothing ready. With true it first queues an empty end-of-stream
     * input buffer and keeps polling until end-of-stream output arrives. It also returns right
     * after a format change and after dropping a frame because the muxer has not started.
     */
    public void drainEncoder(boolean endOfStream) {
        final int TIMEOUT_USEC = 10000;
        if (VERBOSE) Log.d(TAG, "drainEncoder(" + endOfStream + ")");

        ByteBuffer[] encoderOutputBuffers = mAudioEncoder.getOutputBuffers();
        // Starts true when no end of stream is wanted, so the input-queueing branch is skipped.
        boolean eosQueued = !endOfStream;
        while (true) {
            if (!eosQueued) {
                // Zero timeout: if no input slot is free now, the next pass of the loop tries
                // again after polling output.
                int inputIndex = mAudioEncoder.dequeueInputBuffer(0);
                if (inputIndex >= 0) {
                    mAudioEncoder.queueInputBuffer(inputIndex, 0, 0,
                            (System.currentTimeMillis() - mMuxer.getStartTime()) * 1000,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    eosQueued = true;
                }
            }
            int encoderStatus = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without end of stream, an empty poll ends the call; with it, the loop keeps
                // polling, waiting 10 ms each time.
                if (!endOfStream) {
                    break;
                } else {
                    if (VERBOSE) Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The fresh array is stored and draining continues with it.
                encoderOutputBuffers = mAudioEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The audio ready flag also serves as a guard: a second format change from this
                // encoder would add a second track, so it throws instead.
                if (mMuxer.getAudioEncState()) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mAudioEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);

                // The track has to be added before the muxer starts. The muxer is started only
                // when the video encoder has also set its flag, and the start time recorded then
                // becomes zero for all later timestamps.
                mAudioTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.setAudioEncState(true);
                if (mMuxer.getVideoEncState() && mMuxer.getAudioEncState()) {
                    if (!mMuxer.isStarted()) {
                        mMuxer.start();
                        mMuxer.setStartTime(System.currentTimeMillis());
                    }
                }
                // Returns right after the format change; the next call continues draining.
                break;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                break;
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                // Codec config data is not written as a sample, because MediaMuxer takes it from
                // the format passed to addTrack.
                if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (VERBOSE) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mAudioBufferInfo.size = 0;
                }

                if (mAudioBufferInfo.size != 0) {
                    // Until both tracks are added and the muxer has started, encoded frames are
                    // released and discarded, and the call returns.
                    if (!mMuxer.isStarted()) {
                        mAudioEncoder.releaseOutputBuffer(encoderStatus, false);
                        break;
                    }
                    ((Buffer) encodedData).position(mAudioBufferInfo.offset);
                    ((Buffer) encodedData).limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
                    // The codec's own timestamp is replaced with wall-clock time since the muxer
                    // start, in microseconds.
                    mAudioBufferInfo.presentationTimeUs = (System.currentTimeMillis() - mMuxer.getStartTime()) * 1000;
                    mMuxer.writeSampleData(mAudioTrackIndex, encodedData, mAudioBufferInfo);
                    if (VERBOSE) Log.d(TAG, "sent " + mAudioBufferInfo.size + " bytes to muxer");
                }

                // The buffer goes back to the codec whether or not its data was written.
                mAudioEncoder.releaseOutputBuffer(encoderStatus, false);

                // End of stream stops the loop; when it arrives without being requested, it is
                // only logged.
                if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        if (VERBOSE) Log.d(TAG, "end of stream reached");
                    }
                    break;
                }
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
