/*
 * Proxy for a single callback method: onGroupListResult hands the response to CallbackProxy.send
 * under the group descriptor, which the receiving side must match.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.GroupListResp;

/**
 * Sends onGroupListResult to a GroupListCallback in another process.
 */
final class GroupListCallbackProxy
    extends CallbackProxy
    implements GroupListCallback
{
    GroupListCallbackProxy(android.os.IBinder iBinder)
    {
        super(iBinder);
    }

    @Override
    public final void onGroupListResult(GroupListResp res)
        throws android.os.RemoteException
    {
        send("com.huawei.sns.sdk.openapi.ICallBackGroupEventHandler", res);
    }
}
