/*
 * Asks WlanManager on a worker thread whether WLAN data has changed. If it has, the thread posts a
 * message with what 128 and obj 3 to the given handler; if nothing changed, no message is sent.
 */
package com.huawei.android.hicloud.sync.change;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.sync.wifi.datamanager.WlanManager;
import com.huawei.android.hicloud.util.HiSyncLog;

public final class WlanChangeThread extends Thread {

    private Handler handler;

    private Context context;

    public WlanChangeThread(Context context, Handler thandler) {
        super("WlanChangeThread");
        this.context = context;
        this.handler = thandler;
    }

    @Override
    public void run() {
        try {
            WlanManager wlanHandler = new WlanManager(context);
            boolean haveChangedBool = wlanHandler.isHaveChange();
            if (!haveChangedBool) {
                return;
            }

            Message lmsg = handler.obtainMessage();
            lmsg.what = 128;
            lmsg.obj = 3;
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("WlanChangeThread",
                        "send wlan have change message,what = " + lmsg.what + " , obj = " + lmsg.obj);
            }
            handler.sendMessageDelayed(lmsg, 0);
        } catch (RuntimeException e) {
            HiSyncLog.error("WlanChangeThread", "WlanChangeThread exception");
        }
    }
}
