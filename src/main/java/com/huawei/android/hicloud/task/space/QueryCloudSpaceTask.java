/*
 * Makes one background call for the capacity bundle, and the cache is written only when ResultCode
 * is 0. Any other code leaves the previously cached sizes in place. Nothing is posted back, so
 * screens see new values only when they next read the cache.
 */
package com.huawei.android.hicloud.task.space;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.android.hicloud.backup.logic.nsp.NSQuery;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.LogUtil;

/**
 * Queries the user's cloud capacity in the background and caches total and available size
 * (HiCloudUtil.saveCloudSpaceSize), which the settings and space screens show while offline.
 */
public final class QueryCloudSpaceTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public QueryCloudSpaceTask(Context context) {
        // The application context is kept, so a running task does not hold the screen that started
        // it.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Bundle info = new NSQuery().getUserCapacityInfo();
            // Read as Object so that a missing or non-Integer code skips the save instead of being
            // read as 0.
            Object code = info.get("ResultCode");
            if (code instanceof Integer && (Integer) code == 0) {
                // Total is the product capacity plus the extra capacity, as in CloudSpaceQueryTask.
                long total = info.getLong("product.spacecapacity") + info.getLong("profile.spaceextcapacity");
                // Available is total minus used, clamped at zero: total 5000 and used 5200 give
                // -200, which is stored as 0.
                long available = total - info.getLong("profile.usedspacecapacity");
                HiCloudUtil.saveCloudSpaceSize(total, available < 0 ? 0 : available, this.context);
            }
        } catch (RuntimeException e) {
            LogUtil.e("QueryCloudSpaceTask", "query cloud space failed: " + e.toString());
        }
        return null;
    }
}
