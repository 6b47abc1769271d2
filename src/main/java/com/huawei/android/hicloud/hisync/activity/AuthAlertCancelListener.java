/*
 * When the authorization alert is cancelled instead of answered, records result code 2 on the
 * activity and finishes it, the same outcome as the exit button in AuthAlertExitListener.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class AuthAlertCancelListener implements DialogInterface.OnCancelListener {
    final AuthorizationAlertActitivty activity;

    AuthAlertCancelListener(AuthorizationAlertActitivty authorizationAlertActitivty) {
        this.activity = authorizationAlertActitivty;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AuthorizationAlertActitivty.setAlertResult(this.activity, 2);
        this.activity.finish();
    }
}
