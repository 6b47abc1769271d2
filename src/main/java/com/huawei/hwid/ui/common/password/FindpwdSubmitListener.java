/*
 * Click listener for the account form. If the activity's isInputValid check passes, it hides the
 * keyboard and stores the trimmed username as accountName. It then sends a
 * CheckHasPwdAccountRequest for that name through RequestManager with a wrapped
 * FindpwdCheckAccountCallback, and shows a progress dialog.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.query.CheckHasPwdAccountRequest;

final class FindpwdSubmitListener implements View.OnClickListener {
    final FindpwdByHwIdActivity activity;

    FindpwdSubmitListener(FindpwdByHwIdActivity findpwdByHwIdActivity) {
        this.activity = findpwdByHwIdActivity;
    }

    @Override
    public final void onClick(View v) {
        if (FindpwdByHwIdActivity.isInputValid(this.activity)) {
            FindpwdByHwIdActivity.hideInputMethod(this.activity);
            // The name is trimmed and stored before the request, so later callbacks reading
            // accountName see the same value that was sent.
            this.activity.accountName = this.activity.usernameEditText.getText().toString().trim();
            CheckHasPwdAccountRequest request = new CheckHasPwdAccountRequest(this.activity, this.activity.accountName);
            RequestManager.sendRequest(this.activity, request, null, FindpwdByHwIdActivity.wrapCallback(new FindpwdCheckAccountCallback(this.activity, this.activity)));
            // Invalid input skips this whole branch, so no request is sent and no dialog appears.
            this.activity.showProgressDialog(null);
        }
    }
}
