/*
 * Runnable that, when run on a thread started by CloudPhotoUtil.clearAllDataInBackground, creates
 * a CloudApi and calls pushUnRegister with the stored context.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

final class ClearAllDataTask implements Runnable
{
    private final Context context;

    ClearAllDataTask(Context context)
    {
        this.context = context;
    }

    @Override
    public final void run()
    {
        CloudApi api = new CloudApi();
        api.pushUnRegister( context );
    }
}
