/*
 * Handles the alert's OK button. It may save the remind choice, then either reports result 1 or
 * opens settings, and in both cases finishes the activity.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class AuthAlertOkListener implements DialogInterface.OnClickListener {
    final AuthorizationAlertActitivty activity;

    AuthAlertOkListener(AuthorizationAlertActitivty authorizationAlertActitivty) {
        this.activity = authorizationAlertActitivty;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The close-remind flag is saved only when the box was ticked and the type is not
        // "phoneFinder". For example, a ticked box with type "newhisync" saves true.
        if (this.activity.remindChecked && !"phoneFinder".equals(this.activity.alertType)) {
            this.activity.prefs.edit().putBoolean("useragreement_closeremind", true).commit();
        }
        // Both "phoneFinder" and "newhisync" return result 1. Every other type, including a null
        // alertType, goes to openSettings.
        if ("phoneFinder".equals(this.activity.alertType) || "newhisync".equals(this.activity.alertType)) {
            AuthorizationAlertActitivty.setAlertResult(this.activity, 1);
        } else {
            AuthorizationAlertActitivty.openSettings(this.activity);
        }
        this.activity.finish();
    }
}
