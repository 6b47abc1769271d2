/*
 * Marshals a callback(int) call into a Parcel holding the interface token and the result. It sends
 * the call synchronously through the remote binder and rethrows any exception the other side wrote
 * into the reply.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of IRemoteClientCallback for a binder in another process.
 */
final class RemoteClientCallbackProxy implements IRemoteClientCallback {
    private final IBinder remote;

    RemoteClientCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void callback(int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
            data.writeInt(result);
            this.remote.transact(IRemoteClientCallback$Stub.TRANSACTION_callback, data, reply, 0);
            // Rethrows an exception the receiving side wrote into the reply; the finally block
            // still recycles both parcels.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
