/*
 * Fills in the total and available capacity on the space detail screen from cloud space info. On
 * success it stores the total, the available size clamped at zero, and slot 5 of the size array.
 * It updates progress unless data was cached, formats the usage and available texts, then sets
 * loaded flag 2 and calls updateIfAllLoaded. On failure the available and disk lines show a
 * placeholder instead.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;

import com.huawei.android.hicloud.util.CloudSpaceUtil.SpaceInfOpr;

final class SpaceDetailCapacityCallback implements SpaceInfOpr {
    final SpaceDetailActivity activity;

    SpaceDetailCapacityCallback(SpaceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSpaceInfoReceived(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        // totalSize is written before the result code is checked, so it changes even when the
        // request failed.
        activity.totalSize = bundle.getLong("mTotalCapacity");
        long usedCapacity = bundle.getLong("mUsedCapacity");
        // On failure, the failure view replaces the progress view only while that is VISIBLE (0).
        // No loaded flag is set, and sizes[5] keeps its old value.
        if (resultCode != 0) {
            activity.availableView.setText(activity.getString(2131428121, activity.getString(2131428130)));
            activity.diskView.setText(activity.getString(2131428101, activity.getString(2131428130)));
            if ((activity.progressView != null) && (activity.progressView.getVisibility() == View.VISIBLE)) {
                SpaceDetailActivity.showLoadingView(activity);
            }
            if (com.huawei.android.hicloud.util.LogUtil.isLoggable(Log.DEBUG)) {
                com.huawei.android.hicloud.util.LogUtil
                        .debug("SpaceDetailActivity", "get total space fail");
            }
        } else {
            activity.availableSize = (activity.totalSize - usedCapacity);
            // Example: 50 GB total with 52 GB used gives a negative difference, which is clamped
            // to 0 so no negative size is stored or shown.
            if (activity.availableSize < 0L) {
                activity.availableSize = 0L;
            }
            activity.sizes[5] = activity.availableSize;
            if (com.huawei.android.hicloud.util.LogUtil.isLoggable(Log.DEBUG)) {
                com.huawei.android.hicloud.util.LogUtil
                        .debug("SpaceDetailActivity", "available space = " + activity.availableSize);
            }
            // With cached data the progress update is skipped, and whatever progress was shown
            // before stays.
            if (!activity.dataCached) {
                activity.updateProgress();
            }
            activity.totalSizeText = com.huawei.android.hicloud.util.BackupUtils
                    .formatFileSize(activity, activity.totalSize);
            activity.availableSizeText = com.huawei.android.hicloud.util.BackupUtils.formatFileSize(activity,
                    activity.availableSize);
            activity.usageSummary = new SpannableString(
                    activity.getString(2131428115, activity.availableSizeText, activity.totalSizeText));
            activity.usageText.setText(activity.usageSummary);
            activity.availableText = activity.getString(2131428121, activity.availableSizeText);
            activity.availableView.setText(activity.availableText);
            // The flag is set only after all texts are assigned, so updateIfAllLoaded sees the
            // finished values.
            SpaceDetailActivity.loadedFlags[2] = true;
            SpaceDetailActivity.updateIfAllLoaded(activity);
        }
    }
}
