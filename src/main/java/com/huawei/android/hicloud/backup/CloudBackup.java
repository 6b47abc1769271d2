/*
 * Provides two static helpers for the backup account: one wipes the locally stored account state
 * at logout, and one asks the cloud backup service for the account's device list and turns a
 * device id into a display name. The logout helper clears the account record, cached server data,
 * seven named preference files and the backup settings, then cancels the scheduled notification,
 * auto-backup and auto-update alarms. The lookup parses the JSON response with Gson through a type
 * token and returns null when the query fails or no device matches.
 */
package com.huawei.android.hicloud.backup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.nsp.NSUserInfo;
import com.huawei.android.hicloud.backup.logic.cbs.Device;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.util.HiSyncLog;

import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONObject;

public class CloudBackup {
    private static final String TAG = "CloudBackup";
    public static final int LOGIN = 1;
    public static final int LOGOUT = 0;
    public static final String USERID = "uid";
    public static final String ACCOUNT_STATE = "accountStatus";

    /**
     * Each preference file is cleared with commit(), which writes synchronously, so every file is
     * already empty on disk before the settings are cleared and the alarms are cancelled.
     */
    public static void onLogOut(Context context) {
        AccountInfo2.clearAccountInfo(context);
        NSUserInfo.cleanServerData();
        context.getSharedPreferences("sync_contact_spfile", 0).edit().clear().commit();
        context.getSharedPreferences("cloudbacksettings", 0).edit().clear().commit();
        context.getSharedPreferences("deviceNameSp", 0).edit().clear().commit();
        context.getSharedPreferences("cloud_photo_cfg", 0).edit().clear().commit();
        context.getSharedPreferences("cloudbackupsms", 0).edit().clear().commit();
        context.getSharedPreferences("cloudbackup", 0).edit().clear().commit();
        context.getSharedPreferences("cloudbackupreport", 0).edit().clear().commit();
        CloudBackupSettings.getInstance(context.getApplicationContext()).clearAll();
        BackupUtils.cancelAlarmNotifyIntent(context, "backupnotifytimeraction", 6001);
        BackupUtils.cancelAllAutoBackupAlarm(context);
        BackupUtils.cancelAutoUpdateTimer(context);
    }

    /**
     * Returns the alias of the device whose id equals deviceid, or its terminal type when the
     * alias is null or empty, and null when the query throws, the list is missing or nothing
     * matches. For example, a device with id "A1", alias "" and terminal type "P9" yields "P9".
     */
    public static String getDeviceListAPI(String deviceid, String userid, Context context) {
        String deviceName = null;
        List<Device> deviceList;
        try {
            JSONObject response = CBS.getInstance(context).queryDevice();
            // The JSONObject is turned back into a string so Gson can bind it to QueryDeviceRsp;
            // the type token subclass supplies the target type.
            QueryDeviceRsp queryDeviceRsp = (QueryDeviceRsp) new Gson().fromJson(response.toString(), new QueryDeviceTypeToken().getType());
            deviceList = queryDeviceRsp.getDeviceList();
            if (deviceList == null) {
                return null;
            }
        } catch (Exception e) {
            // A timeout is logged twice: once with the timeout message here and again by the
            // general branch below.
            if ((e instanceof SocketTimeoutException) && HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable(TAG, "cbs queryDevice fail SocketTimeoutException: ", e);
            }
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable(TAG, "cbs queryDevice fail: ", e);
            }
            return null;
        }
        if (deviceList.size() != 0) {
            for (Device device : deviceList) {
                // The first match returns at once, so a later entry with the same id is never
                // looked at.
                if (device.getDeviceId().equals(deviceid)) {
                    if (!TextUtils.isEmpty(device.getAliasName())) {
                        deviceName = device.getAliasName();
                    } else {
                        deviceName = device.getTerminalType();
                    }
                    return deviceName;
                }
            }
        }
        return null;
    }
}
