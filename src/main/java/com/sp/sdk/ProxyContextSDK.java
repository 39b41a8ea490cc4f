/*
 * Calls into code from the com.vivo.sps package through reflection. The class loaded from that
 * package is resolved once and cached, and its static initCrash and proxyContext methods are then
 * looked up and invoked with the caller's objects. Each public method catches any Throwable, so a
 * missing package, class or method, or a failing call, has no effect here, and proxyContext then
 * returns false.
 */
package com.sp.sdk;

import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class ProxyContextSDK {
    /**
     * volatile, so that the double-checked lock below publishes the loaded class to other threads
     * once it is fully set.
     */
    private static volatile Class<?> sProxyContextImpl = null;
    private static final String SPS_PROCESS_NAME = "com.vivo.sps";

    public static Class<?> getProxyContextImpl(Context context) throws PackageManager.NameNotFoundException,
                                                            ClassNotFoundException {
        // Checked first without the lock so later calls skip locking, and again inside the lock so
        // two racing threads do not both load the class.
        if (sProxyContextImpl == null) {
            synchronized (ProxyContextSDK.class) {
                if (sProxyContextImpl == null) {
                    // Loads code from another installed package, only when it is a system package.
                    // Throws NameNotFoundException if that package is missing, ClassNotFoundException
                    // if it is not a system package, leaving the field null so later calls retry.
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(SPS_PROCESS_NAME, 0);
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        throw new ClassNotFoundException(SPS_PROCESS_NAME + " is not a system package");
                    }
                    Context sps = context.createPackageContext(SPS_PROCESS_NAME, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    sProxyContextImpl = sps.getClassLoader().loadClass("com.vivo.sp.context.ProxyContextImpl");
                }
            }
        }
        return sProxyContextImpl;
    }

    public static void initCrash(Context context) {
        try {
            Class<?> classDef = getProxyContextImpl(context);
            Method initCrashMethod = classDef.getDeclaredMethod("initCrash", Context.class);
            // setAccessible lets the call go through even if the method is not public. The target
            // is null because the method is looked up and called as static.
            initCrashMethod.setAccessible(true);
            initCrashMethod.invoke(null, context);
        } catch (Throwable ignore) {
        }
    }

    public static boolean proxyContext(Context context, ContextWrapper mContextHolder) {
        boolean result = false;
        try {
            Class<?> classDef = getProxyContextImpl(context);
            Method proxyContextMethod = classDef.getDeclaredMethod("proxyContext", Object.class);
            proxyContextMethod.setAccessible(true);
            // The cast unboxes the result. A null or non-Boolean return throws, and the catch
            // turns that into false.
            result = (boolean) proxyContextMethod.invoke(null, mContextHolder);
        } catch (Throwable ignore) {
        }
        return result;
    }


    /**
     * Does the same lookup as the ContextWrapper overload; both reach the one proxyContext method
     * that takes an Object.
     */
    public static boolean proxyContext(Context context, ContentProvider mContextHolder) {
        boolean result = false;
        try {
            Class<?> classDef = getProxyContextImpl(context);
            Method proxyContextMethod = classDef.getDeclaredMethod("proxyContext", Object.class);
            proxyContextMethod.setAccessible(true);
            result = (boolean) proxyContextMethod.invoke(null, mContextHolder);
        } catch (Throwable ignore) {
        }
        return result;
    }
}
