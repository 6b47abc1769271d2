/*
 * Sends the service's static device info on its own thread. A failure is only logged at error
 * level, so it never reaches the caller or stops the service.
 */
package com.huawei.android.hicloud.hisync.services;

import android.util.Log;
import com.huawei.android.util.HiSyncLog;

final class DeviceInfoThread extends Thread {
    final HiSyncService service;

    DeviceInfoThread(HiSyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            // Catching Exception here keeps a failed send from ending the thread with an uncaught
            // exception.
            HiSyncService.sendDeviceInfo(this.service, HiSyncService.deviceInfo);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("HiSyncService", "sendDeviceInfo() error.", e);
            }
        }
    }
}
