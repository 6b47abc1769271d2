/*
 * Reacts to album auth-failure broadcasts by restarting login through the manager, which ignores
 * the request while a login is already running.
 */
package com.huawei.android.hicloud.common.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthFailedReceiver extends BroadcastReceiver {
    final AccountLoginManager accountLoginManager;

    AuthFailedReceiver(AccountLoginManager accountLoginManager) {
        this.accountLoginManager = accountLoginManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED".equals(intent.getAction())) {
            // The application context is used because the receiver's context is short-lived.
            this.accountLoginManager.login(context.getApplicationContext(), this.accountLoginManager);
        }
    }
}
