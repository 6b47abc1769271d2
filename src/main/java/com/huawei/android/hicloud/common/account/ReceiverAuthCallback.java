/*
 * Auth callback for the login receiver. It ignores every event except completion, when it applies
 * the receiver's initial sync, photo sync and phone finder settings.
 */
package com.huawei.android.hicloud.common.account;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.hicloud.util.SyncSummaryUtil;

final class ReceiverAuthCallback implements AuthAccountCallback {
    final HwIdAccountLoginReceiver receiver;

    ReceiverAuthCallback(HwIdAccountLoginReceiver hwIdAccountLoginReceiver) {
        this.receiver = hwIdAccountLoginReceiver;
    }

    @Override
    public final void onAuthSuccess() {
    }

    @Override
    public final void onAuthError() {
    }

    @Override
    public final void onAuthLogout() {
    }

    @Override
    public final void onAuthFailed() {
    }

    @Override
    public final void onLogoutComplete() {
    }

    @Override
    public final void onAuthRetry() {
    }

    @Override
    public final void onUserInfoLoaded() {
    }

    @Override
    public final void onAuthComplete() {
        // The three flags are read from the receiver when completion fires, so changes made to
        // them after construction are used.
        SyncSummaryUtil.applyInitialSwitches(this.receiver.appContext, this.receiver.syncEnabled, this.receiver.photoSyncEnabled, this.receiver.phoneFinderEnabled);
    }
}
