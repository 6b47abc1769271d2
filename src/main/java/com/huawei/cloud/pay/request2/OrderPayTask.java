/*
 * Request task that reports a payment outcome through ExternalRequestExec.notifyPayResult. It
 * sends the auth config along with the identity, order code and payment method given at
 * construction. A result code of 0 goes to onSuccess, and any other code goes to onFailure.
 */
package com.huawei.cloud.pay.request2;

import android.content.Context;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.model.UserProfile;

public final class OrderPayTask extends BaseRequest {

	private Context appContext;
	private String appId;
	private String orderId;
	private String productId;
	private PayCallback<UserProfile> callback;

	public OrderPayTask(Context context, String identity, String orderCode, String paymentMethod, PayCallback<UserProfile> callback) {
		// Stores the context exactly as it was passed, not its application context as the other
		// tasks do.
		appContext = context;
		appId = identity;
		orderId = orderCode;
		productId = paymentMethod;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		Context context = appContext;
		String identity = appId;
		String orderCode = orderId;
		String paymentMethod = productId;
		ClientConfig auth = PayLauncher.getAuthInfo();
		Result<UserProfile> result = ExternalRequestExec.notifyPayResult(context, auth, identity, orderCode, paymentMethod);
		if (result.getCode() == 0) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
