/*
 * Closes the gift screen when its confirm button is clicked.
 */
package com.huawei.cloud.pay.ui;

import android.view.View;

/** The confirm button of the received gift package: closes the screen. */
final class GiftPkgClickListener implements View.OnClickListener {
    final ReceiveCloudSpaceGiftPkgActivity activity;

    GiftPkgClickListener(ReceiveCloudSpaceGiftPkgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
