/*
 * Callback contract for the friend list answer; calls across processes may throw RemoteException.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.FriendListResp;

/**
 * Result callback for friend list requests. Its binder is passed with the request.
 */
public abstract interface FriendListCallback
    extends android.os.IInterface
{
    public abstract void onFriendListResult(FriendListResp res)
        throws android.os.RemoteException;
}
