/*
 * A binder stub that CloudAlbumConnection registers with the gallery service. Each event is sent
 * on to every client in the service's mCallbacks, with module and ModuleRst set to null.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.cg.IRemoteServiceCallback;
import com.huawei.android.hicloud.util.LogUtil;

/**
 * Events of the cloud gallery service, passed on to the backup service's registered clients.
 */
final class CloudAlbumCallback extends IRemoteServiceCallback.Stub {
    final BackupLogicService service;

    CloudAlbumCallback(BackupLogicService backupLogicService) {
        this.service = backupLogicService;
    }

    @Override
    public void handlerEventMsg(int msgId, int arg1, int arg2, Bundle extra) {
        // The lock lets only one thread at a time run a beginBroadcast/finishBroadcast pair,
        // because RemoteCallbackList allows just one broadcast in progress.
        synchronized (this.service.mCallbacks) {
            int n = this.service.mCallbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    this.service.mCallbacks.getBroadcastItem(i).callback(msgId, arg1, arg2, null, extra, null);
                } catch (RemoteException e) {
                    // A failing client is logged and skipped, so the remaining clients still get
                    // the event.
                    LogUtil.error("BackupLogicService", "cloud album callback error: " + e.toString());
                }
            }
            this.service.mCallbacks.finishBroadcast();
        }
    }
}
