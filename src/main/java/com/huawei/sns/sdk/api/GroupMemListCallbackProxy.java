/*
 * Proxy for a single callback method: onGroupMemListResult hands the response to
 * CallbackProxy.send under the group-member descriptor, which the receiving side must match.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.GroupMemListResp;

/**
 * Sends onGroupMemListResult to a GroupMemListCallback in another process.
 */
final class GroupMemListCallbackProxy
    extends CallbackProxy
    implements GroupMemListCallback
{
    GroupMemListCallbackProxy(android.os.IBinder iBinder)
    {
        super(iBinder);
    }

    @Override
    public final void onGroupMemListResult(GroupMemListResp res)
        throws android.os.RemoteException
    {
        send("com.huawei.sns.sdk.openapi.ICallBackGroupMemEventHandler", res);
    }
}
