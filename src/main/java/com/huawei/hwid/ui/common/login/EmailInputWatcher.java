/*
 * Validates the email field of the register-by-email screen. Errors appear when the field loses
 * focus and clear on every edit. Text typed with a leading space is trimmed in place.
 */
package com.huawei.hwid.ui.common.login;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.huawei.hwid.core.util.InputValidator;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.watcher.EditTextWatcher;

final class EmailInputWatcher extends EditTextWatcher {
    final RegisterViaEmailActivity activity;

    EmailInputWatcher(RegisterViaEmailActivity activity, EditText editText) {
        super(editText);
        this.activity = activity;
    }

    /**
     * Resolves the error string by resource name through ResourceHelper and returns the localized
     * email-address error text.
     */
    @Override
    public final String getErrorMessage() {
        return this.activity.getString(ResourceHelper.getResId(this.activity, "string", "CS_email_address_error"));
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus) {
        // Checks run only when focus is lost and the field has text, so an empty field gets no
        // error here. The username check runs first: text failing it shows the username error and
        // skips the email check. Text that passes it but is not a valid email shows the email
        // error instead.
        if (!hasFocus && this.activity.emailEditText != null && this.activity.emailEditText.getText() != null && this.activity.emailEditText.getText().length() != 0) {
            if (!InputValidator.isValidUsername(this.activity.emailEditText.getText().toString())) {
                this.activity.emailEditText.setError(this.activity.getString(ResourceHelper.getResId(this.activity, "string", "CS_login_username_error")));
            } else if (!InputValidator.isValidEmail(this.activity.emailEditText.getText().toString())) {
                this.activity.emailEditText.setError(this.activity.getString(ResourceHelper.getResId(this.activity, "string", "CS_email_address_error")));
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null && editable.toString() != null && editable.toString().startsWith(" ") && editable.toString().trim() != null && editable.toString().trim().length() > 0 && this.activity.emailEditText != null) {
            this.activity.emailEditText.setText(editable.toString().trim());
            this.activity.emailEditText.setSelection(editable.toString().trim().length());
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Any change wipes an earlier error, so a stale message does not stay while the user
        // corrects the text.
        this.activity.emailEditText.setError(null);
    }
}
