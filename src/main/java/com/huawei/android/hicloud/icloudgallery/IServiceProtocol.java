/*
 * A single-method callback whose invoke may throw RemoteException, as binder calls do.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.RemoteException;

public abstract interface IServiceProtocol
{
	public abstract void invoke() throws RemoteException;
}
