/*
 * Copies the alert's check box state into the activity's remindChecked field. AuthAlertOkListener
 * reads that field when OK is pressed to decide whether to save the close-remind preference.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.widget.CompoundButton;

final class AuthAlertCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AuthorizationAlertActitivty activity;

    AuthAlertCheckListener(AuthorizationAlertActitivty authorizationAlertActitivty) {
        this.activity = authorizationAlertActitivty;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.remindChecked = isChecked;
    }
}
