/*
 * Both methods return the input unchanged when it is empty or too short to mask. Otherwise each
 * hidden character becomes one asterisk, so the masked string keeps its original length.
 */
package com.huawei.hwid.core.util;

import android.text.TextUtils;

/**
 * Masks account values for display: the middle of a phone number, the start of an email name.
 */
public final class AccountUtil {
    private AccountUtil() {
    }

    public static String formatPhoneAccount(String phone) {
        // Below 7 characters nothing would be left to hide after keeping 3 in front and 4 at the
        // end. For example, "12345678901" gives "123****8901".
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        int keep = 3;
        StringBuilder sb = new StringBuilder(phone.substring(0, keep));
        for (int i = keep; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }

    public static String formatEmailAccount(String email) {
        // indexOf('@') <= 0 covers both a missing '@' and an empty name before it.
        if (TextUtils.isEmpty(email) || email.indexOf('@') <= 0) {
            return email;
        }
        int at = email.indexOf('@');
        String name = email.substring(0, at);
        int shown = name.length() > 2 ? 2 : 1;
        StringBuilder sb = new StringBuilder(name.substring(0, shown));
        for (int i = shown; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.append(email.substring(at)).toString();
    }
}
