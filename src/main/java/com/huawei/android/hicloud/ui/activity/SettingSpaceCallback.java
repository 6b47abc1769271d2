/*
 * Turns cloud space info into the settings screen's capacity line and low-space summary. On
 * failure it shows a fixed string; on success it formats the total and free space, stores them,
 * and picks one of three summary states.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.huawei.android.hicloud.util.CloudSpaceUtil.SpaceInfOpr;

final class SettingSpaceCallback implements SpaceInfOpr {
    final SettingActivity activity;

    SettingSpaceCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSpaceInfoReceived(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        long totalCapacity = bundle.getLong("mTotalCapacity");
        long usedCapacity = bundle.getLong("mUsedCapacity");
        if (resultCode != 0) {
            activity.cloudSpaceText.setText(activity.getString(2131427916));
        } else {
            String mTotalCapacity = com.huawei.android.hicloud.util.BackupUtils.formatFileSize(activity, totalCapacity);
            String mUsedCapacity = com.huawei.android.hicloud.util.BackupUtils.formatFileSize(
                    activity, totalCapacity - usedCapacity).trim();
            // Free space is stored even when it is zero or negative; only the branches below treat
            // that case separately.
            com.huawei.android.hicloud.util.HiCloudUtil.saveCloudSpaceSize(totalCapacity, totalCapacity - usedCapacity,
                    activity);
            activity.cloudSpaceText.setText(activity.getString(2131428111, mTotalCapacity, mUsedCapacity));
            // 5242880 bytes (5 MB) or less counts as low space
            if (totalCapacity - usedCapacity <= 0L) {
                activity.summaryText.setVisibility(View.VISIBLE);
                activity.summaryText.setText(activity.getResources().getString(2131428065));
            } else if ((totalCapacity - usedCapacity > 0L) && (totalCapacity - usedCapacity <= 5242880L)) {
                // Example: 20 MB total with 17 MB used leaves 3145728 bytes, so the summary shows
                // the low-space text.
                activity.summaryText.setVisibility(View.VISIBLE);
                activity.summaryText.setText(activity.getResources().getString(2131428110));
            } else {
                activity.summaryText.setVisibility(View.GONE);
            }
        }
    }
}
