/*
 * Click listener that reads the email field's text and passes it, with the activity, to
 * FindpwdbyEmailActivity.submitEmail.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

final class FindpwdEmailSubmitListener implements View.OnClickListener {
    final FindpwdbyEmailActivity activity;

    FindpwdEmailSubmitListener(FindpwdbyEmailActivity findpwdbyEmailActivity) {
        this.activity = findpwdbyEmailActivity;
    }

    @Override
    public final void onClick(View v) {
        // This defaults to an empty string, so submitEmail gets "" rather than null when the field
        // has no text.
        String inputEmail = "";

        if (this.activity.emailEditText.getText() != null) {
            inputEmail = this.activity.emailEditText.getText().toString();
        }
        FindpwdbyEmailActivity.submitEmail(this.activity, inputEmail);
    }
}
