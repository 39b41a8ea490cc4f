/*
 * Each getter reads one named hidden field of a RunningAppProcessInfo through readField. It then
 * narrows the boxed value through Number: to int for flags and processState, and to long for
 * lastActivityTime.
 */
package com.sp.sdk.reflect;

import android.app.ActivityManager;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.Field;

/**
 * Reads the hidden fields of a RunningAppProcessInfo by reflection. A field that cannot be read
 * gives 0.
 */
public class RunningAppProcessInfoDelegate {
    private static final String TAG = "RunningAppProcessInfoDelegate";

    public static int getFlags(ActivityManager.RunningAppProcessInfo info) {
        return ((Number) readField(info, "flags")).intValue();
    }

    public static int getProcessState(ActivityManager.RunningAppProcessInfo info) {
        return ((Number) readField(info, "processState")).intValue();
    }

    public static long getLastActivityTime(ActivityManager.RunningAppProcessInfo info) {
        return ((Number) readField(info, "lastActivityTime")).longValue();
    }

    /**
     * Looks the field up on RunningAppProcessInfo itself and makes it accessible before reading
     * it. A missing or inaccessible field is logged and answered with the boxed Integer 0, which
     * the Number casts turn into 0 or 0L.
     */
    private static Object readField(ActivityManager.RunningAppProcessInfo info, String name) {
        try {
            Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(info);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            SdkLog.e(TAG, "read " + name + " failed", e);
        }
        return 0;
    }
}
