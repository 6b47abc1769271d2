/*
 * Holds the signed-in account read from the "com.huawei.android.sync_settings_cfg" preferences as
 * a lazily built process-wide object. load reads every stored key and decodes the name, device id
 * and token according to stored entry flags. Values in an older form are rewritten to the current
 * encrypted form and committed back. saveAccount and saveAccountFromResult replace the stored
 * account after clearAccountInfo wipes it and drops the cached object, so the next getInstance
 * reloads from storage. getServiceToken can also write to the preferences, so even plain reads may
 * touch storage.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.account.AccountLoginResult;
import com.huawei.android.util.CryptoUtils;
import com.huawei.android.util.HiSyncLog;

public final class AccountInfo2 {
    /**
     * Null until the first getInstance; load and clearAccountInfo set it back to null so the next
     * getInstance rebuilds it.
     */
    private static AccountInfo2 instance = null;
    /**
     * Read after load's migration commits, so it holds the name as stored (encrypted), while
     * authAccount holds the decoded name.
     */
    private String accountName;
    private String accountPhotoUrl = null;
    private String authAccount = null;
    private String authToken = null;
    private String accountType = null;
    /**
     * These three mirror the stored entry flags as they were when load ran; they are not updated
     * by later writes.
     */
    private boolean tokenEntry = false;
    private boolean tokenCbcEntry = false;
    private boolean accountImeiEntry = false;
    private String deviceId = null;
    private String deviceType = null;
    private int siteId = 0;
    private String userId;

    private AccountInfo2() {
    }

    /**
     * Builds the object once through load under the class lock; later calls return the same object
     * until clearAccountInfo drops it.
     */
    public static AccountInfo2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountInfo2.class) {
                if (instance == null) {
                    instance = load(context);
                }
            }
        }
        return instance;
    }

    /**
     * Calling this directly returns a fresh object but leaves instance null, so the next
     * getInstance loads again.
     */
    public static AccountInfo2 load(Context context) {
        instance = null;
        AccountInfo2 accountInfo2 = new AccountInfo2();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        String storedName = sharedPreferences.getString("AccountInfoaccountName", null);
        String storedDeviceId = sharedPreferences.getString("AccountInfodeviceID", null);
        String storedToken = sharedPreferences.getString("AccountInfoserviceToken", null);
        boolean tokenEntry = sharedPreferences.getBoolean("AccountInfoserviceTokenEntry", false);
        boolean tokenCbcEntry = sharedPreferences.getBoolean("AccountInfoserviceTokenEntryCbc", false);
        boolean nameImeiEntry = sharedPreferences.getBoolean("AccountInfoAccountnameImeiEntry", false);
        accountInfo2.tokenEntry = tokenEntry;
        accountInfo2.tokenCbcEntry = tokenCbcEntry;
        accountInfo2.accountImeiEntry = nameImeiEntry;
        // With the flag set, name and device id are decrypted; otherwise they are taken as plain
        // text and written back encrypted with the flag set, so the next load takes the decrypting
        // branch. Each write is its own commit.
        if (nameImeiEntry) {
            accountInfo2.authAccount = CryptoUtils.decryptBase64(storedName);
            accountInfo2.deviceId = CryptoUtils.decryptBase64(storedDeviceId);
        } else {
            accountInfo2.authAccount = storedName;
            sharedPreferences.edit().putString("AccountInfoaccountName", CryptoUtils.encrypt(storedName)).commit();
            sharedPreferences.edit().putBoolean("AccountInfoAccountnameImeiEntry", true).commit();
            accountInfo2.deviceId = storedDeviceId;
            sharedPreferences.edit().putString("AccountInfodeviceID", CryptoUtils.encrypt(storedDeviceId)).commit();
        }
        // Token cases: non-empty with the Cbc flag set is decrypted with decryptBase64. Non-empty
        // with only the older flag is decoded with decrypt, re-encrypted, flagged Cbc, and the
        // older flag removed. Empty, or with neither flag, is kept as stored.
        if (TextUtils.isEmpty(storedToken) || !tokenCbcEntry) {
            boolean keepRawToken = TextUtils.isEmpty(storedToken) || !tokenEntry;
            if (!keepRawToken) {
                accountInfo2.authToken = CryptoUtils.decrypt(storedToken);
                sharedPreferences.edit().putString("AccountInfoserviceToken", CryptoUtils.encrypt(accountInfo2.authToken)).commit();
                sharedPreferences.edit().putBoolean("AccountInfoserviceTokenEntryCbc", true).commit();
                sharedPreferences.edit().remove("AccountInfoserviceTokenEntry").commit();
            } else {
                // For example, a stored token "abc" with no flags gives authToken "abc";
                // getServiceToken later stores it encrypted.
                accountInfo2.authToken = storedToken;
            }
        } else {
            accountInfo2.authToken = CryptoUtils.decryptBase64(storedToken);
        }
        accountInfo2.accountType = sharedPreferences.getString("AccountInfoaccountType", null);
        accountInfo2.siteId = sharedPreferences.getInt("AccountInfositeID", 0);
        accountInfo2.deviceType = sharedPreferences.getString("AccountInfodeviceType", null);
        accountInfo2.userId = sharedPreferences.getString("AccountInfouserID", null);
        accountInfo2.accountPhotoUrl = sharedPreferences.getString("AccountInfoaccountPhotoUrl", null);
        accountInfo2.accountName = sharedPreferences.getString("AccountInfoaccountName", null);
        return accountInfo2;
    }

    /**
     * True only when both the decoded name and the token are non-empty; the token check goes
     * through getServiceToken and may write to storage.
     */
    public static boolean isAccountValid(Context context) {
        return (TextUtils.isEmpty(getInstance(context).authAccount) || TextUtils.isEmpty(getInstance(context).getServiceToken(context))) ? false : true;
    }

    /**
     * When neither flag was set at load, the token is taken to be plain and is written back
     * encrypted with the Cbc flag. The in-memory flags stay false, so each such call repeats the
     * write until the object is reloaded.
     */
    public final String getServiceToken(Context context) {
        if (!(this.tokenEntry || this.tokenCbcEntry)) {
            String token = this.authToken;
            SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit();
            editor.putString("AccountInfoserviceToken", CryptoUtils.encrypt(token));
            editor.putBoolean("AccountInfoserviceTokenEntryCbc", true);
            editor.commit();
            this.authToken = token;
        }
        return this.authToken;
    }

    public final String getAuthAccount() {
        return this.authAccount;
    }

    /**
     * The name shown for the account: the plain account name (the stored name field holds the
     * encrypted text).
     */
    public final String getAccountDisplayName() {
        return this.authAccount;
    }

    public final String getAccountType() {
        return this.accountType;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final int getSiteId() {
        return this.siteId;
    }

    /**
     * Writes the preference first, then the field; called from HiSyncAccountManager when an
     * account becomes ready or is refreshed.
     */
    final void setSiteId(int i, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit();
        editor.putInt("AccountInfositeID", i);
        editor.commit();
        this.siteId = i;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final String getUserId() {
        return this.userId;
    }

    /**
     * Carries no token, account type, account name or photo URL.
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("authAccount", this.authAccount);
        bundle.putInt("siteId", this.siteId);
        bundle.putString("userId", this.userId);
        bundle.putString("deviceId", this.deviceId);
        bundle.putString("deviceType", this.deviceType);
        return bundle;
    }

    /**
     * clearAccountInfo runs first and drops the cached object, so the next getInstance reads these
     * values. Name, token and device id are stored encrypted with both entry flags set, so load
     * takes its decrypting branches. The photo URL is removed by the clear and not written here.
     */
    public static void saveAccount(Bundle bundle, Context context) {
        clearAccountInfo(context);
        SharedPreferences.Editor edit = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit();
        edit.putBoolean("AccountInfoAccountnameImeiEntry", true);
        edit.putString("AccountInfoaccountName", CryptoUtils.encrypt(bundle.getString("accountName")));
        edit.putString("AccountInfoserviceToken", CryptoUtils.encrypt(bundle.getString("serviceToken")));
        edit.putBoolean("AccountInfoserviceTokenEntryCbc", true);
        edit.putString("AccountInfoaccountType", bundle.getString("accountType"));
        edit.putInt("AccountInfositeID", bundle.getInt("siteId"));
        edit.putString("AccountInfodeviceID", CryptoUtils.encrypt(bundle.getString("deviceId")));
        edit.putString("AccountInfodeviceType", bundle.getString("deviceType"));
        edit.putString("AccountInfouserID", bundle.getString("userId"));
        HiSyncLog.debug("AccountInfo", "accountTypeHw" + bundle.getString("accountType"));
        edit.commit();
    }

    /**
     * A null result bundle is logged and ignored; an empty token or account name returns without a
     * log and leaves the stored account as it was.
     */
    public static void saveAccountFromResult(Context context, AccountLoginResult accountLoginResult) {
        Bundle resultBundle = accountLoginResult.getResultBundle();
        Bundle bundle = new Bundle();
        if (resultBundle == null) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("AccountInfo", "bundle is null");
            }
            return;
        }
        String accountName = resultBundle.getString("accountName");
        String serviceToken = accountLoginResult.getAccessToken();
        if (!(TextUtils.isEmpty(serviceToken) || TextUtils.isEmpty(accountName))) {
            // This puts the token into the login result's own bundle, so the caller's bundle
            // changes too.
            resultBundle.putString("authtoken", serviceToken);
            HiSyncAccountManager.withAuthAccount(resultBundle);
            clearAccountInfo(context);
            SharedPreferences.Editor edit = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit();
            edit.putString("AccountInfoaccountName", CryptoUtils.encrypt(resultBundle.getString("accountName")));
            edit.putString("AccountInfoserviceToken", CryptoUtils.encrypt(serviceToken));
            edit.putBoolean("AccountInfoserviceTokenEntryCbc", true);
            edit.putBoolean("AccountInfoAccountnameImeiEntry", true);
            edit.putString("AccountInfoaccountType", resultBundle.getString("accountType"));
            edit.putInt("AccountInfositeID", resultBundle.getInt("siteId"));
            edit.putString("AccountInfodeviceID", CryptoUtils.encrypt(resultBundle.getString("deviceId")));
            edit.putString("AccountInfodeviceType", resultBundle.getString("deviceType"));
            edit.putString("AccountInfouserID", resultBundle.getString("userId"));
            HiSyncLog.debug("AccountInfo", "accountTypeHw" + resultBundle.getString("accountType"));
            edit.commit();
        }
    }

    /**
     * The URL is stored and the change flag set only when it is non-empty and differs from the
     * saved one; the commit runs even when nothing was put. The cached object keeps its old URL
     * until it is reloaded.
     */
    public static void setAccountPhotoUrl(String url, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        String savedUrl = sharedPreferences.getString("AccountInfoaccountPhotoUrl", null);
        if (!(url == null || url.length() <= 0 || url.equals(savedUrl))) {
            edit.putString("AccountInfoaccountPhotoUrl", url);
            edit.putBoolean("AccountInfoaccountPhotoUrlChange", true);
        }
        edit.commit();
    }

    /**
     * The name entry flag, the older token flag and the photo change flag are not removed.
     */
    public static void clearAccountInfo(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit();
        editor.remove("AccountInfoaccountName");
        editor.remove("AccountInfoserviceToken");
        editor.remove("AccountInfoserviceTokenEntryCbc");
        editor.remove("AccountInfoaccountType");
        editor.remove("AccountInfositeID");
        editor.remove("AccountInfodeviceID");
        editor.remove("AccountInfodeviceType");
        editor.remove("AccountInfouserID");
        editor.remove("AccountInfoaccountPhotoUrl");
        editor.commit();
        // The fields of the old object are cleared as well, so code still holding that reference
        // sees an empty account.
        if (instance != null) {
            instance.authToken = null;
            instance.authAccount = null;
            instance.accountType = null;
            instance.siteId = 0;
            instance.userId = null;
            instance.deviceId = null;
            instance.deviceType = null;
        }
        instance = null;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append("AccountInfo [authtoken=").append(this.authToken).append(", authAccount=").append(this.authAccount).append(", accountType=").append(this.accountType).append(", siteId=").append(this.siteId).append(", userId=").append(this.userId).append(", deviceId=").append(this.deviceId).append(", deviceType=").append(this.deviceType).append("]");
        return stringBuilder.toString();
    }
}
