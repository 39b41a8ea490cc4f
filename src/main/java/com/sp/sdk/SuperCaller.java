/*
 * Reflection helper that obtains singletons by calling a static getInstance method and invokes
 * methods by name on an object. Checked reflection failures are logged and turned into a null
 * result instead of being thrown.
 */
package com.sp.sdk;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用类
 */
public class SuperCaller {
    private SuperCaller() {}

    private static class Instance {
        private final static SuperCaller INSTANCE = new SuperCaller();
    }

    public static SuperCaller getInstance() {
        return Instance.INSTANCE;
    }

    public Object getInstanceObject(Class<?> clazz) {
        try {
            // getDeclaredMethod finds only methods declared on this exact class, not inherited
            // ones; setAccessible lets a private getInstance be called.
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            return method.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object getInstanceObject(String className) {
        Class<?> clazz;
        try {
            // The class is resolved through the super context's class loader, so it must be
            // visible to that loader.
            clazz = SuperSdk.getInstance().getSuperContext().getClassLoader().loadClass(className);
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            return method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object invokeInstanceMethod(Object invokeObj, String methodName, Class<?>[] argsClass, Object... args) {
        try {
            // The lookup uses the runtime class of invokeObj and the exact parameter types given;
            // a null argsClass matches a no-argument method.
            Method method = invokeObj.getClass().getDeclaredMethod(methodName, argsClass);
            SdkLog.d("find method:" + methodName);
            method.setAccessible(true);
            return method.invoke(invokeObj, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            SdkLog.e("invokeInstanceMethod failed", e);
        }
        return null;
    }
}
