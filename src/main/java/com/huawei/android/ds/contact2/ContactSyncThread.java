/*
 * Runs one contact sync on its own thread. run first clears the previous counters in
 * sync_contact_spfile and checks under the lock for cancellation. It then marks the change
 * observer and notifier as syncing and hands the source to SyncClient.startSync. Whatever the
 * outcome, the finally block merges contact groups, saves counts and releases the source under the
 * lock, may switch contact sync off after a failed sync, re-arms change-triggered syncs and
 * broadcasts the final state locally. Status 4 means success; a SyncException with code 404 or 406
 * gives 10, 411 gives 8, and any other failure gives 5. cancelAsync starts a
 * ContactSyncCancelTask, which shares lock, syncSource and cancelled with run.
 */
package com.huawei.android.ds.contact2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.android.ds.contact.DeviceInfo2;
import com.huawei.android.ds.contact.SyncCallback;
import com.huawei.android.ds.sync.SyncClient;
import com.huawei.android.ds.contact.sync.core.BaseSyncRequest;
import com.huawei.android.ds.contact.sync.core.SyncException;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.ds.contact.util.SettingManager;

public final class ContactSyncThread extends Thread {
    private Context context = null;
    private volatile boolean running = false;
    /**
     * Guards the cancelled check in run and the release of syncSource in collectResults against
     * the cancel task.
     */
    Object lock = new Object();
    /**
     * Set to null by collectResults after reset; a cancel that comes later skips the source.
     */
    ContactSyncSource syncSource = null;
    private int retryLimit = 200;
    private SharedPreferences prefs = null;
    private LocalBroadcastManager broadcaster = null;
    private ContactsChangeObserver observer;
    private ContactSyncObserver notifier;
    private DeviceInfo2 syncSettings;
    private SyncCallback callback;
    /**
     * Set by ContactSyncCancelTask and read by run before starting and by updateContactChange when
     * deciding whether to reschedule.
     */
    volatile boolean cancelled;
    private boolean autoSync;
    /**
     * Set by signalSyncRequest; unless it is set, broadcastResult reports state 0 instead of the
     * final status.
     */
    private volatile boolean statePending;

