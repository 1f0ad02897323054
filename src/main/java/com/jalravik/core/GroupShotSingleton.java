/*
 * Lazily creates a single shared GroupShot on the first getInstance call and returns that same
 * object on every later call.
 */
package com.jalravik.core;

public class GroupShotSingleton {

    private static GroupShot mInstance = null;

    private GroupShotSingleton() {
    }

    public static GroupShot getInstance() {
        if (mInstance == null) {
            mInstance = new GroupShot();
        }
        return mInstance;
    }
}
