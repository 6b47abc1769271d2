/*
 * Timer callback that hands the primary timeout to the service on the timer's thread.
 */
package com.huawei.android.hicloud.hisync.services;

import java.util.TimerTask;

final class PrimaryTimerTask extends TimerTask {
    final HiSyncService service;

    PrimaryTimerTask(HiSyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.onPrimaryTimeout();
    }
}
