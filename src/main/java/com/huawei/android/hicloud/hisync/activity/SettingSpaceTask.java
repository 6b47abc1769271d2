/*
 * Queries the user's cloud capacity for SettingActivity in the background. doInBackground calls
 * NSQuery, keeps the result code and, only when it is 0, writes the product, extension, total and
 * used space into the activity's fields; onPostExecute then runs on the UI thread and passes the
 * code to SettingActivity.updateSpaceSummary.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.android.hicloud.backup.cloudservice.nsp.NSQuery;

final class SettingSpaceTask extends AsyncTask
{
    final SettingActivity activity;
    int resultCode = 0;

    SettingSpaceTask(final SettingActivity activity)
    {
        this.activity = activity;
    }

    protected final Object doInBackground(final Object[] params)
    {
        NSQuery nsQuery = new NSQuery();
        Bundle bundle =nsQuery.getUserCapacityInfo();
        this.resultCode = ((Integer) bundle.get("ResultCode")).intValue();
        // On a nonzero code the fields keep their previous values.
        if (this.resultCode == 0)
        {
            this.activity.lastTotalSpace = bundle.getLong("product.spacecapacity");
            this.activity.lastUsedSpace = bundle.getLong("profile.spaceextcapacity");
            // The total is the product capacity plus the extension capacity; for example, 5 GB
            // plus 45 GB gives 50 GB.
            this.activity.totalSpace = (this.activity.lastTotalSpace + this.activity.lastUsedSpace);
            this.activity.usedSpace = bundle.getLong("profile.usedspacecapacity");
        }
        return null;
    }

    protected final void onPostExecute(final Object result)
    {
        SettingActivity.updateSpaceSummary(this.activity, this.resultCode);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
