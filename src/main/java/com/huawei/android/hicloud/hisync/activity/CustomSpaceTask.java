/*
 * Queries the user's cloud capacity for SettingActivityCustom in the background. doInBackground
 * calls NSQuery, keeps the result code and, only when it is 0, writes the product, extension,
 * total and used space into the activity's fields. onPostExecute then runs on the UI thread and
 * passes the code to updateSpaceSummary, which reads those fields.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.android.hicloud.backup.cloudservice.nsp.NSQuery;

final class CustomSpaceTask extends AsyncTask
{
    final SettingActivityCustom activity;
    int resultCode = 0;

    CustomSpaceTask(final SettingActivityCustom activity)
    {
        this.activity = activity;
    }

    protected final Object doInBackground(final Object[] params)
    {
        NSQuery nsQuery = new NSQuery();
        Bundle bundle = nsQuery.getUserCapacityInfo();
        this.resultCode = ((Integer) bundle.get("ResultCode")).intValue();
        // On a nonzero code the fields keep their previous values, and the summary shows the
        // query-failed text instead.
        if (this.resultCode == 0)
        {
            this.activity.productSpace = bundle.getLong("product.spacecapacity");
            this.activity.extSpace = bundle.getLong("profile.spaceextcapacity");
            // Example: 5 GB of product space plus 45 GB of extension space gives a total of 50 GB.
            this.activity.totalSpace = (this.activity.productSpace + this.activity.extSpace);
            this.activity.usedSpace = bundle.getLong("profile.usedspacecapacity");
        }
        return null;
    }

    protected final void onPostExecute(final Object result)
    {
        SettingActivityCustom.updateSpaceSummary(this.activity, this.resultCode);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
