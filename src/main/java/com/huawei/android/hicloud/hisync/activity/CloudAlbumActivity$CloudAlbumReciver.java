/*
 * Listens for cloud album status broadcasts and asks the owning CloudAlbumActivity to redraw its
 * upload rows. The activity creates this receiver and registers it with LocalBroadcastManager for
 * the status action in onCreate, and unregisters it in onDestroy. Each received bundle is stored
 * through AppInfoUtil, and its "type" picks which rows to refresh.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.util.AppInfoUtil;

public class CloudAlbumActivity$CloudAlbumReciver extends BroadcastReceiver {
    final CloudAlbumActivity activity;

    public CloudAlbumActivity$CloudAlbumReciver(CloudAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String str = intent.getAction();
        // Any other action is ignored, although the filter registers only this one.
        if ("com.huawei.hicloud.intent.action.CLOUDALBUM_STATUS".equals(str)) {
            Bundle bundle = intent.getBundleExtra("cloudAlbumStatus");
            if (bundle != null) {
                int i = bundle.getInt("type");
                // The bundle is stored before any refresh. It is also stored for types outside 0
                // to 3, which refresh nothing.
                AppInfoUtil.setPendingBundle(bundle);
                switch (i) {
                    // Type 0 refreshes all three upload rows. Types 1, 2 and 3 match the indexes
                    // of the activity's typeTags, so each refreshes one row.
                    case 0:
                        activity.refreshRow(this.activity.photoRow);
                        activity.refreshRow(this.activity.videoRow);
                        activity.refreshRow(this.activity.screenRow);
                        break;
                    case 1:
                        activity.refreshRow(this.activity.photoRow);
                        break;
                    case 2:
                        activity.refreshRow(this.activity.videoRow);
                        break;
                    case 3:
                        activity.refreshRow(this.activity.screenRow);
                        break;
                }
            }
        }
    }
}
