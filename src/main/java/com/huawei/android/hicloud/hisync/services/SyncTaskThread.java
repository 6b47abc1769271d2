/*
 * Worker for handler message 9: runs the queued sync on its own thread.
 */
package com.huawei.android.hicloud.hisync.services;

final class SyncTaskThread extends Thread {
    final ServiceHandler handler;

    SyncTaskThread(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        HiSyncService.runPendingSync(this.handler.service);
    }
}
