/*
 * Fetches the device name from the cloud backup service off the UI thread and passes it to the
 * settings screen. queryDeviceName gathers the device IMEI and model and calls the device list
 * API. onPostExecute then delivers the resulting string to SettingActivity or
 * SettingActivityCustom, depending on whether ActionBarEx is present, and clears the stored
 * activity.
 */
package com.huawei.android.hicloud.hisync.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.android.hicloud.backup.CloudBackup;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.activity.SettingActivity;
import com.huawei.android.hicloud.hisync.activity.SettingActivityCustom;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

/**
 *
 * Description: 后台查询设备列表，并把结果交给设置页面
 *
 */
public final class QueryDeviceNameTask extends AsyncTask<Object, String, Object> {

    private Activity activity = null;

    public QueryDeviceNameTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryDeviceName(activity);
    }

    @Override
    protected void onPostExecute(Object o) {
        String getDeviceListRst = (String) o;
        super.onPostExecute(getDeviceListRst);
        // The activity given to the constructor must be the settings class that matches this
        // check, or the cast fails.
        if (AppInfoUtil.hasActionBarEx()) {
            ((SettingActivity) activity).setDeviceName(getDeviceListRst);
        } else {
            ((SettingActivityCustom) activity).setDeviceName(getDeviceListRst);
        }
        // Clearing the reference after delivery keeps the finished task from holding on to the
        // activity.
        activity = null;
    }

    private static String queryDeviceName(Context context) {
        // Hands the context to AppInfoUtil before the device lookups that follow.
        AppInfoUtil.setAppContext(context);
        String deviceIMEI = BackupUtils.getDeviceIMEI(context);
        String deviceModel = AppInfoUtil.getDeviceModel();
        // Stays null if the API call throws; the exception is only logged, and null is then passed
        // on to setDeviceName.
        String getDeviceListRst = null;
        try {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("QueryDeviceNameTask", "mConnection call registerCallback.");
            }
            getDeviceListRst = CloudBackup.getDeviceListAPI(deviceIMEI, deviceModel, context);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("QueryDeviceNameTask", "fail to:\n" + e.toString());
            }
        }
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryDeviceNameTask", "getDeviceName returen:" + getDeviceListRst);
        }
        return getDeviceListRst;
    }
}
