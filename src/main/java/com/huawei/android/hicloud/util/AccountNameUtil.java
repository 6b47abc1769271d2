/*
 * Masks an account string for display by testing the e-mail shape first, then a long digit string,
 * and falls back to the raw value.
 */
package com.huawei.android.hicloud.util;

/**
 * The account name as the header shows it: an e-mail address keeps its first three characters
 * and the domain (abc***@example.com), a phone number its first three and last four digits
 * (138****5678); anything else is shown as it is.
 */
public final class AccountNameUtil {
    private AccountNameUtil() {
    }

    public static String getDisplayName(String account) {
        if (account == null) {
            return "";
        }
        int at = account.indexOf('@');
        if (at > 3) {
            return account.substring(0, 3) + "***" + account.substring(at);
        }
        // This means eight or more digits with an optional leading plus. With "+8613812345678" the
        // plus counts among the three kept characters, giving "+86****5678".
        if (account.matches("\\+?\\d{8,}")) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account;
    }
}
