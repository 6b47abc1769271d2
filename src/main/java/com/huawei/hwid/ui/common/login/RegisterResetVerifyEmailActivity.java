/*
 * Reads the account, the email address and the flow (registration or password reset) from the
 * intent, and shows the address. Resending only sends a request in the reset flow: it sends the
 * reset-mail request again and shows a toast once it succeeds. Pressing back hands RESULT_OK back
 * to the caller.
 */
package com.huawei.hwid.ui.common.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.ResetPwdByEmailRequest;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.RequestCallback;
import com.huawei.hwid.ui.common.ToastHelper;

/**
 * Tells the user a mail went to "emailName" (to verify a new account, or to reset the password of
 * "accountName"); the mail can be sent again, and "next" ends the screen with RESULT_OK.
 */
public class RegisterResetVerifyEmailActivity extends LoginRegisterCommonActivity {
    boolean isBindWeixin;

    private boolean fromRegister;

    private String accountName;

    private String emailName;

    private int siteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "isFromRegister" extra counts as registration, which turns resending into a
        // no-op; the reset flow must pass false.
        fromRegister = getIntent().getBooleanExtra("isFromRegister", true);
        isBindWeixin = getIntent().getBooleanExtra("isBindWeixin", false);
        accountName = getIntent().getStringExtra("accountName");
        emailName = getIntent().getStringExtra("emailName");
        siteId = getIntent().getIntExtra("siteId", 0);
        setTitleAndIcon(ResourceHelper.getResId(this, "string",
                fromRegister ? "CS_register_verify_email" : "CS_reset_verify_email"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_register_reset_bind_verify_email"));
        ((TextView) findViewById(ResourceHelper.getResId(this, "id", "email_view"))).setText(emailName);
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next")))
                .setOnClickListener(new VerifyNextClickListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_resend")))
                .setOnClickListener(new VerifyResendClickListener(this));
    }

    /** Sends the reset mail again (a registration mail is sent by the server once). */
    final void resendVerifyEmail() {
        if (fromRegister) {
            return;
        }
        // The account name is also passed as a request key, and the anonymous callback adds a
        // confirmation toast on top of the base success handling.
        RequestManager.sendRequest(this, new ResetPwdByEmailRequest(this, accountName, emailName, siteId), accountName,
                createRequestHandler(new RequestCallback(this, this) {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        super.onSuccess(bundle);
                        ToastHelper.showToast(RegisterResetVerifyEmailActivity.this, getString(ResourceHelper.getResId(
                                RegisterResetVerifyEmailActivity.this, "string", "CS_email_verifysend_toast")), 0);
                    }
                }));
        // The progress dialog is opened after the request is queued, and the callback is expected
        // to close it.
        showProgressDialog(null);
    }

    @Override
    public void onBackPressed() {
        notifyResult(true, getIntent().getExtras());
        // This later setResult replaces the one made by notifyResult, so the caller gets RESULT_OK
        // with this screen's own starting intent, including its extras.
        setResult(Activity.RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
