/*
 * Requests a fresh IP address from the cloud through RequestExecutor when the stored write time is
 * at least one day old.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.callable.SeparateTaskCallable;
import com.huawei.android.cg.request.task.RequestExecutor;

public class IpAddrUpdater {
    private static final String TAG = (IpAddrUpdater.class.getSimpleName() + "[v2.0.0]");

    public static void refreshIpAddr(Context context) {
        long lastIpUpdateTime = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getLong("CGStatusUtilcloudPhotoAddrWriteTime", 0);
        // 86400000 ms is 24 hours; a missing write time reads as 0, so a first call always
        // triggers the request, and this method never updates the time itself.
        if (System.currentTimeMillis() - lastIpUpdateTime >= 86400000) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "lastIpUpdateTime too long,retry getIpAddr from Cloud!lastUpdateTime:" + lastIpUpdateTime);
            }
            RequestExecutor.getInstance().execute(new SeparateTaskCallable(context, "getIpAddr"));
        }
    }
}
