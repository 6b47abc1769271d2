package com.huawei.android.hicloud.common.account;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.hicloud.hisync.util.SyncSettingsHelper;

/**
 * Only a successful auth has an effect here: it turns on the default cloud sync settings. Every
 * other event is ignored.
 */
final class LoginReceiverCallback implements AuthAccountCallback {
	final HwIdAccountLoginReceiver receiver;

	LoginReceiverCallback(HwIdAccountLoginReceiver hwidaccountloginreceiver) {
		receiver = hwidaccountloginreceiver;
	}

	@Override
	public final void onAuthSuccess() {
		SyncSettingsHelper.enableCloudSyncDefaults(receiver.appContext);
	}

	@Override
	public final void onAuthStart() {
	}

	@Override
	public final void onLoginError() {
	}

	@Override
	public final void onAuthFailed() {
	}

	@Override
	public final void onAuthCancel() {
	}

	@Override
	public final void onLogoutSucceeded() {
	}

	@Override
	public final void onLogoutFailed() {
	}

	@Override
	public final void onUserInfoUpdated() {
	}
}
