/*
 * Fetches the CBS device list in the background and picks a display name for the device whose ID
 * equals the account ID. onPostExecute passes the name to SettingActivity.setDeviceName on the
 * main thread. The constructor argument must therefore be a SettingActivity, or the cast fails.
 * The activity reference is cleared after delivery, so the finished task no longer holds it.
 */
package com.huawei.android.hicloud.task.query;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.cbs.Device;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;
import com.huawei.android.hicloud.ui.activity.SettingActivity;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.List;

import org.json.JSONObject;

public final class QueryDeviceNameTask extends AsyncTask {
    private Activity activity;

    protected final Object doInBackground(Object... params) {
        return queryDeviceName(this.activity);
    }

    protected final void onPostExecute(Object object) {
        // The name may be null when the lookup found nothing or failed; setDeviceName receives it
        // unchanged.
        String deviceName = (String) object;
        super.onPostExecute(deviceName);
        ((SettingActivity) this.activity).setDeviceName(deviceName);
        this.activity = null;
    }

    public QueryDeviceNameTask(Activity ac) {
        this.activity = ac;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns early with the alias, or with the terminal type when the alias is empty. A missing
     * list, no matching ID, or any exception all end with null. The local deviceName is never
     * assigned, so the final return below is null too.
     */
    private static String queryDeviceName(Context context) {
        HiCloudUtil.setAppContext(context);
        String accountId = BackupUtils.getAccountId(context);
        String deviceName = null;
        try {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("QueryDeviceNameTask", "mConnection call registerCallback.");
            }
            CBS cbs = CBS.getInstance(context);
            JSONObject ret = cbs.queryDevice();
            List<Device> deviceList = ((QueryDeviceRsp) new Gson().fromJson(ret.toString(), QueryDeviceRsp.class)).getDeviceList();
            if (deviceList == null) {
                return null;
            }
            for (Device device : deviceList) {
                if (device.getDeviceId().equals(accountId)) {
                    return TextUtils.isEmpty(device.getAliasName()) ? device.getTerminalType() : device.getAliasName();
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("QueryDeviceNameTask", "fail to:\n" + e.toString());
            }
        }
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryDeviceNameTask", "getDeviceName returen:" + deviceName);
        }
        return deviceName;
    }
}
