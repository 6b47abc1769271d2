/*
 * Handles a sign-in by code. It builds an HwAccount from the result bundle and the server's
 * values, stores it through HwAccountManager and returns everything as RESULT_OK, via both
 * setResult and CallbackHolder. A failed sign-in ends through doCancel.
 */
package com.huawei.hwid.ui.common.checkid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.manager.HwAccountManager;
import com.huawei.hwid.api.common.CallbackHolder;
import com.huawei.hwid.ui.common.RequestCallback;

/**
 * A sign-in by code stores the account the server returns ("userID", "serviceToken") and ends
 * the check with RESULT_OK; a failed one ends it as cancelled.
 */
final class LoginCallback extends RequestCallback {
    final CheckIdentityActivity owner;

    private final HwAccountManager accountManager;

    LoginCallback(CheckIdentityActivity activity, Context context, HwAccountManager accountManager) {
        super(activity, context);
        this.owner = activity;
        this.accountManager = accountManager;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        Bundle result = owner.buildResultBundle();
        HwAccount account = new HwAccount();
        // Name and type come from buildResultBundle, while user id and token come from the
        // server's bundle.
        account.setAccountName(result.getString("AUTH_USER_ACCOUNT"));
        account.setAccountType(result.getString("AUTH_ACCOUNT_TYPE"));
        account.setUserId(bundle.getString("userID"));
        account.setServiceToken(bundle.getString("serviceToken"));
        account.setDeviceId(com.huawei.hwid.DeviceInfo.getInstance().getDeviceId());
        // The boolean from addAccount is not checked; the result is returned either way.
        accountManager.addAccount(owner, account);
        // The server's values are added after the account was built, and where keys match they
        // replace those from buildResultBundle.
        result.putAll(bundle);
        Intent data = new Intent();
        data.putExtras(result);
        owner.setResult(Activity.RESULT_OK, data);
        CallbackHolder.onResult(Activity.RESULT_OK, data);
        owner.finish();
    }

    @Override
    public void onFail(Bundle bundle) {
        super.onFail(bundle);
        owner.doCancel();
    }
}
