package com.huawei.android.hicloud.common.sdk.account;

/**
 * Receives the account handle chosen after an SDK login.
 */
public interface AppCallBackHandler
{
	public abstract void onAccountHandle(com.huawei.b.a account);
	
}
