/*
 * Coordinates contact syncing through one ContactSyncThread and one SyncSettingThread, both held
 * in static fields so every instance sees the same running work. A caller takes the eager instance
 * from getInstance, calls init to supply the config, Context and callback, sets listeners, and
 * then uses startSync, triggerSync or startThread. startSync builds a ContactSyncSource over a
 * ContactPreferencesSync sized by batchSize and hands it to a new sync thread; startThread does
 * the same for the settings thread. triggerSync and startThread report through local broadcasts on
 * the HISYNCSETTING action.
 */
package com.huawei.android.ds.contact;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.android.ds.contact2.ContactPreferencesSync;
import com.huawei.android.ds.contact2.ContactSyncObserver;
import com.huawei.android.ds.contact2.ContactSyncSource;
import com.huawei.android.ds.contact2.ContactSyncThread;
import com.huawei.android.ds.contact2.ContactsChangeObserver;
import com.huawei.android.ds.contact2.SyncSettingThread;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.ds.contact.util.HiSyncState;
import com.huawei.android.ds.contact.util.SettingManager;

public final class ContactSyncManager {
    private SyncCallback callback;
    private DeviceInfo2 config;
    /**
     * Null until init runs; startSync and startThread dereference it, so init must come first.
     */
    private Context context;
    /**
     * Listeners are captured when startSync constructs a ContactSyncThread, so setting a new one
     * afterwards reaches only the next thread.
     */
    private ContactSyncObserver resultListener;
    private ContactsChangeObserver progressListener;
    /**
     * Size handed to each new ContactPreferencesSync; starts at 200, changed by setBatchSize and
     * reset to 200 by startThread.
     */
    private int batchSize;
    private LocalBroadcastManager broadcastManager;
    /**
     * Guards startThread's check-then-create of syncThread.
     */
    private static Object lock;
    private static ContactSyncManager instance;
    /**
     * Static, so the running-task checks in startSync, triggerSync and isSyncRunning cover every
     * instance.
     */
    private static ContactSyncThread syncTask;
    private static SyncSettingThread syncThread;
    private ContactSyncSource syncRequest;

    static {
        ContactSyncManager.syncTask = null;
        ContactSyncManager.syncThread = null;
        ContactSyncManager.lock = new Object();
        // Built when the class loads; the public constructor still allows other instances, which
        // share the static threads but not init state.
        ContactSyncManager.instance = new ContactSyncManager();
    }

    public ContactSyncManager() {
        super();
        this.context = null;
        this.config = null;
        this.callback = null;
        this.progressListener = null;
        this.resultListener = null;
        this.batchSize = 200;
        this.syncRequest = null;
        this.broadcastManager = null;
    }

    public final void init(DeviceInfo2 config, Context context, SyncCallback callback) {
        this.config = config;
        this.context = context;
        this.callback = callback;
        // Needs a non-null context; triggerSync and startThread send through this manager.
        this.broadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    public static ContactSyncManager getInstance() {
        return ContactSyncManager.instance;
    }

    public final void setProgressListener(ContactsChangeObserver listener) {
        this.progressListener = listener;
    }

    public final void setResultListener(ContactSyncObserver listener) {
        this.resultListener = listener;
    }

    /**
     * Works as a toggle: a running sync is cancelled asynchronously and nothing is broadcast;
     * otherwise any live settings thread is cancelled and a broadcast with state 8 is sent.
     */
    public final void triggerSync() {
        if((ContactSyncManager.syncTask != null) && (ContactSyncManager.syncTask.isRunning())) {
            ContactSyncManager.syncTask.cancelAsync();
        }
        else {
            if((ContactSyncManager.isThreadRunning())) {
                ContactSyncManager.syncThread.cancel();
            }

            Intent intent = new Intent();
            intent.setAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
            intent.putExtra("event", "SyncDataManaer");
            intent.putExtra("type", "sync");
            intent.putExtra("pref_key", "sync_contact");
            intent.putExtra("state", 8);
            this.broadcastManager.sendBroadcast(intent);
        }
    }

    public static boolean isSyncRunning() {
        return (ContactSyncManager.syncTask != null) && (ContactSyncManager.syncTask.isRunning());
    }

    public final void startSync(boolean auto) {
        // An automatic sync only runs when the state allows it and the contact switch is on
        if(auto && (HiSyncState.isEnabled())) {
            return;
        }

        if(auto && (!SettingManager.getBoolean2(this.context, "sync_contact"))) {
            return;
        }

        if((ContactSyncManager.syncTask != null) && (ContactSyncManager.syncTask.isRunning())) {
            if(HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("SyncDataManaer", "Contact Sync already started.auto:" + auto);
            }

            // A manual request during a running sync is folded into it through signalSyncRequest
            // instead of starting a second thread; an automatic one is dropped.
            if(!auto) {
                ContactSyncManager.syncTask.signalSyncRequest();
            }
        }
        else {
            // Built with the current batchSize, so setBatchSize must run before startSync to take
            // effect.
            this.syncRequest = new ContactSyncSource(new ContactPreferencesSync(this.context, this.batchSize), this.context, this.config);
            ContactSyncManager.syncTask = new ContactSyncThread(this.context, this.progressListener, this.resultListener, auto, this.config, 
                    this.callback, this.syncRequest);
            // Signalled before start(), so the manual request is already set when the thread
            // begins.
            if(!auto) {
                ContactSyncManager.syncTask.signalSyncRequest();
            }

            if(HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("SyncDataManaer", "Start Contact Sync.");
            }

            if(auto) {
                // commit() writes synchronously; -1 is stored for automatic starts alone.
                this.context.getSharedPreferences("sync_contact_spfile", Context.MODE_PRIVATE).edit().putInt("last_sync_type", -1).commit();
            }

            ((NotificationManager)this.context.getSystemService("notification")).cancel(19);
            this.context.getSharedPreferences("sync_contact_spfile", Context.MODE_PRIVATE).edit().putBoolean("isNeedAlert", false).commit();
            HiSyncState.getInstance();
            // State and preferences are written before start(), so they are already stored once
            // the thread runs.
            HiSyncState.putSyncState("CONTACT_SYNC", 2);
            ContactSyncManager.syncTask.start();
        }
    }

    public final void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public final void startThread() {
        synchronized(lock) {
            // Skips when a settings thread is still alive, a contact sync is running, or the
            // sync_contact switch is off; the lock keeps two callers from both passing this check.
            if((ContactSyncManager.syncThread == null) || (!ContactSyncManager.syncThread.isAlive())) {
                if((!ContactSyncManager.isSyncRunning()) && (SettingManager.getBoolean2(this.context, "sync_contact"))) {
                    Intent intent = new Intent();
                    intent.setAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
                    intent.putExtra("event", "ContactSyncThread");
                    intent.putExtra("type", "sync");
                    intent.putExtra("pref_key", "sync_contact");
                    intent.putExtra("state", 2);
                    this.broadcastManager.sendBroadcast(intent);
                    // Overwrites any value from setBatchSize, so later startSync calls also use
                    // 200.
                    this.batchSize = 200;

                    ContactSyncSource source = new ContactSyncSource(new ContactPreferencesSync(this.context, this.batchSize), this.context, this.config);
                    ContactSyncManager.syncThread = new SyncSettingThread(this.context, source);
                    ContactSyncManager.syncThread.start();
                }
            }
        }
    }

    public static boolean isThreadRunning() {
        return (ContactSyncManager.syncThread != null) && (ContactSyncManager.syncThread.isAlive());
    }
}
