/*
 * Runs on the space query's reply. It first checks resultCode and the row, then clamps available
 * at zero, caches both sizes, and writes the formatted pair into the row's param_view.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.util.CloudSpaceUtil.SpaceInfOpr;
import com.huawei.android.hicloud.util.CommonUtil;
import com.huawei.android.hicloud.util.HiCloudUtil;

/**
 * Live cloud space result for SettingActivityCustom: caches the sizes and shows "total / available"
 * on the cloud space row, as updateCloudSpaceInfo does from the cache. A failed query keeps the
 * cached text.
 */
final class CloudSpaceQueryCallback implements SpaceInfOpr {
    final SettingActivityCustom activity;

    CloudSpaceQueryCallback(SettingActivityCustom activity) {
        this.activity = activity;
    }

    @Override
    public final void onSpaceInfoReceived(Bundle bundle) {
        // A reply that arrives after the row is gone, or while it is null, is dropped without
        // touching the cache.
        if (bundle.getInt("resultCode") != 0 || activity.cloudSpaceItem == null) {
            return;
        }
        long total = bundle.getLong("mTotalCapacity");
        // Clamped at zero: a total of 10 GB with 12 GB used gives 0 available.
        long available = Math.max(0L, total - bundle.getLong("mUsedCapacity"));
        // Cached before the text is set, so the cache and the row show the same numbers.
        HiCloudUtil.saveCloudSpaceSize(total, available, activity);
        TextView text = (TextView) activity.cloudSpaceItem.findViewById(R.id.param_view);
        text.setText(activity.getString(R.string.cloud_space, CommonUtil.formatFileSize(activity, total),
                CommonUtil.formatFileSize(activity, available)));
    }
}
