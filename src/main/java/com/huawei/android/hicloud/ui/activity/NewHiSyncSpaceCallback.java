/*
 * Receives cloud space info for the sync settings activity. It computes the free space, stores and
 * displays it, and then sets the sync status to an empty state, sets it to a low-space state, or
 * hides the status row.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.huawei.android.hicloud.util.CloudSpaceUtil.SpaceInfOpr;

final class NewHiSyncSpaceCallback implements SpaceInfOpr {
    final NewHiSyncSettingActivity activity;

    NewHiSyncSpaceCallback(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSpaceInfoReceived(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        long totalCapacity = bundle.getLong("mTotalCapacity");
        long usedCapacity = bundle.getLong("mUsedCapacity");
        // A nonzero result code leaves every view untouched. Keys missing from the bundle read as
        // 0.
        if (resultCode == 0) {
            long available = totalCapacity - usedCapacity;
            com.huawei.android.hicloud.util.HiCloudUtil.saveCloudSpaceSize(totalCapacity, available, activity);
            activity.spaceUsedText.setText(com.huawei.android.hicloud.util.BackupUtils.formatFileSize(
                    activity.activity, available));
            // 5242880 bytes (5 MB) or less counts as low space
            if (available <= 0L) {
                activity.updateSyncStatus(0);
            } else if ((available > 0L) && (available <= 5242880L)) {
                // Example: 10 MB total with 6 MB used leaves 4194304 bytes, which is within the
                // limit, so status 1 is set.
                activity.updateSyncStatus(1);
            } else {
                // With ample space the status row is hidden, unless it is already gone or the
                // status is 2, which is left as it is.
                if ((activity.syncStatusLayout.getVisibility() == View.GONE) || (activity.syncStatus == 2)) {
                    return;
                }
                activity.syncStatusLayout.setVisibility(View.GONE);
            }
        }
    }
}
