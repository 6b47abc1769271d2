/*
 * When run, asks CardService for the order result using the upgrade screen's resultCallback,
 * notifyReq and reportInfo. These are read from the activity at run time, not when the runnable is
 * created.
 */
package com.huawei.cloud.pay.ui;

import com.huawei.cloud.pay.service.CardService;

/** Notifies the pay result of the upgrade screen's order and asks for its state. */
final class RetryRunnable implements Runnable {
    final CloudSpaceUpgradeActivity activity;

    RetryRunnable(CloudSpaceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CardService.getInstance().queryOrderResult(activity.resultCallback, activity.notifyReq, activity.reportInfo);
    }
}
