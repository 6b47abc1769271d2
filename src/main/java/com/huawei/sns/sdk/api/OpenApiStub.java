/*
 * Receives binder transactions for the SNS open-API interface and turns each into a call on the
 * SnsRemoteService methods that a concrete subclass provides. onTransact switches on the
 * transaction code and checks the interface token. It then unpacks the request, callback binder
 * and trailing string in the order the caller wrote them, and replies with an exception header
 * followed by the result. Codes 1 to 10 reply with an int, and codes 2 to 10 also pass a callback
 * object. Codes 11 to 13 return a response parcelable, or a null marker, directly. asInterface
 * serves the client side, giving back either the local object or an OpenApiProxy.
 */
package com.huawei.sns.sdk.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.sns.sdk.modelmsg.CommonReq;
import com.huawei.sns.sdk.modelmsg.DownloadImageReq;
import com.huawei.sns.sdk.modelmsg.FriendListResp;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.UserReq;

/**
 * Extends Binder so an instance can itself be passed across processes and receive calls through
 * onTransact.
 */
public abstract class OpenApiStub extends Binder implements SnsRemoteService {
    /**
     * Returns null for a null binder. Otherwise it uses the object directly when it lives in this
     * process, and wraps it in a proxy that marshals calls when it does not.
     */
    public static SnsRemoteService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A non-null result that implements SnsRemoteService is an in-process object for this
        // descriptor, so calls skip parceling.
        IInterface localInterface = binder.queryLocalInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
        if (localInterface == null || !(localInterface instanceof SnsRemoteService)) {
            return new OpenApiProxy(binder);
        }
        return (SnsRemoteService) localInterface;
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // These start as null, so a missing request or callback binder reaches the service method
        // as null. Codes 4, 9 and 10 also use them as the fallback in their ternaries.
        UserDetailCallback userDetailCallback = null;
        UnreadMsgCallback unreadMsgCallback = null;
        CommonReq friendListReq = null;
        FriendListCallback friendListCallback = null;
        GroupListCallback groupListCallback = null;
        GroupMemReq groupMemReq = null;
        GroupMemListCallback groupMemListCallback = null;
        DownloadImageReq downloadImageReq = null;
        DownloadImageCallback downloadImageCallback = null;
        CommonReq friendListSyncReq = null;
        switch (code) {
            case 1:
                // enforceInterface reads the descriptor token the caller wrote first and throws
                // SecurityException if it differs, so a parcel built for another interface is
                // rejected before any argument is read.
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                int registerApp = registerApp(data.readString());
                // The exception header must come before the result because the proxy reads it
                // before the return value.
                reply.writeNoException();
                reply.writeInt(registerApp);
                return true;
            case 2:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // An int flag comes before each parcelable argument: 0 means the caller passed
                // null, and any other value means the object follows and is rebuilt through its
                // CREATOR.
                UserReq userDetailReq = data.readInt() != 0 ? UserReq.CREATOR.createFromParcel(data) : null;
                // Reads must follow the write order exactly (request, callback binder, trailing
                // string); reading out of order would decode the wrong bytes.
                IBinder userDetailBinder = data.readStrongBinder();
                if (userDetailBinder != null) {
                    IInterface userDetailLocal = userDetailBinder.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackUserDetailEventHandler");
                    // A callback in this process is used directly, while a remote one is wrapped
                    // in a proxy, so calling it becomes a transaction back to the client.
                    if (userDetailLocal == null || !(userDetailLocal instanceof UserDetailCallback)) {
                        userDetailCallback = new UserDetailCallbackProxy(userDetailBinder);
                    } else {
                        userDetailCallback = (UserDetailCallback) userDetailLocal;
                    }
                }
                // The trailing string is read last, after the callback binder, which matches its
                // position in the parcel.
                int requestUserDetail = requestUserDetail(userDetailReq, userDetailCallback, data.readString());
                reply.writeNoException();
                reply.writeInt(requestUserDetail);
                return true;
            case 3:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // Same layout as code 2, with a CommonReq and an unread-message callback.
                CommonReq unreadMsgReq = data.readInt() != 0 ? CommonReq.CREATOR.createFromParcel(data) : null;
                IBinder unreadMsgBinder = data.readStrongBinder();
                if (unreadMsgBinder != null) {
                    IInterface unreadMsgLocal = unreadMsgBinder.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackUnreadMsgEventHandler");
                    if (unreadMsgLocal == null || !(unreadMsgLocal instanceof UnreadMsgCallback)) {
                        unreadMsgCallback = new UnreadMsgCallbackProxy(unreadMsgBinder);
                    } else {
                        unreadMsgCallback = (UnreadMsgCallback) unreadMsgLocal;
                    }
                }
                int requestUnreadMsg = requestUnreadMsg(unreadMsgReq, unreadMsgCallback, data.readString());
                reply.writeNoException();
                reply.writeInt(requestUnreadMsg);
                return true;
            case 4:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // Same layout as code 3, for the friend list; a 0 flag leaves the request at the
                // null declared above.
                friendListReq = data.readInt() != 0 ? CommonReq.CREATOR.createFromParcel(data) : friendListReq;
                IBinder friendListBinder = data.readStrongBinder();
                if (friendListBinder != null) {
                    IInterface friendListLocal = friendListBinder.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackFriendListEventHandler");
                    if (friendListLocal == null || !(friendListLocal instanceof FriendListCallback)) {
                        friendListCallback = new FriendListCallbackProxy(friendListBinder);
                    } else {
                        friendListCallback = (FriendListCallback) friendListLocal;
                    }
                }
                int requestFriendList = requestFriendList(friendListReq, friendListCallback, data.readString());
                reply.writeNoException();
                reply.writeInt(requestFriendList);
                return true;
            case 5:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                UserReq userInfoReq = data.readInt() != 0 ? UserReq.CREATOR.createFromParcel(data) : null;
                // Codes 5 to 7 convert the callback binder with
                // CommonEventCallbackStub.asInterface instead of checking it inline. Java
                // evaluates arguments left to right, so the binder is still read before the
                // trailing string.
                int requestUserInfo = requestUserInfo(userInfoReq, CommonEventCallbackStub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                reply.writeInt(requestUserInfo);
                return true;
            case 6:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                UserReq userInfoBatchReq = data.readInt() != 0 ? UserReq.CREATOR.createFromParcel(data) : null;
                // Batch form of code 5, with the same layout and callback type.
                int requestUserInfoBatch = requestUserInfoBatch(userInfoBatchReq, CommonEventCallbackStub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                reply.writeInt(requestUserInfoBatch);
                return true;
            case 7:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                UserReq userInfoAsyncReq = data.readInt() != 0 ? UserReq.CREATOR.createFromParcel(data) : null;
                // Same layout and callback type as codes 5 and 6.
                int requestUserInfoAsync = requestUserInfoAsync(userInfoAsyncReq, CommonEventCallbackStub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                reply.writeInt(requestUserInfoAsync);
                return true;
            case 8:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // Group-list request: a GroupReq followed by a group-event callback binder.
                GroupReq groupReq = data.readInt() != 0 ? GroupReq.CREATOR.createFromParcel(data) : null;
                IBinder groupListBinder = data.readStrongBinder();
                if (groupListBinder != null) {
                    IInterface groupListLocal = groupListBinder.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackGroupEventHandler");
                    if (groupListLocal == null || !(groupListLocal instanceof GroupListCallback)) {
                        groupListCallback = new GroupListCallbackProxy(groupListBinder);
                    } else {
                        groupListCallback = (GroupListCallback) groupListLocal;
                    }
                }
                int requestGroupList = requestGroupList(groupReq, groupListCallback, data.readString());
                reply.writeNoException();
                reply.writeInt(requestGroupList);
                return true;
            case 9:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // Group-member request; a 0 flag leaves groupMemReq at its initial null.
                groupMemReq = data.readInt() != 0 ? GroupMemReq.CREATOR.createFromParcel(data) : groupMemReq;
                IBinder groupMemListBinder = data.readStrongBinder();
                if (groupMemListBinder != null) {
                    IInterface groupMemListLocal = groupMemListBinder.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackGroupMemEventHandler");
                    if (groupMemListLocal == null || !(groupMemListLocal instanceof GroupMemListCallback)) {
                        groupMemListCallback = new GroupMemListCallbackProxy(groupMemListBinder);
                    } else {
                        groupMemListCallback = (GroupMemListCallback) groupMemListLocal;
                    }
                }
                int requestGroupMemList = requestGroupMemList(groupMemReq, groupMemListCallback, data.readString());
                reply.writeNoException();
                reply.writeInt(requestGroupMemList);
                return true;
            case 10:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // Image-download request; a 0 flag leaves downloadImageReq at its initial null.
                downloadImageReq = data.readInt() != 0 ? DownloadImageReq.CREATOR.createFromParcel(data) : downloadImageReq;
                IBinder downloadImageBinder = data.readStrongBinder();
                if (downloadImageBinder != null) {
                    IInterface downloadImageLocal = downloadImageBinder.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackDownloadImageEventHandler");
                    if (downloadImageLocal == null || !(downloadImageLocal instanceof DownloadImageCallback)) {
                        downloadImageCallback = new DownloadImageCallbackProxy(downloadImageBinder);
                    } else {
                        downloadImageCallback = (DownloadImageCallback) downloadImageLocal;
                    }
                }
                int requestDownloadImage = requestDownloadImage(downloadImageReq, downloadImageCallback, data.readString());
                reply.writeNoException();
                reply.writeInt(requestDownloadImage);
                return true;
            case 11:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // Codes 11 to 13 take no callback: the service is called synchronously and the
                // response goes back in the reply.
                if (data.readInt() != 0) {
                    friendListSyncReq = CommonReq.CREATOR.createFromParcel(data);
                }
                FriendListResp friendList = getFriendList(friendListSyncReq, data.readString());
                reply.writeNoException();
                // A 1 followed by the object, or a lone 0 for null, mirrors the flag used for
                // request arguments; for example, a null FriendListResp yields the exception
                // header and then 0.
                if (friendList != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                    // return value.
                    friendList.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 12:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // Synchronous group list, with the same null-marker reply as code 11.
                GroupReq groupListReq = data.readInt() != 0 ? GroupReq.CREATOR.createFromParcel(data) : null;
                GroupListResp groupListSync = getGroupListSync(groupListReq, data.readString());
                reply.writeNoException();
                if (groupListSync != null) {
                    reply.writeInt(1);
                    groupListSync.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 13:
                data.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                GroupMemReq groupMemListReq = data.readInt() != 0 ? GroupMemReq.CREATOR.createFromParcel(data) : null;
                // Synchronous member list, with the same null-marker reply as code 11.
                GroupMemListResp groupMemListSync = getGroupMemListSync(groupMemListReq, data.readString());
                reply.writeNoException();
                if (groupMemListSync != null) {
                    reply.writeInt(1);
                    groupMemListSync.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            // The framework's descriptor query carries no token, so it is answered with the
            // descriptor without calling enforceInterface.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                return true;
            default:
                // Other codes go to Binder.onTransact, which handles the remaining system
                // transactions and returns false for unknown ones.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
