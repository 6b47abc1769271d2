/*
 * Forwards a click on the selector to the activity, passing the clicked view so the list opens
 * anchored to it.
 */
package com.huawei.hwid.ui.common.checkid;

import android.view.View;

/**
 * Opens the list of the user's accounts under the selector button.
 */
final class AccountSelectClickListener implements View.OnClickListener {
    final CheckIdentityActivity activity;

    AccountSelectClickListener(CheckIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showAccountListPopWindow(view);
    }
}
