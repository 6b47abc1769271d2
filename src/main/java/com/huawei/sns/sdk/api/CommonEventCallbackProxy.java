/*
 * Sending side of the result callback: onResult packs a CommonResp into a Parcel and sends it over
 * the wrapped binder as transaction 1, which CommonEventCallbackStub unpacks in the receiving
 * process. CommonEventCallbackStub.asInterface creates it when the binder is not local.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.CommonResp;

final class CommonEventCallbackProxy
    implements CommonEventCallback
{

    /**
     * 远程 Binder 对象。
     */
    private android.os.IBinder remote;

    /**
     * 构造方法。
     * @param iBinder 远程 Binder
     */
    CommonEventCallbackProxy(android.os.IBinder iBinder)
    {
        this.remote = iBinder;
    }

    @Override
    public final android.os.IBinder asBinder()
    {
        return this.remote;
    }

    @Override
    public final void  onResult(CommonResp res)
        throws android.os.RemoteException
    {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ICallBackCommonEventHandler");
            // A leading 1 or 0 flags whether a CommonResp follows, so a null response survives the
            // trip; the stub reads the same flag.
            if ((res != null)) {
                _data.writeInt(1);
                res.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
