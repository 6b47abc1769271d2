/*
 * Looks up the module configuration for the signed-in account's country, stores it on the
 * activity, then signals the activity's handler, which reads moduleConfigRsp on the main thread.
 */
package com.huawei.android.hicloud.ui.startupGuide;

import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.SystemUtil;

/**
 * Asks the backup server (CBS) which services it offers for the account's country, off the main
 * thread, and hands the answer to the guide's handler (message 18; 19 without a network).
 */
final class QueryModuleInfoRunnable implements Runnable {
    final ServiceSwitchActivity activity;

    QueryModuleInfoRunnable(ServiceSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Without a network no query is made and 18 is never sent.
        if (!SystemUtil.isNetworkConnected(this.activity)) {
            this.activity.handler.sendEmptyMessage(19);
            return;
        }
        try {
            String countryCode = AccountUtil.getInstance(this.activity).getCountryCode();
            // Stored before 18 is sent, so the handler sees this answer rather than an older one.
            this.activity.moduleConfigRsp = CBS.getInstance(this.activity.getApplicationContext())
                    .getModuleConfigByCountryCode(countryCode);
        } catch (Exception e) {
            LogUtil.e("ServiceSwitchActivity", "query module config failed: " + e.toString());
            // Any failure leaves the answer null, and 18 is still sent so the handler always hears
            // back.
            this.activity.moduleConfigRsp = null;
        }
        this.activity.handler.sendEmptyMessage(18);
    }
}
