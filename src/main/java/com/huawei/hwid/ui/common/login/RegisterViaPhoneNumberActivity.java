/*
 * Registers an account with a phone number in two steps. The "retrieve" button asks the server to
 * send an SMS code to the trimmed number. The "next" button runs register(), which checks the
 * password and sends the number, the encoded password and the typed code. RegisterCallback then
 * either returns the response bundle through notifyResult and closes the screen, or marks the code
 * field when the failure bundle says so.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.huawei.hwid.core.encrypt.PasswordEncoder;
import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.GetSmsAuthCodeRequest;
import com.huawei.hwid.core.model.http.request.RegisterRequest;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.StringUtil;
import com.huawei.hwid.ui.common.RequestCallback;

/**
 * Registers an account with a phone number: the SMS code is asked for, then the number, the code
 * and a password are sent; success ends the screen with RESULT_OK and the new "userID".
 */
public class RegisterViaPhoneNumberActivity extends LoginRegisterCommonActivity {
    EditText phoneEditText;

    EditText codeEditText;

    EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_register_reset_phone_number"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_register_phone_number"));
        phoneEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "phone_edit"));
        codeEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "verifycode_edittext"));
        passwordEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "input_password"));
        findViewById(ResourceHelper.getResId(this, "id", "btn_retrieve")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is only trimmed, not validated, and no progress dialog is shown for
                // this request.
                String phone = phoneEditText.getText().toString().trim();
                RequestManager.sendRequest(RegisterViaPhoneNumberActivity.this,
                        new GetSmsAuthCodeRequest(RegisterViaPhoneNumberActivity.this, phone, phone, "0"), phone,
                        createRequestHandler(new RequestCallback(RegisterViaPhoneNumberActivity.this,
                                RegisterViaPhoneNumberActivity.this)));
            }
        });
        findViewById(ResourceHelper.getResId(this, "id", "btn_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
    }

    final void register() {
        String phone = phoneEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Same rule as the email form: at least 6 characters and accepted by isValidPassword, e.g.
        // "12345" is rejected on length alone.
        if (password.length() < 6 || !StringUtil.isValidPassword(new String[] {password})) {
            passwordEditText.setError(getString(ResourceHelper.getResId(this, "string", "CS_password_too_short")));
            return;
        }
        // The code is trimmed but may be empty here, which leaves the check to the server; the
        // number is also the request key.
        RequestManager.sendRequest(this, new RegisterRequest(this, phone, "2", PasswordEncoder.encode(password),
                codeEditText.getText().toString().trim()), phone, createRequestHandler(new RegisterCallback(this, this)));
        showProgressDialog(null);
    }

    private static final class RegisterCallback extends RequestCallback {
        private final RegisterViaPhoneNumberActivity owner;

        RegisterCallback(RegisterViaPhoneNumberActivity activity, Context context) {
            super(activity, context);
            this.owner = activity;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            super.onSuccess(bundle);
            // The response bundle becomes the result's extras with RESULT_OK, so the caller
            // receives whatever the server returned.
            owner.notifyResult(true, bundle);
            owner.finish();
        }

        @Override
        public void onFail(Bundle bundle) {
            super.onFail(bundle);
            // Only a failure with isRequestSuccess true is put on the code field; any other
            // failure is left to the base callback.
            if (bundle.getBoolean("isRequestSuccess", false)) {
                owner.codeEditText.setError(owner.getString(ResourceHelper.getResId(owner, "string",
                        "CS_incorrect_verificode")));
            }
        }
    }
}
