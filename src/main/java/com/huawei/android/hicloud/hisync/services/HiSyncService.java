/*
 * Wires ContactSyncManager, two contact observers and the binder in onCreate, and tears the
 * observers and timer down in onDestroy. Each start command rebuilds the shared device info, sends
 * it from a new thread and restarts the timers whose tasks post messages 8 and 96. Binder requests
 * go through scheduleSync into pendingTypes, which runPendingSync drains and getSyncTypeIds reads,
 * always under that list's lock. runPendingSync and tryStartSync start a sync only after
 * canStartSync agrees.
 */
package com.huawei.android.hicloud.hisync.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.huawei.android.ds.contact.ContactSyncManager;
import com.huawei.android.ds.contact2.ContactSyncObserver;
import com.huawei.android.ds.contact2.ContactsChangeObserver;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.DeviceInfo2;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.hicloud.sync.protocol.CloudSyncClient;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The contact sync service ("com.huawei.android.hicloud.hisync.HISYNC_SERVICE"). Other apps bind
 * it and drive it through IHiSyncService (HiSyncBinderImpl); the boot receiver and the startup
 * guide start it. All sync work runs on ContactSyncManager, off the main thread, through the
 * ServiceHandler messages: 16 start an automatic sync, 8 start it or else run the requested
 * types, 9 run the requested types, 96 start the settings sync thread. A start command sends the
 * device info and arms two timers: the primary one starts the sync, the secondary one the
 * settings sync.
 */
public class HiSyncService extends Service {
    /**
     * Every start command restarts both countdowns, so the sync message (8) is posted 3 s and the
     * settings sync message (96) 10 s after the latest start, 7 s apart.
     */
    private static final long PRIMARY_DELAY = 3000L;
    private static final long SECONDARY_DELAY = 10000L;

