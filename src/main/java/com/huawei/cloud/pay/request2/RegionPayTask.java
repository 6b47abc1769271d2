/*
 * Request task that fetches user info through ExternalRequestExec.getUserInfo with the auth config
 * from PayLauncher, and delivers a Result typed on Order. Code 0 calls onSuccess, and any other
 * code calls onFailure.
 */
package com.huawei.cloud.pay.request2;

import android.content.Context;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.Order;
import com.huawei.cloud.pay.model.Result;

public final class RegionPayTask extends BaseRequest {

	private Context appContext;
	private PayCallback<Order> callback;

	public RegionPayTask(Context context, PayCallback<Order> callback) {
		// Holds the application context rather than the context passed in.
		appContext = context.getApplicationContext();
		this.callback = callback;
	}

	@Override
	public final void execute() {
		ClientConfig auth = PayLauncher.getAuthInfo();
		Context context = appContext;
		Result<Order> result = ExternalRequestExec.getUserInfo(context, auth);
		if (result.getCode() == 0) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
