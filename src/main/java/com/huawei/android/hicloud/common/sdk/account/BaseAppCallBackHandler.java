/*
 * Empty abstract base; SDKLoginHandler's constructor requires this type for its account handler.
 */
package com.huawei.android.hicloud.common.sdk.account;

public abstract class BaseAppCallBackHandler
    implements AppCallBackHandler
{
}
