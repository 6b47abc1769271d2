/*
 * Either reuses a locally saved valid account or starts an SDK sign-in, and also logs out, fetches
 * user info and drops tokens. Sign-in results arrive through AccountAuthCallbackHandler, which
 * writes accountName, authToken and authSuccess back into this object and sets the static
 * sAccountHandle. Each handler created here is given the current callback field, so
 * setAuthAccountCallback should be called before getAuthToken or logout.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.common.sdk.account.SDKLoginHandler;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.cloudservice.CloudAccount;

public final class HwIdAccountStrategy implements AccountInfoStrategy {
	/**
	 * Static, so one handle is shared by all instances; it is set by sign-in or looked up lazily
	 * by user ID.
	 */
	static CloudAccount sAccountHandle;
	volatile String accountName;
	Context appContext;
	AuthAccountCallback callback;
	/**
	 * Set by AccountAuthCallbackHandler; it becomes true only after a non-empty name and token
	 * were saved.
	 */
	boolean authSuccess;
	volatile String authToken;

	public HwIdAccountStrategy(Context context) {
		appContext = context;
	}

	@Override
	public final boolean getAuthToken(Context context, boolean isNeedAuth, boolean isHideProgress, boolean isPopLogin) {
		AccountInfo2 hisyncAccount = AccountInfo2.getInstance(context);
		if (AccountInfo2.isAccountValid(context)) {
			if (HiSyncLog.isLoggable(Log.DEBUG)) {
				HiSyncLog.debug("HiSyncAccountForHwId", "HiSyncAccountForHwId getAuthToken() account.isAccountInfoExist()");
			}
			Bundle hisyncBundle = hisyncAccount.toBundle();
			HiSyncAccountManager.onAccountReady(hisyncBundle, callback, appContext);
		} else {
			Bundle bundle = new Bundle();
			// These extras configure the SDK login request; the pop-up login extras are added only
			// when hasActionBarEx returns false and isPopLogin is true.
			bundle.putInt("loginChannel", 1000005);
			bundle.putBoolean("needAuth", isNeedAuth);
			bundle.putBoolean("isUniversal", isHideProgress);
			if (!AppInfoUtil.hasActionBarEx() && isPopLogin) {
				bundle.putBoolean("popLogin", true);
				bundle.putBoolean("chooseAccount", true);
				bundle.putBoolean("isCheckPassword", true);
			}
			// SDKLoginHandler forwards the chosen account to AccountAuthCallbackHandler, which
			// writes the result back into this instance.
			CloudAccount.getAccountsByType(appContext, "com.huawei.android.ds", bundle, new SDKLoginHandler(new AccountAuthCallbackHandler(this), callback, appContext));
		}
		return authSuccess;
	}

	@Override
	public final void setAuthAccountCallback(AuthAccountCallback authcallback) {
		callback = authcallback;
	}

	@Override
	public final void logout() {
		if (HiSyncLog.isLoggable(Log.DEBUG)) {
			HiSyncLog.debug("HiSyncAccountForHwId", "invalidateAuthToken() start");
		}
		String hwId = AccountInfo2.getInstance(appContext).getUserId();
		if (TextUtils.isEmpty(hwId)) {
			if (HiSyncLog.isLoggable(Log.DEBUG)) {
				HiSyncLog.debug("HiSyncAccountForHwId", "logout failed due to userid null!");
			}
			// With no saved user ID there is nothing to sign out, so the callback is notified
			// directly.
			HiSyncAccountManager.notifyCallback(callback);
		} else {
			// The outcome goes to LogoutErrorHandler, whose onFinish is empty, so a successful
			// logout triggers nothing further here.
			CloudAccount.logoutHwIDByUserID(appContext, AccountInfo2.getInstance(appContext).getUserId(), new LogoutErrorHandler(this), new Bundle());
		}
	}

	@Override
	public final void requestUserInfo(Context context) {
		try {
			// Any exception from the lookup or the request is logged at debug level and swallowed,
			// so the callback is not invoked on failure.
			if (sAccountHandle == null) {
				sAccountHandle = CloudAccount.getCloudAccountByUserID(context, AccountInfo2.getInstance(appContext).getUserId());
			}
			if (sAccountHandle != null) {
				// LoginSuccessCallback stores the photo URL and notifies the callback when the
				// user info arrives.
				sAccountHandle.getUserInfo(appContext, "1001", new LoginSuccessCallback(this));
			}
		} catch (Exception e) {
			HiSyncLog.debug("HiSyncAccountForHwId", e.toString());
		}
	}

	@Override
	public final void invalidateAuthToken(Context context) {
		if (HiSyncLog.isLoggable(Log.DEBUG)) {
			HiSyncLog.debug("HiSyncAccountForHwId", "invalidateAuthToken() start");
		}
		if (sAccountHandle == null) {
			sAccountHandle = CloudAccount.getCloudAccountByUserID(context, AccountInfo2.getInstance(appContext).getUserId());
		}
		// The token is dropped only when a handle could be obtained.
		if (sAccountHandle != null) {
			sAccountHandle.invalidateAuthToken(appContext);
		}
	}
}
