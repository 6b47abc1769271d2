/*
 * Client-side proxy for the remote SNS service. Each method writes the interface token, its
 * arguments and, for the asynchronous requests, a callback binder into a Parcel. It then calls
 * transact with its own fixed code, 1 through 13, and reads back either an int result code or a
 * parcelable response. Argument order and codes must match the receiving stub exactly, since a
 * parcel carries no field names. Both parcels are recycled in finally on every path, including
 * when transact throws.
 */
package com.huawei.sns.sdk.api;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.sns.sdk.modelmsg.CommonReq;
import com.huawei.sns.sdk.modelmsg.DownloadImageReq;
import com.huawei.sns.sdk.modelmsg.FriendListResp;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.UserReq;

final class OpenApiProxy implements SnsRemoteService
{

    /**
     * 远程 Binder 对象。
     */
    private IBinder remote;


    /**
     * 构造方法。
     * @param iBinder 远程 Binder
     */
    OpenApiProxy(IBinder iBinder)
    {
        // Stored as given; if the service process has died, transact throws DeadObjectException, a
        // RemoteException, which each method passes on to its caller.
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder()
    {
        return this.remote;
    }

    /**
     * 向sns_sdk注册应用
     * @param pkgName 应用的包名
     * @return 错误码，0表示成功，其他表示失败。
     * @throws RemoteException 远程异常
     */
    @Override
    public final int registerApp(String pkgName)
        throws RemoteException
    {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int ret;
        try {
            // Every method writes this same token first, so the receiving stub can check that the
            // parcel was built for this interface.
            _data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            _data.writeString(pkgName);
            // Flag 0 makes a blocking two-way call: this thread waits until the service has filled
            // the reply.
            remote.transact(1, _data, _reply, 0);
            // readException rethrows any exception the service wrote into the reply; the result
            // int follows that header, so it must be read first.
            _reply.readException();
            ret = _reply.readInt();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws, in which case no value is returned.
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestUserDetail(UserReq req, UserDetailCallback callback,
        String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            // As in every method below, a null req is sent as a lone 0 and a non-null one as 1
            // followed by its own fields, so the service can rebuild a null.
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // writeStrongBinder hands the callback's binder to the other process, where it can be
            // invoked; a null callback is sent as a null binder.
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            // In every request method the package name goes last, after the callback; the order is
            // positional and must not change.
            data.writeString(packageName);
            // Code 2 tells the service which method this parcel is for; each of the 13 methods
            // here uses a different code.
            remote.transact(2, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestUnreadMsg(CommonReq req, UnreadMsgCallback callback, String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            data.writeString(packageName);
            // Same layout as requestUserDetail, with CommonReq, UnreadMsgCallback and code 3.
            remote.transact(3, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestFriendList(CommonReq req, FriendListCallback callback, String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            data.writeString(packageName);
            // Code 4, with a FriendListCallback binder; the synchronous getFriendList uses code 11
            // instead.
            remote.transact(4, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestUserInfo(UserReq req, CommonEventCallback callback, String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            data.writeString(packageName);
            // Codes 5, 6 and 7 carry the identical UserReq, CommonEventCallback and package name
            // layout, so the service tells these three methods apart only by the code.
            remote.transact(5, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestUserInfoBatch(UserReq req, CommonEventCallback callback, String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            data.writeString(packageName);
            // Code 6, the batch variant of the user info request.
            remote.transact(6, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestUserInfoAsync(UserReq req, CommonEventCallback callback, String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            data.writeString(packageName);
            // Code 7, the async variant of the user info request.
            remote.transact(7, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestGroupList(GroupReq req, GroupListCallback callback, String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            data.writeString(packageName);
            // Code 8, with GroupReq and a GroupListCallback binder; getGroupListSync sends the
            // same request as code 12 without a callback.
            remote.transact(8, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestGroupMemList(GroupMemReq req, GroupMemListCallback callback,
        String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            data.writeString(packageName);
            // Code 9, with GroupMemReq and a GroupMemListCallback binder; getGroupMemListSync is
            // code 13.
            remote.transact(9, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final int requestDownloadImage(DownloadImageReq req, DownloadImageCallback callback,
        String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int ret;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder((callback != null) ? callback.asBinder(): null);
            data.writeString(packageName);
            // Code 10, with DownloadImageReq and the DownloadImageCallback binder.
            remote.transact(10, data, reply, 0);
            reply.readException();
            ret = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public final FriendListResp getFriendList(CommonReq req,
        String packageName)
        throws RemoteException
    {
        // Synchronous form: no callback binder is written, so the package name directly follows
        // the request and the response itself comes back in the reply.
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        FriendListResp result;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeString(packageName);
            remote.transact(11, data, reply, 0);
            reply.readException();
            // The reply holds a 0 or 1 flag before the response; 0 yields null, a normal outcome
            // distinct from a thrown RemoteException.
            if (0 != reply.readInt()) {
                // CREATOR reads the response fields from the reply's current position, right after
                // the flag.
                result = FriendListResp.CREATOR.createFromParcel(reply);
            } else {
                result = null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public final GroupListResp getGroupListSync(GroupReq req, String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        GroupListResp result;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeString(packageName);
            // Code 12; SnsApiImpl.getGroupList calls this after waiting for the connection.
            remote.transact(12, data, reply, 0);
            reply.readException();
            // Same 0 or 1 presence flag as in getFriendList, so a null result means the service
            // sent no GroupListResp.
            if (0 != reply.readInt()) {
                result = GroupListResp.CREATOR.createFromParcel(reply);
            } else {
                result = null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public final GroupMemListResp getGroupMemListSync(GroupMemReq req, String packageName)
        throws RemoteException
    {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        GroupMemListResp result;
        try {
            data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            if (req != null) {
                data.writeInt(1);
                req.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeString(packageName);
            // Code 13; SnsApiImpl.getGroupMemList calls this after waiting for the connection.
            remote.transact(13, data, reply, 0);
            reply.readException();
            if (0 != reply.readInt()) {
                result = GroupMemListResp.CREATOR.createFromParcel(reply);
            } else {
                result = null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

}
