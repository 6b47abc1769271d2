/*
 * Click listener for the checkbox on the phone-number reset screen. Checking the box registers the
 * activity's observer and fills the phone field with the known login number, if there is one.
 * Unchecking it unregisters the content observer, if one exists, and may show a toast warning
 * about reading the verification code.
 */
package com.huawei.hwid.ui.common.password;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.ToastHelper;

final class ResetPwdPhoneCheckListener implements View.OnClickListener {
    final ResetPwdByPhoneNumberVerificationActivity activity;

    ResetPwdPhoneCheckListener(ResetPwdByPhoneNumberVerificationActivity resetPwdByPhoneNumberVerificationActivity) {
        this.activity = resetPwdByPhoneNumberVerificationActivity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.checkBox.isChecked()) {
            this.activity.registerObserver();
            if (!TextUtils.isEmpty(this.activity.loginPhoneNumber)) {
                this.activity.phoneEditText.setText(this.activity.loginPhoneNumber);
                // The cursor moves after the last character, so an 11-digit number puts it at
                // position 11.
                this.activity.phoneEditText.setSelection(this.activity.loginPhoneNumber.length());
            }
        } else {
            // This guards against an observer that was never created.
            if (this.activity.contentObserver != null) {
                this.activity.getContentResolver().unregisterContentObserver(this.activity.contentObserver);
            }
            if (ResetPwdByPhoneNumberVerificationActivity.shouldShowReadCodeWarn()) {
                ToastHelper.showToast(this.activity, ResourceHelper.getResourceId(this.activity, "string", "CS_read_verify_code_warn"));
            }
        }
    }
}
