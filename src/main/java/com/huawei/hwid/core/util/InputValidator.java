/*
 * Both checks trim the value and then match a whole-string pattern. Null or empty input is always
 * invalid.
 */
package com.huawei.hwid.core.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks what the user types as an account name or email address.
 */
public final class InputValidator {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * An optional leading "+" followed by 5 to 20 digits, with no spaces or dashes. "+123456"
     * passes; "123-4567" fails.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,20}$");

    private InputValidator() {
    }

    public static boolean isValidEmail(String value) {
        return !TextUtils.isEmpty(value) && EMAIL.matcher(value.trim()).matches();
    }

    /** An account name is an email address or a phone number. */
    public static boolean isValidUsername(String value) {
        return isValidEmail(value) || (!TextUtils.isEmpty(value) && PHONE.matcher(value.trim()).matches());
    }
}
