package com.huawei.hwid.api.common;

import android.content.Context;
import android.os.Bundle;

import com.huawei.account.ResultCallback;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * Stand-in for the Huawei ID sign-in SDK's entry class (not rebuilt): a(Context, Bundle) releases
 * what the SDK holds for the caller (its login broadcast receiver when the bundle asks), which
 * here is nothing; an instance is a login result.
 */
public final class a_2 {
    private HwAccount account = new HwAccount();
    private String serverAddress;
    private Bundle result = new Bundle();

    /** An instance is one login result (AccountLoginResult): the account, server and bundle. */
    public a_2() {
    }

    public a_2(HwAccount account, String serverAddress, Bundle result) {
        this.account = account;
        this.serverAddress = serverAddress;
        this.result = result;
    }

    public HwAccount a() {
        return account;
    }

    public String b() {
        return serverAddress;
    }

    public Bundle c() {
        return result;
    }

    /** Signs in with the account the stand-in holds: its account info, or error 3002 with none. */
    public void a(Context context, String siteId, ResultCallback callback) {
        CloudAccount signedIn = CloudAccountManager.getSignedIn();
        if (signedIn == null) {
            callback.onError(new ErrorStatus(CloudAccount.ERROR_NO_ACCOUNT, "no account signed in"));
            return;
        }
        callback.onSuccess(new Bundle(signedIn.getAccountInfo()));
    }

    public static void a(Context context, Bundle data) {
    }
}
