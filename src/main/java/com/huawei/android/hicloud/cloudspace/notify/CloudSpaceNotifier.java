/*
 * Sets the alarm that sends the space notice broadcast to the receiver at a given wall-clock time.
 * The action, component and request code match those of the other scheduler, so the system treats
 * both as one alarm. A new call therefore replaces the one that is pending.
 */
package com.huawei.android.hicloud.cloudspace.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the next cloud space notice: the same alarm ("spacenotifyaction" to
 * AlarmNotifyReceiver, request code 0) that BackupUtils.scheduleSpaceNotify sets for 9 AM, here at
 * a given time.
 */
public final class CloudSpaceNotifier {
    private CloudSpaceNotifier() {
    }

    public static void scheduleNotification(Context context, long triggerAtMillis, boolean exact) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("spacenotifyaction");
        intent.setClassName(context, "com.huawei.android.hicloud.backup.broadcastReceiver.AlarmNotifyReceiver");
        // Recent Android versions require FLAG_IMMUTABLE on a PendingIntent; FLAG_UPDATE_CURRENT
        // keeps a single intent for this action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setExact asks for the given moment, while set lets the system defer or batch it; RTC
        // does not wake a sleeping device.
        if (exact) {
            am.setExact(AlarmManager.RTC, triggerAtMillis, pendingIntent);
        } else {
            am.set(AlarmManager.RTC, triggerAtMillis, pendingIntent);
        }
    }
}
