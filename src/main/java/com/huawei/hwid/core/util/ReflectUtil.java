/*
 * Wraps Class.forName, which also initializes the class when it is found. Only
 * ClassNotFoundException is turned into null.
 */
package com.huawei.hwid.core.util;

/**
 * Finds an optional class by name; null when it is not there.
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
