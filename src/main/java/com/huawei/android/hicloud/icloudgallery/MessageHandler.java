/*
 * Turns service event codes into app actions after RemoteCallback has moved them onto this
 * handler's thread. The actions are unbinding and exiting, local broadcasts, notifications, a
 * toast and a stop request. Unknown codes are ignored.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.huawei.android.hicloud.ui.notification.BackupNotificationManager;
import com.huawei.android.hicloud.ui.notification.SyncNotifier;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;

final class MessageHandler extends Handler {
    final CloudGalleryManager manager;

    MessageHandler(CloudGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        Intent intent;
        switch (msg.what) {
            case 4005:
                // Unbinding comes before exiting, so the callback is unregistered while the proxy
                // still exists.
                this.manager.unbindService();
                new NewHiSyncUtil(this.manager.context).exitApp();
                return;
            case 4011:
                // The auth-failed broadcast is sent only when the stored clickLogout flag is false
                // or unset.
                if (!this.manager.context.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("clickLogout", false)) {
                    intent = new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED");
                    LocalBroadcastManager.getInstance(this.manager.context).sendBroadcast(intent);
                    return;
                }
                return;
            case 4012:
                new BackupNotificationManager(this.manager.context).sendSpcNoEnghNotify();
                intent = new Intent("com.huawei.hicloud.intent.action.SPACE_NOT_ENOUGH");
                LocalBroadcastManager.getInstance(this.manager.context).sendBroadcast(intent);
                return;
            case 4013:
                new SyncNotifier(this.manager.context).showGalleryNotification();
                return;
            case 4014:
                intent = new Intent("com.huawei.hicloud.intent.action.PHOTO_SIZE_ACHEIVED");
                // msg.obj is the Bundle passed to the callback. Here its entries become the
                // intent's extras, while the two status cases below nest it whole under one extra.
                intent.putExtras((Bundle) msg.obj);
                LocalBroadcastManager.getInstance(this.manager.context).sendBroadcast(intent);
                return;
            case 7016:
                intent = new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_STATUS");
                intent.putExtra("cloudAlbumStatus", (Bundle) msg.obj);
                LocalBroadcastManager.getInstance(this.manager.context).sendBroadcast(intent);
                return;
            case 7018:
                // The text comes from a string resource of the application context; the toast uses
                // the manager's context.
                Toast.makeText(this.manager.context, this.manager.context.getApplicationContext().getResources().getString(2131427793), Toast.LENGTH_SHORT).show();
                return;
            case 7033:
                intent = new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_RESULT");
                intent.putExtra("cloudAlbumStatus", (Bundle) msg.obj);
                LocalBroadcastManager.getInstance(this.manager.context).sendBroadcast(intent);
                // The flag is written before scheduleServiceStop because that method requires it
                // to be true before it unbinds.
                this.manager.context.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("isCloudPhotoAllowStatus", true).commit();
                // Goes through getInstance, which returns this same manager.
                CloudGalleryManager.getInstance().scheduleServiceStop();
                return;
            default:
                return;
        }
    }
}
