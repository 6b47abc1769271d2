/*
 * Ties the SMS inbox observer to the checkbox. Checking registers it through the activity, and
 * unchecking unregisters the current one.
 */
package com.huawei.hwid.ui.common.checkid;

import android.view.View;

/**
 * The "read the code from SMS" box: checked starts watching the SMS inbox, unchecked stops.
 */
final class PolicyCheckClickListener implements View.OnClickListener {
    final CheckIdentityActivity activity;

    PolicyCheckClickListener(CheckIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.policyCheckBox.isChecked()) {
            activity.registerSmsObserver();
        } else if (activity.smsObserver != null) {
            activity.getContentResolver().unregisterContentObserver(activity.smsObserver);
            // The field is cleared so a later uncheck does not unregister it twice, and a later
            // check registers anew.
            activity.smsObserver = null;
        }
    }
}
