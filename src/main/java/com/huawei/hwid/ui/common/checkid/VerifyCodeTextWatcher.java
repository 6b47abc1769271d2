/*
 * Watches the code field. It mirrors the text into pendingCode and, after every change, enables
 * the dialog's positive button only while isVerifyCodeValid holds.
 */
package com.huawei.hwid.ui.common.checkid;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Keeps the dialog's "next" button enabled only while the code field holds a usable code.
 */
final class VerifyCodeTextWatcher implements TextWatcher {
    final CheckIdentityActivity activity;

    VerifyCodeTextWatcher(CheckIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null sequence is stored as "", so pendingCode is never null. It is set here before
        // afterTextChanged runs the validity check.
        activity.pendingCode = s == null ? "" : s.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The dialog or its button may not exist yet, and then nothing is changed.
        if (activity.authCodeDialog != null) {
            Button next = activity.authCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (next != null) {
                next.setEnabled(activity.isVerifyCodeValid());
            }
        }
    }
}
