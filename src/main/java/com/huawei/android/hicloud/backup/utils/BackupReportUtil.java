/*
 * Sends backup and restore statistics to BiStatistics as key/value events, and reportKeyValue
 * wraps each one in a small JSON object. Restore totals come from per-module records in shared
 * preferences. loadReport reads them into parallel static arrays, and saveReport turns each record
 * into a pair of total/success events using the four module-name key maps. Live backup results go
 * through reportModuleResult, which has computeCounts fill two shared static counters before
 * sending them. The other methods report the intent action used to enter, and map a caught
 * exception to an error code that is stored in a singleton and then read back by
 * reportModuleDetail.
 */
package com.huawei.android.hicloud.backup.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.bi.analytics.report.BiStatistics;
import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.util.HiSyncLog;

import java.net.BindException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackupReportUtil {
    /**
     * Prefix of every report preference key, taken from BackupUtils.getBackupTimeKey; loadReport
     * sets it before building any key.
     */
    private static String backupTimeKey;
    /**
     * Parallel to moduleNames and totalCounts: index i holds the values read for record i of the
     * current report, so all three arrays have the same length.
     */
    private static int[] successCounts;
    /**
     * Scratch outputs of computeCounts, read right after each call in reportModuleResult; every
     * call resets both, so they hold only the latest module's values.
     */
    private static int allCount;
    private static String[] moduleNames;
    private static SharedPreferences reportPrefs;
    private static int successCount;
    /**
     * The four maps share the same fourteen module names and map each one to the statistic key for
     * a backup or restore total or success count; saveReport looks keys up here, and a module name
     * outside the fourteen gives a null key.
     */
    public static final Map<String, String> backupAllKeys = new HashMap();
    public static final Map<String, String> backupSuccessKeys;
    public static final Map<String, String> restoreAllKeys;
    public static final Map<String, String> restoreSuccessKeys;
    private static int[] totalCounts;
    /**
     * Tells whether the stored record describes a backup; loadReport overwrites it from
     * preferences and saveReport chooses its map pair from it.
     */
    private static boolean isBackupOpr = false;

    static {
        backupAllKeys.put("home", "BACKUPNUM_SYSTEMDATA_ALL_HOME");
        backupAllKeys.put("weather", "BACKUPNUM_SYSTEMDATA_ALL_WEATHERCLOCK");
        backupAllKeys.put("phonemanager", "BACKUPNUM_SYSTEMDATA_ALL_PHONEMANAGER");
        backupAllKeys.put("alarm", "BACKUPNUM_SYSTEMDATA_ALL_ALARM");
        backupAllKeys.put("bookmark", "BACKUPNUM_SYSTEMDATA_ALL_BOOKMARK");
        backupAllKeys.put("email", "BACKUPNUM_SYSTEMDATA_ALL_EMAILACCOUNT");
        backupAllKeys.put("notepad", "BACKUPNUM_SYSTEMDATA_ALL_NOTE");
        backupAllKeys.put("wifiSettings", "BACKUPNUM_SYSTEMDATA_ALL_WIFI");
        backupAllKeys.put("sms", "BACKUPNUM_ALL_SMS");
        backupAllKeys.put("calllog", "BACKUPNUM_ALL_CALLLOG");
        backupAllKeys.put("photo", "BACKUPNUM_MEDIA_ALL_PHOTO");
        backupAllKeys.put("screenshot", "BACKUPNUM_MEDIA_ALL_SCREENSHOT");
        backupAllKeys.put("recording", "BACKUPNUM_MEDIA_ALL_AUDIO");
        backupAllKeys.put("video", "BACKUPNUM_MEDIA_ALL_VIDEO");
        backupSuccessKeys = new HashMap();
        backupSuccessKeys.put("home", "BACKUPNUM_SYSTEMDATA_SUCESS_HOME");
        backupSuccessKeys.put("weather", "BACKUPNUM_SYSTEMDATA_SUCESS_WEATHERCLOCK");
        backupSuccessKeys.put("phonemanager", "BACKUPNUM_SYSTEMDATA_SUCESS_PHONEMANAGER");
        backupSuccessKeys.put("alarm", "BACKUPNUM_SYSTEMDATA_SUCESS_ALARM");
        backupSuccessKeys.put("bookmark", "BACKUPNUM_SYSTEMDATA_SUCESS_BOOKMARK");
        backupSuccessKeys.put("email", "BACKUPNUM_SYSTEMDATA_SUCESS_EMAILACCOUNT");
        backupSuccessKeys.put("notepad", "BACKUPNUM_SYSTEMDATA_SUCESS_NOTE");
        backupSuccessKeys.put("wifiSettings", "BACKUPNUM_SYSTEMDATA_SUCESS_WIFI");
        backupSuccessKeys.put("sms", "BACKUPNUM_SUCESS_SMS");
        backupSuccessKeys.put("calllog", "BACKUPNUM_SUCESS_CALLLOGLOG");
        backupSuccessKeys.put("photo", "BACKUPNUM_MEDIA_SUCESS_PHOTO");
        backupSuccessKeys.put("screenshot", "BACKUPNUM_MEDIA_SUCESS_SCREENSHOT");
        backupSuccessKeys.put("recording", "BACKUPNUM_MEDIA_SUCESS_AUDIO");
        backupSuccessKeys.put("video", "BACKUPNUM_MEDIA_SUCESS_VIDEO");
        restoreAllKeys = new HashMap();
        restoreAllKeys.put("home", "RESTORENUM_SYSTEMDATA_ALL_HOME");
        restoreAllKeys.put("weather", "RESTORENUM_SYSTEMDATA_ALL_WEATHERCLOCK");
        restoreAllKeys.put("phonemanager", "RESTORENUM_SYSTEMDATA_ALL_PHONEMANAGER");
        restoreAllKeys.put("alarm", "RESTORENUM_SYSTEMDATA_ALL_ALARM");
        restoreAllKeys.put("bookmark", "RESTORENUM_SYSTEMDATA_ALL_BOOKMARK");
        restoreAllKeys.put("email", "RESTORENUM_SYSTEMDATA_ALL_EMAILACCOUNT");
        restoreAllKeys.put("notepad", "RESTORENUM_SYSTEMDATA_ALL_NOTE");
        restoreAllKeys.put("wifiSettings", "RESTORENUM_SYSTEMDATA_ALL_WIFI");
        restoreAllKeys.put("sms", "RESTORENUM_ALL_SMS");
        restoreAllKeys.put("calllog", "RESTORENUM_ALL_CALLLOG");
        restoreAllKeys.put("photo", "RESTORENUM_MEDIA_ALL_PHOTO");
        restoreAllKeys.put("screenshot", "RESTORENUM_MEDIA_ALL_SCREENSHOT");
        restoreAllKeys.put("recording", "RESTORENUM_MEDIA_ALL_AUDIO");
        restoreAllKeys.put("video", "RESTORENUM_MEDIA_ALL_VIDEO");
        restoreSuccessKeys = new HashMap();
        restoreSuccessKeys.put("home", "RESTORENUM_SYSTEMDATA_SUCESS_HOME");
        restoreSuccessKeys.put("weather", "RESTORENUM_SYSTEMDATA_SUCESS_WEATHERCLOCK");
        restoreSuccessKeys.put("phonemanager", "RESTORENUM_SYSTEMDATA_SUCESS_PHONEMANAGER");
        restoreSuccessKeys.put("alarm", "RESTORENUM_SYSTEMDATA_SUCESS_ALARM");
        restoreSuccessKeys.put("bookmark", "RESTORENUM_SYSTEMDATA_SUCESS_BOOKMARK");
        restoreSuccessKeys.put("email", "RESTORENUM_SYSTEMDATA_SUCESS_EMAILACCOUNT");
        restoreSuccessKeys.put("notepad", "RESTORENUM_SYSTEMDATA_SUCESS_NOTE");
        restoreSuccessKeys.put("wifiSettings", "RESTORENUM_SYSTEMDATA_SUCESS_WIFI");
        restoreSuccessKeys.put("sms", "RESTORENUM_SUCESS_SMS");
        restoreSuccessKeys.put("calllog", "RESTORENUM_SUCESS_CALLLOGLOG");
        restoreSuccessKeys.put("photo", "RESTORENUM_MEDIA_SUCESS_PHOTO");
        restoreSuccessKeys.put("screenshot", "RESTORENUM_MEDIA_SUCESS_SCREENSHOT");
        restoreSuccessKeys.put("recording", "RESTORENUM_MEDIA_SUCESS_AUDIO");
        restoreSuccessKeys.put("video", "RESTORENUM_MEDIA_SUCESS_VIDEO");
    }

    /**
     * Puts key and value into a JSON object as "key" and "value", sends it as one event under a
     * fixed event id, then calls BiStatistics.onReport once per call. If a put throws, the error
     * is only logged and whatever was already put is still sent.
     */
    public static void reportKeyValue(Context context, String key, String keyValue) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("key", key);
            jsonobject.put("value", keyValue);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("BIUtil", "ERROR OCCUR");
            }
        }
        BiStatistics.onEvent(context, "HUAWEICLOUD", jsonobject.toString());
        BiStatistics.onReport(context);
    }

    // Reports the per-module counts stored for the last restore; backup records are skipped.
    public static void loadReport(Context context) {
        // Per-report records live in their own preferences file; the settings file only supplies
        // the time key that prefixes them.
        reportPrefs = context.getSharedPreferences("cloudbackupreport", 0);
        SharedPreferences sharedpreferences = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        backupTimeKey = BackupUtils.getBackupTimeKey(sharedpreferences);
        // A missing length gives zero records and a missing flag counts as backup, so nothing is
        // reported when no record was stored.
        int length = reportPrefs.getInt(backupTimeKey + "reportlength", 0);
        isBackupOpr = reportPrefs.getBoolean(backupTimeKey + "backupopr", true);
        if (!isBackupOpr) {
            moduleNames = new String[length];
            totalCounts = new int[length];
            successCounts = new int[length];
            for (int i = 0; i < length; i++) {
                // Keys are built as time key, then index, then suffix: for time key K and index 3
                // the code is read from K3_retcode. A missing code reads as 0 and a missing name
                // as "0".
                int retCode = reportPrefs.getInt(backupTimeKey + i + "" + "_retcode", 0);
                int successNum = 0;
                int failNum = 0;
                String moduleName = reportPrefs.getString(backupTimeKey + i + "" + "_modulename", "0");
                moduleNames[i] = moduleName;
                switch (retCode) {
                    // Code 1 reports zero total and zero success.
                    case 1:
                        totalCounts[i] = 0;
                        successCounts[i] = 0;
                        break;
                    // Code 0 counts only successes, so the total equals the success number.
                    case 0:
                        successNum = reportPrefs.getInt(backupTimeKey + i + "" + "_successnum", 0);
                        totalCounts[i] = successNum;
                        successCounts[i] = successNum;
                        break;
                    // Codes 2 and 3 add clamped failures to successes; for example success 5 and
                    // fail -1 clamps fail to 0, giving total 5 and success 5.
                    case 3:
                    case 2:
                        successNum = reportPrefs.getInt(backupTimeKey + i + "" + "_successnum", 0);
                        failNum = reportPrefs.getInt(backupTimeKey + i + "" + "_failnum", 0);
                        if (failNum < 0) {
                            failNum = 0;
                        }
                        totalCounts[i] = successNum + failNum;
                        successCounts[i] = successNum;
                        break;
                    // Codes -1, -2 and -10 keep the full total but report no success; for example
                    // fail 2 and success 3 give total 5 and success 0.
                    case -1:
                    case -2:
                    case -10:
                        failNum = reportPrefs.getInt(backupTimeKey + i + "" + "_failnum", 0);
                        successNum = reportPrefs.getInt(backupTimeKey + i + "" + "_successnum", 0);
                        if (failNum < 0) {
                            failNum = 0;
                        }
                        totalCounts[i] = failNum + successNum;
                        successCounts[i] = 0;
                        break;
                    // Any other code leaves both counts at the array's initial zero for this
                    // index, while the module name is still recorded.
                    default:
                }
            }
            // saveReport reads the arrays and flag just filled, so it must run after them.
            saveReport(context);
        }
    }

    /**
     * Sends two events per record, total first and then success, and takes its keys from the
     * restore or backup maps according to isBackupOpr. It needs moduleNames and both count arrays
     * filled to the same length, which loadReport does first.
     */
    private static void saveReport(Context context) {
        for (int i = 0; i < moduleNames.length; i++) {
            if (isBackupOpr) {
                reportKeyValue(context, backupAllKeys.get(moduleNames[i]), String.valueOf(totalCounts[i]));
                reportKeyValue(context, backupSuccessKeys.get(moduleNames[i]), String.valueOf(successCounts[i]));
            } else {
                reportKeyValue(context, restoreAllKeys.get(moduleNames[i]), String.valueOf(totalCounts[i]));
                reportKeyValue(context, restoreSuccessKeys.get(moduleNames[i]), String.valueOf(successCounts[i]));
            }
        }
    }

    /**
     * Reports one module's backup counts under literal keys that match backupAllKeys and
     * backupSuccessKeys. Home, weather and phonemanager are counted as system data, and every
     * other listed name is counted by items. A name outside the fourteen reports nothing, and
     * moduleName must not be null because equals is called on it.
     */
    public static void reportModuleResult(Context context, ModuleBackupRst backuprst, String moduleName) {
        if (moduleName.equals("home")) {
            // computeCounts must run before each pair of reads, because it overwrites the shared
            // allCount and successCount.
            computeCounts(backuprst, true);
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_ALL_HOME", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_SUCESS_HOME", String.valueOf(successCount));
        }
        if (moduleName.equals("weather")) {
            computeCounts(backuprst, true);
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_ALL_WEATHERCLOCK", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_SUCESS_WEATHERCLOCK", String.valueOf(successCount));
        }
        if (moduleName.equals("phonemanager")) {
            computeCounts(backuprst, true);
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_ALL_PHONEMANAGER", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_SUCESS_PHONEMANAGER", String.valueOf(successCount));
        }
        if (moduleName.equals("alarm")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_ALL_ALARM", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_SUCESS_ALARM", String.valueOf(successCount));
        }
        if (moduleName.equals("bookmark")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_ALL_BOOKMARK", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_SUCESS_BOOKMARK", String.valueOf(successCount));
        }
        if (moduleName.equals("email")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_ALL_EMAILACCOUNT", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_SUCESS_EMAILACCOUNT", String.valueOf(successCount));
        }
        if (moduleName.equals("notepad")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_ALL_NOTE", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_SUCESS_NOTE", String.valueOf(successCount));
        }
        if (moduleName.equals("wifiSettings")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_ALL_WIFI", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SYSTEMDATA_SUCESS_WIFI", String.valueOf(successCount));
        }
        if (moduleName.equals("sms")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_ALL_SMS", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SUCESS_SMS", String.valueOf(successCount));
        }
        if (moduleName.equals("calllog")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_ALL_CALLLOG", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_SUCESS_CALLLOGLOG", String.valueOf(successCount));
        }
        if (moduleName.equals("photo")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_MEDIA_ALL_PHOTO", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_MEDIA_SUCESS_PHOTO", String.valueOf(successCount));
        }
        if (moduleName.equals("screenshot")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_MEDIA_ALL_SCREENSHOT", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_MEDIA_SUCESS_SCREENSHOT", String.valueOf(successCount));
        }
        if (moduleName.equals("recording")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_MEDIA_ALL_AUDIO", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_MEDIA_SUCESS_AUDIO", String.valueOf(successCount));
        }
        if (moduleName.equals("video")) {
            computeCounts(backuprst, false);
            reportKeyValue(context, "BACKUPNUM_MEDIA_ALL_VIDEO", String.valueOf(allCount));
            reportKeyValue(context, "BACKUPNUM_MEDIA_SUCESS_VIDEO", String.valueOf(successCount));
        }
    }

    // System-data modules are counted as a single item.
    private static void computeCounts(ModuleBackupRst backuprst, boolean isSystemData) {
        // Both counters start at zero, so an unlisted code reports zero total and zero success.
        allCount = 0;
        successCount = 0;
        switch (backuprst.getRetCode()) {
            case 1:
                allCount = 0;
                successCount = 0;
                break;
            case 0:
                // System data reports one item however it succeeded; item modules use the success
                // number for both counters.
                if (isSystemData) {
                    allCount = 1;
                    successCount = 1;
                } else {
                    allCount = backuprst.getSuccessNum();
                    successCount = backuprst.getSuccessNum();
                }
                break;
            case 3:
            case 2:
                // Codes 2 and 3 still count a system-data module as one success; item modules add
                // clamped failures, so success 4 and fail 1 give total 5 and success 4.
                if (isSystemData) {
                    allCount = 1;
                    successCount = 1;
                } else {
                    int failNum = backuprst.getFailNum();
                    if (failNum < 0) {
                        failNum = 0;
                    }
                    allCount = failNum + backuprst.getSuccessNum();
                    successCount = backuprst.getSuccessNum();
                }
                break;
            case -1:
            case -2:
            case -10:
                // These codes count the module as attempted but not successful: system data gives
                // 1 and 0, and an item module with fail 2 and success 1 gives total 3 and success
                // 0.
                if (isSystemData) {
                    allCount = 1;
                    successCount = 0;
                } else {
                    int failNum = backuprst.getFailNum();
                    if (failNum < 0) {
                        failNum = 0;
                    }
                    allCount = failNum + backuprst.getSuccessNum();
                    successCount = 0;
                }
                break;
            default:
        }
    }

    /**
     * Reports at most one entrance event. isPhotos takes precedence over the intent, a null intent
     * without isPhotos reports nothing, and an action matching none of the four strings reports
     * nothing.
     */
    public static void reportEntrance(Context context, Intent intent, boolean isPhotos) {
        if (intent == null || isPhotos) {
            if (isPhotos) {
                reportKeyValue(context, "CLOUDBACKUP_ENTRANCE_PHOTO", "1");
            }
        } else {
            String action = intent.getAction();
            if ("com.huawei.android.intent.action.settings.HICLOUD_ENTTRANCE".equals(action)) {
                reportKeyValue(context, "CLOUDBACKUP_ENTRANCE_SETTING", "1");
            } else if ("com.huawei.android.intent.action.phonemanager.HICLOUD_ENTTRANCE".equals(action)) {
                reportKeyValue(context, "CLOUDBACKUP_ENTRANCE_PHONEMANAGER", "1");
            } else if ("android.intent.action.MAIN".equals(action)) {
                reportKeyValue(context, "CLOUDBACKUP_ENTRANCE_LAUNCHER", "1");
            } else if ("com.huawei.android.intent.action.otherapp.HICLOUD_ENTTRANCE".equals(action)) {
                reportKeyValue(context, "CLOUDBACKUP_ENTRANCE_OTHERAPP", "1");
            }
        }
    }

    /**
     * Builds a detail JSON from one of two singletons and sends it with funcName as the key:
     * "recording" reads CloudSessionInfo, "notepad" reads CloudUserInfo, and any other name sends
     * nothing. Each branch first stamps the current time as the last restore time.
     */
    public static void reportModuleDetail(String moduleName, String funcName) {
        JSONObject jsonObject;
        if ("recording".equals(moduleName)) {
            CloudSessionInfo.getInstance().setLastRestoreTime(Long.valueOf(System.currentTimeMillis()));
            jsonObject = new JSONObject();
            try {
                jsonObject.put("S-APPID", "YOUR_APP_ID");
                jsonObject.put("S-UID", AccountInfo2.getInstance(HiSyncConfig.getAppContext()).getUserId());
                jsonObject.put("S-SERVERIP", CloudSessionInfo.getInstance().getDeviceName());
                jsonObject.put("S-MD5", CloudSessionInfo.getInstance().getDeviceId());
                jsonObject.put("S-FILESIZE", CloudSessionInfo.getInstance().getServerUrl());
                jsonObject.put("S-SIZE", CloudSessionInfo.getInstance().getImei());
                // S-TIME is added only when both times are nonzero and holds restore minus backup;
                // for example 5000 and 2000 give "3000".
                if (!(CloudSessionInfo.getInstance().getLastRestoreTime().longValue() == 0 || CloudSessionInfo.getInstance().getLastBackupTime().longValue() == 0)) {
                    jsonObject.put("S-TIME", String.valueOf(CloudSessionInfo.getInstance().getLastRestoreTime().longValue() - CloudSessionInfo.getInstance().getLastBackupTime().longValue()));
                }
                jsonObject.put("S-FUNCTION", CloudSessionInfo.getInstance().getSessionToken());
                // S-ERRORCODE carries the account name field, which reportUploadError sets to its
                // error code just before calling here.
                jsonObject.put("S-ERRORCODE", CloudSessionInfo.getInstance().getAccountName());
            } catch (JSONException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.info("BIUtil", "Exception occur");
                }
            }
            // The object is sent even if a put failed, and then holds only the fields put before
            // the failure.
            reportKeyValue(HiSyncConfig.getAppContext(), funcName, jsonObject.toString());
        }
        if ("notepad".equals(moduleName)) {
            CloudUserInfo.getInstance().setLastRestoreTime(Long.valueOf(System.currentTimeMillis()));
            jsonObject = new JSONObject();
            try {
                jsonObject.put("S-APPID", "YOUR_APP_ID");
                jsonObject.put("S-UID", AccountInfo2.getInstance(HiSyncConfig.getAppContext()).getUserId());
                jsonObject.put("S-SERVERIP", CloudUserInfo.getInstance().getDeviceName());
                jsonObject.put("S-MD5", CloudUserInfo.getInstance().getDeviceId());
                jsonObject.put("S-FILESIZE", CloudUserInfo.getInstance().getServerUrl());
                jsonObject.put("S-SIZE", CloudUserInfo.getInstance().getImei());
                // Same field layout and S-TIME rule as the recording branch, read from
                // CloudUserInfo instead.
                if (!(CloudUserInfo.getInstance().getLastRestoreTime().longValue() == 0 || CloudUserInfo.getInstance().getLastBackupTime().longValue() == 0)) {
                    jsonObject.put("S-TIME", String.valueOf(CloudUserInfo.getInstance().getLastRestoreTime().longValue() - CloudUserInfo.getInstance().getLastBackupTime().longValue()));
                }
                jsonObject.put("S-FUNCTION", CloudUserInfo.getInstance().getSessionToken());
                jsonObject.put("S-ERRORCODE", CloudUserInfo.getInstance().getAccountName());
            } catch (Exception e3) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.info("BIUtil", "Exception occur");
                }
            }
            reportKeyValue(HiSyncConfig.getAppContext(), funcName, jsonObject.toString());
        }
    }

    /**
     * Sends one event under a fixed key whose value is a JSON object holding the caller's function
     * name and error code beside the app and user ids.
     */
    public static void reportDbankUpload(String errCode, String funcName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("S-APPID", "YOUR_APP_ID");
            jsonObject.put("S-UID", AccountInfo2.getInstance(HiSyncConfig.getAppContext()).getUserId());
            jsonObject.put("S-FUNCTION", funcName);
            jsonObject.put("S-ERRORCODE", errCode);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.info("BIUtil", "Exception occur");
            }
        }
        reportKeyValue(HiSyncConfig.getAppContext(), "DBANKUPLOAD", jsonObject.toString());
    }

    public static void reportUploadError(Exception e, RemoteFile backupItem, String funcName) {
        String errCode;
        // Maps the exception type to an error code. None of the five tested types subclasses
        // another, so the test order does not change the result, and any other exception gets the
        // fallback code.
        if (e instanceof ConnectException) {
            errCode = "1001";
        } else if (e instanceof UnknownHostException) {
            errCode = "1003";
        } else if (e instanceof BindException) {
            errCode = "1004";
        } else if (e instanceof ProtocolException) {
            errCode = "1005";
        } else if (e instanceof SocketTimeoutException) {
            errCode = "1006";
        } else {
            errCode = "1007";
        }
        // Recording items store the code in CloudSessionInfo and report through its branch, while
        // every other type, null included, goes through CloudUserInfo and the notepad branch;
        // backupItem itself must not be null.
        if ("recording".equals(backupItem.getType())) {
            CloudSessionInfo.getInstance().setAccountName(errCode);
            reportModuleDetail("recording", funcName);
            return;
        }
        CloudUserInfo.getInstance().setAccountName(errCode);
        reportModuleDetail("notepad", funcName);
    }
}
