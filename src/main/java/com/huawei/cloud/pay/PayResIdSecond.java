/*
 * Holds one fixed integer resource id as a constant, assigned when the class loads.
 */
package com.huawei.cloud.pay;

public final class PayResIdSecond
{
	public static final int resId;

	/*
	 * <clinit>()
	 */
	static
	{
		resId = 2131230723;
	}
}
