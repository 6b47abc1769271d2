/*
 * Nine request methods take a request, a callback and the caller's package name and return an int
 * at once, with the answer arriving later through the callback's binder. The last three take no
 * callback and return the parcelled response from the call itself. The transaction codes follow
 * declaration order, so inserting, removing or reordering a method shifts every later code and
 * makes the proxy and the stub disagree; new methods belong at the end.
 */
package com.huawei.sns.sdk.api;

import android.os.IInterface;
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
 * The sns_sdk service's binder interface (com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL): OpenApiProxy
 * calls it, OpenApiStub serves it, with transaction codes 1 to 13 in this order.
 */
public interface SnsRemoteService extends IInterface {
    /**
     * The one call that carries only the package name, with no request object and no callback.
     */
    int registerApp(String pkgName) throws RemoteException;

    int requestUserDetail(UserReq req, UserDetailCallback callback, String packageName) throws RemoteException;

    int requestUnreadMsg(CommonReq req, UnreadMsgCallback callback, String packageName) throws RemoteException;

    int requestFriendList(CommonReq req, FriendListCallback callback, String packageName) throws RemoteException;

    /**
     * The three user info calls share UserReq and CommonEventCallback and differ only in their
     * method, and so in their transaction code.
     */
    int requestUserInfo(UserReq req, CommonEventCallback callback, String packageName) throws RemoteException;

    int requestUserInfoBatch(UserReq req, CommonEventCallback callback, String packageName) throws RemoteException;

    int requestUserInfoAsync(UserReq req, CommonEventCallback callback, String packageName) throws RemoteException;

    int requestGroupList(GroupReq req, GroupListCallback callback, String packageName) throws RemoteException;

    int requestGroupMemList(GroupMemReq req, GroupMemListCallback callback, String packageName) throws RemoteException;

    int requestDownloadImage(DownloadImageReq req, DownloadImageCallback callback, String packageName) throws RemoteException;

    /**
     * From here on the answer is the return value: the caller's thread waits for the binder call
     * to finish, and the response is rebuilt from the reply parcel.
     */
    FriendListResp getFriendList(CommonReq req, String packageName) throws RemoteException;

    GroupListResp getGroupListSync(GroupReq req, String packageName) throws RemoteException;

    GroupMemListResp getGroupMemListSync(GroupMemReq req, String packageName) throws RemoteException;
}