    /**
     * Static, so every instance shares it; it is rebuilt on each start command just before
     * DeviceInfoThread starts.
     */
    static DeviceInfo2 deviceInfo;
    ContactSyncManager syncManager;
    SharedPreferences preferences;
    final Handler handler = new ServiceHandler(this);
    /**
     * Types asked for through the binder and not yet run; guarded by itself.
     */
    final List<SyncType> pendingTypes = new ArrayList<>();
    private HiSyncBinderImpl binder;
    private Timer timer;
    private ContactsChangeObserver changeObserver;
    private ContactSyncObserver syncObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The same preference file ContactSyncBase writes its last sync counts to; here it also
        // holds local_contactNum.
        this.preferences = getSharedPreferences("sync_contact_spfile", 0);
        this.syncManager = ContactSyncManager.getInstance();
        this.syncManager.init(new SyncConfigAdapter(this), getApplicationContext(), null);
        // The contact observers: a change on the phone starts an automatic sync (16) or runs the
        // requested types (9); the sync thread holds them back while it runs.
        this.changeObserver = new ContactsChangeObserver(this.handler, getApplicationContext());
        this.syncObserver = new ContactSyncObserver(this.handler, getApplicationContext());
        this.syncManager.setProgressListener(this.changeObserver);
        this.syncManager.setResultListener(this.syncObserver);
        // Both observers watch Contacts.CONTENT_URI with descendants included, so a change to any
        // single contact notifies them too; onDestroy unregisters both.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.changeObserver);
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.syncObserver);
        this.binder = new HiSyncBinderImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("HiSyncService", "onStartCommand source: "
                    + (intent == null ? null : intent.getStringExtra("startSource")));
        }
        AccountInfo2 account = AccountInfo2.getInstance(getApplicationContext());
        deviceInfo = new DeviceInfo2(account.getDeviceId(), Build.MODEL,
                AppInfoUtil.getAppVersionName(getApplicationContext()), AppInfoUtil.getSdkVersion(), null);
        new DeviceInfoThread(this).start();
        // Cancelling first keeps at most one Timer alive: two start commands 2 s apart leave only
        // the second's tasks, so message 8 comes 3 s after the second start.
        cancelTimer();
        this.timer = new Timer();
        this.timer.schedule(new PrimaryTimerTask(this), PRIMARY_DELAY);
        this.timer.schedule(new SecondaryTimerTask(this), SECONDARY_DELAY);
        // The system does not recreate the service after its process is killed unless a new start
        // command is delivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        getContentResolver().unregisterContentObserver(this.changeObserver);
        getContentResolver().unregisterContentObserver(this.syncObserver);
        super.onDestroy();
    }

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * A null or empty list, or one holding a null, is refused.
     */
    static boolean isInvalidTypeList(List<SyncType> syncTypes) {
        if (syncTypes == null || syncTypes.isEmpty()) {
            return true;
        }
        for (SyncType type : syncTypes) {
            if (type == null) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasContactType(List<SyncType> syncTypes) {
        for (SyncType type : syncTypes) {
            // Types are matched by their number, not by identity.
            if (type.getType() == SyncType.CONTACT.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A start queues the types and runs them (message 9); a stop of contact types cancels the
     * running contact sync.
     */
    final void scheduleSync(List<SyncType> syncTypes, boolean stop) {
        if (stop) {
            // Without a running sync, a stop only drops the types from the queue.
            if (hasContactType(syncTypes) && ContactSyncManager.isSyncRunning()) {
                this.syncManager.triggerSync();
            }
            synchronized (this.pendingTypes) {
                // removeAll drops every equal entry, so a type queued twice is removed by one
                // stop.
                this.pendingTypes.removeAll(syncTypes);
            }
            return;
        }
        synchronized (this.pendingTypes) {
            // Duplicates are allowed; each start also posts its own message 9, but the first to
            // run drains the whole queue and later ones find it empty.
            this.pendingTypes.addAll(syncTypes);
        }
        this.handler.sendEmptyMessage(9);
    }

    /**
     * Runs the queued types: any contact type starts a requested (not automatic) contact sync.
     */
    static void runPendingSync(HiSyncService service) {
        List<SyncType> types;
        synchronized (service.pendingTypes) {
            // Copy and clear under the lock, so a request arriving while the sync starts is queued
            // for the next message 9 rather than lost. The queue is cleared even when canStartSync
            // fails or no contact type is present, so those requests are not retried.
            types = new ArrayList<>(service.pendingTypes);
            service.pendingTypes.clear();
        }
        if (!types.isEmpty() && hasContactType(types) && service.canStartSync()) {
            service.syncManager.startSync(false);
        }
    }

    /**
     * Clearing contacts drops the cached cloud contact count (message 12295).
     */
    static void clearSyncType(HiSyncService service, SyncType type) {
        if (type.getType() == SyncType.CONTACT.getType()) {
            service.handler.sendEmptyMessage(12295);
        }
    }

    /**
     * A sync needs a signed-in account and the contact sync switch on.
     */
    final boolean canStartSync() {
        return AccountInfo2.isAccountValid(getApplicationContext())
                && SettingManager.getBooleanValue(getApplicationContext(), "sync_contact");
    }

    /**
     * Starts an automatic contact sync when allowed; false when it was not started.
     */
    final boolean tryStartSync() {
        if (!canStartSync()) {
            return false;
        }
        this.syncManager.startSync(true);
        return true;
    }

    static void sendDeviceInfo(HiSyncService service, DeviceInfo2 info) {
        if (info != null) {
            // Only the JSON form is sent; a null info sends nothing.
            new CloudSyncClient(service.getApplicationContext()).sendDeviceInfo2(info.toJsonString());
        }
    }

    /**
     * The types the sync library works on: the queued ones, or the default contact type.
     */
    final int[] getSyncTypeIds() {
        List<SyncType> types;
        synchronized (this.pendingTypes) {
            // The queue is read but not cleared; a non-empty queue keeps its order and duplicates,
            // so two queued CONTACT requests give two equal ids.
            types = this.pendingTypes.isEmpty() ? SyncType.getDefaultTypes() : new ArrayList<>(this.pendingTypes);
        }
        int[] ids = new int[types.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = types.get(i).getType();
        }
        return ids;
    }

    final void onPrimaryTimeout() {
        this.handler.sendEmptyMessage(8);
    }

    final void onSecondaryTimeout() {
        this.handler.sendEmptyMessage(96);
    }

    /**
     * The local contact count from ContactCountTask.
     */
    public final void updateContactCount(int count) {
        // commit writes synchronously on the calling thread, and its result is ignored.
        this.preferences.edit().putInt("local_contactNum", count).commit();
    }
}
