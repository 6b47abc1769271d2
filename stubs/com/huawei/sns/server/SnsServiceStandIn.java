/*
 * Keeps what the add and set methods put in under the instance lock and answers each binder call
 * from it. Every call checks the package against the registered list, so registerApp must come
 * first. Each callback variant builds its response the way getFriendList, getGroupListSync or
 * getGroupMemListSync does, hands it to a non-null callback before returning, and returns its
 * resultCode. Only the friend, group and member lists are withheld from an unregistered package;
 * user details, unread count and images are filled whatever the code. A user lookup keeps the last
 * friend with that userId, and a member request reads the group id from memberId.
 */
package com.huawei.sns.server;

import android.os.RemoteException;

import com.huawei.sns.sdk.api.CommonEventCallback;
import com.huawei.sns.sdk.api.DownloadImageCallback;
import com.huawei.sns.sdk.api.FriendListCallback;
import com.huawei.sns.sdk.api.GroupListCallback;
import com.huawei.sns.sdk.api.GroupMemListCallback;
import com.huawei.sns.sdk.api.OpenApiStub;
import com.huawei.sns.sdk.api.UnreadMsgCallback;
import com.huawei.sns.sdk.api.UserDetailCallback;
import com.huawei.sns.sdk.modelmsg.CommonReq;
import com.huawei.sns.sdk.modelmsg.CommonResp;
import com.huawei.sns.sdk.modelmsg.DownloadImageReq;
import com.huawei.sns.sdk.modelmsg.DownloadImageResp;
import com.huawei.sns.sdk.modelmsg.FriendInfo;
import com.huawei.sns.sdk.modelmsg.FriendListResp;
import com.huawei.sns.sdk.modelmsg.GroupInfo;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemInfo;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.ImageInfo;
import com.huawei.sns.sdk.modelmsg.UnreadMsgResp;
import com.huawei.sns.sdk.modelmsg.UserDetailResp;
import com.huawei.sns.sdk.modelmsg.UserReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SNS app's sns_sdk service binder (another app, not rebuilt): answers the SDK's
 * binder calls (ISNSSDKOpenAIDL, through OpenApiStub) from the friends, groups, members, images
 * and unread count put into it, and keeps the packages that registered. Code 0 is success; a
 * package that did not register gets 3 (not authorized).
 */
public class SnsServiceStandIn extends OpenApiStub {
    public static final int NOT_REGISTERED = 3;

    private final List<String> registered = new ArrayList<>();
    private final List<FriendInfo> friends = new ArrayList<>();
    private final List<GroupInfo> groups = new ArrayList<>();
    private final Map<Long, List<GroupMemInfo>> members = new HashMap<>();
    private final List<ImageInfo> images = new ArrayList<>();
    private int unreadCount;

    public synchronized void addFriend(long userId, String nickName) {
        FriendInfo friend = new FriendInfo();
        friend.userId = userId;
        friend.nickName = nickName;
        friends.add(friend);
    }

    public synchronized void addGroup(long groupId, String name, int groupType) {
        GroupInfo group = new GroupInfo();
        group.groupId = groupId;
        group.groupName = name;
        group.groupType = groupType;
        groups.add(group);
    }

