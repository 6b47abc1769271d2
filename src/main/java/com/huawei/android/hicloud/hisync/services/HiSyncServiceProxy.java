/*
 * Client side of IHiSyncService for a binder in another process. Each method packs the interface
 * token and its arguments into a Parcel and sends it with a numbered transaction. It then rethrows
 * any remote exception and reads the result.
 */
package com.huawei.android.hicloud.hisync.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class HiSyncServiceProxy implements IHiSyncService {
    /**
     * The binder handed to asInterface; every call goes through it.
     */
    private IBinder remote;

    HiSyncServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void startSync(List<SyncType> list) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal the one the stub checks with enforceInterface, or the remote
            // side rejects the call.
            data.writeInterfaceToken("com.huawei.android.hicloud.hisync.services.IHiSyncService");
            data.writeTypedList(list);
            // Code 1 maps to startSync in HiSyncServiceStub.onTransact; codes 1 to 6 must stay in
            // step with that switch. Flag 0 makes the call wait for the reply.
            this.remote.transact(1, data, reply, 0);
            // Rethrows here an exception the remote method reported through writeNoException's
            // counterpart.
            reply.readException();
        } finally {
            // Both parcels come from a shared pool, so they are returned in finally even when
            // transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void stopSyncTypes(List<SyncType> list) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.hicloud.hisync.services.IHiSyncService");
            data.writeTypedList(list);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void clearSyncTypes(List<SyncType> list) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.hicloud.hisync.services.IHiSyncService");
            data.writeTypedList(list);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.hicloud.hisync.services.IHiSyncService");
            this.remote.transact(4, data, reply, 0);
            reply.readException();
            // Read only after readException, matching the stub, which writes the no-exception
            // marker before the int.
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void stopSync() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.hicloud.hisync.services.IHiSyncService");
            this.remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isReady() throws RemoteException {
        boolean ready = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.hicloud.hisync.services.IHiSyncService");
            this.remote.transact(6, data, reply, 0);
            reply.readException();
            // The stub sends the boolean as an int, 1 or 0; any non-zero value counts as true.
            if (reply.readInt() != 0) {
                ready = true;
            }
            return ready;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
