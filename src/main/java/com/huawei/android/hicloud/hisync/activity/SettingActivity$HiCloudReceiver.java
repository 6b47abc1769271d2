/*
 * Handles local broadcasts for the settings screen held in activity. An auto-backup-condition
 * broadcast refreshes the frequency summary and resets the auto-backup timers. After that, if the
 * network is down, any open progress dialog on a visible screen is closed with a disconnect toast,
 * and handling stops. Otherwise a HISYNCSETTING broadcast with a "type" extra either shows the
 * update dialog for a delivered UpdateItem or reports that no update was found. The receiver reads
 * and dismisses the activity's progressDialog and checks its visible flag, both of which the
 * activity owns.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.UpdateItem;

public class SettingActivity$HiCloudReceiver extends BroadcastReceiver {
    /**
     * The screen whose rows, dialog and visible flag this receiver reads and updates; every toast
     * and dialog uses it as context.
     */
    final SettingActivity activity;

    public SettingActivity$HiCloudReceiver(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.huawei.hicloud.intent.AOTUO_BACKUP_CONDITION".equals(intent.getAction())) {
            this.activity.frequencyPreference.setSummaryText(this.activity.getAutoUploadSummary());
            BackupUtils.setAllAutoBackupTimer(context);
        }
        // This check runs for every action, including the auto-backup one above, so being offline
        // ends handling before the update branch is reached.
        if (!AppInfoUtil.isNetworkConnected(context)) {
            if (this.activity.visible && this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
                Toast.makeText(this.activity, this.activity.getString(R.string.alert_net_disconnect), Toast.LENGTH_LONG).show();
                return;
            }
            return;
        }
        if ("com.huawei.android.hicloud.intent.HISYNCSETTING".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // Only the settingUpdate and noNeedUpdate types are acted on; any other value, or
            // another action, falls through and does nothing.
            String type = bundle.getString("type");
            if ("settingUpdate".equals(type)) {
                UpdateItem updateItem = (UpdateItem) bundle.getSerializable("updateItem");
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                if ((updateItem != null) & this.activity.visible) {
                    new UpdateDialogManager(this.activity, this.activity.syncSettingsPrefs).showUpdateDialog(updateItem);
                    return;
                } else if (this.activity.visible) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.NoUpdateFound), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    return;
                }
            }
            if ("noNeedUpdate".equals(type) && this.activity.progressDialog != null && this.activity.visible) {
                this.activity.progressDialog.dismiss();
                Toast.makeText(this.activity, this.activity.getString(R.string.NoUpdateFound), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
