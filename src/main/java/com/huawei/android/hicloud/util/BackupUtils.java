/*
 * Static helpers for the backup code: they turn cursor rows into ContentValues, format sizes,
 * dates and paths for display, and schedule or cancel AlarmManager broadcasts to
 * AlarmNotifyReceiver. Each alarm is keyed by an action string plus a request code, so a cancel
 * removes only the alarm that was scheduled with the same pair. The auto-backup checks combine
 * preference flags, network state, a battery level pushed in through setBatteryLevel, and whether
 * TaskFrame is already running the task. The class keeps two pieces of static state: that battery
 * level and the cached result of a one-time socket probe.
 */
package com.huawei.android.hicloud.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.backup.logic.BaseBackupTask;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.config.ConfigConstants;
import com.huawei.android.hicloud.backup.broadcastReceiver.AlarmNotifyReceiver;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.remotecontrol.log.HiSyncLog;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class BackupUtils {
    /**
     * Last battery level given to setBatteryLevel, starting at 25. shouldAutoBackup treats a value
     * below 8 as too low when the battery limit preference is on. Both accessors are synchronized,
     * so the two threads see one value.
     */
    private static int LEVEL = 25;
    /**
     * Cached socket probe result: -1 means not probed yet, 1 means available, 0 means the probe
     * failed and -2 means it timed out. Any value other than -1 stops isSocketAvailable from
     * probing again.
     */
    private static int mSocketStatus = -1;

    public static synchronized void setBatteryLevel(int level) {
        LEVEL = level;
    }

    private static synchronized int getBatteryLevel() {
        return LEVEL;
    }

    /**
     * Joins the locale's short date format and a DateUtils time string with one space. In
     * right-to-left layouts both ends get the same embedding mark.
     */
    public static String formatDateTime(Context context, long milliseconds) {
        String date = DateFormat.getDateFormat(context).format(new Date(milliseconds));
        String time = DateUtils.formatDateTime(context, milliseconds, 1);
        // Right-to-left layouts wrap the text in RIGHT-TO-LEFT EMBEDDING marks
        if (1 == context.getResources().getConfiguration().getLayoutDirection()) {
            return "\u202b" + date + " " + time + "\u202b";
        }
        return date + " " + time;
    }

    /**
     * Throws NullPointerException on a null string, since it calls hashCode directly.
     */
    public static int hashOf(String string) {
        return string.hashCode();
    }

    /**
     * Copies only the columns named in types, reading each value with the getter that matches its
     * type code. For example, {"title":1, "size":3} yields a string and a long. Columns the cursor
     * lacks and codes outside 1 to 8 are skipped. A null map returns null instead of an empty
     * ContentValues. The cursor must already sit on a row.
     */
    public static ContentValues cursorToContentValues(Cursor c, Map<String, Integer> types) {
        if (types != null) {
            Iterator<Map.Entry<String, Integer>> iter = types.entrySet().iterator();
            ContentValues values = new ContentValues();
            while (iter.hasNext()) {
                String columnName = iter.next().getKey();
                if (c.getColumnIndex(columnName) >= 0) {
                    switch (types.get(columnName).intValue()) {
                        case 1:
                            values.put(columnName, c.getString(c.getColumnIndexOrThrow(columnName)));
                            break;
                        case 2:
                        case 5:
                            values.put(columnName, Integer.valueOf(c.getInt(c.getColumnIndexOrThrow(columnName))));
                            break;
                        case 3:
                            values.put(columnName, Long.valueOf(c.getLong(c.getColumnIndexOrThrow(columnName))));
                            break;
                        case 4:
                            values.put(columnName, c.getBlob(c.getColumnIndexOrThrow(columnName)));
                            break;
                        case 6:
                            values.put(columnName, Float.valueOf(c.getFloat(c.getColumnIndexOrThrow(columnName))));
                            break;
                        // Codes 7 and 8 first read the column as a string, so that SQL NULL stays
                        // null instead of becoming 0 as getInt/getLong would return.
                        case 7:
                            if (c.getString(c.getColumnIndexOrThrow(columnName)) != null) {
                                values.put(columnName, Integer.valueOf(c.getInt(c.getColumnIndexOrThrow(columnName))));
                                break;
                            } else {
                                values.putNull(columnName);
                                break;
                            }
                        case 8:
                            if (c.getString(c.getColumnIndexOrThrow(columnName)) != null) {
                                values.put(columnName, Long.valueOf(c.getLong(c.getColumnIndexOrThrow(columnName))));
                                break;
                            } else {
                                values.putNull(columnName);
                                break;
                            }
                    }
                }
            }
            return values;
        }
        return null;
    }

    /**
     * Reads a provider's schema by querying with the selection "_id = 0" and taking the cursor's
     * column names. It returns null when the cursor is null, when the name array is empty, or when
     * the query throws an Exception. Every path closes the cursor before it returns or rethrows.
     */
    public static String[] getColumnNames(Context context, Uri uri) {
        Cursor cursor = null;
        String[] columnNames = null;
        try {
            cursor = context.getContentResolver().query(uri, null, "_id = 0", null, null);
            if (cursor == null && HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.logDebug("BackupUtils", "cursor is null");
            }
            if (cursor != null) {
                columnNames = cursor.getColumnNames();
                if (!(columnNames == null || columnNames.length == 0)) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return columnNames;
                }
            }
            columnNames = null;
            if (cursor != null) {
                cursor.close();
            }
            return columnNames;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.logWarn("BackupUtils", "Utils getColumnNames failed:" + e.toString());
            }
            if (cursor != null) {
                cursor.close();
            }
            return columnNames;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Picks the unit by testing bit ranges of size, from largest to smallest. For example,
     * 1610612736 bytes gives tb 0 and gb 1, so it formats 1610612736 / 1073741824 = 1.5 with
     * pattern "0.##" as "1.5". Negative sizes return "0" without any unit string.
     */
    public static String formatFileSize(Context context, long size) {
        if (size < 0) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("0.##");
        long tb = size >> 40;
        // The 1023 masks keep ten bits per unit. gb is nonzero only for sizes from 2^30 below
        // 2^40, and mb, reached only when tb and gb are zero, only for sizes from 2^20 below 2^30.
        long gb = (size >> 30) & 1023;
        long mb = (size >> 20) & 1023;
        if (tb != 0) {
            return context.getString(2131427802, new Object[]{df.format(((float) (size / 1048576)) / 1048576.0f)});
        } else if (gb != 0) {
            return context.getString(2131427803, new Object[]{df.format(((float) size) / 1.0737418E9f)});
        } else if (mb != 0) {
            return context.getString(2131427804, new Object[]{df.format(((float) size) / 1048576.0f)});
        } else {
            // Below 1 MB the size is shown in KB. 512 bytes gives 0.5 formatted as "0.5". 1536
            // bytes gives 1.5, scaled by BigDecimal to zero decimal places.
            float kb = ((float) size) / 1024.0f;
            if (kb < 1.0f) {
                return context.getString(2131427805, new Object[]{df.format((double) kb)});
            }
            return context.getString(2131427805, new Object[]{new BigDecimal((double) kb).setScale(0, 4)});
        }
    }

    public static String getAccountId(Context context) {
        return AccountInfo2.getInstance(context).getDeviceId();
    }

    /**
     * Schedules a repeating 24-hour alarm whose first trigger is computed from the last time
     * stored as a string under "<timerAlarmName>_time" in "deviceNameSp". A stored value that is
     * not a decimal number makes Long.valueOf throw NumberFormatException.
     */
    private static void scheduleDailyAlarm(Context context, String timerAlarmName, String action, int requestCode) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction(action);
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, 134217728);
        long targetTime = Long.valueOf(context.getSharedPreferences("deviceNameSp", 0).getString(timerAlarmName + "_time", "0")).longValue();
        long currentTime = System.currentTimeMillis();
        // With a stored time, current + (day - (current - target)) reduces to target + 86400000.
        // For example, target 1000 gives 86401000 whatever the current time. With no stored time
        // (0), the first trigger is one day from now.
        am.setRepeating(0, targetTime != 0 ? (currentTime + (86400000L - (currentTime - targetTime))) : System.currentTimeMillis() + 86400000L, 86400000L, sender);
    }

    /**
     * Repeats every 259200000 ms, which is three days. The action "autoupdateaction" with request
     * code 7000 must match cancelAutoUpdateAlarm so the cancel finds this alarm.
     */
    public static void scheduleAutoUpdateAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("autoupdateaction");
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 7000, intent, 134217728);
        am.setRepeating(0, System.currentTimeMillis() + 259200000L, 259200000L, sender);
    }

    public static void cancelAutoUpdateAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("autoupdateaction");
        am.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), 7000, intent, 134217728));
    }

    /**
     * Daily alarm for "checkfileexistaction" with request code 7001, paired with
     * cancelFileCheckAlarm.
     */
    public static void scheduleFileCheckAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("checkfileexistaction");
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 7001, intent, 134217728);
        am.setRepeating(0, System.currentTimeMillis() + 86400000L, 86400000L, sender);
    }

    public static void cancelFileCheckAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("checkfileexistaction");
        am.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), 7001, intent, 134217728));
    }

    /**
     * Schedules the daily alarm only when backupType is one of the two supported keys and its
     * BackupSettings flag is on. Any other key does nothing. The first trigger is one day from now
     * and ignores stored times.
     */
    public static void startBackupAlarm(Context context, String backupType) {
        BackupSettings settings = BackupSettings.getInstance(context);
        if ("notepad".equals(backupType) && settings.getBoolean(backupType)) {
            setRepeatingAlarm(context, "atuobackupnotepadtimeraction", 7004);
        } else if ("autophonemanagerkey".equals(backupType) && settings.getBoolean(backupType)) {
            setRepeatingAlarm(context, "autobackupphonemanagertimeraction", 7007);
        }
    }

    /**
     * Shared by startBackupAlarm: the first trigger is always 24 hours from now, repeating daily.
     */
    private static void setRepeatingAlarm(Context context, String action, int requestCode) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction(action);
        am.setRepeating(0, System.currentTimeMillis() + 86400000L, 86400000L, PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, 134217728));
    }

    /**
     * Checks notepad first, and schedules the phone-manager alarm only when the notepad flag is
     * off. When both flags are on, this call schedules only the notepad alarm.
     */
    public static void scheduleBackupAlarms(Context context) {
        BackupSettings settings = BackupSettings.getInstance(context);
        if (settings.getBoolean("notepad")) {
            scheduleDailyAlarm(context, "notepad", "atuobackupnotepadtimeraction", 7004);
        } else if (settings.getBoolean("autophonemanagerkey")) {
            scheduleDailyAlarm(context, "autophonemanagerkey", "autobackupphonemanagertimeraction", 7007);
        }
    }

    public static void rescheduleNotepadAlarm(Context context) {
        if (BackupSettings.getInstance(context).getBoolean("notepad")) {
            scheduleAlarmWithPrefs(context, "notepad", "atuobackupnotepadtimeraction", 7004);
        }
    }

    public static void rescheduleBackupAlarm(Context context, String backupType) {
        BackupSettings settings = BackupSettings.getInstance(context);
        if ("notepad".equals(backupType) && settings.getBoolean("notepad")) {
            scheduleAlarmWithPrefs(context, "notepad", "atuobackupnotepadtimeraction", 7004);
        } else if ("autophonemanagerkey".equals(backupType) && settings.getBoolean("autophonemanagerkey")) {
            scheduleAlarmWithPrefs(context, "autophonemanagerkey", "autobackupphonemanagertimeraction", 7007);
        }
    }

    /**
     * Works like scheduleDailyAlarm, and also reads the "<prefix>notAllSucess" flag from the same
     * preferences file. When that flag is true, it passes -1 as the trigger time instead of the
     * computed one.
     */
    private static void scheduleAlarmWithPrefs(Context context, String prefix, String action, int requestCode) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction(action);
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, 134217728);
        SharedPreferences sp = context.getSharedPreferences("deviceNameSp", 0);
        long targetTime = Long.valueOf(sp.getString(prefix + "_time", "0")).longValue();
        long currentTime = System.currentTimeMillis();
        long totalAlarm = targetTime != 0 ? (currentTime + (86400000L - (currentTime - targetTime))) : System.currentTimeMillis() + 86400000L;
        am.setRepeating(0, sp.getBoolean(prefix + "notAllSucess", false) ? -1L : totalAlarm, 86400000L, sender);
    }

    /**
     * Reuses one intent and changes only its action between the two cancels. Each PendingIntent
     * must match the action and request code used when its alarm was scheduled: 7004 for notepad,
     * 7007 for phone manager.
     */
    public static void cancelBackupAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("atuobackupnotepadtimeraction");
        am.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), 7004, intent, 134217728));
        intent.setAction("autobackupphonemanagertimeraction");
        am.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), 7007, intent, 134217728));
    }

    public static void cancelBackupAlarm(Context context, String backupType) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        if ("notepad".equals(backupType)) {
            intent.setAction("atuobackupnotepadtimeraction");
            am.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), 7004, intent, 134217728));
        } else if ("autophonemanagerkey".equals(backupType)) {
            intent.setAction("autobackupphonemanagertimeraction");
            am.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), 7007, intent, 134217728));
        }
    }

    /**
     * A null messenger is ignored. A RemoteException is only logged at debug level, so the caller
     * cannot tell that delivery failed.
     */
    public static void sendMessage(Messenger msger, Message msg) {
        if (msger != null) {
            try {
                msger.send(msg);
            } catch (RemoteException e) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.logDebug("BackupUtils", "Messenger send message fail:" + e);
                }
            }
        }
    }

    /**
     * Looks up the class name registered for backupKey in ConfigConstants and creates it by
     * reflection, which needs a public no-argument constructor. An unknown key or any reflection
     * or cast failure returns null. initProgress(backupKey) runs only on an instance that was
     * created.
     */
    public static BaseBackupTask createBackupModule(String backupKey) {
        BaseBackupTask targetModule = null;
        String className = (String) ConfigConstants.backupLogicClassNames.get(backupKey);
        if (className == null) {
            return null;
        }
        try {
            Class<?> targetClass = Class.forName(className);
            if (targetClass != null) {
                targetModule = (BaseBackupTask) targetClass.newInstance();
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.logError("BackupUtils", "Exception occour" + e.toString());
            }
        }
        if (targetModule != null) {
            targetModule.initProgress(backupKey);
        }
        return targetModule;
    }

    /**
     * Passes the handler a fresh copy made with Message.obtain(message), so the caller's message
     * is left as it was. A null handler returns false.
     */
    public static boolean dispatchMessage(Handler.Callback handler, Message message) {
        if (handler == null) {
            return false;
        }
        return handler.handleMessage(Message.obtain(message));
    }

    /**
     * Builds a new message from the given fields with no target Handler and delivers it
     * synchronously through handleMessage.
     */
    public static boolean dispatchMessageArgs(Handler.Callback handler, int what, int arg1, int arg2, Object obj) {
        if (handler == null) {
            return false;
        }
        return handler.handleMessage(Message.obtain(null, what, arg1, arg2, obj));
    }

    /**
     * The what code is 1002 when isBackup is true and 1012 otherwise. The bundle carries
     * totalSize, moduleName and isBackupOpr for the receiver.
     */
    public static Message buildProgressMessage(long moduleSize, String backupKey, boolean isBackup) {
        Message msg = Message.obtain();
        if (isBackup) {
            msg.what = 1002;
        } else {
            msg.what = 1012;
        }
        Bundle data = new Bundle();
        data.putLong("totalSize", moduleSize);
        data.putString("moduleName", backupKey);
        data.putBoolean("isBackupOpr", isBackup);
        msg.setData(data);
        return msg;
    }

    /**
     * Below SDK 19 it only logs. Otherwise it calls the hidden AppOpsManager.setMode with fixed op
     * and mode values for the package "com.huawei.android.ds". Any failure, such as the package
     * not being installed or the method not existing, is caught and logged.
     */
    public static void setAppOpsMode(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.logInfo("BackupUtils", "sdk < 19");
            }
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService("appops");
                PackageInfo packageInfo = pm.getPackageInfo("com.huawei.android.ds", 8192);
                // AppOpsManager.setMode is hidden, so it is reached through reflection
                Method setMode = appOps.getClass().getDeclaredMethod("setMode", int.class, int.class, String.class, int.class);
                setMode.setAccessible(true);
                setMode.invoke(appOps, 15, packageInfo.applicationInfo.uid, "com.huawei.android.ds", 0);
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.logError("BackupUtils", "setMode failed");
                }
            }
        }
    }

    /**
     * Reads the static int field DISPLAY_HW_NO_SPLIT_LINE from ActionBar by reflection. If the
     * field is missing or cannot be read, value stays 0 and the action bar is left unchanged.
     * Otherwise setDisplayOptions(int) replaces all display option bits with this one value.
     */
    public static void setNoSplitLine(ActionBar actionBar) {
        if (SystemUtil.isSplitLineHideSupported()) {
            int value = 0;
            try {
                value = ActionBar.class.getField("DISPLAY_HW_NO_SPLIT_LINE").getInt(null);
            } catch (NoSuchFieldException e) {
                HiSyncLog.logError("BackupUtils", "NoSuchFieldException:DISPLAY_HW_NO_SPLIT_LINE");
            } catch (Exception e2) {
                HiSyncLog.logError("BackupUtils", "reflect get split_line error");
            }
            if (value != 0) {
                actionBar.setDisplayOptions(value);
            }
        }
    }

    /**
     * Builds today's date with several Calendar fields reset to fixed values, then schedules a
     * one-shot "spacenotifyaction" alarm at that time. When notifyed is true it adds one day. SDK
     * levels above 19 use setExact, and 19 and below use set. cancelSpaceNotify must use the same
     * action and request code 0.
     */
    public static void scheduleSpaceNotify(Context ctx, boolean notifyed) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.logDebug("BackupUtils", "setSpaceUsedNotifyTimer");
        }
        AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");
        Calendar notifyTime = Calendar.getInstance();
        notifyTime.setTimeInMillis(System.currentTimeMillis());
        notifyTime.set(10, 9);
        notifyTime.set(12, 0);
        notifyTime.set(13, 0);
        notifyTime.set(14, 0);
        notifyTime.set(9, 0);
        Intent intent = new Intent(ctx.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("spacenotifyaction");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 134217728);
        if (notifyed) {
            if (Build.VERSION.SDK_INT > 19) {
                am.setExact(0, notifyTime.getTimeInMillis() + 86400000L, pendingIntent);
            } else {
                am.set(0, notifyTime.getTimeInMillis() + 86400000L, pendingIntent);
            }
        } else if (Build.VERSION.SDK_INT > 19) {
            am.setExact(0, notifyTime.getTimeInMillis(), pendingIntent);
        } else {
            am.set(0, notifyTime.getTimeInMillis(), pendingIntent);
        }
    }

    public static void cancelSpaceNotify(Context ctx) {
        AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");
        Intent intent = new Intent(ctx.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("spacenotifyaction");
        am.cancel(PendingIntent.getBroadcast(ctx, 0, intent, 134217728));
    }

    /**
     * Runs FileBackupProbe on a one-thread executor and waits at most 1000 ms for its result. A
     * timeout stores -2 and any other exception stores 0. Because only -1 triggers a probe, the
     * first outcome, including a timeout, is reused for the life of the process. Only a stored 1
     * returns true.
     */
    public static boolean isSocketAvailable() {
        if (-1 == mSocketStatus) {
            ExecutorService executor = Executors.newFixedThreadPool(1);
            FileBackupProbe probe = new FileBackupProbe();
            try {
                Future<Integer> future = executor.submit(probe);
                mSocketStatus = ((Integer) future.get(1000, TimeUnit.MILLISECONDS)).intValue();
            } catch (TimeoutException e) {
                HiSyncLog.logDebug("BackupUtils", "querySocket FileBackup TimeOut!", e);
                mSocketStatus = -2;
            } catch (Exception e2) {
                HiSyncLog.logDebug("BackupUtils", "FileBackup Socket is not exist!", e2);
                mSocketStatus = 0;
            }
            executor.shutdown();
        }
        if (1 == mSocketStatus) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first five characters of the subscriber ID, for example "12345" from
     * "123456789012345". It returns "0" when the ID is null or shorter than five characters.
     */
    public static String getSubscriberPrefix(Context context) {
        String sub = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
        return (sub == null || sub.length() < 5) ? "0" : sub.substring(0, 5);
    }

    public static String toWildcardPath(String path) {
        String result = "";
        if (path == null || "".equals(path.trim()) || !path.contains("/")) {
            return result;
        }
        String[] strs = path.split("/");
        if (strs == null || strs.length < 6) {
            return result;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strs[0]).append("/").append(strs[1]).append("/").append(strs[2]).append("/*/").append(strs[5]);
        return stringBuilder.toString();
    }

    /**
     * For notepad and recording keys, the flag read here is whether Wi-Fi is required, defaulting
     * to true. Every other key counts as not requiring Wi-Fi.
     */
    public static boolean shouldAutoBackup(Context context, String backupKey) {
        boolean isNotepadAutoBackup;
        boolean isBatterConditionMet;
        SharedPreferences prefs = PreferenceUtil.getSharedPreferences(context);
        if ("notepad".equals(backupKey)) {
            isNotepadAutoBackup = prefs.getBoolean("notepad_need_wifi_condition", true);
        } else if ("autorecordingkey".equals(backupKey)) {
            isNotepadAutoBackup = prefs.getBoolean("recording_need_wifi_condition", true);
        } else {
            isNotepadAutoBackup = false;
        }
        boolean isBatteryNeedLimit = prefs.getBoolean("need_battery_condition", true);
        // Reduces to: the battery condition fails only when the battery limit preference is on and
        // the stored level is below 8.
        if ((!isBatteryNeedLimit || getBatteryLevel() < 8) && isBatteryNeedLimit) {
            isBatterConditionMet = false;
        } else {
            isBatterConditionMet = true;
        }
        boolean competitiveCondition;
        // Returns true when Wi-Fi is required and connected, or when Wi-Fi is not required and any
        // network is available. In both cases the battery condition must hold and TaskFrame must
        // not already be running backupKey.
        if (isNotepadAutoBackup && SystemUtil.isWifiConnected(context) && isBatterConditionMet && !TaskFrame.isTaskRunning(backupKey)) {
            competitiveCondition = true;
        } else {
            competitiveCondition = false;
        }
        boolean noncompetitiveCondition;
        if (isNotepadAutoBackup || !SystemUtil.isNetworkAvailable(context) || !isBatterConditionMet || TaskFrame.isTaskRunning(backupKey)) {
            noncompetitiveCondition = false;
        } else {
            noncompetitiveCondition = true;
        }
        if (competitiveCondition) {
            return true;
        }
        if (noncompetitiveCondition) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same Wi-Fi rule as shouldAutoBackup without the battery and running-task checks.
     * Unknown keys need only a network connection.
     */
    public static boolean isWifiConditionMet(Context context, String backupKey) {
        boolean isNeedWifiConditon;
        SharedPreferences prefs = PreferenceUtil.getSharedPreferences(context);
        if ("notepad".equals(backupKey)) {
            isNeedWifiConditon = prefs.getBoolean("notepad_need_wifi_condition", true);
        } else if ("autorecordingkey".equals(backupKey)) {
            isNeedWifiConditon = prefs.getBoolean("recording_need_wifi_condition", true);
        } else {
            isNeedWifiConditon = false;
        }
        if (isNeedWifiConditon && SystemUtil.isWifiConnected(context)) {
            return true;
        }
        if (!isNeedWifiConditon && SystemUtil.isNetworkAvailable(context)) {
            return true;
        }
        return false;
    }

    /**
     * Both checks must pass: pkgName must be installed and at least one activity must resolve
     * action. The action is resolved across all packages, not only pkgName, and a missing package
     * is logged, not thrown.
     */
    public static boolean isActionAvailable(Context context, String action, String pkgName) {
        boolean pkgInstalled = false;
        PackageManager pm = context.getPackageManager();
        Intent it = new Intent(action);
        try {
            pm.getPackageInfo(pkgName, 1);
            pkgInstalled = true;
        } catch (Exception e) {
            HiSyncLog.logError("BackupUtils", "Not find package:" + pkgName);
        }
        List<ResolveInfo> activities = pm.queryIntentActivities(it, 65536);
        if (activities.size() <= 0) {
            HiSyncLog.logError("BackupUtils", "Not find action:" + action);
        }
        if (activities.size() <= 0 || !pkgInstalled) {
            return false;
        }
        return true;
    }

    /**
     * Returns false if startActivity throws, for example when no activity handles the feedback
     * action.
     */
    public static boolean suggestFeedback(Context context) {
        boolean ifSuccess = true;
        Intent it = new Intent("com.huawei.phoneservice.FEEDBACK");
        it.putExtra("appId", 2);
        it.putExtra("questionType", "Huawei Cloud+");
        try {
            context.startActivity(it);
        } catch (Exception e) {
            ifSuccess = false;
            HiSyncLog.logDebug("BackupUtils", "suggestFeedback fail");
        }
        return ifSuccess;
    }

    /**
     * Without a network connection it shows a long toast instead of launching. With one, the
     * result comes back to the activity's onActivityResult under request code 10001, and a launch
     * failure is only logged.
     */
    public static void jumpToAccountSettings(Activity activity) {
        if (SystemUtil.isNetworkAvailable(activity)) {
            Intent intent = new Intent();
            intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
            intent.setPackage("com.huawei.hwid");
            intent.putExtra("channel", 1000005);
            try {
                activity.startActivityForResult(intent, 10001);
                return;
            } catch (Exception e) {
                HiSyncLog.logDebug("BackupUtils", "jumpToAccount fail");
                return;
            }
        }
        Toast.makeText(activity, activity.getString(2131427819), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns null for a null or empty cursor. Otherwise it fills one ContentValues per row from
     * the first row onward, sized by getCount, and leaves the cursor past its last row without
     * closing it.
     */
    public static ContentValues[] cursorToContentValuesArray(Cursor c) {
        if (c == null || !c.moveToFirst()) {
            return null;
        }
        ContentValues[] contentValues = new ContentValues[c.getCount()];
        int i = 0;
        do {
            ContentValues value = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, value);
            contentValues[i] = value;
            i++;
        } while (c.moveToNext());
        return contentValues;
    }

    /**
     * The string "0" means no time and yields "". A string that is not a number is caught and
     * logged, and also yields "".
     */
    public static String formatTimeString(String timeStampString, Context context) {
        String formatTimeString = "";
        if (!"0".equals(timeStampString)) {
            try {
                formatTimeString = formatDateTime(context, Long.valueOf(timeStampString).longValue());
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.logWarnWithThrowable("BackupUtils", "stringTime format error,have old data: ", e);
                }
            }
        }
        return formatTimeString;
    }
}
