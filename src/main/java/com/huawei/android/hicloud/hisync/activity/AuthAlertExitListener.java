/*
 * Handles the alert's exit button. It sets result code 2 through setAlertResult and finishes the
 * activity, matching what AuthAlertCancelListener does when the dialog is cancelled.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class AuthAlertExitListener implements DialogInterface.OnClickListener {
    final AuthorizationAlertActitivty activity;

    AuthAlertExitListener(AuthorizationAlertActitivty authorizationAlertActitivty) {
        this.activity = authorizationAlertActitivty;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AuthorizationAlertActitivty.setAlertResult(this.activity, 2);
        this.activity.finish();
    }
}
