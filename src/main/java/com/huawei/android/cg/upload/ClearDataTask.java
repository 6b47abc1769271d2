/*
 * Runnable that, when run on a thread started by CloudPhotoUtil.clearDataInBackground, creates a
 * CloudApi and passes the stored context and token to pushRegister.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

final class ClearDataTask implements Runnable
{
    private final Context context;

    private final String token;

    ClearDataTask(Context context, String token )
    {
        this.context = context;
        this.token = token;
    }

    @Override
    public final void run()
    {
        CloudApi api = new CloudApi();
        api.pushRegister( context, token );
    }
}
