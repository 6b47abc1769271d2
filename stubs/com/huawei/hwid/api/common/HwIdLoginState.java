// Stand-in for the HwID sign-in SDK's login state (com.huawei.hwid.api.common), not the real SDK:
// whether a HwID account is signed in on this device, which in the stand-in is the account held
// by CloudAccountManager.
package com.huawei.hwid.api.common;

import android.content.Context;

import com.huawei.cloudservice.CloudAccountManager;

public final class HwIdLoginState {
    private HwIdLoginState() {
    }

    public static boolean isLoggedIn(Context context) {
        return CloudAccountManager.getSignedIn() != null;
    }

    /** A HwID account type (not a third-party one) is valid for signing in here. */
    public static boolean isLoginValid(String accountType) {
        return !android.text.TextUtils.isEmpty(accountType) && !com.huawei.cloudservice.CloudAccount.isThirdAccount(accountType);
    }

    /** Drops what the SDK holds for a logout (its logout receiver when the bundle asks). */
    public static void handleLogout(Context context, android.os.Bundle bundle) {
        CloudAccountManager.release(context, bundle);
    }

    /** Ends a logout flow; the stand-in keeps nothing for it. */
    public static void finishLogout(Context context) {
    }

    /**
     * The login result of the signed-in account with this user id: the account, the account
     * server's address and the account info; null when that account is not signed in.
     */
    public static com.huawei.account.AccountLoginResult fetchLoginResult(Context context, String userId) {
        com.huawei.cloudservice.CloudAccount account = CloudAccountManager.getCloudAccountByUserID(context, userId);
        if (account == null) {
            return null;
        }
        android.os.Bundle info = new android.os.Bundle(account.getAccountInfo());
        com.huawei.hwid.core.datatype.HwAccount hwAccount = new com.huawei.hwid.core.datatype.HwAccount();
        hwAccount.setUserId(account.getUserId());
        hwAccount.setAccountName(account.getAccountName());
        hwAccount.setAccountType(account.getAccountType());
        hwAccount.setServiceToken(account.getAuthToken());
        hwAccount.setSiteId(account.getSiteId());
        hwAccount.setDeviceId(info.getString("deviceId"));
        hwAccount.setDeviceType(info.getString("deviceType"));
        return new com.huawei.account.AccountLoginResult(new a_2(hwAccount,
                com.huawei.hwid.core.model.request.BaseRequest.getServerUrl(), info));
    }
}
