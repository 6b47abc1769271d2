/*
 * Stand-in for the HwID sign-in SDK's CloudAccountManager (com.huawei.cloudservice), not the real
 * SDK. It holds the one signed-in account: none until a test or the start calls signIn.
 * checkHwIDPassword runs the password check of the tree's own hwid api (CloudAccountHelper).
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.cloudservice.opensdk.OutReturn;
import com.huawei.cloudservice.opensdk.ResReqHandler;
import com.huawei.hwid.api.common.CloudAccountHelper;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class CloudAccountManager {
    private static CloudAccount signedIn;
    private static boolean initialized;

    private CloudAccountManager() {
    }

    /** Signs the account in (the stand-in's only way in); null signs out. */
    public static synchronized void signIn(CloudAccount account) {
        signedIn = account;
    }

    public static synchronized void signOut() {
        signedIn = null;
    }

    public static synchronized CloudAccount getSignedIn() {
        return signedIn;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Readies the SDK for the caller and reports back at once. */
    public static void initial(Context context, Bundle bundle, CloudRequestHandler handler) {
        synchronized (CloudAccountManager.class) {
            initialized = true;
        }
        if (handler != null) {
            handler.onFinish(bundle == null ? new Bundle() : new Bundle(bundle));
        }
    }

    /** Drops what initial set up for the caller; the signed-in account stays. */
    public static void release(Context context, Bundle bundle) {
        synchronized (CloudAccountManager.class) {
            initialized = false;
        }
    }

    public static CloudAccount getCloudAccountByUserID(Context context, String userId) {
        CloudAccount account = getSignedIn();
        if (account == null || TextUtils.isEmpty(userId) || !userId.equals(account.getUserId())) {
            return null;
        }
        return account;
    }

    /** True when the signed-in account with this user id is of a third-party type. */
    public static boolean isThirdAccount(String userId) {
        CloudAccount account = getCloudAccountByUserID(null, userId);
        return account != null && CloudAccount.isThirdAccount(account.getAccountType());
    }

    /**
     * Checks the password of the signed-in account named accountName (by name or user id); fails
     * with ERROR_NO_ACCOUNT when that account is not signed in.
     */
    public static void checkHwIDPassword(Context context, String accountName, boolean useCache,
            CloudRequestHandler handler, Bundle bundle) {
        CloudAccount account = getSignedIn();
        if (account == null || accountName == null
                || !(accountName.equals(account.getAccountName()) || accountName.equals(account.getUserId()))) {
            handler.onError(new ErrorStatus(CloudAccount.ERROR_NO_ACCOUNT, "account not signed in"));
            return;
        }
        CloudAccountHelper.checkPassword(context, account, handler, bundle == null ? new Bundle() : bundle,
                accountName);
    }

    /** Gives the signed-in account's service token as the access token (ret_code 0), else ret_code 1. */
    public static void exchangeAccessToken(Context context, ResReqHandler handler) {
        CloudAccount account = getSignedIn();
        Bundle result = new Bundle();
        if (account == null || TextUtils.isEmpty(account.getAuthToken())) {
            result.putInt(OutReturn.RET_CODE, 1);
        } else {
            result.putInt(OutReturn.RET_CODE, 0);
            result.putString(OutReturn.ACCESS_TOKEN, account.getAuthToken());
        }
        handler.onComplete(result);
    }
}
