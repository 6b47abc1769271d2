/*
 * Request callback for sending an email from FindpwdByHwIdActivity. On success it closes the
 * progress dialog and starts RegisterResetVerifyEmailActivity for a result with request code 4. It
 * passes the activity's account name and site id, the email given at construction, and
 * isFromRegister set to false. On failure it closes the dialog and, only when the bundle flags
 * isRequestSuccess, logs the error code and shows an email error toast. It then hands over to the
 * base failure handling.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.ui.common.RequestCallback;
import com.huawei.hwid.ui.common.ToastHelper;
import com.huawei.hwid.ui.common.login.RegisterResetVerifyEmailActivity;

final class FindpwdSendEmailCallback extends RequestCallback {
    final FindpwdByHwIdActivity activity;
    private String emailName;



    public FindpwdSendEmailCallback(FindpwdByHwIdActivity findpwdByHwIdActivity, Context context, String emailName) {
        super(findpwdByHwIdActivity, context);
        this.activity = findpwdByHwIdActivity;
        this.emailName = emailName;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // The progress dialog is dismissed before the next screen starts, so it does not stay over
        // the activity.
        this.activity.dismissProgressDialog();
        Intent intent = new Intent(this.activity, RegisterResetVerifyEmailActivity.class);
        intent.putExtra("isFromRegister", false);
        intent.putExtra("accountName", this.activity.accountName);
        intent.putExtra("emailName", this.emailName);
        intent.putExtra("siteId", this.activity.siteId);
        // The result comes back to the activity's onActivityResult with request code 4.
        this.activity.startActivityForResult(intent, 4);
    }

    @Override
    public final void onFail(Bundle bundle) {
        this.activity.dismissProgressDialog();
        // The log and toast run only when isRequestSuccess is true, and in that case requestError
        // is cast to ErrorStatus to log its code.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            Logger.debug("FindpwdByHwIdActivity", "sendEmailProcess ==> HttpStatusCode =" + ((ErrorStatus) bundle.getParcelable("requestError")).getErrorCode());
            ToastHelper.showToast(this.activity, this.activity.getString(ResourceHelper.getResourceId(this.activity, "string", "CS_security_email_error")), Toast.LENGTH_LONG);
        }
        // Base handling runs last, after the dialog is dismissed and any toast is shown.
        super.onFail(bundle);
    }
}
