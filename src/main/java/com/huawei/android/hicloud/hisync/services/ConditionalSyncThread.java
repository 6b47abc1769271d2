/*
 * Worker for handler message 8: it tries to start a sync and, when that returns false, runs the
 * pending sync instead.
 */
package com.huawei.android.hicloud.hisync.services;

final class ConditionalSyncThread extends Thread {
    final ServiceHandler handler;

    ConditionalSyncThread(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (!this.handler.service.tryStartSync()) {
            HiSyncService.runPendingSync(this.handler.service);
        }
    }
}
