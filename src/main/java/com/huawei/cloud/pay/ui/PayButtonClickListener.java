/*
 * Forwards every click, whatever view it came from, to the package screen's openOrderList and
 * keeps no state of its own.
 */
package com.huawei.cloud.pay.ui;

import android.view.View;

/** The title text: opens the order list. */
final class PayButtonClickListener implements View.OnClickListener {
    final PackageInfoActivity activity;

    PayButtonClickListener(PackageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openOrderList();
    }
}
