/*
 * Server side of IHiSyncService. It unpacks each numbered transaction from a Parcel, checks the
 * interface token, calls the matching abstract method and writes the result back. asInterface
 * chooses between this object and a HiSyncServiceProxy.
 */
package com.huawei.android.hicloud.hisync.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class HiSyncServiceStub extends Binder implements IHiSyncService {
    public HiSyncServiceStub() {
        // Registering the interface lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, "com.huawei.android.hicloud.hisync.services.IHiSyncService");
    }

    /**
     * Returns null for a null binder.
     */
    public static IHiSyncService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder
                .queryLocalInterface("com.huawei.android.hicloud.hisync.services.IHiSyncService");
        // In the same process the local object is returned directly and no parcels are used;
        // otherwise calls go through a proxy.
        if (queryLocalInterface == null || !(queryLocalInterface instanceof IHiSyncService)) {
            return new HiSyncServiceProxy(iBinder);
        }
        return (IHiSyncService) queryLocalInterface;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface("com.huawei.android.hicloud.hisync.services.IHiSyncService");
                // The list is rebuilt with SyncType.CREATOR, so each element carries only its type
                // and gets the default subtype.
                startSync(data.createTypedArrayList(SyncType.CREATOR));
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.huawei.android.hicloud.hisync.services.IHiSyncService");
                stopSyncTypes(data.createTypedArrayList(SyncType.CREATOR));
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.huawei.android.hicloud.hisync.services.IHiSyncService");
                clearSyncTypes(data.createTypedArrayList(SyncType.CREATOR));
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.huawei.android.hicloud.hisync.services.IHiSyncService");
                // The status is computed before writeNoException so the reply holds the marker
                // followed by the int, in that order.
                int status = getStatus();
                reply.writeNoException();
                reply.writeInt(status);
                return true;
            case 5:
                data.enforceInterface("com.huawei.android.hicloud.hisync.services.IHiSyncService");
                stopSync();
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface("com.huawei.android.hicloud.hisync.services.IHiSyncService");
                boolean isReady = isReady();
                reply.writeNoException();
                // The boolean is encoded as 1 or 0 because the proxy reads it back as an int.
                reply.writeInt(isReady ? 1 : 0);
                return true;
            // Answers the platform's interface-descriptor query with the same token the proxy
            // writes.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.huawei.android.hicloud.hisync.services.IHiSyncService");
                return true;
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
