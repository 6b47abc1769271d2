/*
 * Handles event callbacks from the cloud gallery binder interface and acts on three event types
 * for the owning BackupLogicService. One type stops all sync services, and the other two become
 * broadcasts delivered inside this app through LocalBroadcastManager. Any other type is ignored.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.Intent;
import android.os.Bundle;

import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.cg.IRemoteServiceCallback;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;

final class BackupEventCallback extends IRemoteServiceCallback.Stub {
    /**
     * The owning service, which supplies the application context and the shared preferences used
     * by the event branches.
     */
    final BackupLogicService service;

    BackupEventCallback(BackupLogicService service) {
        this.service = service;
    }

    @Override
    public final void handlerEventMsg(int type, int opType, int percent, Bundle moduleNo) {
        Intent intent;
        switch (type) {
            case 4005:
                new NewHiSyncUtil(this.service.getApplicationContext()).killAllServices();
                return;
            case 4011:
                // Only report the auth failure when the user did not log out on purpose
                if (!this.service.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("clickLogout", false)) {
                    intent = new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED");
                    LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                    return;
                }
                return;
            case 7016:
                intent = new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_STATUS");
                // The Bundle argument is forwarded unchanged, so receivers read it from the
                // "cloudAlbumStatus" extra.
                intent.putExtra("cloudAlbumStatus", moduleNo);
                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                return;
            default:
                return;
        }
    }
}
