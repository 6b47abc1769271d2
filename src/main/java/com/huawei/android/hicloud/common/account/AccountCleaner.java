package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.text.TextUtils;
import android.os.Handler;
import android.accounts.AccountManager;
import android.accounts.Account;

/**
 * Clears the app's account data when the account goes away; init keeps the application context.
 */
public final class AccountCleaner {
    private static final AccountCleaner INSTANCE = new AccountCleaner();
    private Context context;

    public static AccountCleaner getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    // --- members the ui screens (part 07) call ---

    private Handler accountHandler;

    public boolean isLoggedIn(Context ctx) {
        return AccountInfo2.isAccountValid(ctx);
    }

    /**
     * The stored account agrees with the device: either the device holds no HwID account or one
     * of them has the stored name.
     */
    public static boolean isAccountConsistent(Context ctx) {
        Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.huawei.hwid");
        if (accounts.length == 0) {
            return true;
        }
        String name = AccountInfo2.getInstance(ctx).getAuthAccount();
        for (Account account : accounts) {
            if (TextUtils.equals(account.name, name)) {
                return true;
            }
        }
        return false;
    }

    public String getLoginUserName(Context ctx) {
        return AccountInfo2.getInstance(ctx).getAuthAccount();
    }

    /**
     * The handler of the screen that follows the account (the main screen).
     */
    public void registerAccountHandler(Context ctx, Handler handler) {
        this.accountHandler = handler;
    }

    public void unregisterListeners() {
        this.accountHandler = null;
    }

    public void cleanAll() {
        if (this.context != null) {
            AccountInfo2.clearAccountInfo(this.context);
        }
    }

    // --- member the SIM receiver (part 08) calls ---

    /**
     * A sign-in is already running (it re-authenticates the account), so an unlock need not start
     * another.
     */
    public boolean isProcessing() {
        return AccountLoginManager.getInstance().isLoggingIn();
    }

    /**
     * Signs the account in again (e.g. after the device account was removed); the callback, which
     * may be null, hears the result.
     */
    public void authAccount(Context ctx, AccountInfoStrategy.AuthAccountCallback callback) {
        AccountSyncHelper helper = new AccountSyncHelper(ctx);
        helper.setAuthCallback(callback);
        helper.startAuth(true, false);
    }

    /**
     * Drops the stored account (e.g. after phone finder lost its authorisation) and tells the
     * callback, when there is one, that the logout is complete.
     */
    public void clearAccount(Context ctx, AccountInfoStrategy.AuthAccountCallback callback) {
        AccountInfo2.clearAccountInfo(ctx);
        if (callback != null) {
            callback.onAuthAccountFinish();
        }
    }
}
