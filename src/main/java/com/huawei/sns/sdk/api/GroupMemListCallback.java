/*
 * Callback contract for the group member list answer; calls across processes may throw
 * RemoteException.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.GroupMemListResp;

/**
 * Result callback for group member list requests. Its binder is passed with the request.
 */
public abstract interface GroupMemListCallback
    extends android.os.IInterface
{
    public abstract void onGroupMemListResult(GroupMemListResp res)
        throws android.os.RemoteException;
}
