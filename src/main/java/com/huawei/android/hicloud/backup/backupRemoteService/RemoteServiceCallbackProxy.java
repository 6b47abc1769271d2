/*
 * Marshals one callback into a Parcel in a fixed field order and sends it with FLAG_ONEWAY.
 * transact therefore returns without waiting, and no reply parcel is used and no exception is
 * read.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

/**
 * Sending side of IRemoteServiceCallback for a binder in another process. One-way: the stub
 * writes no reply.
 */
final class RemoteServiceCallbackProxy implements IRemoteServiceCallback {
    private final IBinder remote;

    RemoteServiceCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void callback(int what, int arg1, int arg2, String text, Bundle bundle, IRemoteClientCallback client, ModuleRst moduleRst) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteServiceCallback");
            data.writeInt(what);
            data.writeInt(arg1);
            data.writeInt(arg2);
            data.writeString(text);
            // Nullable Parcelables are written as a presence int of 1 or 0 followed by the object,
            // so the reading side knows whether to read one.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // The client callback travels as its binder, or as null when absent.
            data.writeStrongBinder(client != null ? client.asBinder() : null);
            if (moduleRst != null) {
                data.writeInt(1);
                moduleRst.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Only data is recycled here, since a one-way call has no reply to free.
            this.remote.transact(IRemoteServiceCallback$Stub.TRANSACTION_callback, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
