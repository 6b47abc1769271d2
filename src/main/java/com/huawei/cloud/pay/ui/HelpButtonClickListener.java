/*
 * Routes any click it receives to PackageInfoActivity.openOrderDetail; the tapped view is ignored.
 */
package com.huawei.cloud.pay.ui;

import android.view.View;

/** The pay button: opens the order detail of the selected package. */
final class HelpButtonClickListener implements View.OnClickListener {
    final PackageInfoActivity activity;

    HelpButtonClickListener(PackageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openOrderDetail();
    }
}
