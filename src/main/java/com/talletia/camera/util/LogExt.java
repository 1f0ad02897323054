package com.talletia.camera.util;

import android.util.Log;

/**
 * Log wrapper of the camera; TAG_PRO and TAG_INT mark the professional-mode
 * and the internal (camera thread) messages.
 */
public class LogExt {

    public static final String TAG_PRO = "_PRO";
    public static final String TAG_INT = "_INT";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
