/*
 * Timer task that stops the gallery service with an explicit intent. scheduleServiceStop runs it
 * 300 ms after unbinding, on the Timer's own thread, and it reads the manager's context at run
 * time.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.content.Intent;
import android.util.Log;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.TimerTask;

final class StopServiceTask extends TimerTask {
    final CloudGalleryManager manager;

    StopServiceTask(CloudGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("CloudGalleryManager", "stop cloudgallery service");
        }
        this.manager.context.stopService(new Intent(this.manager.context, CloudGallaryService.class));
    }
}
