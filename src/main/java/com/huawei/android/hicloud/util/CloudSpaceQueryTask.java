/*
 * Fetches the user's cloud capacity off the main thread and passes it to the listener of the
 * CloudSpaceUtil given to the constructor. doInBackground calls NSQuery and copies the sizes into
 * that CloudSpaceUtil's fields. onPostExecute then packs them into a Bundle. resultCode carries
 * the outcome from the background step to the main-thread step.
 */
package com.huawei.android.hicloud.util;

import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.android.hicloud.backup.logic.nsp.NSQuery;

public final class CloudSpaceQueryTask extends AsyncTask<Object, Object, Object> {
    final CloudSpaceUtil spaceUtil;
    int resultCode = 0;

    public CloudSpaceQueryTask(CloudSpaceUtil cloudSpaceUtil) {
        this.spaceUtil = cloudSpaceUtil;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        Bundle userCapacityInfo = new NSQuery().getUserCapacityInfo();
        // The returned bundle must hold an Integer under ResultCode. Any nonzero code leaves the
        // CloudSpaceUtil sizes as they were.
        this.resultCode = ((Integer) userCapacityInfo.get("ResultCode")).intValue();
        if (this.resultCode == 0) {
            this.spaceUtil.cloudAvailableSize = userCapacityInfo.getLong("product.spacecapacity");
            this.spaceUtil.cloudSharedSize = userCapacityInfo.getLong("profile.spaceextcapacity");
            // The total is the product capacity plus the extended capacity; for example, 5000 plus
            // 1000 gives 6000.
            this.spaceUtil.cloudTotalSize = this.spaceUtil.cloudAvailableSize + this.spaceUtil.cloudSharedSize;
            this.spaceUtil.cloudUsedSize = userCapacityInfo.getLong("profile.usedspacecapacity");
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // This runs whether the query succeeded or failed. On failure the sizes are the earlier
        // values, so the listener has to check resultCode.
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", this.resultCode);
        bundle.putLong("mTotalCapacity", this.spaceUtil.cloudTotalSize);
        bundle.putLong("extCapcity", this.spaceUtil.cloudSharedSize);
        bundle.putLong("capacity", this.spaceUtil.cloudAvailableSize);
        bundle.putLong("mUsedCapacity", this.spaceUtil.cloudUsedSize);
        this.spaceUtil.spaceInfoListener.onSpaceInfoReceived(bundle);
    }
}
