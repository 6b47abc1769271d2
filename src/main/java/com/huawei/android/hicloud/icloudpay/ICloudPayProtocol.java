package com.huawei.android.hicloud.icloudpay;

import android.content.Context;

/**
 * Payment component: set a Context, then start the purchase screens.
 */
public abstract interface ICloudPayProtocol
{
	public abstract void setContext(Context context);

	public abstract void startCloudPay();

	public abstract void startPayWithInfo();
}
