/*
 * Reacts to a row's auto backup switch in the settings list. Turning it on saves the setting and,
 * when a network is up, starts a backup through the hosting activity; otherwise it shows a toast.
 * It then schedules the item's backup timer and reports an open event for SMS or call log. Turning
 * it off saves the setting, refreshes the row, cancels the item's alarm and reports a close event.
 * The adapter's context must be a NewHiSyncSettingActivity, since both branches cast it.
 */
package com.huawei.android.hicloud.hisync.ui;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.activity.NewHiSyncSettingActivity;
import com.huawei.android.hicloud.hisync.model.SyncSourceBase;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

final class AutoBackupSwitchListener implements OnCheckedChangeListener {	
    final SyncSettingAdapter adapter;
    private final CompoundButton switchView;
    private final String key;

    AutoBackupSwitchListener(SyncSettingAdapter adapter, String key, CompoundButton switchView) {
        this.adapter = adapter;
        this.key = key;
        this.switchView = switchView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The setting is saved first, and the timer below is set whether or not a network is
            // available.
            adapter.autoBackupManager.setBoolean(key, isChecked);
            if (AppInfoUtil.isWifiOrMobileConnected(adapter.context)) {
                ((NewHiSyncSettingActivity) adapter.context).doAutoBackup(key);
            } else {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.auto_backup_no_network_tip),
                        Toast.LENGTH_SHORT).show();
            }

            BackupUtils.setAutoItemBackupTimer(adapter.context, key);
            if (SyncSourceBase.KEY_AUTOSMS.equals(key)) {
                BackupReportUtil.reportKeyValue(adapter.context, "CLOUDBACKUP_AUTOBACKUP_OPEN_SMS", "1");
            } else if (SyncSourceBase.KEY_AUTOCALLLOG.equals(key)) {
                BackupReportUtil.reportKeyValue(adapter.context, "CLOUDBACKUP_AUTOBACKUP_OPEN_CALLLOG", "1");
            }

        } else {
            adapter.autoBackupManager.setBoolean(key, isChecked);
            ((NewHiSyncSettingActivity) adapter.context).refreshItem(key);
            String syncSourceName = key;
            // Only a backup that is still running needs its adapter row redrawn, because that row
            // shows the in-progress text and a disabled switch.
            if (BackupTaskManager.isTaskRunning(syncSourceName)) {
            	if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("AutoBackupAdapter", "update item tip from closeAutoSwitch: " + syncSourceName);
                }
            	
                adapter.refreshItem(syncSourceName);
            }
            // This runs whether or not a task is running for this key.
            BackupUtils.cancelOneAutoBackupAlarm(adapter.context, syncSourceName);
            if (SyncSourceBase.KEY_AUTOSMS.equals(key)) {
                BackupReportUtil.reportKeyValue(adapter.context, "CLOUDBACKUP_AUTOBACKUP_CLOSE_SMS", "1");
            } else if (SyncSourceBase.KEY_AUTOCALLLOG.equals(key)) {
                BackupReportUtil.reportKeyValue(adapter.context, "CLOUDBACKUP_AUTOBACKU_CLOSEP_CALLLOG", "1");
            }
        }
    }
}
