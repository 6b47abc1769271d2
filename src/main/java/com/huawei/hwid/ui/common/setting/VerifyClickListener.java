/*
 * On click, starts old-password verification if the activity's input checks pass: it creates a
 * report record, encrypts the typed password into the activity's oldPassword, and sends it with
 * the account name.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

import com.huawei.hwid.core.encrypt.EncryptUtil;
import com.huawei.hwid.core.report.ReportRecord;

class VerifyClickListener implements View.OnClickListener {
    final VerificationOldPasswordActivity activity;

    VerifyClickListener(VerificationOldPasswordActivity verificationOldPasswordActivity) {
        this.activity = verificationOldPasswordActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.isInputValid()) {
            // A new record per attempt keeps the previous attempt's error code and reason out of
            // this one.
            this.activity.reportRecord = new ReportRecord(this.activity, "6", this.activity.accountName);
            this.activity.oldPassword = EncryptUtil.encrypt(this.activity, this.activity.passwordEdit.getText().toString());
            this.activity.verifyPassword(this.activity.accountName, this.activity.oldPassword);
        }
    }
}
