/*
 * Timer callback that hands the secondary timeout to the service on the timer's thread.
 */
package com.huawei.android.hicloud.hisync.services;

import java.util.TimerTask;

final class SecondaryTimerTask extends TimerTask {
    final HiSyncService service;

    SecondaryTimerTask(HiSyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.onSecondaryTimeout();
    }
}
