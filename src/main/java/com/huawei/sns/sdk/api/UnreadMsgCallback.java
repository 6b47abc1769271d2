/*
 * The app implements it, and the service reaches it through UnreadMsgCallbackProxy, which sends
 * onUnreadMsgResult with its UnreadMsgResp over the binder.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.UnreadMsgResp;

/**
 * Result callback for unread message requests. Its binder is passed with the request.
 */
public abstract interface UnreadMsgCallback
    extends android.os.IInterface
{
    public abstract void onUnreadMsgResult(UnreadMsgResp res)
        throws android.os.RemoteException;
}
