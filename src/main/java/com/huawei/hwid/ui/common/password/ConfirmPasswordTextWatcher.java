package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.huawei.hwid.core.util.PasswordUtil;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.watcher.PasswordInputWatcher;

/**
 * Live check of the confirm field. Unlike the new-password watcher, it only ever sets errors on
 * its own field.
 */
final class ConfirmPasswordTextWatcher extends PasswordInputWatcher {

    /**
     * The activity this Listener is bound with.
     */
    final ResetPwdByPhoneNumberActivity activity;

    /**
     * Constructor
     * @param act The activity this Listener is bound with
     * @param context The context used to get resources
     * @param et The EditText on which the watcher is on
     */
    ConfirmPasswordTextWatcher(ResetPwdByPhoneNumberActivity act, Context context, EditText et) {
        super(context, et);
        this.activity = act;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        limitLength(s);

        if (editText != null) {
            if (!PasswordUtil.isValid(new String[] {
                editText.getText().toString()
            })) {
                editText.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_password_input_invalid")));
            } else {
                // A length of 0 falls through to clearing the error once the character check
                // passes.
                if (editText.length() < 6 && editText.length() > 0) {
                    editText.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_password_too_short")));
                } else if (editText.length() >= 6 && activity.passwordInput.length() >= 6 && !editText.getText().toString().equals(
                        activity.passwordInput.getText().toString())) {
                    editText.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_input_password_is_different")));
                } else {
                    editText.setError(null);
                }
            }
        }
    }
}
