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
}
