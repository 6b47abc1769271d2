/*
 * Request task that queries orders through ExternalRequestExec.queryOrders. It passes the auth
 * config from PayLauncher and the timestamp held by the OrderInfoCache singleton. The Result goes
 * to onSuccess when its code is 0 and to onFailure otherwise.
 */
package com.huawei.cloud.pay.request2;

import android.content.Context;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.query.OrderInfoCache;

public final class ProductPayTask extends BaseRequest {

	private Context appContext;
	private PayCallback<Resource> callback;

	public ProductPayTask(Context context, PayCallback<Resource> callback) {
		appContext = context.getApplicationContext();
		this.callback = callback;
	}

	@Override
	public final void execute() {
		Context context = appContext;
		ClientConfig auth = PayLauncher.getAuthInfo();
		// Read on each execute, so running the task again sends whatever timestamp the cache holds
		// at that moment.
		long timestamp = OrderInfoCache.getInstance().getTimestamp();
		Result<Resource> result = ExternalRequestExec.queryOrders(context, auth, timestamp);
		if (result.getCode() == 0) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
