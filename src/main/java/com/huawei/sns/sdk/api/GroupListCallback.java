/*
 * Callback contract for the group list answer; calls across processes may throw RemoteException.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.GroupListResp;

/**
 * Result callback for group list requests. Its binder is passed with the request.
 */
public abstract interface GroupListCallback
    extends android.os.IInterface
{
    public abstract void onGroupListResult(GroupListResp res)
        throws android.os.RemoteException;
}
