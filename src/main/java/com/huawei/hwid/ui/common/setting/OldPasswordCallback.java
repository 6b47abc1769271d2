/*
 * Handles the result of the old-password verification request for VerificationOldPasswordActivity
 * by reading and writing that activity's fields directly. On success it stamps and sends the
 * activity's report record, then opens ModifyPasswordActivity with the old password and account
 * name. On failure it gives field or dialog feedback for a few error codes and records the error
 * in the same report record. In both cases it defers to the RequestCallback base. The record is
 * only read here; VerifyClickListener creates a fresh one before each verify call.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.report.Reporter;
import com.huawei.hwid.core.util.ResourceUtil;
import com.huawei.hwid.core.util.TimeUtil;
import com.huawei.hwid.core.util.UiUtil;
import com.huawei.hwid.core.util.log.LogUtil;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.RequestCallback;

class OldPasswordCallback extends RequestCallback {
    final VerificationOldPasswordActivity activity;

    public OldPasswordCallback(VerificationOldPasswordActivity activity, Context context) {
        // The context is cast to BaseActivity, so passing any other kind of context throws
        // ClassCastException here.
        super((BaseActivity) context, context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        LogUtil.info("VerificationOldPasswordActivity", "onSuccess");
        super.onSuccess(bundle);
        this.activity.reportRecord.setTime(TimeUtil.getCurrentTime());
        Reporter.report(this.activity.reportRecord, this.activity);
        Intent intent = new Intent();
        intent.setClass(this.activity, ModifyPasswordActivity.class);
        intent.putExtra("OldPassWord", this.activity.oldPassword);
        intent.putExtra("accountName", this.activity.accountName);
        // The activity gets request code 101 back together with ModifyPasswordActivity's result.
        this.activity.startActivityForResult(intent, 101);
    }

    @Override
    public void onFail(Bundle bundle) {
        // Defaults to false when the key is absent, so field and dialog feedback only appear when
        // the bundle sets isRequestSuccess to true.
        boolean requestSucceeded = bundle.getBoolean("isRequestSuccess", false);
        ErrorStatus errorStatus = bundle.getParcelable("requestError");
        // Without an ErrorStatus nothing is reported and only the base failure handling runs.
        if (errorStatus != null) {
            if (requestSucceeded) {
                // Either code puts the login-password error string on the field and selects its
                // text, so the next keystroke replaces it.
                if (errorStatus.getErrorCode() == 70002003 || errorStatus.getErrorCode() == 70001201) {
                    this.activity.passwordEdit.setError(this.activity.getString(ResourceUtil.getStringId(this.activity, "CS_error_login_pwd_message")));
                    this.activity.passwordEdit.selectAll();
                } else if (errorStatus.getErrorCode() == 70002058) {
                    if (this.activity.passwordEdit != null) {
                        UiUtil.hideSoftInput(this.activity, this.activity.passwordEdit.getWindowToken());
                    }
                    this.activity.showAlertDialog(UiUtil.createAccountAlertDialog(this.activity, this.activity.accountName, false, null));
                }
            }
            // Reported for every failure that carries an ErrorStatus, whether or not
            // isRequestSuccess was set.
            this.activity.reportRecord.setTime(TimeUtil.getCurrentTime());
            this.activity.reportRecord.setErrorCode(String.valueOf(errorStatus.getErrorCode()));
            this.activity.reportRecord.setErrorReason(errorStatus.getErrorReason());
            Reporter.report(this.activity.reportRecord, this.activity);
        }
        super.onFail(bundle);
    }
}
