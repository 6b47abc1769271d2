/*
 * Receives IBackupServiceCallback calls over Binder and forwards each one to callback on the
 * subclass. The single method carries three ints, a module string, and an optional Bundle and
 * ModuleRst, each object preceded by a presence flag. asInterface returns the local object in the
 * same process and an IBackupServiceCallbackProxy otherwise, which is how IBackupService$Stub
 * converts a registered callback.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IBackupServiceCallback$Stub extends Binder implements IBackupServiceCallback {
    private static final String DESCRIPTOR = "com.huawei.android.hicloud.backup.serviceAIDL.IBackupServiceCallback";
    static final int TRANSACTION_callback = 1;

    public IBackupServiceCallback$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IBackupServiceCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof IBackupServiceCallback)) {
            return new IBackupServiceCallbackProxy(obj);
        }
        return (IBackupServiceCallback) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Reads id, status and retCode, then module, in exactly this order. Unlike the service
            // stub, no writeNoException is written, so the reply stays empty.
            case TRANSACTION_callback /*1*/:
                Bundle bundle;
                ModuleRst rst;
                data.enforceInterface(DESCRIPTOR);
                int id = data.readInt();
                int status = data.readInt();
                int retCode = data.readInt();
                String module = data.readString();
                if (data.readInt() != 0) {
                    bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                if (data.readInt() != 0) {
                    // ModuleRst is rebuilt through its CREATOR, so only the fields that
                    // ModuleRst.writeToParcel sends arrive; the rest hold their defaults.
                    rst = (ModuleRst) ModuleRst.CREATOR.createFromParcel(data);
                } else {
                    rst = null;
                }
                callback(id, status, retCode, module, bundle, rst);
                return true;
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
