package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.UnreadMsgResp;

/**
 * Sends onUnreadMsgResult to a UnreadMsgCallback in another process, in the layout of CommonEventCallbackProxy.
 */
final class UnreadMsgCallbackProxy
    implements UnreadMsgCallback
{
    private android.os.IBinder remote;

    UnreadMsgCallbackProxy(android.os.IBinder iBinder)
    {
        this.remote = iBinder;
    }

    @Override
    public final android.os.IBinder asBinder()
    {
        return this.remote;
    }

    @Override
    public final void onUnreadMsgResult(UnreadMsgResp res)
        throws android.os.RemoteException
    {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ICallBackUnreadMsgEventHandler");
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
