/*
 * Checks the new-password field while the user types. After limitLength it shows an
 * invalid-password or too-short error on this field, or, once both the new and confirm fields hold
 * at least six characters that differ, a mismatch error on the confirm field. When they agree, it
 * clears this field's error and removes the confirm field's error only if that error is the
 * mismatch message.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.StringUtil;
import com.huawei.hwid.ui.common.watcher.PasswordInputWatcher;

/**
 * New password watcher
 *
 */
final class NewPasswordWatcher extends PasswordInputWatcher {
    final ModifyPasswordActivity activity;

    NewPasswordWatcher(ModifyPasswordActivity activity, Context context, EditText newPasswordEdit) {
        super(context, newPasswordEdit);
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Runs before the checks, so they read the text as limitLength leaves it.
        limitLength(editable);
        if (editText != null) {
            //先判断密码输入是否合法
            if (!StringUtil.isValidPassword(new String[]{editText.getText().toString()})) {
                editText.setError(activity.getString(ResourceHelper.getResId(activity, "string", "CS_password_input_invalid")));
            } else if (editText.length() < 6 && editText.length() > 0) {
                //先验证密码是否足够长（6位）
                editText.setError(activity.getString(ResourceHelper.getResId(activity, "string", "CS_password_too_short")));
            } else {
                //之后验证新密码与确认密码是否相同
                if (editText.length() >= 6 && activity.confirmPasswordEdit.length() >= 6 && !editText.getText().toString().equals(activity.confirmPasswordEdit.getText().toString())) {
                    activity.confirmPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string", "CS_input_password_is_different")));
                } else {
                    editText.setError(null);
                    // Other errors on the confirm field, such as too-short, are kept; the match is
                    // by message string, so the mismatch error must always come from the same
                    // string resource.
                    if (!TextUtils.isEmpty(activity.confirmPasswordEdit.getError()) && activity.getString(ResourceHelper.getResId(activity,
                            "string", "CS_input_password_is_different")).equals(activity.confirmPasswordEdit.getError().toString())) {
                        activity.confirmPasswordEdit.setError(null);
                    }

                }
            }
        }
    }
}
