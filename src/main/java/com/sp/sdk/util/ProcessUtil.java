package com.sp.sdk.util;

import android.app.Application;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.Method;

/**
 * Process information through the hidden ActivityThread, reached by reflection.
 */
public class ProcessUtil {
    private static final String SUPER_PROCESS_NAME = "com.vivo.sps";

    /**
     * @return the name of this process, or null when ActivityThread cannot tell it
     */
    public static String getCurrentProcessNameByActivityThread() {
        return (String) callActivityThread("currentProcessName");
    }

    /**
     * @return the Application of the super process when this is that process and its application
     * has been created, null otherwise
     */
    public static Application getSuperApplication() {
        if (!SUPER_PROCESS_NAME.equals(getCurrentProcessNameByActivityThread())) {
            return null;
        }
        return (Application) callActivityThread("currentApplication");
    }

    private static Object callActivityThread(String methodName) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(null);
        } catch (Exception e) {
            SdkLog.e("ActivityThread." + methodName + " failed", e);
        }
        return null;
    }
}
