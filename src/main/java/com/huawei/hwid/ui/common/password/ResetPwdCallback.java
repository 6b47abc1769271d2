/*
 * Result handler for the reset request of ResetPwdByPhoneNumberActivity. After the base success
 * handling it shows a confirmation toast, then ends the screen with RESULT_OK, which the
 * forwarding screens before it pass back to the one that started the phone reset.
 */
package com.huawei.hwid.ui.common.password;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.RequestCallback;
import com.huawei.hwid.ui.common.ToastHelper;

/**
 * On success tells the user the password is set and ends the screen with RESULT_OK.
 */
final class ResetPwdCallback extends RequestCallback {
    final ResetPwdByPhoneNumberActivity owner;

    ResetPwdCallback(ResetPwdByPhoneNumberActivity activity, Context context) {
        super(activity, context);
        this.owner = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        ToastHelper.showToast(owner, owner.getString(ResourceHelper.getResourceId(owner, "string",
                "CS_reset_pwd_succ_message")), 0);
        // The result is set before finish so that the caller receives RESULT_OK.
        owner.setResult(Activity.RESULT_OK);
        owner.finish();
    }
}
