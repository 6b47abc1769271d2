/*
 * Starts email registration once the activity's input check passes. It stores the typed email,
 * creates a report record for it, and flags that record as from setup when needed.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

import com.huawei.hwid.core.report.ReportRecord;
import com.huawei.hwid.ui.common.LaunchSource;

final class RegisterEmailClickListener implements View.OnClickListener {
    final RegisterViaEmailActivity activity;

    RegisterEmailClickListener(RegisterViaEmailActivity registerViaEmailActivity) {
        this.activity = registerViaEmailActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.checkInput()) {
            this.activity.email = this.activity.emailEditText.getText().toString();
            this.activity.opRecord = new ReportRecord(this.activity, "3", this.activity.email);
            // Either the launch source being setup or the activity's own startedFromSetup flag is
            // enough to flag the record.
            if (LaunchSource.FromSetup == this.activity.getLaunchSource() || this.activity.startedFromSetup) {
                this.activity.opRecord.setFromSetup(true);
            }
            this.activity.startRegister();
        }
    }
}
