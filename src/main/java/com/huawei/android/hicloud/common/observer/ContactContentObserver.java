/*
 * Turns contact change notifications into a delayed message 16 on the given handler while the
 * contact sync switch is on. onChange marks syncing or drops the queued message, then
 * sendContactsSyncMsg queues a fresh one 10 s out unless a contact task exists. onBackupDone calls
 * the same method to send a change held back during a task. The syncing flag, set and cleared
 * through setEnabled, ties the three together, and every check-then-write of it happens under the
 * instance lock.
 */
package com.huawei.android.hicloud.common.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.util.HiSyncLog;

public final class ContactContentObserver extends ContentObserver {
    private BackupSettings syncSwitch = null;

    private Handler handler = null;

    /**
     * Written only under this lock; volatile keeps unlocked reads current.
     */
    private volatile boolean syncing = false;

    /**
     * Holds the switch as last read; it is re-read before every decision, so its stored value
     * matters only to the log line.
     */
    private boolean syncEnabled = false;

    public ContactContentObserver(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        syncSwitch = BackupSettings.getInstance(context);
    }

    /**
     * Debounces bursts of changes. The first change sets syncing, and later ones remove the queued
     * message 16 before sendContactsSyncMsg queues a new one 10 s out.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        syncEnabled = syncSwitch.getBoolean("synccontactkey");
        if (syncEnabled) {
            // Checking and setting syncing under the lock that sendContactsSyncMsg also takes
            // stops two change callbacks from both taking the first-change branch.
            synchronized (this) {
                if (syncing) {
                    handler.removeMessages(16);
                } else {
                    setEnabled(true);
                }
            }

            // Called after the block above; it takes the same lock itself, so removing the old
            // message and queuing the new one are two separate locked steps.
            sendContactsSyncMsg();
        }
    }

    /**
     * 
     * Send the sync message to the handler
     * 
     * @return true if the sync message was sent
     */
    public boolean sendContactsSyncMsg() {

        synchronized (this) {
            // 检查是否有传数据的任务，没有再触发传数据
            boolean isTaskExist = TaskFrame.hasTask("synccontactkey");
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("ContactsContentObserver", "[sendContactsSyncMsg] is have sync task: " + isTaskExist);
            }
            // While a contact task exists, syncing stays true and nothing is queued, so the method
            // returns false.
            if (syncing && !isTaskExist) {
                // Re-read because the switch may have been turned off since onChange.
                syncEnabled = syncSwitch.getBoolean("synccontactkey");
                if (syncEnabled) {
                    Message syncMsg = new Message();
                    syncMsg.what = 16;
                    handler.sendMessageDelayed(syncMsg, 10000);
                    return true;
                }
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("ContactsContentObserver", "[sendContactsSyncMsg] Ignore sync request.sync_contact:"
                            + syncEnabled);
                }
                // With the switch now off, the change is dropped rather than held, so onBackupDone
                // will not send it later.
                setEnabled(false);
            } else if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("ContactsContentObserver", "[sendContactsSyncMsg] Ignore ContentObserver change. Syncing...");
            }
            return false;
        }
    }

    /**
     * Passing false makes the next change count as the first of a burst; until then each change
     * removes and re-queues message 16.
     */
    public void setEnabled(boolean syncStatus) {
        synchronized (this) {
            syncing = syncStatus;
        }
    }

    /**
     * Called when the module's backup has finished: a change that came in while the task ran was
     * held back (the flag stayed set), so it is sent now.
     */
    public void onBackupDone() {
        sendContactsSyncMsg();
    }
}
