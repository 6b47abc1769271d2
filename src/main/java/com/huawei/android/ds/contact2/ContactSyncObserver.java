/*
 * Watches a content source and, on each change, records the current time under "contact_change"
 * and, when the stored "sync_contact" switch is on, posts a message with code 9 to the handler
 * after a 10-second delay. A change that arrives while a message is pending removes that message
 * and posts a new one, so a burst of changes gives one message 10 seconds after the last change.
 * Two flags, changed under the instance lock, control posting. suspendSync clears the scheduled
 * flag and sets the paused flag, resumeSync clears the paused flag, and sendSyncMessage posts
 * nothing while paused or not scheduled.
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

public final class ContactSyncObserver extends ContentObserver {
    private volatile boolean syncScheduled = false;
    private volatile boolean syncPaused = false;

    private Handler handler;
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Message code that the handler receives for a delayed sync; removeMessages uses the same code
     * to cancel a pending one.
     */
    private int syncMessageWhat = 9;

    public ContactSyncObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        this.handler = handler;
        prefs = this.context.getSharedPreferences("com.huawei.android.ds_preferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each new observer starts with a change time of 0 until its first onChange.
        prefsEditor.putLong("contact_change", 0);
        prefsEditor.commit();
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        long change = System.currentTimeMillis();
        prefsEditor.putLong("contact_change", change);
        prefsEditor.commit();

        boolean isOpen = prefs.getBoolean("sync_contact", false);
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactsContentObserver", "[onChange] Contact Sync button is close or not :" + isOpen);
        }

        // Reads the switch from this observer's own preferences file; sendSyncMessage checks it
        // again through SettingManager before posting.
        if (isOpen) {
            synchronized (this) {
                if (syncScheduled) {
                    // Removing the pending message before sendSyncMessage posts again restarts the
                    // 10-second wait instead of queuing a second message.
                    handler.removeMessages(syncMessageWhat);
                } else {
                    // The first change sets the flag, even while paused; sendSyncMessage then
                    // refuses to post until resumeSync clears the pause.
                    syncScheduled = true;
                }
            }
            sendSyncMessage();
        }
    }

    public final void suspendSync() {
        synchronized (this) {
            // The scheduled flag stays false after the pause, so after resumeSync nothing is
            // posted until the next onChange sets it again.
            syncScheduled = false;
            syncPaused = true;
        }
    }

    public final boolean sendSyncMessage() {
        boolean isSend = true;
        synchronized (this) {
            if (!syncScheduled || syncPaused) {
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("ContactsContentObserver", "[sendContactsSyncMsg] Ignore ContentObserver change. Syncing...");
                }
                isSend = false;
            } else {
                boolean[] strbRet = new boolean[1];
                final String[] strCel = new String[] { "sync_contact" };
                final boolean[] bRet = SettingManager.getBooleans(context, strCel, strbRet);
                // A null result posts nothing but leaves syncScheduled true, so the next change
                // removes messages and tries again.
                if (bRet == null) {
                    isSend = false;
                } else {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("ContactsContentObserver", "[sendContactsSyncMsg] " + strCel[0] + ":" + bRet[0]);
                    }
                    if (bRet[0]) {
                        Message msg = new Message();
                        msg.what = syncMessageWhat;
                        // Delay is 10 * 1000 ms, or 10 seconds.
                        handler.sendMessageDelayed(msg, 10 * 1000);
                    } else {
                        if (HiSyncLog.isLoggable(Log.INFO)) {
                            HiSyncLog.info("ContactsContentObserver", "[sendContactsSyncMsg] Ignore sync request." + strCel[0] + ":" + bRet[0]);
                        }

                        // The switch is off, so the schedule is dropped and the next change starts
                        // from an unscheduled state.
                        syncScheduled = false;
                        isSend = false;
                    }
                }
            }
        }
        // True only when a message was actually posted.
        return isSend;
    }

    public final void resumeSync() {
        synchronized (this) {
            syncPaused = false;
        }
    }
}
