/*
 * Cancel button of the logout dialog. It sets result 0 (RESULT_CANCELED) and finishes, so the
 * caller gets no logout info.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener {
    final LogoutActivity activity;

    LogoutCancelListener(LogoutActivity logoutActivity) {
        this.activity = logoutActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
