/*
 * Binder interface with a single status call carrying a code, two integers, a message, a Bundle of
 * extras and a retry callback.
 */
package com.huawei.backup;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** The backup service's status callback, as the phone finder receives it across the binder. */
public interface IRemoteCallback extends IInterface {
    void notifyBackupStatus(int what, int arg1, int arg2, String message, Bundle extras, IRemoteClientCallback2 callback)
            throws RemoteException;
}
