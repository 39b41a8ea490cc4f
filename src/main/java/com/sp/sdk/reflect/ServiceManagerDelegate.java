/*
 * Singleton that reaches android.os.ServiceManager by reflection so callers can look up system
 * service binders by name. The constructor resolves the class once. Each lookup method resolves
 * its own static Method on first use, caches it in a field and invokes it with the service name.
 * If the class is missing, the method cannot be found or the invocation fails, the problem is
 * logged or printed and the lookup returns null.
 */
package com.sp.sdk.reflect;

import android.os.IBinder;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 对隐藏api的替代方案
 * <p>
 * Do NOT proguard
 */
public class ServiceManagerDelegate {
    private static final String TAG = "ServiceManagerDelegate";
    /**
     * Volatile, so a thread that reads a non-null instance outside the lock also sees its
     * constructed fields.
     */
    private static volatile ServiceManagerDelegate sServiceManagerDelegate;
    private Class<?> mSmClass;

    private ServiceManagerDelegate() {
        try {
            mSmClass = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static ServiceManagerDelegate getInstance() {
        if (sServiceManagerDelegate == null) {
            // The lock is taken only while the instance is unset. The second check keeps two
            // threads that both saw null from building two instances.
            synchronized (ServiceManagerDelegate.class) {
                if (sServiceManagerDelegate == null) {
                    sServiceManagerDelegate = new ServiceManagerDelegate();
                }
            }
        }
        return sServiceManagerDelegate;
    }


    /**
     * Resolved on the first getService call and reused after that.
     */
    private Method mGetService;


    public IBinder getService(String name) {
        try {
            if (mSmClass != null) {
                if (mGetService == null) {
                    mGetService = mSmClass.getMethod("getService", String.class);
                    mGetService.setAccessible(true);
                }
                // Called with a null receiver because ServiceManager.getService is static. The
                // binder and its name are logged at info level.
                IBinder res = (IBinder) mGetService.invoke(null, name);
                SdkLog.i(TAG, "getService : " + name + "=" + res);
                return res;
            } else {
                SdkLog.e(TAG, "getService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolved on the first checkService call and reused after that, separately from mGetService.
     */
    private Method mCheckService;

    /**
     * Works the same way as getService but calls ServiceManager.checkService. It returns null on
     * any handled failure.
     */
    public IBinder checkService(String name) {
        try {
            if (mSmClass != null) {
                if (mCheckService == null) {
                    mCheckService = mSmClass.getMethod("checkService", String.class);
                    mCheckService.setAccessible(true);
                }
                IBinder res = (IBinder) mCheckService.invoke(null, name);
                SdkLog.i(TAG, "mCheckService : " + name + "=" + res);
                return res;
            } else {
                SdkLog.e(TAG, "mCheckService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
