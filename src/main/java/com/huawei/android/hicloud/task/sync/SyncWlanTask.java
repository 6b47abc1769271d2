/*
 * Follows the same three steps as the contact task, but for WLAN. beforeSync reads a plain Integer
 * sync type and works out the manual flag; doSync hands both to SyncWlanImp. The shared fields tie
 * the steps together, so they depend on the base calling beforeSync, then doSync, then
 * onTaskFinished. Unlike the contact task, the last success time is stored as text.
 */
package com.huawei.android.hicloud.task.sync;

import android.app.NotificationManager;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.sync.wifi.SyncWlanImp;
import com.huawei.android.hicloud.task.frame.CBServiceTask;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiSyncLog;

/**
 * The WLAN sync task (request 55000005, written from its callers after SyncCalendarTask): runs
 * SyncWlanImp.doSync with the request's sync type (manual unless the service started it),
 * reports 113 before and 114 with the ModuleRst after (SyncWlanActivity), and keeps the result
 * code, the time of the last success and the not-all-success flag in sync_contact_spfile.
 */
@CBServiceTask(group = 55000005, priority = 66000005)
public class SyncWlanTask extends ContactSyncBaseTask
{
    private ModuleRst moduleResult;
    private int syncType;
    /**
     * Derived in beforeSync from "synauto", read in doSync.
     */
    private boolean manual;

    public SyncWlanTask()
    {
        moduleResult = null;
    }

    @Override
    protected final void onTaskFinished(Object taskResult)
    {
        HiSyncLog.info("SyncWlanTask", "sync wlan end");
        android.content.SharedPreferences.Editor editor = syncPrefs.edit();
        // Cleared first so that a success leaves no flag behind from an earlier failure.
        editor.remove("syncwlankeynotAllSucess");
        if (moduleResult.getRetCode() == 0)
        {
            // Stored as the decimal text of the millisecond count, so readers must use getString
            // and parse it. The contact task's "sync_syncTime" is a long instead.
            editor.putString("syncwlankeysync_syncTime", String.valueOf(System.currentTimeMillis()));
            editor.putInt("syncwlankeysync_retcode", 0);
        } else
        {
            editor.putBoolean("syncwlankeynotAllSucess", true);
            // Any retCode other than 0 stores 5 here, replacing the 4 written in beforeSync.
            editor.putInt("syncwlankeysync_retcode", 5);
        }
        // commit is synchronous, so the prefs hold the final state before message 114 goes out.
        editor.commit();
        BackupUtils.dispatchMessageArgs(callback, 114, 0, 0, moduleResult);
    }

    @Override
    protected final Object doSync()
    {
        HiSyncLog.info("SyncWlanTask", "start sync wlan.");
        moduleResult = (new SyncWlanImp(context)).doSync(callback, syncType, manual);
        // The name is set on the object that SyncWlanImp returns, which replaces the one built in
        // beforeSync.
        moduleResult.setModuleName("syncwlankey");
        return Boolean.valueOf(false);
    }

    @Override
    protected final void beforeSync()
    {
        HiSyncLog.info("SyncWlanTask", "before sync wlan.");
        // "syntype" must hold an Integer: another type fails the cast, and null fails the
        // unboxing.
        syncType = ((Integer) params.getValueStore().get("syntype")).intValue();
        // true unless "synauto" holds Boolean.TRUE, so a missing value or the String "true" counts
        // as manual.
        manual = !Boolean.TRUE.equals(params.getValueStore().get("synauto"));
        moduleResult = new ModuleRst();
        ((NotificationManager)context.getSystemService("notification")).cancel(261);
        // Committed before message 113, so a screen woken by that message already reads code 4.
        syncPrefs.edit().putInt("syncwlankeysync_retcode", 4).commit();
        moduleResult.setModuleName("syncwlankey");
        moduleResult.setRetCode(4);
        BackupUtils.dispatchMessageArgs(callback, 113, 0, 0, moduleResult);
    }
}
