package com.huawei.android.hicloud.ui.startupGuide;

import android.app.Activity;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy;

/**
 * Sign-in result of the startup guide: once the account is in, the services the server offers
 * for its country are queried; a failed, cancelled or timed-out sign-in closes the guide with
 * RESULT_CANCELED.
 */
final class ServiceSwitchAuthCallback implements AccountInfoStrategy.AuthAccountCallback {
    final ServiceSwitchActivity activity;

    ServiceSwitchAuthCallback(ServiceSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthDone() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServiceSwitchAuthCallback.this.activity.queryModuleInfo();
            }
        });
    }

    private void cancel() {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }

    @Override
    public final void onAuthFailed() {
        cancel();
    }

    @Override
    public final void onAuthCancel() {
        cancel();
    }

    @Override
    public final void onAuthTimeout() {
        cancel();
    }
}
