/*
 * Links the app's account to the system sync framework and to HiSyncAccountManager. The static
 * methods switch automatic contact sync for every device account of the app's type, from the
 * backup switch or a given value, and clear stored account data. An instance wraps one
 * HiSyncAccountManager for a sign-in: it is given its callback first and then started.
 */
package com.huawei.android.hicloud.common.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.app.Activity;
import android.content.Context;
import android.provider.ContactsContract;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;

/**
 * Tells the system sync framework the app's contact sync switch, for each account of the app's
 * account type.
 */
public final class AccountSyncHelper {
    private AccountSyncHelper() {
    }

    public static void sendSyncConfig(Context context) {
        // The contacts sync switch of the backup settings decides on or off.
        boolean on = BackupConfigManager.getInstance(context).getSwitch("synccontactkey");
        // getAccountsByType gives an empty array when the device has no such account, and then
        // nothing is set.
        for (Account account : AccountManager.get(context).getAccountsByType("com.huawei.hwid")) {
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, on);
        }
    }

    // --- sign-in as the ui screens (part 07) start it, through HiSyncAccountManager ---

    private HiSyncAccountManager accountManager;

    public AccountSyncHelper(Context context) {
        this.accountManager = new HiSyncAccountManager(context);
    }

    public void setAuthCallback(AccountInfoStrategy.AuthAccountCallback callback) {
        // The callback goes to the manager's authenticate; AccountCleaner.authAccount calls this
        // before startAuth.
        this.accountManager.authenticate(callback);
    }

    /**
     * Reports a stored account at once, or starts a sign-in.
     */
    public boolean startAuth(boolean needAuth, boolean hideProgress) {
        return this.accountManager.loginAccount(needAuth, hideProgress, true);
    }

    public boolean authenticate(Activity activity, boolean hideProgress) {
        return this.accountManager.signIn(activity, hideProgress);
    }

    public static void clearAccountSession(Context context) {
        // Clears the manager's local caches, not the stored account; clearAccountInfo does that.
        HiSyncAccountManager.clearLocalCaches(context);
    }

    public static void clearAccountInfo(Context context) {
        AccountInfo2.clearAccountInfo(context);
    }

    /**
     * Turns the system sync of contacts off for the app's accounts.
     */
    public static void disableSync(Context context) {
        setSyncEnabled(context, false);
    }

    public static void setSyncEnabled(Context context, boolean enabled) {
        // Runs the same loop as sendSyncConfig, with the given value instead of the stored switch.
        for (Account account : AccountManager.get(context).getAccountsByType("com.huawei.hwid")) {
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, enabled);
        }
    }

    public static boolean isAccountLogin(Context context) {
        return AccountInfo2.isAccountValid(context);
    }
}
