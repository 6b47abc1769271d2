/*
 * Each method forwards unchanged to StringUtil, so changing a rule there also changes it for the
 * reset screens.
 */
package com.huawei.hwid.core.util;

/**
 * Password checks of the reset screens; the same rules as StringUtil.
 */
public final class PasswordUtil {
    private PasswordUtil() {
    }

    public static boolean isValid(String[] values) {
        return StringUtil.isValidPassword(values);
    }

    public static boolean isSameAsAccount(String accountName, String password) {
        return StringUtil.isPasswordSameAsAccount(accountName, password);
    }
}
