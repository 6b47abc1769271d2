/*
 * Result handler for the password change request. On success it builds the success dialog, stores
 * it in the activity's dialog field and shows it. On failure it first marks the old password field
 * when the server reports 70002003 or 70001201. It then always runs the base failure handling.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.RequestCallback;

/**
 * Shows the success prompt, or marks the old password field when the server rejects it.
 */
final class ModifyPasswordCallback extends RequestCallback {
    final ModifyPasswordActivity owner;

    ModifyPasswordCallback(ModifyPasswordActivity activity, Context context) {
        super(activity, context);
        this.owner = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // The dialog is kept in owner.dialog, which replaces any earlier reference there.
        owner.dialog = ModifyPasswordActivity.createSuccessDialog(owner);
        owner.dialog.show();
    }

    @Override
    public void onFail(Bundle bundle) {
        ErrorStatus errorStatus = bundle.getParcelable("requestError");
        if (bundle.getBoolean("isRequestSuccess", false) && errorStatus != null
                && (errorStatus.getErrorCode() == 70002003 || errorStatus.getErrorCode() == 70001201)) {
            owner.oldPasswordEdit.setError(owner.getString(ResourceHelper.getResId(owner, "string",
                    "CS_error_old_pwd_message")));
            // Focus moves to the old password field so it can be retyped; the base onFail still
            // runs afterwards.
            owner.oldPasswordEdit.requestFocus();
        }
        super.onFail(bundle);
    }
}
