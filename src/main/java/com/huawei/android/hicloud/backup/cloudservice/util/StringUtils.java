/*
 * Compares two strings for equality; two nulls count as equal, and exactly one null counts as
 * unequal.
 */
package com.huawei.android.hicloud.backup.cloudservice.util;

public final class StringUtils {
    public static boolean isStringEqual(String string1, String string2) {
        if (string1 == null && string2 == null) {
            return true;
        }
        if (string1 == null) {
            return false;
        }
        return string1.equals(string2);
    }
}
