/*
 * Exposes the account_select_spinner view id from R as a single constant.
 */
package com.huawei.cloud.pay;

public final class PayResIdFirst
{
	public static final int resId;

	/*
	 * <clinit>()
	 */
	static
	{
		resId = R.id.account_select_spinner;
	}
}
