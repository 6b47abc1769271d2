/*
 * Checks the current password before a change is allowed. onCreate takes the account name from the
 * intent, falling back to getAccountName(). It attaches a PasswordWatcher and the toggle, confirm
 * and back listeners, and starts with the confirm button disabled. verifyPassword sends a
 * CheckPasswordRequest whose answer goes to OldPasswordCallback while a progress dialog shows.
 * onActivityResult passes the code and data of request 101 on to this screen's caller and
 * finishes.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.CheckPasswordRequest;
import com.huawei.hwid.core.report.ReportRecord;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.BaseActivity;

/**
 * Asks for the current password before the password can be changed; a correct one opens
 * ModifyPasswordActivity (request 101), whose result ends this screen too.
 */
public class VerificationOldPasswordActivity extends BaseActivity {
    String accountName;

    String oldPassword;

    EditText passwordEdit;

    View passwordToggle;

    boolean passwordVisible;

    Button confirmButton;

    ReportRecord reportRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_modify_pwd_title"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_verification_password_activity"));
        accountName = getIntent().getStringExtra("accountName");
        // An empty extra and a missing one both fall back to getAccountName().
        if (TextUtils.isEmpty(accountName)) {
            accountName = getAccountName();
        }
        passwordEdit = (EditText) findViewById(ResourceHelper.getResId(this, "id", "input_password"));
        passwordToggle = findViewById(ResourceHelper.getResId(this, "id", "display_pass"));
        confirmButton = (Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next"));
        Button backButton = (Button) findViewById(ResourceHelper.getResId(this, "id", "btn_back"));
        // The confirm button starts disabled; nothing in this class enables it again.
        confirmButton.setEnabled(false);
        new PasswordWatcher(this, this, passwordEdit);
        passwordToggle.setOnClickListener(new ShowPasswordClickListener(this));
        confirmButton.setOnClickListener(new VerifyClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * True only for a non-empty field with no error set on it. For example, text that still
     * carries an error from the watcher gives false.
     */
    final boolean isInputValid() {
        return passwordEdit != null && !TextUtils.isEmpty(passwordEdit.getText())
                && TextUtils.isEmpty(passwordEdit.getError());
    }

    /**
     * The same account goes into the request and into sendRequest. The progress dialog appears
     * after the request has been handed over.
     */
    final void verifyPassword(String account, String password) {
        RequestManager.sendRequest(this, new CheckPasswordRequest(this, account, password), account,
                createRequestHandler(new OldPasswordCallback(this, this)));
        showProgressDialog(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 101, including RESULT_CANCELED, is passed on with its data
        // and closes this screen too.
        if (requestCode == 101) {
            setResult(resultCode, data);
            finish();
        }
    }
}
