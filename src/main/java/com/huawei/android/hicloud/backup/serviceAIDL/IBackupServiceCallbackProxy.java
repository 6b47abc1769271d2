/*
 * Packs one callback into a Parcel and sends it one-way. callback therefore returns without
 * waiting and never sees an exception from the remote side. Fields must be written in the order
 * IBackupServiceCallback$Stub reads them.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of IBackupServiceCallback for a binder in another process. One-way: the stub
 * writes no reply.
 */
final class IBackupServiceCallbackProxy implements IBackupServiceCallback {
    private final IBinder remote;

    IBackupServiceCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void callback(int id, int status, int retCode, String module, Bundle bundle, ModuleRst rst) throws RemoteException {
        // The Parcel comes from the pool, and the finally block returns it whether transact
        // succeeds or throws.
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.hicloud.backup.serviceAIDL.IBackupServiceCallback");
            data.writeInt(id);
            data.writeInt(status);
            data.writeInt(retCode);
            data.writeString(module);
            // Each nullable argument is written as 1 followed by its data, or as 0 alone. The
            // reader uses that marker to decide whether to unparcel anything.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            if (rst != null) {
                data.writeInt(1);
                rst.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Passes a null reply because one-way transactions get none.
            this.remote.transact(IBackupServiceCallback$Stub.TRANSACTION_callback, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
