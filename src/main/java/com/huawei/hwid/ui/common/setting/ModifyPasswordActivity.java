/*
 * Screen for changing the account password. It has three masked fields for the old, new and
 * confirmed password, which per-field watchers check while the user types and isInputValid checks
 * again before a ModifyPasswordRequest goes out. The account name comes from the launching intent
 * when its isFromApk extra is false, otherwise from the current account. A progress dialog covers
 * the request, ModifyPasswordCallback receives the answer, and createSuccessDialog builds a
 * confirmation whose dismissal runs dismissListener. The static helpers take the activity as a
 * parameter and read its package-visible fields, so they only work after onCreate has bound the
 * views.
 */
package com.huawei.hwid.ui.common.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.ModifyPasswordRequest;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.StringUtil;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.ToastHelper;

public class ModifyPasswordActivity extends BaseActivity {
    /**
     * Account whose password is changed; isInputValid also compares it with the new password so
     * the two cannot match.
     */
    String accountName;
    
    EditText oldPasswordEdit;
    
    EditText newPasswordEdit;
    
    EditText confirmPasswordEdit;
    
    private Button modifyButton;
    
    String pendingText;
    
    String pendingPassword;
    
    /**
     * Dismissed and cleared in onPause whenever it is set.
     */
    AlertDialog dialog;

    TextView displayPassView;

    private LinearLayout displayPassLayout;

    // 显示密码|隐藏密码
    protected View.OnClickListener displayPassClickListener = new DisplayPasswordClickListener(
            this);

    /**
     * Sends the change for accountName with both passwords, then shows a progress dialog with no
     * message; ModifyPasswordCallback gets the result, and nothing here validates the inputs,
     * which is the job of isInputValid.
     */
    static void sendModifyPasswordRequest(ModifyPasswordActivity activity, String accountName, String oldPassword,
            String newPassword) {
        RequestManager.sendRequest(activity,
                new ModifyPasswordRequest(activity, accountName, oldPassword, newPassword), accountName,
                createRequestHandler(new ModifyPasswordCallback(activity, activity)));
        activity.showProgressDialog(null);
    }

