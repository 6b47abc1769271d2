/*
 * Proxy for a single callback method: onDownloadImageResult hands the response to
 * CallbackProxy.send under this callback's descriptor, which the receiving side must match.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.DownloadImageResp;

/**
 * Sends onDownloadImageResult to a DownloadImageCallback in another process.
 */
final class DownloadImageCallbackProxy
    extends CallbackProxy
    implements DownloadImageCallback
{
    DownloadImageCallbackProxy(android.os.IBinder iBinder)
    {
        super(iBinder);
    }

    @Override
    public final void onDownloadImageResult(DownloadImageResp res)
        throws android.os.RemoteException
    {
        send("com.huawei.sns.sdk.openapi.ICallBackDownloadImageEventHandler", res);
    }
}
