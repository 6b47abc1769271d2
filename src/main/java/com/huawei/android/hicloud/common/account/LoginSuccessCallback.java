/*
 * Handles the reply to the user-info request from HwIdAccountStrategy.requestUserInfo. It saves
 * the head picture URL from the returned UserInfo, announces the change with a local broadcast,
 * then tells the strategy's callback that authentication finished. Errors are only logged.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.util.HiSyncLog;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class LoginSuccessCallback implements CloudRequestHandler {
	final HwIdAccountStrategy owner;

	LoginSuccessCallback(HwIdAccountStrategy hwidaccountstrategy) {
		owner = hwidaccountstrategy;
	}

	@Override
	public final void onFinish(Bundle bundle) {
		// Expects the reply Bundle to carry a UserInfo parcelable under "userInfo".
		AccountInfo2.setAccountPhotoUrl(((UserInfo) bundle.getParcelable("userInfo")).getHeadPictureURL(), owner.appContext);
		Intent hiSyncIntent = new Intent("com.huawei.hicloud.intent.getphotourl");
		// A local broadcast, so only receivers registered through LocalBroadcastManager in this
		// process see the photo URL update.
		LocalBroadcastManager.getInstance(owner.appContext).sendBroadcast(hiSyncIntent);
		AuthAccountCallback accountCallback = owner.callback;
		Context context = owner.appContext;
		if (accountCallback != null) {
			accountCallback.onAuthAccountFinish();
		}
	}

	@Override
	public final void onError(ErrorStatus errorstatus) {
		HiSyncLog.debug("HiSyncAccountForHwId", "error occur");
	}
}