    /**
     * Checks the three password fields and shows an error on the first invalid one.
     */
    static boolean isInputValid(ModifyPasswordActivity activity) {
        // Stays false unless every check below passes; a null view, null text or empty field
        // returns false without setting any error.
        boolean valid = false;
        if (activity.newPasswordEdit != null && activity.confirmPasswordEdit != null && activity.oldPasswordEdit != null
                && activity.newPasswordEdit.getText() != null && activity.confirmPasswordEdit.getText() != null
                && activity.oldPasswordEdit.getText() != null
                && !TextUtils.isEmpty(activity.newPasswordEdit.getText().toString())
                && !TextUtils.isEmpty(activity.confirmPasswordEdit.getText().toString())
                && !TextUtils.isEmpty(activity.oldPasswordEdit.getText().toString())) {
            String oldPassword = activity.oldPasswordEdit.getText().toString();
            String newPassword = activity.newPasswordEdit.getText().toString();
            String confirmPassword = activity.confirmPasswordEdit.getText().toString();
            boolean checked;
            // The three fields are checked one after another without stopping, so each invalid
            // field gets its own error, and checked ends false if any of them fails.
            if (!StringUtil.isValidPassword(new String[]{oldPassword})) {
                activity.oldPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string",
                        "CS_password_input_invalid")));
                Logger.e("ModifyPasswordActivity", "the old password is invalid");
                checked = false;
            } else {
                checked = true;
            }
            if (!StringUtil.isValidPassword(new String[]{newPassword})) {
                activity.newPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string",
                        "CS_password_input_invalid")));
                Logger.e("ModifyPasswordActivity", "the new password is invalid");
                checked = false;
            } else if (activity.newPasswordEdit.length() < 6 && activity.newPasswordEdit.length() > 0) {
                activity.newPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string",
                        "CS_password_too_short")));
                Logger.e("ModifyPasswordActivity", "the new password is short");
                checked = false;
            }
            if (!StringUtil.isValidPassword(new String[]{confirmPassword})) {
                activity.confirmPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string",
                        "CS_password_input_invalid")));
                Logger.e("ModifyPasswordActivity", "the confirm password is invalid");
                checked = false;
            } else if (activity.confirmPasswordEdit.length() < 6 && activity.confirmPasswordEdit.length() > 0) {
                activity.confirmPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string",
                        "CS_password_too_short")));
                Logger.e("ModifyPasswordActivity", "the confirm password is short");
                checked = false;
            }
            // Cross-field rules run only when every field passed, in this order: mismatch, same as
            // old, same as account name; the first that matches sets its error and leaves valid
            // false. Example: if all fields pass isValidPassword, new "abcdef" with confirm
            // "abcdeg" hits this first branch and the method returns false.
            if (checked && activity.newPasswordEdit.length() >= 6 && activity.confirmPasswordEdit.length() >= 6
                    && !newPassword.equals(confirmPassword)) {
                activity.confirmPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string",
                        "CS_input_password_is_different")));
                Logger.e("ModifyPasswordActivity", "the confirm password is not same as password");
            } else if (checked && activity.newPasswordEdit.length() >= 6 && activity.oldPasswordEdit.length() >= 6
                    && newPassword.equals(oldPassword)) {
                // Errors are set after the text is cleared, because setText runs the fields' text
                // watchers, which may set errors of their own; focus returns to the new field for
                // retyping.
                activity.confirmPasswordEdit.setText("");
                activity.confirmPasswordEdit.setError(null);
                activity.newPasswordEdit.setText("");
                activity.newPasswordEdit.requestFocus();
                activity.newPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string",
                        "CS_new_pwd_invalid")));
                Logger.d("ModifyPasswordActivity", "new password is same as old password");
            } else if (checked && StringUtil.isPasswordSameAsAccount(activity.accountName, newPassword)) {
                // Same order as the branch above: clear both new fields first, then set the error,
                // so a watcher fired by setText cannot overwrite it.
                activity.newPasswordEdit.setText("");
                activity.confirmPasswordEdit.setText("");
                activity.newPasswordEdit.setError(activity.getString(ResourceHelper.getResId(activity, "string",
                        "CS_pwd_not_same_as_account")));
                activity.newPasswordEdit.requestFocus();
                Logger.e("ModifyPasswordActivity", "the password cannot same as aaccount name");
            } else {
                // Reached only when no cross-field rule fired, so the result is exactly the
                // outcome of the per-field checks.
                valid = checked;
            }
        }
        return valid;
    }

    /**
     * Builds the success prompt without showing it; dismissing it runs dismissListener.
     */
    static AlertDialog createSuccessDialog(ModifyPasswordActivity activity) {
        AlertDialog dialog = ToastHelper.createDialogBuilder(activity,
                ResourceHelper.getResId(activity, "string", "CS_prompt_dialog_title"),
                activity.getString(ResourceHelper.getResId(activity, "string", "CS_modify_pwd_succ"))).create();
        dialog.setOnDismissListener(activity.dismissListener);
        return dialog;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleAndIcon(
                ResourceHelper.getResId(this, "string", "CS_modify_pwd_title"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));

        setContentView(ResourceHelper.getResId(this, "layout", "cs_modify_password_activity"));

        // View and resource ids are looked up by name through ResourceHelper at run time.
        oldPasswordEdit = (EditText)findViewById(ResourceHelper.getResId(this, "id", "old_password"));

        newPasswordEdit = (EditText)findViewById(ResourceHelper.getResId(this, "id", "input_password"));

        confirmPasswordEdit = (EditText)findViewById(ResourceHelper.getResId(this, "id", "confirm_pwd_edit"));

        modifyButton = (Button)findViewById(ResourceHelper.getResId(this, "id", "btn_modify"));

        //设置新密码输入框的提示文字
        newPasswordEdit.setHint(ResourceHelper.getResId(this, "string", "CS_new_pwd_hint"));
        // modifyClickListener is declared below onCreate, but as a field initializer it is already
        // set when the activity is constructed.
        modifyButton.setOnClickListener(modifyClickListener);
        // Each watcher gets the activity as well as its own field; NewPasswordWatcher uses that to
        // read the confirm field.
        new OldPasswordWatcher(this, this, oldPasswordEdit);
        new NewPasswordWatcher(this, this, newPasswordEdit);
        new ConfirmPasswordWatcher(this, this, confirmPasswordEdit);
        //setInputType(0x00000081)表示输入类型为密码。


        //设置输入文本类型 129           EditorInfo.TYPE_CLASS_TEXT|
        // EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
        oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The name is taken from the intent only when isFromApk is present and false; a missing
        // extra defaults to true and skips this.
        if (null != getIntent()) {
            //如果是从其他应用启动该页面，需要从对方获取到用户的AccountName
            if (!getIntent().getBooleanExtra("isFromApk", true)) {
                accountName = getIntent().getStringExtra("accountName");
            }
        }
        
        //未获取到账号名时使用当前账号名
        if (TextUtils.isEmpty(accountName)) {
            // Also covers an intent whose accountName extra is missing or empty.
            accountName = getAccountName();
        }

        displayPassView = (TextView) findViewById(ResourceHelper.getResId(this, "id", "display_pass"));

        displayPassLayout = (LinearLayout) findViewById(ResourceHelper.getResId(this, "id", "display_pass_layout"));

        displayPassLayout.setOnClickListener(displayPassClickListener);//设置显示密码的点击侦听器
    }

    private View.OnClickListener modifyClickListener = new ModifyClickListener(this);

    
    /**
     * Attached to the success dialog by createSuccessDialog.
     */
    DialogInterface.OnDismissListener dismissListener = new ModifyDismissListener(this);
    
    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing and clearing here keeps the dialog from staying on screen once the activity
        // leaves the foreground, and a later onPause then does nothing.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * This method and onRestoreInstanceState only delegate to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
