/*
 * Runs a calendar sync within the contact-sync frame, whose runTask calls beforeSync, doSync and
 * onTaskFinished in that order. beforeSync reads the sync type from params, cancels notification
 * 262, records ret code 4 and dispatches message 115. doSync hands the callback and sync type to
 * CalendarSyncProcess and keeps its result in moduleResult. onTaskFinished reads that field to
 * record time and ret code in the sync preferences, broadcast locally on success and dispatch
 * message 116.
 */
package com.huawei.android.hicloud.task.sync;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.sync.calendar.CalendarSyncProcess;
import com.huawei.android.hicloud.task.frame.CBServiceTask;
import com.huawei.android.hicloud.ui.notification.SyncNotifier;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiSyncLog;

@CBServiceTask(group = 55000006, priority = 66000006)
public class SyncCalendarTask extends ContactSyncBaseTask
{
    /**
     * Shared across the three steps: null from the constructor, replaced in beforeSync, then by
     * the sync result in doSync.
     */
    private ModuleRst moduleResult;
    private int syncType;

    public SyncCalendarTask()
    {
        moduleResult = null;
    }

    @Override
    protected final void onTaskFinished(Object taskResult)
    {
        HiSyncLog.info("SyncCalendarTask", "sync calendar end");
        android.content.SharedPreferences.Editor editor = syncPrefs.edit();
        // The not-all-success flag is cleared first and set again only on a failure other than
        // 0x11, so it reflects only the latest run.
        if (syncPrefs.getBoolean("synccalendarkeynotAllSucess", false))
        {
            editor.remove("synccalendarkeynotAllSucess");
            editor.commit();
        }
        if (moduleResult.getRetCode() == 0)
        {
            editor.putString("synccalendarkeysync_syncTime", String.valueOf(System.currentTimeMillis()));
            editor.putInt("synccalendarkeysync_retcode", 0);
            editor.commit();
            // The taskResult parameter is reused to hold the broadcast intent; its passed-in value
            // is never read.
            taskResult = new Intent("com.huawei.android.hicloud.backup.ACITON_BACKUP_MODULE_DONE");
            ((Intent) (taskResult)).putExtra("msgCode", 2107);
            LocalBroadcastManager.getInstance(context).sendBroadcast(((Intent) (taskResult)));
        } else
        {
            // Ret code 0x11 leaves the flag unset but still records ret code 5.
            if (moduleResult.getRetCode() != 0x11)
            {
                editor.putBoolean("synccalendarkeynotAllSucess", true);
            }
            editor.putInt("synccalendarkeysync_retcode", 5);
            editor.commit();
        }
        // Checked after the failure branch has already recorded 5; the notification text is
        // formatted with 5000.
        if (14 == moduleResult.getRetCode())
        {
            HiSyncLog.info("SyncCalendarTask", "sync calendar EXCEED_LIMIT");
            (new SyncNotifier(context)).showSyncNotification(context.getResources().getString(2131428211, new Object[] {
                Integer.valueOf(5000)
            }), "synccalendarkey");
        }
        // Sent for every outcome, after the preferences are written.
        BackupUtils.dispatchMessageArgs(callback, 116, 0, 0, moduleResult);
    }

    @Override
    protected final Object doSync()
    {
        HiSyncLog.info("SyncCalendarTask", "start sync calendar.");
        moduleResult = (new CalendarSyncProcess(context)).syncCalendar(callback, syncType);
        moduleResult.setModuleName("synccalendarkey");
        // Always false, so runTask returns false whatever the sync result was.
        return Boolean.valueOf(false);
    }

    @Override
    protected final void beforeSync()
    {
        HiSyncLog.info("SyncCalendarTask", "before sync calendar.");
        // The params value store must hold an Integer under "syntype".
        syncType = ((Integer)params.getValueStore().get("syntype")).intValue();
        moduleResult = new ModuleRst();
        ((NotificationManager)context.getSystemService("notification")).cancel(262);
        android.content.SharedPreferences.Editor editor = syncPrefs.edit();
        // Code 4 stays in the preferences until onTaskFinished overwrites it with 0 or 5.
        editor.putInt("synccalendarkeysync_retcode", 4);
        editor.commit();
        moduleResult.setModuleName("synccalendarkey");
        moduleResult.setRetCode(4);
        BackupUtils.dispatchMessageArgs(callback, 115, 0, 0, moduleResult);
    }
}
