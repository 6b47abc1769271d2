/*
 * Client side of IRemoteClientCallback2: notifyRetry writes the interface token and the code into
 * a parcel, sends one synchronous transaction, and rethrows any exception the remote side
 * reported.
 */
package com.huawei.backup;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Calls a remote IRemoteClientCallback2 through its binder. */
final class RemoteClientCallbackProxy implements IRemoteClientCallback2 {
    private final IBinder remote;

    RemoteClientCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void notifyRetry(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The receiving side checks this token, so it must match the one it expects exactly;
            // note it differs from this Java interface's name.
            data.writeInterfaceToken("com.huawei.backupRemoteService.IRemoteClientCallback");
            data.writeInt(code);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
