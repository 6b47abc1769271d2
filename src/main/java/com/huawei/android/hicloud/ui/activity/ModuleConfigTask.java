/*
 * Calls the server on whatever thread runs it and hands the result back through a shared field on
 * the activity. The field is written before message 18 is sent, so the handler can read it there.
 */
package com.huawei.android.hicloud.ui.activity;

import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.util.LogUtil;

/**
 * Asks the backup server which services it offers for the account's country, off the main
 * thread, and hands the answer (or null on failure) to the screen's handler as message 18.
 */
final class ModuleConfigTask implements Runnable {
    final QueryServerInfoActivity activity;

    ModuleConfigTask(QueryServerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String countryCode = AccountUtil.getInstance(this.activity).getCountryCode();
            // The country code comes from AccountUtil; moduleConfigRsp is written on this thread
            // and read by the handler after message 18.
            this.activity.moduleConfigRsp = CBS.getInstance(this.activity.getApplicationContext())
                    .getModuleConfigByCountryCode(countryCode);
        } catch (Exception e) {
            LogUtil.e("QueryServerInfoActivity", "query module config failed: " + e.toString());
            this.activity.moduleConfigRsp = null;
        }
        // Sent after the field is written on both paths.
        this.activity.handler.sendEmptyMessage(18);
    }
}
