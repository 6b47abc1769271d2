/*
 * Dispatches the service's messages by their what code. Sync work is pushed onto new threads so
 * the handler's thread is not blocked. The contact count in the service's preferences is reset or
 * updated from sync results.
 */
package com.huawei.android.hicloud.hisync.services;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.hisync.model.SyncSource;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;

final class ServiceHandler extends Handler {
    final HiSyncService service;

    ServiceHandler(HiSyncService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Codes 8, 9 and 16 each start a new thread per message, so repeated messages can run
            // their work at the same time.
            case 8:
                new ConditionalSyncThread(this).start();
                return;
            case 9:
                new SyncTaskThread(this).start();
                return;
            case 16:
                new SyncStartThread(this).start();
                return;
            case 96:
                // The sync manager's thread is started only when canStartSync allows it; otherwise
                // the message is dropped.
                if (this.service.canStartSync()) {
                    this.service.syncManager.startThread();
                }
                return;
            // Both codes reset the stored contact count to 0; with no preferences the message is
            // ignored.
            case 12295:
            case 12297:
                if (this.service.preferences != null) {
                    this.service.preferences.edit().putInt(
                            "cloud_contactNum",
                            0).commit();
                    return;
                }
                return;
            case 12296:
                // message.obj is expected to be a list of SyncSource; only the first entry's sum
                // is stored.
                ArrayList<SyncSource> arrayList = (ArrayList) message.obj;
                // An empty list makes get(0) throw rather than skip.
                if (!(this.service.preferences == null || arrayList == null)
                        && arrayList.get(0) != null) {
                    int sumNum = ((SyncSource) arrayList.get(0)).getSumNum();
                    this.service.preferences.edit().putInt("cloud_contactNum",
                            sumNum).commit();
                    return;
                }
                return;
        }
        // Reached only by codes no case returned from.
        if (HiSyncLog.isLoggable(Log.ERROR)) {
            HiSyncLog.error("HiSyncService", "handleMessage(): msg.what is unknown.");
        }
    }
}
