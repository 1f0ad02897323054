/*
 * Presents a ByteBuffer as an InputStream, reading from the buffer's current position and
 * advancing it, with -1 returned once nothing remains.
 */
package com.talletia.camera.filmStripView.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {
    private ByteBuffer mBuf;

    public ByteBufferInputStream(ByteBuffer buf) {
        mBuf = buf;
    }

    public int read() {
        // Masking with 0xFF maps a byte such as -1 to 255, keeping -1 free as the end marker.
        return !mBuf.hasRemaining() ? -1 : mBuf.get() & 0xFF;
    }

    public int read(byte[] bytes, int off, int len) {
        int read = -1;
        if (mBuf.hasRemaining()) {
            read = Math.min(len, mBuf.remaining());
            mBuf.get(bytes, off, read);
        }
        return read;
    }
}
