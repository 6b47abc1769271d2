/*
 * Runnable that, when run, starts FetchCountryIPService through an explicit intent on the stored
 * context, then passes that same context to StartupHelper's startup tasks.
 */
package com.huawei.hwid.api.common;

import android.content.Context;
import android.content.Intent;

import com.huawei.hwid.core.util.StartupHelper;
import com.huawei.hwid.core.model.service.FetchCountryIPService;

final class CountryIpFetchTask implements Runnable {
    final Context context;

    CountryIpFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(this.context, FetchCountryIPService.class);
        this.context.startService(intent);
        // Called only after the service start request has been issued.
        StartupHelper.runStartupTasks(this.context);
    }
}
