/*
 * Maps an account name to the server's account-type code through InputValidator. It also removes
 * accounts of this type from the system account store.
 */
package com.huawei.hwid.core.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Account types the server uses: "1" email, "2" phone, "0" any other account name.
 */
public final class AccountTypeHelper {
    private AccountTypeHelper() {
    }

    public static String getAccountType(String account) {
        if (InputValidator.isValidEmail(account)) {
            return "1";
        }
        if (!TextUtils.isEmpty(account) && InputValidator.isValidUsername(account)) {
            return "2";
        }
        return "0";
    }

    public static int getAccountType(Context context, String account) {
        // parseInt cannot fail here, because the string overload returns only "0", "1" or "2".
        return Integer.parseInt(getAccountType(account));
    }

    /** Drops the HwID accounts kept in the system account store. */
    public static void clearAccountInfo(Context context) {
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType("com.huawei.hwid")) {
            manager.removeAccountExplicitly(account);
        }
    }
}
