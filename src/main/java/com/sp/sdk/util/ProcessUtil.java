package com.sp.sdk.util;

import android.app.Application;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.reflect.ReflectUtils;

/**
 * Process information through the hidden ActivityThread, reached by reflection.
 */
public class ProcessUtil {
    private static final String SUPER_PROCESS_NAME = "com.vivo.sps";

    /**
     * @return the name of this process, or null when ActivityThread cannot tell it
     */
    public static String getCurrentProcessNameByActivityThread() {
        return callActivityThread(String.class, "currentProcessName");
    }

    /**
     * @return the Application of the super process when this is that process and its application
     * has been created, null otherwise
     */
    public static Application getSuperApplication() {
        if (!SUPER_PROCESS_NAME.equals(getCurrentProcessNameByActivityThread())) {
            return null;
        }
        return callActivityThread(Application.class, "currentApplication");
    }

    private static <T> T callActivityThread(Class<T> type, String methodName) {
        try {
            return ReflectUtils.callStaticObjectMethod(ReflectUtils.getClass("android.app.ActivityThread"),
                    type, methodName);
        } catch (Exception e) {
            SdkLog.e("ActivityThread." + methodName + " failed", e);
        }
        return null;
    }
}
