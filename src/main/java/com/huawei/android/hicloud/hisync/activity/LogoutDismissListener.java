/*
 * Runs when the logout dialog is cancelled rather than answered. It gives the same result 0 and
 * finish as LogoutCancelListener, so the caller sees no logout.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class LogoutDismissListener implements DialogInterface.OnCancelListener {
    final LogoutActivity activity;

    LogoutDismissListener(LogoutActivity logoutActivity) {
        this.activity = logoutActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
