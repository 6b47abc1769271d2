/*
 * Cancels a running contact sync for its owning ContactSyncThread. It holds the thread's lock
 * while it sets the cancelled flag and, if a source is still attached, marks that source cancelled
 * and asks SyncClient to cancel it by name.
 */
package com.huawei.android.ds.contact2;

import android.util.Log;
import com.huawei.android.ds.sync.SyncClient;
import com.huawei.android.ds.contact.util.HiSyncLog;

final class ContactSyncCancelTask implements Runnable {
    final ContactSyncThread owner;

    ContactSyncCancelTask(ContactSyncThread thread) {
        this.owner = thread;
    }

    @Override
    public final void run() {
        // Holding owner.lock keeps this from running during the cancelled check in run or during
        // collectResults, which resets syncSource and sets it to null.
        synchronized (this.owner.lock) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("ContactSyncThread", "[cancel] call cancel ");
            }
            this.owner.cancelled = true;
            if (this.owner.syncSource != null) {
                this.owner.syncSource.onSyncStateChanged(true);
                SyncClient.cancelSync(this.owner.syncSource.getSourceName());
            }
        }
    }
}
