/*
 * TimerTask that ends a Baidu location session when it fires. It stops the LocateCommand's
 * location client, detaches the command's listener, and logs when no network report was made. It
 * only reads the command's shared fields and never resets them.
 */
package com.huawei.android.remotecontrol.e;

import com.huawei.android.remotecontrol.util.LogUtils;

import java.util.TimerTask;

final class BaiduTimeoutTask extends TimerTask
{
    final LocateCommand locator;

    BaiduTimeoutTask(LocateCommand locator)
    {
        this.locator = locator;
    }

    public final void run()
    {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "TimeOut-->stopBaiduLocate-->");
        if (locator.locationClient != null)
        {
            locator.locationClient.stop();
        }
        if (locator.baiduListener != null)
        {
            locator.locationClient.unRegisterLocationListener(locator.baiduListener);
        }
        if (!locator.reportedByNetwork)
        {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "reported by network failed");
        }
    }

}
