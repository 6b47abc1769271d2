/*
 * Contract for receiving the CloudAccount that SDKLoginHandler picks after sign-in.
 */
package com.huawei.android.hicloud.common.sdk.account;

import com.huawei.cloudservice.CloudAccount;

public interface AppCallBackHandler
{
	public abstract void onAccountHandle(CloudAccount account);
	
}
