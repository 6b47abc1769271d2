/*
 * Carries one event from the cloud gallery service to a client across a Binder. The client
 * implements Stub, and the service wraps the binder it receives with asInterface and calls
 * handlerEventMsg. The Proxy writes the call into a Parcel, and Stub.onTransact reads it back in
 * the same order. Both sides must agree on the descriptor, the transaction code and the field
 * order: msgId, arg1, arg2, then a presence flag followed by the Bundle.
 */
package com.huawei.android.cg;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a client of the cloud gallery service hands over through registerCallback. The service
 * sends each event back as a message id, two int arguments and an optional Bundle.
 */
public interface IRemoteServiceCallback extends IInterface {
    void handlerEventMsg(int msgId, int arg1, int arg2, Bundle extra) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        /**
         * The proxy writes this as the interface token and the receiving side checks it with
         * enforceInterface; a mismatch fails the transaction, so both processes must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.huawei.android.cg.IRemoteServiceCallback";
        /**
         * Proxy and onTransact share this code; 1 is the first user transaction code a Binder
         * accepts.
         */
        static final int TRANSACTION_handlerEventMsg = 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned without
            // marshalling; otherwise every call goes through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IRemoteServiceCallback)) {
                return (IRemoteServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_handlerEventMsg:
                    data.enforceInterface(DESCRIPTOR);
                    int msgId = data.readInt();
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    // A leading int of 0 means the caller passed null; any other value means a
                    // Bundle follows, matching the flag the proxy writes.
                    Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    handlerEventMsg(msgId, arg1, arg2, extra);
                    // Marks the reply as error-free, which is what the proxy's readException
                    // checks.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void handlerEventMsg(int msgId, int arg1, int arg2, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(msgId);
                    data.writeInt(arg1);
                    data.writeInt(arg2);
                    if (extra != null) {
                        data.writeInt(1);
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make this a two-way call, so the caller blocks until the client's
                    // handler has returned.
                    remote.transact(TRANSACTION_handlerEventMsg, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
