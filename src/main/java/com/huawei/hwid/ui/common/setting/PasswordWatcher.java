/*
 * Keeps the activity's confirm button in step with the password field: after each edit the button
 * is enabled only when the field has text and shows no error.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.huawei.hwid.ui.common.watcher.EditTextWatcher;

class PasswordWatcher extends EditTextWatcher {
    final VerificationOldPasswordActivity activity;

    PasswordWatcher(VerificationOldPasswordActivity activity, Context context, EditText editText) {
        super(editText);
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        CharSequence error = this.activity.passwordEdit.getError();
        String password = this.activity.passwordEdit.getText().toString();
        // The error is read after super.afterTextChanged, so any change the base watcher makes to
        // it is already in place; for example "abc" with no error enables, and empty text
        // disables.
        if (TextUtils.isEmpty(error) && !TextUtils.isEmpty(password)) {
            this.activity.confirmButton.setEnabled(true);
        } else {
            this.activity.confirmButton.setEnabled(false);
        }
    }
}
