/*
 * Receives the photo-size broadcast and feeds the gallery size into the space detail activity. On
 * success it fills slot 0 of the size array, sets the gallery text, sets the first static loaded
 * flag and then calls updateIfAllLoaded.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class PhotoSizeReceiver extends BroadcastReceiver {
    final SpaceDetailActivity activity;

    PhotoSizeReceiver(SpaceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and putting the literal first keeps a null action from
        // throwing.
        if ("com.huawei.hicloud.intent.action.PHOTO_SIZE_ACHEIVED".equals(intent.getAction())) {
            // extras is read without a null check, so the sender must supply extras with this
            // action.
            Bundle extras = intent.getExtras();
            if (extras.getInt("retCode") == 0) {
                long photoSize = extras.getLong("photoTotalSize");
                activity.sizes[0] = photoSize;
                if (com.huawei.android.hicloud.util.LogUtil.isLoggable(Log.DEBUG)) {
                    com.huawei.android.hicloud.util.LogUtil.debug("SpaceDetailActivity",
                            "gallery space=" + photoSize);
                }
                activity.gallerySizeText = com.huawei.android.hicloud.util.BackupUtils.formatFileSize(
                        activity, activity.sizes[0]);
                activity.galleryText = activity.getString(2131428099, activity.gallerySizeText);
                activity.galleryView.setText(activity.galleryText);
                // loadedFlags is static, so every instance of the activity shares it.
                SpaceDetailActivity.loadedFlags[0] = true;
                SpaceDetailActivity.updateIfAllLoaded(activity);
            } else if (extras.getInt("retCode") == 1) {
                activity.galleryView.setText(activity.getString(2131428099, activity.getString(2131428130)));
                activity.diskView.setText(activity.getString(2131428101, activity.getString(2131428130)));
                if (com.huawei.android.hicloud.util.LogUtil.isLoggable(Log.DEBUG)) {
                    com.huawei.android.hicloud.util.LogUtil
                            .debug("SpaceDetailActivity", "get gallery space failed");
                }
            }
        }
    }
}
