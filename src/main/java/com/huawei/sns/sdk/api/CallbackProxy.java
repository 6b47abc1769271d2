/*
 * Base for the client-side binder proxies of the SNS result callbacks. It holds the remote binder
 * and returns it from asBinder. send writes the interface token, a presence flag and the parcel,
 * then makes a synchronous transaction with code 1. Any exception the remote side wrote into the
 * reply is rethrown here.
 */
package com.huawei.sns.sdk.api;

/**
 * What the result callback proxies share (the layout of CommonEventCallbackProxy): each sends its
 * one result, code 1, to a callback binder in another process under its interface descriptor.
 */
abstract class CallbackProxy
    implements android.os.IInterface
{
    private android.os.IBinder remote;

    CallbackProxy(android.os.IBinder iBinder)
    {
        this.remote = iBinder;
    }

    @Override
    public final android.os.IBinder asBinder()
    {
        return this.remote;
    }

    /** Writes the result (1 and the parcel, or 0 for null) and waits for the receiver to finish. */
    final void send(String descriptor, android.os.Parcelable res)
        throws android.os.RemoteException
    {
        // Both parcels come from the pool and are recycled in finally, even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(descriptor);
            // The 1 or 0 flag lets the receiver tell a null result from a present one, so the
            // receiver must read this same layout.
            if ((res != null)) {
                _data.writeInt(1);
                res.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Flags 0 makes this a two-way call, so the thread blocks until the receiver has
            // handled it.
            remote.transact(1, _data, _reply, 0);
            // An exception that the remote side wrote into the reply is thrown here as a local
            // exception.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
