package com.huawei.sns.sdk.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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
 * Server side of the ISNSSDKOpenAIDL binder interface. Each transaction code reads its arguments
 * in a fixed order, calls the matching method, then writes the no-exception marker followed by the
 * result.
 */
public abstract class OpenApiStub extends Binder implements SnsRemoteService {
    /**
     * Returns null for a null binder. A same-process binder that already implements
     * SnsRemoteService is used directly; any other binder is wrapped in an OpenApiProxy.
     */
    public static SnsRemoteService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
        if (queryLocalInterface == null || !(queryLocalInterface instanceof SnsRemoteService)) {
            return new OpenApiProxy(iBinder);
        }
        return (SnsRemoteService) queryLocalInterface;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Requests and callbacks start as null, so a zero presence flag or a null binder passes
        // null into the called method.
        UserDetailCallback userDetailCallback = null;
        UnreadMsgCallback unreadMsgCallback = null;
        CommonReq commonReq = null;
        FriendListCallback friendListCallback = null;
        GroupListCallback groupListCallback = null;
        GroupMemReq groupMemReq = null;
        GroupMemListCallback groupMemListCallback = null;
        DownloadImageReq downloadImageReq = null;
        DownloadImageCallback downloadImageCallback = null;
        CommonReq commonReq2 = null;
        switch (i) {
            case 1:
                // The interface token is checked before any read, so a parcel written for a
                // different interface is rejected rather than parsed.
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                int registerApp = registerApp(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(registerApp);
                return true;
            case 2:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // A nonzero int means a UserReq follows in the parcel; zero means the argument is
                // null and nothing was written for it.
                UserReq createFromParcel = parcel.readInt() != 0 ? UserReq.CREATOR.createFromParcel(parcel) : null;
                IBinder readStrongBinder = parcel.readStrongBinder();
                if (readStrongBinder != null) {
                    // A local binder of the right type is used as is; a remote one is wrapped in a
                    // proxy so callbacks cross the process boundary.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackUserDetailEventHandler");
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof UserDetailCallback)) {
                        userDetailCallback = new UserDetailCallbackProxy(readStrongBinder);
                    } else {
                        userDetailCallback = (UserDetailCallback) queryLocalInterface;
                    }
                }
                // The trailing string is read only after the callback binder, matching the write
                // order.
                int requestUserDetail = requestUserDetail(createFromParcel, userDetailCallback, parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestUserDetail);
                return true;
            case 3:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                CommonReq createFromParcel2 = parcel.readInt() != 0 ? CommonReq.CREATOR.createFromParcel(parcel) : null;
                IBinder readStrongBinder2 = parcel.readStrongBinder();
                if (readStrongBinder2 != null) {
                    IInterface queryLocalInterface2 = readStrongBinder2.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackUnreadMsgEventHandler");
                    if (queryLocalInterface2 == null || !(queryLocalInterface2 instanceof UnreadMsgCallback)) {
                        unreadMsgCallback = new UnreadMsgCallbackProxy(readStrongBinder2);
                    } else {
                        unreadMsgCallback = (UnreadMsgCallback) queryLocalInterface2;
                    }
                }
                int requestUnreadMsg = requestUnreadMsg(createFromParcel2, unreadMsgCallback, parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestUnreadMsg);
                return true;
            case 4:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                // When the flag is zero this keeps the null declared above.
                commonReq = parcel.readInt() != 0 ? CommonReq.CREATOR.createFromParcel(parcel) : commonReq;
                IBinder readStrongBinder3 = parcel.readStrongBinder();
                if (readStrongBinder3 != null) {
                    IInterface queryLocalInterface3 = readStrongBinder3.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackFriendListEventHandler");
                    if (queryLocalInterface3 == null || !(queryLocalInterface3 instanceof FriendListCallback)) {
                        friendListCallback = new FriendListCallbackProxy(readStrongBinder3);
                    } else {
                        friendListCallback = (FriendListCallback) queryLocalInterface3;
                    }
                }
                int requestFriendList = requestFriendList(commonReq, friendListCallback, parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestFriendList);
                return true;
            case 5:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                UserReq createFromParcel3 = parcel.readInt() != 0 ? UserReq.CREATOR.createFromParcel(parcel) : null;
                // Cases 5 to 7 share one callback type and convert the binder through its stub's
                // asInterface instead of inline checks.
                int requestUserInfo = requestUserInfo(createFromParcel3, CommonEventCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestUserInfo);
                return true;
            case 6:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                UserReq createFromParcel4 = parcel.readInt() != 0 ? UserReq.CREATOR.createFromParcel(parcel) : null;
                int requestUserInfoBatch = requestUserInfoBatch(createFromParcel4, CommonEventCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestUserInfoBatch);
                return true;
            case 7:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                UserReq userReq2 = parcel.readInt() != 0 ? UserReq.CREATOR.createFromParcel(parcel) : null;
                int requestUserInfoAsync = requestUserInfoAsync(userReq2, CommonEventCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestUserInfoAsync);
                return true;
            case 8:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                GroupReq createFromParcel5 = parcel.readInt() != 0 ? GroupReq.CREATOR.createFromParcel(parcel) : null;
                IBinder readStrongBinder4 = parcel.readStrongBinder();
                if (readStrongBinder4 != null) {
                    IInterface queryLocalInterface4 = readStrongBinder4.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackGroupEventHandler");
                    if (queryLocalInterface4 == null || !(queryLocalInterface4 instanceof GroupListCallback)) {
                        groupListCallback = new GroupListCallbackProxy(readStrongBinder4);
                    } else {
                        groupListCallback = (GroupListCallback) queryLocalInterface4;
                    }
                }
                int requestGroupList = requestGroupList(createFromParcel5, groupListCallback, parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestGroupList);
                return true;
            case 9:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                groupMemReq = parcel.readInt() != 0 ? GroupMemReq.CREATOR.createFromParcel(parcel) : groupMemReq;
                IBinder readStrongBinder5 = parcel.readStrongBinder();
                if (readStrongBinder5 != null) {
                    IInterface queryLocalInterface5 = readStrongBinder5.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackGroupMemEventHandler");
                    if (queryLocalInterface5 == null || !(queryLocalInterface5 instanceof GroupMemListCallback)) {
                        groupMemListCallback = new GroupMemListCallbackProxy(readStrongBinder5);
                    } else {
                        groupMemListCallback = (GroupMemListCallback) queryLocalInterface5;
                    }
                }
                int requestGroupMemList = requestGroupMemList(groupMemReq, groupMemListCallback, parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestGroupMemList);
                return true;
            case 10:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                downloadImageReq = parcel.readInt() != 0 ? DownloadImageReq.CREATOR.createFromParcel(parcel) : downloadImageReq;
                IBinder readStrongBinder6 = parcel.readStrongBinder();
                if (readStrongBinder6 != null) {
                    IInterface queryLocalInterface6 = readStrongBinder6.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackDownloadImageEventHandler");
                    if (queryLocalInterface6 == null || !(queryLocalInterface6 instanceof DownloadImageCallback)) {
                        downloadImageCallback = new DownloadImageCallbackProxy(readStrongBinder6);
                    } else {
                        downloadImageCallback = (DownloadImageCallback) queryLocalInterface6;
                    }
                }
                int requestDownloadImage = requestDownloadImage(downloadImageReq, downloadImageCallback, parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestDownloadImage);
                return true;
            case 11:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                if (parcel.readInt() != 0) {
                    commonReq2 = CommonReq.CREATOR.createFromParcel(parcel);
                }
                // Synchronous calls return data in the reply: 1 followed by the parcelled object,
                // or a single 0 when the result is null.
                FriendListResp friendList = getFriendList(commonReq2, parcel.readString());
                parcel2.writeNoException();
                if (friendList != null) {
                    parcel2.writeInt(1);
                    friendList.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 12:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                GroupReq createFromParcel6 = parcel.readInt() != 0 ? GroupReq.CREATOR.createFromParcel(parcel) : null;
                GroupListResp groupListSync = getGroupListSync(createFromParcel6, parcel.readString());
                parcel2.writeNoException();
                if (groupListSync != null) {
                    parcel2.writeInt(1);
                    groupListSync.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 13:
                parcel.enforceInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                GroupMemReq createFromParcel7 = parcel.readInt() != 0 ? GroupMemReq.CREATOR.createFromParcel(parcel) : null;
                GroupMemListResp groupMemListSync = getGroupMemListSync(createFromParcel7, parcel.readString());
                parcel2.writeNoException();
                if (groupMemListSync != null) {
                    parcel2.writeInt(1);
                    groupMemListSync.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            // This code only writes the interface descriptor, so a caller can learn which
            // interface the binder serves. No token is checked and no method is called.
            case 1598968902:
                parcel2.writeString("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                return true;
            default:
                // Codes not listed above are left to Binder's own handling.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
