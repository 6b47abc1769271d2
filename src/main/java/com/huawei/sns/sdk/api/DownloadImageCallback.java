/*
 * Binder callback interface through which a DownloadImageResp comes back to a caller of
 * requestDownloadImage.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.DownloadImageResp;

public abstract interface DownloadImageCallback
    extends android.os.IInterface
{
    /**
     * 下载图像结果的回调接口
     * @param res 回调结果
     * @throws android.os.RemoteException 远程调用异常
     */
    public abstract void onDownloadImageResult(DownloadImageResp res)
        throws android.os.RemoteException;
}
