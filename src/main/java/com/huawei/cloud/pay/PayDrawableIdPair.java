/*
 * Holds two fixed integer drawable ids as constants, assigned once when the class initializes.
 */
package com.huawei.cloud.pay;

public final class PayDrawableIdPair
{
	public static final int firstDrawableId;
	public static final int secondDrawableId;

	/*
	 * <clinit>()
	 */
	static
	{
		firstDrawableId = 2130837719;
		secondDrawableId = 2130837720;
	}
}
