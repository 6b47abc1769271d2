/*
 * The sync control calls a client can make on HiSyncService: start, stop or clear sync types, stop
 * everything, and query status or readiness.
 */
package com.huawei.android.hicloud.hisync.services;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IHiSyncService extends IInterface {
    void clearSyncTypes(List<SyncType> list) throws RemoteException;

    int getStatus() throws RemoteException;

    boolean isReady() throws RemoteException;

    void startSync(List<SyncType> list) throws RemoteException;

    void stopSync() throws RemoteException;

    void stopSyncTypes(List<SyncType> list) throws RemoteException;
}
