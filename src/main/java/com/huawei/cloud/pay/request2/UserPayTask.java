/*
 * Request task that calls ExternalRequestExec.purchase with the auth config from PayLauncher and
 * the identity given at construction, and delivers a Result typed on Resource. Code 0 goes to
 * onSuccess and any other code to onFailure, on the thread running execute.
 */
package com.huawei.cloud.pay.request2;

import android.content.Context;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.Result;

public final class UserPayTask extends BaseRequest {

	private Context appContext;
	private String userId;
	private PayCallback<Resource> callback;

	public UserPayTask(Context context, String identity, PayCallback<Resource> callback) {
		appContext = context.getApplicationContext();
		userId = identity;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		Context context = appContext;
		ClientConfig auth = PayLauncher.getAuthInfo();
		String identity = userId;
		Result<Resource> result = ExternalRequestExec.purchase(context, auth, identity);
		if (result.getCode() == 0) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
