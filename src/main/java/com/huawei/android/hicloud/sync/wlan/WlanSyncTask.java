/*
 * Hands its work to WlanChangeThread with the same context and handler.
 */
package com.huawei.android.hicloud.sync.wlan;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.hicloud.sync.change.WlanChangeThread;

/**
 * Run by the sync service when the saved WLAN networks change: checks for a change since the last
 * WLAN sync and, if so, asks the service (message 128) for a WLAN sync.
 */
public final class WlanSyncTask implements Runnable {
    private Context context;
    private Handler handler;

    public WlanSyncTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // run is called as a plain method, so the work happens on the thread executing this task
        // and ends before this run returns.
        new WlanChangeThread(this.context, this.handler).run();
    }
}
