/*
 * Handler callback that reads an HTTP status from the "result" string in a message's data bundle.
 * Only a status of 200 calls LocateCommand.onLocateSuccess for this command; any other value is
 * just logged. It always returns true, so the message counts as handled.
 */
package com.huawei.android.remotecontrol.e;

import android.os.Handler;
import android.os.Message;

import com.huawei.android.remotecontrol.util.LogUtils;

final class HttpResultHandler implements Handler.Callback
{
    final LocateCommand client;

    private HttpResultHandler(LocateCommand client)
    {
        this.client = client;
    }

    HttpResultHandler(LocateCommand client, byte marker)
    {
        this(client);
    }

    public final boolean handleMessage(Message message)
    {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "HttpCallback->handleMessage");

        int result = Integer.valueOf(message.getData().getString("result")).intValue();
        LogUtils.logDebug(LogUtils.getCallerInfo(), "result:" + result);

        if (200 == result)
        {
            LocateCommand.onLocateSuccess(client);
        }
        return true;
    }

}
