/*
 * Turns alarm broadcasts into work. The space action posts the space-used notification directly
 * and starts nothing. Each auto-backup action maps to a module name and the switch key that
 * governs it. Those two values go into an intent that starts BackupLogicService with action
 * autobackupaction.
 */
package com.huawei.android.hicloud.backup.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.ui.notification.BackupNotificationManager;

/**
 * Target of the repeating alarms BackupUtils.setAutoBackupTimer sets, one action per module. Starts
 * BackupLogicService with "autobackupaction", the module to back up and the switch key that must
 * still be on; the service checks the switch and dispatches the auto backup. The 9 AM space alarm
 * (BackupUtils.scheduleSpaceNotify, "spacenotifyaction") posts the space-used notification, which
 * sets the next one.
 */
public class AlarmNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String module;
        String key;
        // The space alarm is handled here and returns early, so it never reaches the service
        // intent below.
        if ("spacenotifyaction".equals(action)) {
            new BackupNotificationManager(context).sendSpaceUsedNotify();
            return;
        } else if ("atuobackupsmstimeraction".equals(action)) {
            module = "sms";
            key = "autosmslistkey";
        } else if ("atuobackupcallogtimeraction".equals(action)) {
            module = "calllog";
            key = "autocallloglistkey";
        } else if ("atuobackupnotepadtimeraction".equals(action)) {
            module = "notepad";
            key = "notepad";
        } else if ("atuobackuprecordingtimeraction".equals(action)) {
            module = "recording";
            key = "autorecordingkey";
        } else {
            // Unknown actions start nothing; this return also keeps module and key assigned on
            // every path that reaches the intent.
            return;
        }
        Intent service = new Intent(context, BackupLogicService.class);
        service.setAction("autobackupaction");
        // The module goes as a one-element array: the sms alarm sends {"sms"} with autoItem
        // autosmslistkey, and the notepad alarm sends {"notepad"} with autoItem notepad.
        service.putExtra("autobackupmodule", new String[]{module});
        service.putExtra("autoItem", key);
        context.startService(service);
    }
}