    public ContactSyncThread(Context ctx, ContactsChangeObserver changeObserver, ContactSyncObserver notifyObserver, boolean autosync, DeviceInfo2 settings, SyncCallback observer, ContactSyncSource source) {
        super("ContactSyncThread");
        this.context = ctx;
        this.observer = changeObserver;
        this.notifier = notifyObserver;
        this.syncSettings = settings;
        this.callback = observer;
        this.running = true;
        this.cancelled = false;
        this.autoSync = autosync;
        this.statePending = false;
        this.syncSource = source;
        // Holds this sync's add, delete and replace counters, its time, its status, last_sync_type
        // and cloud_contactNum.
        this.prefs = this.context.getSharedPreferences("sync_contact_spfile", Context.MODE_PRIVATE);
        this.broadcaster = LocalBroadcastManager.getInstance(this.context);
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactSyncThread", "ContactSyncThread construct autoSync: " + this.autoSync);
        }
    }

    /**
     * Broadcasts state 9 only while the thread is running, and records that a state was announced
     * so the end-of-sync broadcast carries the real status.
     */
    public final void signalSyncRequest() {
        synchronized (this) {
            if (this.running) {
                Intent syncIntent = new Intent();
                syncIntent.setAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
                syncIntent.putExtra("event", "ContactSyncThread");
                syncIntent.putExtra("type", "sync");
                syncIntent.putExtra("pref_key", "sync_contact");
                syncIntent.putExtra("state", 9);
                syncIntent.putExtra("time", "");
                this.broadcaster.sendBroadcast(syncIntent);
                this.statePending = true;
                SyncCallback currentCallback = this.callback;
            }
        }
    }

    @Override
    public final void run() {
        // Keeps 5 when a SyncException has a code other than 404, 406 or 411.
        int syncStatus = 5;
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactSyncThread", "[run] start running ContactSyncThread!");
        }
        this.running = true;
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
        // Removes the six counters so that broadcastResult and collectResults only ever see this
        // run's values; a missing key reads as 0.
        this.prefs.edit().remove("sync_localContactadd").commit();
        this.prefs.edit().remove("sync_localContactdelete").commit();
        this.prefs.edit().remove("sync_localContactreplace").commit();
        this.prefs.edit().remove("sync_cloudContactadd").commit();
        this.prefs.edit().remove("sync_cloudContactdelete").commit();
        this.prefs.edit().remove("sync_cloudContactreplace").commit();
        // state reported when the sync ends; stays 4 unless the sync failed
        int finalStatus = 4;
        try {
            // A cancel that lands before this check makes run throw code 411, so the sync never
            // starts and ends with status 8.
            synchronized (this.lock) {
                if (this.cancelled) {
                    throw new SyncException(411, "sync is canceled");
                }
                // new boolean[1] holds false, so the last-success flag stays false unless
                // ContactSyncSource.finish sets it true.
                SettingManager.setBooleans(this.context, new String[]{"is_contact_sync_suc_last"}, new boolean[1]);
            }
            // From here until updateContactChange, the change observer holds back sync messages
            // and keeps any new change as pending.
            this.observer.markSyncStarted();
            this.notifier.suspendSync();
            // finalStatus stays 4 only if startSync returns without throwing.
            SyncClient.startSync(this.syncSource, this.context, this.autoSync, this.syncSettings, this, this.callback);
        } catch (SyncException e) {
            // For example, a cancel that raises code 411 gives 8, and code 404 or 406 gives 10.
            if (e.getErrorCode() == 406 || e.getErrorCode() == 404) {
                syncStatus = 10;
            } else if (411 == e.getErrorCode()) {
                syncStatus = 8;
            }
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("ContactSyncThread", "[run] catch SyncException , error code:" + e.getErrorCode() + ", exception content:" + e.toString());
                e.printStackTrace();
            }
            finalStatus = syncStatus;
        } catch (Throwable e) {
            finalStatus = 5;
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.logThrowable("ContactSyncThread", e.getMessage(), e);
            }
        } finally {
            mergeContactGroups(this.context);
            int count;
            // collectResults resets syncSource and sets it to null, so it runs under the lock to
            // keep the cancel task from using the source meanwhile.
            synchronized (this.lock) {
                count = collectResults(finalStatus);
            }
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("ContactSyncThread", "[run] end! end syncing time is " + System.currentTimeMillis());
            }
            recordSyncType(finalStatus);
            // After this, signalSyncRequest no longer broadcasts.
            this.running = false;
            updateContactChange(this.prefs.edit());
            // A broadcast failure is logged so that run still ends normally.
            try {
                broadcastResult(intent, finalStatus, count);
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.logThrowable("ContactSyncThread", "contact sync run error", e);
                }
            }
        }
    }

    /**
     * The third argument is the count returned by collectResults, not an error code.
     */
    private void broadcastResult(Intent syncIntent, int syncStatus, int errorCode) {
        syncIntent.putExtra("event", "ContactSyncThread");
        syncIntent.putExtra("type", "sync");
        syncIntent.putExtra("pref_key", "sync_contact");
        syncIntent.putExtra("state", syncStatus);
        syncIntent.putExtra("completed", true);
        long syncTime = System.currentTimeMillis();
        boolean isEmpty = true;
        // A successful sync always records sync_syncTime; any other status records it only if at
        // least one of the six counters is nonzero.
        if (syncStatus == 4) {
            this.prefs.edit().putLong("sync_syncTime", syncTime).commit();
        } else {
            SharedPreferences localPrefs = this.context.getSharedPreferences("sync_contact_spfile", Context.MODE_PRIVATE);
            int localAddCount = localPrefs.getInt("sync_localContactadd", 0);
            int localDeleteCount = localPrefs.getInt("sync_localContactdelete", 0);
            int localReplaceCount = localPrefs.getInt("sync_localContactreplace", 0);
            int remoteAddCount = localPrefs.getInt("sync_cloudContactadd", 0);
            int remoteDeleteCount = localPrefs.getInt("sync_cloudContactdelete", 0);
            int remoteReplaceCount = localPrefs.getInt("sync_cloudContactreplace", 0);
            if (localAddCount != 0 || localDeleteCount != 0 || localReplaceCount != 0 || remoteAddCount != 0 || remoteDeleteCount != 0 || remoteReplaceCount != 0) {
                isEmpty = false;
            }
            if (!isEmpty) {
                this.prefs.edit().putLong("sync_syncTime", syncTime).commit();
            }
        }
        this.prefs.edit().putInt("sync_syncStatus", syncStatus).commit();
        SharedPreferences config = this.context.getSharedPreferences("com.huawei.android.ds_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = config.edit();
        long contactTime = 0;
        // contact_time is only moved forward to now on a successful sync. An automatic sync with a
        // count of 0 or less keeps the stored value even when it succeeds, while a successful
        // manual sync stores the current time.
        if (this.autoSync && errorCode <= 0) {
            contactTime = config.getLong("contact_time", 0);
        } else if (syncStatus == 4) {
            configEditor.putLong("contact_time", syncTime).commit();
            contactTime = syncTime;
        } else {
            contactTime = config.getLong("contact_time", 0);
        }
        syncIntent.putExtra("time", String.valueOf(contactTime));
        // The flag is cleared after use so that the next run starts without it.
        if (!this.statePending) {
            syncIntent.putExtra("state", 0);
        }
        this.statePending = false;
        this.broadcaster.sendBroadcast(syncIntent);
    }

    /**
     * The editor comes from sync_contact_spfile. contact_change is set to now + 1 only if a change
     * arrived during the sync and the sync was not cancelled; in that case both observers are
     * asked to schedule another sync. Otherwise it is set to 0.
     */
    private void updateContactChange(SharedPreferences.Editor editor) {
        this.notifier.resumeSync();
        this.observer.markSyncFinished();
        if (this.observer.isChangePending() && !this.cancelled) {
            editor.putLong("contact_change", System.currentTimeMillis() + 1);
            this.observer.sendSyncMessage();
            this.notifier.sendSyncMessage();
        } else {
            editor.putLong("contact_change", 0);
        }
        editor.commit();
    }

    private void recordSyncType(int syncStatus) {
        int lastSyncType = this.prefs.getInt("last_sync_type", 0);
        // When the last sync type is 4 or 5 and this sync did not succeed, sync_contact is
        // switched off in ds_preferences and a send_config broadcast goes out.
        if ((lastSyncType == 5 || lastSyncType == 4) && syncStatus != 4) {
            this.context.getSharedPreferences("com.huawei.android.ds_preferences", Context.MODE_PRIVATE).edit().putBoolean("sync_contact", false).commit();
            Intent syncIntent = new Intent();
            syncIntent.setAction("com.huawei.android.hicloud.intent.send_config");
            this.broadcaster.sendBroadcast(syncIntent);
        }
    }

    /**
     * Must be called holding lock. It saves this sync's counts, broadcasts a restore-finished
     * event if the source's pending count is above zero, and releases the source.
     */
    private int collectResults(int syncStatus) {
        int count = 0;
        if (this.syncSource != null) {
            // A failed mode-205 sync applies its queued deletes and discards its id map through
            // clearPending.
            if (this.syncSource.getSyncMode() == 205 && syncStatus != 4) {
                this.syncSource.clearPending();
            }
            count = this.syncSource.getPendingCount();
            if (syncStatus == 4) {
                SharedPreferences.Editor sync_cloudContact = null;
                // -1 in the first entry means no counts came from syncSettings; only mode 201 asks
                // syncSettings for counts.
                int[] tmp = {-1, -1, -1};
                if (this.syncSource.getSyncMode() == 201) {
                    tmp = this.syncSettings.getCounts();
                }
                SharedPreferences.Editor sync_localContact = this.prefs.edit();
                int[] localCounts = this.syncSource.getLocalCounts();
                // A zero or null count is not written, so the key stays removed and reads back as
                // 0.
                if (!(localCounts == null || localCounts[0] == 0)) {
                    sync_localContact.putInt("sync_localContactadd", localCounts[0]).commit();
                }
                if (!(localCounts == null || localCounts[1] == 0)) {
                    sync_localContact.putInt("sync_localContactdelete", localCounts[1]).commit();
                }
                if (!(localCounts == null || localCounts[2] == 0)) {
                    sync_localContact.putInt("sync_localContactreplace", localCounts[2]).commit();
                }
                // For example, with remote counts {5, 0, 2} and cloud_contactNum 40, this stores
                // add 7, delete 40 and replace 0.
                if (this.syncSource.getSyncMode() == 203 && tmp[0] == -1) {
                    int contactNum = this.prefs.getInt("cloud_contactNum", 0);
                    int[] remoteCounts = this.syncSource.getRemoteCounts();
                    int remoteCount = 0;
                    if (remoteCounts != null && remoteCounts.length == 3) {
                        remoteCount = remoteCounts[0] + remoteCounts[2];
                    }
                    sync_cloudContact = this.prefs.edit();
                    sync_cloudContact.putInt("sync_cloudContactadd", remoteCount).commit();
                    sync_cloudContact.putInt("sync_cloudContactdelete", contactNum).commit();
                    sync_cloudContact.putInt("sync_cloudContactreplace", 0).commit();
                } else if (tmp[0] == -1) {
                    int[] remoteCounts = this.syncSource.getRemoteCounts();
                    sync_cloudContact = this.prefs.edit();
                    if (!(remoteCounts == null || remoteCounts[0] == 0)) {
                        sync_cloudContact.putInt("sync_cloudContactadd", remoteCounts[0]).commit();
                    }
                    if (!(remoteCounts == null || remoteCounts[1] == 0)) {
                        sync_cloudContact.putInt("sync_cloudContactdelete", remoteCounts[1]).commit();
                    }
                    if (!(remoteCounts == null || remoteCounts[2] == 0)) {
                        sync_cloudContact.putInt("sync_cloudContactreplace", remoteCounts[2]).commit();
                    }
                } else {
                    sync_cloudContact = this.prefs.edit();
                    sync_cloudContact.putInt("sync_cloudContactadd", tmp[0]).commit();
                    sync_cloudContact.putInt("sync_cloudContactdelete", tmp[1]).commit();
                    sync_cloudContact.putInt("sync_cloudContactreplace", tmp[2]).commit();
                }
                this.syncSource.resetState();
            }
            if (count > 0) {
                Intent broadcastIntent = new Intent("com.huawei.hicloud.CONTACT_RESTORE_FINISHED");
                // Only receivers that hold the named permission get this broadcast.
                this.context.sendBroadcast(broadcastIntent, "com.huawei.hicloud.permission.CONTACT_RESTORE_FINISHED");
            }
            this.syncSource.reset();
            this.syncSource = null;
        }
        return count;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void cancelAsync() {
        // The cancel runs on a new thread, so the caller never blocks on lock while run holds it.
        new Thread(new ContactSyncCancelTask(this)).start();
    }

    /**
     * Sends an update to the contacts provider's merge_groups path for the current sync account;
     * any failure is logged and ignored so the finally block in run continues.
     */
    private static void mergeContactGroups(Context context2) {
        try {
            Uri uri = ContactsContract.AUTHORITY_URI.buildUpon().appendPath("merge_groups").build();
            ContentValues cvs = new ContentValues();
            cvs.put("ACCOUNT_TYPE", BaseSyncRequest.getAccountType());
            cvs.put("ACCOUNT_NAME", BaseSyncRequest.getAccountName());
            context2.getContentResolver().update(uri, cvs, null, null);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("ContactSyncThread", "merge_groups URI update failed = " + e);
            }
        }
    }
}
