/*
 * Lazily created singleton that reads the OS name and version through reflection on
 * android.os.FtBuild, a class looked up by name at runtime. The constructor resolves the class and
 * its two getters once. A getter that cannot be found stays null, and the matching public method
 * then returns null. isRom13OrHigher builds on getOsVersion by reading the version as a float.
 */
package com.sp.sdk.reflect;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FtBuildDelegate {
    private static FtBuildDelegate sFtBuildDelegate = null;
    private Method mGetOsName = null;
    private Method mGetOsVersion = null;
    private Class<?> mClazz = null;

    private FtBuildDelegate() {
        try {
            mClazz = Class.forName("android.os.FtBuild");
        } catch (ClassNotFoundException ce) {
            ce.printStackTrace();
            // Returning here leaves both Method fields null, so both getters return null.
            return;
        }

        try {
            mGetOsName = mClazz.getDeclaredMethod("getOsName");
            mGetOsName.setAccessible(true);
        } catch (NoSuchMethodException e) {
            mGetOsName = null;
        }

        try {
            mGetOsVersion = mClazz.getDeclaredMethod("getOsVersion");
            mGetOsVersion.setAccessible(true);
        } catch (NoSuchMethodException e) {
            mGetOsVersion = null;
        }
    }

    /**
     * The class lock keeps two threads from each building an instance.
     */
    public synchronized static FtBuildDelegate getInstance() {
        if (sFtBuildDelegate == null) {
            sFtBuildDelegate = new FtBuildDelegate();
        }
        return sFtBuildDelegate;
    }

    public String getOsName() {
        if (mGetOsName != null) {
            try {
                // Invoked with a null receiver, so the FtBuild method must be static.
                Object ret = mGetOsName.invoke(null);
                if (ret != null) {
                    return (String)ret;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                SdkLog.d("FtBuild", "Invoke failed!", e);
            }
        }
        return null;
    }

    public String getOsVersion() {
        if (mGetOsVersion != null) {
            try {
                Object ret = mGetOsVersion.invoke(null);
                if (ret != null) {
                    return (String)ret;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                SdkLog.d("FtBuild", "Invoke failed!", e);
            }
        }
        return null;
    }

    public boolean isRom13OrHigher() {
        String osVersion = getOsVersion();
        if (osVersion != null) {
            // Text that Float.parseFloat cannot read throws NumberFormatException, which is not
            // caught here.
            float sysVersion = Float.parseFloat(osVersion);
            // Strictly above 12.0: "12.0" gives false, while "12.5" and "13.0" give true.
            if (sysVersion > 12.0f) {
                return true;
            }
        }
        return false;
    }
}
