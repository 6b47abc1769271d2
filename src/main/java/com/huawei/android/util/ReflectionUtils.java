/*
 * Wraps class lookup, public method lookup and invocation so that each failure becomes a null
 * return instead of an exception. Callers can chain the three calls and check only the final
 * result.
 */
package com.huawei.android.util;

import android.util.Log;

import java.lang.reflect.Method;

public final class ReflectionUtils {
    public static Class<?> classForName(String className) {
        Class<?> clazz = null;
        try {
            // Only ClassNotFoundException is caught, so linkage or initializer errors still
            // propagate.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w("ReflectionUtils", "className not found:" + className);
            return clazz;
        }
    }

    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        if (clazz == null || methodName == null) {
            return method;
        }
        try {
            // Finds only public methods, including inherited ones.
            return clazz.getMethod(methodName, parameterTypes);
        } catch (SecurityException e) {
            Log.w("ReflectionUtils", " " + e.getCause());
            return method;
        } catch (NoSuchMethodException e) {
            Log.w("ReflectionUtils", methodName + ", not such method.");
            return method;
        }
    }

    public static Object invokeMethod(Object instance, Method method, Object... args) {
        Object result = null;
        if (method == null) {
            return result;
        }
        try {
            // For a static method, instance may be null. Any failure, including an exception
            // thrown by the target, returns null, which cannot be told apart from a method that
            // returns null or void.
            return method.invoke(instance, args);
        } catch (Exception e) {
            return result;
        }
    }
}
