/*
 * Background thread that reports the size of the pending contact sync through a local broadcast,
 * or sends a sync-settings broadcast if it has been cancelled. It reads "contact_last" from
 * "contact_cfg" and, when that is non-zero, asks the sync source for its item count. Cancellation
 * is checked before and after counting, so a cancel that lands during the count still gives the
 * settings broadcast instead of the count result.
 */
package com.huawei.android.ds.contact2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class SyncSettingThread extends Thread {
    private Context context = null;
    private LocalBroadcastManager bManager = null;
    private ContactSyncSource syncCounter = null;
    private volatile boolean cancelled = false;

    public SyncSettingThread(final Context context, final ContactSyncSource syncCounter) {
        this.context = context;
        this.syncCounter = syncCounter;
        this.bManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public final void run() {
        int syncNum = 0;

        if (cancelled) {
            sendSyncSettingIntent();
        } else {
            long last = 0l;
            last = context.getSharedPreferences("contact_cfg", Context.MODE_PRIVATE).getLong("contact_last", 0);
            // A zero value means no earlier sync time is recorded, so the count is treated as 0
            // and allowContinue becomes 0. For example, a stored time with 12 items gives 1, and 9
            // items gives 0.
            if (last != 0) {
                syncNum = syncCounter.getItemCount();
            } else {
                syncNum = 0;
            }

            // allowContinue is 1 once the item count reaches 10
            boolean needSync = (syncNum >= 10);
            if (!cancelled) {
                Intent intent = new Intent();
                intent.setAction("com.huawei.android.hicloud.intent.DELETENUM");
                intent.putExtra("allowContinue", needSync ? 1 : 0);
                bManager.sendBroadcast(intent);
            } else {
                sendSyncSettingIntent();
            }
        }
    }

    public final void cancel() {
        // Volatile, so run sees the flag without locking; it has no effect once the broadcast has
        // been sent.
        cancelled = true;
    }

    /**
     * Sends the settings event for "sync_contact" with state 8 through the same local broadcast
     * manager.
     */
    private void sendSyncSettingIntent() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
        intent.putExtra("event", "QDThread");
        intent.putExtra("type", "sync");
        intent.putExtra("pref_key", "sync_contact");
        intent.putExtra("state", 8);
        bManager.sendBroadcast(intent);
    }

}
