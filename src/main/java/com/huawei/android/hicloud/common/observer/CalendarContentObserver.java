/*
 * Debounces calendar change notifications into a delayed message 2107 on the given handler while
 * the calendar sync switch is on. onChange marks pending or removes the queued message, then
 * sendCalendarSyncMsg queues a new one 10 s out if no calendar task exists and CalendarManager
 * reports changed data. The pending flag is the only state these methods share, and it is read and
 * written under the instance lock and cleared through setEnabled(false). onBackupDone reruns the
 * send, so a change held back during a task still goes out.
 */
package com.huawei.android.hicloud.common.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.sync.calendar.CalendarManager;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.util.HiSyncLog;

/**
 * 日历监听器——监听日历是否变化，在用户开启日历自动同步时发送同步消息
 */
public final class CalendarContentObserver extends ContentObserver {

    /**
     * Kept only to build a CalendarManager on each send.
     */
    private Context context = null;

    private Handler handler = null;

    /**
     * True while a calendar sync message is queued or waiting to be sent; guarded by this.
     */
    private boolean pending = false;

    private BackupSettings syncSwitch = null;

    public CalendarContentObserver(Handler paramHandler, Context paramContext) {
        super(paramHandler);
        context = paramContext;
        handler = paramHandler;
        syncSwitch = BackupSettings.getInstance(paramContext);
    }

    private boolean isPending() {
        synchronized (this) {
            return pending;
        }
    }

    /**
     * Passing false makes the next change the first of a new burst; while pending stays true, each
     * change removes and re-queues message 2107 instead.
     */
    public void setEnabled(boolean paramBoolean) {
        synchronized (this) {
            pending = paramBoolean;
        }
    }

    /**
     * Debounces bursts of changes. The first change marks pending, and later ones drop the queued
     * 2107 message and queue a new one. Five quick edits therefore yield one message, 10 s after
     * the last edit.
     */
    @Override
    public void onChange(boolean paramBoolean) {
        super.onChange(paramBoolean);
        if (syncSwitch.getBoolean("synccalendarkey")) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("CalendarContentObserver", "CalendarContentObserver change");
            }
            // Java monitors are reentrant, so isPending and setEnabled, which lock this again, can
            // be called inside this block.
            synchronized (this) {
                if (!isPending()) {
                    setEnabled(true);
                } else {
                    handler.removeMessages(2107);
                }
            }
            sendCalendarSyncMsg();
        }
    }

    /**
     * 发送日历同步消息
     */
    public void sendCalendarSyncMsg() {
        // Sends only while pending and no calendar task runs. If a task runs, pending stays true
        // and nothing is queued. With the switch off or no changed data, pending is cleared so the
        // next change starts afresh.
        synchronized (this) {
            boolean isCalendarSync = TaskFrame.hasTask("synccalendarkey");
            if ((isPending()) && (!isCalendarSync)) {
                if (syncSwitch.getBoolean("synccalendarkey")) {
                    if (HiSyncLog.isLoggable(Log.DEBUG)) {
                        HiSyncLog.debug("CalendarContentObserver", "send calllog change msg");
                    }
                    CalendarManager calendarManager = new CalendarManager(context);
                    // A fresh CalendarManager is asked on every send; when it finds no changed
                    // data, pending is cleared so nothing is queued for this burst.
                    if (calendarManager.isDataChanged()) {
                        Message message = new Message();
                        message.what = 2107;
                        message.obj = 3;
                        // 10秒延时
                        handler.sendMessageDelayed(message, 10000L);
                    } else {
                        setEnabled(false);
                    }
                } else {
                    setEnabled(false);
                }
            }
        }
    }

    /**
     * Called when the module's backup has finished: a change that came in while the task ran was
     * held back (the flag stayed set), so it is sent now.
     */
    public void onBackupDone() {
        sendCalendarSyncMsg();
    }
}
