/*
 * Fits the contact sync into the base task's three steps. beforeSync reads the request's SyncType,
 * stores result code 4 and announces the start. doSync runs the sync and keeps its ModuleRst.
 * onTaskFinished turns that result into stored state and the final message. The steps share
 * moduleResult and syncType, so they rely on being called in that order. onTaskFinished ignores
 * the taskResult it is given.
 */
package com.huawei.android.hicloud.task.sync;

import android.app.NotificationManager;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.serviceAIDL.SyncType;
import com.huawei.android.hicloud.sync.contact.ContactSyncProcess;
import com.huawei.android.hicloud.task.frame.CBServiceTask;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiSyncLog;

/**
 * The contact sync task (request 55000004, written from its callers after SyncCalendarTask):
 * runs the address book sync with the SyncType the request carries (its number is the sync
 * type), reports 111 before and 112 with the ModuleRst after (SyncContactActivity), and keeps
 * the result code, the time of the last success and the not-all-success flag in
 * sync_contact_spfile, under the names the screens and the service read.
 */
@CBServiceTask(group = 55000004, priority = 66000004)
public class SyncContactTask extends ContactSyncBaseTask
{
    private ModuleRst moduleResult;
    private SyncType syncType;

    public SyncContactTask()
    {
        moduleResult = null;
    }

    @Override
    protected final void onTaskFinished(Object taskResult)
    {
        HiSyncLog.info("SyncContactTask", "sync contact end");
        android.content.SharedPreferences.Editor editor = syncPrefs.edit();
        // The flag is removed first, so a success leaves no flag behind from an earlier failure.
        editor.remove("synccontactkeynotAllSucess");
        // Only retCode 0 counts as success; any other value stores code 5 and sets the flag.
        if (moduleResult.getRetCode() == 0)
        {
            // The time is written only on success, so after a failure it still holds the last
            // successful run.
            editor.putLong("sync_syncTime", System.currentTimeMillis());
            editor.putInt("synccontactkeysync_retcode", 0);
        } else
        {
            editor.putBoolean("synccontactkeynotAllSucess", true);
            editor.putInt("synccontactkeysync_retcode", 5);
        }
        // commit writes synchronously, so the stored state is in place before message 112 is
        // dispatched.
        editor.commit();
        BackupUtils.dispatchMessageArgs(callback, 112, 0, 0, moduleResult);
    }

    @Override
    protected final Object doSync()
    {
        HiSyncLog.info("SyncContactTask", "start sync contact.");
        // Replaces the ModuleRst made in beforeSync with the one the sync returns. The module name
        // is set again so that message 112 carries "synccontactkey" whatever the returned object
        // held.
        moduleResult = (new ContactSyncProcess(context)).syncContact(callback, syncType.getBiReportType());
        moduleResult.setModuleName("synccontactkey");
        return Boolean.valueOf(false);
    }

    @Override
    protected final void beforeSync()
    {
        HiSyncLog.info("SyncContactTask", "before sync contact.");
        // The request must carry a SyncType under "syntype". Any other type fails this cast, and a
        // missing value leaves null, which fails in doSync at getBiReportType.
        syncType = (SyncType) params.getValueStore().get("syntype");
        moduleResult = new ModuleRst();
        ((NotificationManager)context.getSystemService("notification")).cancel(19);
        // Code 4 stays stored from here until onTaskFinished writes 0 or 5. It is committed before
        // message 111, so a reader woken by that message already sees 4.
        syncPrefs.edit().putInt("synccontactkeysync_retcode", 4).commit();
        moduleResult.setModuleName("synccontactkey");
        moduleResult.setRetCode(4);
        BackupUtils.dispatchMessageArgs(callback, 111, 0, 0, moduleResult);
    }
}
