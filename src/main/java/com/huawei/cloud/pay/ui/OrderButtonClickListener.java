/*
 * Routes any click it receives to PackageInfoActivity.openHelp.
 */
package com.huawei.cloud.pay.ui;

import android.view.View;

/** The help text: opens the help screen. */
final class OrderButtonClickListener implements View.OnClickListener {
    final PackageInfoActivity activity;

    OrderButtonClickListener(PackageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openHelp();
    }
}
