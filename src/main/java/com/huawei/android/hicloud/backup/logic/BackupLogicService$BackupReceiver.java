/*
 * Reacts to connectivity and battery broadcasts on behalf of its BackupLogicService. When
 * AppInfoUtil reports no Wi-Fi or mobile connection, every running backup task is interrupted.
 * Once a connection returns, the auto-backup timers for SMS and call logs are re-armed, and so are
 * those for notepad and recording when their conditions hold. Battery events store the level and
 * then either re-arm the notepad and recording timers, or stop auto backup and cancel its alarms.
 * The service's batteryOk flag records which of the two was applied last.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.logic.task.IMainCBTask;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.util.AppInfoUtil;

public class BackupLogicService$BackupReceiver extends BroadcastReceiver {
    final BackupLogicService service;
    
    public BackupLogicService$BackupReceiver(BackupLogicService inBackupLogicService) {
        this.service = inBackupLogicService;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            if (!AppInfoUtil.isWifiOrMobileConnected(context)) {
                // Every running task is interrupted, and no timers are re-armed while there is no
                // connection.
                for (IMainCBTask task : BackupTaskManager.getRunningTasks()) {
                    task.doTaskInterrupt(false);
                }
                return;
            }
            BackupUtils.setAutoBackupTimerNetconnection(context, "autosmslistkey");
            BackupUtils.setAutoBackupTimerNetconnection(context, "autocallloglistkey");
            if (BackupUtils.isSatifyAutoConstruction(context, "notepad")) {
                BackupUtils.setAutoBackupTimerNetconnection(context, "notepad");
            }
            if (BackupUtils.isSatifyAutoConstruction(context, "autorecordingkey")) {
                BackupUtils.setAutoBackupTimerNetconnection(context, "autorecordingkey");
            }
        } else if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
            // level defaults to 0 when the extra is missing. That is below 20, so it takes the
            // low-battery path unless the battery condition is turned off.
            int level = intent.getIntExtra("level", 0);
            BackupUtils.setBatteryLevel(level);
            boolean needDetectLowBattery = true;
            // If the preferences are not loaded yet, the low-battery check stays on by default.
            if (this.service.backupPrefs != null) {
                needDetectLowBattery = this.service.backupPrefs.getBoolean("need_battery_condition", true);
            }
            if (level >= 20 || !needDetectLowBattery) {
                // The notepad timer is re-armed only while batteryOk is false, so it happens once
                // per recovery from low battery. The recording timer is re-armed on every
                // qualifying broadcast.
                if (BackupUtils.isSatifyAutoConstruction(context, "notepad") && !this.service.batteryOk) {
                    BackupUtils.setAutoBackupTimerNetconnection(context, "notepad");
                    this.service.batteryOk = true;
                }
                if (BackupUtils.isSatifyAutoConstruction(context, "autorecordingkey")) {
                    BackupUtils.setAutoBackupTimerNetconnection(context, "autorecordingkey");
                    this.service.batteryOk = true;
                }
                return;
            }
            // Low-battery path, taken when level is below 20 and the check is on: it stops auto
            // backup, cancels all its alarms and clears batteryOk so that the next recovery
            // re-arms notepad.
            BackupTaskManager.interruptAutoBackup();
            BackupUtils.cancelAllAutoBackupAlarm(context);
            this.service.batteryOk = false;
        }
    }
}
