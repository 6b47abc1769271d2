/*
 * Collects an email address and a password and registers the account with the server. checkInput
 * validates both fields; startRegister sends the request using the "email" field, which must
 * already hold the address. RegisterCallback reports the operation, then opens the verify-email
 * screen for the address and closes this one. It reads the owner's opRecord and email, so both
 * must be set before the request completes.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.core.encrypt.PasswordEncoder;
import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.RegisterRequest;
import com.huawei.hwid.core.report.ReportRecord;
import com.huawei.hwid.core.report.Reporter;
import com.huawei.hwid.core.util.InputValidator;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.StringUtil;
import com.huawei.hwid.core.util.TimeUtil;
import com.huawei.hwid.ui.common.RequestCallback;

/**
 * Registers an account with an email address and a password; the server mails a verification
 * link, which RegisterResetVerifyEmailActivity tells about.
 */
public class RegisterViaEmailActivity extends LoginRegisterCommonActivity {
    EditText emailEditText;

    EditText passwordEditText;

    String email;

    ReportRecord opRecord;

    boolean startedFromSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startedFromSetup = getIntent().getBooleanExtra("startedFromSetup", false);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_email_register"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_register_email"));
        emailEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "input_email"));
        passwordEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "input_password"));
        new EmailInputWatcher(this, emailEditText);
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next")))
                .setOnClickListener(new RegisterEmailClickListener(this));
        findViewById(ResourceHelper.getResId(this, "id", "switch_to_phone"))
                .setOnClickListener(new SwitchToPhoneClickListener(this));
    }

    /** A valid email address and a valid password of at least 6 characters. */
    final boolean checkInput() {
        String address = emailEditText.getText().toString().trim();
        if (!InputValidator.isValidEmail(address)) {
            emailEditText.setError(getString(ResourceHelper.getResId(this, "string", "CS_email_address_error")));
            return false;
        }
        String password = passwordEditText.getText().toString();
        // Both rules share one message: "abc12" fails on length (5 < 6), while a 6-character
        // password can still fail isValidPassword.
        if (password.length() < 6 || !StringUtil.isValidPassword(new String[] {password})) {
            passwordEditText.setError(getString(ResourceHelper.getResId(this, "string", "CS_password_too_short")));
            return false;
        }
        // Even with valid input, an error already on the email field (for example one left by a
        // failed registration) blocks the submit until it is cleared.
        return TextUtils.isEmpty(emailEditText.getError());
    }

    final void startRegister() {
        // The password is encoded before sending; the address doubles as the account name and the
        // request key.
        RequestManager.sendRequest(this, new RegisterRequest(this, email, "1",
                PasswordEncoder.encode(passwordEditText.getText().toString()), null), email,
                createRequestHandler(new RegisterCallback(this, this)));
        showProgressDialog(null);
    }

    private static final class RegisterCallback extends RequestCallback {
        private final RegisterViaEmailActivity owner;

        RegisterCallback(RegisterViaEmailActivity activity, Context context) {
            super(activity, context);
            this.owner = activity;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            super.onSuccess(bundle);
            // The report is stamped at success time, so opRecord must be non-null by now or this
            // callback throws.
            owner.opRecord.setTime(TimeUtil.getCurrentTime());
            Reporter.report(owner.opRecord, owner);
            // The verify screen gets the address as both accountName and emailName; no siteId is
            // passed, so it reads 0 there.
            Intent intent = new Intent(owner, RegisterResetVerifyEmailActivity.class);
            intent.putExtra("isFromRegister", true);
            intent.putExtra("accountName", owner.email);
            intent.putExtra("emailName", owner.email);
            owner.startActivity(intent);
            // Finishing means back from the verify screen does not return to this form.
            owner.finish();
        }

        @Override
        public void onFail(Bundle bundle) {
            super.onFail(bundle);
            // The email field is marked only when the bundle's isRequestSuccess flag is true;
            // otherwise only the base class's failure handling runs.
            if (bundle.getBoolean("isRequestSuccess", false)) {
                owner.emailEditText.setError(owner.getString(ResourceHelper.getResId(owner, "string",
                        "CS_email_address_error")));
            }
        }
    }
}
