/*
 * Runs the first step of password recovery. The typed account is checked by
 * FindpwdCheckAccountCallback, which stores the siteId and calls startFind with the screen that
 * fits the account's security entries. That screen, or the one FindpwdTypeActivity forwards to,
 * answers under REQUEST_FIND. An "emailName" answer sends the reset mail; any other OK result is
 * passed straight up to this screen's caller.
 */
package com.huawei.hwid.ui.common.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.ResetPwdByEmailRequest;
import com.huawei.hwid.core.util.InputValidator;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.UiUtil;
import com.huawei.hwid.ui.common.BaseActivity;

/**
 * First step of "forgot password": the account is checked with the server, then the user picks
 * how to prove it (FindpwdTypeActivity, FindpwdbyEmailActivity or FindpwdbyPhonenumberActivity,
 * whose result comes back here). An email choice sends the reset mail and shows
 * RegisterResetVerifyEmailActivity.
 */
public class FindpwdByHwIdActivity extends BaseActivity {
    static final int REQUEST_FIND = 3;

    static final int REQUEST_VERIFY_EMAIL = 4;

    EditText usernameEditText;

    String accountName;

    int siteId;

    /**
     * True only for a non-blank name that passes the username check and has no error shown on the
     * field, e.g. after the server marked it unknown.
     */
    static boolean isInputValid(FindpwdByHwIdActivity activity) {
        String name = activity.usernameEditText.getText().toString().trim();
        return !TextUtils.isEmpty(name) && InputValidator.isValidUsername(name)
                && TextUtils.isEmpty(activity.usernameEditText.getError());
    }

    static void hideInputMethod(FindpwdByHwIdActivity activity) {
        UiUtil.hideSoftInput(activity, activity.usernameEditText.getWindowToken());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_reset_pwd_label"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_reset_pwd_step1"));
        usernameEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "input_account"));
        usernameEditText.addTextChangedListener(new FindpwdUsernameWatcher(this));
        // A name passed in by the caller is prefilled, which also fires the text watcher added
        // just above.
        String given = getIntent().getStringExtra("accountName");
        if (!TextUtils.isEmpty(given)) {
            usernameEditText.setText(given);
        }
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next")))
                .setOnClickListener(new FindpwdSubmitListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_back")))
                .setOnClickListener(new FindpwdBackClickListener(this));
    }

    /** Opens the way to prove the account, its result coming back here. */
    final void startFind(Class<?> target) {
        // accountName and siteId must be set before this call; siteId comes from the account
        // check, which stores it just before calling here.
        Intent intent = new Intent(this, target);
        intent.putExtra("accountName", accountName);
        intent.putExtra("siteId", siteId);
        startActivityForResult(intent, REQUEST_FIND);
    }

    final void sendResetEmail(String email) {
        // Unlike the other requests this one uses wrapCallback, and the callback is given the
        // chosen email.
        RequestManager.sendRequest(this, new ResetPwdByEmailRequest(this, accountName, email, siteId), accountName,
                wrapCallback(new FindpwdSendEmailCallback(this, this, email)));
        showProgressDialog(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the user stays on this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only an OK REQUEST_FIND result carrying "emailName" comes from the email choice; a phone
        // result or anything else falls through to the next branch.
        if (requestCode == REQUEST_FIND && data != null && data.hasExtra("emailName")) {
            sendResetEmail(data.getStringExtra("emailName"));
        } else {
            // The child's data, possibly null, becomes this screen's result, so the whole flow
            // ends together.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
