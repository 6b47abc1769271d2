package com.huawei.android.hicloud.icloudpay;

import android.content.Context;
import android.content.Intent;

/**
 * Payment component lifecycle: initialize with a Context, start, handle the result Intent,
 * release.
 */
public abstract interface ICloudPayProtocol
{
	public abstract void release();

	public abstract void initialize(Context context);

	public abstract void handlePayResult(Intent intent);

	public abstract void startPay();
}
