/*
 * The app implements it, and the service reaches it through UserDetailCallbackProxy, which sends
 * onUserDetailResult with its UserDetailResp over the binder.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.UserDetailResp;

/**
 * Result callback for user detail requests. Its binder is passed with the request.
 */
public abstract interface UserDetailCallback
    extends android.os.IInterface
{
    public abstract void onUserDetailResult(UserDetailResp res)
        throws android.os.RemoteException;
}
