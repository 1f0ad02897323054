package com.talletia.camera;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
