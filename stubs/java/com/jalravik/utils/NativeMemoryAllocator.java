package com.jalravik.utils;

import java.nio.ByteBuffer;

/**
 * Stand-in for the vendor's native memory allocator, which is not available here: buffers are
 * direct ByteBuffers, and the garbage collector frees them.
 */
public class NativeMemoryAllocator {

    public static ByteBuffer allocateBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    public static void freeBuffer(ByteBuffer buffer) {
    }
}
