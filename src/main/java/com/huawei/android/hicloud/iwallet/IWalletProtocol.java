/*
 * Wallet contract: initialize with an Activity and a Handler, log in and query Hcoin, and open the
 * Hcoin center.
 */
package com.huawei.android.hicloud.iwallet;

import android.app.Activity;
import android.os.Handler;

public abstract interface IWalletProtocol
{
	public abstract void loginAndQueryHcoin();

	public abstract void initialize(Activity activity,
			Handler handler);

	public abstract void openHcoinCenter();
}
