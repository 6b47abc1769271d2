/*
 * Holds two fixed integer layout ids as constants, assigned once when the class initializes.
 */
package com.huawei.cloud.pay;

public final class PayLayoutIdPair
{
	public static final int firstLayoutId;
	public static final int secondLayoutId;

	/*
	 * <clinit>()
	 */
	static
	{
		firstLayoutId = 2131492865;
		secondLayoutId = 2131492864;
	}
}
