/*
 * Holds two fixed integer resource ids as constants, assigned once when the class initializes.
 */
package com.huawei.cloud.pay;

public final class PayResIdThird
{
	public static final int firstResId;
	public static final int secondResId;

	/*
	 * <clinit>()
	 */
	static
	{
		firstResId = 2131361799;
		secondResId = 2131361802;
	}
}
