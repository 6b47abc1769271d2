package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.FriendListResp;

/**
 * Sends onFriendListResult to a FriendListCallback in another process, in the layout of CommonEventCallbackProxy.
 */
final class FriendListCallbackProxy
    implements FriendListCallback
{
    private android.os.IBinder remote;

    FriendListCallbackProxy(android.os.IBinder iBinder)
    {
        this.remote = iBinder;
    }

    @Override
    public final android.os.IBinder asBinder()
    {
        return this.remote;
    }

    @Override
    public final void onFriendListResult(FriendListResp res)
        throws android.os.RemoteException
    {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ICallBackFriendListEventHandler");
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
