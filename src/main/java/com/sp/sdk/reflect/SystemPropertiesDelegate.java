/*
 * Singleton that reads and writes system properties by calling android.os.SystemProperties through
 * reflection. The constructor resolves the class once. Each overload resolves its own Method on
 * first use and caches it in a separate field. On failure each method falls back: get(key) returns
 * an empty string, get(key, pDef) returns pDef and set returns without effect. getInt parses the
 * result of get(key) and returns its default whenever that fails.
 */
package com.sp.sdk.reflect;

import android.text.TextUtils;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SystemPropertiesDelegate 为SystemProperties提供的反射辅助类
 * <p>
 * Do NOT proguard
 */
public class SystemPropertiesDelegate {
    private static final String TAG = "SystemPropertiesDelegate";

    /**
     * Volatile for the double-checked locking in getInstance, so an instance read outside the lock
     * is fully constructed.
     */
    private static volatile SystemPropertiesDelegate sSystemPropertiesDelegate;

    private Class<?> mSpClass;

    private SystemPropertiesDelegate() {


        try {
            mSpClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static SystemPropertiesDelegate getInstance() {
        if(sSystemPropertiesDelegate == null){
            synchronized (SystemPropertiesDelegate.class){
                if(sSystemPropertiesDelegate == null){
                    sSystemPropertiesDelegate = new SystemPropertiesDelegate();
                }
            }
        }
        return sSystemPropertiesDelegate;
    }

    /**
     * Cached Method for the one-argument get, resolved on its first call.
     */
    private Method mGet1;
    public String get(String key) {
        try {
            if(mSpClass!=null) {
                if(mGet1==null) {
                    mGet1 = mSpClass.getMethod("get", String.class);
                    mGet1.setAccessible(true);
                }
                String res = (String)mGet1.invoke(null, key);
                // Each read is logged at debug level with its key and value.
                SdkLog.d(TAG, "get : " + key + "=" + res);
                return res;
            } else {
                SdkLog.e(TAG, "get but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // An empty string when the class is missing or the reflective call fails. getInt treats
        // this the same as an unset property.
        return "";
    }

    /**
     * Cached Method for the two-argument get, kept apart from mGet1 because its signature differs.
     */
    private Method mGet2;
    public String get(String key, String pDef) {
        try {
            if(mSpClass!=null) {
                if(mGet2==null) {
                    mGet2 = mSpClass.getMethod("get", String.class, String.class);
                    mGet2.setAccessible(true);
                }
                // The default is passed through, so SystemProperties itself returns pDef for an
                // unset key.
                String res = (String)mGet2.invoke(null, key, pDef);
                return res;
            } else {
                SdkLog.e(TAG, "get but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // pDef is also returned when the class is missing or the call fails.
        return pDef;
    }

    public int getInt(String key) {
        // Uses 0 as the fallback value.
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultVal) {
        // Reads through the one-argument get, so a failed lookup gives an empty string and the
        // default is used.
        String val = get(key);
        int ret = defaultVal;
        if (!TextUtils.isEmpty(val)) {
            try {
                // A value Integer.parseInt rejects keeps the default. For example, "42" gives 42,
                // while "abc" or "0x10" give defaultVal.
                ret = Integer.parseInt(val);
            } catch (Exception e) {
                // ignore
            }

        }
        return ret;
    }


    /**
     * Cached Method for set, resolved on its first call.
     */
    private Method mSet;
    public void set(String key, String val) {
        try {
            if(mSpClass!=null) {
                if(mSet==null) {
                    mSet = mSpClass.getMethod("set", String.class, String.class);
                    mSet.setAccessible(true);
                }
                // An exception thrown by SystemProperties.set arrives wrapped in
                // InvocationTargetException and is only printed, so callers get no sign that the
                // write failed.
                mSet.invoke(null, key, val);
            } else {
                SdkLog.e(TAG, "set but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
