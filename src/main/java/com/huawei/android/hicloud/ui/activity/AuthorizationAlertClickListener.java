/*
 * Handles a click on the authorization alert by first cancelling the authorization on the owning
 * activity and then dismissing the alert.
 */
package com.huawei.android.hicloud.ui.activity;

import android.view.View;

final class AuthorizationAlertClickListener implements View.OnClickListener {
    final AuthorizationAlertActitivty activity;

    AuthorizationAlertClickListener(AuthorizationAlertActitivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelAuthorization();
        activity.dismissAlert();
    }
}
