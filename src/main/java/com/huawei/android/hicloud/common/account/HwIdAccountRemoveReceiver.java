/*
 * On any broadcast it first checks whether the ID account is still logged in; the action itself is
 * not examined. If not logged in, it reports a logout event to backup reporting. If the
 * "clickLogout" flag in "cloud_photo_cfg" is also set, it sends an EXIT broadcast.
 */
package com.huawei.android.hicloud.common.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.hwid.api.common.HwIdLoginState;

public class HwIdAccountRemoveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("HRemoveReceiver", "action is empty");
        }
        if (!HwIdLoginState.isLoggedIn(context)) {
            BackupReportUtil.reportKeyValue(context, "CLOUDBACKUP_LOGOUT", "1");
            // LocalBroadcastManager delivers only to receivers registered in this process.
            if (context.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("clickLogout", false)) {
                Intent exitIntent = new Intent("com.huawei.hicloud.intent.EXIT");
                LocalBroadcastManager.getInstance(context).sendBroadcast(exitIntent);
            }
        }
    }
}
