/*
 * Reads the signed-in account for the screens. Most getters pass through to AccountInfo2, while
 * the country code, password, last space check and lock flag come straight from the sync settings
 * file. One instance is cached per application context. onAccountLocked sets the lock flag, and
 * onAccountUnlocked removes it and re-arms the automatic backup timers.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in account as the screens read it: the same stored account as AccountInfo2 (the
 * "AccountInfo..." entries of the sync settings), plus the country code, account type, password
 * and the last cloud space check that the sign-in and the space query store beside it.
 */
public final class AccountUtil {
    private static final String PREFS = "com.huawei.android.sync_settings_cfg";
    private static AccountUtil instance;
    /**
     * Always an application context, so the cached instance keeps no screen alive.
     */
    private final Context context;

    private AccountUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountUtil getInstance(Context context) {
        // A different application context, compared by identity, replaces the cached instance;
        // calls from any screen of the same process reuse it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccountUtil(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return this.context.getSharedPreferences(PREFS, 0);
    }

    /**
     * The stored account name, or null without a signed-in account.
     */
    public String getAccount() {
        return AccountInfo2.getInstance(this.context).getAuthAccount();
    }

    /**
     * Gives the same value as getAccount.
     */
    public String getAccountName() {
        return AccountInfo2.getInstance(this.context).getAuthAccount();
    }

    public String getUserId() {
        return AccountInfo2.getInstance(this.context).getUserId();
    }

    public String getAccountId() {
        // Gives the same value as getUserId.
        return AccountInfo2.getInstance(this.context).getUserId();
    }

    public int getSiteId() {
        return AccountInfo2.getInstance(this.context).getSiteId();
    }

    public String getDeviceId() {
        return AccountInfo2.getInstance(this.context).getDeviceId();
    }

    public String getServiceToken() {
        return AccountInfo2.getInstance(this.context).getServiceToken(this.context);
    }

    /**
     * Uses the given context instead of the cached one.
     */
    public String getServiceToken(Context context) {
        return AccountInfo2.getInstance(context).getServiceToken(context);
    }

    public String getCountryCode() {
        // Null when the sign-in stored no country code.
        return prefs().getString("AccountInfocountryCode", null);
    }

    public String getAccountPassword() {
        return prefs().getString("AccountInfoaccountPassword", null);
    }

    /**
     * 1 is a HwID account with cloud space; an absent or unreadable type gives 0.
     */
    public int getAccountType() {
        String type = AccountInfo2.getInstance(this.context).getAccountType();
        // Example: "1" gives 1, while "" or null gives 0 here, and "x" gives 0 through the catch
        // below.
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * When the cloud space was last checked, 0 if never.
     */
    public static long getLastCheckTime(Context context) {
        // A missing key gives the default of 0.
        return context.getSharedPreferences(PREFS, 0).getLong("AccountInfolastSpaceCheckTime", 0);
    }

    public static boolean isAccountMissing(Context context) {
        return !AccountInfo2.isAccountValid(context);
    }

    public static void resetAccountInfo(Context context) {
        AccountInfo2.clearAccountInfo(context);
    }

    public String getAccessToken(Context context) {
        return AccountInfo2.getInstance(context).getServiceToken(context);
    }

    public static void clearLocalAccount(Context context) {
        AccountInfo2.clearAccountInfo(context);
    }

    // --- members the SIM receiver (part 08) calls ---

    /**
     * The HwID account was locked (SIM changed); the flag stays until it is unlocked.
     */
    public static void onAccountLocked(Context context) {
        // commit writes at once, so the flag is on disk before the call returns.
        context.getSharedPreferences(PREFS, 0).edit().putBoolean("hwid_account_locked", true).commit();
    }

    /**
     * The account was unlocked: the automatic backups stopped at the lock (SimLockTask) are armed
     * again.
     */
    public static void onAccountUnlocked(Context context) {
        // The flag is removed first, then every switched-on auto backup timer is set again.
        context.getSharedPreferences(PREFS, 0).edit().remove("hwid_account_locked").commit();
        com.huawei.android.hicloud.backup.utils.BackupUtils.setAllAutoBackupTimer(context);
    }

    /** Whether the account has no service token to send (not signed in, or signed out). */
    public static boolean isServiceTokenInvalid(Context context) {
        return android.text.TextUtils.isEmpty(AccountInfo2.getInstance(context).getServiceToken(context));
    }

    /** Whether requests can be made for the account: a user and a service token are known. */
    public static boolean isSessionValid(Context context) {
        // Example: a stored user id with an empty token gives false; both present give true.
        return !android.text.TextUtils.isEmpty(AccountInfo2.getInstance(context).getUserId())
                && !isServiceTokenInvalid(context);
    }

    /**
     * 1 while an account is signed in, 0 otherwise.
     */
    public int getLoginState() {
        return AccountInfo2.isAccountValid(this.context) ? 1 : 0;
    }
}
