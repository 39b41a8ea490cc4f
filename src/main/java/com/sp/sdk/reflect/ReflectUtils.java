package com.sp.sdk.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers for hidden framework classes and methods.
 */
public class ReflectUtils {
    public static Class<?> getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * Calls the static method name of owner with args, each matched by its runtime class, and
     * returns the result as type. Null args means a method without parameters.
     */
    public static <T> T callStaticObjectMethod(Class<?> owner, Class<T> type, String name, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Object[] params = args != null ? args : new Object[0];
        Class<?>[] paramTypes = new Class<?>[params.length];
        for (int i = 0; i < params.length; i++) {
            paramTypes[i] = params[i].getClass();
        }
        Method method = owner.getDeclaredMethod(name, paramTypes);
        method.setAccessible(true);
        return type.cast(method.invoke(null, params));
    }
}
