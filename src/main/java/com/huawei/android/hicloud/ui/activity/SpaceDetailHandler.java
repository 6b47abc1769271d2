/*
 * Handles message 1025 for the space detail screen, which carries the sync-space breakdown. When
 * arg1 is 0, the recording, system data and backup sizes from the message data go into slots 1, 3
 * and 4 of the size array. They are then formatted into their text lines, and loaded flag 1 is set
 * before updateIfAllLoaded runs. Any other arg1 shows a placeholder on those three lines and on
 * the disk line.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class SpaceDetailHandler extends Handler {
    final SpaceDetailActivity activity;

    SpaceDetailHandler(SpaceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 1025:
                if (message.arg1 == 0) {
                    Bundle data = message.getData();
                    // Keys missing from the data bundle read as 0 and are then shown as a zero
                    // size.
                    long recordSize = data.getLong("recording");
                    long otherSize = data.getLong("sysdata");
                    long backupSize = data.getLong("/Backup");
                    // This handler writes slots 1, 3 and 4. Slot 0 comes from the photo size
                    // receiver and slot 5 from the capacity callback.
                    activity.sizes[1] = recordSize;
                    activity.sizes[3] = otherSize;
                    activity.sizes[4] = backupSize;
                    activity.recordSizeText = com.huawei.android.hicloud.util.BackupUtils.formatFileSize(activity,
                            activity.sizes[1]);
                    activity.otherSizeText = com.huawei.android.hicloud.util.BackupUtils.formatFileSize(activity,
                            activity.sizes[3]);
                    activity.backupSizeText = com.huawei.android.hicloud.util.BackupUtils.formatFileSize(activity,
                            activity.sizes[4]);
                    activity.recordText = activity.getString(2131428119, activity.recordSizeText);
                    activity.otherText = activity.getString(2131428120, activity.otherSizeText);
                    activity.backupText = activity.getString(2131428118, activity.backupSizeText);
                    activity.recordView.setText(activity.recordText);
                    activity.otherView.setText(activity.otherText);
                    activity.backupView.setText(activity.backupText);
                    SpaceDetailActivity.loadedFlags[1] = true;
                    SpaceDetailActivity.updateIfAllLoaded(activity);
                    // With debug logging off the case ends here. Otherwise it logs the three sizes
                    // and returns, so both paths skip the failure lines below.
                    if (!com.huawei.android.hicloud.util.LogUtil.isLoggable(Log.DEBUG)) {
                        break;
                    }
                    com.huawei.android.hicloud.util.LogUtil.debug("SpaceDetailActivity",
                            "recordSize=" + recordSize + ", otherSize=" + otherSize + ", backupSize=" + backupSize);
                    return;
                }
                // Reached only when arg1 is nonzero. No loaded flag is set and updateIfAllLoaded
                // is not called for this part.
                activity.recordView.setText(activity.getString(2131428119, activity.getString(2131428130)));
                activity.otherView.setText(activity.getString(2131428120, activity.getString(2131428130)));
                activity.backupView.setText(activity.getString(2131428118, activity.getString(2131428130)));
                activity.diskView.setText(activity.getString(2131428101, activity.getString(2131428130)));
                if (com.huawei.android.hicloud.util.LogUtil.isLoggable(Log.DEBUG)) {
                    com.huawei.android.hicloud.util.LogUtil
                            .debug("SpaceDetailActivity", "get sync space failed");
                }
                break;
        }
    }
}
