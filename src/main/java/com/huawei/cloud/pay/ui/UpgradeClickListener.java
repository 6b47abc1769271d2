/*
 * Forwards every click on its view to CloudStorageInfoActivity.openPackageInfo. It keeps only a
 * reference to that activity.
 */
package com.huawei.cloud.pay.ui;

import android.view.View;

/** The upgrade button of the storage screen: opens the packages on offer. */
final class UpgradeClickListener implements View.OnClickListener {
    final CloudStorageInfoActivity activity;

    UpgradeClickListener(CloudStorageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openPackageInfo();
    }
}
