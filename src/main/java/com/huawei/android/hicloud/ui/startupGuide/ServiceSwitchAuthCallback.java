/*
 * Ties the account sign-in to the service switch screen: success moves on to the module query, and
 * every other outcome ends the screen.
 */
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
    public final void onAuthAccountFinish() {
        // Posted to the UI thread so queryModuleInfo runs there, whichever thread reports the
        // finish.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServiceSwitchAuthCallback.this.activity.queryModuleInfo();
            }
        });
    }

    /**
     * Nothing needs doing when sign-in starts.
     */
    @Override
    public final void onAuthAccountStart() {
    }

    private void cancel() {
        // Set before finish so the result reaches the screen's caller.
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }

    @Override
    public final void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
        cancel();
    }

    @Override
    public final void onAuthAccountCancel() {
        cancel();
    }

    @Override
    public final void onAuthAccountTimeout() {
        cancel();
    }
}
