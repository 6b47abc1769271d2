/*
 * One binder method; RemoteClientCallbackProxy sends it as the first transaction with the code as
 * its only argument.
 */
package com.huawei.backup;

import android.os.IInterface;
import android.os.RemoteException;

/** Handed back with a backup status, so that the client can ask the service to retry. */
public interface IRemoteClientCallback2 extends IInterface {
    void notifyRetry(int code) throws RemoteException;
}
