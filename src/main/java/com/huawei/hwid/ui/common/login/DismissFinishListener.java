/*
 * When the watched dialog is dismissed, reports a failed result with no data to the activity, then
 * closes that activity.
 */
package com.huawei.hwid.ui.common.login;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnDismissListener {
    final LoginRegisterCommonActivity activity;

    DismissFinishListener(LoginRegisterCommonActivity loginRegisterCommonActivity) {
        this.activity = loginRegisterCommonActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.notifyResult(false, null);
        this.activity.finish();
    }
}
