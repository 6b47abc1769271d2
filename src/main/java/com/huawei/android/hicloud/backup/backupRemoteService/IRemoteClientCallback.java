/*
 * Declares the callback contract: one method that takes an int and may fail with RemoteException.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IRemoteClientCallback extends IInterface
{
  public abstract void callback(int paramInt)
    throws RemoteException;
}
