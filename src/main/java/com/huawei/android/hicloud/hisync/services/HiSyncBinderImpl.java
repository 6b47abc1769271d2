/*
 * The in-process side of the binder interface, which turns each remote call into work on the
 * HiSyncService it wraps. Start and stop requests become scheduleSync calls, and stopSync also
 * empties the queued work.
 */
package com.huawei.android.hicloud.hisync.services;

import com.huawei.android.ds.contact.ContactSyncManager;

import java.util.List;

final class HiSyncBinderImpl extends HiSyncServiceStub {
    final HiSyncService service;

    HiSyncBinderImpl(HiSyncService service) {
        this.service = service;
    }

    @Override
    public final void startSync(List<SyncType> syncTypes) {
        // A list rejected by isInvalidTypeList is ignored without an error reaching the caller.
        if (!HiSyncService.isInvalidTypeList(syncTypes)) {
            // The second argument picks the request: false schedules a start; stopSyncTypes passes
            // true for a stop.
            this.service.scheduleSync(syncTypes, false);
        }
    }

    @Override
    public final void stopSyncTypes(List<SyncType> syncTypes) {
        if (!HiSyncService.isInvalidTypeList(syncTypes)) {
            this.service.scheduleSync(syncTypes, true);
        }
    }

    @Override
    public final void stopSync() {
        // A sync asked for and not yet run (queued types, message 9) is dropped as well.
        this.service.handler.removeMessages(9);
        // pendingTypes is shared with other threads, so it is cleared under its own lock.
        synchronized (this.service.pendingTypes) {
            this.service.pendingTypes.clear();
        }
        this.service.syncManager.triggerSync();
    }

    @Override
    public final boolean isReady() {
        return ContactSyncManager.isSyncRunning();
    }

    @Override
    public final void clearSyncTypes(List<SyncType> syncTypes) {
        if (!HiSyncService.isInvalidTypeList(syncTypes)) {
            for (SyncType subType : syncTypes) {
                HiSyncService.clearSyncType(this.service, subType);
            }
        }
    }

    @Override
    public final int getStatus() {
        int i = 0;
        if (ContactSyncManager.isSyncRunning() || ContactSyncManager.isThreadRunning()) {
            i = 1;
        }
        // Reports 2 when either the sync or its thread is running, otherwise 0; no other value
        // comes back.
        return i != 0 ? 2 : 0;
    }
}
