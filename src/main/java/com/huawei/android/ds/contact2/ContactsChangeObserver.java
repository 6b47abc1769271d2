/*
 * Turns contact-provider change notifications into one delayed sync request. Each change stamps
 * contact_change in ds_preferences and schedules a message with what 16 on the handler 10 seconds
 * later, removing any message already queued for an earlier change. syncRequested records a change
 * that has not yet been synced, and syncInProgress, set between markSyncStarted and
 * markSyncFinished, stops messages from being scheduled. ContactSyncThread calls these two around
 * a sync, then uses isChangePending and sendSyncMessage to reschedule changes that arrived
 * meanwhile. A message is scheduled only while sync_contact reads true.
 */
package com.huawei.android.ds.contact2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.ds.contact.util.SettingManager;

public final class ContactsChangeObserver extends ContentObserver {
    private volatile boolean syncRequested = false;
    private volatile boolean syncInProgress = false;
    private int syncMessageWhat = 0;
    private Context context;
    private Handler handler;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public ContactsChangeObserver(Handler h, Context c) {
        super(h);
        this.syncMessageWhat = 16;
        this.context = c;
        this.handler = h;
        this.prefs = this.context.getSharedPreferences("com.huawei.android.ds_preferences", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
        // Starts every observer with no recorded change.
        this.editor.putLong("contact_change", 0);
        this.editor.commit();
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        long timeStamp = System.currentTimeMillis();
        this.editor.putLong("contact_change", timeStamp);
        this.editor.commit();
        synchronized (this) {
            // With changes at 0 s and 4 s, the second change removes the first message, so one
            // sync message fires at 14 s.
            if (this.syncRequested) {
                this.handler.removeMessages(this.syncMessageWhat);
            } else {
                this.syncRequested = true;
            }
        }
        sendSyncMessage();
    }

    public final void markSyncStarted() {
        synchronized (this) {
            // The sync that is starting covers every change so far, so the request is cleared;
            // changes made during the sync set it again.
            this.syncRequested = false;
            this.syncInProgress = true;
        }
    }

    public final boolean sendSyncMessage() {
        synchronized (this) {
            if (this.syncRequested && !this.syncInProgress) {
                boolean[] iResult = new boolean[1];
                boolean[] returnValue = SettingManager.getBooleans(this.context, new String[]{"sync_contact"}, iResult);
                // If the setting cannot be read, nothing is scheduled and syncRequested stays set.
                if (returnValue != null) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("ContactsContentObserver", "[sendContactsSyncMsg] sync_contact:" + returnValue[0]);
                    }
                    if (returnValue[0]) {
                        Message msg = new Message();
                        msg.what = this.syncMessageWhat;
                        this.handler.sendMessageDelayed(msg, 10000);
                        return true;
                    }
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("ContactsContentObserver", "[sendContactsSyncMsg] Ignore sync request.sync_contact:" + returnValue[0]);
                    }
                    // With sync switched off, the request is dropped so that it is not rescheduled
                    // after a later sync.
                    this.syncRequested = false;
                    return false;
                }
            } else {
                // Also reached when no change is pending, even though the log text mentions
                // syncing.
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("ContactsContentObserver", "[sendContactsSyncMsg] Ignore ContentObserver change. Syncing...");
                }
                return false;
            }
        }
        return false;
    }

    public final boolean isChangePending() {
        boolean pending;
        synchronized (this) {
            pending = this.syncRequested;
        }
        return pending;
    }

    public final void markSyncFinished() {
        synchronized (this) {
            this.syncInProgress = false;
        }
    }
}
