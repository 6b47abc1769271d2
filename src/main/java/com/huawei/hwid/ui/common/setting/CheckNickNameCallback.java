/*
 * Handles the answer to the nickname check that runs before saving. Success re-enables the
 * controls and then either reports the name as taken or goes on to submitChanges. A failure with
 * code 70005003 is shown as an illegal nickname. Every other failure goes to PimRequestCallback,
 * which also covers an expired token.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * A free nickname lets the changes be saved; a taken or refused one is told to the user.
 */
final class CheckNickNameCallback extends PimRequestCallback {
    CheckNickNameCallback(PIMSettings settings, Context context) {
        super(settings, context);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        settings.setOperationEnabled(true);
        // Only the exact string "1" means the name is taken; a missing value or any other value
        // lets the save go on.
        if ("1".equals(bundle.getString("isExistNickname"))) {
            PIMSettings.showNicknameExist(settings);
        } else {
            settings.submitChanges();
        }
    }

    @Override
    public void onFail(Bundle bundle) {
        ErrorStatus errorStatus = bundle.getParcelable("requestError");
        // This branch applies only when the bundle says the request itself succeeded and carries
        // error 70005003; anything else falls through to the shared failure handling.
        if (bundle.getBoolean("isRequestSuccess", false) && errorStatus != null
                && errorStatus.getErrorCode() == 70005003) {
            settings.setOperationEnabled(true);
            settings.hideProgressDialog();
            PIMSettings.showNicknameIllegal(settings);
            return;
        }
        super.onFail(bundle);
    }
}
