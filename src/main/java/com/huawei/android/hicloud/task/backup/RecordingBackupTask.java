/*
 * Backs up the "recording" module and stores the outcome in shared preferences under
 * autorecordingkey keys. The work goes through BackupModuleHelper, which gets the app's backup
 * path first and is stopped when the task finishes. saveResult stores the return code, the time
 * and a partial-success flag, then sends a local module-done broadcast.
 */
package com.huawei.android.hicloud.task.backup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.task.frame.CBServiceTask;
import com.huawei.android.hicloud.util.AppInitUtil;

@CBServiceTask(id = 55000018, alternateId = 66000018)
public class RecordingBackupTask extends ModuleBackupTask {
    @Override
    protected final void setDefaultRetCode() {
        // Writes 4 as the stored return code; saveResult later overwrites this same key with the
        // real code.
        SharedPreferences.Editor localEditor = this.preferences.edit();
        localEditor.putInt("autorecordingkey_retcode", 4);
        localEditor.commit();
    }

    @Override
    protected final void saveResult(int retCode, int successCount, boolean notAllSuccess) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // The partial-success flag from an earlier run is cleared first, so it is set again only
        // if this run reports notAllSuccess.
        if (this.preferences.getBoolean("autorecordingkeynotAllSucess", false)) {
            editor.remove("autorecordingkeynotAllSucess");
            editor.commit();
        }
        // The time is refreshed only when retCode is 1 or at least one item succeeded; e.g.
        // retCode 3 with successCount 0 keeps the old time but still stores 3.
        if (retCode == 1 || successCount > 0) {
            editor.putString("autorecordingkey_time", String.valueOf(System.currentTimeMillis()));
            editor.putInt("autorecordingkey_retcode", retCode);
            editor.commit();
        } else {
            editor.putInt("autorecordingkey_retcode", retCode);
            editor.commit();
        }
        if (notAllSuccess) {
            editor.putBoolean("autorecordingkeynotAllSucess", true);
            editor.commit();
        }
        Intent intent = new Intent("com.huawei.android.hicloud.backup.ACITON_BACKUP_MODULE_DONE");
        intent.putExtra("msgCode", 2103);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    protected final ModuleBackupRst doModuleBackup() {
        BackupModuleHelper.prepare(AppInitUtil.getBackupPath(this.context));
        return BackupModuleHelper.backupModule(this.context, "recording", this.backupParam);
    }

    @Override
    public final void onFinish(boolean isAlternateHandling) {
        super.onFinish(isAlternateHandling);
        BackupModuleHelper.getInstance().stop();
    }
}
