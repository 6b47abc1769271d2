/*
 * Receives the system-wide broadcasts registered by BackupLogicService and hands each action to
 * the matching method on that service, writing preferences directly only for
 * ACTION_SPACE_NOT_NOTIFY.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackupReceiver extends BroadcastReceiver {
    final BackupLogicService service;

    public BackupReceiver(BackupLogicService backupService) {
        this.service = backupService;
    }

    @Override
    public void onReceive(Context ct, Intent it) {
        if (it != null) {
            String action = it.getAction();
            if (action != null) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    this.service.processNetChange(ct);
                } else if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                    // A missing "level" extra becomes 0, and processBatteryChange treats 0 as low
                    // battery.
                    int level = it.getIntExtra("level", 0);
                    this.service.processBatteryChange(ct, level);
                } else if ("com.huawei.android.ds.ACTION_SPACE_NOT_NOTIFY".equals(action)) {
                    // Stores notification_show as false so the space notice stays hidden, then
                    // cancels notification 20.
                    this.service.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit().putBoolean("notification_show", false).commit();
                    ((NotificationManager) this.service.getSystemService("notification")).cancel(20);
                } else if ("com.huawei.android.ds.ACTION_SPACE_UPDATE".equals(action)) {
                    this.service.nontifiManager();
                } else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)) {
                    this.service.getAuto();
                }
            }
        }
    }
}
