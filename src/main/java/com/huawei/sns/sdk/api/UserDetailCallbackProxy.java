/*
 * Keeps the callback's binder in CallbackProxy and passes each result to send, tagged with the
 * descriptor string of the user detail event handler interface.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.UserDetailResp;

/**
 * Sends onUserDetailResult to a UserDetailCallback in another process.
 */
final class UserDetailCallbackProxy
    extends CallbackProxy
    implements UserDetailCallback
{
    UserDetailCallbackProxy(android.os.IBinder iBinder)
    {
        super(iBinder);
    }

    @Override
    public final void onUserDetailResult(UserDetailResp res)
        throws android.os.RemoteException
    {
        send("com.huawei.sns.sdk.openapi.ICallBackUserDetailEventHandler", res);
    }
}
