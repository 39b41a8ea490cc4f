package com.vivo.common.utils;

import android.util.Log;

/**
 * Stand-in for the platform's logger com.vivo.common.utils.VLog: writes to android.util.Log.
 */
public class VLog {
    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
