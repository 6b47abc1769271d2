// Stand-in for the Huawei pay service's interface (AIDL, hand-written): pay(order info, callback) returns the
// pay result as a JSON string. The service itself is billing and is not rebuilt; see HuaweiPayService.
package com.huawei.android.hwpay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IHuaweiPayService extends IInterface {
    String pay(Map payInfo, IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IHuaweiPayService {
        static final String DESCRIPTOR = "com.huawei.android.hwpay.service.IHuaweiPayService";
        static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHuaweiPayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHuaweiPayService) {
                return (IHuaweiPayService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_pay) {
                data.enforceInterface(DESCRIPTOR);
                Map info = data.readHashMap(getClass().getClassLoader());
                IRemoteServiceCallback cb = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                String result = pay(info, cb);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IHuaweiPayService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String pay(Map payInfo, IRemoteServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(payInfo);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_pay, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