    public synchronized void addMember(long groupId, long userId, String nickName) {
        GroupMemInfo member = new GroupMemInfo();
        member.userId = userId;
        member.nickName = nickName;
        List<GroupMemInfo> list = members.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            members.put(groupId, list);
        }
        list.add(member);
    }

    public synchronized void addImage(long imageId, String url) {
        ImageInfo image = new ImageInfo();
        image.imageId = imageId;
        image.imageUrl = url;
        images.add(image);
    }

    public synchronized void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public synchronized List<String> getRegistered() {
        return new ArrayList<>(registered);
    }

    private synchronized int check(String packageName) {
        return registered.contains(packageName) ? 0 : NOT_REGISTERED;
    }

    @Override
    public synchronized int registerApp(String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return 9;
        }
        if (!registered.contains(pkgName)) {
            registered.add(pkgName);
        }
        return 0;
    }

    @Override
    public int requestUserDetail(UserReq req, UserDetailCallback callback, String packageName) throws RemoteException {
        UserDetailResp resp = new UserDetailResp();
        resp.resultCode = check(packageName);
        resp.userId = req == null ? 0 : req.userId;
        synchronized (this) {
            for (FriendInfo friend : friends) {
                if (friend.userId == resp.userId) {
                    resp.nickName = friend.nickName;
                }
            }
        }
        if (callback != null) {
            callback.onUserDetailResult(resp);
        }
        return resp.resultCode;
    }

    @Override
    public int requestUnreadMsg(CommonReq req, UnreadMsgCallback callback, String packageName) throws RemoteException {
        UnreadMsgResp resp = new UnreadMsgResp();
        resp.resultCode = check(packageName);
        synchronized (this) {
            resp.unreadCount = unreadCount;
        }
        if (callback != null) {
            callback.onUnreadMsgResult(resp);
        }
        return resp.resultCode;
    }

    @Override
    public int requestFriendList(CommonReq req, FriendListCallback callback, String packageName) throws RemoteException {
        FriendListResp resp = getFriendList(req, packageName);
        if (callback != null) {
            callback.onFriendListResult(resp);
        }
        return resp.resultCode;
    }

    private int userInfo(UserReq req, CommonEventCallback callback, String packageName) throws RemoteException {
        CommonResp resp = new CommonResp();
        resp.resultCode = check(packageName);
        synchronized (this) {
            for (FriendInfo friend : friends) {
                if (req != null && friend.userId == req.userId) {
                    resp.content = friend.nickName;
                }
            }
        }
        if (callback != null) {
            callback.onResult(resp);
        }
        return resp.resultCode;
    }

    @Override
    public int requestUserInfo(UserReq req, CommonEventCallback callback, String packageName) throws RemoteException {
        return userInfo(req, callback, packageName);
    }

    @Override
    public int requestUserInfoBatch(UserReq req, CommonEventCallback callback, String packageName) throws RemoteException {
        return userInfo(req, callback, packageName);
    }

    @Override
    public int requestUserInfoAsync(UserReq req, CommonEventCallback callback, String packageName) throws RemoteException {
        return userInfo(req, callback, packageName);
    }

    @Override
    public int requestGroupList(GroupReq req, GroupListCallback callback, String packageName) throws RemoteException {
        GroupListResp resp = getGroupListSync(req, packageName);
        if (callback != null) {
            callback.onGroupListResult(resp);
        }
        return resp.resultCode;
    }

    @Override
    public int requestGroupMemList(GroupMemReq req, GroupMemListCallback callback, String packageName)
            throws RemoteException {
        GroupMemListResp resp = getGroupMemListSync(req, packageName);
        if (callback != null) {
            callback.onGroupMemListResult(resp);
        }
        return resp.resultCode;
    }

    @Override
    public int requestDownloadImage(DownloadImageReq req, DownloadImageCallback callback, String packageName)
            throws RemoteException {
        DownloadImageResp resp = new DownloadImageResp();
        resp.resultCode = check(packageName);
        synchronized (this) {
            resp.imageList = new ArrayList<>(images);
        }
        if (callback != null) {
            callback.onDownloadImageResult(resp);
        }
        return resp.resultCode;
    }

    @Override
    public synchronized FriendListResp getFriendList(CommonReq req, String packageName) {
        FriendListResp resp = new FriendListResp();
        resp.appName = req == null ? null : req.appName;
        resp.resultCode = check(packageName);
        resp.friendList = resp.resultCode == 0 ? new ArrayList<>(friends) : null;
        return resp;
    }

    /** Groups of the requested type (all groups for type 0). */
    @Override
    public synchronized GroupListResp getGroupListSync(GroupReq req, String packageName) {
        GroupListResp resp = new GroupListResp();
        resp.appName = req == null ? null : req.appName;
        resp.resultCode = check(packageName);
        if (resp.resultCode == 0) {
            resp.groupList = new ArrayList<>();
            for (GroupInfo group : groups) {
                if (req == null || req.groupType == 0 || req.groupType == group.groupType) {
                    resp.groupList.add(group);
                }
            }
        }
        return resp;
    }

    /** Members of the group whose id the request names (GroupMemReq.memberId). */
    @Override
    public synchronized GroupMemListResp getGroupMemListSync(GroupMemReq req, String packageName) {
        GroupMemListResp resp = new GroupMemListResp();
        resp.appName = req == null ? null : req.appName;
        resp.resultCode = check(packageName);
        if (resp.resultCode == 0 && req != null) {
            List<GroupMemInfo> list = members.get(req.memberId);
            resp.memberList = list == null ? new ArrayList<GroupMemInfo>() : new ArrayList<>(list);
        }
        return resp;
    }
}
