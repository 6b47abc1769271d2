/*
 * Proxy for a single callback method: onFriendListResult hands the response to CallbackProxy.send
 * under the friend-list descriptor, which the receiving side must match.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.FriendListResp;

/**
 * Sends onFriendListResult to a FriendListCallback in another process.
 */
final class FriendListCallbackProxy
    extends CallbackProxy
    implements FriendListCallback
{
    FriendListCallbackProxy(android.os.IBinder iBinder)
    {
        super(iBinder);
    }

    @Override
    public final void onFriendListResult(FriendListResp res)
        throws android.os.RemoteException
    {
        send("com.huawei.sns.sdk.openapi.ICallBackFriendListEventHandler", res);
    }
}
