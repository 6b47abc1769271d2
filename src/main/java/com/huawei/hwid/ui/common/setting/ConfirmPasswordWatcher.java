/*
 * Text watcher on the confirm-password field of ModifyPasswordActivity. After each edit it applies
 * limitLength and then sets at most one error, checked in this order: the password is invalid, it
 * is shorter than 6, or it differs from the new password. If there is no problem, it clears the
 * error. Edits to the new password field do not run this watcher.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.StringUtil;
import com.huawei.hwid.ui.common.watcher.PasswordInputWatcher;

/**
 * Live check of the confirm field against the new password; sets errors on its own field only.
 */
final class ConfirmPasswordWatcher extends PasswordInputWatcher {
    final ModifyPasswordActivity activity;

    ConfirmPasswordWatcher(ModifyPasswordActivity activity, Context context, EditText confirmPasswordEdit) {
        super(context, confirmPasswordEdit);
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // This runs before the checks, so they see the text after limitLength has acted on it.
        limitLength(editable);
        if (editText != null) {
            if (!StringUtil.isValidPassword(new String[]{editText.getText().toString()})) {
                editText.setError(activity.getString(ResourceHelper.getResId(activity, "string", "CS_password_input_invalid")));
            } else if (editText.length() < 6 && editText.length() > 0) {
                editText.setError(activity.getString(ResourceHelper.getResId(activity, "string", "CS_password_too_short")));
            } else if (editText.length() >= 6 && activity.newPasswordEdit.length() >= 6
                    && !editText.getText().toString().equals(activity.newPasswordEdit.getText().toString())) {
                editText.setError(activity.getString(ResourceHelper.getResId(activity, "string", "CS_input_password_is_different")));
            } else {
                editText.setError(null);
            }
        }
    }
}
