/*
 * Stand-in for the HwID sign-in SDK's CloudAccount (com.huawei.cloudservice), not the real SDK.
 * An account is the bundle of account info the sign-in service would hand out (keys "userId",
 * "accountName", "serviceToken", "accountType", "siteId" (int), "deviceId", "deviceType",
 * "loginUserName", "accountStatus") plus the user info bundle it answers getUserInfo with (keys
 * "userInfo", "userAccountInfo", ...). A test or the start signs one in with
 * CloudAccountManager.signIn; until then there is no account.
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public class CloudAccount {
    /** Error code of the stand-in when no account is signed in (the user could not sign in). */
    public static final int ERROR_NO_ACCOUNT = 3002;

    private final Bundle accountInfo;
    private Bundle userInfo = new Bundle();

    public CloudAccount(Bundle accountInfo) {
        this.accountInfo = accountInfo == null ? new Bundle() : accountInfo;
    }

    public Bundle getAccountInfo() {
        return accountInfo;
    }

    public String getUserId() {
        return accountInfo.getString("userId");
    }

    public String getAccountName() {
        return accountInfo.getString("accountName");
    }

    public String getAuthToken() {
        return accountInfo.getString("serviceToken");
    }

    public String getAccountType() {
        return accountInfo.getString("accountType");
    }

    public int getSiteId() {
        return accountInfo.getInt("siteId");
    }

    /** What getUserInfo answers with; set by the test or the start that signs the account in. */
    public void setUserInfo(Bundle userInfo) {
        this.userInfo = userInfo == null ? new Bundle() : userInfo;
    }

    /** Answers with a copy of the account's user info, or an error once it is signed out. */
    public void getUserInfo(Context context, String queryFlag, CloudRequestHandler handler) {
        if (CloudAccountManager.getCloudAccountByUserID(context, getUserId()) != this) {
            handler.onError(new ErrorStatus(ERROR_NO_ACCOUNT, "account not signed in"));
            return;
        }
        Bundle result = new Bundle(userInfo);
        result.putString("queryFlag", queryFlag);
        handler.onFinish(result);
    }

    /** "blocked" when the signed-in account says so; null with no account. */
    public static String getAccountStatus(Context context) {
        CloudAccount account = CloudAccountManager.getSignedIn();
        return account == null ? null : account.accountInfo.getString("accountStatus");
    }

    /**
     * Hands the signed-in account to the handler (onLogin then onFinish). With no account there is
     * no sign-in screen to show, so it ends as a cancelled sign-in.
     */
    public static void getAccountsByType(Context context, String packageName, Bundle extra, LoginHandler handler) {
        CloudAccount account = CloudAccountManager.getSignedIn();
        if (account == null) {
            handler.onError(new ErrorStatus(ERROR_NO_ACCOUNT, "no account signed in"));
            return;
        }
        CloudAccount[] accounts = new CloudAccount[] {account};
        handler.onLogin(accounts, 0);
        handler.onFinish(accounts);
    }

    public static CloudAccount getCloudAccountByUserID(Context context, String userId) {
        return CloudAccountManager.getCloudAccountByUserID(context, userId);
    }

    /** An account type other than the HwID types ("0" name, "1" email, "2" phone) is a third-party one. */
    public static boolean isThirdAccount(String accountType) {
        return !TextUtils.isEmpty(accountType) && !"0".equals(accountType) && !"1".equals(accountType)
                && !"2".equals(accountType);
    }

    /**
     * Signs the account with this user id out and reports it (onFinish); error ERROR_NO_ACCOUNT
     * when that account is not signed in.
     */
    public static void logoutHwIDByUserID(Context context, String userId, CloudRequestHandler handler, Bundle bundle) {
        CloudAccount account = CloudAccountManager.getCloudAccountByUserID(context, userId);
        if (account == null) {
            handler.onError(new ErrorStatus(ERROR_NO_ACCOUNT, "account not signed in"));
            return;
        }
        CloudAccountManager.signOut();
        handler.onFinish(bundle == null ? new Bundle() : new Bundle(bundle));
    }

    /**
     * Drops this account's service token; the sign-in service hands out a new one, as it would
     * on the next request.
     */
    public void invalidateAuthToken(Context context) {
        accountInfo.putString("serviceToken", java.util.UUID.randomUUID().toString().replace("-", ""));
    }
}
