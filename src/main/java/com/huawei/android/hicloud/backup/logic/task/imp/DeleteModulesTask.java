/*
 * Reads a device id and module names from the request params, clears the device's recordings
 * folder in file storage when "recording" is among them, then has CBS delete the modules on the
 * server. doWork runs first and returns an Integer, and generateOutput wraps that Integer into the
 * Bundle the caller gets.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.os.Bundle;

import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.BackupParams;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;
import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Deletes modules ("BackupModuleArray") of a device's backup ("BackupDeviceIMEI"), or the module
 * of a module screen ("moduleName", its key) of "deviceId", on the cloud backup server; the
 * device goes from the list when none of its modules is left. Recordings are removed from the
 * device's folder of the file storage. The answer's Bundle holds the server's result code under
 * "result" (-1 when the recordings were not removed).
 */
@CBServiceTask(taskType = 55000003, priority = 66000003)
public class DeleteModulesTask extends HandlerTask<Integer> {
    /**
     * Takes one of two inputs: an IMEI with a module array, or a "deviceId" with one "moduleName"
     * that HiSyncModelHelper maps to a cloud module. If only one value of the first pair is set,
     * the fallback is not tried and the check below throws. Example: {"recording"} removes the
     * folder and returns 0 without calling CBS, while {"recording","sms"} removes the folder, then
     * sends both names to CBS.
     */
    @Override
    protected Integer doWork() throws IOException, JSONException {
        BackupParams params = this.mRequest.getParams();
        String deviceId = params.getBackupDeviceImei();
        String[] modules = (String[]) params.get("BackupModuleArray");
        // IBackupService.rmBackupInfo passes one module screen's device and module key instead.
        if (deviceId == null && modules == null) {
            deviceId = (String) params.get("deviceId");
            String module = HiSyncModelHelper.getCloudModule((String) params.get("moduleName"));
            // If the mapping gives null, modules stays null and the check below throws instead of
            // sending an empty delete.
            modules = module == null ? null : new String[]{module};
        }
        if (deviceId == null || modules == null || modules.length == 0) {
            throw new IllegalArgumentException("device and modules are needed");
        }
        // The recordings folder is removed before the server call. If that removal fails, -1 is
        // returned and none of the other modules are deleted either.
        boolean recordings = Arrays.asList(modules).contains("recording");
        if (recordings && !NSOperateDbank.dBankRmfile(new String[]{"/Netdisk/"
                + BackupLogicUtils.getDeviceDirectory(this.mContext, deviceId) + "/media/recording"}, true)) {
            return Integer.valueOf(-1);
        }
        // optInt turns a reply without "result" into -1.
        return Integer.valueOf(recordings && modules.length == 1 ? 0
                : CBS.getInstance(this.mContext).deleteBackup(deviceId, modules).optInt("result", -1));
    }

    @Override
    protected Bundle generateOutput(Integer result) {
        Bundle out = new Bundle();
        // A null Integer is reported as -1, the same code as a failed removal.
        out.putInt("result", result != null ? result.intValue() : -1);
        return out;
    }
}
