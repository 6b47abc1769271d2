/*
 * Six binder calls that RemoteService2Stub's proxy numbers 1 to 6 in declaration order; those
 * codes are literals there, so reordering these methods does not renumber them.
 */
package com.huawei.backup;

import android.os.IInterface;
import android.os.RemoteException;

/** The backup app's remote service as the phone finder's backup command drives it. */
public interface IRemoteService2 extends IInterface {
    void registerCallback(IRemoteCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteCallback callback) throws RemoteException;

    void doUserAuth(String token, String siteId) throws RemoteException;

    int getBackupTarget() throws RemoteException;

    void backupAll(int target, String backupName) throws RemoteException;

    void backupItems(int target, String backupName, String[] items) throws RemoteException;
}
