/*
 * Worker for handler message 16: tries to start a sync, and its result is not used.
 */
package com.huawei.android.hicloud.hisync.services;

final class SyncStartThread extends Thread {
    final ServiceHandler handler;

    SyncStartThread(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.service.tryStartSync();
    }
}
