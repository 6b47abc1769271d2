/*
 * Gives callers an IRemoteService2 for a binder without handling parcels themselves. Each proxy
 * method writes the descriptor token and then its arguments in a fixed order, sends one
 * synchronous transaction, and rethrows a remote exception. The argument order and the transaction
 * codes must match the service side exactly.
 */
package com.huawei.backup;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Turns the backup service's binder into an IRemoteService2: the object itself when the service
 * lives in this process, otherwise a proxy that sends each call as one transaction (codes 1 to 6
 * in the interface's order).
 */
public final class RemoteService2Stub {
    /**
     * Serves both as the key for the in-process lookup and as the token every transaction starts
     * with.
     */
    static final String DESCRIPTOR = "com.huawei.backupRemoteService.IRemoteService";

    public static IRemoteService2 asInterface(IBinder binder) {
        // A null binder yields null, so callers must check the result before use.
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // A local object registered under the descriptor is returned directly, so its calls skip
        // parceling entirely.
        if (local instanceof IRemoteService2) {
            return (IRemoteService2) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy implements IRemoteService2 {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void registerCallback(IRemoteCallback callback) throws RemoteException {
            Parcel data = start();
            // A null callback is sent as a null binder rather than failing here.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            call(1, data);
        }

        @Override
        public void unregisterCallback(IRemoteCallback callback) throws RemoteException {
            Parcel data = start();
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            call(2, data);
        }

        @Override
        public void doUserAuth(String token, String siteId) throws RemoteException {
            Parcel data = start();
            data.writeString(token);
            data.writeString(siteId);
            call(3, data);
        }

        @Override
        public int getBackupTarget() throws RemoteException {
            // Handled inline instead of through call, because the int result must be read from the
            // reply before the reply is recycled.
            Parcel data = start();
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(4, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void backupAll(int target, String backupName) throws RemoteException {
            Parcel data = start();
            data.writeInt(target);
            data.writeString(backupName);
            call(5, data);
        }

        @Override
        public void backupItems(int target, String backupName, String[] items) throws RemoteException {
            Parcel data = start();
            data.writeInt(target);
            data.writeString(backupName);
            data.writeStringArray(items);
            call(6, data);
        }

        /**
         * Every request parcel begins with the descriptor token; the caller appends its arguments
         * after it.
         */
        private static Parcel start() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        /**
         * Recycles the request parcel as well, so callers must not touch data after this returns
         * or throws.
         */
        private void call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
