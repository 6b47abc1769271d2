/*
 * Turns the sign-in callback into handler messages, so the outcome is handled on that handler's
 * thread. Each event sends one empty message with its code. onAuthAccountFinish sends nothing,
 * because success is already reported at onAuthAccountStart.
 */
package com.huawei.android.hicloud.common.account;

import android.os.Handler;

/**
 * Hands the outcome of a sign-in to a handler as a message (what = one of the MSG_ codes).
 */
final class HandlerResultCallback implements AccountInfoStrategy.AuthAccountCallback {
    static final int MSG_AUTH_SUCCESS = 1;
    static final int MSG_AUTH_FAILED = 2;
    static final int MSG_AUTH_CANCEL = 3;
    static final int MSG_AUTH_TIMEOUT = 4;
    private final Handler handler;

    HandlerResultCallback(Handler handler) {
        this.handler = handler;
    }

    private void send(int what) {
        // Without a handler the outcome is dropped.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    public void onAuthAccountStart() {
        send(MSG_AUTH_SUCCESS);
    }

    @Override
    public void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
        send(MSG_AUTH_FAILED);
    }

    @Override
    public void onAuthAccountCancel() {
        send(MSG_AUTH_CANCEL);
    }

    @Override
    public void onAuthAccountTimeout() {
        send(MSG_AUTH_TIMEOUT);
    }

    @Override
    public void onAuthAccountFinish() {
    }
}
