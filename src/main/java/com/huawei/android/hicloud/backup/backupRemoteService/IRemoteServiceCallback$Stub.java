/*
 * Receives binder transactions for IRemoteServiceCallback, whose single callback method uses
 * transaction code 1. asInterface returns the local implementation for the same token or wraps the
 * binder in RemoteServiceCallbackProxy. onTransact unpacks seven arguments in a fixed order and
 * passes them to callback.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

public abstract class IRemoteServiceCallback$Stub extends Binder implements IRemoteServiceCallback {
    private static final String DESCRIPTOR = "com.huawei.android.hicloud.backup.backupRemoteService.IRemoteServiceCallback";
    static final int TRANSACTION_callback = 1;

    public IRemoteServiceCallback$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Same lookup as IRemoteService$Stub.asInterface: a null binder gives null, a matching local
     * object is returned as is, and anything else is wrapped.
     */
    public static IRemoteServiceCallback asInterface(IBinder obj) {
        IRemoteServiceCallback remoteServiceCallback = null;
        if (obj != null) {
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteServiceCallback)) {
                remoteServiceCallback = new RemoteServiceCallbackProxy(obj);
            } else {
                remoteServiceCallback = (IRemoteServiceCallback) queryLocalInterface;
            }
        }
        return remoteServiceCallback;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result = false;
        ModuleRst _arg6 = null;
        switch (code) {
            case TRANSACTION_callback /*1*/:
                data.enforceInterface(DESCRIPTOR);
                // Reads three ints, a string, an optional Bundle, a client binder and an optional
                // ModuleRst, in the order the caller wrote them.
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                String _arg3 = data.readString();
                // The Bundle and the ModuleRst are each preceded by an int flag; zero means null
                // and no object data follows.
                Bundle _arg4 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                IRemoteClientCallback _arg5 = IRemoteClientCallback$Stub.asInterface(data.readStrongBinder());
                if (data.readInt() != 0) {
                    _arg6 = ModuleRst.CREATOR.createFromParcel(data);
                }
                // No reply data is written, not even an exception header, so the caller reads
                // nothing back from this call.
                callback(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                result = true;
                break;
            case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString(DESCRIPTOR);
                result = true;
                break;
            default:
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}
