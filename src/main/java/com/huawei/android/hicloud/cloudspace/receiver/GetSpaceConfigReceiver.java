/*
 * Handles two broadcast actions for notice configuration: the monthly action runs a full
 * notification update, while the plain config action asks for the notify configuration again,
 * limited by a counter in shared preferences. Any other action is only logged.
 */
package com.huawei.android.hicloud.cloudspace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hicloud.cloudspace.manager.CloudSpaceInitializer;
import com.huawei.android.hicloud.ui.notification.HiCloudNotification;
import com.huawei.android.hicloud.util.LogUtil;

public class GetSpaceConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info("GetSpaceConfigReceiver", "onReceive: " + intent.getAction());
        if ("getconfigonemonthaction".equals(intent.getAction())) {
            HiCloudNotification.getInstance().update();
        } else if ("getconfigaction".equals(intent.getAction())) {
            int retryTimes = CloudSpaceInitializer.getSharedPreferences().getInt("retry_times", 0);
            LogUtil.info("GetSpaceConfigReceiver", "retryTimes: " + retryTimes);
            // retry_times reads as 0 when absent, so requests go out at counts 0, 1 and 2 and stop
            // at 3; the counter is written synchronously with commit after each request and
            // nothing here resets it.
            if (retryTimes < 3) {
                HiCloudNotification.getInstance().requestNotifyConfig();
                CloudSpaceInitializer.getSharedPreferences().edit().putInt("retry_times", retryTimes + 1).commit();
            }
        }
    }
}
