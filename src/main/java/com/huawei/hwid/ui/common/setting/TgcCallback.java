/*
 * Handles the ticket request that PimRequestCallback starts after an expired token. Both outcomes
 * time-stamp tgcReportRecord and report it. Success calls submitChanges to retry the pending save.
 * Failure starts the login only when the bundle says the request itself succeeded.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.report.Reporter;
import com.huawei.hwid.core.util.TimeUtil;
import com.huawei.hwid.ui.common.RequestCallback;

/**
 * With a new ticket the changes are submitted again; without one the user signs in again.
 */
final class TgcCallback extends RequestCallback {
    final PIMSettings settings;

    TgcCallback(PIMSettings settings, Context context) {
        super(settings, context);
        this.settings = settings;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // The record is stamped at the time the answer arrives, just before it is reported.
        settings.tgcReportRecord.setTime(TimeUtil.getCurrentTime());
        Reporter.report(settings.tgcReportRecord, settings);
        settings.submitChanges();
    }

    @Override
    public void onFail(Bundle bundle) {
        super.onFail(bundle);
        settings.tgcReportRecord.setTime(TimeUtil.getCurrentTime());
        Reporter.report(settings.tgcReportRecord, settings);
        // A failure without isRequestSuccess gets only the base error handling and no login
        // screen.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            PIMSettings.startLogin(settings);
        }
    }
}
