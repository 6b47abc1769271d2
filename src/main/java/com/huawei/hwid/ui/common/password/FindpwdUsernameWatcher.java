/*
 * Text watcher on the username field that checks the field's text on every change with
 * InputValidator.isValidUsername. When the check fails, it sets the CS_login_username_error string
 * as the field's error. Only onTextChanged does any work.
 */
package com.huawei.hwid.ui.common.password;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.hwid.core.util.InputValidator;
import com.huawei.hwid.core.util.ResourceHelper;

final class FindpwdUsernameWatcher implements TextWatcher {
    final FindpwdByHwIdActivity activity;

    FindpwdUsernameWatcher(FindpwdByHwIdActivity findpwdByHwIdActivity) {
        this.activity = findpwdByHwIdActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check reads the field's current text rather than s, and the null check covers a
        // field that is not set. A valid name sets no error here.
        if (this.activity.usernameEditText != null && !InputValidator.isValidUsername(this.activity.usernameEditText.getText().toString())) {
            this.activity.usernameEditText.setError(this.activity.getString(ResourceHelper.getResourceId(this.activity, "string", "CS_login_username_error")));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
