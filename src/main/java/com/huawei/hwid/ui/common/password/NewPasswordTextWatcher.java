package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.huawei.hwid.core.util.PasswordUtil;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.watcher.PasswordInputWatcher;

/**
 * Live check of the new-password field. It also updates the confirm field's error, since editing
 * this field can make or break a match.
 */
final class NewPasswordTextWatcher extends PasswordInputWatcher {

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
    NewPasswordTextWatcher(ResetPwdByPhoneNumberActivity act, Context context, EditText et) {
        super(context, et);
        this.activity = act;
    }

    /**
     * Check the password and display the error messages.
     * @param s The editable text to check
     */
    @Override
    public final void afterTextChanged(Editable s) {
        limitLength(s);

        if (editText != null) {
            if (!PasswordUtil.isValid(new String[] {
                editText.getText().toString()
            })) {
                editText.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_password_input_invalid")));
            } else {
                // Same order as the submit check: character rules first, then 1 to 5 characters as
                // too short, then a mismatch once both hold 6 or more.
                if (editText.length() < 6 && editText.length() > 0) {
                    editText.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_password_too_short")));
                } else if (editText.length() >= 6 && activity.confirmPasswordInput.length() >= 6 && !editText.getText().toString()
                        .equals(activity.confirmPasswordInput.getText().toString())) {
                    // The mismatch is shown on the confirm field, not on this one.
                    activity.confirmPasswordInput.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_input_password_is_different")));
                } else {
                    editText.setError(null);
                    // Clears the confirm field's error only when it is the mismatch message, so a
                    // character-rule or too-short error there stays.
                    if (!TextUtils.isEmpty(activity.confirmPasswordInput.getError()) && activity.getString(ResourceHelper.getResourceId(activity,
                            "string", "CS_input_password_is_different")).equals(activity.confirmPasswordInput.getError().toString())) {
                        activity.confirmPasswordInput.setError(null);
                    }

                }
            }
        }
    }
}
