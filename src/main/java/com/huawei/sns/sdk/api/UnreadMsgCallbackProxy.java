/*
 * Keeps the callback's binder in CallbackProxy and passes each result to send, tagged with the
 * descriptor string of the unread message event handler interface.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.UnreadMsgResp;

/**
 * Sends onUnreadMsgResult to a UnreadMsgCallback in another process.
 */
final class UnreadMsgCallbackProxy
    extends CallbackProxy
    implements UnreadMsgCallback
{
    UnreadMsgCallbackProxy(android.os.IBinder iBinder)
    {
        super(iBinder);
    }

    @Override
    public final void onUnreadMsgResult(UnreadMsgResp res)
        throws android.os.RemoteException
    {
        send("com.huawei.sns.sdk.openapi.ICallBackUnreadMsgEventHandler", res);
    }
}
