/*
 * Static wrappers that pass each message, and any Throwable, to the android.util.Log method of the
 * same level. The one-string overloads log under TAG, and the two-string overloads use the
 * caller's tag. So d("x") logs "x" under TAG, while d("x", "y") logs "y" under the tag "x".
 */
package com.sp.sdk.log;

import android.util.Log;

/**
 * SDK logger on android.util.Log. Messages without a tag go under the default tag.
 */
public class SdkLog {
    /**
     * The tag for every overload without a tag argument; a log filter on it never sees the tagged
     * overloads.
     */
    private static final String TAG = "SuperSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
