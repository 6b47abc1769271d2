package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.CommonResp;

/**
 * Result callback the service calls through Binder with a CommonResp.
 */
public abstract interface CommonEventCallback
    extends android.os.IInterface
{
    /**
     * 返回结果的回调接口
     * @param res 回调结果
     * @throws android.os.RemoteException 远程调用异常
     */
    public abstract void onResult(CommonResp res)
        throws android.os.RemoteException;
}
