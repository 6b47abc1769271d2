/*
 * Reacts to a refreshed cloud account by storing its login user name and telling listeners inside
 * the app that it changed.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.cloudservice.CloudAccount;

final class AccountUpdateCallback extends AccountCallbackBase {
    final AccountLoginManager manager;
    private final Context appContext;

    AccountUpdateCallback(AccountLoginManager accountLoginManager, Context context) {
        this.manager = accountLoginManager;
        this.appContext = context;
    }

    @Override
    public final void onAccountReady(CloudAccount cloudAccount) {
        // The name comes from the account info bundle and is null if that key is absent; it is
        // passed on unchanged.
        String loginUserName = cloudAccount.getAccountInfo().getString("loginUserName");
        this.manager.setLoginUserName(loginUserName, this.appContext);
        Intent intent = new Intent("com.huawei.hicloud.intent.USERINFO_CHANGE");
        intent.putExtra("loginUserName", loginUserName);
        // The broadcast stays in the app process, so only receivers registered with
        // LocalBroadcastManager see it.
        LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intent);
        AccountLoginManager.getInstance().setLoginUserName(loginUserName, this.appContext);
    }
}
