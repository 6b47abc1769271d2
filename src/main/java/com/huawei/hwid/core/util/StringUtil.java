/*
 * isValidPassword and PasswordUtil both reuse isValid, so every password check shares one
 * character rule.
 */
package com.huawei.hwid.core.util;

import android.text.TextUtils;

/**
 * String checks of the account screens.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        // Whitespace-only text counts as empty here, unlike the TextUtils.isEmpty checks below.
        return value == null || value.trim().length() == 0;
    }

    /** Every value is non-empty and made only of printable ASCII characters other than space. */
    public static boolean isValid(String[] values) {
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                // c <= ' ' rejects space and control characters; c > '~' rejects DEL and all
                // non-ASCII characters. "abc!1" passes, while "ab c" and "café" fail.
                if (c <= ' ' || c > '~') {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isValidPassword(String[] values) {
        return isValid(values);
    }

    /** The password equals the account name, ignoring case. */
    public static boolean isPasswordSameAsAccount(String accountName, String password) {
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password)) {
            return false;
        }
        return password.equalsIgnoreCase(accountName);
    }
}
