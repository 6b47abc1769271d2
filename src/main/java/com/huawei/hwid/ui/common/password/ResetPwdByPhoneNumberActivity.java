/*
 * Collects a new password twice for the account and verification code passed in the launching
 * intent, checks both entries and sends a reset request. onCreate picks one of two layouts and
 * wires the text watchers, the submit listener and the show-password toggle; the listener classes
 * in this package read and set the package-private fields directly. On submit,
 * isPasswordInputValid must return true before the encoded password reaches resetPassword.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwid.core.config.AppConfig;
import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.ResetPwdByPhoneRequest;
import com.huawei.hwid.core.util.PasswordUtil;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.ToastHelper;

public class ResetPwdByPhoneNumberActivity extends BaseActivity {

    private Button nextButton;
    private Button backButton;
    /**
     * Package-private so the watchers and listeners in this package can read these fields and set
     * errors on them; they stay null until onCreate looks them up.
     */
    EditText passwordInput;
    EditText confirmPasswordInput;
    TextView displayPassText;
    private LinearLayout displayPassLayout;
    String verifyCode;
    String accountName;
    String TAG = "ResetPwdByPhoneNumberActivity";
    /**
     * Stays 0 when the intent has no siteId extra, and is passed unchanged into the reset request.
     */
    int siteId = 0;

    /**
     * These listeners only keep the activity reference when built, so the views they use need not
     * exist until a click arrives.
     */
    private View.OnClickListener displayPassListener = new DisplayPassClickListener(this);
    private View.OnClickListener submitListener = new SubmitClickListener(this);

    /**
     * Sends the reset password request for the account with the given new password.
     */
    static void resetPassword(ResetPwdByPhoneNumberActivity activity, String newPassword) {
        // The callback is wrapped before sending; handling of the server result is left to
        // ResetPwdCallback, and the progress dialog shown afterwards is not dismissed here.
        RequestManager.sendRequest(activity,
                new ResetPwdByPhoneRequest(activity, activity.accountName, newPassword, activity.verifyCode, activity.siteId),
                null, wrapRequestCallback(new ResetPwdCallback(activity, activity)));
        activity.showProgressDialog(null);
    }

    /**
     * Checks both password fields, shows the errors found and tells whether the password can be submitted.
     */
    static boolean isPasswordInputValid(ResetPwdByPhoneNumberActivity activity) {
        boolean isAllInfoValid = true;
        // Missing or empty fields fail at once without any error message, so the later length > 0
        // tests always hold and the short checks mean fewer than 6 characters.
        if (null == activity.passwordInput || null == activity.confirmPasswordInput || activity.passwordInput.length() <= 0
                || activity.confirmPasswordInput.length() <= 0) {
            return false;
        }

        String password = activity.passwordInput.getText().toString();
        String confirmPassword = activity.confirmPasswordInput.getText().toString();

        // Each field is checked on its own and isAllInfoValid is only ever cleared, so both fields
        // can show errors together, e.g. a valid 5-character password beside a confirmation with a
        // rejected character.
        if (!PasswordUtil.isValid(new String[] {
            password
        })) {
            isAllInfoValid = false;
            activity.passwordInput.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_password_input_invalid")));
            Logger.e(activity.TAG, "the password is invalid");
        } else {
            if (activity.passwordInput.length() < 6 && activity.passwordInput.length() > 0) {
                isAllInfoValid = false;
                activity.passwordInput.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_password_too_short")));
                Logger.e(activity.TAG, "the password is short");
            }
        }

        if (!PasswordUtil.isValid(new String[] {
            confirmPassword
        })) {
            isAllInfoValid = false;
            activity.confirmPasswordInput
                    .setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_password_input_invalid")));
            Logger.e(activity.TAG, "the confirm password is invalid");
        } else {
            if (activity.confirmPasswordInput.length() < 6 && activity.confirmPasswordInput.length() > 0) {
                isAllInfoValid = false;
                activity.confirmPasswordInput.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_password_too_short")));
                Logger.e(activity.TAG, "the confirm password is short");
            }
        }

        // With isAllInfoValid still true both entries already passed the length checks. Mismatch
        // is tested first, so the account-name check runs only when both entries are equal; if
        // they equal the account name, both fields are cleared and the error goes on the first.
        if (isAllInfoValid && activity.passwordInput.length() >= 6 && activity.confirmPasswordInput.length() >= 6
                && !password.equals(confirmPassword)) {
            isAllInfoValid = false;
            activity.confirmPasswordInput.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_input_password_is_different")));
            Logger.e(activity.TAG, "the confirm password is not same as password");
        } else if (isAllInfoValid && PasswordUtil.isSameAsAccount(activity.accountName, password)) {
            isAllInfoValid = false;
            activity.passwordInput.setText("");
            activity.confirmPasswordInput.setText("");
            activity.passwordInput.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_pwd_not_same_as_account")));
            activity.passwordInput.requestFocus();
            Logger.e(activity.TAG, "the password cannot same as aaccount name");
        }

        return isAllInfoValid;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        accountName = intent.getStringExtra("hwid");
        siteId = intent.getIntExtra("siteId", 0);
        verifyCode = intent.getStringExtra("verifycode");

        // In OOBE mode the screen has its own title view and a back button, and the next button is
        // relabelled OK; otherwise the action bar gives the title and only a submit button is
        // looked up.
        if (AppConfig.isOobe()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(ResourceHelper.getResourceId(this, "layout", "oobe_set_password"));
            ToastHelper.setupTitle(this, (TextView)findViewById(ResourceHelper.getResourceId(this, "id", "title_view")));
            nextButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_next"));
            backButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_back"));
            nextButton.setText(android.R.string.ok);
            View.OnClickListener backListener = new ResetPwdBackClickListener(this);
            backButton.setOnClickListener(backListener);
        } else {
            initActionBar(ResourceHelper.getResourceId(this, "string", "CS_set_password"),
                    ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
            
            setContentView(ResourceHelper.getResourceId(this, "layout", "cs_set_password"));
            nextButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_submit"));
        }
        // Looked up after either setContentView, so both layouts must contain these ids.
        passwordInput = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "input_password"));
        confirmPasswordInput = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "confirm_password"));
        passwordInput.setHint(ResourceHelper.getResourceId(this, "string", "CS_password_at_least"));
        // Each watcher gets the activity so it can compare its field with the other, e.g. the
        // new-password watcher clears a stale mismatch error on the confirmation field.
        new NewPasswordTextWatcher(this, this, passwordInput);
        new ConfirmPasswordTextWatcher(this, this, confirmPasswordInput);

        nextButton.setOnClickListener(submitListener);

        displayPassText = (TextView) findViewById(ResourceHelper.getResourceId(this, "id", "display_pass"));
        displayPassLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "id", "display_pass_layout"));

        displayPassLayout.setOnClickListener(displayPassListener);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
    }


    @Override
	public void onBackPressed() {
        // Exceptions from the default back handling are logged and swallowed, so a failing back
        // press leaves this screen open rather than crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger.d(TAG, "catch Exception throw by FragmentManager!", e);
        }
    }
    
}
