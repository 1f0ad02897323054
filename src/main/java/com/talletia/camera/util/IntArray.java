package com.talletia.camera.util;

/**
 * Growable list of ints (icon resource ids) that is handed out as an int[].
 */
public class IntArray {
    private static final int INIT_CAPACITY = 8;

    private int[] mData = new int[INIT_CAPACITY];
    private int mSize = 0;

    public void add(int value) {
        if (mData.length == mSize) {
            int[] temp = new int[mSize * 2];
            System.arraycopy(mData, 0, temp, 0, mSize);
            mData = temp;
        }
        mData[mSize++] = value;
    }

    public int size() {
        return mSize;
    }

    /**
     * Copies the values into result, an array of size().
     */
    public int[] toArray(int[] result) {
        System.arraycopy(mData, 0, result, 0, mSize);
        return result;
    }
}
