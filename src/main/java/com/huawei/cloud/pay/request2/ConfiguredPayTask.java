/*
 * Request task that fetches help text with ExternalRequestExec.getHelpText. It passes the auth
 * config from PayLauncher, the locale "CN" and the timestamp held by the HelpInfoCache singleton.
 * The Result goes to onSuccess when its code is 0 and to onFailure otherwise.
 */
package com.huawei.cloud.pay.request2;

import android.content.Context;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.NameValuePair2;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.query.HelpInfoCache;

public final class ConfiguredPayTask extends BaseRequest {

	private Context appContext;
	private PayCallback<NameValuePair2> callback;

	public ConfiguredPayTask(Context context, PayCallback<NameValuePair2> callback) {
		appContext = context.getApplicationContext();
		this.callback = callback;
	}

	@Override
	public final void execute() {
		ClientConfig auth = PayLauncher.getAuthInfo();
		Context context = appContext;
		String locale = "CN";
		HelpInfoCache cache = HelpInfoCache.getInstance();
		// Read at execute time rather than at construction, so the timestamp sent is whatever the
		// cache holds when the task runs.
		long timestamp = cache.getTimestamp();
		Result<NameValuePair2> result = ExternalRequestExec.getHelpText(context, auth, locale, timestamp);
		if (result.getCode() == 0) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
