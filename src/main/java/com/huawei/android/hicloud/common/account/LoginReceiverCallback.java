/*
 * Reacts only to the start of authentication, applying default cloud sync settings through the
 * receiver's context; finish, timeout, failure and cancel are ignored.
 */
package com.huawei.android.hicloud.common.account;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.hicloud.hisync.util.SyncSettingsHelper;

final class LoginReceiverCallback implements AuthAccountCallback {
	final HwIdAccountLoginReceiver receiver;

	LoginReceiverCallback(HwIdAccountLoginReceiver hwidaccountloginreceiver) {
		receiver = hwidaccountloginreceiver;
	}

	@Override
	public final void onAuthAccountStart() {
		// Reads appContext from the receiver at call time, so that field must already be set when
		// authentication starts.
		SyncSettingsHelper.enableCloudSyncDefaults(receiver.appContext);
	}

	@Override
	public final void onAuthAccountFinish() {
	}

	@Override
	public final void onAuthAccountTimeout() {
	}

	@Override
	public final void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
	}

	@Override
	public final void onAuthAccountCancel() {
	}
}
